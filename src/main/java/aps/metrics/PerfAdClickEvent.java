/*
 * Event holding one timestamp, also handed to the MetricsEvent constructor with null, zero, 5 and
 * null; equality, hash and text use only that timestamp.
 */
package aps.metrics;

public final class PerfAdClickEvent
    extends MetricsEvent {
  private final long timestamp;

  public PerfAdClickEvent(final long timestamp) {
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
    } else if (!(o instanceof PerfAdClickEvent)) {
      return false;
    } else {
      final PerfAdClickEvent other = (PerfAdClickEvent) o;
      // Superclass state is ignored, so equal timestamps mean equal events.
      return this.timestamp == other.timestamp;
    }
  }

  @Override
  public int hashCode() {
    return Long.hashCode(this.timestamp);
  }

  @Override
  public String toString() {
    return "ApsMetricsPerfAdClickEvent(timestamp=" + this.timestamp + ")";
  }
}
