/*
 * Static helpers around the RMC resource and class services: typed readers that cast a data bean's
 * raw property to the matching Ct type and unwrap it, plus calls that set attributes, invoke class
 * or resource actions, and find, create or delete resources. Each service call builds a fresh
 * service object and sets its environment with sessionScope "SR" and, for resource calls, the
 * class name. The service calls trace any exception and turn it into FAILED, null or false, and
 * action calls also report FAILED when a response map holds a responseError key.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.rsct.util.CtUint64;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SfmRsrcUtil 
{
	// Constant variables
	protected static final int SUCCESS = 0;
	protected static final int FAILED = 1;
	/**
	 * Trace file name used only by invokeClassAction.
	 */
	protected static final String SEPARATED_TRACE_FILE = "sfg.ca.log";

	// default private constructor
	private SfmRsrcUtil()
	{
	}
	
	/**
	 * Casts the raw property to CtInt32; a property of another type throws ClassCastException, and
	 * getInt32TypeAttribute uses the same cast.
	 */
	public static int getIntTypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		return ((CtInt32)(rdb.getProperty(attr))).getData(); 	
	}
	
	public static int getInt32TypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		return ((CtInt32)(rdb.getProperty(attr))).getData();	
	}

	/**
	 * intValue keeps only the low 32 bits, so an unsigned value of 4294967295 comes back as -1.
	 */
	public static int getUint32TypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		return ((CtUint32)(rdb.getProperty(attr))).getData().intValue();	
	}	

	public static long getInt64TypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		return ((CtInt64)(rdb.getProperty(attr))).getData();	
	}
	
	public static long getUint64TypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		// The unsigned value is narrowed to long, so values above Long.MAX_VALUE come back
		// negative.
		return ((CtUint64)(rdb.getProperty(attr))).getData().longValue();	
	}	

	/**
	 * Every element must be a CtString; an empty attribute array gives a zero-length result.
	 */
	public static String[] getStringArrayTypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{		
		String[] rtnValue = null;		

		// it is a String Array
		// get the Array as a CtArray
		CtArray array = (CtArray) rdb.getProperty(attr);

		// get the actual value as an CtDatatype array
		CtDataType[] datatype = array.getData();
		rtnValue = new String[datatype.length];
		for(int i = 0; i < datatype.length; i++)
		{
			rtnValue[i] = ((CtString)(datatype[i])).getData();
		}
			
		return rtnValue;
	}


	public static String getStringTypeAttribute(RMCResourceServiceDataBean rdb, String attr)
	{
		return ((CtString)(rdb.getProperty(attr))).getData();	
	}
	
	// store the pending attribute changes on the resource
	public static int setAttributes(RMCResourceServiceDataBean dbClone, String className, Map attributes)
	{
		// The changes are staged on the bean first and then sent through setProperties; a null
		// bean back from the service counts as failure, as does any exception.
		try
		{
			// note, the correct className must be set!!
			String scope = "SR";
	    		RMCResourceServiceImpl rsImpl = new RMCResourceServiceImpl();
            		java.util.Map env = new java.util.HashMap();
            		env.put("className", className);
            		env.put("sessionScope", scope);
            		rsImpl.setEnvironment(env);
			dbClone.storePendingChanges(attributes);
			RMCResourceServiceDataBean newDataBean = (RMCResourceServiceDataBean) rsImpl.setProperties(dbClone,null);
			if(newDataBean == null) return FAILED;
			else return SUCCESS;
		}
		catch( Exception e )
		{
			SfmUtils.traceStack(e);
			return FAILED;
		}
	}

	// This function is used to invoke command without process handle.
	public static int invokeClassAction(	
		String className,
		String invokeAction, CtStructuredData actionData)
	{
		// Unlike the resource calls, the class service environment gets no className; the class
		// name goes straight to invokeAction, and trace output goes to the separate trace file.
		try
		{
			String scope = "SR";

			// step 0, set up RMCClassServiceImpl environment
			RMCClassServiceImpl _rcsImpl = new RMCClassServiceImpl();
			java.util.Map env = new java.util.HashMap( );
			env.put("sessionScope", scope);
			_rcsImpl.setEnvironment(env);

			// step 1, invoke action
			SfmUtils.trace(SEPARATED_TRACE_FILE, "Invoking " + invokeAction 
				+ " class action " + className);
			Map[] result;
			result = _rcsImpl.invokeAction(
						className,
						invokeAction,
						null,
						0,      		//processHandle,
						actionData );
			SfmUtils.trace(SEPARATED_TRACE_FILE, "Class action response length = " + result.length);
					
			// Every response map is scanned and the first key equal to "responseError", ignoring
			// case, makes the whole call FAILED; a null response array throws at result.length and
			// the catch turns it into FAILED.
			for (int i = 0; i < result.length; i++)
			{
				Iterator keys = result[i].keySet().iterator();
				while (keys != null && keys.hasNext())
				{
					Object key = keys.next();
					if (key.toString().equalsIgnoreCase( "responseError" ) )
					{
						SfmUtils.trace(SEPARATED_TRACE_FILE, "invokeClassAction found " 
								+ key.toString() + "=" + result[i].get(key).toString() );
						return FAILED;
					}	
				}
			}
		}
	
		catch( Exception e )
		{
			SfmUtils.traceStack(SEPARATED_TRACE_FILE, e);
			return FAILED;
		}

		return SUCCESS;
	}

	// Invokes an action on the resource identified by the data bean's primary key.
	public static int invokeResourceAction(	
		RMCResourceServiceDataBean resDb,
		String invokeAction, 
		String className,
		CtStructuredData actionData)
	{
		// The target is picked by the primary key of resDb, while className in the environment
		// selects the resource class; the response is checked for responseError the same way as
		// for class actions.
		try
		{
			String scope = "SR";

			// step 0, set up RMCResourceServiceImpl environment
			RMCResourceServiceImpl _rcsImpl = new RMCResourceServiceImpl();
			java.util.Map env = new java.util.HashMap( );
			env.put("className", className );
			env.put("sessionScope", scope);
			_rcsImpl.setEnvironment(env);

			// get key from db 
			RMCResourcePrimaryKeyImpl pKey = (RMCResourcePrimaryKeyImpl)resDb.getPrimaryKey();

			// step 1, invoke action
			SfmUtils.trace("Invoking " + className + " resouce action " + invokeAction);	
			Map[] result = _rcsImpl.invokeAction(	
							invokeAction,
							pKey,
							actionData );
			SfmUtils.trace("Resouce action response length = " + result.length);
					
			for (int i = 0; i < result.length; i++)
			{
				Iterator keys = result[i].keySet().iterator();
				while (keys != null && keys.hasNext())
				{
					Object key = keys.next();
					if (key.toString().equalsIgnoreCase( "responseError" ) )
					{
						SfmUtils.trace("invokeResourceAction found " 
								+ key.toString() + "  " + result[i].get(key).toString() );
						return FAILED;
					}	
				}
			}
		}
	
		catch( Exception e )
		{
			SfmUtils.traceStack(e);
			return FAILED;
		}
		return SUCCESS;
	}

        /**
         * Requests the Static and/or Dynamic attribute groups according to the flags; with both
         * false an empty name list is passed. Beans carrying errors are dropped by
         * filterDataBeans, and any exception gives null, so callers must tell null (failure) from
         * an empty collection (nothing found).
         */
        public static Collection findResource(String className, String query, boolean staticFlag, boolean dynamicFlag)
	{
		RMCResourceServiceImpl resourceService = null;
        	Collection                      coll           = null;
		try
		{
                	resourceService = new RMCResourceServiceImpl();
                	Map envCriteria = new HashMap();
                	envCriteria.put("className", className);
                	envCriteria.put("sessionScope", "SR");
                	resourceService.setEnvironment(envCriteria);
			Vector attrN = new Vector();
			if(staticFlag)
			{
				attrN.add("Static");
			}
			if(dynamicFlag)
			{
				attrN.add("Dynamic");
			}
                	coll = resourceService.findByCriteria(query, attrN, null);
			return filterDataBeans(coll);
	    	}
	    	catch( Exception e )
	    	{
			SfmUtils.traceStack(e);
			return null;
	   	}
	}

	/**
	 * Builds a new Vector with only the beans whose error list is null or empty, tracing each
	 * error of the rest; the input collection is not changed. A non-bean element throws
	 * ClassCastException, which is not caught here.
	 */
	public static Collection filterDataBeans(Collection result)
	{
		if(result == null)
		{
			SfmUtils.trace("Null databean found");
			return null;
		}
		Iterator itt = result.iterator();
		Vector rdb = new Vector();
		while(itt.hasNext())
		{
			RMCResourceServiceDataBean db = (RMCResourceServiceDataBean)itt.next();
			Vector errors = db.getErrors(); 
			if((errors == null) || (errors.size() == 0)) 
				rdb.add(db);
			else
			{
				SfmUtils.trace("Error databean found");
				try{
					int i = 0;
					while(i < errors.size())
					{
						RMCErrorInfo info = (RMCErrorInfo)errors.get(i);
						SfmUtils.trace("    >" +  info.getErrorId() 
								+ " : " + info.getErrorMessage());
						i++;
					}
				}catch(Exception e){
					SfmUtils.trace("Exception in filterDataBeans while "
							+ "displaying error vector");
				}
			}
		}
		return rdb;
	
	}

	// Creates a resource of the given class with the given static attributes.
	public static RMCResourceServiceDataBean createResource( String className, Map statics)
	{
		RMCResourceServiceImpl resourceService = null;
  	   	RMCResourceServiceDataBean  db = null;

		// On any exception the trace gets the message and stack and null is returned, so null is
		// the only failure signal.
		try
		{
			SfmUtils.trace("Creating" + className);

			// step 0, setup environment
			resourceService = new RMCResourceServiceImpl();
			Map map = new HashMap();
			map.put("className", className);
			map.put("sessionScope", "SR");
			resourceService.setEnvironment(map);
			
			// creating a resource for static attributes
			db = (RMCResourceServiceDataBean)resourceService.create(null, statics, null);
		} 
		catch( Exception e )
		{
			SfmUtils.trace("Exception in createResource : " + e.getMessage() );
			SfmUtils.traceStack(e);
			return null;
		}
		return db;
	}

	/**
	 * Finds matches with Static attributes only and deletes them one by one through their primary
	 * keys; no match counts as success. A matching bean that carries errors stops the loop with
	 * false, and deletions already made for earlier beans are not undone.
	 */
	public static boolean deleteResource( String className, String criteria)
	{
		RMCResourceServiceImpl resourceService = null;
		SfmUtils.trace("delete Resource : " + className + " " + criteria);
		try
		{
		
			// step 0, setup environment
			resourceService = new RMCResourceServiceImpl();
			Map env = new HashMap( );
			env.put( "className", className);
			env.put( "sessionScope", "SR");

			// Add in User-Requested persistent attribute name,
			// which can be static or dynamic persistent attr.
			Vector attrN = new Vector( );
			attrN.add( "Static" );
			resourceService.setEnvironment(env);

			// What items to find.
			Collection result = 
				resourceService.findByCriteria(
					criteria, 
					attrN, 
					null );
			SfmUtils.trace("result.size " + result.size());
			if(result == null || result.size() == 0)
			{
				SfmUtils.trace("resource not found " + result + " result.size " + result.size());
				return true;
			}
			Iterator itt = result.iterator();
			while(itt.hasNext())
			{
				RMCResourceServiceDataBean rdb = (RMCResourceServiceDataBean)itt.next();
				
				Vector v = rdb.getErrors();
				if((v != null) && (v.size() != 0))
				{
					SfmUtils.trace("error " + v.size());
					try{
						int i = 0;
						while(i < v.size())
						{
							RMCErrorInfo info = (RMCErrorInfo)v.get(i);
							SfmUtils.trace("    >" +  info.getErrorId() 
									+ " : " + info.getErrorMessage());
							i++;
						}
						return false;
					}catch(Exception e){
						SfmUtils.trace("Exception in get RMCErrorInfo ");
						return false;
					}
				}	
				RMCResourcePrimaryKeyImpl key =(RMCResourcePrimaryKeyImpl)rdb.getPrimaryKey();
				resourceService.delete(key, null);
			}
	    	}
		catch( Exception e )
		{
			SfmUtils.trace("Exception in deleteResource : " + e.getMessage() );
			SfmUtils.traceStack(e);
			return false;
		}
		return true;
	}
}
