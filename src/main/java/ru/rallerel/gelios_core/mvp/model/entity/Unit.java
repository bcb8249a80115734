/*
 * Holds one tracked unit as a Realm object: contact and driver details, last message, sensor
 * readings, mileage, odometer and custom fields. It can also cross Android component boundaries as
 * a Parcelable. A unit built from an id alone is marked as a stub, and Group's unit queries
 * exclude stubs. Custom fields are stored as a RealmList of key/value objects but callers see them
 * as a Map, converted by setCf and getCf. writeToParcel and the parcel constructor must handle the
 * same fields in the same order.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Map;
import java.util.Set;

public class Unit extends RealmObject implements Parcelable, CascadeCleanUp {
    @PrimaryKey
    private long id;
    @Index
    private String name;
    private String phone;
    private String icon;
    /**
     * Group's connection filter compares this message's time field against its inactivity
     * threshold.
     */
    private Message lastMessage;
    private RealmList<SensorInfo> sensorsInfo;
    private String driverName;
    private String driverPhone;
    private String custom;
    private String cmd;
    private long loadTimeStamp;
    /**
     * Every unit query in Group filters on this flag.
     */
    @Index
    private boolean isStub;
    @Index
    private boolean isSelected;
    private boolean isLocationValid;
    private boolean isFree;
    private Double mileage;
    private Double odometer;
    /**
     * Every constructor starts this as an empty list, so writeToParcel can call size() on it
     * without a null check.
     */
    private RealmList<CustomField> cf;


    public Unit() {
        isFree = true;
        loadTimeStamp = 0;
        isStub = false;
        isSelected = false;
        isLocationValid = false;
        cf = new RealmList<>();
    }

    /**
     * Builds a placeholder that carries only an id. isStub is first reset to false with the other
     * defaults and then set to true, so the unit is a stub and Group's getItems results leave it
     * out.
     */
    public Unit(long id) {
        isFree = true;
        loadTimeStamp = 0;
        isStub = false;
        isSelected = false;
        isLocationValid = false;
        cf = new RealmList<>();
        this.id = id;
        isStub = true;
    }

    /**
     * Deletes all sensorsInfo rows; lastMessage is a plain value. The unit itself and its cf list
     * are left in place.
     */
    @Override
    public void cleanUp() {
        // The constructors never create sensorsInfo, so it may still be null here.
        if (sensorsInfo != null) {
            sensorsInfo.deleteAllFromRealm();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public RealmList<SensorInfo> getSensorsInfo() {
        return sensorsInfo;
    }

    public void setSensorsInfo(RealmList<SensorInfo> sensorsInfo) {
        this.sensorsInfo = sensorsInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    public boolean isStub() {
        return isStub;
    }

    public void setIsStub(boolean isStub) {
        this.isStub = isStub;
    }

    public void setLocationValid(boolean isLocationValid) {
        this.isLocationValid = isLocationValid;
    }

    public boolean isLocationValid() {
        return isLocationValid;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Double getOdometer() {
        return odometer;
    }

    public void setOdometer(Double odometer) {
        this.odometer = odometer;
    }

    @Override
    public String toString() {
        // Leaves out lastMessage, sensors, mileage, odometer, the flags and the custom fields.
        return "Unit{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + "'" +
                ", unitIcon='" + icon + '\'' +
                ", driverName='" + driverName + "'" +
                ", driverPhone='" + driverPhone + "'" +
                ", custom='" + custom + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }

    public String getTitle() {
        return getName();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Builds a new list from the map's entries, so earlier custom fields are replaced, not merged.
     * The list follows the map's iteration order. An empty map gives an empty list, and a null map
     * throws on entrySet().
     */
    public void setCf(Map<String, String> cf) {
        Set<Map.Entry<String,String>> entries = cf.entrySet();
        RealmList<CustomField> cfList = new RealmList<>();
        for (Map.Entry<String, String> entry : entries) {
            cfList.add(new CustomField(entry.getKey(),entry.getValue()));
        }
        this.cf = cfList;
    }
    public Map<String,String> getCf(){
        return CustomFieldExtKt.asMap(cf);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads fields in this exact order, so changing one side alone
        // misreads every later field. isStub, isSelected, isLocationValid and isFree are not
        // written, so a parcelled unit comes back with the constructor defaults: not a stub, not
        // selected, location invalid and free.
        dest.writeLong(id);
        dest.writeLong(loadTimeStamp);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(icon);
        dest.writeParcelable(lastMessage, flags);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(custom);
        dest.writeString(cmd);
        // A null or an empty sensor list both write the flag 0, so either one is read back as a
        // null sensorsInfo.
        dest.writeByte((byte) ((sensorsInfo != null && sensorsInfo.size() > 0) ? 1 : 0));
        if (sensorsInfo != null && sensorsInfo.size() > 0) {
            dest.writeInt(sensorsInfo.size());
            for (SensorInfo sensorInfo : sensorsInfo) {
                dest.writeParcelable(sensorInfo, flags);
            }
        }
        // Each nullable Double has a flag byte: 1 means the value follows, 0 means nothing does.
        // For example, a null mileage writes only 0, and the reader then leaves mileage null.
        dest.writeByte((byte) (mileage != null ? 1 : 0));
        if (mileage != null) {
            dest.writeDouble(mileage);
        }
        dest.writeByte((byte) (odometer != null ? 1 : 0));
        if (odometer != null) {
            dest.writeDouble(odometer);
        }
        // An empty cf list writes 0, and the reader keeps the empty list it starts with.
        dest.writeByte((byte) ((cf.size() > 0) ? 1 : 0));
        if (cf.size() > 0){
            dest.writeInt(cf.size());
            for (CustomField field : cf){
                dest.writeParcelable(field,flags);
            }
        }
    }

    protected Unit(Parcel in) {
        // Sets the same defaults as the no-argument constructor, because the flags are not in the
        // parcel and cf must be non-null.
        isFree = true;
        loadTimeStamp = 0;
        isStub = false;
        isSelected = false;
        isLocationValid = false;
        cf = new RealmList<>();
        id = in.readLong();
        loadTimeStamp = in.readLong();
        name = in.readString();
        phone = in.readString();
        icon = in.readString();
        lastMessage = in.readParcelable(Message.class.getClassLoader());
        driverName = in.readString();
        driverPhone = in.readString();
        custom = in.readString();
        cmd = in.readString();
        if (in.readByte() == 1) {
            int length = in.readInt();
            sensorsInfo = new RealmList<>();

            for (int i = 0; i < length; i++)
                sensorsInfo.add((SensorInfo) in.readParcelable(Sensor.class.getClassLoader()));
        }
        if (in.readByte() == 1) {
            mileage = in.readDouble();
        }
        if (in.readByte() == 1) {
            odometer = in.readDouble();
        }
        // If the flag is not 1, cf stays the empty list set above.
        if (in.readByte() == 1){
            int length = in.readInt();
            cf = new RealmList<>();
            for (int i = 0; i < length; i++){
                cf.add(in.readParcelable(CustomField.class.getClassLoader()));
            }
        }
    }

    /**
     * Android uses this to rebuild a Unit through the protected parcel constructor.
     */
    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };
}
