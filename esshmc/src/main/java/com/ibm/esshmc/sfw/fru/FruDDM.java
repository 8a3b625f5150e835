/*
 * Carries out the service steps for one DDM FRU by turning an rvType request into RMC queries and
 * resource or class actions. mmSetServiceLock and mmResetServiceLock find the daPair of the DDM,
 * or for MES install the baffle, at this FRU's LOCATION. They then pass every IBM.EssDA of that
 * pair in the same storage facility to the inherited lock helpers, all under one lockToken kept in
 * propMap. The application-level and system-level deactivate, activate and verify steps look up
 * service objects at LOCATION and run repair actions per object and remove actions per object or
 * as one class action; when PRIMARY_DDM is set, install actions come only from that DDM for all
 * LOCATIONS. The isInstall and ddmLocationCode fields, recorded during lock or deactivate for an
 * MES install, pick the install panel that getNextInstallBean returns.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16Ddm1010;
import com.ibm.esshmc.panel.fru.InsMesInstructions;
import com.ibm.esshmc.panel.fru.Rmv16Ddm1010;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Behavior for IBM.EssDDM FRU
 */
public class FruDDM extends MmIndependentFru {

    // Define the trace masks.
    private static final String TRACE_MASKT = "EFRUDDMT"; // Trace.
    private static final String TRACE_MASKF = "EFRUDDMF"; // Failure conditions.
    private static final String TRACE_MASKD = "EFRUDDMD"; // Detail.
	/**
	 * Only ever changes from false to true, in mmSetServiceLock or applicationLevelDeactivate for
	 * an MES install rvType. getNextInstallBean reads it, so one of those calls must come first on
	 * the same instance for the MES instruction panel to be chosen.
	 */
	private boolean isInstall = false;
	/**
	 * LOCATION of this FRU, copied at the same moment isInstall is set and handed to the MES
	 * install instruction panel.
	 */
	private String ddmLocationCode;

    /**
     * Constructor for FruDDM
     */
    public FruDDM() {
    }

    /**
     * Sets the service lock.
     */
    public void mmSetServiceLock(Map propMap) throws AlreadyLockedException, LockingException {
        // Locks the DAs that share a daPair with this FRU. Repair and MES remove types look up the
        // DDM at LOCATION, MES install types look up the baffle there, and any other rvType locks
        // nothing. An rvType missing from propMap fails at the first equals call inside the try
        // and reaches the caller as a LockingException.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.mmSetServiceLock()");

        // Get the information from the properties map of the object
        String locCode = (String)getProperties().get("LOCATION");
        String rvType = (String)propMap.get("rvType");
        String lockToken = (String)propMap.get("lockToken"); // get lock from the parameter if there is one
        // A new token is the current time in milliseconds as a decimal string, e.g. 123456789
        // becomes "123456789". Writing it back into propMap lets later calls that read lockToken
        // from the same map, such as mmResetServiceLock, use the same value.
        if (lockToken == null) {
            // Generate a lock if there isn't one.
            Date date = new Date();
            lockToken = Long.toString(date.getTime());
            // Place the lock in the map so that other objects during this transaction use the same lock.
            propMap.put("lockToken",lockToken);
        }

        try {
            // ****************************************************************************************************
            // *****  Look for DAs with the same DA pair as the DDM that is being acted upon. *****
            // ****************************************************************************************************
            String type = (String) propMap.get("MANAGED_SYSTEM_TYPE");
            String model = (String) propMap.get("MANAGED_SYSTEM_MODEL");
            String serial = (String) propMap.get("MANAGED_SYSTEM_SERIAL");

            // Example: type T, model M and serial S give "T-M*S", the form compared with
            // storageFacilityMTMS in every where clause below; a missing part is concatenated as
            // the text null.
            String sfMtms = type+"-"+model+"*"+serial;  // Use hyphen to separate type
                                                        // and model. There is no hyphen
                                                        // between model and serial.

            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "storage facility MTMS: " + sfMtms);

            // locCode is inserted as is between single quotes, so the clause selects resources at
            // exactly this location string within this storage facility.
            String whereClause = "locationCode=='" + locCode+"'" +
									" && storageFacilityMTMS=='" + sfMtms+"'";

            Vector propVector = new Vector();
            // Only daPair is requested, and the install branch reuses this same vector for its
            // baffle query.
            propVector.add("daPair");

            if ( rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM") ||
					rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE") ) {
				// Look for DDM with the FRUs location code.
				Map ddmMaps[] = QueryRMC.queryResourceManager("IBM.EssDDM", propVector, whereClause, false);

				// This LockingException is thrown inside the try, so the generic catch below wraps
				// it as the cause of a second LockingException.
				if ( ddmMaps.length == 0 ) {
					if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmSetServiceLock;" + "DDM Objects not found.");
					throw new LockingException("Objects not found");
				}

				// Each DDM record leads to its own DA query; if two records carry the same daPair,
				// the same DAs are passed to the helper again. Nothing here undoes calls already
				// made for earlier DAs when a later query or call fails.
				for ( int d = 0; d < ddmMaps.length; d++ ) {
					//Look for DA with the same DA pair.
					HashMap ddmProperty = (HashMap)ddmMaps[d];
					// daPair arrives as a CtInt32; e.g. 3 with MTMS T-M*S gives daPair==3 &&
					// storageFacilityMTMS=='T-M*S', with the number unquoted unlike the strings.
					Integer daPair = new Integer(((CtInt32)ddmProperty.get("daPair")).getData());
					whereClause = "daPair==" + daPair +
									" && storageFacilityMTMS=='" + sfMtms+"'";

					Vector daPropVector = new Vector();
					daPropVector.add("locationCode");

					// Only locationCode of each DA is fetched, since it is the only DA value
					// passed on to the lock helper.
					Map daMaps[] = QueryRMC.queryResourceManager("IBM.EssDA", daPropVector, whereClause, false);

					if ( daMaps.length == 0 ) {
						if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmSetServiceLock;" + "DA Objects not found.");
						throw new LockingException("Objects not found");
					}
					for ( int i = 0; i < daMaps.length; i++ ) {						
						HashMap daProperty = (HashMap)daMaps[i];
						String daLocCode = ((CtString)daProperty.get("locationCode")).getData();
						// Each DA location goes to the inherited helper with this call's rvType
						// and the shared lockToken; the DDM location itself is never passed to it
						// in this method.
						MmIndependentFru.independentMMSetServiceLock(daLocCode, rvType, lockToken);
					}
				}
            }

            // if MES originated request, get DA for the DDM that is being set.
			if ( rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU") ) {
				// Both fields are recorded before the baffle query, so they stay set even if that
				// lookup or a DA lookup fails.
				isInstall = true;
				ddmLocationCode = locCode;
				// Look for baffles at the FRUs location code.
				// Use the same propVector as got used for the DDM Manager
				Map baffMaps[] = QueryRMC.queryResourceManager("IBM.EssBaffle", propVector, whereClause, false);

				// The baffle query reuses whereClause from the location step; it is still the
				// location clause here because only the repair and remove branch reassigns it, and
				// that branch does not run for install rvTypes.
				if ( baffMaps.length == 0 ) {
					if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmSetServiceLock;" + "BAFFLE  Objects not found.");
					throw new LockingException("Objects not found");
				}

				for ( int m = 0; m < baffMaps.length; m++ ) {
					//Look for DA with the same DA pair.
					HashMap baffProperty = (HashMap)baffMaps[m];
					// The baffle's daPair stands in the same role as the DDM's in the branch
					// above, choosing which DAs are locked.
					Integer daPair = new Integer(((CtInt32)baffProperty.get("daPair")).getData());
					// Like the repair branch, this DA query is limited to this storage facility.
					String whereClause1 = "daPair==" + daPair +
									" && storageFacilityMTMS=='" + sfMtms+"'";

					Vector daPropVector = new Vector();
					daPropVector.add("locationCode");

					Map daMaps[] = QueryRMC.queryResourceManager("IBM.EssDA", daPropVector, whereClause1, false);

					if ( daMaps.length == 0 ) {
						if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmSetServiceLock;" + "DA  Objects not found.");
						throw new LockingException("Objects not found");
					}
					for ( int i = 0; i < daMaps.length; i++ ) {

						HashMap daProperty = (HashMap)daMaps[i];
						String daLocCode = ((CtString)daProperty.get("locationCode")).getData();
						MmIndependentFru.independentMMSetServiceLock(daLocCode, rvType, lockToken);
					}
				}
			}			
        } catch (AlreadyLockedException e) {
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! FruDDM.mmSetServiceLock, exception caught: "+e);
                Trace.trace(TRACE_MASKD, e);
            }
            // AlreadyLockedException is rethrown unchanged so the caller can tell an existing lock
            // apart from other failures.
            throw e;
        } catch (Exception e) {
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! FruDDM.mmSetServiceLock, exception caught: "+e);
                Trace.trace(TRACE_MASKD, e);
            }
            // Covers RMC errors, a missing rvType, wrongly typed or absent properties from the
            // casts and getData calls, and the not-found LockingExceptions thrown above.
            throw new LockingException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.mmSetServiceLock()");
    }

    /**
     * Resets the service lock
     */
    public void mmResetServiceLock(Map propMap) throws LockingException {
        // Unlocks the DAs found the same way as in mmSetServiceLock, with the MES install types
        // handled in the same branch as repair and remove. Any rvType outside the seven listed
        // resets nothing.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.mmResetServiceLock()");

        // Get the information from the properties map of the object
        String locCode = (String)getProperties().get("LOCATION");
        String rvType = (String)propMap.get("rvType");
        String lockToken = (String)propMap.get("lockToken"); // get lock from the parameter if there is one
        // Thrown before the try, so this LockingException reaches the caller unwrapped and no RMC
        // query runs.
        if (lockToken == null) {
            if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmResetServiceLock "+ "No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }

        try {
            String type = (String) propMap.get("MANAGED_SYSTEM_TYPE");
            String model = (String) propMap.get("MANAGED_SYSTEM_MODEL");
            String serial = (String) propMap.get("MANAGED_SYSTEM_SERIAL");

            String sfMtms = type+"-"+model+"*"+serial;  // Use hyphen to separate type
                                                        // and model. There is no hyphen
                                                        // between model and serial.

            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "storage facility MTMS: " + sfMtms);


            // ****************************************************************************************************
            // *****  Clear the locks of the DAs with the same DA pair as this DDM *****
            // ****************************************************************************************************
            String whereClause = "locationCode=='" + locCode+"'" +
									" && storageFacilityMTMS=='" + sfMtms+"'";

            Vector propVector = new Vector();
            propVector.add("daPair");

            // Reset also covers MES install; it finds the DA pair through an IBM.EssDDM query,
            // and for install falls back to the baffle query used when the lock was set.
            if ( rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM") ||
					rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE") ) {
				// Look for DDM with the FRUs location code.
				Map ddmMaps[] = QueryRMC.queryResourceManager("IBM.EssDDM", propVector, whereClause, false);
				// For install, a DDM record at the location takes priority and the baffle query
				// runs only when none exists; for repair and remove types an empty DDM result
				// fails at once.
				if ( ddmMaps.length == 0 && (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE")) ) {
					ddmMaps = QueryRMC.queryResourceManager("IBM.EssBaffle", propVector, whereClause, false);
				}

				if ( ddmMaps.length == 0 ) {
					if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmResetServiceLock;" + "DDM   Objects not found.");
					throw new LockingException("Objects not found");
				}

				// whereClause is overwritten on each pass; the location clause is no longer read
				// once the DDM or baffle query has run.
				for ( int d = 0; d < ddmMaps.length; d++ ) {

					HashMap ddmProperty = (HashMap)ddmMaps[d];
					Integer daPair = new Integer(((CtInt32)ddmProperty.get("daPair")).getData());
					whereClause = "daPair==" + daPair +
									" && storageFacilityMTMS=='" + sfMtms+"'";

					Vector propVector1 = new Vector();
					propVector1.add("locationCode");

					Map daMaps[] = QueryRMC.queryResourceManager("IBM.EssDA", propVector1, whereClause, false);

					if ( daMaps.length == 0 ) {
						if ( Trace.LEVEL >= 2 ) Trace.trace(TRACE_MASKF, "!- FruDDM.mmResetServiceLock;" + "DA  Objects not found.");
						throw new LockingException("Objects not found");
					}
					for ( int i = 0; i < daMaps.length; i++ ) {

						HashMap daProperty = (HashMap)daMaps[i];
						String daLocCode = ((CtString)daProperty.get("locationCode")).getData();
						// The token and rvType passed here come from propMap unchanged, matching
						// what the set step used when the map is the same.
						MmIndependentFru.independentMMResetServiceLock(daLocCode, rvType, lockToken);
					}
				}
			}

        } catch (Exception e) {
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-! FruDDM.mmResetServiceLock, exception caught: "+e);
                Trace.trace(TRACE_MASKD, e);
            }
            // There is no separate AlreadyLockedException path here; every failure, the not-found
            // cases included, comes out as a new LockingException.
            throw new LockingException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.mmResetServiceLock()");
    }

    /**
     * Application level deactivate call
     */
    public void applicationLevelDeactivate(Map propMap) throws DeactivateException {
        // Runs one application-level deactivate action per service object at LOCATION:
        // applicationLevelDeactivateRepair for repair types and applicationLevelDeactivateRemove
        // for MES remove types. MES install runs no action and only records isInstall and
        // ddmLocationCode.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.applicationLevelDeactivate()");

        // test and debug hook -- bypass when the flag file exists
        File t=new File("/opt/esshmc/data/albypass");
        // While /opt/esshmc/data/albypass exists, both application-level steps return at once without any RMC
        // call.
        if( t.exists() ){
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruDDM.applicationLevelDeactivate() BYPASSED");
            return ;
        }

        try {
            // Get the information from the properties map of the object
            String locCode = (String)getProperties().get("LOCATION");
            String rvType = (String)propMap.get("rvType");

            // Find the objects in RMC
            ServiceObject so[] = QueryRMC.getServiceObjectsByLocation(locCode);
            // An empty lookup fails every rvType, MES install included, before any action runs or
            // any field is recorded.
            if (so.length == 0) {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruDDM.applicationLevelDeactivate;"+"Objects not found.");
                throw new DeactivateException("Objects not found");
            }

            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM")) {
                for (int i = 0; i < so.length; i++) {
                    // Each response goes through MmIndependentFru.checkRMCResponse; an exception
                    // from it or from the action stops the loop, so later objects get no action.
                    MmIndependentFru.checkRMCResponse(so[i].runResourceAction("applicationLevelDeactivateRepair",null));
                }
            }
            if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                for (int i = 0; i < so.length; i++) {
                    MmIndependentFru.checkRMCResponse(so[i].runResourceAction("applicationLevelDeactivateRemove",null));
                }
            }
            // No RMC call for install at this step; the recorded fields make getNextInstallBean
            // return the MES instruction panel for this location.
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ) {
				isInstall = true;
				ddmLocationCode = locCode;
				Trace.trace(TRACE_MASKT,"FruDDM.applicationLevelDeactivate(): setting isInstall flag to true due to 173885 and ddmLocationCode=",ddmLocationCode);
			}


        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- FruDDM.applicationLevelDeactivate Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Every failure, including the not-found DeactivateException and a missing rvType,
            // comes out wrapped in a new DeactivateException.
            throw new DeactivateException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.applicationLevelDeactivate()");
    }

    /**
     * Application level activate call
     */
    public void applicationLevelActivate(Map propMap) throws ActivateException {
        // Repair types run applicationLevelActivateRepair on each service object at LOCATION, and
        // MES install types run at most one class action for the whole array. MES remove and other
        // rvTypes do nothing, and no lookup runs for them.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.applicationLevelActivate()");

        // test and debug hook -- bypass when the flag file exists
        File t=new File("/opt/esshmc/data/albypass");
        // Checks the same albypass flag file as applicationLevelDeactivate.
        if( t.exists() ){
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruDDM.applicationLevelActivate() BYPASSED");
            return ;
        }

        // Get the information from the properties map of the object
        String rvType = (String)propMap.get("rvType");
        // These reads sit before the try, but a missing rvType fails only at the first equals
        // inside it, so it still surfaces as an ActivateException.
        String locCode = (String)getProperties().get("LOCATION");

        try {
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM")) {

            	// Find the objects in RMC
				ServiceObject so[] = QueryRMC.getServiceObjectsByLocation(locCode);
				if (so.length == 0) {
					if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruDDM.applicationLevelActivate;"+"Objects not found.");
					throw new ActivateException("Objects not found");
				}

				for (int i = 0; i < so.length; i++) {
					MmIndependentFru.checkRMCResponse(so[i].runResourceAction("applicationLevelActivateRepair",null));
				}
            }
            if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ) {

                // Activate must be called only on the primary DDM, so check first to make sure this
                // is in fact the PRIMARY_DDM
                String domainName = FruHACard.mtmsToDomainName((String) propMap.get("SFI_MTMS"));
                // Example: LOCATIONS {A, B, C} with PRIMARY_DDM A. The call for A sends one
                // applicationLevelActivateInstallArray covering all three, the calls for B and C
                // skip it, and with no PRIMARY_DDM nothing is activated at this step.
                String primaryDdm = (String) propMap.get("PRIMARY_DDM");
				// The cast runs before the primary check, so a LOCATIONS value that is not a
				// String[] fails even on a non-primary DDM; a missing value casts to null without
				// error.
				String ddmlocations[] = (String[]) propMap.get("LOCATIONS");
				Trace.trace(TRACE_MASKT, "FruDDM.applicationLevelActivate(): 160644 -- PRIMARY_DDM= " + primaryDdm );
				if ( primaryDdm == null ) {
					Trace.trace(TRACE_MASKT, "FruDDM.applicationLevelActivate(): 160644 -- PRIMARY_DDMis null -- skip ALA ");
				} else if ( primaryDdm.equals(locCode) ) {
					Trace.trace(TRACE_MASKT, "FruDDM.applicationLevelActivate(): 160644 -- invoke LPAR action: applicationLevelActivateInstallArray, passing array of locationCodes for primary DDM= " + primaryDdm);
					// The domain name derived from SFI_MTMS by FruHACard.mtmsToDomainName is
					// passed with ddmlocations unchanged.
					MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("applicationLevelActivateInstallArray", domainName, "IBM.EssDDM", ddmlocations));
                } else {
					Trace.trace(TRACE_MASKT, "FruDDM.applicationLevelActivate(): 160644 -- ddm = " + locCode + ", not a primary ddm, skipping call to applicationLevelActivateInstallArray");
                }
            }	


        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- FruDDM.applicationLevelActivate() Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.applicationLevelActivate()");
    }


    /**
     * System level deactivate call
     */
    public void systemLevelDeactivate(Map propMap) throws DeactivateException {
        // Looks up service objects at LOCATION and collects each one's associated location code.
        // Repair types run systemLevelDeactivateRepair per object inside that loop, and MES remove
        // types then run one systemLevelDeactivateRemove class action over all collected codes
        // with a null domain. Install and other types run nothing but still need a non-empty
        // lookup.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelDeactivate()");

        // test and debug hook -- bypass when the flag file exists
        File t=new File("/opt/esshmc/data/slbypass");
        // Uses the slbypass flag file shared by the three system-level steps, separate from
        // albypass.
        if( t.exists() ){
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruDDM.systemLevelDeactivate() BYPASSED");
            return ;
        }

        try {
            // Get the information from the properties map of the object
            String locCode = (String)getProperties().get("LOCATION");
            String rvType = (String)propMap.get("rvType");

            // Find the objects in RMC
            ServiceObject so[] = QueryRMC.getServiceObjectsByLocation(locCode);
            if (so.length == 0) {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelDeactivate;"+"Objects not found.");
                throw new DeactivateException("Objects not found");
            }

            // Convert it to array of String
            String sroot[] = new String[so.length];

            // Example: two service objects with associated codes X and Y give sroot {X, Y}, and
            // the remove action below is a single call for both.
            for (int i = 0; i < so.length; i++) {
                sroot[i] = so[i].getAssociatedLocationCode();
                if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM")) {
                    MmIndependentFru.checkRMCResponse(so[i].runResourceAction("systemLevelDeactivateRepair",null));
                }


            }

            // Runs only after the loop, once sroot holds every associated code.
            if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelDeactivateRemove", null, "IBM.EssDDM", sroot));
            }


        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelDeactivate Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelDeactivate()");
    }

    /**
     * System level activate call
     */
    public void systemLevelActivate(Map propMap) throws ActivateException {
        // Install types activate through class actions that depend on PRIMARY_DDM. Every other
        // rvType follows the lookup, per-object repair and single remove class action pattern of
        // systemLevelDeactivate, with the Activate action names.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelActivate()");

        // test and debug hook -- bypass when the flag file exists
        File t=new File("/opt/esshmc/data/slbypass");
        if( t.exists() ){
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruDDM.systemLevelActivate() BYPASSED");
            return ;
        }

        // Get the information from the properties map of the object
        String rvType = (String)propMap.get("rvType");
        String locCode = (String)getProperties().get("LOCATION");

        try {
			if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ) {
				// Holds only this DDM's location, the list sent when no PRIMARY_DDM is set.
				String sroot[] = new String[1];
				sroot[0] = locCode;
				String domainName = FruHACard.mtmsToDomainName((String) propMap.get("SFI_MTMS"));
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT,"FruDDM.systemLevelActivate(): domainNamefor runClassActionOnServiceObject: "
									+ domainName);

				// With a primary DDM set, only the primary DDM activates the whole array;
				// without one, this DDM is activated on its own
				String primaryDdm = (String) propMap.get("PRIMARY_DDM");
				String ddmlocations[] = (String[]) propMap.get("LOCATIONS");
				Trace.trace(TRACE_MASKT, "FruDDM.systemLevelActivate(): 160644 -- PRIMARY_DDM= " + primaryDdm );
				// Example: LOCATIONS {A, B} with PRIMARY_DDM A means the call for A sends {A, B}
				// and the call for B sends nothing; with no PRIMARY_DDM, A sends {A} and B sends
				// {B}.
				if ( primaryDdm == null ) {
					MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall", domainName, "IBM.EssDDM", sroot));
				} else if ( primaryDdm.equals(locCode) ) {
					Trace.trace(TRACE_MASKT, "FruDDM.systemLevelActivate(): 160644 -- invoke LPAR action: systemLevelActivateInstall, passing array of locationCodes for primary DDM= " + primaryDdm);
					MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateInstall", domainName, "IBM.EssDDM", ddmlocations));
                } else {
					Trace.trace(TRACE_MASKT, "FruDDM.systemLevelActivate(): 160644 -- ddm = " + locCode + ", not a primary ddm, skipping call to systemLevelActivateInstall");
                }
            }

            // The exact complement of the install test above, so for any non-null rvType only one
            // of the two blocks runs.
            if (!rvType.equals("MES_INSTALL_FRU") && !rvType.equals("MES_INSTALL_ENCLOSURE")) {
                // Find the objects in RMC
                ServiceObject so[] = QueryRMC.getServiceObjectsByLocation(locCode);
                if (so.length == 0) {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelActivate;"+"Objects not found.");
                    throw new ActivateException("Objects not found");
                }

                // Convert it to array of String
                String sroot[] = new String[so.length];

                for (int i = 0; i < so.length; i++) {
                    sroot[i] = so[i].getAssociatedLocationCode();
                    if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM")) {
                        MmIndependentFru.checkRMCResponse(so[i].runResourceAction("systemLevelActivateRepair",null));
                    }

                }

                // Same domain-less class action over all associated codes as in
                // systemLevelDeactivate.
                if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelActivateRemove", null, "IBM.EssDDM", sroot));
                }
            }


        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelActivate() Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelActivate()");
    }

    /**
     * System level verify call
     */
    public void systemLevelVerify(Map propMap) throws VerifyException {
        // Same split as systemLevelActivate, except that for install a missing PRIMARY_DDM
        // verifies nothing, and the primary DDM runs systemLevelVerifyInstallArray over LOCATIONS.
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelVerify()");

        // test and debug hook -- bypass when the flag file exists
        File t=new File("/opt/esshmc/data/slbypass");
        if( t.exists() ){
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- FruDDM.systemLevelVerify() BYPASSED");
            return ;
        }

        // Get the information from the properties map of the object
        String locCode = (String)getProperties().get("LOCATION");
        String rvType = (String)propMap.get("rvType");

        try {
			if (rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE") ) {

				String domainName = FruHACard.mtmsToDomainName((String) propMap.get("SFI_MTMS"));
				String primaryDdm = (String) propMap.get("PRIMARY_DDM");
				String ddmlocations[] = (String[]) propMap.get("LOCATIONS");
				Trace.trace(TRACE_MASKT, "FruDDM.systemLevelVerify(): 160644 -- PRIMARY_DDM= " + primaryDdm );
				if ( primaryDdm == null ) {
					Trace.trace(TRACE_MASKT, "FruDDM.systemLevelVerify(): 160644 -- skip due to no primaryDDM is set -- unlikely to happen");
				} else if ( primaryDdm.equals(locCode) ) {
					Trace.trace(TRACE_MASKT, "FruDDM.systemLevelVerify(): 160644 -- invoke LPAR action: systemLevelVerifyInstallArray, passing array of locationCodes for primary DDM= " + primaryDdm);
					MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelVerifyInstallArray", domainName, "IBM.EssDDM", ddmlocations));
                } else {
					Trace.trace(TRACE_MASKT, "FruDDM.systemLevelVerify(): 160644 -- ddm = " + locCode + ", not a primary ddm, skipping call to systemLevelVerifyInstallArray");
                }
			}

            // Repair types verify each service object at LOCATION, and MES remove types verify all
            // associated codes in one class action; other non-install rvTypes only need the lookup
            // to find something.
            if (!rvType.equals("MES_INSTALL_FRU") && !rvType.equals("MES_INSTALL_ENCLOSURE")) {
                // Find the objects in RMC
                ServiceObject so[] = QueryRMC.getServiceObjectsByLocation(locCode);
                if (so.length == 0) {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelVerify;"+"Objects not found.");
                    throw new VerifyException("Objects not found");
                }

                // Convert it to array of String
                String sroot[] = new String[so.length];

                for (int i = 0; i < so.length; i++) {
                    sroot[i] = so[i].getAssociatedLocationCode();
                    if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE") || rvType.equals("REPAIR_PROBLEM")) {
                        MmIndependentFru.checkRMCResponse(so[i].runResourceAction("systemLevelVerifyRepair",null));
                    }

                }

                // Runs after the loop so the class action receives every associated code collected
                // from the lookup.
                if (rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                    MmIndependentFru.checkRMCResponse(QueryRMC.runClassActionOnServiceObject("systemLevelVerifyRemove", null, "IBM.EssDDM", sroot));
                }
            }


        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "!- FruDDM.systemLevelVerify() Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new VerifyException(e);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelVerify()");
    }

    /**
     * Get the next bean for the REMOVE instruction
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean bean) {

        // A null bean asks for the first panel, Rmv16Ddm1010, and any non-null bean yields null,
        // so the remove sequence is one panel long.
        if ( bean == null ) {
            Rmv16Ddm1010 panelBean = new Rmv16Ddm1010();
            return panelBean;
        } else {
            return null;
        }
    }

    /**
     * Get the next bean for the INSTALL instruction
     */
	public CommonDataBean getNextInstallBean(CommonDataBean bean) {
		// The MES instruction panel, built from ddmLocationCode and "insddms", is chosen only
		// after an MES install lock or deactivate set isInstall on this instance; otherwise the
		// first panel is Ins16Ddm1010, and any non-null bean yields null.
		if (bean == null && isInstall) {
			Trace.trace(TRACE_MASKF, "FruDDM.getNextInstallBean: ddmLocationCode= " + ddmLocationCode);
			InsMesInstructions panelBean = new InsMesInstructions(ddmLocationCode, "insddms");
			return panelBean;
		} 
        else if ( bean == null ) {
            Ins16Ddm1010 panelBean = new Ins16Ddm1010();
            return panelBean;
        } else {
            return null;
        }
    }

}
