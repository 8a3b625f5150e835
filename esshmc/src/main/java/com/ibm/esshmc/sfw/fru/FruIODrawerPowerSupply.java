package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsIoPwrSpply10;
import com.ibm.esshmc.panel.fru.RmvIoPwrSpply10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.io.sundance.fru.SundanceD10PowerSupply;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Fru object for the Power supply that must be removed and replaced 
 * on an IO drawer.
 * 
 */
public class FruIODrawerPowerSupply extends SundanceD10PowerSupply implements MmServiceableElement
{

	private static final String TRACE_MASKT = "EFRUIPST";
	private static final String TRACE_MASKF = "EFRUIPSF";
	private static final String TRACE_MASKD = "EFRUIPSD";

    /**
     * Each entry is a reference code string kept as a literal; the list is only declared here.
     */
    private static final String [] REFCODE_LIST =
    {
        "111",
    };


    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * isFruLocked method checks whether the RIO service object found
     * for the location of this fru is locked.
     * @param userInfo data to be shared between steps
     * @throws FruLockedException any error detected getting the service object
     * @return boolean true if locked, false otherwise
     */
    public boolean isFruLocked(Map userInfo) throws FruLockedException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.isFruLocked(userInfo)");

        // Starts false so that only a lock reported by the service object can turn the answer
        // true.
        boolean isLocked = false;

        //get service object (contains resource ID)
        ServiceObject rio;

        // Any RMC failure, including finding no service object at the drawer location, reaches the
        // caller as a FruLockedException. It is never reported as "not locked".
        try
        {
            rio = getRio(userInfo);
        }
        catch(RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(TRACE_MASKF,
                            "!- FruIODrawerPowerSupply.isFruLocked "
                            + "Exception caught getting service object(s): ");
                Trace.trace(TRACE_MASKF,e);
            }
            throw new FruLockedException(e);
        }

        // Only the first service object at the RIO power domain is consulted. Any others at the
        // same location do not affect the answer.
        if (rio.isFruLocked()){
            isLocked = true;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                        "<- FruIODrawerPowerSupply.isFruLocked(" 
                        + Boolean.toString(isLocked) + ")");

        return isLocked;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * manual intervention test not applicable for this object.
     */
    public boolean runManualInterventionTest(Map userInfo)
    throws ManualInterventionTestException
    {
        return false;
    }
    
    /**
     * mmSetServiceLock function sets the CEC system task object to a maintenance mode lock state.
     * @param userInfo data to be shared between steps
     * @throws AlreadyLockedException if the task is already locked.
     * @throws LockingException if the lock could not be set.
     */
    public void mmSetServiceLock(Map userInfo)  throws AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIODrawerPowerSupply.mmSetServiceLock");

        //Get managed system CEC name.
        String powerDomain = (String)getProperties().get("LOCATION");
        // The CEC name is the LOCATION text up to the first dash. For example "ABC-P1-E1" gives
        // "ABC", and a location with no dash is used whole.
        int indexOf = powerDomain.indexOf("-");

        String cecMtms;
        if (indexOf == -1) {
            cecMtms = powerDomain;
        } else {
            cecMtms = powerDomain.substring(0, indexOf);
        }

        String reqPath = (String) userInfo.get("rvType");
        String lockKey = (String) userInfo.get("lockToken");

        // A new token is made from the current time in milliseconds and written back into
        // userInfo. The later mmResetServiceLock call on the same map then presents the same
        // token. A token already in the map is reused as is.
        if (lockKey == null) {
            lockKey = Long.toString(new Date().getTime());
            userInfo.put("lockToken", lockKey);
        }
        
        //Only the service paths that start with a removal set the lock.
        if (reqPath.equals("REPLACE_FRU")
        || reqPath.equals("REPLACE_ENCLOSURE")
        || reqPath.equals("REPAIR_PROBLEM")
        || reqPath.equals("MES_REMOVE_FRU")
        || reqPath.equals("MES_REMOVE_ENCLOSURE")) {
            MmIndependentFru.independentMMSetServiceLock(cecMtms, reqPath, lockKey);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruIODrawerPowerSupply.mmSetServiceLock");
    }


    /**
     * mmResetServiceLock function resets the CEC system (CEC) task object back to the normal state.
     * @param userInfo data to be shared between steps
     * @throws LockingException if no lock token is in the map or the lock could not be reset.
     */
    public void mmResetServiceLock(Map userInfo) throws LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIODrawerPowerSupply.mmResetServiceLock");

        //Get managed system CEC name.
        String powerDomain = (String)getProperties().get("LOCATION");
        // Same CEC name rule as mmSetServiceLock, so set and reset address the same system.
        int indexOf = powerDomain.indexOf("-");

        String cecMtms;
        if (indexOf == -1) {
            cecMtms = powerDomain;
        } else {
            cecMtms = powerDomain.substring(0, indexOf);
        }

        String reqPath = (String) userInfo.get("rvType");
        String lockKey = (String) userInfo.get("lockToken");

        // Unlike the set step, no token is created here. A reset without the token from the
        // earlier set is refused with a LockingException.
        if (lockKey == null) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF,"!- FruIODrawerPowerSupply.mmResetServiceLock No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }

        //Only the service paths that end with an install reset the lock.
        if (reqPath.equals("REPLACE_FRU")
        || reqPath.equals("REPAIR_PROBLEM")
        || reqPath.equals("REPLACE_ENCLOSURE")
        || reqPath.equals("MES_INSTALL_FRU")
        || reqPath.equals("MES_INSTALL_ENCLOSURE")) {
            MmIndependentFru.independentMMResetServiceLock(cecMtms, reqPath, lockKey);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruIODrawerPowerSupply.mmResetServiceLock");
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * Get the power domain of this fru.
     *
     * @param userInfo data to be shared between steps
     * @return powerDomain the LOCATION property of this fru
     * @throws ServiceableElementException
     */
    public String getPowerDomain(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                "-> FruIODrawerPowerSupply.getPowerDomain()");
        
        // Returns the full LOCATION, including everything after the first dash. Compare
        // getRioPowerDomain, which trims it.
        String powerDomain = (String)getProperties().get("LOCATION");

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                "<- FruIODrawerPowerSupply.getPowerDomain()  powerDomain: " 
                                + powerDomain);

        return powerDomain;
    }
    
    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * Get the rio power domain of this fru.
     *
     * @param userInfo data to be shared between steps
     * @return powerDomain - the fru location up to the first dash
     * @throws ServiceableElementException
     */
    public String getRioPowerDomain(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.getRioPowerDomain()");

        String powerDomain = "";
        
        String FRULocation = (String)getProperties().get("LOCATION");
        // Gives the same prefix as the CEC name in the lock methods. For example "ABC-P1-E1" gives
        // "ABC".
        int indexOf = FRULocation.indexOf("-");

        if (indexOf == -1)
        {
            powerDomain = FRULocation;
        }
        else
        {
            // Keep only the part before the first dash
            powerDomain = FRULocation.substring(0, indexOf);
        }          

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                        "<- FruIODrawerPowerSupply.getRioPowerDomain(" + powerDomain + ")");

        return powerDomain;
    }    
    
    /**
     * Method getRio
     *
     * @param userInfo
     *
     * @return the first service object found at the rio power domain
     *
     * @throws RmcException
     *
     */
    protected ServiceObject getRio(Map userInfo) throws  RmcException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.getRio()");
        ServiceObject[] serviceObjects = null;
        try 
        {
            // The lookup uses the trimmed RIO power domain, not the full fru location, so it finds
            // objects for the whole drawer.
            serviceObjects = QueryRMC.getServiceObjectsByLocation(getRioPowerDomain(userInfo));

            // An empty result becomes an RmcException, so callers never receive an empty array or
            // index past its end.
            if (serviceObjects.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF,"!- FruIODrawerPowerSupply.getRio; Objects not found.");

                throw new RmcException("Objects not found");
            }
        } 
        catch (ServiceableElementException e) 
        {
            // A failure computing the power domain is rewrapped, so callers only have to handle
            // RmcException.
            throw new RmcException(e);
        } 
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                        "<- FruIODrawerPowerSupply.getRio(" + serviceObjects[0] + ")");
        
        // When several objects share the location, only the first one returned by the query is
        // used.
        return serviceObjects[0];
    }     
    
    /**
     * applicationLevelDeactivate not used by this type of fru.
     * throws DeactivateException if something goes wrong.
     */
    public void applicationLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.applicationLevelDeactivate(userInfo)");

        // The file's existence is checked on every call, so creating or deleting it takes effect
        // on the next step. Both branches return without further work, and only the trace line
        // differs.
        File file = new File("/opt/esshmc/data/albypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelDeactivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelDeactivate()");
    }

    /**
     * applicationLevelActivate not used by this type of fru.
     * throws ActivateException if something goes wrong.
     */
    public void applicationLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.applicationLevelActivate(userInfo)");

        File file = new File("/opt/esshmc/data/albypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelActivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelActivate()");
    }

    /**
     * applicationLevelVerify not used by this type of fru.
     * throws VerifyException if something goes wrong.
     */
    public void applicationLevelVerify(Map userInfo) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.applicationLevelVerify(userInfo)");

        File file = new File("/opt/esshmc/data/albypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelVerify() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.applicationLevelVerify()");
    }

    /**
     * systemLevelDeactivate not used by this type of fru.
     * throws DeactivateException if something goes wrong.
     */
    public void systemLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.systemLevelDeactivate(userInfo)");

        // The system level steps share one bypass file, which is separate from the application
        // level and element level files.
        File file = new File("/opt/esshmc/data/slbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelDeactivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelDeactivate()");
    }

    /**
     * systemLevelActivate not used by this type of fru.
     * throws ActivateException if something goes wrong.
     */
    public void systemLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.systemLevelActivate(userInfo)");

        File file = new File("/opt/esshmc/data/slbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelActivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelActivate()");
    }

    /**
     * systemLevelVerify not used by this type of fru.
     * throws VerifyException if something goes wrong.
     */
    public void systemLevelVerify(Map userInfo) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.systemLevelVerify(userInfo)");

        File file = new File("/opt/esshmc/data/slbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelVerify() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.systemLevelVerify()");
    }

    /**
     * elementLevelDeactivate not used by this type of fru.
     * throws DeactivateException if something goes wrong.
     */
    public void elementLevelDeactivate(Map userInfo) throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.elementLevelDeactivate(userInfo)");

        // The element level steps share one bypass file of their own.
        File file = new File("/opt/esshmc/data/flbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveDeactivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveDeactivate()");
    }

    /**
     * elementLevelActivate not used by this type of fru.
     * throws ActivateException if something goes wrong.
     */
    public void elementLevelActivate(Map userInfo) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.elementLevelActivate(userInfo)");

        File file = new File("/opt/esshmc/data/flbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveActivate() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveActivate()");
    }

    /**
     * elementLevelVerify not used by this type of fru.
     * throws VerifyException if something goes wrong.
     */
    public void elementLevelVerify(Map userInfo) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.elementLevelVerify(userInfo)");

        File file = new File("/opt/esshmc/data/flbypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveVerify() BYPASSED");
            return;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.elementLeveVerify()");
    }

    /**
     * identify function from super class, skipped when
     * the /opt/esshmc/data/ibypass file exists.
     *
     * @throws IdentifyException
     */
    public void identify(Map userInfo) throws IdentifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.identify(userInfo)");

        // When this file exists, the identify call of the parent class is skipped entirely.
        // resetIdentify checks the same file, so both are skipped together.
        File file = new File("/opt/esshmc/data/ibypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.identify() BYPASSED");
            return;
        }

        // Reached only when the bypass file is absent. Any IdentifyException from the parent class
        // passes through unchanged.
        super.identify(userInfo);

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.identify()");
    }

    /**
     * resetIdentify function from super class, skipped when
     * the /opt/esshmc/data/ibypass file exists.
     *
     * @throws IdentifyException
     */
    public void resetIdentify(Map userInfo) throws IdentifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"-> FruIODrawerPowerSupply.resetIdentify(userInfo)");

        // Uses the same file as identify, so an identify that was skipped is never followed by a
        // reset of its own.
        File file = new File("/opt/esshmc/data/ibypass");
        if (file.exists()) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.resetIdentify() BYPASSED");
            return;
        }

        super.resetIdentify(userInfo);

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<- FruIODrawerPowerSupply.resetIdentify()");
    }

    /***************************************************************************/
    /**
     * getManagementCecMtms method
     * Get IO drawer CEC MTMS.
     *
     * @param userInfo
     *
     * @return the managed system MTMS of the IO drawer
     *
     * @throws Exception from typically an RMC Exception.
     *
     */
    public String getManagementCecMtms(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIODrawerPowerSupply.getManagementCecMtms(userInfo)");

        String cecMtms = null;

        Map[] iodrawgers;
        // The drawer is matched on the trimmed RIO power domain, the same key getRio uses.
        String powerDomain = getRioPowerDomain(userInfo);

        Vector selectAttributes = new Vector();
        selectAttributes.add("managedSystemMTMS");

        // For a power domain "ABC" this builds the selection locationCode=="ABC", asking only for
        // managedSystemMTMS.
        String selectionString = "locationCode==\"" + powerDomain + "\"";

        try {
            iodrawgers = QueryRMC.queryResourceManager("IBM.EssIODrawer",
                                                       selectAttributes,
                                                       selectionString,
                                                       true);

            // No matching drawer is reported as a plain Exception. An RMC failure is wrapped the
            // same way, so callers only see Exception.
            if (iodrawgers.length == 0) {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF,
                                "!- FruIODrawerPowerSupply.getManagementCecMtms; "
                                + "RMC Error: IO Drawer Objects not found.");

                throw new java.lang.Exception("RMC Error: IO Drawer Objects not found");
            }
        } catch (RmcException e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                          "!- FruIODrawerPowerSupply.getManagementCecMtms "
                          + "Exception caught Trying to get IO Drawer Object: ");
                Trace.trace(TRACE_MASKF,e);
            }
            throw new java.lang.Exception(e);
        }

        // Only the first matching drawer is read. The attribute is expected to come back as a
        // CtString.
        cecMtms = ((CtString)iodrawgers[0].get("managedSystemMTMS")).getData();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,
                        "<- FruIODrawerPowerSupply.getManagementCecMtms: " + cecMtms);

        return cecMtms;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * Do the exchange style FRU service call.
     *
     * @param userInfo data share between the steps of the service call.
     * @throws Exception an error occurred while doing the exchange FRU.
     */     
    public void exchange(Map userInfo) throws Exception
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIODrawerPowerSupply.exchange(userInfo)");

        // The panel order comes from the int array stored under EXCHG_SEQ_PANEL, which must be
        // present in userInfo with that type.
        DefaultFru.buildAndDisplayCommonPanelSequence(this, (int[])userInfo.get("EXCHG_SEQ_PANEL"), userInfo);

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruIODrawerPowerSupply.exchange(userInfo)");
    }  


    /**
     * displayServiceEffect not implemented for this type
     * of use service call.
     *
     * @throws ServiceableElementException
     */
    public void displayServiceEffect(Map userInfo) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> FruIODrawerPowerSupply.displayServiceEffect");

        // Intentionally left blank.

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- FruIODrawerPowerSupply.displayServiceEffect");
    }
    

    /*******************************************************************************
     * getNextSetServicePositionBean method.
     * Get the next service controller requested Set Service Position data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentDataBean) {
        // Both branches return null, so this fru never shows a set service position panel.
        if (currentDataBean == null)
            return null;
        else
            return null;
    }

    /*******************************************************************************
     * getNextResetServicePositionBean method.
     * Get the next service controller requested Reset Service Position data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentDataBean) {
        // Both branches return null, so no reset service position panel is shown either.
        if (currentDataBean == null)
            return null;
        else
            return null;
    }


    /*******************************************************************************
     * getNextInstallBean method.
     * Get the next service controller requested Install data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextInstallBean(CommonDataBean currentDataBean) {
        // The install sequence is one panel. Any bean passed back ends it.
        if (currentDataBean == null)
            return new InsIoPwrSpply10();
        else
            return null;
    }

    /*******************************************************************************
     * getNextRemoveBean method.
     * Get the next service controller requested Remove data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextRemoveBean(CommonDataBean currentDataBean) {
        // The remove sequence is one panel. Any bean passed back ends it.
        if (currentDataBean == null)
            return new RmvIoPwrSpply10();
        else
            return null;
    }

}
