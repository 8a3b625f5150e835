// Stand-in for the console's XML writer of an object: one element per readable bean property.
package com.ibm.hwmca.base.pa.ar;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class XMLHelper {
    public static void outToXML(Object o, StringBuffer out, Class c) {
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(c).getPropertyDescriptors()) {
                if (pd.getReadMethod() == null || pd.getReadMethod().getParameterTypes().length > 0 || "class".equals(pd.getName())) continue;
                Object v;
                try { v = pd.getReadMethod().invoke(o); } catch (Exception e) { continue; }
                out.append('<').append(pd.getName()).append('>').append(escape(String.valueOf(v)))
                   .append("</").append(pd.getName()).append(">\n");
            }
        } catch (Exception e) { }
    }
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
