package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;

import java.util.ArrayList;

/**
 * Static progress-dialog helper. Its state is shared across the process, so only one dialog
 * sequence should run at a time.
 */
public class SfmProgressDialog {

    protected static ArrayList statusData = new ArrayList();
    protected static String[] tempString = new String[1];

    protected static final String CALLER_ID = "ESFFSFM";

    protected static final String MMCALLER_ID = "mmprgd";

    /**
     * The progress estimate passed to the GUI: 3 * 60 * 60 = 10800, assumed to be seconds.
     */
    protected static final long PROGRESS_ESTIMATE_TIME = 3 * 60 * 60;

    protected static final int SLEEP_MIN_END_MESSAGE = 4 * 1000; // 4 sec

    public static int displayErrorMessage( String sffsttab, 
                                           GUIProxy guiProxy ){
        return displayErrorMessage( sffsttab, null, guiProxy );
    }
    

    public static int displayErrorMessage( String sffsttab,
                                           String[] sffstmsg,
                                           GUIProxy guiProxy ){
        String arg0 = sffsttab;
        String errorString = sffsttab;
        // Message arguments are joined as "tab^arg0|arg1|...". The first element "none" means
        // there are no arguments, and an empty array would throw.
        if( sffstmsg != null && !sffstmsg[ 0 ].equalsIgnoreCase( "none" ) ){
            arg0 = sffsttab + "^" + sffstmsg[ 0 ];
            errorString = sffsttab + " " + sffstmsg[ 0 ];
            for( int i = 1; i< sffstmsg.length; i++ ){
                arg0 = arg0 + "|" + sffstmsg[ i ];
                errorString = errorString + " " + sffstmsg[ i ];
            }
        }
		
        try{
            guiProxy.showErrorMsg( "ESFFSFM123",
                                               errorString,
                                               CALLER_ID,
                                               true );
            // Showing an error also ends the progress dialog, so the caller must not send "end"
            // again.
            displayProgressMessage( "end", "end", guiProxy );
        } catch( Exception e ) {
            SfmUtils.trace("displayErrorMessage caught ==> " + e.getMessage());
            SfmUtils.traceStack(e);
            return 1;
        }

        return 0;
    }


    public static int displayProgressMessage( String status,
                                              String type,
                                              GUIProxy guiProxy ){
        return displayProgressMessage( status, null, type, guiProxy );
    }

    /**
     * This method display progress dialog. In order to use this method,
     * you must follow the rule introduced below. if you do not follow 
     * the rule, you will see some annoying phenomena like displayed 
     * progress dialog will not disappear.
     *
     * 1. call this method once with mode "start" to initialize this dialog.
     * 2. you can call this method as many as you want with mode "running"
     *    to display text which is related to current task.
     * 3. you MUST call this method with mode "end" just once.
     *
     * @param status   ID of alertEvent.properties which expresses current task
     *                 any number of alertEvent.properties is ok
     * @param extra    appended to status after "^" when not null
     * @param type     "start", "running" or "end"
     * @param guiProxy guiProxy
     * 
     */
    public static int displayProgressMessage( String status,
                                              String extra,
                                              String type,
                                              GUIProxy guiProxy ){
        // A null proxy returns 1. SilentGUIProxy skips all display and returns 0.
        if( guiProxy == null ){
            return 1;
        } else if( guiProxy.getClass().getName().
                   equals( "com.ibm.esshmc.sfw.sff.fm.SilentGUIProxy" ) ){
            return 0; 
        }

        try{
            if( type.equalsIgnoreCase( "start" ) == true ){
                // "start" resets the shared status list. Later "running" calls append to it, so
                // the dialog shows the full history.
                statusData = new ArrayList();
                statusData.add( status );
                guiProxy.startProgressDlg( 
                         "ESFFSFM001",
                         (String[])statusData.toArray( tempString ), 
                         MMCALLER_ID,
                         PROGRESS_ESTIMATE_TIME );
            } else if( type.equalsIgnoreCase( "end" ) == true ){
                // if proxy is just FakeGUIProxy, never sleep.
                 if( !guiProxy.getClass().getName().
                     equals( "com.ibm.esshmc.sfw.sff.fm.FakeGUIProxy" ) ){
                    // On "end", waits four seconds so the last message stays readable before the
                    // dialog closes.
                    Thread.sleep( SLEEP_MIN_END_MESSAGE );
                 }
                guiProxy.endProgressDlg( MMCALLER_ID );
            } else{
                if( extra != null ){
                    status = status + "^" + extra;
                }
                statusData.add( status );
                guiProxy.updateProgressDlg(
                         (String[])statusData.toArray( tempString ),
                         MMCALLER_ID,
                         PROGRESS_ESTIMATE_TIME );
            }

            // if proxy is just FakeGUIProxy, never sleep.
             if( !guiProxy.getClass().getName().
                 equals( "com.ibm.esshmc.sfw.sff.fm.FakeGUIProxy" ) ){
                 // Waits one second after every update. FakeGUIProxy skips this wait so tests run
                 // fast.
                 Thread.sleep( 1000 );
             }
		
        } catch( Exception e ){
            SfmUtils.trace( "caught ==> " + e.getMessage() );
            SfmUtils.traceStack( e );
            return 1;
        }
	
        return 0;
    }
}
