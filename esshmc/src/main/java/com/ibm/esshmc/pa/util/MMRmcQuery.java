package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class MMRmcQuery
{
  /**
   * Tag passed to every Trace.trace call in this class; the F and D tags follow the same naming,
   * and TRACE_MASKD is used only by getSFIBundleFromHistoryFile.
   */
  private static final String TRACE_MASKT = "EPARMCQT"; // trace tag
  private static final String TRACE_MASKF = "EPARMCQF"; // trace tag
  private static final String TRACE_MASKD = "EPARMCQD"; // trace tag

  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC namespace
  * on the IBM.EssStorageFacilityPartition 
  * searches by criteria like the CEC MTMS.
  * @param cecMTMS in a String format of TYPE-MODEL/SERIAL
  * or TYPE-MODEL*SERIAL.
  * @return the Storage Facility MTMS as a String where you 
  * send in the cecMTMS.  null is returned if not found.
  */
  public static String getSFMTMSFromCecMTMS(String cecMTMS)
  {
    String sfMTMS = null;
    // The value is sent to RMC with '*' as the separator, so a '/' form from the caller is
    // rewritten before the query.
    char starChar = '*'; // seems our software in the RMCResourceServiceImpl uses the '*'.
    char dashChar = '/';

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+cecMTMS+"'");

      // A null input returns null before the pattern check, which would otherwise throw and land
      // in the catch block.
      if (cecMTMS == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of cecMTMS='"+cecMTMS+"'");
        return null;
      }

      // Must have pattern:
      // first four characters must be type as an alpha-num
      // 5th character separator of '-' before model.
      // 6th through 8th is model a short string followed by the separator.
      // the separator can be either a '/' or a '*'
      // then 10th through 16th is the serial.  serial MUST be 7 characters long.
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-][0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      Matcher matcher = pattern.matcher(cecMTMS);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of cecMTMS='"+cecMTMS+"'");
        return null;
      }
      // Only '/' becomes '*'. After the match above, the result is always TYPE-MODEL*SERIAL, for
      // example "9117-570/10C473F" becomes "9117-570*10C473F".
      cecMTMS = cecMTMS.replace(dashChar,starChar);
      
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"now input is '"+cecMTMS+"'");

      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      // "LC" is the session scope for every lookup here except the image queries, which use "DM".
      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacilityPartition");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("storageFacilityMTMS"); // field of interest.

      // The criteria string puts the value in single quotes. The pattern check above restricts the
      // value to alphanumerics, '-', '/' and '*', so no quote can reach it.
      criteria="managedSystemMTMS='"+cecMTMS+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      // findByCriteria may return null or an empty Vector. Both are treated as "not found" below.
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        // The first entry with a non-empty storageFacilityMTMS wins. Entries whose value is null
        // or empty are skipped, and if none qualifies the method falls through and returns the
        // last value read, which may be an empty string.
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("storageFacilityMTMS");
          if (tempStr != null)
          {
            sfMTMS = tempStr.toString();
            if ((sfMTMS != null) && (sfMTMS.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got SFMTMS of '"+sfMTMS+"'");
              // The value is returned as RMC stores it. Unlike getCecMTMSFromSFMTMS, no '*' is
              // turned back into '/'.
              return sfMTMS;
            }
          }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
	    if (Trace.LEVEL >= 1)
	    {
	      Trace.trace(TRACE_MASKT,"Caught exception: ");
	      Trace.trace(TRACE_MASKT,e);
	    }
	  }
    // Reached after an exception or when no entry had a usable value. The result is null, or the
    // last value read.
    return (sfMTMS);
  }
  
  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC 
  * namespace on the IBM.EssStorageFacility
  * searches use criteria like the SF MTMS
  * @param sfMTMS in a String format of TYPE-MODEL/SERIAL or
  * TYPE-MODEL*SERIAL.
  * @param cecNumber.  the storage facility has 2 IBM i5 servers
  * looking at the backend. either a 0 or a 1 for the 0-base
  * index of the array in the object attribute's array.
  * @return the CEC (or Managed Resource of type IBM i5) MTMS as 
  * a String where you send in the MTMS of the IBM.EssStorageFacility
  * object.  null is returned if not found.
  */
  public static String getCecMTMSFromSFMTMS(String sfMTMS, int cecNumber)
  {
    String cecMTMS = null;
    char dashChar = '/';
    char starChar = '*';

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+sfMTMS+"' and cecNumber is '"+cecNumber+"'");

      // Only 0 and 1 are accepted, because the number is spliced into the attribute name as
      // managedSystem0MTMS or managedSystem1MTMS.
      if ((cecNumber < 0) || (cecNumber > 1))
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of cecNumber='"+cecNumber+"'");
        return null;
      }

      if (sfMTMS == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of sfMTMS='"+sfMTMS+"'");
        return null;
      }

      // Must have pattern:
      // first four characters must be type as an alpha-num
      // 5th character separator of '-' before model.
      // 6th through 8th is model a short string followed by the separator.
      // the separator can be either a '/' or a '*'
      // then 10th through 16th is the serial.  serial MUST be 7 characters long.
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-][0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      Matcher matcher = pattern.matcher(sfMTMS);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of sfMTMS='"+sfMTMS+"'");
        return null;
      }
      // The query uses the '*' form. The value returned below is converted back with '/'.
      sfMTMS = sfMTMS.replace(dashChar,starChar);
      
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"now input is '"+sfMTMS+"'");

      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacility");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("managedSystem"+cecNumber+"MTMS"); // field of interest.

      criteria="storageFacilityMTMS='"+sfMTMS+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("managedSystem"+cecNumber+"MTMS");
          if (tempStr != null)
          {
            cecMTMS = tempStr.toString();
            if ((cecMTMS != null) && (cecMTMS.length() > 0))
            {
              // The separator is turned back to '/', so the caller gets TYPE-MODEL/SERIAL, for
              // example "9117-570/10C473F".
              cecMTMS = cecMTMS.replace(starChar,dashChar);
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got cec["+cecNumber+"]MTMS of '"+cecMTMS+"'");
              return cecMTMS;
            }
          }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
	    // Only the exception message is traced here. The other lookups trace the exception object.
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"Caught exception: "+e.getMessage());
	  }
    return (cecMTMS);
  }
  
  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC namespace
  * on the IBM.EssStorageFacilityPartition 
  * searches by criteria like LPAR name.
  * @return the CEC MTMS as a String where you 
  * send in the Partition Name.  null is returned if not found.
  */
  public static String getCecMTMSfromPartitionName(String partitionName)
  {
    String cecMTMS = null;

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+partitionName+"'");

      if (partitionName == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of paritionName='"+partitionName+"'");
        return null;
      }

      // Must have pattern:
      // 'SF', then the 7-character serial, then 'ESS'
      // and a two-digit hexadecimal partition ID.
      Pattern pattern = Pattern.compile("[Ss][Ff][0-9A-Za-z]{7}[Ee][Ss][Ss][0-9A-Fa-f]{2}");
      Matcher matcher = pattern.matcher(partitionName);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of partitionName='"+partitionName+"'");
        return null;
      }
      
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacilityPartition");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("managedSystemMTMS"); // field of interest.

      // The partition name passed the pattern above, so it holds only letters and digits inside
      // the quotes.
      criteria="lparName='"+partitionName+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("managedSystemMTMS");
          if (tempStr != null)
          {
            cecMTMS = tempStr.toString();
            if ((cecMTMS != null) && (cecMTMS.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got cec MTMS of '"+cecMTMS+"'");
              return cecMTMS;
            }
          }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
	    if (Trace.LEVEL >= 1)
	    {
	      Trace.trace(TRACE_MASKT,"Caught exception: ");
	      Trace.trace(TRACE_MASKT,e);
	    }
	  }
    return (cecMTMS);
  }
  
  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC namespace
  * on the IBM.EssStorageFacilityPartition 
  * searches by criteria like LPAR name.
  * @return the SF MTMS as a String where you 
  * send in the Partition Name.  null is returned if not found.
  */
  public static String getSFMTMSfromPartitionName(String partitionName)
  {
    String sfMTMS = null;

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+partitionName+"'");

      if (partitionName == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of paritionName='"+partitionName+"'");
        return null;
      }

      // Must have pattern:
      // 'SF', then the 7-character serial, then 'ESS'
      // and a two-digit hexadecimal partition ID.
      Pattern pattern = Pattern.compile("[Ss][Ff][0-9A-Za-z]{7}[Ee][Ss][Ss][0-9A-Fa-f]{2}");
      Matcher matcher = pattern.matcher(partitionName);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of partitionName='"+partitionName+"'");
        return null;
      }
      
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacilityPartition");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("storageFacilityMTMS"); // field of interest.

      // This has the same query as getCecMTMSfromPartitionName, but reads storageFacilityMTMS
      // instead of managedSystemMTMS.
      criteria="lparName='"+partitionName+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("storageFacilityMTMS");
          if (tempStr != null)
          {
            sfMTMS = tempStr.toString();
            if ((sfMTMS != null) && (sfMTMS.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got an SF MTMS of '"+sfMTMS+"'");
              return sfMTMS;
            }
          }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
	    if (Trace.LEVEL >= 1)
	    {
	      Trace.trace(TRACE_MASKT,"Caught exception: ");
	      Trace.trace(TRACE_MASKT,e);
	    }
	  }
    return (sfMTMS);
  }

  /**
  * Builds the Storage Facility Image MTMS for a partition from
  * the SF MTMS found for that partition name.
  * @return the SFI MTMS as a String where you 
  * send in the Partition Name.  null is returned if not found.
  */
  public static String getSFIMTMSfromPartitionName(String partitionName)
  {
    // The result stays null unless both the partition name and the SF MTMS found for it pass their
    // patterns.
    String sfiMTMS = null;

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+partitionName+"'");

      if (partitionName == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of paritionName='"+partitionName+"'");
        return null;
      }

      // Must have pattern:
      // 'SF', then the 7-character serial, then 'ESS'
      // and a two-digit hexadecimal partition ID.
      Pattern pattern = Pattern.compile("[Ss][Ff][0-9A-Za-z]{7}[Ee][Ss][Ss][0-9A-Fa-f]{2}");
      // This validation also guarantees the substring(13,14) below is in range, since a matching
      // name is always 14 characters long.
      Matcher matcher = pattern.matcher(partitionName);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of partitionName='"+partitionName+"'");
        return null;
      }
      
      // the SFI MTMS is the SF MTMS with the last character of its serial
      // replaced by the last character of the partition name.

      String sfMTMS = getSFMTMSfromPartitionName(partitionName);
      if (sfMTMS != null)
      {
        // The SF MTMS from RMC must also be 16 characters, so index 15 (the last serial character)
        // exists for the replace below.
        Pattern pattern2 = Pattern.compile("[0-9A-Za-z]{4}[-][0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
        Matcher matcher2 = pattern2.matcher(sfMTMS);
        if (!matcher2.matches())
        {
          if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid sfMTMS='"+sfMTMS+"'");
          return null;
        }
        Trace.trace(TRACE_MASKT,"partitionName.length() is '"+partitionName.length()+"'");
        // This takes the last hex digit of the partition ID, for example "1" from a name ending in
        // "01".
        String lastChar = partitionName.substring(13,14);
        Trace.trace(TRACE_MASKT,"lastChar is '"+lastChar+"'");  

        StringBuffer sfi = null;

          sfi = new StringBuffer(sfMTMS);
          // This overwrites index 15, the last serial character. For example, SF
          // "2107-922*7512340" with partition ID "01" gives "2107-922*7512341". The separator
          // keeps whatever form RMC returned.
          sfi.replace(15,16,lastChar);

        sfiMTMS = sfi.toString();
        Trace.trace(TRACE_MASKT,"sfiMTMS = '"+sfiMTMS+"'");
      }
      else Trace.trace(TRACE_MASKT,"sfMTMS = '"+sfMTMS+"'");
    } 
    catch (Exception e) 
    {
	    if (Trace.LEVEL >= 1)
	    {
	      Trace.trace(TRACE_MASKT,"Caught exception: ");
	      Trace.trace(TRACE_MASKT,e);
	    }
	  }
    // The result is null on invalid input, on no SF MTMS, or on an exception. Otherwise it is the
    // derived SFI MTMS.
    return (sfiMTMS);
  }

  /**
  * Looks up any Storage Facility Image MTMS of the given SF MTMS.
  * If none is found, the SF MTMS with the last serial character
  * set to '1' is returned.
  */
  public static String getAnySFIMTMSfromSFMTMS(String sfMTMS)
  {
    String sfiMTMS = null;
    String _sfiMTMS = null;
    String function = "getAnySFIMTMSfromSFMTMS";
    
    try
    {
      Trace.trace(TRACE_MASKT,"--> "+function+"("+sfMTMS+")");
      
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-][0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      // sfMTMS is not null-checked. A null throws here and goes to the catch block, after which
      // the fallback below also throws, so null is returned.
      Matcher matcher = pattern.matcher(sfMTMS);
      if (!matcher.matches())
      {
        Trace.trace(TRACE_MASKT,"invalid input of sfMTMS='"+sfMTMS+"'");
        Trace.trace(TRACE_MASKT,"<-- "+function+"() invalid input");
        // sfiMTMS is still null here, so invalid input returns null without the fallback.
        return (sfiMTMS);
      }    

      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria;

      //
      // an instance of the RMCResourceServiceImpl object which wraps the 
      // Resource Monitoring and Control (RMC) ODM interfaces 
      //   
      resourceService = new RMCResourceServiceImpl();

      // set environment variables
      //
      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs = new Vector();

      // "DM" scope, unlike the "LC" scope used for the partition and facility lookups.
      envProps.put("sessionScope", "DM");
      
      // be able to pick up ESS Storage Facility (SF) info for now; 
      // even when not physically connected to.
      envProps.put("className", "IBM.EssStorageFacilityImage");
      
      attribs.addElement("storageFacilityImageMTMS"); // field of interest.
      
      // The input is used as given, without converting '/' to '*'. The stored storageFacilityMTMS
      // must therefore use the same separator as the caller.
      criteria = "storageFacilityMTMS='" + sfMTMS + "'";
      
      attrPairs.put("Static", attribs);
      
      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null);
      
      // A null or empty result, entries with no value, or an exception all lead to the
      // constructed fallback below.
      if ((indexParams == null) || (indexParams.size() == 0))
      {
        Trace.trace(TRACE_MASKT,"findbyCriteria returned null");
      }
      else
      {
      
      RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
      // The first non-empty storageFacilityImageMTMS is returned. If several images match, any
      // later ones are ignored.
      for (int i=0; i< indexParams.size(); i++)
      {
        RMCResourceServiceDataBean rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
        CtString tempStr = (CtString)rmcDataBean.getProperty("storageFacilityImageMTMS");
        if (tempStr != null)
        {
          _sfiMTMS = tempStr.toString();
          if ((_sfiMTMS != null) && (_sfiMTMS.length() > 0))
          {
            Trace.trace(TRACE_MASKT,"got sfi of '"+_sfiMTMS+"'");
            sfiMTMS = _sfiMTMS;
            Trace.trace(TRACE_MASKT,"<-- "+function+"(): sfi="+sfiMTMS);
            return (sfiMTMS);
          }
        }
      }
      }
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT,"Caught exception: ");
      Trace.trace(TRACE_MASKT,e);
    }
    
    // The fallback runs in its own try block, so a failure in the query above still reaches it.
    try
    {
      // no SFI MTMS from RMC: construct one by setting the last
      // character of the serial to '1'.
      if ((sfiMTMS == null) || (sfiMTMS.length() == 0))
      {
        // This relies on sfMTMS being at least 16 characters, which the earlier pattern check
        // guarantees for valid input. For example, "2107-922*7512340" becomes "2107-922*7512341".
        StringBuffer sfi = new StringBuffer(sfMTMS);
        sfi.replace(15,16,"1");
        sfiMTMS = sfi.toString();
      }
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT,"Caught exception: ");
      Trace.trace(TRACE_MASKT,e);
    }
    Trace.trace(TRACE_MASKT,"<-- "+function+"(): sfi=="+sfiMTMS);
    return (sfiMTMS);
    
  }

  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC namespace
  * on the IBM.EssStorageFacilityImage 
  * searches by criteria like SFI or Storage Facility Image MTMS.  
  * @return the SFI committed bundle VRMF as a String where you
  * send in the Storage Facility Image (SFI) MTMS, 
  * not the attribute name of Storage Facility.  
  * null is returned if not found.
  */
  public static String getSFIBundle(String sfiMTMS)
  {
    String sfiBundleVRMF = null;

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+sfiMTMS+"'");

      if (sfiMTMS == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of SFI='"+sfiMTMS+"'");
        return null;
      }

      // Must have pattern:
      // first four characters must be type as an alpha-num
      // 5th character separator of '-' before model.
      // 6th through 8th is model a short string followed by the separator.
      // the separator can be either a '/' or a '*'
      // then 10th through 16th is the serial.  serial MUST be 7 characters long.
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-]{1}[0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      Matcher matcher = pattern.matcher(sfiMTMS);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of SFI='"+sfiMTMS+"'");
        return null;
      }
      
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      // "DM" scope, matching getAnySFIMTMSfromSFMTMS for the same IBM.EssStorageFacilityImage
      // class.
      envProps.put("sessionScope","DM");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacilityImage");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("cdaCommittedBundleVrmf"); // field of interest.

      // No separator conversion is done, so the caller must pass the form stored in
      // storageFacilityImageMTMS.
      criteria="storageFacilityImageMTMS='"+sfiMTMS+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("cdaCommittedBundleVrmf");
          if (tempStr != null)
          {
            sfiBundleVRMF = tempStr.toString();
            if ((sfiBundleVRMF != null) && (sfiBundleVRMF.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got sfi bundle of '"+sfiBundleVRMF+"'");
              return sfiBundleVRMF;
            }
          }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
      Trace.trace(TRACE_MASKT,"Caught exception: ");
      Trace.trace(TRACE_MASKT,e);
	  }
    return (sfiBundleVRMF);
  }
  
   /**
  * This method searches a background text file where
  * LIC updates are listed.  the query is done when the RMC returns
  * a null or empty String and you still want to generate a 
  * lpar string.
  * @param sfiMTMS String of SFI in TYPE-MODEL*SERIAL form
  * @param cecMTMS String of CEC's MTMS in TYPE-MODEL*SERIAL form
  * @return in the form of VRMF format, you get the bundle of this SFI
  * based on the CdaInstall.history file in the
  * /var/esshmc/log directory.
  */
  public static String getSFIBundleFromHistoryFile(String sfiMTMS, String cecMTMS)
  {
    String cdaCommittedBundle = null;
    StringBuffer regex = null;
    String _sfi = null;
    String _cec = null;
    String _matchLastEntry = null;
    
    try
    {
      // Unlike the RMC lookups, only the '*' separator is accepted here, and a null input throws
      // and is caught, returning null.
      Pattern sfPattern = Pattern.compile("^[0-9A-Za-z]{4}-[0-9A-Za-z]{3}\\*[0-9A-Za-z]{7}$");
      Matcher matcher = sfPattern.matcher(sfiMTMS);
      if (!matcher.matches())
      {
        Trace.trace(TRACE_MASKD,"SFI did not match pattern: '"+sfiMTMS+"'");
        return (cdaCommittedBundle);
      }

      Pattern cecPattern = Pattern.compile("^[0-9A-Za-z]{4}-[0-9A-Za-z]{3}\\*[0-9A-Za-z]{7}$");
      matcher = cecPattern.matcher(cecMTMS);
      if (!matcher.matches())
      {
        Trace.trace(TRACE_MASKD,"CEC did not match pattern: '"+cecMTMS+"'");
        return (cdaCommittedBundle);
      }

      // This takes the last serial character, index 15, of the SFI MTMS. It becomes the digit
      // after "-V" in the search key.
      _sfi = sfiMTMS.substring(15,16);
      // escape the '*' so the CEC MTMS can be used in the regex
      StringBuffer bufCec = new StringBuffer(cecMTMS);
      // Index 8 is the separator. It is replaced with "\\*" so the '*' matches literally in the
      // regex. For example, "9117-570*10C473F" becomes "9117-570\*10C473F".
      bufCec.replace(8,9,"\\*");
      _cec = bufCec.toString();

      // The key is the escaped CEC MTMS plus "-V" plus the SFI digit, for example
      // "9117-570\*10C473F-V1".
      regex = new StringBuffer(_cec)
                                  .append("-V")
                                  .append(_sfi);
      String fileName = "/var/esshmc/log/"
                          +"CdaInstall.history";
      File historyFile = new File(fileName);
      if ((!historyFile.exists()) || (!historyFile.isFile()))
      {
        Trace.trace(TRACE_MASKD,"CdaInstall.history file doesn't exist");
        return (cdaCommittedBundle);
      }

      // The streams are closed in the finally below, also when reading fails.
      FileReader fin = new FileReader(historyFile);
      BufferedReader fsin = new BufferedReader(fin);

      // A line matches only if it contains the key and, after it, the text "SEA" plus any
      // character plus "sfi". The dots are unescaped regex wildcards.
      String _regex = new StringBuffer(".*")
                    .append(regex.toString())
                    .append(".*SEA.sfi.*").toString();

      // keep the last matching line
      try
      {
      String buffer = fsin.readLine();
      // Every line is scanned and each match overwrites the previous one, so the last matching
      // entry in the file wins.
      while (buffer != null)
      {
        Pattern pattern = Pattern.compile(_regex);
        matcher = pattern.matcher(buffer);
        if (matcher.matches()) _matchLastEntry = buffer;
        buffer = fsin.readLine();
      }
      }
      finally
      {
      fsin.close();
      fin.close();
      }

      if ((_matchLastEntry == null) || (_matchLastEntry.length() == 0))
      {
        Trace.trace(TRACE_MASKD,"couldn't find any entries with SFI='"+sfiMTMS+"' and CEC='"+cecMTMS+"' and regex='"+_regex+"'");
        return (cdaCommittedBundle);
      }
      
      // The line is split on runs of whitespace. Leading whitespace would produce an empty first
      // element and shift the field positions.
      String[] splitter = _matchLastEntry.split("[\\s]+");

      Trace.trace(TRACE_MASKD,"match='"+_matchLastEntry+"'");

      // The bundle is expected in the fifth whitespace-separated field. Lines with fewer fields
      // yield null.
      if (splitter.length >= 5)
      {
        String _cdaCommittedBundle = splitter[4];
        Pattern bundlePattern = Pattern.compile("^[0-9A-Fa-f]+\\.[0-9A-Fa-f]+\\.[0-9A-Fa-f]+\\.[0-9A-Fa-f]+\\.*$");
        matcher = bundlePattern.matcher(_cdaCommittedBundle);
        if (matcher.matches())
        {
          cdaCommittedBundle = _cdaCommittedBundle;
          Trace.trace(TRACE_MASKD,"bundle='"+cdaCommittedBundle+"'");
        }
      }
      else Trace.trace(TRACE_MASKD,"couldn't find the 5th entry in match='"+_matchLastEntry+"'");
    }
    catch (Exception e) 
    {
  	  Trace.trace(TRACE_MASKD,"Exception caught.");
      // Exceptions are also printed to standard output, not only traced.
      System.out.println(e);
  	}
    return (cdaCommittedBundle);
  }

  /**
  * Returns the location codes of the IO drawers of the given SF MTMS,
  * or null if none are found or the input is invalid.
  */
  public static List getIOTowerLocationCodes(String sfMTMS)
  {
    // The list is returned only on a successful query. Invalid input, an empty result and
    // exceptions all return null, not an empty list.
    ArrayList drawerLocCodes = new ArrayList();

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+sfMTMS+"'");

      if (sfMTMS == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of SF='"+sfMTMS+"'");
        return null;
      }

      // Must have pattern:
      // first four characters must be type as an alpha-num
      // 5th character separator of '-' before model.
      // 6th through 8th is model a short string followed by the separator.
      // the separator can be either a '/' or a '*'
      // then 10th through 16th is the serial.  serial MUST be 7 characters long.
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-]{1}[0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      Matcher matcher = pattern.matcher(sfMTMS);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of SF='"+sfMTMS+"'");
        return null;
      }
      
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssIODrawer");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("locationCode"); // field of interest.

      criteria="storageFacilityMTMS='"+sfMTMS+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        for (int i = 0; i < indexParams.size(); i++)
        { 
          // If any drawer lacks a locationCode, getProperty's null makes toString throw. The catch
          // then returns null, discarding codes already collected.
          String locationCode = ((RMCResourceServiceDataBean)indexParams.elementAt(i)).getProperty("locationCode").toString();
            // Empty location codes are skipped. If every code is empty, the result is an empty
            // list rather than null.
            if ((locationCode != null) && (locationCode.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got location code of '"+locationCode+"'");
              drawerLocCodes.add(locationCode);
            }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"Caught exception: ");
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,e);
	    return null;
	  }
    return (drawerLocCodes);
  }  
  
  /**
  * Returns the power state of the given SF MTMS, or null if not found.
  */
  public static String getSFPowerState(String sfMTMS)
  {
    String sfPowerState = null;

    try 
    {
      Trace.trace(TRACE_MASKT,"input is '"+sfMTMS+"'");

      if (sfMTMS == null)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<-- invalid input of SF='"+sfMTMS+"'");
        return null;
      }

      // Must have pattern:
      // first four characters must be type as an alpha-num
      // 5th character separator of '-' before model.
      // 6th through 8th is model a short string followed by the separator.
      // the separator can be either a '/' or a '*'
      // then 10th through 16th is the serial.  serial MUST be 7 characters long.
      Pattern pattern = Pattern.compile("[0-9A-Za-z]{4}[-]{1}[0-9A-Za-z]{3}[\\/\\*]{1}[0-9A-Za-z]{7}");
      Matcher matcher = pattern.matcher(sfMTMS);
      if (!matcher.matches())
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"invalid input of SF='"+sfMTMS+"'");
        return null;
      }
      
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs =  new Vector();

      envProps.put("sessionScope","LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className","IBM.EssStorageFacility");

      // we will query for all instances of the SF,
      // use the indexes which are returned as possible 
      // references to Managed Resource interface objects,
      // and get key information about SF.

      attribs.addElement("powerState"); // field of interest.

      criteria="storageFacilityMTMS='"+sfMTMS+"'";
        
      attrPairs.put("Static",attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          // A missing powerState throws here and goes to the catch block, which returns whatever
          // sfPowerState held at that point.
          sfPowerState = ((RMCResourceServiceDataBean)indexParams.elementAt(i)).getProperty("powerState").toString();
            if ((sfPowerState != null) && (sfPowerState.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got sf power state of '"+sfPowerState+"'");
              return sfPowerState;
            }
        }
	  }
	  else
	  {
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
	    return null;
	  }
    } 
    catch (Exception e) 
    {
	    if (Trace.LEVEL >= 1)
	    {
	      Trace.trace(TRACE_MASKT,"Caught exception: ");
	      Trace.trace(TRACE_MASKT,e);
	    }
	  }
    return (sfPowerState);
  }

  /**
  * This method calls getSFMTMS() while ignoring the 
  * parameter.
  * @param unused parameter just to call a scalar function.
  * @return the SF MTMS as a String.  null is returned if not found.
  */
  public static String getSFMTMS(String unused)
  {
    String sfMTMS = getSFMTMS();

    return sfMTMS;
  }
   
  /**
  * This method uses an RMC ODM Wrapper interface on RSCT
  * to search the Hardware Management Console's RMC namespace
  * on the IBM.EssStorageFacility
  * searches use criteria storageFacilityNumber=1.
  * @return the SF MTMS as a String.  null is returned if not found.
  */
  public static String getSFMTMS()
  {
    String sfMTMS = null;

    try 
    {
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      //
      // an instance of the RMCResourceServiceImpl object which wraps the 
      // Resource Monitoring and Control (RMC) ODM interfaces 
      //  
      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs = new Vector();

      envProps.put("sessionScope", "LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to. 
      envProps.put("className", "IBM.EssStorageFacility");

      attribs.addElement("storageFacilityMTMS"); // field of interest.

      // The criteria is an unquoted numeric comparison, selecting the facility whose
      // storageFacilityNumber is 1.
      criteria = "storageFacilityNumber=1";

      attrPairs.put("Static", attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString)rmcDataBean.getProperty("storageFacilityMTMS");
          if (tempStr != null)
          {
            sfMTMS = tempStr.toString();
            if ((sfMTMS != null) && (sfMTMS.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got sf1 resource of '"+sfMTMS+"'");
              return sfMTMS;
            }
          }
        }
      }
      else
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
        return null;
      }

    } 
    catch (Exception e) 
    {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"Caught exception: ");
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,e);
    }

    return (sfMTMS);
  }

  /**
  * Returns the first HMC that differs from the given one, or "n/a".
  */
  public static String getOtherHMC(String yourHMC)
  {
    try
    {
      List hmcs = getHMCs();
      // This returns the first HMC whose MTMS differs from yourHMC. A null yourHMC never equals,
      // so the first HMC found is returned.
      for (Iterator iter = hmcs.iterator(); iter.hasNext(); )
      {
        String hmc = (String) iter.next();
        if (hmc.equals(yourHMC) == false)
        {
          return (hmc);
        }
      }
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT,"Caught exception: ");
      Trace.trace(TRACE_MASKT,e);
    }

    // "n/a" is returned when no other HMC exists or an exception occurs, never null.
    return ("n/a");
  }

  /**
  * Returns the MTMS of HMC 1 and HMC 2, where found.
  */
  public static List getHMCs()
  {
    List hmcs = new ArrayList();

    try
    {
      // The order is HMC 1, then HMC 2. Null and empty results are both treated as absent, since
      // getHMC can return either.
      String hmc1 = getHMC(1);
      if ((hmc1 != null) && (hmc1.length() > 0))
      {
        hmcs.add(hmc1);
      }
      String hmc2 = getHMC(2);
      if ((hmc2 != null) && (hmc2.length() > 0))
      {
        hmcs.add(hmc2);
      }
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT,"Exception caught.");
      Trace.trace(TRACE_MASKT,e);
    }
    
    return (hmcs);
  }

  /**
  * Returns the MTMS of the HMC with the given number, or null if not found.
  */
  public static String getHMC(int hmcNumber)
  {
    // This starts as "" rather than null, so paths that fall through return "". Only a null or
    // empty query result returns null.
    String hmcMTMS = "";

    try 
    {
      RMCResourceServiceDataBean rmcRSrcObj = null;
      HashMap envProps = null;
      HashMap attrPairs = null;
      Vector attribs = null;
      RMCResourceServiceImpl resourceService;
      String criteria = null;

      resourceService = new RMCResourceServiceImpl();

      envProps = new HashMap();
      attrPairs = new HashMap();
      attribs = new Vector();

      envProps.put("sessionScope", "LC");

      // be able to pick up ESS Storage Facility (SF) information if you are physically connected to.
      envProps.put("className", "IBM.EssHMC");

      attribs.addElement("hardwareManagementConsoleMTMS"); // field of interest.

      // The number is compared unquoted, for example "hardwareManagementConsoleNumber=2".
      criteria = "hardwareManagementConsoleNumber="+hmcNumber;

      attrPairs.put("Static", attribs);

      resourceService.setEnvironment(envProps);
      Vector indexParams = (Vector) resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean)indexParams.elementAt(0);
        RMCResourceServiceDataBean rmcDataBean;
        for (int i = 0; i < indexParams.size(); i++)
        { 
          rmcDataBean = (RMCResourceServiceDataBean)indexParams.elementAt(i);
          CtString tempStr = (CtString) rmcDataBean.getProperty("hardwareManagementConsoleMTMS");
          if (tempStr != null)
          {
            hmcMTMS = tempStr.toString();
            if ((hmcMTMS != null) && (hmcMTMS.length() > 0))
            {
              if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"got hmc resource of '"+hmcMTMS+"'");
              return hmcMTMS;
            }
          }
        }
	  }
      else
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"findbyCriteria returned null or is empty");
        return null;
	  }
    } 
    catch (ArrayIndexOutOfBoundsException e)
    {
      Trace.trace(TRACE_MASKT,"on single HMC: expect to catch this.");
    }
    catch (Exception e) 
    {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"Caught exception: ");
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,e);
    }
    
    return (hmcMTMS);
  }

  /**
  * Returns the time the FRU at the location code of the SF was last replaced, as
  * "yyyyMMdd-HH:mm:ss", or null if not found.
  */
  public static String getReplacedTimeByLocationCode(String sfMTMS, String locationCode)
  {
    try 
    {
      if (sfMTMS == null || locationCode == null)
      {
        return null;
      }
      RMCResourceServiceImpl resourceService = new RMCResourceServiceImpl();
      HashMap envProps = new HashMap();
      HashMap attrPairs = new HashMap();
      Vector attribs =  new Vector();
      envProps.put("sessionScope","LC");
      envProps.put("className","IBM.EssFru");
      attribs.addElement("lastReplacedTime");
      attrPairs.put("Static",attribs);
      resourceService.setEnvironment(envProps);
      String criteria = "storageFacilityMTMS='" + sfMTMS.replace('/','*') + "' && locationCode='" + locationCode + "'";
      Vector indexParams = (Vector)resourceService.findByCriteria(criteria,attrPairs,null); 
      if ((indexParams != null) && (indexParams.size() != 0))
      {
        return ((RMCResourceServiceDataBean)indexParams.elementAt(0)).getProperty("lastReplacedTime").toString();
      }
    } 
    catch (Exception e) 
    {
      Trace.trace(TRACE_MASKD, "getReplacedTimeByLocationCode: " + e);
    }
    return null;
  }


  /**
  * Manual test of getSFMTMSFromCecMTMS.
  * @param args main method parameters list
  */
  public static void main(String[] args)
  {
    System.out.println("MMRmcQuery main called.");

    String mtms = null;

    System.out.println("====================================================");
    System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570/10C473F\")");
    mtms = getSFMTMSFromCecMTMS("9117-570/10C473F");
    System.out.println("mtms = '"+mtms+"'");
    
    System.out.println("====================================================");
    System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570*10C473F\")");
    mtms = getSFMTMSFromCecMTMS("9117-570*10C473F");
    System.out.println("mtms = '"+mtms+"'");
    
    System.out.println("====================================================");
    System.out.println("calling getSFMTMSFromCecMTMS(\"9117-570-10C473F\")");
    mtms = getSFMTMSFromCecMTMS("9117-570-10C473F");
    System.out.println("mtms = '"+mtms+"'");

    System.out.println("====================================================");
    System.out.println("calling getSFMTMSFromCecMTMS(null);");
    mtms = getSFMTMSFromCecMTMS(null);
    System.out.println("mtms = '"+mtms+"'");

    System.out.println("====================================================");

    System.out.println("MMRmcQuery exiting.");

    // This exits the JVM explicitly after the manual run.
    System.exit(0);
  }
  
   
}
