/*
 * Opens help pages in a web browser for a managed-object class, either at the start page or at a
 * path looked up from a key in the HelpKeys bundle. Both public entry points lead to launchPath.
 * It reads the managing server name, the locale and the lab-mode flag, and refuses servers not in
 * the list unless lab mode is on. It then formats the URL and hands it to a background thread
 * running a local launcher command, or to HMCUtil for remote sessions. Each failure it catches
 * ends in the same error window, code 0240, with a title taken from SFPResourceBundle.
 */
package com.ibm.esshmc.gui.help;

import com.ibm.hsc.auiml.databeans.sfp.SFPUtil;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.websm.bridge.WSessionMgr;
import com.ibm.websm.etc.EExec;
import com.ibm.websm.etc.EExecResult;
import com.ibm.websm.hsc.HMCUtil;
import com.ibm.websm.mobject.MOClass;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LaunchInfoCenter {

    private MOClass moclass = null;

    private static final InfoCenterBundle IC_BUNDLE = InfoCenterBundle.getBundle();

    /**
     * Maps help keys to the path placed in the URL; a key it lacks falls back to FOUR_OH_FOUR.
     */
    private static final ResourceBundle HELP_KEYS = ResourceBundle.getBundle( "com.ibm.esshmc.gui.help.HelpKeys");

    private static final String FOUR_OH_FOUR = "404";

    /**
     * Servers allowed to open help when lab mode is off; the check is exact string equality
     * against the managing server name, so any other spelling of the same server is rejected.
     */
    private static final String[] VALID_HOSTS = {
            "172.16.0.1", "172.16.0.2",
            "172.17.0.1", "172.17.0.2"
    };

    /**
     * An empty path leaves the third URL placeholder blank, which opens the help start page.
     */
    public static void launch( MOClass moclass, boolean isLocalSession) {
        launchPath( moclass, isLocalSession, "");
    }

    public static void launch( MOClass moclass, boolean isLocalSession,
            String glsNLSKey) {

        // Preset so that a key absent from HELP_KEYS, whose lookup throws
        // MissingResourceException, still yields a path.
        String path = FOUR_OH_FOUR;
        try {
            path = HELP_KEYS.getString( glsNLSKey);
            if (path == null) {
                path = FOUR_OH_FOUR;
            }
        }
        catch ( MissingResourceException noResource) {
            // The path is already default to the FOUR_OH_FOUR
        }

        launchPath( moclass, isLocalSession, path);
    }

    private static void launchPath( MOClass moclass, boolean isLocalSession, String path) {
        try {
            // Serves both as the host to validate and as the first URL placeholder.
            String ip = WSessionMgr.getManagingServerName();
            // Both values come from static methods invoked by name on the managed-object class; a
            // failed call, a wrong return type or a null flag all land in the catch below.
            String locale = (String)moclass.invokeStaticMethod( "getLocale");
            Boolean labMode = (Boolean)moclass.invokeStaticMethod( "inLabMode");

            // If not in LAB mode then check the IP address of the HMC, if not within range
            // do not allow for launching the infocenter.
            if (!labMode.booleanValue()) {
                boolean validHost = false;
                // Linear scan that stops at the first match.
                for (int i = 0; i < VALID_HOSTS.length; i++) {
                    if (ip.equals( VALID_HOSTS[i])) {
                        validHost = true;
                        break;
                    }
                }
                if (!validHost) {
                    SFPUtil.showSFPErrorWindowMessage("0240", IC_BUNDLE.getString(
                        IC_BUNDLE.INVALID_IP, IC_BUNDLE.INVALID_IP_DEFAULT),
                            HSCResourceBundleUtil.getMessage(
                                "SFPResourceBundle",
                                "TASK_TITLEBAR_MSG",
                                "Task Information Msg"));
                    // Returning here skips URL building and launching entirely.
                    return;
                }
            }

            // {0} receives the server name, {1} the locale and {2} the path; with locale en_US and
            // path 404 the URL asks for the 404 page with lang set to en_US.
            String url = MessageFormat.format( IC_BUNDLE.getString(
                    IC_BUNDLE.URL, IC_BUNDLE.URL_DEFAULT), ip, locale, 
                        path);

            // A local session runs the external launcher command on its own thread so the caller
            // does not wait for it; remote sessions go through HMCUtil instead.
            if (isLocalSession) {

                // if this launch is invoked on local hmc session
                // then use hmcBrowserLaunch

                LaunchThread launcher = new LaunchThread( url);
                launcher.start();

            }
            else {
                HMCUtil.launchBrowser( url);
            }
        }
        catch ( Exception launcherError) {

            // Catches any exception from the lookups, the casts or the launch call; failures
            // inside LaunchThread are reported by that thread's own handler instead.
            SFPUtil.showSFPErrorWindowMessage("0240", IC_BUNDLE.getString(
                     IC_BUNDLE.LAUNCH_ERROR, IC_BUNDLE.LAUNCH_ERROR_DEFAULT),
                        HSCResourceBundleUtil.getMessage(
                            "SFPResourceBundle",
                            "TASK_TITLEBAR_MSG",
                            "Task Information Msg"));
        }
    }

    /**
     * Runs the local browser launcher once per launch and reports failure itself, since its
     * exceptions cannot reach launchPath.
     */
    private static class LaunchThread extends Thread {

        private static final String HMC_BROWSER = "/opt/hsc/bin/hmcBrowserLaunch";

        private String url = null;

        public LaunchThread( String url) {
            this.url = url;
        }

        public void run() {
            try {
                // The URL is appended after one space to form a single command string.
                EExecResult ret = EExec.Exec( HMC_BROWSER + " " + url);
                if (ret.rc != 0) {
                    // A nonzero exit code is turned into an exception so that it reaches the same
                    // error window as other failures.
                    throw new Exception( String.valueOf(ret.rc));
                }
            }
            catch ( Exception e) {
                SFPUtil.showSFPErrorWindowMessage("0240", IC_BUNDLE.getString(
                         InfoCenterBundle.LAUNCH_ERROR, 
                         InfoCenterBundle.LAUNCH_ERROR_DEFAULT),
                            HSCResourceBundleUtil.getMessage(
                                "SFPResourceBundle",
                                "TASK_TITLEBAR_MSG",
                                "Task Information Msg"));
            }
        }
    }
}
