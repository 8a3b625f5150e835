/*
 * Service exception for the RMC resource layer; the two longer constructors also store a numeric
 * reason code through the parent's setReason, and the one-argument form sets none.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.SvlServiceException;

import java.io.Serializable;

/*
 * 	Thrown when an error occurs in the RMC resource service.
 */
public class RMCResourceServiceException extends SvlServiceException implements Serializable
{
	public RMCResourceServiceException(String pMessage)
	{
		super(pMessage);
	}
	
	public RMCResourceServiceException(String pMessage, Exception pE, int pReasonCode)
	{
		super(pMessage,pE);
		super.setReason(pReasonCode);
	}
	
	public RMCResourceServiceException(String pMessage, int pReasonCode)
	{
		super(pMessage);
		super.setReason(pReasonCode);
	}
	
}
