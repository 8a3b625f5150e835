// Stand-in for com.ibm.websm.etc.StringVector: a vector of strings.
package com.ibm.websm.etc;

import java.util.Vector;

public class StringVector extends Vector {
}
