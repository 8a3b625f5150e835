/*
 * Drives a progress dialog and error popups through a GUIProxy with static helpers. A "start" call
 * resets a shared list of status lines, later calls append to it and resend the whole list, and
 * "end" closes the dialog. Every helper returns 0 on success and 1 when the proxy is null or a
 * call throws.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;

import java.util.ArrayList;

class SfmProgressDialog {
	
	  /**
	   * Shared by all callers: "start" replaces it, and each update appends and resends every line
	   * so far.
	   */
	  protected static ArrayList statusData = new ArrayList();
	  /**
	   * toArray fills this array when the list has at most one element, and otherwise makes a new
	   * array.
	   */
	  protected static String[] tempString = new String[1];
	  protected static final String CALLER_ID="ESFFSFM";
	  protected static final String MMCALLER_ID = "mmprgd";
	  protected static final long PROGRESS_ESTIMATE_TIME = 10800;
	  /**
	   * Milliseconds waited before closing the dialog.
	   */
	  protected static final int SLEEP_MIN_END_MESSAGE = 4000; // sleep for endProgressDlg()
	      

	  public static int displayErrorMessage(String msg, GUIProxy theGUIProxy) {
	    return displayErrorMessage(msg, null,
	      theGUIProxy);
	  }

	  /**
	   * When arguments are given and the first is not NONE (any case), they are added after the ID
	   * with spaces. IDs X and A, B show as "X A B". After the error popup the progress dialog is
	   * closed.
	   */
	  public static int displayErrorMessage(String msgID, String[] msgArggs, GUIProxy theGUIProxy)
	  {
	    int proxyRV = 0;
	    String msg = msgID;
	    String localizedMsg = msgID;

	    if (msgArggs != null && !msgArggs[0].equalsIgnoreCase("NONE")){		
	      localizedMsg = msgID +" "+msgArggs[0];
	      msg = msgID + "^" + msgArggs[0];
	      for(int i=1;i<msgArggs.length;i++){
	        msg = msg + "|" + msgArggs[i];
	        localizedMsg = localizedMsg +" "+msgArggs[i];
	      }
	    }
	    try {
	      theGUIProxy.showErrorMsg("ESFFSFM123",localizedMsg,CALLER_ID,true);
	      displayProgressMessage("end", "end", theGUIProxy);
	    }
	    catch (Exception ex) {
	      SfmUtils.trace( "displayErrorMessage caught ==> " + ex.getMessage() );
	      SfmUtils.traceStack( ex );
	      proxyRV = 1;
	    }     
	    return proxyRV;
	  }

	  public static int displayProgressMessage(String msg,String status, GUIProxy theGUIProxy) {
	    return displayProgressMessage(msg, null,
	      status, theGUIProxy);
	  }

	  public static int displayProgressMessage(String msg, String sub1, String status, GUIProxy theGUIProxy)
	  {
	    int proxyRV = 0;
	    try {
	      if (theGUIProxy != null) {
	        // The status is matched ignoring case. Anything other than start or end counts as an
	        // update line.
	        if (status.equalsIgnoreCase("start")) {
	          statusData = new ArrayList();
	          statusData.add(msg);
	          theGUIProxy.startProgressDlg(CALLER_ID+"001",(String []) statusData.toArray(tempString),MMCALLER_ID,PROGRESS_ESTIMATE_TIME);
	        }
	        else if (status.equalsIgnoreCase("end")) {
	          
	          // Waits 4 seconds before closing. The 1 second pause after the branches comes on top
	          // of this.
	          Thread.sleep(SLEEP_MIN_END_MESSAGE);         
	          theGUIProxy.endProgressDlg(MMCALLER_ID);
	        }
	        else {
	          if ( sub1 != null ) {
	            // The substitution is joined to the message with a caret.
	            msg = msg + "^" + sub1;
	          }
		      statusData.add(msg);
	          theGUIProxy.updateProgressDlg((String []) statusData.toArray(tempString),MMCALLER_ID,PROGRESS_ESTIMATE_TIME);
	        } 
	        Thread.sleep(1000);
	      }
	      else {
	        proxyRV = 1;
	      }
	    }
	    catch (Exception ex) {
	      SfmUtils.trace( "caught ==> " + ex.getMessage() );
	      SfmUtils.traceStack( ex );
	      proxyRV = 1;
	    }
	    return proxyRV;
	  }

}
