// Stand-in for the console's description of a data file attached to a problem.
package com.ibm.hwmca.xfw.pa.util;

public class ProblemDataDescriptor implements java.io.Serializable {
    private String name, type, location;
    private boolean callHomeCandidate, calledHome, inZip;
    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public String getType() { return type; }
    public void setType(String s) { type = s; }
    public String getFileLocation() { return location; }
    public void setLocation(String s) { location = s; }
    public boolean isCallHomeCandidate() { return callHomeCandidate; }
    public void setCallHomeCandidate(boolean b) { callHomeCandidate = b; }
    public boolean isCalledHome() { return calledHome; }
    public boolean isInZip() { return inZip; }
}
