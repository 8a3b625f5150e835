// Stand-in for com.ibm.websm.etc.HashVector: WebSM's keyed vector, passed through by the plug-in.
package com.ibm.websm.etc;

import java.util.Vector;

public class HashVector extends Vector {
}
