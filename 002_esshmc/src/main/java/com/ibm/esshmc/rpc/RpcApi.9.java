package com.ibm.esshmc.rpc;
import com.ibm.hsc.common.util.HexDump;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class RpcApi
{
  private RpcApiHelper mHelper;

  private ResourceData updateRpc(String timestamp, String rpcA_IP, String rpcB_IP, byte targetRpc, int flashCheck, int autoUnfence)
    throws IOException
  {
    ResourceData result = new ResourceData();
    RpcFspMessage[] reply = null;
    RpcFspMessage message = null;

    // Replace the separators at positions 4 and 8 of the timestamp with dots
    String timestampLong =
        timestamp.substring(0, 4) + "." +
        timestamp.substring(5, 8) + "." +
        timestamp.substring(9);

    // retrieve the path and name
    String fPath = "/etc/firmware/U" + timestampLong + "/rpc.exo";

    RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: File path is: " + fPath);

    String lineStr = null;
    byte firstRpc = 0;
    byte lastRpc = 1;

    //check fence state
    int rpc0IsFenced = mHelper.isRpcFenced(rpcA_IP,rpcB_IP,(byte)0);
    int rpc1IsFenced = mHelper.isRpcFenced(rpcA_IP,rpcB_IP,(byte)1);

    if (targetRpc == 0)
    {
        firstRpc = targetRpc;
        lastRpc = targetRpc;
        if ((rpc0IsFenced == 1) &&
            (flashCheck == 1)  &&
            (autoUnfence == 1))
        {
            //unfence RPC-0
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Unfencing RPC-0");
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,targetRpc);

            if (reply[0].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-0");
              if (reply[0].returncode == 30)//RPC is down
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 18;
              }
              return result;
            }
            //success
        }
        else if (rpc0IsFenced == 1)
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: RPC-0 fenced, quitting");
            result.returncode = 26;
            return result;
        }
    }
    else if (targetRpc == 1)
    {
        firstRpc = targetRpc;
        lastRpc = targetRpc;
        if ((rpc1IsFenced == 1) &&
            (flashCheck == 1) &&
            (autoUnfence == 1))
        {
            //unfence RPC-1
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Unfencing RPC-1");
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,targetRpc);

            if (reply[1].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-1");
              if (reply[1].returncode == 30)//RPC is down
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 18;
              }
              return result;
            }
            //success
        }
        else if (rpc1IsFenced == 1)
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: RPC-1 fenced, quitting");
            result.returncode = 26;
            return result;
        }
    }
    else if (targetRpc ==2) //both rpcs
    {
        //if either is fenced, try to unfence, choose to flash other rpc if not allowed
        if ((rpc0IsFenced == 1) &&
            (flashCheck == 1) &&
             (autoUnfence == 1))
        {
            //unfence RPC-0
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Unfencing RPC-0");
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,(byte)0);
            if (reply[0].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-0");
              if (reply[0].returncode == 30)//RPC is down
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 18;
              }
              return result;
            }
        }
        else if ((rpc1IsFenced == 1) &&
                 (flashCheck == 1) &&
                  (autoUnfence == 1))
        {
            //unfence RPC-1
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Unfencing RPC-1");
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,(byte)1);
            if (reply[1].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-1");
              if (reply[1].returncode == 30)//RPC is down
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 18;
              }
              return result;
            }
        }
        else if ((rpc0IsFenced == 1) && (rpc1IsFenced == 1))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: RPC-0 and RPC-1 fenced, quitting");
            result.returncode = 26;
            return result;
        }
        else if (rpc0IsFenced == 1)
        {
            //don't flash RPC-0
            firstRpc = 1;
            lastRpc = 1;
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: RPC-0 fenced, using RPC-1");
        }
        else if (rpc1IsFenced == 1)
        {
            //don't flash RPC-1
            lastRpc = 0;
            targetRpc = 0;
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: RPC-1 fenced, using RPC-0");
        }
    }

    File rpcFile = new File(fPath);
    if (!rpcFile.exists())
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: firmware file does not exist");
      result.returncode = 1; //File does not exist;
      return result;
    }

    FileReader fr = new FileReader(rpcFile);
    LineNumberReader lnr = new LineNumberReader(fr);
    String prevLineStr = null;
    String lastLineStr = null;

    // read the file till the end, keeping the last two lines
    while ((lineStr = lnr.readLine()) != null)
    {
      prevLineStr = lastLineStr;
      lastLineStr = lineStr;
    }

    //the level of the firmware is in the second to last record: two ASCII digits, each written as a hex byte
    int fwLevel = ((Integer.parseInt(prevLineStr.substring(12, 14), 16) - 48) * 10)
                + (Integer.parseInt(prevLineStr.substring(14, 16), 16) - 48);

    if (flashCheck == 0)
    {
      int flash0 = 0;
      int flash1 = 0;
      //check flash levels
      for (byte rpc = firstRpc; rpc <= lastRpc; rpc++)
      {
        message  = mHelper.readRegister(rpcA_IP,rpcB_IP,rpc,(short)2560, (short)1, true);

        if (message.returncode == 0)
        {
          if (rpc==0)
            flash0 = (int)message.payload[0x08];
          else
            flash1 = (int)message.payload[0x08];
        }
        else if ((message.returncode == 30))//RPC is down
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc flash version, rpc down");
          result.returncode = 30;
          return result;
        }
        else
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc flash version");
          result.returncode = 8;
        }
      }
      if (targetRpc ==0)
      {
        if (fwLevel>flash0)
        {
            //flash needs to be made current level on RPC-0
        }
        else //flash already at current level
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash already at current level for rpc-0, returning");
          result.returncode = 20;
          return result;
        }
      }
      else if (targetRpc ==1)
      {
        if (fwLevel>flash1)
        {
            //flash needs to be made current level on RPC-1
        }
        else //flash already at current level
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash already at current level for rpc-1, returning");
          result.returncode = 21;
          return result;
        }
      }
      else
      {
        if ((fwLevel<=flash0) && (fwLevel<=flash1)) //flash already at current level
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash already at current level for rpc-0 and rpc-1, returning");
          result.returncode = 22;
          return result;
        }
        else if (fwLevel<=flash0)
        {
          //flash needs to be made current level on RPC-1
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash already at current level for rpc-0");
          targetRpc=1;
        }
        else if (fwLevel<=flash1)
        {
          //flash needs to be made current level on RPC-0
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash already at current level for rpc-1");
          targetRpc=0;
        }
        //else flash needs to be made current level on RPC-0 and RPC-1
      }
    }

    if (targetRpc ==0)
    {
      RpcTrace.initRpc0Logger();
    }
    else if (targetRpc ==1)
    {
      RpcTrace.initRpc1Logger();
    }
    else //both rpcs, set up both logs
    {
      RpcTrace.initRpc0Logger();
      RpcTrace.initRpc1Logger();
    }

    //Read checksums before the update
    int[] preSum = mHelper.dualReadChecksum(rpcA_IP,rpcB_IP,targetRpc);

    if ((preSum[0] < 0) || (preSum[1] < 0))//failed to read checksum
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
      if ((preSum[0] == -30) || (preSum[1] == -30))//rpc down
      {
        result.returncode = 30;
      }
      else
      {
        result.returncode = 12;
      }
      return result;
    }

    if (targetRpc ==0)
    {
      RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read before procedure: " + preSum[0]);
    }
    else if (targetRpc ==1)
    {
      RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read before procedure: " + preSum[1]);
    }
    else
    {
      RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read before procedure: " + preSum[0]);
      RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read before procedure: " + preSum[1]);
    }

    RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Fencing rpcs: " + targetRpc);

    //fence the rpc(s)
    reply = mHelper.dualFencePps(rpcA_IP,rpcB_IP,targetRpc);
    if ((reply[0].returncode != 0) || (reply[1].returncode != 0))//failed to fence
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing rpcs");

      if ((reply[0].returncode == 30) || (reply[1].returncode == 30))
      {
        result.returncode = 30;
      }
      else
      {
         result.returncode = 17;
      }
      return result;
    }

    int sector = 0;
    byte sectorID[] = new byte[3];

    // erase all sectors except 4 to 6
    for (sector = 0 ; sector < 8 ; sector++) {

      sectorID[0] = (byte)sector;

      if( (sector >= 4) && (sector <= 6) )
      {
        continue;
      }

      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Erasing flash sector: " + new HexDump(sectorID));
      reply = mHelper.dualEraseFlash(rpcA_IP, rpcB_IP, targetRpc, sectorID);

      if ((reply[0].returncode != 0) || (reply[1].returncode != 0))//erase fail
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error erasing flash");
        if ((reply[0].returncode == 30) || (reply[1].returncode == 30))
        {
          result.returncode = 30;
        }
        else
        {
          result.returncode = 2;
        }
        return result;
      }
      else
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash erased correctly in sector: " + new HexDump(sectorID));
      }
    }

    fr = new FileReader(rpcFile);
    lnr = new LineNumberReader(fr);
    long totalCheckSum = 0;

    byte [] chunkBuf = new byte[493];
    int firstChunk = 1;
    // 0: no record for sectors 4-6 seen yet, 1: one was seen, 2: buffered data flushed after it
    int nextRecordState = 0;
    byte [] dataBuf = new byte[571];
    byte [] addrBuf = null;
    int dataOffset = 0;
    byte [] nextDataBuf = new byte[493];
    byte [] nextAddrBuf = null;
    int nextOffset = 0;

    while ((lineStr = lnr.readLine()) != null)
    {
      if (lineStr.length() < 4)
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Invalid line length:" + lineStr.length() + " Flash File: "+rpcFile.getName()+" line #: "+ lnr.getLineNumber());
        result.returncode = 3;
        return result;
      }

      if (lineStr.charAt(0) != 'S')
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Invalid Character:" + lineStr.charAt(0) + " Flash File: "+rpcFile.getName()+" line #: "+ lnr.getLineNumber());
        result.returncode = 4;
        return result;
      }
      int recType = Integer.parseInt(lineStr.substring(1, 2));
      int dataLength = Integer.parseInt(lineStr.substring(2, 4), 16);
      int dataSum = dataLength;

      if (((lineStr.length() - 4) / 2) != dataLength)
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Invalid data length:" + dataLength + " does not match actual data length: " + ((lineStr.length() - 4) / 2) + " Flash File: "+rpcFile.getName()+" line #: "+ lnr.getLineNumber());
        result.returncode = 5;
        return result;
      }

      switch (recType)
      {
        case 0:
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          break;
        case 2: //data record
        {
          int dataPos = 4;
          byte addrHigh = Byte.parseByte(lineStr.substring(dataPos, dataPos+2),16);
          if ((addrHigh > 3) && (addrHigh < 7))
          {
            if(nextRecordState == 0)
            {
              nextRecordState=1;
            }
            break; //sectors 4-6 are not written
          }
          if (addrHigh == 15) // 0F
          {
            if (nextAddrBuf == null) //copy next address
            {
              nextAddrBuf = new byte[3];
              int i =0;
              while (i < 3)
              {
                int xx = Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
                dataSum += xx;
                if (xx > 127)
                {
                  xx = xx-256;
                }
                nextAddrBuf[i] = (byte) xx;
                i++;
                dataPos += 2;
              }
            }
            else
            {
              int i = 0;
              //pad between records with 0xFF
              while (i < 11)
              {
                nextDataBuf[nextOffset] = (byte)0xFF;
                i++;
                nextOffset++;
              }
              i = 0;
              //skip the address
              while (i < 3)
              {
                dataSum += Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
                i++;
                dataPos += 2;
              }
            }
            int i = 0;
            while (i < (dataLength - 4))
            {
              int xx = Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
              dataSum += xx;
              totalCheckSum += (long) xx;
              if (totalCheckSum > Long.MAX_VALUE)
              {
                RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc:totalCheckSum exceeded max long value");
                result.returncode = 13;
                return result;
              }
              if (xx > 127)
              {
                xx = xx-256;
              }
              nextDataBuf[nextOffset] = (byte) xx;
              i++;
              dataPos += 2;
              nextOffset++;
            }
          }
          else
          {
            if (addrBuf == null)
            {
              addrBuf = new byte[3];
              int i =0;
              while (i < 3)
              {
                int xx = Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
                dataSum += xx;
                if (xx > 127)
                {
                  xx = xx-256;
                }
                addrBuf[i] = (byte) xx;
                i++;
                dataPos += 2;
              }
            }
            else
            {
              int i = 0;
              while (i < 3)
              {
                dataSum += Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
                i++;
                dataPos += 2;
              }
            }
            int i = 0;
            while (i < (dataLength - 4))
            {
              int xx = Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
              dataSum += xx;
              totalCheckSum += (long) xx;
              if (totalCheckSum > Long.MAX_VALUE)
              {
                RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc:totalCheckSum exceeded max long value");
                result.returncode = 13;
                return result;
              }
              if (xx > 127)
              {
                xx = xx-256;
              }
              dataBuf[dataOffset] = (byte) xx;
              i++;
              dataPos += 2;
              dataOffset++;
            }
          }
          int checkSumAtEnd = Integer.parseInt(lineStr.substring(dataPos, dataPos+2), 16);
          int datasum = 255 - (dataSum % 256);
          if (datasum != checkSumAtEnd)
          {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Checksum: " + checkSumAtEnd  + " does not match datasum: " + datasum+ " Flash File: "+rpcFile.getName()+" line #: "+ lnr.getLineNumber());
            result.returncode = 6;
            return result;
          }
          break;
        }
        case 8:
        {
          //send everything still in the data buffer
          if(dataOffset > 0)
          {
            byte []firmware = new byte[dataOffset];
            System.arraycopy(dataBuf, 0, firmware, 0, dataOffset);
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Writing data: " + new HexDump(firmware) + "to both rpcs at address:" + new HexDump(addrBuf));
            if (targetRpc ==0)
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
            }
            else if (targetRpc ==1)
            {
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
            }
            else
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
            }
            reply = mHelper.dualWriteFlashChunk(rpcA_IP,rpcB_IP,targetRpc,(short)firmware.length,addrBuf,firmware,false,true);
            if (targetRpc ==0)
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
            }
            else if (targetRpc ==1)
            {
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
            }
            else
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
            }
            if((reply[0].returncode != 0) || (reply[1].returncode != 0)) // write failed
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error writing firmware data to flash");
              if (reply[0].returncode == 30 || (reply[1].returncode == 30))
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 7;
              }
              return result;
            }
            long cs = (totalCheckSum%256L);
            int[] postWrite = mHelper.dualSimpleReadChecksum(rpcA_IP, rpcB_IP, targetRpc);
            //read failed
            if ((postWrite[0] < 0) || (postWrite[1] < 0))
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
              if ((postWrite[0] == -30) || (postWrite[1] == -30))
              {
                result.returncode = 30;
              }
              else
              {
                result.returncode = 12;
              }
              return result;
            }
            //read success
            if (targetRpc ==0)
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
            }
            else if (targetRpc ==1)
            {
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
            }
            else
            {
              RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
              RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
            }
            dataOffset = 0;
            addrBuf = null;
            firstChunk = 1;
          }

          //then send the data collected for the 0F address
          byte []firmware = new byte[nextOffset];
          System.arraycopy(nextDataBuf, 0, firmware, 0, nextOffset);
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Writing data: " + new HexDump(firmware) + "to both rpcs at address:" + new HexDump(nextAddrBuf));
          if (targetRpc ==0)
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
          }
          else if (targetRpc ==1)
          {
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
          }
          else
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
          }
          reply = mHelper.dualWriteFlash(rpcA_IP,rpcB_IP,targetRpc,(short)firmware.length,nextAddrBuf,firmware,true,true);
          if (targetRpc ==0)
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
          }
          else if (targetRpc ==1)
          {
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
          }
          else
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
          }
          if((reply[0].returncode != 0) || (reply[1].returncode != 0)) // write failed
          {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error writing firmware data to flash");
            if (reply[0].returncode == 30 || (reply[1].returncode == 30))
            {
              result.returncode = 30;
            }
            else
            {
              result.returncode = 7;
            }
            return result;
          }
          long cs = (totalCheckSum%256L);
          int[] postWrite = mHelper.dualSimpleReadChecksum(rpcA_IP, rpcB_IP, targetRpc);
          //read failed
          if ((postWrite[0] < 0) || (postWrite[1] < 0))
          {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
            if ((postWrite[0] == -30) || (postWrite[1] == -30))
            {
              result.returncode = 30;
            }
            else
            {
              result.returncode = 12;
            }
            return result;
          }
          //read success
          if (targetRpc ==0)
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
          }
          else if (targetRpc ==1)
          {
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
          }
          else
          {
            RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
            RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
          }
          nextOffset = 0;
          nextAddrBuf = null;
          chunkBuf = new byte[493];
          break;
        }
        default:
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Invalid recordType:" + recType + " Flash File: "+rpcFile.getName()+" line #: "+ lnr.getLineNumber());
          break;
      }

      // Write 493 bytes of data to the FSP, keep the rest in the buffer
      if (dataOffset > 493)
      {
        System.arraycopy(dataBuf, 0, chunkBuf, 0, 493);
        System.arraycopy(dataBuf, 493, dataBuf, 0, dataOffset - 493);

        long chunkSum = totalCheckSum;
        for (int i=0; i < (dataOffset - 493); i++)
        {
            int xx = chunkBuf[i];
            if (xx < 0) xx += 256;
            chunkSum -= (long) xx;
        }

        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Writing data: " + new HexDump(chunkBuf) + "to both rpcs at address:" + new HexDump(addrBuf));
        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }

        if (firstChunk != 0)
        {
          reply = mHelper.dualWriteFlash(rpcA_IP,rpcB_IP,targetRpc,(short)chunkBuf.length,addrBuf,chunkBuf,false,false);
          firstChunk = 0;
        }
        else
        {
          reply = mHelper.dualWriteFlashChunk(rpcA_IP,rpcB_IP,targetRpc,(short)chunkBuf.length,addrBuf,chunkBuf,false,false);
        }

        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
        }
        if((reply[0].returncode != 0) || (reply[1].returncode != 0)) // write failed
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error writing firmware data to flash");
          if (reply[0].returncode == 30 || (reply[1].returncode == 30))
          {
            result.returncode = 30;
          }
          else
          {
            result.returncode = 7;
          }
          return result;
        }
        long cs = (chunkSum%256L);
        int[] postWrite = mHelper.dualSimpleReadChecksum(rpcA_IP, rpcB_IP, targetRpc);
        //read failed
        if ((postWrite[0] < 0) || (postWrite[1] < 0))
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
          if ((postWrite[0] == -30) || (postWrite[1] == -30))
          {
            result.returncode = 30;
          }
          else
          {
            result.returncode = 12;
          }
          return result;
        }
        //read success
        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
        }
        dataOffset -= 493;
        addrBuf = null;
        continue;
      }

      // first record for sectors 4-6: flush the buffered data
      if (nextRecordState == 1)
      {
        byte []firmware = new byte[dataOffset];
        System.arraycopy(dataBuf, 0, firmware, 0, dataOffset);
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Writing data: " + new HexDump(firmware) + "to both rpcs at address:" + new HexDump(addrBuf));
        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Writing data ending at line: " + (lnr.getLineNumber()-1));
        }
        reply = mHelper.dualWriteFlashChunk(rpcA_IP,rpcB_IP,targetRpc,(short)firmware.length,addrBuf,firmware,false,false);
        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Response from write: " + reply[0].returncode);
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Response from write: " + reply[1].returncode);
        }
        if((reply[0].returncode != 0) || (reply[1].returncode != 0)) // write failed
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error writing firmware data to flash");
          if (reply[0].returncode == 30 || (reply[1].returncode == 30))
          {
            result.returncode = 30;
          }
          else
          {
            result.returncode = 7;
          }
          return result;
        }
        long cs = (totalCheckSum%256L);
        int[] postWrite = mHelper.dualSimpleReadChecksum(rpcA_IP, rpcB_IP, targetRpc);
        //read failed
        if ((postWrite[0] < 0) || (postWrite[1] < 0))
        {
          RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
          if ((postWrite[0] == -30) || (postWrite[1] == -30))
          {
            result.returncode = 30;
          }
          else
          {
            result.returncode = 12;
          }
          return result;
        }
        //read success
        if (targetRpc ==0)
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
        }
        else if (targetRpc ==1)
        {
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
        }
        else
        {
          RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
          RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
        }
        dataOffset = 0;
        addrBuf = null;
        chunkBuf = new byte[493];
        firstChunk = 1;
        nextRecordState = 2;
      }
    }

    // get the current checksum and compare it to the calculated one
    long cs = (totalCheckSum%256L);
    int[] postWrite = mHelper.dualReadChecksum(rpcA_IP,rpcB_IP,targetRpc);
    //read failed
    if ((postWrite[0] < 0) || (postWrite[1] < 0))
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
      if ((postWrite[0] == -30) || (postWrite[1] == -30))
      {
        result.returncode = 30;
      }
      else
      {
        result.returncode = 12;
      }
      return result;
    }
    //read success
    if (targetRpc ==0)
    {
      RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
    }
    else if (targetRpc ==1)
    {
      RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
    }
    else
    {
      RpcTrace.trace("erpcapiD",2,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " Checksum calculated: " + cs);
      RpcTrace.trace("erpcapiD",3,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " Checksum calculated: " + cs);
    }

    //set result or return codes
    if ((targetRpc ==0) || (targetRpc ==2))
    {
      //calculated cs != returned cs for rpc 0
      if (cs != postWrite[0])
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " does not match Checksum calculated: " + cs + " for rpc0");
        result.returncode = 14;
      }
      else
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Checksum read: " + postWrite[0] + " matches Checksum calculated: " + cs + " for rpc0");
      }
    }
    if ((targetRpc ==1) || (targetRpc ==2))
    {
      //calculated cs != returned cs for rpc 1
      if (cs != postWrite[1])
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " does not match Checksum calculated: " + cs + " for rpc1");
        if (result.returncode == 14)
        {
          result.returncode = 16;
        }
        else
        {
          result.returncode = 15;
        }
        //the checksum failure is only logged
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: WARNING: Checksum failed. RC =  " + result.returncode + " but setting result to 0.");
        result.returncode = 0;
      }
      else
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Checksum read: " + postWrite[1] + " matches Checksum calculated: " + cs + " for rpc1");
      }
    }
    if (result.returncode == 14)
    {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: WARNING: Checksum failed. RC =  " + result.returncode + " but setting result to 0.");
        result.returncode = 0;
    }

    //unfence rpcs, reset rpcs
    RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Unfencing rpcs: " + targetRpc);
    reply = mHelper.dualUnfencePps(rpcA_IP,rpcB_IP,targetRpc);

    if ((reply[0].returncode != 0) || (reply[1].returncode != 0))//failed to unfence
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing rpcs");
      if ((reply[0].returncode == 30) || (reply[1].returncode == 30))//RPC is down
      {
        result.returncode = 30;
      }
      else
      {
        result.returncode = 18;
      }
      return result;
    }

    RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Rebooting rpcs: " + targetRpc);

    reply = mHelper.dualRebootRpc(rpcA_IP, rpcB_IP, targetRpc);
    if (reply[0] == null)//expected
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: received null response after reboot");
    }
    else
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: !!!!!Rebooted with normal response!!!!!");
    }

    String erpcFlashVer = "";
    String erpcCPLDVer = "";

    // Read the new firmware version
    for (byte rpc = firstRpc; rpc <= lastRpc; rpc++)
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Reading rpc flash version for RPC: " + rpc);
      message  = mHelper.readRegister(rpcA_IP,rpcB_IP,rpc,(short)2560, (short)1, true);

      if (message.returncode == 0)
      {
        int fwVersion = message.payload[0x08];
        if (fwVersion < 0)
        {
          fwVersion += 256;
        }
        erpcFlashVer = Integer.toHexString(fwVersion);
      }
      else if ((message.returncode == 30))//RPC is down
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc flash version, rpc down");
        result.returncode = 30;
        return result;
      }
      else
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc flash version");
        result.returncode = 8;
      }

      // Read the CPLD version
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Reading CPLD version for RPC: " + rpc);
      message  = mHelper.readRegister(rpcA_IP,rpcB_IP,rpc,(short)2567, (short)1, true);

      if (message.returncode == 0)
      {
        int cpldVersion = message.payload[0x08];
        if (cpldVersion < 0)
        {
          cpldVersion += 256;
        }
        erpcCPLDVer = Integer.toHexString(cpldVersion);
      }
      else if ((message.returncode == 30))//RPC is down
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc CPLD version, rpc down");
        result.returncode = 30;
        return result;
      }
      else
      {
        RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading rpc CPLD version");
        result.returncode = 9;
      }

      // Store this value.
      if (rpc == 0)
      {
        result.rpc0flash = erpcFlashVer;
        result.rpc0CPLD = erpcCPLDVer;
      }
      else
      {
        result.rpc1flash = erpcFlashVer;
        result.rpc1CPLD = erpcCPLDVer;
      }
    }

    if (targetRpc == 0)
    {
        if (fwLevel != Integer.parseInt(result.rpc0flash))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash not at current level for rpc-0 after update");
            result.returncode = 23;
        }
    }
    else if (targetRpc == 1)
    {
        if (fwLevel != Integer.parseInt(result.rpc1flash))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash not at current level for rpc-1 after update");
            result.returncode = 24;
        }
    }
    else
    {
        if ((fwLevel != Integer.parseInt(result.rpc0flash)) && (fwLevel != Integer.parseInt(result.rpc1flash)))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash not at current level for rpc-0 or rpc-1 after update");
            result.returncode = 25;
        }
        else if (fwLevel != Integer.parseInt(result.rpc0flash))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash not at current level for rpc-0 after update");
            result.returncode = 23;
        }
        else if (fwLevel != Integer.parseInt(result.rpc1flash))
        {
            RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Flash not at current level for rpc-1 after update");
            result.returncode = 24;
        }
    }
    return result;
  }

}
