package com.ibm.sysmgtlib.fw.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class performs SSH identity mapping for authentication. 
 * Suppose that Sally logs into machineA and Sally has the same 
 * userid on machineB but a different identity key for authentication.
 * Identity mappings are stored in /etc/identityMapping
 */
public class IdentityMappingImpl implements IIdentityMapping
{
   	private static final String MAPPING_FILE_LOCATION = "/etc/identityMapping";

	/* (non-Javadoc)
	 * @see com.ibm.sysmgtlib.fw.utils.IIdentityMapping#toString()
	 */
	public String toString()
	{
		String result = "Identity mappings: \n";

		Vector mappings = findAllMappings();
		for (int i=0; i<mappings.size(); i++)
		{
			Hashtable properties = (Hashtable)mappings.elementAt(i);
			result += "   User " + properties.get("user1");
			result += " at " + properties.get("location1");
			result += " maps to user " + properties.get("user2");
			result += " at " + properties.get("location2");
			result += " in a " + properties.get("mapping") + " mapping";
			result += " under " + properties.get("sphere");
			result += "\n";
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see com.ibm.sysmgtlib.fw.utils.IIdentityMapping#getIdentityMapping
	 * (java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getIdentityMapping(String pUser, String pLocation1, String pLocation2)
	{
		String result = null;
		String command = new String("");
		DistProcessRunner distProcessRunner = null;
		ProcessResult processResult = null;

		// Find the identity that matches user@location1 and location2
		command = command.concat("awk '$1==\"" + toAwkStringContent(pUser) + "\"");
		command = command.concat(" && $2==\"" + toAwkStringContent(pLocation1) + "\"");
		command = command.concat(" && $4==\"" + toAwkStringContent(pLocation2) + "\"");
		command = command.concat(" {print $3}' " + MAPPING_FILE_LOCATION);

		// Execute the command
		distProcessRunner = new DistProcessRunner();
		processResult = distProcessRunner.runCommand((String)null, command);
		result = processResult.getStdout();
		
		return result;
	}


	/**
	 * Escapes a value for use inside a double-quoted awk string that is
	 * itself part of a single-quoted shell argument.
	 */
	private static String toAwkStringContent(String pValue)
	{
		String value = String.valueOf(pValue);
		StringBuffer buf = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch == '\\')
				buf.append("\\\\");
			else if (ch == '"')
				buf.append("\\\"");
			else if (ch == '\'')
				buf.append("'\\''");
			else if (ch == '\n')
				buf.append("\\n");
			else if (ch == '\r')
				buf.append("\\r");
			else
				buf.append(ch);
		}
		return buf.toString();
	}


	/**
	 * Get all of the mapping information available.
	 */
	private Vector findAllMappings()
	{
		Vector groupsOfProperties = new Vector();
		String result;
		String command = new String("");
		DistProcessRunner distProcessRunner = null;
		ProcessResult processResult = null;

		// Get all of the content of the file that doesn't begin with #
		command = command.concat("grep -v ^# " + MAPPING_FILE_LOCATION);

		// Execute the command
		distProcessRunner = new DistProcessRunner();
		processResult = distProcessRunner.runCommand((String)null, command);
		result = processResult.getStdout();

		// Parse the output line by line
    	groupsOfProperties = com.ibm.sysmgtlib.fw.utils.Parser.parseOutput(result, null, "\n", " ", null);
		return groupsOfProperties;
	}
	
}
