// Stand-in for the console's FRU persistence (com.ibm.hwmca.p.service.managedsystem.fru.PIFruPersistence).
package com.ibm.hwmca.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistence;

public class PIFruPersistence extends ServiceableElementPersistence {
}
