/*
 * Backs a panel of up to seven check boxes plus submit, help and cancel buttons. The caller sets
 * the selection captions and, optionally, a help key and panel caption. Then prepare fetches the
 * user task manager, captions the visible boxes through setContent and hides the unused ones.
 * panelAction then posts one tasklet request tagged with owner MMPT: the checked element names on
 * submit, or a cancel for any other command except help, which only opens the info center. Each
 * request gets a fresh source string from a counter shared by all instances.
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

/**
* DataBean for managing the choicebox panels.
*/
public class ChoiceBoxBean extends PanelBean {
	
	// class members
	private String m_sTitle;
	private String m_sChoice1;
	private String m_sChoice2;
	private String m_sChoice3;
	private String m_sChoice4;
	private String m_sChoice5;
	private String m_sChoice6;
	private String m_sChoice7;
	/**
	 * Set only in prepare, so panelAction and setContent need prepare to have run first.
	 */
	public UserTaskManager utm;
	/**
	 * Captions for the check boxes, fed to setContent by prepare; it must be set before prepare,
	 * since a null array fails at its length.
	 */
	private String[] selections;  
	public String panelCaption;
	private String helpkey;

	/**
	 * Handles all choice panel actions
	 */
	public void panelAction(TaskActionEvent e) {		
		// handle action
		String action = e.getActionCommand();
		System.out.println(action);
		// The posted choice data is whatever the task manager reports as selected in ButtonGroup2,
		// passed on unchanged.
		if (action.equals("SubmitButton")) {
			String[] result = utm.getSelectedElementNames("ButtonGroup2");			
			// post the selected choices
			PanelTaskletRequest re = new PanelTaskletRequest(getUniqueSource());
			re.setData("type", "selectbox");
			re.setData("owner", "MMPT");
			re.setData("choice", result);
			postTaskletRequest(re);
		} else if(action.equals("HelpButton")){
			System.out.println("Help button clicked and helpkey is:" + helpkey);
			LaunchInfoCenterActionListener helpAction=null;
			// Any failure while getting or running the launcher is caught and printed, so a help
			// problem never ends the panel.
			try{
				helpAction = InfoCenterActionDisplayInfo.getLauncher();
				if(helpAction == null){
					System.out.println("InfoCenter launcher error");
				}else{					
					helpAction.launchKey(helpkey);					
				}
			}catch(Exception ex){
				System.out.println("Help exception: " + ex.getMessage());
			}	
		} else {
			PanelTaskletRequest re = new PanelTaskletRequest(getUniqueSource());
			re.setData("type", "cancel");
			re.setData("owner", "MMPT");
			postTaskletRequest(re);		
		}		
	}

	/**
	 * Does preparatory work for panel.
	 */
	public void prepare() {		
		utm = getUserTaskManager();		
		System.out.println("got UserTaskManager: "+utm.toString());
		// Registering this bean makes a window cancel reach panelAction like the other buttons.
		utm.addCancelListener(this);		
		if (panelCaption != null)
			utm.setCaptionText("ChoicePanel", panelCaption);
		// Without a help key there is nothing to launch, so the button is hidden.
		if (helpkey == null) {
			utm.setShown("HelpButton",false);
		}
		setContent(selections);
	}
	
	/**
	 * Shared by every instance and only read and bumped inside the synchronized method, so calls
	 * never return the same value.
	 */
	private static int sourceCounter = 0;  // used to form a unique source for the tasklet request;
	public static synchronized String getUniqueSource() {
		// Returns the value, then increments it: the first call gives ChoiceB0, the next ChoiceB1.
		return "ChoiceB" + sourceCounter++;
	}

	/**
	 * Sets the captions of the panel.
	 */
	public void setContent(String[] choices) {
		// For three choices, the first loop captions CheckBox1 to CheckBox3 and the second hides
		// CheckBox4 to CheckBox7; past seven, the switch has no case and the extra entries are
		// ignored.
		int numOfChoices = choices.length;
		// show the choices
		for (int i = 0; i<numOfChoices; i++) {
			switch (i) {
				case 0: utm.setCaptionText("CheckBox1", choices[i]); break;
				case 1: utm.setCaptionText("CheckBox2", choices[i]); break;
				case 2: utm.setCaptionText("CheckBox3", choices[i]); break;
				case 3: utm.setCaptionText("CheckBox4", choices[i]); break;
				case 4: utm.setCaptionText("CheckBox5", choices[i]); break;
				case 5: utm.setCaptionText("CheckBox6", choices[i]); break;
				case 6: utm.setCaptionText("CheckBox7", choices[i]); break;
			}
		}
		// hide the unused check boxes
		for (int i = numOfChoices; i<7; i++) {			
			switch (i) {
				case 0: utm.setShown("CheckBox1", false); break;
				case 1: utm.setShown("CheckBox2", false); break;
				case 2: utm.setShown("CheckBox3", false); break;
				case 3: utm.setShown("CheckBox4", false); break;
				case 4: utm.setShown("CheckBox5", false); break;
				case 5: utm.setShown("CheckBox6", false); break;
				case 6: utm.setShown("CheckBox7", false); break;
			}
		}
		// refresh
		utm.refreshAllElements();
	}

	public void setSelections(String [] selections) throws IllegalUserDataException {
		this.selections = selections;
	}


	public void setTitle(String m_sTitle) throws IllegalUserDataException {
		this.m_sTitle = m_sTitle;
	}

	public String getTitle() {
		System.out.println("getTitle() called "+m_sTitle);
		return m_sTitle;
	}
	

	public void setChoice1(String m_sChoice1) throws IllegalUserDataException {
		this.m_sChoice1 = m_sChoice1;
	}

	public String getChoice1() {
		return m_sChoice1;
	}

	public void setChoice2(String m_sChoice2) throws IllegalUserDataException {
		this.m_sChoice2 = m_sChoice2;
	}

	public String getChoice2() {
		return m_sChoice2;
	}
	
	public void setChoice3(String m_sChoice3) throws IllegalUserDataException {
		this.m_sChoice3 = m_sChoice3;
	}

	public String getChoice3() {
		return m_sChoice3;
	}

	public void setChoice4(String m_sChoice4) throws IllegalUserDataException {
		this.m_sChoice4 = m_sChoice4;
	}

	public String getChoice4() {
		return m_sChoice4;
	}

	public void setChoice5(String m_sChoice5) throws IllegalUserDataException {
		this.m_sChoice5 = m_sChoice5;
	}

	public String getChoice5() {
		return m_sChoice5;
	}

	public void setChoice6(String m_sChoice6) throws IllegalUserDataException {
		this.m_sChoice6 = m_sChoice6;
	}

	public String getChoice6() {
		return m_sChoice6;
	}

	public void setChoice7(String m_sChoice7) throws IllegalUserDataException {
		this.m_sChoice7 = m_sChoice7;
	}

	public String getChoice7() {
		return m_sChoice7;
	}

	/**
	 * @return Returns the helpkey.
	 */
	public String getHelpkey() {
		return helpkey;
	}
	/**
	 * @param helpkey The helpkey to set.
	 */
	public void setHelpkey(String helpkey) {
		this.helpkey = helpkey;
	}

	public ChoiceBoxBean() {
	}

	/**
	 * returns capabilities
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * verifies data changes
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * clears data from bean
	 */
	public void load() {		
		// Only the seven choice fields are reset; title, selections and help key keep their
		// values, and setContent never reads these fields.
		m_sChoice1 = "";
		m_sChoice2 = "";
		m_sChoice3 = "";
		m_sChoice4 = "";
		m_sChoice5 = "";
		m_sChoice6 = "";
		m_sChoice7 = "";
	}

	/**
	 * saves data from bean
	 */
	public void save() {
	}

}
