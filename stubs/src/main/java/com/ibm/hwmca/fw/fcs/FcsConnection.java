// Stand-in for the console's connection between consoles (com.ibm.hwmca.fw.fcs.FcsConnection): a socket
// to a service of a peer console.
package com.ibm.hwmca.fw.fcs;

import java.io.IOException;
import java.net.Socket;

public class FcsConnection {
    private final Socket socket;

    public FcsConnection(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /** This machine knows no peer console, so no connection can be made to one. */
    public static FcsConnection connect(MachineId machine, FcsServiceId id) throws IOException {
        throw new IOException("no peer console " + machine.getMTMS() + " offers " + id);
    }
}
