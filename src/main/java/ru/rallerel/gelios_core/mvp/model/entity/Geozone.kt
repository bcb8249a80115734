/*
 * Holds a geozone's shape, style and time window as an immutable value, and flattens it into a
 * Parcel field by field. writeToParcel and createFromParcel must handle the same fields in the
 * same order. The points list is preceded by its size, and each nested Point uses Point's own
 * parcel methods.
 */
package ru.rallerel.gelios_core.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

data class Geozone(
  val id:Long = 0,
  val isStub:Boolean = false,
  val title:String? = null,
  val points:List<Point> = emptyList(),
  val radius: Float = 0.0f,
  val maxPoint: Point = Point(),
  val minPoint: Point = Point(),
  val descr:String? = null,
  val maxSpeed: Float = 0.0f,
  val color:Int = 0,
  val isSelected: Boolean = false,
  val type:String = "",
  val surfaceArea:Double = 0.0,
  val perimeter: Double = 0.0,
  val timeWindowFrom:Long = -1,
  val timeWindowTo:Long = -1,
  val icon:String? = null):Parcelable{

  override fun describeContents(): Int {
    return 0
  }

  // Several points as "lat,lon;" pairs, a single point as "lat,lon,0"
  fun pointsToString():String{
    // Two points (55.7,37.6) and (55.8,37.7) give "55.7,37.6;55.8,37.7;" with a trailing
    // semicolon, one point (55.7,37.6) gives "55.7,37.6,0", and no points give an empty string.
    val sb = StringBuilder()
    if (points.size > 1) {
      for (point in points) {
        sb.append(point.lat.toString())
        sb.append(",")
        sb.append(point.lon.toString())
        sb.append(";")
      }
    } else if (points.size == 1) {
      sb.append(points[0].lat)
      sb.append(",")
      sb.append(points[0].lon)
      sb.append(",0")
    }
    return sb.toString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(id)
    // Booleans are stored as the ints 1 or 0, and the reader treats any nonzero value as true.
    parcel.writeInt(if (isStub) 1 else 0)
    parcel.writeString(title)
    // The count comes first so the reader knows how many Point records come before radius.
    parcel.writeInt(points.size)
    points.forEach{point -> point.writeToParcel(parcel, flags)}
    parcel.writeFloat(radius)
    maxPoint.writeToParcel(parcel, flags)
    minPoint.writeToParcel(parcel, flags)
    parcel.writeString(descr)
    parcel.writeFloat(maxSpeed)
    parcel.writeInt(color)
    parcel.writeInt(if (isSelected) 1 else 0)
    parcel.writeString(type)
    parcel.writeDouble(surfaceArea)
    parcel.writeDouble(perimeter)
    parcel.writeLong(timeWindowFrom)
    parcel.writeLong(timeWindowTo)
    parcel.writeString(icon)
  }

  /**
   * Adding, removing or reordering a field on one side only shifts every later read.
   */
  companion object CREATOR: Parcelable.Creator<Geozone> {
    override fun createFromParcel(parcel: Parcel): Geozone {

      val id = parcel.readLong()
      val isStub = parcel.readInt() != 0
      val title = parcel.readString()
      val pointsSize = parcel.readInt()
      val points:MutableList<Point> = mutableListOf()
      repeat(pointsSize){ points.add(Point.CREATOR.createFromParcel(parcel)) }
      val radius = parcel.readFloat()
      val maxPoint = Point.CREATOR.createFromParcel(parcel)
      val minPoint = Point.CREATOR.createFromParcel(parcel)
      val descr = parcel.readString()
      val maxSpeed = parcel.readFloat()
      val color = parcel.readInt()
      val isSelected = parcel.readInt() != 0
      // type is always written from a non-null String, so this assertion holds for parcels made by
      // writeToParcel.
      val type = parcel.readString()!!
      val surfaceArea = parcel.readDouble()
      val perimeter = parcel.readDouble()
      val timeWindowFrom = parcel.readLong()
      val timeWindowTo = parcel.readLong()
      val icon = parcel.readString()

      return Geozone(
        id,
        isStub,
        title,
        points,
        radius,
        maxPoint,
        minPoint,
        descr,
        maxSpeed,
        color,
        isSelected,
        type,
        surfaceArea,
        perimeter,
        timeWindowFrom,
        timeWindowTo,
        icon
      )
    }

    override fun newArray(size: Int): Array<Geozone?> {
      return arrayOfNulls(size)
    }
  }
}
