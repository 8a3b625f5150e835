package com.ibm.esshmc.rpc;
import java.util.Arrays;

public class RpcApi
{

	private static final byte[] READ_EEPROM =
	{
		(byte) 0x61
	};
	private static final byte[] WRITE_RACK_TYPE = new byte[]
	{
		(byte) 0x2, (byte) 0x19, (byte) 0x0, (byte) 0x0,
		(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, // 0 - 7
		(byte) 'T', (byte) 'Y', (byte) 'P', (byte) 'E', // 8 - 11
		(byte) '\u0000', (byte) '\u0000', (byte) '\u0000', (byte) '\u0000', // 12 - 15
	};
	private static final byte[] WRITE_RACK_MODEL = new byte[]
	{
		(byte) 0x2, (byte) 0x1a, (byte) 0x0, (byte) 0x0,
		(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, // 0 - 7
		(byte) 'M', (byte) 'O', (byte) 'D', (byte) 'E', // 8 - 11
		(byte) 'L', (byte) '\u0000', (byte) '\u0000', (byte) '\u0000', // 12 - 15
	};
	private static final byte[] WRITE_RACK_SN = new byte[]
	{
		(byte) 0x2, (byte) 0x1b, (byte) 0x0, (byte) 0x0,
		(byte) 0x0, (byte) 0x0, (byte) 'S', (byte) 'N', // 0 - 7
		(byte) '\u0000', (byte) '\u0000', (byte) '\u0000', (byte) '\u0000', // 8 - 11
		(byte) '\u0000', (byte) '\u0000', (byte) '\u0000', (byte) '\u0000', // 12 - 15
	};
	private static final byte[] PPS_READ_RACK_ID = new byte[]
	{
		(byte) 0x0d, (byte) 0x50,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x52, // 'R'
		(byte) 0x45, (byte) 0x51, // 'EQ'
	};
	private static final byte[] PPS_RACK_ID_REQ = new byte[]
	{
		(byte) 0x0d, (byte) 0x51,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x00,
		(byte) 0x00, (byte) 0x52, // 'R'
		(byte) 0x45, (byte) 0x51, // 'EQ'
	};
    private RpcApiHelper mHelper;

	public long getRackID(String paramString, byte paramByte, int paramInt)
	{
		boolean bool = false;

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getRackID: Entering, cecMTMS: ").append(paramString).toString());

		if (paramInt > 1)
			return getPpsRackID(paramString, paramByte, paramInt);

		RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Sending a read LED reg Command");
		RpcFspMessage localRpcFspMessage;
		localRpcFspMessage = this.mHelper.readRegister(paramString, null, paramByte, (short) 2562, (short) 1, bool);

		if (localRpcFspMessage.returncode != 0)
		{
			if (localRpcFspMessage.returncode == 30)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Error reading LED status, rpc down");
				return 30L;
			}
			RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Error reading LED status");
			return 9L;
		}

		byte[] arrayOfByte1 = new byte[1];
		System.arraycopy(localRpcFspMessage.payload, 8, arrayOfByte1, 0, 1);

		if ((arrayOfByte1[0] & 0x40) == 0)
		{
			RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: LED Status0 bit6 not on, reading EEPROM");

			if (paramByte == 2)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Sending a read Dallas EEPROM Command to both RPCs");
				RpcFspMessage[] arrayOfRpcFspMessage = this.mHelper.dualWriteRegister(paramString, null, (byte) 2, (short) 2826, (short) 1, READ_EEPROM);
				if ((arrayOfRpcFspMessage[0].returncode != 0) && (arrayOfRpcFspMessage[1].returncode != 0))
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Exiting, Couldn't send read Dallas EEPROM command to either RPC");

					if ((arrayOfRpcFspMessage[0].returncode == 30) || (arrayOfRpcFspMessage[1].returncode == 30))
					{
						return -2L;
					}
				}
			}
			else
			{
				localRpcFspMessage = this.mHelper.writeRegister(paramString, null, paramByte, (short) 2826, (short) 1, READ_EEPROM, true);

				if (localRpcFspMessage.returncode != 0)
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getRackID: Exiting, couldn't send read Dallas EPROM command to rpc ").append(paramByte).toString());

					if (localRpcFspMessage.returncode == 30)
					{
						return -2L;
					}

					if (localRpcFspMessage.returncode == 33)
					{
						return -2L;
					}
				}
			}
			localRpcFspMessage = this.mHelper.readRegister(paramString, null, paramByte, (short) 1035, (short) 1, bool);

			if (localRpcFspMessage.returncode != 0)
			{
				if (localRpcFspMessage.returncode == 1)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Error reading ISR 30B, rpc down");
					return -2L;
				}
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Error reading ISR 30B");
				return -1L;
			}

			if ((0x80 | (localRpcFspMessage.payload[8] & 0x80)) != 128)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Can't read rackID, EEPROM comm down");
				return -1L;
			}
			RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: EEPROM comm good");
		}
		else
		{
			RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: LED Status0 bit6 on, reading rackID without reading EEPROM");
		}
		byte[] arrayOfByte2 = new byte[8];
		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getRackID: Sending cmd to read rackID for cecMTMS: ").append(paramString).toString());

		localRpcFspMessage = this.mHelper.readRegister(paramString, null, paramByte, (short) 2842, (short) 6, bool);

		if (localRpcFspMessage.returncode == 0)
		{
			System.arraycopy(localRpcFspMessage.payload, 8, arrayOfByte2, 2, 6);
			return RpcApiHelper.actualBytesToLong(arrayOfByte2, 0);
		}

		if (localRpcFspMessage.returncode == 30)
		{
			RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Error reading rackID, rpc down");
			return -2L;
		}
		RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Error reading rackID");
		return -1L;
	}

	public long getPpsRackID(String paramString, byte paramByte, int paramInt)
	{
		ByteResponse localByteResponse = null;
		byte[] arrayOfByte1 =
		{
			(byte) 67, (byte) 79, (byte) 78, (byte) 70, (byte) 73, (byte) 82, (byte) 77
		};

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getPpsRackID: Entering, cecMTMS: ").append(paramString).toString());

		RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Request PPS to reread rackID");
		localByteResponse = this.mHelper.readPpsData(paramString, null, paramByte, PPS_RACK_ID_REQ, 7, (byte) 0, paramInt, false);

		if (localByteResponse.returncode != 0)
		{
			if (localByteResponse.returncode == 30)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Error requesting PPS to reread rackID, rpc down");
				return -2L;
			}
			RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Error requesting PPS to reread rackID");
			return -1L;
		}

		if (!Arrays.equals(localByteResponse.responseBytes, arrayOfByte1))
		{
			RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: rackID not successfully written");
			return -1L;
		}

		RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Reading rack ID from PPS");
		localByteResponse = this.mHelper.readPpsData(paramString, null, paramByte, PPS_READ_RACK_ID, 12, (byte) 0, paramInt, false);

		if (localByteResponse.returncode != 0)
		{
			if (localByteResponse.returncode == 30)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Error requesting PPS to reread rackID, rpc down");
				return -2L;
			}
			RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Error requesting PPS to reread rackID");
			return -1L;
		}
		return hexStringToLong(new String(localByteResponse.responseBytes));
	}

    public int runDiagnostic(String str1, String str2, String resource)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi runDiagnostics(parms) ****************************");
        return 0;
    }

	public int updateRackMTMS(String paramString1, String paramString2, String paramString3, String paramString4)
	{
		RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updateRackMTMS(parms) ****************************");

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Entering, cec0MTMS: ").append(paramString1).append(" cec1MTMS: ").append(paramString2).append(" resource: ").append(paramString3).append(" rackMTMS: ").append(paramString4).toString());
		try
		{
			if (!paramString3.substring(0, 3).equals("PPS"))
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(paramString3).toString());

				return 1;
			}
			int i = 0;
			int j = 0;

			try
			{
				j = Integer.parseInt(paramString3.substring(3, 4));
				j++;
			}
			catch (NumberFormatException localNumberFormatException)
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(paramString3).toString());

				return 1;
			}

			if ((j < 0) || (j >= 8))
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(paramString3).toString());

				return 1;
			}

			if ((i = this.mHelper.checkPpsCommStatus(paramString1, paramString2, (byte) 2, j)) != 0)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Exiting, PPS communication error");
				return i;
			}

			// rackMTMS holds type, model and serial, each followed by one separator character that is skipped
			int m = 0;
			byte[] arrayOfByte = new byte[WRITE_RACK_TYPE.length];
			System.arraycopy(WRITE_RACK_TYPE, 0, arrayOfByte, 0, WRITE_RACK_TYPE.length);
			int k = arrayOfByte.length - 4;
			while (k < arrayOfByte.length)
			{
				arrayOfByte[k] = (byte) paramString4.charAt(m);
				k++;
				m++;
			}
			m++;

			byte[] arrayOfByte1 = new byte[WRITE_RACK_MODEL.length];
			System.arraycopy(WRITE_RACK_MODEL, 0, arrayOfByte1, 0, WRITE_RACK_MODEL.length);
			k = arrayOfByte1.length - 3;
			while (k < arrayOfByte1.length)
			{
				arrayOfByte1[k] = (byte) paramString4.charAt(m);
				k++;
				m++;
			}
			m++;

			byte[] arrayOfByte2 = new byte[WRITE_RACK_SN.length];
			System.arraycopy(WRITE_RACK_SN, 0, arrayOfByte2, 0, WRITE_RACK_SN.length);
			k = arrayOfByte2.length - 8;
			while (k < arrayOfByte2.length)
			{
				// a '-' is inserted after the first two serial characters
				if (k == arrayOfByte2.length - 8 + 2)
				{
					arrayOfByte2[k] = 45;
					k++;
				}
				arrayOfByte2[k] = (byte) paramString4.charAt(m);
				k++;
				m++;
			}

			if (paramString3.substring(4, 5).equals("x"))
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Writing RackMTMS to PPS0");
				if ((i = this.mHelper.writeRackMTMS(paramString1, paramString2, arrayOfByte, arrayOfByte1, arrayOfByte2, (byte) 0, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS0, rpc down");
					return 30;
				}

				if (i != 0)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS0");
					return 2;
				}

				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Writing RackMTMS to PPS1");
				if ((i = this.mHelper.writeRackMTMS(paramString1, paramString2, arrayOfByte, arrayOfByte1, arrayOfByte2, (byte) 1, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS1, rpc down");
					return 30;
				}

				if (i != 0)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS1");
					return 3;
				}
			}
			else
			{
				m = 0;
				try
				{
					m = Integer.parseInt(paramString3.substring(4, 5));
				}
				catch (NumberFormatException localNumberFormatException2)
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(paramString3).toString());

					return 1;
				}

				if ((m < 0) || (m > 1))
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(paramString3).toString());

					return 1;
				}

				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Writing RackMTMS to PPS").append(m).toString());
				if ((i = this.mHelper.writeRackMTMS(paramString1, paramString2, arrayOfByte, arrayOfByte1, arrayOfByte2, (byte) m, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS, rpc down");
					return 30;
				}

				if (i != 0)
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Error writing RackMTMS to PPS").append(m).toString());
					return m == 0 ? 2 : 3;
				}
			}

			RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Exiting successfully");
			return 0;
		}
		catch (NullPointerException localNullPointerException)
		{
			RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: validateGenesisOneState NullPointerException caught ==> ").append(localNullPointerException.getMessage()).toString());

			return 90;
		}
		catch (Exception localException)
		{
			RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: validateGenesisOneState Exception caught ==> ").append(localException.getMessage()).toString());

			return 91;
		}
	}

	public long hexStringToLong(String paramString)
	{
		// each character is parsed as a hex digit and weighted by successive powers of ten
		long l = 0;
		long i = 1;
		for (int j = paramString.length(); j > 0; j--)
		{
			String str = paramString.substring(j - 1, j);

			int k = Integer.parseInt(str, 16);

			l += k * i;
			i *= 10;
		}
		return l;
	}

	public RpcCecMgr getCecMgr(String mtms)
	{
		return RpcCecMgr.getCecMgr(mtms);
	}

	public void triggerAsync(String mtms, String fru)
	{
		RpcCecMgr mgr = RpcCecMgr.getCecMgr(mtms);
		try
		{
			mgr.handleAsync(0);
		}
		catch (Exception localException)
		{
			// failures to trigger the async handling are ignored
		}
	}
}
