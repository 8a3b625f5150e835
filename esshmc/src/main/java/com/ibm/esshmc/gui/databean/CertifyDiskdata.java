package com.ibm.esshmc.gui.databean;

/**
 * One row of the certify panel: a group of DDMs of like capacity and speed, with its name and the
 * number of its DDMs still certifying, certified good and failed.
 */
public class CertifyDiskdata {
    public String name;
    public int capacity;
    public int speed;
    public int certify_count;
    public int good_count;
    public int bad_count;

    public CertifyDiskdata() {
    }
}
