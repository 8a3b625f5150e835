// Stand-in for the console's field-replaceable unit (com.ibm.hwmca.fw.service.managedsystem.fru.Fru).
package com.ibm.hwmca.fw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;

public abstract class Fru extends ServiceableElement {
}
