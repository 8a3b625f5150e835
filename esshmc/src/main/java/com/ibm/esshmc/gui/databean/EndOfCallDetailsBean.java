/*
 * Shows the text stored under "Details" in the map passed to the constructor and, when "Button11"
 * is pressed, posts a generic-action request named "EOC1". prepare copies that text into the
 * Details property before refreshing all elements, so a missing key leaves Details null.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class EndOfCallDetailsBean extends PanelBean {
    private String m_sDetails;
    private HashMap _hm;
    private UserTaskManager _utm;
    boolean tester=false;

    public EndOfCallDetailsBean(HashMap hm) {
    	if ( tester )
   			System.out.println("<---EndOfCallDetailsBean");
        _hm = hm;
    }

    public void setDetails(String text) throws IllegalUserDataException {
        m_sDetails = text;
    }

    public String getDetails() {
        return m_sDetails;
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
    if ( tester )
    	System.out.println("-> EndOfCallDetailsBean.prepare");
        _utm = getUserTaskManager();
        setDetails((String)_hm.get("Details"));
        _utm.refreshAllElements();
    if ( tester )
        System.out.println("<- EndOfCallDetailsBean.prepare");
    }

    public void panelAction(TaskActionEvent paramTaskActionEvent) {
    if ( tester )
		System.out.println("-> EndOfCallBean.panelAction");
        String button= paramTaskActionEvent.getElementName();

        String actionCommand = paramTaskActionEvent.getActionCommand();
        // A CANCEL action command ends in an IllegalUserDataException before the element name is
        // checked.
        if ( actionCommand.equals("CANCEL") )
            throw new IllegalUserDataException("sorry, can't do this!");

        // Other elements post nothing. Button11 sends the request type, the button name and an
        // owner tag as request data.
        if ( button.equals("Button11") ) {
        	if ( tester )
            	System.out.println("<- EndOfCallDetailsBean.disposing");
			PanelTaskletRequest request =
				new PanelTaskletRequest("EOC1");
			request.setData("type","genericAction");
			request.setData("Button", button);
			request.setData("owner", "MMPT");
			postTaskletRequest(request);
		}

	}

}
