package com.ibm.esshmc.rpc;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;

/**
 * Holds one shared connection to the hardware server. The static mApi slot is the single instance;
 * getApi reuses it and createRpcServer replaces it. Construction never throws on connection
 * failure: it sets mStatus to 1 and returns early, leaving later fields null.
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
    * Stays null for the local server, because mHostName carries the name actually dialed. The
    * listener receives this value and not the host name, so it also sees null in the local case.
    */
   private String mIpAddress;

   // Trace Logger masks
   private static final String TRACE_MASKL = "erpcapiL";
   /**
    * The trace calls in this class use only the D and T masks; L and F are declared alongside
    * them.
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
    * The BBU read requests follow one layout. Byte 1 selects the field, and each battery's part
    * number, EC and serial number take three consecutive codes. For battery 0 these are 0x19, 0x1a
    * and 0x1b.
    */
   private static final byte [] READ_BBU0_EC = {0x03, 0x1a, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   private static final byte [] READ_BBU0_SN = {0x03, 0x1b, 0x00, 0x00, 
                                                0x00, 0x00, 0x00, 0x00,
                                                0x00, 0x00, 0x00, 0x00,
                                                0x52, 0x45, 0x41, 0x44};
   
   /**
    * Battery 1 starts 4 codes after battery 0 (0x19 + 4 = 0x1d). Its EC and serial number follow
    * at 0x1e and 0x1f.
    */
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
    * Battery 2 again starts 4 codes higher (0x1d + 4 = 0x21). The rack reads then continue at
    * 0x25, so a new battery block must not reuse 0x24 through 0x27 without checking.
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
    * Several register addresses below share a value, so two names can reach the same register.
    * WRITE_PBCM_REG, WRITE_PBCM00 and READ_PBCM10 are all 0x0b12, and WRITE_IRM_REGS equals
    * READ_A0_ISR at 0x0100. Changing one of these does not change the others.
    */
   private static final short WRITE_COMMAND_REG = 0x0b0a;
   private static final short READ_LED0_REG = 0x0a02;
   
   private static final short READ_RACKID_REG = 0x0b1a;
   
   /**
    * Same value as WRITE_PBCM00.
    */
   private static final short WRITE_PBCM_REG = 0x0b12;
   private static final short READ_PPS_COMM_STATUS_REG = 0x0404;
   
   private static final short READ_ISR_MISC2 = 0x040b;
   
   private static final short READ_HEVT_REG = 0x0a04;
   
   private static final short READ_CPLD_REG = 0x0a07;
   
   private static final short READ_VER_REG = 0x0a00;
   
   // ISR register addresses
   private static final short READ_A0_ISR = 0x0100;
   /**
    * The ISR blocks are spaced 0x30 (48) apart, starting from READ_A0_ISR at 0x0100. Block n sits
    * at 0x0100 + n * 0x30. For example, A1 (n = 1) is 0x0130, and H1 (n = 15) is 0x0100 + 0x2d0 =
    * 0x03d0. Keep this stride if a block is added or moved.
    */
   private static final short READ_A1_ISR = 0x0130;
   private static final short READ_B0_ISR = 0x0160;   
   private static final short READ_B1_ISR = 0x0190;
   private static final short READ_C0_ISR = 0x01c0;
   private static final short READ_C1_ISR = 0x01f0;
   private static final short READ_D0_ISR = 0x0220;
   private static final short READ_D1_ISR = 0x0250;
   /**
    * n = 8: 0x0100 + 8 * 0x30 = 0x0280.
    */
   private static final short READ_E0_ISR = 0x0280; 
   private static final short READ_E1_ISR = 0x02b0;
   private static final short READ_F0_ISR = 0x02e0; 
   private static final short READ_F1_ISR = 0x0310; 
   private static final short READ_G0_ISR = 0x0340;   
   private static final short READ_G1_ISR = 0x0370;
   private static final short READ_H0_ISR = 0x03a0;   
   /**
    * This is the last block. It ends before 0x0400, where READ_PPS_COMM_STATUS_REG (0x0404) and
    * READ_ISR_MISC2 (0x040b) begin.
    */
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
    * Each read address here is 2 below the write address of the same name. For example,
    * READ_PBCM00 is 0x0b10 while WRITE_PBCM00 is 0x0b12. As a result, the read and write tables
    * overlap: READ_PBCM10 (0x0b12) is the same value as WRITE_PBCM00.
    */
   private static final short READ_PBCM00 = 0x0b10; 
   private static final short READ_PBCM01 = 0x0b11;
   private static final short READ_PBCM10 = 0x0b12;
   private static final short READ_PBCM11 = 0x0b13;
   /**
    * READ_PDCL0 is 0x0b14, the same value as WRITE_PBCM10.
    */
   private static final short READ_PDCL0 = 0x0b14;
   private static final short READ_PDCL1 = 0x0b15;
   /**
    * READ_PSCL0 is 0x0b16, the same value as WRITE_PDCL0.
    */
   private static final short READ_PSCL0 = 0x0b16;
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
    * The serial number field is 12 bytes, while the part number and EC fields are 7 each.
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
    * The exception codes 90 and 91 sit apart from the 30–39 and 60–61 ranges, so callers can tell
    * them apart by range.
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
      // This only creates or reuses the instance. Whether the connection succeeded is visible only
      // through mStatus, which is not checked here.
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
      // A null address selects the local server ("localhost").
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
      // This replaces any existing instance unconditionally. The old instance's socket and
      // listener are not closed here, and the earlier reference held by callers stays usable.
      mApi = new RpcApi(ipAddr);      
      // return the api to the caller
      RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.createRpcServer: returning api");
      // The instance is returned even when its constructor failed. Callers must read mStatus to
      // know whether the socket and listener exist.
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
      // If an instance already exists, it is returned whatever server it was built for.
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
         // The address is used only on this first creation. Later calls with a different address
         // get the existing instance unchanged.
         RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.getApi: creating new api.");
         mApi = new RpcApi(ipAddr);
      } 
      // return the api to the caller
      RpcTrace.trace(TRACE_MASKD, 0, "RpcApi.getApi: returning api");
      // This may be an instance whose constructor failed (mStatus == 1).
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
      // Order matters below. The socket must exist before listCECs and the listener use it, and
      // the listener is started last so that it only begins once the CEC query has succeeded.
      RpcTrace.trace(TRACE_MASKT, 1, "RpcApi.RpcApi: Entering constructor.");
      
      // Create the single instance of the api helper.
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Creating helper.");
      // The helper is built before the socket, so it exists even when the connection fails.
      mHelper = new RpcApiHelper(this);
      // Create Hwsvr Socket 
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Creating HWSVR Socket.");
      // This is stored before connecting, so the listener later receives the caller's value (null
      // for local) unchanged.
      this.mIpAddress = ipAddr;
      if (this.mIpAddress == null) {
         mHostName = "localhost";
      }else {
    	mHostName = mIpAddress;
      }
      try {
         // This blocks until connected or refused. All three stream fields are set only if this
         // succeeds.
         mHwsvrSocket = new Socket(mHostName, HARDWARE_SERVER_PORT);
         mSocketInput = mHwsvrSocket.getInputStream();
         mSocketOutput = new DataOutputStream(mHwsvrSocket.getOutputStream());
      } catch (ConnectException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: ConnectException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         // mStatus is static and shared. A failure here marks the status for every holder of the
         // API. Nothing in this constructor sets it back to 0 on a later successful build.
         mStatus = 1;
         // The early return leaves mIdGen and mListener null, so any use of them on this instance
         // needs mStatus checked first.
         return ;
      } catch(IOException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: IOException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         mStatus = 1;
         return ;
      }   
      // Build a CmdManager ID Generator so RPC commands can get unique ID
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Building ID generator.");
      // The generator is created only after the socket opens. The listener takes its first command
      // ID from it below.
      mIdGen = new RpcCMIdGenerator();
      // Query the hardware server for the online CECs
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Querying Hardware server for online CECs.");
      try {
         // This runs on the socket opened above, before the listener reads from it, so the query's
         // replies are not read by the listener.
         listCECs();
      } catch (IOException e ) {
         RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: IOException creating RpcCecMgr's:  " + e);
         // On this path the socket stays open but no listener is started. No stack trace is
         // printed here, unlike the socket failures.
         mStatus = 1;
         return ;
      }
      
      // Create the listener
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Create the RpcApiEventListener");
      // This receives the raw address (null for local), not mHostName.
      mListener = new RpcApiEventListener(this, mIpAddress);
      // Start listening on the hardware server socket
      RpcTrace.trace(TRACE_MASKD, 1, "RpcApi.RpcApi: Starting Listener.");
      // The listener shares the same socket as the streams held in this object. It is handed a
      // fresh command ID from the generator, so that ID is not reused by later commands.
      mListener.initialize(mHwsvrSocket, mIdGen.genCmdId());
   
      // Done creating the the api
      RpcTrace.trace(TRACE_MASKT, 1, "RpcApi.RpcApi: Exiting constructor.");
   }

}
