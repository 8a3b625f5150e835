/*
 * The constructor only passes the fixed url below to the setUrl method of
 * IsoProcInteractiveEndRepair, and the class adds no other members.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcBatteryNotConnectedToBus
    extends IsoProcInteractiveEndRepair
{
    private static final String url = "f2c_mp2070btntcnctdbsbar_1sbz12.html";

    public IsoProcBatteryNotConnectedToBus()
    {
        super.setUrl(url);
    }
}
