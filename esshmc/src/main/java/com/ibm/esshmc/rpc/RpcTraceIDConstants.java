/*
 * Trace mask strings passed as traceMask to RpcTrace.trace, which forwards them to Trace.trace.
 * Two groups of four, differing only in their last letter.
 */
package com.ibm.esshmc.rpc;

public class RpcTraceIDConstants {


	public static final String UTIL_TRACE_MASKL = "apulrpcL";
	public static final String UTIL_TRACE_MASKD = "apulrpcD";
	public static final String UTIL_TRACE_MASKF = "apulrpcF";
	public static final String UTIL_TRACE_MASKT = "apulrpcT";

	public static final String RPC_TRACE_MASKL = "tprprpcL";
	public static final String RPC_TRACE_MASKD = "tprprpcD";
	public static final String RPC_TRACE_MASKF = "tprprpcF";
	public static final String RPC_TRACE_MASKT = "tprprpcT";

}
