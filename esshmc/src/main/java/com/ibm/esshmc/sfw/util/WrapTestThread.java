package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Class for doing Wrap testing in a thread
 */
public class WrapTestThread implements Runnable {

    // Constants for tracing
    //
    private static final String TRACE_MASKT = "EFRUWTTT";

    private static final String TRACE_MASKF = "EFRUWTTF";

    private static final String TRACE_MASKD = "EFRUWTTD";

    // Start wrap test
    //
    private static final String START_WRAP_TEST = "a";

    // Stop wrap test
    //
    private static final String STOP_WRAP_TEST = "o";

    // Check wrap test
    //
    private static final String CHECK_WRAP_TEST = "c";

    // The exception caught while doing the rmc action call, if any.
    //
    private Exception _exception = null;

    // A thread that can run a wrap test
    //
    public Thread _thread;

    // The panel bean used for the wrap test
    //
    private Vector _panelBean;

    // Where the wrap results are kept
    //
    private HashMap _wrapTestResults = new HashMap();

    // Integer array of user selections in the array, corresponding to the
    // user's
    // selection in the panel
    //
    private int[] _userSelection;

    // Status of fix failure button
    //
    private boolean _fixFailureButtonStatus;

    // Status values for wrap results
    //
    private static final String wrapTestStatus2 = "Passed";

    private static final String wrapTestStatus3 = "Failed";

    /**
     * Constructor
     */
    public WrapTestThread(Vector panelBeans, int[] userSelection, boolean fixFailureButtonStatus) {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> WrapTestThread");

        _panelBean = panelBeans;
        _userSelection = userSelection;
        _fixFailureButtonStatus = fixFailureButtonStatus;
        _thread = new Thread(this);
        _thread.start();

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- WrapTestThread");
    }

    /**
     * run
     */
    public void run() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> WrapTestThread.run");

        try {
            // The first exception ends the loop, so later selections are left untested and keep
            // their previous status.
            for (int i = 0; i < _userSelection.length; i++) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("User Selection:").append(_userSelection[i]).toString());

                // Each selection is an index into the panel bean vector, and that element must be
                // a PortValues.
                String locationCode = ((PortValues) _panelBean.elementAt(_userSelection[i])).getPortLocation();

                Map[] wrapResult = runResourceAction("wrapTest", locationCode);

                checkRMCResponse(wrapResult, locationCode, _userSelection[i]);
            }
        } catch (Exception e) {
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, new StringBuffer().append("<-! WrapTestThread.run, exception caught: ").append(e).toString());
                Trace.trace(TRACE_MASKD, e);
            }

            // Any failure enables the fix failure button. Nothing in this class ever sets it back
            // to false.
            _fixFailureButtonStatus = true;

            setException(e);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- WrapTestThread.run");
    }

    /**
     * Helper method to do a resource action.
     * 
     * @param action
     *            The name of the action to do.
     * @param locationCode
     *            The location code of the output adapter
     * @return Map array with the output data, if any
     * @throws RmcException
     */
    public Map[] runResourceAction(String action, String locationCode) throws RmcException {

        Map[] output = null;

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> WrapTestThread.runResourceAction");

        try {
            Collection resources = null;
            RMCResourceServiceImpl rsImpl = new RMCResourceServiceImpl();

            // Set up session scope and class name for RMC call
            HashMap env = new HashMap();

            env.put("className", "IBM.EssHAPort");
            env.put("sessionScope", "DM");
            rsImpl.setEnvironment(env);

            // Set up the criteria string specifying the location code of a port on this adapter
            // that needs to be tested
            String criteriaString = "locationCode==\'" + locationCode + "\'";

            // Find the resources that matches the criteria
            resources = rsImpl.findByCriteria(criteriaString, null);

            // Runs a wrap test. Format of the data includes the type of action - "a" for
            // run a test,
            // "o" for stop a test. Then, the device to do the action testing.
            CtDataType[] param = new CtDataType[2];

            param[0] = new CtString(START_WRAP_TEST);
            param[1] = new CtString(locationCode);

            CtStructuredData inputData = new CtStructuredData(param);

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, new StringBuffer().append("size of collection: ").append(Integer.toString(resources.size())).toString());

            // Will only run the right resource because criteria is set
            for (Iterator it = resources.iterator(); it.hasNext();) {
                RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) it.next();

                // Do an action on the object
                output = rsImpl.invokeAction(action, bean.getPrimaryKey(), inputData);

            }

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- WrapTestThread.runResourceAction");

            return output;

        } catch (Exception e) {
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, new StringBuffer().append("<-! WrapTestThread.runResourceAction, exception caught: ").append(e).toString());
                Trace.trace(TRACE_MASKD, e);
            }

            _fixFailureButtonStatus = true;

            throw new RmcException(e);
        }

    }

    /**
     * checkRMCResponse
     * 
     * @param output
     * @param locationCode
     * @param index
     * @throws RmcException
     */
    public void checkRMCResponse(Map[] output, String locationCode, int index) throws RmcException {

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> WrapTestThread.checkRMCResponse");

        try {

            for (int i = 0; i < output.length; i++) {
                Map errorDataMap = (HashMap) output[i];

                Object[] keys = errorDataMap.keySet().toArray();

                String responseError = (String) errorDataMap.get("ResponseError");

                // With no ResponseError the port passes only when returnCode is 0; any other value
                // marks it Failed.
                if (responseError == null) {
                    int returnCode = ((CtInt32) output[i].get("returnCode")).getData();

                    if (returnCode == 0) {
                        ((PortValues) _panelBean.elementAt(index)).setwrapTestStatus(wrapTestStatus2);
                    } else {
                        ((PortValues) _panelBean.elementAt(index)).setwrapTestStatus(wrapTestStatus3);

                        _fixFailureButtonStatus = true;

                    }
                } else {
                    ((PortValues) _panelBean.elementAt(index)).setwrapTestStatus(wrapTestStatus3);

                    _fixFailureButtonStatus = true;

                    // The error id is read but not used; in both branches only the text is
                    // printed.
                    Integer responseErrorId = (Integer) errorDataMap.get("ResponseErrorId");

                    if (responseErrorId == null) {
                        System.out.println(responseError);
                    } else {
                        int errorId = responseErrorId.intValue();
                        System.out.println(responseError);
                    }
                }
            }

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<- WrapTestThread.checkRMCResponse");

        } catch (Exception E) {
            ((PortValues) _panelBean.elementAt(index)).setwrapTestStatus(wrapTestStatus3);

            System.out.println(new StringBuffer().append("<->!!! WrapTestThread Caught error: ").append(E.getMessage()).toString());
            Trace.trace(TRACE_MASKD, E);

            _fixFailureButtonStatus = true;

            setException(E);
        }
    }

    /**
     * Sets the exception (if it occured) for this thread
     * 
     * @param e
     */
    public void setException(Exception e) {
        _exception = e;
    }

    /**
     * Returns any exception that may have occured during this task
     * 
     * @return Exception
     */
    public Exception getException() {
        return _exception;
    }

    /**
     * Adds sample wrap test results to the Panel Bean and returns it
     * 
     * @return Vector
     */
    public Vector getWrapTestResults() {
        int i = 0;

        for (; i < 5; ++i) {
            PortValues pVal = new PortValues();
            pVal.setPortLocation(new StringBuffer().append("1234").append(i).toString());
            pVal.setwrapTestStatus(wrapTestStatus2);
            _panelBean.add(pVal);
        }

        PortValues pVal = new PortValues();
        pVal.setPortLocation("65768798");
        pVal.setwrapTestStatus(wrapTestStatus3);
        _panelBean.add(pVal);

        return _panelBean;
    }

    /**
     * Returns boolean value for Fix Failure Button status
     * 
     * @return boolean
     */
    public boolean getfixFailureButtonStatus() {
        return _fixFailureButtonStatus;
    }

}
