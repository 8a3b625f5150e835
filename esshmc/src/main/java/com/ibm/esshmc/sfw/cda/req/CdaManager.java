/*
 * Keeps one shared registry of the code-update requests this console knows about, grouped by
 * request type, and links this console with peer consoles over the CDAP protocol. Building the
 * singleton loads the image library and starts two threads. The first starts the CDAP listener,
 * finds peers, loads their request maps, registers the service, announces a cold start and then
 * sets cdapInitialized. The second reruns peer discovery every ten minutes once that flag is set.
 * Each GUI entry point builds a CdaRequest, may check for blocking requests, attaches a request
 * manager, adds the request, runs it, then marks it and calls requestClosed to prune finished
 * requests. The request lists, the peer list and the peer request map are shared across threads,
 * and the methods that change the request lists or the peer list are synchronized on the
 * singleton.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiProxy;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaProtocol;
import com.ibm.esshmc.sfw.cda.common.CdaProtocolTrace;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdaWebSmApi;
import com.ibm.esshmc.sfw.cda.common.CdapException;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.net.Socket;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
 *
 *<pre>
 *   <b><u> Purpose: </u></b> CdaManager is responsible of
 *                            starting new CdaRequest
 *                            accessing/closing the existing request for the outside (from the Gui)
*/
public class  CdaManager  {

    /**
     * Prefix shared by the trace masks and the message keys below; for example, RB_ERROR_TITLE
     * evaluates to "ECDAMGR702".
     */
    public static final String CALLER_ID   		  = "ECDAMGR";
    /**
     * Trace masks built from the prefix with a T, F or D suffix. This class traces with the T mask
     * except for one exit trace in acquireGo, which uses D.
     */
    public static final String TRACE_MASKT 		  = CALLER_ID + "T";
    public static final String TRACE_MASKF 		  = CALLER_ID + "F";
    public static final String TRACE_MASKD 		  = CALLER_ID + "D";

    /**
     * Class name passed to every trace call so that trace lines can be attributed to this class.
     */
    public static final String  CN                   = "CdaManager";
    /**
     * Message keys passed to GUIProxy.showConfirmMsg. checkForBlockingRequest sends
     * RB_MULTIPLE_REQUESTS followed by "^", the blocking type, "|" and its state text.
     */
    public static final String  RB_ERROR_TITLE      = CALLER_ID+"702";
    public static final String  RB_MULTIPLE_REQUESTS= CALLER_ID+"705";

    /**
     * Created lazily inside getCdaManager while the class lock is held, so only one instance is
     * ever built.
     */
    private static CdaManager theCdaManager = null; //Singleton CdaManager Object

    // HashMap of LinkedList for the different type of Requests
    private HashMap  requestsLinkedLists;

    /**
     * List of NetworkCdaManager entries, one per connected peer console.
     * discoverNetworkCdaManagers replaces the whole list rather than editing it, so a reader
     * holding the old list iterates a list that no longer changes.
     */
    protected LinkedList networkCdaManagersList;

    /**
     * Request maps received from peers, keyed by owner MTMS plus the lock token as text; owner "A"
     * with token 42 gives key "A42". The same key from a later message replaces the earlier map.
     */
    protected Map networkRequestKnowldege;

    /**
     * Wall-clock milliseconds at construction. Current time minus this value is passed to each new
     * CdaProtocol, as the time elapsed since this manager was built.
     */
    protected long upTimeStamp;

    /**
     * Starts at 0, so the five-minute age test in getListOfAllowedHMC passes on the first call and
     * RMC is queried.
     */
    protected long lastHmcDiscoverTimeStamp;

    /**
     * Cached allowed-console MTMS list returned by getListOfAllowedHMC. It is null until RMC first
     * yields entries, and null again after an RMC exception.
     */
    protected String[] hmcMTMSArray;

    /**
     * Written by the CdapStarter thread and read by the CdapManagerDiscoverer thread; volatile
     * makes the write visible to the reader.
     */
    protected volatile boolean cdapInitialized;

    /**
     * The constructor starts a thread that itself calls getCdaManager. Because this method holds
     * the class lock, that call waits until this one returns. It then finds theCdaManager already
     * set and gets the same instance instead of building a second.
     */
    public static synchronized CdaManager getCdaManager(){
	if (theCdaManager == null) {
            theCdaManager = new CdaManager();

        }
        return theCdaManager;
     }

    /**
     * Default Private Constructor
     **/
    private CdaManager() {

	 // The collections are created before the two threads start, because both threads reach code
	 // that reads them.
	 String methodName = "Constructor";
        CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		CdaTrace.largeBanner(TRACE_MASKT, CN, methodName,"Creating CdaManager object");
        requestsLinkedLists=new  HashMap();
        this.networkCdaManagersList=new LinkedList();
        this.networkRequestKnowldege=new HashMap();
	// Recorded before discovery can run, so the elapsed time handed to CdaProtocol is always
	// measured from construction.
	this.upTimeStamp=Calendar.getInstance().getTimeInMillis();
        this.lastHmcDiscoverTimeStamp=0;
        cdapInitialized=false;

	try {
            // A failure here is only traced. Construction continues, and the threads still start.
            CdaHmcImageLibrary.getCdaImageLibrary();
	}
	catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName,"Error creating library - Not Good", e);
        }


        (new Thread(new CdapStarter())).start();
        (new Thread(new CdapManagerDiscoverer())).start();


        // Returns as soon as the threads are started. CDAP setup and the first discovery finish
        // later on their own thread, so cdapInitialized may still be false when the caller gets
        // the manager.
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }//end CdaManager constructor

    /**
     *   CDAP Section on the HMC
     */

    protected class CdapStarter implements Runnable{
        /**
         * Runs initializeCdap off the constructing thread, so network setup and peer discovery do
         * not hold up construction. Its getCdaManager call waits for the class lock, as described
         * above.
         */
        public void run(){
	 CdaManager.getCdaManager().initializeCdap();
   }
   }

   /**
    * Periodically scans the network for other HMCs
    */
   public class CdapManagerDiscoverer implements Runnable{
   	/**
   	 * Hides the outer CN, so traces from this thread carry their own class label.
   	 */
   	private static final String CN="CdapClientDiscoverer";
	/**
	 * Set only through stop(). The loop tests it only after each ten-minute sleep and discovery,
	 * so ending the thread can take up to ten minutes.
	 */
	private boolean stop=false;
	public void run(){
	    String methodName = "run";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		// Each pass sleeps first and then discovers, so the first periodic discovery comes ten
		// minutes after the thread starts.
		while (!stop){
			try{
				//not doing anything - waiting for 10min
				CdaProtocolTrace.entry(TRACE_MASKT,CN,methodName,"waiting 10min for FCS registration,"+
                    " before trying to connect to remote cdaManagers");
				// 600000 ms = 10 × 60 × 1000, that is ten minutes.
				Thread.sleep(600000);
			}
			catch (Exception e){
				// An interrupted sleep is only traced. The pass continues to the discovery step
				// early.
				CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,"Error during sleep",e);
			}
			// Skipped until initializeCdap finishes. initializeCdap does its own first discovery
			// on dual-console setups.
			if (cdapInitialized) CdaManager.getCdaManager().discoverNetworkCdaManagers();

		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"");
	}
	public void stop() {stop=true;}

	}

   /**
    * Looks for CDA Managers thru FCS and connects to the allowed
    * ones that are not connected yet
    */
   public synchronized void discoverNetworkCdaManagers(){
	// Builds a new peer list and swaps it in at the end. An existing entry is copied over only
	// while its connection is open. An allowed peer with no entry, or with a closed connection,
	// gets a fresh connection. Peers that FCS no longer reports, or that are no longer allowed,
	// are left out. Being synchronized, it cannot run at the same time as notifyRequestChange or
	// the request-list methods.
	String methodName="discoverNetworkCdaManagers";
	CdaProtocolTrace.begin(TRACE_MASKT,CN,methodName,"");

	LinkedList tmpNetworkCdaManagersList=new LinkedList();
	    // The same service id (version 1.0) is used both to find supporting machines and to
	    // connect to them.
	    FcsServiceId serviceID=new FcsServiceId(CdaProtocol.serviceIdentifier,1.0);
		Set hmcSet=FcsServer.getFcsServer().getSupportingMachines(serviceID);
        // This console's own MTMS. It is used to skip itself in the machine set and to identify
        // itself at login.
        String thisHMCMTMS=CdaUtilities.getHmcMtms();
		for (Iterator i=hmcSet.iterator();i.hasNext();){
    	MachineId hmcId=(MachineId)i.next();
    
	// Converted to the same MTMS form as the allowed list and this console's MTMS, so the
	// case-insensitive comparisons below line up.
	String MmMTMS=CdaUtilities.hmcIdMtms2MmMtms(hmcId.getMTMS());
   CdaProtocolTrace.entry(TRACE_MASKT,CN,methodName,"Reported HMC="+MmMTMS+" - checking if need to register");

   boolean needToRegister=false;
    // Called once per reported machine, but the result is cached for five minutes, so RMC is
    // normally queried at most once per discovery. A null list means no peer is registered.
    String[] validHmcs=getListOfAllowedHMC();

    // register only a remote HMC that is in the list of allowed HMCs
    for (int j=0;(validHmcs != null && j<validHmcs.length && !needToRegister);j++){
	    // The loop stops at the first match, so the else branch only resets the flag before a
	    // match is found. A machine whose MTMS equals this console's is never registered, even if
	    // it is in the allowed list.
	    if ((!MmMTMS.equalsIgnoreCase(thisHMCMTMS)) && 
	    MmMTMS.equalsIgnoreCase(validHmcs[j])) {
	    needToRegister=true;
   	}
	else needToRegister=false;
   }

	// Looks through the current list for an entry with the same MTMS, converting each stored
	// machine id to the same form first.
	if (needToRegister){
	boolean alreadyCreated=false;
	//check staleness of connection
	//in case we have gone off-line
	//if it is already there, then we don't need another connection
	for (Iterator j=networkCdaManagersList.listIterator(0);(j.hasNext() && !alreadyCreated);){
		NetworkCdaManager tmpNetworkCdaManager=(NetworkCdaManager)j.next();
		if (CdaUtilities.hmcIdMtms2MmMtms(tmpNetworkCdaManager.hmcId.getMTMS()).equalsIgnoreCase(MmMTMS)) {
			alreadyCreated=true;
			// An open connection is kept and carried into the new list with needToRegister
			// cleared. A closed one leaves needToRegister true, so a new connection is made below
			// and the stale entry is not copied.
			if (tmpNetworkCdaManager.getServerConnection().isConnectionOpen()){
				needToRegister=false;
				tmpNetworkCdaManagersList.add(tmpNetworkCdaManager);
			}
		}
	}
	}


  if (needToRegister){
   // Declared outside the try so the catch block can close a socket that was opened before a later
   // step failed.
   Socket s=null;
   try{
	//Try to connect to the remote
	s=FcsConnection.connect(hmcId,serviceID).getSocket();
	// The second argument is the number of milliseconds since this manager was constructed. For
	// example, a manager built at 1000 and connecting at 61000 passes 60000.
	CdaProtocol cdap=new CdaProtocol(s,Calendar.getInstance().getTimeInMillis()-upTimeStamp);
	NetworkCdaManager tmpNetworkCdaManager=new NetworkCdaManager(cdap,hmcId);
	// Logs in with this console's MTMS as a manager-type client. The heartbeat starts only after a
	// successful login. After a failed login the entry is still listed but flagged as not
	// authorized.
	if (cdap.doClientLogin(thisHMCMTMS,CdaProtocol.CDAP_CLIENT_TYPE_MANAGER)) {
        //Start our heart Beat
        cdap.startHearBeat();
    }
	else tmpNetworkCdaManager.setAuthorizedToCommunicate(false);

	// Reached for both login outcomes. notifyRequestChange tests only whether the connection is
	// open, not the authorized flag.
	tmpNetworkCdaManagersList.add(tmpNetworkCdaManager);

    } //end try to register
   catch (Exception e){
        // A failed connect or login leaves this peer out of the new list until a later discovery
        // pass, and any opened socket is closed.
        CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,e.getMessage(),e);
        if (s != null) {
            try { s.close(); }
            catch (Exception ce) { CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,"Error closing socket",ce); }
        }
   }
	}
  }
   // A single reference swap. Iterators over the old list in initializeCdap or notifyRequestChange
   // keep working on the old entries.
   this.networkCdaManagersList=tmpNetworkCdaManagersList;
   CdaProtocolTrace.exit(TRACE_MASKT,CN,methodName,"");
   }


   /**
    * Pairs the CDAP connection to one peer console with that peer's FCS machine id.
    * discoverNetworkCdaManagers matches entries by the machine id's MTMS.
    */
   protected class NetworkCdaManager{

   	protected CdaProtocol serverConnection;
	protected boolean authorizedToCommunicate;
	protected String mtms;
	protected MachineId hmcId;

	public NetworkCdaManager (CdaProtocol cdap,MachineId hmcId)
	{
		this.serverConnection=cdap;
		this.hmcId=hmcId;
		this.authorizedToCommunicate=true;
	}

	public boolean isAuthorizedToCommunicate(){return this.authorizedToCommunicate;}
	public void setAuthorizedToCommunicate (boolean tmpBool){this.authorizedToCommunicate=tmpBool;}
	public CdaProtocol getServerConnection(){return this.serverConnection;}
	public void setServerConnection (CdaProtocol tmpCdaProtocol){this.serverConnection=tmpCdaProtocol;}

   }

  	/**
  	 * The order matters: the listener thread starts first, peers are found and their running
  	 * requests loaded, the service is registered, peers are sent a cold start, and only then is
  	 * cdapInitialized set. The periodic discoverer therefore does nothing until this sequence has
  	 * run.
  	 */
  	protected void initializeCdap(){
        String methodName = "initializeCdap";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, methodName,"");
	//Start the CDAP Server - listening Socket
            (new Thread(new CdaProtocolIpServer())).start();

	// Treated as dual when the configured count is anything but 1, or when the count cannot be
	// read. A failed lookup therefore still tries peer discovery.
	boolean isDualHmc=this.isDualHmcConfiguration();
	if (isDualHmc){
	//Start discovery of other HMC now
	 discoverNetworkCdaManagers();
	//Now ask for the existing request
	for (Iterator i=networkCdaManagersList.listIterator(0);i.hasNext();){
	    NetworkCdaManager tmpNetworkCdaManager=(NetworkCdaManager)i.next();
        try{
            // Each peer's request maps go into networkRequestKnowldege. A failure from one peer is
            // traced, and the loop moves on to the next peer.
            addRequests(tmpNetworkCdaManager.getServerConnection().doClientGetAllRequests());
        }
        catch (Exception e){
            CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,"Error retrieving the list of running request",e);
        }
	}
	}

	//Now we are ready to start the server
	startCdapServer();

	//Tell everybody we are back
    if (isDualHmc){
    for (Iterator i=networkCdaManagersList.listIterator(0);i.hasNext();){
	    NetworkCdaManager tmpNetworkCdaManager=(NetworkCdaManager)i.next();
        try{
            // Sent only after startCdapServer, so peers are notified once the service has been
            // registered. Each peer's failure is traced separately.
            tmpNetworkCdaManager.getServerConnection().doClientSendColdStart();
        }
        catch (Exception e){
            CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,"Error sending cold start",e);
        }
	}
    }

    this.cdapInitialized=true;

	CdaProtocolTrace.exit(TRACE_MASKT, CN, methodName,"");
	}

    /**
     * Stores each map under owner MTMS + lock token. Two maps with the same owner and token keep
     * only the later one. A map without a token throws NullPointerException on toString, which
     * ends the loop. initializeCdap catches that for the peer involved.
     */
    protected synchronized void addRequests(Map[] requests){
	String methodName="addRequest";
	CdaProtocolTrace.begin(TRACE_MASKT,CN,methodName,"");
	for (int i=0;i<requests.length;i++){
	    String ownerMtms=(String)requests[i].get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);
	    Long	token=(Long)requests[i].get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN);
        String key=ownerMtms+token.toString();
	    networkRequestKnowldege.put(key,requests[i]);
	}
	CdaProtocolTrace.exit(TRACE_MASKT,CN,methodName,"");
    }

   /**
    * Uses the same key scheme as addRequests, so an update from a peer replaces the map loaded at
    * start-up for the same owner and token.
    */
   public synchronized void networkUpdateRequests(Map thisRequest){
	String methodName="networkUpdateRequests";
	CdaProtocolTrace.begin(TRACE_MASKT,CN,methodName,"");
	    String ownerMtms=(String)thisRequest.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);
	    Long	token=(Long)thisRequest.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN);

        String key=ownerMtms+token.toString();
	    networkRequestKnowldege.put(key,thisRequest);
	CdaProtocolTrace.exit(TRACE_MASKT,CN,methodName,"");
	}

   /**
    * Pushes the changed request's manager to each peer whose connection is open. A send failure on
    * one peer is traced and does not stop the others.
    */
   public synchronized void notifyRequestChange(CdaRequest changedRequest){
	String methodName="notifyRequestChange";
	CdaProtocolTrace.begin(TRACE_MASKT,CN,methodName,"");

	for (Iterator i=networkCdaManagersList.listIterator(0);i.hasNext();){
	    NetworkCdaManager tmpNetworkCdaManager=(NetworkCdaManager)i.next();
        try {
        if (tmpNetworkCdaManager.serverConnection.isConnectionOpen())
        tmpNetworkCdaManager.serverConnection.doClientUpdateRequest(changedRequest.getRequestManager());
        } catch (Exception e){
        CdaProtocolTrace.error(TRACE_MASKT,CN,methodName,"error notifying a request change ",e);
        }
    }
      CdaProtocolTrace.exit(TRACE_MASKT,CN,methodName,"");
      }



  /**
   * Returns the cached list while it is under five minutes old (1000 × 60 × 5 = 300000 ms);
   * otherwise it rebuilds the list from RMC. If RMC returns no resources or no usable MTMS values,
   * the previous array is kept unchanged. Only an exception clears it to null. The method is not
   * synchronized.
   */
  public String[] getListOfAllowedHMC() {
	String methodName = "getListOfAllowedHMC";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, methodName,"");

        //only call RMC if we need to
        if (this.lastHmcDiscoverTimeStamp+1000*60*5<Calendar.getInstance().getTimeInMillis()) {
        CdaProtocolTrace.entry(TRACE_MASKT,CN,methodName, "Last HMC check older than 5 min... checking thru RMC");
	try {
            RMCResourceServiceImpl rmc = new RMCResourceServiceImpl();
            HashMap rmcEnv  = new HashMap();
            // Chooses the RMC resource class and session scope for the lookup. The attribute read
            // below must exist in that class.
            rmcEnv.put("className" , "IBM.EssHMC");
            rmcEnv.put("sessionScope" , "LC");
            rmc.setEnvironment(rmcEnv);
            CdaProtocolTrace.entry(TRACE_MASKT, CN, methodName, "Environment Set" );
            HashMap rmcCriteria = new HashMap();
            Vector staticAttrs = new Vector();

	    staticAttrs.addElement( "hardwareManagementConsoleMTMS" );


	    // The "Static" criterion lists the static attributes to fetch; only the MTMS attribute
	    // read below is needed.
	    rmcCriteria.put( "Static", staticAttrs );


            Collection dbeans = rmc.findAll( rmcCriteria,null );
            CdaProtocolTrace.entry(TRACE_MASKT, CN, methodName, "Search All Finished");

            if (dbeans == null || dbeans.size() == 0) {
                CdaProtocolTrace.error(TRACE_MASKT, CN, methodName,"No resources found in IBM.EssHMC.");
            }
            else {
                Vector  hmcVector = new Vector();

                for(Iterator i = dbeans.iterator(); i.hasNext();) {
                    RMCResourceServiceDataBean dbean =
                        (RMCResourceServiceDataBean) i.next();
                    // Null beans and beans without the MTMS property are skipped with a trace
                    // instead of failing the whole lookup.
                    if (dbean == null) {
                        CdaProtocolTrace.error(TRACE_MASKT, CN, methodName,"dbean object from RMC call is null - continuing loop; not adding current object to list");
                        continue;
                    }
                    CtString hmc = (CtString)dbean.getProperty( "hardwareManagementConsoleMTMS" );

                    if (hmc == null) {
                        CdaProtocolTrace.error(TRACE_MASKT, CN, methodName,"HMC object from RMC call is null - continuing loop; not adding current object to list");
                        continue;
                    }
                    CdaProtocolTrace.entry(TRACE_MASKT, CN, methodName, "Adding "+hmc.getData()+" to list of allowed HMCs");
                    // adding HMC to list of HMCs

                    hmcVector.add( hmc.getData() );
                }

		// The array is filled in bean iteration order. With no usable values it is not replaced,
		// so an older list may still be returned.
		if (hmcVector.size()>0) {

                    hmcMTMSArray = new String[hmcVector.size()];
                    for(int i = 0; i < hmcVector.size(); i++) {
                        hmcMTMSArray[i] = (String)hmcVector.elementAt(i);
                    }
                }
                else {
                    CdaProtocolTrace.entry(TRACE_MASKT,CN,methodName, "HMC Vector is empty - returning a null SFI Array");
                }

            }

        }
        catch (Exception e) {

            CdaProtocolTrace.error(TRACE_MASKT,CN,methodName, "Caught Exception",e);

            // After an exception the method returns null, so a discovery pass that follows
            // registers no peer.
            hmcMTMSArray = null;

        }
        finally {

            CdaProtocolTrace.exit(TRACE_MASKT, CN, methodName,"");

        }


        }
        else {
            CdaProtocolTrace.entry(TRACE_MASKT,CN,methodName, "HMC list is less than 5 min old, using previous list");
        }

	CdaProtocolTrace.exit(TRACE_MASKT, CN, methodName,"");

        return hmcMTMSArray;
    }

    /**
     * Matches on a case-insensitive owner MTMS and on the lock token compared with each request's
     * start time. It returns the first match from a snapshot of all types, or null. The search
     * order across types follows HashMap iteration and is not defined.
     */
    public CdaRequest findRequest(Map request){
	String methodName = "findRequest";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, methodName,"");
	CdaRequest requestToReturn=null;
	Long	token=(Long)request.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN);
	String ownerMtms=(String)request.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);

	boolean foundRequest=false;
	// A copy taken under the manager lock, so the loop is not disturbed if requests are added or
	// closed meanwhile.
	CdaRequest[] requests=getRequestList(null);
	//loop through  request and look for the one with the correct token and owner
	for (int i=0;(i<requests.length&&!foundRequest);i++){
	    if ((ownerMtms.equalsIgnoreCase(requests[i].getOwnerMtms())) && (token.longValue()==requests[i].getTimeStarted())) {
	    foundRequest=true;
	    requestToReturn=requests[i];
	    CdaProtocolTrace.entry(TRACE_MASKT, CN, methodName,"Found the request: "+requestToReturn.getOwnerMtms()+
				       requestToReturn.getToken());
	}
	}
	if (!foundRequest) CdaProtocolTrace.entry(TRACE_MASKT, CN, methodName,"Request not found");

	CdaProtocolTrace.exit(TRACE_MASKT, CN, methodName,"");
	return requestToReturn;
	}

    /**
     * Delegates to CdaProtocolFcsServer.registerService. initializeCdap calls this only after peer
     * requests are loaded.
     */
    protected void startCdapServer(){
	CdaProtocolFcsServer.registerService();
	}

    /**
     *
     **
     end of CDA P section on the HMC

     */

    /**
     * Display the code levels of the target
     **/
    public void displayCodeLevels(String mtms, GUIProxy displayGUI) throws PanelDisplayException {
        // Runs a Display request on the caller's thread without any blocking check. Whatever the
        // outcome, it sets state 50 and calls requestClosed. requestClosed removes the request
        // only if isRequestDone then reports true. A PanelDisplayException is passed back to the
        // GUI; every other Throwable is only traced.
        String methodName = "displayCodeLevels";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + mtms);

        CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
        // The arguments are target MTMS, owner MTMS (this console), type, and start time. The type
        // string is the key into requestsLinkedLists, and the start time is what findRequest
        // matches against lock tokens.
        CdaRequest request = new CdaRequest(mtms, CdaUtilities.getHmcMtms(), "Display", System.currentTimeMillis() );
        CdaRequestManager reqMgr=null;

        try{
            CdaDisplayRequestMgr displayMgr=new CdaDisplayRequestMgr(request,theGUI);
            // The manager is attached before the request is listed, so anything that finds the
            // request through the lists can reach its manager.
            request.setRequestManager(displayMgr);
            addRequest(request);
            displayMgr.run();
        }//If we are not able to open the Panel, don't open a request
        catch (PanelDisplayException e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
            throw e;
        }
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
    } //End displayCodeLevels


    /**
     * Start acquiring the code images for the target
     **/
    public void acquireCodeImages(String mtms, GUIProxy displayGUI) throws PanelDisplayException {
        // Unlike the other entry points, cleanup happens only on an exception. After a normal
        // return the Acquire request stays listed so that acquireGo and cancelAcquire can find it
        // through getFirstRequest("Acquire"). When another request blocks it, nothing is created
        // or listed.
        String methodName = "acquireCodeImages";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + mtms);

        CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
        CdaRequest request = new CdaRequest(mtms, CdaUtilities.getHmcMtms(), "Acquire", System.currentTimeMillis() );
        CdaRequestManager reqMgr=null;
        try{
            // true only when a blocking request exists and the user declines to continue.
            if (checkForBlockingRequest(theGUI, request)){
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Terminating due to existing request");
            }
            else{
                	 CdaAcquireRequestMgr acquireMgr=new CdaAcquireRequestMgr(request,theGUI);
            	 request.setRequestManager(acquireMgr);
            	 addRequest(request);

        	    // When the no-disconnect flag is off, the work goes through CdaWebSmApi instead of
        	    // acquireMgr.run(). The steps are: log in, take ownership of this request by owner
        	    // MTMS and start time, then log out. The GUI proxy is reset to theGUI in finally.
        	    if (!CdaRequestManager.isNoWebSmDisconnectEnabled()){
				acquireMgr.setStatus(0);
				CdaWebSmApi webSM=new CdaWebSmApi(acquireMgr.getGuiProxy());
				try{
					webSM.login("webSm","dummyPasswd");
					webSM.takeRequestOwnership(request.getOwnerMtms(),request.getTimeStarted(),1);
					}
				catch (CdapException e){
					CdaTrace.error(TRACE_MASKT, CN, methodName, "Error using NetworkWebSM", e);
				}
				finally{
					webSM.logout();
					acquireMgr.setGuiProxy(theGUI);
				}
			}
                	else{
                	acquireMgr.run();
                	}
            }
        }//If we are not able to open the Panel, don't open a request
        catch (PanelDisplayException e) {
	    // When the panel cannot be shown, the request is marked and pruned before the exception is
	    // rethrown, so it does not linger in the Acquire list.
	    if (request != null ) request.setState(50);
	    requestClosed();
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    throw e;
	}
        catch (Throwable t) {
	    if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }

    }

    /**
     * Cancel any acquire request that has been initiated
     **/
    public void cancelAcquire() {
        // Acts only on the first listed Acquire request. If none exists, the cast and field access
        // fail, and the catch below just traces the error. The manager's guiProxy is cleared
        // before the request is marked and pruned.
        String methodName = "cancelAcquire";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: Cancel Acquire Request");
	try {
	    CdaRequest acquireRequest = getFirstRequest("Acquire");
	    CdaAcquireRequestMgr acquireMgr = (CdaAcquireRequestMgr)acquireRequest.getRequestManager();
	    acquireMgr.guiProxy = null;
	    acquireRequest.setState(50);
	    requestClosed();
	} catch (Exception e) {
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Error caught trying to close acquire request", e);
	}
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    } //end cancelAcquire

    /**
     * Start the actual acquire code after the user has selected the configuration to be loaded.
     **/
    public void acquireGo(String imageNumber, RemoteAcqData networkLic) throws PanelDisplayException{
	// Continues the first listed Acquire request with the chosen image number and network data,
	// either directly or through CdaWebSmApi. On an exception the request is marked and pruned.
	// Only a PanelDisplayException is rethrown; other exceptions are traced. With no Acquire
	// request listed, it only traces.
	String methodName = "acquireGo";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "Type = "+imageNumber);
	CdaRequest acquireRequest = getFirstRequest("Acquire");
	if (acquireRequest == null) CdaTrace.error(TRACE_MASKT, CN, methodName, "No Request Found!!");
	else{
	    try{
		CdaAcquireRequestMgr acquireMgr = (CdaAcquireRequestMgr)acquireRequest.getRequestManager();
		// Saved before the WebSM call, so the same proxy can be restored in the finally block
		// below.
		GUIProxy displayGUI=acquireMgr.getGuiProxy();

		if (CdaRequestManager.isNoWebSmDisconnectEnabled())
		    acquireMgr.continueRequest(imageNumber,networkLic);
		else{
		    acquireMgr.setStatus(0);
		    CdaWebSmApi webSM=new CdaWebSmApi(acquireMgr.getGuiProxy());
		    try{
		        webSM.login("webSm","dummyPasswd");
			webSM.takeRequestOwnership(acquireRequest.getOwnerMtms(),acquireRequest.getTimeStarted(),
					        1,
					imageNumber,networkLic);
		    }
		    catch (CdapException e){
				    CdaTrace.error(TRACE_MASKT, CN, methodName, "Error using NetworkWebSM", e);
		    }
		    finally{
		    		    webSM.logout();
				    acquireMgr.setGuiProxy(displayGUI);

		    }
		}
	    } catch (Exception e) {
		CdaTrace.error(TRACE_MASKT, CN, methodName, "Error caught trying to continue acquire request", e);
		    acquireRequest.setState(50);
			requestClosed();

		// Of all caught exceptions, only PanelDisplayException reaches the caller, and its exit
		// trace uses the D mask.
		if (e instanceof PanelDisplayException){
		CdaTrace.exit(TRACE_MASKD, CN, methodName, "Re-Throwing Panel Display Exception");
		throw (PanelDisplayException)e;
	}
	    }
	}


	CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    } //end AcquireGO

    /**
     * Invoke Controlled HMC Updates Dialog
     **/
    public void updateHmcCodeLevel(String mtms, GUIProxy displayGUI) throws PanelDisplayException {
        // Two modes. With the no-disconnect flag on, it builds an "HMC Update" request locally,
        // checks for blocking, runs it, and always marks and prunes it. Otherwise it asks
        // CdaWebSmApi to create the request. If the reply has no owner, the reply's GUI error text
        // is shown, and a retry is made only if the user confirms. Ownership is then taken when
        // both owner and token are present.
        String methodName = "updateHmcCodeLevel";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + mtms);
        if (CdaRequestManager.isNoWebSmDisconnectEnabled()){
	CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
        CdaRequest request = new CdaRequest(mtms, CdaUtilities.getHmcMtms(), "HMC Update", System.currentTimeMillis() );
        CdaRequestManager reqMgr=null;
        try{
            if (checkForBlockingRequest(theGUI, request)){
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Terminating due to existing request");
            }
            else{
                	 CdaHmcUpdateRequestMgr hmcUpdateMgr=new CdaHmcUpdateRequestMgr(request,theGUI);
            	 request.setRequestManager(hmcUpdateMgr);
            	 addRequest(request);
            	 hmcUpdateMgr.run();
            }
        }//If we are not able to open the Panel, don't open a request
        catch (PanelDisplayException e) {
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    throw e;
	}
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
        }
        else{
        CdaWebSmApi webSM=new CdaWebSmApi(displayGUI);
        Map retVal = null;
        String requestOwnerMtms = null;
        try{
            webSM.login("webSm","dummyPasswd");
            // The third argument is false on the first attempt. It becomes true only on the retry
            // after the user confirms.
            retVal  = webSM.createRequest(3, mtms, false);

            requestOwnerMtms = (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);

            // A missing owner MTMS means the request was not created. The same map then carries
            // the GUI error text shown to the user.
            if (requestOwnerMtms == null){

                // Call for Confirmation
                // Map contains a GUI Error
                boolean resp=displayGUI.showConfirmMsg(RB_ERROR_TITLE,
                              (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_ERROR), CALLER_ID );
                if (resp){
                    retVal  = webSM.createRequest(3, mtms, resp);
                    requestOwnerMtms = (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);
                }

            }

            Long lockToken=(Long)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN);

            // If the user declines the confirmation, the owner stays null and no ownership is
            // taken.
            if (requestOwnerMtms != null && lockToken != null){
                webSM.takeRequestOwnership(requestOwnerMtms, lockToken.longValue(),1);
            }
        }
        catch (CdapException e){
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Error using NetworkWebSM", e);
        }
        finally{
            // Logout runs on every path through the try, including after a CdapException.
            webSM.logout();
        }
        }
    }

    /**
     * Invoke Controlled SF Updates Dialog
     **/
    public void updateSfCodeLevel(String mtms, GUIProxy displayGUI) throws PanelDisplayException {
        // With the no-disconnect flag on, it builds an "Update" request and passes it to the
        // overload below, which does the blocking check and cleanup. Otherwise it follows the same
        // create, confirm and take-ownership exchange as updateHmcCodeLevel, with 5 as the first
        // argument to createRequest.
        String methodName = "updateSfCodeLevel";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + mtms);

	if (CdaRequestManager.isNoWebSmDisconnectEnabled()){
		CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
	    CdaRequest request = new CdaRequest(mtms, CdaUtilities.getHmcMtms(), "Update",
					System.currentTimeMillis()
   				  );
        updateSfCodeLevel(request, theGUI);
    	}
    	else{
	        CdaWebSmApi webSM=new CdaWebSmApi(displayGUI);
		Map retVal = null;
		String requestOwnerMtms = null;
		try{
		        webSM.login("webSm","dummyPasswd");
			retVal  = webSM.createRequest(5, mtms, false);
			requestOwnerMtms = (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);
			if (requestOwnerMtms == null){

				// Call for Confirmation
				// Map contains a GUI Error
				boolean resp=displayGUI.showConfirmMsg(RB_ERROR_TITLE,
						      (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_ERROR), CALLER_ID );
				if (resp){
					retVal  = webSM.createRequest(5, mtms, resp);
					requestOwnerMtms = (String)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS);
				}

		    	}

		    Long lockToken=(Long)retVal.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN);

		    if (requestOwnerMtms != null && lockToken != null){
			webSM.takeRequestOwnership(requestOwnerMtms, lockToken.longValue(),1);
		    }
		}
		catch (CdapException e){
		    CdaTrace.error(TRACE_MASKT, CN, methodName, "Error using NetworkWebSM", e);
		}
		finally{
			webSM.logout();
		}
    	}

	CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Also accepts a request built elsewhere. After a CdaException it terminates the request's
     * manager only if the request is done; otherwise the request stays listed, because
     * requestClosed prunes only done requests. Any other Exception terminates the manager. A
     * PanelDisplayException or RuntimeException is rethrown as a new PanelDisplayException
     * carrying only the message text.
     */
    public void updateSfCodeLevel(CdaRequest request, GUIProxy displayGUI) throws PanelDisplayException {
        String methodName = "updateSfCodeLevel";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + request.getTargetMtms());

        CdaRequestManager reqMgr=null;

        try{
            // Runs before addRequest, so the request is not yet in the Update list that the check
            // scans.
            if (checkForBlockingRequest(displayGUI, request)){
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Terminating due to existing request");
            }
            else{
                CdaUpdateRequestMgr updateMgr=new CdaUpdateRequestMgr(request,displayGUI);
                request.setRequestManager(updateMgr);
                addRequest(request);
                updateMgr.run();
            }
        }
        catch (CdaException e){
            CdaTrace.error(TRACE_MASKT, CN, methodName, "CdaException caught!", e);
            if (request!= null){
                if (request.isRequestDone()) {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "CdaException - Terminate this Request.");
                    request.getRequestManager().terminate();
                }
                else {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "CdaException - Suspended Update Request");
                }
            }
            else{
                CdaTrace.error(TRACE_MASKT, CN, methodName, "CdaException - Request is null!!");
            }
        }
        catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception Caught", e);
            // The manager is null when the failure happened before setRequestManager, so the null
            // test keeps terminate from being called on nothing.
            if (request != null && request.getRequestManager() != null) request.getRequestManager().terminate();
            if ((e instanceof PanelDisplayException) || (e instanceof RuntimeException)) {
                CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing Panel Display Exception");
                throw new PanelDisplayException(e.getMessage());
            }
        }
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Error caught during update!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception Caught", new CdaException(t));
        }
        finally {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Finally trying to reset lock");
            try {
            	// Runs on every path, including when a blocking request stopped the update, and
            	// uses this request's token. A failure is traced and does not stop requestClosed
            	// below.
            	CdaServiceLock.setResetLock(request.getTargetMtms(), "IBM.EssStorageFacility", "reset", request.getToken());
            } catch (Exception e) {
            	CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to reset lock", e);
            	CdaTrace.error(TRACE_MASKT, CN, methodName, "Only a problem if previous reset failed");
            }
            // Prunes only done requests, so a suspended update is still listed afterwards for
            // later blocking checks and for checkForPreviouslySuspendedSfiUpdates.
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        }
    }

    public void initiateDdmUtilities(String targetSFMtms, GUIProxy displayGUI) throws PanelDisplayException{
	// The storage-facility-only form passes no image MTMS and an index of -1.
	initiateDdmUtilities(targetSFMtms, null, displayGUI,-1);
    } //end initiateDdmUtilities for SF

    /**
     * Builds a "Utilities" request that also carries the image MTMS and runs the DDM utility for
     * ddmIndex on the caller's thread. There is no blocking check. It always marks the request
     * with state 50 and prunes it.
     */
    public void initiateDdmUtilities(String targetSFMtms, String targetImageMtms, GUIProxy displayGUI,
					int ddmIndex) throws PanelDisplayException{
        String methodName = "initiateDdmUtilities";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetSFMtms = " + targetSFMtms);
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: DDM Utilities");
	CdaRequest request=null;

	CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
	    request = new CdaRequest(targetSFMtms, CdaUtilities.getHmcMtms(), "Utilities", System.currentTimeMillis() );
	    request.setTargetImageMtms(targetImageMtms);
	    try{
	    	    CdaUtilitiesRequestMgr utilitiesMgr=new CdaUtilitiesRequestMgr(request,theGUI);
	    	    request.setRequestManager(utilitiesMgr);
	    	    addRequest(request);
            utilitiesMgr.initiateDdmUtilities(ddmIndex);
	    }//If we are not able to open the Panel, don't open a request
	    catch (PanelDisplayException e) {
	    	CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    	throw e;
	    }
	    catch (Throwable t) {
	        CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
	        CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
	    }
	    finally {
	        if (request != null ) request.setState(50);
       	 requestClosed();
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    }
    }

    public void displayRequestStatus(GUIProxy displayGUI) throws PanelDisplayException {
        String methodName = "displayRequestStatus";
        CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: Display Request Status");
        CdaRequest request=null;

        CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
            // No target machine is involved, so the request is built with an empty target MTMS.
            // The request is still listed under "Utilities" while the status panel runs.
            request = new CdaRequest("", CdaUtilities.getHmcMtms(), "Utilities", System.currentTimeMillis() );
        	try{
            	    	    CdaUtilitiesRequestMgr utilitiesMgr=new CdaUtilitiesRequestMgr(request,theGUI);
            	    	    request.setRequestManager(utilitiesMgr);
            	    	    addRequest(request);
            	    	    utilitiesMgr.displayRequestStatus();
        	}//If we are not able to open the Panel, don't open a request
        	catch (PanelDisplayException e) {
	    		CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    		throw e;
		}
	        catch (Throwable t) {
	            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        	}
        	finally {
            	    if (request != null ) request.setState(50);
       	 	requestClosed();
            	    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        	}
    } //end displayRequestStatus

    /**
     * Same pattern as initiateDdmUtilities: a "Utilities" request for the storage facility, run
     * synchronously with no blocking check, then marked and pruned.
     */
    public void initiateLibraryUtilities(String targetSFMtms, GUIProxy displayGUI) throws PanelDisplayException{
        String methodName = "initiateLibraryUtilities";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + targetSFMtms);
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: Library Utilities");
	CdaRequest request=null;
	CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);

	request = new CdaRequest(targetSFMtms, CdaUtilities.getHmcMtms(), "Utilities", System.currentTimeMillis() );
	try{
	    	    CdaUtilitiesRequestMgr utilitiesMgr=new CdaUtilitiesRequestMgr(request,theGUI);
            	    request.setRequestManager(utilitiesMgr);
            	    addRequest(request);
	    utilitiesMgr.initiateLibraryUtilities();
	}//If we are not able to open the Panel, don't open a request
	catch (PanelDisplayException e) {
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    throw e;

	}
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}
    } //end initiateLibraryUtilities

    /**
     * Same pattern again, calling the utilities manager's general request entry.
     */
    public void initiateUtilitiesRequest(String targetMtms, GUIProxy displayGUI) throws PanelDisplayException{
        String methodName = "initiateUtilitiesRequest";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + targetMtms );
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: Utilities Request");
	CdaRequest request=null;
	CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);

	request = new CdaRequest(targetMtms, CdaUtilities.getHmcMtms(), "Utilities", System.currentTimeMillis() );
	try{
	    	    CdaUtilitiesRequestMgr utilitiesMgr=new CdaUtilitiesRequestMgr(request,theGUI);
            	    request.setRequestManager(utilitiesMgr);
            	    addRequest(request);
	    utilitiesMgr.initiateUtilitiesRequest();
	}//If we are not able to open the Panel, don't open a request
	catch (PanelDisplayException e) {
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    throw e;

	}
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}
    } //end initiateUtilitiesRequest

    /**
     * Builds a "Recovery" request. checkForPreviouslySuspendedSfiUpdates counts listed Recovery
     * requests, as well as Update ones, as ongoing work for an image.
     */
    public void initiateRecoveryUtilities(String targetSFMtms, GUIProxy displayGUI) throws PanelDisplayException{
        String methodName = "initiateRecoveryUtilities";
	CdaTrace.begin(TRACE_MASKT, CN, methodName, "targetMtms = " + targetSFMtms);
	CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Start: Recovery Utilities Request");
	CdaRequest request=null;
	CdaGuiProxy theGUI = new CdaGuiProxy(displayGUI);
	request = new CdaRequest(targetSFMtms, CdaUtilities.getHmcMtms(), "Recovery", System.currentTimeMillis() );
	try{
		    CdaRecoveryRequestMgr recoveryMgr=new CdaRecoveryRequestMgr(request,theGUI);
        	    request.setRequestManager(recoveryMgr);
        	    addRequest(request);
	    recoveryMgr.run();
	}//If we are not able to open the Panel, don't open a request
	catch (PanelDisplayException e) {
	    CdaTrace.error(TRACE_MASKT, CN, methodName, "Catch and throw: PanelDisplayException", e);
	    throw e;

	}
        catch (Throwable t) {
            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,"Throwable caught during request!!");
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwable Caught", new CdaException(t));
        }
        finally {
            if (request != null ) request.setState(50);
            requestClosed();
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

    }


    /**
     * Only writes a trace entry. It changes no state.
     */
    public void resetOnError(){
	String methodName = "resetOnError";
	CdaTrace.inout(TRACE_MASKT, CN, methodName, "No-Op");
    } //end resetOnError


     /**
      * Returns the requests of the given type.
      * If null is supplied for type, the requests of every type are returned.
      * An empty array is returned when no request is found.
      **/

    public synchronized CdaRequest[] getRequestList(String type) {
        // Returns a new array, so callers can iterate it while the lists change. It never returns
        // null; an empty array means none were found. With a null type, the order across types
        // follows HashMap iteration.
        String methodName = "getRequestList";
        CdaTrace.begin(TRACE_MASKT, CN, methodName,"Type = "+type);
	LinkedList requests=new LinkedList();
	CdaRequest[] returnedRequests=null;

	if (type==null){
	    for ( Iterator i = (requestsLinkedLists.values()).iterator(); i.hasNext() ; ){
		LinkedList l=(LinkedList)i.next();
		requests.addAll(l);
	    }
	}
	else{
	    LinkedList l=(LinkedList)requestsLinkedLists.get(type);
            if (l != null){
		requests.addAll(l);
	    }
	}

	if (requests.size() > 0) {
	    returnedRequests = (CdaRequest[])requests.toArray(new CdaRequest[requests.size()]);
        }
	else {
	    CdaTrace.exit(TRACE_MASKT, CN, methodName, "Returning empty array");
	    returnedRequests=new CdaRequest[0];
        }

	CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+returnedRequests);
	return returnedRequests;

    }

    /**
     * Filters the by-type copy on an exact state match. For example, states 50, 180 and 50 with
     * state 50 give a two-element array. Unlike the one-argument form, it returns null rather than
     * an empty array when nothing matches.
     */
    public CdaRequest[] getRequestList(String type, int state) {
        String methodName = "getRequestList";
        CdaTrace.begin(TRACE_MASKT, CN, methodName,"Type = "+type+", State = "+state);

	LinkedList requests=new LinkedList();
	CdaRequest[] returnedRequests=null;
	CdaRequest[] req;

	req = getRequestList(type);
	for (int i=0;i<req.length;i++)
	    if (req[i].getState() == state) requests.add(req[i]);
	if (requests.size() > 0) {
	    returnedRequests = (CdaRequest[])requests.toArray(new CdaRequest[requests.size()]);
	}
	else {
	    CdaTrace.exit(TRACE_MASKT, CN, methodName, "Returning null");
	}

	CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+returnedRequests);
	return returnedRequests;

    }


    /**
     * Removes from every per-type list each request whose isRequestDone is true. It loops over an
     * array copy of each list, so removing from the list does not break the loop. Empty lists stay
     * in the map. Synchronized as addRequest is: a task's thread and the CDAP server's connection
     * thread each close their requests, and may do it at once.
     */
    public synchronized void requestClosed() {
        CdaTrace.begin(TRACE_MASKT, CN, "requestClosed","");

	for ( Iterator i = (requestsLinkedLists.values()).iterator(); i.hasNext() ; ){
	    LinkedList l=(LinkedList)i.next();
	    CdaRequest[] requests=(CdaRequest[])l.toArray(new CdaRequest[l.size()]);
	    for (int j=0;j<requests.length;j++){
		CdaRequest request=requests[j];
		if (request.isRequestDone()) l.remove(request);
	    }
	}
    }

    /**
     * add a new requests
     * This method is synchronized
     **/
    public synchronized void addRequest(CdaRequest request){
	// Creates the list for a type the first time that type is seen. Types are exact strings such
	// as "Acquire" or "Update", so case matters. A request already in the list, as judged by
	// contains, is not added twice.
	String methodName="addRequest";
	String type=request.getType();
        CdaTrace.inout(TRACE_MASKT, CN, methodName, "Type = "+type);

	LinkedList l=(LinkedList)requestsLinkedLists.get(type);
	if (l==null){
	    l=new LinkedList();
	    requestsLinkedLists.put(type, l);
        }
	if (!l.contains(request)) l.add(request);
    }


    /**
     * get the first request for a certain type of request
     **/
	public synchronized CdaRequest getFirstRequest(String type){
		// Requests are appended by addRequest, so this returns the earliest listed request still
		// present for the type. It returns null when the type has no list, or when requestClosed
		// has emptied the list, since empty lists stay in the map.
		String methodName = "getFirstRequest";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "Type = "+type);

		CdaRequest firstRequest = null;

		LinkedList l=(LinkedList)requestsLinkedLists.get(type);
		if (l == null) {
		    CdaTrace.entry(TRACE_MASKT, CN, methodName, "No List found for type");
		}
		else{
		    try {
			    firstRequest = (CdaRequest)l.getFirst();
		    }
		    catch (NoSuchElementException e) {
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "No element found");
		    }
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+firstRequest);

		return firstRequest;
	}

    /**
     * Checks if there is a request that blocks the requested one to be started
     * The parameters to check is the target machine, and the type of request.
     *
     * A request is a candidate to block the requested request if could update the
     * same SFI the new request
     *
     * @return boolean true if we found a blocking request
     **/

    public boolean checkForBlockingRequest(GUIProxy displayGUI,CdaRequest newRequest){
	// Blocking rules: a new Acquire is blocked by any other active Acquire, HMC Update or Update.
	// A new Update or HMC Update is blocked by any active Acquire, any other active HMC Update, or
	// another active Update whose target or owner MTMS equals the new target. A new Display is
	// blocked by an active Update with the same target. Any other type is never blocked. Any error
	// counts as not blocked.
	String methodName="checkForBlockingRequest";
	boolean needToTerminate=false;
	String targetMtms=newRequest.getTargetMtms();
	String type=newRequest.getType();
	String currentActiveRequestType=null;
	String currentActiveRequestStateString=null;
	CdaTrace.begin(TRACE_MASKT, CN, methodName,"New Request Target: "+targetMtms+" Type: "+type);

	try{
	    // The three lists are snapshots taken one after another, each under the manager lock, so a
	    // request may change between them.
	    CdaRequest requests[], acquireRequests[], hmcUpdateRequests[];
	    acquireRequests = getRequestList("Acquire");
	    hmcUpdateRequests = getRequestList("HMC Update");
	    requests = getRequestList("Update");
	    //////////////////////////////////////////////////////////////////////////////////
	    //                   TYPE OF  NEW REQUEST
	    //////////////////////////////////////////////////////////////////////////////////
	    if ("Acquire".equals(type)){
		    for (int i=0;i<acquireRequests.length;i++){
			// Callers in this class check before addRequest, so the new request is not listed yet.
			// The identity test matters only for a caller that lists the request first.
			if ((newRequest !=acquireRequests[i])&&(acquireRequests[i].isRequestActive())){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(acquireRequests[i].getState());
			    currentActiveRequestType = acquireRequests[i].getType();
			    break;
			}
		    }
		    for (int i=0;i<hmcUpdateRequests.length;i++){
			if (hmcUpdateRequests[i].isRequestActive()){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(hmcUpdateRequests[i].getState());
			    currentActiveRequestType = hmcUpdateRequests[i].getType();
			    break;
			}
		    }
		    for (int i=0;i<requests.length;i++){
			if (requests[i].isRequestActive()){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(requests[i].getState());
			    currentActiveRequestType = requests[i].getType();
			    break;
			}
		    }
	    }
	    else if ("Update".equals(type) || "HMC Update".equals(type)){
		for (int i=0;i<acquireRequests.length;i++){
		    if (acquireRequests[i].isRequestActive()){
			needToTerminate=true;
			currentActiveRequestStateString
				= CdaRequest.getStatusString(acquireRequests[i].getState());
			currentActiveRequestType = acquireRequests[i].getType();
			break;
		    }
		}
		for (int i=0;i<hmcUpdateRequests.length;i++){
			if ((newRequest !=hmcUpdateRequests[i])&&(hmcUpdateRequests[i].isRequestActive())){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(hmcUpdateRequests[i].getState());
			    currentActiveRequestType = hmcUpdateRequests[i].getType();
			    break;
			}
		    }
		for (int i=0;i<requests.length;i++){
			if (newRequest !=requests[i]){
			if (requests[i].isRequestActive()){

				String currentActiveRequestTargetMtms = requests[i].getTargetMtms();
				String currentActiveRequestOwnerMtms = requests[i].getOwnerMtms();
				// No Block condition is when the new update request is non interfering -
				// talking to a different target SF via a different owner node
				if (targetMtms.equals(currentActiveRequestTargetMtms) ||
				    targetMtms.equals(currentActiveRequestOwnerMtms)) {
				    needToTerminate=true;
				    currentActiveRequestStateString
					= CdaRequest.getStatusString(requests[i].getState());
				    currentActiveRequestType = requests[i].getType();
				    break;
				} // check masked MTMS and owner
			    } // check Active
			}
		    }
	    }
	    else if ("Display".equals(type)){
		for (int i=0;i<requests.length;i++){
		    if ((requests[i].isRequestActive())
			&& (requests[i].getTargetMtms().equals(targetMtms))){
			// Target Mtms must match for block
			needToTerminate=true;
			currentActiveRequestStateString
			    = CdaRequest.getStatusString(requests[i].getState());
			currentActiveRequestType = requests[i].getType();
			break;
		    }
		}

	    }

	    // The result is flipped by the user's answer. Confirming lets the new request go ahead
	    // (false), and declining stops it (true).
	    if (needToTerminate){
		// the user may choose to continue anyway
		needToTerminate=!displayGUI.showConfirmMsg(RB_ERROR_TITLE,
			     RB_MULTIPLE_REQUESTS+"^"
                                          +currentActiveRequestType
                                          +"|"
                                          +currentActiveRequestStateString
				          , CALLER_ID );
	    }
	}
	catch (Exception anyError){
	    needToTerminate=false;
            CdaTrace.error(TRACE_MASKT, CN, methodName,"Error trying determine if there are existing requests",anyError);
	}

	CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+needToTerminate);
	return needToTerminate;
    }

   /**
    * Applies the same rules without a dialog, so it returns true whenever any blocking request is
    * found.
    */
   public boolean checkForBlockingRequest(CdaRequest newRequest){
	String methodName="checkForBlockingRequest";
	boolean needToTerminate=false;
	String targetMtms=newRequest.getTargetMtms();
	String type=newRequest.getType();
	String currentActiveRequestType=null;
	String currentActiveRequestStateString=null;
	CdaTrace.begin(TRACE_MASKT, CN, methodName,"New Request Target: "+targetMtms+" Type: "+type);

	try{
	    CdaRequest requests[], acquireRequests[], hmcUpdateRequests[];
	    acquireRequests = getRequestList("Acquire");
	    hmcUpdateRequests = getRequestList("HMC Update");
	    requests = getRequestList("Update");
	    //////////////////////////////////////////////////////////////////////////////////
	    //                   TYPE OF  NEW REQUEST
	    //////////////////////////////////////////////////////////////////////////////////
	    if ("Acquire".equals(type)){
		    for (int i=0;i<acquireRequests.length;i++){
			if ((newRequest !=acquireRequests[i])&&(acquireRequests[i].isRequestActive())){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(acquireRequests[i].getState());
			    currentActiveRequestType = acquireRequests[i].getType();
			    break;
			}
		    }
		    for (int i=0;i<hmcUpdateRequests.length;i++){
			if (hmcUpdateRequests[i].isRequestActive()){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(hmcUpdateRequests[i].getState());
			    currentActiveRequestType = hmcUpdateRequests[i].getType();
			    break;
			}
		    }
		    for (int i=0;i<requests.length;i++){
			if (requests[i].isRequestActive()){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(requests[i].getState());
			    currentActiveRequestType = requests[i].getType();
			    break;
			}
		    }
	    }
	    else if ("Update".equals(type) || "HMC Update".equals(type)){
		for (int i=0;i<acquireRequests.length;i++){
		    if (acquireRequests[i].isRequestActive()){
			needToTerminate=true;
			currentActiveRequestStateString
				= CdaRequest.getStatusString(acquireRequests[i].getState());
			currentActiveRequestType = acquireRequests[i].getType();
			break;
		    }
		}
		for (int i=0;i<hmcUpdateRequests.length;i++){
			if ((newRequest !=hmcUpdateRequests[i])&&(hmcUpdateRequests[i].isRequestActive())){
			    needToTerminate=true;
			    currentActiveRequestStateString
				= CdaRequest.getStatusString(hmcUpdateRequests[i].getState());
			    currentActiveRequestType = hmcUpdateRequests[i].getType();
			    break;
			}
		    }
		for (int i=0;i<requests.length;i++){
			if (newRequest !=requests[i]){
			if (requests[i].isRequestActive()){

				String currentActiveRequestTargetMtms = requests[i].getTargetMtms();
				String currentActiveRequestOwnerMtms = requests[i].getOwnerMtms();
				// No Block condition is when the new update request is non interfering -
				// talking to a different target SF via a different owner node
				if (targetMtms.equals(currentActiveRequestTargetMtms) ||
				    targetMtms.equals(currentActiveRequestOwnerMtms)) {
				    needToTerminate=true;
				    currentActiveRequestStateString
					= CdaRequest.getStatusString(requests[i].getState());
				    currentActiveRequestType = requests[i].getType();
				    break;
				} // check masked MTMS and owner
			    } // check Active
			}
		    }
	    }
	    else if ("Display".equals(type)){
		for (int i=0;i<requests.length;i++){
		    if ((requests[i].isRequestActive())
			&& (requests[i].getTargetMtms().equals(targetMtms))){
			// Target Mtms must match for block
			needToTerminate=true;
			currentActiveRequestStateString
			    = CdaRequest.getStatusString(requests[i].getState());
			currentActiveRequestType = requests[i].getType();
			break;
		    }
		}

	    }
	}
	catch (Exception anyError){
	    needToTerminate=false;
            CdaTrace.error(TRACE_MASKT, CN, methodName,"Error trying determine if there are existing requests",anyError);
	}

	CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+needToTerminate);
	return needToTerminate;
    }

    /**
     * CdaManager code to use at CdaManager cold start to check to see if there are hanging
     * SFI Updates that were suspended and whose CDAProblem is still outstanding
     */
    public synchronized void checkForPreviouslySuspendedSfiUpdates()
    {
     // For each storage facility image that RMC reports with an update status that is not
     // final-good, it looks for the newest listed Update or Recovery request on the same image and
     // bundle. If none is found, it lists a new Update request owned by "Unknown" with state 180.
     // It then opens a problem, using the image's stored SRC or a generated one when that SRC is
     // empty or reports success.
     String methodName="checkForPreviouslySuspendedSfiUpdates";
     CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
	 try{

    // Search for all SFI Resources in Session

    try{

	RMCResourceServiceImpl rmc = new RMCResourceServiceImpl();
	HashMap rmcEnv  = new HashMap();
	rmcEnv.put("className" , "IBM.EssStorageFacilityImage");
	// Chooses the resource class and session scope for the lookup. The attributes listed below are
	// read from that class.
	rmcEnv.put("sessionScope" , "DM");
		rmc.setEnvironment(rmcEnv);
    CdaTrace.entry(TRACE_MASKT, CN, methodName,"Environment Set");
    HashMap rmcCriteria = new HashMap();
    Vector staticAttrs = new Vector();

    staticAttrs.addElement( "storageFacilityMTMS" );
    staticAttrs.addElement( "storageFacilityImageMTMS" );
    staticAttrs.add("cdaCommittedBundleVrmf");
    staticAttrs.add("cdaUpdateBundleVrmf");
    staticAttrs.add("cdaUpdatePhaseEffector");
    staticAttrs.add("cdaUpdatePhaseManagedSystemMTMS");
    staticAttrs.add("cdaUpdatePhasePackage");
    staticAttrs.add("cdaUpdatePhaseRecoveryMap");
    staticAttrs.add("cdaUpdatePhaseSRC");
    staticAttrs.add("cdaUpdateStatus");

    rmcCriteria.put( "Static", staticAttrs );
    Collection dbeans = rmc.findAll( rmcCriteria,null );
    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Search Criteria Finished");

	if (dbeans == null || dbeans.size() == 0) {
		CdaTrace.error(TRACE_MASKT, CN, methodName,"No resources found in IBM.EssStorageFacilityImage");
	}
	else {

    // SFI STATE CHECK
    for (Iterator i = dbeans.iterator(); i.hasNext();){
	    
	    RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) i.next();

	CtString sfiMtms = (CtString)dbean.getProperty( "storageFacilityImageMTMS" );
	CtString sfMtms = (CtString)dbean.getProperty( "storageFacilityMTMS" );
	CtString cdaUpdateStatus = (CtString)dbean.getProperty( "cdaUpdateStatus" );
	CtString bundle =  (CtString)dbean.getProperty( "cdaUpdateBundleVrmf" );
	CtString src = (CtString)dbean.getProperty( "cdaUpdatePhaseSRC" );

   // Tracing has its own try, so a null property here only spoils the trace line. A null status or
   // bundle still fails later and ends the scan through the outer catch.
   try{
	CdaTrace.entry(TRACE_MASKT, CN, methodName, "### SFI LPAR Status: SfiMTMS = "
									     + sfiMtms.toString() + ", SfMTMS = " + sfMtms.toString() + ", CdaStatus = " + cdaUpdateStatus.toString()
									   + ", BundleVRMF = " + bundle.toString() + ", Src = " + src.toString());
   }
   catch (Exception e){
   	CdaTrace.entry(TRACE_MASKT, CN, methodName, "### SFI LPAR Status: Could not print status. " + e.toString());
   }
	// Which status values count as final-good is decided by
	// CdaUpdateRequestMgr.isFinalLparStatusUpdateGood.
	if (!CdaUpdateRequestMgr.isFinalLparStatusUpdateGood( cdaUpdateStatus.getData() )) {
		    //get all the request
		    CdaRequest[] requests=getRequestList(null);
		    CdaRequest requestFound=null;

		    //loop through  request and look for the one that is of type update
		    		    //and the proper image
		for (int j=0;j<requests.length;j++){
			try{
				CdaRequest tmpRequest = requests[j];
				CdaTrace.entry(TRACE_MASKT, CN, methodName, "### REQUEST Status: TargetSfiMTMS = "
							+ tmpRequest.getTargetImageMtms().toString() + ", Type = " +
							tmpRequest.getType().toString() + ", Bundle = " + tmpRequest.getBundleVrmf().toString() );
			}
			catch (Exception e){
			CdaTrace.entry(TRACE_MASKT, CN, methodName, "### REQUEST Status: Could not print status. " + e.toString());
			}
			// A match needs the same image MTMS, type "Update" or "Recovery", and the same bundle
			// VRMF. Requests with no image MTMS never match.
			if (sfiMtms.getData().equals(requests[j].getTargetImageMtms())&&
		    	("Update".equals(requests[j].getType())||
		 	 "Recovery".equals(requests[j].getType()))&&
		 	bundle.getData().equals(requests[j].getBundleVrmf())){
		 	//we need to pick the most recent one
		        if (requestFound != null) {
				// Keeps the later start time. For example, matches started at 1000 and 2000 leave
				// the one started at 2000.
				if (requestFound.getTimeStarted() < requests[j].getTimeStarted())
				    requestFound = requests[j];
			    }
			else
			    requestFound = requests[j];

		    }//end if
		}//end for
		if (requestFound == null) {
		    //there is not request ongoing
		    //generate a new virtual request and put
		    //it in with a suspended state

		    CdaRequest updateRequest=new CdaRequest(sfMtms.getData(),
							    "Unknown",
							    "Update", System.currentTimeMillis() );



		    // The bundle and image MTMS are set before listing, so a later scan matches this
		    // request by image and bundle and does not create another.
		    updateRequest.setBundleVrmf(bundle.getData());
		    updateRequest.setTargetImageMtms(sfiMtms.getData());
		    updateRequest.setState(180);
		    // Listed under "Update", so a new update on this storage facility is blocked while
		    // this request counts as active.
		    addRequest(updateRequest);

		    boolean problemOpened=false;
		    //check if we can open proper problem
		    if (src!=null) {
		    	// An empty SRC or the success SRC is not used. In that case the generated SRC
		    	// below is used instead.
		    	String correctSrc = src.getData();
		    	if (!(correctSrc.equalsIgnoreCase(""))&&
		    		!(correctSrc.equalsIgnoreCase(CdaProblem.SRC_CDA_SUCESSFUL))) {
		    			// The stored SRC is turned into its byte form to build the CdaException.
		    			// Both openProblem and openGenericProblem are called with it.
		    			CdaProblem.Src cdaSrc=new CdaProblem.Src(src.getData());
		    			CdaException e =new CdaException(cdaSrc.getByteSrcValue());
                                        CdaProblem.openProblem(sfMtms.getData(),
								e,
								"Discovered previously failed CDA!");
					CdaProblem.openGenericProblem(sfMtms.getData(),e);
		    			problemOpened=true;
		    	}
		    }

		    if (!(problemOpened))
		    {
                      // Used when the stored SRC was missing, empty or the success value. The
                      // arguments are passed as given to CdaProblem.generateCdaSrc.
                      String srcString=CdaProblem.generateCdaSrc("F",
						                        "F",
							     true,
							     false,
							     "00");
		    CdaProblem.Src cdaSrc=new CdaProblem.Src(srcString);
                      CdaProblem.openProblem(sfMtms.getData(),
							cdaSrc,
							"Discovered previously failed CDA!");

		    }//end if problemOpened



		}
		else {
		//There is an ongoing  request
		// don't open a problem
		// don't close one either, as it could have been deactivated
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "# Valid Request Found");

		    }
	}
    }//end for
    }//end if else

    }
    catch (Exception e){
        // Any exception ends the scan, including one from a single image, so images after the
        // failing one are not checked.
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught Exception", e);
    }

   	}catch(Exception e2){
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught - ignoring", e2);
   	}
}//end checkForPreviouslySuspendedSfiUpdates

     /**
      * Reports dual for any configured count other than 1, including 0, and also reports dual when
      * the count cannot be read.
      */
     public boolean isDualHmcConfiguration(){
	 String methodName="isDualHmcConfiguration";
	 CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
	 boolean isDualHMC=false;

	 try{


	     int hmcConfigured=CdaUtilities.getNumberHmcConfigured();

	     if (hmcConfigured!=1) isDualHMC=true;

	 }
	 catch (Exception e){
	     CdaTrace.error(TRACE_MASKT, CN, methodName, "Error checking for dual HMC configuration, ignoring "+
			    ", defaulting to dual HMC mode", e);
	     isDualHMC=true;
	 }
	 CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	 return isDualHMC;
     }

    	/**
    	 * Returns the construction time in milliseconds, the same base used for the elapsed time
    	 * given to each CdaProtocol.
    	 */
    	public long getUpTimeStamp(){return this.upTimeStamp;}
}//end CdaManager
