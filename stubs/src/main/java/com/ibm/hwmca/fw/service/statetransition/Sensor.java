// Stand-in for the console's rules-engine sensor (com.ibm.hwmca.fw.service.statetransition.Sensor):
// a class a rule condition asks for a value.
package com.ibm.hwmca.fw.service.statetransition;

public interface Sensor {
    String fire(Context context) throws SensorException;
}
