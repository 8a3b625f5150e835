/*
 * Supplies the console with the help-launch action, once as an object-menu entry and once as a
 * task-panel entry, each with its own label and tip from InfoCenterBundle. Both entries share one
 * static LaunchInfoCenterActionListener, created lazily by whichever of getAction or getLauncher
 * runs first. The managed-object class and session locality captured then are kept for every later
 * launch. getLauncher lets code without a plugin obtain that same listener from the managing
 * server name.
 */
package com.ibm.esshmc.gui.help;

import com.ibm.websm.bridge.WSessionMgr;
import com.ibm.websm.console.WActionDisplayInfo;
import com.ibm.websm.console.WActionMObject;
import com.ibm.websm.console.WCommandBar;
import com.ibm.websm.console.WOverviewTaskPanel;
import com.ibm.websm.console.plugin.WPlugin;
import com.ibm.websm.console.plugin.WPluginAction;
import com.ibm.websm.console.plugin.WPluginActionMgr;
import com.ibm.websm.etc.HashVector;
import com.ibm.websm.mobject.MOClass;
import com.ibm.websm.mobject.MOClassMgrCW;

public class InfoCenterActionDisplayInfo extends WActionDisplayInfo {

    private static final InfoCenterBundle IC_BUNDLE = InfoCenterBundle.getBundle();

    /**
     * Shared by all instances and both entry points; once set it is never replaced.
     */
    private static LaunchInfoCenterActionListener listener = null;

    private static WActionMObject action = null;

    protected void addObjectMenuNewAction( HashVector setInfosToActions,
            WCommandBar commandBar, WPluginActionMgr actionsMgr,
            MOClass moclass, WPlugin plugin) throws Throwable {

        // Object-menu variant, labelled with the ObjectLaunch keys.
        WActionMObject action = 
            getAction( moclass, plugin, 
                    IC_BUNDLE.getString( InfoCenterBundle.OBJECT_LAUNCH,
                    InfoCenterBundle.OBJECT_LAUNCH_DEFAULT),
                    IC_BUNDLE.getString( InfoCenterBundle.OBJECT_LAUNCH_TIP,
                    InfoCenterBundle.OBJECT_LAUNCH_TIP_DEFAULT) );

        addActionToObjectMenu( commandBar, actionsMgr, action );
    }

    public void populateTaskPanel( HashVector setInfosToActions,
            WOverviewTaskPanel taskPanel, MOClass moclass, WPlugin plugin)
            throws Throwable {

        // Task-panel variant, labelled with the TaskLaunch keys.
        WActionMObject action =
            getAction( moclass, plugin,
                IC_BUNDLE.getString( InfoCenterBundle.TASK_LAUNCH,
                                     InfoCenterBundle.TASK_LAUNCH_DEFAULT),
                IC_BUNDLE.getString( InfoCenterBundle.TASK_LAUNCH_TIP,
                                     InfoCenterBundle.TASK_LAUNCH_TIP_DEFAULT) );

        taskPanel.add(action);
    }

    private WActionMObject getAction( MOClass moClass, WPlugin plugin,
            String actionName, String actionTip) {

        // Only the first call decides whether launches are local; later calls with another plugin
        // or class reuse the listener as first made.
        if (listener == null) {
            // The local session is the one that this method call was
            // invoked on.
            boolean isLocalSession = WSessionMgr.isLocalSession(
                plugin.getWSession());
            listener = new LaunchInfoCenterActionListener( 
                moClass, isLocalSession);
        }

        // A fresh action is built on every call, but all of them fire the shared listener.
        WActionMObject action = new WActionMObject( actionName, null, actionTip,
            listener, moClass, plugin,
            new WPluginAction.EnabledWhen( true, true, true));
        action.setWorkingCursorNeeded( false);

        return action;

    }

    public static LaunchInfoCenterActionListener getLauncher() throws Exception {

        if (listener == null) {
            // Without a plugin at hand, the session is looked up from the managing server name.
            boolean isLocalSession = WSessionMgr.isLocalSession( WSessionMgr
                .getSessionMgr().getSession( WSessionMgr.getManagingServerName()));

            // Resolves the InfoCenter managed-object class through the cached proxy for that
            // server, so launches call getLocale and inLabMode on it.
            MOClass moClass =  MOClassMgrCW.getCachedProxy(
                WSessionMgr.getManagingServerName()).getMOClassProxy( 
                    InfoCenter.class.getName());

            listener = new LaunchInfoCenterActionListener(
                moClass, isLocalSession);
        }

        return listener;
    }
}
