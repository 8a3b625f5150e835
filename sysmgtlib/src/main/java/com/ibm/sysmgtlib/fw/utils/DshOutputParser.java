package com.ibm.sysmgtlib.fw.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class parses distributed shell (dsh) output. This class
 * parses the output collected via distributed shell commands
 * (such as dsh on AIX or xdsh on Linux) and places it into a
 * map, keyed by the host name. Lines that start with
 * "hostname:" are directed to that host. Lines that startwith 
 * "Remote_command_rc" provide the return code  of the command 
 * executed remotely.
 */
public class DshOutputParser
{

	//////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////

	/**
	 * Parse the output provided by most dsh commands.
	 * 
	 * @param output
	 *            the string containing the output to parse.
	 */
	public void parseOutput(String output)
	{
		// Discard any previous values
		init();

		// Separate the output into lines
		ByteTokenizer tokenizer = new ByteTokenizer(output);
		while (tokenizer.locateNextToken())
		{
			// Parse each line of the tokenized output.
			char[] singleLine = tokenizer.getTokenChars();
			int lineLength = tokenizer.getTokenLength();
			processLine(singleLine, lineLength);
		} // end while
		
		return;
	} // end parseOutput

	//////////////////////////////////////////////////////////////////////
	// Private Methods
	/////////////////////////////////////////////////////////////////////

	/**
	 * Reset all of the internal tracking to start a new set of parsing.
	 */
	private void init()
	{
		outputs.clear();
		returnCodes.clear();
		knownHostsAsChar.clear();
		knownHostsAsString.clear();
	} // end init


	/**
	 * Process a single line of information. Determine whether this is 
	 * output or return code data. If not, it is discarded.
	 * @param singleLine	the array of characters representing the line
	 * @param lineLength	the number of characters in the line.
	 */
	private void processLine(char[] singleLine, int lineLength)
	{
		// Get the host from this line of data
		String host = getHost(singleLine, lineLength);
		if (host == null)
			return;
			
		// Is this data simply the return code?
		if (processReturnCode(singleLine, lineLength, host) == true)
			return;

		// This is not return code data; see if it is output data
		processOutput(singleLine, lineLength, host);
		
		return;
	} // end processLine


	/**
	 * Process the output data.
	 * @param singleLine	the array of characters representing the line
	 * @param lineLength	the number of characters in the line.
	 * @param host			the name of the host associated with this data.
	 */
	private void processOutput(char[] singleLine, int lineLength, String host)
	{
		// Skip past the "hostname: "
		int startIndex = host.length() + 2;
		if (startIndex > lineLength)
			return;

		// Retrieve or create the stringbuffer to place the data into
		StringBuffer output = (StringBuffer)outputs.get(host);
		if (output == null)
		{
			output = new StringBuffer();
			outputs.put(host, output);
		} // end if

		// Append the data into the buffer
		output.append(singleLine, startIndex, lineLength - startIndex);
		
		return;
	} // end processOutput


	/**
	 * Process the return code data.
	 * @param singleLine	the array of characters representing the line
	 * @param lineLength	the number of characters in the line.
	 * @param host			the name of the host associated with this data.
	 * @return				true if the line carried a return code.
	 */
	private boolean processReturnCode(char[] singleLine, int lineLength, String host)
	{
		// Verify the "Remote_command_rc = " prefixes the line
		int i = host.length() + 2;
		int j = 0;
		for (; i < lineLength && j < RETURN_CODE_ID.length(); ++i, ++j)
		{
			if (singleLine[i] != RETURN_CODE_ID.charAt(j))
				return (false);
		} // end for
		if (j < RETURN_CODE_ID.length())
			return (false);

		// Retrieve the value represented
		int k = i;
		for (; i < lineLength; ++i)
		{
			if (i == k && singleLine[i] == '-')
				continue;
			if (Character.isDigit(singleLine[i]) == false)
				break;
		} // end for   

		// parse the value into the return code
		int rc = 1;
		if (i > k)
		{
			String rcString;
			try
			{
				rcString = new String(singleLine, k, i - k);
				rc = Integer.parseInt(rcString);
			} // end try
			catch (Exception e)
			{
				// the integer wasn't created correctly; assume failure.
			} // end catch
		} // end if

		Integer returnCode = new Integer(rc);
		returnCodes.put(host, returnCode);
		return (true);
	} // end processReturnCode


	/**
	 * Return the host name associated with this line. The return value
	 * is determined by scanning the line from its start for the
	 * hostname: prefix.
	 * @param singleLine	the array of characters representing the line
	 * @param lineLength	the number of characters in the line.
	 * @return 				the string representing the hostname at line start.
	 */
	private String getHost(char[] singleLine, int lineLength)
	{
		// Search for the colon flagging the hostname
		int hostLength;
		for (hostLength = 0; hostLength < lineLength; ++hostLength)
		{
			if (singleLine[hostLength] == ':')
				break;
		} // end for
		if (hostLength >= lineLength)
			return null;

		// Convert to a string. Maintain a vector of known hosts so
		// we are not creating unnecessary string objects with each
		// new line 
		int i = 0;
		for (; i < knownHostsAsChar.size(); ++i)
		{
			// Do the character arrays match and have the same length?
			char[] knownHostAsChar = (char[])knownHostsAsChar.elementAt(i);
			if (knownHostAsChar.length != hostLength)
				continue;
			int j = 0;
			for (; j < hostLength; ++j)
			{
				if (knownHostAsChar[j] != singleLine[j])
					break;
			} // end for
			if (j == hostLength)
				break;
		} // end for

		// if there is a match, just return the string
		if (i < knownHostsAsChar.size())
		{
			return ((String)knownHostsAsString.elementAt(i));
		}
		
		// Create a new array and string
		String hostAsString = new String(singleLine, 0, hostLength);
		char[] hostAsChar = new char[hostLength];
		System.arraycopy(singleLine, 0, hostAsChar, 0, hostLength);

		// Save the arrays in a vector for future comparisons
		knownHostsAsChar.addElement(hostAsChar);
		knownHostsAsString.addElement(hostAsString);
		return (hostAsString);
	} // end getHost


	// /////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////


	/**
	 * Get the list of hosts returned with the parsed output.
	 * @return a string array of all hosts in the host list.
	 */
	public String[] getHosts()
	{
		String[] hosts = new String[knownHostsAsString.size()];
		knownHostsAsString.copyInto(hosts);
		return (hosts);
	} // end getHosts


	/**
	 * Get the host-specific output from the host.
	 * @param host		string representing hostname.
	 * @return 			the accumulated output from this host.
	 */
	public String getOutput(String host)
	{
		StringBuffer output = (StringBuffer)outputs.get(host);
		if (output == null)
			return (null);
		return (output.toString());
	} // end getOutput


	/**
	 * Get the return code from this host from the output.
	 * @param host		string representing hostname.
	 * @return 			the return code reported for this host; null if none.
	 */
	public Integer getReturnCode(String host)
	{
		return ((Integer)returnCodes.get(host));
	} // end getReturnCode


	//////////////////////////////////////////////////////////////////////
	// Member Data
	//////////////////////////////////////////////////////////////////////

	// Member data to store the parsed output information
	Hashtable outputs = new Hashtable();
	Hashtable returnCodes = new Hashtable();

	// Member data used to improve performance
	Vector knownHostsAsChar = new Vector();
	Vector knownHostsAsString = new Vector();


	//////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////

	private static final String RETURN_CODE_ID = "Remote_command_rc = ";


	//////////////////////////////////////////////////////////////////////
	// Debug methods
	//////////////////////////////////////////////////////////////////////


	public static void main(String args[])
	{
		String stuffToParse = "host1: line 1 from host1\n" +
				"host2: line 1 from host2\n" +
				"host1: line 2 from host1\n" +
				"host2: line 2 from host2\n" +
				"host1: Remote_command_rc = 1\n" +
				"host1: Remote_command_rc = 0\n" +
				"junk\n" +
				"host2: Remote_command_rc = 0\n" +
				"host1: Remote_command_rc = -1\n";
		if (args.length > 0)
			stuffToParse = args[0];

		DshOutputParser dshOutputParser = new DshOutputParser();
		dshOutputParser.parseOutput(stuffToParse);
		String[] hosts = dshOutputParser.getHosts();

		for (int i = 0; i < hosts.length; ++i)
		{
			System.out.println("Host: " + hosts[i]);
			System.out.println("Output: " + dshOutputParser.getOutput(hosts[i]));
			System.out.println("rc: " + dshOutputParser.getReturnCode(hosts[i]));
		} // end for
		return;
	} // end main to test the application

} // end class DshOutputParser
