// Stand-in for the login bridge's challenge failure (com.ibm.websm.bridge.WChallengeException).
package com.ibm.websm.bridge;

public class WChallengeException extends Exception {
}
