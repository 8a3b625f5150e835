/*
 * Static helpers that wrap the RMC resource and class services for the LC session scope. They read
 * a data bean's properties as typed values, set properties, invoke class and resource actions, and
 * find, create and delete resources. Each service call builds a new service object and an
 * environment map with sessionScope LC (plus className where the service is given the class), sets
 * it, and then makes its request. The service helpers do not throw on failure. The action helpers
 * and setAttributes return SUCCESS or FAILED, findResource and createResource return null, and
 * deleteResource returns false, each after tracing the stack. findResource passes its results
 * through filterDataBeans, which drops beans that carry errors.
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

/**
 * providing interfaces for SFM RMC specific operations:
 * set/get attributes, invoke action, delete, create, find
 * 
 */
public class SfmRsrcUtil {
    /**
     * Status codes returned by setAttributes and the invoke methods, with 0 meaning success;
     * callers compare results against these constants.
     */
    protected static final int    SUCCESS   = 0;
    protected static final int    FAILED    = 1;

    // prohibit empty constructor
    private SfmRsrcUtil() {}

    /**
     * Get an intTypeAttribute.
     */
    public static int getIntTypeAttribute( RMCResourceServiceDataBean dbean, String attributeName )
    {
        // The property must be a CtInt32; any other type throws ClassCastException rather than
        // being converted.
        CtInt32 attribute = (CtInt32)dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an Int32TypeAttribute.
     */
    public static int getInt32TypeAttribute( RMCResourceServiceDataBean dbean, String attributeName )
    {
        // Same read as getIntTypeAttribute.
        CtInt32 attribute = (CtInt32)dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an Uint32TypeAttribute.
     */
    public static int getUint32TypeAttribute( RMCResourceServiceDataBean dbean, String attributeName )
    {
        CtUint32 attribute = (CtUint32)dbean.getProperty( attributeName );
        // The unsigned value is narrowed to int with intValue(), so a value outside the int range
        // cannot come back unchanged.
        return attribute.getData().intValue();
    }

    /**
     * Get an Int64TypeAttribute.
     */
    public static long getInt64TypeAttribute( RMCResourceServiceDataBean dbean, String attributeName )
    {
        CtInt64 attribute = (CtInt64)dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an Uint64TypeAttribute.
     */
    public static long getUint64TypeAttribute( RMCResourceServiceDataBean dbean, String attributeName )
    {
        CtUint64 attribute = (CtUint64)dbean.getProperty( attributeName );
        // Narrowed to long with longValue(), so a value outside the signed long range cannot come
        // back unchanged.
        return attribute.getData().longValue();
    }

    /**
     * Get an stringArrayTypeAttribute.
     */
    public static String[] getStringArrayTypeAttribute(
                            RMCResourceServiceDataBean dbean, 
                            String attributeName 
                            )
    {
        // Every element must be a CtString; an empty array yields an empty String[].
        CtArray attribute = (CtArray)dbean.getProperty( attributeName );
        CtDataType[] data = attribute.getData();
        String[] strings = new String[data.length];
        for ( int x = 0; x < data.length; x++ ) {
            strings[x] = ((CtString)data[x]).getData();
        }
        return strings;
    }

    /**
     * Get an stringTypeAttribute.
     */
    public static String getStringTypeAttribute( 
                            RMCResourceServiceDataBean dbean,
                            String attributeName )
    {
        CtString attribute = (CtString)dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Set all attributes.
     */
    public static int setAttributes(RMCResourceServiceDataBean dbean,
                                          String className,
                                          Map parms)
    {
        try 
        {
            // A new service is created for each call and configured with the class name and LC
            // scope before use.
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            service.setEnvironment(env);

            // The changes in parms are stored on the caller's bean first. setProperties then sends
            // that bean, and a null return counts as FAILED.
            dbean.storePendingChanges(parms);

            RMCResourceServiceDataBean bean = 
                (RMCResourceServiceDataBean) service.setProperties(dbean,null);
            return (bean != null ? SUCCESS : FAILED);


        } 
        catch (Exception e) 
        {
        	// Any exception, whether from service setup, storing changes or the remote call, is
        	// traced and reported as FAILED instead of being thrown.
        	SfmUtils.traceStack(e);
            return FAILED;
        }
    }

    /**
     * Invoke a class action. The parameter parms is the input parameters of
     * the action, or null if the input has no parameter.
     */
    public static int invokeClassAction( String actionName,
                                     String className,
                                     CtStructuredData parms )
    {
        try {
            RMCClassServiceImpl cs = new RMCClassServiceImpl();
            HashMap env = new HashMap();
            env.put("sessionScope", "LC");
            // The environment has no className here; the class name is passed to invokeAction
            // instead.
            cs.setEnvironment(env);

            SfmUtils.trace("Invoking "+className+" class action "+actionName);
            Map responses[] = cs.invokeAction(actionName,className,null,0,parms);
            SfmUtils.trace("Class action response length = "+responses.length);
            // Scans every response map for a key equal, ignoring case, to responseError. The first
            // one found returns FAILED without checking later responses, and an empty response
            // array counts as SUCCESS.
            for ( int i = 0; i < responses.length; i++ ) {
                /*
                 * Check if the action returned an error response
                 */
                Iterator iter = responses[i].keySet().iterator();
                while ( iter.hasNext() ) {
                    Object key = iter.next();
                    if ( key.toString().equalsIgnoreCase("responseError") ) {
                        SfmUtils.trace("invokeClassAction found "+key.toString()+"="+responses[i].get(key).toString());
                        return FAILED;
                    }
                }
            }
            return SUCCESS;
        } 
        catch (Exception e) {
        	// A null response array causes a NullPointerException at responses.length, which is
        	// caught here and gives FAILED.
        	SfmUtils.traceStack(e);
            return FAILED;
        }
    }
   /**
     * Invoke a resource action.
     */
    public static int invokeResourceAction( RMCResourceServiceDataBean dbean,
                                           String actionName,
                                           String className,
                                           CtStructuredData parms )
    {
        try 
        {
            RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            rs.setEnvironment(env);
            // The target resource is the one named by the bean's primary key, which must be an
            // RMCResourcePrimaryKeyImpl.
            RMCResourcePrimaryKeyImpl pkey = 
                (RMCResourcePrimaryKeyImpl)dbean.getPrimaryKey();

            SfmUtils.trace("Invoking "+className+" resouce action "+actionName);
            Map responses[] = rs.invokeAction(actionName,pkey,parms);
            SfmUtils.trace("Resouce action response length = "+responses.length);
            // Same responseError scan as invokeClassAction.
            for ( int i = 0; i < responses.length; i++ ) {
                /*
                 * Check if the action returned an error response
                 */
                Iterator iter = responses[i].keySet().iterator();
                while ( iter.hasNext() ) {
                    Object key = iter.next();
                    if ( key.toString().equalsIgnoreCase("responseError") ) {
                        SfmUtils.trace("invokeResourceAction found "+key.toString()+"  "+responses[i].get(key).toString());
                        return FAILED;
                    }
                }
            }
            return SUCCESS;
        } 
        catch (Exception e) {
        	SfmUtils.traceStack(e);
            return FAILED;
        }
    }

    /**
     * find remote resource on LC scope
     */
    public static Collection findResource( String className,
                                        String criteria,
                                        boolean staticType,
                                        boolean dynamicType )
    {
        Collection beans = null;
        try 
        {
            RMCResourceServiceImpl serviceImpl = 
                new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            serviceImpl.setEnvironment(env);

            // Resource types to match: Static, Dynamic, both, or none when both flags are false.
            Vector types = new Vector();
            if (staticType)
                types.add("Static");
            if (dynamicType)
                types.add("Dynamic");

            beans = serviceImpl.findByCriteria( criteria, types, null );
            // Result beans that carry errors are removed before returning.
            beans = filterDataBeans(beans);
        }
        catch ( Exception e ) {
        	SfmUtils.traceStack(e);
            // null signals a failed search; an empty collection means no usable matching resource.
            return null;
        }
        return beans;
    }

    /**
     * Filters out databeans with errors from the input databean collection.
     */
    public static Collection filterDataBeans( Collection beans ) 
    {
        // A null input passes through as null, so a null search result stays null.
        if (beans == null)
            return null;

        Iterator iter = beans.iterator();
        Vector filteredBeans = new Vector();
        // Builds a new Vector in input order and leaves the input collection unchanged. Example:
        // three beans where only the second has one error give a two-element Vector holding the
        // first and third, and that error is traced.
        while (iter.hasNext()) {
            RMCResourceServiceDataBean srdb = (RMCResourceServiceDataBean)iter.next();
            Vector errors = srdb.getErrors();
            if (errors == null || errors.size() == 0) {
                filteredBeans.add(srdb);
            } else {
                SfmUtils.trace("Error databean found");
                // An exception while tracing an error list is caught, so the remaining beans are
                // still filtered.
                try {
                    for (int ii=0; ii<errors.size(); ii++) {
                        RMCErrorInfo rco = (RMCErrorInfo)errors.get(ii);
                        SfmUtils.trace("    >"+rco.getErrorId()+" : "+rco.getErrorMessage());
                    }
                }
                catch (Exception e) {
                    SfmUtils.trace("Exception in filterDataBeans while displaying error vector");
                }
            }
        }

        return filteredBeans;
    }    

    /**
     * create remote resource on LC scope
     */
    public static RMCResourceServiceDataBean createResource( String className,
                                        Map parms )
    {

        SfmUtils.trace("Creating"+className);
        // Stays null if create throws, which is how callers see a failure.
        RMCResourceServiceDataBean dbean = null;
        try 
        {
             RMCResourceServiceImpl serviceImpl = 
                new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            serviceImpl.setEnvironment(env);

            dbean = (RMCResourceServiceDataBean)serviceImpl.create( null, parms, null );
        }
        catch ( Exception e ) 
        {
            SfmUtils.trace("Exception in createResource : "+e.getMessage());
        	SfmUtils.traceStack(e);
        }
        return dbean;
    }

   /**
     * delete remote resource on LC scope
     */
    public static boolean deleteResource( String className,
                                        String criteria )
    {
        try 
        {
            RMCResourceServiceImpl serviceImpl = 
                new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            serviceImpl.setEnvironment(env);

            // Uses the two-argument findByCriteria without a type list and expects a Vector back.
            Vector beans = (Vector)serviceImpl.findByCriteria( criteria, null);
            // Deletes each match in turn, and zero matches still return true. If a delete throws,
            // deletions already made are not undone here and false is returned.
            for (int i=0; i<beans.size(); i++) {
                RMCResourcePrimaryKeyImpl key = (RMCResourcePrimaryKeyImpl)((RMCResourceServiceDataBean)beans.elementAt(i)).getPrimaryKey();
                serviceImpl.delete( key, null );
            }
        }
        catch ( Exception e ) 
        {
            SfmUtils.trace("Exception in deleteResource : "+e.getMessage());
        	SfmUtils.traceStack(e);
            return false;
        }
        return true;
    }
}
