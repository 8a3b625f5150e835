package com.ibm.esshmc.wui.mom;

/**
 * A storage facility as the web user interface keeps it: its MTMS.
 */
public class DsStorageFacility {
    private final String mtms;

    public DsStorageFacility(String mtms) {
        this.mtms = mtms;
    }

    public String getMTMS() {
        return mtms;
    }
}
