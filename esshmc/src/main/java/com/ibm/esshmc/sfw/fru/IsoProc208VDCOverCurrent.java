/*
 * Its constructor passes an empty url string to the setUrl method of IsoProcEndRepair.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProc208VDCOverCurrent
extends IsoProcEndRepair
{

    private static final String url = "";

    public IsoProc208VDCOverCurrent()
    {
        super.setUrl(url);
    }
}
