package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.FruTableParser;
import com.ibm.esshmc.sfw.service.MmFruTableEntry;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This Class is a class which gets Attributes with object names of
 * Resource Monitoring And Control and returns a location and its name that a user designate.
 */
public class SfUtilityManagerFru {

	//Masks for Trace class
	private static final String TRACE_MASKT = "ECASPC3T";
	private static final String TRACE_MASKF = "ECASPC3F";
	private static final String TRACE_MASKD = "ECASPC3D";

	/**
	 * These are static, so they are shared by all instances. Each constructor writes
	 * _service_type, which affects every other instance too.
	 */
	private static int _dummyFlag = 0;
	/**
	 * 0 and 2 select the RMC query path in the FRU getters. Any other value selects the FRU table.
	 * Both constructors set it to 0.
	 */
	private static int _service_type = 0;

	/**
	 * Test Method Only
	 */
	public static void main(String args[]){
		SfUtilityManagerFru sffru = new SfUtilityManagerFru(1);
		// args[0] is required. Running with no arguments throws ArrayIndexOutOfBoundsException.
		Map frus[] = sffru.getXmlFrus(args[0]);
		if(frus==null || frus[0]==null){
			System.out.println("Threre is no FRU.");
			System.exit(0);
		}
		Object fruArray[] = frus[0].keySet().toArray();
		if(fruArray==null){
			System.out.println("Threre is no FRU.");
			System.exit(0);
		}
		for(int i=0;i<fruArray.length;i++)
		{
			System.out.println(fruArray[i] + " => " + frus[0].get(fruArray[i]));
		}

		System.exit(0);
	}

	/**
	 * The default constructor. Uses the default service option.
	 */
	public SfUtilityManagerFru()
	{
		_service_type = 0;
	}

	/**
	 * The given service option is not used; the default service option is set.
	 */
	public SfUtilityManagerFru(int service_type)
	{
		// service_type is ignored, so the FRU-table path is never chosen through a constructor.
		_service_type = 0;
	}

	/**************************************************************************
	* The method which get FRU information from the FRU table
	*
	* @param mtms		Machine-Type/Model of a SF
	* @return		HashMap[] of FRU location and its description (index 0)
	*			and FRU location and its CCIN (index 1)
	*
	**************************************************************************/
	public Map[] getXmlFrus(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy
		try
		{
			// The two maps are parallel and share location keys: index 0 holds descriptions and
			// index 1 holds CCINs.
			HashMap frusList[] = new HashMap[2];
			frusList[0] = new HashMap();
			frusList[1] = new HashMap();

			FruTableParser fruTableParser = new FruTableParser();
			MmFruTableEntry mmFruTableEntry[] = fruTableParser.getFruTableEntries(mtms);
			if(mmFruTableEntry==null || mmFruTableEntry.length==0)
			{
				// No table entries gives null rather than two empty maps.
				return null;
			}
			for(int i=0;i<mmFruTableEntry.length;i++)
			{
				String location = mmFruTableEntry[i].getLocationCode();
				String description = mmFruTableEntry[i].getDesc();
				String ccin = mmFruTableEntry[i].getId();
				if(1 <= Trace.LEVEL){
					Trace.trace(TRACE_MASKT, "fru location: " + location);
					Trace.trace(TRACE_MASKT, "fru description: " + description);
					Trace.trace(TRACE_MASKT, "fru ccin: " + ccin);
				}//end-ifdebug
				frusList[0].put(location,description);
				// A location repeated in the table keeps only its last description and CCIN.
				frusList[1].put(location,ccin);
			}//end-fori
			return frusList;
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}// end-getXmlFrus()

	/**************************************************************************
	* The method which get CEC's FRUs. In the default mode, this use hardcoding
	* method. Otherwise the FRU table is used.
	*
	* @param mtms		Machine-Type/Model of a SF
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getCecFru(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy
		try
		{
			if(_service_type == 0 || _service_type == 2)
			{
				// The trailing "-%" matches only codes that have a dash straight after the MTMS.
				// For example, mtms "2107-922*1300310" matches "2107-922*1300310-P1" but not the
				// MTMS by itself. Every match is given the same fixed description.
				return this.getLocationAndName("associatedLocationCode like \""+mtms+"-%\""
					,"CEC FRU");
			}else
			{
				return this.getXmlFrus(mtms);
			}//end-ifNULL
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getCecFru(String)

	/**************************************************************************
	* The method which get Rack's FRUs. In the default mode, this use hardcoding
	* method. Otherwise the FRU table is used.
	*
	* @param mtms		Machine-Type/Model of a SF
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getRackFru(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy
		try
		{
			if(_service_type == 0 || _service_type == 2)
			{
				return this.getLocationAndName("associatedLocationCode like \""+mtms+"-%\""
					,"Rack Enclosure FRU");
			}else
			{
				return this.getXmlFrus(mtms);
			}//end-ifNULL
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getRackFru(String)

	/**************************************************************************
	* The method which get Pearl's FRUs. In the default mode, this use hardcoding
	* method. Otherwise the FRU table is used.
	*
	* @param mtms		Machine-Type/Model of a SF
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getPearlFru(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy
		try
		{
			if(_service_type == 0 || _service_type == 2)
			{
				return this.getLocationAndName("associatedLocationCode like \""+mtms+"-%\""
					,"SCSI Enclosure FRU");
			}else
			{
				return this.getXmlFrus(mtms);
			}//end-ifNULL
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getPearlFru(String)

	/**************************************************************************
	* The method which get Storage's FRUs. In the default mode, this use hardcoding
	* method. Otherwise the FRU table is used.
	*
	* @param mtms		Machine-Type/Model of a SF
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getStorageFru(String mtms)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy

		try
		{
			if(_service_type == 0 || _service_type == 2)
			{
				return this.getLocationAndName("associatedLocationCode like \""+mtms+"-%\""
					,"Storage Enclosure FRU");
			}else
			{
				return this.getXmlFrus(mtms);
			}//end-ifNULL
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getStorageFru(String)

	/**************************************************************************
	* The method which get Io's FRUs. In the default mode, this use hardcoding
	* method. Otherwise the FRU table is used.
	*
	* @param mtms		Machine-Type/Model of a SF
	* @param IoLocation		the location string of Io
	* @param IoMode			0 for host adapters, otherwise device adapters
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getIoFru(String mtms, String IoLocation, int IoMode, int dummy)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy

		try
		{
			if(_service_type == 0 || _service_type == 2)
			{
				if(IoMode==0)
				{
					Map ioSearchList[] = this.getLocationAndName("associatedLocationCode like \"" 
						+IoLocation
						+"-%\""
						+" && associatedResourceClass='IBM.EssHA'"
						,"ESCON Host Adapter CCIN=HA2");
					// When nothing matches, the array with a null first element is passed back
					// unchanged.
					if(ioSearchList==null || ioSearchList[0]==null)
					{
						return ioSearchList;
					}else
					{
						//If The Specificated Hostadapter is a Fiber, change its description to another
						SfUtilityManagerAttributes sfma = new SfUtilityManagerAttributes();
						// The keys are copied first because the loop writes back into the same
						// map. Only existing keys are overwritten, so the key set does not change.
						Object locationArray[] = ((HashMap)ioSearchList[0]).keySet().toArray();
						for(int i=0;i<locationArray.length;i++)
						{
							// Each check runs a separate distributed-scope query, so the cost
							// grows with the number of adapters.
							if(sfma.isFiber((String)locationArray[i]))
							{
								ioSearchList[0].put((String)locationArray[i]
									,"Fibre Channel Host Adapter CCIN=HA1");
							}//end-ifisFiber
						}//end-for
						return ioSearchList;
					}//end-ifioSearchList[0]
				}else{
					// Any non-zero IoMode selects device adapters.
					return this.getLocationAndName("associatedLocationCode like \""
						+IoLocation
						+"-%\""
						+" && associatedResourceClass='IBM.EssDA'"
						,"Device Adapter");
				}//end-ifIOMODE
			}else
			{
				return this.getXmlFrus(mtms);
			}//end-ifNull
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getIoFru(String,String,int,int)

	/**************************************************************************
	* The method which get IoPort's FRUs.
	*
	* @param mtms		Machine-Type/Model of a SF (not used)
	* @param IoLocation		the location string of Io
	* @param IoMode			not used
	* @return		HashMap[] of FRU and its name
	*
	**************************************************************************/
	public Map[] getPortFru(String mtms, String IoLocation, String IoMode, int dummy)
	{
		if(_dummyFlag == 1)
		{
			return getDummyDataForSf();
		}//end-if dummy

		try
		{
			// Port FRUs always come from the RMC query, whatever _service_type is.
			return this.getLocationAndName("associatedLocationCode like \""
				+IoLocation
				+"-%\""
				+" && associatedResourceClass='IBM.EssHAPort'"
				,"Host Adapter Port");
		}catch(Exception e){
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,e);
			}
			return null;
		}//end-try~catch
	}//end-getPortFru(String,String,String,int)

	/**************************************************************************
	* The method which get FRU locations with ManagementServer in the HSC
	*
	* @param criteria		criteria
	* @param description	description
	* @return		HashMap[] of location Code and description.
	*			If there is no resource, the first element is null.
	*
	**************************************************************************/
	public Map[] getLocationAndName(String criteria, String description)
	{
		try 
		{
			RMCResourceServiceImpl SfRS = new RMCResourceServiceImpl();

			//Set Resource Monitoring and Control properties
			HashMap hProps= new HashMap();
			hProps.put("className", "IBM.EssService");
			hProps.put("sessionScope", "LC");

			//Set Select String
			Vector select = new Vector(); 
			select.addElement("Static");

			//Exec
			SfRS.setEnvironment(hProps);
			// The criteria are matched against IBM.EssService resources in the local scope only,
			// using static attributes.
			Vector resources = (Vector)SfRS.findByCriteria(criteria, select, null); 

			HashMap returnAtrs[] = new HashMap[1];
			returnAtrs[0] = new HashMap();

			if(resources.size()>0)
			{
				HashMap BeanReturnAtrs[] = new HashMap[resources.size()];
				for(int j=0;j<resources.size();j++)
				{
					RMCResourceServiceDataBean res = (RMCResourceServiceDataBean)resources.elementAt(j);
					BeanReturnAtrs[j] = new HashMap();
					BeanReturnAtrs[j] = (HashMap)res.getProperties();
					Object array[] = BeanReturnAtrs[j].keySet().toArray();
					for(int i=0;i<array.length;i++){
						if(array[i].toString().equals("associatedLocationCode"))
						{
							// The location comes from associatedLocationCode. Resources that lack
							// it add nothing. A repeated location keeps one entry, because every
							// value is the same description.
							String locCode = BeanReturnAtrs[j].get(array[i]).toString();
							returnAtrs[0].put(locCode,description);
						}//end-ifassociatedLocationCode
					}//end-fori
				}//end-forj
			}else
			{
				// No resources gives a one-element array holding null, which is different from an
				// empty map. Callers test element 0 for null.
				returnAtrs[0] = null;
			}//end-ifsize
			return returnAtrs;
		}catch (Exception e)
		{
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT, e);
			}//end-ifdebug
		}//end-try~catch
		// Reached only after an exception. This differs from the no-resource case, which returns
		// an array.
		return null;
	}//end-getLocationAndName(String,String)

	/**************************************************************************
	* The method which returns HashMap including Test Data
	*
	* @return		Test Data
	*
	**************************************************************************/
	public Map[] getDummyDataForSf()
	{
		HashMap returnAtrs[] = new HashMap[1];
		returnAtrs[0] = new HashMap();
		returnAtrs[0].put("location1","description1");
		returnAtrs[0].put("location2","description2");
		return returnAtrs;

	}//end-getDummyDataForSf()
}//end-class
