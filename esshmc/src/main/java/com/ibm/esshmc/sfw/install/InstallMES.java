/*
 * Abstract base for install wizards. It supplies an RMC lookup of a storage facility's images,
 * with an error dialog on failure, and requires subclasses to build their own request map in
 * createDataMap.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class InstallMES {
	private static final String TRACE_MASKT = "EISTMEST";
	private static final String TRACE_MASKF = "EISTMESF";
	private static final String TRACE_MASKD = "EISTMESD";
	
	private String selectedSfMtms;
	private GUIProxy guiProxy;
	private Map userData;
	
	private static final String ERROR_TITLE                = "EINSTHA900";
	private static final String ERROR_EXCEPTION_CAUGHT     = "EINSTHA904";
	
	/**
	 * Queries IBM.EssStorageFacilityImage for the images of the given facility and returns their
	 * MTMS strings in query order. Returns an empty array when none match, and null after any
	 * exception.
	 */
	public String[] getSfi(String selectedSfMtms) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> InstallMES.getSfi");
		
		try {
			String resourceClassName = null; 
            Vector resourceClassAttribute = new Vector();
            boolean useKeyAsLong = false;
            String sfiSfQuery = null;
            
            resourceClassName = "IBM.EssStorageFacilityImage";
            resourceClassAttribute.clear();
            resourceClassAttribute.add("storageFacilityImageMTMS");
            
            sfiSfQuery = "storageFacilityMTMS=='" + selectedSfMtms + "'";
            Map[] resultResource = QueryRMC.queryResourceManager( resourceClassName,resourceClassAttribute,sfiSfQuery,useKeyAsLong);
           
            // Sized to the result count, so every slot is filled by the loop.
            String[] sfiArray = new String[resultResource.length];
            
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT," sfi query length: "+Integer.toString(resultResource.length));
			
            for(int i=0; i < resultResource.length; i++){
                HashMap sfiMap = (HashMap)resultResource[i];
                String sfiMtms = ((CtString)sfiMap.get("storageFacilityImageMTMS") ).getData();
                if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT," sfi: " + sfiMtms);
         	    sfiArray[i] = sfiMtms;
            }
	
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- InstallMES.getSfi"); 
			return sfiArray;
			
		} catch (Exception e) {
			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! InstallMES.getSfi, exception caught: " + e);
			// A failure of the error dialog itself is only traced, so the method still returns
			// null.
			try{
				guiProxy.showErrorMsg( ERROR_TITLE, ERROR_EXCEPTION_CAUGHT, null, false );		
			}catch(Exception ex) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD, "<-! InstallMES displayErrorMsg, exception caught: " + ex);
					Trace.trace(TRACE_MASKD, ex);
				}
			}
			
			return null;
		}
	}
		
		
	/**
	 * Subclasses put their collected selections into the map they hand back to the caller.
	 */
	public abstract void createDataMap();

}
