// Part of the RMC stand-in (com.ibm.rsct): the class action getFileFromPartition
// [1, cecMT, cecMS, lparId, partition file, HMC file, file properties] copies a partition's file to
// the HMC: the HMC file is written, naming the partition file it came from; answers Rc 0. A file named
// without a directory is the one collectLPARData gathered; it lands in /var/adm/mm.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class IBM_ServiceEvent implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("getFileFromPartition")) return;
        File to = new File(input.getData(5).toString());
        if (!to.isAbsolute()) to = new File("/var/adm/mm", to.getPath());
        to.getParentFile().mkdirs();
        try {
            FileWriter w = new FileWriter(to);
            w.write(input.getData(4) + " of partition " + input.getData(3) + " on " + input.getData(1) + "*" + input.getData(2) + "\n");
            w.close();
        } catch (IOException e) {
            throw new McErrNumException(1, e.toString());
        }
        answer.put("Rc", new CtInt32(0));
    }
}
