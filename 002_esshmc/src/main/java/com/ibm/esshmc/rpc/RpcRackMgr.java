/*
 * Keeps one rack manager per rack, with two CEC slots, and turns the async byte reported for the
 * rack into RMC calls on the matching IBM.EssStorageFacility resource. createRpcRackMgr looks a
 * CEC up by MTMS, then by rack ID, in two static tables; it either builds a manager holding the
 * CEC in slot 0 or hooks the CEC into slot 1 of the existing one, and always leaves the CEC
 * manager pointing back at the rack manager. setRackInfo later reorders the slots to match the CEC
 * numbering. handleAsync decides whether a byte is new, and processAsync compares it with
 * prevAsync and sends one resource action or attribute change per newly set bit.
 */
package com.ibm.esshmc.rpc;

import com.ibm.esshmc.sfw.sff.fm.SfmRsrcUtil;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class RpcRackMgr {
	
	/**
	 * Keys are Long objects made from the rack ID, so a lookup must also use a Long; an Integer
	 * with the same number would not match.
	 */
	private static Hashtable sRackMgrHash = new Hashtable();     // RackID -> RpcRackMgr
	
	/**
	 * Only the CEC that caused the manager to be built is put here; a CEC hooked in later through
	 * newCec is not, so getRackMgr returns null for it.
	 */
	private static Hashtable sCecRackMgrHash = new Hashtable();  // CEC MTMS -> RpcRackMgr
	
	private long mRackID;

	/**
	 * Slot 0 and slot 1 of the rack; each manager is paired with the MTMS in the field of the same
	 * number, and setRackInfo swaps both pairs together.
	 */
	private RpcCecMgr mCecMgr0, mCecMgr1;
	
	private RpcApiHelper mHelper;
	
	private String mCecMTMS0, mCecMTMS1;
	
	private String mSfsMTMS;
	
	private Date mAsyncTimeStamp;
	
	//TODO: needs to set correctly at init time
	private byte prevAsync;
	
	// power control modes
	private final static int LOCAL_CNTRL_MODE = 0x00;
	/**
	 * Parameter values for the powerCtrlModeChangedTo action; processAsync picks one per changed
	 * bit, from bit 0x01 to bit 0x08.
	 */
	private final static int HMC_CNTRL_MODE = 0x01;
	private final static int AUTO_CNTRL_MODE = 0x02;
	
	private final static int ZSERIES_CNTRL_MODE = 0x05;
	// power states
	private final static int POWERED_ON =	0x00;
	/**
	 * Parameter values for powerStateChangedTo; in this class only POWERING_ON and FORCE_POWER_OFF
	 * are sent, for bits 0x80 and 0x40.
	 */
	private final static int POWERED_OFF =	0x01;
	private final static int POWERING_ON =	0x02;
	private final static int POWERING_OFF =	0x03;
	private final static int POWER_EXCEPTION =	0x04;
	private final static int FORCE_POWER_OFF =	0x05;
	
	/**
	 * Names of the resource actions passed to callResourceAction, plus the one used for bit 0x20.
	 */
	private final static String PWR_STATE_CHANGED = "powerStateChangedTo";
	private final static String PWR_MODE_CHANGED = "powerCtrlModeChangedTo";
	private final static String MANUAL_POWER_OFF = "manualPowerOff";
	
	// trace masks
	private final static String TRACE_MASKL  =  "erpcrckL";
	private final static String TRACE_MASKD  =  "erpcrckD";
	private final static String TRACE_MASKF  =  "erpcrckF";
	private final static String TRACE_MASKT  =  "erpcrckT";
	
	/**
	 * Returns null for an unknown MTMS, and also for a CEC that joined a rack through newCec,
	 * since only the first CEC is stored under its MTMS.
	 */
	public static RpcRackMgr getRackMgr(String cecMTMS) {
		return (RpcRackMgr) sCecRackMgrHash.get(cecMTMS);

	}
	
	// Returns the rack manager of the CEC, creating it or hooking the CEC to its rack's manager if needed
	public static RpcRackMgr createRpcRackMgr(String cecMTMS, RpcCecMgr cecMgr) 
	{
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Entering");
		RpcRackMgr rackMgr = null;
		// Two CECs that report the same rack ID end up sharing one manager.
		long rackID = cecMgr.getRackID();
		Long rackIDLong = new Long(rackID);
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: CecMgr rackID: " + rackIDLong);
		// see if there is already an RackMgr for this CEC
		rackMgr = (RpcRackMgr) sCecRackMgrHash.get(cecMTMS);		
		// A CEC already in the table gets its existing manager back, with no change to the slots.
		if (rackMgr == null) {
			// see if rack already exists
			rackMgr = (RpcRackMgr) sRackMgrHash.get(rackIDLong);
			if (rackMgr == null) {
				// rackMgr was null so create a new one!
				RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: Creating new RpcRackMgr for cec: " + cecMTMS + " for rackID: " + rackID);
				// A new manager puts this CEC in slot 0 and is stored under both the CEC MTMS and
				// the rack ID.
				rackMgr = new RpcRackMgr(cecMTMS, cecMgr, rackID);
				// add it to the hash
				sCecRackMgrHash.put(cecMTMS, rackMgr);
				sRackMgrHash.put(rackIDLong, rackMgr);
			} else {
				RpcTrace.trace(TRACE_MASKD, 1, "RpcRackMgr.createRpcRackMgr: hooking RackMgr to cec: " + cecMTMS + " for rackID: " + rackID);
				// An existing rack takes this CEC in slot 1, replacing any CEC already there; the
				// CEC is not added to sCecRackMgrHash.
				rackMgr.newCec(cecMTMS, cecMgr);
			}
		}
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.createRpcRackMgr: Exiting createRpcRackMgr.");
		return rackMgr;
	}	
	
	/**
	 * Reached only through createRpcRackMgr, which stores the new object in the static tables.
	 */
	private RpcRackMgr (String cecMTMS, RpcCecMgr cecMgr, long rackID) 
	{
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Entering constructor.");
		
		mCecMgr0 = cecMgr;
		mCecMTMS0 = cecMTMS;
		mRackID = rackID;
		
		//TODO: needs to set correctly at init time
		prevAsync = -1;
		
		// The helper is used only by handleAsync, to ask whether the partner CEC is fenced.
		mHelper = new RpcApiHelper(null);
		
		cecMgr.setRackMgr(this);
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Exiting constructor, rackMgr: "+ this);
	}
	
	private void newCec(String cecMTMS, RpcCecMgr cecMgr) 
	{
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.newCec: Entering");
		mCecMgr1 = cecMgr;
		mCecMTMS1 = cecMTMS;
		cecMgr.setRackMgr(this);
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.RpcRackMgr: Exiting, rackMgr: "+ this);
	}
	
	
	/**
	 * Records the storage facility MTMS and makes slot cecNum hold cecMTMS. If the CEC sits in the
	 * other slot, both slots are swapped: with slots A and B, setRackInfo(0, sfs, "B") leaves B in
	 * slot 0 and A in slot 1. If cecMTMS matches neither slot, or cecNum is neither 0 nor 1, the
	 * slots stay as they are. Objects.equals lets an empty slot holding null be compared.
	 */
	public void setRackInfo(int cecNum, String sFMTMS, String cecMTMS) 
	{
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Entering, sFMTMS: " + sFMTMS + " cecNum: " + cecNum + " cecMTMS: " + cecMTMS);
		// first set the rack to the storage facility
		mSfsMTMS = sFMTMS;
		
		// now check to see if order is mess and change if needed
		if (cecNum == 0) 
		{
			if (!Objects.equals(cecMTMS, mCecMTMS0)) 
			{
				if (Objects.equals(cecMTMS, mCecMTMS1)) 
				{
					// MTMS and manager move together so that each MTMS keeps its own CEC manager.
					String tmpString = mCecMTMS0;
					RpcCecMgr tmpCecMgr = mCecMgr0;
					mCecMTMS0 = mCecMTMS1;
					mCecMgr0 = mCecMgr1;
					mCecMTMS1 = tmpString;
					mCecMgr1 = tmpCecMgr;
				} 
				else 
				{
					RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Improperly set up RpcRackMgr, should never be here");				
				}
			}
		} 
		else if (cecNum == 1) 
		{
			if (!Objects.equals(cecMTMS, mCecMTMS1)) 
			{
				if (Objects.equals(cecMTMS, mCecMTMS0)) 
				{
					String tmpString = mCecMTMS1;
					RpcCecMgr tmpCecMgr = mCecMgr1;
					mCecMTMS1 = mCecMTMS0;
					mCecMgr1 = mCecMgr0;
					mCecMTMS0 = tmpString;
					mCecMgr0 = tmpCecMgr;
				} 
				else 
				{
					RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.setRackInfo: Improperly set up RpcRackMgr, should never be here");				
				}
			}
		}
	}
	
	
	// Finds the storage facility MTMS of the CEC through the RSCT API
	private String findSfsMTMS() 
	{
		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Entering, finding resource");
		// The empty string means not found so far; the managedSystem1 query runs only while it is
		// still empty.
		String sfsMTMS = "";
		String cecMTMS;
		
		try
		{
			cecMTMS = mCecMTMS0;

			//Find the resource (managedSystem0 first)
			Vector resources = (Vector)SfmRsrcUtil.findResource ("IBM.EssStorageFacility",
					"(managedSystem" + 0 + "MTMS==\"" + cecMTMS + "\")", true, false);      
    		if(resources == null || resources.size() == 0)
    		{
    			RpcTrace.trace (TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: No resource found");
        	}

			// FIXME: How do we discern more than one?
        	for (Iterator<RMCResourceServiceDataBean> iter=resources.iterator();iter.hasNext();) 
        	{
        		RMCResourceServiceDataBean imageEntry = (RMCResourceServiceDataBean)iter.next();
        		// With several matches, the last resource's attribute is the one returned.
        		sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(imageEntry, "storageFacilityMTMS");
        	}
		}
		catch (Exception e) 
		{
			RpcTrace.trace (TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exeception occured: "+e);
		}

		// If not found try again with managedSystem1
		if (sfsMTMS.equals("")) {
			try {
				// The second query also uses slot 0's MTMS; only the attribute it is matched
				// against changes, to managedSystem1MTMS.
				cecMTMS = mCecMTMS0;


				// Find the resource (managedSystem1)
				Vector resources = (Vector)SfmRsrcUtil.findResource ("IBM.EssStorageFacility",
						"(managedSystem" + 1 + "MTMS==\"" + cecMTMS + "\")", true, false);      
				if(resources == null || resources.size() == 0)
				{
					RpcTrace.trace (TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: No resource found");
					// Null here, unlike the empty string returned when the second query throws,
					// means the second query found no resource.
					return null;
				}

				// FIXME: How do we discern more than one?
				for (Iterator<RMCResourceServiceDataBean> iter=resources.iterator();iter.hasNext();) 
				{
					RMCResourceServiceDataBean imageEntry = (RMCResourceServiceDataBean)iter.next();
					sfsMTMS = SfmRsrcUtil.getStringTypeAttribute(imageEntry, "storageFacilityMTMS");
				}
			}
		catch (Exception e) 
		{
			RpcTrace.trace (TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exeception occured: "+e);
		}
		}

		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.findSfsMTMS: Exiting, returning SfsMTMS: " + sfsMTMS);
		return sfsMTMS;
	}
	
	// Processes a new async byte unless it repeats the previous one; a partnerValue of -1 means no partner value
	public void handleAsync(int controlCec, byte asyncValue, byte partnerValue)
	{
		// monitoredCec is the partner: controlCec 0 gives 1, and any other value gives 0.
		int monitoredCec = 0;
		if (controlCec == 0)
			monitoredCec = 1;
		
		// A partnerValue of -1 is the byte 0xFF, so a real partner byte of 0xFF is handled as no
		// partner value. With only one value, a new byte is processed only when isRpcFenced
		// reports the partner fenced (returns 1).
		if (partnerValue == -1) 
		{	
			// prevAsync of -1 counts as no previous byte, so after the first byte has been
			// processed the repeat check is skipped.
			if (prevAsync != -1 && asyncValue == prevAsync)
			{
				RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: redundant async, ignoring");
			}
			else
			{
				if (mHelper.isRpcFenced(mCecMTMS0, mCecMTMS1, (byte)monitoredCec) == 1)
				{
					RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: partner fenced, new async, processing");
					processAsync(asyncValue);
				}
				else if (prevAsync != -1 && controlCec == 0)
				{
					// nothing to do
				}
			} 
		}
		else if (asyncValue == partnerValue)
		{
			// Both CECs agree, so the byte is processed unless it repeats the last processed one.
			if (prevAsync != -1 && asyncValue == prevAsync)
			{
				RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: redundant async, ignoring");
			}
			else
			{
				RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: new async, processing");
				processAsync(asyncValue);
			}
		}
		else
		{
			// The CECs disagree, so the byte is processed only when the partner is fenced; every
			// other branch leaves prevAsync unchanged. Example: prevAsync 0x04, own 0x05, partner
			// 0x04, partner not fenced: nothing is sent.
			if (mHelper.isRpcFenced(mCecMTMS0, mCecMTMS1, (byte)monitoredCec) == 1)
			{
				RpcTrace.trace(TRACE_MASKD, 0, "RpcRackMgr.handleAsync: partner fenced, new async, processing");
				processAsync(asyncValue);
			}
			else if (prevAsync != -1 && (asyncValue == prevAsync))
			{
				//do nothing get what we base byte, no new async
				return;
			}
			else if (prevAsync == -1)
			{
				//do nothing get what we base byte, no new async
			}
			else if (partnerValue == prevAsync)
			{
				//do nothing get what we base byte, no new async
				return;
			}
			else if (controlCec == 0)
			{
				// nothing to do
			}
		}
		
			
	}
	
	private void processAsync(byte response) 
	{
		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Entering, response: "+response);
		// Only bits that go from 0 to 1 trigger work. Example: prevAsync 0x05 and response 0x0A
		// give ~0x05 & 0x0A = 0x0A, so bits 0x02 and 0x08 fire modes 5 and then 0. While prevAsync
		// is still -1, ~(-1) is 0, so that first byte only gets recorded and fires nothing. Sign
		// extension of a negative byte does not matter, since every mask is within the low 8 bits.
		int changeVector = ~prevAsync & response;
		
		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Changed bits in new HEVT: "+changeVector);

		// Stored before any RMC call, so an action that fails is not tried again when the next
		// byte arrives.
		prevAsync = response;
		
		// could have multiple bits changing, so must use sequential if statements
		if ((changeVector & 0x01) == 0x01) 
		{
			// Bits 0x01, 0x02, 0x04 and 0x08 map to modes 2, 5, 1 and 0, sent in that order when
			// several change at once.
			CtDataType[] invokeParms = new CtDataType[1];
			invokeParms[0] = new CtInt32(AUTO_CNTRL_MODE);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerCtrlModeChangedTo 2");
			callResourceAction(PWR_MODE_CHANGED, invokeParms);
		}
		
		if ((changeVector & 0x02) == 0x02) 
		{
			CtDataType[] invokeParms = new CtDataType[1];
			invokeParms[0] = new CtInt32(ZSERIES_CNTRL_MODE);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerCtrlModeChangedTo 5");
			callResourceAction(PWR_MODE_CHANGED, invokeParms);
		}
		
		if ((changeVector & 0x04) == 0x04) 
		{
			CtDataType[] invokeParms = new CtDataType[1];
			invokeParms[0] = new CtInt32(HMC_CNTRL_MODE);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerCtrlModeChangedTo 1");
			callResourceAction(PWR_MODE_CHANGED, invokeParms);
		}
		
		if ((changeVector & 0x08) == 0x08) 
		{
			CtDataType[] invokeParms = new CtDataType[1];
			invokeParms[0] = new CtInt32(LOCAL_CNTRL_MODE);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerCtrlModeChangedTo 0");
			callResourceAction(PWR_MODE_CHANGED, invokeParms);
		}
		
		if ((changeVector & 0x10) == 0x10) 
		{
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: ZLR CARD Installed!");
			// Bit 0x10 sets remotezSeriesFeature to 1; nothing here sets it back when the bit
			// clears.
			String attributeName = "remotezSeriesFeature";
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling Set Attribute: remotezSeriesFeature installed");
			callSetAttributes(attributeName, 1);
		}
		
		if ((changeVector & 0x20) == 0x20) 
		{
			RpcTrace.trace(TRACE_MASKT, 0, ">>>>>>>>>>>>>>>> Zseries Power Off Request <<<<<<<<<<<<<<");
			// The mode check only adds a trace; manualPowerOff is invoked, with no parameters,
			// either way.
			if ((response & 0x02) != 0x02)
			{
				RpcTrace.trace(TRACE_MASKT, 0, "ERROR: >>>>>>>>>>>>>>>> We are not in Zseries Power Control Mode <<<<<<<<<<<<<<");
			}
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: manualPowerOff");
			callResourceAction(MANUAL_POWER_OFF, null);
		}
		
		if ((changeVector & 0x40) == 0x40) 
		{
			CtDataType[] invokeParms = new CtDataType[1];
			// Bit 0x40 reports state 5 and bit 0x80 reports state 2, in that order when both
			// change.
			invokeParms[0] = new CtInt32(FORCE_POWER_OFF);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerStateChangedTo 5");
			callResourceAction(PWR_STATE_CHANGED, invokeParms);
		}
		
		if ((changeVector & 0x80) == 0x80) 
		{
			CtDataType[] invokeParms = new CtDataType[1];
			invokeParms[0] = new CtInt32(POWERING_ON);
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.processAsync: Calling resource action: powerStateChangedTo 2");
			callResourceAction(PWR_STATE_CHANGED, invokeParms);
		}
	}
	
	private void callResourceAction(String raName, CtDataType[] invokeParms) 
	{
		RpcTrace.trace(TRACE_MASKD, 0, "******************* RpcRackMgr callResourceAction ****************************");		
		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: Entering, action: "+raName);
		
		try
		{
			// A new RMC service is set up on each call, limited to the IBM.EssStorageFacility
			// class with session scope "SR".
			RMCResourceServiceImpl rms = new RMCResourceServiceImpl();
    		Map filterMap = new HashMap();
    		
    		filterMap.put("className", "IBM.EssStorageFacility");						
    		filterMap.put("sessionScope", "SR");
    		
    		rms.setEnvironment(filterMap);
    		
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem0");
    		// The resource is found by slot 0's MTMS, first as managedSystem0MTMS and then as
    		// managedSystem1MTMS; slot 1's MTMS is not used.
    		Vector resources = (Vector)rms.findByCriteria("managedSystem0MTMS=='"+mCecMTMS0+"'", null);      
    		
        	if(resources == null || resources.size() == 0)
        	{
        		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callResourceAction: No resource found using mCecMTMS0 as managedSystem0MTMS");
       			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem1");
        		resources = (Vector)rms.findByCriteria("managedSystem1MTMS=='"+mCecMTMS0+"'", null);      
        		
            	if(resources == null || resources.size() == 0)
            	{
            		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callResourceAction: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
         			return;
            	}
        	}
        	
        	// The action is invoked once on each matching resource.
        	for (Iterator iter=resources.iterator();iter.hasNext();)
    		{
    			RMCResourceServiceDataBean rdb = (RMCResourceServiceDataBean) iter.next();

    			Map[] output = null;
    			
				// Null parameters send the action with no structured data; this is the
				// manualPowerOff case.
				if (invokeParms == null)
				{
					RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: ==> EssStorageFacility RA with no parms");
					output = rms.invokeAction(raName, rdb.getPrimaryKey(), null);
				}
				else
				{
					RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: ==> EssStorageFacility RA with parms");
					output = rms.invokeAction(raName, rdb.getPrimaryKey(), new CtStructuredData(invokeParms));
				}

    			if (output != null)
    			{
    	    		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: We received a response from RA");

    	    		// Only the first output map is read.
    	    		Map outParms = (Map) output[0];
    	    		
    	            // If RMC doesn't return success, function is unreliable. Informational.
    				String errStr = (String)outParms.get("ResponseError");

    				// A ResponseError entry is checked before rc; either failure is only traced,
    				// so the caller can't tell whether the action worked.
    				if (errStr != null)
            	    {
            	    	RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: RMC failed - response error");
             	    }
            	    else {
		        		// If rc is missing, the exception from this line is caught below, and the
		        		// remaining resources are skipped.
		        		int rc = ((CtInt32)outParms.get("rc")).getData(); 
					
		        		if (rc != 0) {
		        			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: resource action failed! RC = "+rc);
		        		}
            	    }
    			}
    			else {
			   		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: response returned = null");
    			}
    		}
		}
    	catch (Exception e) 
    	{
    		// Every exception ends here and is only traced.
    		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callResourceAction: Exeception occured: "+e);
    	}
	}
	
	private void callSetAttributes(String attributeName, int value) 
	{
		RpcTrace.trace(TRACE_MASKD, 0, "******************* RpcRackMgr callSetAttributes ****************************");		
		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: Entering, set Attributes: "+attributeName);
		
		try
		{
			Object resource = null;

			RMCResourceServiceImpl rms = new RMCResourceServiceImpl();
    		Map filterMap = new HashMap();
    		
    		filterMap.put("className", "IBM.EssStorageFacility");						
    		filterMap.put("sessionScope", "SR");
    		
    		rms.setEnvironment(filterMap);
    		
			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem0");
    		// Same two-step lookup as callResourceAction, but only the first match is changed.
    		Vector resources = (Vector)rms.findByCriteria("managedSystem0MTMS=='"+mCecMTMS0+"'", null);      
    		
        	if(resources == null || resources.size() == 0)
        	{
        		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource found using mCecMTMS0 as managedSystem0MTMS");
       			RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: using mCecMTMS0: " + mCecMTMS0 + " as managedSystem1");
        		resources = (Vector)rms.findByCriteria("managedSystem1MTMS=='"+mCecMTMS0+"'", null);      
        		
            	if(resources == null || resources.size() == 0)
            	{
            		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
         			return;
            	}
        	}
        	RMCResourceServiceDataBean rdb = (RMCResourceServiceDataBean) resources.elementAt(0);
        	
        	if (rdb != null)
        	{
        		// Set atrribute to value
         		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Set attribute "+attributeName+"with value "+value);
            	CtInt32 attrValue = new CtInt32(value);
        		Map modifications = new HashMap(1);
        		modifications.put(attributeName, attrValue);
        		
        		// Store the RDB locally with changes.
        		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Store changes in the databean ");
        		// The change is held in the data bean first and then sent to the RMC server by
        		// setProperties.
        		rdb.storePendingChanges(modifications);
        		
        		// Now send the changes to the ResourceManager
        		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: Send changes to RMC server");
        		RMCResourceServiceDataBean updatedDb = (RMCResourceServiceDataBean) rms.setProperties(rdb, null);
             }
        	else
        	{
	       		RpcTrace.trace(TRACE_MASKT, 1, "RpcRackMgr.callSetAttributes: No resource EssStorageFacility found; exiting");
        	}
		}
    	catch (Exception e) 
    	{
    		RpcTrace.trace(TRACE_MASKT, 0, "RpcRackMgr.callSetAttributes: Exeception occured: "+e);
    	}
	}
	
	private void display(Vector resources) 
	{
		for(int p = 0; p < resources.size(); p++)
		{
			Object resource = null;
			RMCResourceServiceDataBean imageEntry = (RMCResourceServiceDataBean) resources.elementAt(p);
		}
	}

	/**
	 * Used in the trace messages; it leaves out the CEC managers and the storage facility MTMS.
	 */
	public String toString() {
		String retVal = "\nmRackID: " + mRackID;
		retVal += "\nmCecMTMS0: " + mCecMTMS0;
		retVal += "\nmCecMTMS1: " + mCecMTMS1;

		return retVal;
	}

}
