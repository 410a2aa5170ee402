/*
 * Checks the value behaviour of two perf event classes. Two events of the same class and timestamp
 * are equal and share a hash code, while another timestamp makes them unequal. toString prints the
 * class name, prefixed with ApsMetrics, and the timestamp. A second test checks that the abstract
 * base can be subclassed with an empty body.
 */
package aps.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class PerfEventsTest {

    @Test
    public void eventsAreEqualByTimestampAloneAndPrintIt() {
        assertEquals(new PerfAdClickEvent(42L), new PerfAdClickEvent(42L));
        assertEquals(new PerfAdClickEvent(42L).hashCode(), new PerfAdClickEvent(42L).hashCode());
        assertNotEquals(new PerfAdClickEvent(42L), new PerfAdClickEvent(43L));
        // Same timestamp but different classes: equality also depends on the class.
        assertNotEquals(new PerfAdClickEvent(42L), new PerfVideoCompletedEvent(42L));
        assertEquals("ApsMetricsPerfAdClickEvent(timestamp=42)", new PerfAdClickEvent(42L).toString());
        assertEquals(new PerfVideoCompletedEvent(7L), new PerfVideoCompletedEvent(7L));
        assertEquals(new PerfVideoCompletedEvent(7L).hashCode(),
            new PerfVideoCompletedEvent(7L).hashCode());
        assertNotEquals(new PerfVideoCompletedEvent(7L), new PerfVideoCompletedEvent(8L));
        assertEquals("ApsMetricsPerfVideoCompletedEvent(timestamp=7)",
            new PerfVideoCompletedEvent(7L).toString());
    }

    @Test
    public void abstractEventCanBeSubclassed() {
        assertNotNull(new AbstractMetricsEvent() {
        });
    }
}
