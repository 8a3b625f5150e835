// Stand-in for the console's marker interface of objects written as XML.
package com.ibm.hwmca.fw;

public interface XMLEncodeable {
}
