/*
 * Records hardware problems for each storage facility under monitor into its own log file, and
 * keeps a trace log of its own activity. startMonitorProblems registers a per-facility state in a
 * shared map and opens the facility's file; stopMonitorProblems removes that state, writes a
 * closing record and closes the file. In between, propertyChange receives problem-open events and
 * counts them. It maps each problem's failing system to a storage facility through an RMC query
 * and looks up that facility's state. It then appends a problem record and turns off call-home and
 * customer notification on the problem. Events for a facility are only recorded between its start
 * and stop calls.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.pa.util.ControllableProblemListenerInterface;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.beans.PropertyChangeEvent;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
Default FSP Problem Listener. This implementation writes problem SRC along
with other attributes to a file named {@link #InstallProblemsFilePrefix}
followed by the identifier of the monitored storage facility.
 */
public class InstallProblemListener
implements ControllableProblemListenerInterface
{
    /**
     * These parts are joined into VERSION_INFORMATION, which the constructor writes to the trace
     * and main prints.
     */
    public final static String CMVC = "113086";
    public final static String LAST_UPDATE_ON = "2004/10/06";
    public final static String LAST_UPDATE_BY = "dev1";
    public final static String UPDATE_WITHIN_DAY = "001";
    public final static String VERSION_INFORMATION =
      "Install Problem Listener" +
      " [Version" + " " +
      " CMVC: " + CMVC +
      "  Updated: " + LAST_UPDATE_ON +
      " (" + UPDATE_WITHIN_DAY + ") by " +
      LAST_UPDATE_BY + "]";
    /**
     * Holds the same text as VERSION_INFORMATION, but new String makes it a distinct object, so
     * equals matches and == does not.
     */
    public final static String VersionInformation =
        new String(VERSION_INFORMATION);

    /**
     * Returned by getStartMonitorSRC and getStopMonitorSRC, and listed in RUNTIME_SETTING.
     */
    private final static
      String SystemReferenceCodeToStartMonitor = "BE9A0001";
    private final static
      String SystemReferenceCodeToStopMonitor = "BE9A0002";

    /**
     * The facility identifier is appended with no separator, so identifier X gives this prefix
     * followed directly by X.
     */
    protected final static String InstallProblemsFilePrefix =
            "/var/esshmc/log/InstallProblems.";
    /**
     * Each record line starts with one of these markers. R is written on start, P for each problem
     * and M on stop. In the shown code, Others appears only in RUNTIME_SETTING.
     */
    protected final static String ProblemRecordMarkerListenerReady = "R";
    protected final static String ProblemRecordMarkerProblem = "P";
    protected final static String ProblemRecordMarkerEndOfFile = "M";
    protected final static String ProblemRecordMarkerOthers = " ";

    /**
     * With 3 tries and a 2000 ms pause after each failure, a file that never opens costs about
     * 6000 ms of sleeping before openPrintWriter returns null.
     */
    private final static int ProblemMonitorOpenRetryCount = 3;
    private final static int ProblemMonitorOpenSleepBetweenRetry = 2000;
    /**
     * Has no year field and is static, so every instance shares it for appendLine and
     * appendProblemRecord.
     */
    private final static DateFormat ProblemRecordTimeStampFormat =
      new SimpleDateFormat("MM-dd-HH:mm:ss");

    /**
     * Suffix T marks traceEntry, F marks traceForce and D marks traceDebug.
     */
    private final static String CALLER_ID = "ESFWSFP";
    private final static String TRACE_MASKT = CALLER_ID + "T";
    private final static String TRACE_MASKF = CALLER_ID + "F";
    private final static String TRACE_MASKD = CALLER_ID + "D";

    /**
     * Holds one facility's relevant-problem count and its record writer; the writer stays null
     * when openPrintWriter fails.
     */
    private class PerStorageFacilityMonitorState
    {
        public PerStorageFacilityMonitorState() {}
        public int _relevantProblemsCount = 0;
        public PrintWriter _problemsOutgoingWriter;
    }
    /**
     * Counts every CommonProblem open event seen while any facility is monitored, across all
     * facilities; it is reported in the trace on each stop.
     */
    private int _allProblemsCount;
    /**
     * Keyed by the identifier passed to startMonitorProblems. handleProblemIfRelevant looks
     * entries up by the MTMS that RMC returns, so both must be the same string.
     */
    private Map _storageFacilitiesUnderMonitor = new HashMap();

    /**
     * Static, so the constructor's system-property override applies to every instance. An empty
     * value makes callTrace skip the file.
     */
    private static String TraceFileName = "/var/esshmc/log/isf-listener.log";
    private boolean _traceIncludeCallers;
    /**
     * Null until callTrace first needs it; it stays null and is retried on the next trace if the
     * open fails.
     */
    private PrintWriter _traceOutput;
    private DateFormat _traceTimeStampFormat;

	/**
	 * Runs once during class initialisation. Because TraceFileName is declared earlier, its
	 * default is captured here, not any later value set by the constructor or by main.
	 */
	public static String ComposeRuntimeSetting()
	{
            StringBuffer ss = new StringBuffer();
            final String NewLine = "\n";
            final String Indent = "    ";

            ss.append("Compile-time/Runtime Settign:")
              .append(NewLine).append(Indent)
              .append("Trace file name: ").append(TraceFileName)
              .append(NewLine).append(Indent)
              .append("Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by dev2]")
              .append(NewLine).append(Indent)
              .append("SRC start monitor problems: ")
              .append(SystemReferenceCodeToStartMonitor)
              .append(NewLine)
              .append("        stop moniotor problmes: ")
              .append(SystemReferenceCodeToStopMonitor)
              .append(NewLine)
              .append("    Problem Record Markers")
              .append(NewLine)
              .append("            Problem: ")
              .append(ProblemRecordMarkerProblem)
              .append(NewLine)
              .append("        End of File: ")
              .append(ProblemRecordMarkerEndOfFile)
              .append(NewLine)
              .append("             Others: ")
              .append(ProblemRecordMarkerOthers)
              ;
           return ss.toString();
        }

	public static final String RUNTIME_SETTING
                = ComposeRuntimeSetting();

    /**
     * The property must be read before the first traceForce, because that call opens the trace
     * file named by TraceFileName.
     */
    public InstallProblemListener()
    {
        String TraceFileNameSetting =
                System.getProperty("isf-listener.log.file");
        if (TraceFileNameSetting != null)
        {
            System.out.println("System Property"
                + " (isf-listener.log.file) is " + TraceFileNameSetting);
            TraceFileName = TraceFileNameSetting;
            System.out.println("System Property"
                + " (user.name) is " + System.getProperty("user.name"));
        }
        _traceIncludeCallers = true;
        _traceOutput = null;
        _traceTimeStampFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

        traceForce(VERSION_INFORMATION);

        // getClass gives the runtime class, so constructing a subclass writes this note to the
        // trace.
        if (! this.getClass().getName().equals(
                "com.ibm.esshmc.sfw.install.InstallProblemListener"))
           traceForce("StorageFacilityInstaller"
             + " expects com.ibm.esshmc.sfw.install.InstallProblemListener");

        _allProblemsCount = 0;
    }

    public String getStartMonitorSRC()
    {
        return SystemReferenceCodeToStartMonitor;
    }
    public String getStopMonitorSRC()
    {
        return SystemReferenceCodeToStopMonitor;
    }

    /**
     * A second start for the same identifier is ignored, so an already-open file is not truncated.
     */
    public void startMonitorProblems(String serialOfStorageFacilityToMonitor,
                                     Map filters)
    {
        traceEntry("-> " + getCurrentMethodName()
            + " on " + serialOfStorageFacilityToMonitor);

        if (_storageFacilitiesUnderMonitor
                .containsKey(serialOfStorageFacilityToMonitor))
        {
            traceDebug("Storage Facility"
              + " (" + serialOfStorageFacilityToMonitor + ")"
              + " has already been monitored");
            return;
        }

        PerStorageFacilityMonitorState sfmMethodState
          = new PerStorageFacilityMonitorState();
        // The state is stored before the file is opened. If opening fails, the facility stays
        // registered with a null writer, and problem records then go to the trace instead.
        _storageFacilitiesUnderMonitor.put(
                serialOfStorageFacilityToMonitor, sfmMethodState);

        String fileName = InstallProblemsFilePrefix
                        + serialOfStorageFacilityToMonitor;
        // append is false, so any earlier file for this facility is emptied.
        sfmMethodState._problemsOutgoingWriter =
          openPrintWriter(fileName, false
                , ProblemMonitorOpenRetryCount
                , ProblemMonitorOpenSleepBetweenRetry);
        if (sfmMethodState._problemsOutgoingWriter == null)
          traceForce("Failed to open " + fileName);
        else
          appendLine(sfmMethodState._problemsOutgoingWriter
                , ProblemRecordMarkerListenerReady
                , new Date().getTime()
                    + " Listener Ready for "
                    + serialOfStorageFacilityToMonitor);
    }

    public void stopMonitorProblems(
                    String storageFacilityMTMS, Map filters)
    {
        traceEntry("-> " + getCurrentMethodName()
            + " on " + storageFacilityMTMS);

        // remove both fetches and unregisters the state, so a repeated stop finds null and only
        // traces.
        PerStorageFacilityMonitorState sfmMethodState
          = (PerStorageFacilityMonitorState)
                _storageFacilitiesUnderMonitor.remove(storageFacilityMTMS);
        if (sfmMethodState == null)
        {
            traceDebug("Storage Facility"
              + " (" + storageFacilityMTMS + ")"
              + " was not monitored");
            return;
        }

        traceDebug("Problems "
            + " all: " + _allProblemsCount
            + " relevant: " + sfmMethodState._relevantProblemsCount
          );

        // The end-of-file record and close happen only if the open succeeded.
        if (sfmMethodState._problemsOutgoingWriter != null)
        {
          appendLine(sfmMethodState._problemsOutgoingWriter
                , ProblemRecordMarkerEndOfFile
                , new Date().getTime()
                    + " Listener stopped for "+ storageFacilityMTMS);
          closePrintWriter(sfmMethodState._problemsOutgoingWriter);
        }
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        traceEntry("-> " + getCurrentMethodName()
            + " " + e.getPropertyName());

        // Returning here skips the RMC query and leaves _allProblemsCount unchanged while nothing
        // is monitored.
        if (_storageFacilitiesUnderMonitor.isEmpty())
        {
            return;
        }

        String pn = e.getPropertyName();
        if (pn.equals("ProblemOpenProperty"))
        {
            // The problem object is taken from the event's old value; other value types are
            // ignored without counting.
            Object newValue = e.getOldValue();
            if (newValue instanceof CommonProblem)
            {
                _allProblemsCount += 1;
                handleProblemIfRelevant((CommonProblem) newValue);
            }
        }
    }

    protected void handleProblemIfRelevant(CommonProblem problem)
    {
        // Slashes become asterisks before the query, so "A/B" is looked up as "A*B".
        String managedSystemMTMS
          = problem.getFailingSystem().getMTMS().replace('/', '*');
        traceEntry("-> " + getCurrentMethodName()
            + " managed system: " + managedSystemMTMS
            + "  SRC: " + problem.getRefcode()
         );

        traceDebug("  Problem is "+ problem.getClass().getName());

        // A null result means the RMC query found no facility, several facilities, or failed.
        String storageFacilityMTMS = getStorageFacilityMtms(managedSystemMTMS);
        if (storageFacilityMTMS == null)
        {
          traceDebug("No Storage Facility MTMS found for Managed System "
            + managedSystemMTMS);
          return;
        }
        traceDebug("Problem is related to Storage Facility "
          + storageFacilityMTMS);

        PerStorageFacilityMonitorState sfmMethodState
          = getPerStorageFacilityMonitorState(storageFacilityMTMS);
        if (sfmMethodState == null)
        {
            traceDebug("* Skipping: " +
                "Storage Facility" +
                " [" + storageFacilityMTMS + "]"
                + " is not monitored");
            return;
        }

        if (isRelevantProblem(problem, sfmMethodState) == false)
        {
            traceDebug("* Skipping: Problem is not irrelevant to Field Install");
            return;
        }
        // Only problems that pass isRelevantProblem are counted here, and the new count is
        // numbered in the trace.
        sfmMethodState._relevantProblemsCount += 1;
        traceForce("Problem"
                + " [" + sfmMethodState._relevantProblemsCount + "]"
                + " is related to one of Storage Facilities under Field Install"
                );

        // Handle this problem
        if (handleRelevantProblem(problem, sfmMethodState) == false)
          return;
    }

    /**
     * Accepts every problem; a subclass can override this protected method to filter.
     */
    protected boolean isRelevantProblem(
            CommonProblem problem,
            PerStorageFacilityMonitorState sfmMethodState)
    {
        return true;
    }

    protected boolean handleRelevantProblem(
            CommonProblem problem
          , PerStorageFacilityMonitorState sfmMethodState)
    {
            traceEntry("-> " + getCurrentMethodName());

            // The record is attempted before the flags are changed. A facility without an open
            // file gets a trace line, but the flags are still cleared.
            appendProblemRecord(problem, sfmMethodState);

            // We don't want the firmware to call home
            problem.setCallHome(false);
            problem.setNotifyCustomer(false);
            return true;
    }

    protected void appendProblemRecord(CommonProblem problem
                        , PerStorageFacilityMonitorState sfmMethodState)
    {
            // The line holds the first-reported time twice, formatted and as raw milliseconds. For
            // refcode X and description d it reads "<MM-dd-HH:mm:ss> (<ms>) X [d]", and appendLine
            // then prefixes "P <current time>".
            long firstReported = problem.getFirstReportedTimestamp();
            // 11-26-16:38:01
            String problemMessage = ""
                    + ProblemRecordTimeStampFormat.format(new Date(firstReported))
                    + " (" + firstReported + ")"
                    + " " + problem.getRefcode()
                    + " [" + problem.getDescription() + "]";
            if (sfmMethodState._problemsOutgoingWriter != null)
            {
              appendLine(sfmMethodState._problemsOutgoingWriter
                        , ProblemRecordMarkerProblem, problemMessage);
            }
            else
            {
              traceForce("Can not write"
                    + " [" + problemMessage + "]"
                    + " to closed Problem Writer");
            }
    }

    protected void appendLine(PrintWriter writer, String markerCharacter,
            String line)
    {
        // Layout is marker, space, current time, space, line. println flushes each record so the
        // file is current after every write.
        String text = markerCharacter
                + " " + ProblemRecordTimeStampFormat.format(new Date())
                + " " + line;
        println(writer, text);
    }

    /**
     * Queries the RMC class for resources whose managedSystemMTMS equals the argument, placed
     * inside double quotes. Exactly one match is required; zero or several give null.
     */
    protected String getStorageFacilityMtms(String managedSystemMtms)
    {
        String ESSESClassName = "IBM.EssStorageFacilitySystem";
        String critera = "managedSystemMTMS == \"" + managedSystemMtms + "\"";
        String StorageFacilityMTMSPropertyName = "storageFacilityMTMS";

        try
        {
            RMCResourceServiceImpl rmcServiceImpl =
                new RMCResourceServiceImpl();

            HashMap environment = new HashMap();
            environment.put("className", ESSESClassName);
            environment.put("sessionScope", "SR");
            rmcServiceImpl.setEnvironment(environment);

            Vector vctUserAttributesNeeded = new java.util.Vector();
            vctUserAttributesNeeded.addElement("Static");
            // The third argument is passed as null, and only the Static attribute group is
            // requested.
            Collection resources =
               rmcServiceImpl.findByCriteria(
                    critera, vctUserAttributesNeeded, null);
            if (resources == null || resources.size() != 1)
            {
                traceForce("No or more than one resources found"
                    + " for " + ESSESClassName);
                return null;
            }
            Iterator i = resources.iterator();
            RMCResourceServiceDataBean dataBean =
                (RMCResourceServiceDataBean) (i.next());

            CtString attrValue = (CtString)
                (dataBean.getProperty(StorageFacilityMTMSPropertyName));
            // Any exception, including a failed CtString cast, is caught below, traced, and turned
            // into null.
            return attrValue.getData();
        }
        catch (Exception e)
        {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        return null;
    }

    protected
    PerStorageFacilityMonitorState getPerStorageFacilityMonitorState(
            String serialOfStorageFacilityToMonitor)
    {
        // Null means the facility is not, or no longer, monitored.
        return ((PerStorageFacilityMonitorState)
          _storageFacilitiesUnderMonitor.get(serialOfStorageFacilityToMonitor));
    }

    /** Open a log file for write.
     If file on file system already exists and append is not set,
     existing content will be erased.
     */
    protected PrintWriter openPrintWriter(String fileName, boolean append,
            int retries, int millisecondsBetweenRetry)
    {
        // Tries up to retries times and pauses after each IOException. After the last failure, or
        // if the sleep is interrupted, it returns null; a retries value of 0 or less makes no
        // attempt.
        traceEntry("-> " + getCurrentMethodName()
            + " " + fileName
            + "  append: " + append
          );

        PrintWriter writer = null;
        int retry = 0;
        while (retry < retries)
        {
            try
            {
                File file = new File(fileName);
                // PrintWriter is not responsible for exceptions
                FileWriter fwriter = new FileWriter(file, append);

                BufferedWriter bwriter = new BufferedWriter(fwriter);
                // Auto-flush is on; println also flushes explicitly after each line.
                writer = new PrintWriter(bwriter, true);
                break;
            }
            catch (IOException ioe)
            {
                traceForce( "Exception: " + getStackBacktrace(ioe));
                traceDebug("Retry openPrintWriter"
                    + " [" + (retry + 1) + "] ...");
                try
                {
                    Thread.sleep(millisecondsBetweenRetry);
                }
                catch (InterruptedException ee)
                {
                    traceForce("Sleep: " + ee);
                    break;
                }
                retry += 1;
                continue;
            }
        }
        return writer;
    }

    protected void println(PrintWriter pw, String text)
    {
        pw.println(text);
        pw.flush();
    }

    protected void closePrintWriter(PrintWriter pw)
    {
          // A null writer is reported in the trace rather than passed to close.
          if (pw == null)
          {
            traceForce("? closePrintWriter: no PrintWriter is given");
            return;
          }
          pw.close();
    }

    /**
     * Runtime.exec(String) splits the command on whitespace. The method returns the exit status,
     * or -1 if starting or waiting throws.
     */
    protected int executeCommand(String command)
    {
        try
        {
            traceEntry("-> " + getCurrentMethodName()
                 + " [" + command + "] ...");
            Runtime runtime = Runtime.getRuntime();

            // When called while callTrace is opening the trace file, _traceOutput is already set,
            // so the nested trace calls write to it instead of opening it again.
            Process process =
                            runtime.exec(command);
            int result = process.waitFor();
            if (result != 0)
            {
                traceForce("? command"
                    + " [" + command + "]"
                    + " failed: " + result
                   );
            }
            return result;
        }
        catch (Exception e)
        {
            traceForce("Exception: " + getStackBacktrace(e));
            return -1;
        }
    }

    protected void traceEntry(String msg)
    {
      // Entry traces appear only when Trace.LEVEL is at least 1; traceForce and traceDebug always
      // go out.
      if (Trace.LEVEL >= 1)
        callTrace(TRACE_MASKT, msg);
    }
    protected void traceForce(String msg)
    {
      callTrace(TRACE_MASKF, msg);
    }

    protected void traceDebug(String msg)
    {
      callTrace(TRACE_MASKD, msg);
    }

    protected void callTrace(String Lmask, String msg)
    {
      if (_traceIncludeCallers)
        msg += " (" + getCurrentSourceLine(2, 2) + ")";

      Trace.trace(Lmask, msg);

      // main clears TraceFileName, so file output is skipped and only Trace.trace receives the
      // message.
      if (TraceFileName != null && TraceFileName.length() > 0)
      {
        if (_traceOutput == null)
        {
          try
          {
            // FileWriter without the append flag empties any existing trace file when this
            // instance first opens it. The field is assigned before executeCommand so that nested
            // traces reuse it.
            _traceOutput = new PrintWriter
                  (new FileWriter(TraceFileName));
            _traceOutput.println("Appended"
                + " at " + new Date() + "\n");
            // Set permission attribute so this file can be read
            // and written by anyone
            executeCommand("/bin/chmod 666 " + TraceFileName);
            System.out.println("Trace is written"
              + " to " + TraceFileName);
            Trace.trace(TRACE_MASKD,
              "Trace is written"
              + " to " + TraceFileName);
            _traceOutput.println(""
                + "Run as user: " + System.getProperty("user.name")
                + "  home: " + System.getProperty("user.home")
                + "  language: " + System.getProperty("user.language")
                + "  timezone: " + System.getProperty("user.timezone")
                );
          }
          catch (IOException ioe)
          {
            System.out.println( "Exception: " + getStackBacktrace(ioe));
            Trace.trace(TRACE_MASKD,  "Exception: "
                       + getStackBacktrace(ioe));
          }
        }
        if (_traceOutput != null)
        {
          _traceOutput.println(_traceTimeStampFormat.format(new Date())
                               + " " + msg);
          _traceOutput.flush();
        }
      }
    }

    protected String getStackBacktrace(Exception e)
    {
      // Renders the full stack trace into memory so it can be embedded in a single trace message.
      CharArrayWriter cs = new CharArrayWriter();
      PrintWriter pw = new PrintWriter(cs);
      e.printStackTrace(pw);
      return cs.toString();
    }

    protected String getCurrentSourceLine(int depth, int lines)
    {
      StackTraceElement ste[] = (new Exception()).getStackTrace();
      // depth counts frames above this method. A caller of 2 starts at index 3, and frames past
      // the end of the stack are silently skipped.
      depth += 1;       // exclude this method (call stack traversal )

      StringBuffer ss = new StringBuffer();
      for (int i = 0; i < lines; i += 1)
      {
        if (depth < ste.length)
        {
          StackTraceElement e = ste[depth];
          // Two frames give "at line N in m; called at line K in n".
          if (i == 0)
            ss.append("at line ");
          else
            ss.append("; called at ");
          ss.append(e.getLineNumber()).append(" in ")
            .append(e.getMethodName());
          depth += 1;
        }
      }
      return ss.toString();
    }

    protected String getCurrentMethodName()
    {
      StackTraceElement ste[] = (new Exception()).getStackTrace();
      // Index 0 is this method, so index 1 names the method that called getCurrentMethodName.
      StackTraceElement e = ste[1];
      return e.getMethodName();
    }

    public static void main(String[] args)
    {
        // With no arguments nothing is printed. An unknown option exits with status 1 after
        // printing any output earlier arguments produced.
        for (int i = 0; i < args.length; i += 1)
        {
            String option = args[i];
            // Accepts "--ver" up to "--version", so "--vers" and "--versio" also match, but "--v"
            // does not.
            if (option.matches("--ver(s(i(o(n)?)?)?)?"))
            {
                // Keeps any trace in this run out of the file. RUNTIME_SETTING was built at class
                // load, so it still shows the default file name.
                TraceFileName = "";
                System.out.println(VERSION_INFORMATION);
                System.out.println(RUNTIME_SETTING);
            }
            else
            {
                System.out.println("? Unknown option"
                    + " [" + option + "]");
                System.exit(1);
            }
        }
    }
}
