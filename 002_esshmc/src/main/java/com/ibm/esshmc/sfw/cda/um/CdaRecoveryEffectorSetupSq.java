package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaFrameworkLauncher;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Effector that sets up an NCCL squadron update recovery. It throws CANCEL_CDA when the recovery
 * is cancelled and does not write progress to the LPAR.
 */
public class CdaRecoveryEffectorSetupSq implements Effector  
{
  private static final String TRACE_MASKT = "ECDARSQT";
  private static final String TRACE_MASKF = "ECDARSQF";
  private static final String TRACE_MASKD = "ECDARSQD";
    
  public static final String CN = "CdaRecoveryEffectorSetupSq"; 
  
  public static final String CALLER_ID = "ECDAUPD";
  
  private static final String CDAUPD_UPDATE_NOT_NECESSARY_TITLE = "ECDAUPD600";
  private static final String CDAUPD_UPDATE_NOT_NECESSARY = "ECDAUPD610";

  private static final String CDAUPD_INVALID_BUNDLE_TITLE = "ECDAUPD600";
  private static final String CDAUPD_INVALID_BUNDLE = "ECDAUPD611";

  public CdaRecoveryEffectorSetupSq() {super(); }

  /*
   * Prepares the NCCL squadron update recovery and places the update group, 
   * packages and selected elements in the wizard dataset.
   */
  public void fire( Context context ) throws ValueException, EffectorException  
  {
    String method = "fire";  
    CdaTrace.begin( TRACE_MASKT, CN, method, "" );  
    
    try  
    { 
      Map userData = context.getUserData();  
      
      String serviceFunctionMtms = (String)userData.get( CdaSD.CDA_SF_MTMS );
      String serviceFunctionIntf = (String)userData.get( CdaSD.CDA_SFI_MTMS );
      GUIProxy guiProxy = (GUIProxy)userData.get( "GUI_PROXY" ); 
      // The request id is the current time in milliseconds.
      String reqId = Long.toString( new Date().getTime() ); 
      
      CdaUpdateRequestMgr requestMgr = new CdaUpdateRequestMgr( serviceFunctionMtms, guiProxy, reqId );
      requestMgr.setTargetImageMtms( serviceFunctionIntf );
      CdaUpdateBundle bundle = null;
      
      try 
      {
        // The request is registered only if preparation succeeds.
        bundle = requestMgr.prepareNcclSquadronUpdateRecovery();
        // No problem, so add the request  
        CdaManager.getCdaManager().addRequest( 3, requestMgr );
      }
      catch( CdaException ce ) 
      {
        // A CANCEL_CDA message here means no update is needed. The user gets an informational
        // message, not an error.
        if( ce.getMessage().equalsIgnoreCase( CdaSD.CANCEL_CDA ) ) 
        { 
          // this is not an error 
          CdaTrace.entry( TRACE_MASKT, CN, method, 
              "update not necessary... warning the user and aborting" );
          
          // GUI failures are traced and swallowed so they cannot replace the cancel exception
          // thrown below.
          try
          {
            // Update is not necessary.
            guiProxy.showGeneralMsg( CDAUPD_UPDATE_NOT_NECESSARY_TITLE,
                                     CDAUPD_UPDATE_NOT_NECESSARY,
                                     CALLER_ID );
          }
          catch( Exception e )
          {
            CdaTrace.error( TRACE_MASKT, CN, method, 
                "Received GUI error - ignoring : " + e.getMessage(), e );
          }
        }
        else
        {
          CdaTrace.error( TRACE_MASKT, CN, method, ce.getMessage(), ce );
          
          try
          {
            // An error has occurred.
            guiProxy.showErrorMsg( CDAUPD_INVALID_BUNDLE_TITLE, CDAUPD_INVALID_BUNDLE, CALLER_ID, 
              false );
          }
          catch( Exception e )
          {
            CdaTrace.error( TRACE_MASKT, CN, method, 
                "Received GUI error - ignoring : " + e.getMessage(), e );
          }
        }
        
        // Both branches end in CANCEL_CDA, and the outer catch rethrows it unchanged.
        throw new CdaException( CdaSD.CANCEL_CDA );
      }  
      
      // Manage a new launcher to run each wizard phase in succession.  
      CdaFrameworkLauncher launcher = 
        new CdaFrameworkLauncher( bundle ); 
      
      try
      {
        // The launcher always runs here. There is no check of the previous hex state, unlike the
        // SFI recovery effectors.
        launcher.run();
      }
      catch( CdaException ce )
      {
        // A problem is opened only for real failures. A user cancel is rethrown without one.
        if( !ce.getMessage().equalsIgnoreCase( CdaSD.CANCEL_CDA ) )
        {
          try
          {
            // open a problem for the failed code distribution
            CdaProblem.openProblem( serviceFunctionIntf, 
              ce, "Code distribution failed" );
          }
          catch( Exception e )
          {
            CdaTrace.error( TRACE_MASKT, CN, method, 
                "Failed opening a problem : " + e.getMessage(), e );
          }
        }
        
        throw ce;
      }
      
      // update the request status  
      requestMgr.setStatus( 60 );
      
      // Only the first group of the bundle is used. An empty group list throws, and the outer
      // catch wraps the exception.
      CdaUpdateGroup group = (CdaUpdateGroup)bundle.getGroupList().getFirst();
      // Place the package of interest in the wizard dataset
      userData.put( "CDA_UPDATE_GROUP", group );
      // Get the package list and place it in the wizard dataset
      LinkedList packageList = group.getUpdatePackageList();
      userData.put( "CDA_UPDATE_PACKAGE", packageList );
      
      // The time estimate is computed from the packages rather than fixed.
      bundle.updateProgress( packageList, "NCCL Squadron firmware update", 
          CdaUpdatePackage.calculateTotalPackageActivateTimeEstimate( packageList ), CdaSD.PREPARING );
          
      //Now we need to build the Element List from the Update Packages.
      //First we are cycling thru the package list
      Iterator packages = packageList.listIterator( 0 );
      LinkedList elementList = new LinkedList();

      while( packages.hasNext() )
      {
        CdaUpdatePackage updatePackage = 
          (CdaUpdatePackage)packages.next();
        // Prepare data structures for the wizard to use 
        //  when running this package
        updatePackage.setDistributeLocationCodes(); 
        updatePackage.buildElementList();  
        // The element lists of all packages are combined under this key. No
        // filtering by LPAR or de-duplication is done.
        elementList.addAll( (Collection)updatePackage.getElementList() );
        userData.put( "CDA_SELECTED_UPDATEABLE_ELEMENT", 
            elementList );
      }  
    } 
    catch( Exception e )  
    { 
      CdaTrace.error( TRACE_MASKT, CN, method, e.getMessage(), e );  
      
      if( e instanceof CdaException )  
      { 
        // rethrow the exception caught  
        throw (CdaException)e;  
      }  
      else  
      {  
        // wrap in a CDA exception and throw  
        throw new CdaException( e );  
      }  
    }  
    // Exit the Effector  
    CdaTrace.exit( TRACE_MASKT, CN, method, "" );  
  }     

}
