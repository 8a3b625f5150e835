// Stand-in for com.ibm.hwmca.fw.tasklet.PanelTaskletRequest: one request the console hands a panel
// tasklet (the first one when it starts, then those its panels and itself post), with named data.
package com.ibm.hwmca.fw.tasklet;

import java.util.HashMap;

public class PanelTaskletRequest {
    private final Object source;
    private final HashMap data = new HashMap();
    private boolean canceled;
    private boolean disposed;
    private boolean initial;

    public PanelTaskletRequest() { this(null); }

    public PanelTaskletRequest(Object source) { this.source = source; }

    public Object getSource() { return source; }
    public Object getData(String key) { return data.get(key); }
    public void setData(String key, Object value) { data.put(key, value); }
    public boolean isCanceled() { return canceled; }
    public void setCanceled() { canceled = true; }
    public boolean isDisposed() { return disposed; }
    public boolean isInitialRequest() { return initial; }

    // the console's own marks: the starting request, and the one sent when the tasklet's window closes
    public void setInitialRequest() { initial = true; }
    public void setDisposed() { disposed = true; }

    public String toString() { return (initial ? "initial " : "") + (canceled ? "canceled " : "")
            + (disposed ? "disposed " : "") + data; }
}
