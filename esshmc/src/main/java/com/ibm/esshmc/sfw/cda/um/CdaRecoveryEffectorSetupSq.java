package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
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
  * Set up a CDA for a Squadron update recovery situation.
  * 
  */
public class CdaRecoveryEffectorSetupSq implements Effector
{
	/**
	 * <code>TRACE_MASKT</code> Trace mask.
	 */
	private static final String TRACE_MASKT = "ECDARSQT";
	private static final String TRACE_MASKF = "ECDARSQF";
	private static final String TRACE_MASKD = "ECDARSQD";
	
	/**
	 * <code>CN</code> Class name.
	 */
	public static final String CN = "CdaRecoveryEffectorSetupSq";

	/**
	 * <code>CALLER_ID</code> == CDAUPD component message prefix.
	 */
	public static final String CALLER_ID = "ECDAUPD";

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
			// The user data must hold the GUI proxy and a CdaRequest whose manager is a
			// CdaRecoveryRequestMgr.
			Map userData = context.getUserData();

			String sfMtms = (String) userData.get(CdaSD.CDA_SF_MTMS);
			String sfiMtms = (String) userData.get(CdaSD.CDA_SFI_MTMS);

			GUIProxy gui = (GUIProxy) userData.get("GUI_PROXY");
			CdaRecoveryRequestMgr recoveryMgr = (CdaRecoveryRequestMgr) ((CdaRequest) userData.get(CdaSD.CDA_REQUEST)).getRequestManager();

			CdaUpdateBundle cub = null;

			try
			{
				cub = recoveryMgr.prepareNcclSquadronUpdateRecovery();
			}
			catch (CdaException ce)
			{
				// A CANCEL_CDA message means the squadron update is not needed and the user gets
				// an informational message; other messages are shown as an invalid bundle. Both
				// paths end with CANCEL_CDA.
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

				// Whatever the cause or GUI outcome, the caller sees one cancel result.
				throw new CdaException(CdaSD.CANCEL_CDA);
			}


			// This will distribute firmware to all LPARs using the supplied SFI as the communication vehicle.
			CdaFrameworkLauncher cfl = new CdaFrameworkLauncher(cub);

			// Unlike the SFI effectors, this flow writes no progress to the LPAR and does not
			// check for a missing SFI before distribution.
			try
			{
				cfl.run();
			}
			catch (CdaException ce)
			{
				// Cancels are passed on quietly; other failures open a problem against the SFI
				// value, which may be null here.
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

			/*
			    Files are distributed but no activation has started yet.
			    The rest of this flow only gathers which elements need to be activated.
			 */

            // Tell the CDA Request Manager what phase we are in                  
            recoveryMgr.setStatus(60);

			// Extract the first update group and get its list of packages
			CdaUpdateGroup cug = (CdaUpdateGroup) cub.getGroupList().getFirst();

			userData.put("CDA_UPDATE_GROUP", cug);

			// Get update package list
			LinkedList cupList = cug.getUpdatePackageList();

			userData.put("CDA_UPDATE_PACKAGE", cupList);

			// Pre-seed the progress display for remaining phases
			String iflGroup = "NCCL Squadron firmware update";

			// The preparing estimate comes from the activation time of all packages, not from a
			// fixed value.
			long msFirst = CdaUpdatePackage.calculateTotalPackageActivateTimeEstimate(cupList);

			cub.updateProgress(cupList, iflGroup, msFirst, CdaSD.PREPARING);

			// Loop over the update packages and build the list of elements that will need activations
			LinkedList elementList = new LinkedList();
			for (Iterator ups = cupList.listIterator(0); ups.hasNext();)
			{
				// Location codes must be set before buildElementList, which works out the elements
				// this package updates.
				CdaUpdatePackage up = (CdaUpdatePackage) ups.next();

				// Set the distribution location codes for this package
				up.setDistributeLocationCodes();

				// This calculates the list of managed elements which must be updated by the package.
				up.buildElementList();

				// Store the elements of this package with those of the packages before it
				elementList.addAll(up.getElementList());
				userData.put("CDA_SELECTED_UPDATEABLE_ELEMENT", elementList);
			}
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);

			// A CdaException is rethrown as it is; any other exception is wrapped with its cause
			// kept, not just its message.
			if (e instanceof CdaException)
			{
				throw (EffectorException) e;
			}
			throw new CdaException(e);
		}

		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
	}
}
