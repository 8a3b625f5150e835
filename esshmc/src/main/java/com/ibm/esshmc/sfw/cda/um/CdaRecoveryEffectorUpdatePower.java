/*
 * Applies power firmware to each storage facility element of the update group that the setup step
 * stored under "CDA_UPDATE_GROUP". For every element of every package whose update is forced or
 * required, fire activates the firmware. When the bundle's isSelectedUpdateCCL is false, it also
 * powers the facility off before activation and on again after it, reporting each phase through
 * the bundle's progress. Elements that need no update are reported complete with no action. Any
 * failure is wrapped as a non-maskable CdaException; a problem is then opened against the bundle's
 * image, progress is set to suspended, and the exception is rethrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
* This class sets up and runs the power firmware components.
*/
public class CdaRecoveryEffectorUpdatePower implements Effector
{
    private static final String TRACE_MASKT = "ECDARUPT";
    private static final String TRACE_MASKF = "ECDARUPF";
    private static final String TRACE_MASKD = "ECDARUPD";
    public static final String CN = "CdaRecoveryEffectorUpdatePower";

    /**
    * see super class.
    */
    public void fire(Context context)
    throws ValueException,EffectorException
    {
        String method = "fire";

        CdaTrace.begin(this.TRACE_MASKT, this.CN, method, "");
        Map map = context.getUserData();
        // These reads run outside the try, so a missing group or an empty package list fails
        // without opening a problem or reporting suspended progress.
        CdaUpdateGroup cug = (CdaUpdateGroup)map.get("CDA_UPDATE_GROUP");
        LinkedList list = cug.getUpdatePackageList();
        // cup is reassigned in the loop, so in the catch it is the package being processed when
        // the failure happened.
        CdaUpdatePackage cup = (CdaUpdatePackage) list.getFirst();
        CdaUpdateBundle bundle = cup.getParentUpdateBundle();
        try
        {
            Iterator iter = list.listIterator(0);
            while (iter.hasNext())
            {
                cup = (CdaUpdatePackage) iter.next();
                
                Iterator element_iter = cup.getElementList().listIterator(0);
                while (element_iter.hasNext())
                {
                    // Elements must be UpdateableSf; any other type throws a ClassCastException,
                    // which the catch below handles like any other failure.
                    UpdateableSf elm = (UpdateableSf) element_iter.next();
                    
                    //determine if we need an update - default is yes.
                    boolean update_required = !cup.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE);
                    // The required flag comes from the package, not the element, so all elements
                    // of one package share that decision. The force flag is read again for each
                    // element.
                    boolean force = CdaRequestManager.isForceUpdateEnabled();
                    
                    if(force || update_required)
                    {
                        // When this is false, each element goes through four steps in order:
                        // request the norsStart touch, power off, activate, power on. When it is
                        // true, only the activation runs.
                        if (!bundle.isSelectedUpdateCCL())
                        {
                            //request touch of norsStart on all LPARs
                            elm.requestTouchnorsStartAllLpars();

                            //report storage facility power off in progress
                            bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                    "Storage facility power off: "+elm.storageFacilityMTMS,
                                    480L,
                                    CdaSD.IN_PROGRESS);
                            
                            //power off the storage facility
                            elm.manualPowerOff();
                            
                            //report power off complete
                            bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                    "Storage facility power off: "+elm.storageFacilityMTMS,
                                    0,
                                    CdaSD.COMPLETE);
                            
                        }
                        
                        // The in-progress estimate comes from the package's updateTime(3).
                        bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                "Power firmware update",
                                cup.updateTime(3),
                                CdaSD.IN_PROGRESS);

                        elm.updateElementActivate();
                        
                        bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                "Power firmware update",
                                0,
                                CdaSD.COMPLETE);

                        if (!bundle.isSelectedUpdateCCL())
                        {
                            //report storage facility power on in progress
                            bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                    "Storage facility power on: "+elm.storageFacilityMTMS,
                                    1080L,
                                    CdaSD.IN_PROGRESS);

                            // Reached only if activation returned normally; an exception from
                            // activation goes straight to the catch, so this power-on does not
                            // run.
                            elm.manualPowerOn();
                            bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                    "Storage facility power on: "+elm.storageFacilityMTMS,
                                    0,
                                    CdaSD.COMPLETE);

                        }
                    }
                    else
                    {
                        CdaTrace.smallBanner(TRACE_MASKT, CN, method, "Update not needed");
                        bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                                "Update not needed: "+elm.storageFacilityMTMS,
                                0,
                                CdaSD.COMPLETE);
                    }
                }
            }
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            // The problem is opened against bundle.getSfiId(). Progress is reported as SUSPENDED
            // under "Power firmware update" whichever phase failed.
            CdaException ce = null;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }
            ce.setSrcMaskable(false);
            
            //open a problem
            CdaProblem.openProblem(bundle.getSfiId(), ce, "Error while updating power firmware");
            
            //report to GUI
            bundle.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                    "Power firmware update",
                    0,
                    CdaSD.SUSPENDED);
            throw ce;
        }
        finally
        {
            // Runs on both success and failure, tracing the exit with the context's string form.
            CdaTrace.exit(TRACE_MASKT, CN,method, context.toString());
        }
    }
}
