/*
 * Runs the activation step after an FSP card replacement and supplies the single remove and
 * install panels for that action. elementLevelActivate finds the CEC that owns the card and the
 * other CEC in the same storage facility. It checks the owning CEC's power state, its partition
 * backup file and both firmware levels, then resets passwords, copies the other CEC's clock,
 * reconciles firmware through operator panels, restores partition profiles in standby and sets
 * slow power-on. Commands that change state go through the shellCmd overload that honours the
 * command bypass file, while queries pass true and always run. Any failure becomes an
 * ActivateException, and forceActivate is set only when every step succeeds.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.DVDInsertBean;
import com.ibm.esshmc.gui.databean.LowerLevelBean;
import com.ibm.esshmc.gui.databean.SameLevelBean;
import com.ibm.esshmc.panel.fru.InsL4FspCrd10;
import com.ibm.esshmc.panel.fru.RmvL4FspCrd10;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Title: FruFSPCard.java<br>
 * Description: This is a fru class for handling service actions for  
 * replacing an fsp card. <br>
 */
public class FruFSPCard extends MmCecSystemFru {

    //trace masks
    private static final String TRACE_MASKT = "EFRUFSPT";

    private static final String TRACE_MASKF = "EFRUFSPF";

    private static final String TRACE_MASKD = "EFRUFSPD";

    //definitions
    private static final String RUN_AS_ROOT = "/opt/esshmc/bin/mmhmccmd";

    /**
     * Prefix that the owning CEC's lssyscfg state must start with before elementLevelActivate
     * changes anything; the check is skipped when the command bypass file exists.
     */
    private static final String PHYP_POWER_ON_STATUS = "Power Off";

    /**
     * Prefix that the state must start with after restoreLogicalPartitions has brought the system
     * to standby and waited for it.
     */
    private static final String PHYP_STANDBY_STATUS = "Standby";

    //lslic recognized keys
    private static final String INS_KEY = "installed_level";

    /**
     * Key looked up by getLevel in lslic output; its value is compared with the other CEC's
     * installed level to decide whether the update can come from disk or from DVD.
     */
    private static final String CONCUR_KEY = "concurrent_retrievable_level";

    /**
     * Checked alongside the concurrent key; a match on either one is enough to update from that
     * medium.
     */
    private static final String DISRUPT_KEY = "disruptive_retrievable_level";

    private void trace(String methodname, String arg) {
        Trace.trace(TRACE_MASKT, "FruFSPCard." + methodname + ":" + arg);
    }

    private void traceEnter(String methodname) {
        Trace.trace(TRACE_MASKT, "-> FruFSPCard." + methodname);
    }

    private void traceLeave(String methodname) {
        Trace.trace(TRACE_MASKT, "<- FruFSPCard." + methodname);
    }

    /**
     * Traces the leave line before throwing, so enter and leave traces stay paired; it always
     * throws, so code after a call runs only when the check passed.
     */
    private void throwaex(String methodname, String ermsg)
            throws ActivateException {
        traceLeave(methodname);
        throw new ActivateException(ermsg);
    }

    private void throwaex(String methodname, Exception ex)
            throws ActivateException {
        traceLeave(methodname);
        throw new ActivateException(ex);
    }

    private CommandLineData shellCmd(String methodname, String[] cmdarr)
            throws ActivateException {
        // When /opt/esshmc/data/fspcmdbypass exists the command is skipped and null is returned, so callers
        // that read the result must use the overload with scenario true.
        boolean scenario = !(new File("/opt/esshmc/data/fspcmdbypass").exists());
        // The file is checked on every call, so creating or deleting it takes effect between steps
        // of one activation.
        return shellCmd(methodname, cmdarr, scenario);
    }

    /**
     * wrapper to CommandLineUtilities.executeCmd.
     */
    private CommandLineData shellCmd(String methodname, String[] cmdarr,
            boolean scenario) throws ActivateException {
        traceEnter("shellCmd");
        dumpStrArr("shellCmd", cmdarr);
        CommandLineData retval = null;
        // With scenario false nothing runs and null is returned without any exception.
        if (scenario) {
            try {
                retval = CommandLineUtilities.executeCmd(cmdarr);
                // A null result is treated as a failure instead of being returned, so callers
                // passing true can read the result directly.
                if (retval == null) {
                    throwaex(methodname,
                            "null data returned by CommandLineUtilities");
                }
                trace(methodname, "totalout=" + retval.getTotalOut());
                int rc = retval.getReturnCode();
                // Any nonzero exit code aborts the activation; the command's stdout is traced but
                // not returned in that case.
                if (rc != 0) {
                    throwaex(methodname, "bad return code " + rc
                            + " by CommandLineUtilities");
                }
            } catch (CommandLineException cex) {
                // Command launch failures are rewrapped so every error leaves this class as an
                // ActivateException.
                throwaex(methodname, cex);
            }
        }
        traceLeave("shellCmd");
        return retval;
    }

    private void dumpStrArr(String methodname, String[] arr) {
        // Null or empty arrays produce no trace line; otherwise each element is followed by a
        // space, so {"lslic","-m"} traces as "[lslic -m ]".
        if (arr == null || arr.length <= 0) {
            return;
        }
        StringBuffer data = new StringBuffer();
        data.append("[");
        for (int i = 0; i < arr.length; i++) {
            data.append(arr[i]);
            data.append(" ");
        }
        data.append("]");
        trace(methodname, data.toString());
    }

    private void showDlg(Map datamap, String message) {
        // Expects the caller's datamap to hold a StatusDialog under the STATUS_DIALOG key.
        StatusDialog sdlg = (StatusDialog) datamap.get("STATUS_DIALOG");
        sdlg.show("com/ibm/esshmc/sfw/fru/FruText", "FruFSPCard debugging",
                message, 60000L, datamap);
    }

    /**
     * Uses the bypass-aware overload, so nothing is changed when the bypass file exists; the
     * command's output is not read.
     */
    private void setSlowModeForReboot(String mtms) throws ActivateException {
        traceEnter("setSlowModeForReboot");
        shellCmd("setSlowModeForReboot", new String[] { "/opt/hsc/bin/chsyscfg", "-m", //
                mtms, //
                "-r", //
                "sys", //
                "-i", //
                "power_on_speed_override=slow" //
                });
        traceLeave("setSlowModeForReboot");
    }

    private void updateFSPTime(String mtms, String systime)
            throws ActivateException {
        traceEnter("updateFSPTime");
        // systime is the raw stdout of the lssyscfg sys_time query for the other CEC, appended to
        // the sys_time attribute unchanged.
        shellCmd("updateFSPTime", new String[] { "/opt/hsc/bin/chsyscfg", "-m",//
                mtms, //
                "-r", //
                "sys", //
                "-i", //
                "sys_time=" + systime //
                });
        traceLeave("updateFSPTime");
    }

    private void resetHMCPwds(String owningCecMtms) throws ActivateException {
        traceEnter("resetHMCPwds");
        // The name must be exactly 16 characters because fixed offsets are cut below.
        if(owningCecMtms==null||owningCecMtms.length()!=16)
            throwaex("resetHMCPwds","owning CEC's name has bad format -> "+owningCecMtms);
        StringBuffer newcec=new StringBuffer();
        // Drops the characters at indexes 4 and 8: a 16-character name such as ABCD-EFG*HIJKLMN
        // becomes ABCDEFGHIJKLMN, 14 characters, which is what mmsetfsp receives.
        newcec.append(owningCecMtms.substring(0,4));
        newcec.append(owningCecMtms.substring(5,8));
        newcec.append(owningCecMtms.substring(9));
        trace("resetHMCPwds", "modified owning cec name = "+newcec.toString());
        shellCmd("resetHMCPwd", new String []{RUN_AS_ROOT,"/opt/esshmc/bin/mmsetfsp", newcec.toString()});
        traceLeave("resetHMCPwds");
    }
    
    /**
     * Returns the MTMS of the CEC drawer in the same storage facility that is not ours, using one
     * RMC query.
     */
    private String getMtmsOfOtherCEC(String stormtms, String ourmtms)
            throws ActivateException {
        traceEnter("getMtmsOfOtherCEC");
        Vector<String> v = new Vector<String>();
        v.add("managedSystemMTMS");
        // Selects the IBM.EssCECDrawer resources whose storageFacilityMTMS equals the given system
        // MTMS and asks only for their managedSystemMTMS.
        String where = "storageFacilityMTMS" + "=='" + stormtms + "'";
        Map[] retval = null;
        try {
            retval = QueryRMC.queryResourceManager("IBM.EssCECDrawer", v,
                    where, true);
        } catch (RmcException rex) {
            throwaex("getMtmsOfOtherCEC", rex);
        }
        // Exactly two drawers must come back; any other count aborts the activation.
        if (retval == null || retval.length != 2) {
            throwaex("getMtmsOfOtherCEC", "incorrect data returned by QueryRMC");
        }
        String mgmtSysMtms1 = ((CtString) retval[0].get("managedSystemMTMS")).getData();
        String mgmtSysMtms2 = ((CtString) retval[1].get("managedSystemMTMS")).getData();
        if (mgmtSysMtms1 == null || mgmtSysMtms2 == null)
            throwaex("getMtmsOfOtherCEC", "incorrect data returned by QueryRMC");
        trace("getMtmsOfOtherCEC", "mgmtSysMtms1=" + mgmtSysMtms1
                + ",mgmtSysMtms2=" + mgmtSysMtms2);
        String retval1 = null;
        // The comparison ignores case and returns the row that is not ours; if neither row names
        // ourmtms the activation fails.
        if (mgmtSysMtms1.equalsIgnoreCase(ourmtms))
            retval1 = mgmtSysMtms2;
        else if (mgmtSysMtms2.equalsIgnoreCase(ourmtms))
            retval1 = mgmtSysMtms1;
        else
            throwaex("getMtmsOfOtherCEC",
                    "mismatch with data returned by QueryRMC.");

        traceLeave("getMtmsOfOtherCEC");
        return retval1;
    }

    /**
     * The level goes to the panel as a string in its data map; the returned bean's element name is
     * the button the operator chose.
     */
    private String showDVDInsertGUI(Map datamap, int level)
            throws ActivateException {
        traceEnter("showDVDInsertGUI");
        CommonDataBean bean = new DVDInsertBean();
        Map maps = new HashMap();
        maps.put("level", String.valueOf(level));
        bean.setDataMap(maps);
        bean = showBean("showDVDInsertGUI", bean, datamap);
        traceLeave("showDVDInsertGUI");
        return bean.getElementName();
    }

    /**
     * The panel receives both MTMS values and the shared level under the keys owning, other and
     * level.
     */
    private String showSameLevelGUI(Map datamap, String owning, String other,
            int level) throws ActivateException {
        traceEnter("showSameLevelGUI");
        CommonDataBean bean = new SameLevelBean();
        Map maps = new HashMap();
        maps.put("owning", owning);
        maps.put("other", other);
        maps.put("level", String.valueOf(level));
        bean.setDataMap(maps);
        bean = showBean("showSameLevelGUI", bean, datamap);
        traceLeave("showSameLevelGUI");
        return bean.getElementName();
    }

    /**
     * Shown when the owning CEC's level is above the other CEC's; both levels are passed as
     * strings under owningLevel and otherLevel.
     */
    private String showRemoteLevelLowerGUI(Map datamap, String owning,
            String other, int owninglevel, int otherlevel)
            throws ActivateException {
        traceEnter("showRemoteLevelLowerGUI");
        CommonDataBean bean = new LowerLevelBean();
        Map maps = new HashMap();
        maps.put("owning", owning);
        maps.put("other", other);
        maps.put("owningLevel", String.valueOf(owninglevel));
        maps.put("otherLevel", String.valueOf(otherlevel));
        bean.setDataMap(maps);
        bean = showBean("showRemoteLevelLowerGUI", bean, datamap);
        traceLeave("showRemoteLevelLowerGUI");
        return bean.getElementName();
    }

    private CommonDataBean showBean(String methodname, CommonDataBean bean,
            Map datamap) throws ActivateException {
        // Replaces the current panel through the GenericGui stored under DISPLAY_HANDLE and
        // returns the bean handed back by replace, whose element name callers compare with
        // ButtonNext and ButtonCancel; any exception from the panel becomes an ActivateException.
        GenericGui gg = (GenericGui) datamap.get("DISPLAY_HANDLE");
        try {
            bean = (CommonDataBean) gg.replace(
                "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                bean.getTemplateName(), bean, datamap);
        } catch (Exception e) {
            throwaex(methodname, e);
        }
        return bean;
    }

    /**
     * Runs after passwords and time are set and before partitions are restored; it either updates
     * the owning CEC's firmware, gets operator acknowledgement, or throws.
     */
    private void updateFirmwareLevel(String owningCecMtms, String otherCecMtms,
            int owningLevel, int otherLevel, int concurDisk, int disruptDisk,
            Map datamap) throws ActivateException {
        traceEnter("updateFirmwareLevel");
        // Three cases: owning level above, below or equal to the other. Example: owning 40 and
        // other 45 takes the below branch and tries to bring the owning CEC to 45.
        if (owningLevel != otherLevel) {
            if (owningLevel > otherLevel) {
                // When the owning CEC is ahead the operator only acknowledges; ButtonNext
                // continues without running any update.
                String cmnd = showRemoteLevelLowerGUI(datamap, owningCecMtms,
                        otherCecMtms, owningLevel, otherLevel);
                if (cmnd == null)
                    throwaex("updateFirmwareLevel",
                            "null cmnd returned by LowerLevelBean.");
                trace("updateFirmwareLevel",
                        "showRemoteLevelLowerGUI returned cmnd = " + cmnd);
                if (cmnd.equals("ButtonCancel")) {
                    throwaex("updateFirmwareLevel", "update firmware canceled.");
                } else if (cmnd.equals("ButtonNext")) {
                    ; //do nothing but continue
                } else {
                    throwaex("updateFirmwareLevel",
                            "incorrect action name returned by gui.");
                    //return in this case
                }
            } else {
                /*
                 * check if code installed on disk.
                 */
                if (concurDisk == otherLevel || disruptDisk == otherLevel) {
                    // A disk retrievable level equal to the other CEC's installed level means the
                    // code is already on disk, for example otherLevel 45 with concurDisk 45, so
                    // updlic runs from disk.
                    String[] ncmds = { RUN_AS_ROOT, "/opt/hsc/bin/updlic",
                            "-m", owningCecMtms, "-o", "-a", "-t", "all", "-r",
                            "disk", "-l", "latest" };
                    shellCmd("updateFirmwareLevel", ncmds);
                } else {
                    /*
                     * prompt user to insert DVD and then check
                     */
                    int concurDVD = -1;
                    int disruptDVD = -1;
                    boolean again = false;
                    CommandLineData data = null;
                    // The DVD prompt repeats only when the lslic dvd query throws, which includes
                    // a nonzero exit code; a query that succeeds but lacks the keys leaves both
                    // levels at -1 and ends the loop.
                    do {
                        String cmnd = showDVDInsertGUI(datamap, otherLevel);
                        if (cmnd == null)
                            throwaex("updateFirmwareLevel",
                                    "null cmnd returned by DVDInsertBean.");
                        trace("updateFirmwareLevel",
                                "showDVDInsertGUI returned cmnd = " + cmnd);
                        if (cmnd.equals("ButtonNext")) {
                            again = false;
                            try {
                                data = shellCmd(
                                        "updateFirmwareLevel",
                                        new String[] { //
                                                RUN_AS_ROOT,//
                                                        "/opt/hsc/bin/lslic",//
                                                        "-m", //
                                                        owningCecMtms, //
                                                        "-t", //
                                                        "cpc", //
                                                        "-r", //
                                                        "dvd", //
                                                }, true);
                                concurDVD = getLevel(data.getStdout(), CONCUR_KEY);
                                disruptDVD = getLevel(data.getStdout(),
                                        DISRUPT_KEY);
                            } catch (Exception ex) {
                                again = true;
                            }
                        } else if (cmnd.equals("ButtonCancel")) {
                            // Cancel throws outside the try, so it ends the activation instead of
                            // prompting again.
                            throwaex("updateFirmwareLevel",
                                    "update firmware canceled");
                        } else {
                            throwaex("updateFirmwareLevel",
                                    "incorrect action name returned by gui.");
                            //never reach here.
                        }
                    } while (again);
                    trace("updateFirmwareLevel", "concurDVD = " + concurDVD
                            + ", disruptDVD = " + disruptDVD);
                    // Either DVD level matching the other CEC's installed level is enough;
                    // otherwise nothing is updated and the activation fails.
                    if (concurDVD != otherLevel && disruptDVD != otherLevel) {
                        throwaex("updateFirmwareLevel",
                                "code not found on disk or dvd. cannot upgrade");
                    } else {
                        String[] ncmds = { RUN_AS_ROOT, //
                                "/opt/hsc/bin/updlic", //
                                "-m", //
                                owningCecMtms, //
                                "-o", //
                                "-a", //
                                "-t", //
                                "all", //
                                "-r", //
                                "dvd",//
                                "-l", //
                                "latest" };// all, dvd, latest
                        shellCmd("updateFirmwareLevel", ncmds);
                    }
                }
            }
        } else {
            // On equal levels only ButtonNext proceeds; any other element name fails the
            // activation.
            String cmnd = showSameLevelGUI(datamap, owningCecMtms, otherCecMtms,
                    owningLevel);
            if (cmnd == null)
                throwaex("updateFirmwareLevel",
                        "null cmnd returned by SameLevelBean.");
            trace("updateFirmwareLevel",
                    "showSameLevelGUI returned cmnd = " + cmnd);
            if (cmnd.equals("ButtonNext")) {
                ; //do nothing
            } else {
                throwaex("updateFirmwareLevel",
                        "incorrect action name returned by gui.");
                //return in this case
            }
        }
        traceLeave("updateFirmwareLevel");
    }

    /**
     * Brings the owning CEC to standby, confirms the state and then restores partition profiles
     * from the backup file; scenario is the command bypass flag computed in elementLevelActivate.
     */
    private void restoreLogicalPartitions(String cecMtms, String profilePath,
            boolean scenario, Map datamap) throws ActivateException {
        traceEnter("restoreLogicalPartitions");
        try {
            // changeSystemState and monitorSystem are inherited; their CommandLineException and
            // InterruptedException are rewrapped as ActivateException.
            changeSystemState("onstandby", datamap);
        } catch (CommandLineException e) {
            throwaex("restoreLogicalPartitions", e);
        }

        try {
            // 6 * 60 * 1000 is 360000 ms, six minutes, passed along with the target state Standby.
            monitorSystem("Standby", 6 * 60 * 1000, datamap);
        } catch (CommandLineException e) {
            throwaex("restoreLogicalPartitions", e);
        } catch (InterruptedException iex) {
            throwaex("restoreLogicalPartitions", iex);
        }
        // Passes true, so the state query runs even when the bypass file exists and stdout can be
        // read.
        final String pstatus = shellCmd("restoreLogicalPartitions",
                new String[] { "/opt/hsc/bin/lssyscfg", "-r", //
                        "sys", //
                        "-m", //
                        cecMtms, //
                        "-F", //
                        "state" //
                }, true).getStdout();
        trace("restoreLogicalPartitions", "PHYP power status is " + pstatus);
        // When the command bypass is active the state is read and traced but not enforced.
        if (!scenario) {
            //bypass
        } else {
            if (!pstatus.startsWith(PHYP_STANDBY_STATUS)) {
                final String s = "State of PHYP must be " + PHYP_STANDBY_STATUS
                        + " and not " + pstatus;
                trace("restoreLogicalPartitions", s);
                throwaex("restoreLogicalPartitions", s);
            }
        }
        // Runs only after the state check passes, using the backup file whose readability
        // elementLevelActivate confirmed before any change.
        shellCmd("restoreLogicalPartitions", new String[] { //
                RUN_AS_ROOT,//
                        "/opt/hsc/bin/rstprofdata",//
                        "-m",//
                        cecMtms,//
                        "-l",//
                        "1",//
                        "-f",//
                        profilePath });
        traceLeave("restoreLogicalPartitions");
    }

    private int getLevel(String s, String key) {
        // Parses comma-separated name=value pairs; for key installed_level,
        // "installed_level=42,concurrent_retrievable_level=43" gives 42. The key match ignores
        // case, an empty value or one that is not a plain integer is skipped while scanning
        // continues, and -1 means not found.
        String[] arr = s.split(",");
        for (int i = 0; i < arr.length; i++) {
            String[] carr = arr[i].split("=");
            if (carr[0].equalsIgnoreCase(key)) {
                if (carr.length > 1 && carr[1] != null && carr[1].length() >= 1) {
                    try {
                        return Integer.parseInt(carr[1]);
                    } catch (NumberFormatException nfex) {
                        ; //continue 
                    }
                }
            }
        }
        return -1;
    }

    /**
     * This card has no set-service-position panels.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean arg0) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean arg0) {
        return null;
    }

    /**
     * Called with null it returns the first and only install panel; any later call returns null,
     * ending the sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean arg0) {
        if (arg0 == null)
            return new InsL4FspCrd10();
        else
            return null;
    }

    /**
     * Same single-panel pattern as installation, for removal.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean arg0) {
        if (arg0 == null)
            return new RmvL4FspCrd10();
        else
            return null;
    }

    /**
     * When /opt/esshmc/data/flbypass exists the whole activation is skipped and forceActivate stays unset.
     */
    public void elementLevelActivate(Map datamap) throws ActivateException {
        traceEnter("elementLevelActivate");
        if (new File("/opt/esshmc/data/flbypass").exists()) {
            traceLeave("elementLevelActivate");
            return;
        }
        // The map is passed to getPowerDomain and supplies SYSTEM_MTMS, DISPLAY_HANDLE and the
        // status dialog, so it is required.
        if (datamap == null)
            throwaex("elementLevelActivate", "bad arguments");

        //
        // get the powerdomain location code of this fsp and
        // convert the location code into mtms of the managed system
        // ( the cec ) that owns this fsp.
        //
        String locationCode = null;
        try {
            locationCode = getPowerDomain(datamap);
        } catch (ServiceableElementException se) {
            throwaex("elementLevelActivate", se);
        }
        if (locationCode == null)
            throwaex("elementLevelActivate", "getPowerDomain returned null");
        // The result names the owning CEC and is the target of every later command that changes
        // state.
        final String ourMtms = MmCecSystemFru.locationCodeToMtms(locationCode); //owningCecMtms
        trace("elementLevelActivate", "power domain for the FSP is " + ourMtms);

        //
        // get the mtms of the megamouth.
        //
        final String mmSystemMtms = (String) datamap.get("SYSTEM_MTMS");
        if (mmSystemMtms == null)
            throwaex("elementLevelActivate", "megamouth's mtms is null");
        trace("elementLevelActivate", "mmMtms = " + mmSystemMtms);

        //
        // get the other CEC's mtms. 
        //
        final String otherCecMtms = getMtmsOfOtherCEC(mmSystemMtms, ourMtms);
        trace("elementLevelActivate", "other CEC's mtms is " + otherCecMtms);
        //
        // get the power status for the FSP. it must be power off
        // if cmdflag == true. 
        //
        final String pstatus = shellCmd("elementLevelActivate", //
                new String[] { "/opt/hsc/bin/lssyscfg", "-r", //
                        "sys", //
                        "-m", //
                        ourMtms, //
                        "-F", //
                        "state" //
                }, true).getStdout();
        trace("elementLevelActivate", "PHYP power status is " + pstatus);
        // Same file the shellCmd overload checks; it is read once here and passed to
        // restoreLogicalPartitions so both state checks follow it.
        final boolean cmdFlag = !(new File("/opt/esshmc/data/fspcmdbypass").exists());
        trace("elementLevelActivate", "cmdflag = " + cmdFlag
                + "pStatus.startsWith = "
                + pstatus.startsWith(PHYP_POWER_ON_STATUS));
        if (!cmdFlag) {
            //test flag. dont throw any exceptions.
        } else {
            // The owning CEC must report a state starting with Power Off before anything is
            // changed.
            if (!pstatus.startsWith(PHYP_POWER_ON_STATUS)) {
                final String s = "State of PHYP must be "
                        + PHYP_POWER_ON_STATUS + " and not " + pstatus;
                trace("elementLevelActivate", s);
                throwaex("elementLevelActivate", s);
            }
        }
        //
        // get the time of day of the other CEC.
        //
        final String other_cec_sys_time = shellCmd("elementLevelActivate", //
                new String[] { "/opt/hsc/bin/lssyscfg", "-r", //
                        "sys", //
                        "-m", //
                        otherCecMtms, //
                        "-F", //
                        "sys_time" //
                }, true).getStdout();
        trace("elementLevelActivate", "time of day of the other cec is "
                + other_cec_sys_time);
        //
        // The backup file containing the logical partition profiles 
        // for the owning cec.
        //
        final String backupFileName = "/var/hsc/profiles/"
                + ourMtms.substring(ourMtms.indexOf("*") + 1) + "/backupFile";
        // The path uses the text after the first '*' in the owning MTMS, so XXXX-YYY*ZZZZZZZ gives
        // /var/hsc/profiles/ZZZZZZZ/backupFile; with no '*', indexOf returns -1 and the whole MTMS
        // is used.
        File backupFile = new File(backupFileName);
        // Checked before any change is made, so a missing or unreadable backup aborts with the
        // system untouched.
        if (!backupFile.canRead()) {
            throwaex("elementLevelActivate", "backup file cannot be read");
        }

        //
        // the following are the steps in the fsp upgrade:
        // 1. get the owning cec's firmware level.
        // 2. get the other cec's firmware level.
        // 3. if level mismatch, present panel to obtain
        //  acknowledgement from the service rep. select
        //  correct image file to update.  
        //
        CommandLineData ourFirmwShellData = shellCmd("elementLevelActivate",
                new String[] { RUN_AS_ROOT, "/opt/hsc/bin/lslic",
                        "-m",
                        ourMtms, "-t", "cpc", "-r", "disk" }, true);
        CommandLineData otherFirmwShellData = shellCmd("elementLevelActivate",
                new String[] { RUN_AS_ROOT, "/opt/hsc/bin/lslic",
                        "-m",
                        otherCecMtms, "-t", "cpc", "-r", "disk" }, true);
        // Installed levels of both CECs and the owning CEC's concurrent and disruptive disk
        // levels; absent or unparsable values come back as -1, so two absent installed levels
        // count as equal.
        final int owningLevel = getLevel(ourFirmwShellData.getStdout(),
                INS_KEY);
        final int otherLevel = getLevel(otherFirmwShellData.getStdout(),
                INS_KEY);
        final int concurDisk = getLevel(ourFirmwShellData.getStdout(),
                CONCUR_KEY);
        final int disruptDisk = getLevel(ourFirmwShellData.getStdout(),
                DISRUPT_KEY);
        trace("elementLevelActivate", "owningLevel = " + owningLevel
                + ", otherLevel = " + otherLevel);
        trace("elementLevelActivate", "concurDisk = " + concurDisk
                + ", disruptDisk = " + disruptDisk);
        //
        // Reset the hmc passwords for the owning cec.
        //
        resetHMCPwds(ourMtms);
        //
        // update the fsp time using the other cec for time.
        //
        updateFSPTime(ourMtms, other_cec_sys_time);
        //
        // the following function looks at the level differences and
        // gets user input/action based on that. 
        // 
        updateFirmwareLevel(ourMtms, otherCecMtms, owningLevel, otherLevel,
                concurDisk, disruptDisk, datamap);
        //
        // bring the system to standby and restore 
        // the logical partitions using the backup file.
        //
        restoreLogicalPartitions(ourMtms, backupFile.toString(), cmdFlag,
                datamap);
        //
        // set the power on speed override to slow for the next reboot.
        // 
        setSlowModeForReboot(ourMtms);
        traceLeave("elementLevelActivate");
        // Reached only after every step returned without exception; an early return through the
        // flbypass file or any throw leaves the flag unset.
        this.forceActivate = true;
        return;
    }
}
