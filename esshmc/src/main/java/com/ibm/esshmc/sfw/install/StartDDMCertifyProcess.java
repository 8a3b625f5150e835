package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class StartDDMCertifyProcess

{
   public static final String CMVC = "136718";
   public static final String LAST_UPDATE_ON = "2005/02/16";
   public static final String LAST_UPDATE_BY = "devuser";
   public static final String UPDATE_WITHIN_DAY = "001";
   public static final String VERSION_INFORMATION = "StartDDMCertifyProcess [Version  CMVC: " + CMVC +
      "  Updated: " + LAST_UPDATE_ON + " (" + UPDATE_WITHIN_DAY + ") by " + LAST_UPDATE_BY + "]";
  public static final String VersionInformation = new String(VERSION_INFORMATION);

  private final static String TRACE_MASKT = "EINSTCPT";  // trace entry
  private final static String TRACE_MASKF = "EINSTCPF";  // trace forced
  private final static String TRACE_MASKD = "EINSTCPD";  // trace debug

  private static final boolean ddmCertify = true;
  private static boolean _traceIncludeCallers = true;

  protected static String TraceFileName = "/var/esshmc/log/certify.log";
  private static final boolean OpenTraceFileInAppendMode = true;  // denote whether to open trace file in append mode
  protected static final int TraceFileMaximumSize = 1000000;  // one million bytes is approximately one mega bytes
  private static PrintWriter _traceOutput = null;
  private static DateFormat _traceTimeStampFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

  private static final int
    WAIT_FOR_DDM_AVAILABLE = 0, // minutes to wait for DDMs to become available before starting certify
    CERTITFY_SLEEP_DURATION = 2,  // minutes to sleep during DDM certify process
    CERTIFY_TIMEOUT = 180;  // minutes total to wait for DDM certify process before giving up  (before timeout)
  
  //	internally calculated values
  public static final String RUNTIME_SETTING = ComposeRuntimeSetting();
  public static String RuntimeSetting;
  
 
  /*
   *  Execute certify process for all DDMs in the storage facility.
   *  
   *  args[0]:  storage facility MTMS
   *  args[1]:  Yes if call home data needs to be generated
   *  args[2]:  contact information
   * 
   *  exit(1): general error (no detailed error information)
   *    
   */
  public static void main(String []args)
  {
    String sfMTMS = null, callHome = null;
    Map contactInfo = null;
    boolean success = false;

    if (args.length < 3)
    {
      Trace.trace(TRACE_MASKT, "-> StartDDMCertifyProcess.main() missing args");
      System.out.println("java " + classForName("com.ibm.esshmc.sfw.install.StartDDMCertifyProcess").getName() + " storageFacilityMTMS callHome contactInformation");
      System.exit(1);
    }
    Trace.trace(TRACE_MASKT, "-> StartDDMCertifyProcess for " + args[0]);
    sfMTMS = args[0];
    callHome = args[1];
    contactInfo = FieldInstallVerifier.decodeMap(args[2]);
    
    // Trace the runtime setting
    traceForce(VERSION_INFORMATION);
    RuntimeSetting = ComposeRuntimeSetting();
    traceForce(RUNTIME_SETTING);

    boolean checkQueryResponseForEmptySet = false;
    
    try
    {
      // WAIT_FOR_DDM_AVAILABLE is in minutes but sleep() takes seconds, so it is passed as seconds
      // here; with the value 0 there is no wait either way.
      sleep(WAIT_FOR_DDM_AVAILABLE);
      
      Vector intrestedParmsR = new Vector();
      Map[] result = null;

      Map map = null;
      RMCClassServiceImpl rmcInterface = new RMCClassServiceImpl();
      map = new HashMap(); 
      map.put("className", "IBM.EssDA");
      map.put("sessionScope", "DM");
      rmcInterface.setEnvironment(map);

      intrestedParmsR.add("daPair");
      intrestedParmsR.add("storageFacilityImageMTMS");
      int iii, iiii;

      // query DA which has the same sfMTMS for its storageFacilityMTMS attrib and server = iiii
      for (iiii = 0, result = null; iiii < 2; iiii++)
      {
          result =  QueryRMC.queryResourceManager("IBM.EssDA", intrestedParmsR,  
                          "storageFacilityMTMS == '" + sfMTMS + "' && server == " + iiii, checkQueryResponseForEmptySet);
          
          if (result != null)
          {
              traceDebug("DA Pairs: " + result.length);
              break;
          }
      }
      
      // For each daPair, call the ddmInstallCertify with the daPair
      // as input parameter
      
      for (iii = 0; iii < result.length; iii++)
      {
          CtInt32 daPair = null;
          String SFIMTMS = null;
          CtDataType[] tempdata = new CtDataType[1];
          String[] HMCs = new String[1];
          
          daPair = (CtInt32)result[iii].get("daPair");
          // The image MTMS is read with '*' replaced by '.', and that value is passed as the
          // target of the action.
          SFIMTMS = ((CtString)(result[iii].get("storageFacilityImageMTMS"))).getData().replace('*', '.');
          tempdata[0] = daPair;
          HMCs[0] = SFIMTMS;
          
          traceDebug("[" + iii + "] **** DA Pair: " + 
              daPair.getData() + "  SFI: " + HMCs[0]);
              
          CtStructuredData data = new CtStructuredData(tempdata);
          MmIndependentFru.checkRMCResponse(rmcInterface.invokeAction("ddmInstallCertify", "IBM.EssDA", HMCs, 1,  data));
      }
      // The start time is recorded only after every ddmInstallCertify action was accepted, because
      // checkRMCResponse is called first for each DA pair.
      recordCertifyStartTime(sfMTMS);  // record the certify start time
      
      traceDebug("Waiting for DDM Certify Process to complete");
      String certifiedState = "5";

      // check every two or so minutes for DDM
      // cert state to proceed to the next one
      int sleepIterate = CERTITFY_SLEEP_DURATION * 60, 
      maxTime = CERTIFY_TIMEOUT * 60; // total time to wait in seconds
      int timePassed = 0;
      boolean moreDDMprocessing = true;
      int iterationCount = 1;
      
      // Vector of resource property fields of interest
      Vector fields = new Vector();
      fields.add("state");
      
      // Each pass sleeps before querying, so the first check comes after 120 seconds; with 180
      // minutes and 2-minute steps the loop runs at most 91 times, since a pass still starts when
      // timePassed equals maxTime.
      while( timePassed <= maxTime )
      {
        // sleep a little bit
        traceDebug("Sleeping " + (sleepIterate/60) + " minutes ... loop " + iterationCount);
        sleep(sleepIterate);
        timePassed = timePassed + sleepIterate;
        
        // Setup the appropriate filter arguments for the RMC query.
        String filterArgsR =
                               "storageFacilityMTMS == '"+ sfMTMS + "'" +
                               " && state == " + certifiedState;
        Map[] queryRespR =
          QueryRMC.queryResourceManager("IBM.EssDDM", fields, filterArgsR, false);
          
        traceDebug(queryRespR.length + " DDM(s) in state=5 (certifying)");
        
        // A break from here leaves moreDDMprocessing true unless no DDM of this facility was found
        // at all, so the final analysis below runs after both early exit and timeout.
        if ( queryRespR.length == 0) // no more DDM being certified?
        {
          // check whether there is at least one DDM in state other than 5
          
          filterArgsR =
                                   "storageFacilityMTMS == '"+ sfMTMS + "'" +
                                   " && state != " + certifiedState;
          queryRespR =
            QueryRMC.queryResourceManager("IBM.EssDDM", fields, filterArgsR, false);
          traceDebug(queryRespR.length + " DDM(s) in state != 5 condition.");
          
          // An empty facility counts as failure: no DDM in state 5 and none in any other state
          // means certify results cannot be judged.
          if (queryRespR.length == 0) // no DDM found in any state, the test fails
          {
            traceDebug("DDM certify data may not be valid.  Test failed.");
            moreDDMprocessing = false;
            success = false;
            
          }
          break; // if every DDM is in state value other than 5 
        }  
        iterationCount++;
      }
      
      // Analyze why the while loop was exited.
      if(moreDDMprocessing)
      {
        // if there is at least one DDM still in state=5, then certify did not complete within specified timeout
        
        String filterArgsR =
          "storageFacilityMTMS == '"+ sfMTMS + "'" +
          " && state == " + certifiedState;
        Map[] queryRespR =
              QueryRMC.queryResourceManager("IBM.EssDDM", fields, filterArgsR, false);
        
        if (queryRespR.length != 0)  // DDM(s) are still in certifying state
        {
          traceDebug(queryRespR.length +
                           " DDM(s) still in state=5 (certify exited after " +
                           timePassed / 60 + " minutes, certify time out value = " +
                           maxTime / 60 + " minutes)");
          success = false;
        }
        else
        { // if no DDM is in state 5
          traceDebug("Search DDM with states 9 or 10");
          filterArgsR =
              "storageFacilityMTMS == '" + sfMTMS + "'" +
            " && state in (9, 10)";
            queryRespR =
              QueryRMC.queryResourceManager("IBM.EssDDM", fields, filterArgsR, false);
          
            // Any DDM left in state 9 or 10 after certify marks the run as failed; success needs
            // no DDM in state 5, 9 or 10.
            if (queryRespR.length != 0) {
              traceDebug(queryRespR.length + " DDM state(s) in 9 or 10");
              success = false;
            } else {
              traceDebug(queryRespR.length + " DDM state(s) in 9 or 10");
              success = true;
            }
        } 
      } // end if moreDDMprocessing
    }
    catch (Exception e)
    {
      success = false;
      traceForce("Exception: " + getStackBacktrace(e));
    }

    // These tracking events and the final call home run even after an exception, because the try
    // block above catches everything and only clears success.
    addInstallTrackingTrace(sfMTMS, "CERTIFYEND");

    // callHome is args[1], which the argument check guarantees is present, so it is never null
    // here.
    if (callHome.equalsIgnoreCase("Yes"))
    {
      addInstallTrackingTrace(sfMTMS, "CALLHOME");
      sendCallHomeData(sfMTMS, success, false, contactInfo);
    }

    addInstallTrackingTrace(sfMTMS, "FIELDINSTALLEND");
    sendCallHomeDataAfterFieldInstall(sfMTMS, success, contactInfo);

    traceEntry("-> StartDDMCertifyProcess.main()  Success: " + success);
    // Exit code 0 only on success, 1 for every failure including missing arguments.
    System.exit(success ?  0 : 1);
  }

  protected static void sendCallHomeData(String sfMTMS, boolean success, boolean hmcTest, Map contactInfo)
  {
    FieldInstallVerifier.sendCallHomeData(sfMTMS, success, hmcTest, contactInfo, TRACE_MASKT);
  }

  protected static void sendCallHomeDataAfterFieldInstall(String sfMTMS, boolean success, Map contactInfo)
  {
    FieldInstallVerifier.sendCallHomeDataAfterFieldInstall(sfMTMS, success, contactInfo, TRACE_MASKT);
  }

  
  // Writes a readable time stamp to the file
  // "Start_of_last_certify.[sf-mtms]"
  protected static boolean recordCertifyStartTime(String sfMTMS)
  {
    traceEntry("-> " + getCurrentMethodName() + " for " + sfMTMS);
    
    Date currentTime = new Date();

    // Composite timestamp string YYYY/MM/DD HH:mm:ss.SSS
    String timeNow = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS")).format(currentTime); 
    File certifyDir = new File("/opt/esshmc/data/config");
    File certifyStartFile = new File(certifyDir, "Start_of_last_certify." + sfMTMS);
    String sCertifyStartFileName = certifyStartFile.getPath();
    
    traceDebug("Writing [" + timeNow + "] to " + sCertifyStartFileName); 
    try
    {
      // The file name includes sfMTMS from the command line; comparing canonical parents refuses
      // any name that resolves outside the config directory, for example one containing "../".
      File canonicalParent = certifyStartFile.getCanonicalFile().getParentFile();
      if (canonicalParent == null || !canonicalParent.equals(certifyDir.getCanonicalFile()))
      {
        traceForce("Invalid certify start file name: " + sCertifyStartFileName);
        return false;
      }

      FileWriter fr = new FileWriter(certifyStartFile);
      fr.write(timeNow);
      fr.flush();
      fr.close();
      
      // Try to give write permission to everyone!
      executeCommandArgs(new String[] {"/bin/chmod", "666", sCertifyStartFileName});
    }
    catch(IOException ioe)
    {
      traceForce("Exception: " + getStackBacktrace(ioe));
      return false;
    }

    return true;
  }

  protected static int executeCommand(String command)
  {
      int exitV = -1;

      try
      {
          traceEntry("-> executeCommand [" + command + "] ...");
          Process proc = Runtime.getRuntime().exec(command);
          exitV = proc.waitFor();

          if (exitV != 0)
          {
              traceForce("? command [" + command + "] failed: " +  exitV);
              return exitV;
          }
      }
      catch (Exception e)
      {
          // log exception message
          traceForce("Exception: " +  getStackBacktrace(e));
          return -1;
      }

      return exitV;
  }

  /**
   * The array form passes each element as one argument without shell parsing; the joined string is
   * built only for trace messages.
   */
  private static int executeCommandArgs(String[] cmdarray)
  {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < cmdarray.length; i++)
      {
          if (i > 0)
              sb.append(' ');
          sb.append(cmdarray[i]);
      }
      String command = sb.toString();
      int exitV = -1;

      try
      {
          traceEntry("-> executeCommand [" + command + "] ...");
          Process proc = Runtime.getRuntime().exec(cmdarray);
          exitV = proc.waitFor();

          // A nonzero exit is traced and returned as is, while an exception returns -1, so callers
          // cannot tell -1 from a process that exited with -1.
          if (exitV != 0)
          {
              traceForce("? command [" + command + "] failed: " +  exitV);
              return exitV;
          }
      }
      catch (Exception e)
      {
          // log exception message
          traceForce("Exception: " +  getStackBacktrace(e));
          return -1;
      }

      return exitV;
  }

  protected static void addInstallTrackingTrace(String sfMTMS, String event)
    {
        traceEntry("-> " + getCurrentMethodName() + "  " + event);

        try
        {
            executeCommandArgs(new String[] {"/opt/esshmc/bin/installTrackTrace.sh", sfMTMS, event});
        }
        catch (Exception e)
        {
            traceForce("Exception: " +  getStackBacktrace(e));
        }
    }

  
  protected static void traceEntry(String message)
  {
    callTrace(TRACE_MASKT, message);
  }

  protected static void traceForce(String message)
  {
    callTrace(TRACE_MASKF, message);
  }

  protected static void traceDebug(String message)
  {
    callTrace(TRACE_MASKD, message);
  }
  public static String ComposeRuntimeSetting()
  {
      StringBuffer result = new StringBuffer();
      
      result.append("Compile-time/Runtime Settings:\n");
        result.append("    ddmCertify: " + ddmCertify + "\n");
        result.append("    WAIT_FOR_DDM_AVAILABLE: " + WAIT_FOR_DDM_AVAILABLE + "\n");
        result.append("    CERTITFY_SLEEP_DURATION: " + CERTITFY_SLEEP_DURATION + "\n");
        result.append("    CERTIFY_TIMEOUT: " + CERTIFY_TIMEOUT + "\n");
        result.append("    TraceFileName: " + TraceFileName);
        return result.toString();
  }
  protected static String getStackBacktrace(Exception e)
  {
    CharArrayWriter cawr = new CharArrayWriter();
    e.printStackTrace(new PrintWriter(cawr));
    return cawr.toString();
  }

  protected static String getCurrentMethodName()
  {
    // Index 0 is this method and index 1 its caller, so the name returned is the method that
    // called getCurrentMethodName.
    final StackTraceElement callerst[] = (new Exception()).getStackTrace();
    return callerst[1].getMethodName();
  }

  /**
   * The argument is in seconds; an interrupt ends the wait early and returns false, and callers
   * here ignore the result.
   */
  protected static boolean sleep(int second)
  {
    try
    {
      Thread.sleep(1000 * second);
    }
    catch (InterruptedException e)
    {
      traceForce("Exception: " +  getStackBacktrace(e));
      return false;
    }

    return true;
  }

  /**
   * Every message goes to Trace and, when TraceFileName is set, also to the trace file.
   */
  protected static void callTrace(String maskName, String message)
  {
    if (_traceIncludeCallers)
    {
      // Depth 2 skips callTrace and the traceEntry/traceForce/traceDebug wrapper, so the recorded
      // lines are the wrapper's caller and that caller's caller.
      message += " (" + getCurrentSourceLine(2, 2) + ")";
    }

    // write to Trace.lib
    Trace.trace(maskName, message);

    if (TraceFileName != null && TraceFileName.length() > 0)
    {
      // When trace file name is specified, an output stream is created in
      // append mode during the execution of call trace for the first time.
      // A trace file that reached the maximum size is moved aside first.
      // ------

      if (_traceOutput == null)
      {
        try
        {
          File traceFile = new File(TraceFileName);
          // Rotation is checked only when the file is first opened, so one long run can grow past
          // TraceFileMaximumSize.
          if (traceFile.exists() && traceFile.length() >= TraceFileMaximumSize)
          {

            String lastTname = TraceFileName + ".last";
            // If the rename fails the old file is deleted instead, so the new trace starts empty
            // either way.
            if(!traceFile.renameTo( new File(lastTname) ))
            {
                Trace.trace(TRACE_MASKF, "Failed to rename " + TraceFileName + " to " + lastTname);
                traceFile.delete();
            }

          }

          _traceOutput = new PrintWriter(new FileWriter( traceFile, true));
          _traceOutput.println("----------------------------------------------------------------");
          _traceOutput.println("Appended at " + new Date() + "\n"); 
          // executeCommand traces through callTrace; by this point _traceOutput is already set, so
          // the nested call writes to the file and does not open it again.
          executeCommand("/bin/chmod 666 " + TraceFileName);
          System.out.println("Trace is written to " + TraceFileName);
          Trace.trace(TRACE_MASKD, "Trace is written to " + TraceFileName);
        }
        catch (Exception e)
        {
          // Errors here go to Trace and standard output only, since the trace file is not usable.
          System.out.println("Exception: " +  getStackBacktrace(e));
          Trace.trace(TRACE_MASKD, "Exception: " +  getStackBacktrace(e));
        } 
      }

      if (_traceOutput != null)
      {
        _traceOutput.println(_traceTimeStampFormat.format(new Date()) + " " + message);
        _traceOutput.flush();
      }   
    }
    return;
  }

  // Return line numbers of current caller of the current method.
  // (See also getCurrentMethodName()).
  protected static String getCurrentSourceLine(int myReference, int callingDepth)
  {
    // Get an array of current pending stack trace elements.
    final StackTraceElement st[] = (new Exception()).getStackTrace();

    // Skip the stack trace elements until one element beyond myself is
    // arrived. In other words, extract the stack trace arrived to the current
    // caller of a utility method that starts with the element of interest.
    myReference++;

    StringBuffer sb = new StringBuffer();
    for(int i = 0; i<callingDepth;  i++)
    {
      // Frames past the bottom of the stack are skipped, so fewer than callingDepth entries may be
      // returned.
      if ( myReference < st.length )
      {
        StackTraceElement ste = st[myReference];
        if (i == 0)
          sb.append("at line ");
        else
          sb.append("; called at "); 

        sb.append(ste.getLineNumber()).append(" in ").append(ste.getMethodName());
        myReference++;
      }
    }

    return sb.toString();
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so callers need no try block.
   */
  static Class classForName(String className){
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
