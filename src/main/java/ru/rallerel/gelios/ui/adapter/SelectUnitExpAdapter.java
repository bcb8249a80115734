/*
 * Binds Realm-backed groups of units into a two-level expandable list. Group rows show a title,
 * the filtered unit count and, in multi-select mode, a three-state checkbox. Unit rows show a
 * title, a selection mark, an icon, a border and indicator colour for the age of the last message,
 * speed or time since last movement, ignition state and address. Taps only report ids to
 * OnUnitClicked. Nothing in this class adds to the selected sets, which getSelectedIds and
 * getSelectedNames hand out as live objects, so whoever changes them changes what the next bind
 * draws.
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

import androidx.annotation.ColorInt;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

public class SelectUnitExpAdapter extends TestExpAdapter<SelectUnitExpAdapter.ParentViewHolder, SelectUnitExpAdapter.UnitViewHolder, Group> implements SelectedAdapter {

    /**
     * Called from click listeners with no null check, so callers wanting no callbacks should pass
     * OnUnitClicked.NULL.
     */
    private OnUnitClicked mListener;
    /**
     * Replaced by the constructor argument and used only for isWinterTime when the time since last
     * movement is formatted.
     */
    private User user = new User();
    private Context mContext;
    /**
     * Zero means rows show no unit icon at all: setDefaultIcon hides the view and bind skips
     * loading.
     */
    private int defaultIconRes = 0;
    /**
     * Fixed at construction, so holders set their checkbox visibility once when created rather
     * than on every bind.
     */
    private boolean mMultiSelect;
    private LayoutInflater mInflater;
    /**
     * Ids of selected units, read by UnitViewHolder.bind and isAllChildSelected to draw marks and
     * group checkbox states.
     */
    private Set<Long> mIds = new ArraySet<>();
    private Set<String> mNames = new ArraySet<>();

    /**
     * Shown instead of the title for the group whose id is 0.
     */
    private String defaultGroupName;
    /**
     * Status colours are resolved once in the constructor, so binding a row does no resource
     * lookups.
     */
    private
    @ColorInt
    int titleColorBlue;
    private
    @ColorInt
    int titleColorGreen;
    private
    @ColorInt
    int titleColorYellow;
    private
    @ColorInt
    int titleColorRed;

    /**
     * The filter is handed to the base adapter, and the inherited mFilter is what every
     * group.getItems call below is queried with.
     */
    public SelectUnitExpAdapter(Context context, OrderedRealmCollection<Group> data,
                                OnUnitClicked listener,
                                boolean multiSelect,
                                int defaultIconRes,
                                String filter, User user) {
        super(data, true, filter);
        this.user = user;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mMultiSelect = multiSelect;
        this.defaultIconRes = defaultIconRes;

        defaultGroupName = mContext.getString(R.string.default_group_name);
        titleColorBlue = ContextCompat.getColor(context, R.color.colorBlue);
        titleColorGreen = ContextCompat.getColor(context, R.color.colorGreen);
        titleColorYellow = ContextCompat.getColor(context, R.color.colorYellow);
        titleColorRed = ContextCompat.getColor(context, R.color.colorRed);
    }

    /**
     * Returns the set itself, so changes made through it show up on the next bind.
     */
    @Override
    public Set<Long> getSelectedIds() {
        return mIds;
    }

    @Override
    public Set<String> getSelectedNames() {
        return mNames;
    }

    /**
     * One group layout is inflated per holder and set up for the current select mode at creation;
     * bind never touches those visibilities again.
     */
    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.child_list_view_group, parent, false);
        ParentViewHolder vh = new ParentViewHolder(view);
        vh.setMultiSelectedItems(mMultiSelect);
        return vh;
    }

    /**
     * Child holders get their select mode and default icon once here. Recycled holders keep both,
     * because neither can change after construction.
     */
    @Override
    public UnitViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.child_list_view_multiselect, parent, false);
        UnitViewHolder vh = new UnitViewHolder(view);
        vh.setMultiSelectedItems(mMultiSelect);
        vh.setDefaultIcon(defaultIconRes);
        return vh;
    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder parent, int position, Group parentItem) {
        parent.bind(parentItem);
    }

    @Override
    protected int getChildCount(Group group) {
        // Counts the filtered items, the same collection onBindChildViewHolder indexes, so every
        // childPosition it receives is within range.
        return group.getItems(mFilter).size();
    }

    /**
     * Works out the group checkbox state from how many of the group's filtered units are in mIds.
     * With 3 units, 3 selected gives FULL, 1 or 2 gives SEMI and 0 gives NONE.
     */
    private MultiStateButton.States isAllChildSelected(Group group) {
        OrderedRealmCollection<Unit> data = group.getItems(mFilter);
        int count = 0;
        for (Unit u : data) {
            if (mIds.contains(u.getId())) {
                count++;
            }
        }
        int total = data.size();
        // Checked before count == total, because an empty group would otherwise match 0 == 0 and
        // show as fully selected; it gets NONE instead.
        if (total == 0) {
            return MultiStateButton.States.NONE;
        } else {
            if (count == total) {
                return MultiStateButton.States.FULL;
            } else if (count > 0) {
                return MultiStateButton.States.SEMI;
            } else {
                return MultiStateButton.States.NONE;
            }
        }
    }

    @Override
    public void onBindChildViewHolder(UnitViewHolder child, int parentPosition, Group parentItem, int childPosition) {
        // Indexes the filtered collection, matching getChildCount. The cast relies on getItems
        // holding Unit objects.
        child.bind((Unit) parentItem.getItems(mFilter).get(childPosition));
    }

    /**
     * Holder for a group row: title, unit count, expand arrow and, in multi-select mode, the group
     * checkbox.
     */
    public class ParentViewHolder extends GroupVH {

        private TextView name;
        private TextView count;
        private ImageView indicator;
        private MultiStateButton checkBox;

        /**
         * Updated by every bind, so the one click listener made in the constructor reports
         * whichever group the recycled holder currently shows.
         */
        private long groupId;

        ParentViewHolder(View groupItemView) {
            super(groupItemView);
            name = groupItemView.findViewById(R.id.parentTextView);
            count = groupItemView.findViewById(R.id.parentCountTextView);
            indicator = groupItemView.findViewById(R.id.parentIndicatorView);
            checkBox = groupItemView.findViewById(R.id.selectChildsView);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onGroupOfUnitSelected(groupId);
                }
            });
        }

        void bind(Group parent) {
            // Group id 0 gets the localized default name in place of its stored title.
            String title = parent.getId() == 0L ? defaultGroupName : parent.getTitle();
            groupId = parent.getId();
            name.setText(title);
            OrderedRealmCollection<Unit> items = parent.getItems(mFilter);
            // Shows the filtered unit count in brackets; for example, 5 units gives "(5)".
            count.setText(String.format("(%d)", items.size()));
            // Sets the arrow without animation, so a recycled holder shows the right state for its
            // new group straight away.
            setExpanded(isGroupExpanded(parent));
            if (mMultiSelect) {
                MultiStateButton.States s = isAllChildSelected(parent);
                checkBox.setState(s);
            }
        }

        /**
         * Expanded shows 180°, collapsed shows 0°. Any running arrow animation is cleared first so
         * it cannot play on over the new rotation.
         */
        void setExpanded(boolean expanded) {
            indicator.clearAnimation();
            indicator.setRotation(expanded ? 180f : 0f);
        }

        /**
         * After the base expand, plays the collapse_rotator animation on the arrow and leaves its
         * rotation at 0° when the animation ends.
         */
        @Override
        public void expand() {
            super.expand();
            Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator);
            indicator.clearAnimation();
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicator.setRotation(0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            indicator.startAnimation(rotate);
        }

        @Override
        public void collapse() {
            // After the base collapse, plays expand_rotator and leaves the arrow at 180° when it
            // ends.
            super.collapse();
            Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator);
            indicator.clearAnimation();
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicator.setRotation(180f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            indicator.startAnimation(rotate);
        }

        /**
         * Multi-select shows the group checkbox and its divider and hides the arrow; single-select
         * does the reverse.
         */
        void setMultiSelectedItems(boolean multi) {
            itemView.findViewById(R.id.selectChildsView).setVisibility(multi ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(multi ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.parentIndicatorView).setVisibility(multi ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Holder for one unit row. It draws selection, icon, message age, movement, ignition and
     * address from the unit and its last message.
     */
    class UnitViewHolder extends ChildVH {

        /**
         * Cached by bind so the listeners created once in the constructor report the unit
         * currently shown.
         */
        private long unitId;
        private TextView name;
        private TextView address;
        private TextView belowIcon;
        private ImageView unitIcon;
        private ImageView selectedIndicator;
        private ImageView movingIndicator;
        private ImageView ingIndicator;
        /**
         * Holder's own copy of the default icon resource; zero disables icon loading in bind.
         */
        private int mDefaultIconRes = 0;

        UnitViewHolder(View childItemView) {
            super(childItemView);
            name = childItemView.findViewById(R.id.childTextView);
            address = childItemView.findViewById(R.id.childAddressTextView);
            belowIcon = childItemView.findViewById(R.id.childBelowIconTextView);
            unitIcon = childItemView.findViewById(R.id.childIconView);
            selectedIndicator = childItemView.findViewById(R.id.childIndicatorView);
            movingIndicator = childItemView.findViewById(R.id.childIconStateView);
            ingIndicator = childItemView.findViewById(R.id.childIconIgnView);
            // The selection mark and the whole row both report the current id and the displayed
            // name, so either tap selects.
            selectedIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitSelected(unitId, name.getText().toString());
                }
            });
            childItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitSelected(unitId, name.getText().toString());
                }
            });

            // Both start visible; bind then hides the ignition indicator unless the ignition
            // sensor reads "1".
            movingIndicator.setVisibility(View.VISIBLE);
            ingIndicator.setVisibility(View.VISIBLE);
        }

        void bind(Unit u) {
            unitId = u.getId();
            // String.valueOf shows a null title as the text null instead of throwing.
            name.setText(String.valueOf(u.getTitle()));
            setSelected(mIds.contains(u.getId()));

            // When the icon URL is non-empty, Picasso loads it resized to the icon dimensions with
            // the default as placeholder. Otherwise any pending load for this view is cancelled so
            // it cannot later overwrite the default on a recycled row.
            if (mDefaultIconRes != 0) {
                if (u.getIcon() != null && !TextUtils.isEmpty(u.getIcon())) {
                    Picasso.get()
                            .load(u.getIcon())
                            .error(defaultIconRes)
                            .placeholder(mDefaultIconRes)
                            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                            .centerCrop()
                            .into(unitIcon);
                } else {
                    Picasso.get().cancelRequest(unitIcon);
                    unitIcon.setImageResource(mDefaultIconRes);
                }
            }

            Message m = u.getLastMessage();

            // Fallback text below the icon when there is no speed or usable time since last
            // movement.
            String iconBelow = "--:--";
            if (m != null) {

                @ColorInt int flagTitleColor = titleColorBlue;
                // Message time is in epoch seconds, compared with the current time divided by
                // 1000; a null time counts as 0, which makes the message look very old and red.
                long messageTime = m.getTime() != null ? m.getTime() : 0;
                // Age in seconds. For example, 600 is at most 900 and gets a blue fresh border,
                // 1800 gets yellow and 7200 gets red.
                long lastDataTerm = (System.currentTimeMillis() / 1000) - messageTime;

                if (lastDataTerm <= 900L) { // <= 15 min
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_bg);
                    flagTitleColor = titleColorBlue;
                } else if (lastDataTerm > 900L && lastDataTerm <= 3600L) { // > 15 min, <= 1 h
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_1_bg);
                    flagTitleColor = titleColorYellow;
                } else if (lastDataTerm > 3600L) { // > 1 h
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
                    flagTitleColor = titleColorRed;
                }

                // A moving unit turns blue into green, while yellow and red stay, so stale data
                // keeps its warning colour. The formatted speed goes below the icon.
                if (m.getSpeed() != null && m.getSpeed() > 0) {
                    movingIndicator.setImageLevel(1);
                    flagTitleColor = flagTitleColor == titleColorBlue ? titleColorGreen : flagTitleColor;

                    // Guarded because findViewById returns null when the inflated layout lacks
                    // this view.
                    if (belowIcon != null) {
                        iconBelow = Utils.speedFormat(mContext, m.getSpeed());
                        belowIcon.setText(iconBelow);
                    }
                } else {
                    movingIndicator.setImageLevel(0);
                    if (belowIcon != null) {
                        if (m.getLastTimeInMove() != null) {
                            // Last time in move is in seconds, so it is scaled to milliseconds
                            // before subtracting. An empty formatted result keeps "--:--".
                            long inmove = System.currentTimeMillis() - (m.getLastTimeInMove() * 1000L);
                            String last_temp = Utils.timeDiffFormat(mContext, inmove, user.isWinterTime());
                            iconBelow = last_temp.isEmpty() ? iconBelow : last_temp;
                        }
                        belowIcon.setText(iconBelow);
                    }
                }
                // Tints the indicator background with the chosen status colour; SRC_ATOP keeps the
                // drawable's own shape.
                movingIndicator.getBackground().setColorFilter(flagTitleColor, PorterDuff.Mode.SRC_ATOP);
            } else { //нет сообщения! нет статуса
                // Without a message the row shows the oldest-status red border and an untinted,
                // not-moving indicator.
                unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
                movingIndicator.getBackground().clearColorFilter();
                movingIndicator.setImageLevel(0);

                if (belowIcon != null) belowIcon.setText(iconBelow);
            }

            // Uses the first sensor keyed "ign". The indicator shows only when its value is
            // exactly "1"; any other value, or no such sensor, hides it.
            if (m != null) {
                Sensor ign = null;
                for (Sensor s : m.getSensors()) {
                    if ("ign".equals(s.getKey())) {
                        ign = s;
                        break;
                    }
                }
                ingIndicator.setVisibility(ign != null && ign.getValue() != null && ign.getValue().equals("1") ? View.VISIBLE : View.GONE);
            } else {
                ingIndicator.setVisibility(View.GONE);
            }
            // Cleared when there is no message, so a recycled row never keeps the previous unit's
            // address.
            if (address != null) {
                if (m != null) {
                    address.setText(m.getAddress());
                } else {
                    address.setText("");
                }
            }

        }

        /**
         * Image level 1 draws the selected mark and 0 the unselected one.
         */
        void setSelected(boolean isSelected) {
            selectedIndicator.setImageLevel(isSelected ? 1 : 0);
        }

        /**
         * Multi-select shows the selection mark, divider and arrow divider; single-select hides
         * all three.
         */
        void setMultiSelectedItems(boolean multi) {
            itemView.findViewById(R.id.childIndicatorView).setVisibility(multi ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(multi ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.childDividerArrow).setVisibility(multi ? View.VISIBLE : View.GONE);
        }

        /**
         * Zero hides the icon view entirely. Otherwise the default is shown at once, until bind
         * loads the unit's own icon.
         */
        void setDefaultIcon(int iconRes) {
            this.mDefaultIconRes = iconRes;
            if (iconRes == 0) {
                unitIcon.setVisibility(View.GONE);
            } else {
                unitIcon.setImageResource(iconRes);
            }
        }
    }
}
