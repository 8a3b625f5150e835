/*
 * Implements the GUIProxy dialog calls by forwarding each one over a single CdaProtocol
 * connection. Every dialog method has the same shape: trace the entry, make one do-call on
 * theCommunicationPath, trace the exit, and rethrow any exception as a PanelDisplayException that
 * carries only the message text. The isOpen flag and this object's monitor link close and
 * waitForClose. A thread parked in waitForClose is released when close clears the flag and calls
 * notifyAll.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.net.Socket;
import java.util.Map;

public class CdaNetworkGuiProxy implements GUIProxy {

	final public static String CN = "CdaNetworkGuiProxy";

	private static final String TRACE_MASKT = "ECDANGPT";
	private static final String TRACE_MASKF = "ECDANGPF";
	private static final String TRACE_MASKD = "ECDANGPD";

	protected Socket theCommunicationSocket;

	/**
	 * All dialog traffic goes through this one protocol object. Both constructors set it, and
	 * nothing in this class replaces it.
	 */
	protected CdaProtocol theCommunicationPath;

	/**
	 * Starts true in both constructors, and only close() clears it. close() and waitForClose read
	 * and write it under this object's lock.
	 */
	protected boolean isOpen;

	public CdaNetworkGuiProxy(Socket socket) {
		// Wraps the socket in a new CdaProtocol and passes 0L as its second argument.
		theCommunicationPath = new CdaProtocol(socket, 0L);
		isOpen = true;
	}

	/**
	 * Reuses a protocol object made elsewhere, but close() here still calls doExitPassiveMode on
	 * it, which affects every other holder of that object.
	 */
	public CdaNetworkGuiProxy(CdaProtocol cdaProtocol) {
		theCommunicationPath = cdaProtocol;
		isOpen = true;
	}

	public boolean showConfirmMsg(String titleKey, String messageKey,
			String component) throws PanelDisplayException {
		final String METHOD = "showConfirmMsg";
		// This is the only dialog method whose trace records its arguments and its result.
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, titleKey + ","
				+ messageKey + "," + component);
		boolean returnValue;
		try {
			returnValue = theCommunicationPath.doShowConfirmMsg(titleKey,
					messageKey, component);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			// Only the message text is kept. The original exception and its stack trace appear
			// only in the trace log, and a null message gives a PanelDisplayException with a null
			// message.
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD,
				String.valueOf(returnValue));
		return returnValue;
	}

	public void showErrorMsg(String title, String msg, String mnemonic,
			boolean maskable) throws PanelDisplayException {
		final String METHOD = "showErrorMsg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doShowErrorMsg(title, msg, mnemonic, maskable);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	public void showGeneralMsg(String title, String msg, String component)
			throws PanelDisplayException {
		final String METHOD = "showGeneralMsg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doShowGeneralMsg(title, msg, component);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * This overload has no panel name: it passes null for panelName and puts component in the slot
	 * that the other overload fills with message.
	 */
	public String[] showInputDlg(String titleKey, String[] inputLabels,
			String component) throws PanelDisplayException {
		final String METHOD = "showInputDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		String[] value;
		try {
			value = theCommunicationPath.doShowInputDlg(null, titleKey,
					inputLabels, component);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
		return (value);
	}

	/**
	 * Passes the caller's panel name and message straight through to the protocol.
	 */
	public String[] showInputDlg(String panelName, String titleKey,
			String[] inputLabels, String message) throws PanelDisplayException {
		final String METHOD = "showInputDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		String[] value;
		try {
			value = theCommunicationPath.doShowInputDlg(panelName, titleKey,
					inputLabels, message);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
		return (value);
	}

	/**
	 * As with showInputDlg, this overload passes null for panelName and puts component in the
	 * message slot. multiSelect is forwarded unchanged.
	 */
	public String[] showSelectionDlg(String titleKey, String[] optionKeys,
			String component, boolean multiSelect)
			throws PanelDisplayException {
		final String METHOD = "showSelectionDlg";

		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		String[] value;
		try {
			value = theCommunicationPath.doShowSelectionDlg(null, titleKey,
					optionKeys, component, multiSelect);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
		return (value);
	}

	public String[] showSelectionDlg(String panelName, String titleKey,
			String[] optionKeys, String message, boolean multiSelect)
			throws PanelDisplayException {
		final String METHOD = "showSelectionDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		String[] value;
		try {
			value = theCommunicationPath.doShowSelectionDlg(panelName,
					titleKey, optionKeys, message, multiSelect);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
		return (value);
	}

	/**
	 * Each start and end call is forwarded on its own. This proxy keeps no record of which busy or
	 * progress dialogs are open, so the caller must pair the start and end calls.
	 */
	public void startBusyDlg(String panelName, String title, String message)
			throws PanelDisplayException {
		final String METHOD = "startBusyDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doStartBusyDlg(panelName, title, message);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	public void endBusyDlg(String panelName) throws PanelDisplayException {
		final String METHOD = "endBusyDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doEndBusyDlg(panelName);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * targetPercent is forwarded without any range check, so the protocol receives whatever long
	 * the caller supplies.
	 */
	public void startProgressDlg(String title, String[] labels,
			String description, long targetPercent)
			throws PanelDisplayException {
		final String METHOD = "startProgressDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doStartProgressDlg(title, labels, description,
					targetPercent);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * Takes no panel name, so the protocol side must decide which progress dialog to update.
	 */
	public void updateProgressDlg(String[] labels, String description,
			long targetPercent) throws PanelDisplayException {
		final String METHOD = "updateProgressDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doUpdateProgressDlg(labels, description,
					targetPercent);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * Unlike startProgressDlg, ending takes a panel name.
	 */
	public void endProgressDlg(String panelName) throws PanelDisplayException {
		final String METHOD = "endProgressDlg";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doEndProgressDlg(panelName);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * This four-argument form forwards to the asynchronous protocol call and returns nothing. The
	 * three-argument form below waits for the synchronous call and returns the resulting field
	 * map.
	 */
	public void displayPanel(String name, Map fields,
			Map fieldsAndInitialValues, String titleKey)
			throws PanelDisplayException {
		final String METHOD = "displayPanel";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			theCommunicationPath.doDisplayAsyncPanel(name, fields,
					fieldsAndInitialValues, titleKey);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * Returns whatever map doDisplaySyncPanel produces, without checking or copying it.
	 */
	public Map displayPanel(String name, Map fields, String titleKey)
			throws PanelDisplayException {
		final String METHOD = "displayPanel";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		Map theFields;
		try {
			theFields = theCommunicationPath.doDisplaySyncPanel(name, fields,
					titleKey);
		} catch (Exception ex) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD, ex.getMessage(), ex);
			throw (new PanelDisplayException(ex.getMessage()));
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
		return theFields;
	}

	/**
	 * isOpen is cleared before the protocol call, so a waiter that wakes for any reason sees the
	 * proxy as closed. notifyAll runs whether or not doExitPassiveMode returns normally. If it
	 * throws, the error is traced and the method still returns without throwing.
	 */
	public synchronized void close() {
		final String METHOD = "close";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			isOpen = false;
			theCommunicationPath.doExitPassiveMode();
		} catch (Exception e) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD,
					"Error closing connection :", e);
		} finally {
			// The nested synchronized block re-enters the lock that this synchronized method
			// already holds. notifyAll needs that monitor, or it would throw
			// IllegalMonitorStateException.
			synchronized (this) {
				notifyAll();
			}
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * Reads the flag without taking the lock that close() and waitForClose use.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Blocks until close() is called, giving up after 50 failed waits.
	 */
	public synchronized void waitForClose() {
		// cnt counts only waits that threw, such as an InterruptedException. A normal wakeup,
		// spurious or from notifyAll, does not count, and the loop rechecks isOpen and waits
		// again.
		int max = 50, cnt = 0;
		final String METHOD = "waitForClose";
		CdaProtocolTrace.begin(TRACE_MASKT, CN, METHOD, "");
		// If close() has already run, isOpen is false and the loop is skipped. Otherwise wait()
		// releases this lock so that close() can enter, and with no timeout it blocks until
		// notified or interrupted.
		while (isOpen && cnt < max) {
			try {
				synchronized (this) {
					wait();
				}
			} catch (Exception e) {
				CdaProtocolTrace.error(TRACE_MASKT, CN, METHOD,
						"Error on wait :", e);
				cnt++;
			}
		}
		CdaProtocolTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}
}
