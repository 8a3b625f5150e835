// Stand-in for one block of a console error log entry.
package com.ibm.hwmca.fw.log;

public class LogBlock implements java.io.Serializable {
    private final byte blockId;
    private final Object data;
    public LogBlock(byte blockId, Object data) { this.blockId = blockId; this.data = data; }
    public byte getBlockId() { return blockId; }
    public Object getData() { return data; }
}
