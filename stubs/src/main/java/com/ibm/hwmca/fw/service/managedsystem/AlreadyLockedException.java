// Stand-in for the console service framework's "service lock already held" failure
// (com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException).
package com.ibm.hwmca.fw.service.managedsystem;

public class AlreadyLockedException extends LockingException {
    public AlreadyLockedException(String message) {
        super(message);
    }
}
