package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.InfocenterBean;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ExchangeFrus;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *   MmExchangeFrus - this effector handles exchanging frus for multiple
 *                    media modules, based on the type of the repair vector.
 *                    repairs are shown through infocenter unless the
 *                    /tmp/infocenter touch file exists.
 *
 */
public class MmExchangeFrus extends ExchangeFrus
{

  private static final String TRACE_MASKT = "EASMEXCT";
  private static final String TRACE_MASKF = "EASMEXCF";
  private static final String TRACE_MASKD = "EASMEXCD";

  /**
   *  field EXCHANGE_SEQUENCE - contains the order for exchanging a fru and or
   *                            enclosure
   *
   */

  private static int[] EXCHANGE_SEQUENCE
      = new int[]{0, 1, 2, 3};

  /**
   *   this is the resource bundle which holds the map from the fru class name
   *   to the correct help file
   *   it is loaded once, when the class MmExchangeFrus is loaded
   *
   */
  private static final ResourceBundle INFOCENTER_BUNDLE  = ResourceBundle.getBundle("com.ibm.esshmc.sfw.effector.MmFruReplaceProcedures");

  //////////////////////////////////////////////////////////////////////////
  /**  method fire
   *
   *   this method fires the action that is associated with the effector.
   *
   *   @param context - <code>Context<code>
   *
   *   @exception EffectorException - if this effector cannot be fired.
   */
  /* ******************************************************************** */
  /* fire */

  public void fire(Context context)
    throws EffectorException
  {

    // Level 1 traces entry, exit and failures; level 2 adds per-element details further down.
    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> MmExchangeFrus.fire()");
    }

    try
    {
      Map userData = context.getUserData();
      // rvType must be present for anything but a wrap test, since the comparisons below call
      // equals on it and a null would surface as an EffectorException.
      String rvType = (String)userData.get("rvType");

      // Only the presence of the key is tested, not its value, so any entry under this key ends
      // the effector before any element is prepared or marked exchanged.
      if ( userData.containsKey( "MM_SERVICE_TYPE_KEY" ) )
      {
        // For wrap test, need to skip most of the content of this effector 
        if ( 1 <= Trace.LEVEL )
        {
          Trace.trace( TRACE_MASKT, "   MmExchangeFrus.fire doing a wrap test only, so exit this effector" );
          Trace.trace( TRACE_MASKT, "<- MmExchangeFrus.fire()" );
        }
        return;
      }

      /* if the /tmp/infocenter touch file does not exist, repairs
       * are shown through infocenter
       */

      File infocenter = new File("/tmp/infocenter");
      // A repair goes to infocenter instead of the panel sequence unless the touch file exists;
      // creating the file forces repairs through exchg_fire.
      if(!infocenter.exists() &&
       (rvType.equals("REPLACE_FRU") ||
        rvType.equals("REPAIR_PROBLEM") ||
        rvType.equals( "REPLACE_ENCLOSURE" ) ))
      {

        if(1 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKT, "touch file does NOT exist and it is a repair, going to Infocenter");
          Trace.trace(TRACE_MASKT, "<- MmExchangeFrus.fire()");
        }

        // A failure inside displayInfocenter is traced there and thrown on, so a failed infocenter
        // launch fails this effector.
        displayInfocenter(context);
        return;
      }
      
      // Reached only when the touch file exists, or when rvType is not a repair type.
      if (  rvType.equals("REPLACE_FRU") ||
            rvType.equals("REPAIR_PROBLEM") ||
            rvType.equals( "REPLACE_ENCLOSURE" ) )
      {
        exchg_fire(context);

      }
      else
      {
        // Each array lists which of the four exchange panels to show: an install skips panel 1 and
        // a removal skips panel 2. Any other rvType leaves this null and it is passed on
        // unchanged.
        int[] panelsToDisplay = null;
	
        if ( rvType.equals("MES_INSTALL_FRU") ||
             rvType.equals( "MES_INSTALL_ENCLOSURE" ) )
               panelsToDisplay = new int[]{0, 2, 3};

        if ( rvType.equals("MES_REMOVE_FRU") || 
             rvType.equals( "MES_REMOVE_ENCLOSURE" ) )
               panelsToDisplay = new int[]{0, 1, 3};
	
        // SELECTED_FRUS is required here; a missing list raises a NullPointerException that is
        // rethrown as an EffectorException.
        List selectedFrus = (List)userData.get("SELECTED_FRUS");

        Iterator frusToExchange = selectedFrus.iterator();

        
        ServiceableEvent se = (ServiceableEvent) userData.get("SERVICEABLE_EVENT");

        while(frusToExchange.hasNext())
        {

          ServiceableElement serviceElement =
              (ServiceableElement) frusToExchange.next();

          // prepare runs before the panels so that each element has its data set up before it is
          // displayed.
          serviceElement.prepare( userData );

          DefaultFru.buildAndDisplayCommonPanelSequence(
              serviceElement, panelsToDisplay, userData);

          // Only Fru instances go on the shared EXCHANGED_FRUS list, which is created on first use
          // and appended to across calls; every element still gets the EXCHANGED property.
          if (serviceElement instanceof Fru)
          {
            List exchangedFrusList = (List) userData.get("EXCHANGED_FRUS");
            if (exchangedFrusList == null)
            {
              exchangedFrusList = new ArrayList();
	      userData.put("EXCHANGED_FRUS", exchangedFrusList);
            }
            exchangedFrusList.add(serviceElement);
          }

          /*
           * lets us know that this fru has been exchanged AND we 
           * need to update it again!!
           */
          serviceElement.getProperties().put("EXCHANGED", Boolean.TRUE);

          if(2 <= Trace.LEVEL)
          {
            Trace.trace(TRACE_MASKF, "ExchangeFrus.fire exchanged FRU: " + serviceElement);
            Trace.trace(TRACE_MASKF, "ExchangeFrus.fire exchanged FRU properties: " + serviceElement.getProperties());
          }

        }

        
      }


    }
    catch (Exception e)
    {
      if(1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT, "<-! MmExchangeFrus.fire, exception caught: " + e);
        Trace.trace(TRACE_MASKT, e);
      }
      throw new EffectorException(e);
    }

    if(1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<- MmExchangeFrus.fire()");
    }
  }

  ///////////////////////////////////////////////////////////////////////

   private void displayInfocenter(Context context)
   throws EffectorException
   {
    Trace.trace(TRACE_MASKT, "-> Infocenter");

      Map userData  = context.getUserData();

      try
      {

        // The fru class name, from its first capital F onward, is the bundle key, for example
        // a.b.FooFru gives "FooFru". A class name with no F makes indexOf return -1 and substring
        // throw.
        GenericGui display = (GenericGui)userData.get("DISPLAY_HANDLE");
        CommonDataBean viewer = new InfocenterBean();
        String templateName = null;

        // retrieve the selected frus
        List selectedFrusByFdfru = (List) userData.get("SELECTED_FRUS");

        Iterator iterator = selectedFrusByFdfru.iterator();

        String ssic = null;

        ServiceableEvent se = (ServiceableEvent) userData.get("SERVICEABLE_EVENT");

        while (iterator.hasNext())
        {

          ServiceableElement serviceElement = (ServiceableElement) iterator.
              next();

          String cName = serviceElement.getClass().getName();

          String key = cName.substring(cName.indexOf("F"));

          // A missing key throws MissingResourceException, which ends the loop and is traced and
          // thrown on by the outer catch, leaving later elements unmarked.
          ssic = INFOCENTER_BUNDLE.getString(key);

          /*
           * lets us know that this fru has been exchanged AND we 
           * need to update it again!!
           */

          if (serviceElement instanceof Fru)
          {
            List exchangedFrusList = (List) userData.get("EXCHANGED_FRUS");
            if (exchangedFrusList == null)
            {
              exchangedFrusList = new ArrayList();
	      userData.put("EXCHANGED_FRUS", exchangedFrusList);
            }
            exchangedFrusList.add(serviceElement);
          }
          serviceElement.getProperties().put("EXCHANGED", Boolean.TRUE);

          if(2 <= Trace.LEVEL)
          {
            Trace.trace(TRACE_MASKF, "ExchangeFrus.fire exchanged FRU: " + serviceElement);
            Trace.trace(TRACE_MASKF, "ExchangeFrus.fire exchanged FRU properties: " + serviceElement.getProperties());
          }
          
          
          // initialize the map used for the infocenter
          Map infocenterMap = new HashMap();
          // Each element gets a new map, but the same viewer bean is reused and only its map is
          // replaced.
          viewer.setDataMap(infocenterMap);
          
          Trace.trace(TRACE_MASKT, " setting up for Infocenter");


           ManagedSystem msystem = (ManagedSystem) userData.get("MANAGED_SYSTEM");

            // The factory is looked up again on every pass; a null factory throws, and the outer
            // catch traces that and throws it on.
            ExternalDataAccessFactory externalDataAccessFactory = 
                (ExternalDataAccessFactory) msystem.getFactory( "ExternalDataAccessFactory" );
  	 
            // Get factory to get external data access object
            if ( externalDataAccessFactory == null )
            {
	        if(1 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKT, "<-! PIDriveInfoCenterIsolate.fire ExternalDataAccessFactory not set in userData");
	        }
                throw new EffectorException( "ExternalDataAccessFactory not set in userData" );
            }
          // Show infocenter with HMC IP address

          Locale locale = Locale.US;     

          String hmcIp = null;
          try
          {
            // If the local address lookup fails, the loopback address is used so a URL can still
            // be built.
            hmcIp = InetAddress.getLocalHost().getHostAddress();
          }
          catch ( Exception e )
          {
            if(1 <= Trace.LEVEL)
            {
              Trace.trace(TRACE_MASKT, "exception caught getting hmc ip addres; using 127.0.0.1");
            }
            hmcIp = "127.0.0.1";
          }

          String hmcHostname = "http://" + hmcIp + ":8081/help/topic/com.ibm.storage.ess.mega.svg.doc/";

          Trace.trace(TRACE_MASKT, " hmc ip address: " + hmcIp);

          // The final URL is the help server base plus the topic path from the bundle, and it
          // becomes the token of the data access object.
          ssic = hmcHostname + ssic;

          Trace.trace(TRACE_MASKT, "url: "+ssic);

          ExternalDataAccess ealead = externalDataAccessFactory.create(null);

          infocenterMap.put("EXTERNAL_DATA_ACCESS", ealead);

          infocenterMap.put("HMC_HOSTNAME", hmcIp);

          ealead.setToken(ssic);


            // Each element replaces the displayed panel in turn, so with several elements the last
            // one is what remains shown.
            CommonDataBean adataObj = (CommonDataBean) display.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
            viewer.getTemplateName(),
            viewer, userData );
        }

        Trace.trace(TRACE_MASKT, "<- displayInfocenter");
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKT, " unable to launch infocenter, exception caught");
        Trace.trace(TRACE_MASKT, e);
        throw new EffectorException(e);
      }
   }


  /*
   * this method is the actual exchange fire action for a fru (DE, DA) of that nature
   */

  private void exchg_fire(Context context)
  throws EffectorException
  {

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "-> MmExchangeFrus.exchg_fire");
    }

    try
    {
      Map userData = context.getUserData();

      List selectedFrus = (List) userData.get("SELECTED_FRUS");
      Iterator frusToExchange = selectedFrus.iterator();

        // get the serviceable event
        ServiceableEvent se = (ServiceableEvent) userData.get("SERVICEABLE_EVENT");

      
      while (frusToExchange.hasNext())
      {

        ServiceableElement serviceElement = (ServiceableElement) frusToExchange.
            next();

        serviceElement.prepare( userData );
        
	// --> store the panel exchange sequence
        int[] panel_exchange = EXCHANGE_SEQUENCE;
        // Every element is handed the full sequence of all four panels under EXCHG_SEQ_PANEL
        // before exchange reads it.
        userData.put( "EXCHG_SEQ_PANEL", panel_exchange );
        

        /*
         * now call MmServiceableElement.exchange
         */        
        ((MmServiceableElement) serviceElement).exchange(userData);

        /*
         * lets us know that this fru has been exchanged AND we 
         * need to update it again!!
         */
        if (serviceElement instanceof Fru)
        {
          List exchangedFrusList = (List) userData.get("EXCHANGED_FRUS");
          if (exchangedFrusList == null)
          {
            exchangedFrusList = new ArrayList();

            userData.put("EXCHANGED_FRUS", exchangedFrusList);
          }
          exchangedFrusList.add(serviceElement);
        }

        serviceElement.getProperties().put("EXCHANGED", Boolean.TRUE);

        if (2 <= Trace.LEVEL)
        {
          Trace.trace(TRACE_MASKF,
                      "MmExchangeFrus.exchg_fire exchanged FRU: " +
                      serviceElement);
          Trace.trace(TRACE_MASKF,
                      "MmExchangeFrus.exchg_fire exchanged FRU properties: " +
                      serviceElement.getProperties());
        }
      }

    }
    catch (Exception e)
    {
      if (1 <= Trace.LEVEL)
      {
        Trace.trace(TRACE_MASKT,
                    "<-! MmExchangeFrus.exchg_fire, exception caught: " + e);
        Trace.trace(TRACE_MASKT, e);
      }
      throw new EffectorException(e);
    }

    ///////////////////////////////////////////////////////////////////////////

    if (1 <= Trace.LEVEL)
    {
      Trace.trace(TRACE_MASKT, "<- MmExchangeFrus.exchg_fire");
    }
  }
}
