package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsPrlCecEthrntAdptr;
import com.ibm.esshmc.panel.fru.RmvPrlCecEthrntAdptr;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

//!* @ingroup completelist
//!\addtogroup completeList
//!@{
//!\addtogroup ServiceFramework_fru
//!@{
/**
 * @class FruCECEthernetAdapter
 */
public class FruCECEthernetAdapter extends DefaultFru implements MmServiceableElement
{
    private final static String TRACE_MASKT = "EFRUCEAT";
    private final static String TRACE_MASKF = "EFRUCEAF";
    private final static String TRACE_MASKD = "EFRUCEAD";

    /**
     * Sets a Service Lock on the system.
     *
     * @param map A Map that may provide additional data.
     * @exception AlreadyLockedException Thrown if the Service Lock was already held.
     * @exception LockingException Thrown for any other Service Lock failure.
     */
    public void mmSetServiceLock(Map map)
            throws AlreadyLockedException, LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.mmSetServiceLock");

        if (new File("/opt/esshmc/data/mslbypass").exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- FruCECEthernetAdapter.mmSetServiceLock() BYPASSED");
            return;
        }


        String eaLocationCode = (String)
                getProperties().get(
                "LOCATION");

        String actionGoal = (String)
                map.get("rvType");

        String lockToken = (String)
                map.get("lockToken");

        if (lockToken == null)
        {
            lockToken = Long.toString(new Date().getTime());
            map.put("lockToken", lockToken);
        }

        if (actionGoal.equals("REPLACE_FRU") ||
            actionGoal.equals("REPLACE_ENCLOSURE") ||
            actionGoal.equals("REPAIR_PROBLEM") ||
            actionGoal.equals("MES_REMOVE_FRU") ||
            actionGoal.equals("MES_REMOVE_ENCLOSURE"))
        {
            try
            {
                MmIndependentFru.independentMMSetServiceLock(eaLocationCode,
                                                             actionGoal,
                                                             lockToken);
            }
            catch (LockingException e)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                "!- FruCECEthernetAdapter.mmSetServiceLock" +
                                " Exception caught: " + e);
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                e);
                }
                throw new LockingException(e);
            }

        }

        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<- FruCECEthernetAdapter.mmSetServiceLock");

    }

    /**
     * Resets a Service Lock on a mm entity.
     *
     * @param map A Map that may provide additional data.
     * @exception LockingException Thrown if the Service Lock was not set or was unable to clear.
     */
    public void mmResetServiceLock(Map map)
            throws LockingException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.mmResetServiceLock");

        if (new File("/opt/esshmc/data/mslbypass").exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- FruCECEthernetAdapter.mmResetServiceLock() BYPASSED");
            return;
        }

        String eaLocationCode = (String)
                getProperties().get(
                "LOCATION");

        String actionGoal = (String)
                map.get("rvType");

        String lockToken = (String) map.get("lockToken");

        if (lockToken == null)
        {
            if (Trace.LEVEL >= 2)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                "!- FruCECEthernetAdapter.mmResetServiceLock" +
                " No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }

        if (actionGoal.equals("REPLACE_FRU") ||
            actionGoal.equals("REPAIR_PROBLEM") ||
            actionGoal.equals("REPLACE_ENCLOSURE") ||
            actionGoal.equals("MES_INSTALL_FRU") ||
            actionGoal.equals("MES_INSTALL_ENCLOSURE"))
        {
            try
            {
                MmIndependentFru.independentMMResetServiceLock(eaLocationCode,
                                                               actionGoal,
                                                               lockToken);
            }
            catch (LockingException e)
            {
                if (Trace.LEVEL >= 2)
                {
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                "!- FruCECEthernetAdapter.mmResetServiceLock" +
                                " Exception caught: " + e);
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                e);
                }
                throw new LockingException(e);
            }
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<- FruCECEthernetAdapter.mmResetServiceLock");
    }

    /**
     * Returns the Power Domain of the FRU
     *
     * @param mapOverrides A map that can be used to override method behavior.
     * @return The Power Domain of the FRU
     * @exception ServiceableElementException
     */
    public String getPowerDomain(Map mapOverrides)
            throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.getPowerDomain()");

        String eaLocationCode = (String)
                getProperties().get(
                "LOCATION");

        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<- FruCECEthernetAdapter.getPowerDomain: " +
                        eaLocationCode);

        return eaLocationCode;
    }

    /**
     * Used to deactivate the Fru. These actions usually involve telling the Application level software about the deactivation.
     * @param map A Map that may provide additional data.
     * @exception DeactivateException This exception is thrown if the deactivate fails for any reason.
     */
    public void applicationLevelDeactivate(Map map)
            throws DeactivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.applicationLevelDeactivate()");

        if (new File("/opt/esshmc/data/albypass").exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- FruCECEthernetAdapter.applicationLevelDeactivate() BYPASSED");
            return;
        }

        try
        {
            String eaLocationCode =
                    (String) getProperties().get(
                    "LOCATION");

            String actionGoal = (String) map.get("rvType");

            if (actionGoal.equals("REPLACE_FRU") ||
                actionGoal.equals("REPLACE_ENCLOSURE") ||
                actionGoal.equals("REPAIR_PROBLEM") ||
                actionGoal.equals("MES_REMOVE_FRU") ||
                actionGoal.equals("MES_REMOVE_ENCLOSURE"))
            {
                MmIndependentFru.independentApplicationLevelDeactivate(
                        eaLocationCode, actionGoal);
            }

            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- MmIndependentFru.applicationLevelDeactivate()");
        }
        catch (DeactivateException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            "!- MmIndependentFru.applicationLevelDeactivate" +
                            " Exception caught: " + e);
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            e);
            }
            throw new DeactivateException(e);
        }
    }

    /**
     * Used to activate the Fru. These actions usually involve telling the Application level software about the activation.
     * @param map A Map that may provide additional data.
     * @exception ActivateException This exception is thrown if the activate fails for any reason.
     */
    public void applicationLevelActivate(Map map) throws ActivateException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.applicationLevelActivate()");

        if (new File("/opt/esshmc/data/albypass").exists())
        {
            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- MmIndependentFru.applicationLevelActivate() BYPASSED");
            return;
        }

        try
        {
            String actionGoal =
                    (String) map.get("rvType");
            String eaLocationCode =
                    (String) getProperties().get(
                    "LOCATION");

            if (actionGoal.equals("REPLACE_FRU") ||
                actionGoal.equals("REPAIR_PROBLEM") ||
                actionGoal.equals("REPLACE_ENCLOSURE") ||
                actionGoal.equals("MES_INSTALL_FRU") ||
                actionGoal.equals("MES_INSTALL_ENCLOSURE"))
            {
                MmIndependentFru.independentApplicationLevelActivate(eaLocationCode, actionGoal);
            }

            if (Trace.LEVEL >= 1)
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                            "<- MmIndependentFru.applicationLevelActivate()");
        }
        catch (ActivateException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            "!- MmIndependentFru.applicationLevelActivate()" +
                            " Exception caught: " + e);
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            e);
            }
            throw new ActivateException(e);
        }
    }


    /**
     * Used to verify an action performed on a Fru.
     * @param map A Map for future expansion.
     * @exception VerifyException Thrown if the verify fails for any reason.
     */
    public void applicationLevelVerify(Map map) throws VerifyException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<-> FruCECEthernetAdapter.applicationLevelVerify(userinfo)");
        // This Fru performs no action.
    }


    /**
     * Returns a boolean that indicates if the Fru is locked (in service).
     * This method should not return before the Fru is in its new state.
     * For example, if a Fru is being face locked, true should not be
     * returned until the lock leds are on.
     * @param map A Map that may provide additional data.
     * @return true if the Fru is locked, otherwise false.
     * @exception FruLockedException Thrown if the Fru lock condition is indeterminate.
     */
    public boolean isFruLocked(Map map) throws FruLockedException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.isFruLocked()");

        boolean isLocked = false;

        String eaLocationCode = (String)
                getProperties().get("LOCATION");

        ServiceObject[] serviceObject;

        try
        {
            serviceObject = QueryRMC.getServiceObjectsByLocation(
                    eaLocationCode);
            if (serviceObject.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                "!- FruCECEthernetAdapter.isFruLocked;" +
                                " Objects not found.");
                throw new FruLockedException("Objects not found");
            }

        }
        catch (RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            "!- FruCECEthernetAdapter.isFruLocked" +
                            " Exception caught getting service object(s): ");
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            e);
            }

            throw new FruLockedException(e);
        }

        for (int i = 0; i < serviceObject.length; i++)
        {
            if (serviceObject[i].isFruLocked())
            {
                isLocked = true;
                break;
            }
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<- FruCECEthernetAdapter.isFruLocked: " +
                        Boolean.toString(isLocked));
        return isLocked;
    }

    /**
     * Used to run a "Manual Intervention Test" on the Fru.  The
     * service representative would physically attach test
     * equipment to the Fru and then run the method that is
     * supposed to test the Fru.
     * @param map A Map that may provide additional data.
     * @return Returns true if the test is to be run manually, otherwise false.
     * @exception ManualInterventionTestException Thrown if the test cannot be started or continued.
     */
    public boolean runManualInterventionTest(Map map)
            throws ManualInterventionTestException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<-> FruCECEthernetAdapter.runManualInterventionTest()");
        // This Fru performs no action.
        return false;
    }

    public String getManagementCecMtms(Map mapOverrides) throws Exception
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.getEnclosureMtmsForCecEthernet" +
                        "(userInfo)");

        String eaLocationCode = (String)
                getProperties().get("LOCATION");

        String selectedResources = new String("locationCode=='"
                                              + eaLocationCode + "'");

        String[] enclosureMtms;

        Vector requestedAttrs = new Vector();
        requestedAttrs.add("enclosureMTMS");

        try
        {
            Map[] fsiSearch = QueryRMC.queryResourceManager(
                    "IBM.EssCECEthernetAdapter",
                    requestedAttrs, selectedResources, false);

            if (fsiSearch.length == 0)
            {
                if (Trace.LEVEL >= 2)
                    Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                                "!- FruCECEthernetAdapter" +
                                ".getEnclosureMtmsForCecEthernet;" +
                                "Objects not found.");
                throw new RmcException("Objects not found");
            }

            enclosureMtms = new String[fsiSearch.length];

            for (int i = 0; i < fsiSearch.length; i++)
            {
                HashMap fsiValues = (HashMap) fsiSearch[i];
                enclosureMtms[i] = new String(
                        ((CtString)
                        fsiValues.get(
                        "enclosureMTMS")).getData());
            } // for
        } //try
        catch (RmcException e)
        {
            if (Trace.LEVEL >= 2)
            {
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            "!- FruCECEthernetAdapter" +
                            ".getEnclosureMtmsForCecEthernet" +
                            " Exception caught: ");
                Trace.trace(FruCECEthernetAdapter.TRACE_MASKF,
                            e);
            }
            throw new RmcException(e);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "<- FruCECEthernetAdapter" +
                        ".getEnclosureMtmsForCecEthernet()");

        return enclosureMtms[0];
    }

    /**
     * Not applicable to this FRU.
     */
    public CommonDataBean getNextSetServicePositionBean(
        CommonDataBean oldCommonDataBean)
    {
        return null;
    }

    /**
     * Not applicable to this FRU.
     */
    public CommonDataBean getNextResetServicePositionBean(
        CommonDataBean oldCommonDataBean)
    {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new RmvPrlCecEthrntAdptr();
        }

        return commonDataBean;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new InsPrlCecEthrntAdptr();
        }

        return commonDataBean;
    }

    /**
     * An exchange occurs when one serviceable element is replaced 
     * by a different serviceable element but the location remains the 
     * same.
     *
     * @param map A Map that may provide additional data.
     * @exception Exception Thrown if the exchange fails for any reason.
     */
    public void exchange(Map map)
            throws Exception
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                        "-> FruCECEthernetAdapter.exchange(userInfo)");

        int[] rpDisplaySequence =
                (int[]) map.get("EXCHG_SEQ_PANEL");

        DefaultFru.buildAndDisplayCommonPanelSequence(this,
                rpDisplaySequence, map);

        Trace.trace(FruCECEthernetAdapter.TRACE_MASKT,
                    "<- FruCECEthernetAdapter.exchange(userInfo)");
    }
}
//!@}
//!@}
