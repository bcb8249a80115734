/*
 * Binds a list of Notification objects to RecyclerView rows, each showing the notification's time
 * as a formatted title above its message. A row click is passed to the listener with the
 * notification bound to that row. The click listener is created in onCreateViewHolder and reads
 * holder.item at click time. onBindViewHolder refreshes holder.item each time a holder is reused.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    /**
     * A no-op default, so a click on an adapter built with the two-argument constructor does
     * nothing instead of dereferencing null.
     */
    private onItemSelectedListener mListener = new onItemSelectedListener() {
        @Override
        public void onItemClicked(Notification item) {

        }
    };

    Context mContext = null;
    List<Notification> mData = null;

    public NotificationsListAdapter(Context context, List<Notification> data) {
        this.mContext = context;
        this.mData = data;
    }

    public NotificationsListAdapter(Context context, List<Notification> data, onItemSelectedListener listener) {
        mListener = new onItemSelectedListener() {
            @Override
            public void onItemClicked(Notification item) {

            }
        };

        this.mContext = context;
        this.mData = data;
        this.mListener = listener;
    }

    public interface onItemSelectedListener {
        void onItemClicked(Notification item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.child_list_view_notification, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder, but it reads holder.item when the click
        // happens, so it reports whatever notification was bound last, not the one present at
        // creation.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                mListener.onItemClicked(holder.item);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification notification = mData.get(position);
        // getTime is taken as seconds and multiplied by 1000 to get milliseconds for the
        // formatter. The cast to long before the multiplication keeps a value like 2,000,000,000 s
        // from wrapping in 32-bit arithmetic.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        holder.setTitle(dateFormat.format(((long) notification.getTime()) * 1000));
        holder.setMessage(notification.getMessage());
        holder.setItem(notification);
    }

    @Override
    public int getItemCount() {
        // mData must be non-null here, since the count comes straight from the list.
        return this.mData.size();
    }

    /**
     * Holds the two text views looked up once per inflated row, plus the notification most
     * recently bound to it, which the row's click listener reads.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView messageView;
        private Notification item;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.childTextViewTitle);
            messageView = itemView.findViewById(R.id.childTextViewMessage);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setMessage(String message) {
            messageView.setText(message);
        }

        public void setItem(Notification item) {
            this.item = item;
        }
    }
}
