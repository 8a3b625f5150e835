package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.pa.util.MMServiceEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SfmUtils {

    public static final String TRACE_MASKT = "ESFFSFMT";
    public static final String TRACE_MASKF = "ESFFSFMF";
    public static final String TRACE_MASKD = "ESFFSFMD";
    
    //trace module identifier
    protected static final String traceId = TRACE_MASKT;    
    static final String DEFAULT_LOGFILE = "sfg.log";
    static final String LOG_PATH = "/var/esshmc/log/";    
    static final int MAX_LOG_FILE_SIZE = 500*1024;        //Max size of a log file before it gets cleared
    static final int dirSeparator = '/';    
    static final int logExpireDate = -30;                //Log files older than this number of days will be deleted
    
    protected static String getTracePrefix() {
        String str = "";
        try {
           // Throwing away a new Exception is how the caller's method name and line number are
           // found. It depends on getTracePrefix being called directly from a public wrapper,
           // never through a further helper.
           StackTraceElement[] elements = new Exception().getStackTrace();
           if (elements.length > 1) {
               // Index 2 is the caller of trace() or traceStack(), since 0 is this method and 1 is
               // the wrapper. The length check allows index 1 but not 2, so a depth of exactly 2
               // throws, and the catch turns that into an empty prefix.
               str = elements[2].getMethodName() + "(" + elements[2].getLineNumber() + ") : ";
           }
        } catch (Exception e) {
           str = "";
        }       
        return str;
    }
    
    protected static String getStackTraceString(Exception ex) {
        StackTraceElement[] elements = ex.getStackTrace();
        String str = "** Exception " + ex.getClass().getName() + " : " + ex.getMessage() + "\n";
        for(int k=0; k<elements.length; k++) {
            str = str + "**   " + elements[k].toString() + "\n";
        }
        return str;
    }
    
    /**
     * This is a high level function to record stack trace of an exception.
     * It calls getTracePrefix() and getStackTraceString() and traceLine(). 
     */
    public static void traceStack(Exception ex) {
        String prefix = getTracePrefix();
        String s = getStackTraceString(ex);
        traceLine(prefix + s);
    }    

    /**
     * This is a high level function to record stack trace of an exception in 
     * the given log file.
     * It calls getTracePrefix() and getStackTraceString() and traceLine(). 
     */
    public static void traceStack(String fileName, Exception ex) {
        String prefix = getTracePrefix();
        String s = getStackTraceString(ex);
        traceLine(fileName, prefix + s);
    }    
    
    /**
     * This is a high level function to record trace line.
     * It calls getTracePrefix() and traceLine(). 
     * Use this wrapper for the normal traces 
     */
    public static synchronized void trace(String lineToTrace) {
        String prefix = getTracePrefix();
        traceLine(prefix + lineToTrace);         
    }     

    /**
     * This is a high level function to record given trace line in the given log file.
     * It calls getTracePrefix() and traceLine(). 
     * Use this wrapper for the normal traces 
     */
    public static synchronized void trace(String fileName, String lineToTrace) {
        String prefix = getTracePrefix();
        traceLine(fileName, prefix + lineToTrace);         
    }     
    
    /**
     * Records a trace line in the default log file.
     */
    protected static synchronized void traceLine(String lineToTrace) {
        traceLine(DEFAULT_LOGFILE, lineToTrace);
    }
 
    /**
     * Records a time-stamped trace line in the given log file under LOG_PATH.
     * Lines for the default log file are also sent to the Trace class.
     */
    protected static synchronized void traceLine(String fileName, String lineToTrace) {
       // cl is unused; the timestamp comes from theCal.
       Calendar cl = Calendar.getInstance();
       if (lineToTrace == null) {
          lineToTrace = "null";
       }
       
       //-- Output both to the local flat file and also to Trace class for traditional log files
       if (Trace.LEVEL >= 1 && fileName.equals(DEFAULT_LOGFILE)) {
           Trace.trace(traceId, lineToTrace);
       }            

       Calendar theCal = Calendar.getInstance();
       DateFormat theDF = DateFormat.getDateTimeInstance();  
       String theTimeDate = theDF.format(theCal.getTime());
       String newLine = theTimeDate + " : " + lineToTrace;          
       try {
           File theFile = new File(LOG_PATH + fileName);
           if (theFile.exists()) {
               //--- Automatically clear file if > MAX_LOG_FILE_SIZE
               if (theFile.length() > MAX_LOG_FILE_SIZE) {
                  theFile.delete();
                  // touch, chmod and chown each run to their end before the FileWriter below
                  // opens the file.
                  runCommand("/usr/bin/touch " + LOG_PATH + fileName);
                  runCommand("/bin/chmod 666 " + LOG_PATH + fileName);                        
                  runCommand("/bin/chown ccfw:ccfw " + LOG_PATH + fileName);                        
               }
           } else {
               //-- Create file and set file permission
               runCommand("/usr/bin/touch " + LOG_PATH + fileName);
               runCommand("/bin/chmod 666 " + LOG_PATH + fileName);                        
               runCommand("/bin/chown ccfw:ccfw " + LOG_PATH + fileName);                        
           }
           // The writer is opened in append mode and closed on every line, also when write
           // throws; the IOException is dropped by the catch below.
           BufferedWriter out = new BufferedWriter(new FileWriter(LOG_PATH + fileName,true));
           try {
               out.write(newLine + "\n");
           } finally {
               out.close();
           }
       } catch (IOException e) {
           //-- Write failures are ignored
       }
    }    

    private static void runCommand(String cmd) throws IOException {
        Process p = Runtime.getRuntime().exec(cmd);
        try {
            p.waitFor();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } finally {
            p.getInputStream().close();
            p.getOutputStream().close();
            p.getErrorStream().close();
        }
    }

    //-- Only file names matching this filter and is older than logExpireDate will be deleted 
    public static class LogFileFilter implements FileFilter{    
        String prefix;
        public LogFileFilter(String prefix) {
            // The dot is added so that "sfg.log" matches "sfg.log.20240101.120000" but not
            // "sfg.logX...". The rest of the name must parse with the pattern used by saveLogFile.
            this.prefix = prefix + ".";
        }
        public boolean accept(File pathname) {    //This will be called to filter for matching log files
              boolean accepted = false;
              try {
                 Calendar tEntryCal = Calendar.getInstance();
                 // The cutoff is now minus 30 days, recomputed on every call to accept.
                 tEntryCal.add(Calendar.DATE, logExpireDate);
                 Date logDate = tEntryCal.getTime();
                 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss");                
                 String nameToMatch = pathname.getName();
                 if (nameToMatch.indexOf(prefix)==0) {
                    // SimpleDateFormat.parse reads only a leading date, so any trailing text after
                    // it is ignored. A name that does not parse throws, which lands in the catch
                    // and leaves the file kept.
                    Date tDate = sdf.parse(nameToMatch.substring(prefix.length()));
                    if (tDate!=null) {
                        if (logDate.after(tDate)) {    //File is older than expiry date
                           accepted = true;
                        }
                    }
                 }
              } catch (Exception e) {
                 SfmUtils.trace("(This is not error) : " + e.getMessage());
              }
              return accepted;
            }
        }
    
    /**
     * Deletes log files older than logExpireDate in the given path
     * @param fileName specifies the file name with full path
     */
    protected static void deleteObsoleteFiles(String fileName) {
       try {
          File theFile = new File(fileName);
          String theDir = theFile.getParent();
          String fileNameWithoutPath = theFile.getName();
          LogFileFilter theFilter = new LogFileFilter(fileNameWithoutPath);                //Pass base file name of the log file
          File theDirectory = new File(theDir);
          // listFiles returns null if the directory does not exist. The loop would then throw, and
          // the catch below only traces it.
          File[] matchingFiles = theDirectory.listFiles(theFilter);    
          for (int i=0; i<matchingFiles.length; i++) {
             String fName = matchingFiles[i].getName();
             boolean ok = matchingFiles[i].delete();
             if (ok) {
                trace("Deleted old file " + fName);
             } else {
                trace("Failed to delete old file " + fName);                    
             }
          }        
       } catch (Exception e) {
          trace("(This is not error) : " + e.getMessage());
       }
    }
    
    /**
     * This procedure should be called to rename current log file with date-time stamp appended. 
     * Deletes log files older than logExpireDate in the given path
     * @param fileName specifies the file name with full path
     * 
     */
    public static void saveLogFile(String fileName) {
       Calendar cl = Calendar.getInstance();
       SimpleDateFormat sdf1 = new SimpleDateFormat(".yyyyMMdd.HHmmss");
       String timeDate = sdf1.format(cl.getTime());    
       //Remove expired copies first
       deleteObsoleteFiles(fileName);
       File current = new File(fileName);          //Current log file
       File renamed = new File(fileName + timeDate);
       try {
            // renameTo reports failure by returning false rather than throwing, and that result is
            // ignored. A failed rename leaves the current log in place.
            current.renameTo(renamed);
       } catch (Exception ex) {
       }
    }
    
    static boolean validateFloat(String num) {
        boolean isFloat = true;
        try {
            // Trim before parsing, so surrounding spaces are accepted. A null input throws inside
            // the try and yields false.
            Float.parseFloat(num.trim());
        } catch (Exception ex) {
            isFloat = false;
        }
        return isFloat;
    }

    static boolean validateInteger(String num) {
        if (num == null || num.trim().length() == 0) {    //Empty is not allowed
            return false;
        }
        // The emptiness check is made on the trimmed text, so a string of spaces is rejected.
        // Signs and decimal points are rejected, and Character.isDigit also accepts
        // non-ASCII digits.
        num = num.trim();
        for (int i = 0; i < num.length(); i++) {
            if (Character.isDigit(num.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    static boolean validateIntegerArray(String[] nums) {
        if (nums == null || nums.length == 0) {
            return false;
        }
        for (int i = 0; i < nums.length; i++) {
            if (validateInteger(nums[i]) == false) {
                return false;
            }
        }
        return true;
    }
    
    static boolean isInIntArrays(int i, int[] iArray) {
        if (iArray == null) {
            return false;
        }
        for (int j=0; j<iArray.length; j++) {
           if (iArray[j] == i) {
              return true;
           }
        }
        return false;
    }    

    static boolean isInStringArrays(String s, String[] sArray) {
        if (sArray == null) {
            return false;
        }
        for (int j=0; j<sArray.length; j++) {
           // A null element in sArray throws NullPointerException here. A null s simply never
           // matches.
           if (sArray[j].equalsIgnoreCase(s)) {
              return true;
           }
        }
        return false;
    }
    
    //Returns -1 if Cancel is selected
    static int showSelectionDlg(GUIProxy guiProxy, String msg, String[] options) throws PanelDisplayException {
        int ret = -1;
        // The dialog's answer is the chosen option text, mapped back to its index. If options
        // contains duplicates, the first equal index wins.
        String[] selection = guiProxy.showSelectionDlg(msg, options, null, false);
        // A null result, an empty result, or more than one result all count as Cancel and return
        // -1.
        if (selection != null && selection.length == 1 && selection[0] != null) {
            for (int i=0; i<options.length; i++) {
                if (selection[0].equals(options[i])) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }
    
    //+++ Logs a service event; returns true if logError() returned 0
    //
    public static boolean logServiceEvent(String appErrorCode, String msgCode, String msgText, String msgVar, 
                                          boolean isAttended, boolean isCallHome, MMFru fru) {
        // Attended and call-home flags are passed as "Yes" or "No" strings, not booleans.
        MMServiceEvent serviceEvent = new MMServiceEvent(appErrorCode,
                                                    "Microcode-rs-hmc_sff",
                                                    msgCode,
                                                    msgText,
                                                    isAttended ? "Yes" : "No",            //eventAttended
                                                    isCallHome ? "Yes" : "No");            //eventCallHome
        serviceEvent.setText(msgVar);
        if (fru != null) {
            serviceEvent.addFru(fru);
        }
        
        trace("calling MMServiceEvent.logError()...");
        // The process output is traced whatever the return code, so failures can be diagnosed from
        // the log.
        int rc = serviceEvent.logError();
        trace("the return code is " + rc);
        trace("stdout = " + serviceEvent.getStdout());
        trace("stderr = " + serviceEvent.getStderr());
        if (rc != 0) {
            return false;
        }
        return true;
    }
    
} //-- End of class
