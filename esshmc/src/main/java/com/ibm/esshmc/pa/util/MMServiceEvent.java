package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.util.Enumeration;
import java.util.Vector;

/**
* MMServiceEvent will spawn rsMMServiceableEventLogger.
* Other Service and Support classes pass in all of the
* required variables and then when logError method is called
* this class calls stand alone C program rsMMServiceableEventLogger.
* All error checking needed for this is done in the calling class
* methods.  The Service and Support classes should not put incorrect
* values in the variables since this class does not check for it.
*/

public class MMServiceEvent {
    private String failingMTMS;
    private String loggingComponent;
    private String loggingFileName;
    private String src;
    private int numFRUs;
    private String callHome;
    private String customerNotify;
    private String timeStamp;
    private String eed;
    private String text;
    private int severity;
    private String partitionErrorCode;
    private String partitionID;
    private String partitionName;
    private String partitionHostName;
    private String partitionOSType;
    private int subSystemID;
    private int subSystemLogID;
    private boolean logToOtherHMC;
    private boolean synchronous;
    private boolean useLogToOtherHMC;
    private boolean useSynchronous;
    private Vector fruList;
    private String stdout;
    private String stderr;

    // Tracing Fields
    private static final String TRACE_MASKT = "EPAMMSET";
    private static final String TRACE_MASKF = "EPAMMSEF";
    private static final String TRACE_MASKD = "EPAMMSED";

    // Constructor
    /**
      * Constructor to set required values.
      */
    public MMServiceEvent(String failingMTMS,
                          String loggingComponent,
                          String loggingFileName,
                          String src,
                          String callHomeString,
                          String customerNotifyString) {
        this.failingMTMS = failingMTMS;
        this.loggingComponent = loggingComponent;
        this.loggingFileName = loggingFileName;
        this.src = src;
        // numFRUs is kept equal to the size of fruList by every add and remove method.
        this.numFRUs = 0;
        this.callHome = callHomeString;
        this.customerNotify = customerNotifyString;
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
        subSystemLogID = -1;
        // logToOtherHMC and synchronous are passed to the logger only after their setters have
        // been called, which set the matching use flag.
        logToOtherHMC = true;
        synchronous = false;
        useLogToOtherHMC = false;
        useSynchronous = false;
        stdout = null;
        stderr = null;
        fruList = new Vector();

    }
    // Setter Methods
    /**
      * Set the time stamp.
      */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
      * Set the eed.
      */
    public void setEED(String eed) {
        this.eed = eed;
    }
    /**
      * Set the text.
      */
    public void setText(String text) {
        this.text = text;
    }
    /**
      * Set the severity
      */
    public void setSeverity(int severity) {
        this.severity = severity;
    }
    /**
      * Set the partition error code
      */
    public void setPartitionErrorCode(String partitionErrorCode) {
        this.partitionErrorCode = partitionErrorCode;
    }
    /**
      * Set the partition id
      */
    public void setPartitionID(String partitionID) {
        this.partitionID = partitionID;
    }
    /**
      * Set the partition name
      */
    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }
    /**
      * Set the partition host name
      */
    public void setPartitionHostName(String partitionHostName) {
        this.partitionHostName = partitionHostName;
    }
    /**
      * Set the partition OS Type
      */
    public void setPartitionOSType(String partitionOSType) {
        this.partitionOSType = partitionOSType;
    }
    /**
      * Set the sub system id type.
      */
    public void setSubSystemID(int subSystemID) {
        this.subSystemID = subSystemID;
    }
    /**
      * Set the sub system log id.
      */
    public void setSubSystemLogID(int subSystemLogID) {
        this.subSystemLogID = subSystemLogID;
    }
    /**
      * Set the flag to log to other hmc.
      */
    public void setLogToOtherHMC(boolean logToOtherHMC) {
        this.logToOtherHMC = logToOtherHMC;
        // This marks the flag as explicitly set, so logError includes it in the command.
        useLogToOtherHMC = true;
    }
    /**
      * Set the flag to be synchronous.
      */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        // This marks the flag as explicitly set, so logError includes it in the command.
        useSynchronous = true;
    }

    // Getter Methods
    /**
      * Get the time stamp field.
      */
    public String getTimeStamp() {
        return timeStamp;
    }
    /**
      * Get the EED (error event data).
      */
    public String getEED() {
        return eed;
    }
    /**
      * Get the text
      */
    public String getText() {
        return text;
    }
    /**
      * Get the severity
      */
    public int getSeverity() {
        return severity;
    }
    /**
      * Get the partition error code.
      */
    public String getPartitionErrorCode() {
        return partitionErrorCode;
    }
    /**
      * Get the partition id.
      */
    public String getPartitionID() {
        return partitionID;
    }
    /**
      * Get the partition name.
      */
    public String getPartitionName() {
        return partitionName;
    }
    /**
      * Get the partition host name.
      */
    public String getPartitionHostName() {
        return partitionHostName;
    }
    /**
      * Get the partition os type.
      */
    public String getPartitionOSType() {
        return partitionOSType;
    }

    /**
      * Get the sub system id.
      */
    public int getSubSystemID() {
        return subSystemID;
    }
    /**
      * Get the sub system log id.
      */
    public int getSubSystemLogID() {
        return subSystemLogID;
    }
    /**
      * Get the flag to log to other hmc.
      */
    public boolean getLogToOtherHMC() {
        return logToOtherHMC;
    }
    /**
      * Get the flag to be syncronous.
      */
    public boolean getSynchronous() {
        return synchronous;
    }
    /**
      * Get the stdout from the process
      */
    public String getStdout(){
        return stdout;
    }
    /**
      * Get the stderr from the process
      */
    public String getStderr(){
        return stderr;
    }
    /**
      * Add an Fru to the vector at a
      * specific location.
      */
    public void addFru(int index, MMFru myFru){
        fruList.add(index, myFru);
        numFRUs = fruList.size();
    }
    /**
      * Add an Fru to the end of the vector.
      */
    public void addFru(MMFru myFru){
        fruList.add(myFru);
        numFRUs = fruList.size();
    }
    /**
      * Remove an Fru from the vector.
      */
    public void removeFru(MMFru myFru){
        fruList.remove(myFru);
        numFRUs = fruList.size();
    }
    /**
      * Remove an Fru from the vector.
      */
    public void removeFru(int index){
        fruList.remove(index);
        numFRUs = fruList.size();
    }

    /**
      * Gather up all of the values and call stand alone c program
      * to actually log the error.
      */
    public int logError(){

        // 255 is returned if an exception stops the command from running.
        int returnCode = 255;
        try {
            // Form the command string to be run by MMRunProcess

            // Create a vector for the command and args
            Vector commandVector = new Vector();

            // Get the user we are running as
            String userString = new String();
            // When not running as root, the logger is started through mmhmccmd, and free-text
            // arguments are wrapped in quotes for that path.
            userString = System.getProperty("user.name");

            // If the current user is not root, we need to start this program as root
            if (!userString.equals("root")) {
                // Add mmhmccmd as the first item in the command
                commandVector.add("/opt/esshmc/bin/mmhmccmd");
            }
            // Add the actual command to be run
            commandVector.add("/opt/esshmc/bin/rsMMServiceableEventLogger");

            // Add the failing mtms
            if (this.failingMTMS != null) {
                commandVector.add("-f");
                commandVector.add(this.failingMTMS);
            }

            // Add the logging comp
            if (this.loggingComponent != null) {
                commandVector.add("-l");
                commandVector.add(this.loggingComponent);
            }

            // Add the logging file name
            if (this.loggingFileName != null) {
                commandVector.add("-o");
                commandVector.add(this.loggingFileName);
            }

            // Add the src
            if (this.src != null) {
                commandVector.add("-s");
                commandVector.add(this.src);
            }

            // Add the number of frus
            if (this.numFRUs != -1) {
                // numFRUs is never -1, so the -n option is always sent, even when it is 0.
                commandVector.add("-n");
                commandVector.add(new Integer(this.numFRUs).toString());
            }

            // Add the call home
            if (this.callHome != null) {
                commandVector.add("-h");
                commandVector.add(this.callHome);
            }

            // Add the customer notify
            if (this.customerNotify != null) {
                commandVector.add("-c");
                commandVector.add(this.customerNotify);
            }

            // Add the time stamp
            if (this.timeStamp != null) {
                commandVector.add("-T");
                commandVector.add(this.timeStamp);
            }

            // Add the EED
            if (this.eed != null) {
                commandVector.add("-E");
                commandVector.add(this.eed);
            }

            // Add the text
            if (this.text != null) {
                commandVector.add("-X");
                if (!userString.equals("root")) {
                    // Quote the text when running through mmhmccmd
                    commandVector.add("\"" + this.text + "\"");
                }
                else {
                    commandVector.add(this.text);
                }
            }

            // Add partition error code
            if (this.partitionErrorCode != null) {
                commandVector.add("-C");
                commandVector.add(this.partitionErrorCode);
            }

            // Add the severity
            if (this.severity != -1) {
                commandVector.add("-S");
                commandVector.add(new Integer(this.severity).toString());
            }

            // Add the partition id
            if (this.partitionID != null) {
                commandVector.add("-I");
                commandVector.add(this.partitionID);
            }

            // Add the partition name
            if (this.partitionName != null) {
                commandVector.add("-N");
                commandVector.add(this.partitionName);
            }

            // Add the partition host name
            if (this.partitionHostName != null) {
                commandVector.add("-H");
                commandVector.add(this.partitionHostName);
            }

            // Add the partition os type
            if (this.partitionOSType != null) {
                commandVector.add("-O");
                commandVector.add(this.partitionOSType);
            }

            // Add sub system id
            if (this.subSystemID != -1) {
                commandVector.add("-B");
                commandVector.add(new Integer(this.subSystemID).toString());
            }

            // Add sub system log id
            if (this.subSystemLogID != -1) {
                // The subsystem log id -L option is added three times here, and the
                // log-to-other-HMC flag below also uses -L.
                commandVector.add("-L");
                commandVector.add(new Integer(this.subSystemLogID).toString());
            }

            // Add sub system log id
            if (this.subSystemLogID != -1) {
                commandVector.add("-L");
                commandVector.add(new Integer(this.subSystemLogID).toString());
            }

            // Add sub system log id
            if (this.subSystemLogID != -1) {
                commandVector.add("-L");
                commandVector.add(new Integer(this.subSystemLogID).toString());
            }

            // Add log to other hmc
            if (this.useLogToOtherHMC) {
                commandVector.add("-L");
                if ( !this.logToOtherHMC) {
                    commandVector.add("0");
                }
                else {
                    commandVector.add("1");
                }
            }

            // Add synchronous
            if (this.useSynchronous) {
                commandVector.add("-Y");
                if ( !this.synchronous) {
                    commandVector.add("0");
                }
                else {
                    commandVector.add("1");
                }
            }


            // Get each Fru and format that part
            if (this.fruList != null) {
                // Iterate through the Frus
                Enumeration fruEnum = this.fruList.elements();
                while (fruEnum.hasMoreElements()) {
                    // Get the Fru
                    MMFru myFru = (MMFru)fruEnum.nextElement();

                    // Create a fru string
                    String fruString = new String();

                    // Add the attributes separated by a :
                    fruString += new Integer(myFru.getClassType()).toString() + ":";
                    fruString += myFru.getPartNumber() + ":";
                    fruString += myFru.getPriority() + ":";
                    fruString += myFru.getLocationCode() + ":";
                    fruString += myFru.getCCIN() + ":";
                    fruString += myFru.getSerialNumber() + ":";
                    fruString += myFru.getLogicControllingMTMS() + ":";
                    fruString += myFru.getPowerControllingMTMS();

                    // Only Quote if not root!
                    if (!userString.equals("root")) {
                        commandVector.add("\"" + fruString + "\"");
                    }
                    else {
                        commandVector.add(fruString);
                    }
                }
            }

            // Create the MMRunProcess Object, run, and when finished get stdout stderr and status
            MMRunProcess process = new MMRunProcess(commandVector);
            // Exceptions thrown by run are caught below, leaving returnCode at 255 and stdout and
            // stderr unchanged.
            process.run();
            returnCode = process.getReturnCode();
            stdout = process.getStdout();
            stderr = process.getStderr();

            // Return the return code
            return returnCode;
        }
        catch (Exception e) {
            // Trace the exception
            Trace.trace(TRACE_MASKD, "Exception caught");
            Trace.trace(TRACE_MASKD, e);
        }
        return returnCode;
    }
}
