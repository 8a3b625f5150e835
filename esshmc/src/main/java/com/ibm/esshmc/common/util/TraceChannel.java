package com.ibm.esshmc.common.util;

import java.util.LinkedList;

/**
 * This class contains a queue which holds received event temporally for the TraceWriter.
 */
public class TraceChannel {
	private static final String TRACE_MASKT = "ETRCCNLT";   
	private static final String TRACE_MASKF = "ETRCCNLF";   
	private static final String TRACE_MASKD = "ETRCCNLD";
	private static TraceChannel _instance = new TraceChannel();
	private LinkedList _traceQueue;
	private TraceWriter _writer;
	private boolean _writing; // the writer has a batch in hand

	private TraceChannel(){
		_traceQueue  = new LinkedList();
		_writer = new TraceWriter(this);
		_writer.start();
		
		Trace.dumpTrace("<-> TraceChannel Constructor()");
	}
	
	/**
	 * Restarts a dead writer thread before handing out the singleton.
	 */
	public static synchronized TraceChannel getInstance(){
		if (! _instance.isWriterAlive()) {
			Trace.dumpTrace("TraceChannel: detected dead TraceWriter");
			_instance.resetWriter();
		}
		return _instance;
	}
	
		
	public synchronized void putTraceObject(TraceObject eo){

		if (_writer.isAlive()) {
			_traceQueue.add(eo);
		}
		else {
			Trace.dumpTrace("putTraceObject() detects: Writer is not alive.");
		}

		// new event added to the queue
		notifyAll();
	}
		
	/**
	 * Blocks until entries exist unless force is set, where an empty queue yields null; returns a
	 * copy and empties the queue so callers own the batch.
	 */
	public synchronized LinkedList getTraceObject(boolean force){
		if (!force){
			// the writer is back for more: its last batch is written
			_writing = false;
			notifyAll();
		}
		// wait if queue is empty
		while (_traceQueue.size() <= 0){
			if (force){
				// no wait
				return null;
			}
			try{
				wait();
			}catch (Exception e){
				Trace.callTraceT(TRACE_MASKT, e);
			}
		}
		LinkedList traceobjects = ( LinkedList)_traceQueue.clone();

		// clear the queue when get events from the queue
		_traceQueue.clear();
		if (!force) _writing = true;

		return traceobjects;
	}

	/**
	 * Waits while the writer lives and has items queued or a batch in hand (at shutdown).
	 */
	synchronized void drain(){
		while (_writer.isAlive() && (_writing || _traceQueue.size() > 0)){
			try{
				wait(100);
			}catch (InterruptedException e){
				return;
			}
		}
	}
		
	private boolean isWriterAlive() {
		return _writer.isAlive();
	}
	
	private void resetWriter() {
		boolean result = true;
		
		try {
    		// Release file lock by closing it's FileChannel.     
			Trace.dumpTrace("TraceChannel: release file lock by closing it's FileChannel");
    		// The old writer's file lock must be released first; a new writer is started only if
    		// this reports success.
    		result = TraceConfig.resetLockChannel();
        } catch (Exception e) {    
    		// trace executed only if exception happens.   
    		StackTraceElement tt[] = e.getStackTrace();    
    		String strStackTrace = e.toString()+"\n";   
    		for(int i=0;i<tt.length;i++) {    
    			strStackTrace += tt[i].toString()+"\n";    
    		}    
    		Trace.dumpTrace(strStackTrace);    
    		result = false;
    	}
		
		if (result) {
			Trace.dumpTrace("TraceChannel: create new TraceWriter instance and start() it");   
			_writer = new TraceWriter(this);
			_writer.start();
		}
		else {
			Trace.dumpTrace("TraceChannel: failed to reset LockChannel, writer not reset");
		}
	}
}
