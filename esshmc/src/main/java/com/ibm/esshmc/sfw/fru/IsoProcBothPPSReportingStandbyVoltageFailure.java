/*
 * It adds nothing to IsoProcEndRepair but a constant url, which the constructor sets through
 * setUrl.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcBothPPSReportingStandbyVoltageFailure
    extends IsoProcEndRepair
{
    private static final String url = "f2c_mp22a0stndbypwrovr_1t96dj.html";

    public IsoProcBothPPSReportingStandbyVoltageFailure()
    {
        super.setUrl(url);
    }
}
