/*
 * Tracks which two CECs and which storage facility belong to one rack, and turns asynchronous
 * power-control messages from that rack's two RPCs into fence flags, power actions, register reads
 * and RMC resource updates. Static factories look up or create one RpcRackMgr per rack in two
 * shared tables and register it with each RpcCecMgr through setRackMgr. handleAsync compares each
 * incoming message pair with the last processed message and with the partner RPC's fence state,
 * then hands new messages to processAsync. processAsync acts only on bits that changed from 0 to
 * 1, and reaches the IBM.EssStorageFacility resource through callResourceAction and
 * callSetAttributes, which find it by the slot-0 CEC MTMS.
 */
package com.ibm.esshmc.rpc;

import com.ibm.esshmc.sfw.sff.fm.SfmRsrcUtil;
import com.ibm.hsc.common.util.HexDump;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * One instance per rack, shared by up to two CEC managers; slot 0 and slot 1 fields hold the MTMS
 * and manager of each CEC, and setRackInfo keeps the slots in the order the resource reports.
 */
public class RpcRackMgr
{

   /**
    * Shared across all instances; the one-CEC factory keys it by the rack ID as a Long, the
    * two-CEC factory by the storage facility MTMS string, and Hashtable rejects null keys with
    * NullPointerException.
    */
   private static Hashtable sRackMgrHash = new Hashtable();  // Key = sfsMTMS
   /**
    * Maps a CEC MTMS to its rack manager; getRackMgr reads only this table, so a CEC is found only
    * once a factory has put it here.
    */
   private static Hashtable sCecRackMgrHash = new Hashtable();  /* Key = CecMTMS */

   /**
    * Set from the CEC manager only by the one-CEC factory; racks from the two-CEC factory keep 0.
    */
   private long mRackID;
   /**
    * Slot 0 also drives every RMC lookup, since the resource is searched by mCecMTMS0 only.
    */
   private RpcCecMgr mCecMgr0;
   private RpcCecMgr mCecMgr1;
   /**
    * Used for the partner fence query and the register reads; both calls take the two CEC MTMS
    * values, so they must be set first.
    */
   private RpcApiHelper mHelper;
   private String mCecMTMS0;
   private String mCecMTMS1;
   /**
    * Written by the two-CEC factory and by every setRackInfo call.
    */
   private String mSfsMTMS;
   private Date mAsyncTimeStamp;
   /**
    * Last processed async message as two bytes, [0] the MSTM byte and [1] the HEVT byte; null
    * until the first handleAsync, which zero-fills it, and then overwritten only by processAsync.
    */
   private byte[] prevAsync;

   /**
    * Local fence flags per RPC, distinct from the fence state mHelper reports; only handleAsync
    * and the set/reset methods change them.
    */
   private boolean mRpc0Fenced = false;
   private boolean mRpc1Fenced = false;

   /**
    * Power-control-mode codes passed as the single CtInt32 parameter of the powerCtrlModeChangedTo
    * action.
    */
   private final static int   LOCAL_CNTRL_MODE = 0;
   private final static int   HMC_CNTRL_MODE = 1;
   private final static int   AUTO_CNTRL_MODE = 2;
   private final static int   ZSERIES_CNTRL_MODE = 5;

   /**
    * Power-state codes for the powerStateChangedTo action; processAsync sends FORCE_POWER_OFF and
    * POWERING_ON.
    */
   private final static int   POWERED_ON = 0;
   private final static int   POWERED_OFF = 1;
   private final static int   POWERING_ON = 2;
   private final static int   POWERING_OFF = 3;
   private final static int   POWER_EXCEPTION = 4;
   private final static int   FORCE_POWER_OFF = 5;

   /**
    * RMC resource action names invoked on the storage facility resource by callResourceAction.
    */
   private final static String PWR_STATE_CHANGED = "powerStateChangedTo";
   private final static String PWR_MODE_CHANGED = "powerCtrlModeChangedTo";
   private final static String MANUAL_POWER_OFF = "manualPowerOff";


   /**
    * Trace mask names passed as the first argument of every RpcTrace.trace call.
    */
   private static final String TRACE_MASKL = "erpcrckL";
   private static final String TRACE_MASKD = "erpcrckD";
   private static final String TRACE_MASKF = "erpcrckF";
   private static final String TRACE_MASKT = "erpcrckT";


   /************************************************************************/
   /* Description: Returns the rack manager registered for a CEC MTMS.     */
   /************************************************************************/
   public static RpcRackMgr getRackMgr(String cecMTMS)
   {

      // Look for a RpcRackMgr based on the cecMTMS
      RpcRackMgr rackMgr = (RpcRackMgr) sCecRackMgrHash.get(cecMTMS);

      // Null when no factory has registered this CEC; a null cecMTMS makes Hashtable.get throw
      // NullPointerException.
      return rackMgr;
   }


   // Returns the rack manager of the CEC, creating it or hooking the CEC to its rack's manager if needed
   public static RpcRackMgr createRpcRackMgr(String cecMTMS, RpcCecMgr cecMgr)
   {
      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Entering");
      RpcRackMgr rackMgr = null;
      // The rack ID comes from the CEC manager and becomes the Long key of sRackMgrHash.
      long rackID = cecMgr.getRackID();
      Long rackIDLong = new Long(rackID);
      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: CecMgr rackID: " + rackIDLong);
      // see if there is already an RackMgr for this CEC
      rackMgr = (RpcRackMgr) sCecRackMgrHash.get(cecMTMS);
      // A CEC already registered keeps its manager, so repeated calls for the same CEC return the
      // same instance unchanged.
      if (rackMgr == null) {
         // see if rack already exists
         rackMgr = (RpcRackMgr) sRackMgrHash.get(rackIDLong);
         // A second CEC reporting the same rack ID finds the manager the first CEC created under
         // that Long key.
         if (rackMgr == null) {
            // rackMgr was null so create a new one!
            RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: Creating new RpcRackMgr for cec: " + cecMTMS + " for rackID: " + rackID);
            // The sfsMTMS is null here; setRackInfo fills it in later.
            rackMgr = new RpcRackMgr(cecMTMS, cecMgr, (String) null);
            // Set after construction because the constructor always stores 0.
            rackMgr.mRackID = rackID;
            // add it to the hash
            sCecRackMgrHash.put(cecMTMS, rackMgr);
            // Both tables point at the same instance, so later lookups by either key agree.
            sRackMgrHash.put(rackIDLong, rackMgr);
         } else {
            RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: hooking RackMgr to cec: " + cecMTMS + " for rackID: " + rackID);
            // The existing manager takes this CEC as slot 1, replacing any earlier slot-1 CEC;
            // this branch does not add cecMTMS to sCecRackMgrHash.
            rackMgr.newCec(cecMTMS, cecMgr);
         }
      }
      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Exiting createRpcRackMgr.");
      return rackMgr;
   }


   /************************************************************************/
   /* Description: Returns the rack manager for the given CECs, creating   */
   /*              one if neither CEC has one yet.                          */
   /*                                                                       */
   /************************************************************************/
   public static RpcRackMgr createRpcRackMgr( String cec0MTMS, RpcCecMgr cecMgr0, String cec1MTMS,
                                              RpcCecMgr cecMgr1, String sfsMTMS)
   {

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Entering");

      RpcCecMgr tmpCecMgr = null;
      // Used only in trace text; this factory never sets mRackID, so racks made here report 0.
      long rackID = 0;
      Long rackIdObj = new Long(rackID);

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: CecMgr rackID: " + rackIdObj);

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Look for Rack Mgr using cec0MTMS: " + cec0MTMS);
      // Either CEC being known is enough to return the existing manager; neither MTMS may be null,
      // since Hashtable.get throws on a null key.
      RpcRackMgr rackMgr = (RpcRackMgr) sCecRackMgrHash.get(cec0MTMS);
      if (rackMgr == null)
      {
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: No Rack Mgr for cec0MTMS so try cec1MTMS: " + cec1MTMS);
         rackMgr = (RpcRackMgr) sCecRackMgrHash.get(cec1MTMS);
      }

      // If the rack manager has not yet been created
      if (rackMgr == null)
      {
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: No Rack Mgr for cec1MTMS either so we create new Rack Mgr");

         // If we didn't find a RackManager based on our cecMTMS
         if (rackMgr == null)
         {
            // Create a new rack manager
            RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: Creating new RpcRackMgr for cec: " + cec0MTMS + " for SF MTMS: " + sfsMTMS);

            // cec0 takes slot 0 and cec1 is attached as slot 1 just after, matching the order the
            // caller passes.
            rackMgr = new RpcRackMgr(cec0MTMS, cecMgr0, sfsMTMS);

            // Tie the second CEC to the RackMgr
            RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: Created new RpcRackMgr, so tie in cec: " + cec1MTMS + " for SF MTMS: " + sfsMTMS);
            rackMgr.newCec(cec1MTMS, cecMgr1);

            // Set the MTMS in the hashTables
            sCecRackMgrHash.put(cec0MTMS, rackMgr);
            // Both CEC MTMS values and the storage facility MTMS index the one new instance; all
            // three must be non-null or Hashtable.put throws.
            sCecRackMgrHash.put(cec1MTMS, rackMgr);
            sRackMgrHash.put(sfsMTMS,rackMgr);

         }
         else  // this must be the second cec on the allocation
         {
            // Tie it to the RackMgr
            RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: hooking RackMgr to cec: " + cec1MTMS + " for rackID: " + rackID);
            rackMgr.newCec(cec1MTMS, cecMgr1);
         }
      }
      else
      {
         // The CEC managers passed in are not attached to the found manager in this branch.
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Rack Mgr exists so no-op.");
      }

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Exiting createRpcRackMgr.");

      return( rackMgr );

   }



   /**
    * Private, so instances come only from the factories; the constructor also registers itself
    * with cecMgr0, so the CEC manager holds a reference before the factory returns.
    */
   private RpcRackMgr(String cecMTMS0, RpcCecMgr cecMgr0, String sfsMTMS)
   {
      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Entering constructor. SF MTMS: " + sfsMTMS);

      mCecMgr0 = cecMgr0;
      mCecMTMS0 = cecMTMS0;
      mRackID = 0;
      mSfsMTMS = sfsMTMS;
      prevAsync = null;

      mRpc0Fenced = false;
      mRpc1Fenced = false;

      // Both fence flags start false; the helper is built with a null argument and is used only
      // with the CEC MTMS values passed to each call.
      mHelper = new RpcApiHelper(null);

      if (cecMgr0 != null)
      {
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Setting the cecMgr's mRackMgr with the rackMgr: " + this);
         // Skipped for a null manager, which still leaves cecMTMS0 stored in slot 0.
         cecMgr0.setRackMgr(this);
      }


      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Exiting constructor, rackMgr: " + this);

   }


   /**
    * Fills slot 1 and points cecMgr1 back at this rack manager; any earlier slot-1 CEC is simply
    * replaced.
    */
   private void newCec(String cecMTMS1, RpcCecMgr cecMgr1)
   {
      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.newCec: Entering");

      mCecMgr1 = cecMgr1;
      mCecMTMS1 = cecMTMS1;

      if (cecMgr1 != null)
      {
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Setting the cecMgr's mRackMgr with the rackMgr: " + this);
         // A null cecMgr1 still stores the MTMS, leaving slot 1 with an MTMS but no manager.
         cecMgr1.setRackMgr(this);
      }

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Exiting, rackMgr: " + this);

   }


   /************************************************************************/
   /* Description:                                                         */
   /*                                                                      */
   /* Make sure that mCecMTMS0 always matches what is in the resource,     */
   /* swapping the two CECs if they are reversed.                          */
   /*                                                                      */
   /************************************************************************/
   public void setRackInfo(int cecNum, String sfsMTMS, String cecMTMS)
   {
      String tmpMTMS;
      RpcCecMgr tmpCecMgr;

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Entering, sFMTMS: " + sfsMTMS + " cecNum: " + cecNum + " cecMTMS: " + cecMTMS);

      // Stored for any cecNum, even when no slot matches.
      mSfsMTMS = sfsMTMS;

      // Example: slots hold A in slot 0 and B in slot 1; setRackInfo(0, sfs, "B") finds B in slot
      // 1 and swaps, leaving B in slot 0 and A in slot 1, with each MTMS moving together with its
      // manager.
      if (cecNum == 0 && !sameMTMS(cecMTMS, mCecMTMS0))
      {
         if (sameMTMS(cecMTMS, mCecMTMS1))
         {
            tmpMTMS = mCecMTMS0;
            tmpCecMgr = mCecMgr0;
            mCecMTMS0 = mCecMTMS1;
            mCecMgr0 = mCecMgr1;
            mCecMTMS1 = tmpMTMS;
            mCecMgr1 = tmpCecMgr;

         }
         else
         {
            // An MTMS found in neither slot changes nothing but this trace.
            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Improperly set up RpcRackMgr, should never be here");
         }

      }
      else
      {
         // Mirror of the slot-0 case for cecNum 1; any cecNum other than 0 or 1 leaves both slots
         // as they are.
         if (cecNum == 1 && !sameMTMS(cecMTMS, mCecMTMS1))
         {
            if (sameMTMS(cecMTMS, mCecMTMS0))
            {
               tmpMTMS = mCecMTMS1;
               tmpCecMgr = mCecMgr1;
               mCecMTMS1 = mCecMTMS0;
               mCecMgr1 = mCecMgr0;
               mCecMTMS0 = tmpMTMS;
               mCecMgr0 = tmpCecMgr;

            }
            else
            {
               RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Improperly set up RpcRackMgr, should never be here");
            }

         }

      }

   }


   // Compares two MTMS strings by text; two nulls count as equal
   private static boolean sameMTMS(String a, String b)
   {
      // Null-tolerant equality, so a slot that was never filled matches only a null cecMTMS.
      return (a == null) ? (b == null) : a.equals(b);
   }


   /************************************************************************/
   /* Description: This routind finds the SFS's MTMS value in the resource  */
   /*              Returns the SFS MTMS that is found. Returns null if no   */
   /*              resource is found, or an empty string if the lookups     */
   /*              fail.                                                    */
   /*                                                                       */
   /************************************************************************/
   private String findSfsMTMS()
   {

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Entering, finding resource");

      String className = "IBM.EssStorageFacility";
      // First query: resources whose managedSystem0MTMS equals the slot-0 CEC.
      String stmt = "(managedSystem0MTMS==\"" + mCecMTMS0 + "\")";

      Vector vec = null;
      String sfsMTMS = "";


      try
      {
         // allClasses = false, all objects in class
         vec = (Vector) SfmRsrcUtil.findResource(className, stmt, true, false);

         if (vec == null || vec.size() == 0)
         {
            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: No resource found");
            // An empty or null result, like a thrown exception, leaves sfsMTMS as "", which
            // triggers the second lookup.
         }

         java.util.Enumeration enumResults = vec.elements();
         // Every match overwrites sfsMTMS, so with several matches the last one returned wins.
         while( enumResults.hasMoreElements() )
         {
            RMCResourceServiceDataBean resDataBean  =
                            (RMCResourceServiceDataBean) enumResults.nextElement();
            sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(resDataBean,
                                                             "storageFacilityMTMS");
         }  // end while

      }  // end try
      catch ( Exception e )
      {
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exeception occured: " + e);
      }

      // Not found as managedSystem0, so look it up as managedSystem1
      if (sfsMTMS.equals("")) {

         // Second query runs when the first left an empty string, whether through no match, an
         // exception or an empty attribute value.
         stmt = "(managedSystem1MTMS==\"" + mCecMTMS0 + "\")";

         try
         {
            // allClasses = false, all objects in class
            vec = (Vector) SfmRsrcUtil.findResource(className, stmt, true, false);

            if (vec == null || vec.size() == 0)
            {
               RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: No resource found");
               // Null only when this second query finds nothing; an exception here leaves the
               // empty string instead.
               return null;
            }

            java.util.Enumeration enumResults = vec.elements();
            while( enumResults.hasMoreElements() )
            {
               RMCResourceServiceDataBean resDataBean  =
                               (RMCResourceServiceDataBean) enumResults.nextElement();
               sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(resDataBean,
                                                                "storageFacilityMTMS");
            }  // end while

         }  // end try
         catch ( Exception e )
         {
            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exeception occured: " + e);
         }
      }

      RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exiting, returning SfsMTMS: " + sfsMTMS);

      return(sfsMTMS);

   }


   /**
    * Any rpcNum other than 0 reads RPC 1's flag; the result is the local flag only, with no call
    * to the RPC.
    */
   public boolean isRpcFenced(int rpcNum) {

      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.isRpcFenced: RPC-0 fence status = " + mRpc0Fenced);
      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.isRpcFenced: RPC-1 fence status = " + mRpc1Fenced);

      if (rpcNum == 0)
         return(mRpc0Fenced);
      else
         return(mRpc1Fenced);

   }


   /**
    * Same mapping as the int version; handleAsync uses this byte form through its casts.
    */
   public boolean isRpcFenced(byte rpcNum) {

      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.isRpcFenced: RPC-0 fence status = " + mRpc0Fenced);
      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.isRpcFenced: RPC-1 fence status = " + mRpc1Fenced);

      if (rpcNum == 0)
         return(mRpc0Fenced);
      else
         return(mRpc1Fenced);

   }


   /************************************************************************/
   /* Description: This routine sets a RPC to the fence conditon            */
   /*                                                                      */
   /************************************************************************/
   public void setRpcFenced(int rpcNum) {

      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.setRpcFenced: RPC = " + rpcNum + " is fenced. ");

      // Any rpcNum other than 0 marks RPC 1; setting an already fenced RPC has no further effect.
      if (rpcNum == 0)
         mRpc0Fenced = true;
      else
         mRpc1Fenced = true;

   }


   /************************************************************************/
   /* Description: This routine sets a RPC to the fence conditon            */
   /*                                                                      */
   /************************************************************************/
   public void setRpcFenced(byte rpcNum) {

      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.setRpcFenced: RPC = " + rpcNum + " is fenced. ");

      if (rpcNum == 0)
         mRpc0Fenced = true;
      else
         mRpc1Fenced = true;

   }


   /************************************************************************/
   /* Description: This routine resets a RPC's fence conditon               */
   /*                                                                      */
   /************************************************************************/
   public void resetRpcFenced(int rpcNum) {

      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.resetRpcFenced: RPC = " + rpcNum + " is unfenced. ");

      // Any rpcNum other than 0 clears RPC 1's flag.
      if (rpcNum == 0)
         mRpc0Fenced = false;
      else
         mRpc1Fenced = false;

   }


   /************************************************************************/
   /* Description: This routine resets a RPC's fence conditon               */
   /*                                                                      */
   /************************************************************************/
   public void resetRpcFenced(byte rpcNum) {

      // Same mapping as the int version: 0 clears RPC 0, anything else clears RPC 1.
      RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.resetRpcFenced: RPC = " + rpcNum + " is unfenced. ");

      if (rpcNum == 0)
         mRpc0Fenced = false;
      else
         mRpc1Fenced = false;

   }


   /************************************************************************/
   /* Description: This routine handles an async interrupt message         */
   /*            received as responseA and, if present, responseB.         */
   /*                                                                      */
   /************************************************************************/
   public void handleAsync(int rpcNum, byte[] responseA, byte[] responseB) {

      // The partner is always the other of the two RPCs; any rpcNum other than 0 is treated as RPC
      // 1, whose partner is 0.
      int otherRpc = 0;

      if (rpcNum == 0)
         otherRpc = 1;
      else
         otherRpc = 0;

      // On the first message the previous state is two zero bytes, so processAsync then treats
      // every set bit as newly set.
      if (prevAsync == null)
      {
         prevAsync = new byte[2];
         prevAsync[0] = 0x00;
         prevAsync[1] = 0x00;
      }

      if (responseB == null)
      {
         RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: got responseA but responseB = null");

         // Only a message equal in length and content to the last processed one counts as
         // redundant; since prevAsync is two bytes, a response of any other length is never
         // skipped.
         if (prevAsync != null && Arrays.equals(responseA, prevAsync))
         {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: current and previous async are equal; redundant async, ignoring");
            return;
         }

         // If the PHYP bit is not set in responseA and the other RPC
         // is not fenced, reset the other RPC's fenced condition...
         if ((responseA[0] & 0x20) != 0x20
          && mHelper.isRpcFenced(mCecMTMS0, mCecMTMS1, (byte)otherRpc) != 1) {

            // This branch only clears the partner's local flag; the message itself is not
            // processed, and prevAsync stays as it was.
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: reset partner RPC = " + otherRpc + " fenced flag!");

            resetRpcFenced((byte)otherRpc);
         }
         else {

            // Reached when bit 0x20 of responseA[0] is set or the helper returns 1 for the
            // partner; the message is processed even if it repeats nothing new in this path.
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: partner RPC = " + otherRpc + " is fenced, new async, processing");

            // ...otherwise mark the other RPC as fenced and process responseA
            setRpcFenced((byte)otherRpc);
            processAsync(responseA);
         }
         if ((prevAsync != null) && (rpcNum == 0))
         {
            // this needs to be logged
         }
      }
      else
      {
         // Matching responses from both RPCs are processed without touching either fence flag.
         if (Arrays.equals(responseA, responseB))
         {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: responseA and responseB are equal");

            // Compares against the last processed message, so the same pair arriving twice is
            // acted on only once.
            if (prevAsync != null && Arrays.equals(responseA, prevAsync))
            {
               RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: redundant async, ignoring");
               return;
            }
            else
            {
               RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: new async, processing");
               // processAsync also updates prevAsync, which makes the next identical pair
               // redundant.
               processAsync(responseA);
            }
         }
         else
         {
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: got a responseA and responseB but they are not equal");

            // If the PHYP bit is not set in responseA and the other RPC
            // is not fenced, reset the other RPC's fenced condition...
            if ((responseA[0] & 0x20) != 0x20
             && mHelper.isRpcFenced(mCecMTMS0, mCecMTMS1, (byte)otherRpc) != 1) {

               // With differing responses, the same partner-fence rule as the single-response path
               // decides whether responseA is processed.
               RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: reset partner RPC = " + otherRpc + " fenced flag!");

               resetRpcFenced((byte)otherRpc);
            }
            else {

               // responseA is the one processed; responseB is used only in the comparisons.
               RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: partner fenced, new async, processing");

               // ...otherwise mark the other RPC as fenced and process responseA
               setRpcFenced((byte)otherRpc);
               processAsync(responseA);
            }
            RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: !:!:!:! responseA and responseB not equal; neither fenced, need to log bad bit in responseB.");
            // this needs to be logged
            if (prevAsync != null && Arrays.equals(responseA, prevAsync))
            {

            }
            else if (prevAsync != null && Arrays.equals(responseB, prevAsync) && rpcNum == 0)
            {
            }
            else if (prevAsync == null) {
            }
            else
            {
            }
         }

      } // else

   } // handleAsync

   
   /************************************************************************/
   /* Description: This routine continues the processing of an incoming    */
   /*            interrupt message           */
   /*                                                                      */
   /************************************************************************/
   private void processAsync(byte[] newAsync)
   {
      // Requires prevAsync to be set, which handleAsync does first, and newAsync to hold at least
      // two bytes, since index 1 is read and two bytes are copied.
      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Entering, response: " + new HexDump(newAsync));
      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: prevAsync[0] = " + Integer.toHexString(prevAsync[0]) + " prevAsync[1] = " + Integer.toHexString(prevAsync[1]));
      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync:  newAsync[0] = " + Integer.toHexString(newAsync[0]) + "  newAsync[1] = " + Integer.toHexString(newAsync[1]));

      // This is for processing the MSTM
      int changedBits = ~prevAsync[0] & newAsync[0];
      // changedBits keeps only bits that went from 0 to 1: with prev 0x05 and new 0x07, ~0x05 &
      // 0x07 = 0x02; bits that clear or stay set trigger nothing, and sign extension of the bytes
      // affects only bits above the 8-bit masks tested.
      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Changed bits in new MSTM: " + changedBits);

      // An RPC did not agree to go to standby, so power off both RPCs
      if ((changedBits & 0x10) == 0x10) {
      	RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: RPC didn't agree to got to standby, powering off both RPCs");
      	// Issued once for both CECs with the argument 2; this happens before the shutdown check,
      	// so both can fire from one message.
      	RpcApi.getApi().normalPowerOff(mCecMTMS0,mCecMTMS1, (byte)2);
      }

      // Runtime.exec splits the command on spaces and returns without waiting; a failure to start
      // is only traced and the HEVT processing still runs.
      if ((changedBits & 0x40) == 0x40) {

         String command = "/opt/hsc/bin/hmcshutdown -t now";

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Shutdown request " + command);

        try
        {

           RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Process Shutdown request");

           Runtime.getRuntime().exec(command);
        }
        catch (Exception ex)
        {
      	    RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Exeception occured: " + ex);
        }

      }

      // This is for processing the HEVT
      changedBits = ~prevAsync[1] & newAsync[1];
      // Same 0-to-1 rule for the HEVT byte: with prev 0x04 and new 0x01 this gives 0x01, so only
      // the AUTO mode action fires and the drop of 0x04 is ignored.
      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Changed bits in new HEVT: " + changedBits);

      // The new message becomes the previous one before the HEVT actions run, so an action that
      // throws cannot make the same message be processed again.
      System.arraycopy(newAsync,0,prevAsync,0,2);

      // Each mode bit sends its own action, so a message setting 0x01 and 0x04 together sends AUTO
      // then HMC mode changes, in that order.
      if ((changedBits & 0x01) == 0x01) {

         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(AUTO_CNTRL_MODE);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_MODE_CHANGED + " " + AUTO_CNTRL_MODE);

         callResourceAction( PWR_MODE_CHANGED, dataElements );

      }

      // Bit 0x02 selects the zSeries control mode code.
      if ((changedBits & 0x02) == 0x02) {

         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(ZSERIES_CNTRL_MODE);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_MODE_CHANGED + " " + ZSERIES_CNTRL_MODE);

         callResourceAction( PWR_MODE_CHANGED, dataElements );

      }

      // Bit 0x04 selects the HMC control mode code.
      if ((changedBits & 0x04) == 0x04) {

         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(HMC_CNTRL_MODE);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_MODE_CHANGED + " " + HMC_CNTRL_MODE);

         callResourceAction( PWR_MODE_CHANGED, dataElements );

      }

      // Bit 0x08 selects the local control mode code.
      if ((changedBits & 0x08) == 0x08) {

         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(LOCAL_CNTRL_MODE);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_MODE_CHANGED + " " + LOCAL_CNTRL_MODE);

         callResourceAction( PWR_MODE_CHANGED, dataElements );

      }

      // Remote zSeries feature has been detetcted (not turned on)
      if ((changedBits & 0x10) == 0x10) {

         // Sets the integer attribute to 1 on the first matching storage facility resource; a
         // cleared bit never sets it back.
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: ZLR CARD Installed!");

         String zlrBegAttr = "remotezSeriesFeature";
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling Set Attribute: remotezSeriesFeature installed");

         callSetAttributes(zlrBegAttr,1);

      }

      // A Zseries Power Off request has been detected
      if ((changedBits & 0x20) == 0x20) {

         // The mode check below reads prevAsync after the copy, so it tests bit 0x02 of the new
         // HEVT byte, which is set in the same message or was already set.
         RpcTrace.trace(TRACE_MASKT, 0, ">>>>>>>>>>>>>>>> Zseries Power Off Request <<<<<<<<<<<<<<");

         // Do nothing if we are not in Zseries power control mode
         if ((prevAsync[1] & 0x02) != 0x02) {
         	RpcTrace.trace(TRACE_MASKT, 0, "ERROR: >>>>>>>>>>>>>>>> We are not in Zseries Power Control Mode - just exit <<<<<<<<<<<<<<");
         }
         else {
            RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + MANUAL_POWER_OFF);

            // The manualPowerOff action is sent with no parameters.
            callResourceAction( MANUAL_POWER_OFF,null);
         }

      }


      // A power off request was received: report it and collect the RPC registers and traces
      if ((changedBits & 0x40) == 0x40) {

         // Reports the forced power-off state first, then reads the same register ranges from RPC
         // 0 and RPC 1 in turn, each with the final argument true.
         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(FORCE_POWER_OFF);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_STATE_CHANGED + " " + FORCE_POWER_OFF);

         callResourceAction( PWR_STATE_CHANGED, dataElements );

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Reading RPC PPCL registers");

         // Read $PPCLX (CLCs PPCL)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)0, (short)3072, (short)64, true);

         // Read $PPCLX (CLCs PPCL)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)1, (short)3072, (short)64, true);

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Reading RPC FHD registers");

         // Read $FHD (first hardware detected (FHD) that had en error)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)0, (short)2826, (short)16, true);

         // Read $FHD (first hardware detected (FHD) that had en error)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)1, (short)2826, (short)16, true);

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Reading RPC ISR registers");

         // Read $ISX (isr regs)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)0, (short)1024, (short)13, true);

         // Read $ISX (isr regs)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)1, (short)1024, (short)13, true);

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Reading A/B Rack PPS ISR registers");
         // Read $PSX (Power Supply/ step down regs)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)0, (short)256, (short)192, true);

         // Read $PSX (Power Supply/ step down regs)
         mHelper.readRegister(mCecMTMS0, mCecMTMS1, (byte)1, (short)256, (short)192, true);

        // Failure of the trace-saving script is only traced; it does not stop the power-on check
        // that follows.
        try
        {
           RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Process copy RM trace request");

           RootProcess.executeProgram("saveRMtraces.sh");

        } catch (Exception e) {
      	    RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Exeception occured: " + e);
        }

      }

      // Power is coming on
      if ((changedBits & 0x80) == 0x80) {

         // Checked last, so a message that also sets 0x40 reports the forced off state before the
         // powering-on state.
         CtDataType[] dataElements = new CtDataType[1];
         dataElements[0] = new CtInt32(POWERING_ON);
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: " + PWR_STATE_CHANGED + " " + POWERING_ON);

         callResourceAction( PWR_STATE_CHANGED, dataElements );

      }

   }


   /************************************************************************/
   /* Description: This routine calls the RMC RA               */
   /*                                                                      */
   /************************************************************************/
   private void callResourceAction(String raType, CtDataType dataElements[])
   {
      // Runs the named action with the given parameters on every storage facility resource that
      // matches the slot-0 CEC; a null dataElements invokes it with no parameters.
      RpcTrace.trace(TRACE_MASKD, 0, "******************* RpcRackMgr callResourceAction ****************************");

      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: Entering, action: "+raType);

      try
      {
         // A new RMC service object is built for each call, scoped to the storage facility class
         // with session scope SR.
         RMCResourceServiceImpl impl = new RMCResourceServiceImpl();

         HashMap env = new HashMap();
         env.put("className", "IBM.EssStorageFacility" );
         env.put("sessionScope", "SR");

         impl.setEnvironment(env);


         // Find the resouce
         String criteria = "managedSystem0MTMS=='" + mCecMTMS0 + "'";

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem0");

         // Tried first with the slot-0 CEC as managedSystem0; if nothing matches, the same MTMS is
         // tried as managedSystem1, and if that also fails the action is skipped.
         Vector vec = (Vector) impl.findByCriteria(criteria, null);

         if (vec == null || vec.size() == 0)
         {
            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callResourceAction: No resource found using mCecMTMS0 as managedSystem0MTMS");
            RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem1");

            criteria = "managedSystem1MTMS=='" + mCecMTMS0 + "'";
            vec = (Vector) impl.findByCriteria(criteria, null);

            if (vec == null || vec.size() == 0)
            {
               RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callResourceAction: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
               return;
            }
         }


         java.util.Enumeration enumResults = vec.elements();
         Map[] resps;

         // Every matching resource gets the action; a response error or an empty response skips to
         // the next resource.
         while( enumResults.hasMoreElements() )
         {
            RMCResourceServiceDataBean resDataBean  =
                          (RMCResourceServiceDataBean) enumResults.nextElement();

            if (dataElements == null)
            {
               RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: ==> EssStorageFacility RA with no parms");
               // The parameterless form used by the manualPowerOff action.
               resps = impl.invokeAction(raType, resDataBean.getPrimaryKey(), null);
            }
            else
            {
               RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: ==> EssStorageFacility RA with parms");
               // The CtDataType array is wrapped as structured data, so the element order is the
               // parameter order the action receives.
               resps = impl.invokeAction(raType, resDataBean.getPrimaryKey(), new CtStructuredData(dataElements));
            }


            if (resps == null || resps.length == 0)
            {
               RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: response returned = null");
               continue;
            }

            RpcTrace.trace(TRACE_MASKT, 0,"RpcRackMgr.callResourceAction: We received a response from RA");

            // Only the first response map of each invocation is examined.
            Map resourceMap = resps[0];

            String err = (String) resourceMap.get("ResponseError");

            if (err != null)
            {
               RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: RMC failed - response error");
               continue;
            }

            // A nonzero return code is only traced; nothing is retried and the caller is not told.
            int rc = ((CtInt32) resourceMap.get("rc")).getData();

            if (rc != 0)
            {
               RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: resource action failed! RC = " + rc);
            }

         } // while

      }
      catch ( Exception e )
      {
         // Any exception ends the whole loop, so resources after the failing one do not get the
         // action.
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: Exeception occured: " + e);

      }

   }

   /************************************************************************/
   /* Description: This routine use setAttributes     */
   /*                                                                      */
   /************************************************************************/
   private void callSetAttributes(String attrName, int attrValue)
   {
      RpcTrace.trace(TRACE_MASKD, 0, "******************* RpcRackMgr callSetAttributes ****************************");

      RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: Entering, set Attributes: "+attrName);

      try
      {
         RMCResourceServiceDataBean resource = null;

         // Same lookup as callResourceAction, slot-0 CEC as managedSystem0 and then as
         // managedSystem1, but only the first match is updated.
         RMCResourceServiceImpl impl = new RMCResourceServiceImpl();

         HashMap env = new HashMap();
         env.put("className", "IBM.EssStorageFacility" );
         env.put("sessionScope", "SR");

         impl.setEnvironment(env);


         // Find the resouce
         String criteria = "managedSystem0MTMS=='" + mCecMTMS0 + "'";

         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem0");

         Vector vec = (Vector) impl.findByCriteria(criteria, null);

         if (vec == null || vec.size() == 0)
         {
            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource found using mCecMTMS0 as managedSystem0MTMS");
            RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem1");

            criteria = "managedSystem1MTMS=='" + mCecMTMS0 + "'";
            vec = (Vector) impl.findByCriteria(criteria, null);

            if (vec == null || vec.size() == 0)
            {
               RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
               return;
            }
         }

         // The first element of the result vector is the resource that gets the new value.
         resource = (RMCResourceServiceDataBean) vec.elementAt(0);

         if (resource == null) {

            RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource EssStorageFacility found; exiting");

            return;

         }

         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Set attribute "+attrName+"with value " + attrValue);

         // build the properties array to be stored in the databean before saving
         CtInt32 del = new CtInt32(attrValue);

         // A one-entry property map holding the attribute value as a CtInt32.
         HashMap props = new HashMap(1);

         props.put(attrName, del);

         // store changes in the databean
         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Store changes in the databean ");

         // Changes are first staged in the data bean and then sent to the RMC server by
         // setProperties.
         resource.storePendingChanges( props );

         RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Send changes to RMC server");

         resource = (RMCResourceServiceDataBean) impl.setProperties(resource, null);

      }
      catch ( Exception e )
      {
         // Any failure in lookup or update is only traced; the caller gets no result.
         RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: Exeception occured: " + e);

      }

   }


   /**
    * Casts each element of the vector to a data bean in turn; it returns nothing and changes no
    * state.
    */
   private void display(Vector acl)
   {
      RMCResourceServiceDataBean resDataBean;

      for (int i = 0; i < acl.size(); i++)
      {
         resDataBean  = (RMCResourceServiceDataBean) acl.elementAt(i);
      }


   }

   /************************************************************************/
   /* Description: Override Object's toString method                       */
   /*              Returns the information for this cec's Rack Manager     */
   /************************************************************************/
   public String toString()
   {
      // Each value is on its own line after a leading newline, so traces that append this object
      // span several lines.
      return("\n" + "mRackID: " + mRackID + "\n"
                 +  "mCecMTMS0: " + mCecMTMS0 + "\n"
                 +  "mCecMTMS1: " + mCecMTMS1);
   }



}
