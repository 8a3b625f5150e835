/*
 * Offers the same RMC helpers as SfmRsrcUtil, with two structural differences. The property
 * getters are instance methods that read from a bean fixed at construction, while the set, action
 * and find helpers stay static. setAttributes throws SfmException on an exception instead of
 * returning FAILED. findResource returns the search result without removing beans that carry
 * errors. There is no unsigned 64-bit getter and no create or delete helper.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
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
 * set/get attributes, invoke action, find
 * 
 */
public class SfmResourceUtil {

    /**
     * Bean read by every instance getter; a null bean makes each getter throw
     * NullPointerException.
     */
    protected RMCResourceServiceDataBean _dbean = null;
    protected static final int    SUCCESS   = 0;
    protected static final int    FAILED    = 1;

    /**
     * Stores the reference rather than a copy, so the getters see later changes to the bean.
     */
    public SfmResourceUtil( RMCResourceServiceDataBean dbean ) {
        _dbean = dbean;
    }

    /**
     * Get an intTypeAttribute.
     */
    public int getIntTypeAttribute( String attributeName )
    {
        // Throws ClassCastException when the property is not a CtInt32.
        CtInt32 attribute = (CtInt32)_dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an Int32TypeAttribute.
     */
    public int getInt32TypeAttribute( String attributeName )
    {
        // Same read as getIntTypeAttribute.
        CtInt32 attribute = (CtInt32)_dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an Uint32TypeAttribute.
     */
    public int getUint32TypeAttribute( String attributeName )
    {
        CtUint32 attribute = (CtUint32)_dbean.getProperty( attributeName );
        // Narrowed to int with intValue(), so a value outside the int range cannot come back
        // unchanged.
        return attribute.getData().intValue();
    }

    /**
     * Get an Int64TypeAttribute.
     */
    public long getInt64TypeAttribute( String attributeName )
    {
        CtInt64 attribute = (CtInt64)_dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Get an stringArrayTypeAttribute.
     */
    public String[] getStringArrayTypeAttribute( String attributeName )
    {
        // Each element must be a CtString; an empty array gives an empty result.
        CtArray attribute = (CtArray)_dbean.getProperty( attributeName );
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
    public String getStringTypeAttribute( String attributeName )
    {
        CtString attribute = (CtString)_dbean.getProperty( attributeName );
        return attribute.getData();
    }

    /**
     * Set all attributes.
     */
    public static int setAttributes(RMCResourceServiceDataBean dbean,
                                          String className,
                                          Map parms)
                                           throws SfmException
    {
        try {
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();
            HashMap env = new HashMap();
            env.put("className", className);
            env.put("sessionScope", "LC");
            service.setEnvironment(env);

            // parms is stored on the caller's bean before setProperties sends it. A null return
            // from setProperties still yields FAILED rather than an exception.
            dbean.storePendingChanges(parms);

            RMCResourceServiceDataBean bean = 
                (RMCResourceServiceDataBean) service.setProperties(dbean,null);
            return (bean != null ? SUCCESS : FAILED);


        } catch (Exception e) {
        	SfmUtils.traceStack(e);
            // Unlike SfmRsrcUtil.setAttributes, failures are thrown here. The stack is traced
            // first, and the SfmException is built from the message only.
            throw new SfmException(e.getMessage());
        }
    }

    /**
     * Invoke a class action.
     */
    public static int invokeClassAction( String actionName,
                                     String className,
                                     CtStructuredData parms )
    {
        try {
            RMCClassServiceImpl cs = new RMCClassServiceImpl();
            HashMap env = new HashMap();
            env.put("sessionScope", "LC");
            cs.setEnvironment(env);

            SfmUtils.trace("Invoking "+className+" class action "+actionName);
            Map responses[] = cs.invokeAction(actionName,className,null,0,parms);
            SfmUtils.trace("Class action response length = "+responses.length);
            // The first response containing a responseError key, in any case, makes the result
            // FAILED; no responses at all means SUCCESS.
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
            // The primary key must be an RMCResourcePrimaryKeyImpl; a failed cast is caught below
            // and gives FAILED.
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

            Vector types = new Vector();
            if (staticType)
                types.add("Static");
            if (dynamicType)
                types.add("Dynamic");

            // Returned as found, including beans with errors; SfmRsrcUtil.filterDataBeans can
            // remove those.
            beans = serviceImpl.findByCriteria( criteria, types, null );
        }
        catch ( Exception e ) {
        	SfmUtils.traceStack(e);
            // null signals a failed search.
            return null;
        }
        return beans;
    }
}
