/*
 * Reruns the code install steps of an update group, and the state transition framework drives it
 * through fire. It takes the group from the context user data under CDA_UPDATE_GROUP and uses the
 * SFI package's LPAR list as the outer loop. For each of those LPARs it walks every package of the
 * group and installs onto each package LPAR that shares its server location code and needs an
 * update, or onto all of them when force update is on. Each install records its phase in the SFI
 * status, then unpacks, validates, installs and writes a history entry; the SFI package also
 * installs HA and can arm the storage enclosure update. Progress goes to IN_PROGRESS at the start,
 * then COMPLETE at the end, or SUSPENDED after a problem is opened when any uncaught step throws.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *The CdaRecoveryEffectorInstallSfi effector reruns the code install steps
 *for the LPARs of the SFI package.
 *
 */

public class CdaRecoveryEffectorInstallSfi implements Effector {

	/**
	 * TRACE_MASKT tags the begin, exit and error traces; TRACE_MASKD tags the per-step entry
	 * traces that name each installp phase.
	 */
	private final static String TRACE_MASKT = "ECDARIST";
	private final static String TRACE_MASKF = "ECDARISF";
	private final static String TRACE_MASKD = "ECDARISD";
	public final static String CN = "CdaRecoveryEffectorInstallSfi";

	public void fire(Context context) throws ValueException, EffectorException {

		String mn = "fire";
		// Declared outside the try so the catch block can blame the LPAR being handled; it stays
		// null if the throw happens before any package LPAR is examined, and then the problem is
		// opened against the SFI id instead.
		UpdateableLpar currentLpar = null;
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		//make the update group and package CdaUpdateElement objects locally scoped
		//to keep track of the current package and group
		LinkedList ugpl = ((CdaUpdateGroup) context.getUserData()
				.get("CDA_UPDATE_GROUP")).getUpdatePackageList();
		// The first package is used only to reach the shared parent bundle; both loops below
		// reassign cp, so afterwards it holds the last package visited, and the progress updates
		// at the end use that package's parent group.
		CdaUpdatePackage cp = (CdaUpdatePackage) ugpl.getFirst();
		// Get the current bundle from the current package.
		CdaUpdateBundle curBundle = cp.getParentUpdateBundle();

		// Read once before any install; when true, even LPARs whose update-required flag is FALSE
		// are reinstalled.
		boolean isForceEnabled = CdaRequestManager.isForceUpdateEnabled();
		
		try {
			// Marks the whole package list as in progress for the Code install step before any
			// LPAR work; the matching COMPLETE or SUSPENDED update comes at the end of the try or
			// in the catch.
			curBundle.updateProgress(cp.getParentUpdateGroup()
					.getUpdatePackageList(), "Code install", 300,
					CdaSD.IN_PROGRESS);
			/* Update LPAR status with the name of this effector */
			try{ 
				// Status writes here and below are best effort: a failure is only traced and the
				// install carries on.
				CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseEffector",CN);
			}
			catch (Exception e ) {
				CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write effecor name on LPAR : " + e.getMessage(), e);
			}	
			
			//make the LinkedList of elements for the SFI package
			LinkedList cpl = null;
			// Scans every package; if several are SFI typed, the element list of the last one
			// wins.
			for (Iterator i = ugpl.listIterator(0); i.hasNext();) {
				cp = (CdaUpdatePackage) i.next();
				if (cp.getPackageType().equalsIgnoreCase(
						CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					cpl = cp.getElementList();
				}
			}

			//iterate through the LPARs of the SFI package
			for (Iterator itr = cpl.listIterator(0); itr.hasNext();) {
				// cl only supplies a server location code to match; the installs below act on
				// currentLpar from each package, not on cl itself.
				UpdateableLpar cl = (UpdateableLpar) itr.next();

				//iterate through the image package list, and with each package, go through the image update host list
				//get the current LPAR out of it for install if it requires an update
				for (Iterator k = ugpl.listIterator(0); k.hasNext();) {
					cp = (CdaUpdatePackage) k.next();
					for (Iterator l = cp.getElementList().listIterator(0); l
							.hasNext();) {
						// Updated for every LPAR visited, matched or not, so after a throw it
						// names the LPAR whose step failed.
						currentLpar = (UpdateableLpar) l.next();
						// Any update-required value other than FALSE, compared without case,
						// counts as needing the update; for example, TRUE or an unexpected string
						// both set up.
						boolean up = false;
						if (!currentLpar.isUpdateRequired().equalsIgnoreCase(
								CdaSD.FALSE)) {
							up = true;
						}
						// Example: with force off, an AIX package LPAR on cl's server location
						// code but flagged FALSE is skipped, and with force on it is reinstalled;
						// LPARs on other server location codes are always skipped for this cl.
						if ((isForceEnabled || up) 
								&& (cl.getServerLocationCode()
										.equalsIgnoreCase(currentLpar
												.getServerLocationCode()))) {

						// The package type picks the branch; the branches differ only in the phase
						// label and the pkg constant handed to installImage, except SFI, which
						// adds the HA and SE steps.
						if (cp.getPackageType()
										.equalsIgnoreCase(
												CdaSD.CDA_UPDATE_PACKAGE_AIX)){
						try{
							// The phase and the LPAR location code are written against the
							// bundle's SFI id, so the status shows which package and LPAR the
							// recovery is working on.
							CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhasePackage","AIX-ML");
							CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseManagedSystemMTMS",currentLpar.lparLocationCode);
						}
						catch (Exception e ) {
							CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package AIX-ML on LPAR : " + e.getMessage(), e);
						}	
							CdaTrace
										.entry(TRACE_MASKD, CN, mn,
												"AIX-ML installp");
								// Unpack and validate use the parent package's source image, while
								// installImage gets this package-type constant; errors from these
								// three calls are not caught here, so they reach the outer catch
								// and stop all remaining LPARs.
								String pkg = CdaSD.CDA_LPAR_AIX_ML;
								/* Unpack the image on the LPAR */
								CdaUpdatePackageSfi.unpackImage(currentLpar.
																getServerLocationCode(),
																curBundle.getSfiId(),
																currentLpar.parentPackage.
																getSourceImagePackage());
								
								/* Validate the image on the LPAR */
								CdaUpdatePackageSfi.validateImage(currentLpar.
																getServerLocationCode(),
																curBundle.getSfiId(),
																currentLpar.parentPackage.
																getSourceImagePackage());

								/* Install on current LPAR */
								UpdateableLpar.installImage(currentLpar.
																getServerLocationCode(),
																curBundle.getSfiId(),
																pkg);
								
								/* write out the cda history file on the LPAR to indicate update */
								try {
						// History is keyed by the server location code and records the package
						// type, "R", the package VRMF and the bundle VRMF; a failed write is
						// traced and ignored so it cannot suspend the update.
						CdaUtilities.writeCdaHistory(currentLpar.
											getServerLocationCode(),
													cp.getPackageType(),
													"R",
													cp.getVrmf(),
													curBundle.getVRMF());

								}
								catch (Exception f) {
									CdaTrace
													.error(TRACE_MASKT,
															CN,
															mn,
															"Error writting History file... ignoring it",
															f);
								}
							}
							else if (cp.getPackageType()
											.equalsIgnoreCase(
													CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)){
								// Same sequence as the AIX branch, with the PTF label and pkg
								// constant.
								try{
									CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhasePackage","AIX-PTF");
									CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseManagedSystemMTMS",currentLpar.lparLocationCode);
								}
								catch (Exception e ) {
									CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package AIX-PTF on LPAR : " + e.getMessage(), e);
								}	
								CdaTrace
											.entry(TRACE_MASKD, CN, mn,
													"AIX-PTF installp");
									String pkg = CdaSD.CDA_LPAR_AIX_PTF;
									/* Unpack the image on the LPAR */
									CdaUpdatePackageSfi.unpackImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());
									
									/* Validate the image on the LPAR */
									CdaUpdatePackageSfi.validateImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());

									/* Install on current LPAR */
									UpdateableLpar.installImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	pkg);
									
									/* write out the cda history file on the LPAR to indicate update */
									try {
							CdaUtilities.writeCdaHistory(currentLpar.
												getServerLocationCode(),
														cp.getPackageType(),
														"R",
														cp.getVrmf(),
														curBundle.getVRMF());

									}
									catch (Exception f) {
										CdaTrace
														.error(TRACE_MASKT,
																CN,
																mn,
																"Error writting History file... ignoring it",
																f);
									}
								}
						else if (cp.getPackageType()
											.equalsIgnoreCase(
													CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)){
									try{
										// Same sequence again, with the EFIX label and pkg
										// constant.
										CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhasePackage","AIX-EFIX");
										CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseManagedSystemMTMS",currentLpar.lparLocationCode);
									}
									catch (Exception e ) {
										CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package AIX-EFIX on LPAR : " + e.getMessage(), e);
									}	
								CdaTrace
											.entry(TRACE_MASKD, CN, mn,
													"AIX-EFIX installp");
								
									String pkg = CdaSD.CDA_LPAR_AIX_EFIX;
									/* Unpack the image on the LPAR */
									CdaUpdatePackageSfi.unpackImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());
									
									/* Validate the image on the LPAR */
									CdaUpdatePackageSfi.validateImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());

									/* Install on current LPAR */
									UpdateableLpar.installImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	pkg);
									
									/* write out the cda history file on the LPAR to indicate update */
									try {
							CdaUtilities.writeCdaHistory(currentLpar.
												getServerLocationCode(),
														cp.getPackageType(),
														"R",
														cp.getVrmf(),
														curBundle.getVRMF());

									}
									catch (Exception f) {
										CdaTrace
														.error(TRACE_MASKT,
																CN,
																mn,
																"Error writting History file... ignoring it",
																f);
									}
								}
							else if (cp.getPackageType()
											.equalsIgnoreCase(
													CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
							try{
								// The SFI branch runs the common sequence, then installs HA and,
								// if enabled, prepares the SE update, all for this same LPAR.
								CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhasePackage","SFI");
								CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseManagedSystemMTMS",currentLpar.lparLocationCode);
							}
							catch (Exception e ) {
								CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package SFI on LPAR : " + e.getMessage(), e);
							}	
	
	   
									CdaTrace
											.entry(TRACE_MASKD, CN, mn,
													"SFI installp");
								
								String pkg = CdaSD.CDA_LPAR_SFI;
									/* Unpack the image on the LPAR */
									CdaUpdatePackageSfi.unpackImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());
									
									/* Validate the image on the LPAR */
									CdaUpdatePackageSfi.validateImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	currentLpar.parentPackage.
																	getSourceImagePackage());

									/* Install on current LPAR */
									UpdateableLpar.installImage(currentLpar.
																	getServerLocationCode(),
																	curBundle.getSfiId(),
																	pkg);
									
									/* write out the cda history file on the LPAR to indicate update */
									try {
							CdaUtilities.writeCdaHistory(currentLpar.
												getServerLocationCode(),
														cp.getPackageType(),
														"R",
														cp.getVrmf(),
														curBundle.getVRMF());

									}
									catch (Exception f) {
										CdaTrace
														.error(TRACE_MASKT,
																CN,
																mn,
																"Error writting History file... ignoring it",
																f);
									}

							
									/* High Availability */
			try{
				// Only the phase changes for HA; the MTMS status keeps the LPAR location code
				// written above.
				CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhasePackage","HA");
			}
			catch (Exception e ) {
				CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write package HA on LPAR : " + e.getMessage(), e);
			}	

									CdaTrace.entry(TRACE_MASKD, CN, mn,
											"HA installp");
									// Unlike the other installs, the second argument is the LPAR's
									// storageFacilityImageMTMS rather than the bundle's SFI id,
									// and no unpack or validate comes before it.
									UpdateableLpar.installImage(
											currentLpar.serverLocationCode,
											currentLpar.storageFacilityImageMTMS,
											"HA");
									/* write out the cda history file for HA */
									try {
						// HA history uses the fixed type SEA.ha together with the SFI package's
						// VRMF.
						CdaUtilities.writeCdaHistory(currentLpar.
											getServerLocationCode(),
													"SEA.ha",
													"R",
													cp.getVrmf(),
													curBundle.getVRMF());
									}
									catch (Exception f) {
										CdaTrace
														.error(TRACE_MASKT,
																CN,
																mn,
																"Error writting History file... ignoring it",
																f);
									}

									// This SE step only writes the phase and a SEA.se history
									// entry, then calls enableStorageEnclosureUpdateAtIML; no
									// installImage call is made for SE here.
									if (CdaRequestManager
													.isAutomaticSeUpdateOnImlEnabled()) {
										try {
											CdaUtilities.setCdaStatusOnLpar(
															curBundle
																	.getSfiId(),
															"cdaUpdatePhasePackage",
															"SE");
											try {
												CdaUtilities
														.writeCdaHistory(
																currentLpar
																		.getServerLocationCode(),
																"SEA.se", "R",
																cp.getVrmf(),
																curBundle
																		.getVRMF());
											}
											catch (Exception f) {
												CdaTrace.error(TRACE_MASKT, CN,
														mn,
														"Error writting History file... ignoring it",
														f);
											}
										}
										catch (Exception e) {
											CdaTrace
													.error(
															TRACE_MASKT,
															CN,
															mn,
															"Failed to write package SE on LPAR : "
																	+ e
																			.getMessage(),
															e);
										}

										CdaTrace.entry(TRACE_MASKD, CN, mn,
												"SE touch file");
										// Sits outside the try blocks above, so a failure here
										// goes to the outer catch and suspends the update.
										CdaUtilities
												.enableStorageEnclosureUpdateAtIML(
														currentLpar.serverLocationCode,
														true);
									}
								}
								else {
							// Unknown package types are traced and skipped without failing the
							// run.
							CdaTrace.error(TRACE_MASKT, CN, mn,
											"Current Package ="
													+ cp.getPackageType()
													+ " don't know what to do with that. Skipping it.");
								}
						}
					}
				}
			}

			// update the SFI status
			try {
				// Runs once after all LPARs: it records the bundle VRMF as committed and clears
				// the MTMS status set during the installs, and failures are only traced.
				CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),
						"cdaCommittedBundleVrmf", curBundle.getVRMF());
				CdaUtilities.setCdaStatusOnLpar(curBundle.getSfiId(),"cdaUpdatePhaseManagedSystemMTMS", "");
			}
			catch (Exception e ) {
				CdaTrace.error(TRACE_MASKT, CN, mn, "Failed to write committed VRMF on LPAR : " + e.getMessage(), e);
			}			
			// cp is the last package from the inner loop; its parent group's list is marked
			// COMPLETE.
			curBundle.updateProgress(cp.getParentUpdateGroup()
					.getUpdatePackageList(), "Code install", 0,
					CdaSD.COMPLETE);
		}
		catch (Exception e) {
			// Any uncaught exception from the install path lands here, including one thrown by the
			// progress updates.
			CdaTrace.error(TRACE_MASKT, "UpdateElementInstall", mn, e
					.getMessage());

			// Suspend
			CdaException cde = null;
			// An existing CdaException is kept as is, so its own SRC is reported; any other
			// exception is wrapped.
			if (e instanceof CdaException)
			{
				cde = (CdaException) e;
			}
			else
			{
				cde = new CdaException (e);
			}

			// The flag is set before the exception is reported and rethrown, so both openProblem
			// paths and the caller see it.
			cde.setSrcMaskable(false);
									
			// With a known LPAR, the problem is opened against its storage facility image MTMS
			// with a FRU record naming the LPAR location code; otherwise it is opened against the
			// bundle's SFI id.
			if (currentLpar != null)
			{
			
				MMFru mmFru = new MMFru(1,"N/A",
				CdaProblem.PROBLEM_PRIORITY_MEDIUM,
				currentLpar.lparLocationCode,"N/A","N/A",currentLpar.storageFacilityImageMTMS,
				currentLpar.storageFacilityMTMS);
				
				// The SRC comes from the exception's SRC string, so wrapped and original
				// exceptions are reported the same way.
				CdaProblem.openProblem(currentLpar.storageFacilityImageMTMS, new CdaProblem.Src(cde.getSrcString()), "Failed to install CPSS code", true, true, mmFru);
			}
			else
				CdaProblem.openProblem(curBundle.getSfiId(), cde, "Error while installing CPSS code");
			
			// The same package list as at the start is moved to SUSPENDED before the failure
			// propagates.
			curBundle.updateProgress(cp.getParentUpdateGroup()
					.getUpdatePackageList(), "Code install", 0,
					CdaSD.SUSPENDED);

			// Rethrown after reporting, so the framework that called fire gets the failure.
			throw cde;
		}
		finally {
			// Runs on success and failure alike and traces the context at exit.
			CdaTrace.exit(TRACE_MASKT, "UpdateElementInstall", "", context
					.toString());
		}
	}
}
