package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

public class StorageFacilityInstaller {

	//
	// Common Variables
	//

	private GUIProxy _guiProxy;
	private boolean _busyDialogShown;
	private boolean _progressDialogShownBefore;
	private boolean _progressDialogShownNow;
	private String _messageDefaultTitleID;
	private boolean _isHmcCdAlreadyMounted;

	protected interface Action {

		/**
		 * Provides the action to be performed
		 * 
		 * @return return a boolean value indicating successful/faulty
		 *         completion of the action
		 */
		public boolean perform() throws Exception;

	}

	/**
	 * Unmounts the CD and ejects it if requested.
	 * 
	 * @param mountPoint
	 *            where the CD is mounted
	 * @param product
	 *            which CD is being handled. Used only if a message needs to be
	 *            shown.
	 * @param eject
	 *            indicates if the tray, if present, is to get out.
	 * @return <b>true</b> if the operation succeeds otherwise <b>false</b>.
	 */
	protected boolean unmountCD(String mountPoint, String product, boolean eject) {
		traceEntry("-> " + getCurrentMethodName() + " for " + product);

		int rc = -1;

		try {
			// The result of the unmount alone decides the return value; a failing eject is neither
			// reported nor counted as a failure.
			rc = executeCommand("/bin/umount -fl " + mountPoint, true);
			if (eject)
				executeCommand("/bin/eject " + mountPoint, false);
		} catch (Exception e) {
			traceDebug("Exception: " + getStackBacktrace(e));
		}

		// An exception before umount returns leaves rc at -1, so it is reported here the same way
		// as a non-zero exit code.
		if (rc != 0)
			showErrorMessage("HMC Command failed", new String[] {
					"/bin/umount " + mountPoint, Integer.toString(rc) }, true);

		// The prompt to remove the CD and the reset of the mounted flag happen even when the
		// unmount failed, so later calls to isCDMounted report false either way.
		showRequestActionMessage("Remove Config CD", new String[] { product });
		_isHmcCdAlreadyMounted = false;

		return (rc == 0);
	}

	/**
	 * Indicates whether the HMC Configuration CD has been mounted.
	 * 
	 * @return <b>true</b> if the {@link #_isHmcCdAlreadyMounted} is set, <br>
	 *         <b>false</b> if the HMC Configuration CD device is not mounted.
	 */
	protected boolean isCDMounted() {
		traceEntry("-> " + getCurrentMethodName() + " => "
				+ _isHmcCdAlreadyMounted);
		return (_isHmcCdAlreadyMounted);
	}

	/**
	 * Given a path of a file, a BufferedReader instance is created. The
	 * specified number of attempts are made or until failure.
	 * 
	 * @param path
	 *            of the file to be read
	 * @param numOfRetries
	 *            for successful creation of the BufferedReader.
	 * @param interval
	 *            between each retry.
	 * @return the BufferedReader handle or null in case of failure.
	 */
	protected BufferedReader openBufferedReader(String path, int numOfRetries,
			int interval) {
		BufferedReader bufferedReader = null;

		// A missing file ends the loop at once, because retrying cannot help. Other I/O errors
		// sleep for the interval and try again. A numOfRetries of zero or less makes no attempt
		// and returns null.
		for (int i = 0; i < numOfRetries; i++) {
			try {
				FileReader fileReader = new FileReader(new File(path));
				bufferedReader = new BufferedReader(fileReader);
				break;
			} catch (FileNotFoundException e) {
				traceForce("File not found: " + path);
				break;
			} catch (IOException e) {
				traceForce("Exception: " + getStackBacktrace(e));
				traceDebug("Retry openBufferedReader [" + (i + 1) + "] ...");
				// If the sleep is cut short, the retries are abandoned and null is returned rather
				// than trying again without a pause.
				if (!sleep(interval)) {
					bufferedReader = null;
					break;
				}
			}
		}
		// This is null when every attempt failed. The caller owns a non-null reader and should
		// release it with closeBufferedReader.
		return (bufferedReader);
	}

	/**
	 * Reads and returns a line from the file associated with the specified
	 * BufferedReader instance.
	 * 
	 * @param bufferedReader
	 * @return line excluding the new line character or null in case of any
	 *         failure.
	 */
	protected String readLine(BufferedReader bufferedReader) {
		long time_start = System.currentTimeMillis();
		long time_end;
		try {
			// A null reader is accepted and gives null, the same value as end of file or a read
			// error. Callers cannot tell these three cases apart.
			return ((bufferedReader == null) ? null : bufferedReader.readLine());
		} catch (IOException e) {
			traceDebug("readLine: " + e);
			return (null);
		} finally {
			time_end = System.currentTimeMillis();
			// The difference is measured in milliseconds from System.currentTimeMillis.
			traceDebug("Elapsed time for readLine: "
					+ (time_end - time_start) + " second(s)");
		}
	}

	/**
	 * Closes the specified BufferedReader instance.
	 * 
	 * @param bufferedReader
	 * @return nothing
	 */
	protected void closeBufferedReader(BufferedReader bufferedReader) {
		if (bufferedReader == null) {
			traceForce("? closeBufferedReader: no BufferedReader is given");
			return;
		}

		try {
			bufferedReader.close();
		} catch (IOException e) {
			traceForce("closeBufferedReader: " + e);
		}
	}

	//
	// RMC Interfacing Helpers
	//

	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion. Static resource is found with scope set to SR_SCOPE. Additional errors are logged in the trace file.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion) {
		// The trailing arguments show an error dialog when an exception occurs and add no extra
		// text to it.
		return (findSingleResource(className, criterion, "SR_SCOPE", false, true, ""));
	}

	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion, String scope, boolean getDynamicResources) {
		return (findSingleResource(className, criterion, scope, getDynamicResources, true, ""));
	}
	
	/**
	 * Finds a single resource of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @param dispErrorMsg
	 *            indicates whether to display an error message if an exception occurs.
	 * @param additionalInfo
	 *            contains any additional information to be sent to the error message dialog
	 * @return the resource if only one is found that matches the given
	 *         criterion. If multiple or no resources are found null is
	 *         returned.
	 */
	protected RMCResourceServiceDataBean findSingleResource(String className,
			String criterion, String scope, boolean getDynamicResources, 
			boolean dispErrorMsg, String additionalInfo) {
		RMCResourceServiceDataBean resourceBean;
		Collection coll = findAllResources(className, criterion, scope,
				getDynamicResources, dispErrorMsg, additionalInfo);
		// Exactly one match is required. Two or more matches give null, just as zero matches or a
		// failed search do, so a null result does not mean that nothing exists.
		if (coll != null && coll.size() == 1)
			resourceBean = (RMCResourceServiceDataBean) coll.iterator().next();
		else {
			traceForce("None or multiple resources of " + className
					+ " satisfying [" + criterion + "]");
			resourceBean = null;
		}
		return (resourceBean);
	}

	/**
	 * Finds all resources of the specified class that matches the given
	 * criterion. Static resource is found with scope set to SR_SCOPE. Any
	 * additional errors are logged in the trace file.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources. Can be null, the
	 *            typical case when all the resources are found.
	 * @return the resources found that match the given criterion. If no
	 *         resources are found null is returned.
	 */
	protected Collection findAllResources(String className, String criterion) {
		return (findAllResources(className, criterion, "SR_SCOPE", false, true, ""));
	}

	/**
	 * Finds all resources of the specified class that matches the given
	 * criterion.
	 * 
	 * @param className
	 *            of the resources that are to be searched.
	 * @param criterion
	 *            that is used for searching the resources. Can be null, the
	 *            typical case when all the resources are found.
	 * @param scope
	 *            that defines the scope for searching. Valid values are:
	 *            LC_SCOPE or SR_SCOPE or DM_SCOPE.
	 * @param getDynamicResources
	 *            indicates whether dynamic resources are also needed. If set to
	 *            true both static and dynamic resources are retrieved. If set to
	 *            false only static resources are retrieved.
	 * @return the resources found that match the given criterion.
	 */
	protected Collection findAllResources(String className, String criterion,
			String scope, boolean getDynamicResources) {
		return (findAllResources(className, criterion, scope, getDynamicResources, true, ""));
	}

	/**
	 * Finds all resources of the specified class that matches the given criterion.
	 */
	protected Collection findAllResources(String className, String criterion,
			String scope, boolean getDynamicResources, boolean dispErrorMsg, String additionalInfo) {
		traceEntry("-> " + getCurrentMethodName() + " of " + className
				+ " satisfying ["
				+ ((criterion == null) ? "<none>" : criterion) + "]");
		Collection vecResourcesFound = null;
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			/*
			 * The scope should be a part of the environment before doing
			 * anything else on the Resource Service.
			 */
			HashMap env = new HashMap();
			env.put("className", className);
			// A scope string other than the three recognised names adds no sessionScope entry, and
			// the service then runs with whatever scope it uses by default. The comparison ignores
			// case. A null scope throws here and is handled by the catch below.
			if (scope.equalsIgnoreCase("LC_SCOPE"))
				env.put("sessionScope", "LC");
			else if (scope.equalsIgnoreCase("SR_SCOPE"))
				env.put("sessionScope", "SR");
			else if (scope.equalsIgnoreCase("DM_SCOPE"))
				env.put("sessionScope", "DM");
			// The environment must be set before any find call on this service instance, as the
			// comment above notes.
			rmcRS.setEnvironment(env);
			
			/*
			 * Read static resources or both static and dynamic resources
			 */
			Vector resClass = new Vector();
			resClass.addElement("Static");
			if (getDynamicResources)
				resClass.addElement("Dynamic");
			// A null, empty or all-blank criterion is treated as "no filter" and returns every
			// resource of the class.
			if (criterion == null || criterion.trim().length() == 0)
				vecResourcesFound = rmcRS.findAll(resClass, null);
			else
				vecResourcesFound = rmcRS.findByCriteria(criterion, resClass,
						null);

			// The service returning null is passed straight through, so callers must check for
			// null as well as for an empty collection.
			if (vecResourcesFound == null) {
				traceDebug("No resources of " + className + " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ "] found");
				return (vecResourcesFound);
			}
			
			traceDebug("Resource(s) of " + className + " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ " -> " + vecResourcesFound.size() + " found");
			Collection vecValidResourcesFound = new LinkedList();

			// Each element is cast to RMCResourceServiceDataBean, so the service is expected to
			// return only beans of that type.
			for (RMCResourceServiceDataBean resourceBean : (Collection<RMCResourceServiceDataBean>) vecResourcesFound) {
				Vector vecErrors = resourceBean.getErrors();
				//
				// Only resources without RMC errors are kept
				//
				if (vecErrors == null || vecErrors.size() == 0) {
					vecValidResourcesFound.add(resourceBean);
					continue;
				}

				traceDebug("Invalid Resource found for " + className);
				for (int i = 0; i < vecErrors.size(); i++) {
					RMCErrorInfo errorInfo = (RMCErrorInfo) vecErrors
							.elementAt(i);
					traceDebug("  RMC Error: " + errorInfo.getErrorId() + " ["
							+ errorInfo.getErrorMessage() + "]");
				}
			} // for

			traceDebug("Valid resource(s) of " + className
					+ " satisfying ["
					+ ((criterion == null) ? "<none>" : criterion)
					+ " -> " + vecValidResourcesFound.size() + " found");
			vecResourcesFound = vecValidResourcesFound;
		} catch (Exception e) {
			// Any failure, including the null-scope case, is traced and may show a dialog
			// depending on dispErrorMsg. The method then returns null instead of rethrowing.
			traceException(e, dispErrorMsg, additionalInfo);
			vecResourcesFound = null;
		}
		return (vecResourcesFound);
	}

	/**
	 * Wrapper method which retrieves the value of the property in string format
	 * from the resource object which is passed. In case of any failure the
	 * default value is returned.
	 */
	protected String getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, String defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * A property that is missing or not a CtString ends in an exception here, which is caught and
	 * traced. The default value is returned in that case.
	 */
	protected String getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, String defaultValue, boolean dispErrorMsg, String additionalInfo) {
		String value = defaultValue;
		try {
			CtString ctStr = (CtString) rBean.getProperty(propertyName);
			value = ctStr.getData();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	protected int getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, int defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * The property must hold a CtInt32. Any other type, or a missing property, returns
	 * defaultValue after traceException.
	 */
	protected int getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, int defaultValue, boolean dispErrorMsg, String additionalInfo) {
		int value = defaultValue;
		try {
			CtInt32 ctInt = (CtInt32) rBean.getProperty(propertyName);
			value = ctInt.getData();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	protected long getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, long defaultValue) {
		return (getProperty(rBean, propertyName, defaultValue, true, ""));
	}
	
	/**
	 * The property is read as CtUint32 and widened to long, so values above Integer.MAX_VALUE are
	 * kept. For example, 4000000000 comes back as 4000000000L.
	 */
	protected long getProperty(RMCResourceServiceDataBean rBean,
			String propertyName, long defaultValue, boolean dispErrorMsg, String additionalInfo) {
		long value = defaultValue;
		try {
			CtUint32 ctUint = (CtUint32) rBean.getProperty(propertyName);
			value = ctUint.getData().longValue();
		} catch (Exception e) {
			traceException(e, dispErrorMsg, additionalInfo);
		}
		return (value);
	}

	/**
	 * Retrieves all the intrinsic attributes of the given resource.
	 * 
	 * @param rBean
	 *            the resource for which the properties are to be retrieved.
	 * @return the intrinsic properties of the resource as in native Java data
	 *         types.
	 */
	protected Map getProperties(RMCResourceServiceDataBean rBean) {
		// The map returned by the bean is changed in place: each value is replaced by its native
		// Java form. Only existing keys are overwritten, so iterating the key set stays valid.
		Map mapAtts = rBean.getProperties();
		if (mapAtts != null) {
			Iterator it = mapAtts.keySet().iterator();
			String aName;
			while (it.hasNext()) {
				aName = (String) it.next();
				mapAtts.put(aName, getAsJavaNativeObjectValue((CtDataType) mapAtts.get(aName)));
			}
		}
		return (mapAtts);
	}

	/**
	 * Retrieves the specified attributes of the given resource.
	 * 
	 * @param rBean
	 *            the resource for which the property is to be queried.
	 * @param names
	 *            a map whose keys contain the attribute names that need to be
	 *            retrieved.
	 * @return a map of attribute names (keys) and their values (in native Java
	 *         data types). If none are found, the given map is returned
	 *         unchanged.
	 */
	protected Map getProperties(RMCResourceServiceDataBean rBean, Map names) {
		// Only the keys of names are used as the request. Their values are overwritten with the
		// fetched results.
		Vector vecPropertyNames = new Vector(names.size());
		Iterator iterKeys = names.keySet().iterator();
		while (iterKeys.hasNext()) {
			vecPropertyNames.add(iterKeys.next());
		}
		// When the bean returns null, the caller's map comes back as it was given, with its
		// original values kept.
		Map properties = rBean.getProperty(vecPropertyNames);
		if (properties != null) {
			iterKeys = properties.keySet().iterator();
			String aName;
			while (iterKeys.hasNext()) {
				aName = (String) iterKeys.next();
				// Attributes returned by the bean but not present among the requested keys would
				// also be added to names.
				names.put(aName, getAsJavaNativeObjectValue((CtDataType) properties.get(aName)));
			}
			return (names);
		} else {
			return (names);
		}
	}

	/**
	 * The new value is staged on the bean first and then written with setProperties. Any exception
	 * is traced, and false is returned instead of rethrowing.
	 */
	protected boolean setPropertyValue(RMCResourceServiceDataBean rBean,
			String attributeName, int attributeValue) {
		traceEntry("-> " + getCurrentMethodName() + " " + attributeName
				+ " -> " + attributeValue);
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			Map map = new HashMap();

			// The int overload always stores a CtInt32, so the target attribute must accept a
			// signed 32-bit value.
			map.put(attributeName, new CtInt32(attributeValue));
			rBean.storePendingChanges(map);
			rmcRS.setProperties(rBean, null);
			return (true);
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	protected boolean setPropertyValue(RMCResourceServiceDataBean rBean,
			String attributeName, String attributeValue) {
		traceEntry("-> " + getCurrentMethodName() + " " + attributeName
				+ " -> " + attributeValue);
		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();
			Map map = new HashMap();

			// The String overload always stores a CtString.
			map.put(attributeName, new CtString(attributeValue));
			rBean.storePendingChanges(map);
			rmcRS.setProperties(rBean, null);
			return (true);
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Converts an RMC data value into the matching native Java object.
	 * 
	 * @param obj
	 *            the RMC data value.
	 * @return the native Java value, the given object itself if its type is
	 *         unknown, or null if none is given.
	 */
	protected Object getAsJavaNativeObjectValue(CtDataType obj) {
		if (obj != null) {
			if (obj instanceof CtString) {
				return (((CtString) obj).getData());
			} else if (obj instanceof CtInt32) {
				return (new Integer(((CtInt32) obj).getData()));
			} else if (obj instanceof CtUint32) {
				// CtUint32 becomes a Long so that unsigned values above Integer.MAX_VALUE are not
				// truncated.
				return (new Long(((CtUint32) obj).getData().longValue()));
			} else {
				// Unknown types are reported on standard output and returned unconverted, so
				// callers may still receive CtDataType instances.
				System.out.println("? Unknown Datatype: "
						+ obj.getClass().getName());
				return (obj);
			}
		}
		return (null);
	}

	/**
	 * Generic method for any action on the specified resource with the given
	 * arguments. The return code returned by API is returned in the
	 * returnValues parameter with its key set as "returnCode".
	 * 
	 * @param rBean
	 *            the resource on which the action has or needs to be performed.
	 * @param className
	 *            of the rBean parameter.
	 * @param actionName
	 *            needs to be performed.
	 * @param dynamicResources
	 *            indicates if dynamic attributes of the resources are required
	 *            or not.
	 * @param inputData
	 *            arguments needed for the action, if any.
	 * @param namePattern
	 *            that defines the name of the output parameter. It can be
	 *            expressed as a regular expression pattern.
	 * @param returnValues
	 *            containing all the parameters with their values return by the
	 *            action.
	 * 
	 * @return an integer indicating the return code.
	 */
	protected int invokeResourceAction(RMCResourceServiceDataBean rBean,
			String className, String actionName, boolean dynamicResources,
			CtStructuredData inputData, String namePattern,
			Properties returnValues) {
		int invocationResult = -1;

		try {
			RMCResourceServiceImpl rmcRS = new RMCResourceServiceImpl();

			/*
			 * The scope should be a part of the environment before doing
			 * anything else on the Resource Service.
			 */
			HashMap env = new HashMap();
			env.put("className", className);
			// The scope is derived from the dynamicResources flag, DM or SR. LC is never used
			// here, unlike in findAllResources.
			if (dynamicResources)
				env.put("sessionScope", "DM");
			else
				env.put("sessionScope", "SR");
			rmcRS.setEnvironment(env);

			RMCResourcePrimaryKeyImpl resPrimaryKey = (RMCResourcePrimaryKeyImpl) rBean
					.getPrimaryKey();
			traceForce(actionName);
			Map[] actionResult = rmcRS.invokeAction(actionName, resPrimaryKey,
					inputData);
			if (actionResult == null) {
				traceDebug(actionName + " returned null result");
				invocationResult = -1;
			} else {
				// The pattern is widened so that both "returnCode" and "ReturnCode" are extracted
				// along with the caller's names. For example, "out.*" becomes
				// "out.*|[rR]eturnCode".
				Map fields = extractActionResult(actionResult, namePattern
						+ "|[rR]eturnCode");
				if (!fields.isEmpty()) {
					// When returnValues is given, it receives every matched field as raw RMC
					// values, including the return code. This happens even if the return code is
					// missing.
					if (returnValues != null)
						returnValues.putAll(fields);
					// Only the lowercase key "returnCode" is read. A field named "ReturnCode" is
					// copied into returnValues but leaves the result at -1.
					CtInt32 returnCode = (CtInt32) fields.get("returnCode");
					if (returnCode != null) {
						traceDebug(actionName + " (" + returnCode + ") "
								+ fields);
						// The action's own return code becomes the result. -1 is also used for a
						// null result, missing fields and exceptions, so it cannot be told apart
						// from a real return code of -1.
						invocationResult = returnCode.getData();
					} else {
						invocationResult = -1;
					}
				} else {
					traceDebug("Neither /" + namePattern
							+ "/ nor \"returnCode\" found");
					invocationResult = -1;
				}
			}
		} catch (Exception e) {
			traceDebug("Exception: " + getStackBacktrace(e));
			invocationResult = -1;
		}

		return (invocationResult);
	}

	protected Map extractActionResult(Map actionResult[], String namePattern) {
		traceEntry("-> " + getCurrentMethodName() + "  names pattern: "
				+ namePattern);

		if (actionResult == null) {
			traceDebug("Action result is null");
			return (null);
		}

		// matches() requires the whole name to match the pattern, not a substring. An invalid
		// pattern throws PatternSyntaxException to the caller.
		Pattern pattern = Pattern.compile(namePattern);
		Map fields = new HashMap();

		for (int i = 0; i < actionResult.length; i++) {
			Iterator iter = actionResult[i].entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String aName = (String) entry.getKey();
				traceDebug("   " + aName + " -> [" + entry.getValue() + "]",
						false);
				if (pattern.matcher(aName).matches()) {
					traceDebug(" * " + aName + " extracted as "
							+ entry.getValue().getClass().getName());
					// When the same name appears in several result maps, the value from the later
					// map replaces the earlier one.
					fields.put(aName, entry.getValue());
				}
			}
		}
		return (fields);
	}

	//
	// User Interface Helpers
	//

	/**
	 * Default title part of the messages.
	 */
	protected void setMessageDefaultTitleID(String titleID) {
		traceEntry("-> " + getCurrentMethodName() + "  to " + titleID);
		_messageDefaultTitleID = titleID;
	}

	/**
	 * Generic message to be displayed.
	 * 
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 */
	protected void showGeneralMessage(String messageID, Object[] args) {
		showGeneralMessage(_messageDefaultTitleID, messageID, args);
	}

	/**
	 * Generic message to be displayed.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 */
	protected void showGeneralMessage(String titleID, String messageID,
			Object[] args) {
		String title = getPanelTitle(titleID);
		String message = getCompositeMessageID(messageID, args);

		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message + " for [" + titleID + "]");

		// Any progress or busy dialog is closed before the modal message appears, with a 3-second
		// wait if a progress dialog was showing. The same applies in the other show methods.
		endReportingActivity(3);
		try {
			_guiProxy.showGeneralMsg(title, message, "ESFWSFI");
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * This is a generic confirmation message to be displayed. If the user
	 * selects the continue button <b>true</b> is returned. This method is
	 * typically used if a user to enter a 'yes' or 'no' response.
	 * 
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'continue' button is chosen.
	 */
	protected boolean showConfirmMessage(String messageID, Object[] args) {
		return (showConfirmMessage(_messageDefaultTitleID, messageID, args));
	}

	/**
	 * This is a generic confirmation message to be displayed. If the user
	 * selects the continue button <b>true</b> is returned. This method is
	 * typically used if a user to enter a 'yes' or 'no' response.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'continue' button is chosen.
	 */
	protected boolean showConfirmMessage(String titleID, String messageID,
			Object[] args) {
		String title = getPanelTitle(titleID);
		String message = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message + " for [" + titleID + "]");

		endReportingActivity(3);
		try {
			return (_guiProxy.showConfirmMsg(title, message, "ESFWSFI"));
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Generic error message to be displayed.
	 * 
	 * @param messageID
	 *            that needs to be displayed.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param exit
	 *            Indicates if the installation has to be aborted.
	 */
	protected void showErrorMessage(String messageID, Object[] args,
			boolean exit) {
		String title = getPanelTitle(_messageDefaultTitleID);
		String message = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ message);

		endReportingActivity(3);
		try {
			_guiProxy.showErrorMsg(title, message, "ESFWSFI", exit);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * This displays the given message and prompts to enter the information
	 * requested. If a selection is made then the user input for the fields is
	 * returned in the given map.
	 * 
	 * @param messageID
	 *            to be displayed in the confirm message dialog.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param parameters
	 *            whose value is to be prompted for.
	 * @param fields
	 *            receives the entered value for each parameter.
	 * @return <b>true</b> if the 'ok' button is chosen.
	 */
	protected boolean showInputDialog(String messageID, Object[] args,
			String[] parameters, Map fields) {
		traceEntry("-> " + getCurrentMethodName() + " for " + messageID);

		endReportingActivity(3);
		String title = getPanelTitle(_messageDefaultTitleID);
		String message = getCompositeMessageID(messageID, args);

		try {
			String messages[] = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++)
				messages[i] = getCompositeMessageID(parameters[i], null);
			// A null result means the dialog was cancelled, and fields is left untouched.
			String values[] = _guiProxy.showInputDlg(title, message, messages,
					"ESFWSFI");
			if (values == null)
				return (false);

			// Values are matched to parameters by position, so the dialog must return at least as
			// many values as there were parameters.
			for (int i = 0; i < parameters.length; i++) {
				fields.put(parameters[i], values[i]);
				traceDebug(" [" + parameters[i] + "] -> [" + values[i] + "]",
						false);
			}
			return (true);
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Requests the user that an action needs to be performed by displaying a
	 * message.
	 * 
	 * @param messageID
	 *            pointing to the actual message to be shown.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'ok' button is selected otherwise <b>false</b>
	 */
	protected boolean showRequestActionMessage(String messageID, Object[] args) {
		return (showRequestActionMessage(_messageDefaultTitleID, messageID,
				args));
	}

	/**
	 * Requests the user that an action needs to be performed by displaying a
	 * message.
	 * 
	 * @param titleID
	 *            of the message dialog.
	 * @param messageID
	 *            pointing to the actual message to be shown.
	 * @param args
	 *            to be included as part of the message if any.
	 * @return <b>true</b> if the 'ok' button is selected otherwise <b>false</b>
	 */
	protected boolean showRequestActionMessage(String titleID,
			String messageID, Object[] args) {
		String messageToDisplay = getCompositeMessageID(messageID, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + messageID + ") "
				+ messageToDisplay + " for [" + titleID + "]");

		endReportingActivity(3);
		Map map = new HashMap();
		map.put("action_pCaption", getPanelTitle(titleID));
		map.put("action2_msg", messageToDisplay);
		// The panel is given no options and a single Continue button, so the only positive answer
		// is "button1".
		map.put("action2_option", new String[] { /* empty option */});
		String buttonLabel = getCompositeMessageID("Continue", null);
		map.put("action2_button", new String[] { buttonLabel });

		try {
			Map returnValues = _guiProxy.displayPanel("action2", map, null);
			traceDebug("Response: " + returnValues);

			// Since there is only one button
			return (((String) returnValues.get("action2_button"))
					.equalsIgnoreCase("button1"));
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		}
	}

	/**
	 * Initiates a new reporting activity.
	 * 
	 * @param activity
	 *            this needs to be reported to the user.
	 * @param args
	 *            to be included as part of the message if any.
	 * @param title
	 *            passed on when a progress dialog is updated.
	 * @param forceProgressDialog
	 *            indicates whether to show a busy dialog when no progress
	 *            dialog has been shown before; otherwise an active busy dialog
	 *            is removed.
	 */
	protected void reportActivity(String activity, Object[] args,
			String title, boolean forceProgressDialog) {
		traceEntry("-> " + getCurrentMethodName() + " (" + activity
				+ ")  show: " + forceProgressDialog + " [Progress shown Now: "
				+ _progressDialogShownNow + "  Before: "
				+ _progressDialogShownBefore + "]");

		// Once a progress dialog has been shown, later activities always update it, and
		// forceProgressDialog is ignored.
		if (_progressDialogShownBefore) {
			updateProgressDialog(activity, args, title);
		} else if (forceProgressDialog) {
			// Without a previous progress dialog, forcing replaces any current busy dialog with a
			// new one that shows this activity.
			if (_busyDialogShown)
				hideBusyActivityDialog();
			showBusyActivityDialog(null, activity, args);
		} else if (_busyDialogShown) {
			// Check for the active Busy dialog and remove it, if present
			hideBusyActivityDialog();
		}
	}

	/**
	 * Indicates whether an activity is being reported by means of a progress or
	 * busy dialog.
	 * 
	 * @return <b>true</b> if either the busy or progress dialog has been
	 *         requested.
	 */
	protected boolean isActivityBeingReported() {
		traceEntry("-> " + getCurrentMethodName() + "   Busy Dialog: "
				+ _busyDialogShown + "   Progress Dialog: "
				+ _progressDialogShownNow);
		// _progressDialogShownNow is used here rather than the "before" flag, so a finished
		// progress dialog no longer counts as active.
		return (_busyDialogShown || _progressDialogShownNow);
	}

	/**
	 * Ends the current activity. If a progress dialog is shown, it is ended.
	 * Otherwise the busy dialog is terminated.
	 * 
	 * @param waitSeconds
	 *            for the user to read the message.
	 */
	protected void endReportingActivity(int waitSeconds) {
		traceEntry("-> " + getCurrentMethodName() + " " + waitSeconds
				+ " second(s)");
		// Only _progressDialogShownNow is cleared. _progressDialogShownBefore stays set, so
		// reportActivity keeps routing to updateProgressDialog.
		if (_progressDialogShownNow) {
			endProgressDialog(waitSeconds);
			_progressDialogShownNow = false;
		} else if (_busyDialogShown) {
			hideBusyActivityDialog();
		}
	}

	/**
	 * Displays a busy dialog and updates the activity passed.
	 * 
	 * @param title
	 *            the title to be associated with the dialog.
	 * @param activity
	 *            is the current activity being performed.
	 */
	protected void showBusyActivityDialog(String title, String activity,
			Object[] args) {
		if (title == null)
			title = _messageDefaultTitleID;
		String message = getCompositeMessageID(activity, args);
		traceEntry("-> " + getCurrentMethodName() + " (" + activity + ") "
				+ message + " [Dialog already shown: " + _busyDialogShown + "]");

		// At most one busy dialog is open at a time. An existing one is ended before the new one
		// starts.
		if (_busyDialogShown)
			hideBusyActivityDialog();
		try {
			_guiProxy.startBusyDlg(title, message, /* icon */null);
			// The flag is set only after startBusyDlg succeeds, so a display failure leaves it
			// false and no end call is made later.
			_busyDialogShown = true;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * Removes the busy dialog if shown.
	 */
	protected void hideBusyActivityDialog() {
		traceEntry("-> " + getCurrentMethodName() + " busyDialogShown: "
				+ _busyDialogShown);

		if (!_busyDialogShown)
			return;
		try {
			_guiProxy.endBusyDlg(null);
			// The flag stays true if endBusyDlg fails, so a later call will try to end the dialog
			// again.
			_busyDialogShown = false;
		} catch (PanelDisplayException e) {
			traceForce("Exception: " + getStackBacktrace(e));
		}
	}

	/**
	 * Performs the action given with a busy dialog.
	 */
	protected boolean performActionWithBusyDialog(String dialogTitle,
			String dialogMessage, Object[] messageArgs, Action action) {
		traceEntry("-> " + getCurrentMethodName() + "  " + dialogMessage
				+ " for [" + dialogTitle + "]");
		try {
			// The busy dialog is forced on unless a progress dialog has been shown before, in
			// which case that dialog is updated instead. dialogTitle is used only for tracing.
			reportActivity(dialogMessage, messageArgs, null, true);
			return (action.perform());
		} catch (Exception e) {
			traceForce("Exception: " + getStackBacktrace(e));
			return (false);
		} finally {
			// The busy dialog is always removed after the action, whether it succeeded, failed or
			// threw.
			hideBusyActivityDialog();
		}
	}

}
