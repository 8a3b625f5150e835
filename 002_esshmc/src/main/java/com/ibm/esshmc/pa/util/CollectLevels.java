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

/**
 * Runs getAllLevels() on its own thread so main() can give up after TIMEOUT instead of blocking
 * forever.
 */
public class CollectLevels extends Thread
{
	// trace flags
	private static final String TRACE_MASKT = "EPACOLLT";
	private static final String TRACE_MASKF = "EPACOLLF";
	private static final String TRACE_MASKD = "EPACOLLD";

	//ISSN Status

	private static final String STATUS_ALL = "0";
	private static final String STATUS_PARTIAL = "2";

	// the directory name where MM saves the collected codelevels files.
	private static final String LEVELS_DIR = "/var/esshmc/levels/";

	// filename header pattern of the codelevels file of MMI.
	private static final String LEVELS_FILENAME_HEADER = "collectedCodeLevels";
	private static final String LEVELS_FILENAME_ALL = "All";
	private static final String LEVELS_FILENAME_PARTIAL = "Partial";
	private static final String LEVELS_FILENAME_EXTENTION = ".htm";

	// the timeout, in millisecond, to wait thread to exit in main().
	private static final long TIMEOUT = 5 * 60 * 1000; // in milli-seconds

	// the data structure to hold all gathered levels.
	private static HashMap _levels = null;

	/**
	 * main -- collects all levels and writes them out to files.
	 */

	public static void main(String[] args)
	{
		CollectLevels cl = new CollectLevels();
		cl.start();

		// wait for CollectLevels thread to finish.
		try
		{
			// The join is bounded at 5 * 60 * 1000 = 300000 ms.
			cl.join(TIMEOUT);
		}
		catch (java.lang.InterruptedException e)
		{
                if (2 <=Trace.LEVEL) Trace.trace(TRACE_MASKF,"Exception on thread to collect levels.", e);
		}

		// A live thread means the timeout elapsed; the process exits with 1 rather than writing
		// partial data.
		if (cl.isAlive())
		{
                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "CdaDisplayRequestMgr.getAllLevels() is timed-out.");
			// exit with return code 1
			System.exit(1);
		}

		// If getAllLevels() returned null, _levels is null and this line throws
		// NullPointerException.
		if (_levels.isEmpty())
		{
                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "returned data from CdaDisplayRequestMgr.getAllLevels() is empty.");
			// exit with return code 1
			System.exit(1);
		}

		// now create all the files
		File levelsDir = new File(LEVELS_DIR);
		if (!levelsDir.exists() && !levelsDir.mkdirs())
		{
                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, LEVELS_DIR + " does not exist and can not be mkdir-ed.");
			// exit with return code 1
			System.exit(1);
		}

		boolean writeFailed = false;
		Iterator it = _levels.keySet().iterator();
		while (it.hasNext())
		{
			// now _levels is HashMap with key = moduleName and value = content of codelevels.
			//
			// separating key into MM and status
			// sample of key = "MM:2"
			String key = (String) it.next();
			String[] parts = new String[2];
			// A key without ":" gives one element, so parts[1] throws
			// ArrayIndexOutOfBoundsException.
			parts = key.split(":");

			// now part[0] contains MM and part[1] contains status, and they are the key to craete the file name.
			String filename = createFileName(parts[0], parts[1]);

			// Statuses other than "0" and "2" produce "", so those entries are skipped.
			if (filename.equals("")) // invalid filename, check next one
				continue;

			// we got valid filename, now write out the value
			String value = (String) _levels.get(key);

			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			BufferedWriter bw = null;
			try
			{
				// generate the file with a FileOutputStream
				fos = new FileOutputStream(filename);

				// use an OutputStreamWriter to deal with the character conversion
				osw = new OutputStreamWriter(fos);

				// to speed up the write, enforce a BufferedWriter
				bw = new BufferedWriter(osw);

				// The writer uses the platform default charset.
				bw.write(value, 0, value.length());
			}
			catch (java.io.IOException e)
			{
                    if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF,"Exception on writing levels.", e);
                    writeFailed = true;
			}
			finally // close files.
			{
				try
				{
					// Closing bw also closes osw and fos; the later closes are redundant but
					// harmless.
					if (bw != null)
						bw.close();
					if (osw != null)
						osw.close();
					if (fos != null)
						fos.close();
				}
				catch (java.io.IOException e)
				{
                    if ( 2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF,"Exception on closing files.", e);
                    writeFailed = true;
				}
			}
		}

		// exit with return code 0, or 1 if any file could not be written
		System.exit(writeFailed ? 1 : 0);
	}

	/**
	 * createFileName() -- create the full file name with path from MM and status.
	 *
	 * if status is neither 0 nor 2, then "" is returned.
	 *
	 * @param MM, the MSN of a CEC. i.e. 9117-MMA*100095A
	 * @param status, the status of ISSN. i.e. 2 for ESSCollectedIssn (sfw partial), 0 for
	 *            ESSCollectedIssn (sfw all)
	 *
	 * @return String
	 *
	 */

	public static String createFileName(String MM, String status)
	{
		// create the full path filename
		String fileName = "";

		// Example: MM "9117-MMA*100095A" with status "0" gives
		// /var/esshmc/levels/collectedCodeLevels.All.9117-MMA*100095A.htm.
		if (status.equals(STATUS_ALL)) // sfw all
		{
			fileName = LEVELS_DIR + LEVELS_FILENAME_HEADER + "." + LEVELS_FILENAME_ALL + "." + MM
					+ LEVELS_FILENAME_EXTENTION;
		}
		else if (status.equals(STATUS_PARTIAL)) // sfw partial
		{
			fileName = LEVELS_DIR + LEVELS_FILENAME_HEADER + "." + LEVELS_FILENAME_PARTIAL + "."
					+ MM + LEVELS_FILENAME_EXTENTION;
		}
		// if status is not 0 or 2, just return "" and the caller will not create this file.
		return fileName;
	}

	/**
	 * run() -- to collect all levels via CdaDisplayRequestMgr API
	 */
	public void run()
	{
		// The cast throws if getAllLevels() returns a Map that is not a HashMap; _levels then
		// stays null.
		_levels = (HashMap) CdaDisplayRequestMgr.getAllLevels();
	}
}
