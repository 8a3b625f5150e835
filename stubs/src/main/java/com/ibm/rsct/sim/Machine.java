// Part of the RMC stand-in (com.ibm.rsct): the one simulated machine the RMC client classes answer from.
// It is read from the class files rmc/<class name> on the class path (one file per RMC resource class,
// loaded when first used). When the system property or environment variable RMC_MACHINE_STATE names a
// file, the machine is loaded from it (if it exists) and saved to it after every change, so that
// processes (e.g. the lsrsrc/chrsrc stand-ins) share one state, changing it one at a time (a lock on
// <state file>.lock); otherwise changes live in memory only.
//
// Class file format (see stubs/README-rmc.md): blocks of "attr = value" lines, one resource per
// block, blank line between blocks, "#" comments, and the directives
//   @dynamic a, b            the attributes that are dynamic (the others are persistent)
//   @global                  the class is globalized (management domain)
//   @class                   the block it starts holds the class attributes
//   @action name: f = v, ..  the fields (and plain values) of the action's answer
//   @effect name: a = v, ..  attributes the action sets on its target ($0, $1 .. = input element)
//   @handle n                (in a block) the resource's handle number; written by the state file
package com.ibm.rsct.sim;

import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.*;
import com.ibm.rsct.util.*;
import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class Machine {
    public static final int ERR_NO_CLASS = 11, ERR_SELECT = 12, ERR_NO_RESOURCE = 13, ERR_ATTRIBUTE = 196645, ERR_NO_MATCH = 262152,
            ERR_SESSION = 15, ERR_NO_SD = 196670;
    public static final String NODE = "localhost";

    private static Machine the;

    /** One resource class: its class attributes, resources, and action declarations. */
    public static class RClass {
        public final String name;
        public final Map classAttrs = new LinkedHashMap();
        public final List resources = new ArrayList();
        final Set dynamic = new LinkedHashSet();
        final Map actions = new LinkedHashMap(); // action -> list of answer field names
        final Map answers = new HashMap();       // action -> Map field -> value
        final Map effects = new LinkedHashMap(); // action -> Map attr -> value
        boolean global;
        int nextHandle = 1;

        RClass(String name) {
            this.name = name;
        }
    }

    /** One resource: its handle and attributes (name to CtDataType). */
    public static class Resource {
        public final RClass cls;
        public final CtRsrcHandle handle;
        public final Map attrs = new LinkedHashMap();

        Resource(RClass cls, int n) {
            this.cls = cls;
            this.handle = new CtRsrcHandle(cls.name + ":" + n);
            cls.nextHandle = Math.max(cls.nextHandle, n + 1);
        }

        int number() {
            String h = handle.toString();
            return Integer.parseInt(h.substring(h.lastIndexOf(':') + 1));
        }
    }

    private static class Reg {
        long id;
        McSession session;
        String cls;
        CtRsrcHandle handle;
        Select select;
        Select expr;
        String[] ret;
        Object cb;
        Object userData;
        boolean classLevel;
    }

    private final Map classes = new LinkedHashMap();
    private final Map regs = new LinkedHashMap();
    private final Map handlers = new HashMap();
    private final List sessions = new ArrayList();
    private long nextReg = 1;
    private Object stamp;      // the state file as last read or written here: its inode, time and length
    private FileChannel lock;   // held on the state file's lock file while this process changes the machine
    private int locks;          // its takers in this process: a change within a change (save in set) keeps it

    public static synchronized Machine get() {
        if (the == null) the = new Machine();
        return the;
    }

    /** Drops all changes and event registrations: the machine is read anew from the class files.
     *  Open sessions stay open. */
    public static synchronized void reset() {
        File f = stateFile();
        if (f != null) f.delete();
        Machine old = the;
        the = new Machine();
        if (old != null) the.sessions.addAll(old.sessions);
    }

    /** Fires an event (flag 0) to every registration covering a resource of the class matching the
     *  select string (null: all), and to the class's class-level registrations. Returns the count. */
    public static int fireEvent(String className, String select) {
        return get().fire(className, select);
    }

    /** Interrupts every open session, as when the RMC daemon goes away. */
    public static void interruptSessions() {
        List l;
        synchronized (get()) {
            l = new ArrayList(get().sessions);
            get().sessions.clear();
        }
        for (Iterator i = l.iterator(); i.hasNext();) ((McSession) i.next()).interrupt();
    }

    static File stateFile() {
        String p = System.getProperty("RMC_MACHINE_STATE", System.getenv("RMC_MACHINE_STATE"));
        return p == null || p.length() == 0 ? null : new File(p);
    }

    public synchronized void addSession(McSession s) {
        sessions.add(s);
    }

    public synchronized void endSession(McSession s) {
        sessions.remove(s);
        for (Iterator i = regs.values().iterator(); i.hasNext();) {
            if (((Reg) i.next()).session == s) i.remove();
        }
    }

    // ---- reading and writing the machine ----

    private void sync() {
        File f = stateFile();
        Object now = f == null ? null : stamp(f);   // a save in the same clock tick, of the same length, is another inode
        if (now == null || now.equals(stamp)) return;
        classes.clear();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            try {
                read(r, f.getPath(), null);
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new McErrNumException(ERR_SESSION, "cannot read " + f + ": " + e);
        }
        stamp = now;
    }

    private static Object stamp(File f) {
        try {
            BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
            return Arrays.asList(new Object[] {a.fileKey(), a.lastModifiedTime(), Long.valueOf(a.size())});
        } catch (IOException e) {
            return null;   // no state file (yet)
        }
    }

    /** Keeps the other processes from changing the state file until this one has saved (unlock). */
    private void lock() {
        File f = stateFile();
        if (f == null || locks++ > 0) return;
        boolean interrupted = Thread.interrupted();   // the channel would close on it: the thread is interrupted again after
        try {
            lock = new RandomAccessFile(f.getPath() + ".lock", "rw").getChannel();
            lock.lock();
        } catch (IOException e) {
            unlock();
            throw new McErrNumException(ERR_SESSION, "cannot lock " + f + ": " + e);
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }

    private void unlock() {
        if (locks > 0 && --locks > 0) return;
        try {
            if (lock != null) lock.close();
        } catch (IOException e) {
            // closing the channel releases the lock
        }
        lock = null;
    }

    private void save() {
        File f = stateFile();
        if (f == null) return;
        lock();
        try {
            File tmp = new File(f.getPath() + ".tmp");
            PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8"));
            for (Iterator i = classes.values().iterator(); i.hasNext();) write((RClass) i.next(), w);
            w.close();
            if (!tmp.renameTo(f)) throw new IOException("cannot rename " + tmp);
            stamp = stamp(f);
        } catch (IOException e) {
            throw new McErrNumException(ERR_SESSION, "cannot write " + f + ": " + e);
        } finally {
            unlock();
        }
    }

    private static void write(RClass c, PrintWriter w) {
        w.println("@@ " + c.name);
        if (!c.dynamic.isEmpty()) w.println("@dynamic " + join(c.dynamic));
        if (c.global) w.println("@global");
        for (Iterator i = c.actions.keySet().iterator(); i.hasNext();) {
            String a = (String) i.next();
            w.println("@action " + a + ": " + pairs((Map) c.answers.get(a)));
        }
        for (Iterator i = c.effects.keySet().iterator(); i.hasNext();) {
            String a = (String) i.next();
            w.println("@effect " + a + ": " + pairs((Map) c.effects.get(a)));
        }
        w.println("@class");
        attrs(c.classAttrs, w);
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Resource r = (Resource) i.next();
            w.println("@handle " + r.number());
            attrs(r.attrs, w);
        }
    }

    private static void attrs(Map m, PrintWriter w) {
        for (Iterator j = m.entrySet().iterator(); j.hasNext();) {
            Map.Entry e = (Map.Entry) j.next();
            w.println(e.getKey() + " = " + Values.format((CtDataType) e.getValue()));
        }
        w.println();
    }

    private static String join(Collection c) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = c.iterator(); i.hasNext();) sb.append(sb.length() > 0 ? ", " : "").append(i.next());
        return sb.toString();
    }

    private static String pairs(Map m) {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append(sb.length() > 0 ? ", " : "").append(e.getKey()).append(" = ").append(Values.format((CtDataType) e.getValue()));
        }
        return sb.toString();
    }

    /** Reads class files; "@@ name" lines start a class (state file), else the class is given. */
    private void read(BufferedReader r, String src, RClass c) throws IOException {
        Resource res = null;
        boolean inClass = false;
        String line;
        for (int n = 1; (line = r.readLine()) != null; n++) {
            line = line.trim();
            try {
                if (line.length() == 0) {
                    res = null;
                    inClass = false;
                } else if (line.startsWith("#")) {
                    continue;
                } else if (line.startsWith("@@")) {
                    c = new RClass(line.substring(2).trim());
                    classes.put(c.name, c);
                } else if (line.startsWith("@dynamic")) {
                    c.dynamic.addAll(Arrays.asList(line.substring(8).trim().split("\\s*,\\s*")));
                } else if (line.equals("@global")) {
                    c.global = true;
                } else if (line.equals("@class")) {
                    inClass = true;
                } else if (line.startsWith("@handle")) {
                    res = new Resource(c, Integer.parseInt(line.substring(7).trim()));
                    c.resources.add(res);
                } else if (line.startsWith("@action") || line.startsWith("@effect")) {
                    int colon = line.indexOf(':');
                    String name = (colon < 0 ? line.substring(7) : line.substring(7, colon)).trim();
                    List names = new ArrayList(), values = new ArrayList();
                    Values.parseList(colon < 0 ? "" : line.substring(colon + 1), names, values);
                    Map m = new LinkedHashMap();
                    for (int i = 0; i < names.size(); i++) m.put(names.get(i), values.get(i));
                    if (line.startsWith("@action")) {
                        c.actions.put(name, new ArrayList(names));
                        c.answers.put(name, m);
                    } else {
                        c.effects.put(name, m);
                    }
                } else {
                    int eq = line.indexOf('=');
                    if (eq < 1) throw new IllegalArgumentException("expected 'attribute = value'");
                    if (res == null && !inClass) {
                        res = new Resource(c, c.nextHandle);
                        c.resources.add(res);
                    }
                    (inClass ? c.classAttrs : res.attrs).put(line.substring(0, eq).trim(), Values.parse(line.substring(eq + 1)));
                }
            } catch (RuntimeException e) {
                throw new IllegalStateException(src + ":" + n + ": " + e.getMessage(), e);
            }
        }
    }

    /** The class, loaded from its class file when first used. */
    public synchronized RClass cls(String name) {
        sync();
        RClass c = (RClass) classes.get(name);
        if (c != null) return c;
        InputStream in = name == null ? null : Machine.class.getClassLoader().getResourceAsStream("rmc/" + name);
        if (in == null) throw new McErrNumException(ERR_NO_CLASS, "The resource class name " + name + " is not defined.");
        c = new RClass(name);
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                read(r, "rmc/" + name, c);
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new McErrNumException(ERR_NO_CLASS, e.toString());
        }
        classes.put(name, c);
        return c;
    }

    /** The names of all classes: those of the class files and of the state file. */
    public synchronized String[] classNames() {
        sync();
        Set names = new TreeSet(classes.keySet());
        try {
            for (Enumeration e = Machine.class.getClassLoader().getResources("rmc"); e.hasMoreElements();) {
                URL u = (URL) e.nextElement();
                if (u.getProtocol().equals("file")) {
                    String[] l = new File(u.toURI()).list();
                    if (l != null) names.addAll(Arrays.asList(l));
                } else if (u.getProtocol().equals("jar")) {
                    JarFile j = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration je = j.entries(); je.hasMoreElements();) {
                        String n = ((ZipEntry) je.nextElement()).getName();
                        if (n.startsWith("rmc/") && n.length() > 4 && !n.endsWith("/")) names.add(n.substring(4));
                    }
                }
            }
        } catch (Exception e) {
            throw new McErrNumException(ERR_NO_CLASS, e.toString());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    // ---- queries and changes ----

    /** Parses a select string against the class; unknown attributes and bad syntax are errors. */
    public synchronized Select select(RClass c, String select) {
        if (select == null || select.trim().length() == 0) return null;
        Select s;
        try {
            s = new Select(select);
        } catch (IllegalArgumentException e) {
            throw new McErrNumException(ERR_SELECT, e.getMessage());
        }
        for (Iterator i = s.getAttributeNames().iterator(); i.hasNext();) {
            String a = (String) i.next();
            if (!known(c, a)) throw new McErrNumException(ERR_SELECT, "The attribute " + a + " in the select string is not defined for " + c.name + ".");
        }
        return s;
    }

    private boolean known(RClass c, String attr) {
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            if (((Resource) i.next()).attrs.containsKey(attr)) return true;
        }
        return c.resources.isEmpty();
    }

    /** The resources of the class matching the select string (null: all). */
    public synchronized List find(String className, String select) {
        RClass c = cls(className);
        Select s = select(c, select);
        List r = new ArrayList();
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Resource res = (Resource) i.next();
            if (s == null || s.matches(res.attrs)) r.add(res);
        }
        return r;
    }

    public synchronized Resource resource(CtRsrcHandle h) {
        String name = h == null ? "" : h.toString();
        RClass c = cls(name.indexOf(':') < 0 ? null : name.substring(0, name.lastIndexOf(':')));
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Resource r = (Resource) i.next();
            if (r.handle.equals(h)) return r;
        }
        throw new McErrNumException(ERR_NO_RESOURCE, "The resource handle " + h + " does not name a resource.");
    }

    /** The named attributes (null: all) of the persistent or dynamic kind, as McAttributes. */
    public synchronized McAttribute[] attributes(RClass c, Map values, String[] names, boolean dynamic) {
        List r = new ArrayList();
        Collection wanted = names == null ? values.keySet() : Arrays.asList(names);
        for (Iterator i = wanted.iterator(); i.hasNext();) {
            String a = (String) i.next();
            if (values.containsKey(a) && c.dynamic.contains(a) == dynamic) r.add(new McAttribute(a, 0, (CtDataType) values.get(a)));
        }
        return (McAttribute[]) r.toArray(new McAttribute[r.size()]);
    }

    /** Sets attributes of a resource (or the class when r is null); returns the refused ones, or null. */
    public synchronized McErrorAttr[] set(RClass c, Resource r, McAttribute[] attrs) {
        Map before;
        List bad = new ArrayList();
        lock();
        try {
            sync();
            c = cls(c.name);   // the class and resource as read now: another process may have changed the machine
            if (r != null) r = resource(r.handle);
            before = r == null ? null : new HashMap(r.attrs);
            Map target = r == null ? c.classAttrs : r.attrs;
            for (int i = 0; i < attrs.length; i++) {
                CtDataType old = (CtDataType) target.get(attrs[i].getName());
                if (old == null && r != null && !known(c, attrs[i].getName()) || attrs[i].getValue() == null) {
                    bad.add(new McErrorAttr(attrs[i].getName(), new McErrNum(ERR_ATTRIBUTE)));
                } else {
                    target.put(attrs[i].getName(), attrs[i].getValue());
                }
            }
            save();
        } finally {
            unlock();
        }
        if (r != null) changed(r, before);
        return bad.isEmpty() ? null : (McErrorAttr[]) bad.toArray(new McErrorAttr[bad.size()]);
    }

    public synchronized Resource define(RClass c, McAttribute[] attrs) {
        lock();
        try {
            sync();
            c = cls(c.name);
            Resource r = new Resource(c, c.nextHandle);
            for (int i = 0; i < attrs.length; i++) r.attrs.put(attrs[i].getName(), attrs[i].getValue());
            c.resources.add(r);
            ActionHandler h = c.actions.containsKey("define") ? handler(c.name) : null;   // the class's manager completes the resource
            if (h != null) h.invoke("define", r.attrs, null, new HashMap());
            save();
            return r;
        } finally {
            unlock();
        }
    }

    public synchronized void undefine(Resource r) {
        lock();
        try {
            sync();
            r = resource(r.handle);
            r.cls.resources.remove(r);
            save();
        } finally {
            unlock();
        }
    }

    // ---- actions ----

    /** Runs an action on each target (a Resource, or null for the class); one answer each: the
     *  CtStructuredData, or the McErrNumException the action's handler threw. */
    public synchronized Object[] invoke(RClass c, List targets, String action, CtStructuredData input) {
        sync();
        Object[] out = new Object[targets.size()];
        for (int t = 0; t < out.length; t++) {
            Resource r = (Resource) targets.get(t);
            Map attrs = r == null ? c.classAttrs : r.attrs;
            Map before = r == null ? null : new HashMap(attrs);
            Map answer = new LinkedHashMap();
            if (c.answers.containsKey(action)) answer.putAll((Map) c.answers.get(action));
            Map eff = (Map) c.effects.get(action);
            for (Iterator i = eff == null ? Collections.EMPTY_SET.iterator() : eff.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                CtDataType v = (CtDataType) e.getValue();
                String s = v.toString();
                if (v.getType() == 8 && s.matches("\\$\\d+")) v = input == null ? null : input.getData(Integer.parseInt(s.substring(1)));
                if (v != null) attrs.put(e.getKey(), v);
            }
            ActionHandler h = handler(c.name);
            try {
                if (h != null) h.invoke(action, attrs, input, answer);
            } catch (McErrNumException e) {
                out[t] = e;
                continue;
            }
            List fields = (List) c.actions.get(action);
            if (fields == null && !answer.isEmpty()) c.actions.put(action, fields = new ArrayList());
            if (fields != null && !c.answers.containsKey(action)) c.answers.put(action, new LinkedHashMap());
            for (Iterator i = answer.keySet().iterator(); i.hasNext();) {
                Object f = i.next();
                if (!fields.contains(f)) fields.add(f);
            }
            CtDataType[] d = new CtDataType[fields == null ? 0 : fields.size()];
            for (int i = 0; i < d.length; i++) d[i] = (CtDataType) answer.get(fields.get(i));
            out[t] = new CtStructuredData(d);
            if (r != null) changed(r, before);
        }
        save();
        return out;
    }

    private ActionHandler handler(String className) {
        if (!handlers.containsKey(className)) {
            ActionHandler h = null;
            try {
                h = (ActionHandler) Class.forName("com.ibm.rsct.sim.actions." + className.replace('.', '_')).newInstance();
            } catch (ClassNotFoundException e) {
                // no handler: the declared answer stands
            } catch (Exception e) {
                throw new McErrNumException(ERR_NO_CLASS, "action handler of " + className + ": " + e);
            }
            handlers.put(className, h);
        }
        return (ActionHandler) handlers.get(className);
    }

    /** The names of the action's answer fields, in order; null when the action declares none. */
    public synchronized List answerFields(RClass c, String action) {
        return (List) c.actions.get(action);
    }

    public boolean isDynamic(RClass c, String attr) {
        return c.dynamic.contains(attr);
    }

    public boolean isGlobal(RClass c) {
        return c.global;
    }

    // ---- events ----

    public synchronized long register(McSession s, String cls, CtRsrcHandle h, String select, boolean classLevel,
                                      String expr, String[] ret, Object cb, Object userData) {
        RClass c = cls(cls);
        Reg g = new Reg();
        g.id = nextReg++;
        g.session = s;
        g.cls = cls;
        g.handle = h;
        g.select = select(c, select);
        g.expr = classLevel ? null : select(c, expr);
        g.ret = ret;
        g.cb = cb;
        g.userData = userData;
        g.classLevel = classLevel;
        regs.put(new Long(g.id), g);
        return g.id;
    }

    public synchronized void unregister(long id) {
        if (regs.remove(new Long(id)) == null) throw new McErrNumException(ERR_NO_RESOURCE, "No event registration " + id + ".");
    }

    private void changed(Resource r, Map before) {
        for (Iterator i = new ArrayList(regs.values()).iterator(); i.hasNext();) {
            Reg g = (Reg) i.next();
            if (covers(g, r) && g.expr != null && g.expr.matches(r.attrs) && !g.expr.matches(before)) send(g, r);
        }
    }

    private boolean covers(Reg g, Resource r) {
        return !g.classLevel && g.cls.equals(r.cls.name) && (g.handle == null || g.handle.equals(r.handle))
                && (g.select == null || g.select.matches(r.attrs));
    }

    private synchronized int fire(String className, String select) {
        int n = 0;
        List rs = find(className, select);
        for (Iterator i = new ArrayList(regs.values()).iterator(); i.hasNext();) {
            Reg g = (Reg) i.next();
            if (g.classLevel && g.cls.equals(className)) {
                send(g, null);
                n++;
            }
            for (Iterator j = rs.iterator(); j.hasNext();) {
                Resource r = (Resource) j.next();
                if (covers(g, r)) {
                    send(g, r);
                    n++;
                }
            }
        }
        return n;
    }

    private void send(Reg g, Resource r) {
        RClass c = cls(g.cls);
        Map values = r == null ? c.classAttrs : r.attrs;
        List a = new ArrayList();
        Collection names = g.ret == null ? values.keySet() : Arrays.asList(g.ret);
        for (Iterator i = names.iterator(); i.hasNext();) {
            String n = (String) i.next();
            if (values.containsKey(n)) a.add(new McAttribute(n, 0, (CtDataType) values.get(n)));
        }
        McAttribute[] attrs = (McAttribute[]) a.toArray(new McAttribute[a.size()]);
        if (r == null) {
            ((McClassEventCB) g.cb).eventCB(g.session.handle(), new McClassEvent(0, g.cls, null, attrs, null, null), g.userData);
        } else {
            ((McEventCB) g.cb).eventCB(g.session.handle(), new McEvent(0, r.handle, NODE, attrs, null, null), g.userData);
        }
    }
}
