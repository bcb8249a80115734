/*
 * Shows geozone groups as an expandable list, on the same base adapter and layout pattern as the
 * unit list. Children come from GroupOfZone.getItems with the current text filter. Unlike the unit
 * list, selection lives in this adapter: the id set decides each row's indicator and the header's
 * tri-state checkbox. Row taps report the zone id and its displayed name, and header taps report
 * the group id, both through SelectedAdapter.OnUnitClicked.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

public class ZoneAdapter extends TestExpAdapter<ZoneAdapter.ParentViewHolder, ZoneAdapter.UnitViewHolder, GroupOfZone> implements SelectedAdapter
{
	/**
	 * Selected zone ids. The getter hands back this same set, so changes made by callers change
	 * what bind and isAllChildSelected see.
	 */
	private Set<Long> mIds = new ArraySet<>();
	/**
	 * Selected zone names, held alongside mIds and returned by reference in the same way.
	 */
	private Set<String> mNames = new ArraySet<>();

	private int defaultIconRes = 0;
	private LayoutInflater mInflater;

	private boolean mMultiSelect;

	private Context mContext;

	private String defaultGroupName;

	private SelectedAdapter.OnUnitClicked mListener;

	@Override
	public Set<Long> getSelectedIds(){
		return mIds;

	}

	@Override
	public Set<String> getSelectedNames(){
		return mNames;
	}

	/**
	 * The default icon is fixed to the coloured geofence drawable, and id-0 groups get the
	 * geofence default group name.
	 */
	public ZoneAdapter(Context context, OrderedRealmCollection<GroupOfZone> items, SelectedAdapter.OnUnitClicked listener, boolean multiselect, String filter) {
		super(items, true, filter);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
		mMultiSelect = multiselect;
		defaultIconRes = R.drawable.ic_geofence_colored;
		defaultGroupName = mContext.getString(R.string.default_geofence_group_name);
	}

	public ZoneAdapter(Context context, OrderedRealmCollection<GroupOfZone> items, SelectedAdapter.OnUnitClicked listener, String filter) {
		this(context, items, listener, true, filter);
	}

	/**
	 * Child count and child binding both use getItems with the current filter, so positions match.
	 */
	@Override
	protected int getChildCount(GroupOfZone group)
	{
		return group.getItems(this.mFilter).size();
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
		final View view = mInflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false);
		UnitViewHolder holder = new UnitViewHolder(view);
		holder.setMultiSelectedItems(mMultiSelect);
		holder.setDefaultIcon(defaultIconRes);
		return holder;
	}

	@Override
	public void onBindGroupViewHolder(ParentViewHolder holder, int groupPosition, GroupOfZone group)
	{
		holder.bind(group);
	}

	/**
	 * Counts filtered zones whose ids are in mIds. For example, 2 of 4 gives SEMI and 4 of 4 gives
	 * FULL.
	 */
	private MultiStateButton.States isAllChildSelected(final GroupOfZone child) {
		int selectedCount = 0;
		for (final Geozone selected : child.getItems(this.mFilter)) {
			if (getSelectedIds().contains(selected.getId())) {
				selectedCount++;
			}
		}
		final int unitsCount = child.getItems(this.mFilter).size();
		// Checked before the equality test so an empty group shows NONE rather than matching 0 ==
		// 0 as FULL.
		if (unitsCount == 0) {
			return MultiStateButton.States.NONE;
		}
		if (selectedCount == unitsCount) {
			return MultiStateButton.States.FULL;
		} else {
			if (selectedCount > 0) {
				return MultiStateButton.States.SEMI;
			} else {
				return MultiStateButton.States.NONE;
			}
		}
	}

	@Override
	public void onBindChildViewHolder(UnitViewHolder holder, int gPosition, GroupOfZone group, int cPosition)
	{
		holder.bind(group.getItems(this.mFilter).get(cPosition));
	}

	/**
	 * One zone row. Both of its listeners report the id and name from the last bind.
	 */
	class UnitViewHolder extends ChildVH
	{
		private TextView name;
		private ImageView unitIcon, indicator;
		private int mDefaultIconRes = 0;
		private long unitId;

		UnitViewHolder(View itemView)
		{
			super(itemView);
			name = itemView.findViewById(R.id.childTextView);
			unitIcon = itemView.findViewById(R.id.childIconView);
			indicator = itemView.findViewById(R.id.childIndicatorView);
			// Tapping the indicator and tapping the row both toggle selection; this list has no
			// separate plain-click action.
			indicator.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The name is read back from the TextView, so it is whatever bind last
					// displayed.
					mListener.onUnitSelected(unitId, name.getText().toString());
				}
			});
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onUnitSelected(unitId, name.getText().toString());
				}
			});
		}

		/**
		 * The selection mark comes from mIds, not from a field on the zone, so it must be rebound
		 * after the sets change.
		 */
		void bind(Geozone unit)
		{
			unitId = unit.getId();
			name.setText(String.valueOf(unit.getTitle()));

			setSelected(getSelectedIds().contains(unitId));
			// Zero means the icon was hidden in setDefaultIcon, so nothing is loaded.
			if (mDefaultIconRes != 0) {
				if (unit.getIcon() != null && !TextUtils.isEmpty(unit.getIcon())) {
					String iconUrl = unit.getIcon();
					Picasso.get()
							.load(iconUrl)
							.error(defaultIconRes)
							.placeholder(mDefaultIconRes)
							.resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
							.centerCrop()
							.into(unitIcon);
				} else {
					unitIcon.setImageResource(mDefaultIconRes);
				}
			}
		}


		void setSelected(boolean selected)
		{
			indicator.setImageLevel(selected ? 1 : 0);
		}

		void setMultiSelectedItems(boolean isMultiSelect)
		{
			itemView.findViewById(R.id.childIndicatorView).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.addDividerViewRight).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.childDividerArrow).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
		}

		/**
		 * Zero hides the icon; otherwise the default image is shown until bind replaces it.
		 */
		void setDefaultIcon(int iconRes)
		{
			mDefaultIconRes = iconRes;
			if (iconRes == 0) unitIcon.setVisibility(View.GONE);
			else unitIcon.setImageResource(iconRes);
		}
	}

	/**
	 * Group header for zones. Its checkbox reports only the group id, leaving the listener to
	 * decide what to select.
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
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onGroupOfUnitSelected(groupId);
				}
			});
		}

		void bind(GroupOfZone group)
		{
			// Group id 0 shows the localized default geofence group name.
			String groupName = group.getId() == 0 ? defaultGroupName : group.getTitle();
			groupId = group.getId();
			name.setText(groupName);
			// The displayed count uses the same filtered query as getChildCount.
			count.setText(String.format("(%d)", group.getItems(mFilter).size()));
			setExpanded(isGroupExpanded(group));
			if (mMultiSelect) {
				final MultiStateButton.States isAllSelected = isAllChildSelected(group);
				checkBox.setState(isAllSelected);
			}
		}

		/**
		 * Sets the rotation with no animation, 180 for an expanded group and 0 otherwise. It
		 * clears any running rotation so a recycled header starts in the right state.
		 */
		void setExpanded(boolean animate)
		{
			indicator.clearAnimation();
			indicator.setRotation(animate ? 180 : 0);
		}

		/**
		 * Plays collapse_rotator and leaves the indicator at 0 degrees once the animation ends.
		 */
		@Override
		public void expand() {
			super.expand();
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
		 * Plays expand_rotator and leaves the indicator at 180 degrees once the animation ends.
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
		 * In multi-select mode the checkbox replaces the expand indicator; otherwise only the
		 * indicator shows.
		 */
		void setMultiSelectedItems(boolean isMultiSelect)
		{
			itemView.findViewById(R.id.selectChildsView).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.addDividerViewRight).setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
			itemView.findViewById(R.id.parentIndicatorView).setVisibility(isMultiSelect ? View.GONE : View.VISIBLE);
		}
	}
}
