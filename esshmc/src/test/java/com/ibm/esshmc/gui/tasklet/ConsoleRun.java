package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.target.MMTargetRetriever;
import com.ibm.hwmca.console.Console;
import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.target.NextTargetsActionListener;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.LinkedList;

/**
 * Starts a task where the user starts it: the console stand-in opens a task's target list, follows
 * "show ..." entries to the target, chooses the menu entry that runs the tasklet and then reads the
 * panel script. The way there is the shortest one the plug-in's menus offer.
 */
public class ConsoleRun {
    private static final String[][] TASKS = { { "install", MMTargetRetriever.TASK_INSTALL },
        { "replace", MMTargetRetriever.TASK_REPLACE }, { "utility", MMTargetRetriever.TASK_UTILITY },
        { "code", MMTargetRetriever.TASK_LIC_CHG } };

    static String run(String tasklet, String target, String script) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        run(tasklet, target, new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    public static void run(String tasklet, String target, final BufferedReader script, PrintStream out) {
        final LinkedList commands = commands(tasklet, target);
        if (commands == null) throw new AssertionError("no menu of the console runs " + tasklet + " on " + target);
        try {
            new Console(new BufferedReader(new StringReader("")) {
                public String readLine() throws IOException {
                    return commands.isEmpty() ? script.readLine() : (String) commands.removeFirst();
                }

                // the console's look at the next lines while a task works
                public boolean ready() throws IOException {
                    return commands.isEmpty() && script.ready();
                }

                public int read() throws IOException {
                    return script.read();
                }

                public void mark(int limit) throws IOException {
                    script.mark(limit);
                }

                public void reset() throws IOException {
                    script.reset();
                }
            }, out).run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** For a tasklet that no menu runs: handed the target as the console would. */
    static String runTasklet(String tasklet, String target, String script) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskletRunner.run(tasklet, new Object[] {new Target(null, target, target)},
                new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    /** The console commands to the menu entry, target lists searched breadth first, two "show ..." steps at most. */
    private static LinkedList commands(String tasklet, String target) {
        MMTargetRetriever retriever = new MMTargetRetriever();
        LinkedList lists = new LinkedList();   // {taskID, selected targets, commands to the list}
        for (int t = 0; t < TASKS.length; t++) {
            LinkedList commands = new LinkedList();
            commands.add("task " + TASKS[t][0]);
            lists.add(new Object[] { TASKS[t][1], null, commands });
        }
        while (!lists.isEmpty()) {
            Object[] list = (Object[]) lists.removeFirst();
            if (!offers(retriever, (String) list[0], tasklet, 3 - ((LinkedList) list[2]).size())) continue;
            Target[] targets = retriever.getTargets((String) list[0], (Target[]) list[1]);
            TargetActionListener[] actions = retriever.getActions((String) list[0]);
            for (int i = 0; targets != null && i < targets.length; i++) {
                ClassId type = targets[i].getObjectId().getClassId();
                for (int a = 0, m = 0; actions != null && a < actions.length; a++) {
                    if (!allows(actions[a], type)) continue;
                    String run = "run " + (i + 1) + " " + ++m;
                    LinkedList commands = new LinkedList((LinkedList) list[2]);
                    if (actions[a] instanceof NextTargetsActionListener) {
                        commands.add(run);
                        if (commands.size() <= 3) lists.add(new Object[] {
                            ((NextTargetsActionListener) actions[a]).getNextTaskID(), new Target[] { targets[i] }, commands });
                    } else if (targets[i].getName().equals(target) && entry(actions[a], tasklet) != null) {
                        commands.add(run + entry(actions[a], tasklet));
                        return commands;
                    }
                }
            }
        }
        return null;
    }

    /** Whether a menu of the task's list, or of a list its "show ..." entries open within steps, runs the tasklet. */
    private static boolean offers(MMTargetRetriever retriever, String taskID, String tasklet, int steps) {
        TargetActionListener[] actions = retriever.getActions(taskID);
        for (int a = 0; actions != null && a < actions.length; a++) {
            if (entry(actions[a], tasklet) != null || actions[a] instanceof NextTargetsActionListener && steps > 0
                    && offers(retriever, ((NextTargetsActionListener) actions[a]).getNextTaskID(), tasklet, steps - 1)) {
                return true;
            }
        }
        return false;
    }

    /** "" when the action runs the tasklet, ".K" when its sub-entry K does, else null. */
    private static String entry(TargetActionListener action, String tasklet) {
        TargetActionListener[] sub = action.getSubActions();
        for (int k = -1; k < (sub == null ? 0 : sub.length); k++) {
            TargetActionListener e = k < 0 ? action : sub[k];
            if (e instanceof TaskletTargetActionListener && tasklet.equals(((TaskletTargetActionListener) e).getTaskletClassName())) {
                return k < 0 ? "" : "." + (k + 1);
            }
        }
        return null;
    }

    private static boolean allows(TargetActionListener action, ClassId type) {
        ClassId[] allowed = action.getAllowedTypes();
        for (int i = 0; allowed != null && i < allowed.length; i++) {
            if (allowed[i].getClassName().equals(type.getClassName())) return true;
        }
        return allowed == null;
    }
}
