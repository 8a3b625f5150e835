/*
 * Gathers eleven error-log filter strings on a panel and forwards them, in a fixed order, to a
 * panel named "ViewErrorLogs". The constructor reads an optional "userData" string array from the
 * caller's map. prepare copies that array's first eleven entries into the values and pushes them
 * to the panel controls. On submit, panelAction pulls the control contents back into the values,
 * packs them into an eleven-element array and posts it to the tasklet. prepare must run before a
 * submit because it is the only place the task manager is obtained.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class AixErrorLogFilterBean extends PanelBean {

    /**
     * Value1 to value11 map one-to-one onto indexes 0 to 10 of both the incoming "userData" array
     * and the outgoing "ErrorLogFilters" array.
     */
    private String m_svalue1;
    private String m_svalue2;
    private String m_svalue3;
    private String m_svalue4;
    private String m_svalue5;
    private String m_svalue6;
    private String m_svalue7;
    private String m_svalue8;
    private String m_svalue9;
    private String m_svalue10;
    private String m_svalue11;

    private HashMap _hm;
    private UserTaskManager _utm;

	/**
	 * Stays null when the map has no "userData" entry, and prepare then leaves all eleven values
	 * null.
	 */
	private String[] userData_ = null;

    /**
     * Keeps the map, but only its "userData" entry is read here; if that entry is present it must
     * be a String array, or the cast throws ClassCastException.
     */
    public AixErrorLogFilterBean(HashMap hm) {
        _hm = hm;

		
		if(_hm.get("userData") != null)
			userData_ = (String[]) _hm.get("userData");
    }

    /**
     * Stores the value with no check, null included, even though IllegalUserDataException is
     * declared; setvalue2 to setvalue11 behave the same way.
     */
    public void setvalue1(String v) throws IllegalUserDataException {
        m_svalue1 = v;
    }

    public String getvalue1() {
        return m_svalue1;
    }

    public void setvalue2(String v) throws IllegalUserDataException {
        m_svalue2 = v;
    }

    public String getvalue2() {
        return m_svalue2;
    }

    public void setvalue3(String v) throws IllegalUserDataException {
        m_svalue3 = v;
    }

    public String getvalue3() {
        return m_svalue3;
    }

    public void setvalue4(String v) throws IllegalUserDataException {
        m_svalue4 = v;
    }

    public String getvalue4() {
        return m_svalue4;
    }

    public void setvalue5(String v) throws IllegalUserDataException {
        m_svalue5 = v;
    }

    public String getvalue5() {
        return m_svalue5;
    }

    public void setvalue6(String v) throws IllegalUserDataException {
        m_svalue6 = v;
    }

    public String getvalue6() {
        return m_svalue6;
    }

    public void setvalue7(String v) throws IllegalUserDataException {
        m_svalue7 = v;
    }

    public String getvalue7() {
        return m_svalue7;
    }

    public void setvalue8(String v) throws IllegalUserDataException {
        m_svalue8 = v;
    }

    public String getvalue8() {
        return m_svalue8;
    }

    public void setvalue9(String v) throws IllegalUserDataException {
        m_svalue9 = v;
    }

    public String getvalue9() {
        return m_svalue9;
    }

    public void setvalue10(String v) throws IllegalUserDataException {
        m_svalue10 = v;
    }

    public String getvalue10() {
        return m_svalue10;
    }

    public void setvalue11(String v) throws IllegalUserDataException {
        m_svalue11 = v;
    }

    public String getvalue11() {
        return m_svalue11;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    public void prepare() {
        // This is the only assignment of _utm, so the submit branch of panelAction relies on
        // prepare having run first.
        _utm = getUserTaskManager();

		// get the initial values if available
		if(userData_ != null)
		{
			// The preset array must hold at least eleven entries; a shorter array throws
			// ArrayIndexOutOfBoundsException partway through these copies.
			setvalue1(userData_[0]);
			setvalue2(userData_[1]);
			setvalue3(userData_[2]);
			setvalue4(userData_[3]);
			setvalue5(userData_[4]);
			setvalue6(userData_[5]);
			setvalue7(userData_[6]);
			setvalue8(userData_[7]);
			setvalue9(userData_[8]);
			setvalue10(userData_[9]);
			setvalue11(userData_[10]);
		}
        // Pushes the bean's values to the panel controls, so preset filters appear when the panel
        // opens.
        _utm.refreshAllElements();
    }

    /**
    * The method that is called when the user clicks on a panel object
    * @param e The TaskActionEvent that identifies the object that was clicked
    */
    public void panelAction(TaskActionEvent e) {
        String buttonName = e.getElementName();
        if (buttonName.equals("cancel_button")) {
            dispose();
        } else if (buttonName.equals("back_button")) {
            // Back posts only the button name, with no panel name or data, and the tasklet decides
            // what to show next.
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("buttonName", buttonName);
            postTaskletRequest(request);
        } else if(buttonName.equals("submit_button")) {
            // Copies what the user typed into the bean through the setters; without this the array
            // would carry the preset or null values instead of the user's input.
            _utm.storeAllElements();
            String[] errorFilters = new String[11];
            errorFilters[0] = getvalue1();
            errorFilters[1] = getvalue2();
            errorFilters[2] = getvalue3();
            errorFilters[3] = getvalue4();
            errorFilters[4] = getvalue5();
            errorFilters[5] = getvalue6();
            errorFilters[6] = getvalue7();
            errorFilters[7] = getvalue8();
            errorFilters[8] = getvalue9();
            errorFilters[9] = getvalue10();
            errorFilters[10] = getvalue11();
            HashMap hm = new HashMap();
            // Filter valueN travels at index N-1 under "ErrorLogFilters"; for example, value11 is
            // read from errorFilters[10] by the receiving panel.
            hm.put("ErrorLogFilters", errorFilters);
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("buttonName", buttonName);
            request.setData("panelname", "ViewErrorLogs");
            request.setData("panelData", hm);
            postTaskletRequest(request);
        } else if (buttonName.equals("help_button")) {
            Object launcher = null;
            // Any exception from fetching or calling the help launcher is printed and not
            // rethrown, so a help failure leaves the panel running.
            try {
                launcher = InfoCenterActionDisplayInfo.getLauncher();
                if (launcher == null) {
                    System.out.println(" -> help launcher is null");
                } else {
                    ((LaunchInfoCenterActionListener) launcher).launchKey("ViewAixErrorLogHelpKey");
                }
            } catch(Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
