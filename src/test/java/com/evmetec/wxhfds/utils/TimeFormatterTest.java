/*
 * Checks formatMessageTime(now, time) by how far back time lies from now: null for a missing time
 * or one 30 seconds old, clock time today, yesterday's label, weekday a few days back, and the
 * full date beyond that.
 */
package com.evmetec.wxhfds.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TimeFormatterTest {
    private static long at(String time) throws Exception {
        // Parses in the default time zone and locale, which the weekday check below also uses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    @Test
    public void formatsByDistance() throws Exception {
        long now = at("2024-05-20 15:30");
        assertNull(TimeFormatter.formatMessageTime(0, now));
        assertNull(TimeFormatter.formatMessageTime(now, -1));
        assertNull(TimeFormatter.formatMessageTime(now, now - 30000));
        assertEquals("09:05", TimeFormatter.formatMessageTime(now, at("2024-05-20 09:05")));
        assertEquals("昨天 23:59", TimeFormatter.formatMessageTime(now, at("2024-05-19 23:59")));
        long old = at("2024-05-16 08:00");
        // The weekday comes from the same default-locale pattern, so the check holds in any
        // locale.
        assertEquals(new SimpleDateFormat("E").format(new Date(old)) + " 08:00", TimeFormatter.formatMessageTime(now, old));
        assertEquals("24年04月01日 07:45", TimeFormatter.formatMessageTime(now, at("2024-04-01 07:45")));
        // across the turn of a month
        assertEquals("昨天 20:00", TimeFormatter.formatMessageTime(at("2024-05-01 09:00"), at("2024-04-30 20:00")));
    }
}
