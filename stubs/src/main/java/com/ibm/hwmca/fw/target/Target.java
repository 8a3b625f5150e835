// Stand-in for the console framework's com.ibm.hwmca.fw.target.Target: one row of a target list, with its
// type, name, key, the object it stands for and the texts of its columns.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class Target {
    private final ObjectId objectId;
    private final String name;
    private final Object data;
    private LocalizableText[] columnData;

    public Target(ClassId type, String name, String key) {
        this(type, name, key, null);
    }

    public Target(ClassId type, String name, String key, Object data) {
        this.objectId = new ObjectId(type, key);
        this.name = name;
        this.data = data;
    }

    public String getName() { return name; }
    public ObjectId getObjectId() { return objectId; }
    public Object getData() { return data; }
    public LocalizableText[] getColumnData() { return columnData; }
    public void setColumnData(LocalizableText[] columnData) { this.columnData = columnData; }
}
