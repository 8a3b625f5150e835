package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HexDump;

/** 
 * Holds the fields of an RPC message exchanged with the service processor.
 *
 */
public class RpcFspMessage {


    public int target;
    public int opcode;
    public int correlationtoken;    
    public int status;
    public long parsingerror;
    /**
     * Empty means an acknowledgement with no data, which processResponse ignores; null makes
     * processResponse throw.
     */
    public byte[] payload;
    
    public int flags;
    
    /**
     * Zero means no error; this is separate from status.
     */
    public int returncode = 0; // 0 is no return error

    public String toString()
    {
        String rv =  "tg,op,ct,st,pe=0x" +Integer.toHexString(target)+",0x" + 
                Integer.toHexString(opcode)+",0x" + 
                Integer.toHexString(correlationtoken)+",0x" + 
                Integer.toHexString(status)+",0x" + 
                Long.toHexString(parsingerror)+"  payload:" + 
                 new HexDump(payload);
        
        return rv;
    }
    
   
}
