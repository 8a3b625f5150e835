/*
 * Runs problem analysis on an incoming event and, when an incident results, attaches a storage
 * facility system to it before reporting. For a SAEL event that is an MM event, the event is
 * switched to the MM domain before the inherited piAnalyze runs. On success the type, model and
 * serial come from the problem's MM data for SAEL events, or from the first SF MTMS otherwise;
 * when the type is not "2107" they are taken from the second SF MTMS instead. These values build a
 * RemoteSystem that is registered with RemoteSystemManager, named, set as both failing and
 * reporting system, and attached to a SAEL event. The inherited anIncident is then reported with
 * the domain's initial timeout event and wait.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMSaelDataEvent;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.p.pa.ar.PIDDEAnalysisRoutine;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

/**
 * Analysis routine that performs problem identification on MM data events
 * and reports the resulting incident against the storage facility system.
 */
public class MMDDEAnalysisRoutine extends PIDDEAnalysisRoutine implements ProblemAnalysisEventListener
{ 
    private static final String TRACE_MASKT = "EPADDEAT";
    private static final String TRACE_MASKF = "EPADDEAF";
    private static final String TRACE_MASKD = "EPADDEAD";
    /**
     * Gates the detailed trace lines below; it starts false and nothing in this class sets it.
     */
    private boolean tf = false;

    public MMDDEAnalysisRoutine()
    {
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-> ctor");
    }

    public void analyze(ProblemAnalysisEvent paEvent)
    {

        String xmtmS = "";
        String xmtmL = "";
        String mtmsA = "";
        RemoteSystem newSystem = null;

        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"--> analyze()");

        // PEL events are only traced here; they reach piAnalyze with no domain change.
        if ((Object) paEvent instanceof PelDataEvent)
        {
            Trace.trace(TRACE_MASKD,"MMDDEAR -- pelEvent.toString() = " +
                        ((PelDataEvent) (Object) paEvent).toString());
        }

        //
        //  If the SaelDataEvent is for MM...
        //
        if ((Object) paEvent instanceof SaelDataEvent)
        {
            // The cast assumes every SaelDataEvent arriving here is an MMSaelDataEvent; any other
            // subclass throws ClassCastException.
            MMSaelDataEvent mmEvent = (MMSaelDataEvent) (Object) paEvent;
           
            if (mmEvent.isMMEvent())
            {
                // The domain is switched before piAnalyze is called below.
                mmEvent.setMMDomain();
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"setting domain to MM domain");
            }
        }

        // Everything in this block reads the inherited anIncident, so it depends on piAnalyze
        // returning true.
        if (piAnalyze(paEvent))
        {
            boolean isGroup = true;

            MMProblem problem = (MMProblem)anIncident.getProblem();
            // Called before any of the SF getters below are read.
            problem.setSFData();

            String sfType   ="";
            String sfModel  ="";
            String sfSerial ="";

            if ((Object) paEvent instanceof SaelDataEvent)
            {
                if (tf) Trace.trace(TRACE_MASKD,"MMDDEAR -- We have a SAEL ...");
                // SAEL events fill MM data on the problem and read the type, model and serial from
                // it, not from an MTMS string.
                problem.setMMData();
                sfType   = problem.getsfType();
                sfModel  = problem.getsfModel();
                sfSerial = problem.getsfSerial();

            }
            else
            {
                if (tf) Trace.trace(TRACE_MASKD,
                                    "MMDDEAR -- We do not have a SAEL.");
                isGroup = false;
                String mtms = problem.getSF1MTMS();

                sfType   = problem.getSFType(mtms);
                sfModel  = problem.getSFModel(mtms);
                sfSerial = problem.getSFSerial(mtms);
            }

            // The fallback applies to both paths, and the second pair's values are used whatever
            // its type is, e.g. first pair type "1750" yields whatever SF2 holds, with no further
            // check.
            if (!sfType.equals("2107"))
            {
                //
                //  lets be paranoid and check the second SF pair.
                //
                if (tf) Trace.trace(TRACE_MASKD,
                           "MMDDEAR -- we are doing the paranoid SF MTMS check.");

                String mtms = problem.getSF2MTMS();
                sfType   = problem.getSFType(mtms);
                sfModel  = problem.getSFModel(mtms);
                sfSerial = problem.getSFSerial(mtms);
            }

            newSystem = new RemoteSystem(sfType, sfModel, sfSerial);

            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD,
                                              "MMPIDDEAR.analyze()" +
                                                   " -- New Remote Sys mtms = " +
                                                   newSystem.getMTMS());


            //
            //   Register the new remote system with the manager.
            //
            RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();

            // With no manager, the system is still attached to the problem and the event; it is
            // only left unregistered.
            if (rsm != null)
            {
            	rsm.addKnownSystem(newSystem);
            }
            else
            {
                Trace.trace(TRACE_MASKD,"New remote system not added to RemoteSystemManager.");
            }            

            StringBuffer nSName = new StringBuffer();
            // For type "2107", model "922" and serial "ABC1234" this builds "2107-922/ABC1234";
            // trim removes only whitespace at the two ends of the whole string.
            nSName.append(sfType).append("-").append(sfModel).append("/").append(sfSerial);
            newSystem.setSystemName(nSName.toString().trim());

            // One RemoteSystem object serves as both failing and reporting system, so both MTMS
            // values read below come from it.
            problem.setFailingSystem(newSystem);
            problem.setReportingRemoteMachineSystem(newSystem);

            String failMTMS   = problem.getFailingSystem().getMTMS();
            String rptMTMS    = problem.getReportingRemoteMachineSystem().getMTMS();

            if (tf)
            {
                 Trace.trace(TRACE_MASKD,"MMDDEAnalysisRoutine.analyze() -- ");
                 Trace.trace(TRACE_MASKD,"Failing   System Mtms = " + failMTMS);
                 Trace.trace(TRACE_MASKD,"Reporting System Mtms = " + rptMTMS);
                 Trace.trace(TRACE_MASKD,"New       System Name = " + newSystem.getSystemName());
            }

            //
            // set system on event
            //
            if ((Object) paEvent instanceof SaelDataEvent)
            {
                MMSaelDataEvent mmEvent = (MMSaelDataEvent) (Object) paEvent;
            
            	// newSystem was constructed above, so this check passes whenever the block is
            	// reached.
            	if (newSystem != null)
            	{
              		mmEvent.setSystem(newSystem);
                }

            	if (mmEvent.isMMEvent())
            	{
               		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"MM event...setting MM parameters");
               		// The FEDC key is set only for SAEL events that are MM events; all other
               		// events are reported without it.
               		problem.setFEDCKey();
            	}
            }

            // Reports the incident with a timeout event obtained for this routine and the domain's
            // initial wait.
            reportIncident((CommonDataEvent) (Object) paEvent ,
                           anIncident,
                           eventDomain.getInitialTimeoutEvent(this),
                           eventDomain.getInitialWait());
        }

        // This exit trace is written whether or not an incident was reported.
        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-- MMDDEAR.analyze()");
    }    
}
