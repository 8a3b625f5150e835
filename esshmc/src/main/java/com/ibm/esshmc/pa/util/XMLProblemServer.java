/*
 * Runnable that listens on loopback port 2345 and, for each connection, rebuilds two XML files of
 * all current problems before replying. After a one-second pause and a ProblemManager lookup, it
 * serves connections one at a time. For each connection it fetches every problem and stamps
 * collectionTimestamp. Then, for each file, it writes an opening AllProblems element, lets a
 * generator handle each problem numbered above zero, and appends the closing tag. "done" is
 * written only after both files are complete; any exception in between skips the reply, and the
 * socket is closed in finally.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class XMLProblemServer implements Runnable
{
	private final static String TRACE_MASKT =  "EPASERVT";
	private final static String TRACE_MASKF =  "EPASERVF";
	private final static String TRACE_MASKD =  "EPASERVD";
	
	/**
	 * Overwritten at the start of each collection with the current date and time in the default
	 * locale format. Being static, it is shared by every instance and thread, and holds the latest
	 * value.
	 */
	public static String collectionTimestamp = "";

	public XMLProblemServer()
	{
	}

	public void run()
	{
		Trace.trace( TRACE_MASKD, "--> run()" );

		ServerSocket ss = null;
		int max_wait = 2000;
		int wait_delay = 1000;
		boolean ready = false;
		int cnt = 0;
		
		try
		{
			try
			{
				// One pass only: ready is set on a normal return, and an exception leaves the loop
				// through the empty catch, so the server starts listening either way.
				while (ready == false && cnt < max_wait)
				{
					Thread.sleep( wait_delay );
					ProblemManager.getProblemManager();
					ready = true;
					cnt ++;
				}
			}
			catch (Exception e) {}

			int port = 2345;
			ss = new ServerSocket( port, 50, InetAddress.getByName( "127.0.0.1" ) );	// local host
			Trace.trace( TRACE_MASKD, "Listening on port:" + port );

			// loop forever
			while (true)
			{
				// accept socket connection
				Socket cs = ss.accept();
				Trace.trace( TRACE_MASKD, "Connection established." );
				try
				{

				ProblemManager myPM = ProblemManager.getProblemManager();
				// These confirmations are traced only when Trace.LEVEL is 3 or higher.
				if (3 <= Trace.LEVEL)
				{
					Trace.trace( TRACE_MASKD, "getProblemManager() worked!");
				}
				List allProblems = myPM.getAllProblems();
							
				if (3 <= Trace.LEVEL)
				{
					Trace.trace( TRACE_MASKD, "getAllProblems() worked!");
				}
				
				// The directory path is joined to file names by plain concatenation, so it must
				// end with a separator. mkdir creates only the last directory level, and its false
				// result when the directory already exists is ignored.
				String problemsDataPath = BaseFileControl.getFilePath("paproblemdata");
				File problemsDataDir = new File(problemsDataPath);
				problemsDataDir.mkdir();
				Date currentTimeDate = new Date();
				DateFormat myDateFormat = DateFormat.getDateTimeInstance();
				collectionTimestamp = myDateFormat.format(currentTimeDate);
				
				Iterator iterator = allProblems.iterator();
						      
				String filename = problemsDataPath+"AllProblems.xml";
				// A FileWriter without the append flag truncates any previous AllProblems.xml, so
				// each request starts from just the header.
				FileWriter f1 = new FileWriter(filename);
				String tmpStr = "<AllProblems CollectionTimestamp=\"";
				tmpStr = tmpStr + collectionTimestamp;
				tmpStr = tmpStr + "\">\n";
		        f1.write(tmpStr);
		        f1.close();
				
		        Trace.trace( TRACE_MASKD, "start of construction a new GetProblemXML object.");
				// One generator is reused for every problem: setProblem must come before each run,
				// and problems numbered zero or below are skipped.
				GetProblemXML myGetProblemXML = new GetProblemXML();
				Trace.trace( TRACE_MASKD, "end of construction a new GetProblemXML object.");
		        while(iterator.hasNext())
		        {
		        	CommonProblem aProblem = (CommonProblem)iterator.next();
		        	Trace.trace( TRACE_MASKD, "working with problem # " +  aProblem.getProblemNumber());
		        	if (aProblem.getProblemNumber() > 0) {
			        	Trace.trace( TRACE_MASKD, "start of myGetProblemXML.setProblem()");
			        	myGetProblemXML.setProblem(aProblem);
			        	Trace.trace( TRACE_MASKD, "end of myGetProblemXML.setProblem()");
		    		
			        	Trace.trace( TRACE_MASKD, "start of myGetProblemXML.run()");
			        	myGetProblemXML.run();
			        	Trace.trace( TRACE_MASKD, "end of myGetProblemXML.run()");
		        	}
		        }

		        // Reopening with append set to true keeps the header and anything added since,
		        // then writes the closing tag.
		        f1 = new FileWriter(filename, true);
		        f1.write("</AllProblems>\n");
		        f1.close();
				
				
				// The first iterator is exhausted, so a fresh one walks the same list for the raw
				// file.
				iterator = allProblems.iterator();
				      
				filename = problemsDataPath+"AllProblems_raw.xml";
				f1 = new FileWriter(filename);
				tmpStr = "<AllProblems CollectionTimestamp=\"";
				tmpStr = tmpStr + collectionTimestamp;
				tmpStr = tmpStr + "\">\n";
		        f1.write(tmpStr);
		        f1.close();
				
		        Trace.trace( TRACE_MASKD, "start of construction a new GetProblemRawXML object.");
				GetProblemRawXML myGetProblemRawXML = new GetProblemRawXML();
				Trace.trace( TRACE_MASKD, "end of construction a new GetProblemRawXML object.");
		        while(iterator.hasNext())
		        {
		        	CommonProblem aProblem = (CommonProblem)iterator.next();
		        	Trace.trace( TRACE_MASKD, "working with problem # " +  aProblem.getProblemNumber());
		        	if (aProblem.getProblemNumber() > 0) {
			        	Trace.trace( TRACE_MASKD, "start of myGetProblemRawXML.setProblem()");
			        	myGetProblemRawXML.setProblem(aProblem);
			        	Trace.trace( TRACE_MASKD, "end of myGetProblemRawXML.setProblem()");
		    		
			        	Trace.trace( TRACE_MASKD, "start of myGetProblemRawXML.run()");
			        	myGetProblemRawXML.run();
			        	Trace.trace( TRACE_MASKD, "end of myGetProblemRawXML.run()");
		        	}
		        }

		        f1 = new FileWriter(filename, true);
		        f1.write("</AllProblems>\n");
		        f1.close();
				
				// write "done" to the output stream
				cs.getOutputStream().write( "done".getBytes() );

				}
				catch (Exception e)
				{
					Trace.trace( TRACE_MASKD, "Caught exception" );
					Trace.trace( TRACE_MASKD, e );
				}
				finally
				{
					// close the socket
					Trace.trace( TRACE_MASKD, "Closing socket" );
					// An exception while writing either file ends this request without "done";
					// the server keeps listening.
					try { cs.close(); } catch (Exception e) {}
				}
			}
		}
		catch (Exception e)
		{
			Trace.trace( TRACE_MASKD, "Caught exception" );
			Trace.trace( TRACE_MASKD, e );
		}
		finally
		{
			if (ss != null)
			{
				try { ss.close(); } catch (Exception e) {}
			}
		}

		Trace.trace( TRACE_MASKD, "<-- run()" );
	}
}
