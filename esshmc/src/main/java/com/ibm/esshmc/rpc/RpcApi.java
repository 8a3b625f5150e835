/*
 * Talks to a hardware server over a TCP socket on port 8877, finds the vports whose VPD passes the
 * 9117, type 2 and major-at-least-3 test, and creates a CEC manager and a rack manager for each.
 * It then runs power, power mode, PPS, battery and firmware operations through RpcApiHelper. One
 * static instance is created lazily by getApi or replaced by createRpcServer. Its constructor
 * connects, runs listCECs synchronously on the socket, and only then starts an RpcApiEventListener
 * on that socket. Public operations take the two CEC MTMS strings and an RPC selector, route
 * around fenced RPCs, and report integer codes, where 30 means RPC down and 90 or 91 a caught
 * exception.
 */
package com.ibm.esshmc.rpc;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

/**
 * mApi and mStatus are static while the socket, streams, helper, listener and ID generator belong
 * to each instance, so whichever instance was built last is the one getApi hands out. The constant
 * tables fall into a few groups: 16-byte PPS request frames, three-byte flash addresses, short
 * register addresses, timeouts, power indicator values and the numeric return codes that the
 * public methods share.
 */
public class RpcApi {
   // The single instance of the api
   private static RpcApi mApi;
   // Status of the api creation (0 = ok, 1 = failed)
   public static int mStatus = 0;

   // Helper for the api
   private RpcApiHelper mHelper;
   
   // Socket to the HWSVR
   private Socket mHwsvrSocket;
   // Input stream of the HWSVR socket
   private InputStream mSocketInput ;  
   // Output stream of the HWSVR socket
   private DataOutputStream mSocketOutput; 
   
   // Event listener
   private RpcApiEventListener mListener;
   // ID Generator
   private RpcCMIdGenerator mIdGen;
   
   // Hostname and ipAddress
   private String mHostName;
   /**
    * Null selects the local hardware server, and mHostName then becomes "localhost". Otherwise
    * this value is also used as the host name. It is passed unchanged to every RpcCecMgr created
    * and to each event listener.
    */
   private String mIpAddress;

   // Trace Logger masks
   private static final String TRACE_MASKL = "erpcapiL";
   /**
    * The named masks are used by main, the factory methods and the constructor. The rest of the
    * class passes the same mask strings as literals, for example "erpcapiD" and "erpcapiT".
    */
   private static final String TRACE_MASKD = "erpcapiD";
   private static final String TRACE_MASKF = "erpcapiF";
   private static final String TRACE_MASKT = "erpcapiT";
   
   // hardware server port
   private static final int HARDWARE_SERVER_PORT = 8877;

   /**
    * Class Data Values --- Parameter Value Settings* 
    */
   // Power on request value
   private static final byte [] POWER_ON = {0x05};
   // Normal power off request value
   private static final byte [] POWER_OFF = {'c'};
   // Forced power off request value
   private static final byte [] FORCE_POWER_OFF = {'`'};
   // Read EEPROM request value
   private static final byte [] READ_EEPROM = {'a'};
   
   // The following read PPS Machine Types string to be sent to the RPC
   private static final byte [] READ_PPS_MV = {0x03, 0x00, 0x00, 0x00, 
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x52, 0x45, 0x41, 0x44};   
   // The following read PPS Part Number string to be sent to the RPC
   private static final byte [] READ_PPS_PN = {0x03, 0x01, 0x00, 0x00, 
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x52, 0x45, 0x41, 0x44};
   // The following read PPS Engineering Change string to be sent to the RPC
   private static final byte [] READ_PPS_EC = {0x03, 0x02, 0x00, 0x00, 
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x52, 0x45, 0x41, 0x44};
   // The following read PPS Serial Number string to be sent to the RPC
   private static final byte [] READ_PPS_SN = {0x03, 0x03, 0x00, 0x00, 
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x52, 0x45, 0x41, 0x44};
   
   // The following read BBU Part Number, Engineering Change and Serial Number
   // strings to be sent to the RPC
   private static final byte [] READ_BBU0_PN = {0x03, 0x19, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   /**
    * The BBU frames for one battery differ only in byte 1, and the PN, EC and SN selectors are
    * consecutive. getBbuInfo moves from one battery to the next by adding 4 to byte 1 of a copied
    * frame, so the PN selector goes 0x19, 0x1d, 0x21. Those are the values in the BBU0, BBU1 and
    * BBU2 tables.
    */
   private static final byte [] READ_BBU0_EC = {0x03, 0x1a, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU0_SN = {0x03, 0x1b, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   
   private static final byte [] READ_BBU1_PN = {0x03, 0x1d, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU1_EC = {0x03, 0x1e, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU1_SN = {0x03, 0x1f, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};   
   
   /**
    * The third battery's selectors 0x21, 0x22 and 0x23 are exactly what the third pass of
    * getBbuInfo's loop produces from the battery-0 frames, two steps of 4 each.
    */
   private static final byte [] READ_BBU2_PN = {0x03, 0x21, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU2_EC = {0x03, 0x22, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU2_SN = {0x03, 0x23, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   
   
   // The following read Rack Machine Types string to be sent to the RPC
   private static final byte [] READ_RACK_TYPE = {0x03, 0x25, 0x00, 0x00, 
                                                  0x00, 0x00, 0x00, 0x00,
                                                  0x00, 0x00, 0x00, 0x00,
                                                  0x52, 0x45, 0x41, 0x44};   
   // The following read Rack Model string to be sent to the RPC
   private static final byte [] READ_RACK_MODEL = {0x03, 0x26, 0x00, 0x00, 
                                                   0x00, 0x00, 0x00, 0x00,
                                                   0x00, 0x00, 0x00, 0x00,
                                                   0x52, 0x45, 0x41, 0x44};
   // The following read Rack Serial Number string to be sent to the RPC
   private static final byte [] READ_RACK_SN = {0x03, 0x27, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   
   // The following read DDM Present string to be sent to the RPC
   private static final byte [] REQ_DDM_PRES = {0x06, 0x00, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x52, 0x45, 0x51};
   // The following read Booster Present string to be sent to the RPC
   private static final byte [] REQ_BOOSTER_PRES = {0x06, 0x01, 0x00, 0x00, 
                                                    0x00, 0x00, 0x00, 0x00,
                                                    0x00, 0x00, 0x00, 0x00,
                                                    0x00, 0x52, 0x45, 0x51};
   // The following read 208 Volt Present string to be sent to the RPC
   private static final byte [] REQ_208_PRES = {0x06, 0x02, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x52, 0x45, 0x51};
   // The following read Mixed Mode present string to be sent to the RPC
   private static final byte [] REQ_MIXED_PRES = {0x06, 0x03, 0x00, 0x00, 
                                                  0x00, 0x00, 0x00, 0x00,
                                                  0x00, 0x00, 0x00, 0x00,
                                                  0x00, 0x52, 0x45, 0x51};
   // The following read BBU 0 Present string to be sent to the RPC
   private static final byte [] REQ_BBU0_PRES = {0x06, 0x04, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 1 Present string to be sent to the RPC
   private static final byte [] REQ_BBU1_PRES = {0x06, 0x05, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 2 Present string to be sent to the RPC
   private static final byte [] REQ_BBU2_PRES = {0x06, 0x06, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   
   // The following read BBU 0 Life Remaining string to be sent to the RPC
   private static final byte [] REQ_BBU0_LIFE = {0x08, 0x00, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 0 Born On Date string to be sent to the RPC
   private static final byte [] REQ_BBU0_BORN = {0x08, 0x10, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 1 Life Remaining string to be sent to the RPC
   private static final byte [] REQ_BBU1_LIFE = {0x09, 0x00, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 1 Born On Date string to be sent to the RPC
   private static final byte [] REQ_BBU1_BORN = {0x09, 0x10, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 2 Life Remaining string to be sent to the RPC
   private static final byte [] REQ_BBU2_LIFE = {0x0a, 0x00, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};
   // The following read BBU 2 Born On Date string to be sent to the RPC
   private static final byte [] REQ_BBU2_BORN = {0x0a, 0x10, 0x00, 0x00, 
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x52, 0x45, 0x51};

   // Write rack type request values
   private static final byte [] WRITE_RACK_TYPE = {0x02, 0x19, 0x00, 0x00, 
                                                   0x00, 0x00, 0x00, 0x00,
                                                   0x54, 0x59, 0x50, 0x45,
                                                   0x00, 0x00, 0x00, 0x00};
   // Write rack model request values
   private static final byte [] WRITE_RACK_MODEL = {0x02, 0x1a, 0x00, 0x00, 
                                                    0x00, 0x00, 0x00, 0x00,
                                                    0x4d, 0x4f, 0x44, 0x45,
                                                    0x4c, 0x00, 0x00, 0x00};
   // Write rack serial number request values
   private static final byte [] WRITE_RACK_SN = {0x02, 0x1b, 0x00, 0x00, 
                                                 0x00, 0x00, 0x53, 0x4E,
                                                 0x00, 0x00, 0x00, 0x00,
                                                 0x00, 0x00, 0x00, 0x00};

   // PPS read rack ID request value
   private static final byte [] PPS_READ_RACK_ID = {0x0d, 0x50, 0x00, 0x00,
                                                    0x00, 0x00, 0x00, 0x00,
                                                    0x00, 0x00, 0x00, 0x00,
                                                    0x00, 0x52, 0x45, 0x51};
   // PPS rack ID request value
   private static final byte [] PPS_RACK_ID_REQ = {0x0d, 0x51, 0x00, 0x00,
                                                   0x00, 0x00, 0x00, 0x00,
                                                   0x00, 0x00, 0x00, 0x00,
                                                   0x00, 0x52, 0x45, 0x51};
   // PPS indicators request value
   private static final byte [] PPS_IND_REQ = {0x0d, 0x60, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x52, 0x45, 0x51};
   // PPS result request value
   private static final byte [] PPS_RES_REQ = {0x0d, 0x61, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x00, 0x00, 0x00,
                                               0x00, 0x52, 0x45, 0x51};
   
   // FPGA firmware flash address
   private static final byte [] FPGA_FIRMWARE_ADD = {0x00, 0x00, 0x00};
   // 8051 firmware flash address
   private static final byte [] X8051_FIRMWARE_ADD = {0x04, 0x00, 0x00};
   
   // Flash version address
   private static final byte [] FLASH_VERSION_ADD = {0x0f, (byte)0xff, (byte)0xfb};
   // VPD data flash address
   private static final byte [] VPD_DATA_ADD = {0x0e, 0x00, 0x00};
   // The Number of bytes Of VPD Data.
   private static final short NUM_VPD_DATA_BYTES = 0x0078;
   // The number of bytes in each VPD field
   private static final int VPD_DATA_FIELD_SIZE = 24;
   // Package ID flash address
   private static final byte [] PACK_ID_ADD = {0x0d, 0x00, 0x00};

   // CPLD code flash address
   private static final byte [] CPLD_CODE_ADD = {0x0c, 0x00, 0x00};

   // Power mode flash address
   private static final byte [] POWER_MODE_ADD = {0x0b, 0x00, 0x00};
   
   // Register addresses
   private static final short WRITE_IRM_REGS = 0x0100;
   /**
    * This is the same address as the literal 0xB0A (2826 decimal). The power methods and getRackID
    * write one command byte there, such as POWER_ON, POWER_OFF, FORCE_POWER_OFF or READ_EEPROM.
    */
   private static final short WRITE_COMMAND_REG = 0x0b0a;
   /**
    * This is the same value as 2562, the register getRackID reads first. Its bit 0x40 decides
    * whether the EEPROM steps are skipped.
    */
   private static final short READ_LED0_REG = 0x0a02;
   
   /**
    * This is the same value as 2842, from which getRackID reads six bytes and turns them into the
    * rack ID.
    */
   private static final short READ_RACKID_REG = 0x0b1a;
   
   /**
    * It equals WRITE_PBCM00 and READ_PBCM10. The read and write register names below overlap in
    * address.
    */
   private static final short WRITE_PBCM_REG = 0x0b12;
   private static final short READ_PPS_COMM_STATUS_REG = 0x0404;
   
   /**
    * This is the same value as the literal 0x40b and 1035. normalPowerOn reads one byte from it
    * and requires mask 0x11 to give 0x10. getRackID reads it and needs bit 0x80 set before it
    * reads the rack ID.
    */
   private static final short READ_ISR_MISC2 = 0x040b;
   
   /**
    * This is the same value as 2564 and 0x0A04. getRpcInfo puts this byte into bits 8 to 15 of an
    * RPC status, and setPowerMode compares it between the two RPCs when verifying.
    */
   private static final short READ_HEVT_REG = 0x0a04;
   
   /**
    * This is the same value as 2567 and 0x0A07. getRpcInfo, getFirmwareLevel and updateRpc read it
    * as the CPLD version and show the byte as unsigned hex.
    */
   private static final short READ_CPLD_REG = 0x0a07;
   
   /**
    * This is the same value as 2560 and 0x0A00, the one-byte flash version register. updateRpc
    * compares it with the file level, and the other readers format it as unsigned hex.
    */
   private static final short READ_VER_REG = 0x0a00;
   
   // ISR register addresses
   private static final short READ_A0_ISR = 0x0100;
   /**
    * The ISR registers come in pairs, one pair per PPS drawer. Pairs are spaced 0x60 apart, and
    * the second register of each pair sits 0x30 above the first. getBatteryStatus hard-codes the
    * same pairs for drawers 0 to 7; drawer 2, for example, uses 0x1C0 and 0x1F0.
    */
   private static final short READ_A1_ISR = 0x0130;
   private static final short READ_B0_ISR = 0x0160;   
   private static final short READ_B1_ISR = 0x0190;
   private static final short READ_C0_ISR = 0x01c0;
   private static final short READ_C1_ISR = 0x01f0;
   private static final short READ_D0_ISR = 0x0220;
   private static final short READ_D1_ISR = 0x0250;
   private static final short READ_E0_ISR = 0x0280; 
   private static final short READ_E1_ISR = 0x02b0;
   private static final short READ_F0_ISR = 0x02e0; 
   private static final short READ_F1_ISR = 0x0310; 
   private static final short READ_G0_ISR = 0x0340;   
   private static final short READ_G1_ISR = 0x0370;
   private static final short READ_H0_ISR = 0x03a0;   
   private static final short READ_H1_ISR = 0x03d0;

   // 0900           I/OHF, I/OGH, I/OFH, I/OEH
   //                I/O PDNL - Part DOWN Level
   private static final short WRITE_PDNL = 0x0900;   

   // I/O PBCM00 - Power I/O SIOC Status Change Mask PBR00xx Interrupts 
   private static final short WRITE_PBCM00 = 0x0b12; 

   // I/O PBCM01 - Power I/O SIOC Status Change Mask PBR01xx Interrupts 
   private static final short WRITE_PBCM01 = 0x0b13;

   // I/O PBCM10 - Power I/O SIOC Status Change Mask PBR10xx Interrupts 
   private static final short WRITE_PBCM10 = 0x0b14;

   // I/O PBCM11 - Power I/O SIOC Status Change Mask PBR11xx Interrupts 
   private static final short WRITE_PBCM11 = 0x0b15;

   // I/O PDCL0 - Power I/O SIOC Device Control Registers 
   private static final short WRITE_PDCL0 = 0x0b16;

   // I/O PDCL1 - Power I/O SIOC Device Control Registers 
   private static final short WRITE_PDCL1 = 0x0b17;

   // I/O PSCL0 - Power I/O SIOC Status Registers 
   private static final short WRITE_PSCL0 = 0x0b18;

   // I/O PSCL1 - Power I/O SIOC Status Registers 
   private static final short WRITE_PSCL1 = 0x0b19;

   /**
    * Each read address sits two below the write address of the same name. So READ_PBCM10 and
    * WRITE_PBCM00 share 0x0b12, and READ_PDCL0 shares 0x0b14 with WRITE_PBCM10.
    */
   private static final short READ_PBCM00 = 0x0b10; 
   private static final short READ_PBCM01 = 0x0b11;
   private static final short READ_PBCM10 = 0x0b12;
   private static final short READ_PBCM11 = 0x0b13;
   private static final short READ_PDCL0 = 0x0b14;
   private static final short READ_PDCL1 = 0x0b15;
   private static final short READ_PSCL0 = 0x0b16;
   /**
    * updateResource passes 0x0B12 to 0x0B19 as literals. PPS side 0 uses 0x0B12 and 0x0B13 as
    * keys, 0x0B14, 0x0B16 and 0x0B18. Side 1 uses 0x0B14 and 0x0B15 as keys, 0x0B15, 0x0B17 and
    * 0x0B19.
    */
   private static final short READ_PSCL1 = 0x0b17;
   
   /**
    * Class Data Values --- Length Settings* 
    */
   // Length of the Header Notification String inclusive
   private static final int RPC_HEADER_SIZE = 8;

   // Length of the Payload String 
   private static final int PPS_READ_PAYLOAD_SIZE = 24;

   // Length of the Fixed Sized Texts
   private static final int RPC_PN_SIZE = 7;
   /**
    * The PN, SN and EC sizes 7, 12 and 7 are the lengths getRpcInfo copies out of the VPD flash at
    * offsets 41, 84 and 113. Since 113 + 7 = 120, which is NUM_VPD_DATA_BYTES, the EC field ends
    * exactly at the end of the data read.
    */
   private static final int RPC_SN_SIZE = 12;
   private static final int RPC_EC_SIZE = 7;
   
   // Constant Strings Needed for Firmware Update
   // The value of the max number of bytes for flash
   private static final short MAX_FLASH_SIZE = 0x01ed;
   // The max size of one SRECORD_LEN 
   private static final short MAX_SRECORD_SIZE = 0x004e;
   // The length of the fingerprint data
   private static final short FINGERPRINT_LEN2 = 0x000b;
   
   /**
    * Class Data Values --- Timeout Settings* 
    */
   // Timeout for a read pps call
   private static final int READ_PWR_MODE_TIMEOUT = 1000;
   // Number of iterations for a read pps call (READ_PWR_MODE_TIMEOUT * Iterations = Total Timeout)
   private static final int READ_PWR_MODE_ITER = 3;
   
   // The following timeout for POWER ON 
   private static final int POWER_ON_TIMEOUT = 96000;
   // The following timeout for POWER OFF normal mode
   private static final int NORMAL_POWER_OFF_TIMEOUT = 5000;
   // The following timeout for POWER OFF forced mode
   private static final int FORCE_POWER_OFF_TIMEOUT = 300000;
   
   // The following iteration value is for a POWER ON
   private static final int POWER_ON_ITER_TIMEOUT = 10000;
   // The following iteration value is for a POWER OFF forced mode
   private static final int FORCE_POWER_OFF_ITER_TIMEOUT = 20000;   
   // The following iteration value is for a POWER OFF normal mode
   private static final int NORMAL_POWER_OFF_ITER_TIMEOUT = 5000;

   // the number of iterations to poll for an event when powering on or 
   // when powering off.
   private static final int POWER_STATUS_ITERATIONS = 5;
   
   // The following iteration value is for a hwsvr reset
   private static final int HWSVR_RESET_TIMEOUT = 30000;
   
   // The following iteration value is for a PPS reboot
   private static final int PPS_REBOOT_TIMEOUT = 60000;
   
   /**
    * Class Data Values --- Event Listener Power State Indicators* 
    */
   // The following Power Indicator value is for ON SOLID.
   private static final int ON_SOLID_PS = 0;
   // The following Power Indicator value is for OFF.
   private static final int OFF_PS = 1;
   // The following Power Indicator value is for Flashing RAP ON. 
   private static final int FLASH_RAP_ON_PS = 2;
   // The following Power Indicator value is for Flashing RAP OFF. 
   private static final int FLASH_RAP_OFF_PS = 3;
   // The following Power Indicator value is for Flashing RAP. 
   private static final int FLASH_RAP_PS = 4;
   // The following Power Indicator value is for Alternate Flashing RAP. 
   // This is to be indicated if there is an ERROR OCCURRED.
   private static final int FLASH_RAP_ERR_PS = 5;
   // The following Power Indicator value is for Flashing Slow UP. 
   private static final int FLASH_SLOW_UP_PS = 6;
   // The following Power Indicator value is for Flashing Slow DOWN. 
   private static final int FLASH_SLOW_DOWN_PS = 7;
   // The following Power Indicator value is for Flashing Slow ERROR
   // This is to be indicated if there is an ERROR OCCURRED.
   private static final int FLASH_SLOW_ERR_PS = 8;
 
   // The following Power Indicator value is for an ERROR OCCURED
   private static final int ERR_PS = 9;

   /** 
    * Class Data Values --- Return Codes
    */
   // The following the value is for SUCCESS.
   private static final int SUCCESS = 0;
   
   // The following the value is for RPC DOWN.
   private static final int RPC_DOWN = 30;
   // The following the value is for FAILED STATUS.
   private static final int FAILED_STATUS = 31;
   // The following the value is for RESPONSE does not match REQUEST.
   private static final int UNMATCHING_RESPONSE = 32;
   // The following the value is for NULL UNEXPECTED RESPONSE.
   private static final int NULL_RESPONSE = 33;
   // The following the value is for CommandManager Exception.
   private static final int CMD_MGR_EXC = 34;
   // The following the value is for RemoteProcess Exception of the Server.
   private static final int RPC_SVR_EXC = 35;
   // The following the value is for PPS 'failed status' response
   private static final int READ_PPS_FAILURE = 36;
   // The following the value is for CECMTMS0 containing non-alphanumeric char's
   private static final int NONVALID_CECMTMS0 = 37;
   // The following the value is for CECMTMS1 containing non-alphanumeric char's
   private static final int NONVALID_CECMTMS1 = 38;
   // The following the value is for FAILED STATUS when trying to Erase Flash.
   private static final int ERASE_FLASH_ERR = 39;
   // The following value is for Power miss match in mode since already in local mode.
   private static final int LOCAL_MODE_ERR = 60;
   // The following value is for Power miss match in mode since already in auto mode.
   private static final int AUTO_MODE_ERR = 61;
   // The following the values are for EXCEPTION ERRORs.
   private static final int NULL_EXCEPTION = 90;
   /**
    * Public methods with a catch-all map NullPointerException to NULL_EXCEPTION (90) and any other
    * Exception to this value. So a short or non-numeric resource string that makes substring or
    * parseInt throw usually ends as 91 rather than the 11 used for invalid resources.
    */
   private static final int OTHER_EXCEPTION = 91;
   
   /** 
    * Class Data Values --- Valid Configurations*
    * This reflects the valid configurations for cecs, pps's, batteries and racks
    */
   // The following the value is maximum number of batteries allowed.
   private static final int MAX_NUM_BATTERIES = 3;
   // The following the value is maximum number of pps's allowed.
   private static final int MAX_NUM_PPS = 8;
   // The following the value is of the Rack MT value's length.
   private static final int RACK_TYPE_LENGTH = 4;
   // The following the value is of the Rack Model value's length.
   private static final int RACK_MODEL_LENGTH = 3;
   // The following the value is of the Rack SN value's length.
   private static final int RACK_SN_LENGTH = 8;
   // The following the value is of the Fsp Mtms length value's length.
   private static final int FSP_TYPE_LENGTH = 4;
   // The following the value is the Fsp Mtms machine type.
   private static final String FSP_MACH_TYPE = "9117"; 
   // The following the values are of the Fsp Mtms value's position.
   private static final int FSP_TYPE = 2;
   // The following the values are of the Fsp Mtms value's major minimum restraint.
   private static final int FSP_MAJOR_MIN = 3;
   
   /**
    * Class Data Values --- Power Mode Settings* 
    */      
   // Undetermined power mode
   private static final int UNDETERMINED_POWER_MODE = -1;
   // Set power mode to local
   private static final int LOCAL_POWER_MODE = 0;
   // Set power mode to manual
   private static final int MANUAL_POWER_MODE = 1;
   // Set power mode to automatic
   private static final int AUTO_POWER_MODE = 2;
   // Set power mode to scheduled
   private static final int SCHEDULED_POWER_MODE = 3;
   // Set power mode to scheduled automatic
   private static final int SCHEDULED_AUTO_POWER_MODE = 4;
   // Set power mode to zSeries
   private static final int ZSERIES_POWER_MODE = 5;
     
   // The following value is for writing AUTO POWER MODE.
   private static final byte AUTO_POWER_WRITE = 0x01;
   // The following value is for writing Zseries POWER MODE.
   private static final byte ZSERIES_POWER_WRITE = 0x02;
   // The following value is for writing HMC POWER MODE.
   private static final byte HMC_POWER_WRITE = 0x04;   
   
   /**
    * Purpose: 
    * This Main method is the entry point for this program
    *
    * Parameters:
    *
    * Return: Nothing
    */    
   public static void main(String[] args) {
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "******************************* RpcApi main() *******************************");
      // Only the local-server instance is built here. A failed connection is visible only through
      // mStatus becoming 1.
      RpcTrace.trace(TRACE_MASKT, 0, "RpcApi.main: entering.");

      // Create the single instance of the API.    
      RpcApi.getApi();
   }
 
   /**
    * Purpose: 
    * This Static createRpcServer() method creates a new RpcApi instance for
    * the local hardware server.  Each call creates a new RpcApi which replaces
    * the current one if there is one.
    *
    * Parameters:
    *
    * Return: RpcApi - the api object for the single instance.
    */     
   public static RpcApi createRpcServer() {
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "*********************** RpcApi createRpcServer(null) ****************************");
      // This delegates with a null address, so the new instance connects to localhost on port
      // 8877.
      return createRpcServer(null);
   }
   
   /**
    * Purpose: This Static createRpcServer() method creates a new RpcApi instance.
    *          Each call creates a new RpcApi which replaces the current one if there is one.
    *
    * Parameters: ipAddress - ipaddress of remote server or null for local server
    *
    * Return: RpcApi - the api object for the single instance.
    */ 
   public static RpcApi createRpcServer(String ipAddr){
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "*********************** RpcApi createRpcServer(ipaddr) ****************************");
      // create api
      RpcTrace.trace(TRACE_MASKT, 0, "RpcApi.createRpcServer: Entering, creating new api");
      // The assignment is unconditional, so the previous instance is dropped from mApi. The new
      // object is stored and returned even when its constructor failed, so callers have to look at
      // mStatus to know whether it is connected.
      mApi = new RpcApi(ipAddr);      
      // return the api to the caller
      RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.createRpcServer: returning api");
      return mApi;
   }
   
   /**
    * Purpose: 
    * This method will return the single instance of the API for the local
    * hardware server.  If there is not one yet, it creates a new one.
    *
    * Parameters:
    *
    * Return: RpcApi - the api object for the single instance.
    */    
   public static RpcApi getApi() {
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "*********************** RpcApi getApi() ****************************");
      // This delegates with null. A first call creates a local-server instance, and later calls
      // return whatever instance exists, whether or not it was made for a remote address.
      return getApi(null);
   }
   
   /**
    * Purpose: This Static getApi() method creates a new RpcApi instance if none
    * 	        exists.  Otherwise, it returns the existing api.
    *
    * Parameters: ipAddress - ipaddress of remote server or null for local server
    *
    * Return: RpcApi - the api object for the single instance.
    */ 
   public static RpcApi getApi(String ipAddr){
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "*********************** RpcApi getApi(ipAddr) ****************************");
      // create api if it is not yet created
      if(mApi == null){
         RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.getApi: creating new api.");
         // Creation happens only while mApi is null. Once an instance exists, the ipAddr argument
         // of later calls is ignored.
         mApi = new RpcApi(ipAddr);
      } 
      // return the api to the caller
      RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.getApi: returning api");
      return mApi;
   }

   /**
    * Purpose: This private RpcApi() constructor instantiates the helper, opens the
    *          hardware server socket, queries the hardware server for online CECs
    *          and starts the event listener.  On failure mStatus is set to 1.
    *
    * Parameters: the ip address is null for the local hardware server or
    *             the address of a remote server
    *
    * Return: -none
    */   
   private RpcApi(String ipAddr) {
      // Trace the informational and detailed masks for method entry
      RpcTrace.trace(TRACE_MASKD, 0, "*********************** RpcApi RpcApi(ipAddr) ****************************");
      RpcTrace.trace(TRACE_MASKT, 1, "RpcApi.RpcApi: Entering constructor.");
      
      // Create the single instance of the api helper.
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Creating helper.");
      // The helper is created before the socket, so it already exists on the early-return failure
      // paths below.
      mHelper = new RpcApiHelper(this);
      // Create Hwsvr Socket 
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Creating HWSVR Socket.");
      this.mIpAddress = ipAddr;
      if (this.mIpAddress == null) {
         mHostName = "localhost";
      }else {
    	mHostName = mIpAddress;
      }
      try {
         // HARDWARE_SERVER_PORT is 8877. handleListenerError reconnects to the same port, using
         // the literal 8877.
         mHwsvrSocket = new Socket(mHostName, HARDWARE_SERVER_PORT);
         // The raw input stream is kept because sendAndRecieve builds each HardwareServerMessage
         // response directly from it.
         mSocketInput = mHwsvrSocket.getInputStream();
         mSocketOutput = new DataOutputStream(mHwsvrSocket.getOutputStream());
      } catch (ConnectException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: ConnectException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         // mStatus is static and shared. A failure here marks the status for every holder of the
         // API. A later successful build sets it back to 0.
         mStatus = 1;
         return ;
      } catch(IOException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: IOException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         mStatus = 1;
         return ;
      }   
      // Build a CmdManager ID Generator so RPC commands can get unique ID
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Building ID generator.");
      // The generator is only created after a successful connect. handleListenerError draws a
      // fresh command ID from it for every replacement listener.
      mIdGen = new RpcCMIdGenerator();
      // Query the hardware server for the online CECs
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Querying Hardware server for online CECs.");
      try {
         // listCECs writes and reads on this socket from the constructing thread. That is why it
         // runs before the listener is handed the same socket below.
         listCECs();
      } catch (IOException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: IOException creating RpcCecMgr's:  " + e);
         // On this path the socket is closed and no listener is started. No stack trace is
         // printed here, unlike the socket failures.
         try {
            mHwsvrSocket.close();
         } catch (IOException ce) {
            RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: IOException closing HWSVR Socket:  " + ce);
         }
         mStatus = 1;
         return ;
      }
      
      // Create the listener
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Create the RpcApiEventListener");
      // The listener receives this instance and the raw address, which is null for the local
      // server.
      mListener = new RpcApiEventListener(this, mIpAddress);
      // Start listening on the hardware server socket
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Starting Listener.");
      // initialize gets the socket and one newly generated command ID. mStatus becomes 0 only
      // after this call returns.
      mListener.initialize(mHwsvrSocket, mIdGen.genCmdId());
   
      // Done creating the the api
      mStatus = 0;
      RpcTrace.trace(TRACE_MASKT, 1, "RpcApi.RpcApi: Exiting constructor.");
   }

    /**
     * Queries the Hardware Server for the FSP vports and creates a manager for each RPC CEC found
     * 
     * @throws IOException Communication with the Hardware Server failed
     */
    public void listCECs() throws IOException {

        RpcTrace.trace("erpcapiD", 0, "*********************** RpcApi listCECs() ****************************");
        RpcTrace.trace("erpcapiT", 1,
                "RpcApi.listCECs: Entering listCECs.");

        // Build the message that lists available CECs on the physical system
        HardwareServerMessage message = HardwareServerMessage.buildHSFspQuery();
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP list query message = " + message);

        // Send the message to the hardware server
        HardwareServerMessage hs = sendAndRecieve(message);
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP list query message response =" + hs);

        // Handle unknown error from the hardware server
        if (hs.isHSError()) {
            // A failed list query ends discovery. The constructor catches this IOException, closes
            // the socket and sets mStatus to 1.
            throw new IOException(
                    "RpcApi.listCECs: Error communicating with hardware server: HS Response RC = 0x"
                    + Integer.toHexString(hs.getErrorCode()));
        }

        // De-serialize the CEC data from the hardware server
        byte vportData[] = hs.getPayload();
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: vport message payload =" + new HexDump(vportData));

        // Read the CEC vports into the new int array
        // Verify the vports returned
        int vports [] = new int[vportData.length/4];
        // Each vport is four bytes, so the count is the payload length divided by 4 with any
        // remainder dropped. A 10-byte payload yields 2 vports and ignores its last 2 bytes. An
        // empty payload returns with no managers created, which the constructor treats as success.
        if (vports.length == 0) {
            RpcTrace.trace("erpcapiD", 1,
            "RpcApi.listCECs: No vports were returned.");
            return;
        } 
        
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: vports.length = "+vports.length);

        for (int i = 0; i < vports.length; i++) {
            // bytesToUInt decodes the four bytes at offset i*4. The int is turned back into a
            // four-byte array later, because createRpcCecMgr takes the vport as bytes.
            vports[i] = HardwareServerMessage.bytesToUInt(vportData, i*4); 
            RpcTrace.trace("erpcapiD", 1,"RpcApi.listCECs: vports[i] =" + vports[i] + " and i = "+ i);
        }

        // For each vport, validate that it is an RPC CEC
        for (int i = 0; i < vports.length; i++) {

            // One FSP data query is sent per vport. A hardware-server error for one vport is only
            // traced, and the loop moves on to the next.
            HardwareServerMessage hardwareServerMsg = HardwareServerMessage.buildFspDataQuery(vports[i]);
            RpcTrace.trace("erpcapiD", 1, "RpcApi.listCECs: FSP data query message =" + hardwareServerMsg);

            // Send the message off to the hardware server
            hs = sendAndRecieve(hardwareServerMsg);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP data query message Response =" + hs);

            // Handle unknown error from the hardware server
            String mtms = "";
            int type = 0;
            int major = 0;
            if (!hs.isHSError()) {                    
                byte[] vpdData = hs.getPayload();
                // At least two bytes are needed for the MTMS offset read next. Shorter payloads
                // skip this vport.
                if (vpdData.length < 2) {
                    RpcTrace.trace("erpcapiD", 1,
                            "RpcApi.listCECs: VPD payload too short for vport[" + vports[i] + "], length = " + vpdData.length);
                    continue;
                }
                
                // De-Serialize the CMItype from the hardware server
                int mtmsOffset = HardwareServerMessage.bytesToUShort(vpdData, 0);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: mtmsOffset =" + mtmsOffset);
                // The fixed header fields are decoded only when both the MTMS offset and the
                // payload length are at least 24. Otherwise type and major stay 0, and the filter
                // below rejects the vport whatever its MTMS.
                if (mtmsOffset >= 24 && vpdData.length >= 24) {
                    // The offsets are: type at 4, major at 6, minor at 8, command state at 10, a
                    // four-byte stream vport at 12, stream state at 16, pendingPwds at 18, a
                    // two-character brand at 20 and the IP string length at 22. Only type and
                    // major affect the decision; the rest is traced.
                    type = HardwareServerMessage.bytesToUShort(vpdData, 4);
                    major = HardwareServerMessage.bytesToUShort(vpdData, 6);
                    int minor = HardwareServerMessage.bytesToUShort(vpdData, 8);
                    int cmdState = HardwareServerMessage.bytesToUShort(vpdData, 10);
                    int streamVport = HardwareServerMessage.bytesToUInt(vpdData, 12);
                    int streamState = HardwareServerMessage.bytesToUShort(vpdData, 16);
                    int pendingPwds = HardwareServerMessage.bytesToUShort(vpdData, 18);
                    String brandStr = new String(vpdData, 20, 2);
                    int ipaddrStringLen = HardwareServerMessage.bytesToUShort(vpdData, 22);
                    String ipaddr = "";
                    // The IP text starts at offset 24, and its length field counts one byte that
                    // is not copied. A length of 10 copies 9 characters, offsets 24 to 32, and
                    // requires 23 + 10 = 33 bytes of payload.
                    if (ipaddrStringLen > 0 && 23 + ipaddrStringLen <= vpdData.length) {
                        ipaddr = new String(vpdData, 24, ipaddrStringLen - 1);
                    }
                    int mtmsStringLen = 0;
                    // The embedded MTMS length follows the IP text at offset 24 + ipaddrStringLen.
                    // With an IP length of 10 it is read from offsets 34 and 35, which needs a
                    // payload of at least 36 bytes.
                    if (26 + ipaddrStringLen <= vpdData.length) {
                        mtmsStringLen = HardwareServerMessage.bytesToUShort(vpdData, 24 + ipaddrStringLen);
                    }
                    String mtmsString;
                    // This embedded MTMS copy is only traced. The MTMS actually used is the
                    // zero-terminated string at mtmsOffset found below.
                    if (mtmsStringLen > 0 && 25 + ipaddrStringLen + mtmsStringLen <= vpdData.length) {
                        mtmsString = new String(vpdData, 26 + ipaddrStringLen, mtmsStringLen - 1);
                        RpcTrace.trace("erpcapiD", 1,
                                "RpcApi.listCECs: mtmsString:" + mtmsString);
                    }
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: mtmsStringLen: " + mtmsStringLen);

                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: type:" + Integer.toHexString(type));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: major:" + Integer.toHexString(major));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: minor:" + Integer.toHexString(minor));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: cmdstate:" + Integer.toHexString(cmdState));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: streamvport:" + streamVport);
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: streamstate:" + Integer.toHexString(streamState));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: pendingPwds:" + Integer.toHexString(pendingPwds));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: brandStr:" + brandStr);
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: ipaddr:" + ipaddr);                    
                }
                
                // The MTMS string starts at mtmsOffset and ends at the first null byte
                for (int j = mtmsOffset; j < vpdData.length; j++) {
                    // If no zero byte follows mtmsOffset, or the offset lies past the end, mtms
                    // stays empty and the filter rejects the vport.
                    if (vpdData[j] == 0) {
                        // Found the end of the MTMS string
                        mtms = new String(vpdData, mtmsOffset, j - mtmsOffset);
                        
                        RpcTrace.trace("erpcapiD", 1,
                                "RpcApi.listCECs: mtmsString: " + mtms);
                        break;
                    }
                }

                // Only vports whose MTMS begins with 9117, whose type is 2 and whose major code is
                // at least 3 get a manager. These are the values of FSP_MACH_TYPE, FSP_TYPE and
                // FSP_MAJOR_MIN, written here as literals.
                if (!mtms.startsWith("9117") || type != 2 || major <3 ) {
                    RpcTrace.trace("erpcapiD", 1,
                            "RpcApi.listCECs: Continuing for non-FSP. MTMS: " + mtms + " FSP type: " + type + " Major code: " + major );
                    continue;
                }
                
                // Add the rpc cec since it had a mtm of 9117 and the correct fsptype
                byte[] vportBytes = new byte[4];
                RpcTrace.trace("erpcapiD", 1, "RpcApi.listCECs: second look at vports[i] = " + vports[i] + " and i = "+ i);
                // The int vport is written back into four bytes, the form handleEvent also
                // receives and passes to RpcCecMgr.
                HardwareServerMessage.intToBytes(vports[i], vportBytes, 0);
                // A new manager is created for every qualifying vport. Unlike handleEvent, this
                // path does not first look up an existing RpcCecMgr for the MTMS.
                createRpcCecMgr(mtms, vportBytes, mIpAddress);                
                
            } else {
                // Log and Ignore the error response from hardware server
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: HS Response vport["+vports[i]+"] RC = 0x" + Integer.toHexString(hs.getErrorCode()));
            }
        }
        RpcTrace.trace("erpcapiT", 1, "RpcApi.listCECs: Exiting listCECs.");        
    }
	
	/**
	 * Sends a hardware server messge down the socket and recieves the response
	 * 
	 * @param hardwareServerMsg The hardware server message to be sent down the socket.
	 * 
	 * @return The response from the hardware server
	 * 
	 * @throws IOException Hardware server message write failed
	 */
    private HardwareServerMessage sendAndRecieve(HardwareServerMessage hardwareServerMsg)
    	throws IOException {
    	    RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi sendAndReceive(hdwr_svr msg) ****************************");
        // The whole serialized message is written, and then the HardwareServerMessage constructor
        // blocks until one response has been read from the same stream.
        byte bytes[] = hardwareServerMsg.toBytes();
        mSocketOutput.write(bytes);
        return new HardwareServerMessage(mSocketInput);
    }

    /**
     * Handles a CEC event
     * 
     * @param eventType The type of the event
     * @param eventVport The vport associated with the event
     * @param vpd Vital Product Data associated with the event
     * 
     * @throws IOException Problem reinitializing the RpcCecMgr
     */
    public void handleEvent(int eventType, byte[] eventVport, byte[] vpd) 
        throws IOException {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi handleEvent(parms) ****************************");
        RpcTrace.trace("erpcapiT", 1,
                "RpcApi.handleEvent: Entering handle event.");
        RpcTrace.trace("erpcapiT", 1,
                "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // The event VPD is parsed with the same layout as the FSP data query payload in listCECs
        // and is held to the same 9117, type 2, major-at-least-3 test.
        if (vpd.length < 2) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: VPD too short, length = " + vpd.length);
            return;
        }
        // De-Serialize the CMItype from the hardware server
        int mtmsOffset = HardwareServerMessage.bytesToUShort(vpd, 0);
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: mtmsOffset =" + mtmsOffset);
        String mtms = "";
        int major = 0;
        int type = 0;
        
        if (mtmsOffset >= 24 && vpd.length >= 24) {
            type = HardwareServerMessage.bytesToUShort(vpd, 4);
            major = HardwareServerMessage.bytesToUShort(vpd, 6);
            int minor = HardwareServerMessage.bytesToUShort(vpd, 8);
            int cmdState = HardwareServerMessage.bytesToUShort(vpd, 10);
            int streamVport = HardwareServerMessage.bytesToUInt(vpd, 12);
            int streamState = HardwareServerMessage.bytesToUShort(vpd, 16);
            int pendingPwds = HardwareServerMessage.bytesToUShort(vpd, 18);
            String brandStr = new String(vpd, 20, 2);
            int ipaddrStringLen = HardwareServerMessage.bytesToUShort(vpd, 22);
            String ipaddr = "";
            if (ipaddrStringLen > 0 && 23 + ipaddrStringLen <= vpd.length) {
                ipaddr = new String(vpd, 24, ipaddrStringLen - 1);
            }
            int mtmsStringLen = 0;
            if (26 + ipaddrStringLen <= vpd.length) {
                mtmsStringLen = HardwareServerMessage.bytesToUShort(vpd, 24 + ipaddrStringLen);
            }
            String mtmsString;
            if (mtmsStringLen > 0 && 25 + ipaddrStringLen + mtmsStringLen <= vpd.length) {
                mtmsString = new String(vpd, 26 + ipaddrStringLen, mtmsStringLen - 1);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent: mtmsString:" + mtmsString);
            }
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: mtmsStringLen = " + mtmsStringLen);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: type:" + Integer.toHexString(type));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: major:" + Integer.toHexString(major));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: minor:" + Integer.toHexString(minor));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: cmdstate:" + Integer.toHexString(cmdState));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: streamvport:" + streamVport);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: streamstate:" + Integer.toHexString(streamState));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: pendingPwds:" + Integer.toHexString(pendingPwds));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: brandStr:" + brandStr);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: ipaddr:" + ipaddr);
        }
        
        // The MTMS string starts at mtmsOffset and ends at the first null byte
        for (int i = mtmsOffset; i < vpd.length; i++) {
            if (vpd[i] == 0) {
                // Found end of mtms string
                mtms = new String(vpd, mtmsOffset, i - mtmsOffset);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent:  mtmsString =" + mtms);
                break;
            }
        }
        
        // Events for other systems are only traced. No manager is created or reinitialized for
        // them.
        if (!mtms.startsWith("9117") || type != 2 || major <3) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: Continuing for non-FSP. MTMS: " + mtms + " FSP type: " + type + " Major code: " + major);            
        } else {
            // Check for an existing RpcCecMgr
            RpcCecMgr cecmgr = RpcCecMgr.getCecMgr(mtms);
            // A known MTMS keeps its manager and only receives the new vport through reinitialize.
            // An unknown MTMS gets a new CEC manager and rack registration through
            // createRpcCecMgr.
            if (cecmgr == null) {
                // Create an new CEC Mgr for this CEC
                createRpcCecMgr(mtms, eventVport, mIpAddress);
            } else {// Re-initialize the RpcCecMgr
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent:  vport = " + eventVport[0]+eventVport[1]+eventVport[2]+eventVport[3]+" and now reinitializing a RpcCecMgr for MTMS: " + mtms);
                // An IOException from reinitialize is not caught here and passes to handleEvent's
                // caller.
                cecmgr.reinitialize(eventVport);
            }
            RpcTrace.trace("erpcapiT", 1,
                    "RpcApi.handleEvent:  Exiting handle event.");
                                        
        }
    }
	
    /**
     * Creates an Rpc Cec Manager and registers it with its rack manager.
     *  
     * @param mtms The machine type, model and serial of the CEC.
     * @param eventVport The vport with which to associate this CEC
     * @param ipAddress The IP address handed to the new Rpc Cec Manager
     */
    private void createRpcCecMgr (String mtms, byte[] eventVport, String ipAddress) {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi createRpcCecMgr(parms) ****************************");
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.createRpcCecMgr:  vport = " + eventVport[0]+eventVport[1]+eventVport[2]+eventVport[3]+" and now creating a RpcCecMgr for MTMS: " + mtms);
        // The CEC manager is given this instance and the IP address. The same MTMS and manager are
        // then passed to RpcRackMgr.createRpcRackMgr.
        RpcCecMgr cec = RpcCecMgr.createRpcCecMgr(mtms, eventVport, ipAddress, this);
        
        RpcRackMgr.createRpcRackMgr(mtms, cec);
    }

	/**
	 * Reads the power mode soft switch of both RPCs and compares it with their HEVT values.
	 * If they are invalid or inconsistent, the power mode is set again from the mode stored on the HMC.
	 * 
	 * @param mtms The machine type, model and serial of the CEC.
	 */
	private void initPowerMode(String mtms) {
		// Both cache entries start at -1, which is not a valid soft-switch value. A failed flash
		// read therefore leaves both invalid, and recovery follows.
		byte[] powerModeCache = new byte[]{-1, -1};
		boolean recover = false;
	
		// One byte is read from POWER_MODE_ADD on both RPCs in a single helper call. Index 0 of
		// the result holds RPC-0 and index 1 holds RPC-1.
		ByteResponse[] powerModeFSPs = mHelper.dualReadFlash(mtms, null, (byte) 0x02, (short) 0x0001, POWER_MODE_ADD);
		
		if (powerModeFSPs[0].returncode == 0 && powerModeFSPs[1].returncode == 0){
			powerModeCache[0] = powerModeFSPs[0].responseBytes[0];
			powerModeCache[1] = powerModeFSPs[1].responseBytes[0];
			RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Soft Switch for RPC-0: " + powerModeCache[0]);
			RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Soft Switch for RPC-1: " + powerModeCache[1]);
		} else {
			recover = true;
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: error reading soft switch, exiting");
		}
		
		// The valid soft-switch values are 1, 2 and 4, the three write values defined above. If
		// either RPC holds anything else, the HEVT comparison is skipped and recovery is forced.
		if (recover || (powerModeCache[0] != 1 && powerModeCache[0] != 2 && powerModeCache[0] != 4) ||
			(powerModeCache[1] != 1 && powerModeCache[1] != 2 && powerModeCache[1] != 4)){
			recover = true;
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: A Soft Switch set to invalid value, will set power mode");
		} else {
			// The HEVT bytes are fetched only when both soft switches are valid, once per RPC,
			// with the fourth argument true.
			byte hevt0 = mHelper.getHEVT(mtms, null, (byte) 0x00, true);
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: getHEVT result for RPC-0: " + hevt0);
			byte hevt1 = mHelper.getHEVT(mtms, null, (byte) 0x01, true);
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: getHEVT result for RPC-1: " + hevt1);

			// Recovery is also needed when the two RPCs disagree, either in their HEVT bytes or in
			// their soft switches.
			if (hevt0 != hevt1 || powerModeCache[0] != powerModeCache[1]){
				recover = true;
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
			}
			// The chain tests RPC-0's HEVT bits in the order 1, 2, 4, 8, and only the first set
			// bit counts. Bit 1 expects switch 1, bit 2 expects 2, and bits 4 and 8 both expect 4.
			// For example, HEVT 0x06 with switch 4 triggers recovery, because bit 2 is tested
			// first and 4 is not 2.
			if ( ((hevt0 & 1) == 1) && powerModeCache[0] != 1 ) {
				recover = true;
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 2) == 2 && powerModeCache[0] != 2 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 4) == 4 && powerModeCache[0] != 4 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 8) == 8 && powerModeCache[0] != 4 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	}
		}
		
		if (recover){
			// The power state stored for the storage facility decides what is written. A value of
			// -1 means none could be found.
			int mode = findSfPowerMode(mtms);
			
			if (mode == -1){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Undetermined power mode found on HMC");
				// The value 4 is written only when both switches are invalid. If just one is
				// valid, its value is written to both RPCs. When both are valid but differ,
				// RPC-0's value is chosen.
				if (powerModeCache[0] != 1 && powerModeCache[0] != 2 && powerModeCache[0] != 4 &&
						powerModeCache[1] != 1 && powerModeCache[1] != 2 && powerModeCache[1] != 4){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: Both Soft Switches read invalid values, setting power mode to HMC mode");
					// Selector "rpcx" with verifyAndReboot 0 writes every unfenced RPC, reboots
					// them, and skips the read-back.
					int rc = setPowerMode(mtms, null, "rpcx", (short) 4, 0);
					if (rc != 0){
						RpcTrace.trace("erpcapiD", 1,
								"RpcApi.initPowerMode: error setting power mode, exiting");
					}
				} else {
					int modeToSet = (powerModeCache[0] == 1 || powerModeCache[0] == 2 || powerModeCache[0] == 4) ? powerModeCache[0] : powerModeCache[1];
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: One Soft Switch reads invalid value, setting power mode to valid Soft Switch: " + modeToSet);
					int rc = setPowerMode(mtms, null, "rpcx", (short) modeToSet, 0);
					if (rc != 0){
						RpcTrace.trace("erpcapiD", 1,
								"RpcApi.initPowerMode: error setting power mode, exiting");
					}
				}
			} else if (mode == 0 || mode == 1 || mode == 3){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HMC power mode found on HMC, setting power mode to HMC mode");
				// Modes 0, 1 and 3 (LOCAL, MANUAL and SCHEDULED in the constants above) are all
				// written as 4.
				int rc = setPowerMode(mtms, null, "rpcx", (short) 4, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			} else if (mode == 2 || mode == 4){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Auto power mode found on HMC, setting power mode to Auto mode");
				// Modes 2 and 4 (AUTO and SCHEDULED_AUTO) write 1, the AUTO_POWER_WRITE value.
				int rc = setPowerMode(mtms, null, "rpcx", (short) 1, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			} else if (mode == 5){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Zseries power mode found on HMC, setting power mode to Zseries mode");
				// Mode 5 writes 2. Any other value found leaves the power mode as it is.
				int rc = setPowerMode(mtms, null, "rpcx", (short) 2, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			}
		}
	}

    
   // Returns the storage facility power state for the given MTMS, or -1 if none is found.
   private int
   findSfPowerMode(String lMTMSName) {
      // The text starts as "-1", so the final parse gives -1 when no resource matches or an
      // exception was caught.
      String s = "-1";

      try {
          com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl
                  controller = new
                          com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl();

          HashMap envp = new HashMap();
          envp.put("className", "IBM.EssStorageFacility");
          envp.put("sessionScope", "DM");
          controller.setEnvironment(envp);

          HashMap atts = new HashMap();
          Vector staticaAtt = new Vector();
          staticaAtt.addElement("powerState");
          // Only the static powerState attribute is requested from each matching resource.
          atts.put("Static", staticaAtt);

          Vector results = null;

          // The MTMS is first matched as managedSystem0MTMS. If nothing matches, the same query is
          // repeated against managedSystem1MTMS before giving up with -1.
          String condition = "managedSystem0MTMS=='" + lMTMSName + "'";

          RpcTrace.trace("erpcapiT", 1,
                         "RpcApi.createRpcCecMgr: using mCecMTMS0: " + lMTMSName + " as managedSystem0");

          results = (Vector) controller.findByCriteria(condition, atts, null);

          if (results == null || results.size() == 0) {
              RpcTrace.trace("erpcapiT", 1,
                             "RpcApi.createRpcCecMgr: No resource found using mCecMTMS0 as managedSystem0MTMS");

              // Try again assuming lMTMSName represents managedSystem1 ...

              RpcTrace.trace("erpcapiT", 1,
                             "RpcApi.createRpcCecMgr: using mCecMTMS0: " + lMTMSName + " as managedSystem1");

              condition = "managedSystem1MTMS=='" + lMTMSName + "'";

              results =
              (Vector) controller.findByCriteria(condition, atts, null);

              if (results == null || results.size() == 0) {
                  RpcTrace.trace("erpcapiT", 1,
                                 "RpcApi.createRpcCecMgr: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
                  return -1;
              }
          }

          Enumeration e = results.elements();
          // When several resources match, the power state of the last one enumerated is kept.
          while (e.hasMoreElements()) {
              RMCResourceServiceDataBean ns = (RMCResourceServiceDataBean) e.nextElement();
              s = ((CtString) ns.getProperty("powerstate")).toString();
          }

      } catch (NullPointerException e) {
          RpcTrace.trace("erpcapiD", 1,
                         "RpcApi.normalPowerOff: validateGenesisOneState NullPointerException caught ==> " +
                         e.getMessage());
      } catch (Exception e1) {
          RpcTrace.trace("erpcapiD", 1,
                         "RpcApi.normalPowerOff: validateGenesisOneState Exception caught ==> " +
                         e1.getMessage());
      }

      // The parse runs after the try block, so a power state that is not decimal text raises
      // NumberFormatException to the caller instead of giving -1.
      return Integer.parseInt(s);
   }

   /**
    * This only prints the throwable's stack trace. No reconnect or status change follows.
    */
   public
   void handleConnError(Throwable t) {
      t.printStackTrace();
   }

   /**
    * This replaces a failed listener: it closes the old one, waits 30000 ms (the
    * HWSVR_RESET_TIMEOUT value), opens a new socket and streams, and starts a new listener. If the
    * connect fails, mStatus becomes 1 and mListener stays null.
    */
   public
   void handleListenerError() {
      RpcTrace.trace("erpcapiD", 0, "***************** RpcApi handleListenerError() ****************************");
      RpcTrace.trace("erpcapiT", 0, "RpcApi.handleListenerError: Entering");

      // close the old handler and its socket used to connect to HWSVR
      mListener.close();
      mListener = null;

      RpcTrace.trace("erpcapiT", 0, "RpcApi.handleListenerError: Sleeping so HWSVR can reset");

      // sleep for a while, hoping that HWSVR is reset
      mHelper.sleep(30000);

      // reconnect to HWSRVR
      try {
         // The reconnect uses the literal port 8877, equal to HARDWARE_SERVER_PORT, and the same
         // host name as the original connection.
         mHwsvrSocket = new Socket(mHostName, 8877);
         mSocketInput = mHwsvrSocket.getInputStream();
         mSocketOutput = new DataOutputStream(mHwsvrSocket.getOutputStream());
      } catch (ConnectException e) {
         RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: ConnectException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         mStatus = 1; // flag the connection as down
         return;
      } catch (IOException e) {
         RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: IOException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         mStatus = 1; // flag the connection as down
         return;
      }

     // Restart the event listener on the new socket.
      RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: Create the RpcApiEventListener");
      mListener = new RpcApiEventListener(this, mIpAddress);
      RpcTrace.trace("erpcapiD", 1, "RpcApi.handleLsitenerError: Starting Listener.");
      // listCECs is not run again, so the CEC managers created earlier are left as they were.
      mListener.initialize(mHwsvrSocket, mIdGen.genCmdId());
   }

   /*
    * Closes the event listener.
    */
   public
   void close() {
      // After close, mApi still refers to this instance, so getApi keeps returning it.
      mListener.close();
   }

   /*
    * Discovers the rack: reads the rack ID, type, model, serial number and
    * number of batteries from the PPSs.
    */
   
   public
       DiscoverRacksData discoverRacks(String mSF_MTMS,
                             String mCecMTMS0,
                             String mCecMTMS1,
                             String rack_Num,
                             byte rpcx) {
               
      // Inside this method, RPC_DOWN names this local true and hides the static int of the same
      // name. Assigning it to using_spare records that one RPC is used alone because the other is
      // fenced.
      final boolean RPC_DOWN = true;
      
      // Both PPS sides, 0 and 1, are always read for type, model, serial and batteries, whichever
      // RPCs are used for the ISR writes.
      int totalPPS = 2;
      RpcTrace.trace("erpcapiD",0,"***************** RpcApi discoverRacks(parms) ****************************");
      RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Entering, sFMTMS: " + 
              mSF_MTMS + " cec0MTMS: " + mCecMTMS0 + " cec1MTMS: " + mCecMTMS1 + 
               " racksNum: " + rack_Num + " rpc: " + rpcx);
    
      int returnCode = 0;
      DiscoverRacksData result = new DiscoverRacksData();
      
      int rackIndex = 0;
      int numberOfBatteries0 = 0;
      int numberOfBatteries1 = 0; 
      // domain_id stays 1, so getRackID below always takes its RPC register path and never asks a
      // PPS.
      int domain_id = 1;
      // packID starts as a battery counter in the loop below. In the rack 1 block it is reused for
      // the codes returned by updatePackID and setPowerMode.
      int packID = 0;
      try {
          result.rack_Num = rack_Num;
          result.numberOfBatteries = -1;
          result.rack_ID = 0;
          // The default rack MTMS is the fixed "2107-A01*" prefix followed by the storage facility
          // MTMS from character 9 on. An MTMS shorter than 9 characters throws, and the method
          // returns OTHER_EXCEPTION.
          result.rackMTMS = "2107-A01*" + mSF_MTMS.substring(9);
          int beginIndex = 0;
          int endIndex = totalPPS - 1;
          RpcCecMgr cecMgr = null;

          // Each CEC MTMS that is given must already have a manager. That manager receives rack
          // position 0 or 1 and the storage facility MTMS. A null MTMS is skipped without error.
          if (mCecMTMS0 != null) {
              cecMgr = RpcCecMgr.getCecMgr(mCecMTMS0);
              if (cecMgr != null) {
                  cecMgr.setRackInfo(0, mSF_MTMS);
              } else {
                  RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Not a valid cecMTMS0");
                  result.returncode = NONVALID_CECMTMS0;
                  return result;
              }
          }
          
          if (mCecMTMS1 != null) {
              cecMgr = RpcCecMgr.getCecMgr(mCecMTMS1);
              if (cecMgr != null) {
                  cecMgr.setRackInfo(1, mSF_MTMS);
              } else {
                      RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Not a valid cecMTMS1");
                      result.returncode = NONVALID_CECMTMS1;
                      return result;
                  }
              }

          boolean using_spare = false;
          // Fencing is queried once for both RPCs, and a value of 1 means fenced.
          int isrpc0Fenced = mHelper.isRpcFenced(mCecMTMS0,mCecMTMS1,(byte) 0);
          int isrpc1Fenced = mHelper.isRpcFenced(mCecMTMS0,mCecMTMS1,(byte) 1);
          
          // rpcx 0 or 1 limits the ISR writes to that RPC and returns 8 if it is fenced. With 2,
          // both RPCs are used unless one is fenced, in which case the other is used alone, and 8
          // is returned if both are fenced. Any other value returns 9.
          switch (rpcx) {
             case 0:
                using_spare = true;
                beginIndex = 0;
                endIndex = 0;
                // Bail out if rpc0 you want is fenced.
                if (isrpc0Fenced == 1)
                {
                   RpcTrace.trace("erpcapiD", 0, 
                           "RpcApi.discoverRacks: RPC-0 fenced, quitting");
                   result.returncode = 8;
                   return result;
                }
                break; 

             case 1:
                using_spare = true;
                beginIndex = 1;
                endIndex = 1;
                // Bail out if rpc1 you want is fenced.
                if (isrpc1Fenced == 1)
                {
                   RpcTrace.trace("erpcapiD", 0, 
                           "RpcApi.discoverRacks: RPC-1 fenced, quitting");
                   result.returncode = 8;
                   return result;
                }
                break;
            
             case 2:
                if (using_spare == false)
                {
                    // determine if either RPC is down
                    if (isrpc0Fenced == 1 && isrpc1Fenced == 1)
                    {
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-0 and RPC-1 fenced, quitting");
                       result.returncode = 8;
                       return result;
                    }
                    if (isrpc0Fenced == 1)
                    {
                       beginIndex = 1;
                       endIndex = 1;
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-0 fenced, using RPC-1");
                       // we're using RPC-1
                       using_spare = RPC_DOWN;
                       break;
                    }
                    else if (isrpc1Fenced == 1)
                    {
                       // beginIndex is already 0, so only endIndex changes. rpcx becomes 0 so
                       // later reads go through RPC-0; in the RPC-0 fenced case above, rpcx stays
                       // 2.
                       endIndex = 0;
                       rpcx = 0;
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-1 fenced, using RPC-0");
                       // we're using RPC-0!
                       using_spare = RPC_DOWN;
                       break;
                    }
                }
                break;
            
             default:
                RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Exiting, bad RPCx");
                result.returncode = 9;
                return result;
        
          }
        // Read rack ID
        result.rack_ID = getRackID(mCecMTMS0, rpcx, domain_id);
        if (result.rack_ID == -2) {
            RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID, rpc down");
            result.returncode = 30;
            return result;
        } else if (result.rack_ID == -1) {
            RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID");
            result.returncode = 1;
        }
          
        RpcTrace.trace("erpcapiD", 1, 
                "RpcApi.discoverRacks: Setting power mode to HMC mode");
        // Put PPSs into HMC power mode
        returnCode =
                setPowerMode(mCecMTMS0, mCecMTMS1, "rpcx",
                        (short) 4, 0);
        // A failure to set power mode 4 on the unfenced RPCs returns 10 before any ISR register is
        // written.
        if (returnCode != 0) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.discoverRacks: error setting power mode, exiting");
            result.returncode = 10;
            return result;
        }
          
          // Extract rack number portion of rack_Num
          rackIndex = Integer.parseInt(rack_Num.substring(1));
          //Write Data
          byte[] dataToWrite = new byte[256];
            // rackIndex comes from rack_Num after its first character, so "R1" gives 1, and a
            // non-numeric tail ends as 91. The 256-byte all-0xFF buffer is then written to each
            // selected RPC at addresses 256, 512, 768 and 1024, covering 256 to 1279 in four
            // writes.
            for (int i = 0; i < 256; i++) {
                dataToWrite[i] = (byte) 0xFF;
            }
            // The loop variable is the RPC number, running from beginIndex to endIndex. Failure
            // codes other than 30, and other than 33 on the first write, are only traced, and the
            // next write is still sent.
            for (byte i = (byte) beginIndex; i <= endIndex; i++) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 1st fourth PPS ISR registers");
                RpcFspMessage msg = 
                           mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                                 i, (short) 256, (short)256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 1st fourth PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.numberOfBatteries = i;
                        result.returncode = 30;
                        return result;
                    }
                    
                    if (msg.returncode == 33) {
                        result.numberOfBatteries = i;
                        result.returncode = 33;
                        return result;
                    }
                }
                
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 2nd fourth PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 512, (short)256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 2nd fourth PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 3rd fourth PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 768, (short) 256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 3rd fourth PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for last PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 1024, (short) 256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing last PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
            }
          
            // Now check for comm status
            result.returncode = mHelper.checkPpsCommStatus(mCecMTMS0, mCecMTMS1, rpcx, rackIndex);
            // Any nonzero PPS communication status is returned unchanged.
            if (result.returncode != 0) {
                RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Exiting, PPS communication error");
                return result;
            }
            String rackMTMS0 = "";
            String rackMTMS1 = "";
          
            // Here the loop variable is the PPS side. rpcx picks the RPC path, and rackIndex picks
            // the rack for every read.
            for (byte i = 0; i < totalPPS; i++) {
                String machineType, machineModel, machineSN = "";

                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine type");
                ByteResponse tmpBR = 
                    mHelper.readPpsData(mCecMTMS0, mCecMTMS1, 
                                        rpcx, READ_RACK_TYPE, 4, 
                                        i, rackIndex, true);

                // Type, model and serial read 4, 3 and 8 bytes. A failure other than 30 sets code
                // 2, 3 or 4 and leaves that part empty, and the loop continues.
                if (tmpBR.returncode == 0) {
                    machineType = new String(tmpBR.responseBytes);
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading type, rpc down");
                    result.returncode = 30;
                              
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading type");
                    result.returncode = 2;
                    machineType = "";
                }
              
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine model");
                tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, READ_RACK_MODEL, 3, i, rackIndex, true);
              
                if (tmpBR.returncode == 0) {
                    machineModel = new String(tmpBR.responseBytes);
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading model, rpc down");
                    result.returncode = 30;
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading model");
                    result.returncode = 3;
                    machineModel = "";
                }

                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine serial number");
                tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, READ_RACK_SN, 8, i, rackIndex, true);

                if (tmpBR.returncode == 0) {
                    machineSN = new String(tmpBR.responseBytes);
                    // A serial containing a dash loses it, so "AB-12345" becomes "AB12345".
                    // Without a dash only the first seven characters are kept, so "ABC12345"
                    // becomes "ABC1234".
                    int tmpIndex = machineSN.indexOf("-");
                    if (tmpIndex != -1) {
                        machineSN = machineSN.substring(0, tmpIndex) + machineSN.substring(tmpIndex + 1);
                    } else {
                        machineSN = machineSN.substring(0, 7);
                    }
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading serial number, rpc down");
                    result.returncode = 30;
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading serial number");
                    result.returncode = 4;
                }

                if (i == 0) {
                    rackMTMS0 = machineType + "-" + machineModel + "*" + machineSN; 
                    // If returncode holds 2, 3 or 4 at this point, set on this side or left over
                    // from side 0, the default MTMS built from the storage facility MTMS replaces
                    // what was read.
                    if (result.returncode >=2 && result.returncode <=4)
                    {
                       rackMTMS0 = "2107-A01*" + mSF_MTMS.substring(9);
                    }
                } else {
                    rackMTMS1 = machineType + "-" + machineModel + "*" + machineSN;
                    if (result.returncode >=2 && result.returncode <=4)
                    {
                       rackMTMS1 = "2107-A01*" + mSF_MTMS.substring(9);
                    }
                }

                // A fresh copy is made because byte 1 is incremented after each request. The three
                // passes send selectors 0x04, 0x05 and 0x06, the same bytes as REQ_BBU0_PRES,
                // REQ_BBU1_PRES and REQ_BBU2_PRES, while the static table stays unchanged.
                byte[] reqBytes = new byte[REQ_BBU0_PRES.length];
                System.arraycopy(REQ_BBU0_PRES, 0, reqBytes, 0, REQ_BBU0_PRES.length);
                byte[] expectedRes = {0x50, 0x52, 0x45, 0x53, 0x45, 0x4E, 0x54};
                
                for (int j = 0; j < 3; j++) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: sending battery request: " + reqBytes + "to PPS" + i);
                    // The battery requests pass using_spare as their last argument, whereas the
                    // type, model and serial reads always pass true.
                    tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, reqBytes, 7, i, rackIndex, using_spare);

                    if (tmpBR.returncode == 0) {
                        if (Arrays.equals(tmpBR.responseBytes, expectedRes)) {
                            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: incrementing numberOfBatteriesfor PPS" + i);
                            // Only responses equal to expectedRes are counted. The count is saved
                            // per side and then reset to 0.
                            ++packID;
                        }
                    } else if (tmpBR.returncode == 30) {
                        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error sending battery request, rpc down");
                        result.returncode = 30;
                        return result;
                    } else {
                        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error sending battery request");
                        result.returncode = 5;
                        // A failed request sets 5 and stops counting for this side. The batteries
                        // counted so far are kept.
                        break;
                    }
                    reqBytes[1]++;
                }
                if (i == 0) {
                    numberOfBatteries0 = packID;
                }
                else {
                    numberOfBatteries1 = packID;
                }
                packID = 0;
            }
            
            result.rackMTMS = rackMTMS0;

            // Both sides must report the same MTMS, or code 6 is set. numberOfBatteries reports
            // side 0's count, and a different count on side 1 sets 7.
            if (rackMTMS0.equals(rackMTMS1) == false) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: RackMTMS did not match between PPSs, RackMTMS0: " + rackMTMS0 + " RackMTMS1: " + rackMTMS1);
                result.returncode = 6;
            } else {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: RackMTMS matched between PPSs, RackMTMS: " + rackMTMS0);
            }
            result.numberOfBatteries = numberOfBatteries0;
            
            if (numberOfBatteries0 != numberOfBatteries1) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Number of batteries detected did not match between PPSs, numBat0: " + numberOfBatteries0 + " numBat1: " + numberOfBatteries1);
                result.returncode = 7;
            } else {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Number of batteries detected matched between PPSs, numberOfBatteries: " + numberOfBatteries0);
            }
             
              // For the first rack, update the PPSs with the correct pack id
            if (rackIndex == 1) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: update pack ID in RPC-0");
              // Update PPS with right packID in RPC-0
                packID = updatePackID(mSF_MTMS, mCecMTMS0, mCecMTMS1, (byte) 0, true);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error updating packID on RPC-0");
                    result.returncode = packID;
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: update pack ID in RPC-1");
              // Update PPS with right packID in RPC-1
                packID = updatePackID(mSF_MTMS, mCecMTMS0, mCecMTMS1, (byte) 1, true);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error updating packID on RPC-1");
                    result.returncode = packID;
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: set Power Mode to 0xFF in both RPCs");
              // Set PowerMode to 0xFF in both RPCs
                packID = setPowerMode(mCecMTMS0, mCecMTMS1, "rpcx", (short) 255, 0);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error setting Power Mode to 0xFF");
                    result.returncode = packID;
                }
            }
        } catch (NullPointerException e) {
            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            result.returncode = NULL_EXCEPTION;
        } catch (Exception e) {
            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: validateGenesisOneState Exception caught ==> " + e.getMessage());
            result.returncode = OTHER_EXCEPTION;
        }
        
        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Exiting, return DiscoverRacksData: " + result);
        return result;
    }
   /**
    * Currently only traces the call and returns 0.
    */
   public
   int updateRackPowerSystem( String mSFStr,
                              String mCecMTMS0,
                              String mCecMTMS1) {
       RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updateRackPowerSystem(parms) ****************************");
       int ret = 0;
       return ret;
   }

    /***************************************** update pack ID *****************************************/
    /**
     * Updates the pack ID from the contents of the pack ID file selected by the
     * FMTMS. Reads the contents of that file and writes them to the pack ID flash
     * of the requested RPCs.
     * 
     * @param sFmtms two digit model and MTMS for this system
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */

    public int updatePackID(String sFmtms, String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updatePackID(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Entering, sFMTMS: " + sFmtms + " cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int result;

            boolean sensorsOff = false;

            // sensorsOff is true for a single RPC. For rpc 2 the private overload is called
            // directly with true for each RPC, so the false default never reaches it.
            if (rpc == 0 || rpc == 1) // if primary or secondary rpc
            { // writing to a single rpc turns the sensors off
                sensorsOff = true;
            }

            if (rpc == 0 || rpc == 1)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-" + rpc);
                result = updatePackID(sFmtms, cec0Mtms, cec1Mtms, rpc, sensorsOff);
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning result: " + result);
                return result;
            } // end if (rpc == 0 | rpc == 1)
            else if (rpc == 2)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-0");
                // With rpc 2 both RPCs are written in turn, and a failure on RPC-0 does not stop
                // the RPC-1 write. An RPC-1 error is returned first; otherwise the RPC-0 code is
                // returned, so an RPC-0 failure alone is still reported to the caller.
                int result0 = updatePackID(sFmtms, cec0Mtms, cec1Mtms, (byte) 0, true);

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-1");
                result = updatePackID(sFmtms, cec0Mtms, cec1Mtms, (byte) 1, true);
                if (result == 0)
                {
                    result = result0;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning result: " + result);
                return result;
            } // end else if (rpc = 2)
            else
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning error");
                // Selectors other than 0, 1 and 2 return 5 without touching any file or RPC.
                result = 5;
                return result;
            } // end else
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return NULL_EXCEPTION;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return OTHER_EXCEPTION;
        }
    } // end updatePackID

    /**
     * This returns 0 after a successful flash write whether or not the reboot reply is null. The
     * error codes are 51 for a missing file, 55 for a read failure, 53 for a write failure, 54 for
     * null data, and RPC_DOWN.
     */
    private int updatePackID(String sFmtms, String cec0Mtms, String cec1Mtms, byte rpc, boolean sensorsOff)
    {
        // characters 5 to 7 of the FMTMS select the file in /etc/hardware/packid
        String rpcPackIdSuffix = sFmtms.substring(5, 8);
        // the pack ID data resides in this file
        String rpcPackIdLocation = "/etc/hardware/packid/packid" + rpcPackIdSuffix;
        // An FMTMS whose characters 5 to 7 are "A12" selects /etc/hardware/packid/packidA12. An
        // FMTMS shorter than 8 characters throws, and the public caller or discoverRacks reports
        // 91.
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: File path is: " + rpcPackIdLocation);
        File file = new File(rpcPackIdLocation);
        byte[] packIDdata;

        // make sure the file exists
        if (!file.exists())
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: packID file does not exist");
            return 51;
        }
        try
        {
            // read the contents of the file
            packIDdata = RpcApiHelper.getBytesFromFile(file);
        } // end try
        catch (IOException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: IOException reading packID file");
            return 55;
        } // end catch

        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: data read from file " + new HexDump(packIDdata));
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: data length from file " + packIDdata.length);

        if (packIDdata != null)
        {
            // send the register lengh, the data, rpc, isPowerControl
            RpcFspMessage packIDres = mHelper.writeFlash(cec0Mtms, cec1Mtms, rpc, (short) packIDdata.length, PACK_ID_ADD, packIDdata, sensorsOff, true, true);

            // Only code 30 maps to RPC_DOWN; any other nonzero write code becomes 53. In both
            // cases no reboot is attempted.
            if (packIDres.returncode != 0)
            {
                if (packIDres.returncode == 30)
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Error writing packID data to flash, rpc down");
                    return RPC_DOWN;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Error writing packID data to flash");
                return 53;
            } // end if bad response
            else
            { // the pack ID data was written to rpc flash, now reboot the rpcs
                byte[] rpcWriteResponse = null;
                RpcFspMessage[] rpcRebootReturnCodes;

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Rebooting rpcs: " + rpc);

                // The reboot goes to the same selector that was written. Its reply is only traced,
                // and a null first entry is treated as the normal outcome, as in setPowerMode and
                // updateRpc.
                rpcRebootReturnCodes = mHelper.dualRebootRpc(cec0Mtms, cec1Mtms, rpc);

                if (rpcRebootReturnCodes[0] == null)
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: received null response after reboot");
                } // end if
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: !!!!!Rebooted with normal response!!!!!");
                } // end else rebooted with normal response
            } // end else received a normal response

            return 0;
        } // end if contents of file
        else
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Null data from reading packID file");
            return 54;
        } // end else no data from file
    } // end updatePackID

    // end update pack ID

    /***************************************** normal power off *****************************************/
    /**
     * Power off the cabinet with the RPCs performing a normal power off, then
     * check the power status until the machine is powered down.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int normalPowerOff(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi normalPowerOff(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] rpcPowerOffcmdResult = null;

            // checkMode returns 4 for local power mode, which refuses the operation with 60.
            // Values above 4 mean the mode could not be read and are returned unchanged. Anything
            // below 4 lets the power off go ahead.
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);

            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: in local power mode, exiting");
                return LOCAL_MODE_ERR;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {
                // These two flags are reused after the wait, where a powered-off reading from only
                // the unfenced RPC is accepted.
                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                // rpc 0 or 1 returns 10 if that RPC is fenced. rpc 2 switches to the unfenced RPC
                // when exactly one is fenced and returns 10 if both are. Any other value returns
                // 11.
                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        if (rpc0_fenced)
                        {
                            // primary RPC is fenced, use the secondary one
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Sending a powerOff Command to both RPCs");
                // 0xB0A is the command register, the same address as WRITE_COMMAND_REG. One byte,
                // POWER_OFF, is written through the selected RPC or RPCs.
                rpcPowerOffcmdResult = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, POWER_OFF);

                // if we didn't send a power off command to both RPCs, then quit
                if ((rpcPowerOffcmdResult[0].returncode != 0) && (rpcPowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Couldn't send powerOff command to either RPC");
                    // return rpc down if both rpcs are down
                    if ((rpcPowerOffcmdResult[0].returncode == 30) && (rpcPowerOffcmdResult[1].returncode == 30))
                    {
                        return RPC_DOWN;
                    }
                    else
                    {
                        return 4;
                    }
                }
                else if ((rpcPowerOffcmdResult[0].returncode != 0) || (rpcPowerOffcmdResult[1].returncode != 0))
                {
                    // With one RPC failed, a 30 from it gives RPC_DOWN and any other code gives 3.
                    // With both failed, RPC_DOWN needs 30 from both, and otherwise the result is
                    // 4.
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Couldn't send powerOff command to one of the RPCs");
                    // return rpc down if one of the rpcs is down
                    if ((rpcPowerOffcmdResult[0].returncode == 30) || (rpcPowerOffcmdResult[1].returncode == 30))
                    {
                        return RPC_DOWN;
                    }
                    else
                    {
                        return 3;
                    }
                }
                else
                {
                    // wait 5 seconds for machine to power off
                    mHelper.sleep(5000);

                    rpcPowerOffcmdResult = null;
                    // After the first 5 s pause, the status is polled at most five times, 5 s
                    // apart, with no sleep after the last poll. The longest wait is 5 + 4 × 5 = 25
                    // s before the method returns 1.
                    for (int i = 0; i < 5; i++)
                    {

                        // remember power off check result that are from both rpcs
                        int[] powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        // A status of 30 from either RPC means RPC down, and 9 (ERR_PS) means the
                        // LED status could not be read. A status of 1 is OFF_PS. Success needs 1
                        // from both RPCs, or 1 from one RPC while the other is fenced.
                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, rpc down");
                            return RPC_DOWN;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Error reading LED status");
                            return 2;
                        } // otherwise powerStatus is valid
                        else if ((powerStatus[0] == 1) && (powerStatus[1] == 1))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Powered down properly");

                            return 0;
                        } // end if both powered off with the LED status
                        else if (((powerStatus[0] == 1) && rpc1_fenced) || ((powerStatus[1] == 1) && rpc0_fenced))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, unfenced RPC powered down properly");

                            return 0;
                        } // end if
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 5 seconds and test the power off status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(5000);
                            }
                        } // end else not powered off
                    } // end for loop

                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Machine didn't power down after command sent");
                    return 1;
                } // end else command sent to both rpcs
            } // end else !fence
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return NULL_EXCEPTION;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return OTHER_EXCEPTION;
        }
    } // end normalPowerOff

    // end normal power off

    /***************************************** force power off *****************************************/
    /**
     * Force power off of the cabinet, then check the power status until the
     * machine is powered down.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int forcePowerOff(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi forcePowerOff(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] rpcFpowerOffcmdResult = null;

            // Don't do this unless we have power
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);
            // The mode and fence checks, and their codes 60, above 4, 10 and 11, are the same as
            // in normalPowerOff.
            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: in local power mode, exiting");
                return LOCAL_MODE_ERR;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {

                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        if (rpc0_fenced)
                        {
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Sending a forcePowerOff Command to both RPCs");

                // FORCE_POWER_OFF is written to the same command register, and the send results
                // map to 30, 4 and 3 exactly as in normalPowerOff.
                rpcFpowerOffcmdResult = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, FORCE_POWER_OFF);

                // if we didn't send a powerOff command to both RPCs, then quit
                if ((rpcFpowerOffcmdResult[0].returncode != 0) && (rpcFpowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Couldn't send powerOff command to either RPC");
                    // return rpc down if both rpcs are down
                    if ((rpcFpowerOffcmdResult[0].returncode == 30) && (rpcFpowerOffcmdResult[1].returncode == 30))
                    {
                        return RPC_DOWN;
                    }
                    else
                    {
                        return 4;
                    }
                }
                else if ((rpcFpowerOffcmdResult[0].returncode != 0) || (rpcFpowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Couldn't send powerOff command to one of the RPCs");
                    // return rpc down if one of the rpcs is down
                    if ((rpcFpowerOffcmdResult[0].returncode == 30) || (rpcFpowerOffcmdResult[1].returncode == 30))
                    {
                        return RPC_DOWN;
                    }
                    else
                    {
                        return 3;
                    }
                }
                else
                {
                    // wait 5 minutes for machine to power off
                    mHelper.sleep(300000);

                    rpcFpowerOffcmdResult = null;
                    // The first check comes after 300 s, the FORCE_POWER_OFF_TIMEOUT value. Later
                    // checks are 20 s apart, so the longest wait is 300 + 4 × 20 = 380 s.
                    for (int i = 0; i < 5; i++)
                    {

                        // remember power off check result that are from both rpcs
                        int[] powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, rpc down");
                            return RPC_DOWN;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Error reading LED status");
                            return 2;
                        } // otherwise powerStatus valid:
                        else if ((powerStatus[0] == 1) && (powerStatus[1] == 1))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Powered down properly");

                            return 0;
                        } // end if powered off
                        else if (((powerStatus[0] == 1) && rpc1_fenced) || ((powerStatus[1] == 1) && rpc0_fenced))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, unfenced RPC powered down properly");

                            return 0;
                        } // end if unfenced RPC powered off
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 20 seconds and test the power off status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(20000); // 20 seconds
                            }

                        } // end else not powered off
                    } // end for loop

                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Machine didn't power down after command sent");
                    return 1;
                } // end else command sent to both RPCs
            } // end else
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return NULL_EXCEPTION;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return OTHER_EXCEPTION;
        }
    } // end forcePowerOff

    // end force power off

    /***************************************** normal power on *****************************************/
    /**
     * Verifies that the FPO switch is off, sends the normal power on command to
     * the RPCs and checks the power status until the machine is powered on.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int normalPowerOn(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi normalPowerOn(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] results = null;

            // Don't do this unless we have power
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);
            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: in local power mode, exiting");
                return LOCAL_MODE_ERR;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {
                // sensorsOff is used only for the FPO register read below.
                boolean sensorsOff = true;

                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        if (rpc0_fenced)
                        {
                            // primary RPC is fenced
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcFspMessage fpoResult = null;
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Verifying FPO switch is off");
                // One byte is read from 0x40b, the READ_ISR_MISC2 address. As in every register
                // read in this class, the value sits at payload offset 8.
                fpoResult = mHelper.readRegister(cec0Mtms, cec1Mtms, rpc, (short) 0x40b, (short) 0x0001, sensorsOff);

                if (fpoResult.returncode == 0)
                {
                    byte[] fpoSwitchCurrent = new byte[1];

                    // Of the two bits in mask 0x11, only 0x10 may be set for power on to go ahead.
                    // So 0x10 passes, while 0x00, 0x01 and 0x11 all return 6.
                    System.arraycopy(fpoResult.payload, 8, fpoSwitchCurrent, 0, 1);

                    // Verify FPO switch is off, if not exit.
                    if ((fpoSwitchCurrent[0] & 0x11) != 0x10)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, FPO swich is on");
                        return 6;
                    }
                }
                else if (fpoResult.returncode == 30)
                {
                    // A read failure other than 30 skips the FPO check, and the power on command
                    // is still sent.
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Unable to verify FPO switch is off, rpc down");
                    return RPC_DOWN;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Sending a powerOn Command to both RPCs");
                // POWER_ON is written to the command register 0xB0A through the selected RPCs.
                results = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, POWER_ON);

                if ((results[0] == null) && (results[1] == null))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error sending powerOn command to both RPCs");
                    if ((results[0].returncode == 30) && (results[1].returncode == 30))
                    {
                        return RPC_DOWN;
                    }
                    else
                    {
                        return 5;
                    }
                }
                else if ((results[0].returncode == 30) || (results[1].returncode == 30))
                {
                    // A 30 from either RPC stops with RPC_DOWN. Any other failure code still goes
                    // on to the wait and the status polling.
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error sending powerOn command to an RPC, rpc down");
                    return RPC_DOWN;
                }
                else
                {
                    // wait 96 seconds for machine to power on
                    mHelper.sleep(96000);

                    int[] powerStatus = null;
                    // After 96 s (POWER_ON_TIMEOUT), the status is polled up to five times, 10 s
                    // apart, so the longest wait is 96 + 4 × 10 = 136 s.
                    for (int i = 0; i < 5; i++)
                    {
                        // remember power on check result,
                        // this will be something from both rpcs
                        powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, rpc down");
                            return RPC_DOWN;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error getting power status");
                            return 4;
                        } // otherwise resultStatus is valid
                        else if (powerStatus[0] == 0 || powerStatus[1] == 0)
                        {
                            // Unlike power off, a 0 (ON_SOLID_PS) from either RPC is enough for
                            // success.
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on solid");
                            return 0;
                        }
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 10 seconds and test the power on status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(10000); // 10 seconds
                            }
                        } // end else not powered on
                    } // end for loop

                    // After five polls without success, the last RPC-0 status is classified.
                    // Values 6 to 8 are the slow-flash indicators and return 2, values 2 to 5 are
                    // the rapid-flash indicators and return 3, and anything else returns 1.
                    if (powerStatus[0] >= 6 && powerStatus[0] <= 8)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on flashing slowly");
                        return 2;
                    }
                    else if (powerStatus[0] >= 2 && powerStatus[0] <= 5)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on flashing rapidly");
                        return 3;
                    }
                    else
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Machine didn't power on after command sent");
                        return 1;
                    }
                } // end else powered down
            } // end else !fenced
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return NULL_EXCEPTION;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return OTHER_EXCEPTION;
        }
    } // end normalPowerOn
    // end normal power on


    /*****************************************************************************
     * Displays the power status of an RPCx.  If the rpcx specified is fenced, the 
     * operation will not be executed.
     */
    public int displayPowerStatus(String cec0Mtms, String cec1Mtms, byte rpcx)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi displayPowerStatus(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.displayPowerStatus: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " +
            cec1Mtms + " rpc: " + rpcx);

        try
        {

            int powerStatus = 0;
            boolean fspReg = true;
            int result = 0;
            int rpc0Fenced = 0;
            int rpc1Fenced = 0;

            // The method returns 9 when the requested RPC is fenced, or when both are fenced for
            // rpcx 2. It returns 10 for a selector other than 0, 1 or 2.
            rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)0);
            rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)1);

            if (rpcx == 0)
            {
                if (rpc0Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.displayPowerStatus: RPC-0 fenced, quitting");
                    return 9;
                }
            }
		else if (rpcx == 1)
		{
			if (rpc1Fenced == 1)
			{
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-1 fenced, quitting");
				return 9;
			}
		}
          else if (rpcx == 2)
          {
			if (rpc0Fenced == 1 && rpc1Fenced == 1)
			{
				RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.displayPowerStatus: RPC-0 and RPC-1 fenced, quitting");
				return 9;
            }

			if (rpc0Fenced == 1)
			{
              	rpcx = 1;
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-0 fenced, using RPC-1");
			}
			else if (rpc1Fenced == 1)
			{
				rpcx = 0;
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-1 fenced, using RPC-0");
			}

		}
		else
		{
			RpcTrace.trace("erpcapiD", 0,
                 "RpcApi.displayPowerStatus: Exiting, bad RPCx");
			return 10;

		}

           
			// fspReg true is passed to both the power status read and the HEVT read.
			powerStatus = mHelper.getPowerStatus(cec0Mtms, cec1Mtms, rpcx, fspReg);
			RpcTrace.trace("erpcapiD", 0,"RpcApi.displayPowerStatus: getPowerStatus result: " + powerStatus);


			if (powerStatus == 1)
			{
				// An off reading (1) is cross-checked with the partner only when neither RPC is
				// fenced. If the partner is not off, its status is reported instead, so "off" is
				// returned only when both RPCs agree.
				if  (rpc0Fenced == 0 && rpc1Fenced == 0) // both are powered off?
				{
					byte otherRpcx = 0;
					if (rpcx == 0)
					{
						otherRpcx = 1;
					}
               
					int powerStatus2 = mHelper.getPowerStatus(cec0Mtms, cec1Mtms, otherRpcx, fspReg);
					RpcTrace.trace("erpcapiD", 0,
                       "RpcApi.displayPowerStatus: getPowerStatus partner result: " + powerStatus2);
					if (powerStatus2 == 1)
					{
						RpcTrace.trace("erpcapiD", 0,
                           "RpcApi.displayPowerStatus: both RPCs powered off");
					}
					else
					{
						powerStatus = powerStatus2;
						RpcTrace.trace("erpcapiD", 0,
                           "RpcApi.displayPowerStatus: RPC-" + rpcx + " powered off, but partner not, reporting partner result");
					}

				}
          
			}

			byte hevt = mHelper.getHEVT(cec0Mtms, cec1Mtms, rpcx, fspReg);
			RpcTrace.trace("erpcapiD", 0,"RpcApi.displayPowerStatus: getHEVT result: " + hevt);
			// The power status goes in the low byte and the HEVT in bits 8 to 15. For example,
			// status 1 and HEVT 0x04 give 0x0401, which is 1025. Masking with 0xFF stops a
			// negative HEVT byte from setting the upper bits.
			result = powerStatus | (((int)hevt & 0xFF) << 8);

			return result;

		}
		catch (NullPointerException npe)
		{
			RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: validateGenesisOneState NullPointerException caught ==> " + npe.getMessage());
	          return NULL_EXCEPTION;
		}
		catch (Exception ex)
		{
			 RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.displayPowerStatus: validateGenesisOneState Exception caught ==> " + ex.getMessage());
			 return OTHER_EXCEPTION;
		}
    }



  
    /*****************************************************************************
     * Sets the power mode of an RPCx.  If the rpcx specified is fenced, the 
     * operation will not be executed.
     */
    public int setPowerMode(String cec0Mtms, String cec1Mtms, String rpcx,
        short powerMode, int verifyAndReboot)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi setPowerMode(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.setPowerMode: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: "
            + cec1Mtms + " RPCx: " + rpcx + " newPowerMode: " + powerMode + "verify: " +
            verifyAndReboot);

        int result = 0;
        byte[] register = null;
        RpcFspMessage[] fspMsgs = new RpcFspMessage[2];
        // i is the first RPC to write and maxRpc is one past the last. So "rpc0" writes [0,1),
        // "rpc1" writes [1,2), and "rpcx" writes both unless one is fenced. rebootRpc is set to 0,
        // 1 or 2 to match.
        byte i = 0;
        byte rpcNumber = 0;
        byte maxRpc = 2;
        boolean fspReg = true;
        boolean cleanup = true;
        boolean autoRetry = true;
        byte rebootRpc = 2;


        try
        {
            int rpc0Fenced = 0;
            int rpc1Fenced = 0;

            rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)0);
            rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)1);


            // The selectors here are strings: "rpc0", "rpc1" or "rpcx". A fenced target returns 5,
            // and any other string returns 1.
            if (rpcx.equals("rpc0"))
            {
                maxRpc = 1;
                rebootRpc = 0;
                if (rpc0Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 fenced, quitting");
                    return 5;
                }
            }
            else if (rpcx.equals("rpc1"))
            {
                i = 1;
                rebootRpc = 1;
                if (rpc1Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-1 fenced, quitting");
                    return 5;
                }
            }
            else if (rpcx.equals("rpcx"))
            {
                if (rpc0Fenced == 1 && rpc1Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 and RPC-1 fenced, quitting");
                    return 5;
                }

                if (rpc0Fenced == 1)
                {
                    i = 1;
                    rebootRpc = 1;
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 fenced, using RPC-1");
                }
                else if (rpc1Fenced == 1)
                {
                    maxRpc = 1;
                    rebootRpc = 0;
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-1 fenced, using RPC-0");
                }
            }
            else
            {
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: Exiting, bad RPCx");
                return 1;
            }
       
            //======================================================
            // Write power mode to NVRAM sequentially for each rpc
            //======================================================
            register = new byte[1];
            // The short mode is narrowed to one byte, so 255 is stored as 0xFF and larger values
            // keep only their low eight bits.
            register[0] = (byte) powerMode;
            for (rpcNumber = i; rpcNumber < maxRpc; rpcNumber++)
            {
                RpcTrace
                    .trace("erpcapiD", 0, "RpcApi.setPowerMode: Writing flash for RPC: "
                    + rpcNumber);

                // The last three arguments are all true. A 30 returns RPC_DOWN at once and any
                // other failure returns 2, and RPCs after the failing one are not written.
                RpcFspMessage fspMsg = mHelper.writeFlash(cec0Mtms, cec1Mtms, rpcNumber,
                    (short) register.length, POWER_MODE_ADD, register, fspReg, cleanup,
                    autoRetry);

                if (fspMsg.returncode != 0)
                {
                    if (fspMsg.returncode == 30)
                    {
                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Error writing new power mode, rpc down");
                        return RPC_DOWN;
                    }
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: Error writing new power mode");
                    return 2;
                }
            }

            //=========================================================
            // Reboot the rpcs
            //=========================================================
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: Rebooting rpcs: " + rebootRpc);

            // The written RPCs are rebooted together, and the reply is only traced.
            RpcFspMessage[] rebootBytes = mHelper.dualRebootRpc(cec0Mtms, cec1Mtms, 
                rebootRpc);
            if (rebootBytes[0] == null)
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: received null response after reboot");
            else
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: !!!!!Rebooted with normal response!!!!!");

            //=======================================================////////////////////////
            // Verify (if both rpcs)
            //=======================================================////////////////////////
            if (verifyAndReboot == 1
                && rpc0Fenced == 0 && rpc1Fenced == 0)
            {
                // Verification runs only when requested and neither RPC is fenced. It reads six
                // bytes from 2564 (0x0A04, READ_HEVT_REG) on both RPCs up to three times, 1 s
                // apart. Equal bytes at payload offset 8 give 0, three mismatches leave 4, and a
                // failed read returns 3 or RPC_DOWN.
                for (i = 0; i < 3; i++)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: Reading power mode from flash for both rpcs");

                    byte r0pmode = 0;	
                    byte r1pmode = 0;

                    RpcFspMessage[] otpByte = mHelper.dualReadRegister(cec0Mtms, cec1Mtms,
                        rebootRpc, (short) 2564, (short) 6);
                    if (otpByte[0].returncode != 0 || otpByte[1].returncode != 0)
                    {
                        if (otpByte[0].returncode == 30 || otpByte[1].returncode == 30)
                        {
                            RpcTrace
                                .trace("erpcapiD", 0, "RpcApi.setPowerMode: Error reading power mode, rpc down");
                            return RPC_DOWN;
                        }

                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Error reading power mode");
                        return 3;
                    }
                    else
                    {
                        r0pmode = otpByte[0].payload[8];
                        r1pmode = otpByte[1].payload[8];
                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Read power mode HEVTs, RPC-0: "
                            + Integer.toHexString(r0pmode) + " RPC-1: "
                            + Integer.toHexString(r1pmode));
                        if (r0pmode == r1pmode)
                        {
                            RpcTrace.trace("erpcapiD", 0,
                                "RpcApi.setPowerMode: Power mode bytes match");
                            result = 0;
                            break;
                        }
                        else
                        {
                            result = 4;
                            RpcTrace
                                .trace("erpcapiD", 0, "RpcApi.setPowerMode: Power mode bytes didn't match");
                            if ((i + 1) != 3)
                                mHelper.sleep(1000);
                        }
                    }
                }
            }
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: Exiting, result: " + result);

        }
        catch (NullPointerException npe)
        {
            RpcTrace.trace("erpcapiD", 0,
              "RpcApi.setPowerMode: validateGenesisOneState NullPointerException caught ==> " + npe.getMessage());
            result = NULL_EXCEPTION;
        }
        catch (Exception ex)
        {
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: validateGenesisOneState Exception caught ==> " + ex.getMessage());
            result = OTHER_EXCEPTION;
        }

        return result;

    }


  
    /***************************************************************************** 
	 * Gets rack MTMS and rack ID from PPS or RPC
     */
    public DiscoverRacksData getRackMTMSandID(String cec0Mtms,
        String cec1Mtms, String resource)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi getRackMTMSandID(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.getRackMTMSandID: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: "
            + cec1Mtms + " resource: " + resource);

        int rpc = 0;
	    int rackNumber = 1;	
	    int pps = 0;
        DiscoverRacksData result = new DiscoverRacksData();

        // Resources are "RPCn" or "PPSxy", and four characters is the minimum. A four-character
        // PPS string passes this check but is rejected with 11 when the side character at index 4
        // is missing.
        if (resource.length() < 4)   // allows for all length RPC#s as well as PPS#n (n = 0,1)
        {
            RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
            result.returncode = 11;
            return result;
        }

        if (!(resource.substring(0,3).equals("PPS")  || resource.substring(0,3).equals("RPC")))
        {
            RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
            result.returncode = 11;
            return result;
        }

        // Any RPC digit other than 1 selects RPC 0, so "RPCx" and "RPC7" both read through RPC 0.
        if(resource.substring(0,3).equals("RPC") && resource.substring(3,4).equals("1"))
		{    
			rpc = 1;
		}

		if (resource.substring(0,3).equals("PPS"))
		{            
			try
            {
				// For "PPS21" the side is 1 and rackNumber is 3. The side must be 0 or 1, and the
				// rack digit must be numeric, or the method returns 11.
				pps = Integer.parseInt(resource.substring(4,5));	 
		    }
			catch (NumberFormatException nfe) 
            {
	 	 		RpcTrace.trace("erpcapiD", 0,
                     "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
			    result.returncode = 11;
		 		return result;
			}
			catch (StringIndexOutOfBoundsException sioobe) 
            {
				RpcTrace.trace("erpcapiD", 0,
                     "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
				result.returncode = 11;
				return result;
			}

            if( (pps < 0) || (pps > 1) )
            {
                RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
                result.returncode = 11;
                return result;
            }

			try {
	 	 		rackNumber = Integer.parseInt(resource.substring(3,4)) + 1;	 
		    }
			catch (NumberFormatException nfe) 
            {
	 	 	   RpcTrace.trace("erpcapiD", 0,
                     "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
			   	result.returncode = 11;
		 	   return result;
			}

        }

		try 
        {
			
            result.numberOfBatteries = -1;
			result.rack_ID = 0;

			result.rackMTMS = "";

			int mcmrc = 0;
            
			// The mode is only traced; it does not stop the read.
			mcmrc = mHelper.checkMode(cec0Mtms, cec1Mtms, (byte) rpc);

			RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.getRackMTMSandID: Current power mode:" +mcmrc);

			// For RPC resources rackNumber stays 1, so getRackID reads the ID from RPC registers.
			// For a PPS resource on a rack above 1, getRackID asks that rack's PPS instead.
			result.rack_ID = getRackID(cec0Mtms, (byte)rpc, rackNumber);

			if (result.rack_ID == -2)
			{
				RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID, rpc down");
				result.returncode = RPC_DOWN;
				return result;
			} 


			if (result.rack_ID == -1)
			{
  				RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.discoverRacks: Error reading rackID");
				result.returncode = 1;
			}  

				if (resource.substring(0,3).equals("PPS"))
				{            

					// rack_Num is the single rack digit, and ppsnum equals the rackNumber computed
					// earlier.
					result.rack_Num = resource.substring(3,4);

					int ppsnum = Integer.parseInt(resource.substring(3,4)) + 1; 

					result.returncode = mHelper.checkPpsCommStatus(cec0Mtms, cec1Mtms, (byte)rpc, ppsnum);
					if (result.returncode != 0)
					{
						RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting, PPS communication error"); 
						return result;
					}



					String machineType = "";
					String machineModel = "";
					String machineSN = "";


                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Reading machine type" );
				
					// Only the side named in the resource is read, through the rpc chosen above
					// with standard responses.
					ByteResponse machineTypeR = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)rpc, 
                        READ_RACK_TYPE, 4, (byte)pps, ppsnum, true);
					
					if (machineTypeR.returncode == 0)
					{
    					machineType = new String(machineTypeR.responseBytes);
					} 
					else if (machineTypeR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                             "RpcApi.getRackMTMSandID: Error reading type, rpc down");
						result.returncode = RPC_DOWN;
						return result;
					} 
					 else
					{
						RpcTrace.trace("erpcapiD", 0,
                                    "RpcApi.getRackMTMSandID: Error reading type");
						// Failed reads set 2, 3 or 4 but carry on, so the MTMS is still assembled
						// with an empty part. For example, a failed type read gives
						// "-A01*1234567".
						result.returncode = 2;
					}
     

// model
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Reading machine model" );

					ByteResponse machineModelR = mHelper.readPpsData(
                        cec0Mtms, cec1Mtms, (byte)rpc, READ_RACK_MODEL, 3, (byte)pps,
                        ppsnum, true);
				
					if (machineModelR.returncode == 0)
					{
    					machineModel = new String(machineModelR.responseBytes);
					}
					else if (machineModelR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.getRackMTMSandID: Error reading model, rpc down");
						result.returncode = RPC_DOWN;
						return result;
					} 
                    else
					{
						RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.getRackMTMSandID: Error reading model");
						result.returncode = 3;
					}


					// serial no.
                    RpcTrace.trace("erpcapiD", 0,
                       "RpcApi.getRackMTMSandID: Reading machine serial number" );

					ByteResponse machineSNR = mHelper.readPpsData(
                        cec0Mtms, cec1Mtms, (byte)rpc, READ_RACK_SN, 8, (byte)pps, ppsnum, true);
				
					if (machineSNR.returncode == 0)
					{

						machineSN = new String(machineSNR.responseBytes);

						// Here a serial without a dash becomes empty, whereas discoverRacks keeps
						// its first seven characters. With a dash, "AB-12345" becomes "AB12345".
						int i = machineSN.indexOf("-");
						if (i == -1)
							machineSN = "";
						else
							machineSN = machineSN.substring(0,i) + machineSN.substring(i+1); //remove -

					}
					else if (machineSNR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                             "RpcApi.getRackMTMSandID: Error reading serial number, rpc down");
						result.returncode = RPC_DOWN;
						return result;
					} 
					else
					{
						RpcTrace.trace("erpcapiD", 0,
                                "RpcApi.getRackMTMSandID: Error reading serial number");
						result.returncode = 4;
					}

					// build mtms

					result.rackMTMS = machineType + "-" + machineModel + "*" + machineSN;
				}

  	} 
	catch (NullPointerException npe) 
	{	    
    	 RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.getRackMTMSandID: validateGenesisOneState NullPointerException caught ==> "
                   + npe.getMessage());
			result.returncode = NULL_EXCEPTION;
	}  
	catch (Exception ex) 
	{
   		RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.getRackMTMSandID: validateGenesisOneState Exception caught ==> "
                    + ex.getMessage());
	    result.returncode = OTHER_EXCEPTION;
	}

	RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting " + result);   
    return result;

    }


    
    /**
     * reads the RPC data
     */
     public RpcData getRpcInfo(String cec0Mtms, String cec1Mtms, String rpcId) 
     {		
    	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getRpcInfo(parms) ****************************");
		RpcTrace.trace("erpcapiD",0,
				"RpcApi.getRpcInfo: Entering, cec0MTMS: " + cec0Mtms +
                " cec1MTMS: " + cec1Mtms + " RPCx: " + rpcId);
		
		RpcData rpcData = new RpcData();
		
		int startRpc = 0;
		int endRpc = 0;
		// Every flash and register read in this method passes retry true.
		boolean retry = true;
	
		try
        {
			//-------------------------------------------------------------------
			// get the rpcs that will actually be processed (fenced check)
			//-------------------------------------------------------------------
			int cec0rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, 
	                (byte) 0);
			
			int cec0rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, 
		                cec1Mtms, (byte) 1);

			// rpc0 and rpc1 read one RPC and return 8 if it is fenced. rpcx reads both, or only
			// the unfenced one, and returns 8 only when both are fenced. Any other string returns
			// 9.
			if (rpcId.equals("rpc0"))
			{
				startRpc = 0;
				endRpc = 0;
				
				if (cec0rpc0Fenced == 1)
				{
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-0 fenced, quitting");
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
			}
			else if (rpcId.equals("rpc1"))
			{
				startRpc = 1;
				endRpc = 1;
				
				if (cec0rpc1Fenced == 1)
				{
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-1 fenced, quitting");
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
			}
			else if (rpcId.equals("rpcx"))
			{
				// if both are fenced, quit
				if (cec0rpc0Fenced == 1 && cec0rpc1Fenced == 1)
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-0 and RPC-1 fenced, quitting");
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
				else
				{
					if (cec0rpc0Fenced == 1)
					{
						startRpc = 1;
						endRpc = 1;
						RpcTrace.trace("erpcapiD",0,
								"RpcApi.getRpcInfo: RPC-0 fenced, using RPC-1");
					}
					else if (cec0rpc1Fenced == 1)
					{
						startRpc = 0;
						endRpc = 0;
						RpcTrace.trace("erpcapiD",0,
								"RpcApi.getRpcInfo: RPC-1 fenced, using RPC-0");
					}
					else
					{
						startRpc = 0;
						endRpc = 1;
					}
				}
			}
			else
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getRpcInfo: Exiting, bad RPCx");
				rpcData.returncode = 9; //FFDC_ERROR_BAD_RPCx;
				return rpcData;
			}
			
			String rpc0PN = "";
	        String rpc0SN = "";
	        String rpc0EC = "";
	        String rpc0flash = "";
	        String rpc0CPLD = "";
	        int rpc0status = 0;
	        
	        // process the rpcs (get the data using helper functions)
	        for (byte procRPC = (byte)startRpc; procRPC <= endRpc; ++procRPC)
	        {
	        	rpc0status = 0;
	        	
	        	// This reads 0x78 = 120 bytes (NUM_VPD_DATA_BYTES) from VPD_DATA_ADD. PN is 7
	        	// bytes at offset 41, SN 12 bytes at 84, and EC 7 bytes at 113, which ends exactly
	        	// at byte 120.
	        	ByteResponse vpdResponse = mHelper.readFlash(cec0Mtms, 
	   				 cec1Mtms, procRPC, (short) 0x78, VPD_DATA_ADD, retry);
		        
		        if (vpdResponse.returncode == 0)
		        {
		        	byte[] chunk = new byte[7];
		    		RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: VPD data: " +
		    				new HexDump(vpdResponse.responseBytes));
		    		System.arraycopy(vpdResponse.responseBytes,  41, chunk, 0, 7);
		    		rpc0PN = new String(chunk);
		    		
		    		chunk = new byte[12];
		    		System.arraycopy(vpdResponse.responseBytes,  84, chunk, 0, 12);
		    		rpc0SN = new String (chunk);
		    		
		    		chunk = new byte[7];
		    		System.arraycopy(vpdResponse.responseBytes,  113, chunk, 0, 7);
		    		rpc0EC = new String (chunk);
		        	
		        }
				else if (vpdResponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
				{	
					// On 30 or 33, the rpc0status field carries the number of the failing RPC, 0
					// or 1, instead of a status, and the method returns at once.
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading vpd data from flash, rpc down = " +
							vpdResponse.returncode);
					// caller needs to know which RPC timedout
					rpcData.rpc0status = procRPC; //procRPC is byte
					rpcData.returncode = RPC_DOWN; //return device not present
					return rpcData;								
				}				
				else if (vpdResponse.returncode == 33) //FSP_WRITE_VERIFY_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading vpd data from flash, rpc down = " +
							vpdResponse.returncode);
					// caller needs to know which RPC timedout
					rpcData.rpc0status = procRPC; //procRPC is byte
					rpcData.returncode = 33; //return device write verify error
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		    	  			"RpcApi.getRpcInfo: Error reading vpd data from flash");
		        	// Non-fatal failures set a code and continue. Each later failure overwrites
		        	// the code and successes never clear it, so returncode ends up holding the
		        	// last such error.
		        	rpcData.returncode = 2; // FFDC_ERROR_READING_VPD_DATA
		        }
		        
		        //------------------------
	            // read flash version
	            //------------------------
	            RpcFspMessage flashvresponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A00, (short) 1, retry);
	            if (flashvresponse.returncode == 0)
	            {
	            	// The signed byte is made unsigned before formatting. 0xF0 arrives as -16 and
	            	// becomes "f0" rather than "fffffff0".
	            	int flashVal = flashvresponse.payload[8];
	                // strip sign from byte
	            	if (flashVal < 0)
	            	{
	            		flashVal += 256;
	            	}
	            	rpc0flash =  Integer.toHexString(flashVal);
	            }
				else if (flashvresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading rpc flash version, rpc down");
					rpcData.returncode = RPC_DOWN; //return device not present
					return rpcData;								
				}
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
	    	  			"RpcApi.getRpcInfo: Error reading rpc flash version");
	                rpcData.returncode = 3; //FFDC_ERROR_READING_FLASH_VERSION;
	            }
	            //------------------------
	            // read CPLD version
	            //------------------------
	            RpcFspMessage cpldresponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A07, (short) 1, retry);
	            if (cpldresponse.returncode == 0)
	            {
	            	int cpldVal = cpldresponse.payload[8];
	            	// strip sign from byte
	            	if (cpldVal < 0)
	            	{
	            		cpldVal += 256;
	            	}
	            	
	            	rpc0CPLD = Integer.toHexString(cpldVal);
	            }
				else if (cpldresponse.returncode == 1) //FSP_ERROR
				{
					// For the CPLD and HEVT reads, code 1 maps to RPC_DOWN. A 30 from these reads
					// falls into the generic error branch.
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading rpc CPLD version, rpc down");
					rpcData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getRpcInfo: Error reading rpc CPLD version");
                    rpcData.returncode = 4; //FFDC_ERROR_READING_CPLD_VERSION;
		        }
		        
		        //------------------------
		        // read rpc status (HEVT)
		        //------------------------
		        RpcFspMessage hevtResponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A04, (short) 1, retry);
		        if (hevtResponse.returncode == 0)
		        {
		        	// payload is a signed byte array -
		        	// mask out sign bits before shifting into the high byte
		        	rpc0status =  hevtResponse.payload[8] & 0xff;
		        	rpc0status = (rpc0status << 8);
		        	
		        	RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: rpcStatus (HEVT) = " + rpc0status);
		        }
				else if (hevtResponse.returncode == 1) //FSP_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading HEVT, rpc down");
					rpcData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getRpcInfo: Error reading HEVT");
		        	rpcData.returncode = 5; //FFDC_ERROR_READING_HEVT;
		        }
		        
                //------------------------
		        // read power mode from flash into the low byte
		        //------------------------
		        
		        ByteResponse powerResponse = mHelper.readFlash(cec0Mtms, 
	   				 cec1Mtms, procRPC, (short) 0x01, POWER_MODE_ADD, retry);
		        
		        if (powerResponse.returncode == 0)
		        {
		        	rpc0status = rpc0status |(powerResponse.responseBytes[0] & 0xff);
		        	
		        	RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: rpcStatus (HEVT|Flash PCM) = " + rpc0status);
		        }
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getRpcInfo: Error reading power mode from flash");
		        	rpcData.returncode = 6; //FFDC_ERROR_READING_POWER_MODE;
		        }
		        
		        // The local names start with rpc0 but hold whichever RPC procRPC refers to. They
		        // are copied into the rpc0 or rpc1 fields here.
		        if (procRPC == 0)
	        	{
		        	rpcData.rpc0PN = rpc0PN;
		        	rpcData.rpc0SN = rpc0SN;
		        	rpcData.rpc0EC = rpc0EC;
		        	rpcData.rpc0flash = rpc0flash;
		        	rpcData.rpc0CPLD = rpc0CPLD;
		        	rpcData.rpc0status = rpc0status;
	        	}
	        	else
	        	{
	        		rpcData.rpc1PN = rpc0PN;
		        	rpcData.rpc1SN = rpc0SN;
		        	rpcData.rpc1EC = rpc0EC;
		        	rpcData.rpc1flash = rpc0flash;
		        	rpcData.rpc1CPLD = rpc0CPLD;
		        	rpcData.rpc1status = rpc0status;
	        	}
	        }
        }
        catch(NullPointerException npex)
        {
        	RpcTrace.trace("erpcapiD",0,
  	     			"RpcApi.getRpcInfo: validateGenesisOneState NullPointerException caught ==> "
  	     			+ npex.getMessage());
        	rpcData.returncode = NULL_EXCEPTION; // FFDC_EXCEPTION_NULL_POINTER;
        }
         catch (Exception ex)
         {
        	RpcTrace.trace("erpcapiD",0,
        			"RpcApi.getRpcInfo: validateGenesisOneState Exception caught ==> "
        			+ ex.getMessage());
        	rpcData.returncode = OTHER_EXCEPTION; //FFDC_EXCEPTION_OTHER;
        }
	
		// status of both rpcs must agree (bit 0x1000 ignored)
		if (rpcData.returncode != 90 && rpcData.returncode != 91 && rpcId.equals("rpcx"))
		{
			// For rpcx, both statuses are compared with bit 0x1000 forced on, so that one bit may
			// differ. 0x1204 and 0x0204 count as equal, while 0x1204 and 0x1404 return 7. The
			// check is skipped after an exception.
			if ((rpcData.rpc0status | 0x1000) != (rpcData.rpc1status | 0x1000))
			{
			
			RpcTrace.trace("erpcapiD",0,
					"RpcApi.getRpcInfo: Zseries installed bit doesn't match, returning error");
			rpcData.returncode = 7; //FFDC_ERROR_ZSERIES;
			return rpcData;
			}
		}
		
		RpcTrace.trace("erpcapiD",0,
    	    "RpcApi.getRpcInfo: Exiting, return RpcData: " + rpcData);
		return (rpcData);
	 }
        
    /**
     * Gets PPS information
     */
	public PpsData getPpsInfo(String cec0Mtms, String cec1Mtms, String rpcId, String ppsId) 
    {		
    	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getPpsInfo(parms) ****************************");
		RpcTrace.trace("erpcapiD",0,
				"RpcApi.getPpsInfo: Entering, cec0MTMS: " + cec0Mtms +
                " cec1MTMS: " + cec1Mtms + " RPCx: " + rpcId + " PPSxy: " + ppsId);
		
		PpsData ppsData = new PpsData();
		
		int startRpc = 0;
		
		int endPps = 0;  
		
		try
        {   //-------------------------------------------------------------------
			// get the rpcs and pps that will actually be processed
			//-------------------------------------------------------------------
			
			boolean stdResp = true;
			
			// rpc0 and rpc1 use that RPC with standard responses. rpcx reads through RPC 0 with
			// stdResp false. Fencing is not checked in this method.
			if (rpcId.equals("rpc0"))
			{
				startRpc = 0;
			}
			else if (rpcId.equals("rpc1"))
			{
				startRpc = 1;
			}
			else if (rpcId.equals("rpcx"))
			{
				stdResp = false;
			}
			else
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, bad RPCx");
				ppsData.returncode = 4; //FFDC_ERROR_BAD_RPCx;
				return ppsData;
			}
		
			// PPSxy 	x = pps index
			// 			y = 0, 1, x
			int ppsNum = Integer.parseInt(ppsId.substring(3,4)) + 1;  // add 1 to get real PPS number
			// For "PPS3x" the rack number is 4 and the side is "x". A non-digit rack character
			// throws, and the method returns 91.
			String ppsSide = ppsId.substring(4,5);
			
			if (!ppsSide.equals("0") && !ppsSide.equals("1") && 
					!ppsSide.equals("x"))
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, bad PPSxy");
				ppsData.returncode = 1; //FFDC_ERROR_BAD_PPSxy;
				return ppsData;
			}
			//--------------------------------------------
			// check PPS communication status
			//-------------------------------------------
			ppsData.returncode = mHelper.checkPpsCommStatus(cec0Mtms, cec1Mtms, 
					(byte)startRpc, ppsNum);
			
			
			if (ppsData.returncode != 0)
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, PPS communication error");
				return ppsData;
			}
			
			
			// The sides map to half-open ranges: "0" reads [0,1), "1" reads [1,2), and "x" reads
			// [0,2).
			int startPps = 0;
			if (ppsSide.equals("0"))
			{
				startPps = 0;
				endPps = 1;
			}
			else if (ppsSide.equals("1"))
			{
				startPps = 1;
				endPps = 2;
			}
			else if (ppsSide.equals("x"))
			{
				startPps = 0;
				endPps = 2;
			}
			
			
			
			//
			// all good to proceed, process PPS(s)
			//
										
			String pps0MV = "";
	        String pps0PN = "";
	        String pps0EC = "";
	        String pps0SN = "";
			int pps0Modules = 0;
	        
            // process the PPS (get the data using helper functions)
            for (byte procPPS = (byte)startPps; procPPS < endPps; ++procPPS)
            {
	        	RpcTrace.trace("erpcapiD",0,
	    		"RpcApi.getPpsInfo: Reading pps microcode version");
	            // The microcode version, PN, EC and SN are read with lengths 6, 7, 5 and 11. Only
	            // a 30 aborts. Other failures set a side-specific code, odd for side 0 and even
	            // for side 1, and the reads continue.
	            ByteResponse MVresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
	            		READ_PPS_MV, 6, procPPS, ppsNum, stdResp);
		        
		        if (MVresponse.returncode == 0)
		        {
	            	pps0MV = new String(MVresponse.responseBytes);
	            }
	            else if (MVresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps microcode version, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps microcode version");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 5; //FFDC_ERROR_READING_PPS0_MV;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 6; //FFDC_ERROR_READING_PPS1_MV
		        	}
	            }
	            
			    
			    RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: Reading pps PN");
			    
			    ByteResponse PNresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_PN, 7, procPPS, ppsNum, stdResp);
		        
		        if (PNresponse.returncode == 0)
		        {
	            	pps0PN = new String(PNresponse.responseBytes);
	            }
	            else if (PNresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps PN, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps PN");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 7; //FFDC_ERROR_READING_PPS0_PN;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 8; //FFDC_ERROR_READING_PPS1_PN
		        	}
	            }
			  
				 RpcTrace.trace("erpcapiD",0,
				   		"RpcApi.getPpsInfo: Reading pps EC");
			    
			    ByteResponse ECresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_EC, 5, procPPS, ppsNum, stdResp);   
		        
		        if (ECresponse.returncode == 0)
		        {
	            	pps0EC = new String(ECresponse.responseBytes);
                }
	            else if (ECresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	    					"RpcApi.getPpsInfo: Error reading pps EC, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps EC");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 9; //FFDC_ERROR_READING_PPS0_EC;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 10; //FFDC_ERROR_READING_PPS1_EC
		        	}
	            }	
			    
			    RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: Reading pps SN");
			    
			    ByteResponse SNresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_SN, 11, procPPS, ppsNum, stdResp);
		        
		        if (SNresponse.returncode == 0)
		        {
	            	pps0SN = new String(SNresponse.responseBytes);
	            }
	            else if (SNresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps SN, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps SN");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 11; //FFDC_ERROR_READING_PPS0_SN;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 12; //FFDC_ERROR_READING_PPS1_SN
		        	}
	            }	
		        
		        //------------------------------                   
		        // get presence of modules
		        //------------------------------	
		        
		        pps0Modules = 0x01; // each PPS starts from the base bit
		         
		        // The module mask starts at 0x01 for each side. Booster adds 0x04 and DDM adds
		        // 0x02. 208 (0x08) is asked for only when DDM is absent, and mixed (0x10) only
		        // when both are absent. A side with booster and 208 reports 0x01 | 0x04 | 0x08 =
		        // 0x0D.
		        byte[] present = {'P', 'R', 'E', 'S', 'E', 'N', 'T'};
		        
		        RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: requesting presence of Booster module");
		        
		        ByteResponse moduleResponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
		        		REQ_BOOSTER_PRES, 7, procPPS, ppsNum, stdResp);
		        		        
		        if (moduleResponse.returncode == 0)
		        {
	            	if (Arrays.equals(moduleResponse.responseBytes, present))
	            	{		            	
		            	RpcTrace.trace("erpcapiD",0,
				  			"RpcApi.getPpsInfo: booster module present");
		            	pps0Modules = pps0Modules | 0x04;
	            	}
	            }
	            else if (moduleResponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error requesting booster module presence, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getPpsInfo: Error requesting booster module presence");
			        	if (procPPS == 0)
			        	{
			        		ppsData.returncode = 13; //FFDC_ERROR_READING_PPS0_REQ_BOOSTER_PRES;
			        	 }
			        	else
			        	{
			        		ppsData.returncode = 14; //FFDC_ERROR_READING_PPS1_REQ_BOOSTER_PRES
			        	}
	            }
		        
		        
		        RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: requesting presence of DDM module");
		        
	            ByteResponse DDMresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
	            		REQ_DDM_PRES, 7, procPPS, ppsNum, stdResp);
	            
		        if (DDMresponse.returncode == 0)
		        {
	            	if (Arrays.equals(DDMresponse.responseBytes, present))
	            	{
	            		RpcTrace.trace("erpcapiD",0,
				  			"RpcApi.getPpsInfo: DDM module present");
		            	pps0Modules = pps0Modules | 0x02; //add the ddm module type
	            	}
	            	else
	            	{
	            		// no ddm, check 208 and then mixed
			        	RpcTrace.trace("erpcapiD",0,
					    		"RpcApi.getPpsInfo: requesting presence of 208 module");
				        
			            ByteResponse resp208 = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
			            		REQ_208_PRES, 7, procPPS, ppsNum, stdResp);
			            
				        if (resp208.returncode == 0)
				        {
			            	if (Arrays.equals(resp208.responseBytes, present))
			            	{
			            		RpcTrace.trace("erpcapiD",0,
						  			"RpcApi.getPpsInfo: 208 module present");
				            	pps0Modules = pps0Modules | 0x08; //add the 208 module type
			            	}
			            	else
			            	{
			            		// no 208, check mixed
					        	RpcTrace.trace("erpcapiD",0,
							    		"RpcApi.getPpsInfo: requesting presence of mixed module");
						        
					            ByteResponse respMix = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
					            		REQ_MIXED_PRES, 7, procPPS, ppsNum, stdResp);
					            
						        if (respMix.returncode == 0)
						        {
					            	if (Arrays.equals(respMix.responseBytes, present))
					            	{
					            		RpcTrace.trace("erpcapiD",0,
								  			"RpcApi.getPpsInfo: mixed module present");
						            	pps0Modules = pps0Modules | 0x10; //add the mixed module type
					            	}
					            }
					            else if (respMix.returncode == 30) //FSP_RW_TIMEOUT_ERROR
					            { 
					            	RpcTrace.trace("erpcapiD",0,
					        				"RpcApi.getPpsInfo: Error requesting mixed module presence, rpc down");
					            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
					            	return ppsData;								
					            }	            
					            else
					            {
						        	RpcTrace.trace("erpcapiD",0,
							  			"RpcApi.getPpsInfo: Error requesting mixed module presence");
							        	if (procPPS == 0)
							        	{
							        		ppsData.returncode = 19; //FFDC_ERROR_READING_PPS0_REQ_MIXED_PRES;
							        	 }
							        	else
							        	{
							        		ppsData.returncode = 20; //FFDC_ERROR_READING_PPS1_REQ_MIXED_PRES
							        	}
					            }
			            	}
			            }
			            else if (resp208.returncode == 30) //FSP_RW_TIMEOUT_ERROR
			            { 
			            	RpcTrace.trace("erpcapiD",0,
			        				"RpcApi.getPpsInfo: Error requesting 208 module presence, rpc down");
			            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
			            	return ppsData;								
			            }	            
			            else
			            {
				        	RpcTrace.trace("erpcapiD",0,
					  			"RpcApi.getPpsInfo: Error requesting 208 module presence");
					        	if (procPPS == 0)
					        	{
					        		ppsData.returncode = 17; //FFDC_ERROR_READING_PPS0_REQ_208_PRES;
					        	 }
					        	else
					        	{
					        		ppsData.returncode = 18; //FFDC_ERROR_READING_PPS1_REQ_208_PRES
					        	}
			            }
	            	}
	            }
	            else if (DDMresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error requesting ddm module presence, rpc down");
	            	ppsData.returncode = RPC_DOWN; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getPpsInfo: Error requesting ddm module presence");
			        	if (procPPS == 0)
			        	{
			        		ppsData.returncode = 15; //FFDC_ERROR_READING_PPS0_REQ_DDM_PRES;
			        	 }
			        	else
			        	{
			        		ppsData.returncode = 16; //FFDC_ERROR_READING_PPS1_REQ_DDM_PRES
			        	}
	            }
		        
		        // Locals named pps0 hold the side being processed. procPPS decides whether they
		        // are stored into the pps0 or the pps1 fields.
		        if (procPPS == 0)
	        	{
		        	ppsData.pps0PN = pps0PN;
		        	ppsData.pps0SN = pps0SN;
		        	ppsData.pps0EC = pps0EC;
		        	ppsData.pps0flash = pps0MV;
		        	ppsData.pps0modules = pps0Modules;
	        	}
	        	else
	        	{
	        		ppsData.pps1PN = pps0PN;
		        	ppsData.pps1SN = pps0SN;
		        	ppsData.pps1EC = pps0EC;
		        	ppsData.pps1flash = pps0MV;
		        	ppsData.pps1modules = pps0Modules;
	        	}  
            } // end for
        }
		catch(NullPointerException npex)
		{
			 RpcTrace.trace("erpcapiD",0,
		     			"RpcApi.getPpsInfo: validateGenesisOneState NullPointerException caught ==> " 
		     			+ npex.getMessage());
		     	ppsData.returncode = NULL_EXCEPTION; //FFDC_EXCEPTION_NULL_POINTER;
		}
		  catch (Exception ex)
		  {
			 RpcTrace.trace("erpcapiD",0,
		     			"RpcApi.getPpsInfo: validateGenesisOneState Exception caught ==> " 
		     			+ ex.getMessage());
		     	ppsData.returncode = OTHER_EXCEPTION; //FFDC_EXCEPTION_OTHER;
		 }
		
		RpcTrace.trace("erpcapiD",0,
	    	    "RpcApi.getPpsInfo: Exiting, return PpsData: " + ppsData);
		
		return ppsData;
     }

    /**
     * Reads PN, EC, SN, born-on date and life for one or all batteries of a PPS side into BbuData.
     * It returns 0; 1 for a bad BBUxy or PPSxy; 2 for a bad RPCx; 6 to 10 for single read
     * failures; RPC_DOWN; a nonzero PPS communication status unchanged; or 90 and 91 for
     * exceptions.
     */
    public BbuData getBbuInfo(String cec0MTMS, String cec1MTMS, String rpcx,
            String ppsxy, String bbuxy) {
        int numBats, batReadLoop;
        String bbuPN = "", bbuSN = "", bbuEC = "", bbuBorn = "", bbuLife = "";
        
        RpcTrace.trace ("erpcapiD", 0, 
                "***************** RpcApi getBbuInfo(parms) ****************************");

        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBbuInfo: Entering, cec0MTMS: "+
                    cec0MTMS+" cec1MTMS: "+cec1MTMS+" RPCx: "+rpcx+" PPSxy: "+ppsxy+
                    " BBUxy: "+bbuxy);
        
        BbuData bbuInfo = new BbuData();
        ByteResponse byteResponse = null;
        try {
            byte[] command;
            boolean usePrimary = false;
            int rpc_num;

            // rpc0 and rpc1 use that RPC with standard responses. rpcx reads through RPC 0 with
            // usePrimary false. Any other string returns 2.
            if (rpcx.equals("rpc0")) {
                usePrimary = true;
                rpc_num = 0;
            } else if (rpcx.equals("rpc1")) {
                usePrimary = true;
                rpc_num = 1;
            } else if (rpcx.equals("rpcx")) {
                rpc_num = 0;
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad RPCx");
                bbuInfo.returncode = 2;
                return bbuInfo;
            }

            // set up PN, SN and EC  default commands for bat0
            numBats = 1;
            batReadLoop = 0;
            // The default commands are copies of the battery-0 tables because the loop changes
            // them in place. The static tables are never modified.
            command = new byte[READ_BBU0_PN.length];
            System.arraycopy(READ_BBU0_PN, 0, command, 0, READ_BBU0_PN.length);
            byte[] bbu0sn_command = new byte[READ_BBU0_SN.length];
            System.arraycopy(READ_BBU0_SN, 0, bbu0sn_command, 0, READ_BBU0_SN.length);
            byte[] bbu0ec_command = new byte[READ_BBU0_EC.length];
            System.arraycopy(READ_BBU0_EC, 0, bbu0ec_command, 0, READ_BBU0_EC.length);
            byte[] bbu0born_command = new byte[REQ_BBU0_BORN.length];
            System.arraycopy(REQ_BBU0_BORN, 0, bbu0born_command, 0, REQ_BBU0_BORN.length);
            byte[] bbu0life_command = new byte[REQ_BBU0_LIFE.length];
            System.arraycopy(REQ_BBU0_LIFE, 0, bbu0life_command, 0, REQ_BBU0_LIFE.length);

            // determine the number of batteries to read and adjust the command accordingly
            String guard_bbuxy = bbuxy.substring(4, 5);
            // batReadLoop is the first battery and numBats is one past the last. So "x" reads 0 to
            // 2, while "0", "1" and "2" read only that battery, each starting from that battery's
            // commands. The battery character sits at index 4 of BBUxy, and anything else returns
            // 1.
            if (guard_bbuxy.equals("x")) {
                batReadLoop = 0;
                numBats = 3;
            } else if (guard_bbuxy.equals("0")) {
                batReadLoop = 0;
                numBats = 1;
            } else if (guard_bbuxy.equals("1")) {
                batReadLoop = 1;
                numBats = 2;
                command = new byte[READ_BBU1_PN.length];
                System.arraycopy(READ_BBU1_PN, 0, command, 0, READ_BBU1_PN.length);
                bbu0sn_command = new byte[READ_BBU1_SN.length];
                System.arraycopy(READ_BBU1_SN, 0, bbu0sn_command, 0, READ_BBU1_SN.length);
                bbu0ec_command = new byte[READ_BBU1_EC.length];
                System.arraycopy(READ_BBU1_EC, 0, bbu0ec_command, 0, READ_BBU1_EC.length);
                bbu0born_command = new byte[REQ_BBU1_BORN.length];
                System.arraycopy(REQ_BBU1_BORN, 0, bbu0born_command, 0, REQ_BBU1_BORN.length);
                bbu0life_command = new byte[REQ_BBU1_LIFE.length];
                System.arraycopy(REQ_BBU1_LIFE, 0, bbu0life_command, 0, REQ_BBU1_LIFE.length);
            } else if (guard_bbuxy.equals("2")) {
                batReadLoop = 2;
                numBats = 3;
                command = new byte[READ_BBU2_PN.length];
                System.arraycopy(READ_BBU2_PN, 0, command, 0, READ_BBU2_PN.length);
                bbu0sn_command = new byte[READ_BBU2_SN.length];
                System.arraycopy(READ_BBU2_SN, 0, bbu0sn_command, 0, READ_BBU2_SN.length);
                bbu0ec_command = new byte[READ_BBU2_EC.length];
                System.arraycopy(READ_BBU2_EC, 0, bbu0ec_command, 0, READ_BBU2_EC.length);
                bbu0born_command = new byte[REQ_BBU2_BORN.length];
                System.arraycopy(REQ_BBU2_BORN, 0, bbu0born_command, 0, REQ_BBU2_BORN.length);
                bbu0life_command = new byte[REQ_BBU2_LIFE.length];
                System.arraycopy(REQ_BBU2_LIFE, 0, bbu0life_command, 0, REQ_BBU2_LIFE.length);
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad BBUxy");
                bbuInfo.returncode = 1;
                return bbuInfo;
            }

            // PPS number is the drawer digit of PPSxy plus one
            int temp = Integer.parseInt(ppsxy.substring(3, 4));
            // For "PPS20" the rack number is 3. A non-digit rack character throws, and the method
            // returns 91.
            int pps_num = temp+1;
            // validate PPSxy
            String guard_ppsxy = ppsxy.substring(4, 5);
            if (guard_ppsxy.equals("0") || guard_ppsxy.equals("1")) {
                // continue
            } else if (guard_ppsxy.equals("x")) {
                // continue
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad PPSxy");
                bbuInfo.returncode = 1;
                return bbuInfo;
            }

            // check communication with the PPS before reading
            bbuInfo.returncode = mHelper.checkPpsCommStatus(
                    cec0MTMS, cec1MTMS, (byte) rpc_num, pps_num);
            if (bbuInfo.returncode != 0) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, PPS communication error");
                return bbuInfo;
            }

            // prepare for reading request from pps0 or pps1
            int drad = 0;
            // Only side "1" reads PPS side 1; both "0" and "x" read side 0.
            if (guard_ppsxy.equals("1")) {
                drad = 1;
            }
            
            // loop through and read from each battery
            for (batReadLoop=batReadLoop; batReadLoop < numBats; batReadLoop++) {
                // issue read part number to drad
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery PN");
                // Each battery takes five reads: PN 7 bytes, EC 5, SN 11, born-on date 6 and life
                // 4. A 30 aborts with RPC_DOWN. Other failures set 6 to 10 and the reads continue.
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        command, 7, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery PN, rpc down");
                        bbuInfo.returncode = RPC_DOWN;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery PN");
                        bbuInfo.returncode = 6;
                    }
                } else {
                    bbuPN = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery EC");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0ec_command, 5, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery EC, rpc down");
                        bbuInfo.returncode = RPC_DOWN;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery ec");
                        bbuInfo.returncode = 7;
                    }
                } else {
                    bbuEC = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery SN");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0sn_command, 11, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery SN, rpc down");
                        bbuInfo.returncode = RPC_DOWN;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery SN");
                        bbuInfo.returncode = 8;
                    }
                } else {
                     bbuSN = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery born on date");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0born_command, 6, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery born on date, rpc down");
                        bbuInfo.returncode = RPC_DOWN;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery born on date");
                        bbuInfo.returncode = 9;
                    }
                } else {
                    bbuBorn = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery life");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0life_command, 4, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery life, rpc down");
                        bbuInfo.returncode = RPC_DOWN;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery life");
                        bbuInfo.returncode = 10;
                    }
                } else {
                    bbuLife = new String(byteResponse.responseBytes);
                }
                //
                // store battery values for return after read loop
                //
                if (batReadLoop==0) {
                    bbuInfo.bat0PN = bbuPN;
                    bbuInfo.bat0SN = bbuSN;
                    bbuInfo.bat0EC = bbuEC;
                    bbuInfo.bat0born = bbuBorn;
                    bbuInfo.bat0life = bbuLife;
                } else if (batReadLoop==1) {
                    bbuInfo.bat1PN = bbuPN;
                    bbuInfo.bat1SN = bbuSN;
                    bbuInfo.bat1EC = bbuEC;
                    bbuInfo.bat1born = bbuBorn;
                    bbuInfo.bat1life = bbuLife;
                } else {
                    bbuInfo.bat2PN = bbuPN;
                    bbuInfo.bat2SN = bbuSN;
                    bbuInfo.bat2EC = bbuEC;
                    bbuInfo.bat2born = bbuBorn;
                    bbuInfo.bat2life = bbuLife;
                }
                //
                // prepare commands for following battery's reads
                //
                command[1] = (byte)(command[1] + (byte)0x04); // add 4 to table offset
                // The commands are advanced for the next battery. PN, SN and EC add 4 to byte 1,
                // so READ_BBU0_PN's 0x19 becomes 0x1d and then 0x21, matching the BBU1 and BBU2
                // tables. Born-on and life add 1 to byte 0, so 0x08 becomes 0x09 and then 0x0a.
                bbu0sn_command[1] = (byte)(bbu0sn_command[1] + (byte)0x04); // add 4 to table offset
                bbu0ec_command[1] = (byte)(bbu0ec_command[1] + (byte)0x04); // add 4 to table offset
                // increment bbu number in born on date
                bbu0born_command[0] = (byte)(bbu0born_command[0] + (byte)0x01);
                // increment bbu number in life
                bbu0life_command[0] = (byte)(bbu0life_command[0] + (byte)0x01);
            } // end of loop for reading batteries
        } catch (NullPointerException e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBbuInfo: validateGenesisOneState NullPointerException caught ==> "
                    +e.getMessage());
            bbuInfo.returncode = NULL_EXCEPTION;
        } catch (Exception e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBbuInfo: validateGenesisOneState Exception caught ==> "
                    +e.getMessage());
            bbuInfo.returncode = OTHER_EXCEPTION;
        }

        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBbuInfo: "+
            "Exiting, return BbuData: "+bbuInfo);
        return bbuInfo;
    }

    /**
     * The result keeps error flags from bit 16 up: 0x50000 for an unknown CEC, 0x30000 for a bad
     * PPSxy, 0x40000 for a bad RPCx, 0x10000 for a read failure and 0x20000 for RPC down. On
     * success, bits 8 to 15 hold the first ISR byte and bits 0 to 7 the second.
     */
    public int getBatteryStatus(String cec0MTMS, String cec1MTMS, String rpcx,
            String ppsxy) {
        short ppsReg;
        RpcTrace.trace ("erpcapiD", 0, 
                "***************** RpcApi getBatteryStatus(parms) ****************************");
        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: Entering, " +
                    "cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" RPCx: "+rpcx+" PPSxy: "+
                    ppsxy);
        try {
            RpcFspMessage getSysRegResults;
            byte rpc_num;
            boolean usePrimary = false;
            int temp;
            int tempInt = 0;

            // validate cecMTMS
            if (RpcCecMgr.getCecMgr(cec0MTMS) == null) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Not a valid cecMTMS");
                return tempInt | 0x50000;
            }

            // verify ppsxy
            char ppsChar    = ppsxy.charAt(3);
            // Only the drawer digit at index 3 is used. Character.isDigit also accepts non-ASCII
            // digits, but their value after subtracting 0x30 falls outside 0 to 7 and is rejected
            // below.
            if (!Character.isDigit(ppsChar)) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                return tempInt | 0x30000;
            }
            // numeric value of the PPS drawer digit
            int ppsNumber = ppsChar - 0x30;
            if ( ppsNumber < 0 || ppsNumber > 7 ) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                return tempInt | 0x30000;
            }
            int pps1stkey = 0;
            int pps2ndkey = 0;
            // construct pps1stkey and pps2ndkey based upon ppsNumber
            switch (ppsNumber) {
                case 0:
                    // Drawer n uses 0x100 + 0x60 × n and the register 0x30 above it, which are the
                    // READ_A0_ISR to READ_H1_ISR pairs. Drawer 2 gives 0x1C0 and 0x1F0.
                    pps1stkey = 0x100;
                    pps2ndkey = 0x130;
                    break;
                case 1:
                    pps1stkey = 0x160;
                    pps2ndkey = 0x190;
                    break;
                case 2:
                    pps1stkey = 0x1C0;
                    pps2ndkey = 0x1F0;
                    break;
                case 3:
                    pps1stkey = 0x220;
                    pps2ndkey = 0x250;
                    break;
                case 4:
                    pps1stkey = 0x280;
                    pps2ndkey = 0x2B0;
                    break;
                case 5:
                    pps1stkey = 0x2E0;
                    pps2ndkey = 0x310;
                    break;
                case 6:
                    pps1stkey = 0x340;
                    pps2ndkey = 0x370;
                    break;
                case 7:
                    pps1stkey = 0x3A0;
                    pps2ndkey = 0x3D0;
                    break;
                default:
                    RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                    return tempInt | 0x30000;
            }

            // we got here we have valid input..... prepare for read
            if (rpcx.equals("rpc0")) {
                usePrimary = true;
                rpc_num = 0;
            } else if (rpcx.equals("rpc1")) {
                usePrimary = true;
                rpc_num = 1;
            } else if (rpcx.equals("rpcx")) {
                rpc_num = 0;
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad RPCx");
                return tempInt | 0x40000;
            }

            // prepare for first sys reg read
            ppsReg = (short)pps1stkey;

            // One byte is read through the chosen RPC from the address masked to 16 bits.
            getSysRegResults = mHelper.readRegister(cec0MTMS, cec1MTMS, rpc_num, 
                    (short) (ppsReg & 0xFFFF), (short) 1, usePrimary);

            temp = getSysRegResults.returncode;

            if (temp != 0) {
                // Already timed out so return an error and dont try the next one
                if (temp == 30) {
                    RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBatteryStatus: Exiting, Error reading pps0 ISR"+
                                ", rpc down");
                    return tempInt | 0x20000;
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Error reading pps0 ISR");
                return tempInt | 0x10000;
            }

            // first ISR value goes into the upper byte of the result
            int ppsIsrUpperValue = tempInt | (getSysRegResults.payload[8] & 0xFF) << 8;

            // this means the primary return code is good so try secondary return code
           
            // prepare for second sys reg read
            ppsReg = (short)pps2ndkey;

            getSysRegResults = mHelper.readRegister(cec0MTMS, cec1MTMS, 
                    rpc_num, (short) (ppsReg & 0xFFFF), (short) 1, usePrimary);

            temp = getSysRegResults.returncode;

            if (temp != 0) {
                if (temp == 30) {
                    RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: "+
                            "Exiting, Error reading pps0 ISR, rpc down");
                    // After a good first read, a failure on the second read keeps the first byte
                    // in bits 8 to 15 under the flag. So 0x12 followed by an RPC-down gives
                    // 0x21200.
                    return ppsIsrUpperValue | 0x20000;
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Error reading pps1 ISR");
                return ppsIsrUpperValue | 0x10000;
            }
            int ppsIsrLowerValue    = getSysRegResults.payload[8] & 0xFF;
            // With 0x12 then 0x34 the result is 0x1234.
            int returnResult        = ppsIsrUpperValue | ppsIsrLowerValue;
  
            RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: Exiting, "+
                    "returning result: "+returnResult);
            return returnResult;
        } catch (NullPointerException e) {
            RpcTrace.trace ("erpcapiD", 0, 
                "RpcApi.getBatteryStatus: validateGenesisOneState NullPointerException caught ==> "+
                    e.getMessage());
            return NULL_EXCEPTION;
        } catch (Exception e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBatteryStatus: validateGenesisOneState Exception caught ==> "+
                    e.getMessage());
            return OTHER_EXCEPTION;
        }
    }

   /* Method:    getFirmwareLevel
    * Purpose:   This method queries the firmware version either for the
    *            selected RPC(s) or for the selected PPS. 
    * Parameters:
    *    cec0MTMS - The mtm and serial number of the cec0 fsp
    *    cec1MTMS - The mtm and serial number of the cec1 fsp
    *    resource - The resource to be queried
    * Returns:
    *    versionData - containing the version data and the return code      
    *     
    *  Errors:  Return code can have these values:
    *    00    - Success
    *    02    - Error reading the PPS microcode version
    *    08    - Error reading the RPC flash version
    *    09    - Error reading the RPC CPLD version
    *    11    - Invalid resource string
    *    30    - RPC down
    *    90-91 - Exception caught   
    */
   	public ResourceData getFirmwareLevel(String sFSPMTMS, String cec0MTMS, String cec1MTMS, String resource) {
	   	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getFirmwareLevel(parms) ****************************"); 
		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Entering, sFMTMS: "+sFSPMTMS+" cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" resource: "+resource);
      	String flashLevel = "";
      	String cpldLevel = "";
      	RpcFspMessage fspmsg = null;
		ResourceData versionData = new ResourceData();
		versionData.returncode = 0;
		
		try 
		{
         	// Resource strings shorter than the positions indexed throw
         	// StringIndexOutOfBoundsException. The outer catch reports that as 91 rather than 11.
         	if (resource.substring(0,3).equals("RPC"))
         	{
         		// Getting firmware levels for RPC
            	byte loopStart = 0;
            	byte loopEnd = 1;
            	// The character after RPC selects 0, 1 or x. x keeps the default loop over both
            	// RPCs.
            	if (resource.substring(3,4).equals("0"))
            	{	
               		loopStart = 0;
               		loopEnd = 0;
            	}
            	else if (resource.substring(3,4).equals("1"))
            	{
               		loopStart = 1;
               		loopEnd = 1;
            	}
            	else if (!resource.substring(3,4).equals("x"))
            	{
            		// Invalid rpc number
            		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
	        		versionData.returncode = 11;
					return versionData;
            	}
	 		                
				// get the flash and CPLD version
	 			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Read the RPC flash and CPLD levels.");
				// Non-fatal failures set 8 or 9, and the level strings for that RPC are still
				// stored.
				for (byte RPCLoop = loopStart; RPCLoop < loopEnd+1; RPCLoop++)
				{
	    			// Flash
	  				fspmsg = mHelper.readRegister(cec0MTMS, cec1MTMS, RPCLoop, (short)0x0A00, (short)1, true);
	  				if (fspmsg.returncode == 0) {
	  					int ibuf = fspmsg.payload[8];
	  					if (ibuf < 0) ibuf = ibuf + 256;
						flashLevel = Integer.toHexString(ibuf);
					}
	    			else if (fspmsg.returncode == 30)
	    			{
	    				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc flash version, rpc down");
	    				versionData.returncode = RPC_DOWN;
						return versionData;
	    			}
					else
					{
						RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc flash version");
						versionData.returncode = 8;
					}
	    			// CPLD
	    			fspmsg = mHelper.readRegister(cec0MTMS, cec1MTMS, RPCLoop, (short)0x0A07, (short)1, true);
	  				if (fspmsg.returncode == 0) {
	  					int ibuf = fspmsg.payload[8];
	  					if (ibuf < 0) ibuf = ibuf + 256;
	  					cpldLevel = Integer.toHexString(ibuf);
					}
	    			else if (fspmsg.returncode == 30)
	    			{
	    				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc CPLD version, rpc down");
	    				versionData.returncode = RPC_DOWN;
						return versionData;
	    			}
					else
					{
						RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc CPLD version");
						versionData.returncode = 9;
					}
					// set the level data
	    			if (RPCLoop == 0)
	    			{
	    				versionData.rpc0flash = flashLevel;
	    				versionData.rpc0CPLD = cpldLevel;
	    			}
	    			else
	    			{
	    				versionData.rpc1flash = flashLevel;
	    				versionData.rpc1CPLD = cpldLevel;
	    			}
					
					RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: RPC microcode version is: "+flashLevel);
					RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: RPC CPLD version is: "+cpldLevel);
				}
         	}
         	else if (resource.substring(0,3).equals("PPS"))
      	    {              
         		int rack = 0;
         		//Getting firmware versions for PPS
         		int PPSNumber = 0;
         		
         		// get PPS number
         		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get the PPS number.");
         		try {
         			// The PPS side is the character at index 4 and must be 0 or 1. The rack comes
         			// from index 3.
         			PPSNumber = Integer.parseInt(resource.substring(4,5));
         		} 
         		catch (NumberFormatException format) {
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);  
             		versionData.returncode = 11;
         			return versionData;
         		}
         		if (PPSNumber < 0 || PPSNumber > 1)
         		{
         			// Invalid PPS number
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
		       		versionData.returncode = 11;
         			return versionData;
         		}
         			
	 			// get rack number
	 			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get the PPS rack number.");
         		try {
         			rack = Integer.parseInt(resource.substring(3,4))+1;
         		} 
         		catch (NumberFormatException format)  {
	    		 	// A non-digit rack character, such as the x in "PPSx0", falls back to rack 1
	    		 	// instead of failing. The range check then accepts racks 1 to 7, which are
	    		 	// digits 0 to 6.
	    		 	rack = 1;
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Setting Rack Number to 1: "+resource);
         		}
         		if (rack < 0 || rack >= 8)
         		{
         			// Invalid rack number
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
		       		versionData.returncode = 11;
         			return versionData;
         		}			

         		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get Firmware Level for rack: "+rack+" PPS: "+PPSNumber);           		
         		// get the pps microcode version
         		ByteResponse bytesrsp = null;
         		String microCodeVersion = "";
         		boolean success = false;
         		// The loop runs once. The read goes through selector 2 with stdResp false, and a
         		// failure returns RPC_DOWN for 30 or 2 otherwise.
         		for (int i = 0; i < 1; i++)
         		{
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Reading pps microcode version");
         			bytesrsp = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)2, READ_PPS_MV, 6, (byte)PPSNumber, rack, false);
         			if (bytesrsp.returncode == 0)
         			{
	             		microCodeVersion = new String(bytesrsp.responseBytes);
	             		if (PPSNumber == 0)
	             			versionData.pps0flash = microCodeVersion;
	             		else
	             			versionData.pps1flash = microCodeVersion;
 	         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: PPS microcode version is: "+microCodeVersion);
    	         		success = true;
    	         		break;
         			}
         			if (bytesrsp.returncode == 30) 	break;
         		}
         		if (!success)
         		{
         			if (bytesrsp.returncode == 30)
         			{
         				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading pps microcode version, rpc down");
                		versionData.returncode = RPC_DOWN;
         				return versionData;
         			}
         			else
         			{
         				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading pps microcode version");
                		versionData.returncode = 2;
         				return versionData;
         			}
         		}
      	    }
          	else 
          	{
          		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource); 
          		versionData.returncode = 11;
          	}
		}
      	catch (NullPointerException nul) {
         	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: NullPointerException caught ==> " +   nul.getMessage()); 
         	versionData.returncode = NULL_EXCEPTION;
      	}
      	catch (Exception ex) {
         	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exception caught ==> "+ ex.getMessage()); 
         	versionData.returncode = OTHER_EXCEPTION;
      	}
      	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Firmware results: "+versionData); 		
      	return versionData;
   	}
   	
   	/**
   	 * Validates the resource, then retries updateRpc or updatePps up to five times. The returned
   	 * ResourceData carries the code and the versions read back by the last attempt.
   	 */
   	public ResourceData updateResource(String sFSPMTMS, String cec0MTMS, String cec1MTMS, 
   			String resource, int jarlevel, int force, int stageOnly)
   	{
   		RpcTrace.trace("erpcapiD",0,"***************** RpcApi updateResource(parms) ****************************"); 
   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Entering, sFMTMS: "+sFSPMTMS+
   				" cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" resource: "+resource+" force: "+force); 

   		ResourceData versionData = new ResourceData();
   		
   		try
   		{
   	   		// Strings shorter than four characters return 11. The fourth character then selects
   	   		// the RPC for RPC resources and the rack for PPS resources.
   	   		if (resource.length() < 4)
   	   		{
     	   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
         		versionData.returncode = 11;
    			return versionData;
   	   		}
   	   		
   	   		if (resource.substring(0,3).equals("RPC"))	
   	    	{
   	    		// updating firmware for rpc
   				byte rpc = 2;
   	    		// Digit 0 or 1 selects one RPC, and x keeps 2 for both.
   	    		if (resource.substring(3,4).equals("0"))
   	    			rpc = 0;
					else if (resource.substring(3,4).equals("1"))
   	    				rpc = 1;
   					else if (!resource.substring(3,4).equals("x"))
   	    				{
   	    					RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
            				versionData.returncode = 11;
            				return versionData;
   	    				}
      	 		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for rpc: "+ rpc);
            	int count = 0;
            	try 
	            {
				    // Up to five attempts are made. A 0 or 30 ends the loop, codes 14 to 16 and 20
				    // to 22 return at once, and any other code retries. After five failures the
				    // last result is returned.
				    for (count = 0; count < 5; count++) 
				    {
        	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: <==> In RPC Update retry loop. Count = " + count);
						// force is passed on as updateRpc's flashCheck and stageOnly as
						// autoUnfence. sFSPMTMS supplies the directory name of the firmware file.
						versionData = this.updateRpc(sFSPMTMS, cec0MTMS, cec1MTMS, rpc, force, stageOnly);
        	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: RC from updateRpc = " + versionData.returncode);
						if (versionData.returncode == 30 || versionData.returncode == 0)  break;
						// these return codes end the retries
						if ((versionData.returncode > 13 && versionData.returncode < 17) 
						|| (versionData.returncode >19 && versionData.returncode < 23))
						{
            	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
                	 		return versionData;
						}	 
					}
	 			}
		 		catch (IOException exio)
		 		{
			  		// IOException RPC update failed
       	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: "+"Exiting, IOException updating RPC");
	              	versionData.returncode = 10;
         			return versionData;
		 		} 
            	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
                return versionData;
            } // end of RPC update section
            else if (resource.substring(0,3).equals("PPS"))	
         	{
         		// updating firmware for pps
            	if (resource.length() < 5)
               	{
           	   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
           	   		versionData.returncode = 11;
            	    return versionData;
            		}      	
                // For PPS resources the side is at index 4 (0 or 1). The rack is at index 3, or x
                // for every rack up to jarlevel.
                byte bits = 0;
                int rack = 0;
                int PPSNumber = 0;
                short[] ppsidA = null;
                byte[] bitsA = null;
                short ppsidB = 0;
                short AStart = 0;
                short B = 0;
                int count = 0;
                short AComplete = 0;

               	try {
               		PPSNumber = Integer.parseInt(resource.substring(4,5));
           		} 
           		catch (NumberFormatException format) {
             		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
               		versionData.returncode = 11;
               	    return versionData;
           		}
               	if (PPSNumber < 0 || PPSNumber > 1)
               	{
               		// Invalid PPS number
               		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
    		    	versionData.returncode = 11;
               	    return versionData;
               	}
               		
	 		if (resource.substring(3,4).equals("x"))
	 			{
	 				// update firmware for all racks for PPS
	 				rack = jarlevel;
            		// With x, jarlevel is the number of racks. Up to four racks need one key and
            		// one bitsA byte; five to eight need two keys and two bytes.
            		if (jarlevel <= 4) // one ppsid
            		{
            			//define how many packets of data to be sent
            			ppsidA = new short[1];
            			bitsA = new byte[1];
            			// define which ppsid to be used
            			if (PPSNumber == 0)
            				ppsidA[0] = 0x0B12;
            			else
            				ppsidA[0] = 0x0B14;
            		} 
            		else  // two ppsids
            		{
            			//define how many packets of data to be sent
            			ppsidA = new short[2];
            			bitsA = new byte[2];
            			//define which ppsid to be used
            			if (PPSNumber == 0)
            			{
            				ppsidA[0] = 0x0B12;
            				ppsidA[1] = 0x0B13;
            			}
            			else
            			{
            				ppsidA[0] = 0x0B14;
            				ppsidA[1] = 0x0B15;
            			}
            		}
            		// The remaining addresses depend only on the side. Side 0 uses 0x0B14, 0x0B16
            		// and 0x0B18; side 1 uses 0x0B15, 0x0B17 and 0x0B19.
            		if (PPSNumber  == 0)
            		{
            			ppsidB = 0x0B14;
            			AStart = AComplete = 0x0B16;
            			B = 0x0B18;
            		}
             		else
            		{
            			ppsidB = 0x0B15;
            			AStart = AComplete = 0x0B17;
            			B = 0x0B19;
            		}

            		// set the data and bits to update the PPS field match the rack	
            		switch (jarlevel) 
            		{
            			// Per rack, bitsA sets the low bit of a two-bit pair and bits sets one
            			// plain bit, both cumulative. jarlevel 3 gives bitsA 0x15 and bits 0x07;
            			// jarlevel 6 gives bitsA {0x55, 0x05} and bits 0x3F. A jarlevel outside 1
            			// to 8 returns 11.
            			case 1:
            				bitsA[0] = 0x01;
            				bits = 0x01;
            				break;
            			case 2:
            				bitsA[0] = 0x05;	
            				bits = 0x03;
            				break;
            			case 3:
            				bitsA[0] = 0x15;	
            				bits = 0x07;
            				break;
            			case 4:
            				bitsA[0] = 0x55;	
            				bits = 0x0F;
            				break;
            			case 5:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x01;	
            				bits = 0x1F;
            				break;
            			case 6:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x05;	
            				bits = 0x3F;
            				break;
            			case 7:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x15;	
            				bits = 0x7F;
            				break;
            			case 8:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x55;	
            				bits = (byte)0xFF;
            				break;
            			default :
            				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
       	         			versionData.returncode = 11;
       	         			return versionData;
            		}
					RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for all PPS: "+PPSNumber);
	 			} // end of all racks      	 		
	 			else //update firmware for single rack for PPS
	 			{
		 			try {
		 				// rack is the digit plus one, so digits 0 to 6 pass the range check as
		 				// racks 1 to 7.
		 				rack = Integer.parseInt(resource.substring(3,4))+1;
		 			} 
		 			catch (NumberFormatException format) {
         				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);  
		 				versionData.returncode = 11;
         	    		return versionData;
		 			}
	 				if (rack < 0 || rack >= 8 )
		            {
		           	   	// Invalid rack number
		               	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
			       		versionData.returncode = 11;
   						return versionData;
		            }
         			//define how many packets of data to be sent
         			ppsidA = new short[1];
         			bitsA = new byte[1];
         			// define which ppsid to be used
         			if (rack <= 4 )
            		{
             			if (PPSNumber == 0)  // PPS 1
             			{
         					// Racks 1 to 4 use the side's first key (0x0B12 or 0x0B14). Racks 5
         					// and up use the second key (0x0B13 or 0x0B15).
         					ppsidA[0] = 0x0B12;
             			}
             			else //PPS 2
             			{
         					ppsidA[0] = 0x0B14;
             			}
            		} 
            		else   //rack 5 to 8
         			{
             			if (PPSNumber == 0)	// PPS 1
             			{
         					ppsidA[0] = 0x0B13;
             			}
             			else
             			{
         					ppsidA[0] = 0x0B15;
             			}           				
         			}
          			if (PPSNumber == 0)	
            		{
         				ppsidB = 0x0B14;
             			AStart = AComplete = 0x0B16;
             			B = 0x0B18;
            		}
        			else 
        			{
        			   	ppsidB = 0x0B15;
	             		AStart = AComplete = 0x0B17;
             			B = 0x0B19;
             		}
           			// set the data and bits to update the PPS field match the rack	
           			switch (rack) 
           			{
            			// For a single rack only its own bit is set, and the pair position starts
            			// again at rack 5. Rack 3 gives bitsA 0x10 and bits 0x04; rack 7 gives
            			// bitsA 0x10 and bits 0x40.
            			case 1:
		            		bitsA[0] = 0x01;	
		            		bits = 0x01;
		            		break;
		            	case 2:
		            		bitsA[0] = 0x04;	
		            		bits = 0x02;
		            		break;
		            	case 3:
		           			bitsA[0] = 0x10;	
		           			bits = 0x04;
		           			break;
		            	case 4:
		           			bitsA[0] = 0x40;	
		           			bits = 0x08;
		           			break;
		           		case 5:
		           			bitsA[0] = 0x01;	
		           			bits = 0x10;
		           			break;
		            	case 6:
		           			bitsA[0] = 0x04;	
		           			bits = 0x20;
		           			break;
		           		case 7:
		           			bitsA[0] = 0x10;	
		           			bits = 0x40;
		           			break;
		           		case 8:
		           			bitsA[0] = 0x40;	
		           			bits = (byte)0x80;
		           			break;
		           		default :
               				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
	       	         		versionData.returncode = 11;
	       	         		return versionData;
           			}
         			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for rack: "+rack+" PPS: "+PPSNumber);
	 			} // end of single rack for PPS

        		// update the PPS firmware
               	try 
	 			{
               		for (count = 0; count < 5; count++) 
               		{
               			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: <==> In PPS Update retry loop. Count = " + count);
               			// The arguments map onto updatePps as follows. sFSPMTMS becomes
               			// aMachineId, followed by the two CEC MTMS. The side is aUnit, rack is
               			// aPortNumber, ppsidA is aKeys and bitsA is aEncryptedFeature. AStart,
               			// ppsidB, B and AComplete fill the four short size arguments. bits is
               			// updateFlags, force is aUseFlash and stageOnly is aResetPpsFlag.
               			versionData = this.updatePps(sFSPMTMS, cec0MTMS, cec1MTMS, (byte)PPSNumber, rack,
							ppsidA,bitsA,AStart,ppsidB, B, AComplete, bits, force, stageOnly);
						// break out of the loop on success, rpc down or these errors
						RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: RC from updatePps = " + versionData.returncode);
						// PPS retries stop on 0, 30, 20 or 21. An IOException from either update
						// path returns 10.
						if (versionData.returncode == 30 || versionData.returncode == 0 || versionData.returncode == 20
								|| versionData.returncode == 21)  break;
               	    }
	 			}
		 		catch (IOException exio)
		 		{
     	  			// IOException PPS update failed
       	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, IOException updating PPS"+ exio.getMessage());
            		versionData.returncode = 10;
            		return versionData;
		 		} 
           		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
               	return versionData;
         	}

         	else // invalid command
         	{
         		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
          	    versionData.returncode = 11;
         	    return versionData;
         	}
   		}
      	catch (NullPointerException nul) 
      	{
      		versionData.returncode = NULL_EXCEPTION;
         	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: validateGenesisOneState NullPointerException caught ==> " +   nul.getMessage()); 
    		return versionData;
      	}
      	catch (Exception ex) 
      	{
      		versionData.returncode = OTHER_EXCEPTION;
         	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: validateGenesisOneState Exception caught ==> "+ ex.getMessage()); 
    		return versionData;
      	}
   		
   	}

  /**
   * Flashes RPC firmware from an S-record file. It resolves fencing, optionally compares levels,
   * reads checksums, fences, erases, parses and writes chunks, checks the final checksum,
   * unfences, reboots and reads the versions back. The codes are 1 missing file, 2 erase, 3 to 6
   * format, 7 write, 8 and 9 version read, 12 checksum read, 13, 17 fence, 18 unfence, 20 to 22
   * already current, 23 to 25 wrong level, 26 fenced, and RPC_DOWN.
   */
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

    // For a first argument of "1234-567-890", the characters at indexes 4 and 8 become dots,
    // giving /etc/firmware/U1234.567.890/rpc.exo.
    RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: File path is: " + fPath);

    String lineStr = null;
    byte firstRpc = 0;
    byte lastRpc = 1;

    //check fence state
    int rpc0IsFenced = mHelper.isRpcFenced(rpcA_IP,rpcB_IP,(byte)0);
    int rpc1IsFenced = mHelper.isRpcFenced(rpcA_IP,rpcB_IP,(byte)1);

    // A fenced target is unfenced only when flashCheck and autoUnfence are both 1, and otherwise
    // the method returns 26. A failed unfence returns RPC_DOWN or 18.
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
            // The unfence reply is indexed by RPC, so RPC-0's result is at index 0 and RPC-1's at
            // index 1.
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,targetRpc);

            if (reply[0].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-0");
              if (reply[0].returncode == 30)//RPC is down
              {
                result.returncode = RPC_DOWN;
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
                result.returncode = RPC_DOWN;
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
            // For both RPCs, the two flags allow one fenced RPC to be unfenced, RPC-0 being tried
            // first. Without the flags, a single fenced RPC is left out and the update narrows to
            // the other. Both fenced returns 26.
            reply = mHelper.unfenceRpc(rpcA_IP,rpcB_IP,(byte)0);
            if (reply[0].returncode != 0)//failed to unfence
            {
              RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing RPC-0");
              if (reply[0].returncode == 30)//RPC is down
              {
                result.returncode = RPC_DOWN;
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
                result.returncode = RPC_DOWN;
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
            targetRpc = 1;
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

    // The file is read twice. This first pass keeps only the last two lines, so the level can be
    // taken from the second-to-last record before anything is erased.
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
    // Characters 12 to 15 of that record are two hex pairs. "3132" gives (0x31 − 48) × 10 + (0x32
    // − 48) = 1 × 10 + 2 = 12.
    lnr.close();

    //the level of the firmware is in the second to last record: two ASCII digits, each written as a hex byte
    int fwLevel = ((Integer.parseInt(prevLineStr.substring(12, 14), 16) - 48) * 10)
                + (Integer.parseInt(prevLineStr.substring(14, 16), 16) - 48);

    // With flashCheck 0, the current versions from register 2560 (0x0A00) are compared with the
    // file level, and an RPC already at or above it is skipped. A single RPC returns 20 or 21, two
    // current RPCs return 22, and otherwise the target narrows to the RPC that is behind.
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
          result.returncode = RPC_DOWN;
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
      // Throughout the rest of this method, trace level 2 is paired with RPC-0 and level 3 with
      // RPC-1, after the matching logs are opened here.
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

    // dualReadChecksum returns a negative value for a failed read. -30 marks an RPC down, and any
    // other negative value gives 12.
    if ((preSum[0] < 0) || (preSum[1] < 0))//failed to read checksum
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
      if ((preSum[0] == -30) || (preSum[1] == -30))//rpc down
      {
        result.returncode = RPC_DOWN;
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
    // The target RPCs are fenced through dualFencePps before erasing. A failure returns RPC_DOWN
    // or 17.
    if ((reply[0].returncode != 0) || (reply[1].returncode != 0))//failed to fence
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing rpcs");

      if ((reply[0].returncode == 30) || (reply[1].returncode == 30))
      {
        result.returncode = RPC_DOWN;
      }
      else
      {
         result.returncode = 17;
      }
      return result;
    }

    int sector = 0;
    // Sector addresses are three bytes with the sector number in the first byte. Sectors 0 to 3
    // and 7 are erased, and 4 to 6 are left alone; the data records for those sectors are skipped
    // later.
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
          result.returncode = RPC_DOWN;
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

    // This is the second pass over the file, now to parse and write. The finally block at the end
    // closes this reader on every return.
    fr = new FileReader(rpcFile);
    lnr = new LineNumberReader(fr);
    try
    {
    // This is the running sum of every data byte buffered for writing. The expected flash checksum
    // is this value modulo 256.
    long totalCheckSum = 0;

    // 493 is MAX_FLASH_SIZE (0x01ed), the size of one flash write. dataBuf's 571 bytes are 493
    // plus 78, the MAX_SRECORD_SIZE value.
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
      // Each line needs at least 4 characters and must start with S. The second character is the
      // record type, and the next two hex characters are the byte count, which must equal half of
      // the remaining characters; a 20-character line needs a count of 08. A non-digit type
      // throws, and updateResource reports that as 91.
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

      // Types 0, 1 and 3 to 7 are accepted and ignored. Type 2 carries data, type 8 flushes the
      // buffers, and type 9 is traced and skipped.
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
          // The first address byte chooses where the data goes. Values 4 to 6 are the sectors that
          // were not erased, 0x0F goes to the separate next buffer, and anything else goes to
          // dataBuf.
          byte addrHigh = Byte.parseByte(lineStr.substring(dataPos, dataPos+2),16);
          if ((addrHigh > 3) && (addrHigh < 7))
          {
            // The first skipped record moves the state to 1, so the data gathered before it is
            // flushed once, at the end of this line's pass.
            if(nextRecordState == 0)
            {
              nextRecordState=1;
            }
            break; //sectors 4-6 are not written
          }
          if (addrHigh == 15) // 0F
          {
            // Only the first 0x0F record's address is kept. Each later 0x0F record adds 11 bytes
            // of 0xFF padding before its data, and its address bytes only go into the line sum.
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
            // dataLength counts three address bytes and the checksum, so a count of 0x14 (20)
            // carries 16 data bytes.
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
            // While addrBuf is null, the next data record supplies the flash address of the whole
            // following write. Later addresses only go into the line sum.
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
          // The line checksum is 255 minus the low byte of the sum of the count, address and data
          // bytes. A sum of 499 leaves 243, so the last byte must be 12 (0x0C); a mismatch returns
          // 6.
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
            // At an S8 record, any data left in dataBuf goes out first through
            // dualWriteFlashChunk, then the 0x0F data through dualWriteFlash. The checksums read
            // after each write are traced but not compared.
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
                result.returncode = RPC_DOWN;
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
                result.returncode = RPC_DOWN;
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
            // Clearing addrBuf and setting firstChunk makes the next data record start a new write
            // sequence at its own address.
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
              result.returncode = RPC_DOWN;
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
              result.returncode = RPC_DOWN;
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
        // The buffer is split after a line has pushed it past 493 bytes: the first 493 go out and
        // the rest move to the front. chunkSum removes the kept bytes from the running total. With
        // a total of 1000 and 7 kept bytes summing 300, the traced checksum is 700 mod 256 = 188.
        System.arraycopy(dataBuf, 0, chunkBuf, 0, 493);
        System.arraycopy(dataBuf, 493, dataBuf, 0, dataOffset - 493);

        long chunkSum = totalCheckSum;
        for (int i=0; i < (dataOffset - 493); i++)
        {
            int xx = dataBuf[i];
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

        // The first chunk of a sequence goes through dualWriteFlash, and later chunks go through
        // dualWriteFlashChunk.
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
            result.returncode = RPC_DOWN;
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
            result.returncode = RPC_DOWN;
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
        // Clearing addrBuf makes the next data record's address the start address of the following
        // write. The continue skips the state-1 flush for this line.
        addrBuf = null;
        continue;
      }

      // first record for sectors 4-6: flush the buffered data
      if (nextRecordState == 1)
      {
        // This runs once, on the line that first hits a skipped sector. It writes what dataBuf
        // holds at that point and moves the state to 2.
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
            result.returncode = RPC_DOWN;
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
            result.returncode = RPC_DOWN;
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
    // The final checksum from dualReadChecksum is compared, for each target RPC, with the running
    // total modulo 256.
    int[] postWrite = mHelper.dualReadChecksum(rpcA_IP,rpcB_IP,targetRpc);
    //read failed
    if ((postWrite[0] < 0) || (postWrite[1] < 0))
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error reading checksums");
      if ((postWrite[0] == -30) || (postWrite[1] == -30))
      {
        result.returncode = RPC_DOWN;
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
        // A mismatch on RPC-1 is coded 15, or 16 if RPC-0 also failed; a mismatch on RPC-0 alone
        // is coded 14. Each of these is traced and then reset to 0, so none of them ends the
        // update.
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
    // This reverses the fence taken before the erase. A failure returns RPC_DOWN or 18 and skips
    // the reboot.
    reply = mHelper.dualUnfencePps(rpcA_IP,rpcB_IP,targetRpc);

    if ((reply[0].returncode != 0) || (reply[1].returncode != 0))//failed to unfence
    {
      RpcTrace.trace("erpcapiD",0,"RpcApi.updateRpc: Error fencing rpcs");
      if ((reply[0].returncode == 30) || (reply[1].returncode == 30))//RPC is down
      {
        result.returncode = RPC_DOWN;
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
      // Versions are read back for every RPC from firstRpc to lastRpc. That range can be wider
      // than targetRpc after the level check narrowed the target.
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
        result.returncode = RPC_DOWN;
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
        result.returncode = RPC_DOWN;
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
        // The hex version string is parsed as decimal, in the same way fwLevel was built from
        // decimal digits. A version byte 0x12 gives "12" and then 12, which equals a file level of
        // 12. A version containing a to f throws, and updateResource reports that as 91.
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
        // For both RPCs, 25 means neither RPC matches the file level; otherwise 23 or 24 names the
        // one that does not.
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
    finally
    {
      // This closes the second reader on every exit from the try, including the early error
      // returns.
      lnr.close();
    }
  }

   /**
    * Loads PPS microcode from an ASCII S-record file and sends the record text unchanged through
    * writePpsInit, writePpsFlash and writePpsFinal. When aResetPpsFlag is 1, the other PPS is put
    * into independent mode first and resetPps runs on the exit paths after that, which can replace
    * the code. The codes are 1, 2, 3, 4, 20, 21, 27, 70 to 73, and RPC_DOWN.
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
      // The directory name is built from the first argument the same way as in updateRpc;
      // "1234-567-890" gives /etc/firmware/U1234.567.890/pps.ascii.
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

      // otherPpsNumber is the side not being updated: 1 when updating side 0 and 0 when updating
      // side 1.
      if ( ( aResetPpsFlag == 1 ) )
      {
         if ( aUnit == 0 )
         {
            otherPpsNumber = 1;
         }

         RpcTrace
            .trace( "erpcapiD",
                    0,
                    "RpcApi.updatePps: Setting PPS not being update to independent mode" );

         // The request goes through selector 0 with a non-standard response. Success needs the
         // exact 7-byte reply compared below. Any other non-30 result records 27, but the update
         // carries on.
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
               resourceData.returncode = RPC_DOWN;
               return resourceData;
            }
            RpcTrace.trace( "erpcapiD", 0,
                            "RpcApi.updatePps: Error setting PPS to independent mode" );
            resourceData.returncode = 27;
         }
      }

      byte ppsNumber = aUnit;
      int traceLevel = 0;
      // Side 0 traces at level 5 and side 1 at level 6, after that side's log is opened.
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

      FileReader fr1 = new FileReader( microcodeFileAscii );
      asciiReader = new LineNumberReader( fr1 );
      String strVersion = null;

      lineAscii = asciiReader.readLine();
      if ( lineAscii != null )
         strVersion = lineAscii;
      asciiReader.close();

      // Characters 14 to 25 of the first line hold six hex pairs, each encoding one ASCII digit.
      // The pairs "313233343536" give 123456.
      strVersion = new String( ( strVersion ).substring( 14, 26 ) );

      RpcTrace.trace( "erpcapiD", 0,
         "RpcApi.updatePps: PPS ASCII microcode version from file "
            + strVersion );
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

      // With aUseFlash 0, the PPS's current version is read first, and the update is skipped when
      // the file is not newer.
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
               // The PPS reply is six characters, each parsed as a single hex digit and weighted
               // by a decimal place, so "123456" gives 123456. A reply that does not parse counts
               // as 0, so any file version above 0 proceeds.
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
               resourceData.returncode = RPC_DOWN;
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

         // An equal or older file returns 20 for side 0 or 21 for side 1, and updateResource does
         // not retry on those codes.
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

      // The file is read again, now line by line for the records. The finally block closes this
      // reader on every return.
      FileReader fr = new FileReader( microcodeFileAscii );
      asciiReader = new LineNumberReader( fr );
      try
      {

      String rs = "";

      long longChecksum = 0;
      int intLineLength = 0;
      int intRecordType = 0;
      int intCharCounter = 0;
      // Record lines are buffered here. Once more than 493 characters are held, the lines before
      // the current one are sent.
      byte[] aSendData = new byte[ 571 ];

      char s8Chars = ' ';

      int aCurrentLength = 0;
      while ( ( lineAscii = asciiReader.readLine() ) != null )
      {
         byte[] aSendStringBuffer = null;

         intLineLength = lineAscii.length();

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
         intRecordType = Integer.parseInt( lineAscii.substring( 1, 2 ) );

         switch ( intRecordType )
         {
            // An S0 header is sent as a separate write. When it is the first line of the file,
            // writePpsInit is called before it with the keys, bit masks and sizes chosen by
            // updateResource.
            case 0:

               // S0	header
               // The record on line 1 also sets up the download
               aSendStringBuffer = new byte[ lineAscii.length() ];
               intCharCounter = 0;
               while ( intCharCounter < intLineLength )
               {
                  s8Chars = lineAscii.charAt( intCharCounter );

                  // calculate checksum
                  longChecksum += ( long ) s8Chars;
                  aSendStringBuffer[ intCharCounter ] = ( byte ) s8Chars;
                  intCharCounter++;
               }

               RpcTrace
                  .trace( "erpcapiD", 0,
                          "RpcApi.updatePps: <S0> Current reader.getLineNumber() = "
                             + asciiReader.getLineNumber() );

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
                        resourceData.returncode = RPC_DOWN;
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
                     resourceData.returncode = RPC_DOWN;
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
                  longChecksum += ( long ) s8Chars;
                  // Whole record lines, including the S and the type character, are buffered as
                  // ASCII bytes without decoding them to binary.
                  aSendData[ aCurrentLength ] = ( byte ) s8Chars;
                  intCharCounter++;
                  aCurrentLength++;
               }

               // When a line pushes the buffer past 493, everything before that line is sent and
               // the line itself moves to the front. With 480 characters buffered and a
               // 20-character line, 480 are sent and 20 are kept.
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
                        resourceData.returncode = RPC_DOWN;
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
               // S8 first sends the data lines still buffered, then sends the S8 line itself as a
               // separate write.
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
                     resourceData.returncode = RPC_DOWN;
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

               aCurrentLength = 0;

               aSendStringBuffer = new byte[ lineAscii.length() ];

               intCharCounter = 0;

               while ( intCharCounter < intLineLength )
               {
                  s8Chars = lineAscii.charAt( intCharCounter );

                  // calculate checksum
                  longChecksum += ( long ) s8Chars;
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
                     resourceData.returncode = RPC_DOWN;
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

            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               break;
            // Record type 9 is traced and skipped. Types 1 and 3 to 7 are skipped silently.
            default:
               RpcTrace.trace( "erpcapiD", 0,
                  "RpcApi.updatePps: Invalid recordType:" + intRecordType
                     + " Flash File: " + microcodeFileAscii.getName()
                     + " line #: " + asciiReader.getLineNumber() );

         }
      }

      RpcTrace.trace( "erpcapiD", 0,
                      "RpcApi.updatePps: Finalizing download" );
      // writePpsFinal takes only the MTMS pair and the keys. A failure returns RPC_DOWN or 73.
      int response = mHelper.writePpsFinal( aClientId, aSessionId, aKeys );

      if ( response != 0 )
      {
         RpcTrace.trace( "erpcapiD", 0,
                         "RpcApi.updatePps: Error finalizing download" );
         if ( response == 30 )
         {
            resourceData.returncode = RPC_DOWN;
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
      // The 60000 ms wait equals PPS_REBOOT_TIMEOUT.
      mHelper.sleep( 60000 );

      // The reset result is discarded here, so a failed release of the other PPS does not change a
      // successful update's code.
      resetPps( aClientId, aSessionId, otherPpsNumber, aPortNumber,
         aResetPpsFlag, 0 );
      for ( int x = 0; x < 1; x++ )
      {
         RpcTrace.trace( "erpcapiD", 0,
                         "RpcApi.updatePps: Reading pps microcode version" );
         // One read of the new version fills pps0flash or pps1flash. A failure returns RPC_DOWN or
         // 2.
         byteResponse = mHelper.readPpsData( aClientId, aSessionId,
            ( byte ) 0x02, READ_PPS_MV, 0x06, aUnit, aPortNumber, false );
         if ( byteResponse.returncode == 0 )
         {
            rs = new String( byteResponse.responseBytes );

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
               resourceData.returncode = RPC_DOWN;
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
      finally
      {
         asciiReader.close();
      }
   }

   /**
    * When aPpsResetFlag is 1, sends PPS_RES_REQ to the given side. It returns the caller's code
    * unchanged on the 7-byte confirmation, RPC_DOWN on 30, and 28 otherwise, replacing the
    * caller's code. With any other flag the code passes straight through. For example, an update
    * that failed with 72 returns 28 if the reset also fails.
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
               returncode = RPC_DOWN;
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

	/**
	 * Returns the rack ID, -2 for RPC down, or -1 for other failures. paramByte selects the RPC,
	 * with 2 meaning both. A paramInt above 1 sends the request to that rack's PPS through
	 * getPpsRackID instead.
	 */
	public long getRackID(String cecMTMS, byte paramByte, int paramInt)
	{
		boolean bool = false;

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getRackID: Entering, cecMTMS: ").append(cecMTMS).toString());

		if (paramInt > 1)
			return getPpsRackID(cecMTMS, paramByte, paramInt);

		RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Sending a read LED reg Command");
		RpcFspMessage localRpcFspMessage;
		// Register 2562 is 0x0A02 (READ_LED0_REG), read as one byte from payload offset 8.
		localRpcFspMessage = this.mHelper.readRegister(cecMTMS, null, paramByte, (short) 2562, (short) 1, bool);

		if (localRpcFspMessage.returncode != 0)
		{
			if (localRpcFspMessage.returncode == 30)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Error reading LED status, rpc down");
				return -2L;
			}
			RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: Error reading LED status");
			return -1L;
		}

		byte[] arrayOfByte1 = new byte[1];
		System.arraycopy(localRpcFspMessage.payload, 8, arrayOfByte1, 0, 1);

		// With bit 0x40 clear, READ_EEPROM is written to register 2826 (0x0B0A), and ISR register
		// 1035 (0x040B) must then show bit 0x80. With bit 0x40 set, both steps are skipped.
		if ((arrayOfByte1[0] & 0x40) == 0)
		{
			RpcTrace.trace("erpcapiD", 0, "RpcApiHelper.getRackID: LED Status0 bit6 not on, reading EEPROM");

			if (paramByte == 2)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Sending a read Dallas EEPROM Command to both RPCs");
				RpcFspMessage[] arrayOfRpcFspMessage = this.mHelper.dualWriteRegister(cecMTMS, null, (byte) 2, (short) 2826, (short) 1, READ_EEPROM);
				// For both RPCs, only a failure on both with at least one 30 stops with -2. Other
				// write failures still go on to the ISR read.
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
				localRpcFspMessage = this.mHelper.writeRegister(cecMTMS, null, paramByte, (short) 2826, (short) 1, READ_EEPROM, true);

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
			localRpcFspMessage = this.mHelper.readRegister(cecMTMS, null, paramByte, (short) 1035, (short) 1, bool);

			if (localRpcFspMessage.returncode != 0)
			{
				// For this read, code 1 is treated as RPC down, not 30.
				if (localRpcFspMessage.returncode == 1)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Error reading ISR 30B, rpc down");
					return -2L;
				}
				RpcTrace.trace("erpcapiD", 0, "RpcApi.getRackID: Error reading ISR 30B");
				return -1L;
			}

			if ((localRpcFspMessage.payload[8] & 0x80) != 128)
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
		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getRackID: Sending cmd to read rackID for cecMTMS: ").append(cecMTMS).toString());

		// Six bytes from 2842 (0x0B1A) are copied into bytes 2 to 7 of an eight-byte buffer,
		// leaving bytes 0 and 1 zero, and actualBytesToLong converts the buffer.
		localRpcFspMessage = this.mHelper.readRegister(cecMTMS, null, paramByte, (short) 2842, (short) 6, bool);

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

	/**
	 * Asks side 0 of the PPS of rack paramInt to reread its rack ID and requires the 7-byte reply
	 * below. It then reads 12 characters and parses them as hex with hexStringToLong. Failures
	 * give -2 for 30 and -1 otherwise.
	 */
	public long getPpsRackID(String cecMTMS, byte paramByte, int paramInt)
	{
		ByteResponse localByteResponse = null;
		byte[] arrayOfByte1 =
		{
			(byte) 67, (byte) 79, (byte) 78, (byte) 70, (byte) 73, (byte) 82, (byte) 77
		};

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.getPpsRackID: Entering, cecMTMS: ").append(cecMTMS).toString());

		RpcTrace.trace("erpcapiD", 0, "RpcApi.getPpsRackID: Request PPS to reread rackID");
		localByteResponse = this.mHelper.readPpsData(cecMTMS, null, paramByte, PPS_RACK_ID_REQ, 7, (byte) 0, paramInt, false);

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
		localByteResponse = this.mHelper.readPpsData(cecMTMS, null, paramByte, PPS_READ_RACK_ID, 12, (byte) 0, paramInt, false);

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
		// Twelve hex characters give at most 48 bits. A non-hex character throws
		// NumberFormatException to the caller.
		return hexStringToLong(new String(localByteResponse.responseBytes));
	}

    /**
     * This only traces and returns 0; none of its arguments are read.
     */
    public int runDiagnostic(String str1, String str2, String resource)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi runDiagnostics(parms) ****************************");
        return 0;
    }

	/**
	 * Writes a rack MTMS to one or both PPSs of the rack named by PPSxy. It returns 0; 1 for a bad
	 * resource; 2 or 3 for a write failure on PPS 0 or PPS 1; RPC_DOWN; or a nonzero PPS
	 * communication status unchanged.
	 */
	public int updateRackMTMS(String cec0MTMS, String cec1MTMS, String resource, String rackMTMS)
	{
		RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updateRackMTMS(parms) ****************************");

		RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Entering, cec0MTMS: ").append(cec0MTMS).append(" cec1MTMS: ").append(cec1MTMS).append(" resource: ").append(resource).append(" rackMTMS: ").append(rackMTMS).toString());
		try
		{
			if (!resource.substring(0, 3).equals("PPS"))
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(resource).toString());

				return 1;
			}
			int i = 0;
			int j = 0;

			try
			{
				// The rack is the digit plus one, so the range check passes digits 0 to 6.
				j = Integer.parseInt(resource.substring(3, 4));
				j++;
			}
			catch (NumberFormatException localNumberFormatException)
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(resource).toString());

				return 1;
			}

			if ((j < 0) || (j >= 8))
			{
				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(resource).toString());

				return 1;
			}

			// Communication is checked through selector 2 before any command is built.
			if ((i = this.mHelper.checkPpsCommStatus(cec0MTMS, cec1MTMS, (byte) 2, j)) != 0)
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Exiting, PPS communication error");
				return i;
			}

			// rackMTMS holds type, model and serial, each followed by one separator character that is skipped
			int m = 0;
			byte[] rackTypeCmd = new byte[WRITE_RACK_TYPE.length];
			System.arraycopy(WRITE_RACK_TYPE, 0, rackTypeCmd, 0, WRITE_RACK_TYPE.length);
			// Type fills the last four bytes of its command from characters 0 to 3 of rackMTMS,
			// and the next character is skipped. Model fills the last three bytes from characters
			// 5 to 7, again skipping one character after them.
			int k = rackTypeCmd.length - 4;
			while (k < rackTypeCmd.length)
			{
				rackTypeCmd[k] = (byte) rackMTMS.charAt(m);
				k++;
				m++;
			}
			m++;

			byte[] rackModelCmd = new byte[WRITE_RACK_MODEL.length];
			System.arraycopy(WRITE_RACK_MODEL, 0, rackModelCmd, 0, WRITE_RACK_MODEL.length);
			k = rackModelCmd.length - 3;
			while (k < rackModelCmd.length)
			{
				rackModelCmd[k] = (byte) rackMTMS.charAt(m);
				k++;
				m++;
			}
			m++;

			byte[] rackSerialCmd = new byte[WRITE_RACK_SN.length];
			System.arraycopy(WRITE_RACK_SN, 0, rackSerialCmd, 0, WRITE_RACK_SN.length);
			// The serial fills the last eight bytes with a '-' (45) after the first two
			// characters, so seven characters are used. "ABCD-EFG*HIJKLMN" gives type ABCD, model
			// EFG and serial bytes HI-JKLMN. A rackMTMS shorter than 16 characters makes charAt
			// throw, and the method returns 91.
			k = rackSerialCmd.length - 8;
			while (k < rackSerialCmd.length)
			{
				// a '-' is inserted after the first two serial characters
				if (k == rackSerialCmd.length - 8 + 2)
				{
					rackSerialCmd[k] = 45;
					k++;
				}
				rackSerialCmd[k] = (byte) rackMTMS.charAt(m);
				k++;
				m++;
			}

			// Side x writes PPS 0 and then PPS 1, stopping at the first failure. A single side
			// must be 0 or 1.
			if (resource.substring(4, 5).equals("x"))
			{
				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Writing RackMTMS to PPS0");
				if ((i = this.mHelper.writeRackMTMS(cec0MTMS, cec1MTMS, rackTypeCmd, rackModelCmd, rackSerialCmd, (byte) 0, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS0, rpc down");
					return RPC_DOWN;
				}

				if (i != 0)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS0");
					return 2;
				}

				RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Writing RackMTMS to PPS1");
				if ((i = this.mHelper.writeRackMTMS(cec0MTMS, cec1MTMS, rackTypeCmd, rackModelCmd, rackSerialCmd, (byte) 1, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS1, rpc down");
					return RPC_DOWN;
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
					m = Integer.parseInt(resource.substring(4, 5));
				}
				catch (NumberFormatException localNumberFormatException2)
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(resource).toString());

					return 1;
				}

				if ((m < 0) || (m > 1))
				{
					RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Exiting, Invalid resource string: ").append(resource).toString());

					return 1;
				}

				RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: Writing RackMTMS to PPS").append(m).toString());
				if ((i = this.mHelper.writeRackMTMS(cec0MTMS, cec1MTMS, rackTypeCmd, rackModelCmd, rackSerialCmd, (byte) m, j)) == 30)
				{
					RpcTrace.trace("erpcapiD", 0, "RpcApi.updateRackMTMS: Error writing RackMTMS to PPS, rpc down");
					return RPC_DOWN;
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

			return NULL_EXCEPTION;
		}
		catch (Exception localException)
		{
			RpcTrace.trace("erpcapiD", 0, new StringBuffer().append("RpcApi.updateRackMTMS: validateGenesisOneState Exception caught ==> ").append(localException.getMessage()).toString());

			return OTHER_EXCEPTION;
		}
	}

	/**
	 * For example, "1A3" gives 3 + 10 × 16 + 1 × 256 = 419. An empty string gives 0, and a non-hex
	 * character throws NumberFormatException.
	 */
	public long hexStringToLong(String hexString)
	{
		// each character is parsed as a hex digit and weighted by successive powers of sixteen
		long l = 0;
		long i = 1;
		for (int j = hexString.length(); j > 0; j--)
		{
			String str = hexString.substring(j - 1, j);

			int k = Integer.parseInt(str, 16);

			l += k * i;
			i *= 16;
		}
		return l;
	}

	/**
	 * This delegates to RpcCecMgr.getCecMgr. discoverRacks and getBatteryStatus treat a null
	 * result as an unknown MTMS.
	 */
	public RpcCecMgr getCecMgr(String mtms)
	{
		return RpcCecMgr.getCecMgr(mtms);
	}

	/**
	 * Looks up the manager and calls handleAsync(0). An unknown MTMS gives a null manager, and the
	 * resulting NullPointerException lands in the same catch. The fru argument is not passed on.
	 */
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
