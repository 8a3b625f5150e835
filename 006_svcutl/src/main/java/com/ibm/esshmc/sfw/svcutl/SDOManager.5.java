package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Coordinates SDO preparation and progress tracking for each storage facility (SF). All progress
 * is kept as plain text lines in /var/esshmc/log/SDOProgress.
 */
public class SDOManager {
    private boolean isInit = true;
    private Hashtable<String, Boolean> rebootSFISuccess = new Hashtable<String, Boolean>();
    private long sdoTimeoutStart = 0;
    private Hashtable<String, Boolean> encryption = new Hashtable<String, Boolean>();
    /**
     * The limit for waiting on an SFI reboot (IML), in milliseconds: 7200000 ms is 2 hours.
     */
    private long IML_TIMEOUT = 7200000;
    /**
     * Times are written and parsed with this same pattern and Locale.ENGLISH, so a time written by
     * this class can be parsed back by it.
     */
    private static String style = "MMM dd, yyyy h:mm:ss a z ";

    private Boolean cecSDOCompleted = null;

    // List of all SFMTMS in the system
    private ArrayList<String> SF_MTMSs = new ArrayList<String>();
    // Dictionary that maps an SFMTMS to a list of LPARs it contains
    private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();
    // Dictionary that maps an LPAR location code to its server name
    private Hashtable<String, String> serverNameForLparLocationCode = new Hashtable<String, String>();

    private GUIProxy gui;

    private String sessionId;

    /**
     * Reboots the SFI of one SF off the GUI thread. The outcome is recorded in rebootSFISuccess
     * under the SF MTMS. No entry means the reboot has not reported yet.
     */
    private class RebootSFIThread extends Thread {
	String sfMtms;
	public int result;

	SDOQRSFIManager sfiMgr;

	public RebootSFIThread(String SFMTMS) {
	    sfMtms = SFMTMS;
	    sfiMgr = new SDOQRSFIManager(false);
	}

	public void run() {
	    try {
		result = sfiMgr.rebootSFI(sfiMtmsForSfMtms.get(sfMtms));
	    } catch (Exception e) {
		Trace.trace("ECASSDOT", "SDOManager:RebootSFIThread: exception.");
		Trace.trace("ECASSDOT", getStackTraceString(e));
		rebootSFISuccess.put(sfMtms, false);
	    }

	    // Only a return code of 0 counts as success. Any other value records false.
	    if (result == 0) {
		rebootSFISuccess.put(sfMtms, true);
	    } else {
		rebootSFISuccess.put(sfMtms, false);
	    }
	}
    }

    /**
     * Runs the pre-checks and LPAR preparation for one SF. Returns true only when every step
     * passed. Every early return closes the "precheck" busy dialog it opened, so that each start
     * has a matching end.
     */
    public boolean prepareForSF(String sfMtms) {
	Trace.trace("ECASSDOT", "SDOManager.prepareforSF(" + sfMtms
		+ ")=================================>>");
	int rc;
	CommandLineData healthCheckDatas;

	try {
	    gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");

	    if (!findRMCResources()) {
		Trace.trace("ECASSDOT",
		"SDOManager.prepare():can not get correct data.");
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO15", null, true);
		return false;
	    }

	    if (!checkLogicConfig(sfMtms)) {
		Trace.trace("ECASSDOT",
		"SDOManager.prepare(): logic config failed.");
		gui.endBusyDlg("precheck");
		return false;
	    }

	    Trace.trace("ECASSDOT", "SDOManager.prepare()==========================>>");

	    String errMsg;

	    // get the dynamic health check error message.
	    healthCheckDatas = healthCheck(true);
	    if (healthCheckDatas == null) {
		Trace.trace("ECASSDOT",
		"SDOManager.healthCheck(): no output from health check cmd");
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO03^" + "No Details.", null, true);
		return false;
	    } else if ((rc = healthCheckDatas.getReturnCode()) != 0) {
		Trace.trace("ECASSDOT",
		"SDOManager.healthCheck(): error. return code is: " + rc);
		errMsg = healthCheckDatas.getStdout();
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO03^" + errMsg, null, true);
		return false;
	    }
	    // Read once here so that the LPAR loop and the reboot step below agree on whether the SF
	    // uses encryption.
	    boolean is_encryption = isEncryption(sfMtms);
	    ArrayList<String> addedLpars;

	    // The steps run per LPAR in this order, and the first failure stops the whole SF. The LPAR
	    // must not have /etc/norsStart (cat returns 0 when the file exists). Then the CEC
	    // pre-check (-c) runs, then statesaves are removed (-d). The return code of -u is not
	    // checked.
	    for (Iterator<String> i = lparLocationCodeOfSF.get(sfMtms)
		    .iterator(); i.hasNext();) {
		String locationCode = i.next();
		if ((rc = runCommandOnLPAR("cat /etc/norsStart", locationCode)) == 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode + "): /etc/norsStart exists .");
		    gui.endBusyDlg("precheck");
		    String msg = "/etc/norsStart exists on LPAR " + serverNameForLparLocationCode.get(locationCode);
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + msg, null, true);
		    return false;
		} else if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -c",	locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode + "): CEC SDO pre-check failed.");
		    String msg = "";
		    switch (rc) {
		    // Return code 206 from the pre-check names the LPAR whose drive mirror check failed.
		    // Any other non-zero code gets a generic message.
		    case 206:
			msg = "Check the CEC Drive mirror state failed on LPAR" + serverNameForLparLocationCode.get(locationCode);
			break;
		    default:
			msg = "CEC Pre-check failed.";
			break;
		    }
		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + msg, null, true);
		    return false;
		} else if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -d",
			locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode
			    + "): remove files, SDO FAILED with return code: "
			    + rc);
		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "Remove statesaves on CEC failed for LPAR" + serverNameForLparLocationCode.get(locationCode), null, true);
	    	    return false;
		} else {
		    if (is_encryption) {
			runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -u", locationCode);
		    }
		}
	    }

	    // Reboot SFI once for each SF
	    if (is_encryption) {
		long timeoutStart = 0;
		RebootSFIThread rebootSFIThread;
		rebootSFIThread = new RebootSFIThread(sfMtms);
		gui.endBusyDlg("precheck");
		if (gui.showConfirmMsg("ECASDO01", "ECASDO24", null)) {
		    rebootSFIThread.start();
		    // start timer
		    timeoutStart = System.currentTimeMillis();
		    gui.startBusyDlg("ECASDO01", "ECASDO16",
		    "rebootsf");

		    // The loop polls every five minutes, so the wait can end up to five minutes after the
		    // thread finishes. It also stops once IML_TIMEOUT has passed, even if the thread is
		    // still running.
		    while (rebootSFIThread != null && rebootSFIThread.isAlive()
			    && System.currentTimeMillis() - timeoutStart < IML_TIMEOUT) {
			try {
			    Thread.sleep(300000);
			    // wait five minutes
			} catch (Exception e) {
			}
		    }
		    Trace.trace("ECASSDOT", "IML finished or timeout.");

		    gui.endBusyDlg("rebootsf");
		}
		else {
		    return false;
		}

		// handle IML failure
		if (rebootSFISuccess.get(sfMtms) == null) {
		    Trace.trace(
			    "ECASSDOT",
			    "SDOManager.prepare(): no result for reboot return. It might because IML timed out.");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "LPAR IML failed.", null, true);
		    return false;
		}

		if (!rebootSFISuccess.get(sfMtms)) {
		    Trace.trace("ECASSDOT",
		    "SDOManager.prepare(): failed to handle SFI reboot.");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "LPAR IML failed.", null, true);
		    return false;
		}
		// After a successful reboot the health check runs again before any crontab change. The
		// busy dialog is reopened afterwards so the steps below can close it.
		healthCheckDatas = healthCheck(true);
		if (healthCheckDatas == null) {
		    Trace.trace(
			    "ECASSDOT",
			    "SDOManager.healthCheck(): no output from health check cmd");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "No Details.", null, true);
		    return false;
		} else if ((rc = healthCheckDatas.getReturnCode()) != 0) {
		    Trace.trace("ECASSDOT",
			    "SDOManager.healthCheck(): error. return code is: " + rc);
		    errMsg = healthCheckDatas.getStdout();
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + errMsg, null, true);
		    return false;
		}
		gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");
	    }

	    // LPAR remove crontab; on failure add it back on the LPARs already handled
	    addedLpars = new ArrayList<String>();

	    for (Iterator<String> i = lparLocationCodeOfSF.get(sfMtms)
		    .iterator(); i.hasNext();) {
		String locationCode = i.next();
		if ((rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -k",
			locationCode)) != 0) {
		    Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "
			    + locationCode
			    + "): remove crontab, SDO FAILED with return code: " + rc);
		    for (Iterator<String> ii = addedLpars.iterator(); ii
			    .hasNext();) {
			String lparLocationCode = ii.next();
			if (runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a",
				lparLocationCode) != 0) {
			    Trace.trace("ECASSDOT",
			    "SDOManager.prepare(): for LPAR "
				    + lparLocationCode
				    + "): add crontab, SDO FAILED with return code: "
				    + rc);
			}
		    }

		    gui.endBusyDlg("precheck");
		    gui.showErrorMsg("ECASDO01", "ECASDO03^" + "Remove crontab on CEC failed for LPAR" + serverNameForLparLocationCode.get(locationCode), null, true);
		    return false;
		}
		addedLpars.add(locationCode);
	    }
	    return true;
	} catch (Exception e) {
	    Trace.trace("ECASSDOT", "SDOManager.prepare(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	    // show a general error for the exception
	    try {
		gui.endBusyDlg("precheck");
		gui.showErrorMsg("ECASDO01", "ECASDO14", null, true);
		return false;
	    } catch (PanelDisplayException e1) {
		Trace.trace("ECASSDOT", "SDOManager.prepare(): exception!");
		Trace.trace("ECASSDOT", getStackTraceString(e1));
	    }
	}
	return false;
    }

    /**
     * The three marker files are removed first, so that results from an earlier run cannot be read
     * as results of this run.
     */
    private void startHmcSDO() {
	Trace.trace("ECASSDOT", "SDOManager.startHmcSDO()===================>>");
	try {
	    // Remove existing finish files
	    String[] temp = { "hmcSDOFinished", "hmcSDOUnFinished",
		    "hmcSDOBegin" };
	    for (int i = 0; i < temp.length; i++) {
		if (isFileExists("/opt/esshmc/data/" + temp[i])) {
		    runCommand("rm /opt/esshmc/data/" + temp[i], true);
		}
	    }

	    // A secondary HMC runs the HMC SDO script only after the user confirms. It creates the
	    // progress file and writes no progress line.
	    if (isDualHMC() && !isPrimaryHMC()) {
		Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): secondary hmc.");

		if (gui.showConfirmMsg("ECASDO01", "ECASDO07", null)) {
		    runCommand("touch /var/esshmc/log/SDOProgress", true);

		    runCommand("/opt/esshmc/bin/rsHMCSDO.pl", true);
		}
		return;
	    }
	    Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): primary hmc.");

	    // On the first start, the confirmation is skipped. Otherwise the user must confirm before
	    // continuing.
	    boolean toContinue = isInit;

	    if (!toContinue
		    && gui.showConfirmMsg("ECASDO01", "ECASDO10", null)) {
		toContinue = true;
	    }

	    if (toContinue) {
		// The marker is written once, so repeated starts do not duplicate it.
		if (!checkSDOProgress("PRIMARY HMC SDO STARTED")) {
		    updateSDOProgress("PRIMARY HMC SDO STARTED");
		}
		runCommand("/opt/esshmc/bin/rsHMCSDO.pl", true);
	    }

	} catch (Exception e) {
	    Trace.trace("ECASSDOT", "SDOManager.startHmcSDO(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // split an ID of the form TOKEN1|TOKEN2|TOKEN3... into its tokens
    private final String[] getIDTokens(String ID) {
	StringTokenizer st = new StringTokenizer(ID, "|");
	int count = st.countTokens();
	String[] id = new String[count];
	for (int i = 0; i < count; i++) {
	    id[i] = st.nextToken();
	}

	return id;
    }

    // Appends to the progress file:
    // SESSION ID: <session id>
    // BEGIN TIME : <start time>
    private synchronized void startLogSDOProgress() {
	Trace.trace("ECASSDOT", "SDOManager.startLogSDOProgress()=================>>");
	BufferedWriter bw;
	try {
	    // Append mode creates the file when it is absent. The update methods below do nothing
	    // unless this file already exists.
	    bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress",
		    true));
	    bw.write("SESSION ID: " + sessionId);
	    bw.newLine();
	    bw.write("BEGIN TIME : "
		    + new SimpleDateFormat(style, Locale.ENGLISH).format(new Date()));
	    // The in-memory start time is taken from the same moment as the BEGIN TIME line written to
	    // the file.
	    sdoTimeoutStart = new Date().getTime();

	    bw.newLine();
	    bw.newLine();
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.startLogSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    private synchronized void updateSDOProgress(String msg) {
	Trace.trace("ECASSDOT", "SDOManager.updateSDOProgress() " + msg + " ==================>>");
	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }

	    BufferedWriter bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", true));

	    bw.write(msg);

	    bw.newLine();
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // Update the mark
    private synchronized void updateSessionIdInSDOProgress(String sId) {
	Trace.trace("ECASSDOT", "SDOManager.updateSessionIdInSDOProgress() "
		+ sId + " ==================>>");
	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }
	    BufferedReader input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = "";
	    StringBuffer inputBuffer = new StringBuffer();

	    while ((line = input.readLine()) != null) {
		if (line.contains("SESSION ID: ")) {
		    line = "SESSION ID: " + sId;
		}
		inputBuffer.append(line);
		inputBuffer.append('\n');
	    }
	    input.close();

	    BufferedWriter output = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", false));
	    output.write(inputBuffer.toString());

	    Trace.trace("ECASSDOT",
		    "SDOManager.updateSessionIdInSDOProgress(): the content of new mark is: "
			    + inputBuffer.toString());
	    output.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateSessionIdInSDOProgress(): exception.");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return the timestamp in SDOProgress file
    private long getTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.getTimestampInSDOProgress()===================>>");
	BufferedReader input = null;

	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return -1;
	    }

	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    while ((line = input.readLine()) != null) {
		if (line.contains("BEGIN TIME : ")) {
		    String date = line.substring("BEGIN TIME : ".length());
		    Trace.trace("ECASSDOT",
			    "SDOManager.getTimestampInSDOProgress(): timestamp is: " + date);
		    long time = new SimpleDateFormat(style, Locale.ENGLISH)
		    .parse(date).getTime();

		    input.close();
		    return time;
		}
	    }
	} catch (Exception e) {
	    Trace.trace("ECASSDOT",
		    "SDOManager.getTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}

	return -1;
    }

    // return the retry timestamp in SDOProgress file
    private long getRetryTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.getRetryTimestampInSDOProgress()===================>>");
	BufferedReader input = null;

	try {
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    while ((line = input.readLine()) != null) {
		if (line.contains("RETRY")) {
		    // Any line containing "RETRY" is matched, but the first 12 characters are cut off.
		    // This assumes the line starts with the "TIME RETRY: " prefix written by
		    // updateTimestampInSDOProgress. A missing file ends in the catch block and returns -1.
		    String date = line.substring("TIME RETRY: ".length());
		    Trace.trace("ECASSDOT",
			    "SDOManager.getRetryTimestampInSDOProgress(): timestamp is: "
				    + date);
		    long time = new SimpleDateFormat(style, Locale.ENGLISH)
		    .parse(date).getTime();

		    input.close();
		    return time;
		}
	    }
	} catch (Exception e) {
	    Trace.trace("ECASSDOT",
		    "SDOManager.getRetryTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}

	return -1;
    }

    private synchronized void updateTimestampInSDOProgress() {
	Trace.trace("ECASSDOT",
		"SDOManager.updateTimestampInSDOProgress()=============>>");

	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return;
	    }

	    BufferedWriter bw = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", true));

	    bw.write("TIME RETRY: "
		    + new SimpleDateFormat(style, Locale.ENGLISH).format(new Date()));

	    bw.newLine();
	    Trace.trace("ECASSDOT",
		    "SDOManager.updateTimestampInSDOProgress(): append retry time. ");
	    bw.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.updateTimestampInSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return a list of progress lines containing all IDs
    private ArrayList<String> getSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(" + ID + ")====================>>");
	ArrayList<String> progress = new ArrayList<String>();
	try {
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return null;
	    }

	    String[] id = getIDTokens(ID);

	    BufferedReader input = null;
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;
	    boolean containID;

	    while ((line = input.readLine()) != null) {
		containID = true;
		for (int i = 0; i < id.length; i++)
		    containID = line.contains(id[i]) && containID;

		if (containID) {
		    progress.add(line);
		    Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(): one line is: " + line);
		}
	    }
	    input.close();
	    return progress;
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.getSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}

	return null;
    }

    /**
     * Drops each line that contains all tokens of ID, then rewrites the file. Lines that contain
     * only some of the tokens are kept.
     */
    private synchronized void removeSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress()======================>>");
	try {
	    String[] id = getIDTokens(ID);

	    BufferedReader input;
	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));

	    String line = "";
	    boolean containID;
	    StringBuffer inputBuffer = new StringBuffer();

	    while ((line = input.readLine()) != null) {
		containID = true;

		for (int i = 0; i < id.length; i++)
		    containID = containID && line.contains(id[i]);

		if (!containID) {
		    inputBuffer.append(line);
		    inputBuffer.append('\n');
		}
	    }
	    input.close();
	    BufferedWriter output;

	    output = new BufferedWriter(new FileWriter("/var/esshmc/log/SDOProgress", false));

	    output.write(inputBuffer.toString());

	    Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress(): the new mark is: "
		    + inputBuffer.toString());
	    output.close();
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.removeSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	}
    }

    // return whether can continue
    private boolean checkSDOProgress(String ID) {
	Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(" + ID + ")======================>>");
	BufferedReader input = null;

	try {
	    boolean containID;
	    String[] id = getIDTokens(ID);
	    if (!isFileExists("/var/esshmc/log/SDOProgress")) {
		return false;
	    }

	    input = new BufferedReader(new FileReader("/var/esshmc/log/SDOProgress"));
	    String line = null;

	    while ((line = input.readLine()) != null) {
		Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): the line need to check is : "
			+ line);
		containID = true;
		for (int i = 0; i < id.length; i++) {
		    Trace.trace("ECASSDOT",
		    "SDOManager.checkSDOProgress(): the key waiting for check is: "
			    + id[i]);
		    containID = line.contains(id[i]) && containID;
		}

		if (containID) { // Print which line contains keyword.
		    Trace.trace("ECASSDOT",
		    "SDOManager.checkSDOProgress(): the line containing keyword is: "
			    + line);
		    return true;
		}
	    }
	    Trace.trace("ECASSDOT",
	    "SDOManager.checkSDOProgress(): no line found for the keyword.");
	} catch (IOException e) {
	    Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): exception");
	    Trace.trace("ECASSDOT", getStackTraceString(e));
	} finally {
	    try {
		if (input != null) {
		    input.close();
		}
	    } catch (IOException e) {
		Trace.trace("ECASSDOT", "SDOManager.checkSDOProgress(): exception");
		Trace.trace("ECASSDOT", getStackTraceString(e));
	    }
	}

	return false;
    }

    /**
     * Collects the error messages from the LPARs of every SF. An empty list means every LPAR
     * reported success.
     */
    private ArrayList<String> startCECSDO() {
	ArrayList<String> errors;
	Trace.trace("ECASSDOT", "SDOManager.startCECSDO()=============>>");
	ArrayList<String> result = new ArrayList<String>();

	for (Iterator<String> i = SF_MTMSs.iterator(); i.hasNext();) {
	    String SF_MTMS = i.next();
	    errors = startCECSDO(SF_MTMS);
	    result.addAll(errors);
	}

	Trace.trace("ECASSDOT", "SDOManager.startCECSDO(): the continue status is: "
		+ cecSDOCompleted);

	return result;
    }

    private ArrayList<String> startCECSDO(String sfMtms) {
	Trace.trace("ECASSDOT", "SDOManager.startCECSDO(" + sfMtms + ")======================>>");
	ArrayList<String> errors = new ArrayList<String>();
	// A null message from the per-LPAR call means success, so only non-null messages are
	// collected.
	for (Iterator<String> ii = lparLocationCodeOfSF.get(sfMtms).iterator(); ii.hasNext();) {
	    String locationCode = ii.next();
	    String errMsg = startCECSDO(sfMtms, locationCode);
	    if (errMsg != null) {
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(" + sfMtms
			+ "): got error message :" + errMsg);
		errors.add(errMsg);
	    }
	}

	Trace.trace("ECASSDOT", "SDOManager.startCECSDO()==========================<<");
	return errors;
    }
}
