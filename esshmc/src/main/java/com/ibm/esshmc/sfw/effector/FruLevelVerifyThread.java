package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.statetransition.Context;

import java.util.Map;

/**
 * Thread for verifying the selected FRU(s) during the FRU/Enclosure level
 * verification step
 *
 */

public class FruLevelVerifyThread implements Runnable
{
    private static final String TRACE_MASKT = "EASMFVTT";

    private static final String TRACE_MASKF = "EASMFVTF";

    private static final String TRACE_MASKD = "EASMFVTD";

    private Context _context;

    private ServiceableElement _serviceableElement;

    private Exception _exception = null;

    Thread _thread;

    /**
     * Constructor. Starts the verification thread.
     *
     * @param serviceableElement the element to verify
     * @param context the transition context
     */
    FruLevelVerifyThread(ServiceableElement serviceableElement, Context context)
    {
        _serviceableElement = serviceableElement;
        _context = context;

        // The thread starts inside the constructor, so run() may begin before the caller has
        // stored this object; callers must join _thread before reading getException().
        _thread = new Thread(this);
        _thread.start();
    }

    /**
     * Thread will be performing the FRU/Enclosure level verification step.
     */
    public void run()
    {

        if( Trace.LEVEL >= 1 )
            Trace.trace(TRACE_MASKT, "-> FruLevelVerifyThread.run");
        try
        {
            Object retObj = null;
            // A null user data map is passed to elementLevelVerify as is; any exception it raises
            // is caught by the outer handler.
            Map userData = _context.getUserData();
            try
            {
                _serviceableElement.elementLevelVerify(userData);
            }
            catch( VerifyException ve )
            {
                // A VerifyException is recorded and traced at the detail mask instead of the
                // entry/exit trace, and does not reach the outer handler.
                setException(ve);
                Trace.trace(TRACE_MASKD, ve);
            }
        }
        catch( Exception e )
        {
            if( Trace.LEVEL >= 1 )
            {
                Trace.trace(TRACE_MASKT, "<-! FruLevelVerifyThread.run exception caught: " + e);
                Trace.trace(TRACE_MASKT, e);
            }
            // Any other exception is recorded too, so getException() returns null only when
            // verification finished without throwing.
            setException(e);
        }
        if( Trace.LEVEL >= 1 )
            Trace.trace(TRACE_MASKT, "<- FruLevelVerifyThread.run");
    }

    /** set the exception thrown from the thread to be used later by the effector
     *
     */

    public void setException(Exception exception)
    {
        // Written by the worker thread and read by another thread; the field is not volatile, so
        // the reader should go through Thread.join to see the value.
        this._exception = exception;
    }

    /** get the exception thrown from the thread to be used later by the effector
     *
     */

    public Exception getException()
    {
        return _exception;
    }
}
