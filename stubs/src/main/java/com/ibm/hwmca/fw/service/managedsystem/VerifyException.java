// Stand-in for the console service framework's verify failure
// (com.ibm.hwmca.fw.service.managedsystem.VerifyException): carries the problems a verify found (a kind
// it found none of: null).
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.ArrayList;
import java.util.List;

public class VerifyException extends ServiceableElementException {
    private final List related = new ArrayList();
    private final List duplicate = new ArrayList();
    private final List unrelated = new ArrayList();

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(Throwable cause) {
        super(cause);
    }

    public void addRelatedProblem(Object p) { related.add(p); }
    public void addDuplicateProblem(Object p) { duplicate.add(p); }
    public void addUnrelatedProblem(Object p) { unrelated.add(p); }
    public List getRelatedProblems() { return related.isEmpty() ? null : related; }
    public List getDuplicateProblems() { return duplicate.isEmpty() ? null : duplicate; }
    public List getUnrelatedProblems() { return unrelated.isEmpty() ? null : unrelated; }
}
