// Stand-in for the console's rules-engine effector failure
// (com.ibm.hwmca.fw.service.statetransition.EffectorException).
package com.ibm.hwmca.fw.service.statetransition;

public class EffectorException extends Exception {
    public EffectorException() {
        super();
    }

    public EffectorException(String message) {
        super(message);
    }

    public EffectorException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
