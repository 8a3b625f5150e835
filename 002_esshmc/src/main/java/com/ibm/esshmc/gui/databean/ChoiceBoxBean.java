/*
 * Backs a panel of up to seven check boxes. prepare fetches the user task manager, registers this
 * bean as a cancel listener, sets the caption and labels the boxes from the selections array.
 * panelAction then posts a tasklet request with owner "MMPT" and either the checked names from a
 * button group or a cancel type. setSelections must run before prepare, and prepare before
 * panelAction or setContent, because those read selections and utm. The title and seven choice
 * fields are only stored and returned.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class ChoiceBoxBean extends PanelBean {

	private String m_sTitle;
	private String m_sChoice1;
	private String m_sChoice2;
	private String m_sChoice3;
	private String m_sChoice4;
	private String m_sChoice5;
	private String m_sChoice6;
	private String m_sChoice7;

	public UserTaskManager utm;

	/**
	 * Labels for the check boxes, given through setSelections and read in prepare; if it is null
	 * when prepare runs, setContent throws on its length.
	 */
	private String selections[];

	public String panelCaption;

	

	/**
	 * **********************************************************
	 * Handles the panel actions: the submit button posts the selected
	 * choices to the tasklet, any other action posts a cancel request.
	 */
	public void panelAction(TaskActionEvent event) {
		PanelTaskletRequest ptr;
		String caller = event.getActionCommand();
		System.out.println(caller);
		if (caller.equals("SubmitButton")) {
			// Returns the element names checked in "ButtonGroup2" and sends them as the "choice"
			// data.
			String[] choice = utm.getSelectedElementNames("ButtonGroup2");
			
			// Each request gets a fresh source id, so two posts from this panel never share one.
			ptr = new PanelTaskletRequest(getUniqueSource());
			ptr.setData("type", "selectbox");
			ptr.setData("owner", "MMPT");
			ptr.setData("choice", choice);
		} else {
			ptr = new PanelTaskletRequest(getUniqueSource());
			ptr.setData("type", "cancel");
			ptr.setData("owner", "MMPT");
		}

		// Both branches build a request, so every action, including cancel, ends in exactly one
		// post.
		this.postTaskletRequest(ptr);
	}

	/**
	 * Called before the panel is displayed to the user. Registers the cancel
	 * listener, sets the panel caption if one was given and fills in the
	 * choices.
	 */
	public void prepare() {
		utm = this.getUserTaskManager();
		System.out.println("got UserTaskManager: "+utm.toString());

		utm.addCancelListener(this);

		if (panelCaption != null)
			utm.setCaptionText("ChoicePanel", panelCaption);

		setContent(selections);
	}

	/**
	 * Shared by all instances; the synchronized getter keeps concurrent callers from getting the
	 * same number.
	 */
	private static int sourceCounter = 0;

	public static synchronized String getUniqueSource() {
		// Returns "ChoiceB0", then "ChoiceB1", and so on across the whole process.
		return "ChoiceB" + (sourceCounter++);
	}
	
	/**
	 * For three choices, the first loop labels CheckBox1 to CheckBox3 and the second hides
	 * CheckBox4 to CheckBox7. An empty array hides all seven. Entries past the seventh match no
	 * case and are ignored.
	 */
	public void setContent(String[] choices) {
		int len = choices.length;
		
		for(int i=0;i<len;i++)
			switch(i) {
			case 0: utm.setCaptionText("CheckBox1",choices[i]); break;
			case 1: utm.setCaptionText("CheckBox2",choices[i]); break;
			case 2: utm.setCaptionText("CheckBox3",choices[i]); break;
			case 3: utm.setCaptionText("CheckBox4",choices[i]); break;
			case 4: utm.setCaptionText("CheckBox5",choices[i]); break;
			case 5: utm.setCaptionText("CheckBox6",choices[i]); break;
			case 6: utm.setCaptionText("CheckBox7",choices[i]); break;
			}
		for(int i=len;i<7;i++)
			switch(i) {
			case 0: utm.setShown("CheckBox1",false); break;
			case 1: utm.setShown("CheckBox2",false); break;
			case 2: utm.setShown("CheckBox3",false); break;
			case 3: utm.setShown("CheckBox4",false); break;
			case 4: utm.setShown("CheckBox5",false); break;
			case 5: utm.setShown("CheckBox6",false); break;
			case 6: utm.setShown("CheckBox7",false); break;
			}
		// Sends the caption and visibility changes to the displayed panel.
		utm.refreshAllElements();
	}

	public void setSelections(String[] selectionsIn) throws IllegalUserDataException {
		selections = selectionsIn;
	}
	
	public void setTitle(String title) throws IllegalUserDataException {
		this.m_sTitle = title;
	}

	/**
	 * getTitle - getter method to retrieve the title
	 */
	public String getTitle() {
		System.out.println("getTitle() called "+m_sTitle);
		return m_sTitle;
	}

	public void setChoice1(String choice1) throws IllegalUserDataException {
		this.m_sChoice1 = choice1;
	}

	public String getChoice1() {
		return m_sChoice1;
	}

	public void setChoice2(String choice2) throws IllegalUserDataException {
		this.m_sChoice2 = choice2;
	}

	public String getChoice2() {
		return m_sChoice2;
	}

	public void setChoice3(String choice3) throws IllegalUserDataException {
		this.m_sChoice3 = choice3;
	}

	public String getChoice3() {
		return m_sChoice3;
	}

	public void setChoice4(String choice4) throws IllegalUserDataException {
		this.m_sChoice4 = choice4;
	}

	public String getChoice4() {
		return m_sChoice4;
	}

	public void setChoice5(String choice5) throws IllegalUserDataException {
		this.m_sChoice5 = choice5;
	}

	public String getChoice5() {
		return m_sChoice5;
	}

	public void setChoice6(String choice6) throws IllegalUserDataException {
		this.m_sChoice6 = choice6;
	}

	public String getChoice6() {
		return m_sChoice6;
	}

	public void setChoice7(String choice7) throws IllegalUserDataException {
		this.m_sChoice7 = choice7;
	}

	public String getChoice7() {
		return m_sChoice7;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Clears only the choice fields; the title and selections keep their values.
	 */
	public void load() {
		m_sChoice1 = "";
		m_sChoice2 = "";
		m_sChoice3 = "";
		m_sChoice4 = "";
		m_sChoice5 = "";
		m_sChoice6 = "";
		m_sChoice7 = "";
	}

	public void save() {
	}
}
