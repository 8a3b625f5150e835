/*
 * Command-line tool that reads three passwords from an encrypted file and applies them, one user
 * type at a time, to the managed system named by the MTMS argument. main checks and reformats the
 * argument. decrypt runs an external Java program that writes a plain copy beside the encrypted
 * file. main reads that copy, deletes it, and calls setPassword for the access, general and admin
 * users, each of which runs chsyspwd through shellCmd. The static verbose flag sends all tracing
 * to standard output instead of Trace. Failures end the process with exit code 2 for bad input or
 * password data, 1 when a password cannot be set and 0 on success.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SetFspCrd {
    private static final String TRACE_MASKT = "EFRUSFST";
    private static final String TRACE_MASKF = "EFRUSFSF";
    private static final String TRACE_MASKD = "EFRUSFSD";

    /**
     * Set only by a second "verbose" argument to main, after main's first trace entry has already
     * gone to Trace.
     */
    private static boolean verbose = false;

    private static final String FSP_PWD_PATHNAME = "/opt/esshmc/data/fspcrd";

    private static void trace (String func, String msg) {
        if (verbose) {
            System.out.println("SetFspCrd." + func + " : " + msg);
        }
        else {
            Trace.trace(TRACE_MASKT, "SetFspCrd." + func + ":" + msg);
        }
    }

    private static void traceEnter (String func) {
        if (verbose) {
            System.out.println("-> SetFspCrd." + func);
        }
        else {
            Trace.trace(TRACE_MASKT, "-> SetFspCrd." + func);
        }
    }

    private static void traceLeave (String func) {
        if (verbose) {
            System.out.println("<- SetFspCrd." + func);
        }
        else {
            Trace.trace(TRACE_MASKT, "<- SetFspCrd." + func);
        }
    }

    /**
     * Traces the leave of func before throwing, so callers only need to trace their own successful
     * exits.
     */
    private static void throwex (String func, String msg) throws Exception {
        traceLeave(func);
        throw new Exception (msg);
    }

    /**
     * Wraps ex as the cause of a new generic Exception, so callers catching Exception still see
     * the underlying failure.
     */
    private static void throwex (String func, Exception ex) throws Exception {
        traceLeave(func);
        throw new Exception (ex);
    }

    /**
     * When /opt/esshmc/data/fspcmdbypass exists, nothing is run and null is returned, so a dry run
     * can still trace the commands.
     */
    private static CommandLineData shellCmd (String func, String[] cmd, boolean spawn) throws Exception {
        File cmdBypassFile = new File ("/opt/esshmc/data/fspcmdbypass");
        boolean shouldExecute = !cmdBypassFile.exists();
        return shellCmd (func, cmd, shouldExecute, spawn);
    }

    /**
     * Returns null when shouldExecute is false. A null result or a nonzero return code from
     * CommandLineUtilities, and any CommandLineException, become an Exception thrown through
     * throwex under the caller's func name.
     */
    private static CommandLineData shellCmd (String func, String[] cmd, boolean shouldExecute, boolean spawn) throws Exception {
        traceEnter ("shellCmd");

        CommandLineData rc = null;

        // spawn only controls whether the full command is traced here; setPassword passes false
        // because it has already traced a masked copy.
        if (spawn) dumpStrArr ("shellCmd", cmd);
        if (shouldExecute) {
            try {
                rc = CommandLineUtilities.executeCmd(cmd);
                if (rc == null) {
                    traceLeave("shellCmd");
                    throwex (func, "null data returned by CommandLineUtilities");
                }
                trace(func, "totalout=" + rc.getTotalOut());
                int rcode = rc.getReturnCode();
                if (rcode != 0) {
                    traceLeave("shellCmd");
                    throwex(func, "bad return code " + rcode + " by CommandLineUtilities");
                }
            }
            catch (CommandLineException cmdEx) {
                traceLeave ("shellCmd");
                throwex (func, cmdEx);
            }
        }

        traceLeave ("shellCmd");
        return rc;
    }

    /**
     * Builds the trace text with a space after each element, so {"a","b"} is traced as "[a b ]". A
     * null or empty array is not traced.
     */
    private static void dumpStrArr (String func, String[] sArr) {
        if ((sArr == null) || (sArr.length < 1)) return;
        StringBuffer szCmd = new StringBuffer();
        szCmd.append("[");
        for (int i = 0; i < sArr.length; i++) {
            String str = sArr[i];
            szCmd.append(str);
            szCmd.append(" ");
        }
        szCmd.append("]");
        trace(func, szCmd.toString());
    }

    /**
     * sh holds the positions to mask. For example, with sh = {6, 8} the two password arguments of
     * the chsyspwd command are traced as "***". A null sh traces nothing.
     */
    private static void dumpStrArr (String func, String[] sArr, int[] sh) {
        if ((sArr == null) || (sArr.length < 1)) return;
        if (sh == null) return;
        StringBuffer szCmd = new StringBuffer();
        szCmd.append("[");
        for (int i = 0; i < sArr.length; i++) {
            boolean display = true;
            for (int j = 0; j < sh.length; j++) {
                if (sh[j] == i) {
                    display = false;
                    break;
                }
            }
            if (display) {
                szCmd.append(sArr[i]);
            }
            else {
                szCmd.append("***");
            }
            szCmd.append(" ");
        }
        szCmd.append("]");
        trace(func, szCmd.toString());
    }

    /**
     * First tries oldPasswd as the current password, then newPasswd in case the password was
     * already changed. If both attempts fail, the whole process exits with code 1.
     */
    private static void setPassword (String mtms, String userType, String oldPasswd, String newPasswd) {
        traceEnter ("setPassword");
        String[] passwdCmdArr = new String[] {
            "/opt/hsc/bin/chsyspwd",    // 0
            "-t",                       // 1
            userType,                   // 2
            "-m",                       // 3
            mtms,                       // 4
            "--passwd",                 // 5
            oldPasswd,                  // 6
            "--newpasswd",              // 7
            newPasswd                   // 8
        };
        // Indexes of the old and new password in passwdCmdArr, kept in step with the array layout
        // above.
        int[] hideItems = new int[] {6, 8};
        String userStr = userType;
        boolean ok = true;

        // Try default value
        try {
            dumpStrArr ("setPassword", passwdCmdArr, hideItems);
            shellCmd ("setPassword", passwdCmdArr, false);
        }
        catch (Exception ex) {
            trace ("setPassword", "setting of " + userStr + " password failed with factory default");
            ok = false;
        }
        if (ok) {
            trace ("setPassword", "setting of " + userStr + " password succeeded with factory default");
        }

        // Try MA password
        else {
            // The retry changes only the current-password slot, so the command sets newPasswd with
            // newPasswd as the old value.
            passwdCmdArr[6] = newPasswd;
            try {
                dumpStrArr ("setPassword", passwdCmdArr, hideItems);
                shellCmd ("setPassword", passwdCmdArr, false);
            }
            catch (Exception ex) {
                trace ("setPassword", "setting of " + userStr + " password failed with Megamouth password. Exiting program...");
                traceLeave ("setPassword");
                System.exit(1);
            }
            trace ("setPassword", "setting of " + userStr + " password succeeded with Megamouth password");
        }
        traceLeave ("setPassword");
    }

    /**
     * Writes the result to a file named "decrypted" in the same directory as in. A failed command
     * is turned into a generic message, and the result is also checked by the file's existence,
     * since a bypassed command returns without error but writes nothing.
     */
    private static File decrypt (File in) throws Exception {
        traceEnter("decrypt");

        File dec = null;

        String pdir = in.getParent();

        dec = new File (pdir, "decrypted");

        String[] cmdArr = new String[] {
            "/opt/IBMJava/bin/java",
            "-classpath",
            "/opt/esshmc/data/PFE.jar",
            "PFECryption.PFECryption",
            "decryption",
            dec.toString(),
            in.toString(),
            "/var/websm/security/fkc"
        };

        try {
            shellCmd ("decrypt", cmdArr, true);
        }
        catch (Exception ex) {
            throwex ("decrypt", "problems running decryption command");
        }

        // sanity
        if (!dec.exists()) {
            throwex ("decrypt", "could not read decrypted file");
        }

        traceLeave ("decrypt");
        return dec;
    }

    public static void main (String[] args) {
        traceEnter("main");
        // Exit code 2 covers every input and password-file problem in main; only setPassword exits
        // with 1.
        if ((args == null) || (args.length < 1)) {
            trace ("main", "incorrect number of arguments");
            traceLeave("main");
            System.exit(2);
        }

        String mtms = args[0];

        if ((args.length > 1) && (args[1].equalsIgnoreCase("verbose"))) {
            verbose = true;
            trace ("main", "setting verbose = true");
        }

        trace ("main", "MTMS specified in the argument = " + mtms);
        mtms = mtms.toUpperCase();
        // The check comes after upper-casing, and the argument must be exactly 14 characters for
        // the substring splits below.
        if (mtms.length() != 14) {
            trace ("main", "incorrect size of mtms string");
            traceLeave("main");
            System.exit(2);
        }

        // Rebuilds the argument as type-model*serial. For example, "ABCD123XYZ1234" becomes
        // "ABCD-123*XYZ1234".
        StringBuffer mtmsBuf = new StringBuffer();
        mtmsBuf.append(mtms.substring(0,4));
        mtmsBuf.append("-");
        mtmsBuf.append(mtms.substring(4,7));
        mtmsBuf.append("*");
        mtmsBuf.append(mtms.substring(7));
        String mtms2 = mtmsBuf.toString();
        trace ("main", "derived MTMS from argument = " + mtms2);

        // Read in password file
        String accessPasswd = null;
        String genericPasswd = null;
        String adminPasswd = null;

        File encryptedPasswdFile = new File (FSP_PWD_PATHNAME);
        if (!encryptedPasswdFile.exists()) {
            trace ("main", "Encrypted password file " + encryptedPasswdFile + " does not exist. Exiting.");
            System.exit(2);
        }
        File decryptedFile = null;
        try {
            decryptedFile = decrypt(encryptedPasswdFile);
        }
        catch (Exception ex) {
            trace ("main", "Error decrytping file " + encryptedPasswdFile + ". Exiting.");
            System.exit(2);
        }
        boolean error = false;
        BufferedReader in = null;
        try {
            in = new BufferedReader (new FileReader (decryptedFile));
            // Only the first line is read, and it must hold the access, general and admin
            // passwords, in that order, separated by single spaces.
            String passwdStr = in.readLine();
            if (passwdStr == null) {
                error = true;
            }
            else {
                // split drops trailing empty strings but keeps inner ones, so "a  b c" gives four
                // tokens and is rejected, while "a b c " gives three.
                String[] tokenArr = passwdStr.split(" ");
                if ((tokenArr == null) || (tokenArr.length != 3)) {
                    error = true;
                }
                else {
                    accessPasswd = tokenArr[0];
                    genericPasswd = tokenArr[1];
                    adminPasswd = tokenArr[2];
                }
            }
        }
        catch (Exception ex) {
            error = true;
        }
        finally {
            if (in != null) {
                try { in.close(); } catch (Exception closeEx) { }
            }
            trace ("main", "Blow away decrypted file " + decryptedFile);
            // Runs in finally, so the plain copy is deleted whether or not reading succeeded.
            decryptedFile.delete();
        }

        // Empty passwords are rejected along with read errors, so setPassword never receives a
        // null or empty new password.
        if (error || (accessPasswd == null) || (genericPasswd == null) || (adminPasswd == null) || (accessPasswd.length() < 1) || (genericPasswd.length() < 1) || (adminPasswd.length() < 1)) {
            trace ("main", "bad passwords found. Exiting.");
            System.exit(2);
        }

        // Runs in a fixed order, and a failure exits at once, so users after a failed one keep
        // their old password.
        setPassword(mtms2, "access", "nul", accessPasswd);
        setPassword(mtms2, "general", "general", genericPasswd);
        setPassword(mtms2, "admin", "admin", adminPasswd);
        trace ("main", "all passwords successfully set");

        traceLeave("main");
        System.exit(0);
    }
}
