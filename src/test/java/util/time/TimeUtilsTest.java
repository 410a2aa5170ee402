/*
 * Pins toSeconds to truncating milliseconds to whole seconds, with -1 returned unchanged rather
 * than truncated to 0.
 */
package util.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void toSecondsTruncatesAndPassesMinusOneThrough() {
        assertEquals(1, TimeUtils.toSeconds(1999));
        assertEquals(0, TimeUtils.toSeconds(999));
        assertEquals(-1, TimeUtils.toSeconds(-1));
    }
}
