/*
 * Runs a ServiceableElement's systemLevelVerify on a separate thread that the constructor starts
 * at once, passing the user data map from the given Context. Exceptions are not thrown out of run;
 * they are stored in a field, so a caller reads getException once the thread has finished to learn
 * whether the verify failed.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.statetransition.Context;

import java.util.Map;

public class SystemLevelVerifyThread implements Runnable 
{
    private static final String TRACE_MASKT = "EASMSVTT";
    private static final String TRACE_MASKF = "EASMSVTF";
    private static final String TRACE_MASKD = "EASMSVTD";
  
    
    private ServiceableElement _serviceableElement;
    private Context _context;
    /**
     * Stays null unless run catches an exception.
     */
    private Exception _exception = null;
    Thread _thread;
    
    public SystemLevelVerifyThread(ServiceableElement theServiceableElement, Context context)
    {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> SystemLevelVerifyThread");
        }

        _serviceableElement = theServiceableElement;
        _context = context;
        // Both fields are assigned before start, so run sees them.
        _thread = new Thread(this);
        _thread.start();

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- SystemLevelVerifyThread");
        }
    }
    
    /**
     * Thread run method.
     */
    public void run() 
    {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> SystemLevelVerifyThread.run");
        }
    
        try
        {
            Object rc = null;
            Map userData = _context.getUserData();

        	try
        	{
        	    _serviceableElement.systemLevelVerify(userData);
        	}
        	catch(VerifyException e)
        	{
        	    // A VerifyException is stored and traced at any trace level, while the outer catch
        	    // traces only at level 3 or higher.
        	    setException(e);
        		Trace.trace(TRACE_MASKD, e);
        	}
        }
        
        catch(Exception e)
        {
        	if (Trace.LEVEL >= 3) {
        		Trace.trace(TRACE_MASKD, "<-! SystemLevelVerifyThread.run exception caught: " + e);
        		Trace.trace(TRACE_MASKD, e);
        	}
        	setException(e);
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- SystemLevelVerifyThread.run");
        }
    }
    
    /**
     * Set the exception.
     * @param exception
     */
    public void setException(Exception exception)
    {
        _exception = exception;
    }
    
    /**
     * Get the exception if any occurred.
     * @return Exception
     */
    public Exception getException()
    {
        return _exception;
    }
}
