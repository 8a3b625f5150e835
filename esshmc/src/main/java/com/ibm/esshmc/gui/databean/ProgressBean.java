package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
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
	private ValueDescriptor[] m_vdMsgList;
	private String[] msgListContent;
	private String m_sOptionalMsg;
	private double m_dPctComplete;
    public double currTime;
    public long estTime;
    private int msInterval = 1000; // milliseconds
    public UserTaskManager utm;
    private Timer timer;
    private TimerTask updateProgress;
    private boolean isStarting;
    private long delay;
   
	private String helpkey;

    private static int sourceCounter = 0;

    public ProgressBean() 
    {
    	super();
    }
    
    public ProgressBean(int interval) 
    {
    	super();
    	msInterval = interval;
    }

    public void prepare()
    {

    	// Registering as a cancel listener routes a cancel to panelAction, where it is refused.
    	utm = getUserTaskManager();
    	utm.addCancelListener(this);
    	
    	// initialize multi-line text box using input: msgListContent
    	int length = msgListContent.length;
    	m_vdMsgList = new ValueDescriptor[length];
		for (int k = 0; k < length; k++) 
		{
 			m_vdMsgList[k] = new ValueDescriptor("prgMsg" + String.valueOf(k), msgListContent[k]);
		}
    	
		// hide help button if there is no helpkey
	  	if (helpkey == null) {
	  		utm.setShown("HelpButton", false);
	  	}
	  	
	  	// optional message: estimated time as hh:mm:ss
	  	m_sOptionalMsg = getFormattedTime(estTime);

	  	// mark beginning of timer task, where we update the percent complete
    	utm.refreshAllElements();
	  	timer = new Timer();
	  	updateProgress = new ProgressBarUpdater(this);
	  	if (isStarting)
	  	{
	  		// The bean that starts the tasklet waits one second before its first tick. Later beans
	  		// tick at once.
	  		delay=1000;	// to be first
	  	}
	  	else
	  	{
	  		delay = 0; // to be second or more
	  	}
    	// Ticks repeat every msInterval milliseconds until the elapsed time passes estTime, or
    	// until load cancels the timer.
    	timer.schedule(updateProgress, delay, msInterval);
    	
    	// call tasklet to start
    	if (isStarting)
    	{
    		// Only the starting bean asks the tasklet to begin. Each request gets its own source
    		// string.
    		PanelTaskletRequest req = new PanelTaskletRequest( getUniqueSource() );
			req.setData( "type", "progress" );
			req.setData("owner", "MMPT");
			postTaskletRequest( req );    		
    	}
    	
    }

	/**
	 * Update bean, after the first time prepare, the parent calls this.
	 */ 
	public void update(Object source) 
	{
		
	    // cast to get new value
		ProgressBean b = (ProgressBean)source;
		
		// initialize multi-line text box using new content: msgListContent
		String[] msgContent = b.getListContent();
    	int length = msgContent.length;
    	m_vdMsgList = new ValueDescriptor[length];
		for (int k = 0; k < length; k++) 
		{
 			m_vdMsgList[k] = new ValueDescriptor("prgMsg" + String.valueOf(k), msgContent[k]);
		}
	  	
	  	// take over the time elements of the new bean
		synchronized (this)  // multi-thread...
		{
	    	// The timing fields are copied under the bean's lock, because the timer thread reads
	    	// currTime and estTime.
	    	estTime = b.estTime;
	    	currTime = b.currTime;
	  	
    		// optional message: estimated time as hh:mm:ss
	    	m_sOptionalMsg = getFormattedTime(estTime);

    		// must explicitly refresh elements in the task bean!
    		// update msgList, optionalMsg
    		utm.refreshAllElements();

	    	// restart the timer if it has been stopped
    		delay=0; // no delay
    		// A null timer means the updater stopped after estTime passed, so progress resumes
    		// from the copied currTime.
    		if (timer==null)
    		{
    		  	timer = new Timer();
    		  	updateProgress = new ProgressBarUpdater(this);
    		 	timer.schedule(updateProgress, delay, msInterval);
    		}
		}
   	
    	// call tasklet to update progress value in ProgressTask
    	PanelTaskletRequest req = new PanelTaskletRequest( getUniqueSource() );
		req.setData( "type", "progress" );
		req.setData("owner", "MMPT");
		postTaskletRequest( req );    		
  	
	}

    public void panelAction(TaskActionEvent event) 
    {
    	// this panel can't be closed by cancel
    	String actionCommand = event.getActionCommand();
		if (actionCommand.equals("CANCEL"))
		{
			// Throwing here vetoes the cancel, so the panel stays open while progress runs.
			throw new IllegalUserDataException("can't close this panel");
		}
		else if(actionCommand.equals("HelpButton")) 
		{			
			System.out.println("Help button clicked and helpkey is:"+ helpkey);
			LaunchInfoCenterActionListener l = null;
			try
			{
				l= InfoCenterActionDisplayInfo.getLauncher();
				if (l == null)
				{
					System.out.println("InfoCenter launcher error");
				}
				else
				{
					// With no helpkey, prepare hides this button, so this line is only reached
					// with a key set.
					l.launchKey(helpkey);
				}
		
			} catch(Exception e){
				System.out.println("Help exception: "+e.getMessage());
			}
		}
    }


    /**
     * Return the next unique asynchronous tasklet request source string.
     *
     */
    public static synchronized String getUniqueSource() 
    {
        // The method is synchronized so that concurrent callers never get the same counter value.
        return "ProgressB" + (sourceCounter++);
    }

    
    public void setMsgListList(ValueDescriptor[] value) 
    {
        m_vdMsgList = value;
    }

    public ValueDescriptor[] getMsgListList() 
    {
        return m_vdMsgList;
    }

    public void setMsgList(String value) throws IllegalUserDataException 
    {
        m_sMsgList = value;
    }

    public String getMsgList() 
    {
        return m_sMsgList;
    }
    
    public String[] getListContent() 
    {
        return msgListContent;
    }

    public void setListContent(String[] value) 
    {
        msgListContent = new String[value.length];
        msgListContent = value;
    }

    public void setOptionalMsg(String value) throws IllegalUserDataException 
    {
        m_sOptionalMsg = value;
    }

    public String getOptionalMsg() 
    {
        return m_sOptionalMsg;
    }

    public Capabilities getCapabilities() 
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException 
    {
    }

    public void setPctComplete(double value) throws IllegalUserDataException 
    {
        m_dPctComplete = value;
    }

    public double getPctComplete() 
    {
        return m_dPctComplete;
    }
    
    /** Get the helpkey 
     * @return helpkey
     */
    public String getHelpkey() {
        return helpkey;
    }

    /**  Sets the helpkey
     * @param key
     */
    public void setHelpkey(String key) {
        helpkey=key;
    }

    public void load() 
    {
    	
    	System.out.println("ProgressBean:load()");
    	// in case this panel is cancelled from GUI, stop updating elements
    	if (timer!=null)
    	{
	    	timer.cancel();
    	}
    }

    public void save() 
    {
    }
    
    public void setInterval(int interval) 
    {
    	msInterval = interval;
    }
    
    public void setIsStarting(boolean value) 
    {
    	isStarting = value;
    }
        
    /**
     * Timer task that updates the percent complete of the bean
     * and stops the timer once the estimated time has passed.
     */
    protected static class ProgressBarUpdater extends TimerTask implements 
            Serializable 
    {
        private final com.ibm.esshmc.gui.databean.ProgressBean s;
        
        public ProgressBarUpdater(ProgressBean source) 
        {
            s = source;
        }

        public void run() 
        {
        	synchronized (s)
        	{
		        // The task locks on the bean, so this block excludes the bean's update(), which
		        // locks on the bean too.
		        if (s.currTime <= s.estTime) 
	        	{
	            	// Elapsed seconds over estimated seconds, as a percentage: with estTime 60 and
	            	// currTime 15 this gives 25.0. If both are 0 the double division yields NaN.
	            	double pctComplete = ((s.currTime) / s.estTime) * 100;
	        		s.setPctComplete(pctComplete);
		            s.utm.refreshElement(
		                "ProgressNumber");
		            
		            // advance the elapsed time by one interval, in seconds
		            s.currTime+=s.msInterval/1000.0;
		            
	        	}
			    else
			    {
			    	// estimated time is over: stop the timer
			    	if (s.timer!=null)
			    	{
			    		System.out.println("stop timer");
			    		// The timer is set to null as well as cancelled, so that update() sees it
			    		// as stopped and schedules a fresh one.
			    		s.timer.cancel();
			    		s.timer=null;
			    	}
			     }
        	}
        }
    }

    
    /**
     * The argument is split as a count of seconds, despite its name. 125 gives "00:02:05". 3725
     * gives remainder 125 and hours 1, and because hours are non-zero the seconds part is always
     * written as "00", giving "01:02:00".
     */
    public String getFormattedTime(long msecs)
    {
    	String time = null;
    	String hours = null;
    	String minutes = null;
    	String seconds = null;
    	int hoursInt = 0;
    	int minutesInt = 0;
    	int secondsInt = 0;
    	
    	Long l = Long.valueOf(msecs);
    	// The long is narrowed to int, so values beyond the int range wrap before the split.
    	int timeInt = l.intValue();
		int remainder = timeInt%3600;
		hoursInt = (timeInt-remainder)/3600;
		secondsInt = remainder%60;
		minutesInt = (remainder-secondsInt)/60;
		if (hoursInt<10)
		{
			hours = "0"+hoursInt+":";
		}
		else
		{
			hours = Integer.toString(hoursInt)+":";
		}
		if (minutesInt<10)
		{
			minutes = hours+ "0"+minutesInt+":";
		}
		else
		{
			minutes = hours+minutesInt+":";
		}
		if (hoursInt!=0)
		{
			seconds = minutes+"00";
		}
		else
		{
			if (secondsInt<10)
			{
				seconds = minutes+"0"+secondsInt;
			}
			else
			{
				seconds = minutes+secondsInt;
			}
		}
		time = seconds;
		
    	return time;
    }
}
