/*
 * Finds storage facilities through the RMC resource service and shows sample install panels
 * through a GUIProxy. discoverStorageFacility queries resources of class IBM.EssStorageFacility in
 * the SR session scope for the Static phase, traces each one's MTMS, install state and handle, and
 * returns the result vector. genesisStorageFacility and installOSforStorageFacility only drive
 * panels and dialogs. The methods share no instance state, so they can be called in any order.
 */
package com.ibm.esshmc.test;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class StorageFacilityInstaller
{
    // Resource Session Type      
    public static final String LOCAL = "LC";
    public static final String PEER = "SR";
    public static final String MGMNT = "DM";

    // Filter parameters names   
    public static final String SCOPE = "sessionScope";
    /**
     * These two names are the keys of the filter map that discoverStorageFacility passes to
     * setEnvironment.
     */
    public static final String CLASS = "className";

    // Different phase types to check
    public static final String STATIC = "Static";
    public static final String DYNAMIC = "Dynamic";
    /**
     * Only STATIC is used below, as the single phase handed to findAll.
     */
    public static final String MINI = "Minimal";


    public StorageFacilityInstaller()
    {
        Trace.trace("YXZGO!!T", "StorageFacilityInstaller - Constructor");
    }


    public Collection discoverStorageFacility(boolean seedFlag ) 
                                            throws SfmException 
    {

         RMCResourceServiceDataBean storageFacility = null;
    
         // A new service instance is created on each call; its environment is set from the filters
         // before findAll runs.
         RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
    
         Vector sfUnboundVector = null;
         String filterName;
         String filterValue;
          

         // Create the filter
         Map filters = new HashMap();
         // The filter selects class IBM.EssStorageFacility with session scope PEER, which is SR.
         filterName = CLASS;
         filterValue = "IBM.EssStorageFacility";
         filters.put(filterName, filterValue);
         filterName = SCOPE;
         filterValue = PEER;
         filters.put(filterName, filterValue);
         // find the storage facilities
         Vector phases = new Vector();
         phases.addElement(STATIC);
         Trace.trace("YXZGO!!T","ready to call service lib"+
                     " method findAll");
         // Either service exception is traced and swallowed, leaving sfUnboundVector null. The
         // method then returns null instead of throwing.
         try {
            rs.setEnvironment(filters);
            sfUnboundVector = (Vector)rs.findAll(phases,null); 
         } catch (RMCResourceServiceException rse) {
            Trace.trace("YXZGO!!T", "SFI:"+"RMCResourceServiceException "
                       +rse.getMessage());
         } catch (SvlServiceException sse) {
            Trace.trace("YXZGO!!T", "SFI:"+"SvlServiceException: "+     
                         sse.getMessage());
         }

         String mtms;
         int state;
         Map subRsrcNsources;
         // The null check sits in the loop condition, so a null result gives zero iterations.
         for (int i = 0; sfUnboundVector != null && i < sfUnboundVector.size(); i++)
         {
             String propertyName; 
             // Once for each storage facility           
             storageFacility = (RMCResourceServiceDataBean)sfUnboundVector.elementAt(i);
	     subRsrcNsources = 
                 storageFacility.getProperties();
             Set key_set = subRsrcNsources.keySet();
             Iterator iter_key = key_set.iterator();
             // mtms and state are only traced; each facility's properties other than these two are
             // skipped.
             while (iter_key.hasNext()) {
                 propertyName = (String)iter_key.next();
                 if (propertyName.equals("storageFacilityMTMS"))
                 {
                     CtString obj = (CtString)
                       subRsrcNsources.get(propertyName);
                     mtms = obj.toString();
                     Trace.trace("YXZGO!!T", propertyName + "=" + mtms);
                 }
                 else if (propertyName.equals("storageFacilityInstallState"))
                 {
                     CtInt32 rstate = (CtInt32)
                       subRsrcNsources.get(propertyName);
                     state = rstate.getData();
                     Trace.trace("YXZGO!!T", propertyName + "=" + state);
                 }
             }
             // The primary key must be an RMCResourcePrimaryKeyImpl; its handle is traced once per
             // facility.
             RMCResourcePrimaryKeyImpl rsrcPK = 
                        (RMCResourcePrimaryKeyImpl)
                              storageFacility.getPrimaryKey();
             CtString cHandle = rsrcPK.getResourceHandle();
             Trace.trace("YXZGO!!T", "handle=" + cHandle.toString());                
         }
         // Returns the vector from findAll as is, typed as Collection, or null after a failure.
         return sfUnboundVector;         
    }
    
    /**
     * Displays the svterm panel with a fixed CEC MTMS.
     * 
     * @param storageFacility
     * @param gui 
     */
    public void genesisStorageFacility(RMCResourceServiceDataBean storageFacility, GUIProxy gui) throws PanelDisplayException
    {

        Trace.trace("YXZGO!!T", "genesisStorageFacility called");
        String mtms = "1*9117-570*1000ACA";
        Map init_values = new HashMap();
        // The panel receives its initial value under the key cecmtms, with no button map and no
        // process name.
        init_values.put("cecmtms", mtms);
        gui.displayPanel("svterm", init_values, null, null);
         
    } // end genesis

    /**
     * Shows the action0 and action2 panels and reports the button clicked
     * on each.
     */
    
    public void installOSforStorageFacility(RMCResourceServiceDataBean sf,GUIProxy gui)
            throws PanelDisplayException
    {
        
        Trace.trace("YXZGO!!T", "installOSforStorageFacility called");
        
        Map mgr_init_values = new HashMap();
               
        // Keys carry the panel name as a prefix: title, list, option and button entries for
        // action0. The value read back under action0_button is the clicked button.
        mgr_init_values.put("action0_title","cda_msg1");
        mgr_init_values.put("action0_list", 
                   new String[]{"SF-V1-R2-M3-F0","SF-V1-R2-M4-F0","SF-V1-R2-M3-F1","SF-V1-R2-M3-F2"});
        String[] options = new String[1];
        options[0] = "cda_msg2";
        mgr_init_values.put("action0_option",options);
        String[] buttons = new String[2];
        
        buttons[0] = "cda_msg3";
        buttons[1] = "cda_msg4";
        
        mgr_init_values.put("action0_button",buttons);
        // The three-argument displayPanel returns a map from which the clicked button is read.
        Map tmp = gui.displayPanel("action0", mgr_init_values, null);
        String buttonClicked = (String)tmp.get("action0_button");
        gui.showGeneralMsg("SFInstaller method got button: ", buttonClicked, null);
        
        // Test the action panel with a message
        mgr_init_values.put("action2_title","cda_msg5");
        // The same map, still holding the action0 entries, is extended with action2 entries and
        // passed to the action2 panel.
        mgr_init_values.put("action2_msg", "cda_msg6");
        String[] options2 = new String[1];
        options2[0] = "cda_msg2";
        mgr_init_values.put("action2_option",options2);
        String[] buttons2 = new String[3];

        // Unlike action0's message IDs, these three button values are literal strings.
        buttons2[0] = "Do This";
        buttons2[1] = "Do That";
        buttons2[2] = "Else";

        mgr_init_values.put("action2_button",buttons2);
        tmp = gui.displayPanel("action2", mgr_init_values, null);
        buttonClicked = (String)tmp.get("action2_button");
        gui.showGeneralMsg("SFInstaller method got button: ", buttonClicked, null);        
        
    } // end installOSforStorageFacility

    public void installOSdone()
    {
        Trace.trace("YXZGO!!T", "installOSdone called");
        
    } // end installOSdone
    
    
    /**
     * Nothing to reset.
     */    
    public void resetOnError()
    {
    }

}
