/*
 * A sample session listener that hands its scope and contacts to AbstractUserRMCSessionListener
 * and prints both when told its session was interrupted.
 */
package com.ibm.sysmgtlib.unix.rmc;

import java.util.Vector;

public class SampleUserRMCSessionListener extends AbstractUserRMCSessionListener implements IUserRMCSessionListener
    {

    public SampleUserRMCSessionListener(String pScope, Vector pContacts)
        {
        super(pScope, pContacts);
        }

    public void RMCSessionInterrupted(Object pUserData)
        {
        System.out.println("The User RMC " + mScope + " & " + mContacts + " Session is interrupted..."); 
        }

    }
