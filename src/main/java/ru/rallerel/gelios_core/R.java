package ru.rallerel.gelios_core;

public final class R {

  private R() {
    // do nothing
  }


  public static final class string {
    public static int app_name = 2131951663;

    private string() {
      // do nothing
    }
  }
}
