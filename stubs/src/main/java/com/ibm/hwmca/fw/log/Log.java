// Stand-in for a console error log entry: its blocks.
package com.ibm.hwmca.fw.log;

public class Log implements java.io.Serializable {
    private final LogBlock[] blocks;
    public Log(LogBlock[] blocks) { this.blocks = blocks; }
    public LogBlock[] getLogBlocks() { return blocks; }
    public LogBlock getLogBlock(byte id) {
        for (LogBlock b : blocks) if (b.getBlockId() == id) return b;
        return null;
    }
}
