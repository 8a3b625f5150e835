// Stand-in for the console's CmdExtendedErrorList (com.ibm.hsc.common.util.CmdExtendedErrorList): the
// extended error list a command exception may carry; the callers only hold it and print it.
package com.ibm.hsc.common.util;

public class CmdExtendedErrorList {
}
