// Part of the RMC stand-in (com.ibm.rsct): collectLPARData [{files}, (zip name)] on a partition of class
// IBM.EssServerPartition gathers the files into the partition's working directory
// /var/lib/simhost/partitions/<managedSystemMTMS>/<lparId> (where getFileFromPartition of IBM.ServiceEvent
// finds them). A file is one of this machine's, one in the working directory, or a state save its image
// keeps (<type>StateSaves of IBM.EssStorageFacilityImage, written naming itself), blanks around a name
// ignored; with a zip name they are packed into <zip name>.tar.gz. Answers numFailures and the files not
// found. getNorsStartStatus
// answers norsStartStatus, the partition's noRsStart (1: /etc/norsStart is there).
// queryRunningImageLevel [image] answers VRMF, the partition's running<image>Level (rc 2: no such image).
// An image of type ML, PTF, EFIX or SFI comes to the partition as the console copies it there (putFileToPartition
// of IBM.ServiceEvent: lft/<dir>/AIX.ml.tar, AIX.ptf.tar, AIX.efix.tar or SEA), a tar naming its level in its
// file VRMF: distributeImage [type, dir] moves it to images/<type> in the working directory, unpackImage [type]
// unpacks it to images/<type>.d, validateImage [type] finds its level there, installImage [type] makes that
// level the partition's running<type>Level; installImage [NVC] flashes the partition's NVC (IBM.EssNVC of its
// image, system and server) with the NVC code of its SFI image (its file nvc: the code's level). queryLibraryLevel
// [next] answers the level of the SFI image unpacked there (rc 2: none). Each answers rc 0, 1 when it fails
// (installImage of other code, e.g. HA or DA, rc 0).
// rebootLPAR reboots the partition's OS: its storage server stops (serverStatus 1) and its node goes offline
// (IBM.ManagedNode Status 0); the reboot, the class's rebootSeconds, runs on in the process that asked for it, and
// ends as an activation's boot does (IBM_ManagedNode partitionActivated: the node online, the server started
// unless noRsStart).
// shutdownLPAR: the partition's OS shuts down and the partition stops (chsysstate; its lparState Not Activated).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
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
        if (action.equals("rebootLPAR")) reboot(attributes);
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
        File dir = new File("/var/lib/simhost/partitions/" + text(attributes.get("managedSystemMTMS")) + "/"
                + Integer.parseInt(text(attributes.get("lparId"))));
        if (action.endsWith("Image") && (LFT_NAMES.containsKey(text(input.getData(0))) || text(input.getData(0)).equals("NVC"))
                || action.equals("queryLibraryLevel")) {
            answer.put("rc", new CtInt32(image(action, attributes, text(input.getData(0)), input, new File(dir, "images"), answer)));
        }
        if (!action.equals("collectLPARData")) return;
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

    private static void reboot(Map attributes) {
        final Machine m = Machine.get();
        final String name = text(attributes.get("lparName"));
        for (Iterator i = m.find("IBM.ManagedNode", "Name=='" + name + "'").iterator(); i.hasNext();)
            ((Machine.Resource) i.next()).attrs.put("Status", new CtUint32(0));
        for (Iterator i = m.find("IBM.EssServer", "lparName=='" + name + "'").iterator(); i.hasNext();)
            ((Machine.Resource) i.next()).attrs.put("serverStatus", new CtInt32(1));
        final long seconds = Long.parseLong(text(m.cls("IBM.EssServerPartition").classAttrs.get("rebootSeconds")));
        final CtStructuredData booted = new CtStructuredData(new CtDataType[] {new CtString(name),
                new CtString(text(attributes.get("managedSystemMTMS"))), new CtString(text(attributes.get("lparId")))});
        Thread reboot = new Thread("reboot of " + name) {
            public void run() {
                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                m.invoke(m.cls("IBM.ManagedNode"), java.util.Collections.singletonList(null), "partitionActivated", booted);
            }
        };
        reboot.setDaemon(true);
        reboot.start();
    }

    private static final Map LFT_NAMES = new HashMap();
    static {
        LFT_NAMES.put("ML", "AIX.ml.tar");
        LFT_NAMES.put("PTF", "AIX.ptf.tar");
        LFT_NAMES.put("EFIX", "AIX.efix.tar");
        LFT_NAMES.put("SFI", "SEA");
    }

    private static int image(String action, Map attributes, String type, CtStructuredData input, File images, Map answer) {
        File image = new File(images, type), unpacked = new File(images, type + ".d");
        try {
            if (action.equals("distributeImage")) {
                images.mkdirs();
                File lft = new File(images.getParentFile(), "lft/" + text(input.getData(1)) + "/" + LFT_NAMES.get(type));
                Files.move(lft.toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (action.equals("unpackImage")) {
                return new ProcessBuilder("sh", "-c", "rm -rf \"$1\" && mkdir \"$1\" && tar xf \"$2\" -C \"$1\"", "sh",
                        unpacked.getPath(), image.getPath()).start().waitFor() == 0 ? 0 : 1;
            } else if (action.equals("validateImage")) {
                return level(unpacked) == null ? 1 : 0;
            } else if (action.equals("queryLibraryLevel")) {
                String level = type.equals("next") ? level(new File(images, "SFI.d")) : null;
                if (level == null) return 2;
                answer.put("VRMF", new CtString(level));
            } else if (type.equals("NVC")) {
                String level = new String(Files.readAllBytes(new File(images, "SFI.d/nvc").toPath())).trim();
                List nvcs = Machine.get().find("IBM.EssNVC", "storageFacilityImageMTMS=='" + text(attributes.get("storageFacilityImageMTMS"))
                        + "' && enclosureMTMS=='" + text(attributes.get("managedSystemMTMS")) + "' && server==" + text(attributes.get("server")));
                if (level.length() == 0 || nvcs.isEmpty()) return 1;
                for (Iterator i = nvcs.iterator(); i.hasNext();) ((Machine.Resource) i.next()).attrs.put("firmwareLevel", new CtString(level));
            } else {
                String level = level(unpacked);
                if (level == null) return 1;
                attributes.put("running" + type + "Level", new CtString(level));
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /** The level an unpacked image names in its file VRMF, null when it names none. */
    private static String level(File unpacked) throws java.io.IOException {
        File f = new File(unpacked, "VRMF");
        String level = f.isFile() ? new String(Files.readAllBytes(f.toPath())).trim() : "";
        return level.matches("\\d+(\\.\\d+)*") ? level : null;
    }

    private static String text(Object v) {
        return v instanceof CtString ? ((CtString) v).getData() : String.valueOf(v);
    }
}
