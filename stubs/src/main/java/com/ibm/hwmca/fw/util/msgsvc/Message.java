// Stand-in for a message between consoles.
package com.ibm.hwmca.fw.util.msgsvc;

public class Message {
}
