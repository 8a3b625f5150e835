package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;

import java.util.HashMap;

/**
 * Panel bean listing the attributes of one storage enclosure. The attribute list has the same shape
 * as that of a pearl enclosure, so the pearl attribute panel's table and buttons serve; the requests
 * it posts name this panel, so the manager's flow goes on from the storage attribute panel.
 */
public class SfStorageAttributeBean extends SfPearlAttributeBean
{
    public SfStorageAttributeBean(HashMap hm)
    {
        super(hm);
    }

    public void postTaskletRequest(PanelTaskletRequest ptr)
    {
        ((HashMap) ptr.getData("ReturnMap")).put("PanelName", "SfStorageAttribute");
        super.postTaskletRequest(ptr);
    }
}
