package aps.metrics;

/**
 * Base of the metrics events: the outcome, when the event happened and how long it took, with an
 * event type and a detail where the event has them.
 */
public abstract class MetricsEvent {
  protected final Outcome outcome;
  protected final long timestamp;
  protected final long duration;
  protected final int eventType;
  protected final String detail;

  protected MetricsEvent(final Outcome outcome,
      final long timestamp,
      final long duration) {
    this(outcome,
        timestamp,
        duration,
        0,
        null);
  }

  protected MetricsEvent(final Outcome outcome,
      final long timestamp,
      final long duration,
      final int eventType,
      final String detail) {
    this.outcome = outcome;
    this.timestamp = timestamp;
    this.duration = duration;
    this.eventType = eventType;
    this.detail = detail;
  }
}
