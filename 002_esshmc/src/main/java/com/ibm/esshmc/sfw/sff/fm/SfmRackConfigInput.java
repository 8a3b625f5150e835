/*
 * Collects an SfmRackConfig from the user through a seven-field input dialog shown via GUIProxy,
 * prompting again until the input parses or the user cancels. inputFromUser drives the outer loop.
 * inputDialog parses and checks the fields one by one, replacing conf on each attempt. Only when
 * inputDialog returns true does inputFromUser run conf.checkConfig as a final check. Every
 * rejection shows an error message and reopens the dialog, and only a cancel or a malformed dialog
 * result ends with false.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

public class SfmRackConfigInput {
    protected GUIProxy guiProxy;
    /**
     * Set by inputDialog; it holds the last parsed attempt and is what callers read after
     * inputFromUser returns true.
     */
    public SfmRackConfig conf;
    
    private SfmRackConfigInput() {
        // prohibit empty constructor
    }

    /**
     * Package-private, so only code in this package can create one.
     */
    SfmRackConfigInput(GUIProxy guiProxy) {
        this.guiProxy = guiProxy;
    }

    /**
     * Returns true as soon as a dialog result passes checkConfig, and false once inputDialog
     * reports a cancel. A checkConfig failure shows an error and loops back to a fresh dialog.
     */
    public boolean inputFromUser() throws PanelDisplayException {
        while (inputDialog()) {
            if (conf.checkConfig()) {
                return true;
            }
            else
                guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM205", null, true);
        }
        return false;
    }

    protected boolean inputDialog() throws PanelDisplayException
    {

        // Labels of the seven fields. Their order fixes the result indices parsed below: 0 is the
        // rack count, 1 the MTMS list, 2 the battery counts, 3 the PPS counts, 4 zSeries, 5
        // pssUpdate and 6 verify.
        String[] input = {
                "ESFFSFM224",
                "ESFFSFM240",
                "ESFFSFM225",
                "ESFFSFM241",
                "ESFFSFM226",
                "ESFFSFM242",
                "ESFFSFM243"
        };

        SfmUtils.trace("Input rack config by user");
        
        
        // Each continue jumps to while (true) and shows the dialog again, so any rejected field
        // sends the user back to the whole dialog.
        do {
            String[] result = guiProxy.showInputDlg("ESFFSFM223", input, null);

            /* User pressed cancel or the dialog returned an unexpected result. */
            if (result == null || result.length != 7)
            {
                return false;
            }
            
            for (int i = 0; i < result.length; i++)
                SfmUtils.trace("result[" + i + "] = " + result[i]);

            /* parse input parameters */
            if (!SfmUtils.validateInteger(result[0])) {
                guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM227", null, true);
                continue;
            }

            // A new SfmRackConfig replaces conf on every attempt that passes the count check, so
            // nothing from an earlier rejected attempt carries over.
            conf = new SfmRackConfig(Integer.parseInt(result[0]));
            SfmUtils.trace("conf.numRacks = " + conf.numRacks);

            String[] mtms = null;
            String[] batteries = null;
            String[] ppsquantity = null;

            // With zero racks the three list fields are ignored and the per-rack arrays stay
            // empty.
            if (conf.numRacks == 0) {
                mtms = new String[0];
                batteries = new String[0];
                ppsquantity = new String[0];
            }

            else {
                // Each list is comma-separated with one entry per rack. For a count of 2,
                // '2107-921*9999999, 2107-981*9999999' splits into two entries and passes, while a
                // single entry fails the length check. Spaces around entries are allowed because
                // each entry is trimmed.
                mtms = result[1].split(",");
                if (mtms.length != conf.numRacks || !conf.checkMtmsFormat(mtms))
                {
                    guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM244", null, true);
                    continue;
                }
                batteries = result[2].split(",");
                if (batteries.length != conf.numRacks || !SfmUtils.validateIntegerArray(batteries))
                {
                    guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM228", null, true);
                    continue;
                }
                ppsquantity = result[3].split(",");
                if (ppsquantity.length != conf.numRacks || !SfmUtils.validateIntegerArray(ppsquantity))
                {
                    guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM247", null, true);
                    continue;
                }
                // The values are copied only after all three lists have passed, so the arrays are
                // either fully filled or the attempt is dropped by an earlier continue.
                for (int i = 0; i < conf.numRacks; i++) {
                    conf.rackMtms[i] = mtms[i].trim();
                    conf.numBatteries[i] = Integer.parseInt(batteries[i].trim());
                    conf.numPPS[i] = Integer.parseInt(ppsquantity[i].trim());
                }
            }

            // The three settings are checked against the same lists that checkConfig uses, and
            // each has its own error message.
            conf.zSeries = result[4].trim();
            if ((conf.zSeries==null) || (!SfmUtils.isInStringArrays(conf.zSeries, SfmRackConfig.POSSIBLE_ZSERIES))) {
                SfmUtils.trace("Illegal input : zSeries");
                guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM229", null, true);
                continue;
            }
            
            conf.pssUpdate = result[5].trim();
            if ((conf.pssUpdate==null) || (!SfmUtils.isInStringArrays(conf.pssUpdate, SfmRackConfig.YES_OR_NO))) {
                SfmUtils.trace("Illegal input : pssUpdate");
                guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM245", null, true);
                continue;
            }
            
            conf.verify = result[6].trim();
            if ((conf.verify==null) || (!SfmUtils.isInStringArrays(conf.verify, SfmRackConfig.YES_OR_NO))) {
                SfmUtils.trace("Illegal input : verify");
                guiProxy.showErrorMsg("ESFFSFM123", "ESFFSFM248", null, true);
                continue;
            }

            return true;
        }
        while (true);
    }
    
    /**
     * Runs the dialog against FakeGUIProxy and traces the resulting configuration; any exception
     * is printed.
     */
    public static void main(String[] args) {
        try {
            SfmRackConfigInput ri = new SfmRackConfigInput(new FakeGUIProxy());
            ri.inputFromUser();
            SfmUtils.trace(ri.conf.buildRackConfig());
        }
        catch(Exception x ) {x.printStackTrace();}
    }
}
