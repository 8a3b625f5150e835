package com.ibm.esshmc.rpc;
import com.ibm.hsc.common.util.HexDump;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;

/**
 * Drives one firmware download to a PPS unit over the RPC helper and reports the outcome as a
 * return code in ResourceData.
 */
public class RpcApi
{
   /**
    * Helper data object for requests to rpc server
    */
   private RpcApiHelper mHelper;

   /**
    * Request sent with command 0x02 and response length 0x06 to read the unit's six-character
    * microcode version.
    */
   private static final byte[] READ_PPS_MV =
   { 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
     0x00, 0x00, 0x00, 0x00, 0x52, 0x45, 0x41, 0x44 };

   // The PPS answers these requests with "CONFIRM"
   private static final byte[] PPS_IND_REQ =
   { 0x0d, 0x60, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
     0x00, 0x52, 0x45, 0x51 };

   /**
    * Sent to the other PPS by resetPps to take it back out of independent mode. It also expects
    * "CONFIRM".
    */
   private static final byte[] PPS_RES_REQ =
   { 0x0d, 0x61, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
     0x00, 0x52, 0x45, 0x51 };

   /**
    * Flashes the PPS selected by aUnit from its ASCII record file. Codes: 1 no file, 2 version
    * read failed, 3/4 bad line, 20/21 file not newer for unit 0/other, 27 other unit not made
    * independent (the download still goes on), 30 RPC down, 70-73 init, data or final write
    * failed. Any reset failure in resetPps replaces the code with 28 or 30.
    */
   private ResourceData updatePps( String aMachineId, String aClientId,
      String aSessionId, byte aUnit, int aPortNumber, short[] aKeys,
      byte[] aEncryptedFeature, short initType, short initRecordSize,
      short updateRecordSize, short updateDataBlockSize, byte updateFlags,
      int aUseFlash, int aResetPpsFlag )
      throws IOException
   {
      ResourceData resourceData = new ResourceData();

      LineNumberReader asciiReader = null;

      // /etc/firmware
      // ASCII file in directory ^^
      String relativePath = aMachineId.substring( 0, 4 ) + "."
         + aMachineId.substring( 5, 8 ) + "." + aMachineId.substring( 9 );
      String absoluteFilePathAscii = "/etc/firmware/U" + relativePath
         + "/pps.ascii";

      RpcTrace.trace( "erpcapiD", 0,
         "RpcApi.updatePps: File path is: " + absoluteFilePathAscii );

      File microcodeFileAscii = new File( absoluteFilePathAscii );

      if ( microcodeFileAscii.exists() == false )
      {
         RpcTrace.trace( "erpcapiD", 0,
            "RpcApi.updatePps: firmware file does not exist" );
         resourceData.returncode = 1;
         return resourceData;
      }

      String lineAscii = "";

      ByteResponse byteResponse;

      // the PPS not being updated; only used when aResetPpsFlag is 1
      byte otherPpsNumber = 0;

      // When the reset flag is 1, the other unit is put into independent mode before the download.
      // Every later early return passes through resetPps so that unit is put back.
      if ( ( aResetPpsFlag == 1 ) )
      {
         // Any aUnit other than 0 leaves the other unit as 0.
         if ( aUnit == 0 )
         {
            otherPpsNumber = 1;
         }

         RpcTrace
            .trace( "erpcapiD",
                    0,
                    "RpcApi.updatePps: Setting PPS not being update to independent mode" );

         byteResponse = mHelper.readPpsData( aClientId, aSessionId,
            ( byte ) 0x00, PPS_IND_REQ, 0x07, otherPpsNumber, aPortNumber, false );

         if ( ( byteResponse.returncode == 0 )
            && Arrays
               .equals( byteResponse.responseBytes, new byte[]
               { 0x43, 0x4f, 0x4e, 0x46, 0x49, 0x52, 0x4d } ) )
         {
            RpcTrace.trace( "erpcapiD", 0,
                            "RpcApi.updatePps: PPS set to independant mode" );
         }
         else
         {
            if ( byteResponse.returncode == 30 )
            {
               RpcTrace.trace( "erpcapiD", 0,
                               "RpcApi.updatePps: Error setting PPS to independent mode, rpc down" );
               resourceData.returncode = 30;
               return resourceData;
            }
            RpcTrace.trace( "erpcapiD", 0,
                            "RpcApi.updatePps: Error setting PPS to independent mode" );
            // This is not a return. The update continues, and 27 stays the result unless a later
            // step overwrites it.
            resourceData.returncode = 27;
         }
      }

      byte ppsNumber = aUnit;
      int traceLevel = 0;
      // Units other than 0 and 1 get no dedicated logger, and their per-write traces go out at
      // level 0.
      if ( ppsNumber == ( byte ) 0x00 )
      {
         RpcTrace.initPps0Logger();
         traceLevel = 5;
      }
      else if ( ppsNumber == 0x01 )
      {
         RpcTrace.initPps1Logger();
         traceLevel = 6;
      }

      // The first line is read only for the version. A second reader below re-reads the whole file
      // from line 1, so line 1 is still sent as the S0 record.
      FileReader fr1 = new FileReader( microcodeFileAscii );
      asciiReader = new LineNumberReader( fr1 );
      String strVersion = null;

      lineAscii = asciiReader.readLine();
      if ( lineAscii != null )
         strVersion = lineAscii;

      // The first line must be at least 26 characters, and an empty file makes this throw.
      // Characters 14 to 25 hold the version as six two-digit hex pairs.
      strVersion = new String( ( strVersion ).substring( 14, 26 ) );

      RpcTrace.trace( "erpcapiD", 0,
         "RpcApi.updatePps: PPS ASCII microcode version from file "
            + strVersion );
      // Each hex pair is an ASCII digit code. Subtracting 48 gives the digit, so "303132333435"
      // gives 0*100000+1*10000+2*1000+3*100+4*10+5 = 12345.
      int aFileMCVersion = ( ( Integer.parseInt( strVersion.substring( 0, 2 ),
         16 ) - 48 ) * 100000 )
         + ( ( Integer.parseInt( strVersion.substring( 2, 4 ), 16 ) - 48 ) * 10000 )
         + ( ( Integer.parseInt( strVersion.substring( 4, 6 ), 16 ) - 48 ) * 1000 )
         + ( ( Integer.parseInt( strVersion.substring( 6, 8 ), 16 ) - 48 ) * 100 )
         + ( ( Integer.parseInt( strVersion.substring( 8, 10 ), 16 ) - 48 ) * 10 )
         + ( ( Integer.parseInt( strVersion.substring( 10 ), 16 ) - 48 ) );

      RpcTrace.trace( "erpcapiD", 0,
         "RpcApi.updatePps: PPS integer microcode version from file "
            + aFileMCVersion );

      // The version check is skipped when aUseFlash is nonzero, forcing the download.
      if ( aUseFlash == 0 )
      {
         int aPpsMCVersion = 0;
         String responseAscii = "";
         RpcTrace.trace( "erpcapiD", 0,
            "RpcApi.updatePps: Reading pps microcode version" );
         byteResponse = mHelper.readPpsData( aClientId, aSessionId,
            ( byte ) 0x02, READ_PPS_MV, 0x06, aUnit, aPortNumber, false );

         if ( byteResponse.returncode == 0 )
         {
            responseAscii = new String( byteResponse.responseBytes );
            RpcTrace
               .trace(
                      "erpcapiD",
                      0,
                      "RpcApi.updatePps: PPS ASCII microcode version from PPS "
                         + responseAscii );
            try
            {
               // The unit reports six single hex digits weighted as decimal places, e.g. "012345"
               // gives 12345. This is comparable with the file value above.
               aPpsMCVersion = ( Integer.parseInt( responseAscii.substring( 0,
                  1 ), 16 ) * 100000 )
                  + ( Integer.parseInt( responseAscii.substring( 1, 2 ), 16 ) * 10000 )
                  + ( Integer.parseInt( responseAscii.substring( 2, 3 ), 16 ) * 1000 )
                  + ( Integer.parseInt( responseAscii.substring( 3, 4 ), 16 ) * 100 )
                  + ( Integer.parseInt( responseAscii.substring( 4, 5 ), 16 ) * 10 )
                  + ( Integer.parseInt( responseAscii.substring( 5 ), 16 ) );

               RpcTrace
                  .trace(
                         "erpcapiD",
                         0,
                         "RpcApi.updatePps: PPS integer microcode version from PPS "
                            + aPpsMCVersion );
            }
            catch ( Exception ex )
            {
               // A reply that cannot be parsed counts as version 0, so any file version above 0
               // proceeds with the update.
               aPpsMCVersion = 0;
            }
         }
         else
         {
            if ( byteResponse.returncode == 30 )
            {
               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: Error reading pps microcode version, rpc down" );
               resourceData.returncode = 30;
               resourceData.returncode = resetPps( aClientId, aSessionId,
                  otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
               return resourceData;
            }
            RpcTrace
               .trace( "erpcapiD", 0,
                       "RpcApi.updatePps: Error reading pps microcode version" );
            resourceData.returncode = 2;
            resourceData.returncode = resetPps( aClientId, aSessionId,
               otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
            return resourceData;
         }

         // Equal versions also skip the update. Only a strictly newer file is flashed.
         if ( aFileMCVersion <= aPpsMCVersion )
         {
            RpcTrace
               .trace( "erpcapiD", 0,
                       "RpcApi.updatePps: File level is less than or equal to PPS level; exit" );
            if ( ppsNumber == ( byte ) 0x00 )
               resourceData.returncode = 20;
            else
               resourceData.returncode = 21;
            resourceData.returncode = resetPps( aClientId, aSessionId,
               otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
            return resourceData;
         }

         RpcTrace
            .trace( "erpcapiD", 0,
                    "RpcApi.updatePps: File level is greater than PPS level, continue with update." );

      } // if (aUseFlash == 0)

      FileReader fr = new FileReader( microcodeFileAscii );
      asciiReader = new LineNumberReader( fr );

      String rs = "";

      long longChecksum = 0;
      int intLineLength = 0;
      int intRecordType = 0;
      int intCharCounter = 0;
      // Accumulates S2 records until a chunk is sent. The buffer holds at most 493 bytes plus one
      // more line, so a line longer than 78 characters arriving at the limit would overrun 571.
      byte[] aSendData = new byte[ 571 ];

      char s8Chars = ' ';

      int aCurrentLength = 0;
      while ( ( lineAscii = asciiReader.readLine() ) != null )
      {
         byte[] aSendStringBuffer = null;

         intLineLength = lineAscii.length();

         // Every line, including the last, must have at least a marker character and a type digit.
         // A blank line aborts with code 3.
         if ( intLineLength < 2 )
         {
            RpcTrace.trace( "erpcapiD", 0,
               "RpcApi.updatePps: Invalid line length:" + intLineLength
                  + " Flash File: " + microcodeFileAscii.getName()
                  + " line #: " + asciiReader.getLineNumber() );
            resourceData.returncode = 3;
            resourceData.returncode = resetPps( aClientId, aSessionId,
               otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
            return resourceData;
         }
         if ( lineAscii.charAt( 0 ) != 0x53 )
         {
            RpcTrace.trace( "erpcapiD", 0,
               "RpcApi.updatePps: Invalid Character:" + lineAscii.charAt( 0 )
                  + " Flash File: " + microcodeFileAscii.getName()
                  + " line #: " + asciiReader.getLineNumber() );
            resourceData.returncode = 4;
            resourceData.returncode = resetPps( aClientId, aSessionId,
               otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
            return resourceData;
         }
         // A non-digit type character throws NumberFormatException out of the method without
         // resetting the other unit.
         intRecordType = Integer.parseInt( lineAscii.substring( 1, 2 ) );

         switch ( intRecordType )
         {
            case 0:

               // S0	header
               // The record on line 1 also sets up the download
               aSendStringBuffer = new byte[ lineAscii.length() ];
               intCharCounter = 0;
               while ( intCharCounter < intLineLength )
               {
                  s8Chars = lineAscii.charAt( intCharCounter );

                  // calculate checksum
                  longChecksum += ( long ) ( long ) s8Chars;
                  aSendStringBuffer[ intCharCounter ] = ( byte ) s8Chars;
                  intCharCounter++;
               }

               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: <S0> Current reader.getLineNumber() = "
                             + asciiReader.getLineNumber() );

               // Only an S0 on the first line opens the download with writePpsInit. An S0
               // elsewhere is just written as a record.
               if ( asciiReader.getLineNumber() == 1 )
               {
                  RpcTrace
                     .trace( "erpcapiD", 0,
                             "RpcApi.updatePps: Setting up download" );
                  int response = mHelper.writePpsInit( aClientId, aSessionId,
                     aKeys, aEncryptedFeature, initType, initRecordSize,
                     updateFlags, ppsNumber, aPortNumber );

                  if ( response != 0 )
                  {
                     RpcTrace
                        .trace( "erpcapiD", 0,
                                "RpcApi.updatePps: Error setting up download" );
                     if ( response == 30 )
                     {
                        resourceData.returncode = 30;
                        resourceData.returncode = resetPps( aClientId,
                           aSessionId, otherPpsNumber, aPortNumber,
                           aResetPpsFlag, resourceData.returncode );
                        return resourceData;
                     }
                     resourceData.returncode = 70;
                     resourceData.returncode = resetPps( aClientId,
                        aSessionId, otherPpsNumber, aPortNumber, aResetPpsFlag,
                        resourceData.returncode );
                     return resourceData;
                  }
               }

               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: Writing S0 record: "
                             + new HexDump( aSendStringBuffer ) );
               RpcTrace.trace( "erpcapiD",
                  traceLevel,
                  "RpcApi.updatePps: Writing data ending at line: "
                     + ( asciiReader.getLineNumber() - 1 ) );
               // The S0 record is sent alone, not batched with S2 data.
               int writeResponse = mHelper.writePpsFlash( aClientId, aSessionId,
                  ppsNumber, aPortNumber, aSendStringBuffer, initType,
                  initRecordSize, updateRecordSize, updateDataBlockSize,
                  updateFlags );

               RpcTrace.trace( "erpcapiD",
                  traceLevel, "RpcApi.updatePps: Response from write: "
                     + writeResponse );

               if ( writeResponse != 0 )
               {
                  RpcTrace
                     .trace( "erpcapiD", 0,
                             "RpcApi.updatePps: Error writing S0 record" );
                  if ( writeResponse == 30 )
                  {
                     resourceData.returncode = 30;
                     resourceData.returncode = resetPps( aClientId,
                        aSessionId, otherPpsNumber, aPortNumber, aResetPpsFlag,
                        resourceData.returncode );
                     return resourceData;
                  }
                  resourceData.returncode = 71;
                  resourceData.returncode = resetPps( aClientId, aSessionId,
                     otherPpsNumber, aPortNumber, aResetPpsFlag,
                     resourceData.returncode );
                  return resourceData;
               }
               break;

            case 2:

               RpcTrace
                  .trace(
                         "erpcapiD",
                         0,
                         "RpcApi.updatePps: <S2> Current reader.getLineNumber() = "
                            + asciiReader.getLineNumber() );

               intCharCounter = 0;

               while ( intCharCounter < intLineLength )
               {
                  s8Chars = lineAscii.charAt( intCharCounter );

                  // calculate checksum
                  longChecksum += ( long ) ( long ) s8Chars;
                  aSendData[ aCurrentLength ] = ( byte ) s8Chars;
                  intCharCounter++;
                  aCurrentLength++;
               }

               // When the buffer passes 493 bytes, everything before the current line is sent and
               // the current line is moved to the front. A chunk therefore never splits a line.
               // For example, with 480 bytes buffered and a 20-byte line, 480 bytes are sent and
               // 20 are kept.
               if ( aCurrentLength > 493 )
               {
                  aSendStringBuffer = new byte[ aCurrentLength
                     - lineAscii.length() ];

                  System.arraycopy( aSendData, 0, aSendStringBuffer, 0,
                     aCurrentLength - lineAscii.length() );

                  System.arraycopy( aSendData, aCurrentLength
                     - lineAscii.length(), aSendData, 0, lineAscii.length() );

                  RpcTrace
                     .trace( "erpcapiD", 0,
                             "RpcApi.updatePps: Writing data: "
                                + new HexDump( aSendStringBuffer ) );
                  RpcTrace
                     .trace( "erpcapiD",
                        traceLevel,
                        "RpcApi.updatePps: Writing data ending at line: "
                           + ( asciiReader.getLineNumber() - 1 ) );

                  int response = mHelper.writePpsFlash( aClientId,
                     aSessionId, ppsNumber, aPortNumber, aSendStringBuffer,
                     initType, initRecordSize, updateRecordSize,
                     updateDataBlockSize, updateFlags );

                  RpcTrace.trace( "erpcapiD",
                     traceLevel, "RpcApi.updatePps: Response from write: "
                        + response );

                  if ( response != 0 )
                  {
                     RpcTrace
                        .trace( "erpcapiD", 0,
                                "RpcApi.updatePps: Error writing data" );
                     if ( response == 30 )
                     {
                        resourceData.returncode = 30;
                        resourceData.returncode = resetPps( aClientId,
                           aSessionId, otherPpsNumber, aPortNumber,
                           aResetPpsFlag, resourceData.returncode );
                        return resourceData;
                     }
                     resourceData.returncode = 72;
                     resourceData.returncode = resetPps( aClientId,
                        aSessionId, otherPpsNumber, aPortNumber, aResetPpsFlag,
                        resourceData.returncode );
                     return resourceData;
                  }

                  // The carried-over line becomes the start of the next chunk.
                  aCurrentLength = lineAscii.length();
               }
               break;

            case 8:

               RpcTrace
                  .trace(
                         "erpcapiD",
                         0,
                         "RpcApi.updatePps: <S8> Current reader.getLineNumber() = "
                            + asciiReader.getLineNumber() );
               // S8 first flushes any pending S2 data, then sends itself as a separate record. If
               // nothing is pending, an empty buffer is sent.
               aSendStringBuffer = new byte[ aCurrentLength ];

               System.arraycopy( aSendData, 0, aSendStringBuffer, 0,
                  aCurrentLength );

               RpcTrace.trace( "erpcapiD", 0,
                  "RpcApi.updatePps: Writing data: "
                     + new HexDump( aSendStringBuffer ) );
               RpcTrace.trace( "erpcapiD",
                  traceLevel,
                  "RpcApi.updatePps: Writing data ending at line: "
                     + ( asciiReader.getLineNumber() - 1 ) );

               int response = mHelper.writePpsFlash( aClientId, aSessionId,
                  ppsNumber, aPortNumber, aSendStringBuffer, initType,
                  initRecordSize, updateRecordSize, updateDataBlockSize,
                  updateFlags );

               RpcTrace.trace( "erpcapiD",
                  traceLevel, "RpcApi.updatePps: Response from write: "
                     + response );

               if ( response != 0 )
               {
                  RpcTrace.trace( "erpcapiD",
                     0, "RpcApi.updatePps: Error writing data" );
                  if ( response == 30 )
                  {
                     resourceData.returncode = 30;
                     resourceData.returncode = resetPps( aClientId,
                        aSessionId, otherPpsNumber, aPortNumber, aResetPpsFlag,
                        resourceData.returncode );
                     return resourceData;
                  }
                  resourceData.returncode = 72;
                  resourceData.returncode = resetPps( aClientId, aSessionId,
                     otherPpsNumber, aPortNumber, aResetPpsFlag,
                     resourceData.returncode );
                  return resourceData;
               }

               // The buffer is cleared so later S2 lines start a fresh chunk.
               aCurrentLength = 0;

               aSendStringBuffer = new byte[ lineAscii.length() ];

               intCharCounter = 0;

               while ( intCharCounter < intLineLength )
               {
                  s8Chars = lineAscii.charAt( intCharCounter );

                  // calculate checksum
                  longChecksum += ( long ) ( long ) s8Chars;
                  aSendStringBuffer[ intCharCounter ] = ( byte ) s8Chars;
                  intCharCounter++;
               }
               RpcTrace.trace( "erpcapiD", 0,
                  "RpcApi.updatePps: Writing S8 record: "
                     + new HexDump( aSendStringBuffer ) );
               RpcTrace.trace( "erpcapiD",
                  traceLevel,
                  "RpcApi.updatePps: Writing data ending at line: "
                     + ( asciiReader.getLineNumber() - 1 ) );
               response = mHelper.writePpsFlash( aClientId, aSessionId,
                  ppsNumber, aPortNumber, aSendStringBuffer, initType,
                  initRecordSize, updateRecordSize, updateDataBlockSize,
                  updateFlags );

               RpcTrace.trace( "erpcapiD",
                  traceLevel, "RpcApi.updatePps: Response from write: "
                     + response );

               if ( response != 0 )
               {
                  RpcTrace.trace( "erpcapiD",
                     0, "RpcApi.updatePps: Error writing S8 record" );
                  if ( response == 30 )
                  {
                     resourceData.returncode = 30;
                     resourceData.returncode = resetPps( aClientId,
                        aSessionId, otherPpsNumber, aPortNumber, aResetPpsFlag,
                        resourceData.returncode );
                     return resourceData;
                  }
                  resourceData.returncode = 72;
                  resourceData.returncode = resetPps( aClientId, aSessionId,
                     otherPpsNumber, aPortNumber, aResetPpsFlag,
                     resourceData.returncode );
                  return resourceData;
               }
               break;

            // These record types are read but never sent.
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               break;
            // Unknown types are only traced, and processing continues with the next line.
            default:
               RpcTrace.trace( "erpcapiD", 0,
                  "RpcApi.updatePps: Invalid recordType:" + intRecordType
                     + " Flash File: " + microcodeFileAscii.getName()
                     + " line #: " + asciiReader.getLineNumber() );

         }
      }

      RpcTrace.trace( "erpcapiD", 0,
                      "RpcApi.updatePps: Finalizing download" );
      // This is reached even if the file had no S0 on line 1, in which case writePpsInit was never
      // called.
      int response = mHelper.writePpsFinal( aClientId, aSessionId, aKeys );

      if ( response != 0 )
      {
         RpcTrace.trace( "erpcapiD", 0,
                         "RpcApi.updatePps: Error finalizing download" );
         if ( response == 30 )
         {
            resourceData.returncode = 30;
            resourceData.returncode = resetPps( aClientId, aSessionId,
               otherPpsNumber, aPortNumber, aResetPpsFlag, resourceData.returncode );
            return resourceData;
         }
         resourceData.returncode = 73;
         resourceData.returncode = resetPps( aClientId, aSessionId, otherPpsNumber,
            aPortNumber, aResetPpsFlag, resourceData.returncode );
         return resourceData;
      }

      RpcTrace.trace( "erpcapiD", 0,
                      "RpcApi.updatePps: Sleeping so PPS can reboot" );
      // Waits 60 seconds for the unit to reboot on the new code before the other unit is reset and
      // the version is read back.
      mHelper.sleep( 60000 );

      // A failure here is not reported. Its return value is discarded, and the result reflects
      // only the read-back below.
      resetPps( aClientId, aSessionId, otherPpsNumber, aPortNumber,
         aResetPpsFlag, 0 );
      // This loop runs exactly once.
      for ( int x = 0; x < 1; x++ )
      {
         RpcTrace.trace( "erpcapiD", 0,
                         "RpcApi.updatePps: Reading pps microcode version" );
         byteResponse = mHelper.readPpsData( aClientId, aSessionId,
            ( byte ) 0x02, READ_PPS_MV, 0x06, aUnit, aPortNumber, false );
         if ( byteResponse.returncode == 0 )
         {
            rs = new String( byteResponse.responseBytes );

            // The new version string goes to pps0flash for unit 0 and to pps1flash for any other
            // unit.
            if ( ppsNumber == ( byte ) 0x00 )
            {
               resourceData.pps0flash = rs;
            }
            else
            {
               resourceData.pps1flash = rs;
            }
         }
         else
         {
            if ( byteResponse.returncode == 30 )
            {
               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: Error reading pps microcode version, rpc down" );
               // The other unit has already been reset above, so this return skips resetPps.
               resourceData.returncode = 30;
               return resourceData;
            }
            RpcTrace
               .trace( "erpcapiD", 0,
                       "RpcApi.updatePps: Error reading pps microcode version" );
            resourceData.returncode = 2;
            return resourceData;
         }

      }

      return resourceData;
   }

   /**
    * Takes the other PPS out of independent mode, only when aPpsResetFlag is 1. Returns the given
    * returncode unchanged on success or when no reset is needed. Otherwise it returns 30 if RPC is
    * down, or 28 for any other failure.
    */
   private int resetPps( String aClientId, String aSessionId, byte ppsNumber,
      int aPortNumber, int aPpsResetFlag, int returncode )
   {

      if ( ( aPpsResetFlag == 1 ) )
      {

         ByteResponse byteResponse = null;
         RpcTrace.trace( "erpcapiD", 0,
                         "RpcApi.updatePps: Resetting PPS not being updated from independent mode" );

         byteResponse = mHelper.readPpsData( aClientId, aSessionId,
            ( byte ) 0x00, PPS_RES_REQ, 0x07, ppsNumber, aPortNumber, false );

         if ( ( byteResponse.returncode == 0 )
            && Arrays
               .equals( byteResponse.responseBytes, new byte[]
               { 0x43, 0x4f, 0x4e, 0x46, 0x49, 0x52, 0x4d } ) )
         {
            RpcTrace.trace( "erpcapiD", 0,
                            "RpcApi.updatePps: PPS reset from independant mode" );
         }
         else
         {
            if ( byteResponse.returncode == 30 )
            {
               RpcTrace.trace( "erpcapiD", 0,
                               "RpcApi.updatePps: Error resetting PPS from independent mode, rpc down" );
               returncode = 30;
            }
            else
            {
               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: Error resetting PPS from independent mode" );

               returncode = 28;
            }

         }
      }
      return returncode;
   }
}
