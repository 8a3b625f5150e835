/*
 * Runs a CUIR vary-on or vary-off action for one storage port on a background thread, then copies
 * the host status that comes back into PortData entries of a panel vector. The constructor starts
 * the thread. run calls runclassActionOnHmcRmc, which finds the service objects for the input's
 * location code and invokes the action through RMCClassServiceImpl. It then passes the result to
 * setHostStatusTable, which matches each returned map to a port by location code and fills that
 * port's status, logical name and per-host arrays through setPortValues and setPortArrayValues.
 * Failures are kept in _exception rather than thrown, and _cuirDetailsButton and panelNumber are
 * updated while the maps are processed. The static queryLparHostAdapterRM separately reads a
 * port's cuirSupported, locationCode and portType attributes.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RMCThread implements Runnable {

  // trace keywords
    private static final String TRACE_MASKT = "EASMRMCT";                 // Trace
    private static final String TRACE_MASKF = "EASMRMCF";                 // First Time
    private static final String TRACE_MASKD = "EASMRMCD";                 // Detail

  // resource bundle manager
    private final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CUIR"; 

    /**
     * Each CUIR_ string below holds its own field name; checkHostResponse returns one of the first
     * eleven, and setHostStatusTable passes one of the last three to PortData.setCuirStatus.
     */
    private String CUIR_Successful = "CUIR_Successful";
    private String CUIR_NotSupported = "CUIR_NotSupported";
    private String CUIR_InvalidRequest = "CUIR_InvalidRequest";
    private String CUIR_Denied = "CUIR_Denied";
    private String CUIR_LastPath = "CUIR_LastPath";
    private String CUIR_DeviceOnline = "CUIR_DeviceOnline";
    private String CUIR_VaryFailed = "CUIR_VaryFailed";
    private String CUIR_SoftwareFailed = "CUIR_SoftwareFailed";
    private String CUIR_NotRecognized = "CUIR_NotRecognized";
    private String CUIR_PPRCPrimary = "CUIR_PPRCPrimary";
    private String CUIR_PPRCSecondary = "CUIR_PPRCSecondary";
    private String CUIR_Status_Success = "CUIR_Status_Success";
    private String CUIR_Status_Failure = "CUIR_Status_Failure";
    private String CUIR_Status_MLE = "CUIR_Status_MLE";

    private Context _context;
    private ServiceableElement _serviceableElement;
    /**
     * Stays null when run completes normally; otherwise it holds the exception that ended run.
     */
    private Exception _exception = null;
    /**
     * The worker started on this thread writes _exception, _cuirDetailsButton, panelNumber and the
     * PortData entries, none of which are volatile, so a caller should join this thread before
     * reading them through the getters; the join both waits for the results and makes the writes
     * visible.
     */
    Thread _thread;
    /**
     * Every element is cast to PortData by setHostStatusTable and matched by its port location;
     * the worker changes these entries while it runs, so the vector should not be modified until
     * the thread ends.
     */
    private Vector _panelBean;
    /**
     * Starts at 1; every setPortValues call sets it to 2 while _cuirDetailsButton is false and to
     * 1 once it is true.
     */
    private int panelNumber = 1;
    private String locationCode;

    /**
     * Seeded by the constructor and only ever switched on, by a returned cuirStatus of exactly 1;
     * nothing in this class switches it off.
     */
    private boolean _cuirDetailsButton;
    private CtStructuredData _inputData;
    private CtString[] _fruLocationList = new CtString[1];
    private String _fruLocation;
    private String _prevLocationCode;

    /**
     * Cursor shared across the iterations of setHostStatusTable: it is reassigned while _panelBean
     * is searched, and after a match it names the port that the rest of that iteration fills.
     */
    private PortData _portData;

//----------------------------------------------------------------------------
// Methods 
//----------------------------------------------------------------------------

    public RMCThread(CtStructuredData inputData, boolean _cuirDetailsButton, Vector panelBean) {
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread");
	_inputData = inputData;
	this._cuirDetailsButton = _cuirDetailsButton;
	_panelBean = panelBean;
	// The thread starts before the constructor returns, so the input, the flag and the panel
	// vector must already be assigned, as they are above.
	_thread = new Thread(this);
	_thread.start();
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread");
    }

    /**
     * Builds an instance without input and without a thread; _inputData and _panelBean stay null,
     * so only methods that do not touch them, such as checkHostResponse or setPortArrayValues, are
     * usable on it.
     */
    RMCThread() {
    }

    //----------------------------------------------------------------------------
    // run method - runs the class action and stores the returned host status
    //----------------------------------------------------------------------------

    public void run() {
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.run");
	try {
	    // The action result goes straight into setHostStatusTable; if the action throws, no port
	    // is updated at all.
	    this.setHostStatusTable(this.runclassActionOnHmcRmc(_inputData));
	    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.run");
	} catch (Exception e) {
	    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! RMCThread.run, exception caught: " + e);
	    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, e);
	    // The exception is only traced and stored, so callers learn of the failure solely through
	    // getException.
	    this.setException(e);
	}
    }

    //----------------------------------------------------------------------------
    // Setters and Getters
    //----------------------------------------------------------------------------

    public void setException(Exception e) {
	_exception = e;
    }

    public Exception getException() {
	return _exception;
    }

    //----------------------------------------------------------------------------
    // runclassActionOnHmcRmc - runs the CUIR vary action for the given port
    //----------------------------------------------------------------------------

    public Map [] runclassActionOnHmcRmc(CtStructuredData inputData)
      throws EffectorException  {

  ServiceObject [] hmcroot = null;
  RMCClassServiceImpl classInstance = null;

      try {

    	  // Element 3 of the input structure must be a CtArray whose first entry is the port
    	  // location code; any other shape throws here and is rethrown below as EffectorException.
    	  String locationCode = ((CtArray)((CtDataType)inputData.getData()[3])).getData()[0].toString();
      _prevLocationCode = locationCode;
      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.runclassActionOnHmcRmc locationCode = " + locationCode);
      hmcroot = QueryRMC.getServiceObjectsByLocation(locationCode);

    } catch (Exception err1) {
       final String msg1 = new String("<- QueryRMC.getServiceObjectsByLocation failed ");
       if (1 <= Trace.LEVEL)
    	   Trace.trace(TRACE_MASKT, "<- RMCThread.QueryRMC.runclassActionOnHmcRmc" + msg1);
	throw new EffectorException(err1);
    }

 
       try {
         classInstance = new RMCClassServiceImpl();
        // Only the first service object found for the location is used, and its domain name
        // becomes the single action parameter; an empty or null result makes this line throw,
        // which is reported as EffectorException.
        String domainName = hmcroot[0].getAssociatedDomainName();

	HashMap env = new HashMap();
	env.put("className", "IBM.EssHA");
	env.put("sessionScope", "DM");
        classInstance.setEnvironment(env);

        String name1 = new String();
        // Any value in element 2 other than exactly cuirVaryOn, including different case, results
        // in cuirVaryOff.
        if ("cuirVaryOn".equals(inputData.getData()[2].toString())) {
        name1 = "cuirVaryOn";
        } else {
        name1 = "cuirVaryOff";
        }
	String [] parameters = new String[1];
	parameters[0] = new String(domainName);
	int ncount = 1;
        // The action runs on IBM.EssHAPort within the class set in env, with one parameter plus
        // the whole input structure; the returned maps go back to run unchanged.
        Map[] varyCuir = classInstance.invokeAction(name1, "IBM.EssHAPort", parameters, ncount, inputData);
	return varyCuir;



    } catch (Exception err2) {
	String msg2 = "<- RMCThread.runclassActionOnHmcRmc failed when trying to run class action on IBM.EssService";
	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.runclassActionOnHmcRmc" + msg2);
	throw new EffectorException(err2);
    }
  }

  //----------------------------------------------------------------------------
  // Get Attribute DAta
  //----------------------------------------------------------------------------
  private static HashMap[] getAttributeData(Vector vHostInfo,Vector attrNames)
     throws RmcException
  {
  // Converts the beans returned by a resource query into attribute maps, one for each bean that
  // has properties, and traces per-bean errors instead of failing on them.
  if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.getAttributeData");

     RMCResourceServiceDataBean rmcBean= null;
     HashMap[] changedAttrValues = null;
     // Beans whose property map is null or empty are skipped, so results are packed at the front
     // of this array and mapcount counts them; for example, three beans where the second has no
     // properties give [a, c, null] with mapcount 2.
     HashMap mapAttrValues[] = new HashMap[vHostInfo.size()];  // For resources

     // Get the changedAttrValue of each resource bean
     int mapcount = 0;
      for(int i = 0; i < vHostInfo.size(); i++) {
         rmcBean = (RMCResourceServiceDataBean) vHostInfo.elementAt(i);
         HashMap changedAttrValue = (HashMap)rmcBean.getProperties();
         if (changedAttrValue != null &&  changedAttrValue.size() > 0 ){
              mapAttrValues[mapcount] = (HashMap)rmcBean.getProperty(attrNames);
              mapcount = mapcount + 1;
         }

         // Errors reported for a bean are only traced at detail level; they neither stop the loop
         // nor drop that bean's attributes.
         Vector v = rmcBean.getErrors();
         if (v != null && v.size() > 0) {
            RMCErrorInfo errorInfo= null;
            String errors = "";
            for (int j=0;j<v.size();j++) {
               errorInfo= (RMCErrorInfo)v.elementAt(j);
               if (errorInfo!=null) {
                   int errorId= errorInfo.getErrorId();
                     errors= errors + "Error id =" + errorId + "\n" + errorInfo.getErrorMessage();
               }
            }
            if (errors.length() > 0) {
               if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "! RMCThread.getAttributeData, got error responses: " + errors);
            }
         }
      }  // End of for block
      // The packed entries are copied into an array of exactly mapcount, giving [a, c] in the
      // example above; with no usable beans the result is an empty array, never null.
      if ( mapcount > 0 ) {
      changedAttrValues = new HashMap[mapcount];
        for (int mcount = 0 ; mcount < mapcount; mcount++) {
                  changedAttrValues[mcount] = mapAttrValues[mcount];
                }
      }else {
        changedAttrValues = new HashMap[mapcount];
      }

	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.getAttributeData");
	return changedAttrValues;
  }

  //----------------------------------------------------------------------------
  // RMC interface function
  //----------------------------------------------------------------------------
  public static Map[] queryLparHostAdapterRM(String locationCode, String className)
	throws RmcException
  {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.queryLparHostAdapterRM");
   RMCResourceServiceImpl rscInstance = null;

   try {

      // Looks up every resource of className whose locationCode equals the argument, asks only for
      // the three static attributes listed below, and returns one map for each resource that
      // reported properties.
      rscInstance = new RMCResourceServiceImpl();
      HashMap env = new HashMap();
      env.put("sessionScope", "DM");
      env.put("className", className);

      rscInstance.setEnvironment(env);
      HashMap event = new HashMap();
      Vector attributes = new Vector();
      attributes.addElement("cuirSupported");
      attributes.addElement("locationCode");
      attributes.addElement("portType");
      event.put("Static", attributes);
      String selectstring = "locationCode== '" + locationCode + "'";
      Vector vHostInfo = (Vector)rscInstance.findByCriteria(selectstring, event, null);
      HashMap[] changedAttrValues = getAttributeData(vHostInfo,attributes);
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.queryLparHostAdapterRM");
      return changedAttrValues;
      
   }catch (Exception e) {
      if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! RMCThreadqueryLparHostAdapterRM, exception caught: " + e);
	// Every failure, including an RmcException from getAttributeData, is rewrapped here with the
	// same fixed message.
	throw new RmcException("RMC failed when trying to access IBM.EssHAPort", e);
   }

  }

  //-----------------------------------------------------------------
  // setHostStatusTable - this function is called to set the data 
  //    sent from the remote lpar after a varyOn or varyOff has been called
  //-----------------------------------------------------------------
  public void setHostStatusTable(Map modifiedValues[])
    throws RmcException {

          // Treats each map in modifiedValues as one status record for a port; a null array or a
          // null element throws and is rethrown as RmcException.
          if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.setHostStatusTable");

	  CtDataType logicalName = null,
	  serial = null,
	  cpu = null,
	  ssid = null,
	  lpar = null,
	  chpid = null,
	  response = null;

	  try {
	  // check the status of the varyOn/varyOff call - checking for error
		   // for each class actions, it return one status
		   for (int modifiedValuesCount = 0; modifiedValuesCount < modifiedValues.length; modifiedValuesCount++) {
		      HashMap changedAttrValue = (HashMap)modifiedValues[modifiedValuesCount];
		      changedAttrValue.keySet().toArray();
		   // getting locationCode value to pass to panels
                     CtDataType tempLocation = (CtDataType)changedAttrValue.get("locationCode");
                     // A record without a locationCode marks every port in _panelBean as failed
                     // and returns from the method, so any later records are not processed.
                     if(tempLocation == null) {
                        for (Iterator x = _panelBean.iterator(); x.hasNext(); ) {
              	           _portData = (PortData)x.next();
                           _portData.setCuirStatus(CUIR_Status_Failure );
                        }
                        return;
                     }
                     String locationCode = tempLocation.toString();
                     // Switch value 0 writes no port field, so this call only refreshes
                     // panelNumber from _cuirDetailsButton before this record's cuirStatus is
                     // read; _portData may still be null here on the first record, which case 0
                     // tolerates.
                     setPortValues(locationCode, _portData, 0);

                     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got locationCode = " + locationCode);
		     // select the port with this locationCode
		     boolean portFound = false;
		     // Records whose location matches no port are skipped; the match uses String.equals,
		     // so case and spacing must agree exactly.
		     for (Iterator x = _panelBean.iterator(); x.hasNext(); ){
	        	      _portData = (PortData)x.next();
                             if ((_portData.getPortLocation()).equals(locationCode)) {
		           portFound = true;
		           break;
		             }
	              }
		     if (!portFound) {
		         continue;
		     }

                      
                     // numberOfHSTEntries and cuirStatus must both be present as CtInt32; a
                     // missing key or a different type throws, which abandons the remaining
                     // records through the RmcException below.
                     CtDataType tempNumberOfHSTEntries = (CtDataType)changedAttrValue.get("numberOfHSTEntries");
                     int arraySize = ((CtInt32)(tempNumberOfHSTEntries)).getData();
                     // The entry count is stored on its own; the array setters below loop over
                     // each returned array's own length, not over this count.
                     _portData.setArraySize(arraySize);
                     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got numberOfHSTEntries = " + arraySize);

                     tempNumberOfHSTEntries = (CtDataType)changedAttrValue.get("cuirStatus");
                     int cuirStatus2 = ((CtInt32)(tempNumberOfHSTEntries)).getData();
                     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got cuirStatus = " + cuirStatus2);
                     // 0 maps to success and -1 to MLE, while 1 or any other value maps to
                     // failure; for example, a status of 7 is shown as CUIR_Status_Failure.
                     if (cuirStatus2 == 0) {
                       _portData.setCuirStatus(CUIR_Status_Success);
                     } else if (cuirStatus2 == 1) {
                              _portData.setCuirStatus(CUIR_Status_Failure);
                     } else if (cuirStatus2 == -1){
                               _portData.setCuirStatus(CUIR_Status_MLE);
                     } else {
                               _portData.setCuirStatus(CUIR_Status_Failure);
                     }
                     // Only a status of exactly 1 switches the details flag on; other failure
                     // codes such as 7 leave it unchanged.
                     if (cuirStatus2 == 1 && !_cuirDetailsButton) {
                         _cuirDetailsButton = true;
                     }
                    /**************************************************
                     *Set the Logical Name
                     **************************************************/
                      logicalName = (CtDataType)changedAttrValue.get("logicalName");
                      String logicalName2 = logicalName.toString();
                     if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got logicalName = " + logicalName2);
                      // This second setPortValues call stores the logical name and recomputes
                      // panelNumber after the flag may have changed above, so a record with status
                      // 1 leaves panelNumber at 1.
                      setPortValues(logicalName2, _portData, 1);

                    /**************************************************
                     *Set the CPU Values
                     **************************************************/
                      cpu = (CtDataType)changedAttrValue.get("cpu");
                      // Each per-host attribute must be a CtArray, and entry i is written to
                      // position i on the port; the last argument of setPortArrayValues picks the
                      // field: 0 CPU, 1 serial, 2 LPAR, 3 channel path, 4 SSID, 5 host response.
                      CtArray cpuData = (CtArray)(Object)cpu;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got cpu as following ...");
                      setPortArrayValues(cpuData.getData(), _portData, 0);

                    /**************************************************
                     *Set the LPAR Values
                     **************************************************/
                      lpar = (CtDataType)changedAttrValue.get("LPAR");
                      CtArray lparData = (CtArray)(Object)lpar;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got SSID as following ...");
                      setPortArrayValues(lparData.getData(), _portData, 2);

                    /**************************************************
                     *Set the SSID Values
                     **************************************************/
                      ssid = (CtDataType)changedAttrValue.get("SSID");
                      CtArray ssidData = (CtArray)(Object)ssid;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got SSID as following ...");
                      setPortArrayValues(ssidData.getData(), _portData, 4);

                    /**************************************************
                     *Set the ChannelPath ID
                     **************************************************/
                      chpid = (CtDataType)changedAttrValue.get("channelPathId");
                      CtArray chpidData = (CtArray)(Object)chpid;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got channelPathId as following ...");
                      setPortArrayValues(chpidData.getData(), _portData, 3);

                    /**************************************************
                     *Set the Response value
                     **************************************************/
                      response = (CtDataType)changedAttrValue.get("hostResponse");
                      CtArray responseData = (CtArray)(Object)response;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got hostResponse as following ...");
                      // Response codes are translated through checkHostResponse before they are
                      // stored.
                      setPortArrayValues(responseData.getData(), _portData, 5);

                    /**************************************************
                     *hostSerial
                     **************************************************/
                      serial = (CtDataType)changedAttrValue.get("serialNumber");
                      CtArray serialData = (CtArray)(Object)serial;
                      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- got serialNumber as following ...");
                      setPortArrayValues(serialData.getData(), _portData, 1);

		   } // end of for loop

       } catch (Exception e) {
				 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! RMCThread.setHostStatusTable, exception caught: " + e);
				 throw new RmcException(e);
       }
  }

  //-----------------------------------------------------------------
  // setPortValues - this function is called to set the data 
  //    sent from the remote lpar after a varyOn or varyOff has been called
  //-----------------------------------------------------------------
  public void setPortValues(String setValue, PortData portData, int switchValue)
    throws EffectorException {

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.setPortValues");

        try {

	  // Only switch value 1 writes to the port; for every value, the code after the switch then
	  // sets panelNumber from _cuirDetailsButton.
	  switch(switchValue) {

	   /**************************************************
	    *Set the Logical Name
	    **************************************************/

	     case 1:
                portData.setLogicalName(setValue);
	       break;

	     default:
	       break;
	  }

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "  cuirDetailsButton: " + Boolean.toString(_cuirDetailsButton));
        if (!_cuirDetailsButton) {
	   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "  setting panelNumber to 2");
           panelNumber = 2;
        } else {
	   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "  setting panelNumber to 1");
           panelNumber = 1;
        }

    	  if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.setPortValues");
       } catch (Exception e) {
 	 if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! RMCThread.setPortValues, exception caught: " + e);
 	 throw new EffectorException(e);
       }
   }
  //-----------------------------------------------------------------
  // setPortArrayValues - this function is called to set the data
  //    sent from the remote lpar after a varyOn or varyOff has been called
  //-----------------------------------------------------------------
  public void setPortArrayValues(CtDataType arrayData[], PortData portData, int switchValue)
    throws EffectorException {

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> RMCThread.setPortArrayValues");

      try {
        // A null arrayData throws here and becomes an EffectorException, and an empty array writes
        // nothing; a null element throws on toString after the earlier elements have already been
        // written.
        int arraySize = arrayData.length;
        for (int count = 0; count < arraySize; count ++) {
	     // For an unknown switch value, every element is visited but the port is left unchanged.
	     switch(switchValue) {
		  /**************************************************
		   *Set the CPU Values
		   **************************************************/
	         case 0:
                   portData.setHostCPU(arrayData[count].toString(), count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostCPU = " + arrayData[count].toString());
	           break;
		  /**************************************************
		   *Set the Serial Numbers
		   **************************************************/
	         case 1:
                   portData.setHostSerial(arrayData[count].toString(), count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostSerial = " + arrayData[count].toString());
	           break;
		  /**************************************************
		   *Set the LPAR Values
		   **************************************************/
	         case 2:
                   portData.setHostLPAR(arrayData[count].toString(), count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostLPAR = " + arrayData[count].toString());
	           break;
		  /**************************************************
		   *Set the ChannelPath Values
		   **************************************************/
	         case 3:
                   portData.setHostChPID(arrayData[count].toString(), count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostChPID = " + arrayData[count].toString());
	           break;
		  /**************************************************
		   *Set the SSID
		   **************************************************/
	         case 4:
                   portData.setHostSSID(arrayData[count].toString(), count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostSSID = " + arrayData[count].toString());
	           break;
		  /**************************************************
		   *Set the Host Response Values
		   **************************************************/
	         case 5:
	           String hostResponse = checkHostResponse(arrayData[count].toString());
                   portData.setHostResponse(hostResponse, count);
		   if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setHostResponse = " + hostResponse);
	           break;

		  /**************************************************
		   *default case
		   **************************************************/

	         default:
	           break;

	     }
        }
                  if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- RMCThread.setPortArrayValues");
     } catch (Exception e) {
 	if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! RMCThread.setPortArrayValues, exception caught: " + e);
 	throw new EffectorException(e);
     }
  }
  //-----------------------------------------------------------------
  // getCuirDetailsButton
  //-----------------------------------------------------------------
   public boolean getCuirDetailsButton() {
	return _cuirDetailsButton;
   }
  //-----------------------------------------------------------------
  // getPanelNumber
  //-----------------------------------------------------------------
   public int getPanelNumber() {
     return panelNumber;
   }

  //-----------------------------------------------------------------
  // checkHostResponse
  //-----------------------------------------------------------------
   public String checkHostResponse(String hostResponse){
   // Surrounding whitespace is removed first, so " 05 " becomes "05" and maps to CUIR_LastPath; a
   // null argument throws NullPointerException.
   String response = hostResponse.trim();

   if (1 <= Trace.LEVEL && 1 <= Trace.LEVEL)
       Trace.trace(TRACE_MASKT, "-> RMCThread.checkHostResponse(" + response + ")");

   if (response.equals("01")){
        return CUIR_Successful;
   } else
   if (response.equals("02")){
        return  CUIR_NotSupported;
   } else
   if (response.equals("03")){
         return  CUIR_InvalidRequest;
   } else
   if (response.equals("04")){
         return  CUIR_Denied;
   } else
   if (response.equals("05")){
         return  CUIR_LastPath;
   } else
   if (response.equals("06")){
         return  CUIR_DeviceOnline;
   } else
   if (response.equals("07")){
         return  CUIR_VaryFailed;
   } else
   if (response.equals("08")){
         return  CUIR_SoftwareFailed;
   } else
   if (response.equals("09")){
         return  CUIR_NotRecognized;
   } else
   if (response.equals("0a")){
         return  CUIR_PPRCPrimary;
   } else
   if (response.equals("0b")){
         return  CUIR_PPRCSecondary;
   } else {
         return  CUIR_VaryFailed;
   }
}

}  // End of RMCThread class
