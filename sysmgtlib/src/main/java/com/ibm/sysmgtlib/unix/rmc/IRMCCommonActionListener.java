package com.ibm.sysmgtlib.unix.rmc;

import java.util.Map;

/***************************************************************************
 *
 * Interface that needs to be implemented by all the action listeners of
 * the RMC resource service.
 *
 ***************************************************************************/

public interface IRMCCommonActionListener
{
    /**
     * Defines the method that gets called when an action's response
     * is created. This method contains the structured data as a HashMap
     * array.
     *
     * @param pResponse The array of HashMap's that contain the response data
     * that was created for an action
     * @param pUserData The user data object that needs to be set to identify the design mode.
     */
    public void actionResponseCreated(Map[] pResponse, Object pUserData)
    throws RMCResourceServiceException;

    /**
     * Defines the method that gets called when an action completes.
     *
     * @param pUserData The user data object that needs to be set to identify the design mode.
     */
    public void actionCompleted(Object pUserData);

    /**
     * Defines the method that gets called when an error happens when the
     * service is invoking an action.
     *
     * @param pErrMsg The error message
     * @param pUserData The user data object that needs to be set to identify the design mode.
     */
    public void actionErrorOccured(String pErrMsg, Object pUserData);
}
