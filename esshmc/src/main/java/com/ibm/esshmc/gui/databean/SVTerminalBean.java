/*
 * Backs a terminal-style panel with a list window of output lines and a Command field whose
 * entries are forwarded as tasklet requests. prepare registers this bean for cancel, action and
 * Command-completion events, builds the first window from lines given to setStdoutWindowList, and
 * posts "vt_start" when setIsInitOpen(true) was called. Each completed Command entry is posted as
 * "send_cmd" and locks the field. update then merges the returned lines into the window, capped at
 * maxLines, and unlocks the field. Every handler uses the _utm field set in prepare, so prepare
 * must run before any event or update arrives.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

public class SVTerminalBean extends PanelBean
                       implements TaskActionListener,
                       TaskNotifyCompleteListener
{
     private String m_sInfoTitle;
     private String m_sStdoutWindow;
     /**
      * Lines copied in by setStdoutWindowList; only prepare reads them, to build m_vdStdoutWindow.
      */
     private String[] stdoutWindow ;
     /**
      * Descriptors shown in the output list, one per line; update keeps at most maxLines of them.
      */
     private ValueDescriptor[] m_vdStdoutWindow;
     private String m_sCommand;
     /**
      * Must be set before prepare; it decides whether SendButton starts enabled.
      */
     private boolean enableClose;
     /**
      * When true, prepare posts a "vt_start" request at its end.
      */
     private boolean isInitOpen;
     private boolean isCmdSent;
     public UserTaskManager _utm;
 
     /**
      * Cap on the lines update keeps in the window.
      */
     private int maxLines = 20;

     public void panelAction( TaskActionEvent actionEvent )
     {
         // Branches on the action command; commands other than the three checked below do nothing
         // beyond printing.
         String button = actionEvent.getActionCommand();
         System.out.println(button);
         if (button.equals("CANCEL"))
         {
             System.out.println("X clicked");
             throw new IllegalUserDataException("sorry, can't do this!");
         }
         
         if (button.equals("DoneButton"))
         {
	      _utm.setEnabled("SendButton", true);
             
             // The "final_vt" request carries only its type.
             PanelTaskletRequest tReq = new PanelTaskletRequest();
		 tReq.setData("type", "final_vt");
   		 postTaskletRequest(tReq);
         }
         else if (button.equals("SendButton"))
         {
             PanelTaskletRequest tReq = new PanelTaskletRequest();
             // SendButton posts a request marked canceled that carries no data.
             tReq.setCanceled();   
             postTaskletRequest(tReq);
         } 
    } 

     public void taskCompleted( TaskNotifyCompleteEvent tnce )
     {
	   System.out.println("taskCompleted() is called");

         String id = tnce.getElementName();
         
	   // prepare registers only the Command element, so other elements just log.
	   if (id.equals("Command"))
         {
             String s = tnce.getValue();
             System.out.println("Element " + id + " is now " + s);
             // An empty entry is sent as a single carriage return.
             if(s.equals("")) s="\r";
    
             //send the command through the tasklet
             isCmdSent = true;
             // The field is cleared and disabled before the refresh, so no new entry can be typed
             // until update re-enables Command.
             setCommand("");
             
             _utm.setEnabled("Command", false);
                      
             _utm.refreshAllElements();
             
             PanelTaskletRequest tReq = new PanelTaskletRequest();
		 tReq.setData("type", "send_cmd");
		 tReq.setData("Command", s);
   		 postTaskletRequest(tReq);
         }

         System.out.println("taskCompleted() exits");
    }

     public void prepare()
     {
	   System.out.println("prepare() is called");

     	 _utm = getUserTaskManager();
         _utm.addCancelListener(this);
         _utm.addTaskActionListener(this);
         _utm.addTaskNotifyCompleteListener(this, "Command");
         
         // With no lines from setStdoutWindowList, the window keeps its old value, which is null
         // on a first prepare; ids run "StdoutList0", "StdoutList1", and so on.
         if (stdoutWindow !=null)
         {
             int j = stdoutWindow.length;
             m_vdStdoutWindow = new ValueDescriptor[j];
             
             for(int i = 0;i<j;i++)
             {
                m_vdStdoutWindow[i] = 
                    new ValueDescriptor("StdoutList"+String.valueOf(i), 
                                        stdoutWindow[i]);
             }
         }
         
         if (enableClose)
         {
             _utm.setEnabled("SendButton", true);
         }      
	   else
         {
             _utm.setEnabled("SendButton", false);
         }
         
         // Command starts enabled whatever enableClose says.
         _utm.setEnabled("Command", true);    
         
         _utm.refreshAllElements();
         
         // Posted only after refreshAllElements, so the start request goes out once the panel
         // shows its initial state.
         if (isInitOpen)
         {
	        PanelTaskletRequest tReq = new PanelTaskletRequest();
		   tReq.setData("type", "vt_start");
   		    postTaskletRequest(tReq);
         }
    }

     // appends the new lines, keeping at most maxLines in the window
     public void update(Object obj)
     {
         System.out.println("### update() is called");

         // obj must be a String[] of new lines; any other type throws ClassCastException here.
         String[] s = (String[])obj;
         
         int newlines = s.length;
         
         int j=0;
         
         for(int i = 0; i<newlines;i++)
         {
             System.out.println("Line " + i + ":" +s[i]);
         }

         int oldlines = 0;
         if(m_vdStdoutWindow != null) oldlines = m_vdStdoutWindow.length;
         
         int removelines = newlines+oldlines-maxLines;
         int usedlines = maxLines - newlines;
         
         System.out.println("newlines=" + newlines +
                            " oldlines="+ oldlines);
         System.out.println("removelines=" + removelines + 
                            " usedlines="+ usedlines );
         
         ValueDescriptor[] vdCurrentWindow = null;
         
         if (oldlines + newlines > maxLines)
         {
             vdCurrentWindow = new ValueDescriptor[maxLines];   
         
             for(int i =0;i < usedlines; i++)
             {             
                 vdCurrentWindow[i] = new ValueDescriptor("StdoutList"+
                                                          String.valueOf(i),
                                                          m_vdStdoutWindow[i+removelines].getTitle());
             }
             
             // With more than maxLines new lines, usedlines is negative and the copy loop above is
             // skipped, so slot i takes s[i-usedlines]; 25 new lines put s[5] in slot 0 and s[24]
             // in slot 19, keeping the last 20.
             int k=0;
             if(usedlines>=0) k = usedlines;
             
             for(int i = k; i < maxLines; i++)
             {
                 // Ids are numbered by slot; kept lines are renumbered above, so every id in the
                 // window is unique.
                 vdCurrentWindow[i] = new ValueDescriptor("StdoutList"+
                                                          String.valueOf(i), 
                                                          s[i-usedlines]);       
             }
         }
         else
         {  
             // Under the cap, old descriptors are reused unchanged and new ones take ids numbered
             // on from oldlines.
             int k = oldlines + newlines;
             vdCurrentWindow = new ValueDescriptor[k];
             
             for(int i=0;i<oldlines;i++)
             {
                 vdCurrentWindow[i] = m_vdStdoutWindow[i];
             }
             
             for(int i=oldlines;i<k;i++)
             {
                 vdCurrentWindow[i] =new ValueDescriptor("StdoutList"+
                                                         String.valueOf(i),
                                                         s[i-oldlines]);
             }
         }
         
         m_vdStdoutWindow = vdCurrentWindow;
         
         for(int i = 0; i < m_vdStdoutWindow.length; i++)
         {
             System.out.println(m_vdStdoutWindow[i].getTitle());
         }
         
         // Re-enables the Command field that taskCompleted disabled after sending.
         _utm.setEnabled("Command", true);            
         _utm.refreshAllElements();
         
         System.out.println("### update() exits");
    }

     public void setInfoTitle( String helptext ) throws IllegalUserDataException
     {
	   m_sInfoTitle = helptext;
     }
     public String getInfoTitle()
     {
	   return m_sInfoTitle;
     }
     
     public ValueDescriptor[] getStdoutWindowList()
     {
         System.out.println("ValueDescriptor[] getStdoutWindowList() called");
         return m_vdStdoutWindow;
     }
     
     
     public void setStdoutWindowList(String[] lines) 
         throws IllegalUserDataException 
     {
         // Each line is copied into a new String; a null array or null element throws
         // NullPointerException.
         stdoutWindow = new String[lines.length];
         for(int i = 0; i < lines.length; i++)
         {
             stdoutWindow[i] = new String(lines[i]);
         }
     }

     public void setEnableClose(boolean isEnable)
     {
         enableClose = isEnable;
     }

     public void setIsInitOpen(boolean isFirst)
     {
         isInitOpen = isFirst;
     }

     public void setStdoutWindow(String text) 
         throws IllegalUserDataException 
     {
         m_sStdoutWindow = text;
     }
     
     public String getStdoutWindow() 
     {
         System.out.println("String getStdoutWindow() called");
         return m_sStdoutWindow;
    }


     public void setCommand(String text) 
         throws IllegalUserDataException 
     {
	   m_sCommand = text;
     }

     public String getCommand() 
     {
	   return m_sCommand;
     }

     public Capabilities getCapabilities()
     {
	   return null;
     }

     public void verifyChanges()throws IllegalUserDataException 
     {
       
     }

   
     public void load()
     {
          
     } 
       
     public void save()
     {
       
     }

    
}
