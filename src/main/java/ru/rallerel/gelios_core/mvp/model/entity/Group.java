/*
 * Stores a named group of units as a Realm object that can also be passed between Android
 * components as a Parcelable. Once both id and name are set, sortName is filled so the group with
 * id 0 sorts after every other group. Both getItems methods query the group's own unit list,
 * always leaving out stub units and matching the name filter regardless of case. The second can
 * also split units by the time of their last message.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Case;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.List;

import ru.rallerel.gelios_core.mvp.events.UnitConnectionState;
import ru.rallerel.gelios_core.mvp.model.RealmLong;

public class Group extends RealmObject implements Parcelable {
    @PrimaryKey
    private Long id;
    @Index
    private String name;
    private RealmList<Unit> units;
    private String icon;
    private long loadTimeStamp;
    // "z" for the group with id 0 so it sorts last, "a" for the rest
    private String sortName;

    public Group() {
        loadTimeStamp = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // sortName is filled only when both id and name are known, so whichever setter runs second
        // sets it. Calling setName first leaves sortName null until setId runs.
        if (getId() != null) {
            sortName = getId().longValue() == 0L ? "z" : "a";
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
        if (getName() != null) {
            sortName = id.longValue() == 0L ? "z" : "a";
        }
    }

    public List<Unit> getUnits() {
        return units;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUnits(RealmList<Unit> units) {
        this.units = units;
    }

    public String getTitle() {
        return getName();
    }

    public RealmResults<Unit> getItems(String filter) {
        // Keeps non-stub units whose name contains the filter in any letter case, ordered by name.
        // The units list must not be null.
        return units.where().equalTo("isStub", false).contains("name", filter, Case.INSENSITIVE).sort("name").findAll();
    }

    /**
     * A unit counts as connected when its last message time is at or after
     * lastManageNotActiveUnit, and disconnected when it is earlier. For example, with a threshold
     * of 1000, a unit last heard at 1000 is connected and one last heard at 999 is disconnected.
     */
    public RealmResults<Unit> getItems(String filter, UnitConnectionState connType, long lastManageNotActiveUnit){
        RealmQuery<Unit> baseQuery = units.where().equalTo("isStub", false).contains("name", filter, Case.INSENSITIVE);
        switch (connType){
            case CONNECTED:
                return baseQuery.greaterThanOrEqualTo("lastMessage.time",lastManageNotActiveUnit).sort("name").findAll();
            case DISCONNECTED:
                return baseQuery.lessThan("lastMessage.time",lastManageNotActiveUnit).sort("name").findAll();
        }
        // Any other connection state keeps only the stub and name filters.
        return baseQuery.sort("name").findAll();
    }

    public long getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes id, so id must be set before parcelling. A flag byte before the unit
        // block records whether any units follow.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(loadTimeStamp);
        dest.writeByte((byte) ((units != null && units.size() > 0) ? 1 : 0));
        if (units != null && units.size() > 0){
            dest.writeInt(units.size());
            for(Unit unit : units){
                dest.writeParcelable(unit, flags);
            }
        }
        // sortName is written last, so the constructor must also read it last.
        dest.writeString(sortName);
    }

    protected Group(Parcel in) {
        loadTimeStamp = 0;
        id = in.readLong();
        name = in.readString();
        loadTimeStamp = in.readLong();
        // Reads fields in exactly the order writeToParcel writes them. A flag of 0, written for a
        // null or empty list, leaves units null rather than empty.
        if (in.readByte() == 1){
            int length = in.readInt();
            units = new RealmList<>();
            for (int i = 0; i < length; i++){
                units.add((Unit) in.readParcelable(RealmLong.class.getClassLoader()));
            }
        }
        sortName = in.readString();
    }

    /**
     * Android uses this to rebuild a Group through the protected parcel constructor.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
