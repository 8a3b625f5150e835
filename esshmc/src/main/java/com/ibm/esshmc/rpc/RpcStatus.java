package com.ibm.esshmc.rpc;

public class RpcStatus 
{
	/**
	 * The name attribute of the RPC resource instance.
	 */
	private String 	MRpcName;											 // Name attribute for RPC Resource instance
	private byte 	PackID[];
	
	
}
