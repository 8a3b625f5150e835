package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruDACard;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Represents a Device Adapter update element.
 *
**/
public class UpdateableDa extends FruDACard implements MmUpdateableElement {

	
   private static final String TRACE_MASKT    = "ECDAUDAT";
   private static final String TRACE_MASKF    = "ECDAUDAF";
   private static final String TRACE_MASKD    = "ECDAUDAD";

   /**
    *  The Class Name
    */
   public static final String CN = "UpdateableDa";
   
   private final int INVALID_RC = 100;

   private boolean CCL = true;
   
   /**
    * The update package this element belongs to
    */
   public CdaUpdatePackage parentPackage = null;
   
   private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
   private static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";
   private static final String ENCLOSURE_MTMS = "enclosureMTMS";
   private static final String LOCATION_CODE = "locationCode";
   private static final String PART_NUMBER = "partNumber";
   private static final String SERIAL_NUMBER = "serialNumber";
   private static final String LOGICAL_NAME = "logicalName";
   private static final String EC_LEVEL = "ecLevel";
   private static final String FIRMWARE_LEVEL = "firmwareLevel";
   private static final String FEATURE_CODE = "featureCode";
   private static final String SERVER = "server";
   private static final String INTERFACE_IDENTIFIER = "interfaceIdentifier";
   private static final String DA_PAIR = "daPair";
   private static final String STATE = "state";
   private static final String POWER_STATE = "powerState";
   private static final String SERVICE_STATE = "serviceState";
   
   /**
    * Both the RMC query and setAttributesFromRM iterate over this list. Any attribute that should
    * be filled from RMC must be added here.
    */
   private static String[] propertiesToQueryRMC = {
		    STORAGE_FACILITY_MTMS,
		    STORAGE_FACILITY_IMAGE_MTMS,
		    LOCATION_CODE
   };

   // Attributes
   
   /**
    * The MTMS of the storage facility to which this resource is part of
    */
   protected String storageFacilityMTMS;
   /**
    * The Storage Facility Image MTMS to which this Device Adapter belongs to
    */
   protected String storageFacilityImageMTMS;
   /**
    * The MTMS ( type-model-serial) of the physical enclosure (drawer) where this Device Adapter resides
    */   
   protected String enclosureMTMS;
   /**
    * The location code. The Device Adapter id that was listed in the "FRU DEFINITION FILE" during the IML
    */
   protected String locationCode;
   
   /**
    * The part number
    */
   protected String partNumber;
   /**
    * The serial number
    */
   protected String serialNumber;
   /**
    * The physical device name. A logical name assigned to this Device Adapter that will be used to address it from the
    * operating system level (for example rda1)
    */
   protected String logicalName;
   /**
    * The EC level of this Device Adapter
    */
   protected String ecLevel;
   /**
    * The firmware level of this DA
    */
   protected String firmwareLevel;
   /**
    * The RPQ feature code
    */
   protected String featureCode;
   
   /**
    * The server that this FRU requires in order to set redundant access
    */
   protected int server;
   /**
    * The interface (1 or 2) that this device adapter card is plugged to on the server
    */
   protected int[] interfaceIdentifier;
   /**
    * The Storage pair number that this Device Adapter belongs to. Storage pairs names can be found in the storage facility
    * and storage facility image resources
    */
   protected int daPair;
   /**
    * State according to IBM.FRU class.
    */
   protected int state;
   /**
    * Power state according to IBM.FRU class.
    */
   protected int powerState;
   /**
    * Service state according to IBM.FRU class.
    */
   protected int serviceState;
   
   /* Set when this element should be skipped */
   protected boolean skipUpdate;
   
   /**
    * Constructs an element with all attributes unset.
    */
   public UpdateableDa() {

      final String methodName = "UpdateableDa";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

      storageFacilityMTMS = null;
      storageFacilityImageMTMS = null;
      enclosureMTMS = null;
      locationCode = null;
      partNumber = null;
      serialNumber = null;
      logicalName = null;
      ecLevel = null;
      firmwareLevel = null;
      featureCode = null;
      server = 0;
      interfaceIdentifier = null;
      daPair = 0;
      state = 0;
      powerState = 0;
      serviceState = 0;
      
      skipUpdate = false;
      
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateApplicationDeactivate()
    */
   public void updateApplicationDeactivate() throws CdaException {
	   
      final String methodName = "updateApplicationDeactivate";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

      try {
      
         // The action targets the device adapter named by the locationCode and
         // storageFacilityImageMTMS properties. setAttributesFromRM stores the location as
         // "LOCATION" and the SFI under CdaSD.CDA_SFI_MTMS, so these particular keys may come back
         // null.
         Map props = getProperties();
         
         //Execute the applicationLevelDeactivateRepair
         String action = "applicationLevelDeactivateRepair";
         String sfiMTMS = (String)props.get("storageFacilityImageMTMS");
         String daId = (String)props.get("locationCode");
         String resClass = "IBM.EssDA";
         // Any exception from the action, or a null response array, is wrapped in a CdaException
         // by the catch below.
         Map[] responses = ResourceActionUtilities.runLparResourceAction(
               resClass, action, sfiMTMS, daId, null);
	     
         // Process the response
         if (responses.length != 0) {
            // Only the first response is examined, and a ResponseError is traced and thrown as a
            // CdaException. An empty response array is treated as success.
            Map dam = responses[0];
            String rError = (String) dam.get("ResponseError");
            if (rError != null) {
               String rErrorId = (String) dam.get("ResponseErrorId");
               CdaTrace
                     .error(TRACE_MASKT, CN, methodName, "ERROR, ResponseError = " + rError + ", ResponseErrorId = " + rErrorId);
               throw new CdaException("ResponseError = " + rError + ", ResponseErrorId = " + rErrorId);
            }
         }
         
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
         throw new CdaException(e);
      }
      
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateApplicationActivate()
    */
   public void updateApplicationActivate() throws CdaException {

      final String methodName = "updateApplicationActivate";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
     
      try {
         
         Map props = getProperties();
         
         //Execute the applicationLevelActivateRepair
         String action = "applicationLevelActivateRepair";
         String sfiMTMS = (String)props.get("storageFacilityImageMTMS");
         String daId = (String)props.get("locationCode");
         String resClass = "IBM.EssDA";
         Map[] responses = ResourceActionUtilities.runLparResourceAction(
               resClass, action, sfiMTMS, daId, null);
         
         // Process the response
         if (responses.length != 0) {
            // Only the first response is examined, and a ResponseError is traced and thrown as a
            // CdaException, just as in updateApplicationDeactivate.
            Map dam = responses[0];
            String rError = (String) dam.get("ResponseError");
            if (rError != null) {
               String rErrorId = (String) dam.get("ResponseErrorId");
               CdaTrace
                     .error(TRACE_MASKT, CN, methodName, "ERROR, ResponseError = " + rError + ", ResponseErrorId = " + rErrorId);
               throw new CdaException("ResponseError = " + rError + ", ResponseErrorId = " + rErrorId);
            }
         }
         
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
         throw new CdaException(e);
      }
      
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
     
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateElementActivate()
    */
   public void updateElementActivate() throws CdaException {

      // Activation happens at the application level in updateApplicationActivate, so this step
      // does nothing.
      final String methodName = "updateElementActivate";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, " NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateElementDeactivate()
    */
   public void updateElementDeactivate() throws CdaException {

      final String methodName = "updateElementDeactivate";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateElementInstall()
    */
   public void updateElementInstall() throws CdaException {
	   
	   final String methodName = "updateElementInstall";
	   CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
	   //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateActivateSetlock()
    */
   public void updateActivateSetlock() throws CdaException {

      final String methodName = "updateActivateSetlock";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateActivateSetup()
    */
   public void updateActivateSetup() throws CdaException {
	
	  final String methodName = "updateActivateSetup";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateActivateCleanup()
    */
   public void updateActivateCleanup() throws CdaException {

      final String methodName = "updateActivateCleanup";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateActivateUnlock()
    */
   public void updateActivateUnlock() throws CdaException {

      final String methodName = "updateActivateUnlock";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "NOOP");
      //NOOP
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#worksInPair()
    */
   public boolean worksInPair() {

      final String methodName = "worksInPair";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "");
 	  // Device adapters are updated individually, not as a pair.
 	  return false;
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#updateTime()
    */
   public long updateTime() {

      final String methodName = "updateTime";
      CdaTrace.inout(TRACE_MASKT, CN, methodName, "");
      // Fixed update-time estimate for this element type, the same for every device adapter.
      return 10L;
   }

   /**
    * Queries RMC for the device adapters of the given storage facility image (sfiMtms)
    * @param sfiMtms
    * @return the objects returned by RMC
    * @throws CdaException
    */
   public static Map[] queryRMvalues(String sfiMtms) throws CdaException {
      
      String methodName = "queryRMvalues";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "SFI MTMS: " + sfiMtms);

      // The attribute list is rebuilt from propertiesToQueryRMC on every call, so the query always
      // matches what setAttributesFromRM reads.
      Vector attrs = new Vector();

      for (int i = 0; i < propertiesToQueryRMC.length; i++) {
         CdaTrace.entry(TRACE_MASKD, CN, methodName, "adding property: [" +
               propertiesToQueryRMC[i] + "] to query");
         attrs.add(propertiesToQueryRMC[i]);
      }
      
      CdaTrace.entry(TRACE_MASKD, CN, methodName, "CdaGenericQuery (< Vector with " +
            "previous traced values>,IBM.EssDA,storageFacilityImageMTMS," + sfiMtms +
            ")");

      try {
         
         // Selects the IBM.EssDA resources whose storageFacilityImageMTMS matches sfiMtms, and
         // fetches only the attributes collected in attrs.
         Map[] objects_map_array = QueryRMC.cdaGenericQueryServiceObjectRM(attrs, "IBM.EssDA",
               "storageFacilityImageMTMS", sfiMtms);

	  // Check that we got something from RMC
         if (objects_map_array == null || objects_map_array.length == 0) {
            throw new CdaException("RMC did not return any object for IBM.EssDA");
         }

         CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
         return objects_map_array;

      } catch (Exception e) {
         throw new CdaException(e);
      }
   }
   
   /**
    * Set attributes from an object retrieved from RMC
    * @param resources
    * @throws CdaException
    */
   public void setAttributesFromRM(Map resources ) throws CdaException {
	   
	   String methodName = "setAttributesFromRM";
       CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
       
       try {
    	   
    	   // Only the names listed in propertiesToQueryRMC are read. Right now that is the two
    	   // MTMS values, so every other attribute keeps its constructor default unless it is
    	   // added to that array. Each branch casts to the RMC type for its attribute, and a value
    	   // missing from the map makes getData throw on null.
    	   for (int i=0; i < propertiesToQueryRMC.length; i++) {

    		   if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
    	    		   
    			   CtString value = (CtString)resources.get(STORAGE_FACILITY_MTMS);
    			   storageFacilityMTMS = value.getData();
    			   
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)) {
    			   
    			   CtString value = (CtString)resources.get(STORAGE_FACILITY_IMAGE_MTMS);
    			   storageFacilityImageMTMS = value.getData();
    			   
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS)) {
    			   
    			   CtString value = (CtString)resources.get(ENCLOSURE_MTMS);
   			       enclosureMTMS = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)) {
    			   
    			   CtString value = (CtString)resources.get(LOCATION_CODE);
   			       locationCode = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(PART_NUMBER)) {
    			   
    			   CtString value = (CtString)resources.get(PART_NUMBER);
   			       partNumber = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER)) {
    			   
    			   CtString value = (CtString)resources.get(SERIAL_NUMBER);
   			       serialNumber = value.getData();
    	  
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOGICAL_NAME)) {
                  	  
    			   CtString value = (CtString)resources.get(LOGICAL_NAME);
   			       logicalName = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(EC_LEVEL)) {
                  	  
    			   CtString value = (CtString)resources.get(EC_LEVEL);
   			       ecLevel = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(FIRMWARE_LEVEL)) {
                  	  
    			   CtString value = (CtString)resources.get(FIRMWARE_LEVEL);
   			       firmwareLevel = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE)) {
                  	  
    			   CtString value = (CtString)resources.get(FEATURE_CODE);
   			       featureCode = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVER)) {
                  	  
    			   CtInt32 value = (CtInt32)resources.get(SERVER);
   			       server = value.getData();
   			       
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIER)) {
                  	  
    			   CtInt32[] value = (CtInt32[])resources.get(INTERFACE_IDENTIFIER);
    			   // The card may be plugged into several interfaces, so the RMC array is copied
    			   // entry by entry. The result has the same length as the RMC array, which may be
    			   // zero.
    			   interfaceIdentifier = new int[value.length];
	               for (int j = 0; j < value.length; j++) {
	            	   interfaceIdentifier[j] = value[j].getData();
	               }
	               
	           } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DA_PAIR)) {
    			   
	        	   CtInt32 value = (CtInt32)resources.get(DA_PAIR);
      			   daPair = value.getData();
	            
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE)) {
    			   
    			   CtInt32 value = (CtInt32)resources.get(STATE);
      			   state = value.getData();
     	            
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(POWER_STATE)) {
    			   
    			   CtInt32 value = (CtInt32)resources.get(POWER_STATE);
       			   powerState = value.getData();
     	            
    		   } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVICE_STATE)) {
    			   
    			   CtInt32 value = (CtInt32)resources.get(SERVICE_STATE);
       			   serviceState = value.getData();
    		   }
    		   
    	   }
    	   
    	   // All Devices MUST have a location code to link to the LPAR location
    	   if (locationCode == null) {
    		   throw new CdaException("location code has not been set!");
    	   }
    	   
    	   // Now set in the properties of this instance an LPAR_LOCATION reference
    	   // which is a (<key,value> = (LOCATION,locationCode of this DA)
    	   Map anLparLocation = new HashMap();
   	       
    	   anLparLocation.put("LOCATION",locationCode);
    	   
    	   // AND
    	   // an additional property reference which is used to connect to the SFI
    	   CdaUpdateBundle pPackage = parentPackage.getParentUpdateBundle();
    	   String sfi = pPackage.getSfiId();
    	   anLparLocation.put(CdaSD.CDA_SFI_MTMS,sfi);
    	   // and the keys the activate, deactivate and update-check actions read them by
    	   anLparLocation.put(LOCATION_CODE,locationCode);
    	   anLparLocation.put(STORAGE_FACILITY_IMAGE_MTMS,sfi);
    	   
    	   // The map holds the LOCATION reference and the SFI MTMS of the owning bundle. The
    	   // activate, deactivate and update-check actions read their target from getProperties.
    	   setProperties(anLparLocation);

       } catch(Exception e) {
    	   
    	   // CdaExceptions raised in the try block are rethrown as they are, so the location-code
    	   // message is not wrapped a second time.
    	   if (e instanceof CdaException) {
    		   throw (CdaException)e;
    	   }
    	   
    	   throw new CdaException(e);
       }
       
       CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	   
   }
   
   /* (non-Javadoc)
    * @see MmUpdateableElement#compareTo(Object)
    */
   public int compareTo(Object obj) {

      final String methodName = "compareTo";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
	  int result = 0;
	  
	  if (obj instanceof UpdateableDa) {
    	 UpdateableDa d = (UpdateableDa)obj;
    	 // Elements are ordered by location code only. If obj is not an UpdateableDa the result is
    	 // 0, which makes it compare equal to any other type. If either locationCode is null, this
    	 // throws NullPointerException.
    	 result = this.locationCode.compareTo(d.locationCode);
	  }
	  
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      return result;
	   
   }
   
   public String isUpdateRequired() {

      final String methodName = "isUpdateRequired";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try {
         
         Map props = getProperties();
         
         //Execute the daCodeUpdateCheck
          String action = "daCodeUpdateCheck";
          String sfiMTMS = (String)props.get("storageFacilityImageMTMS");
          String daId = (String)props.get("locationCode");
          String resClass = "IBM.EssDA";
          Map[] responses = ResourceActionUtilities.runLparResourceAction(
                resClass, action, sfiMTMS, daId, null);
         
         // Process the response
         if (responses.length != 0) {
            Map dam = responses[0];
            String rError = (String) dam.get("ResponseError");
            if (rError != null) {
               String rErrorId = (String) dam.get("ResponseErrorId");
               String resultDA = "";
               // The error id carries the answer of daCodeUpdateCheck: "0" maps to FALSE, "1" maps
               // to TRUE, and any other id maps to UNDETERMINED. If the id is null, equals throws,
               // the catch below absorbs it, and the result is UNDETERMINED.
               if (rErrorId.equals("0")) {
                  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
                  return CdaSD.FALSE;
               } else if (rErrorId.equals("1")) {
                  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
                  return CdaSD.TRUE;
               } else {
                  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
                  return CdaSD.UNDETERMINED;
               }
            }
         }
         
      } catch (Exception e) {
         // Every exception is swallowed here, so callers never see a failure from this check. They
         // only get UNDETERMINED.
         CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
      }
      
      // This point is reached when there are no responses, or when the first response has no
      // ResponseError. Both cases count as UNDETERMINED, never as FALSE.
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      return CdaSD.UNDETERMINED;
   }
   
   /**
    * Returns flag indicating if this element should be skipped
    */
   public boolean getSkipUpdate() {
      CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate",
            String.valueOf(this.skipUpdate));
      // Nothing in this class sets skipUpdate to true. It stays false from the constructor on.
      return this.skipUpdate;
   }

   /**
    * Not used by this element
    */
   public void setSkipUpdateElementOfType(MmUpdateableElement element) {
      CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
      return;
   }
	   
   /**
    * Not used by this element
    */
   public void resetUpdateRequired() {
      CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
      return;
   }
}
