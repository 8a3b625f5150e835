// Part of the RMC stand-in (com.ibm.rsct): collectLPARData [{files}, (zip name)] on a partition of class
// IBM.EssServerPartition gathers the files into the partition's working directory
// /var/lib/simhost/partitions/<managedSystemMTMS>/<lparId> (where getFileFromPartition of IBM.ServiceEvent
// finds them). A file is one of this machine's, one in the working directory, or a state save its image
// keeps (<type>StateSaves of IBM.EssStorageFacilityImage, written naming itself), blanks around a name
// ignored; with a zip name they are packed into <zip name>.tar.gz. Answers numFailures and the files not
// found. getNorsStartStatus
// answers norsStartStatus, the partition's noRsStart (1: /etc/norsStart is there).
// queryRunningImageLevel [image] answers VRMF, the partition's running<image>Level (rc 2: no such image).
// shutdownLPAR: the partition's OS shuts down and the partition stops (chsysstate; its lparState Not Activated).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IBM_EssServerPartition implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("getNorsStartStatus")) answer.put("norsStartStatus", attributes.get("noRsStart"));
        if (action.equals("queryRunningImageLevel")) {
            Object level = attributes.get("running" + text(input.getData(0)) + "Level");
            if (level != null) answer.put("VRMF", level); else answer.put("rc", new CtInt32(2));
        }
        if (action.equals("shutdownLPAR")) {
            ProcessBuilder p = new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "lpar", "-m", text(attributes.get("managedSystemMTMS")),
                    "--id", text(attributes.get("lparId")), "-o", "osshutdown");
            p.environment().remove("RMC_MACHINE_STATE");   // its state is set here, on this machine
            try {
                p.redirectErrorStream(true).start().waitFor();
            } catch (Exception e) {
                // a partition the console does not list keeps its state there
            }
            for (Iterator i = Machine.get().find("IBM.EssStorageFacilityPartition", "lparName=='" + text(attributes.get("lparName")) + "'").iterator(); i.hasNext();)
                ((Machine.Resource) i.next()).attrs.put("lparState", new CtString("Not Activated"));
            attributes.put("lparState", new CtString("Not Activated"));
        }
        if (!action.equals("collectLPARData")) return;
        File dir = new File("/var/lib/simhost/partitions/" + text(attributes.get("managedSystemMTMS")) + "/"
                + Integer.parseInt(text(attributes.get("lparId"))));
        dir.mkdirs();
        List saves = new ArrayList();
        Map image = ((Machine.Resource) Machine.get().find("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS=='"
                + text(attributes.get("storageFacilityImageMTMS")) + "'").get(0)).attrs;
        for (Iterator i = image.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            CtDataType[] held = e.getKey().toString().endsWith("StateSaves") ? ((CtArray) e.getValue()).getData() : new CtDataType[0];
            for (int j = 0; j < held.length; j++) saves.add(text(held[j]).replaceFirst("^\\d:", ""));
        }
        CtDataType[] files = ((CtArray) input.getData(0)).getData();
        List failed = new ArrayList();
        List names = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            File from = new File(text(files[i]).trim());
            if (!from.isAbsolute()) from = new File(dir, from.getPath());
            File to = new File(dir, from.getName());
            try {
                if (from.isFile()) {
                    if (!from.equals(to)) Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else if (saves.contains(from.getName())) {
                    FileWriter w = new FileWriter(to);
                    w.write(from + " of partition " + text(attributes.get("lparName")) + "\n");
                    w.close();
                } else {
                    failed.add(files[i]);
                    continue;
                }
                names.add(from.getName());
            } catch (Exception e) {
                failed.add(files[i]);
            }
        }
        if (input.getData().length > 1 && !names.isEmpty()) {
            names.add(0, text(input.getData(1)) + ".tar.gz");
            names.add(0, "czf");
            names.add(0, "tar");
            try {
                if (new ProcessBuilder(names).directory(dir).start().waitFor() != 0) failed.add(input.getData(1));
            } catch (Exception e) {
                failed.add(input.getData(1));
            }
        }
        answer.put("numFailures", new CtInt32(failed.size()));
        answer.put("files", new CtArray(19, (CtDataType[]) failed.toArray(new CtDataType[0])));
    }

    private static String text(Object v) {
        return v instanceof CtString ? ((CtString) v).getData() : String.valueOf(v);
    }
}
