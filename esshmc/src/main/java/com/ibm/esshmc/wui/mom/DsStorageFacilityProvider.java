package com.ibm.esshmc.wui.mom;

import com.ibm.esshmc.wui.sfpv.DsWuiUtils;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides the storage facilities this console manages (IBM.EssStorageFacility), in the order RMC
 * lists them.
 */
public class DsStorageFacilityProvider {
    private static final DsStorageFacilityProvider provider = new DsStorageFacilityProvider();

    public static DsStorageFacilityProvider getDsStorageFacilityProvider() {
        return provider;
    }

    /** The storage facilities, read afresh; empty when RMC answers none. */
    public List getSFCache() {
        List sfs = new ArrayList();
        List beans = DsWuiUtils.getSelectRMCObjects("IBM.EssStorageFacility", "LC", null, null, null);
        for (Iterator i = beans == null ? new ArrayList().iterator() : beans.iterator(); i.hasNext();) {
            RMCResourceServiceDataBean sf = (RMCResourceServiceDataBean) i.next();
            sfs.add(new DsStorageFacility(((CtString) sf.getProperty("storageFacilityMTMS")).getData()));
        }
        return sfs;
    }
}
