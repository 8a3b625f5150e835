package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.OverallFilteringAnalysisCompleteEvent;
import com.ibm.esshmc.pa.event.OverallPowerAnalysisEvent;
import com.ibm.esshmc.pa.notify.MMProblemCustomerNotifier;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRunProcess;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.base.pa.event.DuplicateAnalysisCompleteEvent;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.sa.PIProblemCustomerNotifier;
import com.ibm.hwmca.p.sa.ServiceAgentUtils;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will filter out the problems passed in that aren't
 * problems we really want to send to IBM for further analysis.
 * It also performs some other problem analysis routine tasks.
 */
public class OverallFilteringAnalysisRoutine extends DistributedDataEventAnalysisRoutine implements ProblemAnalysisEventListener 
{

    // Debug Trace Masks
    private static final String TRACE_MASKT = "EPAOFART"; // Trace
    private static final String TRACE_MASKF = "EPAOFARF"; // Flow
    private static final String TRACE_MASKD = "EPAOFARD"; // Details


    public OverallFilteringAnalysisRoutine()
    {
        // Trace this constructor if our trace level is high enough
        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "<-> ctor");
        }
    }

  public void analyze(ProblemAnalysisEvent paEvent)
  {
  	if (2 <= Trace.LEVEL)
  	{
  		Trace.trace(TRACE_MASKF,"--> OverallFilteringAnalysisRoutine.analyze() v1.0");
  	}
      
    // The cast assumes this routine only receives DuplicateAnalysisCompleteEvent. Any other event
    // type throws ClassCastException.
    DuplicateAnalysisCompleteEvent farPdbcEvent = (DuplicateAnalysisCompleteEvent) paEvent;
    PASystem system = farPdbcEvent.getSystem();
    String incidentPoolId = farPdbcEvent.getIncidentPoolId();
    
    // The returned manager is not kept. Persistence exceptions are traced and ignored so that
    // analysis continues.
    try
    {
      // Get the problem manager
      ProblemManager.getProblemManager();
    }
    catch (ProblemPersistenceException ppe)
    {
      // Trace the problem and continue
      if (3 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKD, "Caught a ProblemPersistenceException. Ignore it for now...");
        Trace.trace(TRACE_MASKD, ppe);
      }
    }
    catch (PersistenceNotInitializedException pnie)
    {
      // Trace the problem and continue
      if (3 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKD, "Caught a PersistenceNotInitializedException. Ignore it for now...");
        Trace.trace(TRACE_MASKD, pnie);
      }
    }

    // The pool is looked up by id from the shared analyzing pools. A null result means there is
    // nothing to do, and no completion event is posted.
    IncidentPool incidentPoolToAnalyze = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(incidentPoolId);

    // If the incident pool is null, then there's nothing to analyze.
    if (null == incidentPoolToAnalyze)
    {
      if (1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
      }
      return;
    }


    CommonServiceIncident incidentPA = null;
	Iterator i = incidentPoolToAnalyze.iterator();
    while (i.hasNext()) 
    {
    	incidentPA = (CommonServiceIncident)i.next();
		CommonProblem aProb = incidentPA.getProblem();
		Trace.trace(TRACE_MASKF, "The priority for problem with refcode=" + aProb.getRefcode() + " is " + incidentPA.getPriority() + ".");
    }
	Trace.trace(TRACE_MASKD, "start sorting pool");
	// After this call, sortedIncidentPool is the same object as incidentPoolToAnalyze, now holding
	// only the top incident and its associates. The first loop above shows priorities before that
	// reduction.
	IncidentPool sortedIncidentPool = mmSortIncidentPool(incidentPoolToAnalyze);
	Trace.trace(TRACE_MASKD, "end sorting pool");
 
    // Trace that we are looping through the problems in the pool
    if (3 <= Trace.LEVEL)
    {
    	Trace.trace(TRACE_MASKD, "loop through the problems we have in the pool");
    }

    // Initialize some variables and loop through all of the Problems
    CommonServiceIncident incident = null;
    CommonProblem problem = null;
    String refCode = null;
    String manufacturer = null;
    String modelType = null;
    String serialNumber = null;
	Iterator iter = sortedIncidentPool.iterator();
    while (iter.hasNext()) 
    {
    	incident = (CommonServiceIncident)iter.next();
		CommonProblem aProb = incident.getProblem();
		Trace.trace(TRACE_MASKF, "The priority for problem with refcode=" + aProb.getRefcode() + " is " + incident.getPriority() + ".");
    }
	Trace.trace(TRACE_MASKF, "done looking at priorities.\n");

    // A fresh iterator is needed because the trace loop above exhausted the previous one.
    iter = sortedIncidentPool.iterator();

    while (iter.hasNext())
    {
    	incident = (CommonServiceIncident)iter.next();

      // Get the CommonProblem from the incident.
      problem = incident.getProblem();

      if (2 <= Trace.LEVEL)
      {
    	  Trace.trace(TRACE_MASKF, "working with problem uuid of " + problem.getUniqueKey());
      }

      // Get the machine info. for subsequent use.
      PASystem failingPASystem = problem.getFailingSystem();
      // Model goes into modelType and type goes into manufacturer; both are used only in the trace
      // below.
      modelType = failingPASystem.getMachineModel();
      manufacturer = failingPASystem.getMachineType();
      serialNumber = failingPASystem.getMachineSerial();

      // Get the reference code from the problem.
      refCode = problem.getRefcode();

      // Check on the refcode and see if we have a refcode that we should look further at.
      try
      {
          // Only MMProblem instances with these two refcode prefixes get the trap, email and
          // close-service-event handling. The casts to PIProblem below depend on MMProblem being a
          // PIProblem. Any exception in this block is caught at the end of the try, so later steps
          // for this incident may be skipped while the filtering checks still run.
          if ((refCode.startsWith("BE1E2F00") || refCode.startsWith("BE1E2F01")) && (problem instanceof MMProblem))
          {
              Trace.trace(TRACE_MASKT, "--> START: CONVERTING TIMESTAMP.");
              // Extract the timestamp from problem
              long ld = problem.getLastReportedTimestamp();
              Trace.trace(TRACE_MASKT, "long ld = '" + ld + "'");

              // Convert from long to string.

              Date myDate = new Date(ld);
              DateFormat myDateFormat = DateFormat.getDateInstance();
              String newDate = myDateFormat.format(myDate);
              Trace.trace(TRACE_MASKT, "myDate = '" + myDate + "'");
              // The date and time are formatted in the default locale and time zone, so the
              // timestamp text in the trap depends on the platform settings.
              String newTime = DateFormat.getTimeInstance(DateFormat.LONG).format(myDate);
              Trace.trace(TRACE_MASKT, "myTime = '" + newTime + "'");
              String timestamp = newDate + " " + newTime;
              Trace.trace(TRACE_MASKT,"timestamp = '" + timestamp + "'");

              Trace.trace(TRACE_MASKT, "<-- END: CONVERTING TIMESTAMP.");

              // Now we need to get the reporting machines' MTMS (actually the report to machine)
              String reportingMachineMTMS = "";
              if (null != problem.getReportingRemoteMachineSystem())
              {
                  reportingMachineMTMS = problem.getReportingRemoteMachineSystem().getMTMS();
                  if (reportingMachineMTMS != null)
                  {
                      // Replace the / with an *
                      reportingMachineMTMS = reportingMachineMTMS.replace('/', '*');
                  }
              }

              // Parse failing enclosure MTMS from problem.
              String failingEnclosureMTMS = "";
              if (null != problem.getFailingSystem())
              {
                  failingEnclosureMTMS = problem.getFailingSystem().getMTMS();
                  if (failingEnclosureMTMS != null)
                  {
                      // Replace the / with an *
                      failingEnclosureMTMS = failingEnclosureMTMS.replace('/', '*');
                  }
              }

              // Now, build the trap message to send
              String trapString = timestamp + '\n' +
                   "Manufacturer=IBM" + '\n' +
                   "ReportingMTMS=" + reportingMachineMTMS + '\n' +
                   "ProbNm=" + problem.getProblemNumber() + '\n' +
                   "LparName=" + ((PIProblem)problem).getPartitionName() + '\n' +
                   "FailingEnclosureMTMS=" + failingEnclosureMTMS + '\n' +
                   "SRC=" + problem.getRefcode() + '\n' +
                   "EventText=" + "2107 (DS 8000) Problem" + '\n' +
                   ((MMProblem)problem).getFruLocationListString();


              if (3 <= Trace.LEVEL)
              {
                  Trace.trace(TRACE_MASKD, "Begin - Tracing the SNMP trap3 string --");
                  Trace.trace(TRACE_MASKD, "ssSystemSendTrap = " + trapString);
                  Trace.trace(TRACE_MASKD, "End   - Tracing the SNMP trap3 string --");
              }

              // Now let's process that trap string...
              Map map = new HashMap();
              // The trap string is stored under this OID key. The enterprise ID set below is this
              // key without its last element.
              map.put("1.3.6.1.4.1.2.6.130.3", trapString);

              // Set the appropriate stuff on the problem
              ((PIProblem)problem).setTrapData(map);
              ((PIProblem)problem).setTrapCode((short)3);
              ((PIProblem)problem).setTrapKey("Trap3");
              Trace.trace(TRACE_MASKD, "trapKey=" + ((PIProblem)problem).getTrapKey());
              ((PIProblem)problem).setStorageRequest(true);
              ((PIProblem)problem).setTrapEnterpriseID("1.3.6.1.4.1.2.6.130");

              // Start by setting up the message text ("...Problem from system.domainname.")
              String emailMsgForSubject = "Problem from ";
              NetworkInfo netInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
              if (netInfo != null)
              {
                  // The FQDN is appended only when both the computer name and the domain name are
                  // non-empty. Otherwise the subject stays "Problem from ". Null names would throw
                  // here.
                  if ((netInfo.getComputerName().length() > 0) && (netInfo.getDomainName().length() > 0))
                  {
                      emailMsgForSubject = emailMsgForSubject + netInfo.getComputerName() + "." + netInfo.getDomainName();
                      emailMsgForSubject = emailMsgForSubject + ".";
                  }
              }

              String callHomeStr = "N";
              if (problem.isCallHome())
              {
                  callHomeStr = "Y";
              }

              String emailBodyMessage = MMProblemCustomerNotifier.generateEmailMessage(((PIProblem) problem));
              Trace.trace(TRACE_MASKT, "sending email now...for: '" + emailMsgForSubject + "'");
              int rc = ServiceAgentUtils.ESASendEmailMsg(callHomeStr, new LocalizableText(emailMsgForSubject), new LocalizableText(emailBodyMessage));
              Trace.trace(TRACE_MASKT, "done sending email, rc='" + rc + "'");
              // Make a note to ourselves that we don't need to do any more with this problem.
              problem.setNotifyCustomer(false);

    	      PIProblemCustomerNotifier pipcn = new PIProblemCustomerNotifier();
    	      pipcn.notifyCustomer(problem);

              // Now remove from the pool.
              Trace.trace(TRACE_MASKF,"removing incident with refcode = " + refCode);
              // Removing from the pool while iter walks it; whether the iterator tolerates this
              // depends on IncidentPool. A ConcurrentModificationException on the next step would
              // escape the loop, because this while loop is not inside a try.
              sortedIncidentPool.remove(incident);
              MMSummaryLog.logFilteredIncident(incident);

              // To initiate closing an existing service event for an autonomic problem, run the following command:
              // rsMMCloseSE.pl partitionName fullSRC

              Vector myCommandVector = new Vector();
              myCommandVector.add("/opt/esshmc/bin/rsMMCloseSE.pl");
              String partitionName = ((PIProblem)problem).getPartitionName();
              // The surrounding spaces are part of the argument string passed to MMRunProcess.
              myCommandVector.add(" " + partitionName + " ");
              // The full SRC is taken from the symptom string
              String fullSRC = "";
              String newSymptom = ((PIProblem)problem).getSymptomString();
              Pattern pattern = null;
              Matcher matcher = null;
              if (newSymptom != null) 
              {
                  // matches() requires the whole symptom string to start with "9100 SRC";
                  // everything after that prefix, including any leading space, becomes fullSRC. If
                  // there is no match, the close script is not run.
                  pattern = Pattern.compile("9100 SRC(.*)");
                  matcher = pattern.matcher(newSymptom);
                  if (matcher.matches())
                  {
                      fullSRC = matcher.group(1);
                      myCommandVector.add(" " + fullSRC + " ");
                      
                      if (1 <= Trace.LEVEL)
                      {
                          Trace.trace(TRACE_MASKT, "partitionName='" + partitionName + "'");
                          Trace.trace(TRACE_MASKT, "fullSRC='" + fullSRC + "'");
                      }                  
                      MMRunProcess rp = new MMRunProcess(myCommandVector);
                      rp.run();
                      int rc2 = rp.getReturnCode();
                      if (1 <= Trace.LEVEL)
                      {
                          Trace.trace(TRACE_MASKT, "return code from rsMMCloseSE.pl is '" + rc2 + "'");
                      }
                } // if matcher.matches 
           } // if newSymptom != null .. symptom string

        } // if refCode.startWith(BE1E2F00 or 01
      } catch (Exception eeenn) {
    	  Trace.trace(TRACE_MASKT, "Exception caught");
    	  Trace.trace(TRACE_MASKT, eeenn);
      }

      try
      {
        // Perform the following checks on the reference code:
        // if it starts with E338 or E302 -> set call home flag to false
        // if it starts with E, B303, etc. -> remove the incident from the pool.
        refCode = refCode.toUpperCase();
        // E338 and E302 are checked first because the broader "E" prefix in the else-if would
        // otherwise remove them. These stay in the pool with call home turned off.
        if (refCode.startsWith("E338") || refCode.startsWith("E302"))
        {
          // If we got here, then we need to set the call home flag to false for this problem
          if (2 <= Trace.LEVEL)
          {
            Trace.trace(TRACE_MASKF,"setting call home flag to false for prob with refcode = " + refCode);
          }
          problem.setCallHome(false);
          // Switching from Problem notification to just informational for E302, E338.
            if (problem instanceof PIProblem)
            {
                String notifyCustomerStr = "Service Action (customer notification) Required";

                if (((PIProblem)problem).isNotifyCustomer())
                {
                    if (2 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKT, "set notification type to '" + notifyCustomerStr + "'");
                    }
                    LocalizableText tempText = new LocalizableText(notifyCustomerStr);
                    ((PIProblem)problem).setNotificationType(tempText);
                }
                else
                {
                    notifyCustomerStr = "No Call Home or Customer Notify Required";
                    ((PIProblem)problem).setNotificationType(new LocalizableText(notifyCustomerStr));
                    if (2 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKT, "set notification type to '" + notifyCustomerStr + "'");
                    }
                }
            }

        }
        else if (refCode.startsWith("E") || refCode.startsWith("B303") || refCode.startsWith("100000AC") ||
                 refCode.startsWith("B151E40B") || refCode.startsWith("B1811404") || refCode.startsWith("B1812224") ||
                 refCode.startsWith("B17CE433") ||
                 (refCode.startsWith("1") && (refCode.endsWith("4600"))) ||
                 (refCode.startsWith("1") && (refCode.endsWith("4601"))))

        {
          // If we got here, then we need to put the problem into the to be removed bag.
          if (2 <= Trace.LEVEL)
          {
        	  Trace.trace(TRACE_MASKF,"removing incident with refcode = " + refCode);
          }
          // A problem handled in the BE1E2F00/01 block above and starting with "E" would be
          // removed a second time here and logged as filtered twice.
          sortedIncidentPool.remove(incident);
          MMSummaryLog.logFilteredIncident(incident);
        }

      }
      catch (Exception e)
      {
          // Trace the error
          if (2 <= Trace.LEVEL)
          {
        	  Trace.trace(TRACE_MASKF, "caught exception: " + e);
          }
      }

  	// Test for the reference code - and for this code we do need additional analysis.
  	if ((refCode.startsWith("BE18") ||
  	     refCode.startsWith("BE19") ||
         (refCode.startsWith("1") && (refCode.endsWith("1510"))) ||
         (refCode.startsWith("1") && (refCode.endsWith("1520")))))
    {
        Trace.trace(TRACE_MASKD,"Need add'l analysis for: " + "\n uuid    : " + problem.getUniqueKey() +
  	                         "\n Model   : " + modelType + "\n Serial  : " + serialNumber + "\n Type    : " +
  	                   	  manufacturer + "\n RefCode : " + refCode);

        // Need to pass the event to the OverallPower Analysis routine for further analysis.
        postServiceAREvent(new OverallPowerAnalysisEvent(this), system, incidentPoolId);
      }
    }

    // Now issue the OverallFilteringAnalysisCompleteEvent to notify subsequent
    // analysis routines that we are done.
	if (2 <= Trace.LEVEL)
    {
	  Trace.trace(TRACE_MASKF,"post a OverallFilteringAnalysisCompleteEvent");
    }

    // Always posted after the loop, including when no incident matched, so later routines in the
    // chain run. The early return for a missing pool skips this.
    postServiceAREvent(new OverallFilteringAnalysisCompleteEvent(this), system, incidentPoolId);
	if (2 <= Trace.LEVEL)
	{
      Trace.trace(TRACE_MASKF,"<-- OverallFilteringAnalysisRoutine.analyze()");
	}
  }


	/**
	 * Rebuilds aPool in place and returns the same object, so the caller's pool is also changed.
	 * Null or a pool of 0 or 1 incidents is returned untouched. Otherwise only the top-ranked
	 * incident is kept, plus its associate-of problem and that problem's associates when the top
	 * problem is an associate. Every other incident is dropped from the pool.
	 */
	protected IncidentPool mmSortIncidentPool(IncidentPool aPool)
	{
		// return without sorting if there is at most 1 problem in the pool
		if ((aPool == null) || (aPool.size() <= 1))
		{
			return aPool;
		}

		// Sort the problem pool
		// Copy the problems from the pool to a list, and sort the list
		List aList = new ArrayList();
		Iterator iter = aPool.iterator();
		while (iter.hasNext()) 
		{
			aList.add(iter.next());
		}
 
		// Ordering comes from the incidents' own Comparable implementation; index 0 after sorting
		// is taken as the top priority. Elements that are not mutually comparable make this throw
		// ClassCastException.
		Collections.sort(aList);

		// Display the sorted list
		if (3 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKD, ">>>>> Sorted list <<<<<");
 			for (int i = 0; i < aList.size(); i++)
 			{
 				CommonServiceIncident pacsi = (CommonServiceIncident)aList.get(i);
 				Trace.trace(TRACE_MASKD, "refcode[" + i + "] =" + pacsi.getProblem().getRefcode());
 			}
		}

		// copy the problem pool with the top priority problem
		// and it's associates
		aPool.clear();

		// What this next section of code is going to do is add the 1st problem in the sorted list
		// to the incident pool. It will then check to see if that problem is an associate of another problem.
		// If it is, then it will go through the list of all problems in the sorted list added to the
		// pool. If it finds the problem that is the associate of the original problem, it will then
		// use that problem to get its' list of associates. Using the key from that list it will go
		// through the sorted list and add the problems with those keys to the incident pool.
		Trace.trace(TRACE_MASKD, "adding only top incident");
		if (aList.size() >= 1)
		{
			CommonServiceIncident topIncident = (CommonServiceIncident)aList.get(0);
            String uniqueKeyTop = topIncident.getProblem().getUniqueKey();
            Trace.trace(TRACE_MASKD, "-1-Will now add first incident with key='" + uniqueKeyTop + "'");
            aPool.add(topIncident);

			// Find out if the problem with the highest priority is itself an associate. If it is, we'll need to
			// go through the list of problems again and add the problem that is the associate (we'll know the uuid
			// of the associate) to the pool. Then we'll go through and add its associates.
			if (topIncident.getProblem().isAssociate())
			{
				Trace.trace(TRACE_MASKD, "Now also add the associates of the top problem.");
				String topAssociateProblemKey = null;
				Problem topAssociateProblem = null;
				ArrayList topAssociatesList = null;
        
				// Get the problem that is the associate of the top incident
				// and add it to the incident pool
				topAssociateProblemKey = topIncident.getProblem().getAssociateOf();
				Trace.trace(TRACE_MASKD, "the topAssociateProblemKey is '" + topAssociateProblemKey + "'");

				// When the top problem names itself as its associate-of, there is no separate
				// lookup; its own associates list is used instead.
				if (!topAssociateProblemKey.equals(uniqueKeyTop))
				{
					for (int i = 0; i < aList.size(); i++)
					{
						CommonServiceIncident candidateIncident = (CommonServiceIncident)aList.get(i);
						String candidateKey = candidateIncident.getProblem().getUniqueKey();
						Trace.trace(TRACE_MASKD, "uniqueKey[" + i + "] = " + candidateKey);
						if (candidateKey.equals(topAssociateProblemKey))
						{
							topAssociateProblem = candidateIncident.getProblem();
							Trace.trace(TRACE_MASKD, "found the key = " + candidateKey);
							Trace.trace(TRACE_MASKD, "-2-Will now add incident with key='" + topAssociateProblemKey + "'");
                			aPool.add(candidateIncident);
							break;
						}
					}
				}
				else
				{
					// The original top incident is an associate, so set the top 
					// associate problem to the current top problem.
					topAssociateProblem = topIncident.getProblem();
				}
		          
      			// topAssociateProblem stays null if no incident in the list has
      			// topAssociateProblemKey; then no associates are added.
      			Trace.trace(TRACE_MASKD, "the topAssociateProblem.hasAssociates() is '" + ((topAssociateProblem != null) && topAssociateProblem.hasAssociates()) + "'");
				if ((topAssociateProblem != null) && topAssociateProblem.hasAssociates())
				{
					// Get the ArrayList of associate keys.
					// Loop through the arraylist (associate key values) and go through the incident pool/list
					// and find the incident with the associate key and add it to the pool.
					topAssociatesList = topAssociateProblem.getAssociates();
					Iterator associatesIter = topAssociatesList.iterator();
					while (associatesIter.hasNext())
					{
						String associateKey = (String)associatesIter.next();
						Trace.trace(TRACE_MASKD, "associateKey = " + associateKey);
						// The top incident is already in the pool, so its key is skipped here to
						// avoid adding it twice.
						if (!associateKey.equals(uniqueKeyTop))
						{
							for (int i = 0; i < aList.size(); i++)
							{
								CommonServiceIncident associateIncident = (CommonServiceIncident)aList.get(i);
								String key = associateIncident.getProblem().getUniqueKey();
          
								// There is no break, so every list entry with a matching key is
								// added. Duplicate keys in the list put duplicates in the pool,
								// and the associate-of incident can be added a second time if it
								// also appears in the associates list.
								if (associateKey.equals(key))
								{
									Trace.trace(TRACE_MASKD, "-3-Will now add incident with key='" + key + "'");
                					aPool.add(associateIncident);
								}
							}
						}
						else
						{
							Trace.trace(TRACE_MASKD, "Incident with key='" + associateKey + "' has already been added.");
						}
            
					}
				}
				else
        		{
					Trace.trace(TRACE_MASKD, "There are no assoicates of this top problem with key = " + topIncident.getProblem().getUniqueKey());
				}
			}
	    }

		return aPool;
	}
}
