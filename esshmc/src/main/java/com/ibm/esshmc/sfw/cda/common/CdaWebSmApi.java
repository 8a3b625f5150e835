/*
 * Acts as a client of a CDA protocol peer on the local host, relaying the peer's display requests
 * to a GUIProxy. A caller builds it with a GUIProxy and calls login to open the socket and the
 * CdaProtocol session held in myProtocol. It may then create requests and take ownership of one,
 * and finally calls logout. Taking ownership hands control to the peer: after entering passive
 * mode, the method loops reading messages, makes the matching GUIProxy call for each and sends the
 * matching response back through the same protocol object. Failures reach callers as
 * CdapException, with other exceptions wrapped.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.RemoteAcqData;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;

public class CdaWebSmApi {

    /**
     * Passed as the class name to every trace call in this class.
     */
    public static final String CN = "CdaWebSmApi";

    /**
     * TRACE_MASKT is the mask every trace call here uses.
     */
    private static final String TRACE_MASKT = "ECDAWAPT";
    private static final String TRACE_MASKF = "ECDAWAPF";
    private static final String TRACE_MASKD = "ECDAWAPD";

    /**
     * Receives every display request handled in takeRequestOwnership; its return values become the
     * payloads of the responses sent to the peer.
     */
    GUIProxy aGuiProxy;

    /**
     * Stays null until login builds it, and each login replaces it. Only createRequest checks for
     * null; takeRequestOwnership and logout call it directly, so login must succeed first.
     */
    CdaProtocol myProtocol;

    /**
     * Only stores the proxy and traces; no connection is made until login.
     */
    public CdaWebSmApi(GUIProxy aGuiProxy) {
        final String MN = "CdaWebSmApi";
        this.aGuiProxy = aGuiProxy;
        myProtocol = null;
        CdaProtocolTrace.largeBanner(TRACE_MASKT, CN, MN, "WebSM API started");

    }

    public void login(String username, String pwd) throws CdapException {
        final String MN = "login";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, MN, "");

        try {

            // Connects over TCP to the loopback address on a fixed port. If nothing listens there,
            // the resulting IOException is wrapped by the catch below.
            Socket cdaSocket = new Socket(InetAddress.getByName("127.0.0.1"), 52640);

            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "loging in");

            // The new protocol object owns the socket from here on; this class keeps no other
            // reference to it.
            myProtocol = new CdaProtocol(cdaSocket, 0L);

            // Logs in as the GUI client type, with a fixed client name and the value from
            // CdaUtilities.getHmcMtms(). A CdapException raised by the protocol passes through the
            // catch unchanged.
            myProtocol.doClientLogin(
                    CdaUtilities.getHmcMtms(), CdaProtocol.CDAP_CLIENT_TYPE_GUI, "webSM", "<WEBSM_PASSWORD>");

        } catch (Exception e) { // convert to CDAP exception
            CdapException cdapEx;
            // A CdapException is rethrown as is, so callers see the protocol's own error. Any
            // other exception, such as an UnknownHostException or IOException, is wrapped in a new
            // CdapException.
            if (e instanceof CdapException)
                cdapEx = (CdapException) e;
            else
                cdapEx = new CdapException(e);
            throw cdapEx;
        }

        // Reached only when the connection and login both succeed; a failure leaves no exit trace.
        CdaProtocolTrace.exit(TRACE_MASKT, CN, MN, "");

    }

    public Map createRequest(int reqType, String reqData, boolean preemptable) throws CdapException {
        final String MN = "createRequest";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, MN, "");
        // Guards against use before login. Without it, the call below would fail with a
        // NullPointerException instead of a CdapException.
        if (myProtocol == null)
            throw new CdapException("API has not logged to CdaManager yet");

        // The map from the protocol is returned to the caller unchanged.
        Map map = myProtocol.doClientCreateRequest(reqType, reqData, preemptable);
        
        CdaProtocolTrace.exit(TRACE_MASKT, CN, MN, "");
        return map;
    }

    public void takeRequestOwnership(String reqData, long reqTimer, int accessLevel) throws CdapException {
        final String MN = "takeRequestOwnership";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, MN, "");
        // Delegates with no secondary IP and no remote data. Both overloads trace a begin, so one
        // call shows two begin entries.
        takeRequestOwnership(reqData, reqTimer, accessLevel, null, null);
        CdaProtocolTrace.exit(TRACE_MASKT, CN, MN, "");
    }

    public void takeRequestOwnership(String reqData, long reqTimer, int accessLevel, String secondaryIp, RemoteAcqData remoteData) throws CdapException {
        final String MN = "takeRequestOwnership";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, MN, "");

        boolean ownerReceived;
        // The peer answers whether control was granted. False skips the loop and throws the
        // access-refused exception at the end.
        ownerReceived = myProtocol.doClientTakeRequestControl(reqData, reqTimer, accessLevel);

        if (ownerReceived) {
            // Set only by message type 391 or by an unexpected type, both of which end the loop
            // without an exception.
            boolean exit = false;

            try {
                CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "Entering passive mode");
                // secondaryIp and remoteData are passed as given and are null when called through
                // the shorter overload.
                myProtocol.doEnterPassiveMode(secondaryIp, remoteData);

                // serve GUI requests until a disconnect or an unexpected message arrives
                while (!exit) {

                    CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "waiting on message");
                    CdapMessage cdapMessage = null;
                    // Blocks until the peer sends the next message; each pass of the loop handles
                    // exactly one.
                    cdapMessage = myProtocol.receiveMessage();
                    try {

                        // Each case reads its fields from getMapInfo() using CdaProtocol key
                        // constants, makes one GUIProxy call and then sends one response. The GUI
                        // call comes first because its result is the response payload.
                        switch (cdapMessage.getMessageType()) {

                        // The boolean returned by showConfirmMsg is sent back as the answer.
                        case 311:
                        { // 311
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "311");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String guiMessage = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGE);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            boolean guiBoolResponse = aGuiProxy.showConfirmMsg(guiTitle, guiMessage, guiCallerId);
                            myProtocol.doShowConfirmMsgRsp(guiBoolResponse);
                        }
                            break;

                        // The recoverable flag is passed on as a Boolean object and is not unboxed
                        // here, so a missing key reaches the proxy as null.
                        case 313:
                        { // 313
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "313");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String guiMessage = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGE);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Boolean guiIsRecoverable = (Boolean) cdapMessage.getMapInfo().get(
                                    CdaProtocol.CDAP_MESSAGE_KEY_GUI_IS_RECOVERABLE);
                            aGuiProxy.showErrorMsg(guiTitle, guiMessage, guiCallerId, guiIsRecoverable);
                            myProtocol.doShowErrorMsgRsp();
                        }
                            break;

                        // The proxy returns nothing, so the response carries no payload.
                        case 315:
                        { // 315
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "315");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String guiMessage = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGE);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            aGuiProxy.showGeneralMsg(guiTitle, guiMessage, guiCallerId);
                            myProtocol.doShowGeneralMsgRsp();
                        }
                            break;

                        // The messages entry is cast to a String array, and the strings the proxy
                        // returns are sent back as the response.
                        case 317:
                        { // 317
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "317");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String[] guiMessages = (String[]) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            String[] guiStrResponse = aGuiProxy.showInputDlg(guiTitle, guiMessages, guiCallerId);
                            myProtocol.doShowInputDlgRsp(guiStrResponse);
                        }
                            break;

                        // Adds a panel caption. The field labels come from the same messages key
                        // that 317 uses, and the reply goes through the same response method as
                        // 317.
                        case 319:
                        { // 319
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "319");
                            String guiPanelTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_CAPTION);
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String guiMessage = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGE);
                            String[] guiFieldLabels = (String[]) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            String[] sResponse = aGuiProxy.showInputDlg(guiPanelTitle, guiTitle, guiFieldLabels,
                                    guiCallerId);
                            myProtocol.doShowInputDlgRsp(sResponse);
                        }

                            break;

                        // booleanValue unboxes the multiple-selection flag, so the message must
                        // carry it. A missing key raises a NullPointerException, which the outer
                        // catch wraps in a CdapException, ending the loop.
                        case 321:
                        { // 321
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "321");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String[] guiSelections = (String[]) cdapMessage.getMapInfo()
                                    .get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_SELECTIONS);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Boolean guiMultipleSelOk = (Boolean) cdapMessage.getMapInfo().get(
                                    CdaProtocol.CDAP_MESSAGE_KEY_GUI_MULTIPLE_SELECTION_OK);
                            String[] guiStrResponse = aGuiProxy.showSelectionDlg(guiTitle, guiSelections, guiCallerId,
                                    guiMultipleSelOk.booleanValue());
                            myProtocol.doShowSelectionDlgRsp(guiStrResponse);

                        }
                            break;

                        // Same as 321 but with a panel caption, using the longer showSelectionDlg
                        // overload; the flag is unboxed here too.
                        case 323:
                        { // 323
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "323");
                            String guiPanelTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_CAPTION);
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String[] guiSelections = (String[]) cdapMessage.getMapInfo()
                                    .get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_SELECTIONS);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Boolean guiMultipleSelOk = (Boolean) cdapMessage.getMapInfo().get(
                                    CdaProtocol.CDAP_MESSAGE_KEY_GUI_MULTIPLE_SELECTION_OK);
                            String[] guiStrResponse = aGuiProxy.showSelectionDlg(guiPanelTitle, guiTitle, guiSelections,
                                    guiCallerId, guiMultipleSelOk.booleanValue());
                            myProtocol.doShowSelectionDlgRsp(guiStrResponse);

                        }
                            break;

                        // Starts a busy dialog and acknowledges it with an empty response.
                        case 325:
                        { // 325
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "325");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String guiMessage = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGE);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            aGuiProxy.startBusyDlg(guiTitle, guiMessage, guiCallerId);
                            myProtocol.doStartBusyDlgRsp();
                        }
                            break;

                        // Carries only the caller id, which is passed to endBusyDlg.
                        case 327:
                        { // 327
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "327");
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            aGuiProxy.endBusyDlg(guiCallerId);
                            myProtocol.doEndBusyDlgRsp();
                        }
                            break;

                        // The estimated time is passed as a boxed Long, so null is not unboxed
                        // here.
                        case 329:
                        { // 329
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "329");
                            String guiTitle = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_TITLE);
                            String[] guiMessages = (String[]) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Long guiTime = (Long) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_ESTIMATED_TIME);
                            aGuiProxy.startProgressDlg(guiTitle, guiMessages, guiCallerId, guiTime);
                            myProtocol.doStartProgressDlgRsp();
                        }
                            break;

                        // Like 329 but without a title; the proxy updates the dialog named by the
                        // caller id.
                        case 331:
                        { // 331
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "331");
                            String[] guiMessages = (String[]) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_MESSAGES);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Long guiTime = (Long) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_ESTIMATED_TIME);
                            aGuiProxy.updateProgressDlg(guiMessages, guiCallerId, guiTime);
                            myProtocol.doUpdateProgressDlgRsp();
                        }
                            break;

                        // Carries only the caller id, which is passed to endProgressDlg before an
                        // empty response is sent.
                        case 333:
                        { // 333
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "333");
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            aGuiProxy.endProgressDlg(guiCallerId);
                            myProtocol.doEndProgressDlgRsp();
                        }
                            break;

                        // Passes an actions map to the proxy and always answers with a null
                        // response map, whatever the proxy does.
                        case 335:
                        { // 335
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "335");
                            String guiPanelId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_ID);
                            Map guiPanelData = (Map) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_DATA);
                            Map guiPanelActions = (Map) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_ACTIONS);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            aGuiProxy.displayPanel(guiPanelId, guiPanelData, guiPanelActions, guiCallerId);
                            myProtocol.doDisplayPanelRsp(null);
                        }
                            break;

                        // Unlike 335, the map returned by displayPanel is sent back as the
                        // response.
                        case 337:
                        { // 337
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "337");
                            String guiPanelId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_ID);
                            Map guiPanelData = (Map) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_PANEL_DATA);
                            String guiCallerId = (String) cdapMessage.getMapInfo().get(CdaProtocol.CDAP_MESSAGE_KEY_GUI_CALLER_ID);
                            Map response = aGuiProxy.displayPanel(guiPanelId, guiPanelData, guiCallerId);
                            myProtocol.doDisplayPanelRsp(response);
                        }
                            break;
                        // Ends the loop normally, so control reaches the exit trace after the
                        // outer try.
                        case 391:
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "391");
                            exit = true;
                            break;
                        // Any other type also ends the loop without an exception, leaving only a
                        // trace entry with the type number. For example, a type of 312 would stop
                        // the loop here.
                        default:
                            CdaProtocolTrace.entry(TRACE_MASKT, CN, MN, "Not expected: "
                                    + cdapMessage.getMessageType());
                            exit = true;
                            break;

                        }
                    } catch (PanelDisplayException pde) {
                        // Both inner catches print the stack trace and rethrow. The outer catch
                        // then rethrows a CdapException as is and wraps anything else.
                        pde.printStackTrace();
                        throw pde;
                    } catch (CdapException e1) {
                        e1.printStackTrace();
                        throw e1;
                    }

                }
            } catch (Exception e) { // convert to CDAP exception
                // Runs only on failure; it logs the ended banner before throwing, so that banner
                // also marks an abnormal end of ownership.
                CdapException cdapEx;
                if (e instanceof CdapException)
                    cdapEx = (CdapException) e;
                else
                    cdapEx = new CdapException(e);
                CdaProtocolTrace.largeBanner(TRACE_MASKT, CN, MN, "WebSM API ended");
                throw cdapEx;
            }

        } else {
            // The text carries the request data and timer; for example, data "x" with timer 30
            // gives "(x,30)".
            throw new CdapException("level access refused for request (" + reqData + "," + reqTimer + ")");
        }
        // Reached only after message 391 or an unexpected type ends the loop.
        CdaProtocolTrace.exit(TRACE_MASKT, CN, MN, "");
    }

    /**
     * Needs a prior login because myProtocol is used without a check; it declares no checked
     * exception.
     */
    public void logout() {
        final String MN = "logout";
        CdaProtocolTrace.begin(TRACE_MASKT, CN, MN, "");
        // Ends the session through the same protocol object that login created.
        myProtocol.doClientLogOut();
        CdaProtocolTrace.largeBanner(TRACE_MASKT, CN, MN, "WebSM API ended");
        CdaTrace.exit(TRACE_MASKT, CN, MN, "");
    }

}
