/*
 * Interactive driver that loads test settings, lets the user pick one storage facility and starts
 * genesis on it with a FakeGUIProxy. Settings from a fixed properties file are copied into the JVM
 * system properties and traced, so later code reading system properties sees them.
 * discoverStorageFacility lists the facilities from harvestStorageFacility that carry no errors,
 * then reads a choice from stdin. main exits when nothing is chosen; otherwise it passes the bean
 * to genesisTest, which traces any exception.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class TestSfm {
	final static String PROP_FILE = "/tmp/sfm.properties";	
	
	static StorageFacilityManager sfm = new StorageFacilityManager();

	/**
	 * Each key in PROP_FILE overrides the system property of the same name. If the file cannot be
	 * opened or loaded, the failure is traced and no property is set.
	 */
	public static void loadProps() {
		try {
			FileInputStream input = new FileInputStream(PROP_FILE);
			Properties props = new Properties();
			Properties oldProps = System.getProperties();
			try { props.load(input); } finally { input.close(); }
			Enumeration e = props.propertyNames();
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
					System.setProperty(key,props.getProperty(key));
					SfmUtils.trace(key+" = "+ props.getProperty(key));
			}
			SfmUtils.trace(PROP_FILE + " loaded");
		} catch (Exception e) {
			SfmUtils.trace("Failed to read "+PROP_FILE+" :"+ e.getMessage());
		}
	}
	
	/**
	 * Lists the storage facilities with no errors, then asks on stdin until a number from 1 to n
	 * is entered. Returns null if harvesting fails, none qualify, or input ends.
	 */
	public static RMCResourceServiceDataBean discoverStorageFacility() {
		Vector sfVector = new Vector();
		int count = 0;
		System.out.println("print SF MTMS start");
		try {
			// Any exception from harvesting or from reading an attribute aborts discovery and
			// returns null.
			Iterator iter = sfm.harvestStorageFacility().iterator();
			System.out.println("-------------- Storage Facility List ------------------");				
			while(iter.hasNext()) {
 				RMCResourceServiceDataBean rb = (RMCResourceServiceDataBean)iter.next();
 				Vector errors = rb.getErrors();
 				// Beans with a non-empty error list are skipped without a number, so menu numbers
 				// count only usable facilities.
 				if (errors != null && errors.size() != 0 ) {
 					continue;
 				}
 				sfVector.add(rb);
				// Menu numbers start at 1, so the number count+1 labels sfVector index count.
				System.out.println("["+(count+1)+"] "+SfmRsrcUtil.getStringTypeAttribute(rb,"storageFacilityMTMS"));
				count++;
			}
			System.out.println("-------------------------------------------------------");
		} catch (Exception e) {
			e.printStackTrace();
 			SfmUtils.traceStack( e);
			return null;
		}
		
		if ( sfVector.size() == 0) {
			return null;
		}
		
		// Get User's Answers
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (;;) {
			System.out.print("Which SF to perform genesis ? : [1-"+sfVector.size()+"]");
			try {
				// At end of input readLine returns null and no SF is selected.
				String line = in.readLine();
				if (line == null) {
					return null;
				}
				// count is reused to hold the answer; text that is not a number falls to the catch
				// and prompts again.
				count =Integer.parseInt(line);
			}catch (Exception e) {
				System.out.println("Wrong number");
				continue;
			}
			// For example, with three facilities, 0 or 4 prompts again, while 2 selects sfVector
			// index 1.
			if ((count < 1) || (count > sfVector.size())) {
				System.out.println("Wrong number");
				continue;
			}
			break;
		}
 		RMCResourceServiceDataBean rb = (RMCResourceServiceDataBean)sfVector.get(count-1);

 		SfmUtils.trace("Selected : "+SfmRsrcUtil.getStringTypeAttribute(rb,"storageFacilityMTMS"));
		return rb;
	}

	public static void genesisTest(RMCResourceServiceDataBean rb) {
		try {
			sfm.startGenesisOne(rb,new FakeGUIProxy());
		} catch (Exception e) {
			SfmUtils.traceStack(e);
		}
 	}
   
	public static void main(String[] args) {
		SfmUtils.trace("Start Test Code");
		loadProps();
		RMCResourceServiceDataBean rb = discoverStorageFacility();
		// Exiting here keeps genesisTest from being called with a null bean.
		if (rb == null) {
			SfmUtils.trace("No Storage Facility found.");
			SfmUtils.trace("End Test Code");
			System.exit( 0 );
		}
		genesisTest(rb);
		SfmUtils.trace("End Test Code");
		System.exit( 0 );
	}
}
