package com.ibm.sysmgtlib.unix.rmc;

import java.util.Vector;

/********************************************************************
 *
 *      Listener used to detect when a Mc Session is re-established.
 *
 *******************************************************************/

public interface IUserRMCSessionListener
{
    /**
     * Event occurred when the session interrupts
     */
    public void RMCSessionInterrupted(Object pUserData);

    /**
     * Get SessionScope for which this listener has been created.
     *
     * @return The SessionScope for which the listener object was created.
     */
    public String getScope();

    /**
     * Get contacts for which this listener has been created.
     *
     * @return The contacts vector for which the listener object was created.
     */
    public Vector getContacts();

    /**
     * Get String form of the contact vector for which the listener has been created.
     *
     * For local, it is null.
     *
     * @return The string form of the contact vector for which the listener object was created.
     */
    public String getKey();
}
