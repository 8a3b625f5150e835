/*
 * Unpacks the code of every update package in the context's "CDA_UPDATE_PACKAGE" list by calling
 * updatePackageUnpack on each one in list order. Progress is reported through the parent bundle of
 * the first package under "Unpacking code": in progress at 60 before the loop, then complete once
 * all packages succeed. If any call fails, progress is set to suspended and the exception is
 * rethrown as a CdaException tagged with source effector "1". Packages after the failing one are
 * not unpacked.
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

public class UpdatePackageUnpack implements Effector {

	private static final String TRACE_MASKT = "ECDAUUPT";
	private static final String TRACE_MASKF = "ECDAUUPF";
	private static final String TRACE_MASKD = "ECDAUUPD";
	public static final String CN = "UpdatePackageUnpack";

    /**
     * Effector interface method called by Runtime
     * @param context --Runtime context passed in from State Transition machine
     * @throws EffectorException
     */

	public void fire(Context context) throws EffectorException {
	  String MN = "fire";

      CdaTrace.begin(TRACE_MASKT, CN, MN, "");

      // Get the package from Context userData
      LinkedList upl = (LinkedList)context.getUserData().get("CDA_UPDATE_PACKAGE");
      // The list is read and its first package taken outside the try, so a missing or empty list
      // fails here with a runtime exception and no suspended progress report.
      CdaUpdatePackage up = (CdaUpdatePackage)upl.getFirst();
      CdaUpdateBundle pub = up.getParentUpdateBundle();

      // Update bundle progress
      try {
    	  pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
    			  "Unpacking code", 60, CdaSD.IN_PROGRESS);
          Iterator it = upl.listIterator(0);
          while (it.hasNext()) {
              up = (CdaUpdatePackage) it.next();
              up.updatePackageUnpack();
          }
          // After the loop, up is the last package, so its group's package list is the one
          // reported complete.
          pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
			  "Unpacking code", 0, CdaSD.COMPLETE);
      } catch (Exception ce) {
    	  CdaTrace.error(TRACE_MASKT, CN, MN, ce.getMessage(), ce);
          // Update bundles progress
          pub.updateProgress(up.getParentUpdateGroup().getUpdatePackageList(),
			  "Unpacking code", 0, CdaSD.SUSPENDED);

          CdaException e = ce instanceof CdaException ? (CdaException) ce :
        	  new CdaException(ce);
          e.setSrcEffector("1");
          CdaTrace.exit(TRACE_MASKT, CN, MN, e.getMessage());
          throw e;
      }

      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}
}
