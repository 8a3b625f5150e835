package com.ibm.esshmc.auth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MmHmcChallenge
   {
   
   public String getChallengeError()
      { 
      return(_doChallengeError); 
      } 
   private final static int CODESIZE = 8;
   private final static String _sysCmndKeyGen = 
      "/opt/esshmc/bin/MmHmcKeyCodeGen" ; 
   private final static String _sysCmndVerify =
      "/opt/esshmc/bin/MmHmcCodeVerify";
   private String _genKeyCodeError = null;
   public String getKeyCodeError() 
      { 
      return(_genKeyCodeError); 
      } 
   private String _doChallengeError = null;
 
//**************************************************************************
//**	
//**	Name:             genKeyCode
//**	Description:      executes the script to generate a new keycode
//**	Return code:      returns the keycode, or null if the script output
//**	                  is not a keycode
//**	Entry Point:      called by MmHmcLoginPanel & WChallenge
//**	Test notes:       MmHmc.* should be present in the bin directory
//**	Comments:         Exits if an Exception is thrown by the scripts
//**************************************************************************  
  public String genKeyCode()
     {
     Process p = null;
     String returnCode = null;
     try {
         p = Runtime.getRuntime().exec(_sysCmndKeyGen);
         BufferedReader in = new 
           BufferedReader(new InputStreamReader(p.getInputStream()));
         returnCode = in.readLine();
         if ( returnCode.length() == CODESIZE ) {
            return (returnCode);
         } else {
            _genKeyCodeError = returnCode ; 
            return (null); 
         }
     } catch (IOException ex)
       {
       System.out.println("Exception encountered at genKeyCode");
       System.exit(-1);
       } finally {
       closeStreams(p);
       }
       return (returnCode);
     }
     
//**************************************************************************
//**	
//**	Name:             doChallenge
//**	Description:      executes the script to verify given access code
//**	Return code:      true if the access code matches the key code
//**	Entry Point:      called by MmHmcLoginPanel & WChallenge
//**	Test notes:       MmHmc.* should be present in the bin directory
//**	Comments:         Reports an error if an Exception is thrown by the scripts
//**************************************************************************  
  public boolean doChallenge(String userId,String keyCode,String accessCode)
     {
     Process p = null;
     String returnCode = "0";
     try {  
         // each value is passed as its own argument so input cannot add arguments
         String[] theChallenge = { _sysCmndVerify,
                                   String.valueOf(keyCode),
                                   String.valueOf(accessCode),
                                   String.valueOf(userId) };
         
         p = Runtime.getRuntime().exec(theChallenge);
         BufferedReader in = new 
           BufferedReader(new InputStreamReader(p.getInputStream()));
         returnCode = in.readLine();
        
         if ( returnCode.compareTo("0") == 0 ) {
            return (true);
         } else { 
            _doChallengeError = returnCode ;   
            return (false); 
         }
     } catch (IOException ex)
        {
        System.out.println("Exception encountered in verifyCode");
        _doChallengeError = ex.toString();
        } finally {
        closeStreams(p);
        }
     return (false);
     }

  private static void closeStreams(Process p)
     {
     if (p == null) return;
     try { p.getInputStream().close(); } catch (IOException ex) { }
     try { p.getOutputStream().close(); } catch (IOException ex) { }
     try { p.getErrorStream().close(); } catch (IOException ex) { }
     }
}
