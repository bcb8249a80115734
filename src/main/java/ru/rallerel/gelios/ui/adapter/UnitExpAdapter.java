/*
 * Shows unit groups as an expandable list, with one header row per group and one row per unit, on
 * top of the base TestExpAdapter. Each group's children come from Group.getItems, queried with the
 * current text filter, the connection-state filter and a cutoff one hour back. The count,
 * selection state and binding all repeat that query, so they agree on which units a group holds.
 * Unit rows show the unit's name, icon, freshness colour, speed or idle time, ignition and
 * address, taken from the unit's last message. Row and header taps go to the OnUnitClicked
 * listener, which owns the actual selection changes.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import java.util.Iterator;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

public class UnitExpAdapter extends TestExpAdapter<UnitExpAdapter.ParentViewHolder, UnitExpAdapter.UnitViewHolder, Group>
{
	private int defaultIconRes = 0;
	private LayoutInflater mInflater;

	private boolean mMultiSelect;

	private Context mContext;

	private String defaultGroupName;

	/**
	 * Resolved once in the constructor and compared by value in bind, so blue, green, yellow and
	 * red must stay distinct colours for the speed check to work.
	 */
	private int titleColorBlue, titleColorYellow, titleColorGreen, titleColorRed;
	private OnUnitClicked mListener;

	/**
	 * Replaced by the constructor argument; bind reads it for the winter-time flag when formatting
	 * idle time.
	 */
	private User user = new User();
	/**
	 * Passed into every getItems call. DISABLED is the start value until setConnectionStateFilter
	 * changes it.
	 */
	private UnitConnectionState unitConnectionStateFilter = UnitConnectionState.DISABLED;

	/**
	 * Calls setFilter with the unchanged text filter, so the base adapter's filtering runs again
	 * with the new connection state.
	 */
	public void setConnectionStateFilter(final UnitConnectionState stateFilter) {
		this.unitConnectionStateFilter = stateFilter;
		this.setFilter(this.mFilter);
	}

	/**
	 * Current time in epoch seconds minus 3600, worked out again on every call so each query uses
	 * the current clock.
	 */
	private long getMinAvailableTime() {
		return System.currentTimeMillis() / 1000 - 3600;
	}

	/**
	 * Takes a time in epoch seconds. Anything up to 3600 s old, inclusive, counts as CONNECTED:
	 * now-3600 is connected, now-3601 is not.
	 */
	private UnitConnectionState calculateUnitConnectionState(final long time) {
		return System.currentTimeMillis() / 1000 - time <= 3600 ? UnitConnectionState.CONNECTED : UnitConnectionState.DISCONNECTED;
	}

	/**
	 * Looks up the default group name and the four title colours once, so bind never has to
	 * resolve resources.
	 */
	public UnitExpAdapter(Context context, OrderedRealmCollection<Group> items, OnUnitClicked listener, boolean multiselect, int defaultIcon, String filter, User user) {
		super(items, true, filter);
		this.user = user;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		mMultiSelect = multiselect;
		defaultIconRes = defaultIcon;
		defaultGroupName = mContext.getString(R.string.default_group_name);
		titleColorBlue = ContextCompat.getColor(context, R.color.colorBlue);
		titleColorGreen = ContextCompat.getColor(context, R.color.colorGreen);
		titleColorYellow = ContextCompat.getColor(context, R.color.colorYellow);
		titleColorRed = ContextCompat.getColor(context, R.color.colorRed);
	}

	public UnitExpAdapter(Context context, OrderedRealmCollection<Group> items, OnUnitClicked listener, int defaultIcon, String filter, User user) {
		this(context, items, listener, true, defaultIcon, filter, user);
	}

	/**
	 * Runs the same three-argument query as onBindChildViewHolder, so child positions given to
	 * bind stay inside the list that is counted here.
	 */
	@Override
	protected int getChildCount(Group group)
	{
		return group.getItems(this.mFilter, this.unitConnectionStateFilter, this.getMinAvailableTime()).size();
	}

	@Override
	public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType)
	{
		final View view = mInflater.inflate(R.layout.child_list_view_group, parent, false);
		ParentViewHolder holder = new ParentViewHolder(view);
		holder.setMultiSelectedItems(mMultiSelect);
		return holder;
	}

	@Override
	public UnitViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType)
	{
		final View view = mInflater.inflate(R.layout.child_list_view_multiselect, parent, false);
		UnitViewHolder holder = new UnitViewHolder(view);
		holder.setMultiSelectedItems(mMultiSelect);
		holder.setDefaultIcon(defaultIconRes);
		return holder;
	}

	@Override
	public void onBindGroupViewHolder(ParentViewHolder holder, int groupPosition, Group group)
	{
		holder.bind(group);
	}

	/**
	 * Works out the header checkbox state from the filtered units' isSelected field. For example,
	 * 3 of 5 selected gives SEMI, 5 of 5 gives FULL and 0 of 5 gives NONE.
	 */
	private MultiStateButton.States isAllChildSelected(final Group child) {
		final int selectedUnits = child.getItems(this.mFilter, this.unitConnectionStateFilter, this.getMinAvailableTime()).where().equalTo("isSelected", true).findAll().size();
		final int unitsCount = child.getItems(this.mFilter, this.unitConnectionStateFilter, this.getMinAvailableTime()).size();
		// This runs before the equality test because an empty group would otherwise match 0 == 0
		// and show FULL.
		if (unitsCount == 0) {
			return MultiStateButton.States.NONE;
		}
		if (selectedUnits == unitsCount) {
			return MultiStateButton.States.FULL;
		} else {
			if (selectedUnits > 0) {
				return MultiStateButton.States.SEMI;
			} else {
				return MultiStateButton.States.NONE;
			}
		}
	}

	/**
	 * cPosition indexes the filtered result, not the group's full unit list.
	 */
	@Override
	public void onBindChildViewHolder(UnitViewHolder holder, int gPosition, Group group, int cPosition)
	{
		holder.bind(group.getItems(this.mFilter, this.unitConnectionStateFilter, this.getMinAvailableTime()).get(cPosition), this.user);
	}

	public interface OnUnitClicked
	{
		void onUnitSelected(long unitId);

		void onUnitClicked(long unitId);

		void onGroupSelected(long unitId, String filter, boolean selected);
	}

	/**
	 * One unit row. Its click listeners read unitId, which bind replaces every time the holder is
	 * recycled.
	 */
	class UnitViewHolder extends ChildVH
	{
		private TextView name, address, belowIcon;
		private ImageView unitIcon, movingIndicator, ingIndicator;
		private AppCompatImageView selectedIndicator;
		private int mDefaultIconRes = 0;
		private long unitId;

		UnitViewHolder(View itemView)
		{
			super(itemView);
			name = itemView.findViewById(R.id.childTextView);
			address = itemView.findViewById(R.id.childAddressTextView);
			belowIcon = itemView.findViewById(R.id.childBelowIconTextView);
			unitIcon = itemView.findViewById(R.id.childIconView);
			selectedIndicator = itemView.findViewById(R.id.childIndicatorView);
			movingIndicator = itemView.findViewById(R.id.childIconStateView);
			ingIndicator = itemView.findViewById(R.id.childIconIgnView);
			// The selection indicator reports only a selection toggle, while a tap anywhere else
			// on the row reports a plain click.
			selectedIndicator.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onUnitSelected(unitId);
				}
			});
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onUnitClicked(unitId);
				}
			});
			// Both indicators start visible. Bind hides the ignition indicator unless a message
			// shows ignition on.
			movingIndicator.setVisibility(View.VISIBLE);
			ingIndicator.setVisibility(View.VISIBLE);
		}

		/**
		 * Bound state depends on how old the last message is, in seconds. Up to 900 s gives blue,
		 * 901 to 3600 s gives yellow and over 3600 s gives red. Movement turns blue into green.
		 */
		void bind(Unit unit, User user)
		{
			unitId = unit.getId();
			name.setText(String.valueOf(unit.getTitle()));
			setSelected(unit.isSelected());
			// A zero default icon means setDefaultIcon hid the image, so no load is attempted.
			if (mDefaultIconRes != 0) {
				if (unit.getIcon() != null && !TextUtils.isEmpty(unit.getIcon())) {

					String iconUrl = unit.getIcon();
					Picasso.get()
							.load(iconUrl)
							.error(mDefaultIconRes)
							.placeholder(mDefaultIconRes)
							.resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
							.centerCrop()
							.into(unitIcon);
				} else {
					// A recycled holder may still have a Picasso load running for its previous
					// unit, which would overwrite the default icon.
					Picasso.get().cancelRequest(unitIcon);
					unitIcon.setImageResource(mDefaultIconRes);
				}
			}
			final Message message = unit.getLastMessage();
			if(message != null){
				int titleColor = titleColorBlue;
				// A missing time becomes 0, which makes the age enormous and lands in the red
				// branch.
				final long timestamp = message.getTime() != null ? message.getTime() : 0;
				final long timeLo = System.currentTimeMillis() / 1000 - timestamp;
				// Example: a message 20 minutes old gives an age of 1200 s, which skips this
				// branch and takes the yellow one.
				if (timeLo <= 15 * 60) {
					unitIcon.setBackgroundResource(R.drawable.icon_with_border_bg);
					titleColor = titleColorBlue;
				} else if (timeLo > 15 * 60 && timeLo <= 60 * 60) {
					unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_1_bg);
					titleColor = titleColorYellow;
				} else if (timeLo > 60 * 60) {
					unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
					titleColor = titleColorRed;
				}

				// A missing speed is treated as stopped.
				if (message.getSpeed() != null && message.getSpeed() > 0) {
					movingIndicator.setImageLevel(1);
					// Only a fresh unit turns green when moving; a yellow or red one keeps its
					// staleness colour.
					if (titleColor == titleColorBlue) {
						titleColor = titleColorGreen;
					}
					// The layout may have no below-icon view, so every write to it is guarded.
					if(belowIcon != null){
						final String speedString = Utils.speedFormat(mContext, message.getSpeed());
						belowIcon.setText(speedString);
					}
				} else {
					movingIndicator.setImageLevel(0);
					if(belowIcon != null){
						String display = "--:--";
						if (message.getLastTimeInMove() != null) {
							// The last-moving time is in epoch seconds and is scaled to
							// milliseconds to match currentTimeMillis.
							final long timeFrom = message.getLastTimeInMove() * 1000L;
							final long diff = System.currentTimeMillis() - timeFrom;
							final String timeDiff = Utils.timeDiffFormat(mContext, diff, user.isWinterTime());
							// An empty formatted difference falls back to the same placeholder
							// used when the time is missing.
							display = timeDiff.isEmpty() ? "--:--" : timeDiff;
						}
						belowIcon.setText(display);
					}
				}
				// Tints only the indicator background, leaving the moving and stopped image levels
				// as they are.
				movingIndicator.getBackground().setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
			} else {
				// With no message at all, the unit shows as stale and any tint left from an
				// earlier bind is removed.
				unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
				movingIndicator.getBackground().clearColorFilter();
				movingIndicator.setImageLevel(0);
				if(belowIcon != null){
					belowIcon.setText("--:--");
				}
			}

			//IGN sensor
			if (message != null) {
				// Takes the first sensor whose key is "ign"; any later duplicates are ignored.
				Sensor ignSensor = null;
				final Iterator<Sensor> iterator = message.getSensors().iterator();
				while (iterator.hasNext()) {
					final Sensor sensor = iterator.next();
					if ("ign".equals(sensor.getKey())) {
						ignSensor = sensor;
						break;
					}
				}
				// Only the exact string "1" counts as ignition on; a null or any other value hides
				// the indicator.
				final boolean isON = ignSensor != null && ignSensor.getValue() != null && ignSensor.getValue().equals("1");
				ingIndicator.setVisibility(isON ? View.VISIBLE : View.GONE);
			} else {
				ingIndicator.setVisibility(View.GONE);
			}
			// The address view is optional in the layout. Without a message it is cleared so a
			// recycled row doesn't show another unit's address.
			if (this.address != null) {
				this.address.setText(message != null ? message.getAddress() : "");
			}
		}


		void setSelected(boolean selected)
		{
			selectedIndicator.setImageLevel(selected ? 1 : 0);
		}

		/**
		 * In single-select mode the checkbox and both dividers are hidden, so the row offers only
		 * plain clicks.
		 */
		void setMultiSelectedItems(boolean isMultiSelect)
		{
			itemView.findViewById(R.id.childIndicatorView).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.addDividerViewRight).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.childDividerArrow).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
		}

		/**
		 * Zero hides the icon for good, since bind then never loads anything into it.
		 */
		void setDefaultIcon(int iconRes)
		{
			mDefaultIconRes = iconRes;
			if (iconRes == 0) unitIcon.setVisibility(View.GONE);
			else unitIcon.setImageResource(iconRes);
		}
	}

	/**
	 * Group header row, holding the name, filtered count, expand indicator and tri-state checkbox.
	 */
	public class ParentViewHolder extends GroupVH
	{
		private ImageView indicator;
		private TextView name, count;
		private MultiStateButton checkBox;
		private long groupId;

		ParentViewHolder(View itemView)
		{
			super(itemView);
			name = itemView.findViewById(R.id.parentTextView);
			count = itemView.findViewById(R.id.parentCountTextView);
			indicator = itemView.findViewById(R.id.parentIndicatorView);
			checkBox = itemView.findViewById(R.id.selectChildsView);
			// Reports the group id, the current text filter and whether the button reads FULL at
			// click time.
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onGroupSelected(groupId, mFilter, checkBox.getState() == MultiStateButton.States.FULL);
				}
			});
		}

		void bind(Group group)
		{
			// Group id 0 always shows the localized default name instead of its title.
			String groupName = group.getId() == 0 ? defaultGroupName : group.getTitle();
			groupId = group.getId();
			name.setText(groupName);
			// The count uses the same filtered query as getChildCount, so it matches the rows
			// shown beneath it.
			count.setText(String.format("(%d)", group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).size()));
			setExpanded(isGroupExpanded(group));
			if (mMultiSelect) {
				final MultiStateButton.States isAllSelected = isAllChildSelected(group);
				checkBox.setState(isAllSelected);
			}
		}

		/**
		 * Sets the rotation with no animation: 180 when the group is expanded, 0 when collapsed.
		 * Any running rotation is cleared first so it can't override this on recycle.
		 */
		void setExpanded(boolean animate)
		{
			indicator.clearAnimation();
			indicator.setRotation(animate ? 180 : 0);
		}

		@Override
		public void expand() {
			super.expand();
			// Plays the collapse_rotator animation and then leaves the indicator at 0 degrees.
			// Clearing first stops an unfinished collapse animation.
			final Animation rotator = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator);
			indicator.clearAnimation();
			rotator.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					indicator.setRotation(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			indicator.startAnimation(rotator);
		}

		/**
		 * Mirror of expand: plays expand_rotator and leaves the indicator at 180 degrees.
		 */
		@Override
		public void collapse() {
			super.collapse();
			final Animation rotator = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator);
			indicator.clearAnimation();
			rotator.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					indicator.setRotation(180);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			indicator.startAnimation(rotator);
		}

		/**
		 * In multi-select mode the checkbox replaces the expand indicator; otherwise the indicator
		 * is shown and the checkbox hidden.
		 */
		void setMultiSelectedItems(boolean isMultiSelect)
		{
			itemView.findViewById(R.id.selectChildsView).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.addDividerViewRight).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.parentIndicatorView).setVisibility(isMultiSelect ? View.GONE : View.VISIBLE);
		}
	}
}
