/*
 * Presents up to seven radio-button choices with an optional caption and posts the user's choice,
 * or a cancel, back to the owning task. A caller fills selections through setSelections and may
 * set panelCaption. prepare then fetches the task manager, applies the caption, and labels and
 * hides the radio buttons through setContent. When the action is SubmitButton, panelAction reads
 * the selected elements of ButtonGroup2 and posts them; for any other action it posts a cancel.
 * Each request carries a source name built from a counter shared by all instances. The Title and
 * Choice properties are stored and load resets the Choice ones to empty, but no other method in
 * this class reads them.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class ExChoiceBoxBean extends PanelBean {

    private String m_sTitle;
    private String m_sChoice1;
    private String m_sChoice2;
    private String m_sChoice3;
    private String m_sChoice4;
    private String m_sChoice5;
    private String m_sChoice6;
    private String m_sChoice7;
    /**
     * Set in prepare; setContent and panelAction both use it, so prepare must run first.
     */
    public UserTaskManager utm;
    /**
     * Labels for the radio buttons, applied in order by prepare, so they must be set before
     * prepare runs.
     */
    private String[] selections;

    /**
     * If set before prepare, this becomes the caption of ExChoicePanel; if left null, no caption
     * is set.
     */
    public String panelCaption;

    /**
     * Shared by every instance and advanced only inside getUniqueSource.
     */
    private static int sourceCounter = 0;

    public void panelAction(TaskActionEvent taev) {
        String action = taev.getActionCommand();

        System.out.println(action);
        // Only SubmitButton sends the selected choices; every other action command posts a cancel.
        if (action.equals("SubmitButton")) {
            // figure out the choices
            String[] choices = utm.getSelectedElementNames("ButtonGroup2");
            System.out.println("BG2 " + choices[0] + " length is " + choices.length);

            // Send a request back to the task to which the tasklet is
            // bound.
            PanelTaskletRequest req = new PanelTaskletRequest(getUniqueSource());
            req.setData("type", "selectbox");
            req.setData("owner", "MMPT");
            req.setData("choice", choices);
            postTaskletRequest(req);

        } else {
            // Send a cancel to the task to which the tasklet is bound.
            PanelTaskletRequest req = new PanelTaskletRequest(getUniqueSource());
            req.setData("type", "cancel");
            req.setData("owner", "MMPT");
            postTaskletRequest(req);
        }
    }
    
    public void prepare() {
    	
        utm = getUserTaskManager();
        System.out.println("got UserTaskManager: " + utm.toString());
        // listen for a cancel
        utm.addCancelListener(this);

        // Set the panel caption
        if (panelCaption != null) {
            utm.setCaptionText("ExChoicePanel", panelCaption);
        }

        // setup the radio labels and visibility
        setContent(selections);
    }

    /**
     * Calls are serialized on the class, so the counter advances once per call across all
     * instances. The first call returns ExChoiceB0 and the next returns ExChoiceB1.
     */
    public static synchronized String getUniqueSource() {
        return "ExChoiceB" + sourceCounter++;
    }
    
    public void setContent(String[] strings) {

        // setup those that we have choices for
        int numberSet = strings.length;
        // Labels the first seven entries by position; any strings beyond seven fall to default and
        // are ignored.
        for (int i = 0; i < numberSet; i++) {
            switch(i) {
                case 0:
                    utm.setCaptionText("RadioButton1", strings[i]);
                    break;
                case 1:
                    utm.setCaptionText("RadioButton2", strings[i]);
                    break;
                case 2:
                    utm.setCaptionText("RadioButton3", strings[i]);
                    break;
                case 3:
                    utm.setCaptionText("RadioButton4", strings[i]);
                    break;
                case 4:
                    utm.setCaptionText("RadioButton5", strings[i]);
                    break;
                case 5:
                    utm.setCaptionText("RadioButton6", strings[i]);
                    break;
                case 6:
                    utm.setCaptionText("RadioButton7", strings[i]);
                    break;
                default:
                    break;
            }
        }
        // make the others invisible
        for (int i = numberSet; i < 7; i++) {
            switch(i) {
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
                default:
                    break;
            }
        }

        // update the buttons to be displayed
        utm.refreshAllElements();
    }

    // --- Data Beans Methods ---

    public void setSelections(String[] choices) throws IllegalUserDataException {
        // prepare reads this and passes it to setContent.
        selections = choices;
    }

    public void setTitle(String title) throws IllegalUserDataException {
        m_sTitle = title;
    }

    public String getTitle() {
        return m_sTitle;
    }

    public void setChoice1(String choice1) throws IllegalUserDataException {
        m_sChoice1 = choice1;
    }

    public String getChoice1() {
        return m_sChoice1;
    }

    public void setChoice2(String choice2) throws IllegalUserDataException {
        m_sChoice2 = choice2;
    }

    public String getChoice2() {
        return m_sChoice2;
    }

    public void setChoice3(String choice3) throws IllegalUserDataException {
        m_sChoice3 = choice3;
    }

    public String getChoice3() {
        return m_sChoice3;
    }

    public void setChoice4(String choice4) throws IllegalUserDataException {
        m_sChoice4 = choice4;
    }

    public String getChoice4() {
        return m_sChoice4;
    }

    public void setChoice5(String choice5) throws IllegalUserDataException {
        m_sChoice5 = choice5;
    }

    public String getChoice5() {
        return m_sChoice5;
    }

    public void setChoice6(String choice6) throws IllegalUserDataException {
        m_sChoice6 = choice6;
    }

    public String getChoice6() {
        return m_sChoice6;
    }

    public void setChoice7(String choice7) throws IllegalUserDataException {
        m_sChoice7 = choice7;
    }

    public String getChoice7() {
        return m_sChoice7;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    // --- Task Manager Methods ---

    public void load() {
        // Set default field values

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
