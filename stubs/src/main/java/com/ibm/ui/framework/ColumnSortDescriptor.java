// Stand-in for com.ibm.ui.framework.ColumnSortDescriptor: a table's sort setting (held, not used).
package com.ibm.ui.framework;

public class ColumnSortDescriptor {
}
