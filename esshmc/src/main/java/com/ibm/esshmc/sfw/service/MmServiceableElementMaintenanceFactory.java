/*
 * Builds the maintenance object for one serviceable element. The local host name and the element's
 * management CEC MTMS, read from the supplied data map, are passed with a fixed MTMS flag and
 * version string to a new MmDefaultServiceableElementMaintenance. The data map and the element are
 * then attached to it. hostName, isMtmsName and version are instance fields that every create call
 * overwrites, so all calls on one factory share them. A failure in either lookup is traced and
 * rethrown as ServiceableElementMaintenanceException.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.net.InetAddress;
import java.util.Map;

/**
 * Default ServiceableElementMaintenanceFactory.
 * 
 */
public class MmServiceableElementMaintenanceFactory 
implements ServiceableElementMaintenanceFactory {

    //--------------------------------------------
    // trace mask
    //--------------------------------------------
    private static final String TRACE_MASKT = "ESFWSMFT";
    private static final String TRACE_MASKF = "ESFWSMFF";
    private static final String TRACE_MASKD = "ESFWSMFD";
    
    //--------------------------------------------
    // member
    //--------------------------------------------
    private String hostName;
    private String cecName;
    private boolean isMtmsName;
    private String version;
    
	/**
	 * Create an DefaultServiceableElementMaintenance instance.
	 * 
	 * @param element ServiceableElement which will be managed.
	 * @param data Maintenance specific data.
	 * @return ServiceableElementMaintenance instance
	 */
	public ServiceableElementMaintenance create(ServiceableElement element, Map data)
	throws ServiceableElementMaintenanceException {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmServiceableElementMaintenanceFactory.create("+element+")");

        //--------------------------------
        // init host name
        //--------------------------------
		try {
            // Any failure to resolve the local host is caught below and wrapped, so callers only
            // ever see ServiceableElementMaintenanceException.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-! MmServiceableElementMaintenanceFactory.create exception caught on getHostName()");
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, e);
            
			throw new ServiceableElementMaintenanceException(e);
        }

		//--------------------------------
		// init cec Mode-Type MS name
		//--------------------------------
		String managementCecMtms;
		try {
			// The element must be an MmServiceableElement. Any other type fails the cast with
			// ClassCastException, which the catch below wraps like any other lookup failure.
			managementCecMtms = ((MmServiceableElement)element).getManagementCecMtms(data);
		} catch (Exception e) {
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-! MmServiceableElementMaintenanceFactory.create exception caught on getHostName()");
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, e);
            
			throw new ServiceableElementMaintenanceException(e);
		}
		// These two values are the same on every call. Only the host name and the MTMS vary
		// between created instances.
		isMtmsName = true;
		version = "root/ibmhscS1_0";
		
		//--------------------------------
		// create instance
		//--------------------------------
		MmDefaultServiceableElementMaintenance e = new MmDefaultServiceableElementMaintenance(hostName, managementCecMtms, isMtmsName, version);
		((DefaultServiceableElementMaintenance)e).setUserData(data);
		((DefaultServiceableElementMaintenance)e).setServiceableElement(element);

        // The element and the data map are attached before this point, so the returned object
        // already carries both.
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmServiceableElementMaintenanceFactory.create()");
        
		return e; 
	}
}
