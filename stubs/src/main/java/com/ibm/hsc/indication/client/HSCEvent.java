// Stand-in for a console indication: an object of a type changed (old and new object).
package com.ibm.hsc.indication.client;

public class HSCEvent {
    private final int eventType;
    private final String objectType;
    private final String eventKey;
    private final Object oldObject, newObject;
    private final long timestamp = System.currentTimeMillis();
    public HSCEvent(int eventType, String objectType, String eventKey, Object oldObject, Object newObject) {
        this.eventType = eventType; this.objectType = objectType; this.eventKey = eventKey;
        this.oldObject = oldObject; this.newObject = newObject;
    }
    public int getEventType() { return eventType; }
    public String getObjectType() { return objectType; }
    public String getEventKey() { return eventKey; }
    public Object getOldObject() { return oldObject; }
    public Object getNewObject() { return newObject; }
    public long getTimestamp() { return timestamp; }
}
