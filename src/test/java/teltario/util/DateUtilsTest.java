/*
 * Runs DateUtils.daysBetween under Robolectric, later time first: the 15th against the 13th gives
 * 2, and a day/month/year second argument, which the test name counts as unreadable, gives 1.
 */
package teltario.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void unreadableTimeCountsAsOneDay() {
        assertEquals(2, DateUtils.daysBetween("2026-12-15 10:00:00", "2026-12-13 09:00:00"));
        assertEquals(1, DateUtils.daysBetween("2026-12-15 10:00:00", "15/12/2026"));
    }
}
