/*
 * Builds a service event for a rack power problem from an SRC word, an extended SRC and two flags,
 * which are turned into "Yes" or "No" strings. The event's text is the impact description, or the
 * problem ID when that is null. The problem ID and location code are only traced.
 */
package com.ibm.esshmc.rpc;

import com.ibm.esshmc.pa.util.MMServiceEvent;

public class RpcLogProblem {
	public final static String CN = "RpcLogProblem";
	
	// trace masks
	private final static String TRACE_MASKL  =  "erpcahpL";
	private final static String TRACE_MASKD  =  "erpcahpD";
	private final static String TRACE_MASKF  =  "erpcahpF";
	private final static String TRACE_MASKT  =  "erpcahpT";
	
	
	
	/**
	 * Public and not final, so other code can reassign it, unlike the other constants here.
	 */
	public static String SRC_RPC_HEADER = "BE193";
	
	public final static String RPC_PN = "PSRKRPC";  // RPC
	public final static String PPS_PN = "PSRKPWR";  // Primary Power Supply
	public final static String BBU_PN = "PSRKBBU";  // Battery Backup Unit
	public final static String FAN_SNS_PN = "PSFNSNS";  // Fan Sensor
	public final static String FAN_TRAY_PN = "PSFANTR";  // Fan Tray
	
	/**
	 * Every MLE value is the same "00".
	 */
	public final static String SRC_HMC_MLE = "00";		// hmc_mle
	public final static String SRC_FSP_MLE = "00";		// fsp_mle
	public final static String SRC_RPC_MLE = "00";		// rpc_mle
	public final static String SRC_PPS_MLE = "00";		// pps_mle
	public final static String SRC_BBU_MLE = "00";		// bbu_mle
	public final static String SRC_FAN_MLE = "00";		// fan_mle
	public final static String SRC_EMPTY = "BE193FFF";		// empty_m.l.e.
	/**
	 * Works with a null impactDesc, problemID or probLocCol. If both impactDesc and problemID are
	 * null, setText gets null.
	 */
	public static void openPowerProblem( String hexSrcWord, String extSrc, String impactDesc, 
										 boolean levelOfProblem, boolean callHome, 
										 String detailDesc, String probLocCol, String problemID)
	{
		String callHomeDecision;
		String sLevelOfProblem;
		
		RpcTrace.trace(TRACE_MASKT, 0, "RpcLogProblem.openPowerProblem: entering."+
							hexSrcWord+" , "+extSrc+" , "+impactDesc+" , "+levelOfProblem+" , "+callHome+" , "+problemID);

		if(levelOfProblem)
			sLevelOfProblem="Yes";
		else 
			sLevelOfProblem="No";
			
		if(callHome)
			callHomeDecision="Yes";
		else
			callHomeDecision="No";
		
										 
		RpcTrace.trace(TRACE_MASKT, 0, "RpcLogProblem.openPowerProblem: openingProblem ("+
							hexSrcWord+" , Microcode-rs-hmc_sff, com.ibm.esshmc.rpc.RpcLogProblem.java,"+
							extSrc+","+sLevelOfProblem+","+callHomeDecision+")");
		
		
		// The component name and the class-file name are fixed strings, whatever the caller
		// passes.
		MMServiceEvent mmse = new MMServiceEvent(hexSrcWord, "Microcode-rs-hmc_sff", 
								  "com.ibm.esshmc.rpc.RpcLogProblem.java",
								  extSrc, sLevelOfProblem, callHomeDecision);
		
		// Always add translation data regardless of callHome.
		if(impactDesc != null)
			{
				RpcTrace.trace(TRACE_MASKT, 0, "Set Text message: "+impactDesc);
				mmse.setText(impactDesc);
			}
		else
			{
				RpcTrace.trace(TRACE_MASKT, 0, "Set Text message: "+problemID);
				mmse.setText(problemID);
			}	
		
		if(problemID != null)
			{
				RpcTrace.trace(TRACE_MASKT, 0, "Function name: "+problemID);
			}
		
		if(probLocCol != null)
			{
				RpcTrace.trace(TRACE_MASKT, 0, "Adding Fru:"+probLocCol);
			}
	 }

	
}
