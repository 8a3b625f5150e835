/*
 * Runs a service action's "display service effects" step for the FRUs the user selected. First it
 * takes a service lock on each FRU, and it stops if any lock is already held. Next it resolves
 * each FRU's power domain and that domain's RMC resource class. It stops when any FRU sits on a
 * CEC drawer, and it expands IO drawer and HA locations to every service object found under them.
 * It then groups the resulting location codes by domain name and resource class, and invokes the
 * RMC action displayServiceEffect once per group. It merges the non-concurrent and not-allowed
 * results into ServiceEffects objects, shows them on a panel, and turns the button the user
 * pressed into the overall status variable.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.AlreadyLockedPanelBean;
import com.ibm.esshmc.gui.databean.DisplayServiceEffectBean;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosureBackplane;
import com.ibm.esshmc.sfw.fru.MmCecSystemFru;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DisplayServiceEffect implements Effector {
  /**
   * User data key whose value must be a List of ServiceableElement; fire and setServiceLocks both
   * walk this same list.
   */
  public static final String        SELECTED_FRUS_KEY         = "SELECTED_FRUS";      //externally visible
  /**
   * User data key for the service action string; it is sent unchanged as the first RMC action
   * argument and shown on the panel, and the two MES install actions skip the effects display.
   */
  public static final String        SERVICE_TYPE_KEY          = "rvType";             //externally visible 
  /**
   * Joins domain name and resource class into a table key in fire, which splits the key again at
   * the first occurrence, so a domain name containing this delimiter would split wrongly.
   */
  public static final String        TABLE_KEY_DELIMITER       = ":";                  //externally visible
  
  /**
   * Keys read from each response map of the displayServiceEffect action: EffectType is a CtString,
   * the counts are CtInt32 and the location lists are CtArray of CtString elements.
   */
  public static final String        EFFECT_TYPE_KEY           = "EffectType";
  public static final String        NUM_RANKS_KEY             = "NumRanks";
  public static final String        RANK_EFFECT_KEY           = "RankEffect";
  public static final String        NUM_PORTS_KEY             = "NumPorts";
  public static final String        PORT_EFFECT_KEY           = "PortEffect";
  public static final String        NUM_FRUS_KEY              = "NumFrus";
  public static final String        FRU_NUM_KEY               = "FRUNum";
  public static final String        NUM_NOT_ALLOWED_KEY       = "NumNotAllowed";
  public static final String        NOT_ALLOWED_LOC_KEY       = "NotAllowedLoc";
  public static final String        NUM_NON_CONCUR_KEY        = "NumNonConcur";
  public static final String        NON_CON_CUR_LOC_KEY       = "NonConCurLoc";
  /**
   * A response map carrying ResponseError is a failed response; ResponseErrorId, when present, is
   * read as an Integer.
   */
  public static final String        RESPONSE_ERROR_KEY        = "ResponseError";
  public static final String        RESPONSE_ERROR_ID         = "ResponseErrorId";
  
  /**
   * The only EffectType values fire accepts; any other value aborts the effector with an
   * EffectorException.
   */
  public static final String        CONCURRENT_RESPONSE       = "Concurrent";
  public static final String        NON_CONCURRENT_RESPONSE   = "Non concurrent";
  public static final String        NOT_ALLOWED_RESPONSE      = "Not allowed";

  /**
   * Name of the RMC action invoked on the IBM.EssService class by invokeDisplayServiceEffect.
   */
  public static final String        DISPLAY_SERVICE_EFFECT    = "displayServiceEffect";
  
  /**
   * Panel definition passed to gui.replace by displayEffects.
   */
  private final String              auimlPath                 = "com/ibm/esshmc/gui/auiml/DisplayServiceEffectsGui";

  /**
   * Outcome codes returned by displayEffects; fire maps them to CONTINUE, SWITCH_FRUS or DELAY on
   * the overall status variable.
   */
  private static final int          CONTINUE_REQUEST          = 0;
  private static final int          CHOOSE_OTHER_FRUS_REQUEST = 1;
  private static final int          QUIT_REQUEST              = 2;
  /**
   * Panel element names compared case-insensitively with the selected element; any other name
   * counts as a quit.
   */
  private static final String       CONTINUE_BUTTON           = "continueButton";
  private static final String       CHOOSE_BUTTON             = "chooseButton";
  private static final String       QUIT_BUTTON               = "quitButton";
    
  /**
   * Error id that fire tolerates: a response carrying this id is skipped instead of failing the
   * whole step.
   */
  private static final int          COMMAND_NOT_SUPPORTED_ID  = 1;
  
  /**
   * Trace masks: the T mask is for entry, exit and flow, the F mask for failures, and the D mask
   * for response data dumps.
   */
  private static final String       TRACE_MASKT               = "EASMDSET";
  
  private static final String       TRACE_MASKF               = "EASMDSEF";
  
  private static final String       TRACE_MASKD               = "EASMDSED";
  
  /**
   * Set by setServiceLocks when any selected FRU is already locked and read by fire right after
   * the call; setServiceLocks resets it on every run, so each fire call on the same instance
   * starts from false.
   */
  private boolean                   lockRefused               = false;
  
  
  
  public DisplayServiceEffect() {
  }
  
  
  
  /**
   * Any error is rethrown wrapped in an EffectorException.
   */
  public void fire(Context context) throws ValueException, EffectorException {
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.fire");
    }
    
    try {
      // The selected FRU list and the service action are read once here; a missing action makes
      // the equals checks below throw, and the outer catch wraps that error.
      Map userData = context.getUserData();
      java.util.List selectedFrus = (java.util.List)userData.get(SELECTED_FRUS_KEY);
      String serviceAction = (String)userData.get(SERVICE_TYPE_KEY);
      
      // Locks are taken before the bypass and install checks, so those early returns still hold
      // the locks; on refusal setServiceLocks has already set the status to EXIT.
      setServiceLocks(context);
      if (lockRefused) {
        return;
      }

      //if bypassing dse do it now
      if (new java.io.File("/opt/esshmc/data/dsebypass").exists()) {
        if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire() BYPASSED");
        }
        return;
      }
      
      // skip the effects display for installs
      if (serviceAction.equals("MES_INSTALL_FRU") || serviceAction.equals("MES_INSTALL_ENCLOSURE")) {
        if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire() SKIPPED for Installs");
        }
        return;
      }
      
      //get an list of all unique power domain names
      //and a mapping of frus to corresponding power domain classes
      Vector powerDomains = new Vector();
      Vector powerDomainClasses = new Vector();
      Vector locationCodes = new Vector();
      String currPowerDomain;
      String currLocationCode;
      String currPowerDomainClass;

      ServiceableElement currFru;
      
      // Resolves one power domain per selected FRU and appends its resource class and location
      // code at the same index, so the classification loop can pair them by position.
      for (int i = 0; i < selectedFrus.size(); i++) {
        currFru = (ServiceableElement) selectedFrus.get(i);
        
        try {
          currLocationCode = (String)currFru.getProperties().get("LOCATION");
		   
		  // A storage enclosure backplane is treated as its own power domain, so its location code
		  // is queried directly.
		  if (currFru instanceof FruStorageEnclosureBackplane) {
		    currPowerDomain = currLocationCode;
			if (1 <= Trace.LEVEL) {
	            Trace.trace(TRACE_MASKT, "   DisplayServiceEffect.fire()  StorageEnclosureBackplane fru:" 
				    + currFru.getClass().toString());
			}  			
		  }
		  else if (currFru instanceof MmCecSystemFru) {
		    if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "   DisplayServiceEffect.fire()  MmCecSystem fru:" 
                    + currFru.getClass().toString());                 
            }
		    // The power domain is the location code up to the first dash, for example "U1.2-P1-C3"
		    // gives "U1.2"; a code without a dash is used whole.
		    int position = currLocationCode.indexOf("-");
			if (position == -1)
			  currPowerDomain = currLocationCode;
			else
			  currPowerDomain = currLocationCode.substring(0, position);
		  } else {
		    if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "   DisplayServiceEffect.fire()  fru:" + currFru.getClass().toString());
            }
		    // Any other FRU must be a DefaultFru; otherwise the ClassCastException is traced
		    // below, rethrown and wrapped by the outer catch.
		    currPowerDomain = ((DefaultFru)currFru).getPowerDomain(userData);
		  }
          if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   currPowerDomain: " + currPowerDomain + " currLocationCode: " + currLocationCode);
          }
        
		  //get the class of the power domain
          ServiceObject sObject = null;
		  // Only the first service object found at the power domain decides its resource class;
		  // finding none raises an EffectorException, which the outer catch wraps once more.
		  ServiceObject[] sObjectList = QueryRMC.getServiceObjectsByLocation(currPowerDomain);
            
          if (sObjectList.length == 0) {
            if (2 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKF, "!-> Objects not found.");
            }
            throw new EffectorException("Objects not found");
          } else {
            sObject = sObjectList[0];
          }
          currPowerDomainClass = sObject.getAssociatedResourceClass();
            
          if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   currPowerDomainClass: " + currPowerDomainClass);
          }	
          
	      powerDomainClasses.add(currPowerDomainClass);
	      locationCodes.add(currLocationCode);
        } catch (java.lang.ClassCastException e) {
          if (2 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, ClassCastException caught: " + e);
            Trace.trace(TRACE_MASKF, e);
          }
          
          throw e;
        }
        
        
        if (!powerDomains.contains(currPowerDomain)) {
          powerDomains.add(currPowerDomain);
        }
      }
      
     //separate the ios from other frus
     //for them, we will get all corresponding adapters
	  Vector ioLocations = new Vector();
	  Vector otherLocations = new Vector();
	  Vector cecLocations = new Vector();
	    
	  
	  //if on a cec drawer do nothing as dses can be ignored
	  for (int j = 0; j < powerDomainClasses.size(); j++) {
		currPowerDomainClass = (String)powerDomainClasses.elementAt(j);
	   
		currLocationCode = (String)locationCodes.elementAt(j);
	     
		if (currPowerDomainClass.equals("IBM.EssCECDrawer")) {
		  cecLocations.add(currLocationCode);
		}
	    else if (currPowerDomainClass.equals("IBM.EssIODrawer")) {
	      ioLocations.add(currLocationCode);
	    }
	    else if (currPowerDomainClass.equals("IBM.EssHA")) {
	      ioLocations.add(currLocationCode);
	    }
	    else {
	      otherLocations.add(currLocationCode);
	    }
	  }
	  
	  // A single CEC FRU ends the step for the whole selection, with no panel and no change to the
	  // status variable, even when other FRUs are not on a CEC.
	  if (cecLocations.size() != 0) {
	    if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire: CEC Frus so just return");
        }
	    return;
	  }
      
	  //mapping of all the effected frus
	  Vector affectedLocationCodes = new Vector();
	  // IO locations come first, then the others; the later RMC calls follow HashMap key order
	  // anyway, so this order does not fix the call order.
	  affectedLocationCodes.addAll(ioLocations);
	  affectedLocationCodes.addAll(otherLocations);
      Map effectedFruTable = new HashMap();
      
      //build the table of effected frus    
      //some functionality for expanding the power domain specified to all locations under it
      //this is to get at the IO adapter cards that are sitting on an IO drawer
      //when and IO drawer is being serviced
      String[] currLocationCodeArray;
      
      for (int i = 0; i < affectedLocationCodes.size(); i++) {
       //build the array of effected locations
        currLocationCode = (String)affectedLocationCodes.get(i);
        
        ServiceObject[] currServiceObjects;
        //expand the power domains for the IOs
        if (ioLocations.contains(currLocationCode) ) {
          if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   expanding power domain: " + currLocationCode);
          }
          currServiceObjects = getServiceObjectsByLocationQuery(currLocationCode);
        }
        else {
          if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "   NOT expanding power domain: " + currLocationCode);
          }
		  currServiceObjects = QueryRMC.getServiceObjectsByLocation(currLocationCode);
		}            
	    String currDomainName;
        String currResourceClass;
        
        // Each returned service object contributes its own location code, not the selected FRU's,
        // and this overwrites currLocationCode for the rest of the iteration.
        for (int j = 0; j < currServiceObjects.length; j++) {
          ServiceObject sObject = currServiceObjects[j];
          currDomainName = sObject.getAssociatedDomainName();
	      
          currResourceClass = sObject.getAssociatedResourceClass();
	    
	      currLocationCode = sObject.getAssociatedLocationCode();
		 
		   String tableKey;
           if (1 <= Trace.LEVEL) {
             Trace.trace(TRACE_MASKD, "   currDomainName: " + currDomainName);
		     Trace.trace(TRACE_MASKD, "   currResourceClass: " + currResourceClass);
		     Trace.trace(TRACE_MASKD, "   currLocationCode: " + currLocationCode);
           }
		  
		   // For example, domain "d1" with class "IBM.EssHA" gives key "d1:IBM.EssHA"; all objects
		   // sharing that pair are sent in one RMC call.
		   tableKey = currDomainName + TABLE_KEY_DELIMITER + currResourceClass;
            
		   if (1 <= Trace.LEVEL) {
             Trace.trace(TRACE_MASKD, "   tableKey: " + tableKey);
           }
		   
		   // Each key's vector keeps location codes unique, so the same object reached from two
		   // selected FRUs is sent only once.
		   if (effectedFruTable.containsKey(tableKey)) {
             Vector locationCodeList = (Vector)effectedFruTable.get(tableKey);
             if (!locationCodeList.contains(currLocationCode)) { //no duplicates
               locationCodeList.add(currLocationCode);
             }
           } else {
             Vector locationCodeList = new Vector();
             locationCodeList.add(currLocationCode);
             effectedFruTable.put(tableKey, locationCodeList);
             if (1 <= Trace.LEVEL) {
               Trace.trace(TRACE_MASKD, "   adding key to effectedFruTable");
             }
           }
        }
      }
        
      //make RMC calls for each entry in the table of effected frus
      ServiceEffects concurEffects = null;
      ServiceEffects nonconcurEffects = null;
      // Makes one displayServiceEffect call per table key, with the key's location codes as the
      // array argument.
      for (Iterator iter = effectedFruTable.keySet().iterator(); iter.hasNext(); ) {
        String fruKey = (String)iter.next();
        Vector locationCodeList = (Vector)effectedFruTable.get(fruKey);
        currLocationCodeArray = new String[locationCodeList.size()];
        locationCodeList.toArray(currLocationCodeArray);
        
        //use the fru table key to get the domain name and resource class
        if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "   currLocationCodeArray: " + Integer.toString(locationCodeList.size()));
        }
        
        // Splits at the first delimiter, so everything after it, including any further delimiter,
        // becomes the resource class.
        int index = fruKey.indexOf(TABLE_KEY_DELIMITER);
        String currDomainName = fruKey.substring(0, index);
        String currResourceClass = fruKey.substring(index + 1);
                
        if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "   currDomainName: " + currDomainName);
          Trace.trace(TRACE_MASKT, "   currResourceClass: " + currResourceClass);
        }

        //this is the all important call for the list of service effects
        Map[] serviceEffectsMaps = invokeDisplayServiceEffect(serviceAction,
                                                              currLocationCodeArray);
        
        
        Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: " +
                                 "Response from host serviceEffectsMap = " + serviceEffectsMaps);
        
        
        String errorTemp;
        // Each map in the array is one response, and every response is either merged into the
        // effects or handled as an error.
        for (int i = 0; i < serviceEffectsMaps.length; i++) {
	      Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: serviceEffectsMap " +
                                   "[" + i + "]" + "=" + serviceEffectsMaps [i]);
          if ((errorTemp = (String)((Map)serviceEffectsMaps[i]).get(RESPONSE_ERROR_KEY)) == null) {

            //build the ServiceEffects for this resource class location
            String effectType = ((CtString)((Map)serviceEffectsMaps[i]).get(EFFECT_TYPE_KEY)).getData();
	        Trace.trace(TRACE_MASKT, "DisplayServiceEffect.fire: " +
                                     "effectType returned is = " + effectType);
	    
	
		    // A concurrent response adds nothing, so if all responses are concurrent, no panel is
		    // shown and the status becomes CONTINUE.
		    if (effectType.equals(CONCURRENT_RESPONSE)) {
		      Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Concurrent response received");
		      // DO NOTHING
		    }
	        else if (effectType.equals(NON_CONCURRENT_RESPONSE)) {
		      Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Non-concurrent response received");
		      //add non-concur FRUs and power domains to ServiceEffects
            
            if(nonconcurEffects == null) { 
              // Don't do this if we already have a Not allowed response.
            
              if (concurEffects == null) {
                // concurEffects collects the "Non concurrent" results with the not-allowed flag
                // false; once any not-allowed response has been seen, later non-concurrent
                // responses are skipped.
                concurEffects = new ServiceEffects(false);
              }
              
              //affected ranks and ports are added to the ServiceEffects object
              int numRanks = ((CtInt32)((Map)serviceEffectsMaps[i]).get(NUM_RANKS_KEY)).getData();
              if (numRanks > 0) {
                CtArray ranks = (CtArray)((Map)serviceEffectsMaps[i]).get(RANK_EFFECT_KEY);
                for (int j = 0; j < ranks.getData().length; j++) {
                  concurEffects.addEffectedRank(((CtString)ranks.getData()[j]).getData()); 
                }
              }
              
              int numPorts = ((CtInt32)((Map)serviceEffectsMaps[i]).get(NUM_PORTS_KEY)).getData();
              if (numPorts > 0) {
                CtArray ports = (CtArray)((Map)serviceEffectsMaps[i]).get(PORT_EFFECT_KEY);
                for (int j = 0; j < ports.getData().length; j++) {
                  concurEffects.addEffectedPort(((CtString)ports.getData()[j]).getData()); 
                }
              }
              
              // In a non-concurrent response, NumNonConcur and NonConCurLoc supply the per-FRU
              // counts and the affected locations.
              parseEffectedFrus((Map)serviceEffectsMaps[i],
                              concurEffects,
                              NUM_NON_CONCUR_KEY,
                              NON_CON_CUR_LOC_KEY);
            }
          }
	      else if (effectType.equals(NOT_ALLOWED_RESPONSE)) {
            // Not-allowed results are gathered even after non-concurrent ones; those earlier
            // results stay in concurEffects but are not displayed, because not-allowed takes
            // priority when choosing the panel.
            if (nonconcurEffects == null) {
              nonconcurEffects = new ServiceEffects(true);
            }
		    Trace.trace(TRACE_MASKD, "DisplayServiceEffect.fire: Not-allowed response received");
            //build list of "not-allowed" FRUs 
            parseEffectedFrus((Map)serviceEffectsMaps[i],
                              nonconcurEffects,
                              NUM_NOT_ALLOWED_KEY,
                              NOT_ALLOWED_LOC_KEY);
          }
	      else {
		      throw new EffectorException("unknown effectType returned");
		    }
          }
          else {
          	  Integer errIDTemp;
          	  // A failed response without an error id raises an RmcException with the error text;
          	  // the outer catch wraps it in an EffectorException.
          	  if ((errIDTemp = (Integer)((Map)serviceEffectsMaps[i]).get(RESPONSE_ERROR_ID)) == null) {
                if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, errorId is null: " + errorTemp);
                    Trace.trace(TRACE_MASKF, errorTemp);
                }
                throw new RmcException(errorTemp);
       		  }
              // Id 1 is skipped and processing moves on to the next response; any other id raises
              // an RmcException such as "5 : text".
              switch (errIDTemp.intValue()) {
                case COMMAND_NOT_SUPPORTED_ID:
                  //an unsupported command is not treated as a failure
                  if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, errorId is returned : " + errIDTemp + ":" +errorTemp);
                    Trace.trace(TRACE_MASKF, errorTemp);
                  }
                  break;
                default:
                   if (2 <= Trace.LEVEL) {
                     Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, errorId is returned : " + errIDTemp + ":" +errorTemp);
                     Trace.trace(TRACE_MASKF, errorTemp);
                   }
                   throw new RmcException(errIDTemp + "" + " : " + errorTemp);
              }
          }
        }
      }
     
      
      // The default applies when no effects were gathered, so the step continues without a panel.
      int request = CONTINUE_REQUEST;
      // Not-allowed effects win over non-concurrent ones, so the user sees only the blocking list
      // when both exist.
      if (nonconcurEffects != null) {
        request = displayEffects(serviceAction, nonconcurEffects, userData);
      }
      else if (concurEffects != null) {
        request = displayEffects(serviceAction, concurEffects, userData);
      }
      

      // Choosing other FRUs also sets the user selection to EXIT; a quit delays the action, and
      // only these three codes can come back.
      if (request == CONTINUE_REQUEST) {
        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
      }
      else if (request == CHOOSE_OTHER_FRUS_REQUEST) {
        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
        context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.EXIT);
      }
      else if (request == QUIT_REQUEST) {
        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
      }
     
    } catch (Exception e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, exception caught: " + e);
        Trace.trace(TRACE_MASKF, e);
      }
      throw new EffectorException(e);
    }
    
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.fire");
    }
  }
  
  private void setServiceLocks(Context context) throws EffectorException {
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.setServiceLocks(context)");
    }
    // Reset first so that a refusal from an earlier call on the same instance does not leak into
    // this one.
    lockRefused = false;
    
    //if bypassing locking setting do it now
    if (new java.io.File("/opt/esshmc/data/mslbypass").exists()) {
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "   DisplayServiceEffect.setServiceLocks() mmSetServiceLock BYPASSED");
      }
      return;
    }
    
    Map userData = context.getUserData();
    java.util.List selectedFrus = (java.util.List)userData.get(SELECTED_FRUS_KEY);
    for (int i = 0; i < selectedFrus.size(); i++) {
      // Each FRU must also be an MmServiceableElement; a failed cast lands in the generic catch
      // below and becomes an EffectorException.
      ServiceableElement currFru = (ServiceableElement) selectedFrus.get(i);
      
      try {
        ((MmServiceableElement) currFru).mmSetServiceLock(userData);

      } catch (AlreadyLockedException alrexp) {
        Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, AlreadyLockedException caught: " + alrexp);
        Trace.trace(TRACE_MASKF, alrexp);
        
        // Tells the user which location is already locked, using the common already-locked panel
        // and the GUI handle from user data.
        GenericGui gui = (GenericGui)userData.get("DISPLAY_HANDLE");
        CommonDataBean cdb = new AlreadyLockedPanelBean();
                
        Map dataMap = new HashMap();
        dataMap.put("location", ((String)currFru.getProperties().get("LOCATION")));
                
        cdb.setDataMap(dataMap);
        String xmlFile = "com.ibm.hwmca.fw.service.panel.res.CommonPanels";
        try {
          gui.replace(xmlFile, cdb.getTemplateName(), cdb, userData);
        } catch (Exception e) {
          // panel errors are ignored
        }
		// Panel errors are swallowed above so that the refusal is still recorded here even if the
		// panel could not be shown.
		try {
	        Trace.trace(TRACE_MASKD, "current state = " + context.getVariable(SD.OVERALL_STATUS_VARIABLE));
          // The loop does not stop after a refusal, so each already-locked FRU gets its own panel
          // and later FRUs are still locked.
          context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.EXIT);
          lockRefused = true;
        } catch (Exception e) {
		  throw new EffectorException(e);
	    }

      } catch (Exception e) {
        // Any other locking failure aborts the step; it is traced only at level 3 or above.
        if (3 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.fire, LockingException caught: " + e);
          Trace.trace(TRACE_MASKF, e);
        }
        throw new EffectorException(e);
      }
    }
    
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.setServiceLocks: ");
    }
  }
  
  private int displayEffects(String serviceAction, ServiceEffects effects,
                             Map userData) throws EffectorException {
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.displayEffects");
    }
    
    // These map keys are what the DisplayServiceEffectBean receives; isNotAllowed tells it which
    // of the two effect lists it is showing.
    Map serviceEffectsMap = new HashMap();
    
    serviceEffectsMap.put("isNotAllowed",
                          new Boolean(effects.isNotAllowed()));
    
    serviceEffectsMap.put("affectedFruMap",
                          effects.getEffectedFruList());
    
    serviceEffectsMap.put("effectedRankList",
                          effects.getEffectedRankList());
    
    serviceEffectsMap.put("effectedPortList",
                          effects.getEffectedPortList());
    
    serviceEffectsMap.put("serviceAction",
                          serviceAction);
    
	DisplayServiceEffectBean beanData = new DisplayServiceEffectBean(serviceEffectsMap);
	GenericGui gui = (GenericGui)userData.get("DISPLAY_HANDLE");
    try {
      
      // gui.replace shows the panel and returns the resulting bean, whose element name identifies
      // the button the user pressed.
      DisplayServiceEffectBean resultBean = 
                (DisplayServiceEffectBean) gui.replace(auimlPath, 
                                                       beanData.getTemplateName(),
                                                       beanData,
                                                       userData);
    
      String userSelection = resultBean.getElementName();
      
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.displayEffects, userSelection: " + userSelection);
      }
      
      // For example, "ContinueButton" also matches, because the comparison ignores case; a
      // selection that is neither continue nor choose is a quit.
      if (userSelection.equalsIgnoreCase(CONTINUE_BUTTON)) {
        return CONTINUE_REQUEST;
      }
      else if (userSelection.equalsIgnoreCase(CHOOSE_BUTTON)) {
        return CHOOSE_OTHER_FRUS_REQUEST;
      }
      return QUIT_REQUEST;
  
    } catch (Exception e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "<-! DisplayServiceEffect.displayEffects, exception caught: " + e);
        Trace.trace(TRACE_MASKF, e);
      }
      throw new EffectorException(e);
    }
  }
    
  private void parseEffectedFrus(Map effectsMap,
                               ServiceEffects effects,
                               String numEffectedKey,
                               String effectedFruKey) throws EffectorException {
    Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.parseEffectedFrus");
    // NumFrus only decides whether to parse at all; the loops use the real lengths of the arrays.
    int numFrus = ((CtInt32)effectsMap.get(NUM_FRUS_KEY)).getData();
    Trace.trace(TRACE_MASKD, "DisplayServiceEffect.parseEffectedFrus: serviceEffectsMap = " + effectsMap);
    Trace.trace(TRACE_MASKD, "DisplayServiceEffect.parseEffectedFrus: numFrus = " + numFrus);
    if (numFrus > 0) {
      String currFruNum;
      String currEffectedFru;
      
      //build the array of frus that have entries in the table
      CtArray selectedFrus = (CtArray)effectsMap.get(FRU_NUM_KEY);
      CtDataType[] ctSelectedFruArray = selectedFrus.getData();
      Trace.trace(TRACE_MASKD, "ctSelectedFruArray.length = " + ctSelectedFruArray.length);
      
      //build the array of the number of effected frus for each fru in the table
      CtArray numEffecteds = (CtArray)effectsMap.get(numEffectedKey);
      CtDataType[] ctNumEffectedArray = numEffecteds.getData();
      Trace.trace(TRACE_MASKD, "ctNumEffectedArray.length = " + ctNumEffectedArray.length);
      
      //build the array of effected frus (assuming they are sequential as in the table)
      CtArray affectedFrus = (CtArray)effectsMap.get(effectedFruKey);
      CtDataType[] ctEffectedFruArray = affectedFrus.getData();
      Trace.trace(TRACE_MASKD, "ctEffectedFruArray.length = " + ctEffectedFruArray.length);

      int effectedFruPtr = 0;
      int numEffected;
      int i, j;
      // The FRU array and the count array must be the same length, and the counts select
      // consecutive runs of the flat location array, so their sum must not exceed its length. For
      // example, FRUs [A,B], counts [2,1] and locations [x,y,z] give A→x, A→y, B→z.
      if (ctSelectedFruArray.length == ctNumEffectedArray.length) {
        for (i = 0; i < ctSelectedFruArray.length; i++) {
          currFruNum = ((CtString)ctSelectedFruArray[i]).getData();
          numEffected = ((CtInt32)ctNumEffectedArray[i]).getData();
          for (j = 0; j < numEffected; j++) {
            currEffectedFru = ((CtString)ctEffectedFruArray[effectedFruPtr++]).getData();
            effects.addEffectedFru(currFruNum, currEffectedFru);
          }  
        }
      }
      else {
        throw new EffectorException("DisplayServiceEffect.parseEffectdFrus: incorrect table format returned by host");
      } 
    }
    Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.parseEffectedFrus");
  }
  
  
  /**
   * Runs the pattern-based query used to expand IO power domains and turns the raw attribute maps
   * into ServiceObjects through QueryRMC.setServiceObjects.
   */
  private static final ServiceObject[] getServiceObjectsByLocationQuery(String locationCode)
                                               throws RmcException {
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.getServiceObjectsByLocationQuery");
    }
    try {
      Map[] sobject = queryServiceObjectRMByLocation(locationCode);
      ServiceObject[] ServiceObjects = QueryRMC.setServiceObjects(sobject);
	  if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.getServiceObjectsByLocationQuery");
      }
      return ServiceObjects;
    } catch (RmcException r) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "<-! DisplayerviceEffect.getServiceObjectsByLocationQuery, RmcException caught: " + r);
        Trace.trace(TRACE_MASKF, r);
      }
      throw new RmcException(r);
    }
    
  }
  
  public static final Map[] queryServiceObjectRMByLocation(String locationCode)
                                    throws RmcException {
	if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayServiceEffect.queryServiceObjectRMByLocation");
    }
    try {
      RMCResourceServiceImpl rmcService = QueryRMC.setLocalRmcEnvironmentForServiceObjectRM();
            
	  Vector getList = QueryRMC.addAttributesToVector();
      
	  HashMap getMap = new HashMap();
                        
	  getMap.put("Static", getList);
	  
	  // Builds an RMC selection string such as associatedLocationCode=~'U1.2-P1', a pattern match
	  // rather than equality; the location code is inserted unquoted inside the single quotes.
	  String expression = "associatedLocationCode" + "=~" + "\'" + locationCode + "\'";
		
      Vector rSDataBeans = (Vector)rmcService.findByCriteria(expression, 
                                                          getMap, 
                                                          null);
      
            
      // One map per matching resource, holding the static attributes named by
      // QueryRMC.addAttributesToVector; no match gives a zero-length array.
      Map[] mapQueryInfo = new HashMap[rSDataBeans.size()];
            
	  for (int i = 0; i < rSDataBeans.size(); i++) {
        mapQueryInfo[i] = new HashMap();
        
        RMCResourceServiceDataBean r = (RMCResourceServiceDataBean)rSDataBeans.elementAt(i);
              
		mapQueryInfo[i] = (HashMap)r.getProperty(getList);
        
	  }
      
           
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffect.queryServiceObjectRMByLocation");
      }
      return mapQueryInfo;

    } catch (Exception e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "<-! DisplayerviceEffect.queryServiceObjectRMByLocation, exception caught: " + e);
        Trace.trace(TRACE_MASKF, e);
      }
      throw new RmcException(e);
    }
  }
  
  
  private static final Map[] invokeDisplayServiceEffect(String serviceAction,
                                                         String[] locationCodeList) throws RmcException {        
	
	if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "-> DisplayerviceEffect.invokeDisplayServiceEffect");
    }
    try {
      Map[] vmpdList = null;
      RMCClassServiceImpl rmcClassService = new RMCClassServiceImpl();
      HashMap environmentHash = new HashMap();
      // The action runs against the IBM.EssService class with session scope "SR"; both values are
      // set before invokeAction.
      environmentHash.put("className", "IBM.EssService");
      environmentHash.put("sessionScope", "SR");
      rmcClassService.setEnvironment(environmentHash);
	  
      // The action takes two arguments in a CtStructuredData: the service action string, then an
      // array of the location code strings.
      CtDataType[] action_argument = new CtDataType[2];
	  
      action_argument[0] = new CtString(serviceAction);
      
	  CtString[] ctLocationCodeList = new CtString[locationCodeList.length];	
	  for (int i = 0; i < locationCodeList.length; i++) {
        ctLocationCodeList[i] = new CtString(locationCodeList[i]);
      }
      
	  // 19 is the RSCT data type code of the array elements
	  action_argument[1] = new CtArray(19, 
                                       ctLocationCodeList);
				                                       
	  // Returns one response map per result, which fire checks for errors and sorts by EffectType;
	  // any failure is wrapped in an RmcException.
	  vmpdList = rmcClassService.invokeAction(DISPLAY_SERVICE_EFFECT, 
                                              "IBM.EssService", 
                                              null, 
                                              0, 
                                              new CtStructuredData(action_argument));
                                                    
      if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "<- DisplayerviceEffect.invokeDisplayServiceEffect");
      }
            
      return vmpdList;
      
    } catch (Exception e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "<-! DisplayerviceEffect.invokeDisplayServiceEffect, exception caught: " + e);
        Trace.trace(TRACE_MASKF, e);
      }
      throw new RmcException(e);
    }
  }
}
