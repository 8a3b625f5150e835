/*
 * Writes formatted trace lines into a rolling plain-text file and, when log is set, into a
 * java.util.logging file; a copy also goes to Trace.trace when Trace.LEVEL is 1 or more. Public
 * methods such as begin, exit, entry, error, inout and the banners feed two common writers. These
 * add a throttled timestamp line, a class.method header and prefixed text lines, and every line
 * ends in writeToOutput. All state is static and shared: the FileWriter fw is opened lazily, and
 * whenever it is null the next write first checks the trace file's size and age and may rotate it
 * to backup names. fw becomes null 15 minutes after the last timestamp was taken, or through
 * resetFileWriter, and that is what triggers the check.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class CdaTrace {
    /**
     * When true, every written line is also published through a FileHandler to the
     * java.util.logging file; when false that path is skipped entirely.
     */
    public static boolean log = false;
    /**
     * When true, outForDebug prints the code's internal progress and error notes to standard
     * output; it does not change what reaches the trace file.
     */
    public static boolean debug = false;
    /**
     * When true, lines go to the plain trace file and flushLogFile and closeLogFile act; when
     * false neither the file nor its rotation is touched.
     */
    public static boolean filewrite = true;

    /**
     * The trace file rotates as cdaTrace to cdaTraceBkp to cdaTraceOld in backupFileIfRequired,
     * while the logging file is rolled by FileHandler itself.
     */
    private static String mLogFileName = "/var/esshmc/log/cdaTraceLog";                 /* used for writing the java.util.logging file if required */
    private static String mTraceFileName = "/var/esshmc/log/cdaTrace";                  /* used for writing default cda file */
    private static String mTraceFileBackup = "/var/esshmc/log/cdaTraceBkp";             /* used for last backup of cda file */
    private static String mOldTraceFileBackup = "/var/esshmc/log/cdaTraceOld";           /* used for making older backup of cda file, if required */

    /**
     * Holds the moment of the most recent getTimeStamp call. addTimeStamp compares the current
     * time against it and, 15 or more minutes later, drops fw so the next write reopens the file
     * and runs the rotation check again.
     */
    private static Calendar timeRightNow = Calendar.getInstance();

    //constant declarations
    private static String WHOAMI_COMMAND = "whoami";
    private static String ROOT_USER = "root";

    /**
     * The file rolls only when it is larger than this size and its last change is 15 or more minutes
     * old.
     */
    private static final int FILE_SIZE = 3000000;                    /* filesize in bytes, 3MB, when this limit is exceeded the trace file will roll */
    private static final int LOG_FILE_SIZE = 3000000;
    /**
     * Trace ids with 'D' at index 7 are debug traces, so every trace id passed to the common
     * writers must be at least 8 characters long, or charAt throws
     * StringIndexOutOfBoundsException.
     */
    private static final int POSITION_OF_DEBUG_FLAG = 7;
    private static final char DEBUG_FLAG = 'D';
    private static final String WRITE_DEBUG_OUTPUT_TOKEN = "/var/esshmc/log/cdaWriteDebug";
    private static final int FILE_COUNT = 2;                        /* number of log files to keep */
    private static final int LIMIT_FOR_LEADING_ZERO = 10;           /* values below this get a leading zero, ie 1 becomes 01 */
    private static final int TIME_LIMIT_FOR_BACKUP = 15;            /* minutes between backups */

    private static FileHandler fh = null;
    private static Logger logger = null;
    private static FileWriter fw = null;
    private static File file = null;

    /**
     * Debug trace ids are dropped only while this is false; setUpAndWriteCdaTrace sets it to true
     * each time it reopens the file.
     */
    private static boolean writeDebugTrace = true;
    /**
     * Throttle for timestamp lines: lastTimeStamp and deltaTimeStamp are in milliseconds and
     * traceTimeCount counts calls since the last stamp, so a stamp is written after 10 ms or after
     * more than 20 calls, whichever comes first.
     */
    private static long lastTimeStamp = 0;
    private static long deltaTimeStamp = 10;
    private static int traceTimeCount = 0;
    private static int traceTimeDelta = 20;
    /**
     * Last short class.method header written and the count of calls since then; a repeated
     * plain-text header for the same method is suppressed until more than 20 calls have passed.
     */
    private static String lastClassMethodName = "";
    private static int traceNameCount = 0;
    private static int traceNameDelta = 20;

    private static String TIMESTAMP_LABEL = "     TIME : ";

    /**
     * The five-character eye catchers prefix headers and text lines in the file. The
     * three-character ones reach only the Trace.trace output, except that errorTraceEyeCatcher
     * also selects the error prefix in addTraceText.
     */
    private static final String beginEyeCatcher = " ==> ";

    private static final String firstEyeCatcher = " ... ";

    private static final String inoutEyeCatcher = " <=> ";

    private static final String exitEyeCatcher = " <== ";

    private static final String errorEyeCatcher = " !!! ";

    private static final String beginTraceEyeCatcher = "-> ";

    private static final String nullEyeCatcher = "     ";

    private static final String nullTraceEyeCatcher = "   ";

    private static final String errorTraceEyeCatcher = "!! ";

    private static final String exitTraceEyeCatcher = "<- ";

    private static final String inoutTraceEyeCatcher = "<> ";

    /**
     * Eighty '#' characters; addBannerBorder centres a timestamp in it for the opening border.
     */
    private static final String bannerBorder = "################################################################################";

    private static final String bannerTextBegin = "##### ";

    private static final String bannerTextEnd = " #####";

    /**
     * Written between two borders by writeoutBannerMessages around rotation, to the trace file
     * and, when log is set, to the logging file.
     */
    private static final String fileSwitchedOverMessage = "File was successfully backed up.";

    private static final String fileSwitchingOverMessage = "The file is about to be backed up. You will need to restart your tail session";

    private static final String fileSwitchOverFailed = "The backup failed, this is not a problem. If you have not already done so, you do not have to restart your tail session.";

    /**
     * Map key whose values traceRMCResponseMapArray collects as errors.
     */
    public static final String RMCERROR_KEY = "ResponseError";

    /**
     * Builds one line from the label, the current timestamp and the message, sends it to
     * Trace.trace at level 1 or more, and writes traceId plus that line. It bypasses the debug-id
     * filter and the timestamp throttle, and its getTimeStamp call restarts the 15-minute reopen
     * timer.
     */
    public static void timeStamp( String traceId , String message ) {

        message = TIMESTAMP_LABEL + getTimeStamp() + " " + message;

        if ( Trace.LEVEL >= 1 ) {
            Trace.trace( traceId , message );
        }
        writeToOutput( traceId + message );
    }

    /**
     * Each public overload only picks an eye-catcher pair and three flags for the common writers:
     * addName writes the class.method header, addBanner wraps the text in borders, and
     * formatBanner prefixes each text with '##### '. begin, exit, error and inout always show the
     * header, while entry and text may suppress a repeat.
     */
    public static void begin( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , beginEyeCatcher , beginTraceEyeCatcher , className , methodName , text , true, false, false );
    }

    public static void begin( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , beginEyeCatcher , beginTraceEyeCatcher , className , methodName , text , true, false, false );
    }

    public static void exit( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , exitEyeCatcher , exitTraceEyeCatcher , className , methodName , text , true, false, false );
    }

    public static void exit( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , exitEyeCatcher , exitTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    public static void entry( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    public static void entry( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    /**
     * Produces the same output as entry.
     */
    public static void text( String traceId , String className , String methodName , String text ) {
        entry( traceId , className , methodName , text );
    }

    public static void text( String traceId , String className , String methodName , String[] text ) {
        entry( traceId , className , methodName , text );
    }

    /**
     * Skips the class.method header, so only the timestamp (if due) and the prefixed text lines
     * are written.
     */
    public static void textNoClassMethodName( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text, false, false, false );
    }

    public static void textNoClassMethodName( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text, false, false, false );
    }

    public static void error( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , errorEyeCatcher , errorTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    public static void error( String traceId , String className , String methodName , String text, Exception e ) {
        addTimeStamp();
        addClassMethodName( traceId , errorEyeCatcher , className , methodName );
        addTraceText( traceId , errorTraceEyeCatcher , className , methodName , 0 , text );
        if ( e != null ) {
            StackTraceElement[] strc = e.getStackTrace();
            addTraceText(traceId , errorTraceEyeCatcher , className , methodName , 1 , e.toString() );
            for ( int i = 0 ; i < strc.length; i++ ){
                addTraceText(traceId , errorTraceEyeCatcher , className , methodName , 1 , " File : " + strc[i].getFileName() + " Method : " + strc[i].getMethodName() + " Line : " + strc[i].getLineNumber() );
            }
        }
    }

    public static void error( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , errorEyeCatcher , errorTraceEyeCatcher , className , methodName , text , true, false, false );
    }

    public static void inout( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , inoutEyeCatcher , inoutTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    public static void inout( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , inoutEyeCatcher , inoutTraceEyeCatcher , className , methodName , text, true, false, false );
    }

    /**
     * Banner text gets the '##### ' prefix but no header or borders; largeBanner adds a
     * timestamped opening border and a plain closing border around it.
     */
    public static void smallBanner( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text , false, false, true );
    }

    public static void largeBanner( String traceId , String className , String methodName , String text ) {
        commonWriteStringTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text , false, true, true );
    }

    public static void largeBanner( String traceId , String className , String methodName , String[] text ) {
        commonWriteArrayTraceFunction( traceId , nullEyeCatcher , nullTraceEyeCatcher , className , methodName , text , false, true, true );
    }

    private static void commonWriteStringTraceFunction( String traceId , String eyeCatcher , String traceEyeCatcher , String className , String methodName , String text , boolean addName , boolean addBanner , boolean formatBanner ) {

        // A debug trace id is skipped only while writeDebugTrace is false; the empty branch is
        // that skip.
        if (( traceId. charAt( POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG ) && ( ! writeDebugTrace )) {
            /* This is a debug trace and debug traces are turned off so do nothing */
        }
        else {

            addTimeStamp();

            if (addName) {
                addClassMethodName( traceId , eyeCatcher , className , methodName );
            }

            if (addBanner) {
                addBannerBorder( traceId , nullEyeCatcher , className , methodName , true );
            }

            if (formatBanner) {
                addTraceText( traceId , traceEyeCatcher , className , methodName , 0 , formatBannerText( text ));
            }
            else {
                addTraceText( traceId , traceEyeCatcher , className , methodName , 0 , text );
            }

            if (addBanner) {
                addBannerBorder( traceId , nullEyeCatcher , className , methodName , false );
            }
        }
    }

    /**
     * Array form of the writer: element i is written with index i, so only the first element gets
     * ' ... ' (errors get ' !!! ' on every line), and null or empty elements are skipped. text
     * itself must not be null, and an empty array still writes the timestamp, header and borders.
     */
    private static void commonWriteArrayTraceFunction( String traceId , String eyeCatcher , String traceEyeCatcher , String className , String methodName , String[] text , boolean addName , boolean addBanner , boolean formatBanner ) {

        if (( traceId. charAt( POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG ) && ( ! writeDebugTrace )) {
            /* This is a debug trace and debug traces are turned off so do nothing */
        }
        else {

            addTimeStamp();

            if (addName) {
                addClassMethodName( traceId , eyeCatcher , className , methodName );
            }

            if (addBanner) {
                addBannerBorder( traceId , nullEyeCatcher , className , methodName , true );
            }

            for (int i = 0; i < text. length; i++) {
                if (formatBanner) {
                    addTraceText( traceId , traceEyeCatcher , className , methodName , i , formatBannerText( text[i] ));
                }
                else {
                    addTraceText( traceId , traceEyeCatcher , className , methodName , i , text[i] );
                }
            }

            if (addBanner) {
                addBannerBorder( traceId , nullEyeCatcher , className , methodName , false );
            }
        }
    }

    /**
     * Synchronized so the throttle counters and fw change under one lock.
     */
    private static synchronized void addTimeStamp() {

        //check to see if time limit exceed
        if ( isTimeLimitExceeded( Calendar.getInstance() , timeRightNow ) ) {
            //yes it has been, so force the trace file to be reopened
            fw = null;
        }

        traceTimeCount++;
        long time = (( new Date()). getTime());

        // Example: with lastTimeStamp 1000, a call at 1005 ms writes no stamp but one at 1010 ms
        // does; during a burst of calls inside 10 ms, the 21st call since the last stamp writes
        // one anyway.
        if (( time >= lastTimeStamp + deltaTimeStamp ) || ( traceTimeCount > traceTimeDelta )) {
            traceTimeCount = 0;
            lastTimeStamp = time;
            writeToOutput( getTimeStamp() );
        }
    }

    /**
     * Produces a 20-character 'YYYY.MM.DD  HH:MM:SS' string for a four-digit year. It adds 1 to
     * the zero-based Calendar month and pads each field with insertLeadingZero, and it also
     * replaces timeRightNow, which restarts the 15-minute reopen timer.
     */
    public static String getTimeStamp() {
        timeRightNow = Calendar.getInstance();
        String timeStamp = String.valueOf(timeRightNow.get(Calendar.YEAR)) + "." + insertLeadingZero(timeRightNow.get(Calendar.MONTH)+1) + "." + insertLeadingZero(timeRightNow.get(Calendar.DATE)) + "  " + insertLeadingZero(timeRightNow.get(Calendar.HOUR_OF_DAY)) + ":" + insertLeadingZero(timeRightNow.get(Calendar.MINUTE)) + ":" + insertLeadingZero(timeRightNow.get(Calendar.SECOND));
        return timeStamp;
    }

    private static synchronized String formatBannerText( String text ) {
        return new String( bannerTextBegin + text );
    }

    /**
     * Strips any package from className, so 'a.b.Foo' with method 'run' becomes 'Foo.run', and
     * writes traceId, the eye catcher and that name. A non-blank eye catcher always writes the
     * line; the blank one writes it only when the name differs from the last or more than 20 calls
     * have passed.
     */
    private static synchronized void addClassMethodName( String traceId , String eyeCatcher , String className , String methodName ) {

        String cn = null;

        int idx = className. lastIndexOf( '.' );
        if (idx >= 0) {
            cn = className. substring( idx + 1 );
        }
        else {
            cn = className;
        }

        traceNameCount++;
        String c = cn + "." + methodName;
        String m = eyeCatcher + c;
        if (!( eyeCatcher. equals( nullEyeCatcher )) || !( c. equals( lastClassMethodName )) || ( traceNameCount > traceNameDelta )) {
            traceNameCount = 0;
            lastClassMethodName = c;
            writeToOutput( traceId + m );
        }
    }

    /**
     * Error lines always get ' !!! '; otherwise index 0 gets ' ... ' and later indexes get five
     * spaces. So an entry with {"a","b"} writes traceId+' ... a' and traceId+'     b'.
     */
    private static synchronized void addTraceText( String traceId , String eyeCatcher , String className , String methodName , int index , String text ) {

        String trcText = null;

        String linePrefix = nullEyeCatcher;

        if (eyeCatcher. equals( errorTraceEyeCatcher )) {
            linePrefix = errorEyeCatcher;
        }
        else {
            if ( index == 0 ) {
                linePrefix = firstEyeCatcher;
            }
        }

        // Null or empty text writes nothing to either the file or Trace.trace, though the
        // timestamp and header may already have been written.
        if ( text != null && text. length() > 0 ){
            if ( Trace.LEVEL >= 1 ) {
                Trace.trace( traceId , eyeCatcher + className + "." + methodName + "(" + text + ")" );
            }

            trcText = linePrefix + text;
            writeToOutput( traceId + trcText );
        }
    }

    /**
     * With start true the border carries the current timestamp in its middle: 80 characters minus
     * a 20-character timestamp gives pos 30, so 30 '#', the timestamp, then 30 more '#'. With
     * start false the plain border is written.
     */
    private static synchronized void addBannerBorder( String traceId , String eyeCatcher , String className , String methodName , boolean start ) {

        String text = traceId + eyeCatcher + bannerBorder;

        if (start) {
            // get a new date and time stamp to write out
            String timestamp = getTimeStamp();

            // Calculate where to write the timestamp
            int pos = ( bannerBorder. length() - timestamp. length()) / 2;

            // Construct the new prefix string and write out to the log
            text = traceId + eyeCatcher + bannerBorder. substring( 0 , pos );
            text = text + timestamp;
            text = text + bannerBorder. substring( pos + timestamp. length());
        }

        writeToOutput( text );
        if ( Trace.LEVEL >= 1 ) {
            Trace.trace( traceId , eyeCatcher + className + "." + methodName + "(" + bannerBorder + ")" );
        }
    }

    /**
     * Pads values below 10 to two digits, so 7 becomes '07' and 12 stays '12'.
     */
    public static String insertLeadingZero( int dateTrack ) {

        String value = null;

        if ( dateTrack < LIMIT_FOR_LEADING_ZERO ) {
            value = new String( "0" + String.valueOf( dateTrack ));
        }
        else {
            value = String.valueOf( dateTrack );
        }
        return value;
    }

    /**
     * On first use, creates the FileHandler in append mode, rolling at 3,000,000 bytes over two
     * files. If that throws IOException the message is dropped and fh stays null, so the next call
     * tries again. Each line is published at SEVERE with a newline appended, and SimpleFormatter
     * adds its own date, source and level text.
     */
    private static synchronized void setUpAndWriteCdaLogging( String text ) {

        // if the file handler is null then setup the logger and file handler
        if ( fh == null ) {
            try {
                //create a new file handler to start logging
                fh = new FileHandler( mLogFileName , LOG_FILE_SIZE , FILE_COUNT , true );
                fh.setFormatter( new SimpleFormatter( ));

                //create a new logger to start logging
                logger = Logger.getLogger( "com.ibm.esshmc.cda" );

                //link the logger to the file handler
                logger.addHandler( fh );

                //set the cutoff for level of errors obtained
                logger.setLevel( Level.ALL );

                //stop the logger from using parent handlers
                logger.setUseParentHandlers( false );

            }
            catch ( IOException io ){
                //simply drop the trace information
                return;
            }
        }
        //now write out the message
        Level l = Level.SEVERE;
        // Records go straight to fh rather than through logger, so the logger's level and handlers
        // play no part in these writes.
        LogRecord log = new LogRecord( l , new String( text + "\n"));
        fh.publish( log );
    }

    /**
     * When fw is null, the writer is reopened through the rotation logic: an existing file goes
     * through backupFileIfRequired and a missing one through createNewTraceFile, and if either
     * returns false this line is dropped. Once fw is set, lines go straight to writeOutputToFile.
     */
    private static synchronized void setUpAndWriteCdaTrace( String text ) {

        if ( fw == null ){
            //debug traces are always written
            try {
                // Reopening the file turns debug traces back on.
                writeDebugTrace = true;
            }
            catch ( Exception ex ){
                writeDebugTrace = true;
            }

            outForDebug( "INFO - fw = = null" );

            //first check if the file exists
            try {
                outForDebug( "INFO - about to create file object" );
                file = new File( mTraceFileName );
            }
            catch ( Exception e ){
                outForDebug( "ERROR - attempting to create file object for trace file" );
                return;
            }

            outForDebug( "INFO - checking that file exists" );

            //check to see if the file exists
            if ( file.exists() ) {
                if (! backupFileIfRequired() ) {
                    return;
                }
            }
            else {
                if (! createNewTraceFile() ) {
                    return;
                }
            }
        }

        writeOutputToFile( text );
    }

    /**
     * Reached only from synchronized callers or from the rotation helpers they call. It opens the
     * trace file for appending when fw is null, writes the text and a newline, and flushes at once
     * so a tail on the file sees each line. Failures are reported only through outForDebug, and
     * the line is lost.
     */
    private static void writeOutputToFile( String text ) {

        //create a filewriter for appending text
        if ( fw == null ) {
            try {
                outForDebug( "INFO - creating filewriter to append data" );
                fw = new FileWriter( mTraceFileName , true );
            }
            catch ( IOException ex ) {
                outForDebug( "ERROR - unable to create a new file writer" );
                return;
            }
        }

        //finally write the trace out
        try {
            fw.write( text + "\n" );
            flushLogFile();
        }
        catch ( IOException ex1 ){
            outForDebug( "ERROR - unable to write to file" );
        }
    }

    /**
     * Central sink for every line: empty text is ignored and text must not be null. Otherwise the
     * line goes to the logging file when log is set and to the trace file when filewrite is set,
     * each independently.
     */
    private static synchronized void writeToOutput( String text ) {

        /* check to see that something in text */
        if (text. equals( "" )) {
            /* dont do anything, there is no information to write */
        }
        else {
            if ( log ) {
                setUpAndWriteCdaLogging( text );
            }

            if ( filewrite ) {
                setUpAndWriteCdaTrace( text );
            }
        }
    }

    /**
     * Writes a bare border with no trace id.
     */
    private static synchronized void addBannerBorder() {
        writeToOutput( bannerBorder );
    }

    /**
     * Flushes fw only when filewrite is set and a writer is open; IOException reaches the caller.
     */
    public static void flushLogFile() throws IOException {
        if ( filewrite ) {
            if ( fw != null ) {
                fw.flush();
            }
        }
    }

    /**
     * Closes fw under the same conditions but leaves the reference in place.
     */
    public static void closeLogFile() throws IOException {
        if ( filewrite ) {
            if ( fw != null ) {
                fw.close();
            }
        }
    }

   /**
    * Drops the writer reference without closing it, so the next write reopens the file through
    * setUpAndWriteCdaTrace and its rotation check.
    */
   public static synchronized void resetFileWriter() {
           fw = null;
   }

    /**
     * Returns true when today is at least 15 whole minutes after fileCal. A gap of 14 minutes 59
     * seconds truncates to 14 and returns false, and a later fileCal gives a negative delta and
     * also returns false.
     */
    private static boolean isTimeLimitExceeded( Calendar today , Calendar fileCal ) {

        boolean timeExceeded = false;
        int delta = 0;
        // The full times are compared in whole minutes, so 10:05 against 09:50 gives 15 and
        // 10:20 against 08:10 gives 130; both count as exceeded.
        delta = (int) ( ( today.getTimeInMillis() - fileCal.getTimeInMillis() ) / 60000L );

        //see if difference is at least 15 minutes
        if ( delta >= TIME_LIMIT_FOR_BACKUP ){
            //23:50 - 23:15 => 35 minutes difference
            outForDebug( "INFO - difference in time is " + delta );
            timeExceeded = true;
        }

        return timeExceeded;
    }

    /**
     * Prints to standard output only when debug is set.
     */
    private static void outForDebug( String text ) {
       if ( debug ) {
               System.out.println( text );
       }
    }

    /**
     * Writes border, message and border through writeOutputToFile rather than writeToOutput, so it
     * does not re-enter the reopen and rotation path; when fw is null this opens the trace file
     * for appending. With log set, the same three lines also go to the logging file.
     */
    private static void writeoutBannerMessages ( String message ) {
        writeOutputToFile( bannerBorder );
        writeOutputToFile( message );
        writeOutputToFile( bannerBorder );

        if ( log ) {
            setUpAndWriteCdaLogging( bannerBorder );
            setUpAndWriteCdaLogging( message );
            setUpAndWriteCdaLogging( bannerBorder );
        }
    }

    /**
     * Creates an empty trace file at mTraceFileName and writes a success or failure banner into
     * it, and that banner write also opens fw. Returns false if the file already exists, creation
     * fails or an exception is thrown.
     */
    private static boolean createNewTraceFile() {

        boolean operationOK = true;

        try {
            if (! file.createNewFile() ) {
                outForDebug( "ERROR - unable to create new trace file" );
                writeoutBannerMessages( fileSwitchOverFailed );
                operationOK = false;
            }
            else {
                writeoutBannerMessages( fileSwitchedOverMessage );
            }
        }
        catch ( Exception ex2 ){
            outForDebug( "ERROR - unable to create new file" );
            writeoutBannerMessages( fileSwitchOverFailed );
            operationOK = false;
        }
        return operationOK;
    }

    /**
     * Renames fileToMove to fileMustNotExist, returning false and writing the failure banner when
     * renameTo reports false or throws.
     */
    private static boolean renameFiles( File fileToMove , File fileMustNotExist ) {
        boolean operationOK = true;
        try {
            outForDebug( "INFO - about to rename " + fileToMove.getName() + " to " + fileMustNotExist.getName() );
            if (! fileToMove.renameTo( fileMustNotExist )) {
                outForDebug( "ERROR - renaming  " + fileToMove.getName() + " to " + fileMustNotExist.getName() + " failed" );
                writeoutBannerMessages( fileSwitchOverFailed );
                operationOK = false;
            }
        }
        catch ( Exception ex3 ){
            outForDebug( "ERROR - renaming  " + fileToMove.getName() + " to " + fileMustNotExist.getName() + " failed" );
            writeoutBannerMessages( fileSwitchOverFailed );
            operationOK = false;
        }
        return operationOK;
    }

    /**
     * Rotates only when the process is not root, the file is over 3,000,000 bytes and its last
     * change is 15 or more minutes old; otherwise it returns true and writing continues into the
     * same file. In order: the switching banner is appended to the old file and fw is closed.
     * Then, after any cdaTraceOld is deleted, cdaTraceBkp moves to cdaTraceOld, cdaTrace moves to
     * cdaTraceBkp and is made read-only, and a new cdaTrace is created.
     */
    private static boolean backupFileIfRequired()
    {
        boolean fileOk = true;
        File f1 = null;
        File f2 = null;

        outForDebug( "INFO - file exists, size = " + file.length() + " max size " + FILE_SIZE );

        // If we are root do not check to switch the logging file
        if ( amIRoot() ) return fileOk;

        //check if size of file is big
        if ( file.length() > FILE_SIZE ) {

            //check how often this is being done by obtaining the timestamp of file
            Calendar today = Calendar.getInstance();
            // Example: a file of 3,000,001 bytes last changed 20 minutes ago rotates, while one
            // changed 10 minutes ago keeps growing until a later reopen finds it old enough.
            Calendar fileCal = Calendar.getInstance();
            fileCal.setTimeInMillis( file.lastModified() );

            //see if time limit exceeded for making files for backup
            if (! isTimeLimitExceeded( today , fileCal ) ) {
                return fileOk;
            }

            // The banner is written before fw is closed, so it lands at the end of the file about
            // to become the backup.
            writeoutBannerMessages( fileSwitchingOverMessage );

            //close the filewriter
            if ( fw != null ) {
                outForDebug( "INFO - about to close and delete the filewriter" );
                try {
                    // Closing releases the handle before the rename; fw is set to null only if
                    // close succeeds.
                    fw.close();
                    fw = null;
                }
                catch ( Exception ex6 ){
                    outForDebug( "ERROR - failed to close filewriter" );
                }
            }

            //we are getting closer to deleting files, so create a backup
            outForDebug( "INFO - about to create a backup file object" );

            //check if backup file exists
            try {
                f2 = new File( mTraceFileBackup ); //potential backup file
            }
            catch ( Exception ex4 ){
                outForDebug( "ERROR - attempting to create file object for backup file" );
                writeoutBannerMessages( fileSwitchOverFailed );
                return false;
            }

            outForDebug( "INFO - checking that backup file exists" );

            // An existing backup is shifted to the old name first so the main file can take the
            // backup name. f1 stays null when there was no backup, which tells the failure path
            // below there is nothing to restore.
            if ( f2.exists() ) {
                outForDebug( "INFO - backup file exists" );

                //before we move the main to backup we will first shuffle the current backup to old backup file
                try {
                    outForDebug( "INFO - about to create file object for old backup file" );
                    f1 = new File( mOldTraceFileBackup ); //old backup file
                }
                catch ( Exception ex5 ){
                    outForDebug( "ERROR - attempting to create file object for backup file" );
                    writeoutBannerMessages( fileSwitchOverFailed );
                    return false;
                }

                outForDebug( "INFO - old backup file exists" );
                try {
                    //first delete it
                    outForDebug( "INFO - about to delete old backup file" );
                    // delete returns false rather than throwing when there is nothing to delete,
                    // so a missing old file does not stop rotation.
                    f1.delete();
                }
                catch ( Exception ex6 ){
                    outForDebug( "ERROR - unable to delete existing backup file" );
                    writeoutBannerMessages( fileSwitchOverFailed );
                    return false;
                }

                //now that the old backup file has been deleted we can rename the current backup
                if (! renameFiles( f2 , f1 ) ) {
                    return false;
                }
            }

            //finally rename the main file
            outForDebug( "INFO - about to rename main file" );

            // If the main file cannot be moved, the shifted backup is moved back from cdaTraceOld
            // so the backup name is restored.
            if (! renameFiles( file , f2 ) ) {
                //move the old backup back into place, if there was one
                if ( f1 != null ) renameFiles( f1 , f2 );
                writeoutBannerMessages( fileSwitchOverFailed );
                return false;
            }

            //lock the backup file to prevent any changes
            try {
                outForDebug( "INFO - about to set backupfile to read only" );
                // The result of setReadOnly is not checked, so failing to lock the backup does not
                // fail rotation.
                f2.setReadOnly();
            }
            catch ( Exception ex11 ){
                outForDebug( "ERROR - failed to set backup file to read only" );
            }

            //so now we finally must create a new file to write the trace data
            outForDebug( "INFO - about to create new file" );
            // The fresh empty file then receives the success banner, and its writer becomes fw for
            // the line that triggered the reopen.
            if (! createNewTraceFile() ) {
                return false;
            }
        }

        return fileOk;
    }

    /**
     * Runs whoami, waits for it to end, then reads whatever output is ready. It returns true only
     * if the exit code is 0 and the output contains 'root' anywhere. Any exception prints a stack
     * trace and returns false, and the process streams are closed in finally.
     */
    private static boolean amIRoot() {
        boolean isRoot = false;

        //get the current runtime environment
        Runtime rt = Runtime.getRuntime();

        String command = null;
        Process process = null;

        //build the need command to be run
        command = new String( WHOAMI_COMMAND );
        String lastLine = "";

        int exitValue = -1;
        String line = null;

        try {
            //execute the command
            process = rt. exec( command );

            //wait for the command to end
            exitValue = process. waitFor();

            //now get a handle to the results
            BufferedReader bufPrint = new BufferedReader(new InputStreamReader( process. getInputStream() ) );

            //loop through the lines returned
            while ( bufPrint. ready() ) {
                line = bufPrint. readLine();
                // Lines are joined with no separator, so the substring test sees all the output as
                // one string.
                lastLine = lastLine + line;
            }

            if ((exitValue == 0) && (lastLine != null) && (lastLine. indexOf( ROOT_USER ) >= 0)) {
                isRoot = true;
            }
        }
        catch (Exception e) {
            e. printStackTrace();
        }
        finally {
            if ( process != null ) {
                try {
                    process. getInputStream(). close();
                    process. getOutputStream(). close();
                    process. getErrorStream(). close();
                }
                catch ( IOException e ) {
                }
            }
        }

        return isRoot;
    }

    /**
     * Builds one text block listing the map count and every key -> value pair of each map, writes
     * it as an entry, then writes an error line joining all ResponseError values, or a 'No error
     * found' entry. Returns whether any map held that key. Each element must be a HashMap with
     * non-null values, or the cast or toString throws; an empty array gives 'Found 0 Maps' and
     * returns false.
     */
    public static boolean traceRMCResponseMapArray( String traceId , String className , String methodName ,  Map[] responseList) {
        String text = "Found " + responseList.length + " Maps\n";
        HashMap responseElement = null;
        String error = "";
        boolean errorFound = false;
        for (int i = 0; i < responseList.length; i++) {
            text += "\nThe action response from Map: " + i + "\n";
            responseElement = (HashMap) responseList[ i ];
            Object[] propsKeysArray = responseElement.keySet().toArray();
            for ( int x = 0 ; x < propsKeysArray.length ; x++ ){
                text += "    " + propsKeysArray[x].toString() + " -> " + responseElement.get(propsKeysArray[x]).toString() + "\n";
                // Example: two maps where only the second has ResponseError -> 'x' give errorFound
                // true and the error line 'Error Found: x'.
                if (propsKeysArray[x].equals(RMCERROR_KEY)) {
                    errorFound = true;
                    error += responseElement.get(propsKeysArray[x]).toString();
                }
            }
        }

        CdaTrace.entry(traceId, className, methodName, text);
        if (errorFound) {
            CdaTrace.error(traceId, className, methodName, "Error Found: " + error);
        }
        else {
            CdaTrace.entry(traceId, className, methodName, "No error found");
        }
        return errorFound;
    }
}
