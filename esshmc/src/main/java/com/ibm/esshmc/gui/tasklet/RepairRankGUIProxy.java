/*
 * Turns the map of panel data sent by the repair-rank manager into a RepairRankBean and shows it
 * as the repair-rank panel. displayPanel checks the map, reads the SFI id and message key, and
 * looks up the message text. Unless the request is the last GMD repair, it builds display titles
 * from the rank name and state arrays through constructTitle. It then names the bean, registers
 * that name with the owning tasklet and replaces the response's panel with it.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.RepairRankBean;
import com.ibm.esshmc.sfw.svcutl.RepairRankManager;

import java.util.Map;
import java.util.MissingResourceException;

public class RepairRankGUIProxy extends GUIProxyImpl {
	public final static String TRACE_MASKT = "ESUIRRGT";
	public final static String TRACE_MASKF = "ESUIRRGF";
	public final static String TRACE_MASKD = "ESUIRRGD";
	public final static String RANK_BEAN_NAME	= "rpr_rank"; 
	public RepairRankGUIProxy() {
		super();
		if (Trace.LEVEL >= 1) 
		Trace.trace(TRACE_MASKT, "->RepairRankGUIProxy No arg Constructor");
	}

	public RepairRankGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
		if (Trace.LEVEL >= 1) 
			Trace.trace(TRACE_MASKT, "->RepairRankGUIProxy Constructor->"+tasklet);
	}

	 /**
	  * Accepts only the panel ID "rpr_rank_pnl"; paramVector and nextEnabled are not read. Before
	  * touching the response it throws IllegalArgumentException for a wrong panel ID or for
	  * missing "sfi_id" or "msg_top" entries.
	  */
	 public void displayPanel(
		    String panelID,
		    Map panelData,
		    Map paramVector,
		    String nextEnabled)
		    throws PanelDisplayException { 
		        if (Trace.LEVEL >= 1) 
		             Trace.trace(TRACE_MASKT, "RepairRankGUIProxy:displayPanel()->#" + instanceId);
		        
		        Object _panelData	= null;
		        Object _paramVector	= null;
		        Object _table		= null;
		        int	   _numRows		= 0;
		        String[] _prbRankName	=	null;
		        String[] _nmlRankName	=	null;
		        String[] _prbRankTitle	=	null;
		        String[] _nmlRankTitle	=	null;
		        String[] _prbRankState	=	null;
		        String[] _nmlRankState	=	null;
				int _nml_size = 0;
				int _prb_size = 0;
		        
		        String sfiId    = null;
		        String messageKey = null;
		        String message =  null;
		        Boolean isLast = null; 
		        
		        RepairRankManager.checkMap(panelData);
		        
		        sfiId 	 	=   (String)panelData.get("sfi_id");
                
                // get the message
                messageKey = (String) panelData.get("msg_top");

                Trace.trace(TRACE_MASKD, "sfiId=" + sfiId + " msg key=" + messageKey);
                // Both keys must be present, because the bean needs the SFI id and the message
                // lookup needs a key.
                if (sfiId == null || messageKey == null)
                        throw new IllegalArgumentException("invalid panelData Map");

                // If the bundle has no entry for the key, the raw key is shown as the message
                // instead of failing the panel.
                try{
                	message =rb.getString(messageKey);
                }catch(MissingResourceException e ){
                	message = messageKey;
                }

		        
				// "last_flag" must be present and hold a Boolean; the cast and the booleanValue
				// call throw on anything else.
				isLast =   new Boolean(((Boolean)panelData.get("last_flag")).booleanValue());
				
				 
		        // The rank arrays are read and converted only when this is not the last GMD
		        // repair. On the last repair both title arrays stay null and both sizes stay 0.
		        if(!isLast.booleanValue()){
			        _prbRankName =	(String[])panelData.get("prbr_name");
			        _prbRankState =	(String[])panelData.get("prbr_st");
			        _nmlRankName =	(String[])panelData.get("nmlr_name");
			        _nmlRankState =	(String[])panelData.get("nmlr_st");
                    
                    // constructTitle may return null, so each size is taken only from a non-null
                    // result. The trace loops below rely on these sizes.
                    _prbRankTitle =	constructTitle(_prbRankName,_prbRankState);
                    if(_prbRankTitle!=null)
                    _prb_size = _prbRankTitle.length;
                    
		        	_nmlRankTitle =	constructTitle(_nmlRankName,_nmlRankState);
		        	if(_nmlRankTitle!=null)
		        	_nml_size = _nmlRankTitle.length;
		        }
		        if (Trace.LEVEL >= 3) {
		        	Trace.trace(TRACE_MASKD, "panelID=" + panelID);
		        	Trace.trace(TRACE_MASKD, "sfiId=" + sfiId + " msg key=" + messageKey);
		        	Trace.trace(TRACE_MASKD, "Message on Panel:" + message);
		        	
		       		if(!isLast.booleanValue()){
						// The "?" lines trace the problem ranks and the "ok" lines trace the
						// normal ranks.
						for ( int i = 0; i < _prb_size ; i++ ) {
							Trace.trace(TRACE_MASKD, "displayPanel() receives ? rank: "+_prbRankTitle[i]);
						}
						
						for ( int i = 0; i < _nml_size ; i++ ) {
							Trace.trace(TRACE_MASKD, "displayPanel() receives ok rank: "+_nmlRankTitle[i]);
						}

		       		}
				}

		        if (panelID.equals("rpr_rank_pnl")) {
		            
		            RepairRankBean databean = new RepairRankBean();
		        	if( Trace.LEVEL >= 3 )
		        		Trace.trace(TRACE_MASKD, "begin construction of RepairRankBean");
		            // Names and titles are set as a pair, so the bean never gets one without the
		            // other. When constructTitle returned null, that group is left unset.
		            if(_prbRankTitle!=null){
		                databean.setprbRankNames(_prbRankName);
		                databean.setprbRankTitles(_prbRankTitle);
		            }
		            if(_nmlRankTitle!=null){
		                databean.setnmlRankNames(_nmlRankName);
		                databean.setnmlRankTitles(_nmlRankTitle);
		            }
	                databean.isLastGMDRepair = isLast.booleanValue();
	                databean.setMessage(message);
	                databean.setSfiId(sfiId);
		            
		            // The bean and the tasklet get the same name, RANK_BEAN_NAME, so the tasklet
		            // refers to the bean that is being shown.
		            databean.setBeanName(RANK_BEAN_NAME);
		            ptasklet.replacePanelBeanName(RANK_BEAN_NAME);
		        	if( Trace.LEVEL >= 3 )
		        		Trace.trace(TRACE_MASKD, "calling replace method on response obj");
		            response.replace("com.ibm.esshmc.gui.auiml.RepairRank",  "RRankPanel",
		                                    databean);
		            
		        } else {
		            throw new IllegalArgumentException("invalid panelID");
		        }
		    if (Trace.LEVEL >= 1) 
		        Trace.trace(TRACE_MASKT, "RepairRankGUIProxy:displayPanel()<-");
		    }
	 
	 	/**
	 	 * Pairs each rank name with its state as "name (state)", up to the shorter array's length.
	 	 * It returns null when both arrays are null or when any paired element is null. It throws
	 	 * when the shorter length is 0, which includes one array being null. For example, names
	 	 * {"R1","R2"} and states {"Normal"} give len 1 and the result {"R1 (Normal)"}.
	 	 */
	 	private String[] constructTitle(String[] name,String[] state){
	 		int nameLen = 0;
	 		int stateLen = 0;
	 	    if ((name == null) && (state == null)){
	 	        return null;
	 	    }
	 		if(name!=null){
	 			nameLen = name.length;
	 		}
	 		if (state!=null){
	 			stateLen = state.length;
			}
	        
	 		int len		= (	nameLen	< stateLen	)	?	nameLen: stateLen;
            if (len == 0) {
                throw new IllegalArgumentException("mismatch between RankName array and RankState array");
            }
	 		String[] _Title  = new String[len];
	 		
	 		
	 		for( int i=0; i < len ;i++){
	 			// One null element makes the whole result null, so the caller leaves that group
	 			// out of the bean.
	 			if (name[i] == null || state[i] == null) {
		 			return null;
		 		}
		 		_Title[i]  =  new String( name[i] + " (" + state[i] + ")");
	 		}
	 		
		 	return _Title;	
	 	} 
}
