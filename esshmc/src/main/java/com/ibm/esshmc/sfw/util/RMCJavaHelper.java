/*
 * Wraps RMC resource and class services for the storage facility code. It runs resource queries
 * that return only beans with no errors, pulls attribute maps out of such beans, and calls actions
 * on the IBM.ServiceEvent class that run a command on a partition or fetch a file from one. Each
 * call builds a fresh service object and sets its environment map before it queries or calls
 * invokeAction. That map always carries a session scope, and resource queries also put the class
 * name in it. Action responses arrive as arrays of maps, which extractActionResult merges by
 * regex-matched key. runCmdOnPartition also leaves its outcome in four public static fields for
 * callers to read after it returns.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The RMCJavaHelper class is a helper class for handling RMC operations.
 */
public class RMCJavaHelper {
    
    /**
     * Entry and exit tracing uses this mask. TRACE_MASKF marks failures and is often written with
     * no level check, and TRACE_MASKD marks detail output.
     */
    private static final String TRACE_MASKT = "EHMCEOCT";
    private static final String TRACE_MASKF = "EHMCEOCF";
    private static final String TRACE_MASKD = "EHMCEOCD";
    
	/**
	 * These four fields hold the outcome of the most recent runCmdOnPartition call. They are reset
	 * when it starts, so they only mean something after it returns and until the next call.
	 * commandFailed becomes true only when Rc was 0 but the command returned a non-zero RcCmd.
	 */
	public static boolean commandFailed = false;
	public static int Rc=0;
	/**
	 * RcCmd is assigned only when Rc is 0. After a non-zero Rc it keeps the reset value 0.
	 */
	public static int RcCmd=0;
	public static String responseError=null;

	
    /**
     * Query the Class Resource Information
     * 
     * @param classname 
     * 		the class name
     * @param criteria 
     * 		for selecting objects from the collection (object class may
     * 		have multiple instances)
     * @param staticAttributes 
     * 		an attribute can have multiple properties
     * @param dynamicAttributes 
     * 		an attribute can have multiple properties
     * @param scope
     *      Session scope
     * @return Collection - A collection of elements of type RMCResourceServiceDataBean. 
     */
    public static Collection findResource(
    		String classname, 
    		String criteria, 
    		Vector staticAttributes, 
    		Vector dynamicAttributes, 
    		String scope)
    {	
    	
        // The null checks keep size() from being called on an absent vector. This block traces
        // only at level 1 and above.
        if(1 <= Trace.LEVEL)   
        {
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: selectStr = " + criteria);
           if (staticAttributes !=null)
            Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: staticAttr count = " + staticAttributes.size());
           if (dynamicAttributes != null)
            Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: dynamicAttrs count = " + dynamicAttributes.size());
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: scope = " + scope);
        }
        
        Collection dataBeans = null;
         
        try  
        {
			RMCResourceServiceImpl rs  = new RMCResourceServiceImpl();
			
			// setEnvironment must run before the query, because it supplies the class name and
			// session scope the service uses.
			HashMap env = new HashMap();		
			env.put("className", classname);
			env.put("sessionScope", scope);
			rs.setEnvironment(env);

			// A null vector leaves its "Static" or "Dynamic" key out of the map entirely instead
			// of mapping it to null.
			HashMap attrs = new HashMap();

			if( staticAttributes!=null )
			{
				attrs.put( "Static",  staticAttributes);
			}
			
			if( dynamicAttributes!=null )
			{
				attrs.put( "Dynamic", dynamicAttributes);
			}
			
			
	         // The criteria go through as given, even when null. Unlike the boolean overload, this
	         // one never falls back to findAll.
	         dataBeans = rs.findByCriteria(criteria, attrs, null);
	         
	         if(1 <= Trace.LEVEL)   
	                Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource(): done calling findByCriteria()");
			
			// Beans that carry errors are dropped here. A null result from the service stays null.
			Collection nonErrorDataBeans = filterDataBeans(dataBeans);
			
			 if(1 <= Trace.LEVEL)   
	                Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource(): exit");

			return nonErrorDataBeans;
         }
        catch (Exception ex)
         {
        	 Trace.trace(TRACE_MASKF,"RMCJavaHelper.findResource() Exception caught querying class " + classname );
        	 Trace.trace(TRACE_MASKF, ex.getMessage());
		}

            // This is reached only after an exception. A null findByCriteria result also yields
            // null, so the return value alone cannot tell the two apart.
            return null;
    }
 

    /**
     * Query the Class Resource Information
     * 
     * @param classname 
     * 		the class name
     * @param criteria 
     * 		for selecting objects from the collection (object class may
     * 		have multiple instances)
     * @param staticAttributes 
     *      Should static attributes be included in the query result
     * @param dynamicAttributes 
     *      Should dynamic attributes be included in the query result
     * @param scope 
     *      Session scope
     * @return Collection - A collection of elements of type RMCResourceServiceDataBean. 
     */
    public static Collection findResource(
    		String classname, 
    		String criteria, 
    		boolean staticAttributes, 
    		boolean dynamicAttributes, 
    		String scope)
    {	
    	
        if(1 <= Trace.LEVEL)   
        {
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: selectStr = " + criteria);
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: static = " + staticAttributes);
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: dynamic = " + dynamicAttributes);
           Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource() beginning: scope = " + scope);
        }
        
        Collection dataBeans = null;
         
        try  
        {
			RMCResourceServiceImpl rs  = new RMCResourceServiceImpl();
			
			HashMap env = new HashMap();		
			env.put("className", classname);
			env.put("sessionScope", scope);
			rs.setEnvironment(env);

			// The selection is a flat vector of the names "Static" and/or "Dynamic". If both flags
			// are false the vector is empty.
			Vector attributes = new Vector();
			if( staticAttributes )
			{
				attributes.add( "Static");
			}
			
			if( dynamicAttributes )
			{
				attributes.add( "Dynamic");
			}
			
			
	         // A null criteria string selects every resource of the class through findAll.
	         if (criteria==null)
	            dataBeans = rs.findAll (attributes, null);
	         else
	            dataBeans = rs.findByCriteria(criteria, attributes, null);
	         
	         if(1 <= Trace.LEVEL)   
	                Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource(): done calling findByCriteria()");
			
			Collection nonErrorDataBeans = filterDataBeans(dataBeans);
			
			 if(1 <= Trace.LEVEL)   
	                Trace.trace(TRACE_MASKT, "RMCJavaHelper.findResource(): exit");

			return nonErrorDataBeans;
         }
        catch (Exception ex)
         {
        	 Trace.trace(TRACE_MASKF,"RMCJavaHelper.findResource() Exception caught querying class " + classname );
        	 Trace.trace(TRACE_MASKF, ex.getMessage());
		}

            return null;
    }
 
 /**
     * Filter DataBeans for responses with errors
     * 
     * @param databeans
     *          A collection of  elements of type RMCResourceServiceDataBean.
     * @return Collection - A collection of elements of type RMCResourceServiceDataBean 
     *       without error messages.
     */
    public static Collection filterDataBeans(Collection databeans)
    {
    	// A null input comes back as null, not as an empty collection.
    	if (databeans==null)
    	{
    		if(1 <= Trace.LEVEL)   
           	 Trace.trace(TRACE_MASKT, "RMCJavaHelper.filterDataBeans(): databean is NULL");
    		return null;
    	}
	    java.util.Iterator i = databeans.iterator();

		// dex keeps, in input order, only the beans whose error vector is null or empty. Any
		// non-null result is a Vector.
		Vector dex = new Vector();

		while (i.hasNext()) 
	   	{
		    RMCResourceServiceDataBean thisdb = (RMCResourceServiceDataBean) i.next();
		    Vector derrors = thisdb.getErrors();
		    
		    if ((derrors == null) || (derrors.size() == 0))
		    {
		    	dex.add(thisdb);
		    }
		    else
		    {
		    	// A bean with errors is not returned. Its error ids and messages are only traced,
		    	// at level 2 and above.
		    	if(2 <= Trace.LEVEL)
		            Trace.trace(TRACE_MASKF,"RMCJavaHelper.filterDataBeans() Error databean found");
		            
		        // The inner try stops a bad entry in the error vector, such as a non-RMCErrorInfo
		        // element, from ending the loop over the remaining beans.
		        try
		        {
		        	for(int x=0; x<derrors.size(); x++)
		        	{
		        		RMCErrorInfo errorInfo = (RMCErrorInfo)derrors.get(x);
		        		
		        		if(2 <= Trace.LEVEL)
			            Trace.trace(TRACE_MASKF,"RMCJavaHelper.filterDataBeans() " + errorInfo.getErrorId() + " : " + errorInfo.getErrorMessage());
		        	}
		        }
		        catch(Exception ex)
		        {
		        	Trace.trace(TRACE_MASKF,"RMCJavaHelper.filterDataBeans() Exception caught while displaying error vector");
		        	Trace.trace(TRACE_MASKF, ex);
		        }
		        
		}
	   	}
		
		return dex;
    }

    /**
     * Picks a QueryRMC overload. A non-null ikey uses the four-argument form; otherwise the
     * three-argument form is used, with select before persist. An RmcException passes to the
     * caller.
     */
    public static Map[] queryResourceManager(String rc, Vector persist, String ikey, boolean select) throws RmcException 
    {
		Trace.trace(TRACE_MASKT, "->RMCJavaHelper.queryResourceManager()");
		Map[] response = null;
		if(ikey!=null)
		{
			response = QueryRMC.queryResourceManager(rc, persist, ikey, select);
		}
		else
		{
			response = QueryRMC.queryResourceManager(rc, select, persist);
		}
		Trace.trace(TRACE_MASKT, "<-RMCJavaHelper.queryResourceManager()");

		return response;
	}

    /**
     * Returns true on any error and false on success. The details of the outcome go into the
     * static fields above.
     */
    public static boolean runCmdOnPartition(
    		String lparId, 
    		String cecMt, 
    		String cecMs,
    		String command, 
    		String fileName )
    {
    	boolean error = false;
    	
    	// The results of the previous call are cleared before any step that could fail.
    	commandFailed=false;
    	Rc=0;
    	RcCmd=0;
    	responseError=null;
    	
    	try
        {
    		Trace.trace(TRACE_MASKT, "->RMCJavaHelper.runCmdOnPartition");
    		RMCClassServiceImpl cs = null;
    		cs = new RMCClassServiceImpl();
    		HashMap env = new HashMap();
    		String scope = "LC";
    		env.put("sessionScope",scope);
    		cs.setEnvironment(env);
    		// Argument layout: caller id 1, cecMt, cecMs, the three-character partition id, an
    		// integer 0 in the slot executeCommandOnPartition calls forceFMC, the command, the
    		// file name, and a file attribute string.
    		CtDataType[] elements = new CtDataType[8];
    		elements[0] = new CtInt32(1);
    		elements[1] = new CtString(cecMt);
    		elements[2] = new CtString(cecMs);
    		// As in executeCommandOnPartition, the zero-padded id is cut to its last three
    		// characters. "5" becomes "005" and "12" becomes "012".
    		elements[3] = new CtString(("00"+lparId).substring(lparId.length() - 1));
    		elements[4] = new CtInt32(0);
    		elements[5] = new CtString(command);
    		elements[6] = new CtString(fileName);
    		elements[7] = new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");

			Map[] responses = null;
			// The fourth argument is 0 here, while executeCommandOnPartition passes 1 as its
			// verify value.
			responses = cs.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, new CtStructuredData(elements));
			// A null or empty response array counts as a failure, handled by the else branch
			// below.
			if(responses != null && responses.length > 0)
			{
				if(responses[0] == null)
				{
					// error in execution
					error = true;
					Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition execution failure");
				}
				else
				{
					// process response, assume one response...
					String keyString = "ResponseError|Rc|RcCmd";
					// The pattern must match a whole key, and keys are merged from every response,
					// although only responses[0] is checked for null and traced.
					Map map = extractActionResult(responses, keyString);
					Trace.trace(TRACE_MASKD,"RMCJavaHelper.runCmdOnPartition: Map is: ");
					traceMap(responses[0]);
					CtString rError = (CtString)map.get("ResponseError");
					// The checks run in this order: a ResponseError fails at once, then Rc must be
					// present and 0, then RcCmd must be present and 0. For example, Rc=0 and
					// RcCmd=2 leave Rc 0, RcCmd 2 and commandFailed true, and the method returns
					// true. A value of another type fails its cast, and the catch below turns that
					// into true.
					if(rError != null)
					{
						responseError = rError.getData();
						Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns Responseerror: " + responseError);
						error = true;
					}
					else
					{
						CtInt32 rcValue = (CtInt32)map.get("Rc");
						if(rcValue == null)
						{
							Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns error:Rc=null ");
							error = true;
						}
						else
						{
							Rc = rcValue.getData();
							if(Rc==0)
							{
								Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns :rc= "+ Rc );
								CtInt32 rcCmdValue = (CtInt32)map.get("RcCmd");
								if(rcCmdValue == null)
								{
									Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns error:RcCmd= null");
									error = true;
								}
								else
								{
									RcCmd = rcCmdValue.getData();
									if(RcCmd != 0)
									{
										Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns error:RcCmd= " + RcCmd);
										commandFailed = true;
										error = true;
									}
									else
									{
										Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns :RcCmd= " + RcCmd );
									}
								}
							}
							else
							{
								Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition: returns error:rc= "+ Rc );
								error = true;
							}
						}
					}
				}
			}
			else
			{
				error = true;
				Trace.trace(TRACE_MASKF,"RMCJavaHelper.runCmdOnPartition execution failure");
			}
        }catch (Exception e) 
        {
			// Any exception yields true, including one from an empty lparId reaching
			// substring(-1). The exception text is traced only at level 3.
			error = true;
			if(3 <= Trace.LEVEL)    
				Trace.trace(TRACE_MASKD, "<-! RMCJavaHelper.runCmdOnPartition, exception caught: " + e);
		}
		Trace.trace(TRACE_MASKT, "<-RMCJavaHelper.runCmdOnPartition");

        return error;    
    }
    
    /**
     * Returns true only when an exception is thrown. The action responses are not inspected, so
     * false means only that invokeAction returned.
     */
    public static boolean getFileFromPartition(
    		String lparId, 
    		String cecMt, 
    		String cecMs,
    		String serverFileName, 
    		String clientFileName )
    {
    	boolean error = false;
    	RMCClassServiceImpl cs = null;
    	    	
    	try
        {
    		Trace.trace(TRACE_MASKT, "->RMCJavaHelper.getFileFromPartition");
    		// Seven arguments: caller id 1, cecMt, cecMs, the padded partition id, serverFileName,
    		// clientFileName and file attributes. There is no integer slot between the id and the
    		// names, unlike runCmdOnPartition.
    		CtDataType[] elements = new CtDataType[7];
    		elements[0] = new CtInt32(1);
    		elements[1] = new CtString(cecMt);
    		elements[2] = new CtString(cecMs);
    		elements[3] = new CtString(("00"+lparId).substring(lparId.length() - 1));
    		elements[4] = new CtString(serverFileName);
    		elements[5] = new CtString(clientFileName);
    		
    		elements[6] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=root");
    		
    		cs = new RMCClassServiceImpl();
    		HashMap env = new HashMap();
    		String scope = "LC";
    		env.put("sessionScope",scope);
    		cs.setEnvironment(env);

    		CtStructuredData ctSData = new CtStructuredData(elements);
    		ctSData = new CtStructuredData(elements);
    		Trace.trace(TRACE_MASKT, "... invoke getFileFromPartition. callerID=" + elements[0] +" CecMT="+elements[1] +
    				" CecMS="+elements[2]+" partitionId="+elements[3]+ " LocalFN="+elements[4]+
    				" remoteFN="+elements[5]+" LocalFileInf0="+elements[6]);
    		// The returned Map[] is discarded.
    		cs.invokeAction("getFileFromPartition", "IBM.ServiceEvent", null, 0, ctSData);
    		Trace.trace(TRACE_MASKT, "->RMCJavaHelper.getFileFromPartition");

    		
        }catch (Exception e) 
        {
			error = true;
			Trace.trace(TRACE_MASKF, "<-! RMCJavaHelper.getFileFromPartition, exception caught: " + e);
		}
		
        return error;
    }

    /**
     * Returns the property maps, chosen by propertyNames, of beans that have non-empty properties
     * and no error vector, packed in input order.
     */
    public static HashMap[] getAttributeData(Vector databeans, Vector propertyNames) throws RmcException 
    {
    	if(1 <= Trace.LEVEL)    
    		Trace.trace(TRACE_MASKT, "-> RMCJavaHelper.getAttributeData");
    	RMCResourceServiceDataBean db = null;
    	// The array is sized for every bean, and k counts the slots actually filled.
    	HashMap[] propertyValues = new HashMap[databeans.size()];
    	HashMap props = null; 
    	int k=0;
    	for(int j=0;j<databeans.size();j++)
    	{
    		db = null;
    		db = (RMCResourceServiceDataBean) databeans.elementAt(j);
    		props = (HashMap)db.getProperties();
    		// getErrors() must be null. A bean whose error vector is present but empty is skipped
    		// here, although filterDataBeans keeps it.
    		if(props != null && props.size() > 0 && db.getErrors()==null)
    		{
    			propertyValues[k] = (HashMap)db.getProperty(propertyNames);
    			k++;
    		}
    		Vector error = db.getErrors();
    		// Each error adds "Error id =" plus its id, a newline and its message to one string.
    		// That string is traced only at level 3.
    		if(error != null && error.size()>0)
    		{
    			String str = "";
    			for( int i=0;i<error.size();i++)
    			{
    				RMCErrorInfo e = (RMCErrorInfo)error.elementAt(i);
    				if(e != null)
    				{
    					int code = e.getErrorId();
    					String msg = e.getErrorMessage();
    					str = str+"Error id ="+code+'\n'+msg;
    				}
    			}
    			if(str.length()>0 && (3 <= Trace.LEVEL))    
    				Trace.trace(TRACE_MASKD, "! RMCJavaHelper.getAttributeData, got error responses: " + str);
    		}
    	}
		db = null;
		HashMap[] retValue = null;
		// Only the first k slots are copied. For example, three beans where the second has errors
		// give k 2 and the result [map of bean 0, map of bean 2]. With k 0 the result is a
		// zero-length array, never null.
		if(k>0)
		{
			retValue = new HashMap[k];
			for(int i=0;i<k;i++)
			{
				retValue[i] = propertyValues[i];
			}
		}
		else
		{
			retValue = new HashMap[k];
		}
		
    	if(1 <= Trace.LEVEL)    
    		Trace.trace(TRACE_MASKT, "<- RMJavaHelper.getAttributeData");

        return retValue;    
	}
    
    /**
     * Traces every key and value at TRACE_MASKD with no level check. Keys are cast to String, so
     * any other key type throws ClassCastException.
     */
    public static final void traceMap( Map map)
    {
		Object obj = null;
		Set set=null;
		String key=null;
		set = map.keySet();
		Iterator it = set.iterator();
		while(it.hasNext())
		{
			key = (String) it.next();
			obj = map.get(key);
			Trace.trace(TRACE_MASKD,"key="+key+" value="+obj);
		}
		
	}

    /**
     * Sends a command through the same action as runCmdOnPartition but with verify 1, and returns
     * the raw responses for extractActionResult. It returns null when the MTMS is malformed or the
     * call throws.
     */
    public static Map[] executeCommandOnPartition(RMCResourceServiceDataBean dataBean, String command, String file)
    {
    	final String methodName = getCurrentMethodName();
    	final int callerID = 1;
    	final int verify = 1; 
    	final int forceFMC = 0;
    	Map[] response = null;
    	
        traceEntry("-> " + methodName + " command [" + command + "], remote file: " + file);
        
        final String mtms = StorageFacilityManager.getManagedSystemMTMS(dataBean);

        // The MTMS must split on '*' into exactly two tokens, which fill the cecMt and cecMs
        // slots. "A*B" gives ["A","B"]. "A*B*C" gives three tokens, and "A*" gives one because
        // split drops trailing empty strings; both return null.
        final String[] mtmsTokens = mtms.split("\\*");
        if (mtmsTokens == null || mtmsTokens.length != 2)
        {
        	traceForce("Malformed MTMS [" + mtms + "]");
        	return null;
        }

        // These lines are outside the try, so an exception here, such as an empty id reaching
        // substring(-1), goes to the caller instead of yielding null.
        final String partId = StorageFacilityManager.getLparId(dataBean);
        // Keep the last three characters of the zero-padded partition id
        final String partIdStr = ("00"+partId).substring(partId.length() - 1);
        
        traceDebug("Executing command [" + command + "] on " + partIdStr + " in " + mtms);
        
        try
        {
            RMCClassServiceImpl cs = new RMCClassServiceImpl();
            Map env = new HashMap();
            final String scope = "LC";
            env.put("sessionScope", scope);
            cs.setEnvironment(env);

            // Prepare the action arguments
			final CtDataType[] elements = new CtDataType[8];
			elements[0] = new CtInt32(callerID);
			elements[1] = new CtString(mtmsTokens[0]);
			elements[2] = new CtString(mtmsTokens[1]);
			elements[3] = new CtString(partIdStr);
			elements[4] = new CtInt32(forceFMC);
			elements[5] = new CtString(command);
			elements[6] = new CtString(file);
			elements[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");
				
			// If this call throws, response stays null and the stack trace is written with
			// traceForce.
			response = cs.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, verify, new CtStructuredData(
					elements));
        }
        catch (Exception ex)
        {
            traceForce("Exception: " + getStackBacktrace(ex));
        }
        
        return response;
    }
    
    /**
     * Follows the same flow as executeCommandOnPartition for the getFileFromPartition action, with
     * seven arguments. The local destination name comes before the remote file name.
     */
    public static Map[] receiveFileFromPartition(RMCResourceServiceDataBean dataBean, String destinationFileName, String fileName)
    {
    	final String methodName = getCurrentMethodName();
    	final int callerID = 1;
    	final int verify = 1; 
    	Map[] response = null;
    	
        traceEntry("-> " + methodName + " local file: " + destinationFileName + ", remote file: " + fileName);

        final String mtms = StorageFacilityManager.getManagedSystemMTMS(dataBean);

        final String[] mtmsTokens = mtms.split("\\*");
        if (mtmsTokens == null || mtmsTokens.length != 2)
        {
        	traceForce("Malformed MTMS [" + mtms + "]");
        	return null;
        }

        final String partId = StorageFacilityManager.getLparId(dataBean);
        // Keep the last three characters of the zero-padded partition id
        final String partIdStr = ("00"+partId).substring(partId.length() - 1);
        
        traceDebug("Executing command getFileFromPartiton on " + partIdStr + " in " + mtms);
        
        try
        {
            RMCClassServiceImpl cs = new RMCClassServiceImpl();
            Map env = new HashMap();
            final String scope = "LC";
            env.put("sessionScope", scope);
            cs.setEnvironment(env);

            // Prepare the action arguments
			final CtDataType[] elements = new CtDataType[7];
			elements[0] = new CtInt32(callerID);
			elements[1] = new CtString(mtmsTokens[0]);
			elements[2] = new CtString(mtmsTokens[1]);
			elements[3] = new CtString(partIdStr);
			elements[4] = new CtString(destinationFileName);
			elements[5] = new CtString(fileName);
			// This attribute string names a different owner and group than the one in
			// getFileFromPartition.
			elements[6] = new CtString("FILE_PERM=666;FILE_OWNER=ccfw;FILE_GROUP=ccfw");
				
			response = cs.invokeAction("getFileFromPartition", "IBM.ServiceEvent", null, verify, new CtStructuredData(
					elements));
		}
        catch (Exception ex)
        {
            traceForce("Exception: " + getStackBacktrace(ex));
        }
        
        return response;
    }
    
    /**
     * Merges all response maps into one, keeping entries whose key matches keysPattern as a regex.
     * A later response overwrites an earlier one with the same key. A null array gives null, and
     * no match gives an empty map.
     */
    public static Map extractActionResult(Map[] actionResult, String keysPattern)
    {
    	final String methodName = getCurrentMethodName();
    	
        traceEntry("-> " + methodName + "  names pattern: " + keysPattern);

        if (actionResult == null)
        {
        	traceDebug("Action result is null");
        	return null;
        }
        // keysPattern is compiled as a regex on each call, so a name containing metacharacters
        // would need escaping.
        final Pattern keysRegex = Pattern.compile(keysPattern);
        final Map retMap = new HashMap();
        
        for(int i = 0; i < actionResult.length; i++)
        {
            // Look for the keysPattern in the responses
            final Set motifSet = actionResult[i].entrySet();
            final Iterator motifIt = motifSet.iterator();
            
            while (motifIt.hasNext())
            {
                final Map.Entry motifEntry = (Map.Entry) motifIt.next();

              
                // -- it is necessary to match against full text!
                final String key = (String) motifEntry.getKey();
                
                traceDebug("   " + key + " -> [" + motifEntry.getValue() + "]");
                
                // matches() requires the whole key to match. With "ResponseError|Rc|RcCmd",
                // "RcCmd" matches through the third alternative, but "Rc2" does not, though find()
                // would accept it through "Rc".
                final Matcher keysMatcher = keysRegex.matcher(key);
                if (keysMatcher.matches())
                {
                    traceDebug(" * " + key + " extracted as " + motifEntry.getValue().getClass().getName());
                    retMap.put(key, motifEntry.getValue());
                }
            }
        }
        
        return retMap;
    }
    // Write the trace entry and exit method tags
    public static void traceEntry(String entryMsg)
    {
        // Entry messages are written only at level 1 and above, while traceForce always writes.
        if (1 <= Trace.LEVEL)
        {
            callTrace(TRACE_MASKT, entryMsg);
        }
    }
    
    // Write error log entries
    public static void traceForce(String forceMsg)
    {
        callTrace(TRACE_MASKF, forceMsg);
    }

    // Write trace log entries
    public static void traceDebug(String debugMsg)
    {
        if (1 <= Trace.LEVEL)
        {
            callTrace(TRACE_MASKD, debugMsg);
        }
    }

    // Invoke the trace method
    public static void callTrace(String markId, String traceMsg)
    {
        Trace.trace(markId, traceMsg);
    }
    
    // Get the current method name from the stack trace
    public static String getCurrentMethodName()
    {
    	// Index 0 is getCurrentMethodName itself and index 1 is its caller, so a call from
    	// extractActionResult returns "extractActionResult". Calling this through another helper
    	// would shift the index.
    	final int calledBy = 1;
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		return stackTrace[calledBy].getMethodName();
    }

    // Retrieve the stack backtrace for an exception
    public static String getStackBacktrace(Exception ex)
    {
    	// The full printStackTrace output is captured in memory so it can go into a single trace
    	// call.
    	CharArrayWriter cw = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(cw);
        ex.printStackTrace(pw);
        return cw.toString();
    }
}
