/*
 * Queries RMC resources filtered by one storage facility MTMS and turns the results into
 * install-report figures: rack and enclosure counts, and a summary of DDM sizes with a derived
 * capacity. Each public query sets _isLocal, builds a criteria string and calls enumerate, which
 * picks the session scope from _isLocal, runs findByCriteria, counts the returned beans into
 * _resourceNum and hands each bean to showResourcePropertyValues. That method tallies diskCapacity
 * values into _ddmHash, which typeDDM recreates before its query and reads afterwards. capacityDDM
 * only returns the string typeDDM last built, so typeDDM must run first; before that it returns
 * null.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.hsc.common.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class InstallReportRMManager
{
	/**
	 * MTMS embedded in every criteria string as storageFacilityMTMS="<value>".
	 */
	private String _storageFacilityMTMS;
	/**
	 * Number of beans the latest enumerate call walked; reset to 0 at its start, so a failed query
	 * leaves 0 and a failure mid-loop leaves the partial count.
	 */
	private int _resourceNum;
    private String _capa;
    /**
     * Set by each query method before enumerate: true selects session scope "LC", false "DM".
     */
    private boolean _isLocal;
    /**
     * Maps each distinct diskCapacity string to how many DDMs reported it, stored as a decimal
     * string such as "3".
     */
    private HashMap _ddmHash;
    
	/**
	 * Runs all four queries against one fixed MTMS and prints each result.
	 */
	public static void main(String[] args)
	{
		InstallReportRMManager installReportRMManager = new InstallReportRMManager("2107-922*1300370");
		int resourceNum = installReportRMManager.numberOfRacks();
		System.out.println("Test Result InstallReportRMManager --> rack resource: " + resourceNum);
		resourceNum = installReportRMManager.numberOfEnclosure();
		System.out.println("Test Result InstallReportRMManager --> enclosure resource: " + resourceNum);
		String ddmType = installReportRMManager.typeDDM();
		System.out.println("Test Result InstallReportRMManager --> typeDDM: " + ddmType);
		String ddmCapa = installReportRMManager.capacityDDM();
		System.out.println("Test Result InstallReportRMManager --> capacityDDM: " + ddmCapa);
	}

	public InstallReportRMManager(String storageFacilityMTMS)
	{
		Trace.trace("ESUTLSMT", "->InstallReportRMManager.InstallReportRMManager()");
		
		_storageFacilityMTMS = storageFacilityMTMS;

		Trace.trace("ESUTLSMT", "<-InstallReportRMManager.InstallReportRMManager()");
	}
	
	public int numberOfRacks()
	{
		Trace.trace("ESUTLSMT", "->InstallReportRMManager.numberOfRacks");
		try
		{
			_isLocal = true;
			String resourceCriteria = "storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";
			
			/* define the attributes that we want to query for the above criteria */
		    Vector attrsToQuery = new Vector();
			    attrsToQuery.add("rackNumber");

			// The returned collection is not needed; the count arrives through _resourceNum.
			enumerate("IBM.EssRack", resourceCriteria, attrsToQuery, null); 
		}
		catch (Exception e)
		{
			Trace.trace("ESUTLSMT", "InstallReportRMManager --> Exception caught: " + e.toString());
		}
		Trace.trace("ESUTLSMT", "<-InstallReportRMManager.numberOfRacks");
		return _resourceNum;
	}
	
	public int numberOfEnclosure()
	{
		Trace.trace("ESUTLSMT", "->InstallReportRMManager.numberOfEnclosure");
		try
		{
			_isLocal = false;
			String resourceCriteria = "storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";
			
			/* define the attributes that we want to query for the above criteria */
		    Vector attrsToQuery = new Vector();
			    attrsToQuery.add("enclosureNumber");

			enumerate("IBM.EssStorageEnclosure", resourceCriteria, attrsToQuery, null); 
		}
		catch (Exception e)
		{
			Trace.trace("ESUTLSMT", "InstallReportRMManager --> Exception caught: " + e.toString());
		}
		Trace.trace("ESUTLSMT", "<-InstallReportRMManager.numberOfEnclosure");
		return _resourceNum;
	}

	public String typeDDM()
	{
		Trace.trace("ESUTLSMT", "->InstallReportRMManager.numberOftypeDDM");
		// Both accumulators start empty on every call, so repeated calls do not append to earlier
		// results.
		_capa = "";
		String ddmType = "";
		_ddmHash = new HashMap();

		try
		{
			_isLocal = false;
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(4);			

			String resourceCriteria = "storageFacilityMTMS=\"" + _storageFacilityMTMS + "\"";
			
			/* define the attributes that we want to query for the above criteria */
		    Vector attrsToQuery = new Vector();
			    attrsToQuery.add("diskCapacity");

			enumerate("IBM.EssDDM", resourceCriteria, attrsToQuery, null); 
			
			if (_ddmHash != null && _ddmHash.size() != 0)
			{
				Trace.trace("ESUTLSMT", "ddmHashSize="+_ddmHash.size());
				
				Set hashKeys = _ddmHash.keySet();
				// HashMap order is unspecified, so the order of sizes can vary between runs, but
				// ddmType and _capa are built in the same pass, so their nth entries always
				// describe the same size.
				for (Iterator iterator = hashKeys.iterator(); iterator.hasNext(); )
				{
					String key = (String) iterator.next();
					String size = (String) _ddmHash.get(key);
					if(!ddmType.equals(""))
					{
						ddmType = ddmType + ":";
						_capa = _capa + ":";
					}
					//add key: size to ddmType
					ddmType = ddmType + key + "MBx" + size;
					
					//claculate real capacity
					String numStr = key.replaceAll(",", "");
					// Example: key "146,000" seen 3 times gives "146,000MBx3" in ddmType;
					// 146000/1000 = 146.0, then 3 * 7 * 146.0 / 8 = 383.25, formatted as
					// "383.25GB". A key that does not parse as a number throws here and leaves
					// both strings partly built.
					Double capa = (new Double(numStr))/1000;
					double actualCapa = (Integer.parseInt(size) * 7 * capa)/8;
					// getNumberInstance follows the default locale, so grouping and decimal
					// separators in _capa vary with it.
					_capa = _capa + nf.format(actualCapa) + "GB";
				}
			}
		}
		catch (Exception e)
		{
			Trace.trace("ESUTLSMT", "InstallReportRMManager --> Exception caught: " + e.toString());
		}
		Trace.trace("ESUTLSMT", "<-InstallReportRMManager.numberOftypeDDM");
		return ddmType;
	}
	
	public String capacityDDM()
	{
		Trace.trace("ESUTLSMT", "<->InstallReportRMManager.numberOfcapacityDDM");
		return _capa;
	}
	
	public Collection enumerate (String resourceClassName,
							             String resourceCriteria,
							             Vector attrsToQuery,
										 Vector attrsToAction)
	{
			// Create the RMCResourceServiceImpl for the specified type of resource
		try
		{
			_resourceNum = 0;
			RMCResourceServiceImpl resourceService = new RMCResourceServiceImpl();
			HashMap env = new HashMap();
			env.put("className", resourceClassName);	
			// _isLocal must be set by the caller beforehand; enumerate itself never changes it.
			if (_isLocal==true)
			{
				env.put("sessionScope", "LC");	
			}
			else
			{
				env.put("sessionScope", "DM");	
			}
			resourceService.setEnvironment(env);

			Map attrs = new HashMap();
			if (attrsToQuery != null)
			{
				// Requested attributes go under "Static"; attrsToAction, when given, goes under
				// "Dynamic".
				attrs.put("Static", attrsToQuery);
			}
			if (attrsToAction != null)
			{
				attrs.put("Dynamic", attrsToAction);
			}

			Collection resourceDataBeans = resourceService.findByCriteria(resourceCriteria, attrs, null);
		  	

			if ( !resourceDataBeans.isEmpty() )
			{
				Iterator resourceDataBeansIt = resourceDataBeans.iterator();
				while (resourceDataBeansIt.hasNext())
				{
						showResourcePropertyValues((RMCResourceServiceDataBean) resourceDataBeansIt.next());
						_resourceNum++;
				}
			}
			return resourceDataBeans;
		}
		catch (Exception e)
		{
			// Any failure, including a null result from findByCriteria, ends here and returns
			// null; _resourceNum keeps whatever was counted so far.
			Trace.trace("ESUTLSMT", "InstallReportRMManager.enumerate --> Exception caught: " + getStackBacktrace(e));
			return null;
		}

	}

	/**
	 * Only the diskCapacity property is acted on; rack and enclosure beans pass through without
	 * changing any state.
	 */
	public void showResourcePropertyValues(RMCResourceServiceDataBean dataBean)
	{
		String key;
		Object value;

		Map properties = dataBean.getProperties();

		for (Iterator propertiesIt = properties.keySet().iterator(); propertiesIt.hasNext();)
		{
			key = (String)propertiesIt.next();
			value = properties.get(key);
			
			if (key.equals("diskCapacity"))
			{
				String value1 = ((CtDataType)value).toString();
				// Counts are kept as strings, so each repeat parses, increments and writes back:
				// absent becomes "1", "1" becomes "2".
				if(_ddmHash == null || _ddmHash.size() == 0)
				{
					_ddmHash.put(value1, "1");
				}
				else
				{
					String temp = (String) _ddmHash.get(value1);
					if(temp == null)
					{
						_ddmHash.put(value1, "1");
					}
					else
					{
							int num = Integer.parseInt(temp);
							num++;
							temp = "" + num;
							_ddmHash.put(value1, temp);
					}
				}									
			}
		}
	}

	/**
	 * Renders the full stack trace into a string so it can go into a single trace record.
	 */
	protected String getStackBacktrace(Exception e)
	{
		CharArrayWriter caw = new CharArrayWriter();
		e.printStackTrace(new PrintWriter(caw));
		return caw.toString();
	}
}
