/*
 * Shows an LED status string supplied by the caller and sends turn-off and refresh clicks to the
 * tasklet. The constructor keeps the map, and prepare puts its "status" entry into the caption of
 * the "LEDStatus" control. panelAction posts a request for those two buttons, closes the panel on
 * cancel and logs any other element name.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class AttentionLEDOffBean extends PanelBean
{

	/**
	 * Trace mask passed to Trace.trace by load.
	 */
	private static final String TRACE_MASKT = "EGUIDIBT";
	private static final String TRACE_MASKF = "EGUIDIBF";
	private static final String TRACE_MASKD = "EGUIDIBD";
	private String m_sLEDStatus;
	
	private HashMap _hm;
	private UserTaskManager _utm;
	
	public AttentionLEDOffBean(HashMap hm)
	{
		System.out.println("-->AttentionLEDOnOffBean()");
		_hm = hm;
	}
	
	public void setLEDStatus(String v) throws IllegalUserDataException
    {
        m_sLEDStatus = v;
    }
    public String getLEDStatus()
    {
        return m_sLEDStatus;
    }
	
	public Capabilities getCapabilities()
    {
        return null;
    }
    public void verifyChanges() throws IllegalUserDataException
    {
    }
	
	public void load()
	{
		Trace.trace(TRACE_MASKT, "-> AttentionLEDOnOffBean.load()i.....");
		
		Trace.trace(TRACE_MASKT, "<- DisplayInformationBean.load()");
	}
	
	public void prepare()
	{
		System.out.println("->>> AttentionLEDOnOffBean.prepare");
		_utm = getUserTaskManager();

		// The "status" entry must be a String or absent; a non-String value makes this cast throw
		// ClassCastException.
		String status = (String) _hm.get("status"); 
		
		_utm.setCaptionText("LEDStatus" , status);
		_utm.refreshAllElements();
		System.out.println("<- AttentionLEDOnOffBean.prepare");
	}
	
    public void save()
    {
    }
	
	/**
    * The method that is called when the user clicks on a panel object
    * @param e The TaskActionEvent that identifies the object that was clicked
    */
    public void panelAction(TaskActionEvent e)
    {
		System.out.println("--> panelAction()");
		// The request is built for every click, but it is posted only for the turn-off and refresh
		// buttons.
		PanelTaskletRequest request = new PanelTaskletRequest();
		String buttonName = e.getElementName();
		System.out.println("panelAction() -> button clicked is : " + buttonName );
       if ((buttonName.equals("turnoff_button")) || (buttonName.equals("refresh_button")))
       {
			// The tasklet reads the clicked button under the key "button"; no panel name or data
			// is attached.
			request.setData("button", buttonName );
			 System.out.println("panelAction() <-> posting request");
            postTaskletRequest(request);
        }
        else if (buttonName.equals("cancel_button"))
        {
            dispose();
        }
        else if (buttonName.equals("help_button"))
        {
            // no help is offered for this panel
        }
        else
        {
            System.out.println("Error: Invalid button attribute name in DDMStateSavesBean");
        }
		System.out.println("<-- panelAction()");
    }
	

}
