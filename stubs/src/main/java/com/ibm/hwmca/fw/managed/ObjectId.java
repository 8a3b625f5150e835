// Stand-in for the console framework's object id of a target (Target.getObjectId()): its type and key.
package com.ibm.hwmca.fw.managed;

public class ObjectId {
    private final ClassId classId;
    private final String key;

    public ObjectId(ClassId classId, String key) {
        this.classId = classId;
        this.key = key;
    }

    public ClassId getClassId() { return classId; }
    public Object getKeyProperty(String name) { return "key".equals(name) ? key : null; }
}
