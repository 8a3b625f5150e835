/*
 * Holds raw response bytes from a command along with an integer return code.
 */
package com.ibm.esshmc.rpc;

public class ByteResponse {

	public int returncode;
	public byte [] responseBytes;

	public ByteResponse()
	{
	}
	
	public ByteResponse(byte [] bytes)
	{
		responseBytes=bytes;
	}
}
