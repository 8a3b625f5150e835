// Stand-in for the console's rules-engine value failure (com.ibm.hwmca.fw.service.statetransition.ValueException):
// a variable or value the rules name cannot be had.
package com.ibm.hwmca.fw.service.statetransition;

public class ValueException extends RuntimeException {
    public ValueException(String message) {
        super(message);
    }
}
