// Stand-in for the login bridge's result (com.ibm.websm.bridge.WLoginResult): holds the login state
// the plug-in sets and hands it back to the bridge.
package com.ibm.websm.bridge;

public class WLoginResult {
    private int loginState;

    public void setLoginState(int state) {
        loginState = state;
    }

    public int getLoginState() {
        return loginState;
    }
}
