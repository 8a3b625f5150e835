package com.ibm.esshmc.rpc;

/**
 * Thin wrapper that sends register commands through the RpcCmds singleton using this helper's
 * command manager.
 */
public class RpcCmdHelper {

    private RpcCmdMgr mCmdMgr;

    private static final String INTERFACE_CAPABILITIES =
        "INTERFACE_CAPABILITIES";
    private static final String GET_CEC_NAME = "GET_CEC_NAME";
    private static final String GET_STORAGE_CLUSTER_VPD = 
        "GET_STORAGE_CLUSTER_VPD";
    private static final String CEC_NAME = "CEC_NAME";
    private static final String STATE = "STATE";
    private static final String TYPE_MODEL = "TYPE_MODEL";
    private static final String SERIAL = "SERIAL";

    // Various Trace Masks to use with the trace mechanism
    private static final String TRACE_MASKL = "erpchlpL";
    private static final String TRACE_MASKD = "erpchlpD";
    private static final String TRACE_MASKF = "erpchlpF";
    private static final String TRACE_MASKT = "erpchlpT";
/**********************************************************************
 * Constructor for the RpcCmdHelper class.
 *
 * @param theCmdMgr    The command manager for this instance of the RPC.
 **********************************************************************/

    public RpcCmdHelper(RpcCmdMgr theCmdMgr) {

        // The command manager may be null when its creation failed in RpcCecMgr, and every
        // register call here would then pass null on to RpcCmds.
        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCmdHelper.RpcCmdHelper: " +
                "Entering constructor.");

        mCmdMgr = theCmdMgr;

        RpcTrace.trace(TRACE_MASKT, 1,
                "RpcCmdHelper.RpcCmdHelper: " +
                "Exiting constructor.");
    }

/**********************************************************************
 * API for reading from a register
 *
 * @param theRpcReg The RPC address to use for the command (RPC0/RPC1)
 * @param theStartRegAddr The starting register address to read.
 * @param theLength The number of registers to read.
 *
 * @return RpcFspMessage The FSP Message containing the command results.
 **********************************************************************/

    public RpcFspMessage readRpcRegister(byte theRpcReg,
           short theStartRegAddr, short theLength)
            throws PIRpcServerException, PIRpcCmdMgrException {

        // Returns the reply exactly as RpcCmds gives it. RpcCecMgr.handleAsync treats a null reply
        // as meaning no HEVT value came back.
        RpcCmds aCmd = RpcCmds.getInstance();

        return aCmd.readRegisterCmd(mCmdMgr, theRpcReg,
                                    theStartRegAddr, theLength);
    }

/**********************************************************************
 * API for writing to a register
 *
 * @param theRpcReg The RPC address to use for the command (RPC0/RPC1)
 * @param theStartRegAddr The starting register address to write.
 * @param theLength The number of registers to write.
 * @param theData The data to write to the register.
 *
 * @return RpcFspMessage The FSP Message containing the command results.
 **********************************************************************/

    public RpcFspMessage writeRpcRegister(byte theRpcReg,
           short theStartRegAddr, short theLength, byte[] theData)
            throws PIRpcServerException, PIRpcCmdMgrException {

        // Same as the four-argument overload, minus theStringSize; which variant RpcCmds uses
        // depends on which overload is called.
        RpcCmds aCmd = RpcCmds.getInstance();

        return aCmd.writeRegisterCmd(mCmdMgr, theRpcReg,
                                     theStartRegAddr, theLength, theData);
    }

/**********************************************************************
 * API for writing to a register
 *
 * @param theRpcReg The RPC address to use for the command (RPC0/RPC1)
 * @param theStartRegAddr The starting register address to write.
 * @param theLength The number of registers to write.
 * @param theData The data to write to the register.
 * @param theStringSize Size of the string contained in theData
 *
 * @return RpcFspMessage The FSP Message containing the command results.
 **********************************************************************/

    public RpcFspMessage writeRpcRegister(byte theRpcReg,
           short theStartRegAddr, short theLength, byte[] theData,
                   int theStringSize)
                       throws PIRpcServerException, PIRpcCmdMgrException {

        // theStringSize is passed through unchanged alongside theData, and the two must describe
        // the same buffer.
        RpcCmds aCmd = RpcCmds.getInstance();

        return aCmd.writeRegisterCmd(mCmdMgr, theRpcReg,
                                     theStartRegAddr, theLength,
                                     theData, theStringSize);
    }

}
