// Stand-in for the console's customer information manager.
package com.ibm.hwmca.base.custinfo;

public class CustomerInfoManager {
    private static final CustomerInfoManager m = new CustomerInfoManager();
    public static CustomerInfoManager getCustomerInfoManager() { return m; }
    public CustomerInfoData getCustomerInfo() { return new CustomerInfoData(); }
}
