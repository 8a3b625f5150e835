/*
 * Wraps the InfoCenter resource bundle as one shared instance and defines its keys together with
 * default texts. Lookups go through getString(key, default) or the inherited getString(key). Both
 * end in handleGetObject, which delegates to the NLS bundle, so a key missing there raises
 * MissingResourceException. The two-argument form catches that and returns the missing_resource
 * placeholder. The inherited form lets the exception reach the caller, which
 * InfoCenterOverview.getObjectMenuLabel relies on.
 */
package com.ibm.esshmc.gui.help;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class InfoCenterBundle extends ResourceBundle {

    /**
     * Now get an instance of the ResourceBundle.
     */
    private static final ResourceBundle NLS = ResourceBundle.getBundle(
        "com.ibm.esshmc.gui.help.InfoCenter" );

    /**
     * The supported resource keys
     */
    public static final String MISSING_RESOURCE = "MissingResource";

    public static final String DISPLAY_NAME    = "InfoCenter.DisplayName";

    public static final String MENU_NAME       = "InfoCenter.MenuName";

    public static final String DESCRIPTION     = "InfoCenter.Description";

	public static final String HEADER          = "InfoCenter.Header";

	public static final String OBJECT_LAUNCH   = "InfoCenter.ObjectLaunch";

    public static final String OBJECT_LAUNCH_TIP  = "InfoCenter.ObjectLaunchTip";

	public static final String TASK_LAUNCH     = "InfoCenter.TaskLaunch";

    public static final String TASK_LAUNCH_TIP = "InfoCenter.TaskLaunchTip";

    public static final String URL             = "InfoCenter.URL";

	public static final String LAUNCH_ERROR    = "InfoCenter.LaunchError";

	public static final String MO_NAME         = "InfoCenter.MOName";

	public static final String INVALID_IP      = "InfoCenter.InvalidIP";

    /**
     * The default values for the resource keys
     */
	public static final String MISSING_RESOURCE_DEFAULT  = "Missing Resource";

	public static final String DISPLAY_NAME_DEFAULT = "Information Center";

	public static final String MENU_NAME_DEFAULT   = "InfoCenter";

	public static final String HEADER_DEFAULT = "Infomation Center";

	public static final String OBJECT_LAUNCH_DEFAULT  = "Launch InfoCenter";

	public static final String OBJECT_LAUNCH_TIP_DEFAULT = "Opens the DS8000 Service Information Center help system in your web browser.";

	public static final String TASK_LAUNCH_DEFAULT         = "Launch the DS8000 Service Information Center";

	public static final String TASK_LAUNCH_TIP_DEFAULT    = "Opens the DS8000 Service Information Center help system in your web browser.";

	/**
	 * MessageFormat in LaunchInfoCenter fills {0} with the server name, {1} with the locale and
	 * {2} with the help path; MessageFormat treats single quotes as escapes, so a translated
	 * pattern must keep them balanced.
	 */
	public static final String URL_DEFAULT = "http://{0}:8081/help/{2}?lang={1}";

    public static final String LAUNCH_ERROR_DEFAULT = "An error occurred while attempting to launch the DS8000 Service Information Center. Please view the system event log file for details.";

	public static final String MO_NAME_DEFAULT = "InfoCenter";

	public static final String INVALID_IP_DEFAULT = "The Information Center cannot be accessed from your current location.";

    /**
     * Internal implementation of the ResourceBundle
     */
    private static final InfoCenterBundle IC_BUNDLE = 
        new InfoCenterBundle();

    /**
     * The placeholder for a failed lookup
     */
    private static String missing_resource = MISSING_RESOURCE_DEFAULT;

    /**
     * Private so the instance returned by getBundle is the only one; it runs during class
     * initialization, so NLS must already be set, which its earlier declaration ensures.
     */
    private InfoCenterBundle() {
        super();
        // Makes NLS the parent for the inherited lookup path as well.
        setParent( NLS );
        try {
            // Replaces the placeholder text with a translated one when the bundle provides it.
            missing_resource = NLS.getString( MISSING_RESOURCE );
        } 
        catch ( MissingResourceException e) {
            // If the NLS.getString( MISSING_RESOURCE) throws an exception
            // the default value is already set.
        }
    }

    public static InfoCenterBundle getBundle() {
        return IC_BUNDLE;
    }

    /**
     * Returns the translated text for key, or the missing_resource placeholder when NLS lacks it.
     */
    public String getString(String key, String defaultValue ) {
        String result = null;
        try{
            result = (String) handleGetObject(key);
        }
        catch (MissingResourceException e) {
            result = missing_resource;
        }
        return result;
    }

    protected Object handleGetObject(String key) {
        // ResourceBundle.getObject throws MissingResourceException for an absent key rather than
        // returning null.
        return NLS.getObject(key);
    }

    /**
     * Exposes exactly the keys of NLS, since this bundle holds none of its own.
     */
    public Enumeration getKeys() {
        return NLS.getKeys();
    }
}
