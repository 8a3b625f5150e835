package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.Trace;

import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Static trace router: every message may go to the log files, the console and the common Trace
 * facility, depending on the flags below.
 */
public class RpcTrace {
    // do we log to trace tstamp process thread?
    private static boolean trace = false;
    // do we log via logger
    private static boolean log = true;
    // do we filewrite
    private static boolean filewrite = false;
    // do we console write
    private static boolean debug = true;

    /**
     * %g is the FileHandler generation number, so the main trace rotates across numbered files.
     */
    private static String mLogFileName = "/var/esshmc/log/rpcTrace%g";

    // local traces always have a filehandler
    private static FileHandler mainFh = null;
    private static Logger mainLogger = null;

    // init traces get their own seperate file
    private static String mInitFileName = "/var/esshmc/log/rpcInitTrace";
    private static FileHandler initFh = null;
    private static Logger initLogger = null;


    // global traces that follow the fsp updates get created seperately.
    private static String mFspFileName = "/var/esshmc/log/rpcFspTrace";
    private static FileHandler fspFh = null;
    private static Logger fspLogger = null;

    // global traces that follow the rpc0 updates get created seperately.
    private static String mRpc0FileName = "/var/esshmc/log/rpc0fwTrace";
    private static FileHandler rpc0Fh = null;
    private static Logger rpc0Logger = null;

    // global traces that follow the rpc1 updates get created seperately.
    private static String mRpc1FileName = "/var/esshmc/log/rpc1fwTrace";
    private static FileHandler rpc1Fh = null;
    private static Logger rpc1Logger = null;

    // global traces that follow the pps0 updates get created seperately.
    private static String mPps0FileName = "/var/esshmc/log/pps0fwTrace";
    private static FileHandler pps0Fh = null;
    private static Logger pps0Logger = null;

    // global traces that follow the pps1 updates get created seperately.
    private static String mPps1FileName = "/var/esshmc/log/pps1fwTrace";
    private static FileHandler pps1Fh = null;
    private static Logger pps1Logger = null;

    private static final int FILE_SIZE = 1000000;

    private static String version =
            " !!!!!!!!!!!!   HMC13 VERSION <==> 190359 - 10/17/06 !!!!!!!!!!! ";


    private static FileWriter file = null;

    // local traces
    public static final int ALL = 0;    // global
    public static final int INIT = 1;   // local, main file + init file
    public static final int RPC0 = 2;   // local, rpc0 update file
    public static final int RPC1 = 3;   // local, rpc1 update file
    public static final int PPS0 = 5;   // local, pps0 update file
    public static final int PPS1 = 6;   // local, pps1 update file
    public static final int FSP =  7;   // local, fsp update file

/**
 * MAIN Trace Method
 * @param component        name of the component from which trace was thrown
 * @param tstLevel         which trace files receive the message
 * @param msg              Trace message
 */
    public static void trace(String component, int tstLevel, String msg) {
        if(log) {
            // initialize the local logger
            synchronized (RpcTrace.class) {
            if (mainFh==null) {
                // instantiate rpcInit Logger
                initFh = initializeFileHandler(mInitFileName, 1, false);
                initLogger = initializeLogger(initFh, "com.ibm.esshmc.rpcInit");
                initLogger.log(Level.ALL, "version: " + version);

                // Instantiate normal RPC logger
                mainFh = initializeFileHandler(mLogFileName, 3, true);
                mainLogger = initializeLogger(mainFh, "com.ibm.esshmc.rpc");

                fspFh = initializeFileHandler(mFspFileName, 1, false);
                fspLogger = initializeLogger(fspFh, "com.ibm.esshmc.rpcFsp");
            }
            }

            // get core and thread info
            String cpuInfo = Thread.currentThread().toString();
            // substring assumes the thread's toString is at least 12 characters long; a shorter
            // string throws StringIndexOutOfBoundsException.
            msg = cpuInfo.substring(cpuInfo.length()-12) + msg;        // last 12 chars, thread (d.d) and message
            // INIT messages go to both the main and init files; ALL goes only to the main file.
            if ((tstLevel == ALL) || (tstLevel == INIT)) {
                if (mainLogger != null) {
                    mainLogger.log(Level.ALL, msg);
                }
            }
            if ((tstLevel == INIT)) {
                if (initLogger != null) {
                    initLogger.log(Level.ALL, msg);
                }
            }
            if ((tstLevel == FSP)) {
                if (fspLogger != null) {
                    fspLogger.log(Level.ALL, msg);
                }
            }

            // the update loggers exist only after their init method was called
            if ((tstLevel == RPC0)) {
                if (rpc0Logger != null) {
                    rpc0Logger.log(Level.ALL, msg);
                }
            }
            if ((tstLevel == RPC1)) {
                if (rpc1Logger != null) {
                    rpc1Logger.log(Level.ALL, msg);
                }
            }
            if ((tstLevel == PPS0)) {
                if (pps0Logger != null) {
                    pps0Logger.log(Level.ALL, msg);
                }
            }
            if ((tstLevel == PPS1)) {
                if (pps1Logger != null) {
                    pps1Logger.log(Level.ALL, msg);
                }
            }
        }
        if (debug) {    // console log/debug
            System.out.println(msg);
        }
        if (trace) {
            Trace.trace(component, msg);
        }
        if (filewrite) {    // file system log
            if (file == null) {
                // This writer reuses the main log path pattern literally, including the %g.
                try { file = new FileWriter(mLogFileName, true); }
                catch (IOException ex) { return; }
            }
            try { file.write(msg + "\n"); }
            catch (IOException ex) { };
        }
    }

    public static void initRpc0Logger() {
         if (rpc0Fh != null) { rpc0Logger.removeHandler(rpc0Fh); rpc0Fh.close(); }
         rpc0Fh = initializeFileHandler(mRpc0FileName, 1, false);
         rpc0Logger = initializeLogger(rpc0Fh, "com.ibm.esshmc.rpc0Update");
    }

    public static void initRpc1Logger() {
         if (rpc1Fh != null) { rpc1Logger.removeHandler(rpc1Fh); rpc1Fh.close(); }
         rpc1Fh = initializeFileHandler(mRpc1FileName, 1, false);
         rpc1Logger = initializeLogger(rpc1Fh, "com.ibm.esshmc.rpc1Update");
    }

    public static void initPps0Logger() {
         if (pps0Fh != null) { pps0Logger.removeHandler(pps0Fh); pps0Fh.close(); }
         pps0Fh = initializeFileHandler(mPps0FileName, 1, false);
         pps0Logger = initializeLogger(pps0Fh, "com.ibm.esshmc.pps0Update");
    }

    public static void initPps1Logger() {
         if (pps1Fh != null) { pps1Logger.removeHandler(pps1Fh); pps1Fh.close(); }
         pps1Fh = initializeFileHandler(mPps1FileName, 1, false);
         pps1Logger = initializeLogger(pps1Fh, "com.ibm.esshmc.pps1Update");
    }

    // method to initialize the fileHandler
    public static FileHandler initializeFileHandler(String fileName, int maxSize, boolean append){
        FileHandler fh = null;
        try {
            // An IOException leaves fh null, and initializeLogger then returns a logger with no
            // file handler attached.
            fh = new FileHandler(fileName , FILE_SIZE, maxSize, append);
            fh.setFormatter(new SimpleFormatter());
        } catch (IOException ioe) {}
        return(fh);
    }

    // method to initialize the logger
    public static Logger initializeLogger(FileHandler fh, String name){
        Logger logger = null;
        // Logger.getLogger returns the same named logger each time; the init methods remove and
        // close the previous handler before they call this again.
        logger = Logger.getLogger(name);
        if (fh != null) {
            logger.addHandler(fh);
        }
        logger.setLevel(Level.ALL);
        return(logger);
    }
}
