package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;

// resets the tasklet's code update manager on a separate thread
class UpdateSFCodeCleanUpThread
  extends Thread
{
  private final UpdateSFCodeTasklet tasklet;
  
  UpdateSFCodeCleanUpThread(UpdateSFCodeTasklet tasklet) {
    this.tasklet = tasklet;
  }
  
  public void run() {
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCD", "UpdateSFCodeTasklet:clean up thread started"); 
    // The reset is skipped if the tasklet has no manager.
    if (this.tasklet.mgr != null) {
      this.tasklet.mgr.resetOnError();
    }
  }
}
