// Stand-in for the console framework's com.ibm.hwmca.fw.managed.ClassId: the type of a managed object or target.
package com.ibm.hwmca.fw.managed;

public class ClassId {
    private final String packageName;
    private final String className;

    public ClassId(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public ClassId(Class cls) {
        this(cls.getPackage().getName(), cls.getName().substring(cls.getName().lastIndexOf('.') + 1));
    }

    public String getPackageName() { return packageName; }
    public String getClassName() { return className; }
    public String getFullClassName() { return packageName + "." + className; }

    public boolean equals(Object o) {
        return o instanceof ClassId && getFullClassName().equals(((ClassId) o).getFullClassName());
    }
    public int hashCode() { return getFullClassName().hashCode(); }
    public String toString() { return getFullClassName(); }
}
