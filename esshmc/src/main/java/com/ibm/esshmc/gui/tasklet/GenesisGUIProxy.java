package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.SVTerminalBean;
import com.ibm.esshmc.target.SFInstallVTerm;

import java.util.Map;

/**
 * GUI proxy that, for the "svterm" panel id, starts a VT session on the frame and replaces the
 * current panel with the SVterm panel; other ids only trace.
 */
public class GenesisGUIProxy extends GUIProxyImpl
  {
    /**
     * mask for first level trace
     */
    public static final String TRACE_MASKT = "ECASGGPT";

    /**
     * mask for interface trace
     */
    public static final String TRACE_MASKF = "ECASGGPF";

    /**
     * mask for debug trace
     */
    public static final String TRACE_MASKD = "ECASGGPD";

    /**
     * Default LPAR for vterm session
     */
    public static final String DEFAULT_LPAR = "lparX";

    /**
     * Bean name of the vterm panel
     */
    public static final String VTERM_BEAN_NAME = "vtermbean";

    /**
     * VT session handler
     */
    public SFInstallVTerm vt;

    /**
     * Default constructor
     */
    public GenesisGUIProxy()
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "->GenesisGUIProxy No arg Constructor");
        }
      }

    /**
     * Constructor
     */
    public GenesisGUIProxy(MMPanelTasklet tasklet, SFInstallVTerm svt)
      {
        super(tasklet);
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "->GenesisGUIProxy Constructor");
        }
        // vt is kept as given; the no-arg constructor leaves it null, so displayPanel for "svterm"
        // would then throw NullPointerException.
        vt = svt;
      }

    /**
     * Display panel method implementation. For the "svterm" panel id this
     * starts the VT session and shows it in the SVterm panel
     */

    public void displayPanel(String id, Map data, Map options, String instId) throws PanelDisplayException
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    new StringBuffer().append("GenesisGUIProxy:").append("displayPanel()->").toString());
        }
        if (id.equals("svterm"))
          {
            /* Retrieve CEC serial number from panel data */
            String sfiMTMS = (String)data.get("cecmtms");
            // A negative return from startVTerm is treated as failure; zero and positive values
            // proceed to show the terminal.
            if (vt.startVTerm(sfiMTMS, DEFAULT_LPAR) < 0)
              {
                /* display an Error message banner */
                this.showErrorMsg("Error", "VT error", null, false);
                // Force gui response to be no action for error case
                this.response.noAction();
                
              }
            else
              {
                SVTerminalBean svtb = new SVTerminalBean();
                svtb.setBeanName(VTERM_BEAN_NAME);
                // The tasklet's panel bean name must match the bean given to replace below, so
                // both use VTERM_BEAN_NAME.
                this.ptasklet.replacePanelBeanName(VTERM_BEAN_NAME);
                svtb.setInfoTitle("Please follow instructions shown in the window below");

                // Closing is disabled and the terminal opens immediately, so the user stays in the
                // session until the panel itself moves on.
                svtb.setEnableClose(false);
                svtb.setIsInitOpen(true);
                if (Trace.LEVEL >= 3)
                  {
                    Trace.trace(TRACE_MASKD,
                            "displayPanel()-> ready to call replace()");
                }
                response.replace("com.ibm.esshmc.gui.auiml.SFInstaller", "SVterm", svtb);
              }

          }
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    new StringBuffer().append("GenesisGUIProxy:").append("displayPanel()<-").toString());
        }
      }

  }
