/*
 * Gathers static helpers that the CDA code uses to drive RMC resources and class actions, the LPAR
 * status record, local shell scripts and the history and trace log files. Most RMC helpers follow
 * the same path: build an environment map naming the class and session scope, find resources or
 * call a class action, then pass the response maps back or check them for a ResponseError entry.
 * The LPAR helpers take a location code such as U9119-590-23667A*000-LP16 and split it into
 * machine type, serial and partition id before invoking actions on IBM.ServiceEvent. Most failures
 * are wrapped in CdaException, and the status helpers also open a problem record before
 * rethrowing. No instance state is kept; the only shared fields are constants and the hex digit
 * table.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Common Utilities for CDA
 *
 */
public class CdaUtilities {

    // define trace strings
    private static final String TRACE_MASKT = "ECDACUTT";
    private static final String TRACE_MASKF = "ECDACUTF";
    private static final String TRACE_MASKD = "ECDACUTD";

    /**
     * Class name passed as the second argument of every CdaTrace call here, so trace lines from
     * these helpers can be grouped by class.
     */
    public static final String CN = "CdaUtilities";

    /**
     * One-letter mode codes. When one is passed as the type column of writeCdaHistory, it is
     * padded to the five-character MODE column.
     */
    public static final String HISTORY_UPDATE_TYPE_CCL = "C";
    public static final String HISTORY_UPDATE_TYPE_NCCL = "N";
    public static final String HISTORY_UPDATE_TYPE_DISRUPTIVE = "D";
    public static final String HISTORY_UPDATE_TYPE_RECOVERY = "R";

    //****************************************************************************
    // Common methods
    //****************************************************************************

    /**
     * Function for using the cims method for doing a resource action.
     * 
     * @param String
     *            actionName - name of the action
     * @return int - return code
     * @exception CdaException
     */
    public static int essServerPartitionResourceAction(String actionName, String ActivePeerDomain,
            String LocationCode, String commandString) throws CdaException {

        // The return value is 0, or 1 when a partition's response carries a ResponseError; a failed
        // RMC call is reported by the CdaException thrown from the catch block.
        String method = "essServerPartitionResourceAction";
        CdaTrace.begin(TRACE_MASKT, CN, method, actionName + ActivePeerDomain + LocationCode + commandString);
        int rc = 0;
        Collection responses = null;
        RMCResourceServiceImpl service = null;

        // Start Resource Manager session
        service = new RMCResourceServiceImpl();
        try {
            // DM scope with IBM.EssServerPartition limits the search below to server partitions
            // known to the device manager. The criteria string quotes both values, so neither
            // argument may contain a single quote.
            Map dmEnvironment = new HashMap();
            dmEnvironment.put("className", "IBM.EssServerPartition");
            dmEnvironment.put("sessionScope", "DM");
            service.setEnvironment(dmEnvironment);
            // Find all of the objects on the system
            responses = service.findByCriteria("ActivePeerDomain=" + "'" + ActivePeerDomain + "'"
                    + " && LocationCode=" + "'" + LocationCode + "'", null);

            // An empty result skips the loop, so the method returns 0 without invoking anything.
            Iterator it = responses.iterator();

            while (it.hasNext()) {
                RMCResourceServiceDataBean sdb = null;
                CtStructuredData parameterList = null;
                sdb = (RMCResourceServiceDataBean) it.next();
                // A fresh one-element parameter list holding commandString is built for each
                // matched resource. Each resource therefore gets the same command, and a failure
                // on one does not stop the action on the rest.
                CtDataType[] objectData = new CtDataType[1];
                objectData[0] = new CtString(commandString);
                parameterList = new CtStructuredData(objectData);

                Map[] actionResponses = service.invokeAction(actionName, sdb.getPrimaryKey(), parameterList);
                // Only the first response map of each call is checked. rc, once set to 1, stays 1
                // even if later partitions succeed.
                if (actionResponses != null && actionResponses.length > 0
                        && actionResponses[0].get("ResponseError") != null) {
                    rc = 1;
                    CdaTrace.entry(TRACE_MASKT, CN, method, actionName + " Failed.");
                }
            }
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
        }
        catch (Exception ex) {
            CdaTrace.error(TRACE_MASKT, CN, method, "exception caught");
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            // Any failure, including a bad cast or an RMC error, reaches the caller as a
            // CdaException wrapping the cause. No partial rc is returned.
            throw new CdaException(ex);
        }

        return rc;
    }

    /**
     * Function for using the cims method for doing a resource action.
     * 
     * @param String
     *            actionName - name of the action
     * @return Map[] - the responses of the action
     * @exception CdaException
     */
    public static Map[] essResourceAction(String actionName, String ActivePeerDomain, String LocationCode,
            CtDataType[] objectData) throws CdaException {

        // Works like essServerPartitionResourceAction, but the caller supplies the whole parameter
        // array and gets back the raw response maps instead of a return code.
        String method = "essResourceAction";
        CdaTrace.begin(TRACE_MASKT, CN, method, actionName);
        int rc = 0;
        Map[] parms = null;
        Collection responses = null;
        RMCResourceServiceImpl service = null;

        // Start Resource Manager session
        service = new RMCResourceServiceImpl();
        try {
            Map dmEnvironment = new HashMap();
            dmEnvironment.put("className", "IBM.EssServerPartition");
            dmEnvironment.put("sessionScope", "DM");
            service.setEnvironment(dmEnvironment);
            // Find all of the objects on the system
            responses = service.findByCriteria("ActivePeerDomain=" + "'" + ActivePeerDomain + "'"
                    + " && LocationCode=" + "'" + LocationCode + "'", null);

            // A count other than one, including zero, is only traced. Execution continues, and the
            // action is still invoked on every match.
            if (responses.size() != 1) {
                CdaTrace.error(TRACE_MASKT, CN, method, "Collection has more than one element!");
            }
            Iterator it = responses.iterator();

            while (it.hasNext()) {
                RMCResourceServiceDataBean sdb = null;
                CtStructuredData parameterList = null;
                sdb = (RMCResourceServiceDataBean) it.next();
                parameterList = new CtStructuredData(objectData);

                // Each pass overwrites parms, so with several matches only the last resource's
                // responses are returned.
                parms = service.invokeAction(actionName, sdb.getPrimaryKey(), parameterList);

            }
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
        }
        catch (Exception ex) {
            CdaTrace.error(TRACE_MASKT, CN, method, "exception caught");
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            throw new CdaException(ex);
        }

        // Null when no resource matched the criteria.
        return parms;
    }

    /**
     * Function for using the cims method for copy a file to an lpar.
     * 
     * @param String
     *            lparLocationCode - location code of the target lpar
     * @return Map[] - the responses of the action
     * @exception CdaException
     */
    public static Map[] copyFileToLpar(String lparLocationCode, String localFilename, String remoteFilename)
            throws CdaException {

        // Sends a local file to one LPAR with the putFileToPartition class action and checks the
        // first response map for an error.
        int rc = 0;
        Map[] parms = null;
        String method = "copyFileToLpar";
        
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        CdaTrace.entry(TRACE_MASKT, CN, method, "lparLocationCode: " + lparLocationCode);
        CdaTrace.entry(TRACE_MASKT, CN, method, "localFilename: " + localFilename);
        CdaTrace.entry(TRACE_MASKT, CN, method, "remoteFilename: " + remoteFilename);

        try {
            String ServerType;
            String ServerModel;
            String ServerMt;
            String cecMt;
            String cecMs;
            String lparId;

            // build ServerMt, cecMt, cecMS, lparId
            // lparLocationCode format example: U9119-590-23667A*000-LP16
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating cService instance");
            // The class service runs in LC scope, unlike the SR scope used by the
            // runCmdOnPartition helpers further down.
            RMCClassServiceImpl cService = new RMCClassServiceImpl();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating HashMap");
            HashMap hashmap = new HashMap();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting LC_SCOPE");
            hashmap.put("sessionScope", "LC");
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting Environment");
            cService.setEnvironment(hashmap);

            // Traced with U9119-590-23667A*000-LP16: indexMT is 5, indexMS is 16 and indexID is
            // 20. The code then needs four characters before the first dash, a '*' after it and a
            // dash after the '*'. Without them, substring throws and the exception is wrapped as a
            // CdaException.
            int indexMT = lparLocationCode.indexOf("-");
            int indexMS = lparLocationCode.lastIndexOf("*");
            int indexID = lparLocationCode.lastIndexOf("-");
            ServerType = lparLocationCode.substring((indexMT - 4), indexMT); // 9119
            ServerModel = lparLocationCode.substring(indexMT + 1, indexMS); // 590-23667A
            ServerMt = ServerType + "-" + ServerModel; // 9119-590-23667A
            String ServerMs = lparLocationCode.substring(indexMS + 1, indexID); // 000
            // Skips the two characters after the last dash. "LP16" becomes "P16", and the "00"
            // prefix then gives "00P16".
            String lparIdTemp = lparLocationCode.substring(indexID + 2); // P16
            lparId = "00" + lparIdTemp; // 00P16
            cecMt = ServerMt; // used to pass in hashmap
            cecMs = ServerMs; // used to pass in hashmap

            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerType: " + ServerType);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerModel: " + ServerModel);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerMt: " + ServerMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMt: " + cecMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMs: " + cecMs);
            CdaTrace.entry(TRACE_MASKT, CN, method, "lparId: " + lparId);

            // action input variables
            String FILE_ATTRIBUTES = "FILE_PERM=775;FILE_OWNER=root;FILE_GROUP=system";
            int firmwarePowerOnState = 1; // PRIMARY POWER ON
            int numberOfPartitions = 1;

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up CtDataType parameterList");
            CtString aLParPartitionId[] = new CtString[numberOfPartitions];
            // Array parameter : Lpar Partition id
            aLParPartitionId[0] = new CtString(lparId);

            String actionName = ""; // local
            String className = "IBM.ServiceEvent";
            String[] keyData = null;
            int sessionId = 0;
            actionName = "putFileToPartition";

            // Create a CtStructuredData object, which contains the variable
            // number of parameters and return values for the action.
            // Create an Object array to hold the parameters.
            CtDataType[] objectData = new CtDataType[7];
            // The seven parameters are positional in this order: power-on state, machine
            // type-model, serial, partition id array, local name, remote name and file attributes.
            // Reordering them changes what the action receives.
            objectData[0] = new CtInt32(firmwarePowerOnState);
            objectData[1] = new CtString(cecMt);
            objectData[2] = new CtString(cecMs);
            // The partition id travels as an array of one CtString, tagged with the type code 19,
            // and not as a plain string as in the runCmdOnPartition helpers.
            objectData[3] = new CtArray(19, aLParPartitionId); // NOTE: 'x13'
            objectData[4] = new CtString(localFilename);
            objectData[5] = new CtString(remoteFilename);
            objectData[6] = new CtString(FILE_ATTRIBUTES);

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up actionData");
            // Place the array into a CtStructuredData object.
            CtStructuredData actionData = new CtStructuredData(objectData);

            CdaTrace.entry(TRACE_MASKT, CN, method, "Calling cService.invokeAction");
            // A null key list and session id 0 make this a class-level action on IBM.ServiceEvent,
            // not an action on one resource.
            parms = cService.invokeAction(actionName, className, keyData, sessionId, actionData);

            // A null response is only traced, and null is returned to the caller.
            if (parms == null) {
                CdaTrace.entry(TRACE_MASKD, CN, method, "! invokeAction responses == null");
            } else {

                // Only the first map is examined, and an empty array fails on index 0 and is
                // wrapped below. An exception is thrown only when both ResponseErrorId and
                // ResponseError are present. With ResponseErrorId alone, the responses are
                // returned as they are.
                if (!parms[0].containsKey("ResponseErrorId")) {
                    CdaTrace.entry(TRACE_MASKD, CN, method, "Resource action LFT successful on " + lparLocationCode);
                } else {
                    String responseErrorId = parms[0].get("ResponseErrorId").toString();
                    if (parms[0].containsKey("ResponseError")) {
                        CdaTrace.error(TRACE_MASKD, CN, method, "# LFT failed : Response Error = "
                                + parms[0].get("ResponseError").toString());
                        throw new CdaException("LFT failed");
                    }
                }
            }
        }
        catch (Exception ex) {
            CdaTrace.exit(TRACE_MASKT, CN, method, "Exception caught: " + ex);
            // Rethrowing a CdaException unchanged keeps the "LFT failed" message from being
            // wrapped a second time.
            if (ex instanceof CdaException) {
                throw (CdaException) ex;
            }
            throw new CdaException(ex);
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "");
        return parms;
    }

    /**
     * Hex digits used by hexToString.
     */
    static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns the Hex string representation of a byte array
     * 
     * @param array
     *            the byte array to convert
     * @return String - lower case hex string
     */
    public static String hexToString(byte[] array) {

        // Each byte becomes two lower-case digits, high nibble first, so {0x1F, (byte)0xA0} gives
        // "1fa0". An empty array gives an empty string.
        StringBuffer strbuf = new StringBuffer(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps a negative byte such as (byte)0xA0
            // from sign-extending. The index therefore stays within 0..15.
            strbuf.append(hexChar[(array[i] & 0xf0) >>> 4]);
            strbuf.append(hexChar[(array[i] & 0x0f)]);
        }
        return strbuf.toString();
    }

    /**
     * Returns a byte array from a hex string. 
     * Pairs of characters are expected 
     * 
     * @param String
     *            the hex string to convert to a byte array
     * @return byte[] - the byte array
     * @throws CdaException
     */
    public static byte[] stringToHex(String hexString) throws CdaException {
        // Reverses hexToString and accepts either letter case, so "1fA0" gives {0x1F, (byte)0xA0}.
        // An empty string gives an empty array, and an odd length is rejected before any parsing.
        int len = hexString.length();
        if ((len & 1) != 0) {
            throw new CdaException("stringToHex requires an even number of hex characters");
        }
        byte[] array = new byte[len/2];
        int pos = 0;
        int idx = 0;
        while (pos < len) {
            int msn = charToNibble(hexString.charAt(pos++));
            int lsn = charToNibble(hexString.charAt(pos++));
            // Pairs are read high nibble first. 'A' (10) and '0' (0) combine to 0xA0, which the
            // byte cast stores as -96.
            int byteVal = (msn << 4) | lsn;
            array[idx++] = (byte)byteVal;
        }
        return array;
    }
    
    /**
     * Maps one hex digit to 0..15. Any other character, including whitespace or a "0x" prefix,
     * throws a CdaException, which stringToHex passes on.
     */
    private static int charToNibble(char c) throws CdaException{
        if ('0' <= c && c <= '9') {
            return c - '0';
        } else if ('a' <= c && c <= 'f') {
            return c - 'a' + 10;
        } else if ('A' <= c && c <= 'F') {
            return c - 'A' + 10;
        } else {
            throw new CdaException("Invalid hex character: " + c);
        }
    }
    
    public static byte[] switchBit(byte[] bytePhaseRequirement, byte[] byteFlag) {

        // BigInteger reads each array as a signed big-endian number. A shorter array is
        // sign-extended to the longer one before the XOR, and an empty array makes BigInteger
        // throw NumberFormatException.
        BigInteger bytePhaseRequirementBI = new BigInteger(bytePhaseRequirement);
        BigInteger byteFlagBI = new BigInteger(byteFlag);
        bytePhaseRequirementBI = bytePhaseRequirementBI.xor(byteFlagBI);
        // toByteArray returns the minimal two's-complement form, so the length can differ from the
        // input. {0x01} XOR {0x01} gives {0x00}, while {(byte)0x80} XOR {0x01} gives {(byte)0x81}
        // because -128 XOR 1 is -127.
        return bytePhaseRequirementBI.toByteArray();
    }

    /**
     * causes a task to sleep the duration passed in (parm is in SECONDS)
     * 
     * @param duration
     * @throws CdaException
     */
    public static void cdaSleep(int duration) throws CdaException {

        String method = "cdaSleep";
        CdaTrace.begin(TRACE_MASKT, CN, method, "Sleep duration " + duration);
        int rc = 0;
        try {
            // The product is int arithmetic, so the duration must stay at or below 2147483
            // seconds. A negative duration makes Thread.sleep throw IllegalArgumentException,
            // which the second catch wraps.
            Thread.sleep(duration * 1000); // convert to milliseconds

        }
        catch (java.lang.InterruptedException exc) {
            // An interrupt ends the wait early and reaches the caller as a CdaException wrapping
            // the InterruptedException.
            CdaTrace.error(TRACE_MASKT, CN, method, "InteruptedException caught: " + exc);
            throw new CdaException(exc);
        }
        catch (Exception ex) {
            CdaTrace.exit(TRACE_MASKT, CN, method, "Exception caught: " + ex);
            throw new CdaException(ex);
        }
        CdaTrace.exit(TRACE_MASKT, CN, method, "Done sleeping");
    }

    /**
     * Starts a fixed command on one LPAR through the runCmdOnPartition class action and returns
     * the raw responses without checking them. The caller must inspect the maps, for example with
     * parseLftMap.
     */
    public static Map[] startSharkCode(String lparLocationCode) throws CdaException {

        int rc = 0;
        Map[] parms = null;
        // Trace entries from this method appear under the name runCmdOnPartition, not under the
        // method's own name.
        String method = "runCmdOnPartition";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        CdaTrace.entry(TRACE_MASKT, CN, method, "lparLocationCode: " + lparLocationCode);
        try {
            String ServerType;
            String ServerModel;
            String ServerMt;
            String cecMt;
            String cecMs;
            String lparId;

            // build ServerMt, cecMt, cecMS, lparId
            // lparLocationCode format example: U9119-590-23667A*000-LP16
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating cService instance");
            RMCClassServiceImpl cService = new RMCClassServiceImpl();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating HashMap");
            HashMap hashmap = new HashMap();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting SR_SCOPE");
            // SR scope, where copyFileToLpar uses LC scope for its action.
            hashmap.put("sessionScope", "SR");
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting Environment");
            cService.setEnvironment(hashmap);

            // Same location-code split as in copyFileToLpar. U9119-590-23667A*000-LP16 gives
            // type-model 9119-590-23667A, serial 000 and partition id 00P16.
            int indexMT = lparLocationCode.indexOf("-");
            int indexMS = lparLocationCode.lastIndexOf("*");
            int indexID = lparLocationCode.lastIndexOf("-");
            ServerType = lparLocationCode.substring((indexMT - 4), indexMT); // 9119
            ServerModel = lparLocationCode.substring(indexMT + 1, indexMS); // 590-23667A
            ServerMt = ServerType + "-" + ServerModel; // 9119-590-23667A
            String ServerMs = lparLocationCode.substring(indexMS + 1, indexID); // 000
            String lparIdTemp = lparLocationCode.substring(indexID + 2); // P16
            lparId = "00" + lparIdTemp; // 00P16
            cecMt = ServerMt; // used to pass in hashmap
            cecMs = ServerMs; // used to pass in hashmap

            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerType: " + ServerType);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerModel: " + ServerModel);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerMt: " + ServerMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMt: " + cecMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMs: " + cecMs);
            CdaTrace.entry(TRACE_MASKT, CN, method, "lparId: " + lparId);

            // action input variables
            int firmwarePowerOnState = 1; // PRIMARY POWER ON
            int numberOfPartitions = 1;

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up CtDataType parameterList");
            CtString aLParPartitionId[] = new CtString[numberOfPartitions];
            // Array parameter : Lpar Partition id
            aLParPartitionId[0] = new CtString(lparId);

            // Place the entities into an array of CtDataType entities.
            CtDataType[] objectData = new CtDataType[8];
            // The eight positional parameters are: power-on state, type-model, serial, partition
            // id, an int 0, command path, output file name and file attributes.
            objectData[0] = new CtInt32(firmwarePowerOnState);
            objectData[1] = new CtString(cecMt);
            objectData[2] = new CtString(cecMs);
            // Here the partition id is a plain CtString, unlike the one-element array that
            // putFileToPartition takes.
            objectData[3] = new CtString(lparId); // NOTE: different partition id format
            objectData[4] = new CtInt32(0);
            objectData[5] = new CtString("/usr/lpp/searas/bin/rsCdaIML"); // command to run on the partition
            objectData[6] = new CtString("cdaIML.out"); // output file
            objectData[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up actionData");
            // Place the array into a CtStructuredData object.
            CtStructuredData actionData = new CtStructuredData(objectData);

            String actionName = "runCmdOnPartition";
            String className = "IBM.ServiceEvent";
            String[] keyData = null;
            int sessionId = 0;

            CdaTrace.entry(TRACE_MASKT, CN, method, "Calling cService.invokeAction");
            // Any failure in parsing or in the action is traced with its message and wrapped once
            // as a CdaException.
            parms = cService.invokeAction(actionName, className, keyData, sessionId, actionData);

        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            throw new CdaException(e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "");
        return parms;
    }

    /**
     * Writes one status attribute of the storage facility image whose MTMS equals locationCode.
     */
    public static void setCdaStatusOnLpar(String locationCode, String statusElement, String state) throws CdaException {

        // Get databean for the status Resource Variable
        RMCResourceServiceDataBean statusOnLparRSDB = getDataBeanCdaStatusOnLpar(locationCode);

        try {
            CtString stateValue = new CtString(state);
            // The change is only recorded in the bean at this point. Nothing reaches RMC until
            // setProperties runs.
            statusOnLparRSDB.storePendingChange(statusElement, stateValue);
            // Save all the changes
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();

            Map dmEnvironment = new HashMap();
            dmEnvironment.put("className", "IBM.EssStorageFacilityImage");
            dmEnvironment.put("sessionScope", "DM");
            service.setEnvironment(dmEnvironment);

            // Writes the pending change through a fresh DM-scoped service on
            // IBM.EssStorageFacilityImage, the same class the bean was read from.
            service.setProperties(statusOnLparRSDB, null);

        } catch (Exception e) {
            // A failed write is tagged with SRC specifics "3E" and opens a problem for the
            // location before being rethrown.
            CdaException cex = new CdaException(e);
            cex.setSrcSpecifics("3E");
            CdaProblem.openProblem(locationCode, cex, "Communication error saving Status on LPARs");
            throw cex;
        }
        return;
    }

    /**
     * Writes several status attributes in one setProperties call. Keys are attribute names, and
     * values are Strings or CtStrings.
     */
    public static void setCdaStatusOnLpar(String locationCode, Map statusElements) throws CdaException {

        String elementName;
        Object elementValue;
        // String values are replaced by CtString in the caller's own map. Replacing the value of
        // an existing key does not change the key set, so the iterator stays valid. A value of any
        // other type fails the cast before the try and is not wrapped.
        for (Iterator it = statusElements.keySet().iterator(); it.hasNext();) {
            elementName = (String) (it.next());
            elementValue = statusElements.get(elementName);
            if (!(elementValue instanceof CtString)) {
                elementValue = new CtString((String) elementValue);
                statusElements.put(elementName, elementValue);
            }
        }

        // Get databean for the status Resource Variable
        RMCResourceServiceDataBean statusOnLparRSDB = getDataBeanCdaStatusOnLpar(locationCode);

        try {
            // All entries become pending together, so one setProperties call below writes the
            // whole set.
            statusOnLparRSDB.storePendingChanges(statusElements);
            // Save all the changes
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();

            Map dmEnvironment = new HashMap();
            dmEnvironment.put("className", "IBM.EssStorageFacilityImage");
            dmEnvironment.put("sessionScope", "DM");
            service.setEnvironment(dmEnvironment);

            service.setProperties(statusOnLparRSDB, null);

        } catch (Exception e) {
            CdaException cex = new CdaException(e);
            cex.setSrcSpecifics("3E");
            CdaProblem.openProblem(locationCode, cex, "Communication error saving Status on LPARs");
            throw cex;
        }
        return;
    }

    /**
     * Finds the single storage facility image whose MTMS equals locationCode and returns its bean,
     * so callers can stage changes on it and write them back.
     */
    public static RMCResourceServiceDataBean getDataBeanCdaStatusOnLpar(String locationCode) throws CdaException {

        String method = "getDataBeanCdaStatusOnLpar";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        // the responses is an unordered list. This is key/value not in order.
        Vector elementList = new Vector();
        // These eight attributes are fetched as static properties. The first one,
        // cdaCommittedBundleVrmf, also serves below as the check that the bean really belongs to a
        // matching image.
        elementList.add("cdaCommittedBundleVrmf");
        elementList.add("cdaUpdateBundleVrmf");
        elementList.add("cdaUpdatePhaseEffector");
        elementList.add("cdaUpdatePhaseManagedSystemMTMS");
        elementList.add("cdaUpdatePhasePackage");
        elementList.add("cdaUpdatePhaseRecoveryMap");
        elementList.add("cdaUpdatePhaseSRC");
        elementList.add("cdaUpdateStatus");

        RMCResourceServiceImpl service = new RMCResourceServiceImpl();
        Collection responses = null;
        try {
            Map dmEnvironment = new HashMap();
            dmEnvironment.put("className", "IBM.EssStorageFacilityImage");
            dmEnvironment.put("sessionScope", "DM");
            // Compose search criteria
            String criteria = new String("storageFacilityImageMTMS == " + "'" + locationCode + "'");

            // Tell the RC where the IBM.EssStorageFacilityImage method code and
            // scope is
            service.setEnvironment(dmEnvironment);

            // Determine what properties to retrieve
            HashMap elementData = new HashMap();
            elementData.put("Static", elementList);

            // Retrieve the responses
            responses = service.findByCriteria(criteria, elementData, null);

            CdaTrace.entry(TRACE_MASKD, CN, method, "Query =" + criteria + " on " + "IBM.EssStorageFacilityImage"
                    + " with SCOPE = DM" + ", Returned " + responses.size() + " element(s).");
            // Iterating over an array copy lets beans that report errors be removed from responses
            // inside the loop without disturbing the iteration.
            Object[] rsdbarray = responses.toArray();

            for (int i = 0; i < rsdbarray.length; i++) {
                RMCResourceServiceDataBean rsdb = (RMCResourceServiceDataBean) rsdbarray[i];
                Vector errorDb = rsdb.getErrors();
                if (errorDb != null && (errorDb.size() != 0)) {
                    String errorMessage = "# Error Databean(s): \n";
                    for (int j = 0; j < errorDb.size(); j++) {
                        RMCErrorInfo error = (RMCErrorInfo) errorDb.elementAt(j);
                        errorMessage += "The error Id is: " + error.getErrorId() + " The error message is: "
                                + error.getErrorMessage() + "\n";
                    }
                    CdaTrace.entry(TRACE_MASKD, CN, method, errorMessage);
                    // A bean that carries RMC errors is dropped, so it cannot count toward the
                    // single match required below.
                    responses.remove(rsdb); // remove the Databean stored with
                    // errors
                }
            }

            // Exactly one error-free bean must remain. Zero or several lead to the count exception
            // in the else branch, so status is never written to a guessed image.
            if (responses.size() == 1) {
                // there is only one, get the first one
                Iterator it = responses.iterator();
                RMCResourceServiceDataBean newsdb = (RMCResourceServiceDataBean) it.next();
                // only get the first property, if it does not exist then
                // the MTMS may have
                // been incorrect and we don't want to write over a good
                // LPAR!!
                Object checkPro = newsdb.getProperty((String) elementList.firstElement());
                // A missing first attribute means no valid record for that MTMS, so an exception
                // is thrown instead of returning a bean that a later write could apply to the
                // wrong image.
                if (checkPro == null) {
                    throw new CdaException("No StorageFacilityImage matching this MTMS:" + locationCode);
                }
                return newsdb;
            } else {
                throw new CdaException("returned number of StorageFacilityImage with the MTMS : " + locationCode + " "
                        + responses.size());
            }
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaException cdaEx;
            if (e instanceof CdaException) {
                cdaEx = (CdaException) e;
            } else {
                cdaEx = new CdaException(e);
            }
            // Every failure, the CdaExceptions thrown above included, is tagged "3E" and opens a
            // problem before being rethrown. The finally block still writes the exit trace.
            cdaEx.setSrcSpecifics("3E");
            CdaProblem.openProblem(locationCode, cdaEx, "Communication error reading Status on LPARs");
            throw cdaEx;
        }
        finally {
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
        }
    }

    /**
     * Reads the same eight status attributes through QueryRMC and returns the single result map,
     * keyed by attribute name.
     */
    public static Map getCdaStatusOnLpar(String locationCode) throws CdaException {

        Map quVals = null;
        String method = "getCdaStatusOnLpar";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        try {
            // the responses is an unordered list. This is key/value not in order.
            Vector elementList = new Vector();
            elementList.add("cdaCommittedBundleVrmf");
            elementList.add("cdaUpdateBundleVrmf");
            elementList.add("cdaUpdatePhaseEffector");
            elementList.add("cdaUpdatePhaseManagedSystemMTMS");
            elementList.add("cdaUpdatePhasePackage");
            elementList.add("cdaUpdatePhaseRecoveryMap");
            elementList.add("cdaUpdatePhaseSRC");
            elementList.add("cdaUpdateStatus");

            // A null result means no match was found. A length other than one, zero included,
            // means the MTMS did not identify one image, and both cases are rejected.
            Map[] qValues = QueryRMC.cdaGenericQueryServiceObjectRM(elementList, "IBM.EssStorageFacilityImage",
                    "storageFacilityImageMTMS", locationCode);
 
            // Check if array is null (empty)
            if (qValues == null) {
                // array is empty
                throw new CdaException("No StorageFacilityImage matching this MTMS:" + locationCode);
            }
            // Check if array has more then one element
            else if (qValues.length != 1) {
                // array has more then one element
                throw new CdaException("returned number of StorageFacilityImage with the MTMS : " + locationCode + " "
                        + qValues.length);
            }
            else {
                // Values in the returned map are RMC data objects; checkLparCdaState, for one,
                // reads cdaUpdateStatus from it as a CtString.
                quVals = qValues[0];
            }
        }
        catch (Exception e) {
            CdaException cdaEx;
            if (e instanceof CdaException) {
                cdaEx = (CdaException) e;
            } else {
                cdaEx = new CdaException(e);
            }
            // As in getDataBeanCdaStatusOnLpar, every failure is tagged "3E" and opens a problem
            // before it reaches the caller.
            cdaEx.setSrcSpecifics("3E");
            CdaProblem.openProblem(locationCode, cdaEx, "Communication error reading Status on LPARs");
            throw cdaEx;
        }
        finally {
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
        }
        return quVals;
    }

    /*
     * Check the CDA update status of an LPAR and map it to a numeric state.
     */
    public static int checkLparCdaState(String lparLocationCode) {
        // 100 is the fallback. It is returned for a null location code, a missing status
        // attribute, a status outside the list below, or any lookup error. The method never
        // throws.
        int result = 100;

        String statusString = null;
        CtString statusCtString;
        String method = "checkLparState";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");

        // If there is no LPAR available (i.e. set back to an intial state) START HERE !
        if (lparLocationCode != null) {
            // getCdaStatusOnLpar opens its own problem record on failure. The catch below only
            // traces it and keeps 100.
            try {

                // Get the current status from the LPAR
                Map qCdaStatus = getCdaStatusOnLpar(lparLocationCode);
                // The attribute value is cast to CtString, so any other type ends in the catch
                // below and yields 100.
                statusCtString = (CtString) qCdaStatus.get("cdaUpdateStatus");
                if (statusCtString != null) {
                    // Retrieve and attach the current CDA status
                    statusString = statusCtString.getData();
                    // Depending on the current CDA status set a dedicated value
                    if (statusString.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE)) {
                        // Matching ignores case. A status equal to CdaSD.TRANSFER_COMPLETE in any
                        // case gives 130, and INITIAL gives 110. The values rise from 110 to 180
                        // with a gap at 190, and TERMINATED gives 200.
                        result = 150;
                    } else if (statusString.equalsIgnoreCase(CdaSD.ACTIVATE_IN_PROGRESS)) {
                        result = 140;
                    } else if (statusString.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE)) {
                        result = 130;
                    } else if (statusString.equalsIgnoreCase(CdaSD.TRANSFER_IN_PROGRESS)) {
                        result = 120;
                    } else if (statusString.equalsIgnoreCase(CdaSD.RECOVERY_COMPLETE)) {
                        result = 170;
                    } else if (statusString.equalsIgnoreCase(CdaSD.RECOVERY_IN_PROGRESS)) {
                        result = 160;
                    } else if (statusString.equalsIgnoreCase(CdaSD.INITIAL)) {
                        result = 110;
                    } else if (statusString.equalsIgnoreCase(CdaSD.SUSPENDED)) {
                        result = 180;
                    } else if (statusString.equalsIgnoreCase(CdaSD.TERMINATED)) {
                        result = 200;
                    }
                }
            } catch (Exception e) {
                // Only the error is traced. Callers cannot tell an unreadable status from an
                // unknown one, since both give 100.
                CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            }
        }

        // A "100" is returned if the status could not be determined
        CdaTrace.exit(TRACE_MASKT, CN, method, "Result: " + result);
        return result;
    }

    public static int enableCdaFrameworkStepByStepMode(boolean enable) throws CdaException {

        int result = -1;
        String method = "enableCdaFrameworkStepByStepMode";
        CdaTrace.begin(TRACE_MASKT, CN, method, "" + enable);

        // The flag is passed as the word "on" or "off" after -FrameworkStepByStep.
        String command = "/opt/esshmc/bin/rsCdaUtilities.sh -FrameworkStepByStep ";
        if (enable) {
            command += "on";
        } else {
            command += "off";
        }

        ProcessRunner runner = new ProcessRunner(command);

        try {
            // The method returns whatever ProcessRunner.run reports for the script. The initial -1
            // is never returned, since a failure to run throws instead.
            result = runner.run();
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaException cdaEx;
            if (e instanceof CdaException) {
                cdaEx = (CdaException) e;
            } else {
                cdaEx = new CdaException(e);
            }
            throw cdaEx;
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "" + result);
        return result;
    }
    
    /**
     * Uses the same runCmdOnPartition action and parameter layout as startSharkCode, but the
     * command run on the LPAR creates or removes a marker file instead of starting a program.
     */
    public static Map[] enableStorageEnclosureUpdateAtIML(String lparLocationCode, boolean enable) throws CdaException {

        int rc = 0;
        Map[] parms = null;
        String method = "enableStorageEnclosureUpdateAtIML";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        CdaTrace.entry(TRACE_MASKT, CN, method, "lparLocationCode: " + lparLocationCode);

        try {
            String ServerType;
            String ServerModel;
            String ServerMt;
            String cecMt;
            String cecMs;
            String lparId;

            String lftCommand;
            String lftCommandOutFile = "cdaSEenable.out";
            
            // enable true runs touch on the marker file, and false runs rm on it. Both write their
            // output to cdaSEenable.out on the partition.
            if (enable) {
                lftCommand = "touch /var/adm/ras/rsISSEnclIMLApply";
            } else {
                lftCommand = "rm /var/adm/ras/rsISSEnclIMLApply";
            }
            
            // build ServerMt, cecMt, cecMS, lparId
            // lparLocationCode format example: U9119-590-23667A*000-LP16
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating cService instance");
            RMCClassServiceImpl cService = new RMCClassServiceImpl();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Creating HashMap");
            HashMap hashmap = new HashMap();
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting SR_SCOPE");
            // SR scope, as in startSharkCode.
            hashmap.put("sessionScope", "SR");
            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting Environment");
            cService.setEnvironment(hashmap);

            // Same location-code split as copyFileToLpar. U9119-590-23667A*000-LP16 yields
            // 9119-590-23667A, serial 000 and partition id 00P16.
            int indexMT = lparLocationCode.indexOf("-");
            int indexMS = lparLocationCode.lastIndexOf("*");
            int indexID = lparLocationCode.lastIndexOf("-");
            ServerType = lparLocationCode.substring((indexMT - 4), indexMT); // 9119
            ServerModel = lparLocationCode.substring(indexMT + 1, indexMS); // 590-23667A
            ServerMt = ServerType + "-" + ServerModel; // 9119-590-23667A
            String ServerMs = lparLocationCode.substring(indexMS + 1, indexID); // 000
            String lparIdTemp = lparLocationCode.substring(indexID + 2); // P16
            lparId = "00" + lparIdTemp; // 00P16
            cecMt = ServerMt; // used to pass in hashmap
            cecMs = ServerMs; // used to pass in hashmap

            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerType: " + ServerType);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerModel: " + ServerModel);
            CdaTrace.entry(TRACE_MASKT, CN, method, "ServerMt: " + ServerMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMt: " + cecMt);
            CdaTrace.entry(TRACE_MASKT, CN, method, "cecMs: " + cecMs);
            CdaTrace.entry(TRACE_MASKT, CN, method, "lparId: " + lparId);

            // action input variables
            int firmwarePowerOnState = 1; // PRIMARY POWER ON
            int numberOfPartitions = 1;

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up CtDataType parameterList");
            CtString aLParPartitionId[] = new CtString[numberOfPartitions];
            // Array parameter : Lpar Partition id
            aLParPartitionId[0] = new CtString(lparId);

            // Place the entities into an array of CtDataType entities.
            CtDataType[] objectData = new CtDataType[8];
            objectData[0] = new CtInt32(firmwarePowerOnState);
            objectData[1] = new CtString(cecMt);
            objectData[2] = new CtString(cecMs);
            // Parameter order must match startSharkCode, since the same runCmdOnPartition action
            // reads both.
            objectData[3] = new CtString(lparId); // NOTE: different partition id format.
            objectData[4] = new CtInt32(0);
            objectData[5] = new CtString(lftCommand); // command to run on the partition
            objectData[6] = new CtString(lftCommandOutFile); // actionData output file
            objectData[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");

            CdaTrace.entry(TRACE_MASKT, CN, method, "Setting up actionData");
            // Place the array into a CtStructuredData object.
            CtStructuredData actionData = new CtStructuredData(objectData);

            String actionName = "runCmdOnPartition";
            String className = "IBM.ServiceEvent";
            String[] keyData = null;
            int sessionId = 0;

            CdaTrace.entry(TRACE_MASKT, CN, method, "Calling cService.invokeAction");
            // The responses are returned unchecked, so the caller has to detect a ResponseError or
            // a nonzero return code itself.
            parms = cService.invokeAction(actionName, className, keyData, sessionId, actionData);

        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            throw new CdaException(e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "");
        return parms;
    }
    
    /**
     * @param sfi
     * @throws CdaException
     */
    public static void quiesceSfi(String sfi) throws CdaException {
        
        String method = "quiesceSfi";
        int timeoutCounter = 6;
        int timeOut = 60000; 
        
        CdaTrace.begin(TRACE_MASKT, CN, method,"SFI: " + sfi);
        try {
            // One status per server of the SFI, in query order. Both are treated as already
            // offline only when every entry equals 1.
            int[] status = checkBothCpss(sfi);
            boolean ss = true;
            // An empty status array leaves ss true, so no state change is requested.
            for (int i = 0; i < status.length; i++) {
                ss = ss && (status[i] == 1);
            }
            if (!ss) {
                /* both cpss are not offline, so call quiesce SFI */
                CtDataType[] objectData = new CtDataType[1];
                // The single parameter of chgSFIState is the target state, here OFFLINE.
                objectData[0] = new CtString("OFFLINE");

                // The action runs through CdaTimeOutRunner with the two timing values given here.
                // The call waits for its result or a timeout before the response is examined.
                Map[] parms = CdaTimeOutRunner.runSfiResourceAction("IBM.EssStorageFacilityImage","chgSFIState", sfi, objectData, 1200000L, timeOut);
                if (parms.length > 0) {
                    Map quSfiVals = parms[0];
                    String responseError = (String) quSfiVals.get("ResponseError");
                    // Check if response was null - then everything was ok
                    if (responseError != null) {
                        // The first map decides the outcome. A non-null ResponseError throws after
                        // the returnCode is traced, and otherwise the returnCode is only logged.
                        CtInt32 rC = (CtInt32) quSfiVals.get("returnCode");
                        int rc = rC.getData();
                        CdaTrace.error(TRACE_MASKT, CN, method, "rc='" + rc + "' changeSFIState resource action failed: "
                                + responseError);
                        throw new CdaException("changeSFIState resource action failed: " + responseError);
                    }
                    else{
                        CtInt32 rc = (CtInt32) (quSfiVals.get("returnCode"));
                        CdaTrace.entry(TRACE_MASKT, CN, method, "rc='" + rc + "' changeSFIState resource action successful");
                    }
                }
                else {
                    // This means that an empty map has been returned
                    CdaTrace.entry(TRACE_MASKT, CN, method, "changeSFIState successful: ");
                }
            }
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaException cex;
            if (e instanceof CdaException) {
                cex = (CdaException) e;
            } else {
                cex = new CdaException(e);
            }
            // Every failure leaves with SRC specifics "10" and marked not maskable, whether it
            // began as a CdaException or another exception.
            cex.setSrcSpecifics("10");
            cex.setSrcMaskable(false);

            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            throw cex;
        }
    }

    /**
     * Releases what an RMC class service holds once its caller is done with it: its environment
     * (session scope, contacts, class name) is cleared. A null service is ignored.
     */
    public static void cleanupRMCClassServiceImpl(RMCClassServiceImpl service) throws Exception {
        final String method = "cleanupRMCClassServiceImpl";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        // Only the environment map is cleared; the service object itself stays usable once a new
        // environment is set.
        if (service != null && service.getEnvironment() != null) {
            service.getEnvironment().clear();
        }
        CdaTrace.exit(TRACE_MASKT, CN, method, "");
    }

    public static String getHmcMtms() {

        String method = "getHmcMtms";

        String result = "";
        Process pr = null;

        try {

            Runtime rt = Runtime.getRuntime();
            // The script runs through mmhmccmd, and its MTMS is read from standard output after
            // the process ends.
            pr = rt.exec("/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh -getHmcMtms");

            // Waiting first means the streams are read only once the process has exited and its
            // exit code is known.
            pr.waitFor();

            // A nonzero exit collects whatever error text is buffered and throws. The catch below
            // turns that into a trace entry and an empty result.
            if (pr.exitValue() != 0) {
                String errorString = "";

                BufferedReader error = new BufferedReader(new InputStreamReader(pr.getErrorStream()));
                while (error.ready()) {
                    errorString += error.readLine();
                }
                error.close();
                pr.getInputStream().close();
                pr.getOutputStream().close();
                // If we get here something went wrong
                throw new CdaException(errorString);
            }

            BufferedReader stdin = new BufferedReader(new InputStreamReader(pr.getInputStream()));
            // Each line read replaces the previous one, so the result is the last line available
            // without blocking. Empty output leaves "".
            while (stdin.ready()) {
                result = stdin.readLine();
            }
            stdin.close();
            pr.getErrorStream().close();
            pr.getOutputStream().close();

        } catch (Exception e) {
            // Any failure, the nonzero exit above included, is only traced. The caller gets ""
            // instead of an exception, and finally always destroys the process.
            CdaProtocolTrace.error(TRACE_MASKT, CN, method, "Exception caught on HMC MTMS", e);
        } finally {
            if (pr != null) {
                pr.destroy();
            }
        }

        return result;
    }

    /**
     * @param serverType
     * @throws CdaException
     * 
     *             Check cpss whether they are offline or not
     */
    public static int[] checkBothCpss(String serverType) throws CdaException {

        Map[] qValues = null;

        String method = "checkBothCpss";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");

        try {
            // Retrieve the location codes of the servers of this SFI
            Vector elementList = new Vector();
            elementList.add("locationCode");

            CdaTrace.entry(TRACE_MASKT, CN, method,
                    "CdaGenericQuery (< Vector with [locationCode]>,IBM.EssServer,storageFacilityImageMTMS,"
                            + serverType + ")");

            // Despite its name, serverType is matched against storageFacilityImageMTMS, so it must
            // hold the SFI MTMS.
            qValues = QueryRMC.cdaGenericQueryServiceObjectRM(elementList, "IBM.EssServer", "storageFacilityImageMTMS",
                    serverType);

            // The array has one slot per server found, in the order the query returned them.
            // quiesceSfi relies on this when it checks every entry.
            int[] returnVal = new int[qValues.length];

            for (int i = 0; i < qValues.length; i++) {
                String pkey = ((CtString) (qValues[i].get("locationCode"))).getData();
                // Each status comes from UpdateableLpar.getCpssStatus for that server's location
                // code; quiesceSfi treats 1 as offline.
                returnVal[i] = UpdateableLpar.getCpssStatus(pkey, serverType);
            }

            CdaTrace.exit(TRACE_MASKT, CN, method, "");
            return returnVal;
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, "Error retrieving LPARs status!", e);
            CdaException cex;
            if (e instanceof CdaException) {
                cex = (CdaException) e;
            } else {
                cex = new CdaException(e);
            }
            throw cex;
        }
    }

    public static void writeCdaHistory(String serverType, String writePackageName, String type, String packageLevel,
            String bundleVrmf) {

        String historyFile = "/var/esshmc/log/CdaInstall.history";

        String method = "writeCdaHistory";

        CdaTrace.begin(TRACE_MASKT, CN, method, "");

        Calendar cal = Calendar.getInstance();
        String month;
        String day;
        String hour;
        String minute;

        // Make format user friendly
        if (cal.get(Calendar.MONTH) < 9) {
            // Calendar.MONTH starts at 0, so 8 stands for September and becomes "09". From 9
            // (October) on, the two-digit value needs no padding.
            month = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        }
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        } else {
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        }
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        }
        if (cal.get(Calendar.MINUTE) < 10) {
            minute = "0" + String.valueOf(cal.get(Calendar.MINUTE));
        } else {
            minute = String.valueOf(cal.get(Calendar.MINUTE));
        }

        // Construct the entry for history log
        String entryToWrite = String.valueOf(cal.get(Calendar.YEAR)) + "/" + month + "/" + day + "-" + hour + ":"
                + minute + "\t" + formatStringLength(serverType, 20) + "\t" + formatStringLength(writePackageName, 10)
                + "\t" + formatStringLength(type, 5) + "\t" + formatStringLength(bundleVrmf, 12) + "\t" + packageLevel
                + "\n";

        // The entry is one tab-separated line: date, then MTMS padded to 20, package to 10, mode
        // to 5, bundle to 12, and the package level unpadded. Longer values are cut to the column
        // width.
        FileWriter fw = null;
        try {
            // check if file exists, if not, write the header
            boolean writeHeader = false;
            // Existence is tested before opening, since the FileWriter below creates the file. The
            // header is written only into a file that did not exist.
            File hLogFile = new File(historyFile);
            if (!hLogFile.exists()) {
                writeHeader = true;
            }
            // Append mode keeps all earlier history entries.
            fw = new FileWriter(hLogFile, true);
            // Write header if it is a new file
            if (writeHeader) {
                fw.write("DATE            \tMTMS                \tPACKAGE   \tMODE \tBUNDLE VRMF \tPACKAGE LEVEL\n"
                        + "================\t====================\t==========\t=====\t============\t=============\n");
            }
            fw.write(entryToWrite);
            fw.flush();
        } catch (Exception e) {
            // Write and close errors are only traced. A lost history line never interrupts the
            // update that called this method.
            CdaTrace.error(TRACE_MASKT, CN, method, "ERROR - unable to write History file", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    CdaTrace.error(TRACE_MASKT, CN, method, "ERROR - unable to close History file", e);
                }
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, method, "");
    }

    public static String formatStringLength(String source, int length) {

        String returnStr;

        // Pads with spaces on the right or truncates to exactly length characters. ("ab", 5) gives
        // "ab   " and ("abcdefg", 5) gives "abcde".
        if (source.length() <= length) {
            returnStr = source;
            for (int i = source.length(); i < length; i++) {
                returnStr += " ";
            }
        } else {
            returnStr = source.substring(0, length);
        }
        return returnStr;
    }

    public static int getNumberHmcConfigured() throws CdaException {

        String method = "getNumberHmcConfigured";
        int result = -1;
        CdaTrace.begin(TRACE_MASKT, CN, method, "");

        // The count is whatever ProcessRunner.run returns for this script. Failures to run it
        // arrive as CdaException.
        String command = "/opt/esshmc/bin/rsCdaUtilities.sh -GetNumberOfHMCs";

        ProcessRunner runner = new ProcessRunner(command);

        try {
            result = runner.run();
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, e.getMessage(), e);
            CdaException cdaEx;
            if (e instanceof CdaException) {
                cdaEx = (CdaException) e;
            } else {
                cdaEx = new CdaException(e);
            }
            throw cdaEx;
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "" + result);
        return result;
    }

    public static String hmcIdMtms2MmMtms(String hmcIdMtms) {

        // Drops the first '_' and turns the first '-' after it into '*', then trims. "AB-CD_EF-GH"
        // becomes "AB-CD" plus "EF*GH", that is "AB-CDEF*GH". Input without '_' makes substring
        // throw StringIndexOutOfBoundsException.
        int h = hmcIdMtms.indexOf('_');
        String mmMtmsRes = hmcIdMtms.substring(0, h) + hmcIdMtms.substring(h + 1).replaceFirst("-", "*");

        return mmMtmsRes.trim();
    }

    /**
     * Issues a LPAR specific resource action.
     * 
     * @param className - resource class name
     * @param actionName - name of action
     * @param mtms - sfi mtms
     * @return Map[] - the response
     * @throws RmcException - Exception during the resource action call
     */
    public static Map[] runLparResourceAction(String className, String actionName, String mtms, String locationCode,
            CtDataType[] objectData) throws RmcException {

        Map[] response = null;
        Collection responses = null;

        String method = "runLparResourceAction";
        CdaTrace.begin(TRACE_MASKT, CN, method, className + "," + actionName + "," + mtms + "," + locationCode + ","
                + "CtDataType");
        try {
            RMCResourceServiceDataBean rsdb = null;

            Map dmEnvironment = new HashMap();
            RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
            // The class name is supplied by the caller, and the criteria below need both the SFI
            // MTMS and the location code to match.
            dmEnvironment.put("className", className);
            dmEnvironment.put("sessionScope", "DM");
            resService.setEnvironment(dmEnvironment);

            // Find the target object on the device manager
            responses = resService.findByCriteria("storageFacilityImageMTMS=" + "'" + mtms
                    + "' && locationCode=" + "'" + locationCode + "'" , null);

            // A count other than one is traced but not rejected. The action then runs on every
            // error-free match.
            if (responses.size() != 1) {
                CdaTrace.entry(TRACE_MASKT, CN, method, "Collection has more than one element! "
                        + responses.size() + " elements returned");
            }
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                rsdb = (RMCResourceServiceDataBean) it.next();

                // Verify the scoped DM doesn't hold errors from findByCriteria
                // request
                Vector errorDb = rsdb.getErrors();
                // Beans carrying RMC errors are traced and skipped, so no action is invoked on
                // them.
                if (errorDb != null && (errorDb.size() != 0)) {
                    CdaTrace.error(TRACE_MASKT, CN, method, "Error Databean found in result of size = "
                            + errorDb.size());
                    for (int j = 0; j < errorDb.size(); j++) {
                        RMCErrorInfo error = (RMCErrorInfo) errorDb.elementAt(j);
                        CdaTrace.error(TRACE_MASKT, CN, method, "The error Id is: " + error.getErrorId()
                                + " The error message is: " + error.getErrorMessage());
                    }
                    continue;
                }

                // Get the primary key from the response and retrieve the
                // variable's details
                ISvlPrimaryKey primaryKey = rsdb.getPrimaryKey();
                CdaTrace.entry(TRACE_MASKT, CN, method, "Primary Key: " + primaryKey);
                CtStructuredData actionData = new CtStructuredData(objectData);

                try {
                    // Each call replaces response, so the caller gets the last resource's maps, or
                    // null if nothing matched or every match was skipped.
                    response = resService.invokeAction(actionName, primaryKey, actionData);
                    CdaTrace.traceRMCResponseMapArray(TRACE_MASKT, CN, method, response);
                } catch (Exception e) {
                    CdaTrace.error(TRACE_MASKT, CN, method, "Exception caught during resource action call: ", e);
                    throw e;
                }
            } // end findByCriteria

        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, method, "exception caught: ", e);
            // An RmcException passes through unchanged. Every other exception is wrapped, so
            // callers handle a single exception type.
            if (e instanceof RmcException) {
                throw (RmcException) e;
            } else {
                throw new RmcException(e);
            }
        }
        return response;
    }

    public static int executeScriptOnLpar(String script, String arguments, String lparLocationCode) throws Exception {

        // Whatever script is passed in, it is sent and run under these fixed names. It is staged
        // locally, arrives under the LFT directory on the LPAR, and is then copied to its run
        // location.
        String localLftPath = "/var/adm/mm/rsNvcUpdateRequired.sh";
        String lftSourceLocation = "/var/adm/ras/mm/lft/cda/rsNvcUpdateRequired.sh";
        String destFileLocation = "/usr/lpp/searas/bin/rsNvcUpdateRequired.sh";
        ProcessRunner runner;

        // Trace entries for this method appear under the name copyFileToLpar.
        String method = "copyFileToLpar";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        int result = -1;
        CdaTrace.entry(TRACE_MASKT, CN, method, "lparLocationCode: " + lparLocationCode);
        CdaTrace.entry(TRACE_MASKT, CN, method, "script: " + script);

        File currentScript = new File(script);

        // The steps are ordered: stage locally, transfer, check the transfer, move on the LPAR,
        // then run. Each step relies on the file the one before it produced.
        if (currentScript.exists()) {

            // Lets move the current script over to the dir we are going
            // to LFT
            File lftScript = new File(localLftPath);
            // A failed local copy stops the method before anything reaches the LPAR.
            runner = new ProcessRunner("cp " + currentScript.getAbsolutePath() + " " + lftScript.getAbsolutePath());
            if (runner.run() != 0) {
                CdaTrace.error(TRACE_MASKT, CN, method, "Unable to copy file: " + runner.getError());
                throw new CdaException("Unable to copy file to LFT dir!!");
            }

            // Make sure that it is owned by ccfw
            runner = new ProcessRunner("/bin/chown ccfw:ccfw " + lftScript.getAbsolutePath());
            // A chown failure is only traced, and the transfer still goes ahead.
            if (runner.run() != 0) {
                CdaTrace.error(TRACE_MASKT, CN, method,
                        "Received the following error when attempting to change the owner on the script file: "
                                + runner.getError());
                CdaTrace.error(TRACE_MASKT, CN, method,
                        "Ignoring this error here, but this could cause problems when running as ccfw user");
            }

            // Only the file name is sent, and the remote path is relative, as lft/cda/ plus that
            // name.
            Map[] parms = copyFileToLpar(lparLocationCode, lftScript.getName(), "lft/cda/" + lftScript.getName());
            CdaTrace.entry(TRACE_MASKT, CN, method, "Returned from CdaUtilities.copyFileToLpar");
            // Throws if any response reports an error or an Rc other than 0 or 1. Without this
            // check, the move below would run on a file that may not have arrived.
            parseLftMap(parms);

            // Run the command to move the script from the LFT location to
            // the correct spot on the LPARs first
            result = CdaPreVerify.runCommandOnLpar(lparLocationCode, "cp " + lftSourceLocation + " "
                    + destFileLocation, "emergencyScriptMove.log");

            // A failed move throws, so the script is not run from a stale or missing location.
            if (result != 0) {
                CdaTrace.error(TRACE_MASKT, CN, method, "Move command on lpar failed! rc=" + result);
                throw new CdaException("Move command on lpar failed! rc=" + result);
            }

            result = CdaPreVerify.runCommandOnLpar(lparLocationCode, destFileLocation + " " + arguments,
                    "emergencyScriptRun.log");

            // A nonzero exit of the script itself is only traced and returned as the result. It is
            // not thrown.
            if (result != 0) {
                CdaTrace.error(TRACE_MASKT, CN, method, "Command on lpar failed! rc=" + result);
            }
        } else {
            throw new CdaException(script + " does not exist!");
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, "");
        return result;
    }

    public static void parseLftMap(Map[] map) throws CdaException {

        String method = "parseLftMap";

        CdaTrace.begin(TRACE_MASKT, CN, method, "");
        // A null array is accepted and counts as no error, as does an empty one.
        if (map != null) {

            for (int i = 0; i < map.length; i++) {
                CdaTrace.entry(TRACE_MASKT, CN, method, "Parsing map: " + i);
                Map currMap = map[i];
                // Each map is checked in order. The first one with a ResponseError ends the scan
                // with a CdaException.
                String errorMessage = (String) currMap.get("ResponseError");
                CdaTrace.entry(TRACE_MASKT, CN, method, "errorMessage: " + errorMessage);
                // Check if response was not null - then something went wrong
                if (errorMessage != null) {
                    CdaTrace.error(TRACE_MASKT, CN, method, "LFT Failed. errorMessage= " + errorMessage);
                    throw new CdaException("LFT Failed. errorMessage= " + errorMessage);
                } else {
                    CdaTrace.entry(TRACE_MASKT, CN, method, "errorMessage is null");
                }

                // Every map is expected to carry an Rc entry of type CtInt32.
                int returnCode = ((CtInt32) currMap.get("Rc")).getData();
                CdaTrace.entry(TRACE_MASKT, CN, method, "returnCode: " + returnCode);

                // Both 0 and 1 are accepted as success, and any other value throws.
                if ((returnCode != 0) && (returnCode != 1)) {
                    CdaTrace.error(TRACE_MASKT, CN, method, "LFT Failed. rc= " + returnCode);
                    throw new CdaException("LFT Failed. rc= " + returnCode);
                }
            }
        } else {
            CdaTrace.entry(TRACE_MASKT, CN, method, "response is null");
        }
        CdaTrace.exit(TRACE_MASKT, CN, method, "No errors found");
    }

    /**
     * <code>iqzdtracBackup</code> - method to back up the iqzdtrac trace file if it exists. Only the last 14 days of files will be kept.
     */
    static public boolean iqzdtracBackup() {
        String method = "iqzdtracBackup";
        CdaTrace.begin(TRACE_MASKT, CN, method, CdaTrace.getTimeStamp());
        boolean success = false;

        File file, nfile;
        String tmpDt, dot = ".", dash = "-", dirPath = "/var/hsc/log/", nameStr = "iqzdtrac", extStr = ".trm";
        int idxTmp, fYear, fMonth, fDay;
        // The live trace is copied and never truncated or removed. Old copies are pruned first,
        // then a new timestamped copy is written.
        String tmpStr = dirPath + nameStr + extStr;
        file = new File(tmpStr);

        /* Check if trace file Exists */
        if (file.exists()) {
            CdaTrace.entry(TRACE_MASKT, CN, method, "# '" + nameStr + extStr + "' File Found\n");

            // List of all the files in the directory
            RegexFilter filter = new RegexFilter(nameStr + "-[0-9]*\\" + dot + "[0-1][0-9]\\" + dot + "[0-3][0-9](.)*\\"
                    + extStr);
            File fileGroup = new File(dirPath);
            // Only names shaped like iqzdtrac-YYYY.MM.DD...trm are returned. The date parsing
            // below depends on that shape.
            File[] fileArray = fileGroup.listFiles(filter);

            // Print list of file names to TRACE\SYSLOG
            for (int mi = 0; mi < fileArray.length; mi++) {
                CdaTrace.entry(TRACE_MASKT, CN, method, "FILE '" + fileArray[mi].getName() + "'");

                // The year lies between the first '-' and the first '.'. This works because the
                // base name has no dash or dot of its own, and adding one to nameStr would shift
                // both indexes.
                tmpStr = fileArray[mi].getName(); // FILE
                idxTmp = tmpStr.indexOf(dot); // DOT
                tmpDt = tmpStr.substring(tmpStr.indexOf(dash) + 1, idxTmp); // YEAR
                fYear = Integer.parseInt(tmpDt);
                tmpDt = tmpStr.substring(idxTmp + 1, idxTmp + 3); // Month
                // Month is made zero-based for Calendar. The day is the two characters after the
                // second dot, at idxTmp+4 and idxTmp+5.
                fMonth = Integer.parseInt(tmpDt) - 1;
                tmpDt = tmpStr.substring(idxTmp + 4, idxTmp + 6);
                fDay = Integer.parseInt(tmpDt);

                // if file date greater then 14days then delete. else leave as is.
                Calendar fCal = Calendar.getInstance();
                // Only the date fields are set; compareDate looks at day of year and year, so the
                // time left from getInstance does not matter.
                fCal.set(fYear, fMonth, fDay);
                // Copies older than the 14-day limit in compareDate are deleted. A failed delete
                // is not detected, and the file simply stays.
                if (compareDate(fCal)) {
                    CdaTrace.entry(TRACE_MASKT, CN, method, "FILE '" + fileArray[mi].getName() + "' DELETED!");
                    fileArray[mi].delete(); // delete files
                }
            }

            // Create Back Up file of iqzdtrac.trm Trace log
            Calendar cal = Calendar.getInstance();
            // The new name uses the pattern -YYYY.MM.DD-hh.mm.ss, with zero-padded fields. It
            // therefore matches the filter above in later runs, so the pruning step can age it
            // out.
            String tYear = String.valueOf(cal.get(Calendar.YEAR)), tDay = CdaTrace.insertLeadingZero(cal.get(Calendar.DAY_OF_MONTH)), tMonth = CdaTrace
                    .insertLeadingZero((cal.get(Calendar.MONTH) + 1)), tHour = CdaTrace
                    .insertLeadingZero(cal.get(Calendar.HOUR_OF_DAY)), tMin = CdaTrace.insertLeadingZero(cal
                    .get(Calendar.MINUTE)), tSec = CdaTrace.insertLeadingZero(cal.get(Calendar.SECOND));
            String nDate = dash + tYear + dot + tMonth + dot + tDay + dash + tHour + dot + tMin + dot + tSec;

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                nfile = new File(dirPath + nameStr + nDate + extStr);

                fis = new FileInputStream(file);
                fos = new FileOutputStream(nfile);
                int c, i = 0;
                byte[] buf = new byte[1024];
                // Copies in 1 KB blocks until read returns -1, writing only the c bytes actually
                // read in each pass.
                while ((c = fis.read(buf)) != -1) {
                    fos.write(buf, 0, c);
                }
                // Close streams
                fis.close();
                fos.close();
                CdaTrace.entry(TRACE_MASKT, CN, method, "# Backup Successfull: '" + nfile.getName() + "'");
                // true only when the copy finished and both streams closed. A missing trace file
                // or an I/O error leaves false.
                success = true; // backup was successful
            }
            catch (IOException e) {
                CdaTrace.entry(TRACE_MASKT, CN, method, "ERROR: Problem copying file." + e.toString());
            }
            finally {
                // The streams may already be closed after a successful copy. Closing them again
                // here covers the exception path, and each close failure is only traced.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    CdaTrace.entry(TRACE_MASKT, CN, method, "ERROR: Problem closing file." + e.toString());
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    CdaTrace.entry(TRACE_MASKT, CN, method, "ERROR: Problem closing file." + e.toString());
                }
            }
        } else {
            CdaTrace.entry(TRACE_MASKT, CN, method, "File '" + nameStr + extStr + "' Not Found!");
        }

        CdaTrace.exit(TRACE_MASKT, CN, method, CdaTrace.getTimeStamp());
        return success;
    }

    /**
     * <code>compareDate</code> - Compare dates and determine if the date is older than the backup duration
     * 
     * @param date
     * @return true if the date is more than 14 days old
     */
    public static boolean compareDate(Calendar date) {
        String method = "compareDate";
        CdaTrace.begin(TRACE_MASKT, CN, method, "");

        boolean daysDiff = false;
        // The comparison below is strict. A file exactly 14 days old is kept, and one 15 days old
        // returns true.
        int backupDuration = 14;

        Calendar rollCal = Calendar.getInstance();

        // Calculate Age of File - in days
        int inc = 0;
        // Age in days is today's day-of-year minus the file's day-of-year. If the years differ,
        // the full length of the file's year is added. For example, file day 360 of a 365-day year
        // and today day 5 give 5 - 360 + 365 = 10. For files two or more years old, the lengths of
        // the whole years in between are added as well.
        int dayDif = rollCal.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
        if (date.get(Calendar.YEAR) != rollCal.get(Calendar.YEAR)) inc += date.getActualMaximum(Calendar.DAY_OF_YEAR);
        // The clone keeps the year walk from changing the caller's Calendar.
        Calendar yearCal = (Calendar) date.clone();
        yearCal.add(Calendar.YEAR, 1);
        // Adds the full length of each year strictly between the file's year and the current one.
        // For a file from two years back, that counts one whole middle year.
        while (yearCal.get(Calendar.YEAR) < rollCal.get(Calendar.YEAR)) {
            inc += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            yearCal.add(Calendar.YEAR, 1);
        }

        CdaTrace.entry(TRACE_MASKT, CN, method, "FILE Compare ! File Date: " + date.get(Calendar.YEAR) + "."
                + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.DAY_OF_MONTH) + " == Today: "
                + rollCal.get(Calendar.YEAR) + "." + (rollCal.get(Calendar.MONTH) + 1) + "."
                + rollCal.get(Calendar.DAY_OF_MONTH) + " => Days Old: " + (dayDif + inc));

        // dayDif + inc is the age in days. In the example above, 10 is not over 14, so the file is
        // kept.
        if ((dayDif + inc) > backupDuration) daysDiff = true;

        CdaTrace.exit(TRACE_MASKT, CN, method, "");
        return daysDiff;
    }
}
