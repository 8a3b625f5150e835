/*
 * Prepares every update package in the context's "CDA_UPDATE_PACKAGE" list before later steps. For
 * each package in list order it sets the distribute location codes, builds the element list and
 * runs the package setup. Progress goes to the parent bundle of the first package under
 * "Retrieving environment". It is marked in progress at 30, then complete, or suspended if any
 * step fails; the exception is then rethrown as a CdaException tagged "0".
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;

public class UpdatePackageSetup implements Effector {
	public static final String CN = "UpdatePackageSetup";

	private static final String TRACE_MASKT = "ECDAUSPT";
	private static final String TRACE_MASKF = "ECDAUSPF";
	private static final String TRACE_MASKD = "ECDAUSPD";

	public void fire(Context context) throws EffectorException {
    	String MN = "fire";

    	CdaTrace.begin(TRACE_MASKT, CN, MN, "");
		// Get update package object from User Data
    	LinkedList updatePackageList = (LinkedList)context.getUserData().get("CDA_UPDATE_PACKAGE");
    	// The list is read outside the try, so a missing or empty list throws here without a
    	// suspended progress report and without being wrapped.
    	CdaUpdatePackage up = (CdaUpdatePackage)updatePackageList.getFirst();
    	CdaUpdateBundle pub = up.getParentUpdateBundle();

		try {
			// update bundle progress
			pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
					"Retrieving environment", 30, CdaSD.IN_PROGRESS);
		    Iterator it = updatePackageList.listIterator(0);
		    while (it.hasNext()) {
				up = (CdaUpdatePackage) it.next();
				up.setDistributeLocationCodes();
				up.buildElementList();
				up.updatePackageSetup();
			}
		    // After the loop, up holds the last package, so that package's group list is the one
		    // reported complete.
		    pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
					"Retrieving environment", 0, CdaSD.COMPLETE);
		} catch (Exception ce) {
			// On this path, up is the package whose step threw, or the first package if the
			// opening progress update failed.
			CdaTrace.error(TRACE_MASKT, CN, MN, ce.getMessage(), ce);
			// update bundle progress
			pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
					"Retrieving environment", 0, CdaSD.SUSPENDED);
			CdaException e = (ce instanceof CdaException) ? (CdaException) ce
					: new CdaException(ce);
			e.setSrcEffector("0");
			CdaTrace.exit(TRACE_MASKT, CN, MN, e.getMessage());
			throw e;
		}
		CdaTrace.exit(TRACE_MASKT, CN, MN, context.toString());
    }
}
