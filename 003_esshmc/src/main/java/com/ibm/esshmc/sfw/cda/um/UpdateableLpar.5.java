package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * An LPAR that can take part in code update. It holds an update required status and offers static
 * helpers that run RMC actions against IBM.EssServerPartition and IBM.EssHMCGlobalData.
 */
public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement
{
  /**
   * This starts as CdaSD.UNDETERMINED until setUpdateRequired is called. There is no check on the
   * value that is passed in.
   */
  private String updateRequired = CdaSD.UNDETERMINED;
  protected String lparLocationCode = null;
  
  /**
   * Set the update required status for this Cda element.
   *
   * @param required - the update required status
   */
  public void setUpdateRequired(String required)
  {
    final String METHOD = "setUpdateRequired";
    this.updateRequired = required;
    CdaTrace.inout("ECDAULPT", "UpdateableLpar", METHOD, this.updateRequired);
  }

  /**
   * Get the update flag for this Cda element.
   *
   * @return The update status of the element
   */
  public String getUpdateRequired()
  {
    CdaTrace.inout("ECDAULPT", "UpdateableLpar", "getUpdateRequired", updateRequired);
    return updateRequired;
  }

  /**
   * Clears the norsStart request flags and runs the setNorsStart action on the LPAR,
   * retrying on failure.
   */
  public static void setNorsStart(String location, String name, String sfi) throws CdaException
  {
    /**
     * There is only one LPAR response per device, zero based array
     */
    final int LPARS_IN_RESPONSE = 0;
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes

    final String METHOD = "setNorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " name: " + name + " SFI: " + sfi);

    try
    {
      // Both request flags are written as 0 before the action runs. If that write fails, the
      // action is never attempted and the error carries source specifics "11".
      requestnorsStart(name, 0, 0);

      boolean success = false;

      int countRetry = 0;
      while (!success)
      {
        try
        {
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Calling RMC - setNorsStart");

          Map norsstartRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                         "IBM.EssServerPartition",
                                                                         "setNorsStart",
                                                                         sfi,
                                                                         location,
                                                                         null);
          // Only the first map is read, because one LPAR is addressed per call. A ResponseError
          // takes precedence over the rc value.
          String rspErrorMsg = (String) norsstartRsp[LPARS_IN_RESPONSE].get("ResponseError");
          if (rspErrorMsg != null)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart Failed on LPAR: " + location + " - " + rspErrorMsg);
            throw new CdaException("setNorsStart Failed. LPAR: " + location + " - " + rspErrorMsg);
          }

          // A missing "rc" entry makes this cast throw. The exception is not a CdaException, so it
          // is wrapped and not retried.
          int rc = ((CtInt32) norsstartRsp[LPARS_IN_RESPONSE].get("rc")).getData();
          if (rc != 0)
          {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'");
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart Failed-LPAR: " + location);
            throw new CdaException("setNorsStart Failed-LPAR: " + location);
          }
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart LPAR: " + location);
          success = true;
        } // try

        catch (Exception e)
        {
          if (e instanceof CdaException)
          {
            // Only CdaExceptions are retried. With MAX_RETRIES of 2 there are at most three calls
            // in total: the first try plus two retries. Any other exception is wrapped and thrown
            // straight to the outer catch with no retry.
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else throw new CdaException(e);
        }
      } // while retry
    } // try
    catch (Exception e)
    {
      // Every failure path, including requests that ran out of retries, leaves through here tagged
      // "11" and not maskable.
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("11");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }  // catch
  }  // setNorsStart()

  /**
   * Clears the norsStart request flags and runs the resetNorsStart action on the LPAR,
   * retrying on failure.
   */
  public static void resetNorsStart(String location, String name, String sfi) throws CdaException
  {
    /**
     * There is only one LPAR response per device, zero based array
     */
    final int LPARS_IN_RESPONSE = 0;
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes

    final String METHOD = "resetNorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " name: " + name + " SFI: " + sfi);

    try
    {
      // Both request flags are written as 0 before the action runs. If that write fails, the
      // action is never attempted and the error carries source specifics "13".
      requestnorsStart(name, 0, 0);

      boolean success = false;

      int countRetry = 0;
      while (!success)
      {
        try
        {
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Calling RMC - reset No rsStart");

          Map norsstartRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                         "IBM.EssServerPartition",
                                                                         "resetNorsStart",
                                                                         sfi,
                                                                         location,
                                                                         null);
          String rspErrorMsg = (String) norsstartRsp[LPARS_IN_RESPONSE].get("ResponseError");
          if (rspErrorMsg != null)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart Failed on LPAR: " + location + " - " + rspErrorMsg);
            throw new CdaException("resetNorsStart Failed. LPAR: " + location + " - " + rspErrorMsg);
          }

          int rc = ((CtInt32) norsstartRsp[LPARS_IN_RESPONSE].get("rc")).getData();
          if (rc != 0)
          {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'");
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart Failed-LPAR: " + location);
            throw new CdaException("resetNorsStart Failed-LPAR: " + location);
          }
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart LPAR: " + location);
          success = true;
        } // try

        catch (Exception e)
        {
          if (e instanceof CdaException)
          {
            // Only CdaExceptions are retried, for at most three calls in total. Other exceptions
            // are wrapped and leave the loop at once.
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else throw new CdaException(e);
        }
      } // while retry
    } // try
    catch (Exception e)
    {
      // Every failure path leaves through here tagged "13" and not maskable.
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("13");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }  // catch
  }  // resetNorsStart()

  /**
   * Asks for the nors start touch by setting requestTouchnorsStart to 1 and requestDeletenorsStart
   * to 0.
   */
  public static void requestTouchnorsStart(String name) throws CdaException
  {
    final String METHOD = "requestTouchnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name);
    requestnorsStart(name,true);
    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
  }

  /**
   * Asks for the nors start delete by setting requestDeletenorsStart to 1 and
   * requestTouchnorsStart to 0.
   */
  public static void requestDeletenorsStart(String name) throws CdaException
  {
    final String METHOD = "requestDeletenorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name);
    requestnorsStart(name,false);
    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
  }
  
  /**
   * Maps the touch or delete request onto the two flags. The failure code matches the action it
   * belongs to: "11" for touch, the same as setNorsStart, and "13" for delete, the same as
   * resetNorsStart.
   */
  private static void requestnorsStart(String name, boolean reqTouch) throws CdaException
  {
    final String METHOD = "requestnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name + " setTo: " + reqTouch);

    try
    {
      if (reqTouch) requestnorsStart(name,1,0);
      else requestnorsStart(name,0,1);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      if (reqTouch)
      {
        cdae.setSrcSpecifics("11");
      }
      else
      {
        cdae.setSrcSpecifics("13");
      }
      cdae.setSrcMaskable(false);
      throw cdae;
    }

    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");

  }  // requestnorsStart()

  /**
   * Looks up the IBM.EssHMCGlobalData resource whose lparName equals name and writes both request
   * flags on it. Any failure is rethrown as a CdaException, without source specifics of its own.
   */
  private static void requestnorsStart(String name, int doTouch, int doDelete) throws CdaException
  {
    final String METHOD = "requestnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name + " touch: " + doTouch + " delete: " + doDelete);

    try
    {

      RMCResourceServiceImpl rmc = null;

      rmc = new RMCResourceServiceImpl();

      HashMap attrs = new HashMap();
      attrs.put("className", "IBM.EssHMCGlobalData");
      attrs.put("sessionScope", "SR");
      rmc.setEnvironment(attrs);

      // The name is placed directly inside single quotes in the selection string. A name that
      // contains a quote changes the criteria.
      Vector rsDataBeans = (Vector) rmc.findByCriteria("lparName==\'" + name + "\'", null);

      // An empty result vector makes elementAt throw. The outer catch wraps that in a
      // CdaException, so a missing lparName match ends up as an exception here and not as a null
      // check.
      RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean) rsDataBeans.elementAt(0);

      if (dataBean == null) throw new CdaException("IBM.EssHMCGlobalData databean returned null");

      Vector errors = dataBean.getErrors();

      // Every error the query reports is gathered into one message, so nothing is written when any
      // error is present.
      if (errors != null && errors.size() > 0)
      {
        String error = "Errors Found during query:\n";
        RMCErrorInfo info = null;
        Iterator iter = errors.iterator();

        while (iter.hasNext())
        {
          info = (RMCErrorInfo) iter.next();
          error += "The error Id is: " + info.getErrorId() + "\n";
          error += " The error message is: " + info.getErrorMessage() + "\n";
        }
        throw new CdaException(error);
      }

      HashMap pending = new HashMap();

      // Touch and delete are written together in one property update. The public callers always
      // set exactly one of them to 1, while the nors start actions clear both to 0.
      pending.put("requestTouchnorsStart", new CtInt32(doTouch));
      pending.put("requestDeletenorsStart", new CtInt32(doDelete));

      // The changes are only staged on the bean. The setProperties call below is what applies
      // them.
      dataBean.storePendingChanges(pending);

      rmc.setProperties(dataBean, null);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      throw cdae;
    }

    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");

  }  // requestnorsStart()

  /**
   * start the shark code at the preset lpar location
   *
   * @throws CdaException
   */
  public void startSharkCode() throws CdaException
  {
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes
    
    final String METHOD = "startSharkCode";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "");
    try 
    {
      boolean success = false;
      // The counter starts at MAX_RETRIES, so the first CdaException already fails the retry check
      // below and is rethrown without a second call.
      int countRetry = MAX_RETRIES;
      while(!success) 
      {
        try 
        {
          // This uses lparLocationCode, which is null until a subclass or other caller sets it.
          Map[] response = CdaUtilities.startSharkCode(this.lparLocationCode);
          CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD, response);
          // Every entry of the response is checked. One entry with an "Rc" of 0 is enough to mark
          // success, but an entry with a nonzero "Rc" throws at once, even if other entries
          // succeeded.
          for (int i = 0; i < response.length; i++) 
          {
            Map rspMap = (Map) response[i];
            String rspError = (String) rspMap.get("ResponseError"); 
            if (rspError == null) 
            {              
              if (rspMap.containsKey("Rc")) {                
                int rc = ((CtInt32)rspMap.get("Rc")).getData();
                if (rc != 0) 
                {
                  CtString rspStr;
                  try
                  {
                    // If "RetStr1" is absent, the get returns null and no exception is raised. The
                    // fallback text is only used when the cast itself throws.
                    rspStr = ((CtString)rspMap.get("RetStr1"));
                  }
                  catch (Exception e)
                  {
                    rspStr = new CtString("No additional information");
                  }
                  CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " message: " + rspStr.getData());
                  CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "IML Failed-LPAR: " + this.lparLocationCode);
                  throw new CdaException("IML Failed-LPAR: " + this.lparLocationCode);
                }
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "IML LPAR: " + this.lparLocationCode);
                success = true;
              } 
              else 
              {  
                // An entry without "Rc" is only traced. If no other entry succeeds, the check
                // after the loop turns this into a failure.
                CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "Response Map does not contain 'Rc'");
              }             
            } 
            else 
            {
              // An entry with a ResponseError is traced but not thrown here. The call fails only
              // when no entry in the whole response succeeded.
              String rspErrId = rspMap.get("ResponseErrorId").toString();
              String rspErrMsg = rspError;
              CdaTrace.entry("ECDAULPD", "UpdateableLpar", METHOD, "Error found in response map[" + i + "] with ResponseErrorId = " + rspErrId + " and ResponseError = " + rspErrMsg);
            }
          }
          // This covers responses where no entry reported an "Rc" of 0, including an empty
          // response array.
          if (!success)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "IML Failed-LPAR: " + this.lparLocationCode);
            throw new CdaException("IML Failed-LPAR: " + this.lparLocationCode);
          }
        } 
        catch (Exception e) 
        {
          if (e instanceof CdaException)
          {
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else
            throw new CdaException(e);
        }  // catch
      }  //  while retry
    } // try
    catch (Exception e) { 
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException)e : new CdaException(e);
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }
  
  /**
   * shutdown the lpar at the given location
   *
   * @throws CdaException
   */
  public static void shutdownLpar(String location, String sfi) throws CdaException
  {
    final String METHOD = "shutdownLpar";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR, SFI: " + location + " " + sfi);

    try 
    {
      Map shutdownRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                     "IBM.EssServerPartition",
                                                                     "shutdownLPAR",
                                                                     sfi,
                                                                     location,
                                                                     null);
      // This is a single attempt with no retry. A failure is reported with source specifics "16"
      // and marked as not maskable.
      String rspErrMsg = (String) shutdownRsp[0].get("ResponseError");
      if (rspErrMsg != null)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "shutdownLPAR Failed on LPAR: " + location + " - " + rspErrMsg);
        throw new CdaException("shutdownLPAR Failed. LPAR: " + location + " - " + rspErrMsg);
      }

      int rc = ((CtInt32) shutdownRsp[0].get("rc")).getData();
      if (rc != 0)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " shutdownLPAR Failed-LPAR: " + location);
        throw new CdaException("shutdownLPAR Failed-LPAR: " + location);
      }
      CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "shutdownLPAR LPAR: " + location);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("16");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }
  
  public static void rebootLpar(String location, String sfi, String codelip, String currentcodelvl) throws CdaException {
    final int LPARS_IN_RESPONSE = 0;
    final int REBOOT_TIME = 90;
    final String METHOD = "rebootLpar";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " SFI: " + sfi);

    try 
    {
      // This is a single attempt with no retry. The codelip, currentcodelvl and REBOOT_TIME values
      // play no part in the call.
      Map rebootRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                     "IBM.EssServerPartition",
                                                                     "rebootLPAR",
                                                                     sfi,
                                                                     location,
                                                                     null);
      String rspErrMsg = (String) rebootRsp[LPARS_IN_RESPONSE].get("ResponseError");
      if (rspErrMsg != null)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rebootLPAR Failed on LPAR: " + location + " - " + rspErrMsg);
        throw new CdaException("rebootLPAR Failed. LPAR: " + location + " - " + rspErrMsg);
      }

      int rc = ((CtInt32) rebootRsp[LPARS_IN_RESPONSE].get("rc")).getData();
      if (rc != 0)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " rebootLPAR Failed-LPAR: " + location);
        throw new CdaException("rebootLPAR Failed-LPAR: " + location);
      }
      CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "rebootLPAR LPAR: " + location);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      // Source specifics "12" marks a reboot failure. The other actions use "11", "13" and "16".
      cdae.setSrcSpecifics("12");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }

}  // class UpdateableLpar
