package com.ibm.esshmc.sfw.cda.common;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class CdaProtocolTrace extends CdaTrace 
{

    
    private static String mLogFileName = "/var/esshmc/log/cdaTraceLog";
	private static String mTraceFileName = "/var/esshmc/log/cdaProtocolTrace";
	private static String mTraceFileBackup = "/var/esshmc/log/cdaProtocolTraceBkp";
	private static String mOldTraceFileBackup = "/var/esshmc/log/cdaProtocolTraceOld";
    private static final int FILE_SIZE = 750000;
    private static final int LOG_FILE_SIZE = 750000;

    public static boolean log = false;
    public static boolean debug = false;
    public static boolean filewrite = true;
    
    private static Calendar timeRightNow = Calendar.getInstance();
    
    /* for root detection */
    private static String WHOAMI_COMMAND = "whoami";
    private static String ROOT_USER = "root";
	
   	/** 
   	 * the position and value in the trace id that mark a debug trace 
   	 */
   	private static final int POSITION_OF_DEBUG_FLAG = 7;
   	private static final char DEBUG_FLAG = 'D';
   	
   	private static final String WRITE_DEBUG_OUTPUT_TOKEN = "/var/esshmc/log/cdaWriteDebug";

    private static final int FILE_COUNT = 2;
    private static final int LIMIT_FOR_LEADING_ZERO = 10;  
    /**
     * the time in minutes taken to determine if the file should be backed up
     */
    private static final int TIME_LIMIT_FOR_BACKUP = 15;
    
    private static FileHandler fh = null;
    private static Logger logger = null;
    
    private static FileWriter fw = null;
    private static File file = null;
    
   	/** 
   	 * flag to indicate that debug traces should be written 
   	 */
   	private static boolean writeDebugTrace = true;

    /*Used for tracking the last time stamp that was output*/
	private static long lastTimeStamp = 0;
	
	/** the last time delta for the timestamp output. if the time delta is 
	 * greater than this value the timestamp is reported */
	private static long deltaTimeStamp = 10;
	
	private static int traceTimeCount = 0;
    private static int traceTimeDelta = 20;
    
	/*Used for tracking the last class/method name pair that was output*/
	private static String lastClassMethodName = "";
	private static int traceNameCount = 0;
    private static int traceNameDelta = 20;
    
	private static String TIMESTAMP_LABEL = "     TIME : ";	
	
	private static final String nullEyeCatcher			= "     ";
	private static final String beginEyeCatcher			= " ==> ";
	private static final String exitEyeCatcher			= " <== ";
	private static final String inoutEyeCatcher			= " <=> ";
	private static final String errorEyeCatcher			= " !!! ";
	private static final String firstEyeCatcher			= " ... ";
	
	private static final String nullTraceEyeCatcher			= "   ";
	private static final String beginTraceEyeCatcher		= "-> ";
	private static final String exitTraceEyeCatcher			= "<- ";
	private static final String inoutTraceEyeCatcher		= "<> ";
	private static final String errorTraceEyeCatcher		= "!! ";

	private static final String bannerBorder	= "################################################################################";
	private static final String bannerTextBegin = "##### ";
	private static final String bannerTextEnd	= " #####";

    private static final String fileSwitchedOverMessage = 
        "File was successfully backed up.";
        
    private static final String fileSwitchingOverMessage = 
        "The file is about to be backed up. You will need to restart your tail session";
        
    private static final String fileSwitchOverFailed = 
        "The backup failed, this is not a problem. If you have not already done so, you do not have to restart your tail session.";
        
	/**
	 * Method timeStamp
	 *    Add a label and the current time stamp to the trace file.
	 *
	 * @param traceId String
	 * @param traceMessage String
	 */
	public static void timeStamp (String traceId, String traceMessage)
	{
		/* preformat a timestamp line - manual addition still possible */
		String outputMessage = new StringBuffer ().append (TIMESTAMP_LABEL).append (getTimeStamp ()).append (" ").append (traceMessage).toString ();

			/* create the HMC Data line */
		Trace.trace (traceId, outputMessage);
				
		/* output the timestamp to the trace file */
		writeToOutput (new StringBuffer().append(traceId).append(outputMessage).toString());
		return;

	}

	
	/**
	 * Method begin
	 *
	 * This method stores the beginning of the traced execution in the trace file.
	 * 
	 * Begin lines use " ==> " as the "eye-catcher".
	 *
	 * If an error or warning is found we can grep for the eye-catcher to find
	 *	the code that called the highest-level part of the function with the error.
	 * Creates the Trace "->" entry as well.
	 *
	 * @param traceId String
	 * @param classText String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void begin (String traceId, String classText, String methodName, String traceMessage)
	{
		commonWriteStringTraceFunction (traceId, beginEyeCatcher, beginTraceEyeCatcher, classText, methodName, traceMessage, true, false, false);
		return;

	}
	/**
	 * Method begin
	 *
	 * This method stores the beginning of the traced execution in the trace file.
	 * 
	 * Begin lines use " ==> " as the "eye-catcher".
	 *
	 * If an error or warning is found we can grep for the eye-catcher to find
	 *	the code that called the highest-level part of the function with the error.
	 * Creates the Trace "->" entry as well.
	 *
	 * @param traceId String
	 * @param classText String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void begin (String traceId, String classText, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, beginEyeCatcher, beginTraceEyeCatcher, classText, methodName, traceMessageArray, true, false, false);
		return;

	}

	/**
	 * Method exit
	 *
	 * This method stores the ending of the traced execution in the trace file.
	 * 
 	 * Exit lines use " <== " as the "eye-catcher".
	 *
	 * If an error or warning is found we can grep for the eye-catcher to find
	 *	the code that called the highest-level part of the function with the error.
	 * Creates the Trace "<-" entry as well.
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void exit (String traceId, String className, String methodName, String traceMessage)
	{
		commonWriteStringTraceFunction (traceId, exitEyeCatcher, exitTraceEyeCatcher, className, methodName, traceMessage, true, false, false);
		return;

	}

	/**
	 * Method exit
	 *
	 * This method stores the ending of the traced execution in the trace file.
	 * 
 	 * Exit lines use " <== " as the "eye-catcher".
	 *
	 * If an error or warning is found we can grep for the eye-catcher to find
	 *	the code that called the highest-level part of the function with the error.
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void exit (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, exitEyeCatcher, exitTraceEyeCatcher, className, methodName, traceMessageArray, true, false, false);
		return;

	}

	/**
	 * Method entry
	 *
	 * This method stores an entry record of the traced execution in the trace file.
	 * 
	 * Entry lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void entry (String traceId, String className, String methodName, String traceMessage)
	{
		commonWriteStringTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessage, true, false, false);
		return;

	}

	/**
	 * Method entry
	 *
	 * This method stores an entry record of the traced execution in the trace file.
	 * 
	 * Entry lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void entry (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessageArray, true, false, false);
		return;

	}

	/**
	 * Method text
	 *
	 * This method is a wrapper around entry method to increase readablilty of the trace code.
	 * 
	 * Text lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void text (String traceId, String className, String methodName, String traceMessage)
	{
		entry (traceId, className, methodName, traceMessage);
		return;

	}

	/**
	 * Method text
	 *
	 * This method is a wrapper around entry method to increase readablilty of the trace code.
	 * 
	 * Text lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void text (String traceId, String className, String methodName, String traceMessageArray[])
	{
		entry (traceId, className, methodName, traceMessageArray);
		return;

	}

	/**
	 * Method textNoClassMethodName
	 *
	 * This method variant of acts like the text method but does not output the classname and the method name
	 * 
	 * Text lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void textNoClassMethodName (String traceId, String className, String methodName,  String traceMessage)
	{
		/* add a new trace line without class/method name */
		commonWriteStringTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessage, false, false, false);
		return;

	}
	
	/**
	 * Method textNoClassMethodName
	 *
	 * This method variant of acts like the text method but does not output the classname and the method name
	 * 
	 * Text lines use blanks as the "eye-catcher".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void textNoClassMethodName (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessageArray, false, false, false);
		return;

	}	//	***********   End textNoClassMethodName method   ***********

	/**
	 * Method error
	 *
	 * This method stores information about an error detected in code execution.
	 *
	 * Error lines use " !!! " as the "eye-catcher".
	 * The trace entry gets saved in the Trace file with "!! ".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void error (String traceId, String className, String methodName, String traceMessage)
	{
		commonWriteStringTraceFunction (traceId, errorEyeCatcher, errorTraceEyeCatcher, className, methodName, traceMessage, true, false, false);
		return;

	}

	/**
	 * Method error
	 *
	 * This method stores information about an error detected in code execution,
	 *	followed by the exception and its stack trace if one is supplied.
	 *
	 * Error lines use " !!! " as the "eye-catcher".
	 * The trace entry gets saved in the Trace file with "!! ".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 * @param e Exception
	 */
	public static void error(String traceId, String className, String methodName, String traceMessage, Exception e)
	{
		// This bypasses the debug-flag check in the common functions, so debug traceIds are always
		// written here.
		addTimeStamp();
		addClassMethodName(traceId, errorEyeCatcher, className, methodName);
		addTraceText(traceId, errorTraceEyeCatcher, className, methodName, 0, traceMessage);

		if (e != null) {
			StackTraceElement[] stack = e.getStackTrace();
			// Stack lines use lineId 1. Because the eyecatcher is the error one, they still get
			// the " !!! " prefix.
			addTraceText(traceId, errorTraceEyeCatcher, className, methodName, 1, e.toString());
			
			for (int i = 0; i < stack.length; i++) {
				addTraceText(traceId, errorTraceEyeCatcher, className, methodName, 1, " File : " + stack[i].getFileName() +
											" Method : " + stack[i].getMethodName() + 
											" Line : " + stack[i].getLineNumber());
			}
			
		}
		return;

	}

	/**
	 * Method error
	 *
	 * This method stores information about an error detected in code execution.
	 *
	 * Error lines use " !!! " as the "eye-catcher".
	 * The trace entry gets saved in the Trace file with "!! ".
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void error (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, errorEyeCatcher, errorTraceEyeCatcher, className, methodName, traceMessageArray, true, false, false);
		return;

	}

	/**
	 * Method inout
	 *
	 * This method stores information about interesting events in code execution
	 *
	 * "Inout" lines use " <=> " as the "eye-catcher".
	 *
	 * The trace entry gets saved in the file as a Trace line of "<>" for an Inout.
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void inout (String traceId, String className, String methodName, String traceMessage)
	{
		commonWriteStringTraceFunction (traceId, inoutEyeCatcher, inoutTraceEyeCatcher, className, methodName, traceMessage, true, false, false);
		return;

	}	//	***********   End inout method   ***********

	/**
	 * Method inout
	 *
	 * This method stores information about interesting events in code execution
	 *
	 * "Inout" lines use " <=> " as the "eye-catcher".
	 *
	 * The trace entry gets saved in the file as a Trace line of "<>" for an Inout.
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void inout (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, inoutEyeCatcher, inoutTraceEyeCatcher , className, methodName, traceMessageArray, true, false, false);
		return;

	}	//	***********   End inout method   ***********

	/**
	 * Method smallBanner
	 *
	 * Method to not output the classname and the method name but with banner messages.
	 * 
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void smallBanner (String traceId, String className, String methodName,  String traceMessage)
	{
		/* add a new trace line without class/method name */
		commonWriteStringTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher , className, methodName, traceMessage, false, false, true);
		return;

	}
	

	/**
	 * Method largeBanner
	 *
	 * Method to not output the classname and the method name but with banner messages and borders
	 * 
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 */
	public static void largeBanner (String traceId, String className, String methodName,  String traceMessage)
	{
		/* add a new trace line without class/method name */
		commonWriteStringTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessage, false, true, true);
		return;

	}


	/**
	 * Method largeBanner
	 *
	 * Method to not output the classname and the method name but with banner messages and borders
	 * 
	 *
	 * @param traceId String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 */
	public static void largeBanner (String traceId, String className, String methodName, String traceMessageArray[])
	{
		commonWriteArrayTraceFunction (traceId, nullEyeCatcher, nullTraceEyeCatcher, className, methodName, traceMessageArray, false, true, true);
		return;

	}	//	***********   End largeBanner method   ***********


	/**
	 * Method commonWriteStringTraceFunction
	 *
	 * This method is called to do the preparation for outputting trace.
	 * If logging is turned on it writes the line to the log and
	 * if File output is turned on it writes the line to the trace file.
	 *
	 * @param traceId String
	 * @param classText String
	 * @param traceEyeCatcher String
	 * @param className String
	 * @param methodName String
	 * @param traceMessage String
	 * @param writeClassMethodName boolean
	 * @param writeBanner boolean
	 * @param bannerMessage boolean
	 */
	private static void commonWriteStringTraceFunction (
		String traceId,
		String classText,
		String traceEyeCatcher,
		String className,
		String	methodName,
		String traceMessage,
		boolean writeClassMethodName, 
	 	boolean writeBanner,
	 	boolean bannerMessage
 		)
	{
		// if this is a debug trace 
		if ((traceId.charAt (POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG) &&
				 (!writeDebugTrace))
		{
			// don't write the trace 
			return;
		}
		
		addTimeStamp ();

		if (writeClassMethodName)
		{
			addClassMethodName (traceId, classText, className, methodName);
		}
		
		if (writeBanner)
		{
			addBannerBorder (traceId, nullEyeCatcher, className, methodName, true);
		}
		
		if (bannerMessage)
		{
			addTraceText(traceId, traceEyeCatcher, className, methodName, 0, formatBannerText(traceMessage));
		}
		else
		{	
			addTraceText(traceId, traceEyeCatcher, className, methodName, 0, traceMessage);
		}

		if (writeBanner)
		{
			addBannerBorder (traceId, nullEyeCatcher, className, methodName, false);
		}
			
		return;
		
	}
	/**
	 * Method commonWriteArrayTraceFunction
	 *
	 * This method is called to do the preparation for outputting trace.
	 * If logging is turned on it writes the lines to the log and
	 * if File output is turned on it writes the lines to the trace file.
	 *
	 * @param traceId String
	 * @param classText String
	 * @param traceEyeCatcher String
	 * @param className String
	 * @param methodName String
	 * @param traceMessageArray String[]
	 * @param writeClassMethodName boolean
	 * @param writeBanner boolean
	 * @param bannerMessage boolean
	 */
	private static void commonWriteArrayTraceFunction (
		String traceId,
		String classText,
		String traceEyeCatcher,
		String className,
		String	methodName,
		String traceMessageArray[],
		boolean writeClassMethodName, 
	 	boolean writeBanner,
	 	boolean bannerMessage
 		)
	{
		// if this is a debug trace 
		if ((traceId.charAt (POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG) &&
				 (!writeDebugTrace))
		{
			// don't write the trace 
			return;
		}
		
		addTimeStamp ();

		if (writeClassMethodName)
		{
			addClassMethodName (traceId, classText, className, methodName);
		}
		
		if (writeBanner)
		{
			addBannerBorder (traceId, nullEyeCatcher, className, methodName, true);
		}

		// The array index is passed as lineId, so only element 0 gets the " ... " first-line
		// marker, unless this is an error trace.
		for (int ii = 0; ii < traceMessageArray.length; ii++)
		{
			if (bannerMessage)
			{
				addTraceText(traceId, traceEyeCatcher, className, methodName, ii, formatBannerText(traceMessageArray[ii]));
			}
			else
			{	
				addTraceText(traceId, traceEyeCatcher, className, methodName, ii, traceMessageArray[ii]);
			}
			
		}

		if (writeBanner)
		{
			addBannerBorder (traceId, nullEyeCatcher, className, methodName, false);
		}
			
		return;
		
	}
	private synchronized static void addTimeStamp()
	{
		// drop the file writer once the backup time limit has passed so the file gets checked again
		Calendar timeNow = Calendar.getInstance();
		// Compares the two calendars in whole minutes, so the writer is dropped when at
		// least 15 minutes appear to have passed since the last getTimeStamp call. Any call to
		// getTimeStamp moves timeRightNow forward and restarts this window.
		if (isTimeLimitExceeded(timeNow,timeRightNow)) {
			// Clearing fw makes the next setUpAndWriteCdaTrace go through the exists and size
			// check again, which is the only way a backup can run. The old writer is closed
			// first.
			if (fw != null) {
				try {
					fw.close();
				}
				catch (IOException e) {
					outForDebug("ERROR - failed to close filewriter");
				}
			}
			fw = null;
		}
		
		traceTimeCount += 1;
		
        Date d = new Date();
        long myTimeStamp = d.getTime();

        // A timestamp line is written when at least deltaTimeStamp (10 ms) has passed since the
        // last one, or when more than traceTimeDelta (20) calls have gone by without one. With
        // steady 1 ms calls, the count rule forces one on the 21st call.
        if ((myTimeStamp >= (lastTimeStamp + deltaTimeStamp)) || (traceTimeCount > traceTimeDelta))
        {        	
        	traceTimeCount = 0;
        	lastTimeStamp = myTimeStamp;
	 	    writeToOutput (getTimeStamp ());
	    }

		return;
	}

	public static String getTimeStamp ()
	{
	    // This has a side effect: timeRightNow is the reference time for the 15 minute writer
	    // reset in addTimeStamp.
	    timeRightNow = Calendar.getInstance();
        
	    // The output looks like "2024.03.07  09:05:02". Calendar.MONTH starts at 0, so the +1
	    // turns January into 1. The double space between date and time is part of the format.
	    return new StringBuffer().append (String.valueOf (timeRightNow.get(Calendar.YEAR))).append (".")
		    .append (CdaTrace.insertLeadingZero ((timeRightNow.get(Calendar.MONTH)) + 1)).append (".")
		    .append (CdaTrace.insertLeadingZero (timeRightNow.get(Calendar.DATE))).append ("  ")
		    .append (CdaTrace.insertLeadingZero (timeRightNow.get(Calendar.HOUR_OF_DAY))).append (":")
		    .append (CdaTrace.insertLeadingZero (timeRightNow.get(Calendar.MINUTE))).append (":")
		    .append (CdaTrace.insertLeadingZero (timeRightNow.get(Calendar.SECOND))).toString ();
		    		
	}	

		/**
	 * Method formatBannerText
	 *
	 * This method takes a supplied string and formats it for
	 *	benner output to trace.
	 *
	 * @return String
	 * @param traceMessage String
	 */
	private synchronized static String formatBannerText (String traceMessage)
	{
		return new String (new StringBuffer ().append (bannerTextBegin).append (traceMessage).toString ());

	}	

	/**
	 * Method addClassMethodName
	 *
	 * This method is called to write the class/method pair to the trace file.
	 *
	 * @param traceId String
	 * @param classText String
	 * @param className String
	 * @param methodName String
	 */
	private synchronized static void addClassMethodName(String traceId, String classText, String className, String methodName)
	{
		// compute the provided class name 
		int lastIndex = className.lastIndexOf ('.');
		String traceClassName = className;
		// Only the simple class name after the last dot is written. A name with no dot is used as
		// it is.
		if (lastIndex >= 0)
		{
			traceClassName = className.substring (lastIndex + 1);
		}
		
		traceNameCount += 1;
		
		String traceClassMethodName = new StringBuffer ().append (traceClassName).append (".").append (methodName).toString ();
		String outputLine = new StringBuffer ().append (classText).append (traceClassMethodName).toString ();

		/* auto-strip "repetitive lines" here */
		if (!classText.equals (nullEyeCatcher) || 
			 !traceClassMethodName.equals (lastClassMethodName) || 
			 (traceNameCount > traceNameDelta))
		{
			traceNameCount = 0;
			lastClassMethodName = traceClassMethodName;

			/* create the HMC Data line */
   			writeToOutput (new StringBuffer().append(traceId).append(outputLine).toString());
 		}

		return;

	}

	/**
	 * Method addTraceText
	 *
	 * This method is called to write the text extended to trace file.
	 * It also creates the CDA trace message from the supplied data.
	 *
	 * @param traceId String
	 * @param traceEyeCatcher String
	 * @param className String
	 * @param methodName String
	 * @param lineId int
	 * @param outputMessage String
	 */
	private synchronized static void addTraceText(String traceId, String traceEyeCatcher, String className, String methodName, int lineId, String outputMessage)
	 {

		String lineFirstChar = nullEyeCatcher;
		
		// Error traces mark every line with " !!! ". Other traces mark only line 0 with " ... "
		// and use blanks on later lines.
		if (traceEyeCatcher.equals(errorTraceEyeCatcher))
		{
			lineFirstChar = errorEyeCatcher;
		}
		else
		{
			if (lineId == 0)
			{
				lineFirstChar = firstEyeCatcher;
			}
		}

		// Null or empty messages produce no output, not even the Trace entry.
		if (outputMessage != null && outputMessage.length() > 0) {
			Trace.trace (traceId, new StringBuffer ().append (traceEyeCatcher).append (className).append (".").append (methodName).append ("(").append (outputMessage).append (")").toString ());
			writeToOutput (new StringBuffer().append(traceId).append(lineFirstChar).append(outputMessage).toString());
		}
					
		return;
		
	}
	
	/**
	 * Method addBannerBorder
	 *
	 *	Method to output banner text with the boudaries.
	 * 
	 *
	 * @param traceId String
	 * @param classText String
	 * @param className String
	 * @param methodName String
	 * @param isTop boolean
	 */
	private synchronized static void addBannerBorder (String traceId, String classText, String className, String methodName, boolean isTop)
	{
		String bannerText = null;
		String traceIdBanner = new StringBuffer().append(traceId).append(classText).toString();

		if (isTop) {
			String timeStamp = getTimeStamp();
			bannerText = new StringBuffer().append(traceIdBanner). 
				append(bannerBorder.substring(0,((bannerBorder.length() - timeStamp.length()))/2)).toString();
			bannerText = new StringBuffer().append(bannerText).append(timeStamp).toString();
			bannerText = new StringBuffer().append(bannerText).
				append(bannerBorder.substring((bannerBorder.length()-timeStamp.length())/2+timeStamp.length())).toString();
		} else {
			bannerText = new StringBuffer().append(traceIdBanner).append(bannerBorder).toString();
		}
		writeToOutput (bannerText);
 		Trace.trace (traceId, new StringBuffer ().append (classText).append (className).append (".").append (methodName).append("(").append(bannerBorder).append(")").toString ());

		return;
	
	}
	

	private synchronized static void setUpAndWriteCdaLogging(String textToWrite) {
		// The handler is set up lazily on first use. If the IOException path is taken, fh stays
		// null and setup is tried again on the next call. The handler keeps two rotating files of
		// 750000 bytes each and appends to existing files.
		if (fh == null) {
			try {
				// Open an output stream for the file
				//  create one file with 750000 bytes in it and allow two files in the set
				fh = new FileHandler(mLogFileName, LOG_FILE_SIZE, FILE_COUNT, true);
				fh.setFormatter(new SimpleFormatter());
				logger = Logger.getLogger("com.ibm.esshmc.cda");
				logger.addHandler(fh);
				// Set the Logger to write all message levels.
				logger.setLevel(Level.ALL);
				// Turn forwarding off to ensure these messages are not written to the console.
				logger.setUseParentHandlers(false);
			} 
			catch (IOException e) {
                return;
			}
		}				
		// publish a new log record with a log message
		fh.publish(new LogRecord(Level.SEVERE, new String(new StringBuffer().append(textToWrite).append("\n").toString())));

	} 
	
	private synchronized static void setUpAndWriteCdaTrace(String textToWrite) {
		File checkfile = null;
		// Once fw is open, later writes skip the exists and size checks. Rotation can only happen
		// after fw is reset by addTimeStamp, by resetFileWriter, or during backup.
		if (fw == null) {
			try {
				writeDebugTrace = true;
			}
			catch (Exception e) {}
						
			outForDebug("INFO - fw = = null");
			
			try {
				// create a new file object
				outForDebug("INFO - about to create file object");
				file = new File(mTraceFileName);
			}
			catch (Exception e) {
				outForDebug("ERROR - attempting to create file object for trace file");
				return;
			}
						
			outForDebug("INFO - checking that file exists");
			// check if the file exists
			if (file.exists()) {
				// if the file exists then check that it does not exceed the file size
                if (!backupFileIfRequired()) {
                    return;
                }
            }
			else {
				if (!createNewTraceFile()){
					return;
				}
			}            
		}
		// This is reached even when the file checks pass without fw being open. writeOutputToFile
		// opens the writer in append mode when needed.
		writeOutputToFile(textToWrite);
	} 

	private static void writeOutputToFile(String textToWrite) {
		if (fw == null) {
			try {
				// open a file writer to write to the file
				outForDebug("INFO - creating filewriter to append data");
				// Opened in append mode so earlier trace content is kept. Returning early drops
				// this single line only.
				fw = new FileWriter(mTraceFileName,true);
			}
			catch (IOException e) {
				outForDebug("ERROR - unable to create a new file writer");
				return;
			}
		}
		try 
		{
			// write the text to the file				
			fw.write(new StringBuffer().append(textToWrite).append("\n").toString());
			// Each line is flushed right away so a tail session sees it immediately, at the cost
			// of one flush per line.
			flushLogFile();
		}
		catch (IOException e) {
    		outForDebug("ERROR - unable to write to file");
		}
	}

	/**
	 * Method writeToOutput
	 *
	 * This method writes out the data to the log if the log flag is set
	 * and to the trace file if the filewrite flag is set.
	 * 
	 * @param String textToWrite
	 */
	private synchronized static void writeToOutput(String textToWrite) {
        
		// Empty strings are dropped here. A null value would throw at this point.
		if (textToWrite.equals("")) {
			return;
		}
		
		if (log) {
			setUpAndWriteCdaLogging(textToWrite);
		}

		if (filewrite) {
			setUpAndWriteCdaTrace(textToWrite);
		}
	} // writeToOutput
	
	private synchronized static void addBannerBorder() {
		writeToOutput(bannerBorder);
	}
	
	public static void flushLogFile() throws IOException {
		if (filewrite) {
			if (fw != null) {
				fw.flush();
			}
		}
	}
	
	public static void closeLogFile() throws IOException {
		if (filewrite) {
			if (fw != null) {
				fw.close();
			}
		}
	}
	
	public synchronized static void resetFileWriter() {
		fw = null;
	}
	
	private static boolean isTimeLimitExceeded(Calendar timeNow, Calendar lastTime)
	{
		int minDiff = 0;
		int hrDiff = 0;
		boolean returnValue = false;
		
		// The full times are compared in whole minutes, so 10:50 to 11:05 gives 15 and gaps of
		// whole hours and days count in full.
		minDiff = (int) ((timeNow.getTimeInMillis() - lastTime.getTimeInMillis()) / 60000L);
		
		// if the time difference is greater than the set limit then switch the file over
		if (minDiff >= TIME_LIMIT_FOR_BACKUP) {
			outForDebug("INFO - difference in time is " + minDiff);
			returnValue = true;
		} 
		
		return returnValue;
	}
	
	private static void outForDebug(String stringToPrint) {
		if (debug) {
			System.out.println(stringToPrint);
		}
	}

	private static void writeoutBannerMessages(String messageToWrite) {
		final String BANNER_MSG =    "################################################################################";
		
		// These go straight to the file writer, bypassing writeToOutput. This prevents a rotation
		// that is already in progress from re-entering setUpAndWriteCdaTrace.
		writeOutputToFile(BANNER_MSG);
		writeOutputToFile(messageToWrite);
		writeOutputToFile(BANNER_MSG);
		
		if (log) {
			setUpAndWriteCdaLogging(BANNER_MSG);
			setUpAndWriteCdaLogging(messageToWrite);
			setUpAndWriteCdaLogging(BANNER_MSG);			
		}
	}
	
	private static boolean createNewTraceFile() {
		boolean returnValue = true;
		try {
			// When createNewFile returns false (the file already exists or cannot be created), the
			// caller stops without writing the line.
			if (file.createNewFile()) {
				writeoutBannerMessages(fileSwitchedOverMessage);
			}
			else {
				outForDebug("ERROR - unable to create new trace file");
				writeoutBannerMessages(fileSwitchOverFailed);	
				returnValue = false;
			}
		}
		catch (Exception e) {
			outForDebug("ERROR - unable to create new file");
			writeoutBannerMessages(fileSwitchOverFailed);
			returnValue = false;
		}
		
		return returnValue;
	}
	
	private static boolean renameFiles(File oldFile, File newFile) {
		boolean returnvalue = true;
		try {
			outForDebug("INFO - about to rename " + oldFile.getName() + " to " + newFile.getName());
			// renameTo reports failure by returning false rather than by throwing, so both paths
			// write the same failure banner.
			if (!oldFile.renameTo(newFile)) {
				outForDebug("ERROR - renaming  " + oldFile.getName() + " to " + newFile.getName() + " failed");
				writeoutBannerMessages(fileSwitchOverFailed);
				returnvalue = false;
			} 
		}
		catch (Exception e) {
			outForDebug("ERROR - renaming  " + oldFile.getName() + " to " + newFile.getName() + " failed");
			writeoutBannerMessages(fileSwitchOverFailed);
			returnvalue = false;
		}
		
		return returnvalue;
	}

	private static boolean backupFileIfRequired() 	
	{
		// time variables
		Calendar timeNow;
		boolean returnvalue = true;
		File backupFile = null;
		File oldBackupFile = null;
		
		outForDebug("INFO - file exists, size = " + file.length() + " max size " + FILE_SIZE);

		// When the process runs as root the size check and rotation are skipped entirely, and the
		// trace file keeps growing.
		if (amIRoot ()) {
			return true;
		}

		// Rotation needs two things: the file must be larger than FILE_SIZE (750000 bytes), and
		// its last modification must be at least 15 minutes old. A file
		// that is still being written to within that window is not rotated.
		if (file.length() > FILE_SIZE) {

		    /*Now get the current time*/
		    timeNow = Calendar.getInstance();
			
		    // get the last modified date
		    File localFile = file;
		    Calendar lastTime = Calendar.getInstance();
			lastTime.setTimeInMillis(localFile.lastModified());
		
			if (isTimeLimitExceeded(timeNow, lastTime))
			{		
				// This banner goes to the current file through the existing writer, before it is
				// closed, so anyone tailing the old file sees it.
				writeoutBannerMessages(fileSwitchingOverMessage);
				
				if (fw != null){
					outForDebug("INFO - about to close and delete the filewriter");
					// close the filewriter object
					try {
						fw.close();
						fw = null;
					}
					catch (Exception e) {
						outForDebug("ERROR - failed to close filewriter");
					}
				}
				
				outForDebug("INFO - about to create a backup file object");
				
				// create a new file object
				try {
					backupFile = new File(mTraceFileBackup);
				}
				catch (Exception e) {
					outForDebug("ERROR - attempting to create file object for backup file");
					writeoutBannerMessages(fileSwitchOverFailed);
					return false;
				}
				
				outForDebug("INFO - checking that backup file exists");
				// The rotation chain is Old <- Bkp <- main. The previous Old file is deleted first
				// so that the rename of Bkp to Old can succeed.
				if (backupFile.exists()) {
					outForDebug("INFO - backup file exists");
					// now get the old backup file object 
					try {
						outForDebug("INFO - about to create file object for old backup file");
						oldBackupFile = new File(mOldTraceFileBackup);
					}
					catch (Exception e) {
						outForDebug("ERROR - attempting to create file object for backup file");
						writeoutBannerMessages(fileSwitchOverFailed);
						return false;
					}
					
					
					outForDebug("INFO - old backup file exists");
					try {
						outForDebug("INFO - about to delete old backup file");
						// The return value of delete is ignored. If the delete does not happen,
						// the following rename reports the failure.
						oldBackupFile.delete();
					}
					catch (Exception e) {
						outForDebug("ERROR - unable to delete existing backup file");
						writeoutBannerMessages(fileSwitchOverFailed);
						return false;
					}

					// rename the backup file to the old backup file name
					if (!renameFiles(backupFile,oldBackupFile)) {
						return false;
					}
											
				}					
				
				// rename the file to the backup file name
				outForDebug("INFO - about to rename main file");
				// If the main rename fails, the code tries to restore Bkp from Old so the chain is
				// left as it was. This is done only when an Old file was set up in this call.
				if (!renameFiles(file,backupFile)) {
					// if we failed the rename then try to go back 
					//  to the previous file names
					if (oldBackupFile != null) {
						renameFiles(oldBackupFile,backupFile);
					}
					writeoutBannerMessages(fileSwitchOverFailed);
					return false;
				}
				else {
					try {
						outForDebug("INFO - about to set backupfile to read only");
						// The rotated file is made read-only. A failure here does not stop the
						// rotation.
						backupFile.setReadOnly();					
					}
					catch (Exception e) {
						outForDebug("ERROR - failed to set backup file to read only");
						// if we failed to set the backup file to read only carry on
						// this step is NOT essential
					}					
				}
				
				// create a new file object
				outForDebug("INFO - about to create new file");
				// After a successful rotation this creates the empty main file and writes the
				// backed-up banner into it, which reopens fw.
				if (!createNewTraceFile()) {
					return false;
				}
			}
		}
		
		return returnvalue;
	}


	/* determine if this process is owned by root */
	private static boolean amIRoot () {

		boolean isRoot = false;
		Process p = null;

		try {

			Runtime currentR = Runtime.getRuntime ();
			
			String cmd = new String(WHOAMI_COMMAND);
			
			// collect all output lines of whoami before matching
			String stdOut = "";
			
			// whoami is run as an external process on every size check that finds the file
			// present. Any failure leaves isRoot false.
			p = currentR.exec (cmd);
			
			int waitStatus = p.waitFor ();

			BufferedReader stdOutReader = 
					new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			// ready() only reports data that is already buffered. Output still in transit can be
			// missed, and then the check fails to detect root.
			while (stdOutReader.ready ()) {

				stdOut = new StringBuffer ().append (stdOut).append (stdOutReader.readLine ()).toString (); 
			}
			
			// This is a substring match, so any user name that contains "root" is also treated as
			// root.
			if ((waitStatus == 0) && (stdOut != null) && 
					(stdOut.indexOf(ROOT_USER)) >= 0) {

				isRoot = true;
			}
		}
        catch( Exception e ) {
	        	
	        e.printStackTrace();
	    }
		finally {
			if (p != null) {
				try {
					p.getInputStream().close();
					p.getOutputStream().close();
					p.getErrorStream().close();
				}
				catch (IOException e) {
				}
			}
		}

		return (isRoot);
	}
}
