/*
 * Drives a choice panel of up to seven radio buttons. prepare() fetches the UserTaskManager,
 * registers this bean as cancel listener, sets the caption, hides Help when no help key is set,
 * and labels the buttons from the array given to setSelections. That array must therefore be set
 * before prepare runs, and panelAction relies on the manager that prepare stores. On submit it
 * posts a "selectbox" request carrying the names selected in ButtonGroup2; Help launches the help
 * key; any other command posts a "cancel" request. Each request gets a distinct source name from a
 * counter shared by all instances.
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

/** This class is example of choicebox panel.
  */

public class ExChoiceBoxBean extends PanelBean {

    /**
     * The title and choice properties are only stored and returned here; load resets the seven
     * choices to empty strings, while the radio captions come from selections instead.
     */
    private String m_sTitle;
    private String m_sChoice1;
    private String m_sChoice2;
    private String m_sChoice3;
    private String m_sChoice4;
    private String m_sChoice5;
    private String m_sChoice6;
    private String m_sChoice7;
    /**
     * Assigned in prepare, so it is null until prepare has run.
     */
    public UserTaskManager utm;

    /**
     * Set through setSelections and read once by prepare to build the panel.
     */
    private String[] selections;

    public String panelCaption;

    private String helpkey;

    /**
     * Static, so numbering continues across every instance of this bean.
     */
    private static int sourceCounter = 0;

    public void panelAction(TaskActionEvent action_) {
        String name = action_.getActionCommand();
    	System.out.println(name);

    	// Any command other than SubmitButton or HelpButton, including the cancel listener's
    	// event, takes the final cancel branch.
    	if (name.equals("SubmitButton")) {
            // check which choice is selected
            String[] choice = utm.getSelectedElementNames("ButtonGroup2");
        	// Reads choice[0], so this assumes the group reports at least one selected name.
        	System.out.println("BG2 "+choice[0]+" length is "+choice.length);
            PanelTaskletRequest ptr = new PanelTaskletRequest(this.getUniqueSource());
            ptr.setData("type", "selectbox");
            ptr.setData("owner", "MMPT");
            ptr.setData("choice", choice);
            postTaskletRequest(ptr);

    	} else if (name.equals("HelpButton")) {
            // Process the help launcher
            System.out.println("Help button clicked and helpkey is:"+helpkey);
            LaunchInfoCenterActionListener launchHandler = null;
    	    try {
                launchHandler = InfoCenterActionDisplayInfo.getLauncher();
                // A null launcher is only logged, and an exception from either call is caught and
                // logged, so a help failure never leaves the panel.
                if (launchHandler == null) {
                   System.out.println("InfoCenter launcher error");
                } else {
                   launchHandler.launchKey(helpkey);
                }
            } catch (Exception e) {
               System.out.println("Help exception: " + e.getMessage());
            }

    	} else { // cancel case
            PanelTaskletRequest ptr = new PanelTaskletRequest(this.getUniqueSource());
            ptr.setData("type", "cancel");
            ptr.setData("owner", "MMPT");
            postTaskletRequest(ptr);
    	}
    }

    public void prepare() {

        // Get the UserTaskManager.
        utm = getUserTaskManager();
        System.out.println("got UserTaskManager: " + utm.toString());

        // Set the cancel handler.
        utm.addCancelListener(this);

        // Set the panel caption (title).
        if (panelCaption != null) {
            utm.setCaptionText("ExChoicePanel", panelCaption);
        }

        // Hide the Help button if no helpkey is provided.
        if (helpkey == null) {
            // With no key there is nothing to launch, so the button is hidden.
            utm.setShown("HelpButton", false);
        }

        // Create the dynamic panel content.
        setContent(selections);
    }

    /**
     * Synchronized so concurrent callers never get the same number; the post-increment makes the
     * first call return "ExChoiceB0" and the next "ExChoiceB1".
     */
    public synchronized static String getUniqueSource() {
        return "ExChoiceB" + (sourceCounter++);
    }

    /**
     *  Sets the radio buttons with specified choices.
     *  @param  String[]  selections  An array of Strings represents the choices.
     */
    public void setContent(String[] selections) {
        // With three selections, the first loop captions RadioButton1 to RadioButton3 and the
        // second loop, running n from 3 to 6, hides RadioButton4 to RadioButton7. Entries beyond
        // the seventh match no case and are ignored, and an empty array hides all seven buttons.
        int size = selections.length;

        for (int n = 0; n < size; n++) {
            switch (n) {
                case 0:
                    utm.setCaptionText("RadioButton1", selections[n]);
                    break;
                case 1:
                    utm.setCaptionText("RadioButton2", selections[n]);
                    break;
                case 2:
                    utm.setCaptionText("RadioButton3", selections[n]);
                    break;
                case 3:
                    utm.setCaptionText("RadioButton4", selections[n]);
                    break;
                case 4:
                    utm.setCaptionText("RadioButton5", selections[n]);
                    break;
                case 5:
                    utm.setCaptionText("RadioButton6", selections[n]);
                    break;
                case 6:
                    utm.setCaptionText("RadioButton7", selections[n]);
                    break;
             }
        }

        // Starts where the captioned buttons end, so each button is either captioned or hidden,
        // never both.
        for (int n = size; n < 7; n++) {
            switch (n) {
                case 0:
                    utm.setShown("RadioButton1", false);
                    break;
                case 1:
                    utm.setShown("RadioButton2", false);
                    break;
                case 2:
                    utm.setShown("RadioButton3", false);
                    break;
                case 3:
                    utm.setShown("RadioButton4", false);
                    break;
                case 4:
                    utm.setShown("RadioButton5", false);
                    break;
                case 5:
                    utm.setShown("RadioButton6", false);
                    break;
                case 6:
                    utm.setShown("RadioButton7", false);
                    break;
            }
        }

        // Refresh the entire panel content.
        utm.refreshAllElements();
    }

    public void setSelections(String[] selections) throws IllegalUserDataException {
        this.selections = selections;
    }

	public void setTitle(String sTitle) throws IllegalUserDataException {
		m_sTitle = sTitle;
	}

	public String getTitle() {
		return m_sTitle;
	}

	public void setChoice1(String sChoice1) throws IllegalUserDataException {
		m_sChoice1 = sChoice1;
	}

	public String getChoice1() {
		return m_sChoice1;
	}

	public void setChoice2(String sChoice2) throws IllegalUserDataException {
		m_sChoice2 = sChoice2;
	}

	public String getChoice2() {
		return m_sChoice2;
	}

	public void setChoice3(String sChoice3) throws IllegalUserDataException {
		m_sChoice3 = sChoice3;
	}

	public String getChoice3() {
		return m_sChoice3;
	}

	public void setChoice4(String sChoice4) throws IllegalUserDataException {
		m_sChoice4 = sChoice4;
	}

	public String getChoice4() {
		return m_sChoice4;
	}

	public void setChoice5(String sChoice5) throws IllegalUserDataException {
		m_sChoice5 = sChoice5;
	}

	public String getChoice5() {
		return m_sChoice5;
	}

	public void setChoice6(String sChoice6) throws IllegalUserDataException {
		m_sChoice6 = sChoice6;
	}

	public String getChoice6() {
		return m_sChoice6;
	}

	public void setChoice7(String sChoice7) throws IllegalUserDataException {
		m_sChoice7 = sChoice7;
	}

	public String getChoice7() {
		return m_sChoice7;
	}

    public String getHelpkey() {
        return helpkey;
    }

    public void setHelpkey(String helpkey) {
        this.helpkey = helpkey;
    }

       public Capabilities getCapabilities() {
	       return null;
	}

    	public void verifyChanges() throws IllegalUserDataException {
	}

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
