/*
 * Sets or releases a service lock of type "Cda" on the one service object found for a resource
 * type and location code, then reads that object again to confirm the change took effect.
 * setServiceLock and resetServiceLock trace their inputs and pass SET_LOCK or RESET_LOCK to
 * setResetLock, which does all the work. The boolean result is true only when the fresh read shows
 * the expected lock state. Lookup and lock failures are traced and turned into false, except
 * LockingException, which is rethrown to the caller.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;

public class CdaServiceLock {

  private static final String        TRACE_MASKT     = "ECDALCKT";
  private static final String        TRACE_MASKF     = "ECDALCKF";
  private static final String        TRACE_MASKD     = "ECDALCKD";
  public static final String         CN              = "CdaServiceLock";
  public static final String         SET_LOCK        = "set";
  public static final String         RESET_LOCK      = "reset";
  /**
   * Both the set and reset calls use this same lock type, so a reset releases only the kind of
   * lock that a set placed.
   */
  public static final String         CDA_LOCK_TYPE   = "Cda";

  /*****************************************************************************
   *  NAME: setResetLock
   *  Set or reset lock
   *
   *  PARAMETERS: locationCode = location code
   *              resource = resource type
   *              action = name of action (either set or reset)
   *              token = token
   *
   *  RETURN CODE: boolean for set or reset lock
   *****************************************************************************/
  public static boolean setResetLock(String locationCode, String resource, String action, String token)
                                      throws AlreadyLockedException, LockingException {
    final String METHOD_NAME = "setResetLock";
    boolean lockStatus = false;
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "locationCode: " + locationCode + "resource: " + resource + " token: " + token + " " + action);

    try {
      ServiceObject [] mtmsARRAY = null;
      CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Call QueryRMC.getServiceObjects");
      mtmsARRAY = QueryRMC.getServiceObjectsRMBySF(resource, locationCode);
      // Exactly one match is required; if zero or several objects come back, the count is traced,
      // no lock is touched and false is returned.
      if (mtmsARRAY.length == 1) {
        ServiceObject theObject = mtmsARRAY[0];
        // The starting lock state is traced for diagnosis only and does not affect which branch
        // runs.
        if (theObject.isFruLocked()) {
          CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "FRU is locked.");
        }
        else {
          CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "FRU is unlocked.");
        }
        // Calling equals on the constant keeps a null action from throwing. Any action other than
        // "set", including null or an unknown word, falls through to the reset branch.
        if (CdaServiceLock.SET_LOCK.equals(action)) {
          theObject.setServiceLock(CDA_LOCK_TYPE, token);
          CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Call QueryRMC.getServiceObjects");
          // The object is looked up again because the lock call's own outcome is not relied on;
          // success is judged from the state read back.
          mtmsARRAY = QueryRMC.getServiceObjectsRMBySF(resource, locationCode);
          // An empty result from this second lookup throws an index exception, which the generic
          // catch below turns into false.
          ServiceObject pstup = mtmsARRAY[0];
          if (pstup.isFruLocked()) {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "FRU is NOW locked.");
            lockStatus = true;
          }
          else {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "FRU is still unlocked.");
            lockStatus = false;
          }
        }
        else {
          theObject.resetServiceLock(CDA_LOCK_TYPE, token);
          CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Call QueryRMC.getServiceObjects");
          // For a reset, success is the opposite check: the fresh object must no longer report a
          // FRU lock.
          mtmsARRAY = QueryRMC.getServiceObjectsRMBySF(resource, locationCode);
          ServiceObject pstup = mtmsARRAY[0];
          if (!pstup.isFruLocked()) {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "FRU is NOW unlocked.");
            lockStatus = true;
          }
          else {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "FRU is still locked.");
            lockStatus = false;
          }
        }
      }
      else {
        CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "ERROR: Received " + mtmsARRAY.length + " instance(s).");
      }
    }
    catch (AlreadyLockedException ale) {
      CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Lock is already set", ale);
    }
    catch (LockingException le) {
      // LockingException is the only failure that propagates; every other caught exception leaves
      // lockStatus at false.
      CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught and rethrow LockingException", le);
      throw le;
    }
    catch (RmcException rmce) {
      CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught RmcException", rmce);
    }
    catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught Exception", e);
    }
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Return Code = " + lockStatus);
    return lockStatus;
  }

  /*****************************************************************************
   * NAME: setServiceLock
   * PARAMETERS: locationCode = Location Code
   *             resourceType - Type of Resource
   *             token - Token
   * RETURN: boolean type lock status
   *****************************************************************************/
  public static boolean setServiceLock(String locationCode, String resourceType, String token) throws AlreadyLockedException, LockingException {
    final String METHOD_NAME = "setServiceLock";
    String startMessage[] = { "Input Params     Value",
                              "Location Code = " + locationCode,
                              "Resource Type = " + resourceType,
                              "Token         = " + token };
    boolean lockStatus = false;
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, startMessage);
    // The wrapper adds tracing and passes the fixed SET_LOCK action, so callers never depend on
    // the exact action string.
    lockStatus = setResetLock(locationCode, resourceType, SET_LOCK, token);
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Lock Status = " + lockStatus);
    return lockStatus;
  }

  /*****************************************************************************
   * NAME: resetServiceLock
   * PARAMETERS: locationCode = Location Code
   *             resourceType - Type of Resource
   *             token - Token
   * RETURN: boolean type lock status
   *****************************************************************************/
  public static boolean resetServiceLock(String locationCode, String resourceType, String token) throws AlreadyLockedException, LockingException {
    final String METHOD_NAME = "resetServiceLock";
    String startMessage[] = { "Input Params     Value",
                              "Location Code = " + locationCode,
                              "Resource Type = " + resourceType,
                              "Token         = " + token };
    boolean lockStatus = false;
    CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, startMessage);
    // Passing RESET_LOCK here gives true only when the re-read object is no longer locked.
    lockStatus = setResetLock(locationCode, resourceType, RESET_LOCK, token);
    CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Lock Status = " + lockStatus);
    return lockStatus;
  }
}
