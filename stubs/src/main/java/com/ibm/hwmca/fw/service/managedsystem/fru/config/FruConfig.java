// Stand-in for the console's FRU table of a machine type (com.ibm.hwmca.fw.service.managedsystem.fru.config.FruConfig).
// The table is the data file console/frutable.txt, one part a line:
//   <machine type> <enclosure location pattern> <component> <id> <location suffix> <class> <properties> <description...>
// (properties: name=value pairs separated by commas, or -); the console's isolation procedures follow in
// console/procedures.txt, one a line in the same form (the procedure's name stands for its location). queryEnclosureFruInfo gives, for an
// enclosure location matching the pattern (a regular expression), the entries by component name.
package com.ibm.hwmca.fw.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.HException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class FruConfig {
    private static final String[] TABLES = {"/console/frutable.txt", "/console/procedures.txt"};
    private final String type;

    public FruConfig(String type, String model) {
        this.type = type;
    }

    public Map queryEnclosureFruInfo(String enclosureLocation)
            throws SAXNotRecognizedException, SAXNotSupportedException, HException {
        Map byComponent = new LinkedHashMap();
        for (int t = 0; t < TABLES.length; t++) try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    FruConfig.class.getResourceAsStream(TABLES[t]), "UTF-8"));
            for (String line; (line = r.readLine()) != null;) {
                if (line.trim().length() == 0 || line.startsWith("#")) continue;
                String[] f = line.trim().split("\\s+", 8);
                if (!f[0].equals(type) || !enclosureLocation.matches(f[1])) continue;
                FruTableEntry e = new FruTableEntry();
                e.setId(f[3]);
                e.setLocationSuffix(f[4]);
                e.setClassData(f[5]);
                e.setDesc(f.length > 7 ? f[7] : f[2]);
                String[] props = f[6].split(",");
                for (int i = 0; i < props.length; i++) {
                    int eq = props[i].indexOf('=');
                    if (eq > 0) e.getProperties().put(props[i].substring(0, eq), props[i].substring(eq + 1));
                }
                List l = (List) byComponent.get(f[2]);
                if (l == null) byComponent.put(f[2], l = new ArrayList());
                l.add(e);
            }
            r.close();
        } catch (java.io.IOException e) {
            throw new HException(e.toString());
        }
        return byComponent;
    }
}
