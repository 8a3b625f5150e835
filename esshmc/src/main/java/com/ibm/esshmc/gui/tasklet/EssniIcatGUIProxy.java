package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ESSNIServerBean;
import com.ibm.esshmc.gui.databean.ICATServerBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Gui Proxy for ESSNI and ICAT
 */
@SuppressWarnings("unchecked")
public class EssniIcatGUIProxy extends GUIProxyImpl
{
    public static final String TRACE_MASKT  = "ECASPCTT";

/**
 * constructor taking ptasklet paramater.  The record will be stored in the parent 
 * so that the display method has access to the response.
 * @param t a tasklet instance
 */    
public EssniIcatGUIProxy(MMPanelTasklet t)
    {
	super(t);
    }

/**
 * constructor with no paramaters.  The response will be stored in this instance to
 * be used by the displayPanel method.
 */        
public EssniIcatGUIProxy()
    {
    }

/**
 * This method receives the panel name and the java object holding the data,
 * creates a bean for it. and displays it;  
 */
    public void displayPanel(String panel_name, Map data, Map oldData, String message) throws PanelDisplayException
    {
    	if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-->EssniIcatGUIProxy.displayPanel()");
    	
    	// Only the two panel names below are handled. Any other name is traced at level 1 or
    	// higher and then ignored, so nothing is displayed and no exception is thrown. A null
    	// panel_name throws a NullPointerException here.
    	if (panel_name.equals("ESSNIPanel")) {
    		 // The data map must be a HashMap at run time, or this cast throws a
    		 // ClassCastException before any panel is replaced.
    		 ESSNIServerBean bean = new ESSNIServerBean((HashMap) data);
    		 // Both panels go into the same ManageHMC panel group. The panel id passed here must
    		 // match the name this branch tested for.
    		 response.replace("com.ibm.esshmc.gui.auiml.ManageHMC", "ESSNIPanel", bean);
    		 
    	} else if (panel_name.equals("ICATPanel")) {
             ICATServerBean bean = new ICATServerBean((HashMap) data);
             response.replace("com.ibm.esshmc.gui.auiml.ManageHMC", "ICATPanel", bean);
             
    	} else {	
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "EssniIcatGUIProxy.displayPanel()**Error: Invalid PanelID in PowerGUIProxy");
    	}	
             
        // The exit trace is reached on every path, including the unknown-panel path, so the entry
        // and exit traces stay paired.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--EssniIcatGUIProxy.displayPanel()");
    }

} /* end class EssniIcatGUIProxy */
