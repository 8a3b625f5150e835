/*
 * Command-line client that sends one trace request to the local trace listener on port 2346 and
 * waits for its reply. The first argument becomes one line and the remaining arguments, joined by
 * single spaces, a second line. It then reads until the server closes the connection. Exit status
 * is 0 on success, and 1 on any exception or when fewer than two arguments are given.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TraceClient
{
	private final static String TRACE_MASKT =  "EPATRCLT";
	private final static String TRACE_MASKF =  "EPATRCLF";
	private final static String TRACE_MASKD =  "EPATRCLD";

	public static void main(String[] args)
	{
		if (args.length >= 2)
		{
			Trace.trace( TRACE_MASKD, "--> run()" );

			try
			{
				String traceMask, traceInfo;
				int i;
				InputStream is;
				String result;
				int c;

				traceMask = args[0];
				traceInfo = args[1];

				// For example, the args MASK disk full give traceInfo "disk full".
				for (i=2; i<args.length; i++)
				{
					traceInfo = traceInfo + " " + args[i];
				}

				// Each value ends in a newline because the server reads both with readLine.
				traceMask = traceMask + "\n";
				traceInfo = traceInfo + "\n";

				// establish socket connection
				String host = "127.0.0.1";	// local host
				int port = 2346;
				Socket s = new Socket( host, port );
				Trace.trace( TRACE_MASKD, "Connection established to " + host + ":" + port );

				// write out to the socket
				OutputStream os = s.getOutputStream();
				os.write( traceMask.getBytes() );
				os.write( traceInfo.getBytes() );

				// read responses from socket
				c = 0;
				is = s.getInputStream();
				result = "";
				while (-1 != (c = is.read()))
				{
					result = result + (char)c;
				}
				Trace.trace( TRACE_MASKD, "read: '" + result + "'" );
				
				// close connection
				Trace.trace( TRACE_MASKD, "Closing connection" );
				s.close();
			}
			catch (Exception e)
			{
				Trace.trace( TRACE_MASKD, "Caught exception" );
				Trace.trace( TRACE_MASKD, e );
				System.exit(1);
			}

			Trace.trace( TRACE_MASKD, "<-- run()" );
			System.exit(0);
		}
		System.exit(1);
	}
}
