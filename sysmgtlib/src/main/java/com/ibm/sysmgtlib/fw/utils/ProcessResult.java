/*
 * Holds the stdout and stderr text, return code and throwable passed to the protected constructor,
 * and formats them as labelled text in toString. A static helper, independent of any instance,
 * cuts tagged sections out of a command's output string.
 */
package com.ibm.sysmgtlib.fw.utils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProcessResult implements Serializable {

    String mStdout = null;
    String mStderr = null;
    int mRc = -1;
    Throwable mThrowable = null;

    protected ProcessResult(String stdout,
                            String stderr,
                            int rc,
                            Throwable throwable) {
        this.mStdout = stdout;
        this.mStderr = stderr;
        this.mRc = rc;
        this.mThrowable = throwable;
    }

    public String getStdout() {
        return mStdout;
    }

    public String getStderr() {
        return mStderr;
    }

    public int getReturnCode() {
        return mRc;
    }

    public Throwable getException() {
        return mThrowable;
    }

    public String toString() {
        StringBuffer output = new StringBuffer();

        output.append("Stdout:\n");
        output.append(getStdout() + "\n");

        output.append ("");

        output.append("Stderr:\n");
        output.append(getStderr() + "\n");

        output.append ("");

        output.append (getReturnCode());

        output.append ("");

        output.append("Exception: " + getException() + "\n");

        return output.toString();
    }
    /*
     * Divides the specifed string into sections and puts them into an array.
     * Returns a zero length array if section divides are not found */
    public static String[] divideSections( String commandResult, String startTag, String endTag)
    {
       int dividerStartIndex = 0;
       int dividerEndIndex = 0;
       String sectionString = null;

       ArrayList resultSet = new ArrayList();

       // Each search resumes at the previous section's end index, so sections never overlap. For
       // example, with tags "<a>" and "</a>", "<a> x </a><a>y</a>" yields "x " and then "y".
       while ((dividerStartIndex = commandResult.indexOf( startTag, dividerEndIndex)) >= 0) {
          dividerStartIndex += startTag.length();
          // If the start tag ends the input, charAt throws and is ignored; the section then comes
          // out empty.
          try {
             if (Character.isWhitespace( commandResult.charAt( dividerStartIndex))) {
                dividerStartIndex++; //skip one whitespace character after the tag
             }
          }
          catch (IndexOutOfBoundsException ex) { } //no problem

          dividerEndIndex = commandResult.indexOf( endTag, dividerStartIndex);
          // A missing end tag makes the section run to the end of the input, and the next search
          // from there finds nothing, ending the loop.
          if (dividerEndIndex < 1) {
             dividerEndIndex = commandResult.length();
          }

          resultSet.add( commandResult.substring( dividerStartIndex, dividerEndIndex));
       }

       // The typed zero-length array makes toArray return a String[], which is empty when no start
       // tag occurs.
       String[] returnStringArray = new String[0];
       returnStringArray = (String[]) resultSet.toArray( returnStringArray);

       return returnStringArray;
    }

}
