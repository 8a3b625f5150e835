package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;
import java.util.Map;
import java.util.Vector;

public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement {
    
    public CdaUpdatePackage parentPackage = null;
    
    //set during a squadron update; the activate steps of this element then do nothing themselves
    protected boolean squadronUpdateIsQuiescing;
    
    public static String propertiesToQueryRMC_EssServerPartition[] =
    {
            "storageFacilityMTMS",
            "storageFacilityImageMTMS",            
            "locationCode"
    };
    
    public static String propertiesToQueryRMC_EssServer[] =
    {
            "storageFacilityMTMS",
            "storageFacilityImageMTMS",            
            "locationCode",
            "server",
            "lparId",
            "lparName",
            "hslPool",
            "state",
            "powerControlSFI"
    };
    
    public static String propertiesToQueryRMC_EssStorageFacilityPartition[] =
    {
            "storageFacilityMTMS",
            "locationCode",
            "lparName",            
            "managedSystemMTMS"
  };
    
    protected String storageFacilityImageMTMS = null;
    protected String serverLocationCode;
	protected String lparLocationCode = null;
	protected String lparName;
	
    public void updateElementActivate () throws CdaException {
        final String FR = "updateElementActivate";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", FR, "");
        try {
            // With force update off, an element that reports no update required is skipped
            // entirely, whatever the package type.
            if( !CdaUpdateRequestMgr.isForceUpdateEnabled() && getUpdateRequired().equals( CdaSD.FALSE)) {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "NOOP - No update required.");
            }
            else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "SFI branch - continue...");
				//nothing to do here during a squadron update
				if( squadronUpdateIsQuiescing) {
				    CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "    #### Squadron update is reset norsStart - NOOP");
				} else {					
					// The phase record on the LPAR is written only for a CCL update; otherwise
					// only the reset below happens.
					if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
						String st = parentPackage.getParentUpdateBundle().getSfiId();
						// The status map is read first and only the phase keys are overwritten, so
						// the other keys already stored on the LPAR are written back unchanged.
						Map lpar = CdaUtilities.getCdaStatusOnLpar(st);
			            lpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
			            lpar.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_ACTIVATE);			            
						CdaProblem.Src src = new CdaProblem.Src( CdaProblem.SRC_CDA_HEADER + "6" + "7" + "13" );
						// The concurrent nibble of the SRC follows the same CCL flag that chose
						// this branch, so it is always set to true here.
						src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
						src.setMaskableNibble(false);
						lpar.put("cdaUpdatePhaseSRC", src.getSrcValue());
                        lpar.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                        //update CDA related data in managed system
                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), lpar);
					}
					// The reset runs for every non-squadron SFI update, whether or not the status
					// record was written.
					UpdateableLpar.resetNorsStart(serverLocationCode, lparName, storageFacilityImageMTMS);
				}
            } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX (ML) - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_PTF - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_EFIX - NOOP");
			} else {
				// Any package type other than SFI or the three AIX types is rejected with a
				// non-maskable exception.
				CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "PackageType: " + parentPackage.getPackageType()
						+ " Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
				CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				CdaException ce = new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				ce.setSrcSpecifics("0F"/* update*/);
				ce.setSrcMaskable( false );
				throw ce;
			}
        } catch( Exception e) {
            CdaTrace.error("ECDAULPT","UpdateableLpar", FR, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
			CdaException counter = null;
            if (e instanceof CdaException) {
				counter = (CdaException) e;
			}
            else {
				counter = new CdaException(e);         
				counter.setSrcMaskable(false);
			}
			counter.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
            throw ( counter);
        }
        CdaTrace.exit("ECDAULPT","UpdateableLpar", FR, "");
    }
    
    /**
     * For an SFI package this resumes the CPSS at serverLocationCode and blocks until RMC reports
     * an IML status of 0 or the attempts run out. The AIX package types are no-ops.
     */
    public void updateApplicationActivate () throws CdaException {
        final String FR = "updateApplicationActivate";
    	CdaTrace.begin("ECDAULPT", "UpdateableLpar", FR, "");
        try {            
            if( !CdaUpdateRequestMgr.isForceUpdateEnabled() && getUpdateRequired().equals( CdaSD.FALSE)) {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "NOOP - No update required.");
            } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX (ML) - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_PTF - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_EFIX - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "SFI branch - continue...");
				if( squadronUpdateIsQuiescing) {
				    CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "    #### Squadron update is resuming the cluster - NOOP");
				} 
				else {
					// This uses the same pattern as the element activate step, with
					// APPLICATION_ACTIVATE as the effector and a different SRC suffix.
					if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
						String st = parentPackage.getParentUpdateBundle().getSfiId();
						Map lpar = CdaUtilities.getCdaStatusOnLpar(st);
			            lpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
			            lpar.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_ACTIVATE);
						CdaProblem.Src src = new CdaProblem.Src( CdaProblem.SRC_CDA_HEADER + "6"  + "8"  + "15" );
						src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
						src.setMaskableNibble(false);
						lpar.put("cdaUpdatePhaseSRC", src.getSrcValue());
                        lpar.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), lpar);
					}   					
					//let progress of resume be queried and if cpss is not imlled throw except
					parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
							"Resuming CPSS " +serverLocationCode,420, CdaSD.IN_PROGRESS); 
					// A failure of the resume action is not fatal here: the status polling below
					// decides the outcome, after an extra two-minute pause.
					try {
						resumeLpar(serverLocationCode,storageFacilityImageMTMS );
				    }
				    catch (Exception e) {
				    	//RMC recycles sometime and rsrc update throws an exception, 
				    	//we'll ride over that and poll with getcdastatus
				    	CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Resume resource action failed - might be due to RMC recycle on resume - checking manually after 2 min");
				    	try {
				    		// An interrupt is only traced, so the wait may end early and the
				    		// polling loop still runs.
				    		Thread.sleep(120000); //wait 2 mins to see if we can query RMCs
				    	} catch (Exception ex){CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Sleep interrupted!");}
				    }
				    
				    // Any value other than 0 means not yet IMLed, so the loop below always makes
				    // at least one query; 0 is the only value that ends the wait early.
				    int status = 1; //unknown at this time so the initial value has to be something that is not 0
				    int fiveSecAttempts = 0;    	
				    
				    //attempt status query up to 45 times 60 sec apart to wait for EssServerRM to relocate
				    while (status != 0 && fiveSecAttempts < 45) {
				    	CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "Waiting before checking for EssServerRM (60 sec)");
				    	try {
				    		// The sleep comes before each query, so even a CPSS that is already up
				    		// is first checked one minute after the resume.
				    		Thread.sleep(60000); //wait 1 min to see if we can query RMCs
				    	} catch (Exception ex){CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Sleep interrupted");}
				    	try {
				    		CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "Query IML Status of LPAR: " + serverLocationCode);
				    		status = UpdateableLpar.getCpssStatus(serverLocationCode,storageFacilityImageMTMS );
				    		fiveSecAttempts++;
				    	}
				    	catch (Exception e) {
				    		if( fiveSecAttempts < 45) {
				    			//the calls fail until the RMC recovers and the CIM relocates. 
				    			CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "EssServerRM not up yet... retrying");
				    			fiveSecAttempts++;
				    		}
				    		else {
				    			//if it still isn't successful, we have a problem.
				    			CdaTrace.error("ECDAULPT","UpdateableLpar",FR,"CPSS Not IMLed: "+serverLocationCode);
				    			parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
				    					"Resuming CPSS " +serverLocationCode, 0, CdaSD.SUSPENDED );                    
				    			CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				    			CdaException ce = new CdaException("CPSS Not IMLed: " + serverLocationCode);
				    			ce.setSrcSpecifics("15" /* update*/ );
				    			ce.setSrcMaskable( false );
				    			ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
				    			throw ce;
				    		}
				    	}
				    }
					// Reached only when the loop ran out of attempts with a non-zero status;
					// progress is marked SUSPENDED before the exception so the bundle shows where
					// the update stopped.
					if( status != 0 ) {
						CdaTrace.error("ECDAULPT","UpdateableLpar",FR,"CPSS Not IMLed: "+serverLocationCode);
						parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
								"Resuming CPSS " +serverLocationCode, 0, CdaSD.SUSPENDED );                    
						CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
						CdaException ce = new CdaException("CPSS Not IMLed: " + serverLocationCode);
						ce.setSrcSpecifics("15" /* update*/ );
						ce.setSrcMaskable( false );
						ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
						throw ce;
					} else {
						CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "CPSS IMLed");
						parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
								"Resuming CPSS " +serverLocationCode, 0,CdaSD.COMPLETE );                    
						if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
							// Once the CPSS reports IMLed, the phase SRC on the LPAR is replaced
							// with the success value, but only for a CCL update, the same
							// condition under which the in-progress SRC was written.
							CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), "cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
						}   					
					}				
				}
			} else {
				CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "PackageType: " + parentPackage.getPackageType()
						+ " Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				CdaException ce = new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				ce.setSrcSpecifics("0F"/* update*/);
				ce.setSrcMaskable( false );
				ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
				throw ce;
			}
        } catch( Exception e) {
            CdaTrace.error("ECDAULPT","UpdateableLpar", FR, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
			CdaException counter = null;
            if (e instanceof CdaException) {
				counter = (CdaException) e;
			}
            else {
				counter = new CdaException(e);         
				counter.setSrcMaskable(false);
			}
			counter.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
            throw ( counter);
        }
        CdaTrace.exit("ECDAULPT","UpdateableLpar", FR, "Successful Resume of LPAR: "+lparLocationCode);
    }
    
    /**
     * The lock, setup, cleanup and unlock phases have no work for an LPAR and only trace.
     */
    public void updateActivateSetlock () throws CdaException {
        final String FR = "updateActivateSetlock";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");
    }
    
    public void updateActivateSetup () throws CdaException {
        final String FR = "updateActivateSetup";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
        
    public void updateActivateCleanup () throws CdaException {
        final String FR = "updateActivateCleanup";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
    
    public void updateActivateUnlock () throws CdaException {
        final String FR = "updateActivateUnlock";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
    
    /**
     * Always reports that this element is updated as part of a pair.
     */
    public boolean worksInPair () {
        final String FR = "worksInPair";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "true");
        return true;
    }
    
    /**
     * The value is in milliseconds: 600000 ms = 10 minutes.
     */
    public long updateTime () {
        final String FR = "updateTime";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "600000");
        //10 minute timeout value.
        return 600000; 
    }
	
	/**
	 * Three RMC queries are joined into one result. The server partition and server classes are
	 * keyed by the SFI MTMS, and the storage facility partition class is keyed by the storage
	 * facility MTMS taken from the first partition result.
	 */
	public static Map [] queryRMvalues(String pSfiMtms) throws CdaException
	{
		String FR = "queryRMvalues";
		Map [] mapRM = null;
		CdaTrace.begin("ECDAULPT","UpdateableLpar",FR, "SFI MTMS: "+pSfiMtms);
		try {
			// One vector is reused for all three property lists, so it is cleared between queries
			// to keep each list separate.
			Vector stringsToQuery = new Vector();

            Map [] rMap1 = null;
            Map [] rMap2 = null;
            Map [] rMap3 = null;
            Map [] tempMapArray = null;

            for (int i=0; i < propertiesToQueryRMC_EssServerPartition.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssServerPartition[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssServerPartition[i]);
            }
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssServerPartition,storageFacilityImageMTMS,"+pSfiMtms+")" );
            rMap1 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssServerPartition", "storageFacilityImageMTMS", pSfiMtms);
            stringsToQuery.clear();
            for (int i=0; i < propertiesToQueryRMC_EssServer.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssServer[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssServer[i]);
            }
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssServer,storageFacilityImageMTMS,"+pSfiMtms+")" );
            rMap2 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssServer", "storageFacilityImageMTMS", pSfiMtms);
            stringsToQuery.clear();
            for (int i=0; i < propertiesToQueryRMC_EssStorageFacilityPartition.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssStorageFacilityPartition[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssStorageFacilityPartition[i]);
            }
            // This step depends on the first query returning at least one row with a
            // storageFacilityMTMS value; an empty result or a missing value fails here and leaves
            // as a CdaException.
            CtString tempData = (CtString) rMap1[0].get("storageFacilityMTMS");
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssStorageFacilityPartition,storageFacilityMTMS,"+tempData.getData()+")" );
            rMap3 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssStorageFacilityPartition", "storageFacilityMTMS", tempData.getData());
            // tempMapArray is still null when it is passed here.
            mapRM = joinMapArrays(rMap1,rMap2,rMap3,tempMapArray);
	   }
		catch (Exception e) {
			CdaException ce;	
			if (e instanceof CdaException)
				ce = (CdaException) e;
			else {
				ce = new CdaException(e);         	
			}
			throw(ce);
		}
	return mapRM;
	}
}
