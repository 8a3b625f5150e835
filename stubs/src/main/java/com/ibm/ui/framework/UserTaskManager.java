// Stand-in for com.ibm.ui.framework.UserTaskManager: the renderer of one shown panel. It holds what the
// user entered and selected (element name -> value), hands it to the data bean's setters when the bean
// asks (store), shows the bean's getters' values again (refresh), and keeps the listeners, captions,
// enabled/shown flags and tree nodes the bean gives it. Element names are the bean's property names.
package com.ibm.ui.framework;

import com.ibm.hwmca.console.TaskletRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserTaskManager {
    private final Object bean;
    private final TaskletRunner console;
    final Map entered = new LinkedHashMap();    // element -> String typed by the user
    final Map selected = new LinkedHashMap();   // element -> String[] rows or names selected
    private final Map captions = new HashMap();
    private final Map flags = new HashMap();
    private final Map nodes = new HashMap();
    public final List actionListeners = new ArrayList();
    public final List cancelListeners = new ArrayList();
    private final Map selectionListeners = new HashMap();
    private final Map completeListeners = new HashMap();

    public UserTaskManager(Object bean, TaskletRunner console) {
        this.bean = bean;
        this.console = console;
    }

    // ---- called by the console stand-in for the user's entries
    public void enter(String element, String value) {
        entered.put(element, value);
        completed(element, value);
    }

    public void select(String element, String[] items) {
        selected.put(element, items);
        List l = (List) selectionListeners.get(element);
        for (int i = 0; l != null && i < l.size(); i++)
            ((TaskSelectionListener) l.get(i)).selectionChanged(new TaskSelectionEvent(element));
        if (completeListeners.containsKey(element)) {   // a list's choice is its value: the bean holds it, the user is done
            storeElement(element);
            completed(element, String.join(",", items));
        }
    }

    /** The element's complete listeners hear that the user is done with its value. */
    private void completed(String element, String value) {
        List l = (List) completeListeners.get(element);
        for (int i = 0; l != null && i < l.size(); i++)
            ((TaskNotifyCompleteListener) l.get(i)).taskCompleted(new TaskNotifyCompleteEvent(element, value));
    }

    public String getEntered(String element) { return (String) entered.get(element); }

    public void message(String title, String text) {
        console.print("MESSAGE " + title + ": " + text);
    }

    // ---- the renderer's calls
    public String getValue(String element) {
        if (entered.containsKey(element)) return (String) entered.get(element);
        Object v = get(element);
        return v == null ? null : v.toString();
    }

    public void setValue(String element, String value) {
        entered.put(element, value);
        console.changed();
    }

    public void storeElement(String element) {
        if (entered.containsKey(element)) {
            set(element, entered.get(element));
        }
        if (selected.containsKey(element)) {
            set(element + "Selection", selected.get(element));
            // a single-selection list's value is the text of the item chosen
            AbstractDescriptor[] d = getSelectedElements(element);
            try {
                if (!entered.containsKey(element) && d.length == 1) {
                    bean.getClass().getMethod("set" + element, new Class[] {String.class});
                    set(element, d[0].getTitle());
                }
            } catch (NoSuchMethodException e) {
                // a list with no value of its own
            }
        } else if (get(element + "Selection") == null) {
            set(element + "Selection", new String[0]);   // a list with nothing selected: an empty selection
        }
    }

    public void storeAllElements() {
        List names = new ArrayList(entered.keySet());
        names.addAll(selected.keySet());
        for (int i = 0; i < names.size(); i++) storeElement((String) names.get(i));
    }

    public void refreshElement(String element) {
        entered.remove(element);
        console.changed();
    }

    public void refreshAllElements() {
        entered.clear();
        console.changed();
    }

    public int[] getSelectedRows(String element) {
        String[] s = (String[]) selected.get(element);
        if (s == null) return new int[0];
        int[] rows = new int[s.length];
        for (int i = 0; i < s.length; i++) rows[i] = s[i].matches("\\d+") ? Integer.parseInt(s[i]) : -1;
        return rows;
    }

    /** The names of the selected items: a number picks the item of that index in the element's list. */
    public String[] getSelectedElementNames(String element) {
        AbstractDescriptor[] d = getSelectedElements(element);
        String[] names = new String[d.length];
        for (int i = 0; i < d.length; i++) names[i] = d[i].getName();
        return names;
    }

    public AbstractDescriptor[] getSelectedElements(String element) {
        String[] s = (String[]) selected.get(element);
        if (s == null) return new AbstractDescriptor[0];
        Object list = get(element + "List");
        AbstractDescriptor[] d = new AbstractDescriptor[s.length];
        for (int i = 0; i < s.length; i++) {
            if (list instanceof AbstractDescriptor[] && s[i].matches("\\d+")
                    && Integer.parseInt(s[i]) < ((AbstractDescriptor[]) list).length) {
                d[i] = ((AbstractDescriptor[]) list)[Integer.parseInt(s[i])];
            } else {
                d[i] = new ItemDescriptor(s[i], s[i]);
            }
            List tree = (List) nodes.get(element);
            for (int j = 0; tree != null && j < tree.size(); j++) {
                if (((AbstractDescriptor) tree.get(j)).getName().equals(s[i])) d[i] = (AbstractDescriptor) tree.get(j);
            }
        }
        return d;
    }

    public boolean isSelected(String element) {
        String v = getValue(element);
        return selected.containsKey(element) || "true".equalsIgnoreCase(v);
    }

    public void addTaskActionListener(Object l) { actionListeners.add(l); }
    public void addCancelListener(Object l) { cancelListeners.add(l); }
    public void addTaskSelectionListener(TaskSelectionListener l, String element) { add(selectionListeners, element, l); }
    public void addTaskNotifyCompleteListener(TaskNotifyCompleteListener l, String element) { add(completeListeners, element, l); }

    public void setCaptionText(String element, String text) { captions.put(element, text); console.changed(); }
    public String getCaptionText(String element) { return (String) captions.get(element); }
    public Map getCaptions() { return captions; }
    public void setEnabled(String element, boolean on) { flags.put(element + ".enabled", Boolean.valueOf(on)); }
    public boolean isEnabled(String element) { return !Boolean.FALSE.equals(flags.get(element + ".enabled")); }
    public void setShown(String element, boolean on) { flags.put(element + ".shown", Boolean.valueOf(on)); }

    public void addNode(String tree, String parent, Object sibling, NodeDescriptor node) {
        add(nodes, tree, node);
        console.changed();
    }

    public Map getNodes() { return nodes; }

    private static void add(Map m, String key, Object v) {
        List l = (List) m.get(key);
        if (l == null) m.put(key, l = new ArrayList());
        l.add(v);
    }

    private Object get(String property) {
        try {
            return bean.getClass().getMethod("get" + property).invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }

    /** Calls the bean's setter of the property with the value in the setter's type (text, number,
     *  yes/no, date and time as yyyy-MM-dd HH:mm:ss or either part, selected rows or names). */
    private void set(String property, Object value) {
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            Class[] p = ms[i].getParameterTypes();
            if (!ms[i].getName().equals("set" + property) || p.length != 1) continue;
            if (p[0].isArray() && AbstractDescriptor.class.isAssignableFrom(p[0].getComponentType())
                    && property.endsWith("Selection")) {
                // a list's selection: the selected items themselves
                AbstractDescriptor[] d = getSelectedElements(property.substring(0, property.length() - 9));
                value = java.lang.reflect.Array.newInstance(p[0].getComponentType(), d.length);
                System.arraycopy(d, 0, value, 0, d.length);
            }
            try {
                Object typed = convert(value, p[0]);
                if (typed != null) ms[i].invoke(bean, new Object[] {typed});
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new TaskManagerException(String.valueOf(e.getCause()));
            } catch (Exception e) {
                throw new TaskManagerException(property + ": " + e);
            }
            return;
        }
    }

    private static Object convert(Object v, Class to) throws java.text.ParseException {
        if (to.isInstance(v)) return v;
        String s = String.valueOf(v).trim();
        if (to == int[].class) {
            String[] items = (String[]) v;
            int[] rows = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                if (!items[i].matches("\\d+")) return null;   // named items: the bean reads the names
                rows[i] = Integer.parseInt(items[i]);
            }
            return rows;
        }
        if (to == int.class || to == Integer.class) return Integer.valueOf(s);
        if (to == boolean.class || to == Boolean.class) return Boolean.valueOf(s);
        if (to == java.util.Calendar.class) {
            String f = s.indexOf('-') < 0 ? "HH:mm:ss" : s.indexOf(':') < 0 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(new java.text.SimpleDateFormat(f).parse(s));
            return c;
        }
        return s;
    }
}
