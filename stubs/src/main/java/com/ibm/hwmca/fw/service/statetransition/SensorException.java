// Stand-in for the console's rules-engine sensor failure (com.ibm.hwmca.fw.service.statetransition.SensorException).
package com.ibm.hwmca.fw.service.statetransition;

public class SensorException extends Exception {
    public SensorException(String message) {
        super(message);
    }
}
