/*
 * Links every problem in the analyzing incident pool named by a CommonServiceAREvent into one
 * association group anchored on the first problem. analyze resolves the pool id and pool into
 * instance fields. It then calls checkIncidents, which reads the pool field and vets the pool,
 * before any problem is changed. So checkIncidents depends on analyze having set the pool first.
 * The nested MMTraceTool wraps Trace with level checks and prefixes messages with the calling
 * class, method and line.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MMRioTopologyAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener
   {
   /**
    * Each mask is paired with a minimum Trace.LEVEL in MMTraceTool: T is written at level 1 and
    * above, F at level 2 and above, D at level 3 and above.
    */
   private static final String TRACE_MASKT = "EPARTART";
   private static final String TRACE_MASKF = "EPARTARF";
   private static final String TRACE_MASKD = "EPARTARD";
   
   /**
    * Both pool fields are overwritten at the start of every analyze call and persist between
    * calls; checkIncidents has no pool parameter and reads them instead.
    */
   private String _rioTopologyPoolId = null;   
   private IncidentPool _rioTopologyPool = null;      
   
   // mainline for testing
   public static void main(String args[])
      {    	
      MMRioTopologyAnalysisRoutine aroutine = new MMRioTopologyAnalysisRoutine();
      Object sysman = new Object();
      CommonServiceAREvent event = new CommonServiceAREvent(sysman);      
      }

    public MMRioTopologyAnalysisRoutine()
      {
      MMTraceTool.debugTraceEnter();
      MMTraceTool.debugTraceExit();
      }
                                                                                 
    public void analyze(ProblemAnalysisEvent inevent) 
      {
      MMTraceTool.debugTraceEnter();   
      // An event of any other type throws ClassCastException here; a null event passes the cast
      // and is caught by the NullPointerException handler below.
      CommonServiceAREvent event = (CommonServiceAREvent)inevent;
      
       // Step 1.           
       // obtain the incidentPool object from the event.
       try
          {
          // A null event makes this call throw NullPointerException, so analysis ends with only a
          // trace and no problem is touched.
          _rioTopologyPoolId = event.getIncidentPoolId();
          }
       catch(NullPointerException npe)
          {
          MMTraceTool.exceptionTrace("pool id is null", npe);
          MMTraceTool.debugTraceExit();
          return;
          }
        
       try
          {
          // A NullPointerException raised inside the lookup also ends analysis before grouping.
          _rioTopologyPool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(_rioTopologyPoolId);          
          }
       catch (NullPointerException npe)
           {
           MMTraceTool.exceptionTrace("No pool to analyze", npe);
           MMTraceTool.debugTraceExit(); 
           return;
           }                       
      
        // step 2.
        // Check the incidents.
        if( !(checkIncidents(event)))
          {                  
          // When checkIncidents rejects the pool (empty, or holding a null incident or null
          // problem), no association is set on any problem.
          MMTraceTool.debugTraceExit("Invalid incidents list...");                
          return;    
          }
 
       // step 3. 
       // The rest of the code is executed only if incidents to process...         
       boolean first = true;
       // The first problem in iteration order becomes the anchor; its unique key is what every
       // problem in the pool points to.
       CommonProblem firstp = null;
       
       for(Iterator iter = _rioTopologyPool.iterator(); iter.hasNext();)
          {
          CommonServiceIncident incident = (CommonServiceIncident)iter.next();
          CommonProblem problem = incident.getProblem();
          
          if (first)
             {
             first = false;
             firstp = problem;
             // The anchor is made an associate of itself before the shared steps below, which then
             // set the same key again and add it to its own list.
             firstp.setAssociateOf(firstp.getUniqueKey());
             }
          
          // Example: a pool iterating A, B, C gives A, B and C each setAssociateOf(key of A), and
          // A's associates list gains keys A, B, C in that order.
          problem.setAssociateOf(firstp.getUniqueKey());
          firstp.getAssociates().add(problem.getUniqueKey());                            
          } 
               
    MMTraceTool.debugTraceExit();             
    return;
    }
    
 /**
  * Returns false for an empty pool or the first null incident or null problem, otherwise true.
  * Failures dumping a problem or reading its parts are traced and do not change the result.
  */
 private boolean checkIncidents(ProblemAnalysisEvent inevent)
    {
    MMTraceTool.debugTraceEnter();     
    // The pool is copied into a list only to count it; the checks below walk the pool a second
    // time.
    Iterator iter = _rioTopologyPool.iterator();
    List list = new ArrayList();    
    while (iter.hasNext())
       {
       list.add(iter.next());
       }
    if (list.size() == 0)
       {
       MMTraceTool.functionTrace("Have zero incidents in incident pool.");    
       MMTraceTool.debugTraceExit("false");
       return false;
       }
    
    MMTraceTool.debugTrace("Have - " + list.size() + " incidents in pool.");      

    // iterator over incident pool here...
    for(Iterator incidentIter = _rioTopologyPool.iterator();incidentIter.hasNext();)
       {                    
       CommonServiceIncident incident = (CommonServiceIncident)incidentIter.next();          
        
       if (incident == null)
          {
          MMTraceTool.functionTrace("one of incidents in the pool is null...");    
          MMTraceTool.debugTraceExit("false");
          return false;
          }
     
       CommonProblem rempr = incident.getProblem();
       if (rempr == null)
          {
          MMTraceTool.functionTrace("a problem is null...");
          MMTraceTool.debugTraceExit("false");      
          return false;
          }
       
       try
          {
          // A NullPointerException from dumpProblem is traced and the incident is still checked.
          MMTraceTool.functionTrace(rempr.dumpProblem());
          }
       catch (NullPointerException npe)
          {
          MMTraceTool.exceptionTrace("Cannot dump the problem", npe);
          }
   
       List befurulist = null;       
       try
          {
          befurulist = rempr.getParts();
          }
       catch(NullPointerException npe)
          {
          // An incident whose parts cannot be read is skipped here without making the result
          // false.
          MMTraceTool.exceptionTrace("Cannot get fru list", npe);
          continue;       
          }        
          
      PIFru bufru = null;          
      for (int i=0; i < befurulist.size(); i++)
          {
          // Each part is cast to PIFru, so a part of any other type throws ClassCastException out
          // of this method.
          bufru =(PIFru)befurulist.get(i);
          MMTraceTool.debugTrace("Show this fru - " + bufru.getName());
          }
          
       // A mismatch between getPartCount and the parts list size is only traced; the method can
       // still return true.
       if (incident.getProblem().getPartCount() != befurulist.size())
          {
          MMTraceTool.functionTrace("Invalid fru size ");
          }                                             
      }      
   MMTraceTool.debugTraceExit("true");
   return true;
   }

  
   /**
    * Static helpers shared by the routine; every method except traceTrace writes only when
    * Trace.LEVEL is 2 or more, and the debug ones need 3 or more.
    */
   public static class MMTraceTool
      {
      /**
       * Finds the first stack frame whose class name does not end in MMTraceTool, since the nested
       * class name ends that way, and formats it. Example: a call from analyze yields
       * "MMRioTopologyAnalysisRoutine#analyze(43) - ".
       */
      protected static String debugGetClassMethodName()
         {
         StackTraceElement[] sta  = (new Exception()).getStackTrace();                                    
         int i = 0;
         // first frame outside of MMTraceTool, or the top frame if there is none
         for (int j = 0; j < sta.length; j++)
            if (sta[j].getClassName().endsWith("MMTraceTool") == false)
               {
               i = j;
               break;
               }
         String className = sta[i].getClassName();
         String methodName = sta[i].getMethodName();
         int lineNumber = sta[i].getLineNumber();
         className = className.substring(className.lastIndexOf(".")+1);
         String ret = className + "#" + methodName + "(" +
              (String.valueOf(lineNumber)) + ") - ";
         return ret;
         }
  
  /**
   * Same lookup over the throwable's own stack, so the label names the frame where the exception
   * was created rather than the catching method.
   */
  protected static String debugGetClassMethodName(Throwable t)
        {
        StackTraceElement[] sta  = t.getStackTrace();                                    
        int i = 0;
        for (int j = 0; j < sta.length; j++)
           if (sta[j].getClassName().endsWith("MMTraceTool") == false)
              {
              i = j;
              break;
              }
        String className = sta[i].getClassName();
        String methodName = sta[i].getMethodName();
        int lineNumber = sta[i].getLineNumber();
        className = className.substring(className.lastIndexOf(".")+1);
        String ret = className + "#" + methodName + "(" +
             (String.valueOf(lineNumber)) + ") - ";
        return ret;
        }
  
  public static void debugTrace(Object o)
        {
        if (Trace.LEVEL >= 3)
           Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKD, debugGetClassMethodName(), o);
        }  
        
  /**
   * Entry and exit traces prefix "-->" and "<--" plus the caller label, then the optional text.
   */
  public static void debugTraceEnter(String ex)
        {
        if (Trace.LEVEL >= 3)
           Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKD,
              "--> " + debugGetClassMethodName() + ex);
        }
      
   public static void debugTraceEnter()
        {
        debugTraceEnter("");
        }
      
   public static void debugTraceExit(String ex)
        {
        if (Trace.LEVEL >= 3)
              Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKD,
                 "<-- " + debugGetClassMethodName() + ex);
        }
  
   public static void debugTraceExit()
        {
        debugTraceExit("");
        }
   
  /**
   * Writes the object with no caller label, under the F mask.
   */
  public static void functionTrace(Object o)
        {
        if (Trace.LEVEL >= 2)
           Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKF, o);
        }
  
   public static void exceptionTrace(String text, Throwable e)
        {
        if (Trace.LEVEL >= 2)
           Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKF,
              debugGetClassMethodName(e) + text, e);
        }
  
   public static void exceptionTrace(Throwable e)
        {
        // Uses the exception message as the text; a null message appears as "null" after the
        // label.
        exceptionTrace(e.getMessage(), e);
        }
  
  public static void traceTrace(Object o)
        {
        if (Trace.LEVEL >= 1)
           Trace.trace(MMRioTopologyAnalysisRoutine.TRACE_MASKT, o);
        }      
  }    
           
}
