package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtInt32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;


public class StorageFacilityInstaller
{
	// Fields
	private static String TraceFileName = "/var/esshmc/log/isf.log";
	public static String[][] MessagesTable;
	public static final String RUNTIME_SETTING;
	private Map _messagesMap;
	protected static ResourceBundle MessagesResourceBundle;
	private String _messageDefaultTitleID;
	
	
	//
	// Utility to show progress of GUI command on GUI (for those that support progress dialog)
	//
	// Progress Dialog must be initiated via startProgressDialog();
	//   and ended when wrapping up the command via endProgressDialog()
	// It can be updated via calling updateProgressDialog()
	//
	// ** If a method calls other methods that in turn use the Progress Dialog,
	//        it can call allowUpdateProgressDialogToShowDialogIfShownBefore()
	//        with "false" to keep them from re-showing the dialog.
	// ** To let the progress dialog be re-shown by updateProgressDialog(),
	//        call allowUpdateProgressDialogToShowDialogIfShownBefore() with "true".
	// ** Marked Progress Entries: With a call to updateProgressDialog() that passes
	//        the same mark as the previous call, the last progress entry is replaced.
	//    This allows a new message to update the entry with the same mark
	//        to give the feel of that entry being updated.
	//
	private GUIProxy _guiProxy;
	private String _progressDialogDefaultTitleID;
	private long _progressStartTime;
	private long _progressTotalCompletionTime;
	private boolean _progressDialogShownBefore;
	private boolean _progressDialogShownNow;
	private boolean _progressDialogToShowIfShownBefore;
	private LinkedList _progressEntries;
	private String _progressLastEntryMarker;  // null if no mark for the last entry
	private long _progressLastUpdateTime;
	
	// Set the default title used by this and subsequent calls to startProgressDialog()
	protected void setProgressDialogTitle(String waitMessageID, Object[] messageValues)
	{
		_progressDialogDefaultTitleID = getCompositeMessageID(waitMessageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + "  " + _progressDialogDefaultTitleID);
	}


	// Initiate a new progress dialog box
	protected boolean startProgressDialog(
				String title, String messageID, Object[] messageValues, long completionTime,
				boolean keepExistingMessages
			)
	{
		// A null title falls back first to the progress default and then to the message default. A
		// non-null title becomes the new default for later re-shows.
		if (title == null) {
			title = _progressDialogDefaultTitleID;
			if (title == null) {
				title = _messageDefaultTitleID;
			}
		} else {
			_progressDialogDefaultTitleID = title;
		}
		String messageBody = getCompositeMessageID(messageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") " + messageBody);
		
		// Keeping existing messages is used when re-showing, so the earlier history reappears in
		// the new dialog.
		if (!keepExistingMessages) {
			traceDebug("Clearing Progress Report Entries: " + _progressEntries.size());
			_progressEntries.clear();
		}
		_progressEntries.add(messageBody);
		String[] reports = (String[]) _progressEntries.toArray(new String[0]);
		try {
			_guiProxy.startProgressDlg(title, reports, "mmprgd", completionTime);
			// Times are kept in whole seconds. Every progress calculation here relies on this same
			// unit.
			_progressStartTime = System.currentTimeMillis()/1000;
			_progressTotalCompletionTime = completionTime;
			_progressDialogShownBefore = true;
			_progressDialogShownNow = true;
			_progressDialogToShowIfShownBefore = true;
			_progressLastUpdateTime = _progressStartTime;
			
			return true;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
	} // startProgressDialog()

	// Allow adjustment to remaining completion time specified on startProgressDialog()
	//   or a previous call to this method.
	// The value specified should be the remaining completion time in seconds, not the
	//    total completion time; i.e., as if the progress dialog box is started now.
	// The total completion time is calculated relative to the original start time.
	protected void setRemainingCompletionTime(long remainingCompletionTime)
	{
		long secondsNow = System.currentTimeMillis()/1000;
		long secondsPassed = secondsNow - _progressStartTime;
		traceEntry("-> " + getCurrentMethodName() + " (" + remainingCompletionTime +
							") after " + secondsPassed + " seconds passed)");
		long originalTime = _progressTotalCompletionTime;
		// The total is rebased on the original start time. Example: started 40 seconds ago with
		// 100 seconds remaining gives a new total of 140, and the trace logs "+40" if the old
		// total was 100.
		_progressTotalCompletionTime = secondsPassed + remainingCompletionTime;
		long diff = _progressTotalCompletionTime-originalTime;
		traceDebug("Estimated total completion time is computed as " +
						_progressTotalCompletionTime + " seconds: " +
						"changed from " + originalTime + " adjusted by " +
						(diff >= 0 ? "+" : "-") + Math.abs(diff) + " second(s)");
	} // setRemainingCompletionTime()
	
	// Specify whether updateProgressDialog() may re-show a progress dialog
	//   that was shown before but is not shown now.
	protected void allowUpdateProgressDialogToShowDialogIfShownBefore(boolean allowDisplayWhenReshow)
	{
		traceEntry("-> " + getCurrentMethodName() + " allow: " + allowDisplayWhenReshow);
		_progressDialogToShowIfShownBefore = allowDisplayWhenReshow;
	} // allowUpdateProgressDialogToShowDialogIfShownBefore()
	
	// Add/append a message to the progress report section.
	//  & re-show progress dialog if allowed and was shown before
	//  & only update GUI with it if it is currently shown
	// If cleanupPrevious is true, the last progress report entry is removed first.
	// A message equal to the last entry is ignored.
	protected boolean updateProgressDialog(
				String messageID, Object[] messageValues, boolean cleanupPrevious
			)
	{
		String messageBody = getCompositeMessageID(messageID, messageValues);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") " + messageBody +
								" [Shown Now: " + _progressDialogShownNow +
								"   Before: " + _progressDialogShownBefore +
								"   Re-show: " + _progressDialogToShowIfShownBefore + "]");
		// Does nothing if no dialog was ever started, and reports success so callers need not
		// check whether progress display is in use.
		if (!_progressDialogShownBefore) {
			return true;
		}  // (no Progress Dialog was started)
		if (!_progressDialogShownNow && _progressDialogToShowIfShownBefore) {
			long secondsPassed = System.currentTimeMillis()/1000 - _progressStartTime;
			long secondsRemaining = _progressTotalCompletionTime - secondsPassed;
			traceDebug("Re-show Progress Dialog after " + secondsPassed);
			// Re-showing starts a fresh dialog with only the remaining time, keeping the existing
			// entries. Example: a total of 120 seconds with 50 already passed re-shows with 70
			// seconds. startProgressDialog then resets the start time to now.
			return startProgressDialog(null, messageID, messageValues, secondsRemaining, true);
		}
		if (cleanupPrevious && !_progressEntries.isEmpty()) {
			traceDebug("Progress Entry: Removing the last entry [" +
								 _progressEntries.getLast() + "]  marked as " +
								 _progressLastEntryMarker);
			_progressEntries.removeLast();
		}
		// The duplicate check runs after the optional removal. If the replaced entry sat on top of
		// an identical message, that message stays and the new one is dropped.
		if (!_progressEntries.isEmpty() && messageBody.equals(_progressEntries.getLast())) {
			traceDebug("Progress Entry: Ignoring Duplicate " +
								 "[" + (_progressEntries.size()-1) + "] " + messageBody);
			return true;
		} else {
			_progressEntries.add(messageBody);
			traceDebug("Progress Entry: Adding " +
							"[" + (_progressEntries.size()-1) + "] " + messageBody);
		} // duplicate
		
		// Not shown now: keep the entry without updating the screen
		if (!_progressDialogShownNow) {
			traceDebug("Progress Dialog is NOT currently shown [Re-Show: " +
				  			_progressDialogToShowIfShownBefore + "]");
			return true;
		}
		
		String[] reports = (String[]) _progressEntries.toArray(new String[0]);
		long currentTime = System.currentTimeMillis()/1000;
		// Throttles screen updates so each progress message stays visible at least 3 seconds.
		// Example: last update at second 10 and now at second 11 gives a sleep of 2 seconds before
		// the dialog is redrawn.
		long sleepTime = _progressLastUpdateTime + 3 - currentTime;
		traceDebug("  Now (relative to start): " + (currentTime-_progressStartTime) +
						"   Last update at: " + (_progressLastUpdateTime-_progressStartTime));
		if (sleepTime > 0) {
			// until the previous Progress Message is shown for minimum duration
			traceDebug("Waiting " + sleepTime + " second(s)" +
									" before updating Progress Dialog");
			sleep((int) sleepTime);
		}
		try {
			_guiProxy.updateProgressDlg(reports, "mmprgd", _progressTotalCompletionTime);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
		// Records the time taken before the sleep, so the next 3-second window is measured from
		// that earlier moment and not from when the redraw happened.
		_progressLastUpdateTime = currentTime;
		return true;
	} // updateProgressDialog()
	
	// Same as above; the last entry is replaced when it carries the same marker.
	protected boolean updateProgressDialog(
				String messageID, Object[] messageValues, String progressLastEntryMarker
			)
	{
		// Replacement happens only when a non-null marker equals the marker of the previous call.
		// A null marker never replaces and clears the stored marker, so the next marked call
		// always appends.
		boolean cleanupPrevious = (progressLastEntryMarker != null) &&
		 												 progressLastEntryMarker.equals(_progressLastEntryMarker);
		_progressLastEntryMarker = progressLastEntryMarker;
		return updateProgressDialog(messageID, messageValues, cleanupPrevious);
	}  // updateProgressDialog()
	
	// Hold display for at least the minimum duration since the last message was shown
	//   before ending the dialog box.
	protected boolean endProgressDialog(int minimumHoldDuration)
	{
		traceEntry("-> " + getCurrentMethodName() +	" " + minimumHoldDuration + " second(s)");
		if (!_progressDialogShownNow) {
			return true;
		} // not shown
		
		long currentTime = System.currentTimeMillis()/1000;
		long lastDisplayDuration = currentTime - _progressLastUpdateTime;
		// Waits out the rest of the minimum hold. Example: a hold of 5 with the last update 2
		// seconds ago sleeps 3 seconds. currentTime is not refreshed afterwards, so the closing
		// message reports the seconds passed as of before this sleep.
		if (lastDisplayDuration < minimumHoldDuration) {
			// until the last Progress Message is shown for minimum duration
			sleep((int) (minimumHoldDuration-lastDisplayDuration));
		}
		
		try {
			long secondsPassed = currentTime - _progressStartTime;
			// The closing message goes through updateProgressDialog, which may itself sleep up to
			// 3 seconds for throttling. The closing entry is then popped off again, so later
			// dialogs that keep existing messages do not inherit it.
			updateProgressDialog("Progress Dialog Closing",
														new String[] {
																Integer.toString(3),
																Long.toString(secondsPassed)
														},
														false);
			sleep(3);
			_guiProxy.endProgressDlg("mmprgd");
			traceForce("Progress Record(s): " + _progressEntries.size());
			showContent(_progressEntries, 3);
			// Remove the closing record from the progress entries
			if (!_progressEntries.isEmpty()) {
				_progressEntries.removeLast();
			}
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
		return true;
	} // endProgressDialog()
	
	
	//
	// Ask user to open VT for OS partition with specified id and report the outcome
	//
	boolean askUserToOpenVirtualTerminalForPartitionAndWait(String partitionID)
	{
		traceEntry("-> " + getCurrentMethodName() + " for " + partitionID);
		String vtMessage = getCompositeMessageID("VT Message", new String[]{partitionID});
		Map params = new HashMap();
		params.put("action2_title", getPanelTitle("ESFWSFI.title.VT"));
		params.put("action2_msg", vtMessage);
		params.put("action2_option", new String[]{});  // no pre-selections
		// Offer only "success"/button1 or "failure"/button2
		String button1 = getCompositeMessageID("Success", null);
		String button2 = getCompositeMessageID("Failure", null);
		params.put("action2_button", new String[]{button1, button2});
		try {
			Map result = _guiProxy.displayPanel("action2", params, null);
			traceDebug("Response: " + result);
			// Any answer other than "button1", including the second button, counts as failure.
			return ((String)result.get("action2_button")).equalsIgnoreCase("button1");
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return false;
		}
	} // askUserToOpenVirtualTerminalForPartitionAndWait()
	
	
	//
	// Get from the messages map the title for the specified panel
	//
	protected String getPanelTitle(String messageID)
	{
		// Expects the entry to exist and to hold at least two elements. A missing key fails with a
		// NullPointerException rather than falling back.
		String[] entry = (String[]) _messagesMap.get(messageID);
		String panelTitle = entry[1];
		return panelTitle;
	}/* getPanelTitle() */
	
	/**
	 * Builds "text^v0|v1|..." from the entry's second element. With no values the result is the
	 * plain text. Example: values {"A","B"} give "text^A|B". An unknown ID yields a readable
	 * "Message Not found" string instead of null.
	 */
	protected String getCompositeMessageID(String MessageID, Object[] MessageValues)
	{
		String[] entry = getResourceBundleKeyEntry(MessageID);
		if (entry == null) {
			return "Message Not found for [" + MessageID + "] by " + getCurrentMethodName();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(entry[1]);
			if (MessageValues != null && MessageValues.length != 0) {
				sb.append("^");
				sb.append(MessageValues[0]);
				for (int i = 1; i < MessageValues.length; i++) {
					sb.append("|");
					sb.append(MessageValues[i]);
				}
			}
			return sb.toString();
		}
	}/* getCompositeMessageID() */
	
	protected String[] getResourceBundleKeyEntry(String key)
	{
		String[] entry = (String[]) _messagesMap.get(key);
		// Only three-element entries count as valid. Any other length is treated as not found.
		if (entry == null || entry.length != 3)
			return null;
		else
			return entry;
	}/* getResourceBundleKeyEntry() */

	protected static String getMessageFromResourceBundle(
																			String key, String defaultMessage
																		)
	{
		try {
			// Loads the bundle lazily once and caches it in a static field. Any lookup failure is
			// traced and the default is returned.
			if (MessagesResourceBundle == null) {
				MessagesResourceBundle =
					ResourceBundle.getBundle("com.ibm.esshmc.common.MMTextResource");
			}
			if (MessagesResourceBundle == null) {
				return defaultMessage;
			} else {
				return MessagesResourceBundle.getString(key);
			}
		} catch (MissingResourceException e) {
			Trace.trace("ESFWSFID", e.getMessage());
		} catch (Exception e) {
			Trace.trace("ESFWSFID", e.getMessage());
		}
		return defaultMessage;
	}/* getMessageFromResourceBundle() */

	// Get bean's value
	protected String getFromMap(Map entry, String key, String defaultValue)
	{
		String value = defaultValue;
		try {
			value = (String) entry.get(key);
		} catch (Exception e) {
		}
		if (value == null)
			return defaultValue;
		else
			return value;
	}/* getFromMap() */

	// Get bean's value
	protected int getFromRmcMap(Map entry, String key, int defaultValue) {
		int value = defaultValue;
		try {
			// A missing key, a null value or a value of another type all leave the default in
			// place, because the exception is swallowed.
			value = ((CtInt32) entry.get(key)).getData();
		} catch (Exception e) {
		}
		return value;
	}/* getFromRmcMap() */
	
	
	//
	// Function to handle tracing based on esshmc Trace utility
	// Assume to call methods that require no exception handling or outcome verification
	//
	private PrintWriter _traceOutput;
	private DateFormat _traceTimeStampFormat;
	
	protected void traceEntry(String message) {
		if (1 <= Trace.LEVEL) {
			callTrace("ESFWSFIT", message);
		}
	}  /* traceEntry() */

	protected void traceForce(String message) {
		callTrace("ESFWSFIF", message);
	}  /* traceForce() */
	
	protected void traceForce(String message, boolean includeLine) {
		callTrace("ESFWSFIF", message, includeLine ? 3 : 0, 3);
	}  /* traceForce() */
	
	protected void traceDebug(String message) {
		callTrace("ESFWSFID", message);
	}  /* traceDebug() */
	
	protected void traceDebug(String message, boolean includeLine) {
		callTrace("ESFWSFID", message, includeLine ? 3 : 0, 3);
	} /* traceDebug() */

	protected void traceException(Exception e, boolean dumpStack, String prefix) {
		if (prefix == null) {
			prefix = "";  // null to get nothing
		}
		callTrace("ESFWSFID", prefix + "Exception: " +
								(dumpStack ? getStackBacktrace(e) : e.getMessage()));
	}  /* traceException() */
	
	protected void callTrace(String tag, String message) {
		// Note the argument order: here atLine and lines are both 3, while getCurrentSourceLine
		// takes the frame count first.
		callTrace(tag, message, 3, 3);
	}  /* callTrace() */
	
	protected void callTrace(String tag, String message, int atLine, int lines) {
		if (atLine > 0) {
			message += " (" + getCurrentSourceLine(lines, atLine) + ")";
		}
		Trace.trace(tag, message);
		// When this flag is set, output goes only to the shared Trace utility and the private
		// trace file is skipped.
		if (UseEssHmcTraceUtility) { return; }
		if (TraceFileName != null && TraceFileName.length() > 0) {
			if (_traceOutput == null) {
				try {
					File traceFile = new File(TraceFileName);
					
					// keep the previous trace file once it grows too large
					if (traceFile.exists() &&
							traceFile.length() >= 1000000L) {
						String oldTraceFileName =
								new StringBuffer().append(TraceFileName).append(".last").toString();
						if (!traceFile.renameTo(new File(oldTraceFileName))) {
							Trace.trace("ESFWSFIF", "Failed to rename " + TraceFileName + " to " +
																oldTraceFileName);
							traceFile.delete();
						}
					}
					FileWriter fileWriter =
							new FileWriter(traceFile, true);
					_traceOutput = new PrintWriter(fileWriter);
					_traceOutput.println("Appended at " + new Date() + "\n");
					// Makes the file writable by any user so that other processes running as
					// different users can append to it later.
					executeCommand("/bin/chmod 666 " + TraceFileName, false);
					System.out.println("Trace is written to " + TraceFileName);
					Trace.trace("ESFWSFID", "Trace is written to " + TraceFileName);
				} catch (Exception e) {
					System.out.println("Exception: " + getStackBacktrace(e));
					Trace.trace("ESFWSFID", "Exception: " + getStackBacktrace(e));
				}
			}
			// If opening the file failed, _traceOutput stays null and the open is retried on the
			// next trace call.
			if (_traceOutput != null) {
				_traceOutput.println(_traceTimeStampFormat.format(new Date()) + " " + message);
				_traceOutput.flush();
				// leave _traceOutput open for subsequent traces
			}
		} // trace file name set
	} /* callTrace() */

	protected String getStackBacktrace(Exception e) {
		CharArrayWriter caw = new CharArrayWriter();
		e.printStackTrace(new PrintWriter(caw));
		return caw.toString();
	}
	
	/**
	 * Skips this method's own frame, then reports up to `steps` caller frames starting at
	 * `atLine`. Frames beyond the stack end are silently omitted.
	 */
	protected String getCurrentSourceLine(int atLine, int steps) {
		StackTraceElement[] elements = (new Exception()).getStackTrace();
		atLine++;
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<steps; i++) {
			if (atLine < elements.length) {
				StackTraceElement e = elements[atLine];
				if (i == 0) {
					sb.append("at line ");
				} else {
					sb.append("; called at ");
				}
				sb.append(e.getLineNumber()).append(" in ").append(e.getMethodName());
			}
			atLine++;
		}
		return sb.toString();
	}
	
	protected String getCurrentMethodName() {
		// Frame 1 is the caller of this method. The result therefore names whoever invoked
		// getCurrentMethodName.
		return (new Exception()).getStackTrace()[1].getMethodName();
	}

	//
	// MISC Functions based on UI support
	//
	private void showStorageFacilityPartitions(RMCResourceServiceDataBean sfbean)
	{
		traceEntry("-> " + getCurrentMethodName());
		String sfid = StorageFacilityManager.getStorageFacilityMTMS(sfbean);
		Collection partitions = findAllResources(
				"IBM.EssStorageFacilityPartition", "storageFacilityMTMS==\"" + sfid + "\"");
		int partitionNo = 0;
		Iterator listIterator = partitions.iterator();
		while (listIterator.hasNext()) {
			RMCResourceServiceDataBean pbean = (RMCResourceServiceDataBean) listIterator.next();
			partitionNo++;
			int osInstalled = getOsInstalledState(pbean);
			traceDebug(" [" + partitionNo + "] " +
									StorageFacilityManager.getLparName(pbean) + "  " +
									osInstalled + "  " +
									getPartitionState(pbean), false);
		}
	} // showStorageFacilityPartitions()
	
	protected void showContent(List thelist, int indent) {
		String fullIndent = "                                        "; // blanks of length 40
		// Uses the 40-blank prefix for small indents and builds longer ones with repeatString.
		if (indent <= fullIndent.length()) {
			fullIndent = fullIndent.substring(0, indent);
		} else {
			fullIndent = repeatString(" ", indent);
		}
		int i = 0;
		Iterator listIterator = thelist.iterator();
		while (listIterator.hasNext()) {
			traceDebug(fullIndent + "[" + i + "] " + listIterator.next(), false);
			i++;
		}
	}
	
	// Repeat the pattern count times by binary doubling
	protected String repeatString(String pattern, int count)
	{
		StringBuffer res = new StringBuffer();
		StringBuffer rep= new StringBuffer(pattern);
		// Handles one bit of count per round while rep doubles. Example: count 5 (binary 101)
		// appends rep of length 1, then rep of length 4, giving 5 copies. A negative count never
		// reaches 0 and loops forever.
		while (count != 0) {
			if ((count & 1) != 0) {
				res.append(rep);
			}
			rep.append(rep);
			count >>= 1;
		}
		return res.toString();
	}
	
	//
	// For viewing/generating the messages file (with complete details)
	//
	public static void main(String[] args)
	{
		boolean createMessages = false;
		String messagesFileName = "/tmp/isf-messages.properties";
		// With no arguments the default action is to write the messages file to /tmp.
		if (args.length == 0) { createMessages = true; }
		for (int i=0; i<args.length; i++) {
			String optionSpecified = args[i].toString();
			if (optionSpecified.startsWith("--mess")) {
				TraceFileName = ""; // disable trace into file
				createMessages = true;
				// optionally followed with output messages file name
				i++;
				if (i < args.length) { messagesFileName = args[i]; }
			} else if (optionSpecified.startsWith("--ver")) {
				TraceFileName = ""; // disable trace into file
				System.out.println(
						"Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]");
				System.out.println(RUNTIME_SETTING);
				String messagesVersion = getMessageFromResourceBundle(
																"ESFWSFI.version.lastUpdateOn", "<none>");
				String javaVersion = getMessageFromResourceBundle(
																"ESFWSFI.version.javaSource", "<none>");
				String messagesCount = getMessageFromResourceBundle(
																"ESFWSFI.version.messagesCount", "<none>");
				System.out.println("Messages Resource Bundle Version: " + messagesVersion);
				System.out.println("    Base Java Source Version: " + javaVersion);
				System.out.println("    Number of messages: " + messagesCount);
			} else if (optionSpecified.startsWith("--")) {
				System.out.println("Unknown option [" + optionSpecified + "]");
				System.exit(1);
			}
		}
		if (createMessages) {
			createMessagesFile(messagesFileName);
		}
	}  // main()
	
	protected static void createMessagesFile(String messagesFileName)
	{
		System.out.println(
				"Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]");
		Properties properties = new Properties();
		String[][] messages = MessagesTable;
		for (int i = 0; i < messages.length; i++) {
			String[] item = messages[i];
			if (item.length != 3) {
				System.out.println("Malformed MessagesTable entry at " + i);
				continue;
			}
			String messageValue = item[2];
			// special
			if (item[1].equals("ESFWSFI.version.messagesCount")) {
				messageValue = Integer.toString(messages.length);
			} else if (!item[1].matches("\\w+\\..*")) {
				
				// combine the message key and body into one entry
				messageValue = composeMessageBodyInResourceBundle(item[1], item[2]);
			}
			
			//
			// check duplicates
			//
			String existingEntry = properties.getProperty(item[1]);
			if (existingEntry != null) {
				System.out.println("*** Duplicate key [" + item[1] + "] for [" + item[0] + "]\n" +
								 					 "    Existing message is [" + existingEntry + "]");
			}
			properties.setProperty(item[1], messageValue);
		}

		try {
			// Properties collapse repeated keys, so a smaller size means a later entry overwrote
			// an earlier one. Malformed rows skipped above also lower the count.
			if (properties.size() != messages.length) {
				System.out.println("*** Duplicate keys may exist: actual entry count " +
							properties.size() + " is less than " + messages.length);
			}
			System.out.println(
					"Messages (count: " +properties.size() + ") are written to " + messagesFileName);
			OutputStream out = new FileOutputStream(messagesFileName);
			properties.store(out, "Storage Faclility Installer");
			out.close();
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	} // createMessagesFile()
	

	public static String composeMessageBodyInResourceBundle(
																	String messageVariant, String messageBody
																)
	{
		// Needs a key of at least two characters, or substring throws.
		return messageVariant.substring(2) + "  " + messageBody;
	} // composeMessageBodyInResourceBundle()
	
	
	//
	// Accessors
	//
	protected StorageFacilityManager getStorageFacilityManager()
	{
		return _sfm;
	}
	
	protected void setGUIProxy(GUIProxy guiProxy)
	{
		_guiProxy = guiProxy;
	}
	
	// ------------------------------------------------------------------------------
	//
	// Action interfaces, performed after the required input is made
	//
	protected interface Action
	{
		// Returns whether the action has succeeded or not
		boolean perform() throws Exception;
	}
	
	protected interface ActionOnStorageFacilityPartition
	{
		// Returns whether the action has succeeded or not
		boolean performOn(RMCResourceServiceDataBean sfPartitionResource) throws Exception;
	}
	
	protected interface ActionOnStorageFacilityImage
	{
		// Returns whether the action has succeeded or not
		boolean performOn(
				RMCResourceServiceDataBean fromSFImageResource,
				RMCResourceServiceDataBean toSFImageResource) throws Exception;
	}
	

	private StorageFacilityManager _sfm;
}
