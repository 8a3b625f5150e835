/*
 * Shows a fixed not-allowed message with a single Exit button. Help, Cancel and Previous are
 * hidden, and prepare() launches the ExternalDataAccess held in the data map.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessException;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class  NotAllowedBean extends TextOnlyDataBean
{
    public void load()
    {
        super.load();
        setText(getString("_mm.notallowed.text"));
        setCaption("ButtonNext", "Exit");
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }
    
    public void prepare()
    {
        super.prepare();
        
        // Launch the external data access
        ExternalDataAccess eda = (ExternalDataAccess)getDataMapValue("EXTERNAL_DATA_ACCESS");
        try
        {
            eda.launch();
        }
        catch (ExternalDataAccessException eea) { }
    }
}
