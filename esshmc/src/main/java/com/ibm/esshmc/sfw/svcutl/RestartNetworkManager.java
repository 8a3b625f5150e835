/*
 * Lets the user restart one of the ethernet ports eth0 to eth3 through a two-step panel flow.
 * retrieveEthPorts runs ifconfig for each port and builds display labels such as "eth0 :
 * address". It stores label-to-name and label-to-address maps in instance fields and shows the
 * panel with those labels. restartNetwork later receives the label the user picked and looks it up
 * in those maps. It refuses ports without an address, asks for confirmation with a message for
 * that port, and runs rsRestartHmcPort through mmhmccmd. The maps and the GUI proxy are set only
 * by retrieveEthPorts, so it must run first on the same instance.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;

import java.util.HashMap;
import java.util.StringTokenizer;

public class RestartNetworkManager 
{
	// Trace masks and caller ID
	private static final String TRACE_MASKT 		= "ECASSFRT";
	private static final String TRACE_MASKF 		= "ECASSFRF";
	private static final String TRACE_MASKD 		= "ECDWPVMD";
	private static final String CALLER_ID 			= "RESTART";

	// Message IDs
	public static final String RESTART_NETWORK                   = "ECASRNW001";
	public static final String RESTART_NW_FAILED_MSG             = "ECASRNW002";
	public static final String RESTART_NW_SUCCESS_MSG            = "ECASRNW003";
	public static final String RETRIEVE_NW_PORTS_ERROR           = "ECASRNW004";
	
	public static final String RESTART_NETWORK_CONFIRM_TITLE     = "ECASRNW005";
	public static final String RESTART_NETWORK_CONFIRM_MSG_1      = "ECASRNW006";
	public static final String RESTART_NETWORK_CONFIRM_MSG_2      = "ECASRNW007";
	public static final String RESTART_NETWORK_CONFIRM_MSG_3      = "ECASRNW008";
	public static final String RESTART_NETWORK_CONFIRM_MSG_4      = "ECASRNW009";
	public static final String RESTART_NETWORK_CONFIRM_MSG_5      = "ECASRNW010";
    
	public static final String RESTART_NETWORK_NOT_USED          = "ECASRNW011";
	
	/**
	 * Map containing a <String> port_Alias to a <String> port_Name mapping
	 * Eg. "eth0 :  <address>" <--> eth0
	 */
	HashMap portNameMap = null;
	
	/**
	 * Map containing a <String> port_Alias to a <String> port_Address mapping
	 * Eg. "eth0 :  <address>" <--> <address> or "Not Used"
	 */
	HashMap tempPortNameMap = null;
	
	/**
	 * Saved by retrieveEthPorts so that restartNetwork can show dialogs without being given a
	 * proxy; null until then.
	 */
	GUIProxy _guiProxy = null;

    /** Constructor
     */
	public RestartNetworkManager() 
	{
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-->called RestartNetworkManager.RestartNetworkManager() ");
	}
	
	/** 
	 * Retrieves the addresses of the HMC network ports and displays the restart network panel.
	 * @param gui --> GUIProxy to be used for displaying the panel
	 * @throws PanelDisplayException 
	 * @see com.ibm.esshmc.gui.GUIProxy
	 */
	public void retrieveEthPorts(GUIProxy gui, 
								 String SF_MTMS)
													throws PanelDisplayException { 
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> RestartNetworkManager.retrieveEthPorts(GUIProxy gui, String SF_MTMS) ");
		
		_guiProxy = gui;
		String[] portNames = null;
		String[] portAddresses = null;
		try
		{
			
			// The size 4 matches the four port names below; index i in every array refers to the
			// same port.
			portAddresses = new String[4];
			
			String[] portAliases = new String[4];
			
			portNameMap = new HashMap();
			
			tempPortNameMap = new HashMap();

				String[] ports = {"eth0", "eth1", "eth2", "eth3"};
				for(int i=0; i<ports.length; i++)
				{
					portAddresses[i] = getInetAddress(ports[i]);
					
					portAliases[i] = ports[i] + " :  " + portAddresses[i];
					
					portNameMap.put(portAliases[i], ports[i]);
					
					tempPortNameMap.put(portAliases[i], portAddresses[i]);

					Trace.trace(TRACE_MASKT, "<--> RestartNetworkManager.retrieveEthPorts(): " + ports[i] + " : " + portAddresses[i]);
				}
			HashMap theHashMap = new HashMap();
			// Only the labels go to the panel, so the selection that comes back is a label, which
			// is why both maps are keyed by label.
			theHashMap.put("portsList", portAliases);
		
			_guiProxy.displayPanel("RestartNetworkPanel", theHashMap, null, CALLER_ID);
		} 
		catch (Exception e) 
		{
			String theStackTrace = getStackTraceString(e);
			Trace.trace(TRACE_MASKT, "<--! Exception in RestartNetworkManager.retrieveEthPorts: " + theStackTrace);
			// The stack trace goes only to the trace log; the caller gets a PanelDisplayException
			// with the fixed message "error".
			throw new PanelDisplayException("error");
		}
		
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-- RestartNetworkManager.retrieveEthPorts(GUIProxy gui, String SF_MTMS) ");
	}
	
	/** 
	 * Restarts the selected HMC port.
	 * @param theHashMap --> Map containing key ("selectedPort") and value.
	 * @throws PanelDisplayException 
	 */
	
	public void restartNetwork(HashMap theHashMap) throws PanelDisplayException
	{
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> RestartNetworkManager.RestartNetwork() ");
		try
		{
			String MSG_ID = null, portAddress = null,  portName= null;
			int returnCode = 1;
			portAddress = (String) theHashMap.get("selectedPort");
			// If retrieveEthPorts has not run, portNameMap is null and this line throws. The catch
			// below turns that into a PanelDisplayException.
			portName = (String) portNameMap.get(portAddress);
			
			// Rejects labels that are missing from the map or whose address was null (no ifconfig
			// output) or "Not Used". The user then sees the not-used error and no command runs.
			if(tempPortNameMap.get(portAddress) == null || "Not Used".equals(tempPortNameMap.get(portAddress)))
			{
				_guiProxy.showErrorMsg(RESTART_NETWORK, RESTART_NETWORK_NOT_USED, null,true);
				return;
			}
			
			if(portName.equals("eth0"))
			{
				MSG_ID = RESTART_NETWORK_CONFIRM_MSG_1;
			}
			else if(portName.equals("eth1"))
			{
				MSG_ID = RESTART_NETWORK_CONFIRM_MSG_2; 
			}
			else if(portName.equals("eth2"))
			{
				MSG_ID = RESTART_NETWORK_CONFIRM_MSG_3;
			}
			else if(portName.equals("eth3"))
			{
				MSG_ID = RESTART_NETWORK_CONFIRM_MSG_4;
			}
			
			// If the user declines, the method ends with no command run and no further message.
			if(_guiProxy.showConfirmMsg(RESTART_NETWORK_CONFIRM_TITLE,
					MSG_ID, null))
			{
					// Passes the bare port name, e.g. eth2, to rsRestartHmcPort through the
					// mmhmccmd wrapper. Only a zero exit code shows the success message; any other
					// code shows the failure dialog.
					CommandLineData clData = CommandLineUtilities.executeCmd(new String[] { "/opt/esshmc/bin/mmhmccmd",
																							"/opt/esshmc/bin/rsRestartHmcPort",
																							portName });
		            returnCode = clData.getReturnCode();
		            
		            if (Trace.LEVEL >= 1)
		                Trace.trace(TRACE_MASKT, "-->RestartNetworkManager.restartNetwork(): Port Address: " + portAddress + ",  portName : " + portName);
		           
		            if (returnCode==0) //Success
		                _guiProxy.showGeneralMsg(RESTART_NETWORK, RESTART_NW_SUCCESS_MSG, null);
		            else
		                _guiProxy.showErrorMsg(RESTART_NETWORK, RESTART_NW_FAILED_MSG, null,true);
			}
		}
		catch (Exception e)
		{
			 String theStackTrace = getStackTraceString(e);
             Trace.trace(TRACE_MASKT, "!-->RestartNetworkManager.restartNetwork(): Error : " + theStackTrace);
			 throw new PanelDisplayException("error");
		}
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-- RestartNetworkManager.RestartNetwork() ");
	}
	
	/**
	 * Parses ifconfig output for the "inet addr:" or "inet " form. Returns "Not Used" when no such token
	 * appears, and null when there is no stdout at all.
	 */
	public String getInetAddress(String portName) throws CommandLineException  {
        String portAddress = null;
        // A CommandLineException from here propagates to the caller; retrieveEthPorts turns it
        // into a PanelDisplayException.
        CommandLineData clData = CommandLineUtilities.executeCmd(new String[] { "/sbin/ifconfig", portName });
        String stdout=clData.getStdout();
        Trace.trace(TRACE_MASKT, "<->RestartNetworkManager.getInetAddress(): " + stdout);
        if (stdout != null) {
            // Output with only inet6 lines lacks the substring "inet " and ends up as "Not Used".
            if (stdout.indexOf("inet ") > -1) {
                StringTokenizer st = new StringTokenizer(stdout);
                while(st.hasMoreTokens()) {
                    String tkn = st.nextToken();
                    // Matching the whole token skips inet6, and the break means the first inet
                    // line wins.
                    if (tkn.equals("inet")) {
                        // the next token has the form "addr:<address>" or "<address>"
                        tkn = st.nextToken();
                        portAddress = tkn.trim().replaceFirst("^addr:", "");
                        break;
                    }
                }
            }
            if(portAddress == null)
            	portAddress = "Not Used";
            // Printed to standard output as well as to the trace log above.
            System.out.println ("address for port "+portName+" is: "+portAddress);
        } else {
            System.out.println ("StdOutis empty for "+portName);
        }
        return portAddress;

              
    }
	/**
	 * Same frame-by-frame formatting as in QueryHMCRoleManager, with entry and exit tracing added.
	 * It is static because it uses no instance state.
	 */
	private static String getStackTraceString(Exception theException)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "->RestartNetWorkManager.getStackTraceString(Exception)");
        String stackTrace = theException.toString() + "\n";
        // Put the whole stack trace in.
        StackTraceElement[] elt = theException.getStackTrace();
        for (int i = 0; i < elt.length; i++) 
        {
            StackTraceElement e = elt[i];
            stackTrace += e.toString() + "\n";
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-RestartNetworkManager.getStackTraceString(Exception)");
        return stackTrace;
    }
}
