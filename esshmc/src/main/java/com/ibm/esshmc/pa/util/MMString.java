package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

/**
* Class with methods operating on Strings
*/
public class MMString {
  // Tracing Fields
    private static final String TRACE_MASKT = "EPAUMMST";
    private static final String TRACE_MASKF = "EPAUMMSF";
    private static final String TRACE_MASKD = "EPAUMMSD";

  // Constructor
    public MMString(){
        return;
    }

    /**
     * Inserts a newline wherever a line would grow beyond maxWidth characters; existing newlines
     * reset the count.
     */
    public static String insertNewlines(String inputString, int maxWidth){
        int lineLength = 0;
        int i = 0;

        StringBuffer sb = new StringBuffer(inputString);
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "inputString='" + inputString + "'");

        for (i = 0; i < sb.length(); ++i) {
            if (sb.charAt(i) == '\n') {
                lineLength = 0;
            } else {
                ++lineLength;
            }

            if (lineLength > maxWidth) {
                // The newline is inserted before the character at i, which moves that character to
                // i+1. The next loop step counts it as the first character of the new line.
                // Example: "abcdef" with width 3 becomes "abc\ndef".
                sb.insert(i,'\n');
                lineLength = 0;
            }
        }

        String outputString = new String(sb);
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "outputString='" + outputString + "'");

        return outputString;
    }

    // Method to convert a string to an int
    static public int convertStringToInt(String inString){
        Integer tempInt;
        int outInt = -1;

        try {
            tempInt = new Integer(inString);
            return tempInt.intValue();
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD, "Exception caught.");
            Trace.trace(TRACE_MASKD, e);
            // -1 is returned for null or non-numeric input, so it cannot be told apart from a
            // parsed -1.
            return -1;
        }
    }

    /**
      * Replaced last instance of searchChar in inputString with
      * replaceChar and return the result.
      */
    public static String replaceLastInstance( String inputString, char searchChar, char replaceChar){
        // Returns null for null or empty input, and a copy of the input when searchChar is not
        // found.
        String newString = null;

        try {
            //copy string only if input string is valid (not null and not empty)
            if (inputString != null && inputString.length() > 0) {
                newString = new String(inputString);
                //Find the last index of the searchChar
                int searchIndex = inputString.lastIndexOf(searchChar);
                // If the char is there, replace it
                if (searchIndex != -1) {
                    // Create a string buffer from the original string for access
                    StringBuffer sb = new StringBuffer(inputString);
                    // Replace the char
                    sb.replace(searchIndex,  searchIndex+1, "" + replaceChar);

                    // Create a new string based off of the replace string
                    newString = sb.toString();
                }
            }
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD, "Exception caught.");
            Trace.trace(TRACE_MASKD, e);
        }
        // Return the new string
        return newString;
    }

}
