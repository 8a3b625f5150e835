// Stand-in for the sender of a message between consoles.
package com.ibm.hwmca.fw.util.msgsvc;

public class RemoteEntity {
}
