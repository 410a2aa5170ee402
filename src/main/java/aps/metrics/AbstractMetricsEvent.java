/*
 * Base event passing null and two zeros to the MetricsEvent constructor.
 */
package aps.metrics;

public abstract class AbstractMetricsEvent
    extends MetricsEvent {
  protected AbstractMetricsEvent() {
    super(null,
        0L,
        0L);
  }
}
