/*
 * The constructor gives the setUrl method of IsoProcEndRepair an empty url, and no other members
 * are added.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcBothFanSenseReportingTempAlert
extends IsoProcEndRepair
{

    private static final String url = "";

    public IsoProcBothFanSenseReportingTempAlert()
    {
        super.setUrl(url);
    }
}
