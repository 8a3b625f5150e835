/*
 * Servlet filter that admits service API requests only from this host or from the subnets of its
 * eth0 and eth3 interfaces, unless a flag file enables remote access. It also offers static
 * helpers for stripping characters from user input and for setting permissions on a data
 * directory. init() reads the interface addresses through RMCAttributesUpdate.runCommand, derives
 * address prefixes with setParameters, and checks the flag file once. doFilter rejects any HTTP
 * request carrying an x-forwarded-for header with 403, then compares the remote address and ports
 * against those prefixes. inputFilter neutralizes markup and hands off to filterSpecialChars,
 * whose excp argument picks which characters are removed or escaped.
 */
package com.ibm.esshmc.wui.api;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.wui.sfpv.RMCAttributesUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SvcApiFilter implements Filter
{    
	/**
	 * Command array passed to runCommand: the helper binary, followed by a pipeline that keeps the
	 * inet line of the eth0 ifconfig output and prints its second whitespace-separated field.
	 */
	private static final String[] ETH0_IP =           
        {"/opt/esshmc/bin/mmhmccmd", "ifconfig eth0", "|", "grep inet", "|", "grep netmask", "|", "awk '{print $2}'"};

	private static final String[] ETH3_IP =           
        {"/opt/esshmc/bin/mmhmccmd", "ifconfig eth3", "|", "grep inet", "|", "grep netmask", "|", "awk '{print $2}'"};

    /**
     * Same pipeline without the field extraction; init() only logs its output.
     */
    private static final String[] ETH0_INET = {"/opt/esshmc/bin/mmhmccmd", "ifconfig eth0","|","grep inet"};
    private static final String[] ETH3_INET = {"/opt/esshmc/bin/mmhmccmd", "ifconfig eth3","|","grep inet"};

	Logger logger = LoggerFactory.getLogger("SvcApiFilter");
	
	/**
	 * Set once in init() from whether the flag file exists; creating or deleting the file later
	 * has no effect until the filter is initialized again.
	 */
	private boolean allowRemote = false;
    private String _eth0IP = "";
    private String _eth3IP = "";  
    private String _range0 = "";
    private String _range3 = "";

	
	public SvcApiFilter()
    {
		logger.info("TestFilter const() ");
	}
 
    public void init(FilterConfig config) throws ServletException { 
    	logger.info("->init() ");
    	String eth0 = RMCAttributesUpdate.runCommand(ETH0_INET);
    	String eth3 = RMCAttributesUpdate.runCommand(ETH3_INET);
    	logger.info("eth0: " + eth0);
    	logger.info("eth3: " + eth3);
    	setParameters(); 
    	
    	File f = new File("/opt/esshmc/data/.allowremoteapi");
    	if( f.exists()  && f.isFile() ) {
           allowRemote = true;
    	}
    	logger.info("<-init() allowRemote=" +allowRemote + " local ranges="+ _range0 + " " + _range3);
    }
 
    /**
     * Values are trimmed before use. The length check skips blank output, and an address with no
     * dot gives lastIndexOf -1 and substring(0, 0), so the range stays empty.
     */
    private void setParameters()
    {
        _eth0IP = RMCAttributesUpdate.runCommand(ETH0_IP);
        _eth3IP = RMCAttributesUpdate.runCommand(ETH3_IP);
        _eth0IP = _eth0IP.trim();
        _eth3IP = _eth3IP.trim(); 
        logger.info("setParameters() eth3IP="+ _eth3IP + " eth0IP=" + _eth0IP);

        if (_eth0IP != null && _eth0IP.length() > 2) {
        	_range0 = _eth0IP.substring(0, _eth0IP.lastIndexOf('.') + 1);
        }
        if (_eth3IP != null && _eth3IP.length() > 2) {
        	_range3 = _eth3IP.substring(0, _eth3IP.lastIndexOf('.') + 1);
        }	           
    }
    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
         
    	// first check if it comes from local console session
    	if( request instanceof HttpServletRequest) {
    	   // Any value of this header, even an empty one, causes a 403 after the request details
    	   // are logged.
    	   String notLocal = ((HttpServletRequest) request).getHeader("x-forwarded-for");
    	   if ( notLocal != null ) {
               logger.info("illegal access attempt from " + notLocal);
               logRequest(request);
   		       ((HttpServletResponse) response).setStatus(403);
   		       return;
    	   }else {
    		   logger.info("no x-forwarded-for header, go to check remote IP ");
    	   }
    	} else {
    		logger.info("not HttpRequest " +request.getClass().getName() );
    	}
    	// local console sessions go thru fine if the rest of the policy allows
    	
    	if(_eth0IP.equals("") || _eth3IP.equals("") ) {
    		setParameters(); //in case we skipped it earlier
    	}
    	
        String ipAddress = request.getRemoteAddr();    
        int lport = request.getLocalPort();
        int sport = request.getServerPort();
        boolean same = false;
        // A request counts as local only if the port it arrived on equals the port the server
        // reports for it; on a mismatch, requests without the flag are denied even from 127.0.0.1.
        if ( lport == sport ) same = true;
        logger.info("IP="+ ipAddress + " Local Port="+lport + " Server Port="+sport );
        
        if ( allowRemote ) {
            logger.info("SvcApiFilter: allow access flag set");
        	chain.doFilter(request, response);
        } else if( (ipAddress.contains("localhost") || ipAddress.contains("127.0.0.1")
                || (!_range0.isEmpty() && ipAddress.startsWith(_range0))
                || (!_range3.isEmpty() && ipAddress.startsWith(_range3))) && same  ) {
           logger.info("SvcApiFilter: allow access from local");
           chain.doFilter(request, response);
        } else {
           // Denial only sets the 403 status; the chain is not called, so the request goes no
           // further.
           logger.info("SvcApiFilter: deny access from remote");
           ((HttpServletResponse) response).setStatus(403);    	   
        }
    }
    
    /**
     * Truncation happens first, and max 0 means no limit. '<' is replaced only when the text also
     * contains "/>" or "</", so "a<b" keeps its '<'. Code 99 selects the default branch:
     * "<b>x</b>" becomes "Lb>xL/b>", then the default filter strips '/', giving "Lb>xLb>".
     */
    public static String inputFilter(String input, int max)
    {     
        if (input == null)
            return input;

        if (max != 0 && max < input.length())
            input = input.substring(0, max);       

        int hasLt = input.indexOf("<");

        if(hasLt < 0) {
        	return filterSpecialChars(input, 99);
        }

        int hasC1 = input.indexOf("/>");

        int hasC2 = input.indexOf("</");

        if (hasC1 >= 0 || hasC2 >= 0) { //input looks like markup
           input = input.replaceAll("<", "L"); //neutralize tags by replacing '<' with a letter
        }

        return filterSpecialChars(input, 99);
    }
    
	/**
	 * Same steps as the two-argument form, but with the caller's filter code.
	 */
	public static String inputFilter(String input, int max, int excp)
	{     
	    if (input == null)
	        return input;

	    if (max != 0 && max < input.length())
	        input = input.substring(0, max);       

	    int hasLt = input.indexOf("<");

	    if(hasLt < 0) {
	    	return filterSpecialChars(input, excp);
	    }

	    int hasC1 = input.indexOf("/>");

	    int hasC2 = input.indexOf("</");

	    if (hasC1 >= 0 || hasC2 >= 0) { //input looks like markup
	       input = input.replaceAll("<", "L"); //neutralize tags by replacing '<' with a letter
	    }

	    return filterSpecialChars(input, excp);
	}
	
	
    /**
     *@param excp selects the set of characters to strip; values other than 1, 2 and 3 select the command line filtering
     */

    public static String filterSpecialChars(String userInput, int excp)
    {
        // Null and empty input are returned unchanged, without filtering.
        if (userInput == null || userInput.length() == 0) {
        	Trace.trace( ERAFILTT, "The provided input is empty, returning without filtering");
        	return userInput;
        }

        String result = "";

        // Code 1 removes ; & $ ( ) | / \ ` ' ", code 2 the same set but keeping ;, and code 3
        // keeps / and \. The default removes ; ( ) | / \ ` ' " but keeps & and $, each with a
        // backslash before it, so "a&b$c" becomes "a\&b\$c".
        switch(excp) {
        case 1:
        	result = userInput.replaceAll("[;&$()|/\\\\`'\"]","");
            break;
        case 2:
        	result = userInput.replaceAll("[&$()|/\\\\`'\"]","");
            break;

        case 3:
        	result = userInput.replaceAll("[;&$()|`'\"]","");
            break;

        default:
            result = userInput.replaceAll("[;()|/\\\\`'\"]","");
            result = result.replaceAll("&","\\\\&")
                           .replaceAll("\\$","\\\\\\$"); //escape & and $
            break;
        }

        // Square brackets are removed for every code, after the branch.
        result = result.replaceAll("\\]|\\[","");  //strip ] and [

        return result;
    }
    
    
    /**
     * Trace category shared by filterSpecialChars and setPersistPemission.
     */
    private static final String ERAFILTT = "ERAFILTT";

	/**
	 * Sets permission 770 recursively on the given directory, or on the persist directory if none is given:
	 * its owner and group may read and write it, other local users not.
	 * @param path
	 */
	public static void setPersistPemission(String path){
		String dir = null;

		if(path==null)
			dir = "/opt/ccfw/data/persist/com/ibm";
		else
			dir = path;

		// The mode and the directory are separate array elements after the helper binary, so a
		// path containing spaces stays a single element.
		String[] cmd =
		{ "/opt/esshmc/bin/mmhmccmd","chmod -R", "770", dir };
		try
		{
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader err = new BufferedReader(
					new InputStreamReader(process.getErrorStream()));
			try
			{
				List<String> errLines = new ArrayList<String>();
				try
				{
					String line = null;

					// The error stream is drained before waitFor, so the child cannot block on a
					// full stderr pipe while this thread waits for it to exit. Its lines are kept
					// and traced only if the exit code is nonzero.
					while( (line = err.readLine()) != null ){
						errLines.add(line);
					}
				}
				catch (IOException e)
				{
					Trace.trace(ERAFILTT, e);
				}

				int ret = process.waitFor();
				if( ret != 0 ){
					Trace.trace(ERAFILTT, "chmod error: ret = " + ret);
					for (String errLine : errLines) {
						Trace.trace(ERAFILTT, errLine);
					}
				}
			}
			finally
			{
				// Closing all three process streams releases their handles whether or not waitFor
				// completed.
				err.close();
				process.getInputStream().close();
				process.getOutputStream().close();
			}

		}
		catch (Exception e) {
			// Failures, including an exception from exec or an interrupted waitFor, are traced and
			// not rethrown, so callers get no sign that the permissions were not set.
			Trace.trace(ERAFILTT, e);
		}
	}
    
    private void logRequest( ServletRequest req ) {
    	// The cast relies on the caller; doFilter calls this only inside its HttpServletRequest
    	// branch.
    	HttpServletRequest q = (HttpServletRequest)req;
    	String path = q.getPathInfo();
        logger.info("===> logRequest(): "+path );    	
        logger.info("getServerName(): " + q.getServerName() + "" );
        logger.info("getRemoteHost(): " + q.getRemoteHost() + "" );
        logger.info("getRemoteUser(): " + q.getRemoteUser() + "" );
        logger.info("getUserPrincipal(): " + q.getUserPrincipal() + "" );
        // Cookie names are logged, but every value is masked.
        Cookie[] coks = q.getCookies();
        if( coks != null ) {
        	for(int i=0; i< coks.length; i++) {
        	  	if( coks[i] != null)
        	  	logger.info("Cookie name:" + coks[i].getName() + " value: ***");
        	}
        }   else
        	logger.info("no Cookie ");
        
        @SuppressWarnings("unchecked")
		Enumeration<String> e = q.getHeaderNames();
        while( e.hasMoreElements() ) {
        	String name = e.nextElement();
        	String value = q.getHeader(name);
        	// Header names are compared case-insensitively, so Cookie and Authorization values are
        	// masked whatever their casing.
        	if ("cookie".equalsIgnoreCase(name) || "authorization".equalsIgnoreCase(name)) {
        		value = "***";
        	}
       	    logger.info("Header: "+ name + "="+ value) ;
        }   
        logger.info("<=== logRequest():");
    }

	@Override
	public void destroy() {
		logger.info("<->destroy() ");
	}
}
