/*
 * Maps a serviceable element service name to its persistence implementation. Only the name "FRU",
 * matched in any letter case, is supported, and each call returns a new PIFruPersistence. Every
 * other name throws ServiceableElementPersistenceException.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistence;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceException;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceFactory;
import com.ibm.hwmca.p.service.managedsystem.fru.PIFruPersistence;

/**
 * Default ServiceableElementPersistenceFactory.
 * 
 */
public class MmServiceableElementPersistenceFactory 
implements ServiceableElementPersistenceFactory {

    //--------------------------------------------
    // trace mask
    //--------------------------------------------
    private static final String TRACE_MASKT = "ESFWSPFT";
    private static final String TRACE_MASKF = "ESFWSPFF";
    private static final String TRACE_MASKD = "ESFWSPFD";

    /**
	 * Create an PiFruPersistence instance.
	 * 
	 * @param name ServiceableElement service name.
	 * @return ServiceableElementPersistence instance
	 */
	public ServiceableElementPersistence create(String name)
	throws ServiceableElementPersistenceException {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-> MmServiceableElementPersistenceFactory.create("+name+")");
        
		// Upper-casing first lets "fru", "Fru" and "FRU" all match. A null name throws
		// NullPointerException here.
		if (name.toUpperCase().equals("FRU")) {
			return new PIFruPersistence();
		} else {
			throw new ServiceableElementPersistenceException("unknown ServiceableElement persistence type: " + name);
		}
	}
}
