/*
 * Triggers a fenceSwap reconfiguration for a processor FRU's RPC through RMC. fire takes the FRU
 * list from the user data and reads the location code from the first FruRPC entry's properties. It
 * then invokes the fenceSwap action on the IBM.EssRPC class, with that code as the only input. The
 * reply must carry no error string and a zero return code, and any failure reaches the caller as a
 * ServiceableElementException.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProcFruRPCReconfiguration extends Fru
{
    private static final String TRACE_MASKT = "EFRUPFRT";
    private static final String TRACE_MASKF = "EFRUPFRF";
    private static final String TRACE_MASKD = "EFRUPFRD";
    
    /**
     * Action name and response-map keys used with the RMC invokeAction call in fire.
     */
    public static final String RPC_FENCE_SWAP = "fenceSwap";
    public static final String RC_KEY = "rc";
    public static final String RESPONSE_ERROR = "ResponseError";
    
    /**
     * Returns normally only when fenceSwap reports rc 0 and no ResponseError; each exit, normal or
     * thrown, first writes the exit trace line when Trace.LEVEL is 1 or higher.
     */
    public void fire(Map userData) throws ServiceableElementException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> ProcFruRPCReconfiguration.fire()" );
        // userData must also hold FRU_LIST as an AbstractList; without that entry the loop below
        // fails with a runtime exception instead of one of these messages.
        if ((userData == null) || (userData.isEmpty())) 
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
            throw new ServiceableElementException("!- Passed in userData Map parameter is null or Empty.");
        }
        String locationCode = null;

        // Take the location code from the first RPC in the FRU list.
        for (Iterator iter = ((AbstractList)userData.get("FRU_LIST")).iterator(); iter.hasNext();)
        {
            Object aFru = iter.next();
            // Entries that are not FruRPC are skipped; the first FruRPC ends the search even if it
            // has no LOCATION value.
            if (aFru instanceof FruRPC)
            {
                Map fruProperties = ((FruRPC)aFru).getProperties(); 
                if( (fruProperties == null) || fruProperties.isEmpty() )
                {
                    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
                    throw new ServiceableElementException("!- Properties Map is null or empty inside the FruRPC Object.");
                }    
                /* We can get away with using either RPCs properties map to get 
                 * to the correction locationCode.
                 */
                locationCode = (String)fruProperties.get("LOCATION");
                break;
            }
        }
        
        // Null here means the list held no FruRPC, or the first one had no LOCATION value.
        if (locationCode == null)
        {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
            throw new ServiceableElementException("!- Could not find locationCode for either RPC in FRU_LIST");
        }
        
        try
        {
            RMCClassServiceImpl rpc = new RMCClassServiceImpl();
            HashMap env = new HashMap();
            // The environment is set before invokeAction so that the call runs with the LC session
            // scope.
            env.put("sessionScope", "LC");
            rpc.setEnvironment(env);
            // The location code is the sole field of the structured input handed to the action.
            CtDataType[] inputData = {new CtString(locationCode)};
            CtStructuredData sd = new CtStructuredData(inputData);
            Map[] actionRsp = rpc.invokeAction(RPC_FENCE_SWAP, "IBM.EssRPC", null, 0, sd);
         
            if ((actionRsp == null) || (actionRsp.length == 0))
            {
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
                throw new ServiceableElementException("!- invokeAction returned null or Empty Map[].");
            }
            // Only the first response map is examined; any further entries are ignored.
            Map rspMap = actionRsp[0];
            String errorString = (String)rspMap.get(RESPONSE_ERROR);
            if (errorString != null)
            {
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
                throw new ServiceableElementException("!- ResponseError executing 'fenceSwap' on RPC with location code: "+ 
                         locationCode + " == " + errorString);
            }
            if (!rspMap.containsKey(RC_KEY))
            {
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
                throw new ServiceableElementException("!- actionRsp Map does not contain \"rc\" key.");
            }
            // The rc value is read as a CtInt32; any other type raises ClassCastException, which
            // the catch below wraps.
            int rc = ((CtInt32)rspMap.get(RC_KEY)).getData();
            if (rc != 0)
            {
                if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
                throw new ServiceableElementException("!- fenceSwap Return Code: " + rc);
            }
        }
        catch (Exception e)
        {
            // Every exception from the try block is wrapped here, including the
            // ServiceableElementExceptions thrown above, so callers see those messages prefixed
            // with "Exception Caught in RMC Query".
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
            throw new ServiceableElementException("!- Exception Caught in RMC Query: " + e.toString());
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- ProcFruRPCReconfiguration.fire()" );
    }
}
