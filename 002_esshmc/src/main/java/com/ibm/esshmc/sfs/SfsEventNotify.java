/*
 * Subscribes to indications for one event type and one object type, and turns state changes of
 * computer-system and partition objects into class actions. The constructor wires three adapters
 * (SfsEventHandler, SfsConErrorHandler, SfsErrorLogger) that call back into this object, creates a
 * subscription manager for the host on namespace root/ibmhscS1_0 at port 9197, and subscribes.
 * Events reach handleEvent through SfsEventHandler, which passes an array of name and new state to
 * SfmRsrcUtil.invokeClassAction. Connection errors and logged exceptions reach empty methods and
 * are dropped. close ends the manager.
 */
package com.ibm.esshmc.sfs;

import com.ibm.esshmc.sfw.sff.fm.SfmRsrcUtil;
import com.ibm.hsc.common.exceptions.HSCException;
import com.ibm.hsc.indication.client.HSCConnErrHandler;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.indication.client.HSCEventHandler;
import com.ibm.hsc.indication.client.HSCIndicationErrLogger;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;
import com.ibm.hsc.indication.client.HSCSubscriptionMgrFactory;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt8;

public class SfsEventNotify
{

    private  HSCSubscriptionMgr mSubMgr;
    private  HSCEventHandler mEvtHdlr;
    private  HSCConnErrHandler mConErrHdlr;
    private  HSCIndicationErrLogger mErrLogr;

    private String mHostName;
    private String mUserName;
    private String mPassword;

    private  int mSubID;

    private int mEventType;
    private String mObjectType;
    /**
     * Passed as the retry argument when the subscription manager is created.
     */
    private static final int RETRYTIME = 5;


    public SfsEventNotify(String hostname, String username, String password, int eventType, String objectType)
    throws HSCException 
    {
    	mHostName = hostname;
    	mUserName = username;
    	mPassword = password;

    	mEventType = eventType;
    	mObjectType = objectType;

    	// The adapters are built first because the manager takes the connection-error handler and
    	// the error logger, and subscribe takes the event handler.
    	mEvtHdlr = new SfsEventHandler(this);
        mConErrHdlr = new SfsConErrorHandler(this);
        mErrLogr = new SfsErrorLogger(this);
        mSubMgr = HSCSubscriptionMgrFactory.createSubscriptionMgr(mHostName, "root/ibmhscS1_0",
                    9197, true, RETRYTIME, mConErrHdlr, mErrLogr);
        // If subscribe throws, the manager is closed before the exception propagates, so the
        // failed constructor leaves no manager to close.
        try
        {
            mSubID = mSubMgr.subscribe(mEventType, mObjectType, mUserName, mPassword, mEvtHdlr);
        }
        catch (HSCException e)
        {
            try
            {
                mSubMgr.close();
            }
            catch (HSCException closeEx)
            {
                // keep the subscribe exception as the one reported
            }
            throw e;
        }
        // A zero or positive id counts as success. Only a negative id is treated as failure below.
        System.out.println("mSubID is " + mSubID);

        // A negative subscription id means the subscription failed; the manager is closed and
        // construction fails with an exception.
        if (mSubID < 0)
        {
            mSubMgr.close();
            throw new IllegalStateException("HSC event subscription failed, id " + mSubID);
        }
    }

    /**
     * Dispatches on the object type string: computer-system and partition events each go to their
     * own block, and any other type is only read, not printed or acted on.
     */
    public void handleEvent(HSCEvent event, int subscriptionID)
    {

    	// The event type and timestamp are only printed, and the subscription id is not used.
    	int eventType = event.getEventType();
    	String objectType = event.getObjectType();
    	long timestamp = event.getTimestamp();

	    Object oldObject = event.getOldObject();
        Object newObject = event.getNewObject();
    	event.getEventKey();

    	if(objectType.equals("IBMHSC_ComputerSystem")){
    		System.out.println("\n\n********************************");
    		System.out.println("Time Stamp: " + timestamp);
            System.out.println("Event Type: " + eventType);
            System.out.println("Object Type: " + objectType);
            System.out.println("Event is an cec event!");

            //Retrieve the name
            CIMValue val = null;
            CIMProperty cp = null;
            // The name comes from the old object, and the state is read from both old and new.
            CIMInstance object = (CIMInstance)oldObject;
            cp = (CIMProperty)object.getProperty("Name");
            val = cp.getValue();
            String cecName = (String)val.getValue ();
            System.out.println("CEC Name: " + cecName);

        //get the old cecstate
            object = (CIMInstance)oldObject;
            cp = (CIMProperty)object.getProperty("State");
            val = cp.getValue();
            UnsignedInt8 oldCecState = (UnsignedInt8)val.getValue ();
            System.out.println("oldCecState: " + oldCecState);

            //get the new cecstate
            object = (CIMInstance)newObject;
            cp = (CIMProperty)object.getProperty("State");
            val = cp.getValue();
            UnsignedInt8 newCecState = (UnsignedInt8)val.getValue ();
            // The unsigned byte is widened to int because CtInt32 and the comparison below work on
            // int.
            int newState = newCecState.intValue();
            System.out.println("newCecState: " + newState);

        //build the ctStructuredData object to pass into the action.
            CtDataType[] standardScheduleEntries = new CtDataType[2];
            standardScheduleEntries[0] = new CtString(cecName);
            standardScheduleEntries[1] = new CtInt32(newState);
            CtStructuredData actionParametersStructuredData;
                actionParametersStructuredData = new CtStructuredData( standardScheduleEntries );



        //check the state change to determine is the UPDATE event related with the cec state change
            if ( oldCecState == null || newState != oldCecState.intValue() ) {
            //cec state changes
                SfmRsrcUtil.invokeClassAction(
                        "cecStateChangedTo",
                        "IBM.EssStorageFacilitySystem",
                        actionParametersStructuredData);
            }
    	}

    	// Same steps as the computer-system block, but the name comes from UserDefinedName and the
    	// state from PartitionState. The object types differ, so at most one block runs per event.
    	if(objectType.equals("IBMHSC_Partition")){
    		System.out.println("\n\n********************************");
    		System.out.println("Time Stamp: " + timestamp);
            System.out.println("Event Type: " + eventType);
            System.out.println("Object Type: " + objectType);

            System.out.println("Event is an lpar event!");

            //extract the name from the property
            CIMValue val = null;
            CIMProperty cp = null;
            CIMInstance object = (CIMInstance)oldObject;
            cp = (CIMProperty)object.getProperty("UserDefinedName");
            val = cp.getValue();
            String lparName = (String)val.getValue ();
            System.out.println("Partition Name: " + lparName);

            //get the old partitionState
            object = (CIMInstance)oldObject;
            cp = (CIMProperty)object.getProperty("PartitionState");
            val = cp.getValue();
            UnsignedInt8 oldPartitionState =
            (UnsignedInt8)val.getValue ();
            System.out.println("OldPartitionState: " + oldPartitionState);

            //get the new partitionState
            object = (CIMInstance)newObject;
            cp = (CIMProperty)object.getProperty("PartitionState");
            val = cp.getValue();
            UnsignedInt8 newPartitionState =
                (UnsignedInt8)val.getValue ();
            int newState = newPartitionState.intValue();
            System.out.println("NewPartitionState: " + newState);

            //build the CtStructuredData object to pass into the class action.
            CtDataType[] standardScheduleEntries = new CtDataType[2];
            standardScheduleEntries[0] = new CtString(lparName);
            standardScheduleEntries[1] = new CtInt32(newState);
            CtStructuredData actionParametersStructuredData;
                actionParametersStructuredData = new CtStructuredData( standardScheduleEntries );


            //check the state change
            if ( oldPartitionState == null || newState != oldPartitionState.intValue() ){
                //the partition state changed
                SfmRsrcUtil.invokeClassAction(
                    "partitionStateChangedTo",
                    "IBM.EssStorageFacilityPartition",
                    actionParametersStructuredData);
            }
    	}
    }

    /**
     * Reached through SfsConErrorHandler. Its empty body drops connection errors.
     */
    public void handleConError(Throwable exception, int subID)
    {

    }

    /**
     * Reached through SfsErrorLogger. Its empty body drops reported exceptions.
     */
    public void logError(Throwable cause)
    {

    }

    public void close() throws HSCException
    {
        mSubMgr.close();

    }

    /**
     * Prints the current call stack between two separator lines, using a Throwable that is never
     * thrown.
     */
    static void pS()
    {
        System.out.println("----------------------");
        (new Throwable()).printStackTrace();
        System.out.println("----------------------");
    }

}
