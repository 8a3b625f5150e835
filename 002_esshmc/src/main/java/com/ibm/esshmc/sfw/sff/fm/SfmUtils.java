/*
 * Writes timestamped trace lines to per-name log files under a fixed directory. Each line is also
 * echoed to standard output and, for the default log at trace level 1 or higher, to the shared
 * Trace facility. The public trace methods prepend the caller's method name and line number, taken
 * from the current stack, then pass the text to traceLine. traceLine resets a log larger than the
 * size cap, creates missing logs through external commands, and then appends. saveLogFile rotates
 * a log by renaming it with a date-time suffix, after deleting rotated copies older than the
 * expiry window found by LogFileFilter. The remaining helpers validate numeric strings, test array
 * membership and map a dialog selection back to its index.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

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
	/**
	 * Of these three masks, only TRACE_MASKT is used here, as traceId.
	 */
	static public final String  TRACE_MASKT= "ESFFSFMT";
	static public final String  TRACE_MASKF= "ESFFSFMF";
	static public final String  TRACE_MASKD= "ESFFSFMD";

	/**
	 * Identifier passed to Trace.trace for lines written to the default log.
	 */
	protected static final String traceId = TRACE_MASKT;
  final static String DEFAULT_LOGFILE = "sfg.log";
  final static String LOG_PATH = "/var/esshmc/log/";
  /**
   * 500 * 1024 = 512000 bytes; a log bigger than this is deleted and recreated before the next
   * line is appended.
   */
  final static int MAX_LOG_FILE_SIZE = 500 * 1024;
  final static int dirSeparator = '/';
  /**
   * Negative day offset added to today in LogFileFilter, so rotated copies stamped more than 14
   * days ago count as obsolete.
   */
  final static int logExpireDate = -14;
  
  /**
   * Builds a "method(line) : " prefix from stack frame 2. Frame 0 is this method, frame 1 is the
   * trace method that called it, and frame 2 is that method's caller. Any exception yields an
   * empty prefix.
   */
  protected static String getTracePrefix() {
    String prefix = "";

    try {
      Exception e = new Exception();
      StackTraceElement[] stackTrace = e.getStackTrace();
      if (stackTrace.length > 1)
      prefix = stackTrace[2].getMethodName()+"(" + stackTrace[2].getLineNumber()+") : ";
    }
    catch (Exception e) {
      prefix = "";
    }
    return prefix;
  }
  
  /**
   * Renders the exception class and message, then each stack frame on its own "**"-indented line,
   * each ending in a newline.
   */
  protected static String getStackTraceString(Exception e) {
    StackTraceElement[] stackTrace = e.getStackTrace();
    String traceString = "** Exception "+e.getClass().getName()+" : "+e.getMessage()+"\n";
    for (int i=0; i<stackTrace.length; i++) {
      traceString=traceString+"**   "+stackTrace[i].toString()+"\n";
    }
    return traceString;
  }  
  
  public static void traceStack(Exception e) {
    String prefix = getTracePrefix();
    traceLine(prefix+getStackTraceString(e));

  }
  
  /**
   * Same as the one-argument form, but written to the named file under LOG_PATH instead of the
   * default log.
   */
  public static void traceStack(String fileName, Exception e) {
    String prefix = getTracePrefix();
    traceLine(fileName, prefix+getStackTraceString(e));
  }

  public static synchronized void trace(String str) {
    String prefix = getTracePrefix();
    traceLine(prefix+str);
  }
  
  public static synchronized void trace(String fileName, String str) {
    String prefix = getTracePrefix();
    traceLine(fileName, prefix+str);
  }
  
  protected static synchronized void traceLine(String str) {
	  traceLine(DEFAULT_LOGFILE, str);
  }

  /**
   * fileName is relative to LOG_PATH. The text is always printed to stdout first. An IOException
   * while creating or writing the file is ignored, so a failed write loses only that line.
   */
  protected static synchronized void traceLine(String fileName, String str) {
 	  System.out.println(str);

	  Calendar calender = Calendar.getInstance();
	  
	  // Normalizes null before it is handed to Trace.trace and concatenated.
	  if(str == null) {
		  str = "null";
	  }

	  // Only the default log is mirrored into Trace, and only at level 1 or above.
	  if(Trace.LEVEL >= 1 && fileName.equals(DEFAULT_LOGFILE)) {
		  Trace.trace(traceId,str);
	  }

	  calender = Calendar.getInstance();
	  DateFormat df = DateFormat.getDateTimeInstance();
	  // The timestamp uses the default locale's date-time format.
	  String traceLine = df.format(calender.getTime())+" : "+str;

	  try {
		  File log = new File(LOG_PATH + fileName);
		  if(log.exists()) {
			  // An oversized log is deleted, not rotated, so its earlier contents are gone before
			  // the new line is written.
			  if(log.length() > MAX_LOG_FILE_SIZE) {
				  log.delete();
				  // touch, chmod and chown run as separate processes, each waited for before
				  // the append below.
				  runCommand("/usr/bin/touch "+LOG_PATH + fileName);
				  runCommand("/bin/chmod 666 "+LOG_PATH + fileName);
				  runCommand("/bin/chown ccfw:ccfw "+LOG_PATH + fileName);
			  }
		  } else {
			  // A missing log is created, made writable by all and given a new owner by external
			  // commands, which finish before the FileWriter below opens it.
			  runCommand("/usr/bin/touch "+LOG_PATH + fileName);
			  runCommand("/bin/chmod 666 "+LOG_PATH + fileName);
			  runCommand("/bin/chown ccfw:ccfw "+LOG_PATH + fileName);
		  }
		  // The true argument opens in append mode; the writer is closed in finally even if the
		  // write throws.
		  BufferedWriter writer = new BufferedWriter(new FileWriter(LOG_PATH + fileName,true));
		  try {
			  writer.write(traceLine+"\n");
		  } finally {
			  writer.close();
		  }
	  } catch(IOException ioe) {
	  }
  }

  /**
   * Runtime.exec splits cmd on whitespace with no shell, and waitFor blocks until the process
   * exits. An interrupt is re-asserted on the current thread rather than thrown, and the three
   * process streams are closed in every case.
   */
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

  /**
   * Accepts files named "<prefix>.yyyyMMdd.HHmmss" whose timestamp is earlier than now minus 14
   * days. Other names, and suffixes that fail to parse, are rejected.
   */
  public static class LogFileFilter implements FileFilter {
    String prefix;
    
    public LogFileFilter(String prefixStr) {
      // The trailing dot makes the filter match only rotated copies such as "sfg.log.<stamp>",
      // never the live "sfg.log" itself.
      prefix = prefixStr+".";
    }
    public boolean accept(File file) {
      Date obsoleteDate = null;
      Date fileDate =null;
      boolean ret = false;
      try {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, logExpireDate);
        obsoleteDate = cal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd.HHmmss");
        String fileName = file.getName();
        if (fileName.indexOf(prefix)==0) {
          String dateStr = fileName.substring(prefix.length());
          // SimpleDateFormat.parse ignores trailing text after a match. Text it cannot parse
          // throws, and the catch below leaves ret false.
          fileDate =  dateFormat.parse(dateStr);
          if ((fileDate != null) && (obsoleteDate.after(fileDate) ==true)) {
            ret = true;
          }
        }
      }catch (Exception e) {
        trace("(This is not error) : "+e.getMessage());
      }
      return ret;
    }
  }

  /**
   * Finds the rotated copies of logFileName in its directory that LogFileFilter deems obsolete and
   * deletes each one, tracing the outcome. A path with no parent, or a directory that cannot be
   * listed, raises an exception that is only traced.
   */
  protected static  void deleteObsoleteFiles(String logFileName) {
    try {
      File f = new File(logFileName);
      String dir = f.getParent();
      String prefix =f.getName();
      FileFilter filter = new LogFileFilter(prefix);
      File file = new File(dir);
      File[] list = file.listFiles(filter);
      for (int i=0;i< list.length;i++){
        String fname = list[i].getName();
        if (list[i].delete() ==true) {
          trace("Deleted old file "+fname);
        } else {
          trace("Failed to delete old file "+fname);
        }
      }
    } catch (Exception e) {
      trace("(This is not error) : "+e.getMessage());
    }
  }
  
  /**
   * Prunes obsolete rotated copies first, then renames the live log to "<name>.yyyyMMdd.HHmmss"
   * using the current time. The renamed copy becomes eligible for pruning by a later call once it
   * is 14 days old.
   */
  public static void saveLogFile( String logFileName) {
  	Calendar calender = Calendar.getInstance();
  	SimpleDateFormat df = new SimpleDateFormat(".yyyyMMdd.HHmmss");
  	String suffix = df.format(calender.getTime());
  	deleteObsoleteFiles(logFileName);
 		File log = new File(logFileName);
 		File newLog = new File(logFileName+suffix);
 		try {
 			log.renameTo(newLog);
 		} catch(Exception e) {
 		}
  }

	
	/**
	 * True when Float.parseFloat accepts the trimmed text; a null str makes trim throw, which also
	 * gives false.
	 */
	static boolean validateFloat(String str) {
		boolean ret = true;
		try {
			Float.parseFloat(str.trim());
		}catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * Digits only after trimming, so signs, decimals and whitespace-only input give false; no
	 * range check, so overflowing values still pass.
	 */
	static boolean validateInteger(String str) {
	
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		str=str.trim();
		for (int i=0;i<str.length();i++) {
			char ch = str.charAt(i);
			if (Character.isDigit(ch) == false) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * False for a null or empty array; otherwise true only when every element passes
	 * validateInteger.
	 */
	static boolean validateIntegerArray(String[] str) {
		
		if (str == null || str.length == 0) {
		return false;
		}
		for (int j = 0;j<str.length;j++) {
			if (validateInteger(str[j]) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Linear search; a null array gives false.
	 */
	static boolean isInIntArrays(int val, int[] number) {
		
		if (number == null) {
			return false;
		}
		for (int i=0;i<number.length;i++) {
			if (number[i] == val) return true;
		}
		return false;
	}
	
	/**
	 * Calls equals on each element, so a null element throws NullPointerException, while a null
	 * str matches no non-null element.
	 */
	static boolean isInStringArrays(String str, String[] availArray) {
		
		if (availArray == null) {
			return false;
		}
		for (int i=0;i<availArray.length;i++) {
			if (availArray[i].equals(str)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the index in numbers of the single answer from the dialog. It returns -1 when the
	 * dialog returns null, not exactly one answer, a null answer, or text not in the list. With
	 * duplicate entries, the first match wins.
	 */
	static int showSelectionDlg(GUIProxy gui, String title, String[] numbers) throws PanelDisplayException {
		
		String[] answers = gui.showSelectionDlg(title, numbers,null,false);

		if (answers == null || answers.length != 1 || answers[0] == null) {
			return -1;
		}
		
		for (int i = 0;i<numbers.length;i++) {
			if (answers[0].equals(numbers[i])) {
				return i;
			}
		}
		
		return -1;
	}
}
