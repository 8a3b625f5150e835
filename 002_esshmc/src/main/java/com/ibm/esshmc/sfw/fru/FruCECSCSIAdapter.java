/*
 * Carries out service actions on a CEC SCSI adapter FRU through a CIM client: switching its
 * identify LED, activating or deactivating it at element or system level, and handing out the
 * panel beans for its removal and installation. Each action method first runs the bypass check
 * described in the class comment. It then gets a fresh client from FruNVC.initializeCIMData with
 * the caller's properties, stores it in the static _cimClient, and sends the LOCATION taken from
 * this FRU's own getProperties(). Activate and deactivate calls reach the client only for the
 * three rvType values tested. Client and CIM failures are traced when tracing is on and are
 * rethrown as the method's declared exception type.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsL4SCSIAdptr10;
import com.ibm.esshmc.panel.fru.RmvL4SCSIAdptr10;
import com.ibm.esshmc.sfw.util.CIMException;
import com.ibm.hsc.cim.client.pi.PIHSCCECCIMClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

import java.io.File;
import java.util.Map;

/***************************************************************************************
 * * * * * * ** * * * *
 *
 *  FruCECSCSIAdapter is responsible to handle CEC SCSI Adapter.
 * 
 *  The following calls are controlled by boolean files:
 *  identify / resetIdentify -> /opt/esshmc/data/ibypass
 *  elementLevelActivate / elementLevelDeactivate -> /opt/esshmc/data/flbypass
 *  systemLevelActivate / systemLevelDeactivate -> /opt/esshmc/data/slbypass
 *
 ***************************************************************************************
 * * * * * * ** * * * * */
public class FruCECSCSIAdapter extends MmIndependentFru
{
	/**
	 * Mask for the entry and exit traces. The system-level methods also log their failures under
	 * this mask instead of TRACE_MASKF.
	 */
	private static final String TRACE_MASKT = "EFRUCSAT";
    /**
     * Mask for failure traces in the identify and element-level methods.
     */
    private static final String TRACE_MASKF = "EFRUCSAF";
    private static final String TRACE_MASKD = "EFRUCSAD";

    /**
     * Because this field is static, one slot is shared by every instance of the class. Each action
     * call overwrites it with the client from its own initializeCIMData call.
     */
    private static PIHSCCECCIMClient _cimClient = null;
    private static String hostName = null;
    private static String cecName = null;
    private static boolean isMtmsName = false;
    private static String version = null;

    /***********************************************************************************
     * * * * * * ** * * * *
     *  identify
     * * * * * * ** * * * *
     **********************************************************************************/
    public void identify(Map properties) throws IdentifyException
    {
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.identify");
        }

        // Only the file's existence is tested, never its contents. The test runs on every call, so
        // creating or deleting the file takes effect on the next invocation.
        File falsePath = new File("/opt/esshmc/data/ibypass");

        // if "/opt/esshmc/data/ibypass" exists, bypass this call
        if (falsePath.exists())
        {
            if (Trace.LEVEL > 0)
            {
                Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.identify BYPASSED");
            }
            return;
        }
        
        // identify sends state 1 and resetIdentify sends 0. Apart from their trace text, the two
        // methods differ only in this value.
        int state = 1;
        // LOCATION comes from the FRU's own property map, not from the properties argument. The
        // argument is used only to build the client.
        String fruLocation = (String) getProperties().get("LOCATION");
        try
        {
            // A new client is requested on every call, so a client left over from an earlier
            // action is never reused here.
            _cimClient = FruNVC.initializeCIMData( properties);
            // the api takes in arrays as parameters.
            _cimClient.setIdentifyLEDStates(new String[] { fruLocation}, new Integer[] { new Integer(state)}, new Integer[] { new Integer (2)} );

        } catch (PIHscClientException e)
        {
            if (Trace.LEVEL > 0)
            {
                Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.identify, exception caught: "
                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Both failure types reach the caller as IdentifyException, so callers handle a single
            // checked type. The trace above is written only when Trace.LEVEL is positive.
            throw new IdentifyException(e);
        } catch (CIMException e)
	{
		if (Trace.LEVEL > 0)
                {
                        Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.identify, CIM exception caught: "
                                        +e);
			Trace.trace(TRACE_MASKF, e);
		}
		throw new IdentifyException(e);
   	}
        // This exit trace is reached only when the client call returned normally.
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.identify");
        }

    }

    /***********************************************************************************
     * * * * * * ** * * * *
     *  resetIdentify
     * * * * * * ** * * * *
     **********************************************************************************/
    public void resetIdentify(Map properties) throws IdentifyException
    {
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.resetidentify");
        }

        File falsePath = new File("/opt/esshmc/data/ibypass");

        // if "/opt/esshmc/data/ibypass" exists, bypass this call
        if (falsePath.exists())
        {
            if (Trace.LEVEL > 0)
            {
                Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.resetidentify BYPASSED");
            }
            return;
        }
	// 0 is the value that distinguishes this reset from identify, which sends 1.
	int state = 0;
	// As in identify, the location comes from getProperties() rather than from the argument map.
	String fruLocation = (String) getProperties().get("LOCATION");
        try
        {

            _cimClient = FruNVC.initializeCIMData( properties);
            // the api takes in arrays as parameters.
            _cimClient.setIdentifyLEDStates(new String[] { fruLocation}, new Integer[] { new Integer(state)}, new Integer[] { new Integer (2)} );

        } catch (PIHscClientException e)
        {
            if (Trace.LEVEL > 0)
            {
                Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.resetidentify, exception caught: "
                        + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new IdentifyException(e);
        } catch (CIMException e)
	{
		if (Trace.LEVEL > 0)
                {
                        Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.resetidentify, CIM exception caught: "
                                        + e);
                        Trace.trace(TRACE_MASKF, e);
                }
                throw new IdentifyException(e);
        }
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.resetidentify");
        }

    }


    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * *
     *  elementLevelActivate
     * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public void elementLevelActivate(Map properties) throws ActivateException
    {
	if (Trace.LEVEL > 0)
        {
        	Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.elementLevelActivate");
        }

        File falsePath = new File("/opt/esshmc/data/flbypass");

	        // if "/opt/esshmc/data/flbypass" exists, bypass this call
	        if (falsePath.exists())
	        {
        	    if (Trace.LEVEL > 0)
               	    {
                       Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.elementLevelActivate BYPASSED");
                    }
		    return;
	        }

		// The FRU location comes from this object's properties, while the repair type comes from
		// the caller's map.
		String fruName = (String)getProperties().get("LOCATION");
		String rvType = (String) properties.get("rvType");

        try 
        {
            boolean activated = false;
			// The client is set up before the rvType test, so it is initialized even when no
			// activation follows.
			_cimClient = FruNVC.initializeCIMData( properties);
			// For example, rvType "REPAIR_PROBLEM" sends fruLevelActivate(LOCATION). Any value
			// other than the three listed skips the call, and the method returns normally with no
			// error.
			if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
			{
				_cimClient.fruLevelActivate(fruName);	
			}
        } catch (PIHscClientException e) {
            if (Trace.LEVEL > 0) {
                Trace.trace(TRACE_MASKF,
						"<-! FruCECSCSIAdapter.elementLevelActivate, exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Only the message text is passed on here, so the PIHscClientException itself is not
            // given to ActivateException. The CIM branch below passes the exception object.
            throw new ActivateException("FruCECSCSIAdapter was thrown: " + e.getMessage());
        } catch(CIMException e)
	{
		if (Trace.LEVEL > 0)
                {
                        Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.elementLevelActivate, CIM exception caught: "
                                        +e);
			Trace.trace(TRACE_MASKF, e);
		}
		// The CIMException object itself is handed to ActivateException.
		throw new ActivateException(e);
   	}
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.elementLevelActivate");
        }
    }


    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * *
     *  elementLevelDeactivate
     * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public void elementLevelDeactivate(Map properties) throws DeactivateException
    {
	if (Trace.LEVEL > 0)
    {
        Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.elementLevelDeactivate");
    }

    File falsePath = new File("/opt/esshmc/data/flbypass");

    // if "/opt/esshmc/data/flbypass" exists, bypass this call
    if (falsePath.exists())
    {
	    if (Trace.LEVEL > 0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.elementLevelDeactivate BYPASSED");
        }
	    return;
    }

	String fruName = (String)getProperties().get("LOCATION");
	String rvType = (String) properties.get("rvType");

    try 
    {
        boolean activated = false;
		// The client is initialized before the rvType test, as in elementLevelActivate.
		_cimClient = FruNVC.initializeCIMData( properties);
		// The same three repair types as elementLevelActivate gate the call. Any other type
		// returns normally without deactivating anything.
		if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
		{
			_cimClient.fruLevelDeactivate(fruName);	
		}
    } catch (PIHscClientException e) {
        if (Trace.LEVEL > 0) {
            Trace.trace(TRACE_MASKF,
                    "<-! FruCECSCSIAdapter.elementLevelDeactivate, exception caught: " + e);
            Trace.trace(TRACE_MASKF, e);
        }
        // As in elementLevelActivate, only the message of the client exception is carried over.
        throw new DeactivateException("FruCECSCSIAdapter was thrown: " + e.getMessage());
    } catch(CIMException e)
    {
        if (Trace.LEVEL > 0)
        {
            Trace.trace(TRACE_MASKF, "<-! FruCECSCSIAdapter.elementLevelDeactivate, CIM exception caught: "
                            +e);
            Trace.trace(TRACE_MASKF, e);
	    }
	    // Here the CIMException object itself is passed to DeactivateException.
	    throw new DeactivateException(e);
   	}
        if (Trace.LEVEL >  0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.elementLevelDeactivate");
        }
    }

	/***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * * *
     *  elementLevelVerify
	 * No verification is performed for this FRU; only tracing.
     * * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public void elementLevelVerify(Map properties) throws VerifyException
    {
        // Entry is traced under the name fruLevelVerify, while exit uses elementLevelVerify.
        if (Trace.LEVEL > 0)
        {
            Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.fruLevelVerify");
        }

         if (Trace.LEVEL > 0)
        {
            Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.elementLevelVerify");
        }
       
	}
	/**
	 * Issue a systemLevelDeactivate call.
	 * 
	 * @param properties
	 *            input mapping.
	 * 
	 * @exception DeactivateException
	 *                Trouble deactivating the group.
	 */
	public void systemLevelDeactivate(Map properties)
			throws DeactivateException
	{
             if (Trace.LEVEL > 0)
            {
                Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.systemLevelDeactivate");
            }

            // System-level calls use their own bypass file, separate from the element-level one.
            File falsePath = new File("/opt/esshmc/data/slbypass");

            // if "/opt/esshmc/data/slbypass" exists, bypass this call
            if (falsePath.exists())
            {
                if (Trace.LEVEL > 0)
                {
                    Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.systemLevelDeactivate BYPASSED");
                }
                return;
            }

            boolean activate = false;		
            try {
				// From here on every Exception is caught, including runtime ones, so all failures
				// leave as DeactivateException.
				_cimClient = FruNVC.initializeCIMData( properties);

				String fruLocation = (String) getProperties().get("LOCATION");
				String rvType = (String) properties.get("rvType");
				if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
				{
					// The I/O types come from FruNVC.getIOTypes for this same location on every
					// call and are sent with it in a single request.
					_cimClient.systemLevelDeactivate(fruLocation, FruNVC.getIOTypes(fruLocation));
				}
            }catch(Exception e)
	    {
		if (Trace.LEVEL > 0)
                {
                        Trace.trace(TRACE_MASKT, "<-! FruCECSCSIAdapter.systemLevelDeactivate, exception caught: "
                                        +e);
                        Trace.trace(TRACE_MASKT, e);
                }
	      // If a DeactivateException arrives it is rethrown unchanged instead of being wrapped a
	      // second time. Every other exception is wrapped.
	      if(e instanceof DeactivateException)
 	      	throw (DeactivateException)e;
	      else
	     	throw new DeactivateException(e);
	    }

		// Reached after a successful deactivation, a bypass-free rvType skip, or neither condition
		// failing.
		if (Trace.LEVEL > 0)
	    {
		    Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.systemLevelDeactivate");
	    }
	}

	/**
	 * Issue a systemLevelActive call.
	 * 
	 * @param properties
	 *            input mapping.
	 * 
	 * @exception ActivateException
	 *                Trouble activating the group.
	 */
	public void systemLevelActivate(Map properties)
			throws ActivateException
	{
             if (Trace.LEVEL >  0)
            {
                Trace.trace(TRACE_MASKT, "-> FruCECSCSIAdapter.systemLevelActivate");
            }

            // Shares the slbypass file with systemLevelDeactivate, so one file bypasses both
            // directions.
            File falsePath = new File("/opt/esshmc/data/slbypass");

            // if "/opt/esshmc/data/slbypass" exists, bypass this call
            if (falsePath.exists())
            {
                if (Trace.LEVEL > 0)
                {
                    Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.systemLevelActivate BYPASSED");
                }
                return;
            }
            boolean activate = false;		
           try {
				// As in systemLevelDeactivate, the try covers client setup and property reads, so
				// any Exception they raise ends up as ActivateException.
				_cimClient = FruNVC.initializeCIMData(properties);

				String fruLocation = (String) getProperties().get("LOCATION");
				String rvType = (String) properties.get("rvType");
				if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_ENCLOSURE"))
				{
					// The location is sent with its I/O types from FruNVC.getIOTypes, looked up
					// fresh for each call.
					_cimClient.systemLevelActivate(fruLocation, FruNVC.getIOTypes(fruLocation));
				}
	     	}catch(Exception e)
		{
			if (Trace.LEVEL > 0)
                	{
                        	Trace.trace(TRACE_MASKT, "<-! FruCECSCSIAdapter.systemLevelActivate, exception caught: "
                                	        +e);
                        	Trace.trace(TRACE_MASKT, e);
                	}
			// An ActivateException passes through as is, while every other exception is wrapped in
			// one.
			if(e instanceof ActivateException)
				throw (ActivateException)e;
			else
            			throw new ActivateException(e);
		}
		if (Trace.LEVEL >  0)
    	    	{
        	        Trace.trace(TRACE_MASKT, "<- FruCECSCSIAdapter.systemLevelActivate");
	        }
	}


    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * *
     *  getNextRemoveBean
     * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public CommonDataBean getNextRemoveBean(final CommonDataBean parent)
    {
        // Removal is a single step: the first request (parent null) gets RmvL4SCSIAdptr10, and a
        // request with any non-null parent gets null, so no second bean exists.
        if (parent == null)
        {
            return new RmvL4SCSIAdptr10();
        }
        else
        {
            return null;
        }
    }

    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * *
     *  getNextInstallBean
     * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public CommonDataBean getNextInstallBean(final CommonDataBean parent)
    {
        // Installation mirrors removal: InsL4SCSIAdptr10 is returned for a null parent and null
        // otherwise.
        if (parent == null)
        {
            return new InsL4SCSIAdptr10();
        }
        else
        {
            return null;
        }
    }

    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * *
     *  getNextResetServicePositionBean
     * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public CommonDataBean getNextResetServicePositionBean(final CommonDataBean parent)
    {
            // This FRU has no reset-service-position step, so null is returned whatever the parent
            // is.
            return null;
    }

    /***********************************************************************************
     * * * * * * * * * * * * * * * * * * * * * * * *
     *  getNextSetServicePositionBean
     * * * * * * * * * * * * * * * * * * * * * * * *
     **********************************************************************************/
    public CommonDataBean getNextSetServicePositionBean(final CommonDataBean parent)
    {
            // It likewise has no set-service-position step, so null is returned for any parent.
            return null;
    }

}
