package com.ibm.esshmc.target;

import com.ibm.hsc.common.util.Trace;

/**
 * The <code>SFInstallVTermChecker</code> class for checking received data
 * to determine when screen has been repainted.
 */

public class SFInstallVTermChecker implements Runnable{

	/** Trace constants */
	public final static String TRACE_MASKT = "ECASVTCT";
	public final static String TRACE_MASKF = "ECASVTCF";
	public final static String TRACE_MASKD = "ECASVTCD";

	/**
	 * Written by setRunning from other threads; volatile so the loop sees the change promptly.
	 */
	private volatile boolean keepRunning = true;
	private boolean vtNotResponding;
	private boolean hasReceived=false;
	private SFInstallVTerm vtmgr = null;
	private int check1,check2;
	/**
	 * With a CR sent each idle second, the checker gives up after six unanswered attempts, roughly
	 * six seconds once vtStarted is true.
	 */
	private int maxRetry=5;
	private int retry;
	
	public SFInstallVTermChecker(SFInstallVTerm vtmgr){

		this.vtmgr=vtmgr;
		if (vtmgr.clTest) {
			System.out.println ("SFInstallerVTermChecker constructor()");
		}
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "SFInstallVTermChecker:-Constructor");
		}
	
	} // end SFInstallVTermChecker constructor 

	public void run() {
	// two tasks:
	// (1) avoid flooding GUI with two fast updates
    // (2) check data is arriving; if not, send cr
	//    
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "SFInstallVTermChecker:run()->");
		}	    	
		if (vtmgr.clTest) {
	    	System.out.println ("get in while loop of Checker run()");
	    }
		if ( !vtmgr.clTest && Trace.LEVEL >= 3 ) { 
	    	Trace.trace(TRACE_MASKD, "get in while loop of Checker run()"); 
	   }
	
		while(keepRunning){
			// Two length samples one second apart; an unchanged non-zero length means the screen
			// has stopped repainting.
			check1 = vtmgr.buf.length();
		    //check the buffer count every second to see if any data is coming
		    try {
		        Thread.sleep(1000);
		    } catch (InterruptedException e) {} //sleep 1 second.

		    check2 = vtmgr.buf.length();
		    if (vtmgr.clTest) {
		    	System.out.println("Two # bytes found: "+check1+" and "+check2);
		    }
	        else if ( Trace.LEVEL >= 3) {
	            Trace.trace(TRACE_MASKD,
	                        "Two # bytes found: "+check1+" and "+ check2);
	        }
		    // no data in both checks and nothing received yet: if the vt
		    // has started, send a CR and count the retry
		    if (check2 == 0 && check1 == 0 && !hasReceived){
		    	if (vtmgr.vtStarted) {
	    	        vtmgr.initConn();
	    	        retry+=1;
	    	    }
		    	// Without vtStarted the retry count never grows, so the checker keeps waiting
		    	// indefinitely.
		    	if (retry>maxRetry) {
		    		keepRunning=false;
		    		vtNotResponding=true;
	 	    	}
		    } else if (check2==check1 && check2!=0){//wait till last byte received.
		        hasReceived=true;
		    	        
		        // After a flush the buffer is empty, so the next unchanged sample pair is zero and
		        // no repeat update is posted.
		        vtmgr.modifyBuffer(false,(char)0);
		        if (vtmgr.clTest) {
		        	System.out.println(vtmgr.sendOut);
		        }
		        if (!vtmgr.clTest && Trace.LEVEL >= 3) {
		        	Trace.trace(TRACE_MASKD,"sendOut String="+vtmgr.sendOut);
		        }
	            // GUI updates are posted only outside test mode, because ptasklet is set only by
	            // the tasklet constructor.
	            if (!vtmgr.clTest) {
	            	vtmgr.postUpdate();
	            }
	        }// end elseif updateScreen if()
		} // end while loop
		
		if (!vtmgr.clTest && Trace.LEVEL >= 1) {
		    Trace.trace(TRACE_MASKT, "SFInstallVTermChecker:run()<- vtNotResponding=" + 
		    					vtNotResponding );
		}	    	
	    if (vtmgr.clTest) {
	    	System.out.println ("Checker run() exits");
	    }

	}// end run()
	
	public void setRunning(boolean b){
		keepRunning = b;
	}//end setRunning
}//end SFInstallVTermChecker
