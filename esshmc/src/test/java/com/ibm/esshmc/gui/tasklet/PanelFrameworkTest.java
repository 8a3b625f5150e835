package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The panel tasklet's dialogs as the console runs them: an input box, a selection box and a cancel,
 * each answered by the user and handed back to the waiting task.
 */
public class PanelFrameworkTest {
    /** A task that asks twice for a name and once for a choice, and says what came back. */
    public static class AskingTasklet extends MMPanelTasklet {
        public AskingTasklet() {
            gui = new GUIProxyImpl(this) {
                public void displayPanel(String name, Map guiData, Map guiInfo, String caption) {}
            };
        }

        public void cleanupOnError() {}

        public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
            try {
                String[] name = gui.showInputDlg("Name", new String[] {"Your name?"}, "Ask");
                String[] pick = gui.showSelectionDlg("Pick", new String[] {"red", "green", "blue"}, "Ask", false);
                String[] none = gui.showInputDlg("Name", new String[] {"Again?"}, "Ask");
                gui.showGeneralMsg("Got " + Arrays.asList(name) + " " + Arrays.asList(pick) + " " + none, "GENERIC_MSG", null);
            } catch (Exception e) {
                throw new TaskletException(e);
            }
            response.terminate();
        }
    }

    @Test(timeout = 60000)
    public void dialogsHandTheUsersAnswersBackAndCancelGivesNothing() {
        String out = ConsoleRun.runTasklet(AskingTasklet.class.getName(), "2107-922*75ABC10",
                "set UserInput1 Ann\nbutton SubmitButton\nselect ButtonGroup2 RadioButton2\nbutton SubmitButton\n"
                + "button CancelButton\nbutton OK\n");
        assertTrue(out, out.contains("PANEL InputPanel") && out.contains("RadioButton3=blue"));
        assertTrue(out, out.contains("MESSAGE INFORMATION Got [Ann] [green] null:"));
        assertTrue(out, out.endsWith("END " + AskingTasklet.class.getName() + "\n"));
    }

    /** A task that shows its own progress panel without messages, updates and closes it, then says it is done. */
    public static class ProgressTasklet extends AskingTasklet {
        public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
            try {
                gui.startProgressDlg("Copying", null, "mmprgd", 5);
                gui.updateProgressDlg(new String[] {"Step 2"}, "mmprgd", 5);
                gui.endProgressDlg("mmprgd");
                gui.showGeneralMsg("Copied", "GENERIC_MSG", null);
            } catch (Exception e) {
                throw new TaskletException(e);
            }
            response.terminate();
        }
    }

    @Test(timeout = 60000)
    public void ownProgressPanelStartedWithoutMessagesRunsToItsEnd() {
        String out = ConsoleRun.runTasklet(ProgressTasklet.class.getName(), "2107-922*75ABC10", "button OK\n");
        assertTrue(out, out.contains("MESSAGE INFORMATION Copied:"));
    }

    /** A task that shows a panel of two buttons without a list and says which button was pressed. */
    public static class ButtonsTasklet extends AskingTasklet {
        public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
            try {
                Map in = new java.util.HashMap();
                in.put("action0_button", new String[] {"Next", "Back"});
                Map answer = gui.displayPanel("action0", in, null);
                gui.showGeneralMsg("Pressed " + answer.get("action0_button"), "GENERIC_MSG", null);
            } catch (Exception e) {
                throw new TaskletException(e);
            }
            response.terminate();
        }
    }

    @Test(timeout = 60000)
    public void panelWithoutAListHandsBackTheButtonPressed() {
        String out = ConsoleRun.runTasklet(ButtonsTasklet.class.getName(), "2107-922*75ABC10", "button Button1\nbutton OK\n");
        assertTrue(out, out.contains("MESSAGE INFORMATION Pressed Button1:"));
    }

    /** A task whose work fails with a runtime error. */
    public static class FailingTasklet extends MMPanelTasklet {
        public FailingTasklet() {
            gui = new GUIProxyImpl(this) {
                public void displayPanel(String name, Map guiData, Map guiInfo, String caption) {}
            };
        }

        public void cleanupOnError() {}

        public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) {
            throw new IllegalStateException("no data");
        }
    }

    @Test(timeout = 60000)
    public void aRuntimeErrorOfTheWorkEndsTheTaskInsteadOfHangingIt() {
        String out = ConsoleRun.runTasklet(FailingTasklet.class.getName(), "2107-922*75ABC10", "");
        assertTrue(out, out.endsWith("END " + FailingTasklet.class.getName() + "\n"));
    }
}
