package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;

public class CdaServiceLock{

// Name: CdaServiceLock
// Description: Sets/Resets Service Lock for FRU.
// Return Code Description
// false - if any error occurs
// true - else

// Trace Masks specific to this class
   private static final String TRACE_MASKT = "ECDALCKT"; // Terse tracing
   private static final String TRACE_MASKF = "ECDALCKF"; // Full tracing
   private static final String TRACE_MASKD = "ECDALCKD"; // Debug tracing

   public static final String CN = "CdaServiceLock";

   public static final String SET_LOCK = "set";
   public static final String RESET_LOCK = "reset";

  // Constants
  public final static String CDA_LOCK_TYPE = "Cda";
	
  /**
    * setResetLock : This method is used to set or reset service lock on a RM FRU
    * @param locationCode: typically, the serial number of the FRU.
    * @param resourceType: type of the FRU (case sensitive).
    * @param action: valid values are "set" and "reset".
    * @param token: a string identifying the caller.
    * @return true (boolean): indicating returned successfully.
    */
   public static boolean setResetLock(String locationCode, String resourceType, String action, String token) throws AlreadyLockedException, LockingException{
      String mn = "setResetLock";

      // Variable declarations
      ServiceObject[] cdaArray = null;
      // Starts false so every path that does not reach a confirmed state change returns false.
      boolean cdaLocked = false;

      try {
         CdaTrace.entry(TRACE_MASKT, CN, mn, "Call QueryRMC.getServiceObjects");
         cdaArray = QueryRMC.getServiceObjectsRMBySF(resourceType, locationCode);
         // Exactly one matching service object is required; zero or several matches leave the FRU
         // untouched and return false.
         if(cdaArray.length == 1) {
	    // The lock state before the change is only traced, so the set or reset is attempted either
	    // way.
	    if( cdaArray[0].isFruLocked() ){
               CdaTrace.entry(TRACE_MASKT, CN, mn, "FRU is locked.");
            }else{
	       CdaTrace.entry(TRACE_MASKT, CN, mn, "FRU is unlocked.");
            }
            // Any action other than "set", including null or "SET", takes the reset branch, since
            // only an exact match with SET_LOCK sets the lock.
            if( SET_LOCK.equals(action) ){
               cdaArray[0].setServiceLock(CDA_LOCK_TYPE, token);
               // Success is judged by re-reading the FRU's lock state after the call, not by the
               // call returning; if the FRU still reads unlocked, the result stays false.
               if (cdaArray[0].isFruLocked()) {
                  CdaTrace.entry(TRACE_MASKT, CN, mn, "FRU is NOW locked.");
                  cdaLocked = true;
               }
            } else {
               cdaArray[0].resetServiceLock(CDA_LOCK_TYPE, token);
               // For a reset, true means the FRU now reads unlocked, so the flag reports
               // "requested state reached" rather than "locked".
               if (!cdaArray[0].isFruLocked() ) {
                  CdaTrace.entry(TRACE_MASKT, CN, mn, "FRU is NOW unlocked.");
                  cdaLocked = true;
               }
            }            
         } else {
            CdaTrace.error(TRACE_MASKT, CN, mn, "ERROR: Received " + cdaArray.length + " instance(s).");
            cdaLocked = false;
         }
      }catch(AlreadyLockedException e){
         // A lock that is already held is reported as a false result rather than passed to the
         // caller.
         CdaTrace.error(TRACE_MASKT, CN, mn, "Lock is already set", e);
         cdaLocked = false;
      }catch (LockingException e) {
         CdaTrace.error(TRACE_MASKT, CN, mn, "Caught and rethrow LockingException", e);
         throw e;
      } catch (RmcException rmce) {
         CdaTrace.error(TRACE_MASKT, CN, mn, "Caught RmcException", rmce);
         cdaLocked = false;
      } catch (Exception e) {
         // Any other failure, such as a null array from the query, is logged and turns into a
         // false result.
         CdaTrace.error(TRACE_MASKT, CN, mn, "Caught Exception", e);
         cdaLocked = false;
      } finally {
         CdaTrace.exit(TRACE_MASKT, CN, mn, "Return Code = " + cdaLocked);
         return cdaLocked;
      }

   }

   /**
    * setServiceLock : This method is used to set service lock on a RM FRU.
    * @param locationCode: typically, the serial number of the FRU.
    * @param resourceType: type of the FRU (case sensitive).
    * @param token: a string identifying the caller.
    * @return true (boolean): indicating returned successfully.
    */
   public static boolean setServiceLock(String locationCode, String resourceType, String token) throws AlreadyLockedException, LockingException{
      String mn = "setServiceLock";

      boolean rvalue = false;
     
      CdaTrace.begin(TRACE_MASKT, CN, mn,
		new String[]{
		"Input Params     Value",
         	"Location Code = " + locationCode,
         	"Resource Type = " + resourceType,
		"Token         = " + token });
      
      // Delegates with the fixed "set" action so the caller cannot pass a mistyped action string.
      rvalue = setResetLock(locationCode, resourceType, SET_LOCK, token); 

      CdaTrace.exit(TRACE_MASKT, CN, mn, "Lock Status = " + rvalue);
      return rvalue;
   }


   /**
    * resetServiceLock : This method is used to reset service lock on a RM FRU.
    * @param locationCode: typically, the serial number of the FRU.
    * @param resourceType: type of the FRU (case sensitive).
    * @param token: a string identifying the caller.
    * @return true (boolean): indicating returned successfully.
    */
   public static boolean resetServiceLock(String locationCode, String resourceType, String token) throws AlreadyLockedException, LockingException{
      String mn = "resetServiceLock";

      boolean rvalue = false;

      CdaTrace.begin(TRACE_MASKT,CN, mn,
                new String[] {
                "Input Params     Value",
		"Location Code = " + locationCode,
		"Resource Type = " + resourceType,
		"Token         = " + token });

      // Delegates with the fixed "reset" action; a true result here means the FRU was confirmed
      // unlocked.
      rvalue = setResetLock(locationCode, resourceType, RESET_LOCK, token);

      CdaTrace.exit(TRACE_MASKT, CN, mn, "Lock Status = " + rvalue);
      return rvalue;
   }

   
}
