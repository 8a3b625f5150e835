// Stand-in for the console's service interface (com.ibm.hwmca.fw.fcs.FcsService): the console hands a
// service each connection a peer console opens to it.
package com.ibm.hwmca.fw.fcs;

public interface FcsService {
    void processConnection(FcsConnection connection);
}
