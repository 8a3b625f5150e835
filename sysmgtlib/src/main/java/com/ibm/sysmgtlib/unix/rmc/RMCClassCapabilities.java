package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.DefaultCapabilities;
import com.ibm.sysmgtlib.fw.base.ICapabilities;

/*****************************************************************************
 *
 * Defines the capabilities of the RMC class implementation in the
 * sysmgt framework
 *
 *****************************************************************************/

public class RMCClassCapabilities extends DefaultCapabilities implements ICapabilities
{
    /**
     * Creates a capability object for the rmc class from which various
     * capabilities of the rmc implementation can be accessed.
     */
    public RMCClassCapabilities()
    {
        // Removes whatever DefaultCapabilities placed in the map, so supportPropertyContext, set
        // to true, is the only capability reported.
        mCapabilities.clear();
        mCapabilities.put("supportPropertyContext", new Boolean(true));
    }
}
