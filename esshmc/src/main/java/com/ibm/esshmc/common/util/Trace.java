/*
 * Gates framework trace calls by a level read once from an XML file, and offers dumpTrace() for
 * plain text lines in a dump file. The trace() overloads also queue each non-null object on the
 * TraceChannel singleton for its writer thread. LEVEL is public and mutable, so a change moves all
 * gates at once.
 */
package com.ibm.esshmc.common.util;

import com.ibm.hwmca.fw.util.ObjectDumperAttributes;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Trace
{
    private static final String TRACE_MASKT = "ETRCTRCT";   
    private static final String TRACE_MASKF = "ETRCTRCF";   
    private static final String TRACE_MASKD = "ETRCTRCD";   
  
    /**
     * Stays 3, with every gate open, when the config cannot be read.
     */
    public static int LEVEL = 3;          // defined by XML
    public static final int DEBUG = 3;
    public static final int FDEBUG = 2;
    public static final int TRACE = 1;

    static {
        // Runs at class load with external entities off. Any failure (a missing file, bad XML, a
        // non-numeric level) is caught and leaves LEVEL unchanged.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File("/opt/esshmc/data/trace_daemon_config.xml"));
            String strLevel = TraceConfig.getByTag(doc, "level", "3");
            LEVEL = Integer.parseInt(strLevel); 
        } catch (Exception e) {
            callTraceT(TRACE_MASKT, e);
        } finally {
            callTraceD(TRACE_MASKD, "Trace.LEVEL="+LEVEL);
        }
    }

    /**
     * The framework gets every call, even with null. getInstance() first restarts a dead writer.
     */
    public static void trace(String label, String comment, Object o, 
			                    ObjectDumperAttributes oda_in) {
        com.ibm.hwmca.fw.util.Trace.trace(label, comment, o, oda_in);

        if (o ==null) return;

        TraceChannel tc = TraceChannel.getInstance();
        tc.putTraceObject(new TraceObject(label, comment, o, oda_in));
    }

    public static void trace(String label, String comment, Object o) {
        trace(label, comment, o, null);
    }

    public static void trace(String label, Object o,
			                    ObjectDumperAttributes oda_in) {
        trace(label, "", o, oda_in);
    }       

    public static void trace(String label, Object o) {
        trace(label, "", o, null);
    }

    /**
     * Example: LEVEL 2 passes callTraceF and callTraceT but drops callTraceD; LEVEL 0 drops all
     * three.
     */
    static void callTraceD(String c, Object o) {
        if (DEBUG <= LEVEL) {
			              com.ibm.hwmca.fw.util.Trace.trace(c,o);
		                }
    }
	                        
    static void callTraceF(String c, Object o) {
        if (FDEBUG <= LEVEL) {
			              com.ibm.hwmca.fw.util.Trace.trace(c,o);
		                }
    }
	                        
    static void callTraceT(String c, Object o) {
        if (TRACE <= LEVEL) {
			              com.ibm.hwmca.fw.util.Trace.trace(c,o);
		                }
    }
	                        
    /**
     * Each call opens, appends and closes the file. Lines are prefixed with a short date, a medium
     * time and the thread's id from ThreadId. Any failure, including the owner change, is rethrown
     * unchecked to the caller.
     */
    static synchronized void dumpTrace(String msg)
	{
		Date now = new Date();
		int tid = ThreadId.get();
		DateFormat iso = DateFormat.getDateTimeInstance(DateFormat.SHORT, 
														DateFormat.MEDIUM);
		String timestamp = iso.format(now);
		msg = timestamp + "[" + tid + "] " + msg;		
		File dumpfile = new File("/var/esshmc/log/traceexcp.log");
		String myname = System.getProperty("user.name");
		try {
			FileWriter fr = new FileWriter(dumpfile, true);
			try {
				fr.write(msg + "\n");
			} finally {
				fr.close();
			}
			if(!myname.equals("ccfw")) {
				FileManager.changeOwner(dumpfile, "ccfw.ccfw");
			}
		} catch(Throwable th) {
			String error = "Failed to write to traceexcp.log";
			throw new RuntimeException(error, th);
		}
	}

}
