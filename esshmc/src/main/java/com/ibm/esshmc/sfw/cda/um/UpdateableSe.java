package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosure;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class UpdateableSe extends FruStorageEnclosure implements MmUpdateableElement
{
    
   private static final String TRACE_MASKT	= "ECDAUSET";
   private static final String TRACE_MASKF	= "ECDAUSEF";
   private static final String TRACE_MASKD	= "ECDAUSED";        
   

    public static final String CN = "UpdateableSe";   
    public static final String SUCCESS="Success";
    public static final String FAILED="Failed";
    

    public static final String SE_UPDATE_PARAMETER = "b";
    public static final String SE_CODE_UPDATE = "seCodeUpdate";
	public static final String SE_CODE_UPDATE_STATUS = "seCodeUpdateStatus";
	public static final String SE_CODE_UPDATE_STATUS_OUT = "seCodeUpdateStatusOut";

    public static final String RMC_RESPONSE_ERROR_ID = "ResponseErrorId";	
    public static final String RMC_RESPONSE_ERROR    = "ResponseError";	
	
	
	/**
	 * Set by the owning package before any update step runs. Most methods dereference it without a
	 * null check.
	 */
	public CdaUpdatePackage parentPackage = null;
	
	// These are the attributes that we may query from RM.
	private static final String STORAGE_FACILITY_MTMS				= "storageFacilityMTMS";
	private static final String STORAGE_FACILITY_IMAGE_MTMS			= "storageFacilityImageMTMS";
	private static final String ENCLOSURE_MTMS						= "enclosureMTMS";
	private static final String LOCATION_CODE						= "locationCode";
	private static final String SERIAL_NUMBER						= "serialNumber";
	private static final String RACK_NUMBER							= "rackNumber";
	private static final String ENCLOSURE_NUMBER					= "enclosureNumber";
	private static final String FEATURE_CODE						= "featureCode";
	private static final String INTERFACE_IDENTIFIERS				= "interfaceIdentifiers";
	private static final String INTERFACE_ADDRESS					= "interfaceAddress";
	private static final String NUMBER_OF_SLOTS						= "numberOfSlots";
	private static final String NUMBER_OF_DEVICES					= "numberOfDevices";
	private static final String DA_PAIR								= "daPair";
	private static final String FRONT_BACK_LOCATION					= "frontBackLocation";
	private static final String PACK_LEVEL							= "packLevel";
	private static final String PHYSICAL_ID							= "physicalId";
	private static final String SERVICE_STATE						= "serviceState";	


	// The attributes actually queried from RM.
	private static String[] propertiesToQueryRMC = { STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS, ENCLOSURE_MTMS,
												LOCATION_CODE };															
	
	
	protected String storageFacilityMTMS = null;
	protected String storageFacilityImageMTMS = null;
	protected String enclosureMTMS = null;
	protected String locationCode = null;
	protected String serialNumber = null;
	protected String rackNumber = null;
	protected String enclosureNumber = null;
	protected String featureCode = null;
	protected int[] interfaceIdentifiers = null;
	protected int interfaceAddress = 0;
	protected int numberOfSlots = 0;
	protected int numberOfDevices = 0;
	protected int daPair = 0;
	protected int frontBackLocation = 0;
	protected int packLevel = 0;
	protected int physicalId = 0;
	protected int serviceState = 0;	
	protected boolean  skipUpdate = false;															

	public void updateElementActivate() throws CdaException
	{
		final String TN = "updateElementActivate";
		
		CdaTrace.begin(TRACE_MASKT, CN, TN, "");
		RMCClassServiceImpl rmcClass;

		try {
			
		 //Static invocation of seCodeUpdate

			// Create RSCT RMC service interface
			rmcClass = new RMCClassServiceImpl();
			// Set the environment. 
			HashMap env = new HashMap();
			// Both the update and status calls use the same session scope, so they address the
			// same domain.
			env.put("sessionScope", "DM");
		    rmcClass.setEnvironment(env);

			CdaTrace.entry(TRACE_MASKD, CN, TN, "# Environment Set...");
					

			// Single string input parameter for seCodeUpdate
			CtArray inputArray = null;
																					          
			CtString inputString[] = new CtString[1];
			// Read advanced configuration file
			if (isSEForceEnabled())
			{
				CdaTrace.entry(TRACE_MASKT, CN, TN, "### SE Force Option ENABLED in Advance Configuration");
				// When the "Force SE update" preference is true, the force parameter replaces
				// SE_UPDATE_PARAMETER as the single input string.
				inputString[0] = new CtString("s");
			}
			else
				inputString[0] = new CtString(SE_UPDATE_PARAMETER);
																						
			inputArray = new CtArray(19, inputString);					 
	     
			// Create the RSCT CtStructured data for the seCodeUpdate input parameter
			CtDataType[] inputData = new CtDataType[1];
			inputData[0] = inputArray; // SEs's update method has one input parameter
	
			CtStructuredData seCodeUpdateInputData = new CtStructuredData(inputData);
	
			
			// The destination is the SFI id with the "*" replaced with a "."
			String [] dests = new String[1];
			dests[0] = this.parentPackage.getParentUpdateBundle().getSfiId();
		    // replaceFirst takes a regex, so the asterisk is escaped, and only the first one is
		    // turned into a dot. For example "ABC*1" becomes "ABC.1". Any later asterisks stay as
		    // they are.
		    dests[0] = dests[0].replaceFirst("\\*", ".");
			CdaTrace.entry(TRACE_MASKT, CN, TN, "SFI peer domain for update: " + dests[0]);
		    int timeout = 1;
		    // The destination is the peer domain derived from the SFI id, not a single enclosure
		    // resource.
		    Map[] responses = rmcClass.invokeAction(SE_CODE_UPDATE, "IBM.EssStorageEnclosure", dests, timeout, seCodeUpdateInputData);				
            CdaTrace.entry(TRACE_MASKD, CN, TN, "# UpdateAction invoked...");
												            
            
	        // The update operation is asynchronous.  We'll poll at regular intervals to see what the status is.
		    
		    
            if (responses == null) 
            {
                CdaTrace.error(TRACE_MASKD, CN, TN, "Response Map was NULL");
                throw new CdaException("Null response map from " + SE_CODE_UPDATE);
            }
            
            else if (responses.length == 0)
            {
            	CdaTrace.entry(TRACE_MASKD, CN, TN, "Response Map length is 0");	            	
            	CdaTrace.entry(TRACE_MASKD, CN, TN, "# Update Response SUCCESSFULL");	            	
            	boolean done = false;
            	String seCodeUpdateStatusResponse = "";
            	String lastSeStatus = "";
            		            	
            	// Polling starts only when the action returned an empty response array. A null
            	// array is reported as an error. A non-empty array without an error id returns at once
            	// without waiting for the update to finish.
            	while (!done)
            	{
	            	// Get the status....
	            	seCodeUpdateStatusResponse = getSeCodeUpdateStatus();
	            	
	            	// if the status has changed, send an updateprogress message.
	            	if( !lastSeStatus.equals(seCodeUpdateStatusResponse))
	            	{
			            CdaUpdateBundle updateBundle = parentPackage.getParentUpdateBundle();
			            LinkedList tmpList = new LinkedList();
	
			            tmpList.add(parentPackage);							            
			            updateBundle.updateProgress(tmpList, " ", 0, "Status: " + seCodeUpdateStatusResponse);
			            lastSeStatus = seCodeUpdateStatusResponse;
					}
	            	
	            	CdaTrace.entry(TRACE_MASKD, CN, TN, "# SE seCodeUpdateStatus = " + seCodeUpdateStatusResponse);	            	
	            	// Success is tested before Failed, and both are substring matches. A status
	            	// text that contains both words therefore ends the loop as a success.
	            	if (seCodeUpdateStatusResponse.indexOf(SUCCESS) >= 0)
	            	{
	            		CdaTrace.entry(TRACE_MASKD, CN, TN, "SE seCodeUpdate Completed successfully!");
	            		done = true;
	            		continue;
	            	}
	            	
	            	if (seCodeUpdateStatusResponse.indexOf(FAILED) >= 0)
	            	{
	            		// Something went wrong... throw error
	            		CdaTrace.error(TRACE_MASKD, CN, TN, "SE seCodeUpdateStatus -> " + seCodeUpdateStatusResponse);
	            		
	            		throw new CdaException("Storage enclosure update failed! Status: " + seCodeUpdateStatusResponse);
	            	}
	            	
	            	// If we made it to here, then it's still running...
	            	// wait for 2 minutes then try again...
	            	Thread.sleep(120 * 1000);
            	}
	        		            
            }
            
            else
            {
            	CdaTrace.entry(TRACE_MASKT, CN, TN, "Map contains response.");
            	// Only the first response map is examined. Errors reported in any later map are
            	// not looked at here.
            	Map response = responses[0];
            	if (response.containsKey(RMC_RESPONSE_ERROR_ID))
            	{
            		CdaTrace.error(TRACE_MASKT, CN, TN, "Map contains " + RMC_RESPONSE_ERROR_ID + ".");
            		String responseErrorId = response.get(RMC_RESPONSE_ERROR_ID).toString();

            		// This assumes the error text is present whenever the error id is. A missing
            		// ResponseError entry fails with a NullPointerException, which the catch below
            		// wraps.
            		String responseError  = response.get(RMC_RESPONSE_ERROR).toString();
            		
            		CdaTrace.error(TRACE_MASKT, CN, TN, "ERROR, "+ RMC_RESPONSE_ERROR_ID + " = " + responseErrorId);
            		CdaTrace.error(TRACE_MASKT, CN, TN, "ERROR, "+ RMC_RESPONSE_ERROR + " = " + responseError);
            		
            		throw new CdaException("SE Update Failed, " +RMC_RESPONSE_ERROR_ID + " = " + responseErrorId + ", "+ 
            				RMC_RESPONSE_ERROR + " = " + responseError);	            	
            	}
            }											
		} 
		catch (Exception e)
	    {
	    	CdaTrace.error(TRACE_MASKT, CN, TN, "UPDATE FAILED exception caught");
	    	// Every exception is wrapped here, including the CdaException thrown for a failed
	    	// status or an RMC error, and an InterruptedException from the sleep. Callers see the
	    	// original as the cause.
	    	throw new CdaException(e);
	    }

	    CdaTrace.exit(TRACE_MASKT, CN, TN, "");
	}
	
    public static void main(String argv[]) {
        try {
            System.out.println("null CtStructured Data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
public String getSeCodeUpdateStatus() throws CdaException
{
	final String TN = "getSeCodeUpdateStatus";
	CdaTrace.entry(TRACE_MASKT, CN, TN, "");
	
	String updateStatus = null;
	
	try {
		 //Static invocation of seCodeUpdateStatus
		
		RMCClassServiceImpl rmcClass;
		
			// Create RSCT RMC service interface
			rmcClass = new RMCClassServiceImpl();
			// Set the environment. 
			HashMap env = new HashMap();
			env.put("sessionScope", "DM");
		    rmcClass.setEnvironment(env);

			CdaTrace.entry(TRACE_MASKD, CN, TN, "# Environment Set... Invoking seCodeUpdateStatus");
					
			// The destination is the SFI id with the "*" replaced with a "."
			String [] dests = new String[1];			
			dests[0] = this.parentPackage.getParentUpdateBundle().getSfiId();
		    dests[0] = dests[0].replaceFirst("\\*", ".");
			CdaTrace.entry(TRACE_MASKT, CN, TN, "SFI peer domain for update: " + dests[0]);
		    int timeout = 1;
		    // The status action takes no input data, so null is passed instead of a
		    // CtStructuredData.
		    Map[] responses = rmcClass.invokeAction(SE_CODE_UPDATE_STATUS, "IBM.EssStorageEnclosure", dests, timeout, null);						
			CdaTrace.entry(TRACE_MASKD, CN, TN, "#seCodeUpdateStatus returned");         

            if (responses == null)
            {
            	throw new CdaException("Null response map from " + SE_CODE_UPDATE_STATUS);            	
            }
            
            else if (responses.length < 1)
            {
            	throw new CdaException("No responses in map from " + SE_CODE_UPDATE_STATUS);            	            	
            }
		    
            else
            {
            	// look through the responses for the output parameter.			
            	for (int i = 0; i<responses.length; i++)
            	{
            		Map response = responses[i];
	            	if (response.containsKey(RMC_RESPONSE_ERROR_ID))
	            	{
	            		// An error id in a map is only traced, not thrown. The call still succeeds
	            		// if some map supplies a status.
	            		Object responseErrorId = response.get(RMC_RESPONSE_ERROR_ID);
	            		
	            		// This assumes the error id is an Integer. Any other type raises a
	            		// ClassCastException, which is wrapped by the catch below.
	            		CdaTrace.error(TRACE_MASKT, CN, TN, "ERROR, "+ RMC_RESPONSE_ERROR_ID + " = " + ((Integer)responseErrorId).intValue());
	            	}
	            	
	            	if (response.containsKey(SE_CODE_UPDATE_STATUS_OUT))
	            	{
		        		CtArray output = (CtArray)response.get(SE_CODE_UPDATE_STATUS_OUT);
		        		updateStatus = output.toString();
		        		
		        		CdaTrace.entry(TRACE_MASKT, CN, TN, "seCodeUpdateStatusOut = " + updateStatus);										
	        		}

            	}
            	
		        // A null status means no map carried the output parameter. That is reported as an
		        // error instead of returning null, so the polling loop never calls indexOf on
		        // null.
		        if (updateStatus == null)
		        {
	            	// if we got this far, something wrong as we were not able to retrieve status
	            	throw new CdaException("No response maps contained status information!");	            			           
		        }
            }
	}
	catch(Exception e)
	{
		CdaTrace.error(TRACE_MASKT, CN, TN, "Exception Caught finding code udpate status", e);
		CdaTrace.exit(TRACE_MASKT, CN, TN, "Re-throwing exception");
		// A CdaException is rethrown unchanged so its message is kept. Other exceptions are
		// wrapped.
		if (e instanceof CdaException)
			throw (CdaException)e;
		else
			throw new CdaException(e);
		
	}
	
	CdaTrace.exit(TRACE_MASKT, CN, TN, "Result: " + updateStatus);
	return ( updateStatus );
}
	

    /**
     * A method which defines the application dependent code for the application deactivate technique.
     * 
     * <p>This method does the following steps:
     * <ul type=circle>
     * 	<li>If a concurrent update is selected, records the SE deactivate phase and its SRC
     * 	    through setCdaStatusOnLpar.
     * </ul>
     */
    public void updateApplicationDeactivate()throws CdaException 
    {
    	final String TN = "updateApplicationDeactivate";
    	CdaTrace.begin(TRACE_MASKT, CN, TN, "");
    	
    	// Status is written to the LPAR only for a concurrent update. Otherwise the method only
    	// traces.
    	if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
    	{
    		// The existing status map is read first and then updated, so entries not set here are
    		// kept when it is written back.
    		Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
    		
    		statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SE);
    		statusMap.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_DEACTIVATE);
    		
            // Create SRC
            CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER +
          		  "8" + 
          		  "6" +
          		  "3F");
            
            // The concurrent nibble is always true here, because this block runs only when
            // isSelectedUpdateCCL is true.
            src.setConcurrentNibble(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
            src.setMaskableNibble(false);
            
    		statusMap.put("cdaUpdatePhaseSRC", src.getSrcValue()); 
    		statusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.locationCode);
    		
    		CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(), statusMap);
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, TN, "NO-OP");
        return;
    }
    
    /**
     * A method which defines the code for the installation of the e-fixes, electronically.  This method 
     * currently has no functionality and serves only to provide placement within the procedure.
     * 
     * <p>This method does the following steps:
     * <ul>
     * <li>NO-OP
     */  
    public void updateElementInstall() throws CdaException 
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall", "NOOP");
      return;    
    }

    /**
     * A method that defines the dependent code for the application activate technique.
     *
     * <p>This method does the following steps:
     * 		<ul type=circle>
     * 			<li>If a concurrent update is selected, records the SE activate phase as successful
     * 			    through setCdaStatusOnLpar.
     * 		</ul>
     */  
	public void updateApplicationActivate() throws CdaException
	{		
		final String TN = "updateApplicationActivate";
       	CdaTrace.begin(TRACE_MASKT, CN, TN, "");	
		
    	// This mirrors updateApplicationDeactivate. It records the activate phase with the success
    	// SRC, again only for a concurrent update.
    	if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
    	{
    		Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
    		
    		statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SE);
    		statusMap.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_ACTIVATE);
    		statusMap.put("cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
    		statusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.locationCode);
    		
    		CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(), statusMap);
    	}    	
       	CdaTrace.exit(TRACE_MASKT, CN, TN , "NOOP");
       		
       return;
	}
    
    /**
     * A method which defines the technique code for the deactivation of the e-fixes, electronically.  This method 
     * currently has no functionality and serves only to provide placement within the procedure.
     * 
     * <p>This method does the following steps:
     * <ul>
     * <li>NO-OP
     */  
    public void updateElementDeactivate() throws CdaException 
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate", "NOOP");
    	return;
    }

    /**
     * Does nothing. UpdateableSe invokes all the Activations in the updateElementActivate().
     */  
    public void updateActivateSetlock() throws CdaException
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
    	return;
   }

    /**
     * Does Nothing. UpdateableSe invokes all the Activations in the updateElementActivate().
     */  
    public void updateActivateSetup() throws CdaException
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup", "NOOP");
    	return;
    }
 
    /**
     * A method which defines the application dependent code for the activate cleanup technique.
     * 
     * <p>This method does the following steps:
     * <ul type=circle>
     * 	<li>Calls writeCdaHistory; errors are traced and ignored.
     * </ul>
     */  
    public void updateActivateCleanup()throws CdaException 
    {
    	final String TN = "updateActivateCleanup";
    	CdaTrace.begin(TRACE_MASKT, CN, TN, "");

    	try
    	{
    		// A history write failure is traced and swallowed, so cleanup never fails the update
    		// because of it.
    		CdaUtilities.writeCdaHistory(this.storageFacilityMTMS,this.parentPackage.getPackageType(),this.parentPackage.isUpdateConcurrent() ? "C" : "N",this.parentPackage.getVrmf(), this.parentPackage.getParentUpdateBundle().getVRMF());
    	}
    	catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, TN, "Error writting History file... ignoring it", e);
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, TN, "");
    	return;
    	
   }
    
    /**
     * This method currently has no functionality and serves only to provide placement within the procedure.
     * 
     * <p>This method does the following steps:
     * <ul>
     * <li>NO-OP
     */  
    public void updateActivateUnlock() throws CdaException 
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateUnlock", "NOOP");
      return;    
    }

    /**
     * This method returns a boolean to signal whether or not this e-fix works in pairs.  
     * 
     * @return		Always false.
     */
    public boolean worksInPair() 
    {
    	return false;
    }
    
    /**
     * This method returns a value for how long the elementActivate technique takes to run.  
     * 
     * @return		The expected amount of time.
     */
    public long updateTime() 
    {
    	return 10;
    }
 
    
    public static Map[] queryRMvalues(String sfiMtms) throws CdaException {
    	final String TN = "queryRMvalues";
        CdaTrace.begin(TRACE_MASKT, CN, TN, "SFI MTMS: " + sfiMtms);
        
		Map[] results = null;
    	Vector properties = new Vector();
    	
		// Load up the vector with the properties we wish to query.
    	for (int i=0; i < propertiesToQueryRMC.length; i++)
    	{
			CdaTrace.entry(TRACE_MASKD, CN, TN, "adding property: [" + propertiesToQueryRMC[i] + "] to query");    		
			properties.add(propertiesToQueryRMC[i]);
    	}
    	
    	// This string is built only for the trace. The query itself is made from the vector and
    	// the arguments below.
    	String queryString = "CdaGenericQuery (< Vector with previous traced values>,IBM.EssStorageEnclosure," 
    		+ STORAGE_FACILITY_IMAGE_MTMS + "," + sfiMtms + ")"; 
		CdaTrace.entry(TRACE_MASKD, CN, TN, queryString );
		
		try {
			results = QueryRMC.cdaGenericQueryServiceObjectRM(properties, "IBM.EssStorageEnclosure", 
				STORAGE_FACILITY_IMAGE_MTMS, sfiMtms);
			
			// at this point, we have the RM object info.  
			Map result[] = new Map[1];
			// Only the second map of the query result is returned, so the query must yield at
			// least two maps. Fewer maps raise an index exception, which is wrapped in a
			// CdaException below.
			result[0] = results[1];
			results = result;
			
		} catch (Exception e) {
			throw new CdaException(e);
		}
	
		return results;
    }

    public void setAttributesFromRM(Map resultMap) throws CdaException {
    	try {
        // Only branches whose names are in propertiesToQueryRMC run. Each queried attribute must
        // be present with the cast type. A missing key or an unexpected type fails and is wrapped
        // as a CdaException.
        for (int i=0; i < propertiesToQueryRMC.length; i++)
        {
        	if ( propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
        		this.storageFacilityMTMS = ((CtString) resultMap.get(STORAGE_FACILITY_MTMS)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)) {
        		this.storageFacilityImageMTMS = ((CtString) resultMap.get(STORAGE_FACILITY_IMAGE_MTMS)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS)) {
        		this.enclosureMTMS = ((CtString) resultMap.get(ENCLOSURE_MTMS)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)) {
        		this.locationCode = ((CtString) resultMap.get(LOCATION_CODE)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER)) {
        		this.serialNumber = ((CtString) resultMap.get(SERIAL_NUMBER)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(RACK_NUMBER)) {
        		this.rackNumber = ((CtString) resultMap.get(RACK_NUMBER)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_NUMBER)) {
        		this.enclosureNumber = ((CtString) resultMap.get(ENCLOSURE_NUMBER)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE)) {
        		this.featureCode = ((CtString) resultMap.get(FEATURE_CODE)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIERS)) {
            	CtInt32 tmpArray[] = (CtInt32[]) resultMap.get(INTERFACE_IDENTIFIERS);
            	interfaceIdentifiers = new int[tmpArray.length];

            	for (int j =0; j < tmpArray.length; i++)
            		interfaceIdentifiers[j] = tmpArray[j].getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_ADDRESS)) {
        		this.interfaceAddress = ((CtInt32) resultMap.get(INTERFACE_ADDRESS)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(NUMBER_OF_SLOTS)) {
        		this.numberOfSlots = ((CtInt32) resultMap.get(NUMBER_OF_SLOTS)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(NUMBER_OF_DEVICES)) {
        		this.numberOfDevices = ((CtInt32) resultMap.get(NUMBER_OF_DEVICES)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(DA_PAIR)) {
        		this.daPair = ((CtInt32) resultMap.get(DA_PAIR)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(FRONT_BACK_LOCATION)) {
        		this.frontBackLocation = ((CtInt32) resultMap.get(FRONT_BACK_LOCATION)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(PACK_LEVEL)) {
        		this.packLevel = ((CtInt32) resultMap.get(PACK_LEVEL)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(PHYSICAL_ID)) {
        		this.physicalId = ((CtInt32) resultMap.get(PHYSICAL_ID)).getData();
        	} else if ( propertiesToQueryRMC[i].equalsIgnoreCase(SERVICE_STATE)) {
        		this.serviceState = ((CtInt32) resultMap.get(SERVICE_STATE)).getData();
        	}
        }
        
        // The location code is required because it becomes the LOCATION property. compareTo also
        // orders elements by it.
        if (this.locationCode == null)
        	throw new CdaException("location code has not been set!");
        
        // Now set the properties...
        HashMap properties = new HashMap();
        properties.put("LOCATION", this.locationCode);
        // parentPackage must already be set, or this throws a NullPointerException that is wrapped
        // below.
        CdaUpdateBundle parentUpdate =  parentPackage.getParentUpdateBundle();
        properties.put(CdaSD.CDA_SFI_MTMS, parentUpdate.getSfiId());
        this.setProperties(properties);
        
    	} catch (Exception e) {
    		if (e instanceof CdaException)
    			throw (CdaException)e;
    		else
    			throw new CdaException(e);
    	}
        return;
    }
    
	/**
	 * Elements are ordered by location code. Both codes must be non-null. Any object that is not
	 * an UpdateableSe compares as equal.
	 */
	public int compareTo(Object o) {
		final String TN = "compareTo";
		CdaTrace.begin(TRACE_MASKT, CN, TN, "");
		
		int comparison = 0;
		
		if (o instanceof UpdateableSe)
		{
			UpdateableSe tmpSe = (UpdateableSe) o;
			comparison = this.locationCode.compareTo(tmpSe.locationCode);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, TN, "");
		return comparison;
	}
	
    public boolean getSkipUpdate() {
    	CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(skipUpdate));
        return (skipUpdate);
    }

    public void setSkipUpdateElementOfType(MmUpdateableElement element) {
    	CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
    }   
    
    public void resetUpdateRequired() {
    	CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
    }   
    
    public static boolean isSEForceEnabled ()    
    {
        final String TN = "isSEForceEnabled";
    	CdaTrace.begin(TRACE_MASKT, CN, TN, "");

    	// assume by default that we do not force SE updates
    	boolean isSEForceEnabled = false;
    	
    	try {
	    	Properties props = CdaRequestManager.getPreferences();
	    	// Boolean parses only "true", in any case, as true. A missing or unreadable property
	    	// leaves force updates disabled.
	    	isSEForceEnabled = new Boolean(props.getProperty("Force SE update")).booleanValue();
    	} catch (Exception e){
    		CdaTrace.error(TRACE_MASKT, CN, TN, "Could not read the preferences - setting to default disabled");
    	}
    		
    	CdaTrace.exit(TRACE_MASKT, CN, TN, String.valueOf(isSEForceEnabled));
    	
        return (isSEForceEnabled);
    }

}
