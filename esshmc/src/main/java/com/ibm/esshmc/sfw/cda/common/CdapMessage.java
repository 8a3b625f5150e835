package com.ibm.esshmc.sfw.cda.common;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A protocol message: a type number, a version, and a map of payload entries. It is sent whole
 * through Java serialization, so every value put in messageInfo must be serializable or the write
 * fails.
 */
public class CdapMessage implements Serializable
{
    public static final String CN = "CdapMessage";
    
    private static final String TRACE_MASKT = "ECDAPRTT";
    private static final String TRACE_MASKF = "ECDAPRTF";
    private static final String TRACE_MASKD = "ECDAPRTD";

    protected int       messageType;
    protected double    messageVersion;
    protected HashMap   messageInfo;
    
    public CdapMessage(int messageType, double messageVersion)
    {
        String methodName = "CdapMessage.constructor";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, methodName,
                        String.valueOf(messageType) + "," + String.valueOf(messageVersion));

        this.messageType = messageType;
        this.messageVersion = messageVersion;

        this.messageInfo = new HashMap();
        CdaProtocolTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    
    public CdapMessage(int messageType, double messageVersion, HashMap p_messageInfo)
    {
        String mthd = "CdapMessage";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, mthd,
                        String.valueOf(messageType) + "," + String.valueOf(messageVersion) + ",Map");
        
        this.messageType = messageType;
        this.messageVersion = messageVersion;
        
        if (p_messageInfo == null)
            this.messageInfo = new HashMap();
        else
            this.messageInfo = p_messageInfo;

        CdaProtocolTrace.exit(TRACE_MASKT, CN, mthd, "");
    }
    
    public int getMessageType()
    {
        CdaProtocolTrace.inout(TRACE_MASKT, CN, "getMessageType", String.valueOf(messageType));
        return(messageType);
    }

    public HashMap getMapInfo()
    {
        CdaProtocolTrace.inout(TRACE_MASKT, CN, "getMapInfo", "Map");
        return(messageInfo);
    }
    
    public void sendMessage(CdaProtocol protocol) throws IOException
    {
        String mthd = "sendMessage";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, mthd, "");

        // A new ObjectOutputStream is created per message, so each message starts with its own
        // stream header. The receiving side must read each message with a matching new input
        // stream.
        ObjectOutputStream outputStream =
            new ObjectOutputStream(new BufferedOutputStream(protocol.getCurrentSocket().getOutputStream()));

        // the socket is closed or closing...  This will only be reach at shutdown time.
        if (protocol.isCommunicationShuttingDown())
        {
            // we are being shutdown...the receiver may be waiting for a response so let's not drop
            // the connection just like that... send him a disconnect notification.
            if (messageType % 2 == 0)
                messageType = 900;
            else
                messageType = 901;

            // clear the messageInfo
            messageInfo = new HashMap();

            // send the message out
            try
            {
                outputStream.writeObject(this);
            }
            catch (Exception e)
            {
                CdaProtocolTrace.error(TRACE_MASKT, CN, mthd, "error sending message... ignoring", e);
            }
        }
        else
        {
            // the write is not repeated if it fails, since part of the message may already be on the stream
            try
            {
                outputStream.writeObject(this);
            }
            catch (Exception e)
            {
                // A failure propagates to the caller, which skips the flush and the timestamp update.
                if (e instanceof RuntimeException)
                    throw (RuntimeException) e;
                throw (IOException) e;
            }
        }

        // push the buffered output to the socket
        outputStream.flush();

        // Records when the last message went out, in epoch milliseconds. This is also updated on
        // the shutdown path when the write failed.
        protocol.setLastMessageSentTimeStamp(Calendar.getInstance().getTimeInMillis());

        CdaProtocolTrace.exit(TRACE_MASKT, CN, mthd, "");
    }

    public double getMessageVersion()
    {
        CdaProtocolTrace.inout(TRACE_MASKT, CN, "getMessageVersion", String.valueOf(messageVersion));
        return messageVersion;
    }
}
