package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;

import java.util.Hashtable;

/**
 * The databean of the secure data overwrite progress panel. It gets the map SDOManager reports:
 * the storage facilities ("sf_mtms"), the CEC progress per SF|CEC|hdisk ("cec_sdo"), the customer
 * data progress per SF ("customer_sdo") and the HMC states ("hmc"), and shows them.
 */
public class SDOLabelBean extends PanelBean {
    private Hashtable _data;

    public SDOLabelBean(Hashtable data) {
        _data = data;
    }

    public String getStorageFacilities() {
        return String.valueOf(_data.get("sf_mtms"));
    }

    public String getCecSdo() {
        return String.valueOf(_data.get("cec_sdo"));
    }

    public String getCustomerSdo() {
        return String.valueOf(_data.get("customer_sdo"));
    }

    public String getHmcSdo() {
        return String.valueOf(_data.get("hmc"));
    }
}
