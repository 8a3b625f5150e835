// Stand-in for the console's login bridge interface (com.ibm.websm.bridge.IWChallenge): the bridge
// asks a plug-in whether a user must answer a challenge and hands it the answer.
package com.ibm.websm.bridge;

public interface IWChallenge {
    String isChallengeNeeded(String userName) throws WChallengeException;

    WLoginResult doChallenge(String userName, String keyRing, String pwdStr) throws WChallengeException;
}
