/*
 * Shows chronology entries (movement, parking, stop, refueling, fuel discharge) using one row
 * layout and switches which fields are visible by entry kind. getItemViewType returns the kind's
 * enum ordinal. onCreateViewHolder maps that ordinal back and calls setType once per holder to set
 * the icon and hide unused containers. onBindViewHolder then fills only the fields that kind keeps
 * visible. The list is stored as passed, so the caller must notify the adapter after changing it.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

public class ChronologyListAdapter extends RecyclerView.Adapter<ChronologyListAdapter.ListViewHolder> {

    Context mContext;
    List<ChronologyView.ListItem> mData;

    public ChronologyListAdapter(Context context, List<ChronologyView.ListItem> data) {
        mContext = context;
        mData = data;
    }

    /**
     * The view type is the enum ordinal, so onCreateViewHolder can recover the kind with
     * values()[viewType]. Both directions use the same order, so reordering the constants keeps
     * them consistent.
     */
    @Override
    public int getItemViewType(int position) {
        ChronologyView.ListItem item = mData.get(position);
        return item.getType().ordinal();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_view_chronology, parent, false);
        ListViewHolder listViewHolder = new ListViewHolder(view);
        listViewHolder.setType(ChronologyView.ListItem.ItemType.values()[viewType]);
        return listViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        ChronologyView.ListItem item = mData.get(position);

        holder.setTime(item.getTime());
        holder.setDuration(item.getDuration());
        // Each kind fills only the fields its holder kept visible in setType. For example, a
        // Movement row never receives an address, which matches its hidden address view.
        switch (item.getType()) {
            case Movement:
                holder.setDistance(item.getDistance());
                holder.setSpeed(item.getAverageSpeed());
                break;
            case Parking:
            case Stop:
                holder.setAddress(item.getAddress());
                break;
            case Refueling:
            case FuelDischarge:
                holder.setFuel(item.getFuel());
                holder.setAddress(item.getAddress());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView timeView;
        private TextView durationView;
        private TextView distanceView;
        private TextView speedView;
        private TextView fuelView;
        private TextView addressView;

        public ListViewHolder(View v) {
            super(v);

            iconView = v.findViewById(R.id.childIconView);
            timeView = v.findViewById(R.id.childTextViewTime);
            durationView = v.findViewById(R.id.childTextViewDuration);
            distanceView = v.findViewById(R.id.childTextViewDistance);
            speedView = v.findViewById(R.id.childTextViewSpeed);
            fuelView = v.findViewById(R.id.childTextViewFuel);
            addressView = v.findViewById(R.id.childTextViewAddress);
        }

        /**
         * Runs once per holder, from onCreateViewHolder. It only hides views and never shows them
         * again. That is enough because RecyclerView reuses a holder only for rows of the same
         * view type. The stop icon is the starting value when no case matches.
         */
        void setType(ChronologyView.ListItem.ItemType itemType) {
            int icon = R.drawable.ic_chronology_stop;

            switch (itemType) {
                case Movement:
                    icon = R.drawable.ic_chronology_motion;

                    // Movement keeps distance and speed and hides fuel and address.
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);

                    addressView.setVisibility(View.GONE);
                    break;

                case Parking:
                    icon = R.drawable.ic_chronology_parking;

                    // Parking shows only time, duration and address; Stop below is set up the same
                    // way.
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);
                    break;

                case Stop:
                    icon = R.drawable.ic_chronology_stop;

                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewFuelContainer).setVisibility(View.GONE);
                    break;

                case Refueling:
                    icon = R.drawable.ic_chronology_fueling;

                    // Refueling, like fuel discharge below, keeps fuel and address and hides
                    // distance and speed.
                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    break;

                case FuelDischarge:
                    icon = R.drawable.ic_chronology_fuel_discharge;

                    itemView.findViewById(R.id.childTextViewDistanceContainer).setVisibility(View.GONE);
                    itemView.findViewById(R.id.childTextViewSpeedContainer).setVisibility(View.GONE);
                    break;
            }

            iconView.setImageResource(icon);
        }

        /**
         * The time is in seconds, so it is multiplied by 1000 to get the milliseconds the
         * formatter expects. It is shown as 24-hour hours:minutes in the default time zone; for
         * example, 3600 becomes 01:00 under UTC.
         */
        void setTime(long timeInSec) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeString = simpleDateFormat.format(timeInSec * 1000);

            timeView.setText(timeString);
        }

        void setDuration(long durationInSec) {
            // Integer division shows whole minutes rounded down: 125 seconds displays as 2, and
            // anything under 60 seconds displays as 0.
            String durationString = String.valueOf(durationInSec / 60);

            durationView.setText(durationString);
        }

        void setDistance(Float distance) {
            // Formats to one decimal place using the default locale, so the separator may be a
            // comma; for example, 12.34 becomes 12.3. A null Float prints as the text null instead
            // of throwing.
            String distanceString = String.format("%.1f", distance);

            distanceView.setText(distanceString);
        }

        void setSpeed(Float speed) {
            String speedString = String.format("%.1f", speed);

            speedView.setText(speedString);
        }

        void setFuel(Float fuel) {
            String fuelString = String.format("%.1f", fuel);

            fuelView.setText(fuelString);
        }

        void setAddress(String address) {
            addressView.setText(address);
        }
    }

}
