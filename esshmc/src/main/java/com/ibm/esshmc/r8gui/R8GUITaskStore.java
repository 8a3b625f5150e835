package com.ibm.esshmc.r8gui;

import java.util.HashMap;

/**
 * Registry of the running web tasks, one entry per task ID.
 */
public class R8GUITaskStore {

    private static R8GUITaskStore _store = null;

    private HashMap<String, Object> _tasks = new HashMap<String, Object>();

    public static synchronized R8GUITaskStore getR8GUITaskStore() {
        if (_store == null) {
            _store = new R8GUITaskStore();
        }
        return _store;
    }

    public synchronized void addTask(Object task, String taskId) {
        _tasks.put(taskId, task);
    }

    /**
     * @return the task registered under taskId, or null
     */
    public synchronized Object removeTask(String taskId) {
        return _tasks.remove(taskId);
    }

    public synchronized int storeSize() {
        return _tasks.size();
    }
}
