package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRecoveryRequestMgr;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
  * 
  * Set up a CDA for an SFI firmware update recovery situation.
  * 
  */
public class CdaRecoveryEffectorSetupSfiSingleLpar implements Effector
{
	/**
	 * <code>TRACE_MASKT</code> Trace mask.
	 */                          
	private static final String TRACE_MASKT = "ECDARSST";
	private static final String TRACE_MASKF = "ECDARSSF";
	private static final String TRACE_MASKD = "ECDARSSD";
	
	/**
	 * <code>CN</code> Class name.
	 */
	public static final String CN = "CdaRecoveryEffectorSetupSfi";

	/**
	 * <code>CALLER_ID</code> == CDAUPD component message prefix.
	 */
	private static final String CALLER_ID = "ECDAUPD";

	/**
	 * <code>CDAUPD_UPDATE_NOT_NECESSARY_TITLE</code> == message id.
	 */
	private static final String CDAUPD_UPDATE_NOT_NECESSARY_TITLE = CALLER_ID + "600";

	/**
	 * <code>CDAUPD_UPDATE_NOT_NECESSARY</code> == message id.
	 */
	private static final String CDAUPD_UPDATE_NOT_NECESSARY = CALLER_ID + "610";

	/**
	 * <code>CDAUPD_INVALID_BUNDLE_TITLE</code> == message id.
	 */
	private static final String CDAUPD_INVALID_BUNDLE_TITLE = CALLER_ID + "600";

	/**
	 * <code>CDAUPD_INVALID_BUNDLE</code> == message id.
	 */
	private static final String CDAUPD_INVALID_BUNDLE = CALLER_ID + "611";

	/**
	 * <code>CDAUPD_NO_SFI_MTMS_SELECTED</code> == message id.
	 */
	private static final String CDAUPD_NO_SFI_MTMS_SELECTED = CALLER_ID + "631";

	/**
	 * <code>CDAUPD_NO_SFI_MTMS_SELECTED_TITLE</code> == message id.
	 */
	private static final String CDAUPD_NO_SFI_MTMS_SELECTED_TITLE = CALLER_ID + "630";

	/** 
	 * <code>fire</code> method for <code>Effector</code>.
	 * @param context the context will retrieve the selected microcode bundle and initiate code distribution.
	 * @throws com.ibm.hwmca.fw.service.statetransition.ValueException
     * @throws com.ibm.hwmca.fw.service.statetransition.EffectorException
     * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(Context)
	 */
	public void fire(Context context) throws ValueException, EffectorException
	{
		String mn = "fire";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		try
		{
			// The user data must supply the GUI proxy and a CdaRequest with a
			// CdaRecoveryRequestMgr; a missing entry ends in the wrapping catch.
			Map userData = context.getUserData();

			String sfMtms = (String) userData.get(CdaSD.CDA_SF_MTMS);
			String sfiMtms = (String) userData.get(CdaSD.CDA_SFI_MTMS);

			GUIProxy gui = (GUIProxy) userData.get("GUI_PROXY");
			CdaRecoveryRequestMgr recoveryMgr = (CdaRecoveryRequestMgr) ((CdaRequest) userData.get(CdaSD.CDA_REQUEST)).getRequestManager();

			// Without an SFI target nothing can be tracked or distributed, so the user is told, a
			// problem is opened against the HMC and the effector stops.
			if (sfiMtms == null)
			{
				gui.showErrorMsg(CDAUPD_NO_SFI_MTMS_SELECTED_TITLE, CDAUPD_NO_SFI_MTMS_SELECTED, CALLER_ID, false);

				CdaException ce = new CdaException("No SFI selected");

				ce.setSrcSpecifics("0C");
				ce.setSrcMaskable(false);
				ce.setSrcConcurrent(false);
				ce.setSrcPackage("1");
				ce.setSrcEffector("B");

				CdaProblem.openProblem(CdaUtilities.getHmcMtms(), ce);

				throw ce;
			}

			// update this coordinating CDA that we are staring to distribute code to the SFI
			try
			{
				// These progress writes are best effort; a failure is only traced.
				CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdatePhaseEffector", CN);

				CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdatePhasePackage", "SFI");
			}
			catch (Exception e1)
			{
				CdaTrace.error(TRACE_MASKT, CN, mn, "Could not write progress on LPAR: " + e1.getMessage(), e1);
			}

			CdaUpdateBundle cub = null;

			try
			{
				cub = recoveryMgr.prepareNcclCodeActivationRecovery();
			}
			catch (CdaException ce)
			{
				// A CANCEL_CDA message means no update is needed and the user gets an
				// informational message; any other message is reported as a bad bundle. Both paths
				// end with CANCEL_CDA.
				if (ce.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
				{
					CdaTrace.entry(TRACE_MASKT, CN, mn, "update not necessary... warning the user and aborting");

					try
					{
						gui.showGeneralMsg(CDAUPD_UPDATE_NOT_NECESSARY_TITLE, CDAUPD_UPDATE_NOT_NECESSARY, CALLER_ID);
					}
					catch (Exception e1)
					{
						CdaTrace.error(TRACE_MASKT, CN, mn, "Received GUI error - ignoring : " + e1.getMessage(), e1);
					}
				}
				else
				{
					CdaTrace.error(TRACE_MASKT, CN, mn, ce.getMessage(), ce);

					try
					{
						gui.showErrorMsg(CDAUPD_INVALID_BUNDLE_TITLE, CDAUPD_INVALID_BUNDLE, CALLER_ID, false);
					}
					catch (Exception e1)
					{
						CdaTrace.error(TRACE_MASKT, CN, mn, "Received GUI error - ignoring : " + e1.getMessage(), e1);
					}
				}

				throw new CdaException(CdaSD.CANCEL_CDA);
			}


			// This single LPAR step runs on the bundle only after it has been prepared, and before
			// its VRMF is written to the LPAR.
			recoveryMgr.prepareNcclCodeActivationRecoverySingleLpar(cub);


			// update this coordinating CDA that its progress has been made and write the new VRMF to the LPAR
			try
			{
				// The VRMF comes from the prepared bundle and is recorded even when distribution
				// is skipped below.
				CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdateBundleVrmf", cub.getVRMF());
			}
			catch (Exception e1)
			{
				CdaTrace.error(TRACE_MASKT, CN, mn, "Could not write new VRMF : " + cub.getVRMF() + " on LPAR: " + e1.getMessage(), e1);
			}

			// The CDA state read back from the SFI decides whether file distribution runs again;
			// in states 130, 180 and 190 distribution is skipped and the flow goes straight to
			// gathering elements.
			int cdaLparState = CdaUtilities.checkLparCdaState(sfiMtms);

			if (cdaLparState == 130 ||
				cdaLparState == 180 ||
				cdaLparState == 190)
			{
				// No file distribution needed, so just go to the end of this effector
			}
			else
			{
				// This will distribute firmware to all LPARs using the supplied SFI as the communication vehicle.
				CdaFrameworkLauncher cfl = new CdaFrameworkLauncher(cub);

				try
				{
					cfl.run();
				}
				catch (CdaException ce)
				{
					// A cancel is passed on without a problem report; only real failures open a
					// problem against the SFI.
					if (!ce.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
					{
						try
						{
							CdaProblem.openProblem(sfiMtms, ce, "Code distribution failed");
						}
						catch (Exception e1)
						{
							CdaTrace.error(TRACE_MASKT, CN, mn, "Failed opening a problem : " + e1.getMessage(), e1);
						}
					}

					throw ce;
				}
			}

			/*
			    Files are distributed but no activation has started yet.
			    The rest of this flow only gathers which elements need to be activated.
			 */
			recoveryMgr.setStatus(160);

			// Extract the first update group and get its list of packages
			CdaUpdateGroup cug = (CdaUpdateGroup) cub.getGroupList().getFirst();

			userData.put("CDA_UPDATE_GROUP", cug);

			// Get update package list
			LinkedList cupList = cug.getUpdatePackageList();

			userData.put("CDA_UPDATE_PACKAGE", cupList);

			// Pre-seed the progress display for remaining phases
			String iflGroup = "NCCL Recovery";

			// The preparing phase gets a fixed 3000 ms estimate.
			long msFirst = 3000;

			cub.updateProgress(cupList, iflGroup, msFirst, CdaSD.PREPARING);

			LinkedList elementCodeList = new LinkedList();
			LinkedList frameworkElementList = new LinkedList();

			// Loop over the update packages and collect each LPAR element once
			for (Iterator ups = cupList.listIterator(0); ups.hasNext();)
			{
				CdaUpdatePackage up = (CdaUpdatePackage) ups.next();

				// Set the distribution location codes for this package
				up.setDistributeLocationCodes();

				// This calculates the list of managed elements which must be updated by the package.
				up.buildElementList();

				// Loop over package elements so we can uniquely add each LPAR to a master list
				for (Iterator elems = up.getElementList().listIterator(0); elems.hasNext();)
				{
					MmUpdateableElement e = (MmUpdateableElement) elems.next();

					if (e instanceof UpdateableLpar)
					{
						UpdateableLpar ul = (UpdateableLpar) e;

						// Location codes keep the LPAR list free of duplicates across packages, in
						// first-seen order.
						if (!elementCodeList.contains(ul.getLparLocationCode()))
						{
							elementCodeList.add(ul.getLparLocationCode());
							frameworkElementList.add(ul);
						}
					}
				}

				// Store the collected LPAR elements
				userData.put("CDA_SELECTED_UPDATEABLE_ELEMENT", frameworkElementList);
			}
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);

			// A CdaException is passed through unchanged; any other exception becomes a
			// CdaException with its message only.
			if (e instanceof CdaException)
			{
				throw (EffectorException) e;
			}
			throw new CdaException(e.getMessage());
		}

		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
	}
}
