// Part of the RMC stand-in (com.ibm.rsct): the lsrsrc and chrsrc commands (stubs/bin/lsrsrc, chrsrc) on
// the simulated machine; with RMC_MACHINE_STATE set they share the state of the Java processes.
//   lsrsrc [-s select] [-A p|d|b] [-x] [CLASS [attr ...]]     (no CLASS: the class names)
//   chrsrc [-s select] [-c] CLASS attr=value ...               (-c: the class attributes)
//   runact-api -c CLASS::::ACTION::NAME::VALUE...              (a class action, its input the values in order)
// Other one-letter flags are taken and ignored. Exit code 0, or 1 with the error on stderr.
package com.ibm.rsct.sim;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.*;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the flags (select string, attribute kind, header, class attributes) and answers from the
 * shared Machine: runact-api splits its "::" argument into class, action and string inputs; lsrsrc
 * prints the class names or each matching resource's attributes; any other command turns the
 * attr=value words into values typed like the attributes they replace and sets them on each
 * matching resource, or on the class, while holding the machine's monitor.
 */
public class Command {
    public static void main(String[] args) {
        try {
            System.exit(run(args));
        } catch (RuntimeException e) {
            System.err.println(args.length > 0 ? args[0] + ": " + e.getMessage() : e.toString());
            System.exit(1);
        }
    }

    static int run(String[] args) {
        String select = null, which = "p";
        boolean header = true, classAttrs = false;
        List rest = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("-s")) select = args[++i];
            else if (args[i].equals("-A")) which = args[++i];
            else if (args[i].equals("-x")) header = false;
            else if (args[i].equals("-c")) classAttrs = true;
            else if (args[i].startsWith("-") && args[i].length() == 2) continue;
            else rest.add(args[i]);
        }
        Machine m = Machine.get();
        if (args[0].equals("runact-api")) {
            String[] f = ((String) rest.get(0)).split("::", -1);
            List in = new ArrayList();
            for (int i = 4; i < f.length; i += 2) in.add(new CtString(f[i]));
            Object a = m.invoke(m.cls(f[0]), java.util.Collections.singletonList(null), f[2],
                    new CtStructuredData((CtDataType[]) in.toArray(new CtDataType[in.size()])))[0];
            if (a instanceof RuntimeException) throw (RuntimeException) a;
            System.out.println(a);
            return 0;
        }
        if (args[0].equals("lsrsrc")) {
            if (rest.isEmpty()) {
                String[] n = m.classNames();
                for (int i = 0; i < n.length; i++) System.out.println(n[i]);
                return 0;
            }
            String cls = (String) rest.remove(0);
            String[] names = rest.isEmpty() ? null : (String[]) rest.toArray(new String[rest.size()]);
            List found = m.find(cls, select);
            // With -A b this header still reads "Persistent", unlike lsrsrc, which names both
            // kinds ("Persistent and Dynamic").
            if (header) System.out.println("Resource " + (which.equals("d") ? "Dynamic" : "Persistent") + " Attributes for " + cls);
            for (int i = 0; i < found.size(); i++) {
                Machine.Resource r = (Machine.Resource) found.get(i);
                System.out.println("resource " + (i + 1) + ":");
                List a = new ArrayList();
                if (!which.equals("d")) a.addAll(java.util.Arrays.asList(m.attributes(r.cls, r.attrs, names, false)));
                if (!which.equals("p")) a.addAll(java.util.Arrays.asList(m.attributes(r.cls, r.attrs, names, true)));
                for (Iterator j = a.iterator(); j.hasNext();) {
                    McAttribute at = (McAttribute) j.next();
                    System.out.println("\t" + at.getName() + " = " + Values.format(at.getValue()));
                }
            }
            return 0;
        }
        String cls = (String) rest.remove(0);
        Machine.RClass c = m.cls(cls);
        List sets = new ArrayList();
        for (Iterator i = rest.iterator(); i.hasNext();) {
            String[] words = ((String) i.next()).trim().split("\\s+(?=[A-Za-z_][A-Za-z0-9_]*=)");
            for (int w = 0; w < words.length; w++) sets.add(words[w]);
        }
        synchronized (m) {
            List targets = classAttrs ? java.util.Collections.singletonList(null) : m.find(cls, select);
            if (targets.isEmpty()) throw new IllegalArgumentException("no resource of " + cls + " matches " + select);
            for (Iterator t = targets.iterator(); t.hasNext();) {
                Machine.Resource r = (Machine.Resource) t.next();
                Map now = r == null ? c.classAttrs : r.attrs;
                McAttribute[] a = new McAttribute[sets.size()];
                for (int i = 0; i < a.length; i++) {
                    String s = (String) sets.get(i);
                    int eq = s.indexOf('=');
                    if (eq < 1) throw new IllegalArgumentException("expected attr=value, got " + s);
                    String name = s.substring(0, eq).trim();
                    a[i] = new McAttribute(name, 0, typed(s.substring(eq + 1).trim(), (CtDataType) now.get(name)));
                }
                if (m.set(c, r, a) != null) throw new IllegalArgumentException("attribute not defined for " + cls + ": " + sets);
            }
        }
        return 0;
    }

    /** The value in the type of the attribute it replaces (a number given for a string stays text). */
    private static CtDataType typed(String text, CtDataType old) {
        CtDataType v = Values.parse(text);
        if (old == null || old.getType() == v.getType()) return v;
        String bare = text.length() > 1 && text.startsWith("\"") ? text.substring(1, text.length() - 1) : text;
        switch (old.getType()) {
            case 8: return new CtString(bare);
            case 3: return Values.parse(bare + "u");
            case 4: return Values.parse(bare + "L");
            case 5: return Values.parse(bare + "uL");
            case 6: return Values.parse(bare + "f");
            default: return v;
        }
    }
}
