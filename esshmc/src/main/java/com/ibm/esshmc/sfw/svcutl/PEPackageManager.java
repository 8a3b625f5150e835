/*
 * Manages a package of files kept under /extra/pepkg/ in a subdirectory named after SFI_MTMS: it
 * opens the GUI panels, lists those files and their sizes, and checks their total against a size
 * limit read from a config file. It then moves the files up into /extra/pepkg/ with /bin/mv and
 * logs a serviceable event whose extended data names the moved paths, moving them back if the
 * event fails. retrieveFilesAndSizes fills _fileNames and _fileSizes, and offLoad(String[], long,
 * boolean) checks requested names against them, so the listing must be refreshed first. External
 * scripts for generation and backup run through mmhmccmd, and every command overwrites the shared
 * commandLineOutput field.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class PEPackageManager
{

    GUIProxy _guiProxy = null;

    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    public static final String WARNING_TITLE =  "ECASPKG022";
    // The files are missing in the /extra/pepkg/<<sfimtms>> directory
    public static final String OFFLOAD_FILES_MISSING_MSG = "ECASPKG012";
    // The total file size is over the limit. Not authorized to continue
    public static final String OFFLOAD_LIMIT_EXCEEDED_ERROR_MSG = "ECASPKG013";
    // The total file size is over the limit. Do you wish to continue ?
    public static final String OFFLOAD_LIMIT_EXCEEDED_WARN_MSG  = "ECASPKG014";

    // The files could not successfully be offloaded because an error occured generating
    // a serviceable event
    public static final String OFFLOAD_PEPKG_ERROR_TITLE = "ECASPKG015";
    public static final String OFFLOAD_SERVICE_EVENT_ERROR_MSG = "ECASPKG016";

    //busy dialog shown while the PE package is generated
    public static final String GENERATE_PEPKG_TITLE        = "ECASPKG017";
    public static final String GENERATE_PEPKG_BUSY_MSG     = "ECASPKG018";

    public static final String ERROR_TITLE                 = "ECASPKG021";
    public static final String OFFLOAD_LIMIT_SIZE_READ_WARN= "ECASPKG020";

    public static final String BACKUP_WARNING_TITLE =  "ECASPKG022";

    public static final String BACKUP_FILES_UNSUCCESSFUl_UNKNOWN_MSG = "ECASPKG024";
    public static final String BACKUP_FILES_UNSUCCESSFUl_MSG = "ECASPKG025";


    /**
     * The trailing slash matters, because paths are built by plain concatenation, e.g.
     * "/extra/pepkg/" + SFI_MTMS + "/" + name.
     */
    private  String PEPKG_FILES_DIR = "/extra/pepkg/";
    /**
     * Fallback limit in MB, used when the config value cannot be read; retrieveSizeLimit replaces
     * it with each value it reads successfully, so later failed reads fall back to the last good
     * value.
     */
    private long _maxSize = 100; //default max size limit in MB

    final String COLLECT_DATA_SCRIPT_NAME = "/opt/esshmc/bin/rsGenPEPkg";
    final String BACKUP_DATA_SCRIPT_NAME = "/opt/esshmc/bin/rsMove2VR";

    final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";

    public static final String GENERATE_STATESAVES_SUCESS_MSG_SRC = "ECASSFI059";


    /**
     * Names both the subdirectory searched for files and the resource identifier passed to the
     * scripts, the RMC query and the serviceable event.
     */
    public String SFI_MTMS = null;

    /**
     * Shared by every command this class runs; each executeCmd call overwrites it, so it only ever
     * holds the output of the most recent command.
     */
    private CommandLineData commandLineOutput;

    private String _src = "BEB00010"; //src to be used in generating serviceable event

    //filenames array and filesizes array
    private String[] _fileNames = null;

    /**
     * Parallel to _fileNames: index i of each array describes the same directory entry. Both are
     * null when the last listing found nothing.
     */
    private Long[]   _fileSizes = null;

    private boolean  busyDialog = false;

    public PEPackageManager(GUIProxy guiProxy, String sfiMTMS)
    {
        Trace.trace(TRACE_MASKT,"--> PEPackageManager.PEPackageManager()");

        _guiProxy = guiProxy;
        SFI_MTMS  = sfiMTMS;

       Trace.trace(TRACE_MASKT, "<-- PEPackageManager.PEPackageManager()");
    }

    /**
     * The flag maps inversely to the panel names: false opens GenerateHMCPEPackagePanel and true
     * opens GeneratePEPackagePanel.
     */
    public void displayPEPkgConfirmPanel(boolean isHMC) throws PanelDisplayException
    {
        Trace.trace(TRACE_MASKT, "--> PEPackageManager.displayPEPkgConfirmPanel()");
        if (!isHMC)
          _guiProxy.displayPanel("GenerateHMCPEPackagePanel", null, null, "HMCPEPkgConfirmPanel");
        else
          _guiProxy.displayPanel("GeneratePEPackagePanel", null, null, "PEPkgConfirmPanel");
        Trace.trace(TRACE_MASKT, "<-- PEPackageManager.displayPEPkgConfirmPanel()");
    }


    /**
     * Refreshes the listing before building the panel data, so the panel always shows the
     * directory's current contents; both arrays in the map may be null when the directory is empty
     * or missing.
     */
    public void displayOffloadPanel() throws PanelDisplayException
    {
      Trace.trace(TRACE_MASKT, "--> PEPackageManager.displayOffloadPanel()");

      retrieveFilesAndSizes();

      HashMap fileDetails = new HashMap();
      fileDetails.put("dumpsList",_fileNames);
      fileDetails.put("fileSizeList",_fileSizes);
      fileDetails.put("selectedSfi",SFI_MTMS);

      _guiProxy.displayPanel("OffloadPEPackagePanel", fileDetails, null, "PEPkgOffloadPanel");
      Trace.trace(TRACE_MASKT, "<-- PEPackageManager.displayOffloadPanel()");
    }


    /**
     * Returns the combined size in bytes of all entries in the SFI_MTMS subdirectory, and stores
     * their names and sizes as a side effect for offLoad and the panel.
     */
    public long retrieveFilesAndSizes()
    {
        Trace.trace(TRACE_MASKT, "--> PEPackageManager.retrieveFilesAndSizes()");

        String dumpsDir = PEPKG_FILES_DIR + SFI_MTMS ;// PE pkg  is in this dir

        File tmpDirObj = new File(dumpsDir); //create File obj for dumps dir


        File subFiles[]                 = null;

        long fileSizeSum                = 0;

        // listFiles returns null when the path does not exist or is not a directory, which leaves
        // both arrays null and the sum at 0.
        subFiles                        = tmpDirObj.listFiles();
        // Clearing both arrays before listing keeps names from an earlier call from surviving when
        // the directory is now empty or gone.
        _fileSizes                       = null;
        _fileNames                       = null;

        if ((subFiles != null) && (subFiles.length > 0))
        {
          _fileSizes = new Long[subFiles.length] ;
          _fileNames = new String[subFiles.length];

          for (int i=0; i<subFiles.length; i++)   //store File Name and size on Panel
          {
                _fileSizes[i] =  new Long(subFiles[i].length());
                _fileNames[i] = subFiles[i].getName();
                fileSizeSum += subFiles[i].length();
          }
        }
        Trace.trace(TRACE_MASKT, "<-- PEPackageManager.retrieveFilesAndSizes(): Sum=" + fileSizeSum);
        return fileSizeSum;
    }

    /**
     * Offloads every file currently in the subdirectory, taking the strict path in which an
     * oversize total is refused outright rather than offered to the user.
     */
    public int offLoad() throws PanelDisplayException
    {
        Trace.trace(TRACE_MASKT, "--> PEPackageManager.offLoad()");

        int retVal = -1;

        long fileSizeSum = retrieveFilesAndSizes();


        // A zero sum means either no files or only zero-length files; both return -222 without
        // showing any dialog.
        if (fileSizeSum == 0L)
            return -222;

        retVal = offLoad(_fileNames,fileSizeSum,true);


        Trace.trace(TRACE_MASKT, "<-- PEPackageManager.offLoad(): result :" + retVal);
        return retVal ;

    }


    /**
     * Return codes: 0 when moved and the event is logged, -100 when a requested name is not in the
     * last listing, -110 when over the limit and refused or declined, -130 when the event failed
     * and the moves were reversed, and -1 when an exception escaped. The caller must have run
     * retrieveFilesAndSizes first so that _fileNames is current.
     */
    public int  offLoad(String [] filesForOffloading, long fileSizeSum, boolean serviceableEventReq)
    {
        if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "--> PEPackageManager.offLoad(String[], long)");

        int retVal = -1;


        try
        {
          int checkFileCount = filesForOffloading.length;   //check if above files exist
          int noOfFiles = 0;

          // Counts how many requested names appear in the cached listing; every requested name
          // must match for the offload to go ahead. With a null listing the count stays 0, so any
          // non-empty request fails the check.
          if ((_fileNames != null) && (_fileNames.length > 0))
          {
              for (int j=0; j < checkFileCount; j++)
              {
                    for (int i=0; i<_fileNames.length; i++)
                    {
                        if (filesForOffloading[j].equals(_fileNames[i]))
                               noOfFiles++;
                    }
              }//end for
          }
          Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long):fileCount=" + noOfFiles);

          // Example: requesting ["a.tgz", "b.tgz"] when the listing holds only "a.tgz" gives 1
          // against 2, so the missing-files error is shown and -100 is returned.
          if (noOfFiles != checkFileCount)
          {
              Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long): filecount did not match: "+ noOfFiles+"::"+ checkFileCount);
              _guiProxy.showErrorMsg(ERROR_TITLE, OFFLOAD_FILES_MISSING_MSG, null, true);
              return  -100;
          }
          else
          {
              long limit = retrieveSizeLimit();
              // The limit is in MB and the sum in bytes. With the default 100 the threshold is
              // 100*1024*1024 = 104857600 bytes, so a 150 MB total (157286400 bytes) exceeds it.
              if (fileSizeSum > (limit*1024*1024 ) )
              {
                    // When a serviceable event is requested, as offLoad() always does, an oversize
                    // total is a hard stop; otherwise the user may confirm and continue.
                    if (serviceableEventReq)
                    {
                       Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long): autoOffload: checkSum > limit");
                       _guiProxy.showErrorMsg(WARNING_TITLE, OFFLOAD_LIMIT_EXCEEDED_ERROR_MSG + "^" + limit, null, true);
                       return -110;
                    }
                    else
                    {
                       boolean userContinue = _guiProxy.showConfirmMsg(WARNING_TITLE, OFFLOAD_LIMIT_EXCEEDED_WARN_MSG + "^" + limit,null);
                       if (userContinue == false)  //dont do the operation
                       {
                           return -110 ;
                       }
                       else
                       {
                           Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long): user choose to go ahead anyway though check sum is huge");
                       }
                    }

              }//end if
              Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long): checkSum is ok..to process");
          }
          //  do file move
          //  use mv from the SFI subdirectory to the pepkg directory

          String[] file_mv_params = new String[3];
          file_mv_params[0] = "/bin/mv";


          // Moves each file from the SFI_MTMS subdirectory up into /extra/pepkg/. A failing mv is
          // only traced and does not stop the loop or change the return code.
          for (int j=0; j < checkFileCount; j++)
          {
              file_mv_params[1] = PEPKG_FILES_DIR + SFI_MTMS + "/" + filesForOffloading[j]; //move from
              file_mv_params[2] = PEPKG_FILES_DIR + filesForOffloading[j];  //move to
              commandLineOutput  = CommandLineUtilities.executeCmd(file_mv_params);
              int rc2 = commandLineOutput.getReturnCode();
              String errStr2 = commandLineOutput.getStderr();

              Trace.trace(TRACE_MASKF, "Return code = " + rc2 + "and errStr = : " + errStr2 );
          }


          Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long)():finished moving files");

          // This must come after the moves, because the event lists the files by their new paths
          // directly under PEPKG_FILES_DIR.
          boolean serviceableEventStatus =  generateServiceableEvent(filesForOffloading);
          if (serviceableEventStatus == true)
            retVal=0;
          else
          {
              //   undo the files ...by moving them back  and return a res code to indicate that
              //   that did not work
              String[] file_mv_reverse_params = new String[3];
              file_mv_reverse_params[0] = "/bin/mv";


              // Reverses each move, using the same paths with source and destination swapped, so
              // the files return to the subdirectory and a later listing still finds them.
              for (int j=0; j < checkFileCount; j++)
              {
                 file_mv_reverse_params[2] = PEPKG_FILES_DIR + SFI_MTMS + "/" + filesForOffloading[j]; //move to
                 file_mv_reverse_params[1] = PEPKG_FILES_DIR + filesForOffloading[j];  //move from
                 commandLineOutput  = CommandLineUtilities.executeCmd(file_mv_reverse_params);
                 int rc2 = commandLineOutput.getReturnCode();
                 String errStr2 = commandLineOutput.getStderr();

                 Trace.trace(TRACE_MASKF, "Return code = " + rc2 + "and errStr = : " + errStr2 );
              }

              Trace.trace(TRACE_MASKT, "<--> PEPackageManager.offLoad(String[], long): generateServicebale Event failed");
              _guiProxy.showErrorMsg(OFFLOAD_PEPKG_ERROR_TITLE, OFFLOAD_SERVICE_EVENT_ERROR_MSG, null, true);

              retVal = -130;

          }


        }//end try
        catch(CommandLineException cle)
        {
            // Any exception, including a PanelDisplayException from retrieveSizeLimit or the
            // dialogs, ends up here and leaves retVal at -1. Moves already made are not reversed
            // on this path.
            Trace.trace(TRACE_MASKF, "!<--PEPackageManager.offLoad(String[], long): Exception occured." +
            getStackTraceString(cle));
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "!<--PEPackageManager.offLoad(String[], long): Exception occured." +
            getStackTraceString(e));
        }

        if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "<-- PEPackageManager.offLoad(String [], long): retval =" + retVal );
        return retVal;
    }


    /**
     * Builds a comma-separated list of full paths and logs an event carrying it as extended data;
     * returns false only when logError reports a nonzero code. failedDumps must hold at least one
     * name, since element 0 is read when it has fewer than two.
     */
    public boolean generateServiceableEvent(String[]  failedDumps)
    {
        if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "--> PEPackageManager.generateServiceableEvent() : Num of files :" + failedDumps.length);

        boolean retVal = true;

        int noOfFiles = failedDumps.length; //num of elements in the array
        StringBuffer filenames = new StringBuffer();   //buffer to hold filenames

       // Example: ["a", "b"] gives "/extra/pepkg/a,/extra/pepkg/b"; the last name is appended
       // separately so that no trailing comma is left.
       if (noOfFiles > 1)
      {
           for (int i=0; i<noOfFiles-1; i++)
           {
               filenames.append(PEPKG_FILES_DIR + failedDumps[i] + ","); //comma sep values
           }   //end for

           filenames.append(PEPKG_FILES_DIR + failedDumps[noOfFiles-1]);
       }
       else
       {
             filenames.append(PEPKG_FILES_DIR + failedDumps[0]);
       }

        String event63820001 = "Microcode-rs-hmc_cas"; //problem class/source
        String CLASS_NAME = "com.ibm.esshmc.sfw.svcutl.PEPackageManager.java";
        String reportImmediately = "Yes";
        String bothHMCs = "No";

        MMServiceEvent svcEvent = new MMServiceEvent(SFI_MTMS,
                                                     event63820001,
                                                     CLASS_NAME,
                                                     _src,
                                                     reportImmediately, bothHMCs);

        svcEvent.setText("On-Demand Data Collection (PE Pkg)"); // Symptom string

        Trace.trace(TRACE_MASKF, "<--> PEPackageManager.generateServiceableEvent()**:EEDfiles param:" +
                        filenames.toString() );
        // The extended data names files under PEPKG_FILES_DIR itself, not the SFI_MTMS
        // subdirectory, matching where offLoad has just moved them.
        svcEvent.setEED(filenames.toString());


        int returnCode = svcEvent.logError();
        String stdOut = svcEvent.getStdout();
        String stdErr = svcEvent.getStderr();


        // Only the return code decides success; stdout and stderr are used for tracing only.
        if (returnCode != 0)
        {
          retVal = false;
          Trace.trace(TRACE_MASKF, "<--> PEPackageManager.generateServicebaleEvent()**:Error occured generating "
                                    + "problem:StdErr" + stdErr);
        }
        if(Trace.LEVEL >= 1)
           Trace.trace(TRACE_MASKF, "<-- PEPackageManager.generateServicebaleEvent()**:Service Event:Stdout: "+
                                stdOut );

        return retVal;
    }



    /**
     * Runs the generation script (not the backup one) while a busy dialog is shown, and returns
     * the script's exit code, -123 from runPEPkgScript on a caught exception, or -1 if the dialog
     * calls throw before the script runs. The boolean parameter appears only in the trace text.
     */
    public int generatePEPkg(boolean errorLogGeneration)
    {
        if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "--> PEPackageManager.generatePEPkg() :offload =" + errorLogGeneration );

       int rc = -1;


        try
        {
           // The same "PEPkg" key is passed to startBusyDlg and endBusyDlg so that the matching
           // dialog is closed. runPEPkgScript catches its own exceptions, so the close is reached
           // whenever the open succeeded.
           _guiProxy.startBusyDlg(GENERATE_PEPKG_TITLE, GENERATE_PEPKG_BUSY_MSG, "PEPkg");

           rc = runPEPkgScript(false);

           _guiProxy.endBusyDlg("PEPkg");

        }//end try

        catch(Exception e)
        {
              Trace.trace(TRACE_MASKT, "--> PEPackageManager.generatePEPkg():" + getStackTraceString(e));

        }

        if(Trace.LEVEL >= 1)
         Trace.trace(TRACE_MASKT, "<-- PEPackageManager.generatePEPkg() : return code" + rc);
        return rc ;

    }


    public void resetOnError()
    {

    }
    /**
     * Method to return more detailed output. First output the toString method.
     * Then print the elements of the stack trace.
     */
    private static String getStackTraceString(Exception e)
    {
      if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "--> PEPackageManager.getStackTraceString(Exception)");

            // Start by printing the toString for the exception.
            String exceptionString = e.toString() + "\n";
            // Get the stack trace, and then output its elements too.
            StackTraceElement[] stack = e.getStackTrace();
            for(int j = 0; j < stack.length; j++) {
                  exceptionString += stack[j].toString() + "\n";
            }
        if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "<-- PEPackageManager.getStackTraceString(Exception)");
            return exceptionString;
    }


    /**
     * Scans /opt/esshmc/data/rsPePkg.cfg for the first line containing SpecialPkg/MaxTransSize and
     * reads the number after "="; returns a limit in MB. A missing file, missing key, commented
     * line or zero value all lead to the fallback _maxSize and a message to the user.
     */
    public long retrieveSizeLimit() throws PanelDisplayException
    {
        if(Trace.LEVEL >= 1)
           Trace.trace(TRACE_MASKT, "-->PEPackageManager.retrieveSizeLimit()");

        FileReader fr = null;
        BufferedReader br  = null;
        String line = new String();
        boolean searchingFlag = false;
        long size_limit = 0;

      try
      {
        fr = new FileReader ("/opt/esshmc/data/rsPePkg.cfg");
        br = new BufferedReader(fr);

        // The search stops at the first line containing the key even if that line is commented
        // out, so a later valid line is never reached.
        while ((line = br.readLine()) != null)
        {
            if (line.indexOf("SpecialPkg/MaxTransSize") > -1)
            {
                //got the line
                searchingFlag = true;
                Trace.trace(TRACE_MASKT, "<-->PEPackageManager.retrieveSizeLimit(): found str SpecialPkg/MaxTransSize" );
                break;
            }
        }//end while
        // Example: "SpecialPkg/MaxTransSize = 200" passes both token tests, splits on "=" into the
        // key and " 200", and yields 200.
        if (searchingFlag == true)
        {
            // skip the line if it is commented out with # or -, else read the value after =
            StringTokenizer st = new StringTokenizer(line);
            // Each nextToken() call consumes a token, so "#" is tested against the first token and
            // "-" against the second. A line with a single token skips the second test.
            if ((st.hasMoreTokens()) && (!st.nextToken().equals("#")) && (!(st.hasMoreTokens() && st.nextToken().equals("-"))))
            {
                 StringTokenizer st2 = new StringTokenizer(line, "=");
                 // Exactly one "=" is required; a line with two gives three tokens, leaving
                 // size_limit at 0 and falling back to the default.
                 if (st2.countTokens() == 2)
                 {
                      st2.nextToken();
                      // The text after "=" must be a number; surrounding spaces are trimmed. A
                      // non-numeric value throws NumberFormatException, which nothing in this
                      // method catches.
                      size_limit = Long.parseLong(st2.nextToken().trim());
                 }
            }
        }
      }
      catch(IOException ioe)
      {
            System.out.println("Uh oh, got an IOException error!");
            ioe.printStackTrace();
      }
      finally
      {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch(IOException closeException)
                {
                    // nothing more to do if closing fails
                }
            }
      }

      // Zero doubles as "not found", so a configured value of 0 also triggers the message and the
      // fallback.
      if (size_limit == 0)
      {
          Trace.trace(TRACE_MASKT, "<--> PEPackageManager.retrieveSizeLimit() : could not retrieve size: setting default");
          _guiProxy.showGeneralMsg(ERROR_TITLE, OFFLOAD_LIMIT_SIZE_READ_WARN, null);
          size_limit = _maxSize;
      }
      else
        _maxSize = size_limit; //set the default

       if(Trace.LEVEL >= 1)
         Trace.trace(TRACE_MASKT, "<--PEPackageManager.retrieveSizeLimit(): size :" + size_limit);
       return size_limit;
    }

    /**
     * Runs either the generation script (with --nolog) or the backup script through mmhmccmd for
     * SFI_MTMS, and returns the command's exit code, or -123 when an exception is caught. Example:
     * false builds mmhmccmd rsGenPEPkg -m <SFI_MTMS> --nolog.
     */
    protected int runPEPkgScript(boolean backupData)
    {
        Trace.trace(TRACE_MASKT, "--> PEPackageManager.runPEPkgScript()");
        int rc = -1;
        try
        {
            String cmdArray[] = null;

            if (backupData == false)
            {
                Trace.trace(TRACE_MASKT, "--> PEPackageManager.runPEPkgScript(): running pepkg script");
                cmdArray = new String[5];
                cmdArray[0] = MMHMCCMD;
                cmdArray[1] = COLLECT_DATA_SCRIPT_NAME;
                cmdArray[2] = "-m";
                cmdArray[3] = SFI_MTMS;
                cmdArray[4] =  "--nolog";
            }//end if
            else
            {
                Trace.trace(TRACE_MASKT, "--> PEPackageManager.runPEPkgScript(): running backup script");
                cmdArray = new String[4];
                cmdArray[0] = MMHMCCMD;
                cmdArray[1] = BACKUP_DATA_SCRIPT_NAME;
                cmdArray[2] = "-m";
                cmdArray[3] = SFI_MTMS;
             }


            commandLineOutput = CommandLineUtilities.executeCmd(cmdArray);
            rc = commandLineOutput.getReturnCode();

            // A nonzero exit code is only traced here; callers decide what each code means, as
            // backUpUnOffloadedData does.
            if (rc != 0)
            {
                String errStr = commandLineOutput.getStderr();
                Trace.trace(TRACE_MASKF,"<->PEPackageManager.runPEPkgScript():Return code =" + rc +" and errStr is : " + errStr);
            }

        }//end try
        catch(CommandLineException cle)
        {
            String commandLineErrorString = getStackTraceString(cle);
            Trace.trace(TRACE_MASKF,"PEPackageManager:Caught CommandLineException when running the script: " + commandLineErrorString);
            rc = -123;
        }
        catch(Exception e)
        {
            //caught unknown exception
            String commandLineErrorString = getStackTraceString(e);
            Trace.trace(TRACE_MASKF, "PEPackageManager: Caught UnknownException when running the script: " + commandLineErrorString);
            rc = -123;
        }

        Trace.trace(TRACE_MASKT,"<-- PEPackageManager.runPEPkgScript() :" + rc);
        return rc;
    }


    public boolean isSFIAccessible()
    {
         Trace.trace(TRACE_MASKT, "--> PEPackageManager.isSFIAccessible()");
        boolean  retStatus = true;
        int       numClusters = 1;

        try
        {
            // Build query string to retrieve the storage facility image resource
            String query = "storageFacilityImageMTMS=='" + SFI_MTMS + "'";
            // Only storageFacilityImageMTMS is requested, because the check needs only whether any
            // resource matches, not its other attributes.
            Vector attrVec = new Vector();
            attrVec.add("storageFacilityImageMTMS");
            Map[]     dataArray = QueryRMC.queryResourceManager(
                "IBM.EssStorageFacilityImage", attrVec, query,false);

            // SFI is accessible only if the query returned resources
            if ((dataArray != null) && (dataArray.length > 0))
            {
                // Stored only for the trace message; the result depends solely on whether at least
                // one resource came back.
                numClusters = dataArray.length;
                Trace.trace(TRACE_MASKT,"<-> PEPackageManager.isSFIAccessible(): " + numClusters + "  SFI resources returned");
            }

            else
            {
                retStatus = false;
                Trace.trace(TRACE_MASKT,"<-> PEPackageManager.isSFIAccessible(): no SFI resources returned");
            }
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKT,"!<-- PEPackageManager.isSFIAccessible:Exception occured :" + getStackTraceString(e));
            Trace.trace(TRACE_MASKT, "!<-- PEPackageManager.isSFIAccessible()");
            // A failed query counts as inaccessible rather than being passed on to the caller.
            retStatus = false;
        }

        Trace.trace(TRACE_MASKT, "<-- PEPackageManager.isSFIAccessible()");
        return  retStatus;
    }


    /**
     * Runs the backup script and reports failure through one of two messages; nothing is shown on
     * success, and no return code is passed back.
     */
    public void backUpUnOffloadedData() throws PanelDisplayException
    {
        int rc = runPEPkgScript(true);
        // Exit codes 0 and 252 both count as success and show no message.
        if ((rc != 0) && (rc != 252))
        {
           // Codes 1 and 253 show the specific failure message; any other code, including -123 for
           // a caught exception, shows the unknown-failure message.
           if ((rc != 1) && (rc != 253))
           {
                _guiProxy.showGeneralMsg(BACKUP_WARNING_TITLE, BACKUP_FILES_UNSUCCESSFUl_UNKNOWN_MSG, null);
           }
           else
           {
                _guiProxy.showGeneralMsg(BACKUP_WARNING_TITLE, BACKUP_FILES_UNSUCCESSFUl_MSG, null);
           }
        }
     }
}
