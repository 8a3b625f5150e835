// Stand-in for the console's service agent: e-mail goes to the record file named by the system
// property serviceagent.mail (default /var/esshmc/log/serviceagent.mail), one message a block.
// E-mail is on unless serviceagent.email=false; OEM notification is off. Call home is on with
// serviceagent.callhome=true: each call home is a line of /var/esshmc/log/serviceagent.calls, and
// its PMH is the number of that line.
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

public class ServiceAgentUtils {
    public static boolean getEmailSetting() { return !"false".equals(System.getProperty("serviceagent.email")); }
    public static boolean getCallHomeSetting() { return "true".equals(System.getProperty("serviceagent.callhome")); }
    /** Calls home for the problem and answers the PMH the call got. */
    public static String callHome(Problem p) throws IOException {
        File f = new File("/var/esshmc/log/serviceagent.calls");
        FileWriter w = new FileWriter(f, true);
        w.write("problem " + p.getProblemNumber() + "\n");
        w.close();
        return String.valueOf(Files.readAllLines(f.toPath()).size());
    }
    public static boolean isOEM() { return false; }
    public static void notifyOEM(String what, Object problem) { }
    public static int ESASendEmailMsg(String callHome, LocalizableText subject, LocalizableText body) {
        try {
            FileWriter w = new FileWriter(System.getProperty("serviceagent.mail", "/var/esshmc/log/serviceagent.mail"), true);
            w.write("callHome: " + callHome + "\nsubject: " + subject + "\n" + body + "\n.\n");
            w.close();
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
