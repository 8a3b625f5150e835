package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The ResourceActionUtilities class provides a number of static utility methods
 * for running operations on other hmc resources (such as the ManagedSystem
 * class).
 */
public class ResourceActionUtilities {

    private static final String TRACE_MASKT = "EUTLRAUT";
    private static final String TRACE_MASKF = "EUTLRAUF";
    private static final String TRACE_MASKD = "EUTLRAUD";

    public static final String CN = "ResourceActionUtilities";

    /**
     * Invoke an action on one or more RSCT managed resources.
     *
     * @param resourceClassName
     *            - the name of the hmc resource class that the action will
     *            apply to
     * @param actionName
     *            - the name of the resource action to run
     * @param storageFacilityImageMTMS
     *            - the Mtms of the Storage Facility Image that is managing the
     *            lpar where the hmc resource object instance is located
     * @param locationCode
     *            - the location code for the hmc resource object instance
     * @param parameters
     *            - the array of parameters that will be passed to the resource
     *            action
     * @return the output of the resource action on the last matching
     *         resource, null if no resource matched
     * @throws RmcException
     *             if any ctAPI exceptions occur.
     */

   public static Map[] runLparResourceAction(String resourceClassName,
            String actionName,
            String storageFacilityImageMTMS,
            String locationCode,
            CtDataType[] parameters)
            throws RmcException {

		String methodName = "runLparResourceAction";
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> '" + CN + "'.'" + methodName + "'");

		int i = 0;
		Map[] apiOutput = null;
        RMCResourceServiceImpl session = new RMCResourceServiceImpl();
		RMCResourceServiceDataBean rdb;

		try {

			HashMap hashmap = new HashMap();
            hashmap.put("className",resourceClassName);
            hashmap.put("sessionScope","DM");
			session.setEnvironment(hashmap);
	        // The values are inserted into the query without escaping, so a single quote in either
	        // argument changes the query.
	        String queryCriteria = "storageFacilityImageMTMS='" + storageFacilityImageMTMS + "' && locationCode='" + locationCode + "'";
			Collection rdbs = session.findByCriteria( queryCriteria, null);

			// The trace says more than one element, but it also fires when nothing matched.
			if (rdbs.size() != 1) {
				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> '" + CN + "'.'" + methodName + "'" + "Collection has more than one element!");
			}

			// Every match is acted on, yet only the last output is kept and returned; with no
			// match the result is null.
			for (Iterator iter = rdbs.iterator();iter.hasNext();) {
				rdb = (RMCResourceServiceDataBean) iter.next();

				CtStructuredData parameterList = new CtStructuredData(parameters);
				apiOutput = (Map[])session.invokeAction(actionName, rdb.getPrimaryKey(), parameterList);
				// The response is checked after each call so a failing resource stops the loop and
				// is rethrown below.
				MmIndependentFru.checkRMCResponse(apiOutput);
			}
		}
		catch (Exception e) {
			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-! '" + CN + "'.'" + methodName + "', exception caught: " + e);
			throw new RmcException(e);
		}
		return apiOutput;
    }

    /**
     * Invoke an action on every resource of the given class whose
     * managedSystemMTMS matches the value passed in.
     *
     * @param className
     *            - the name of the hmc resource class that the action will
     *            apply to
     * @param resourceAction
     *            - the name of the resource action to run
     * @param managedSystemMtms
     *            - the mtms value of the managed system that will be used to
     *            find the resouce
     * @param parameterList
     *            - the array of parameters that will be passed to the resource
     *            action
     * @return a Vector with the output of the resource action for each
     *         matching resource
     * @throws RmcException
     *             if any ctAPI exceptions occur.
     */
    public static Vector runManagedSystemResourceAction(String className,
    				String resourceAction,
                    String managedSystemMtms,
                    CtDataType[] parameterList) throws RmcException {
    	Map[] apiOutput = null;
        Vector resourceActionResult;

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ResourceActionUtilities.runManagedSystemResourceAction(");
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      className="+className);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      resourceAction="+resourceAction);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      managedSystemMtms="+managedSystemMtms);
		// A null parameterList throws NullPointerException here, before the try block, and is not
		// wrapped in RmcException.
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      parameterList="+parameterList.toString());

		int i = 0;
		RMCResourceServiceDataBean rdb;
		Collection rdbs;

        resourceActionResult = new Vector();
        RMCResourceServiceImpl session = new RMCResourceServiceImpl();

        try {
            HashMap hashmap = new HashMap();
            hashmap.put("className",className);
            hashmap.put("sessionScope","SR");
            session.setEnvironment(hashmap);

            // This query uses "==" with double quotes, unlike the single-quoted "=" form used with
            // the DM scope above.
            String queryCriteria = "managedSystemMTMS==\"" + managedSystemMtms + "\"";

            rdbs = session.findByCriteria(queryCriteria, null);

			for (Iterator e = rdbs.iterator();e.hasNext();) {
				rdb = (RMCResourceServiceDataBean) e.next();

				CtStructuredData param = new CtStructuredData(parameterList);
		        apiOutput = (Map[])session.invokeAction(resourceAction, rdb.getPrimaryKey(), param);
		        MmIndependentFru.checkRMCResponse(apiOutput);
		        // Each resource's output array is one element of the returned Vector, in iteration
		        // order; no match gives an empty Vector.
		        resourceActionResult.add(apiOutput);
			}
        } catch (Exception e)
        {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runManagedSystemResourceAction Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}
           throw new RmcException(e);
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runManagedSystemResourceAction()");
        return resourceActionResult;
    }


    /**
     * Invoke a class action on the given resource class.
     *
     * @param className
     *            - the name of the hmc resource class that the action will
     *            apply to
     * @param resourceAction
     *            - the name of the class action to run
     * @param parameterList
     *            - the array of parameters that will be passed to the class
     *            action
     * @return a Vector holding the output of the class action
     * @throws RmcException
     *             if any ctAPI exceptions occur.
     */
    public static Vector runManagedSystemClassAction(String className,
    				String resourceAction,
                    CtDataType[] parameterList) throws RmcException {

    	Map[] apiOutput = null;
        Vector resourceActionResult;

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ResourceActionUtilities.runManagedSystemClassAction(");
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      className="+className);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      classAction="+resourceAction);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      parameterList="+parameterList.toString());

		int i = 0;

        resourceActionResult = new Vector();
        RMCClassServiceImpl session = new RMCClassServiceImpl();

        try {
            HashMap hashmap = new HashMap();
            hashmap.put("className",className);
            hashmap.put("sessionScope","SR");
            session.setEnvironment(hashmap);

            CtStructuredData param = new CtStructuredData(parameterList);
	        // A class action runs once for the whole class, so the Vector always holds exactly one
	        // output on success.
	        apiOutput = (Map[])session.invokeAction(resourceAction, className, null, 0, param);
	        MmIndependentFru.checkRMCResponse(apiOutput);
	        resourceActionResult.add(apiOutput);

        } catch (Exception e)
        {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runManagedSystemClassAction Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}
           throw new RmcException(e);
        }

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runManagedSystemClassAction()");
        return resourceActionResult;
    }

   /**
     * Invoke an action on every resource of the given class whose lparName
     * equals lparNameOnPearl and which has properties.
     *
     * @param className
     *            - the name of the hmc resource class that the action will
     *            apply to
     * @param resourceAction
     *            - the name of the resource action to run
     * @param lparNameOnPearl
     *            - the lpar name that will be used to
     *            find the resouce
     * @param parameterList
     *            - the array of parameters that will be passed to the resource
     *            action
     * @return a Vector with the output of the resource action for each
     *         resource it was run on
     * @throws RmcException
     *             if any ctAPI exceptions occur or no action was run.
     */
	public static Vector runLparSystemResourceAction(String className,
			String resourceAction,
			String lparNameOnPearl,
			CtDataType[] parameterList) throws RmcException {

		Map[] apiOutput = null;
		Vector resourceActionResult;

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ResourceActionUtilities.runLparSystemResourceAction(");
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      className="+className);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      resourceAction="+resourceAction);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      lparNameOnPearl="+lparNameOnPearl);
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "      parameterList="+parameterList.toString());

		int i = 0;
		RMCResourceServiceDataBean rdb;
		Collection rdbs;

		resourceActionResult = new Vector();
		RMCResourceServiceImpl session = new RMCResourceServiceImpl();

		try {
			int lparsFound = 0;

			HashMap hashmap = new HashMap();
			hashmap.put("className",className);
			hashmap.put("sessionScope","SR");
			session.setEnvironment(hashmap);
			String cond = "lparName==\"" + lparNameOnPearl + "\"";
			String queryCriteria = cond;
			rdbs = session.findByCriteria(queryCriteria, null);

			for (Iterator e = rdbs.iterator();e.hasNext();) {
				rdb = (RMCResourceServiceDataBean) e.next();
                //check for RMCErrorInfo, logging a message is enough
                Vector errorInfo = rdb.getErrors();               
                // Resource errors are only traced; they do not stop the loop.
                if (errorInfo != null && errorInfo.size() > 0) {
                    String errorMessage="";
                    for (int k=0; k < errorInfo.size(); k++) {
                        RMCErrorInfo info = (RMCErrorInfo)errorInfo.elementAt(k);
                        if (info != null) {
                            int id = info.getErrorId();
                            errorMessage = errorMessage + "Error id =" + id + "\n";
                            errorMessage = errorMessage + info.getErrorMessage();
                        }                                 
                    }
                    if (errorMessage.length() > 0) {
                        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "! ResourceActionUtilities.runLparSystemResourceAction"
                         + ", errorinfo: " + errorMessage);
                    }
                }
                HashMap props = (HashMap)rdb.getProperties();               
                // Resources returned without properties are skipped and do not count as found.
                if (props == null || props.size() <= 0)  {
                    continue;
                }
				CtStructuredData param = new CtStructuredData(parameterList);
				apiOutput = (Map[])session.invokeAction(resourceAction, rdb.getPrimaryKey(), param);
				MmIndependentFru.checkRMCResponse(apiOutput);
				resourceActionResult.add(apiOutput);
				lparsFound++;
			}
            // Unlike the other methods, finding nothing usable is an error; the RmcException
            // thrown here is caught below and wrapped again.
            if (lparsFound == 0) {
                // no actions executed
                String mess = "! ResourceActionUtilities.runLparSystemResourceAction, noAction was executed";
                throw new RmcException(mess); 
            }
		} catch (Exception e) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF, "!- ResourceActionUtilities.runLparSystemResourceAction Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}
			throw new RmcException(e);
		}

		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- ResourceActionUtilities.runLparSystemResourceAction()");
		return resourceActionResult;
	}

     /**
      * Invoke an action on the resources of the given class whose
      * storageFacilityImageMTMS matches the value passed in.
      *
      * @param resourceClassName
      *            - the name of the hmc resource class that the action will
      *            apply to
      * @param actionName
      *            - the name of the resource action to run
      * @param storageFacilityImageMTMS
      *            - the mtms value of the Storage Facility Image that will be used to
      *            find the resouce
      * @param parameters
      *            - the array of parameters that will be passed to the resource
      *            action
      * @return the output of the resource action on the last matching
      *         resource, null if no resource matched
      * @throws RmcException
      *             if any ctAPI exceptions occur.
      */
     public static Map[] runSfiResourceAction(String resourceClassName,
             String actionName,
             String storageFacilityImageMTMS,
             CtDataType[] parameters) 
             throws RmcException {

 		String methodName = "runSfiResourceAction";
 		if (1 <= Trace.LEVEL) 
 		    Trace.trace(TRACE_MASKT, "-> '" + CN + "'.'" + methodName + "'");

 		int i = 0;
 		Map[] apiOutput = null;
 		RMCResourceServiceImpl session = new RMCResourceServiceImpl();
 		RMCResourceServiceDataBean rdb;

 		try {
     		HashMap hashmap = new HashMap();
     		hashmap.put("className",resourceClassName);
     		hashmap.put("sessionScope","DM");
     		session.setEnvironment(hashmap);
     		String queryCriteria = "storageFacilityImageMTMS='" + storageFacilityImageMTMS + "'";

     		Collection rdbs = session.findByCriteria( queryCriteria, null);
     		// Fires for zero matches as well as several; only the last match's output is returned,
     		// and null if none matched.
     		if (rdbs.size() != 1) {
     		    if (1 <= Trace.LEVEL) 
     		        Trace.trace(TRACE_MASKT, "-> '" + CN + "'.'" + methodName 
     		                + "'" + "Collection has more than one element!");
     		}
     		for (Iterator iter = rdbs.iterator();iter.hasNext();) {
     		    rdb = (RMCResourceServiceDataBean) iter.next();
     		    CtStructuredData parameterList = new CtStructuredData(parameters);
     		    apiOutput = (Map[])session.invokeAction(actionName, rdb.getPrimaryKey(), parameterList);
     		    MmIndependentFru.checkRMCResponse(apiOutput);
     		}
 		}
 		catch (Exception e) {
 		    if (3 <= Trace.LEVEL) 
 		        Trace.trace(TRACE_MASKD, "<-! '" + CN + "'.'" + methodName + "', exception caught: " + e);
 		    throw new RmcException(e);
 		}
 		return apiOutput;
     }    
}
