package com.ibm.esshmc.common.util;

import java.io.IOException;
import java.nio.channels.FileLock;

// holds the exclusive lock on the shared trace lock file channel
public class TraceLock		
{
	/**
	 * Shared by all callers; it is acquired and released in pairs under TraceWriter.work, which is
	 * synchronized on the writer.
	 */
	private static FileLock _lock;
	
	// acquire lock
	static void acquirelock(TraceConfig config) throws IOException 
	{	
		// Blocks until the file lock is granted, which serialises processes that share the lock
		// file.
		_lock = config.getLockFileChannel().lock();
	}

	// release lock
	static void releaselock() throws IOException 
	{
		_lock.release();
	}
}
