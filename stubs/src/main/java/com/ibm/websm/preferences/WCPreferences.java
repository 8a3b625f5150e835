// Stand-in for com.ibm.websm.preferences.WCPreferences: a WebSM user's preferences, passed through.
package com.ibm.websm.preferences;

public class WCPreferences {
}
