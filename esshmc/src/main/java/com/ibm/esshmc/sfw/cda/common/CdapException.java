package com.ibm.esshmc.sfw.cda.common;

/**
    The CdapException class represents exceptions generated
    within CDAP interface logic.
    <p>
    @see         java.lang.Exception
*/
public class CdapException
    extends CdaException
{
    /**
     * Error identifiers for connection loss and missing requests. They are public and not final,
     * so any code can reassign them.
     */
    public static String CDAP_ERROR_CONNECTION_RESET       = "CONNECTION_RESET";
    public static String CDAP_ERROR_OTHER_CLOSING_CONNECTION= "OTHER_CLOSING_CONNECTION";
    public static String CDAP_ERROR_MISSING_REQUESTS       = "MISSING_REQUESTS";

    /**
        Constructs a <code>CdapException</code> with no detail message.
    */
    public CdapException(){}
    
    /**
        Constructs a <code>CdapException</code> with a detail message.
        
        @param s The message string.
    */
    public CdapException(String s)
    {
        super(s);
    }

    /**
        Constructs a <code>CdapException</code> with a cause.
        
        @param ae The Throwable that caused this Exception.
    */
    public CdapException(Throwable ae)
    {
        super(ae);
    }

    /**
        Constructs a <code>CdapException</code> with a detail message.
        
        @param msgId The CDA message Id.
    */
    public CdapException(byte[] msgId)
    {
        super(msgId);
    }

    /**
        Constructs a <code>CdapException</code> with a detail message.
        
        @param msgValue The message value.
        @param msgData The message data.
    */
    public CdapException(String msgValue, byte[] msgData)
    {
        super(msgValue, msgData);
    }

    /**
        Constructs a <code>CdapException</code> with a detail message.
        
        @param msgId The CDA message Id.
        @param msgValue The message value.
        @param logIt Whether to log this message.
        @param report Whether to report this message.
        @param callHome Whether to call home based on this message.
    */
    public CdapException(String msgId,
                   String msgValue, boolean logIt, boolean report, String callHome)
    {
        super(msgId, msgValue, logIt, report, callHome);
    }

    /**
        Constructs a <code>CdapException</code> with an already logged message.
        
        @param msgId The CDA message Id.
        @param msgValue The message value.
        @param msgDate The date associated with the msgValue.
        @param logIt Whether to log this message.
        @param report Whether to report this message.
        @param callHome Whether to call home based on this message.
    */
    public CdapException(String msgId,
                   String msgValue, String msgDate, boolean logIt, boolean report, String callHome)
    {
        super(msgId, msgValue, msgDate, logIt, report, callHome);
    }

    /**
        Constructs a <code>CdapException</code> with a detail message.
        
        @param ae The Exception that caused this Exception.
        @param msgId The CDA message Id.
        @param msgValue The message value.
        @param logIt Whether to log this message.
        @param report Whether to report this message.
        @param callHome Whether to call home based on this message.
    */
    public CdapException(Throwable ae, String msgId,
                   String msgValue, boolean logIt, boolean report, String callHome)
    {
        super(ae, msgId, msgValue, logIt, report, callHome);
    }
}
