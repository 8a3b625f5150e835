/*
 * Builds maps of field-replaceable units keyed by location code, with values that describe or
 * label each unit, for callers that display or filter them. Most lookups build an RMC search
 * expression and pass it to getLocationAndName, which queries IBM.EssService resources and maps
 * each associatedLocationCode to a fixed description. getXmlFrus reads a FRU table through
 * FruTableParser instead. The filterFrus, queryRackFrus and getRackEnclosureMTMS methods go
 * through QueryRMC for power FRUs and rack MTMS values. The two static flags are shared by every
 * instance and decide the path: flag value 1 returns canned data, and service type 0 or 2 selects
 * RMC over the table.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.FruTableParser;
import com.ibm.esshmc.sfw.service.MmFruTableEntry;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SfUtilityManagerFru {

	private static final String TRACE_MASKT = "ESFWSFUT";
	private static final String TRACE_MASKF = "ESFWSFUF";
	private static final String TRACE_MASKD = "ESFWSFUD";

	/**
	 * When set to 1, every lookup that checks it returns getDummyDataForSf instead of querying
	 * anything.
	 */
	private static int _dummyFlag = 0;
	/**
	 * Static, so a value set by any constructor applies to all instances; 0 or 2 selects the RMC
	 * queries in the get*Fru methods.
	 */
	private static int _service_type = 0;

	/**
	 * Prints location => description pairs from getXmlFrus for the table type given as the first
	 * argument; it fails with an index exception if no argument is passed, and it always exits
	 * with status 0.
	 */
	public static void main(String[] args) {
		SfUtilityManagerFru test = new SfUtilityManagerFru(1);
		Map[] frus = null;
		frus = test.getXmlFrus(args[0]);
		if (frus == null || frus[0] == null) {
			System.out.println("Threre is no FRU.");
			System.exit(0);
		}
		Object[] l = frus[0].keySet().toArray();
		if (l == null) {
			System.out.println("Threre is no FRU.");
			System.exit(0);
		}
		for (int i = 0; i < l.length; i++) {
			System.out.println(l[i] + " => " + frus[0].get(l[i]));
		}
		System.exit(0);
	}

	public SfUtilityManagerFru() {
		_service_type = 0;
	}

	public SfUtilityManagerFru(int service_type) {

		_service_type = 0;
	}

	/**
	 * Returns two maps keyed by location code: index 0 holds the description and index 1 holds the
	 * id. A repeated location code keeps the last entry's values. The result is null when the
	 * table is null or empty, or when any exception occurs.
	 */
	public Map[] getXmlFrus(String type) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {
			HashMap[] resultMap = new HashMap[2];
			resultMap[0] = new HashMap();
			resultMap[1] = new HashMap();

			FruTableParser fruParser = new FruTableParser();
			MmFruTableEntry[] fruTable = null;
			fruTable = fruParser.getFruTableEntries(type);

			if (fruTable == null || fruTable.length == 0)
				return null;
			for (int i = 0; i < fruTable.length; i++) {
				String l = fruTable[i].getLocationCode();
				String d = fruTable[i].getDesc();
				String c = fruTable[i].getId();
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "fru location: " + l);
					Trace.trace(TRACE_MASKT, "fru description: " + d);
					Trace.trace(TRACE_MASKT, "fru ccin: " + c);
				}
				resultMap[0].put(l, d);
				resultMap[1].put(l, c);
			}
			return resultMap;
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * The LIKE pattern matches location codes that start with loc followed by a dash, so "U1"
	 * matches "U1-P1" but not "U10-P1". Every match is labelled "CEC FRU".
	 */
	public Map[] getCecFru(String loc) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {
			// service types 0 and 2 look the FRUs up in the RMC service resources
			if (_service_type == 0
					|| _service_type == 2) {
				String criteria = "associatedLocationCode like \"" + loc
						+ "-%\"";
				return getLocationAndName(criteria, "CEC FRU");
			} else {
				return getXmlFrus(loc);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Same prefix search as getCecFru, but every match is labelled "Rack Enclosure FRU".
	 */
	public Map[] getRackFru(String loc) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {

			if (_service_type == 0
					|| _service_type == 2) {
				String criteria = "associatedLocationCode like \"" + loc
						+ "-%\"";
				return getLocationAndName(criteria, "Rack Enclosure FRU");
			} else {
				return getXmlFrus(loc);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Same prefix search as getCecFru, but every match is labelled "SCSI Enclosure FRU".
	 */
	public Map[] getPearlFru(String loc) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {

			if (_service_type == 0
					|| _service_type == 2) {
				String criteria = "associatedLocationCode like \"" + loc
						+ "-%\"";
				return getLocationAndName(criteria, "SCSI Enclosure FRU");
			} else {
				return getXmlFrus(loc);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Same prefix search as getCecFru on fruLoc, but every match is labelled "Storage Enclosure
	 * FRU".
	 */
	public Map[] getStorageFru(String fruLoc) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {

			if (_service_type == 0
					|| _service_type == 2) {
				String criteria = "associatedLocationCode like \"" + fruLoc
						+ "-%\"";
				return getLocationAndName(criteria, "Storage Enclosure FRU");
			} else {
				return getXmlFrus(fruLoc);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Limits the prefix search to IBM.EssHA when adapter is 0, and otherwise to IBM.EssDA. On the
	 * table path only type is passed on.
	 */
	public Map[] getIoFru(String type, String fruLoc, int adapter, int width) {
		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {
			if (_service_type == 0
					|| _service_type == 2) {
				Trace.trace(TRACE_MASKT,
						"<-> SfUtilityManagerFru.getIoFru():serviceType="
								+ _service_type);
				String criteria;
				// adapter 0 means host adapters, anything else device adapters
				if (adapter == 0) {
					criteria = "associatedLocationCode like \"" + fruLoc
							+ "-%\"" + " && associatedResourceClass='IBM.EssHA'";
					// Every host adapter first gets the ESCON label; the loop below overwrites
					// that label for adapters that attr reports as fibre.
					Map[] a = getLocationAndName(criteria,
							"ESCON Host Adapter");
					if (a != null && a[0] != null) {
						SfUtilityManagerAttributes attr = new SfUtilityManagerAttributes();

						HashMap map = (HashMap) a[0];
						Trace
								.trace(
										TRACE_MASKT,
										"<-> SfUtilityManagerFru.getIoFru():map is="
												+ map.toString());
						// The key array is a snapshot, and put only replaces values of existing
						// keys, so updating a[0] inside this loop is fine.
						Object[] l = map.keySet().toArray();
						for (int i = 0; i < l.length; i++) {
							String loc = (String) l[i];
							String[] locs = new String[1];
							locs[0] = loc;
							// The CCIN is looked up before the fibre checks because both fibre
							// branches need it to choose the label.
							String[] retrievedCCINs = attr.getCCIN(locs);
							if (attr.isFiber(loc)) {
								if (retrievedCCINs != null && retrievedCCINs.length>0&& retrievedCCINs[0] != null) {
									// A CCIN containing "L" gives the LW label and any other CCIN
									// gives SW; isFiber selects the 2Gb text and isYukonFiber the
									// 4Gb text. If the CCIN is missing, the ESCON label stays.
									if (retrievedCCINs[0].indexOf("L") > -1) {
										a[0].put(loc,
												"Fibre Channel Host Adapter LW 2Gb");
									} else {
										a[0].put(loc,
												"Fibre Channel Host Adapter SW 2Gb");
									}
								} else {
									Trace
											.trace(
													TRACE_MASKT,
													"<-> SfUtilityManagerFru.getIoFru():failed to retrieve ccin for loc:"
															+ loc);
								}
							} else if (attr.isYukonFiber(loc)) {
								if (retrievedCCINs != null && retrievedCCINs.length>0&& retrievedCCINs[0] != null) {
									if (retrievedCCINs[0].indexOf("L") > -1) {
										a[0].put(loc,
												"Fibre Channel Host Adapter LW 4Gb");
									} else {
										a[0].put(loc,
												"Fibre Channel Host Adapter SW 4Gb");
									}

								} else {
									Trace
											.trace(
													TRACE_MASKT,
													"<-> SfUtilityManagerFru.getIoFru():failed to retrieve ccin for loc:"
															+ loc);
								}
							} else {
								Trace
										.trace(
												TRACE_MASKT,
												"<-> SfUtilityManagerFru.getIoFru():HA is neither Fiber nor yukon: it is ESCON then");
							}
						}
					}
					// May be null, or an array whose element 0 is null, passed through unchanged
					// from getLocationAndName.
					return a;
				} else {
					criteria = "associatedLocationCode like \"" + fruLoc
							+ "-%\"" + " && associatedResourceClass='IBM.EssDA'";

					return getLocationAndName(criteria, "Device Adapter");
				}

			} else {
				Trace.trace(TRACE_MASKT,
						"<-> SfUtilityManagerFru.getIoFru():calling getXmlFrus");

				return getXmlFrus(type);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Always queries RMC for IBM.EssHAPort under the fruLoc prefix, whatever the service type;
	 * type, cardType and width do not affect the result.
	 */
	public Map[] getPortFru(String type, String fruLoc, String cardType,
			int width) {
		Trace.trace(TRACE_MASKT, "-> SfUtilityManagerFru.getPortFru():");

		if (_dummyFlag == 1)
			return getDummyDataForSf();

		try {
			String criteria;
			criteria = "associatedLocationCode like \"" + fruLoc + "-%\""
					+ " && associatedResourceClass='IBM.EssHAPort'";
			Trace.trace(TRACE_MASKT, "<- SfUtilityManagerFru.getPortFru():");
			return getLocationAndName(criteria, "Host Adapter Port");
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	/**
	 * Returns a one-element array whose map links every matched associatedLocationCode to desc.
	 * When nothing matches, the array is still returned but element 0 is null, so callers must
	 * check both the array and element 0. Any exception gives null.
	 */
	public Map[] getLocationAndName(String search, String desc) {
		Trace.trace(TRACE_MASKT,
				"-> SfUtilityManagerFru.getLocationsAndName():" + search);
		try {
			RMCResourceServiceImpl rrsi = new RMCResourceServiceImpl();
			HashMap env = new HashMap();

			// Resources are read from the IBM.EssService class in a local session scope.
			env.put("className", "IBM.EssService");
			env.put("sessionScope", "LC"); // local

			Vector v = new Vector();

			v.addElement("Static");

			HashMap criteria = null;
			rrsi.setEnvironment(env);

			Vector list = (Vector) rrsi.findByCriteria(search, v, null);
			HashMap[] retMap = new HashMap[1];
			retMap[0] = new HashMap();

			// An empty result becomes a null element rather than an empty map, and callers such as
			// getIoFru check for that case.
			if (list.size() <= 0) {
				retMap[0] = null;
				return retMap;
			}

			HashMap map = null;
			HashMap[] map2 = new HashMap[1];
			HashMap[] beanProps = new HashMap[list.size()];

			for (int i = 0; i < list.size(); i++) {
				beanProps[i] = (HashMap) ((RMCResourceServiceDataBean) list.elementAt(i))
						.getProperties();
				Object[] l = beanProps[i].keySet().toArray();
				for (int j = 0; j < l.length; j++) {
					// Only the associatedLocationCode property is kept; duplicate codes collapse
					// into one key.
					if (l[j].toString().equals("associatedLocationCode")) {
						String s = beanProps[i].get(l[j]).toString();
						Trace.trace(TRACE_MASKT,
								"<->SfUtilityManagerFru.getLocationsAndName():location="
										+ s);
						retMap[0].put(s, desc);
					}
				}
			}

			Trace.trace(TRACE_MASKT,
					"<-SfUtilityManagerFru.getLocationsAndName()");
			return retMap;
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, e);
			return null;
		}
	}

	public Map[] getDummyDataForSf() {
		HashMap[] resultMap = new HashMap[1];
		resultMap[0] = new HashMap();
		resultMap[0].put("location1", "description1");
		resultMap[0].put("location2", "description2");
		return resultMap;
	}

	/**
	 * Returns the locations whose resource class is IBM.EssBattery, IBM.EssPPS or IBM.EssRPC, and
	 * runs one RMC query per location. A null fruLocations throws before the try block.
	 */
	public String[] filterFrus(String mtms, String[] fruLocations) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerFru.filterFrus");
		}
		// This preallocated array is returned as it is when no location matches or when an
		// exception stops the loop. For example, with 3 locations and no power FRU the result is 3
		// nulls, while with 1 power FRU it is a one-element array.
		String[] powFrus = new String[fruLocations.length];
		Vector powerFruLocs = new Vector();
		try {
			Vector properties = new Vector();
			properties.add("associatedResourceClass");
			for (int i = 0; i < fruLocations.length; i++) {
				String searchString = "storageFacilityMTMS=='" + mtms + "' && "
						+ "associatedLocationCode=='" + fruLocations[i] + "'";
				if (1 <= Trace.LEVEL) {
					Trace
							.trace(TRACE_MASKT,
									"Querying the Service Object RM to obtain the resource class of the current FRU");
					Trace.trace(TRACE_MASKT, "searchString = " + searchString);
				}
				Map[] tmpFrus = QueryRMC.queryResourceManager("IBM.EssService",
						properties, searchString, true);
				String currResourceClass = null;
				if (tmpFrus != null && tmpFrus.length > 0) {
					// Only the first matching resource is examined; if it lacks the attribute,
					// getData throws and the catch ends the scan.
					currResourceClass = ((CtString) tmpFrus[0]
							.get("associatedResourceClass")).getData();
					if (1 <= Trace.LEVEL) {
						Trace.trace(TRACE_MASKT, "currResourceClass: "
								+ currResourceClass);
					}
					if (currResourceClass.equals("IBM.EssBattery")
							|| currResourceClass.equals("IBM.EssPPS")
							|| currResourceClass.equals("IBM.EssRPC")) {
						powerFruLocs.add(fruLocations[i]);
					}
				}

			}
			if ((powerFruLocs != null) && (powerFruLocs.size() > 0)) {
				int l = powerFruLocs.size();
				powFrus = new String[l];
				for (int i = 0; i < l; i++) {
					powFrus[i] = (String) powerFruLocs.elementAt(i);
				}
			}

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<-- SfUtilityManagerFru.filterFrus");
			}

		} catch (Exception e) {
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKT,
								"<-! Exception caught in SfUtilityManagerFru.filterFrus: "
										+ e);
			}
		}
		return powFrus;
	}

	/**
	 * Returns the locationCode of every resourceClass instance whose rackEnclosureMTMS equals
	 * mtms. It returns null when nothing matches or when RmcException is thrown; other exceptions
	 * propagate.
	 */
	public String[] queryRMForFrusByType(String resourceClass, String mtms) {
		Trace.trace(TRACE_MASKT,
				"-->SfUtilityManagerFru.queryRMForFrusByType: querying for resourceClass: "
						+ resourceClass);
		String[] locs = null;
		String searchString = "rackEnclosureMTMS ==\"" + mtms + "\"";
		Vector attrs = new Vector();
		attrs.addElement("locationCode");

		try {
			Map[] frus = QueryRMC.queryResourceManager(resourceClass, attrs,
					searchString, true);

			if (frus != null && frus.length > 0) {

				int len = frus.length;
				locs = new String[len];
				for (int i = 0; i < len; i++) {
					locs[i] = ((CtString) frus[i]
							.get("locationCode")).getData();
					Trace.trace(TRACE_MASKT,
							"<-> SfUtilityManagerFru.getPowerFrus:Retrieved :"
									+ i + " : " + locs[i]);
				}

			} else {
				Trace
						.trace(TRACE_MASKT,
								"<-> SfUtilityManagerFru.getPowerFrus:Retrieved 0 PowerFrus ");

			}
		} catch (RmcException rme) {
			Trace
					.trace(TRACE_MASKT,
							"<-! Exception caught in SfUtilityManagerFru.getPowerFrus: "
									+ rme);
			return locs;
		}
		Trace.trace(TRACE_MASKT,
				"<--SfUtilityManagerFru.queryRMForFrusByType: querying for resourceClass: "
						+ resourceClass);
		return locs;

	}

	/**
	 * Merges the RPC, PPS and battery locations for one rack into map[0], which stays null if all
	 * three queries find nothing. These queries run in order, so a location reported by more than
	 * one class keeps the last description: battery over PPS over RPC.
	 */
	public HashMap[] queryRackFrus(String mtms) {
		Trace.trace(TRACE_MASKT, "-->SfUtilityManagerFru.queryRackFrus");
		String rpcDesc = "Rack Power Control (RPC) Card";
		String ppsDesc = "Primary Power Supply";
		String battDesc = "Rack Battery";
		HashMap map[] = new HashMap[1];
		String[] rpcs = queryRMForFrusByType("IBM.EssRPC", mtms);
		String[] powerSupProd = queryRMForFrusByType("IBM.EssPPS",
				mtms);
		String[] batteries = queryRMForFrusByType("IBM.EssBattery", mtms);
		int totalFrus = 0;
		if (rpcs != null && rpcs.length > 0) {
			if (map[0] == null) {
				map[0] = new HashMap();
			}
			for (int i = 0; i < rpcs.length; i++) {
				map[0].put(rpcs[i], rpcDesc);
				totalFrus++;
			}
		}
		if (powerSupProd != null && powerSupProd.length > 0) {

			if (map[0] == null) {
				map[0] = new HashMap();
			}
			for (int i = 0; i < powerSupProd.length; i++) {
				map[0].put(powerSupProd[i], ppsDesc);
				totalFrus++;
			}
		}
		if (batteries != null && batteries.length > 0) {
			if (map[0] == null) {
				map[0] = new HashMap();
			}
			for (int i = 0; i < batteries.length; i++) {

				map[0].put(batteries[i], battDesc);
				totalFrus++;
			}
		}

		Trace.trace(TRACE_MASKT, "<--SfUtilityManagerFru.queryRackFrus");
		return map;
	}

	/**
	 * Returns the rackEnclosureMTMS of the first IBM.EssRack whose locationCode equals location.
	 * It returns null when there is no match or when RmcException is thrown.
	 */
	public String getRackEnclosureMTMS(String location) {
		Trace
				.trace(
						TRACE_MASKT,
						"-->SfUtilityManagerFru.getRackEnclosureMTMS: querying for Rack: "
								+ location);
		String mtms = null;
		String searchString = "locationCode=='" + location + "'";
		Vector attrs = new Vector();
		attrs.addElement("rackEnclosureMTMS");

		try {
			Map[] frus = QueryRMC.queryResourceManager(
					"IBM.EssRack", attrs, searchString, true);

			// The MTMS returned here can be passed to queryRackFrus or queryRMForFrusByType to
			// find that rack's power FRUs.
			if (frus != null && frus.length > 0) {

				mtms = ((CtString) frus[0].get("rackEnclosureMTMS"))
						.getData();
				Trace
						.trace(TRACE_MASKT,
								"<-> SfUtilityManagerFru.getRackEnclosureMTMS:Retrieved :"
										+ mtms);

			} else {
				Trace
						.trace(TRACE_MASKT,
								"<-> SfUtilityManagerFru.getRackEnclosureMTMS:Retrieved 0  ");

			}
		} catch (RmcException rme) {
			Trace
					.trace(TRACE_MASKT,
							"<-! Exception caught in SfUtilityManagerFru.getRackEnclosureMTMS: "
									+ rme);
			return mtms;
		}
		Trace
				.trace(TRACE_MASKT,
						"<--SfUtilityManagerFru.getRackEnclosureMTMS: querying for resourceClass: ");
		return mtms;

	}

}
