// Part of the RMC stand-in (com.ibm.rsct): reads and writes the typed values of the machine data files.
// Notation: "text" or bare text = string; 12 = int32, 12u = uint32, 12L = int64, 12uL = uint64;
// 1.5f = float32, 1.5 = float64; 0x0a1b = binary; {a, b} = array (element type from the first
// element, {} = empty string array); [a, 1, {..}] = structured data.
package com.ibm.rsct.sim;

import com.ibm.rsct.util.*;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Values {
    private static final Pattern INT = Pattern.compile("-?\\d+(u|L|uL)?");
    private static final Pattern FLOAT = Pattern.compile("-?\\d+\\.\\d*([eE]-?\\d+)?f?");
    private static final Pattern HEX = Pattern.compile("0x([0-9a-fA-F][0-9a-fA-F])*");

    private final String s;
    private int pos;

    private Values(String s) {
        this.s = s;
    }

    /** Parses one whole value (bare text runs to the end). */
    public static CtDataType parse(String text) {
        Values v = new Values(text.trim());
        CtDataType r = v.value(true);
        v.skip();
        if (v.pos < v.s.length()) throw new IllegalArgumentException("unexpected text at '" + v.s.substring(v.pos) + "'");
        return r;
    }

    /** Parses "name = value, name = value" into the given list of names and values. */
    public static void parseList(String text, List names, List values) {
        Values v = new Values(text.trim());
        while (v.more()) {
            int eq = v.s.indexOf('=', v.pos);
            if (eq < 0) throw new IllegalArgumentException("missing '=' in '" + text + "'");
            names.add(v.s.substring(v.pos, eq).trim());
            v.pos = eq + 1;
            values.add(v.value(false));
            v.skip();
            if (v.more() && v.s.charAt(v.pos++) != ',') throw new IllegalArgumentException("missing ',' in '" + text + "'");
        }
    }

    private boolean more() {
        skip();
        return pos < s.length();
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private CtDataType value(boolean whole) {
        skip();
        if (pos >= s.length()) return new CtString("");
        char c = s.charAt(pos);
        if (c == '"') return new CtString(quoted());
        if (c == '{' || c == '[') {
            pos++;
            List items = new ArrayList();
            char close = c == '{' ? '}' : ']';
            while (more() && s.charAt(pos) != close) {
                items.add(value(false));
                if (more() && s.charAt(pos) == ',') pos++;
            }
            if (pos >= s.length()) throw new IllegalArgumentException("missing '" + close + "' in '" + s + "'");
            pos++;
            CtDataType[] d = (CtDataType[]) items.toArray(new CtDataType[items.size()]);
            if (c == '[') return new CtStructuredData(d);
            int t = d.length == 0 ? 8 : d[0].getType();
            return t == 2 ? new CtInt32Array(d) : new CtArray(t + 11, d);
        }
        int end = pos;
        while (end < s.length() && (whole || ",}]".indexOf(s.charAt(end)) < 0)) end++;
        String tok = s.substring(pos, end).trim();
        pos = end;
        return bare(tok);
    }

    private String quoted() {
        StringBuffer sb = new StringBuffer();
        for (pos++; pos < s.length(); pos++) {
            char c = s.charAt(pos);
            if (c == '"') {
                pos++;
                return sb.toString();
            }
            if (c == '\\' && pos + 1 < s.length()) {
                c = s.charAt(++pos);
                if (c == 'n') c = '\n';
            }
            sb.append(c);
        }
        throw new IllegalArgumentException("missing '\"' in '" + s + "'");
    }

    private static CtDataType bare(String t) {
        if (INT.matcher(t).matches()) {
            if (t.endsWith("uL")) return new CtUint64(Long.parseLong(t.substring(0, t.length() - 2)));
            if (t.endsWith("L")) return new CtInt64(Long.parseLong(t.substring(0, t.length() - 1)));
            if (t.endsWith("u")) return new CtUint32((int) Long.parseLong(t.substring(0, t.length() - 1)));
            return new CtInt32(Integer.parseInt(t));
        }
        if (FLOAT.matcher(t).matches()) {
            return t.endsWith("f") ? (CtDataType) new CtFloat32(Float.parseFloat(t)) : new CtFloat64(Double.parseDouble(t));
        }
        if (HEX.matcher(t).matches()) {
            byte[] b = new byte[(t.length() - 2) / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(t.substring(2 + 2 * i, 4 + 2 * i), 16);
            return new CtBinary(b);
        }
        return new CtString(t);
    }

    /** Writes a value in the notation parse reads. */
    public static String format(CtDataType v) {
        if (v == null) return "\"\"";
        switch (v.getType()) {
            case 3: return v + "u";
            case 4: return v + "L";
            case 5: return v + "uL";
            case 6: return v + "f";
            case 7: {
                String d = v.toString();
                return d.indexOf('.') < 0 && d.indexOf('E') < 0 ? d + ".0" : d;
            }
            case 8: return "\"" + ((CtString) v).getData().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
            case 11: return list("[", ((CtStructuredData) v).getData(), "]");
            default:
                if (v instanceof CtArray) return list("{", ((CtArray) v).getData(), "}");
                return v.toString();
        }
    }

    private static String list(String open, CtDataType[] d, String close) {
        StringBuffer sb = new StringBuffer(open);
        for (int i = 0; i < d.length; i++) sb.append(i > 0 ? ", " : "").append(format(d[i]));
        return sb.append(close).toString();
    }
}
