package com.ibm.esshmc.common.util;

/**
 * This class generate thread id and attach it to corresponding thread when first create an event
 */
public class ThreadId {
	private static int _nextccfwid = 10;
	private static int _nextid = 3000;
	/**
	 * Assigns each thread a number on its first get(); synchronized guards the shared counters.
	 */
	private static ThreadLocal _threadids = new ThreadLocal()
	{
		protected synchronized Object initialValue()
		{
			String username = System.getProperty("user.name");
			String userdir = System.getProperty("user.dir");
			
			// Processes run as ccfw from /opt/ccfw count from 10, all others from 3000.
			if (username.equals("ccfw") && userdir.equals("/opt/ccfw"))
			{
				return new Integer(_nextccfwid++);
			}
			
			return new Integer(_nextid++);
		}	
	};
	
	static int get() {
		Integer tid = (Integer)_threadids.get();
		return tid.intValue();
	}
}
