package com.ibm.sysmgtlib.fw.base;

import java.util.Map;
import java.util.Vector;

/**
 * Represents the description of a property-attribute entity
 */
public interface ISvlEntityServiceDataBean
{
	/**
	 * Return the primary key object that the data bean represents.
	 * This object's implementation is owned by the Entity services
	 * and must be cast to be used.
	 * 
	 * @return 		the primary key object associated with the data bean
	 */ 
	ISvlPrimaryKey getPrimaryKey();
	
	/**
	 * Return the type (eg string name) of the entity that this 
	 * dataBean represents.
	 * 
	 * @return 		the type of entity, as defined by the entity service.
	 */ 
	String getType();
	
	/**
	 * Return the contexts that has been set in the
	 * dataBean.
	 * 
	 * @return 		a collection of context names
	 */ 
	Vector getStoredContextNames();
	
	/**
	 * Add this context name into the list of contexts that has been 
	 * set into the DataBean.
	 * 
	 * @param contextName	a string representation of the context name.
	 */
	void addContextName(String contextName);
	
	/**
	 * Get the known properties for a particular resource.
	 * 
	 * @return the properties for a resource, if they have been requested.
	 * 			else this will return an empty map.
	 * @see SvlPropertyConstants for property naming scheme
	 */ 
	Map getProperties();

	/**
	 * Get the value for a particular property name.
	 * 
	 * @param property a string name of the resource property.
	 * @return the value for the given property is defined; null if not defined in the DataBean.
	 * @see SvlPropertyConstants for property naming scheme
	 */ 
	Object getProperty(String property);
		
	/**
	 * Use this method when first seeding the dataBean.
	 * The data stored will be used as the current values.
	 * This is a convenience method when seeding a DataBean.
	 * Inherently this implies all non-hidden attributes will 
	 * be specified.
	 * 
	 * @param properties a Map defining all of the properties.
	 * @throws SvlDataBeanException	thrown when the attribute info is not valid.
	 *								If an all-or-nothing set is executed, this is thrown
	 *								on the first entry that is not valid.
	 */
	void setProperties(Map properties) throws SvlDataBeanException;
	
	/**
	 * This sets the property into the pending changes. The type of the value
	 * should be of the proper type. The attribute info helps define what
	 * propertyInfo types are valid.
	 * 
	 * @param property 			The name of the property to set
	 * @param value				The current value to store, ie string,
	 *							boolean, etc.
	 * @throws SvlDataBeanException	thrown when the attribute info is not valid.
	 *								If an all-or-nothing set is executed, this is thrown
	 *								on the first entry that is not valid.
	 * @see SvlPropertyConstants for property naming scheme
	 */
	void storePendingChange(String property, Object value) throws SvlDataBeanException;

	/**
	 * This sets the properties into the pending changes. The type of the value
	 * should be of the proper type. The attribute info helps define what
	 * propertyInfo types are valid.
	 * 
	 * @param pendingChanges 	A Map of propertyInfo names and their values.
	 * @throws SvlDataBeanException	thrown when the attribute info is not valid.
	 *								If an all-or-nothing set is executed, this is thrown
	 *								on the first entry that is not valid.
	 * @see SvlPropertyConstants for property naming scheme
	 */
	void storePendingChanges(Map pendingChanges) throws SvlDataBeanException;

	/**
	 * Get the pending changes that will be applied with the set call.
	 * 
	 * @return the properties for an allocation.
	 * @see SvlPropertyConstants for property naming scheme
	 */ 
	Map getPendingChanges();

	/**
	 * Clear the entries in the pending change map.
	 */
	void clearPendingChanges();

	
}
