package com.ibm.sysmgtlib.unix.rmc;

import java.util.Vector;

/********************************************************************
 *
 *      Abstract Listener used to detect when a RMC Session is re-established.
 *
 *******************************************************************/

public abstract class AbstractUserRMCSessionListener implements IUserRMCSessionListener
{
    /**
     * Creates an AbstractUserRMCSessionListener to be used to detect when the
     * given RMC session is re-established.
     *
     * @param pScope The SessionScope for which this listener is created.
     * @param pContacts The contacts vector for which the listener is created.
     */
    public AbstractUserRMCSessionListener(String pScope, Vector pContacts)
    {
        mScope = pScope;
        // A null pContacts marks the local scope. mContacts and mKey then stay null, and
        // getContacts and getKey return null.
        if (pContacts != null)
        {
            // The listener keeps its own Vector. Adding to or removing from the caller's vector
            // afterwards does not change this listener's contacts.
            mContacts = new Vector();
            mContacts.addAll(pContacts);
            // The key is computed once, here. It is not recomputed if the public mContacts field
            // is changed later.
            mKey = RMCServiceUtils.vectorToString(pContacts);
        }
    }

    /**
     * The default ignores the interruption. A subclass that must react has to override this.
     */
    public void RMCSessionInterrupted(Object pUserData)
    {

    }

    /**
     * @return The SessionScope for which the listener object was created.
     */
    public String getScope()
    {
        return mScope;
    }

    /**
     * @return The contacts vector for which the listener object was created.
     * For local, it is null.
     */
    public Vector getContacts()
    {
        return mContacts;
    }

    /**
     * @return The string form of the contact vector for which the listener object was created.
     * For local, it is null.
     */
    public String getKey()
    {
        return mKey;
    }

    // Scope for which the listener has been created.
    public String mScope = null;

    // Contacts for which the listener has been created.
    public Vector mContacts = null;

    // String form of the contact vector for which the listener has been created.
    public String mKey = null;
}
