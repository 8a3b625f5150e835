// Stand-in for com.ibm.hwmca.fw.service.extdata.ExternalDataAccessException: an outside document failed to open.
package com.ibm.hwmca.fw.service.extdata;

public class ExternalDataAccessException extends Exception {
    public ExternalDataAccessException(String msg) { super(msg); }
}
