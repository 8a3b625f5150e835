/*
 * Runs RSCT commands with Runtime.exec to count peer HMC nodes, read the local node id and pick a
 * peer's quoted Name value, and offers static helpers that turn a 16-digit hex string into an
 * unsigned decimal string. Each command method waits for the process to exit, reads stdout only
 * when the exit code is 0, and calls closeStreams in its finally block. Errors are printed, not
 * thrown, so callers get 0, null or "" instead.
 */
package com.ibm.esshmc.pa.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Get the number of HMC nodes from IBM.PeerNode.
//Run the command: /usr/bin/lsrsrc IBM.PeerNode Name NodeIDs
//Count how many lines start with 'resource'.
//This is how many HMC's are in the group
public class MMHmcNode {
	int hmc;
	/**
	 * Returns 0 if the command fails, exits nonzero or prints no "resource" lines.
	 */
	public int getNumberOfHmcNodes(){
		String commandString = "/usr/bin/lsrsrc IBM.PeerNode Name NodeIDs";
		Process process = null;
		int count = 0;
		String pipeLine = null;
		try {
			process = Runtime.getRuntime().exec(commandString);
			int exitValue = process.waitFor();
			if (exitValue == 0) {

				// successful completion of command
				BufferedReader br_stdout = new BufferedReader(
					   new InputStreamReader(process.getInputStream()));
				while ((pipeLine = br_stdout.readLine()) != null) {					
					// The line is not trimmed, so an indented "resource" line is not counted.
					if (pipeLine != null && pipeLine.startsWith("resource") ){	
						count++;
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStreams(process);
		}
		return count;
	}

	//Get the current NodeId
	//Run the command: /usr/sbin/rsct/bin/lsnodeid
	//Return the last line of its output
	public String getNodeId(){
		String commandString1 = "/usr/sbin/rsct/bin/lsnodeid";		
		Process process = null;
		String nodeId = null;
		
		String pipeLine = null;
		try {
			process = Runtime.getRuntime().exec(commandString1);
			int exitValue = process.waitFor();
			if (exitValue == 0) {

				// successful completion of command
				BufferedReader br_stdout = new BufferedReader(
					   new InputStreamReader(process.getInputStream()));
				while ((pipeLine = br_stdout.readLine()) != null) {
					if (pipeLine != null ){
						nodeId = pipeLine;												
						}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStreams(process);
		}
		return nodeId;
	}

	//Convert a hex string of up to 16 digits to its unsigned decimal string
	public static String convertDecToHex(String hex){
		// Stays "" for input that is empty, not hex or longer than 16 digits.
		String decimal = ""; 
		try {
			String possibleHex = hex;
			String expr = "[A-Fa-f0-9]{1,16}";
			Pattern hp = Pattern.compile(expr);
			Matcher hm = hp.matcher(possibleHex);
			if (hm.matches() == true) {
				// A 16-digit value whose first digit is 8 to F exceeds Long.MAX_VALUE, so
				// Long.parseLong would throw. The code subtracts 8 from that digit, which clears
				// the top bit, parses the rest, then adds 2^63 as decimal text. Example:
				// "8000000000000001" becomes "0000000000000001" = 1, and 1 + 9223372036854775808 =
				// "9223372036854775809".
				String expr1 = "[8-9A-Fa-f]{1}[A-Fa-f0-9]{15}";
				Pattern hpv = Pattern.compile(expr1);
				Matcher hmv = hpv.matcher(possibleHex);
				if (hmv.matches() == true) {
					String firstDigit = possibleHex.substring(0,1);
					long firstDigitDec = Long.parseLong(firstDigit, 16) - 8; //Equals first digit - 8.
					String firstDigitDecString = Long.toString(firstDigitDec);
					String newStr = possibleHex.substring(1,16);
					long newDec = Long.parseLong(firstDigitDecString+newStr, 16);
					String newDecStr = Long.toString(newDec);
					
					// 2^63 in decimal.
					String addNbrStr = "9223372036854775808";

					String sumDecStr = addTwoStrings(addNbrStr, newDecStr);
					decimal = sumDecStr;
				}
				else{
					long dec;
					dec = Long.parseLong(possibleHex,16);
					decimal = Long.toString(dec);				
				}
			} 		
		} catch (Exception e) {
					e.printStackTrace();
		}
		return decimal;
}	
	/**
	 * Adds two non-negative decimal digit strings right to left, like pencil addition. On a
	 * non-digit character the exception is printed and the digits built so far are returned.
	 */
	public static String addTwoStrings(String addendOne, String addendTwo) {
		String answer = "";
		try {
			String leftAddend = null;
			String rightAddend = null;
			int addendOneLth = addendOne.length();
			int addendTwoLth = addendTwo.length(); 
			int highLth = 0; 
			int lowLth = 0;
			// The longer addend drives the loop. On equal lengths, addendOne is used.
			if (addendOneLth >= addendTwoLth) {
				highLth = addendOneLth;
				lowLth = addendTwoLth;
				leftAddend = addendOne;
				rightAddend = addendTwo;
			} else if (addendTwoLth > addendOneLth) {
				highLth = addendTwoLth;
				lowLth = addendOneLth;
				leftAddend = addendTwo;
				rightAddend = addendOne;
			}
			int k = 0;	
			int carry = 0;
			int endDigitOne = highLth;
			int addOneLth = highLth - 1;
			int endDigitRightAddend = lowLth;
			int addTwoLth = lowLth - 1;
			while ( endDigitOne >= 1 ) {
				String digitOne = leftAddend.substring(addOneLth, endDigitOne);
				int digOne = new Integer(digitOne).intValue();
				// k counts digits done. Once it reaches the shorter length, only the carry is
				// added. Example: "95" + "7": 5+7=12 gives 2 with carry 1, 9+1=10 gives 0 with
				// carry 1, and the final carry makes "102".
				if ( k < lowLth ) {
					String digitTwo = rightAddend.substring(addTwoLth, endDigitRightAddend);
					int digTwo = new Integer(digitTwo).intValue();
					int total = digOne + digTwo;
					if ( carry == 1 ){
						total = total + 1;
					}
					if ( total > 9) {
						carry = 1;
						total = total - 10;
					} else {
						carry = 0;
					}
					Integer ansInt = new Integer(total);
					String ansStr = ansInt.toString();
					answer = ansStr + answer;
				} else { 
					int total = 0;
					total = digOne;
					if ( carry == 1 )
						total = total + 1;
						if ( total > 9) {
							carry = 1;
							total = total - 10;
					} else 
							carry = 0;
					Integer ansInt = new Integer(total);
					String ansStr = ansInt.toString();
					answer = ansStr + answer;
				}
					k++;
					endDigitOne = endDigitOne - 1;
					addOneLth--;
					endDigitRightAddend--;
					addTwoLth--;
			}  if ( carry == 1 )
					answer = "1" + answer;
		} catch ( Exception e ) {
					e.printStackTrace();
		}
		return answer; 
		}

		/**
		 * Keeps the latest "Name" line and reads its quoted value at each "NodeIDs" line that
		 * lacks localNodeId. A later match overwrites an earlier one, and null is returned if none
		 * match.
		 */
		public String findNodeIpAddress(String localNodeId){		
			String ipAddress = null;
			String commandString2 = "/usr/bin/lsrsrc IBM.PeerNode Name NodeIDs";
			Process process = null;		
			String pipeLine = null;
			String node = null;
			try {
			
				process = Runtime.getRuntime().exec(commandString2);
				int exitValue = process.waitFor();
				if (exitValue == 0) {
	
					// successful completion of command
					BufferedReader br_stdout = new BufferedReader(
						   new InputStreamReader(process.getInputStream()));
					while ((pipeLine = br_stdout.readLine()) != null) {					
						if (pipeLine != null ){
							pipeLine = pipeLine.trim();
							if (pipeLine.startsWith("Name") ){							
								node = pipeLine;
							}
							// indexOf is a substring test, so a NodeIDs line that merely contains
							// localNodeId is skipped too.
							if (pipeLine.startsWith("NodeIDs")	&& pipeLine.indexOf(localNodeId) == -1 ){
								// Captures the text between the quotes, so Name = "hmc2" yields
								// hmc2.
								String pattern = ".*Name.*\"(.*)\".*";
								Pattern pattern1 = Pattern.compile(pattern);
								// Create a matcher with an input string  
								Matcher matcher = pattern1.matcher(node);
								boolean matchFound = matcher.matches();
								if (matchFound) {  
									ipAddress = matcher.group(1);  
								} else  {    
									System.out.println("Did NOT match");  
									} 
								continue;
							}
						}
					}			
				}						
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeStreams(process);
			}
		return ipAddress;
		}

		/**
		 * Null-safe because exec may throw before a process exists. Each close ignores its own
		 * IOException so the other pipes still close.
		 */
		private static void closeStreams(Process process) {
			if (process == null) {
				return;
			}
			try { process.getInputStream().close(); } catch (IOException e) { }
			try { process.getErrorStream().close(); } catch (IOException e) { }
			try { process.getOutputStream().close(); } catch (IOException e) { }
		}
		
} // end MMHmcNode
