package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.GeneratePEPackageBean;
import com.ibm.esshmc.gui.databean.OffloadPEPackageBean;

import java.util.HashMap;
import java.util.Map;

public class PEPackageGUIProxy extends GUIProxyImpl{
	    public final static String TRACE_MASKT = "ECASSFIT"; 
	    /**
	     * Holds the last offload panel data; set only for the offload panel.
	     */
	    private HashMap _hm;

	    public PEPackageGUIProxy(MMPanelTasklet tasklet) {
	    	super(tasklet);
	    }
	    
	    /**
	     * No tasklet is passed, so panels shown with this proxy have no owning tasklet set here.
	     */
	    public PEPackageGUIProxy() {
	       
	    }
	    
	    /**
	     * Method used to display the specified panel, along with panel data and panel options
	     * @param panelId String -- Panel Id used to create the panel bean
	     * @param panelData Map containing panel data which will be passed into the created panel
	     * @param panelOptions Map containing optional panel options
	     * @param title panel title
	     * @throws PanelDisplayException
	     */
	    
	    public void displayPanel(String panelId,Map panelData,Map panelOptions,String title) throws PanelDisplayException
	    {
	    	String CLASSNAME = "PEPackageGUIProxy";
	        final String METHOD = "displayPanel()";     
	        
	        if (Trace.LEVEL >= 1)
	        	Trace.trace(TRACE_MASKT,"-->" + CLASSNAME + "." + METHOD );        
	        
	        	// Unknown panel ids are only traced; no panel replaces the current one and no
	        	// exception is thrown.
	        	if (panelId.equals("GeneratePEPackagePanel"))
	        		{
	        		GeneratePEPackageBean genPEPkgBean = new GeneratePEPackageBean();
	        	    response.replace("com.ibm.esshmc.gui.auiml.PEPackage", "GeneratePEPackagePanel", genPEPkgBean);
	        		}	        	
	        	else if (panelId.equals("GenerateHMCPEPackagePanel"))
        		{
        		GeneratePEPackageBean genPEPkgBean = new GeneratePEPackageBean();
        	    response.replace("com.ibm.esshmc.gui.auiml.PEPackage", "GenerateHMCPEPackagePanel", genPEPkgBean);
        		}
	        	else if (panelId.equals("OffloadPEPackagePanel"))
	        		{
	        		// The cast requires the offload panel data to be a HashMap; any other Map type
	        		// throws ClassCastException.
	        		_hm = (HashMap)panelData;
	        		Trace.trace(TRACE_MASKT,"<->" + CLASSNAME + "." + METHOD +": " +_hm.toString() );
	        		OffloadPEPackageBean offloadBean = new OffloadPEPackageBean(_hm);
	        	    response.replace("com.ibm.esshmc.gui.auiml.PEPackage", "OffloadPEPackagePanel", offloadBean);
	        	    
	        		}
	        	else
	        		{
	        		if (Trace.LEVEL >= 1)
			        	Trace.trace(TRACE_MASKT,CLASSNAME + "." + METHOD +"**Error: Invalid PanelID in ManageLssGUIProxy");        
	        		}
	       
	        if (Trace.LEVEL >= 1)
	        	Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "." + METHOD );        
	    }

}
