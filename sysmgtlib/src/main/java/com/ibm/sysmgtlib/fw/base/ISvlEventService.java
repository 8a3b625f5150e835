package com.ibm.sysmgtlib.fw.base;

/**
 * Interface specification for Event Service. The Event Service introduces 
 * a new set of APIs for creating event notifications.
 * 
 */
public interface ISvlEventService
{
	/**
	 * Register an event against a registration ID.
	 * Notifications occur asynchronously to a single listener.
	 * 
	 * @param allocKey		Primary key for a particular allocation. Use null to cause a register against all.
	 * @param regTemplate	Registration Template object specifying the registration parameters.
	 * @param listener		Event listener object for event notifications.
	 * @param uobj			A piece of data-of-interest to be returned as-is in event notifications.
	 * @exception			SvlServiceException indicates the exception conditions that arise in executing this method.
	 * Refer to the exception object to assess whether the error is fatal; patterns of
	 * errors can generally be assessed using the reason code.
	 */
	SvlEventRegId regEvent(ISvlPrimaryKey allocKey, SvlEventRegTemplate regTemplate, ISvlEventListener listener, Object uobj) throws SvlServiceException;
	
	
	/**
	 * Register an event against a registration ID.
	 * Notifications occur asynchronously to a single listener.
	 * 
	 * @param recordSelect	Select string to select a record of the service to register against. null == All records to be applied to the regTemplate
	 * @param regTemplate	Registration Template object specifying the registration parameters.
	 * @param listener		Event listener object for event notifications.
	 * @param uobj			A piece of data-of-interest to be returned as-is in event notifications.
	 * @exception			SvlServiceException indicates the exception conditions that arise in executing this method.
	 * Refer to the exception object to assess whether the error is fatal; patterns of
	 * errors can generally be assessed using the reason code.
	 */
	SvlEventRegId regEventBySelection(String recordSelect, SvlEventRegTemplate regTemplate, ISvlEventListener listener, Object uobj) throws SvlServiceException;

	/**
	 * Unregister an event registration.
	 * 
	 * @param regId			An identifier representing a registration.
	 * @exception			SvlServiceException indicates the exception conditions that arise in executing this method.
	 * Refer to the exception object to assess whether the error is fatal; patterns of
	 * errors can generally be assessed using the reason code.
	 */
	void unregEvent(SvlEventRegId regId) throws SvlServiceException;

}
