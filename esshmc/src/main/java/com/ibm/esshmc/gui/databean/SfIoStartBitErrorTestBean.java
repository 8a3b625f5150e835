/*
 * Backs a panel that shows one message string and passes button presses back to the tasklet.
 * panelAction writes the panel name and button name into the map given to the constructor, wraps
 * that same map in a request, and posts it only for the start and previous buttons. Any exception
 * there is traced and not rethrown.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

public class SfIoStartBitErrorTestBean extends PanelBean
{
    private HashMap _hm;
    private static final String TRACE_MASKT = "EGUIESBT";
    private static final String TRACE_MASKF = "EGUIESBF";
    private static final String TRACE_MASKD = "EGUIESBD";

    public SfIoStartBitErrorTestBean(HashMap hm)
    {
        Trace.trace(TRACE_MASKT, "SfIoStartBitErrorTestBean: constructor called");
        _hm = hm;
    }

	//*********************************************************
	// message
	//*********************************************************
	private String m_smessage;
	public void setmessage (String m_smessage) throws com.ibm.ui.framework.IllegalUserDataException
	{
		this.m_smessage = m_smessage;
	}
	public String getmessage () {
		return m_smessage;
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
    }

    public void save()
    {
    }

    /**
     * This method is called when an action is performed on an action
     * element.
     */
    public void panelAction(TaskActionEvent ae)
    {
       try
        {
          Trace.trace(TRACE_MASKT, "-> SfIoStartBitErrorTestBean: panelAction");
          String strElementName = ae.getElementName();
          Trace.trace(TRACE_MASKT, "SfIoStartBitErrorTestBean action button=" + 
                      strElementName);

            // These puts change the creator's map itself, so the two entries stay in it after this
            // panel is gone.
            _hm.put("PanelName", "SfIoStartBitErrorTest");
            _hm.put("Button Name", strElementName);

          PanelTaskletRequest ptr = new PanelTaskletRequest();
          ptr.setData("ReturnMap", _hm);

          // Other buttons get no request, even though the map has already been changed above.
          if(strElementName.equals("start_button")||(strElementName.equals("previous_button")))
          {
              postTaskletRequest(ptr);
          }


          Trace.trace(TRACE_MASKT, "<- SfIoStartBitErrorTestBean: panelAction");
        }
        catch(Exception e)
          {
            Trace.trace(TRACE_MASKT, "Exception caught in SfIoStartBitErrorTestBean action");
        }
	
    }

}
