/*
 * Loads, edits and saves the AOS settings kept as key=value lines in /etc/ibmaos.conf, and starts,
 * stops, restarts or queries AOS by running rsAOSSetup.pl through the mmhmccmd wrapper. initConfig
 * reads the file into fileProperties, queries the running state, and has parseConfig translate
 * file keys into the panel keys held in properties; startConfig then opens the AOSConfiguration
 * panel. The panel handlers (startAOS, stopAOS, save, resetConfig, addACL) merge the panel's map
 * over properties and bk_props, validate the result with checkInvalid, and use compileConfig to
 * map it back onto fileProperties before saveConfig writes the file. bk_props carries edits across
 * panel reopenings until they are applied or reset. startConfig must run before any handler,
 * because the handlers use the GUI it stores.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.wui.mom.DsStorageFacility;
import com.ibm.esshmc.wui.mom.DsStorageFacilityProvider;
import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * This class aims to manage the config for AOS, comprising of proxy config,
 * connection config, and server config.
 * 
 */
public class AOSConfigurationManager {
	/**
	 * Of the three masks, only TRACE_MASKT is passed to Trace anywhere in this class.
	 */
	public static final String TRACE_MASKT="ECASAOST";
	public static final String TRACE_MASKF="ECASAOSF";
	public static final String TRACE_MASKD="ECASAOSD";

	
	/**
	 * Set only by startConfig; every panel handler calls through it, so startConfig has to come
	 * first.
	 */
	private GUIProxy _gui;
	/**
	 * Live configuration file: read by getConfigProperties, replaced by saveConfig through a move,
	 * and overwritten from defaultconfig by resetConfig.
	 */
	public static final String config = "/etc/ibmaos.conf";
	/**
	 * Copied onto config when config is missing or empty, and again on every reset.
	 */
	public static final String defaultconfig = "/opt/esshmc/data/ibmaos.conf";
	/**
	 * Read by getDefaultGroup, one group per non-comment line.
	 */
	public static final String aosGroups = "/opt/esshmc/data/AosGroups";
	/**
	 * saveConfig writes the complete new file here first and then moves it over config, so the
	 * live file is replaced by a single command rather than rewritten in place.
	 */
	public static final String config_bk = "/var/esshmc/log/ibmaos.conf.bk";

	/**
	 * Lines starting with this prefix are skipped on read, except "#ProxyURL", which holds a
	 * disabled proxy. The prefix is public and not final, so changing it changes both parsing and
	 * the key used for the disabled proxy.
	 */
	public static String Comment_Header = "#";

	public static final String EMPTY = "";

	/**
	 * Per-instance monitor that serialises reads from the PersistenceManager in getCustomerInfo.
	 */
	private Object dataLock = new Object();
	/**
	 * Key under which the customer information object is looked up and read from the
	 * PersistenceManager.
	 */
	private static final String PERSISTENCE_NAME = "com.ibm.hwmca.base.custinfo.CustomerInfoData";

    /**
     * Log identity used when getCustomerInfo logs a persistence read failure.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 0x55, "CustInfo-Mgr");
	// Request result code
	private final static int success = 0;
	/**
	 * failed (1) is also compared against the raw exit code of the query script, where an exit of
	 * 1 is reported as stop rather than failed.
	 */
	private final static int failed = 1;
	/**
	 * Returned only for a query whose script exits with 1; queryAOSStatus turns it, like every
	 * non-success code, into "not running".
	 */
	private final static int stop = 2;
	/**
	 * Result for a null or unrecognised action; no command is run in that case.
	 */
	private final static int notfound = 3;
	/**
	 * Result when running the command throws, including the case where its returned data cannot be
	 * read.
	 */
	private final static int exception = 4;

	/**
	 * Each command runs the setup script through mmhmccmd with one action flag; the *_prompt
	 * variants add "-p" and are chosen when the caller passes promptProxy true.
	 */
	private static final String[] command_start = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl", "-s"};
	private static final String[] command_start_prompt = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl",
			"-s", "-p"};
	/**
	 * Action names compared with equals in runAOSAction; any other string yields notfound.
	 */
	public static final String action_start = "start";
	private static final String[] command_stop = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl", "-e"};
	public static final String action_stop = "stop";
	private static final String[] command_restart = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl", "-r"};
	private static final String[] command_restart_prompt = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl",
			"-r", "-p"};
	public static final String action_restart = "restart";
	private static final String[] command_query = {"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/rsAOSSetup.pl", "-q"};
	public static final String action_query = "query";

	/**
	 * Panel-side view keyed by panel names such as server, proxy, enableProxy and state, holding
	 * Strings, Booleans and the defaultACL list. initConfig replaces it; startAOS and save merge
	 * applied edits into it.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> properties = new HashMap<String, Object>();
	/**
	 * File-side keys exactly as read from config. compileConfig overwrites only the keys it maps,
	 * so other keys read from the file, such as TargetGUID, are written back unchanged by
	 * saveConfig.
	 */
	private HashMap<String, String> fileProperties = new HashMap<String, String>();
	/**
	 * Edits kept while the panel is reopened without saving. They are merged over properties on
	 * the next action and cleared once startAOS, save or resetConfig applies or discards them.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> bk_props = new HashMap<String, Object>();

	/**
	 * Identifiers handed to _gui as dialog titles, messages and busy-dialog texts.
	 */
	private static final String AOS_ACTION_TITLE = "ECASAOST01";
	private static final String AOS_SAVE_RESET_TITLE = "ECASAOST02";
	private static final String STOP_AOS_BUSY_MSG = "ECASAOST03";
	private static final String START_AOS_BUSY_MSG = "ECASAOST04";
	private static final String SAVE_AOS_BUSY_MSG = "ECASAOST05";
	private static final String RESET_AOS_BUSY_MSG = "ECASAOST06";
	private static final String SAVE_CONFIGURATION_CONFIRM_TITLE = "ECASAOST07";
	private static final String SAVE_CONFIGURATION_CONFIRM_MSG = "ECASAOST08";

	private static final String AOS_START_FAILED = "ECASAOST09";
	private static final String AOS_RESTART_FAILED = "ECASAOST10";
	private static final String AOS_STOP_FAILED = "ECASAOST11";
	private static final String AOS_RESET_FAILED_MSG = "ECASAOST12";
	private static final String SAVE_AOS_FAILED_MSG = "ECASAOST13";
	private static final String AOS_RESET_DATA_CONFIRM_MSG = "ECASAOST14";
	private static final String AOS_SAVE_DATA_CONFIRM_MSG = "ECASAOST15";
	private static final String SAVE_AOS_SUCCESS_MSG = "ECASAOST16";
	private static final String RESET_AOS_SUCCESS_MSG = "ECASAOST17";
	private static final String START_AOS_SUCCESS_MSG = "ECASAOST18";
	private static final String STOP_AOS_SUCCESS_MSG = "ECASAOST19";

	/**
	 * INVALID_DATA_MSG is sent joined by "^" to the reasons collected by checkInvalid.
	 */
	private static final String INVALID_DATA_TITLE = "ECASAOST20";
	private static final String INVALID_DATA_MSG = "ECASAOST21";

	/**
	 * Appended after "^" to the failure message whenever saveConfig throws an IOException.
	 */
	private static final String IOExceptionMsg = "Cannot written configuration to file.";

	/**
	 * Only traces; nothing is loaded until startConfig or getProps runs.
	 */
	public AOSConfigurationManager() {
		Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.construct()");
	}

	/**
	 * Reloads everything from disk and the AOS state, then opens the panel with properties wrapped
	 * under "ReturnMap". A failure to display is traced and not rethrown.
	 */
	public void startConfig(GUIProxy gui) {
		Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.startConfig()");
		_gui = gui;
		initConfig();// init the property

		HashMap<String, Object> aosData = new HashMap<String, Object>();
		// The panel receives the properties map itself rather than a copy.
		aosData.put("ReturnMap", properties);
		try {
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager: Start to displayPanel");
			_gui.displayPanel("AOSConfiguration", aosData, null, "AOSConfiguration");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.displayPanel:"+getStackTrace(e));
		}
	}

	/**
	 * Only writes a trace entry; no state is changed.
	 */
	public void resetOnError() {
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.resetOnError");
	}

	/**
	 * True only for a regular file with length greater than zero, so an empty file counts as
	 * missing (an empty config is replaced by the default). Any exception, for example from a
	 * denied access check, also yields false.
	 */
	public boolean isFileExist(String fullFilePath) {
		try {
			File file = new File(fullFilePath);
			if (file.exists() && file.isFile() && file.length() > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.isFileExist(): " + fullFilePath + " Exception "
					+ e.getMessage());
			return false;
		}
	}

	/**
	 * The order matters: properties is replaced by a new map before queryAOSStatus writes "state"
	 * into it, then parseConfig fills the remaining keys and defaultACL is added last.
	 * fileProperties is also re-read, so the next compileConfig starts from the current file. Each
	 * call runs the query script once.
	 */
	public void initConfig() {
		Trace.trace(TRACE_MASKT,"->AOSConfigurationManager.initConfig()");
		properties = new HashMap<String, Object>();
		fileProperties = getConfigProperties();// properties in ConfigFile

		queryAOSStatus(properties);
		parseConfig(fileProperties, properties);

		// get AOS default group
		ArrayList<String> defaultGroups = getDefaultGroup();
		properties.put("defaultACL", defaultGroups);

		Trace.trace(TRACE_MASKT,"<-AOSConfigurationManager.initConfig().");
	}

	/**
	 * Loads lazily on first use, or whenever the map is empty, and returns the live map rather
	 * than a copy.
	 */
	public HashMap getProps() {
		if (properties == null || properties.size() == 0) {
			initConfig();
		}
		return properties;
	}

	/**
	 * Any code other than success (stop, failed, notfound or exception) becomes "not running". The
	 * result is written into the given map under "state".
	 */
	public void queryAOSStatus(HashMap hm) {
		int rc = runAOSAction(action_query, false);
		String status = "";
		if (rc == success)
			status = "running";
		else
			status = "not running";
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.queryAOSStatus().status = " + status);
		hm.put("state", status);
	}

	/**
	 * Inverse of compileConfig: maps file keys onto panel keys and fills defaults. Every key it
	 * writes is present afterwards, though the proxy keys may be absent and some values may be
	 * null.
	 */
	public void parseConfig(HashMap fileProperties, HashMap targetProperties) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.parseConfig()");
		// server URL
		String temp = (String) fileProperties.get("ServerURL");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config serverUrl = " + temp);
		// A missing or empty ServerURL falls back to a built-in URL that keeps the file's "\:"
		// escaping.
		if (temp != null && !temp.equals(""))
			targetProperties.put("server", temp);
		else
			targetProperties.put("server", "https\\://aos.us.ihost.com/AssistOnSite/callHome");

		// proxy
		temp = (String) fileProperties.get("ProxyURL");// full proxy info
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config proxyUrl read");
		// An active ProxyURL line marks the proxy as enabled. Otherwise the commented "#ProxyURL"
		// is parsed so the panel still shows the stored values. If neither exists, getProxy gets
		// null, fails inside its parsers and returns an empty map, so no proxy, port, userId or
		// password keys are added.
		if (temp == null) {//get from comment
			temp = (String) fileProperties.get(Comment_Header + "ProxyURL");// full proxy info
			targetProperties.putAll(getProxy(temp));
			targetProperties.put("enableProxy", false);
		} else {
			targetProperties.putAll(getProxy(temp));// parse the proxy url,proxy,port,userid,pwd.
			targetProperties.put("enableProxy", true);
		}

		// customer info
		CustomerInfoData save_info = getCustomerInfo();
		temp = (String) fileProperties.get("CustNumber");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config custNumber = " + temp);
		// An absent or empty CustNumber is taken from the stored customer info. The name check
		// below trims first, so a name made only of blanks also falls back, while a number made
		// only of blanks is kept as is.
		if (temp == null || temp.equals("")) {// get data from CustomerInfo
			temp = save_info.getAcctCustNumber();
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig().get customer number from custInfo: " + temp);
		}
		targetProperties.put("customerNumber", temp);
		temp = (String) fileProperties.get("CustName");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config custName = " + temp);
		if (temp == null || temp.trim().equals("")) {
			temp = save_info.getAdminCompany();
		}
		targetProperties.put("customerName", temp);
		temp = (String) fileProperties.get("ACL");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config ACL = " + temp);
		// Copied as it stands; this may put null when the file has no ACL line.
		targetProperties.put("accessControlList", temp);

		// access control
		temp = (String) fileProperties.get("AllowCollaboration");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config allowCollaboration = " + temp);
		// Enabled unless the value is exactly "no" (case-sensitive), so a missing key or "No" both
		// give true.
		if (temp == null || !temp.equals("no"))
			targetProperties.put("enableCollaboration", true);
		else
			targetProperties.put("enableCollaboration", false);

		temp = (String) fileProperties.get("AllowRecording");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config AllowRecording = " + temp);
		if (temp == null || !temp.equals("no"))
			targetProperties.put("enableSessionRecording", true);
		else
			targetProperties.put("enableSessionRecording", false);

		temp = (String) fileProperties.get("UseSSL3");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config UseSSL3 = " + temp);
		// Disabled unless the value is exactly "yes"; a missing key gives false. The TLS check
		// below follows the same rule.
		if (temp == null || !temp.equals("yes"))// default false
			targetProperties.put("forceSSL", false);
		else
			targetProperties.put("forceSSL", true);

		temp = (String) fileProperties.get("UseTLS1");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config UseTLS1 = " + temp);
		if (temp == null || !temp.equals("yes"))// default false
			targetProperties.put("forceTLS", false);
		else
			targetProperties.put("forceTLS", true);

		temp = (String) fileProperties.get("AllowTunneling");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.parseConfig(). from config AllowTunneling = " + temp);
		// Same rule as collaboration: anything but the exact value "no" enables it.
		if (temp == null || !temp.equals("no"))// default true
			targetProperties.put("enablePortForwarding", true);
		else
			targetProperties.put("enablePortForwarding", false);
		// Row 0 is the http tunnel and row 1 the ssh tunnel; the columns are name, host and port.
		String[][] tunnel = getConfigTunnel(fileProperties);

		targetProperties.put("http_hmc_tunnel", tunnel[0][0]);
		targetProperties.put("http_host_addr", tunnel[0][1]);
		targetProperties.put("http_port", tunnel[0][2]);
		targetProperties.put("ssh_hmc_tunnel", tunnel[1][0]);
		targetProperties.put("ssh_host_addr", tunnel[1][1]);
		targetProperties.put("ssh_port", String.valueOf(tunnel[1][2]));
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.parseConfig()");
	}

	/**
	 * Get Tunnel url from mtms serialize: mtms_hmc1_https,mtms_hmc1_ssh,
	 * mtms_hmc2_https,mtms_hmc2_ssh
	 */
	public String[] getTunnelUrl() {
		// Names are built from the storage facility MTMS plus "_hmc1_" on a primary HMC or
		// "_hmc2_" on a secondary one. For example, MTMS "ABC" on a primary gives "ABC_hmc1_https"
		// and "ABC_hmc1_ssh". A null MTMS is concatenated as the text "null".
		String[] url = new String[2];
		String mtms = getSFMTMS();
		String http_tunnel = "";
		String ssh_tunnel = "";
		if (isPrimary()) {
			http_tunnel = mtms + "_hmc1_https";
			ssh_tunnel = mtms + "_hmc1_ssh";
		} else {
			http_tunnel = mtms + "_hmc2_https";
			ssh_tunnel = mtms + "_hmc2_ssh";
		}
		url[0] = http_tunnel;
		url[1] = ssh_tunnel;
		return url;
	}

	/**
	 * Parses TunnelList entries of the form name=tcp@host:port, optionally followed by a comma and
	 * a second entry. For example, "t1=tcp@localhost:443,t2=tcp@localhost:22" gives {t1,
	 * localhost, 443} and {t2, localhost, 22}.
	 */
	public String[][] getConfigTunnel(HashMap fileProperties) {
		Trace.trace(TRACE_MASKT,"->AOSConfigurationManager.getConfigTunnel()");
		String[][] tunnel = new String[2][3];
		// Defaults used when the list is absent: hosts are localhost and the ports are 443 and 22,
		// while the names come from getTunnelUrl.
		String http_hmc_tunnel = "";
		String http_host_addr = "localhost";
		String http_port = "443";
		String ssh_hmc_tunnel = "";
		String ssh_host_addr = "localhost";
		String ssh_port = "22";

		String temp = (String) fileProperties.get("TunnelList");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.getConfigTunnel(). from config TunnelList = " + temp);
		if (temp == null || temp.equals("")) {
			String[] tunnel_url = getTunnelUrl();
			http_hmc_tunnel = tunnel_url[0];
			ssh_hmc_tunnel = tunnel_url[1];
		}else{
			try{//apply mtms if get tunnel exception
			boolean both_mode=true;
			// When there is no comma, or the comma is at index 0, the whole string is treated as
			// the only (http) entry.
			int x=temp.indexOf(",");
			if(x<=0){//only the http tunnel is given
				both_mode=false;
				x=temp.length();
			}
			String first=temp.substring(0,x);//first tunnel
			
			// "=tcp@" is 5 characters long, so the host runs from just after it to the first ':',
			// and the port is everything after that colon. If "=tcp@" or ':' is missing, substring
			// throws and the catch below takes over.
			http_hmc_tunnel=first.substring(0,first.indexOf("=tcp@"));
			http_host_addr=first.substring(first.indexOf("=tcp@")+5,first.indexOf(":"));
			http_port=first.substring(first.indexOf(":")+1);
			
			if(both_mode){
			// The ssh entry is everything after the first comma, parsed the same way.
			String second=temp.substring(temp.indexOf(",")+1);//ssh tunnel
			
			ssh_hmc_tunnel=second.substring(0,second.indexOf("=tcp@"));
			ssh_host_addr=second.substring(second.indexOf("=tcp@")+5,second.indexOf(":"));
			ssh_port=second.substring(second.indexOf(":")+1);
			}else{
				// With a single entry the ssh fields become empty strings rather than defaults, so
				// compileConfig writes back only the http entry.
				ssh_hmc_tunnel=EMPTY;
				ssh_host_addr=EMPTY;
				ssh_port=EMPTY;
			}
	  }catch(Exception e){
			// On any parse failure both names are replaced by the getTunnelUrl values. Hosts and
			// ports keep whatever was assigned before the failure, which is either the defaults or
			// the values already parsed.
			Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.getConfigTunnel(): tunnel's e = "+getStackTrace(e));
			
			String[] tunnel_url = getTunnelUrl();
			http_hmc_tunnel = tunnel_url[0];
			ssh_hmc_tunnel = tunnel_url[1];

	  	}
	  }

		tunnel[0][0] = http_hmc_tunnel;
		tunnel[0][1] = http_host_addr;
		tunnel[0][2] = http_port;

		tunnel[1][0] = ssh_hmc_tunnel;
		tunnel[1][1] = ssh_host_addr;
		tunnel[1][2] = ssh_port;
	    
		Trace.trace(TRACE_MASKT, "<-AOSConfigurationManager.getConfigTunnel()");
		return tunnel;
	}
	
	
	// carefully process the data of customer Number and Customer Name those are derived from HMC!
	public void compileConfig(HashMap sourceProperties, HashMap targetProperties) {

		Trace.trace(TRACE_MASKT,"-> AOSConfigurationManager.compileConfig()");
		if (sourceProperties == null || targetProperties == null)
			return;

		 
		String temp ="";
		
			// server
			String server="";
			Object ob = sourceProperties.get("server");
			if (ob==null)
				server = "";
			else{
				server=(String) ob;
				if(server.indexOf("://")>0 && server.indexOf("\\://")<0)
				server=server.replace("://", "\\://");
			}
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() server=" + server);
			targetProperties.put("ServerURL", server);

			//proxy
			Object enableProxy = sourceProperties.get("enableProxy");
			// Builds scheme prefix + user[:password]@ + host[:port]; the colons are escaped at the
			// end.
			StringBuffer proxyUrl = new StringBuffer(EMPTY);// include the special char \:
			String userId = (String) sourceProperties.get("userId");
			String proxy = (String) sourceProperties.get("proxy");
			String pwd = EMPTY;
			// The proxy value may carry the escaped prefix produced by getProxyUrl. For example,
			// "http\://proxy" is split into the prefix "http\://", which is appended first, and
			// the host "proxy"; any backslashes are then removed from the host. The local pwd
			// briefly holds this prefix.
			if(proxy.indexOf("\\://")>0){
				pwd=proxy.substring(0,proxy.indexOf("\\://")+4);
				proxy=proxy.substring(proxy.indexOf("\\://")+4);
				proxy=proxy.replaceAll("\\\\", "");//get rid of the \
				proxyUrl.append(pwd.trim());
			}else if(proxy.indexOf("://")>0){
				pwd=proxy.substring(0,proxy.indexOf("://")+3);
				proxy=proxy.substring(proxy.indexOf("://")+3);
				proxyUrl.append(pwd.trim());
			}
			
			// pwd is reused here for the actual proxy password.
			pwd = (String) sourceProperties.get("password");
			String port = (String) sourceProperties.get("port");
			// With an empty host, only the prefix (if any) is kept; the user, password and port
			// are dropped.
			if (proxy != null && !proxy.equals("")) {
				if (userId != null && !userId.equals("")) {
					proxyUrl.append(userId);// with @ as divider at last
					if(pwd != null && !pwd.equals("")){
						proxyUrl.append(":").append(pwd);
					}
					proxyUrl.append("@");
				}
				proxyUrl.append(proxy);
				if (port != null && !port.equals("")) {
					proxyUrl.append(":").append(port);
				}
			}
			String fullUrl=proxyUrl.toString().replaceAll("(?<!\\\\):", "\\\\:");
			//if enableproxy==true then need to reconstruct the proxy with password;
			if (enableProxy != null && (Boolean) enableProxy == true) {
				// Only one of ProxyURL and #ProxyURL survives in the target. A disabled proxy is
				// therefore kept as a commented line, and parseConfig decides the enabled state by
				// which of the two keys exists.
				targetProperties.remove(Comment_Header + "ProxyURL");
				targetProperties.put("ProxyURL", fullUrl);	
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() enableProxy=true");
			} else{
				targetProperties.remove("ProxyURL");
				targetProperties.put(Comment_Header + "ProxyURL", fullUrl);
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() enableProxy=false");
			  }
		
			// customer info
			Object propValue = sourceProperties.get("customerNumber");
			// A missing customer number or name is written as an empty string; checkInvalid
			// rejects empty values before the save paths get here.
			if (propValue != null) {
				temp = (String) propValue;
			} else
				temp = EMPTY;
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() customerNumber=" + temp);
			targetProperties.put("CustNumber", temp);

			propValue = sourceProperties.get("customerName");
			if (propValue != null) {
				temp = (String) propValue;
			} else
				temp = EMPTY;
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() customerName=" + temp);
			targetProperties.put("CustName", temp);

			// acl
			propValue = sourceProperties.get("accessControlList");
			if (propValue != null) {
				temp = (String) propValue;
			} else {
				temp = ""; 
			}
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() accessControlList=" + temp);
			targetProperties.put("ACL", temp);

			// Only a Boolean true yields "yes"; a missing value yields "no". The same holds for
			// the flags below. A flag missing from the panel is therefore written as "no", even
			// though a missing file key reads back as enabled.
			propValue = sourceProperties.get("enablePortForwarding");
			if (propValue != null && (Boolean) propValue == true) {
				temp = "yes";
			} else
				temp = "no";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() enablePortForwarding="
					+ temp);
			targetProperties.put("AllowTunneling", temp);
			propValue = null;

			StringBuffer tunnel = new StringBuffer();
			// The tunnel list is rebuilt without escaping its colons, matching what
			// getConfigTunnel parses. For example, {X_hmc1_https, localhost, 443} gives
			// "X_hmc1_https=tcp@localhost:443". A null field is appended as the text "null".
			tunnel.append((String) sourceProperties.get("http_hmc_tunnel")).append("=tcp@");
			tunnel.append((String) sourceProperties.get("http_host_addr")).append(":");
			tunnel.append((String) sourceProperties.get("http_port"));

			// The ssh entry is appended only when it has a non-empty name.
			if (sourceProperties.get("ssh_hmc_tunnel") != null
					&& !((String) sourceProperties.get("ssh_hmc_tunnel")).equals("")) {
				tunnel.append(",").append((String) sourceProperties.get("ssh_hmc_tunnel")).append("=tcp@");
				tunnel.append((String) sourceProperties.get("ssh_host_addr")).append(":");
				tunnel.append((String) sourceProperties.get("ssh_port"));
			}
			temp = tunnel.toString();
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() TunnelList=" + temp);
			targetProperties.put("TunnelList", temp);

			propValue = sourceProperties.get("enableCollaboration");
			if (propValue != null && (Boolean) propValue == true) {
				temp = "yes";
			} else
				temp = "no";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() enableCollaboration="
					+ temp);
			targetProperties.put("AllowCollaboration", temp);

			propValue = sourceProperties.get("enableSessionRecording");
			if (propValue != null && (Boolean) propValue == true) {
				temp = "yes";
			} else
				temp = "no";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() enableSessionRecording="
					+ temp);
			targetProperties.put("AllowRecording", temp);

			propValue = sourceProperties.get("forceSSL");
			if (propValue != null && (Boolean) propValue == true) {
				temp = "yes";
			} else
				temp = "no";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() forceSSL=" + temp);
			targetProperties.put("UseSSL3", temp);

			propValue = sourceProperties.get("forceTLS");
			if (propValue != null && (Boolean) propValue == true) {
				temp = "yes";
			} else
				temp = "no";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() forceTLS=" + temp);
			targetProperties.put("UseTLS1", temp);

			// these options are always written as no
			String[] dontcare = { "ChatOnly", "ViewOnly", "ConfirmTakeOver", "SharedControl" };
			// These four keys are written to the file even if it never had them.
			for (String t : dontcare) {
				propValue = sourceProperties.get(t);
				if (propValue == null)
					propValue =EMPTY;
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.compileConfig() " + t + "=" + "'no'");
				targetProperties.put(t, "no");
			}
		
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.compileConfig()");
	}

	/**
	 * Synchronized on the instance. Each entry becomes one "key=value" line in HashMap iteration
	 * order, so the line order is not kept, and comment lines other than #ProxyURL, already
	 * dropped by getProperties, are not written back. Every failure ends in a plain IOException
	 * with no message, which startAOS and save turn into the IOExceptionMsg dialog.
	 */
	public synchronized void saveConfig(HashMap<String, String> sourceHm) throws Exception {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.saveConfig()");

		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(config_bk)));
			Map.Entry<String, String> e = null;
			for (Iterator<Map.Entry<String, String>> it = sourceHm.entrySet().iterator(); it.hasNext();) {
				e = it.next();
				// Uses the platform default charset. A value that contains '=' is safe, because
				// getProperties splits at the first '='.
				out.write((e.getKey() + "=" + e.getValue() + "\n").getBytes());
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.saveConfig() write " + e.getKey());
			}
			out.flush();
			out.close();
		} catch (IOException ioe) {
			Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig(): Exception="
					+ getStackTrace(ioe));
			Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig(): Exception="
					+ ioe.toString());
			Throwable t = ioe.getCause();
			if(t!=null){
				Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig(): Exception="
						+ t.getMessage());
				Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig(): Exception="
						+ t.toString());
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (IOException f) {
				}
			}
			// The details reach only the trace; callers see a bare IOException.
			throw new IOException();
		}
		// Confirms the temporary file is really there before moving it over the live file.
		File f = new File(config_bk);
		if (!f.exists() || !f.isFile()) {
			throw new IOException();
		}

		// These literal paths repeat config_bk and config, so they must change together with those
		// constants.
		String[] args = {"/opt/esshmc/bin/mmhmccmd", "mv", "/var/esshmc/log/ibmaos.conf.bk",
				"/etc/ibmaos.conf"};
		CommandLineData cmd_data = null;
		try {
			cmd_data = CmdLineHelper.runCommand(args);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
					"<-> AOSConfigurationManager.saveConfig() command mv :" + getStackTrace(e));
			Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig() command mv :"
					+ e.getCause());
			throw new IOException();
		}
		// A missing result or a non-zero exit code from mv counts as failure.
		if (cmd_data == null || (cmd_data != null && cmd_data.getReturnCode() != 0)) {

			Trace.trace(TRACE_MASKT,
					"<-> AOSConfigurationManager.saveConfig() command mv : data == null or rc != 0");
			if (cmd_data != null) {
				Trace.trace(TRACE_MASKT, "<-> AOSConfigurationManager.saveConfig() command mv : rc="
						+ cmd_data.getReturnCode() + "; err=" + cmd_data.getStderr());
			}
			throw new IOException();
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.saveConfig()");
		return;
	}

	/**
	 * Takes the first entry of the storage facility cache. Any exception while fetching it yields
	 * null, which getTunnelUrl then concatenates as "null".
	 */
	public String getSFMTMS() {
		Trace.trace(TRACE_MASKT,"->AOSConfigurationManager.getSFMTMS().");
		String mtms = null;
		try {
			DsStorageFacility primary = (DsStorageFacility) DsStorageFacilityProvider
					.getDsStorageFacilityProvider().getSFCache().get(0);
			mtms = primary.getMTMS();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.getSFMTMS() " + getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT,"<-AOSConfigurationManager.getSFMTMS():" + mtms);
		return mtms;
	}

	/**
	 * Exit code 0 from ls means the hmcsecondary marker file exists, which makes this HMC
	 * secondary. Any other exit code, or a CommandLineException, leaves it primary.
	 */
	public boolean isPrimary() {
		boolean isPrimary = true;
		String[] args = {"/opt/esshmc/bin/mmhmccmd", "ls", "/opt/esshmc/data/hmcsecondary"};
		try {
			CommandLineData cmd_data = CmdLineHelper.runCommand(args);
			if (cmd_data.getReturnCode() == 0)
				isPrimary = false;

		} catch (CommandLineException e) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.isPrimary() " + getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager: isPrimary " + isPrimary);
		return isPrimary;
	}

	/**
	 * Copies through mmhmccmd and returns true only on exit code 0. Failures are traced, not
	 * thrown, and the callers in this class ignore the returned value.
	 */
	public boolean copyFile(String source, String target) {
		boolean result = false;
		String[] args = {"/opt/esshmc/bin/mmhmccmd", "cp", source, target};
		CommandLineData cmdData = null;
		try {
			cmdData = CmdLineHelper.runCommand(args);
			if (cmdData.getReturnCode() != 0) {
				Trace.trace(TRACE_MASKT,
						"<->AOSConfigurationManager.copyFile(): copy src file to des file failed.");
				Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.copyFile(): rc = "
						+ cmdData.getReturnCode() + "; out = " + cmdData.getStdout());
			} else {
				result = true;
			}
		} catch (CommandLineException e) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.copyFile(): run cp Exception " + getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager:copyFile() " + result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public void getProperties(String fullFileName, HashMap hm) {

		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager:getProperties()");

		File cfgFile = new File(fullFileName);

		if (!isFileExist(fullFileName)) {
			Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager:getProperties() " + fullFileName
					+ " not exist");
			return;
		}

		int n = 0;
		Scanner scanner = null;
		try {
			scanner = new Scanner(cfgFile);
			while (scanner.hasNextLine()) {
				String temp = scanner.nextLine().trim();
				// Blank and '#' lines are skipped, but a "#ProxyURL=..." line passes this test and
				// is stored under the key "#ProxyURL".
				if ((temp == null || temp.trim().equals("") || temp.startsWith(Comment_Header))
						&& !temp.startsWith(Comment_Header + "ProxyURL"))
					continue;
				int i = temp.indexOf("=");
				// Lines without '=' are traced and skipped rather than failing the whole read.
				if (i < 0) {
					Trace.trace(TRACE_MASKT,
							"<->AOSConfigurationManager.getProperties(): property '" + temp
									+ "' is not valid");
					continue;
				}
				String key = temp.substring(0, i).trim();
				String value = temp.substring(i + 1).trim();
				hm.put(key, value);
				n++;
			}
		} catch (FileNotFoundException fe) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.getProperties(): config file not found."
							+ "Exception " + getStackTrace(fe));
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.getProperties():" + "Exception "
							+ getStackTrace(e));
		} finally {
			if (scanner != null)
				scanner.close();
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager:getProperties()");
		return;
	}

	/**
	 * When config is missing or empty, the default is copied onto it and config is then read; the
	 * default file is never read directly. If the copy fails, the read finds nothing and the map
	 * stays empty. If both files are missing, an empty map is returned and parseConfig supplies
	 * its defaults.
	 */
	public HashMap getConfigProperties() throws RuntimeException {
		Trace.trace(TRACE_MASKT, "->AOSConfigurationManager.getConfigProperties()");
		@SuppressWarnings("unchecked")
		HashMap result = new HashMap();

		if (!isFileExist(config)) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.getConfigProperties(): the config file is non-existent");
			if (!isFileExist(defaultconfig)) {
				Trace.trace(TRACE_MASKT,
						"<->AOSConfigurationManager.getConfigProperties(): the default config file is non-existent");
				return result; // return the empty properties
			} else
				copyFile(defaultconfig, config);
		}
		// get properties from conf
		getProperties(config, result);
		Trace.trace(TRACE_MASKT, "<-AOSConfigurationManager.getPropertiesFromConf()");
		return result;
	}

	/**
	 * Runs the three parsers on the same escaped string. For example, "http\://u\:p@host\:8080"
	 * gives proxy "http\://host", port "8080", userId "u" and password "p". If a parser throws,
	 * the keys already put remain; a null string adds none.
	 */
	public HashMap getProxy(String fullProxyUrl) {

		HashMap hm = new HashMap();
		try {
			getProxyUrl(hm, fullProxyUrl);
			getProxyPort(hm, fullProxyUrl);
			getProxyData(hm, fullProxyUrl);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.getProxy() parse Proxy Exception"
					+ getStackTrace(e));
		}
		return hm;
	}

	/**
	 * Example: "http\://u\:p@host\:8080" gives proxy "http\://host". The scheme prefix is kept
	 * whether or not the string contains "@".
	 */
	public void getProxyUrl(HashMap hm, String str) {
		int begin = str.indexOf("@");
		String proxy = EMPTY;
		int beginPwd = str.indexOf("\\://");
		if(begin<0){//no proxy account
			// Without an account, the start points at the last '/' of "\://" (its index + 3), so
			// substring(begin + 1) starts at the host. A string that begins with "\://" is treated
			// as having no scheme.
			begin=beginPwd>0 ? beginPwd+3 : -1;
		}

		String host = str.substring(begin + 1);//from proxy
		begin = host.indexOf("\\:");
		// A "\:" at index 0 leaves the host empty; otherwise the host ends at the first "\:".
		if (begin > 0) {
			proxy = host.substring(0, begin);
		} else if(begin<0){
			proxy = host;
		}
		
		String pwd="";
		// The prefix is kept only when "\://" is found after index 0.
		if(beginPwd>0){
			pwd=str.substring(0, beginPwd+4);//protocol prefix
		}
			
		proxy=(pwd+proxy).trim();
		hm.put("proxy", proxy);
		return;
	}

	public void getProxyPort(HashMap hm, String str) {
		// Finds the host start the same way as getProxyUrl, so the user's "\:" before '@' is never
		// mistaken for the port separator.
		int begin = str.indexOf("@");
		int beginPwd = str.indexOf("\\://");
		String port = EMPTY;
		if(begin<0)//no proxy account
			begin=beginPwd>0 ? beginPwd+3 : -1;
			
		str = str.substring(begin + 1);
		// The port is whatever follows the last "\:" after any "@" or scheme prefix. For example,
		// "u\:p@host\:8080" gives "8080"; with no "\:" the port is "".
		begin = str.lastIndexOf("\\:");
		// A trailing "\:" with nothing after it leaves the port empty, because begin + 2 then
		// equals the length.
		if (begin + 2 < str.length() && begin >= 0)
			port = str.substring(begin + 2);
		
		hm.put("port", port);
		return;
	}

	public void getProxyData(HashMap hm, String str) {
		int begin = str.indexOf("@");
		//default user and password
		String userId=EMPTY;
		String password =EMPTY;
		// Account data exists only when '@' is found after index 0. For example,
		// "http\://u\:p@host" loses its prefix to become "u\:p@host", and the part before '@',
		// "u\:p", splits into user "u" and password "p".
		if (begin > 0) {
			String pwd=str;//contain a full str
			if(str.indexOf("\\://")>0)
				pwd=str.substring(str.indexOf("\\://")+4);//from protocol
		
			pwd = pwd.substring(0, pwd.indexOf("@"));//get rid of proxy information
			begin = pwd.indexOf("\\:");
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.getProxy(): account data found");
			// The split is at the first "\:", so a password may itself contain escaped colons. An
			// empty user (the "\:" at index 0) leaves both values empty.
			if (begin > 0) {
				userId = pwd.substring(0, begin);
				password = pwd.substring(begin + 2);
			}else if (begin<0){
				userId= pwd;
			}
			else {
				Trace.trace(TRACE_MASKT,
						"<->AOSConfigurationManager.getProxyPort(): data '" + str
								+ "' is invalid or no port");
			}
		}

		hm.put("userId", userId);
		hm.put("password", password);
		return;
	}

	/**
	 * Matches whole comma-separated entries after trimming. For example, "admin, ops" contains
	 * "ops" but not "op".
	 */
	private static boolean aclContains(String acl, String group) {
		for (String entry : acl.split(","))
			if (entry.trim().equals(group))
				return true;
		return false;
	}

	/**
	 * Joins the frames' toString forms with no separator and without the exception's message or
	 * cause.
	 */
	private String getStackTrace(Throwable t){
		StackTraceElement[] ste = t.getStackTrace();
		StringBuffer stackDisplay = new StringBuffer();
		for(StackTraceElement s : ste)
			stackDisplay.append(s);
		return stackDisplay.toString();
	}
	
	/**
	 * Maps the action name to a command array and reduces the exit status to one of the result
	 * codes: 0 gives success, a query exiting 1 gives stop, any other code gives failed, and a
	 * thrown exception gives exception. For example, a start that exits 1 returns failed, while a
	 * query that exits 1 returns stop.
	 */
	public int runAOSAction(String type, boolean promptProxy) {

		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.runAOSAction(): action = " + type
				+ ", promptProxy = " + promptProxy);

		CommandLineData cmd_data = null;
		int result = notfound;
		// Returns notfound without running anything.
		if (type == null)
			return result;

		String[] cmd = null;
		if (type.equals(action_start)) {
			if (promptProxy)
				cmd = command_start_prompt;
			else
				cmd = command_start;
		} else if (type.equals(action_stop))
			cmd = command_stop;
		else if (type.equals(action_restart)) {
			if (promptProxy)
				cmd = command_restart_prompt;
			else
				cmd = command_restart;
		} else if (type.equals(action_query))
			cmd = command_query;
		else
			return result;
		try {
			cmd_data = CmdLineHelper.runCommand(cmd);
			// A null result from runCommand makes this call throw, which the second catch reports
			// as exception.
			if (cmd_data.getReturnCode() == 0) {
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.runAOSAction(" + type
						+ "): rc = 0");
				result = success;
			} else if (type.equals(action_query) && cmd_data.getReturnCode() == failed) {
				Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.runAOSAction(" + type + "): "
						+ cmd_data.getStdout() + "; err = " + cmd_data.getStderr());
				result = stop;
			} else {
				Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.runAOSAction(" + type + "): rc = "
						+ cmd_data.getReturnCode() + "; out = " + cmd_data.getStdout()
						+ "; err = " + cmd_data.getStderr());
				result = failed;
			}
		} catch (CommandLineException e) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.runAOSAction(" + type + "):  Exception "
							+ getStackTrace(e));
			result = exception;
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.runAOSAction(" + type + "):  Exception "
							+ getStackTrace(e));
			result = exception;
		}
		return result;
	}

	/**
	 * Returns the stored customer info, or a new empty CustomerInfoData when none is stored or the
	 * read fails. The failure is logged with message id 2066.
	 */
	public CustomerInfoData getCustomerInfo() {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.getCustomerInfo()");
		}
		CustomerInfoData customerInfo = null;
		PersistenceManager mgr;
		// The lookup and the read happen under dataLock, so concurrent callers on this instance do
		// not interleave them.
		synchronized (dataLock) {
			mgr = PersistenceManager.getPersistenceManager();
			if (mgr.contains(PERSISTENCE_NAME)) {
				try {
					customerInfo = (CustomerInfoData) mgr.read(PERSISTENCE_NAME);
				} catch (PersistenceException e) {
					// Logging
					new FrameworkLog(classLogInfo, (short) 2066, e).log();
					customerInfo = new CustomerInfoData();
				}
	
			} else {
				customerInfo = new CustomerInfoData();
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.getCustomerInfo()");
		}

		return customerInfo;
	}

	@SuppressWarnings("unchecked")
	public boolean isConfigChanged(HashMap<String, Object> map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.isConfigChanged()");
		boolean changed = false;
		Object orginalValue;
		Object newValue;
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next();

			if (!properties.containsKey(key)) {
				changed = true;
				break;
			}

			orginalValue = properties.get(key);
			newValue = map.get(key);

			// Two nulls count as equal. The equals call is reached only when both values are
			// non-null, because the first two tests short-circuit the other cases.
			if (orginalValue != null || newValue != null) {
				if ((orginalValue == null && newValue != null)
						|| (orginalValue != null && newValue == null)
						|| (!orginalValue.equals(newValue))) {

					Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.isConfigChanged(): value changed by key="
							+ key + ",orginalValue=" + orginalValue + ",newValue=" + newValue);
					changed = true;
					break;
				}
			}
			// Reset on every unchanged key; any change has already left the loop through break.
			changed = false;
		}

		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.isConfigChanged():" + changed);
		return changed;
	}

	@SuppressWarnings("unchecked")
	public void stopAOS(HashMap map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.stopAOS():");
		try {
			// Button and state are removed so that these UI-only entries never get merged into the
			// configuration maps.
			String button = (String) map.remove("Button");
			String currState = (String) map.remove("state");
			int messageType = 1;
			StringBuffer msg = new StringBuffer();
		
			_gui.startBusyDlg(AOS_ACTION_TITLE, STOP_AOS_BUSY_MSG, "Stop_AOS");

			int rc = runAOSAction(action_stop, false);
			_gui.endBusyDlg("Stop_AOS");
			if (rc == success) {
				_gui.showGeneralMsg(AOS_ACTION_TITLE, STOP_AOS_SUCCESS_MSG, "Stop_AOS");
			} else {
				_gui.showGeneralMsg(AOS_ACTION_TITLE, AOS_STOP_FAILED, "Stop_AOS");
			}
	
			// merge the cache with current
			
			HashMap merged = new HashMap<String, Object>(properties);
			if (bk_props != null && bk_props.size() > 0)
				merged.putAll(bk_props);
			merged.putAll(map);
			// The freshly queried state replaces whatever state the merged maps held.
			queryAOSStatus(merged);
			// The merged view becomes the new set of kept edits, so changes survive the reopened
			// panel.
			bk_props = merged;

			map = new HashMap<String, Object>();
			map.put("ReturnMap", merged);
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.stopAOS: Start to displayPanel");
			_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
		
	
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.stopAOS:"+getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.stopAOS():");
	}

	@SuppressWarnings("unchecked")
	public void startAOS(HashMap map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.startAOS():");
		
		try {
			String button = (String) map.remove("Button");
			String currState = (String) map.remove("state");
		
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.startAOS(): state=" + currState);

			boolean doit = true;
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.startAOS(): " + key + ":"
						+ map.get(key));
			}
			StringBuffer msg = new StringBuffer();
			// checkInvalid returns true for invalid data. When a confirmation password was sent,
			// both password fields are blanked so the reopened panel asks for them again.
			if (checkInvalid(map, msg)) {
				doit = false;

				_gui.showErrorMsg(INVALID_DATA_TITLE, INVALID_DATA_MSG + "^" + msg.toString(),
						null, true);
				
				if (map.containsKey("confirmPwd")) {
					map.remove("confirmPwd");
					map.put("password", EMPTY);
				}		
			} else if ((map != null && map.size() > 0) || (bk_props != null && bk_props.size() > 0)) {
				doit = _gui.showConfirmMsg(AOS_SAVE_RESET_TITLE, AOS_SAVE_DATA_CONFIRM_MSG, null);
			}

		
			if (doit == true) {
			
				_gui.startBusyDlg(AOS_ACTION_TITLE, START_AOS_BUSY_MSG, "Start_AOS");
			
				// Kept edits are applied before the panel map, so the panel's values win, and
				// properties becomes the saved view.
				if (bk_props != null && bk_props.size() > 0) {
					properties.putAll(bk_props);
					bk_props.clear();
				}
				properties.putAll(map);

				// The file must be written before the script runs, so that start or restart reads
				// the new configuration.
				compileConfig(properties, fileProperties);// merge to
															// fileProperties
															// {profile data}

				saveConfig(fileProperties);// fileProperties to ibmaos.conf
			
			
				int rc = success;

				// Needs a Boolean enableProxy in properties; parseConfig always sets one.
				boolean needPrompt = (Boolean) properties.get("enableProxy");
				// Button must be present. A value other than the two known buttons skips the
				// script, and rc stays success.
				if (button.equals("Restart_AOS_Button")) {
					
					rc = runAOSAction(action_restart, needPrompt);
					// restart
				} else if (button.equals("Start_AOS_Button")) {
			
		
					rc = runAOSAction(action_start, needPrompt);
					// start
				}

				// The busy dialog is closed for every result except failed.
				if (rc != failed){
					_gui.endBusyDlg("Start_AOS");	
				}
				if (rc == success) {
					_gui.showGeneralMsg(AOS_ACTION_TITLE, START_AOS_SUCCESS_MSG, "Start_AOS");
				} else {
	
					_gui.showGeneralMsg(AOS_ACTION_TITLE, AOS_START_FAILED, "Start_AOS");
				}

				// The state is queried again after the action, so the reopened panel shows whether
				// AOS is now running.
				queryAOSStatus(properties);
			
				map = new HashMap<String, Object>();
				map.put("ReturnMap", properties);
			
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.startAOS: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
				
			} else {
				// reopen the panel without save
				HashMap merged = new HashMap<String, Object>(properties);
				if (bk_props != null && bk_props.size() > 0)
					merged.putAll(bk_props);

				merged.putAll(map);
				queryAOSStatus(merged);
				bk_props = merged;

				map = new HashMap<String, Object>();
				map.put("ReturnMap", merged);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.startAOS: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
			}
		} catch (IOException e) {
			try {				
				_gui.showGeneralMsg(AOS_ACTION_TITLE, AOS_START_FAILED + "^" + IOExceptionMsg, "Start_AOS");

				HashMap merged = new HashMap<String, Object>(properties);
				if (bk_props != null && bk_props.size() > 0)
				merged.putAll(bk_props);

				merged.putAll(map);
				bk_props = merged;

				map = new HashMap<String, Object>();
				map.put("ReturnMap",merged);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.startAOS.IOException: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
	
			} catch (PanelDisplayException e1) {
				Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.startAOS:"+getStackTrace(e));
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.startAOS:"+getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.startAOS():");
	}

	@SuppressWarnings("unchecked")
	public void resetConfig(HashMap map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.resetConfig():");
		try {
			String button = (String) map.remove("Button");
			String currState = (String) map.remove("state");
	
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.resetConfig(): state=" + currState);

			int messageType = 1;

			if (_gui.showConfirmMsg(AOS_SAVE_RESET_TITLE, AOS_RESET_DATA_CONFIRM_MSG, null) == true) {

				_gui.startBusyDlg(AOS_ACTION_TITLE, RESET_AOS_BUSY_MSG, "Reset_AOS");

				// restore the default config, keeping the TargetGUID
				synchronized (config.intern()) {
					copyFile(defaultconfig, config);

					if (fileProperties != null && fileProperties.size() != 0) {

						// Taken from fileProperties as loaded before the reset; this has to happen
						// before initConfig below replaces that map.
						String guid = fileProperties.get("TargetGUID");
						Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.resetConfig() backup TargetGUID="
								+ guid);
						if (guid != null && !guid.equals("")) {
							try {
								// Opened in append mode; the leading newline keeps the entry off
								// the default file's last line, so the file ends with
								// "TargetGUID=" followed by the saved value.
								BufferedOutputStream out = new BufferedOutputStream(
										new FileOutputStream(new File(config), true));
								out.write(("\nTargetGUID" + "=" + guid).getBytes());
								out.close();
							} catch (Exception e) {
								Trace.trace(TRACE_MASKT,"AOSConfigurationManager.resetConf: Exception when restore TargetGUID, "+getStackTrace(e));
							}
						}
					}
				}
				// Reloads from the restored file, which replaces both properties and
				// fileProperties.
				initConfig();// reload all
				bk_props.clear();

				int rc = success;
	
				boolean needPrompt = (Boolean) properties.get("enableProxy");
				// The panel's state string picks the action; any other value runs nothing, and rc
				// stays success.
				if (currState.equals("running")) {
					rc = runAOSAction(action_restart, needPrompt);
					// restart
				} else if (currState.equals("not running")) {
					rc = runAOSAction(action_start, needPrompt);
					// start
				}
				if (rc != failed){
					_gui.endBusyDlg("Reset_AOS");
				}
				if (rc == success) {
					_gui.showGeneralMsg(AOS_SAVE_RESET_TITLE, RESET_AOS_SUCCESS_MSG, "Reset_AOS");
				} else {
					_gui.showGeneralMsg(AOS_SAVE_RESET_TITLE, AOS_RESET_FAILED_MSG, "Reset_AOS");
				}

				map = new HashMap<String, Object>();
				map.put("ReturnMap", properties);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.resetConf: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
			} else {
				HashMap merged = new HashMap<String, Object>(properties);
				if (bk_props != null && bk_props.size() > 0)
					merged.putAll(bk_props);
				merged.putAll(map);
				map = new HashMap<String, Object>();
				bk_props = merged;
				map.put("ReturnMap", merged);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.resetConf: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.resetConf:"+getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.resetConfig():");
	}

	@SuppressWarnings("unchecked")
	public boolean save(HashMap map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.save():");
		boolean result = false;
		
		try {
			String button = (String) map.remove("Button");
			String currState = (String) map.remove("state");
			
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): state=" + currState);

			boolean doit = false;
			int messageType = 1;
			StringBuffer msg = new StringBuffer();

			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): " + key + ":"
						+ map.get(key));
			}

			// A true result from checkInvalid means invalid; the password fields are then blanked
			// exactly as in startAOS.
			if (checkInvalid(map, msg) == true) {
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): checkInvalid failed");
				doit = false;

				_gui.showErrorMsg(INVALID_DATA_TITLE, INVALID_DATA_MSG + "^" + msg.toString(),
						null, true);
			
				if (map.containsKey("confirmPwd")) {
					map.remove("confirmPwd");
					map.put("password", EMPTY);
				}	
			} else {
			    Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): checkInvalid success");
				doit = _gui.showConfirmMsg(AOS_SAVE_RESET_TITLE, AOS_SAVE_DATA_CONFIRM_MSG, null);		
			}

			if (doit == true) {
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): start save AOS");

				_gui.startBusyDlg(AOS_ACTION_TITLE, SAVE_AOS_BUSY_MSG, "Save_AOS");

				// Kept edits are applied before the panel map, so the panel's values take
				// precedence.
				if (bk_props != null && bk_props.size() > 0) {
					properties.putAll(bk_props);
					bk_props.clear();
				}
				properties.putAll(map);

				// merge data

				compileConfig(properties, fileProperties);
			
				int rc = success;

				boolean needPrompt = (Boolean) properties.get("enableProxy");

				// For a running AOS the order is stop, write, start; the stop's code is
				// overwritten by the start's, and the start always passes promptProxy true. A
				// stopped AOS is only written and left stopped. For any other state nothing is
				// written and rc stays success.
				if (currState.equals("running")) {
					// stop
					rc = runAOSAction(action_stop, false);

					saveConfig(fileProperties);
					Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): do save configuration");
					// start again with the saved configuration
					rc = runAOSAction(action_start, true);
				} else if (currState.equals("not running")) {
					saveConfig(fileProperties);
					Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): do save configuration");
				}

				// The busy dialog is closed for every result except failed.
				if (rc != failed){
					_gui.endBusyDlg("Save_AOS");
				}
				
				if (rc == success) {
					_gui.showGeneralMsg(AOS_SAVE_RESET_TITLE, SAVE_AOS_SUCCESS_MSG, "Save_AOS");
					result = true;
				} else {
					_gui.showGeneralMsg(AOS_SAVE_RESET_TITLE, SAVE_AOS_FAILED_MSG, "Save_AOS");
					result = false;
				}
				// The panel is reopened only after a failed action.
				if(result == false){
					map = new HashMap<String, Object>();
					map.put("ReturnMap", properties);
					Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.startAOS: Start to displayPanel");
					_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
				}
			} else {
				// reopen the panel without save
				Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.save(): reopen the panel without save");
				msg = null;
				HashMap merged = new HashMap<String, Object>(properties);
				if (bk_props != null && bk_props.size() > 0)
					merged.putAll(bk_props);

				merged.putAll(map);
				bk_props = merged;

				map = new HashMap<String, Object>();
				map.put("ReturnMap", merged);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.save: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
			}
		} catch (IOException e) {
			try {
				_gui.showGeneralMsg(AOS_SAVE_RESET_TITLE, SAVE_AOS_FAILED_MSG + "^" + IOExceptionMsg, "Save_AOS");

				HashMap merged = new HashMap<String, Object>(properties);
				if (bk_props != null && bk_props.size() > 0)
					merged.putAll(bk_props);
				merged.putAll(map);
				bk_props = merged;

				map = new HashMap<String, Object>();
				map.put("ReturnMap", merged);
				Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.save.IOException: Start to displayPanel");
				_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
			} catch (PanelDisplayException e1) {
				Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.save:"+getStackTrace(e));
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.save:"+getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.save():");
		return result;
	}

	@SuppressWarnings("unchecked")
	public void addACL(HashMap map) {
		Trace.trace(TRACE_MASKT, "-> AOSConfigurationManager.addACL():");
		try {
			map.remove("Button");
			map.remove("state");
			
			// selected must be a non-null list, because it is dereferenced just below.
			ArrayList<String> list = (ArrayList<String>) map.remove("selected");
			
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.addACL(): selected=" + list.toArray().toString());
			
			HashMap merged = null;
			if (bk_props != null && bk_props.size() > 0)
				merged = new HashMap<String, Object>(bk_props);
			else
				merged = new HashMap<String, Object>(properties);

			merged.putAll(map);
			
			String accessAcl = (String) merged.get("accessControlList");
			accessAcl = accessAcl != null ? accessAcl.trim() : "";
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.addACL():orginal acl = " + accessAcl);

			// A single trailing comma is removed first, so appending does not leave an empty
			// entry.
			if (accessAcl.endsWith(",")) {
				accessAcl = accessAcl.substring(0, accessAcl.length() - 1);
				
			}
			// append each selected group not yet in the list, comma separated
			StringBuffer temp = new StringBuffer(accessAcl);
			for (String s : list) {
				// A group counts as present only if it matches a whole entry of the list; for
				// example, "adm" is still added when "admin" is listed.
				if (!aclContains(accessAcl, s)) {
					temp.append(",").append(s);
					
				}
			}
			// With an empty starting list, the leading comma is dropped. For example, "" with [x,
			// y] builds ",x,y" and yields "x,y", while "a,b," with [b, c] yields "a,b,c".
			if (accessAcl.equals("") && temp.length() > 0)
				accessAcl = temp.deleteCharAt(0).toString();
			else
				accessAcl = temp.toString();
			
			Trace.trace(TRACE_MASKT,"<-> AOSConfigurationManager.addACL():new acl = " + accessAcl);
			merged.put("accessControlList", accessAcl);

			// reopen the panel
			map = new HashMap<String, Object>();
			map.put("ReturnMap", merged);
			// Stored as a copy, so later changes to the panel's map do not alter the kept edits.
			bk_props = new HashMap<String, Object>(merged);
			Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.save: Start to displayPanel");
			_gui.displayPanel("AOSConfiguration", map, null, "AOSConfiguration");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,"Exception caught in AOSConfigurationManager.resetConf:"+getStackTrace(e));
		}
		Trace.trace(TRACE_MASKT, "<- AOSConfigurationManager.resetConfig():");
	}

	/**
	 * Returns one trimmed group per non-blank line not starting with '#'. A missing or empty file,
	 * or a read error, gives an empty list.
	 */
	public ArrayList<String> getDefaultGroup() {
		Trace.trace(TRACE_MASKT,"->AOSConfigurationManager.getDefaultGroup()");
		ArrayList<String> default_ACL = new ArrayList<String>();
		if (isFileExist(aosGroups)) {
			Scanner scanner = null;
			try {
				File file = new File(aosGroups);
				scanner = new Scanner(file);
				while (scanner.hasNextLine()) {
					String temp = scanner.nextLine().trim();
					if (temp == null || temp.trim().equals("") || temp.startsWith(Comment_Header))
						continue;
					Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.getDefaultGroup():" + temp);
					default_ACL.add(temp);
				}
			} catch (FileNotFoundException fe) {
				Trace.trace(TRACE_MASKT,
						"<->AOSConfigurationManager.getDefaultGroup(): config file not found."
								+ "Exception " + getStackTrace(fe));
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT,
						"<->AOSConfigurationManager.getDefaultGroup(): config file not found. "
								+ "Exception " + getStackTrace(e));
			} finally {
				if (scanner != null)
					scanner.close();
			}
		} else {
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.getDefaultGroup(): config file not found.");
		}
		Trace.trace(TRACE_MASKT,"<-AOSConfigurationManager.getDefaultGroup()");
		return default_ACL;
	}

	@SuppressWarnings("unchecked")
	public boolean checkInvalid(HashMap map, StringBuffer msg) {
		Trace.trace(TRACE_MASKT,"->AOSConfigurationManager.checkInvalid()");
		boolean invalid = false;

		HashMap tempProperties = new HashMap<String, Object>(properties);// all
																			// data

		if (bk_props != null && bk_props.size() > 0)
			tempProperties.putAll(bk_props);// merge data from the parameter

		if (map != null && map.size() > 0) {
			tempProperties.putAll(map);
		}
		String serverUrl = (String) tempProperties.get("server");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.checkInvalid() server = " + serverUrl);
		// A server URL that starts with the separator has no scheme. For example, "\://host" is
		// rejected and "https\://host" is accepted.
		if (serverUrl == null || serverUrl.equals("") || serverUrl.indexOf("://") == 0
				|| serverUrl.indexOf("\\://") == 0) {
			invalid = true;
			msg.append("Invalid serverURL data;\n");
		}

		String custNumber = (String) tempProperties.get("customerNumber");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.checkInvalid() customerNumber = "
				+ custNumber);
		if (custNumber == null || custNumber.equals("")) {
			invalid = true;
			msg.append("Invalid custNumber data;\n");
		}

		String custName = (String) tempProperties.get("customerName");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.checkInvalid() customerName = " + custName);
		if (custName == null || custName.equals("")) {
			invalid = true;
			msg.append("Invalid custName data;\n");
		}
		
		// Needs a Boolean enableProxy in the merged view; parseConfig always supplies one.
		boolean enableProxy=(Boolean) tempProperties.get("enableProxy");
		Trace.trace(TRACE_MASKT,"<->AOSConfigurationManager.checkInvalid() enableProxy = " + enableProxy);
		if (enableProxy) {
			String proxyUrl = (String) tempProperties.get("proxy");
			String userId = (String) tempProperties.get("userId");
			String pwd = (String) tempProperties.get("password");
			String port = (String) tempProperties.get("port");
			String confirmPwd=(String) tempProperties.get("confirmPwd");
			Trace.trace(TRACE_MASKT,
					"<->AOSConfigurationManager.checkInvalid() proxy = " + proxyUrl + ",userId="
				+ userId + ",port=" + port);
			
			// Without a host, any non-empty user, password, confirmation or port is rejected; if
			// all of them are empty, the check passes.
			if (proxyUrl == null || proxyUrl.trim().equals("") ||proxyUrl.startsWith("\\://")||proxyUrl.startsWith("://")) {
				// a proxy made only of the protocol separator has no host, so any other proxy data is invalid
				if ((userId != null && !userId.trim().equals("")) || (pwd != null && !pwd.trim().equals(""))
						|| (confirmPwd != null && !confirmPwd.trim().equals("")) || (port != null && !port.trim().equals("")))
				{
					msg.append("Invalid Proxy Configuration;\n");
					invalid = true;
				}
			} else {	
				//start to test more detail
				if (userId == null || userId.trim().equals("")) { 
					if(confirmPwd==null)
					Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.checkInvalid() confirm pwd null");
					else
					Trace.trace(TRACE_MASKT, "<->AOSConfigurationManager.checkInvalid() confirm pwd not null");
					
					// not username, but password or confirm password is not empty
					if(((pwd != null && !pwd.trim().equals("")) ||(confirmPwd != null && !confirmPwd.trim().equals(""))) &&
						(pwd == null || pwd.equals("") || confirmPwd == null || confirmPwd.equals("") || !pwd.equals(confirmPwd))){
						invalid = true;
						msg.append("Invalid Proxy User data;\n");
					}
				} else {
				// userId not empty,have confirm
					if(tempProperties.containsKey("confirmPwd") &&
					   (tempProperties.get("confirmPwd") != null && !pwd.equals(confirmPwd))){
						msg.append("The passwords are not the same;\n");
					    invalid = true;
				   }			
			}
				// Only the number format is checked. For example, "8o80" is rejected, while "-1"
				// or "99999" pass.
				if (port != null && !port.trim().equals("")){ 
					// check type of port data
							try {
								int i_port = Integer.parseInt(port);
							} catch (Exception e) {
								invalid = true;
								msg.append("Invalid Proxy port data;\n");
							}
					}
				}
		}
		Trace.trace(TRACE_MASKT,"<-AOSConfigurationManager.checkInvalid()");
		return invalid;
	}
}
