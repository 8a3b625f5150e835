package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a thread with TimeOut
 */
public abstract class CdaTimeOutRunner extends Thread {

  public static final String TRACE_MASKT     = "ECDACTRT";
  public static final String TRACE_MASKF     = "ECDACTRF";
  public static final String TRACE_MASKD     = "ECDACTRD";
  public static final String CN              = "CdaTimeOutRunner";
  public static final long ONE_SEC           = 1000L;
  public static final long ONE_MIN           = 60L * ONE_SEC;
  public static final long ONE_HOUR          = 60L * ONE_MIN;

  // Timeout in milliseconds, 1 hour
  private long timeout = ONE_HOUR;

  // Wait time in milliseconds, 1 minute by default
  private long wait = ONE_MIN;

  // Input args
  protected HashMap args = null;

  // True if the code timed out
  private boolean timedOut = false;

  // Interrupt flag (false by default)
  private boolean interrupt = false;

  // Return code
  protected int rc;

  // Return object
  protected HashMap result = null;

  // Exception object
  protected Exception exception = null;

 /*****************************************************************************
  * NAME: CdaTimeOutRunner
  * 
  * PARAMETERS: timeout = timeout in milliseconds
  *             wait = wait time in milliseconds
  * 
  * RETURN: N/A
  *****************************************************************************/
  public CdaTimeOutRunner (long timeout, long wait) {
    // No validation is done: a timeout of zero or less makes start() return after launching the
    // thread, and it is then usually reported as timed out.
    CdaTrace.inout(TRACE_MASKT, CN, "Constructor", "timeout: " + timeout + " wait: " + wait);
    this.timeout = timeout;
    this.wait = wait;
    this.args = null;
  }

 /*****************************************************************************
  * NAME: CdaTimeOutRunner
  * 
  * PARAMETERS: timeout = timeout in milliseconds
  *             wait = wait time in milliseconds
  *             args = input arguments for the thread
  * 
  * RETURN: N/A
  *****************************************************************************/
  public CdaTimeOutRunner (long timeout, long wait, HashMap args) {
    CdaTrace.inout(TRACE_MASKT, CN, "Constructor", "timeout: " + timeout + " wait: " + wait + " args: " + args);
    this.timeout = timeout;
    this.wait = wait;
    this.args = args;
  }

 /*****************************************************************************
  * NAME: CdaTimeOutRunner
  * 
  * PARAMETERS: timeout = timeout in milliseconds
  *             wait = wait time in milliseconds
  *             interrupt = interrupt thread if timeout expires
  * 
  * RETURN: N/A
  *****************************************************************************/
  public CdaTimeOutRunner (long timeout, long wait, boolean interrupt) {
    CdaTrace.inout(TRACE_MASKT, CN, "Constructor", "timeout: " + timeout + " wait: " + wait + " interrupt: " + interrupt);
    this.timeout = timeout;
    this.wait = wait;
    this.args = null;
    this.interrupt = interrupt;
  }

 /*****************************************************************************
  * NAME: CdaTimeOutRunner
  * 
  * PARAMETERS: timeout = timeout in milliseconds
  *             wait = wait time in milliseconds
  *             args = input arguments for the thread
  *             interrupt = interrupt thread if timeout expires
  * 
  * RETURN: N/A
  *****************************************************************************/
  public CdaTimeOutRunner (long timeout, long wait, HashMap args, boolean interrupt) {
    CdaTrace.inout(TRACE_MASKT, CN, "Constructor", "timeout: " + timeout + " wait: " + wait + " args: " + args + " interrupt: " + interrupt);
    this.timeout = timeout;
    this.wait = wait;
    this.args = args;
    this.interrupt = interrupt;
  }

 /*****************************************************************************
  * NAME: start
  * Starts the thread and waits to see if it times out. 
  * 
  * PARAMETERS: N/A 
  * RETURN: N/A
  *****************************************************************************/
  public void start() {
    // Unlike Thread.start(), this blocks the calling thread; a Thread object can only be started
    // once, so calling it again throws IllegalThreadStateException after the fields are reset.
    final String METHOD_NAME = "start";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
    timedOut = false;
    result = null;
    exception = null;
    long startTime = System.currentTimeMillis();
    CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Starting thread at " + startTime);
    super.start();
    // The loop is checked only every wait milliseconds, so detection can lag the timeout by up to
    // one wait period; for example timeout 5000 and wait 60000 gives about 60 seconds before the
    // check.
    while (super.isAlive() && (startTime + timeout) > System.currentTimeMillis()) {
      try {
        // An interrupt of the waiting caller is traced, the interrupt status is restored and the
        // loop stops waiting.
        Thread.sleep(wait);
      }
      catch (InterruptedException ie) {
        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception during sleep", ie);
        Thread.currentThread().interrupt();
        break;
      }
    }
    // A thread still alive here is only flagged as timed out; unless interrupt was requested it
    // keeps running in the background and may still write rc, result or exception later.
    if (super.isAlive()) {
      CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Code timed out!!");
      timedOut = true;
      if (interrupt) {
        try {
          // Interrupting only sets the flag; the work stops only if the code in run() responds to
          // interruption.
          super.interrupt();
        }
        catch (Exception e) {
          CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception trying to interrupt", e);
        }
      }
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
  }

 /*****************************************************************************
  * NAME: isTimedOut
  * Checks to see if the thread timed out. 
  * 
  * PARAMETERS: N/A 
  * RETURN: true if the thread timed out, false if it didn't
  *****************************************************************************/
  public boolean isTimedOut() {
    CdaTrace.inout(TRACE_MASKT, CN, "isTimedOut", "result: " + timedOut);
    return timedOut;
  }

 /*****************************************************************************
  * NAME: getRC
  * Obtains the return code of the thread 
  * 
  * PARAMETERS: N/A 
  * RETURN: int = the return code
  *****************************************************************************/
  public int getRC() {
    CdaTrace.inout(TRACE_MASKT, CN, "getRC", "rc: " + rc);
    return rc;
  }

 /*****************************************************************************
  * NAME: getResult
  * Obtains the return object of the thread 
  * 
  * PARAMETERS: N/A 
  * RETURN: HashMap = the return object
  *****************************************************************************/
  public HashMap getResult() {
    CdaTrace.inout(TRACE_MASKT, CN, "getResult", "result: " + result);
    return result;
  }

 /*****************************************************************************
  * NAME: getException
  * Obtains the exception of the thread 
  * 
  * PARAMETERS: N/A 
  * RETURN: Exception (null if no exception was thrown)
  *****************************************************************************/
  public Exception getException() {
    CdaTrace.inout(TRACE_MASKT, CN, "getException", "Exception: " + exception);
    return exception;
  }

 /*****************************************************************************
  * NAME: run
  * Run action 
  * 
  * PARAMETERS: N/A 
  * RETURN: N/A
  *****************************************************************************/
  public abstract void run();

 /*****************************************************************************
  * NAME: runLparResourceAction
  * Performs a LPAR resource action 
  * 
  * PARAMETERS: className = Component Name
  *             resourceAction = Resource Action
  *             targetSfiMtms = MTMS of the PEARL's SFI
  *             lparLocationCode = The LPAR's EL
  *             parameterList = Resource Action parameter list.
  *             timeout = Timeout in milliseconds
  *             wait = Wait time in milliseconds
  * 
  * RETURN: Output of the LPAR resource action
  *****************************************************************************/
  public static Map[] runLparResourceAction(String className,
                                            String resourceAction,
                                            String targetSfiMtms,
                                            String lparLocationCode,
                                            CtDataType[] parameterList,
                                            long timeout,
                                            long wait)
                                              throws RmcException {

    final String METHOD_NAME = "runLparResourceAction";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Timeout: " + timeout);
    HashMap args = new HashMap();
    args.put("className", className);
    args.put("resourceAction", resourceAction);
    args.put("targetSfiMtms", targetSfiMtms);
    args.put("lparLocationCode", lparLocationCode);
    args.put("parameterList", parameterList);
      
    CdaTimeOutRunner thread = new CdaTimeOutRunner(timeout, wait, args) {
      public void run() {
        final String METHOD_NAME = "runLparResourceAction";
        // rc starts as 1 so any path that does not reach the end of the try block reports failure.
        rc = 1;
        try {
          result = new HashMap();
          Map outputMap[] = CdaUtilities.runLparResourceAction( (String) args.get("className"),
                                                                (String) args.get("resourceAction"),
                                                                (String) args.get("targetSfiMtms"),
                                                                (String) args.get("lparLocationCode"),
                                                                (CtDataType[]) args.get("parameterList"));
          result.put("result", outputMap);
          rc = 0;
        }
        catch (Exception e) {
          // Throwables that are not Exceptions, such as Errors, are wrapped in RmcException so the
          // caller can still rethrow them as a checked RmcException.
          exception = e;
        }
        catch (Throwable t) {
          exception = new RmcException(t);
        }
      }
    };

    // Blocks here until the action completes or the timeout and wait interval pass.
    thread.start();

    // The timeout check must come before the rc check, because a still-running thread leaves rc at
    // 1 and would otherwise be reported as a plain failure.
    if (thread.isTimedOut()) {
      throw new RmcException("Resource action " + resourceAction + " timed out!!");
    }
    // An rc other than zero with no stored exception yields a generic failure; an RmcException is
    // rethrown as is and other exceptions are wrapped.
    if (thread.getRC() != 0) {
      Exception ex = thread.getException();
      if (ex == null) {
        throw new RmcException("Resource action " + resourceAction + " failed!!");
      }
      if (ex instanceof RmcException) {
        throw (RmcException) ex;
      }
      throw new RmcException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    // Reached only with rc 0, which run() sets after storing the output, so the result map is
    // present; the stored value itself may still be null if the action returned null.
    return (Map[]) thread.getResult().get("result");
  }

 /*****************************************************************************
  * NAME: runLparSystemResourceAction
  * Performs a LPAR resource action 
  * 
  * PARAMETERS: className = Component Name
  *             resourceAction = Resource Action
  *             lparNameOnPearl = Name of LPAR on PEARL
  *             parameterList = Resource Action parameter list.
  *             timeout = Timeout in milliseconds
  *             wait = Wait time in milliseconds
  * 
  * RETURN: Output of the LPAR resource action
  *****************************************************************************/
  public static Vector runLparSystemResourceAction(String className,
                                                   String resourceAction,
                                                   String lparNameOnPearl,
                                                   CtDataType[] parameterList,
                                                   long timeout,
                                                   long wait)
                                              throws RmcException {

    final String METHOD_NAME = "runLparSystemResourceAction";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Timeout: " + timeout);
    HashMap args = new HashMap();
    args.put("className", className);
    args.put("resourceAction", resourceAction);
    args.put("lparNameOnPearl", lparNameOnPearl);
    args.put("parameterList", parameterList);
      
    // Same timeout wrapper as runLparResourceAction, but calls the LPAR system action by LPAR name
    // and returns a Vector.
    CdaTimeOutRunner thread = new CdaTimeOutRunner(timeout, wait, args) {
      public void run() {
        final String METHOD_NAME = "runLparSystemResourceAction";
        rc = 1;
        try {
          result = new HashMap();
          Vector returnVector = ResourceActionUtilities.runLparSystemResourceAction((String) args.get("className"),
                                                                                    (String) args.get("resourceAction"),
                                                                                    (String) args.get("lparNameOnPearl"),
                                                                                    (CtDataType[]) args.get("parameterList"));
          result.put("result", returnVector);
          rc = 0;
        }
        catch (Exception e) {
          exception = e;
        }
        catch (Throwable t) {
          exception = new RmcException(t);
        }
      }
    };

    thread.start();

    // Checked first because a timed-out thread still has rc 1.
    if (thread.isTimedOut()) {
      throw new RmcException("Resource action " + resourceAction + " timed out!!");
    }
    if (thread.getRC() != 0) {
      Exception ex = thread.getException();
      if (ex == null) {
        throw new RmcException("Resource action " + resourceAction + " failed!!");
      }
      if (ex instanceof RmcException) {
        throw (RmcException) ex;
      }
      throw new RmcException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    return (Vector) thread.getResult().get("result");
  }

 /*****************************************************************************
  * NAME: runManagedSystemClassAction
  * Performs managed system class action 
  * 
  * PARAMETERS: className = Component Name
  *             classAction = Class Action
  *             parameterList = Resource Action parameter list.
  *             timeout = Timeout in milliseconds
  *             wait = Wait time in milliseconds
  * 
  * RETURN: output of the action
  *****************************************************************************/
  public static Vector runManagedSystemClassAction(String className,
                                                    String classAction,
                                                    CtDataType[] parameterList,
                                                    long timeout,
                                                    long wait)
                                              throws RmcException {

    final String METHOD_NAME = "runManagedSystemClassAction";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Timeout: " + timeout);
    HashMap args = new HashMap();
    args.put("className", className);
    args.put("classAction", classAction);
    args.put("parameterList", parameterList);
      
    // Class actions take no target MTMS; only className, classAction and the parameter list are
    // passed to the worker.
    CdaTimeOutRunner thread = new CdaTimeOutRunner(timeout, wait, args) {
      public void run() {
        final String METHOD_NAME = "runManagedSystemClassAction";
        rc = 1;
        try {
          result = new HashMap();
          Vector returnVector = ResourceActionUtilities.runManagedSystemClassAction((String) args.get("className"),
                                                                                    (String) args.get("classAction"),
                                                                                    (CtDataType[]) args.get("parameterList"));
          result.put("result", returnVector);
          rc = 0;
        }
        catch (Exception e) {
          exception = e;
        }
        catch (Throwable t) {
          exception = new RmcException(t);
        }
      }
    };

    thread.start();

    // Checked first because a timed-out thread still has rc 1.
    if (thread.isTimedOut()) {
      throw new RmcException("Class action " + classAction + " timed out!!");
    }
    if (thread.getRC() != 0) {
      Exception ex = thread.getException();
      if (ex == null) {
        throw new RmcException("Class action " + classAction + " failed!!");
      }
      if (ex instanceof RmcException) {
        throw (RmcException) ex;
      }
      throw new RmcException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    return (Vector) thread.getResult().get("result");
  }

 /*****************************************************************************
  * NAME: runManagedSystemResourceAction
  * Performs managed system resource action 
  * 
  * PARAMETERS: className = Component Name
  *             resourceAction = Resource Action
  *             managedSystemMtms = Managed System MTMS
  *             parameterList = Resource Action parameter list.
  *             timeout = Timeout in milliseconds
  *             wait = Wait time in milliseconds
  * 
  * RETURN: output of the action
  *****************************************************************************/
  public static Vector runManagedSystemResourceAction(String className,
                                                      String resourceAction,
                                                      String managedSystemMtms,
                                                      CtDataType[] parameterList,
                                                      long timeout,
                                                      long wait)
                                              throws RmcException {

    final String METHOD_NAME = "runManagedSystemResourceAction";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Timeout: " + timeout);
    HashMap args = new HashMap();
    args.put("className", className);
    args.put("resourceAction", resourceAction);
    args.put("managedSystemMtms", managedSystemMtms);
    args.put("parameterList", parameterList);
      
    // Same timeout wrapper, targeting the managed system given by its MTMS.
    CdaTimeOutRunner thread = new CdaTimeOutRunner(timeout, wait, args) {
      public void run() {
        final String METHOD_NAME = "runManagedSystemResourceAction";
        rc = 1;
        try {
          result = new HashMap();
          Vector returnVector = ResourceActionUtilities.runManagedSystemResourceAction((String) args.get("className"),
                                                                                       (String) args.get("resourceAction"),
                                                                                       (String) args.get("managedSystemMtms"),
                                                                                       (CtDataType[]) args.get("parameterList"));
          result.put("result", returnVector);
          rc = 0;
        }
        catch (Exception e) {
          exception = e;
        }
        catch (Throwable t) {
          exception = new RmcException(t);
        }
      }
    };

    thread.start();

    // Checked first because a timed-out thread still has rc 1.
    if (thread.isTimedOut()) {
      throw new RmcException("Resource action " + resourceAction + " timed out!!");
    }
    if (thread.getRC() != 0) {
      Exception ex = thread.getException();
      if (ex == null) {
        throw new RmcException("Resource action " + resourceAction + " failed!!");
      }
      if (ex instanceof RmcException) {
        throw (RmcException) ex;
      }
      throw new RmcException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    return (Vector) thread.getResult().get("result");
  }

 /*****************************************************************************
  * NAME: runSfiResourceAction
  * Performs a SFI resource action 
  * 
  * PARAMETERS: className = Component Name
  *             resourceAction = Resource Action
  *             targetSfiMtms = MTMS of the SFI
  *             parameterList = Resource Action parameter list.
  *             timeout = Timeout in milliseconds
  *             wait = Wait time in milliseconds
  * 
  * RETURN: Map[] = The return of the resource action
  *****************************************************************************/
  public static Map[] runSfiResourceAction(String className,
                                            String resourceAction,
                                            String targetSfiMtms,
                                            CtDataType[] parameterList,
                                            long timeout,
                                            long wait)
                                              throws RmcException {

    final String METHOD_NAME = "runSfiResourceAction";
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "Timeout: " + timeout);
    HashMap args = new HashMap();
    args.put("className", className);
    args.put("resourceAction", resourceAction);
    args.put("targetSfiMtms", targetSfiMtms);
    args.put("parameterList", parameterList);
      
    // Same timeout wrapper, returning the Map array from the SFI resource action.
    CdaTimeOutRunner thread = new CdaTimeOutRunner(timeout, wait, args) {
      public void run() {
        final String METHOD_NAME = "runSfiResourceAction";
        rc = 1;
        try {
          result = new HashMap();
          Map outputMap[] = ResourceActionUtilities.runSfiResourceAction((String) args.get("className"),
                                                                         (String) args.get("resourceAction"),
                                                                         (String) args.get("targetSfiMtms"),
                                                                         (CtDataType[]) args.get("parameterList"));
          result.put("result", outputMap);
          rc = 0;
        }
        catch (Exception e) {
          exception = e;
        }
        catch (Throwable t) {
          exception = new RmcException(t);
        }
      }
    };

    thread.start();

    // Checked first because a timed-out thread still has rc 1.
    if (thread.isTimedOut()) {
      throw new RmcException("Resource action " + resourceAction + " timed out!!");
    }
    if (thread.getRC() != 0) {
      Exception ex = thread.getException();
      if (ex == null) {
        throw new RmcException("Resource action " + resourceAction + " failed!!");
      }
      if (ex instanceof RmcException) {
        throw (RmcException) ex;
      }
      throw new RmcException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
    return (Map[]) thread.getResult().get("result");
  }

 /*****************************************************************************
  * NAME: main
  * Testing routine for this class
  * 
  * PARAMETERS: N/A
  * RETURN: N/A
  *****************************************************************************/
  public static void main(String args[]) {
    // Builds an argument map but never starts a runner.
    System.out.println("Testing timeout threads");
    HashMap targs = new HashMap();
    targs.put ("message", "This is a test of the timeout");
    return;
  }
}
