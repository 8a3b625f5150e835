package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FakeGUIProxy implements GUIProxy {

	boolean windowShown = false;
	protected ResourceBundle rb;
	private static final BufferedReader STDIN = new BufferedReader(new InputStreamReader(System.in));
	
	public FakeGUIProxy() {
		try {
			// If the bundle cannot be loaded, rb stays null and every lookup falls back to showing
			// the raw key.
			rb = ResourceBundle.getBundle(
			"com.ibm.esshmc.common.MMTextResource");
		}  catch (Exception e) {
			showln(e.getMessage());
			rb = null;
		}
	}
		
	protected void showln(String str) {
		System.out.println(str);
	}

	protected void showTitle(String title) {
		showln("\n--------------------------------------");
		showln(title);
		showln("--------------------------------------");
	}
	
	/**
	 * Returns the key itself when no bundle is loaded or the key is missing, so output never fails
	 * on an unknown message id.
	 */
	protected String getBundleString(String msgId) {
		String ret = msgId;
		
		if (rb != null) {
			try {
				ret = rb.getString(msgId);
			} catch (MissingResourceException e) {
				ret = msgId;
			}
		}
		
		return ret;
	}
		
	protected void showFooter() {
		showln("--------------------------------------\n");
	}

	/**
	 * A single shared reader wraps System.in, so typed-ahead input is kept between prompts.
	 * Returns null at end of input
	 * and an empty string on an I/O error.
	 */
	static String input() {
		String str = "";
		
		try {
			BufferedReader rd = STDIN;
			str = rd.readLine();			
		} catch (IOException e) {}
		
		return str;
	}
	
	/**
	 * Open modal confirm message dialog
	 * @param  title messageBundle Key
	 * @param msg messageBundle Key
	 * @param detailMsg messageBundle Key
	 */
	public boolean showConfirmMsg(String title, String msg, String detailMsg)
	throws PanelDisplayException {
		showTitle("[CONFIRM] " + getBundleString(title));
		showln(getBundleString(msg));
		showFooter();
		showln("> Input (Y/N)");
		String input = input();
		// End of input or an empty line counts as No; only a first character of Y or y confirms.
		if (input == null || input.length() <= 0) return false;
		if (input.charAt(0) == 'Y' || input.charAt(0) == 'y') return true;
		return false;
	}

	public void showErrorMsg(String title, String msg, String detailMsg, boolean isTextKey)
	throws PanelDisplayException {
		showTitle("[ERROR] " + getBundleString(title));
		showln(getBundleString(msg));
		showFooter();
	}

	public void showGeneralMsg(String title, String msg, String detailMsg)
	throws PanelDisplayException {
		showTitle("[GENERAL] " + getBundleString(title));
		// Unlike the other dialogs, the message is printed as given rather than looked up as a
		// bundle key.
		showln(msg);
		showFooter();
	}

	// Modal Input dialog box 
	public String[] showInputDlg(String title, String[] inputLabel, String detailMsg)
	throws PanelDisplayException {
		showTitle("[INPUT] " + getBundleString(title));
		
		for (int i=0; i<inputLabel.length; i++) {
			showln("[" + (i+1) + "]" + " : " + getBundleString(inputLabel[i]));
		}
		
		showFooter();
		
		String[] inputData = new String[inputLabel.length];
		for (int i=0; i<inputData.length; i++) {
			showln("> Input [" + (i+1) + "]");
			inputData[i] = input();
			// The end of standard input counts as Cancel.
			if (inputData[i] == null) return null;
		}
		
		return inputData;
	}
	
	// Selection dialog box 
	public String[] showSelectionDlg(String title, String[] labels, String detailMsg, boolean multipleSelectionOk)
	throws PanelDisplayException {
		// Multiple selection is only reported; the loop below still returns exactly one label.
		if (multipleSelectionOk == true) {
			showln("showSelectionDlg with (multipleSelectionOk==true) is not ready");
		}

		// Loops until a valid choice is made; returns null if standard input has ended.
		while (true) {
			showTitle("[SELECTION] " + getBundleString(title));
			for (int i=0; i<labels.length; i++) {
				showln("[" + (i+1) + "]" + " : " + getBundleString(labels[i]));
			}
			showFooter();
			String input = input();
			if (input == null) return null;

			// Accepts 1..labels.length; with an empty labels array no input is valid.
			if (SfmUtils.validateInteger(input) == false
			|| Integer.parseInt(input) <= 0
			|| Integer.parseInt(input) > labels.length) {
				showln("invalid input");
				continue;
			}
			
			// Converts the 1-based choice to an index, e.g. input "2" returns labels[1].
			String[] retStr = {labels[Integer.parseInt(input)-1]};
			return retStr;
		}
	}	

	// Open modal busy dialog box 
	public void startBusyDlg(String title, String msg, String detailMsg)
	throws PanelDisplayException {
		showln("startBusyDlg is not ready");
	}
		
	// Close busy dialog box 
	public void endBusyDlg(String title) throws PanelDisplayException {
		showln("endBusyDlg is not ready");
	}

	// Open modal progress dialog box 
	public void startProgressDlg(String title, String[] states, String detailMsg, long interval)
	throws PanelDisplayException {
		showTitle("[PROGRESS START] " + getBundleString(title));
		
		for (int i=0; i<states.length; i++) {
			showln(getBundleString(states[i]));
		}
		
		showFooter();
		
		return;
	}

	// Update progress dialog box 
	public void updateProgressDlg(String[] states, String detailMsg, long interval)
	throws PanelDisplayException {
		showTitle("[PROGRESS UPDATE] ");
		
		for (int i=0; i<states.length; i++) {
			showln(getBundleString(states[i]));
		}
		
		showFooter();
		
		return;		
	}
	
	// Close progress dialog box 
	public void endProgressDlg(String title)
	throws PanelDisplayException {
		showTitle("[PROGRESS END] ");		
		showFooter();
		return;		
	}

	/**
	 * Display a GUI panel
	 * @param resourceName - resource (file) name of panel.
	 * @param inputData - input values.
	 * @param outputData - output values.
	 * @param detailMsg detailed message(trace)
	 */
	public void displayPanel(String resourceName, Map inputData, Map outputData, String detailMsg)
	throws PanelDisplayException {
		showln("displayPanel is not ready");		
	}
	
	public Map displayPanel(String resourceName, Map inputData, String detailMsg)
	throws PanelDisplayException {
		showln("displayPanel is not ready");		
		return null;
	}

	/**
	 * These overloads return null without printing or reading anything.
	 */
	public String[] showInputDlg(
		String title,
		String msg,
		String[] inputLabel,
		String detailMsg)
		throws PanelDisplayException {
		return null;
	}

	public String[] showSelectionDlg(
		String title,
		String msg,
		String[] labels,
		String detailMsg,
		boolean multipleSelectionOk)
		throws PanelDisplayException {
		return null;
	}
}
