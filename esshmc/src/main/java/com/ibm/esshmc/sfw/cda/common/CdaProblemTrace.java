/*
 * Writes formatted trace lines into a size-rotated trace file and, when enabled, into a
 * java.util.logging FileHandler and the shared Trace facility. The public begin, exit, entry,
 * text, error, inout and banner methods pass a pair of eye catchers and layout flags to two common
 * write functions. Those functions emit a throttled timestamp line, a Class.method header,
 * optional banner borders and the detail lines, each through writeToOutput. All state is static:
 * the open FileWriter, the File for the trace path and the throttling counters are shared by every
 * caller. Whenever the writer is null, the next write re-runs setup, which creates the trace file
 * or rotates it through the backup names before appending.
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
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Each helper that writes a line is static synchronized on this class, so a single line is written
 * whole. The public methods themselves do not lock, so the lines of one call can interleave with
 * another thread's lines.
 */
public class CdaProblemTrace extends CdaTrace {

    /**
     * Pattern handed to FileHandler; with FILE_COUNT of 2 and no %g in it, FileHandler appends a
     * generation number and cycles between two files of up to LOG_FILE_SIZE bytes.
     */
    private static String mLogFileName = "/var/esshmc/log/cdaTraceLog";

    /**
     * Live trace file; rotation renames it to mTraceFileBackup after moving any earlier backup to
     * mOldTraceFileBackup, keeping the live file plus two older generations.
     */
    private static String mTraceFileName = "/var/esshmc/log/cdaProblemTrace";
    private static String mTraceFileBackup = "/var/esshmc/log/cdaProblemTraceBkp";
    private static String mOldTraceFileBackup = "/var/esshmc/log/cdaProblemTraceOld";

    /**
     * Rotation threshold in bytes for the live trace file; the file must be strictly larger than
     * this, and also old enough, before backupFileIfRequired rotates it.
     */
    private static final int FILE_SIZE = 750000;
    /**
     * Per-file byte limit passed to the FileHandler, which rotates its own files apart from the
     * trace-file rotation.
     */
    private static final int LOG_FILE_SIZE = 750000;

    /**
     * When true, writeToOutput also publishes each line through the FileHandler.
     */
    public static boolean log = false;
    /**
     * When true, outForDebug prints internal progress and error notes to standard output.
     */
    public static boolean debug = false;
    /**
     * When true, each line goes to the trace file; flushLogFile and closeLogFile do nothing while
     * it is false.
     */
    public static boolean filewrite = true;

    /**
     * Time of the most recent getTimeStamp call; addTimeStamp measures the 15-minute idle gap from
     * it.
     */
    private static Calendar timeRightNow = Calendar.getInstance();

    /**
     * The output of this command is searched for ROOT_USER as a substring, so any user name
     * containing it also counts as root.
     */
    private static String WHOAMI_COMMAND = "whoami";
    private static String ROOT_USER = "root";

    /**
     * Index into trcId that is checked for DEBUG_FLAG; every trace id passed to the common write
     * functions must be at least eight characters long, or charAt throws.
     */
    private static final int POSITION_OF_DEBUG_FLAG = 7;
    private static final char DEBUG_FLAG = 'D';
    private static final String WRITE_DEBUG_OUTPUT_TOKEN = "/var/esshmc/log/cdaWriteDebug";

    /**
     * Number of files the FileHandler cycles through.
     */
    private static final int FILE_COUNT = 2;

    private static final int LIMIT_FOR_LEADING_ZERO = 10;

    /**
     * Minutes used both for dropping an idle writer in addTimeStamp and as the minimum age of an
     * oversize file before it is rotated.
     */
    private static final int TIME_LIMIT_FOR_BACKUP = 15;

    /**
     * Created once by setUpAndWriteCdaLogging; if creation fails, it stays null and is retried on
     * the next logged line.
     */
    private static FileHandler fh = null;
    private static Logger logger = null;

    /**
     * Open append writer on the live trace path; null means the next write goes through setup and
     * the rotation check before a writer is reopened.
     */
    private static FileWriter fw = null;
    /**
     * File object for the live trace path, set during setup and read by createNewTraceFile and
     * backupFileIfRequired.
     */
    private static File file = null;

    // When false, traces carrying the debug flag are not written
    private static boolean writeDebugTrace = true;

    /**
     * Millisecond time of the last timestamp line written by addTimeStamp; starting at zero makes
     * the first call always write one.
     */
    private static long lastTimeStamp = 0;
    /**
     * A new timestamp line needs at least this many milliseconds since the last one.
     */
    private static long deltaTimeStamp = 10;
    /**
     * Counts addTimeStamp calls since the last timestamp line; once it passes traceTimeDelta, a
     * line is written even inside the 10 ms window.
     */
    private static int traceTimeCount = 0;
    private static int traceTimeDelta = 20;

    /**
     * Last Class.method header written; repeats of it under the plain eye catcher are suppressed.
     */
    private static String lastClassMethodName = "";
    /**
     * Header attempts since the last header was written; passing traceNameDelta forces the header
     * out again.
     */
    private static int traceNameCount = 0;
    private static int traceNameDelta = 20;

    /**
     * Label put before the stamp by timeStamp.
     */
    private static String TIMESTAMP_LABEL = "     TIME : ";
    /**
     * The five-character markers go into the trace file after trcId. The three-character ones
     * below go into Trace.trace messages and tell addTraceText whether a line is an error.
     */
    private static final String nullEyeCatcher = "     ";
    private static final String beginEyeCatcher = " ==> ";
    private static final String exitEyeCatcher = " <== ";
    private static final String inoutEyeCatcher = " <=> ";
    private static final String errorEyeCatcher = " !!! ";
    private static final String firstEyeCatcher = " ... ";
    private static final String nullTraceEyeCatcher = "   ";
    private static final String beginTraceEyeCatcher = "-> ";
    private static final String exitTraceEyeCatcher = "<- ";
    private static final String inoutTraceEyeCatcher = "<> ";
    private static final String errorTraceEyeCatcher = "!! ";
    /**
     * Used whole for the bottom border and, with the timestamp centred in it, for the top border.
     */
    private static final String bannerBorder = "################################################################################";
    private static final String bannerTextBegin = "##### ";
    private static final String bannerTextEnd = " #####";

    /**
     * Banner messages written straight to the trace file around creation and rotation of the live
     * file.
     */
    private static final String fileSwitchedOverMessage = "File was successfully backed up.";
    private static final String fileSwitchingOverMessage = "The file is about to be backed up. You will need to restart your tail session";
    private static final String fileSwitchOverFailed = "The backup failed, this is not a problem. If you have not already done so, you do not have to restart your tail session.";


    /**
     * Writes a TIME line with the current stamp and details, bypassing the throttling and idle
     * check in addTimeStamp; getTimeStamp also resets timeRightNow here.
     */
    public static void timeStamp(String trcId, String details) {
        String buffTrcId = new StringBuffer().append(TIMESTAMP_LABEL).append(getTimeStamp()).append(" ").append(details).toString();
        if (1 <= Trace.LEVEL) {
            Trace.trace(trcId, buffTrcId);
        }
        String trcString = new StringBuffer().append(trcId).append(buffTrcId).toString();
        writeToOutput(trcString);
    }

    /**
     * Writes the throttled timestamp, then a header of trcId, ' ==> ' and Class.method, which is
     * always written because the marker is not the plain one, then trcId, ' ... ' and details.
     */
    public static void begin(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, beginEyeCatcher, beginTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Same as the string form, but each element becomes its own line: index 0 gets ' ... ', later
     * ones get the plain five-space prefix, and null or empty elements are skipped.
     */
    public static void begin(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, beginEyeCatcher, beginTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Like begin, with ' <== ' as the header marker and '<- ' in Trace messages.
     */
    public static void exit(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, exitEyeCatcher, exitTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    public static void exit(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, exitEyeCatcher, exitTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Uses the plain eye catcher, so the Class.method header is written only if it differs from
     * the last header written, or after more than 20 suppressed repeats.
     */
    public static void entry(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    public static void entry(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Same output as entry.
     */
    public static void text(String trcId, String clazz, String methodName, String details) {
        entry(trcId, clazz, methodName, details);
    }

    public static void text(String trcId, String clazz, String methodName, String[] details) {
        entry(trcId, clazz, methodName, details);
    }

    /**
     * Writes only the timestamp and detail lines with no Class.method header, so
     * lastClassMethodName is left unchanged.
     */
    public static void textNoClassMethodName(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, false, false, false);
    }

    public static void textNoClassMethodName(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, false, false, false);
    }

    /**
     * Every detail line of an error gets the ' !!! ' prefix rather than ' ... ', because
     * addTraceText keys on the error trace marker.
     */
    public static void error(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, errorEyeCatcher, errorTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Unlike the other entry points, this overload does not check the debug flag in trcId, so it
     * writes even while writeDebugTrace is false and accepts ids shorter than eight characters.
     */
    public static void error(String trcId, String clazz, String methodName, String details, Exception e) {
        addTimeStamp();
        addClassMethodName(trcId, errorEyeCatcher, clazz, methodName);
        addTraceText(trcId, errorTraceEyeCatcher, clazz, methodName, 0, details);

        // A null exception writes only the header and details; otherwise its toString follows,
        // then one line per stack frame, all marked ' !!! '.
        if (e != null) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            addTraceText(trcId, errorTraceEyeCatcher, clazz, methodName, 1, e.toString());
            for (int i = 0; i < stackTrace.length; i++) {
                // StackTraceElement gives a null file name and a negative line number when they
                // are unknown, and these print here as 'null' and the negative value.
                String eStr = " File : "
                        + stackTrace[i].getFileName()
                        + " Method : "
                        + stackTrace[i].getMethodName()
                        + " Line : "
                        + stackTrace[i].getLineNumber();
                addTraceText(trcId, errorTraceEyeCatcher, clazz, methodName, 1, eStr);
            }
        }
    }

    public static void error(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, errorEyeCatcher, errorTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Like begin, with ' <=> ' as the header marker and '<> ' in Trace messages.
     */
    public static void inout(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, inoutEyeCatcher, inoutTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    public static void inout(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, inoutEyeCatcher, inoutTraceEyeCatcher, clazz, methodName, details, true, false, false);
    }

    /**
     * Writes only the '##### '-prefixed text line, with no border lines and no header, since the
     * border flag is false.
     */
    public static void smallBanner(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, false, false, true);
    }

    /**
     * Frames the '##### ' text between a top border carrying the current stamp and a plain bottom
     * border.
     */
    public static void largeBanner(String trcId, String clazz, String methodName, String details) {
        commonWriteStringTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, false, true, true);
    }

    /**
     * All elements share one pair of borders, and each element gets its own '##### ' line.
     */
    public static void largeBanner(String trcId, String clazz, String methodName, String[] details) {
        commonWriteArrayTraceFunction(trcId, nullEyeCatcher, nullTraceEyeCatcher, clazz, methodName, details, false, true, true);
    }

    /**
     * Both branches emit the same sequence: timestamp, header, top border, text, bottom border.
     * The debug branch skips all of it while writeDebugTrace is false. A null trcId, or one
     * shorter than eight characters, throws before anything is written.
     */
    private static void commonWriteStringTraceFunction(String trcId,
                                                       String eyeCatcher,
                                                       String traceEyeCatcher,
                                                       String clazz,
                                                       String methodName,
                                                       String details,
                                                       boolean writeClassMethodName,
                                                       boolean smallOrLargeBanner,
                                                       boolean bannerText) {
        // Trace ids with the debug flag are only written while writeDebugTrace is set
        if (trcId.charAt(POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG) {
            if (writeDebugTrace) {
                addTimeStamp();
                if (writeClassMethodName) {
                    addClassMethodName(trcId, eyeCatcher, clazz, methodName);
                }
                if (smallOrLargeBanner) {
                    addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, true);
                }
                if (bannerText) {
                    addTraceText(trcId, traceEyeCatcher, clazz, methodName, 0, formatBannerText(details));
                } else {
                    addTraceText(trcId, traceEyeCatcher, clazz, methodName, 0, details);
                }
                if (smallOrLargeBanner) {
                    addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, false);
                }
            }
        } else {
            addTimeStamp();
            if (writeClassMethodName) {
                addClassMethodName(trcId, eyeCatcher, clazz, methodName);
            }
            if (smallOrLargeBanner) {
                addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, true);
            }
            if (bannerText) {
                addTraceText(trcId, traceEyeCatcher, clazz, methodName, 0, formatBannerText(details));
            } else {
                addTraceText(trcId, traceEyeCatcher, clazz, methodName, 0, details);
            }
            if (smallOrLargeBanner) {
                addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, false);
            }
        }
    }

    /**
     * A null details array throws at its length; an empty one still writes the timestamp, header
     * and any borders, but no text lines.
     */
    private static void commonWriteArrayTraceFunction(String trcId,
                                                      String eyeCatcher,
                                                      String traceEyeCatcher,
                                                      String clazz,
                                                      String methodName,
                                                      String[] details,
                                                      boolean writeClassMethodName,
                                                      boolean smallOrLargeBanner,
                                                      boolean bannerText) {
        // Trace ids with the debug flag are only written while writeDebugTrace is set
        if (trcId.charAt(POSITION_OF_DEBUG_FLAG) == DEBUG_FLAG) {
            if (writeDebugTrace) {
                addTimeStamp();
                if (writeClassMethodName) {
                    addClassMethodName(trcId, eyeCatcher, clazz, methodName);
                }
                if (smallOrLargeBanner) {
                    addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, true);
                }
                // The element index is the counter, so only the first element gets the ' ... '
                // marker.
                for (int i = 0; i < details.length; i++) {
                    if (bannerText) {
                        addTraceText(trcId, traceEyeCatcher, clazz, methodName, i, formatBannerText(details[i]));
                    } else {
                        addTraceText(trcId, traceEyeCatcher, clazz, methodName, i, details[i]);
                    }
                }
                if (smallOrLargeBanner) {
                    addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, false);
                }
            }
        } else {
            addTimeStamp();
            if (writeClassMethodName) {
                addClassMethodName(trcId, eyeCatcher, clazz, methodName);
            }
            if (smallOrLargeBanner) {
                addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, true);
            }
            for (int i = 0; i < details.length; i++) {
                if (bannerText) {
                    addTraceText(trcId, traceEyeCatcher, clazz, methodName, i, formatBannerText(details[i]));
                } else {
                    addTraceText(trcId, traceEyeCatcher, clazz, methodName, i, details[i]);
                }
            }
            if (smallOrLargeBanner) {
                addBannerBorder(trcId, nullEyeCatcher, clazz, methodName, false);
            }
        }

    }

    private static synchronized void addTimeStamp() {
        // Any call made 15 or more minutes past the last getTimeStamp() drops the
        // writer, so the next write re-runs the existence and backup checks in
        // setUpAndWriteCdaTrace. The open writer is closed before it is dropped.
        if (isTimeLimitExceeded(Calendar.getInstance(), timeRightNow)) {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    outForDebug("ERROR - failed to close filewriter");
                }
            }
            // Setting fw to null even when close failed forces the next write back through setup,
            // where the file's existence and size are checked again.
            fw = null;
        }
        // Example: in a burst of calls less than 10 ms apart, after a stamp the count runs from 1
        // to 21, and the 21st call writes the next stamp.
        traceTimeCount++;
        long buffTimeStamp = (new Date()).getTime();
        if ((buffTimeStamp >= lastTimeStamp + deltaTimeStamp) || (traceTimeCount > traceTimeDelta)) {
            traceTimeCount = 0;
            lastTimeStamp = buffTimeStamp;
            writeToOutput(getTimeStamp());
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The result is year, month and day joined by
     * dots, two spaces, then hour, minute and second joined by colons. Calling it also moves
     * timeRightNow, which restarts the idle measure in addTimeStamp.
     */
    public static String getTimeStamp() {
        timeRightNow = Calendar.getInstance();
        return (new StringBuffer().append(String.valueOf(timeRightNow.get(Calendar.YEAR))).append(".")).append(insertLeadingZero(timeRightNow.get(Calendar.MONTH) + 1)).append(".")
                .append(insertLeadingZero(timeRightNow.get(Calendar.DAY_OF_MONTH))).append("  ")
                .append(insertLeadingZero(timeRightNow.get(Calendar.HOUR_OF_DAY))).append(":")
                .append(insertLeadingZero(timeRightNow.get(Calendar.MINUTE))).append(":")
                .append(insertLeadingZero(timeRightNow.get(Calendar.SECOND))).toString();
    }

    /**
     * Adds only the leading '##### '. A null msg comes out as '##### null' because StringBuffer
     * appends null as that text, so banner text lines are never empty.
     */
    private static synchronized String formatBannerText(String msg) {
        return new String(new StringBuffer().append(bannerTextBegin).append(msg).toString());
    }

    private static synchronized void addClassMethodName(String trcId,
                                                        String eyeCatcher,
                                                        String clazz,
                                                        String methodName) {
        // The header uses the simple class name: 'a.b.Foo' with method 'run' becomes 'Foo.run',
        // and a name with no dot is used as is.
        int findDot = clazz.lastIndexOf('.');
        String buffClazz = clazz;
        if (findDot >= 0) {
            buffClazz = clazz.substring(findDot + 1);
        }
        traceNameCount++;
        String classMethod = (new StringBuffer().append(buffClazz).append(".").append(methodName)).toString();
        String trcString = new StringBuffer().append(eyeCatcher).append(classMethod).toString();

        // Any marker other than the plain one always writes the header; the plain one writes it
        // only when the header changed or after more than 20 suppressed attempts. Every written
        // header updates lastClassMethodName, so an entry call right after begin in the same
        // method writes no header.
        if ((!eyeCatcher.equals(nullEyeCatcher)) || (!classMethod.equals(lastClassMethodName)) || (traceNameCount > traceNameDelta)) {
            traceNameCount = 0;
            lastClassMethodName = classMethod;
            trcString = new StringBuffer().append(trcId).append(trcString).toString();
            writeToOutput(trcString);
        }

    }

    private static synchronized void addTraceText(String trcId,
                                                  String traceEyeCatcher,
                                                  String clazz,
                                                  String methodName,
                                                  int counter,
                                                  String traceString) {
        // Error lines always get ' !!! '; otherwise the first line of a call (counter 0) gets '
        // ... ' and the rest get five spaces.
        String buffEyeCatcher = nullEyeCatcher;
        if (traceEyeCatcher.equals(errorTraceEyeCatcher)) {
            buffEyeCatcher = errorEyeCatcher;
        } else if (counter == 0) {
            buffEyeCatcher = firstEyeCatcher;
        }

        // Null or empty text is skipped for both Trace and the file, so no blank detail lines
        // appear.
        if ((traceString != null) && (traceString.length() > 0)) {
            if (1 <= Trace.LEVEL) {
                // Trace gets the full class name as passed, unlike the simple name used in file
                // headers.
                Trace.trace(trcId, traceEyeCatcher + clazz + "." + methodName + "(" + traceString + ")");
            }
            writeToOutput(new StringBuffer().append(trcId).append(buffEyeCatcher).append(traceString).toString());
        }
    }

    /**
     * The top line splits the border at half = (border length - stamp length) / 2. Example: an
     * 80-character border and a 20-character stamp give 30 '#', the stamp, then the 30 '#' after
     * index 50. The stamp must be no longer than the border, or substring throws.
     */
    private static synchronized void addBannerBorder(String trcId, 
                                                     String traceEyeCatcher, 
                                                     String clazz, 
                                                     String methodName, 
                                                     boolean top) {
        String ec = new StringBuffer().append(trcId).append(traceEyeCatcher).toString();
        String bannerLine;
        if (top) {
            String msg = new StringBuffer().append(getTimeStamp()).toString();
            int half = (bannerBorder.length() - msg.length()) / 2;
            bannerLine = new StringBuffer().append(ec).append(bannerBorder.substring(0, half)).toString();
            bannerLine = new StringBuffer().append(bannerLine).append(msg).toString();
            bannerLine = new StringBuffer().append(bannerLine).append(bannerBorder.substring(half + msg.length())).toString();
        } else {
            bannerLine = new StringBuffer().append(ec).append(bannerBorder).toString();
        }

        writeToOutput(bannerLine);

        // Trace receives the plain border for both the top and bottom lines, without the stamp.
        if (1 <= Trace.LEVEL) {
            Trace.trace(trcId, traceEyeCatcher + clazz + "." + methodName + "(" + bannerBorder + ")");
        }
    }


    /**
     * Records go to fh directly rather than through logger, so the logger's level and parent
     * handlers do not affect them. Each line becomes a SEVERE record, and SimpleFormatter adds its
     * own time and level header above the text.
     */
    private static synchronized void setUpAndWriteCdaLogging(String output) {

        if (fh == null) {
            try {
                // this will allow appending to the files.
                // Setup
                fh = new FileHandler(mLogFileName, LOG_FILE_SIZE, FILE_COUNT, true);
                fh.setFormatter(new SimpleFormatter());
                logger = Logger.getLogger("com.ibm.esshmc.cda");
                logger.addHandler(fh);
                logger.setLevel(Level.ALL);
                logger.setUseParentHandlers(false);
            } catch (IOException io) {
                // On failure fh stays null and the line is dropped; the next logged line tries
                // again.
                return;
            }
        }
        fh.publish(new LogRecord(Level.SEVERE, new String(new StringBuffer().append(output).append("\n").toString())));
    }

    /**
     * Setup runs only while fw is null, then either creates the missing file or checks rotation.
     * If either step fails, this line is dropped, though banner messages written during that step
     * may already have reopened fw, in which case later lines append without another check.
     */
    private static synchronized void setUpAndWriteCdaTrace(String output) {
        File trcFile = null;

        if (fw == null) {
            try {
                // Each re-setup turns debug traces back on.
                writeDebugTrace = true;
            } catch (Exception e) {
            }
            outForDebug("INFO - fw = = null");
            try {
                outForDebug("INFO - about to create file object");
                file = new File(mTraceFileName);
            } catch (Exception e) {
                outForDebug("ERROR - attempting to create file object for trace file");
                return;
            }
            outForDebug("INFO - checking that file exists");
            if (!file.exists()) {
                if (!createNewTraceFile()) {
                    return;
                }
            } else {
                if (!backupFileIfRequired()) {
                    return;
                }
            }
        }
        // Banner messages written during setup go through writeOutputToFile directly, so they open
        // fw without re-entering this setup.
        writeOutputToFile(output);
    }


    /**
     * Opens the writer by path in append mode if needed, then writes one line and flushes it at
     * once, so a tail on the file sees each line immediately. If opening fails, the line is
     * dropped and fw stays null, so the next line retries setup.
     */
    private static void writeOutputToFile(String output) {
        if (fw == null) {
            try {
            outForDebug("INFO - creating filewriter to append data");
                fw = new FileWriter(mTraceFileName, true);
            } catch (IOException io) {
            outForDebug("ERROR - unable to create a new file writer");
                return;
            }
        }
        try {
            fw.write(new StringBuffer().append(output).append("\n").toString());
            flushLogFile();
        } catch (IOException ioe) {
            outForDebug("ERROR - unable to write to file");
        }
    }



    /**
     * Empty strings are dropped before reaching either sink, and a null output would throw. The
     * two sinks are independent, so with both flags off nothing is written anywhere.
     */
    private static synchronized void writeToOutput(String output) {
        if (output.equals("")) {
            return;
        }
        if (log) {
            setUpAndWriteCdaLogging(output);
        }
        if (filewrite) {
            setUpAndWriteCdaTrace(output);
        }
    }

    /**
     * Writes a bare border without a trace id prefix.
     */
    private static synchronized void addBannerBorder() {
        writeToOutput(bannerBorder);
    }

    /**
     * Called after every line by writeOutputToFile; throws on I/O failure.
     */
    public static void flushLogFile() throws IOException {
        if (filewrite) {
            if (fw != null)
                fw.flush();
        }
    }


    /**
     * fw stays set after closing, so a later write goes to the closed writer. Its IOException is
     * caught in writeOutputToFile until resetFileWriter or the idle drop in addTimeStamp clears
     * fw.
     */
    public static void closeLogFile() throws IOException {
        if (filewrite) {
            if (fw != null)
                fw.close();
        }
    }

    /**
     * Drops the writer without closing it, so the next write runs setup, including the rotation
     * check, and opens a fresh writer.
     */
    public static synchronized void resetFileWriter() {
        fw = null;
    }

    /**
     * Compares the full times in whole minutes, so 10:50 then and 11:04 now gives 14, which is not
     * yet exceeded, and gaps of whole hours and days count in full.
     */
    private static boolean isTimeLimitExceeded(Calendar nowTime, Calendar then) {
    	
        int thenTime = 0, nowTimeInMins = 0, diffInMins = 0;
        // now work out the diff in time
        diffInMins = (int) ((nowTime.getTimeInMillis() - then.getTimeInMillis()) / 60000L);
        // Division truncates, so 14 min 59 s counts as 14 and does not trigger; a negative gap,
        // from a time later than now, never triggers.
        if (diffInMins >= TIME_LIMIT_FOR_BACKUP) {
            outForDebug("INFO - difference in time is " + diffInMins);
            return true;
        }
        return false;
    }

    /**
     * Progress notes for setup and rotation go only to standard output.
     */
    private static void outForDebug(String out) {
        if (debug) {
            System.out.println(out);
        }
    }

    /**
     * Writes a three-line banner straight to the trace file, skipping writeToOutput, so it has no
     * trcId, ignores filewrite and never triggers setup; the logging copy follows only when log is
     * set.
     */
    private static void writeoutBannerMessages(String out) {
        writeOutputToFile(bannerBorder);
        writeOutputToFile(out);
        writeOutputToFile(bannerBorder);
        if (log) {
            setUpAndWriteCdaLogging(bannerBorder);
            setUpAndWriteCdaLogging(out);
            setUpAndWriteCdaLogging(bannerBorder);
        }
    }

    /**
     * createNewFile returns false when the file already exists, and that case and any exception
     * write the failure banner and report false. The success banner says the file was backed up
     * even when the file is created for the first time.
     */
    private static boolean createNewTraceFile() {
        boolean retOK = true;
        try {
            if (file.createNewFile()) {
                writeoutBannerMessages(fileSwitchedOverMessage);
            } else {
                outForDebug("ERROR - unable to create new trace file");
                writeoutBannerMessages(fileSwitchOverFailed);
                retOK = false;
            }
        } catch (Exception e) {
            outForDebug("ERROR - unable to create new file");
            writeoutBannerMessages(fileSwitchOverFailed);
            retOK = false;
        }

        return retOK;

    }

    /**
     * renameTo reports most failures by returning false rather than throwing; both paths write the
     * failure banner through the live trace path.
     */
    private static boolean renameFiles(File oldFile, File newFile) {
        boolean retOK = true;
        try {
            outForDebug("INFO - about to rename " + oldFile.getName() + " to " + newFile.getName());
            if (!oldFile.renameTo(newFile)) {
                outForDebug("ERROR - renaming  " + oldFile.getName() + " to " + newFile.getName() + " failed");
                writeoutBannerMessages(fileSwitchOverFailed);
                retOK = false;
            }
        } catch (Exception e) {
            outForDebug("ERROR - renaming  " + oldFile.getName() + " to " + newFile.getName() + " failed");
            writeoutBannerMessages(fileSwitchOverFailed);
            retOK = false;
        }

        return retOK;
    }

    /**
     * Returns true when nothing needed doing or rotation finished, and false when a step failed,
     * in which case setUpAndWriteCdaTrace drops the current line.
     */
    private static boolean backupFileIfRequired() {
        boolean retOK = true;
        File backupTo = null;
        Calendar buff = null;
        File oldBackupFile = null;
        outForDebug("INFO - file exists, size = " + file.length() + " max size " + FILE_SIZE);
        // if the logged in user is root, return without doing anything
        if (amIRoot()) {
            return true;
        }
        // Rotates only when the file is over FILE_SIZE bytes and its last change is 15 or more
        // minutes old. Otherwise the current file is appended to as it
        // is.
        if (file.length() > (long) FILE_SIZE) {
            // has the time limit been exceeded. i.e - is it more than TIME_LIMIT minutes between current time and
            // file modification time
            buff = Calendar.getInstance();
            Calendar fileMaketime = Calendar.getInstance();
            fileMaketime.setTimeInMillis(file.lastModified());

            if (isTimeLimitExceeded(buff, fileMaketime)) {
                // The switching message is written before the writer closes, so it lands at the
                // end of the file about to become the backup.
                writeoutBannerMessages(fileSwitchingOverMessage);
                if (fw != null) {
                    outForDebug("INFO - about to close and delete the filewriter");
                    try {
                        fw.close();
                        // fw is set to null only if close succeeds.
                        fw = null;
                    } catch (Exception e) {
                        outForDebug("ERROR - failed to close filewriter");
                    }
                }
                outForDebug("INFO - about to create a backup file object");
                try {
                    backupTo = new File(mTraceFileBackup);
                } catch (Exception e) {
                    outForDebug("ERROR - attempting to create file object for backup file");
                    writeoutBannerMessages(fileSwitchOverFailed);
                    return false;
                }
                // if the backup file exists then the names have to be switched around. 
                // First test if backup exists
                outForDebug("INFO - checking that backup file exists");
                // When a backup exists, it is moved to the old-backup name first, so the previous
                // backup is kept for one more rotation and the one before it is lost.
                if (backupTo.exists()) {
                    outForDebug("INFO - backup file exists");
                    try {
                        outForDebug("INFO - about to create file object for old backup file");
                        oldBackupFile = new File(mOldTraceFileBackup);
                    } catch (Exception e) {
                        outForDebug("ERROR - attempting to create file object for backup file");
                        writeoutBannerMessages(fileSwitchOverFailed);
                        return false;
                    }
                    // Delete the old backup before renaming the backup onto it
                    outForDebug("INFO - old backup file exists");
                    try {
                        outForDebug("INFO - about to delete old backup file");
                        // File.delete returns false rather than throwing when it cannot delete, so
                        // a missing old backup does not stop the rename below.
                        oldBackupFile.delete();
                    } catch (Exception e) {
                        outForDebug("ERROR - unable to delete existing backup file");
                        writeoutBannerMessages(fileSwitchOverFailed);
                        return false;
                    }
                    if (!renameFiles(backupTo, oldBackupFile)) {
                        return false;
                    }

                }
                outForDebug("INFO - about to rename main file");
                if (!renameFiles(file, backupTo)) {
                    // oldBackupFile is non-null only when a backup existed and was moved, so this
                    // moves it back under the backup name.
                    if (oldBackupFile != null) {
                        renameFiles(oldBackupFile, backupTo);
                    }
                    writeoutBannerMessages(fileSwitchOverFailed);
                    return false;
                }
                try {
                    outForDebug("INFO - about to set backupfile to read only");
                    // The result of setReadOnly is ignored, so rotation goes on whether or not the
                    // flag was set.
                    backupTo.setReadOnly();
                } catch (Exception e) {
                    outForDebug("ERROR - failed to set backup file to read only");
                }
                outForDebug("INFO - about to create new file");
                // Creates the empty live file and writes the success banner into it, which reopens
                // fw on the new file for the pending line.
                if (!createNewTraceFile()) {
                    return false;
                }
                
            }
        }
        return retOK;
    }
    
    /**
     * Runs whoami and returns true when the command exits 0 and its output contains ROOT_USER; any
     * exception prints a stack trace and gives false.
     */
    private static boolean amIRoot() {
    	boolean ret = false;
    	Runtime rt = Runtime.getRuntime();
    	Process p = null;
    	String command = new String(WHOAMI_COMMAND);
	String str = "";
    	
    	try {
    	    p = rt.exec(command);
    	    // The exit status is awaited before reading, and only lines already buffered are read;
    	    // they are concatenated with no separator.
    	    int exitVal = p.waitFor();
    	    BufferedReader input =  new BufferedReader(new InputStreamReader(p.getInputStream()));
    	    
    	    while (input.ready()) {
    		str += input.readLine();
    	    }
    	    	    
    	    if (exitVal == 0) {
    		if (str != null) {
    		    if (str.indexOf(ROOT_USER) >= 0) {
    			ret = true;
    		    }
    		} 
    	    }
    	} catch (Exception x) {
    	    x.printStackTrace();
    	} finally {
    	    // The process streams are closed in every case, whether or not the command ran.
    	    if (p != null) {
    		try {
    		    p.getInputStream().close();
    		    p.getOutputStream().close();
    		    p.getErrorStream().close();
    		} catch (IOException e) {
    		}
    	    }
    	}
    	
    	return ret;
    }
}
