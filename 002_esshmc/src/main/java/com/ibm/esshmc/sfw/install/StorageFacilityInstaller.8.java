package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class StorageFacilityInstaller
{

   // LPAR OS installation states
   protected static final String SFP_STATE_NAMES[];

   private StorageFacilityManager _sfm;

   private String _storageFacilityMtms;

   private RMCResourceServiceDataBean _beanSFPartition;

   private int _beanSFPartitionOsInstalledState;

   private int _installationCount;

   private boolean _activateRequiredIfUnknown;

   private Collection _allSFPartitions_1;

   protected interface ActionOnStorageFacilityPartition
   {
      public boolean performOn( RMCResourceServiceDataBean partition )
         throws Exception;
   }

   protected boolean setServiceLockOnStorageFacilityImage(
      RMCResourceServiceDataBean beanSFPartition, boolean setLock )
   {
      String lparId = StorageFacilityManager.getLparId( beanSFPartition );
      traceEntry( "-> " + getCurrentMethodName() + " lparId: " + lparId +
         "  SF MTMS: " + _storageFacilityMtms +
         "   setLock: " + setLock );

      String sfImageMtms = getStorageFacilityImageMtms( beanSFPartition );
      String locationCode = getStorageFacilityImageLocationCode( beanSFPartition );

      traceDebug( "storageFacilityImageLocationCode: " + locationCode );

      if ( locationCode == null )
      {
         traceForce( "Location code not found" );
         return false;
      }
      if ( !setServiceLock( locationCode, setLock ) )
      {
         if ( setLock )
         {
            showErrorMessage( "Rebuidl Service Lock failed", new String[]
            {
               sfImageMtms
            }, true );
         } else
         {
            showErrorMessage( "Rebuild Some Operation failed", new String[]
            {
               "resetServiceLock", "Storage Facility Image", locationCode
            }, true );
         }

         return false;
      } else
         return true;
   }

   protected boolean startToInstallOsForPartition(
      final RMCResourceServiceDataBean beanSFPartition, GUIProxy gui )
      throws PanelDisplayException
   {
      _installationCount++;
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      int osInstalledState = getOsInstalledState( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + " [" + _installationCount +
         "] " + lparName + "  osInstalledState: " +
         SFP_STATE_NAMES[ osInstalledState ] +
         " (" + osInstalledState + ")" );

      // The bean and its state are cached in fields, and configureOsForPartition later reads the
      // cached state. The two calls must therefore be made in order and for the same partition.
      _beanSFPartition = beanSFPartition;
      _beanSFPartitionOsInstalledState = osInstalledState;

      try
      {
         switch ( osInstalledState )
         {

         case 0:
         case 4:
         case 255:

            // States 4 and 255 first try to recover an OS that is already present. State 0 skips
            // straight to the CD install. A failed recovery falls through to the install after the
            // partition has been shut down.
            switch ( osInstalledState )
            {
               case 4:
               case 255:

               // When the flag is set, only an LPAR that is "Not Activated" is activated and then
               // given 600 more seconds to settle. Any other LPAR state aborts the whole install.
               if ( _activateRequiredIfUnknown )
               {
                  String partitionState = getPartitionState( _beanSFPartition );
                  if ( !partitionState.equalsIgnoreCase( "Not Activated" ) )
                  {
                     traceForce( "LPAR (" +
                     StorageFacilityManager.getLparName( beanSFPartition ) + ") is " +
                     partitionState + " (!= Not Activated)" );
                     return false;
                  }
                  activatePartition( _beanSFPartition,
                  gui, "norm", 600 );

                  sleep( 600 );

               }

               if ( checkOsReady( _beanSFPartition, gui, 600 ) )
               {
                  updateOsInstalledState( _beanSFPartition, 1 );
                  return true;
               } else
                  shutdownPartition( _beanSFPartition, gui, 900 );
            }

            String managedSystemMTMS = StorageFacilityManager.getManagedSystemMTMS( beanSFPartition );
            if ( showRequestActionMessage( "Insert CD", new String[]
               {
               managedSystemMTMS
            } ) )
            {

               String lparId = StorageFacilityManager.getLparId( beanSFPartition );
               StorageFacilityManager.getProfileName( beanSFPartition );

               traceDebug( "install OS for Partition lparId " + lparId + " in " +
               managedSystemMTMS );

               int result = openVirtualTerminal( beanSFPartition, gui );
               if ( result != 0 )
               {
                  traceForce( "Open virtual terminal failed" );
                  // The state is marked 4 so that a later run goes through the recovery path again
                  // instead of assuming an install is under way.
                  updateOsInstalledState( _beanSFPartition, 4 );
                  return false;
               }

               // State 0 is recorded before the partition is booted to SMS.
               // configureOsForPartition then waits for readiness, and a rerun knows the install
               // was started.
               updateOsInstalledState( beanSFPartition, 0 );

               activatePartition( beanSFPartition, gui, "sms", 600 );
            } else
               return false;

            return true;

         case 1:
         case 2:
         case 3:
            traceDebug( "Partition is already in state (" + osInstalledState + ")" );
            return true;

         default:
            traceForce( "Invalid SFP state (" + osInstalledState +
               ") for " +
               StorageFacilityManager.getLparName( beanSFPartition ) );
            return false;
         }

      } catch ( PanelDisplayException pe )
      {
         traceForce( "Exception: " + getStackBacktrace( pe ) );
         throw pe;
      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );
         showErrorMessage( "Exception raised", new String[]
            {
               ex.getMessage()
         }, true );
      }
      return false;
   }

   // Completes an OS installation that was started for the partition
   //
   protected int configureOsForPartition(
      final RMCResourceServiceDataBean beanSFPartition, GUIProxy gui )
      throws IOException,
      InterruptedException,
      PanelDisplayException
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      // This uses the state cached by startToInstallOsForPartition or updateOsInstalledState, not
      // a fresh read. Calling this without that step uses a stale or default state of 0.
      int osInstalledState = _beanSFPartitionOsInstalledState;

      traceEntry( "-> " + getCurrentMethodName() + " [" + _installationCount +
         "] " + lparName + "  osInstalledState: " +
         SFP_STATE_NAMES[ osInstalledState ] +
         " (" + osInstalledState + ")" );

      int returnCode = 0;

      switch ( osInstalledState )
      {

      case 0:

         if ( checkOsReady( beanSFPartition, gui, 600 ) )
         {
            updateOsInstalledState( beanSFPartition, 1 );
         } else
         {
            showErrorMessage( "OS not ready", new String[]
            {
               lparName
            }, true );
            updateOsInstalledState( beanSFPartition, 4 );
            returnCode = -1;
         }
         // The CD/DVD drive is detached whether or not the OS became ready.
         detachCdDvdDrive( beanSFPartition, gui );
         break;

      case 1:
      case 2:
      case 3:
         traceDebug( "Partition is already in state (" + osInstalledState + ")" );
         break;

      case 4:
      case 255:
         // States 4 and 255 mean the install did not complete, so they are reported as failure.
         // Unknown states return 0.
         returnCode = -1;

         break;

      default:
         break;
      }

      return returnCode;
   }

   // ////////////////////////////////////////////////////
   //
   // Resource specific methods - IBM.EssHMCGlobalData
   //
   // ////////////////////////////////////////////////////

   protected int getOsInstalledState(
      RMCResourceServiceDataBean beanSFAdapterManagementProfile )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      return StorageFacilityManager.getOsInstalledState( beanSFAdapterManagementProfile );
   }

   protected void updateOsInstalledState(
      RMCResourceServiceDataBean beanSFPartition, int state )
   {
      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + "updateOsInstalledState:  " + "Partition = " +
         lParName );

      try
      {
         StorageFacilityManager.setOsInstalledState( beanSFPartition, state );
         // The cache is updated only when the write succeeds. A failed write is logged and
         // swallowed, so the cache keeps the old state.
         _beanSFPartitionOsInstalledState = state;
      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );
      }
   }

   protected boolean checkPeerDomain(
      RMCResourceServiceDataBean beanSFAdapterManagementProfile )
   {

      traceEntry( "-> " + getCurrentMethodName() );

      String sfImageMtms = getStorageFacilityImageMtms( beanSFAdapterManagementProfile );

      traceDebug( "Storage Facility Image MTMS: " + sfImageMtms );
      // An empty image MTMS means the MTMS was malformed, and no search is attempted.
      if ( sfImageMtms.length() == 0 )
         return false;
      try
      {
         String searchCriteria = "ActivePeerDomain==\"" + sfImageMtms + "\"";
         traceDebug( "searchCriteria is " + searchCriteria );

         Collection allSFPartitions = findAllResources( "IBM.PeerDomain",
         searchCriteria,
         "DM_SCOPE",
         true );

         // An empty result passes this check and the method returns true, because the loop finds
         // no domain with the wrong OpState.
         if ( allSFPartitions == null )
         {
            traceDebug( "No Peer Domains found for " + sfImageMtms );
            return false;
         }

         Iterator iterator = allSFPartitions.iterator();
         while ( iterator.hasNext() )
         {
            RMCResourceServiceDataBean beanSf = ( RMCResourceServiceDataBean ) ( iterator.next() );
            long opState = getProperty( beanSf,
            "OpState", 0L );

            traceDebug( "Peer Domain:  OpState is " + opState );

            // Every matching peer domain must report OpState 1. A missing OpState defaults to 0
            // and counts as not online.
            if ( opState != 1 )
            {
               return false;
            }
         }

      } catch ( Exception ex )
      {
         traceForce( "Exception: " + getStackBacktrace( ex ) );

         return false;
      }

      return true;
   }

   // ////////////////////////////////////
   // LPAR Installation Related Methods
   // ////////////////////////////////////

   protected boolean checkOsReady(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
      throws IOException,
      InterruptedException
   {
      traceEntry( "-> " + getCurrentMethodName() );

      int sleepTime = 20;

      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lparName + "  timeout: " + timeout );

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;

      // Polling happens every 20 seconds and includes i == timeout. A timeout of 600 makes up to
      // 31 checks, about 620 seconds in the worst case. A negative timeout makes no checks.
      while ( i <= timeout )
      {
         String lparStatus = "";

         RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
         searchCriteria );

         if ( beanGlobalData != null )
         {
            lparStatus = getProperty( beanGlobalData, "lparStatus", "" );

            traceDebug( "LPAR " + lparName + " status: " + lparStatus +
               " after " + i );

            if ( lparStatus.equalsIgnoreCase( "ready" ) )
            {
               return true;
            }
         }
         // Waiting for the partition becomes active
         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   protected boolean updateOsStatus(
      RMCResourceServiceDataBean beanSFPartition, GUIProxy gui,
      String status, int timeout )
      throws IOException,
      InterruptedException
   {
      int sleepTime = 20;

      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  LPAR name: " + lparName +
         "  state: " + status );

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;

      while ( i <= timeout )
      {
         RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
         searchCriteria );

         if ( beanGlobalData != null )
         {
            // A found resource whose write fails is retried until the timeout. In that case the
            // trace message below, which says no resource was found, is misleading.
            if ( setPropertyValue( beanGlobalData, "lparStatus", status ) )
               return true;
         }

         traceDebug( "No IBM.EssHMCGlobalData resource for " + lparName +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   // Polls checkCPSS on the partition's IBM.EssServer resource
   // until it succeeds or the timeout passes
   //
   protected boolean checkFunctionalCodeAvailable(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      int sleepTime = 20;

      String searchCriteria = "lparName==\"" + lparName + "\"";

      int i = 0;
      while ( i <= timeout )
      {
         RMCResourceServiceDataBean beanEssServer = findSingleResource( "IBM.EssServer",
         searchCriteria,
         "DM_SCOPE", true, i == 0,
         i == 0 ? "[Expected] " : "[Repeated] " );

         if ( beanEssServer != null )
         {
            int checkCpssResourceId = invokeResourceAction( beanEssServer,
            "IBM.EssServer",
            "checkCPSS",
            true, null,
            "ResponseErrorId", new Properties() );

            traceDebug( "checkCPSS -> " + checkCpssResourceId + " after " +
               i + " second(s)" );

            // checkCPSS succeeds when it returns 0, and any other value keeps polling.
            if ( checkCpssResourceId == 0 )
            {
               return true;
            }
         }

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout" );

      return false;
   }

   // Functional code is ready, when the queryIMLCompleteStatus returns true
   //
   protected boolean checkFunctionalCodeImled(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      // The same timeout is applied twice in sequence, once for availability and once for IML
      // completion, so the worst case is about double the timeout.
      if ( !checkFunctionalCodeAvailable( beanSFPartition, gui, timeout ) )
      {
         return false;
      }

      int sleepTime = 20;

      int[] returnCodeHolder = new int[ 1 ];

      int i = 0;
      while ( i <= timeout )
      {
         if ( invokeResourceActionOnEssServerForPartition( beanSFPartition,
            "queryIMLCompleteStatus", null, returnCodeHolder ) )
         {
            return true;
         }

         traceDebug( "queryIMLCompleteStatus -> " + returnCodeHolder[ 0 ] +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout: " + timeout +
         " second(s) passed" );

      return false;
   }

   protected boolean checkPartitionInOperationalMode(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         " timeout: " + timeout );

      int sleepTime = 20;

      int[] returnCodeHolder = new int[ 1 ];

      // cpserverN
      //
      int firstIndex = lparName.indexOf( "ESS" ) + 3;

      final String resourceLogicalName = "cpserver" +
         lparName.substring( firstIndex, firstIndex + 1 );

      CtDataType parameters[] = { new CtString( resourceLogicalName ),
         new CtString( "s" ) };

      traceDebug( "queryResourceStatus on " + lparName +
         "   resourceLogicalName: " + resourceLogicalName );

      int i = 0;
      while ( i <= timeout )
      {
         if ( invokeResourceActionOnEssServerForPartition( beanSFPartition,
            "queryResourceStatus", parameters, returnCodeHolder ) )
         {
            traceForce( "<- " + getCurrentMethodName() +
               "  queryResourceStatus becomes true" +
               "after " + i + " second(s) passed" );
            return true;
         }

         traceDebug( "queryResourceStatus -> " + returnCodeHolder[ 0 ] +
            " after " + i );

         i += sleepTime;
         sleep( sleepTime );
      }

      traceForce( "<- " + getCurrentMethodName() + " Timeout: " + timeout +
         " second(s) passed" );

      return false;
   }

   protected boolean checkFunctionalCodeReady(
      RMCResourceServiceDataBean beanSFPartition,
      GUIProxy gui, int timeout )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );

      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName +
         "  timeout: " + timeout );

      if ( !checkFunctionalCodeImled( beanSFPartition, gui, timeout ) )
      {
         traceForce( "<- " + getCurrentMethodName() + " => false" );
         return false;
      }

      traceForce( "<- " + getCurrentMethodName() + " => true" );

      return true;
   }

   // ///////////////////////////////////////////////////////

   protected boolean changeLparStatusNotReady()
      throws Exception
   {
      traceEntry( "-> " + getCurrentMethodName() );

      // The action stops the sequence when any partition fails. How far the sequence runs after a
      // failure is decided by performActionSequentiallyOnAllPartitions.
      boolean returnValue = performActionSequentiallyOnAllPartitions( new ActionOnStorageFacilityPartition()
      {

         public boolean performOn(
            RMCResourceServiceDataBean beanSFPartition )
            throws Exception
         {
            if ( !setLparStatusNotReady( beanSFPartition ) )
            {
               return false;
            } else
               return true;
         }

      } );

      if ( returnValue )
      {
         traceEntry( "<- " + getCurrentMethodName() +
            " returned True (Success)" );
         return true;
      } else
      {
         traceEntry( "<- " + getCurrentMethodName() +
            " returned False (Failure)" );
         return false;
      }
   }

   protected boolean setLparStatusNotReady(
      RMCResourceServiceDataBean beanSFPartition )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lParName );

      String searchCriteria = "lparName==\"" + lParName + "\"";

      RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
      searchCriteria );

      if ( beanGlobalData != null )
      {
         // The literal string "null" is written here, not a Java null, to clear the ready status
         // that checkOsReady polls for.
         if ( setPropertyValue( beanGlobalData, "lparStatus", "null" ) )
            return true;
      }

      return false;
   }

   protected boolean setPartitionBootMode(
      RMCResourceServiceDataBean beanSFPartition, boolean touchnors )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String lParName = StorageFacilityManager.getLparName( beanSFPartition );

      traceDebug( "LPAR name: " + lParName );

      String searchCriteria = "lparName==\"" + lParName + "\"";

      RMCResourceServiceDataBean beanGlobalData = findSingleResource( "IBM.EssHMCGlobalData",
      searchCriteria );

      if ( beanGlobalData != null )
      {
         // Only one of the two request attributes is set to 1, chosen by the flag. The other
         // attribute is left unchanged.
         if ( setPropertyValue( beanGlobalData,
         touchnors ? "requestTouchnorsStart"
            : "requestDeletenorsStart", 1 ) )
            return true;
      }

      return false;
   }

   // Get the partner partition of the parameter partition, which has the same
   // OPTI Pool Id
   //
   protected RMCResourceServiceDataBean getPartnerPartition(
      RMCResourceServiceDataBean beanSFPartition )
   {
      String lparName = StorageFacilityManager.getLparName( beanSFPartition );
      StorageFacilityManager.getLparId( beanSFPartition );
      String hslOptiPoolId = StorageFacilityManager.getHslOptiPoolId( beanSFPartition );

      RMCResourceServiceDataBean partnerPartition = null;

      // The result is the first partition in _allSFPartitions_1 that shares the pool id. The loop
      // does not skip the partition passed in, so if that partition is in the collection and comes
      // first, it is returned as its own partner.
      Iterator partitionIterator = _allSFPartitions_1.iterator();

      while ( partitionIterator.hasNext() )
      {
         RMCResourceServiceDataBean candidate = ( RMCResourceServiceDataBean ) ( partitionIterator.next() );

         // This is called on hslOptiPoolId, so a partition with no pool id throws
         // NullPointerException here instead of being reported as having no partner.
         if ( hslOptiPoolId.equals( StorageFacilityManager.getHslOptiPoolId( candidate ) ) )
         {
            partnerPartition = candidate;
            break;
         }
      }

      // When no partner is found the caller gets null after the error message, so callers must
      // check for null.
      if ( partnerPartition == null )
      {
         traceForce( "? No partner LPAR found for hslOptiPoolId " +
            hslOptiPoolId + " " + lparName );
         showErrorMessage( "No partner LPAR", new String[]
            {
               _storageFacilityMtms, hslOptiPoolId
         }, true );
      }

      return partnerPartition;
   }

   // The partner LPAR name differs only in the digit after "ESS",
   // which is toggled between 0 and 1
   //
   protected String getPartnerLparName( String lparName )
   {
      traceEntry( "-> " + getCurrentMethodName() + "  " + lparName );

      // The "ESS" marker must appear at index 9 or later. This also rejects names with no "ESS" at
      // all, because indexOf then returns -1.
      if ( !lparName.startsWith( "SF" ) ||
         lparName.indexOf( "ESS" ) < 9 )
      {
         traceForce( "Malformed LPAR Name [" + lparName + "]" );
         return null;
      }

      int firstIndex = lparName.indexOf( "ESS" ) + 3;

      char ownExchange = lparName.charAt( firstIndex );

      // Only '0' maps to '1'. Every other character, '1' included, maps to '0', so the toggle is
      // symmetric only for names whose digit is 0 or 1.
      String partnerLparName = lparName.substring( 0, firstIndex ) +
         ( ( ownExchange == '0' ) ? '1' : '0' ) +
         lparName.substring( firstIndex + 1 );

      traceEntry( "<- " + getCurrentMethodName() + "  " + lparName + " -> " +
         partnerLparName );

      return partnerLparName;
   }

   // True when the digit after "ESS" in the LPAR name is 0
   //
   protected boolean isPartitionInManagedSystem_0( String lparName )
   {
      // This does no format check, unlike getPartnerLparName. A name without "ESS" reads index 2,
      // and a name ending in "ESS" throws StringIndexOutOfBoundsException.
      return lparName.charAt( lparName.indexOf( "ESS" ) + 3 ) == '0';
   }

   // xxxx-xxx*{serial}
   // => xxxx-xxx.{first 6 characters of serial}{hslOptiPoolId}
   //
   protected String getStorageFacilityImageMtms(
      RMCResourceServiceDataBean beanSFPartition )
   {
      traceEntry( "-> " + getCurrentMethodName() );

      String storageFacilityMTMS = getProperty( beanSFPartition, "storageFacilityMTMS", "" );
      String hslOptiPoolId = getProperty( beanSFPartition, "hslOptiPoolId", "" );

      traceDebug( "Storage Facility MTMS: " + storageFacilityMTMS +
         "   hslOptiPoolId: " + hslOptiPoolId +
         "  lparId: " + StorageFacilityManager.getLparId( beanSFPartition ) );

      // The split is on '-' or '*', so the MTMS must hold exactly one of each. Any other count
      // returns "", and checkPeerDomain treats "" as having no peer domain.
      String[] mtmsParts = storageFacilityMTMS.split( "[\\-\\*]" );

      if ( mtmsParts.length != 3 )
      {
         traceForce( "Malformed MTMS [" + storageFacilityMTMS + "]" );
         return "";
      }

      // Example: storageFacilityMTMS "2107-9A2*75ABCDEF" with hslOptiPoolId "07" gives
      // "2107-9A2.75ABCD7". parseInt drops leading zeros from the pool id and throws
      // NumberFormatException if it is empty or not numeric. The substring throws if the serial
      // part is shorter than 6 characters.
      String result = mtmsParts[ 0 ] + "-" + mtmsParts[ 1 ] +
         "." + mtmsParts[ 2 ].substring( 0, 6 ) + Integer.parseInt( hslOptiPoolId );

      traceDebug( "Storage Facility Image MTMS -> " + result );

      return result;
   }
}
