package com.ibm.esshmc.rpc;

import java.io.UnsupportedEncodingException;

public class RpcCmds {
	private static RpcCmds mInst = null;
	
    private static final byte READ_CMD = 0x01;
    private static final byte WRITE_CMD = 0x02;
    
    //Labels for trace 
  	private final static String TRACE_MASKL = "erpccdsL";
  	private final static String TRACE_MASKD = "erpccdsD";
  	private final static String TRACE_MASKF = "erpccdsF";
  	private final static String TRACE_MASKT = "erpccdsT";
  	
  	private static final String READ_RPC_REGISTER = "READ_RPC_REGISTER";
  	private static final String WRITE_RPC_REGISTER = "WRITE_RPC_REGISTER";
	
/*******************************************************************************************
* This method creates an instance of the RpcCmds class as needed and return after that
*******************************************************************************************/

	static RpcCmds getInstance()
	{
		RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.getInstance: entering");
		
		if (mInst == null) {
			mInst = new RpcCmds();
		}
		RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.getInstance: exiting");
		return mInst;
	}
	
	/*******************************************************************************************
	* This method sends a register read command and returns the response
	*******************************************************************************************/

		RpcFspMessage readRegisterCmd(RpcCmdMgr cmdMgr, byte designation, short region, short length)
		throws PIRpcServerException, PIRpcCmdMgrException
		{
			RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.readRegisterCmd: RpcCmdMgr= "+cmdMgr);
			RpcFspMessage frmRpcMsg = null;

			// Layout of the 8-byte header: two zero bytes, the designation, the operation code,
			// then region and length, each as big-endian 16-bit values.
			byte[] message = new byte[8]; 
			message[0] = (byte) 0;
			message[1] = (byte) 0;
			message[2] = designation;
			message[3] = READ_CMD;
			// Only the low 16 bits of region are sent, e.g. 0x1234 becomes bytes 0x12, 0x34.
			message[4] = (byte) ((region >> 8) & 0xFF);
			message[5] = (byte) (region & 0xFF);
			message[6] = (byte) ((length >> 8) & 0xFF);
			message[7] = (byte) (length & 0xFF);
			
			frmRpcMsg = cmdMgr.doRpcCommand(READ_RPC_REGISTER, message);
			
			return frmRpcMsg;
		
		}

		/*******************************************************************************************
		* This method sends a register write command and returns the response
		*******************************************************************************************/

			RpcFspMessage writeRegisterCmd(RpcCmdMgr cmdMgr, byte designation, short region, short length, byte[] data )
			throws PIRpcServerException, PIRpcCmdMgrException
			{
				RpcFspMessage frmRpcMsg = null;
				
				//Make sure the data size is not great than the maximum bytes
				if (data.length > 502) {
					RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.writeRegisterCmd: data length is greater then 502; data.length: "+data.length);
					return null;
				}
				
				//Make sure the data size matches that of the request size
				if (data.length != length) {
					RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.writeRegisterCmd: data length doesn't match length; data.length: "+data.length+" length: "+length);
					return null;
				}
				
				//Craft command
				byte[] fullData = new byte[8+data.length]; 
				fullData[0] = (byte) 0;
				fullData[1] = (byte) 0;
				fullData[2] = designation;
				fullData[3] = WRITE_CMD;
				fullData[4] = (byte) ((region >> 8) & 0xFF);
				fullData[5] = (byte) (region & 0xFF);
				fullData[6] = (byte) ((length >> 8) & 0xFF);
				fullData[7] = (byte) (length & 0xFF);
				
				System.arraycopy(data, 0, fullData, 8, data.length);
				 
				frmRpcMsg = cmdMgr.doRpcCommand(WRITE_RPC_REGISTER, fullData);
						
				return frmRpcMsg;
			}
			
			/*******************************************************************************************
			* This method sends a register write command with the given timeout and returns the response
			*******************************************************************************************/

				RpcFspMessage writeRegisterCmd(RpcCmdMgr cmdMgr, byte designation, short region, short length, byte[] data, int timeout )
				throws PIRpcServerException, PIRpcCmdMgrException
				{
					RpcFspMessage frmRpcMsg = null;

					//Make sure the data size is not great than the maximum bytes
					if (data.length > 502) {
						RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.writeRegisterCmd: data length is greater then 502; data.length: "+data.length);
						return null;
					}
					
					//Make sure the data size matches that of the request size
					if (data.length != length) {
						RpcTrace.trace(TRACE_MASKT,0,"RpcCmds.writeRegisterCmd: data length doesn't match length; data.length: "+data.length+" length: "+length);
						return null;
					}
					
					
					byte[] fullData = new byte[8+data.length]; 
					
					fullData[0] = (byte) 0; 
					fullData[1] = (byte) 0;
					fullData[2] = designation;
					fullData[3] = WRITE_CMD;
					fullData[4] = (byte) ((region >> 8) & 0xFF);
					fullData[5] = (byte) (region & 0xFF);
					fullData[6] = (byte) ((length >> 8) & 0xFF);
					fullData[7] = (byte) (length & 0xFF);
					
					System.arraycopy(data, 0, fullData, 8, data.length);
					 
					// Same as the other write except that the caller's timeout is used; a negative
					// value falls back to 40 seconds.
					frmRpcMsg = cmdMgr.doRpcCommand(WRITE_RPC_REGISTER, fullData, timeout);
				
					return frmRpcMsg;
				}
	
	/******************************************************************************
	 * Converts the given java string into the FSPString format and return the byte
	 * array. 
	 * 
	 * The FSPString format consists of:
	 * <ul>
	 * <li> The first field of 2 bytes indicate the total length of the data
	 *      consisting of the payload and the zero from the last field</li>
	 * <li> The payload</li>
	 * <li> A zero terminator</li>
	 * </ul>
	 * 
	 * @param str - The java string which will be converted into the FSPString format.
	 * 
	 ******************************************************************************/
	public static final byte[] javaToFSPString(String str)
	{
		byte[] byteStr = null;
		/**
		 * calculate the total string length with trailer 0
		 */
		int fspStrLen = str.length()+2;
		// Rounds up to a multiple of 4 and always adds at least one byte, e.g. "abc" gives 5 then
		// 8, and "ab" gives 4 then 8; the spare bytes stay zero and supply the terminator.
		fspStrLen = fspStrLen + (4 - (fspStrLen%4));
		
		byteStr = new byte[fspStrLen];
		/**
		 * set the high order two bytes as the length
		 */
		byteStr[0] = (byte)((fspStrLen-2 >> 8) & 0xFF);
		byteStr[1] = (byte)(fspStrLen-2 & 0xFF);
		
		byte[] strbyte = null;
		try {
			strbyte = str.getBytes("US-ASCII");
		} 
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		/**
		 * copy the actual string
		 */
		System.arraycopy(strbyte, 0, byteStr, 2, str.length());
		return byteStr;
	}
	
	
}
