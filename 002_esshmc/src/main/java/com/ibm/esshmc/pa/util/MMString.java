package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

/**
 * Class which contains miscellaneous routines for manipulating Strings
 */
public class MMString {
    // Trace constants
    private static final String
	TRACE_MASKT = "EPAUMMST",
	TRACE_MASKF = "EPAUMMSF",
	TRACE_MASKD = "EPAUMMSD";

    /**
     * Method to insert newline characters at the appropriate places in a String
     *
     *@param inputString  - String to be converted
     *@param maxWidth     - Maximum width of the output String
     *
     *@return Updated String
     *
     */
    public static String insertNewlines
	(String inputString, int maxWidth) {

	// Initialize the object
	int c = 0;
	// Characters since the last newline, whether that newline was in the input or inserted here.
	int charCount = 0;
	StringBuffer strB = new StringBuffer(inputString);

	// Trace input string
	if (Trace.LEVEL >= 3) { Trace.trace
	    (TRACE_MASKD, "inputString='"+inputString+"'"); }

	// Process the input string
	for (int index=0; index<strB.length(); index++) {

	    // Get the next character and update count
	    c = strB.charAt(index);
	    // An existing newline restarts the count, so lines already within maxWidth are left
	    // unchanged.
	    if (c == '\n') { charCount = 0; }
	    else { charCount++; }

	    // Insert a newline if max length exceeded
	    if (charCount > maxWidth) {
		// Inserting at index pushes the overflowing character to index+1. The loop then counts it
		// as 1 on the new line, e.g. "abcdef" with width 3 gives "abc\ndef".
		strB.insert(index, '\n');
		charCount = 0;
	    }
	}

	// Convert the string buffer to a string
	String outputString = new String(strB);

	// Trace output string
	if (Trace.LEVEL >= 3) { Trace.trace
	    (TRACE_MASKD, "outputString='"+outputString+"'"); }

	// Return the updated string
	return outputString;
    }
}
