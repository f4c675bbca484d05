/*
 * Pins the text TimeAgo yields for gaps back from one fixed instant: unit steps, plurals, rounding
 * near unit edges, and future dates.
 */
package notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

public class TimeAgoTest {
    private static final long SECOND = 1000L, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * A fixed now keeps results off the clock; a negative millis puts the date ahead of now.
     */
    private static String ago(long millis) {
        Date now = new Date(1_800_000_000_000L);
        return new TimeAgo(now, new Date(now.getTime() - millis)).getText();
    }

    @Test
    public void eachUnitStartsAtOneAndIsPluralAboveIt() {
        assertEquals("1 second ago", ago(0));
        assertEquals("1 second ago", ago(SECOND));
        assertEquals("45 seconds ago", ago(45 * SECOND));
        assertEquals("1 minute ago", ago(MINUTE));
        // 1.5 minutes rounds up to 2, as 36 hours gives 2 days and 548 days gives 2 years.
        assertEquals("2 minutes ago", ago(90 * SECOND));
        assertEquals("59 minutes ago", ago(59 * MINUTE));
        assertEquals("1 hour ago", ago(HOUR));
        assertEquals("23 hours ago", ago(23 * HOUR));
        assertEquals("1 day ago", ago(DAY));
        assertEquals("2 days ago", ago(36 * HOUR));
        assertEquals("1 month ago", ago(30 * DAY));
        assertEquals("2 months ago", ago(60 * DAY));
        assertEquals("1 year ago", ago(365 * DAY));
        assertEquals("2 years ago", ago(548 * DAY));
    }

    @Test
    public void roundingNeverReachesTheNextUnit() {
        // 29.5 days would round to 30, and 355 days is about 11.8 thirty-day months; each stops
        // one short of the next unit.
        assertEquals("29 days ago", ago(29 * DAY + 12 * HOUR));
        assertEquals("11 months ago", ago(355 * DAY));
    }

    @Test
    public void aDateInTheFutureHasNoText() {
        assertNull(ago(-SECOND));
    }
}
