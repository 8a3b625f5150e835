package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.databean.CertifyDiskdata;
import com.ibm.esshmc.sfw.util.CertifyAllDDMs;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Prepares the DDM certify panel. It groups disks into capacity and speed buckets, counts each
 * bucket by state, and starts certification of all DDMs.
 */
public class CertifyManager {
	private static final String TRACE_MASKT="ESULHHRT";	//Level 1
	private static final String TRACE_MASKF="ESULHHRF";	//Level 2
 	private static final String TRACE_MASKD="ESULHHRD";	//Level 3
	/**
	 * The storage facility MTMS is appended to this prefix. The first line of the resulting file
	 * is shown as the date of the last certify.
	 */
	private static final String FILE_PATH="/opt/esshmc/data/config/Start_of_last_certify.";
	private HashMap output;
	private int memberDisksCount=0;
	private String fileName=null;

	public CertifyManager() {
		trace("D", "--> CertifyManager() Constructor");
		output = new HashMap();
		output.put("Date", "unknown");
		output.put("MemberDiskCount", new Integer(0));
		HashSet ds = new HashSet();
		output.put("Rows", ds);
		trace("D", "<-- CertifyManager() Constructor");
	}

	/**
	 * This sets fileName, which initiateCertify() uses later, so it must run first on the same
	 * instance.
	 */
	public void CheckDDMStatus(GUIProxyImpl proxy, String storageFacilityMTMS) throws Exception {
		trace("D","--> CheckDDMStatus(...) for storage facility: " + storageFacilityMTMS);

		//First: Generate the filename, to be stored in member variable "fileName"
		
		fileName= FILE_PATH+storageFacilityMTMS;
			
		//Second: Now, get the Date from this file, and store it as 'output'/"Date"

		LineNumberReader lnr = null;
		try {
			// Only a missing file is handled here. An empty first line sets "Date" to
			// "unknown". Other I/O errors reach the caller.
			lnr= new LineNumberReader(new FileReader(fileName));
			String line=lnr.readLine();
			if (line != null && line.length() != 0) {
				output.put("Date", line);
			} else {
				output.put("Date", "unknown");
			}
		} catch (FileNotFoundException e) {
			output.put("Date", "unknown");
			trace("D", "-|- CheckDDMStatus(...) the file " + fileName + " was not found (not a real problem)");
		} finally {
			if (lnr != null)
				lnr.close();
		}
		
		//Third: Now, perform the query from RMC: get the state and usage information

		Map[] result=null;			//this is the returned map
		String query="";			//This is the search string
		boolean isDomainLocal=false;
		Vector attributes=new Vector();
		attributes.add("state");
		attributes.add("diskUsage");
		attributes.add("diskCapacity");
		attributes.add("diskRPM");
		query="storageFacilityMTMS == '" + storageFacilityMTMS + "'";
		trace("D","-|- CheckDDMStatus(...) We query the object in the next step");
		trace("D","-|- CheckDDMStatus(...) Object: IBM.EssDDM");
		trace("D","-|- CheckDDMStatus(...) stateAttributes: " + attributes);
		trace("D","-|- CheckDDMStatus(...) selectString: " + query);
		trace("D","-|- CheckDDMStatus(...) isDomainLocal: " + isDomainLocal);
		result=QueryRMC.queryResourceManager("IBM.EssDDM",attributes,query,isDomainLocal);
		trace("D","-|- CheckDDMStatus(...) Count of returned results: " +result.length);
		if (result.length == 0) {
			trace("D","-|- CheckDDMStatus(...) Error, no Elements were returned by the query!");
		}

		//Fourth: Now, prepare the output variables.

		HashSet ds = (HashSet) output.get("Rows");	//ds="disks"
		// The same Rows set is cleared and refilled, so calling this again does not carry buckets
		// over from an earlier call.
		ds.clear();
		int rowsId = 0;
		memberDisksCount = 0;	//memberDisks are disks with diskUsage==4
		boolean errorFound = false;

		//Fifth: Sort the disks into buckets of similar capacity and speed

		for (int i = 0; i < result.length; i++) {
			int state = ((CtInt32)(result[i].get("state"))).getData();
			int diskUsage = ((CtInt32)(result[i].get("diskUsage"))).getData();
			int capacity = ((CtInt32)(result[i].get("diskCapacity"))).getData();
			int speed = ((CtInt32)(result[i].get("diskRPM"))).getData();

			trace("D", "-|- CheckDDMStatus(...) DDM No:" + i + " state:" + state + " usage:" + diskUsage + " capacity:" + capacity + " RPM:" + speed);

			if (diskUsage == 4) {
				memberDisksCount++;
			}

			rowsId++;	//move to next search

			//check if the speed & capacity "fit in" one of the elements of ds (within 20%)
			//ie: is there an element 'disk' in ds, for which 
			//	disk.capacity*1.2 > capacity, capacity > disk.capacity*0.8,
			//	disk.speed*1.2 > speed, speed > disk.speed*0.8;
			//if yes, count the disk by its state and recompute the mean of speed and capacity
			boolean found = false;
			Iterator it = ds.iterator();
			while(it.hasNext() && !found) {
				CertifyDiskdata dd = (CertifyDiskdata) it.next();
				// A disk fits a bucket if it is strictly within 20% of the bucket mean in both
				// values. For example, a bucket at 100000 capacity takes disks between 80000 and
				// 120000, exclusive. It joins the first matching bucket the iterator returns.
				if ((dd.capacity*1.2 > capacity) && (dd.capacity*0.8 < capacity) && (dd.speed*1.2 > speed) && (dd.speed*0.8 < speed)) {
					trace("D","-|- CheckDDMStatus(...) bucket found for DDM No:" + i +" Bucket capacity: " + dd.capacity + " Bucket Speed:" + dd.speed);
					//we found the right bucket
					found = true;
					//lets see, if it is bad
					if (state == 5){
						dd.certify_count++;
					} else if (state==9 || state==10) {
						dd.bad_count++;
					} else {
						dd.good_count++;					
					}
	
				    //recompute capacity and speed (avergage)
				    int total = dd.certify_count + dd.bad_count + dd.good_count;
				    // This is a running mean in integer arithmetic. For example, a mean of 100
				    // over 2 disks plus a new disk of 130 gives (200+130)/3 = 110.
				    dd.capacity = (dd.capacity * (total-1) + capacity)/total;
				    dd.speed = (dd.speed * (total-1) + speed)/total;
				}
			}
			
			//if not found
			if (!found) {
				//creates a new bucket to store the disks attributes
				CertifyDiskdata dd = new CertifyDiskdata();

				dd.capacity = capacity;
				dd.speed = speed;

				trace("D", "-|- CheckDDMStatus(...) creating new bucket for DDM No:" + i+ "Bucket capacity: " + dd.capacity + " Bucket Speed:" + dd.speed);
					
				//check the 'state' of the disk
				if (state == 5){
					dd.certify_count++;
				} else if (state==9 || state==10) {
					dd.bad_count++;
				} else {
					dd.good_count++;					
				}

				ds.add(dd);
			}
		}
		
		// errorFound is never set to true in this method, so the panel path is always taken.
		if (!errorFound) {
			//Creates the row names for the table
			trace("D", "-|- CheckDDMStatus(...) now Creating the row names for the table.");
			Iterator it = ds.iterator();
			
			while (it.hasNext()) {
				CertifyDiskdata dd = (CertifyDiskdata) it.next();
				// Capacity is divided by 1000, which drops the remainder, then rounded down to a
				// multiple of 10. For example, 146000 gives 140 and the label "140GB  15k rpm" at
				// 15000 rpm.
				dd.name = Integer.toString((dd.capacity / 1000) / 10*10);
				dd.name += "GB  ";
				dd.name += Integer.toString(dd.speed / 1000);
				dd.name += "k rpm";
				trace("D", "-|- CheckDDMStatus(...) row name: " + dd.name);
			}

			//Before the panel is displayed, lets set the memberDisksCount
			output.put("MemberDiskCount", new Integer(memberDisksCount));

			//Now, show the panel
			trace("D", "-|- CheckDDMStatus(...) Displaying the panel.");
			proxy.displayPanel("Panel2", output, null, "nothing");
		} else {
			trace("D","-|- CheckDDMStatus(...) there was an error, one or more disks have diskCapacity or diskRPM of zero");
			//there was an error, one or more disks have diskCapacity or diskRPM of zero
			String title = "ESULHHR001";
			String message = "ESULHHR002";
			proxy.showErrorMsg(title, message, "ESULHHR", false);			
		}

		trace("D", "<-- CheckDDMStatus(...)");
	}

	public void initiateCertify(GUIProxyImpl proxy, String storageFacilityMTMS) throws Exception {
		trace("D", "--> initiateCertify(...) for storage facility: " + storageFacilityMTMS);
		
		CertifyAllDDMs cert=new CertifyAllDDMs("ESULHHRT","ESULHHRD","ESULHHRF");
		cert.start(storageFacilityMTMS,fileName);
		
		trace("D", "<-- initiateCertify(...)");
	}

	public void quit() {
		trace("D", "--> CertifyManager.quit()");
		trace("D", "<-- CertifyManager.quit()");
	}

	/**
	 * A message is traced only when its level suffix (T, F or D) matches and Trace.LEVEL is at
	 * least that level: 1 for T, 2 for F and 3 for D.
	 */
	private static void trace(String level, String trace) {
		if(1<=Trace.LEVEL && level.endsWith("T")) {	//level1
			com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKT,trace);
		} else if(3<=Trace.LEVEL && level.endsWith("D")) {	//level3
			com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKD,trace);
		} else if(2<=Trace.LEVEL && level.endsWith("F")) {	//level2
			com.ibm.esshmc.common.util.Trace.trace(TRACE_MASKF,trace);
		}
	}
}
