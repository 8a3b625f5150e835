/*
 * Turns a panel name and its data map into one of eleven exchange data beans and shows it in the
 * single ExchangeFru panel resource. The exchange tasklets in this package build the proxy with
 * themselves as the parent and pass it to ExchangeFruManager.startExchangeFruGUI. For each
 * recognised name, displayPanel builds the bean from the map, names the bean, gives the parent
 * tasklet the same name and then replaces the panel in the response. The last map passed in is
 * kept in a field and is overwritten on each call.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ExCecBean;
import com.ibm.esshmc.gui.databean.ExCecFruBean;
import com.ibm.esshmc.gui.databean.ExIoBean;
import com.ibm.esshmc.gui.databean.ExIoFruBean;
import com.ibm.esshmc.gui.databean.ExObjectBean;
import com.ibm.esshmc.gui.databean.ExPearlBean;
import com.ibm.esshmc.gui.databean.ExPearlFruBean;
import com.ibm.esshmc.gui.databean.ExRackBean;
import com.ibm.esshmc.gui.databean.ExRackFruBean;
import com.ibm.esshmc.gui.databean.ExStorageBean;
import com.ibm.esshmc.gui.databean.ExStorageFruBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * The ExchangeFruGUIProxy looks at the data
 * passed from the ExchangeFruManager and determines how to interpret it.
 */

@SuppressWarnings("unchecked")
public class ExchangeFruGUIProxy extends GUIProxyImpl
{
     /**
      * Holds the data map from the latest displayPanel call; each bean is built from this map.
      */
     private HashMap _hm;
     private static final String TRACE_MASKT  = "EGUIIGPT";
     private static final String TRACE_MASKF  = "EGUIIGPF";
     private static final String TRACE_MASKD  = "EGUIIGPD";

/*
 * Constructors
 */

     /**
      * constructor taking mmpanelTasklet paramater.  The record will be stored in the parent 
      * so that the display method has access to the response.
      * @param ptask an MMPanelTasklet instance
      */
     public ExchangeFruGUIProxy(MMPanelTasklet ptask)
     {
             // Passes the parent tasklet to GUIProxyImpl, which makes it available as ptasklet for
             // the replacePanelBeanName calls in displayPanel.
             super(ptask);
             Trace.trace(TRACE_MASKT, "<-> ExchangeFruGUIProxy ctor");
     }

     /**
      * constructor with no paramaters.  The response will be stored in this instance to
      * be used by the displayPanel method.
      */
     public ExchangeFruGUIProxy()
     {
             // Runs GUIProxyImpl's no-argument constructor, so no parent tasklet is passed in
             // here.
             Trace.trace(TRACE_MASKT, "<-> ExchangeFruGUIProxy default ctor");
     }

     /**
      * This method receives the panel name and the java object holding the data,
      * creates a bean for it. and displays it;
      */
     public void displayPanel(String panelname, Map data, Map oldData, String msg)
             throws PanelDisplayException
     {
    	Trace.trace(TRACE_MASKT, "-> ExchangeFruGUIProxy.displayPanel()");
     	// The cast throws ClassCastException if the caller passes a Map that is not a HashMap, and
     	// it happens before the panel name is checked.
     	_hm = ((HashMap)data);

     	// Select the appropriate framework UI panel based on the data type
      	// All exchange panels belong to the same tasklet, but the ptasklet beanname
     	// must be changed for each panel type.
     	if (panelname.equals("ExObject")) {
     		// Panel names match exactly and are case-sensitive, and a null panelname throws
     		// NullPointerException at the first equals call.
     		Trace.trace(TRACE_MASKT, "displayPanel ExObject");
         	ExObjectBean bean = new ExObjectBean(_hm);
         	Trace.trace(TRACE_MASKT, "ExObjectBean new bean called");
         	// The bean's name and the name given to the tasklet must be the same string, so change
         	// both together when editing a branch.
         	bean.setBeanName("exo");
         	ptasklet.replacePanelBeanName("exo");
         	// Every branch replaces a panel in the same ExchangeFru resource, and the second
         	// argument picks the panel inside it, here the one that has the same name as
         	// panelname.
         	response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExObject", bean);
         	
     	} else if (panelname.equals("ExCec")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExCec");
         	ExCecBean bean = new ExCecBean(_hm);
         	Trace.trace(TRACE_MASKT, "ExCecBean new bean called");
         	bean.setBeanName("excec");
         	ptasklet.replacePanelBeanName("excec");
         	response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExCec", bean);
         	
     	} else if (panelname.equals("ExCecFru")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExCecFru");
        	ExCecFruBean bean = new ExCecFruBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExCecFruBean new bean called");
        	bean.setBeanName("excecfru");
        	ptasklet.replacePanelBeanName("excecfru");
        	response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExCecFru", bean);
        	
     	} else if (panelname.equals("ExRack")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExRack");
             ExRackBean bean = new ExRackBean(_hm);
        	 Trace.trace(TRACE_MASKT, "ExRackBean new bean called");
    	     bean.setBeanName("exrack");
         	ptasklet.replacePanelBeanName("exrack"); 
    	     response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExRack", bean);
    	     
     	} else if (panelname.equals("ExRackFru")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExRackFru");
        	ExRackFruBean bean = new ExRackFruBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExRackFruBean new bean called");
    	    bean.setBeanName("exrackfru");
         	ptasklet.replacePanelBeanName("exrackfru");
    	    response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExRackFru", bean);
    	    
     	} else if (panelname.equals("ExStorage")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExStorage");
         	ExStorageBean bean = new ExStorageBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExStorageBean new bean called");
    	    bean.setBeanName("exstorage");
         	ptasklet.replacePanelBeanName("exstorage");
    	    response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExStorage", bean);
    	    
     	} else if (panelname.equals("ExStorageFru")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExStorageFru");
         	ExStorageFruBean bean = new ExStorageFruBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExStorageFruBean new bean called");
    	    // The bean name here does not follow the lowercase panel name the way most other
    	    // branches do, so always copy the exact string, not a derived one.
    	    bean.setBeanName("exsf");
         	ptasklet.replacePanelBeanName("exsf");
    	    response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExStorageFru", bean);
    	    
     	} else if (panelname.equals("ExPearl")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExPearl");
         	ExPearlBean bean = new ExPearlBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExPearlBean new bean called");
    	    bean.setBeanName("expearl");
         	ptasklet.replacePanelBeanName("expearl");
    	    response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExPearl", bean);
    	    
     	} else if (panelname.equals("ExPearlFru")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExPearlFru");
         	ExPearlFruBean bean = new ExPearlFruBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExPearlFruBean new bean called");
        	// This is another shortened bean name, so set the bean and the tasklet with this
        	// literal string, not one built from the panel name.
        	bean.setBeanName("expfru");
         	ptasklet.replacePanelBeanName("expfru");  
        	response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExPearlFru", bean);
    	    
     	} else if (panelname.equals("ExIo")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExIo");
         	ExIoBean bean = new ExIoBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExIoBean new bean called");
    	    bean.setBeanName("exio");
         	ptasklet.replacePanelBeanName("exio");
    	    response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExIo", bean);
    	    
     	} else if (panelname.equals("ExIoFru")) {
     		Trace.trace(TRACE_MASKT, "displayPanel ExIoFru");
        	ExIoFruBean bean = new ExIoFruBean(_hm);
        	Trace.trace(TRACE_MASKT, "ExIoFruBean new bean called");
        	bean.setBeanName("exiofru");
         	ptasklet.replacePanelBeanName("exiofru");   
        	response.replace("com.ibm.esshmc.gui.auiml.ExchangeFru", "ExIoFru", bean);
    	    
        } else {	
            // An unknown name is only traced: no bean is built, no panel is replaced and no
            // PanelDisplayException is thrown, so the caller gets no sign that the panel was not
            // shown.
            Trace.trace(TRACE_MASKT, "*** Error: Invalid PanelID in ExchangeFruGUIProxy ***");
     	}
        // This exit trace runs on both the matched and the unmatched paths.
        Trace.trace(TRACE_MASKT, "<- ExchangeFruGUIProxy.displayPanel()");
    } /* end displayPanel() */

} /* end class ExchangeFruGUIProxy */
