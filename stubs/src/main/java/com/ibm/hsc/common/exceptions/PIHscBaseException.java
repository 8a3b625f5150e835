// Stand-in for the console's PIHscBaseException (com.ibm.hsc.common.exceptions.PIHscBaseException): the
// base of the console's exceptions, holding the message id and a saved stack trace text.
package com.ibm.hsc.common.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PIHscBaseException extends Exception {
    protected String _hscExId;
    protected String _stackTrace;

    public PIHscBaseException(String exId) {
        super(exId);
        _hscExId = exId;
    }

    public boolean alreadyLogged() {
        return false;
    }

    protected String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
