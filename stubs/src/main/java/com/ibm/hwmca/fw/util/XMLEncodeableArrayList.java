// Stand-in for the console's list that it can write as XML.
package com.ibm.hwmca.fw.util;

public class XMLEncodeableArrayList extends java.util.ArrayList implements com.ibm.hwmca.fw.XMLEncodeable {
}
