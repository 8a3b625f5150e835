/*
 * Verifies every package in the context's update package list after an update and reports progress
 * for the package group. Each package's updatePackagePostVerify runs even after an earlier one
 * fails. If any fails, the group is marked SUSPENDED, an error panel is shown and a CdaException
 * is thrown with the SRC of the last package that failed. Otherwise the group is marked COMPLETE.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class is responsible for verifying that an update package has been
 * successfully updated.
 */
public class UpdatePackagePostVerify implements Effector
{
   private static final String CN = "UpdatePackagePostVerify";
   private static final String TRACE_MASKT = "ECDAUPOT";
   private static final String TRACE_MASKF = "ECDAUPOF";
   private static final String TRACE_MASKD = "ECDAUPOD";
   private static final String CALLER_ID = "ECDAUPD";
   private static final String CDAUPD_ERROR_IN_POST_VERIFY_TITLE = "Error in Post Verify"; //$NON-NLS-1$
   /**
    * Message id passed to showErrorMsg along with the title above.
    */
   private static final String CDAUPD_ERROR_IN_POST_VERIFY = "ECDAUPD658"; //$NON-NLS-1$

   /**
    * @see Effector#fire(Context)
    */
   public void fire( Context context )
         throws EffectorException
   {
      final String mn = "fire";
      boolean postVerifyFailed = false;
      LinkedList cupList;
      CdaUpdatePackage cup = null;
      CdaUpdateBundle cub;
      CdaProblem.Src localSrc = null;

      CdaTrace.begin( TRACE_MASKT, mn, "UpdatePackagePostVerify", context.toString());

      Map userData = context.getUserData();

      // Get the passed list and get the CdaUpdatePackage Object
      cupList = (LinkedList) userData.get( "CDA_UPDATE_PACKAGE" );
      cup = (CdaUpdatePackage) cupList.getFirst();
      cub = cup.getParentUpdateBundle();

      // Progress is reported at 30 for the group of the first package in the list.
      cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), "Verifying update was successful", 30, CdaSD.IN_PROGRESS);

      Iterator i = cupList.listIterator(0);

      // Only CdaException is caught per package, so any other exception ends the loop and leaves
      // fire at once.
      while (i.hasNext())
      {
         cup = (CdaUpdatePackage) i.next();

         try
         {
            cup.updatePackagePostVerify();
         }
         catch (CdaException ce)
         {
            // The flag stays true once set. Example: if packages A, B and C run and A and C fail,
            // localSrc holds C's SRC, because each failure overwrites it.
            postVerifyFailed = true;
            localSrc = new CdaProblem.Src( ce.getSrcByte() );
            // The rebuilt SRC is always marked non-maskable, whatever the package reported.
            localSrc.setMaskableNibble( false );
         }
      }
      if ( postVerifyFailed )
      {
         // After the loop, cup is the last package in the list, so this status goes to that
         // package's group.
         cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), "Verifying update was successful", 0, CdaSD.SUSPENDED);

         //Now that we got control back, we need to display the error to the user.
         try
         {
            // A failure to show the panel is only traced, so the CdaException below is still
            // thrown.
            cub.getGuiProxy().showErrorMsg( CDAUPD_ERROR_IN_POST_VERIFY_TITLE,
                                                                CDAUPD_ERROR_IN_POST_VERIFY,
                                                                null, true );
         }
         catch (Exception ee)
         {
            // We can't notify our user, which is the storage administrator. Add a
            // trace entry to note this.
            CdaTrace.error( TRACE_MASKT, CN, mn, "Caught PanelException - unable to display error message");
         }
         // The exception is built from the last failing package's SRC, so an earlier failure's SRC
         // is lost when more than one package fails.
         throw new CdaException( "PostVerify failed: ", localSrc.getByteSrcValue() );

      }
      else
      {
         // Reached only when every package passed, with progress reset to 0 under COMPLETE.
         cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), "Verifying update was successful", 0, CdaSD.COMPLETE);
      }

      CdaTrace.exit( TRACE_MASKT, CN, mn, context.toString());
   }
}
