// Part of the RMC stand-in (com.ibm.rsct): the LPAR state saves an image keeps, in its attribute
// <type>StateSaves (type cpss, iss, phyp, nvc, pdisk, enc). listLPARStateSaves [type] answers count and
// files; forceLPARStateSave [type, {names}] takes one state save on each of the image's two partitions
// (server 0 and 1) for each name given (one unnamed for an empty name) and answers numFailedStateSaves.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IBM_EssStorageFacilityImage implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.endsWith("LPARStateSave") && !action.endsWith("LPARStateSaves")) return;
        String type = ((CtString) input.getData(0)).getData();
        CtArray held = (CtArray) attributes.get(type + "StateSaves");
        List files = new ArrayList(Arrays.asList(held == null ? new CtDataType[0] : held.getData()));
        if (action.equals("listLPARStateSaves")) {
            answer.put("count", new CtInt32(files.size()));
            answer.put("files", new CtArray(19, (CtDataType[]) files.toArray(new CtDataType[0])));
        } else if (action.equals("forceLPARStateSave")) {
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            CtDataType[] names = ((CtArray) input.getData(1)).getData();
            for (int i = 0; i < names.length; i++) {
                String name = ((CtString) names[i]).getData();
                String base = (name.length() == 0 ? "statesave" : name) + "." + time + ".";
                for (int server = 0; server < 2; server++) {
                    String file = type.equals("phyp") ? server + ":phyp." + time + "." + name
                            : base + server + (type.equals("iss") ? ".dmp" : ".tar.gz");
                    files.add(new CtString(file));
                }
            }
            attributes.put(type + "StateSaves", new CtArray(19, (CtDataType[]) files.toArray(new CtDataType[0])));
            answer.put("numFailedStateSaves", new CtInt32(0));
        }
    }
}
