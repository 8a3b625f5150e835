// Stand-in for the console's problem base class: number, state (0 new, 1 open, 2 closed), associates.
package com.ibm.hwmca.fw.pa.problem;

import java.util.ArrayList;

public class Problem implements java.io.Serializable {
    private static int keys;
    private final String uniqueKey = "PA" + (++keys);
    private int problemNumber;
    private int problemState;
    private String associateOf;
    private final ArrayList associates = new ArrayList();
    private long firstReportedTimestamp = System.currentTimeMillis();
    private long lastReportedTimestamp = firstReportedTimestamp;
    private long problemTimeStamp = firstReportedTimestamp;

    public int getProblemNumber() { return problemNumber; }
    public void setProblemNumber(int n) { problemNumber = n; }
    public int getProblemState() { return problemState; }
    public void setProblemState(int s) { problemState = s; }
    public String getUniqueKey() { return uniqueKey; }
    public ArrayList getAssociates() { return associates; }
    public boolean hasAssociates() { return !associates.isEmpty(); }
    public String getAssociateOf() { return associateOf; }
    public boolean isAssociate() { return associateOf != null; }
    /** Makes this problem an associate of the problem with the given key (the host adds it to that one's associates on open). */
    public void setAssociateOf(String primaryKey) { associateOf = primaryKey; }
    public long getFirstReportedTimestamp() { return firstReportedTimestamp; }
    public void setFirstReportedTimestamp(long t) { firstReportedTimestamp = t; }
    public long getLastReportedTimestamp() { return lastReportedTimestamp; }
    public void setLastReportedTimestamp(long t) { lastReportedTimestamp = t; }
    public long getProblemTimeStamp() { return problemTimeStamp; }
    public void close() throws ProblemClosingException { problemState = 2; }
}
