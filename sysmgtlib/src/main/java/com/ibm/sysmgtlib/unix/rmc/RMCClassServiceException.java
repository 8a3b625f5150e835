package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.SvlServiceException;

import java.io.Serializable;

/********************************************************************
 *
 *      Exception for the RMC Class services.
 *
 *
 *******************************************************************/

public class RMCClassServiceException extends SvlServiceException implements Serializable
{
    /**
     * Constructor used to create the RMCClassServiceException.
     *
     * @param pMessage The message to be created.
     */
    public RMCClassServiceException(String pMessage)
    {
        super(pMessage);
    }

    /**
     * Keeps the cause and records pReasonCode through setReason, so callers can tell failures
     * apart by code.
     */
    public RMCClassServiceException(String pMessage, Exception pE, int pReasonCode)
    {
        super(pMessage, pE);
        super.setReason(pReasonCode);
    }

    /**
     * Same as above, with no underlying cause.
     */
    public RMCClassServiceException(String pMessage, int pReasonCode)
    {
        super(pMessage);
        super.setReason(pReasonCode);
    }
}
