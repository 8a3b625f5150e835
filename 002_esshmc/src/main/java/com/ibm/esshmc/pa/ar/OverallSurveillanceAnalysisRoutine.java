/*
 * Turns surveillance problems from an incident pool into problems with a mapped refcode and a
 * rebuilt list of replaceable parts. analyze takes the pool named by the event, and for each
 * incident saves and clears the parts and lets substituteMegamouthRefCode rewrite the refcode. It
 * then either restores the saved parts or dispatches on the new refcode to one analyze* method.
 * Those methods find the link end points, build PIFru objects whose numbers and location codes
 * come from RMC lookups through getObjectFromRM, and add port and cable parts using the
 * connection-to-port table the constructor fills. Networks are told apart only by the 172.16. and
 * 172.17. address prefixes.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hsc.ccfw.pa.ar.GlobalSurveillanceDomainAnalysisRoutine;
import com.ibm.hsc.ccfw.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.pa.problem.SupportingSurveillanceInfo;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.problem.SurveillanceLinkFailure;
import com.ibm.hwmca.xfw.pa.system.RemotePartitionSystem;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The instance keeps the port table and the last analysed pool. analyze is the entry point, and it
 * runs the inherited analysis before any of the mapping done here.
 */
public class OverallSurveillanceAnalysisRoutine extends GlobalSurveillanceDomainAnalysisRoutine
    implements ProblemAnalysisEventListener
{
    /**
     * Static trace helpers over Trace. The D mask is written only when Trace.LEVEL is at least 3,
     * the F mask from level 2 and the T mask from level 1. The Enter, Exit and debug variants
     * prefix the message with the calling class and method found on the stack.
     */
    public static class MMTraceTool {

        protected static String debugGetClassMethodName()
        {
            // Finds the caller by walking a fresh stack trace past every frame whose class name
            // ends with MMTraceTool. The nested class's binary name ends in $MMTraceTool, so this
            // helper and any delegation such as debugTraceEnter() calling debugTraceEnter(String)
            // are all skipped. A call from getIpAddress yields
            // "OverallSurveillanceAnalysisRoutine#getIpAddress(N) - ", N being the caller's source
            // line.
            String classMethodName;
            Exception excp = new Exception();
            StackTraceElement stack[] = excp.getStackTrace();
            // Stays 0 if every frame is a tracing frame, in which case the first frame is
            // reported.
            int index = 0;
            for(int i = 0; i < stack.length; i++)
            {
                if(!stack[i].getClassName().endsWith("MMTraceTool"))
                {
                    index = i;
                    break;
                }
            }

            String className = stack[index].getClassName();
            String methodName = stack[index].getMethodName();
            int lineNum = stack[index].getLineNumber();
            // Drops the package. lastIndexOf returns -1 for a name with no dot, so the whole name
            // is kept.
            className = className.substring(className.lastIndexOf(".") + 1);
            classMethodName = (new StringBuffer()).append(className).append("#").append(methodName).append("(").append(String.valueOf(lineNum)).append(") - ").toString();
            return classMethodName;
        }

        protected static String debugGetMethodName()
        {
            // Uses the same frame search as debugGetClassMethodName, but the result holds only the
            // method name and line, as in "analyze(N) - ".
            String methodName;
            Exception excp = new Exception();
            StackTraceElement stack[] = excp.getStackTrace();
            int index = 0;
            for(int i = 0; i < stack.length; i++)
            {
                if(!stack[i].getClassName().endsWith("MMTraceTool"))
                {
                    index = i;
                    break;
                }
            }

            String _methodName = stack[index].getMethodName();
            int lineNumber = stack[index].getLineNumber();
            methodName = (new StringBuffer()).append(_methodName).append("(").append(String.valueOf(lineNumber)).append(") - ").toString();
            return methodName;
        }

        protected static String debugGetClassMethodName(Throwable exception)
        {
            // Walks the stack recorded in the given throwable rather than the current one. The
            // frame named is therefore the innermost frame outside MMTraceTool where that
            // throwable was created. For an exception raised inside a library call, this is the
            // library's frame, not the catching method.
            String classMethodName;
            StackTraceElement stack[] = exception.getStackTrace();
            int index = 0;
            for(int i = 0; i < stack.length; i++)
            {
                if(!stack[i].getClassName().endsWith("MMTraceTool"))
                {
                    index = i;
                    break;
                }
            }

            String className = stack[index].getClassName();
            String methodName = stack[index].getMethodName();
            int lineNum = stack[index].getLineNumber();
            className = className.substring(className.lastIndexOf(".") + 1);
            classMethodName = (new StringBuffer()).append(className).append("#").append(methodName).append("(").append(String.valueOf(lineNum)).append(") - ").toString();
            return classMethodName;
        }

        public static void debugTrace(Object obj)
        {
            // Passes obj unconverted to Trace with the caller prefix. Nothing is built unless
            // Trace.LEVEL is 3 or more.
            String debugMaskD = "EPAOSARD";
            if(3 <= Trace.LEVEL)
                Trace.trace(debugMaskD, debugGetClassMethodName(), obj);
        }

        public static void debugTraceEnter(String comment)
        {
            if(3 <= Trace.LEVEL)
            {
                String arrow = "--> ";
                String debugMaskD = "EPAOSARD";
                Trace.trace(debugMaskD, (new StringBuffer()).append(arrow).append(debugGetClassMethodName()).append(comment).toString());
            }
        }

        public static void debugTraceEnter()
        {
            // Delegating inside MMTraceTool keeps the extra frame out of the caller search.
            debugTraceEnter("");
        }

        public static void debugTraceExit(String comment)
        {
            // Mirrors debugTraceEnter with a "<-- " arrow. Callers pass their result here, for
            // example an IP address or a FRU name.
            if(3 <= Trace.LEVEL)
            {
                String arrow = "<-- ";
                String debugMaskD = "EPAOSARD";
                Trace.trace(debugMaskD, (new StringBuffer()).append(arrow).append(debugGetClassMethodName()).append(comment).toString());
            }
        }

        public static void debugTraceExit()
        {
            // Same delegation as debugTraceEnter(), so the caller is still found correctly.
            debugTraceExit("");
        }

        public static void functionTrace(Object obj)
        {
            // Level 2 trace with no caller prefix. It is used for conditions the analysis
            // continues past, such as RMC lookups that fell back to placeholders.
            String functionMask = "EPAOSARF";
            if(2 <= Trace.LEVEL)
                Trace.trace(functionMask, obj);
        }

        public static void exceptionTrace(String message, Throwable exp)
        {
            // The prefix comes from the exception's own stack, and the throwable is handed to
            // Trace together with the message.
            String functionMask = "EPAOSARF";
            if(2 <= Trace.LEVEL)
                Trace.trace(functionMask, (new StringBuffer()).append(debugGetClassMethodName(exp)).append(message).toString(), exp);
        }

        public static void exceptionTrace(Throwable exp)
        {
            // getMessage may be null. StringBuffer.append writes a null String as the text null.
            exceptionTrace(exp.getMessage(), exp);
        }

        public static void traceTrace(Object obj)
        {
            // Level 1 trace under the T mask, without a caller prefix.
            String debugMaskT = "EPAOSART";
            if(1 <= Trace.LEVEL)
                Trace.trace(debugMaskT, obj);
        }

    }

    /**
     * Mapped refcodes. substituteMegamouthRefCode produces them from incoming refcodes, and
     * analyze selects an analysis method by comparing against them with equals.
     */
    public static class MMSurveillanceErrorEvents
    {

                
        /**
         * The BLACK and GRAY pairs are chosen by the network of the failing system's address. The
         * other constants follow from the incoming refcode alone.
         */
        public static final String NIC_FAILURE_BLACK = "BEB10011";
        public static final String NIC_FAILURE_GRAY = "BEB10012";
        public static final String LINK_FSP_HMC_BLACK = "BEB10021";
        public static final String LINK_FSP_HMC_GRAY = "BEB10022";
        public static final String LINK_PART_HMC = "BEB10030";    
        public static final String LINK_PART_HMC_BLACK = "BEB10041";
        public static final String LINK_PART_HMC_GRAY = "BEB10042";
        public static final String LINK_M_PART_HMC = "BEB10050";
        public static final String LINK_A_PART_HMC = "BEB10060";
        public static final String LINK_ALL_HMC = "BEB10070";
        public static final String LINK_HMC_SYS = "BEB10080";
        public static final String LINK_HMC_M_SYS = "BEB10090";
        public static final String LINK_HMC_HMC = "BEB10100";
        public static final String LINK_HMC_HMC_REDUND = "BEB10110";
        public static final String LINK_HMC_M_HMC = "BEB10120";
        public static final String LINK_HMC_ALL = "BEB10130";
        public static final String M_LINK_HMC_SYS = "BEB10140";
        public static final String M_LINK_HMC_M_SYS = "BEB10150";
        public static final String M_LINK_HMC_ALL = "BEB10160";
    }
    
    /**
     * These are the same mask strings that MMTraceTool hard-codes for its D, F and T traces.
     */
    private static final String TRACE_MASKT = "EPAOSART";
    private static final String TRACE_MASKF = "EPAOSARF";
    private static final String TRACE_MASKD = "EPAOSARD";
    /**
     * Set from the event on each analyze call and kept afterwards. _surveillancePool is the pool
     * that this id resolves to.
     */
    private String _surveillancePoolId = null;
    private IncidentPool _surveillancePool = null;
    /**
     * Names given to the first and second cable part of a switch-to-switch connection by
     * addSwitch2SwitchFrus. addCablingFrus2Problem writes the same literals itself.
     */
    private static final String LOCATION_NAME_CABLE = "Ethernet Cable";
    private static final String LOCATION_NAME_CABLE_CONT = "CBLCONT";
    /**
     * Keys are "A -> B" strings as getConnectionHashKey builds them from two FRU descriptions.
     * Values are the port suffix appended after a dash to A's location code. The map is filled
     * once by the constructor and only read afterwards; a key that is absent gives the port "T?".
     */
    private Map _portMap;
    
    
    /**
     * Networks are recognised by address prefix alone. getNetwork returns one of three constant
     * references, so callers may compare its result with INVALID_IP_ADDRESS using == or !=. The
     * BLACK_NETWORK and GRAY_NETWORK labels themselves start with the matching prefix. A label
     * stored as an address, as getEndPoints does, is therefore still classified by isBlackNetwork
     * and isGrayNetwork.
     */
    private static class OverallSurveillanceIpAddresses
    {        
        // ip address patterns
        public static final String HMC1_1ST_NIC_IP_ADDRESS = "172.16.0.1";
        public static final String HMC1_2ND_NIC_IP_ADDRESS = "172.17.0.2";
        public static final String HMC2_1ST_NIC_IP_ADDRESS = "172.16.0.2";
        public static final String HMC2_2ND_NIC_IP_ADDRESS = "172.17.0.1";
        public static final String BLACK_NETWORK = "172.16.black";
        public static final String GRAY_NETWORK = "172.17.gray";
        public static final String INVALID_IP_ADDRESS = "0.0.0.0";
        public static final boolean isBlackNetwork(String ipAddr) {
            if (ipAddr.startsWith("172.16.")) {
                return true;
            }
            else {
                return false;
            }
        }
        /**
         * Applies the same test to the 172.17. prefix. The two prefixes cannot both match, so the
         * order of checks in getNetwork only decides the fallback.
         */
        public static final boolean isGrayNetwork(String ipAddr) {
            if (ipAddr.startsWith("172.17.")) {
                return true;
            }
            else {
                return false;
            }
        }
        public static final String getNetwork(String ipAddr) 
        {
            if (OverallSurveillanceIpAddresses.isBlackNetwork(ipAddr)) {
                return BLACK_NETWORK;
            }
            else {
                if (OverallSurveillanceIpAddresses.isGrayNetwork(ipAddr)) {
                   return GRAY_NETWORK;
                 }
            } 
            return INVALID_IP_ADDRESS;
        }
    }
    
  
    /**
     * Holds the descriptions given to FRUs and the "X -> Y" pairs that serve as _portMap keys. The
     * pairs must use exactly the " -> " separator that getConnectionHashKey uses, or lookups miss
     * and ports become "T?".
     */
    private static class OverallSurveillanceFruDescription
    {
        /**
         * These must stay above the pair fields. Static initialisers run in text order, and a pair
         * built before its parts would read null and become "null -> null".
         */
        private static String SWITCH1_DESC = "Switch 1";
        private static String SWITCH2_DESC = "Switch 2";
        private static String HMC1_DESC = "HMC 1";
        private static String HMC2_DESC = "HMC 2";
        private static String FSP1_DESC = "FSP 1";
        private static String FSP2_DESC = "FSP 2";
        private static String ESS01_DESC = "ESS01";
        private static String ESS11_DESC = "ESS11";
        private static String ESS02_DESC = "ESS02";
        private static String ESS12_DESC = "ESS12";
        // ex, "Switch 1 -> HMC 1"
        private static String  SWITCH1_TO_HMC1 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(HMC1_DESC).toString();
        private static String  SWITCH1_TO_HMC2 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(HMC2_DESC).toString();
        private static String  SWITCH2_TO_HMC1 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(HMC1_DESC).toString();
        private static String  SWITCH2_TO_HMC2 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(HMC2_DESC).toString();
        private static String  HMC1_TO_SWITCH1 = (new StringBuffer()).append(HMC1_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  HMC1_TO_SWITCH2 = (new StringBuffer()).append(HMC1_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        private static String  HMC2_TO_SWITCH1 = (new StringBuffer()).append(HMC2_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  HMC2_TO_SWITCH2 = (new StringBuffer()).append(HMC2_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        /**
         * Pairs between the switches and the FSPs. getFspFru gives FSP 1 to server 00 and FSP 2 to
         * server 01.
         */
        private static String  SWITCH1_TO_FSP1 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(FSP1_DESC).toString();
        private static String  SWITCH1_TO_FSP2 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(FSP2_DESC).toString();
        private static String  SWITCH2_TO_FSP1 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(FSP1_DESC).toString();
        private static String  SWITCH2_TO_FSP2 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(FSP2_DESC).toString();
        private static String  FSP1_TO_SWITCH1 = (new StringBuffer()).append(FSP1_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  FSP1_TO_SWITCH2 = (new StringBuffer()).append(FSP1_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        private static String  FSP2_TO_SWITCH1 = (new StringBuffer()).append(FSP2_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  FSP2_TO_SWITCH2 = (new StringBuffer()).append(FSP2_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        /**
         * Pairs with the ESS names. getConnectionHashKey reduces a description such as "SF75ESS01"
         * to "ESS01" so that these keys match.
         */
        private static String  SWITCH1_TO_ESS01 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(ESS01_DESC).toString();
        private static String  SWITCH1_TO_ESS11 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(ESS11_DESC).toString();
        private static String  SWITCH1_TO_ESS02 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(ESS02_DESC).toString();
        private static String  SWITCH1_TO_ESS12 = (new StringBuffer()).append(SWITCH1_DESC).append(" -> ").append(ESS12_DESC).toString();
        private static String  ESS01_TO_SWITCH1 = (new StringBuffer()).append(ESS01_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  ESS11_TO_SWITCH1 = (new StringBuffer()).append(ESS11_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  ESS02_TO_SWITCH1 = (new StringBuffer()).append(ESS02_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  ESS12_TO_SWITCH1 = (new StringBuffer()).append(ESS12_DESC).append(" -> ").append(SWITCH1_DESC).toString();
        private static String  SWITCH2_TO_ESS01 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(ESS01_DESC).toString();
        private static String  SWITCH2_TO_ESS11 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(ESS11_DESC).toString();
        private static String  SWITCH2_TO_ESS02 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(ESS02_DESC).toString();
        private static String  SWITCH2_TO_ESS12 = (new StringBuffer()).append(SWITCH2_DESC).append(" -> ").append(ESS12_DESC).toString();
        private static String  ESS01_TO_SWITCH2 = (new StringBuffer()).append(ESS01_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        private static String  ESS11_TO_SWITCH2 = (new StringBuffer()).append(ESS11_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        private static String  ESS02_TO_SWITCH2 = (new StringBuffer()).append(ESS02_DESC).append(" -> ").append(SWITCH2_DESC).toString();
        private static String  ESS12_TO_SWITCH2 = (new StringBuffer()).append(ESS12_DESC).append(" -> ").append(SWITCH2_DESC).toString(); 
    }
    
    
    //    util methods
    public static String getMMMTMS(PASystem pasystem)
    {
        // Joins type, model and serial as type-model*serial, for example "2107-922*75-10122". The
        // extract methods below undo this form, and the RMC lookups for drawers and HMC location
        // codes search on it.
        return (new StringBuffer()).append(pasystem.getMachineType()).append("-").append(pasystem.getMachineModel()).append("*").append(pasystem.getMachineSerial()).toString();
    }

    public static String getMMHMCMTMS(PASystem pasystem)
    {
        // Uses the same parts without the dash, as type model*serial, for example
        // "2107922*75-10122". getHmcNumber searches with this form.
        return (new StringBuffer()).append(pasystem.getMachineType()).append(pasystem.getMachineModel()).append("*").append(pasystem.getMachineSerial()).toString();
    }

    public static String extractMachineTypeFromMMMTMS(String mmmtms)
    {
        // Returns the text up to the first dash: "2107-922*75-10122" gives "2107", and the
        // placeholder "tttt-mmm*sssssss" gives "tttt". A string with no dash makes substring(0,
        // -1) throw StringIndexOutOfBoundsException.
        return mmmtms.substring(0, mmmtms.indexOf("-"));
    }

    public static String extractMachineModelFromMMMTMS(String mmmtms)
    {
        // Returns the text between the first dash and the first star, "922" for
        // "2107-922*75-10122". Dashes in the serial do not matter because indexOf finds the first
        // one. A string lacking either separator, or with the star before the dash, throws.
        int begin = mmmtms.indexOf("-");
        int end = mmmtms.indexOf("*");
        return mmmtms.substring(begin + 1, end);
    }

    public static String extractMachineSerialFromMMMTMS(String mmmtms)
    {
        // Returns everything after the first star, "75-10122" for the example. With no star,
        // indexOf gives -1 and the whole string is returned.
        return mmmtms.substring(mmmtms.indexOf("*") + 1);
    }

    public static String getConnectionHashKey(String descriptionA, String descriptionB)
    {
        String _descriptionA = descriptionA;
        String _descriptionB = descriptionB;
        // A description of the form SF, word characters, ESS and two digits from [01][12] keeps
        // only the part from the first ESS. The partition name "SF75ESS01" becomes "ESS01", so
        // "SF75ESS01 -> Switch 1" becomes the _portMap key "ESS01 -> Switch 1". Other
        // descriptions, including any with spaces such as "Switch 1", pass through unchanged.
        if(_descriptionA.matches("^SF\\w*ESS[01][12]$"))
            _descriptionA = _descriptionA.substring(_descriptionA.indexOf("ESS"), _descriptionA.length());
        if(_descriptionB.matches("^SF\\w*ESS[01][12]$"))
            _descriptionB = _descriptionB.substring(_descriptionB.indexOf("ESS"), _descriptionB.length());
        // This key names A's port. addCablingFrus2Problem also calls this method with the
        // arguments swapped to find B's port.
        return (new StringBuffer()).append(_descriptionA).append(" -> ").append(_descriptionB).toString();
    }

    
//    frame module methods
    /***
     * This returns FRU IP address either of HMC or partition
     * 
     * @param pasystem PASystem object
     * @return valid IP address String, or "0.0.0.0" if none is found
     */
    private String getIpAddress(PASystem pasystem)
    {
        MMTraceTool.debugTraceEnter();
        String ipAddr = null;
        if(pasystem == null)
        {
            MMTraceTool.debugTrace("Caution! system is null.");
        } else if(!(pasystem instanceof RemotePartitionSystem))
        {
            ArrayList ipAddrList = pasystem.getIPAddrList();
            // More than one address is traced because only one is used below.
            if(ipAddrList.size() > 1)
                MMTraceTool.functionTrace((new StringBuffer()).append("Caution! ").append("the PASystem has ").append(ipAddrList.size()).append(" IP addresses. ").append(ipAddrList.toString()).toString());
            Iterator iterator = ipAddrList.iterator();
            // The loop ends at the first classified address or when the list runs out; later
            // addresses are never looked at.
            do
            {
                if(!iterator.hasNext())
                    break;
                String ip = (String)iterator.next();
                // The identity test holds because getNetwork returns the INVALID_IP_ADDRESS
                // constant itself for unrecognised input.
                if(OverallSurveillanceIpAddresses.getNetwork(ip) != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS)
                {
                    ipAddr = ip;
                    break;
                }
                MMTraceTool.debugTrace((new StringBuffer()).append("Caution! invalid address: ").append(ip).toString());
            } while(true);
        } else
        {
            ipAddr = ((RemotePartitionSystem)pasystem).getPartitionHostName();
        }
        // Lets callers pass the result on to isBlackNetwork and getNetwork without a null check.
        if(ipAddr == null)
            ipAddr = OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS;
        MMTraceTool.debugTraceExit(ipAddr);
        return ipAddr;
    }

    /**
     * This returns server Fru object
     * @param pasystem PASystem object
     * @return PIFru object
     */
    private PIFru getCecFru(PASystem pasystem)
    {
        MMTraceTool.debugTraceEnter();
        // Builds the FRU for a CEC drawer. The description "CEC <n>" uses the processorComplex
        // value RMC holds for this drawer's MTMS. The location is the drawer's location code, and
        // the name and part number are both the system name. A drawer with server number "00" is
        // described as "CEC 00".
        PIFru pifru = new PIFru();
        String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(pasystem));
        // getServerNumberFromEnclosureMTMS itself returns "?" when RMC has nothing; this check
        // also covers a null property value.
        if(serverNumber == null)
        {
            serverNumber = "?";
            MMTraceTool.functionTrace((new StringBuffer()).append("Can not get server number for the CEC ").append(getMMMTMS(pasystem)).toString());
        }
        String cecName = pasystem.getSystemName();
        String cecDescription = (new StringBuffer()).append("CEC ").append(serverNumber).toString();
        String cecLocationCode = getCecLocationCode(pasystem);
        pifru.setName(cecName);
        pifru.setPartNumber(cecName);
        pifru.setDescription(cecDescription);
        pifru.addLocation(cecLocationCode);
        pifru.setEnclosureSystem(pasystem);
        pifru.setSerialNumber(pasystem.getMachineSerial());
        // Class 1 and replacement group M are set on every hardware FRU built here. Only the MAP
        // part from addMapFru uses class 4.
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /**
     * This retrieve storage facility FRU object
     * 
     * @param pasystem
     * @return storage facility pifru object
     */
    private PIFru getStorageFacilityFru(PASystem pasystem)
    {
        MMTraceTool.debugTraceEnter();
        PIFru pifru = new PIFru();
        // Builds the storage facility FRU from the facility MTMS that RMC records for this drawer.
        // For "2107-922*75-10122", the name and part number are "2107 Model 922" and the
        // description is "Storage Facility 2107 Model 922". The location is the MTMS with "0"
        // appended, and the serial is "75-10122". The enclosure system stays the drawer that was
        // passed in.
        String storageFacilityMTMS = getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(pasystem));
        if(storageFacilityMTMS == null)
        {
            storageFacilityMTMS = "?";
            MMTraceTool.functionTrace((new StringBuffer()).append("Can not get strage facility MTMS for the enclosure ").append(getMMMTMS(pasystem)).toString());
        }
        new PASystem(extractMachineTypeFromMMMTMS(storageFacilityMTMS), extractMachineModelFromMMMTMS(storageFacilityMTMS), extractMachineSerialFromMMMTMS(storageFacilityMTMS));
        String storageFacilityName = (new StringBuffer()).append(extractMachineTypeFromMMMTMS(storageFacilityMTMS)).append(" Model ").append(extractMachineModelFromMMMTMS(storageFacilityMTMS)).toString();
        String storageFacilityDescription = (new StringBuffer()).append("Storage Facility ").append(storageFacilityName).toString();
        String storageFacilityLocation = (new StringBuffer()).append(storageFacilityMTMS).append("0").toString();
        pifru.setName(storageFacilityName);
        pifru.setPartNumber(storageFacilityName);
        pifru.setDescription(storageFacilityDescription);
        pifru.addLocation(storageFacilityLocation);
        pifru.setEnclosureSystem(pasystem);
        pifru.setSerialNumber(extractMachineSerialFromMMMTMS(storageFacilityMTMS));
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /**
     * This method will add that four specific port FRU objects to PIProblem object
     * which located on the CEC
     * 
     * @param pasystem CEC machine system.
     * @param pip 
     */
    private void addAllPortFrusOnTheCec(PASystem pasystem, CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // Adds four port FRUs of the CEC, one per offset below. All share the same name and
        // description and differ only in location. For the location "U7879.001.X", the first is
        // "U7879.001.X-P1-T6" and the last is "U7879.001.X-P1-C4-T2".
        String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(pasystem));
        if(serverNumber == null)
        {
            serverNumber = "?";
            MMTraceTool.functionTrace((new StringBuffer()).append("Can not get server number for the CEC ").append(getMMMTMS(pasystem)).toString());
        }
        String name = (new StringBuffer()).append(pasystem.getSystemName()).append(" ethernet port").toString();
        String description = (new StringBuffer()).append("CEC ").append(serverNumber).append(" ethernet port").toString();
        String cecLocationCode = getCecLocationCode(pasystem);
        // These offsets equal the locations addCablingFrus2Problem produces for a partition named
        // in the SF...ESS01 or SF...ESS02 form, cabled to Switch 1 and Switch 2. That partition's
        // location is the CEC location plus -P1, extended by the T6, T7, C4-T1 and C4-T2 values in
        // _portMap.
        String locationCodeOffset[] = {
            "-P1-T6", "-P1-T7", "-P1-C4-T1", "-P1-C4-T2"
        };
        // The bound 3 is the last index of locationCodeOffset, so adding an offset needs a
        // matching change here.
        for(int i = 0; i <= 3; i++)
        {
            PIFru pifru = new PIFru();
            String locationCode = (new StringBuffer()).append(cecLocationCode).append(locationCodeOffset[i]).toString();
            pifru.setName(name);
            pifru.setPartNumber(name);
            pifru.setDescription(description);
            pifru.addLocation(locationCode);
            pifru.setEnclosureSystem(pasystem);
            pifru.setSerialNumber(pasystem.getMachineSerial());
            pifru.setFruClass(1);
            pifru.setReplacementGroup("M");
            pip.addPart(pifru);
        }

        MMTraceTool.debugTraceExit();
    }

    /**
     *  This method returns only one HMC Fru object which specified by the parameters
     * @param systemHmc remote console system
     * @param ipAddr HMC IP address either of 172.16.*.* or 172.17.*.*
     * @return Fru object which is associated with HMC remote console system
     */
    private PIFru getHmcFru(PASystem systemHmc, String ipAddr)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("ipAddress = ").append(ipAddr).toString());
        PIFru pifru = new PIFru();
        String name = null;
        String localtionOffset = null;
        String hmcDescription = null;
        String hmcNumber = getHmcNumber(systemHmc);
        String hmcLocationCode = getHmcLocationCode(systemHmc);
        // getHmcNumber returns "?" rather than null on failure, so equals is safe here.
        if(hmcNumber.equals("1") && OverallSurveillanceIpAddresses.isBlackNetwork(ipAddr))
        {
            name = "HMC 1 NIC 1";
            localtionOffset = "-P1-C2";
            hmcDescription = OverallSurveillanceFruDescription.HMC1_DESC;
        }
        else if(hmcNumber.equals("2") && OverallSurveillanceIpAddresses.isBlackNetwork(ipAddr))
        {
            name = "HMC 2 NIC 1";
            localtionOffset = "-P1-C2";
            hmcDescription = OverallSurveillanceFruDescription.HMC2_DESC;
        }
        else if(hmcNumber.equals("1") && OverallSurveillanceIpAddresses.isGrayNetwork(ipAddr))
        {
            name = "HMC 1 NIC 2";
            localtionOffset = "-P1";
            hmcDescription = OverallSurveillanceFruDescription.HMC1_DESC;
        }
        else if(hmcNumber.equals("2") && OverallSurveillanceIpAddresses.isGrayNetwork(ipAddr))
        {
            name = "HMC 2 NIC 2";
            localtionOffset = "-P1";
            hmcDescription = OverallSurveillanceFruDescription.HMC2_DESC;
        }
        else
        {
            // Any other pair, including the "?" number, gets an empty description. Port lookups in
            // _portMap with that description then miss and give "T?".
            name = "Unknown HMC";
            localtionOffset = "-P1??";
            MMTraceTool.functionTrace((new StringBuffer()).append("Unknown HMC number:").append(hmcNumber).append(" and IP Addr:").append(ipAddr).toString());
            hmcDescription = "";
        }
        pifru.setName(name);
        pifru.setPartNumber(name);
        pifru.setDescription(hmcDescription);
        pifru.addLocation((new StringBuffer()).append(hmcLocationCode).append(localtionOffset).toString());
        pifru.setEnclosureSystem(systemHmc);
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /**
     * This method returns fully initialized PIFru object of client partition system
     * which a endpoint of the connection.
     * 
     * @param systemPartition Partition system object
     * @return
     */
    private PIFru getPartitionFru(PASystem systemPartition)
    {
        MMTraceTool.debugTraceEnter();
        PIFru pifru = new PIFru();
        String partitionName = "";
        String partitionDescription = null;
        String partitionLocation = null;
        PASystem pasystem = null;
        // The name and description are the partition name for a RemotePartitionSystem and the
        // system name otherwise. Because the description is the bare name, getConnectionHashKey
        // can reduce names of the SF...ESS01 form to the ESS keys of _portMap.
        if(systemPartition instanceof RemotePartitionSystem)
        {
            partitionName = ((RemotePartitionSystem)systemPartition).getPartitionName();
            MMTraceTool.functionTrace((new StringBuffer()).append("Partition name from RemotePartitionSystem: ").append(partitionName).toString());
        } else
        {
            partitionName = systemPartition.getSystemName();
            MMTraceTool.functionTrace((new StringBuffer()).append("NOT RemotePartitionSystem!! ...get partition name from PASystem: ").append(partitionName).toString());
        }
        String mmtms = getMMMTMS(systemPartition);
        pasystem = systemPartition;
        partitionDescription = partitionName;
        // A partition is located at its CEC's location code plus "-P1". _portMap suffixes such as
        // "T6" or "C4-T1" then extend this location.
        partitionLocation = (new StringBuffer()).append(getCecLocationCode(pasystem)).append("-P1").toString();
        pifru.setName(partitionName);
        pifru.setPartNumber(partitionName);
        pifru.setDescription(partitionDescription);
        pifru.addLocation(partitionLocation);
        pifru.setEnclosureSystem(pasystem);
        // The serial is the system's own serial, taken back out of its MTMS string.
        pifru.setSerialNumber(extractMachineSerialFromMMMTMS(mmtms));
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /***
     * Retrieve Fru object correspond to Fsp system
     * @param pasystem Fsp system
     * @return
     */
    private PIFru getFspFru(PASystem pasystem)
    {
        MMTraceTool.debugTraceEnter();
        PIFru pifru = new PIFru();
        String name = "FSP Card";
        String description;
        String locationCode = (new StringBuffer()).append(getCecLocationCode(pasystem)).append("-P1-C8").toString();
        // Builds an FSP card at the CEC location plus "-P1-C8". Server number "00" gives the
        // description "FSP 1" and "01" gives "FSP 2". Any other value, including "?" from a failed
        // lookup, gives an empty description, so its _portMap lookups give "T?".
        String serverNumber = getServerNumberFromEnclosureMTMS(getMMMTMS(pasystem));
        if(serverNumber == null)
        {
            serverNumber = "?";
            MMTraceTool.functionTrace((new StringBuffer()).append("Can not get server number for the CEC ").append(getMMMTMS(pasystem)).toString());
        }
        if(serverNumber.equals("00"))
            description = OverallSurveillanceFruDescription.FSP1_DESC;
        else
        if(serverNumber.equals("01"))
            description = OverallSurveillanceFruDescription.FSP2_DESC;
        else
        {
            MMTraceTool.functionTrace((new StringBuffer()).append("Unknown server number :").append(serverNumber).toString());
            description = "";
        }
        pifru.setName(name);
        pifru.setPartNumber(name);
        pifru.setDescription(description);
        pifru.addLocation(locationCode);
        pifru.setEnclosureSystem(pasystem);
        pifru.setSerialNumber(pasystem.getMachineSerial());
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /***
     * Return switch Fru correspond to the storage facility number
     * @param sysnumber storage facility number
     * @param mmAddress HMC network IP address either of 172.16.*.* or 172.17.*.*
     * @return
     */
    private PIFru getSwitchFruFromStorageFacilityNumber(String sysnumber, String mmAddress)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("storageFacilityNumber = ").append(sysnumber).append(" IP address = ").append(mmAddress).toString());
        // A failed number lookup returns the "tttt-mmm*sssssss" placeholder, giving a switch
        // located at "tttt-mmm*sssssss-SW1" or -SW2.
        String sfMTMS = getStorageFacilityMTMSFromStorageFacilityNumber(sysnumber);
        PIFru pifru = getSwitchFruFromStorageFacilityMTMS(sfMTMS, mmAddress);
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    private PIFru getSwitchFruFromStorageFacilityMTMS(String sfMTMS, String mmAddress)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("storageFacilityMTMS = ").append(sfMTMS).append(" IP address = ").append(mmAddress).toString());
        // The enclosure is a new PASystem built from the MTMS parts, and getMMMTMS on it rebuilds
        // the same type-model*serial string for the location. Each call returns a fresh FRU, so
        // callers can change one without affecting another.
        PASystem pasystem = new PASystem();
        pasystem.setMachineModel(extractMachineModelFromMMMTMS(sfMTMS));
        pasystem.setMachineType(extractMachineTypeFromMMMTMS(sfMTMS));
        pasystem.setMachineSerial(extractMachineSerialFromMMMTMS(sfMTMS));
        PIFru pifru = new PIFru();
        String name = null;
        String localtion = null;
        String switchDescription = "";
        if(OverallSurveillanceIpAddresses.isBlackNetwork(mmAddress))
        {
            name = "Switch 1";
            localtion = (new StringBuffer()).append(getMMMTMS(pasystem)).append("-SW1").toString();
            switchDescription = OverallSurveillanceFruDescription.SWITCH1_DESC;
        }
        else if(OverallSurveillanceIpAddresses.isGrayNetwork(mmAddress))
        {
            name = "Switch 2";
            localtion = (new StringBuffer()).append(getMMMTMS(pasystem)).append("-SW2").toString();
            switchDescription = OverallSurveillanceFruDescription.SWITCH2_DESC;
        }
        else
        {
            name = "Switch ?";
            localtion = (new StringBuffer()).append(getMMMTMS(pasystem)).append("-SW?").toString();
            MMTraceTool.functionTrace((new StringBuffer()).append("Unknown IP Addr = ").append(mmAddress).toString());
            switchDescription = "";
        }
        pifru.setName(name);
        pifru.setPartNumber(name);
        pifru.setDescription(switchDescription);
        pifru.addLocation(localtion);
        pifru.setEnclosureSystem(pasystem);
        pifru.setFruClass(1);
        pifru.setReplacementGroup("M");
        MMTraceTool.debugTraceExit((new StringBuffer()).append("fru name: ").append(pifru.getName()).toString());
        return pifru;
    }

    /***
     * Return switch Fru object which connects to the specified HMC system and its IP address
     * @param HmcMachSys Remote HMC console system object
     * @param ipAddr HMC IP address either of 172.16.*.* or 172.17.*.*
     * @return
     */
    private PIFru getSwitchFruFromHmc(PASystem HmcMachSys, String ipAddr)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("HMC:").append(HmcMachSys.getSystemName()).append(", IP Address:").append(ipAddr).toString());
        String sfMTMS = null;
        String storageFacilityNumber = null;
        // Reads storage facility 1's MTMS only to learn its model. HMC 1 always uses facility 1.
        // HMC 2 uses facility 1 when that model is 921 or 931, and facility 2 otherwise. With
        // facility 1 model "922" and HMC number "2", the switch comes from facility 2.
        sfMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("1");
        String sfModel = extractMachineModelFromMMMTMS(sfMTMS);
        String hmcNumber = getHmcNumber(HmcMachSys);
        PIFru pifru = null;
        if(hmcNumber.equals("1"))
            storageFacilityNumber = "1";
        else
        if(hmcNumber.equals("2"))
        {
            if(sfModel.equals("921") || sfModel.equals("931"))
                storageFacilityNumber = "1";
            else
                storageFacilityNumber = "2";
        } else
        {
            MMTraceTool.functionTrace((new StringBuffer()).append("Unknown HMC number: ").append(hmcNumber).toString());
            // An unknown HMC number gives a FRU with only name, part number and description set;
            // it has no location or enclosure system.
            pifru = new PIFru();
            pifru.setDescription("Unkonwn switch");
            pifru.setName("Unknown switch");
            pifru.setPartNumber("Unknown switch");
        }
        if(pifru == null)
            pifru = getSwitchFruFromStorageFacilityNumber(storageFacilityNumber, ipAddr);
        MMTraceTool.debugTraceExit(pifru.getName());
        return pifru;
    }

    /***
     * 
     * @param fruA
     * @param boolean1 whether add fruA on this connection.
     * @param fruB
     * @param boolean2 whether add fruB on this connection.
     * @param boolean3 whether add the cable FRUs on this connection.
     * @param problem
     */
    private void addCablingFrus2Problem(PIFru fruA, boolean boolean1, PIFru fruB, boolean boolean2, boolean boolean3, CommonProblem problem)
    {
        if(fruA == null || fruB == null)
        {
            MMTraceTool.functionTrace("FruA or FruB is null. cannot add cabling FRUs.");
            MMTraceTool.debugTraceExit();
            return;
        }
        // Adds the parts of one cabled connection: a port on A, a port on B and two cable entries.
        // The three flags select which are added, in the order port A, cables, port B.
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("FruA name = ").append(fruA.getName()).append(", FruB name = ").append(fruB.getName()).toString());
        PIFru fruPortA = new PIFru();
        PIFru fruPortB = new PIFru();
        PIFru fruCableA = new PIFru();
        PIFru fruCableB = new PIFru();
        fruPortA.setEnclosureSystem(fruA.getEnclosureSystem());
        fruPortB.setEnclosureSystem(fruB.getEnclosureSystem());
        fruCableA.setEnclosureSystem(fruA.getEnclosureSystem());
        fruCableB.setEnclosureSystem(fruB.getEnclosureSystem());
        // The forward key names A's port and the reverse key names B's port. For A "FSP 1" and B
        // "Switch 1", "FSP 1 -> Switch 1" gives "T1" and "Switch 1 -> FSP 1" gives "T3". A's port
        // is then A's location plus "-T1", and B's port is the switch location plus "-T3".
        String key = getConnectionHashKey(fruA.getDescription(), fruB.getDescription());
        String reverseKey = getConnectionHashKey(fruB.getDescription(), fruA.getDescription());
        String locationA;
        String locationB;
        // Only the first location of each FRU is used.
        locationA = (String)fruA.getLocationList().get(0);
        locationB = (String)fruB.getLocationList().get(0);
        if(locationA == null || locationB == null)
        {
            MMTraceTool.functionTrace("Location Code of FruA or FruB is null. cannot add the cabling FRUs.");
            MMTraceTool.debugTraceExit();
            return;
        }
        // A missing key is not fatal: the port becomes "T?" and the parts are still added.
        String portNumber = (String)_portMap.get(key);
        String reversePortNumber = (String)_portMap.get(reverseKey);
        if(portNumber == null)
        {
            portNumber = "T?";
            MMTraceTool.functionTrace("Undefined Port Number for FruA");
        }
        if(reversePortNumber == null)
        {
            reversePortNumber = "T?";
            MMTraceTool.functionTrace("Undefined Port Number for FruB");
        }
        fruPortA.addLocation((new StringBuffer()).append(locationA).append("-").append(portNumber).toString());
        fruPortB.addLocation((new StringBuffer()).append(locationB).append("-").append(reversePortNumber).toString());
        // The cable entries reuse the port locations, so the first cable is located at A's port
        // and the continuation at B's port.
        fruCableA.addLocation((new StringBuffer()).append(locationA).append("-").append(portNumber).toString());
        fruCableB.addLocation((new StringBuffer()).append(locationB).append("-").append(reversePortNumber).toString());
        fruPortA.setSerialNumber(fruA.getSerialNumber());
        fruPortB.setSerialNumber(fruB.getSerialNumber());
        fruPortA.setFruClass(1);
        fruPortA.setReplacementGroup("M");
        fruPortB.setFruClass(1);
        fruPortB.setReplacementGroup("M");
        fruCableA.setFruClass(1);
        fruCableA.setReplacementGroup("M");
        fruCableB.setFruClass(1);
        fruCableB.setReplacementGroup("M");
        if(boolean1)
        {
            // A port FRU takes its end's name, part number and description with " ethernet port"
            // appended, as in "HMC 1 NIC 1 ethernet port".
            fruPortA.setName((new StringBuffer()).append(fruA.getName()).append(" ethernet port").toString());
            fruPortA.setPartNumber((new StringBuffer()).append(fruA.getName()).append(" ethernet port").toString());
            fruPortA.setDescription((new StringBuffer()).append(fruA.getDescription()).append(" ethernet port").toString());
            problem.addPart(fruPortA);
        }
        if(boolean3)
        {
            fruCableA.setName("Ethernet Cable");
            fruCableB.setName("CBLCONT");
            fruCableA.setPartNumber("Ethernet Cable");
            fruCableB.setPartNumber("CBLCONT");
            // Both cable entries carry one description naming the direction, for example "Cabling
            // Information (FSP 1 -> Switch 1)". The cable entries get no serial number.
            String description = (new StringBuffer()).append("Cabling Information (").append(fruA.getDescription()).append(" -> ").append(fruB.getDescription()).append(")").toString();
            fruCableA.setDescription(description);
            fruCableB.setDescription(description);
            problem.addPart(fruCableA);
            problem.addPart(fruCableB);
        }
        if(boolean2)
        {
            fruPortB.setName((new StringBuffer()).append(fruB.getName()).append(" ethernet port").toString());
            fruPortB.setPartNumber((new StringBuffer()).append(fruB.getName()).append(" ethernet port").toString());
            fruPortB.setDescription((new StringBuffer()).append(fruB.getDescription()).append(" ethernet port").toString());
            problem.addPart(fruPortB);
        }
        MMTraceTool.debugTraceExit();    
    }


//    RMC/Rsct module methods
  
    /***
     * @param machineName Storage facility MTMS. ex,"2107-922*75-10122"
     * @return Returns Storage facility number which is obtained from "storageFacilityNumber" property of IBM.EssStorageFacility class
     */
    private String getSfNumberFromStorageFacilityMTMS(String machineName)
    {
        MMTraceTool.debugTraceEnter();
        // String attributes are matched with the value wrapped in double quotes, so the criterion
        // is storageFacilityMTMS='"2107-922*75-10122"'. The number comes back as CtInt32 and is
        // returned in decimal, such as "2". "?" replaces a failed lookup, which
        // addSwitch2SwitchFrus treats as unknown.
        String searchPattern = (new StringBuffer()).append("\"").append(machineName).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssStorageFacility", "storageFacilityMTMS", searchPattern, "storageFacilityNumber");
        String mmtms = null;
        if(obj == null)
        {
            MMTraceTool.functionTrace("can not get value from RMC. return ?");
            mmtms = "?";
            MMTraceTool.debugTraceExit(mmtms);
            return mmtms;
        }
        mmtms = String.valueOf(((CtInt32)obj).getData());
        MMTraceTool.debugTraceExit(mmtms);
        return mmtms;
    }

    
    /***
     * @param mmtms ex, "9117-570*13AAB80"
     * @return server number obtained from "processorComplex" property of IBM.EssCECDrawer class
     */
    private String getServerNumberFromEnclosureMTMS(String mmtms)
    {
        MMTraceTool.debugTraceEnter();
        // Reads processorComplex as a string from the drawer record whose managedSystemMTMS
        // matches. getFspFru compares the result with "00" and "01", and every caller gets "?"
        // when RMC returns nothing.
        String searchPattern = (new StringBuffer()).append("\"").append(mmtms).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssCECDrawer", "managedSystemMTMS", searchPattern, "processorComplex");
        String serverNumber = null;
        if(obj == null)
        {
            MMTraceTool.functionTrace("can not get value from RMC. return ?");
            serverNumber = "?";
            MMTraceTool.debugTraceExit(serverNumber);
            return serverNumber;
        }
        serverNumber = ((CtString)obj).getData();
        MMTraceTool.debugTraceExit(serverNumber);
        return serverNumber;
    }

    /**
     * @param machineSystem either of HMC ConsoleSystem or CEC drawer (IBM.EssCECDrawer) system object.
     * @return Return storage facility MTMS. Its format will be like 2107-921*75-11122 
     */
    private String getStorageFacilityMTMSFromEnclosure(PASystem machineSystem)
    {
        MMTraceTool.debugTraceEnter();
        String storageFacilityMTMS = null;
        // A ConsoleSystem is resolved through its HMC number by getStorageFacilityMTMSFromHmc. Any
        // other system is looked up as a CEC drawer by its type-model*serial string.
        if(machineSystem instanceof ConsoleSystem)
        {
            PASystem systemHMC = machineSystem;
            storageFacilityMTMS = getStorageFacilityMTMSFromHmc(systemHMC);
        } else
        {
            PASystem systemDrawer = machineSystem;
            storageFacilityMTMS = getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(systemDrawer));
        }
        MMTraceTool.debugTraceExit(storageFacilityMTMS);
        return storageFacilityMTMS;
    }


    private String getStorageFacilityMTMSFromHmc(PASystem systemHMC)
    {
        String sfMTMS = null;
        String sfModel = null;
        String storageFacilityNumber = null;
        // Makes the same choice as getSwitchFruFromHmc: HMC 1 maps to facility 1, and HMC 2 maps
        // to facility 1 for models 921 and 931 and to facility 2 otherwise. For HMC 1 the second
        // lookup repeats the first. An unknown HMC number returns the placeholder without a second
        // lookup.
        sfMTMS = getStorageFacilityMTMSFromStorageFacilityNumber("1");
        sfModel = extractMachineModelFromMMMTMS(sfMTMS);
        String hmcNumber = getHmcNumber(systemHMC);
        if(hmcNumber.equals("1"))
            storageFacilityNumber = "1";
        else
        if(hmcNumber.equals("2"))
        {
            if(sfModel.equals("921") || sfModel.equals("931"))
                storageFacilityNumber = "1";
            else
                storageFacilityNumber = "2";
        } else
        {
            MMTraceTool.functionTrace((new StringBuffer()).append("Unknown HMC number: ").append(hmcNumber).toString());
            sfMTMS = "tttt-mmm*sssssss";
        }
        if(storageFacilityNumber != null)
            sfMTMS = getStorageFacilityMTMSFromStorageFacilityNumber(storageFacilityNumber);
        MMTraceTool.debugTraceExit(sfMTMS);
        return sfMTMS;
    }


    /**
     * @param enclosureMTMS Enclosure machine MTMS
     * @return Returns storage facility MTMS
     */
    private String getStorageFacilityMTMSFromEnclosureMTMS(String enclosureMTMS)
    {
        MMTraceTool.debugTraceEnter();
        // Maps a drawer to its facility: the quoted enclosure MTMS is matched against
        // managedSystemMTMS, and the storageFacilityMTMS string is returned. On failure, the
        // "tttt-mmm*sssssss" placeholder is returned instead of null, so the extract methods can
        // still split the result.
        String searchPattern = (new StringBuffer()).append("\"").append(enclosureMTMS).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssCECDrawer", "managedSystemMTMS", searchPattern, "storageFacilityMTMS");
        String mmtms = null;
        if(obj == null)
        {
            MMTraceTool.functionTrace("can not get value from RMC. return tttt-mmm*sssssss");
            mmtms = "tttt-mmm*sssssss";
            MMTraceTool.debugTraceExit(mmtms);
            return mmtms;
        }
        mmtms = ((CtString)obj).getData();
        MMTraceTool.debugTraceExit(mmtms);
        return mmtms;
    }

    /**
     * @param storageFacilityNumber 
     * @return Returns storage facility MTMS which is obtained
     *  from "storageFacilityMTMS" property of IBM.EssStorageFacility class
     */
    private String getStorageFacilityMTMSFromStorageFacilityNumber(String storageFacilityNumber)
    {
        MMTraceTool.debugTraceEnter();
        // The number is passed without quotes, giving the criterion storageFacilityNumber='1'. The
        // same placeholder stands in on failure.
        String storageFacilityNumberSearchPattern = storageFacilityNumber;
        Object obj = getObjectFromRM("IBM.EssStorageFacility", "storageFacilityNumber", storageFacilityNumberSearchPattern, "storageFacilityMTMS");
        String mmtms = null;
        if(obj == null)
        {
            MMTraceTool.functionTrace("can not get value from RMC. return tttt-mmm*sssssss");
            mmtms = "tttt-mmm*sssssss";
            MMTraceTool.debugTraceExit(mmtms);
            return mmtms;
        }
        mmtms = ((CtString)obj).getData();
        MMTraceTool.debugTraceExit(mmtms);
        return mmtms;
    }

    /**
     * @param machineSystem
     * @return Returns HMC number which got from hardwareManagementConsoleNumber property 
     *          of IBM.EssHMC class
     */
    private String getHmcNumber(PASystem machineSystem)
    {
        MMTraceTool.debugTraceEnter();
        // Searches hardwareManagementConsoleMTMS with the dashless type model*serial form and
        // returns the CtInt32 number in decimal, such as "1" or "2". It returns "?" on failure,
        // which getHmcFru and the facility choice treat as an unknown HMC.
        String searchPattern = (new StringBuffer()).append("\"").append(getMMHMCMTMS(machineSystem)).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssHMC", "hardwareManagementConsoleMTMS", searchPattern, "hardwareManagementConsoleNumber");
        String hmcNumber = null;
        if(obj == null)
        {
            MMTraceTool.functionTrace("can not get value from RMC. return ?");
            hmcNumber = "?";
            MMTraceTool.debugTraceExit(hmcNumber);
            return hmcNumber;
        }
        hmcNumber = String.valueOf(((CtInt32)obj).getData());
        MMTraceTool.debugTraceExit(hmcNumber);
        return hmcNumber;
    }


    private String getHmcLocationCode(PASystem machineSystem)
    {
        MMTraceTool.debugTraceEnter();
        // Looks up the location code of the HMC. When RMC has none, one is made from the MTMS with
        // "U" in front and the star turned into a dot, so "2107-922*75-10122" gives
        // "U2107-922.75-10122".
        String searchPattern = (new StringBuffer()).append("\"").append(getMMMTMS(machineSystem)).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssHMC", "hardwareManagementConsoleMTMS", searchPattern, "hardwareManagementConsoleLocationCode");
        String locationCode = null;
        if(obj == null)
        {
            String mtms = getMMMTMS(machineSystem);
            locationCode = (new StringBuffer()).append("U").append(mtms).toString().replace('*', '.');
            MMTraceTool.functionTrace((new StringBuffer()).append("can not get value from RMC. return ").append(locationCode).append("(created from MTMS)").toString());
            MMTraceTool.debugTraceExit(locationCode);
            return locationCode;
        }
        locationCode = ((CtString)obj).getData();
        MMTraceTool.debugTraceExit(locationCode);
        return locationCode;
    }

    /**
     * @param machineSystem
     * @return Returns location code for the CEC machine
     *     from "locationCode" property of IBM.EssCECDrawer class
     */
    private String getCecLocationCode(PASystem machineSystem)
    {        
        MMTraceTool.debugTraceEnter();
        // Looks up the location code of the CEC drawer, which is the base for CEC, FSP, partition
        // and port locations. Without an RMC value, the fallback is "U7879.001." followed by the
        // serial, for example "U7879.001.13AAB80" for "9117-570*13AAB80".
        String searchPattern = (new StringBuffer()).append("\"").append(getMMMTMS(machineSystem)).append("\"").toString();
        Object obj = getObjectFromRM("IBM.EssCECDrawer", "managedSystemMTMS", searchPattern, "locationCode");
        String locationCode = null;
        if(obj == null)
        {
            String mtms = getMMMTMS(machineSystem);
            locationCode = (new StringBuffer()).append("U7879.001.").append(extractMachineSerialFromMMMTMS(mtms)).toString();
            MMTraceTool.functionTrace((new StringBuffer()).append("can not get value from RMC. return ").append(locationCode).append("(created from MTMS)").toString());
            MMTraceTool.debugTraceExit(locationCode);
            return locationCode;
        }
        locationCode = ((CtString)obj).getData();
        MMTraceTool.debugTraceExit(locationCode);
        return locationCode;
    }

    /**
     * This provides a HW property obtained from RMC
     * 
     * @param rmcClassName
     * @param searchPatternField
     * @param searchPatternValue value to match; string values are passed enclosed with double quotation marks.
     * @param propertyName
     * @return property value of the last matching resource, or null on failure
     */
    private Object getObjectFromRM(String rmcClassName, String searchPatternField, String searchPatternValue, String propertyName)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("rmcClassName = ").append(rmcClassName).append(", searchPatternField = ").append(searchPatternField).append(", searchPatternValue = ").append(searchPatternValue).toString());
        try
        {
            // Each call opens its own RMC service and issues one query, so building one FRU can
            // cost several queries. Any exception, including one raised for an empty result, is
            // traced and turned into null. Every caller replaces that null with a placeholder.
            RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();
            HashMap rmcEnv = new HashMap();
            rmcEnv.put("className", rmcClassName);
            rmcEnv.put("sessionScope", "LC");
            rmcService.setEnvironment(rmcEnv);
            HashMap options = new HashMap();
            Vector v = new Vector();
            v.addElement(propertyName);
            // Only the requested property is asked for, listed under the Static option.
            options.put("Static", v);
            Vector resultSet = (Vector)options.get("Static");
            // The criterion has the form field='value'. Values already quoted by the caller end up
            // as field='"..."'.
            String criteriaString = (new StringBuffer()).append(searchPatternField).append("='").append(searchPatternValue).append("'").toString();
            resultSet = (Vector)rmcService.findByCriteria(criteriaString, options, null);
            // Reading element 0 first means an empty result throws ArrayIndexOutOfBoundsException,
            // which the catch below turns into null.
            RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)resultSet.elementAt(0);
            Object resultObject = null;
            // With several matching resources, the loop leaves the property of the last one, in
            // the order RMC returned them.
            for(int i = 0; i < resultSet.size(); i++)
            {
                resultObject = null;
                dataBean = (RMCResourceServiceDataBean)resultSet.elementAt(i);
                resultObject = dataBean.getProperty(propertyName);
            }

            return resultObject;
        }
        catch(Exception e)
        {
            MMTraceTool.exceptionTrace(e);
        }
        return null;
    }

    
//    new analysis routine methods for switch -> switch connection.
    
    /**
     * This adds PIFrus which of switch on the enclosure1 and this of switch on the enclosure2 
     * 
     *  
     * @param enclosure1
     * @param boolean1
     * @param enclosure2
     * @param boolean2
     * @param boolean3
     * @param problem
     */
    private void addSwitch2SwitchFrus(PASystem enclosure1, boolean boolean1, PASystem enclosure2, 
            boolean boolean2, boolean boolean3, CommonProblem problem)
    {
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("enclosure1MTMS = ").append(getMMMTMS(enclosure1)).append(", enclosure2MTMS = ").append(getMMMTMS(enclosure2)).toString());
        // Adds the connection between the switches of two storage facilities. The switch side for
        // both ends comes from enclosure1's address alone. Nothing is added when both enclosures
        // belong to the same facility or a facility number is unknown.
        String ipAddress = getIpAddress(enclosure1);
        String sfMTMS1 = getStorageFacilityMTMSFromEnclosure(enclosure1);
        String sfMTMS2 = getStorageFacilityMTMSFromEnclosure(enclosure2);
        if(sfMTMS1.equals(sfMTMS2))
        {
            MMTraceTool.debugTraceExit("Do not need to add switch -> switch connection since enclosure1 == enclosure2");
            return;
        }
        String sfNumber1 = getSfNumberFromStorageFacilityMTMS(sfMTMS1);
        String sfNumber2 = getSfNumberFromStorageFacilityMTMS(sfMTMS2);
        // getSfNumberFromStorageFacilityMTMS returns "?" instead of null on failure, so this check
        // stops on either a null or that placeholder.
        if(sfNumber1 == null || sfNumber2 == null || sfNumber1.equals("?") || sfNumber2.equals("?"))
        {
            MMTraceTool.functionTrace("Cannot get SF number");
            MMTraceTool.debugTraceExit();
            return;
        }
        // Both FRUs are fresh objects built from the facility MTMS, each located at that
        // facility's switch, such as "...-SW1".
        PIFru pifru1 = getSwitchFruFromStorageFacilityMTMS(sfMTMS1, ipAddress);
        PIFru pifru2 = getSwitchFruFromStorageFacilityMTMS(sfMTMS2, ipAddress);
        // An example description is "Switch 1 (on SF2) -> Switch 1 (on SF1)".
        String description = (new StringBuffer()).append(pifru1.getDescription()).append(" (on SF").append(sfNumber1).append(") -> ").append(pifru2.getDescription()).append(" (on SF").append(sfNumber2).append(")").toString();
        pifru1.setDescription(description);
        pifru2.setDescription(description);
        pifru1.setName(LOCATION_NAME_CABLE);
        pifru2.setName(LOCATION_NAME_CABLE_CONT);
        pifru1.setPartNumber(LOCATION_NAME_CABLE);
        pifru2.setPartNumber(LOCATION_NAME_CABLE_CONT);

        String locationCode1 = "";
        String locationCode2 = "";
        // Exactly one facility must be number 1. Its switch uses port T(17 minus the other
        // facility's number), and the other switch uses port T16. With sfNumber1 "2" and sfNumber2
        // "1", portNum1 is 15: locationCode1 is facility 2's switch plus "-T16", and locationCode2
        // is facility 1's switch plus "-T15". parseInt gets a decimal integer because "?" was
        // rejected above and the numbers come from String.valueOf of an int.
        if(!sfNumber1.equals("1") && sfNumber2.equals("1"))
        {
            int portNum1 = 17 - Integer.parseInt(sfNumber1);
            int portNum2 = 16;
            locationCode1 = (new StringBuffer()).append((String)pifru1.getLocationList().get(0)).append("-T").append(Integer.toString(portNum2)).toString();
            locationCode2 = (new StringBuffer()).append((String)pifru2.getLocationList().get(0)).append("-T").append(Integer.toString(portNum1)).toString();
        }
        else if(sfNumber1.equals("1") && !sfNumber2.equals("1"))
        {
            int portNum1 = 17 - Integer.parseInt(sfNumber2);
            int portNum2 = 16;
            locationCode1 = (new StringBuffer()).append((String)pifru1.getLocationList().get(0)).append("-T").append(Integer.toString(portNum1)).toString();
            locationCode2 = (new StringBuffer()).append((String)pifru2.getLocationList().get(0)).append("-T").append(Integer.toString(portNum2)).toString();
        }
        else
        {
            // If both facilities are numbered 1, or neither is, there is no rule for the ports, so
            // nothing is added.
            MMTraceTool.functionTrace((new StringBuffer()).append("Invalid sfNumber: ").append("sfNumber1=").append(sfNumber1).append(" sfNumber2=").append(sfNumber2).append(". can not add switch connection FRUs.").toString());
            MMTraceTool.debugTraceExit();
            return;
        }
        // Replaces the switch location with the port location on both cable entries.
        pifru1.getLocationList().clear();
        pifru2.getLocationList().clear();
        pifru1.addLocation(locationCode1);
        pifru2.addLocation(locationCode2);
        pifru1.setFruClass(1);
        pifru1.setReplacementGroup("M");
        pifru2.setFruClass(1);
        pifru2.setReplacementGroup("M");
        if(boolean1)
        {
            // A new switch FRU is built for the port because pifru1's name and description were
            // already rewritten for the cable.
            PIFru pifru = getSwitchFruFromStorageFacilityMTMS(sfMTMS1, ipAddress);
            pifru.setDescription((new StringBuffer()).append(pifru.getDescription()).append(" ethernet port").toString());
            pifru.setPartNumber((new StringBuffer()).append(pifru.getName()).append(" ethernet port").toString());
            pifru.setName((new StringBuffer()).append(pifru.getName()).append(" ethernet port").toString());
            pifru.getLocationList().clear();
            pifru.addLocation(locationCode1);
            pifru.setFruClass(1);
            pifru.setReplacementGroup("M");
            problem.addPart(pifru);
        }
        if(boolean3)
        {
            // Parts are added in the order port on enclosure1, cables, port on enclosure2, as in
            // addCablingFrus2Problem.
            problem.addPart(pifru1);
            problem.addPart(pifru2);
        }
        if(boolean2)
        {
            PIFru pifru = getSwitchFruFromStorageFacilityMTMS(sfMTMS2, ipAddress);
            pifru.setDescription((new StringBuffer()).append(pifru.getDescription()).append(" ethernet port").toString());
            pifru.setPartNumber((new StringBuffer()).append(pifru.getName()).append(" ethernet port").toString());
            pifru.setName((new StringBuffer()).append(pifru.getName()).append(" ethernet port").toString());
            pifru.getLocationList().clear();
            pifru.addLocation(locationCode2);
            pifru.setFruClass(1);
            pifru.setReplacementGroup("M");
            problem.addPart(pifru);
        }
        MMTraceTool.debugTraceExit();
    }

    private void addMapFru(CommonProblem problem) {
        // Builds the MAP entry: class 4, with a name, part number and description but no location
        // or enclosure. substituteMegamouthRefCode adds it right after analyze clears the parts,
        // so it comes before the parts added by the analysis methods.
        PIFru pifru_MAP7000 = new PIFru();
        pifru_MAP7000.setName("MAP7000");
        pifru_MAP7000.setDescription("Please refer to the isolation procedure MAP7000.");
        pifru_MAP7000.setFruClass(4);
        pifru_MAP7000.setPartNumber("MAP7000");
        problem.addPart(pifru_MAP7000);
    }
    
    public OverallSurveillanceAnalysisRoutine()
    {
        MMTraceTool.debugTraceEnter();
        // Each value is appended after a dash to the location of the first-named end. Switch ports
        // depend on the far end: HMC 1 on T1, HMC 2 on T2, FSP 1 on T3, FSP 2 on T4, and ESS01,
        // ESS11, ESS02, ESS12 on T5 to T8. HMC and FSP ports depend on the switch: T1 for Switch 1
        // and T2 for Switch 2.
        _portMap = new HashMap();
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_HMC1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_HMC2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_HMC1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_HMC2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.HMC1_TO_SWITCH1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.HMC1_TO_SWITCH2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.HMC2_TO_SWITCH1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.HMC2_TO_SWITCH2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_FSP1, "T3");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_FSP2, "T4");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_FSP1, "T3");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_FSP2, "T4");
        _portMap.put(OverallSurveillanceFruDescription.FSP1_TO_SWITCH1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.FSP1_TO_SWITCH2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.FSP2_TO_SWITCH1, "T1");
        _portMap.put(OverallSurveillanceFruDescription.FSP2_TO_SWITCH2, "T2");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS01, "T5");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS11, "T6");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS02, "T7");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH1_TO_ESS12, "T8");
        // ESS ports extend a partition location (the CEC location plus -P1). ESS01 and ESS11 use
        // T6 toward Switch 1 and T7 toward Switch 2, while ESS02 and ESS12 use C4-T1 and C4-T2.
        // These match the offsets in addAllPortFrusOnTheCec.
        _portMap.put(OverallSurveillanceFruDescription.ESS01_TO_SWITCH1, "T6");
        _portMap.put(OverallSurveillanceFruDescription.ESS11_TO_SWITCH1, "T6");
        _portMap.put(OverallSurveillanceFruDescription.ESS02_TO_SWITCH1, "C4-T1");
        _portMap.put(OverallSurveillanceFruDescription.ESS12_TO_SWITCH1, "C4-T1");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS01, "T5");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS11, "T6");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS02, "T7");
        _portMap.put(OverallSurveillanceFruDescription.SWITCH2_TO_ESS12, "T8");
        _portMap.put(OverallSurveillanceFruDescription.ESS01_TO_SWITCH2, "T7");
        _portMap.put(OverallSurveillanceFruDescription.ESS11_TO_SWITCH2, "T7");
        _portMap.put(OverallSurveillanceFruDescription.ESS02_TO_SWITCH2, "C4-T2");
        _portMap.put(OverallSurveillanceFruDescription.ESS12_TO_SWITCH2, "C4-T2");
        MMTraceTool.debugTraceExit();
    }
   
    public void analyze(ProblemAnalysisEvent paEvent)
    {
        MMTraceTool.debugTraceEnter();
        // The inherited analysis runs first, before this routine reads the pool.
        super.analyze(paEvent);
        try
        {
            // A missing pool id ends the whole call, not only one incident. The event is cast to
            // CommonServiceAREvent to read it.
            _surveillancePoolId = ((CommonServiceAREvent)paEvent).getIncidentPoolId();
        }
        catch(NullPointerException e)
        {
            MMTraceTool.exceptionTrace("pool id is null", e);
            MMTraceTool.debugTraceExit();
            return;
        }
        try
        {
            // The pool is kept in _surveillancePool until the next call.
            _surveillancePool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(_surveillancePoolId);
        }
        catch(NullPointerException e)
        {
            MMTraceTool.exceptionTrace("No pool to analyze", e);
            MMTraceTool.debugTraceExit();
            return;
        }
        Iterator iterator = null;
        iterator = _surveillancePool.iterator();
        // The pool is copied into a list only to count it; the analysis below iterates the pool
        // again.
        java.util.List incidentList = new ArrayList();
        for(; iterator.hasNext(); incidentList.add(iterator.next()));
        if(incidentList.size() == 0)
        {
            MMTraceTool.functionTrace("Have Zero Incidents In Incident Pool.");
            MMTraceTool.debugTraceExit();
            return;
        }
        MMTraceTool.debugTraceEnter((new StringBuffer()).append("Have - ").append(incidentList.size()).append(" incidents in pool.").toString());
        for(iterator = _surveillancePool.iterator(); iterator.hasNext();)
        {
            CommonServiceIncident serviceIncident = (CommonServiceIncident)iterator.next();
            // A null incident is skipped, and the rest of the pool is still analysed.
            if(serviceIncident == null)
            {
                MMTraceTool.functionTrace("an incident is null. can not analyze for this incident.");
                continue;
            }
            CommonProblem pip = serviceIncident.getProblem();
            MMTraceTool.debugTraceEnter("check SurveillanceNotificationDataEvent");
            // Dumping is trace only and sits in its own try, so a failure while rendering the
            // problem or its event never stops the analysis.
            try
            {
                MMTraceTool.debugTrace(serviceIncident.getProblem().dumpProblem());
                String strEvent = "";
                CommonDataEvent event = pip.getPrimaryDataEvent();
                if(event == null)
                    MMTraceTool.debugTraceEnter("The primary data event is null!");
                else {
                    if(event instanceof SurveillanceNotificationDataEvent)
                    {
                        // A surveillance event is dumped as XML; other events are dumped through
                        // toString.
                        StringBuffer strBuf = new StringBuffer();
                        ((SurveillanceNotificationDataEvent)event).toXML(strBuf);
                        strEvent = strBuf.toString();
                    }
                    else if(event instanceof PelDataEvent)
                    {
                        strEvent = ((PelDataEvent)event).toString();
                    } else {
                        strEvent = event.toString();
                    }
                    MMTraceTool.debugTrace(strEvent);
                }
            }
            catch(Exception e)
            {
                MMTraceTool.exceptionTrace("Exception at dumping problem.",e);
            }
            java.util.List rmartsList = null;
            try
            {
                // A problem without a parts list is left as it was.
                rmartsList = pip.getParts();
                if(rmartsList == null)
                {
                    MMTraceTool.debugTrace("frumartslist is null. can not analyze this problem.");
                    continue;
                }
            }
            catch(NullPointerException npe)
            {
                MMTraceTool.exceptionTrace(" can not get the frumartslist. can not analyze this problem", npe);
                continue;
            }                
            for(int j=0; j<rmartsList.size(); j++) {
                MMTraceTool.debugTrace((new StringBuffer()).append("Show this fru - ").append(rmartsList.get(j)).toString());
            }
            
            // The copy keeps the original parts apart from the list cleared next, so they can be
            // restored if no mapping applies.
            java.util.List originalParts = new ArrayList(rmartsList);
            pip.getParts().clear();
            if(pip.getPartCount() != 0) {
                MMTraceTool.debugTrace("Previous parts could not be removed!");
            }                   
            // When the refcode has no mapping, the saved parts go back and the refcode value is
            // unchanged. Unless the refcode was null, the secondary refcode has still been set to
            // the original.
            if(!substituteMegamouthRefCode(pip))
            {
                pip.getParts().addAll(originalParts);
                MMTraceTool.functionTrace("can not substitute MM refcode. neglect this problem.");
                continue;
            }
            // From here the parts list holds only the MAP FRU. Each branch adds the parts for its
            // refcode and moves on to the next incident.
            String MappedRefcode = pip.getRefcode();
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.NIC_FAILURE_BLACK) || MappedRefcode.equals(MMSurveillanceErrorEvents.NIC_FAILURE_GRAY))
            {
                analyzeNicFailure(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_FSP_HMC_BLACK) || MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_FSP_HMC_GRAY))
            {
                analyzeLinkFspHmc(pip);
                continue;
            }
            // LINK_PART_HMC lists all four CEC ports rather than one connection.
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC))
            {
                analyzeLinkPartHmcBoth(pip);                
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC_BLACK) || MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_PART_HMC_GRAY))
            {
                analyzeLinkPartHmcSingle(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_M_PART_HMC))
            {
                analyzeAddOnlyCecFru(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_A_PART_HMC))
            {
                analyzeAddOnlyCecFru(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_ALL_HMC))
            {
                analyzeLinkAllHmc(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_SYS))
            {
                analyzeAddOnlyCecFru(pip);
                continue;
            }
            // LINK_HMC_M_SYS adds nothing, leaving only the MAP FRU.
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_M_SYS))
            {
                continue;
            }
            // LINK_HMC_HMC also keeps only the MAP FRU; the trace gives the reason.
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_HMC))
            {
                MMTraceTool.functionTrace("This SRC is not implemented. Single path failures are reported by the other HMC through the healthy network.");
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_HMC_REDUND))
            {
                MMTraceTool.functionTrace("This SRC will not be implemented. ");
                analyzeLinkHmcHmc(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_M_HMC))
            {
                analyzeLinkHmcHmc(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.LINK_HMC_ALL))
            {
                analyzeLinkHmcHmc(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_SYS))
            {
                analyzeAddOnlyCecFru(pip);
                continue;
            }
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_M_SYS))
            {
                analyzeAddOnlyCecFru(pip);
                continue;
            }
            // M_LINK_HMC_ALL keeps only the MAP FRU.
            if(MappedRefcode.equals(MMSurveillanceErrorEvents.M_LINK_HMC_ALL))
            {
                MMTraceTool.functionTrace("MMRefcode = BEB10160 cannot be detected.");
                continue;
            } else
            {
                // A mapped refcode not listed here keeps only the MAP FRU and is traced.
                MMTraceTool.functionTrace((new StringBuffer()).append("Unknown Megamouth Refcode = ").append(MappedRefcode).toString());
            }
        }

        MMTraceTool.debugTraceExit();
    }

    public void dumpSystem(PASystem enclosure1, PASystem enclosure2)
    {
        MMTraceTool.debugTraceEnter();
        // Trace only: logs each end's system name, and also its type-model*serial string when the
        // two differ. Does nothing when either end is null.
        if(enclosure1 != null && enclosure2 != null) {
            String enclosureNoStr1 = enclosure1.getSystemName();
            String enclosureNoStr2 = enclosure2.getSystemName();
            String portNoStr1 = getMMMTMS(enclosure1);
            String portNoStr2 = getMMMTMS(enclosure2);
            if(!enclosureNoStr1.equals(portNoStr1))
            {
                MMTraceTool.debugTrace("Sys A name not equal to MTMS");
                MMTraceTool.debugTrace((new StringBuffer()).append("EndptA = ").append(enclosureNoStr1).append(" | ").append("MTMS = ").append(portNoStr1).toString());
            } else
            {
                MMTraceTool.debugTrace((new StringBuffer()).append("EndptA = ").append(enclosureNoStr1).toString());
            }
            if(!enclosureNoStr2.equals(portNoStr2))
            {
                MMTraceTool.debugTrace("Sys B name not equal to MTMS");
                MMTraceTool.debugTrace((new StringBuffer()).append("EndptB = ").append(enclosureNoStr2).append(" | ").append("MTMS = ").append(portNoStr2).toString());
            } else
            {
                MMTraceTool.debugTrace((new StringBuffer()).append("EndptB = ").append(enclosureNoStr2).toString());
            }
            MMTraceTool.debugTraceExit();
            return;
        } else
        {
            return;
        }
    }

    public boolean substituteMegamouthRefCode(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        String squadronsRefCode = pip.getRefcode();
        String megamouthRefCode = null;
        // A null refcode returns false without touching the problem.
        if(squadronsRefCode == null)
        {
            MMTraceTool.functionTrace("Squadrons RefCode is null.");
            MMTraceTool.debugTraceExit("false");
            return false;
        }
        String ipAddress = getIpAddress(pip.getFailingSystem());
        if(squadronsRefCode.equals("B303000E"))
        {
            // An address on neither network leaves the refcode unmapped, which returns false
            // below.
            if(OverallSurveillanceIpAddresses.isBlackNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.NIC_FAILURE_BLACK;
            else
            if(OverallSurveillanceIpAddresses.isGrayNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.NIC_FAILURE_GRAY;
            else
                megamouthRefCode = squadronsRefCode;
        }
        else if(squadronsRefCode.equals("B3030001"))
        {
            if(OverallSurveillanceIpAddresses.isBlackNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.LINK_FSP_HMC_BLACK;
            else
            if(OverallSurveillanceIpAddresses.isGrayNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.LINK_FSP_HMC_GRAY;
            else
                megamouthRefCode = squadronsRefCode;
        }
        else if(squadronsRefCode.equals("B303000F"))
        {
            if(OverallSurveillanceIpAddresses.isBlackNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.LINK_PART_HMC_BLACK;
            else
            if(OverallSurveillanceIpAddresses.isGrayNetwork(ipAddress))
                megamouthRefCode = MMSurveillanceErrorEvents.LINK_PART_HMC_GRAY;
            else
                megamouthRefCode = squadronsRefCode;
        }
        else if(squadronsRefCode.equals("B3030003")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_M_PART_HMC;
        }            
        
        else if(squadronsRefCode.equals("B3030004")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_A_PART_HMC;
        }
            
        
        else if(squadronsRefCode.equals("B3030005")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_ALL_HMC;
        }
            
        
        else if(squadronsRefCode.equals("B3030006")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_SYS;
        }
            
        
        else if(squadronsRefCode.equals("B3030007")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_M_SYS;
        }
            
        
        else if(squadronsRefCode.equals("B3030008")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_HMC;
        }
            
        
        else if(squadronsRefCode.equals("B3030009")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_M_HMC;
        }
            
        
        else if(squadronsRefCode.equals("B303000A")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_ALL;
        }
            
        
        else if(squadronsRefCode.equals("B303000C")) {
            megamouthRefCode = MMSurveillanceErrorEvents.M_LINK_HMC_M_SYS;
        }            
        
        else if(squadronsRefCode.equals("B303000D")) {
            megamouthRefCode = MMSurveillanceErrorEvents.M_LINK_HMC_ALL;
        }            
        
        
        else if(squadronsRefCode.equals("B3030002")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_PART_HMC;
        }            
        
        
        else if(squadronsRefCode.equals("B3030010")) {
            megamouthRefCode = MMSurveillanceErrorEvents.LINK_HMC_HMC_REDUND;
        }            
        
        
        else if(squadronsRefCode.equals("B3030011")) {
            megamouthRefCode = squadronsRefCode;
        }            
        
        
        else if(squadronsRefCode.equals("B3030012")) {
            megamouthRefCode = squadronsRefCode;
        }            
        
        
        else if(squadronsRefCode.equals("B3030013")) {
            megamouthRefCode = squadronsRefCode;
        }            
        else {
            megamouthRefCode = squadronsRefCode;
        }
            
        // Both refcodes are written before the check, so even an unmapped problem ends with its
        // original code as the secondary refcode.
        pip.setSecondaryRefcode(squadronsRefCode);
        pip.setRefcode(megamouthRefCode);
        MMTraceTool.functionTrace((new StringBuffer()).append("Squadrons refcode = ").append(squadronsRefCode).append(": IP Address = ").append(ipAddress).append(": Megamouth refcode = ").append(megamouthRefCode).toString());
        // Success means the code changed, and only then is the MAP FRU added.
        if(squadronsRefCode.equals(megamouthRefCode))
        {
            MMTraceTool.debugTraceExit("false");
            return false;
        } else {
            addMapFru(pip);
            MMTraceTool.debugTraceExit("true");
            return true;
        }
    }
    
   

    public void analyzeNicFailure(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        PASystem systemHmc = pip.getFailingSystem();
        String ipAddrHmc = getIpAddress(systemHmc);
        PIFru pifruHMC = getHmcFru(systemHmc, ipAddrHmc);
        PIFru pifruSwitch = getSwitchFruFromHmc(systemHmc, ipAddrHmc);
        addCablingFrus2Problem(pifruHMC, true, pifruSwitch, true, true, pip);
        MMTraceTool.debugTraceExit();
    }
    
    
    public PASystem[] getEndPoints(CommonProblem pip, String endpt, int reason[])
    {
        MMTraceTool.debugTraceEnter();
        // Returns the ends of a surveillance link failure whose reason is in reason[], with the
        // endpt-class system at index 0 and the console at index 1. An unknown class name or a
        // null list returns two nulls. An empty list, or ends still null after a failure is
        // examined, throws NullPointerException.
        PASystem ret[] = new PASystem[2];
        Class cls;
        try
        {
            cls = Class.forName(endpt);
        }
        catch(ClassNotFoundException excep)
        {
            MMTraceTool.functionTrace((new StringBuffer()).append("No such class ").append(endpt).append(". can not get endpts.").toString());
            MMTraceTool.debugTraceExit();
            return ret;
        }
        List survFailureList = pip.getSurveillanceLinkFailures();
        if(survFailureList == null)
        {
            MMTraceTool.functionTrace("survFailureList is null. can not get endpts.");
            return ret;
        }
        if(survFailureList.size() <= 0)
        {
            NullPointerException ne = new NullPointerException("Invalid survFailureList size");
            MMTraceTool.exceptionTrace(ne);
            throw ne;
        }
        for(Iterator iter = survFailureList.iterator(); iter.hasNext();)
        {
            SurveillanceLinkFailure surLinkFailure = (SurveillanceLinkFailure)iter.next();
            // break leaves only this reason loop. A failure whose reason is not listed leaves ret
            // as an earlier failure set it.
            for(int i = 0; i < reason.length; i++)
                if(surLinkFailure.getReason() != reason[i])
                    continue;
                else
                {
                    ret[0] = surLinkFailure.getEndPointA();
                    ret[1] = surLinkFailure.getEndPointB();
                    break;
                }

            if(ret[0] == null || ret[1] == null)
            {
                NullPointerException ne = new NullPointerException("_endptA or _endptB is null");
                MMTraceTool.exceptionTrace(ne);
                throw ne;
            }
            dumpSystem(ret[0], ret[1]);
            // Reorders a console-first pair from this failure so that the target class comes
            // first.
            if(ret[0] instanceof ConsoleSystem && cls.isInstance(ret[1]))
            {
                ret[0] = surLinkFailure.getEndPointB();
                ret[1] = surLinkFailure.getEndPointA();
            }
            // The first failure in target-then-console order ends the search; otherwise the last
            // one examined is returned.
            boolean directionMatches = (ret[1] instanceof ConsoleSystem && cls.isInstance(ret[0])) ? true : false;
            if(directionMatches)
                break;
        }
        
        if(ret[0] == null || ret[1] == null)
        {
            NullPointerException ne = new NullPointerException("_endptA or _endptB is null");
            MMTraceTool.exceptionTrace(ne);
            throw ne;
        } else {
            MMTraceTool.debugTraceExit();
            return ret;
        }
    }

    public PASystem[] getEndPoints(CommonProblem pip, String endpt)
    {
        // Works like the other overload but over the problem's supporting surveillance
        // information, with the order reversed: the console at index 0 and the endpt-class system
        // at index 1. The problem is cast to PIProblem. An unknown class, or a null or empty list,
        // returns two nulls without throwing.
        MMTraceTool.debugTraceEnter();
        pip.getSecondaryRefcode();
        PASystem ret[] = new PASystem[2];
        PIProblem pipProblem = (PIProblem)pip;
        Class cls;
        try
        {
            cls = Class.forName(endpt);
        }
        catch(ClassNotFoundException excep)
        {
            MMTraceTool.debugTraceExit((new StringBuffer()).append("No such class ").append(endpt).append(". can not get endpts.").toString());
            return ret;
        }
        List survFailureList = pipProblem.getSupportingSurvInfo();
        if(survFailureList == null)
        {
            MMTraceTool.debugTraceExit("survFailureList is null.");
            return ret;
        }
        if(survFailureList.size() <= 0)
        {
            MMTraceTool.debugTraceExit("Invalid survFailureList size.");
            return ret;
        }
        for(Iterator iter = survFailureList.iterator(); iter.hasNext();)
        {
            SupportingSurveillanceInfo surLinkFailure = (SupportingSurveillanceInfo)iter.next();
            ret[0] = surLinkFailure.getEndPointA();
            ret[1] = surLinkFailure.getEndPointB();
            // A missing end A falls back to the reporting remote machine system, and a missing end
            // B to the failing system.
            if(ret[0] == null)
                ret[0] = pipProblem.getReportingRemoteMachineSystem();
            if(ret[1] == null)
                ret[1] = pipProblem.getFailingSystem();
            // Swaps a target-first pair so that the console comes first.
            if(ret[1] instanceof ConsoleSystem && cls.isInstance(ret[0]))
            {
                PASystem tmpEndpt = ret[0];
                ret[0] = ret[1];
                ret[1] = tmpEndpt;
            }
            if(ret[0] == null || ret[1] == null)
            {
                MMTraceTool.functionTrace("_endptA or _endptB is null");
            } else
            {
                String ipAddressA = OverallSurveillanceIpAddresses.getNetwork(getIpAddress(ret[0]));
                String ipAddressB = OverallSurveillanceIpAddresses.getNetwork(getIpAddress(ret[1]));
                if(ipAddressA == OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && ipAddressB != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS)
                    ret[0].addIPAddr(ipAddressB);
                if(ipAddressA != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && ipAddressB == OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS)
                    ret[1].addIPAddr(ipAddressA);
                // When endpoint 1 has a recognised network and the two labels differ, endpoint 0's
                // addresses are replaced by endpoint 1's network, so both ends then resolve to the
                // same switch side. The later getIpAddress(ret[0]) depends on this.
                if(ipAddressB != OverallSurveillanceIpAddresses.INVALID_IP_ADDRESS && !ipAddressA.equals(ipAddressB))
                {
                    ret[0].getIPAddrList().clear();
                    ret[0].addIPAddr(ipAddressB);
                }
            }
            // Stops at the first entry in console-then-target order; otherwise the ends of the
            // last entry are returned. These systems' address lists have been changed in place.
            boolean directionMatches = (ret[0] instanceof ConsoleSystem && cls.isInstance(ret[1])) ? true : false;
            if(directionMatches)
                break;
        }

        MMTraceTool.debugTraceExit();
        return ret;
    }

    public void analyzeLinkFspHmc(CommonProblem pip)
    {    
        MMTraceTool.debugTraceEnter();
        // End 0 is the HMC console and end 1 the machine system. The class is resolved by name,
        // and an unresolved or missing end stops the analysis.
        PASystem pasystem[] = getEndPoints(pip, "com.ibm.hsc.ccfw.pa.system.PIMachineSystem");
        if(pasystem[0] == null || pasystem[1] == null)
        {
            MMTraceTool.functionTrace("end point(s) is/are null. cannot continue analysis.");
            MMTraceTool.debugTraceExit();
            return;
        }
        // The console's address, possibly rewritten by getEndPoints, chooses the switch side for
        // the FSP connection. The switch-to-switch step below takes its side from the CEC's own
        // address.
        String mmIpAddr = getIpAddress(pasystem[0]);
        PIFru pifruSwitchMachineSys = getSwitchFruFromStorageFacilityMTMS(getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(pasystem[1])), mmIpAddr);
        PIFru pifruSwitchHMC = getSwitchFruFromHmc(pasystem[0], mmIpAddr);
        PIFru pifruCec = getFspFru(pasystem[1]);
        PIFru pifruHMC = getHmcFru(pasystem[0], mmIpAddr);
        // Adds the FSP port, cables and switch port on the CEC's facility. If the CEC and HMC
        // belong to different facilities, it then adds the cables and the HMC-side switch port
        // between the two facilities' switches.
        addCablingFrus2Problem(pifruCec, true, pifruSwitchMachineSys, true, true, pip);
        addSwitch2SwitchFrus(pasystem[1], false, pasystem[0], true, true, pip);
        MMTraceTool.debugTraceExit();
    }

    public void analyzeLinkPartHmcBoth(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // All four CEC port FRUs of the failing system are listed instead of a single connection.
        PASystem machineSys = pip.getFailingSystem();
        addAllPortFrusOnTheCec(machineSys, pip);
        MMTraceTool.debugTraceExit();
    }

    
    public void analyzeLinkPartHmcSingle(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // End 0 is the console and end 1 the partition.
        PASystem pasystem[] = getEndPoints(pip, "com.ibm.hwmca.xfw.pa.system.RemotePartitionSystem");
        if(pasystem[0] == null || pasystem[1] == null)
        {
            MMTraceTool.functionTrace("end point(s) is/are null. can not continue analysis.");
            MMTraceTool.debugTraceExit();
            return;
        }
        String mmIpAddr = getIpAddress(pasystem[0]);
        PIFru pifruSwitchMachineSys = getSwitchFruFromStorageFacilityMTMS(getStorageFacilityMTMSFromEnclosureMTMS(getMMMTMS(pasystem[1])), mmIpAddr);
        PIFru pifruSwitchHMC = getSwitchFruFromHmc(pasystem[0], mmIpAddr);
        PIFru pifruPartition = getPartitionFru(pasystem[1]);
        PIFru pifruHMC = getHmcFru(pasystem[0], mmIpAddr);
        PIFru pifruCec = getCecFru(pasystem[1]);
        // The partition description decides its port through _portMap, so a name not of the
        // SF...ESS form gives "T?" at both ends. When the facilities differ, the switch-to-switch
        // cables and both switch ports follow.
        addCablingFrus2Problem(pifruPartition, true, pifruSwitchMachineSys, true, true, pip);
        addSwitch2SwitchFrus(pasystem[1], true, pasystem[0], true, true, pip);
        MMTraceTool.debugTraceExit();
    }

    
    
    public void analyzeLinkAllHmc(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // Adds the failing CEC and its storage facility as two FRUs.
        PASystem systemMachine = pip.getFailingSystem();
        PIFru pifruCec = getCecFru(systemMachine);
        PIFru pifruSF = getStorageFacilityFru(systemMachine);
        pip.addPart(pifruCec);
        pip.addPart(pifruSF);
        MMTraceTool.debugTraceExit();
    }

    public void analyzeLinkHmcHmc(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // Both ends are consoles. Only end 0's FRU, built with end 0's own address, is added to
        // the problem.
        PASystem pasystem[] = getEndPoints(pip, "com.ibm.hwmca.base.pa.system.RemoteConsoleSystem");
        if(pasystem[0] == null || pasystem[1] == null)
        {
            MMTraceTool.functionTrace("end point(s) is/are null. can not continue analysis.");
            MMTraceTool.debugTraceExit();
            return;
        }
        String ipAddr1 = getIpAddress(pasystem[0]);
        String ipAddr2 = getIpAddress(pasystem[1]);
        PIFru pifruA = getHmcFru(pasystem[0], ipAddr1);
        PIFru pifruB = getHmcFru(pasystem[1], ipAddr2);
        pip.addPart(pifruA);
        MMTraceTool.debugTraceExit();
    }

    
    
    public void analyzeAddOnlyCecFru(CommonProblem pip)
    {
        MMTraceTool.debugTraceEnter();
        // The failing system is taken as the CEC, and its FRU is the only part added after the MAP
        // FRU.
        PASystem machineSystem = pip.getFailingSystem();
        PIFru pifruCec = getCecFru(machineSystem);
        pip.addPart(pifruCec);
        MMTraceTool.debugTraceExit();
    }

    
    //  UNIT TEST
    
    public static void main(String args[])
    {   
        // Stand-alone check of one RMC lookup: waits five seconds after construction, then queries
        // a drawer's storage facility MTMS. The value is passed without the double quotes the
        // instance helpers add, so the criterion is managedSystemMTMS='9117-570*13AAB80'. The
        // process exits with status 0 in every case.
        OverallSurveillanceAnalysisRoutine psar = new OverallSurveillanceAnalysisRoutine();
        try {
            Thread.sleep(5000);
        } catch (Exception exc) {
            System.out.println("exception occurs.");
            exc.printStackTrace();
            System.exit(0);
        }
        
        
        Object obj = psar.getObjectFromRM("IBM.EssCECDrawer", "managedSystemMTMS", "9117-570*13AAB80", "storageFacilityMTMS");
        String mmtms = null;
        if(obj == null)
        {
            System.out.println("can not get value from RMC. return tttt-mmm*sssssss");
        } else {
            mmtms = ((CtString)obj).getData();
            System.out.println(mmtms);
        }
        
        System.exit(0);
    }



}
