/*
 * Drives a sample panel session through a GUIProxy, showing its dialogs in fixed sequences.
 * startProcess must run first: it stores the proxy in gui, which button1, button2 and button3 then
 * use, and it opens the HelloWorld panel whose OKButton2 is wired to a ProcessMgrSon. Each button
 * method chains confirm, selection, busy, progress and message dialogs, with fixed sleeps between
 * steps. The id given to a start call is passed again to the matching update and end calls.
 */
package com.ibm.esshmc.test;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class ProcessMgr
{
	// Process name passed to the GUI proxy calls
    public static final String PROC_NAME = "test_mgr";

    /**
     * Null until startProcess sets it; the button methods dereference it without a check.
     */
    private GUIProxy gui = null;

    /**
     * Starts the process by displaying the HelloWorld panel. The proxy is
     * kept so that the button methods can use it.
     */    
    public void startProcess(GUIProxy proxy) throws PanelDisplayException
    {
        Trace.trace("YXZGO!!T", "->ProcessMgr.startProcess():");
    
        gui = proxy;

        // Create labels and buttons map as place holders
        Map labels = new HashMap();
        // labels maps label1 to its text. buttons maps the button name OKButton2 to the listener
        // that receives its action, and that listener's actionPerformed matches the same command
        // string.
        labels.put("label1", "Beautiful World!");
        Map buttons = new HashMap();
        ProcessMgrSon aSon = new ProcessMgrSon(proxy);
        buttons.put("OKButton2", aSon);
        
        Trace.trace("YXZGO!!T", "ProcessMgr: ready to call displayPanel method:");
        // The four-argument form carries PROC_NAME; the panel is shown with the proxy passed in
        // here, not read back from gui.
        proxy.displayPanel("HelloWorld", labels, buttons, PROC_NAME);
    }

    // buttons
    public void button1() throws PanelDisplayException
    {
        // Nothing below runs unless the confirm dialog returns true.
        if (gui.showConfirmMsg("hw_msg1", "hw_msg2", PROC_NAME))
        {
            String[] items = 
            {"hw_msg21", "hw_msg22", "hw_msg23", "hw_msg24","hw_msg25"};
            String[] input = gui.showSelectionDlg("hw_msg20", items, PROC_NAME, false);
            Trace.trace("YXZGO!!T", "button1(): selection returned is " + input);
            
            if (input == null)
            {
                // cancel is hit, do nothing             
                return;
            }

            // A progress dialog opens under the id mmprgd with the number 50. The same id is used
            // for its update with 20 and for its end, so the three calls must agree on it.
            items = new String[3];  
            items[0] = "hw_msg42";
            items[1] = "hw_msg43";
            items[2] = "hw_msg44";
            gui.startProgressDlg("hw_msg41", items, "mmprgd",50);
            
            try
            {
                Trace.trace("YXZGO!!T", "button1(): entering wait");
                Thread.sleep(10000);
                
                items = new String[2];
                items[0] = "hw_msg52";
                items[1] = null;
                Trace.trace("YXZGO!!T", "button1(): end wait and update");
                gui.updateProgressDlg(items, "mmprgd",20);
                
                Trace.trace("YXZGO!!T", "button1(): entering 2nd wait");
                Thread.sleep(5000);
            } catch (InterruptedException ie) {}
            
            // The action0 panel is shown while the progress dialog is still open. Its keys carry
            // the panel name as a prefix, and the clicked button is read back under
            // action0_button. An interrupt during either sleep jumps straight to this point, so
            // the panel and endProgressDlg still run.
            Map hmap = new HashMap();
            hmap.put("action0_title","cda_msg1");
            hmap.put("action0_list", 
              new String[]{"SF-V1-R2-M3-F0","SF-V1-R2-M4-F0","SF-V1-R2-M3-F1","SF-V1-R2-M3-F2"});
            hmap.put("action0_option",new String[]{"cda_msg2"});
            hmap.put("action0_button",new String[]{"cda_msg3","cda_msg4"});
            Map panelResult = gui.displayPanel("action0", hmap, null);
            String buttonClicked = (String)panelResult.get("action0_button");
            gui.showGeneralMsg("SFInstaller method got button: ", buttonClicked, null);
            
            Trace.trace("YXZGO!!T", "button1(): end 2nd wait and call endProgressDlg()");
            gui.endProgressDlg("mmprgd");

            // UIF ID for attribute is hw_msg26
            String msg = "hw_msg26^" + input[0];
            gui.showGeneralMsg("hw_msg3", msg, PROC_NAME);
        }
    }

    public void button2() throws PanelDisplayException
    {
        try
        {
            gui.startBusyDlg("hw_msg5", "hw_msg6", PROC_NAME);
            Thread.sleep(10000);
            gui.endBusyDlg(PROC_NAME);
            gui.showGeneralMsg("Your Input", "done", PROC_NAME);
        } catch (InterruptedException ie) {}
    }

    public void button3() throws PanelDisplayException
    {
        try
        {
            String[] items =
            {"hw_msg31", "hw_msg32", "hw_msg33", "hw_msg34","hw_msg35", "hw_msg36", "hw_msg37"};
            // Passes true where button1 passes false; the code below handles any number of
            // returned entries.
            String[] input = gui.showSelectionDlg("hw_msg30", items, PROC_NAME, true);
            
            if (input == null)
            {
                // cancel is hit, do nothing             
                return;
            }
            // The message ID depends on the count. Counts 1 to 7 select hw_msg381 to hw_msg387,
            // and any other count, an empty array included, falls to hw_msg38.
            String msg = null;
            // message ID depends on the number of selected items
            switch(input.length)
            {
                case 1:
                    msg = "hw_msg381^";
                    break;
                case 2:
                    msg = "hw_msg382^";
                    break;
                case 3:
                    msg = "hw_msg383^";
                    break;
                case 4:
                    msg = "hw_msg384^";
                    break;
                case 5:
                    msg = "hw_msg385^";
                    break;
                case 6:
                    msg = "hw_msg386^";
                    break;
                case 7:
                    msg = "hw_msg387^";
                    break;
                default:
                    msg = "hw_msg38^";
            }
            // Entries are joined with | and nothing follows the last one, so two entries a and b
            // give hw_msg382^a|b.
            for (int i = 0; i < input.length; i++)
            {
                msg += input[i];
                if (i != (input.length - 1))
                {
                    // do not add "|" at the end of this message.
                    msg += "|";
                }
            }
            Trace.trace("YXZGO!!T", "button3(): selection returned is " + msg);
            gui.showGeneralMsg("No title", msg, PROC_NAME);
            
            // This progress dialog uses PROC_NAME as its id. items[1] stays hw_msg91 while
            // items[0] is replaced before each update, with the numbers 10, 22 and 23 across the
            // start and the two updates.
            items = new String[2];
            items[0] = "hw_msg9";
            items[1] = "hw_msg91";
            Trace.trace("YXZGO!!T", "button3(): call startProgressDlg() " + items );
            gui.startProgressDlg("hw_msg8", items, PROC_NAME,10);
            
            Thread.sleep(8000);
            // update the progress dialog
            items[0] = "hw_msg10";
            gui.updateProgressDlg(items, PROC_NAME,22);
            
            Thread.sleep(9000);
            // update the progress dialog
            items[0] = "hw_msg13";
            gui.updateProgressDlg(items, PROC_NAME, 23);
            
            // The error message appears only after the progress dialog has ended.
            gui.endProgressDlg(PROC_NAME);
            
            gui.showErrorMsg("Error", "hw_msg12", PROC_NAME, true);
        } catch (InterruptedException ie) {}
    }

    /**
     * Called after an error; only traces the call.
     */    
    public void resetOnError()
    {
        Trace.trace("YXZGO!!T", "->ProcessMgr.resetOnError():");
    }
}
