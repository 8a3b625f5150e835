// Part of the RMC stand-in (com.ibm.rsct): RMC select strings and event expressions, e.g.
//   storageFacilityMTMS=='2107-922*75ABC' && (volumeType=10 || volumeType!=20) && locationCode=~'U2107'
// Operators: == and = (equal), !=, <, <=, >, >=, =~ (regular expression found in the value), !~,
// ?=, =? and like (SQL pattern with % and _), |< {'a', 'b'} and in ('a', 'b') (one of the set), && / AND, || / OR, !,
// parentheses. Operands: attribute names, 'quoted' or "quoted" strings, numbers. A syntax error throws IllegalArgumentException.
package com.ibm.rsct.sim;

import com.ibm.rsct.util.CtDataType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Select {
    private static final List OPS2 = Arrays.asList(new String[] {"==", "!=", "<=", ">=", "=~", "!~", "?=", "=?", "&&", "||", "|<"});
    private static final List COMPARE = Arrays.asList(new String[] {"==", "=", "!=", "<", "<=", ">", ">=", "=~", "!~", "?=", "=?", "like", "LIKE", "|<", "in", "IN"});
    private final List toks = new ArrayList();
    private final List attrs = new ArrayList();
    private int pos;
    private Map row;

    public Select(String text) {
        lex(text);
        pos = 0;
        row = null;
        expr();
        if (pos < toks.size()) throw new IllegalArgumentException("unexpected '" + toks.get(pos) + "' in select string: " + text);
    }

    /** Attribute names the expression reads. */
    public List getAttributeNames() {
        return attrs;
    }

    /** True when the attribute values (name to CtDataType) satisfy the expression. */
    public synchronized boolean matches(Map values) {
        pos = 0;
        row = values;
        return expr();
    }

    private void lex(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                int j = s.indexOf(c, i + 1);
                if (j < 0) throw new IllegalArgumentException("missing quote in select string: " + s);
                toks.add(new String[] {s.substring(i + 1, j)});
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
                int j = i;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || "_-.".indexOf(s.charAt(j)) >= 0)) j++;
                toks.add(s.substring(i, j));
                i = j;
            } else {
                String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
                String op = OPS2.contains(two) ? two : String.valueOf(c);
                if (op.length() == 1 && "=!<>(){},".indexOf(c) < 0) throw new IllegalArgumentException("bad character '" + c + "' in select string: " + s);
                toks.add(op);
                i += op.length();
            }
        }
    }

    private Object peek() {
        return pos < toks.size() ? toks.get(pos) : null;
    }

    private boolean take(String a, String b) {
        Object t = peek();
        if (t instanceof String && (t.equals(a) || t.equals(b))) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean expr() {
        boolean r = and();
        while (take("||", "OR")) r = and() | r;
        return r;
    }

    private boolean and() {
        boolean r = unary();
        while (take("&&", "AND")) r = unary() & r;
        return r;
    }

    private boolean unary() {
        if (take("!", "NOT")) return !unary();
        if (take("(", "(")) {
            boolean r = expr();
            if (!take(")", ")")) throw new IllegalArgumentException("missing ')' in select string");
            return r;
        }
        Object left = operand();
        Object op = peek();
        if (!COMPARE.contains(op)) {
            throw new IllegalArgumentException("missing operator after '" + text(left) + "' in select string");
        }
        pos++;
        Object right = op.equals("|<") ? set("{", "}") : op.equals("in") || op.equals("IN") ? set("(", ")") : operand();
        return row != null && compare((String) op, value(left), right instanceof List ? right : value(right));
    }

    private Object operand() {
        Object t = peek();
        if (t == null || (t instanceof String && !isWord(t))) {
            throw new IllegalArgumentException("missing operand in select string");
        }
        pos++;
        if (t instanceof String && isWord(t) && !Character.isDigit(((String) t).charAt(0)) && ((String) t).charAt(0) != '-') {
            if (row == null && !attrs.contains(t)) attrs.add(t);
            return new Object[] {t};
        }
        return t;
    }

    private List set(String open, String close) {
        if (!take(open, open)) throw new IllegalArgumentException("missing '" + open + "' in select string");
        List set = new ArrayList();
        while (!take(close, close)) {
            if (!take(",", ",")) set.add(text(operand()));
        }
        return set;
    }

    private static boolean isWord(Object t) {
        char c = ((String) t).charAt(0);
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }

    private Object value(Object operand) {
        if (operand instanceof Object[] && !(operand instanceof String[])) {
            Object name = ((Object[]) operand)[0];
            return row.containsKey(name) ? row.get(name) : null;
        }
        return text(operand);
    }

    private static String text(Object operand) {
        if (operand instanceof String[]) return ((String[]) operand)[0];
        if (operand instanceof Object[]) return (String) ((Object[]) operand)[0];
        return (String) operand;
    }

    private static boolean compare(String op, Object a, Object b) {
        if (a == null || b == null) return false;
        if (b instanceof List) {
            for (Object e : (List) b) if (compare("==", a, e)) return true;
            return false;
        }
        String sa = a instanceof CtDataType ? a.toString() : (String) a;
        String sb = b instanceof CtDataType ? b.toString() : (String) b;
        if (op.equals("=~")) return Pattern.compile(sb).matcher(sa).find();
        if (op.equals("!~")) return !Pattern.compile(sb).matcher(sa).find();
        if (op.equals("?=") || op.equals("=?") || op.equalsIgnoreCase("like")) {
            String re = Pattern.quote(sb).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
            return Pattern.matches(re, sa);
        }
        int c;
        try {
            c = Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
        } catch (NumberFormatException e) {
            c = sa.compareTo(sb);
        }
        if (op.equals("==") || op.equals("=")) return c == 0;
        if (op.equals("!=")) return c != 0;
        if (op.equals("<")) return c < 0;
        if (op.equals("<=")) return c <= 0;
        if (op.equals(">")) return c > 0;
        return c >= 0;
    }
}
