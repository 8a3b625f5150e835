/*
 * The constructor passes the fixed url to the setUrl method of IsoProcInteractiveCables, and the
 * class adds no other behaviour.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcCheckCableFru
    extends IsoProcInteractiveCables
{
    private static final String url = "f2c_mp2030chkrordrcblfru_1sw2u8.html";

    public IsoProcCheckCableFru()
    {
        super.setUrl(url);
    }
}
