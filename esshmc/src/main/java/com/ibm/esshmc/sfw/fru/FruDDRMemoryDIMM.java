/*
 * Runs the service flow for a DDR memory DIMM on a CEC, and handles three modes differently: a
 * memory MES (install or remove), a repair run while an MES touch file exists, and an ordinary FRU
 * action. mmSetServiceLock first calls updateMemoryMesFlags, which reads userInfo to set the mode
 * flags, the CEC location code and MTMS, and records the original installed memory size. For MES
 * work, applicationLevelDeactivate creates a per-MTMS touch file, elementLevelActivate waits until
 * the installed memory size changes and then updates memory, and applicationLevelActivate deletes
 * the touch file. Outside these modes the superclass behaviour is used, and each MES failure stops
 * the status dialog and shows a CecMemoryPanelBean error panel before throwing.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.CecMemoryPanelBean;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms10;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms20;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms30;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms40;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms10;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms20;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms30;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms40;
import com.ibm.esshmc.panel.fru.RmvMesInstructions;
import com.ibm.esshmc.sfw.sff.fm.SfmHmcCommand;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The _is mode flags are written only by updateMemoryMesFlags. They keep state across the lock,
 * deactivate, activate and panel calls of one object.
 */
public class FruDDRMemoryDIMM extends MmCecSystemFru {

    private static final String CMVC = "168926";

    private static final String TRACE_MASKT = "EFRUDMDT";
    private static final String TRACE_MASKF = "EFRUDMDF";
    private static final String TRACE_MASKD = "EFRUDMDD";

    /**
     * Fifteen tries at 20 seconds each give up to 300 seconds of waiting for the new size.
     */
    private static final int	  MAX_RETRY_READ_MEMORY_SIZE = 15;	// Number of trials and sleep 20 seconds to read new installed memory size
    private boolean _isMemoryMes = false;
    private boolean _isInstall = false;
    private boolean _isRemove = false;
    private boolean _isMesRepair = false;
    private String  _cecLocationCode;
    private int _newMemorySize;
    private int _origMemorySize;
    private String _cecMtms;

    /**
     * Default vetoable refcodes; the private refcodeList below starts as this array.
     */
    public static final String[] VETO_REFCODE_LIST =
    {
        "11001510",
        "11001514",
        "11001520",
        "11001524",
        "B7006982",
    };
    public static final String[] EMPTY_REFCODE_LIST = new String[0];
    private String[] refcodeList = VETO_REFCODE_LIST;
    /**
     * Prefix of the touch file; the CEC MTMS is appended, so each CEC has its own file. While it
     * exists, a repair on that CEC is handled as an MES repair.
     */
    public static final String AllowQuiescedStateTouchFileName = "/opt/esshmc/data/allowQuiesceInCecMemoryMes.";

    /**
     * No panels are supplied for setting or resetting the service position.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean prevBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean prevBean) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean prevBean) {
        trace("-> isInstall = " + _isInstall);
        // An MES install shows only the MES instruction panel. The next call passes that panel
        // back, it matches none of the checks below, and null ends the sequence. Otherwise the
        // panels run 10, 20, 30, 40 and then null.
        if (prevBean == null && _isInstall)
            return new InsMesInstructions(_cecMtms, _cecLocationCode, "insMemory");
        if (prevBean == null)
            return new InsL4MmryDmms10();

        if (prevBean instanceof InsL4MmryDmms10)
            return new InsL4MmryDmms20();
        if (prevBean instanceof InsL4MmryDmms20)
            return new InsL4MmryDmms30();
        if (prevBean instanceof InsL4MmryDmms30)
            return new InsL4MmryDmms40();

        return null;  // no further install panels
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean prevBean) {
        trace("-> isRemove = " + _isRemove);
        // Same chain as install: an MES remove stops after RmvMesInstructions, and an ordinary
        // remove walks panels 10 through 40.
        if (prevBean == null && _isRemove)
            return new RmvMesInstructions(_cecMtms, _cecLocationCode, "rmvMemory");
        if (prevBean == null)
            return new RmvL4MmryDmms10();

        if (prevBean instanceof RmvL4MmryDmms10)
            return new RmvL4MmryDmms20();
        if (prevBean instanceof RmvL4MmryDmms20)
            return new RmvL4MmryDmms30();
        if (prevBean instanceof RmvL4MmryDmms30)
            return new RmvL4MmryDmms40();

        return null;
    }

    public void mmSetServiceLock(Map userInfo) throws AlreadyLockedException, LockingException {
        trace("->MmCecSystemFru.mmSetServiceLock(userInfo)...(CMVC=" + CMVC + ")");
        try {
            // The mode flags must be set before the superclass takes the lock. Any failure there,
            // such as an unreadable original size during a memory MES, aborts the lock and keeps
            // its message in the LockingException.
            updateMemoryMesFlags(userInfo);
        } catch (Exception e) {
            throw new LockingException(e.getMessage());
        }
        super.mmSetServiceLock(userInfo);
    }

    public void elementLevelActivate(Map userInfo) throws ActivateException {

        // Only MES and MES-repair modes run the custom sequence below; every other case uses the
        // superclass activation.
        if (_isMemoryMes || _isMesRepair) {
            trace("-> FruDDRMemoryDIMM.elementLevelActivate(userInfo)");
            // If /opt/esshmc/data/flbypass exists, the whole MES activation is skipped. That includes the
            // power-on monitoring, the memory size polling and the memory update.
            File fileBypass = new File("/opt/esshmc/data/flbypass");
            if (fileBypass.exists()) {
                trace("<- FruDDRMemoryDIMM.elementLevelActivate() BYPASSED");
                return;
            }
            trace("   MmCecSystemFru.elementLevelActivate:  set vetoable refcode list to none.");
            // Clear the vetoable refcode list that MmCecSystemFru.vetoableChange reads before
            // monitoring power-on. This way no refcode is vetoed during the memory MES or MES repair
            // activation. The list stays empty for the rest of this object's life.
            super.refcodeList = this.EMPTY_REFCODE_LIST;
            super.monitorFspOn(userInfo);
            // forceActivate is false only while waiting for CEC standby, and is set back to true
            // afterwards.
            forceActivate = false;
            super.monitorCecStandby(userInfo);
            forceActivate = true;
            String cecMtms = null;
            // A repair derives the MTMS from the power domain, while a memory MES takes it from
            // userInfo. If both flags are set, the userInfo value assigned later is used.
            if (_isMesRepair) {
                try {
                    cecMtms = MmCecSystemFru.locationCodeToMtms(getPowerDomain(userInfo));
                } catch (Exception e) {
                    trace("!- FruDDRMemoryDIMM.applicationLevelActivate Exception caught: " + e);
                    throw new ActivateException(e.getMessage());
                }
            }
            if (_isMemoryMes) {
                cecMtms = (String) userInfo.get("CEC_MTMS");
            }
            // Request the installed memory size every 20 secs until it differs from the original memory size
            for (int i = 0; i < MAX_RETRY_READ_MEMORY_SIZE; i++) {
                try {
                    trace("  Sleep 20 " + "seconds");
                    Thread.sleep(20000); //20 seconds
                } catch (InterruptedException e) {
                    trace("InterruptedException: " + getStackBacktrace(e));
                    throw new ActivateException("Thread.sleep InterruptedException occured");
                }
                _newMemorySize = SfmHmcCommand.getInstalledSysMemory(cecMtms);
                trace("-- SfmHmcCommand.getInstalledSysMemory( " + cecMtms + " ). "
                      + "Trial=" + i + ", New memory size: " + _newMemorySize);
                if (_newMemorySize >= 0 && _newMemorySize != _origMemorySize) {
                    trace("-- SfmHmcCommand.getInstalledSysMemory( " + cecMtms + " ). " + "Found new memory size: " + _newMemorySize);
                    break;
                }
            }
            // Only the value from the last read is checked, so a negative result fails activation.
            // The panel's own exception is ignored so that the ActivateException is still thrown.
            if (_newMemorySize < 0) {
                stopStatusDialog(userInfo);
                GenericGui guiHandle = (GenericGui) userInfo.get("DISPLAY_HANDLE");
                CommonDataBean unrecBean = new CecMemoryPanelBean("mesmemorysizenewfailed.text");
                Map dataMap = new HashMap();
                dataMap.put("cecMtms", cecMtms);
                dataMap.put("cecLocationCode", _cecLocationCode);
                unrecBean.setDataMap(dataMap);
                try {
                    guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                      unrecBean.getTemplateName(),
                                      unrecBean,
                                      userInfo);
                } catch (Exception e) {
                }
                throw new ActivateException("Cannot obtain or the new memory " + "size invalid: " + "(size = " + _newMemorySize + ")");
            }
            // Runs only after a non-negative size was read; a false result shows the
            // insmemoryupdatefailed panel and aborts activation.
            boolean isSuccess = SfmUpdateMemory.updateMemoryOnSFSystemForMes(cecMtms);
            trace("-- SfmUpdateMemory.updateMemoryOnSFSystem( " + cecMtms + " ) was done: " + isSuccess);
            if (isSuccess == false) {
                stopStatusDialog(userInfo);

                GenericGui guiHandle = (GenericGui) userInfo.get("DISPLAY_HANDLE");
                CommonDataBean unrecBean = new CecMemoryPanelBean("insmemoryupdatefailed.text");
                Map dataMap = new HashMap();
                dataMap.put("cecMtms", cecMtms);
                dataMap.put("cecLocationCode", _cecLocationCode);
                unrecBean.setDataMap(dataMap);
                try {
                    guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                      unrecBean.getTemplateName(),
                                      unrecBean,
                                      userInfo);
                } catch (Exception e) {
                }
                throw new ActivateException("Update partition " + "profile" + " failed");
            }
            trace("<- MmCecSystemFru.elementLevelActivate()");
        } else {
            // Do default FRU activate
            super.elementLevelActivate(userInfo);
        }
    }

    public void applicationLevelDeactivate(Map userInfo) throws DeactivateException {
        trace("->FruDDRMemoryDIMM.applicationLevelDeactivate(userInfo)...(CMVC=" + CMVC + ")");
        trace("  _isMemoryMes = " + _isMemoryMes);
        trace("  _isMesRepair = " + _isMesRepair);

        // The flags are recomputed here whenever neither MES mode is set yet; a failure becomes a
        // DeactivateException.
        if (!_isMemoryMes && !_isMesRepair) {
            try {
                updateMemoryMesFlags(userInfo);
            } catch (Exception e) {
                throw new DeactivateException(e.getMessage());
            }
        }
        super.applicationLevelDeactivate(userInfo);

        if (_isMemoryMes) {
            String cecMtms = (String) userInfo.get("CEC_MTMS");
            // Touch file /opt/esshmc/data/allowQuiesceInCecMemoryMes.<MTMS> after the CEC is deactivated
            String tmpFileName = AllowQuiescedStateTouchFileName + cecMtms;
            File tmpFile = new File(tmpFileName);
            // An existing file is kept as it is, with its old timestamp.
            if (tmpFile.exists()) {
                trace("No need to touch file [" + tmpFileName + "]. " + "It already exists and was modified at " + new Date(tmpFile.lastModified()));
            } else {
                // touch the file
                PrintWriter writer = null;
                try {
                    // Opening the FileWriter creates the empty file, so closing it at once is
                    // enough. Setting writer to null keeps the finally block from closing it
                    // twice; that close only runs if an exception came first.
                    writer = new PrintWriter(new BufferedWriter(new FileWriter(tmpFile)));
                    writer.close();
                    writer = null;
                    trace("<- Touched file " + tmpFile);
                } catch (Exception e) {
                    trace("Exception: Cannot touch file " + tmpFile + ". ");
                    // A failed touch fails the deactivate, because the file is what later marks a
                    // repair on this CEC as an MES repair.
                    throw new DeactivateException("Cannot touch file " + tmpFile + ": " + e.getMessage());
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        }
    }

    public void applicationLevelActivate(Map userInfo) throws ActivateException {
        // The superclass activation runs before the touch file is removed.
        super.applicationLevelActivate(userInfo);

        String cecMtms = null;
        trace("->FruDDRMemoryDIMM.applicationLevelActivate(userInfo)...(CMVC=" + CMVC + ")");
        trace("  _isMemoryMes = " + _isMemoryMes);
        trace("  _isMesRepair = " + _isMesRepair);
        if (_isMemoryMes || _isMesRepair) {
            if (_isMesRepair) {
                try {
                    cecMtms = MmCecSystemFru.locationCodeToMtms(getPowerDomain(userInfo));
                } catch (Exception e) {
                    trace("!- FruDDRMemoryDIMM.applicationLevelActivate Exception caught: " + e);
                    throw new ActivateException(e.getMessage());
                }
            }
            if (_isMemoryMes) {
                cecMtms = (String) userInfo.get("CEC_MTMS");
            }
            // Remove the touch file /opt/esshmc/data/allowQuiesceInCecMemoryMes.<MTMS>
            String tmpFileName = AllowQuiescedStateTouchFileName + cecMtms;
            File tmpFile = new File(tmpFileName);
            if (tmpFile.exists()) {
                trace("File" + " [" + tmpFileName + "] " + "exists and was modified at " + new Date(tmpFile.lastModified()));
                boolean bSuccess = tmpFile.delete();
                trace("Deleted file [" + tmpFileName + "] " + bSuccess);
                // A failed delete only shows an error panel; nothing is thrown, so activation
                // still completes. The file remains, and a later repair of this CEC would again be
                // treated as an MES repair.
                if (bSuccess == false) {
                    stopStatusDialog(userInfo);
                    GenericGui guiHandle = (GenericGui) userInfo.get("DISPLAY_HANDLE");
                    CommonDataBean unrecBean = new CecMemoryPanelBean("mesmemoryremovefilefailed.text");
                    Map dataMap = new HashMap();
                    dataMap.put("fileName", tmpFileName);
                    unrecBean.setDataMap(dataMap);
                    try {
                        guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                          unrecBean.getTemplateName(),
                                          unrecBean,
                                          userInfo);
                    } catch (Exception e) {
                    }
                }
            } else {
                trace("=> " + tmpFileName + "] " + "does not exist.");
            }
        }
    }

    /**
     * REPAIR_PROBLEM and REPLACE_FRU actions check for the touch file. Any other action type
     * counts as a memory MES only when MES_CEC_MEMORY equals CEC_MEMORY_MES; otherwise no flag
     * changes. Exceptions propagate to mmSetServiceLock or applicationLevelDeactivate.
     */
    protected void updateMemoryMesFlags(Map userInfo) throws Exception {
        String actionType = (String) userInfo.get("rvType");
        trace("-- actionType1 = " + actionType);
        if ((actionType != null) && (actionType.equals("REPAIR_PROBLEM") || actionType.equals("REPLACE_FRU"))) {
            _cecLocationCode = this.getPowerDomain(userInfo);
            trace("-- FruDDRMemoryDIMM._cecLocationCode = " + _cecLocationCode);
            String cecMtms = MmCecSystemFru.locationCodeToMtms(getPowerDomain(userInfo));
            _cecMtms = cecMtms;
            String tmpFileName = AllowQuiescedStateTouchFileName + cecMtms;
            File tmpFile = new File(tmpFileName);
            if (tmpFile.exists()) {
                trace("touch file" + " [" + tmpFileName + "]. " + "It already exists and was modified at " + new Date(tmpFile.lastModified()));
                _isMesRepair = true;
                trace("-- _isMesRepair = " + _isMesRepair);
                _origMemorySize = SfmHmcCommand.getInstalledSysMemory(cecMtms);
                trace("-- SfmHmcCommand.getInstalledSysMemory( " + cecMtms + " ), Original memory size: " + _origMemorySize);
                // A negative size is clamped to 0 instead of failing, so in repair mode any
                // non-negative new size other than 0 ends the polling.
                if (_origMemorySize < 0) {
                    _origMemorySize = 0;
                    trace("   Change CEC " + "( " + cecMtms + " ) " + "_origMemorySize = " + _origMemorySize);
                }
            } else {
                trace("touch file" + " [" + tmpFileName + "] " + "does note exist.");
                _isMesRepair = false;
                trace("-- _isMesRepair = " + _isMesRepair);
            }
        } else {
            String mesType = (String) userInfo.get("MES_CEC_MEMORY");
            trace("-- mesType = " + mesType);
            if ((mesType != null) && mesType.equals("CEC_MEMORY_MES")) {
                _isMemoryMes = true;
                String[] allChildren = (String[]) userInfo.get("LOCATIONS");
                // The CEC location code is the part of the first location before the first "-"
                _cecLocationCode = allChildren[0].substring(0, allChildren[0].indexOf("-"));
                trace("-- FruDDRMemoryDIMM._cecLocationCode = " + _cecLocationCode);
                String _rvType = (String) userInfo.get("rvType");
                // _isInstall and _isRemove are only ever set to true; they select the MES
                // instruction panels in the next-bean methods.
                if (_rvType.equals("MES_INSTALL_FRU"))
                    _isInstall = true;
                if (_rvType.equals("MES_REMOVE_FRU"))
                    _isRemove = true;
                String cecMtms = (String) userInfo.get("CEC_MTMS");
                _cecMtms = cecMtms;
                _origMemorySize = SfmHmcCommand.getInstalledSysMemory(cecMtms);
                trace("-- SfmHmcCommand.getInstalledSysMemory( " + cecMtms + " ), Original memory size: " + _origMemorySize);
                // Unlike repair mode, a negative original size is fatal for a memory MES, since
                // elementLevelActivate polls against this value.
                if (_origMemorySize < 0) {
                    // Failed to get original memory size, show the error panel
                    stopStatusDialog(userInfo);
                    GenericGui guiHandle = (GenericGui) userInfo.get("DISPLAY_HANDLE");
                    CommonDataBean unrecBean = new CecMemoryPanelBean("mesmemorysizeorigfailed.text");
                    Map dataMap = new HashMap();
                    dataMap.put("cecMtms", cecMtms);
                    dataMap.put("cecLocationCode", _cecLocationCode);
                    unrecBean.setDataMap(dataMap);
                    try {
                        guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                          unrecBean.getTemplateName(),
                                          unrecBean,
                                          userInfo);
                    } catch (Exception e) {
                    }
                    throw new Exception("Cannot obtain or the original memory " + "size invalid: " + "(size = " + _origMemorySize + ")");
                }
            }
        }
    }

    /**
     * Stops the dialog stored under STATUS_DIALOG so an error panel can take its place; if none is
     * stored, nothing happens.
     */
    public void stopStatusDialog(Map userInfo) {
        StatusDialog statusDialog = (StatusDialog) userInfo.get("STATUS_DIALOG");
        if (statusDialog != null) {
            statusDialog.stop();
        }
    }

    /**
     * Prints the stack trace into an in-memory character buffer and returns it as text for
     * tracing.
     */
    public static String getStackBacktrace(Exception e) {
        CharArrayWriter cw = new CharArrayWriter();
        e.printStackTrace(new PrintWriter(cw));
        return cw.toString();
    }

    /**
     * Writes under TRACE_MASKT only when Trace.LEVEL is at least 1.
     */
    protected void trace(String traceText) {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, traceText);
    }
}
