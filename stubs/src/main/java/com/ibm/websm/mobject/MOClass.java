// Stand-in for com.ibm.websm.mobject.MOClass: the client's proxy of a managed object class; it calls the
// class's static methods (here in the same process).
package com.ibm.websm.mobject;

public class MOClass {
    private final String className;

    public MOClass(String className) { this.className = className; }

    public Object invokeStaticMethod(String method) throws Exception {
        return Class.forName(className).getMethod(method).invoke(null);
    }
}
