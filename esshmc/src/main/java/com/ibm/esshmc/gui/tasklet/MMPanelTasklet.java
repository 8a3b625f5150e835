package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Abstract base class for panel-based tasklets that handle asynchronous
 * work such as displaying a panel and waiting for the user's response.
 * <p>
 * The {@link #service} method is called by the dispatcher for each request.
 * Requests of an unknown type start a {@link ProcessMgrThread}, which calls
 * {@link #handleRequest}; the calling thread (the "c thread") waits until
 * it is notified and then completes the response.
 * <p>
 * User input and choices collected from select and input boxes are made
 * available through {@link #getInputs()} and {@link #getChoices()}.
 * <p>
 * While a job is running, requests not owned by "MMPT" are answered with
 * noAction. Cancel requests dispose the panel and disposed requests
 * terminate the tasklet.
 *
 * @see TargetedTasklet
 * @see ProcessMgrThread
 */
public abstract class MMPanelTasklet extends TargetedTasklet 
{
    public static final String TRACE_MASKT = "ECASMPTT";
    public static final String TRACE_MASKF = "ECASMPTF";
    public static final String TRACE_MASKD = "ECASMPTD";

    public static final String EXCHOICE_BEAN_NAME = "ExCBean";
    public static final String CHOICE_BEAN_NAME = "CBean";
    public static final String INPUT_BEAN_NAME = "InpBean";
    
    // counter used to number the tasklet instances in the trace
    protected static int instanceCounter = 0;
    /**
     * Each instance takes the next number from the shared counter, so the first tasklet is #1. The
     * increment is not synchronized, so instances built at the same time may share a number.
     */
    protected int instanceId = ++instanceCounter;

    // the Tasklet handle to the GUI
    public GUIProxyImpl gui = null;
    
    // areas where user input or choices are stored
    private String[] userInput;
    private String[] userChoice;

    // data for the current panel
    private Stack currentBeanName = new Stack();
    
    //number of displayed panels
    private int displayedPanelCounts;    

    // flag indicating if the processing thread is running
    public boolean jobIsRunning;

    // flag indicating if the c thread is waiting
    public boolean cthreadWaiting;

    // flag indicating if an exception is detected in the processMgr()
    public boolean exceptionWasThrown;

    // flag indicating the request is canceled!
    public boolean isCanceled;

    // flag indicating if current panel needs to be removed
    public boolean closeWhenDone;

    // standard creator    
    public MMPanelTasklet() 
    {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "MMPanelTasklet: constructor-> #" 
                        + instanceId);
        }
    }
    
    // Tells the gui proxy to terminate and wakes up waiting threads;
    // cleanupOnError() is run only the first time destroy is called.
    public boolean wasDestroyed = false;
    /**
     * This can be called more than once. Every call sets the termination flag and wakes waiting
     * threads, but cleanupOnError() runs only on the first call because wasDestroyed is set before
     * it is invoked.
     */
    public final void destroy(){
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "MMPanelTasklet: destroy() is called! #" 
                        + instanceId + "   destroyed=" + wasDestroyed);
        }
        // This dereferences gui without a null check, so destroy() must not run before a subclass
        // has assigned its proxy.
        gui.needTerminate = true;
        // notifyAll() needs the monitor. Waking both the service thread and the processing thread
        // lets them see needTerminate and not stay blocked in wait().
        synchronized (this) {
            notifyAll();
        }

        if ( !wasDestroyed) {
            wasDestroyed = true;
            cleanupOnError();
        }
        if (Trace.LEVEL >= 1){
            Trace.trace(TRACE_MASKT, "MMPanelTasklet: destroy() exits! destroyed=" 
                        + wasDestroyed);
        }
    }


    /**
     * release allocated objects
     */
    public abstract void cleanupOnError();

    /**
     * log exception message and trace stack trace.
     */
    public void logException(Throwable th) {
      if (Trace.LEVEL >= 1) {
         Trace.trace(TRACE_MASKT, "MMPanelTasklet: logException is called! #" 
                     + instanceId);
      }

      // The stack trace is fetched whatever the level, but it is only written at trace level 3 or
      // higher.
      StackTraceElement[] stackTraceElements = th.getStackTrace();
      if (Trace.LEVEL >= 3) {
          Trace.trace(TRACE_MASKD, th.getMessage());
          for (int i = 0; i < stackTraceElements.length; ++i)
          {
              Trace.trace(TRACE_MASKD, stackTraceElements[i].toString());
          }
      }
    }


    /**
     * Called by the dispatcher for every request. Select box and input box
     * requests store the user data and wake up the processing thread; other
     * requests either wake up or start the processing thread and wait until
     * it notifies this thread before the response is completed.
     */
    public final void service(PanelTaskletRequest request, 
                              PanelTaskletResponse response)
        throws TaskletException
    {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "MMPanelTasklet:service()->#" 
                        + instanceId);
        }
        String sType = null, sOwner = null, sSource = null;
	
        sType = (String) request.getData("type");
        sOwner = (String) request.getData("owner");
        Object source = request.getSource();
        if( source instanceof String ) {
            sSource =  (String) source;
        }
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "Receive request of type/owner/source: "  
                        + sType + "/" + sOwner + "/" + sSource);
        }
        String waitingReason = null;

        // With no proxy there is nowhere to hand the request, so every request gets noAction until
        // a subclass sets gui.
        if (gui == null) {
            response.noAction();
            return;
        }
        //make request and response available to the processing thread
        gui.setReqResp(request, response); 
        if(request.isInitialRequest()){
            if (Trace.LEVEL >= 3) {
               Trace.trace(TRACE_MASKD, "MMPanelTasklet:service()->setExplicitTerminate");
            }
            // The first request of a session switches on explicit termination, so the tasklet
            // lives until a dispose request calls response.terminate().
            setExplicitTerminate(true);
        }

        // Null type and owner are swapped for defaults so the equals() calls below cannot throw.
        // An untyped request counts as "other" and starts a job.
        if(sType == null) {
            sType = "other";
        }
        if(sOwner == null) {
            sOwner = "unknown";
        }
        // Cancel is checked before the running-job filter, so a cancel from any owner is honoured
        // even while a job runs.
        if (request.isCanceled()) {
            response.dispose();
            removePanelBeanName();
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, 
                    "Honor cancel request: disposing panel");
            }
            return;
        } else {
            // Only the "MMPT" owner may talk to the tasklet during a job. Other owners, including
            // a dispose, get noAction while jobIsRunning is true.
            if ( !sOwner.equals("MMPT") && jobIsRunning) {
                // a job is still running: ignore requests from other owners
                response.noAction();
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, 
                    "service(): not a legal request");
                }
                return;
            } else if (request.isDisposed()) {
                // the handling of a dispose request ends here
                response.terminate();
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD,
                                "Honor dispose request: Terminating");
                }
                return;
            }
        }
        // For these two types the service thread does not wait. It stores the data and wakes the
        // processing thread, which is blocked in the proxy waiting for the user's answer.
        if (sType.equals("selectbox") || sType.equals("inputbox")) {
            // here the GUI returns the user's choice or input, and 
            // the processing thread is waiting for it
            if (sType.equals("selectbox")) {
                userChoice = (String[]) request.getData("choice");
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, 
                    "service(): get choice " + userChoice);
                }
                // The answer ends the select box, so its panel is disposed before the waiting
                // thread resumes.
                response.dispose();
            } else { // input box

                userInput = (String[]) request.getData("input");
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, 
                    "service(): get input " + userInput);
                }
                response.dispose();
            }
            synchronized (this) {
                // wake up the processing thread
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, 
                                "service(): Try to wake up p thread");
                }
                // notifyAll rather than notify, because both the processing thread and a waiting
                // service thread use this monitor.
                notifyAll();
            }
            return;
        } else {

            if (sType.equals("server")) {
                synchronized (this) {
                    // The flag is set and waiters are woken inside the same lock, so the
                    // processing thread sees cthreadWaiting before this thread releases the
                    // monitor in wait().
                    cthreadWaiting = true;
                    notifyAll();

                    try{
                        if (Trace.LEVEL >= 3) {
                            Trace.trace(TRACE_MASKD, 
                            "service(): server request - c thread waits");
                        }
                        // A single wait() with no loop and no condition, so any notifyAll on the
                        // tasklet, including one from destroy(), resumes this call. An interrupt
                        // is swallowed and also resumes it.
                        wait();
                    } catch (InterruptedException e){ }
                   
                    waitingReason = "from server req";
                }
            } else if (sType.equals("cancel")) {
                // dispose the panel, mark the request canceled and
                // wake up waiting threads
                response.dispose();
                // isCanceled is set before waking waiters, so the woken processing thread can
                // already see the cancel.
                isCanceled = true;

                synchronized (this) {
                    notifyAll();
                }
                return;
            } else if (sType.equals("updateprg")) {
                // The progress panel is redrawn in place from the proxy's update bean. This thread
                // does not wait or wake anyone.
                response.replace("com.ibm.esshmc.gui.auiml.SFInstaller", "ProgressPanel", gui.getUpdateBean());
                return;

            } else if (sType.equals("closeprg")) {
                response.dispose();
                removePanelBeanName();
                synchronized (this) {
                    notifyAll();
                }
                return;
            } 

            else if (sType.equals("progress")) {
                synchronized (this) {
                    cthreadWaiting = true;
                    notifyAll();

                    try{
                        if (Trace.LEVEL >= 3) {
                            Trace.trace(TRACE_MASKD, 
                            "service(): Progress request - c thread waits");
                        }
                        wait();
                    } catch (InterruptedException e){ }
                   
                    waitingReason = "from Progress start/update";
                }
            } else if (sType.equals("genericAction")) {

                response.dispose();

                synchronized (this) {
                    notifyAll();
		    // Returning inside the synchronized block releases the monitor as normal. The notified
		    // thread runs only after the lock is free.
		    if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, 
			            "service() will return to close Action panel");
		    }
		    return;
                }

            } else {
                // mark the job as running so that requests from other
                // owners are ignored until the processing thread is done
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, 
                                "service() process other req: jobIsRunning="
                                + jobIsRunning);
                }
                // The flag is set before the processing thread starts, so any request from another
                // owner that arrives meanwhile is already refused.
                jobIsRunning = true;

                // A missing closeWhenDone value means false, so the panel stays open after the
                // job.
                Boolean b = (Boolean) request.getData("closeWhenDone"); 
                if (b == null) {
                    closeWhenDone = false;
                } else {
                    closeWhenDone = b.booleanValue();
                }

                // The thread is started while holding the monitor. Its run() synchronizes on the
                // same tasklet, so handleRequest cannot begin until this thread releases the lock
                // in wait(), and the final notifyAll cannot be missed.
                synchronized (this) {
                    cthreadWaiting = true;

                    //start the processing thread
                    new Thread(new ProcessMgrThread(request, response, this)).
                                                                 start();

                    try{
                        if (Trace.LEVEL >= 3) {
                            Trace.trace(TRACE_MASKD, 
                            "service(): other request - c thread waits");
                        }
                        wait();
                    } catch (InterruptedException e) { }
                   
                    waitingReason = "from other asynch req";
                }
            }

        }
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, 
                        "service(): c thread woke up: " + waitingReason);
        }
        // The flag is cleared before throwing, so only the call whose job failed throws.
        if (exceptionWasThrown) {
          //set by the processing thread when handleRequest failed
          exceptionWasThrown = false;
          throw new TaskletException("service method detects Exceptions, "+
                                "see trace");
        }
        if (closeWhenDone) {
            //final cleanup: remove the current panel
            response.dispose();
            removePanelBeanName();
        }
        // The dispatcher needs some response, so noAction is the fallback when the job or the
        // proxy set none.
        if ( !response.isResponseSet()) {
            // make sure a response is always set
            response.noAction();
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, 
                            "service() sets noAction response");
            }
        }
        // This is cleared outside the monitor, after the response is complete.
        cthreadWaiting = false;
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "service() exit: jobIsRunning="
                                     + jobIsRunning);
            Trace.trace(TRACE_MASKD, "service() exit: cthreadWaiting="
                                     + cthreadWaiting);
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "MMPanelTasklet:service() exit" + " #" 
                        + instanceId);
        }
    } // END of service() method

    
    /**
     * Runs handleRequest on a separate thread and wakes up the
     * waiting service call when it is done.
     */
    protected class ProcessMgrThread implements Runnable
    {
        PanelTaskletRequest request; 
        PanelTaskletResponse response;

        // this is needed for processing thread to change flags on tasklet
        MMPanelTasklet tasklet; 

        public ProcessMgrThread(PanelTaskletRequest request, 
                                PanelTaskletResponse response,
                                MMPanelTasklet parentTasklet)
        {
            this.request = request;
            this.response = response;
            this.tasklet = parentTasklet;
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "Constructor: ProcessMgrThread #" 
                            + instanceId);
            }
        }

        /**
         * The whole of handleRequest runs while holding the tasklet monitor. The service thread
         * can only get the lock back when the proxy waits inside it or when this method ends.
         */
        public void run()
        {
            if(Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "ProcesMgrThread enters run()\n"
                + "jobIsRunning=" + jobIsRunning + " - cthreadWaiting=" 
                + cthreadWaiting);
            }
            synchronized (tasklet) {
               try{
                   tasklet.handleRequest(request, response);
               } catch (TaskletException e) {
                   // Only TaskletException is caught. The service thread rethrows it as a
                   // TaskletException.
                   exceptionWasThrown = true;
               } finally {
 
                   // jobIsRunning is cleared even after a failure, so other owners are accepted again
                   // before the waiting service thread is woken.
                   jobIsRunning = false;
                   tasklet.notifyAll();
               }
            }
            if(Trace.LEVEL >= 1) {
               Trace.trace(TRACE_MASKT, "ProcessMgrThread exits run()");
            }
        }
    }

    /**
     * Processes a panel request on the processing thread.
     */
    public abstract void handleRequest(PanelTaskletRequest request, 
                                       PanelTaskletResponse response)
        throws TaskletException;


    public String[] getInputs(){
        return userInput;
    }

    public String[] getChoices(){
        return userChoice;
    }

    public int getPanelCounts() {
        return displayedPanelCounts;
    }
            
    /**
     * Add the current panel Bean name to a stack. This is useful for 
     * encoding panel history
     * @param aBeanName the bean name to be added
     */
    public void addPanelBeanName(String aBeanName){
        currentBeanName.push(aBeanName);
    }

    /**
     * replace the top of the history stack with a new bean name
     * @param aBeanName the bean name to be added
     */
    public void replacePanelBeanName(String aBeanName){
        // If the stack is empty, this works the same as addPanelBeanName.
        try {
            currentBeanName.pop();
        } catch (EmptyStackException e) { }
        currentBeanName.push(aBeanName);
    }
    
    /**
     * Removes the top panel Bean name from the stack. This is useful for 
     * encoding panel history
     * @return bean name, null if stack is empty
     */
    public String removePanelBeanName(){
        String aBeanName = null;
        try {
            // An empty stack gives null instead of an exception, so extra cancel or close requests
            // are harmless.
            aBeanName = (String) currentBeanName.pop();
        } catch (EmptyStackException e) { }
        return aBeanName;
    }
    /**
     * get the top bean name of the bean stack
     * @return bean name, null if stack is empty
     */
    public String getTopPanelBeanName(){
        String aBeanName = null;
        try {
            aBeanName = (String) currentBeanName.peek();
        } catch (EmptyStackException e) { }
        return aBeanName;
    }

}
