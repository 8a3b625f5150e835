// Stand-in for the console's class helper (com.ibm.hwmca.fw.service.config.ClassUtils): creates an
// object of a named class.
package com.ibm.hwmca.fw.service.config;

public class ClassUtils {
    public static Object instantiate(String className) throws Exception {
        return Class.forName(className).newInstance();
    }
}
