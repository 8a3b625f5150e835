// Stand-in for the console's factory of outside documents (com.ibm.hwmca.fw.service.extdata.ExternalDataAccessFactory):
// the document it makes prints its token (a URL) when launched.
package com.ibm.hwmca.fw.service.extdata;

public class ExternalDataAccessFactory {
    public ExternalDataAccess create(Object data) {
        return new ExternalDataAccess() {
            private String token;

            public void setToken(String token) { this.token = token; }
            public void launch() { System.out.println("OPEN " + token); }
            public String toString() { return token; }
        };
    }
}
