/*
 * Each instance passes the fixed url below to the setUrl method of IsoProcEndRepair when it is
 * constructed.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcBatteryBornOnDatesDiffer
    extends IsoProcEndRepair
{
    private static final String url = "f2c_mp2240bbufchrgmsm_1sy7sx.html";

    public IsoProcBatteryBornOnDatesDiffer()
    {
        super.setUrl(url);
    }
}
