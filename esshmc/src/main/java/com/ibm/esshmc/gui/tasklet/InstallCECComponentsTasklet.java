package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallCECComponentsManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Map;

/*******************************************************************************
 * InstallCECComponentsTasklet - starts the CEC components installation process
 * and redirects to the repair and verify tasklet when the process returns data.
 */
public class InstallCECComponentsTasklet
                     extends MMPanelTasklet
{
    /**
     * CMVC
     */
    public static final String CMVC = "151354";
  
    /**
     * Date of the last update
     */
    public static final String LAST_UPDATE_ON = "2005/06/01";
    
    
    /**
     * Who performed last Update
     */
    public static final String LAST_UPDATE_BY = "devuser";

    /**
     * Provides unique identification of update on date
     */    
    public static final String UPDATE_WITHIN_DAY = "001";    

    
    /**
     * Trace mask head
     */
    public static final String TRACE_MASKT = "EISTIITT";
    
    
    /**
     * Trace mask fail
     */
    public static final String TRACE_MASKF = "EISTIITF";
    
    
    /**
     * Trace mask data
     */
    public static final String TRACE_MASKD = "EISTIITD";


    /**
     * Storage Facility MTMS
     */
    private String _storageFacilityMtms;
    
    
    /**
     * Manages activities which provide the actual implementation
     */
    private InstallCECComponentsManager _installManager;


    /**
     * Provide version information
     */
    public static final String VERSION_INFORMATION = "InstallCECMComponentsTasklet " +
                                                     "[Version " +
                                                     " CMVC: " + CMVC + 
                                                     " " +
                                                     " Updated: " + LAST_UPDATE_ON + 
                                                     " (" + UPDATE_WITHIN_DAY + ")" + 
                                                     " by " + LAST_UPDATE_BY + "]";    

    
    public InstallCECComponentsTasklet()
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "<->InstallCECComponentsTasklet - ctor ");
            Trace.trace(TRACE_MASKT,  VERSION_INFORMATION);
        }
        
        //Initialize the gui proxy
        gui = new InstallGUIProxy(this);
    }
    
    
    public void cleanupOnError()
    {
        
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "<->InstallCECComponentsTasklet.cleanupOnError()");
        }
        
    }


    /**
     * Only the initial request does work. Later requests just trace and return.
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
                       throws TaskletException
    {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "->InstallCECComponentsTasklet.handleRequest()");
        }

        
        //Only the initial request is handled
        
        
        if (request.isInitialRequest())
        {
        
            //Get the MTMS of the selected target
            _storageFacilityMtms = getSelectedTargets()[0].getName().toString();
        
            
            // The manager is created once and reused for later initial requests on this instance.
            if (_installManager == null)
            {
                _installManager = new InstallCECComponentsManager();
            }
            
            
            
            try
            {
                
                Map responseMap = _installManager.startProcess(_storageFacilityMtms, 
                                                               gui);


                // A null map means there is nothing to hand on, and the tasklet stays where it is.
                // Any other map is passed to the repair and verify tasklet.
                if(responseMap!=null)     
                {
                    gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", 
                                  responseMap);
                }
            }
            
            catch (PanelDisplayException pde)
            {
                throw new TaskletException( pde.getMessage() );
            }
            catch(Exception e)
            {
                Trace.trace(TRACE_MASKF, "Exception: " + getStackBacktrace(e));
                response.terminate();
                return;
            }
            


        }
        
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT,  "<-InstallCECComponentsTasklet.handleRequest()");
        }              
        
    }
    
    
    /**
     * getCurrentMethodName - obtain the current method name
     * 
     * @return string containing the current method name
     */
    protected String getCurrentMethodName()
    {
      // Index 0 is this method itself, so index 1 is its caller, and that is the name returned.
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      StackTraceElement methodSTE = stackTrace[1];
      return methodSTE.getMethodName();
    }


    /**
     * Format a stack backtrace for printing
     * 
     * @param t the exception
     * @return The backtrace
     */
    protected String getStackBacktrace(Exception t)
    {
      // Puts the full printed trace, causes included, into a string for the trace log.
      CharArrayWriter caw = new CharArrayWriter();
      PrintWriter      pw = new PrintWriter(caw);
      t.printStackTrace(pw);
      return caw.toString();
    }
}
