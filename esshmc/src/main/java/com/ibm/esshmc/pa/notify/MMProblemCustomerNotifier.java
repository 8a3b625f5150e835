/*
 * Runs customer notification for a reported problem in up to four stages inside notifyCustomer.
 * Each stage is wrapped in its own catch, so a failure is only traced and the later stages still
 * run. For an MMProblem it first builds SNMP trap data and re-persists the problem, then checks a
 * filter XML file that may adjust the notification settings. Next, for a called-home problem with
 * a DDM in its FRU list, it appends a section listing deferred open problems to the text and XML
 * note logs. Finally, for a PIProblem whose notify flag is set, it sends an email built by
 * generateEmailMessage and the stored trap through sendSNMP, which reads destination hosts from a
 * properties file and writes UDP packets on one static socket shared by all calls; other problem
 * types go to the superclass.
 */
package com.ibm.esshmc.pa.notify;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMServiceListener;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.problem.MMProblemManager;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hwmca.api.SNMPTrap;
import com.ibm.hwmca.api.SNMPTrapSender;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.snmp.SnmpTrap;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import com.ibm.hwmca.p.sa.PIProblemCustomerNotifier;
import com.ibm.hwmca.p.sa.ServiceAgentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Overrides only notifyCustomer of the base notifier; sendEmail, generateEmailMessage and sendSNMP
 * are static and usable without an instance, and the only state shared between calls is the static
 * socket.
 */
public class MMProblemCustomerNotifier extends PIProblemCustomerNotifier
{

    /**
     * EPACNOTT is used for method entry and exit and high-level status, EPACNOTF only for the E3
     * refcode messages, and EPACNOTD for detail; the static SNMP helpers pass that last mask as a
     * literal instead of this constant.
     */
    private static final String TRACE_MASKT     = "EPACNOTT";
    private static final String TRACE_MASKF     = "EPACNOTF";

    private static final String TRACE_MASKD     = "EPACNOTD";

    /**
     * Entries in this properties file map a trap destination to the trap keys it should receive;
     * its directory comes from BaseFileControl.getFilePath, and the file is reread on every send.
     */
    private static final String SNMP_TRAPS_FILE = "snmp.traps.properties";
    /**
     * Standard SNMP trap port, used as the destination port of every packet that sendTrap writes.
     */
    private static final int SNMP_TRAP_PORT = 162;
    /**
     * Shared by every sendTrap call; it is created once at class load and never closed or replaced
     * here, so if creation fails it stays null and each later send fails inside the catch in
     * sendTrap.
     */
    private static DatagramSocket socket = null;
    static
    {
        try
        {
            // No local port is given, so the system picks one; only the destination port of each
            // packet matters.
            socket = new DatagramSocket();
        }
        catch (SocketException e)
        {
            // The exception is only traced, so class loading still succeeds and the email path,
            // which does not use the socket, keeps working even when no trap can be sent.
            Trace.trace(TRACE_MASKD, e);
        }
    }

    /**
     * Every stage, including the call to the superclass, sits inside a catch of Exception, so
     * failures end up only in the trace and callers get a normal return. notifyFlag carries one
     * bit from the filter stage to the email stage: when it is 1, the call home flag passed to
     * sendEmail becomes Y even if call home itself is false.
     */
    public void notifyCustomer(Problem p) throws HException
    {
        Trace.trace(TRACE_MASKT, "-->notifyCustomer()");

        // initialize flag
        int notifyFlag = 0;

        // only MMProblems get trap data and goodie handling
        if (p instanceof MMProblem) {
        	
        	// add goodie -- generate trap and persist problem
        	try {
        		// Set to true and never changed; it is stored on the problem together with the
        		// trap settings below.
        		boolean storageRequest = true;
        		MMProblem problem = (MMProblem) p;

        		// refcode prefix E3 disables call home and customer notification
        		String refcode = problem.getRefcode();
        		// A null refcode would throw here, and the catch at the end of this stage would
        		// skip all trap setup. Clearing the notify flag means the last stage sends no
        		// email or trap for this problem, although the trap data below is still built and
        		// persisted.
        		if ( refcode.startsWith("E3") ) {
                    Trace.trace(TRACE_MASKF, "callhome=" + problem.isCallHome() + ":notify=" + problem.isNotifyCustomer());
                    Trace.trace(TRACE_MASKF, "setting call home and notify flag to false for prob with refcode = " + problem.getRefcode());
                    problem.setCallHome(false);
                    problem.setNotifyCustomer(false);
                    // Only PIProblem instances get the replacement notification type text; for
                    // other MMProblems the two flags are cleared but the type is left as it was.
                    if (problem instanceof PIProblem) {
                        String notifyType = "No Call Home or Customer Notify Required";
                        problem.setNotificationType(new LocalizableText(notifyType));
                        Trace.trace(TRACE_MASKT, "set notification type to '"+notifyType+"'");
                    }                    
                }

                problem.getPrimaryDataEvent();
                // date
                Trace.trace(TRACE_MASKT, "--> START: CONVERTING TIMESTAMP.");
                // The trap shows the last reported time, not the creation time. It is formatted
                // with the JVM default locale and time zone, the date in default style and the
                // time in LONG style, joined by one space, so the first trap line depends on the
                // host settings.
                long ld = problem.getLastReportedTimestamp();
                Trace.trace(TRACE_MASKT, "long ld = '"+ld+"'");
                Date d = new Date(ld);

                DateFormat dfDate = DateFormat.getDateInstance();
                String myDate = dfDate.format(d);
                Trace.trace(TRACE_MASKT, "myDate = '"+d+"'");
                DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.LONG);
                String myTime = dfTime.format(d);
                Trace.trace(TRACE_MASKT, "myTime = '"+myTime+"'");
                String sDate = myDate + " " + myTime;
                Trace.trace(TRACE_MASKT, "timestamp = '"+sDate+"'");
                Trace.trace(TRACE_MASKT, "<-- END: CONVERTING TIMESTAMP.");
                // reporting system mtms
            	String toMtms = "";
            	// A missing reporting system leaves the empty default; a present system whose MTMS
            	// is null leaves toMtms null, which the builder below appends as the text null.
            	if ( problem.getReportingRemoteMachineSystem() != null ) {
            		toMtms = problem.getReportingRemoteMachineSystem().getMTMS();
            		if ( toMtms != null ) { 
            			// Each slash becomes an asterisk, for example A/B/C becomes A*B*C, so no
            			// slash appears in the MTMS value of the trap text.
            			toMtms = toMtms.replace('/', '*');
            		}
            	}
                // failing system mtms
            	String fromMtms = "";
            	// Same handling as for the reporting system, applied to the failing system's MTMS.
            	if ( problem.getFailingSystem() != null ) {
            		fromMtms = problem.getFailingSystem().getMTMS();
               		if ( fromMtms != null ) { 
               			fromMtms = fromMtms.replace('/', '*');
               		}
            	}
                
            	// initialize stuff for snmp 13 support
            	int pmkey = 3;		// default to pm key
            	// The singleton's full list is fetched and passed back into isInList, which
            	// decides whether this refcode gets the informational trap code 13 instead of the
            	// default 3.
            	MMSnmpTrap13List trap13List = MMSnmpTrap13List.getInstance();
            	Vector trap13Vector = trap13List.getAllList();
            	String eventText = problem.getServiceableEventText().toString();
            	
            	// truncate event text to 254 chars if longer than 256 chars
            	Trace.trace(TRACE_MASKD, "retrieved SE event text from Problem: "+eventText);
            	// Only text longer than 256 characters is cut, and then to its first 254: a
            	// 300-character text becomes 254 characters, while texts of 255 or 256 characters
            	// pass unchanged.
            	if ((eventText != null) && (eventText.length() > 256)) {
            		eventText = eventText.substring(0, 254);
            	}
            	Trace.trace(TRACE_MASKD, "SE event text after tuncating chars more than 254: "+eventText);
            	
            	// informational refcodes get trap 13, all others trap 3
            	boolean isTrap13 = trap13List.isInList(refcode, trap13Vector);
            	String textString = null;
            	// Both branches use the event text when it is non-empty; the trap code and the
            	// fallback wording are the only differences. For example, an informational refcode
            	// with empty event text gets pmkey 13 and the informational fallback text.
            	if ( isTrap13 ) {
            		Trace.trace(TRACE_MASKD, "Informational Trap");
            		pmkey = 13;	
            		if ( eventText != null && eventText.length() > 0 ) {
            			textString = eventText;
            		} else {
            			textString = "2107 (DS8000) Informational Message";
            		}
            	} else {
            		Trace.trace(TRACE_MASKD, "Problem Trap");	// default is 3			
            		if ( eventText != null && eventText.length() > 0 ) {
            			textString = eventText;
            		} else {
            			textString = "2107 (DS8000) Problem";
            		}
            	}

            	// build the trap string
            	StringBuilder trapString = new StringBuilder();
            	char NEWLINE = '\n';

            	// The trap body is one string of newline-separated key=value lines after the
            	// timestamp line; the FRU location list is appended last exactly as the problem
            	// returns it, with no newline added after it.
            	trapString.append(sDate).append(NEWLINE);
            	trapString.append("Manufacturer=IBM\n");
            	trapString.append("ReportingMTMS=").append(toMtms).append(NEWLINE);
            	trapString.append("ProbNm=").append(problem.getProblemNumber()).append(NEWLINE);
            	trapString.append("LparName=").append(problem.getPartitionName()).append(NEWLINE);
            	trapString.append("FailingEnclosureMTMS=").append(fromMtms).append(NEWLINE);
            	trapString.append("SRC=").append(problem.getRefcode()).append(NEWLINE);
            	trapString.append("EventText=").append(textString).append(NEWLINE);
            	trapString.append(problem.getFruLocationListString());
	    	
            	// tracing: snmp trap string
                if (Trace.LEVEL >= 3)
                {
                    Trace.trace(TRACE_MASKD, "Begin - Tracing the SNMP Trap"+pmkey+" string --");
                    Trace.trace(TRACE_MASKD, "ssSystemSendTrap = " + trapString.toString());
                    Trace.trace(TRACE_MASKD, "End   - Tracing the SNMP Trap"+pmkey+" string --");
                }

                // set up trap data, trap version, key, id, etc
                Map<String, Object> trapData = new HashMap<String, Object>();
                // The whole body goes into a single varbind whose OID is the enterprise ID with
                // the trap code appended, so trap 3 and trap 13 use different keys; sendSNMP later
                // turns each map entry into one varbind.
                trapData.put("1.3.6.1.4.1.2.6.130." + pmkey, trapString.toString());
                problem.setTrapData(trapData);
                // Code and key must agree with pmkey: sendSNMP puts the code in the SnmpTrap
                // header and uses the key, Trap3 or Trap13, to choose receiving hosts from the
                // traps properties file.
                problem.setTrapCode ((short) pmkey);
                problem.setTrapKey("Trap" + pmkey);
                Trace.trace(TRACE_MASKD, "trapKey="+problem.getTrapKey());
                // These settings exist only on the in-memory problem until the changed call below
                // persists them.
                problem.setStorageRequest(storageRequest);
                problem.setTrapEnterpriseID("1.3.6.1.4.1.2.6.130");
                
                // re-persist the problem
                ProblemManager.getProblemManager().changed(p);
                // Because the problem is persisted before the later stages run, the trap data
                // survives even if the filter or deferred stages throw.
                if (Trace.LEVEL >= 3)  {
                	Trace.trace(TRACE_MASKD, "persisted problem "+problem.getProblemNumber()+" with refcode = "+problem.getRefcode());
                }
            } catch (Exception sne) {				// catch-all for goodie
                // A failure anywhere in this stage leaves the setters already called in effect and
                // the rest unset, but the filter stage still runs.
                if (Trace.LEVEL >= 1) {
                    Trace.trace(TRACE_MASKT, "Exception has occurred on processing of SNMP settings", sne);
                }
            }
            
            // check the no-PMH goodie file for this problem's refcode
            try {
            	// The filter file is read from a fixed path on every call; when it is absent the
            	// stage only traces and changes nothing.
            	File prefsFile = new File("/opt/ccfw/data/pa/fedc/iqypfilt.xml");
            	if (prefsFile.exists()){
                	// External general and parameter entities are turned off and entity references
                	// are not expanded, so parsing uses only the file's own content. If the parser
                	// rejects one of these features, setFeature throws and the catch of this stage
                	// traces it.
                	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                	// the goodie file needs no external entities
                	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                	factory.setExpandEntityReferences(false);
            	    DocumentBuilder builder = factory.newDocumentBuilder();

            	    // found becomes true only when a refcode element both prefixes this problem's
            	    // refcode and has a qualifying goodie child.
            	    boolean found = false;
            	    MMProblem problem = (MMProblem)p;
                	String refcode = problem.getRefcode();

                	try {
                		// Parse or lookup failures go to the inner catch, which leaves found false
                		// and lets the code below run with no change to the problem.
                		org.w3c.dom.Document xml = builder.parse(prefsFile);
                		// Every refcode element in the document is scanned in document order, and
                		// the first one that matches ends the scan.
                		NodeList list = xml.getElementsByTagName("refcode");
                		Trace.trace(TRACE_MASKD, "list has "+list.getLength()+" elements");
                		for (int i=0; i<list.getLength(); i++){
                			Node node = list.item(i);
                			// Each refcode element needs a value attribute; without it
                			// getNamedItem returns null, the chained call throws, and the inner
                			// catch ends the whole scan.
                			String nodeRefcode = node.getAttributes().getNamedItem("value").getNodeValue();
                			Trace.trace(TRACE_MASKD, "The refcode in the /opt/ccfw/data/pa/fedc/iqypfilt.xml is "+nodeRefcode);
                			// A trailing asterisk marks a prefix pattern and the value is cut at
                			// its first asterisk, so AB1* becomes AB1; the startsWith test below
                			// treats a value without an asterisk as a prefix as well.
                			if (nodeRefcode.endsWith("*")){
                				nodeRefcode = nodeRefcode.substring(0, nodeRefcode.indexOf("*"));
                			}
                			boolean isMatched = false;
                			// The children are searched for an element named goodie whose text is
                			// exactly q and whose name attribute is service; the first such child
                			// ends this inner loop.
                			NodeList nl = node.getChildNodes();
                			for(int j =0; j < nl.getLength();j++){
                				Node childNode = nl.item(j);
                				// Only text nodes are skipped, so whitespace between elements is
                				// ignored, but any other non-text child also reaches the attribute
                				// lookup; one without a name attribute throws and the inner catch
                				// stops the scan with found still false.
                				if(childNode.getNodeType() != Node.TEXT_NODE){
                					String nodeName = childNode.getNodeName();
                					Trace.trace(TRACE_MASKD, "The child node name is " + nodeName);
                					String nodeValue = childNode.getTextContent();
                					Trace.trace(TRACE_MASKD, "The child node value is " + nodeValue);             					
                					String nodeAttribute = childNode.getAttributes().getNamedItem("name").getNodeValue();
                					Trace.trace(TRACE_MASKD, "The child node attribute is " + nodeAttribute);
                					// getTextContent returns the raw text, so the value must be q
                					// with no surrounding whitespace.
                					if (nodeName.equals("goodie") && nodeValue.equals("q") && nodeAttribute.equals("service")){
                						isMatched = true;
                						break;
                					}
                				}
                			}
                			// Both tests must pass: a goodie child under a refcode that does not
                			// prefix this problem's refcode is ignored and scanning goes on.
                			if (refcode.startsWith(nodeRefcode) && isMatched == true){
                				Trace.trace(TRACE_MASKD, "This problem's refcode is in the /opt/ccfw/data/pa/fedc/iqypfilt.xml");
                				found = true;
                				break;
                			}
                		}
                	} catch (Exception e){
               		
                		Trace.trace(TRACE_MASKT, "Caught an exception while parsing the AllProblems.xml file: ", e);

                	}
                    // changedProb records whether the notification type was rewritten; only then
                    // does this stage persist the problem again.
                    boolean changedProb = false;
                    
                	// A match changes nothing when call home is already set, or when the primary
                	// data event is not a SaelDataEvent.
                	if(found){
                		// test if call home already set to true
                		if (problem.isCallHome()){
                			// some component has already called us home
                			Trace.trace(TRACE_MASKD, "call home flag is true");
                		} else {
                			// no one else has called home yet 
                			// determine notification setting so we can let the correct set of code actions go forth
                			if (problem.getPrimaryDataEvent() instanceof SaelDataEvent){
                				// The event's notification string decides whether the data set
                				// check below runs; any value other than CallHomeOnly or Yes gets
                				// only the notify flag handling.
                				SaelDataEvent event = (SaelDataEvent)problem.getPrimaryDataEvent();
                				String type = event.getSaelNotificationString();
                    			Trace.trace(TRACE_MASKD, "saelNotificationType='"+type+"' isNotify="+problem.isNotifyCustomer());
                    			
                				// The current notify flag is reset from the original one: a
                				// problem that was not originally meant to notify has notify
                				// turned off, while one that was gets notifyFlag 1, so the email
                				// stage passes Y as the call home flag.
                				if ( !problem.isOrigNotifyCustomer() ) {
                					problem.setNotifyCustomer(false);
                        			Trace.trace(TRACE_MASKD, "set the customer notify back to false, isNotify="+problem.isNotifyCustomer());
                				} else {
                					Trace.trace(TRACE_MASKD, "notifyFlag is now set to true for later");
                    				// let customer notify code handle outgoing email and set flag back 
                    				notifyFlag = 1;        					
                				}
                				
                				// If the event returns a null string, equals throws here and the
                				// stage's catch traces it; the notify change above then stays only
                				// in memory for this stage.
                				if ( type.equals("CallHomeOnly") || type.equals("Yes") ) {
                        	        List ddList = problem.getProblemDataSet();
                        	
                        	        // With a null or empty data set, or with no matching
                        	        // descriptor, changedProb stays false and the notify change
                        	        // above is not persisted by this stage.
                        	        if (ddList != null && !ddList.isEmpty()){
                        	           
                        	        	for (int i = 0; i < ddList.size(); i++){
                        	              
                        	        		// Entries are cast to ProblemDataDescriptor, so any
                        	        		// other type in the list throws and ends the stage in
                        	        		// its catch; null entries are skipped.
                        	        		ProblemDataDescriptor pdd = (ProblemDataDescriptor)ddList.get(i);
                        	        		if (null != pdd){
                        	                
                        	        			String pddType = pdd.getType();
                        	        			// Only the first INIT_CALL_HOME_DATA_SET descriptor
                        	        			// that is not a call home candidate counts; the
                        	        			// break below stops after it, so the suffix is added
                        	        			// at most once per call.
                        	        			if (pddType != null && pddType.equals("INIT_CALL_HOME_DATA_SET")){
                                                    if (!pdd.isCallHomeCandidate()) { 
                                          
                                                    	Trace.trace(TRACE_MASKD, "               name: " + pdd.getName());
                                                    	Trace.trace(TRACE_MASKD, "       fileLocation: " + pdd.getFileLocation());
                                                    	Trace.trace(TRACE_MASKD, "               type: " + pdd.getType());
                                                    	Trace.trace(TRACE_MASKD, "            isInZip: " + pdd.isInZip());
                                                    	Trace.trace(TRACE_MASKD, "isCallHomeCandidate: " + pdd.isCallHomeCandidate());
                                                    	Trace.trace(TRACE_MASKD, "       isCalledHome: " + pdd.isCalledHome());
                                                        // A null notification type gets no suffix, yet
                                                        // changedProb is still set and the problem is still
                                                        // persisted.
                                                        LocalizableText olt = problem.getNotificationType();
                                                        String myNoTypeText = null;
                                                        if (olt != null) {
                                                        	myNoTypeText = olt.toString();
                                                        }
                                                        // set a type msg that says var data goodie suppressed PMH
                                                        if (myNoTypeText != null) {
                                                            // The original text stays in front: for example a
                                                            // type reading Call Home becomes that text followed
                                                            // by the blocked-by-goodie sentence.
                                                            String textMsg = myNoTypeText + " - call home intentionally blocked by noPMH goodie.  This is NOT an error.";
                                                            problem.setNotificationType(new LocalizableText(textMsg));
                                                        }
                                                        Trace.trace(TRACE_MASKD, "NOW notificationType="+problem.getNotificationType());
                                                        changedProb = true;
                                                        break;
                                                    }
                        	        			}
                        							
                        	        		}
                        	        	}
                        	        }
                				}
                			}
                			// The problem is persisted here only when the notification text was
                			// rewritten during this call.
                			if (changedProb) { 
                				ProblemManager.getProblemManager().changed(p);
                				if (Trace.LEVEL >= 3) {
                					Trace.trace(TRACE_MASKD, "Persisted problem " + problem.getProblemNumber() + " with refcode = " + problem.getRefcode());
                				}
                			}
                		}
                	}
                	else Trace.trace(TRACE_MASKD, "This problem's refcode is not in /opt/ccfw/data/pa/fedc/iqypfilt.xml.");
                }
                else Trace.trace(TRACE_MASKD, "xml goodie file doesn't exist.");
            	
            } catch (Exception e){
            	// Any failure in the filter stage, such as a parser setup error, is traced, and
            	// the deferred stage still runs.
            	Trace.trace(TRACE_MASKT, "Exception has occurred on processing of no PMH settings");
            	Trace.trace(TRACE_MASKT, e);
            }

            // make a called-home problem with a DDM the trigger event and list the deferred DDM problems in its note log
            try {
            	if(p instanceof MMProblem) {
            		MMProblem triggerProblem = (MMProblem) p;
            		// A problem becomes the trigger only when it is already marked for call home
            		// and MMServiceListener finds a DDM in its FRU list; a problem that the E3
            		// rule left without call home is skipped.
            		if (triggerProblem.isCallHome() && MMServiceListener.hasDDMinFruList(triggerProblem) ) {
            			Trace.trace(TRACE_MASKD, "has a DDM, set triggerEvent to true if not already.");

            			// The deferred section is built only the first time: when the trigger flag
            			// is already set, as on a repeat call for the same problem, the else
            			// branch just traces and the note logs are not extended again.
            			if ( !triggerProblem.isTriggerEvent() ) {	// not a trigger event yet
            				// The flag is set on the in-memory problem; this stage never calls
            				// changed itself.
            				triggerProblem.setTriggerEvent(true);		// make this problem the trigger event
                			Trace.trace(TRACE_MASKD, "trigger event now set to true: "+triggerProblem.isTriggerEvent());
                			
                			// DDM value -> number of the first deferred problem seen with that DDM
                			HashMap deferredProbIds = new HashMap();
                			
                			// init data structure for deferred problems
                			List deferredList = new ArrayList();
                			
                			// get open problems for this machine
                			String machineType = triggerProblem.getSFType();
                			String machineModel = triggerProblem.getSFModel();
                			String machineSerial = triggerProblem.getSFSerial();
                			// Open problems are looked up by facility type, model and serial,
                			// while the storage facility MTMS is kept for the replacement date
                			// query made for each FRU.
                			String mtms = triggerProblem.getStorageFacilityMTMS();
                			List openProblemsList = MMProblemManager.getOpenProblemsBySystem(machineType, machineModel, machineSerial);
                			// If the trigger problem is in this list, the call home test below
                			// excludes it because it is marked for call home.
                			if ( openProblemsList != null && openProblemsList.size() > 0 ) {
                				for (Iterator probIter = openProblemsList.iterator(); probIter.hasNext() ;) {
                					Object obj = probIter.next();
                					if ( obj instanceof MMProblem ) {
                						MMProblem problem = (MMProblem) obj;
                						Trace.trace(TRACE_MASKD, "found open problem # "+problem.getProblemNumber());
                						// A problem counts as deferred only when it is not marked
                						// for call home, has no PMH, and has a DDM in its FRU
                						// list.
                						if ( problem.isCallHome() == false && problem.getPMH() == null ) {
                							if ( MMServiceListener.hasDDMinFruList(problem) ) {
                    							Trace.trace(TRACE_MASKD, "found deferred problem # "+problem.getProblemNumber());

                    							// found problem that hasn't been called home and has no PMH with a DDM
                    							HashMap ddmHashMap = MMServiceListener.getDDMsfromFruList(problem);

                    							// look thru the DD entries looking for other problems with same DDM 
                    							// IDs of all the deferred problems will be in a list with the values in hashmap
                    							// being the earliest problem with that DDM
                    							
                    							if (!deferredProbIds.isEmpty()) {
                    								Trace.trace(TRACE_MASKD, "ddmHashMap was not empty");

                        							// if the DDM isn't in our hashmap... then add it
                        							boolean probAddedToDeferredList = false;
                        							// Example: if the first deferred problem has DDMs A
                        							// and B, the tracking map becomes its DDM map and it
                        							// is listed; a later problem with only B adds
                        							// nothing and is not listed; one with B and C maps C
                        							// to its own number and is listed. A problem is
                        							// listed only when it brings a DDM not seen earlier
                        							// in this scan.
                        							Set foundProbIds = new HashSet();
                        							
                        							Set ks = ddmHashMap.keySet();
                        							// Keys that are not Strings are ignored; a String
                        							// key already present is looked up, and a new one is
                        							// recorded with this problem's number.
                        							for (Object ddmKey : ks) {
                        								if ( ddmKey instanceof String ) {
                        									String ddmValue = (String) ddmKey;
                        									Trace.trace(TRACE_MASKD, "looking for DDM="+ddmValue+" in ddmHashMap");
                        									// Only Integer values are collected into
                        									// foundProbIds; values of any other type are passed
                        									// over without error.
                        									if (deferredProbIds.containsKey(ddmValue)) {
                        										Object problemIdValue = deferredProbIds.get(ddmValue);
                        										if ( problemIdValue instanceof Integer ) {
                        											Integer originalProblemId = (Integer) problemIdValue;
                        											foundProbIds.add(originalProblemId);
                        											Trace.trace(TRACE_MASKD, "found in ddmHashMap due to problem #"+originalProblemId.intValue());
                        										}
                        									} else {
                        										Trace.trace(TRACE_MASKD, "not found in ddmHashMap");

                        										int problemId = problem.getProblemNumber();
                        										// Later deferred problems with the same DDM find
                        										// this entry and are not listed on account of it.
                        										deferredProbIds.put(ddmValue, new Integer(problemId));
                        										
                        	                					probAddedToDeferredList = true;
                        	                				}
                        								}
                        							}
                        							
                        	        				Trace.trace(TRACE_MASKD, "newFound = "+probAddedToDeferredList);

                        							if ( probAddedToDeferredList ) {	// only add if there were new, unique, DDMs
                            							deferredList.add(problem.getUniqueKey());
                            						}
                    								
                    								} else {
                    									// If the first problem's DDM map is empty, the
                    									// tracking map stays empty and the next deferred
                    									// problem also takes this branch and is listed.
                    									Trace.trace(TRACE_MASKD, "ddmHashMap was empty");
                    									// The first deferred problem's DDM map becomes the
                    									// tracking map itself, with no copy made, so later
                    									// puts change that same map object; this problem is
                    									// always listed.
                    									deferredProbIds = ddmHashMap;
                    									deferredList.add(problem.getUniqueKey());
                    								}
                							}
                						}
                					}
                				}
                				
                				// if deferredList is not empty (contains elements), then set it
                				if ( deferredList != null && deferredList.size() > 0 ) {
                					// The list of unique keys is stored before the note logs are
                					// built, so it is kept even if building them throws.
                					triggerProblem.setDeferredList(deferredList);
                    				
                    				// dump problem info to notelog / xmlnotelog
                    				Iterator iter = deferredList.iterator();

                					// The new text log is built in a fixed buffer of 2000 entries
                					// and trimmed at the end. Once the existing and new lines
                					// exceed 2000, the next write throws, the stage's catch traces
                					// it, and neither setPmrNoteLog nor setMMXmlNoteLogArr is
                					// reached. Each deferred problem adds 3 lines plus 8 per FRU,
                					// or 4 when its FRU list is empty, and the banners add 8.
                					String[] currentNotelog =  new String[2000] ;
                    				// The length of this array sets the position where the new
                    				// lines begin.
                    				String[] pmrNotelog =  triggerProblem.getPmrNotelog();
                    				// Deferred entries are appended to this list directly, and it
                    				// is set back on the problem at the end.
                    				ArrayList xmlnotelog = triggerProblem.getMMXmlNoteLogArr();
                    				// New lines start right after the existing entries. Null
                    				// entries are kept as nulls, and generateEmailMessage skips
                    				// them.
                    				int currentIndex = pmrNotelog.length;						// get current length

                					Trace.trace(TRACE_MASKD, "current notelog length is "+currentIndex );
                					
                					for (int i = 0; i < currentIndex ; i++)		// dump current
                					{
                				        Trace.trace(TRACE_MASKD, "current notelog["+i+"]="+pmrNotelog[i]);
                					}

                					// Null entries stay as the buffer's default null, so after
                					// trimming they keep the same positions as in the original.
                					for (int i = 0; i < pmrNotelog.length; i++) {  // add existing notelog
                						if ( pmrNotelog[i] != null ) {
                							currentNotelog[i] = pmrNotelog[i];
                						}
                					}

                					// The XML log gets an end-of-problem marker with the trigger's
                					// number and opens a deferredSection element that is closed
                					// after the loop; the text log gets matching banner lines.
                					xmlnotelog.add("<problemEndNoteText>"+triggerProblem.getProblemNumber()+"</problemEndNoteText>");
                    				xmlnotelog.add("<deferredSection>");
                					// add delimiters around deferred section
                					currentNotelog[currentIndex++]="********  END OF PROBLEM #"+triggerProblem.getProblemNumber()+" INFO  ********";
                					currentNotelog[currentIndex++]="";
                					currentNotelog[currentIndex++]="**************************  START OF DEFERRED SECTION  ***************************";	// start
                					currentNotelog[currentIndex++]="******* The following problems were deferred and should also be repaired.  *******";
                					currentNotelog[currentIndex++]="**********************************************************************************";
                    				ProblemManager problemManager = ProblemManager.getProblemManager();
                    				// Without a problem manager no deferred entries are written,
                    				// but both logs still get the opening and closing banners.
                    				if ( problemManager != null ) {
                    					// Counts only the problems actually found, so problemindex
                    					// values run 1, 2, 3 without gaps even when a lookup
                    					// fails.
                    					int deferredProbIndex = 0;
                    					while (iter.hasNext()) {
                    						Object obj = iter.next();
                    						if ( obj instanceof String) {
                    							String uniqueKey = (String) obj;

                    							MMProblem deferredProb = null;
                    							// A failed lookup, or a result that is not an
                    							// MMProblem, leaves deferredProb null, and that key
                    							// is skipped with no log output.
                    							try {
                    								Problem prob = problemManager.getProblem(uniqueKey);
                    								if ( prob != null && prob instanceof MMProblem ) {
                    									deferredProb = (MMProblem) prob;
                    								}
                    							} catch (Exception e2) {
                    								Trace.trace(TRACE_MASKD, "Exception caught.");
                    								Trace.trace(TRACE_MASKD, e2);
                    							}
                    							if (deferredProb != null) {
                    								deferredProbIndex++;

                    								Trace.trace(TRACE_MASKD, "add info from prob #"+deferredProb.getProblemNumber());

                    								// Each found problem becomes one deferredproblem
                    								// element: an info block with index, number, SRC and
                    								// first reported time, then its FRU list, then the
                    								// closing tag added after the FRU branch.
                    								xmlnotelog.add("<deferredproblem><deferredProblemInfo><problemindex>"+deferredProbIndex+"</problemindex>");
                    								xmlnotelog.add("<PROBID label=\"Deferred problem number\">"+deferredProb.getProblemNumber()+"</PROBID>");
                    								xmlnotelog.add("<REFCODE label=\"System Reference Code (SRC)\">"+deferredProb.getSRC()+"</REFCODE>");
                    								xmlnotelog.add("<firstReported label=\"Problem first reported timestamp\">"+
                    										MMTimeFormat.longToStringTimestamp(deferredProb.getServiceableEventCreationTimestamp())+"</firstReported>");
                    								xmlnotelog.add("</deferredProblemInfo>");
                    								
                    								// These text lines carry their own newline;
                    								// generateEmailMessage adds one only to lines
                    								// without it, such as the banners.
                    								currentNotelog[currentIndex++]="Deferred problem number...........="+deferredProb.getProblemNumber()+"\n";
                    								currentNotelog[currentIndex++]="System Reference Code (SRC).......="+deferredProb.getSRC()+"\n";
                    								currentNotelog[currentIndex++]="Problem first reported timestamp..="+
                    										MMTimeFormat.longToStringTimestamp(deferredProb.getServiceableEventCreationTimestamp()) +"\n";

                    								// dump fru info
                    				 				List fruList = deferredProb.getParts();
                    				 				
                    				 				// A null FRU list writes neither text nor a
                    				 				// deferredfrulist element, only the closing
                    				 				// deferredproblem tag; an empty list writes the No
                    				 				// FRU information line and a labelled empty element.
                    				 				if ( fruList != null ) {
                    				 					int sz = fruList.size();

                    				 					if ( sz == 0 ) {				// add no fru info
                    				 						currentNotelog[currentIndex++] = "No FRU information.\n";
                    										xmlnotelog.add("<deferredfrulist label=\"No FRU information\"></deferredfrulist>");
                    				 					} else {
                        										xmlnotelog.add("<deferredfrulist>");

                    				 						// Each FRU writes eight text lines in a fixed order:
                    				 						// header, group and class, part number with CCIN,
                    				 						// serial, location, previous replacement, previous
                    				 						// PMH, and a spacer. In XML each FRU is one deffru
                    				 						// element.
                    				 						for (int i = 0; i < sz; i ++) {				

                    											xmlnotelog.add("<deffru>");

                    				 							// Entries are cast to CommonPaFru and then to PIFru;
                    				 							// an entry of any other type throws
                    				 							// ClassCastException and ends the whole deferred
                    				 							// stage.
                    				 							CommonPaFru cpFru = (CommonPaFru) fruList.get(i);
                    				 							PIFru fru = (PIFru) cpFru;
                    				 							
                						            // The header with the problem number is repeated for
                						            // every FRU, not written once per problem.
                						            currentNotelog[currentIndex++] = "-- FRU list for problem #"+deferredProb.getProblemNumber()+" --\n";
											xmlnotelog.add("<line>");

                    				 String fru_class_desription = "";
                    				 String fru_class_prefix="  FRU class ";
                    				 String fru_class_xml_prefix="<fruclass label=\"FRU class\">";
                                     String fru_group_prefix = "FRU group ";
                                     String fru_group_xml_prefix = "<frugroup label=\"FRU group\">";
                                     String fru_group_xml_suffix="</frugroup>";
                                     // equals is called on this value below, so a null replacement
                                     // group would throw and end the stage.
                                     String replacement_group = fru.getReplacementGroup();
                                     String fruclass_xml_suffix="</fruclass>";
                                    
                                     // H, M and L are spelled out and any other code is shown as
                                     // it is. Example: group M with class code 1 gives the text
                                     // FRU group MEDIUM  FRU class FRU and the XML elements
                                     // frugroup MEDIUM and fruclass FRU.
                                     if (replacement_group.equals("H"))  {
                                         fru_group_prefix += "HIGH"; 
                                         fru_group_xml_prefix += "HIGH"+fru_group_xml_suffix;
                                     }
                                     else if (replacement_group.equals("M")) {
                                         fru_group_prefix += "MEDIUM"; 
                                         fru_group_xml_prefix += "MEDIUM"+fru_group_xml_suffix;
                                     }
                                     else if (replacement_group.equals("L")) {
                                         fru_group_prefix += "LOW"; 
                                         fru_group_xml_prefix += "LOW"+fru_group_xml_suffix;
                                     }
                                     else {
                                         fru_group_prefix += replacement_group;
                                         fru_group_xml_prefix += replacement_group+fru_group_xml_suffix;
                                     }  
                                     xmlnotelog.add(fru_group_xml_prefix);
                                     fru_class_desription = fru_group_prefix+fru_class_prefix; 

                                    int fru_class_code = fru.getFruClass();
                                    // Codes 1 to 4 and 9 to 12 have names; any other code is shown
                                    // as RESERVED followed by the number, so 5 gives RESERVED5.
                                    switch(fru_class_code) {
                                    case 1: 
                                        fru_class_desription += "FRU";
                                        fru_class_xml_prefix += "FRU";
                                        break;
                                    case 2:
                                        fru_class_desription += "CODE_FRU";
                                        fru_class_xml_prefix += "CODE_FRU";
                                        break;
                                    case 3: 
                                        fru_class_desription += "CONFIGURATION_ERROR";
                                        fru_class_xml_prefix += "CONFIGURATION_ERROR";
                                        break;
                                    case 4:  
                                        fru_class_desription += "ISOLATE_PROCEDURE";
                                        fru_class_xml_prefix += "ISOLATE_PROCEDURE";
                                        break;
                                    case 9:  
                                        fru_class_desription += "EXTERNAL_FRU";
                                        fru_class_xml_prefix += "EXTERNAL_FRU";
                                        break;
                                    case 10: 
                                        fru_class_desription += "EXTERNAL_CODE_FRU";
                                        fru_class_xml_prefix += "EXTERNAL_CODE_FRU";
                                        break;
                                    case 11: 
                                        fru_class_desription += "TOOL";
                                        fru_class_xml_prefix += "TOOL";
                                        break;
                                    case 12: 
                                        fru_class_desription += "SYMBOLIC_PROCEDURE";
                                        fru_class_xml_prefix += "SYMBOLIC_PROCEDURE";
                                        break;
                                    default: 
                                        fru_class_desription += "RESERVED"+new Integer(fru_class_code).toString();
                                        fru_class_xml_prefix += "RESERVED"+new Integer(fru_class_code).toString();
                                        break;
                                    }
                                    // The class element is closed after the switch so that every
                                    // case shares the suffix; the text line gets its newline here.
                                    fru_class_xml_prefix += fruclass_xml_suffix;
                                    fru_class_desription += "\n";
                                    xmlnotelog.add(fru_class_xml_prefix);

                                    xmlnotelog.add("</line>");

                                    currentNotelog[currentIndex++] = fru_class_desription;
  
                                     //
                                     // Add Part# (pn) line
                                     // Initialize and get the part# field
                                     //
          
                                     xmlnotelog.add("<line>");
                                     String pn_desription = "";
                                     String pn_prefix="FRU Part Number ";
                                     String pn_xml_prefix="<FRUPN label=\"FRU Part Number\">";
                                     // A null or empty part number is shown as Unavailable in both
                                     // logs.
                                     String part_number = fru.getPartNumber();
                                     String pn_xml_suffix="</FRUPN>";

                                     if (part_number == null || part_number.length() == 0)
                                       {   // pn empty -- set to Unavailable
                                         part_number = "Unavailable";    
                                         pn_prefix += part_number;
                                         pn_xml_prefix += part_number+pn_xml_suffix;
                                       }
                                     else
                                     { 
                                      // Seven specific part numbers get a description in
                                      // parentheses appended to the number in both logs; all other
                                      // part numbers are shown unchanged.
                                      if (part_number.equals("22R1770"))
                                         {
                                           part_number += " (73 GB, 15K RPM)";
                                           pn_prefix += part_number;
                                           pn_xml_prefix += part_number+pn_xml_suffix;
                                          }
                                        else if (part_number.equals("22R1558"))
                                               {
                                                 part_number += " (146 GB, 10K RPM)";
                                                 pn_prefix += part_number;
                                                 pn_xml_prefix += part_number+pn_xml_suffix;
                                               }
                                        else if (part_number.equals("22R1559"))
                                               {
                                                 part_number += " (300 GB, 10K RPM)"; 
                                                 pn_prefix += part_number;
                                                 pn_xml_prefix += part_number+pn_xml_suffix;
                                               }
                                        else if (part_number.equals("22R5488"))
                                             {
                                               part_number += " (73 GB, 15K RPM)";
                                               pn_prefix += part_number;
                                               pn_xml_prefix += part_number+pn_xml_suffix;
                                             }
                                        else if (part_number.equals("22R5489"))
                                             {
                                               part_number += " (146 GB, 10K RPM)";
                                               pn_prefix += part_number;
                                               pn_xml_prefix += part_number+pn_xml_suffix;
                                             }
                                        else if (part_number.equals("22R5492"))
                                             {
                                               part_number += " (146 GB, 15K RPM)";
                                               pn_prefix += part_number;
                                               pn_xml_prefix += part_number+pn_xml_suffix;
                                             }
                                        else if (part_number.equals("22R5491"))
                                             {
                                                part_number += " (300 GB, 10K RPM)"; 
                                                pn_prefix += part_number;
                                                pn_xml_prefix += part_number+pn_xml_suffix;
                                             }   
                                        else {     // other p/n
                                             pn_prefix += part_number;
                                             pn_xml_prefix += part_number+pn_xml_suffix;
                                              }
                                      }

                                     xmlnotelog.add(pn_xml_prefix);
                                    // The part number text has no newline yet; the CCIN part below
                                    // completes it into one line.
                                    pn_desription = pn_prefix;


                                     //
                                     // Add CCIN to the part number line
                                     // Initialize and get the CCIN field
                                     //
               
                                 String ccin_desription = "";
                                 String ccin_prefix="  FRU CCIN ";
                                 String ccin_xml_prefix="<FRUCCIN label=\"FRU CCIN\">";
                                 String ccin_xml_suffix="</FRUCCIN>";
                                 String fru_ccin = "";
                                 fru_ccin = fru.getCCIN();
          
                                 String ccin_suffix="";
                                 // check for blank CCIN fru field
                                 if (fru_ccin == null || fru_ccin.length() == 0)
                                   {   // CCIN empty -- set Unavailable to preserve col
                                     fru_ccin = "Unavailable";
                                     ccin_prefix += fru_ccin;
                                     ccin_suffix += "\n";
                                     ccin_xml_prefix += fru_ccin+ccin_xml_suffix;
                                   }
                                   else {   // not empty
                                         ccin_prefix += fru_ccin;
                                         ccin_suffix += "\n";
                                         ccin_xml_prefix += fru_ccin+ccin_xml_suffix;
                                        } 
                                    // Part number and CCIN share one text line, for example FRU
                                    // Part Number Unavailable  FRU CCIN Unavailable and a newline,
                                    // while the XML has separate FRUPN and FRUCCIN elements inside
                                    // one line element.
                                    ccin_desription = pn_desription+ccin_prefix+ccin_suffix;
                                    currentNotelog[currentIndex++] = ccin_desription; 
                                    xmlnotelog.add(ccin_xml_prefix);
                                    xmlnotelog.add("</line>");

                                    //
                                     // Add Serial# (sn) line
                                     // Get the serial# field
                                     //
               
                                     String sn_prefix="";
                                     String sn_suffix="";
                                     String serial_number = "";
                                     String sn_desription = "";
                                     String sn_xml_prefix="<fruSerialNum label=\"FRU Serial Number\">";
                                     String sn_xml_suffix="</fruSerialNum>";
          
                                     // A null or empty serial number is shown as Unavailable; both
                                     // branches add the same label and newline.
                                     serial_number = fru.getSerialNumber();
          
                                     // blank serial# is shown as Unavailable
                                     if (serial_number == null || serial_number.length() <= 0)
                                       {
          	                                     serial_number = "Unavailable";
          	                                     sn_prefix += "FRU Serial Number "+serial_number;
          	                                     sn_suffix += "\n";
          	                                     sn_xml_prefix += serial_number+sn_xml_suffix;
                                       }
                                      else 
                                         {  // serial# field not blank, append to source str
                                     	        sn_prefix += "FRU Serial Number "+serial_number;
                                     	        sn_suffix += "\n";
                                     	        sn_xml_prefix += serial_number+sn_xml_suffix;
                                         }
                                    // Unlike the class and part entries, the serial, location and
                                    // previous replacement XML elements are added outside any line
                                    // element.
                                    sn_desription = sn_prefix+sn_suffix;
                                    currentNotelog[currentIndex++] = sn_desription;
                                    xmlnotelog.add(sn_xml_prefix);

                                    //
                                     // Add FRU Location Code(s) line
                                     // Get the loc field(s)
                                     //
          
                                     String fru_loc_line_str = "FRU Location Code ";
                                     String fru_loc_line_xml = "<FRULOC label=\"FRU Serial Number\">";
          
                                    // all location codes of the fru are joined on one line;
                                    // the last one is used for the previous replacement lookup
                                    
                                    List fruLocationsList =  fru.getLocationList();
                                    // Holds the last location in the list after the loop, which is
                                    // the one used for the replacement lookup; it stays empty when
                                    // the FRU has no locations.
                                    String lcode_loc_str = "";
                                    // A null or empty location list prints Unavailable, and the
                                    // previous replacement line below then shows N/A.
                                    if (fruLocationsList == null || fruLocationsList.size() == 0)   // fru had no location 
                                    { 
                                  	     fru_loc_line_str += "Unavailable";
                                         fru_loc_line_xml += "Unavailable</FRULOC>"; 
                                    }
                                    else
                                     {   // numLcodes > 0
                                        {
                                        	StringBuffer locCodeBuf = new StringBuffer();

                                        	// Every location is followed by a space, so codes L1
                                        	// and L2 give FRU Location Code L1 L2 with a trailing
                                        	// space; a blank first code prints Unavailable with no
                                        	// space, and later codes are appended as they are.
                                        	for (int locindx = 0; locindx < fruLocationsList.size(); locindx++)
                                        	 {   
                                              lcode_loc_str = (String) fruLocationsList.get(locindx);
                    
                                              // Append the Lcode to the text for the "Loc Code(s)" line output                    
                    
                                              if (locindx == 0) {
                                                  if (lcode_loc_str == null || lcode_loc_str.trim().length() == 0) {
                                                      locCodeBuf.append("Unavailable");
                                                  } else {
                                                	  locCodeBuf.append(lcode_loc_str+" ");
                                                  }
                                              }
                                              else 
                                                 {
                                                	 locCodeBuf.append(lcode_loc_str+" ");
                                                 }

                                        	 } // end of loc code loop

                                        	if (locCodeBuf != null) {
                                        		fru_loc_line_str += locCodeBuf.toString();
                                        		fru_loc_line_xml += locCodeBuf.toString()+"</FRULOC>";
                                        	} else {
                                        		fru_loc_line_str += "Unavailable";
        										fru_loc_line_xml += "Unavailable</FRULOC>";
                                        	}
                                        }

                                     } // end of else no locs
                                    currentNotelog[currentIndex++] = fru_loc_line_str+"\n";
                                    xmlnotelog.add(fru_loc_line_xml);
          
                                    //
                                    // Start of Previously Replaced (prev repl)  (PREV.REPL) line output
                                    //
                                     // Get a pervious repl date... display date or prv repl code.
                                     //
                                    String prv_repl_code = "FRU Previously Replaced ";
                                    String xml_prv_repl_desc = "<previousReplaced label=\"FRU Previously Replaced\">"; 
                                    String prv_repl_date = "";
                                    long prv_repl_date_number = 0; 
                                    
                                    // When the last location is blank the line reads N/A and no
                                    // query is made.
                                    if (lcode_loc_str == null  || lcode_loc_str.trim().length() == 0) {    // no location code for this fru
          	                            prv_repl_code += "N/A";
          	                            xml_prv_repl_desc += "N/A</previousReplaced>";
                                    } else {
                                        // if lc input buff has a loc, then try and find its last repl date
                                        try {     // get last repl date for the location code
                    		              // Any exception from the query is swallowed, leaving the
                    		              // empty string, which produces the No Information
                    		              // Available text below.
                    		              prv_repl_date = MMRmcQuery.getReplacedTimeByLocationCode(mtms, lcode_loc_str);
                                           } // end try
          
                                        catch (Exception ex) {
                                        				
                                                          } 
                                        // get previous replacement date for the FRU by the loc code     
                                        if (prv_repl_date == null || prv_repl_date.trim().length() == 0){
                                        	prv_repl_code += "No Information Available";
                                        	xml_prv_repl_desc += "No Information Available</previousReplaced>";
                                        } else {
                                        	// The query result is parsed as yyyyMMdd-HH:mm:ss in
                                        	// English; if parsing fails the exception is
                                        	// swallowed, the number stays 0, and the line still
                                        	// reads Yes on followed by the formatted value of 0.
                                        	String DATE_FORMAT = "yyyyMMdd-HH:mm:ss";
                                        	try {
                						    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                						    Date date = sdf.parse(prv_repl_date);
                	                        prv_repl_date_number = date.getTime();
                						   } catch (ParseException pex){
                	   		                         					
                		                          } 
                						   // The parsed time is reformatted with MMTimeFormat, the
                						   // same formatter used for the deferred problem
                						   // timestamps.
                						   prv_repl_code += "Yes on "+MMTimeFormat.longToStringTimestamp(prv_repl_date_number);
                						   xml_prv_repl_desc += "Yes on "+MMTimeFormat.longToStringTimestamp(prv_repl_date_number)+"</previousReplaced>";
                                           }
          	                           
                                       } // end if no locs from fru 
                                    String prv_repl_prefix = prv_repl_code;
                                    prv_repl_prefix = prv_repl_prefix+"\n";
                                    currentNotelog[currentIndex++] = prv_repl_prefix;
                                    xmlnotelog.add(xml_prv_repl_desc);
                                    xmlnotelog.add("<line>");

                     // The previous PMH, problem number and replacement data fields are always N/A
                     // here; they form one text line with no trailing newline, FRU Previous PMH
                     // N/A  Prev ProbNum N/A  PrevRep Data N/A, and three XML elements inside one
                     // line element.
                     String fru_previousPMH_xml_prefix="<previousPMH label=\"FRU Previous PMH\">";
                     String fru_previousPMH_xml_suffix="</previousPMH>";
                     String fru_previousProblemNum_xml_prefix="<previousProblemNum label=\"Prev ProbNum\">";
                     String fru_previousProblemNum_xml_suffix="</previousProblemNum>";
                     String fru_previousRepData_xml_prefix="<previousRepData label=\"PrevRep Data\">";
                     String fru_previousRepData_xml_suffix="</previousRepData>";
                     String prev_repl_desc = "";
                     String prev_repl_desc_w_probnum = "";
                     String prev_repl_desc_w_repdata = "";
                     String NAoutput = "N/A";
                     String p_pmh_note_str = "FRU Previous PMH ";

                     prev_repl_desc = p_pmh_note_str+NAoutput;
                     xmlnotelog.add(fru_previousPMH_xml_prefix+NAoutput+fru_previousPMH_xml_suffix);
                     prev_repl_desc_w_probnum = prev_repl_desc +"  Prev ProbNum ";

                     prev_repl_desc_w_probnum += NAoutput;
                     xmlnotelog.add(fru_previousProblemNum_xml_prefix+NAoutput+fru_previousProblemNum_xml_suffix);
                     prev_repl_desc_w_repdata = prev_repl_desc_w_probnum +"  PrevRep Data ";

                     prev_repl_desc_w_repdata+=NAoutput;		
                     xmlnotelog.add(fru_previousRepData_xml_prefix+NAoutput+fru_previousRepData_xml_suffix);
                     xmlnotelog.add("</line>");
                                     
                                    
                                    // Start of FRU Event/callout last line output:
                                    //
                                    // last line output, output the line
                                    //
          
                                    currentNotelog[currentIndex++] = prev_repl_desc_w_repdata;
                                    // A spacer line separates this FRU's lines from those of the
                                    // next FRU or problem.
                                    currentNotelog[currentIndex++] = " \n";				// add line spacer

                    				               xmlnotelog.add("</deffru>");

                    				 			}	// end of fru loop
                    				 			xmlnotelog.add("</deferredfrulist>");
                                				} // end of else
                    				 		} // end of if fru list not null
                    							// Closes the deferredproblem element for every found
                    							// problem, including one with a null FRU list.
                    							xmlnotelog.add("</deferredproblem>");
                    						}
                    						
                    					}
                    				}
                    				
                					// add end delims around deferred section
                    				xmlnotelog.add("</deferredSection>");
                					// The closing banners are written even when no deferred
                					// problem could be looked up.
                					currentNotelog[currentIndex++]="**************************  END OF DEFERRED SECTION  ***************************";
                					currentNotelog[currentIndex++]="******* The above problems were deferred and should also be repaired.    *******";
                					currentNotelog[currentIndex++]="********************************************************************************";	// end
                    				Trace.trace(TRACE_MASKD, "new notelog length is "+currentIndex );

                					// Trimming to currentIndex drops the unused buffer slots,
                					// while null entries from the original range stay null.
                					String[] pmrNotelog2 =  new String[currentIndex] ;				// size correctly										
                					for (int i = 0; i < currentIndex ; i++) {	
                						pmrNotelog2[i] = currentNotelog[i];								// copy it
                				        Trace.trace(TRACE_MASKD, "new notelog2["+i+"]="+pmrNotelog2[i]);	// prn it
                					}
                					// set in problem
                					triggerProblem.setPmrNoteLog(pmrNotelog2);	 // set into current problem
                					// Both logs are set only after every line has been written, so
                					// an exception earlier leaves the problem's text note log as
                					// it was.
                					triggerProblem.setMMXmlNoteLogArr(xmlnotelog);
                    				}
                				}
                			}
            					
            			} else { 


            				Trace.trace(TRACE_MASKD, "trigger event previously set to true: "+triggerProblem.isTriggerEvent());
            			}
            		}
            	}
            } catch (Exception sne) {				// catch-all for goodie
            	// Failures in the deferred stage, such as passing the 2000-line limit or a FRU
            	// cast, end here, and the email and trap stage below still runs.
            	Trace.trace(TRACE_MASKT, "Exception has occurred on processing of no PMH settings");
            	Trace.trace(TRACE_MASKT, sne);
            }
        }

        try
        {

            // This stage runs for every problem, whatever happened in the stages above.
            if (p instanceof PIProblem)
            {

                PIProblem pip = (PIProblem) p;
                
                // call home flag is "Y" if call home OR notify flag was enabled
                String cHomeStr = "N";	// default is flag not set
                // Example: a problem matched in the filter file whose original notify flag was set
                // has notifyFlag 1, so Y is passed even though call home is false; with no call
                // home and flag 0 the value is N.
                if (pip.isCallHome() || notifyFlag == 1) {
                	cHomeStr = "Y";
                }
            	Trace.trace(TRACE_MASKT, "calledhome = '"+cHomeStr+"' and notify is '"+pip.isNotifyCustomer()+"'");

                // Nothing is sent unless the notify flag is set; E3 refcodes, and problems the
                // filter stage reset, have it off by this point.
                if(pip.isNotifyCustomer()){
                	
                	// Subject example: Problem #12 from name.domain. with a trailing period; when
                	// network info is missing or either name is empty, it stays Problem #12 from
                	// with a trailing space.
                	String subject = "Problem #" + pip.getProblemNumber() + " from ";
                    NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
                    if(null != networkInfo && networkInfo.getComputerName().length() > 0 && networkInfo.getDomainName().length() > 0)
                    {
                        subject = subject + networkInfo.getComputerName() + "." + networkInfo.getDomainName();
                        subject += ".";
                    }

                    // The body reads the note log after the deferred stage may have extended it,
                    // so deferred problems appear in the email.
                    String messagetext = generateEmailMessage(pip);

                        boolean ebool = sendEmail(cHomeStr, new LocalizableText(subject), new LocalizableText(messagetext));	// first parm = CH flag
                        // The notify flag is cleared after the email attempt whatever its result,
                        // and before the trap is sent; sendSNMP reads the trap data stored in the
                        // first stage.
                        pip.setNotifyCustomer(false);
                        boolean sbool = sendSNMP(pip);

            // Success flags are only ever set to true here, so a failed email or trap leaves the
            // value the problem already had; this method does not persist these flag changes.
            if (p instanceof MMProblem)
	        {
               ((MMProblem) p).setCustomerNotifyAttempted(true);
      	       Trace.trace(TRACE_MASKD, "isCustomerNotifyAttempted: "+((MMProblem) p).isCustomerNotifyAttempted());
               if(ebool) {
               	   ((MMProblem) p).setEmailSuccessful(true);
    	    	   Trace.trace(TRACE_MASKD, "isEmailSuccessful: "+((MMProblem) p).isEmailSuccessful());
               }
			   if(sbool) {
                 ((MMProblem) p).setSNMPSuccessful(true);
				 Trace.trace(TRACE_MASKD, "isSNMPSuccessful: "+((MMProblem) p).isSNMPSuccessful());
               }
           }
                }
                else
                {
                	Trace.trace(TRACE_MASKT, "customer notification flag was off");
                }

            }
            else
            {
            	Trace.trace(TRACE_MASKT, "not a PIProblem.");
                // Only problems that are not PIProblems go to the superclass; a PIProblem with
                // notify off gets no further handling.
                super.notifyCustomer(p);
            }
        }
        catch (Exception e)
        {
            // Catches failures from network settings, the email body, the senders and the
            // superclass, so notifyCustomer returns normally.
            Trace.trace(TRACE_MASKT, "Exception caught.");
            Trace.trace(TRACE_MASKT, e);
        }

        Trace.trace(TRACE_MASKT, "<--notifyCustomer()");
    }
    
    /**
     * Method sendEmail - will send a note via email
     * @param recipientname - call home flag ("Y" or "N") passed to the email service
     * @param siteName - the subject line
     * @param mtext - the text body of the mail
     * @return boolean - true if email is enabled and was sent with rc 0
     *                   false otherwise
     */
    public static boolean sendEmail(String recipientname, LocalizableText siteName, LocalizableText mtext ) {
		// Example: with email enabled and rc 4 the result is false; with email disabled rc stays
		// 0, but msgEnabled is false, which also gives false.
		boolean sent = false;
		int rc = 0;
		boolean msgEnabled = false;
    	try {
    		// The setting is read on every call, so a change applies to the next problem sent.
    		msgEnabled = ServiceAgentUtils.getEmailSetting();
    		if (msgEnabled) {
                Trace.trace(TRACE_MASKT, "sending email now...for: '"+siteName+"'");

                // send the message
                rc = ServiceAgentUtils.ESASendEmailMsg(recipientname,siteName,mtext);

                Trace.trace(TRACE_MASKT, "done sending email, rc='"+rc+"'");

    		} else {
    			Trace.trace(TRACE_MASKT, "Email notification is disabled!");
               	Trace.trace(TRACE_MASKT, "NOT sending email for: '"+siteName+"'");
    		}
    	} catch ( Exception e ) {
    		Trace.trace(TRACE_MASKT, "Exception caught.");
    		Trace.trace(TRACE_MASKT, e);
    		return false;
    	}
    	
        if (!msgEnabled || rc != 0) {
        	sent = false;		// failed
        } else {
        	sent = true;		// successful
        }
    	
    	return sent;
    }
    
    /**
     * Method generateEmailMessage - builds the email body from the problem and its note log
     * @param p - the problem to report
     * @return String - the message text
     */
    public static String generateEmailMessage(PIProblem p){
       // Any exception returns the text built so far, so the body may stop before the note log
       // section.
       String messageText = "";
       try {
	     // Only an MMProblem gets the MTMS line; the partition line is left out when the name is
	     // null or empty.
	     if (p instanceof MMProblem) {
	    	 messageText += "REPORTING SF MTMS:   "+((MMProblem)p).getStorageFacilityMTMS()+"\n";
	     }
	     String lparname = p.getPartitionName();
	     if (lparname != null && lparname.length() > 0) {
	    	 messageText += "REPORTING SF LPAR:   "+lparname+"\n";
	     }
		 // log problemnum and refcode
		 if (p.getProblemNumber() >0) {
		    // A problem number of zero or below is shown as <NO PROBLEM LOG> instead.
		    messageText += "PROBLEM NUMBER:      " + p.getProblemNumber() + "\n";
		 } else {
		    messageText += "PROBLEM NUMBER:      <NO PROBLEM LOG>\n";
		 }
		 // Uses the last reported time, the same value the first stage of notifyCustomer puts in
		 // the trap body.
		 messageText += "PROBLEM TIMESTAMP:   " + MMTimeFormat.longToStringTimestamp(p.getLastReportedTimestamp()) + "\n";
		 messageText += "REFERENCE CODE:      " + p.getRefcode() + "\n";
		 messageText += "\n";
		 messageText += "*************************  START OF NOTE LOG  **************************\n";
	
		 // get notes
		 String[] notes = p.getPmrNotelog();
		 
		 // add note text to the message
		 StringBuffer sbNotes = new StringBuffer();
		 // A null note array gives only the start and end banners, with nothing between them.
		 if ( notes != null ) {
			 // A null note entry is skipped.
			 for (int i = 0; i < notes.length; i++) {
				if (notes[i] == null) {
					continue;
				}
				// An entry already ending in a newline is kept as it is and any other entry gets
				// one added, so each note ends in exactly one line ending; the banners and the
				// previous PMH lines from the deferred stage get theirs here.
				if ((notes[i]).endsWith("\n")) {
					sbNotes.append(notes[i]);
				} else {
					sbNotes.append(notes[i]+"\n");
				}
			 }
		 } 
		 if ( sbNotes != null ) {
			 messageText += sbNotes.toString();
		 }
	
		 messageText += "**************************  END OF NOTE LOG  ***************************\n";
       } catch (Exception e) {
       	Trace.trace(TRACE_MASKT, "Exception caught.");
       	Trace.trace(TRACE_MASKT, e);
       }
	    return messageText;
    }
    
    /**
     * Returns true only when the trap was sent to at least one configured host. In OEM mode the
     * problem goes to notifyOEM and the result stays false even when that succeeds; a problem that
     * is not a PIProblem, or one with no enterprise ID, also gives false.
     */
    public static boolean sendSNMP(Problem p) throws HException
	{
		Trace.trace("EPACNOTD", "-> sendSNMP");
		boolean status = false;
		
		// Send SNMP
		try {
			if (ServiceAgentUtils.isOEM()) 
			{
				ServiceAgentUtils.notifyOEM("ProblemOpen", p);
			}
			else if(p instanceof PIProblem)
			{
				PIProblem pip = (PIProblem) p;
				// For an MMProblem these four values are the ones the first stage of
				// notifyCustomer stored; for other PIProblems they are whatever the problem
				// already holds.
				short trapCode = pip.getTrapCode();
				String trapKey = pip.getTrapKey();
				String trapEnterpriseID = pip.getTrapEnterpriseID();
				Map trapData = pip.getTrapData();
		    
				Trace.trace("EPACNOTD", "trapEnterpriseID["+trapEnterpriseID+"]");
				Trace.trace("EPACNOTD", "        trapCode["+trapCode+"]");
				Trace.trace("EPACNOTD", "        trapData["+trapData+"]");
				if (null != trapEnterpriseID) {
					// The trap carries the enterprise ID and trap code, and each trapData entry
					// adds one varbind whose key is cast to String.
					SnmpTrap st = new SnmpTrap(trapEnterpriseID, trapCode);
		            if (null != trapData) {
		                Set entrySet = trapData.entrySet();
		                Iterator itr = entrySet.iterator();
		                while (itr.hasNext()) {
		                    Map.Entry entry = (Map.Entry)itr.next();
		                    Trace.trace("EPACNOTD", "Map key["+entry.getKey()+"] value["+entry.getValue()+"]");
		                    // A key that is not a String throws ClassCastException, which the
		                    // outer catch traces, and no trap is sent.
		                    st.addVarBind(new SNMPTrap.VarBind((String)entry.getKey(), entry.getValue()));
		                }
		            } else {
		            	Trace.trace("EPACNOTD", "trapData was null");
		            }
					try {
		                
					    // The default community is public; a destination written as
					    // community@address overrides it for that host.
					    status = sendTrapToConfiguredHosts(st, trapKey, "public");
					} catch (Exception e) {
						Trace.trace("EPACNOTD", "Trap exception");
						Trace.trace("EPACNOTD", e);
					}
				} else {
					Trace.trace("EPACNOTD", "trapEnterpriseID was null");
				}
			}
			else
			{
				Trace.trace("EPACNOTD", "not a PIProblem");
			}
		} catch (Exception e) {
			Trace.trace("EPACNOTD", "sendSNMP exception");
			Trace.trace("EPACNOTD", e);
		}
		
		Trace.trace("EPACNOTD", "<- sendSNMP");
		return status;
	}
	
	/**
	 * Reads the traps properties file on each call, picks every destination whose value contains
	 * the trap key, and sends to each in turn. Returns true when at least one send succeeded; a
	 * missing file, no matching host, or all sends failing gives false. The IOException from the
	 * path lookup is caught by this method's own outer catch, so it does not reach sendSNMP.
	 */
	private static boolean sendTrapToConfiguredHosts(SnmpTrap st, String trapKey, String community) throws IOException {
		Trace.trace("EPACNOTD", "-> sendTrapToConfiguredHosts(["+st+"], "+trapKey+", "+community+")");
		boolean status = false;
		try {
		    File f;
		    try {
		        // The path is the directory from BaseFileControl followed by the file name.
		        f = new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE)+SNMP_TRAPS_FILE);
		    } catch (HException e) {
		        Trace.trace("EPACNOTD", e);
		        throw new IOException("BaseFileControl.getFilePath("+SNMP_TRAPS_FILE+") failed.");
		    }
		    if (f.exists()) {
		        Trace.trace("EPACNOTD", "sendTrapToConfiguredHosts: loading traps properties file.");
		        FileInputStream fis = new FileInputStream(f);
		        Properties p = new Properties();
		        // The stream is closed in finally even when loading fails; a load error then goes
		        // to the outer catch.
		        try {
		            p.load(fis);
		        } finally {
		            fis.close();
		        }
		        ArrayList list = new ArrayList();
		        Set entrySet = p.entrySet();
		        Iterator itr = entrySet.iterator();
		        while (itr.hasNext()) {
		            Map.Entry entry = (Map.Entry)itr.next();
		            String traps = (String)entry.getValue();
		            // The value is matched as a regular expression wrapped around the key, which
		            // acts as a substring test for keys like Trap3 and Trap13: a value
		            // Trap3,Trap13 selects the host for both. Properties has no fixed order, so
		            // hosts are sent in hash order, not file order.
		            if (traps.matches(".*"+trapKey+".*")) {
		                Trace.trace("EPACNOTD", "sendTrapToConfiguredHosts: found matching key.. adding: "+entry.getKey());
		                list.add(entry.getKey());
		            }
		        }
		        if (!list.isEmpty()) {
		            for (Iterator itr2 = list.iterator(); itr2.hasNext();) {
		                String host = (String)itr2.next();
		                String addr = host;
		                String comm = community;
		                // Destination will be in the form: <community>@<address>
		                int i = host.indexOf('@');
		                // The split is at the first @: private@host sends to host with community
		                // private, and a key with no @ uses the community passed in.
		                if (-1 != i) {
		                    comm = host.substring(0, i);
		                    addr = host.substring(i+1);
		                }
		                // This is set only after a send call succeeds. sendTrap traces its own
		                // failures and then throws, so true means at least one send went out.
		                try {
		                    // A failure for one host is traced and the loop moves to the next, so
		                    // one bad destination does not block the rest.
		                    sendTrap(st, addr, comm);
		                    status = true;
		                } catch (IOException e) {
		                    Trace.trace("EPACNOTD", e);
		                }
		            }
		        } else {
		            Trace.trace("EPACNOTD", "sendTrapToConfiguredHosts: no hosts configured to receive this trap.");
		        }
		    } else {
		        Trace.trace("EPACNOTD", "sendTrapToConfiguredHosts: traps file does not exist.. no traps sent");
		    }
		} catch (Exception e) {
			Trace.trace("EPACNOTD", "sendTrapToConfiguredHosts exception");
			Trace.trace("EPACNOTD", e);
		}
		
		Trace.trace("EPACNOTD", "<- sendTrapToConfiguredHosts");
		return status;
	}
	
	/**
	 * Resolves the host, encodes the trap with the community into a packet, and sends it to port
	 * 162 over the shared socket. Any failure, including a name that cannot be resolved or a null
	 * socket, is traced and rethrown as an IOException naming the host.
	 */
	private static void sendTrap(SnmpTrap st, String destHost, String community) throws IOException {
		Trace.trace("EPACNOTD", "-> sendTrap(trap, "+destHost+", "+community+")");
		try {
			// getByName accepts either a host name or a literal IP address; resolving a name may
			// block.
			InetAddress address = InetAddress.getByName(destHost);
			Trace.trace("EPACNOTD","InetAddress = " + address.toString());
			byte[] buf = SNMPTrapSender.buildTrapPacket(st, community);
			Trace.trace("EPACNOTD","Packet buffer length  = " + buf.length);
			DatagramPacket packet = new DatagramPacket(buf, buf.length, address, SNMP_TRAP_PORT);
			Trace.trace("EPACNOTD","Sending the datagram packet ...");
			// UDP gives no delivery confirmation, so a normal return means only that the socket
			// accepted the packet.
			socket.send(packet);
			Trace.trace("EPACNOTD","Sending the datagram packet done");
		} catch (Exception e) {
			Trace.trace("EPACNOTD", "sendTrap exception");
			Trace.trace("EPACNOTD", e);
			// The original exception is traced above but not chained, so callers see only the host
			// in the message.
			throw new IOException("sendTrap to "+destHost+" failed.");
		}
		
		Trace.trace("EPACNOTD", "<- sendTrap(trap, "+destHost+", "+community+")");
	}
}
