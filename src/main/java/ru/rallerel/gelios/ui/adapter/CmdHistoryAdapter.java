package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Command;

public class CmdHistoryAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Format templates loaded once from resources. The today, yesterday and executed templates
     * receive one formatted argument; the common template receives a date part and a time part.
     */
    private String todayDateTemplate;
    private String yesterdayDateTemplate;
    private String dateTimeTemplate;
    private String executedTemplate;

    private List<CmdHistoryWrapper> mData = new ArrayList<>();

    /**
     * Use the default locale and time zone: short time, long date for older events and separators,
     * and the full weekday name for the past week.
     */
    private DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat separatorDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
    private DateFormat dateNearFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());

    public CmdHistoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        todayDateTemplate = mContext.getString(R.string.command_history_date_time_templates_today);
        yesterdayDateTemplate = mContext.getString(R.string.command_history_date_time_templates_yesterday);
        dateTimeTemplate = mContext.getString(R.string.command_history_date_time_templates_common);
        executedTemplate = mContext.getString(R.string.command_history_date_time_templates_executed);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the three wrapper type constants produce a holder. onBindViewHolder casts by the
        // same constants, so a holder always matches its row's type.
        switch (viewType) {
            case CmdHistoryWrapper.TYPE_ITEM: {
                View view = mInflater.inflate(R.layout.child_list_cmd_history, parent, false);
                return new MyViewHolder(view);
            }
            case CmdHistoryWrapper.TYPE_TITLE: {
                View view = mInflater.inflate(R.layout.child_list_cmd_history_subtitle, parent, false);
                return new SubTitleViewHolder(view);
            }
            case CmdHistoryWrapper.TYPE_SEPARATOR: {
                View view = mInflater.inflate(R.layout.child_list_cmd_history_date, parent, false);
                return new SeparatorViewHolder(view);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CmdHistoryWrapper.TYPE_ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.bind(getItem(position).mItem);
                break;
            case CmdHistoryWrapper.TYPE_TITLE:
                SubTitleViewHolder subTitleViewHolder = (SubTitleViewHolder) holder;
                subTitleViewHolder.bind(getItem(position).mTitle);
                break;
            case CmdHistoryWrapper.TYPE_SEPARATOR:
                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                separatorViewHolder.bind(getItem(position).mDate);
                break;
        }
    }

    public void clearData() {
        mData.clear();

        notifyDataSetChanged();
    }

    public void addData(List<Command> data) {
        Calendar prevDate = Calendar.getInstance();
        // An empty list forces a subtitle before the first command. Otherwise the state continues
        // from the last row. That row is always a command row, because a subtitle is only ever
        // added right before its command. prevIsQuery holds the executed flag of that last
        // command.
        boolean subTitleNeedToBeAdded = (mData.size() <= 0);
        boolean prevIsQuery = false;
        if (!subTitleNeedToBeAdded) {
            prevDate.setTimeInMillis(mData.get(mData.size() - 1).mItem.getTime() * 1000L);
            prevIsQuery = mData.get(mData.size() - 1).mItem.isExecuted();
        }

        for (Command item : data) {
            // A subtitle opens each run of equal executed flags. For example, incoming flags
            // false, false, true produce: query subtitle, command, command, history subtitle,
            // command.
            if (subTitleNeedToBeAdded || (prevIsQuery != item.isExecuted())) {
                prevIsQuery = item.isExecuted();
                String subTitle = !item.isExecuted() ? mContext.getString(R.string.command_history_list_query_subtitle) :
                        mContext.getString(R.string.command_history_list_history_subtitle);
                mData.add(new CmdHistoryWrapper(subTitle));
            }
            // After the first pass, only a change in the executed flag adds another subtitle.
            subTitleNeedToBeAdded = false;

            mData.add(new CmdHistoryWrapper(item));
        }

        // The whole list is refreshed, because the adapter does not track which range was
        // appended.
        notifyDataSetChanged();
    }

    public CmdHistoryWrapper getItem(int index) {
        return mData.get(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).itemType;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView type;
        private TextView time;
        private TextView timeExecuted;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.childTextViewTitle);
            type = view.findViewById(R.id.childTextViewType);
            time = view.findViewById(R.id.childTextViewTime);
            timeExecuted = view.findViewById(R.id.childTextViewTimeExec);
        }

        /**
         * Uses the command text when the command has no name. The execution line appears only for
         * a positive execution time. Otherwise it is set back to GONE, because a recycled holder
         * may still show it from an earlier row.
         */
        void bind(Command item) {
            String nameValue = (item.getName() != null) ? item.getName() : item.getText();
            name.setText(nameValue);
            type.setText(item.getType());

            String timeValue = formatToYesterdayOrToday(item.getTimeSend() * 1000L);
            time.setText(timeValue);

            if (item.getTimeExecute() > 0) {
                String executedValue = String.format(executedTemplate, formatToYesterdayOrToday(item.getTimeExecute() * 1000L));
                timeExecuted.setText(executedValue);
                timeExecuted.setVisibility(View.VISIBLE);
            } else {
                timeExecuted.setVisibility(View.GONE);
            }
        }
    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        SeparatorViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.childTextViewTime);
        }

        void bind(Calendar time) {
            name.setText(separatorDateFormat.format(time.getTime()));
        }
    }

    public class SubTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        SubTitleViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.childTextViewTime);
        }

        void bind(String title) {
            name.setText(title);
        }
    }

    /**
     * Chooses the label by calendar day, not by elapsed hours. The same day as now uses the today
     * template and the previous day uses the yesterday template. Later branches use the weekday
     * name for the past week and the long date for anything older. Comparing year and day-of-year
     * means a late-evening event on the previous day still counts as yesterday.
     */
    private String formatToYesterdayOrToday(long dateInMillis) {
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeInMillis(dateInMillis);

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar nearWeek = Calendar.getInstance();
        nearWeek.add(Calendar.DATE, -7);

        if (eventTime.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                eventTime.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return String.format(todayDateTemplate, timeFormatter.format(eventTime.getTime()));

        } else if (eventTime.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                eventTime.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return String.format(yesterdayDateTemplate, timeFormatter.format(eventTime.getTime()));
        } else if ((eventTime.get(Calendar.YEAR) == nearWeek.get(Calendar.YEAR) &&
                eventTime.get(Calendar.DAY_OF_YEAR) - nearWeek.get(Calendar.DAY_OF_YEAR) > 0) ||
                (eventTime.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        today.get(Calendar.YEAR) != nearWeek.get(Calendar.YEAR))) {
            // Reached when the event falls after the day seven days back. For example, if today is
            // day 69 of the year, the cutoff is day 62: day 64 shows a weekday name, while day 62
            // itself gets the full date. When the cutoff falls in the previous year, any other
            // event in the current year also takes this branch.
            return String.format(
                    dateTimeTemplate,
                    dateNearFormatter.format(eventTime.getTime()),
                    timeFormatter.format(eventTime.getTime()));
        } else {
            // Everything else, including the cutoff day itself and earlier years, gets the long
            // date plus the time.
            return String.format(
                    dateTimeTemplate,
                    separatorDateFormat.format(eventTime.getTime()),
                    timeFormatter.format(eventTime.getTime()));
        }
    }
}
