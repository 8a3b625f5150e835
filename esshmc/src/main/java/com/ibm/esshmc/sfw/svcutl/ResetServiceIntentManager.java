package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ResetServiceIntentManager {
	public static final String TRACE_MASKT = "ESUIRSIT";  // for TRACE API - top trace mask
	public static final String TRACE_MASKF = "ESUIRSIF";  // Failure (Exceptions)
	public static final String TRACE_MASKD = "ESUIRSID";  // Data 
	// the Gui to return to
	public GUIProxy _gui;
	
	// current SFI
	public String  _currentSfi;
	
	// peer domain
	public String _peerDName;
	
	// rmc calls
	RMCClassServiceImpl _rmcClassSvc = new RMCClassServiceImpl();
	RMCResourceServiceImpl _rmcResourceSvc = 
		new RMCResourceServiceImpl();


	public ResetServiceIntentManager() {
		super();
		return;
	}

	/**
	 * 
	 * @param currentSfi String
	 * @param gui GUIProxy
	 * @throws PanelDisplayException
	 */
	public void startProcess(String currentSfi, GUIProxy gui) throws PanelDisplayException{
		if(1 <= Trace.LEVEL ) {
			Trace.trace(TRACE_MASKT,"ResetServiceIntentManager:startProcess()->");
		}
		
		_gui = gui;
		
		_currentSfi = currentSfi;
		
		// The peer domain name is the SFI MTMS with '*' changed to '.', matching the form
		// QuiesceSFIThread uses.
		_peerDName = _currentSfi.replace('*', '.');
				
		HashMap serverProps = new HashMap();
		try {
			List  theList = getEssConfigurationMap();
			
			// Null means the SFI has no configuration maps; this is treated as "nothing to reset",
			// not as an error.
			if( theList == null) {
				String msg = "There is no service intent set currently, exit.";
				closeGUI("ESUIRSI2",msg,null);
				return;
			}
			EssConfigMapWrapper aMapWrapper;
			// Entries are reset in list order, and the first failure stops the loop, so entries
			// after it are left untouched.
			for(int i = 0; i < theList.size(); i++) {
			    aMapWrapper = (EssConfigMapWrapper)theList.get(i);
			    if(Trace.LEVEL >= 3) {
			        Trace.trace(TRACE_MASKD,"Obj "+i+": daPair="+aMapWrapper.daPair+" hmcid="+aMapWrapper.hmcId);
			    }
			    resetServiceIntent(aMapWrapper.daPair,aMapWrapper.hmcId);
			}
			
		} 
		catch (RMCResourceServiceException rse) 
		{
			Trace.trace(TRACE_MASKF,"ResetServiceIntentManager: RMCResourceServiceException: ");
			String eStr = rse.getMessage();
			closeGUI("ESUIRSI4",eStr,rse);
			return;
		}
		catch (RMCClassServiceException rce) 
		{
			Trace.trace(TRACE_MASKF,"ResetServiceIntentManager: RMCClassServiceException: ");
			String eStr = rce.getMessage();
			closeGUI("ESUIRSI4",eStr,rce);
			return;
		}
		catch (SvlServiceException se) 
		{
		    Trace.trace(TRACE_MASKF,"ResetServiceIntentManager: SvlServiceException: ");
		    String eStr = se.getMessage();
		    closeGUI("ESUIRSI4",eStr,se);
		    return;
		}
		catch (Exception ex) 
		{
		    Trace.trace(TRACE_MASKF,"ResetServiceIntentManager: Exception: ");
		    String eStr = ex.toString();
		    closeGUI("ESUIRSI4",eStr,ex);
		    return;
		}
		// The success message is shown only when every reset completed without throwing.
		_gui.showGeneralMsg("ESUIRSI1","ESUIRSI3",null);
		if(1 <= Trace.LEVEL ) {
			Trace.trace(TRACE_MASKT,"ResetServiceIntentManager:startProcess()<-");
		}
	}
	

	

	/**
	 * Calls RMCResourceService to get a list of EssConfigurationMap from current 
	 * SFI in the form of RMCResourceServiceDataBean objects.  Then extract the hmc_id, da_pair
	 * from each object.  Wrap them inside an EssConfigMapWrapper.  Returns a List of wrappers,
	 * or null if there are no configuration maps.
	 * 
	 * @return List of EssConfigMapWrapper objects
	 * @throws RMCResourceServiceException
	 * @throws SvlServiceException
	 */
	private List getEssConfigurationMap() throws RMCResourceServiceException, SvlServiceException {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"getEssConfigurationMap()-> ");
		}
		
		Vector _configurationVector = null;
		RMCResourceServiceDataBean rmcDataBean = null;
		
		int _nextPairNumber = 0;
		
		Map map_ = null;
		CtInt32 daPair;
		CtString hmc1, hmc2;
		
		if (_rmcResourceSvc == null)
			_rmcResourceSvc = new RMCResourceServiceImpl();
		HashMap props = new HashMap();
		props.put("className", "IBM.EssConfigurationMap");
		props.put("sessionScope", "DM");

		_rmcResourceSvc.setEnvironment(props);
		
		HashMap returnPropertyMap = new HashMap();
		Vector v1 = new Vector();
		
		v1.addElement("daPair");
		v1.addElement("hmc1");
		v1.addElement("hmc2");

		returnPropertyMap.put("Static", v1);
		
		// The SFI string is put into the selection string exactly as it is, with no escaping.
		String selectStr = "storageFacilityImageMTMS=='"+_currentSfi+"'"; 
		if(Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD,"selecStr="+selectStr);
		}
		String sortByClause = null;

		_configurationVector = (Vector) _rmcResourceSvc.findByCriteria(
			selectStr, returnPropertyMap, null);

		// A null result is treated like an empty one.
		int configCount = _configurationVector == null ? 0 : 
			_configurationVector.size();
		if (configCount == 0) {
			
				// there are no config maps at all,none is set
				return null;
		} 
		List theList = new ArrayList();
		EssConfigMapWrapper aMap = null;
		for (int i = 0; i < configCount; i++) {
			rmcDataBean = (RMCResourceServiceDataBean) _configurationVector.elementAt(i);
			Map map = rmcDataBean.getProperties();
		        daPair = (CtInt32) map.get("daPair");
			int intda = daPair.getData();
			
			hmc1 = (CtString) map.get("hmc1");
			hmc2 = (CtString) map.get("hmc2");
			
			String hmc1Str = hmc1.getData();
			String hmc2Str = hmc2.getData();
			
			if(Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD,"RMCDataBean#"+i+": daPair="+intda+" hmc1="+hmc1Str+" hmc2="+hmc2Str);
			}
			
			// The hmc1 and hmc2 slots each give their own wrapper, so one map can add 0, 1 or 2
			// entries. A slot holding "0" is skipped. If both slots are "0" everywhere, the list
			// is empty, not null.
			if (!hmc1Str.equals("0")) {
				
				aMap = new EssConfigMapWrapper();
				aMap.hmcId = hmc1Str;
				aMap.daPair = intda;
				theList.add(aMap);
			}
			if (!hmc2Str.equals("0")) {
				aMap = new EssConfigMapWrapper();
				aMap.hmcId = hmc2Str;
				aMap.daPair = intda;
				theList.add(aMap);

			}
		} // end for-loop

		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"getEssConfigurationMap()<-");
		}
		return theList;
	} // end getEssConfigurationMap

	/**
	 * Resets every service intent set on the SFI, with no panel (SDOManager); a failure is traced.
	 * @param sfiMtms String
	 */
	public void resetServiceIntent(String sfiMtms) {
		_currentSfi = sfiMtms;
		_peerDName = sfiMtms.replace('*', '.');
		try {
			List theList = getEssConfigurationMap();
			for (int i = 0; theList != null && i < theList.size(); i++) {
				EssConfigMapWrapper w = (EssConfigMapWrapper) theList.get(i);
				resetServiceIntent(w.daPair, w.hmcId);
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "ResetServiceIntentManager.resetServiceIntent(" + sfiMtms + "): " + e);
		}
	}

	/**
	 * Calls RMCClassService to reset a service intent.
	 * 
	 * @param daPair int
	 * @param hmcId String
	 * @throws RMCClassServiceException
	 * @throws SvlServiceException
	 */
	private void resetServiceIntent(int daPair,String hmcId) throws RMCClassServiceException,
		SvlServiceException,Exception {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"resetServiceIntent()-> ");
		}
		String actionName = "resetServiceIntent";
		String className = "IBM.EssConfigurationMap";
		CtDataType[] params = { 
			new CtString(hmcId),
			new CtInt32(daPair),
		};
		CtStructuredData nodeStruct = new CtStructuredData(params);

		if (_rmcClassSvc == null) 
		{
			_rmcClassSvc = new RMCClassServiceImpl();
		}
		Map hashP = new HashMap();
		hashP.put("sessionScope", "DM");
		_rmcClassSvc.setEnvironment(hashP);
		
		String[] peerDomains = new String[1];
		peerDomains[0] = _peerDName;
		// A single peer domain is sent; responseType is passed to RMC as 1.
		int responseType = 1;
		if(Trace.LEVEL >= 3) {
			// params holds hmcId first and daPair second, so the labels here are swapped compared
			// with the data they print.
			Trace.trace(TRACE_MASKD,"invokeAction() action="+actionName+" class="+className+" peerDomain="+peerDomains[0]+" daPair="+nodeStruct.getData(0)+" hmcId="+nodeStruct.getData(1));
		}
		Map[] theMaps = _rmcClassSvc.invokeAction(
		actionName, className, peerDomains, responseType, nodeStruct);

		if (theMaps != null) 
		{
			if(Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD,"resetServiceIntent() returns "+theMaps.length+" Maps");
				// checkMap only traces, so it runs only at trace level 3 or above.
				for(int i = 0; i < theMaps.length; i++) {
					checkMap(theMaps[i]);
				}
			}
			
			int returnCode = 0;
			// Only the first response map is examined. An empty array counts as success.
			if (theMaps.length != 0) 
			{
				Map map = theMaps[0];
				if (!map.containsKey("ResponseError")) 
				{
					Iterator keys = map.keySet().iterator();

					while (keys.hasNext()) 
					{
						String key = (String) keys.next();
						Object value = map.get(key);
						if(Trace.LEVEL >= 3) {
							Trace.trace(TRACE_MASKD,"return: key="+key+" value="+value);
						}
						// The return code key is matched in any letter case ("rc", "RC", ...) and
						// must be a CtInt32. A nonzero rc raises an error.
						if (key.matches("[Rr][Cc]")  // RMC's return code
						&& (value instanceof CtInt32)) 
						{
							returnCode = ((CtInt32) value).getData();
							if (returnCode != 0) 
							{
								Trace.trace(TRACE_MASKF,"resetServiceIntent() return code="+returnCode);
								throw new RMCClassServiceException(className+": "+actionName+" rc="+returnCode);
							}
							break;
						}
					}
				}
				else
				{
					Trace.trace(TRACE_MASKF,"resetServiceIntent() return Map contains error"); 
					
					// The error map must carry ResponseErrorId as an Integer; if it is missing, a
					// NullPointerException occurs.
					String erroIdStr = ((Integer)map.get("ResponseErrorId")).toString();
					String eName = (String)map.get("ResponseError");
					String classN =(String)map.get("ClassName");
					String msg = classN+": "+eName+" Error ID="+erroIdStr;
					//checking for the special error code   
					if(erroIdStr.equals("-1101723904")) {
						Trace.trace(TRACE_MASKF,"-1101723904 is NOT a real error, go on");
					}
					else
					{
						throw new RMCClassServiceException(msg);
					}
				}
			}
			
			if(Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"resetServiceIntent()<- ");
			}
			return ;
		}
		else 
		{
			throw new RMCClassServiceException("returned Map[] is null");
		}
		
	} // end resetServiceIntent

	
	/**
	 * handle error and popup warning msg, combine msg & the exception
	 * @param msgKey String
	 * @param msg String
	 * @param th Throwable
	 */
	private final void closeGUI(String msgKey,String msg,Throwable th) {
		// The msg argument is only traced. The dialog shows msgKey under the fixed title key
		// ESUIRSI5.
		if(msg != null) {
			Trace.trace(TRACE_MASKF,msg);
		}
		if(th != null) {
			StackTraceElement elm[] = th.getStackTrace();
			for(int i = 0; i < elm.length; i++) {
				Trace.trace(TRACE_MASKF,elm[i].toString());
			}
		}
		try {
			_gui.showErrorMsg("ESUIRSI5",msgKey, null, false);
		} catch (PanelDisplayException e1) {
			Trace.trace(TRACE_MASKF,"PanelDisplayException while tring to post an error msg.");
		}
	} // end closeGUI 
	
	/**
	 * check value in a map
	 * @param map Map
	 */
	private final void checkMap(Map map) {
		Set set = null;
		Object obj = null;
		set = map.keySet();
		String key = null;
		for (Iterator setit = set.iterator(); setit.hasNext(); ) {
		    key = (String)setit.next();
		    obj = map.get(key);
		    Trace.trace(TRACE_MASKD,"key="+key+" value="+obj);
		}
	} // end checkMap

	/**
	 * holds the hmc id and da pair of one configuration map entry
	 */
	private class EssConfigMapWrapper {
		/**
		 * daPair is shared by both wrappers made from one configuration map.
		 */
		String hmcId;
		int daPair;
	}
}  // end Class ResetServiceIntentManager
