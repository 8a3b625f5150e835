package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.req.CdaDisplayRequestMgr;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * The main class for daemon collection.
 *
 */

public class CollectLevels extends Thread
{
    /*********************************************************************************/
    /* TRACE VARIABLES                                                               */
    /*********************************************************************************/
    private static final String TRACE_MASKT = "EPACOLLT";
    private static final String TRACE_MASKF = "EPACOLLF";
    private static final String TRACE_MASKD = "EPACOLLD";

    /*********************************************************************************/
    /* class constants                                                               */
    /*********************************************************************************/

    private static final String STATUS_ALL = "0";
    private static final String STATUS_PARTIAL = "2";

    /**
     * Overwritten by collect() when exactly one non-empty argument is given. The value is joined
     * directly to the file name, so a trailing separator is appended when the argument lacks one.
     */
    private static String LEVELS_DIR = "/var/esshmc/levels/";

    private static final String LEVELS_FILENAME_HEADER = "collectedCodeLevels";
    private static final String LEVELS_FILENAME_ALL = "All";
    private static final String LEVELS_FILENAME_PARTIAL = "Partial";
    private static final String LEVELS_FILENAME_EXTENTION = ".htm";

    // 5 minutes
    private static final long TIMEOUT = 5 * 60 * 1000;


    /**
     * Filled only by run() on the worker thread and read by collect() after the join. It stays
     * null if getAllLevels() throws, which makes the isEmpty() check fail with a
     * NullPointerException.
     */
    private static HashMap _levels = null;


    /**
     * this is the main method for the daemon.
     */
    public static void main(String[] args)
    {
        collect(args);
    }

    /**
     * this is the main method for the collection.
     */
    public static void collect(String[] args)
    {
        Trace.trace(TRACE_MASKD, "--> main() - using only endicott tracing.");

        // Any other argument count, including two or more, keeps the default directory.
        if ( (args != null) && (args.length == 1) && (args[0].length() > 0) )
        {
            Trace.trace(TRACE_MASKF, "args[0] was passed in and is = '" + args[0] + "'");
            LEVELS_DIR = args[0].endsWith(File.separator) ? args[0] : args[0] + File.separator;
        }
        else // if ( (args != null) && (args.length == 1) && (args[0].length() > 0) )
        {
            Trace.trace(TRACE_MASKF, "args[0] was NOT passed in.");
        }
        // if ( (args != null) && (args.length == 1) && (args[0].length() > 0) )

        // collect the levels
        //   (note: this returns a hashtable that is keyed by
        //          <mtms>:<status>
        //          value is TDO data)

        // start the request on a separate thread so that we can implement a timeout
        CollectLevels cl = new CollectLevels();
        cl.start();
        try
        {
            // Waits at most TIMEOUT (5 * 60 * 1000 = 300000 ms). The join returns early if the
            // worker finishes sooner.
            cl.join(TIMEOUT);
        }
        catch (InterruptedException e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "Exception on thread to collect levels.", e);
            }
        }
        // try

        // if we are still alive after this join, then the thread is still running
        if (cl.isAlive())
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "CdaDisplayRequestMgr.getAllLevels() is timed-out.");
            }
            Trace.trace(TRACE_MASKD, "<-- main()");
            // Exiting the JVM is what stops the worker thread, which would otherwise keep running
            // after the timeout.
            System.exit(1);
        }
        // if (cl.isAlive())

        // if the hashtable is empty, then return with exit(1) - there was an error.
        if (_levels.isEmpty())
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "returned data from CdaDisplayRequestMgr.getAllLevels() is empty.");
            }
            Trace.trace(TRACE_MASKD, "<-- main()");
            System.exit(1);
        }
        // if (_levels.isEmpty())

        // check to see if the levels directory exists, and if not, try to create it
        File levelsDir = new File(LEVELS_DIR);
        // mkdirs() also creates missing parent directories. The directory must exist before any
        // FileOutputStream is opened in it.
        if ( (!levelsDir.exists()) && (!levelsDir.mkdirs()) )
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, LEVELS_DIR + " does not exist and can not be mkdir-ed.");
            }
            Trace.trace(TRACE_MASKD, "<-- main()");
            System.exit(1);
        }
        // if ( (!levelsDir.exists()) && (!levelsDir.mkdirs()) )

        // write a levels file for each of the keys
        boolean writeFailed = false;
        Iterator iterationOfKeys = _levels.keySet().iterator();
        while (iterationOfKeys.hasNext())
        {
            // get the mtms and status from the key
            String key = (String) iterationOfKeys.next();
            String mtms = "";
            String status = "";
            String [] array = new String [2];
            // A key with no ':' yields a one-element array, and array[1] then throws
            // ArrayIndexOutOfBoundsException, which nothing here catches. Any text after a second
            // ':' is dropped.
            array = key.split(":");
            mtms = array[0];
            status = array[1];

            // support for BOTH DASHED mtms and XXXX.XXX.XXXXXXX legacy-style mtms
            Pattern dashedPattern = Pattern.compile("[0-9A-Za-z]{4}.[0-9A-Za-z]{3}.[0-9A-Za-z]{7}");
            boolean isDashedMtmsValid = dashedPattern.matcher(mtms).matches();

            // This accepts 7 characters, then any one separator, then 7 more, e.g.
            // "ABCD123*1234567".
            Pattern nonDashedPattern = Pattern.compile("[0-9A-Za-z]{4}[0-9A-Za-z]{3}.[0-9A-Za-z]{7}");
            boolean isNonDashedMtmsValid = nonDashedPattern.matcher(mtms).matches();

            // if the mtms has an invalid format, write trace data and then skip this mtms
            if ( (isDashedMtmsValid == false) && (isNonDashedMtmsValid == false) )
            {
                Trace.trace(TRACE_MASKD, "invalid format; mtms='" + mtms + "' and status='" + status + "'");
                continue;
            }
            else
            {
                Trace.trace(TRACE_MASKD, "valid format; mtms='" + mtms + "' and status='" + status + "'");
            }
            // if ((isDashedMtmsValid == false) && (isNonDashedMtmsValid == false))


            // create the file name
            String filename = createFileName(mtms, status);
            // Any status other than "0" or "2" gives an empty name, and the key is skipped.
            if (filename.equals(""))
            {
                continue;
            }
            // if (filename.equals(""))

            // get the data
            String tdoData = (String) _levels.get(key);

            // write out the data
            FileOutputStream fileOutStream = null;
            OutputStreamWriter outStrWriter = null;
            BufferedWriter bufferedWriter = null;
            boolean fileFailed = false;

            try
            {
                // Truncates any previous file of the same name. The writer uses the platform
                // default charset.
                fileOutStream = new FileOutputStream(filename);
                outStrWriter = new OutputStreamWriter(fileOutStream);
                bufferedWriter = new BufferedWriter(outStrWriter);

                bufferedWriter.write(tdoData, 0, tdoData.length());
            }
            catch (IOException e)
            {
                if (2 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Exception on writing levels.", e);
                }
                writeFailed = true;
                fileFailed = true;
            }
            // try
            finally
            {
                // close
                try
                {
                    if (bufferedWriter != null)
                    {
                        // Closing the BufferedWriter flushes the data and also closes the wrapped
                        // writer and stream, so the later close calls act on already-closed
                        // objects.
                        bufferedWriter.close();
                    }

                    if (outStrWriter != null)
                    {
                        outStrWriter.close();
                    }

                    if (fileOutStream != null)
                    {
                        fileOutStream.close();
                    }
                }
                catch (IOException ex)
                {
                    if (2 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKF, "Exception on closing files.", ex);
                    }
                    writeFailed = true;
                    fileFailed = true;
                }
                // try


                // 'clean up' - delete any existing files for the dashed and non-dashed mtms
                try
                {
                    // Clean-up runs only for status "0" and only when the write succeeded.
                    // Partial results never remove the complete file.
                    if (status.equals(STATUS_ALL) && !fileFailed)
                    {
                        // if partial exists, then delete it
                        String replaceAllMatcher = null;
                        String filenameAll = new String(filename);
                        Pattern replaceAll = Pattern.compile(LEVELS_FILENAME_ALL);
                        // replaceFirst swaps the first "All" in the full path. A directory name
                        // containing "All" would be changed instead of the file-name part.
                        replaceAllMatcher = replaceAll.matcher(filenameAll).replaceFirst(LEVELS_FILENAME_PARTIAL);
                        File levelFileToDelete = new File(replaceAllMatcher);
                        if (levelFileToDelete.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(1) deleting file = '" + replaceAllMatcher + "'");
                            levelFileToDelete.delete();
                        }
                        else // if (levelFileToDelete.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(1) file = '" + replaceAllMatcher + "' does not exist.");
                        }
                        // if (levelFileToDelete.exists())

                        // next, delete if the other mtms-type file exists
                        String replaceMtmsMatcher = null;
                        String replaceMtms = new String(filename);
                        // Swaps the last '-' in the path for '*'. Example:
                        // ".All.ABCD-123-1234567.htm" becomes ".All.ABCD-123*1234567.htm", the
                        // name a non-dashed mtms would have produced.
                        replaceMtmsMatcher = MMString.replaceLastInstance(replaceMtms, '-', '*');
                        File levelFileToDelete2 = new File(replaceMtmsMatcher);
                        if (levelFileToDelete2.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(2) deleting file = '" + replaceMtmsMatcher + "'");
                            levelFileToDelete2.delete();
                        }
                        else // if (levelFileToDelete2.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(2) file = '" + replaceMtmsMatcher + "' does not exist.");
                        }
                        // if (levelFileToDelete2.exists())

                        // finally, delete the other-mtms file with the other status if it exists
                        String replaceFinalMatcher = null;
                        String replaceFinal = new String(replaceMtmsMatcher);
                        // Always true here, because the enclosing block runs only for status "0".
                        // The else branch is never reached.
                        if (status.equals(STATUS_ALL))
                        {
                            Pattern replace = Pattern.compile(LEVELS_FILENAME_ALL);
                            replaceFinalMatcher = replace.matcher(replaceFinal).replaceFirst(LEVELS_FILENAME_PARTIAL);
                        }
                        else // if (status.equals(STATUS_ALL))
                        {
                            Pattern replace = Pattern.compile(LEVELS_FILENAME_PARTIAL);
                            replaceFinalMatcher = replace.matcher(replaceFinal).replaceFirst(LEVELS_FILENAME_ALL);
                        }
                        // if (status.equals(STATUS_ALL))
                        File levelFileToDelete3 = new File(replaceFinalMatcher);
                        if (levelFileToDelete3.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(3) deleting file = '" + replaceFinalMatcher + "'");
                            levelFileToDelete3.delete();
                        }
                        else // if (levelFileToDelete3.exists())
                        {
                            Trace.trace(TRACE_MASKD, "(3) file = '" + replaceFinalMatcher + "' does not exist.");
                        }
                        // if (levelFileToDelete3.exists())
                    }
                    // if (status.equals(STATUS_ALL))
                }
                catch (Exception e)
                {
                    Trace.trace(TRACE_MASKD, "Exception caught.");
                    Trace.trace(TRACE_MASKD, e);
                }
                // try
            }
            // finally
        }
        // while (iterationOfKeys.hasNext())

        Trace.trace(TRACE_MASKD, "<-- main(" + (writeFailed ? 1 : 0) + ")");
        // Reached even if some keys were skipped. A file that could not be written, a timeout,
        // empty data and an uncreatable directory give exit code 1.
        System.exit(writeFailed ? 1 : 0);
    }
    // public static void collect(String[] args)

    /**
     * create the filename for the output file
     */
    public static String createFileName(String mtms, String status)
    {
        String filename = "";

        // create the filename -
        //   use "-" in the filename for the mtms-serial number separator
		String replacedString = mtms.replace('*', '-');
		
        if (status.equals(STATUS_ALL))
        {
            filename = LEVELS_DIR + LEVELS_FILENAME_HEADER +
                    "." + LEVELS_FILENAME_ALL + "." +
                    replacedString + LEVELS_FILENAME_EXTENTION;
        }
        else if (status.equals(STATUS_PARTIAL))
        {
            filename = LEVELS_DIR + LEVELS_FILENAME_HEADER +
                    "." + LEVELS_FILENAME_PARTIAL +  "." +
                    replacedString + LEVELS_FILENAME_EXTENTION;
        }

        // Returns "" for any status other than "0" or "2". Callers must treat "" as "no file".
        return filename;
    }
    // public static String createFileName(String mtms, String status)

    /**
     * this is needed if we want to have a timeout on the collections
     */
    public void run()
    {
        // Runs on the worker thread so that collect() can abandon it after TIMEOUT.
        _levels = (HashMap) CdaDisplayRequestMgr.getAllLevels();
    }
    // public void run()

}
