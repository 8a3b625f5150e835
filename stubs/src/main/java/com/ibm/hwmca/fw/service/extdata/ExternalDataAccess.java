// Stand-in for the console's com.ibm.hwmca.fw.service.extdata.ExternalDataAccess: opens an outside
// document (help, procedures) for a service panel; the token names the document.
package com.ibm.hwmca.fw.service.extdata;

public interface ExternalDataAccess {
    void launch() throws ExternalDataAccessException;

    void setToken(String token);
}
