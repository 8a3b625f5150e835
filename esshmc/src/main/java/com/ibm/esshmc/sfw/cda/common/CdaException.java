package com.ibm.esshmc.sfw.cda.common;

import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * CdaException - An Exception that carries a CDA problem source code (SRC).
 * The SRC is built from a package nibble, an effector nibble, a concurrency
 * nibble, a maskable nibble and specific nibbles, each of which can be set
 * or read through this class.
 */
public class CdaException extends EffectorException
{
   private static final String TRACE_MASKT = "ECDACEXT";
   private static final String TRACE_MASKF = "ECDACEXF";
   private static final String TRACE_MASKD = "ECDACEXD";
   public static final String CN = "CdaException";
   public static final String MN = "Constructor";
   public static final String EXCEPTION_EYE_CATCHER1 = "   #####@@@@@@@@@@- CdaException  generated-@@@@@@@@@@#####";
   
   /**
    * Every constructor sets this, so the setters and getters below never see it null.
    */
   protected CdaProblem.Src srcCode;
   
   public CdaException()
   {
      super();
      // Create a basic common package start 
      this.srcCode = new CdaProblem.Src("BE9CFFFF");
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
   public CdaException(String aMessage)
   {
      super(aMessage);
      // Create a basic common package start 
      this.srcCode = new CdaProblem.Src("BE9CFFFF");
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
   public CdaException(Throwable aCause)
   {
      super(aCause);
      // Create a basic common package start 
      this.srcCode = new CdaProblem.Src("BE9CFFFF");
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
   public CdaException(byte[] aSrc)
   {
      super();
      this.srcCode = new CdaProblem.Src(aSrc);
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }   
   public CdaException(String aMessage, byte[] aSrc)
   {
      super(aMessage);
      this.srcCode = new CdaProblem.Src(aSrc);
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
   
   /**
    * This constructor calls the no-argument super constructor, so it has neither message nor
    * cause.
    */
   public CdaException(String aPackage, 
                       String anEffector, 
                       boolean aConcurrent, 
                       boolean aMaskableFlag,
                       String aInfo)
   {  
      // The code is built from its parts once here; later setters change single nibbles of that
      // code in place.
      this.srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(aPackage,anEffector,aConcurrent,aMaskableFlag,aInfo));
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
   
   public CdaException(String aMessage,
                       String aPackage, 
                       String anEffector, 
                       boolean aConcurrent,                        
                       boolean aMaskableFlag,
                       String aInfo)
   {  
      super(aMessage);
      this.srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(aPackage,anEffector,aConcurrent,aMaskableFlag,aInfo));
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
      
   public CdaException(Throwable aCause,
                       String aPackage, 
                       String anEffector, 
                       boolean aConcurrent, 
                       boolean aMaskableFlag,
                       String aInfo)
   {  
      super(aCause);
      this.srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(aPackage,anEffector,aConcurrent,aMaskableFlag,aInfo));
      CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1);
   }
         
   /**
    * Replaces the whole code, dropping any nibbles set before.
    */
   public void setSrc(String aSrcStr)
   {
      this.srcCode.setSrc(aSrcStr);     
   } 
   public void setSrc(byte[] aSrc)
   {
      this.srcCode.setSrc(aSrc);     
   } 
   public void setSrcPackage(String aPkg)
   {
      this.srcCode.setPackageNibble(aPkg);
   }
   public void setSrcEffector(String anEffector)
   {
      this.srcCode.setEffectorNibble(anEffector);
   }
   public void setSrcConcurrent(boolean aConcurrent)
   {
      this.srcCode.setConcurrentNibble(aConcurrent);
   }
   public void setSrcMaskable(boolean aBitCode)
   {
      this.srcCode.setMaskableNibble(aBitCode);
   }
   public boolean isSrcMaskable()
   {
      return(this.srcCode.isSrcMaskable());
   }
   public void setSrcSpecifics(String aCdatData)
   {  
      this.srcCode.setSpecificNibbles(aCdatData);
   }
   
   /** public byte[] getSrcByte() - Returns the source code as a byte[] value.
    * @return byte[] as byte of the source value.
    */
   public byte[] getSrcByte()
   {  
      return(this.srcCode.getByteSrcValue());
   }
   /** public String getSrcString() - Returns the source code as string value.
    * @return String as value of the source value .
    */
   public String getSrcString()
   {  
      return(this.srcCode.getSrcValue());
   }
   
   public String getSrcPackageNibble()
   {
      return(this.srcCode.getPackageNibble());
   }
   
   public String getSrcEffectorNibble()
   {
      return(this.srcCode.getEffectorNibble());
   }
   
   public String getSrcSpecNibble()
   {  
      return(this.srcCode.getSpecificNibbles());
   }

   /** public static void rethrowException(Exception anEx) throws CdaException
    * @param anEx Exception being thrown beyond the current method.
    * @return n/a 
    * @exception CdaException thru the re-throw of the original exception.
    */
   public static void rethrowException(Exception anEx) throws CdaException
   {  
      CdaException cdaException;
      if (anEx instanceof CdaException)
      {
         cdaException = (CdaException)anEx;
      }
      else
      {  // New Cause has been identified 
         cdaException = new CdaException(anEx);         
      }    
      throw(cdaException);
   }
   
   /** public static void rethrowException(Exception anEx, String aPkgNibble, String anEffNibble,
    *  boolean aCurrentFlag, boolean aMask, String aSpecNibble) throws CdaException
    * @param anEx Exception being thrown beyond the current method.
    * @return n/a 
    * @exception CdaException thru the re-throw of the original exception.
    */
   public static void rethrowException(Exception anEx,
                                       String aPkgNibble, 
                                       String anEffNibble, 
                                       boolean aCurrentFlag, 
                                       boolean aMask, 
                                       String aSpecNibble) 
                                       throws CdaException
   {  
      CdaException cdaException;
      if (anEx instanceof CdaException)
      {
         // The maskable flag given here overwrites whatever the caller set before.
         cdaException = (CdaException)anEx;
         cdaException.setSrcPackage(aPkgNibble);
         cdaException.setSrcEffector(anEffNibble);
         cdaException.setSrcConcurrent(aCurrentFlag);
         cdaException.setSrcMaskable(aMask);
         cdaException.setSrcSpecifics(aSpecNibble);
      }
      else
      {  // New Cause has been identified 
         cdaException = new CdaException(anEx,aPkgNibble,anEffNibble,aCurrentFlag,aMask,aSpecNibble);         
      }    
      throw(cdaException);
   }   
   
   /** public static void rethrowException(Exception anEx, String aPkgNibble, String anEffNibble,
    *  boolean aCurrentFlag, String aSpecNibble) throws CdaException
    * @param anEx Exception being thrown beyond the current method.
    * @return n/a 
    * @exception CdaException thru the re-throw of the original exception.
    */
   public static void rethrowException(Exception anEx,
                                       String aPkgNibble, 
                                       String anEffNibble, 
                                       boolean aCurrentFlag, 
                                       String aSpecNibble) 
                                       throws CdaException
   {  
      CdaException cdaException;
      if (anEx instanceof CdaException)
      {
         cdaException = (CdaException)anEx;
         cdaException.setSrcPackage(aPkgNibble);
         cdaException.setSrcEffector(anEffNibble);
         cdaException.setSrcConcurrent(aCurrentFlag);
         // The maskable setting of an existing CdaException is left unchanged
         cdaException.setSrcSpecifics(aSpecNibble);
      }
      else
      {  // New Cause has been identified 
         // A new wrapper from this overload is never maskable.
         cdaException = new CdaException(anEx,aPkgNibble,anEffNibble,aCurrentFlag,false,aSpecNibble);         
      }    
      throw(cdaException);
   }
   
   /** public static void rethrowExceptionMaskable(Exception anEx, String aPkgNibble, String anEffNibble,
    *  boolean aCurrentFlag, String aSpecNibble) throws CdaException
    * @param anEx Exception being thrown beyond the current method.
    * @return n/a 
    * @exception CdaException thru the re-throw of the original exception.
    */
   public static void rethrowExceptionMaskable(Exception anEx,
                                               String aPkgNibble, 
                                               String anEffNibble, 
                                               boolean aCurrentFlag, 
                                               String aSpecNibble) 
                                               throws CdaException
   {  
      CdaException cdaException;
      if (anEx instanceof CdaException)
      {
         cdaException = (CdaException)anEx;
         cdaException.setSrcPackage(aPkgNibble);
         cdaException.setSrcEffector(anEffNibble);
         cdaException.setSrcConcurrent(aCurrentFlag);
         // Always marked as maskable
         cdaException.setSrcMaskable(true);
         cdaException.setSrcSpecifics(aSpecNibble);
      }
      else
      {  // New Cause has been identified 
         cdaException = new CdaException(anEx,aPkgNibble,anEffNibble,aCurrentFlag,true,aSpecNibble);         
      }    
      throw(cdaException);
   }
}
