// Stand-in for the console's service agent: e-mail goes to the record file named by the system
// property serviceagent.mail (default /var/esshmc/log/serviceagent.mail), one message a block.
// E-mail is on unless serviceagent.email=false; OEM notification is off.
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.FileWriter;

public class ServiceAgentUtils {
    public static boolean getEmailSetting() { return !"false".equals(System.getProperty("serviceagent.email")); }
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
