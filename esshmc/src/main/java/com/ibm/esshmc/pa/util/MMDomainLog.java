package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

/**
* Static class to help out with managing the domains log file
*/

public class MMDomainLog
{
    private static final String TRACE_MASKT = "EPADOMLT";
    private static final String TRACE_MASKF = "EPADOMLF";
    private static final String TRACE_MASKD = "EPADOMLD";

    // Routine to add various entries into the domain log
    static public boolean logDomainChange(String message)
    {
        try {
            // Every call reopens the domain log in append mode, so entries from separate calls
            // accumulate in one file and nothing is truncated.
            File file = new File("/var/esshmc/log/paDomains.log");
            if (!file.exists()) file.createNewFile();
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fw);
            // Get the date, and time and format
            DateFormat dateFormatter = DateFormat.getDateInstance();
            String dateString = dateFormatter.format(new Date());
            // The date and time are formatted separately and joined with a space, both in the
            // default locale.
            dateFormatter = DateFormat.getTimeInstance(DateFormat.LONG);
            String timeString = dateFormatter.format(new Date());
            String timestamp = dateString + " " + timeString;
            String output = (timestamp + ": " + message);
            // Ensure a newline at the end of the output
            if (!output.endsWith("\n")) output += "\n";
            // Any failure in creating, opening or writing the file is caught below and reported
            // only as a false return.
            Trace.trace(TRACE_MASKD, "output='" + output + "'");
            bw.write(output);
            bw.close();
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD, "Exception caught.");
            Trace.trace(TRACE_MASKD, e);
            return false;
        }
        return true;
    }

// Add a special log message that indicates that the partition agents were restarted
    static public boolean logRestart()
    {
        try {
            // Standard message
            String message1 = "--restart P.A.--" + "\n";

            // Open the output file
            File file = new File("/var/esshmc/log/paDomains.log");
            if (!file.exists()) file.createNewFile();
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fw);

            // Get the date, and time and format
            DateFormat dateFormatter = DateFormat.getDateInstance();
            String dateString = dateFormatter.format(new Date());
            dateFormatter = DateFormat.getTimeInstance(DateFormat.LONG);
            String timeString = dateFormatter.format(new Date());
            String timestamp = dateString + " " + timeString;
            String output = ("\n" + timestamp + ": " + message1);
            Trace.trace(TRACE_MASKD, "output='" + output + "'");
            bw.write(output);
            bw.close();
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD, "Exception caught.");
            Trace.trace(TRACE_MASKD, e);
            return false;
        }
        return true;
    }
}
