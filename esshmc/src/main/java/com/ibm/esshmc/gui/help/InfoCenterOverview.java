/*
 * Presents the help feature as a console overview plugin. It supplies the icon, image, display
 * name, header and description text, the single host container class it hangs under and the single
 * managed-object class it lists. Texts come from InfoCenterBundle. The parent and managed-object
 * class lists are built on first request and then reused across calls.
 */
package com.ibm.esshmc.gui.help;

import com.ibm.websm.bridge.WSession;
import com.ibm.websm.console.plugin.WPluginRef;
import com.ibm.websm.console.plugin.WPluginStatus;
import com.ibm.websm.console.plugin.WPluginType;
import com.ibm.websm.container.mooverview.WOverview;
import com.ibm.websm.etc.StringVector;
import com.ibm.websm.preferences.WCPreferences;

import java.util.MissingResourceException;
import java.util.Vector;

public class InfoCenterOverview extends WOverview {

    private static final String ICON_FILENAME  = "p_hsc_icsetup";

    private static final String IMAGE_FILENAME = "ov_hsc_icsetup";

    private static final InfoCenterBundle IC_BUNDLE = InfoCenterBundle.getBundle();

    /**
     * Built lazily by the getters and shared by all instances.
     */
    private static StringVector parents = null;
    private static StringVector mobjects = null;

	public InfoCenterOverview( WSession wSession, WCPreferences preferences,
			WPluginStatus status, WPluginRef pluginRef)
	{
		super( wSession, preferences, status, pluginRef);
	}

	public static String getIconName() {
		return ICON_FILENAME;
	}

    /**
     * The argument plays no part in the result.
     */
    public static String getDisplayName( String removeMe ) {
        return IC_BUNDLE.getString( 
            IC_BUNDLE.DISPLAY_NAME, IC_BUNDLE.DISPLAY_NAME_DEFAULT);
    }

	public String getObjectMenuLabel() {
        String menuName = InfoCenterBundle.MENU_NAME_DEFAULT;
        try {
            // The one-argument getString throws MissingResourceException when the key is absent,
            // which selects the fallbacks below.
            menuName = IC_BUNDLE.getString( IC_BUNDLE.MENU_NAME);
        }
        catch (MissingResourceException noResource) {
            try {
                // Falls back to the superclass label first, and to MENU_NAME_DEFAULT only if that
                // throws.
                menuName = super.getObjectMenuLabel();
            }
            catch (Throwable e) {
                menuName = InfoCenterBundle.MENU_NAME_DEFAULT;
            }
        }
        return menuName ;
	}

    public static StringVector getParentClassNames() {

        if (parents == null) {
            parents = new StringVector();
            parents.addElement( "com.ibm.websm.apps.wsmhost.HostContainer");
        }

        return parents;
    }

    public static Vector getPluginRefs( String wsSessionID,
            WPluginType pluginType,	WPluginRef parentPluginRef) {

        // Always exactly one reference, with an empty string as its last argument.
        Vector pluginRefs = new Vector();

        pluginRefs.addElement( new WPluginRef( pluginType, parentPluginRef,
            wsSessionID, "" ));

        return pluginRefs;
    }

	public Object getImage() {
		return IMAGE_FILENAME;
	}

    public String getOverviewHeaderText() {
        return IC_BUNDLE.getString(
            IC_BUNDLE.HEADER, InfoCenterBundle.HEADER_DEFAULT);
    }

	public String getDescriptionText() {
        // A missing key yields the bundle's placeholder text rather than null.
        return IC_BUNDLE.getString(
            IC_BUNDLE.DESCRIPTION, 
            null);

	}

    public Object getMoreInfoLink() throws Throwable {
        return null;
    }

    public StringVector getMOClassNamesList() {

        if (mobjects == null) {
            mobjects = new StringVector();
            // Names the InfoCenter class whose getLocale and inLabMode the launcher invokes.
            mobjects.addElement( InfoCenter.class.getName());
        }

        return mobjects;
    }
}
