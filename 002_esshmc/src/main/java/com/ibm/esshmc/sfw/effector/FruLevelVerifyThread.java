package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Map;

/**
 * Thread to verify a FRU.
 *
 */
public class FruLevelVerifyThread implements Runnable {

    /*
     * Trace elements
     */
    private static final String TRACE_MASKT = "EASMFVTT";      // Standard trace
    private static final String TRACE_MASKF = "EASMFVTF";      // Flow trace
    private static final String TRACE_MASKD = "EASMFVTD";      // Detailed flow trace

    /**
     * The <code>Context</code> instance.
     *
     * @see com.ibm.hwmca.fw.service.statetransition.Context
     */
    private Context _context;
    /**
     * The <code>ServiceableElement</code> instance.
     *
     * @see com.ibm.hwmca.fw.service.managedsystem.ServiceableElement
     */
    private ServiceableElement _serviceableElement;
    /**
     * The exception caught, if any.
     */
    private Exception _exception = null;
    /**
     * The <code>Thread</code> instance.
     */
    Thread _thread;


/**
 * FruLevelVerifyThread class.
 * <P>
 * Constructor.
 * Starts the verify thread.
 * @param serviceableElement The 
 * <code>ServiceableElement</code> instance.
 * @param context The <code>Context</code> instance.
 */
FruLevelVerifyThread(ServiceableElement serviceableElement, Context context) {
    _serviceableElement = serviceableElement;
    _context = context;
    // The thread starts inside the constructor, so run may begin before the creator continues.
    // Callers reach it through _thread, for example to join, before they read getException.
    _thread = new Thread(this);
    _thread.start();
}

/**
 * run method
 */
public void run() {
    if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "-> FruLevelVerifyThread.run");

    try {
        // This local is unused. Failures are recorded only through setException.
        Exception exception = null;
        try {
        	/*
        	 * Invoke verify at the FRU level.
        	 */
            Map userData = _context.getUserData();
            _serviceableElement.elementLevelVerify(userData);
        } catch (VerifyException e) {
        	// Related problems take priority over duplicate problems. When both are reported, the
        	// status becomes NEW_PROBLEM_DETECTED.
        	if (e.getRelatedProblems() != null) {
        		/*
        		 * If related problems reported, set overall status to NEW_PROBLEM_DETECTED.
        		 */
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "FruLevelVerifyThread.run " +
                                e.getRelatedProblems().size() + " related problem(s) detected; " +
                                "setting OVERALL_STATUS=NEW_PROBLEM_DETECTED");
        		// A VerifyException is turned into an overall status and is not stored as the
        		// thread's exception. Only other exceptions, including failures while setting the
        		// status, reach setException.
        		_context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.NEW_PROBLEM_DETECTED);
           	} else if (e.getDuplicateProblems() != null) {
            	/*
            	 * If duplicate problems reported, set overall status to SAME_PROBLEM_DETECTED.
            	 */
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "FruLevelVerifyThread.run " +
                                e.getDuplicateProblems().size() + " duplicate problem(s) detected; " +
                                "setting OVERALL_STATUS=SAME_PROBLEM_DETECTED");
           		_context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SAME_PROBLEM_DETECTED);
           	} else {
               	/*
               	 * If only unrelated and/or non-duplicate problems reported, ignore them
               	 * and set overall status to CONTINUE.
               	 */
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "FruLevelVerifyThread.run unrelated problem(s) " +
                                "detected - ignoring");
                _context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
           	}
        }
    } catch (Exception e) {
        if (1 <= Trace.LEVEL){
            Trace.trace(TRACE_MASKT, "<-! FruLevelVerifyThread.run exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
        }
        setException(e);
    }

    if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "<- FruLevelVerifyThread.run");
}

/**
 * Set the exception (if caught).
 *
 * @param exception The exception.
 */
public void setException(Exception exception) {
    // Written on the verify thread and read through getException on another thread. The field is
    // not volatile, so readers rely on joining the thread first to see the value.
    _exception = exception;
}

/**
 * Get the exception (if caught).
 *
 * @return The exception, if caught.
 */
public Exception getException() { return _exception; }

} //End class FruLevelVerifyThread
