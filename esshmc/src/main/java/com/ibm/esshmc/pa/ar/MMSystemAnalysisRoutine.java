/*
 * Completes system-level analysis for the incident pool named by a CommonServiceAREvent, then
 * posts the follow-on events. analyze resolves the analysis domain from the pool id and stops
 * without posting anything if no domain is found. A first pass reads the first line of
 * /tmp/dualsfmtms through readMTMS and can replace each problem's reporting remote machine system
 * with one built from it. A second pass parses each MMProblem's storage facility image MTMS and
 * fills the logic and power controlling systems of its PIFru parts. Any exception in that second
 * pass is traced and ends the pass. The domain's system analysis event is then posted, followed by
 * a SystemAnalysisCompleteEvent.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMSystemAnalysisRoutine extends DistributedDataEventAnalysisRoutine implements ProblemAnalysisEventListener
  {
    /**
     * Trace masks for level 1, 2 and 3 tracing respectively.
     */
    private static final String TRACE_MASKT = "EPASYART";
    private static final String TRACE_MASKF = "EPASYARF";
    private static final String TRACE_MASKD = "EPASYARD";
    private boolean cf = true;    

    public MMSystemAnalysisRoutine()
        {
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<--> MMSystemAnalysisRoutine() ");
        }

    public void analyze(ProblemAnalysisEvent inevent) 
        {
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "--> MMSystemAnalysisRoutine.analyze()");
        // Any other event type throws ClassCastException; nothing is posted in that case.
        CommonServiceAREvent event = (CommonServiceAREvent)inevent;
        
        // Get the analysis system object from the event
        PASystem system = event.getSystem();
        
        // Get the incident pool id from the event
        String incidentPoolId = event.getIncidentPoolId();
        
        // Figure out which domain from the pool id
        DomainIdentifier domainId = CommonDataEvent.extractDomainId(incidentPoolId);
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Event domain : " + domainId.getDID());
        
        // Look up the analysis domain
        AnalysisDomain domain = (AnalysisDomain)DomainManager.getDomainManager().get(domainId);
        
        // Returning here skips both event posts at the end of the method.
        if (domain == null)
            {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- analyze(): cannot obtain domain for event");
            return;
            }
        
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "post a System/AnalysisDomainAnalysisEvent");
        
        // The same pool is looked up again by id in the second pass below.
        IncidentPool incidentPool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(incidentPoolId);
        
        String refcodeX, cl, err, sv;
        
        refcodeX = "";
        cl = "";
        err = "";
        sv = "";
        
        // These null and size checks only trace: a null pool is treated as an empty pool.
        if (incidentPool == null){
            Trace.trace(TRACE_MASKD, "MMSystemAR.analyze() -- The incident pool is NULL. ");
        }
        // A null pool is counted as size 0, and the first loop then walks an empty iterator, so
        // the method keeps going to the posts.
        int size = (incidentPool == null) ? 0 : incidentPool.size();
        if (size <= 0) {
            Trace.trace(TRACE_MASKD, "MMSystemAR.analyze() -- Oops ... The pool size is = " + size);
        }
        Trace.trace(TRACE_MASKD, "MMSystemAR.analyze()     -- The pool size is = " + size);
        
        String sfIMTMS = "";
        // Only the first line of the file is used; a missing, unreadable or empty file gives null
        // and leaves sfIMTMS as "".
        List mtmslist = readMTMS();
        if (mtmslist != null)
            {
            if(!mtmslist.isEmpty())
               {
               sfIMTMS = (String) mtmslist.get(0);   
               // This check only decides whether to trace; sfIMTMS keeps whatever the first line
               // holds.
               if (sfIMTMS != null)
               if (sfIMTMS.startsWith("2107"))
                  Trace.trace(TRACE_MASKD, "MMSystemAR.analyze() -- From domains... the SF MTMS = " + sfIMTMS); 
               }
            }         
               
        for(Iterator iter = (incidentPool == null) ? new ArrayList().iterator() : incidentPool.iterator(); iter.hasNext();)
            {
            CommonServiceIncident incident = (CommonServiceIncident)iter.next();
            CommonProblem problem = incident.getProblem();
            
            String sub = null;
            // The file value is used only when it starts with "2107"; otherwise the fixed string
            // is split instead, so the three parts below always come from one of these two
            // sources.
            if (sfIMTMS!=null && sfIMTMS.startsWith("2107"))
                sub = sfIMTMS;
            else
                sub = "....-...*.......";
            
            // Split the SF MTMS into model, type and serial
            String scSFIMTMS = sub;
            // Splits at the first '-' and first '*'. Example: "2107-ABC*1234567" gives model
            // "2107", type "ABC", serial "1234567". A selected value lacking '-' before '*' makes
            // substring throw, and the exception leaves analyze before any event is posted.
            String scmodel = scSFIMTMS.substring(0, scSFIMTMS.indexOf("-"));
            String sctype = scSFIMTMS.substring(scSFIMTMS.indexOf("-") + 1, scSFIMTMS.indexOf("*"));
            String scserial = scSFIMTMS.substring(scSFIMTMS.indexOf("*") + 1);
            // The console MTMS comes from each problem's failing system, so the test below is made
            // per incident.
            String consoleMTMS = problem.getFailingSystem().getMTMS();
                                    
            if (consoleMTMS!=null)
                Trace.trace(TRACE_MASKD, "MMSystemAR.analyze() -- The Console MTMS = " + consoleMTMS);
                          
            // The swap needs all three: a non-null console MTMS, a console MTMS not starting with
            // "2107", and the domain id "Console".
            if ((consoleMTMS!=null) && (consoleMTMS.startsWith("2107")==false && (domainId.getDID().equals("Console"))))
            {
            Trace.trace(TRACE_MASKD, "MMSystemAR.analyze() -- Refcode [before swap] = " + problem.getRefcode());
                     // Every qualifying problem gets a new PASystem built from the same three
                     // parts.
                     problem.setReportingRemoteMachineSystem(new PASystem(scmodel, sctype, scserial));
            }
        }
        
        // obtain the incidentPool object
        // iterate over the ProblemIncidents for the event system
        try {
            // Step 1.
            // obtain the incidentPool object from the event
            String poolID = event.getIncidentPoolId();
            Trace.trace(TRACE_MASKD, "PoolID = " + poolID); 
            // A null pool here skips only this pass; the events are still posted.
            IncidentPool localIncidentPool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(poolID);           
            if (localIncidentPool == null){
                Trace.trace(TRACE_MASKD, "Pool is null, no pool to analyze");
            } 
            
            else 
            {
                
                //iterate over incidentPool here
                for (Iterator iter = localIncidentPool.iterator(); iter.hasNext();)
                    {
                    
                    CommonServiceIncident incident = (CommonServiceIncident)iter.next();
                    CommonProblem localProblem = incident.getProblem();
                    // Only MMProblem instances carry a storage facility image MTMS, so other
                    // problems are traced and left unchanged.
                    if (localProblem instanceof MMProblem)
                        {
                        Trace.trace(TRACE_MASKD, "Problem is an instanceof MMProblem."); 
                        
                        String SFIMTMS = "";
                        // Get the Storage System from the Problem.
                        MMProblem sProblem = (MMProblem)localProblem;
                        SFIMTMS = sProblem.getStorageFacilityImageMTMS();
                        Trace.trace(TRACE_MASKD, "SFIMTMS = " + SFIMTMS);
                        
                        // An empty or null MTMS skips this problem but not the rest of the pool.
                        if (SFIMTMS != null && !SFIMTMS.equals(""))
                        {
                        Trace.trace(TRACE_MASKD, "SFIMTMS is NOT equal to null or blank.");                    
                        PIFru localFru = null;
                        List localFruList = null;
                        String sfimodel = null,sfitype = null, sfiserial = null;
                        // Needs the whole string to be 4 letters or digits, '-', 3, then '/' or
                        // '*', then 7. Example: "ABCD-12Z/1234567" gives "ABCD", "12Z", "1234567".
                        // Unlike the first pass, '/' is accepted as the separator.
                        Pattern pattern = Pattern.compile("([A-Za-z0-9]{4})[-]([A-Za-z0-9]{3})[\\/\\*]([A-Za-z0-9]{7})");
                        Matcher matcher = pattern.matcher(SFIMTMS);
                        if (matcher.matches())
                            {                                         
                            sfimodel = matcher.group(1);
                            sfitype   = matcher.group(2);
                            sfiserial = matcher.group(3);
                            Trace.trace(TRACE_MASKD, "sfimodel = " + sfimodel);
                            Trace.trace(TRACE_MASKD, "sfitype = " + sfitype);
                            Trace.trace(TRACE_MASKD, "sfiserial = " + sfiserial);
                            Trace.trace(TRACE_MASKD, "Getting parts from the problem");
                            // Exceptions here or in the part loop reach the outer catch, which
                            // ends this pass for all remaining incidents.
                            List beList = localProblem.getParts();
                            for (Iterator beListiterator = beList.iterator();beListiterator.hasNext();)
                                {
                                // Next part of the problem
                                Object part = beListiterator.next();
                                Trace.trace(TRACE_MASKD, "beListiterator = " + part);                                              
                                // Parts that are not PIFru are skipped.
                                if (part instanceof PIFru)
                                    {
                                    Trace.trace(TRACE_MASKT, "obj1 is an instance of PIFru.");         
                                    localFru = (PIFru)part;
                                    String remFruclass = String.valueOf(localFru.getFruClass());
                                    String cardccin  = localFru.getCCIN();
                                    List remLocList = localFru.getLocationList();                       
                                    
                                    // The logic controlling system is always filled in, like the
                                    // power controlling system below.
                                        {
                                        // FRU's Logic controlling system
                                        PASystem logicCS = localFru.getLogicControllingSystem();                                                
                                        // The logic controlling system is replaced when absent or
                                        // when its MTMS is "-/", "" or "-". An existing
                                        // non-placeholder value is kept.
                                        if (logicCS == null)
                                            {                                                
                                            PASystem sccontlogic = new PASystem(sfimodel, sfitype, sfiserial);
                                            localFru.setLogicControllingSystem(sccontlogic);                                                
                                            }
                                        else
                                            {                                                     
                                            String myMTMS = logicCS.getMTMS();
                                            Trace.trace(TRACE_MASKT, "logicCs = '" + myMTMS + "'");
                                            if (myMTMS.equals("-/") || myMTMS.equals("") || myMTMS.equals("-")) 
                                                {                                
                                                PASystem sccontlogic = new PASystem(sfimodel, sfitype, sfiserial);  
                                                localFru.setLogicControllingSystem(sccontlogic);
                                                }
                                            }
                                        }  // finished with LogicCS block...
                                        
                                    // The power controlling system follows the same
                                    // replace-if-absent-or-placeholder rule, using the same parsed
                                    // model, type and serial.
                                    PASystem powerCS = localFru.getPowerControllingSystem();
                                    if (powerCS==null)
                                        {
                                        PASystem sccontlogic = new PASystem(sfimodel, sfitype, sfiserial);
                                        localFru.setPowerControllingSystem(sccontlogic);
                                        }
                                    else
                                        {
                                        String myMTMS = powerCS.getMTMS();                                    
                                        Trace.trace(TRACE_MASKT, "powerCs = '" + myMTMS + "'");
                                        if (myMTMS.equals("-/") || myMTMS.equals("") || myMTMS.equals("-"))
                                            {
                                            PASystem sccontlogic = new PASystem(sfimodel, sfitype, sfiserial);
                                            localFru.setPowerControllingSystem(sccontlogic);                                    
                                            }
                                        }
                                    }
                                }
                            }
                        else
                            {
                            Trace.trace(TRACE_MASKD, "Pattern did not match.");
                            }
                        }
                    else
                        {
                        Trace.trace(TRACE_MASKD, "SFIMTMS is equal to null or blank.");
                        }
                    }
                else {
                    Trace.trace(TRACE_MASKD, "Problem is NOT an instanceof MMProblem.");
                    }
                }                
                }		   
            } catch (Exception e) {
                // Only traced, so an exception in the second pass still leads to both posts below.
                Trace.trace(TRACE_MASKD, e);
            }
            
            // Post the system analysis event of the domain
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "post an System/AnalysisDomainAnalysisEvent");
            // The domain event is posted before the completion event, both with the original
            // event's system and pool id.
            postServiceAREvent(domain.getSystemAnalysisEvent(this),system,incidentPoolId);
            
            // Post the system analysis complete event to the rest of the analysis engine
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "post a SystemAnalysisCompleteEvent");
            postServiceAREvent(new SystemAnalysisCompleteEvent(this),system,incidentPoolId);
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-- MMSystemAnalysisRoutine.analyze()");
            }

/**
 * Returns every line of /tmp/dualsfmtms, or null when /tmp is not a directory or the file is
 * missing, unreadable or empty.
 */
public  List readMTMS() 
        {
        String line = "";
        String dualsfName;
        boolean catchme = false;
        BufferedReader br = null;
        List stringlist = new ArrayList();
        boolean debug_read =false;
        File f1 = new File("/tmp/dualsfmtms");
        // An empty file (length 0) is reported as not found and yields null rather than an empty
        // list.
        if ((new File("/tmp").isDirectory()) && f1.exists() && f1.canRead() && (f1.length() > 0)) 
          {
          dualsfName="/tmp/dualsfmtms";
          try 
          {
          br = new BufferedReader(new FileReader(dualsfName));
          } 
          catch (FileNotFoundException e2) 
            {
            Trace.trace(TRACE_MASKD, "File " + f1 + " not found.");
            catchme = true;
            }
          // A FileNotFoundException between the checks above and the open also yields null.
          if (catchme == true) 
          {
            return null;
          }
        try 
        {
            // An IOException during reading is traced and the lines read so far are returned.
            while ((line = br.readLine()) != null) 
                {
                stringlist.add(line);
                }
            br.close();
            for (int i =0;i < stringlist.size();i++)
                {
                if (debug_read ==true) Trace.trace(TRACE_MASKD, "readMTMS() --- SF MTMS --> " + ((String)stringlist.get(i)));
                }
            } 
        catch (IOException e) 
            {
                Trace.trace(TRACE_MASKD, "Exception caught");
                Trace.trace(TRACE_MASKD, e);
            }
        return stringlist;
        }
        else 
          {
          Trace.trace(TRACE_MASKD, "File " + f1 + " not found.");
          return null;
          }
        }
  }
