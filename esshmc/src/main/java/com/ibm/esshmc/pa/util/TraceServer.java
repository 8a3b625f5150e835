/*
 * Runnable that listens on loopback port 2346 and passes trace requests from local clients to
 * MMTrace.traceIt. After a one-second pause and a ProblemManager lookup, it serves connections one
 * at a time: it reads a mask line and an info line, passes them on, replies "done" and closes. A
 * failure on one connection is traced and the loop goes on; a failure outside that loop ends run.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TraceServer implements Runnable
{
	private final static String TRACE_MASKT =  "EPATRSRT";
	private final static String TRACE_MASKF =  "EPATRSRF";
	private final static String TRACE_MASKD =  "EPATRSRD";

	public TraceServer()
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
				// The loop ends after its first pass. A normal return sets ready, and an exception
				// jumps to the empty catch outside the loop, so listening begins in either case.
				while (ready == false && cnt < max_wait)
				{
					Thread.sleep( wait_delay );
					ProblemManager.getProblemManager();
					ready = true;
					cnt ++;
				}
			}
			catch (Exception e) {}

			int port = 2346;
			ss = new ServerSocket( port, 50, InetAddress.getByName( "127.0.0.1" ) );	// local host
			Trace.trace( TRACE_MASKD, "Listening on port:" + port );

			// loop forever
			while (true)
			{
				// accept socket connection
				Socket cs = ss.accept();
				try
				{
				Trace.trace( TRACE_MASKD, "Connection established." );

				// read line from input stream
				InputStream is = cs.getInputStream();
				InputStreamReader isr = new InputStreamReader( is );
				BufferedReader br = new BufferedReader( isr );

				{
					String traceMask = br.readLine();
					Trace.trace( TRACE_MASKD, "traceMask is '" + traceMask + "'" );
					// If the client closes after one line, readLine returns null and traceInfo is
					// passed on as null.
					String traceInfo = br.readLine();
					Trace.trace( TRACE_MASKD, "traceInfo is '" + traceInfo + "'" );
					MMTrace.traceIt(traceMask, traceInfo);
				}

				// write "done" to the output stream
				cs.getOutputStream().write( "done".getBytes() );

				// close the socket
				Trace.trace( TRACE_MASKD, "Closing socket" );
				// A failed accept ends the server for good, since the outer catch is outside
				// the loop.
				cs.close();
				}
				catch (Exception e)
				{
					Trace.trace( TRACE_MASKD, "Caught exception" );
					Trace.trace( TRACE_MASKD, e );
				}
				finally
				{
					try { cs.close(); } catch (Exception ce) {}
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
				try { ss.close(); } catch (Exception ce) {}
			}
		}

		Trace.trace( TRACE_MASKD, "<-- run()" );
	}
}
