package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class is responsible for performing pre-verify for updating a package.
 */
public class UpdatePackagePreVerify implements Effector
{
   private static final String TRACE_MASKT = "ECDAUPRT";
   private static final String TRACE_MASKF = "ECDAUPRF";
   private static final String TRACE_MASKD = "ECDAUPRD";

   public static final String CN = "UpdatePackagePreVerify";

   private static final String CALLER_ID = "ECDAUPD";
   private static final String CDAUPD_CHECKING_ENVIRONEMENT = "Checking storage facility configuration"; //$NON-NLS-1$
   private static final String CDAUPD_PACKAGE_SKIP = "Errors detected; skipping current package update"; //$NON-NLS-1$
   private static final String CDAUPD_ERROR_IN_PRE_VERIFY_TITLE = "Storage Facility configuration error"; //$NON-NLS-1$
   private static final String CDAUPD_ERROR_IN_PRE_VERIFY = "ECDAUPD657"; //$NON-NLS-1$
   private static final String CDAUPD_ERROR_IN_DACHECKLOADSTATE = "ECDAUPD659"; //$NON-NLS-1$
   private static final String DACHECKLOADSTATE_MESSAGE = "Device adapter error encountered: "; //$NON-NLS-1$

   /**
    * @see Effector#fire(Context)
    */
   public void fire( Context context) throws EffectorException
   {
      final String mn = "fire";
      CdaUpdatePackage cup = null;
      CdaUpdateBundle cub;
      CdaProblem.Src localSrc = null;
      CdaException cpe = null;

      // SRCs built here are the CDA header plus "1B" and a two-character suffix for each
      // environment check.
      StringBuffer sb = new StringBuffer( CdaProblem.SRC_CDA_HEADER);
      sb.append( "1" );
      sb.append( "B" );

      String selectPreSrcString = sb.toString();
      String selectPreVerifySrc = null;

      CdaTrace.begin( TRACE_MASKT, CN, mn, "");

      Map userData = context.getUserData();

      // Get the passed list and get the CdaUpdatePackage Object
      LinkedList cupList = (LinkedList) userData.get( "CDA_UPDATE_PACKAGE" );
      cup = (CdaUpdatePackage) cupList.getFirst();
      cub = cup.getParentUpdateBundle();

      try {

         cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_CHECKING_ENVIRONEMENT, 30, CdaSD.IN_PROGRESS);
         //Verify the File System, VPD and power off policy
         CdaPreVerify env = new CdaPreVerify();
         env.setCommandLine( false );
         // hmcFileSystemRc becomes a running total of every check's return code. A zero total
         // means success.
         int hmcFileSystemRc = 0;
         int hmcVpdRc = 0;
         int powerOffPolicyRc = 0;
         boolean packageFailed = false;

         // Verify the Hmc File Systems
         hmcFileSystemRc = env.verifyHMCFileSystem();
         if ( hmcFileSystemRc != 0)
         {
            // Each failed environment check opens its own problem right away, and the checks go
            // on, so several problems can be opened.
            selectPreVerifySrc = selectPreSrcString + "0E";

            // Set up an SRC with the value selectPreVerifySrc
            localSrc = new CdaProblem.Src( selectPreVerifySrc );
            localSrc.setMaskableNibble( false );

            // Open a problem
            CdaProblem.openProblem( cub.getSfiId(), localSrc );
         }

         // Verify the VPD
         hmcVpdRc = env.verifyHMCVPD();
         // Return codes are added even when nonzero, so the sum is what is tested after all checks
         // have run.
         hmcFileSystemRc += hmcVpdRc;
         if (hmcVpdRc != 0)
         {
            selectPreVerifySrc = selectPreSrcString + "0F";

            // Set up an SRC with the value selectPreVerifySrc
            localSrc = new CdaProblem.Src( selectPreVerifySrc );
            localSrc.setMaskableNibble( false );

            // Open a problem
            CdaProblem.openProblem( cub.getSfiId(), localSrc );
         }

         // Verify the Target Power Off policy
         powerOffPolicyRc = env.verifyPowerOffPolicy( cub.getRequestManager().getTargetMtms());

         hmcFileSystemRc += powerOffPolicyRc;

         if ( powerOffPolicyRc != 0)
         {
            selectPreVerifySrc = selectPreSrcString + "11";

            // Set up an SRC with the value selectPreVerifySrc
            localSrc = new CdaProblem.Src( selectPreVerifySrc );
            localSrc.setMaskableNibble( false );

            // Open a problem
            CdaProblem.openProblem( cub.getSfiId(), localSrc );

         }

         // Each package's own pre-verify runs after the environment checks, and every package is
         // tried.
         Iterator i = cupList.listIterator(0);

         while (i.hasNext())
            {
            cup = (CdaUpdatePackage) i.next();

            try
               {
               cup.updatePackagePreVerify();
               }
               catch (CdaException ce)
                  {
                  //if the package is to be canceled, remember the exception
                  if ((ce.getMessage().equalsIgnoreCase(CdaSD.CANCEL_GROUP))  ||
                      (ce.getMessage().equalsIgnoreCase(CdaSD.CANCEL_PACKAGE)))
                     {
                     //un-suspend the group
                      cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_CHECKING_ENVIRONEMENT, 0, CdaSD.COMPLETE);
                     //let the user know what we are doing
                      cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_PACKAGE_SKIP, 0, "");

                      cpe = ce;
                     }
                     //else this is not a cancel - record the failure
                     else {
                  // A package failure is recorded in its own flag, apart from the environment total.
                  packageFailed = true;
                  // The last failure's SRC replaces any environment SRC, and it is the one thrown
                  // below.
                  localSrc = new CdaProblem.Src( ce.getSrcByte() );
                  localSrc.setMaskableNibble( false );
                     }
               }
         }
         if ( hmcFileSystemRc != 0 || packageFailed )
            {
            // If the total is nonzero only because of environment checks, the SRC thrown is the
            // last check that failed. If a single package fails with no environment error, that
            // package's SRC is thrown.
            throw new CdaException( "PreVerify failed!", localSrc.getByteSrcValue() );
            }
         else if (cpe == null)  //if not cancel, mark the check as complete
            {
            cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_CHECKING_ENVIRONEMENT, 0, CdaSD.COMPLETE);
            }
      }
      catch (Exception e)
         {
         Iterator j;
         boolean skip = false;

         // cup here is the package that was being checked when the error occurred, or the first
         // package if the error came earlier.
         if (cup instanceof CdaUpdatePackageSq) {
            skip = false;
            CdaTrace.entry( TRACE_MASKT,
                  CN,
                  mn,
                  "Package is an SQ package; checking if running in the upgrade utility with the force flag set");

            j = ((CdaUpdatePackageSq)cup).getElementList().listIterator(0);
            while (j.hasNext()) {
               // Every element of an SQ package is taken to be an UpdateableCec.
               if (((UpdateableCec)j.next()).getUpgradeFlag()) {
                  skip = true;
                  break;
               }
            }
            // Errors are ignored only when some element has the upgrade flag set and force update
            // is enabled. The method then goes on to the cancel check and returns normally.
            if (skip && CdaUpdateRequestMgr.isForceUpdateEnabled()) {
               CdaTrace.entry(TRACE_MASKT,
                     CN,
                     mn,
                     "Running from the upgrade utility with the force flag set; ignoring PreVerify errors");
               cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(),
                     CDAUPD_CHECKING_ENVIRONEMENT,
                     0,
                     "Skipped due to force flag");
            } else {
               skip = false;
            }
         }

         if (!skip) {
         CdaException cdaEx;

         //Now that we got control back, we need to display the error to the user.
         CdaTrace.error( TRACE_MASKT, CN, mn, e.getMessage(), e );
         // The package group is suspended before the message is shown. A GUI failure is only
         // traced, so the original error is still thrown.
         cub.updateProgress(cup.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_CHECKING_ENVIRONEMENT, 0, CdaSD.SUSPENDED);

         try
         {
            cub.getGuiProxy().showGeneralMsg( CDAUPD_ERROR_IN_PRE_VERIFY_TITLE,
                                                              CDAUPD_ERROR_IN_PRE_VERIFY,
                                                             CALLER_ID );
         }
         catch (Exception ex)
         {
            CdaTrace.error( TRACE_MASKT, CN, mn, "GUI error", ex );
         }
         if ( e instanceof CdaException)
            {
            cdaEx = (CdaException) e;
            }
         else
            {
            cdaEx = new CdaException(e);
            }
         // Effector code "B" marks all pre-verify errors, including package cancels that reach
         // this catch.
         cdaEx.setSrcEffector("B");
         CdaTrace.exit( TRACE_MASKT, CN, mn, cdaEx.getMessage());
         throw cdaEx;
      }
      }

      // if the package was to be canceled, throw the exception
      if (cpe != null)
         {
         CdaTrace.exit( TRACE_MASKT, CN, mn, "Caught a cancel exception - throwing now");
         throw cpe;
      }

      CdaTrace.exit( TRACE_MASKT, CN, mn, "");
   }
};
