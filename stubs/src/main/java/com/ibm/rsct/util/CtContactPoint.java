// Stand-in for the RMC client's com.ibm.rsct.util.CtContactPoint: a node an RMC session connects to.
package com.ibm.rsct.util;

public class CtContactPoint implements java.io.Serializable {
}
