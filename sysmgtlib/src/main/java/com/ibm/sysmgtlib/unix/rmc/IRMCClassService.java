package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlEntityService;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import com.ibm.sysmgtlib.fw.base.ISvlEventService;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.fw.base.SvlEventRegId;
import com.ibm.sysmgtlib.fw.base.SvlEventRegTemplate;
import com.ibm.sysmgtlib.fw.utils.IFeedback;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 * Class-level RMC service that combines entity lookup with event registration. The asynchronous
 * methods take a callback plus pUserData, and pUserData is handed back to that callback unchanged.
 * Their synchronous overloads drop the callback and return one Map per response instead. Class
 * keys are maps, and in a local session each must carry sessionScope and className.
 * pReturnResponseFlag accepts only the three values listed on invokeAction. Session listeners are
 * attached per class service through addRMCClassSessionListener and detached through
 * removeRMCClassSessionListener. Every failure is reported as RMCClassServiceException.
 */
public interface IRMCClassService extends ISvlEntityService, ISvlEventService
{
    /**
    *
    *  Performs a query to find the series of RMC Resource Classes which match
    *  the given list of Map objects. The criteria specified by properties values
    *  are created using all the property values in the map. Each Map object in
    *  vector must have all the properties required to define uniqueness in the
    *  namespace of the user. In local session, <tt>sessionScope</tt> and
    *  <tt>className</tt> are compolsory properties in the map.
    *
    *  @param pKeyMapVector A vector of Map objects which meet the criteria
    *  required to find the RMC classes.
    *  @param pCallback A callback to get the values of each object in the series.
    *  Null for synchronous calls.
    *  @return A Collection over the primary keys of matching RMC classes.
    *  @throws RMCClassServiceException If any error occurs when invoking the
    *  service.
    */
    public Collection findByPrimaryKeys(Vector pKeyMapVector, IFeedback pCallback)
    throws RMCClassServiceException;

    /**
     *
     *  Gets the values of the given properties for RMC resource class which match
     *  the given Primary Key.
     *
     *  @param pKey The primary key identifying the RMCClass for which the
     *  properties needs to be read.
     *  @param pContextName A <tt>String</tt> used to identify the particular
     *  context under which the properties are requested.
     *  @param pProperties A list of properties to be fetched.
     *  @param pCallback A callback to get the values of each object in the series.
     *  Null for synchronous calls.
     *  @return A filled in <tt>Map</tt> object corresponding to the primary key
     *  and the properties.
     *  @throws RMCClassServiceException If any error occurs when getting the
     *  properties.
     *  @see RMCClassServiceDataBean
     */
    public Map getProperties(ISvlPrimaryKey pKey, String pContextName,
                             Vector pProperties, IFeedback pCallback)
    throws RMCClassServiceException;

    /**
     * Returns the structured data definition of the standard info about RMC class.
     *
     * @param pKey The primary key of the class
     * @param pContextName The context name
     * @throws RMCClassServiceException
     * @return The map which contains the structured data defintion for the info
     * about the class query.
     */
    public Map getClassPropertyInfo(ISvlPrimaryKey pKey, String pContextName)
    throws RMCClassServiceException;

    /**
     * Returns the definition of the standard info about RMC class for
     * given vector of specific standard info names.
     *
     * @param pKey The primary key of the class
     * @param pContextName The context name
     * @param pSdDefNames The list of the standard info names which are of
     * interest to the caller.
     * @return The map contains the given info names and their definitions.
     * The returned map should be sparsed based on context name. The structured
     * data defintion is retrieved from the RMC provider for the instance
     * and persisted in this class.
     */
    public Map getClassPropertyInfo(ISvlPrimaryKey pKey, String pContextName,
                                    java.util.Vector pSdDefNames)
    throws RMCClassServiceException;

    /**
     * Returns the structured data definition of the standard info about RMC
     * resource in the class.
     *
     * @param pKey The primary key of the class
     * @param pContextName The context name
     * @throws RMCClassServiceException
     * @return The map which contains the structured data defintion for the info
     * about the resources in the class.
     */
    public Map getResourcePropertyInfo(ISvlPrimaryKey pKey, String pContextName)
    throws RMCClassServiceException;

    /**
     * Returns the definition of the standard info about RMC resources in the class for
     * given vector of specific standard info names.
     *
     * @param pKey The primary key of the class
     * @param pContextName The context name
     * @param pSdDefNames The list of the standard info names which are of
     * interest to the caller.
     * @return The map contains the given info names and their definitions.
     * The returned map should be sparsed based on context name. The structured
     * data defintion is retrieved from the RMC provider for the instance
     * and persisted in this class.
     */
    public Map getResourcePropertyInfo(ISvlPrimaryKey pKey, String pContextName,
                                       java.util.Vector pSdDefNames)
    throws RMCClassServiceException;

    /**
     *
     *  Invokes the given action on the RMC resource class
     *  identified by the <tt>pClassName</tt> parameter.
     *
     *  @param pClassName The name of the RMC class on which the action needs to be invoked.
     *  @param pAction The name of the action to be performed on the mc resource class.
     *  @param pContactArray An array of <tt>String</tt> objects representing the
     *  hosts for which the caller wants the action to be performed.
     *  @param pReturnResponseFlag Can be set to either one of these values:
     *  <ul>
     *    <li>01 - Return response and error data</li>
     *    <li>02 - Return response data only</li>
     *    <li>03 - Return error data only</li>
     *  </ul>
     *  @param pInputSdict The structured data input for the action.
     *  @param pCallback A callback to get the values of each object in the series.
     *  Null for synchronous calls.
     *  @param pUserData The user data object that should be passed to callback to
     *  identify the design mode.
     *  @throws RMCClassServiceException If any error occurs during the invocation
     *  of the action.
     */
    public void invokeAction(String pClassName, String pAction,
                             String[] pContactArray, int pReturnResponseFlag,
                             CtStructuredData pInputSdict,
                             IRMCCommonActionListener pCallback, Object pUserData)
    throws RMCClassServiceException;

    /**
     *
     *  Invokes the given action on the RMC resource class
     *  identified by the <tt>pClassName</tt> parameter. This is a synchronous
     *  call.
     *
     *  @param pClassName The name of the RMC class on which the action needs to be invoked.
     *  @param pAction The name of the action to be performed on the mc resource class.
     *  @param pContactArray An array of <tt>String</tt> objects representing the
     *  hosts for which the caller wants the action to be performed.
     *  @param pReturnResponseFlag Can be set to either one of these values:
     *  <ul>
     *    <li>01 - Return response and error data</li>
     *    <li>02 - Return response data only</li>
     *    <li>03 - Return error data only</li>
     *  </ul>
     *  @param pInputSdict The structured data input for the action.
     *  @throws RMCClassServiceException If any error occurs during the invocation
     *  of the action.
     */
    public Map[] invokeAction(String pClassName, String pAction,
                              String[] pContactArray, int pReturnResponseFlag,
                              CtStructuredData pInputSdict)
    throws RMCClassServiceException;

    /**
     *
     *  Registers the listeners for events generated from multiple RMC resource
     *  classes which meet the registration criteria and the registration contacts.
     *
     *  @param pClassName The name of the RMC class on which the event needs to be
     *  registered.
     *  @param pProperties A list of properties to be fetched.
     *  @param pEventTemplate A bean containing all the information required to
     *  register the events.
     *  @param pListener The listener object which gets invoked when an event
     *  occurs.
     *  @param pUserData The user data object that should be passed to callback to
     *  identify the design mode.
     *  @return This method returns the SvlEventRegId which can be used to
     *  manage the properties of the event registered.
     *  @throws RMCClassServiceException If any error occurs during the
     *  registration of the event.
     */
    public SvlEventRegId regEvent(String pClassName, String[] pProperties,
                                  SvlEventRegTemplate pEventTemplate,
                                  ISvlEventListener pListener, Object pUserData)
    throws RMCClassServiceException;

    /**
     *
     *  Registers the listeners for the <tt>IUserRMCSessionListener</tt>
     *  object. Whenever there is an SDK initialize session, this object gets called.
     *
     *  @param pListener The listener object which gets invoked when an SDK error occurs.
     *  @throws RMCClassServiceException If any error occurs during the
     *  registration of the listener.
     */
    public void addRMCClassSessionListener(IUserRMCSessionListener pListener)
    throws RMCClassServiceException;

    /**
     *
     *  Deregisters the listeners for the <tt>IUserRMCSessionListener</tt>
     *  object. Whenever there is an SDK initialize session, this object gets called.
     *
     *  @param pListener The listener object which gets invoked when an SDK error occurs.
     *  @throws RMCClassServiceException If any error occurs during the
     *  deregistration of the listener.
     */
    public void removeRMCClassSessionListener(IUserRMCSessionListener pListener)
    throws RMCClassServiceException;

    /**
     * Works on a class name alone: it takes no contacts, callback or user data. Results come back
     * as an array of maps, in the same form as the synchronous invokeAction, and any failure
     * surfaces as RMCClassServiceException.
     */
    public Map[] refreshConfig(String pClassName)
    throws RMCClassServiceException;
}
