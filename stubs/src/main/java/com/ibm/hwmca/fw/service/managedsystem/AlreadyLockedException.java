// Stand-in for the console's "lock held by another" failure
// (com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException).
package com.ibm.hwmca.fw.service.managedsystem;

public class AlreadyLockedException extends LockingException {
    public AlreadyLockedException(String message) {
        super(message);
    }
}
