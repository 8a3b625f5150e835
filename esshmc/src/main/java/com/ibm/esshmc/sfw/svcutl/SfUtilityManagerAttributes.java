package com.ibm.esshmc.sfw.svcutl;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This Class is also a class which gets Attributes with IBM.EssStorageFacility classes of 
 * Resource Monitoring And Control and returns Attributes that a user designate.
 */
public class SfUtilityManagerAttributes {

	//Masks for Trace class
	private static final String TRACE_MASKT = "ECASPC2T";
	private static final String TRACE_MASKF = "ECASPC2F";
	private static final String TRACE_MASKD = "ECASPC2D";

	/**
	 * Shared by every instance. When set to 1, the location getters return getDummyDataForSf()
	 * instead of querying.
	 */
	private static int _dummyFlag = 0;

	//A HashMap array used as return values in getLocationAndName()
	private HashMap returnMap[] = null;
	
	//A CCID of a Resource as a string
	private String ccid = null;

	//"true" uses the local session scope, "false" the distributed one
	private boolean _isLocal = true;
	/**
	 * When false, getAttributes asks only for the "Static" attribute group.
	 */
	private boolean _needDynamic = true;
	
	//Names in this class
	private static final String CEC_ENCLOSURE = "CEC Enclosure";
	private static final String RACK_ENCLOSURE = "Rack Enclosure";
	private static final String IO_ENCLOSURE = "IO Enclosure";
	private static final String STORAGE_ENCLOSURE = "Storage Enclosure";
	private static final String SCSI_ENCLOSURE = "SCSI Enclosure";

	/***********Main routine***********/
	public static void main(String args[]){
		String mtms = "2107-922*1300310";

		if(args.length!=0)
		{
			System.out.println("args0 = "+args[0]);
			mtms = args[0];
		}

		//only sf
		SfUtilityManagerAttributes sfattr = new SfUtilityManagerAttributes();
		Map attrs[] = sfattr.getSfObject(mtms);
		// This is set only after getSfObject has already run, and getSfObject does not check the
		// flag, so it affects only the enclosure call below.
		_dummyFlag = 0;				//Make this 1 to receive dummy data, test only.
		for(int mapcount=0;attrs!=null && mapcount<attrs.length;mapcount++)
		{
			HashMap hmresource = (HashMap)attrs[mapcount];
			// Copying into a TreeMap prints the keys in sorted order. A HashMap would print them
			// in no fixed order.
			TreeMap sortMap = new TreeMap(hmresource);
			Object entriesA[] = sortMap.keySet().toArray();
			for(int count=0;count<entriesA.length;count++)
			{
				System.out.println(entriesA[count] + " => " + sortMap.get(entriesA[count]));
			}
		}//end-if sf
		System.out.println("------------------------------------------");

		Map enclosures[] = sfattr.getRackEnclosure(mtms);
		for(int mapcount=0;mapcount<enclosures.length;mapcount++)
		{
			HashMap hmresource = (HashMap)enclosures[mapcount];
			TreeMap sortMap = new TreeMap(hmresource);
			Object entriesA[] = sortMap.keySet().toArray();
			for(int count=0;count<entriesA.length;count++)
			{
				System.out.println(entriesA[count] + " => " + sortMap.get(entriesA[count]));
			}
		}

		System.exit(0);
	}//end-main

	public SfUtilityManagerAttributes()
	{
		// returnMap is the single accumulator for getLocationAndName. It is created once per
		// instance, so entries from every call pile up in the same map.
		returnMap= new HashMap[1];
		returnMap[0] = new HashMap();
	}

	/********************************************************
	* Sets whether the class gets Attributes on all HSCs connected to the local one
	* (false) or not (true).
	*
	* @param isLocal		"false" if the get-operations should query all HSCs, "true" if not
	*
	*****************************************************/    
	public void setScopeLocal(boolean isLocal)
	{   
		_isLocal = isLocal;
	}   

	/********************************************************
	* Sets whether the class also gets dynamic Attributes (true) or 
	* not (false). "true" is default.
	*
	* @param needDynamic		"true" if dynamic attributes should be get,
	*                           	"false" if not.
	*
	*****************************************************/    
	public void setDynamic(boolean needDynamic)
	{   
		_needDynamic = needDynamic;
	}   

	/**************************************************************************
	* A Method which returns IBM.EssStorageFacility class object specified by MTMS.
	*
	* @param mtms    Machine-Type/Model of a SF
	*
	* @return HashMap[]. All of Attributes of an IBM.EssStorageFacility of the specified MTMS.
	*                    If there is no corresponding object, or an exception occurs, 
	*                    it returns null.
	*
	**************************************************************************/
	public Map[] getSfObject(String mtms)
	{
		// The MTMS is placed inside double quotes in the RMC criteria. A value that contains a
		// quote changes the criteria text.
		return getAttributes("IBM.EssStorageFacility", "storageFacilityMTMS=\""+mtms+"\"");
	}

	/**************************************************************************
	* A Method which returns the locations of IBM.EssCECDrawer resources.
	*
	* @param mtms    Machine-Type/Model of a SF (not used)
	*
	* @return HashMap[]. Location codes mapped to "CEC Enclosure".
	*                    If there is no corresponding object, the first element is null.
	*                    If an exception occurs, it returns null.
	*
	**************************************************************************/
	public Map[] getCecEnclosure(String mtms)
	{
		if(_dummyFlag == 1)
		{
			// Test data holds a single location mapped to "Enclosure" and ignores mtms.
			return getDummyDataForSf();
		}//end-if 1
		SfUtilityManagerFru fru = new SfUtilityManagerFru();
		// mtms is not part of this criteria, so every IBM.EssCECDrawer known to the local session
		// is returned.
		return fru.getLocationAndName("associatedResourceClass='IBM.EssCECDrawer'",CEC_ENCLOSURE);
	}

	/**************************************************************************
	* A Method which returns the locations of IBM.EssRack resources.
	*
	* @param mtms    Machine-Type/Model of a SF (not used)
	*
	* @return HashMap[]. Location codes mapped to "Rack Enclosure".
	*                    If there is no corresponding object, the first element is null.
	*                    If an exception occurs, it returns null.
	*
	**************************************************************************/
	public Map[] getRackEnclosure(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		SfUtilityManagerFru fru = new SfUtilityManagerFru();
		return fru.getLocationAndName("associatedResourceClass='IBM.EssRack'",RACK_ENCLOSURE);
	}

	/**************************************************************************
	* A Method which returns the locations of IBM.EssPearlDrawer resources.
	*
	* @param mtms    Machine-Type/Model of a SF (not used)
	*
	* @return HashMap[]. Location codes mapped to "SCSI Enclosure".
	*                   If there is no corresponding object, the first element is null.
	*                   If an exception occurs, it returns null.
	*
	**************************************************************************/
	public Map[] getPearlEnclosure(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		SfUtilityManagerFru fru = new SfUtilityManagerFru();
		return fru.getLocationAndName("associatedResourceClass='IBM.EssPearlDrawer'",SCSI_ENCLOSURE);
	}

	/**************************************************************************
	* A Method which returns the locations of IBM.EssStorageEnclosure resources.
	*
	* @param mtms  Machine-Type/Model of a SF (not used)
	*
	* @return HashMap[]. Location codes mapped to "Storage Enclosure".
	*                   If there is no corresponding object, the first element is null.
	*                   If an exception occurs, it returns null.
	*
	**************************************************************************/
	public Map[] getStorageEnclosure(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		SfUtilityManagerFru fru = new SfUtilityManagerFru();
		return fru.getLocationAndName("associatedResourceClass='IBM.EssStorageEnclosure'",STORAGE_ENCLOSURE);
	}

	/**************************************************************************
	* A Method which returns the locations of IBM.EssIODrawer resources.
	*
	* @param mtms  Machine-Type/Model of a SF (not used)
	*
	* @return HashMap[]. Location codes mapped to "IO Enclosure".
	*                   If there is no corresponding object, the first element is null.
	*                   If an exception occurs, it returns null.
	*
	**************************************************************************/
	public Map[] getIoEnclosure(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		SfUtilityManagerFru fru = new SfUtilityManagerFru();
		return fru.getLocationAndName("associatedResourceClass='IBM.EssIODrawer'",IO_ENCLOSURE);
	}

	/**************************************************************************
	* A Method which returns IBM.EssPearlDrawer class object specified 
	* by MTMS and its location.
	*
	* @param mtms    Machine-Type/Model of a SF
	* @param locationCode	Location of SCSI Enclosure
	*
	* @return HashMap[]. All of Attributes of an IBM.EssPearlDrawer of the specified location.
	*                   If there is no corresponding object, or an exception occurs, 
	*                   it returns null.
	*
	**************************************************************************/
	public Map[] getPearlEnclosureAttribute(String mtms, String locationCode)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		// Both conditions must hold. Each value is wrapped in single quotes, so a location code
		// containing a quote breaks the criteria.
		return getAttributes("IBM.EssPearlDrawer", "storageFacilityMTMS='"+mtms+"'"
			+"&& locationCode='"+locationCode+"'");
	}

	/**************************************************************************
	* A Method which returns IBM.EssStorageEnclosure class object specified 
	* by MTMS and its location.
	*
	* @param mtms    Machine-Type/Model of a SF
	* @param locationCode	Location of Storage Enclosure
	*
	* @return HashMap[].All of Attributes of an IBM.EssStorageEnclosure of the specified location. 
	*                   If there is no corresponding object, or an exception occurs, 
	*                   it returns null.
	*
	**************************************************************************/
	public Map[] getStorageEnclosureAttribute(String mtms, String locationCode)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		return getAttributes("IBM.EssStorageEnclosure", "storageFacilityMTMS='"+mtms+"'"
			+"&& locationCode='"+locationCode+"'");
	}

	/**************************************************************************
	* A Method which returns IBM.EssIODrawer class object specified 
	* by MTMS and its location.
	*
	* @param mtms    Machine-Type/Model of a SF
	* @param locationCode	Location of IO Enclosure
	*
	* @return HashMap[].All of Attributes of an IBM.EssIODrawer of the specified location. 
	*                   If there is no corresponding object, or an exception occurs, 
	*                   it returns null.
	*
	**************************************************************************/
	public Map[] getIoEnclosureAttribute(String mtms, String locationCode)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if 1
		return getAttributes("IBM.EssIODrawer", "storageFacilityMTMS='"+mtms+"'"
			+"&& locationCode='"+locationCode+"'");
	}

	/**************************************************************************
	* A general Method to get every informations of Resource Monitoring & Control. 
	* The session scope is chosen by setScopeLocal().
	*
	* @param className    ClassName of Resource Monitoring & Control
	* @param criteria      String which indicate Resource Monitoring & Control 
	*                     criteria(such as same as criteria of CLI) 
	*
	* @return HashMap[].All of Attributes of a specified object.
	*                   If there is no corresponding object, or an exception occurs, 
	*                   it returns null.
	*
	**************************************************************************/
	public Map[] getAttributes(String className, String criteria)
	{
		try 
		{
			RMCResourceServiceImpl SfRS = new RMCResourceServiceImpl();

			//Set Resource Monitoring and Control properties
			HashMap hProps= new HashMap();
			hProps.put("className", className);
			if(_isLocal){
				// "LC" queries only this console. "DM" queries every console in the management
				// domain.
				hProps.put("sessionScope", "LC");
			}else{
				hProps.put("sessionScope", "DM");
			}
			SfRS.setEnvironment(hProps);

			//Set Select String
			Vector select = new Vector();
			select.addElement("Static");
			if(_needDynamic){
				select.addElement("Dynamic");
			}

			//Exec
			Vector resources = (Vector)SfRS.findByCriteria(criteria, select, null);

			//No such resource
			if (resources.size() < 1)
			{
				// An empty result gives null, not an empty array. Callers must check for null
				// before indexing.
				return null;
			}//end-ifresources

			// Only the first matching resource is used, even if the criteria match several.
			RMCResourceServiceDataBean res = (RMCResourceServiceDataBean)resources.elementAt(0);
			HashMap returnAtrs[] = new HashMap[1];
			returnAtrs[0] = new HashMap();

			returnAtrs[0] = (HashMap)res.getProperties();
			if(returnAtrs[0]==null)
			{
				return null;
			}
			// The keys are copied to an array first because the loop removes and adds entries in
			// the same map. Iterating the key set directly while doing so would fail.
			Object array[] = returnAtrs[0].keySet().toArray();
			if(array==null || array.length <1)
			{
				return null;
			}
			//Convert every attribute value into strings; array values are split into "name_index" entries
			for(int i=0;i<array.length;i++){
				Object ctarray = returnAtrs[0].get(array[i]);
				// The class is matched by its name. Types other than CtArray and CtUint32 fall
				// through to toString().
				if(ctarray.getClass().getName()=="com.ibm.rsct.util.CtArray")
				{
					CtArray arr = (CtArray)ctarray;
					CtDataType arrs[] = arr.getData();
					String ar_str_atrib[] = new String[arrs.length];
					for(int j=0;j<arrs.length;j++){
						if(arrs[j]!=null){
							ar_str_atrib[j]=arrs[j].toString();
							// Each element becomes its own key. For example, an array attribute
							// "ports" holding three values becomes "ports_0", "ports_1" and
							// "ports_2". A null element is stored as "".
							returnAtrs[0].put((String)array[i] +"_"+ j,ar_str_atrib[j]);
						}else{
							returnAtrs[0].put((String)array[i] +"_"+ j,"");
						}
					}//end-forj
					// The original array-valued key is dropped, so after conversion every value in
					// the map is a String.
					returnAtrs[0].remove(array[i]);
				}else if(ctarray.getClass().getName()=="com.ibm.rsct.util.CtUint32")
				{
					returnAtrs[0].remove(array[i]);
					// getData() gives the numeric value, so the text is the plain number, not the
					// wrapper's own form.
					String str = ((CtUint32)ctarray).getData().toString();
					returnAtrs[0].put(array[i],(Object)str);
				}else
				{
					returnAtrs[0].remove(array[i]);
					String str = ctarray.toString();
					returnAtrs[0].put(array[i],(Object)str);
				}//end-ifcom.ibm
			}//end-fori

			return returnAtrs;

		}catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, 
			"Exception caught in SfUtilityManagerAttributes. " + e);

		}//end-try~catch
		// Reached only after an exception, which has already been traced.
		return null;

	}//end-getAttributes(String,String)

	/**************************************************************************
	* A Method which adds the locations of the objects of a class matching the
	* criteria to the accumulated return map, each mapped to its name followed
	* by the current CCID. This Method uses the local scope.
	*
	* @param className    ClassName of an object
	* @param select       String which indicates criteria of an object to get
	*
	* @return HashMap[]. The accumulated map of locations and names.
	*                    If an exception occurs while querying, it returns null.
	*
	**************************************************************************/
	public Map[] getLocationAndName(String className, String select)
	{
		// The criteria goes in the second parameter, select. The first parameter names the RMC
		// class.
		System.out.println("class:"+className+","+"select:"+select);
		RMCResourceServiceImpl SfRS = new RMCResourceServiceImpl();

		//Set Resource Monitoring and Control properties
		HashMap hProps= new HashMap();
		hProps.put("className", className);
		// This query always uses the local scope, whatever setScopeLocal set.
		hProps.put("sessionScope", "LC");

		//Set Select String
		Vector selects = new Vector();
		selects.addElement("Static");
		Vector resources;
		try 
		{
			//Exec
			SfRS.setEnvironment(hProps);
			resources = (Vector)SfRS.findByCriteria(select, selects, null);
		}catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, 
			"Exception caught in SfUtilityManagerAttributes. " + e);
			return null;
		}//end-try~catch

		HashMap returnAtrs[] = new HashMap[1];
		// One property map is kept per resource. Only Name and location are read from each.
		HashMap BeanReturnAtrs[] = new HashMap[resources.size()];
		for(int j=0;j<resources.size();j++)
		{
			RMCResourceServiceDataBean res = (RMCResourceServiceDataBean)resources.elementAt(j);
			BeanReturnAtrs[j] = new HashMap();
			BeanReturnAtrs[j] = (HashMap)res.getProperties();
			Object array[] = BeanReturnAtrs[j].keySet().toArray();
			String locCode = null;
			String Name = null;
			for(int i=0;i<array.length;i++){
				String temparray =  array[i].toString();
				if(temparray.equals("Name"))
				{
					Name = BeanReturnAtrs[j].get(array[i]).toString();
				}else if(temparray.equals("location"))
				{
					locCode = BeanReturnAtrs[j].get(array[i]).toString();
				}//end-ifequals
			}//end-fori
			// A resource with no location attribute adds nothing to the map.
			if(locCode==null){
				continue;
			}
			System.out.println("location="+locCode+","+"Name="+Name+","+"ccid="+ccid);
			// The value is the name followed directly by the current ccid. If ccid is still unset,
			// Java appends the text "null", so name "X" becomes "Xnull". A repeated location
			// overwrites its earlier entry.
			returnMap[0].put(locCode,Name+ccid);
		}//end-forj
		// The returned array is this instance's accumulator, not a fresh copy. Later calls keep
		// changing it.
		return returnMap;

	}//end-getLocationAndName(String,String)

	/**
	 * Runs getLocationAndName for each class in turn. All results go into the shared returnMap,
	 * with the same select criteria used for every class.
	 */
	public Map[] getLocationAndNames(String className[], String select)
	{
		try 
		{ 
			for(int i = 0; i < className.length; i++)
			{
				System.out.println("class:" + className[i] + "," + "select:"+select);

				//The CCIN is used by the following getLocationAndName() call
				ServiceableReplaceableClassNames sr = new ServiceableReplaceableClassNames();
				ccid = sr.getCCIN(className[i]);
				getLocationAndName(className[i], select);
			}
		}catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, 
			"Exception caught in SfUtilityManagerAttributes. " + e);
			return null;
		}//end-try~catch
		return returnMap;
	}

	/**************************************************************************
	* A Method which returns the "Name" Attribute of an object of a class
	* matching the criteria.
	*
	* @param className    ClassName of an object
	* @param select       String which indicates criteria of an object to get
	*
	* @return String. The name of the object.
	*                    If there is no corresponding object or name, or an exception occurs, 
	*                    it returns an empty string.
	*
	**************************************************************************/
	public String getName(String className, String select)
	{
		try 
		{
			Map[] attributes = this.getAttributes(className, select);

			//Judge if there is a resource
			if(attributes == null || attributes[0].isEmpty())
			{
				// An empty first map is handled the same as no resource.
				return "";
			}//end-ifempty

			//Get attributes
			if(attributes[0].containsKey("Name"))
			{
				// The cast assumes getAttributes has already turned every value into a String,
				// which it does.
				return (String)attributes[0].get("Name");
			}//end-ifcontains
		}catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught in SfUtilityManagerAttributes. " + e);
			return "";
		}//end-try~catch

		return "";

	}//end-getName(String,String)

	/**************************************************************************
	* The method which return Stack Backtrace.
	* We can retrieve data sent as a parameter.
	*
	* @param e		An exception object
	* @return		The backtrace information of e
	**************************************************************************/
	protected String getStackBacktrace(Exception e)
	{ 
		// The writer is kept in memory, so the whole trace is returned as one string, line breaks
		// included.
		CharArrayWriter cw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(cw); 
		e.printStackTrace(pw);

		//Acquisition of strings 
		return cw.toString();
	}
	/***Test Method only***/
	public Map[] getDummyDataForSf()
	{
		HashMap returnAtrs[] = new HashMap[1];
		returnAtrs[0] = new HashMap();
		// The single test entry maps a location code to "Enclosure".
		returnAtrs[0].put("U7879.001.0000A4A","Enclosure");
		return returnAtrs;
	}

	/***Using Specific API***/
	/**************************************************************************
	* The method which returns CCIN given a location code
	*
	* @param location		A array of location codes
	* @return			A array of CCIN strings. 'null' can be returned
	**************************************************************************/

	public String[] getCCIN(String[] location)
	{
		try{

			if(location == null || location.length == 0)
				return null;

			int len = location.length;

			String[] result = new String[len];
			for(int i = 0; i < len; i++){
				String query = "locationCode='"+location[i]+"'";
				// This query uses distributed scope. The previous scope setting is put back
				// after the query.
				boolean wasLocal = _isLocal;
				_isLocal = false;
				// One RMC query is made per location. The time taken grows with the array length.
				Map[] attributes = this.getAttributes("IBM.EssHA", query);
				_isLocal = wasLocal;

				//Judge if there is a resource
				if(attributes == null || attributes[0].isEmpty())
				{
					// Each location always gets an entry. "" means no matching host adapter or no
					// CCIN, so result has the same length and order as location.
					result[i] = "";
					continue;
				}//end-ifempty

				//Get attributes
				if(attributes[0].containsKey("CCIN"))
				{
					result[i] = (String)attributes[0].get("CCIN");
				}//end-ifcontains
				else
					result[i] = "";

			}//end-for len
			return result;
		}catch(Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught in SfUtilityManagerAttributes. " + e);
			// Any failure loses the results of all locations, not just the one being queried.
			return null;
		}//end-try~catch
	}//end-getCCIN(String[])

	/**************************************************************************
	* The method which returns whether the registered fru is a fiber hostadapter
	*
	* @param location		A location
	* @return				Whether fiber or not(True/False)
	**************************************************************************/
	public boolean isFiber(String location)
	{
		try
		{
			// A null location, or the exact empty literal, returns false without a query.
			if(location == null || location == "")
				return false;

			String[] s_location = new String[1];
			s_location[0] = location;

			String[] ccin = this.getCCIN(s_location);

			// null means the query failed. "" means no adapter or CCIN was found.
			if(ccin == null || ccin[0] == "")
				return false;

			// Only the exact CCIN "HA1" counts as fibre. Any other value, in any case, gives
			// false.
			if(!(ccin[0].equals("HA1"))) return false;
			return true;
		}catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, 
			"Exception caught in SfUtilityManagerAttributes. " + e);
			return false;
		}
	}

	/**
	 * True when the host adapter at the location is a 4Gb fibre channel adapter (CCIN "HA2"); the
	 * 2Gb one (CCIN "HA1") is the one isFiber finds.
	 */
	public boolean isYukonFiber(String location)
	{
		if(location == null || location.length() == 0)
			return false;
		String[] ccin = this.getCCIN(new String[] {location});
		return ccin != null && "HA2".equals(ccin[0]);
	}
}//end-class
