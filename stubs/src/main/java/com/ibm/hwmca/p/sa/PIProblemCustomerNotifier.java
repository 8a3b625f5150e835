// Stand-in for the console's service agent notifier base: records that the customer was notified
// of the problem (its notification status).
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.problem.PIProblem;

public class PIProblemCustomerNotifier {
    public void notifyCustomer(Problem p) throws HException {
        if (p instanceof PIProblem) ((PIProblem) p).setNotificationStatus(new LocalizableText("Notified"));
    }
}
