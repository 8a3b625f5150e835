/*
 * Queries RMC resources for one storage facility, identified by its MTMS string, and reports rack
 * and enclosure counts plus a DDM summary grouped by speed and capacity. Each public query builds
 * a storageFacilityMTMS search criterion, sets _isLocal to choose the session scope, and calls
 * enumerate. enumerate counts the results into _resourceNum and hands each one to
 * showResourcePropertyValues, which appends a DDMBucket to _ddmBucketVector. typeDDM groups those
 * buckets and stores the usable-capacity string in _capa, so capacityDDM reports a value only
 * after typeDDM has run. All of these steps share mutable fields, so the calls depend on one
 * another.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 *
 * Class Name: InstallReportRMManager
 */
public class InstallReportRMManager {

	/**
	 * Only TRACE_MASKT is used by the code in this class.
	 */
	public static final String TRACE_MASKT	= "ESFEXFRT";
	public static final String TRACE_MASKF	= "ESFEXFRF";
	public static final String TRACE_MASKD	= "ESFEXFRD";

	private String _storageFacilityMTMS;
	/**
	 * Set to 0 at the start of each enumerate call and incremented once per returned resource;
	 * numberOfRacks and numberOfEnclosure return it.
	 */
	private int _resourceNum;
	private String _capa;
	/**
	 * Read by enumerate to set sessionScope to "LC" when true and "DM" when false; each public
	 * query sets it before enumerating.
	 */
	private boolean _isLocal;
	/**
	 * Tallies DDMs per raw diskCapacity string; typeDDM replaces it with a new map before each DDM
	 * query.
	 */
	private HashMap _ddmHash;
	/**
	 * Holds one DDMBucket per enumerated resource; enumerate replaces it only when results are
	 * non-empty.
	 */
	private Vector _ddmBucketVector;

	/** This main method is used for unit testing. */
	public static void main (String[] args) {

		int resourceNum = 0;

		InstallReportRMManager mgr = new InstallReportRMManager("2107-922*1300370");
		resourceNum = mgr.numberOfRacks();
System.out.println("Test Result InstallReportRMManager --> rack resource: " + resourceNum);

		resourceNum = mgr.numberOfEnclosure();
System.out.println("Test Result InstallReportRMManager --> enclosure resource: " + resourceNum);

		resourceNum = 0;
		String typeddm = "";
		typeddm = mgr.typeDDM();
System.out.println("Test Result InstallReportRMManager --> typeDDM: " + typeddm);

		// capacityDDM runs after typeDDM because it only returns what typeDDM computed.
		String capadm = "";
		capadm = mgr.capacityDDM();
System.out.println("Test Result InstallReportRMManager --> capacityDDM: " + capadm);

	} // end of main

	/** Constructor */
	public InstallReportRMManager(String storageFacilityMTMS) {
		Trace.trace(TRACE_MASKT, "->InstallReportRMManager.InstallReportRMManager()");

		_storageFacilityMTMS = storageFacilityMTMS;

		Trace.trace(TRACE_MASKT, "<-InstallReportRMManager.InstallReportRMManager()");
	}

	/** total number of racks.
		@return total number of racks
	*/
	public int numberOfRacks() 	{
		Trace.trace(TRACE_MASKT, "->InstallReportRMManager.numberOfRacks");

		try
		{
			// Racks are queried in local scope, while enclosures and DDMs use the "DM" scope.
			_isLocal = true;

			String searchCriteria =
				"storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";

			Vector staticAttrNameList = new Vector();

			staticAttrNameList.add("rackNumber");

			// The returned collection is ignored, and the count is read back from _resourceNum.
			enumerate("IBM.EssRack", searchCriteria, staticAttrNameList, null);
		}
		catch(Exception eee)
		{
			Trace.trace(TRACE_MASKT, "InstallReportRMManager --> Exception caught: " + eee.toString());
		}

		Trace.trace(TRACE_MASKT, "<-InstallReportRMManager.numberOfRacks");
		return _resourceNum;
	}

	/** total number of enclosure.
		@return total number of enclosure
	*/
	public int numberOfEnclosure() 	{
		Trace.trace(TRACE_MASKT, "->InstallReportRMManager.numberOfEnclosure");

		try
		{
			_isLocal = false;

			String searchCriteria =
				"storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";

			Vector staticAttrNameList = new Vector();

			staticAttrNameList.add("enclosureNumber");

			enumerate("IBM.EssStorageEnclosure", searchCriteria, staticAttrNameList, null);
		}
		catch(Exception eee)
		{
			Trace.trace(TRACE_MASKT, "InstallReportRMManager --> Exception caught: " + eee.toString());
		}

		Trace.trace(TRACE_MASKT, "<-InstallReportRMManager.numberOfEnclosure");

		return _resourceNum;
	}

	/** DDM type.
		Also computes the total capacity returned by capacityDDM().

		@return DDM type in String
	*/
	public String typeDDM() 	{
		Trace.trace(TRACE_MASKT, "->InstallReportRMManager.numberOftypeDDM");

		String result = "";

		// Resetting these means an empty or failed query makes both typeDDM and capacityDDM yield
		// "". Nulling the vector lets the check below detect that no resources came back.
		_capa = "";
		double capa = 0.0;

		_ddmHash					= new HashMap();
		_ddmBucketVector			= null;

		try
		{
			_isLocal = false;

			// The US locale gives '.' as the decimal mark; grouping commas are stripped after
			// formatting.
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			nf.setMaximumFractionDigits(4);
			String searchCriteria =
				"storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";

			Vector staticAttrNameList = new Vector();

			staticAttrNameList.add("diskCapacity");
			staticAttrNameList.add("diskRPM");

			enumerate("IBM.EssDDM", searchCriteria, staticAttrNameList, null);

			HashMap ddmBucketMap = null;

			// Builds a two-level map from speed to the capacity (as a string) to a bucket. The
			// first bucket seen for a pair is stored as is with count 1, and later matches only
			// increment its count. For example, three 146000.0 DDMs at speed "15" become {"15":
			// {"146000.0": bucket with count 3}}.
			if(_ddmBucketVector != null && _ddmBucketVector.size() > 0) {
System.out.println(" step 1");
				ddmBucketMap = new HashMap();
				DDMBucket bucket;
				HashMap subMap;

				String speed;
				int size = _ddmBucketVector.size();
				
				for(int i=0; i<size; i++) {
System.out.println(" step 2");
					bucket = (DDMBucket)_ddmBucketVector.elementAt(i);
					speed = bucket.speed;

					Trace.trace(TRACE_MASKT, "Speed = " + speed);

					subMap = (HashMap)ddmBucketMap.get(speed);

					if(subMap != null) {
						DDMBucket subBucket = (DDMBucket)subMap.get(bucket.capacity + "");

						if(subBucket != null) {
System.out.println(" step 3");
							subBucket.count++;
							subMap.put(bucket.capacity + "", subBucket);
							Trace.trace(TRACE_MASKT, "Appending to subMap for Speed = " + speed + " and Capacity = " + subBucket.capacity);
							System.out.println("Appending to subMap for Speed = " + speed + " and Capacity = " + subBucket.capacity);
						}
						else {
System.out.println(" step 3a");
							subMap.put(bucket.capacity + "", bucket);
						}
					}
					else {
System.out.println(" step 4");
						subMap = new HashMap();
						subMap.put(bucket.capacity + "", bucket);
						ddmBucketMap.put(speed, subMap);
					}
				}
			}

			if(ddmBucketMap != null && ddmBucketMap.size() > 0) {
System.out.println(" step 5");
				Trace.trace(TRACE_MASKT, "ddmBucketMapSize=" + ddmBucketMap.size());

				DDMBucket ddmBucket;
				double capacity;
				capa = 0.0;
				int ddmSize = _ddmBucketVector.size();
				int mapSize = ddmBucketMap.size();

				// HashMap order, so the order of groups in the result string is unspecified.
				Iterator<String> iter = ddmBucketMap.keySet().iterator();

				while(iter.hasNext()) {
System.out.println(" step 6");
					HashMap subMap = (HashMap)ddmBucketMap.get(iter.next());

					Set subEntries = subMap.keySet();

					for(String capaKey : (Set<String>)subEntries) {
						ddmBucket = (DDMBucket)subMap.get(capaKey);
						// The value is divided by 1000: 146000.0 becomes 146.0, which formats as
						// "146".
						capacity = ddmBucket.capacity / 1000;

						if(!result.equals(""))
							result = result + ":";

						// Groups are joined with ':'. For the example above this builds
						// "146GB(15K) x 3".
						result = result + nf.format(capacity).replaceAll(",", "") + "GB(" + ddmBucket.speed + "K) x " + ddmBucket.count;

						Trace.trace(TRACE_MASKT, "DDM Capacity /speed /count=" + result);

						// usable capacity: count * 7 * capacity / 8
						capa += (double)ddmBucket.count * 7 * capacity / 8;
					}
				}

				// For the example, 3 * 7 * 146 / 8 = 383.25, so _capa becomes ":383.25GB".
				_capa = (":" + nf.format(capa).replaceAll(",", "") + "GB");
			}

		} catch(Exception eee) {
			Trace.trace(TRACE_MASKT, "InstallReportRMManager --> Exception caught: " + eee.toString());
		}

		Trace.trace(TRACE_MASKT, "<-InstallReportRMManager.numberOftypeDDM");

		return result;
	}

	/**
	 * Returns the value from the last typeDDM call; _capa is null if typeDDM has never run.
	 */
	public String capacityDDM() {
		Trace.trace(TRACE_MASKT, "<->InstallReportRMManager.numberOfcapacityDDM");
		return _capa;
	}

	/**
	 * Runs findByCriteria on the RMC resource service for className and returns the resulting
	 * collection, or null on failure. As side effects it counts the resources and feeds each one
	 * to showResourcePropertyValues.
	 */
	public Collection enumerate(String className, String searchCriteria, Vector staticAttrNameList, Vector dynamicAttrNameList) {
		try {
			Collection resourceList;
			_resourceNum = 0;
System.out.println("enumerate 1");
			RMCResourceServiceImpl rssi = new RMCResourceServiceImpl();
			HashMap environment = new HashMap();

			environment.put ("className", className);

			if(_isLocal) {
				environment.put ("sessionScope", "LC");
			}
			else {
				environment.put ("sessionScope", "DM");
			}
System.out.println("enumerate 2");
			rssi.setEnvironment(environment);

			HashMap attrNameList = new HashMap();

			// Attribute lists are keyed "Static" and "Dynamic"; a null list is simply left out.
			if(staticAttrNameList != null)
				attrNameList.put ("Static", staticAttrNameList);
System.out.println("enumerate 3");
			if(dynamicAttrNameList != null)
				attrNameList.put("Dynamic", dynamicAttrNameList);

			resourceList = rssi.findByCriteria(searchCriteria, attrNameList, null);
System.out.println("enumerate 4");
			RMCResourceServiceDataBean rsdb;
			Iterator iterator;

			if(resourceList != null) {
				if(!(resourceList.isEmpty())) {
					// A fresh vector is created only when there are results, so an empty result
					// keeps the previous vector, which is null after typeDDM's reset.
					_ddmBucketVector = new Vector();

					iterator = resourceList.iterator();

					while(iterator.hasNext()) {
						rsdb = (RMCResourceServiceDataBean) iterator.next();
						// Each resource contributes exactly one bucket before it is counted.
						showResourcePropertyValues(rsdb);

						_resourceNum++;
					}
				}
			}
System.out.println("resource count was " + _resourceNum);
			return resourceList;
		} catch (Exception eex) {
			// Any failure, including a failed RMC query, is traced and yields null, leaving
			// _resourceNum as it stood.
			Trace.trace(TRACE_MASKT, "InstallReportRMManager.enumerate --> Exception caught: " + getStackBacktrace(eex));
			return null;
		}
	}

	/**
	 * Reads diskCapacity and diskRPM from one resource and appends a single DDMBucket with count
	 * 1. A resource lacking these properties yields capacity 0.0 and speed "0". Any exception,
	 * such as a parse failure, is printed, and no bucket is added.
	 */
	public void showResourcePropertyValues(RMCResourceServiceDataBean rsdb) {
		try {
			Map m = rsdb.getProperties();

			Set attSet = m.keySet();
			Iterator l = attSet.iterator();

			Object ctdatatype;
			String name;
			String k = null;
			System.out.println("Properties count: " + m.size());

			double capacity = 0.0;
			String speed = "0";
			int count = 1;

			while (l.hasNext()) {
				k = (String) l.next();
				ctdatatype = m.get(k);

				if ( k.equals("diskCapacity") ) {
					name = k;
					System.out.println("hit!!!!! name=" + name);

					String tokens = ((CtDataType) ctdatatype).toString();
					// Commas are removed before parsing, so "146,000" parses as 146000.0.
					capacity = Double.parseDouble(tokens.replaceAll(",", ""));

					// The first capacity seen is stored as "1", and later occurrences of the same
					// raw string increment that tally.
					if ( _ddmHash != null && _ddmHash.size() != 0) {
						String previous = (String) _ddmHash.get(tokens);
						int tmpint = previous == null ? 0 : Integer.parseInt(previous);

						tmpint++;
						String sesstmp = new String(tmpint + "");

						_ddmHash.put(tokens, sesstmp);
						System.out.println("sono2 -> " + tokens + "," + sesstmp);

					} else {
						_ddmHash.put(tokens,"1");
					}
				}

				if ( k.equals("diskRPM") ) {
					name = k;
					System.out.println("hit!!!!! name=" + name);
					int tokens = Integer.parseInt(((CtDataType) ctdatatype).toString().replaceAll(",", ""));
					// Integer division: 15000 gives "15" and 7200 gives "7".
					tokens /= 1000;
					speed = new String(tokens + "");
				}

				System.out.println(k + " -> " + k + ", value = " + speed);
			}

			DDMBucket ddmBucket = new DDMBucket(capacity, speed, count);
			_ddmBucketVector.add(ddmBucket);

		} catch (Exception ex) {
			System.out.println("exception is :" + ex.toString());
		}
	}

	/**
	 * Groups DDMs that share a speed and capacity; count is the number of such disks. As an inner
	 * class, each instance is tied to its manager.
	 */
	public class DDMBucket {
		public double capacity = 0.0;
		public String speed = "0";
		public int count = 0;

		public DDMBucket(double capacity, String speed, int count) {
			this.capacity = capacity;
			this.speed = speed;
			this.count = count;
		}
	}

	/**
	 * Captures printStackTrace output in memory so the full stack trace can go into a trace
	 * message.
	 */
	protected String getStackBacktrace(Exception e) {
		CharArrayWriter wr = new CharArrayWriter();

		e.printStackTrace(new PrintWriter(wr));

		return wr.toString();
	}
}
