package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;

import java.util.List;

/**
 * 
 * The class intent is to clean up any EED files that may have been transferred to the hmc from the MEGAMOUTH box.
 * 
 * We need to access the "BaseFileControl.getFilePath" method.
 */

public class MMEEDCleanup implements Runnable, FEDCJavaExecutable 
{
    // Trace Constants
    private static final String TRACE_MASKT = "EPALXMLT"; // Trace
    private static final String TRACE_MASKF = "EPALXMLF"; // FFDC
    private static final String TRACE_MASKD = "EPALXMLD"; // Diags
    
    /**
     * Key handed to BaseFileControl.getFilePath() to get the directory that EED files are deleted
     * from.
     */
    private static final String DEFAULT_EED_PATH = "eeddirectory";


    /**
     * Kept only for tracing; run() never reads it.
     */
    private String _parms = null;
    private Problem _problem;
    /**
     * Enables the extra directory traces in run(); nothing in this class sets it to true.
     */
    private boolean  tf = false;


    /**
     * The parameter string is only traced and stored; cleanup is driven by the problem set through
     * setProblem().
     */
    public MMEEDCleanup(String parms) 
    {
        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<--> MMEEDCleanup() " + parms); 

        _parms = parms;
    }


    /**
     * Get the Problem
     * 
     * @return
     */
    public Problem getProblem() 
    {
        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<--> MMEEDCleanup.getProblem() "); 
        
        return _problem;        
    }

    /**
     * Set the Problem
     * 
     * @param problem
     */
    public void setProblem(Problem problem) 
    {
        if ( 3 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "--> MMEEDCleanup.setProblem() "); 

        // problem must not be null when trace level is 3 or higher, because its unique key is
        // traced next.
        _problem = problem;
        if ( 3 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKD, "The problem = "+problem.getUniqueKey() );

        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<-- MMEEDCleanup.setProblem() "); 
    }

 
    /**
     * The method we need is BaseFileControl.getFilePath() of com.ibm.hwmca.base.util.
     * The actual "eeddirectory" filepath is passed here as the "directory" to check.
     * 
     * This run() will attempt to cleanup the EED files named for this problem.
     * The run() uses the filenames that are stored in the "eed" field of the problem.
     * For BE17 refcodes the LPAR dump directory is cleaned up as well.
     * 
     * 
     * A note on format of the eed Filenames list...
     * 
     *    Example 1 --  ":MMMegamouthBox:/var/adm/mm/eeddirectory/ras0000_slotA_170000_240000_09015914.log.gz: :MMMegamouthBox:/var/adm/mm/eeddirectory/ras0000_slotB_160000_230000_08162655.log.gz"
     *  
     *    Example 2 -- ":MMMegamouthBox:/var/adm/mm/eeddirectory/abc20211164.zip:/var/adm/mm/lpardumps/LPAR03_20071031_104944.dump.zip"
     *    Note -- This is a FSP failure (and) an LPAR 03 crash dump resulting in an LPAR ZIP file also.
     *    
     * In both examples, the FileName is the last string item after the final "/"
     * 
     * 
     * The parameters that are passed to this class are unneeded.
     */
    public void run() 
    {
        if ( 3 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKD, "--> MMEEDCleanup.run()"); 
        try
        {

            if ( 3 <= Trace.LEVEL ) 
            {
                if (_problem != null)
                    Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() for problem -- " + _problem.getUniqueKey() );
                else if ( 3 <= Trace.LEVEL ) 
                    Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- The problem was not set.");
            }
    
            // Without a problem there is no filename list or refcode, so nothing can be cleaned.
            if (_problem == null)
            {
                Trace.trace(TRACE_MASKD, "MMCollectEED.run() -- The problem was not set... so return. ");
                Trace.trace(TRACE_MASKD, "<-- MMCollectEED.run()");        
                return;
            }            
    
            List eedFileNames = null;

    
            MMProblem pr = null;
            // Only MMProblem carries the EED list and refcode this cleanup needs; any other
            // problem type is ignored without a trace.
            if (   ! ( getProblem() instanceof MMProblem ) )
                return;

            pr = (MMProblem) getProblem();

            String str = pr.getEED();
            String refcode = pr.getRefcode();  
            
            if (str != null && str.length() > 0) {  // Valid EED filename list ?
                eedFileNames = pr.parseEEDFilenames(str);
                
            }
            else 
            {
                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Received no EED filenames for processing.");
                Trace.trace(TRACE_MASKD, "<-- MMEEDCleanup.run()");        
            }
                
            // A BE17 refcode still goes on without a filename list, because the LPAR dump
            // directory is wiped below no matter what the list holds.
            if  (eedFileNames == null && !refcode.startsWith("BE17") )  // if we had an invalid list, or no valid refcode... 
            {
                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- EED filenames list invalid.");
                Trace.trace(TRACE_MASKD, "<-- MMEEDCleanup.run()");        
                return;
            }

            String eedFilePath = BaseFileControl.getFilePath(DEFAULT_EED_PATH);
            String lparFilePath = "/var/adm/mm/lpardumps/";
    
    
            if (tf)
            {
                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() Cleanup Dir -- "+ eedFilePath  );
                Trace.trace(TRACE_MASKD, "                               -- "+ lparFilePath  );
            }
            
            String serverFileName = "";
            // This one is the simple file name -- no path.
            String myFileName = "";
    
            String tempFileName = "";
            
            // The trailing "*" makes cleanlpar.sh act on every file in the LPAR dump directory,
            // not one named file.
            String lparDumpFilePattern = lparFilePath + "*";
            
            int rc = 0;
    
            
            // On an LPAR crash, we need to cleanup the /var/adm/mm/lpardumps/  directory.
            if (refcode.startsWith("BE17"))
            {
                RootProcess.executeProgram("cleanlpar.sh "+ lparDumpFilePattern);
                Trace.trace(TRACE_MASKD, "MMEEDCleanup -- For " + refcode + " ,deleted lpar file in "+ lparFilePath  );
            }
     
            
            // If the eedFilePath exists and it is populated with EED.
            if ((eedFilePath != null) && (eedFilePath.length() > 0) && (eedFileNames != null) && (eedFileNames.size() > 0) )
            {
                // Each entry is reduced to the text after its last "/", so any host or directory
                // prefix in the list is dropped.
                for (int pos=0; pos < eedFileNames.size(); pos++)
                {
                    str = (String) eedFileNames.get(pos);
                    String strArr[] = str.split("/") ;
                    int sz = strArr.length ;
                    for (int xx = 0; xx < strArr.length; xx++ )
                    {
                        Trace.trace(TRACE_MASKD, " FileName["+xx+"] = " + strArr[xx] );
                    }
                    // An entry that is only "/" splits to an empty array, so myFileName keeps its
                    // value from the previous entry.
                    if (sz > 0)
                       myFileName = strArr[sz-1];
                    
                    myFileName = myFileName.trim();
            
                    if (myFileName.length() > 0)
                    {
                        boolean isLparFile = false;
                        // A ':' in the filename marks it as part of an LPAR crash dump.
                        if (myFileName.indexOf(":") >= 0)  // We got the ':'
                        {
                            String strArra[] = myFileName.split(":") ;
                            int szz = strArra.length ;
                            tempFileName = "";
                            if (szz > 0)
                                tempFileName = strArra[szz-1];

                            myFileName = tempFileName.trim(); 
                            isLparFile = true;
                            if(myFileName.endsWith(".zip")) {
                                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Got a lpar .zip file -- " + myFileName ) ;
                                // The name is rebuilt up to the first '.' that is followed by 'z'.
                                // For example, "abc20211164.zip" becomes "abc20211164", which is
                                // then stored as "abc20211164.unzipthis". For "X.dump.zip", the
                                // inner ".d" is kept, so the result is "X.dump.unzipthis".
                                int len = myFileName.length() + 8;  
                                StringBuffer fileNameBuffer = new StringBuffer(myFileName);
                                StringBuffer baseName = new StringBuffer(len); 
                                int i = 0;
    
                                for (i = 0; i < len; i++) {
                                    char ch = fileNameBuffer.charAt(i);

                                    if (ch == '.')
                                    {
                                        char ch2  = fileNameBuffer.charAt(i+1);
                                        if (ch2 == 'z')
                                            break;
                                        else 
                                            baseName.append(ch);
                                        
                                    }

                                    if (ch != '.') {
                                        baseName.append(ch);
                                    }
                                }
                                tempFileName = baseName.toString().trim();
                                // The cleanup scripts are given the ".unzipthis" name, not the
                                // ".zip" name taken from the list.
                                myFileName = tempFileName + ".unzipthis";
                                
                            }
                            String mylparFileName = lparFilePath + myFileName;
                            mylparFileName = mylparFileName.trim();
                            // The name is joined to a command run as root, so only plain names
                            // with no path parts and no shell characters are passed on.
                            if (isPlainFileName(myFileName))
                            {
                                rc = RootProcess.executeProgram("cleanlpar.sh "+ mylparFileName);
                                if (rc == 0)
                                    Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Deleted MM Lpar file " + lparFilePath + myFileName );
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Skipped invalid Lpar file name " + myFileName );
                            }
                        }
                        else
                        {
                            // A non-LPAR name without ".zip" is passed on unchanged.
                            tempFileName = myFileName;
    
                            // else, in the case of a normal MM EED portion of the failing items Strings -- we remove any ".zip" and add ".unzipthis"
                            
                            if(myFileName.endsWith(".zip")) {
                                    int len = myFileName.length() + 8;  
                                    StringBuffer fileNameBuffer = new StringBuffer(myFileName);
                                    StringBuffer baseName = new StringBuffer(len); 
                                    int i = 0;
    
                                    for (i = 0; i < len; i++) {
                                        char ch = fileNameBuffer.charAt(i);
    
                                        if (ch == '.')
                                        {
                                            char ch2  = fileNameBuffer.charAt(i+1);
                                            if (ch2 == 'z')
                                                break;
                                            else 
                                                baseName.append(ch);
                                            
                                        }
    
                                        if (ch != '.') {
                                            baseName.append(ch);
                                        }
                                    }
    
                                    tempFileName = baseName.toString().trim();
                                    
                                    myFileName = tempFileName + ".unzipthis";
    
                            }
    
                            // eedFilePath is joined to the name without a separator, so it must
                            // already end in "/".
                            serverFileName = eedFilePath + myFileName;    
                            serverFileName = serverFileName.trim();

                            if (isPlainFileName(myFileName))
                            {
                                // A non-zero rc is not treated as an error; only a zero rc gets a
                                // trace.
                                rc = RootProcess.executeProgram("cleaneed.sh "+ serverFileName);
    
                                if (rc == 0)
                                    Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Deleted MM EED file " + eedFilePath + myFileName );
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Skipped invalid EED file name " + myFileName );
                            }
                            
                            
                        }   // End-else        
                    }
    
                }
                
            }   //end-if eedFileNames.size() > 0
            else 
            {
                Trace.trace(TRACE_MASKT, "MMEEDCleanup.run() -- EED cleanup not done." );                            
            }
    
            
            if ( 1 <= Trace.LEVEL )
                Trace.trace(TRACE_MASKT, "<-- MMEEDCleanup.run() "); 


        }
        catch(Exception e)
        {
            if ( 3 <= Trace.LEVEL )
            {
                Trace.trace(TRACE_MASKD, "MMEEDCleanup.run() -- Got an exception ");
                Trace.trace(TRACE_MASKD, e);
            }
        }


    }

    /**
     * This routine will execute when run from command line. Its only purpose is
     * for testing.
     * 
     * @param args
     */
    public static void main(String[] args) 
    {
        try 
        {
            // No problem is set here, so run() returns at the null-problem check.
            MMEEDCleanup mmEED = new MMEEDCleanup("Test run");
    
            mmEED.run();
        } 
        catch (Exception e) 
        {
            if ( 3 <= Trace.LEVEL )
            {
                Trace.trace(TRACE_MASKD, "Got an exception");
                Trace.trace(TRACE_MASKD, e);
            }
        }

    }

    /**
     * A plain file name has no path parts and only letters, digits, '.', '_' and '-'.
     */
    private static boolean isPlainFileName(String name)
    {
        // "." and ".." pass the character set, so they are rejected by name before the regex is
        // applied.
        if (name == null || name.equals(".") || name.equals(".."))
            return false;
        return name.matches("[A-Za-z0-9._-]+");
    }

    /**
     * Waits until the process exits, retrying after each interrupt, so an interrupt never cuts the
     * wait short. It returns -1 only if waitFor() never returns a value; run() does not call this
     * method.
     */
    private static int getExitStatus(NativeProcess proc) 
    {
        boolean interrupted = false;
        int exitStatus = -1;
        while (!interrupted) 
        {
            try 
            {
                exitStatus = proc.waitFor();
                interrupted = true;
            } 
            catch (InterruptedException ie) 
            {
            }
        }
        if ( 2 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKF,
                "MMEEDCleanup.getExitStatus() -- Exit status from root program = " + exitStatus);

        return exitStatus;
    }

}
