package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbSystm10;
import com.ibm.esshmc.panel.fru.RmvCbSystm10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * A system cable FRU whose remove and install chains each have one step and which has no service
 * position chains.
 */
public class FruSystemCableConnCable
    extends MmCecSystemFru
{
    /** trace mask applied to trace level T */
    private static final String TRACE_MASKT = "EFRUSCCT";

    /** trace mask applied to trace level F */
    private static final String TRACE_MASKF = "EFRUSCCF";

    /** trace mask applied to trace level D */
    private static final String TRACE_MASKD = "EFRUSCCD";

    public FruSystemCableConnCable()
        {
            super();
        }

/**
*********************************************************************
*
* This method is used to get the next element in the Remove Chain.
*   1.1 - First leaf component in Remove
*   
* @param curBean The current step in the remove chain.
* @return The next bean in the remove chain.
*/
public CommonDataBean getNextRemoveBean(CommonDataBean curBean)
{
    CommonDataBean nextBean;

    // A single-step chain: only a null current bean yields a step.
    if (curBean == null) {
        //
        // First Element: 10
        nextBean = new RmvCbSystm10();
        return nextBean;
    } else {
        return null;
    }
}

/**
*********************************************************************
*
* This method is used to get the next element in the Install Chain.
*   1.1 - First leaf component in Install
*
* @param curBean The current step in the install chain.
* @return the next bean in the install chain
*/
public CommonDataBean getNextInstallBean(CommonDataBean curBean)
{
    // A single-step chain; any non-null current bean ends it.
    if (curBean == null) {
        // First Element: 10
        InsCbSystm10 nextBean = new InsCbSystm10();
        return nextBean;
    } else {
        return null;
    }
}


/**
*********************************************************************
*
* This method is used to get the next element in the Reset Service Position    
*
* @param curBean The current step in the SetServicePosition reset chain.
* @return always null; there is no reset service position chain
*/
public CommonDataBean getNextResetServicePositionBean(CommonDataBean curBean)
{
    // Always null, so the reset service position chain is empty.
    return null;
}

/**
*********************************************************************
*
* This method is used to get the next element in the Set Service Position    
*
* @param curBean The current step in the SetServicePosition initial chain.
* @return always null; there is no set service position chain
*/
public CommonDataBean getNextSetServicePositionBean(CommonDataBean curBean)
{
    // Always null, so the set service position chain is empty.
    return null;
}

} // End of FruSystemCableConnCable
