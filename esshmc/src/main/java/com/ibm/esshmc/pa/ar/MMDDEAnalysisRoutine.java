/*
 * Prepares each incoming problem-analysis event and then hands the core decision to the inherited
 * piAnalyze. PEL events get their first-reported time reset to now, and MM-flagged PEL and SAEL
 * events are moved into the MM domain. MM SAEL events with a BE refcode are raised to priority 99,
 * and the routine may block for up to about three minutes waiting for the distributed domain to
 * have a primary. When piAnalyze accepts the event, the resulting MMProblem is filled in and given
 * a RemoteSystem for type 2107. It is then reported through reportIncident using the domain's
 * initial timeout and wait.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMPelDataEvent;
import com.ibm.esshmc.pa.event.MMSaelDataEvent;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.p.pa.ar.PIDDEAnalysisRoutine;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.Date;

public class MMDDEAnalysisRoutine extends PIDDEAnalysisRoutine implements ProblemAnalysisEventListener
{
    private static final String TRACE_MASKT = "EPADDEAT";
    private static final String TRACE_MASKF = "EPADDEAF";
    private static final String TRACE_MASKD = "EPADDEAD";


    private boolean tf = false;

  public MMDDEAnalysisRoutine() {
      if( Trace.LEVEL >= 3 ) {
        Trace.trace(TRACE_MASKD, "<-> ctor");
        }
  }

  /** This is a strategy method to analyze the events for the application.
   *  The method takes a ProblemAnalysisEvent as input, analyzes it and
   *  determines what reports, if any, are sent to the report manager
   *  @param event ProblemAnalysisEvent: the incoming event to analyze
   */

  public void analyze(ProblemAnalysisEvent event)
  {
    String mtms = "";
    String systemName = "";
    String reportingSystemMTMS = "";

    if( Trace.LEVEL >= 3 ) {Trace.trace(TRACE_MASKD,"--> analyze()");}

    if (event instanceof DistributedDataEvent)
    {
      // Logged before any of the changes below, so the summary log records the event as it
      // arrived.
      MMSummaryLog.logInputEvent((DistributedDataEvent)event);
    }

    if (event instanceof PelDataEvent)
    {
       Trace.trace(TRACE_MASKD, "MMDDEAR -- pelEvent.toString() = " + ((PelDataEvent)event).toString());

        if (event instanceof MMPelDataEvent) {
          MMPelDataEvent mmPdEvent = (MMPelDataEvent)event;

          if (mmPdEvent.isMMPelEvent()){
	    if( Trace.LEVEL >= 3 ) {Trace.trace(TRACE_MASKD, "setting PEL domain to MM domain");}
	    // Only MMPelDataEvent instances flagged as MM are moved; other PEL events keep their
	    // domain but still get the timestamp reset below.
	    mmPdEvent.setMMDomain( );
          }
        }

        //Replace the first reported time with the current time

        long storageTime = ((PelDataEvent)event).getFirstReportedTime();
        Trace.trace(TRACE_MASKD, "BEFORE: replace the timestamp for a PEL=" + MMTimeFormat.longToStringTimestamp(storageTime));

        // Milliseconds since the epoch at the time of analysis; overwriting the reported time
        // means later timing for this PEL starts from when it reached this routine, not from its
        // original report.
        long currentTime = new Date().getTime();
        ((PelDataEvent)event).setFirstReportedTime(currentTime);

        Trace.trace(TRACE_MASKD, "AFTER: replace the timestamp for a PEL=" + MMTimeFormat.longToStringTimestamp(currentTime));


    }

    //if the incoming event is an MM event, move it to the MM domain
    if (event instanceof SaelDataEvent)
    {
        // Every SaelDataEvent is cast to MMSaelDataEvent here, so SAEL events reaching this
        // routine must be of that subclass.
        MMSaelDataEvent mmSaelEvent = (MMSaelDataEvent)event;

        if (mmSaelEvent.isMMEvent())
        {
            mmSaelEvent.setMMDomain();
              if( Trace.LEVEL >= 3 ) {Trace.trace(TRACE_MASKD, "setting domain to MM domain");}

            // Only MM events whose refcode starts with BE are changed to priority 99; other MM
            // events keep their priority.
            if (mmSaelEvent.getRefcode().startsWith("BE"))
            {
              Trace.trace(TRACE_MASKD, "Event priority is " + mmSaelEvent.getPriority() + ".");
              mmSaelEvent.setPriority(99);
              Trace.trace(TRACE_MASKD, "NEW event priority is " + mmSaelEvent.getPriority() + ".");
            }

            try
            {
              // The domain id is read after setMMDomain() has run on the event.
              DomainIdentifier id = mmSaelEvent.getDomainId();
              Domain myDomain = DomainManager.getDomainManager().get(id);

              if (myDomain instanceof DistributedAnalysisDomain)
              {
                DistributedAnalysisDomain FEDomain = (DistributedAnalysisDomain)myDomain;
                if (!FEDomain.isInitialized() || FEDomain.getPrimary() == null)
                {
                  Trace.trace(TRACE_MASKD, "myDomain.isInitialized() = " + FEDomain.isInitialized() + ", myDomain.getPrimary() = " + FEDomain.getPrimary());
                  Trace.trace(TRACE_MASKD, "Wait up to 3 minutes for domains to be ready");
                  // Use a FOR loop to wait for up to 180 seconds (3 minutes) maximum
                  for (int i = 0; i < 180; i++)
                  {
                    // Polls once per second, up to 180 times, so the analysis thread blocks for at
                    // most about 180 seconds; on timeout, processing continues with the domain
                    // still not ready.
                    Thread.sleep(1000); // Sleep one second
                    if (FEDomain.isInitialized() && FEDomain.getPrimary() != null)
                    {
                      break;
                    }
                  }

                  Trace.trace(TRACE_MASKD, "MM domain is NOW myDomain.isInitialized() = " + FEDomain.isInitialized() + ", myDomain.getPrimary() = " + FEDomain.getPrimary());
                  /* End wait... */
                }
                else
                {
                  Trace.trace(TRACE_MASKD, "MM domain is initialized and primary is set." );
                }
              }
            }
            catch (Exception gde)
            {
              // Joins the full stack trace into one string for the trace log; the failure is
              // swallowed and analysis continues to piAnalyze.
              String traceTxt = gde.toString()+"\n";
              StackTraceElement[] stack = gde.getStackTrace();
              for(int i=0; i<stack.length; i++)
              {
                traceTxt += "\tat " + stack[i].toString() + "\n";
              }
              Trace.trace(TRACE_MASKD, "Exception caught: " +traceTxt);
              if (gde instanceof InterruptedException)
              {
                // Restores the interrupt flag cleared by Thread.sleep so code further up the
                // thread can still see the interruption.
                Thread.currentThread().interrupt();
              }
            }
        }
    }

    RemoteSystem ms = null;  //incoming system
    // piAnalyze decides whether this event yields a problem; when it returns false, nothing
    // further is set up or reported.
    if( piAnalyze( event) == true )
    {
      boolean reflectInEventTable = true;
      MMProblem problem = (MMProblem)anIncident.getProblem();
      problem.setMMData();
      String ptype = problem.getSFType();

      String pset50 = problem.getSFModel();
      String pset51 = problem.getSFSerial();

      // create the RemoteSystem for 2107 using PID-like TMS style
      if( ptype.equals( "2107" ) ) {
        // Built from the problem's type, model and serial; only 2107 problems get a RemoteSystem,
        // so ms stays null for every other type.
        ms = new RemoteSystem( ptype, pset50, pset51 );
        if( Trace.LEVEL >= 1 ) {
          Trace.trace(TRACE_MASKD, "MMPIDDEAR.analyze() -- New Remote Sys mtms = "+ms.getMTMS());
          }

        RemoteSystemManager remoteSystemManager = RemoteSystemManager.getRemoteSystemManager();
        // Check for NULL ptr.
        if( null != remoteSystemManager ) {
          // Registration is skipped when no manager is available, but the system is still named
          // and attached to the problem.
          remoteSystemManager.addKnownSystem(ms);
        } else {
            Trace.trace(TRACE_MASKD, "New remote system not added to RemoteSystemManager.");
        }

        // For example, type 2107, model A1 and serial XYZ give the name 2107-A1/XYZ.
        ms.setSystemName( (ptype + "-" + pset50 + "/" + pset51).trim() );
        // add the new remote system to the problem
        problem.setFailingSystem( ms );
        // The same RemoteSystem serves as both failing and reporting system, so the two MTMS
        // values traced below are equal.
        problem.setReportingRemoteMachineSystem( ms );
        String failingSystemMTMS =  problem.getFailingSystem().getMTMS();
        String reportingSystemMTMS1 =  problem.getReportingRemoteMachineSystem().getMTMS();


        Trace.trace(TRACE_MASKD, "MMDDEAnalysisRoutine.analyze() -- ");
        Trace.trace(TRACE_MASKD, "Failing   System Mtms = "+ failingSystemMTMS );
        Trace.trace(TRACE_MASKD, "Reporting System Mtms = "+ reportingSystemMTMS1 );
        Trace.trace(TRACE_MASKD, "New       System Name = "+ ms.getSystemName());
      }

      if (event instanceof SaelDataEvent)
      {

          MMSaelDataEvent saelEvent = (MMSaelDataEvent)event;
          if (ms != null)
          {
            // Attaches the 2107 system only when one was created above; otherwise setSystem is not
            // called.
            saelEvent.setSystem(ms);
          }
          if (saelEvent.isMMEvent())
          {
            Trace.trace(TRACE_MASKD, "MM event...setting FEDC key to 30");
            problem.setFEDCKey();
          }
      }

      // The event is reported with the incident prepared above and with the initial timeout event
      // and wait from the inherited eventDomain.
      reportIncident( (CommonDataEvent)event, anIncident, eventDomain.getInitialTimeoutEvent(this), eventDomain.getInitialWait() );
    }
    if( Trace.LEVEL >= 3 ) {Trace.trace(TRACE_MASKD,"<-- MMDDEAR.analyze()");}
  }
}
