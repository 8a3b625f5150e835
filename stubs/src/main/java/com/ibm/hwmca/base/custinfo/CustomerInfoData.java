// Stand-in for the console's customer information, from system properties custinfo.company/custinfo.account.
package com.ibm.hwmca.base.custinfo;

public class CustomerInfoData {
    public String getAdminCompany() { return System.getProperty("custinfo.company", ""); }
    public String getAcctCustNumber() { return System.getProperty("custinfo.account", ""); }
}
