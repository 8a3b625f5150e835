/*
 * Shows a one-button isolation panel that lists each FRU's location beside its description, then
 * sets the state machine's overall status variable to DELAY. fire takes DISPLAY_HANDLE, FRU_LIST
 * and STS_CONTEXT from params. It sends as the panel's URL the value a subclass constructor stored
 * through setUrl. Subclasses such as IsoProcMissingRpcInterruptViews supply nothing but that url.
 * Any failure is rethrown as a ServiceableElementException.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.IsolationDataBean;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class IsoProcEndRepair extends Fru
{
	private static final String TRACE_MASKT = "EISOPROT";
	private static final String TRACE_MASKF = "EIS0PROF";
	private static final String TRACE_MASKD = "EISOPROD";
    private static final String auimlPath = "com/ibm/esshmc/gui/auiml/IsolationProcedures";
	/**
	 * Selects the first set of panel instructions, the same key IsoProcInteractiveEndRepair uses.
	 */
	private final String text = "PanelInstructions1";
	private String url;

	public void fire( Map params )
		throws ServiceableElementException
	{		
		  String element = null;
		  if(Trace.LEVEL >= 1)
			  Trace.trace(TRACE_MASKT,"-> IsoProcEndRepair.fire()");
		  HashMap isoProcMap = new HashMap();

		  Vector locationNames = new Vector();
		  Vector descriptions = new Vector();
		  IsolationDataBean dataBean;				
		
		  try 
		  {
			  
			  GenericGui display = ( GenericGui ) params.get( "DISPLAY_HANDLE" );
			  AbstractList frus = ( AbstractList ) params.get( "FRU_LIST" ); 			
			  if (Trace.LEVEL >= 1)
			  {
				  if (frus == null)
				  {
					  Trace.trace(TRACE_MASKT,"-> IsoProcEndRepair.fire() - fru list is null");
					  throw new ServiceableElementException("!- fru list is null or empty.");
				  }
				  else Trace.trace(TRACE_MASKT,"-> IsoProcEndRepair.fire() - fru list is not null");
			  }			  
			  
			  Map b = null;
			  
			  for( Iterator aa = frus.iterator(); aa.hasNext(); )
			  {
				  Object obj = aa.next();
				  // Non-Fru entries are skipped, which keeps locationNames and descriptions
				  // aligned row by row.
				  if(!(obj instanceof Fru)) continue;
				  Fru fru = (Fru)obj;

				  
				  // A Fru with a null or empty properties map aborts the panel; each map must also
				  // hold a SECONDARY_LOCATIONS array, which may be empty.
				  if( ( b = fru.getProperties() ) == null || b.isEmpty() )
				  {
					  if (Trace.LEVEL >= 1)
					  {
						  Trace.trace(TRACE_MASKT,"<- ProcFruRPCReconfiguration.fire()");
					  }
					  throw new ServiceableElementException("!- Properties Map is null or empty.");
				  }
				  String[] secLoc = ( String[] ) b.get( "SECONDARY_LOCATIONS" );
					  String locName = ( String ) b.get( "LOCATION" );
					  
					  // The location is joined to its first secondary location only: LOCATION A
					  // with secondary locations [B, C] is listed as "A to B".
					  if( secLoc.length != 0 ) 
						  locName = locName + " to " + secLoc[ 0 ];
					  locationNames.add( locName );  
					  String desc = ( String ) b.get( "DESC" );

					  descriptions.add( desc );
			  }
			  
			  // One button is requested, against two in IsoProcInteractiveCables.
			  int i = 1;
			  Integer structuredTextId = new Integer( i );			  
			  isoProcMap.put( "Col1", locationNames );
			  isoProcMap.put( "Col2", descriptions );
			  isoProcMap.put("URL" , url);
			  isoProcMap.put("PanelInstructions", text);
			  isoProcMap.put("NumberOfButtons", structuredTextId);
			  dataBean = new IsolationDataBean( isoProcMap );
			  // The bean returned by replace carries the chosen element name, which is only traced
			  // here; no branch depends on it.
			  dataBean = ( IsolationDataBean ) display.replace( auimlPath, dataBean.getTemplateName(),dataBean, params );
			  
			  element = dataBean.getElementName();
			  Trace.trace(TRACE_MASKT,"-> Button Pressed:" + element);
	    	   
			  //Set context for sts machine to get variable for overall status.
			  Context context  = (Context)params.get("STS_CONTEXT");
			  // The status set here is DELAY, whereas the cables procedure sets CONTINUE.
			  context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
	         
	          if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- IsoProcedure.fire");
    	        	    	    	      	  
		  } 
		  catch( Exception exc ) 
		  {
			  if (Trace.LEVEL >= 3) 
			  {
				  Trace.trace(TRACE_MASKD,"<-! IsoProcEndRepair.fire, exception caught: " + exc );  
				  Trace.trace(TRACE_MASKD,exc);
			  }
			  
			  // The catch also wraps the ServiceableElementExceptions thrown inside the try, so
			  // callers receive them nested one level deeper.
			  throw new ServiceableElementException( exc );
		  }    	

	}
      
    
	public void setUrl(String url)
	{
        this.url = url;
	}
}
