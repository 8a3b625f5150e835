package com.ibm.esshmc.target;

import com.ibm.esshmc.gui.tasklet.MMPanelTasklet;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The <code>SFInstallVTerm</code> is the class for monitoring an LPAR's
 * console during installation; this is the bean-like API to the 
 * InstallVTP server.
 */
public class SFInstallVTerm {
    /** Tracing for Installer virtual terminal - trivial */
    final public static String TRACE_MASKT = "ECASIVTT";
    /** Tracing for Installer virtual terminal - fatal */
    final public static String TRACE_MASKF = "ECASIVTF";
    /** Tracing for Installer virtual terminal - debug */
    final public static String TRACE_MASKD = "ECASIVTD";

    /**
     * Port and session are kept as strings because they are concatenated into the handshake body;
     * only the port is parsed, in initSocket.
     */
    final public static String DEFAULT_PORT = "9735";
    final public static String DEFAULT_SESSION = "0";
    final public static String CEC_MTMS = "1*9117-570*1000AFA";
    final public static String LPAR_NAME = "ras11c1lpar";
    final public static String USAGE = "java SFInstallVTerm [hostname] [port]"
            + " [cecmtms] [session] [lparname]\n"
            + "The default value used will be:\n"
            + " hostname=localhost port=9735 cecmtms=1*9117-570*1000AFA "
            + "session=0 lparname=ras11c1lpar";

    private Socket vtsock = null;
    private OutputStream outs = null;
    private InputStream ins = null;

    // SFInstallVterm public fields
    public boolean clTest = true;	// TODO: change to false for production
    /**
     * Checker and reader are created by startVTerm after the socket opens; closeVt closes them, and
     * before a successful start there is nothing to close.
     */
    private SFInstallVTermChecker checker; 
    private SFInstallVTermReader reader;
    public String sendOut;
    public String[] vtContent; 
    public StringBuffer buf = new StringBuffer(4096);
    public StringBuffer sendout;
    public boolean vtStarted;

    /**
     * Count of echoed bytes still to drop from the incoming stream; set by writeCmd and bumped by
     * initConn, decremented by modifyBuffer.
     */
    private int cmdBytes;

    // need MMPanelTasklet object to pass update request to GUI bean
    // TODO: proposed solution - pass the ptasklet from the taskelt
    public MMPanelTasklet ptasklet;

    /**
     * Default constructor.
     * TODO: This may need to be changed to private after development/testing
     */
    public SFInstallVTerm() {
        // Trace output is used only outside command-line test mode; in test mode messages go to
        // standard output instead.
        if (!clTest && Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm: "
                    + "no arg Constructor");
        }
        if (clTest) {
            System.out.println("SFInstallVTerm: no arg Constructor");
        }
    }
    
    /**
     * Constructor with a Tasklet parameter to access GUI Beans
     */
    public SFInstallVTerm(MMPanelTasklet ptasklet) {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm: "
                    + "Tasklet Constructor");
        }
        this.ptasklet = ptasklet;
    }

    /**
     * For testing from command line.
     * 
     * @param args the command line parameters
     */
    public static void main(String[] args) {
        String hostname = null;
        String port = null;
        String cecMtms = null;
        String session = null;
        String lparName = null;

        // Fewer than five arguments prints the usage but still runs, falling through to the
        // defaults below.
        if (args.length < 5) {
            // no enough parameters for this test, show usage
            System.out.println(SFInstallVTerm.USAGE);
        }

        // public constructor does not allow public access to ptasklet
        SFInstallVTerm mywin = new SFInstallVTerm(); 

        // Exactly five arguments are taken positionally; any other count, including more than
        // five, uses the defaults.
        if (args.length == 5) {
            hostname = args[0];
            port = args[1];
            cecMtms = args[2];
            session = args[3];
            lparName = args[4];
        } else {
            // with wrong number args, apply defaults; get local host
            try {
                hostname = InetAddress.getLocalHost().getHostName();
            } catch (IOException ex) {
                ex.printStackTrace();
                System.exit(1);
            }
            port = SFInstallVTerm.DEFAULT_PORT;
            cecMtms = SFInstallVTerm.CEC_MTMS;
            session = SFInstallVTerm.DEFAULT_SESSION;
            lparName = SFInstallVTerm.LPAR_NAME;
        }
            
        // turn on VT
        mywin.startVTerm(hostname, port, cecMtms, session, lparName);
    }

    /**
     * This method starts off Installer Virtual Terminal (VTERM) on the
     * local host with the default port and session.
     * 
     * @param cecMtms the CEC machine type, model and serial number
     * @param lparName the target LPAR name
     */    
    public int startVTerm(String cecMtms, String lparName){
    	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "SFInstallVTerm:startVTerm2()->");
    	}
    	
       	String localHost=null;
       	// Clearing clTest here switches this instance and the threads it starts to trace output
       	// and enables GUI updates from the checker.
       	clTest=false;
    	try { 
    		localHost = InetAddress.getLocalHost().getHostName();
	    } catch (IOException ex) {
	    	// With clTest just cleared, the first branch is not taken; the failure is traced when
	    	// Trace.LEVEL is at least 2, and -1 is returned in either case.
	    	if (clTest) {
	    		ex.printStackTrace();
	    		return -1;
	    	} 
	    	else {
	    		if (Trace.LEVEL >= 2) {
	    			Trace.trace(TRACE_MASKF, "startVTerm3()->IOException" +
	    					ex.getMessage());
		    	}
	    		return -1;
	    	}
	    }
	    
	    int rc=startVTerm(localHost, SFInstallVTerm.DEFAULT_PORT,
	    		cecMtms, SFInstallVTerm.DEFAULT_SESSION, lparName);
	    
	    if (Trace.LEVEL >= 1) {
	    	Trace.trace(TRACE_MASKT, "SFInstallVTerm:startVTerm3()<-");
	    }
	    return rc;
    }
    
    /**
     * This method starts off Installer Virtual Terminal (VTERM).
     * 
     * @param hostname the TCPIP name of the target host
     * @param port the port number used by the InstallVTP server
     * @param cecMtms the CEC machine type, model and serial number
     * @param session the session number
     * @param lparName is the target LPAR name
     */
    private int startVTerm(String hostname, String port, 
        String cecMtms, String session, String lparName) {
    	
        if (!clTest && Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm:startVTerm5()->");
        }

        int stat = 0;
        // A negative status means no socket or no handshake; no threads are started in that case.
        stat = this.initSocket(hostname, port, cecMtms, session, lparName);
        
        if (stat < 0) {
        	return stat;
        }
        
        // The reader is started before the checker so bytes are being buffered by the time the
        // checker takes its first one-second sample.
        reader = new SFInstallVTermReader(this, ins); 
        Thread reader1 = new Thread(reader);
        if (clTest) {
            System.out.println("start reader thread");
        }
        reader1.start();
        
        checker = new SFInstallVTermChecker(this);
        Thread checker1 = new Thread(checker);
        if (clTest) {
            System.out.println("start checker thread");
        }
        checker1.start();
        
        // Outside test mode no initial carriage return is sent here; the checker sends it later
        // when vtStarted is set and nothing has arrived.
        if (clTest) {
        	initConn();
        }
        
        if (clTest) {
            System.out.println("Exits startVTTerm()");
        }

        if (!clTest && Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm:startVTerm5()<-");
        }
        return 0;
    }

    /**
     * This method initial Socket connection.
     * 
     * @param hostname the TCPIP name of the target host
     * @param port the port number used by the InstallVTP server
     * @param cecmtms the CEC machine type, model and serial number
     * @param session the session number
     * @param lparname this parameter is not used currently
     */
    private int initSocket(String hostname, String port, 
            String cecmtms, String session, String lparname) {
        if (!clTest && Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm:initSocket()->");
        }
        //   Open the socket & get streams
        try {
            // Integer.parseInt throws NumberFormatException on a non-numeric port; that is not
            // caught by the handlers below.
            this.vtsock = new Socket(hostname, Integer.parseInt(port));
            if (clTest) {
                System.out.println("opened socket");
            }
            if (!clTest && Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "initSocket():opened socket");
            }
            this.outs = this.vtsock.getOutputStream();
            this.ins = this.vtsock.getInputStream();
        } catch (UnknownHostException ex) {
            if (clTest) {
                ex.printStackTrace();
                return -1;
            } 
            else {
                if (!clTest && Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, 
                            "SVInstallVTerm:initSocket()->UnknownHostException"
                            + ex.getMessage());
                }
                return -1;
            }
        } catch (IOException ioe) {
            if (clTest) {
                ioe.printStackTrace();
                return -1;
            } 
            else {
                if (!clTest && Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, 
                            "SVInstallVTerm:initSocket()->IOException"
                            + ioe.getMessage());
                }
                return -1;
            }
        }

        // StringBuffer for the initial vterm write
        String bodyStr = hostname + "*" + port + "*" + cecmtms + "*" 
        + session;
        // The length prefix counts characters of the body, not bytes. Example: body
        // "h*9735*1*9117-570*1000AFA*0" has 27 characters, so the handshake is
        // "FFFF27*h*9735*1*9117-570*1000AFA*0".
        String len = String.valueOf(bodyStr.length());
        String  sendStr = "FFFF" + len + "*" + bodyStr;
        if (clTest) {
            System.out.println("sendStr: " + sendStr);
        }
        try {
            // getBytes uses the platform default charset, so the byte count matches the length
            // prefix only for single-byte characters.
            this.outs.write(sendStr.getBytes());
            if (clTest) {
                System.out.println("wrote sendStr to socket");
            }
            if (!clTest && Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "wrote sendStr to socket:"
                        + sendStr);
            }
            this.outs.flush();
        } 
        catch (IOException ex) {
            try { this.vtsock.close(); } catch (IOException e) { }
            if (clTest) {
                ex.printStackTrace();
                return -1;
            } else {
                if (!clTest && Trace.LEVEL >= 2) {
                    Trace.trace(TRACE_MASKF, 
                            "SVInstallVTerm:initSocket()->IOException" +
                                ex.getMessage());
                }
                return -1;
            }
        }
        
        if (!clTest && Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "SFInstallVTerm:initSocket()<-");
        }
        return 0;
        
    } // initSocket()

    /**
     * Synchronized because the reader thread appends and the checker thread flushes the same
     * buffer.
     */
    public final synchronized void modifyBuffer (boolean append, char data) {
        if (clTest) {
        }
        if (append) {
            // While cmdBytes is positive, incoming characters are treated as the echo of the last
            // command and dropped, one per character received.
            if (this.cmdBytes == 0) {
                this.buf.append(data);
            }
            else  {
            //substract the enter byte automatically sent when sending a line
            	this.cmdBytes--;
            }
        } 
        else { //when receiving a timeout flush the buffer
            // The full buffer is handed off and replaced rather than cleared, so the string
            // published in sendOut is not altered by later appends.
            StringBuffer tmpBuf = this.buf;
            //create a new buf with enough size for a minimum basic vterm panel
            buf = new StringBuffer(4096);

            this.sendout = tmpBuf;
            this.sendOut = this.sendout.toString();
            
            if (clTest) {
                System.out.println("buf length: " 
                        + buf.length() 
                        + " sendout length: " 
                        + sendout.length());
            }
            else {
                Trace.trace(TRACE_MASKD, "new buf length: " 
                        + buf.length() 
                        + " sendout length: " 
                        + sendout.length());
            }
        }
    }

    /**
     * Runs on the checker thread; a failed post to the GUI closes the whole terminal session.
     */
    final public void postUpdate(){// postUpdate
	    /*
	     * Create the string array for sendout from buf
	     */
        vtContent = this.getLineTokens(this.sendOut);
	    PanelTaskletRequest req = new PanelTaskletRequest();
	    req.setData("type","vt_update");
	    if (Trace.LEVEL >= 3) {
	    	Trace.trace(TRACE_MASKD, "SVInstallVTerm:postUpdate(): post update request");
	    }
	    try {
	    	ptasklet.postRequest("vtermbean", req);
	    } catch (TaskletException e) {
	    	closeVt();
	    }
    }

    final public void writeCmd(String cmd){// writeCmd
        byte bytes[] = cmd.getBytes();
        // Only the command bytes are counted; the carriage return written after them is not added
        // here.
        synchronized (this) { this.cmdBytes = bytes.length; }
        try { 
        	outs.write(bytes);
        	if (Trace.LEVEL >= 3) {
        		Trace.trace(TRACE_MASKD, 
        				"SVInstallVTerm:writeCmd(): write: " +
        				cmd);
        	}
        	// Each command is terminated by a single carriage return, byte 13.
        	outs.write((char)13);
        	outs.flush();
        } catch (IOException ex) {
        	synchronized (this) { this.cmdBytes = 0; }
        	if (Trace.LEVEL >= 2) {
        		Trace.trace(TRACE_MASKF, 
        				"SVInstallVTerm:writeCmd()->IOException" +
        				ex.getMessage());
        	}
    	}
    } // end writeCmd()
    
    final public void initConn() {// initConn
        // when connected, send a return to prep vterm
        try {
        	// Counted so the echo of this carriage return is dropped from the buffer along with
        	// command echoes.
        	cmdBytes++;
        	outs.write((char)13);
        	if (!clTest && Trace.LEVEL >= 3) {
        		Trace.trace(TRACE_MASKD, 
        				"SVInstallVTerm:initConn(): write 1st \r");
        	}
        	if (clTest) {
            	System.out.println("SVInstallVTerm:initConn(): write 1st \r");
        	}
        	outs.flush();
        } catch (IOException ex) {
        	if (!clTest && Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, 
                		"SVInstallVTerm:initConn()->IOException" +
                			ex.getMessage());
            }   
    	 }
    } // end initConn()
    
    /**
     * Stopping flags first lets both loops end; closing the input stream also unblocks a reader
     * waiting in read.
     */
    final public void closeVt() {// closeVt
    	//to do cleanup
        if (checker == null) return;
        checker.setRunning(false);
        reader.setRunning(false);
        try {
        	ins.close();
        	outs.close();
        	vtsock.close();
        } catch (IOException ex) {
        	if (clTest) {
        		System.out.println("IOException caught while closing");
        	}
        	if (Trace.LEVEL >= 2) {
    			Trace.trace(TRACE_MASKF, 
    					"SVInstallVTerm:closeVt()->IOException" +
    						ex.getMessage());
    		}
       	}
    } // end closeVt()

    private final String[] getLineTokens(String text){
    	// Consecutive newlines yield no empty tokens, so blank screen lines are dropped; an empty
    	// text gives an empty array.
    	StringTokenizer tk = new StringTokenizer(text, "\n");
    	String[] ret = new String[tk.countTokens()];
    	for(int i = 0; i < ret.length; i++){
    		ret[i] = tk.nextToken();
    	}
    	return ret;
    }
    
    // TODO NEED SET UP SESSION_ID, USER_ID for socket write
    private int initDlg() {
        char c;
        try {         
            this.outs.write((char)13);
            System.out.println("wrote 1st return to socket");
            this.outs.flush();
            int fld_cnt = 0;
            int off = 0; 
            // read returns -1 at end of stream, which casts to char 65535 and never equals -1, so
            // this loop ends only on an exception.
            while ((c = (char) this.ins.read()) != -1	) {
                System.out.print(c);
            }
            this.outs.write((char)13);
            System.out.println("wrote 2nd return to socket");
            this.outs.flush();
            this.ins.close();
            this.outs.close();
            this.vtsock.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }
    
    private void itoa(int n, char s[]){
        int i, j, sign;
         
        if ((sign = n) < 0) {
             n = -n;          /* make n positive */
        } 
        else {
        	i=j=0;
        }
        i = 0;
        do {       /* generate digits in reverse order */
             // Digits are produced least significant first. Example: n = 123 fills '3','2','1' and
             // the loop below reverses them.
             s[i++] = (char) (n % 10 + '0');   /* get next digit */
        } while ((n /= 10) > 0);     /* delete it */
        if (sign < 0){
             s[i++] = '-';
        }
        s[i] = '\0';
        System.out.println("s=" + s);
        // The reversal spans the whole array, not just the digits written, so unused slots and the
        // trailing '\0' move to the front when the array is longer than needed.
        for (i = 0, j = s.length - 1; i < j; i++, j--) {
             char c = s[i];
             s[i] = s[j];
             s[j] = c;
        }
    }
    
} // end SFInstallVTerm
