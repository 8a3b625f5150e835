/*
 * Represents one library file on disk along with its vrmf string, its type, a count of in-use
 * locks, a pending flag and a mounted flag. Locking drives mounting: addInUseLock mounts an .iso
 * image when it takes a lock on an unmounted file, and removeInUseLock unmounts it once the count
 * drops back to zero, both by running ProcessRunner commands. The last-locked time starts as the
 * file's modification time and is refreshed on each lock, and the compareTo methods order files by
 * it. Subclasses supply the class name and trace mask that the trace calls use.
 */
package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.math.BigInteger;

public abstract class CdaLibraryFile implements Serializable {

	public static final String CN = "com.ibm.esshmc.sfw.cda.lib.CdaLibraryFile";
	public static final String CALLER_ID = "ECDACLB";

	public static final String TRACE_MASKT = "ECDACLBT";
	public static final String TRACE_MASKF = "ECDACLBF";
	public static final String TRACE_MASKD = "ECDACLBD";

	private File file;
	private String vrmf;
	private String type;
	/**
	 * Number of holders currently using the file; it never goes below zero because removeInUseLock
	 * throws instead of decrementing from zero.
	 */
	private int inUseLock;
	private boolean pending;
	/**
	 * Milliseconds since the epoch, from either File.lastModified or System.currentTimeMillis, so
	 * the two sources compare directly.
	 */
	private long lastLocked;
	/**
	 * True only after a mount command has returned exit code zero, and reset only after an unmount
	 * command has returned zero.
	 */
	private boolean mounted;

	public abstract String getClassName();

	public abstract String getTRACEMASKT();

	public abstract String getTRACEMASKD();

	/**
	 * getTRACEMASKT and getClassName are called here, before any subclass constructor body runs,
	 * so overrides must return values that do not depend on subclass fields.
	 */
	public CdaLibraryFile(String fileName, String vrmf, String type) {
		final String METHOD = "Constructor()";

		CdaTrace.begin(getTRACEMASKT(), getClassName(), METHOD, "Filename: " + fileName + " VRMF: " + vrmf + " Type: " + type);
		this.file = new File(fileName);
		this.vrmf = vrmf;
		this.type = type;
		this.inUseLock = 0;
		this.pending = false;
		this.mounted = false;

		// Use the file's modification time as the initial lock time when it already exists
		this.lastLocked = System.currentTimeMillis();
		if (this.file.exists()) {
			this.lastLocked = this.file.lastModified();
		}
		CdaTrace.exit(getTRACEMASKT(), getClassName(), METHOD, "");
	}

	public File getFile() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getFile()", "File: " + this.file.getAbsolutePath());

		return this.file;
	}

	public void setFile(File file) {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "setFile()", "New File: " + file.getAbsolutePath());

		this.file = file;
	}

	public String getVRMF() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getVRMF()", "VRMF: " + this.vrmf);

		return vrmf;
	}

	public String getType() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getType()", "Type: " + this.type);

		return type;
	}

	/**
	 * @deprecated use {@link #getType()}
	 */
	public String getPackageType() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getPackageType()", "Deprecated: use getType()");

		return this.getType();
	}

	public boolean doesExist() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "doesExist()", "Exists?: " + this.file.exists());

		return this.file.exists();
	}

	public String getAbsolutePath() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getAbosulePath()", "Absolute Path: " + this.file.getAbsolutePath());

		return this.file.getAbsolutePath();
	}

	public String getFilename() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getFilename()", "Filename: " + this.file.getName());

		return this.file.getName();
	}

	public String getMountDirectory() {
		final String METHOD = "getMountDirectory()";
		CdaTrace.begin(getTRACEMASKT(), getClassName(), METHOD, "");

		String result = null;
		// The suffix check is case-sensitive. For example, "/lib/pkg.iso" gives "/lib/mount",
		// while "/lib/pkg.tar" or "/lib/pkg.ISO" gives "/lib".
		if (this.getAbsolutePath().endsWith(".iso")) {
			result = this.getFile().getParent() + "/" + "mount";
		} else {
			result = this.getFile().getParent();
		}

		CdaTrace.exit(getTRACEMASKT(), getClassName(), METHOD, "Result: " + result);
		return result;
	}

	public boolean mount() {
		final String METHOD = "mount()";
		CdaTrace.begin(getTRACEMASKT(), getClassName(), METHOD, "");

		boolean result = false;
		// Returns false, without running anything, for files already mounted and for files not
		// ending in ".iso". A non-zero exit code or an exception is logged and also gives false,
		// leaving mounted unchanged.
		if (!this.mounted && this.getAbsolutePath().endsWith(".iso")) {
			try {
				String mountDirectory = this.getMountDirectory();

				ProcessRunner runner = ProcessRunner.mountImage(this.getAbsolutePath(), mountDirectory);

				int rc = runner.run();
				if (rc != 0) {
					CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Error during mounting iso image: " + runner.getError());
					CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Input from mounting iso image: " + runner.getInput());

				} else {
					this.mounted = true;
					result = true;
				}

			} catch (Exception e) {
				CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Exception during mounting iso image", e);
			}

		}

		CdaTrace.exit(getTRACEMASKT(), getClassName(), METHOD, "Result: " + result);
		return result;
	}

	public boolean unmount() {
		final String METHOD = "unmount()";
		CdaTrace.begin(getTRACEMASKT(), getClassName(), METHOD, "");

		boolean result = false;

		// The mount directory is recomputed from the current file, so it names the directory
		// mount() used only if setFile has not been called since mounting.
		if (this.mounted) {
			try {
				ProcessRunner runner = ProcessRunner.unmountImage(this.getMountDirectory());

				int rc = runner.run();
				if (rc != 0) {
					CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Error during unmounting iso image: " + runner.getError());
					CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Input from unmounting iso image: " + runner.getInput());

				} else {
					this.mounted = false;
					result = true;
				}

			} catch (Exception e) {
				CdaTrace.error(getTRACEMASKT(), getClassName(), METHOD, "Exception during unmounting iso image", e);
			}
		}

		CdaTrace.exit(getTRACEMASKT(), getClassName(), METHOD, "Result: " + result);
		return result;

	}

	public boolean isMounted() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "isMounted()", "Mounted: " + this.mounted);

		return this.mounted;
	}

	public boolean getInUseLock() {
		// A pending file reports as locked even with zero holders, so callers that check this
		// treat it as in use.
		boolean result = this.inUseLock > 0 || this.pending;

		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getInUseLock()", "Locked: " + result);

		return result;
	}

	public void addInUseLock() throws FileNotFoundException {
		final String METHOD = "addInUseLock()";
		CdaTrace.begin(this.getTRACEMASKT(), this.getClassName(), METHOD, "Locks: " + this.inUseLock);

		// The lock is counted and the time refreshed before mounting, and the result of mount() is
		// not checked, so the lock holds even when mounting fails.
		if (this.file.exists()) {
			this.lastLocked = System.currentTimeMillis();
			this.inUseLock++;
			if (!this.isMounted()) {
				this.mount();
			}
			CdaTrace.exit(this.getTRACEMASKT(), this.getClassName(), METHOD, "Locks: " + this.inUseLock);
		} else {
			CdaTrace.exit(this.getTRACEMASKT(), this.getClassName(), METHOD, "Throwing Exception-> File not Found: " + this.getAbsolutePath());
			throw new FileNotFoundException("File not Found: " + this.getAbsolutePath());
		}
	}

	public void removeInUseLock() throws CdaException {
		final String METHOD = "removeInUseLock()";
		CdaTrace.begin(this.getTRACEMASKT(), this.getClassName(), METHOD, "Locks: " + this.inUseLock);

		// With two locks, a call leaves one and keeps the image mounted; with one lock, the count
		// reaches zero and a mounted image is unmounted; with zero locks, it throws.
		if (this.inUseLock > 0) {
			this.inUseLock--;
			if (this.inUseLock == 0 && this.isMounted()) {
				this.unmount();
			}
			CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), METHOD, "Locks: " + this.inUseLock);
		} else {
			CdaTrace.exit(getTRACEMASKT(), getClassName(), METHOD, "Throwing Exception-> No Lock to remove");
			throw new CdaException("No Lock to remove");
		}
	}

	public boolean isPending() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "isPending()", "Pending? " + this.pending);

		return this.pending;
	}

	public void setPending(boolean pending) {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "setPending()", "New Pending: " + pending);

		this.pending = pending;
	}

	public long getLastLockedTime() {
		CdaTrace.inout(this.getTRACEMASKT(), this.getClassName(), "getLastLockedTime()", "Last Locked Time: " + this.lastLocked);

		return this.lastLocked;
	}

	/**
	 * Casts without a type check, so passing anything other than a CdaLibraryFile throws
	 * ClassCastException. The BigInteger comparison returns -1, 0 or 1, which puts the file locked
	 * least recently first. For example, times 1000 and 2000 give -1.
	 */
	public int compareTo(Object o) {
		final String METHOD = "compareTo()";

		CdaTrace.begin(this.getTRACEMASKT(), this.getClassName(), METHOD, "Comparing on object level.");

		long aTime = ((CdaLibraryFile) o).getLastLockedTime();

		BigInteger first = BigInteger.valueOf(this.lastLocked);
		BigInteger second = BigInteger.valueOf(aTime);

		CdaTrace.exit(this.getTRACEMASKT(), this.getClassName(), METHOD, "");

		return first.compareTo(second);
	}

	/**
	 * Uses the same ordering as the Object overload but takes a typed argument, so Java picks this
	 * version whenever the static type is CdaLibraryFile.
	 */
	public int compareTo(CdaLibraryFile aLibFile) {
		final String METHOD = "compareTo()";

		CdaTrace.begin(this.getTRACEMASKT(), this.getClassName(), METHOD, "Comparing on CdaLibraryFile level.");

		long aTime = aLibFile.getLastLockedTime();

		BigInteger first = BigInteger.valueOf(this.lastLocked);
		BigInteger second = BigInteger.valueOf(aTime);

		CdaTrace.exit(this.getTRACEMASKT(), this.getClassName(), METHOD, "");

		return first.compareTo(second);
	}

}
