/*
 * Command-line driver that builds a partition profile from a properties file and asks
 * StorageFacilityManager to create the partition. main loads the file named by its single argument
 * into the shared props field. createPartition then fills a map from field name to CtDataType: two
 * fixed entries, scalar fields copied as trimmed CtString values, and two list fields split into
 * CtArray values. The map is printed and passed to createSFParitionResource, and a false result is
 * reported.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class TestCreatePartition {
	static StorageFacilityManager sfm = new StorageFacilityManager();
	/**
	 * Stays null if the file cannot be opened, in which case main stops before createPartition.
	 */
	static Properties props;

	/**
	 * If load fails after the file opens, props already holds a new, possibly partial table, and
	 * main goes on to use it.
	 */
	public static void loadProps(String filePath) {
		try {
			FileInputStream input = new FileInputStream(filePath);
			try {
				props = new Properties();
				props.load(input);
			} finally {
				input.close();
			}
			System.out.println(filePath + " loaded");
		} catch (Exception e) {
			System.out.println("Failed to read "+filePath+" :"+ e.getMessage());
		}
	}
	
	/**
	 * Copies the trimmed value of property fieldName under the same key. A missing property
	 * throws, which makes createPartition skip every later field.
	 */
	public static void addToProfile(Map fieldName2CtDataTypemap,String fieldName) throws Exception {
		String value;
		
		value = props.getProperty(fieldName);	
		
		if (value == null) {
			throw new Exception("Can not find parameter "+fieldName+"in property file");
		}
		value = value.trim();
		fieldName2CtDataTypemap.put(fieldName, new CtString(value));
		return;
	}
	/**
	 * Parses a list written like "{a, b}": braces become spaces, the text is split on commas and
	 * each item is trimmed, so "{1,2}" gives CtStrings "1" and "2". "{}" gives a single empty
	 * string.
	 */
	public static void addArrayToProfile(Map fieldName2CtDataTypemap,String fieldName) throws Exception {
		String value;
		
		value = props.getProperty(fieldName);
		
		if (value == null) {
			throw new Exception("Can not find parameter "+fieldName+"in property file");
		}
		value = value.trim();

		String[] valueList = value.replace('{',' ').replace('}',' ').split(",");
		CtString[] ctValueList = new CtString[valueList.length];
		for (int i=0;i<valueList.length;i++) {
			ctValueList[i]=new CtString(valueList[i].trim());
		}

		fieldName2CtDataTypemap.put(fieldName, new CtArray(19,ctValueList));
		return;
	}
	
	/**
	 * Prints each key with its value's toString, in the map's iteration order, which HashMap
	 * leaves unspecified.
	 */
	public static void showParameters(Map fieldName2CtDataTypemap) {
		Iterator iterator = fieldName2CtDataTypemap.keySet().iterator();
		System.out.println("------- PARAMETER LIST -------");
		while (iterator.hasNext()) {
			String fieldName = (String) iterator.next();
			CtDataType data = (CtDataType) fieldName2CtDataTypemap.get(fieldName);
			System.out.println(fieldName+":"+data.toString());
		}
		System.out.println("-------------------------------");		
	}
	
	public static void createPartition() {
		Map fieldName2CtDataTypemap = new HashMap();
		fieldName2CtDataTypemap.put("autoIPL", new CtString("1"));
  	fieldName2CtDataTypemap.put("lparType", new CtString("ess"));

		// Fields are added in order, and the first missing one throws. The partial map is still
		// shown and submitted below.
		try {
			addToProfile(fieldName2CtDataTypemap,"storageFacilityMTMS");
			addToProfile(fieldName2CtDataTypemap,"managedSystemMTMS");		
			addToProfile(fieldName2CtDataTypemap,"lparName");
			addToProfile(fieldName2CtDataTypemap,"minProcs");
			addToProfile(fieldName2CtDataTypemap,"maxProcs");
			addToProfile(fieldName2CtDataTypemap,"desiredProcs");
			addToProfile(fieldName2CtDataTypemap,"minMem");
			addToProfile(fieldName2CtDataTypemap,"maxMem");
			addToProfile(fieldName2CtDataTypemap,"desiredMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve1DesiredMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve1MinMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve1MaxMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve2DesiredMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve2MinMem");
			addToProfile(fieldName2CtDataTypemap,"mmReserve2MaxMem");
			addArrayToProfile(fieldName2CtDataTypemap,"ioSlots");
			addArrayToProfile(fieldName2CtDataTypemap,"virtualSmcAdapters");		
		} catch (Exception e) {
			System.out.println("Error : "+e.getMessage());
		}
		showParameters(fieldName2CtDataTypemap);

		if (sfm.createSFParitionResource(fieldName2CtDataTypemap) == false) {
			System.out.println("Error : Failed to create partition.");
		}
	}

	/**
	 * Expects exactly the properties file path; any other argument count prints an error and
	 * returns without System.exit.
	 */
	public static void main(String[] args) {
		System.out.println("**** Partition Creation ****"); 
		if (args.length != 1) {
			System.out.println( "Error : Need to specify property file."); 
			return;
		}
		loadProps(args[0]);
		if (props == null) {
			return;
		}
		createPartition();
		System.out.println("**** End Partition Creation ****"); 
		System.exit(0);
 	}
}
