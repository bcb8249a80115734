/*
 * Holds a user's profile and account fields as an immutable value that Android can pass between
 * components through a Parcel. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order and with the same types. The two Booleans travel as Ints. CREATOR exposes the
 * Creator under the field name the platform looks up.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class User(
    val id: Long = 0,
    val name: String? = null,
    val phone: String? = null,
    val mail: String? = null,
    val currency: String? = null,
    val possibilityOfPayment: Boolean = false,
    val hideMenu: String? = null,
    val timeZoneSec: Long = 0,
    val isWinterTime: Boolean = false,
    val balance: String? = null
) : Parcelable {

    /**
     * Returns the name, or an empty string when it is null, so display code never gets the text
     * null.
     */
    override fun toString(): String {
        return name ?: ""
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(mail)
        dest.writeString(currency)
        // Writes true as 1 and false as 0; createFromParcel reads any nonzero Int back as true.
        dest.writeInt(if(possibilityOfPayment) 1 else 0)
        dest.writeString(hideMenu)
        dest.writeLong(timeZoneSec)
        dest.writeInt(if(isWinterTime) 1 else 0)
        dest.writeString(balance)
    }

    class Creator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = Creator()

        fun createEmptyUser() : User {
            // Uses id -1 rather than the constructor default of 0, and empty strings except for
            // hideMenu, which stays null.
            return User(-1L, "", "", "", "", false, null, 0, false, "")
        }
    }
}
