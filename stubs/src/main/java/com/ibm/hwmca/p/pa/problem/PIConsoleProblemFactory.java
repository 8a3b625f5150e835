// Stand-in for the console's base of console problem factories.
package com.ibm.hwmca.p.pa.problem;

public class PIConsoleProblemFactory {
}
