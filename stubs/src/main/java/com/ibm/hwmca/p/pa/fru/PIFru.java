// Stand-in for the console's platform part: adds CCIN, FRU class, replacement group, EC level,
// enclosure and controlling systems to CommonPaFru.
package com.ibm.hwmca.p.pa.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;

/**
 * Plain holder of part values; EC level and id have no setter and stay null, and the panel FRU
 * class is the number as text.
 */
public class PIFru extends CommonPaFru {
    private String ccin, replacementGroup = "", ecLevel, id;
    private int fruClass;
    private PASystem enclosureSystem, logicControllingSystem, powerControllingSystem;
    public String getCCIN() { return ccin; }
    public void setCCIN(String s) { ccin = s; }
    public int getFruClass() { return fruClass; }
    public void setFruClass(int c) { fruClass = c; }
    public LocalizablePanelValue getLocalizableFruClass() { return new NonLocalizablePanelValue(String.valueOf(fruClass)); }
    public String getReplacementGroup() { return replacementGroup; }
    public void setReplacementGroup(String s) { replacementGroup = s; }
    public String getECLevel() { return ecLevel; }
    public String getId() { return id; }
    public PASystem getEnclosureSystem() { return enclosureSystem; }
    public void setEnclosureSystem(PASystem s) { enclosureSystem = s; }
    public PASystem getLogicControllingSystem() { return logicControllingSystem; }
    public void setLogicControllingSystem(PASystem s) { logicControllingSystem = s; }
    public PASystem getPowerControllingSystem() { return powerControllingSystem; }
    public void setPowerControllingSystem(PASystem s) { powerControllingSystem = s; }
}
