/*
 * Carries out the activation that follows replacing the service processor card in one of the two
 * CEC drawers of a storage facility, so that the owning drawer matches its partner drawer again.
 * elementLevelActivate drives the whole sequence. It resolves the owning and partner MTMS, waits
 * for the owning drawer to reach Recovery or Power Off, and reads the partner's time and both
 * drawers' firmware levels. It then resets the FSP passwords, copies the time, aligns the
 * firmware, restores the partition profiles from the backup file and requests a slow next
 * power-on. Every HMC command goes through shellCmd, which turns any failure into an
 * ActivateException through throwaex, so the first failing step stops all later ones. The
 * business-context map must supply the StatusDialog under STATUS_DIALOG, the GenericGui under
 * DISPLAY_HANDLE and the facility MTMS under SYSTEM_MTMS.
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
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Relies on MmCecSystemFru for getPowerDomain, locationCodeToMtms, changeSystemState,
 * getSystemState, the three-argument monitorSystem and the refcodeList and forceActivate fields.
 */
public class FruFSPCard extends MmCecSystemFru
{

    private static final String CMVC = "175080";
    public static final String MONITOR_FSP_RECOVERY = "MmCecSystemFru.monitorFspRecovery";
    /**
     * The T mask carries entry, exit and progress lines, and F carries every exception raised
     * through throwaex. D is used only by monitorSystem, for its parameter and final-state lines.
     */
    private static final String TRACE_MASKT = "EFRUFSPT";
    private static final String TRACE_MASKF = "EFRUFSPF";
    private static final String TRACE_MASKD = "EFRUFSPD";
    /**
     * This wrapper is placed before the command path in the argument arrays that use it; the
     * lssyscfg and chsyscfg calls run without it.
     */
    private static final String RUN_AS_ROOT = "/opt/esshmc/bin/mmhmccmd";
    /**
     * elementLevelActivate and restoreLogicalPartitions compare these states with startsWith
     * against lssyscfg output. monitorFspOnOrRecovery compares them with equals, so the polled
     * state must match exactly there.
     */
    private static final String PHYP_RECOVERY_STATUS = "Recovery";
    private static final String PHYP_POWER_ON_STATUS = "Power Off";
    private static final String PHYP_STANDBY_STATUS = "Standby";
    /**
     * getLevel looks these keys up in lslic output. The installed level is read for both drawers;
     * the two retrievable levels are read only for the owning drawer's disk and for the DVD.
     */
    private static final String INS_KEY = "installed_level";
    private static final String CONCUR_KEY = "concurrent_retrievable_level";
    private static final String DISRUPT_KEY = "disruptive_retrievable_level";

    /**
     * All three tracing helpers write under TRACE_MASKT and prefix the class name, so enter and
     * leave lines of one method can be paired in the trace.
     */
    private void trace(String pm, String trString)
    {
        Trace.trace(TRACE_MASKT, "FruFSPCard." + pm + ":" + trString);
    }
    
    private void traceEnter(String pm)
    {
        Trace.trace(TRACE_MASKT, "-> FruFSPCard." + pm);
    }

    private void traceLeave(String pm)
    {
        Trace.trace(TRACE_MASKT, "<- FruFSPCard." + pm);
    }

    /**
     * Always throws: it traces the new exception under the failure mask and traces leaving pm
     * first. Callers write throwaex(...) inside an if with no else, relying on control never
     * coming back from it.
     */
    private void throwaex(String pm, String trString) throws ActivateException
    {
        ActivateException activateException = new ActivateException(trString);
        Trace.trace(TRACE_MASKF, activateException);
        traceLeave(pm);
        throw activateException;
    }
    
    /**
     * Same as the string overload, except the caught exception itself is traced and becomes the
     * cause of the ActivateException.
     */
    private void throwaex(String pm, Exception e) throws ActivateException
    {
        Trace.trace(TRACE_MASKF, e);
        traceLeave(pm);
        throw new ActivateException(e);
    }

    private CommandLineData shellCmd(String pm, String[] argv) throws ActivateException
    {
        // The no-flag overload runs the command unless the file /opt/esshmc/data/fspcmdbypass exists; when it
        // exists nothing is run and null is returned, so callers that read output pass true
        // instead.
        return shellCmd(pm, argv, ! (new File ("/opt/esshmc/data/fspcmdbypass")).exists());
    }
    
    /**
     * With execCmd false nothing runs and null is returned. With true, a null result, a nonzero
     * return code or a CommandLineException each end in an ActivateException tagged with pm. A
     * value returned from an executed command has therefore always exited with code 0.
     */
    private CommandLineData shellCmd(String pm, String[] argv, boolean execCmd) throws ActivateException
    {
        traceEnter("shellCmd");
        dumpStrArr("shellCmd", argv);
        CommandLineData cmdOutVals = null;
        if (execCmd)
        {
            try
            {
                cmdOutVals = CommandLineUtilities.executeCmd(argv);
                // The null check leaves through throwaex, so getTotalOut below is only reached
                // with data in hand.
                if (cmdOutVals == null)
                    throwaex(pm, "null data returned by CommandLineUtilities");
                trace(pm, "totalout=" + cmdOutVals.getTotalOut());
                int rc = cmdOutVals.getReturnCode();
                if (rc != 0 )
                    throwaex(pm, "bad return code " + rc + " by CommandLineUtilities");
            }
            catch (CommandLineException clex1)
            {
                throwaex(pm, clex1);
            }
        } 
        traceLeave("shellCmd");
        return cmdOutVals;
    }

    /**
     * Joins the arguments with a trailing space after each, e.g. {"lssyscfg","-r"} traces as
     * "[lssyscfg -r ]". A null or empty array produces no trace line.
     */
    private void dumpStrArr(String pm, String[] strarr)
    {
        if (strarr == null || strarr.length <= 0) return;
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i=0; i<strarr.length; i++)
        {
            sb.append(strarr[i]);
            sb.append(" ");
        }
        sb.append("]");
        trace(pm, sb.toString());
    }
    
    /**
     * The map must hold a StatusDialog under STATUS_DIALOG, because the cast result is used
     * without a null check.
     */
    private void showDlg(Map bcmap, String msg)
    {
        StatusDialog sd = (StatusDialog) bcmap.get("STATUS_DIALOG");
        sd.show("com/ibm/esshmc/sfw/fru/FruText", "FruFSPCard debugging", msg, 1000 * 60, bcmap);
    }
    
    /**
     * Goes through the bypass-aware overload, so nothing changes when fspcmdbypass exists. It is
     * the last step of elementLevelActivate.
     */
    private void setSlowModeForReboot(String mtms) throws ActivateException
    {
        traceEnter("setSlowModeForReboot");
        String[] shellArgs = new String[]{
          "/opt/hsc/bin/chsyscfg",
          "-m", mtms,
          "-r", "sys", 
          "-i", "power_on_speed_override=slow"
        };
        shellCmd("setSlowModeForReboot", shellArgs);
        traceLeave("setSlowModeForReboot");
    }
    
    /*Set the system time of the given CEC drawer.*/
    private void updateFSPTime(String mtms, String sysTime) throws ActivateException
    {
        traceEnter("updateFSPTime");
        String[] shellArgs = new String[]{
            "/opt/hsc/bin/chsyscfg",
            "-m", mtms, 
            "-r", "sys", 
            "-i", "sys_time=" + sysTime
        };
        shellCmd("updateFSPTime", shellArgs);
        traceLeave("updateFSPTime");
    }
    
    /**
     * The name must be exactly 16 characters. The characters at indexes 4 and 8 are dropped:
     * "ABCD-EFG*HIJKLMN" becomes "ABCDEFGHIJKLMN", which is passed as the single argument to
     * mmsetfsp.
     */
    private void resetHMCPwds(String cecName)   throws ActivateException
    {
        traceEnter("resetHMCPwds");
        if (cecName == null || cecName.length() != 16)
            throwaex("resetHMCPwds", "owning CEC's name has bad format -> " + cecName);
        StringBuffer sb = new StringBuffer();
        sb.append(cecName.substring(0, 4));
        sb.append(cecName.substring(5, 8));
        sb.append(cecName.substring(9));
        trace("resetHMCPwds", "modified owning cec name = " + sb.toString());
        // run mmsetfsp (a redirect through mmhmccmd)
        shellCmd("resetHMCPwd", new String[]{RUN_AS_ROOT, "/opt/esshmc/bin/mmsetfsp", sb.toString()} );
        traceLeave("resetHMCPwds");
    }
    
    //given the storage facility and the owning cec, return the mtms of the other cec.
    private String getMtmsOfOtherCEC(String sharedToCEC, String owningMtms) throws ActivateException
    {
        traceEnter("getMtmsOfOtherCEC");
        // exactly 2 drawers are expected for the storage facility
        // perform query against RSCT
        Vector prop_vector = new Vector();
        prop_vector.add("managedSystemMTMS");
        String filter_criteria1 = "storageFacilityMTMS=='" + sharedToCEC + "'";
        Map[] results = null;
        try
        {
            results = QueryRMC.queryResourceManager("IBM.EssCECDrawer", prop_vector, filter_criteria1, true);
        } catch (RmcException rmcex)
        {
            throwaex("getMtmsOfOtherCEC", rmcex);
        }
        
        // strip out the data for each CEC
        if (results == null || results.length != 2)
            throwaex("getMtmsOfOtherCEC", "incorrect data returned by QueryRMC");
        // The count check above leaves through throwaex, so indexes 0 and 1 exist here. Each value
        // is cast to CtString and unwrapped with getData.
        String mgmtSysMtms1 = ((CtString) results[0].get("managedSystemMTMS")).getData();
        String mgmtSysMtms2 = ((CtString) results[1].get("managedSystemMTMS")).getData();
        if (mgmtSysMtms1 == null || mgmtSysMtms2 == null)
            throwaex("getMtmsOfOtherCEC", "incorrect data returned by QueryRMC");
        trace("getMtmsOfOtherCEC", "mgmtSysMtms1=" + mgmtSysMtms1 + ",mgmtSysMtms2=" + mgmtSysMtms2);
                
        // Matching ignores case. For example, results 1234-567*AAA and 1234-567*BBB with owning
        // 1234-567*aaa return 1234-567*BBB.
        String otherMtms = null;
        // one of the two must be the owning CEC; if neither matches, bad data was returned
        if (mgmtSysMtms1.equalsIgnoreCase(owningMtms))
            otherMtms = mgmtSysMtms2;
        else if (mgmtSysMtms2.equalsIgnoreCase(owningMtms))
            otherMtms = mgmtSysMtms1;
        else
            throwaex("getMtmsOfOtherCEC","mismatch with data returned by QueryRMC.");
        traceLeave("getMtmsOfOtherCEC");
        return otherMtms;
    }
    
    /**
     * Puts the required level, as text, under the key level and returns the element name of the
     * bean the panel hands back. updateFirmwareLevel accepts only ButtonNext or ButtonCancel from
     * it.
     */
    private String showDVDInsertGUI(Map bcmap, int level) throws ActivateException
    {
        traceEnter("showDVDInsertGUI");
        CommonDataBean cdb = new DVDInsertBean();
        Map datamap = new HashMap();
        datamap.put("level", String.valueOf(level));
        cdb.setDataMap(datamap);
        cdb = showBean("showDVDInsertGUI", cdb, bcmap);
        traceLeave("showDVDInsertGUI");
        return cdb.getElementName();
    }

    /**
     * Passes both MTMS values and the shared level as text under owning, other and level. The
     * returned element name is checked against ButtonNext only.
     */
    private String showSameLevelGUI(Map bcmap, String owningName, String otherName, int level) throws ActivateException
    {
        traceEnter("showSameLevelGUI");
        CommonDataBean cdb = new SameLevelBean();
        Map datamap = new HashMap();
        datamap.put("owning", owningName);
        datamap.put("other", otherName);
        datamap.put("level", String.valueOf(level));
        cdb.setDataMap(datamap);
        cdb = showBean("showSameLevelGUI", cdb, bcmap);
        traceLeave("showSameLevelGUI");
        return cdb.getElementName();
    }
        
    /**
     * Passes both MTMS values and both levels as text. The caller treats ButtonNext as
     * confirmation and ButtonCancel as ending activation.
     */
    private String showRemoteLevelLowerGUI(Map bcmap, String owningName, String otherName, int owningLevel, int otherLevel) throws ActivateException
    {
        traceEnter("showRemoteLevelLowerGUI");
        CommonDataBean cdb = new LowerLevelBean();
        Map datamap = new HashMap();
        datamap.put("owning", owningName);
        datamap.put("other", otherName);
        datamap.put("owningLevel", String.valueOf(owningLevel));
        datamap.put("otherLevel", String.valueOf(otherLevel));
        cdb.setDataMap(datamap);
        cdb = showBean("showRemoteLevelLowerGUI", cdb, bcmap);
        traceLeave("showRemoteLevelLowerGUI");
        return cdb.getElementName();
    }
        
    
    /**
     * Takes the GenericGui from DISPLAY_HANDLE and shows the bean's template from the CommonPanels
     * resource. The bean returned by replace takes the place of the one passed in. Any exception
     * is rethrown as ActivateException.
     */
    private CommonDataBean showBean(String pm, CommonDataBean bean, Map bcmap) throws ActivateException
    {
       GenericGui gui = (GenericGui) bcmap.get("DISPLAY_HANDLE");
       try
       {
           bean = (CommonDataBean) gui.replace(
              "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
              bean.getTemplateName(), bean, bcmap);
       } catch (Exception e)
       {
           throwaex(pm, e);
       }
       return bean;
    }
    
    /**
     * Chooses among three cases. If the owning level is higher, for example 5 against 3, the user
     * only confirms and nothing is installed. If the levels are equal, the user confirms the
     * same-level panel. If the owning level is lower, the partner's level is installed from disk
     * when either retrievable disk level equals it, and from DVD otherwise.
     */
    private void updateFirmwareLevel(String mtms, String other, int owningLevel, int otherLevel, int conLevel, int disLevel, Map bcmap) 
      throws ActivateException
    {
        traceEnter("updateFirmwareLevel");
        // getLevel returns -1 when lslic output lacks a readable value, so two unreadable levels
        // take the same-level path.
        if (owningLevel != otherLevel)
        {
            // the levels differ: the owning CEC is either ahead of or behind the other CEC


            if (owningLevel > otherLevel)
            {// the other CEC is at a lower level; let the user confirm
                // A null name, ButtonCancel or any other name all end activation through throwaex.
                String cmnd = showRemoteLevelLowerGUI(bcmap, mtms, other, owningLevel, otherLevel);
                if (cmnd == null)
                    throwaex("updateFirmwareLevel", "null cmnd returned by LowerLevelBean.");
                trace("updateFirmwareLevel", "showRemoteLevelLowerGUI returned cmnd = " + cmnd);
                if (cmnd.equals("ButtonCancel"))
                {
                    throwaex("updateFirmwareLevel", "update firmware canceled.");
                }
                else if (!cmnd.equals("ButtonNext"))
                {
                    throwaex("updateFirmwareLevel", "incorrect action name returned by gui.");
                }
            } else // the owning CEC is at a lower level than the other CEC
            {
                // For example, with owning 3 and other 5: disk levels 4 and 5 go straight to the
                // disk install below, while disk levels 4 and 4 enter the DVD loop.
                if (conLevel != otherLevel && disLevel != otherLevel) // not on the disk either
                {
                    int concurDVD = 0;
                    int disruptDVD = 0;
                    boolean codeFound = false;
                    // Repeats until a DVD read succeeds. Cancel and unknown actions are outside
                    // the try, so they end both the loop and the activation.
                    do
                    {
                        String cmnd = showDVDInsertGUI(bcmap, otherLevel);
                        if (cmnd == null)
                            throwaex("updateFirmwareLevel", "null cmnd returned by DVDInsertBean.");
                        trace("updateFirmwareLevel", "showDVDInsertGUI returned cmnd = " + cmnd);
                        if (cmnd.equals("ButtonNext"))
                        {
                            // reading the DVD may fail; in that case ask again
                            try
                            {
                            	// The catch below takes any exception, including the
                            	// ActivateException that shellCmd raises on a nonzero lslic
                            	// return, so a failed DVD read shows the insert panel again.
                            	// Passing true runs lslic even under fspcmdbypass.
                            	String[] strArr = new String[] {RUN_AS_ROOT, "/opt/hsc/bin/lslic", "-m", mtms, "-t", "cpc", "-r", "dvd"};
                                CommandLineData cmdOutVals = shellCmd("updateFirmwareLevel", strArr, true);
                                concurDVD = getLevel(cmdOutVals.getStdout(), CONCUR_KEY);
                                disruptDVD = getLevel(cmdOutVals.getStdout(), DISRUPT_KEY);
                                codeFound = true;
                            } catch (Exception e) {
                                // DVD could not be read
                                codeFound = false;
                            }
                        }
                        else if (cmnd.equals("ButtonCancel"))
                        {
                            throwaex("updateFirmwareLevel","update firmware canceled");
                        } else
                        {
                            throwaex("updateFirmwareLevel","incorrect action name returned by gui.");
                        }
                    } while (codeFound == false);

                    trace("updateFirmwareLevel", "concurDVD = " + concurDVD + ", disruptDVD = "
                      + disruptDVD);
                    boolean install = false;

                    // Either retrievable level on the DVD may supply the partner's level. updlic
                    // is then called with -l latest rather than the numeric level.
                    if (concurDVD == otherLevel || disruptDVD == otherLevel)
                    {
                        install = true;
                    }
                       
                    if (install)
                    {
                        shellCmd("updateFirmwareLevel", new String[] {RUN_AS_ROOT, "/opt/hsc/bin/updlic", "-m", mtms,
                            "-o", "a", "-t", "all", "-r", "dvd", "-l", "latest"});
                    }
                    else
                    {
                        String errmsg = "code not found on disk or dvd. cannot upgrade";
                        throwaex("updateFirmwareLevel", errmsg);
                    }
                } else // the files are on the disk
                {
                    // Unlike the lslic reads, this uses the bypass-aware overload, so nothing is
                    // installed when fspcmdbypass exists.
                    String[] strArr = new String[] {RUN_AS_ROOT, "/opt/hsc/bin/updlic", "-m", mtms, "-o", "a", "-t", "all", "-r", "disk", "-l", "latest"};
                    shellCmd("updateFirmwareLevel", strArr);
                }
            }
        } else // just keep going
        {
            // Here ButtonCancel counts as an incorrect action name; only ButtonNext lets
            // activation go on.
            String cmnd = showSameLevelGUI(bcmap, mtms, other, owningLevel);
            if (cmnd == null)
                throwaex("updateFirmwareLevel", "null cmnd returned by SameLevelBean.");
            trace("updateFirmwareLevel","showSameLevelGUI returned cmnd = " + cmnd);
            if (!cmnd.equals("ButtonNext"))
                throwaex("updateFirmwareLevel", "incorrect action name returned by gui.");
        }
        traceLeave("updateFirmwareLevel");
    }

    /**
     * Restores the partition profile data to the owning drawer. If the drawer is in Recovery, it
     * is only asked to recover and its state is re-read. Otherwise it is brought to standby,
     * watched, checked for Standby when doChk is true, and rstprofdata is run with fileName.
     */
    private void restoreLogicalPartitions(String owningMtms, String fileName, boolean doChk, Map bcmap) throws ActivateException
    {
        traceEnter("restoreLogicalPartitions CMVC=175080");
        String[] shellArgs = new String[]
        {
          "/opt/hsc/bin/lssyscfg", 
          "-r", "sys", 
          "-m", owningMtms, 
          "-F", "state"
        };
        // Passes true so the state query runs even under fspcmdbypass, because its stdout is
        // needed for the decision below.
        CommandLineData cmdOutVals = shellCmd("restoreLogicalPartitions", shellArgs, true);
        String pStatus = cmdOutVals.getStdout();
        trace("restoreLogicalPartitions", "PHYP power status is " + pStatus);
        // In this branch the recover command runs and the state is re-read and traced, but
        // rstprofdata is not run and no Standby check is made.
        if (pStatus.startsWith(PHYP_RECOVERY_STATUS))
        {
            StatusDialog sdlg = (StatusDialog) bcmap.get("STATUS_DIALOG");
            sdlg.show("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", MONITOR_FSP_RECOVERY, 1800000L, bcmap);
            
            String[] shellArgs1 = new String[]
            {
              RUN_AS_ROOT, "/opt/hsc/bin/chsysstate -r sys ","-m", owningMtms, " -o recover"
            };
            CommandLineData cmdOutVals1 = shellCmd("restoreLogicalPartitions", shellArgs1);
            // The null check covers fspcmdbypass, where the bypass-aware overload returns null
            // instead of running the command.
            if (cmdOutVals1 != null)
                trace("restoreLogicalPartitions - recover:", cmdOutVals1.getStdout());

            String[] shellArgs2 = new String[]
            {
              "/opt/hsc/bin/lssyscfg", 
              "-r", "sys",
              "-m", owningMtms,
              "-F", "state"
            };
            
            cmdOutVals = shellCmd("restoreLogicalPartitions", shellArgs2, true);
            pStatus = cmdOutVals.getStdout();
            trace("restoreLogicalPartitions", "PHYP power status is " + pStatus);
        }
        else
        {
            // bring the system to standby before restoring the partition data
            try
            {
                // changeSystemState comes from the superclass; its CommandLineException is
                // rethrown as ActivateException.
                changeSystemState("onstandby", bcmap);
            } catch (CommandLineException clex1) 
            {
                throwaex("restoreLogicalPartitions", clex1);
            }
        
            StatusDialog sdlg = (StatusDialog) bcmap.get("STATUS_DIALOG");
            sdlg.show("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", "MmCecSystemFru.monitorSystemOn", 1800000L, bcmap);
            // These values go to the superclass's three-argument monitorSystem, not the two-state
            // version defined in this class.
            int intervalInMilli = 360000; 
            String stdbyStatus = PHYP_STANDBY_STATUS; 
            try
            {
                monitorSystem(stdbyStatus, intervalInMilli, bcmap);
            } catch (CommandLineException clex1) 
            {
                throwaex("restoreLogicalPartitions", clex1);
            } catch (InterruptedException ex1)
            {
                throwaex("restoreLogicalPartitions",ex1);
            }
                
            String[] shellArgs3 = new String[]
            {
                "/opt/hsc/bin/lssyscfg",
                "-r","sys", 
                "-m", owningMtms,
                "-F", "state"
            };
            
            CommandLineData cmdOutVals2 = shellCmd("restoreLogicalPartitions", shellArgs3, true);
            pStatus = cmdOutVals2.getStdout();
            trace("restoreLogicalPartitions", "PHYP power status is " + pStatus);
            
            // doChk is the cmdFlag of elementLevelActivate, so under fspcmdbypass the Standby
            // check is skipped. The bypass-aware overload then skips rstprofdata as well.
            if (doChk && !pStatus.startsWith(stdbyStatus))
            {
                String errmsg = "State of PHYP must be Standby and not " + pStatus; 
                trace("restoreLogicalPartitions", errmsg);
                throwaex("restoreLogicalPartitions", errmsg);
            }
        
            String configDataFile = fileName; 
            // The file path is the backupFile that elementLevelActivate confirmed readable; -l 1
            // is passed as is.
            String[] shellArgs4 = new String[]
            {
                RUN_AS_ROOT,  "/opt/hsc/bin/rstprofdata", 
                "-m", owningMtms, 
                "-l", "1",
                "-f", configDataFile
            };
        
            shellCmd("restoreLogicalPartitions", shellArgs4);
        }
        traceLeave("restoreLogicalPartitions");
    }

    /**
     * Scans comma-separated key=value pairs, matching keys without regard to case, and returns the
     * first value that parses; otherwise it returns -1. For example,
     * "installed_level=120,concurrent_retrievable_level=125" with CONCUR_KEY gives 125.
     */
    private int getLevel(String stdOut, String what)
    {
        int level = -1;
        String[] lslicOut = stdOut.split(",");
        for (int i=0; i<lslicOut.length; i++)
        {
            String[] strArr = lslicOut[i].split("=");
            if (strArr[0].equalsIgnoreCase(what))
            {
                // A key with no value or with an unparseable value is skipped and the scan
                // continues. parseInt takes the text as is, so surrounding spaces or a trailing
                // newline make a value unparseable.
                if (strArr.length > 1 && strArr[1] != null && strArr[1].length() >= 1)
                {
                    try
                    {
                        level = Integer.parseInt(strArr[1]);
                        break;
                    } catch (NumberFormatException nfex1) {}
                }
            }
        }
        return level;
    }

    /**
     * This card has no set-service-position panels; returning null ends that sequence at once.
     */
    public CommonDataBean getNextSetServicePositionBean (CommonDataBean source)
    {
        return null;
    }

    /**
     * Likewise, there are no reset-service-position panels.
     */
    public CommonDataBean getNextResetServicePositionBean (CommonDataBean source)
    {
        return null;
    }

    /**
     * Install has a single panel. A null source, meaning the first request, gets InsL4FspCrd10,
     * and any later request gets null, which ends the sequence.
     */
    public CommonDataBean getNextInstallBean (CommonDataBean source)
    {
        if (source == null)
        {
            return new InsL4FspCrd10();
        } else
        {
            return null;
        }
    }

    /**
     * Remove also has a single panel: RmvL4FspCrd10 for the first request, then null.
     */
    public CommonDataBean getNextRemoveBean (CommonDataBean source)
    {
        
        if (source == null)
        {
            return new RmvL4FspCrd10();
        } else
        {
            return null;
        }
    }
 
    /**
     * Runs the activation steps in order and stops at the first ActivateException. All reads and
     * checks happen before resetHMCPwds, the first command that changes anything, so a failed read
     * or check leaves the drawer unchanged.
     */
    public void elementLevelActivate(Map bcMap) throws ActivateException
    {
        traceEnter("elementLevelActivate CMVC=175080");

        /**
         * Skip activation when the bypass flag file exists
         */
        if ( (new File ("/opt/esshmc/data/flbypass")).exists() )
        {
            traceLeave("elementLevelActivate");
            return;
        }

        // The bypass file check runs before this, so with /opt/esshmc/data/flbypass present a null map is
        // accepted and the method returns at once.
        if (bcMap == null)
            throwaex("elementLevelActivate", "bad arguments");

        // These trace lines are built only when Trace.LEVEL is at least 1. Between them,
        // refcodeList is switched to the power-up veto set.
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "   FruFSPCard.elementLevelActivate:  set vetoable refcode list to power up set."); 
        }

        // use the power up refcode set
        this.refcodeList = MmCecSystemFru.POWER_UP_VETO_REFCODE_LIST;


        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, new StringBuffer().append("   FruFSPCard.elementLevelActivate:  refcodeList = ").append(this.refcodeList.toString()).toString()); 
        }
        
        /*
         Steps:
         a) find the other CEC drawer and check the PHYP state of the owning one
         b) reset the FSP passwords
         c) copy the system time of the other CEC drawer
         d) bring the firmware to the level of the other CEC drawer
         e) restore the partition data from the backup file
         f) set slow mode for the next power on
        */ 

                // get the location code of the power domain of the FSP
                String powerDomainLocationCode = null;
                try
                {
                   // The FSP's power domain location code is turned into the owning drawer's MTMS.
                   // A ServiceableElementException or a null result stops activation.
                   powerDomainLocationCode = getPowerDomain(bcMap);
                }
                catch (ServiceableElementException e)
                {
                    throwaex("elementLevelActivate", e);
                }
                if (powerDomainLocationCode == null)
                    throwaex("elementLevelActivate", "getPowerDomain returned null");

                // determine the MTMS of the power domain.
                String parentMtms = MmCecSystemFru.locationCodeToMtms(powerDomainLocationCode);
                trace("elementLevelActivate", "power domain for the FSP is " + parentMtms);

                // determine Megamouth's MTMS.
                String mmMtms = (String) bcMap.get("SYSTEM_MTMS");
                if (mmMtms == null)
                    throwaex("elementLevelActivate", "megamouth's mtms is null");

                trace("elementLevelActivate", "mmMtms = " + mmMtms);
                // SYSTEM_MTMS is the facility MTMS used as the RMC filter, and the owning drawer
                // must be one of the two drawers returned.
                String otherMtms = getMtmsOfOtherCEC(mmMtms, parentMtms);
                trace("elementLevelActivate", "other CEC's mtms is " + otherMtms);
                
                // wait until the FSP is in recovery or power off state
                monitorFspOnOrRecovery(bcMap);
                
                // read the PHYP state of the owning CEC
                String[] getTodArg = new String[] {"/opt/hsc/bin/lssyscfg", "-r", "sys", "-m", parentMtms, "-F", "state"};
                // This read and the ones after it pass true, so they run even under fspcmdbypass,
                // because their stdout is used.
                CommandLineData cmdOutVals = shellCmd("elementLevelActivate", getTodArg, true);
                String pStatus = cmdOutVals.getStdout();
                trace("elementLevelActivate", "PHYP power status is " + pStatus);

                // cmdFlag also becomes doChk for restoreLogicalPartitions, so fspcmdbypass
                // disables both state checks.
                boolean cmdFlag = ! (new File ("/opt/esshmc/data/fspcmdbypass")).exists();
                trace("elementLevelActivate", "cmdflag = " + cmdFlag +
                    "pStatus.startsWith = " + pStatus.startsWith(PHYP_POWER_ON_STATUS) +
                    " or pStatus.startsWith = " + pStatus.startsWith(PHYP_RECOVERY_STATUS));
                // A state beginning with Power Off or Recovery passes, and any other state throws.
                // When fspcmdbypass exists, any state is accepted.
                if (cmdFlag && !pStatus.startsWith(PHYP_POWER_ON_STATUS) &&
                    !pStatus.startsWith(PHYP_RECOVERY_STATUS))
                {
                    String errmsg = "State of PHYP must be " + PHYP_POWER_ON_STATUS + " or " + 
                         PHYP_RECOVERY_STATUS + " and not " + pStatus; 
                    trace("elementLevelActivate", errmsg);
                    throwaex("elementLevelActivate", errmsg);
                }
                        
                String[] getTodArg2 = new String[] {"/opt/hsc/bin/lssyscfg", "-r", "sys", "-m", otherMtms, "-F", "sys_time"};
                CommandLineData cmdOutVals2 = shellCmd("elementLevelActivate", getTodArg2, true);
                String sysTime = cmdOutVals2.getStdout();
                trace("elementLevelActivate", "time of day of the other cec is " + sysTime);

                // Takes the text after the first "*"; for example, 1234-567*ABCDEFG gives
                // /var/hsc/profiles/ABCDEFG/backupFile. Without a "*", indexOf gives -1, the start
                // index is 0 and the whole MTMS is used.
                String backupfiledir = parentMtms.substring (parentMtms.indexOf("*") + 1);
                File target = new File ("/var/hsc/profiles/" + backupfiledir + "/backupFile"); 
                // canRead is also false for a missing file, so activation stops here before
                // anything is changed.
                if (! target.canRead())
                    throwaex("elementLevelActivate", "backup file cannot be read");
                
                CommandLineData cmdOutVals3 = shellCmd("elementLevelActivate",
                        new String[]{RUN_AS_ROOT, "/opt/hsc/bin/lslic", "-m", parentMtms, "-t", "cpc", "-r", "disk"}, true);
                CommandLineData cmdOutVals4 = shellCmd("elementLevelActivate",
                        new String[] {RUN_AS_ROOT, "/opt/hsc/bin/lslic", "-m", otherMtms, "-t", "cpc", "-r", "disk"}, true);
                // The owning drawer's disk supplies its installed level and both retrievable
                // levels; the partner supplies only its installed level.
                int owningLevel = getLevel(cmdOutVals3.getStdout(), INS_KEY);
                int otherLevel = getLevel(cmdOutVals4.getStdout(), INS_KEY);
                int concurDisk = getLevel(cmdOutVals3.getStdout(), CONCUR_KEY);
                int disruptDisk = getLevel(cmdOutVals3.getStdout(), DISRUPT_KEY);
                trace("elementLevelActivate", "owningLevel = " + owningLevel + ", otherLevel = " + otherLevel);
                trace("elementLevelActivate", "concurDisk = " + concurDisk + ", disruptDisk = " + disruptDisk);
                
                // reset the FSP passwords of the owning CEC
                resetHMCPwds(parentMtms);
               
                // Each remaining step throws on failure, so a failure after the password reset
                // leaves the later steps undone.
                updateFSPTime(parentMtms, sysTime);
               
                updateFirmwareLevel(parentMtms, otherMtms, owningLevel, otherLevel, concurDisk, disruptDisk, bcMap);
               
                restoreLogicalPartitions(parentMtms, target.toString(), cmdFlag, bcMap);
               
                setSlowModeForReboot(parentMtms);
                
        traceLeave("elementLevelActivate");
        // forceActivate is set only after every step has succeeded; the flbypass return leaves it
        // unchanged.
        this.forceActivate = true;
    }

    /**
     * This method will wait until the FSP is in either OFF or RECOVERY before
     * returning.
     * 
     * @param bcMap
     *            contains the business context
     * @exception ActivateException
     *                if monitoring fails or neither state is reached.
     */
    public void monitorFspOnOrRecovery(Map bcMap) throws ActivateException
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> FruFSPCard.monitorFspOnOrRecovery() CMVC=175080");
        }
        StatusDialog sdlg = (StatusDialog) bcMap.get("STATUS_DIALOG");
        sdlg.show ("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", "MmCecSystemFru.monitorFspOn", 1800000L, bcMap);

        String systemState = "";
        int intervalInMilli;
        String desiredState1;
        String desiredState2;
        try
        {
            // Waits a fixed 60 seconds before polling. The 1200000 ms limit gives monitorSystem at
            // most 120 polls 10 seconds apart.
            Thread.sleep (60000L);
            intervalInMilli = 1200000;
            desiredState1 = PHYP_RECOVERY_STATUS;
            desiredState2 = PHYP_POWER_ON_STATUS;
        }
        catch (Exception e1)
        {
            sdlg.stop();
            throw new ActivateException(e1);
        }
        try
        {
            systemState = monitorSystem(desiredState1, desiredState2, intervalInMilli, bcMap);
        }
        catch (CommandLineException e)
        {
            sdlg.stop();
            throw new ActivateException(e);
        }
        catch (InterruptedException i)
        {
            sdlg.stop();
            throw new ActivateException(i);
        }

        // monitorSystem returns the last state it saw even on timeout, so this exact-match check
        // turns a timeout into the localized systemNotOperating error. Each failure path stops the
        // dialog before throwing.
        if (!systemState.equals(PHYP_RECOVERY_STATUS) && !systemState.equals(PHYP_POWER_ON_STATUS))
        {
            final String msg =
                new LocalizableText("com/ibm/esshmc/sfw/fru/FruText",
                "MmCecSystemFru.systemNotOperating").toString();
            if (1 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("   FruFSPCard.monitorFspOn: ")
                    .append(msg).toString());
            }
            sdlg.stop();
            throw new ActivateException(msg);
        }

        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<- FruFSPCard.monitorFspOnOrRecovery()");
        }
    }

    /**
     * Polls the power domain's state every 10 seconds until it equals either desired state or the
     * polls run out, then returns the last state read. A state that never matches is returned
     * unchanged; it is not an error here.
     */
    public String monitorSystem(String desiredState1,
        String desiredState2,
        int timeOutInMilliSec,
        Map userInfo) throws CommandLineException, InterruptedException
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "-> FruFSPCard.monitorSystem() CMVC=175080");
            Trace.trace(TRACE_MASKD, new StringBuffer().append("->    desiredState1:").append(desiredState1).toString());
            Trace.trace(TRACE_MASKD, new StringBuffer().append("->    desiredState2:").append(desiredState2).toString());
            Trace.trace(TRACE_MASKD, new StringBuffer().append("->    timeout:").append(timeOutInMilliSec).toString());
            Trace.trace(TRACE_MASKD, new StringBuffer().append("->    userInfo:").toString());
        }
        
        // number of 10 second polls within the timeout
        int count = timeOutInMilliSec / 1000 / 10;
        String systemState = "";
        String EMPTY = "";
        String currentState = EMPTY;
        String mtms;
        try
        {
          // The power domain is resolved on every call. Its ServiceableElementException is wrapped
          // in CommandLineException, the type this method declares.
          mtms = MmCecSystemFru.locationCodeToMtms(this.getPowerDomain(userInfo));
        } catch (ServiceableElementException seex1) 
        {
            throw new CommandLineException(seex1);
        }
        
        do
        {
            systemState = getSystemState(mtms);
            if (1 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKT, " FruFSPCard.monitorSystem Desired State: " + desiredState1 + 
                  " or " + desiredState2);
                Trace.trace(TRACE_MASKT, " FruFSPCard.monitorSystem Current State: " + systemState);
            }
            // For example, 25000 ms gives count 2: poll, sleep, count becomes 1, poll, sleep,
            // count becomes 0, exit. Below 10000 ms count starts at 0, and the do loop still polls
            // once.
            if ( systemState.equals(desiredState1) ||
             systemState.equals(desiredState2) ) { break; }
            Thread.sleep(1000L * 10);
        } while (--count > 0 &&
            !systemState.equals(desiredState1) &&
            !systemState.equals(desiredState2));

        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "<- FruFSPCard.monitorSystem()");
            Trace.trace(TRACE_MASKD, new StringBuffer().append("->    finalState:").append(systemState).toString());
        }

        return systemState;
    }

}// End of FruFspCard
