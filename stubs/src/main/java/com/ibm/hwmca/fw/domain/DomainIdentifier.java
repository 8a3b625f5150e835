// Stand-in for the console's domain identifier (a string id).
package com.ibm.hwmca.fw.domain;

public class DomainIdentifier implements java.io.Serializable {
    private final String did;
    public DomainIdentifier(String did) { this.did = did; }
    public String getDID() { return did; }
    public String toString() { return did; }
    public boolean equals(Object o) { return o instanceof DomainIdentifier && did.equals(((DomainIdentifier) o).did); }
    public int hashCode() { return did.hashCode(); }
}
