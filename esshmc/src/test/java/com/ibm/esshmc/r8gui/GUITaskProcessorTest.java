/*
 * Runs small GUITaskProcessor subclasses as web tasks and checks how a task's panel, its button
 * clicks and the starting request work together. Each subclass gives itself a GUIProxy8Impl in its
 * constructor and does its work in processTask, and startTask starts it under a URL path named
 * after its class. The tests read the open panel from the main window's child windows and click
 * its buttons. They also cover a task that throws, a click with no panel left, and two tasks
 * running at once, where one task's end or click must not reach the other.
 */
package com.ibm.esshmc.r8gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

import org.junit.Test;

public class GUITaskProcessorTest {

    /** A web task that asks one question and ends. */
    public static class AskTask extends GUITaskProcessor {
        /**
         * Set by processTask from the caption of the clicked button, so it stays null until a
         * click reaches this task.
         */
        String answer;

        public AskTask() {
            _gui = new GUIProxy8Impl(this);
        }

        public void processTask() {
            answer = _gui.showMsg("Question", "Continue the service action?", new String[] {"Yes", "No"});
            closeTask();
        }
    }

    /** A second web task, in its own session, that asks the same question. */
    public static class OtherAskTask extends AskTask {
    }

    /** A web task that fails with a runtime error before it shows any panel. */
    public static class FailingTask extends GUITaskProcessor {
        public FailingTask() {
            _gui = new GUIProxy8Impl(this);
        }

        public void processTask() {
            throw new IllegalStateException("no storage facility");
        }
    }

    /** A web task that shows nothing until it is let go. */
    public static class SlowTask extends GUITaskProcessor {
        /**
         * processTask blocks on this latch. Counting it down before startTask makes the task end
         * at once, and counting it down later holds the task open until then.
         */
        final CountDownLatch go = new CountDownLatch(1);

        public SlowTask() {
            _gui = new GUIProxy8Impl(this);
        }

        public void processTask() {
            try {
                go.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void startTask(GUITaskProcessor task) throws Exception {
        // The URL path ends in the class's simple name, so AskTask and OtherAskTask run under
        // different paths. The Properties passed are empty.
        task.start(new URL("http://127.0.0.1:8080/r8gui/" + task.getClass().getSimpleName() + "/"),
                new Properties(), null);
    }

    private static Button button(GUITaskProcessor task, String caption) {
        // Takes the first child window as the panel, so a panel must be open. Returns null when no
        // button on it has the caption.
        Window panel = task.getMainWindow().getChildWindows().iterator().next();
        for (Iterator<Component> it = panel.getComponentIterator(); it.hasNext();) {
            Component c = it.next();
            if (c instanceof Button && caption.equals(c.getCaption())) {
                return (Button) c;
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void panelIsShownAndTheClickHandedBack() throws Exception {
        AskTask task = new AskTask();
        startTask(task);
        // init() returned once the task's first panel was open
        Window panel = task.getMainWindow().getChildWindows().iterator().next();
        assertEquals(GUITaskProcessor.PID_MSG, ((GPGenericWindow) panel).getPanelID());
        String text = null;
        // If the panel held several labels, only the last one's value would be kept.
        for (Iterator<Component> it = panel.getComponentIterator(); it.hasNext();) {
            Component c = it.next();
            if (c instanceof Label) {
                text = (String) ((Label) c).getValue();
            }
        }
        assertEquals("Continue the service action?", text);
        // The asserts follow the click directly, so they rely on the answer being handed back and
        // the task closed by the time click returns.
        button(task, "No").click();
        assertEquals("No", task.answer);
        assertTrue(task.getMainWindow().getChildWindows().isEmpty());
        assertFalse(task.isRunning());
    }

    @Test(timeout = 20000)
    public void taskFailingWithARuntimeErrorStillReleasesTheRequest() throws Exception {
        FailingTask task = new FailingTask();
        startTask(task); // returns once the process thread has ended
        assertTrue(task.getMainWindow().getChildWindows().isEmpty());
    }

    @Test(timeout = 20000)
    public void asyncClickWithNoPanelOpenReleasesTheRequestLock() throws Exception {
        SlowTask task = new SlowTask();
        task.go.countDown();
        startTask(task);
        // go was counted down before the start, so processTask has already returned and no panel
        // is open when this event arrives.
        task.processAsyncPanelButtonEvent("ASYNGPOK"); // a late click, the panel is gone
        assertEquals(0, task._reqLock);
    }

    @Test(timeout = 20000)
    public void anotherSessionEndingDoesNotWakeThisSessionEarly() throws Exception {
        final SlowTask slow = new SlowTask();
        Thread client = new Thread() {
            public void run() {
                try {
                    startTask(slow);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        client.start();
        // Waits until the task has its main window and the client thread is parked inside
        // startTask, so the second task runs while the first is still being waited on.
        while (slow.getMainWindow() == null || client.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        SlowTask done = new SlowTask(); // another session whose task ends at once
        done.go.countDown();
        startTask(done);
        // A second is allowed for a wrong wake-up to show. The thread must still be waiting,
        // because only go on slow may let it end.
        client.join(1000);
        assertTrue("client thread returned before its task was done", client.isAlive());
        slow.go.countDown();
        client.join();
    }

    @Test(timeout = 20000)
    public void clickInAnotherSessionIsNotTakenAsThisPanelsAnswer() throws Exception {
        AskTask mine = new AskTask();
        OtherAskTask other = new OtherAskTask();
        startTask(mine);
        startTask(other);
        button(other, "Yes").click();
        assertEquals("Yes", other.answer);
        // Gives a click that was wrongly passed to mine time to arrive before mine's answer is
        // checked.
        Thread.sleep(500);
        assertNull(mine.answer);
        assertTrue(mine.isRunning());
        button(mine, "No").click();
        assertEquals("No", mine.answer);
    }
}
