package util.time;

public abstract class TimeUtils {
  // -1 is passed through unchanged.
  public static int toSeconds(final int millis) {
    // Integer division truncates toward zero, so 1999 ms gives 1 second.
    return millis == -1 ? -1 : millis / 1000;
  }
}
