/*
 * Finds intervals in a message track where speed is zero and sorts them by duration into two
 * lists. calculate must run before getStops or getParking, which otherwise return empty lists.
 * Calling calculate again appends to the same lists without clearing them.
 */
package ru.rallerel.gelios_core;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;

public class StopsHelper {

  public enum Status {
    stay,
    move
  }

  private ArrayList<TrackParkingPoint> stopsPoints = new ArrayList<>();
  private ArrayList<TrackParkingPoint> parkingPoints = new ArrayList<>();
  private List<Message> messages;

  public StopsHelper(List<Message> messages) {
    this.messages = messages;
  }

  /**
   * Calculate stops
   */
  public void calculate() {
    ArrayList<TrackParkingPoint> parking = new ArrayList<>();
    Status currentStatus;
    long beginTime = 0;

    // A list with zero or one message yields no intervals.
    if (messages.size() > 1) {
      Message message = messages.get(0);

      if (message.getSpeed() > 0) {
        currentStatus = Status.move;
      } else {
        currentStatus = Status.stay;
      }

      // A track that starts stationary opens its first interval at the first message's time.
      if (currentStatus == Status.stay) {
        beginTime = message.getTime();
      }

      // The loop visits indexes 1 to size-2, so the last message in the list never changes the
      // status.
      for (int i = 1; i < messages.size() - 1; i++) {
        message = messages.get(i);
        int speed = message.getSpeed();
        // An interval opens at the first zero-speed message after movement. It closes at the next
        // moving message, which also supplies the point's coordinates.
        if (speed == 0 && currentStatus == Status.move) {
          currentStatus = Status.stay;
          beginTime = message.getTime();
        } else if (speed > 0 && currentStatus == Status.stay) {
          currentStatus = Status.move;
          parking.add(new TrackParkingPoint(
              message.getPosition().getLat(),
              message.getPosition().getLon(),
              beginTime,
              message.getTime()));
          beginTime = 0;
        }
      }

      // An interval still open after the loop closes at the last message visited. That is the
      // second-to-last message, or the first when there are only two.
      if (currentStatus == Status.stay) {
        parking.add(new TrackParkingPoint(
            message.getPosition().getLat(),
            message.getPosition().getLon(),
            beginTime,
            message.getTime()));
      }

      // Limits come from preferences and are compared with differences of message times, so they
      // must use the same time unit.
      int stopTimeLim = PreferencesModel.getInstance().getTrackStopMin();
      int parkTimeLim = PreferencesModel.getInstance().getTrackStopMax();

      for (TrackParkingPoint p : parking) {
        long duration = p.getEndStopTime() - p.getBeginStopTime();

        // Durations above the max go to stopsPoints; durations strictly between min and max go to
        // parkingPoints. A duration equal to either limit, or at or below the min, is dropped.
        // With min 60 and max 600, 300 lands in parking and 900 in stops.
        if (duration > parkTimeLim) {
          stopsPoints.add(p);
        }
        if (duration > stopTimeLim
            && duration < parkTimeLim) {
          parkingPoints.add(p);
        }
      }
    }
  }

  /**
   *
   * @return Stops longer than the maximum stop time
   */
  public ArrayList<TrackParkingPoint> getStops() {
    return stopsPoints;
  }


  /**
   *
   * @return Stops between the minimum and maximum stop time
   */
  public ArrayList<TrackParkingPoint> getParking() {
    return parkingPoints;
  }
}
