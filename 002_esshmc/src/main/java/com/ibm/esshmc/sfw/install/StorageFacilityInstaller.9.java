package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class StorageFacilityInstaller {

   private StorageFacilityManager _sfm;
   private String _storageFacilityMtms;
   private boolean _isVirtualTerminalOpen;
   private String _lparNameForVirtualTerminal;

   protected String getStorageFacilityImageLocationCode(RMCResourceServiceDataBean myPartition) {
      traceEntry("-> " + getCurrentMethodName() + " for " +_sfm.getLparName(myPartition));
      String myPartitionId = _sfm.getLparId(myPartition);
      // The last character of the storage facility MTMS is replaced by this partition's id. The
      // result is then expected to split on '-' and '*' into three parts, for example
      // "2107-922*75ABC10" with id 2 becomes "2107-922*75ABC12".
      String mtms = _storageFacilityMtms.substring(0, _storageFacilityMtms.length() - 1) + myPartitionId;

      String[] mtmsElements = mtms.split("[\\-\\*]");
      if (mtmsElements.length != 3) {
         traceForce(getCurrentMethodName() + ": Malformed MTMS [" + mtms + "]");
         return null;
      }
      // Location code: "U" followed by the MTMS with '-' and '*' replaced by '.'
      return "U" + mtms.replaceAll("[\\-\\*]", ".");
   }

   // Returns null if not found
   protected RMCResourceServiceDataBean getPartitionByLparName(String lparName) {
      RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", "lparName==\""
         + lparName + "\"");
      if (partition == null) {
         traceDebug("Partition (" + lparName + ") not found");
         return null;
      }

      return partition;
   }

   // Records the partition whose virtual terminal is opened manually by the user
   protected int openVirtualTerminal(RMCResourceServiceDataBean partition, GUIProxy proxy) throws PanelDisplayException {
      traceEntry("-> openVirtualTerminal");
      _sfm.getManagedSystemMTMS(partition);
      _sfm.getLparId(partition);
      _lparNameForVirtualTerminal = _sfm.getLparName(partition);

      _isVirtualTerminalOpen = true;

      traceDebug("Manual Virtual Terminal is used");

      return 0;
   }

   boolean askUserToOpenVirtualTerminalsRepeatedly() {
      // Repeats while the user confirms. It returns true as soon as installOSdone leaves the
      // terminal flag cleared, and false on the first refusal.
      while (askUserToOpenVirtualTerminalForPartitionAndWait(_lparNameForVirtualTerminal)) {
         installOSdone();
         if (!_isVirtualTerminalOpen) {
            return true;
         }
      }

      traceDebug("User replied with FAILURE");
      return false;
   }

   // This command does the chsysstate to shutdown the partition.
   protected boolean shutdownPartition(RMCResourceServiceDataBean myPartition, GUIProxy proxy, int timeToWaitInSeconds) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName());
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String partitionName = _sfm.getLparName(myPartition);
      traceDebug("Shutdown Partition " + partitionName);

      // A partition that is already down counts as success, and no shutdown command is sent.
      if (checkPartitionState(myPartition, "[\\W]*Not Activated[\\W]*", 0)) {
         traceDebug("Partition is already in [Not Activated] state");
         return true; // Already down
      }

      // Shutdown the partition
      String shutdownCommandString = "/opt/hsc/bin/chsysstate -r lpar " + " -m " + mtms + " -o shutdown --immed" + " -n " + partitionName;
      int exitCode = executeCommand(shutdownCommandString);
      if (exitCode != 0) {
         traceDebug("shutdown partition command failed");
         return false; // shutdown command failed
      }

      if (!waitForPartitionToShutdown(myPartition, timeToWaitInSeconds)) {
         showErrorMessage("SFP Shutdown failed", new String[] { partitionName }, true);
         return false;
      }
      return true;
   }

   /*
    * This method is used to activate a partition with options.
    */
   protected boolean activatePartition(RMCResourceServiceDataBean myPartition, GUIProxy proxy, String mode,
      int timeToWaitInSeconds) throws IOException, InterruptedException {
      traceEntry("-> activatePartition to " + mode);

      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String partitionName = _sfm.getLparName(myPartition);
      String profile = _sfm.getProfileName(myPartition);

      traceDebug("Activate Partition " + partitionName + " with profile " + profile);

      // chsysstate -r lpar -m <mtms> -o on -b <mode> -n <partition name> -f <profile name>
      String activateCommandString = "/opt/hsc/bin/chsysstate -r lpar " + " -m " + mtms + " -o on" + " -b " + mode + " -n " + partitionName + " -f " + profile;
      int exitCode = executeCommand(activateCommandString);
      if (exitCode != 0) {
         return false;
      }

      // A negative wait returns right after the activate command is accepted. A wait of 0 reaches
      // waitForPartitionToBeActivated, which also returns true without checking.
      if (timeToWaitInSeconds < 0) {
         traceDebug("activatePartition () returns without waiting");
         return true; // Just start the activate
      }

      if (!waitForPartitionToBeActivated(myPartition, timeToWaitInSeconds)) {
         showErrorMessage("SFP Activate failed", new String[] { partitionName }, true);
         return false;
      }

      return true;
   }

   protected int attachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy) throws IOException, InterruptedException {
      return attachCdDvdDrive(myPartition, proxy, false);
   }

   protected int attachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy, boolean skipRsConfigCD) throws IOException, InterruptedException {
      String partitionName = _sfm.getLparName(myPartition);
      traceEntry("-> " + getCurrentMethodName() + " to " + partitionName + " [rsConfigCD skip: " + skipRsConfigCD + "]");
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      String[] owner = new String[1];

      // owner[0] is filled by getDrcIndex. It stays null when no partition holds the slot.
      String loc = getDrcIndex(mtms, "T15", "IDE Controller", owner);

      if (loc == null) {
         return 1;
      }
      if (owner[0] != null) {
         if (partitionName.equals(owner[0])) {
            // The partition already owns the CD/DVD, return
            traceDebug(partitionName + " already owns CD/DVD drive");
            return 0;
         }
         // The detach looks up the current owner by itself. A failure here aborts the attach with
         // -1, while an attach failure further down returns chhwres's own exit code.
         if (detachCdDvdDrive(myPartition, proxy) != 0) {
            traceForce("Failed to detach CD/DVD from the current owner " + owner[0]);
            return -1;
         }
      }

      // Attach CD/DVD drive to myPartition
      // chhwres -r io -m <MTMS> -o a -l <DRC index> -p <LPAR name>
      String cmd = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o a" + " -l " + loc + " -p " + partitionName;

      int exitCode = executeCommand(cmd);
      if (exitCode != 0) {
         traceForce("chhwres failed to attach CD/DVD: exitCode is " + exitCode);
         return exitCode;
      }
      // Unless skipped, the drive is configured inside the partition after the hardware attach. If
      // that fails the result is -1, even though the drive stays attached.
      if (skipRsConfigCD) {
         traceDebug("Skipping rsConfigCD as requested");
      } else {
         // Getting inside the partition to configure the attached CD.
         // The file is in /usr/lpp/searas/bin/ in Lp
         cmd = "/usr/lpp/searas/bin/rsConfigCD";
         exitCode = executeCommandOnPartition(myPartition, 0, cmd);
         if (exitCode != 0) {
            showErrorMessage("LPAR Command failed", new String[] { "" + 0, cmd, "" + 1 }, true);
            return -1;
         }
      }
      return 0;
   }

   protected int detachCdDvdDrive(RMCResourceServiceDataBean myPartition, GUIProxy proxy) throws IOException, InterruptedException {
      String mtms = _sfm.getManagedSystemMTMS(myPartition);
      traceEntry("-> " + getCurrentMethodName() + " from a LPAR in " + mtms);

      String[] owner = new String[1];
      String loc = getDrcIndex(mtms, "T15", "IDE Controller", owner);
      if (loc == null) {
         return -1;
      }
      if (owner[0] == null) {
         traceDebug("No LPAR owns CD/DVD");
         return 0;
      }
      RMCResourceServiceDataBean partition = getPartitionByLparName(owner[0]);
      if (partition == null) {
         traceForce("No partition found for " + owner[0]);
         return -1;
      }
      // Getting inside the partition to unconfigure the CD. The file is in /usr/lpp/searas/bin/ in Lp
      String cmd = "/usr/lpp/searas/bin/rsUnConfigCD";
      int exitCode = executeCommandOnPartition(partition, 0, cmd);
      // A failed unconfigure inside the owner is only reported, and the hardware detach still
      // runs.
      if (exitCode != 0) {
         showErrorMessage("LPAR Command failed", new String[] { "" + 0, cmd, "" + 1 }, true);
         // Proceed
      }

      // Detach CD/DVD drive from its current owner
      cmd = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o r" + " -l " + loc + " -p " + owner[0];
      // The result is chhwres's exit code, so 0 means detached.
      return executeCommand(cmd);
   }

   /**
    * Returns the DRC index of the first slot whose physical location equals physicalLocationCode,
    * or null. The output lines are pre-filtered to those starting with the code followed by a
    * comma. Lines with fewer than four fields are skipped.
    */
   protected String getDrcIndex(String mtms, String physicalLocationCode, String name, String[] owner) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " " + name + " (" + physicalLocationCode + ")");

      String cmd = "/opt/hsc/bin/lshwres -r io" + " -m " + mtms + " --rsubtype slot" + " -F phys_loc,lpar_name,drc_index,description";

      String[] output = getCommandOutput(cmd, physicalLocationCode + ",");
      String[] outputLine;

      String drcIndex = null;
      for (int j = 0; j < output.length; ++j) {
         outputLine = output[j].split(",");
         if (outputLine.length < 4) {
            continue;
         }
         if (outputLine[0].equals(physicalLocationCode)) {
            // Found a line with physicalLocationCode
            drcIndex = outputLine[2];
            traceDebug("DRC index for " + name + " is " + drcIndex + " owned by " + outputLine[1]);
            if (owner != null) {
               // The literal "null" in lshwres output means the slot is unowned. It is stored as
               // Java null so that callers can test owner[0] != null.
               if ("null".equals(outputLine[1])) {
                  outputLine[1] = null;
               }
               owner[0] = outputLine[1];
            }
            break;
         }
      }

      if (drcIndex == null) {
         // Location code not found.
         traceForce("DRC index for " + name + " not found");
         return null;
      }
      return drcIndex;
   }

   protected boolean waitForPartitionToShutdown(RMCResourceServiceDataBean myPartition, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      // A wait of zero or less skips checking and reports success.
      if (timeToWaitInSeconds > 0) {
         if (!checkPartitionState(myPartition, "[\\W]*Not Activated[\\W]*", timeToWaitInSeconds)) { // Not Activated
            return false; // Error. Never come down
         }
      }
      return true;
   }

   protected boolean waitForPartitionToBeActivated(RMCResourceServiceDataBean myPartition, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      if (timeToWaitInSeconds > 0) {
         if (!checkPartitionState(myPartition, "Running", timeToWaitInSeconds)) {
            return false; // Never comes up
         }
      }
      return true;
   }

   protected String getPartitionState(RMCResourceServiceDataBean myPartition) {
      traceEntry("-> " + getCurrentMethodName());
      String rc = "";
      String mtms = _sfm.getManagedSystemMTMS(myPartition);

      String managedSystemState = getManagedSystemState(mtms);
      // When the managed system is neither Standby nor Operating, the partition is not queried and
      // "" is returned. "" matches none of the state patterns used here.
      if (!managedSystemState.matches("(Standby|Operating)")) {
         traceDebug("Managed System " + mtms + " is in " + managedSystemState + " (Error)");
         return rc;
      }

      String partitionName = _sfm.getLparName(myPartition);

      try {
         // lssyscfg -r lpar -m <MTMS> --filter "lpar_names=<lpar name>" -F state
         String cmd = "/opt/hsc/bin/lssyscfg -r lpar " + " -m " + mtms + " --filter \"lpar_names=" + partitionName + "\" -F state";
         String output[] = getCommandOutput(cmd, null);

         if (output == null) {
            traceForce("The state of " + partitionName + " is not found");
            rc = "";
         } else if (output.length == 1) {
            traceDebug("LPAR (" + partitionName + ") state = " + output[0]);
            rc = output[0];
         }
      } catch (Exception e) {
         traceDebug("Exception: " + getStackBacktrace(e));
      }

      return rc;
   }

   protected boolean checkPartitionState(RMCResourceServiceDataBean myPartition, String state, int timeToWaitInSeconds) {
      traceEntry("-> " + getCurrentMethodName());
      int waitTime = 0;
      int interval = 20;

      String lparName = _sfm.getLparName(myPartition);
      if (lparName == null || lparName.length() == 0) {
         traceDebug("lparName is null or empty");
         return false;
      }

      String condition = "lparName==\"" + lparName + "\"";

      // Polls every 20 seconds, with the first check made immediately. With timeToWaitInSeconds 0
      // there is exactly one check. With 60 there are checks at 0, 20, 40 and 60, so the last
      // sleep can run past the limit.
      while (waitTime <= timeToWaitInSeconds) {
         RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", condition);

         // The partition is looked up again on every poll. If it disappears, polling stops with
         // false instead of waiting out the timeout.
         if (partition == null) {
            traceDebug("Partition (" + lparName + ") not found");
            return false;
         }

         String partitionState = getPartitionState(partition);

         traceDebug("Partition State -> " + partitionState + " after " + waitTime);

         // state is a regular expression and must match the whole state string, hence the [\W]*
         // padding used by callers around "Not Activated".
         if (partitionState.matches(state)) {
            return true;
         }

         waitTime += interval;
         sleep(interval);
      }

      return false;
   }

   protected int executeCommandOnPartition(RMCResourceServiceDataBean partition, int commandId, String command) {
      traceEntry("-> " + getCurrentMethodName() + " commandID " + commandId + " [" + command + "]");
      String mtms = _sfm.getManagedSystemMTMS(partition);

      // The MTMS must split on '*' into exactly two pieces, type-model and serial, because those
      // go as separate parameters to runCmdOnPartition. Any other shape returns -1 before the RMC
      // call.
      String[] mtmsSplit = mtms.split("\\*");
      if (mtmsSplit == null || mtmsSplit.length != 2) {
         traceForce("Malformed MTMS [" + mtms + "]");
         return -1;
      }

      // Need 3 digits partition id
      String id = _sfm.getLparId(partition);
      // Left-pad the partition id to exactly three digits: "7" becomes "007", "12" becomes "012".
      // An id already longer than three keeps only its last three characters, so "1234" becomes
      // "234".
      id = "00" + id;
      id = id.substring(id.length() - 3);

      traceDebug("Executing command [" + commandId + " " + command + "] on " + id + " in " + mtms);

      try {
         RMCClassServiceImpl rmcClassSvc = new RMCClassServiceImpl();

         Map scopeMap = new HashMap();
         scopeMap.put("sessionScope", "LC");
         rmcClassSvc.setEnvironment(scopeMap);

         String options = "FILE_PERM=755;FILE_OWNER=0;FILE_GROUP=0";

         CtDataType sdParams[] = { new CtInt32(1), new CtString(mtmsSplit[0]), new CtString(mtmsSplit[1]), new CtString(id),
            new CtInt32(commandId), new CtString(command), new CtString("isf.output"), new CtString(options) };

         Map[] actionResult = rmcClassSvc.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 1, new CtStructuredData(sdParams));

         // Only entries whose key matches Rc or RcCmd are kept. A missing key reads as -1 below,
         // so the call succeeds only when both are present and both are 0.
         Map result = extractActionResult(actionResult, "Rc(Cmd)?");

         traceDebug("Action result is " + result);

         int commandRc = getFromRmcMap(result, "Rc", -1);
         int commandCmdRc = getFromRmcMap(result, "RcCmd", -1);

         if (commandRc == 0 && commandCmdRc == 0) {
            return 0;
         }

         traceDebug("Rc -> " + commandRc + "  RcCmd -> " + commandCmdRc);
      } catch (Exception e) {
         traceForce("Exception: " + getStackBacktrace(e));
      }
      return -1;
   }

   protected String getHmcMtms() {
      traceEntry("-> " + getCurrentMethodName());
      LocalHMCGetter localHmcGetter = new LocalHMCGetter();
      return localHmcGetter.getLocalHMCMTMS();
   }

   protected String getHmcNumber() {
      traceEntry("-> " + getCurrentMethodName());
      LocalHMCGetter localHmcGetter = new LocalHMCGetter();
      return localHmcGetter.getLocalHMCNumber();
   }

   protected int executeCommand(String command) throws IOException, InterruptedException {
      return executeCommand(command, true);
   }

   protected int executeCommand(String command, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> executeCommand [" + command + "] with sudo: " + needElevatedPrivileges);
      // With elevated privileges the wrapper path, including its trailing space, is prefixed to
      // the command string. Runtime.exec(String) then splits the string on whitespace, so
      // arguments containing spaces cannot be passed through this overload.
      Process process = Runtime.getRuntime().exec("" + (needElevatedPrivileges ? "/opt/esshmc/bin/mmhmccmd " : "") + command);
      int rc = executeCommand(process);
      traceDebug("Command [" + command + "] ended with " + rc);
      if (rc != 0) {
         traceForce("Command [" + command + "] failed: " + rc);
      }
      return rc;
   }

   protected int executeCommand(String[] command) throws IOException, InterruptedException {
      return executeCommand(command, true);
   }

   protected int executeCommand(String[] command, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> executeCommand with String [] with sudo: " + needElevatedPrivileges);
      // An empty command array gives -1 without starting a process.
      if (command.length < 1) {
         traceForce("No command is specified");
         return -1;
      }

      // The wrapper becomes its own argv element, trimmed, ahead of the given command, so each
      // original element reaches the wrapper unsplit.
      if (needElevatedPrivileges && "/opt/esshmc/bin/mmhmccmd " != null && "/opt/esshmc/bin/mmhmccmd ".trim().length() > 0) {
         String[] commandAndArgs = new String[command.length+1]; // Add one more element for the user wrapper program
         commandAndArgs[0] = "/opt/esshmc/bin/mmhmccmd ".trim ();
         System.arraycopy(command, 0, commandAndArgs, 1, command.length);
         command = commandAndArgs;
      }
      Process process = Runtime.getRuntime().exec(command);
      int rc = executeCommand(process);
      traceDebug("Command [" + command[0] + "] ended with " + rc);
      if (rc != 0) {
         traceForce("Command [" + command[0] + "] failed: " + rc);
      }
      return rc;
   }

   protected int executeCommand(Process process) throws IOException, InterruptedException {
      // Stdin is closed at once so the child never blocks waiting for input.
      process.getOutputStream().close();
      final BufferedReader reader4stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));

      // handle standard output in a separate thread
      Thread stdOutputHandlerThread = new Thread(new Runnable() {
         public void run() {
            try {
               String line = null;
               while ((line = reader4stdOutput.readLine()) != null) {
                  traceDebug("  " + line);
               }
            } catch (IOException e) {
               traceDebug("Exception: " + getStackBacktrace(e));
            }
         }
      });
      stdOutputHandlerThread.start();
      process.waitFor();
      // Join before closing the reader so every output line has been traced and the reader is not
      // closed under the draining thread.
      stdOutputHandlerThread.join();
      reader4stdOutput.close();
      return process.exitValue();
   }

   protected String[] getCommandOutput(String command, String rawOutputPrefix) throws IOException, InterruptedException {
      return getCommandOutput(command, rawOutputPrefix, true);
   }

   protected String[] getCommandOutput(String command, String rawOutputPrefix, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " [" + command + "] with sudo: " + needElevatedPrivileges + " pattern: /"
         + (rawOutputPrefix == null ? "<null>" : rawOutputPrefix) + "/");
      Process process = Runtime.getRuntime().exec("" + (needElevatedPrivileges ? "/opt/esshmc/bin/mmhmccmd " : "") + command);
      return getCommandOutput(process, rawOutputPrefix);
   }

   protected String[] getCommandOutput(String[] command, String rawOutputPrefix, boolean needElevatedPrivileges) throws IOException, InterruptedException {
      traceEntry("-> " + getCurrentMethodName() + " String [] with sudo: " + needElevatedPrivileges + " pattern: /"
         + (rawOutputPrefix == null ? "<null>" : rawOutputPrefix) + "/");
      if (needElevatedPrivileges && "/opt/esshmc/bin/mmhmccmd " != null && "/opt/esshmc/bin/mmhmccmd ".trim().length() > 0) {
         String[] commandAndArgs = new String[command.length+1]; // Add one more element for the user wrapper program
         commandAndArgs[0] = "/opt/esshmc/bin/mmhmccmd ".trim ();
         System.arraycopy(command, 0, commandAndArgs, 1, command.length);
         command = commandAndArgs;
      }
      Process process = Runtime.getRuntime().exec(command);
      return getCommandOutput(process, rawOutputPrefix);
   }

}
