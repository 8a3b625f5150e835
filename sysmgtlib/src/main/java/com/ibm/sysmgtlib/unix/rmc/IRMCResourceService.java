package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlEntityService;
import com.ibm.sysmgtlib.fw.base.ISvlEventService;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.fw.utils.IFeedback;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 * Resource-level counterpart of IRMCClassService. Resources are addressed by primary key rather
 * than by class name plus contact array. In a local session each key map must also carry
 * resourceHandle, beside sessionScope and className. findAll returns keys unfiltered, so callers
 * narrow the collection themselves. Session listeners are registered separately from those of the
 * class service, through addRMCResourceSessionListener and removeRMCResourceSessionListener.
 */
public interface IRMCResourceService extends ISvlEntityService, ISvlEventService
{
    /**
     *
     *  Returns the resources for the given RMC class.
     *
     *  @param pCriteriaMap The criteria specified as a map.
     *  @param pCallback A callback to get the values of each object in the
     *  series asynchronously.
     *  @return An unfiltered <tt>Collection</tt> over the RMCResourcePrimaryKeyImpl
     *  objects which match the criteria specified in the map.
     *  @throws RMCResourceServiceException If any error occurs in finding all
     *  matching resources.
     *  @see RMCResourcePrimaryKeyImpl
     */
    public Collection findAll(Map pCriteriaMap, IFeedback pCallback)
    throws RMCResourceServiceException;

    /**
     *
     *  Performs a query to find the series of RMC Resources which match
     *  the given list of Map objects. The criteria specified by properties values
     *  are created using all the property values in the map. Each Map object in
     *  vector must have all the properties required to define uniqueness in the
     *  namespace of the user. In local session, <tt>sessionScope</tt>,
     *  <tt>resourceHandle</tt> and <tt>className</tt> are compolsory properties
     *  in the map.
     *
     *  @param pKeyMapVector A vector of Map objects which meet the criteria
     *  required to find the RMC resources.
     *  @param pCallback A callback to get the values of each object in the series.
     *  Null for synchronous calls.
     *  @return A Collection over the primary keys of matching RMC resources.
     *  @throws RMCResourceServiceException If any error occurs when invoking the
     *  service.
     */
    public Collection findByPrimaryKeys(Vector pKeyMapVector, IFeedback pCallback)
    throws RMCResourceServiceException;

    /**
     *
     *  Gets the values of the given properties for RMC resource which match
     *  the given Primary Key.
     *
     *  @param pKey The primary key identifying the RMCResource for which the
     *  properties needs to be read.
     *  @param pContextName A <tt>String</tt> used to identify the particular
     *  context under which the properties are requested.
     *  @param pProperties A list of properties to be fetched.
     *  @param pCallback A callback to get the values of each object in the series.
     *  Null for synchronous calls.
     *  @return A filled in <tt>Map</tt> object corresponding to the primary key
     *  and the properties.
     *  @throws RMCResourceServiceException If any error occurs when getting the
     *  properties.
     *  @see RMCResourceServiceDataBean
     */
    public Map getProperties(ISvlPrimaryKey pKey, String pContextName,
                             Vector pProperties, IFeedback pCallback)
    throws RMCResourceServiceException;

    /**
     *
     *  Invokes the given action on the RMC Resource identified
     *  by the <tt>ISvlPrimaryKey</tt> object.
     *
     *  @param pActionName The name of the action to be performed on the RMC
     *  Resource.
     *  @param pKey The primary key identifying the RMCResource
     *  @param pInputSdict The structured data input for the action.
     *  @param pCallback A callback to get the values of each object in the series.
     *  Null for synchronous calls.
     *  @param pUserData The user data object that should be passed to callback to
     *  identify the design mode.
     *  @throws RMCResourceServiceException If any error occurs during the invocation
     *  of the action.
     */
    public void invokeAction(String pActionName, ISvlPrimaryKey pKey,
                             CtStructuredData pInputSdict,
                             IRMCCommonActionListener  pCallback, Object pUserData)
    throws RMCResourceServiceException;

    /**
     *
     *  Invokes the given action on the RMC Resource identified
     *  by the <tt>ISvlPrimaryKey</tt> object. This is a synchronous call.
     *
     *  @param pActionName The name of the action to be performed on the RMC
     *  Resource.
     *  @param pKey The primary key identifying the RMCResource
     *  @param pInputSdict The structured data input for the action.
     *  @throws RMCResourceServiceException If any error occurs during the invocation
     *  of the action.
     */
    public Map[] invokeAction(String pActionName, ISvlPrimaryKey pKey,
                              CtStructuredData pInputSdict)
    throws RMCResourceServiceException;

    /**
     *
     *  Registers the listeners for the <tt>IUserRMCSessionListener</tt>
     *  object. Whenever there is an SDK initialize session, this object gets called.
     *
     *  @param pListener The listener object which gets invoked when an SDK error occurs.
     *  @throws RMCResourceServiceException If any error occurs during the
     *  registration of the listener.
     */
    public void addRMCResourceSessionListener(IUserRMCSessionListener pListener)
    throws RMCResourceServiceException;

    /**
     *
     *  Deregisters the listeners for the <tt>IUserRMCSessionListener</tt>
     *  object. Whenever there is an SDK initialize session, this object gets called.
     *
     *  @param pListener The listener object which gets invoked when an SDK error occurs.
     *  @throws RMCResourceServiceException If any error occurs during the
     *  deregistration of the listener.
     */
    public void removeRMCResourceSessionListener(IUserRMCSessionListener pListener)
    throws RMCResourceServiceException;
}
