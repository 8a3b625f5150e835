package com.ibm.esshmc.gui.help;

import com.ibm.hsc.auiml.databeans.sfp.SFPUtil;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.websm.bridge.WSessionMgr;
import com.ibm.websm.etc.EExec;
import com.ibm.websm.etc.EExecResult;
import com.ibm.websm.hsc.HMCUtil;
import com.ibm.websm.mobject.MOClass;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Launches the information center in a browser on the managing server.
 */
public class LaunchInfoCenter {

    private MOClass moclass = null;
    private static final InfoCenterBundle IC_BUNDLE = InfoCenterBundle.getBundle();
    private static final ResourceBundle HELP_KEYS = ResourceBundle.getBundle("com.ibm.esshmc.gui.help.HelpKeys");
    private static final String FOUR_OH_FOUR = "404";
    private static final String[] VALID_HOSTS = {
        "10.235.158.1",
        "10.236.158.2",
        "10.235.158.2",
        "10.236.158.1",
        "203.0.113.1",
        "203.0.113.2",
        "203.0.113.3",
        "203.0.113.4",
        "192.168.162.1",
        "192.168.164.2",
        "192.168.162.2",
        "192.168.164.1",
        "172.16.0.1",
        "172.16.0.2",
        "172.17.0.1",
        "172.17.0.2"
    };

    /**
     * Launch the information center for the top level
     * @param moclass our instance of moclass
     * @param backgroundLaunch start the browser in the background?
     */
    public static void launch(MOClass moclass, boolean backgroundLaunch) {
        launchPath(moclass, backgroundLaunch, "");
    }
    
    /**
     * Launch the information center for the specified help key
     * @param moclass our instance of moclass
     * @param backgroundLaunch true if we are to launch the help in the background
     * @param helpKey the key for the topic
     */
    public static void launch(MOClass moclass, boolean backgroundLaunch, String helpKey) {
        String path = FOUR_OH_FOUR;

        try {
            // An unknown key throws MissingResourceException, and path keeps the "404" value set
            // above.
            path = HELP_KEYS.getString(helpKey);

            if (path == null) {
                path = FOUR_OH_FOUR;
            }
        } catch (MissingResourceException mres) {
            // unknown key, fall back to the 404 page
        }

        launchPath(moclass, backgroundLaunch, path);
    }
    
    /**
     * Launches the info center with the fully qualified path
     * @param moclass our instance of moclass
     * @param backgroundLaunch launch the browser in the background?
     * @param path the fully qualified path for the object, just appended to url
     */
    private static void launchPath(MOClass moclass, boolean backgroundLaunch, String path) {

        try {
            String hostname = WSessionMgr.getManagingServerName();
            String locale = (String)moclass.invokeStaticMethod("getLocale");

            Trace.trace("ECASSFIT", "LaunchInfoCenter.launchPath() : server hostname=" + hostname + " , locale=" + locale);

            java.net.InetAddress curaddr = java.net.InetAddress.getLocalHost();
            String localhostname = null;
            String localhostIP = null;
            
            if (curaddr != null) {
            	localhostname = curaddr.getHostName();
            	localhostIP = curaddr.getHostAddress();
            }
            
            // This line calls curaddr.getHostAddress() directly, so it does not share the null
            // check used just above.
            Trace.trace("ECASSFIT", "LaunchInfoCenter.launchPath() : local hostIP=" + curaddr.getHostAddress());
            Trace.trace("ECASSFIT", "LaunchInfoCenter.launchPath() : localhostname=" + localhostname);
            
          // In lab mode the host check is skipped and any managing server is accepted.
          if (!((Boolean)moclass.invokeStaticMethod("inLabMode")).booleanValue())
            {
              boolean validHost = false;
                  // Keep a list of valid addresses to make sure we don't launch
                  // the information center in a browser when it doesn't have data for this machine
                  for (int i=0; i<VALID_HOSTS.length; i++)
                  {
                      if (hostname.equals(VALID_HOSTS[i]))
                      {
                          validHost = true;
                          break;
                      }
                  }
              // Check if the hostname is the localhost one.
              if (validHost == false)
              {
                  if (localhostname != null)
                  {
                      if (localhostname.equals(hostname))
                      {
                          // This is a valid name
                          validHost = true;
                      }
                  }
                  if (validHost == false)
                  {
                      if (localhostIP != null)
                      {
                          if (localhostIP.equals(hostname))
                          {
                              // This is a valid name
                              validHost = true;
                          }
                      }
                  }
              }
              // An unaccepted host shows an error window and returns without opening a browser.
              if (validHost == false)
              {
                  SFPUtil.showSFPErrorWindowMessage("0240", 
                		  						IC_BUNDLE.getString("InfoCenter.InvalidIP", "The Information Center cannot be accessed from your current location.") ,
                		  						HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                							                "TASK_TITLEBAR_MSG", "Task Information Msg"));
                  return;
              }
            }
            // Build URL from URL property
            // format placeholders =
            // 0. hostname
            // 1. locale
            // 2. rest of path
            String fullPath = MessageFormat.format(IC_BUNDLE.getString("InfoCenter.URL", "http://{0}:8081/help/{2}?lang={1}"),
                                                   new Object[] { hostname, locale, path });

            // A background launch runs the external launcher on its own thread; otherwise HMCUtil
            // opens the browser on the calling thread.
            if (backgroundLaunch)
            {
                (new LaunchThread(fullPath)).start();
            }
            else
            {
                HMCUtil.launchBrowser(fullPath);
            }
        } catch (Exception e) {
            SFPUtil.showSFPErrorWindowMessage("0240", 
                    IC_BUNDLE.getString("InfoCenter.LaunchError", "An error occurred while attempting to launch the DS8000 Service Information Center. Please view the system event log file for details.") ,
                    HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                            "TASK_TITLEBAR_MSG", "Task Information Msg"));
        }
    }

    /**
     * Helper class that launches the information center in a separate thread.
     */
    private static class LaunchThread extends Thread {
        
        private static final String HMC_BROWSER = "/opt/hsc/bin/hmcBrowserLaunch";
        private String url = null;
        
        /**
         * Our constructor
         * @param url the url to open
         */
        public LaunchThread(String url) {
            this.url = url;
        }
        
        /**
         * Run thread
         */
        public void run() {
            try {
                // The URL is appended to the command after a single space, forming one command
                // string.
                EExecResult execResult = EExec.Exec(HMC_BROWSER + " " + url);
                // A non-zero return code is turned into an exception so it reaches the same error
                // window as a failed exec.
                if (execResult.rc != 0)
                    throw new Exception(String.valueOf(execResult.rc));
            } catch (Exception e) {
                SFPUtil.showSFPErrorWindowMessage("0240", 
                    IC_BUNDLE.getString("InfoCenter.LaunchError", "An error occurred while attempting to launch the DS8000 Service Information Center. Please view the system event log file for details.") ,
                    HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                            "TASK_TITLEBAR_MSG", "Task Information Msg"));
            }
        }
    }
}
