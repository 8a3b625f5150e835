// Stand-in for the console client's failure (com.ibm.hsc.common.exceptions.PIHscClientException):
// a message id of a bundle.
package com.ibm.hsc.common.exceptions;

public class PIHscClientException extends Exception {
    public PIHscClientException(String id, String bundle, Object a, Object b, Object c) {
        super(bundle + " " + id);
    }
}
