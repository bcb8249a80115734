package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.views.NotificationEditView;

/**
 * Edits the notification rule of one zone: loads it, saves it (new or changed) and deletes it.
 */
public interface NotificationEditPresenter extends Presenter {
    /**
     * zoneId is the zone whose rule is edited; defaultGroupName names the group with id 0.
     */
    void init(long zoneId, String defaultGroupName);

    void onAttachView(NotificationEditView view);

    void onDetachView();

    void onSave();

    void onDelete();

    /**
     * The form of a rule. type is a bit mask: 1 = enter, 2 = leave. The id and name pairs hold
     * the unit groups or the units the rule is for, whichever isNotificationForGroup selects.
     * id is -1 for a rule that is not saved yet.
     */
    class Notification {
        private long id = -1;
        private String name = "";
        private String message = "";
        private int type = 0;
        private boolean notificationForGroup = false;
        private final List<Pair<Long, String>> groupIds = new ArrayList<>();
        private final List<Pair<Long, String>> unitIds = new ArrayList<>();

        public Notification() {
        }

        public Notification(long id, String name, String message, int type, boolean notificationForGroup) {
            this.id = id;
            this.name = name;
            this.message = message;
            this.type = type;
            this.notificationForGroup = notificationForGroup;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isNotificationForGroup() {
            return notificationForGroup;
        }

        public void setNotificationForGroup(boolean notificationForGroup) {
            this.notificationForGroup = notificationForGroup;
        }

        public List<Pair<Long, String>> getGroupIds() {
            return groupIds;
        }

        public List<Pair<Long, String>> getUnitIds() {
            return unitIds;
        }
    }
}
