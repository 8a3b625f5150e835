/*
 * Connects a login challenge interface to the key-code scripts run through MmHmcChallenge.
 * isChallengeNeeded hands out a key code only for the fixed user name. doChallenge has the
 * verifier check the user name, key code and access code, and turns the boolean result into a
 * numeric login state. Each call uses a fresh MmHmcChallenge, so no state is shared between calls.
 */
package com.ibm.esshmc.auth;

import com.ibm.websm.bridge.IWChallenge;
import com.ibm.websm.bridge.WChallengeException;
import com.ibm.websm.bridge.WLoginResult;

//**************************************************************************
//**
//**  Name:            WChallenge
//**  Description:     IWChallenge implementation
//**************************************************************************
public class WChallenge implements IWChallenge
   {
private String _userName = "PE";

//**************************************************************************
//**
//**  Name:            doChallenge
//**  Return code:     WLoginResult 
//**************************************************************************
   public WLoginResult doChallenge (String userName, String keyRing, 
                                    String pwdStr) 
   throws WChallengeException
      { 
      WLoginResult loginResult = new WLoginResult();
      MmHmcChallenge challenge = new MmHmcChallenge();
      // Arguments go in as user id, key code and access code; a script reply other than "0" or an
      // IOException both yield false.
      if ( challenge.doChallenge(userName,keyRing,pwdStr) ) 
         {
         loginResult.setLoginState(17); 
         } 
      else 
         {
         loginResult.setLoginState(16); 
         } 
      return loginResult;
      } 
 
//**************************************************************************
//**
//**  Name:            isChallengeNeeded
//**  Comments:        returns null in case challenge is not needed 
//**************************************************************************
   public String isChallengeNeeded (String userName) throws WChallengeException
      {
       String keyCode = null;
       MmHmcChallenge challeneg = new MmHmcChallenge(); 
       // Only an exact, case-sensitive match with "PE" gets a key code; any other name returns
       // null, meaning no challenge.
       if ( userName.compareTo(_userName) == 0 )
          keyCode = challeneg.genKeyCode();
       return keyCode;
      }
   }
