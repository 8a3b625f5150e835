/*
 * Runs a CUIR vary-on or vary-off action for a host adapter port through RMC on a worker thread,
 * then turns the per-host results into status and host-table values on the PortData objects of a
 * panel. The public constructor stores the request, the details-button flag, the vector of
 * PortData and the vary direction, then starts a thread whose run() calls runclassActionOnHmcRmc
 * and feeds the returned map array into setHostStatusTable. Any exception is kept for getException
 * rather than escaping the thread. setHostStatusTable matches each result row to a port by
 * location code and writes status, logical name and host arrays through setPortValues and
 * setPortArrayValues, which also move panelNumber and may turn on the details flag read by the
 * getters. The static queryLparHostAdapterRM and getAttributeData read port attributes by location
 * and peer domain, and drop beans that returned no properties.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Instances come either from the public constructor, which starts work at once, or from the
 * package-private no-argument constructor; the state fields below are written on the worker thread
 * and read back through the getters.
 */
public class RMCThread implements Runnable
{
	/**
	 * Trace masks by detail: T goes with the level 1 entry, exit and value traces, F with the
	 * level 2 trace, D with the level 3 exception and error dumps.
	 */
	private static final String TRACE_MASKT = "EASMRMCT";
	private static final String TRACE_MASKF = "EASMRMCF";
	private static final String TRACE_MASKD = "EASMRMCD";	
	
	
	private final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CUIR";
	/**
	 * Each CUIR key field holds its own name as its value; checkHostResponse returns the first
	 * eleven, and setHostStatusTable passes the CUIR_Status ones it uses to
	 * PortData.setCuirStatus.
	 */
	private String CUIR_Successful = "CUIR_Successful";
	private String CUIR_NotSupported = "CUIR_NotSupported";
	private String CUIR_InvalidRequest = "CUIR_InvalidRequest";
	private String CUIR_Denied = "CUIR_Denied";
	private String CUIR_LastPath = "CUIR_LastPath";
	private String CUIR_DeviceOnline = "CUIR_DeviceOnline";
	private String CUIR_VaryFailed = "CUIR_VaryFailed";
	private String CUIR_SoftwareFailed = "CUIR_SoftwareFailed";
	private String CUIR_NotRecognized = "CUIR_NotRecognized";
	private String CUIR_PPRCPrimary = "CUIR_PPRCPrimary";
	private String CUIR_PPRCSecondary = "CUIR_PPRCSecondary";
	private String CUIR_Status_Success = "CUIR_Status_Success";
	private String CUIR_Status_Failure = "CUIR_Status_Failure";
	private String CUIR_Status_MLE = "CUIR_Status_MLE";
	private String CUIR_Status_Vary_Off_Success = "CUIR_Status_Vary_Off_Success";
	private String CUIR_Status_Vary_Off_Success_No_Path = "CUIR_Status_Vary_Off_Success_No_Path";
	private String CUIR_Status_Vary_Off_Failure = "CUIR_Status_Vary_Off_Failure";
	private String CUIR_Status_Vary_Off_Failure_No_Path = "CUIR_Status_Vary_Off_Failure_No_Path";
	private String CUIR_Status_Vary_On_Success = "CUIR_Status_Vary_On_Success";
	private String CUIR_Status_Vary_On_Success_No_Path = "CUIR_Status_Vary_On_Success_No_Path";
	private String CUIR_Status_Vary_On_Failure = "CUIR_Status_Vary_On_Failure";
	private String CUIR_Status_Vary_On_Failure_No_Path = "CUIR_Status_Vary_On_Failure_No_Path";


	private Context _context;
	private ServiceableElement _serviceableElement;
	/**
	 * Holds whatever run() caught; it stays null when run() completed without an exception.
	 */
	private Exception _exception = null;
	/**
	 * Started by the public constructor; the no-argument constructor leaves it null.
	 */
	Thread _thread;

	/**
	 * PortData entries for the panel; setHostStatusTable walks it either to find the port whose
	 * location matches a result row or to mark every port failed.
	 */
	private Vector _panelBean;
	/**
	 * Starts at 1 and is recomputed by every setPortValues call: 2 while the details flag is
	 * false, 1 once it is true.
	 */
	private int panelNumber = 1;
	
	private String locationCode;
	/**
	 * Can be switched from false to true by setHostStatusTable when a matched row has cuirStatus
	 * 1; nothing in this class switches it back.
	 */
	private boolean _cuirDetailsButton;
	/**
	 * The structured request that run() passes to runclassActionOnHmcRmc.
	 */
	private CtStructuredData _inputData;

	private CtString[] _fruLocationList = new CtString[1];
	private String _fruLocation;
	/**
	 * Written by runclassActionOnHmcRmc with the location code it looked up.
	 */
	private String _prevLocationCode;
	
	/**
	 * Points at the last PortData taken from _panelBean during setHostStatusTable; it is null
	 * until the first pass over the panel.
	 */
	private PortData _portData;   
	
	/**
	 * Picks the Vary_On or Vary_Off status keys in setHostStatusTable; it is separate from the
	 * action name, which runclassActionOnHmcRmc reads from the request itself.
	 */
	private boolean _varyon;
	
	/***************************************************************
	 * Constructor.
	 **************************************************************/

	public RMCThread(CtStructuredData inputData,
							  boolean cuirDetailsButton, Vector panelBean, boolean varyon)
	{
		if (Trace.LEVEL >= 0x1)
		{
		        Trace.trace(TRACE_MASKT, "-> RMCThread");
		}	

		_inputData = inputData;
		_cuirDetailsButton = cuirDetailsButton;
		_panelBean = panelBean;
		_varyon = varyon;
		// The thread starts before the constructor returns, so run() may already be reading these
		// fields; every field it needs is assigned above first.
		_thread = new Thread(this);
		_thread.start();

		if (Trace.LEVEL >= 0x1)
		{
		        Trace.trace(TRACE_MASKT, "<- RMCThread");
		}
	    
		return;
	}

	/***************************************************************
	 * Creates an instance without starting a thread.               *
	 **************************************************************/
	RMCThread()
	{

		// Every field keeps its default: no thread, no panel bean, panelNumber 1 and the details
		// flag false.
		return;
	}	

	
	/**
	 * Invokes the action and then parses its outputs, in that order; a failure in either step is
	 * stored, not rethrown, so the thread ends normally and the caller has to check getException.
	 */
	public void run()
	{	
		if (Trace.LEVEL >= 0x1)
			Trace.trace(TRACE_MASKT, "-> RMCThread.run");
		try 
		{
			setHostStatusTable(runclassActionOnHmcRmc(_inputData));
			if (Trace.LEVEL >= 0x1)
					Trace.trace(TRACE_MASKT, "<- RMCThread.run");
		}
		catch (Exception e) 
		{
			if (Trace.LEVEL >= 0x3)
			{
				Trace.trace(TRACE_MASKD, "<-! RMCThread.run, exception caught: " + e);
				Trace.trace(TRACE_MASKD, e);
			}
			setException(e);
		}
	}
	
	public void setException(Exception e) 
	{
        _exception = e;
    }

   
    /**
     * Returns null whenever run() has not failed, including while it is still running.
     */
    public Exception getException() 
    {
        return _exception;
    }

    
    /**
     * Despite its name, outputData is the request: element 0 is a CtArray whose first entry is the
     * location code, and element 2 names the action. The location selects the service objects, the
     * first object's peer domain becomes the single target ID, and the maps returned by
     * invokeAction are handed back unchanged.
     */
    public Map[] runclassActionOnHmcRmc(CtStructuredData outputData) throws EffectorException
    {        
		Map[] outputs = null;
		String actionName = null;
		ServiceObject[] stoList = null;
	
		try
		{
			// Example: a request whose first array holds X yields locationCode X; a short or
			// non-array element throws here and is wrapped below.
			String locationCode = (((CtArray)outputData.getData()[0]).getData()[0]).toString();
			_prevLocationCode = locationCode;
			if (Trace.LEVEL >= 0x1) 
				Trace.trace(TRACE_MASKT, "<- RMCThread.runclassActionOnHmcRmc locationCode = "+locationCode);
			stoList = QueryRMC.getServiceObjectsByLocation(locationCode);
		}
		catch (Exception e)
		{
			String msg = "<- QueryRMC.getServiceObjectsByLocation failed ";
			if (Trace.LEVEL >= 0x1) 
				Trace.trace(TRACE_MASKT, "<- RMCThread.QueryRMC.runclassActionOnHmcRmc" + msg);
				// The throw is not under the trace check, so any lookup failure ends the method
				// with an EffectorException.
				throw new EffectorException(e);
		}
		
		try
		{
			RMCClassServiceImpl classService = null;
			HashMap sessionOptions = null;
			
			classService = new RMCClassServiceImpl();
			
			// An empty stoList throws here and, like any failure in this block, becomes an
			// EffectorException.
			String domainName = stoList[0].getAssociatedDomainName();

			// Set the environment
			sessionOptions = new HashMap();
			// The session targets class IBM.EssHA with scope DM, while the invoked action names
			// IBM.EssHAPort.
			sessionOptions.put("className","IBM.EssHA");
			sessionOptions.put("sessionScope","DM");
			classService.setEnvironment(sessionOptions);
			
			// Choose the vary action
			if("cuirVaryOn".equals(outputData.getData()[2].toString()))
			{
				    // Reached only when element 2 equals cuirVaryOn exactly; any other text,
				    // including a different case, takes the cuirVaryOff branch.
				    actionName = "cuirVaryOn";
			}
			else
			{
			    actionName = "cuirVaryOff";
			}
			
			// The peer domain name is used as the one target ID.
			String serialNumber = domainName;
			String[] targetID = new String[1];
			targetID[0] = new String(serialNumber);	
            outputs = 	classService.invokeAction(actionName,"IBM.EssHAPort",targetID, 1, outputData);			
		}
		catch (Exception e)
		{
			String msg = "<- RMCThread.runclassActionOnHmcRmc failed when trying to run class action on IBM.EssService";
			if (Trace.LEVEL >= 0x1) 
				Trace.trace(TRACE_MASKT, "<- RMCThread.runclassActionOnHmcRmc" + msg);
				// This throw also always runs, so run() receives every failure here as an
				// EffectorException.
				throw new EffectorException(e);
		}
		
		return outputs;
    }
    
	

		/**
	 * This method parses and returns the output
	 * from an RMCResourceServiceDataBean object.
	 * @param rmcdrsdbs
	 * @param attributes
	 * @return the attribute maps of the elements with a good response
	 */
	private static HashMap[] getAttributeData(Vector rmcdrsdbs, Vector attributes)
		throws RmcException
	{
			if (Trace.LEVEL >= 0x1)
		    Trace.trace(TRACE_MASKT, "-> RMCThread.getAttributeData");

		HashMap properties = null;
		// Sized for every bean but filled from the front with good responses only, so its tail may
		// stay null until the copy below trims it.
		HashMap[] attrValPairs = new HashMap[rmcdrsdbs.size()];
		HashMap[] goodAttrVals = null;
		
		int goodResponseCount = 0;

		if (Trace.LEVEL >= 0x1)
			Trace.trace(TRACE_MASKT, "size of rmcdrsdbs vector: "+rmcdrsdbs.size());

		// A bean can both add a map and carry errors; the two checks are independent.
		for (int i=0; i<rmcdrsdbs.size(); i++)
		{
			RMCResourceServiceDataBean omrs = null;
			omrs = (RMCResourceServiceDataBean)rmcdrsdbs.elementAt(i);
			properties = (HashMap)omrs.getProperties();
			/**
			 * There is data associated with this element
			 */

			if (properties != null && properties.size() > 0)
			{
				if (Trace.LEVEL >= 0x1)
					Trace.trace(TRACE_MASKT, "got a bean with a good response for element: "+i);

				// Good maps are packed by goodResponseCount, not by i: with three beans where bean
				// 1 has no properties, bean 2's map lands in slot 1.
				attrValPairs[goodResponseCount] = (HashMap)omrs.getProperty(attributes);

				goodResponseCount = goodResponseCount +1;
			}

			/**
			 * There was some error associated with this element
			 */

			Vector errors = null;
			errors = omrs.getErrors();
			if (errors != null && errors.size() > 0)
			{
				if (Trace.LEVEL >= 0x1)
					Trace.trace(TRACE_MASKT, "got a bean with an error for element: "+i);

				RMCErrorInfo error = null;
				int error_id = 0;
				String eMsg = "";
				/**
				 * Errors are only traced, not thrown, so usable
				 * data from the other elements is still collected.
				 */

				for (int e=0; e<errors.size(); e++)
				{
					if (Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT,
									"received "+i+" errors in the databean");

					error = (RMCErrorInfo)errors.elementAt(e);

					// Null entries in the error list are skipped.
					if (error == null)
						continue;

					error_id = error.getErrorId();
					// Messages are joined as Error id = plus the id, a newline, then the message;
					// they are only traced at level 3, never thrown.
					eMsg = eMsg +"Error id =" + error_id+"\n"+error.getErrorMessage();
				}
				if (eMsg.length() > 0)
					if (Trace.LEVEL >= 0x3)
					    Trace.trace(TRACE_MASKD, "! RMCThread.getAttributeData, got error responses: "
					    							+ eMsg);
			}
		}
		// Copies the packed prefix into an exact-size array; with no good responses the result is
		// an empty array, not null, so callers can loop over it directly.
		if (goodResponseCount > 0)
		{
			goodAttrVals = new HashMap[goodResponseCount];
			for (int i=0; i<goodResponseCount; i++)
				goodAttrVals[i] = attrValPairs[i];
		}
		else
		{
			goodAttrVals = new HashMap[goodResponseCount];
		}
		if (Trace.LEVEL >= 0x1)
		    Trace.trace(TRACE_MASKT, "<- RMCThread.getAttributeData");

		return goodAttrVals;
	}

	/**
	 * Looks up the port resources of className at one location, narrowed to the first service
	 * object's peer domain when one exists, and returns the attribute maps of the beans that
	 * answered with properties.
	 */
	public static Map[] queryLparHostAdapterRM(String locationCode, String className)
		throws RmcException
	{
		Map[] hostStatusTable = null;
		 if (Trace.LEVEL >= 0x1)
		    Trace.trace(TRACE_MASKT, "-> RMCThread.queryLparHostAdapterRM");
		 
		try
		{
			RMCResourceServiceImpl classService = null;
			HashMap sessionOptions = null;
			classService = new RMCResourceServiceImpl();

			// Set the environment
			sessionOptions = new HashMap();
			sessionOptions.put("sessionScope","DM");
			sessionOptions.put("className",className);
			classService.setEnvironment(sessionOptions);

			HashMap attrValMap = new HashMap();
			Vector attributes = new Vector();
			// The three names go under the Static key for the query and are passed again to
			// getAttributeData to select the returned values.
			attributes.addElement("cuirSupported");
			attributes.addElement("locationCode");
			attributes.addElement("portType");
			attrValMap.put("Static",attributes);
			
			ServiceObject [] stoList = QueryRMC.getServiceObjectsByLocation(locationCode);
			String criteria;
			String activePeerDomain;

			// With no service objects the query falls back to matching on location only.
			if(stoList.length == 0 ){
				if (Trace.LEVEL >= 0x2)
					Trace.trace(TRACE_MASKF, " could not get active peer domain value from service object");
				criteria = "locationCode" + "==" + "'" + locationCode + "'";	
			}else{
				activePeerDomain = stoList[0].getAssociatedDomainName();
				// Example: location X and domain D give locationCode=='X' &&
				// ActivePeerDomain=='D'.
				criteria = "locationCode" + "==" + "'" + locationCode +"'" + " && ActivePeerDomain" + "==" + "'" + activePeerDomain +"'";
			}
			
			Vector omrsRespVector = (Vector)classService.findByCriteria(criteria,attrValMap, null);
			
			hostStatusTable = getAttributeData(omrsRespVector, attributes);							
			
			if (Trace.LEVEL >= 0x1)
	        Trace.trace(TRACE_MASKT, "<- RMCThread.queryLparHostAdapterRM");
		}
		
		catch (Exception e)
		{
				if (Trace.LEVEL >= 0x3)
					Trace.trace(TRACE_MASKD, "<-! RMCThreadqueryLparHostAdapterRM, exception caught: " + e);
				// Any failure, including from the service-object lookup, is reported as an
				// RmcException naming IBM.EssHAPort, whatever className was passed.
				throw new RmcException("RMC failed when trying to access IBM.EssHAPort", e);
		}
		
		 return hostStatusTable;
	
	}
	
	/**
	 * Walks the maps returned by the action, one result row per map; each row that matches a panel
	 * port writes its status, logical name and eight host arrays into that PortData. A row without
	 * locationCode marks every panel port failed and stops the walk, and any exception, including
	 * a missing required attribute, becomes an RmcException.
	 */
	public void setHostStatusTable(Map[] hostTable) throws RmcException
	{
		if (Trace.LEVEL >= 0x1)
			Trace.trace(TRACE_MASKT, "-> RMCThread.setHostStatusTable");
		
		// _portData belongs to this RMCThread, so each instance keeps the port it last selected.
		PortData portData = _portData;
	
		int cuirStatus = 0;

		try
		{
			HashMap host = null;

			if(Trace.LEVEL >= 0x1)
				Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: number of maps (hosts) in hostTable: " + hostTable.length);

			for(int i=0; i<hostTable.length; i++)
			{	
				host = (HashMap)hostTable[i];
				// The result of toArray is discarded; a null entry in hostTable is skipped here
				// and reported by the null check below.
				if(host != null)
					host.keySet().toArray();
				
				if(host != null)
				{
					Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: number of entries in map " + i + " is " + host.size());
					
					CtDataType locationCodeDT = (CtDataType)host.get("locationCode");
                    
                    // A row with no location is treated as a failed action for every panel port,
                    // not just one.
                    if(locationCodeDT == null)
                    {
                        if(Trace.LEVEL >= 0x1)
    				        Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: lpar returns a null locationCode at row= " + i);

    				    Iterator iter = _panelBean.iterator();
    				    while(iter.hasNext())
    				    {
    				        // Each port gets a status from this same row's count: with 3 entries
    				        // and _varyon true every port gets Vary_On_Failure, while 0 or a
    				        // missing count gives Vary_On_Failure_No_Path.
    				        _portData = (PortData)iter.next();
    				        int arraySize=0;
    				        CtDataType numberOfHSTEntriesDT = (CtDataType)host.get("numberOfHSTEntries");
    				        
    				        if(numberOfHSTEntriesDT != null)
    				        {
    				            // The count has to be a CtInt32; any other type throws a
    				            // ClassCastException, which is wrapped as an RmcException.
    				            arraySize = ((CtInt32)numberOfHSTEntriesDT).getData();
    				            Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: number of HST at row= " + i + "is " + arraySize);
    				        }
    				        else
                            {
                                Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: lpar returns a null numberOfHSTEntries at row = " + i);
                            }
    				        
    				        if(arraySize > 0)
    				        {
    				            if(_varyon == true)
    				            {
    				                _portData.setCuirStatus(CUIR_Status_Vary_On_Failure);
    				            } else {
    				                _portData.setCuirStatus(CUIR_Status_Vary_Off_Failure);
    				            }
    				        } else {
    				            if(_varyon == true)
    				            {
    				                _portData.setCuirStatus(CUIR_Status_Vary_On_Failure_No_Path);
    				            } else {
    				                _portData.setCuirStatus(CUIR_Status_Vary_Off_Failure_No_Path);
    				            }
    				        }
                        }
                        // Leaves the for loop over hostTable, so rows after one without a location
                        // are never read.
                        break;
                    }
                    
                    String locationCode = locationCodeDT.toString();
                    String prevLocationCode = locationCode;
                    // Runs while _portData may still be null or a port from an earlier row; with
                    // valueType 0 it writes nothing to the port and only recomputes panelNumber
                    // from the details flag.
                    setPortValues(locationCode, _portData, 0);
				
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got locationCode = " + locationCode);
				
					// If no port matches, this row's values go to no port.
					Iterator iter = _panelBean.iterator();
					boolean portFound = false;
                    while(iter.hasNext())
                    {
                        _portData = (PortData)iter.next();
                        if(_portData.getPortLocation().equals(locationCode))
                        {
                            portFound = true;
                            break;
                        }
                    }
                    if (!portFound)
                    {
                        continue;
                    }

					CtDataType	numberOfHSTEntriesDT = (CtDataType)host.get("numberOfHSTEntries");
					// Here numberOfHSTEntries is required; unlike in the no-location branch, a
					// missing value throws and aborts the rest of the table.
					int numberOfHSTEntries = ((CtInt32)numberOfHSTEntriesDT).getData();
					// The count becomes the port's array size before any host array is copied in.
					_portData.setArraySize(numberOfHSTEntries);
					
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got numberOfHSTEntries = " + numberOfHSTEntries);
					
					CtDataType	cuirStatusDT = (CtDataType)host.get("cuirStatus");
					cuirStatus = ((CtInt32)cuirStatusDT).getData();
					
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got cuirStatus = " + cuirStatus);
					
					// Status choice: 0 is success, -1 is MLE whatever the count, and any other
					// value is failure; success and failure take the No_Path keys when the count
					// is 0 or less.
					if(cuirStatus == 0)
					{
					    if(numberOfHSTEntries > 0)
					    {
					        if(_varyon == true)
					        {
					           _portData.setCuirStatus(CUIR_Status_Vary_On_Success);
					        } else {
                                _portData.setCuirStatus(CUIR_Status_Vary_Off_Success);
                            }
					    } else {
					        if(_varyon == true)
                            {
					           _portData.setCuirStatus(CUIR_Status_Vary_On_Success_No_Path);
                            } else {
                                _portData.setCuirStatus(CUIR_Status_Vary_Off_Success_No_Path);
                            }
					    }
                    }
                    else if (cuirStatus == -1)
                    {
                        _portData.setCuirStatus(CUIR_Status_MLE);
                    }
                    else
                    {
                        if(numberOfHSTEntries > 0)
                        {
                            if(_varyon == true)
                            {
                               _portData.setCuirStatus(CUIR_Status_Vary_On_Failure);
                            } else {
                                _portData.setCuirStatus(CUIR_Status_Vary_Off_Failure);
                            }
                        } else {
                            if(_varyon == true)
                            {
                               _portData.setCuirStatus(CUIR_Status_Vary_On_Failure_No_Path);
                            } else {
                                _portData.setCuirStatus(CUIR_Status_Vary_Off_Failure_No_Path);
                            }
                        }
                    }
					
					// Only cuirStatus 1 turns the details flag on; because setPortValues runs
					// again just below, panelNumber goes from 2 to 1 on the same row.
					if((cuirStatus == 1) && (!_cuirDetailsButton))
						_cuirDetailsButton = true;
					
					CtDataType logicalName = (CtDataType)host.get("logicalName");
					String logicalNameText = logicalName.toString();
					
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got logicalName = " + logicalNameText);						
					
					// valueType 1 is the only value for which setPortValues stores anything, here
					// the logical name.
					int valueType = 1;

					setPortValues(logicalNameText, _portData, valueType);		
						
					// The next six attributes must be CtArray values; a missing one leaves a null
					// reference whose getData call ends the method through the catch.
					CtDataType	hostCPU = (CtDataType)host.get ("cpu");
					CtDataType[] hostCPUArray = ((CtArray)hostCPU).getData();
					
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got cpu as following ...");						
					
					// The third argument picks the PortData setter: 0 CPU, 1 serial number, 2
					// LPAR, 3 channel path ID, 4 SSID, 5 host response, 6 channel SSID, 7
					// subchannel SID.
					setPortArrayValues (hostCPUArray, _portData, 0);
					
					CtDataType	hostLPAR = (CtDataType)host.get ("LPAR");
					CtDataType[] hostLPARArray = ((CtArray)hostLPAR).getData();
									
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got SSID as following ...");						
				
					setPortArrayValues (hostLPARArray, _portData, 2);						
					
					CtDataType	hostSSID = (CtDataType)host.get ("SSID");
					CtDataType[] hostSSIDArray = ((CtArray)hostSSID).getData();
									
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got SSID as following ...");						
				
					setPortArrayValues (hostSSIDArray, _portData, 4);
			
					CtDataType	hostChPID = (CtDataType)host.get ("channelPathId");
					CtDataType[] hostChPIDArray = ((CtArray)hostChPID).getData();
									
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got channelPathId as following ...");						
				
					setPortArrayValues (hostChPIDArray, _portData, 3);
							
					CtDataType	hostResponse = (CtDataType)host.get ("hostResponse");
					CtDataType[] hostResponseArray = ((CtArray)hostResponse).getData();
									
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got hostResponse as following ...");						
				
					setPortArrayValues (hostResponseArray, _portData, 5);
						
					CtDataType	hostSerial = (CtDataType)host.get ("serialNumber");
					CtDataType[] hostSerialArray = ((CtArray)hostSerial).getData();
									
					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got serialNumber as following ...");						
				
					setPortArrayValues (hostSerialArray, _portData, 1);	
					
					// The two channel ID attributes may be absent; then an array of
					// numberOfHSTEntries Unknown strings is built instead, so 2 entries give two
					// Unknown values.
					CtDataType hostChannelSSID_DT = (CtDataType)host.get("hostChannelSSID");
					
					CtDataType[] hostChannelSSIDArray;					
					if(hostChannelSSID_DT == null){
						Trace.trace(TRACE_MASKT, "<- receive a null entry for host Channel SSID on map ..." + i +" with location Code=" + prevLocationCode);
						hostChannelSSIDArray = new CtDataType[numberOfHSTEntries];
						for(int j=0; j<numberOfHSTEntries; j++)
						{
							hostChannelSSIDArray[j] = new CtString("Unknown");
						}
					}
					else
					{
						hostChannelSSIDArray = ((CtArray)hostChannelSSID_DT).getData();
					}

					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got host Channel SSID as following ...");	
						
					setPortArrayValues (hostChannelSSIDArray, _portData, 6);
					
					CtDataType hostSubChannelSID_DT = (CtDataType)host.get("hostSubChannelSID");

					CtDataType[] hostSubChannelSIDArray;
					
					if(hostSubChannelSID_DT == null){
						Trace.trace(TRACE_MASKT, "<- receive a null entry for host Sub Channel SID on map ..." + i +" with location Code=" + prevLocationCode);
						hostSubChannelSIDArray = new CtDataType[numberOfHSTEntries];
						for(int k=0; k<numberOfHSTEntries; k++)
						{
							hostSubChannelSIDArray[k] = new CtString("Unknown");
						}
					}
					else
					{
						hostSubChannelSIDArray = ((CtArray)hostSubChannelSID_DT).getData();
					}

					if(Trace.LEVEL >= 0x1)
						Trace.trace(TRACE_MASKT, "<- got host Sub Channel SID as following ...");	
						
					setPortArrayValues (hostSubChannelSIDArray, _portData, 7);

				} 
				else
				{
					// A null row is traced and skipped, and the walk goes on with the next row.
					Trace.trace(TRACE_MASKT, "RMCThread.setHostStatusTable: null received on map " + i);
				}
			}
			
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 0x3)
				Trace.trace(TRACE_MASKD, "<-! RMCThread.setHostStatusTable, exception caught: " + e);
				// The throw always runs; the trace check only governs the trace line above it.
				throw new RmcException(e);
		}
		finally
		{
			if (Trace.LEVEL >= 0x1)
				Trace.trace(TRACE_MASKT, "<- RMCThread.setHostStatusTable");
		}
	}	
	
	/**********************************************************************************
	 * Sets a single value on the given port data and selects the panel number
	 * from the CUIR details button state.
	 *********************************************************************************/		
	
	public void setPortValues (String type, PortData portData, int valueType)
	 throws EffectorException 
    {
        if (Trace.LEVEL >= 0x1) 
			Trace.trace(TRACE_MASKT, "-> RMCThread.setPortValues");

        // Only valueType 1 touches portData, so for every other value a null port is accepted. In
        // every case panelNumber is recomputed afterwards from the current details flag.
        try{
			switch (valueType) {
				case 1:
					portData.setLogicalName(type);
					break;
				default:
					break;
			}
			if (!_cuirDetailsButton) {
				if (Trace.LEVEL >= 0x1) 
					Trace.trace(TRACE_MASKT, "  setting panelNumber to 2");
					panelNumber = 2;
			} else {
				if (Trace.LEVEL >= 0x1) 
					Trace.trace(TRACE_MASKT, "  setting panelNumber to 1");
					panelNumber = 1;
			}
	        if (Trace.LEVEL >= 0x1) 
				Trace.trace(TRACE_MASKT, "<- RMCThread.setPortValues");
				
        } 
        catch (Exception e) 
        {
            if (Trace.LEVEL >= 0x3) {
                Trace.trace(TRACE_MASKD, "<-! RMCThread.setPortValues, exception caught: " + e);
            }
            throw new EffectorException(e);
        }
    }
	
		/*************************************************************************
          Copies each entry of the array into the host field of the port data
          selected by valueType.
		 *************************************************************************/
	public void setPortArrayValues (CtDataType[] tagArray, PortData portData, int valueType)
	 throws EffectorException 
    {
        if (Trace.LEVEL >= 0x1) 		
           	Trace.trace(TRACE_MASKT, "-> RMCThread.setPortArrayValues");
        
        int arraySize; 
        try{
        	// A null array copies nothing and is not treated as an error.
        	if(tagArray == null){
        		Trace.trace(TRACE_MASKT, "-> RMCThread.setPortArrayValues: tagArray is null");
        		arraySize = 0;
        	}
        	else{
        		arraySize = tagArray.length;
        	}
        	
        	// Entry i goes to position i of the chosen host field, so positions follow the order
        	// of the RMC array; an unknown valueType copies nothing.
        	for(int i=0; i<arraySize; i++){
				switch (valueType) {				
				case 0:
					portData.setHostCPU(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostCPU = " + tagArray[i].toString());
					break;
				case 1:
					portData.setHostSerial(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostSerial = " + tagArray[i].toString());
					break;
				case 2:
					portData.setHostLPAR(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostLPAR = " + tagArray[i].toString());
					break;
				case 3:
					portData.setHostChPID(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostChPID = " + tagArray[i].toString());
					break;
				case 4:
					portData.setHostSSID(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostSSID = " + tagArray[i].toString());
					break;
				case 5: {
					// Host responses are not copied raw: each code is mapped to a CUIR key by
					// checkHostResponse first.
					String tmpHostResponse = checkHostResponse(tagArray[i].toString());
					portData.setHostResponse(tmpHostResponse, i);
					if (Trace.LEVEL >= 0x1)
  						Trace.trace(TRACE_MASKT, "<- setHostResponse = " + tmpHostResponse);
					}
					break;
				case 6:
					portData.setHostChannelSSID(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostChannelSSID = " + tagArray[i].toString());
					break;
				case 7:
					portData.setHostSubChannelSID(tagArray[i].toString(), i);
					if (Trace.LEVEL >= 0x1)	
						Trace.trace(TRACE_MASKT, "<- setHostSubChannelSID = " + tagArray[i].toString());
					break;
				default:
					break;
				}
			}
	        if (Trace.LEVEL >= 0x1) 		
	           	Trace.trace(TRACE_MASKT, "<- RMCThread.setPortArrayValues");
	    } 
        catch (Exception e) 
	    {
	    	if (Trace.LEVEL >= 0x3) 
	    		Trace.trace(TRACE_MASKD, "<-! RMCThread.setPortArrayValues, exception caught: " + e);
	    	// A failing setter or a null entry in tagArray stops the copy part-way; positions
	    	// already written stay written.
	    	throw new EffectorException(e);
	    } 
    }
	
	/**
	 * Includes any switch made by setHostStatusTable, so its value is final only once run() has
	 * finished.
	 */
	public boolean getCuirDetailsButton()
    {
        return _cuirDetailsButton;
    }

	/**
	 * The value from the last setPortValues call, or 1 if none has run.
	 */
	public int getPanelNumber()
	{
		return panelNumber;
	}
	
	/**
	 * Matches after trimming and with exact case: a padded 05 becomes 05 and returns
	 * CUIR_LastPath, while 0A in upper case or any unlisted code returns CUIR_VaryFailed, the same
	 * key as 07.
	 */
	public String checkHostResponse(String response)
	{
		
		String hostResponse = response.trim();
		
		if (Trace.LEVEL >= 0x1 || Trace.LEVEL >= 0x1)	
			Trace.trace(TRACE_MASKT, "-> RMCThread.checkHostResponse(" + hostResponse + ")");
		
		if(hostResponse.equals("01"))
		{
			return CUIR_Successful;
		}
		if(hostResponse.equals("02"))
		{
			return CUIR_NotSupported;
		}
		if(hostResponse.equals("03"))
		{
			return CUIR_InvalidRequest;
		}
		if(hostResponse.equals("04"))
		{
			return CUIR_Denied;
		}
		if(hostResponse.equals("05"))
		{
			return CUIR_LastPath;
		}
		if(hostResponse.equals("06"))
		{
			return CUIR_DeviceOnline;
		}
		if(hostResponse.equals("07"))
		{
			return CUIR_VaryFailed;
		}
		if(hostResponse.equals("08"))
		{
			return CUIR_SoftwareFailed;
		}
		if(hostResponse.equals("09"))
		{
			return CUIR_NotRecognized;
		}
		if(hostResponse.equals("0a"))
		{
			return CUIR_PPRCPrimary;
		}
		if(hostResponse.equals("0b"))
		{
			return CUIR_PPRCSecondary;
		}
		// Fallback for every code not listed above.
		return CUIR_VaryFailed;
	}	
}
