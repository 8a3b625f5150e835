package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdaWorkAround;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.MmPowerFru;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * This class represents a Storage facility for update
 */
public class UpdateableSf 
extends MmPowerFru
implements MmUpdateableElement
{
	/** Component name */
	public static final String CN = "com.ibm.esshmc.sfw.cda.um.UpdateableSf";
	/** Component id */
	public static final String CALLER_ID ="ECDAUSF";
	/** trace level tmeporal flow */
	public static final String TRACE_MASKT = CALLER_ID + "T";
	/** trace level trace data values */
	public static final String TRACE_MASKF = CALLER_ID + "F";
	/** trace level debug */
	public static final String TRACE_MASKD = CALLER_ID + "D";
	
	/**
	 * The parent package. This is part of the pattern where every element points
	 * to its parent in the data model.
	 */
	public CdaUpdatePackage parentPackage = null;
	
	/** Identifies the MTMS property */
	public static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
			/** Identifies the first managed system MTMS */
	private static final String MANAGED_SYSTEM_0_MTMS = "managedSystem0MTMS";
		/** Identifies the second managed system MTMS */
	private static final String MANAGED_SYSTEM_1_MTMS = "managedSystem1MTMS";
	/** Identifies the Update Action */
	public static final String UPDATE_ACTION = "updateRackPowerSystem";
	/** Identifies the RMC Error Key Name*/
	public static final String RMCERROR_KEY = "ResponseError";
	/**
	 * The names of the properties that will be extracted from the RMC 
	 */
	private static String[] propertiesToQueryRMC = {STORAGE_FACILITY_MTMS,
		                                            MANAGED_SYSTEM_0_MTMS,
		                                            MANAGED_SYSTEM_1_MTMS};
	/** Attributes */
	/** 
	 * The mtms of the Storage Facility (from the RMC)
	 */
	protected String storageFacilityMTMS = null; 
	/**
	 * The mtms of the first Managed System (from the RMC)
	 */
	protected String managedSystem0MTMS = null;
	/**
	 * The mtms of the second Managed System (from the RMC)
	 */
	protected String managedSystem1MTMS = null;
	
	/** If it should skip updating the element */
	protected boolean skipUpdate = false;
	
	/** LPARs on which power interruption has been disabled */
	protected LinkedList lparsPowerInterruptionDisabled = new LinkedList();
	
	/**
	 * Method representing the class behavior to be performed in the 
	 * UpdateElement/Activate phase
	 * <p>
	 * 
     * @throws CdaException if the update fails
     */
    public void updateElementActivate() throws CdaException
    {
    	final String METHOD_NAME = "updateApplicationActivate()";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Updating: "+this.storageFacilityMTMS);
    	
    	String force = "no";
    	String forceEnabled = "yes";
    	/* Check for forcing update */
    	boolean updateForced = CdaRequestManager.isForceUpdateEnabled();
    	// Any value of isUpdateRequired() other than the FALSE constant (compared
    	// case-insensitively) counts as required. A null parent package fails here with a
    	// NullPointerException, before the null check further down is reached.
    	boolean updateRequired = !this.parentPackage.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE);
    	
    	// Returns without touching RMC or LPAR status when the update is neither forced nor
    	// required; a forced update runs even when the package reports FALSE.
    	if ( !(updateForced || updateRequired))  
    	{
    		CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Update is not required or forced ... skiping");
    		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "No errors detected");
    		return;
    	}
    	if(updateForced)
    		force = forceEnabled;
    	try
    	{   		
    		if(this.storageFacilityMTMS == null)
    		{	    	
	    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Storage facility mtms not found, checking parent package");
	    		if(this.parentPackage == null)
	    		{
	    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Parent Package null, can not resolve storage facility mtms");
	    			CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Throwing Exception-> Can not resolve storage facility mtms");
	    			throw new CdaException("Can not resolve storage facility mtms");
	    		}
	    		// we got this from the Storage Facility Model
	    		this.storageFacilityMTMS =  this.parentPackage.getParentUpdateBundle().getStorageFacilityMTMS();
	    	}
			
	    	String cclType = "N";
			// A CCL update publishes the package, the phase and an SRC to every LPAR's CDA status
			// before the RMC action starts, so the phase can be seen while power firmware is
			// updated. cclType carries the same choice into the history record.
			if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	    	{
				// Updating the CDA Status flags of all LPAR's if its CCL
				Map cdastatus = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
				cdastatus.put("cdaUpdatePhasePackage",CdaSD.CDA_UPDATE_PACKAGE_POWER);
				cdastatus.put("cdaUpdatePhaseEffector",CdaSD.ELEMENT_ACTIVATE);
				// SRC default: for CDA
				CdaProblem.Src src = new CdaProblem.Src(
				new StringBuffer()
				.append(CdaProblem.SRC_CDA_HEADER)
				.append("9")
				.append("7")
				.append("21")
				.toString());
				
				// Both nibbles are set on the SRC built from the CDA header plus "9", "7" and
				// "21". The same package ("9") and specifics ("21") codes are reused on every
				// exception this class raises.
				src.setConcurrentNibble(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
				src.setMaskableNibble(false);
				cdastatus.put("cdaUpdatePhaseSRC", src.getSrcValue());
				cdastatus.put("cdaUpdatePhaseManagedSystemMTMS", this.storageFacilityMTMS);
				CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(), cdastatus);
				cclType = "C";
	    		
	    	}
    	
			// Writting History File
			try
			{
			// A failure to write the history file is logged and otherwise ignored, so it never
			// stops the firmware update.
			CdaUtilities.writeCdaHistory(this.storageFacilityMTMS,this.parentPackage.getPackageType(),cclType,this.parentPackage.getVrmf(),this.parentPackage.getParentUpdateBundle().getVRMF());
			}
			catch(Exception ex)
			{
				CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error writting History file... ignoring it",ex);
			}
	    	
			
	    	// Action arguments: SF MTMS, force flag, scope, CCL type
			RMCClassServiceImpl action_rmc = new RMCClassServiceImpl();
			HashMap env = new HashMap();
    		// Every RMC call in this class uses the "SR" session scope.
    		env.put("sessionScope", "SR");  
    		action_rmc.setEnvironment(env);
    		// The action takes four strings in fixed order: SF MTMS, force flag ("yes"/"no"),
    		// scope ("all") and CCL type ("ccl"/"nccl").
    		CtDataType [] args_to_sf = new CtDataType[4];
			
    		// Setting the properties
    		args_to_sf[0] = new CtString(this.storageFacilityMTMS);
    		args_to_sf[1] = new CtString(force);
    		args_to_sf[2] = new CtString("all");
    		if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
    			args_to_sf[3] = new CtString("ccl");
    		else
    			args_to_sf[3] = new CtString("nccl");
    		
    		
			this.parentPackage.getParentUpdateBundle().getSfiId();
			
			this.parentPackage.getParentUpdateBundle().getGuiProxy();
			
			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Invoking updateRackPowerSystem");
    		Map[] rmap = action_rmc.invokeAction(
    				UPDATE_ACTION, 
					"IBM.EssRack", 
					null,
					0,
					new CtStructuredData(args_to_sf));
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "updateRackPowerSystem returned");
    		
    		
    		boolean failed = false;
    		String errormessage = "";
    		String msg1 =  "Number of maps: " + rmap.length + "\n";
    		msg1 = msg1 +     "Response map outputs: \n";
    		for (int x = 0; x < rmap.length; x++)
    		{
    			msg1 = msg1 + "\nThe action response from Map: " + x + "\n";

    			HashMap hmap = (HashMap)rmap[x];
    			Object[] mkeys = hmap.keySet().toArray();
				
    			for(int y = 0 ; y < mkeys.length;y++)
    			{
    				// Assumes that no response value is null. A null value would raise a
    				// NullPointerException here, which the catch below turns into a problem
    				// report.
    				msg1 = msg1 + "    " + mkeys[y].toString() + " -> " + hmap.get(mkeys[y]).toString()+"\n";
    				// Any map containing the ResponseError key marks the action as failed, even
    				// when other maps report success. The error texts of all maps are joined into
    				// one message.
    				if(mkeys[y].equals(RMCERROR_KEY))
					{
    					failed = true;
    					errormessage = errormessage+hmap.get(mkeys[y]).toString();
					}
    			}
    		}
    		// trace the response maps
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, msg1);
    		if(failed)
    		{
    			throw new CdaException("Action Failed! "+errormessage);
    		} 			
    		// Only a CdaUpdatePackagePower parent is marked committed, and only after the action
    		// reports no error. Other package types are left unmarked.
    		if(this.parentPackage instanceof CdaUpdatePackagePower)
    		{
    			((CdaUpdatePackagePower) this.parentPackage).markPackageAsComitted();
    		}
    		
    		
    		// When CCL is selected, the success SRC replaces the in-progress SRC written to the
    		// LPAR status before the action ran.
    		if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	    	{
    			CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),"cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
				
	    	}  
    		
    	}
    	catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught running class action: ", e);
    		CdaException cdae;
    		// An existing CdaException keeps its message and is reused. Anything else is wrapped.
    		// In both cases the SRC fields are overwritten before the problem is opened.
    		if(e instanceof CdaException)
    			cdae = (CdaException) e;
    		else
    			cdae = new CdaException(e);
    		cdae.setSrcPackage("9");
    		cdae.setSrcSpecifics("21");
    		cdae.setSrcMaskable(false);
    		// If opening the problem fails, that failure is only logged, so the caller still gets
    		// the original update exception.
    		try
    		{
    		CdaProblem.openProblem(this.storageFacilityMTMS,cdae,"Error on power firmware update");
    		}
    		catch(Exception ce) 
			{
				CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Failed opening a problem! "+ce.getMessage(),ce);
			}
    		
    		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Throwing Exception-> Unable to run class action");
    		throw cdae;
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "No errors detected");
    }
	
	
	/**
	 * Method representing the class behavior to be performed in the
	 * UpdateElement/Deactivate phase
	 */
	public void updateElementDeactivate()
		throws CdaException
	{
			// NOOP for SF package
        CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate()", "NOOP");
	}
	
	/**
	 * Method representing the place holder for the Application Activate
	 * phase.
	 * <p>
	 * @throws CdaException if an update error occurs
	 */
	public void updateApplicationActivate()
		throws CdaException
	{
		   // NOOP
	        CdaTrace.inout(TRACE_MASKT, CN, "updateApplicationActivate()", "NOOP");
	}

	/**
	 * Method representing the Application Deactivate phase. If the power
	 * interruption workaround is active, power interruption is disabled on
	 * every partition of the storage facility.
	 * <p>
	 * @throws CdaException if an update error occurs
	 */	
	public void updateApplicationDeactivate()
		throws CdaException
	{
		String METHOD_NAME = "updateApplicationDeactivate";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		try
		{
			// Power interruption is disabled only when the bundle has this workaround active.
			// Otherwise the method does nothing, and updateActivateUnlock later finds an empty
			// list.
			if(this.parentPackage.getParentUpdateBundle().isaWorkAroundActivated(CdaWorkAround.POWER_INTERRUPTION_DISABLE))
			{
				String mtms = this.parentPackage.getParentUpdateBundle().getStorageFacilityMTMS();
				String sfCriteria = STORAGE_FACILITY_MTMS + "=='" + mtms + "'";
				Vector selectedPropertiesVector = new Vector();
				selectedPropertiesVector.add("locationCode");
				Map[] dataBeans = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", selectedPropertiesVector, sfCriteria, true);	
				
				// When the workaround is active, finding no partitions is an error rather than a
				// no-op.
				if(dataBeans == null || dataBeans.length == 0)
				    throw new CdaException("No results returned from the EssStorageFacilityPartition query for SF "+mtms);			   
				for(int i=0; i<dataBeans.length; i++)
				{
					String lparName = ((CtString)dataBeans[i].get("locationCode")).getData();
					int ret = UpdateableLpar.setSfiCodeCheckspowerInterruptions(lparName, false);
					boolean enabled = UpdateableLpar.isSfiCodeCheckPowerInterruptionEnabled(lparName);
					// Success needs both a zero return code and a read-back showing the check is
					// disabled. One return value alone is not enough.
					if(ret != 0 || enabled)
						throw new CdaException("Failed disabling Power Interruption on "+lparName);
					
					CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Power Interruption disabled on LPAR "+lparName);
					// Each LPAR is recorded only after it is confirmed disabled, so an exception
					// partway through leaves the list holding just the LPARs that were really
					// changed, ready for re-enabling in updateActivateUnlock.
					lparsPowerInterruptionDisabled.add(lparName);					
				}
			}
		}
		catch(Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(), e);
			CdaException cda = null;
			if(e instanceof CdaException)
				cda = (CdaException)e;
			else
				cda = new CdaException(e);
			cda.setSrcSpecifics("21");
			cda.setSrcPackage("9");
			cda.setSrcEffector("B");
			cda.setSrcConcurrent(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			cda.setSrcMaskable(false);
			throw cda;
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
	}

	/**
	 * Method representing the place holder for the Install phase.
	 * <p>
	 * @throws CdaException if an update error occurs
	 */
	public void updateElementInstall()
		throws CdaException
	{
		// NOOP for SF package
        CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall()", "NOOP");
	}

	/**
	 * Placeholder for updateActivateSetlock
	 * @throws CdaException
	 */
	public void updateActivateSetlock()
		throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
	}
	
	/**
	 * Placeholder for updateActivateSetup
	 * @throws CdaException
	 */
	public void updateActivateSetup()
		throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup", "NOOP");
	}
	
	/**
	 * Placeholder for updateActivateCleanup
	 * @throws CdaException
	 */
	public void updateActivateCleanup()
		throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup", "NOOP");
	}
	
	/**
	 * Re-enables power interruption on the LPARs where it was disabled.
	 * @throws CdaException if it could not be re-enabled on one or more LPARs
	 */
	public void updateActivateUnlock()
		throws CdaException
	{
		String METHOD_NAME = "updateActivateUnlock";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		boolean error = false;
		// Tries every recorded LPAR even after one fails. LPARs that are re-enabled are removed,
		// so a repeated call retries only the ones that failed.
		for(Iterator it = this.lparsPowerInterruptionDisabled.iterator(); it.hasNext();)
		{
			String lparName = (String) it.next();
			try
			{
				int ret = UpdateableLpar.setSfiCodeCheckspowerInterruptions(lparName, true);
				boolean enabled = UpdateableLpar.isSfiCodeCheckPowerInterruptionEnabled(lparName);
				// Success needs a zero return code and a read-back showing the check is enabled
				// again.
				if(ret != 0 || !enabled)
				{
					CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Failed to enable Power Interruption on "+lparName);
					error = true;
				}
				else
				{
					CdaTrace.smallBanner(TRACE_MASKT, CN, METHOD_NAME, "Power Interruption re-enabled on "+lparName);
					it.remove();
				}
			}
			catch(Exception e)
			{
				CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, e.getMessage(),e);
				error = true;
			}
		}
		
		if(error)
		{
			CdaException e = new CdaException("Failed re-enabling Power Interruption on one or more LPAR");
			e.setSrcSpecifics("21");
			e.setSrcPackage("9");
			e.setSrcEffector("B");
			e.setSrcConcurrent(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			e.setSrcMaskable(false);
			throw e;
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
	}
	
	/**
	 * This element does not work in a pair, so it always returns false. 
	 * @return false
	 */
	public boolean worksInPair()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "worksInPair()", "Result: false");
		return false;
	}
	
	/**
	 * Return the estimated update time
	 * @return the update time
	 */
	public long updateTime()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updateTime()","Result 1200");
		// The value 1200 is returned unchanged, with no unit conversion here.
		return (long)1200;
	}
	
	/**
	 * 
	 * This method is just to get the SF Values from the RMC using a Query
	 * 
	 * @param storageFacilityMTMS the MTMS of the storage facility to query
	 * @return The properties Map[] result
	 */
	public static Map[] queryRMvalues(String storageFacilityMTMS) throws CdaException
	{
		final String METHOD_NAME = "queryRMvalues()";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "SF MTMS:"+storageFacilityMTMS);
		
		Vector selectedPropertiesVector = new Vector();
		for (int x=0;x< propertiesToQueryRMC.length;x++)
		{
			selectedPropertiesVector.add(propertiesToQueryRMC[x]);
		}
		
		Map[] result;
		try
		{
			// Matches IBM.EssStorageFacility resources whose storageFacilityMTMS equals the
			// argument, and returns the three MTMS properties listed in propertiesToQueryRMC.
			result = QueryRMC.cdaGenericQueryServiceObjectRM(selectedPropertiesVector,"IBM.EssStorageFacility", STORAGE_FACILITY_MTMS,storageFacilityMTMS);
		}
		catch(Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,new StringBuffer().append("Exception caught").append(e).toString());
			CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
			throw new CdaException(e);

		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		return result;
	}

	/**
	 * This method is to be used when you you have the result Map
	 * this one goes and stream the map values into the object
	 * @param rmmap The Map of RMC values
	 * @throws CdaException if the storage facility MTMS is missing or the values can not be set
	 */

	public void setAttributesFromRM(Map rmmap) throws CdaException
	{
	    final String METHOD_NAME = "setAttributesFromRM()";
	    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"Current SF MTMS: "+this.storageFacilityMTMS);
	    try
	    {
	    	// Assumes that each listed property is present and is a CtString. A missing key causes
	    	// a NullPointerException, which the catch below wraps in a CdaException.
	    	for (int x=0;x< propertiesToQueryRMC.length;x++)
			{
				if(propertiesToQueryRMC[x].equalsIgnoreCase(STORAGE_FACILITY_MTMS))
					this.storageFacilityMTMS = ((CtString)rmmap.get(STORAGE_FACILITY_MTMS)).getData();
				else if(propertiesToQueryRMC[x].equalsIgnoreCase(MANAGED_SYSTEM_0_MTMS))
					this.managedSystem0MTMS = ((CtString)rmmap.get(MANAGED_SYSTEM_0_MTMS)).getData();
				else if(propertiesToQueryRMC[x].equalsIgnoreCase(MANAGED_SYSTEM_1_MTMS))
					this.managedSystem1MTMS = ((CtString)rmmap.get(MANAGED_SYSTEM_1_MTMS)).getData();	
			}
			
	    	// Checking the critical information is found
	    	if(this.storageFacilityMTMS == null)
	    		throw new CdaException("Storage Facility MTMS has not been set!");
	    	
	    	//Now set the Managed System attribute
	    	Map iMap = new HashMap();
	    	iMap.put("LOCATION", this.storageFacilityMTMS); 
	    	CdaUpdateBundle bundle = this.parentPackage.getParentUpdateBundle();
	    	iMap.put(CdaSD.CDA_SFI_MTMS, bundle.getSfiId());    	

	    	// Sets LOCATION to the SF MTMS and the SFI MTMS property to the bundle's SFI id, so
	    	// the parent package and its bundle must already be set.
	    	this.setProperties(iMap);
	    }
	    catch(Exception e)
	    {
	    	if(e instanceof CdaException)
	    		throw (CdaException)e;
	    	throw new CdaException(e);
	    }
	}
	
	/**
	 * Send a command to power off the box.
	 * @throws CdaException if the power off fails
	 */
	public void manualPowerOff() throws CdaException
	{
		final String METHOD_NAME = "manualPowerOff";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, " SF MTMS: "+this.storageFacilityMTMS);
		try
		{
			HashMap rmenv = new HashMap();
			rmenv.put("className","IBM.EssStorageFacility");
    		rmenv.put("sessionScope", "SR");  
    		
    		RMCResourceServiceImpl ressvc = new RMCResourceServiceImpl();
    		ressvc.setEnvironment(rmenv);   
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Finding RMC Storage Facility object");
    		
    		// Exactly one IBM.EssStorageFacility must match this MTMS. Both zero matches and
    		// several matches are refused before any power action is sent.
    		String resoucecriteria = STORAGE_FACILITY_MTMS+"==\""+this.storageFacilityMTMS+"\"";
    		Collection storageFacilities = ressvc.findByCriteria(resoucecriteria, null);
    		
    		if(storageFacilities == null || storageFacilities.size()==0)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "No resouce beans found!");
    			throw new CdaException("No resouce beans found!");
    		}
    		if(storageFacilities.size() > 1)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Too many resouce beans found!");
    			throw new CdaException("Too many resouce beans found!");
    		}
    		
    		RMCResourceServiceDataBean rmcsfbean = (RMCResourceServiceDataBean) storageFacilities.iterator().next();
    		ISvlPrimaryKey sfkey = rmcsfbean.getPrimaryKey();
    		
    		if(rmcsfbean == null)
    		{
    			throw new CdaException ("IBM.EssStorageFacility databean returned null");
    		}
    		// Errors attached to the found bean stop the method before the power-off action is
    		// sent.
    		Vector errors = rmcsfbean.getErrors();
    		if (errors != null && errors.size() > 0)
    		{
    			String msg1 = "Errors Found during query:\n";
    			RMCErrorInfo rmce = null;
    			for (Iterator iterror = errors.iterator(); iterror.hasNext();)
    			{
    				rmce = (RMCErrorInfo) iterror.next();
    				msg1 = msg1 + "The error Id is: " + rmce.getErrorId()+ "\n";
    				msg1 = msg1 + " The error message is: " + rmce.getErrorMessage()+ "\n";
    			}
    			throw new CdaException(msg1);
    		}
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Invoking manualPowerOff");
    		boolean errorfound = 
    		CdaTrace.traceRMCResponseMapArray(TRACE_MASKT, CN, METHOD_NAME, ressvc.invokeAction("manualPowerOff", sfkey, null));
    		if(errorfound)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error found, throw exception");
    			throw new CdaException("manualPowerOff for "+this.storageFacilityMTMS+" failed");
    		}
		}
		catch(Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught during manualPowerOff",e);
			if(e instanceof CdaException)
	    		throw (CdaException)e;
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
	}
	
	
	/**
	 * Send a command to power on the boxes, and make sure the boxes up, and lpars are startable.
	 * @throws CdaException if the power on fails or not all lpars come up
	 */
	public void manualPowerOn() throws CdaException
	{
		final String METHOD_NAME = "manualPowerOn";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, " SF MTMS: "+this.storageFacilityMTMS);
		try
		{
			HashMap rmenv = new HashMap();
			rmenv.put("className","IBM.EssStorageFacility");
    		rmenv.put("sessionScope", "SR");  
    		
    		RMCResourceServiceImpl ressvc = new RMCResourceServiceImpl();
    		ressvc.setEnvironment(rmenv);   
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Finding RMC Storage Facility object");
    		
    		// Same single-match rule as manualPowerOff: exactly one storage facility must be found
    		// before power-on is sent.
    		String resoucecriteria = STORAGE_FACILITY_MTMS+"==\""+this.storageFacilityMTMS+"\"";
    		Collection storageFacilities = ressvc.findByCriteria(resoucecriteria, null);
    		
    		if(storageFacilities == null || storageFacilities.size()==0)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "No resouce beans found!");
    			throw new CdaException("No resouce beans found!");
    		}
    		if(storageFacilities.size() > 1)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Too many resouce beans found!");
    			throw new CdaException("Too many resouce beans found!");
    		}
    		
    		RMCResourceServiceDataBean rmcsfbean = (RMCResourceServiceDataBean) storageFacilities.iterator().next();
    		ISvlPrimaryKey sfkey = rmcsfbean.getPrimaryKey();
    		
    		if(rmcsfbean == null)
    		{
    			throw new CdaException ("IBM.EssStorageFacility databean returned null");
    		}
    		Vector errors = rmcsfbean.getErrors();
    		if (errors != null && errors.size() > 0)
    		{
    			String msg1 = "Errors Found during query:\n";
    			RMCErrorInfo rmce = null;
    			for (Iterator iterror = errors.iterator(); iterror.hasNext();)
    			{
    				rmce = (RMCErrorInfo) iterror.next();
    				msg1 = msg1 + "The error Id is: " + rmce.getErrorId()+ "\n";
    				msg1 = msg1 + " The error message is: " + rmce.getErrorMessage()+ "\n";
    			}
    			throw new CdaException(msg1);
    		}
    		
    		
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Invoking manualPowerOn");
    		boolean errorfound = 
    			CdaTrace.traceRMCResponseMapArray(TRACE_MASKT, CN, METHOD_NAME, ressvc.invokeAction("manualPowerOn", sfkey, null));
    		if(errorfound)
    		{
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Error found, throw exception");
    			throw new CdaException("manualPowerOn for "+this.storageFacilityMTMS+" failed");
    		}

    		Vector selectedPropertiesVector = new Vector();
    		selectedPropertiesVector.add("locationCode");
    		selectedPropertiesVector.add("lparId");
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Querying for Storage Facility Partitions");
    		// Partitions are read only after power-on is accepted. locationCode and lparId are
    		// paired by index for the up check below.
    		Map[] queryResuslt = QueryRMC.cdaGenericQueryServiceObjectRM(selectedPropertiesVector,"IBM.EssStorageFacilityPartition", STORAGE_FACILITY_MTMS,storageFacilityMTMS);
    		String[] lparnames = new String[queryResuslt.length];
    		String[] lparIds = new String[queryResuslt.length];
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Extracting properties from query");
    		for (int x=0; x<queryResuslt.length;x++)
    		{
    			lparnames[x] = ((CtString)queryResuslt[x].get("locationCode")).getData();
    			lparIds[x] = ((CtString)queryResuslt[x].get("lparId")).getData();
    			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Found lpar: "+lparnames[x]);
    		}
    		
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Sleeping 5 mins to allow cecs to boot and lpars to start");
    		
    		/* Sleeping 5 mins so the CECs can boot and the LPARs can start */
    		Thread.sleep(1000*60*5);
    		
    		boolean allup[] = new boolean[queryResuslt.length];
    		for (int x=0; x<allup.length;x++)allup[x] = false;
    		boolean forcereboot = false;
    		int counter = 0;
    		// Polls once a minute for up to 45 rounds after the first 5-minute wait, so the worst
    		// case is about 50 minutes in all. forcereboot is set true at the start of each round
    		// and cleared by the first LPAR not yet up, so the loop ends only when every LPAR
    		// reports up in the same round.
    		while(counter < 45 && !forcereboot)
    		{
    			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Sleeping 1 min before checking");
    			Thread.sleep(1000*60);    			
    			forcereboot = true;
    			for (int x=0 ; x < allup.length; x++)
    			{
    				// An LPAR already seen up is not queried again, so later rounds only check the
    				// ones still down.
    				if(!allup[x])
    				{
    					allup[x] = UpdateableLpar.isLparUp(lparnames[x], lparIds[x]);
    				}
    				if(!allup[x])
    				{
    					CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, lparnames[x]+" not up yet!");
    					forcereboot = false;
    					// Stops at the first LPAR that is down. The LPARs after it are checked in
    					// later rounds, so one slow LPAR uses up tries for all of them.
    					break;
    				}
    			}
    			counter++;
    		}
    		// Also reached with forcereboot still true when the partition query returns no rows,
    		// because an empty allup array passes the first round. No rows therefore counts as all
    		// up.
    		if (!forcereboot)
    		{
    			String msg = "Not all lpars up after 45 tries";
    			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, msg);
    			throw new CdaException (msg);
    		}
    		else
    		{
    			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "All Lpars are available");
    		}
		}
		catch(Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught during manualPowerOn",e);
			if(e instanceof CdaException)
	    		throw (CdaException)e;
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		}
	
	/**
	 * This comand will set the norsStart flag and touchnors on all LPARs.
	 * 
	 */
	public void requestTouchnorsStartAllLpars()   throws CdaException
	{
		final String METHOD_NAME = "requestTouchnorsStartAllLpars";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, " SF MTMS: "+this.storageFacilityMTMS);
		try
		{
			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Querying for lpar names");
			Vector selectedPropertiesVector = new Vector();
    		selectedPropertiesVector.add("lparName");
    		// Partitions are found by the storage facility MTMS and addressed by lparName. This is
    		// a different property from the locationCode used by the power methods.
    		Map[] queryResuslt = QueryRMC.cdaGenericQueryServiceObjectRM(selectedPropertiesVector,"IBM.EssStorageFacilityPartition", STORAGE_FACILITY_MTMS,storageFacilityMTMS);
    		CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Found "+queryResuslt.length +" lpars");
    		for (int x=0;x<queryResuslt.length;x++)
    		{
    			String lparname = ((CtString)queryResuslt[x].get("lparName")).getData();
    			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Requesting set norsStart on "+lparname);
    			// A failure on one LPAR ends the loop, so the LPARs after it get no request.
    			UpdateableLpar.requestTouchnorsStart(lparname);
    		}
		}
		catch(Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught during manualPowerOn",e);
			if(e instanceof CdaException)
	    		throw (CdaException)e;
			throw new CdaException(e);
		}
	}
	
	
	/**
	 * Manual test entry point: power cycles a storage facility.
	 * @param args unused
	 */
	public static void main(String[] args) {
		try
		{
			UpdateableSf sf = new UpdateableSf();
			// A test run needs a storage facility MTMS set directly, because no parent package is
			// attached here.
			sf.storageFacilityMTMS= "2107-921*7516360";
			// The order matters: the LPAR start flag is requested first, then the power is cut,
			// then after a 5-minute wait the power is restored and the LPARs are checked.
			sf.requestTouchnorsStartAllLpars();
			sf.manualPowerOff();
			Thread.sleep(1000*60*5);
			sf.manualPowerOn();
		}
		catch (Exception ex)
		{
			CdaTrace.error(TRACE_MASKT, CN, "main()", "Exception caught running class action: ", ex);
		}
		
	}
	
	/**
	 * Orders storage facilities by their MTMS.
	 * 
	 * @param argElement the element to compare with
	 * @return the MTMS comparison result, or 0 if the element is not a storage facility
	 */
	public int compareTo(Object argElement)
	{
		final String METHOD_NAME = "compareTo";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME,"");
		
		int retVal = 0;
		// Returns 0 for anything that is not an UpdateableSf, so such objects compare equal to
		// every storage facility. A null MTMS on this side throws a NullPointerException.
		if(argElement instanceof UpdateableSf)
		{
			UpdateableSf otherSf = (UpdateableSf) argElement;
			retVal = this.storageFacilityMTMS.compareTo(otherSf.storageFacilityMTMS);
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME,"");
		return retVal;
	}
	
	
	
	

	 /**
	 * Return the true if the temporary skip update has been set, meaning that
	 * update will not perform on this element or false ifit will.
	 *
	 * @return boolean
	 */
	public boolean getSkipUpdate()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(this.skipUpdate));
		return this.skipUpdate;
	}
	
	/**
	 * No operation for this element.
	 *
	 * @param argElement MmUpdateableElement
	 */
	public void setSkipUpdateElementOfType(MmUpdateableElement argElement)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
	}

	/**
	 * This element keeps no update-required state, so there is nothing to reset.
	 */
	public void resetUpdateRequired()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
	}
	
}
