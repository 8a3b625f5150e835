package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.req.RemoteAcqData;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Class providing subroutines controlling communication between the manager and
 * its clients. All messages are sent/received here.
 */
public class CdaProtocol {
	public static double thisVersion = 0.09;

	public static String serviceIdentifier = "com.ibm.esshmc.sfw.cda.common.CdaProtocol";

	// heartbeat sends a heartbeat message to the other party every 60 seconds
	private static long HEART_BEAT_FREQUENCY = 60000;

	public final static String CN = "CdaProtocol";

	// masks
	private final static String TRACE_MASKT = "ECDAPRTT"; // entry and exit trace

	private final static String TRACE_MASKF = "ECDAPRTF"; // flow trace

	private final static String TRACE_MASKD = "ECDAPRTD"; // data trace

	// keys for the maps

	public static String CDAP_MESSAGE_KEY_LOGIN_UP_TIME = "upTime";

	public static String CDAP_MESSAGE_KEY_LOGIN_MTMS = "mtms";

	public static String CDAP_MESSAGE_KEY_LOGIN_CLIENT_TYPE = "clientType";

	public static String CDAP_MESSAGE_KEY_LOGIN_USER = "user";

	public static String CDAP_MESSAGE_KEY_LOGIN_PASSWORD = "password";

	public static String CDAP_MESSAGE_KEY_REQUEST_TYPE = "requestType";

	public static String CDAP_MESSAGE_KEY_REQUEST_TARGET_MTMS = "targetMtms";

	public static String CDAP_MESSAGE_KEY_REQUEST_TARGET_IMAGE_MTMS = "targetImageMtms";

	public static String CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN = "lockTocken";

	public static String CDAP_MESSAGE_KEY_REQUEST_SUSPEND_REQUEST = "suspendRequest";

	public static String CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS = "requestOwnerMtms";

	public static String CDAP_MESSAGE_KEY_REQUEST_STATUS = "status";

	public static String CDAP_MESSAGE_KEY_REQUEST_CONCURRENT_UPDATE = "concurrentUpdate";

	public static String CDAP_MESSAGE_KEY_REQUEST_PID = "pid";
	
	public static String CDAP_MESSAGE_KEY_REQUEST_BUNDLE_VRMF = "bundleVrmf";

	public static String CDAP_MESSAGE_KEY_REQUEST_TOTAL_REQUESTS = "totalRequests";
	
	public static String CDAP_MESSAGE_KEY_REQUEST_FORCE = "force";

	public static String CDAP_MESSAGE_KEY_REQUEST_CONTROL_LEVEL = "controlLevel";

	public static String CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_TYPE = "acquireType";

	public static String CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_ADDRESS = "acquireAddress";

	public static String CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_USER = "acquireUser";

	public static String CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_CRED = "acquireCred";

	// request types
	
	public static final int CDAP_ACQUIRE_REQUEST = 1;

	public static final int CDAP_DISPLAY_REQUEST = 2;

	public static final int CDAP_HMC_UPDATE_REQUEST = 3;

	public static final int CDAP_RECOVERY_REQUEST = 4;

	public static final int CDAP_UPDATE_REQUEST = 5;
	
	public static final int CDAP_UTILITIES_REQUEST = 6;
	
	public static final int CDAP_UTILITIES_REQUEST_DDM = 7;
	
	public static final int CDAP_UTILITIES_REQUEST_DISPLAY_REQUEST_STATUS = 8;

	public static final int CDAP_UTILITIES_REQUEST_LIBRARY = 9;
	
	// control levels

	public static final int CDAP_GUI_CONTROL_LEVEL_UNDEFINED = 0;
	
	public static final int CDAP_GUI_CONTROL_LEVEL_CONTROL = 1;
	
	public static final int CDAP_GUI_CONTROL_LEVEL_MONITOR = 2;

	// keys for GUI interactions
	
	public static String CDAP_MESSAGE_KEY_GUI_TITLE = "title";
	
	public static String CDAP_MESSAGE_KEY_GUI_MESSAGE = "message";
	
	public static String CDAP_MESSAGE_KEY_GUI_CALLER_ID = "callerID";
	
	public static String CDAP_MESSAGE_KEY_GUI_IS_RECOVERABLE = "isRecoverable";
	
	public static String CDAP_MESSAGE_KEY_GUI_MESSAGES = "messages";
	
	public static String CDAP_MESSAGE_KEY_GUI_PANEL_CAPTION = "panelCaption";
	
	public static String CDAP_MESSAGE_KEY_GUI_SELECTIONS = "selections";
	
	public static String CDAP_MESSAGE_KEY_GUI_MULTIPLE_SELECTION_OK = "multipleSelectionOk";
	
	public static String CDAP_MESSAGE_KEY_GUI_ESTIMATED_TIME = "estTime";
	
	public static String CDAP_MESSAGE_KEY_GUI_PANEL_DATA = "panelData";
	
	public static String CDAP_MESSAGE_KEY_GUI_PANEL_ACTIONS = "panelActions";
	
	public static String CDAP_MESSAGE_KEY_GUI_PANEL_ID = "panelID";
	
	public static String CDAP_MESSAGE_KEY_GUI_YES_NO = "yesNo";

	// client type

	public static String CDAP_CLIENT_TYPE_MANAGER = "manager";

	public static String CDAP_CLIENT_TYPE_REQUEST = "request";

	public static String CDAP_CLIENT_TYPE_GUI = "gui";

	// connection related data
	protected Socket currentSocket;

	protected volatile boolean communicationStarted;

	protected boolean connectionOpen;

	protected boolean communicationShuttingDown;

	protected double communicationVersion;

	protected long upTime;

	protected long otherSideUpTime;

	protected long connectionTime;

	protected long objectCreatedTime;

	protected volatile long lastMessageSentTimeStamp;

	protected volatile long lastMessageReceivedTimeStamp;

	protected CdapMessage lastMessageSent;

	protected String mySideMtms;

	protected String otherSideMtms;

	protected String clientType;

	protected String otherSideClientType;

	protected int heartBeatProtocolErrorCounter;

	protected String guiUser;

	protected String guiPassword;

	// keys and texts for the results of request creation

	public static String CDAP_MESSAGE_KEY_GUI_ERROR = "errorMessage";

	public static String CDAP_MESSAGE_KEY_RC = "rc";

	public static String CDAUPD_ERROR_CREATE_REQUEST = "Error while creating the request";

	public static String CDAUPD_ERROR_LOST_CONNECTION = "Connection with CDA manager lost";

	/**
	 * instantiates the object
	 */
	public CdaProtocol(Socket clientSocket, long upTime) {

		String CN = "CdaProtocol.constructor";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}
		currentSocket = clientSocket;
		communicationStarted = false;
		connectionOpen = false;
		communicationShuttingDown = false;
		lastMessageSent = null;
		this.upTime = upTime;
		objectCreatedTime = Calendar.getInstance().getTimeInMillis();
		clientType = null;

		// fill in the variables

		otherSideMtms = null;

		otherSideUpTime = 0;

		heartBeatProtocolErrorCounter = 0;

		guiUser = null;

		guiPassword = null;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}
	}

	/**
	 * receives the next message from the socket
	 * 
	 * @return message object received
	 * @throws IOException --
	 * @throws ClassNotFoundException --
	 */
	public CdapMessage receiveMessage() throws IOException,
		ClassNotFoundException {

		String CN = "receiveMessage";

		boolean trace = true;

		ObjectInputStream inFromClient = null;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// rc for method

		CdapMessage received = null;

		// get the input stream

		try {

			inFromClient = new ObjectInputStream(
					currentSocket.getInputStream()) {

				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {

					if (!isMessageClass(desc.getName())) {

						throw new InvalidClassException(desc.getName(),
								"class not accepted in a message");

					}

					return super.resolveClass(desc);

				}

			};

			// read the message

			try {

				received = (CdapMessage) inFromClient.readObject();

			} catch (Exception e) {

				// one repetitive attempt

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"error on message reception... retrying", e);

				received = (CdapMessage) inFromClient.readObject();

			}

		} catch (SocketException e) {

			// set flag indicating socket is closed

			this.connectionOpen = false;

			// re-throw the exception, original exception is retained

			throw e;

		} finally {

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
						CN, "");

			}

		}

		// return the rc

		return received;

	}

	/**
	 * tells whether a class may be part of a received message
	 * 
	 * @param name -- class name as found in the stream
	 * @return boolean --
	 */
	private static boolean isMessageClass(String name) {

		int i = 0;

		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}

		if (i > 0) {

			if (i < name.length() && name.charAt(i) == 'L'
					&& name.endsWith(";")) {

				name = name.substring(i + 1, name.length() - 1);

			} else {

				// array of primitives
				return i < name.length();

			}

		}

		int dot = name.lastIndexOf('.');

		String pkg = dot < 0 ? "" : name.substring(0, dot);

		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.startsWith("java.util.") || pkg.equals("java.math")
				|| name.startsWith("com.ibm.esshmc.sfw.cda.");

	}

	/**
	 * creates maps for message
	 * 
	 * @param messageType --
	 * @param upTime --
	 * @param mtms --
	 * @param clientType --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, long upTime,
			String mtms, String clientType) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, String.valueOf(messageType) + "," + String.valueOf(upTime)
							+ "," + mtms + "," + clientType);

		}

		// only messages 0xx allowed

		if (messageType < 0 || messageType > 99) {

			throw new CdapException("This method only creates "
					+ "map for messages 0xx");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_LOGIN_UP_TIME, new Long(upTime));

		map.put(CDAP_MESSAGE_KEY_LOGIN_MTMS, mtms);

		if (messageType == 0) {

			if (!clientType.equalsIgnoreCase(CDAP_CLIENT_TYPE_MANAGER)) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN, "Client not supported");

				throw new CdapException("This type of client "
						+ "is not supported by this version");

			} else {

				map.put(CDAP_MESSAGE_KEY_LOGIN_CLIENT_TYPE, clientType);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates maps for message
	 * 
	 * @param messageType --
	 * @param targetMtms --
	 * @param targetImageMtms --
	 * @param requestType --
	 * @param concurrentUpdate --
	 * @param bundleVrmf --
	 * @param force --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, String targetMtms,
			String targetImageMtms, int requestType, boolean concurrentUpdate, 
			String bundleVrmf, boolean force)
			throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, String.valueOf(messageType) + "," + targetMtms + ","
							+ targetImageMtms + "," + String.valueOf(requestType)
							+ "," + String.valueOf(concurrentUpdate));

		}

		// only messages 2xx allowed

		if (messageType < 200 || messageType > 299) {

			throw new CdapException("This method only creates "
					+ "map for messages 2xx");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_REQUEST_TYPE, new Integer(requestType));

		map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_MTMS, targetMtms);

		map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_IMAGE_MTMS,
			targetImageMtms);

		map.put(CDAP_MESSAGE_KEY_REQUEST_CONCURRENT_UPDATE, new Boolean(concurrentUpdate));
		
		map.put(CDAP_MESSAGE_KEY_REQUEST_BUNDLE_VRMF, bundleVrmf);
		
		map.put(CDAP_MESSAGE_KEY_REQUEST_FORCE, new Boolean(force));
		
		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map describing a request for the 8xx messages
	 * 
	 * @param messageType --
	 * @param request --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType,
			CdaRequestManager request) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, String.valueOf(messageType) + "," + "CdaRequestManager");

		}

		// only messages 8xx allowed

		if (messageType < 800 || messageType > 899) {

			throw new CdapException("This method only creates map for messages"
					+ " 8xx");

		}

		// fill in the instance variables

		map = new HashMap();

		// not for some of the messages

		if (messageType <= 801 || messageType >= 819 || messageType == 812) {

		} else {

			map.put(CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS,
					request.getRequestOwnerMtms());

			map.put(CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN, new Long(request
					.getRequest().getTimeStarted()));

			map.put(CDAP_MESSAGE_KEY_REQUEST_TYPE, request.getRequest()
					.getType());

			map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_MTMS, request
					.getTargetMtms());

			map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_IMAGE_MTMS, request
					.getTargetImageMtms());

			// only for some of the messages

			if (messageType != 810) {

				Boolean suspendRequest = new Boolean(request.getSuspendRequest());

				map.put(CDAP_MESSAGE_KEY_REQUEST_SUSPEND_REQUEST,
						suspendRequest);

				Integer status = new Integer(request.getStatus());

				map.put(CDAP_MESSAGE_KEY_REQUEST_STATUS, status);

				if (request.getPid() != 0) {
					
					Integer pid = new Integer(request.getPid());
					
					map.put(CDAP_MESSAGE_KEY_REQUEST_PID, pid);
					
				}
				
				if (request instanceof CdaUpdateRequestMgr) {
					
					CdaUpdateRequestMgr req = (CdaUpdateRequestMgr) request;
					
					if (req.getUpdateBundle() != null) {
						
						Boolean concurrentUpdate = 
							new Boolean(req.getUpdateBundle().isSelectedUpdateCCL());
						
						map.put(CDAP_MESSAGE_KEY_REQUEST_CONCURRENT_UPDATE, 
							concurrentUpdate);
									
						map.put(CDAP_MESSAGE_KEY_REQUEST_BUNDLE_VRMF, 
							req.getUpdateBundle().getVRMF());
						
					}
					
				}
				
			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map holding the total number of requests
	 * 
	 * @param messageType --
	 * @param totalRequests --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, int totalRequests)
			throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_REQUEST_TOTAL_REQUESTS, new Integer(
				totalRequests));

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map holding the request owner and lock token
	 * 
	 * @param messageType --
	 * @param ownerMtms --
	 * @param lockToken --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, String ownerMtms,
			long lockToken) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS, ownerMtms);

		map.put(CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN, new Long(lockToken));

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map holding a return code and error message
	 * 
	 * @param messageType --
	 * @param rc --
	 * @param errorMessage --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, int rc,
			String errorMessage) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_RC, new Integer(rc));

		map.put(CDAP_MESSAGE_KEY_GUI_ERROR, errorMessage);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 * @param yesNo --
	 * @return --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, boolean yesNo)
			throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_YES_NO, new Boolean(yesNo));

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map holding the request owner, lock token and control level
	 * 
	 * @param messageType --
	 * @param ownerMtms --
	 * @param lockToken --
	 * @param controlLevel --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, String ownerMtms,
			long lockToken, int controlLevel) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS, ownerMtms);

		map.put(CDAP_MESSAGE_KEY_REQUEST_LOCK_TOKEN, new Long(lockToken));

		map.put(CDAP_MESSAGE_KEY_REQUEST_CONTROL_LEVEL, new Integer(
				controlLevel));

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * creates the map holding the remote acquire data
	 * 
	 * @param messageType --
	 * @param acquireType --
	 * @param data --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType, String acquireType,
			RemoteAcqData data)
			throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// fill in the instance variables

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_TYPE, acquireType);

		map.put(CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_ADDRESS, data
				.getAddress());

		map.put(CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_USER, data.getUser());

		map.put(CDAP_MESSAGE_KEY_REQUEST_ACQUIRE_CRED, data.getCred());

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param panelCaption --
	 *  
	 * @param title --
	 *  
	 * @param message --
	 *  
	 * @param messages --
	 *  
	 * @param callerId --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String panelCaption,
			String title, String message, String[] messages, String callerId)
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_PANEL_CAPTION, panelCaption);

		map.put(CDAP_MESSAGE_KEY_GUI_TITLE, title);

		map.put(CDAP_MESSAGE_KEY_GUI_MESSAGE, message);

		map.put(CDAP_MESSAGE_KEY_GUI_MESSAGES, messages);

		map.put(CDAP_MESSAGE_KEY_GUI_CALLER_ID, callerId);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param title --
	 *  
	 * @param messages --
	 *  
	 * @param callerId --
	 *  
	 * @param estimatedTime --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String title, 
			String[] messages, String callerId, long estimatedTime) 
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		// create a Long for estimated time

		Long e;

		try {

			e = new Long(estimatedTime);

		} catch (Exception e1) {

			throw new CdapException(e1);

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_TITLE, title);

		map.put(CDAP_MESSAGE_KEY_GUI_MESSAGES, messages);

		map.put(CDAP_MESSAGE_KEY_GUI_CALLER_ID, callerId);

		map.put(CDAP_MESSAGE_KEY_GUI_ESTIMATED_TIME, e);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param title --
	 *  
	 * @param message --
	 *  
	 * @param callerId --
	 *  
	 * @param isRecoverable --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String title, 
			String message, String callerId, boolean isRecoverable) 
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		// create an object for recovery

		Boolean recovery;

		try {

			recovery = new Boolean(isRecoverable);

		} catch (Exception e1) {

			throw new CdapException(e1);

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_TITLE, title);

		map.put(CDAP_MESSAGE_KEY_GUI_MESSAGE, message);

		map.put(CDAP_MESSAGE_KEY_GUI_CALLER_ID, callerId);

		map.put(CDAP_MESSAGE_KEY_GUI_IS_RECOVERABLE, recovery);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param panelCaption --
	 *  
	 * @param title --
	 *  
	 * @param selections --
	 *  
	 * @param callerId --
	 *  
	 * @param multipleSelectionOk --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String panelCaption,
			String title, String[] selections, String callerId,
			boolean multipleSelectionOk)
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		// create an object for the multiple selection flag

		Boolean multipleSelection;

		try {

			multipleSelection = new Boolean(multipleSelectionOk);

		} catch (Exception e1) {

			throw new CdapException(e1);

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_PANEL_CAPTION, panelCaption);

		map.put(CDAP_MESSAGE_KEY_GUI_TITLE, title);

		map.put(CDAP_MESSAGE_KEY_GUI_SELECTIONS, selections);

		map.put(CDAP_MESSAGE_KEY_GUI_CALLER_ID, callerId);

		map.put(CDAP_MESSAGE_KEY_GUI_MULTIPLE_SELECTION_OK, multipleSelection);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param panelId --
	 *  
	 * @param panelData --
	 *  
	 * @param panelActions --
	 *  
	 * @param callerId --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String panelId,
			Map panelData, Map panelActions, String callerId)
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_PANEL_ID, panelId);

		map.put(CDAP_MESSAGE_KEY_GUI_PANEL_DATA, panelData);

		map.put(CDAP_MESSAGE_KEY_GUI_PANEL_ACTIONS, panelActions);

		map.put(CDAP_MESSAGE_KEY_GUI_CALLER_ID, callerId);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param yesNo --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, boolean yesNo)
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		// create an object for the answer

		Boolean rc;

		try {

			rc = new Boolean(yesNo);

		} catch (Exception e) {

			throw new CdapException(e);

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_YES_NO, rc);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * 
	 * @param messageType --
	 *  
	 * @param messages --
	 *  
	 * @return --
	 *  
	 * @throws CdapException --
	 */

	protected HashMap createGuiMessageMap(int messageType, String[] messages)
			throws CdapException {

		HashMap map;

		String CN = "createGuiMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// only messages 3xx allowed

		if (messageType < 300 || messageType > 399) {

			throw new CdapException("This method only creates map for messages "
					+ "3xx");

		}

		map = new HashMap();

		map.put(CDAP_MESSAGE_KEY_GUI_MESSAGES, messages);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * sends login and other appropriate data to the server, and checks for
	 * result
	 * 
	 * @param mySideMtms --
	 * @param clientType --
	 * @return boolean --
	 */
	public boolean doClientLogin(String mySideMtms, String clientType) {

		return doClientLogin(mySideMtms, clientType, null, null);
	}

	/**
	 * performs the login handshake on the server side: the first message of
	 * the client must be a login message (000); a client that is not allowed
	 * gets message 003 and its socket is closed
	 * 
	 * @param mySideMtms -- my side unique id
	 * @param acceptedMtms -- contains MTMS of clients that are allowed to
	 * connect
	 * @return String --
	 */
	public String doServerLogin(String mySideMtms, String[] acceptedMtms) {

		String mtms = null;

		final int MAX_ERRORS = 3;

		String CN = "doServerLogin";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		int errorCount = 0;

		// was the login successfully performed - also used in loop

		boolean success = false;

		this.mySideMtms = mySideMtms;

		boolean found = true;

		try {

			while (!success && errorCount < MAX_ERRORS) {

				CdapMessage receivedMessage = null;

				try {
					receivedMessage = this.receiveMessage();
				} catch (Exception e) {
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN, e.getMessage(), e);
					throw e;
				}

				// show the message number

				if (trace && CdaProtocol.TRACE_MASKT != null) {

					CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN, "Received message:"
									+ String.valueOf(receivedMessage
											.getMessageType()));

				}

				// it must be a login message
				if (receivedMessage.getMessageType() == 0) {

					// version negotiation

					if (receivedMessage.getMessageVersion() < CdaProtocol.thisVersion) {

						this.communicationVersion = receivedMessage
								.getMessageVersion();

					} else {

						this.communicationVersion = CdaProtocol.thisVersion;

					}

					if (trace && CdaProtocol.TRACE_MASKT != null) {

						CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN, CN,
								"Communication protocol version:"
										+ String
												.valueOf(this.communicationVersion));

					}

					// notify about connection setup
					this.connectionTime = Calendar.getInstance()
							.getTimeInMillis();

					this.communicationStarted = true;

					this.connectionOpen = true;

					// fill in the instance variables

					Map mapInfo = receivedMessage.getMapInfo();
					this.otherSideUpTime = ((Long) mapInfo
							.get(CDAP_MESSAGE_KEY_LOGIN_UP_TIME)).longValue();

					this.otherSideMtms = (String) mapInfo
							.get(CDAP_MESSAGE_KEY_LOGIN_MTMS);

					this.otherSideClientType = (String) mapInfo
							.get(CDAP_MESSAGE_KEY_LOGIN_CLIENT_TYPE);

					this.guiUser = (String) mapInfo
							.get(CDAP_MESSAGE_KEY_LOGIN_USER);

					this.guiPassword = (String) mapInfo
							.get(CDAP_MESSAGE_KEY_LOGIN_PASSWORD);

					CdapMessage sentMessage;
					if (!this.otherSideClientType
							.equalsIgnoreCase(CDAP_CLIENT_TYPE_MANAGER)
							&& !this.otherSideClientType
									.equalsIgnoreCase(CDAP_CLIENT_TYPE_GUI)) {

						// wrong client type

						if (trace && CdaProtocol.TRACE_MASKT != null) {

							CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
									CdaProtocol.CN, CN,
									"This version does not support this type of client");

						}

						sentMessage = new CdapMessage(9,
							this.communicationVersion);

						found = false;
						this.communicationStarted = false;
						this.connectionOpen = false;

						this.lastMessageSent = sentMessage;

					} else {

						found = false;

						// check the HMC MTMS OR guiUser

						if (this.otherSideClientType
								.equalsIgnoreCase(CDAP_CLIENT_TYPE_MANAGER)) {

							if (trace && CdaProtocol.TRACE_MASKT != null) {

								CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
										CdaProtocol.CN, CN, "Checking if "
												+ this.otherSideMtms
												+ " is allowed");

							}

							// accepted only if listed and not my own MTMS
							for (int i = 0; i < acceptedMtms.length && !found; i++) {

								found = this.otherSideMtms
										.equalsIgnoreCase(acceptedMtms[i])
										&& !this.otherSideMtms
												.equalsIgnoreCase(this.mySideMtms);

							}

						} else if (this.otherSideClientType
								.equalsIgnoreCase(CDAP_CLIENT_TYPE_GUI)) {

							if (trace && CdaProtocol.TRACE_MASKT != null) {

								CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
										CdaProtocol.CN, CN, "Checking if "
												+ this.guiUser
												+ " is allowed");

							}

							found = checkUserAllowed(this.guiUser,
									this.guiPassword);

						}

						// if the other side is from the allowed range
						if (found) {

							if (trace && CdaProtocol.TRACE_MASKT != null) {

								CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
										CdaProtocol.CN, CN,
										"accepting client");

							}

							// send success with my own up time
							long myUpTime = this.upTime
									+ (Calendar.getInstance()
											.getTimeInMillis() - this.objectCreatedTime);
							sentMessage = new CdapMessage(
									1,
									this.communicationVersion,
									this.createMessageMap(
											1,
											myUpTime, mySideMtms, null));

						} else {

							// disconnect - the other side will try to reconnect
							if (trace && CdaProtocol.TRACE_MASKT != null) {

								CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
										CdaProtocol.CN, CN,
										"refusing client - not "
												+ "allowed MTMS or user");

							}

							sentMessage = new CdapMessage(3,
								this.communicationVersion);

							this.communicationStarted = false;
							this.connectionOpen = false;

						}

						this.lastMessageSent = sentMessage;

					}

					sentMessage.sendMessage(this);

					if (found) {

						success = true;

						mtms = this.otherSideMtms;

					} else {

						success = false;

						// close the connection from my side - do not wait for
						// other side
						try {

							try {
								Thread.sleep(5000);
							} catch (Exception e) {
								// ignore
								CdaProtocolTrace
										.error(
											CdaProtocol.TRACE_MASKT,
											CdaProtocol.CN,
											CN,
											"Error on sleep - ignoring...", e);

							}

							this.currentSocket.close();

						} catch (Exception e) {
							CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
									CdaProtocol.CN, CN,
									"Error closing socket on shutdown,"
											+ "ignoring...", e);

						}

					}

				} else {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
							"Not aware of this connection");
					errorCount++;

				}
			}
		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					e.getMessage(), e);
			mtms = null;
		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					mtms);

		}

		return mtms;

	}

	/**
	 * notifies the server about the logout and closes the connection
	 */
	public void doClientLogOut() {

		String CN = "doClientLogOut";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// set this flag so that manager does not create a new connection
		// this
		// flag should be visible to everyone

		this.communicationShuttingDown = true;

		// sending notification-not crucial to the working of the manager

		CdapMessage shutDown = new CdapMessage(900,
				this.communicationVersion);

		this.lastMessageSent = shutDown;

		try {

			shutDown.sendMessage(this);

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
				CN, "Error sending shutting down notification, " + "ignoring...",
					e);

		}

		this.communicationStarted = false;

		this.connectionOpen = false;

		// close the current socket

		try {

			this.currentSocket.close();
		} catch (Exception e) {

			// ignore this
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error closing socket on shut down, ignoring...", e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * method to notify the other side that it should shut down tries to notify
	 * other side but does not wait for a reply, just closes the socket and
	 * ends the session
	 * 
	 */
	public void doServerLogOut() {

		String CN = "doServerLogOut";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// set this flag so that request does not create a new connection
		// this
		// flag should be visible to everyone

		this.communicationShuttingDown = true;

		// sending notification-not crucial to the working of the request

		CdapMessage shutDown = new CdapMessage(901,
				this.communicationVersion);

		this.lastMessageSent = shutDown;

		try {

			shutDown.sendMessage(this);

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
				CN, "Error sending shutting down notification,"
							+ "ignoring...", e);

		}

		this.communicationStarted = false;

		this.connectionOpen = false;

		// close the current socket

		try {

			this.currentSocket.close();
		} catch (Exception e) {

			// ignore this
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error closing socket on shutdown," + "ignoring...", e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * sends the cold start message (100) on client side and waits for its
	 * acknowledge (101); any other answer sends 999 or raises an exception
	 * 
	 * @throws CdapException --
	 */
	public synchronized void doClientSendColdStart() throws CdapException {

		String CN = "doClientSendColdStart";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage = new CdapMessage(100,
					this.communicationVersion);

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// send the message again

					sentMessage.sendMessage(this);
					this.lastMessageSent = sentMessage;

				} catch (Exception ee1) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

				}

			}

			CdapMessage receivedMessage;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// connection got lost during the session or some other
				// error got detected
				// simply terminate
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// connection got lost during the session or some other
				// error got detected
				// simply terminate
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again
					this.lastMessageSent.sendMessage(this);
					receivedMessage = this.receiveMessage();

				} catch (Exception e1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", e1);

					// throw the original exception
					// that will contain the correct message
					throw e1;
				}

			}

			// if connection was reset by the other side - raise
			// exception and return
			if (receivedMessage.getMessageType() == 99) {

				CdaProtocolTrace
					.error(
						CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN,
						CN,
								"Received 099 - notifiying we are out of sync "
										+ "- recovery needs to take place");

				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

			// a heart beat response arrived first - ask again

			if (receivedMessage.getMessageType() == 881) {

				try {

					// try to send the last message again
					this.lastMessageSent.sendMessage(this);
					receivedMessage = this.receiveMessage();

				} catch (Exception e1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", e1);

					// throw the original exception
					// that will contain the correct message
					throw e1;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the cold start acknowledge
			if (receivedMessage.getMessageType() == 101) {

				if (trace && CdaProtocol.TRACE_MASKT != null) {

					CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN, "Cold start acknowledged!");

				}

			} else {

				// the other side is closing the connection
				if (receivedMessage.getMessageType() == 901
						|| receivedMessage.getMessageType() == 999) {

					this.communicationStarted = false;
					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Other party closing the connection, exiting");

					throw new CdapException(
						CdapException.CDAP_ERROR_OTHER_CLOSING_CONNECTION);

				} else {

					this.communicationStarted = false;
					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Not expecting this message - bailing out");

					sentMessage = new CdapMessage(999,
							this.communicationVersion);

					sentMessage.sendMessage(this);

				}

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - pass it on to the caller
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			throw new CdapException(e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the cold start of a client on server side
	 */
	public void doServerAcknowledgeColdStart() {

		String CN = "doServerAcknowledgeColdStart";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(101,
				this.communicationVersion);

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			// don't care about this - if shutting down it is ok
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending cold start acknowledge," + " ignoring...", e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	public void startHearBeat() {

		String CN = "startHearBeat";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		HeartBeat heartBeat = new HeartBeat(this);

		new Thread(heartBeat).start();

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	private class HeartBeat implements Runnable {

		protected CdaProtocol connection;

		public HeartBeat(CdaProtocol med) {

			this.connection = med;

		}

		private long calculateTimeBeforeHeartBeat() {

			String CN = "calculateTimeBeforeHeartBeat";

			boolean trace = true;

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "");

			}

			long rc;

			long millisNow = Calendar.getInstance().getTimeInMillis();

			long sleepTime = CdaProtocol.HEART_BEAT_FREQUENCY
					- (millisNow - CdaProtocol.this.lastMessageSentTimeStamp);

			rc = sleepTime;

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, String.valueOf(rc));

			}

			return rc;

		}

		private void heartbeat() throws IOException, ClassNotFoundException {

			String CN = "heartbeat";

			boolean trace = true;

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "");

			}

			CdapMessage receivedMessage;

			CdapMessage sentMessage = new CdapMessage(880,
					CdaProtocol.this.communicationVersion);

			while (true) { // heart beat while

				if (!communicationStarted) {

					return; // exit on End Of Session

				}

				if (this.calculateTimeBeforeHeartBeat() > 0) {

					try {

						Thread.sleep(this.calculateTimeBeforeHeartBeat());

					} catch (Exception e) {

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Sleep on heart beat interrupted!", e);

					}

				} else synchronized (CdaProtocol.this) { // real heart beat, one exchange at a time on the socket

					try {

						sentMessage.sendMessage(this.connection);

					} catch (Exception e) {

						CdaProtocolTrace
							.error(
								CdaProtocol.TRACE_MASKT,
									CdaProtocol.CN,
									CN,
									"error sending heart beat,retrying... ",
									e);

						sentMessage.sendMessage(this.connection);

					}

					try {

						receivedMessage = CdaProtocol.this.receiveMessage();

					} catch (Exception e) {

						CdaProtocolTrace
							.error(
								CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN,
								CN,
									"error receiving heart beat response, retrying...",
									e);
						receivedMessage = CdaProtocol.this.receiveMessage();

					}

					if (CdaProtocol.TRACE_MASKT != null) {

						CdaProtocolTrace
							.entry(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
									CN, "Received message:"
										+ String.valueOf(receivedMessage
												.getMessageType()));

					}

					switch (receivedMessage.getMessageType()) {

					case 99: {
						// since manager could not identify the session try to
						// log in again
						doClientLogin(CdaProtocol.this.mySideMtms,
							CdaProtocol.this.clientType);
						CdapMessage resetResponse = new CdapMessage(110,
								CdaProtocol.this.communicationVersion);
						try {

							resetResponse.sendMessage(this.connection);

						} catch (IOException e) {

							resetResponse.sendMessage(this.connection);

						}
						try {

							receivedMessage = CdaProtocol.this.receiveMessage();

						} catch (Exception e) {

							receivedMessage = CdaProtocol.this.receiveMessage();

						}
						CdaProtocol.this.heartBeatProtocolErrorCounter = 0;
						break;
					}

					case 881: // fine

						CdaProtocol.this.heartBeatProtocolErrorCounter = 0;
						break;

					case 901:
						communicationStarted = false;
						CdaProtocol.this.heartBeatProtocolErrorCounter = 0;
						break;

					case 999:

						CdaProtocol.this.heartBeatProtocolErrorCounter++;
						if (CdaProtocol.this.heartBeatProtocolErrorCounter > 3) {

							communicationStarted = false;

						}
						break;

					default:
						new CdapMessage(999,
								CdaProtocol.this.communicationVersion)
								.sendMessage(this.connection);

					}

				}

			}

		}

		public void run() {

			String CN = "run";

			boolean trace = true;

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "");

			}

			try {

				heartbeat();

			} catch (Exception e) {

				CdaProtocolTrace
					.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
						"Heart beat error!!!", e);

			}

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
						CN, "END OF HEART BEAT THREAD");

			}

		}

	}

	/**
	 * answers a heart beat
	 */
	public void doRespondHeartBeat() {

		String CN = "doRespondHeartBeat";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(881,
				this.communicationVersion);

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			// don't care about this - if shutting down it is ok
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending heart beat acknowledge," + " ignoring...", e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	// GET REQUEST CLIENT SIDE

	/**
	 * gets a request from the server and returns the variables
	 * 
	 * @param req --
	 * @return Map
	 */
	public Map doClientGetRequest(CdaRequestManager req) throws CdapException {

		String CN = "doClientGetRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, req.getRequestId());

		}

		Map mapInfo = null;

		CdapMessage receivedMessage = null;

		try {

			// create message

			CdapMessage sentMessage = new CdapMessage(810,
					this.communicationVersion, this.createMessageMap(
					810, req));

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

					this.lastMessageSent = sentMessage;

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

				}

			}

			// first check if the message was successfully received

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			// if connection was reset by the other side - raise
			// exception and return
			if (receivedMessage.getMessageType() == 99) {

				CdaProtocolTrace
					.error(
						CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN,
						CN,
							"Received 099 - notifiying we are out of sync "
									+ "- recovery needs to take place");

				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

			// a heart beat response arrived first - ask again

			if (receivedMessage.getMessageType() == 881) {

				try {

					// try to send the last message again
					this.lastMessageSent.sendMessage(this);
					receivedMessage = this.receiveMessage();

				} catch (Exception e1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", e1);

					// throw the original exception
					// that will contain the correct message
					throw e1;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the request response
			if (receivedMessage.getMessageType() == 811) {

				// get the request

				mapInfo = receivedMessage.getMapInfo();

			} else {

				// some other message - the communication protocol got out of
				// sync
				// kill the request and reset counters

				if (receivedMessage.getMessageType() == 901
						|| receivedMessage.getMessageType() == 999) {

					mapInfo = null;
					this.communicationStarted = false;
					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Other party closing the connection, exiting");

					throw new CdapException(
						CdapException.CDAP_ERROR_OTHER_CLOSING_CONNECTION);

				} else {

					mapInfo = null;
					this.communicationStarted = false;
					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Not expecting this message - bailing out");

					// notify the other side of the protocol error

					sentMessage = new CdapMessage(999,
							this.communicationVersion);

					sentMessage.sendMessage(this);

				}

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);
			mapInfo = null;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return mapInfo;

	}

	/**
	 * acknowledges successful getting of a request - used also for consolidated
	 * requests
	 */
	public void doClientAcknowldegeRequest() {

		String CN = "doClientAcknowldegeRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(812,
				this.communicationVersion, null);

		try {

			sentMessage.sendMessage(this);

			this.lastMessageSent = sentMessage;

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again
				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (Exception ee) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	// UPDATE REQUEST CLIENT SIDE

	/**
	 * updates a request from the server and returns the variables
	 * 
	 * @param req --
	 * @return Map requestInfo
	 */
	public synchronized Map doClientUpdateRequest(CdaRequestManager req)
			throws CdapException {

		String CN = "doClientUpdateRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, req.getRequestId());

		}

		Map mapInfo = null;

		CdapMessage receivedMessage = null;

		try {

			// create message

			CdapMessage sentMessage = new CdapMessage(814,
					this.communicationVersion,
					this.createMessageMap(
						814, req));

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

					this.lastMessageSent = sentMessage;

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

				}

			}

			// first check if the message was successfully received

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the request response
			if (receivedMessage.getMessageType() == 811) {

				// get the request

				mapInfo = receivedMessage.getMapInfo();

			} else {

				// kill the request and reset counters
				this.communicationStarted = false;

				this.connectionOpen = false;

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expecting this message - bailing out");

				// notify the other side of the protocol error

				sentMessage = new CdapMessage(999,
						this.communicationVersion);

				sentMessage.sendMessage(this);

				// throw the error
				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);
			mapInfo = null;

		} finally {

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
						CN, "");

			}

		}

		return mapInfo;

	}

	// GET ALL REQUESTS CLIENT SIDE

	/**
	 * gets all requests from the server and returns them
	 * 
	 * @return Map[] rc
	 */
	public synchronized Map[] doClientGetAllRequests() throws CdapException {

		String CN = "doClientGetAllRequests";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		Map[] result = null;

		CdapMessage receivedMessage = null;

		Integer totalRequests = 0;

		int receivedRequests = 0;

		try {

			// create message

			CdapMessage sentMessage = new CdapMessage(800,
					this.communicationVersion,
					null);

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

					this.lastMessageSent = sentMessage;

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

				}

			}

			// first check if the message was successfully received

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			// if connection was reset by the other side - raise
			// exception and return
			if (receivedMessage.getMessageType() == 99) {

				CdaProtocolTrace
					.error(
						CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN,
						CN,
							"Received 099 - notifiying we are out of sync "
									+ "- recovery needs to take place");

				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

			// a heart beat response arrived first - ask again

			if (receivedMessage.getMessageType() == 881) {

				try {

					// try to send the last message again
					this.lastMessageSent.sendMessage(this);
					receivedMessage = this.receiveMessage();

				} catch (Exception e1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", e1);

					// throw the original exception
					// that will contain the correct message
					throw e1;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// get how many of the requests to take
			if (receivedMessage.getMessageType() == 801) {

				// get the request

				totalRequests = (Integer) receivedMessage.getMapInfo().get(
					CDAP_MESSAGE_KEY_REQUEST_TOTAL_REQUESTS);

				result = new Map[totalRequests.intValue()];

				// create message

				CdapMessage sentAckMessage = new CdapMessage(812,
						this.communicationVersion, null);

				// get each request plus the final 819 message

				while (receivedRequests <= totalRequests.intValue()) {

					// send the message

					try {

						sentAckMessage.sendMessage(this);

						this.lastMessageSent = sentAckMessage;

					} catch (IOException e) {

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Error sending message,retrying...", e);

						try {

							// try to send the last message again

							sentAckMessage.sendMessage(this);

							this.lastMessageSent = sentAckMessage;

						} catch (Exception ee) {
							// keep the error
							CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN, CN,
									"Error sending message, giving up...", ee);

						}

					}

					// first check if the message was successfully received

					try {

						receivedMessage = this.receiveMessage();

					} catch (IOException e) {

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Error on message reception,"
										+ "giving up...", e);

						// throw the original exception
						// that will contain the correct message
						throw e;

					} catch (ClassNotFoundException e) {

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Error on message reception,"
										+ "giving up...", e);

						// throw the original exception
						// that will contain the correct message
						throw e;

					} catch (Exception e) {

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Error on message reception,"
										+ " retrying...", e);

						// one repetitive attempt
						try {

							// try to send the last message again

							this.lastMessageSent.sendMessage(this);

							receivedMessage = this.receiveMessage();

						} catch (Exception ee) {

							CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN, CN,
									"Error on message "
											+ "reception, giving up...", ee);

							// throw the original exception
							// that will contain the correct message
							throw ee;
						}

					}

					// if connection was reset by the other side - raise
					// exception and return
					if (receivedMessage.getMessageType() == 99) {

						CdaProtocolTrace
							.error(
								CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN,
								CN,
									"Received 099 - notifiying we are out of sync "
											+ "- recovery needs to take place");

						throw new CdapException(
							CdapException.CDAP_ERROR_CONNECTION_RESET);

					}

					// show the message number

					if (trace && CdaProtocol.TRACE_MASKT != null) {

						CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN, "Received response:"
										+ String.valueOf(receivedMessage
												.getMessageType()));

					}

					// it must be a request response
					if (receivedMessage.getMessageType() == 811) {

						// get the request

						result[receivedRequests] = receivedMessage.getMapInfo();

					} else if (receivedMessage.getMessageType() == 819) {

						// done! or error if I did not get the right num of
						// cmds
						if (receivedRequests < totalRequests.intValue()) {

							CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
								CdaProtocol.CN, CN,
									"Did not receive the right"
											+ " number of requests");

							// throw the error
							throw new CdapException(
								CdapException.CDAP_ERROR_MISSING_REQUESTS);

						}

					} else {

						// kill the request and reset counters

						result = null;

						this.communicationStarted = false;

						this.connectionOpen = false;

						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Not expecting this message - bailing out");

						// notify the other side of the protocol error

						sentAckMessage = new CdapMessage(999,
								this.communicationVersion);

						sentAckMessage.sendMessage(this);

						break;

					}

					receivedRequests++;

				}

			} else {

				if (receivedMessage.getMessageType() == 901
						|| receivedMessage.getMessageType() == 999) {

					this.communicationStarted = false;

					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Other party closing the connection, exiting");

					throw new CdapException(
						CdapException.CDAP_ERROR_OTHER_CLOSING_CONNECTION);

				} else {

					// kill the request and reset counters

					result = null;

					this.communicationStarted = false;

					this.connectionOpen = false;

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Not expecting this message - bailing out");

					// notify the other side of the protocol error

					sentMessage = new CdapMessage(999,
							this.communicationVersion);

					sentMessage.sendMessage(this);

				}

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);
			result = null;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return result;

	}

	// GET REQUEST SERVER SIDE

	/**
	 * sends a request map to the client and waits for its acknowledge
	 * 
	 * @param mapInfo --
	 */
	public void doServerSendRequest(HashMap mapInfo) throws CdapException {

		String CN = "doServerSendRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "Map");

		}

		CdapMessage receivedMessage = null;

		try {

			// create message

			CdapMessage sentMessage = new CdapMessage(811,
					this.communicationVersion, mapInfo);

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

					this.lastMessageSent = sentMessage;

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

				}

			}

			// first check if the message was successfully received

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the acknowledge
			if (receivedMessage.getMessageType() == 812) {

				// all is fine

			} else { // some other or no message

				this.communicationStarted = false;

				this.connectionOpen = false;

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expecting this message - bailing out");

				// notify the other side of the protocol error

				sentMessage = new CdapMessage(999,
						this.communicationVersion);

				sentMessage.sendMessage(this);

				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - pass it on to the caller
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			throw new CdapException(e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	// WRAPPER TO THE PREVIOUS METHOD TO SEND A REQUEST MANAGER

	/**
	 * sends a request manager to the client
	 * 
	 * @param request --
	 */
	public void doServerSendRequest(CdaRequestManager request)
			throws CdapException {

		String CN = "doServerSendRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
				CN, request.getRequestId());

		}

		// wrap the request by a mapInfo

		this.doServerSendRequest(this.createMessageMap(
			811, request));

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	// SEND ARRAY OF REQUESTS AFTER CONSOLIDATION SERVER SIDE

	/**
	 * sends all the requests from the server to the client
	 * 
	 * @param requests --
	 */
	public void doServerSendAllRequests(CdaRequestManager[] requests)
			throws CdapException {

		String CN = "doServerSendAllRequests";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage receivedMessage = null;

		try {

			// create message

			CdapMessage sentMessage;

			if (requests == null) { // send as map

				sentMessage = new CdapMessage(801,
						this.communicationVersion, this.createMessageMap(
						801, 0));

			} else {

				sentMessage = new CdapMessage(801,
						this.communicationVersion, this.createMessageMap(
						801,
						requests.length));

			}

			// send the message

			try {

				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

					this.lastMessageSent = sentMessage;

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

				}

			}

			// first check if the message was successfully received

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				// throw the original exception
				// that will contain the correct message
				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message " + "reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the acknowledge
			if (receivedMessage.getMessageType() == 812) {

				// array of maps passed
				if (requests != null) {

					for (int i = 0; i < requests.length; i++) {

						this.doServerSendRequest(requests[i]);

					}

				}

				// create message

				CdapMessage sentAckMessage = new CdapMessage(819,
						this.communicationVersion, null);

				// send the message

				try {

					sentAckMessage.sendMessage(this);

					this.lastMessageSent = sentAckMessage;

				} catch (IOException e) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message,retrying...", e);

					try {

						// try to send the last message again

						sentAckMessage.sendMessage(this);

						this.lastMessageSent = sentAckMessage;

					} catch (Exception ee) {
						// keep the error
						CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN,
								"Error sending message, giving up...", ee);

					}

				}

			} else { // some other or no message

				this.communicationStarted = false;

				this.connectionOpen = false;

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expecting this message - bailing out");

				// notify the other side of the protocol error

				sentMessage = new CdapMessage(999,
						this.communicationVersion);

				sentMessage.sendMessage(this);

				throw new CdapException(
					CdapException.CDAP_ERROR_CONNECTION_RESET);

			}

		} catch (CdapException e) {
			throw e;
		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

		} finally {

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
						CN, "");

			}

		}

	}

	public void doServerNotifyShuttingDown(boolean in) {

		CdaProtocolTrace.inout(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
			"doServerNotifyShuttingDown", "");

		this.communicationShuttingDown = in;

	}

	public void doSendProtocolError() {

		String CN = "doSendProtocolError";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// the message is only created, not sent

		try {

			CdapMessage sentMessage = new CdapMessage(999,
					this.communicationVersion);

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending protocol error, ignoring", e);

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * @return Returns the otherSideClientType.
	 */
	public String getOtherSideClientType() {

		CdaProtocolTrace.inout(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
			"getOtherSideClientType", String.valueOf(this.otherSideClientType));

		return this.otherSideClientType;

	}

	/**
	 * @return Returns the communicationShuttingDown.
	 */
	public boolean isCommunicationShuttingDown() {

		return this.communicationShuttingDown;

	}

	/**
	 * @param in --
	 */
	public void setCommunicationShuttingDown(boolean in) {

		this.communicationShuttingDown = in;

	}

	/**
	 * @return Returns the currentSocket.
	 */
	public Socket getCurrentSocket() {

		return this.currentSocket;

	}

	/**
	 * @param in --
	 */
	public void setCurrentSocket(Socket in) {

		this.currentSocket = in;

	}

	/**
	 * @return Returns the lastMessageSentTimeStamp.
	 */
	public long getLastMessageSentTimeStamp() {

		return this.lastMessageSentTimeStamp;

	}

	/**
	 * @param in --
	 */
	public void setLastMessageSentTimeStamp(long in) {

		this.lastMessageSentTimeStamp = in;

	}

	/**
	 * @return Returns the otherSideMtms.
	 */
	public String getOtherSideMtms() {

		return this.otherSideMtms;

	}

	/**
	 * @return Returns the communicationStarted.
	 */
	public boolean isCommunicationStarted() {

		return this.communicationStarted;

	}

	/**
	 * @return Returns the connectionOpen.
	 */
	public boolean isConnectionOpen() {

		return this.connectionOpen;

	}

	protected String encrypt(String input) {

		CdaProtocolTrace.inout(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
			"encrypt", "");

		// no encryption is done - the input is returned unchanged

		return input;

	}

	protected boolean checkUserAllowed(String user, String password) {

		String CN = "checkUserAllowed";

		boolean rc;

		CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
			user + ", <password>");

		// only GUI logins from the local machine are allowed

		if (this.currentSocket.getInetAddress().getHostAddress()
				.equalsIgnoreCase("127.0.0.1")) {

			CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
				CN, "GUI login from localhost");

			rc = true;

		} else {

			CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
				CN, "login from other machine - checking if allowed");

			// logins from other machines are refused

			rc = false;

		}

		CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
			String.valueOf(rc));

		return rc;

	}

	/**
	 * creates maps for message
	 * 
	 * @param messageType --
	 * @param clientOrRequestType --
	 * @param userOrTargetMtms --
	 * @param passwordOrImageMtms
	 * --
	 * @return HashMap --
	 * @throws CdapException --
	 */
	protected HashMap createMessageMap(int messageType,
			String clientOrRequestType, String userOrTargetMtms,
			String passwordOrImageMtms) throws CdapException {

		HashMap map;

		String CN = "createMessageMap";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			if (messageType == 0) {

				CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, String.valueOf(messageType) + ","
								+ clientOrRequestType + "," + userOrTargetMtms
								+ ", <user password> ");

			} else {

				CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, String.valueOf(messageType) + ","
								+ clientOrRequestType + "," + userOrTargetMtms
								+ "," + passwordOrImageMtms);

			}

		}

		// fill in the instance variables

		map = new HashMap();

		// login message - 0xx
		if (messageType < 99) {

			// the up time of the other side is filled when completing login,
			// here a 0 is passed

			if (messageType == 0) {

				if (!this.clientType
						.equalsIgnoreCase(CDAP_CLIENT_TYPE_MANAGER)
						&& !this.clientType
								.equalsIgnoreCase(CDAP_CLIENT_TYPE_GUI)) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN, "Client not supported");

					throw new CdapException("This type of client "
							+ "is not supported by this version");

				}

				map.put(CDAP_MESSAGE_KEY_LOGIN_CLIENT_TYPE, this.clientType);
				map.put(CDAP_MESSAGE_KEY_LOGIN_USER, userOrTargetMtms);
				map.put(CDAP_MESSAGE_KEY_LOGIN_PASSWORD, this
						.encrypt(passwordOrImageMtms));
				map.put(CDAP_MESSAGE_KEY_LOGIN_UP_TIME, new Long(0));

			}

			// cdap request message

		} else if (messageType > 199 && messageType < 300) {

			map.put(CDAP_MESSAGE_KEY_REQUEST_TYPE, clientOrRequestType);

			map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_MTMS, userOrTargetMtms);

			map.put(CDAP_MESSAGE_KEY_REQUEST_TARGET_IMAGE_MTMS,
				passwordOrImageMtms);

			// not allowed
		} else {

			throw new CdapException("This method only creates map for messages "
					+ "0xx && 2xx");

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		// return the map

		return map;

	}

	/**
	 * sends login and other appropriate data to the server, and checks for
	 * result
	 * 
	 * @param mySideMtms --
	 * @param clientType --
	 * @param user --
	 * @param password --
	 * @return boolean --
	 */
	public boolean doClientLogin(String mySideMtms, String clientType,
			String user, String password) {

		String CN = "doClientLogin";

		boolean rc;

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, mySideMtms + "," + clientType + "," + user
							+ ", <user password>");

		}

		// was the login successfully performed

		rc = true;

		Exception ee = null;

		try {

			this.mySideMtms = mySideMtms;

			this.clientType = clientType;

			// create message

			CdapMessage sentMessage = new CdapMessage(0,
					CdaProtocol.thisVersion,
					this.createMessageMap(0,
						clientType, user, password));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {
					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					rc = false;
				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;
				}

			}

			// if connection was reset by the other side - try to log in
			// once more
			if (receivedMessage.getMessageType() == 99) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received 099 - trying to log back in");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Second 099 received, giving up...");

					throw new CdapException("Second connection"
							+ " reset on login - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be an error response
			if (receivedMessage.getMessageType() == 901
					|| receivedMessage.getMessageType() == 999
					|| receivedMessage.getMessageType() == 3) {

				rc = false;
				this.communicationStarted = false;
				this.connectionOpen = false;

				// connection refused

			} else { // received login response or some other message

				// notify about connection setup
				this.connectionTime = Calendar.getInstance().getTimeInMillis();

				// successful login implies that the communication is started
				this.communicationStarted = true;

				this.connectionOpen = true;

				this.communicationVersion = receivedMessage.getMessageVersion();

				Map mapInfo = receivedMessage.getMapInfo();

				// fill in the instance variables

				this.otherSideUpTime = ((Long) mapInfo
						.get(CDAP_MESSAGE_KEY_LOGIN_UP_TIME)).longValue();

				this.otherSideMtms = (String) mapInfo
						.get(CDAP_MESSAGE_KEY_LOGIN_MTMS);

			}

		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error
			rc = false;

		}

		if (!rc) {

			try {

				this.currentSocket.close();

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", e);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				String.valueOf(rc));

		}

		return rc;

	}

	/**
	 * creates a new request on the server side, always as concurrent update
	 * 
	 * @param requestType --
	 * @param targetMtms --
	 * @param force --
	 * @return Map --
	 */
	public Map doClientCreateRequest(int requestType, String targetMtms, boolean force) {

		String CN = "doClientCreateRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}
		
		Map result = 
			doClientCreateRequest(requestType, targetMtms, null, true, null, force);		

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return result;

	}
	
	/**
	 * creates a new request on the server side
	 * 	 
	 * @param requestType --
	 * @param targetMtms --
	 * @param targetImage --
	 * @param concurrentUpdate --
	 * @param bundleVrmf --
	 * @param force --
	 * @return Map --
	 */
	public Map doClientCreateRequest(int requestType, String targetMtms, 
		String targetImage, boolean concurrentUpdate, String bundleVrmf, boolean force) {

		Map result = new HashMap();

		String CN = "doClientCreateRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, requestType + "," + targetMtms + "," + targetImage + "," + 
					String.valueOf(concurrentUpdate) + "," + String.valueOf(bundleVrmf));

		}

		CdapMessage sentMessage = null;

		try {

			sentMessage = new CdapMessage(200,
					CdaProtocol.thisVersion, this.createMessageMap(
						200,
						targetMtms, targetImage, requestType, concurrentUpdate, bundleVrmf, force));

			this.lastMessageSent = sentMessage;

			// send it to the server

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee) {
					// keep the error
					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee);

					result.put(CDAP_MESSAGE_KEY_RC, new Integer(101));

					result.put(CDAP_MESSAGE_KEY_GUI_ERROR,
						CDAUPD_ERROR_CREATE_REQUEST);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee);

					// throw the original exception
					// that will contain the correct message
					throw ee;
				}

			}

			if (receivedMessage.getMessageType() == 203) {

				// request could not be created
				if (trace && CdaProtocol.TRACE_MASKT != null) {
					CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
							CdaProtocol.CN, CN, "Could not create the request");
				}
				result = receivedMessage.getMapInfo();

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			if (receivedMessage.getMessageType() != 901
					&& receivedMessage.getMessageType() != 999
					&& receivedMessage.getMessageType() != 99
					&& receivedMessage.getMessageType() != 209
					&& receivedMessage.getMessageType() != 203) {

				// request successfuly created

				result = receivedMessage.getMapInfo();

				result.put(CDAP_MESSAGE_KEY_RC, new Integer(0));

			} else if (receivedMessage.getMessageType() != 203) {

				// connection lost

				result.put(CDAP_MESSAGE_KEY_RC, new Integer(102));

				result.put(CDAP_MESSAGE_KEY_GUI_ERROR,
					CDAUPD_ERROR_LOST_CONNECTION);

				this.communicationStarted = false;
				this.connectionOpen = false;

			}

		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			result.put(CDAP_MESSAGE_KEY_RC, new Integer(102));

			result
				.put(CDAP_MESSAGE_KEY_GUI_ERROR, CDAUPD_ERROR_LOST_CONNECTION);

			this.communicationStarted = false;
			this.connectionOpen = false;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					String.valueOf(result));

		}

		return result;

	}

	/**
	 * acknowledges the creation of a new request
	 * 
	 * @param ownerMtms --
	 * @param timeStarted --
	 */
	public void doServerAcknowldegeNewRequest(String ownerMtms, long timeStarted)
			throws CdapException {

		String CN = "doServerAcknowldegeNewRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(201,
				CdaProtocol.thisVersion,
				this.createMessageMap(
					201,
					ownerMtms, timeStarted));

		try {

			sentMessage.sendMessage(this);

			this.lastMessageSent = sentMessage;

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again
				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (Exception ee) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * refuses the creation of a new request
	 * 
	 * @param rc --
	 * @param errorMessage --
	 */
	public void doServerRefuseNewRequest(int rc, String errorMessage)
			throws CdapException {

		String CN = "doServerRefuseNewRequest";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(203,
				CdaProtocol.thisVersion,
				this.createMessageMap(
					203, rc,
					errorMessage));

		// send its info back to the manager

		try {

			sentMessage.sendMessage(this);

			this.lastMessageSent = sentMessage;

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again
				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (Exception ee) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side asks the server to take control of the request
	 * 
	 * @param ownerMtms --
	 * @param lockTocken --
	 * @param controlLevel --
	 * @return boolean --
	 */
	public boolean doClientTakeRequestControl(String ownerMtms,
			long lockTocken, int controlLevel) {

		String CN = "takeRequestOwnerShip";

		boolean rc;

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		rc = false;

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(300,
					CdaProtocol.thisVersion,
					this.createMessageMap(
						300,
						ownerMtms, lockTocken, controlLevel));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again
					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException("Error sending message, giving up...");

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again
					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					throw ee1;

				}

			}

			// a connection reset just disconnects

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be a response
			if (receivedMessage.getMessageType() == 301) {

				Boolean r = (Boolean) receivedMessage.getMapInfo().get(
					CdaProtocol.CDAP_MESSAGE_KEY_GUI_YES_NO);

				if (r != null) {

					rc = r.booleanValue();

				}

				// connection closed or refused by the other side
			} else if (receivedMessage.getMessageType() == 901
					|| receivedMessage.getMessageType() == 999
					|| receivedMessage.getMessageType() == 99
					|| receivedMessage.getMessageType() == 209) {

				// in this case I do not display anything
				this.connectionOpen = false;
				this.communicationStarted = false;

			}

		} catch (Exception e) {

			// got an error in connection - return result
			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			this.connectionOpen = false;
			this.communicationStarted = false;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					String.valueOf(rc));

		}

		return rc;

	}

	/**
	 * server side answers whether the request control is granted
	 * 
	 * @param grantRequest --
	 */
	public void doServerGrantRequestControl(boolean grantRequest)
			throws CdapException {

		String CN = "doServerGrantRequestControl";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(301,
				CdaProtocol.thisVersion,
				this.createMessageMap(
					301, grantRequest));

		// send its info back to the manager

		try {

			sentMessage.sendMessage(this);

			this.lastMessageSent = sentMessage;

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again
				sentMessage.sendMessage(this);

				this.lastMessageSent = sentMessage;

			} catch (Exception ee) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * puts the GUI in passive mode
	 */
	public void doEnterPassiveMode() throws CdapException {

		String CN = "doEnterPassiveMode";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// create message

		CdapMessage sentMessage;

		sentMessage = new CdapMessage(302,
			CdaProtocol.thisVersion);

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * puts the GUI in passive mode and passes the remote acquire data
	 * 
	 * @param acquireType --
	 * @param data --
	 */
	public void doEnterPassiveMode(String acquireType, RemoteAcqData data)
			throws CdapException {

		String CN = "doEnterPassiveMode";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// create message

		CdapMessage sentMessage;

		if (acquireType == null || data == null) {

			sentMessage = new CdapMessage(302,
				CdaProtocol.thisVersion);

		} else {

			sentMessage = new CdapMessage(302,
					CdaProtocol.thisVersion,
					this.createMessageMap(
						302,
						acquireType, data));

		}

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * takes the GUI out of passive mode
	 */

	public void doExitPassiveMode() throws CdapException {

		String CN = "doShowErrorMsgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		// create message

		CdapMessage sentMessage;

		sentMessage = new CdapMessage(391,
			CdaProtocol.thisVersion);

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays confirmation message and returns the result
	 * 
	 * @param title --
	 * @param message --
	 * @param callerId --
	 * @return boolean
	 */

	public boolean doShowConfirmMsg(String title, String message,
			String callerId) throws CdapException {

		String CN = "doShowConfirmMsg";

		int recoveryScenario = 1;

		boolean rc = false;

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, title + "," + message + "," + callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(311,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						311,
						null, title, message, null, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 312) {

				// must be boolean
				rc = (Boolean) receivedMessage.getMapInfo().get(
					CdaProtocol.CDAP_MESSAGE_KEY_GUI_YES_NO);

				// unexpected response
			} else {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					String.valueOf(rc));

		}

		return rc;

	}

	/**
	 * returns the confirmation message result
	 * 
	 * @param rc --
	 */
	public void doShowConfirmMsgRsp(boolean rc) throws CdapException {

		String CN = "doShowConfirmMsgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(312,
				CdaProtocol.thisVersion,
				this.createGuiMessageMap(
					312, rc));

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays error message and waits for its acknowledge
	 * 
	 * @param title --
	 * @param message --
	 * @param callerId --
	 * @param isRecoverable --
	 */

	public void doShowErrorMsg(String title, String message, String callerId,
			boolean isRecoverable) throws CdapException {

		String CN = "doShowErrorMsg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, title + "," + message + "," + callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(313,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						313, title, message,
						callerId, isRecoverable));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 314) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the error message
	 */
	public void doShowErrorMsgRsp() throws CdapException {

		String CN = "doShowErrorMsgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(314,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays general message and waits for its acknowledge
	 * 
	 * @param title --
	 * @param message --
	 * @param callerId --
	 */

	public void doShowGeneralMsg(String title, String message, String callerId)
			throws CdapException {

		String CN = "doShowGeneralMsg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, title + "," + message + "," + callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(315,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						315, null, title,
						message, null, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 316) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the general message
	 */
	public void doShowGeneralMsgRsp() throws CdapException {

		String CN = "doShowGeneralMsgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(316,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays an input dialog and returns the entered values
	 * 
	 * @param panelCaption --
	 * @param title --
	 * @param messages --
	 * @param callerId --
	 * @return String[] --
	 */

	public String[] doShowInputDlg(String panelCaption, String title,
			String[] messages, String callerId) throws CdapException {

		String CN = "doShowInputDlg";

		boolean trace = true;

		String[] rc = null;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, panelCaption + "," + title + "," + "messages[],"
							+ callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			// the message id is selected based on the panel caption

			int messageId;

			if (panelCaption == null) {

				messageId = 317;

			} else {

				messageId = 319;

			}

			sentMessage = new CdapMessage(
				messageId,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(messageId, panelCaption, title,
						null, messages, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 318
					|| receivedMessage.getMessageType() == 320) {

				rc = (String[]) receivedMessage.getMapInfo().get(
					CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return rc;

	}

	/**
	 * returns the result of the input dialog with array of messages
	 * 
	 * @param messages --
	 */

	public void doShowInputDlgRsp(String[] messages) throws CdaException {

		String CN = "doShowInputDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(318,
				CdaProtocol.thisVersion,
				this.createGuiMessageMap(
					318, messages));

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays a selection dialog and returns the selected values
	 * 
	 * @param panelCaption --
	 * @param title --
	 * @param selections --
	 * @param callerId --
	 * @param multipleSelectionOk --
	 * @return String[] --
	 */

	public String[] doShowSelectionDlg(String panelCaption, String title,
			String[] selections, String callerId, boolean multipleSelectionOk)
			throws CdapException {

		String CN = "doShowSelectionDlg";

		boolean trace = true;

		String[] selected = null;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, panelCaption + title + ",selections[]," + callerId
							+ "," + String.valueOf(multipleSelectionOk));

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			// the message id is selected based on the panel caption

			int messageId;

			if (panelCaption == null) {

				messageId = 321;

			} else {

				messageId = 323;

			}

			sentMessage = new CdapMessage(
				messageId,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(messageId, panelCaption, title,
						selections, callerId, multipleSelectionOk));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 322
					|| receivedMessage.getMessageType() == 324) {

				selected = (String[]) receivedMessage.getMapInfo().get(
					CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return selected;

	}

	/**
	 * returns the result of the selection dialog with array of selected
	 * messages
	 * 
	 * @param selected --
	 */

	public void doShowSelectionDlgRsp(String[] selected) throws CdapException {

		String CN = "doShowSelectionDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(322,
				CdaProtocol.thisVersion,
				this.createGuiMessageMap(
					322,
					selected));

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays a busy dialog
	 * 
	 * @param title --
	 * @param message --
	 * @param callerId --
	 */

	public void doStartBusyDlg(String title, String message, String callerId)
			throws CdapException {

		String CN = "doStartBusyDlg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, title + "," + message + "," + callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(325,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						325, null, title,
						message, null, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 326) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the start of the busy dialog
	 */

	public void doStartBusyDlgRsp() throws CdapException {

		String CN = "doStartBusyDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(326,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side closes the busy dialog
	 * 
	 * @param callerId --
	 */

	public void doEndBusyDlg(String callerId) throws CdapException {

		String CN = "doEndBusyDlg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(327,
				CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						327, null, null,
						null, null, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 328) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the end of the busy dialog
	 */

	public void doEndBusyDlgRsp() throws CdapException {

		String CN = "doEndBusyDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(328,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side displays a progress dialog
	 * 
	 * @param title --
	 * @param messages --
	 * @param callerId --
	 * @param estTime --
	 */

	public void doStartProgressDlg(String title, String[] messages,
			String callerId, long estTime) throws CdapException {

		String CN = "doStartProgressDlg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(329,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						329, title,
						messages, callerId, estTime));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 330) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the start of the progress dialog
	 */

	public void doStartProgressDlgRsp() throws CdapException {

		String CN = "doStartProgressDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(330,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side updates the progress dialog
	 * 
	 * @param messages --
	 * @param callerId --
	 * @param estTime --
	 */

	public void doUpdateProgressDlg(String[] messages, String callerId,
			long estTime) throws CdaException {

		String CN = "doUpdateProgressDlg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(331,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						331, null,
						messages, callerId, estTime));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 332) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the update of the progress dialog
	 */

	public void doUpdateProgressDlgRsp() throws CdapException {

		String CN = "doUpdateProgressDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(332,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side closes the progress dialog
	 * 
	 * @param callerId --
	 */

	public void doEndProgressDlg(String callerId) throws CdaException {

		String CN = "doEndProgressDlg";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(333,
				CdaProtocol.thisVersion,
					this.createGuiMessageMap(
						333, null, null,
						null, null, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 99) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// it must be the expected response
			if (receivedMessage.getMessageType() == 334) {

				// nothing else to do

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * acknowledges the end of the progress dialog
	 */

	public void doEndProgressDlgRsp() throws CdapException {

		String CN = "doEndProgressDlgRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage = new CdapMessage(334,
				CdaProtocol.thisVersion);

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side sends an asynchronous panel
	 * 
	 * @param panelId --
	 * @param panelData --
	 * @param panelActions --
	 * @param callerId --
	 */

	public void doDisplayAsyncPanel(String panelId, Map panelData,
			Map panelActions, String callerId) throws CdaException {

		String CN = "doDisplayAsyncPanel";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, panelId + ",panelData,panelActions," + callerId);

		}

		doDisplayPanel(335, panelId,
			panelData, panelActions, callerId);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}

	/**
	 * client side sends a synchronous panel and returns the user response
	 * 
	 * @param panelId --
	 * @param panelData --
	 * @param callerId --
	 * @return Map --
	 */

	public Map doDisplaySyncPanel(String panelId, Map panelData, String callerId)
			throws CdaException {

		String CN = "doDisplaySyncPanel";

		boolean trace = true;

		Map rc;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, panelId + ",panelData,panelActions," + callerId);

		}

		rc = doDisplayPanel(337,
			panelId, panelData, null, callerId);

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return rc;

	}

	/**
	 * client side sends display panel
	 * 
	 * @param messageCode --
	 * @param panelId --
	 * @param panelData --
	 * @param panelActions --
	 * @param callerId --
	 * @return Map --
	 */

	public Map doDisplayPanel(int messageCode, String panelId, Map panelData,
			Map panelActions, String callerId) throws CdaException {

		Map rc = null;

		String CN = "doDisplayPanel";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, panelId + ",panelData,panelActions," + callerId);

		}

		Exception ee = null;

		try {

			// create message

			CdapMessage sentMessage;

			sentMessage = new CdapMessage(
				messageCode,
					CdaProtocol.thisVersion,
					this.createGuiMessageMap(messageCode, panelId, panelData,
						panelActions, callerId));

			this.lastMessageSent = sentMessage;

			// send the message

			try {

				sentMessage.sendMessage(this);

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message,retrying...", e);

				try {

					// try to send the last message again

					sentMessage.sendMessage(this);

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					throw new CdapException(ee1);

				}

			}

			// first check if the message was successfully received

			CdapMessage receivedMessage = null;

			try {

				receivedMessage = this.receiveMessage();

			} catch (IOException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (ClassNotFoundException e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + "giving up...", e);

				throw e;

			} catch (Exception e) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Error on message reception," + " retrying...", e);

				// one repetitive attempt
				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error on message reception, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

			}

			// if other side sent a protocol error retransmit
			if (receivedMessage.getMessageType() == 399) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
					"Received 399 - trying to resend the data");

				try {

					// try to send the last message again

					this.lastMessageSent.sendMessage(this);

					receivedMessage = this.receiveMessage();

				} catch (Exception ee1) {

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
							"Error sending message, giving up...", ee1);

					// throw the original exception
					// that will contain the correct message
					throw ee1;

				}

				if (receivedMessage.getMessageType() == 399) {

					// OOPS might be out of sync

					CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
						CdaProtocol.CN, CN,
						"Second 399 received, giving up...");

					throw new CdapException("Second protocol"
							+ " error - baling out");

				}

			}

			// show the message number

			if (trace && CdaProtocol.TRACE_MASKT != null) {

				CdaProtocolTrace.entry(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN, "Received response:"
								+ String.valueOf(receivedMessage
										.getMessageType()));

			}

			// asynchronous panel response carries no data
			if (receivedMessage.getMessageType() == 336) {

				rc = null;

			} else if (receivedMessage.getMessageType() == 338) {

				// got panel response data
				rc = (Map) receivedMessage.getMapInfo().get(
					CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_DATA);

			} else {

				// unexpected response

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Not expected response - loging out");

				// log out politely
				this.doServerLogOut();

				throw new CdapException("protocol violation - " + "disconnecting");

			}

		} catch (Exception e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				e.getMessage(), e);

			// connection error

			this.communicationStarted = false;

			this.connectionOpen = false;

			// close current socket

			try {

				this.currentSocket.close();

			} catch (Exception ee1) {
				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error closing socket on shutdown," + "ignoring...", ee1);

			}

			// throw the exception so that the client(GUI)
			// is appraised of what is happening

			CdapException ee2;

			if (e instanceof CdapException) {

				ee2 = (CdapException) e;

			} else {

				ee2 = new CdapException(e);

			}

			throw ee2;

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

		return rc;

	}

	/**
	 * answers a displayed panel, with panel data for a synchronous panel
	 * 
	 * @param panelData --
	 */

	public void doDisplayPanelRsp(Map panelData) throws CdapException {

		String CN = "doDisplayPanelRsp";

		boolean trace = true;

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.begin(CdaProtocol.TRACE_MASKT, CdaProtocol.CN,
					CN, "");

		}

		CdapMessage sentMessage;

		if (panelData == null) {

			sentMessage = new CdapMessage(336,
					CdaProtocol.thisVersion);

		} else {

			sentMessage = new CdapMessage(338,
					CdaProtocol.thisVersion, this.createGuiMessageMap(
						338,
						null, panelData, null, null));

		}

		// send acknowledge to other side

		this.lastMessageSent = sentMessage;

		// send the message

		try {

			sentMessage.sendMessage(this);

		} catch (IOException e) {

			CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
				"Error sending message,retrying...", e);

			try {

				// try to send the last message again

				sentMessage.sendMessage(this);

			} catch (Exception ee1) {

				CdaProtocolTrace.error(CdaProtocol.TRACE_MASKT,
					CdaProtocol.CN, CN,
						"Error sending message, giving up...", ee1);

				throw new CdapException(ee1);

			}

		}

		if (trace && CdaProtocol.TRACE_MASKT != null) {

			CdaProtocolTrace.exit(CdaProtocol.TRACE_MASKT, CdaProtocol.CN, CN,
					"");

		}

	}
}
