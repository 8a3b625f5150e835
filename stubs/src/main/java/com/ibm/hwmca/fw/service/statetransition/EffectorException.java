// Stand-in for the console service framework's effector failure (com.ibm.hwmca.fw.service.statetransition.EffectorException).
package com.ibm.hwmca.fw.service.statetransition;

public class EffectorException extends Exception {
    public EffectorException() {
    }

    public EffectorException(String message) {
        super(message);
    }

    public EffectorException(Throwable cause) {
        super(cause);
    }
}
