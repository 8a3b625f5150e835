/*
 * Turns the veto listener on for the first update package's storage facility before activation
 * starts, using the package type to choose the type reported. It pairs with the unlock effector,
 * which makes the same call with false to turn the listener off. No exception is caught here, so
 * failures leave this method as thrown, without tracing or an effector code.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.LinkedList;
import java.util.Map;

/**
 * This class is responsible for activating a veto listener
 * before attempting to activate an update.
 */
public class UpdateActivateSetlock implements Effector
      {
      private static final String TRACE_MASKT = "ECDAUAAT";
      private static final String TRACE_MASKF = "ECDAUAAF";
      private static final String TRACE_MASKD = "ECDAUAAD";
   
      public static final String CN = "UpdateActivateSetlock";
   
      /**
       * @see Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
       */
      public void fire( Context context) throws EffectorException
         {
         final String mn = "fire";
         CdaTrace.begin( TRACE_MASKT, CN, mn, "");
         CdaUpdatePackage cup;
         Map userData = context.getUserData();

         // Get the passed list and get the CdaUpdatePackage object
         LinkedList cupList = (LinkedList) userData.get("CDA_UPDATE_PACKAGE");
         // Only the first package decides the type; an empty list makes getFirst throw
         // NoSuchElementException.
         cup = (CdaUpdatePackage) cupList.getFirst();

         CdaTrace.entry(TRACE_MASKT, CN, mn, "Activating veto Listener");
         // AIX packages are reported to the veto listener as SFI packages
         if ((cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))         ||
               (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))  ||
               (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)))
            {
            // The three AIX variants match case-insensitively, so a type such as "aix" is also
            // reported under the SFI type.
            CdaProblem.notifyVetoListener(true,
                                          cup.getParentUpdateBundle().getSfiId(), CdaSD.CDA_UPDATE_PACKAGE_SFI);
            }
         else
            {
            // Every other package type is passed to the listener as it stands.
            CdaProblem.notifyVetoListener(true,
                                          cup.getParentUpdateBundle().getSfiId(), cup.getPackageType());
            }
         CdaTrace.exit( TRACE_MASKT, CN, mn, "");
      }
   }
