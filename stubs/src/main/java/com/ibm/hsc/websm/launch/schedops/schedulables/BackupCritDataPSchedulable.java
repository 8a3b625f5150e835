// Stand-in for the console's "back up critical data" schedulable operation
// (com.ibm.hsc.websm.launch.schedops.schedulables.BackupCritDataPSchedulable).
package com.ibm.hsc.websm.launch.schedops.schedulables;

public class BackupCritDataPSchedulable {
}
