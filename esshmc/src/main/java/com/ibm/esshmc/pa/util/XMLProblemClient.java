/*
 * Command-line client that connects to the local problem-data listener on port 2345, which
 * triggers one collection. It then reads the reply one byte at a time, tracing each character,
 * until the server closes the socket. Exit status is 0 on success and 1 on any exception.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.InputStream;
import java.net.Socket;

public class XMLProblemClient
{
	private final static String TRACE_MASKT =  "EPACLIET";
	private final static String TRACE_MASKF =  "EPACLIEF";
	private final static String TRACE_MASKD =  "EPACLIED";

	public static void main(String[] args)
	{
		Trace.trace( TRACE_MASKD, "--> run()" );

		try
		{
			String host = "127.0.0.1";	// local host
			int port = 2345;
			int c;
			InputStream is;
			
			// establish socket connection
			Socket s = new Socket( host, port );
			Trace.trace( TRACE_MASKD, "Connection established to " + host + ":" + port );

			// read responses from socket
			c = 0;
			is = s.getInputStream();
			// End of stream arrives when the server closes, either after its reply or after a
			// failed collection.
			while (-1 != (c = is.read()))
			{
				Trace.trace( TRACE_MASKD, "read: '" + (char)c + "'" );
			}
			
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
}
