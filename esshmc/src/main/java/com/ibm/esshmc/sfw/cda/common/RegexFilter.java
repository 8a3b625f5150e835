package com.ibm.esshmc.sfw.cda.common;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFilter
	implements FilenameFilter
{
	// traces constants
	public static final String CN = RegexFilter.class.getName();
	public static final String CALLER_ID = "ECDAREG";
	public static final String TRACE_MASKT = CALLER_ID + "T";
	public static final String TRACE_MASKF = CALLER_ID + "F";
	public static final String TRACE_MASKD = CALLER_ID + "D";


	/**
	 * Regular Expression used to accept filenames For Release Bundles.
	 */
	public static final String REGEX_RELEASE = "(SEA|BUNDLE)\\.ilf\\.iso";

	/**
	 * Regular Expression used to accept visible files
	 * Cannot start with '.' anywhere else we accept all strings
	 */
	public static final String REGEX_VISIBLE = "[^\\.].*";

	/**
	 * Regular Expression used to filter files for this instance of
	 * <code>RegexFilter</code>
	 */
	private String regex;

	/**
	 * Creates a new instance of <code>RegexFilter</code>
	 *
	 * @param regEx is a <code>String</code> regular expression
	 */
	public RegexFilter(String regEx)
	{
		regex = regEx;
	}

	/**
	 * Checks if a file should be accepted.
	 * @param dir the directory in which the file was found
	 * @param name the name of the file
	 * @return <code>true</code> if the file name matches the regular expression
	 * used in this instance of <code>RegexFilter</code>. Otherwise
	 * <code>false</code>
	 */
	public boolean accept(File dir, String name)
	{
		String methodName = "accept()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,
					   "Name: " + name);
		// Pattern.matches requires the whole name to match, not just a part of it; the pattern is
		// recompiled on every call.
		boolean result = Pattern.matches(regex, name);
        
		CdaTrace.exit(TRACE_MASKT, CN, methodName,
					  "Accepted: " + result);
        
		return result;
	}
}
