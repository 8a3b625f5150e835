/*
 * Static helpers run RMC actions. Each one creates its own service object, gives it an environment
 * map holding the class name and a session scope, and finds resources with a where clause built
 * from the caller's strings. It then invokes the named action with the parameters wrapped in
 * CtStructuredData and passes each response to MmIndependentFru.checkRMCResponse. The
 * Map[]-returning methods stop at the first resource whose action succeeds and otherwise rethrow
 * the first failure, while the Vector-returning methods run the action on matching resources and
 * collect each Map[] in order. Any exception inside a method's try block reaches the caller
 * wrapped in RmcException, and no state is kept between calls.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**  ResourceActionUtilities
* Helpers for invoking RMC resource and class actions.
*/

public class ResourceActionUtilities
{



/**
 * Trace mask for entry, exit and progress messages in every method.
 */
private static final String TRACE_MASKT = "EUTLRAUT";
/**
 * Trace mask for exceptions caught by the three Vector-returning methods.
 */
private static final String TRACE_MASKF = "EUTLRAUF";
/**
 * Trace mask for failure exits of the two Map[]-returning methods and for collected bean errors in
 * runLparSystemResourceAction.
 */
private static final String TRACE_MASKD = "EUTLRAUD";
 /**
  * Class name used in the trace text of runLparResourceAction and runSfiResourceAction.
  */
 public static final String CN = "ResourceActionUtilities";

/********************************************************************************/
/*                  METHODS                                                     */
/********************************************************************************/

 /**  runLparResourceAction
   * @return Map[] - array of map output paramters
		*/
  public static Map[] runLparResourceAction(String className,
	   							      String resourceAction,
									      String mtms,
	   							      String locationCode,
									      CtDataType[] parameterList)
	throws RmcException
{
    String className1 = CN;
    String methodName = "runLparResourceAction";
    if (1 <= Trace.LEVEL)
		{
      Trace.trace(TRACE_MASKT, "-> '" + className1 + "'.'" + methodName + "'");
    }
    // errorId and errorMessage hold only the latest bean error and are used for tracing. exception
    // keeps the first action failure so it can be rethrown after the loop.
    int errorId = 0;
	  String errorMessage = null;
		Map[] resultMap=null;
	  Exception exception = null;
	  boolean goodResponse = false;
	  RMCResourceServiceImpl resSvc = new RMCResourceServiceImpl();
    try {
        // set a varible for environment
  	    HashMap hashmap = new HashMap();
  	    hashmap.put("className",className);
  	    // This method and runSfiResourceAction use scope "DM", while the Vector-returning methods
  	    // use "SR".
  	    hashmap.put("sessionScope", "DM");
  	    resSvc.setEnvironment(hashmap);
          // Both values are inserted as given inside single quotes. For example, mtms A and
          // locationCode B give storageFacilityImageMTMS='A' && locationCode='B'.
          String where = "storageFacilityImageMTMS="+'\''+mtms + '\''+
			  						 " && locationCode="+'\''+locationCode + '\'';
          Collection result = resSvc.findByCriteria(where,null);
		   // A count other than one is only traced and does not stop the call. With zero matches
		   // the loop is skipped, and the goodResponse check below throws with a null cause.
		   if(result.size()!=1)
			{
	   if(1 <= Trace.LEVEL)
      {
		Trace.trace(TRACE_MASKT, "-> '" + className1 + "'.'" + methodName + "'"+"Collection has more than one element! "+result.size()+" elements returned");
      }
			}
	      Iterator iter = result.iterator();
          RMCResourceServiceDataBean bean;

          // Beans are tried in iteration order until one action succeeds.
          while (iter.hasNext())
		    {
            bean = (RMCResourceServiceDataBean) iter.next();
            // Check for errors
              Vector vect = bean.getErrors();
              // A bean that reports errors is skipped here. Its errors are traced and no action
              // runs on it, so only error-free beans are attempted.
              if (vect != null && vect.size() != 0)
			       {
         			Trace.trace(TRACE_MASKT, "Error Databean found in result of size = " +  vect.size());
                for (int e = 0; e < vect.size(); e++)
			          {
                  RMCErrorInfo errorInfo = (RMCErrorInfo) vect.elementAt(e);
                  // retrieve the error Id
                  errorId = errorInfo.getErrorId();
                  // retrieve the error message
                  errorMessage = errorInfo.getErrorMessage();
                  Trace.trace(TRACE_MASKT, "The error Id is: " + errorId +
								 " The error message is: " + errorMessage);
			          }
			       }
            else
			          {
                ISvlPrimaryKey pk = bean.getPrimaryKey();
                Trace.trace(TRACE_MASKT, "Primary Key: " + pk);
                // The parameter array is wrapped again for each attempt, so every bean receives
                // the same parameters.
                CtStructuredData parmstruct = new CtStructuredData(parameterList);
                String actionOnObject = resourceAction;
                try
			          {
				  		// An exception from invokeAction or from checkRMCResponse lands in the
				  		// catch below. goodResponse is therefore set only when both calls return
				  		// normally.
				  		resultMap = resSvc.invokeAction(actionOnObject,pk,parmstruct);
	     			  	MmIndependentFru.checkRMCResponse(resultMap);
						// mark indicator only if reached this code in the try block
			          	goodResponse=true;
			          	Trace.trace(TRACE_MASKT, "Received a good response from resource action; breaking");
			          	// Leaving the loop here keeps resultMap from the successful bean, and that
			          	// value is returned.
			          	break;
			          }
                catch(Exception exx)
			          {
				  	  	Trace.trace(TRACE_MASKT, "Exception caught during resource action call: " + exx);
				  	  	Trace.trace(TRACE_MASKT, "Saving the exception and continuing through the loop");
				  	  	// Only the first failure is kept, and later failures are just traced. For
				  	  	// example, if bean one fails with X and bean two fails with Y, the method
				  	  	// throws with X as the cause.
				  	  	if (exception == null)
							  {
								  exception = exx;
		   		  	  }
			   		  continue;
			          }
			       }
            }
      // This is reached when no bean matched, every bean carried errors, or every action failed.
      // In the first two cases exception is still null.
      if (goodResponse==false)
		  {
		    Trace.trace(TRACE_MASKD,
			          "<-! '" + className1 + "'.'" + methodName + "'"
			          + ", exception caught: " + exception);
			// Throw the first exception caught in the loop above.
      throw new RmcException(exception);
		  }
      // we only come here if we had a good response on invoking the resource action;
      return resultMap;
    }
    catch (Exception exception1)
		{
      // This catch also receives the RmcException thrown just above, so the caller gets it wrapped
      // a second time.
      if (3 <= Trace.LEVEL)
    	{
        Trace.trace(TRACE_MASKD,
				   "<-! '" + className1 + "'.'" + methodName + "'"
				   + ", exception caught: " + exception1);
      }
      throw new RmcException(exception1);
    }
} // method: runLparResourceAction




  /************************************************************************
  * @return Vector
  * input params:  className - String -
  *				   resourceAction - String
  *				   managedSystemMtms - String
  *				   parameterList - CtDataType[]
  ********************************************************************************/
  public static Vector runManagedSystemResourceAction(String className,
												   String resourceAction,
												   String managedSystemMtms,
													CtDataType[] parameterList)
	throws RmcException
{
	if (1 <= Trace.LEVEL)
		{
      Trace.trace(TRACE_MASKT,
					"-> ResourceActionUtilities.runManagedSystemResourceAction(");
      Trace.trace(TRACE_MASKT, "      className=" + className);
      Trace.trace(TRACE_MASKT, "      resourceAction=" + resourceAction);
      Trace.trace(TRACE_MASKT, "      managedSystemMtms=" + managedSystemMtms);
      // parameterList.toString() runs outside the try when tracing is on, so a null list fails
      // there and is not wrapped in RmcException.
      Trace.trace(TRACE_MASKT, "      parameterList=" + parameterList.toString());
    }
  	Vector resultMapVector = null;
	boolean goodResponse = false;
  	Map[] resultMap=null;
	Vector resultMaps = new Vector();
  	RMCResourceServiceImpl resSvc = new RMCResourceServiceImpl();

    try
		{
	  	// set a varible for environment
	  	HashMap hashmap = new HashMap();
	  	hashmap.put("className",className);
	  	hashmap.put("sessionScope", "SR");
	  	resSvc.setEnvironment(hashmap);
	    // The where clause uses == and double quotes, unlike the DM lookups. For example, MTMS X
	    // gives managedSystemMTMS=="X".
	    String where = "managedSystemMTMS==\"" + managedSystemMtms +"\"";
 		Collection result = resSvc.findByCriteria(where,null);
	   	Iterator iter = result.iterator();
	   	RMCResourceServiceDataBean bean;

	  	// The action runs on each matching bean, and bean errors are not checked first. The first
	  	// failure from invokeAction or checkRMCResponse ends the loop, and results gathered so far
	  	// are not returned.
	  	while(iter.hasNext())
		{
	   		bean = (RMCResourceServiceDataBean) iter.next();
	   		//Send any parameters to the action
			CtStructuredData parms = new CtStructuredData(parameterList);
	   		resultMap = resSvc.invokeAction(resourceAction,bean.getPrimaryKey(),parms);
	   		MmIndependentFru.checkRMCResponse(resultMap);
	   		// Element i of the returned Vector is the Map[] from the i-th bean in iteration order.
	   		// With no matching beans, the Vector is empty.
	   		resultMaps.add(resultMap);
		}
	}
    catch (Exception exception1)
	{
    	if(2 <= Trace.LEVEL)
		{
        	Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runManagedSystemResourceAction Exception caught: ");
            Trace.trace(TRACE_MASKF, exception1);
    	}
        // Every failure, including an RmcException from checkRMCResponse, is wrapped again before
        // being rethrown.
        throw new RmcException(exception1);
    }
    if(1 <= Trace.LEVEL)
	{
    	Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runManagedSystemResourceAction()");
    }
    return resultMaps;
} //method: runManagedSystemResourceAction




  /*********************************************************************************************
  * @return Vector of Map[]
  * input params:  className - String -
  *				   classAction - String
  *				   parameterList - CtDataType[]
  ********************************************************************************************/
  public static Vector runManagedSystemClassAction(String className,
												   String classAction,
												   CtDataType[] parameterList)
	throws RmcException
{
    	if (1 <= Trace.LEVEL)
		{
        	Trace.trace(TRACE_MASKT, "-> ResourceActionUtilities.runManagedSystemClassAction(");
        	Trace.trace(TRACE_MASKT, "      className=" + className);
        	Trace.trace(TRACE_MASKT, "      classAction=" + classAction);
        	Trace.trace(TRACE_MASKT, "      parameterList=" + parameterList.toString());
    	}
  	Map[] resultMap=null;
  		Vector resultMaps = new Vector();
  	Exception exception = null;
  	RMCClassServiceImpl clsSvc = new RMCClassServiceImpl();
	try
	{
  		// set a varible for environment
  		HashMap hashmap = new HashMap();
  		hashmap.put("className",className);
  		hashmap.put("sessionScope", "SR");
  		clsSvc.setEnvironment(hashmap);
  		// The class action is invoked once, with className as the target, so no resource lookup
  		// happens.
  		resultMap = clsSvc.invokeAction(classAction, className, null, 0, new CtStructuredData(parameterList));
  		MmIndependentFru.checkRMCResponse(resultMap);
  		// On success the returned Vector always holds exactly one Map[].
  		resultMaps.add(resultMap);
	}
    	catch (Exception exception1)
	{
            if(2 <= Trace.LEVEL)
		{
                Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runManagedSystemClassAction Exception caught: ");
                Trace.trace(TRACE_MASKF, exception1);
        	}
            throw new RmcException(exception1);
    	}
    	// The exit trace is written only on success, because the catch above always throws.
    	if(1 <= Trace.LEVEL)
	{
        	Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runManagedSystemClassAction()");
    	}
    	return resultMaps;
} //method: runManagedSystemClassAction




  /***************************************************************************************************
  * @return Vector of Map[]
  * input params:  className - String -
  *				   resourceAction - String
  *                        lparNameOnPearl - lparName on pearl 
  *				   parameterList - CtDataType[]
  ***************************************************************************************************/
  public static Vector runLparSystemResourceAction(String className,
												   String resourceAction,
												   String lparNameOnPearl,
												   CtDataType[] parameterList)
	throws RmcException
{
    	if (1 <= Trace.LEVEL)
	{
        	Trace.trace(TRACE_MASKT, "-> ResourceActionUtilities.runLparSystemResourceAction(");
        	Trace.trace(TRACE_MASKT, "      className=" + className);
        	Trace.trace(TRACE_MASKT, "      resourceAction=" + resourceAction);
        	Trace.trace(TRACE_MASKT, "      lparNameOnPearl=" + lparNameOnPearl);
        	Trace.trace(TRACE_MASKT, "      parameterList=" + parameterList.toString());
    	}
  	Vector resultMapVector = null;
	Vector resultMaps = new Vector();
  	Exception exception = null;
  	RMCResourceServiceImpl resSvc = new RMCResourceServiceImpl();
	try
	    {
                // cnt counts the actions actually run and is used below to detect that nothing was
                // done.
                int cnt =0;
    	        HashMap hashmap = new HashMap();
    		hashmap.put("className",className);
    	 	hashmap.put("sessionScope", "SR");
    	  	resSvc.setEnvironment(hashmap);
	        // The lookup matches on the LPAR name quoted with double quotes. For example,
	        // lparName=="P".
	        String where = "lparName==\"" + lparNameOnPearl +"\"";
 		Collection<RMCResourceServiceDataBean> result = resSvc.findByCriteria(where,null);
	   	Iterator iter = result.iterator();
	   	RMCResourceServiceDataBean bean;

	  	while(iter.hasNext())
	  	{
	  		bean = (RMCResourceServiceDataBean) iter.next();
                        Vector errorInfo = bean.getErrors();
                        // Bean errors are joined into one string for a debug trace only. Unlike
                        // runLparResourceAction, they do not stop the bean from being used.
                        if (errorInfo!= null && errorInfo.size() >0)
                        {
                            String hmcError = "";
                            for (int e = 0; e < errorInfo.size(); e++) {
                                RMCErrorInfo errInfo = (RMCErrorInfo) errorInfo.elementAt(e);
                                if (errInfo!= null)
                                {
                                    int errorId = errInfo.getErrorId();
                                    String errorMessage = errInfo.getErrorMessage();
                                    // Entries are appended with no separator between them. For
                                    // example, id 5 with message m followed by id 7 with message n
                                    // gives "Error id =5\nmError id =7\nn".
                                    hmcError = hmcError + "Error id ="+errorId+"\n"+errorMessage;
                                } //errInfo == null
                            } //for e
                            if (hmcError.length() >0 && 3 <= Trace.LEVEL)
                            {
                                Trace.trace(TRACE_MASKD, "! ResourceActionUtilities.runLparSystemResourceAction, errorinfo: "+hmcError);
                            }
                        }//vector != null
                        // only act on beans that carry properties
                        HashMap hmap = (HashMap) bean.getProperties();
                        // Beans with null or empty properties are skipped without running the
                        // action.
                        if (hmap != null && hmap.size() >0)
                        {
				//Send any parameters to the action
    				CtStructuredData parms = new CtStructuredData(parameterList);
    				Map[] resultMap = resSvc.invokeAction(resourceAction,bean.getPrimaryKey(),parms);
    				// The first failing check ends the whole loop, so later beans are not
    				// attempted.
    				MmIndependentFru.checkRMCResponse(resultMap);
    				resultMaps.add(resultMap);
                                cnt = cnt+1;
                        } // if hmap != null
	   	} //while iter
	   	// if there is no action executed then thrown an exceprion which will caught below to return back
	   	if (cnt ==0)
	   	{
	   	   throw new RmcException("! ResourceActionUtilities.runLparSystemResourceAction, noAction was executed");
	   	}
	}
    catch (Exception exception1)
	{
        	if(2 <= Trace.LEVEL)
		{
            	Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runLparSystemResourceAction Exception caught: ");
            	Trace.trace(TRACE_MASKF, exception1);
        	}
            	throw new RmcException(exception1);
    	}
        if(1 <= Trace.LEVEL)
	{
       		Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runLparSystemResourceAction()");
	}
        // The Vector holds one Map[] per bean that had properties, in iteration order.
        return resultMaps;
} //method: runLparSystemResourceAction




  /**  runSfiResourceAction
   * @return Map[] - array of map output paramters
		*/
  public static Map[] runSfiResourceAction(String className,
	   							      String resourceAction,
									      String mtms,
									      CtDataType[] parameterList)
	throws RmcException
	{
	String className1 = CN;
    String methodName = "runSfiResourceAction";
    if (1 <= Trace.LEVEL)
		{
      Trace.trace(TRACE_MASKT, "-> '" + className1 + "'.'" + methodName + "'");
    }
    int errorId = 0;
	  String errorMessage = null;
		Map[] resultMap=null;
	  boolean goodResponse = false;
	  RMCResourceServiceImpl resSvc = new RMCResourceServiceImpl();
    try {
        // set a varible for environment
  	    HashMap hashmap = new HashMap();
  	    hashmap.put("className",className);
  	    hashmap.put("sessionScope", "DM");
  	    resSvc.setEnvironment(hashmap);
          // Unlike runLparResourceAction, only the MTMS is matched. For example, mtms A gives
          // storageFacilityImageMTMS='A'.
          String where = "storageFacilityImageMTMS="+'\''+mtms + '\'';
          Collection result = resSvc.findByCriteria(where,null);
		   // As in runLparResourceAction, any count is accepted here. Zero matches lead to an
		   // RmcException with a null cause.
		   if(result.size()!=1)
		   {
		       if(1 <= Trace.LEVEL)
		       {
		       	Trace.trace(TRACE_MASKT, "-> '" + className1 + "'.'" + methodName + "'"+"Collection has more than one element! Received "+result.size()+" responses");
		       }
		   }
	      Iterator iter = result.iterator();
          RMCResourceServiceDataBean bean;
          // exception is local to the try block and holds the first action failure for the check
          // after the loop.
          Exception exception = null;

          while (iter.hasNext())
		    {
            bean = (RMCResourceServiceDataBean) iter.next();
            // Check for errors
              Vector vect = bean.getErrors();
              // Bean errors are traced but do not skip the bean. The action is attempted on every
              // bean until one succeeds.
              if (vect != null && vect.size() > 0)
			  {
                for (int e = 0; e < vect.size(); e++)
			    {
                  RMCErrorInfo errorInfo = (RMCErrorInfo) vect.elementAt(e);
                  // Null entries in the error vector are ignored.
                  if (errorInfo!= null)
                  {
                  // retrieve the error Id
                  errorId = errorInfo.getErrorId();
                  // retrieve the error message
                  errorMessage = errorInfo.getErrorMessage();
                  Trace.trace(TRACE_MASKT, "Error id: " + errorId +
								", error message: " + errorMessage);
                  }
                } //end for
		      } // end if vector != null
              // A fresh CtStructuredData is built from the same parameter array for each bean.
              CtStructuredData parmstruct = new CtStructuredData(parameterList);
              ISvlPrimaryKey pk = bean.getPrimaryKey();
              String actionOnObject = resourceAction;
              try
			  {
					// goodResponse is set only when both invokeAction and checkRMCResponse return
					// normally. Either one throwing sends control to the catch, and the loop moves
					// to the next bean.
					resultMap = resSvc.invokeAction(actionOnObject,pk,parmstruct);
	  	  		    MmIndependentFru.checkRMCResponse(resultMap);
				 // mark indicator only if reached this code in the try block
		  	     goodResponse=true;
		  	     Trace.trace(TRACE_MASKT, "Received a good response from resource action; breaking");
			     // The first successful bean ends the search, and its resultMap is returned.
			     break;
		      }
              catch(Exception exx)
			  {
				Trace.trace(TRACE_MASKT, "Exception caught during resource action call: " + exx);
	  	        Trace.trace(TRACE_MASKT, "Saving the exception and continuing through the loop");
	  	        // Only the first failure is recorded, so it becomes the cause if every bean fails.
	  	        if (exception == null)
				{
					exception = exx;
	   		    }
              } //end catch
      } //end while (iter.hasNext()
      // This is reached when no bean matched or every attempt failed. With no match, exception is
      // null.
      if(goodResponse==false)
	  {
			Trace.trace(TRACE_MASKD,
			          "<-! '" + className1 + "'.'" + methodName + "'"
			          + ", exception caught: " + exception);
		// Throw the first exception caught in the loop above.
      	throw new RmcException(exception);
	  }
      // we only come here if we had a good response on invoking the resource action;
      return resultMap;
    }
    catch (Exception exception1)
	{
      // This catch also receives the RmcException thrown above, so the caller sees it wrapped
      // twice.
      if (3 <= Trace.LEVEL)
    	{
        Trace.trace(TRACE_MASKD,
				   "<-! '" + className1 + "'.'" + methodName + "'"
				   + ", exception caught: " + exception1);
      }
      throw new RmcException(exception1);
    }
	} // method: runSfiResourceAction








			} // End class utilities
