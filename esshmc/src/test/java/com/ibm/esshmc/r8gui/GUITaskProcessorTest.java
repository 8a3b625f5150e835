package com.ibm.esshmc.r8gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

import org.junit.Test;

public class GUITaskProcessorTest {

    /** A web task that asks one question and ends. */
    public static class AskTask extends GUITaskProcessor {
        String answer;

        public AskTask() {
            _gui = new GUIProxy8Impl(this);
        }

        public void processTask() {
            answer = _gui.showMsg("Question", "Continue the service action?", new String[] {"Yes", "No"});
            closeTask();
        }
    }

    @Test(timeout = 20000)
    public void panelIsShownAndTheClickHandedBack() throws Exception {
        AskTask task = new AskTask();
        task.start(new URL("http://127.0.0.1:8080/r8gui/AskTask/"), new Properties(), null);
        // init() returned once the task's first panel was open
        Window panel = task.getMainWindow().getChildWindows().iterator().next();
        assertEquals(GUITaskProcessor.PID_MSG, ((GPGenericWindow) panel).getPanelID());
        Button no = null;
        String text = null;
        for (Iterator<Component> it = panel.getComponentIterator(); it.hasNext();) {
            Component c = it.next();
            if (c instanceof Label) {
                text = (String) ((Label) c).getValue();
            } else if (c instanceof Button && "No".equals(c.getCaption())) {
                no = (Button) c;
            }
        }
        assertEquals("Continue the service action?", text);
        no.click();
        assertEquals("No", task.answer);
        assertTrue(task.getMainWindow().getChildWindows().isEmpty());
        assertFalse(task.isRunning());
    }
}
