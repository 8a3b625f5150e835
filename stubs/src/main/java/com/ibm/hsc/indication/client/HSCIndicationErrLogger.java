// Stand-in for the console's indication error logger interface.
package com.ibm.hsc.indication.client;

public interface HSCIndicationErrLogger {
    void logException(Throwable cause);
}
