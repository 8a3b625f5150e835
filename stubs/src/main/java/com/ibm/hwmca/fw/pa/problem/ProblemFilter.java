// Stand-in for the console's problem filter: copies the wanted problems of inputList into returnList.
package com.ibm.hwmca.fw.pa.problem;

import java.util.List;

public interface ProblemFilter {
    void filter(List returnList, List inputList);
}
