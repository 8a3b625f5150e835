/*
 * Collects the health of storage facility resources from RMC queries into three text reports: not
 * normal, quiesced and fenced. Each report is then wrapped in a Details marked PASSED or FAILED.
 * getResourcesStates walks a fixed list of resource classes built by the constructor and queries
 * each one through queryClass, or through queryServerStatus for servers, then adds FRU status from
 * queryPowerFrusAndStatus. Every query appends aligned rows to shared StringBuffers and sets
 * shared flags, and those flags decide each outcome. The storage facility image query must run
 * before the image-keyed classes, because it fills the SFI_MTMS array those queries iterate.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.Details;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.ResourcesStatesMap;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RetrieveResourcesStates {
	private static final String CALLER_ID = "ECUPMLM";
	private static final String TRACE_MASKT = "EHMCEOCT";
	private static final String TRACE_MASKF = "EHMCEOCF";

	/** Vector and Hashes ************/
	private String storageFacilityMtms;
	/**
	 * Resource classes in query order. getResourcesStates visits them by index, so
	 * IBM.EssStorageFacilityImage must stay ahead of the image-keyed classes (array, rank, segment
	 * pool, CEC DDM, logical volume), whose queries read SFI_MTMS.
	 */
	private Vector classNames;
	/**
	 * Maps each class name to the resource property read as its identifier. queryClass calls
	 * toString on the lookup, so every entry in classNames needs a key here, or the lookup throws
	 * NullPointerException; getResourcesStates catches and traces it.
	 */
	private HashMap classIdentifierNames;
	/**
	 * Maps each class name to the property holding its state value. The same rule as
	 * classIdentifierNames applies: every queried class needs an entry.
	 */
	private HashMap classStateNames;

	/****************************************/
	private String SFI_MTMS[] = null;
	/**
	 * These buffers collect rows across every query of a run. queryClass and queryServerStatus add
	 * a header per class section, while queryPowerFrusAndStatus adds bare rows with no header.
	 */
	private StringBuffer notNormalBuffer = null;
	private StringBuffer quiescedBuffer = null;
	private StringBuffer fencedBuffer = null;
	/**
	 * Results of the last getResourcesStates call. notNormalDetails is also its return value; the
	 * quiesced and fenced results are reachable only through these fields.
	 */
	public Details notNormalDetails = null;
	public Details quiescedDetails = null;
	public Details fencedDetails = null;
	/**
	 * Any of these flags set to true turns the matching Details to FAILED. Like the buffers, they
	 * are created once per instance and never reset, so a second run on the same instance keeps
	 * the earlier rows and flags.
	 */
	boolean bNotNormal = false;
	boolean bFenced = false;
	boolean bQuiesced = false;
	/**
	 * Set by getResourcesStates before each queryClass call. When true, queryClass appends the
	 * queried MTMS in braces to each header it writes.
	 */
	boolean isSFIkey = false;

	/**
	 * Supplies the normal, quiesced and fenced state value per class, plus the per-class tables
	 * that getStateDescription reads.
	 */
	private ResourcesStatesMap resourceStateMap = new ResourcesStatesMap();

	/**
	 * Buffers and class maps are built once here, so the instance is ready for getResourcesStates
	 * without further setup.
	 */
	public RetrieveResourcesStates() {
		notNormalBuffer = new StringBuffer();
		quiescedBuffer = new StringBuffer();
		fencedBuffer = new StringBuffer();
		buildMaps();
	}

	public Details getResourcesStates(String mtmsStr) {
		String scopes[];
		this.storageFacilityMtms = mtmsStr;
		String className;

		// loop through all the class names
		for (int idx = 0; idx < this.classNames.size(); ++idx) {
			// Each class is handled inside its own try block, so a failure in one class never
			// stops the classes after it.
			className = (String) this.classNames.elementAt(idx);
			try {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "updateUnavailableResources(): "
							+ "calling queryClass on " + "###################" + className);
				}
				// scopes are tried in this order until one of them yields a result
				scopes = new String[] { "LC", "DM", "SR" };
				// Every class except the five image-keyed ones is filtered by the facility MTMS
				// given to this call. The server class goes through queryServerStatus, which does
				// its own querying and has no scope fallback.
				if (!className.equalsIgnoreCase("IBM.EssArray") && !className.equalsIgnoreCase("IBM.EssRank")
						&& !className.equalsIgnoreCase("IBM.EssSegmentPool")
						&& !className.equalsIgnoreCase("IBM.EssLogicalVolume")
						&& !className.equalsIgnoreCase("IBM.EssCECDDM")) {
					if (!className.equalsIgnoreCase("IBM.EssServer")) {
						isSFIkey = false;
						// Tries LC, then DM, then SR. queryClass returns false only for an empty
						// LC or DM result. At SR it always returns true, writing a NONE AVAILABLE
						// section when the result is empty.
						for (int x = 0; x < 3; x++) {
							boolean retval = queryClass(this.storageFacilityMtms, className, scopes[x]);
							if (retval) {
								break;
							}
						}

					} else {
						queryServerStatus(storageFacilityMtms);
					}
				} else {
					// these classes are keyed by storage facility image
					isSFIkey = true;
					// SFI_MTMS stays null until the image query finds resources, so with no images
					// the five image-keyed classes add nothing to any buffer. Each image MTMS gets
					// its own LC, DM, SR fallback.
					if (SFI_MTMS != null && SFI_MTMS.length > 0) {
						for (int i = 0; i < SFI_MTMS.length; i++) {
							for (int x = 0; x < 3; x++) {
								boolean retval = queryClass(SFI_MTMS[i], className, scopes[x]);
								if (retval) {
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception ends work on the current class only. Its remaining scopes are
				// skipped and, for image-keyed classes, so are its remaining images; the loop then
				// moves on to the next class.
				Trace.trace(TRACE_MASKF, "RetrieveResourcesStates." + "updateUnavailableResources()"
						+ " Exception caught while querying class " + className);
				Trace.trace(TRACE_MASKF, e);
			}
		}
		// FRU status is gathered after all classes, so FRU rows follow the class sections in each
		// buffer.
		queryPowerFrusAndStatus(this.storageFacilityMtms);

		Trace.trace(TRACE_MASKT, "after queryPowerFrusAndStatus()- bNotNormal=" + bNotNormal);
		Trace.trace(TRACE_MASKT, "after queryPowerFrusAndStatus()- bQuiesced =" + bQuiesced);
		Trace.trace(TRACE_MASKT, "after queryPowerFrusAndStatus()- bFenced   =" + bFenced);

		if (bQuiesced) {
			// A FAILED quiesced or fenced Details carries only the collected rows. A PASSED one
			// carries fixed NONE text instead.
			quiescedDetails = new Details(true, "FAILED", this.quiescedBuffer.toString(), "Quiesced Resources");
		} else {
			quiescedDetails = new Details(true, "PASSED", "Quiesced Resources : NONE", "Quiesced Resources");

		}
		if (bFenced) {
			fencedDetails = new Details(true, "FAILED", this.fencedBuffer.toString(), "Fenced Resources");
		} else {
			fencedDetails = new Details(true, "PASSED", "Fenced resources : NONE ", "Fenced Resources");
		}

		// The not-normal Details carries the buffer text even when PASSED, since that text then
		// holds the All Good and NONE AVAILABLE sections. NONE AVAILABLE never sets bNotNormal, so
		// a class with no resources in any scope still leaves this result PASSED.
		if (bNotNormal) {
			notNormalDetails = new Details(true, "FAILED", this.notNormalBuffer.toString(), "Resources State");
		} else
			notNormalDetails = new Details(true, "PASSED", notNormalBuffer.toString(), "Resources State");

		return this.notNormalDetails;
	}

	/**
	 * Builds the exception's toString followed by one line per stack frame, each line ending in a
	 * newline.
	 */
	private String getStackTraceString(Exception e) {
		String stackTraceString = e.toString() + "\n";
		StackTraceElement stackTraceElements[] = e.getStackTrace();
		for (int i = 0; i < stackTraceElements.length; i++) {
			stackTraceString += stackTraceElements[i].toString() + "\n";
		}
		return stackTraceString;
	}

	/**
	 * Queries one class in one scope and appends a section to the shared buffers. Returns false
	 * only when the LC or DM scope yields nothing, so the caller moves to the next scope;
	 * otherwise returns true. Exceptions raised while reading resources are traced and rethrown to
	 * getResourcesStates.
	 */
	protected boolean queryClass(String mtms, String className, String scope) throws Exception {
		int errorCount = 0, quiescedCount = 0, fencedCount = 0;

		// Rows for this call gather in local buffers first. They move to the shared buffers, under
		// a header, only after the whole result has been read.
		StringBuffer quiescedBuff = new StringBuffer();
		StringBuffer fencedBuff = new StringBuffer();
		StringBuffer notNormalBuff = new StringBuffer();
		String SFIstring = "";

		// isSFIkey comes from the caller, so only image-keyed classes show the MTMS suffix in
		// their headers.
		if (this.isSFIkey) {
			SFIstring = "{" + mtms + "}";

		}
		// Each header puts the class name, with IBM.Ess replaced by a space, in a 28-wide column
		// and the status in a 30-wide column. For example, IBM.EssRank becomes " Rank" followed by
		// 23 spaces.
		String ERROR_HEADER = "\n" + padSpaces(28, className.replaceAll("IBM.Ess", " "))
				+ padSpaces(30, "Not Good") + SFIstring + "\n";

		String NONE_AVAILABLE_HEADER = "\n" + padSpaces(28, className.replaceAll("IBM.Ess", " "))
				+ padSpaces(30, "NONE AVAILABLE") + SFIstring + "\n";

		String ALLGOOD_HEADER = "\n" + padSpaces(28, className.replaceAll("IBM.Ess", " ")) + padSpaces(30, "All Good")
				+ SFIstring + "\n";

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"RetrieverResourcesStates." + "queryClass()" + " beginning for class " + className);
			Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()" + " beginning using MTMS " + mtms);
			Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()" + " beginning using scope " + scope);
		}
		StringBuffer queryBuffer = null;
		if (className.equalsIgnoreCase("IBM.EssArray") || className.equalsIgnoreCase("IBM.EssRank")
				|| className.equalsIgnoreCase("IBM.EssSegmentPool") || className.equalsIgnoreCase("IBM.EssLogicalVolume")
				|| className.equalsIgnoreCase("IBM.EssCECDDM")) {

			queryBuffer = new StringBuffer("storageFacilityImageMTMS");
			queryBuffer.append(" == ");
			queryBuffer.append("'" + mtms + "'");

			// ActivePeerDomain is the same MTMS with each '*' turned into '.', so 'X*Y' adds
			// ActivePeerDomain=='X.Y' to the filter.
			String activePeerDomain = mtms.replace('*', '.');
			queryBuffer.append(" && ActivePeerDomain=='" + activePeerDomain + "'");
		} else {

			queryBuffer = new StringBuffer("storageFacilityMTMS");
			queryBuffer.append(" == ");
			queryBuffer.append("'" + mtms + "'");
		}
		String storageFacilityMtmsQuery = new String(queryBuffer);
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"RetrieverResourcesStates." + "queryClass()" + ": query = " + storageFacilityMtmsQuery);
		}

		new RMCResourceServiceImpl();
		// Both lookups rely on the class having entries in the two maps built by buildMaps.
		String identifierName = this.classIdentifierNames.get(className).toString();
		String stateName = this.classStateNames.get(className).toString();
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"RetrieverResourcesStates." + "queryClass()" + ": identifierName = " + identifierName);
			Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()" + ": stateName = " + stateName);
		}
		Collection queryResult;
		// special handing for SFI, Vector object is expected
		if (className.equalsIgnoreCase("IBM.EssStorageFacilityImage")) {

			// For the image class the identifier and state names are passed as single-element
			// Vectors. This uses a different findResource overload from the boolean form used for
			// every other class.
			Vector identfierV = new Vector();
			Vector stateV = new Vector();
			identfierV.add(identifierName);
			stateV.add(stateName);
			queryResult = RMCJavaHelper.findResource(className, storageFacilityMtmsQuery, identfierV, stateV, scope);

		} else if (className.equalsIgnoreCase("IBM.EssCECDDM") || className.equalsIgnoreCase("IBM.EssNVC")) {
			// IBM.EssCECDDM and IBM.EssNVC pass false as the second boolean, where all other
			// classes pass true.
			queryResult = RMCJavaHelper.findResource(className, storageFacilityMtmsQuery, true, false, scope);
		} else
			queryResult = RMCJavaHelper.findResource(className, storageFacilityMtmsQuery, true, true, scope);

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()" + ": done calling findResource()");
		}

		// block of code to log case of NONE_AVAILABLE resources, only for the last scope
		if (scope.equalsIgnoreCase("SR") && (queryResult == null || queryResult.isEmpty())) {

			// Only the SR scope records emptiness. The row shows NONE in both the value and state
			// columns, no flag is set, and returning true stops the scope loop.
			notNormalBuffer.append(NONE_AVAILABLE_HEADER);

			notNormalBuffer
					.append(padSpaces(28, identifierName) + padSpaces(30, "NONE") + "NONE " + "" + "\n");
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()"
						+ ": queryResult is EMPTY!!! Done writing ERROR to file");
			}
			return true;
		}

		// row is empty, look at next SCOPE
		if (scope.equalsIgnoreCase("LC") && (queryResult == null || queryResult.isEmpty())) {
			return false;
		}

		// row is empty, look at next SCOPE
		if (scope.equalsIgnoreCase("DM") && (queryResult == null || queryResult.isEmpty())) {
			return false;
		}
		Iterator queryResultIterator = queryResult.iterator();
		if (className.equalsIgnoreCase("IBM.EssStorageFacilityImage")) {
			// SFI_MTMS is replaced on every image query and sized to the result, so each resource
			// fills one slot through sfiCounter.
			this.SFI_MTMS = new String[queryResult.size()];
		}
		String stateStr;
		// showDetails and detailBuff hold HA ports and arrays in the special states checked below.
		// Those rows are shown after the section but are never counted as errors.
		boolean showDetails = false;
		StringBuffer detailBuff = new StringBuffer();
		try {
			int sfiCounter = 0;

			// iterate through the resources
			while (queryResultIterator.hasNext()) {
				// b marks the current resource as a detail row rather than a not-normal row.
				boolean b = false;
				RMCResourceServiceDataBean beanObject = (RMCResourceServiceDataBean) queryResultIterator.next();
				// this is an identifier for the resource
				CtDataType ctObject = (CtDataType) beanObject.getProperty(identifierName);
				String identifierValue;

				// get the identifier
				if ((identifierName.equalsIgnoreCase("array")) || (identifierName.equalsIgnoreCase("rank"))
						|| (identifierName.equalsIgnoreCase("segmentPool"))) {
					// Array, rank and segment pool identifiers are read as 32-bit integers; every
					// other identifier is read as a string.
					identifierValue = String.valueOf(((CtInt32) ctObject).getData());

					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "RetrieveResourcesStates." + "queryClass()"
								+ " done processing ARRAY/RANK/SEGMENTPOOL " + "identifierValue = " + identifierValue);
					}
				} else {
					if (identifierName.equals("lparName")) {
						Trace.trace(TRACE_MASKF, "RetrieveResourcesStates.queryClass() :" + "Querying : lparName");
						String fullLparName = ((CtString) ctObject).getData();
						Trace.trace(TRACE_MASKF,
								"RetrieveResourcesStates.queryClass(): lparName=" + fullLparName);
						// A server name longer than three characters is cut to its last two, so a
						// ten-character name keeps the characters at indexes 8 and 9. Shorter
						// names and null are kept whole.
						if (fullLparName != null && fullLparName.length() > 3) {
							identifierValue = fullLparName.substring(fullLparName.length() - 2);
						} else {
							identifierValue = fullLparName;
						}
					} else {
						identifierValue = ((CtString) ctObject).getData();
					}
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "RetrieveResourcesStates." + "queryClass()"
								+ " done processing " + "identifierValue = " + identifierValue);
					}
				}

				if (className.equalsIgnoreCase("IBM.EssStorageFacilityImage")) {
					// The image class's identifier is storageFacilityImageMTMS, so this collects
					// the image MTMS values that the image-keyed queries later iterate.
					this.SFI_MTMS[sfiCounter] = identifierValue;
					sfiCounter++;
				}

				CtDataType ctState = (CtDataType) beanObject.getProperty(stateName);
				int stateValue;

				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()" + ": ctState.getType() = "
							+ ctState.getType() + " ** " + 3);
				}
				// powerRunState is read as CtUint32 and narrowed with intValue; the other state
				// properties are read as CtInt32.
				if (stateName.equalsIgnoreCase("powerRunState")) {
					CtUint32 ctUint32 = (CtUint32) (Object) ctState;
					stateValue = ctUint32.getData().intValue();
					if (Trace.LEVEL >= 1) {
						Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()"
								+ ": done processing powerRunState stateValue = " + stateValue);
					}
				} else if (className.equalsIgnoreCase("IBM.EssHAPort")) {
					stateValue = ((CtInt32) ctState).getData();
					String logicalName = ((CtString) (beanObject.getProperty("logicalName"))).getData();

					int topologyULP = ((CtInt32) (beanObject.getProperty("topologyULP"))).getData();

					// An HA port whose logicalName starts with cpssfc, whose state is 1 and whose
					// topologyULP is 0 is given state 15, which the normal-state check below
					// handles separately. Any other combination keeps the value as read.
					if (logicalName.startsWith("cpssfc") && stateValue == 1) {
						if (topologyULP == 0) {
							stateValue = 15;
						}
					}
				} else {
					stateValue = ((CtInt32) ctState).getData();
					if (Trace.LEVEL >= 1) {
						Trace.trace(TRACE_MASKT, "RetrieverResourcesStates." + "queryClass()"
								+ ": done processing stateValue = " + stateValue);
					}
				}

				// compare the state with the normal state.
				// if they are the same then there are no errors so go to the next object
				String normalStateValueStr = (String) resourceStateMap.NormalStates.get(className);
				// HA ports in state 15 and arrays in state 1 become detail rows and set
				// showDetails. Other states equal to the class's normal value are skipped. If a
				// class has no normal value, nothing is skipped, and those two special states also
				// take the not-normal path.
				if (className.equalsIgnoreCase("IBM.EssHAPort") && normalStateValueStr != null
						&& (normalStateValueStr.equals(stateValue + "") || stateValue == 15)) {
					if (stateValue == 15) {
						showDetails = true;
						b = true;
					} else
						continue;
				} else if (className.equalsIgnoreCase("IBM.EssArray") && normalStateValueStr != null
						&& (normalStateValueStr.equals(stateValue + "") || stateValue == 1)) {
					if (stateValue == 1) {
						showDetails = true;
						b = true;
					} else
						continue;
				} else if (normalStateValueStr != null && normalStateValueStr.equals(stateValue + "")) {
					continue;
				}

				// get the correct stateStr from the Hash
				stateStr = getStateDescription(className, stateValue + "");
				// if stateStr is null then set it to unknown
				if (stateStr == null) {
					stateStr = "UNKNOWN";
				}

				padSpaces(34, className);
				String identifierNameStr = padSpaces(28, identifierName);
				String identifierValueStr = padSpaces(30, identifierValue);
				// The state field reads name=value(description); for example, state=2(UNKNOWN)
				// when the class's table has no entry for 2.
				String stateInfo = stateName + "=" + stateValue + "(" + stateStr + ")";

				// Detail rows skip all counting and flags, so only rows taking this branch can
				// fail any report.
				if (!b) {
					// a not-normal resource is always logged to the not-normal buffer,
					// even if it is also quiesced or fenced
					notNormalBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
					errorCount++;
					bNotNormal = true;

					// check against quiesced and fenced states
					String quiescedStateStr = (String) resourceStateMap.QuiescedStates.get(className);
					String fencedStateStr = (String) resourceStateMap.FencedStates.get(className);

					// Quiesced is checked first, so a value listed for a class as both quiesced
					// and fenced counts only as quiesced. Each class has at most one quiesced and
					// one fenced value to compare.
					if (quiescedStateStr != null && quiescedStateStr.equals(stateValue + "")) {
						quiescedBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
						quiescedCount++;
						bQuiesced = true;
					} else if (fencedStateStr != null && fencedStateStr.equals(stateValue + "")) {
						fencedBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
						fencedCount++;
						bFenced = true;
					}
				} else {
					detailBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
				}

			} // while(queryResult.hasNext())

			// Every query that reads resources adds one not-normal section: Not Good with its
			// rows, or All Good. Detail rows follow in either case when showDetails is set.
			if (errorCount > 0) {
				notNormalBuffer.append(ERROR_HEADER + notNormalBuff.toString());
				if (showDetails) {
					notNormalBuffer.append("\n" + detailBuff.toString());
				}
			} else {
				notNormalBuffer.append(ALLGOOD_HEADER);
				if (showDetails) {
					notNormalBuffer.append("\n" + detailBuff.toString());
				}
			}

			// Fenced and quiesced sections appear only for classes with matching rows, under the
			// same Not Good header.
			if (fencedCount > 0) {
				fencedBuffer.append(ERROR_HEADER + fencedBuff.toString());
			}
			if (quiescedCount > 0) {
				quiescedBuffer.append(ERROR_HEADER + quiescedBuff.toString());
			}

			return true;

		} // try
		catch (Exception e) {
			Trace.trace(TRACE_MASKF, "RetrieverResourcesStates." + "queryClass()"
					+ " other exception caught while writing to file");
			throw e;
		}
	}

	// look up the description of a state value for the given class
	protected String getStateDescription(String className, String stateValue) {
		String retString = null;

		// Returns null for a null argument, for any class not listed below, or for a value missing
		// from that class's table; callers turn null into UNKNOWN. Class names are matched exactly
		// with equals, unlike the case-insensitive checks in queryClass.
		if (className == null || stateValue == null) {
			return null;
		}

		Object temp = null;
		if (className.equals("IBM.EssStorageFacility")) {
			temp = resourceStateMap.StorageFacility.get(stateValue);
		} else if (className.equals("IBM.EssStorageFacilityImage")) {
			temp = resourceStateMap.StorageFacilityImage.get(stateValue);
		} else if (className.equals("IBM.EssServer")) {
			temp = resourceStateMap.Server.get(stateValue);
		} else if (className.equals("IBM.EssStorageFacilitySystem")) {
			temp = resourceStateMap.StorageFacilitySystem.get(stateValue);
		} else if (className.equals("IBM.EssArray")) {
			temp = resourceStateMap.EssArray.get(stateValue);
		} else if (className.equals("IBM.EssRank")) {
			temp = resourceStateMap.EssRank.get(stateValue);
		} else if (className.equals("IBM.EssSegmentPool")) {
			temp = resourceStateMap.EssSegmentPool.get(stateValue);
		} else if (className.equals("IBM.EssCECDDM")) {
			temp = resourceStateMap.EssCecDDM.get(stateValue);
		} else if (className.equals("IBM.EssDA")) {
			temp = resourceStateMap.EssDA.get(stateValue);
		} else if (className.equals("IBM.EssFCIC")) {
			temp = resourceStateMap.EssFCIC.get(stateValue);
		} else if (className.equals("IBM.EssHA")) {
			temp = resourceStateMap.EssHA.get(stateValue);
		} else if (className.equals("IBM.EssHAPort")) {
			temp = resourceStateMap.EssHAPort.get(stateValue);
		} else if (className.equals("IBM.EssLogicalVolume")) {
			temp = resourceStateMap.EssLogicalVolume.get(stateValue);
		} else if (className.equals("IBM.EssDDM")) {
			temp = resourceStateMap.EssDDM.get(stateValue);
		}

		if (temp != null) {
			retString = (String) temp;

		} else {
			retString = null;
		}

		return retString;
	}

	/**
	 * Pads value with trailing spaces up to length and never truncates. padSpaces(6, "abc") gives
	 * "abc" plus three spaces, a value of six or more characters comes back unchanged, and null
	 * gives length spaces.
	 */
	protected String padSpaces(int length, String value) {
		StringBuffer retString = null;
		int currentLength = 0;
		// check if value is null if so then have it equal to blank
		if (value != null) {
			retString = new StringBuffer(value);
			currentLength = value.length();
		} else {
			retString = new StringBuffer();
		}

		for (int idx = currentLength; idx < length; ++idx) {
			retString.append(' ');
		}

		return retString.toString();
	}

	/**
	 * Adds a row to the shared buffers, with no section header, for each FRU whose status is not
	 * Available. It takes enclosures from the first map of getRackEnclosure, resolves each to an
	 * enclosure MTMS, and reads location codes and functional names from the first map of
	 * queryRackFrus. It then asks getFruStatus for their statuses. Always returns null. Any
	 * exception is traced and swallowed, and rows already appended stay.
	 */
	public String queryPowerFrusAndStatus(String mtms) {
		Map[] rackEnclosureMap = null;
		SfUtilityManagerAttributes SfUtilityManagerAttributes_ = null;
		try {
			SfUtilityManagerAttributes_ = new SfUtilityManagerAttributes();
			rackEnclosureMap = SfUtilityManagerAttributes_.getRackEnclosure(mtms);
			if (rackEnclosureMap != null) {
				HashMap enclosureMtms = (HashMap) rackEnclosureMap[0];
				if (enclosureMtms != null) {
					int enclosureCount = enclosureMtms.size();
					if (enclosureCount != 0) {
						String[] enclosureList = new String[enclosureCount];
						// Only the enclosure map's keys are used, and their keySet order sets the
						// order in which enclosures are visited.
						Object[] enclosureListKeys = enclosureMtms.keySet().toArray();
						for (int i = 0; i < enclosureCount; i++) {
							enclosureList[i] = enclosureListKeys[i].toString();

						}
						SfUtilityManagerFru SfUtilityManagerFru_ = new SfUtilityManagerFru();
						String[] enclosureMtmsList = new String[enclosureCount];
						for (int j = 0; j < enclosureCount; j++) {
							enclosureMtmsList[j] = SfUtilityManagerFru_.getRackEnclosureMTMS(enclosureList[j]);
							HashMap[] rackFrusMap = SfUtilityManagerFru_.queryRackFrus(enclosureMtmsList[j]);
							if (rackFrusMap != null) {
								HashMap map = rackFrusMap[0];
								Trace.trace(TRACE_MASKT, "Map is : " + map);

								if (map != null) {
									int frusmethodcheck = map.size();
									if (frusmethodcheck != 0) {
										// locationcode and fruFunctionalName are parallel arrays
										// filled in the same key order, so index n names the same
										// FRU in both.
										String[] locationcode = new String[frusmethodcheck];
										String[] fruFunctionalName = new String[frusmethodcheck];
										Object[] attributeKeys = map.keySet().toArray();
										for (int n = 0; n < frusmethodcheck; n++) {
											locationcode[n] = attributeKeys[n].toString();
											fruFunctionalName[n] = (String) map.get(attributeKeys[n].toString());

											Trace.trace(TRACE_MASKT, "ActivateDeactivateManager" + "location" + "code"
													+ n + "=" + locationcode[n]);
										}

										SfUtilityManagerActions SfUtilityManagerActions_ = new SfUtilityManagerActions(
												null);
										String returncode = null;
										// Statuses are matched to location codes by index, so the
										// code relies on getFruStatus returning them in the order
										// the codes were passed.
										String[] fruStatusArray = SfUtilityManagerActions_.getFruStatus(mtms,
												locationcode);
										if (fruStatusArray != null && fruStatusArray.length > 0) {
											for (int status = 0; status < fruStatusArray.length; status++) {
												returncode = fruStatusArray[status];
												Trace.trace(TRACE_MASKT, "getFruStatus returns rc=" + returncode
														+ " for " + locationcode[status]);
												// Comparisons ignore case. Service Mode goes to
												// quiesced, fenced goes to fenced and unavailable
												// goes to not-normal, each setting its own flag.
												if (!returncode.equalsIgnoreCase("Available")) {
													// FRU rows use a 34-wide functional-name column, the
													// literal locationCode in a 28-wide column and the
													// code itself in a 30-wide column, followed by the
													// status.
													String nls_result1 = padSpaces(34, fruFunctionalName[status]);
													String nls_result2 = padSpaces(28, "locationCode");
													String nls_result3 = padSpaces(30, locationcode[status]);
													if (returncode.equalsIgnoreCase("Service Mode")) {
														Trace.trace(TRACE_MASKT, "found quiesced "
																+ fruFunctionalName[status] + " "
																+ locationcode[status]);
														quiescedBuffer.append(nls_result1 + nls_result2
																+ nls_result3 + returncode + "\n");
														bQuiesced = true;
													} else if (returncode.equalsIgnoreCase("fenced")) {
														Trace.trace(TRACE_MASKT, "found fenced "
																+ fruFunctionalName[status] + " "
																+ locationcode[status]);
														fencedBuffer.append(nls_result1 + nls_result2
																+ nls_result3 + returncode + "\n");
														bFenced = true;
													} else if (returncode.equalsIgnoreCase("unavailable")) {
														Trace.trace(TRACE_MASKT, "found abnormal "
																+ fruFunctionalName[status] + " "
																+ locationcode[status]);
														notNormalBuffer.append(nls_result1 + nls_result2
																+ nls_result3 + returncode + "\n");
														bNotNormal = true;
													} else {
														// Any other status is still written to the
														// not-normal buffer but sets no flag. On its own,
														// such a row leaves the not-normal Details PASSED.
														Trace.trace(TRACE_MASKT, "never happen "
																+ fruFunctionalName[status] + " "
																+ locationcode[status]);
														notNormalBuffer.append(nls_result1 + nls_result2
																+ nls_result3 + returncode + "\n");
													}
												}
											}
										}
									}

								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			String exceptionStr = CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKT, "Exception retrieving Rack and Rackfrus " + exceptionStr);
		}
		return null;
	}

	/**
	 * Constructs the maps.
	 */
	private void buildMaps() {
		classNames = new Vector();
		classIdentifierNames = new HashMap();
		classStateNames = new HashMap();

		classNames.add("IBM.EssStorageFacility");
		classNames.add("IBM.EssStorageFacilityImage");
		classNames.add("IBM.EssServer");
		classNames.add("IBM.EssStorageFacilitySystem");
		classNames.add("IBM.EssArray");
		classNames.add("IBM.EssRank");
		classNames.add("IBM.EssSegmentPool");

		classNames.add("IBM.EssCECDDM");
		classNames.add("IBM.EssDA");

		classNames.add("IBM.EssFCIC");
		classNames.add("IBM.EssHA");
		classNames.add("IBM.EssHAPort");

		classNames.add("IBM.EssLogicalVolume");
		classNames.add("IBM.EssDDM");

		// hash map keyed by the classname, associated with identifier name
		this.classIdentifierNames.put("IBM.EssStorageFacility", "storageFacilityMTMS");

		this.classIdentifierNames.put("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS");

		this.classIdentifierNames.put("IBM.EssServer", "lparName");
		this.classIdentifierNames.put("IBM.EssStorageFacilitySystem", "managedSystemMTMS");

		this.classIdentifierNames.put("IBM.EssCECDDM", "locationCode");
		// IODrawer, RPC, PPS, battery, fan sense and fan tray have entries in both maps but are
		// absent from classNames, so getResourcesStates never queries them.
		this.classIdentifierNames.put("IBM.EssIODrawer", "ioDrawerMTMS");
		this.classIdentifierNames.put("IBM.EssHA", "locationCode");
		this.classIdentifierNames.put("IBM.EssHAPort", "locationCode");
		this.classIdentifierNames.put("IBM.EssDA", "locationCode");
		this.classIdentifierNames.put("IBM.EssFCIC", "locationCode");
		this.classIdentifierNames.put("IBM.EssStorageEnclosureBackplane", "locationCode");
		this.classIdentifierNames.put("IBM.EssDDM", "locationCode");

		this.classIdentifierNames.put("IBM.EssRPC", "rackEnclosureMTMS");
		this.classIdentifierNames.put("IBM.EssPPS", "serialNumber");
		this.classIdentifierNames.put("IBM.EssBattery", "serialNumber");
		this.classIdentifierNames.put("IBM.EssFanSense", "serialNumber");
		this.classIdentifierNames.put("IBM.EssFanTray", "partNumber");

		this.classIdentifierNames.put("IBM.EssArray", "array");
		this.classIdentifierNames.put("IBM.EssRank", "rank");
		this.classIdentifierNames.put("IBM.EssSegmentPool", "segmentPool");
		this.classIdentifierNames.put("IBM.EssLogicalVolume", "logicalVolumeNumber");

		// hash map keyed by the classname, associated with state name
		this.classStateNames.put("IBM.EssStorageFacility", "powerState");
		this.classStateNames.put("IBM.EssStorageFacilityImage", "state");
		this.classStateNames.put("IBM.EssServer", "state");
		this.classStateNames.put("IBM.EssStorageFacilitySystem", "powerRunState");
		this.classStateNames.put("IBM.EssCECDDM", "state");
		this.classStateNames.put("IBM.EssIODrawer", "processorComplex");
		this.classStateNames.put("IBM.EssHA", "state");
		this.classStateNames.put("IBM.EssHAPort", "state");
		this.classStateNames.put("IBM.EssDA", "state");
		this.classStateNames.put("IBM.EssFCIC", "state");
		this.classStateNames.put("IBM.EssStorageEnclosureBackplane", "state");
		this.classStateNames.put("IBM.EssDDM", "state");

		this.classStateNames.put("IBM.EssRPC", "???");
		this.classStateNames.put("IBM.EssPPS", "???");
		this.classStateNames.put("IBM.EssBattery", "???");
		this.classStateNames.put("IBM.EssFanSense", "???");
		this.classStateNames.put("IBM.EssFanTray", "???");

		this.classStateNames.put("IBM.EssArray", "status");
		this.classStateNames.put("IBM.EssRank", "dataState");
		this.classStateNames.put("IBM.EssSegmentPool", "status");
		this.classStateNames.put("IBM.EssLogicalVolume", "dataState");

	} // End OF Build

	/**
	 * Builds the Server section. For each partition of the facility it derives an LPAR name and
	 * state, compares that state with the server class's normal value, and writes rows and flags
	 * as queryClass does, without the detail states or scope fallback. Exceptions are traced and
	 * swallowed.
	 */
	public void queryServerStatus(String storageFacilityMtms) {
		Trace.trace(TRACE_MASKT, "->RetrieveResourcesStates.queryServerStatus()");
		String className = "IBM.EssServer";

		int errorCount = 0, quiescedCount = 0, fencedCount = 0;

		StringBuffer quiescedBuff = new StringBuffer();
		StringBuffer fencedBuff = new StringBuffer();
		StringBuffer notNormalBuff = new StringBuffer();

		// Server headers never carry the braced MTMS suffix.
		String ERROR_HEADER = "\n" + padSpaces(28, "Server") + padSpaces(30, "Not Good") + "\n";

		String ALLGOOD_HEADER = "\n" + padSpaces(28, "Server") + padSpaces(30, "All Good") + "\n";
		try {

			// -----------------------QUERY SERVER DATA----------------------------
			Collection queryResult = RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition",
					"storageFacilityMTMS == '" + storageFacilityMtms + "'", true, false, "SR");
			// A null or empty partition result becomes an empty Vector, so the loop is skipped and
			// the section reads All Good.
			if (null == queryResult || 0 == queryResult.size()) {
				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():"
						+ "query returend 0 resources");
				queryResult = new Vector();
			} else {
				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():"
						+ "query returend" + queryResult.size() + " resources");
			}

			RMCResourceServiceDataBean beanObject = null;
			CtDataType ctObject = null;
			// get all attributes
			for (final Iterator iter = queryResult.iterator(); iter.hasNext();) {
				beanObject = (RMCResourceServiceDataBean) iter.next();

				ctObject = (CtDataType) beanObject.getProperty("managedSystemMTMS");
				String utility_mtm = ((CtString) ctObject).getData();

				ctObject = (CtDataType) beanObject.getProperty("lparId");
				String lpId = ((CtString) ctObject).getData();

				// The LPAR name comes from queryLparName for the partition's lparId and managed
				// system MTMS. It is stored back on the manager, together with a serverId, before
				// getAllStatusInfo runs.
				QRServerManager qm = new QRServerManager(false, storageFacilityMtms, utility_mtm, lpId);
				String name = qm.queryLparName(lpId, storageFacilityMtms, utility_mtm);
				qm.lparName_ = name;
				int len = name.length();
				// serverId comes from the second-to-last character of the name: "0" there gives
				// "0", and anything else gives "1". A name ending 01 gives 0 and one ending 11
				// gives 1. A name shorter than two characters makes substring throw, which the
				// outer catch traces.
				String sub = name.substring(len - 2, len - 1);

				if (sub.equals("0")) {
					qm.serverId_ = "0";
				} else {
					qm.serverId_ = "1";
				}

				// statusMap must hold an Integer under lparState. Unboxing a missing value throws
				// NullPointerException, which ends the method through the catch.
				HashMap statusMap = qm.getAllStatusInfo(false);
				String lparName = name;

				String lparNameQuery = "lparName == '" + lparName + "'";

				// start to query lpar by lparName
				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():" + "Querying lpar:"
						+ lparName);
				// The RMC state comes from the first IBM.EssServer resource with this name in the
				// DM scope, and the cast assumes findResource returns a Vector. With no match,
				// resourceState stays -1.
				Vector rsvec = (Vector) RMCJavaHelper.findResource("IBM.EssServer", lparNameQuery, true, true, "DM");

				// -----------------------try to get lpar state------------------
				int resourceState = -1;
				RMCResourceServiceDataBean beanObject2;
				CtDataType ctObject2;

				if (rsvec != null && rsvec.size() > 0) {
					beanObject2 = (RMCResourceServiceDataBean) rsvec.elementAt(0);
					ctObject2 = (CtDataType) beanObject2.getProperty("state");
					resourceState = ((CtInt32) ctObject2).getData();
				}

				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():" + "Resource state ="
						+ resourceState);
				int rscActionState = (Integer) statusMap.get("lparState");
				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():"
						+ "RsrcAction state =" + rscActionState);

				// the action state is preferred when it is in the range 0..4
				int stateValue;
				// An action state from 0 to 4 wins over the RMC state; otherwise the RMC state is
				// used. For example, action 7 with RMC state 2 gives 2, and action 7 with no RMC
				// match gives -1.
				if ((rscActionState == 0 || rscActionState == 1 || rscActionState == 2 || rscActionState == 3 || rscActionState == 4)) {

					if (rscActionState == resourceState) {

						Trace.trace(TRACE_MASKT,
								"<->RetrieveResourcesStates.queryServerStatus():" + "both values equal");
					}
					stateValue = rscActionState;
				} else {
					stateValue = resourceState;
				}

				Trace.trace(TRACE_MASKT, "<->RetrieveResourcesStates.queryServerStatus():" + "Resource state value="
						+ resourceState + ", resoureceAction state value=" + rscActionState);
				// compare the state with the normal state.
				// if they are the same then there are no errors so go to the next object
				String normalStateValueStr = (String) resourceStateMap.NormalStates.get(className);
				// There is no detail path here, unlike in queryClass, and if the server class has
				// no normal value every server is reported.
				if (normalStateValueStr != null && normalStateValueStr.equals(stateValue + "")) {
					continue;
				}
				String stateStr = getStateDescription(className, stateValue + "");
				// if stateStr is null then set it to unknown
				if (stateStr == null) {
					stateStr = "UNKNOWN";
				}

				padSpaces(34, className);
				String identifierNameStr = padSpaces(28, "lparName");
				String identifierValueStr = padSpaces(30, name);
				String stateInfo = "state=" + stateValue + "(" + stateStr + ")";

				// a not-normal server is always logged to the not-normal buffer,
				// even if it is also quiesced or fenced
				notNormalBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
				errorCount++;
				bNotNormal = true;

				// check against quiesced and fenced states
				String quiescedStateStr = (String) resourceStateMap.QuiescedStates.get(className);
				String fencedStateStr = (String) resourceStateMap.FencedStates.get(className);

				if (quiescedStateStr != null && quiescedStateStr.equals(stateValue + "")) {
					quiescedBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
					quiescedCount++;
					bQuiesced = true;
				} else if (fencedStateStr != null && fencedStateStr.equals(stateValue + "")) {
					fencedBuff.append(identifierNameStr + identifierValueStr + stateInfo + "\n");
					fencedCount++;
					bFenced = true;
				}
			}

			// Rows reach the shared buffers only here, after the loop. An exception partway
			// through therefore drops this call's rows for every server, although flags already
			// set stay set.
			if (errorCount > 0) {
				notNormalBuffer.append(ERROR_HEADER + notNormalBuff.toString());
			} else {
				notNormalBuffer.append(ALLGOOD_HEADER);
			}
			if (fencedCount > 0) {
				fencedBuffer.append(ERROR_HEADER + fencedBuff.toString());
			}
			if (quiescedCount > 0) {
				quiescedBuffer.append(ERROR_HEADER + quiescedBuff.toString());
			}

			Trace.trace(TRACE_MASKT, "<-RetrieveResourcesStates.queryServerStatus()");
			return;
		} catch (Exception e) {
			String exceptionStr = CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKT, "!<-RetrieveResourcesStates.queryServerStatus():EXCEPTION:" + exceptionStr);
		}
	}

}
