// Stand-in for the console's base of machine problem factories.
package com.ibm.hwmca.p.pa.problem;

public class PIMachineProblemFactory {
}
