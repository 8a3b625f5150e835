// Stand-in for the console's repair procedure (com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure):
// a step the repair flow starts with its user data.
package com.ibm.hwmca.fw.service.managedsystem.procedure;

import java.util.Map;

public interface Procedure {
    void start(Map userData) throws Exception;
}
