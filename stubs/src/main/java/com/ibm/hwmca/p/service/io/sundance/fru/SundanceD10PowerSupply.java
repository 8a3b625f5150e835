// Stand-in for the console's I/O drawer power supply FRU (com.ibm.hwmca.p.service.io.sundance.fru.SundanceD10PowerSupply).
package com.ibm.hwmca.p.service.io.sundance.fru;

import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

public class SundanceD10PowerSupply extends DefaultFru {
}
