/*
 * Builds a text-only panel whose message depends on the removal type given at construction;
 * besides help and cancel, it also hides the previous button.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class RmvMesInstructions extends TextOnlyDataBean {
    String                            locationCode;
    String                            removeType;
    String                            cecMtms;

    public RmvMesInstructions()
    {
    }

    public RmvMesInstructions(String locationCode, String removeType)
    {
        this.locationCode = locationCode;
        this.removeType = removeType;
    }

    /**
     * Note the argument order here: cecMtms comes first, before locationCode.
     */
    public RmvMesInstructions(String cecMtms, String locationCode,
                              String removeType)
    {
        this.locationCode = locationCode;
        this.removeType = removeType;
        this.cecMtms = cecMtms;
    }

    public void load()
    {
        super.load();
        // load expects removeType to be non-null. Only "rmvMemory" sets text, e.g. m1 + " " +
        // cecMtms + ", " + m2 + " " + locationCode + m3, with no space before m3. Any other
        // removeType leaves the base text.
        if (removeType.equals("rmvMemory"))
        {
            setText(getString("_mm.rmvmemory1.text") + " " + cecMtms + ", " +
                    getString("_mm.rmvmemory2.text") + " " + locationCode +
                    getString("_mm.insmesinst.text"));
        }
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }

}
