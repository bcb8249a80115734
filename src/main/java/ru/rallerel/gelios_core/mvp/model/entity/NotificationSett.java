/*
 * Describes one notification setting tied to a geozone: an event type code, an action, a message
 * text, a name, a list of unit ids and a flag for group use. Objects are built empty, from a
 * geozone id and name, by copying another setting, or from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order for the round trip to work.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.RealmLong;

/**
 * Класс объекта настройки для получения уведомлений
 */
@SuppressWarnings("unused")
public class NotificationSett implements Parcelable, CascadeCleanUp{

    private long    id;
    /**
     * A new object starts with TYPE_UNDEFINED (-1) as its event type and ACTION_ONLINE (3) as its
     * action until a constructor or setter replaces them.
     */
    private int     typeOfEvent = NotificationSett.TYPE_UNDEFINED;
    private Integer action = ACTION_ONLINE;
    private Long    geozoneId;
    private String  name;
    private String  textMessage;
    private List<RealmLong> idUnits;
    private boolean isForGroup = false;

    //types of event:
    public static final int TYPE_IN = 2;
    public static final int TYPE_OUT = 3;
    public static final int TYPE_IN_OUT = 15;
    /**
     * These are the event type codes kept in typeOfEvent; TYPE_UNDEFINED marks a setting whose
     * type has not been chosen.
     */
    public static final int TYPE_UNDEFINED = -1;

    public static final int ACTION_ONLINE = 3;

    public NotificationSett(){}

    /**
     * Stores geoName as name; textMessage and idUnits stay null and isForGroup stays false.
     */
    public NotificationSett(long id, Long geoId, String geoName, int typeOfEvent, Integer action){
        this.id = id;
        this.typeOfEvent = typeOfEvent;
        this.action = action;
        this.geozoneId = geoId;
        this.name = geoName;
    }

    protected NotificationSett(Parcel in) {
        id = in.readLong();
        typeOfEvent = in.readInt();
        // action and geozoneId go through readValue and writeValue, which carry a type tag so that
        // a null value survives the round trip.
        action = (Integer)in.readValue(Integer.class.getClassLoader());
        geozoneId = (Long)in.readValue(Long.class.getClassLoader());
        textMessage = in.readString();
        name = in.readString();
        isForGroup = in.readByte() == 1;
        int idUnitsSize = in.readInt();
        // A size of -1 is what writeToParcel emits for a null list, so idUnits stays null; a size
        // of 0 yields an empty list, which keeps null and empty distinct.
        if (idUnitsSize >= 0) {
            this.idUnits = new ArrayList<>(idUnitsSize);
            for (int i = 0; i < idUnitsSize; i++) {
                RealmLong u = in.readParcelable(RealmLong.class.getClassLoader());
                this.idUnits.add(u);
            }
        }
    }

    /**
     * Копирующий конструктор
     * @param object объект для копирования
     */
    public NotificationSett(NotificationSett object) {
        this.id = object.id;
        this.typeOfEvent = object.typeOfEvent;
        this.action = object.action;
        // The list reference is shared, not duplicated, so adding or removing unit ids through
        // either object changes both.
        this.idUnits = object.idUnits;
        this.geozoneId = object.geozoneId;
        this.textMessage = object.textMessage;
        this.name = object.name;
        this.isForGroup = object.isForGroup;
    }

    @Override
    public void cleanUp() {

    }

    //region Getters & Setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeOfEvent() {
        return typeOfEvent;
    }

    public void setTypeOfEvent(int typeOfEvent) {
        this.typeOfEvent = typeOfEvent;
    }

    public Integer getAction() {
        return action;
    }

    public List<RealmLong> getIdUnits() {
        return idUnits;
    }

    public void setIdUnits(List<RealmLong> idUnits) {
        this.idUnits = idUnits;
    }

    public Long getGeozoneId() {
        return geozoneId;
    }

    public void setGeozoneId(Long geozoneId) {
        this.geozoneId = geozoneId;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isForGroup() {
        return isForGroup;
    }

    public void setForGroup(boolean forGroup) {
        isForGroup = forGroup;
    }
    //endregion


    public static final Creator<NotificationSett> CREATOR = new Creator<NotificationSett>() {
        @Override
        public NotificationSett createFromParcel(Parcel in) {
            return new NotificationSett(in);
        }

        @Override
        public NotificationSett[] newArray(int size) {
            return new NotificationSett[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(typeOfEvent);
        dest.writeValue(action);
        dest.writeValue(geozoneId);
        dest.writeString(textMessage);
        dest.writeString(name);
        dest.writeByte((byte) (isForGroup ? 1 : 0));
        // The list is written as a count followed by each RealmLong as a Parcelable; -1 stands for
        // a null list and is checked by the reading constructor.
        if (idUnits == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(idUnits.size());
            for (RealmLong i : idUnits){
                dest.writeParcelable(i, flags);
            }
        }
    }
}
