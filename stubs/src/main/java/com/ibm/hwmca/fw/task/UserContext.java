// Stand-in for the console framework's com.ibm.hwmca.fw.task.UserContext: the user signed on to the
// console; the stand-in's user is named by the console.user property, else the one that started it.
package com.ibm.hwmca.fw.task;

public class UserContext {
    public static UserContext getCurrentUserContext() { return new UserContext(); }

    public String getUserid() { return System.getProperty("console.user", System.getProperty("user.name")); }
}
