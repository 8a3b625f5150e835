package com.ibm.esshmc.gui.help;

import com.ibm.websm.etc.EExec;
import com.ibm.websm.etc.EExecResult;
import com.ibm.websm.mobject.MObjectImpl;

import java.io.File;

public class InfoCenter extends MObjectImpl {

    /**
     * This is the default locale if we cannot retrieve the locale value from
     * the HMC.
     */
    private static final String DEFAULT_LOCALE = "en_US";

    /**
     * The program to read the locale from the HMC
     */
    private static final String HMC_LOCALE = "/opt/hsc/bin/getLocaleList -l";

    /**
     * The InfoCenter bundle for nls support
     */
    private static final InfoCenterBundle IC_BUNDLE = InfoCenterBundle.getBundle();

    /**
     * The presence of this file, signifies that the HMC is in LAB MODE. The
     * infocenter behavior is modified in lab mode for extra access.
     */
    private static final String LAB_MODE_FILE = "/opt/esshmc/data/hmclabmode";

    /**
     * Method to read the HMC's current locale value.
     */
    public static String getLocale() {
        // Starts at the default so any nonzero exit code from the locale program still yields a
        // usable locale.
        String locale = DEFAULT_LOCALE;
        EExecResult ret = EExec.Exec(HMC_LOCALE);
        if (ret.rc == 0) {
            // Trimmed because the program's output carries a trailing newline or spaces that would
            // otherwise end up in the help URL's lang parameter.
            locale = ret.getStdout().trim();
        }
        return locale;
    }

    /**
     * Method to check if the HMC is in LAB mode.
     */
    public static Boolean inLabMode() {
        // Only the file's presence matters; its contents are never read.
        File labModeFile = new File(LAB_MODE_FILE);
        return new Boolean(labModeFile.exists());
    }
}
