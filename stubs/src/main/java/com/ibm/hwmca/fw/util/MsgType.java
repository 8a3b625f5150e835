// Stand-in for the console framework's com.ibm.hwmca.fw.util.MsgType: the kind of a message box.
package com.ibm.hwmca.fw.util;

public class MsgType {
    public static final MsgType ERROR_MESSAGE = new MsgType("ERROR");
    public static final MsgType INFORMATION_MESSAGE = new MsgType("INFORMATION");
    public static final MsgType QUESTION_MESSAGE = new MsgType("QUESTION");

    private final String name;

    private MsgType(String name) { this.name = name; }

    public String toString() { return name; }
}
