/*
 * Releases what the setlock effector acquired. It turns the veto listener off for the first
 * package's storage facility, using the same type mapping, and then asks the first selected
 * updateable element to unlock. Failures from the element unlock are traced, wrapped and tagged
 * "8". Failures from the listener call are not caught.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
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
 * This class is responsible for cleanup after attempting to activate an update.
 */
public class UpdateActivateUnlock implements Effector
   {
   private static final String TRACE_MASKT = "ECDAUAAT";
   private static final String TRACE_MASKF = "ECDAUAAF";
   private static final String TRACE_MASKD = "ECDAUAAD";

   public static final String CN = "UpdateActivateUnlock";

   /**
    * @see Effector#fire(Context)
    */
   public void fire( Context context) throws EffectorException
      {
      final String mn = "fire";
      CdaTrace.begin( TRACE_MASKT, CN, mn, "");

      CdaUpdatePackage cup;
      Map userData = context.getUserData();

      // Get the passed list and get the CdaUpdatePackage Object
      LinkedList cupList = (LinkedList) userData.get("CDA_UPDATE_PACKAGE");
      // An empty package list throws here, before the listener is touched.
      cup = (CdaUpdatePackage) cupList.getFirst();

      CdaTrace.entry( TRACE_MASKT, CN, mn, "Deactivating veto Listener");

      // This must match the setlock mapping, so that the type reported when the listener is turned
      // off is the same as when it was turned on.
      if ((cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))         ||
          (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))  ||
          (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)))
         {
         CdaProblem.notifyVetoListener(false,
                                       cup.getParentUpdateBundle().getSfiId(), CdaSD.CDA_UPDATE_PACKAGE_SFI);
         }
      else
         {
         CdaProblem.notifyVetoListener(false,
                                       cup.getParentUpdateBundle().getSfiId(), cup.getPackageType());
         }
      // The listener is released before this block, so a failing element unlock still leaves the
      // veto listener off.
      try
         {
         LinkedList elementList =
            (LinkedList) userData.get( "CDA_SELECTED_UPDATEABLE_ELEMENT");
         // As in cleanup, only the first selected element is unlocked.
         MmUpdateableElement updateableElement = (MmUpdateableElement) elementList.get(0);
         updateableElement.updateActivateUnlock();
         }
      catch (Exception e)
         {
         CdaException cdaEx;
         CdaTrace.error( TRACE_MASKT, CN, mn, e.getMessage(), e);
         if (e instanceof CdaException)
            {
            cdaEx = (CdaException) e;
            }
         else
            {
            cdaEx = new CdaException(e);
            }
         cdaEx.setSrcEffector("8");
         CdaTrace.exit( TRACE_MASKT, CN, mn, cdaEx.getMessage());
         throw cdaEx;
         }
      CdaTrace.exit( TRACE_MASKT, CN, mn, "");
      }

   }
