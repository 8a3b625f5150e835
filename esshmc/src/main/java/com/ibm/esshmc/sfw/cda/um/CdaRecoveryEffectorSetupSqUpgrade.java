/*
 * Prepares a squadron-level code upgrade for a recovery request and hands the results to later
 * steps through the context's user-data map. fire reads the request, its recovery request manager
 * and a GUI proxy from that map, asks the manager for an update bundle, and runs the framework
 * launcher on it. It then sets the request status to 50 and stores the bundle's first group, its
 * package list and the combined element list of all packages under string keys. A failure to
 * prepare the bundle is shown to the user, or only traced on a user cancel, and then becomes a
 * cancel exception; a launcher cancel opens a problem before it is rethrown.
 */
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
 * This class sets up and runs the squadron level code upgrade process.
 */
public class CdaRecoveryEffectorSetupSqUpgrade
implements Effector {
	public static final String CN = "CdaRecoveryEffectorSetupSqUpgrade";
	private static final String TRACE_MASKT = "ECDASUGT";
	private static final String TRACE_MASKF = "ECDASUGF";
	private static final String TRACE_MASKD = "ECDASUGD";

	/**
	 * Passed as the caller id to every GUI message call in fire.
	 */
	public static final String CALLER_ID = "ECDAUPD";

	//message ids:
	private static final String CDAUPD_UPGRADE_TITLE = "ECDARRM534";
	private static final String CDAUPD_UPDATE_NOT_NECESSARY = "ECDAUPD610";

	private static final String CDAUPD_INVALID_BUNDLE_TITLE = "ECDAUPD600";
	private static final String CDAUPD_INVALID_BUNDLE = "ECDAUPD611";
	
	/**
	 * see super class.
	 */
	public void fire(Context context)
	throws ValueException,EffectorException {
		String method = "fire";

		CdaTrace.begin(this.TRACE_MASKT, this.CN, method, "");

		try {
			
			// The map must hold the request under CdaSD.CDA_REQUEST, and its manager must be a
			// CdaRecoveryRequestMgr; otherwise the cast throws and the outer catch wraps that in a
			// CdaException.
			Map map = context.getUserData();
			String sf_id = (String) map.get (CdaSD.CDA_SF_MTMS);
			// sfi_id names the image against which a problem is opened if the launcher reports a
			// cancel.
			String sfi_id = (String) map.get (CdaSD.CDA_SFI_MTMS);
			
			GUIProxy guiProxy = (GUIProxy)map.get("GUI_PROXY");
			CdaRequest creq = (CdaRequest)map.get(CdaSD.CDA_REQUEST);
			CdaRecoveryRequestMgr request_mgr = (CdaRecoveryRequestMgr) creq.getRequestManager();

			CdaUpdateBundle ub;
			try {
				ub = request_mgr.prepareCclSquadronUpgradeRecovery();
			} catch (CdaException e) {
				// The exception message picks the reaction: CANCEL_CDA means no update is needed
				// and the user is told so, USER_CANCELLED_REQUEST gets only a trace, and any other
				// message is treated as an invalid bundle and shown as an error.
				if (e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA)) {
					CdaTrace.entry(TRACE_MASKT, CN, method, "update not necessary... warning the user and aborting");
					// GUI failures are traced and swallowed so they cannot replace the preparation
					// error being handled here.
					try {
						guiProxy.showGeneralMsg(CDAUPD_UPGRADE_TITLE, CDAUPD_UPDATE_NOT_NECESSARY, CALLER_ID);
					} catch (Exception e1) {
						CdaTrace.error(TRACE_MASKT, CN, method, "Received GUI error - ignoring : " + e1.getMessage(), e1);
					}
					
				} else if (e.getMessage().equalsIgnoreCase(CdaSD.USER_CANCELLED_REQUEST)){
					CdaTrace.entry(TRACE_MASKT, CN, method, "User cancelled CDA; returning");
					//nothing to do
				} else {
					CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(),e);
					try {
						guiProxy.showErrorMsg(
								CDAUPD_INVALID_BUNDLE_TITLE, 
								CDAUPD_INVALID_BUNDLE,
								CALLER_ID,
								false
						);
					} catch (Exception e1) {
						CdaTrace.error(TRACE_MASKT, CN, method, "Received GUI error - ignoring : " + e1.getMessage(), e1);
						//don't mask another error
					}
				}

				//this exception will result in the request throwing an exception to the user
				throw new CdaException (CdaSD.CANCEL_CDA);
			}

			CdaFrameworkLauncher fw_launcher = new CdaFrameworkLauncher (ub);
			try {
				fw_launcher.run( );
			} catch (CdaException e1) {
				// Only a CANCEL_CDA message opens a problem. Every launcher exception is rethrown
				// unchanged, whether or not opening the problem worked.
				if (e1.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
				{
					//open a problem
					try
					{
						CdaProblem.openProblem(sfi_id, e1, "Code distribution failed");
					}
					catch (Exception e3)
					{
						CdaTrace.error(TRACE_MASKT, CN, method,"Failed opening a problem : " + e3.getMessage(), e3);
					}
				}
				throw e1;
			}

			// Status 50 is set only after the launcher has returned without an exception.
			request_mgr.setStatus(50);
			// Only the bundle's first group is used; the power update effector reads it back under
			// "CDA_UPDATE_GROUP".
			CdaUpdateGroup cdaGroup = (CdaUpdateGroup) ub.getGroupList().getFirst();
			map.put("CDA_UPDATE_GROUP",cdaGroup);

			LinkedList cdaPackages = cdaGroup.getUpdatePackageList();
			map.put("CDA_UPDATE_PACKAGE",cdaPackages);

			Iterator cdaPackageItr = cdaPackages.listIterator(0);
			LinkedList selectedElements = new LinkedList();
			while (cdaPackageItr.hasNext()) {
				CdaUpdatePackage cup = (CdaUpdatePackage) cdaPackageItr.next();
				// For each package, location codes are set and then the element list is built,
				// before that list is appended to the combined one.
				cup.setDistributeLocationCodes();

				cup.buildElementList();
				// The element lists of all packages are collected, so with several packages every
				// package's elements are left in the map.
				selectedElements.addAll(cup.getElementList());
				// The same list object is put again on each pass, so after the loop the key holds
				// the elements of all packages in package order. With no packages, the key is
				// never set.
				map.put("CDA_SELECTED_UPDATEABLE_ELEMENT",selectedElements);
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, method,e.getMessage(), e);
			// Rethrows CdaExceptions as they are, including the cancel thrown by the inner
			// handler. Any other exception, such as a failed cast or a null manager, is wrapped in
			// a new CdaException.
			if (e instanceof CdaException) {
				throw (EffectorException) e;
			}
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN,method, "");
	}
}
