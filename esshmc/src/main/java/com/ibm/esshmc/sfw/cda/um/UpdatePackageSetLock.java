/*
 * Runs the lock step of an update as a state-transition effector. fire reads the LinkedList of
 * CdaUpdatePackage objects stored under the user-data key "CDA_UPDATE_PACKAGE" and calls
 * updatePackageSetLock on each one in list order. The first failure ends the loop, so packages
 * after it are not locked, and the exception is passed on as a CdaException tagged with source
 * effector "0".
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 ***********************************************************************
 *
 *  COMPONENT      = cda_base
 *
 *  <br>DESCRIPTIVE_NAME = Acquires locks prior to executing Update Elements
 *
 ***********************************************************************
 */
public class UpdatePackageSetLock implements Effector{

	private static final String TRACE_MASKT = "ECDAUSLT";
	private static final String TRACE_MASKF = "ECDAUSLF";
	private static final String TRACE_MASKD = "ECDAUSLD";
	public static final String CN = "UpdatePackageSetLock";

	 /**
	  * Effector interface method called by Runtime
     * @param context --Runtime context passed in from State Transition machine
     * @throws EffectorException
     */
	public void fire(Context context) throws EffectorException {
		String MN = "fire";

		CdaTrace.begin(TRACE_MASKT, CN, MN, "");
		CdaException ce = null;

		try{
			// A missing entry gives a null list, and the NullPointerException on the next line is
			// caught below and wrapped like any other failure.
			LinkedList updatePackageList = (LinkedList)context.getUserData().get("CDA_UPDATE_PACKAGE");
			Iterator it = updatePackageList.listIterator(0);
			while (it.hasNext()) {
				CdaUpdatePackage up = (CdaUpdatePackage) it.next();
				up.updatePackageSetLock();
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, MN, e.getMessage(), e);
			// An existing CdaException is rethrown as is so its details are kept; any other
			// exception is wrapped.
			ce = (e instanceof CdaException) ? (CdaException) e :
				new CdaException(e);
			ce.setSrcEffector("0");
			CdaTrace.exit(TRACE_MASKT, CN, MN, ce.getMessage());
			throw ce;
		}

		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}
}
