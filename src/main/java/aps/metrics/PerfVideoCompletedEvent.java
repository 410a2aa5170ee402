/*
 * Event holding a single timestamp, which it also gives the MetricsEvent constructor with null,
 * zero, 5 and null; equals, hashCode and toString compare or print only that timestamp.
 */
package aps.metrics;

public final class PerfVideoCompletedEvent
    extends MetricsEvent {
  private final long timestamp;

  public PerfVideoCompletedEvent(final long timestamp) {
    super(null,
        timestamp,
        0L,
        5,
        null);
    this.timestamp = timestamp;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof PerfVideoCompletedEvent)) {
      return false;
    } else {
      final PerfVideoCompletedEvent other = (PerfVideoCompletedEvent) o;
      // Superclass fields play no part, so equal timestamps give equal events.
      return this.timestamp == other.timestamp;
    }
  }

  @Override
  public int hashCode() {
    return Long.hashCode(this.timestamp);
  }

  @Override
  public String toString() {
    return "ApsMetricsPerfVideoCompletedEvent(timestamp=" + this.timestamp + ")";
  }
}
