/*
 * Tests the login and logout reminder panels by starting each panel in a separate JVM through the
 * nested Driver. Driver prints the window's title and label texts, then acts on the window. run
 * captures that output in shown and returns the exit code. startDisplay must have run so the child
 * has an X display, and stopDisplay ends that display afterwards. Driver's own exit codes are 97
 * when the panel's main throws, 98 when the panel leaves the program running and 99 when no window
 * shows.
 */
package com.ibm.esshmc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts each reminder panel's main in its own JVM on an Xvfb display, presses Ok or closes the window,
 * and checks the reminder it showed and the exit code.
 */
public class ReminderPanelTest {

    private static Process xvfb;
    private static final String DISPLAY = ":87";
    private static String shown;

    @BeforeClass
    public static void startDisplay() throws Exception {
        // A missing Xvfb skips the tests instead of failing them; xvfb then stays null, so
        // stopDisplay does nothing.
        assumeTrue(new File("/usr/bin/Xvfb").canExecute());
        xvfb = new ProcessBuilder("/usr/bin/Xvfb", DISPLAY, "-nolisten", "tcp").redirectErrorStream(true)
                .redirectOutput(new File("/dev/null")).start();
        // Waits at most 50 × 100 ms = 5 s for the socket of display :87 to appear, and goes on
        // without error if it never does.
        for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X87").exists(); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopDisplay() {
        if (xvfb != null) {
            xvfb.destroy();
        }
    }

    private static int run(String panel, String act) throws Exception {
        // The child gets this JVM's class path so that both the panel classes and Driver resolve;
        // stderr is merged so stack traces also end up in shown.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Driver.class.getName(), panel, act);
        pb.environment().put("DISPLAY", DISPLAY);
        Process p = pb.redirectErrorStream(true).start();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Output is read to end of stream before waiting, so a child that fills the pipe cannot
        // block on write.
        for (int n; (n = p.getInputStream().read(b)) > 0;) out.write(b, 0, n);
        shown = out.toString();
        // After the output closes, the child gets 30 s more to exit; a hung child is killed and -1
        // returned, so the assertion fails instead of hanging.
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            return -1;
        }
        return p.exitValue();
    }

    @Test(timeout = 90000)
    public void exitCodesOfOkAndClose() throws Exception {
        assertEquals(0, run("com.ibm.esshmc.auth.MmHmcReminderLoginPanel", "ok"));
        // shown holds the title, then each label's trimmed text preceded by "|", with a closing
        // "|", so "|text|" matches one whole label.
        assertTrue(shown, shown.contains("View Storage Facility State (End-of-call)|")
                && shown.contains("|Please run the 'View Storage Facility State' upon the completion of any service activity.|"));
        assertEquals(1, run("com.ibm.esshmc.auth.MmHmcReminderLoginPanel", "close"));
        assertEquals(0, run("com.ibm.esshmc.auth.MmHmcReminderLogoutPanel", "close"));
        assertTrue(shown, shown.contains("|If you have not run the 'View Storage Facility State' already please log back in and do so.|"));
    }

    /** Runs a panel's main, prints the shown window's title and texts, then presses its Ok button or closes its window. */
    public static class Driver {
        public static void main(String[] args) throws Exception {
            try {
                // The cast to Object passes the empty array as the single String[] argument
                // instead of spreading it as varargs.
                Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Throwable t) {
                t.printStackTrace();
                System.exit(97);
            }
            // Polls about 100 × 100 ms for the first showing frame.
            for (int i = 0; i < 100; i++) {
                for (final Frame f : Frame.getFrames()) {
                    if (f.isShowing()) {
                        Thread.sleep(300);
                        // Components are read and clicked on the event dispatch thread, as Swing
                        // requires.
                        EventQueue.invokeAndWait(() -> {
                            System.out.println(f.getTitle() + texts(f));
                            if (args[1].equals("ok")) {
                                find(f, "Ok").doClick();
                            } else {
                                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                            }
                        });
                        // The panel is expected to end the JVM itself within these 5 s.
                        Thread.sleep(5000);
                        System.exit(98); // the panel did not end the program
                    }
                }
                Thread.sleep(100);
            }
            System.exit(99);
        }

        /**
         * Walks nested containers depth-first, so labels inside panels are listed in component
         * order.
         */
        static String texts(Container c) {
            String t = "";
            for (Component k : c.getComponents()) {
                t += k instanceof JLabel ? "|" + ((JLabel) k).getText().trim() : k instanceof Container ? texts((Container) k) : "";
            }
            return t + "|";
        }

        /**
         * Depth-first search returning the first matching button, or null when there is none.
         */
        static JButton find(Container c, String text) {
            for (Component k : c.getComponents()) {
                if (k instanceof JButton && text.equals(((JButton) k).getText().trim())) {
                    return (JButton) k;
                }
                if (k instanceof Container) {
                    JButton b = find((Container) k, text);
                    if (b != null) {
                        return b;
                    }
                }
            }
            return null;
        }
    }
}
