/*
 * Static float conversions between metric and imperial length and speed units, each multiplying or
 * dividing by a fixed factor.
 */
package ru.rallerel.gelios_core;

public class MeasureConverter {

  public static float meterToYard(float meters) {
    return meters / 0.9144f;
  }

  public static float yardToMeter(float yard) {
    return yard * 0.9144f;
  }

  public static float feetToMeter(float feet) {
    return feet * 0.3048f;
  }

  public static float meterToFeet(float meter) {
    return meter / 0.3048f;
  }

  public static float kmToMiles(float km) {
    return km * 0.6213712f;
  }

  /**
   * Divides by the miles-per-kilometre factor, so 62.1371 mph gives 100 km/h.
   */
  public static float mphToKph(float mph) {
    return mph / 0.621371f;
  }

  public static float kphToMph(float kph) {
    return kph * 0.621371f;
  }
}
