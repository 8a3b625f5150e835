/*
 * Reads a key=value text file into propertyMap, optionally copying every raw line to a writer.
 * readConfigFile parses at most once per instance. getProperty and getIntegerProperty then look
 * keys up without regard to case and throw IllegalArgumentException when a key is missing or the
 * value is not an integer.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is the file reader.
 * It will open the file and read until the end of the file is reached or exception is occurred.
 *
 *
 */
public class SfmConfFileReader {
	File configFile;
	BufferedWriter outputWriter;
	/**
	 * Keys are stored lower-cased and trimmed, and values trimmed. A later line with the same key
	 * overwrites an earlier one.
	 */
	public HashMap propertyMap;
	
	boolean fileRead;
	
	/**
	 * Keeps instances from being built without a file.
	 */
	private SfmConfFileReader() {
	}
	
	/*
	*	Constructor for SfmConfFileReader
	* aFile: the File object which is read
	*/
	
	SfmConfFileReader(File aFile) {
		configFile = aFile;
		propertyMap = new HashMap();
		
		fileRead = false;
		outputWriter = null;

	}

	/**
	 * Every line, including comments and blank lines, is copied to this writer before any
	 * filtering. The reader never closes the writer.
	 */
	SfmConfFileReader(File aFile, BufferedWriter aOutputWriter) {
		configFile = aFile;
		propertyMap = new HashMap();
		
		fileRead = false;
		outputWriter = aOutputWriter;

	}

	
	public void readConfigFile() throws IOException, IllegalArgumentException{
		String temp;
		
		// The flag is set before the file is opened, so a second call does nothing even if the
		// first one threw.
		if (fileRead == true) return;
		fileRead = true;
		
		BufferedReader is=null;
		try
		{
			is = new BufferedReader(new FileReader(configFile));
			while (true) 
			{
				temp = is.readLine();
			
				if (temp == null)
					break;
				
				if (outputWriter != null) {
					outputWriter.write(temp);
					outputWriter.newLine();
				}
				
				if (temp.length() == 0)
					continue;
				
				// Only a '#' in the first column marks a comment; an indented "#" line is parsed
				// like any other.
				if (temp.charAt(0) == '#') 
					continue;

				// Splits on the first '=' only, so "url=a=b" gives key "url" and value "a=b".
				int index = temp.indexOf("=");
				if (index == -1) 
					continue;
				
				String key = "", value = "";
				// A line starting with '=' is stored under an empty key.
				if (index > 0)
					key = temp.substring(0,index).toLowerCase().trim();
				// A line such as "name=" stores an empty value.
				if ((index+1) < temp.length())
					value = temp.substring(index+1, temp.length()).trim();
				
				propertyMap.put(key, value);
			}						
		}
		finally
		{
			if (is != null) 
			{
				is.close();
			}
		}
	}
	
	public int getIntegerProperty(String propertyName) throws IllegalArgumentException{
		int retInt;
		
		String str = getProperty(propertyName);
		if (str == null) {
			throw new IllegalArgumentException("'" + propertyName + "' not found.");
		}
		try {				
			// The value is already trimmed, so "count = 12" parses to 12. Text such as "12a", or a
			// number out of int range, is reported as a wrong value.
			retInt = Integer.parseInt(str);
		} catch (Exception e) {
			throw new IllegalArgumentException("'" + propertyName + "' in wrong value.");
		}
		
		return (retInt);
	}

	public String getProperty(String propertyName) throws IllegalArgumentException{
		Iterator iterator = propertyMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			// Stored keys are lower-case, so any letter case of propertyName matches. The lookup
			// scans every key in turn.
			if (key.compareToIgnoreCase(propertyName) == 0) {
				return (String)propertyMap.get(key);
			}
		}

		// A missing key throws rather than returning null.
		throw new IllegalArgumentException("'" + propertyName + "' not found.");
	}

	
}
