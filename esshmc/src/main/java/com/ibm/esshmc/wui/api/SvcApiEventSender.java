/*
 * Queues service API object-change notices as text messages and delivers them one at a time from a
 * single background thread, each over its own short-lived TCP connection. Callers get the shared
 * instance through getSvcApiEventSender, which starts the thread on first use. They add messages
 * with either setServiceAPIObjectChange overload; both append to _events and notify it. run()
 * waits on that same list while it is empty, sends the head message, and removes it only after a
 * successful write, so a failed send is retried with the same message. The retry counter, owned by
 * run(), paces retries and drops the whole queue after repeated failures.
 */
package com.ibm.esshmc.wui.api;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.wui.sfpv.DsWuiUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Event Sender 
 */
public class SvcApiEventSender extends Thread {

    
    /**
     * Trace category passed to Trace.trace for each message that is sent.
     */
    private static final String TRACE_DATA_MASKF = "ESFPVCOMMF";

    /**
     * Port the delivery thread connects to; it is wrapped in an InetSocketAddress without a host,
     * so the address part is the wildcard address.
     */
    public static final int PORT = 3901;

    public final String PRE_FIX = "svcapi:";

    Logger logger;

    /**
     * Lazily created shared instance; getSvcApiEventSender is the only place a sender thread is
     * started.
     */
    private static SvcApiEventSender _handler = null;
    
    /**
     * Count of consecutive failed send attempts, read and written only by run(); a success resets
     * it to 0, and once it passes 5 the queue is cleared.
     */
    private int retry = 0;

    private static final String EVENT_TYPE = "ServiceAPIObjectChangeEvent:";

    private static final String PROPERTY = ";{property:";

    /**
     * FIFO of ready-to-send messages, also the monitor for wait/notifyAll between producers and
     * run(); every access is inside synchronized (_events).
     */
    private LinkedList<String> _events = new LinkedList<String>(); 

    public SvcApiEventSender() {
    }

    /**
     * Named constructor used by the singleton; it is the one that initializes logger, which the
     * other methods log through.
     */
    public SvcApiEventSender(String threadName) {
        super(threadName);
        logger = LoggerFactory.getLogger("SvcApiEventSender");
        logger.info("constructor() " + threadName);
    } 

    /**
     * Class-level synchronization makes the null check and creation atomic, so concurrent first
     * callers get one instance and one started thread.
     */
    public static synchronized SvcApiEventSender getSvcApiEventSender() {
        if (_handler == null) {
            _handler = new SvcApiEventSender("SvcApiObjectChangeEventHandler");
            _handler.start();
        }
        return _handler;
    }
 

    /**
     * For mtms "M1" and objName "Pool" this queues
     * "svcapi:ServiceAPIObjectChangeEvent:M1;{property:Pool};" at the tail and wakes run() if it
     * is waiting.
     */
    public void setServiceAPIObjectChange( String mtms, String objName ) {
       synchronized (_events) {
         String msg = PRE_FIX + EVENT_TYPE + mtms + PROPERTY + objName + "};";
         synchronized (_events) {
           _events.addLast(msg);
           _events.notifyAll();
         }
         logger.info("exit setServiceAPIObjectChange() queue size="+ _events.size() + " msg: "+msg);        
      }
    } 

    /**
     * Adds a third key inside the braces: attrName when objName is "ControlSwitch", otherwise
     * method. For ("M1", "Volume", "create") the message is
     * "svcapi:ServiceAPIObjectChangeEvent:M1;{property:Volume;method:create};". Any Throwable
     * while building or queuing, such as a null objName failing equals, is logged and the event is
     * not queued.
     */
    public void setServiceAPIObjectChange(String mtms, String objName, String source ) {
       synchronized (_events) {
	       String msg = "";
          try {       
        	if(objName.equals("ControlSwitch"))
				msg = PRE_FIX + EVENT_TYPE + mtms + PROPERTY + objName + ";attrName:" + source + "};";
        	else
				msg = PRE_FIX + EVENT_TYPE + mtms + PROPERTY + objName + ";method:" + source + "};";

            synchronized (_events) {
              _events.addLast(msg);
              _events.notifyAll();
            }            
            logger.info("exit setServiceAPIObjectChange() queue size=" + _events.size() + " msg: "+msg);
          }catch (Throwable t) {
             logger.info("Exception: " + t);
          }   
      }
    }

    @Override
    public void run() {

        DataOutputStream os = null;
        boolean connect = false;
        SVCAPISocket socket = null;
        logger.info("notify thread run() enter while loop: ");
        while(true) {
          // wait() releases the monitor until a producer calls notifyAll; after waking, or after
          // an interrupt, control falls through to the send attempt.
          synchronized (_events) {
             if (_events.isEmpty()) { 
               logger.info("run(): no event in queue, wait() on _events");
               try {
                   _events.wait();
                   logger.info("run(): wake up, events queue size=" + _events.size());
               } catch (InterruptedException e) {
                     logger.info("run(): Exception interrupt wait(): "+ DsWuiUtils.getStackTraceString(e));
               }
            }
          }
            try { 
               // After six consecutive failures (retry reaches 6), every pending event is
               // discarded instead of retried, and the counter restarts.
               if (retry > 5) { 
                  logger.info("run(): failed " + retry + " times and clean event queue " + _events.size()) ;
                  synchronized (_events) { _events.clear(); }
                  retry = 0 ;                                    
               } else { // to send or retry
                 // A fresh socket is opened per message; connect() either returns true or throws,
                 // so on a new instance the connect check never skips the send.
                 socket = new SVCAPISocket(PORT);
                 connect = socket.connect();
                 if (connect) {
                    os = new DataOutputStream(socket.getOutputStream());
                    String msg;
                    // Peek, not remove: if write or flush throws, the message stays at the head
                    // and is sent again on the next pass.
                    synchronized (_events) { msg = _events.getFirst(); }
                    // getBytes() uses the platform default charset, and no length or terminator is
                    // written; each message is bounded by its own connection.
                    os.write(msg.getBytes());
                    os.flush();
                    logger.info("run(): created, connected socket and write/flush one msg:"+msg);
                    Trace.trace(TRACE_DATA_MASKF, "<->Event.flush(): " + msg) ;
                    synchronized (_events) { _events.removeFirst(); }  //remove the 1st event, and send the next event
                    os.close();
                    socket.disconnect();
                    logger.info("run(): disconnected socket,  retry=" + retry);
                    if (retry > 0 ) {
                        retry = 0;
                    }
                }
              } 
           } catch (IOException e ) {
              // Any IOException from connect, write, flush or close counts as one failed attempt;
              // the stream and socket are then closed as far as possible.
              retry++;
              logger.info("run():connect IOException: "+DsWuiUtils.getStackTraceString(e));
              try {
                 if (os != null) os.close();
                 if (socket != null) socket.disconnect();
              }catch (IOException ee) {
                 logger.info("run():connect IOException trying to close/disconnect: "+DsWuiUtils.getStackTraceString(ee));
              }
           } catch (Exception e) {
                 retry++;
                 logger.info("run():connect Exception: "+DsWuiUtils.getStackTraceString(e));
             try {
                if (os != null) os.close();
                if (socket != null) socket.disconnect();
            }catch (IOException ee) {
                logger.info("run():connect IOException trying to close/disconnect: "+DsWuiUtils.getStackTraceString(ee));
            }               
           }finally {
             // Nulling both keeps the next iteration's error handling from closing objects left
             // over from an earlier attempt.
             os = null;
             socket = null;
             try {
               // A nonzero retry means the last attempt failed, so the thread waits 10 seconds;
               // after a success or a queue purge it pauses only 10 ms before the next message.
               if (retry > 0 ) {
                 sleep (10 * 1000 ); //wait 10 sec between tries on errors
               } else {
                 sleep (10);
               }    
             } catch (InterruptedException e) {
                  logger.info("run(): in finally InterruptedException: "+DsWuiUtils.getStackTraceString(e));                      
            }             
          }
      }
    }
      
    /**
     * Thin wrapper around java.net.Socket that tracks connection state in a flag. This makes
     * connect and disconnect idempotent on one instance and makes the stream getters refuse to run
     * before connect.
     */
    private class SVCAPISocket 
    {
       protected boolean connect = false;

       protected int port; 
       protected Socket socket;    
       /**
        * Read timeout in milliseconds applied through setSoTimeout; it limits blocking reads on
        * the input stream, not writes.
        */
       protected final int NI_COMMAND_TIMEOUT = 1000;
    
       public SVCAPISocket(int port)
       {                
           this.port = port;                
       }
       
       /**
        * Only the first call opens the socket; later calls return true without reconnecting until
        * disconnect() clears the flag.
        */
       public synchronized boolean connect() throws IOException
       {
           if (!connect)
           {                
               socket = new Socket();
               socket.connect(new InetSocketAddress(port));                
               socket.setSoTimeout(NI_COMMAND_TIMEOUT);     
               logger.info("connect() connected port and set timeout");
               connect = true;            
           }
    
           return connect;
       }
       
       public synchronized void disconnect() throws IOException
       {
           if (connect)
           {
               socket.close();  
               connect = false;
           }
       }
       
       public boolean isConnected()
       {
           return connect;
       }
       
       public int getPort()
       {
           return port;
       }
    
       public void setPort(int port)
       {
           this.port = port;
       }
       
       /**
        * Throws IOException instead of returning null when not connected, which run() counts as a
        * failed attempt.
        */
       public OutputStream getOutputStream() throws IOException 
       {
           if (!connect)
           {
               throw new IOException("Socket has not connected yet.");
           }
           
           return socket.getOutputStream();
       }
    
       public InputStream getInputStream() throws IOException 
       {
           if (!connect)
           {
               throw new IOException("Socket has not connected yet.");
           }
           
           return socket.getInputStream();
       }  
   }
}
