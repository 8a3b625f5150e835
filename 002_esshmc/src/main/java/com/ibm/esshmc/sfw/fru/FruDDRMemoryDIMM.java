/*
 * Supplies the panel sequences for installing or removing a memory DIMM FRU, chaining four beans
 * each by checking the type of the previous bean; the service-position sequences are empty.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4MmryDmms10;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms20;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms30;
import com.ibm.esshmc.panel.fru.InsL4MmryDmms40;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms10;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms20;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms30;
import com.ibm.esshmc.panel.fru.RmvL4MmryDmms40;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruDDRMemoryDIMM extends MmCecSystemFru {
	private static final String TRACE_MASKT = "EFRUDMDT";

	private static final String TRACE_MASKF = "EFRUDMDF";

	private static final String TRACE_MASKD = "EFRUDMDD";

	public FruDDRMemoryDIMM() {
	}

	/**
	 * Returns null for every input, so the sequence ends before its first panel.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previous) {
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(
			CommonDataBean previous) {
		return null;
	}

	/**
	 * Each call maps the previous bean to the next: null gives panel 10, panel 20 follows 10, and
	 * so on; after InsL4MmryDmms40, or for a bean of any other type, null ends the sequence.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previous) {
		if (previous == null) {
			return new InsL4MmryDmms10();
		} else if (previous instanceof InsL4MmryDmms10) {
			return new InsL4MmryDmms20();
		} else if (previous instanceof InsL4MmryDmms20) {
			return new InsL4MmryDmms30();
		} else if (previous instanceof InsL4MmryDmms30) {
			return new InsL4MmryDmms40();
		} else {
			return null;
		}
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean previous) {
		if (previous == null) {
			return new RmvL4MmryDmms10();
		} else if (previous instanceof RmvL4MmryDmms10) {
			return new RmvL4MmryDmms20();
		} else if (previous instanceof RmvL4MmryDmms20) {
			return new RmvL4MmryDmms30();
		} else if (previous instanceof RmvL4MmryDmms30) {
			return new RmvL4MmryDmms40();
		} else {
			return null;
		}
	}
}
