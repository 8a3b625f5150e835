package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Map;

/**
 * Runs the system-level verify on its own thread and maps its VerifyException into the context's
 * OVERALL_STATUS variable. Other failures are kept for getException.
 */
public class SystemLevelVerifyThread implements Runnable {
   private static final String TRACE_MASKT = "EASMSVTT";
   private static final String TRACE_MASKF = "EASMSVTF";
   private static final String TRACE_MASKD = "EASMSVTD";

   /**
    * These fields belong to each instance, so every verify thread keeps its own element, context
    * and stored exception.
    */
   private Context _context;
   private ServiceableElement _serviceableElement;
   private Exception _exception = null;

   Thread _thread;

   // Constructor; starts the verify thread right away
   public SystemLevelVerifyThread(ServiceableElement she, Context context) {
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> SystemLevelVerifyThread");
      }

      _serviceableElement = she;
      _context = context;

      // The thread starts inside the constructor, so run may begin before the constructor returns.
      // The fields must be assigned before this line.
      _thread = new Thread(this);
      _thread.start();

      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- SystemLevelVerifyThread");
      }
   }

   public void run() {
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "-> SystemLevelVerifyThread.run");
      }

      try {
         // This variable is declared but never read. The caught exception is handled inside the
         // catch block.
         VerifyException verifyException = null;

         try {
            Map contextData = _context.getUserData();
            // If this returns normally, OVERALL_STATUS is left untouched here.
            _serviceableElement.systemLevelVerify(contextData);
         } 
         catch (VerifyException e) {
            // Got an exception from system verify - its content determines the overall status

            if (e.getRelatedProblems() != null) {
               // Related problems were detected
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "SystemLevelVerifyThread.run " + e.getRelatedProblems().size() + 
                              " related problem(s) detected; setting OVERALL_STATUS=NEW_PROBLEM_DETECTED");
               }
               // Related problems take precedence. If both lists are non-null, the duplicates are
               // never examined.
               _context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.NEW_PROBLEM_DETECTED);
            } 
            else if (e.getDuplicateProblems() != null) {
               // Duplicate problems were detected
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "SystemLevelVerifyThread.run " + e.getDuplicateProblems().size() + 
                              " duplicate problem(s) detected; setting OVERALL_STATUS=SAME_PROBLEM_DETECTED");
               }
               _context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SAME_PROBLEM_DETECTED);
            } 
            else {               
               // The system verify returned with some other problem -- not related and not a duplicate.
               // It is ignored and the status is set to CONTINUE.
               if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD, "SystemLevelVerifyThread.run unrelated problem(s) detected - ignoring");
               }
               // CONTINUE is set only when both the related and duplicate lists are null.
               _context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
            }
         }         
      } 
      catch (Exception e) {
         if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, "<-! SystemLevelVerifyThread.run exception caught: " + e);
            Trace.trace(TRACE_MASKD, e);
         }
         // Any other exception, including one thrown while setting a status variable, is stored
         // rather than rethrown. The caller must poll getException after the thread finishes.
         setException(e);         
      }
         
      if (1 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKT, "<- SystemLevelVerifyThread.run");
      }
   }
   
   public void setException(Exception exception) {
	   _exception = exception;
   }
   
   /**
    * Returns null until run records a failure. It reflects the failure recorded by this instance
    * only.
    */
   public Exception getException() {
	   return _exception;
   }
}
