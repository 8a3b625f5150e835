/*
 * Sends trace messages to one or more java.util.logging file loggers chosen by a channel number,
 * and also to stdout, the Trace facility and a plain file writer, depending on fixed static flags.
 * The first call to trace opens a single-file init log, writes the version line into it, and opens
 * a three-file rotating main log. The RPC0, RPC1, PPS0 and PPS1 loggers exist only after their
 * init methods run, and each call to one of those methods starts that file empty. All state is
 * static and shared by every caller; only the first-call setup is synchronized.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.Trace;

import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class RpcTrace {

   	/**
   	 * These four flags are private and nothing in the class assigns them, so messages always go to
   	 * the file loggers and stdout, and never to Trace or the plain file writer.
   	 */
   	private static boolean log = true; // determines whether we log
   	                                   // information to a file
   	private static boolean debug = true; // tells caller to
   	                                     // System.out.println
   	private static boolean trace = false; // when true it will write to the
   	                                      // tracefile
   	private static boolean filewrite = false; // when true write trace message
   	                                          // to designated file

   	private static final int FILE_SIZE = 1000000;
   	/**
   	 * %g is FileHandler's generation placeholder, so with a count of 3 the main log rotates
   	 * through rpcTrace0, rpcTrace1 and rpcTrace2.
   	 */
   	private static String mLogFileName = "/var/esshmc/log/rpcTrace%g";
   	/**
   	 * A non-null mainFh is what marks the first-call setup in trace as done.
   	 */
   	private static FileHandler mainFh = null;
   	private static Logger mainLogger = null;

   	private static String mInitFileName = "/var/esshmc/log/rpcInitTrace";
   	/**
   	 * Written once into the init log, right after it is opened, as the line after "version: ".
   	 */
   	private static String version = " !!!!!!!!!!!!   CMVC VERSION <==> 124817 - 12/14/04 !!!!!!!!!!! ";

   	private static FileHandler initFh = null;
   	private static Logger initLogger = null;

   	private static String mRpc0FileName = "/var/esshmc/log/rpc0fwTrace";
   	private static FileHandler rpc0Fh = null;
   	private static Logger rpc0Logger = null;

   	private static String mRpc1FileName = "/var/esshmc/log/rpc1fwTrace";
   	private static FileHandler rpc1Fh = null;
   	private static Logger rpc1Logger = null;

   	private static String mPps0FileName = "/var/esshmc/log/pps0fwTrace";
   	private static FileHandler pps0Fh = null;
   	private static Logger pps0Logger = null;

   	private static String mPps1FileName = "/var/esshmc/log/pps1fwTrace";
   	private static FileHandler pps1Fh = null;
   	private static Logger pps1Logger = null;

   	/**
   	 * Opened only when filewrite is true, and then kept open across calls.
   	 */
   	private static FileWriter file = null;

   	public static final int ALL = 0;
   	public static final int INIT = 1;
   	public static final int RPC0 = 2;
   	public static final int RPC1 = 3;
   	public static final int PPS0 = 5;
   	public static final int PPS1 = 6;

   	/**
   	 * Runs four independent outputs in order (file loggers, stdout, Trace, plain file), so one
   	 * message can be written up to four times.
   	 */
   	public static void trace(String traceMask, int channel, String message) {
   	 if (log) {
   	 		// first call: clear/create the init log and open the main log
   	 		synchronized (RpcTrace.class) {
   	 		// The block runs while mainFh is null, so it repeats on later calls if the main
   	 		// handler could not be opened.
   	 		if (mainFh == null) {
            	// Count 1 and no append means the init log starts empty each time this setup runs,
            	// before the version line goes in.
            	initFh = initializeFileHandler(mInitFileName, 1, false);
            	initLogger = initializeLogger(initFh, "com.ibm.esshmc.rpcInit");
            	String toClear = "version: ";
            	initLogger.log(Level.ALL, toClear + version);

            	// Three rotating files in append mode, so the main log keeps its earlier content
            	// when reopened.
            	mainFh = initializeFileHandler(mLogFileName, 3, true);
            	mainLogger = initializeLogger(mainFh, "com.ibm.esshmc.rpc");
   	 		} // end of mainFh == null for rpc
   	 		}

            // ALL and INIT both reach the main log, and INIT also reaches the init log. Each of
            // RPC0 through PPS1 reaches only its own logger, which is null until its init method
            // has run. A channel such as 4, which has no constant, reaches no file logger.
            if ((channel == ALL || channel == INIT) && mainLogger != null) {
            	mainLogger.log(Level.ALL, message);
            }

            if ((channel == INIT) && initLogger != null) {
            	initLogger.log(Level.ALL, message);
            }
            if ((channel == RPC0) && rpc0Logger != null) {
            	rpc0Logger.log(Level.ALL, message);
            }
            if ((channel == RPC1) && rpc1Logger != null) {
            	rpc1Logger.log(Level.ALL, message);
            }
            if ((channel == PPS0) && pps0Logger != null) {
            	pps0Logger.log(Level.ALL, message);
            }
            if ((channel == PPS1) && pps1Logger != null) {
            	pps1Logger.log(Level.ALL, message);
            }
   	 } // if log is on

        // Independent of log, so a message reaches stdout even when file logging is off.
        if (debug)
            System.out.println(message);

        // traceMask is used only here. Callers pass one of the RpcTraceIDConstants masks.
        if (trace)
            Trace.trace(traceMask, message);

        if (filewrite) {
            // If opening fails, the method returns without writing and tries to open the file
            // again on the next call. Write errors are ignored.
            if (file == null)
                try {
                    file = new FileWriter(mLogFileName, true);
                } catch (IOException ioexc) {
                    return;
                }
            try {
                file.write(message + "\n");
            } catch (IOException ioexc) {
            }
        }
   	}

   	/**
   	 * The old handler is detached and closed before the new one is made, so the named logger ends
   	 * up with only one file handler. With count 1 and no append, each call starts the rpc0 file
   	 * empty.
   	 */
   	public static void initRpc0Logger() {
      	if (rpc0Fh != null) { rpc0Logger.removeHandler(rpc0Fh); rpc0Fh.close(); }
      	rpc0Fh = initializeFileHandler(mRpc0FileName, 1, false);
     	rpc0Logger = initializeLogger(rpc0Fh, "com.ibm.esshmc.rpc0Update");
   	}

   	/**
   	 * Works like initRpc0Logger, for the RPC1 channel.
   	 */
   	public static void initRpc1Logger() {
   		if (rpc1Fh != null) { rpc1Logger.removeHandler(rpc1Fh); rpc1Fh.close(); }
   		rpc1Fh = initializeFileHandler(mRpc1FileName, 1, false);
    	rpc1Logger = initializeLogger(rpc1Fh, "com.ibm.esshmc.rpc1Update");
   	}

   	/**
   	 * Works like initRpc0Logger, for the PPS0 channel.
   	 */
   	public static void initPps0Logger() {
   		if (pps0Fh != null) { pps0Logger.removeHandler(pps0Fh); pps0Fh.close(); }
   		pps0Fh = initializeFileHandler(mPps0FileName, 1, false);
    	pps0Logger = initializeLogger(pps0Fh, "com.ibm.esshmc.pps0Update");
   	}

   	/**
   	 * Works like initRpc0Logger, for the PPS1 channel.
   	 */
   	public static void initPps1Logger() {
   		if (pps1Fh != null) { pps1Logger.removeHandler(pps1Fh); pps1Fh.close(); }
   		pps1Fh = initializeFileHandler(mPps1FileName, 1, false);
    	pps1Logger = initializeLogger(pps1Fh, "com.ibm.esshmc.pps1Update");
   	}

   	/**
   	 * Returns null when the file cannot be opened, because the IOException is swallowed.
   	 * initializeLogger then attaches no handler, so that channel writes no file.
   	 */
   	public static FileHandler initializeFileHandler(String logFileName, int maxFiles, boolean append) {
   		FileHandler fh = null;
		try {

		     fh = new FileHandler(logFileName, FILE_SIZE, maxFiles, append);
		     fh.setFormatter(new SimpleFormatter());
		} catch (IOException ioexc) {
		}


		return fh;
   	}

   	/**
   	 * Logger.getLogger returns the same named logger on each call; the init methods remove and
   	 * close the previous handler before they call this again.
   	 */
   	public static Logger initializeLogger(FileHandler fh, String loggerName) {
		Logger l = null;

		l = Logger.getLogger(loggerName);
	   	if (fh != null)
	   		l.addHandler(fh);
	   	// Every record here is logged at Level.ALL, the lowest level, and java.util.logging drops
	   	// records below a logger's level. Without this line, an inherited level such as INFO would
	   	// discard every message.
	   	l.setLevel(Level.ALL);

		return l;
   	}

}
