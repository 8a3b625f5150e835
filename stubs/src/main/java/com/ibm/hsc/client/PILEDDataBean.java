// Stand-in for the console's LED data of a CEC (com.ibm.hsc.client.PILEDDataBean): the lists it was given.
package com.ibm.hsc.client;

public class PILEDDataBean {
    private final String[] enclosures, locationCodes;
    private final Integer[] states, status;

    public PILEDDataBean(String[] enclosures, String[] locationCodes, Integer[] states, Integer[] status) {
        this.enclosures = enclosures;
        this.locationCodes = locationCodes;
        this.states = states;
        this.status = status;
    }

    public String[] getEnclosures() { return enclosures; }
    public String[] getLocationCodes() { return locationCodes; }
    public Integer[] getLEDStates() { return states; }
    public Integer[] getLEDStatus() { return status; }
}
