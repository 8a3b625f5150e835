// Stand-in for the console's repair setup effector (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.Setup):
// creates the FRU objects of the parts to service. For each location in LOCATIONS, the console's FRU
// table (FruConfig of the system's machine type) gives the class of the part id in FRU_IDS (none: of the
// part at that location; suffix "-": the enclosure at its own location, or a system at its MTMS; a location that names a part by
// its own location behind its enclosure's, as an MES install of a new enclosure hands it over, is looked
// up by the part's own location); the FRU is
// created with its LOCATION and the properties of its table entry (e.g. CONFIG_UPDATE_REQUIRED). The list
// goes to FRU_LIST and SELECTED_FRUS.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruConfig;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Setup implements Effector {
    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        String[] locations = (String[]) userData.get("LOCATIONS");
        String[] ids = (String[]) userData.get("FRU_IDS");
        if (ids == null) ids = new String[locations == null ? 0 : locations.length];
        String mtms = (String) userData.get("SYSTEM_MTMS");
        List frus = new ArrayList();
        try {
            for (int i = 0; locations != null && i < locations.length; i++) {
                String at = locations[i].matches("U[^-]*-U.*") ? locations[i].substring(locations[i].indexOf('-') + 1) : locations[i];
                Map table = new FruConfig(mtms.substring(0, 4), null).queryEnclosureFruInfo(at);
                FruTableEntry found = null;
                for (Iterator c = table.values().iterator(); c.hasNext();) {
                    for (Iterator e = ((List) c.next()).iterator(); e.hasNext();) {
                        FruTableEntry entry = (FruTableEntry) e.next();
                        // no FRU id given: the part whose location suffix ends the location
                        if (ids[i] == null ? at.endsWith("-" + entry.getLocationSuffix())
                                || entry.getLocationSuffix().equals("-") && !at.matches("U[^-]*-.*")
                                : entry.getId().equals(ids[i])) found = entry;
                    }
                }
                if (found == null) throw new EffectorException("no FRU " + ids[i] + " at " + locations[i]);
                ServiceableElement fru = (ServiceableElement) Class.forName((String) found.getClassData()).newInstance();
                Map properties = new HashMap(found.getProperties());
                properties.put("LOCATION", locations[i]);
                properties.put("FRU_ID", ids[i]);
                fru.setProperties(properties);
                frus.add(fru);
            }
        } catch (EffectorException e) {
            throw e;
        } catch (Exception e) {
            throw new EffectorException(e);
        }
        userData.put("FRU_LIST", frus);
        userData.put("SELECTED_FRUS", new ArrayList(frus));
    }
}
