// Stand-in for the console's virtual-terminal server (127.0.0.1:9735) that opens the console of a
// partition. A client first sends "FFFF<length>*<host>*<port>*<cec mtms>*<session>"; then the server
// is the partition's terminal: it echoes every byte the client types and answers each carriage return
// with a new line and the prompt "<cec mtms>:<session> # ". A malformed opening closes the connection.
// Start: java com.ibm.hsc.vterm.VirtualTerminalServer [port]
package com.ibm.hsc.vterm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class VirtualTerminalServer {
    public static void main(String[] args) throws IOException {
        serve(new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 9735, 50, InetAddress.getByName("127.0.0.1")));
    }

    /** Serves the terminals of the socket's connections, each on its own thread, until it is closed. */
    public static void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread() {
                    public void run() { terminal(s); }
                };
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void terminal(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] open = readOpening(in);
            if (open == null) return;
            String prompt = open[2] + ":" + open[3] + " # ";
            for (int c; (c = in.read()) != -1;) {
                out.write(c);
                if (c == '\r') out.write(("\n" + prompt).getBytes());
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) { }
        }
    }

    /** {host, port, cec mtms, session}, or null when the opening is malformed. */
    private static String[] readOpening(InputStream in) throws IOException {
        byte[] magic = new byte[4];
        for (int i = 0; i < 4; i++) magic[i] = (byte) in.read();
        if (!new String(magic).equals("FFFF")) return null;
        StringBuffer len = new StringBuffer();
        for (int c; (c = in.read()) != '*';) {
            if (c < '0' || c > '9') return null;
            len.append((char) c);
        }
        if (len.length() == 0) return null;
        byte[] body = new byte[Integer.parseInt(len.toString())];
        for (int i = 0; i < body.length; i++) {
            int c = in.read();
            if (c == -1) return null;
            body[i] = (byte) c;
        }
        // the CEC MTMS holds '*' itself: host and port lead, the session ends
        String b = new String(body);
        String[] f = b.split("\\*", 3);
        int last = b.lastIndexOf('*');
        if (f.length < 3 || last <= f[0].length() + f[1].length() + 1) return null;
        return new String[] {f[0], f[1], b.substring(f[0].length() + f[1].length() + 2, last), b.substring(last + 1)};
    }
}
