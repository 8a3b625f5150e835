package com.ibm.esshmc.target;

import com.ibm.hsc.common.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * The <code>SFInstallVTermReader</code> class reads data from the
 * VTERM and adds it to the current screen buffer.
 */

public class SFInstallVTermReader implements Runnable{

	/** Trace constants */
	public final static String TRACE_MASKT = "ECASVTRT";
	public final static String TRACE_MASKF = "ECASVTRF";
	public final static String TRACE_MASKD = "ECASVTRD";

	private boolean keepRunning = true;
	private Socket vtsock = null;
	private InputStream vtin = null;
	private SFInstallVTerm vtmgr = null;

	public SFInstallVTermReader(SFInstallVTerm vtmgr, InputStream ins){
		// constructor
		this.vtmgr=vtmgr;
		if (vtmgr.clTest) {
			System.out.println ("SFInstallerVTermReader constructor()");
		}
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "SFInstallerVTermReader constructor()");
		}
	    vtin = ins;
	}//end SFInstallVTermReader constructor
	
	public void run() {
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "SFInstallerVTermReader:run()->");
		}	    	
		char c;
		if (vtmgr.clTest) {
	    	System.out.println ("get in while loop of Reader run()");
	    } 
		if ( !vtmgr.clTest && Trace.LEVEL >= 3 ) { 
				Trace.trace(TRACE_MASKD, "get in while loop of Reader run()"); 
		}
		while(keepRunning){
			try {
			    // read returns -1 at end of stream: the terminal was closed
			    int r = vtin.read();
			    if (r == -1) break;
			    c = (char) r;
			    if (vtmgr.clTest) {
			    	if (c=='\r') {
			    		System.out.print("RET");
			    	}
			    	if (c=='\n') {
			    		System.out.print("NL");
			    	}
			    }
			    // NUL characters are skipped and never reach the screen buffer.
			    if (c!= 0) {
			        vtmgr.modifyBuffer(true, c); // add characters to buffer
			    }
			} catch (IOException ex) {
		    	if (vtmgr.clTest) {
		    		ex.printStackTrace();
		    		break;
		    	}
		    	else if (Trace.LEVEL >= 2) {
		    		Trace.trace(TRACE_MASKF, 
		    				"IOException in Reader run()" +
		    				ex.getMessage());
	    			break;
		    	}
		    	break;
			}
		} //end while loop

		// Whichever way the loop ends, the reader closes the whole session, including the checker
		// thread.
		vtmgr.closeVt();
		
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "SFInstallerVTermReader:run()<-");
		}	    	
	    if (vtmgr.clTest) {
	    	System.out.println ("Reader run() exits");
	    }
	    
	}// end run()
	
	public void setRunning(boolean b){
		keepRunning = b;
	} //end setRunning
	
} // end SFInstallVTermReader
