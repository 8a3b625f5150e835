/*
 * Performs the FRU exchange step, choosing by action type between the element's own exchange
 * routine and a reduced panel sequence. Replacements and repairs go through exchg_fire, which
 * calls exchange on each selected element as an MmServiceableElement. MES install and remove
 * actions instead show a subset of the common panel sequence for each element. Both paths record
 * each exchanged Fru in a shared "EXCHANGED_FRUS" list in the user data, and set EXCHANGED to TRUE
 * in every element's properties.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ExchangeFrus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MmExchangeFrus extends ExchangeFrus {

    private static final String TRACE_MASKT = "EASMEXCT";
    private static final String TRACE_MASKF = "EASMEXCF";
    private static final String TRACE_MASKD = "EASMEXCD";
    /**
     * The full panel sequence, handed to exchange through the user data; each MES path in fire
     * leaves out one step of it.
     */
    private static int [] EXCHANGE_SEQUENCE = new int [] {0, 1, 2, 3};
    

    public void fire(Context context) throws EffectorException {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"-> MmExchangeFrus.fire()");
        }
        
        try {
                Map userData = (Map)context.getUserData();
                String rvType = (String)userData.get("rvType");

                // A non-null "MM_SERVICE_TYPE_KEY" value skips the exchange entirely for
                // REPLACE_FRU; an absent key or a null value performs it.
                if(rvType.equals("REPLACE_FRU")) {
                	if (userData.containsKey("MM_SERVICE_TYPE_KEY")) {
						if((String)userData.get("MM_SERVICE_TYPE_KEY") == null) { // exchange only when no service type is set
							exchg_fire(context);
						}
					}
					else {
						exchg_fire(context);
					}
        		}
    			else if(rvType.equals("REPAIR_PROBLEM") ||
    					rvType.equals("REPLACE_ENCLOSURE")) {
    				exchg_fire(context);
    			}
                else {
                        // Install uses {0, 2, 3} and remove uses {0, 1, 3}, each being the full
                        // {0, 1, 2, 3} with one step left out.
                        int sequence[] = null;
						
						if(rvType.equals("MES_INSTALL_FRU") ||
								   rvType.equals("MES_INSTALL_ENCLOSURE")) {
							sequence =  new int [] {0, 2, 3};
						}
						if(rvType.equals("MES_REMOVE_FRU") ||
								   rvType.equals("MES_REMOVE_ENCLOSURE")) {
							sequence =  new int [] {0, 1, 3};
						}
                        Map workspace = userData; 
                        Iterator selectedFrusIt = ((List)workspace.get("SELECTED_FRUS")).iterator();
                        ServiceableEvent event = (ServiceableEvent)userData.get("SERVICEABLE_EVENT");
                        while (selectedFrusIt.hasNext()) { 
                            ServiceableElement serviceableElement = (ServiceableElement) selectedFrusIt.next();
                            // Each element is prepared with the same workspace map before its
                            // panels are built, so whatever prepare stores there is visible to the
                            // panel sequence.
                            serviceableElement.prepare(workspace);
                            DefaultFru.buildAndDisplayCommonPanelSequence(serviceableElement, sequence, workspace);
                            if ( serviceableElement instanceof Fru) {
                        		// The list is created on first use and stored in the user data, so
                        		// it collects entries across all elements and stays available to
                        		// anything else that reads the same map.
                        		List exchangedFrus = (List)workspace.get("EXCHANGED_FRUS");
                        		if (exchangedFrus == null) {
                        	  		exchangedFrus = new ArrayList();
                        	  		workspace.put("EXCHANGED_FRUS", exchangedFrus);	
                        		}
                        	
                        		exchangedFrus.add(serviceableElement);
                      		}
                            // Set for every element, including non-Fru elements that are not added
                            // to the list.
                            serviceableElement.getProperties().put("EXCHANGED",Boolean.TRUE);
                            if (Trace.LEVEL >= 2)
                               {Trace.trace(TRACE_MASKF,"ExchangeFrus.fire exchanged FRU: " + serviceableElement);}
                            if (Trace.LEVEL >= 2)
                                {Trace.trace(TRACE_MASKF,"ExchangeFrus.fire exchanged FRU properties: " + serviceableElement.getProperties());}
                        }
                }
            
        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,"<-! MmExchangeFrus.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT,e);
            }

            throw new EffectorException(e);
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<- MmExchangeFrus.fire()");
        }
        return;
    }
    
    /**
     * Exchanges each selected element through MmServiceableElement.exchange. An element of any
     * other type fails the cast, and the whole call then fails as an EffectorException, with
     * earlier elements already exchanged.
     */
    private void exchg_fire(Context context) throws EffectorException{
    	
    	if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"-> MmExchangeFrus.exchg_fire");
        }
    	
    	try {
	    		Map userData = (Map)context.getUserData();
	
	        	Iterator selectedFrusIt = ((List)userData.get("SELECTED_FRUS")).iterator();
	        	ServiceableEvent event = (ServiceableEvent)userData.get("SERVICEABLE_EVENT");
	        	while (selectedFrusIt.hasNext()) { 
	            		ServiceableElement serviceableElement = (ServiceableElement) selectedFrusIt.next();
	            		serviceableElement.prepare(userData);
	            		// Put again before each exchange, so every element finds the full sequence
	            		// under "EXCHG_SEQ_PANEL".
	            		userData.put("EXCHG_SEQ_PANEL",EXCHANGE_SEQUENCE);
	            		((MmServiceableElement)serviceableElement).exchange(userData);
	            		if ( serviceableElement instanceof Fru) {
	                		List exchangedFrus = (List)userData.get("EXCHANGED_FRUS");
	                		if (exchangedFrus == null) {
	                		  exchangedFrus = new ArrayList();	
	                		  userData.put("EXCHANGED_FRUS", exchangedFrus);
	                		}	
	                		exchangedFrus.add(serviceableElement);
	              		}

	                serviceableElement.getProperties().put("EXCHANGED",Boolean.TRUE);
	                
	                if (Trace.LEVEL >= 2)
		               {Trace.trace(TRACE_MASKF,"MmExchangeFrus.exchg_fire exchanged FRU: " + serviceableElement);}
		            if (Trace.LEVEL >= 2)
		                {Trace.trace(TRACE_MASKF,"MmExchangeFrus.exchg_fire exchanged FRU properties: " + serviceableElement.getProperties());}
	             
            	}
    	
    	} catch (Exception e) {
    		if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,"<-! MmExchangeFrus.exchg_fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT,e);
            }

    		throw new EffectorException(e);
    	}
    	
    	if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<- MmExchangeFrus.exchg_fire");
        }
    	return ;
    }
}
