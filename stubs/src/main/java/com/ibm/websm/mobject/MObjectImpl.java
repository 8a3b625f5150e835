// Stand-in for com.ibm.websm.mobject.MObjectImpl: base of a WebSM managed object class on the server.
package com.ibm.websm.mobject;

public class MObjectImpl {
}
