// Stand-in for the console's XML helper: the elements of a tag in an XML file.
package com.ibm.hwmca.base.pa.util;

import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;

public class GenericNonValidatingParser {
    public static NodeList parseXMLFileNameForTag(String fileName, String tag) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File(fileName)).getElementsByTagName(tag);
    }
}
