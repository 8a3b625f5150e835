/*
 * Tracks and drives code-update requests (display levels, acquire images, HMC update, storage
 * facility update and several utility kinds) through one shared manager instance. Each entry
 * method builds a request manager, puts it in the queue for its type, starts it, and usually ends
 * in requestClosed, which drops queued requests whose integer status marks them as finished. The
 * four LinkedList queues are the shared state; the queue-changing and queue-reading methods that
 * are synchronized share the manager's monitor, so their changes do not interleave. An acquire
 * request spans several calls: acquireCodeImages queues it, acquireGo continues it with the user's
 * choice, and cancelAcquire or a failed acquireGo marks it finished and removes it. A startup scan
 * can also queue placeholder update requests for storage facility images whose recorded update
 * status is not good.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiHandler;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Vector;

public class CdaManager 
{
    public static boolean CDA_DEBUG                 = false;
    public static int     CDA_DEBUG_LEVEL           = 12;

    public static int     cdaDebugExtraRequest      = 0;
    public static int     selectionIndex            = 0;
    
	/**
	 * Trace masks passed to CdaTrace; the T mask is used for normal begin/exit/error tracing, and
	 * the D mask appears only in acquireGo and getOtherRunningUpdateRequest.
	 */
	private static final String TRACE_MASKT = "ECDAMGRT";
	private static final String TRACE_MASKF = "ECDAMGRF";
	private static final String TRACE_MASKD = "ECDAMGRD";
	public static final String CN ="CdaManager";

	//Constants
	public static final int CDA_ALL_REQUEST = 0;
	/**
	 * Request type codes 1 to 4 each select one queue in addRequest, removeRequest,
	 * getFirstRequest and getArray; CDA_ALL_REQUEST (0) is only understood by getRequestList, and
	 * the other methods ignore it.
	 */
	public static final int CDA_ACQUIRE_REQUEST = 1;
	public static final int CDA_DISPLAY_REQUEST = 2;
	public static final int CDA_UPDATE_REQUEST = 3;
	public static final int CDA_UTILTIES_REQUEST = 4;
	public static final String FILESYSTEM =  "";
	public static final String SERIALIZE_DIR =  "serialize";
	public static final String LIBRARY_DIR =  "library";
	/**
	 * Shown to the user as the single list entry when the storage facility image query finds
	 * nothing, so getSFI can return this text if the user picks that entry.
	 */
	public static final String NO_RESOURCES_FOUND = "No Resources Found";
    /**
     * Returned by getSFI when the selection dialog reports -1, so callers must compare against
     * this value before treating the result as an image MTMS.
     */
    public static final String  CANCEL = "CANCEL";
    /**
     * Message identifiers; the multiple-acquire identifier has the same value as the literal
     * passed to showErrorMsg in acquireCodeImages.
     */
    public static final String CDAUPD_HMC_ALREADY_LOCKED = "ECDAUPD000";
    public static final String CDAUPD_HMC_LOCKING_EXCEPTION = "ECDAUPD001";
    public static final String CDAACQ_MULTIPLE_AQUIRE_REQUESTS = "ECDAACQ160";    
	

	//CdaManager is a singleton class.
	private static CdaManager theCdaManager = null;  

	// Queues
	private LinkedList acquireRequestQueue;
	/**
	 * Each queue must hold only its own manager subclass, because requestClosed and getRequestList
	 * cast entries to that subclass; for example, a utilities manager added to the update queue
	 * would raise ClassCastException on the next requestClosed call.
	 */
	private LinkedList utilitiesRequestQueue;
	private LinkedList updateRequestQueue;
	private LinkedList displayRequestQueue;

	/**
	 * Constructor
	 */
	private CdaManager() 
	{
		String methodName = "Constructor";		
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"");   
		
        // Create the queues
        acquireRequestQueue  = new LinkedList();
        utilitiesRequestQueue = new LinkedList();
        updateRequestQueue = new LinkedList();
        displayRequestQueue = new LinkedList();
 
        // Check that the image library can be created
        try 
        {
            // Only probes that the image library can be obtained; a failure is traced and the
            // manager is still built, so later library users must handle that failure themselves.
            CdaHmcImageLibrary.getCdaImageLibrary();
        } catch (Exception e)
        {
            CdaTrace.error( TRACE_MASKT, CN, methodName, "Error creating library - Not Good",e);            
        }
        
		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");   
	}
	

	/**
	  * Returns a reference to the CDA Manager.
	  */
	public synchronized static CdaManager getCdaManager()
	{
	    // Lazy creation inside a synchronized static method, so two callers racing on first use
	    // cannot each build a separate manager with separate queues.
	    if(theCdaManager == null)
	    {
	    	theCdaManager = new CdaManager();
	    } // End If
		return theCdaManager;	
	}


	/**
	  * The start of an CDA display code level request.
	  */
	public void displayCodeLevels(String aTargetMtms, GUIProxy aGui) throws PanelDisplayException
	{
		String methodName = "displayCodeLevels";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		CdaDisplayRequestMgr displayRequest = null;
		
		try
		{
		    // The request is queued before it starts, so it shows up in status listings while it
		    // runs; the finally block below then marks it done.
		    displayRequest = new CdaDisplayRequestMgr(aTargetMtms, aGui);
		    addRequest(CDA_DISPLAY_REQUEST, displayRequest);
			displayRequest.startCdaDisplayRequest();
		} // End Try
		catch (PanelDisplayException e)
		{
			CdaTrace.error(TRACE_MASKT,CN,methodName,"Catch and throw: PanelDisplayException",e);
			throw e;
		}//End Catch
        finally
		{
           if(displayRequest !=null) 
           {
               // Status 50 is one of the two values requestClosed removes from the display queue,
               // so every display request that was built leaves the queue when this method
               // returns, whether it succeeded or threw.
               displayRequest.setStatus(50);   
           } // End If
		   requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        }//End Finally
	} // End displayCodeLevels	  
	
	
	/**
	 * Acquire code images.
	 * 
	 * @param aGuiProxy	A reference to the client GUI
	 */
	public void acquireCodeImages(String aTargetMtms, GUIProxy aGuiProxy) throws PanelDisplayException
	{
		String methodName = "acquireCodeImages";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		
		CdaAcquireRequestMgr aCdaAcquireRequestMgr = null;
		CdaRequestManager   aCdaRequestManager = null;
		
		try 
		{
			// Allows only one acquire request at a time: any request at the head of the acquire
			// queue, whatever its status, blocks a new one until it is removed.
			aCdaRequestManager = getFirstRequest(CdaManager.CDA_ACQUIRE_REQUEST);
			if (aCdaRequestManager == null)
			{
				// No requestClosed call here, because the acquire request must stay queued so a
				// later acquireGo call can find it with getFirstRequest.
				aCdaAcquireRequestMgr = new CdaAcquireRequestMgr(aTargetMtms, aGuiProxy);
				addRequest(CDA_ACQUIRE_REQUEST, aCdaAcquireRequestMgr);
				aCdaAcquireRequestMgr.startCdaAcquireRequest();
			}//End If		
			else
			{
				CdaTrace.entry(TRACE_MASKT,CN,methodName,"Terminating because of existing Acquire Request.");
				// The second argument matches CDAACQ_MULTIPLE_AQUIRE_REQUESTS; the existing
				// request is left untouched.
				aGuiProxy.showErrorMsg (
									"ECDAACQ102",
									"ECDAACQ160", 
									"ECDAMGR",    
									true);
			} // End Else
		} // End Try
		catch (PanelDisplayException e)
		{
			CdaTrace.error(TRACE_MASKT,CN,methodName,"Catch and throw: PanelDisplayException",e);
			throw e;
		}//End Catch
		finally
		{
		  
			CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		}//End Finally
	} // End acquireCodeImages	

	
	/**
	  * The start of an CDA update HMC Code request.
	  */
	public void updateHmcCodeLevel(String aTargetMtms, GUIProxy aGui) throws PanelDisplayException
	{
		String methodName = "updateHmcCodeLevel";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		CdaUpdateRequestMgr cdaUpdateRequest = null;
		String dateToken = null;
		// Milliseconds since the epoch as a decimal string, for example "1700000000000", used as
		// the token handed to the update request.
		dateToken = Long.toString(((Date)(new Date())).getTime());
		try
		{
		    // If the constructor throws CdaException, the variable is still null and the catch
		    // below only traces that the request never started.
		    cdaUpdateRequest = new CdaUpdateRequestMgr(aTargetMtms, aGui, dateToken);

		    if(cdaUpdateRequest != null)
		    {
                addRequest(CDA_UPDATE_REQUEST, cdaUpdateRequest);
    			cdaUpdateRequest.startHmcUpdateRequest();
		    }
		} // End Try
		catch (CdaException e)
		{
		    if(cdaUpdateRequest != null)
		    {
		        // A request at status 30 is left queued and not terminated; the early return still
		        // runs the finally block, and requestClosed keeps status 30 entries because 30 is
		        // not in its update-queue removal set.
		        if(cdaUpdateRequest.getStatus() == 30)
		        {
		            CdaTrace.error(TRACE_MASKT,CN,methodName,"CdaException - Suspended Update Request");
		            return;
		        } // End If
		        CdaTrace.error(TRACE_MASKT,CN,methodName,"CdaException - Terminate this Request.");
				cdaUpdateRequest.terminateRequest(); 
		    } // End If
		    else
		    {
		        CdaTrace.error(TRACE_MASKT,CN,methodName,"CdaException - Request never started.");
		    } // End Else
		} //End Catch			
		catch (PanelDisplayException e)
		{
			CdaTrace.error(TRACE_MASKT,CN,methodName,"PanelDisplayException - Terminate this Request.");
			if(cdaUpdateRequest != null)
			{
				cdaUpdateRequest.terminateRequest(); 
			}
			throw e;
		}//End Catch		
		catch (IOException e)
		{
			// IOException is traced and the request terminated but not rethrown, so the caller
			// sees a normal return; only PanelDisplayException escapes this method.
			CdaTrace.error(TRACE_MASKT,CN,methodName,"IOException - Terminate this Request.");
			if(cdaUpdateRequest != null)
			{
				cdaUpdateRequest.terminateRequest(); 
			} 
		}//End Catch		
        finally
        {
           // Runs on every exit path, including the return in the status-30 branch, so finished
           // requests are pruned even after a failure.
           requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        }//End finally
	} // End updateHmcCodeLevel	  
	

	/**
	  * The start of an CDA update Storage facility Code request.
	  */
	public void updateSfCodeLevel(String aTargetMtms, GUIProxy aGui) 
	                                                        throws PanelDisplayException
	{
		String methodName = "updateSfCodeLevel";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		CdaUpdateRequestMgr cdaUpdateRequest = null;
		boolean bAcquireLocks = false; 
		// One token is shared by the lock acquisition, the update request and the reset lock
		// below, so all three refer to the same update.
		String lockDateToken=Long.toString(((Date)(new Date())).getTime());
		CdaTrace.entry(TRACE_MASKT, CN, methodName, 
		               "Date token for all locks: " + lockDateToken );
		 
		// Acquire the locks needed for the update
		bAcquireLocks = CdaUpdateRequestMgr.getLockForSfUpdate(
							aTargetMtms, 
							aGui, 
							lockDateToken);
		// Lock acquisition happens before the try, so this path must call requestClosed and trace
		// the exit itself; the finally block below does not cover it.
		if (!bAcquireLocks)
		{
			// Unable to acquire locks
			requestClosed();
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
			return;
		}
		try 
		{ // Attempt Sf Update Request
		    // Built with the same token that was used to take the locks.
		    cdaUpdateRequest = new CdaUpdateRequestMgr(
									aTargetMtms, aGui, lockDateToken);

		    if(cdaUpdateRequest != null)
		    {
                addRequest(CDA_UPDATE_REQUEST, cdaUpdateRequest);
    			cdaUpdateRequest.startSfiUpdateRequest();

    			// Set a reset lock on the target IBM.EssStorageFacility now 
				// that the request has been started.
				try 
				{
					// Set only after startSfiUpdateRequest returns without an exception; if the
					// start throws, no reset lock is set by this method.
					CdaServiceLock.setResetLock(aTargetMtms, 
												"IBM.EssStorageFacility", 
												"reset", 
												lockDateToken);
				} // End Try
				catch (Exception e)
				{
					// A failed reset lock is traced only; the update request stays queued and
					// running.
					CdaTrace.error(TRACE_MASKT,CN,methodName,
					               "setresetlock after startSfiUpdateRequest failed",e);					    
				} //End Catch			
             } // End If
		} //End Try
		catch (CdaException e)
		{
		    CdaTrace.error( TRACE_MASKT, CN, methodName, e.getMessage(),e);		    
		    
		    if(cdaUpdateRequest != null)
		    {
                // Requests in one of these states are terminated, any other
                // state leaves the request suspended
                boolean actionNeeded = ( cdaUpdateRequest.getStatus() == 50 ||
                                         cdaUpdateRequest.getStatus() == 60 ||
                                         cdaUpdateRequest.getStatus() == 150 ||
                                         cdaUpdateRequest.getStatus() == 170 ||
                                         cdaUpdateRequest.getStatus() == 200 ||
                                         cdaUpdateRequest.getStatus() == 130 ||
                                         cdaUpdateRequest.getStatus() == 40 );
		        // Example: a CdaException raised while the request is at status 50 terminates it,
		        // while one raised at status 30 falls through to the suspended branch and leaves
		        // the request queued.
		        if (actionNeeded)
		        {
		            CdaTrace.error(TRACE_MASKT,CN,methodName,
		                           "CdaException - Terminate this Request.");
		            cdaUpdateRequest.terminateRequest(); 
		        } // End If
		        else
		        {
		            CdaTrace.error(TRACE_MASKT,CN,methodName,
		                           "CdaException - Suspended Update Request");
		        } // End Else
		    } // End If
		    else
		    {
		        CdaTrace.error(TRACE_MASKT,CN,methodName,
		                          "CdaException - Request never started.");
		    } // End Else
		} //End Catch			
		catch (PanelDisplayException e)
		{
	       CdaTrace.error(TRACE_MASKT,CN,methodName, e.getMessage(),e);	       
			CdaTrace.error(TRACE_MASKT,CN,methodName,
			               "PanelDisplayException - Terminate this Request.");
			if(cdaUpdateRequest != null)
			{
				cdaUpdateRequest.terminateRequest(); 
			}
			throw e;
		}//End Catch		
		catch (IOException e)
		{
	       // Like the HMC path, IOException terminates the request and is swallowed; only
	       // PanelDisplayException is rethrown.
	       CdaTrace.error(TRACE_MASKT,CN,methodName, e.getMessage(),e);	 
			CdaTrace.error(TRACE_MASKT,CN,methodName,
			                      "IOException - Terminate this Request.");
			if(cdaUpdateRequest != null)
			{
				cdaUpdateRequest.terminateRequest(); 
			} 
		}//End Catch		
        finally
        {
           requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        }//End finally
	} // End updateSfCodeLevel	  
	
	
	/**
	  * This is the first function called when a CDA Utilities request 
	  * is started. 
	  */
	public void initiateDdmUtilities(String aTargetMtms, GUIProxy aGui) throws PanelDisplayException
	{
		String methodName = "initiateDdmUtilities";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		CdaUtilitiesRequestMgr cdaUtilitiesRequest = null;
		try
		{
			// Same pattern for all utilities entry points: build, queue, run one operation, mark
			// complete on any exception, and prune in finally.
			cdaUtilitiesRequest = new CdaUtilitiesRequestMgr(aTargetMtms, aGui);
			if(cdaUtilitiesRequest != null)
			{
	            addRequest(CDA_UTILTIES_REQUEST, cdaUtilitiesRequest);
				cdaUtilitiesRequest.initiateDdmUtilities();
			}
		} // End Try
		catch (Exception e)
		{
			if(cdaUtilitiesRequest != null)
			{
				cdaUtilitiesRequest.setStatusComplete();
			}
			// Every exception is caught so the request can be marked complete, but only
			// PanelDisplayException is rethrown; any other failure ends in a normal return.
			if (e instanceof PanelDisplayException) throw (PanelDisplayException) e;
		}//End Catch		
        finally
        {
           requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        }//End finally
	} // End initiateDdmUtilities
	


	/**
	  * Displays the status of the CDA requests.
	  */
	public void displayRequestStatus(GUIProxy aGui) throws PanelDisplayException
	{
		String methodName = "displayRequestStatus";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
		CdaUtilitiesRequestMgr cdaUtilitiesRequest = null;
		try
		{
		    // Uses an empty target string instead of a caller-supplied one.
		    cdaUtilitiesRequest = new CdaUtilitiesRequestMgr("", aGui);
			if(cdaUtilitiesRequest != null)
			{
	            addRequest(CDA_UTILTIES_REQUEST, cdaUtilitiesRequest);
	            cdaUtilitiesRequest.displayRequestStatus();
			}			
		} // End Try
		catch (PanelDisplayException e)
		{
			// PanelDisplayException gets its own catch so it can be rethrown after the request is
			// marked complete; the general catch below swallows everything else.
			CdaTrace.error(TRACE_MASKT,CN,methodName,"PanelDisplayException - Terminate this Request.");
			if(cdaUtilitiesRequest != null)
			{
				cdaUtilitiesRequest.setStatusComplete();
			}
			throw e;
		}//End Catch		
		catch (Exception e)
		{
			if(cdaUtilitiesRequest != null)
			{
				cdaUtilitiesRequest.setStatusComplete();
			}
		}//End Catch		
        finally
		{
		   requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		}//End finally
	} // End displayRequestStatus	  


	/**
	  * This is the first function called when a CDA Utilities request 
	  * is started. 
	  */
	public void initiateLibraryUtilities(String aTargetMtms, GUIProxy aGui) 
	                                                      throws PanelDisplayException
	{
		String methodName = "initiateLibraryUtilities";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
		CdaUtilitiesRequestMgr cdaUtilitiesRequest = null;
		try 
		{
			cdaUtilitiesRequest = 
				new CdaUtilitiesRequestMgr(aTargetMtms, aGui);
			if(cdaUtilitiesRequest != null)
			{
	            addRequest(CDA_UTILTIES_REQUEST, cdaUtilitiesRequest);
				// Same flow as initiateDdmUtilities except for the operation that is started.
				cdaUtilitiesRequest.initiateLibraryUtilities();
			}
		} //End Try
		catch (Exception e)
		{
			if(cdaUtilitiesRequest != null)
			{
			    cdaUtilitiesRequest.setStatusComplete();
			}
			if (e instanceof PanelDisplayException) throw (PanelDisplayException) e;
		} //End Catch							
        finally
        {
           requestClosed();
		   CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        }//End finally
	} // End initiateLibraryUtilities	  
	


    /**
      * This is the first function called when a CDA Utilities request 
      * is started. 
      */
    public void initiateUtilitiesRequest(String aTargetMtms, GUIProxy aGui) 
                                                      throws PanelDisplayException
    {
        String methodName = "initiateUtilitiesRequest";
        CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
        CdaUtilitiesRequestMgr cdaUtilitiesRequest = null;
        
        try 
        {
            cdaUtilitiesRequest = 
                new CdaUtilitiesRequestMgr(aTargetMtms, aGui);
            if(cdaUtilitiesRequest != null)
            {
                addRequest(CDA_UTILTIES_REQUEST, cdaUtilitiesRequest);
                // Also reached through backLevelSysFW and the menu entry for request management
                // utilities.
                cdaUtilitiesRequest.initiateUtilitiesRequest();                
            }
        } //End Try
        catch (Exception e)
        {
            if(cdaUtilitiesRequest != null)
            {
                cdaUtilitiesRequest.setStatusComplete();
            }
            if (e instanceof PanelDisplayException) throw (PanelDisplayException) e;
        } //End Catch                            
        finally
        {
           requestClosed();
           CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        } //End finally
        
    } // End initiateUtilitiesRequest      
	

	/**
      * This is the first function called when a CDA Utilities request 
      * is started. 
      */
    public void initiateRecoveryUtilities(String aTargetMtms, GUIProxy aGui)            
                                                    throws PanelDisplayException {
        String methodName = "initiateRecoveryUtilities";
        CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);
        CdaUtilitiesRequestMgr cdaUtilitiesRequest = null;
        
        try {
            cdaUtilitiesRequest = new CdaUtilitiesRequestMgr(aTargetMtms, 
                                                             aGui);
            if ( cdaUtilitiesRequest != null ) {
                addRequest(CDA_UTILTIES_REQUEST, cdaUtilitiesRequest);
                // Same build, queue, run and complete-on-error flow as the other utilities entry
                // points.
                cdaUtilitiesRequest.initiateRecoveryUtilities();                
            } // End If
        } catch (Exception e) {
            if(cdaUtilitiesRequest != null) {
                cdaUtilitiesRequest.setStatusComplete();
            } // End If
            if (e instanceof PanelDisplayException) throw (PanelDisplayException) e;
        } finally {
            requestClosed();
            CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        } // End Try        
    } // End initiateRecoveryUtilities
    
	
	public void backLevelSysFW( String aTargetMtms , GUIProxy aGui) throws PanelDisplayException
	{
	    // Delegates straight to initiateUtilitiesRequest, so it has the same queueing and
	    // exception behaviour.
	    initiateUtilitiesRequest(aTargetMtms, aGui);
	} // End backLevelSysFW


	public CdaRequestManager getRequestByMtms(int aRequestType, String aTargetMtms)
	{
		return null;
	} // End getRequestByMtms

	public void updateDdmCode( String aTargetMtms , GUIProxy aGui) throws PanelDisplayException
	{
		String methodName = "updateDdmCode";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"targetMtms = " + aTargetMtms);		
		String menuTitle  = "Temp Menu";
        
		String menuItems[] = {
                "Display Installed Code Levels",
                "Acquire Code Images",
                "Update HMC Code",
                "Update Storage Facility Code",
                "DDM Utilities",
                "Util -> Display Request Status",
                "Util -> HMC Library Utilities",
                "Util -> Request Management Utilities",
                "Util -> Recovery Utilities",
		}; // End Array

		try
		{
			// The returned index selects one of the nine labels in array order: 0 runs
			// displayCodeLevels and 8 runs initiateRecoveryUtilities.
			int invokeFn = CdaGuiHandler
	  									.selectFromList (aGui, 
	                            					  		 menuTitle, 
	                            					  		 menuItems);
			// Any index outside 0 to 8, including the -1 that getSFI treats as a cancel, matches
			// no case and the method just returns.
			switch (invokeFn)
			{
				case 0:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"0. Display Installed Code Levels");
					displayCodeLevels(aTargetMtms , aGui);
					break;
				} // End Case

				case 1:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"1. Acquire Code Images");
					acquireCodeImages(aTargetMtms , aGui);
					break;
				} // End Case

				case 2:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"2. Update HMC Code");
					updateHmcCodeLevel(aTargetMtms , aGui);
					break;
				} // End Case

				case 3:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"3. Update Storage Facility Code");
					updateSfCodeLevel(aTargetMtms , aGui);
					break;
				} // End Case

				case 4:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"4. DDM Utilities");
					initiateDdmUtilities(aTargetMtms , aGui);
					break;
				} // End Case
				
				case 5:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"5. Util -> Display Request Status");
					displayRequestStatus(aGui);
					break;
				} // End Case
				
				case 6:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"6. Util -> HMC Library Utilities");
					initiateLibraryUtilities(aTargetMtms , aGui);
					break;
				} // End Case
				
				case 7:
				{
					CdaTrace.entry(TRACE_MASKT,CN,methodName,"7. Util -> Request Management Utilities");
					initiateUtilitiesRequest(aTargetMtms , aGui);
					break;
				} // End Case

				case 8:
				{
				    CdaTrace.entry(TRACE_MASKT,CN,methodName,"8. Util -> Recovery Utilities");
				    initiateRecoveryUtilities(aTargetMtms , aGui);
				    break;
				} // End Case				
				
			} // End Switch
		} // End Try
		catch (PanelDisplayException pde)
		{
			// Rethrown unchanged so the GUI layer sees panel failures; any other exception from
			// the chosen operation is traced and swallowed.
			throw pde;
		} // End catch PanelDisplayException
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT,CN,methodName,"Caught Exception",e);
		} // End catch Exception
		finally
		{
 			CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		} // End Finally
	}	// End updateDdmCode

	public void checkUpdateStatus(String aTargetMtms, GUIProxy aGui) throws PanelDisplayException
	{
		// The target argument is ignored; the request status display is not tied to a target.
		displayRequestStatus(aGui);
	} // End checkUpdateStatus

	public void showDdmFWLevel(String aTargetMtms, GUIProxy aGui) throws PanelDisplayException
	{
		initiateDdmUtilities(aTargetMtms, aGui);
	} // End showDdmFWLevel
	
	public void cancelAcquire() 
    { 
       String methodName = "cancelAcquire";
       CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
       try
       {
           // If the acquire queue is empty, acquireReq is null and the next line throws; the catch
           // only traces that, so cancelling with nothing queued is harmless.
           CdaAcquireRequestMgr acquireReq = 
               (CdaAcquireRequestMgr) getFirstRequest( CDA_ACQUIRE_REQUEST );           
           // The GUI is detached before the status change so the cancelled request has no GUI to
           // report to, and status 50 lets the requestClosed call below remove it.
           acquireReq.guiProxy = null;
           acquireReq.setStatus( 50 );
           requestClosed();
       } // end try
       catch (Exception e)
       {
           CdaTrace.error(TRACE_MASKT,CN,methodName,"Error caught trying to close acquire request",e);
       } // end catch
       CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
    } // End cancelAcquire
    
    public void acquireGo( String fileSelection , RemoteAcqData aRemote) throws PanelDisplayException
    {
        String methodName = "acquireGo";
        CdaTrace.begin(TRACE_MASKT,CN,methodName, "Type = " + fileSelection);       
        CdaAcquireRequestMgr acquireReq = 
            (CdaAcquireRequestMgr) getFirstRequest( CDA_ACQUIRE_REQUEST );

        if ( acquireReq == null)
        {
            CdaTrace.error(TRACE_MASKT,CN,methodName,"No Request Found!!"); 
        } // End If
        else
        {
            try 
            {
                // Hands the user's file selection and remote data to the request that
                // acquireCodeImages queued earlier.
                acquireReq.continueRequest( fileSelection , aRemote);
            } // End of Try 
            catch ( Exception e )
            {
                CdaTrace.error(TRACE_MASKT,CN,methodName,"Error caught trying to continue acquire request",e);
                // On any failure the request is marked 50 and pruned, so the next
                // acquireCodeImages call is no longer blocked by it.
                acquireReq.setStatus( 50 );
                requestClosed();
                if ( e instanceof PanelDisplayException)
                {
                    CdaTrace.exit(TRACE_MASKD,CN,methodName,"Re-Throwing Panel Display Exception");
                    throw ( (PanelDisplayException) e);
                } // End If
            } // End Catch
        } // End Else
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
    } // End acquireGo       
    
    public void resetOnError()
    {
        String methodName = "resetOnError";
        CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
                
        CdaAcquireRequestMgr acquireReq = 
            (CdaAcquireRequestMgr) getFirstRequest( CDA_ACQUIRE_REQUEST );

        if ( acquireReq == null)
        {
            CdaTrace.error(TRACE_MASKT,CN,methodName,"No Request Found!!"); 
        } // End If
        else
        {
            CdaTrace.entry(TRACE_MASKT,CN,methodName, "Setting acquire request's gui to null" );
            // Only the GUI is detached; the request stays queued with its status unchanged.
            acquireReq.guiProxy = null;
        } // End Else
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
    } // End resetOnError          

    
    public CdaRequestManager[] getRequestList( int resreqType ) 
    {
        String methodName = "getRequestList";
        CdaTrace.begin(TRACE_MASKT,CN,methodName, "Type = " + resreqType);       
        
        // All or update request
        LinkedList areas = new LinkedList();        
        // Results are gathered in a fixed order (update, acquire, display, utilities), so with
        // CDA_ALL_REQUEST all update requests come first in the returned array.
        if ((resreqType == CDA_UPDATE_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {            
            for(int loop=0;loop<updateRequestQueue.size();loop++)
            {
                CdaUpdateRequestMgr req = null;
                try 
                {
                    req = (CdaUpdateRequestMgr) updateRequestQueue.get(loop);
                    CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                                   "Add Update Request at index " + loop + 
                                   " to the list.");
                    areas.add( req );                   
                } // End Try
                catch (NullPointerException e)
                {
                    // Nothing in the try dereferences the entry, so this catch only guards the
                    // trace and add calls; a null entry would be added as null.
                    req = null;
                } // End Catch
            } // End For
        } // End If
        
        // All or acquire request
        if ((resreqType == CDA_ACQUIRE_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {           
            for(int loop=0;loop<acquireRequestQueue.size();loop++)
            {
                CdaAcquireRequestMgr req = null;
                try 
                {
                    req  = (CdaAcquireRequestMgr) acquireRequestQueue.get(loop);
                    CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                                   "Add Acquire Request at index " + loop + 
                                   " to the list.");
                    areas.add( req );                   
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If
        
        // All or display request
        if ((resreqType == CDA_DISPLAY_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {            
            for(int loop=0;loop<displayRequestQueue.size();loop++)
            {
                CdaDisplayRequestMgr req = null;
                try 
                {
                    req = (CdaDisplayRequestMgr) displayRequestQueue.get(loop);
                    CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                                   "Add Display Request at index " + loop + 
                                   " to the list.");
                    areas.add( req );                   
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If

        // All or utilities request
        if ((resreqType == CDA_UTILTIES_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {
            for(int loop=0;loop<utilitiesRequestQueue.size();loop++)
            {
                CdaUtilitiesRequestMgr req = null;
                try 
                {
                    req = (CdaUtilitiesRequestMgr) utilitiesRequestQueue.get(loop);
                    CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                                   "Add Utilities Request at index " + loop + 
                                   " to the list.");
                    areas.add( req );                   
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If

        // An empty result gives null, not a zero-length array, so callers must check for null.
        if ( areas.size() == 0 )
        {
            CdaTrace.exit(TRACE_MASKT,CN,methodName, "Returning null" );
            return null;
        } // End If
        
        int size = areas.size();
        CdaTrace.exit(TRACE_MASKT,CN,methodName, "Returning populated list "+ size);
        // Copies the gathered entries into a new array, so changes callers make to the array do
        // not alter the queues.
        CdaRequestManager[] managers = new CdaRequestManager[size];
        for ( int index=0; index < size; index++)
        {
            CdaRequestManager req = (CdaRequestManager) areas.get( index );
            managers[index] = req;
        } // End For
       
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        return managers;
    } // End getRequestList

    public CdaRequestManager[] getRequestList( int resreqType , int status) 
    {
        String methodName = "getRequestList";
        CdaTrace.begin(TRACE_MASKT,CN,methodName, 
                       "Type = " + resreqType + ", Status = " + status);       
        
        // All or update request
        LinkedList areas = new LinkedList();        
        if ((resreqType == CDA_UPDATE_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {            
            for(int loop=0;loop<updateRequestQueue.size();loop++)
            {
                CdaUpdateRequestMgr req = null;
                try 
                {
                    req = (CdaUpdateRequestMgr) updateRequestQueue.get(loop);
                    // A null queue entry makes getStatus throw NullPointerException, and the catch
                    // below skips that entry so the scan continues.
                    if ( req.getStatus() == status)
                    {
                        CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                            "Add Update Request at index " + loop + 
                            " to the list.");
                        areas.add( req );                   
                    } // End If
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If
        
        // All or acquire request
        if ((resreqType == CDA_ACQUIRE_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {           
            for(int loop=0;loop<acquireRequestQueue.size();loop++)
            {
                CdaAcquireRequestMgr req = null;
                try 
                {
                    req  = (CdaAcquireRequestMgr) acquireRequestQueue.get(loop);
                    if ( req.getStatus() == status)
                    {
                        CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                            "Add Acquire Request at index " + loop + 
                            " to the list.");
                        areas.add( req );                   
                    } // End If
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If
        
        // All or display request
        if ((resreqType == CDA_DISPLAY_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {            
            for(int loop=0;loop<displayRequestQueue.size();loop++)
            {
                CdaDisplayRequestMgr req = null;
                try 
                {
                    req = (CdaDisplayRequestMgr) displayRequestQueue.get(loop);
                    if ( req.getStatus() == status)
                    {
                        CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                            "Add Display Request at index " + loop + 
                            " to the list.");
                        areas.add( req );                   
                    } // End If
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If

        // All or utilities request
        if ((resreqType == CDA_UTILTIES_REQUEST) || (resreqType == CDA_ALL_REQUEST))
        {
            for(int loop=0;loop<utilitiesRequestQueue.size();loop++)
            {
                CdaUtilitiesRequestMgr req = null;
                try 
                {
                    req = (CdaUtilitiesRequestMgr) utilitiesRequestQueue.get(loop);
                    if ( req.getStatus() == status)
                    {
                        CdaTrace.entry(TRACE_MASKT,CN,methodName, 
                            "Add Utilities Request at index " + loop + 
                            " to the list.");
                        areas.add( req );                   
                    } // End If
                } // End Try
                catch (NullPointerException e)
                {
                    req = null;
                } // End Catch
            } // End For
        } // End If

        // As in the unfiltered variant, no match returns null; for example, asking for status 50
        // when every request is at status 10 gives null.
        if ( areas.size() == 0 )
        {
            CdaTrace.exit(TRACE_MASKT,CN,methodName, "Returning null" );
            return null;
        } // End If
        
        int size = areas.size();
        CdaTrace.exit(TRACE_MASKT,CN,methodName, "Returning populated list "+ size);
        CdaRequestManager[] managers = new CdaRequestManager[size];
        for ( int index=0; index < size; index++)
        {
            CdaRequestManager req = (CdaRequestManager) areas.get( index );
            managers[index] = req;
        } // End For
       
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        return managers;
    } // End getRequestList    
    
    public synchronized void requestClosed() 
    {
        String methodName = "requestClosed";
        CdaTrace.begin(TRACE_MASKT,CN,methodName, "");
        int reqState;
        int index;
        
        CdaTrace.entry(TRACE_MASKT,CN,methodName, "Acquire Request Queue");
        // Each loop prunes one queue by status, and only by status; callers must set a finished
        // status before calling this method.
        for ( index=0; index<acquireRequestQueue.size(); index++)
        {
            CdaAcquireRequestMgr acquireReq = 
                    (CdaAcquireRequestMgr) acquireRequestQueue.get( index );
            CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Found");
            reqState = acquireReq.getStatus();
            if ( (reqState == 40) ||
                 (reqState == 50))
            {
                CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Being Removed");
                acquireRequestQueue.remove( index );
                // Stepping back after a removal re-checks the element that moved into this slot.
                // Example: [A(50), B(10), C(40)] removes A at index 0, checks B at 0 and keeps it,
                // then removes C at 1, leaving [B].
                index--;
            } // End If
        } // End For

        CdaTrace.entry(TRACE_MASKT,CN,methodName, "Display Request Queue");
        for ( index=0; index<displayRequestQueue.size(); index++)
        {
            CdaDisplayRequestMgr displayReq = 
                    (CdaDisplayRequestMgr) displayRequestQueue.get( index );
            CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Found");
            reqState = displayReq.getStatus();
            if ( (reqState == 40) ||
                 (reqState == 50))
            {
                CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Being Removed");
                displayRequestQueue.remove( index );
                index--;
            } // End If
        } // End For
        
        CdaTrace.entry(TRACE_MASKT,CN,methodName, "Update Request Queue");
        for ( index=0; index<updateRequestQueue.size(); index++)
        {
            CdaUpdateRequestMgr updateReq = 
                    (CdaUpdateRequestMgr) updateRequestQueue.get( index );
            CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Found");
            reqState = updateReq.getStatus();
            // The update queue drops six statuses (40, 50, 150, 170, 130, 200), more than the
            // acquire and display queues, which drop only 40 and 50.
            if ( (reqState == 40) ||
                 (reqState == 50) ||
                    (reqState == 150) ||
                            (reqState == 170) ||
                                (reqState == 130) ||
                                        (reqState == 200) 
            )
            {
                CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Being Removed");
                updateRequestQueue.remove( index );
                index--;
            } // End If
        } // End For
        
        CdaTrace.entry(TRACE_MASKT,CN,methodName, "Utilities Request Queue");
        for ( index=0; index<utilitiesRequestQueue.size(); index++)
        {
            CdaUtilitiesRequestMgr utilitiesReq = 
                    (CdaUtilitiesRequestMgr) utilitiesRequestQueue.get( index );
            CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Found");
            reqState = utilitiesReq.getStatus();
            // The utilities queue drops 40, 50, 170, 130 and 200; status 150 keeps a utilities
            // request queued even though it removes an update request.
            if ( (reqState == 40) ||
                 (reqState == 50) ||
                         (reqState == 170) ||
                                 (reqState == 130) ||
                                         (reqState == 200) 
            )
            {
                CdaTrace.entry(TRACE_MASKT,CN,methodName, "Request Being Removed");
                utilitiesRequestQueue.remove( index );
                index--;
            } // End If
        } // End For
    } // End requestClosed
    
    /**
     * Add a request to a request queue.
     * <p>
     * 
     * @param requestType Type of queue to be added to.  May be one of the
     * following:  <ul>
     *              <li>CDA_ACQUIRE_REQUEST
     *              <li>CDA_DISPLAY_REQUEST
     *              <li>CDA_UPDATE_REQUEST
     *              <li>CDA_UTILTIES_REQUEST
     *              </ul>
     * @param request Object class to be added.
     */
    public synchronized void addRequest(int requestType, CdaRequestManager request)
    {
        CdaTrace.inout(TRACE_MASKT,CN,"addRequest","Type = "+ requestType);	    
        // A type code outside 1 to 4, including CDA_ALL_REQUEST, matches no case and the request
        // is not stored anywhere.
        switch (requestType)
        {
        case CDA_ACQUIRE_REQUEST:
            acquireRequestQueue.add(request);
            break;
        case CDA_DISPLAY_REQUEST:
            displayRequestQueue.add(request);
            break;
        case CDA_UPDATE_REQUEST:
            updateRequestQueue.add(request);
            break;
        case CDA_UTILTIES_REQUEST:
            utilitiesRequestQueue.add(request);
            break;
        } // End Switch
    } // End addRequest
	
    /**
     * Remove a request
     * <p>
     * 
     * @param requestType Type of queue to be removed from.  May be one of the
     * following:  <ul>
     *              <li>CDA_ACQUIRE_REQUEST
     *              <li>CDA_DISPLAY_REQUEST
     *              <li>CDA_UPDATE_REQUEST
     *              <li>CDA_UTILTIES_REQUEST
     *              </ul>
     * @param request Object to be removed.
     */
    public synchronized void removeRequest(int requestType, CdaRequestManager request)
    {
        CdaTrace.inout(TRACE_MASKT,CN,"removeRequest","Type = "+ requestType);	    
        switch (requestType)
        {
        case CDA_ACQUIRE_REQUEST:
            // LinkedList.remove(Object) removes only the first element equal to the argument and
            // does nothing if none is found.
            acquireRequestQueue.remove(request);
            break;
        case CDA_DISPLAY_REQUEST:
            displayRequestQueue.remove(request);
            break;
        case CDA_UPDATE_REQUEST:
            updateRequestQueue.remove(request);
            break;
        case CDA_UTILTIES_REQUEST:
            utilitiesRequestQueue.remove(request);
            break;
        } // End Switch
    } // End removeRequest
	
    /**
     * Get the first item in a queue.
     * <p>
     * 
     * @param requestType Type of queue to be retrieved from.  May be one of the
     * following:  <ul>
     *              <li>CDA_ACQUIRE_REQUEST
     *              <li>CDA_DISPLAY_REQUEST
     *              <li>CDA_UPDATE_REQUEST
     *              <li>CDA_UTILTIES_REQUEST
     *              </ul> 
     * @return Object from first position in the queue.
     */
    public synchronized CdaRequestManager getFirstRequest(int requestType)
    {
        String methodName = "getFirstRequest";
        CdaTrace.inout(TRACE_MASKT,CN,methodName,"Type = "+ requestType);
        CdaRequestManager request = null;
        try
        {
            switch (requestType)
            {
	        case CDA_ACQUIRE_REQUEST:
	            // Peeks without removing, so the head request stays queued; LinkedList.getFirst
	            // throws NoSuchElementException on an empty list, which the catch turns into null.
	            request = (CdaRequestManager)acquireRequestQueue.getFirst();
	            break;
	        case CDA_DISPLAY_REQUEST:
	            request = (CdaRequestManager)displayRequestQueue.getFirst();
	            break;
	        case CDA_UPDATE_REQUEST:
	            request = (CdaRequestManager)updateRequestQueue.getFirst();
	            break;
	        case CDA_UTILTIES_REQUEST:
	            request = (CdaRequestManager)utilitiesRequestQueue.getFirst();
	            break;
            } // End Switch
        } // End Try
        catch (NoSuchElementException e)
        {
            // An unknown type code also returns null, but without this trace, because no case
            // runs.
            CdaTrace.error(TRACE_MASKT,CN,methodName,
                new String[] {"Caught: NoSuchElementException", "Returning null"});
            request = null;
        } // End Catch
        
        return request;
    } // End getFirstRequest
    
    /**
     * Returns an array of objects in a queue.
     * <p>
     * 
     * @param requestType Type of queue to be cloned.  May be one of the
     * following:  <ul>
     *              <li>CDA_ACQUIRE_REQUEST
     *              <li>CDA_DISPLAY_REQUEST
     *              <li>CDA_UPDATE_REQUEST
     *              <li>CDA_UTILTIES_REQUEST
     *              </ul>
     * 
     * @return This is an array cloned from the queue.
     */
    public synchronized CdaRequestManager[] getArray(int requestType)
    {
        CdaTrace.inout(TRACE_MASKT,CN,"getArray","Type = "+ requestType);
        
        CdaRequestManager[] cdaRequestManager = null;
        // A known type gives an array that may be zero-length, while an unknown type gives null;
        // the queue is copied, so callers can iterate without holding the lock.
        switch (requestType)
        {
        case CDA_ACQUIRE_REQUEST:
            cdaRequestManager = 
                (CdaRequestManager[])acquireRequestQueue.toArray(new CdaRequestManager[0]);
            break;
        case CDA_DISPLAY_REQUEST:
            cdaRequestManager = 
                (CdaRequestManager[])displayRequestQueue.toArray(new CdaRequestManager[0]);
            break;
        case CDA_UPDATE_REQUEST:
            cdaRequestManager = 
                (CdaRequestManager[])updateRequestQueue.toArray(new CdaRequestManager[0]);
            break;
        case CDA_UTILTIES_REQUEST:
            cdaRequestManager = 
                (CdaRequestManager[])utilitiesRequestQueue.toArray(new CdaRequestManager[0]);
            break;
        } // End Switch
        
        return cdaRequestManager;
    } // End getArray
    
    
	/**
	  * Lets the user select one of the storage facility images of a
	  * storage facility.
	  * 
	  * @return Selected image MTMS, CANCEL if nothing was selected.
	  **/
	public static String getSFI( GUIProxy aGuiProxy, String aTargetSfMtms )
										throws PanelDisplayException
	{
    	final String CN       = "CdaManager";
		final String MN       = "getSFI"; 
		final String  MASK    = CdaManager.TRACE_MASKT;
		CdaTrace.begin(MASK,CN,MN,"targetSfMtms = " + aTargetSfMtms);	
		String panelTitle  = "Select an SFI:";
		String selectedSfi = null;
		Vector sfiList = new Vector();
		try
		{
			// Queries the resource manager for IBM.EssStorageFacilityImage resources in the DM
			// session scope, returning only the two MTMS attributes.
			RMCResourceServiceImpl mySFIInfo = new RMCResourceServiceImpl();
			HashMap myQueryEnv = new HashMap();
			myQueryEnv.put("className", "IBM.EssStorageFacilityImage");
			myQueryEnv.put("sessionScope", "DM");
			mySFIInfo.setEnvironment(myQueryEnv);
			CdaTrace.entry(MASK,CN,MN,"Environment Set");
			HashMap      aht = new HashMap   ();   
			Vector       av  = new Vector    ();  
			av.addElement("storageFacilityMTMS");       
			av.addElement("storageFacilityImageMTMS"); 
			aht.put("Static", av);               
			// Filters on the facility MTMS, so only images of the target facility are listed; the
			// value is placed inside single quotes in the criteria string.
			Collection myDataBeans = mySFIInfo.findByCriteria(
				"storageFacilityMTMS='" + aTargetSfMtms + "'", aht, null );	
			CdaTrace.entry(MASK, CN, MN, "Search Criteria Finished");				
			if (myDataBeans == null || myDataBeans.size() ==  0 )
			{
  				// The list is never empty when the dialog opens, because a placeholder entry is
  				// added when nothing is found.
  				sfiList.add(NO_RESOURCES_FOUND);  
  				CdaTrace.error(MASK,CN,MN,"No resources found in IBM.EssStorageFacilityImage.");
			} // End If

			// A null collection is replaced by an empty iterator, so the loop below is skipped and
			// only the placeholder entry remains.
			Iterator iSFIs = (myDataBeans == null) ? new Vector().iterator() : myDataBeans.iterator();
			while ( iSFIs.hasNext())
			{
  				RMCResourceServiceDataBean mySFI = (RMCResourceServiceDataBean)iSFIs.next();
  				// Each bean's image MTMS is cast to CtString and stored as a plain string; a bean
  				// whose property is not a CtString would raise ClassCastException, which the
  				// general catch swallows.
  				sfiList.add(((CtString)mySFI.getProperty("storageFacilityImageMTMS")).toString());
			} // End While                                                                            
			
			// Convert to an array
			String [] myList = new String[sfiList.size()]; 
			for (int i=0; i < sfiList.size(); i++)
			{
				myList[i] = (String) sfiList.elementAt(i);
			} //End For
			
			// Get the users selection      
			int mySelection = CdaGuiHandler
  									.selectFromList (aGuiProxy, 
                            					  	 panelTitle, 
                            					  	 myList);
			// Determine if the user selected any of the entries. 
			if (mySelection == -1)
			{
    			// A selection of -1 yields CANCEL; any other index picks that entry, which may be
    			// the no-resources placeholder.
    			selectedSfi = CANCEL;                                            
			} // End If
			else
			{
  				// User selected one of the items.
  				selectedSfi = myList[mySelection];                                    
			} // End Else                                   
			
			CdaTrace.entry(MASK,CN,MN," SFI Selected = " + selectedSfi);
		} // End Try
		catch (PanelDisplayException e)
		{
  			throw e;
		} // End Catch
		catch (Exception e)
		{
  			CdaTrace.error(MASK,CN,MN,"Caught Exception",e);
		} // End Catch
		finally
		{
  
		CdaTrace.exit(MASK,CN,MN,"");
		} // End Finally

		// Null is returned when a non-panel exception was caught before a selection was made, so
		// callers can get an MTMS, CANCEL, the placeholder text, or null.
		return selectedSfi;
	} // End getSFI

    /**
     * M:  checkForPreviouslySuspendedSfiUpdates()
     * <p>
     * Adds a placeholder update request for each storage facility image
     * whose last update did not end well and opens a problem for it.
     */
    public synchronized void checkForPreviouslySuspendedSfiUpdates()
    {
        final String CN       = CdaManager.CN;
        final String MN       = "checkForPreviouslySuspendedSfiUpdates";
        final String MASK    = CdaManager.TRACE_MASKT;
        CdaTrace.begin(MASK,CN,MN,"");   
        
        CdaUpdateRequestMgr requestMgr;
        
        try
        {
        // The inner catch handles failures of the scan; the outer catch traces anything thrown
        // from within the inner catch itself, so this method does not throw an exception to its
        // caller.
        try
        {
            RMCResourceServiceImpl rmcG = new RMCResourceServiceImpl();
            
            HashMap env = new HashMap();
            env.put("className", "IBM.EssStorageFacilityImage");
            env.put("sessionScope", "DM");
            rmcG.setEnvironment(env);
            CdaTrace.entry(MASK,CN,MN,"Environment Set");                        
            
            // This section defines the attribute list to be returned
            HashMap   aht  = new HashMap();
            Vector    av   = new Vector ();
            av.addElement("storageFacilityMTMS"); 
            av.addElement("storageFacilityImageMTMS");            
            av.add("cdaCommittedBundleVrmf");
            av.add("cdaUpdateBundleVrmf");
            av.add("cdaUpdatePhaseEffector");
            av.add("cdaUpdatePhaseManagedSystemMTMS");
            av.add("cdaUpdatePhasePackage");
            av.add("cdaUpdatePhaseRecoveryMap");
            av.add("cdaUpdatePhaseSRC");
            av.add("cdaUpdateStatus");
            aht.put("Static",av);
            
            // Now Issue the search request
            Collection beans = rmcG.findAll(aht, null);
            CdaTrace.entry(MASK, CN, MN, "Search Criteria Finished");            
            
            // With no image resources the method returns early and queues nothing.
            if (beans == null || beans.size() == 0)
            {
                CdaTrace.error(MASK,CN,MN,"No resources found in IBM.EssStorageFacilityImage.");
                return;
            } // End If
            
            Iterator i = beans.iterator();
            RMCResourceServiceDataBean bean;            
            while (i.hasNext())
            {
                requestMgr = null;
                bean = (RMCResourceServiceDataBean) i.next();
                              
                // Key information
                CtString targetImageMtms    = (CtString) bean.getProperty("storageFacilityImageMTMS");
                CtString targetSfMtms       = (CtString) bean.getProperty("storageFacilityMTMS");
                // A null value for any of these properties makes its getData call throw; that
                // exception leaves the loop and ends the scan for all remaining images, not just
                // this one.
                CtString status2             = (CtString) bean.getProperty("cdaUpdateStatus");
                CtString bundleVrmf         = (CtString) bean.getProperty("cdaUpdateBundleVrmf");
              
                // Skip images whose update ended well or that already have a request
                if (CdaUpdateRequestMgr.isFinalLparStatusUpdateGood(status2.getData()) || updateRequestExist(targetImageMtms.getData()))
                    continue; // go to next loop
                
                // Create a dummy CDA request to handle
                CdaTrace.entry(MASK,CN,MN,"Creating dummy request");
                // The placeholder is built with no GUI proxy and token "0", then tied to the image
                // so updateRequestExist and getOtherRunningUpdateRequest can match it.
                requestMgr = new CdaUpdateRequestMgr( targetSfMtms.getData() , null, "0");
                requestMgr.setTargetImageMtms( targetImageMtms.getData() );    
                // Now we just need to set the status and add to queue
                try
                {
                    requestMgr.setReleaseBundle( bundleVrmf.getData());
                    // Status 180 is not in updateRequestExist's exclusion set, so a second run of
                    // this scan sees the placeholder as an existing request and does not queue a
                    // duplicate.
                    requestMgr.setStatus( 180 );
                    addRequest(CDA_UPDATE_REQUEST, requestMgr);
                    CdaProblem.openProblem(targetSfMtms.getData(),new CdaException("Discovered previously failed CDA!"),"Discovered previously failed CDA!");
                } // End Try
                catch (Exception e)
                {
                    // Status 200 is in requestClosed's update removal set, so a placeholder that
                    // failed here is pruned on the next requestClosed call, if it was queued
                    // before the failure.
                    requestMgr.setStatus(200);
                }// End catch
                  
            } // End While
        } // End Try
        catch (Exception ex)
        {
            // Failures are only traced; any placeholders queued before the failure stay in the
            // update queue.
            CdaTrace.error(MASK,CN,MN,"Caught Exception",ex);                
        } // End Catch                
        } // End Try
        catch (Exception eg)
        {
        	CdaTrace.error(MASK, CN, MN, "Exception caught - ignoring", eg);	
        } // End Catch
        
    } // end checkForPreviouslySuspendedSfiUpdates()
        

    /**
	 * M:  updateRequestExist()
	 * <p>
	 * Searches for a running update request that matches the parameters.
	 * 
	 * @param targetImageMtms MTMS of the image.
	 * 
	 * @return Status of whether or not an update request already exists.
	 */
   public synchronized boolean updateRequestExist(String targetImageMtms)
   {
      final String CN      = CdaManager.CN;
      final String MN      = "updateRequestExist";
      final String  MASK   = CdaManager.TRACE_MASKT;
      CdaTrace.begin(MASK,CN,MN,""); 
         
      CdaUpdateRequestMgr req = null;
      
      // Walks the whole queue without stopping at a match; the result is true if any matching
      // request is found.
      Iterator i = updateRequestQueue.listIterator(0);
      boolean returnValue = false;      
      while (i.hasNext()) 
      {
         req = (CdaUpdateRequestMgr)i.next();
         // Requests without an image target are skipped, which also avoids a NullPointerException
         // in the comparison below.
         if ( req.targetImageMtms == null ) continue;
         CdaTrace.entry(MASK,CN,MN,"Found request on " + req.getTargetImageMtms() + " status : " + req.getStatusString( req.getStatus() ) );
         if ( req.getTargetImageMtms().equalsIgnoreCase(targetImageMtms) )
         {
             // Any status outside this set counts as existing; for example, a request at 180 on
             // image "X" makes a query for "x" return true, because the comparison ignores case.
             if ( req.getStatus() != 150 && 
                  req.getStatus() != 170 && 
                  req.getStatus() != 50 &&
                  req.getStatus() != 60 &&
                  req.getStatus() != 130 && 
                  req.getStatus() != 200 && 
                  req.getStatus() != 40 && 
                  req.getStatus() != 100 )
             {
                returnValue = true;
             } // End If
         } // End If
      } // End while
      CdaTrace.exit(MASK,CN,MN,String.valueOf(returnValue));
      return returnValue;
   } // End updateRequestExist()
	
   /**
    * M:  getOtherRunningUpdateRequest()
    * <p>
    * Searches for another running update request on the same image.
    * 
    * @param aReq The request to compare against.
    * 
    * @return Reference to the request,
    */
  public synchronized CdaUpdateRequestMgr getOtherRunningUpdateRequest(CdaUpdateRequestMgr  aReq)
  {
     final String CN      = CdaManager.CN;
     final String MN      = "getOtherRunningUpdateRequest";
     final String  MASK   = CdaManager.TRACE_MASKT;
     CdaTrace.begin(MASK,CN,MN,""); 
     
     CdaUpdateRequestMgr important = null;
     CdaUpdateRequestMgr req = null;
     
     Iterator i = updateRequestQueue.listIterator(0);
     // Stops at the first match, so with several candidates the earliest one in queue order is
     // returned.
     while (i.hasNext() && important==null) 
     {
        req = (CdaUpdateRequestMgr)i.next();
        if ( req.getTargetImageMtms() == null ) continue;
        CdaTrace.entry(MASK,CN,MN,"Found request on " + req.getTargetImageMtms() + " status : " + req.getStatusString( req.getStatus() ) );
        // aReq is excluded by reference, not by equals; if aReq has a null image MTMS,
        // equalsIgnoreCase returns false and the method returns null.
        if ( req.getTargetImageMtms().equalsIgnoreCase(aReq.getTargetImageMtms()) &&
                req != aReq && 
             req.getStatus() != 150 && 
             req.getStatus() != 170 && 
             req.getStatus() != 50 &&
             req.getStatus() != 60 &&
             req.getStatus() != 130 && 
             req.getStatus() != 200 && 
             req.getStatus() != 40 && 
             req.getStatus() != 100)
        {
           important = req;
        } // End If
     } // End while         
     
     // The logged value is important==null, so it reads true when no other request was found.
     CdaTrace.entry(TRACE_MASKD,CN,MN,"found other request:" + String.valueOf(important==null));
     CdaTrace.exit(MASK,CN,MN,"");
     return important;
  } // end getOtherRunningUpdateRequest(CdaUpdateRequestMgr aReq)

   
} // End CdaManager
