// Stand-in for the console's inbound (remote service) settings: none allowed.
package com.ibm.hwmca.fw.rcs.inconn;

import java.util.Date;

public class InboundConfigData {
    public boolean isAllowUnattendedService() { return false; }
    public String getModemPhoneNumber() { return ""; }
    public int getUnattendedAutoDays() { return 0; }
    public int getUnattendedDurationType() { return 0; }
    public Date getUnattendedTempStart() { return null; }
    public Date getUnattendedTempEnd() { return null; }
}
