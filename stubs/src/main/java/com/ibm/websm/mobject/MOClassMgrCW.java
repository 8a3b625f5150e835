// Stand-in for com.ibm.websm.mobject.MOClassMgrCW: hands out managed object class proxies of a server.
package com.ibm.websm.mobject;

public class MOClassMgrCW {
    public static MOClassMgrCW getCachedProxy(String server) { return new MOClassMgrCW(); }

    public MOClass getMOClassProxy(String className) { return new MOClass(className); }
}
