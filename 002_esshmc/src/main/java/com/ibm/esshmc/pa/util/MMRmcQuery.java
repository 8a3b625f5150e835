package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMRmcQuery {

    //Trace Flags
    private static final String TRACE_MASKT = "EPARMCQT";
    private static final String TRACE_MASKF = "EPARMCQF";
    private static final String TRACE_MASKD = "EPARMCQD";

    /**
     * Utility function that returns the SFMTMS associated with the provided managed system mtms.
     * 
     * Arg:
     *    cecMTMS - String containing the mtms of the managed system
     * Returns:
     *    sfmtms  - String containing the MTMS of the SF
     */
	public static String getSFMTMSFromCecMTMS(String cecMTMS) {

		String sfmtms = null;

		try {
			// This prints to stdout unconditionally, separate from Trace.
			System.out.println("input is '" + cecMTMS + "'");
			if (cecMTMS == null) {
			      if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"invalid input of cecMTMS='" + cecMTMS + "'");
				return null;
			}
			// make sure input MTMS is in the correct format
			// examples: 9117-570*10D0057
			Pattern pattern = Pattern.compile("[0-9A-Fa-f]{4}[-][0-9A-Fa-f]{3}[\\/\\*]{1}[0-9A-Fa-f]{7}");
			Matcher matcher = pattern.matcher(cecMTMS);
			if (matcher.matches() == false ) {
			      if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"invalid input of cecMTMS='" + cecMTMS + "'");
				return null;
			}
			
			// Normalizes "/" to "*", so "9117-570/10C473F" is queried as "9117-570*10C473F".
			String modifiedCecMTMS = cecMTMS.replace('/', '*');
			
			if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"now input is '" + modifiedCecMTMS + "'");

			// Local variables for RMC Query
			HashMap searchCriteria = null;
			HashMap hints = null;
			Vector selectedProperties = null;
			HashMap env = new HashMap();
			hints = new HashMap();
			selectedProperties = new Vector();
			//Create a ResourceServiceImpl instance
			RMCResourceServiceImpl resourceImpl = new RMCResourceServiceImpl();
			env.put("sessionScope","LC");

			//Query for the SF Class on the Central Controller
			String className = "IBM.EssStorageFacilityPartition";

			//Get the SF MTMS value for the specified ManagedSystem mtms
			env.put("className", className);
			selectedProperties.addElement("storageFacilityMTMS");

			// Safe to quote because the pattern check allows only hex digits and the separators.
			String searchString = "managedSystemMTMS='" + modifiedCecMTMS + "'";
			//Search the SF class for the storageFacilityMTMS property of the Managed System mtms.
			hints.put("Static",selectedProperties);
			resourceImpl.setEnvironment(env);
			Vector findAllResults = (Vector)resourceImpl.findByCriteria(searchString, hints, null);

			if (findAllResults == null) {
				if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"findbyCriteria returned null");
				return null;
			}

			// An empty result vector throws here; the catch turns that into a null return.
			Object temp = findAllResults.elementAt(0);
			RMCResourceServiceDataBean j = (RMCResourceServiceDataBean) temp;

			for( int i = 0; i < findAllResults.size(); i++) {
				//Get the SF MTMS value for the ManagedSystem
				j = (RMCResourceServiceDataBean)findAllResults.elementAt(i);
				CtString CSF = (CtString)j.getProperty("storageFacilityMTMS");
				if(CSF != null) {
					sfmtms = CSF.toString();
					// one more check if the information we retrieving is really the one we want?
					if (sfmtms != null && sfmtms.length() > 0 ) {
						if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"got SFMTMS of '" + sfmtms + "'");
						return sfmtms;
					}
				}
			}
		} catch(Exception e) {
			if (1 <=Trace.LEVEL) Trace.trace(TRACE_MASKT,"Caught exception: " + e.getMessage() );
		}
		// Reached with null or an empty string when no row yields a usable value.
		return sfmtms;
	}
    
    public static void main(String[] args) {
    	System.out.println("MMRmcQuery main called.");
    	String mtms = null; 

		System.out.println("====================================================");
		System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570/10C473F\")");
		mtms = getSFMTMSFromCecMTMS("9117-570/10C473F");
		System.out.println("mtms = '" + mtms + "'");
		System.out.println("====================================================");
		
		System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570*10C473F\")");
		mtms = getSFMTMSFromCecMTMS("9117-570*10C473F");
		System.out.println("mtms = '" + mtms + "'");
		System.out.println("====================================================");
		
		System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570-10C473F\")");
		// Expected to return null, since "-" is not an allowed separator before the serial.
		mtms = getSFMTMSFromCecMTMS("9117-570-10C473F");
		System.out.println("mtms = '" + mtms + "'");
		System.out.println("====================================================");

		System.out.println("calling getSFMTMSFromCecMTMS(null);");
		mtms = getSFMTMSFromCecMTMS(null);
		System.out.println("mtms = '" + mtms + "'");
		System.out.println("====================================================");
    	
    	System.out.println("MMRmcQuery exiting.");
    	System.exit(0);
    }
}
