// Stand-in for the console's tasklet host and panel renderer: runs one menu task's tasklet on the
// selected targets, as the console does, on a terminal. It creates the tasklet, hands it the targets and
// its first request, and carries out each response (show a panel, open a modal child, update, close,
// hand over to another tasklet of the console (redirect: it starts with the data given),
// end). When the tasklet waits for the user, it prints the top panel (panel id, then the data bean's
// values from its getters) and reads commands, one a line:
//   set NAME VALUE      enter VALUE (the rest of the line) in the field NAME (a bean property)
//   select NAME A,B     select rows or items (indexes or names) of the table or list NAME
//   button NAME         press the button NAME: the fields entered are stored into the bean, then the
//                       bean's panelAction runs; in a message box, choose the option with that key,
//                       text or index
//   close               close the top panel's window
// Blank lines and lines starting with # are skipped. An "event REFCODE SYSTEM LOCATION" line is handed to problem
// analysis as the console's event command hands it, at a panel or message box, and at once while the task works:
// the console reads the input's next lines then, takes each event line and leaves the first other line for its
// panel. At the end of the input the console closes the shown
// window once, as close does (one that refuses to close ends the task), and quits: it reads no more, ends
// the task when the tasklet waits for the user again, and leaves a message box asked after that unanswered
// (its thread waits). A bean update for a shown bean with update(Object) is handed to
// it; a panel's own code (load, prepare, update) runs on the renderer's side, so threads it starts (a
// progress bar's timer) are not the tasklet's work the console waits for.
// Message boxes the tasklet opens print as "MESSAGE TYPE title: text [options]" and wait for a button.
// The repair flow's panel answered, and its busy dialogs, keep the top panel from commands (busy) until the
// flow shows the next panel or the dialogs close.
package com.ibm.hwmca.console;

import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TaskletRunner {
    private static final long BUSY_LIMIT = 60000;

    private final BufferedReader in;
    private final PrintStream out;
    private final LinkedList queue = new LinkedList();   // {beanName, request}
    private final List panels = new ArrayList();         // {file, panelId, bean}, top last
    private final ThreadGroup renderer = new ThreadGroup("panels");   // the panels' side: not the tasklet's work
    private Tasklet tasklet;
    private Thread consoleThread;
    private boolean ended;
    private volatile boolean eof;    // the input has ended
    private volatile boolean quit;   // a message box was asked after the input's end: nothing answers it
    private boolean changed;
    private int busy;   // the top panel waits for the tasklet's work (see busy(boolean)): it takes no commands
    private volatile boolean working;   // no panel of the console's thread waits for its command: events are taken at once

    private TaskletRunner(BufferedReader in, PrintStream out) {
        this.in = in;
        this.out = out;
    }

    public static void run(String taskletClassName, Object[] selectedTargets, BufferedReader in, PrintStream out) {
        final TaskletRunner r = new TaskletRunner(in, out);
        try {
            r.tasklet = (Tasklet) Class.forName(taskletClassName).newInstance();
        } catch (Exception e) {
            out.println("ERROR cannot start " + taskletClassName + ": " + e);
            return;
        }
        r.tasklet.setConsole(r);
        if (r.tasklet instanceof TargetedTasklet) {
            ((TargetedTasklet) r.tasklet).setSelectedTargets(selectedTargets);
        }
        // the tasklet and every thread it starts run in one group, so the console sees when all wait
        ThreadGroup group = new ThreadGroup("tasklet");
        r.consoleThread = new Thread(group, new Runnable() {
            public void run() { r.loop(); }
        }, "console");
        r.consoleThread.setDaemon(false);   // the tasklet's threads are its work, not daemons, whoever starts the console
        r.consoleThread.start();
        try {
            while (r.consoleThread.isAlive() && !r.quit) {
                r.consoleThread.join(100);
                r.takeEvents();
            }
        } catch (InterruptedException e) { }
        if (!r.quit) {   // else the box's thread holds the tasklet: the console quits and leaves it
            r.tasklet.destroy();
            r.joinAll(group);
        }
        out.println("END " + taskletClassName);
        out.flush();
    }

    private void loop() {
        PanelTaskletRequest first = new PanelTaskletRequest();
        first.setInitialRequest();
        post(null, first);
        while (!ended) {
            working = true;
            Object[] item = next();
            if (item != null) {
                dispatch((PanelTaskletRequest) item[1]);
            } else if (quit) {   // a box asked after the input's end waits unanswered: the console has quit
                ended = true;
            } else if (panels.isEmpty()) {
                PanelTaskletRequest gone = new PanelTaskletRequest();
                gone.setDisposed();
                dispatch(gone);
                ended = true;
            } else {
                showIfChanged();
                if (eof) {   // the shown window was closed at the input's end: the console quits
                    ended = true;
                    continue;
                }
                working = false;
                String line = readCommand();
                if (line == null) {
                    try {
                        closeTop();
                    } catch (RuntimeException e) {   // the window refuses to close: the console ends the task
                        print("INVALID " + e.getMessage());
                        ended = true;
                    }
                    continue;
                }
                command(line);
            }
        }
    }

    /** The next posted request; null once the tasklet's threads all wait for the user, or the console has quit. */
    private Object[] next() {
        long start = System.currentTimeMillis();
        int quiet = 0;   // a woken thread may still show as waiting for a moment: idle must last
        while (!quit) {
            quiet = idle() ? quiet + 1 : 0;
            // a tasklet busy with no panel shown, or while its panel waits for its work (busy), keeps its window
            boolean idle = quiet >= 10 || busy == 0 && !panels.isEmpty() && System.currentTimeMillis() - start > BUSY_LIMIT;
            synchronized (queue) {
                if (!queue.isEmpty()) return (Object[]) queue.removeFirst();
                if (idle) return null;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) { }
        }
        return null;
    }

    /** All other (non-daemon) threads of the tasklet have ended or wait on the tasklet (for an answer). */
    private boolean idle() {
        Thread[] threads = new Thread[64];
        int n = consoleThread.getThreadGroup().enumerate(threads);
        int taskletId = System.identityHashCode(tasklet);
        for (int i = 0; i < n; i++) {
            Thread t = threads[i];
            if (t == consoleThread || !t.isAlive() || t.isDaemon()) continue;   // daemons serve, they do not answer
            ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
            if (info == null) continue;
            LockInfo lock = info.getLockInfo();
            if (info.getThreadState() != Thread.State.WAITING || lock == null
                    || lock.getIdentityHashCode() != taskletId) {
                return false;
            }
        }
        return true;
    }

    private void dispatch(PanelTaskletRequest request) {
        PanelTaskletResponse response = new PanelTaskletResponse();
        try {
            tasklet.service(request, response);
        } catch (Throwable e) {
            print("ERROR " + e);
            ended = true;
            return;
        }
        List actions = response.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Object[] a = (Object[]) actions.get(i);
            String kind = (String) a[0];
            if (kind.equals("replace")) {
                if (!panels.isEmpty()) panels.remove(panels.size() - 1);
                show(a);
            } else if (kind.equals("modal")) {
                show(a);
            } else if (kind.equals("update")) {
                if (a[3] instanceof PanelBean) update((String) a[1], (PanelBean) a[3]);
                else updateData((String) a[1], a[3]);
            } else if (kind.equals("dispose")) {
                if (!panels.isEmpty()) panels.remove(panels.size() - 1);
                changed = true;
            } else if (kind.equals("terminate")) {
                ended = true;
            } else if (kind.equals("redirect")) {
                print("REDIRECT " + a[1] + " " + a[3]);
                redirect((String) a[1], (Map) a[3]);
            }
        }
    }

    /** The task hands over to the tasklet named (the console's own): it starts with the data given. */
    private void redirect(String taskletClassName, Map data) {
        try {
            tasklet = (Tasklet) Class.forName(taskletClassName).newInstance();
        } catch (Exception e) {
            ended = true;
            return;
        }
        tasklet.setConsole(this);
        panels.clear();
        PanelTaskletRequest first = new PanelTaskletRequest();
        first.setInitialRequest();
        first.setData("redirectData", data);
        post(null, first);
    }

    private void show(Object[] a) {
        final PanelBean bean = (PanelBean) a[3];
        panels.add(new Object[] {a[1], a[2], bean});
        changed = true;
        busy = 0;
        bean.bind(this, new UserTaskManager(bean, this));
        onPanel(new Runnable() {
            public void run() {
                bean.load();
                bean.prepare();
            }
        });
    }

    /** Runs a panel's own code on the renderer's side: threads it starts (a progress bar's timer) are no work of the tasklet. */
    private void onPanel(final Runnable panelCode) {
        final Throwable[] failed = new Throwable[1];
        Thread t = new Thread(renderer, new Runnable() {
            public void run() {
                try {
                    panelCode.run();
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        }, "panel");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) { }
        if (failed[0] instanceof RuntimeException) throw (RuntimeException) failed[0];
        if (failed[0] != null) throw (Error) failed[0];
    }

    private void update(String beanName, PanelBean bean) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            Object[] p = (Object[]) panels.get(i);
            PanelBean old = (PanelBean) p[2];
            if (beanName == null ? i == panels.size() - 1 : beanName.equals(old.getBeanName())) {
                if (takesUpdates(old)) {   // the shown bean takes the new bean's data, as the console hands it over
                    updateData(old, bean);
                    return;
                }
                p[2] = bean;
                bean.bind(this, old.getUserTaskManager());
                changed = true;
                return;
            }
        }
    }

    private static boolean takesUpdates(Object bean) {
        try {
            return bean.getClass().getMethod("update", new Class[] {Object.class}) != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Data for the open panel's bean named (the top one when none is named): its update(Object) takes it. */
    private void updateData(String beanName, Object data) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            Object bean = ((Object[]) panels.get(i))[2];
            if (beanName == null || beanName.equals(((PanelBean) bean).getBeanName())) {
                updateData(bean, data);
                return;
            }
        }
    }

    private void updateData(final Object bean, final Object data) {
        onPanel(new Runnable() {
            public void run() {
                try {
                    bean.getClass().getMethod("update", new Class[] {Object.class}).invoke(bean, new Object[] {data});
                } catch (Exception e) {
                    print("ERROR update " + e);
                }
            }
        });
        changed = true;
    }

    private void command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        Object[] top = (Object[]) panels.get(panels.size() - 1);
        PanelBean bean = (PanelBean) top[2];
        UserTaskManager utm = bean.getUserTaskManager();
        try {
            if (w[0].equals("set") && w.length >= 2) {
                utm.enter(w[1], w.length > 2 ? w[2] : "");
            } else if (w[0].matches("select|button") && w.length >= 2 && !(utm.isEnabled(w[1]) && utm.isEnabled(w[w.length - 1]))) {
                print("DISABLED " + (utm.isEnabled(w[1]) ? w[w.length - 1] : w[1]));   // the console offers no disabled element
            } else if (w[0].equals("select") && w.length == 3) {
                utm.select(w[1], w[2].split(","));
            } else if (w[0].equals("button") && w.length == 2) {
                utm.storeAllElements();
                TaskActionEvent e = new TaskActionEvent(w[1], w[1]);
                bean.panelAction(e);
                for (int i = 0; i < utm.actionListeners.size(); i++) {
                    Object l = utm.actionListeners.get(i);
                    if (l != bean && l instanceof TaskActionListener) ((TaskActionListener) l).panelAction(e);
                }
            } else if (w[0].equals("close")) {
                closeTop();
            } else {
                print("? " + line);
            }
        } catch (RuntimeException e) {
            print("INVALID " + e.getMessage());
        }
    }

    /** The user closes the top window: its cancel listeners hear CANCEL, else the tasklet is told. */
    private void closeTop() {
        Object[] top = (Object[]) panels.get(panels.size() - 1);
        PanelBean bean = (PanelBean) top[2];
        List cancel = bean.getUserTaskManager().cancelListeners;
        if (!cancel.isEmpty()) {
            for (int i = 0; i < cancel.size(); i++) {
                TaskActionEvent e = new TaskActionEvent("CANCEL", "CANCEL");
                if (cancel.get(i) instanceof TaskActionListener) ((TaskActionListener) cancel.get(i)).panelAction(e);
                else ((PanelBean) cancel.get(i)).panelAction(e);
            }
            return;
        }
        close(bean);
        if (!panels.isEmpty()) {
            PanelTaskletRequest canceled = new PanelTaskletRequest();
            canceled.setCanceled();
            post(bean.getBeanName(), canceled);
        }
    }

    // ---- called by the tasklet, its beans and the renderer

    public void post(String beanName, PanelTaskletRequest request) {
        synchronized (queue) {
            queue.add(new Object[] {beanName, request});
        }
    }

    public void close(PanelBean bean) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (((Object[]) panels.get(i))[2] == bean) {
                panels.remove(i);
                changed = true;
                return;
            }
        }
    }

    public void changed() { changed = true; }

    /** open: the top panel waits for the tasklet's work (a busy dialog opens over it, or it was answered);
     *  else a busy dialog closes. Called on the console's thread. */
    public void busy(boolean open) {
        busy = open ? busy + 1 : Math.max(0, busy - 1);
    }

    public synchronized void print(String s) {
        out.println(s);
        out.flush();
    }

    /**
     * Shows a message box on the calling thread and waits for a button. Its buttons answer, in their
     * order, button.yes and button.no for a question, button.ok otherwise; closing it answers CLOSE.
     */
    public LocalizableText messageBox(LocalizableText title, LocalizableText message, MsgType type,
            LocalizableText[] options) {
        String[] answers = type == MsgType.QUESTION_MESSAGE ? new String[] {"button.yes", "button.no"}
                : new String[] {"button.ok"};
        if (options == null) {
            options = new LocalizableText[answers.length];
            for (int i = 0; i < answers.length; i++) options[i] = new LocalizableText(answers[i]);
        }
        StringBuffer b = new StringBuffer("MESSAGE " + type + " " + title + ": " + message + " [");
        for (int i = 0; i < options.length; i++) b.append(i == 0 ? "" : ", ").append(options[i]);
        print(b.append("]").toString());
        while (true) {
            if (eof) {   // the console has quit: the box stays unanswered
                quit = true;
                synchronized (this) {
                    while (quit) {
                        try {
                            wait();
                        } catch (InterruptedException e) { }
                    }
                }
            }
            String line = readCommand();
            if (line == null || line.trim().equals("close")) return new LocalizableText("CLOSE");
            String[] w = line.trim().split("\\s+", 2);
            for (int i = 0; w[0].equals("button") && w.length == 2 && i < options.length && i < answers.length; i++) {
                if (w[1].equals(options[i].getKey()) || w[1].equalsIgnoreCase(options[i].toString())
                        || w[1].equals(String.valueOf(i))) {
                    return new LocalizableText(answers[i]);
                }
            }
            print("? " + line);
        }
    }

    private synchronized String readCommand() {
        try {
            String line;
            do {
                line = in.readLine();
            } while (line != null && (line.trim().length() == 0 || line.trim().startsWith("#") || event(line)));
            if (line != null) print("> " + line.trim());
            else eof = true;
            return line;
        } catch (IOException e) {
            return null;
        }
    }

    /** While the task works, the event lines next in the input are taken; the first other line waits for its panel. */
    private synchronized void takeEvents() {
        try {
            while (working && in.ready()) {
                in.mark(8192);
                StringBuffer line = new StringBuffer();
                for (int c; (c = in.read()) >= 0 && c != '\n';) line.append((char) c);
                if (!event(line.toString())) {
                    in.reset();
                    return;
                }
            }
        } catch (IOException e) { }
    }

    /** An event line is handed to problem analysis, as the console's event command hands it. */
    private boolean event(String line) {
        String[] w = line.trim().split("\\s+");
        if (!w[0].equals("event") || w.length != 4) return false;
        print("> " + line.trim());
        try {
            EventIn.handEvent(w[1], w[2], w[3], out);
        } catch (RuntimeException e) {
            print("Failed: " + e);
        }
        return true;
    }

    private void showIfChanged() {
        if (!changed || panels.isEmpty()) return;
        changed = false;
        Object[] top = (Object[]) panels.get(panels.size() - 1);
        PanelBean bean = (PanelBean) top[2];
        UserTaskManager utm = bean.getUserTaskManager();
        StringBuffer b = new StringBuffer("PANEL " + top[1] + " (" + top[0] + ")\n");
        Map values = new TreeMap();
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            String n = ms[i].getName();
            if (!n.startsWith("get") || n.length() == 3 || ms[i].getDeclaringClass() == Object.class
                    || ms[i].getDeclaringClass() == PanelBean.class || n.equals("getCapabilities")) continue;
            String p = n.substring(3);
            try {
                if (ms[i].getParameterTypes().length == 0) {
                    String typed = utm.getEntered(p);
                    values.put(p, typed != null ? typed : text(ms[i].invoke(bean)));
                } else if (n.endsWith("RowAt") && ms[i].getParameterTypes()[0] == int.class) {
                    String t = p.substring(0, p.length() - 5);
                    int rows = ((Number) bean.getClass().getMethod("get" + t + "RowCount").invoke(bean)).intValue();
                    StringBuffer r = new StringBuffer();
                    for (int j = 0; j < rows; j++) r.append("\n    ").append(j).append(": ").append(text(ms[i].invoke(bean, new Integer(j))));
                    values.put(t + "Rows", r.toString());
                }
            } catch (Throwable e) {
                // a getter the panel does not show
            }
        }
        Map captions = utm.getCaptions();
        if (!captions.isEmpty()) values.put("(captions)", text(captions));
        if (!utm.getNodes().isEmpty()) values.put("(nodes)", text(utm.getNodes()));
        for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            b.append("  ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        print(b.toString().trim());
    }

    private static String text(Object v) {
        if (v == null) return "";
        if (v instanceof AbstractDescriptor) {
            AbstractDescriptor d = (AbstractDescriptor) v;
            return d.getName() != null && !d.getName().equals(d.getTitle()) ? d.getName() + ":" + d.getTitle() : d.getTitle();
        }
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            StringBuffer b = new StringBuffer("[");
            for (int i = 0; i < a.length; i++) b.append(i == 0 ? "" : " | ").append(text(a[i]));
            return b.append("]").toString();
        }
        if (v instanceof int[]) return Arrays.toString((int[]) v);
        if (v instanceof java.util.Calendar) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((java.util.Calendar) v).getTime());
        }
        return v.toString();
    }

    private void joinAll(ThreadGroup group) {
        Thread[] threads = new Thread[64];
        int n = group.enumerate(threads);
        for (int i = 0; i < n; i++) {
            try {
                threads[i].join(2000);
            } catch (InterruptedException e) { }
        }
    }
}
