package com.ibm.sysmgtlib.fw.base;

import java.util.Date;
import java.util.EventListener;
import java.util.Map;

/**
 * Event Listener interface for receiving events.
 */
public interface ISvlEventListener extends EventListener
{
	/**
	 * Undefined Resources
	 */
	public static final int SVL_EVENT_UNDEFINE = 0x01;
	
	/**
	 * No Resources match the criteria
	 */
	public static final int SVL_EVENT_NO_MATCH = 0x02;
	
	/**
	 * No resources in the Node Group
	 */
	public static final int SVL_EVENT_NO_GROUP = 0x03;
	
	/**
	 * New resources added. These may not have arrived before a particular event.
	 */
	public static final int SVL_EVENT_NEW_RESOURCE = 0x04;

	/**
	 * eventOccurred
	 * 
	 * An event of interest has occurred. This means that 
	 * the criteria is TRUE at this time, and for the specified
	 * timeframe specified. The event should be sent periodically
	 * with at the refresh rate used at registration if there is a context
	 * change or if the event simply remains TRUE. 
	 * 
	 * @param source			Reference to the class that is sending the event.
	 * @param eventTime 		The timeperiod (in java milliseconds) when the event occurred
	 * @param expression		A boolean expression indicating which event was matched.
	 * 							These are encapsulated client-side by the Event Service library.
	 * @param eventProperties	If the optional list of properties is provided via the property group
	 *							attribute (SvlPropertyConstantsB.SVL_EVENT_ATTRIBUTE), then these will
	 * 							be returned in a Map object under this name.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void eventOccurred(Object source, Date eventTime, String expression, Map eventProperties, Object userData);

	/**
	 * Expression false for immediate evaluation.
	 * 
	 * Sometimes, an immediate evaluation may require two tests, like an Edge Triggered behaviour
	 * support actually requires two events to be registered. In this case, an event expression may
	 * test false under an immediate evaluation.
	 * 
	 * @param source            Reference to the class that is sending the event.
	 * @param eventTime         The timeperiod (in java milliseconds) when the event occurred
	 * @param expression		A boolean expression indicating which event was matched.
	 * 							These are encapsulated client-side by the Event Service library.
	 * @param eventProperties	If the optional list of properties is provided via the property group
	 *							field (P_EVENT_ATTRIBUTE), then these will
	 * 							be returned in a Map object under this name.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void exprFalseForImmedEval(Object source, Date eventTime, String expression, Map eventProperties, Object userData);

	/**
	 * Re-Arm event. 
	 * The event expression changes to this re-arm expression.
	 * 
	 * @param source            Reference to the class that is sending the event.
	 * @param eventTime         The timeperiod (in java milliseconds) when the event occurred
	 * @param rearmExpr			A  boolean expression indicating which previous event 
	 * 							when to specified.
	 * @param eventProperties   If the optional list of properties is provided via the property group
	 *                              field (P_EVENT_ATTRIBUTE), then these will
	 *                          be returned in a Map object under this name.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void rearmEventOccurred(Object source, Date eventTime, String rearmExpr, Map eventProperties, Object userData);

	/**
	 * # resources in registered group no longer match
	 * An event of interest has occurred. This means that 
	 * the criteria is no longer TRUE at this time. This will occur on 
	 * auto-leave mode also.
	 * 
	 * @param source			Reference to the class that is sending the event.
	 * @param reason       		One of the following reasons for the notification:<br>
	 *                              {@link #SVL_EVENT_UNDEFINE}, {@link #SVL_EVENT_NO_MATCH}, {@link #SVL_EVENT_NO_GROUP}
	 * @param eventTime 		The timeperiod (in java milliseconds) when the event occurred
	 * @param attr				The attribute of the monitored resource.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void resourceLeft(Object source, int reason, Date eventTime, String attr, Object userData);

	/**
	 * # resources in registered groups match
	 * An event of interest has occurred. This means that 
	 * there are new resources matching the expression at this time. 
	 * This will indicate all resources matching on an ongoing basis for auto-join mode
	 * for a periodic monitor.
	 * 
	 * @param source			Reference to the class that is sending the event.
	 * @param reason       		One of the following reasons for the notification:<br>
	 * 								{@link #SVL_EVENT_NEW_RESOURCE}
	 * @param eventTime 		The timeperiod (in java milliseconds) when the event occurred
	 * @param attr				The attribute of the monitored resource.
	 * @param eventProperties	If the optional list of properties is provided via the property group
	 *							field (P_EVENT_ATTRIBUTE), then these will
	 * 							be returned in a Map object under this name.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void resourceJoined(Object source, int reason, Date eventTime, String attr, Map eventProperties, Object userData);

	/**
	 * Resources in a registered group were refreshed
	 * These are the resources that are to be refreshed
	 * 
	 * @param source			Reference to the class that is sending the event.
	 * @param eventTime 		The timeperiod (in java milliseconds) when the event occurred
	 * @param attr				The attribute of the monitored resource.
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void resourceRefreshed(Object source, Date eventTime, String attr, Object userData);

	/**
	 * Error occurred sending the event to the listener.
	 * Some filtering mechanisms cause the value to be set to undefined,
	 * then the event expression is evaluated and fails.
	 * 
	 * @param source			Reference to the class that is sending the event.
	 * @param eventTime 		The timeperiod (in java milliseconds) when the event occurred
	 * @param regId				Object indicating a registration
	 * @param errorCode			An implementation-specific error reason code
	 * @param errorDesc			An implementation-specific textual string
	 * @param userData 			User data, interpreted and returned as an Object (see registration).
	 */
	void errorOccurred(Object source, Date eventTime, String regId, int errorCode,
		String errorDesc, Object userData);
}
