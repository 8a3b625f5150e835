/*
 * Builds lookup tables that turn resource state codes into the text shown in HMC panels. Each
 * per-resource map is keyed by a state code written as a decimal string and gives its display
 * label. Three further maps are keyed by resource class name and give the code that counts as
 * normal, quiesced or fenced for that class. The constructor fills every instance field once, and
 * callers then read the public fields directly. The static displayKeyMap does not use any instance
 * state and returns a map from check names to panel titles.
 */
package com.ibm.esshmc.sfw.util;

import java.util.HashMap;

/**
 * This class maps resource states to strings, used in the HMC 
 * panels.
 */

public class ResourcesStatesMap
{
    /**
     * Keys are strings such as "3", so a caller holding an int state must convert it with
     * String.valueOf before calling get. A code that is not listed returns null, and an Integer
     * key never matches.
     */
    public HashMap StorageFacility, StorageFacilityImage, Server, StorageFacilitySystem;
    public HashMap EssArray, EssRank, EssSegmentPool, EssCecDDM, EssDA, EssFCIC, EssHA;
    public HashMap EssHAPort, EssLogicalVolume, EssDDM;    
    /**
     * Keyed by full resource class name, and the value is a state code for the matching
     * per-resource map. For example, NormalStates.get("IBM.EssStorageFacilitySystem") gives "6",
     * and StorageFacilitySystem.get("6") gives "PHYP Ready".
     */
    public HashMap NormalStates, QuiescedStates, FencedStates;
    

    /**
      * Build the class resources/states mapping
      */
    public ResourcesStatesMap() {    
    
        // Every map field stays null until its build method runs here. The order of these calls
        // does not matter, because each method creates and fills only its own field.
        buildStorageFacilityStates();
        buildStorageFacilityImageStates();
        buildServerStates();
        buildStorageFacilitySystemStates();

        buildArrayStates();
        buildDAStates();
        buildHAStates();
        buildFCICStates();
        buildCecDDMStates();
        buildRankStates();
        buildSegmentPoolStates();
        buildVolumeStates();
        buildHAPortStates();
        buildDDMStates();

        buildNormalStates();
        buildQuiescedStates();
        buildFencedStates();
    }
    
    
    /**
     * Every class listed here has "0" as its normal code except the storage facility system, whose
     * normal code is "6". A class name that is not listed returns null.
     */
    private void buildNormalStates() {
        NormalStates= new HashMap();
    
        NormalStates.put("IBM.EssStorageFacility","0");
        NormalStates.put("IBM.EssStorageFacilityImage","0");
        NormalStates.put("IBM.EssServer","0");
        NormalStates.put("IBM.EssStorageFacilitySystem","6");
        NormalStates.put("IBM.EssArray","0");
        NormalStates.put("IBM.EssDA","0");
        NormalStates.put("IBM.EssHA","0");
        NormalStates.put("IBM.EssFCIC","0");
        NormalStates.put("IBM.EssCECDDM","0");
        NormalStates.put("IBM.EssRank","0");
        NormalStates.put("IBM.EssSegmentPool","0");
        NormalStates.put("IBM.EssLogicalVolume","0");
        NormalStates.put("IBM.EssDDM","0");
        NormalStates.put("IBM.EssHAPort","0");
        NormalStates.put("IBM.EssStorageEnclosure","0");
    }
        
        
    /**
     * Only five classes have a quiesced code, and all of them use "1". In each of their label
     * maps, "1" reads "Offline". For example, Server.get("1") gives "Offline".
     */
    private void buildQuiescedStates() {
        
        QuiescedStates= new HashMap();

    	QuiescedStates.put("IBM.EssStorageFacilityImage","1");
    	QuiescedStates.put("IBM.EssServer","1");
    	QuiescedStates.put("IBM.EssDA","1");
    	QuiescedStates.put("IBM.EssHA","1");
    	QuiescedStates.put("IBM.EssHAPort","1");
    }

        
    /**
     * Fenced codes differ by class: "6" for the image, "4" for server, DA, HA and HA port, and "1"
     * for FCIC and CEC DDM. Each code resolves to "Fenced" in that class's own label map, so a
     * change to one table must be matched in the other.
     */
    private void buildFencedStates() {
        
        FencedStates = new HashMap();
        
        FencedStates.put("IBM.EssStorageFacilityImage","6");
        FencedStates.put("IBM.EssServer","4");
        FencedStates.put("IBM.EssDA","4");
        FencedStates.put("IBM.EssHA","4");
        FencedStates.put("IBM.EssFCIC","1");
        FencedStates.put("IBM.EssCECDDM","1");
        FencedStates.put("IBM.EssHAPort","4");
    }
    

    /**
      * Different states for Storage Facility 
      * resource (IBM.EssStorageFacility)
      */
    private void buildStorageFacilityStates() {
        StorageFacility = new HashMap();
    
        // Codes run from "0" to "4" with no gaps. The facility has no entry in the quiesced or
        // fenced tables, so only its normal code "0" ("On") is defined.
        StorageFacility.put("0","On");
        StorageFacility.put("1","Off");
        StorageFacility.put("2","Turning On");
        StorageFacility.put("3","Turning Off");
        StorageFacility.put("4","Power Exception");
    }

    /**
      * Different states for Storage Facility Image 
      * resource (IBM.EssStorageFacilityImage)
      */
    private void buildStorageFacilityImageStates() {
        StorageFacilityImage = new HashMap();
    
        // Codes "0" to "7" are contiguous. "1" is this class's quiesced code and "6" its fenced
        // code, as set in the tables below.
        StorageFacilityImage.put("0","Online");
        StorageFacilityImage.put("1","Offline");
        StorageFacilityImage.put("2","Resuming");
        StorageFacilityImage.put("3","Quiescing");
        StorageFacilityImage.put("4","Quiesce Exception");
        StorageFacilityImage.put("5","Forced Quiescing");
        StorageFacilityImage.put("6","Fenced");
        StorageFacilityImage.put("7","Forced Offline");
    }

    /**
      * Different states for Server resource (IBM.EssServer)
      */
    private void buildServerStates() {
        Server = new HashMap();
    
        Server.put("0","Online");
        Server.put("1","Offline");
        Server.put("2","Resuming");
        Server.put("3","Quiescing");
        Server.put("4","Fenced");
    }

    /**
      * Different states for Storage Facility System
      * resource (IBM.EssStorageFacilitySystem)
      */    
    private void buildStorageFacilitySystemStates() {
        StorageFacilitySystem = new HashMap();
    
        // "6" ("PHYP Ready") is the normal code for this class, unlike the "0" used by the other
        // classes.
        StorageFacilitySystem.put("0","No FSP Power");
        StorageFacilitySystem.put("1","Standby power mode");
        StorageFacilitySystem.put("2","PHYP Init failed");
        StorageFacilitySystem.put("3","Powering on");
        StorageFacilitySystem.put("4","Error dump in progress");
        StorageFacilitySystem.put("5","Powering off");
        StorageFacilitySystem.put("6","PHYP Ready");
        StorageFacilitySystem.put("7","PHYP standby");
    }
    
    /**
     * Different states for  Array
     * resource (IBM.EssArray)
     */
    private void buildArrayStates() {
       EssArray = new HashMap();
    
       // Only three codes are listed, and any other array state returns null.
       EssArray.put("0","Assigned");
       EssArray.put("1","Unassigned");
       EssArray.put("2","Unavailable");
    }
    
   /**
     * Different states for  DA
     * resource (IBM.EssDA)
     */
    private void buildDAStates() {
       EssDA = new HashMap();
    
       // Codes "0" to "4" match the server and HA maps, so the shared quiesced code "1" and fenced
       // code "4" mean the same thing across these classes.
       EssDA.put("0","Online");
       EssDA.put("1","Offline");
       EssDA.put("2","Resuming");
       EssDA.put("3","Quiescing");
       EssDA.put("4","Fenced");
       // The loop codes are not contiguous. "5" to "9" are unused, "10" to "15" are offline loops,
       // "20" to "25" are quiescing loops and "30" resumes all loops. Looking up a code in a gap,
       // such as "16", returns null.
       EssDA.put("10","Offline Loop 1");
       EssDA.put("11","Offline Loop 2");
       EssDA.put("12","Offline Loop 3");
       EssDA.put("13","Offline Loop 4");
       EssDA.put("14","Offline Loop 1/2");
       EssDA.put("15","Offline Loop 3/4");
       EssDA.put("20","Quiescing Loop 1");
       EssDA.put("21","Quiescing Loop 2");
       EssDA.put("22","Quiescing Loop 3");
       EssDA.put("23","Quiescing Loop 4");
       EssDA.put("24","Quiescing Loop 1/2");
       EssDA.put("25","Quiescing Loop 3/4");
       EssDA.put("30","Resuming All Loops");
    }
    
   /**
     * Different states for  HA
     * resource (IBM.EssHA)
     */
    private void buildHAStates() {
       EssHA = new HashMap();
    
       EssHA.put("0","Online");
       EssHA.put("1","Offline");
       EssHA.put("2","Resuming");
       EssHA.put("3","Quiescing");
       EssHA.put("4","Fenced");
    }
    
   /**
     * Different states for  FCIC
     * resource (IBM.EssFCIC)
     */
    private void buildFCICStates() {
       EssFCIC = new HashMap();
    
       // Only codes "0" and "1" exist, and "1" is the fenced code used by FencedStates.
       EssFCIC.put("0","Good");
       EssFCIC.put("1","Fenced");
    }
    
   /**
     * Different states for  CECDDM
     * resource (IBM.EssCECDDM)
     */
    private void buildCecDDMStates() {
       EssCecDDM = new HashMap();
    
       // "1" is the fenced code, and "2" has no entry in the normal, quiesced or fenced tables.
       EssCecDDM.put("0","Good");
       EssCecDDM.put("1","Fenced");
       EssCecDDM.put("2","Certifying");
    }
    
   /**
     * Different states for  RANK
     * resource (IBM.EssRank)
     */
    private void buildRankStates() {
       EssRank = new HashMap();
    
       // Codes "0" to "5" are contiguous. Ranks have no quiesced or fenced entry, so only the
       // normal code "0" appears in the state-class tables.
       EssRank.put("0","Normal");
       EssRank.put("1","Degraded");
       EssRank.put("2","Read Only");
       EssRank.put("3","Failed");
       EssRank.put("4","Repairing");
       EssRank.put("5","Inaccessible");
    }
    
   /**
     * Different states for  SEGMENT POOL
     * resource (IBM.EssSegmentPool)
     */
    private void buildSegmentPoolStates() {
       EssSegmentPool = new HashMap();
    
       // Only "0", "1" and "10" are defined, so codes "2" to "9" return null. The labels are
       // descriptive sentences rather than short state names.
       EssSegmentPool.put("0","%Extents Available is greater than 0 and greater than the extent threshold");
       EssSegmentPool.put("1","%Real Extents Available is greater than 0 and less than the extent threshold");
       EssSegmentPool.put("10","%Extents Available is 0");
    }
    
   /**
     * Different states for  VOLUME
     * resource (IBM.EssLogicalVolume)
     */
    private void buildVolumeStates() {
       EssLogicalVolume = new HashMap();
    
       // Code "6" has no entry, so a volume reporting it gets null. The codes from "7" upward are
       // still defined.
       EssLogicalVolume.put("0","Normal");
       EssLogicalVolume.put("1","Pinned");
       EssLogicalVolume.put("2","Read Only");
       EssLogicalVolume.put("3","Inaccessible");
       EssLogicalVolume.put("4","Extent Fault");
       EssLogicalVolume.put("5","Indeterminate Data Loss");
       EssLogicalVolume.put("7","Rank Repairing");
       EssLogicalVolume.put("8","Rank Repaired");
	   EssLogicalVolume.put("9","Gloabl Inaccessible");
	   EssLogicalVolume.put("10","Global Lost");
	   EssLogicalVolume.put("11","NVS Data Inaccessible");
    }
    
   /**
     * Different states for  DDM
     * resource (IBM.EssDDM)
     */
    private void buildDDMStates() {
       EssDDM = new HashMap();
    
       // Codes "0" to "10" are contiguous, and only "0" appears in the state-class tables.
       EssDDM.put("0","Normal");
       EssDDM.put("1","Installing");
       EssDDM.put("2","Verifying");
       EssDDM.put("3","Formatting");
       EssDDM.put("4","Initializing");
       EssDDM.put("5","Certifying");
       EssDDM.put("6","Rebuilding");
       EssDDM.put("7","Migration Target");
       EssDDM.put("8","Migrating Source");
       EssDDM.put("9","Failed");
       EssDDM.put("10","Failed - Deferred Service");
    }
    
   /**
     * Different states for  HAPORT
     * resource (IBM.EssHAPort)
     */
    private void buildHAPortStates() {
       EssHAPort = new HashMap();
    
       // "4" is the fenced code and "1" the quiesced code for ports. "15" follows a gap of unused
       // codes "6" to "14".
       EssHAPort.put("0","Online");
       EssHAPort.put("1","Offline");
       EssHAPort.put("2","Resuming");
       EssHAPort.put("3","Quiescing");
       EssHAPort.put("4","Fenced");
       EssHAPort.put("5","Deconfigured");
       EssHAPort.put("15","Unassigned");
    }
    
    // UI panel key to display text:
	public static HashMap displayKeyMap()
 	{
  		// A new map is built on every call, so changes a caller makes to the returned map do not
  		// reach other callers. Each key is a check name and each value is the label shown in the
  		// panel.
  		HashMap panel = new HashMap();
  
    	 panel.put("HMCFileSystemSizeCheck", "HMC File System");
   		 panel.put("ESSNIServerStateCheck", "ESSNI Server");
   		 panel.put("DS8000SMServerStateCheck", "DS8000 Storage Manager Server");
   		 panel.put("OpenServiceableEventsCheck", "Open Problems");
   		 panel.put("VerifyLargeFileTransfer", "Large File Transfer");
  		 panel.put("VerifyHMCPeerDomain", "HMC Peer Domain");
   		 panel.put("VerifyHMCPeerNode", "HMC Peer Node");
   		 panel.put("Verify_Storage_Facility_Object", "Storage Facility Object");
   		 panel.put("Verify_System_and_Partition_Objects", "System/Partition Objects");
   		 panel.put("VerifyRMCResourceMgrsOnHMC", "RMC HMC Resource Managers");
   		 panel.put("Verify_HMC_Management_Domain", "HMC Management Domain");
   		 panel.put("Verify_Resource_Managers_On_Lpar", "RMC LPAR Resource Managers");
   		 panel.put("Verify_RMC_Objects_On_LPAR", "RMC LPAR Objects");
   		 panel.put("CheckServiceLocks", "Service Locks");
   		 panel.put("SF_System_Power_State", "Systems Power State");
   		 panel.put("CheckPowerControlMode", "CheckPowerControlMode");
   		 // The key contains a slash as a literal character. Lookups must include it exactly.
   		 panel.put("Storage_Facility_Power_Mode/State", "Storage Facility Power State");
   		 panel.put("VerifyPowerOnOption", "Systems Power On Option");
  		 panel.put("VerifyPowerOffPolicy", "Systems Power Off Policy");
   		 panel.put("VerifyLparsActivated", "LPARs Activated");
   		 panel.put("VerifyLparsIMLed", "LPARs IMLed (CPSS)");
   		 panel.put("VerifyDaLoadState", "DA Load State");
   		 panel.put("VerifyGenesisObjectsOnHMC", "Genesis Objects On HMC");
   		 // The key starts with a lowercase letter, and HashMap matching is case-sensitive, so a
   		 // caller must use exactly this spelling.
   		 panel.put("verifySFGenesisObjectsOnHMC", "SF Genesis Objects On HMC");
   		 panel.put("QueryPinnedData", "Pinned Data on LPARs");

  		return panel;
	}  
    
}
