/*
 * Turns a message timestamp into a label relative to the current time. It gives clock time on the
 * same day, 昨天 plus time for the previous calendar day, weekday plus time within a week, and year,
 * month and day plus time beyond a week. Both times are formatted in the default time zone and
 * split on '-' into year, month, day, hour, minute and weekday parts.
 */
package com.evmetec.wxhfds.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * 格式化时间参数
     * @param currentMills      当前的时间戳
     * @param oldMills          旧的时间戳
     */
    public static String formatMessageTime(long currentMills, long oldMills) {

        // A zero or negative timestamp gives null.
        if (currentMills <= 0 || oldMills <= 0) {

            return null;

        }

        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-E");
        String currentTime = sdf.format(new Date(currentMills));
        String oldTime = sdf.format(new Date(oldMills));
        String[] current = currentTime.split("-");
        String[] old = oldTime.split("-");
        String messageTime = null;
        // Calendar days between the two in the default time zone, so the last day of a month is
        // still one day before the first of the next.
        long dayGap = TimeUnit.MILLISECONDS.toDays(currentMills + TimeZone.getDefault().getOffset(currentMills))
                - TimeUnit.MILLISECONDS.toDays(oldMills + TimeZone.getDefault().getOffset(oldMills));
        // A gap of a minute or less on the same day matches no branch and returns null, as does a
        // gap of exactly one week or an old time later than the current one.
        if (current[0].equals(old[0]) && current[1].equals(old[1]) && current[2].equals(old[2]) && (currentMills - oldMills) > DateUtils.MINUTE_IN_MILLIS) {

            messageTime = old[3] + ":" + old[4];

        } else if (dayGap > 0 && (currentMills - oldMills) < DateUtils.WEEK_IN_MILLIS) {


            if (dayGap == 1) {

                messageTime = new StringBuilder("昨天 ").append(old[3]).append(":").append(old[4]).toString();

            } else {

                // Two to six calendar days back gives the weekday name from pattern E in the
                // default locale, followed by the time.
                messageTime = old[5] + " " + old[3] + ":" + old[4];

            }

        } else if ((currentMills - oldMills) > DateUtils.WEEK_IN_MILLIS) {

            messageTime = (old[0] + "年" + old[1] + "月" + old[2] + "日" + " " + old[3] + ":" + old[4]);

        }

        return messageTime;

    }


}
