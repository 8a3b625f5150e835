/*
 * Holds the details of one serviceable event and an ordered list of MMFru entries, then hands them
 * to an external logger as a command line. The constructor fixes the core identifiers, the setters
 * fill optional fields, and addFru/removeFru keep numFRUs equal to the list size. logError turns
 * every set field into a flag and value pair, skipping null strings and integers left at -1. It
 * then appends one argument per FRU, runs the command through MMRunProcess and waits for it. The
 * logger's stdout and stderr are kept for the getters, and the call returns the exit code, or 255
 * if anything throws.
 */
package com.ibm.esshmc.pa.util;

import java.util.Enumeration;
import java.util.Vector;

public class MMServiceEvent
{

    private String failingMTMS;
    private String loggingComponent;
    private String loggingFileName;
    private String src;
    /**
     * Recomputed from fruList.size() after each add or remove; it starts at 0 and is only ever set
     * to a size, so logError always sends -n.
     */
    private int numFRUs;
    private String callHome;
    private String customerNotify;
    private String timeStamp;
    private String eed;
    private String text;
    /**
     * -1 means unset, and logError then leaves out the -S flag; subSystemID below uses the same
     * rule for -B.
     */
    private int severity;
    private String partitionErrorCode;
    private String partitionID;
    private String partitionName;
    private String partitionHostName;
    private String partitionOSType;
    private int subSystemID;
    private Vector fruList;
    /**
     * Null until a logError call completes; each successful call replaces both this and stderr
     * with the logger's output.
     */
    private String stdout;
    private String stderr;

    /**
     * A non-null argument here becomes the -f, -l, -o, -s, -h or -c flag in logError; a null one
     * omits that flag. Every optional field starts unset, and the FRU list starts empty.
     */
    public MMServiceEvent(String failingMTMS, String loggingComponent, String loggingFileName, String src, String callHome, String customerNotify)
    {
        this.failingMTMS = failingMTMS;
        this.loggingComponent = loggingComponent;
        this.loggingFileName = loggingFileName;
        this.src = src;
        numFRUs = 0;
        this.callHome = callHome;
        this.customerNotify = customerNotify;
        timeStamp = null;
        eed = null;
        text = null;
        severity = -1;
        partitionErrorCode = null;
        partitionID = null;
        partitionName = null;
        partitionHostName = null;
        partitionOSType = null;
        subSystemID = -1;
        stdout = null;
        stderr = null;
        fruList = new Vector();
    }

    /**
     * Each setter only stores its value, which reaches the logger only if it is set before
     * logError runs.
     */
    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public void setEED(String eed)
    {
        this.eed = eed;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    public void setPartitionErrorCode(String partitionErrorCode)
    {
        this.partitionErrorCode = partitionErrorCode;
    }

    public void setPartitionID(String partitionID)
    {
        this.partitionID = partitionID;
    }

    public void setPartitionName(String partitionName)
    {
        this.partitionName = partitionName;
    }

    public void setPartitionHostName(String partitionHostName)
    {
        this.partitionHostName = partitionHostName;
    }

    public void setPartitionOSType(String partitionOSType)
    {
        this.partitionOSType = partitionOSType;
    }

    public void setSubSystemID(int subSystemID)
    {
        this.subSystemID = subSystemID;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public String getEED()
    {
        return eed;
    }

    public String getText()
    {
        return text;
    }

    public int getSeverity()
    {
        return severity;
    }

    public String getPartitionErrorCode()
    {
        return partitionErrorCode;
    }

    public String getPartitionID()
    {
        return partitionID;
    }

    public String getPartitionName()
    {
        return partitionName;
    }

    public String getPartitionHostName()
    {
        return partitionHostName;
    }

    public String getPartitionOSType()
    {
        return partitionOSType;
    }

    public int getSubSystemID()
    {
        return subSystemID;
    }

    public String getStdout()
    {
        return stdout;
    }

    public String getStderr()
    {
        return stderr;
    }

    /**
     * Inserts at position i and shifts later FRUs, so their argument order changes; Vector throws
     * if i is below 0 or above the current size.
     */
    public void addFru(int i, MMFru fru)
    {
        fruList.add(i, fru);
        numFRUs = fruList.size();
    }

    public void addFru(MMFru fru)
    {
        fruList.add(fru);
        numFRUs = fruList.size();
    }

    /**
     * Removes only the first element equal to fru; if none matches, the list and numFRUs stay the
     * same.
     */
    public void removeFru(MMFru fru)
    {
        fruList.remove(fru);
        numFRUs = fruList.size();
    }

    /**
     * Vector throws if i is not a current index, and numFRUs is then left unchanged.
     */
    public void removeFru(int i)
    {
        fruList.remove(i);
        numFRUs = fruList.size();
    }

    /**
     * Exceptions are printed and swallowed here rather than thrown, so callers can only tell a
     * failure to launch from the 255 result.
     */
    public int logError()
    {
        try
        {
            Vector vector = new Vector();
            String emptyString = new String();
            String userName = System.getProperty("user.name");
            // Non-root users run the logger through the command wrapper
            if (!userName.equals("root"))
                vector.add("/opt/esshmc/bin/mmhmccmd");
            // The logger path is always the first argument, or the second when the wrapper comes
            // before it, and all flags follow it.
            vector.add("/opt/esshmc/bin/rsMMServiceableEventLogger");
            if (failingMTMS != null)
            {
                vector.add("-f");
                vector.add(failingMTMS);
            }
            if (loggingComponent != null)
            {
                vector.add("-l");
                vector.add(loggingComponent);
            }
            if (loggingFileName != null)
            {
                vector.add("-o");
                vector.add(loggingFileName);
            }
            if (src != null)
            {
                vector.add("-s");
                vector.add(src);
            }
            if (numFRUs != -1)
            {
                vector.add("-n");
                vector.add((new Integer(numFRUs)).toString());
            }
            if (callHome != null)
            {
                vector.add("-h");
                vector.add(callHome);
            }
            if (customerNotify != null)
            {
                vector.add("-c");
                vector.add(customerNotify);
            }
            if (timeStamp != null)
            {
                vector.add("-T");
                vector.add(timeStamp);
            }
            if (eed != null)
            {
                vector.add("-E");
                vector.add(eed);
            }
            // For non-root callers the text is wrapped in literal double quotes, so "disk failed"
            // is sent as one element with the quotes in it. MMRunProcess trims each element, so
            // the quotes also keep any leading or trailing spaces of the text.
            if (text != null)
            {
                vector.add("-X");
                if (!userName.equals("root"))
                    vector.add((new StringBuffer()).append("\"").append(text).append("\"").toString());
                else
                    vector.add(text);
            }
            if (partitionErrorCode != null)
            {
                vector.add("-C");
                vector.add(partitionErrorCode);
            }
            if (severity != -1)
            {
                vector.add("-S");
                vector.add((new Integer(severity)).toString());
            }
            if (partitionID != null)
            {
                vector.add("-I");
                vector.add(partitionID);
            }
            if (partitionName != null)
            {
                vector.add("-N");
                vector.add(partitionName);
            }
            if (partitionHostName != null)
            {
                vector.add("-H");
                vector.add(partitionHostName);
            }
            if (partitionOSType != null)
            {
                vector.add("-O");
                vector.add(partitionOSType);
            }
            if (subSystemID != -1)
            {
                vector.add("-B");
                vector.add((new Integer(subSystemID)).toString());
            }
            // fruList is set in the constructor and never cleared, so this block always runs, and
            // FRU arguments come after every flag, in list order.
            if (fruList != null)
            {
                String fruArg;
                // The loop's update clause adds fruArg, so each FRU's argument is added after its
                // body has built it.
                for (Enumeration enumeration = fruList.elements(); enumeration.hasMoreElements(); vector.add(fruArg))
                {
                    MMFru fru = (MMFru)enumeration.nextElement();
                    String fruString = new String();
                    // Fields are joined with colons in a fixed order: class type, part number,
                    // priority, location code, CCIN, serial number, logic MTMS, power MTMS. For
                    // example, class type 3 with the other fields A to G gives 3:A:B:C:D:E:F:G,
                    // and a null field appears as the text null.
                    fruString = fruString + (new Integer(fru.getClassType())).toString();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getPartNumber();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getPriority();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getLocationCode();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getCCIN();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getSerialNumber();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getLogicControllingMTMS();
                    fruString = fruString + ":";
                    fruString = fruString + fru.getPowerControllingMTMS();
                    if (!userName.equals("root"))
                        fruArg = (new StringBuffer()).append("\"").append(fruString).append("\"").toString();
                    else
                        fruArg = fruString;
                }

            }
            // The Vector constructor makes MMRunProcess exec each element as its own argument
            // without a shell, and it skips elements that are not Strings.
            MMRunProcess mmruncommand = new MMRunProcess(vector);
            // run blocks until the logger exits and throws if it cannot start; its returned code
            // is the same value that getReturnCode reads next.
            mmruncommand.run();
            int returnCode = mmruncommand.getReturnCode();
            stdout = mmruncommand.getStdout();
            stderr = mmruncommand.getStderr();
            return returnCode;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached only after an exception; stdout and stderr then keep whatever the last
        // successful call left, or null.
        return 255;
    }
}
