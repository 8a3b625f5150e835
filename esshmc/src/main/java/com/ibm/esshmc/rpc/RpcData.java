/*
 * Plain holder of two parallel groups of public values, prefixed rpc0 and rpc1, plus one return
 * code; callers set the fields directly and toString renders them as text.
 */
package com.ibm.esshmc.rpc;

public class RpcData {
	    
	    /**
	     * Strings start empty and ints at zero, so an object whose fields were never set prints no
	     * null text.
	     */
	    public String rpc0PN ="";
	    public String rpc0SN ="";
	    public String rpc0EC ="";
	    public String rpc0flash ="";
	    public String rpc0CPLD ="";
	    public int rpc0status = 0;
	    public String rpc1PN ="";
	    public String rpc1SN ="";
	    public String rpc1EC ="";
	    public String rpc1flash ="";
	    public String rpc1CPLD ="";
	    public int rpc1status = 0;
	    public int returncode = 0;
	    
	    public String toString()
	    {
	    	// Each field goes on its own line after its name, so the result begins with a newline.
	    	StringBuffer sb = new StringBuffer();
	    	sb.append("\nrpc0PN: "+rpc0PN);
	    	sb.append("\nrpc0SN: "+rpc0SN);
	    	sb.append("\nrpc0EC: "+rpc0EC);
	    	sb.append("\nrpc0flash: "+rpc0flash);
	    	sb.append("\nrpc0CPLD: "+rpc0CPLD);
	    	sb.append("\nrpc0status: "+rpc0status);
	    	sb.append("\nrpc1PN: "+rpc1PN);
	    	sb.append("\nrpc1SN: "+rpc1SN);
	    	sb.append("\nrpc1EC: "+rpc1EC);
	    	sb.append("\nrpc1flash: "+rpc1flash);
	    	sb.append("\nrpc1CPLD: "+rpc1CPLD);
	    	sb.append("\nrpc1status: "+rpc1status);
	    	sb.append("\nreturncode: "+returncode);
	    	
	    	return sb.toString(); 
	    }
}
