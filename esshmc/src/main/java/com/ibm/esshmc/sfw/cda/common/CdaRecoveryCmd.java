package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.sfm.CdaRecoveryServiceAction;

import com.ibm.esshmc.sfw.cda.req.CdaRecoveryRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;

import java.util.HashMap;

/**
 * Implements a CdaRecoveryCmd.
 */
public class CdaRecoveryCmd extends CmdLine {

	// Debug Constants
	private static final String TRACE_MASKT = "ECDACLRT";
	private static final String TRACE_MASKF = "ECDACLRF";
	private static final String TRACE_MASKD = "ECDACLRD";
	
	/**
	 * Class name passed to every trace call as both the class and the constructor's method name.
	 */
	public static final	String CN = "CdaRecoveryCmd";

	// Constants
	protected static String commandLineName = "UpdateSfiCmd";
	protected static String[] sfiMtms = {"-SFI", 
			"<Storage Facility Image MTMS>"};
	
	protected static String[] sfMtms = {"-SF",
	           "<Storage Facility MTMS>"};
	
	/**
	 * Passes the option tables straight to CmdLine, then traces entry and exit of construction in
	 * one call.
	 */
	public CdaRecoveryCmd( String commandLineNameAux,
		     String[] optionsAux,
		      String[] optionsDescriptionsAux,
		      String[] optionDefaultsAux,
		      String[] optionExclusionsAux) {
		super(commandLineNameAux,
				optionsAux,
				optionsDescriptionsAux,
				optionDefaultsAux,
				optionExclusionsAux);
		CdaTrace.inout(TRACE_MASKT, CN, CN, "");
	}
	/**
	 * Main method
	 * 
	 * @param arguments command line arguments
	 */
	@SuppressWarnings("unchecked")
	public static void main ( String[] arguments) {
		String  cn = "main";
		CdaTrace.begin(TRACE_MASKT, CN, cn, "");

		// Option names and descriptions are the first and second entries of each pair; index 0 is
		// "-SF" or "-SFI".
		String[] optionsNames = { sfMtms[0], sfiMtms[0]};
		String[] optionsDescriptions = { sfMtms[1], sfiMtms[1]};
		// Each option's default is its own option flag string, not a usable MTMS value.
		String[] optionDefaults = { sfMtms[0], sfiMtms[0] };
		// Empty array: no two options exclude each other.
		String[] optionExclusions = {};
		CdaRecoveryCmd argumentHandler = new CdaRecoveryCmd(commandLineName,
				optionsNames, optionsDescriptions, optionDefaults,
				optionExclusions);

		try {
			// Parse the argumentsMap
			argumentHandler.parseArguments(arguments);
			// Action.start
			CdaRecoveryServiceAction action = new CdaRecoveryServiceAction();
			// instantiate fake gui proxy
			CdaFakeGUIProxy guiPorxy = new CdaFakeGUIProxy();
			// Object to store all sdata
			HashMap sdata = new HashMap();
			sdata.put(CdaSD.GUI_PROXY, guiPorxy);
			// Keys are read through UpdateSfiCmd's arrays, not this class's; the lookup only works
			// while their index 0 matches the "-SF" and "-SFI" names registered here.
			sdata.put(CdaSD.CDA_SF_MTMS, (String) argumentHandler.argumentsMap.get( UpdateSfiCmd.sfMtms[0] ));

			sdata.put(CdaSD.CDA_SFI_MTMS, (String) argumentHandler.argumentsMap.get( UpdateSfiCmd.sfiMtms[0] ));
			// The recovery effectors report through the request and its recovery request manager.
			CdaRequest request = new CdaRequest((String) sdata.get(CdaSD.CDA_SF_MTMS), CdaUtilities.getHmcMtms(), CdaRequest.CDA_RECOVERY_REQUEST, System.currentTimeMillis());
			request.setRequestManager(new CdaRecoveryRequestMgr(request, guiPorxy));
			sdata.put(CdaSD.CDA_REQUEST, request);

			// Starts the recovery action with the proxy and both MTMS values in the map, under
			// CdaSD keys.
			action.start(sdata);

		} catch (Exception e) {
			// Any failure in parsing or the action is printed, then the process exits with a
			// nonzero status.
			e.printStackTrace();
			CdaTrace.exit(TRACE_MASKT, CN, cn, "");
			System.exit(1);
		}
		CdaTrace.exit(TRACE_MASKT, CN, cn, "");
		// Exits with status 0 only when no exception was thrown above.
		System.exit(0);
	}
	

}
