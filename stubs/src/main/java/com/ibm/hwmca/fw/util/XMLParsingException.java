// Stand-in for the console's XML reading failure (com.ibm.hwmca.fw.util.XMLParsingException).
package com.ibm.hwmca.fw.util;

public class XMLParsingException extends Exception {
    public XMLParsingException(Throwable cause) {
        super(cause);
    }
}
