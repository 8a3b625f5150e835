/*
 * Records why a command failed in one of three forms: a plain status code, an extended error list,
 * or a hardware server message. Each form is raised under message id 1400, with the text and a
 * detail string as parameters. The status field tells the forms apart through two sentinel values.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.CmdExtendedErrorList;
import com.ibm.hsc.common.util.HardwareServerMessage;

/**
 * This class is used to store error data of a failed command,
 * such as a status code, an extended error list or a hardware server error.
 *
 */
public class PIRpcSystemException extends PIRpcServerException
{

	private String m_message = null;
	private int m_status = 0;
	private CmdExtendedErrorList m_eError = null;
	private HardwareServerMessage m_hsMessage = null;
	/**
	 * These are sentinel status values. The int constructor stores any code unchanged, so a code
	 * of 33006 or -1 passed there also reads as one of these forms.
	 */
	private static final int EXTENDED_ERROR = 33006;
	private static final int HS_ERROR = -1;
	public PIRpcSystemException(
		String mess,
		int code)
	{
		super("1400", new String[]{mess, code+""}, null);
		m_message = mess;
		m_status = code;
	}
	public PIRpcSystemException(
		String mess,
		CmdExtendedErrorList eError)
	{
		// eError must be non-null, since its toString is taken while the parameters are built.
		super("1400", new String[]{mess, eError.toString()}, null);
		m_message = mess;
		m_status = EXTENDED_ERROR;
		m_eError = eError;
	}
	public PIRpcSystemException(
		String mess,
		HardwareServerMessage hsMess)
	{
		super("1400", new String[]{mess, hsMess.getErrorCode()+""}, null);
		m_message = mess;
		m_status = HS_ERROR;
		m_hsMessage = hsMess;
	}
	public boolean isExtendedError()
	{
		return (m_status == EXTENDED_ERROR);
	}
	public boolean isHsError()
	{
		return (m_status == HS_ERROR);
	}
	public String getCommandMessage()
	{
		return m_message;
	}
	public int getStatus()
	{
		return m_status;
	}
	public CmdExtendedErrorList getExtendedError()
	{
		return m_eError;
	}
	/**
	 * Returns 0 unless this exception was built from a HardwareServerMessage.
	 */
	public int getHsErrorCode()
	{
		if (m_hsMessage==null)
		{
			return 0;
		}
		else
		{
			return m_hsMessage.getErrorCode();
		}
	}
}
