package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Program to write a line of text to a given trace mask
 */
public class MMTrace
{
    private final static String TRACE_MASKT = "EPATRACT";
    private final static String TRACE_MASKF = "EPATRACF";
    private final static String TRACE_MASKD = "EPATRACD";

	/**
	 * entry point for traceMask
     *
     * argument list looks like this:
     * EPASMMLT "Text to trace"
     * the first argument is the trace mask, the rest is the text to trace
     *
	 */
	public static void main(String[] args)
	{
        // before we get started, make sure that we got the right number of arguments
        // we should have at least 2:
        // traceMaskName (EPASMMLT) + text to trace
        int rc = 0;
        // System.exit ends the JVM, so the code below only runs with at least two arguments.
        if (args.length < 2)
        {
            // quit now, we don't have enough arguments
            rc = 1;
            System.exit(rc);
        }

        String traceMaskD = args[0];  // the trace mask to write to

        // now we're going to put the text to trace together
        // from all the remaining arguments.
        // We expect all the arguments to be 1 string.
        String textToTrace = args[1];
        // Arguments are joined with single spaces, so unquoted words from a shell come back
        // together as one line of text.
        for (int j=2; j<args.length; j++)
        {
            // Make sure that there is a space between each argument
            textToTrace = textToTrace + " " + args[j];
        }

        // The return code becomes the process exit status: 0 traced, 1 bad mask, 2 empty text, 3
        // empty mask.
        rc = traceIt(traceMaskD, textToTrace);

        // finish off
        System.exit(rc);
    } //main(String[] args)

    // ---------------------------------------------------------------------
    //           methods
    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    //  traceIt (String traceMask, String traceInfo)
    // ---------------------------------------------------------------------
    public static int traceIt(String traceMask, String traceInfo)
    {
        int rc = 0;
        Trace.trace(TRACE_MASKT, "--> traceIt()");

        // The mask is checked before the text, so when both are empty the result is 3.
        if ((traceMask == null) || (traceMask.length() == 0))
        {
            Trace.trace(TRACE_MASKT, "<-- traceIt(), traceMask is null or empty.");
            rc = 3;
            return rc;
        }

        if ((traceInfo == null) || (traceInfo.length() == 0))
        {
            Trace.trace(TRACE_MASKT, "<-- traceIt(), traceInfo is null or empty.");
            rc = 2;
            return rc;
        }

        // Check that it is a valid trace mask with a simple regular expression,
        // if it does not match, return 1
        // Make sure it looks like:      '.......[TtFfDd]'
		// The first 7 characters can be anything but whitespace.
        Pattern pattern = Pattern.compile("[\\S]{7}[TFDtfd]{1}");
        Matcher matcher = pattern.matcher(traceMask);
        if (!matcher.matches())
        {
            Trace.trace(TRACE_MASKT, "<-- traceIt(), not a valid trace mask: '"+traceMask+"'");
            rc = 1;
            return rc;
        }


        Trace.trace(traceMask, traceInfo);

        // if we got here, everything worked!
        Trace.trace(TRACE_MASKT, "<-- traceIt(), "+rc);
        return rc;
    } //traceIt
}
