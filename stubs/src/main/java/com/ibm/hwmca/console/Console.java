// Stand-in for the console (the hardware management console) itself, on a terminal: it loads the plug-in's
// target retriever by name, lists a task's targets and a target's menu, follows "show ..." actions to the
// next target list, runs a menu's tasklet (TaskletRunner), hands an error event to problem analysis
// (EventIn) and repairs an open problem (its Repair: the problem's parts handed to the repair tasklet). It
// reads its commands from standard input, one a line, so a test can script it.
package com.ibm.hwmca.console;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.target.NextTargetsActionListener;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TargetRetriever;
import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Console {
    static final String RETRIEVER = "com.ibm.esshmc.target.MMTargetRetriever";
    static final String[][] TASKS = {
        { "install", "com.ibm.hsc.websm.sfp.InstallAddRemoveHardwareTask" },
        { "replace", "com.ibm.hsc.websm.sfp.ReplacePartsTask" },
        { "utility", "com.ibm.hsc.websm.sfp.ServiceUtilitiesTask" },
        { "code", "com.ibm.hsc.websm.launch.ucode.UcodeMMTask" } };
    static final String USAGE = String.join("\n",
        "Commands (one a line):",
        "  task install|replace|utility|code  open the target list of a console task",
        "  list                               show the current target list again",
        "  menu N                             show the menu of target N",
        "  run N M                            choose entry M (M.K for a sub-entry) of target N's menu:",
        "                                     a \"show ...\" entry opens its target list, any other runs its tasklet",
        "  back                               return to the previous target list",
        "  event REFCODE SYSTEM LOCATION      hand an error event to problem analysis",
        "  repair N                           repair the open problem number N (its parts in its FRU order, then verify)",
        "  help | quit");

    private final TargetRetriever retriever;
    private final BufferedReader in;
    private final PrintStream out;
    private String taskID;
    private Target[] targets = new Target[0];
    private final LinkedList history = new LinkedList();

    public Console(BufferedReader in, PrintStream out) throws ReflectiveOperationException {
        this.retriever = (TargetRetriever) Class.forName(RETRIEVER).newInstance();
        this.in = in;
        this.out = out;
    }

    /** The console's start: its problem-analysis framework starts (and with it the plug-in's start-up runnables). */
    public static void main(String[] args) throws Exception {
        com.ibm.hwmca.fw.pa.ProblemAnalysisManager.start();
        new Console(new BufferedReader(new InputStreamReader(System.in)), System.out).run();
        System.exit(0);
    }

    /** Reads and does commands until quit or the end of the input. */
    public void run() throws Exception {
        out.println(USAGE);
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            if (w[0].length() == 0 || w[0].startsWith("#")) continue;
            out.println("> " + line.trim());
            try {
                if (w[0].equals("quit")) return;
                else if (w[0].equals("task") && w.length == 2) openTask(w[1]);
                else if (w[0].equals("list")) list();
                else if (w[0].equals("menu") && w.length == 2) menu(target(w[1]));
                else if (w[0].equals("run") && w.length == 3) choose(target(w[1]), w[2]);
                else if (w[0].equals("back")) back();
                else if (w[0].equals("event") && w.length == 4) event(w[1], w[2], w[3]);
                else if (w[0].equals("repair") && w.length == 2) repair(w[1]);
                else out.println(USAGE);
            } catch (IllegalArgumentException e) {
                out.println("Error: " + e.getMessage());
            }
        }
    }

    private void openTask(String name) {
        for (int i = 0; i < TASKS.length; i++) {
            if (TASKS[i][0].equals(name)) {
                history.clear();
                show(TASKS[i][1], null);
                return;
            }
        }
        throw new IllegalArgumentException("no task " + name);
    }

    /** Asks the retriever for the target list of a task id and shows it. */
    private void show(String newTaskID, Target[] selected) {
        Target[] found = retriever.getTargets(newTaskID, selected);
        taskID = newTaskID;
        targets = found == null ? new Target[0] : found;
        list();
    }

    private void back() {
        if (history.isEmpty()) throw new IllegalArgumentException("no previous target list");
        Object[] previous = (Object[]) history.removeLast();
        taskID = (String) previous[0];
        targets = (Target[]) previous[1];
        list();
    }

    private void list() {
        if (taskID == null) throw new IllegalArgumentException("no task open");
        out.println("Targets of " + taskID + ": " + text(retriever.getPanelText(taskID)));
        out.println("  columns: " + texts(retriever.getColumnHeaders(taskID)));
        for (int i = 0; i < targets.length; i++) {
            out.println("  " + (i + 1) + ". " + targets[i].getName() + " ("
                    + targets[i].getObjectId().getClassId().getClassName() + ") " + texts(targets[i].getColumnData()));
        }
    }

    private Target target(String number) {
        int n;
        try {
            n = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + number);
        }
        if (n < 1 || n > targets.length) throw new IllegalArgumentException("no target " + number);
        return targets[n - 1];
    }

    /** The actions of the current task that apply to the target: its type is allowed, or any type is. */
    private List menuOf(Target target) {
        List menu = new ArrayList();
        TargetActionListener[] actions = retriever.getActions(taskID);
        for (int i = 0; actions != null && i < actions.length; i++) {
            if (allows(actions[i], target.getObjectId().getClassId())) menu.add(actions[i]);
        }
        return menu;
    }

    private static boolean allows(TargetActionListener action, ClassId type) {
        ClassId[] allowed = action.getAllowedTypes();
        if (allowed == null) return true;
        for (int i = 0; i < allowed.length; i++) {
            if (allowed[i].getClassName().equals(type.getClassName())) return true;
        }
        return false;
    }

    private void menu(Target target) {
        out.println("Menu of " + target.getName() + ":");
        List menu = menuOf(target);
        for (int i = 0; i < menu.size(); i++) {
            TargetActionListener action = (TargetActionListener) menu.get(i);
            out.println("  " + (i + 1) + ". " + label(action));
            TargetActionListener[] sub = action.getSubActions();
            for (int k = 0; sub != null && k < sub.length; k++) {
                out.println("    " + (i + 1) + "." + (k + 1) + ". " + label(sub[k]));
            }
        }
    }

    private static String label(TargetActionListener action) {
        LocalizableText name = action.getActionName();
        String text = text(name);
        return name.getBundleName() == null ? text : text + " [" + name.getKey() + "]";
    }

    private void choose(Target target, String entry) throws Exception {
        String[] m = entry.split("\\.");
        List menu = menuOf(target);
        TargetActionListener action;
        try {
            action = (TargetActionListener) menu.get(Integer.parseInt(m[0]) - 1);
            if (m.length > 1) action = action.getSubActions()[Integer.parseInt(m[1]) - 1];
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("no menu entry " + entry);
        }
        out.println("Chosen: " + label(action) + " on " + target.getName());
        String tasklet = action instanceof TaskletTargetActionListener
                ? ((TaskletTargetActionListener) action).getTaskletClassName() : null;
        if (action instanceof NextTargetsActionListener) {
            history.add(new Object[] { taskID, targets });
            show(((NextTargetsActionListener) action).getNextTaskID(), new Target[] { target });
        } else if (tasklet != null && tasklet.startsWith("com.ibm.esshmc.")) {
            out.println("Tasklet: " + tasklet);
            call("TaskletRunner", "run",
                    new Class[] { String.class, Object[].class, BufferedReader.class, PrintStream.class },
                    new Object[] { tasklet, new Object[] { target }, in, out });
        } else {
            out.println("This entry runs no tasklet of the plug-in (a task of the console itself, not run here).");
        }
    }

    private void event(String refcode, String system, String location) throws Exception {
        call("EventIn", "handEvent", new Class[] { String.class, String.class, String.class, PrintStream.class },
                new Object[] { refcode, system, location, out });
    }

    private void repair(String number) throws Exception {
        Problem p = null;
        try {
            p = ProblemManager.getProblemManager().getProblem(Integer.parseInt(number));
        } catch (NumberFormatException e) { }
        if (!(p instanceof CommonProblem) || p.getProblemState() != 1) throw new IllegalArgumentException("no open problem " + number);
        out.println("Tasklet: " + Repair.class.getName());
        call("TaskletRunner", "run", new Class[] { String.class, Object[].class, BufferedReader.class, PrintStream.class },
                new Object[] { Repair.class.getName(), new Object[] { new Target(null, number, number, p) }, in, out });
    }

    /** The console's Repair of a problem: hands the locations of its parts (FRU list order) to the repair tasklet. */
    public static class Repair extends TargetedTasklet {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) {
            if (!request.isInitialRequest()) return;
            CommonProblem p = (CommonProblem) getSelectedTargets()[0].getData();
            List locations = new ArrayList();
            for (Object f : p.getParts()) locations.addAll(((CommonPaFru) f).getLocationList());
            Map data = new HashMap();
            data.put("rvType", "REPAIR_PROBLEM");
            data.put("LOCATIONS", locations.toArray(new String[0]));
            try {
                data.put("SYSTEM_MTMS", p.getClass().getMethod("getStorageFacilityMTMS").invoke(p));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the problem names no storage facility", e);
            }
            data.put("PROBLEM", p);
            response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", data);
        }
    }

    /** Calls a static method of a class of this package that may not be there. */
    private void call(String className, String method, Class[] types, Object[] args) throws Exception {
        Class c;
        try {
            c = Class.forName("com.ibm.hwmca.console." + className);
        } catch (ClassNotFoundException e) {
            out.println(className.equals("EventIn") ? "Handing events to problem analysis is not available."
                    : "Running tasklets is not available.");
            return;
        }
        try {
            c.getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            out.println("Failed: " + e.getCause());
        }
    }

    private static String text(LocalizableText t) {
        return t == null ? "" : String.valueOf(t);
    }

    private static String texts(LocalizableText[] t) {
        if (t == null) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.length; i++) b.append(i == 0 ? "" : " | ").append(text(t[i]));
        return b.toString();
    }
}
