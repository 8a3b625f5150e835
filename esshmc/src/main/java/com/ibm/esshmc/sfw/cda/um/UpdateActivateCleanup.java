/*
 * Runs as a state-transition effector that takes the list stored under "CDA_UPDATE_PACKAGE" style
 * user data, reads the "CDA_SELECTED_UPDATEABLE_ELEMENT" list and asks its first element to clean
 * up after activation. Any exception is traced, wrapped in a CdaException unless it already is
 * one, tagged with effector code "8" and rethrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.LinkedList;
import java.util.Map;

/**
 * This class is responsible for performing cleanup after an update has been
 * activated.
 */
public class UpdateActivateCleanup implements Effector
   {
   private static final String TRACE_MASKT = "ECDAUAAT";
   private static final String TRACE_MASKF = "ECDAUAAF";
   private static final String TRACE_MASKD = "ECDAUAAD";

   public static final String CN = "UpdateActivateCleanup";

   /**
    * @see Effector#fire(Context)
    */
   public void fire( Context context) throws EffectorException
      {
      final String mn = "fire";
      CdaTrace.begin( TRACE_MASKT, CN, mn, "");

      Map userData = context.getUserData();

      LinkedList cup = (LinkedList) userData.get("CDA_UPDATE_PACKAGE");

      try {
         LinkedList elementList =
            (LinkedList) userData.get( "CDA_SELECTED_UPDATEABLE_ELEMENT");
         // Only index 0 is cleaned up; a missing list or an empty one makes this line throw, and
         // that exception is wrapped by the catch below.
         MmUpdateableElement updateableElement = (MmUpdateableElement) elementList.get(0);
         updateableElement.updateActivateCleanup();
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
         // Code "8" is also what the unlock effector uses.
         cdaEx.setSrcEffector("8");
         CdaTrace.exit( TRACE_MASKT, CN, mn, cdaEx.getMessage());
         throw cdaEx;
      }
      CdaTrace.exit( TRACE_MASKT, CN, mn, "");
   }
}
