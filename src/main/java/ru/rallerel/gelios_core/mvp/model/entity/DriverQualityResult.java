/*
 * Holds one driver-quality result read from JSON through Gson annotations and passes it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share one flat
 * layout: for each field in declaration order, a presence byte, then the value only when that byte
 * is 1. The CREATOR builds instances through that constructor. Adding, removing or reordering a
 * field means changing both methods together, or every later field is read from the wrong offset.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DriverQualityResult implements Parcelable {

    @SerializedName("acc")
    @Expose
    private List<Object> acc;
    @SerializedName("crit")
    @Expose
    private List<Object> crit;
    @SerializedName("speed")
    @Expose
    private List<Object> speed;
    @SerializedName("qualityAll")
    @Expose
    private Integer qualityAll;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("countOnDistance")
    @Expose
    private Integer countOnDistance;
    @SerializedName("qualityDrivers")
    @Expose
    private Integer qualityDrivers;
    @SerializedName("nightPercent")
    @Expose
    private Integer nightPercent;
    /**
     * The JSON key is citySpeed while the field and its accessors use citySpeedPercent, so
     * renaming the field alone keeps the JSON mapping unchanged.
     */
    @SerializedName("citySpeed")
    @Expose
    private Integer citySpeedPercent;

    public List<Object> getAcc() {
        return acc;
    }

    public void setAcc(List<Object> acc) {
        this.acc = acc;
    }

    public List<Object> getCrit() {
        return crit;
    }

    public void setCrit(List<Object> crit) {
        this.crit = crit;
    }

    public List<Object> getSpeed() {
        return speed;
    }

    public void setSpeed(List<Object> speed) {
        this.speed = speed;
    }

    public Integer getQualityAll() {
        return qualityAll;
    }

    public void setQualityAll(Integer qualityAll) {
        this.qualityAll = qualityAll;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCountOnDistance() {
        return countOnDistance;
    }

    public void setCountOnDistance(Integer countOnDistance) {
        this.countOnDistance = countOnDistance;
    }

    public Integer getQualityDrivers() {
        return qualityDrivers;
    }

    public void setQualityDrivers(Integer qualityDrivers) {
        this.qualityDrivers = qualityDrivers;
    }

    public Integer getNightPercent() {
        return nightPercent;
    }

    public void setNightPercent(Integer nightPercent) {
        this.nightPercent = nightPercent;
    }

    public Integer getCitySpeedPercent() {
        return citySpeedPercent;
    }

    public void setCitySpeedPercent(Integer citySpeedPercent) {
        this.citySpeedPercent = citySpeedPercent;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For each of the three lists, a
     * byte of 1 means a list follows and a fresh ArrayList is filled by readList; any other byte
     * leaves the field null.
     */
    protected DriverQualityResult(Parcel in) {
        if(in.readByte() == 1) {
            acc = new ArrayList<Object>();
            in.readList(acc, Object.class.getClassLoader());
        } else {
            acc = null;
        }if(in.readByte() == 1) {
            crit = new ArrayList<Object>();
            in.readList(crit, Object.class.getClassLoader());
        } else {
            crit = null;
        }if(in.readByte() == 1) {
            speed = new ArrayList<Object>();
            in.readList(speed, Object.class.getClassLoader());
        } else {
            speed = null;
        }
        // For each Integer, a 0 byte means null and no int follows; otherwise the next int is read
        // and boxed. Example: qualityAll null and count 5 arrive as byte 0, byte 1, then int 5.
        qualityAll = in.readByte() == 0 ? null : in.readInt();
        count = in.readByte() == 0 ? null : in.readInt();
        countOnDistance = in.readByte() == 0 ? null : in.readInt();
        qualityDrivers = in.readByte() == 0 ? null : in.readInt();
        nightPercent = in.readByte() == 0 ? null : in.readInt();
        citySpeedPercent = in.readByte() == 0 ? null : in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    /**
     * Writes the layout the Parcel constructor reads: marker 0x00 for null, or 0x01 followed by
     * the list through writeList or the value through writeInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (acc == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(acc);
        }
        if (crit == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(crit);
        }
        if (speed == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(speed);
        }
        // Each Integer is unboxed by writeInt only after its null check, which is why every field
        // carries its own marker byte.
        if (qualityAll == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(qualityAll);
        }
        if (count == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(count);
        }
        if (countOnDistance == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(countOnDistance);
        }
        if (qualityDrivers == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(qualityDrivers);
        }
        if (nightPercent == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(nightPercent);
        }
        if (citySpeedPercent == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(citySpeedPercent);
        }
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls of the
     * requested size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DriverQualityResult> CREATOR = new Parcelable.Creator<DriverQualityResult>() {
        @Override
        public DriverQualityResult createFromParcel(Parcel in) {
            return new DriverQualityResult(in);
        }

        @Override
        public DriverQualityResult[] newArray(int size) {
            return new DriverQualityResult[size];
        }
    };
}
