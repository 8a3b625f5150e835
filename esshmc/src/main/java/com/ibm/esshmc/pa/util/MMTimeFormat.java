package com.ibm.esshmc.pa.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MMTimeFormat
{
    private final static String TRACE_MASKT = "EPAMMTFT";
    private final static String TRACE_MASKF = "EPAMMTFF";
    private final static String TRACE_MASKD = "EPAMMTFD";

    /**
     * Converts epoch milliseconds to "<date> <long time>" in the default locale and zone, matching
     * HMCTime in the summary log. For example, 0 comes out as the epoch instant seen in the host
     * zone.
     */
    public static String longToStringTimestamp(long MMtimestamp)
    {
        String timestamp = "";

        Date eventTime = new Date(MMtimestamp);
        String dateStr = DateFormat.getDateInstance().format(eventTime);
        String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(eventTime);
        timestamp = dateStr + " " + timeStr;
        return timestamp;
    }

   // ----------------------------------------------------------------------
    // -- getLocaltoUTCOffSet: returns the raw offset in milliseconds between UTC and local time
    // ----------------------------------------------------------------------
    public static int getLocaltoUTCOffSet()
    {
        int LocalToUTCOffSetinms = 0;
        //offset to add for converting UTC to local time.
        TimeZone curTZ = TimeZone.getDefault();
        // getRawOffset leaves daylight saving out, so during summer time the result is one hour
        // short of the real wall-clock offset.
        LocalToUTCOffSetinms = curTZ.getRawOffset();
        return LocalToUTCOffSetinms;
    }

    // ----------------------------------------------------------------------
    // -- localizeTimestamp: get localized timestamp
    // ----------------------------------------------------------------------
    public static long localizeTimestamp(long eventTimestamp)
    {
        // Shifts an epoch value by the zone offset in effect at that instant, daylight saving
        // included; in a UTC-5 zone on standard time the result is 18,000,000 ms smaller.
        return (eventTimestamp + TimeZone.getDefault().getOffset(eventTimestamp));
    }

}
