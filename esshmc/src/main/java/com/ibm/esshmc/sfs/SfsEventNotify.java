/*
 * Subscribes to hardware management events over a CIM connection and forwards computer-system and
 * partition state changes to class actions. The constructor builds three callbacks around this
 * object, creates a subscription manager, and subscribes with the given event type, object type
 * and credentials. handleEvent reads the name and the old and new state from the event's two CIM
 * instances. When the state differs, it passes a name-and-new-state structure to
 * SfmRsrcUtil.invokeClassAction. close() releases the manager that the constructor opened.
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
import org.snia.wbem.cim.UnsignedInt8;

// Main use for the class is to register the HSC event subscription.
// Once an event is detected, handleEvent() is invoked to handle the event.
public class SfsEventNotify
{
  /**
   * Created in the constructor and closed either there on failure or later by close().
   */
  private HSCSubscriptionMgr mSubMgr;
  private HSCEventHandler mEvtHdlr;
  private HSCConnErrHandler mConErrHdlr;
  private HSCIndicationErrLogger mErrLogr;
  
  private String mHostName;
  private String mUserName;
  private String mPassword;
  /**
   * Id returned by subscribe; the constructor rejects any negative value.
   */
  private int mSubID;
  private int mEventType;
  private String mObjectType;
  
  // Retry setting passed to the subscription manager.
  private static final int RETRYTIME = 5;
  
  // Register for the event during creating the object.
  public SfsEventNotify(String aHostname, String aUserName, String aPassword, int aEventType, String aObjType) 
    throws HSCException
  {
    mHostName = aHostname;
    mUserName = aUserName;
    mPassword = aPassword;
    mEventType = aEventType;
    mObjectType = aObjType;
    
    // Each callback is given this object, and all three exist before the manager is built, because
    // the factory takes the error handler and logger and subscribe takes the event handler.
    mEvtHdlr = new SfsEventHandler(this);
    mConErrHdlr = new SfsConErrorHandler(this);
    mErrLogr = new SfsErrorLogger(this);

    // ******************************************
    // * Subscribe for HSC event *
    //
    mSubMgr = HSCSubscriptionMgrFactory.createSubscriptionMgr(mHostName,"root/ibmhscS1_0",9197,true,
                                                              RETRYTIME,mConErrHdlr,mErrLogr);
    // A negative subscription id means the subscription failed; the manager is closed and
    // construction fails with an exception.
    boolean subscribed = false;
    try {
      mSubID = mSubMgr.subscribe(mEventType,mObjectType,mUserName, mPassword,mEvtHdlr);
      subscribed = true;
    } finally {
      // a failed subscribe closes the subscription manager and its connection
      if (!subscribed) mSubMgr.close();
    }
    // Printed before the check, so a failing id is also written out.
    System.out.println("mSubID is "+mSubID);
    if (mSubID<0){
      mSubMgr.close();
      throw new IllegalStateException("HSC event subscription failed, id " + mSubID);
    }
  }

  // Gets invoked when an event is generated
  public void handleEvent(HSCEvent aEvent, int aSubID)
  {
    // Gets the type of the event, the time when the event was generated and some other event specific details
    int eventType = aEvent.getEventType();

    // A null object type would throw at the first equals check below; a type matching neither name
    // falls through and does nothing.
    String objectType = aEvent.getObjectType();
    long timeStamp = aEvent.getTimestamp();
    Object oldObject = aEvent.getOldObject();
    Object newObject = aEvent.getNewObject();
    String eventKey = aEvent.getEventKey();
    
    // CEC state event
    if (objectType.equals("IBMHSC_ComputerSystem")) {
      System.out.println("\n\n********************************");
      System.out.println("Time Stamp: "+timeStamp);
      System.out.println("Event Type: "+eventType);
      System.out.println("Object Type: "+objectType);
      System.out.println("Event Key: "+eventKey);
      System.out.println("Event is an cec event!");

      // The name comes from the old instance only, while the two states come from the old and new
      // instances respectively.
      String Name = (String)((CIMInstance)oldObject).getProperty("Name").getValue().getValue();
      System.out.println("CEC Name: " + Name);
      
      // The CIM value is unwrapped twice and cast to UnsignedInt8, so a State of any other type
      // throws ClassCastException.
      int oldCecState = ((UnsignedInt8)((CIMInstance)oldObject).getProperty("State").getValue().getValue()).intValue();
      System.out.println("oldCecState: "+oldCecState);

      int newCecState = ((UnsignedInt8)((CIMInstance)newObject).getProperty("State").getValue().getValue()).intValue();
      System.out.println("newCecState: "+newCecState);
      
      // The structure is always built, but it is used only when the state changed: old 2, new 2
      // skips the action, while old 2, new 3 sends the name with 3.
      CtDataType[] resultCtData = new CtDataType[2];
      resultCtData[0] = new CtString(Name);
      resultCtData[1] = new CtInt32(newCecState);
      CtStructuredData sdata = new CtStructuredData(resultCtData);
      
      if (newCecState != oldCecState){
        int resultInt = SfmRsrcUtil.invokeClassAction("cecStateChangedTo", "IBM.EssStorageFacilitySystem", sdata);
        System.out.println("result of 'cecStateChangedTo' call is "+resultInt);
        
        // The script runs only on a change into state 3, not on repeated events already in that
        // state.
        if (newCecState == 3) {
          // Pass the CEC name as a single argument to the script
          String[] cmd = {"/opt/esshmc/bin/adjustFspClock.sh", "-f", Name};
          try {
            // The process is started without waiting for it, and a failure to start it is silently
            // dropped, so the handler carries on either way.
            Runtime.getRuntime().exec(cmd);
          } catch (Exception e) {
          }
        }
      }
    }

    // Partition state event
    if (objectType.equals("IBMHSC_Partition")){
      System.out.println("\n\n********************************");
      System.out.println("Time Stamp: "+timeStamp);
      System.out.println("Event Type: "+eventType);
      System.out.println("Object Type: "+objectType);
      System.out.println("Event is an lpar event!");

      // Partitions are identified by UserDefinedName rather than Name.
      String Name = (String)((CIMInstance)oldObject).getProperty("UserDefinedName").getValue().getValue();
      System.out.println("Partition Name: " + Name);
      
      int oldPartitionState = ((UnsignedInt8)((CIMInstance)oldObject).getProperty("PartitionState").getValue().getValue()).intValue();
      System.out.println("OldPartitionState: "+oldPartitionState);
      
      int newPartitionState = ((UnsignedInt8)((CIMInstance)newObject).getProperty("PartitionState").getValue().getValue()).intValue();
      System.out.println("NewPartitionState: "+newPartitionState);

      CtDataType[] resultCtData = new CtDataType[2];
      resultCtData[0] = new CtString(Name);
      resultCtData[1] = new CtInt32(newPartitionState);
      CtStructuredData sdata = new CtStructuredData(resultCtData);
      
      // Assigned and printed only when the partition state changed.
      int resultInt;
      if (newPartitionState != oldPartitionState)
      {
        resultInt = SfmRsrcUtil.invokeClassAction("partitionStateChangedTo", "IBM.EssStorageFacilityPartition", sdata);
        System.out.println("result of 'partitionStateChangedTo' call is "+resultInt);
      }
    }
  }
  
  public void handleConError(Throwable aThrowable, int aSubID){}
  public void logError(Throwable aThrowable) {}
  
  /**
   * Intended to be called after successful construction; a failed constructor has already closed
   * the manager.
   */
  public void close() throws HSCException {mSubMgr.close();}
  
  static void pS() {
    System.out.println("----------------------");
    // The stack trace goes to System.err while the separators go to System.out, so the two may
    // interleave.
    new Throwable().printStackTrace();
    System.out.println("----------------------");
  }
}
