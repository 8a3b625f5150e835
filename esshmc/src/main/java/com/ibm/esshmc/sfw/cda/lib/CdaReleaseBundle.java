package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

/**
 * A release bundle file (BUNDLE.ilf) in the image library. The file lists, as "key = value" lines,
 * the bundle's VRMF, its prerequisites and the packages it holds:
 * <pre>
 * VRMF = 5.1.0.0                      bundle version (also the library directory name)
 * BUNDLE_VERSION = ...                any other top-level key is a prerequisite (findPreReq)
 * PACKAGES = SEA,SEA.sfi,Power        package types of the bundle (the SEA.sfi update installs the
 *                                     image package SEA: SEA.VRMF, SEA.IMAGES, an ISO holding sea5/sea)
 * SEA.sfi.VRMF = 5.1.0.0              package version
 * SEA.sfi.GROUP.CCL = 1.2             "group.position" in a concurrent update (GROUP.NCCL otherwise)
 * SEA.sfi.RULES.CCL = C               framework rule type (CdaSD.MM_RULES_*; RULES.NCCL otherwise)
 * SEA.sfi.DOWNLOADABLE = true
 * SEA.sfi.INSTALL_VERSION = ...       version shown and used to install (defaults to the VRMF)
 * SEA.sfi.INSTALL_MANAGED = true      true: the package is acquired with the bundle; false: installed by other means, not acquired
 * SEA.IMAGES = 1                      number of image files
 * SEA.1.FILENAME = sea.iso            and per image CHECKSUM (md5), VOLUME_ID, REPOSITORY,
 *                                     BLOCK_COUNT, BLOCK_SIZE
 * </pre>
 */
public class CdaReleaseBundle extends CdaLibraryFile {
	public static final String CN = "CdaReleaseBundle";
	public static final String CALLER_ID = "ECDARBL";
	public static final String TRACE_MASKT = CALLER_ID + "T";
	public static final String TRACE_MASKF = CALLER_ID + "F";
	public static final String TRACE_MASKD = CALLER_ID + "D";

	public static final String CDA_INSTALL_PACKAGE_HMC_MM_EXT = CdaSD.CDA_INSTALL_PACKAGE_HMC_MM_EXT;
	public static final String CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE = CdaSD.CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE;
	public static final String CDA_INSTALL_PACKAGE_HMC_ICAT_GUI = CdaSD.CDA_INSTALL_PACKAGE_HMC_ICAT_GUI;

	public CdaReleaseBundle(String fileName, String vrmf) {
		super(fileName, vrmf, CdaSD.CDA_RELEASE_BUNDLE);
	}

	public String getClassName() {
		return CN;
	}

	public String getTRACEMASKT() {
		return TRACE_MASKT;
	}

	public String getTRACEMASKD() {
		return TRACE_MASKD;
	}

	private static Properties read(String path) {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			p.load(in);
		} catch (IOException e) {
			CdaTrace.error(TRACE_MASKT, CN, "read", "Cannot read bundle " + path, e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return p;
	}

	private String find(String key) {
		String value = read(getAbsolutePath()).getProperty(key);
		CdaTrace.inout(TRACE_MASKT, CN, "find", key + " = " + value);
		return value;
	}

	/** The VRMF the bundle file at path states. */
	public static String findVersion(String path) {
		return read(path).getProperty("VRMF");
	}

	public String findPreReq(String key) {
		return find(key);
	}

	private String[] findPackageTypes() {
		String list = find("PACKAGES");
		return list == null || list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
	}

	public String findPackageVRMF(String type) {
		return find(type + ".VRMF");
	}

	public String findPackageGroup(String type, boolean concurrent) {
		return find(type + (concurrent ? ".GROUP.CCL" : ".GROUP.NCCL"));
	}

	public String findPackageRules(String type, boolean concurrent) {
		return find(type + (concurrent ? ".RULES.CCL" : ".RULES.NCCL"));
	}

	public boolean isPackageDownloadable(String type) {
		return Boolean.valueOf(find(type + ".DOWNLOADABLE")).booleanValue();
	}

	public String findInstallVersion(String type) {
		String version = find(type + ".INSTALL_VERSION");
		return version != null ? version : findPackageVRMF(type);
	}

	public boolean isInstallManaged(String type) {
		return Boolean.valueOf(find(type + ".INSTALL_MANAGED")).booleanValue();
	}

	public int findImageCount(String type) {
		String count = find(type + ".IMAGES");
		return count == null ? 0 : Integer.parseInt(count.trim());
	}

	public String findImageFilename(String type, int image) {
		return find(type + "." + image + ".FILENAME");
	}

	public String findCheckSum(String type, int image) {
		return find(type + "." + image + ".CHECKSUM");
	}

	public String findImageVolumeID(String type, int image) {
		return find(type + "." + image + ".VOLUME_ID");
	}

	public String findImageRepository(String type, int image) {
		return find(type + "." + image + ".REPOSITORY");
	}

	public String findImageBlockCount(String type, int image) {
		return find(type + "." + image + ".BLOCK_COUNT");
	}

	public String findImageBlockSize(String type, int image) {
		return find(type + "." + image + ".BLOCK_SIZE");
	}

	/** Every image of every package, at its place in the image library. */
	public LinkedList findImageList() {
		LinkedList images = new LinkedList();
		String[] types = findPackageTypes();
		for (int i = 0; i < types.length; i++) {
			String vrmf = findPackageVRMF(types[i]);
			int count = findImageCount(types[i]);
			for (int n = 1; n <= count; n++) {
				String path = CdaHmcImageLibrary.FILESYSTEM + "/" + types[i] + "/" + vrmf + "/" + n + "/" + findImageFilename(types[i], n);
				images.add(new CdaImage(path, vrmf, types[i], n));
			}
		}
		return images;
	}

	/** Package type to the library's CdaImagePackage, for the packages of the bundle the library holds. */
	public HashMap getUpdatePackageList() throws com.ibm.esshmc.sfw.cda.common.CdaException {
		HashMap result = new HashMap();
		CdaHmcImageLibrary library = CdaHmcImageLibrary.getCdaImageLibrary();
		String[] types = findPackageTypes();
		for (int i = 0; i < types.length; i++) {
			// the SFI update installs the bundle's SEA image package (CdaUpdatePackageSfi reads that type)
			String image = types[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) ? CdaSD.CDA_INSTALL_PACKAGE_SEA : types[i];
			CdaImagePackage pkg = library.getImagePackage(findPackageVRMF(image), image);
			if (pkg != null) result.put(types[i], pkg);
		}
		return result;
	}

	/** True when the bundle file and every image of its packages are in the library. */
	public boolean isBundleComplete() {
		if (!doesExist()) return false;
		LinkedList images = findImageList();
		for (int i = 0; i < images.size(); i++) {
			if (!((CdaImage) images.get(i)).doesExist()) return false;
		}
		return true;
	}
}
