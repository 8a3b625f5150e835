/*
 * Checks the panel sequence that DefaultFru builds for an optional 208v module by putting a
 * GenericGui subclass under "DISPLAY_HANDLE" in the user data. Each bean passed to its replace
 * override is loaded, its text must not start with "_mm.", and any wide graphic must resolve on
 * the test's class path. The simple class name of each bean is recorded, so the list gives the
 * panel order. The second run leaves index 1 out of the step array and drops exactly one panel.
 */
package com.ibm.esshmc.sfw.fru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The exchange shows a FRU's panels step by step: service position, remove, install, reset. */
public class FruPanelSequenceTest {
    @Test(timeout = 10000)
    public void exchangeShowsEachStepOfTheFruInOrderWithItsTextAndPicture() throws Exception {
        // Raw list declared final so the anonymous class can add to it; it holds names in the
        // order replace is called.
        final List shown = new ArrayList();
        Map userData = new HashMap();
        userData.put("DISPLAY_HANDLE", new GenericGui(null) {
            public Object replace(String file, String panelId, CommonDataBean bean, Map data) {
                bean.load();
                String text = ((TextOnlyDataBean) bean).getText();
                // The text is the failure message, so a failing panel reports the text it showed.
                assertFalse(text, text.startsWith("_mm."));
                if (bean instanceof TextAndWideGraphicDataBean) {
                    assertNotNull(getClass().getClassLoader().getResource(((TextAndWideGraphicDataBean) bean).getGraphic()));
                }
                // The greedy ".*\\." removes everything up to the last dot, for example
                // "com.ibm.esshmc.panel.fru.SspRkPps20" becomes "SspRkPps20".
                shown.add(bean.getClass().getName().replaceAll(".*\\.", ""));
                return bean;
            }
        });
        DefaultFru.buildAndDisplayCommonPanelSequence(new FruOptional208vModule(), new int[] {0, 1, 2, 3}, userData);
        // Four indices give six panels: the two runs differ only by RmvRkOpt208v10, so index 1
        // adds that one panel.
        assertEquals("[SspRkOpt208v10, SspRkPps20, RmvRkOpt208v10, InsRkOpt208v10, RspRkPps10, RspRkOpt208v20]", shown.toString());

        // The same userData and handle serve the second run; only the recorded names are cleared.
        shown.clear();
        DefaultFru.buildAndDisplayCommonPanelSequence(new FruOptional208vModule(), new int[] {0, 2, 3}, userData);
        assertEquals("an install skips the remove step",
                "[SspRkOpt208v10, SspRkPps20, InsRkOpt208v10, RspRkPps10, RspRkOpt208v20]", shown.toString());
    }
}
