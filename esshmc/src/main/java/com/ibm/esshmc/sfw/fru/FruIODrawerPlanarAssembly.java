package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsIoDrwr10;
import com.ibm.esshmc.panel.fru.RmvIoDrwr10;
import com.ibm.esshmc.panel.fru.RmvIoDrwr20;
import com.ibm.esshmc.panel.fru.RmvIoDrwr30;
import com.ibm.esshmc.panel.fru.RspIoDrwr10;
import com.ibm.esshmc.panel.fru.SspIoDrwr10;
import com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance;
import com.ibm.hsc.client.PIIODrawerConfigIdDataBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.snia.wbem.cim.UnsignedInt16;

public class FruIODrawerPlanarAssembly extends MmSpcnFru {

    /**
     * Build identifier appended to the entry traces of the deactivate, activate and SPCN helper
     * methods.
     */
    private static final String CMVC ="173673";
    /**
     * Mask for normal-flow traces, written when Trace.LEVEL is at least 1; TRACE_MASKF is used for
     * failure traces at level 2 and above.
     */
    private static final String TRACE_MASKT = "EFRUIPAT";
    private static final String TRACE_MASKF = "EFRUIPAF";
    private static final String TRACE_MASKD = "EFRUIPAD";

	/**
	 * Keys configBeanArrayData, configBeanSaveData and fruLocationCodeOriginalData are written by
	 * saveOriginalSPCN and read back by setReplacedSPCN; entries are never removed, so a later
	 * save simply overwrites them.
	 */
	private Map originalSpcnMap = new HashMap(); //初期SPCNの情報


    public FruIODrawerPlanarAssembly() {
    }

/**
     * setServicePositionProcedure.
     */

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentBean)
    {
        // The set-position sequence has a single panel: a null bean, meaning the start, yields
        // SspIoDrwr10, and any other bean yields null, which ends the sequence.
        CommonDataBean nextBean = null;
        if (currentBean == null)
        {
            nextBean = new SspIoDrwr10();
        }
        return nextBean;
    }

    /**
     * resetServicePositionProcedure.
     */

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentBean)
    {
        // Same one-panel pattern as the set sequence, with RspIoDrwr10 as the only panel.
        CommonDataBean nextBean = null;
        if (currentBean == null)
        {
            nextBean = new RspIoDrwr10 ();
        }
        return nextBean;
    }


    /**
     * installProcedure.
     *
     * @param currentBean
     */

    public CommonDataBean getNextInstallBean(CommonDataBean currentBean)
    {
        // One-panel install sequence: InsIoDrwr10 first, then null.
        CommonDataBean nextBean = null;
        if (currentBean == null)
        {
            nextBean = new InsIoDrwr10 ();
        }
        return nextBean;
    }



    /**
     * removeProcedure.
     */

    public CommonDataBean getNextRemoveBean(CommonDataBean currentBean)
    {
        // Three-panel chain: null gives RmvIoDrwr10, then RmvIoDrwr20, then RmvIoDrwr30;
        // RmvIoDrwr30 or any unrecognised bean falls through to null and ends the sequence.
        CommonDataBean nextBean = null;
        if (currentBean == null)
        {
            nextBean = new RmvIoDrwr10 ();
        }
        else if (currentBean instanceof RmvIoDrwr10)
        {
            nextBean = new RmvIoDrwr20 ();
        }
        else if (currentBean instanceof RmvIoDrwr20)
        {
            nextBean = new RmvIoDrwr30 ();
        }
        return nextBean;
    }

    /**
     * elementLevelDeactivate.
     *
     * @param userInfo the userInfo.
     * @throws DeactivateException If an error occurs.
     */

    public void elementLevelDeactivate(Map userInfo) throws DeactivateException {
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.elementLevelDeactivate(userInfo), CMVC="+CMVC);

		// BYPASS TEST
		File flbypass = new File("/opt/esshmc/data/flbypass");
			// When the flbypass marker file exists the whole deactivate is skipped, including the
			// inherited one, so nothing is stored in originalSpcnMap.
			if ( flbypass.exists() ) {
				if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.elementLeveDeactivate() BYPASSED");
				return;
			}

        // The inherited deactivate runs before the configuration is captured, so the saved drawer
        // list is read after deactivation; an exception from it propagates before any save.
        super.elementLevelDeactivate(userInfo);

        // 交換前のSPCNを保存する
        try
        {
            // Any failure here, including the location-not-found case, is rethrown as
            // DeactivateException after the inherited deactivate has already completed.
            saveOriginalSPCN(userInfo);
        }
        catch (Exception e)
        {
            // trace
            if ( 2 <= Trace.LEVEL )
            {
                Trace.trace(TRACE_MASKF, "!- FruIODrawerPlanarAssembly.elementLevelDeactivate Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // throw the exception
            throw new DeactivateException (e);
        }
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.elementLeveDeactivate()");
    }

    /**
     * elementLevelActivate.
     *
     * @param userInfo The userInfo.
     * @throws ActivateException
     */

    public void elementLevelActivate(Map userInfo) throws ActivateException {
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.elementLevelActivate(userInfo), CMVC="+CMVC);

		// BYPASS TEST
		File flbypass = new File("/opt/esshmc/data/flbypass");
			// With flbypass present, none of setReplacedSPCN, the inherited activate, the wait or
			// the monitor start is run.
			if ( flbypass.exists() ) {
				if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.elementLeveActivate() BYPASSED");
				return;
			}

        //  0.SPCNのLocationCodeをリセットする
        //  1.SPCNのSerialNumberを設定する
        try
        {
            // Must run before the inherited activate: it writes the saved config id and type,
            // model and serial at the replaced location and returns with the service lock set
            // again.
            setReplacedSPCN(userInfo);
        }
        catch (Exception e)
        {
            // trace
            if ( 2 <= Trace.LEVEL )
            {
                Trace.trace(TRACE_MASKF, "!- FruIODrawerPlanarAssembly.elementLevelActivate Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // throw the exception
            throw new ActivateException (e);
        }

        super.elementLevelActivate(userInfo);

        // 約4分待つ
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "  FruIODrawerPlanarAssembly.elementLevelActivate. Wait 240 sec.");
        try
        {
            // Fixed 240-second wait after the inherited activate; an interrupt becomes
            // ActivateException and the monitor is then not started.
            waitXxSec(userInfo, 240);
        }
        catch (InterruptedException ex)
        {
            throw new ActivateException(ex);
        }

        // PAモニタ起動
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "  FruIODrawerPlanarAssembly.elementLeveActivate. PA monitor on.");
        // The monitor is optional: with no PROBLEM_MONITOR entry in userInfo, activation just
        // finishes.
        ProblemMonitor monitor = (ProblemMonitor) userInfo.get("PROBLEM_MONITOR");
        if (monitor != null)
        {
            monitor.start();
        }
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.elementLeveActivate()");
    }



    /**
     * exchange shows the exchange panel sequence.
     *
     * @param userInfo
     * @throws Exception
     */
    public void exchange(Map userInfo) throws Exception
    {
        // Only displays the panels; saving and replacing the SPCN data happen in the element-level
        // deactivate and activate.
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.exchange(userInfo)");

		// パネル表示
        displayExchangePanels(userInfo);
    }

    /**
     * Save original SPCN configuration information.<br>
     * SPCNカードと、IOドロワーが含まれているかチェック.
     * 含まれていればSerialNumberを保存.
     * 含まれていない場合は異常終了.
     * @param userInfo
     * @throws Exception
     */
    protected void saveOriginalSPCN(Map userInfo) throws Exception {
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.saveOriginalSPCN(userInfo), CMVC="+CMVC);

		// BYPASS TEST
		File exbypass = new File("/opt/esshmc/data/exbypass");
		// With exbypass present nothing is recorded; setReplacedSPCN checks the same file, so both
		// skip together as long as the file does not change between the calls.
		if ( exbypass.exists() ) {
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.saveOriginalSPCN(userInfo) --- exchange() BYPASSED");
			return;
		}

		// PIIoConcurrentMaintenanceインターフェースを取得し、configIdsArrayを取得
		PIIoConcurrentMaintenance concMntnceInterface = null;
		PIIODrawerConfigIdDataBean[] configIdsArray = null;
		PIIODrawerConfigIdDataBean configIdsArraySave = null;
		String fruLocationCodeName = null;
		String fruLocationCodeOriginalData = null;
		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 1. getIoDrawerConfigAndMtms.");

		try
		{
			// The inherited hardware interface is cast to the concurrent maintenance interface and
			// queried for every drawer's config id and MTMS data; a failure is traced regardless
			// of level and rethrown unchanged.
			concMntnceInterface = (PIIoConcurrentMaintenance) getHardwareInterface(userInfo);
			configIdsArray = concMntnceInterface.getIoDrawerConfigIdAndMtms(PIIODrawerConfigIdDataBean.ALL_KEYS);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: configBeanArray Exception caught:" + e);
			throw e;
		}

		if ( 1 <= Trace.LEVEL )
		{
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: configBeanArray.length=" + configIdsArray.length);
			for (int i = 0; i < configIdsArray.length; i++ )
			{
				Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange(userInfo)  configBeanArray["+i+"]=" + configIdsArray[i]);
			}
		}
		// SPCNカードと、IOドロワーが含まれているかチェック
		// SPCNカード自身のロケーションコードを取得
		// サーバーに接続されたIOドロワーの中にSPCNカード自身のロケーションコードが含まれていることが前提ーロケーションコードの先頭が一致するか？

		Map fruProperties = getProperties();
		fruLocationCodeName = "LOCATION";
		// The FRU's own LOCATION property is the reference; it must be present, as it is
		// upper-cased without a null check.
		fruLocationCodeOriginalData = (String) fruProperties.get(fruLocationCodeName);
		String fruLocationCodeOriginalDataUp = fruLocationCodeOriginalData.toUpperCase();
		for ( int i = 0; i < configIdsArray.length; i ++ )
		{
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange(userInfo)  configBeanArray["+i+"]=" + configIdsArray[i]);
			// Case-insensitive prefix test: the first drawer whose location code is a prefix of
			// this FRU's location wins, e.g. FRU U1.001.X-P1-C2 matches drawer U1.001.X, and later
			// drawers are not examined.
			if ( fruLocationCodeOriginalDataUp.startsWith( configIdsArray[i].getLoaction_code().toUpperCase() ) )
			{
				configIdsArraySave = configIdsArray[i];
				break;
			}
		}
		if (configIdsArraySave == null)
		{
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: SPCN card location ("+fruLocationCodeOriginalDataUp+") not found in queried config data.");
			// With no enclosing drawer the exchange cannot be mapped, so this fails and
			// elementLevelDeactivate turns it into DeactivateException.
			throw new Exception ("FruIODrawerPlanarAssembly.exchange: SPCN card location ("+fruLocationCodeOriginalDataUp+") not found in queried config data.");
		}

		// 初期SPCN情報を一時保存する
		originalSpcnMap.put("configBeanArrayData",configIdsArray);
		// The original-case location is stored, not the upper-cased copy, so setReplacedSPCN can
		// restore LOCATION exactly.
		originalSpcnMap.put("configBeanSaveData",configIdsArraySave);
		originalSpcnMap.put("fruLocationCodeOriginalData",fruLocationCodeOriginalData);

		// 1秒ずつ2回待つ
		for (int i = 0; i<2; ++i)
		{
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 1.5. Waiting...");
			// Two one-second sleeps, about 2 seconds in total, before returning; an interrupt
			// propagates as InterruptedException to the caller's generic catch.
			Thread.sleep(1000);
		}
    }

	/**
	   Display Exchange panels.<br>
	   @param userInfo
	   @throws Exception
	*/
	protected void displayExchangePanels(Map userInfo) throws Exception {
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.displayExchangePanels(userInfo), CMVC="+CMVC);

		// BYPASS TEST
		File exbypass = new File("/opt/esshmc/data/exbypass");
		if ( exbypass.exists() ) {
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.displayExchangePanels(userInfo) --- exchange() BYPASSED");
			return;
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 2. Show panels.");

		// Indexes of the common panels to show, in display order 0, 1, 2, 3; the array is passed
		// with this FRU to DefaultFru.buildAndDisplayCommonPanelSequence.
		int[] expBeans = new int[4];

		// 交換パネルの表示順
		expBeans[0] = 0;
		expBeans[1] = 1;
		expBeans[2] = 2;
		expBeans[3] = 3;

		// プリペア
		try
		{
			// prepare must succeed before the panels appear; its ServiceableElementException, like
			// an HException from the display, is wrapped in a plain Exception for the exchange
			// caller.
			prepare(userInfo);
		}
		catch (ServiceableElementException ex)
		{
			throw new Exception(ex);
		}

		// 交換パネルを表示
		try
		{
			DefaultFru.buildAndDisplayCommonPanelSequence(this, expBeans, userInfo);
		}
		catch (HException hEx)
		{
			throw new Exception (hEx);
		}

    }

    /**
     * Set replaced SPCN configuration information.
     * 初期SPCN情報とサービスプロセッサが読み取った現在のコンフィグ情報を比較して
     * 本交換において、どのロケーションコードのSPCNを交換したかを判別する
     * @param userInfo
     * @throws Exception
     */
    protected void setReplacedSPCN(Map userInfo) throws Exception {
        if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "-> FruIODrawerPlanarAssembly.setReplacedSPCN(userInfo), CMVC="+CMVC);

		// BYPASS TEST
		File exbypass = new File("/opt/esshmc/data/exbypass");
		if ( exbypass.exists() ) {
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.setReplacedSPCN(userInfo) --- exchange() BYPASSED");
			return;
		}

		// PIIoConcurrentMaintenanceインターフェースを取得
		PIIoConcurrentMaintenance concMntnceInterface = null;
		PIIODrawerConfigIdDataBean[] configIdsArrayData = null;
		PIIODrawerConfigIdDataBean[] configIdsArrayAfter = null;
		PIIODrawerConfigIdDataBean configIdsArraySave = null;
		String fruLocationCodeOriginalData = null;
		String fruLocationCodeReplaced = null;

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 3. Wait 60 sec.");
		try
		{
			// A fixed 60-second wait comes before any query; an interrupt is rethrown wrapped in
			// Exception.
			waitXxSec(userInfo, 60);
		}
		catch (InterruptedException ex)
		{
			throw new Exception(ex);
		}

		// 初期SPCN情報をconfigIdsArrayData,configIdsArraySave,fruLocationCodeOriginalDataに復元する
		configIdsArrayData = (PIIODrawerConfigIdDataBean[])originalSpcnMap.get("configBeanArrayData");
		// This method relies on saveOriginalSPCN having filled the map earlier on this same
		// instance.
		configIdsArraySave = (PIIODrawerConfigIdDataBean)originalSpcnMap.get("configBeanSaveData");
		fruLocationCodeOriginalData = (String)originalSpcnMap.get("fruLocationCodeOriginalData");

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 4. clearInactive.");
		try
		{
			concMntnceInterface = (PIIoConcurrentMaintenance) getHardwareInterface(userInfo);
			// clearInactive runs before the second drawer query; each maintenance exception type
			// is wrapped in a plain Exception.
			concMntnceInterface.clearInactive();
		}
		catch (ServiceableElementMaintenanceException ex)
		{
			throw new Exception(ex);
		}
		catch (ServiceableElementException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		// getIoDrawerConfigIdAndMtmsを実行して現在のコンフィグ情報を取得してみる
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 5. getIoDrawerConfigIdAndMtms after replace.");
		try
		{
			concMntnceInterface = (PIIoConcurrentMaintenance) getHardwareInterface(userInfo);
			// Same ALL_KEYS query as in saveOriginalSPCN, giving the post-replacement drawer list
			// to compare with the saved one.
			configIdsArrayAfter = concMntnceInterface.getIoDrawerConfigIdAndMtms(PIIODrawerConfigIdDataBean.ALL_KEYS);
		}
		catch (ServiceableElementMaintenanceException ex)
		{
			throw new Exception(ex);
		}
		catch (ServiceableElementException ex)
		{
			throw new Exception(ex);
		}
		if ( 1 <= Trace.LEVEL )
		{
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: configBeanArrayAfter.length=" + configIdsArrayAfter.length);
			for (int i = 0; i < configIdsArrayAfter.length; i++ )
			{
				Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange(userInfo)  configBeanArrayAfter["+i+"]=" + configIdsArrayAfter[i]);
			}
		}

		String workLocOrg,workLocNew;

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 6. compare bean data.");
		// 初期コンフィグ情報 : configBeanArrayData[n].Loaction_code
		// 交換後コンフィグ  : configBeanArrayAfter[n].Loaction_code
		// が、一致していないケースを探して、fruLocationCodeReplacedとして記憶する

		int[] cfgMatch =  new int[configIdsArrayAfter.length]; //個数
		// cfgMatch[j] becomes 1 when after-list entry j has a location code equal, ignoring case,
		// to any saved entry; entries left at 0 are locations that were not in the saved list.
		for (int i = 0; i < configIdsArrayAfter.length; i++)
		{
			cfgMatch[i] = 0;
		}

		for (int i = 0; i < configIdsArrayData.length; i++ )
		{
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange  configBeanArray["+i+"]=" + configIdsArrayData[i]);
			workLocOrg = configIdsArrayData[i].getLoaction_code();
			workLocOrg = workLocOrg.toUpperCase();
			if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: workLocOrg=" + workLocOrg);
			for (int j = 0; j < configIdsArrayAfter.length; j++)
			{
				workLocNew = configIdsArrayAfter[j].getLoaction_code();
				workLocNew = workLocNew.toUpperCase();
				if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: workLocNew=" + workLocNew);
				// Whole-string equality here, unlike the prefix test in saveOriginalSPCN.
				if ( workLocOrg.equals(workLocNew ))
				{
					cfgMatch[j] = 1;
					if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: matched !!   j=" + j);
				}
			}
		}

		// Defaults to the saved drawer's location, and the first unmatched after-list entry
		// overrides it. Example: saved {A, B}, after {A, C} gives cfgMatch {1, 0}, so C is chosen;
		// if every entry matched, the saved drawer's own location is kept.
		fruLocationCodeReplaced = configIdsArraySave.getLoaction_code();
		for (int j = 0; j < configIdsArrayAfter.length; j++)
		{
			if (cfgMatch [j] == 0)
			{
				fruLocationCodeReplaced = configIdsArrayAfter[j].getLoaction_code();
				if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: found !! workLocNew  "+fruLocationCodeReplaced+"  j="+j);
				break;
			}
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 7. Reset service lock.");
		try
		{
			// The lock is released before LOCATION is switched, so step 9 takes a new one after
			// the switch; a LockingException here aborts before any property change.
			resetServiceLock(userInfo);
		}
		catch (LockingException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 8. Set new location code.");
		Map fruProperties = getProperties();
		// LOCATION now points at the replaced location; the finally block below puts the original
		// back however the try ends.
		fruProperties.put("LOCATION", fruLocationCodeReplaced);
		setProperties(fruProperties);
		// Set while the step 9 lock on the temporary location is held, so a failure before step
		// 13 releases it.
		boolean tempLocked = false;
		try {

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 9. setServiceLock.");
		try
		{
			setServiceLock(userInfo);
			tempLocked = true;
		}
		catch (AlreadyLockedException ex)
		{
			throw new Exception(ex);
		}
		catch (LockingException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 10. elementLevelDeactivate.");
		try
		{
			// The inherited deactivate runs again, now with LOCATION set to the replaced location
			// and the step 9 lock held.
			super.elementLevelDeactivate(userInfo);
		}
		catch (DeactivateException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 11. setIoDrawerConfigId.");
		// The config id comes from the drawer recorded before the exchange and is written to the
		// replaced location, passed as a plain int.
		UnsignedInt16 configId = configIdsArraySave.getConfigId();
		String workLocNew1 = configIdsArraySave.getLoaction_code();
		if ( 1 <= Trace.LEVEL )
		{
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: configId =       " + configId);
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: workLocNew =     " + fruLocationCodeReplaced);
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: locationCode =   " + workLocNew1);
		}

		try
		{
			concMntnceInterface = (PIIoConcurrentMaintenance) getHardwareInterface(userInfo);
			concMntnceInterface.setIoDrawerConfigId(configId.intValue(), fruLocationCodeReplaced);
		}
		catch (ServiceableElementMaintenanceException ex)
		{
			throw new Exception(ex);
		}
		catch (ServiceableElementException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 12. set io drawer");
		// Type, model and serial of the saved drawer are written against the replaced location in
		// the same way.
		String serialNumber = configIdsArraySave.getDrawerSerialNum();
		String type = configIdsArraySave.getDrawerType();
		String model = configIdsArraySave.getDrawerModel();
		if ( 1 <= Trace.LEVEL )
		{
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: serialNumber = " + serialNumber);
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: type = " + type);
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: model = " + model);
			Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: workLocNew =     " + fruLocationCodeReplaced);
		}

		try
		{
			concMntnceInterface = (PIIoConcurrentMaintenance) getHardwareInterface(userInfo);
			concMntnceInterface.setIoDrawerMtms(type, model, serialNumber, fruLocationCodeReplaced);
		}
		catch (ServiceableElementMaintenanceException ex)
		{
			throw new Exception(ex);
		}
		catch (ServiceableElementException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 13. Reset service lock.");
		// Cleared before the release, so if this reset throws, the finally block does not try a
		// second reset.
		tempLocked = false;
		try
		{
			resetServiceLock(userInfo);
		}
		catch (LockingException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------

		} finally {
		// tempLocked is still true here only when a step from 10 to 12 failed; the release error
		// is only traced so that the original exception keeps propagating.
		if (tempLocked)
		{
			try
			{
				resetServiceLock(userInfo);
			}
			catch (LockingException ex)
			{
				if ( 2 <= Trace.LEVEL ) Trace.trace(TRACE_MASKF, "!- FruIODrawerPlanarAssembly.exchange: resetServiceLock Exception caught: " + ex);
			}
		}
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 14. Set original location code.");
		// Runs on success and on failure alike, restoring the original-case LOCATION saved by
		// saveOriginalSPCN.
		fruProperties = getProperties();
		fruProperties.put("LOCATION", fruLocationCodeOriginalData);
		setProperties(fruProperties);
		}

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange:step 15. wait 10 minutes.");
		try
		{
			// Ten-minute wait, 600 seconds, after LOCATION is restored; it is reached only when
			// the try completed.
			waitXxSec(userInfo, 600);
		}
		catch (InterruptedException ex)
		{
			throw new Exception(ex);
		}

		//----------------------------------------------------------------------------------
		// 拒否可能なリファレンスコードを無しにする
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange:step 15.5  set vetoable refcode list to none.");
		// refcodeList and EMPTY_REFCODE_LIST are inherited; nothing in this code sets the list
		// back afterwards.
		refcodeList =EMPTY_REFCODE_LIST;

		//----------------------------------------------------------------------------------
		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "   FruIODrawerPlanarAssembly.exchange: step 16. Set service lock.");
		try
		{
			// The lock is taken again after LOCATION is restored and stays held on return to
			// elementLevelActivate, which then calls the inherited activate.
			setServiceLock(userInfo);
		}
		catch (AlreadyLockedException ex)
		{
			throw new Exception(ex);
		}
		catch (LockingException ex)
		{
			throw new Exception(ex);
		}

		if ( 1 <= Trace.LEVEL ) Trace.trace(TRACE_MASKT, "<- FruIODrawerPlanarAssembly.exchange(userInfo)");
    }
}
