package com.ibm.sysmgtlib.fw.base;

import com.ibm.sysmgtlib.fw.utils.IFeedback;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 * Interface specification for Entity Service.
 */
public interface ISvlEntityService extends ISvlService
{
	/**
	 * Create an entity.
	 * 
	 * @param primaryKey	Primary key, uniquely identifying the new entity in the pool of entities.
	 * @param properties	A map of property name-value pairs for the new entity.
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				The data bean of the created entity.
	 */	
    ISvlEntityServiceDataBean create(ISvlPrimaryKey primaryKey, Map properties, IFeedback fb) throws SvlServiceException;

	/**
	 * Delete an entity.
	 * 
	 * @param primaryKey	Primary key, uniquely identifying an entity in the pool of entities.  
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 */
	void delete(ISvlPrimaryKey primaryKey, IFeedback fb) throws SvlServiceException;
	
	/**
	 * Find all of the entities.
	 * 
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				A collection of IDataBean objects
	 */	
    Collection findAll(IFeedback fb) throws SvlServiceException;
        
	/**
	 * Find all of the entities, returning only the requested properties.
	 * 
	 * @param properties	Requested properties to be returned for each entity (list of string property names).
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				A collection of IDataBean objects
	 */	
    Collection findAll(Vector properties, IFeedback fb) throws SvlServiceException;

	/**
	 * Find the entity that matches the primary key.
	 * 
	 * @param primaryKey	Primary key, uniquely identifying an entity in the pool of entities.  
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				The entity dataBean
	 */	
    ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey primaryKey, IFeedback fb) throws SvlServiceException;
    
	/**
	 * Find the entity that matches the primary key.
	 * 
	 * @param primaryKey	Primary key, uniquely identifying an entity in the pool of entities.  
	 * @param properties	A collection of property names (typically the name of a property), to include in the record in order
	 * 						to save the extra steps of probing the service for the information. A value of null means include 
	 * 						all registered names.
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				The entity dataBean
	 */	
    ISvlEntityServiceDataBean findByPrimaryKey(ISvlPrimaryKey primaryKey, Vector properties, IFeedback fb) throws SvlServiceException;
    
	/**
	 * Find all of a type. This has a variety of purposes, not the least of which is to 
	 * provide an application the ability to iterate entities of a particular sort.
	 * The attribute names indicate the association chain and field names used to
	 * filter this search. For a system, 'node' would return all of the nodes.
	 * 
	 * @param parent		The optional container that holds the entity of attributeName. 
	 * @param attributeName	The type of entity which we are seeking to discover.
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				A collection of IDataBean objects
	 */	
    Collection findByAssociation(ISvlEntityServiceDataBean parent, String attributeName, IFeedback fb) throws SvlServiceException;
    
	/**
	 * Find all of a type. This has a variety of purposes, not the least of which is to 
	 * provide an application the ability to iterate entities of a particular sort.
	 * The attribute names indicate the association chain and field names used to
	 * filter this search. For a system, 'node' would return all of the nodes.
	 * 
	 * @param parent		The optional container that holds the entity of attributeName. 
	 * @param attributeName	The type of entity which we are seeking to discover.
	 * @param properties	A collection of property names (typically the name of a property), to include in the record in order
	 * 						to save the extra steps of probing the service for the information. A value of null means include 
	 * 						all registered names.
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				A collection of IDataBean objects
	 */	
    Collection findByAssociation(ISvlEntityServiceDataBean parent, String attributeName, Vector properties, IFeedback fb) throws SvlServiceException;
    
    /*
   	 * @return      	Interface that describes and allows to control what capabilities have been
     *             		made available by Entity Service implementations
     */
    ICapabilities getCapabilities();
    
	/**
	 * @return 		A collection of comma-separated Strings, each supported property context name identifying the logical grouping the Entity Service groups 
	 * but also helps Communications Service fill in proxies (or anywhere else where lack of handling of a particular property context leads to 
	 * compatibility problems).
	 */
	Collection getSupportedPropertyContexts();
	
	/**
	 * Given a context name, retrieve the name, description, and collections of property that are 
	 * defined within this context.
	 * 
	 * @param contextName	the string name of a logical grouping of properties
	 * @return	a specialized object, defining properties in a particular context.
	 */
	SvlEntityServiceContextInfo getContextInfo(String contextName)  throws SvlServiceException;
	
	/**
	 * Get the properties from the entities representing the primary key.
	 * Entity service must ensure that returned map conforms to SvlMapContract
	 * before it is returned (see definition).
	 * 
	 * @param primaryKey	Primary key object identifying a particular allocation
	 * @param contextName   Group of properties that are to be retrieved as a batch. See 'getSupportedPropertyContexts'
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return					All of the properties for the allocation; the map is keyed by SvlPropertyConstants.
	 */
	Map getProperties(ISvlPrimaryKey primaryKey, String contextName, IFeedback fb) throws SvlServiceException;


	/**
	 * Get the properties from the entities representing the primary key.
	 * This means do not return any context information. 
	 * Entity service must ensure that returned map conforms to SvlMapContract
	 * before it is returned (see definition).
	 * 
	 * @param primaryKey	Primary key object identifying a particular allocation
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return				All of the properties for the allocation; the map is keyed by SvlPropertyConstants.
	 */
	Map getProperties(ISvlPrimaryKey primaryKey, IFeedback fb) throws SvlServiceException;

	/**
	 * Write all values from the pending change map into the data bean.
	 * 
	 * @param delta			Map of values (see definition) to be written to the entity of the data bean.
	 * @param fb			A feedback object to communicate with a user interface; may be null.
	 * @return			    A data bean that has the properties and associations known about.
	 * @throws SvlServiceException 	indicates the exception conditions that arise in executing this method.
	 * 						Refer to the exception object to assess whether the error is fatal; patterns of
	 * 						errors can generally be assessed using the reason code. For all warnings, the data
	 * 						bean rerturned may be invalid since none of the changes were applied.
	 */
	ISvlEntityServiceDataBean setProperties(ISvlEntityServiceDataBean delta, IFeedback fb) throws SvlServiceException;
	
	/**
	 * Return a comprehensive SvlPropertyInfo of attributes, property types and whether-or-not it can 
	 * be modified.  
	 *
	 * @param name	type name.
	 * @return		Comprehensive SvlPropertyInfo of properties and property types for the manager service.
	 * @exception SvlServiceException indicates the exception conditions that arise in executing this method.
	 * Refer to the exception object to assess whether the error is fatal; patterns of
	 * errors can generally be assessed using the reason code.
	 */
	Map getPropertyInfo(String name) throws SvlServiceException; 
		
	/**
	 * Return a comprehensive SvlPropertyInfo of attributes, property types and whether-or-not it can 
	 * be modified.  
	 *
	 * @param type				type name.
	 * @param contextNames 		context names to indicate which of the properties to return.
	 * @return					Comprehensive SvlPropertyInfo of properties and property types for the manager service.
	 * @exception SvlServiceException indicates the exception conditions that arise in executing this method.
 	* 						  Refer to the exception object to assess whether the error is fatal; patterns of
	 * 						  errors can generally be assessed using the reason code.
	 */
	Map getPropertyInfo(String type, Vector contextNames) throws SvlServiceException;

}
