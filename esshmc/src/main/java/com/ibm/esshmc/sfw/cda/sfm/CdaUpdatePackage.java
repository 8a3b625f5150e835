package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.um.MmUpdateableElement;
import com.ibm.esshmc.sfw.cda.um.MmUpdateablePackage;
import com.ibm.esshmc.sfw.cda.um.UpdateableCec;
import com.ibm.esshmc.sfw.cda.um.UpdateableDa;
import com.ibm.esshmc.sfw.cda.um.UpdateableDdm;
import com.ibm.esshmc.sfw.cda.um.UpdateableHa;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;
import com.ibm.esshmc.sfw.cda.um.UpdateableNvc;
import com.ibm.esshmc.sfw.cda.um.UpdateableSe;
import com.ibm.esshmc.sfw.cda.um.UpdateableSf;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public abstract class CdaUpdatePackage implements MmUpdateablePackage,
Comparable
{
	public final static String CN = "CdaUpdatePackage";
	private static final String TRACE_MASKT = "ECDAUPKT";
	private static final String TRACE_MASKF = "ECDAUPKF";
	private static final String TRACE_MASKD = "ECDAUPKD";

	protected String packageType;
	protected CdaImagePackage sourceImagePackage;
	protected String vrmf;
	protected String frameworkRuleType;
	protected int updateSequence;
	public LinkedList updateableElementList;
	public LinkedList updatedElementList;
	protected int currentElementIndex;
	protected CdaUpdateBundle parentUpdateBundle;
	protected CdaUpdateGroup parentUpdateGroup;
	protected int isCclUpdateable;

	// attribute on whether the package is selected by user directly or
	// selected by indirectly because it is a co-req of another selected
	// directly package.
	protected boolean directlyLoaded;

	protected LinkedList downloadLocationCode;
	protected LinkedList updateLocationCode;
	public String currentHABay;

	/*****************************************************************************************
	 * Creates an CdaUpdatePackage object.
	 * 
	 * @param parentUpdateBundle
	 *            the update bundle the package belongs to
	 * @param sourceImagePackage
	 *            the package to be updated
	 * @param vrmf
	 *            target version relative to the update bundle
	 * @param directlyLoaded
	 *            is the package being directly loaded
	 * @param updateSequence
	 *            the update sequence value of the package
	 * @param frameworkRuleType
	 *            the framework rule type of the package
	 */
	public CdaUpdatePackage(CdaUpdateBundle parentUpdateBundle,
			CdaImagePackage sourceImagePackage, String vrmf, boolean directlyLoaded,
			int updateSequence, String frameworkRuleType)
	{
		final String METHOD = "CdaUpdatePackage";

		// The trace string dereferences parentUpdateBundle and sourceImagePackage, so neither may
		// be null, even when tracing is off.
		final String PARAMETERS = // For trace
				parentUpdateBundle.toString() + " , " 
				+ sourceImagePackage.getPackageType() + " , " 
				+ vrmf + " , " 
				+ String.valueOf(directlyLoaded) + " , " 
				+ String.valueOf(updateSequence) + " , " 
				+ frameworkRuleType;

		CdaTrace.begin(TRACE_MASKT, CN, METHOD, PARAMETERS);

		this.currentElementIndex = 0;

		// basic attributes.
		this.directlyLoaded = directlyLoaded;

		this.isCclUpdateable = 0;
		this.parentUpdateBundle = parentUpdateBundle;
		// The group starts as null and is set only through setParentUpdateGroup, so
		// getParentUpdateGroup can return null.
		this.parentUpdateGroup = null;
		this.sourceImagePackage = sourceImagePackage;
		this.updateableElementList = new LinkedList();
		this.updatedElementList = new LinkedList();
		this.updateSequence = updateSequence;
		// vrmf and frameworkRuleType are copied into new strings, so a null for either one throws
		// NullPointerException here.
		this.vrmf = new String(vrmf);
		this.frameworkRuleType = new String(frameworkRuleType);
		this.downloadLocationCode = new LinkedList();
		this.updateLocationCode = new LinkedList();
		this.currentHABay = null;

		CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}

	/**
	 * @return the rule file used to select this package
	 */
	public abstract String resolvePackageRuleFile() throws CdaException;

	/**
	 * @return the rule file used to resolve the updateable elements of this
	 *         package
	 */
	public abstract String resolveUpdateableElementsRuleFile()
			throws CdaException;

	/**
	 * @return filepath for an invocation of the code that will perform Activate
	 *         on this package
	 */
	public abstract String resolveActivateRuleFile();

	/***************************************************************************
	 * Check to verify that the package can be concurrently updated.
	 ***************************************************************************
	 */
	protected abstract void checkConcurrentlyUpdateable() throws CdaException;

	/**
	 * Resolves the updateable elements of this package.
	 * 
	 * @return LinkedList of the RMC class names of the elements to update
	 */
	protected abstract LinkedList resolveMMUpdateableElement()
			throws CdaException;

	/***************************************************************************************
	* Resolve the obj name of the componet where the package will be
	 * distributed. 
	 **************************************************************************************/
	protected abstract String resolveDownloadLocationObject();

	/***************************************************************************
	 * Queries RMC for the location codes onto where the element can be
	 * downloaded.
	 * 
	 * @throws CdaException
	 *             Thrown if there is an error in querying RMC.
	 */
	protected abstract void queryDownloadLocationCodes() throws CdaException;

	/***************************************************************************************
	* Resolve the obj name of the componet where the package will be
	 * extracted. 
	 **************************************************************************************/
	protected abstract String resolveExtractLocationObject();

	/***************************************************************************
	 * Queries RMC for the codes where the package will be extracted for
	 * update.
	 * 
	 * @throws CdaException
	 *             Thrown if there is an error in querying RMC.
	 */
	protected abstract void queryExtractLocationCodes() throws CdaException;

	/***************************************************************************************
	 * Check for an updated OpMod. The method determines whether any elements
	 * associated with the package need to be updated.
	 **************************************************************************************/
	public abstract String isUpdateRequired();

	/***************************************************************************************
	 * Builds the list of the individual elements that need to be updated by
	 * querying RMC for each element class resolved by
	 * resolveMMUpdateableElement. The list is only built once.
	 * 
	 * @throws CdaException
	 *             if the elements cannot be retrieved
	 **************************************************************************************/
	public void buildElementList() throws CdaException
	{
		final String METHOD_NAME = "buildElementList";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

		ListIterator li = null;
		LinkedList elemList = null;

		elemList = this.resolveMMUpdateableElement();
		li = elemList.listIterator(0);

		// The list is built only once. If an earlier call added elements, this call leaves the
		// list unchanged, although resolveMMUpdateableElement has already run above.
		if (this.updateableElementList == null
				|| this.updateableElementList.isEmpty())
		{
			/* package element list not built up, do it now */
			while (li.hasNext())
			{
				String nextObj = (String) li.next();
				try
				{
					CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
							"Ready to query for all " + nextObj);
					if (nextObj.equalsIgnoreCase("IBM.EssStorageFacilitySystem"))
					{
						Map[] map = UpdateableCec
								.queryRMvalues(this.parentUpdateBundle
										.getStorageFacilityMTMS());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssStorageFacilitySystem");
							UpdateableCec upCec = new UpdateableCec();
							upCec.parentPackage = this;
							upCec.setAttributesFromRM(map[x]);
							this.updateableElementList.add(upCec);
						}

						/*
						 * Query for LPARs on the CECs. Should be placed after
						 * initialization of the CECs.
						 */
						UpdateableCec.setCecEssLpars(updateableElementList);

					} else if (nextObj.equalsIgnoreCase("IBM.EssDA"))
					{
						Map[] map = UpdateableDa
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssDA");
							UpdateableDa upDa = new UpdateableDa();
							upDa.parentPackage = this;
							upDa.setAttributesFromRM(map[x]);
							this.updateableElementList.add(upDa);
						}

					} else if (nextObj.equalsIgnoreCase("IBM.EssDDM"))
					{
						Map[] map = UpdateableDdm
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssDDM");
							UpdateableDdm upDdm = new UpdateableDdm();
							upDdm.parentPackage = this;
							upDdm.setAttributesFromRM(map[x]);
							this.updateableElementList.add(upDdm);
						}
					} else if (nextObj.equalsIgnoreCase("IBM.EssHA"))
					{
						Map[] map = UpdateableHa
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssHA");
							UpdateableHa upHa = new UpdateableHa();
							upHa.parentPackage = this;
							upHa.setAttributesFromRM(map[x]);
							this.updateableElementList.add(upHa);
						}
					} else if (nextObj.equalsIgnoreCase("IBM.EssServerPartition"))
					{
						/* query all lpar Obj */
						Map[] map = UpdateableLpar
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssServerPartition");
							UpdateableLpar lpar = new UpdateableLpar();
							lpar.parentPackage = this;
							lpar.setAttributesFromRM(map[x]);
							this.updateableElementList.add(lpar);
						}

					} else if (nextObj.equalsIgnoreCase("IBM.EssNVC"))
					{
						/* query at NVC level */
						Map[] map = UpdateableNvc
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");

						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssNVC");
							UpdateableNvc nvc = new UpdateableNvc();
							nvc.parentPackage = this;
							nvc.setAttributesFromRM(map[x]);
							this.updateableElementList.add(nvc);
						}
					} else if (nextObj.equalsIgnoreCase("IBM.EssStorageEnclosure"))
					{
						/* query all SE Objs */
						Map[] map = UpdateableSe
								.queryRMvalues(this.parentUpdateBundle
										.getSfiId());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");

						for (int x = 0; x < map.length; x++)
						{
							CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
									"Creating new IBM.EssStorageEnclosure");
							UpdateableSe se = new UpdateableSe();
							se.parentPackage = this;
							se.setAttributesFromRM(map[x]);
							this.updateableElementList.add(se);
						}
					} else if (nextObj.equalsIgnoreCase("IBM.EssStorageFacility"))
					{	
						CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
								"Creating new IBM.EssStorageFacility");
						Map[] map = UpdateableSf.queryRMvalues(this.parentUpdateBundle
								.getStorageFacilityMTMS());
						CdaTrace
								.entry(TRACE_MASKD, CN, METHOD_NAME,
										"Retrieved from RMC: "
												+ String.valueOf(map.length)
												+ " objects.");
						for (int x = 0; x < map.length; x++)
						{
							UpdateableSf s = new UpdateableSf();
							s.parentPackage = this;
							s.setAttributesFromRM(map[x]);
							this.updateableElementList.add(s);
						}
					}
					// Sorting runs after each class name is processed, so elements of all classes
					// end up in one ordering given by their own compareTo, not in query order. A
					// class name that matches no branch adds nothing but still triggers a sort.
					Collections.sort(updateableElementList);
				} catch (Exception e)
				{
					CdaTrace
							.error(TRACE_MASKT, CN, METHOD_NAME,
									"Unable to retrieve the list of Service Objects for this location",
									e);
					if (this.updateableElementList != null)
					{
						this.updateableElementList.clear();
					}
					throw new CdaException(
							"Unable to retrieve the list of Service Objects for this location");
				}
			}
		} else
		{
			CdaTrace
					.entry(TRACE_MASKD, CN, METHOD_NAME,
							"List of updateable Element has already been build for this package, skipping...");
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
	}

	/***************************************************************************************
	 * Determines whether the package is to be updated concurrently.
	 * 
	 * @return true if the user selected concurrent update and the package can
	 *         be updated concurrently; otherwise false.
	 **************************************************************************************/
	public boolean isUpdateConcurrent()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "isUpdateConcurrent", "");

		// Assume all packages are concurrently updateable
		this.isCclUpdateable = 1;

		return ((this.parentUpdateBundle.isSelectedUpdateCCL()) && (this.isCclUpdateable == 1));
	}

	/***************************************************************************
	 * Gets updateable elements list
	 * 
	 * @return a copy of updateableElementList
	 * @throws CdaException
	 *             if the list is empty
	 **************************************************************************/
	public LinkedList getElementList() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getElementList", "");
		// An empty list is an error here; this method does not build it. Call buildElementList
		// first.
		if (this.updateableElementList.isEmpty())
		{
			throw new CdaException(
					"The package does not have any element to update");
		}

		// The copy is shallow: the list itself is new, but its elements are shared with this
		// package.
		return ((LinkedList) this.updateableElementList.clone());
	}

	/***************************************************************************
	 * Get the current element from a list of elements of the current bundle
	 * only; i.e. this doesn't hold the global list.
	 * 
	 * @return int
	 ***************************************************************************
	 */
	public int getCurrentElementIndex()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getCurrentElementIndex", String
				.valueOf(this.currentElementIndex));
		return (this.currentElementIndex);
	}

	/***************************************************************************
	 * Set the current element when updating elements sequentially ; i.e. on
	 * this package only
	 * 
	 * @param curElemId
	 *            The new current element ID
	 ***************************************************************************
	 */
	public void setCurrentElementIndex(int curElemId)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "setCurrentElementIndex", String
				.valueOf(curElemId));
		this.currentElementIndex = curElemId;
		return;
	}

	/***************************************************************************
	 * Gets the update bundle the package belongs to
	 * 
	 * @return CdaUpdateBundle
	 ***************************************************************************
	 */
	public CdaUpdateBundle getParentUpdateBundle()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getParentUpdateBundle", "");
		return (this.parentUpdateBundle);
	}

	/***************************************************************************
	 * Gets the source image package
	 * 
	 * @return CdaImagePackage
	 **************************************************************************/
	public CdaImagePackage getSourceImagePackage()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getSourceImagePackage", "");
		return (this.sourceImagePackage);
	}

	/***************************************************************************
	 * Gets the VRMF of the package
	 * 
	 * @return String
	 ***************************************************************************
	 */
	public String getVrmf()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getVrmf", this.vrmf);
		return (this.vrmf);
	}

	/***************************************************************************
	 * Invokes clean up action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************/
	public void updatePackageCleanup() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageCleanup", "");
	}

	/***************************************************************************
	 * Invokes distribute action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************/
	public void updatePackageDistribute() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageDistribute", "");
	}

	/*****************************************************************************************
	 * Invokes install action on the package
	 * 
	 * @throws CdaException
	 ***************************************************************************************/
	public void updatePackageInstall() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageInstall", "");
	}

	/*****************************************************************************************
	 * Invokes lock action on the package
	 * 
	 * @throws CdaException
	 ***************************************************************************************/
	public void updatePackageSetLock() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageSetLock", "");
	}

	/*****************************************************************************************
	 * Invokes post verify action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************************/
	public void updatePackagePostVerify() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackagePostVerify", "");
	}

	/*****************************************************************************************
	 * Invokes pre verify action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************************/
	public void updatePackagePreVerify() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackagePreVerify", "");
	}

	/*****************************************************************************************
	 * Invokes setup action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************************/
	public void updatePackageSetup() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageSetup", "");
	}

	/*****************************************************************************************
	 * Invokes unpack action on the package
	 * 
	 * @throws CdaException
	 **************************************************************************************/
	public void updatePackageUnpack() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updatePackageUnpack", "");
	}

	/*****************************************************************************************
	 * Invokes unlock action on the package
	 * 
	 * @throws CdaException
	 ***************************************************************************************/
	public void updatePackageUnlock() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "UpatePackageUnlock", "");
	}

	/***************************************************************************
	 * Returns the package type
	 * 
	 * @return String
	 ***************************************************************************
	 */
	public String toString()
	{
		return (new String(this.getPackageType()));
	}

	/***************************************************************************
	 * Gets the update sequence value
	 * 
	 * @return int
	 ***************************************************************************
	 */
	public int getUpdateSequenceValue()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getUpdateSequenceValue",
				String.valueOf(this.updateSequence));
		return (this.updateSequence);
	}

	/*****************************************************************************************
	 * Compares the update sequence of two packages
	 * 
	 * @return int
	 ***************************************************************************************/
	public int compareTo(Object pkg)
	{
		final String METHOD_NAME = "compareTo";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		int result = 0;

		CdaUpdatePackage nextPkg = (CdaUpdatePackage) pkg;
		// Difference of sequence values gives ascending order; for example sequences 2 and 5 give
		// -3, so the package with 2 sorts first. Extreme values near the int limits could overflow
		// the subtraction and flip the sign.
		result = this.updateSequence - nextPkg.getUpdateSequenceValue();

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		return (result);
	}

	/*****************************************************************************************
	 * Gets the package type.
	 * 
	 * @return String
	 ***************************************************************************************/
	public String getPackageType()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getPackageType", "");
		// packageType is never assigned in this class, so a subclass must set it before this is
		// called, or both this method and toString throw NullPointerException.
		return (new String(this.packageType));
	}

	/*****************************************************************************************
	 * Gets the installed vrmf for a package type. Always returns "5.0.0.0".
	 * 
	 * @param packageName
	 *            the package name
	 * @param pkgType
	 *            the package type
	 * @return String
	 **************************************************************************************/
	public static String getInstalledVrmf(String packageName, String pkgType)
	{
		final String METHOD_NAME = "getInstalledVrmf";
		// pkgType must not be null, because toString is called on it for the trace. The arguments
		// do not affect the returned value.
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, (packageName + " , " 
				+ pkgType.toString()));
		String result = new String("5.0.0.0");
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, result);
		return (result);
	}

	/***************************************************************************
	 * Compares vrmf of 2 packages
	 * 
	 * @param sourceVrmf
	 *            the source vrmf
	 * @param targetVrmf
	 *            the target vrmf
	 * @return int
	 ***************************************************************************
	 */
	public static int compareVrmf(String sourceVrmf, String targetVrmf)
	{
		int resultvrmf = 0;
		int index = 0;
		final String METHOD_NAME = "compareVrmf";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, (sourceVrmf + "," + targetVrmf));
		
		/* Split the vrmf */
		String srcSplitVrmf[] = sourceVrmf.split("[.]");
		String trgSplitVrmf[] = targetVrmf.split("[.]");
	
		while ((resultvrmf == 0) && (index < srcSplitVrmf.length))
		{
			// Each field is compared as a number, not as text: "5.10" against "5.9" gives 10 - 9 =
			// 1, so the source is newer. The result is the difference of the first unequal field,
			// not just -1, 0 or 1.
			resultvrmf = Integer.parseInt(srcSplitVrmf[index])
						- Integer.parseInt(trgSplitVrmf[index++]);
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME,
				String.valueOf(resultvrmf));
		return (resultvrmf);
	}
	
	/***************************************************************************
	 * Gets the parent update group the package belongs to
	 * 
	 * @return CdaUpdateGroup
	 ***************************************************************************
	 */
	public CdaUpdateGroup getParentUpdateGroup()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getParentUpdateGroup", "");
		return (this.parentUpdateGroup);
	}

	/***************************************************************************
	 * Sets the parent update group the package belongs to
	 * 
	 * @param parentUpdateGroup
	 *            the parent update group
	 ***************************************************************************
	 */
	public void setParentUpdateGroup(CdaUpdateGroup parentUpdateGroup)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "setParentUpdateGroup", parentUpdateGroup
				.toString());
		this.parentUpdateGroup = parentUpdateGroup;
		return;
	}

	/***************************************************************************************
	 * Gets the framework rule type of the package.
	 * 
	 * @return String
	 **************************************************************************************/
	public String getFrameworkRuleType()
	{
		final String METHOD_NAME = "getFrameworkRuleType";
		String result = new String(this.frameworkRuleType);
		CdaTrace.inout(TRACE_MASKT, CN, METHOD_NAME, result);
		return (result);
	}

	/***************************************************************************************
	 * Builds a list of location codes for the package to be downloaded to and
	 * updated.
	 **************************************************************************************/
	public void setDistributeLocationCodes() throws CdaException
	{
		final String METHOD_NAME = "setDistributeLocationCodes";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

		// Location codes are resolved only while the download list is empty. Once it has entries,
		// this method does nothing, even if the update list is still empty.
		if (this.downloadLocationCode.isEmpty())
		{
			try
			{
				String aDownloadObject = this.resolveDownloadLocationObject();
				CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
						"Location codes of " + aDownloadObject
								+ " unknown: asking RMC");
				queryDownloadLocationCodes();

				CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
						"Updating download targets cache");
				// The cache stores this package's own list object, not a copy, so later changes to
				// downloadLocationCode also appear in the bundle cache.
				parentUpdateBundle.packagesDownloadTargets.put(aDownloadObject, downloadLocationCode);
				
				String aExtractObject = this.resolveExtractLocationObject();
				if (parentUpdateBundle.packagesExtractTargets.containsKey(aExtractObject))
				{
					CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
							"Location codes of " + aExtractObject
									+ " retrieved from cache.");
					// Here the package takes the cached list object that other packages with the
					// same extract object also use, so all of them share one instance.
					this.updateLocationCode = (LinkedList) 
												parentUpdateBundle.packagesExtractTargets
												.get(aExtractObject);
				} 
				else
				{
					CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
							"Location codes of "
									+ this.resolveExtractLocationObject()
									+ " unknown: asking RMC");
					// queryExtractLocationCodes is expected to fill updateLocationCode, which is
					// then cached under the extract object for later packages.
					queryExtractLocationCodes();

					CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME,
							"Updating download targets cache");
					parentUpdateBundle.packagesExtractTargets.put(aExtractObject,updateLocationCode);	
				}
			} catch (Exception ex)
			{
				CdaTrace
						.error(TRACE_MASKT, CN, METHOD_NAME,
								"Error retrieving the distribute location code lists",
								ex);
				// A CdaException is rethrown as it is; any other exception is wrapped, so callers
				// only ever see CdaException.
				if (ex instanceof CdaException)
				{
					throw (CdaException) ex;
				} else
				{
					throw new CdaException(ex);
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
		return;
	}

	/***************************************************************************
	 * Get list of the location codes to download the package.
	 * 
	 * @return LinkedList of download location codes
	 * @throws CdaException
	 *             if the location codes cannot be retrieved
	 ***************************************************************************
	 */
	public LinkedList getDownloadLocationCode() throws CdaException
	{
		CdaTrace.begin(TRACE_MASKT, CN, "getDownloadLocationCode", "");
		// If either list is empty, this triggers a refill. setDistributeLocationCodes only refills
		// when the download list is empty, so an empty update list with a filled download list
		// causes no query.
		if (this.downloadLocationCode.isEmpty()
				|| this.updateLocationCode.isEmpty())
		{
			this.setDistributeLocationCodes();
		}

		return (this.downloadLocationCode);
	}

	/***************************************************************************
	 * Get teammates for this package
	 * 
	 * @return String[]
	 ***************************************************************************
	 */
	public String[] getTeamMates()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getTeamMates", "");
		
		// The base class has no teammates and returns null, not an empty array, so callers must
		// check for null.
		return (null);
	}

	/*****************************************************************************************
	 * Determines whether the elements of the package all work in pairs
	 * 
	 * @return boolean
	 * @throws CdaException
	 *             if the package has no element or mixes elements that work
	 *             in pairs with elements that don't
	 **************************************************************************************/
	public boolean allUpdateableElementsWorkingInPair() throws CdaException
	{
		final String METHOD_NAME = "allUpdateableElementsWorkingInPair";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

		boolean result = false;
		boolean first = true;

		// The list is built on demand here, unlike getElementList, which throws when the list is
		// empty.
		if (this.updateableElementList.isEmpty())
		{
			this.buildElementList();
		}

		if (this.updateableElementList.isEmpty())
		{
			throw new CdaException("Package " + packageType + ": does have any component to update!");
		}

		// The first element sets the expected value. The loop stops at the first element that
		// differs, so one mismatch anywhere rejects the whole package.
		result = ((MmUpdateableElement) this.updateableElementList.getFirst()).worksInPair();
		first = result;

		// The iterator starts at index 1 because the first element was already read above. A
		// single-element list skips the loop entirely.
		Iterator li = this.updateableElementList.listIterator(1);
		
		while ((li.hasNext()) && (first == result))
		{
			first = ((MmUpdateableElement) li.next()).worksInPair();
		}
		
		if (first != result)
		{
			throw new CdaException("Package " + packageType +
				": updates a mix of clustered and shared resources, this configuration is not supported!");
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(result));

		return (result);
	}

	/***************************************************************************
	 * Calculates the amount of time that it would take to activate this package
	 * 
	 * @param currentPkg
	 *            Package in this the activate time is to be determined
	 * @return long time taken by all update elemets to go thru Activate stage
	 ***************************************************************************
	 */
	public static long calculatePackageActivateTime(CdaUpdatePackage currentPkg)
	{
		final String METHOD_NAME = "calculatePackageActivateTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

		long highTestTotal = 0;

		// Activate time is the sum of updateTime for stages 3 and 1. In this class updateTime
		// always returns 0, so the real values come from subclasses.
		highTestTotal = currentPkg.updateTime(3);
		highTestTotal += currentPkg.updateTime(1);
		
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME,
				String.valueOf(highTestTotal));

		return (highTestTotal);
	}

	/***************************************************************************
	 * Calculatres the total amount of time it would take to activate all
	 * packages
	 * 
	 * @param pkgList
	 *            Package list on which activate preformed
	 * @return long total time taken by all update elemets to go thru Activate
	 *         stage
	 ***************************************************************************
	 */
	public static long calculateTotalPackageActivateTime(LinkedList pkgList)
	{
		final String METHOD_NAME = "calculateTotalPackageActivateTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		Iterator li = null;
		long total = 0;
		
		li = pkgList.listIterator(0);
		while (li.hasNext())
		{
			CdaUpdatePackage nextPkg = (CdaUpdatePackage) li.next();
			total += CdaUpdatePackage.calculatePackageActivateTime(nextPkg);
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(total));
		
		return (total);
	}
	
	/***************************************************************************
	 * Calculatres the total amount of time it would take to activate all
	 * packages
	 * 
	 * @param pkgList
	 *            Package list on which activate preformed
	 * @return long total time taken by all update elemets to go thru Activate
	 *         stage
	 ***************************************************************************
	 */
	public static long calculateTotalPackageActivateTimeEstimate(LinkedList pkgList)
	{
		final String METHOD_NAME = "calculateTotalPackageActivateTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		Iterator li = null;
		long total = 0;
		
		li = pkgList.listIterator(0);
		while (li.hasNext())
		{
			CdaUpdatePackage nextPkg = (CdaUpdatePackage) li.next();
			total += CdaUpdatePackage.calculatePackageActivateTime(nextPkg);
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(total));
		
		return (total);
	}

	/***************************************************************************
	 * Calculatres the amount of time that it would take to distribute this
	 * package
	 * 
	 * @param currentPkg
	 *            Package in this the distribute time is to be determined
	 * @return long time taken by all update elemets to go thru distribute stage
	 ***************************************************************************
	 */
	public static long calculatePackageDistributeTime(CdaUpdatePackage currentPkg)
	{
		final String METHOD_NAME = "calculatePackageDistributeTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		long highTestTotal = 0;
		
		// Distribute time is the sum of updateTime for stages 0, 2 and 1. Stage 1 is also counted
		// in activate time, so adding the distribute and activate totals counts stage 1 twice.
		highTestTotal = currentPkg.updateTime(0);
		highTestTotal += currentPkg.updateTime(2);
		highTestTotal += currentPkg.updateTime(1);
		
		CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, String.valueOf(highTestTotal));
		
		return (highTestTotal);
	}
	
	/***************************************************************************
	 * Calculatres the total amount of time it would take to distribute all
	 * packages
	 * 
	 * @param pkgList
	 *            Package list on which distribute preformed
	 * @return long total time taken by all update elemets to go thru distribute
	 *         stage
	 **************************************************************************/
	public static long calculateTotalPackageDistributeTime(LinkedList pkgList)
	{
		final String METHOD_NAME = "calculateTotalPackageDistributeTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
	
		ListIterator li = null;
		long total = 0;
		
		li = pkgList.listIterator(0);
		while (li.hasNext())
		{
			CdaUpdatePackage nextPkg = (CdaUpdatePackage) li.next();
			total += CdaUpdatePackage.calculatePackageDistributeTime(nextPkg);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(total));
		return (total);
	}
		
	/***************************************************************************
	 * Calculates the given update stage of the packages of a list
	 * 
	 * @param pkgList
	 *            Package list on which the stage is preformed
	 * @param stage
	 *            update stage
	 * @return long total time taken by all update elements to go thru update
	 *         stage
	 ***************************************************************************
	 */
	public static long calculateTotalPackageTime(LinkedList pkgList, int stage)
	{
		final String METHOD_NAME = "calculateTotalPackageTime";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		ListIterator li = null;
		long total = 0;
		
		li = pkgList.listIterator(0);
		while (li.hasNext())
		{
			CdaUpdatePackage nextPkg = (CdaUpdatePackage) li.next();
			total += nextPkg.updateTime(stage);
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, String.valueOf(total));
		return (total);
	}

	/***************************************************************************
	 * Get the specific update type package each stage takes to update
	 * 
	 * @param stage
	 *            update stage
	 * @return long stage time
	 ***************************************************************************
	 */
	public long updateTime(int stage)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "updateTime", "");

		return (0);
	}

	/***************************************************************************
	 * Resets the update required state of the package.
	 ***************************************************************************
	 */
	public abstract void resetUpdateRequired();
}
