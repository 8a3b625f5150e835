/*
 * Finds the local console's type-model-serial string by running the lshmc command and parsing its
 * output. It then finds the console's number by matching that string against the IBM.EssHMC
 * resources read from RMC in local scope. getLocalHMCNumber calls getLocalHMCMTMS first and then,
 * unless a vector is passed in, getAllHMCs. A failed command, a failed read or a failed RMC query
 * makes it return null. The clTest flag, set only by main, sends progress messages to standard
 * output instead of the trace.
 */
package com.ibm.esshmc.target;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Get Local HMC information (MTMS, number) by issuing the local lshmc command. 
 */
public class LocalHMCGetter {
	
	// Constants for tracing
	//
	private static final String TRACE_MASKT = "ECASLHGT";
	private static final String TRACE_MASKF = "ECASLHGF";
	private static final String TRACE_MASKD = "ECASLHGD";
	
	/**
	 * The parser below looks for output lines starting with *TM and *SE that this verbose listing
	 * prints.
	 */
	private static final String LSHMC_CMD = "/opt/hsc/bin/lshmc -v";
	
	// constants for use client-side
	//
	private static final String LOCAL = "LC";
	private static final String PEER = "SR";
	private static final String MGMNT = "DM";
	private static final String SCOPE  = "sessionScope";
    private static final String CLASS  = "className";
    private static final String STATIC  = "Static";
    private static final String DYNAMIC  = "Dynamic";
    private static final String MINI  = "Minimal";
    
	/**
	 * When true, messages go to standard output instead of the trace; only main sets it, so normal
	 * callers always trace.
	 */
	private boolean clTest;

	public LocalHMCGetter(){
	    if (Trace.LEVEL >= 1)
	    	Trace.trace(TRACE_MASKT, "LocalHMCGetter:Constructor()");
	}
	
	/**
	 * Return the MTMS of the local HMC by executing the lshmc from the shell.
	 * @return String format of MTMS (type-model*serial), or null
	 */
	public String getLocalHMCMTMS(){
		if (clTest)
			System.out.println("LocalHMCGetter:getLocalHMCMTMS()-> ");
		if (!clTest){
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "LocalHMCGetter:getLocalHMCMTMS()->");
		}
		Process proc = null;
		String type = null, model = null, ser = null, mtms = null;
		
		Runtime rt = Runtime.getRuntime();
		
		try {
			// Runtime.exec with a single string splits it on whitespace, so -v reaches the program
			// as its own argument.
			proc = rt.exec(LSHMC_CMD);
		}
		catch (IOException e) {
			if (clTest)
				System.out.println("IOException caught exec(): "+e.getMessage());
			if (!clTest){
				if (Trace.LEVEL >= 2)
					Trace.trace(TRACE_MASKF, new StringBuffer().append("IOException caught exec(): ").append(e.getMessage()).toString());
			}
			return mtms; 
		}
		catch (SecurityException e) {
			if (clTest)
				System.out.println("SecurityException caught exec(): "+e.getMessage());
			if (!clTest){
				if (Trace.LEVEL >= 2)				
					Trace.trace(TRACE_MASKF, new StringBuffer().append("SecurityException caught exec(): ").append(e.getMessage()).toString());
			}
			return mtms; 
		}

		// Only the process's standard output is read, despite the variable name; the process's
		// error stream is just closed in the finally block.
		BufferedReader error = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		
		String outLine = null;
		String errLine = null;
		int i = 0;
		
		try {
			do {
				outLine = error.readLine();

				if ( outLine == null) break;
				
				String line = outLine.trim();
				i = i + 1;
				
				if (clTest)
					System.out.println(i+": "+line);
				
				// Lines shorter than three characters cannot hold a key and are skipped rather
				// than making substring fail.
				if (line.length() < 3)
					continue;
				
				String key = line.substring(0, 3);
				
				int bi, ei;
				String ts=null, value=null, effTs = null;
				
				// Example: "*TM 7042-CR4" has no '[' so ts is "7042-CR4", and "*TM [7042-CR4]"
				// also gives "7042-CR4"; in both cases only the first '-' is removed, giving
				// "7042CR4".
				if (key.equals("*TM")){
					bi = line.indexOf('[');
					// Without [], the type-model is the rest of the line
					if (bi == -1)
						ts = line.substring(4);
					else{
						ei = line.indexOf(']');			
						ts = line.substring(bi+1, ei);
					}
					// get rid of '-' in type-model
					value = ts.replaceFirst("-", "");
					type = value;
				}
				else if (key.equals("*SE")){
					// Everything after the four-character prefix is the serial, e.g. "*SE 12345"
					// gives "12345".
					value = line.substring(4);
					ser = value;
					// stop reading once the serial number is found
					break;
				}				
			} while(true);
			
			// Reached whenever the loop ends without an IOException. If no *TM or *SE line was
			// seen, the missing part shows as the text null, e.g. "7042CR4*null", so the result is
			// not null here.
			mtms = type+"*"+ser;
			if (clTest)
				System.out.println("MTMS: "+mtms);
			else{
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, new StringBuffer().append("MTMS: ").append(mtms).toString());
			}
			error.close();	    
			
		}
	    catch (IOException e) {
			if (clTest)
				System.out.println("IOException caught readLine(): "+e.getMessage());
			if (!clTest){
				if (Trace.LEVEL >= 2)
					Trace.trace(TRACE_MASKF, new StringBuffer().append("SecurityException caught readLine(): ").append(e.getMessage()).toString());
			}
			// mtms is assigned only after the loop, so it is still null if readLine failed; it is
			// already set if only the close call failed.
			return mtms; 
		}
		finally {
			// The finally block runs on both the normal path and the early return. It closes the
			// streams and ends the process even if lshmc is still running.
			try { error.close(); } catch (IOException ce) { }
			try { proc.getErrorStream().close(); } catch (IOException ce) { }
			proc.destroy();
		}
		
		if (clTest)
			System.out.println("LocalHMCGetter:getLocalHMCMTMS()<- ");
		if (!clTest){
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "LocalHMCGetter:getLocalHMCMTMS()<-");
		}
		return mtms;
	}
	
	/**
	 * Query RMC for all HMC resources
	 * @return Vector containing list of all HMCs.
	 */
	public Vector getAllHMCs(){
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "LocalHMCGetter:getAllHMCs()->");
		
		RMCResourceServiceImpl rs_impl = new RMCResourceServiceImpl();
		 Collection output = null; 
		
		
	        HashMap env = new HashMap();
	        
	        // Resources of class IBM.EssHMC are queried in local session scope, asking only for
	        // Static attributes.
	        env.put(CLASS, "IBM.EssHMC");
	        // query HMC resources in local scope
	        env.put(SCOPE, LOCAL);
	        
	        Vector attrTypes = new Vector();
	        attrTypes.addElement(STATIC);
	
	        if (Trace.LEVEL >= 3)
	        	Trace.trace(TRACE_MASKD, "ready to call service lib method findAll");
	        
	        try {
                rs_impl.setEnvironment(env);
                output = rs_impl.findAll(attrTypes, null);
	        }
	        catch (RMCResourceServiceException re){
	            if (Trace.LEVEL >= 2)
	            	Trace.trace(TRACE_MASKF, new StringBuffer().append("getAllHMCs():RMCResourceServiceException:").append(re.getMessage()).toString());	            
	            // Both service exceptions give null, which getLocalHMCNumber treats as having no
	            // list to search.
	            return null;
	        }
	        catch (SvlServiceException se){
	            if (Trace.LEVEL >= 2)
	            	Trace.trace(TRACE_MASKF, new StringBuffer().append("getAllHMCs():SvlServiceException:").append(se.getMessage()).toString());
	            return null;
	        }
	        
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "LocalHMCGetter:getAllHMCs()<-");	        
	
	        // The cast requires the library to return a Vector; any other collection type would
	        // throw ClassCastException here.
	        return (Vector)output;		
	}
	
	/**
	 * Runs the full RMC query itself through getAllHMCs.
	 */
	public String getLocalHMCNumber(){
		return getLocalHMCNumber(null);
	}

	/**
	 * Return the number of the local HMC by matching the MTMS number returned by the lshmc command 
	 * with all the entries in RMC
	 * @param allHMC A vector containing information about all HMCs
	 * @return number of local HMC, for example, "2"
	 */
	public String getLocalHMCNumber( Vector allHMC ){
		if (clTest)
			System.out.println("LocalHMCGetter:getLocalHMCNumber()-> ");
		if (!clTest){
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, new StringBuffer().append("LocalHMCGetter:getLocalHMCNumber()-> allHMC=").append(allHMC).toString());
		}
		Vector output = null; 
		String localMTMS = null, number = null;

		// The command runs first; without a local MTMS there is nothing to match, so RMC is never
		// queried.
		localMTMS = getLocalHMCMTMS();		
		if (!clTest){
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, new StringBuffer().append("getLocalHMCMTMS() returns: ").append(localMTMS).toString());
		}		
		if (localMTMS == null){
			if (clTest)
				System.out.println("getLocalHMCNumber(): getLocalHMCMTMS() returns null");
			else
				Trace.trace(TRACE_MASKF, "getLocalHMCNumber(): getLocalHMCMTMS() returns null");
			return null;
		}

		Object target = null;
		
		// A caller that already holds the result of getAllHMCs can pass it in to avoid a second
		// RMC query.
		if (allHMC == null)
			output = getAllHMCs(); 
		else
			output = allHMC;			
		
		if (output == null)
			return null;
		
		// The loop does not stop at a match, so if several resources share the MTMS, the last
		// one's number is returned.
		for (int i=0; i<output.size(); i++){
			RMCResourceServiceDataBean dObj = (RMCResourceServiceDataBean)output.elementAt(i);
			Map attrs = dObj.getProperties();
			
			// get its MTMS: hardwareManagementConsoleMTMS
			String resourceId = "hardwareManagementConsoleMTMS";
			// Each resource is cast and dereferenced directly, so every entry must carry this
			// attribute as a CtString.
			CtString mtms = (CtString) attrs.get(resourceId);
			String strMTMS = mtms.toString();

			if (!clTest){
				if (Trace.LEVEL >= 3)
					Trace.trace(TRACE_MASKD, new StringBuffer().append("getLocalHMCNumber(): get MTMS from RMC ").append(strMTMS).toString());
			}
			
			// The RMC value must use the same type*serial form that getLocalHMCMTMS builds, e.g.
			// "7042CR4*12345".
			if (strMTMS.equals(localMTMS)){
				CtInt32 num = (CtInt32) attrs.get("hardwareManagementConsoleNumber");
				number = num.toString();
				if (clTest)
					System.out.println("getLocalHMCNumber(): get a match, HMC#="+number);
				else
					Trace.trace(TRACE_MASKD, new StringBuffer().append("getLocalHMCNumber(): get a match, HMC#=").append(number).toString());
			}
		}
		
		// The else pairs with the inner clTest test, so nothing is logged when a number was found.
		if (number == null) //not found
			if (clTest)
				System.out.println("getLocalHMCNumber(): no matching MTMS found in RMC resources");
			else
				Trace.trace(TRACE_MASKF, "getLocalHMCNumber(): no matching MTMS found in RMC resources");
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "LocalHMCGetter:getLocalHMCNumber()<-");
		return number;		
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		// Test class
		String mtms = null;
		LocalHMCGetter myTest = new LocalHMCGetter();
		
		// main can set the private flag because it is inside this class, which makes both calls
		// below print to standard output.
		myTest.clTest = true; 
		
		mtms = myTest.getLocalHMCMTMS();
		System.out.println("The MTMS of this HMC is "+mtms);

		String number = myTest.getLocalHMCNumber();
		System.out.println("The NUM of this HMC is "+number);
		
		// Exits explicitly once both results have been printed.
		System.exit(0);
	}

}
