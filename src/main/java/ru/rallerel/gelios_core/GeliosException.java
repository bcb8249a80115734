/*
 * Unchecked exception carrying an optional numeric error code with its message. The code stays -1
 * when only a message is given.
 */
package ru.rallerel.gelios_core;

public class GeliosException extends RuntimeException {

  /**
   * Known codes to compare against getErrorCode; two codes each stand for failed authorization and
   * for a lost connection.
   */
  public static final int AUTHORIZATION_FAILED = 2;
  public static final int AUTHORIZATION_FAILED_2 = 36;
  public static final int UNKNOWN_SERVICE = 1;

  public static final int INTERNET_CONNECTION_LOST = 800;
  public static final int INTERNET_CONNECTION_LOST_2 = 801;

  protected int errorCode = -1;

  public GeliosException(String message) {
    super(message);
  }

  public GeliosException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
