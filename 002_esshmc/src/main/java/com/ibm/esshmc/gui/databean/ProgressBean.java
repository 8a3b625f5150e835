/*
 * Shows a timed progress panel built from a list of message strings, an estimated duration and a
 * current position. prepare() turns msgListContent into ValueDescriptors, shows estTime as the
 * optional message and starts a java.util.Timer whose ProgressBarUpdater task sets the percent
 * from currTime/estTime and then advances currTime by msInterval/1000 on each tick. update(Object)
 * copies the messages and both times from another ProgressBean, and starts a new timer if the old
 * one has stopped. currTime, estTime and timer are shared between the timer thread and callers,
 * and both sides lock the bean while changing them.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressBean extends PanelBean
{
 		private String m_sMsgList;
 		private ValueDescriptor[] m_vdMsgList;//holds msg list items
 		private String[] msgListContent;//holds msg list items
 		private String m_sOptionalMsg;
 		/**
 		 * Last percent written by the updater, from 0 up to 100 while currTime stays within
 		 * estTime.
 		 */
 		private double m_dPctComplete;
 		private Timer timer;
 		private TimerTask updateProgress;
    	/**
    	 * Timer period in milliseconds; each tick also advances currTime by msInterval/1000, so
    	 * the default 1000 adds 1.0 per tick.
    	 */
    	private int msInterval=1000;
    	
    	/**
    	 * Set through setIsStarting before prepare; it chooses the first-tick delay and whether
    	 * prepare posts a tasklet request.
    	 */
    	private boolean isStarting;
    	private long delay;
    	/**
    	 * Estimated end value in the same unit as currTime; progress is complete once currTime
    	 * passes it.
    	 */
    	public long estTime;
    	public double currTime;
    	public UserTaskManager utm;
    	/**
    	 * Shared by all instances and only read or changed inside the static synchronized
    	 * getUniqueSource.
    	 */
    	private static int sourceCounter=0;  
   	
        public ProgressBean()
        {   super();  }

        public ProgressBean(int interval)
        {	super();
        	msInterval=interval;      	
        }
            	
        /**
         * setListContent must be called first, because msgListContent is read here and a null
         * array would throw.
         */
        public void prepare()
        {		//build the message list and start the progress timer
        		utm=getUserTaskManager();
        		utm.addCancelListener(this);

   	    		{
		      			int size = msgListContent.length;
	    				m_vdMsgList = new ValueDescriptor[size];
	    				for(int i=0;i<size;i++)
	  					{
	   						// Element names follow the list index, so index 2 becomes "prgMsg2".
	   						m_vdMsgList[i] = new ValueDescriptor("prgMsg"+String.valueOf(i), msgListContent[i]);
	  					}
        		}
        		m_sOptionalMsg = new Long(this.estTime).toString();
        		utm.refreshAllElements();
        		
        		timer = new Timer();
        		updateProgress = new ProgressBarUpdater(this);
        		// A starting panel waits 1000 ms before the first tick, while any other panel
        		// ticks at once.
        		if (isStarting) {
        		    delay = 1000;
        		} else {
        		    delay = 0;
        		}
    			timer.schedule(updateProgress,delay, msInterval);  
    			
    			// Only a starting panel posts a request here, and each request gets a new source
    			// name from getUniqueSource.
    			if (isStarting) {
	    			PanelTaskletRequest request = new PanelTaskletRequest(getUniqueSource());
	    			request.setData( "type", "progress");
	        		request.setData( "owner", "MMPT");
	    			postTaskletRequest(request);   
    			}
        	}
 				
    	/**
    	 * bean must be a ProgressBean or the cast throws ClassCastException, and its list content
    	 * must be non-null.
    	 */
    	public void update(Object bean )
    	{
    		ProgressBean panelbean = (ProgressBean)bean;
    		
    		String[] progressitems = panelbean.getListContent();
    		{
      			int size = progressitems.length;
    			m_vdMsgList = new ValueDescriptor[size];
    			for(int i=0;i<size;i++)
  				{
   					m_vdMsgList[i] = new ValueDescriptor("prgMsg"+String.valueOf(i), progressitems[i]);
  				}
    		}

		// Locks the bean while estTime/currTime are swapped in and the timer is restarted. The
		// updater locks the bean too, so the two exclude each other.
		synchronized (this) {
		    estTime=panelbean.estTime;
	    	currTime=panelbean.currTime;
	    	m_sOptionalMsg = new Long(this.estTime).toString();
	       		
    		utm.refreshAllElements();
    		delay = 0;
    		
    		// The timer is null here only after the updater cancelled it at completion, so
    		// progress starts again from the new currTime.
    		if (timer == null) {
                timer = new Timer();
                updateProgress = new ProgressBarUpdater(this);
                timer.schedule(updateProgress,delay, msInterval);
    		}
		}
       			
 			// Posted on every update, whether or not a new timer was started.
 			PanelTaskletRequest request = new PanelTaskletRequest(getUniqueSource());
 			request.setData( "type", "progress");
     		request.setData( "owner", "MMPT");
 			postTaskletRequest(request);  
 			
     	}
    				
    	public void panelAction(TaskActionEvent event)
    	{   
    		 // Refusing CANCEL with a user error keeps the panel open until the work behind it
    		 // ends.
    		 if (event.getActionCommand().equals("CANCEL")) //So just throw a user error exception
    		 { throw new IllegalUserDataException("can't close this panel"); } 
    	}


		protected static class ProgressBarUpdater extends TimerTask implements Serializable
		{
		    private final ProgressBean progressBean;
		    		    
		    public ProgressBarUpdater(ProgressBean pb)
		    {	progressBean = pb;
		    }
		    
			public void run()
			{   
				synchronized (progressBean) { 
				    // Example: with estTime 10, currTime 4 and msInterval 1000, the percent is 40
				    // and currTime becomes 5; once currTime reaches 11 the else branch stops the
				    // timer.
				    if (progressBean.currTime <= progressBean.estTime)
				    {   double progress=((progressBean.currTime/progressBean.estTime)*100);
				        progressBean.setPctComplete(progress);
				    	progressBean.utm.refreshElement("ProgressNumber");
				    	progressBean.currTime=progressBean.currTime+((double)progressBean.msInterval/(double)1000);
					}
				    else
				    {   if(progressBean.timer != null) {
					    System.out.println("stop timer");

				    	// Clearing the field lets update know it must create a new Timer.
				    	progressBean.timer.cancel();
				    	progressBean.timer=null;
				    	}
				    }
				}
		    } 
		    		
		}
		
		/**
		 * Static synchronized, so callers get distinct names in turn, such as "ProgressB0" and
		 * then "ProgressB1".
		 */
		public static synchronized String getUniqueSource() {
		    return "ProgressB" + sourceCounter++;
		}

    public Capabilities getCapabilities() {
        return null;
    }

	public void setMsgListList(ValueDescriptor[] newMsgList)
	{
		m_vdMsgList = newMsgList;
	}

	public ValueDescriptor[] getMsgListList()
	{
		return m_vdMsgList;
	}

	public void setMsgList(String newMsgList) throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_sMsgList = newMsgList;
	}

	public String getMsgList()
	{
		return m_sMsgList;
	}
	
	public String[] getListContent()
	{
		return msgListContent;
	}

	public void setListContent(String[] newMsgList)
	{
		msgListContent = new String[newMsgList.length];
		msgListContent = newMsgList;
	}

	public void setOptionalMsg(String newOptionalMsg) throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_sOptionalMsg = newOptionalMsg;
	}

	public String getOptionalMsg()
	{
		return m_sOptionalMsg;
	}

	public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException
    {
    }

	public void setPctComplete(double newPctComplete) throws com.ibm.ui.framework.IllegalUserDataException
	{
		m_dPctComplete = newPctComplete;
	}

	public double getPctComplete()
	{
		return m_dPctComplete;
	}
	
	/**
	 * Cancels the timer but keeps the reference, so a later update does not start a new one.
	 */
	public void load()
	{
	    System.out.println("ProgressBean:load()");
    	if(timer!=null)
    	{ timer.cancel();    	}
	}
	
	public void save()
	{

	}
	

	public void setInterval(int newInterval)
	{
		msInterval = newInterval;
	}
	
	public void setIsStarting(boolean is) {
	    isStarting = is;
	}

}
