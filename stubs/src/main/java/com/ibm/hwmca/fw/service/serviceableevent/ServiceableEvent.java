// Stand-in for the console's serviceable event (com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent):
// the problem a repair starts from.
package com.ibm.hwmca.fw.service.serviceableevent;

public class ServiceableEvent {
}
