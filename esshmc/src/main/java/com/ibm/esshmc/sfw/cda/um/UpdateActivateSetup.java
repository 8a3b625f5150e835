/*
 * Prepares every update package in the context's "CDA_UPDATE_PACKAGE" list for activation. For
 * each package it sets distribute location codes, builds the element list and calls
 * updateActivateSetup on the elements: only the first for HA packages, all of them otherwise. A
 * package with no elements stops the run with a CdaException. Every failure is traced, wrapped if
 * needed and tagged with effector code "B".
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * This class is responsible for performing setup for activating an update.
 */
public class UpdateActivateSetup implements Effector
{
   private static final String TRACE_MASKT = "ECDAUAAT";
   private static final String TRACE_MASKF = "ECDAUAAF";
   private static final String TRACE_MASKD = "ECDAUAAD";

   public static final String CN = "UpdateActivateSetup";
   /**
    * @see Effector#fire(Context)
    */
   public void fire( Context context) throws EffectorException
      {
      final String mn = "fire";
      CdaTrace.begin( TRACE_MASKT, CN, mn, "");

      try {
         Map userData = context.getUserData();

         LinkedList cupList = (LinkedList) userData.get("CDA_UPDATE_PACKAGE");
         CdaUpdatePackage cup;

         ListIterator i = cupList.listIterator(0);
         Iterator j = null;
         // Packages are handled in list order, so when one fails, the ones before it have already
         // run their element setup.
         while (i.hasNext()) {
            cup = (CdaUpdatePackage) i.next();
            cup.setDistributeLocationCodes();

            //build the list of elements
            cup.buildElementList();

            //if there are no elements in the list, error!
            if ( cup.getElementList().isEmpty())
            {
               // Example: with packages A and B, where B builds an empty element list, A's
               // elements are already set up and this exception carries specifics "05", is not
               // maskable and takes B's concurrency flag.
               CdaException cdaE = new CdaException("No updateable Element found for that package!");
               cdaE.setSrcSpecifics("05");
               cdaE.setSrcMaskable(false);
               cdaE.setSrcConcurrent(cup.isUpdateConcurrent());
               throw cdaE;
            }

            //if it is an HA package, get the first item in the list and activate it
            if (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA))
            {
               // The HA type match ignores case, and only the first element of such a package is
               // set up.
               MmUpdateableElement updateableElement = (MmUpdateableElement) cup.getElementList().getFirst();
               updateableElement.updateActivateSetup();
            }
            else
            {
               //not an HA package, loop through the list and activate the updateable element
               j =  cup.getElementList().listIterator(0);

               while (j.hasNext())
               {
                  MmUpdateableElement updateableElement = (MmUpdateableElement) j.next();
                  updateableElement.updateActivateSetup();
               }
            }
         }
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
         // Code "B" is also used by the pre-verify effector.
         cdaEx.setSrcEffector("B");
         CdaTrace.exit( TRACE_MASKT, CN, mn, cdaEx.getMessage());
         throw cdaEx;
      }
      CdaTrace.exit( TRACE_MASKT, CN, mn, "");
   }
}
