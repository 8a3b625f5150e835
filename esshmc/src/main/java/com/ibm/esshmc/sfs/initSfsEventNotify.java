/*
 * Reads the user name and password key through AcaUtils, then subscribes on localhost for event
 * type 4 of partitions and then of computer systems. Any failure prints its stack trace and exits
 * with status 1.
 */
package com.ibm.esshmc.sfs;

import com.ibm.hsc.access.api.AcaUtils;

public class initSfsEventNotify {

	public static void main(String[] args) {

		String username = AcaUtils.getUsername();
		String password = AcaUtils.getPwdkeyByName( username );

		String hostname = "localhost";

		String objectType1 = "IBMHSC_Partition";
		int eventType1 = 4;
		String objectType2 = "IBMHSC_ComputerSystem";
		int eventType2 = 4;

		try {
			// The instances are not kept, so close is never called on them here. If the second
			// constructor fails, the first subscription stays open until the exit.
			new SfsEventNotify(
					hostname, username, password, eventType1, objectType1);
			new SfsEventNotify(
					hostname, username, password, eventType2, objectType2);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
