// Stand-in for the console's login check on 127.0.0.1:13901, which web tasks ask whether a browser's
// "user:<id>&&tokn:<token>" is signed in. The stand-in knows no session: it answers "0" (not signed in)
// to every line. Start: java com.ibm.hwmca.fw.servlet.LoginCheckServer [port]
package com.ibm.hwmca.fw.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LoginCheckServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13901;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        while (true) {
            Socket s = server.accept();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                if (in.readLine() != null) {
                    out.println("0");
                }
            } finally {
                s.close();
            }
        }
    }
}
