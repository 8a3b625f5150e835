/*
 * Releases the locks after an update as a state-transition effector. fire takes the LinkedList
 * stored under "CDA_UPDATE_PACKAGE" in the context's user data and calls updatePackageUnlock on
 * each CdaUpdatePackage in list order. On the first failure the remaining packages are skipped,
 * and the exception is rethrown as a CdaException tagged with source effector "A".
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
 *  <br>DESCRIPTIVE_NAME = Releases locks after Update Elements are executed
 *
 ***********************************************************************
 */
public class UpdatePackageUnlock implements Effector {

	/**
	 * These are the same trace mask strings that UpdatePackageSetLock uses, so the same masks
	 * switch tracing for both classes.
	 */
	private static final String TRACE_MASKT = "ECDAUSLT";
	private static final String TRACE_MASKF = "ECDAUSLF";
	private static final String TRACE_MASKD = "ECDAUSLD";
	public static final String CN = "UpdatePackageUnlock";

    /**
     * Effector interface method called by Runtime
     * @param context --Runtime context passed in from State Transition machine
     * @throws EffectorException
     */
	public void fire(Context context) throws EffectorException {
		  String MN = "fire()";
	      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
	      CdaException ce = null;

	      try{
	    	  LinkedList udl = (LinkedList)context.getUserData().get("CDA_UPDATE_PACKAGE");
	    	  Iterator i = udl.listIterator(0);
	    	  while (i.hasNext()) {
	    		  CdaUpdatePackage up = (CdaUpdatePackage) i.next();
	    		  up.updatePackageUnlock();
	    	  }
	      } catch (Exception e) {
	    	  CdaTrace.error(TRACE_MASKT, CN, MN, e.getMessage(), e);
	    	  ce = (e instanceof CdaException) ? (CdaException) e :
	    		  new CdaException(e);
	    	  // This tag differs from the "0" set by the lock and setup effectors.
	    	  ce.setSrcEffector("A");
	    	  CdaTrace.exit(TRACE_MASKT, CN, MN, ce.getMessage());
	    	  throw ce;
	      }

	      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}
}
