// Part of the RMC stand-in (com.ibm.rsct): the partition actions of class IBM.ServiceEvent, on the
// simulated machine's partitions (IBM.EssStorageFacilityPartition, found by managed system MTMS and lparId).
// A partition's files are this machine's; its working directory, where relative file names lie, is
// /var/lib/simhost/partitions/<CEC MT*MS>/<lparId>.
//   runCmdOnPartition [callerId, cecMT, cecMS, "00"+lparId, cmdId, command, outputFile, fileInfo]: runs the
//     command (sh -c) there, its output written to outputFile; answers Rc 0 and RcCmd, the command's status
//     (the partition's commands that differ from this machine's, e.g. AIX date, come first: /var/lib/simhost/bin)
//   getFileFromPartition [callerId, cecMT, cecMS, "00"+lparId, localFile, partitionFile, fileInfo]: copies
//     the partition's file to the console (a relative local name lies in /var/adm/mm); answers Rc
//   putFileToPartition [powerOnState, cecMT, cecMS, {"00"+lparId}, localFile, partitionFile, fileInfo]: copies
//     the console's file to the partition (the partition id given as an array); answers Rc
// An unknown partition answers error 13.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class IBM_ServiceEvent implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        String system = input.getData(1) + "*" + input.getData(2);
        Object id = input.getData(3) instanceof CtArray ? ((CtArray) input.getData(3)).getData()[0] : input.getData(3);
        String lparId = String.valueOf(Integer.parseInt(id.toString()));
        if (Machine.get().find("IBM.EssStorageFacilityPartition",
                "managedSystemMTMS=='" + system + "' && lparId=='" + lparId + "'").isEmpty()) {
            throw new McErrNumException(Machine.ERR_NO_RESOURCE, "No partition " + lparId + " on " + system + ".");
        }
        File dir = new File("/var/lib/simhost/partitions/" + system + "/" + lparId);
        dir.mkdirs();
        try {
            if (action.equals("runCmdOnPartition")) {
                File out = new File(dir, input.getData(6).toString());
                ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", input.getData(5).toString()).directory(dir)
                        .redirectErrorStream(true).redirectOutput(out);
                pb.environment().put("PATH", "/var/lib/simhost/bin:" + System.getenv("PATH"));
                Process p = pb.start();
                answer.put("RcCmd", new CtInt32(p.waitFor()));
            } else {
                File local = new File(input.getData(4).toString());
                if (!local.isAbsolute()) local = new File("/var/adm/mm", local.getPath());
                File remote = new File(input.getData(5).toString());
                if (!remote.isAbsolute()) remote = new File(dir, remote.getPath());
                File from = action.equals("putFileToPartition") ? local : remote, to = from == local ? remote : local;
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            throw new McErrNumException(1, action + " on partition " + lparId + " of " + system + ": " + e);
        }
        answer.put("Rc", new CtInt32(0));
    }
}
