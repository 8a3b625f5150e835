/*
 * Drives service actions for one FRU through a CIM client and a resource-management query, and
 * supplies its panel-bean sequences. Every method that talks to CIM first calls initializeCIMData,
 * which builds a CEC name from userData, creates a fresh client in the static _cimClient and
 * starts a maintenance session; the method then uses that client at once. The FRU is addressed by
 * the "LOCATION" property, and the system-level calls also pass an IO type taken from the number
 * of dashes in that location. systemLevelActivate runs four steps in a fixed order: RM repair
 * action, element deactivate, element activate, then CIM system activate. Marker files on disk can
 * bypass the identify, element-level or system-level groups of actions.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16Ddm1010;
import com.ibm.esshmc.panel.fru.Rmv16Ddm1010;
import com.ibm.esshmc.sfw.util.CIMException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hsc.cim.client.pi.PIHSCCECCIMClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;

/**
 * NVC Fru Class.
 */
public class FruNVC extends MmIndependentFru {

	/**
	 * TRACE_MASKT tags entry and exit traces and the system-level exception traces; TRACE_MASKF
	 * tags the other exception traces.
	 */
	private static final String TRACE_MASKT = "EFRUNVCT";
	private static final String TRACE_MASKF = "EFRUNVCF";
	private static final String TRACE_MASKD = "EFRUNVCD";

	/**
	 * Shared by every instance and replaced on each initializeCIMData call, so an operation always
	 * uses the client created at its own start.
	 */
	private static PIHSCCECCIMClient _cimClient = null;

	/**
	 * Connection parameters from the most recent initializeCIMData call, kept in static fields
	 * shared by all instances.
	 */
	private static String hostName;
	private static String cecName;
	private static boolean isMtmsName;
	private static String version;

	/**
	 * H/SC IO type codes returned by getIOType; PLANAR is also the type sent with every identify
	 * LED request.
	 */
	private static final short SLOT = 3;
	private static final short PLANAR = 2;
	private static final short UNIT = 1;

	/**
	 * Reads the three managed-system keys from userData and throws CIMException if any is null, if
	 * createInstance returns null, or to wrap a client or host-lookup failure. Returns the client
	 * it also stores in _cimClient.
	 */
	public static PIHSCCECCIMClient initializeCIMData(Map userData) 
	throws CIMException
	{
        if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.initializeCIMData()");
		
		try {
			// The local machine's host name is passed to createInstance as the host argument.
			hostName = InetAddress.getLocalHost().getHostName();
			
			// CEC name is built from the managed system properties in 'mtms' form.
            String managedSystemType = (String) ((Map) userData).get("MANAGED_SYSTEM_TYPE");
            if(managedSystemType == null)
            {
                if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<-! initializeCIMData managedSystemType not set in userData Map");
                throw new CIMException("managedSystemType not set in userData Map");
            }
            String managedSystemModel = (String) ((Map) userData).get("MANAGED_SYSTEM_MODEL");
            if(managedSystemModel == null)
            {
                if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<-! initializeCIMData managedSystemModel not set in userData Map");
                throw new CIMException("managedSystemModel not set in userData Map");
            }
            String managedSystemSerial = (String) ((Map) userData).get("MANAGED_SYSTEM_SERIAL");
            if(managedSystemSerial == null)
            {
                if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<-! initializeCIMData managedSystemSerial not set in userData Map");
                throw new CIMException("managedSystemSerial not set in userData Map");
            }

            // With type "1234", model "AB1" and serial "XYZ" the name becomes "1234-AB1*XYZ";
            // isMtmsName is set true to match this mtms-form name.
            cecName = new StringBuffer().append(managedSystemType).append("-").append(managedSystemModel).append("*").append(managedSystemSerial).toString();
            isMtmsName = true;  
            version = "root/ibmhscS1_0";   

			// A new client is created on every call and overwrites the previous one in _cimClient.
			_cimClient = PIHSCCECCIMClient.createInstance(hostName, cecName, isMtmsName, version); 
			
			if (_cimClient == null) {
				throw new CIMException("null cimClient handle returned from createInstance");
			}

			// The session is started on each initialization, before the client is returned to
			// callers that use it at once.
			_cimClient.startConcMaintSession();

		} catch (PIHscClientException e) {
	        if (1 <= Trace.LEVEL)  {
	            Trace.trace(TRACE_MASKF, "<-! FruNVC.initializeCIMData, exception caught: " + e);
	            Trace.trace(TRACE_MASKF, e);
	        }
	        throw new CIMException(e);
		}		catch (UnknownHostException e) {
			if (1 <= Trace.LEVEL)  {
	            Trace.trace(TRACE_MASKF, "<-! FruNVC.initializeCIMData, Unknown exception caught: " + e);
	            Trace.trace(TRACE_MASKF, e);
	        }
	        throw new CIMException(e);
		}

        if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.initializeCIMData()");

		return _cimClient;
	}

	/**
	 * Turns on the identify LED for the specific fru.
	 */
	public void identify(Map userData)
	throws IdentifyException {

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.identify()");

		// If the identify bypass marker file exists, the method returns without error before
		// creating any CIM client.
		if (((File) new File("/opt/esshmc/data/ibypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.identify() BYPASSED");
			return;
		}

		final int identifyState = 1; // lamp on (1)=on

		// The location, state and type arrays are parallel, so index 0 of each describes the same
		// single LED request.
		final String location = (String) getProperties().get("LOCATION");

		try {
			initializeCIMData(userData);
			_cimClient.setIdentifyLEDStates(new String[] {location}, new Integer[] {new Integer(identifyState)}, new Integer[] {new Integer(PLANAR)});
		} catch(PIHscClientException e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.identify, exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);
		} catch(CIMException e)  {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.identify, CIM exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);
		}

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.identify");
	}

	/**
	 * Turns off the identify LED for the specific fru.
	 */
	public void resetIdentify(Map userData)
	throws IdentifyException
	{
		// Same steps as identify, but with LED state 0; it uses the same bypass marker file, so
		// one file disables both.
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.resetIdentify()");

		if (((File) new File("/opt/esshmc/data/ibypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.resetIdentify() BYPASSED");
			return;
		}

		final int identifyState = 0; // lamp off (0)=off

		final String location = (String) getProperties().get("LOCATION");

		try {
			initializeCIMData(userData);
			_cimClient.setIdentifyLEDStates(new String[] {location}, new Integer[] {new Integer(identifyState)}, new Integer[] {new Integer(PLANAR)});
		} catch (PIHscClientException e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.resetidentify, exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);
		} catch (CIMException e) {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.resetidentify, CIM exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new IdentifyException(e);			
		}

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.resetidentify");
	}

	/**
	 * Returns quietly when the element-level bypass file exists. For the rvType values
	 * REPLACE_FRU, REPAIR_PROBLEM and REPLACE_ENCLOSURE it calls fruLevelActivate on the location;
	 * any other rvType still initializes the client and then does nothing more.
	 */
	public void elementLevelActivate(Map userData) 
	throws ActivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.elementLevelActivate()");

		if (((File) new File("/opt/esshmc/data/flbypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.elementLevelActivate() BYPASSED");
			return;
		}

		final Hashtable results = new Hashtable();
		final String location = (String) getProperties().get("LOCATION");
		String rvType = (String) userData.get("rvType");

		// activate
		try {
			int mvCount = 0;
			
			initializeCIMData(userData);
			
			// These three repair actions are the only ones that reach fruLevelActivate.
			if (rvType.equals("REPLACE_FRU") ||
				rvType.equals("REPAIR_PROBLEM") ||
				rvType.equals("REPLACE_ENCLOSURE"))
			{
				_cimClient.fruLevelActivate(location);
			}
		} catch (PIHscClientException e) 	{

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.elementLevelActivate, exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			// Only the client exception's message is carried into ActivateException, while an
			// initialization CIMException is wrapped whole.
			throw new ActivateException("FruNVC was thrown: " + e.getMessage());
		} catch(CIMException e)  {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.elementLevelActivate, CIM exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ActivateException(e);
		}
		
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.elementLevelActivate");
	}

	/**
	 * Mirror of elementLevelActivate: same bypass file and same three rvType values, but it calls
	 * fruLevelDeactivate.
	 */
	public void elementLevelDeactivate(Map userData)
	throws DeactivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.elementLevelDeactivate()");

		if (((File) new File("/opt/esshmc/data/flbypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.elementLevelDeactivate() BYPASSED");
			return;
		}

		final Hashtable results = new Hashtable();
		final String location = (String) getProperties().get("LOCATION");
		String rvType = (String) userData.get("rvType");

		// deactivate
		try {
			int mvCount = 0;
			
			initializeCIMData(userData);
			
			if (rvType.equals("REPLACE_FRU") ||
				rvType.equals("REPAIR_PROBLEM") ||
				rvType.equals("REPLACE_ENCLOSURE"))
			{
				_cimClient.fruLevelDeactivate(location);
			}
		} catch (PIHscClientException e) 	{

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.elementLevelDeactivate, exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			// As in elementLevelActivate, only the message of the client exception is kept here.
			throw new DeactivateException("FruNVC was thrown: " + e.getMessage());
		} catch(CIMException e)  {
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "<-! FruNVC.elementLevelDeactivate, CIM exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new DeactivateException(e);
		}
		
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.elementLevelDeactivate");
	}

	/**
	 * Performs no verification; it only writes the entry and exit traces.
	 */
	public void elementLevelVerify(Map userData)
	throws VerifyException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.fruLevelVerify");
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.elementLevelVerify");
	}

	/**
	 * Skipped when the system-level bypass file exists. Initialization happens before rvType is
	 * read, and for the three repair actions the CIM call gets the location together with its IO
	 * type from getIOType.
	 */
	public void systemLevelDeactivate(Map userData)
	throws DeactivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.systemLevelDeactivate()");

		if (((File) new File("/opt/esshmc/data/slbypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelDeactivate() BYPASSED");
			return;
		}

		String location;
		String rvType;
		
		try { 
			initializeCIMData(userData);
	
			location = (String) getProperties().get("LOCATION");
			rvType = (String) userData.get("rvType");
	
	        if (rvType.equals("REPLACE_FRU") ||
	             rvType.equals("REPAIR_PROBLEM") ||
	             rvType.equals("REPLACE_ENCLOSURE"))
		    {
	            _cimClient.systemLevelDeactivate(location, getIOType(location));
	        }
		} catch (Exception e) {
			if (1 <= Trace.LEVEL)  {
					Trace.trace(TRACE_MASKT, "<-! FruNVC.systemLevelDeactivate, exception caught: " + e);
					Trace.trace(TRACE_MASKT, e);
			}
			// Rethrow a DeactivateException as is, wrap anything else.
			if(e instanceof DeactivateException)
				throw (DeactivateException) e;
			else
				throw new DeactivateException(e);
		}

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelDeactivate");
	}

	/**
	 * Skipped when the system-level bypass file exists, which also keeps its four helper steps
	 * from running. For the three repair actions the steps run in order and the first exception
	 * stops the rest. ActivateException passes through unchanged, while a DeactivateException from
	 * elementLevelDeactivate is wrapped in ActivateException.
	 */
	public void systemLevelActivate(Map userData)
	throws ActivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.systemLevelActivate()");

		if (((File) new File("/opt/esshmc/data/slbypass")).exists()) {
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelActivate() BYPASSED");
			return;
		}

		String rvType;

		try {
			rvType = (String) userData.get("rvType");

			// SLA run the Resource Action in RM for Repair
			if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM")||
				rvType.equals("REPLACE_ENCLOSURE")) {

				// The RM repair action runs first, then the FRU is deactivated and reactivated at
				// element level, and the CIM system-level activate runs last; each element-level
				// step still checks its own bypass file.
				systemLevelActivate2RM(userData);
				elementLevelDeactivate(userData);
				elementLevelActivate(userData);
				systemLevelActivate2CIM(userData);
			}

		} catch (Exception e)	{
			if (1 <= Trace.LEVEL)  {
				Trace.trace(TRACE_MASKT, "<-! FruNVC.systemLevelActivate, exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			// Rethrow an ActivateException as is, wrap anything else.
			if(e instanceof ActivateException)
				throw (ActivateException) e;
			else
				throw new ActivateException(e);
		}

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelActivate");
	}

	/**
	 * Same pattern as systemLevelDeactivate but calls systemLevelActivate. rvType is checked again
	 * here even though the only caller has already checked it.
	 */
	private void systemLevelActivate2CIM(Map userData)
	throws ActivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.systemLevelActivate2CIM");

		String location;
		String rvType;
	    
		try {
			initializeCIMData(userData);
			
			location = (String) getProperties().get("LOCATION");
			rvType = (String) userData.get("rvType");

	        if (rvType.equals("REPLACE_FRU") ||
	             rvType.equals("REPAIR_PROBLEM") ||
	             rvType.equals("REPLACE_ENCLOSURE"))
		    {
	            _cimClient.systemLevelActivate(location, getIOType(location));
	        }
		} catch (Exception e)	{
			if (1 <= Trace.LEVEL)  {
				Trace.trace(TRACE_MASKT, "<-! FruNVC.systemLevelActivate2CIM, exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			// Rethrow an ActivateException as is, wrap anything else.
			if(e instanceof ActivateException)
				throw (ActivateException) e;
			else
				throw new ActivateException(e);
		}

		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelActivate2CIM");
	}

	/**
	 * Looks up the RM service objects for the FRU location and, for the three repair actions, runs
	 * "systemLevelActivateRepair" on each object in array order. Each response goes to
	 * checkRMCResponse before the next object runs. Any exception, including the empty-result
	 * case, leaves the method as an ActivateException.
	 */
	private void systemLevelActivate2RM(Map userData)
	throws ActivateException {
		if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "-> FruNVC.systemLevelActivate2RM()");
		
		try {
			String rvType = (String) userData.get("rvType");
			final String location = (String) getProperties().get("LOCATION");

			// Query the Resource Management Object
			ServiceObject[] rmcObjects = QueryRMC.getServiceObjectsByLocation(location);
   
			// An empty lookup is treated as a failure; because it is thrown inside the try, the
			// catch wraps it in a second ActivateException.
			if (rmcObjects.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF, "!- FruNVC.systemLevelActivate2RM; Objects not found.");
				
				throw new ActivateException("Objects not found");
			}

			String[] locationCodes = new String[rmcObjects.length];
			for (int i = 0; i < rmcObjects.length; ++i) {
				locationCodes[i] = rmcObjects[i].getAssociatedLocationCode();
			}

			if (rvType.equals("REPLACE_FRU") ||
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM"))
			{
                for (int i = 0; i < rmcObjects.length; i++) {
                    MmIndependentFru.checkRMCResponse(rmcObjects[i].runResourceAction("systemLevelActivateRepair", null));
                }
            }

			// The exit trace is written only on the success path inside the try.
			if (1 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "<- FruNVC.systemLevelActivate2RM()");
		} catch (Exception e)	{
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "!- FruNVC.systemLevelActivate2RM() Exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ActivateException(e);
		}
	}
    
    
    /*
	 * This function tells what IO type of Fru is being worked on.
	 * 
	 * This is an H/SC IO Type, not the Resource Manager IO Type
	 * 
	 * return The output types are either PLANAR, SLOT, or UNIT
	 * 
	 * return the H/SC ioType
	 */
	private static short getIOType(String location)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> FruNVC.getIOType");
		// find out how many '-' characters are in the location string
		int index = -1;
		int count = 0;
		// Each search starts one past the previous match, so every dash is counted once and the
		// loop stops when indexOf returns -1.
		while ((index = location.indexOf('-', index + 1)) != -1)
			count++;

		// the count is how you can tell the ioType
		int ioType = SLOT;
		if (count == 0) {
			ioType = UNIT;
		} else if (count == 1) {
			ioType = PLANAR;
		} else {
			ioType = SLOT;
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- FruNVC.getIOType");
		return (short) ioType;
	}

	/**
	 * Public entry point to the private getIOType, returning the same value.
	 */
	public static short getIOTypes(String location) {
		return getIOType(location);
	}

	/**
	 * Returning null on the first call means this FRU has no set-service-position panels.
	 */
	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean commonDataBean) {
		return null;
	}

	/**
	 * Returning null means this FRU has no reset-service-position panels.
	 */
	public CommonDataBean getNextResetServicePositionBean(
			CommonDataBean commonDataBean) {
		return null;
	}

	/**
	 * One-step sequence: the first call, passed null, gets Rmv16Ddm1010, and any later call gets
	 * null, which ends the sequence.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean) {
		if (commonDataBean == null) {
			return new Rmv16Ddm1010();
		} else {
			return null; // End of the sequence
		}
	}

	/**
	 * One-step sequence like remove: Ins16Ddm1010 first, then null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean commonDataBean) {
		if (commonDataBean == null) {
			return new Ins16Ddm1010();
		} else {
			return null; // End of the sequence
		}
	}
}
