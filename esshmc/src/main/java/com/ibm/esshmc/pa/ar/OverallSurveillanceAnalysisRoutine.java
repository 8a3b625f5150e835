/*
 * Rewrites surveillance problems from an incident pool for call home. Each reference code is
 * mapped to an MM code, the FRU list is rebuilt from the failing link's endpoints, and the text,
 * notification flags and failing system are reset. analyze takes each incident through
 * substituteMegamouthRefCode, then one analyzer chosen by the new code, then replaceFailingMTMS
 * and lookupText. The analyzers build HMC, CEC, FSP, partition, switch and storage-facility FRUs
 * from data read by getObjectFromRM, with port numbers from _portMap, which the constructor fills
 * once. Soon after a reboot the pool is cleared instead of analyzed.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRunProcess;
import com.ibm.hsc.ccfw.pa.ar.LocalSurveillanceDomainAnalysisRoutine;
import com.ibm.hsc.ccfw.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.pa.problem.SupportingSurveillanceInfo;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.problem.SurveillanceLinkFailure;
import com.ibm.hwmca.xfw.pa.system.RemotePartitionSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// Converting Squadrons surveillance reference codes to MM reference codes to have a MAP in the Call Home message.
// Squadrons Refcode: B3030001 -> Megamouth Refcode: BEB10021/22
// Squadrons Refcode: B3030002 -> Megamouth Refcode: BEB10030
// Squadrons Refcode: B3030003 -> Megamouth Refcode: BEB10050
// Squadrons Refcode: B3030004 -> Megamouth Refcode: BEB10060
// Squadrons Refcode: B3030005 -> Megamouth Refcode: BEB10070
// Squadrons Refcode: B3030006 -> Megamouth Refcode: BEB10080
// Squadrons Refcode: B3030007 -> Megamouth Refcode: BEB10090
// Squadrons Refcode: B3030008 -> Megamouth Refcode: BEB10100
// Squadrons Refcode: B3030009 -> Megamouth Refcode: BEB10120
// Squadrons Refcode: B303000A -> Megamouth Refcode: BEB10130
// Squadrons Refcode: B3030010 -> Megamouth Refcode: BEB10110
// Squadrons Refcode: B303000E -> Megamouth Refcode: BEB10011/12
// Squadrons Refcode: B303000F -> Megamouth Refcode: BEB10041/42
// Squadrons Refcode: B303000C -> Megamouth Refcode: BEB10150
// Squadrons Refcode: B303000D -> Megamouth Refcode: BEB10160
// Squadrons Refcode: B3030011/12/13 and all others are not converted.

public class OverallSurveillanceAnalysisRoutine extends LocalSurveillanceDomainAnalysisRoutine implements ProblemAnalysisEventListener
{

	/**
	 * Sorts address strings into the black or gray network by fixed textual prefixes; a null
	 * address, or one that matches no prefix, belongs to neither network.
	 */
	private static class OverallSurveillanceIpAddresses
	{
		public static final String BLACK_NETWORK = "black";
		public static final String GRAY_NETWORK = "gray";
		public static final String INVALID_IP_ADDRESS = "0.0.0.0";
		public static final boolean isBlackNetwork(String address)
		{
			// The tests below are plain startsWith checks on the text, not subnet arithmetic, so
			// each prefix matches every address whose text begins with it.
			if (address == null)
				return false;
			else
				return (address.startsWith("172.16.") || 
						address.startsWith("10.235.") || 
						address.startsWith("192.168.162.") ||
						address.startsWith("203.0.113.1"));
		}
		
		public static final boolean isGrayNetwork(String address)
		{
			if (address == null)
				return false;
			else
				return (address.startsWith("172.17.") || 
							address.startsWith("10.236.") ||
							address.startsWith("192.168.164.") ||
							address.startsWith("203.0.113.2"));
		}

		
		/**
		 * Returns BLACK_NETWORK, GRAY_NETWORK or INVALID_IP_ADDRESS; the black prefixes are tried
		 * first.
		 */
		public static final String getNetwork(String address)
		{
			if (isBlackNetwork(address))
				return BLACK_NETWORK;
			else if (isGrayNetwork(address))
				return GRAY_NETWORK;
			else
				return INVALID_IP_ADDRESS;
		}
	}
	
	/**
	 * These texts serve two purposes: they are the descriptions the FRU builders set, and, joined
	 * by " -> ", they are the keys of _portMap. getConnectionHashKey joins two FRU descriptions in
	 * the same way, so a text changed here must still match on both sides, or lookups fall back to
	 * port "T?".
	 */
	private static class OverallSurveillanceFruDescription
	{
		private static String SWITCH1_DESC = "Switch 1";
		private static String SWITCH2_DESC = "Switch 2";
		private static String HMC1_DESC = "HMC 1";
		private static String HMC2_DESC = "HMC 2";
		private static String FSP1_DESC = "FSP 1";
		private static String FSP2_DESC = "FSP 2";
		private static String ESS01_DESC = "ESS01";
		private static String ESS11_DESC = "ESS11";
		private static String ESS02_DESC = "ESS02";
		private static String ESS12_DESC = "ESS12";
		
		// Switch --> HMC
		private static String SWITCH1_TO_HMC1 = SWITCH1_DESC + " -> " + HMC1_DESC;
		/**
		 * For example, SWITCH1_TO_HMC1 is "Switch 1 -> HMC 1"; the map value stored under such a
		 * key is the port on the first-named unit that leads to the second.
		 */
		private static String SWITCH1_TO_HMC2 = SWITCH1_DESC + " -> " + HMC2_DESC;
		private static String SWITCH2_TO_HMC1 = SWITCH2_DESC + " -> " + HMC1_DESC;
		private static String SWITCH2_TO_HMC2 = SWITCH2_DESC + " -> " + HMC2_DESC;
		
		// HMC --> Switch
		private static String HMC1_TO_SWITCH1 = HMC1_DESC + " -> " + SWITCH1_DESC;
		private static String HMC1_TO_SWITCH2 = HMC1_DESC + " -> " + SWITCH2_DESC;
		private static String HMC2_TO_SWITCH1 = HMC2_DESC + " -> " + SWITCH1_DESC;
		private static String HMC2_TO_SWITCH2 = HMC2_DESC + " -> " + SWITCH2_DESC;
		
		// Switch --> FSP
		private static String SWITCH1_TO_FSP1 = SWITCH1_DESC + " -> " + FSP1_DESC;
		private static String SWITCH1_TO_FSP2 = SWITCH1_DESC + " -> " + FSP2_DESC;
		private static String SWITCH2_TO_FSP1 = SWITCH2_DESC + " -> " + FSP1_DESC;
		private static String SWITCH2_TO_FSP2 = SWITCH2_DESC + " -> " + FSP2_DESC;
		
		// FSP --> Switch
		private static String FSP1_TO_SWITCH1 = FSP1_DESC + " -> " + SWITCH1_DESC;
		private static String FSP1_TO_SWITCH2 = FSP1_DESC + " -> " + SWITCH2_DESC;
		private static String FSP2_TO_SWITCH1 = FSP2_DESC + " -> " + SWITCH1_DESC;
		private static String FSP2_TO_SWITCH2 = FSP2_DESC + " -> " + SWITCH2_DESC;
		
		// Switch --> ESS
		private static String SWITCH1_TO_ESS01 = SWITCH1_DESC + " -> " + ESS01_DESC;
		private static String SWITCH1_TO_ESS11 = SWITCH1_DESC + " -> " + ESS11_DESC;
		private static String SWITCH1_TO_ESS02 = SWITCH1_DESC + " -> " + ESS02_DESC;
		private static String SWITCH1_TO_ESS12 = SWITCH1_DESC + " -> " + ESS12_DESC;
		
		// ESS --> Switch
		private static String ESS01_TO_SWITCH1 = ESS01_DESC + " -> " + SWITCH1_DESC;
		private static String ESS11_TO_SWITCH1 = ESS11_DESC + " -> " + SWITCH1_DESC;
		private static String ESS02_TO_SWITCH1 = ESS02_DESC + " -> " + SWITCH1_DESC;
		private static String ESS12_TO_SWITCH1 = ESS12_DESC + " -> " + SWITCH1_DESC;

		// Switch --> ESS
		private static String SWITCH2_TO_ESS01 = SWITCH2_DESC + " -> " + ESS01_DESC;
		private static String SWITCH2_TO_ESS11 = SWITCH2_DESC + " -> " + ESS11_DESC;
		private static String SWITCH2_TO_ESS02 = SWITCH2_DESC + " -> " + ESS02_DESC;
		private static String SWITCH2_TO_ESS12 = SWITCH2_DESC + " -> " + ESS12_DESC;
		
		// ESS --> Switch
		private static String ESS01_TO_SWITCH2 = ESS01_DESC + " -> " + SWITCH2_DESC;
		private static String ESS11_TO_SWITCH2 = ESS11_DESC + " -> " + SWITCH2_DESC;
		private static String ESS02_TO_SWITCH2 = ESS02_DESC + " -> " + SWITCH2_DESC;
		private static String ESS12_TO_SWITCH2 = ESS12_DESC + " -> " + SWITCH2_DESC;
	}

	/**
	 * MM reference codes that substituteMegamouthRefCode writes into a problem; analyze picks an
	 * analyzer by exact match on them, and lookupText picks text by prefix.
	 */
	public static class MMSurveillanceErrorEvents
	{
		/**
		 * Codes that come in a black and a gray variant are chosen by the network of the failing
		 * system's address.
		 */
		public static final String NIC_FAILURE_BLACK 		= "BEB10011";  // failure on the BLACK network
		public static final String NIC_FAILURE_GRAY  		= "BEB10012";  // failure on the GRAY network
		public static final String LINK_FSP_HMC_BLACK     	= "BEB10021"; // failure on the BLACK network
		public static final String LINK_FSP_HMC_GRAY 	  	= "BEB10022"; // failure on the GRAY network
		public static final String LINK_PART_HMC      		= "BEB10030";
		public static final String LINK_PART_HMC_BLACK    	= "BEB10041";
		public static final String LINK_PART_HMC_GRAY     	= "BEB10042";
		public static final String LINK_M_PART_HMC    		= "BEB10050";
		public static final String LINK_A_PART_HMC    		= "BEB10060";
		public static final String LINK_ALL_HMC       		= "BEB10070";
		public static final String LINK_HMC_SYS       		= "BEB10080";
		public static final String LINK_HMC_M_SYS     		= "BEB10090";
		public static final String LINK_HMC_HMC     		= "BEB10100";
		public static final String LINK_HMC_HMC_REDUND   	= "BEB10110";
		public static final String LINK_HMC_M_HMC     		= "BEB10120";
		public static final String LINK_HMC_ALL       		= "BEB10130";
		public static final String M_LINK_HMC_SYS     		= "BEB10140";
		public static final String M_LINK_HMC_M_SYS   		= "BEB10150";
		public static final String M_LINK_HMC_ALL     		= "BEB10160";
		
	}
	
	/**
	 * Trace helpers that prefix each message with the caller's class, method and source line. The
	 * TRACE_MASK constants select the trace component, and Trace.LEVEL gates output: 3 for debug,
	 * 2 for function and exception traces, 1 for plain traces.
	 */
	public static class MMTraceTool{
		
		protected static String debugGetClassMethodName(){
			// Frame 0 of a freshly created exception's stack is this method itself.
			StackTraceElement[] trace = (new Exception()).getStackTrace();
			String className = null;
			String methodName = null;
			int lineNumber = 0;
			int i = 0;
			
			// Skips every frame whose class name ends in MMTraceTool, so nested helper calls such
			// as debugTraceEnter into debugGetClassMethodName are passed over and the first
			// outside caller is reported. If no frame qualifies, index 0 stays selected.
			for(int j=0;j<trace.length;j++){
				if(!trace[j].getClassName().endsWith("MMTraceTool")){
					i=j;
					break;
				}
			}
			className = trace[i].getClassName() ;
			methodName = trace[i].getMethodName() ;
			lineNumber = trace[i].getLineNumber();
			
			// Keeps only the text after the last dot, so a caller in this class appears as
			// OverallSurveillanceAnalysisRoutine#analyze(N) - .
			className = className.substring(className.lastIndexOf(".")+1);
			
			return className + "#" + methodName + "(" + String.valueOf(lineNumber) + ") - ";
		}

		/**
		 * Uses the same frame search as debugGetClassMethodName, but the result omits the class,
		 * as in analyze(N) - .
		 */
		protected static String debugGetMethodName(){
			StackTraceElement[] trace = (new Exception()).getStackTrace();
			String methodName = null;
			int lineNumber = 0;
			int i = 0;
			
			for(int j=0;j<trace.length;j++){
				if(!trace[j].getClassName().endsWith("MMTraceTool")){
					i=j;
					break;
				}
			}
			
			methodName = trace[i].getMethodName() ;
			lineNumber = trace[i].getLineNumber();
			
			return methodName + "(" + String.valueOf(lineNumber) + ") - ";
		}

		
		/**
		 * Reads the exception's own stack, so the location reported is where the exception was
		 * created, not where it is being traced.
		 */
		protected static String debugGetClassMethodName(Throwable ex){
			StackTraceElement[] trace = ex.getStackTrace();
			String className = null;
			String methodName = null;
			int lineNumber = 0;
			int i = 0;
			
			for(int j=0;j<trace.length;j++){
				if(!trace[j].getClassName().endsWith("MMTraceTool")){
					i=j;
					break;
				}
			}
			className = trace[i].getClassName() ;
			methodName = trace[i].getMethodName() ;
			lineNumber = trace[i].getLineNumber();
			
			className = className.substring(className.lastIndexOf(".") + 1);
			
			return className + "#" + methodName + "(" + String.valueOf(lineNumber) + ") - ";
		}
		
		public static void debugTrace(Object obj) {
			// The caller lookup sits inside the level check, so no stack trace is captured when
			// debug tracing is off.
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, debugGetClassMethodName(), obj);
		}

		public static void debugTraceEnter(String str) {
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "--> " + debugGetClassMethodName() + str);
		}

		public static void debugTraceEnter() {
			debugTraceEnter("");
		}
		
		public static void debugTraceExit(String str) {
			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- " + debugGetClassMethodName() + str);
		}
	
		public static void debugTraceExit() {
			debugTraceExit("");
		}
		
		public static void functionTrace(Object obj) {
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF ,obj);
		}
		
		public static void exceptionTrace(String str, Throwable ex) {
			if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, debugGetClassMethodName(ex) + str, ex);
		}
		
		public static void exceptionTrace(Throwable ex) {
			// Uses the exception message as the text; a null message is concatenated as the word
			// null.
			exceptionTrace(ex.getMessage(), ex);
		}
		
		public static void traceTrace(Object obj) {
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT ,obj);
		}
		
	}

	/**
	 * Id of the pool the current analyze call works on; it is overwritten on each call.
	 */
	private String _surveillancePoolId = null;
	/**
	 * Set in analyze from _surveillancePoolId and used for the rest of that call, which may clear
	 * it.
	 */
	private IncidentPool _surveillancePool = null;// Pool containing surveillance events
	/**
	 * Trace component masks used by MMTraceTool: T for level-1 traces, F for function and
	 * exception traces, D for debug traces. analyze also writes D traces directly.
	 */
	private static final String TRACE_MASKT = "EPAOSART";
	private static final String TRACE_MASKF = "EPAOSARF";
	private static final String TRACE_MASKD = "EPAOSARD";

	
	/****************************************************************************
	 * CONSTANTS
	 ****************************************************************************/
	private static final long DROPPING_DURATION_AFTER_REBOOT = 20;

	
	/****************************************************************************
	 * CONSTRUCTOR
	 ****************************************************************************/
	/**
	 * Constructor for OverallSurveillanceAnalysisRoutine
	 */
	private static final String LOCATION_NAME_CABLE = "Ethernet Cable";
	/**
	 * LOCATION_NAME_CABLE names the first FRU of each cable or switch-link pair, which gets class
	 * 1. This name marks the second FRU, which gets class 12.
	 */
	private static final String LOCATION_NAME_CABLE_CONT = "CBLCONT";
	/**
	 * Maps an "X -> Y" connection key to the port on X that leads to Y. It is filled once in the
	 * constructor and read only by addCablingFrus2Problem, which looks up both directions of a
	 * link.
	 */
	private Map _portMap; 
	
	/**
	 * Fills _portMap. The keys come from OverallSurveillanceFruDescription, so they match what
	 * getConnectionHashKey builds from FRU descriptions.
	 */
	public OverallSurveillanceAnalysisRoutine()
	{
		MMTraceTool.debugTraceEnter();
		_portMap = new HashMap();
		
		//  SWITCH --> HMC
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_HMC1, "T1");        // port for SWITCH1 -> HMC1
		// Either switch reaches HMC 1 on T1 and HMC 2 on T2.
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_HMC2, "T2");        // port for SWITCH1 -> HMC2
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_HMC1, "T1");        // port for SWITCH2 -> HMC1
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_HMC2, "T2");        // port for SWITCH2 -> HMC2

		// HMC --> SWITCH
		_portMap.put(OverallSurveillanceFruDescription.HMC1_TO_SWITCH1, "T1");        // port for HMC1 -> SWITCH1
		// Each HMC reaches Switch 1 on T1 and Switch 2 on T2.
		_portMap.put(OverallSurveillanceFruDescription.HMC1_TO_SWITCH2, "T2");        // port for HMC1 -> SWITCH2
		_portMap.put(OverallSurveillanceFruDescription.HMC2_TO_SWITCH1, "T1");        // port for HMC2 -> SWITCH1
		_portMap.put(OverallSurveillanceFruDescription.HMC2_TO_SWITCH2, "T2");        // port for HMC2 -> SWITCH2
		
		// SWITCH --> FSP
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_FSP1, "T3");        // port for SWITCH1 -> FSP1
		// The switches reach FSP 1 on T3 and FSP 2 on T4, while each FSP uses T1 toward Switch 1
		// and T2 toward Switch 2.
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_FSP2, "T4");        // port for SWITCH1 -> FSP2
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_FSP1, "T3");        // port for SWITCH2 -> FSP1
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_FSP2, "T4");        // port for SWITCH2 -> FSP2
		
		// FSP --> SWITCH
		_portMap.put(OverallSurveillanceFruDescription.FSP1_TO_SWITCH1, "T1");        // port for FSP1 -> SWITCH1
		_portMap.put(OverallSurveillanceFruDescription.FSP1_TO_SWITCH2, "T2");        // port for FSP1 -> SWITCH2
		_portMap.put(OverallSurveillanceFruDescription.FSP2_TO_SWITCH1, "T1");        // port for FSP2 -> SWITCH1
		_portMap.put(OverallSurveillanceFruDescription.FSP2_TO_SWITCH2, "T2");        // port for FSP2 -> SWITCH2
		
		// SWITCH --> ESS
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS01, "T5");        // port for SWITCH1 -> ESS01
		// Switch-side ports for the ESS units are T5 to T8, the same on both switches.
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS11, "T6");        // port for SWITCH1 -> ESS11
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS02, "T7");        // port for SWITCH1 -> ESS02
		_portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS12, "T8");        // port for SWITCH1 -> ESS12
		
		// ESS --> SWITCH
		_portMap.put(OverallSurveillanceFruDescription.ESS01_TO_SWITCH1, "T6");        // port for ESS01 -> SWITCH1
		// ESS02 and ESS12 use card ports C4-T1 and C4-T2 instead of plain T ports. ESS01 and ESS11
		// use T6 toward Switch 1 and T7 toward Switch 2.
		_portMap.put(OverallSurveillanceFruDescription.ESS11_TO_SWITCH1, "T6");        // port for ESS11 -> SWITCH1
		_portMap.put(OverallSurveillanceFruDescription.ESS02_TO_SWITCH1, "C4-T1");        // port for ESS02 -> SWITCH1
		_portMap.put(OverallSurveillanceFruDescription.ESS12_TO_SWITCH1, "C4-T1");        // port for ESS12 -> SWITCH1

		// SWITCH --> ESS
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS01, "T5");        // port for SWITCH2 -> ESS01
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS11, "T6");        // port for SWITCH2 -> ESS11
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS02, "T7");        // port for SWITCH2 -> ESS02
		_portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS12, "T8");        // port for SWITCH2 -> ESS12

		// ESS --> SWITCH
		_portMap.put(OverallSurveillanceFruDescription.ESS01_TO_SWITCH2, "T7");        // port for ESS01 -> SWITCH2
		_portMap.put(OverallSurveillanceFruDescription.ESS11_TO_SWITCH2, "T7");        // port for ESS11 -> SWITCH2
		_portMap.put(OverallSurveillanceFruDescription.ESS02_TO_SWITCH2, "C4-T2");        // port for ESS02 -> SWITCH2
		_portMap.put(OverallSurveillanceFruDescription.ESS12_TO_SWITCH2, "C4-T2");        // port for ESS12 -> SWITCH2
		
		MMTraceTool.debugTraceExit();
	}
	/*----------------------------------------*
	 * ****** Public Member Functions ******** *
	 *----------------------------------------*/

	public void analyze(ProblemAnalysisEvent evt)
	{
		// Runs one pass over the pool named by the event. After the reboot check, each incident's
		// problem is converted, given new FRUs and flagged for call home. A failure on one
		// incident skips only that incident.
		MMTraceTool.debugTraceEnter();
		// The superclass analysis runs before the pool is read here.
		super.analyze(evt);
		try {
			// The event must be a CommonServiceAREvent. A NullPointerException while reading its
			// pool id ends the pass without touching any pool.
			_surveillancePoolId = ((CommonServiceAREvent)evt).getIncidentPoolId();
		}
		catch (NullPointerException pa){
			MMTraceTool.exceptionTrace("pool id is null",pa);
			MMTraceTool.debugTraceExit();
			return;
		}
		try {
			// A NullPointerException while fetching the pool likewise ends the pass with nothing
			// changed.
			_surveillancePool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(_surveillancePoolId);
		}
		catch (NullPointerException na) {
			MMTraceTool.exceptionTrace("No pool to analyze", na);
			MMTraceTool.debugTraceExit();
			return;
		}
		Iterator poolIterator = null;
		Iterator incidentalready = null;
		CommonServiceIncident inc = null;

		List incidentList = new ArrayList();
		// The incidents are copied only to count them; the analysis loop below iterates the pool
		// again.
		poolIterator = _surveillancePool.iterator();

		while (poolIterator.hasNext())
		{
			incidentList.add(poolIterator.next());
		}

		if (incidentList.size() == 0)
		{
			MMTraceTool.functionTrace("Have Zero Incidents In Incident Pool.");
			MMTraceTool.debugTraceExit();
			return;
		}
		else
		{
			MMTraceTool.debugTrace("Have - "+incidentList.size()+" incidents in pool.");
		}
		// Checked only when the pool is non-empty, so the uptime command runs only when there is
		// something to drop.
		if(haveToDropAllProblems()){
			MMTraceTool.functionTrace("Just after Rebooting... Drop all problems.");
			// Clearing discards the incidents unanalyzed, so nothing from the first minutes after
			// boot is reported.
			_surveillancePool.clear();
			MMTraceTool.debugTraceExit();
			return;
		}
		incidentalready = _surveillancePool.iterator();
		while (incidentalready.hasNext())
		{
			inc = (CommonServiceIncident)incidentalready.next();

			{
				// A null entry is skipped rather than failing the whole pass.
				if(inc==null){
					MMTraceTool.functionTrace("an incident is null. can not analyze for this incident.");
					continue;
				}
				CommonProblem  commonProblem = inc.getProblem();
				// Marked non-replicatable before any step that may skip the incident, so even
				// skipped problems carry the flag.
				commonProblem.setReplicatable(false);
				
				MMTraceTool.debugTrace("check SurveillanceNotificationDataEvent");
				// Trace-only dump of the problem and its primary data event; any exception is
				// caught, so dumping never stops the analysis.
				try {
					MMTraceTool.debugTrace(inc.getProblem().dumpProblem());
					String surveillanceNotificationDataEventStr = "";
					
					CommonDataEvent primaryDataEvt = commonProblem.getPrimaryDataEvent();
					if (primaryDataEvt == null)
					{
						MMTraceTool.debugTrace("The primary data event is null!");
					}
					else
					{
						if (primaryDataEvt instanceof SurveillanceNotificationDataEvent) 
						{
							StringBuffer buf = new StringBuffer();
							((SurveillanceNotificationDataEvent)primaryDataEvt).toXML(buf);
							surveillanceNotificationDataEventStr = buf.toString(); 
						} 
						else if (primaryDataEvt instanceof PelDataEvent)
						{
							surveillanceNotificationDataEventStr = ((PelDataEvent)primaryDataEvt).toString();
						}
						else
						{
							surveillanceNotificationDataEventStr = primaryDataEvt.toString();
						}

						MMTraceTool.debugTrace(surveillanceNotificationDataEventStr);
					}
				} 
				catch( Exception ee){
					MMTraceTool.exceptionTrace("Exception at dumping problem.",ee);
				}

				// step1: get FRU list to modify
				List partlist = null;
				try {
				// Parts are required. A null list, or a NullPointerException here, skips the
				// incident with its parts unchanged.
				partlist = commonProblem.getParts();
				if(partlist == null){
					MMTraceTool.debugTrace("frumartslist is null. can not analyze this problem.");
					continue;
				}
				}catch(NullPointerException n){
					MMTraceTool.exceptionTrace(" can not get the frumartslist. can not analyze this problem",n);
					continue;
				}
				for( int i = 0; i < partlist.size(); ++i)
				{
					MMTraceTool.debugTrace("Show this fru - "+ partlist.get(i));
				}

				// step 2: remove existing FRU
				List originalParts = new ArrayList(partlist);
				// originalParts was copied before this clear so that step 3 can put the parts
				// back. The list is cleared in place because the analyzers add FRUs through the
				// problem.
				commonProblem.getParts().clear();
				// Only traced; analysis goes on even if old parts remain.
				if (commonProblem.getPartCount() != 0)
				{
					MMTraceTool.debugTrace("Previous parts could not be removed!");
				}

				// step3: substitute reference code
				if(!substituteMegamouthRefCode(commonProblem)){
					commonProblem.getParts().addAll(originalParts);
					MMTraceTool.functionTrace("can not substitute MM refcode. neglect this problem.");
					continue;
				}

				// step 4: analyze FRU
				String refcode = commonProblem.getRefcode();
				// Dispatches by exact match. The network-split codes go to the NIC and link
				// analyzers; codes without a single link to blame add only the CEC FRU; a few
				// codes add nothing beyond the MAP FRU that step 3 already added.
				if ((refcode.equals(MMSurveillanceErrorEvents.NIC_FAILURE_BLACK)) || (refcode.equals(MMSurveillanceErrorEvents.NIC_FAILURE_GRAY)))
				{
					analyzeNicFailure(commonProblem);
				}
				else if ((refcode.equals(MMSurveillanceErrorEvents.LINK_FSP_HMC_BLACK)) || (refcode.equals(MMSurveillanceErrorEvents.LINK_FSP_HMC_GRAY)))
				{
					analyzeLinkFspHmc(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC))
				{
					analyzeLinkPartHmcBoth(commonProblem);
				}
				else if ((refcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC_BLACK)) || (refcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC_GRAY)))
				{
					analyzeLinkPartHmcSingle(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_M_PART_HMC))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_A_PART_HMC))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_ALL_HMC))
				{
					analyzeLinkAllHmc(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_SYS))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_M_SYS))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_HMC))
				{
					// BEB10100 gets no FRU beyond the MAP FRU.
					MMTraceTool.functionTrace("This SRC is not implemented. Single path failures are reported by the other HMC through the healthy network.");
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_HMC_REDUND))
				{
					MMTraceTool.functionTrace("This SRC will not be implemented. ");
					analyzeLinkHmcHmc(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_M_HMC))
				{
					analyzeLinkHmcHmc(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.LINK_HMC_ALL))
				{
					analyzeLinkHmcHmc(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_SYS))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_M_SYS))
				{
					analyzeAddOnlyCecFru(commonProblem);
				}
				else if (refcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_ALL))
				{
					// BEB10160 also gets only the MAP FRU.
					MMTraceTool.functionTrace("MMRefcode = "+MMSurveillanceErrorEvents.M_LINK_HMC_ALL+" cannot be detected.");
				}
				else
				{
					// un-implemented ReferenceCode!!
					MMTraceTool.functionTrace("Unknown Megamouth Refcode = "+refcode);
				}

				// step5: replace failing MTMS with SF-MTMS
				replaceFailingMTMS(commonProblem);

				// Step 6 runs after replaceFailingMTMS, which in turn follows the analyzers
				// because they read the failing system as the CEC enclosure. Everything here is
				// guarded as one block, so an exception is only traced and the next incident still
				// runs.
				try
				{
					Trace.trace(TRACE_MASKD, "Serviceable text = '" + commonProblem.getServiceableEventText() + "'");
					String refcodeValue = commonProblem.getRefcode();
					if (refcodeValue != null && refcodeValue.length() > 0)
					{
						Trace.trace(TRACE_MASKD, "refcode = '" + refcodeValue + "'");
						// lookupText returns null for codes it does not know, and a null or empty
						// result leaves the existing serviceable text in place.
						String serviceableEventText = lookupText(refcodeValue);
						if (serviceableEventText != null && serviceableEventText.length() > 0)
						{
							commonProblem.setServiceableEventText(serviceableEventText);
							Trace.trace(TRACE_MASKD, "NOW Serviceable text = '" + commonProblem.getServiceableEventText() + "'");
						}
					}

					// Only problems of this type get the call-home settings, and these are set
					// through the MMProblem type.
					if (commonProblem instanceof PIProblem)
					{
						MMProblem mmProblem = (MMProblem)commonProblem;

						Trace.trace(TRACE_MASKD, "mmProblem.getCallHome() = " + mmProblem.isCallHome());
						Trace.trace(TRACE_MASKD, "mmProblem.isNotifyCustomer() = "+ mmProblem.isNotifyCustomer());
						Trace.trace(TRACE_MASKD, "mmProblem.getNotificationType() = "+ mmProblem.getNotificationType());
						// Calls home without notifying the customer and labels the notification
						// accordingly; the surrounding traces log the values before and after.
						mmProblem.setCallHome(true);
						mmProblem.setNotifyCustomer(false);
						mmProblem.setNotificationType(new LocalizableText("Call Home Required"));
						Trace.trace(TRACE_MASKD, "mmProblem.getCallHome() = " + mmProblem.isCallHome());
						Trace.trace(TRACE_MASKD, "mmProblem.isNotifyCustomer() = "+ mmProblem.isNotifyCustomer());
						Trace.trace(TRACE_MASKD, "mmProblem.getNotificationType() = "+ mmProblem.getNotificationType());
						// Called after the flags are set; the problem is then marked
						// non-replicatable again, as at the start.
						mmProblem.setMMData();
						Trace.trace(TRACE_MASKD, "mmProblem.isReplicatable() = " + mmProblem.isReplicatable());
						mmProblem.setReplicatable(false);
						Trace.trace(TRACE_MASKD, "mmProblem.isReplicatable() = " + mmProblem.isReplicatable());
					}					
				}
				catch (Exception ex)
				{
					// Exceptions are swallowed after tracing so the remaining incidents are still
					// analyzed.
					Trace.trace(TRACE_MASKD, "Exception caught:");
					Trace.trace(TRACE_MASKD, ex);
				}
			}
		}

		MMTraceTool.debugTraceExit();
	}

	/*----------------------------------------------------*
	 * ****** Private or Protected Member Functions ******** *
	 *----------------------------------------------------*/

	/*************************
	 *  Dump system names and MTMS 
	 *  -- for debug
 	 *************************/
	public void dumpSystem(PASystem endptA, PASystem endptB){

		// Debug aid: traces each endpoint's system name, adding its MM MTMS when the two differ.
		// It does nothing if either endpoint is null.
		MMTraceTool.debugTraceEnter();
		if(endptA == null || endptB == null){
			return;
		}
		String nameA = endptA.getSystemName();
		String nameB = endptB.getSystemName();
		String mtmsA = getMMMTMS(endptA);
		String mtmsB = getMMMTMS(endptB);
		if(!nameA.equals(mtmsA)){
			MMTraceTool.debugTrace("Sys A name not equal to MTMS");
			MMTraceTool.debugTrace("EndptA = " + nameA +" | MTMS = " +mtmsA);
		}else{
			MMTraceTool.debugTrace("EndptA = " + nameA);
		}
		if( !nameB.equals(mtmsB)){
			MMTraceTool.debugTrace("Sys B name not equal to MTMS");
			MMTraceTool.debugTrace("EndptB = " + nameB +" | MTMS = "+ mtmsB);			
		}else{
			MMTraceTool.debugTrace("EndptB = " + nameB);		
		}
		MMTraceTool.debugTraceExit();
	}

	/*************************
	 *  Convert Squadrons to Megamouth Reference Code
	 *                     
	 *************************/
	public boolean substituteMegamouthRefCode(CommonProblem problem){

		// Maps the problem's current reference code to an MM code and keeps the old code as the
		// secondary refcode. It returns true only when the code changed, and in that case it also
		// adds the MAP FRU.
		MMTraceTool.debugTraceEnter();
		String strIpAddr = null;

		String squadronRefCode = problem.getRefcode();
		String megamouthRefCode = null;

		// A null code leaves the problem untouched and reports failure.
		if(squadronRefCode == null){
			MMTraceTool.functionTrace("Squadrons RefCode is null.");
			MMTraceTool.debugTraceExit("false");
			return false;
		}

		// The failing system's address is read once; only the three network-split codes below use
		// it.
		strIpAddr = getIpAddress(problem.getFailingSystem());
		
		// For example, B303000E with a black-network address becomes BEB10011, and with a
		// gray-network address BEB10012.
		if (squadronRefCode.equals("B303000E"))
		{
			if (OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10011";
			} else if (OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10012";
			} else {
				// With no known network the code stays as it was, which makes the method return
				// false and analyze skip the problem.
				megamouthRefCode = squadronRefCode;
			}
		}
		else if (squadronRefCode.equals("B3030001"))
		{
			if (OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10021";
			} else if (OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10022";
			} else {
				megamouthRefCode = squadronRefCode;
			}
		}
		else if (squadronRefCode.equals("B303000F"))
		{
			if (OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10041";
			} else if (OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
				megamouthRefCode = "BEB10042";
			} else {
				megamouthRefCode = squadronRefCode;
			}
		}
		else if (squadronRefCode.equals("B3030003"))
		{
			megamouthRefCode = "BEB10050";
		}
		else if (squadronRefCode.equals("B3030004"))
		{
			megamouthRefCode = "BEB10060";
		}		
		else if (squadronRefCode.equals("B3030005"))
		{
			megamouthRefCode = "BEB10070";
		}
		else if (squadronRefCode.equals("B3030006"))
		{
			megamouthRefCode = "BEB10080";
		}
		else if (squadronRefCode.equals("B3030007"))
		{
			megamouthRefCode = "BEB10090";
		}
		else if (squadronRefCode.equals("B3030008"))
		{
			megamouthRefCode = "BEB10100";
		}
		else if (squadronRefCode.equals("B3030009"))
		{
			megamouthRefCode = "BEB10120";
		}
		else if (squadronRefCode.equals("B303000A"))
		{
			megamouthRefCode = "BEB10130";
		}
		else if (squadronRefCode.equals("B303000C"))
		{
			megamouthRefCode = "BEB10150";
		}
		else if (squadronRefCode.equals("B303000D"))
		{
			megamouthRefCode = "BEB10160";
		}
		else if (squadronRefCode.equals("B3030002"))
		{
			megamouthRefCode = "BEB10030";
		}
		else if (squadronRefCode.equals("B3030010"))
		{
			megamouthRefCode = "BEB10110";
		}
		else if (squadronRefCode.equals("B3030011"))
		{
			// These codes, and any code not listed, map to themselves and so also make the method
			// return false.
			megamouthRefCode = squadronRefCode;
		}
		else if (squadronRefCode.equals("B3030012"))
		{
			megamouthRefCode = squadronRefCode;
		}
		else if (squadronRefCode.equals("B3030013"))
		{
			megamouthRefCode = squadronRefCode;
		}
		else
		{
			//Unimplemented otherwise.
			megamouthRefCode = squadronRefCode;

		}
		// Written even when the code is unchanged, so a failed substitution still records the code
		// as the secondary refcode.
		problem.setSecondaryRefcode(squadronRefCode);
		problem.setRefcode(megamouthRefCode);

		MMTraceTool.functionTrace("Squadrons refcode = "+squadronRefCode+": IP Address = "+strIpAddr+": Megamouth refcode = "+megamouthRefCode);

		// Compares by content. For example, B3030011 maps to itself and gives false, while
		// B3030005 becomes BEB10070 and gives true.
		if(squadronRefCode.equals(megamouthRefCode)){
			MMTraceTool.debugTraceExit("false");			
			return false;
		}
		else{
			// addMapFru runs right after analyze cleared the parts, so the MAP FRU is the first
			// FRU of every converted problem.
			addMapFru(problem);
			MMTraceTool.debugTraceExit("true");
			return true;
		}
	}

	/**
	 * Adds the port and cable FRUs for the link between the analyzing console's NIC and its
	 * switch, taking the network from the failing system's address.
	 */
	public void analyzeNicFailure(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		PIProblem piProblem = (PIProblem) problem;
		// The HMC end is the problem's primary analyzing console, which is why the problem must be
		// a PIProblem.
		PASystem primaryConsole = piProblem.getPrimaryAnalyzingConsoleSystem(); // The affected console
		PASystem endptA = primaryConsole;

		String strIpAddr = getIpAddress(problem.getFailingSystem());
		
		PIFru hmcFru = getHmcFru(endptA, strIpAddr);
		PIFru swiFru = getSwitchFruFromHmc(endptA, strIpAddr);

		// Example: HMC 1 on the black network gives "HMC 1" and "Switch 1", so both lookups find
		// T1. The cable FRUs then sit at the HMC location plus -P1-C2-T1 and at the switch
		// location plus -SW1-T1.
		addCablingFrus2Problem(hmcFru, true, swiFru, true, true, problem);

		MMTraceTool.debugTraceExit();
	}
	
	/**
	 * Finds the endpoints of a surveillance link failure whose reason is one of reasonCode. When
	 * such a pair is found, it is oriented so index 0 is of class className and index 1 is a
	 * ConsoleSystem.
	 */
	public PASystem[] getEndPoints(CommonProblem problem, String className, int[] reasonCode)
	{
		MMTraceTool.debugTraceEnter();
		PASystem[] endPoints = new PASystem[2];
		Class endPointType = null;
		try {
			// className is loaded by name; if it cannot be loaded, an array of two nulls is
			// returned.
			endPointType = Class.forName(className);
		}
		catch(ClassNotFoundException cnf){
			MMTraceTool.functionTrace("No such class "+className+". can not get endpts.");
			MMTraceTool.debugTraceExit();
			return endPoints;
		}
		List survFailureList = problem.getSurveillanceLinkFailures();

		// A null list also returns two nulls, but an empty list throws NullPointerException.
		if(survFailureList==null){
			MMTraceTool.functionTrace("survFailureList is null. can not get endpts.");
			return endPoints;			
		}
		if(survFailureList.size()<=0){
			NullPointerException n = new NullPointerException("Invalid survFailureList size");
			MMTraceTool.exceptionTrace(n);
			throw n;
		}
		
		for(Iterator it = survFailureList.iterator(); it.hasNext();)
		{
			SurveillanceLinkFailure f = (SurveillanceLinkFailure)it.next();
			// The first matching reason code sets the endpoints for this failure.
			for (int i = 0; i < reasonCode.length; ++i)
			{
				if (f.getReason() == reasonCode[i])
				{
					endPoints[0] = f.getEndPointA();
					endPoints[1] = f.getEndPointB();
					break;
				}
			}
			// Checked inside the loop, so the first failure in the list must match a reason code
			// or a NullPointerException is thrown. A later non-matching failure keeps the previous
			// endpoints.
			if (endPoints[0] == null || endPoints[1] == null)
			{
				NullPointerException n = new NullPointerException("_endptA or _endptB is null");
				MMTraceTool.exceptionTrace(n);
				throw n;
			}
			dumpSystem(endPoints[0],endPoints[1]);

			// if console-system
			if ((endPoints[0] instanceof ConsoleSystem) && endPointType.isInstance(endPoints[1]))
			{
				// Swapped so the console ends up at index 1 and the className-typed system at
				// index 0.
				endPoints[0] = f.getEndPointB();
				endPoints[1] = f.getEndPointA();
			}

			// If the found end points match, go no further
			if ((endPoints[1] instanceof ConsoleSystem) && endPointType.isInstance(endPoints[0]))
			{
				// Stops at the first correctly oriented pair. Otherwise the next failure
				// overwrites the endpoints, so the last one examined wins.
				break;
			}
		}
		if (endPoints[0] == null || endPoints[1] == null)
		{
			NullPointerException n = new NullPointerException("_endptA or _endptB is null");
			MMTraceTool.exceptionTrace(n);
			throw n;
		}
		MMTraceTool.debugTraceExit();
		return endPoints;
	}

	/**
	 * Finds the two ends of the failing link, oriented with the console at index 0 and a
	 * className-typed system at index 1, then aligns the ends' address lists so both resolve to
	 * one network. Unlike the reason-code overload, it never throws for missing endpoints and may
	 * return nulls.
	 */
	public PASystem[] getEndPoints(CommonProblem problem, String className)
	{
		MMTraceTool.debugTraceEnter();
		String squadronsRefCode = problem.getSecondaryRefcode();
		Class endPointType = null;

		PASystem[] endPoints = new PASystem[2];
		endPoints[0] = null;
		endPoints[1] = null;

		// The problem must be a PIProblem, since the supporting surveillance info and the
		// reporting system come from it.
		PIProblem piProblem = (PIProblem)problem;

		try {
			endPointType = Class.forName(className);
		}
		catch(ClassNotFoundException cnf){
			MMTraceTool.debugTraceExit("No such class "+className+". can not get endpts.");
			return endPoints;
		}
		CommonDataEvent primaryDataEvent = piProblem.getPrimaryDataEvent();
		// Endpoint sources, in order: supporting surveillance info if present; otherwise a
		// SurveillanceNotificationDataEvent primary event; otherwise the reporting and failing
		// systems of the problem itself.
		List survFailureList = piProblem.getSupportingSurvInfo();
		if(survFailureList != null){
			// try to get endpoints from supporting surveillance information

			for(Iterator it = survFailureList.iterator(); it.hasNext();)
			{
				SupportingSurveillanceInfo f = (SupportingSurveillanceInfo)it.next();
				endPoints[0] = f.getEndPointA();
				endPoints[1] = f.getEndPointB();

				/**
				 *  Fall back to the reporting system for a missing endptA
				 *	and to the failing system for a missing endptB.
				 */
				if(endPoints[0]==null){
					endPoints[0] = piProblem.getReportingRemoteMachineSystem();
				}
				if(endPoints[1]==null){
					endPoints[1] = problem.getFailingSystem();
				}
				// if console-system
				if (endPoints[1] instanceof ConsoleSystem && endPointType.isInstance(endPoints[0]))
				{
					// Swapped so the console sits at index 0.
					PASystem tmpEndPtA;
					tmpEndPtA = endPoints[0];
					endPoints[0] = endPoints[1];
					endPoints[1] = tmpEndPtA;
				}
				// If the found end points match, go no further
				if (endPoints[0] instanceof ConsoleSystem && endPointType.isInstance(endPoints[1]))
				{
					// Stops at the first correctly oriented pair. Otherwise later entries
					// overwrite the ends, and an empty list leaves both null.
					break;
				}
			}
		}
		else if (primaryDataEvent != null && primaryDataEvent instanceof SurveillanceNotificationDataEvent) 
		{
			MMTraceTool.functionTrace("survFailureList is null. try to get endpoints from primary data event.");
			SurveillanceNotificationDataEvent primaryDataEventForSurv = (SurveillanceNotificationDataEvent)primaryDataEvent;
			endPoints[0] = primaryDataEventForSurv.getEndPointA();
			endPoints[1] = primaryDataEventForSurv.getEndPointB();
			if (endPoints[0] == null) {
				endPoints[0] = piProblem.getReportingRemoteMachineSystem();
			}
			if (endPoints[1] == null) {
				endPoints[1] = problem.getFailingSystem();
			}
			if (endPoints[1] instanceof ConsoleSystem && endPointType.isInstance(endPoints[0]))
			{
				PASystem tmpEndPtA;
				tmpEndPtA = endPoints[0];
				endPoints[0] = endPoints[1];
				endPoints[1] = tmpEndPtA;
			}
		}
		else
		{
			// Event passed does not extend SurveillanceNotificationDataEvent
			MMTraceTool.functionTrace("survFailureList is null and " + 
					"primary data event is null or is not SurveillanceNotificationDataEvent. " +
					"anyway, try to get endpoints from PiProblem.");
			endPoints[0] = piProblem.getReportingRemoteMachineSystem();
			endPoints[1] = problem.getFailingSystem();
			if (endPoints[1] instanceof ConsoleSystem && endPointType.isInstance(endPoints[0]))
			{
				PASystem tmpEndPtA;
				tmpEndPtA = endPoints[0];
				endPoints[0] = endPoints[1];
				endPoints[1] = tmpEndPtA;
			}
		}
		if (endPoints[0] == null || endPoints[1] == null)
		{
			MMTraceTool.functionTrace("_endptA or _endptB is null");
		}
		else
		{
			String rawIpAddr0 = getIpAddress(endPoints[0]);
			String rawIpAddr1 = getIpAddress(endPoints[1]);
			String strIpAddr0 = OverallSurveillanceIpAddresses.getNetwork(rawIpAddr0);
			String strIpAddr1 = OverallSurveillanceIpAddresses.getNetwork(rawIpAddr1);
			// When only one end has a known network, that end's address is added to the other
			// end's address list.
			if (strIpAddr0 == OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && strIpAddr1 != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS)
			{
				endPoints[0].addIPAddr(rawIpAddr1);
			}
			if (strIpAddr0 != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && strIpAddr1 == OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS)
			{
				endPoints[1].addIPAddr(rawIpAddr0);
			}
			// When both ends have known but different networks, endpoint 0's address list is
			// replaced by endpoint 1's address, so later lookups on endpoint 0 see endpoint 1's
			// network.
			if (strIpAddr0 != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && strIpAddr1 != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && !strIpAddr0.equals(strIpAddr1))
			{
				endPoints[0].getIPAddrList().clear();
				endPoints[0].addIPAddr(rawIpAddr1);
			}
		}

		MMTraceTool.debugTraceExit();
		return endPoints;
	}

	/**
	 * Adds FRUs for a lost FSP-to-HMC link: the FSP port, the cable pair and the switch port on
	 * the FSP's side. When the FSP and HMC belong to different storage facilities, it also adds
	 * the switch-to-switch link and the HMC-side switch port.
	 */
	public void analyzeLinkFspHmc(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		PASystem endptA = null;
		PASystem endptB = null;

		// endptA is the console and endptB the machine system, as oriented by getEndPoints.
		PASystem[] endPoints = getEndPoints(problem, "com.ibm.hsc.ccfw.pa.system.PIMachineSystem");
		endptA = endPoints[0];
		endptB = endPoints[1];

		if (endptA != null && endptB != null)
		{
			// The HMC end's address picks the switch: Switch 1 for black, Switch 2 for gray.
			String strIpAddr = getIpAddress(endptA);
			// The switch is the one on the storage facility that owns the FSP's enclosure.
			PIFru switchFru1 = getSwitchFruFromStorageFacilityMTMS(getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(endptB)), strIpAddr);
			PIFru switchFru2 = getSwitchFruFromHmc(endptA, strIpAddr);
			// Example: an FSP in server 00 reached over the black network gives "FSP 1" and
			// "Switch 1". The FSP cable end is then the CEC location plus -P1-C8-T1, and the
			// switch end is the switch location plus -SW1-T3.
			PIFru fspFru = getFspFru(endptB);
			PIFru hmcFru = getHmcFru(endptA, strIpAddr);
			
			// cabling information
			addCablingFrus2Problem(fspFru, true, switchFru1, true, true, problem);
	
			// port information
			addSwitch2SwitchFrus(endptB, false, endptA, true, true, problem);
			
		}
		else
		{
			MMTraceTool.functionTrace("end point(s) is/are null. cannot continue analysis.");
			MMTraceTool.debugTraceExit();
			return;
		}
		MMTraceTool.debugTraceExit();
	}

	/**
	 * Adds both CEC Ethernet port FRUs of the failing system, without looking up endpoints.
	 */
	public void analyzeLinkPartHmcBoth(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		PASystem endptB = problem.getFailingSystem();
		addAllPortFrusOnTheCec(endptB, problem);
		MMTraceTool.debugTraceExit();
	}
	
	/**
	 * Same shape as analyzeLinkFspHmc, but for a partition end: the partition port, the cable pair
	 * and the facility switch port. When the facilities differ, it also adds the switch-to-switch
	 * link and both switch ports.
	 */
	public void analyzeLinkPartHmcSingle(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		PASystem endptA = null;
		PASystem endptB = null;

		PASystem[] endPoints = getEndPoints(problem, "com.ibm.hwmca.xfw.pa.system.RemotePartitionSystem");
		endptA = endPoints[0];
		endptB = endPoints[1];

		if (endptA != null && endptB != null)
		{
			String strIpAddr = getIpAddress(endptA);
			PIFru switchFru1 = getSwitchFruFromStorageFacilityMTMS(getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(endptB)), strIpAddr);
			PIFru switchFru2 = getSwitchFruFromHmc(endptA, strIpAddr);
			// The partition FRU's description is the partition name, which has no _portMap entry
			// unless it equals a key text, so its cable ports are normally written as T?.
			PIFru partitionFru = getPartitionFru(endptB);
			PIFru hmcFru = getHmcFru(endptA, strIpAddr);
			PIFru cecFru = getCecFru(endptB);

			// cabling information
			addCablingFrus2Problem(partitionFru, true, switchFru1, true, true, problem);
	
			// port information
			addSwitch2SwitchFrus(endptB, true, endptA, true, true, problem); // end-A is HMC, end-B is part
		}
		else
		{
			MMTraceTool.functionTrace("end point(s) is/are null. can not continue analysis.");
			MMTraceTool.debugTraceExit();
			return;
		}
		MMTraceTool.debugTraceExit();
	}

	/**
	 * Adds the CEC FRU and then the storage-facility FRU of the failing enclosure.
	 */
	public void analyzeLinkAllHmc(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();

		PASystem enclosureSystem = problem.getFailingSystem();
		PIFru cecFru = getCecFru(enclosureSystem);
		PIFru facilityFru = getStorageFacilityFru(enclosureSystem);

		problem.addPart(cecFru);
		problem.addPart(facilityFru);

		MMTraceTool.debugTraceExit();
	}

	/**
	 * Adds the HMC FRU for endpoint A of an HMC-to-HMC link, using that end's own network.
	 */
	public void analyzeLinkHmcHmc(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		PASystem endptA = null;
		PASystem endptB = null;

		PASystem[] endPoints = getEndPoints(problem, "com.ibm.hwmca.base.pa.system.RemoteConsoleSystem");
		endptA = endPoints[0];
		endptB = endPoints[1];

		if (endptA != null && endptB != null)
		{
			String strIpAddr0 = getIpAddress(endptA);
			String strIpAddr1 = getIpAddress(endptB);
			
			PIFru hmcFruA = getHmcFru(endptA, strIpAddr0);
			PIFru hmcFruB = getHmcFru(endptB, strIpAddr1);
			// Only endpoint A's FRU is added to the problem.
			problem.addPart(hmcFruA);

			MMTraceTool.debugTraceExit();
			return;
		}
		else
		{
			MMTraceTool.functionTrace("end point(s) is/are null. can not continue analysis.");
			MMTraceTool.debugTraceExit();
			return;
		}
	}

	/**
	 * Adds a single CEC FRU for the failing enclosure; used for codes that have no single link to
	 * blame.
	 */
	public void analyzeAddOnlyCecFru(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();

		PASystem enclosureSystem = problem.getFailingSystem();
		PIFru cecFru = getCecFru(enclosureSystem);

		problem.addPart(cecFru);

		MMTraceTool.debugTraceExit();
	}

	/**
	 * Replaces both the failing and the reporting system with a new RemoteSystem for the storage
	 * facility that owns the failing enclosure. The new system is registered with the
	 * RemoteSystemManager when one exists.
	 */
	public void replaceFailingMTMS(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		
		PASystem failingSystem = problem.getFailingSystem();
		
		if (failingSystem == null)
		{
			MMTraceTool.debugTraceExit("Original FailingSystem is null. can not replace it.");
			return;
		}
		
		String strOriginalMTMS = failingSystem.getMTMS();

		// A failing system whose MTMS starts with 2107 is treated as the storage facility already
		// and left alone.
		if (strOriginalMTMS.startsWith("2107"))
		{
			MMTraceTool.debugTraceExit("the Original FailingSystem is already SF.");
			return;
		}
		
		// Falls back to tttt-mmm*sssssss when RMC has no answer; that still splits into type tttt,
		// model mmm and serial sssssss.
		String strMTMS = getStorageFacilityMTMSFromEnclosureMTMS(strOriginalMTMS);
		String strMach = extractMachineTypeFromMMMTMS(strMTMS);
		String strMmod = extractMachineModelFromMMMTMS(strMTMS);
		String strMser = extractMachineSerialFromMMMTMS(strMTMS);
		
		RemoteSystem remoteSystem = new RemoteSystem(strMach, strMmod, strMser);

		MMTraceTool.debugTrace("New Remote Sys mtms = " + remoteSystem.getMTMS() );
		
		RemoteSystemManager remoteSystemMgr = RemoteSystemManager.getRemoteSystemManager();
		if (null != remoteSystemMgr) // might be null
		{
			remoteSystemMgr.addKnownSystem(remoteSystem);
		}
		else // trace but no need to throw an error
		{
			MMTraceTool.debugTrace("New remote system not added to RemoteSystemManager.");
		}

		// The name uses "/" before the serial, for example tttt-mmm/sssssss, unlike the "*" of the
		// MTMS form.
		String strNewSystemName = strMach + "-" + strMmod + "/" + strMser;

		remoteSystem.setSystemName(strNewSystemName.trim());
		problem.setFailingSystem(remoteSystem);
		problem.setReportingRemoteMachineSystem(remoteSystem);

		problem.setFailingSystem( remoteSystem );
		problem.setReportingRemoteMachineSystem( remoteSystem );

		String strFailingSystemMtms = problem.getFailingSystem().getMTMS();
		String strReportingSystemMtms = problem.getReportingRemoteMachineSystem().getMTMS();
		MMTraceTool.functionTrace("Failing   System Mtms = " + strFailingSystemMtms);
		MMTraceTool.functionTrace("Reporting System Mtms = " + strReportingSystemMtms);
		MMTraceTool.functionTrace("New       System Name = " + remoteSystem.getSystemName());

		MMTraceTool.debugTraceExit();
	}


	/**
	 * Runs the uptime command and returns true when the system has been up for less than
	 * DROPPING_DURATION_AFTER_REBOOT, which is 20 minutes. Any failure to run or parse the command
	 * gives false, so analysis proceeds.
	 */
	public boolean haveToDropAllProblems(){
		MMTraceTool.debugTraceEnter();
        long upTimeSeconds;

		long thresholdMin = DROPPING_DURATION_AFTER_REBOOT+1;
		MMRunProcess proc = new MMRunProcess("uptime");

		try{
			int result = 0;
			result = proc.run();

			// A non-zero exit code is traced and gives false.
			if(result == 0){
				String out = proc.getStdout();
				MMTraceTool.debugTrace("uptime result: "+out);

				// Only the text before the first comma is used, and its last two space-separated
				// words give the value and the unit. For "10:15:32 up 5 min, 2 users" those words
				// are "5" and "min".
				String uptimeStr = out.split(",")[0];
				String[] uptimes = uptimeStr.split(" ");
				String uptimeStrML = uptimes[uptimes.length-1].trim();

				// Any uptime reported in seconds is inside the window.
				if(uptimeStrML.indexOf("sec")>=0){
					MMTraceTool.debugTraceExit("true");
					return true;
				}
				else if(uptimeStrML.indexOf("min")>=0){
					// Example: "5 min" gives 5, which is below 20, so the result is true.
					long uptimeMin = Long.valueOf(uptimes[uptimes.length-2].trim()).longValue();
					if(uptimeMin < DROPPING_DURATION_AFTER_REBOOT){
						MMTraceTool.debugTraceExit("true");
						return true;
					}
				}
				else if(uptimeStrML.indexOf("h")>=0){
					// Hours are converted to minutes before the same comparison, so 2 in a unit
					// containing h gives 120 and false.
					long uptimeMin = Long.valueOf(uptimes[uptimes.length-2].trim()).longValue()*60;
					if(uptimeMin < DROPPING_DURATION_AFTER_REBOOT){					
						MMTraceTool.debugTraceExit("true");
						return true;
					}
				}
				else if (uptimeStrML.indexOf(':')>=0){
					long uptimeMin = 0;
					 String[] uptimeparts = new String[2];
					 uptimeparts = uptimeStrML.split(":");
					 // An h:mm value such as "1:05" gives 65 minutes, which is outside the window.
					 uptimeMin = Long.valueOf(uptimeparts[0]).longValue()*60 + Long.valueOf(uptimeparts[1]).longValue();
					if(uptimeMin < DROPPING_DURATION_AFTER_REBOOT){					
						MMTraceTool.debugTraceExit("true");
						return true;
					}					
				}
			}
			else{
				MMTraceTool.functionTrace("return code of uptime is " + String.valueOf(result));
			}
		}catch(Exception e){
			// if doing uptime failed, ignore it and analyze this SE. 
			MMTraceTool.exceptionTrace("Could not do uptime",e);
            upTimeSeconds = 0;
		}

		// Uptime in days leaves a last word such as "days" that matches none of the units above,
		// so that case also ends here with false.
		MMTraceTool.debugTraceExit("false");
		return false;
	}

	/**
	 * Manual check: builds the routine, waits five seconds, runs the uptime test once and exits.
	 */
	public static void main(String[] args){

		OverallSurveillanceAnalysisRoutine o = new OverallSurveillanceAnalysisRoutine();

		try{
			Thread.sleep(5000);
		}catch(Exception e){
			System.out.println("exception occurs.");
			e.printStackTrace();
			System.exit(0);
		}

		o.haveToDropAllProblems();
		System.exit(0);
	}

	/**
	 * Returns serviceable-event text for an MM code by prefix match, so a code with a suffix still
	 * finds its text; unknown codes give null.
	 */
	public static String lookupText(String refcode)
	{
		String textNicBLACK  = "Network Surveillance NIC_FAILURE: Single HMC physical link unavailable on ethernet port - eth0 (BLACK network).";
		String textNicGRAY  = "Network Surveillance NIC_FAILURE: Single HMC physical link unavailable on ethernet port - eth3 (GRAY network).";
		
		String textFspHmcBLACK  = "Network Surveillance LINK_FSP_HMC: Single HMC lost link to single FSP over BLACK network.";
		String textFspHmcGRAY = "Network Surveillance LINK_FSP_HMC: Single HMC lost link to single FSP over GRAY network.";
		
		String textPartHmc           = "Network Surveillance LINK_PART_HMC: Single HMC lost link to single partition on a system; both paths are not available.";
		String textPartHmcBLACK      = "Network Surveillance LINK_PART_HMC_REDUND: Single HMC lost link to single partition on a system, the path through the BLACK network is not available, the other network is ok.";
		String textPartHmcGRAY       = "Network Surveillance LINK_PART_HMC_REDUND: Single HMC lost link to single partition on a system, the path through the GRAY network is not available, the other network is ok.";
		String textMPartHmc          = "Network Surveillance LINK_M_PART_HMC: Single HMC lost links to multiple partitions on single system; both paths are not available; FSP to HMC link is still working.";
		String textAPartHmc          = "Network Surveillance LINK_A_PART_HMC: Single HMC lost links to all partitions on single system; both paths are not available; FSP to HMC link is still working.";
		String textAllHmc            = "Network Surveillance LINK_ALL_HMC: Single HMC lost links to single system (partition and FSP); both paths are not available.";
		String textHmcSys            = "Network Surveillance LINK_HMC_SYS: Single HMC lost links to all systems (FSP and partition); both paths are not available.";
		String textHmcMSys           = "Network Surveillance LINK_HMC_M_SYS: Single HMC lost links to multiple systems (FSP and partition); both paths are not available.";
		String textHmcHmc            = "Network Surveillance LINK_HMC_HMC: Lost HMC to HMC links; both paths are not available.";
		String textHmcHmcRedund      = "Network Surveillance LINK_HMC_HMC_REDUND.";
		String textHmcMHmc           = "Network Surveillance LINK_HMC_M_HMC: Lost single HMC to HMC link; only one path is not available.";
		String textHmcAll            = "Network Surveillance LINK_HMC_ALL: Lost HMC link to multiple HMC's; both paths are not available (n/a for MM).";

		String textMLinkHmcSys       = "Network Surveillance M_LINK_HMC_SYS: Multiple HMCs lost all links to a single system (FSP and partition).";
		String textMLinkHmcMSys      = "Network Surveillance M_LINK_HMC_M_SYS: Multiple HMCs lost all links to multiple systems (FSP and partition).";
		String textMLinkHmcAll       = "Network Surveillance M_LINK_HMC_ALL: Multiple HMCs lost all links to all systems (FSP and partition).";
		
		String textNicPci            = "NIC PCI failed. May need to replace card.";

		// All codes tested here have eight characters and none is a prefix of another, so the
		// order of the tests does not change the result.
		if(refcode.startsWith(MMSurveillanceErrorEvents.NIC_FAILURE_BLACK)){
			return textNicBLACK;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.NIC_FAILURE_GRAY)){
			return textNicGRAY;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_FSP_HMC_BLACK)){
			return textFspHmcBLACK;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_FSP_HMC_GRAY)){
			return textFspHmcGRAY;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_PART_HMC)){
			return textPartHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_PART_HMC_BLACK)){
			return textPartHmcBLACK;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_PART_HMC_GRAY)){
			return textPartHmcGRAY;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_M_PART_HMC)){
			return textMPartHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_A_PART_HMC)){
			return textAPartHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_ALL_HMC)){
			return textAllHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_SYS)){
			return textHmcSys;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_M_SYS)){
			return textHmcMSys;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_HMC)){
			return textHmcHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_HMC_REDUND)){
			return textHmcHmcRedund;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_M_HMC)){
			return textHmcMHmc;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.LINK_HMC_ALL)){
			return textHmcAll;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.M_LINK_HMC_SYS)){
			return textMLinkHmcSys;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.M_LINK_HMC_M_SYS)){
			return textMLinkHmcMSys;
		}
		if(refcode.startsWith(MMSurveillanceErrorEvents.M_LINK_HMC_ALL)){
			return textMLinkHmcAll;
		}
		// A code with no constant in MMSurveillanceErrorEvents, mapped to a NIC PCI message.
		if(refcode.startsWith("BEB10200")){
			return textNicPci;
		}
		return null;
	}
	
	// Build <type>-<model>*<serial> from the system
	public static String getMMMTMS(PASystem system)
	{
		// Example: type tttt, model mmm and serial sssssss give tttt-mmm*sssssss. This is the form
		// used as the CEC key in the RMC queries and the form the extract methods parse.
		return system.getMachineType() + "-" + system.getMachineModel() + "*" + system.getMachineSerial();
	}

	public static String getMMHMCMTMS(PASystem system)
	{
		// Same fields without the dash, for example ttttmmm*sssssss; used as the HMC key in the
		// RMC queries.
		return system.getMachineType() + system.getMachineModel() + "*" + system.getMachineSerial();
	}

	public static String extractMachineTypeFromMMMTMS(String mtms)
	{
		// Expects the MM MTMS form; for tttt-mmm*sssssss this gives tttt. A string without a dash
		// makes substring throw.
		return mtms.substring(0, mtms.indexOf("-"));
	}

	public static String extractMachineModelFromMMMTMS(String mtms)
	{
		// Gives the text between the first dash and the first asterisk, mmm in the example.
		return mtms.substring(mtms.indexOf("-") + 1, mtms.indexOf("*"));
	}

	public static String extractMachineSerialFromMMMTMS(String mtms)
	{
		// Gives everything after the first asterisk, or the whole string when there is none.
		return mtms.substring(mtms.indexOf("*") + 1);
	}
	
	/**
	 * Builds a _portMap key "A -> B" from two FRU descriptions. A description made of SF, word
	 * characters, then ESS followed by 0 or 1 and then 1 or 2 is first cut down to its ESS part.
	 */
	public static String getConnectionHashKey(String fru1Desc, String fru2Desc)
	{
		String fru1Tmp = fru1Desc;
		String fru2Tmp = fru2Desc;
		String hashKey = null;
		
		if (fru1Desc.matches("^SF\\w*ESS[01][12]$"))
		{
			// For example, "SF1ESS02" becomes "ESS02", so the key can be "ESS02 -> Switch 1".
			fru1Tmp = fru1Desc.substring(fru1Desc.indexOf("ESS"), fru1Desc.length());
		}
		
		if (fru2Desc.matches("^SF\\w*ESS[01][12]$"))
		{
			fru2Tmp = fru2Desc.substring(fru2Desc.indexOf("ESS"), fru2Desc.length());
		}
		
		hashKey = fru1Tmp + " -> " + fru2Tmp;
		
		return hashKey;
	}
	
	/**
	 * Copies domain id, type, model, serial and system name into a new plain PASystem; nothing
	 * else, such as IP addresses or the subclass type, is set on the copy. Null input gives null.
	 */
	public static PASystem clonePASystem(PASystem originalPASystem)
	{
		PASystem newPASystem = null;
		
		if (originalPASystem == null)
		{
			MMTraceTool.functionTrace("originalPASystem is null. return null");
			return newPASystem;
		}

		newPASystem = new PASystem();
		newPASystem.setDomainId(originalPASystem.getDomainId());
		newPASystem.setMachineModel(originalPASystem.getMachineModel());
		newPASystem.setMachineType(originalPASystem.getMachineType());
		newPASystem.setMachineSerial(originalPASystem.getMachineSerial());
		newPASystem.setSystemName(originalPASystem.getSystemName());
		
		return newPASystem;
	}
	
	
	private String getIpAddress(PASystem system)
	{
		MMTraceTool.debugTraceEnter();
		
		String ipAddress = null;

		
		if (system == null) {
			MMTraceTool.debugTrace("Caution! system is null.");
		}
		else if( ! (system instanceof RemotePartitionSystem) ) {
			ArrayList<String> ipAddrList = system.getIPAddrList();
			MMTraceTool.functionTrace("the PASystem has " + ipAddrList.size() + " IP addresses. " + ipAddrList.toString());

			// Addresses on neither network are skipped, so a system that lists an unknown address
			// first still resolves to a later known one.
			for (String ip : ipAddrList) {
				if(OverallSurveillanceIpAddresses.getNetwork(ip) != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS) {
					ipAddress = ip;
					break;
				}
				MMTraceTool.debugTrace("Caution! invalid address: " + ip);
			}
		}
		else {
			ipAddress = ((RemotePartitionSystem)system).getPartitionHostName();
		}
		
		if (ipAddress == null) 
		{
			MMTraceTool.debugTrace("Caution! can not get valid IP address...");
			ipAddress = OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS;
		}

		MMTraceTool.debugTraceExit(ipAddress);
		return ipAddress;
	}
	
	/**
	 * Builds the CEC FRU for an enclosure. It is named by the system name, described with the
	 * server number from RMC, located at the CEC location code, and given a cloned enclosure
	 * system.
	 */
	private PIFru getCecFru(PASystem enclosureSystem)
	{
		MMTraceTool.debugTraceEnter();

		PIFru cecFru = new PIFru();
		// getServerNumberFromEnclosureMTMS gives "?" when RMC fails, so the description then reads
		// "CEC ?".
		String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(enclosureSystem));
		
		if (serverNumber == null) {
			MMTraceTool.functionTrace("Can not get server number for the CEC " + getMMMTMS(enclosureSystem));
			serverNumber = "?";
		}

		String name = enclosureSystem.getSystemName();
		String description = "CEC " + serverNumber;
		String location = getCecLocationCode(enclosureSystem);
		PASystem parent = clonePASystem(enclosureSystem);

		cecFru.setName(name);
		cecFru.setPartNumber(name);
		cecFru.setDescription(description);
		cecFru.addLocation(location);
		cecFru.setEnclosureSystem(parent);
		cecFru.setSerialNumber(parent.getMachineSerial());
		// Class 1 in replacement group M, as for most FRUs built here.
		cecFru.setFruClass(1);
		cecFru.setReplacementGroup("M");		

		MMTraceTool.debugTraceExit("fru name: " + cecFru.getName());
		return cecFru;
	}
	
	/**
	 * Builds the storage-facility FRU for an enclosure from its facility MTMS. With the fallback
	 * tttt-mmm*sssssss, the name is "tttt Model mmm" and the location is "tttt-mmm*sssssss0".
	 */
	private PIFru getStorageFacilityFru(PASystem enclosureSystem)
	{
		MMTraceTool.debugTraceEnter();

		PIFru storageFacilityFru = new PIFru();
		String storageFacilityMTMS = getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(enclosureSystem));
		
		if (storageFacilityMTMS == null) {
			MMTraceTool.functionTrace("Can not get strage facility MTMS for the enclosure " + getMMMTMS(enclosureSystem));
			storageFacilityMTMS = "?";
		}
		
		PASystem sfSystem = new PASystem(extractMachineTypeFromMMMTMS(storageFacilityMTMS),
										 extractMachineModelFromMMMTMS(storageFacilityMTMS),
										 extractMachineSerialFromMMMTMS(storageFacilityMTMS));
		String name = extractMachineTypeFromMMMTMS(storageFacilityMTMS) + " Model " + extractMachineModelFromMMMTMS(storageFacilityMTMS);
		String description = "Storage Facility " + name;
		String location = storageFacilityMTMS + "0";
		PASystem parent = clonePASystem(enclosureSystem);
		
		storageFacilityFru.setName(name);
		storageFacilityFru.setPartNumber(name);
		storageFacilityFru.setDescription(description);
		storageFacilityFru.addLocation(location);
		storageFacilityFru.setEnclosureSystem(parent);
		storageFacilityFru.setSerialNumber(extractMachineSerialFromMMMTMS(storageFacilityMTMS));
		storageFacilityFru.setFruClass(1);
		storageFacilityFru.setReplacementGroup("M");		

		MMTraceTool.debugTraceExit("fru name: " + storageFacilityFru.getName());
		return storageFacilityFru;
	}

	/**
	 * Adds two Ethernet port FRUs for the CEC, at its location code plus -P1-T6 and plus -P1-C4,
	 * both sharing one cloned parent system.
	 */
	private void addAllPortFrusOnTheCec(PASystem enclosureSystem, CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		
		String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(enclosureSystem));
		
		if (serverNumber == null) {
			MMTraceTool.functionTrace("Can not get server number for the CEC " + getMMMTMS(enclosureSystem));
			serverNumber = "?";
		}

		String name = enclosureSystem.getSystemName() + " ethernet port";
		String description = "CEC " + serverNumber + " ethernet port";
		String location = getCecLocationCode(enclosureSystem);
		String[] portLocations = { "-P1-T6", "-P1-C4" };

		PASystem parent = clonePASystem(enclosureSystem);
		
		for (int i = 0 ; i < portLocations.length ; ++i)
		{
			PIFru ethernetPort = new PIFru();
			String portLocation = location + portLocations[i];
		
			ethernetPort.setName(name);
			ethernetPort.setPartNumber(name);
			ethernetPort.setDescription(description);
			ethernetPort.addLocation(portLocation);
			ethernetPort.setEnclosureSystem(parent);
			ethernetPort.setSerialNumber(parent.getMachineSerial());
			ethernetPort.setFruClass(1);
			ethernetPort.setReplacementGroup("M");
			problem.addPart(ethernetPort);
		}
		
		MMTraceTool.debugTraceExit();
	}
	
	/**
	 * Builds the HMC NIC FRU. The HMC number from RMC and the network of strIpAddr select NIC 1 at
	 * -P1-C2 for black or NIC 2 at -P1 for gray. The description is HMC 1 or HMC 2, so _portMap
	 * keys match.
	 */
	private PIFru getHmcFru(PASystem hmcSystem, String strIpAddr)
	{
		MMTraceTool.debugTraceEnter("ipAddress = " + strIpAddr);
		
		PIFru hmcFru = new PIFru();
		String hmcNumber = getHmcNumber(hmcSystem);
		String hmcLocationCode = getHmcLocationCode(hmcSystem);
		String name = null;
		String description = null;
		String location = null;

		if (hmcNumber.equals("1") && OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
			name = "HMC 1 NIC 1";
			location = hmcLocationCode + "-P1-C2";
			description = OverallSurveillanceFruDescription.HMC1_DESC;
		} else if (hmcNumber.equals("2") && OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
			name = "HMC 2 NIC 1";
			location = hmcLocationCode + "-P1-C2";
			description = OverallSurveillanceFruDescription.HMC2_DESC;
		} else if (hmcNumber.equals("1") && OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
			name = "HMC 1 NIC 2";
			location = hmcLocationCode + "-P1";
			description = OverallSurveillanceFruDescription.HMC1_DESC;
		} else if (hmcNumber.equals("2") && OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
			name = "HMC 2 NIC 2";
			location = hmcLocationCode + "-P1";
			description = OverallSurveillanceFruDescription.HMC2_DESC;
		} else {
			// Unknown case!!
			name = "Unknown HMC";
			// An unknown HMC number (RMC gives "?") or an unknown network yields "Unknown HMC"
			// with an empty description, so no port is found for its cable.
			location = hmcLocationCode + "-P1" + "??";
			description = "";
			MMTraceTool.functionTrace("Unknown HMC number:" + hmcNumber + " and IP Addr:" + strIpAddr);
		}

		PASystem parent = clonePASystem(hmcSystem);
		
		hmcFru.setName(name);
		hmcFru.setPartNumber(name);
		hmcFru.setDescription(description);
		hmcFru.addLocation(location);
		hmcFru.setEnclosureSystem(parent);
		hmcFru.setFruClass(1);
		hmcFru.setReplacementGroup("M");
		
		MMTraceTool.debugTraceExit("fru name: " + hmcFru.getName());
		return hmcFru;
	}

	
	/**
	 * Builds a partition FRU named by the partition name, located at the CEC location plus -P1,
	 * with the serial taken from the MM MTMS.
	 */
	private PIFru getPartitionFru(PASystem partitionSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		PIFru partitionFru = new PIFru();
		String name = "";
		PASystem parent = null;
		
		if( partitionSystem instanceof RemotePartitionSystem ) {
			name = ((RemotePartitionSystem)partitionSystem).getPartitionName();
			MMTraceTool.functionTrace("Partition name from RemotePartitionSystem: " + name );
		}
		else {
			name = partitionSystem.getSystemName();
			MMTraceTool.functionTrace("NOT RemotePartitionSystem!! ...get partition name from PASystem: " + name );
		}
		
		String description = name;
		String mmMTMS = getMMMTMS(partitionSystem);
		parent = clonePASystem(partitionSystem);
		// The location code is looked up for the clone, which has the same type, model and serial,
		// so the RMC key is the same.
		String parentLocationCode = getCecLocationCode(parent);
		String location = parentLocationCode + "-P1";

		partitionFru.setName(name);
		partitionFru.setPartNumber(name);
		partitionFru.setDescription(description);
		partitionFru.addLocation(location);
		partitionFru.setEnclosureSystem(parent);
		partitionFru.setSerialNumber(extractMachineSerialFromMMMTMS(mmMTMS));
		partitionFru.setFruClass(1);
		partitionFru.setReplacementGroup("M");

		MMTraceTool.debugTraceExit("fru name: " + partitionFru.getName());
		return partitionFru;
	}

	/**
	 * Builds the FSP card FRU at the CEC location plus -P1-C8. Server number 00 is described as
	 * FSP 1 and 01 as FSP 2, matching _portMap keys; other values get an empty description.
	 */
	private PIFru getFspFru(PASystem enclosureSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		PIFru fspFru = new PIFru();
		String name = "FSP Card";
		String location = getCecLocationCode(enclosureSystem) + "-P1-C8";
		String description = "";
		String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(enclosureSystem));
		
		if (serverNumber == null) {
			MMTraceTool.functionTrace("Can not get server number for the CEC " + getMMMTMS(enclosureSystem));
			serverNumber = "?";
		}
		
		if (serverNumber.equals("00")) {
			description = OverallSurveillanceFruDescription.FSP1_DESC;
		} else if (serverNumber.equals("01")) {
			description = OverallSurveillanceFruDescription.FSP2_DESC;
		} else {
			MMTraceTool.functionTrace("Unknown server number :" + serverNumber);
			description = "";
		}
		
		PASystem parent = clonePASystem(enclosureSystem);

		fspFru.setName(name);
		fspFru.setPartNumber(name);
		fspFru.setDescription(description);
		fspFru.addLocation(location);
		fspFru.setEnclosureSystem(parent);
		fspFru.setSerialNumber(enclosureSystem.getMachineSerial());
		fspFru.setFruClass(1);
		fspFru.setReplacementGroup("M");
		
		MMTraceTool.debugTraceExit("fru name: " + fspFru.getName());
		return fspFru;
	}
	
	/**
	 * Resolves the storage facility number to its MTMS through RMC and builds that facility's
	 * switch FRU.
	 */
	private PIFru getSwitchFruFromStorageFacilityNumber(String storageFacilityNumber, String strIpAddr)
	{
		MMTraceTool.debugTraceEnter("storageFacilityNumber = " + storageFacilityNumber + " IP address = " + strIpAddr);
		
		String storageFacilityMTMS = getStorageFacilityMTMSFromStorageFacilityNumber(storageFacilityNumber);
		PIFru switchFru = getSwitchFruFromStorageFacilityMTMS(storageFacilityMTMS, strIpAddr);
		
		MMTraceTool.debugTraceExit("fru name: " + switchFru.getName());
		return switchFru;
	}

	/**
	 * Builds the switch FRU of a storage facility: Switch 1 for a black address, Switch 2 for
	 * gray, otherwise "Switch ?".
	 */
	private PIFru getSwitchFruFromStorageFacilityMTMS(String storageFacilityMTMS, String strIpAddr)
	{
		MMTraceTool.debugTraceEnter("storageFacilityMTMS = " + storageFacilityMTMS + " IP address = " + strIpAddr);
		
		PASystem parent = new PASystem();
		String model = extractMachineModelFromMMMTMS(storageFacilityMTMS);
		String type = extractMachineTypeFromMMMTMS(storageFacilityMTMS);
		String serial = extractMachineSerialFromMMMTMS(storageFacilityMTMS);

		parent.setMachineModel(model);
		parent.setMachineType(type);
		parent.setMachineSerial(serial);
		
		// For the fallback MTMS tttt-mmm*sssssss this gives Utttt.mmm.sssssss, so Switch 1's
		// location becomes Utttt.mmm.sssssss-SW1.
		String commonLocation = "U" + type + "." + model + "." + serial;
		PIFru switchFru = new PIFru();
		String name = null;
		String description = null;
		String location = null;
		
		if (OverallSurveillanceIpAddresses.isBlackNetwork(strIpAddr)) {
			name = "Switch 1";
			location = commonLocation + "-SW1";
			description = OverallSurveillanceFruDescription.SWITCH1_DESC;
		} else if (OverallSurveillanceIpAddresses.isGrayNetwork(strIpAddr)) {
			name = "Switch 2";
			location = commonLocation + "-SW2";
			description = OverallSurveillanceFruDescription.SWITCH2_DESC;
		} else {
			name = "Switch ?";
			location = commonLocation + "-SW?";
			description = "";
			MMTraceTool.functionTrace("Unknown IP Addr = " + strIpAddr);
		}

		switchFru.setName(name);
		switchFru.setPartNumber(name);
		switchFru.setDescription(description);
		switchFru.addLocation(location);
		switchFru.setEnclosureSystem(parent);
		switchFru.setFruClass(1);
		switchFru.setReplacementGroup("M");
		
		MMTraceTool.debugTraceExit("fru name: " + switchFru.getName());
		return switchFru;
	}

	/**
	 * Picks the switch an HMC is cabled to. HMC 1 uses facility 1; HMC 2 uses facility 1 when
	 * facility 1's model is 921 or 931, and facility 2 otherwise.
	 */
	private PIFru getSwitchFruFromHmc(PASystem hmcSystem, String strIpAddr)
	{
		MMTraceTool.debugTraceEnter("HMC:" + hmcSystem.getSystemName() + ", IP Address:" + strIpAddr);

		PIFru switchFru = null;
		// Facility 1's MTMS is read first only to get its model for the HMC 2 rule.
		String storageFacilityMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("1");
		String storageModel = extractMachineModelFromMMMTMS(storageFacilityMTMS);
		String hmcNumber = getHmcNumber(hmcSystem);

		if (hmcNumber.equals("1")) {
			switchFru = getSwitchFruFromStorageFacilityNumber("1", strIpAddr);
		} else if (hmcNumber.equals("2")) {
			if (storageModel.equals("921") || storageModel.equals("931")) {
				switchFru = getSwitchFruFromStorageFacilityNumber("1", strIpAddr);
			} else {
				switchFru = getSwitchFruFromStorageFacilityNumber("2", strIpAddr);
			}
		} else {
			MMTraceTool.functionTrace("Unknown HMC number: " + hmcNumber);
			// An unknown HMC number gives a bare FRU with a name and description but no location
			// or enclosure system.
			switchFru = new PIFru();
			switchFru.setDescription( "Unkonwn switch" );
			switchFru.setName( "Unknown switch" );
			switchFru.setPartNumber( "Unknown switch" );
		}

		MMTraceTool.debugTraceExit( switchFru.getName() );
		return switchFru;
	}

	// Adds the port and cable FRUs for the connection fruA -> fruB; the port numbers come from the FRU descriptions
	private void addCablingFrus2Problem(PIFru fruA, boolean cFruA, PIFru fruB, boolean cFruB, boolean addFruPair, CommonProblem problem)
	{
		// Adds, in this order: the port FRU of A if cFruA, the cable pair if addFruPair, and the
		// port FRU of B if cFruB. Both FRUs must be non-null and have at least one location.
		if (fruA == null || fruB == null)
		{
			MMTraceTool.functionTrace("FruA or FruB is null. cannot add cabling FRUs.");
			MMTraceTool.debugTraceExit();
			return;
		}
		
		MMTraceTool.debugTraceEnter("FruA name = " + fruA.getName() + ", FruB name = " + fruB.getName());

		PIFru portFruA = new PIFru();
		PIFru portFruB = new PIFru();
		PIFru cablingFruA = new PIFru();
		PIFru cablingFruB = new PIFru();
		
		// Each port and cable FRU takes the enclosure system of the FRU at its end.
		portFruA.setEnclosureSystem( fruA.getEnclosureSystem() );
		portFruB.setEnclosureSystem( fruB.getEnclosureSystem() );
		cablingFruA.setEnclosureSystem( fruA.getEnclosureSystem() );
		cablingFruB.setEnclosureSystem( fruB.getEnclosureSystem() );
		
		// Both directions are looked up because each map value is the port on the first-named
		// side; analyzeNicFailure shows a worked case.
		String hashKey = getConnectionHashKey(fruA.getDescription(), fruB.getDescription());
		String hashKey2 = getConnectionHashKey(fruB.getDescription(), fruA.getDescription());
		// Only the first location of each FRU is used.
		String fruALocCode = (String)fruA.getLocationList().get(0);
		String fruBLocCode = (String)fruB.getLocationList().get(0);
		
		if (fruALocCode == null || fruBLocCode == null)
		{
			MMTraceTool.functionTrace("Location Code of FruA or FruB is null. cannot add the cabling FRUs.");
			MMTraceTool.debugTraceExit();
			return;
		}
		else
		{
			String fruAPort = (String)_portMap.get(hashKey);
			String fruBPort = (String)_portMap.get(hashKey2);
			
			
			if (fruAPort == null)
			{
				// A missing key falls back to port T?, so the cable is still reported.
				fruAPort = "T?";
				MMTraceTool.functionTrace("Undefined Port Number for FruA");
			}
			
			
			if (fruBPort == null)
			{
				fruBPort = "T?";
				MMTraceTool.functionTrace("Undefined Port Number for FruB");
			}
			
			
			// The cable FRUs carry the FRU location plus the port, for example plus -T1; the port
			// FRUs get no location.
			cablingFruA.addLocation(fruALocCode + "-" + fruAPort); 
			cablingFruB.addLocation(fruBLocCode + "-" + fruBPort);


			portFruA.setSerialNumber( fruA.getSerialNumber() );
			portFruB.setSerialNumber( fruB.getSerialNumber() );
			portFruA.setFruClass(1);
			portFruA.setReplacementGroup("M");
			portFruB.setFruClass(1);
			portFruB.setReplacementGroup("M");
			cablingFruA.setFruClass(1);
			cablingFruA.setReplacementGroup("M");
			// The continuation cable FRU is class 12, unlike the other FRUs here.
			cablingFruB.setFruClass(12);
			cablingFruB.setReplacementGroup("M");
			
			if (cFruA)
			{
				portFruA.setName( fruA.getName() + " ethernet port" );
				portFruA.setPartNumber( portFruA.getName() );
				portFruA.setDescription(fruA.getDescription() + " ethernet port");
				problem.addPart(portFruA);
			}

			if (addFruPair) {
				cablingFruA.setName(LOCATION_NAME_CABLE);
				cablingFruB.setName(LOCATION_NAME_CABLE_CONT);

				cablingFruA.setPartNumber(cablingFruA.getName());
				cablingFruB.setPartNumber(cablingFruB.getName());
				
				String description = "Cabling Information (" + fruA.getDescription() + " -> " + fruB.getDescription() + ")";
				
				cablingFruA.setDescription(description);
				cablingFruB.setDescription(description);
				
				problem.addPart(cablingFruA);
				problem.addPart(cablingFruB);
			}
			
			if (cFruB)
			{
				portFruB.setName( fruB.getName() + " ethernet port" );
				portFruB.setPartNumber( portFruB.getName() );
				portFruB.setDescription(fruB.getDescription() + " ethernet port");
				problem.addPart(portFruB);
			}
		}
		
		MMTraceTool.debugTraceExit();
	}

	// Obtain the storage facility number from the storage facility MTMS.
	private String getSfNumberFromStorageFacilityMTMS(String storageFacilityMTMS)
	{
		// Looks up the storage facility number for a facility MTMS in RMC; returns "?" when the
		// lookup fails.
		MMTraceTool.debugTraceEnter();
		
		// Any "/" in the MTMS becomes "*", the separator of the MM MTMS form.
		String strStorageFacilityMTMS = storageFacilityMTMS.replace('/', '*');
		
		// The value is wrapped in single quotes in the selection string.
		Object obj = getObjectFromRM("IBM.EssStorageFacility", 
				"storageFacilityMTMS", "'" + strStorageFacilityMTMS + "'", 
				"storageFacilityNumber");
		if (obj == null) {
			MMTraceTool.functionTrace("can not get value from RMC. return ?");
			MMTraceTool.debugTraceExit("?");
			return "?";
		}

		// The attribute is read as a 32-bit integer and turned into decimal text, so 2 becomes
		// "2".
		CtInt32 sfNumberObj = (CtInt32)obj;
		String strSfNumber = String.valueOf(sfNumberObj.getData());

		MMTraceTool.debugTraceExit(strSfNumber);
		return strSfNumber;
	}

	/**
	 * Reads the CEC drawer's processor complex value as text; getFspFru expects "00" or "01".
	 * Returns "?" on failure.
	 */
	private String getServerNumberFromEnclosureMTMS(String enclosureMTMS)
	{
		MMTraceTool.debugTraceEnter();
		
		String strEnclosureMTMS = enclosureMTMS.replace('/', '*');
		
		Object obj = getObjectFromRM("IBM.EssCECDrawer", 
				"managedSystemMTMS", "'" + strEnclosureMTMS + "'", 
				"processorComplex");
		if (obj == null) {
			MMTraceTool.functionTrace("can not get value from RMC. return ?");
			MMTraceTool.debugTraceExit("?");
			return "?";
		}

		CtString serverNumberObj = (CtString)obj;
		String strServerNumber = serverNumberObj.getData();

		MMTraceTool.debugTraceExit(strServerNumber);
		return strServerNumber;
	}

	/**
	 * For a console, the facility comes from the HMC number rule; for any other system, from its
	 * CEC drawer record.
	 */
	private String getStorageFacilityMTMSFromEnclosure(PASystem enclosureSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		String storageFacilityMTMS = null;
		String enclosureMTMS = null;
		
		if(enclosureSystem instanceof ConsoleSystem) {
			storageFacilityMTMS = getStorageFacilityMTMSFromHmc(enclosureSystem);
		}
		else {
			enclosureMTMS = getMMMTMS(enclosureSystem);
			storageFacilityMTMS = getStorageFacilityMTMSFromEnclosureMTMS(enclosureMTMS);
		}
		
		MMTraceTool.debugTraceExit(storageFacilityMTMS);
		return storageFacilityMTMS;
	}
	
	/**
	 * Applies the same HMC-to-facility rule as getSwitchFruFromHmc but returns the facility MTMS;
	 * an unknown HMC number gives tttt-mmm*sssssss.
	 */
	private String getStorageFacilityMTMSFromHmc(PASystem hmcSystem)
	{
		String storageFacilityMTMS = null;
		String storageFacilityMTMS_1 = getStorageFacilityMTMSFromStorageFacilityNumber("1");
		String storageModel = extractMachineModelFromMMMTMS(storageFacilityMTMS_1);
		String hmcNumber = getHmcNumber(hmcSystem);

		if (hmcNumber.equals("1")) {
			storageFacilityMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("1");
		} else if (hmcNumber.equals("2")) {
			if (storageModel.equals("921") || storageModel.equals("931")) {
				storageFacilityMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("1");
			} else {
				storageFacilityMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("2");
			}
		} else {
			MMTraceTool.functionTrace("Unknown HMC number: " + hmcNumber);
			storageFacilityMTMS = "tttt-mmm*sssssss";
		}
		
		MMTraceTool.debugTraceExit(storageFacilityMTMS);
		return storageFacilityMTMS;
	}
	
	// Obtain corresponding Storage Facility MTMS from CEC MTMS.
	private String getStorageFacilityMTMSFromEnclosureMTMS(String enclosureMTMS)
	{
		// Looks up the MTMS of the facility that owns a CEC drawer. On failure it returns
		// tttt-mmm*sssssss, so the extract methods can still split the result.
		MMTraceTool.debugTraceEnter();
		
		String strEnclosureMTMS = enclosureMTMS.replace('/', '*');
		
		Object obj = getObjectFromRM("IBM.EssCECDrawer", 
				"managedSystemMTMS", "'" + strEnclosureMTMS + "'", 
				"storageFacilityMTMS");
		if (obj == null) {
			MMTraceTool.functionTrace("can not get value from RMC. return tttt-mmm*sssssss");
			MMTraceTool.debugTraceExit("tttt-mmm*sssssss");
			return "tttt-mmm*sssssss";
		}

		CtString storageFacilityMTMSObj = (CtString)obj;
		String strStorageFacilityMTMS = storageFacilityMTMSObj.getData();

		MMTraceTool.debugTraceExit(strStorageFacilityMTMS);
		return strStorageFacilityMTMS;
	}

	private String getStorageFacilityMTMSFromStorageFacilityNumber(String strStorageNumber)
	{
		MMTraceTool.debugTraceEnter();
		
		// The facility number goes into the selection unquoted, as in storageFacilityNumber=1.
		Object obj = getObjectFromRM("IBM.EssStorageFacility", 
				"storageFacilityNumber", strStorageNumber, 
				"storageFacilityMTMS");
		if (obj == null) {
			MMTraceTool.functionTrace("can not get value from RMC. return tttt-mmm*sssssss");
			MMTraceTool.debugTraceExit("tttt-mmm*sssssss");
			return "tttt-mmm*sssssss";
		}

		CtString storageFacilityMTMSObj = (CtString)obj;
		String strStorageFacilityMTMS = storageFacilityMTMSObj.getData();

		MMTraceTool.debugTraceExit(strStorageFacilityMTMS);
		return strStorageFacilityMTMS;
	}
	
	/**
	 * Reads the HMC number from RMC, keyed by the dash-less HMC MTMS, and returns it as decimal
	 * text; returns "?" on failure.
	 */
	private String getHmcNumber(PASystem hmcSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		Object obj = getObjectFromRM("IBM.EssHMC",
				"hardwareManagementConsoleMTMS",
				"'" + getMMHMCMTMS(hmcSystem) + "'",
				"hardwareManagementConsoleNumber");
		if (obj == null) {
			MMTraceTool.functionTrace("can not get value from RMC. return ?");
			MMTraceTool.debugTraceExit("?");
			return "?";
		}

		CtInt32 hmcNumberObj = (CtInt32)obj;
		String strHmcNumber = String.valueOf(hmcNumberObj.getData());

		MMTraceTool.debugTraceExit(strHmcNumber);
		return strHmcNumber;
	}
	
	/**
	 * Reads the HMC location code from RMC; on failure the code is built from the MM MTMS.
	 */
	private String getHmcLocationCode(PASystem hmcSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		Object obj = getObjectFromRM("IBM.EssHMC",
				"hardwareManagementConsoleMTMS",
				"'" + getMMHMCMTMS(hmcSystem) + "'",
				"hardwareManagementConsoleLocationCode");
		if (obj == null) {
			String mtms = getMMMTMS(hmcSystem);	
			String strHmcLocationCode = "U" + mtms;
			// For example, tttt-mmm*sssssss gives Utttt-mmm.sssssss.
			strHmcLocationCode = strHmcLocationCode.replace('*', '.');
			MMTraceTool.functionTrace("can not get value from RMC. return "
					+ strHmcLocationCode + "(created from MTMS)");
			MMTraceTool.debugTraceExit(strHmcLocationCode);
			return strHmcLocationCode;
		}

		CtString locationCodeObj = (CtString)obj;
		String strLocationCode = locationCodeObj.getData();

		MMTraceTool.debugTraceExit(strLocationCode);
		return strLocationCode;
	}

	/**
	 * Reads the CEC location code from RMC, keyed by the MM MTMS.
	 */
	private String getCecLocationCode(PASystem enclosureSystem)
	{
		MMTraceTool.debugTraceEnter();
		
		Object obj = getObjectFromRM("IBM.EssCECDrawer",
				"managedSystemMTMS",
				"'" + getMMMTMS(enclosureSystem) + "'",
				"locationCode");
		if (obj == null) {
			String mtms = getMMMTMS(enclosureSystem);		
			// On failure, a fixed prefix is joined to the serial, giving U7879.001.sssssss for
			// serial sssssss.
			String strCecLocationCode = "U7879.001." + extractMachineSerialFromMMMTMS(mtms);
			MMTraceTool.functionTrace("can not get value from RMC. return "
					+ strCecLocationCode + "(created from MTMS)");
			MMTraceTool.debugTraceExit(strCecLocationCode);
			return strCecLocationCode;
		}

		CtString locationCodeObj = (CtString)obj;
		String strLocationCode = locationCodeObj.getData();

		MMTraceTool.debugTraceExit(strLocationCode);
		return strLocationCode;
	}
	
	/**
	 * Queries one static attribute of the RMC resource class rmcClassName, selecting resources
	 * where searchPatternField equals searchPatternValue, and returns the attribute of the last
	 * matching resource. Any exception, including one from an empty result, gives null.
	 */
	private Object getObjectFromRM(String rmcClassName, String searchPatternField, 
			String searchPatternValue, String propertyName)
	{
		MMTraceTool.debugTraceEnter("rmcClassName = " + rmcClassName
				+ ", searchPatternField = " + searchPatternField
				+ ", searchPatternValue = " + searchPatternValue);
		
		try {
			RMCResourceServiceImpl rmcResourceServiceImpl = new RMCResourceServiceImpl();
			HashMap envVars = new HashMap();
			HashMap options = new HashMap();
			Vector staticVars = new Vector();
			RMCResourceServiceDataBean bean;
			Object returnValue = null;
			
			envVars.put("className", rmcClassName);
			envVars.put("sessionScope", "LC");
			rmcResourceServiceImpl.setEnvironment( envVars ); 
			staticVars.addElement(propertyName); 
			options.put( "Static" , staticVars ); 
			staticVars = (Vector)options.get("Static");
			// The criterion is built by plain concatenation, so callers quote string values
			// themselves.
			Vector results = (Vector)rmcResourceServiceImpl.findByCriteria(searchPatternField + "=" + searchPatternValue, options, null);
			bean = (RMCResourceServiceDataBean)results.elementAt(0);

			// Every result is visited, so with several matches the last one's value is returned.
			for (int item = 0; item < results.size(); item++)
			{
				bean = (RMCResourceServiceDataBean)results.elementAt(item);
				returnValue = bean.getProperty(propertyName);
			}
			return returnValue;
		} catch (Exception ex) {
			MMTraceTool.exceptionTrace(ex);
		}
		return null;
	}

	/**
	 * Adds the cable FRUs for the switch-to-switch link between the storage facilities of two
	 * enclosures, plus either facility's switch port FRU when addFruA or addFruB is set. Nothing
	 * is added when both enclosures map to the same facility or when a facility number is unknown.
	 */
	private void addSwitch2SwitchFrus(PASystem enclosure1, boolean addFruA, PASystem enclosure2, boolean addFruB, boolean addPortPair, CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter("enclosure1MTMS = " + getMMMTMS(enclosure1) + ", enclosure2MTMS = " + getMMMTMS(enclosure2));

		// enclosure1's address picks the network, so both switch FRUs are on the same network.
		String strIpAddr = getIpAddress(enclosure1);
		String storageFacilityMTMS1 = getStorageFacilityMTMSFromEnclosure(enclosure1);
		String storageFacilityMTMS2 = getStorageFacilityMTMSFromEnclosure(enclosure2);
		
		if (storageFacilityMTMS1.equals(storageFacilityMTMS2))
		{
			MMTraceTool.debugTraceExit("Do not need to add switch -> switch connection since enclosure1 == enclosure2");
			return;
		}
		
		String sfNumber1 = getSfNumberFromStorageFacilityMTMS(storageFacilityMTMS1);
		String sfNumber2 = getSfNumberFromStorageFacilityMTMS(storageFacilityMTMS2);

		// "?" is what getSfNumberFromStorageFacilityMTMS returns on failure.
		if (sfNumber1 == null || sfNumber2 == null || sfNumber1.equals("?") || sfNumber2.equals("?")) {
			MMTraceTool.functionTrace("Cannot get SF number");
			MMTraceTool.debugTraceExit();
			return;
		}

		PIFru switchFru1 = getSwitchFruFromStorageFacilityMTMS(storageFacilityMTMS1, strIpAddr);
		PIFru switchFru2 = getSwitchFruFromStorageFacilityMTMS(storageFacilityMTMS2, strIpAddr);

		// Both halves share this description, for example "Switch 1 (on SF2) -> Switch 1 (on
		// SF1)".
		String location_name = switchFru1.getDescription() + " (on SF" + sfNumber1 + ") -> " + switchFru2.getDescription() + " (on SF" + sfNumber2 + ")";

		switchFru1.setDescription(location_name);
		switchFru2.setDescription(location_name);
		
		switchFru1.setName(LOCATION_NAME_CABLE);
		switchFru2.setName(LOCATION_NAME_CABLE_CONT);
		
		switchFru1.setPartNumber(switchFru1.getName());
		switchFru2.setPartNumber(switchFru2.getName());
		
		String switch1Port = "";
		String switch2Port = "";
		int portNumber = 0;
		
		// One end must be facility 1. The switch on facility 1 uses port 17 minus the other
		// facility's number, and the other switch uses T16. For example, sfNumber1 2 and sfNumber2
		// 1 give -T16 on the first switch and -T15 on the second.
		if (sfNumber1.equals("1") == false && sfNumber2.equals("1"))
		{
			portNumber = 17 - Integer.parseInt(sfNumber1);
			switch1Port = "-T16";
			switch2Port = "-T" + Integer.toString(portNumber);
		}
		else if (sfNumber1.equals("1") && sfNumber2.equals("1") == false)
		{
			// With sfNumber1 1 and sfNumber2 3, the ports are -T14 and -T16.
			portNumber = 17 - Integer.parseInt(sfNumber2);
			switch1Port = "-T" + Integer.toString(portNumber);
			switch2Port = "-T16";
		}
		else
		{
			MMTraceTool.functionTrace("Invalid sfNumber: sfNumber1=" + sfNumber1 + " sfNumber2=" + sfNumber2 + ". can not add switch connection FRUs.");
			MMTraceTool.debugTraceExit();
			return;
		}

		String switchLocCode1 = (String)switchFru1.getLocationList().get(0);
		String switchLocCode2 = (String)switchFru2.getLocationList().get(0);

		// The switch locations are replaced, not extended, so each holds only the location plus
		// its port.
		switchFru1.getLocationList().clear();
		switchFru2.getLocationList().clear();
		switchFru1.addLocation(switchLocCode1 + switch1Port);
		switchFru2.addLocation(switchLocCode2 + switch2Port);

		switchFru1.setFruClass(1);
		switchFru1.setReplacementGroup("M");
		switchFru2.setFruClass(12);
		switchFru2.setReplacementGroup("M");
					
		// The port FRUs are built fresh because the earlier switch FRUs were renamed as cable
		// FRUs.
		if (addFruA) {
			PIFru epFru1 = getSwitchFruFromStorageFacilityMTMS(storageFacilityMTMS1, strIpAddr);

			epFru1.setDescription(epFru1.getDescription() + " ethernet port");
			epFru1.setName(epFru1.getName() + " ethernet port");
			epFru1.setPartNumber(epFru1.getName());
			epFru1.setFruClass(1);
			epFru1.setReplacementGroup("M");
			problem.addPart(epFru1);
		}
	
		if(addPortPair) {
			problem.addPart(switchFru1);
			problem.addPart(switchFru2);
		}

		if (addFruB) {
			PIFru epFru2 = getSwitchFruFromStorageFacilityMTMS(storageFacilityMTMS2, strIpAddr);

			epFru2.setDescription(epFru2.getDescription() + " ethernet port");
			epFru2.setName(epFru2.getName() + " ethernet port");
			epFru2.setPartNumber(epFru2.getName());
			epFru2.setFruClass(1);
			epFru2.setReplacementGroup("M");
			problem.addPart(epFru2);
		}
		
		MMTraceTool.debugTraceExit();
	}

	/**
	 * Adds the isolation-procedure FRU MAP7000, with the storage facility of the failing system as
	 * its enclosure; every converted problem carries it.
	 */
	private void addMapFru(CommonProblem problem)
	{
		MMTraceTool.debugTraceEnter();
		
		PIFru mapFru = new PIFru();
		PASystem enclosureSystem = problem.getFailingSystem();

		String mtms = null;
		String ffff = null;
		String mmm = null;
		String sss = null;

		// With no failing system, the fields fall back to tttt, mmm and sssssss.
		if (enclosureSystem == null)
		{
			MMTraceTool.debugTraceExit("failingSystem is null. use tttt-mmm*sssssss");
			ffff = "tttt";
			mmm = "mmm";
			sss = "sssssss";
		}
		else
		{
			mtms = enclosureSystem.getMTMS();
			// A 2107 MTMS is split directly; any other MTMS is first mapped to its facility MTMS
			// through RMC.
			if (mtms.startsWith("2107"))
			{
				MMTraceTool.debugTraceExit("the failingSystem is already SF.");
				ffff = extractMachineTypeFromMMMTMS(mtms);
				mmm  = extractMachineModelFromMMMTMS(mtms);
				sss  = extractMachineSerialFromMMMTMS(mtms);
			}
			else
			{
				mtms = getStorageFacilityMTMSFromEnclosureMTMS(mtms);
				ffff = extractMachineTypeFromMMMTMS(mtms);
				mmm  = extractMachineModelFromMMMTMS(mtms);
				sss  = extractMachineSerialFromMMMTMS(mtms);
			}
		}
		
		RemoteSystem sfSystem = new RemoteSystem(ffff, mmm, sss);

		MMTraceTool.debugTrace("New Remote Sys mtms = " + sfSystem.getMTMS() );
		
		String systemName = ffff + "-" + mmm + "/" + sss;

		sfSystem.setSystemName(systemName.trim());

		mapFru.setName("MAP7000");
		mapFru.setDescription("Please refer to the isolation procedure MAP7000.");
		// Class 4, unlike the class 1 hardware FRUs; no location is set.
		mapFru.setFruClass(4);
		mapFru.setPartNumber("MAP7000");
		mapFru.setEnclosureSystem(sfSystem);
		
		problem.addPart(mapFru);
		MMTraceTool.debugTraceExit();
	}

}
