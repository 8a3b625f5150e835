package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The databean of the AOS configuration panel. It gets the configuration map of
 * AOSConfigurationManager ("ReturnMap": server, proxy, customer, access and tunnel values, the AOS
 * state and the default access groups "defaultACL") and posts the values entered with the button
 * pressed ("Button"); Add_ACL_Button also posts the groups selected ("selected").
 */
public class AOSConfigurationBean extends PanelBean {
    private HashMap _values;

    public AOSConfigurationBean(HashMap configuration) {
        _values = new HashMap(configuration);
    }

    private String s(String key) { Object v = _values.get(key); return v == null ? "" : v.toString(); }
    private boolean b(String key) { return Boolean.TRUE.equals(_values.get(key)); }

    public String getState() { return s("state"); }
    public String getServer() { return s("server"); }
    public void setServer(String v) { _values.put("server", v); }
    public boolean getEnableProxy() { return b("enableProxy"); }
    public void setEnableProxy(boolean v) { _values.put("enableProxy", Boolean.valueOf(v)); }
    public String getProxy() { return s("proxy"); }
    public void setProxy(String v) { _values.put("proxy", v); }
    public String getPort() { return s("port"); }
    public void setPort(String v) { _values.put("port", v); }
    public String getUserId() { return s("userId"); }
    public void setUserId(String v) { _values.put("userId", v); }
    public void setPassword(String v) { _values.put("password", v); }
    public void setConfirmPwd(String v) { _values.put("confirmPwd", v); }
    public String getCustomerNumber() { return s("customerNumber"); }
    public void setCustomerNumber(String v) { _values.put("customerNumber", v); }
    public String getCustomerName() { return s("customerName"); }
    public void setCustomerName(String v) { _values.put("customerName", v); }
    public String getAccessControlList() { return s("accessControlList"); }
    public void setAccessControlList(String v) { _values.put("accessControlList", v); }
    public boolean getEnableCollaboration() { return b("enableCollaboration"); }
    public void setEnableCollaboration(boolean v) { _values.put("enableCollaboration", Boolean.valueOf(v)); }
    public boolean getEnableSessionRecording() { return b("enableSessionRecording"); }
    public void setEnableSessionRecording(boolean v) { _values.put("enableSessionRecording", Boolean.valueOf(v)); }
    public boolean getForceSSL() { return b("forceSSL"); }
    public void setForceSSL(boolean v) { _values.put("forceSSL", Boolean.valueOf(v)); }
    public boolean getForceTLS() { return b("forceTLS"); }
    public void setForceTLS(boolean v) { _values.put("forceTLS", Boolean.valueOf(v)); }
    public boolean getEnablePortForwarding() { return b("enablePortForwarding"); }
    public void setEnablePortForwarding(boolean v) { _values.put("enablePortForwarding", Boolean.valueOf(v)); }
    public String getHttp_hmc_tunnel() { return s("http_hmc_tunnel"); }
    public void setHttp_hmc_tunnel(String v) { _values.put("http_hmc_tunnel", v); }
    public String getHttp_host_addr() { return s("http_host_addr"); }
    public void setHttp_host_addr(String v) { _values.put("http_host_addr", v); }
    public String getHttp_port() { return s("http_port"); }
    public void setHttp_port(String v) { _values.put("http_port", v); }
    public String getSsh_hmc_tunnel() { return s("ssh_hmc_tunnel"); }
    public void setSsh_hmc_tunnel(String v) { _values.put("ssh_hmc_tunnel", v); }
    public String getSsh_host_addr() { return s("ssh_host_addr"); }
    public void setSsh_host_addr(String v) { _values.put("ssh_host_addr", v); }
    public String getSsh_port() { return s("ssh_port"); }
    public void setSsh_port(String v) { _values.put("ssh_port", v); }

    /** The default access groups, one item each. */
    public ValueDescriptor[] getDefaultACLList() {
        List groups = (List) _values.get("defaultACL");
        ValueDescriptor[] items = new ValueDescriptor[groups == null ? 0 : groups.size()];
        for (int i = 0; i < items.length; i++) items[i] = new ValueDescriptor((String) groups.get(i), (String) groups.get(i));
        return items;
    }

    public void panelAction(TaskActionEvent aEvent) {
        String elementName = aEvent.getElementName();
        if (elementName.equals("Help_Button")) return;
        PanelTaskletRequest request = new PanelTaskletRequest();
        if (elementName.equals("Cancel_Button") || aEvent.getActionCommand().equals("CANCEL")) {
            request.setData("button", "Cancel_Button");
        } else {
            HashMap returnMap = new HashMap(_values);
            returnMap.remove("defaultACL");
            returnMap.put("Button", elementName);
            if (elementName.equals("Add_ACL_Button")) {
                returnMap.put("selected", new ArrayList(Arrays.asList(getUserTaskManager().getSelectedElementNames("DefaultACL"))));
            }
            request.setData("button", elementName);
            request.setData("ReturnMap", returnMap);
        }
        postTaskletRequest(request);
    }
}
