package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;

import java.util.HashMap;

/**
 * Panel bean listing the FRUs of one rack enclosure. The FRU list has the same shape as that of a
 * storage enclosure, so the storage FRU panel's table and buttons serve; the requests it posts name
 * this panel, so the manager's flow goes on from the rack FRU panel.
 */
public class SfRackFruBean extends SfStorageFruBean
{
    public SfRackFruBean(HashMap hm)
    {
        super(hm);
    }

    public void postTaskletRequest(PanelTaskletRequest ptr)
    {
        ((HashMap) ptr.getData("ReturnMap")).put("PanelName", "SfRackFru");
        super.postTaskletRequest(ptr);
    }
}
