/*
 * Handles the OKButton2 action of the panel that ProcessMgr opens, using the GUIProxy it was built
 * with. actionPerformed runs button2, which holds a busy dialog for ten seconds, then shows an
 * input dialog and reports the first four inputs in one message.
 */
package com.ibm.esshmc.test;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelData;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hsc.common.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProcessMgrSon implements ActionListener
{
	// Process name passed to the GUI proxy calls
    public static final String PROC_NAME = "test_mgr";

    private GUIProxy gui = null;

    // Keeps the GUIProxy so that button2 can use it
    public ProcessMgrSon(GUIProxy proxy)
    {
        Trace.trace("YXZGO!!T", "ProcessMgrSon: contructor");
        gui = proxy;
    }
    
    /**
     * The event source must be a PanelData. A PanelDisplayException from button2 cannot leave
     * actionPerformed, so it is turned into the panel's error flag instead. Commands other than
     * OKButton2 are ignored.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String params = ae.getActionCommand();
        PanelData pdata = (PanelData)ae.getSource();
        if (params.equals("OKButton2"))
        {   
            try
            {
                button2();
            } catch (PanelDisplayException pde) {
                pdata.setErrorFlag(true);
            }
        }
    }

    public void button2() throws PanelDisplayException
    {

        try
        {
            Trace.trace("YXZG!!T", "ProcessMgrSon: in button2 method:");
            gui.startBusyDlg("hw_msg5", "hw_msg6", PROC_NAME);
            Thread.sleep(10000);
            gui.endBusyDlg(PROC_NAME);
            String[] items =
            {"hw_msg71", "hw_msg72", "hw_msg73", "hw_msg74","hw_msg75"};
            String[] inputs = gui.showInputDlg("hw_msg7", items, PROC_NAME);
                      
            if (inputs == null)
            {
                // cancel is hit, do nothing
                return;
            }
            // Only the first four of the five inputs are joined, so inputs must have at least four
            // entries. For example, inputs a to e give hw_msg76^a|b|c|d.
            String message = "hw_msg76^";
            for (int i = 0; i < 4; i++)
            {
                message += inputs[i];
                if (i != 3)
                {
                    message += "|";
                }                
            }
            Trace.trace("YXZG!!T", "ProcessMgrSon:button2 method "
                 + "get inputs: " + message);
                        
            gui.showGeneralMsg("Your Input", message, PROC_NAME);

        } catch (InterruptedException ie) {}
    }
}
