/*
 * Holds a remote server address, a user name and a credential string, each with a plain getter and
 * setter; both constructors write a trace line when the trace level is at least 1.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.hsc.common.util.Trace;

public class RemoteAcqData { 

	//----- Trace Mask -----
	public final static String TRACE_MASKT = "ECASRADT";
	public final static String TRACE_MASKF = "ECASRADF";
	public final static String TRACE_MASKD = "ECASRADD";

	/**
	 * Null until set, because the no-argument constructor assigns no fields.
	 */
	private String servAddr;
	private String user;
	private String ucheck;

	public RemoteAcqData()
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"->RemoteAcqData No arg Constructor");

		    } //end if

	}

	/**
	 * Only the address and user appear in the trace line; the credential is stored but left out.
	 */
	public RemoteAcqData(String add, String usr, String chk)
	{
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,"->RemoteAcqData Constructor->"+add+" "+usr);

		    } //end if

		servAddr = add;
		user=usr;
		ucheck=chk;
	}


	public String getAddress()
	{
		return servAddr;
	}

	public void setAddress(String add)
	{
		servAddr=add;
	}   

	public String getUser()
	{
		return user;
	}

	public void setUser(String u)
	{
		user=u;
	}   

	public String getCred()
	{
		return ucheck;
	}

	public void setCred(String uc)
	{
		ucheck=uc;
	}   


}
