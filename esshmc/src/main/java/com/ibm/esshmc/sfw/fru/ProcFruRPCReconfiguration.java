/*
 * Runs a fence swap on a rack power component through RMC. start takes the first FruRPC in the
 * FRU_LIST entry of userData, reads its LOCATION, and invokes the fenceSwap class action on
 * IBM.EssRPC with that location code as the only argument. Every outcome of the RMC call is traced
 * and then ends the method without being thrown, whether it is an error response, a non-zero
 * return code or an exception.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Map;

public class ProcFruRPCReconfiguration extends Fru implements Procedure{

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final String TRACE_MASKT = "EFRUPFRT";
    private static final String TRACE_MASKF = "EFRUPFRF";
    private static final String TRACE_MASKD = "EFRUPFRD";

    // -----------------------------------------------------------------------
    // RPC Members
    // -----------------------------------------------------------------------

    public static final String RPC_FENCE_SWAP = "fenceSwap";
    /**
     * Key of the CtInt32 return code in the action response map; zero is taken as success.
     */
    public static final String RC_KEY = "ReturnValue";
    /**
     * Key of the error text in the response map; when present, it is handled before the return
     * code.
     */
    public static final String RESPONSE_ERROR = "ResponseError";

    //---------------------------------------------------------------------
    // Instance Methods
    //---------------------------------------------------------------------

    public void start( Map userData) {

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "-> ProcFruRPCReconfiguration.start()");

        // A null or empty map ends start at once, with no action invoked.
        if( userData == null || userData.isEmpty() )
        {
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "!- Passed in userData Map parameter is null or Empty."); 

            return;
        }

        // Location code of the first FruRPC in the FRU list
        String rackName = null;
        // FRU_LIST must be present and must be an AbstractList. Entries that are not FruRPC are
        // skipped, and the loop stops at the first FruRPC.
        for (Object fru : (AbstractList) userData.get( "FRU_LIST" ))
        {
            if (!(fru instanceof FruRPC))
                continue;

            Map properties = ((FruRPC) fru).getProperties();
            // Only the first FruRPC is examined: if its properties are missing or empty, the
            // method returns instead of trying a later entry.
            if (properties == null || properties.isEmpty())
            {
                if ( Trace.LEVEL >= 1)
                    Trace.trace( TRACE_MASKT, "!- Properties Map is null or empty inside the FruRPC Object.");
                return;
            }
            rackName = (String) properties.get( "LOCATION" );
            break;
        }

        // The name is still null here when the list holds no FruRPC or when the first FruRPC has
        // no LOCATION.
        if (rackName == null)
        {
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "!- Could not find locationCode for either RPC in FRU_LIST");
            return;
        }

        RMCClassServiceImpl rmcService = null;

        try
        {
            /*
             * Now use the RMC Class Service to invoke the fenceSwap action.
             */
            rmcService = new RMCClassServiceImpl();
            // The SR session scope is set on the service before the action is invoked.
            HashMap sessionScope = new HashMap();
            sessionScope.put( "sessionScope", "SR");
            rmcService.setEnvironment( sessionScope );

            // Set up the action argument: an array holding the RPC location code
            CtString[] rackLoc = new CtString[1];
            rackLoc[0] = new CtString( rackName );
            // The location code is wrapped in a one-element array, and that array becomes the
            // single field of the structured action data.
            CtDataType rackName_ct = new CtArray(19,rackLoc);
            CtDataType [] rackNames_ct = new CtDataType[1];
            rackNames_ct[0] = rackName_ct;

            CtStructuredData cdata = new CtStructuredData(rackNames_ct);
            Map [] actionResp = rmcService.invokeAction( RPC_FENCE_SWAP, "IBM.EssRPC",
                null, 0, cdata);

            // An absent or empty response is treated as a successful fence swap.
            if (actionResp == null || actionResp.length == 0) /* Assuming it is okay. */
            {
                if ( Trace.LEVEL >= 1)
                {
                    Trace.trace( TRACE_MASKT, "       invokeAction is ok.");
                    Trace.trace( TRACE_MASKT, "<- ProcFruRPCReconfiguration.start()");
                }
                return;
            }

            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "   returnData has a data.");

            Map actionRsp = actionResp[ 0 ];
            // ResponseError takes precedence: when an error text is present, the method ends
            // before the return code is read.
            String value = (String)actionRsp.get( RESPONSE_ERROR );
            if (value != null)
            {
                if ( Trace.LEVEL >= 1)
                { 
                    Trace.trace( TRACE_MASKT, "!- ResponseError executing 'fenceSwap' on RPC with location code: "
                        + rackName + " == " + value );
                }

                return;
            }

            // A response without ReturnValue is treated as a failure, and any non-zero code also
            // ends the method with only a trace.
            if ( actionRsp.containsKey(  RC_KEY ))
            {
                int rc =  ((CtInt32)actionRsp.get( RC_KEY )).getData();
                if (rc != 0)
                {
                    if ( Trace.LEVEL >= 1)
                        Trace.trace( TRACE_MASKT, "!- fenceSwap Return Code: " + rc );

                    return;   
                }
            } else {

                if ( Trace.LEVEL >= 1)
                    Trace.trace( TRACE_MASKT, "!- actionRsp Map does not contain \"ReturnValue\" key.");

                return;
            }
        }
        catch( Exception e )
        {
            // Exceptions from creating the service or invoking the action are traced and not
            // rethrown.
            if ( Trace.LEVEL >= 1)
                Trace.trace( TRACE_MASKT, "!- Exception Caught in RMC Query: "+ e.toString());

            return;
        }

        if ( Trace.LEVEL >= 1)
            Trace.trace( TRACE_MASKT, "<- ProcFruRPCReconfiguration.start()");
    }
}
