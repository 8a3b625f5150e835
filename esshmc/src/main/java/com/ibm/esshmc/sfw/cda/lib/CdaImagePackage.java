/*
 * Groups a fixed number of CdaImage slots that share one version and one type, and answers
 * questions either for the whole group or by passing them to a single image. Images are placed by
 * their 1-based image number, so the array may hold gaps until every part is added. Group-wide
 * methods such as doesExist, getLockedTime, getImageFileSize and the lock helpers loop over all
 * slots and skip or count null entries. The file, mount, lock and pending methods instead go
 * through getSingleImage, which works only when slot 1 is the sole filled slot.
 */
package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * CdaImagePackage is a virtual object for managing one or multiple images that form a package.
 */
public class CdaImagePackage implements Serializable, Comparable {
	public static final String CN = "CdaImagePackage";
	public static final String CALLER_ID = "ECDACIP";
	public static final String TRACE_MASKT = CALLER_ID + "T";
	public static final String TRACE_MASKF = CALLER_ID + "F";
	public static final String TRACE_MASKD = CALLER_ID + "D";

	public static final int DEFAULT_IMG_SIZE = 1;
	/**
	 * Slot i holds the image whose number is i + 1; the length is fixed by the constructor's
	 * imageCount unless setImages swaps in another array.
	 */
	private CdaImage[] images;
	private String version;
	private String type;

	/**
	 * A zero imageCount gives an empty package: doesExist then returns true and every single-image
	 * method ends in a NullPointerException.
	 */
	public CdaImagePackage(String vrmf, String type, int imageCount) {
		version = vrmf;
		this.type = type;
		images = new CdaImage[imageCount];
	}
	
	public void addImage(CdaImage image) throws CdaException {
		String methodName = "addImage()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		// A null image fails here with a NullPointerException before any check runs.
		if (!image.getType().equals(type))
			throw new CdaException("Can not add CdaImage with type " + image.getType() + " to CdaImagePackage with type " + type);
		if (!image.getVRMF().equals(version))
			throw new CdaException("Can not add CdaImage with version " + image.getVRMF() + " to CdaImagePackage with type " + version);
		
		// Numbers are 1-based: with imageCount 3, number 3 lands in slot 2, while 0 or 4 throws;
		// adding a number already present replaces the earlier image.
		int imageNumber = image.getImageNumber();
		if (imageNumber < 1 || imageNumber > images.length)
		{
			throw new CdaException("Image is out of bounds: " + imageNumber + " is not between " + 1 + " and " + images.length);
		}
		
		images[image.getImageNumber() - 1] = image;
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return;
	}
	

	public void removeImage(int imageNumber) {
		String methodName = "removeImage()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		// No bounds check here, so a number outside 1..length throws
		// ArrayIndexOutOfBoundsException to the caller.
		images[(imageNumber - 1)] = null;
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return;
	}
	
	public CdaImage getImage(int imageNumber) {
		String methodName = "getImage()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "Image Number: " + imageNumber);
		CdaImage ret = null;
		// An out-of-range number is caught and traced, so the caller gets null, just as for an
		// empty slot.
		try {
			ret = images[(imageNumber - 1)];
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to find index in image list", e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return(ret);
	}
	
	public CdaImage[] getImages() {
		CdaTrace.inout(TRACE_MASKT, CN, "getImages()", "");
		// Returns the field itself, so writes into the returned array change this package.
		return images;
	}
	
	public void setImages(CdaImage[] newImages) {
		CdaTrace.inout(TRACE_MASKT, CN, "getImages()", "");
		images = newImages;
	}
	
	public int getNumberOfImages() {
		CdaTrace.inout(TRACE_MASKT, CN, "getNumberOfImages()", "images: " + images.length);
		return images.length;
	}
	
 

	private CdaImage getSingleImage()
	{
		String methodName = "getSingleImage()";
		
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "DEPRECATED: Use CdaImage instead of CdaImagePackage!!!");
		
		CdaImage ret = getImage(1);
		// Slot 1 must be filled; otherwise the method dereferences a null File on purpose to throw
		// a NullPointerException.
		if (ret == null)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, "NO IMAGES FOUND!!! Can not use CdaImagePackage Methods!!!! Use CdaImage!!!");
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "Forcing NULL POINTER Exception");
			((File) null).getAbsoluteFile();
		}
		
		// Starts at index 1 because slot 0 was checked above; any further filled slot also forces
		// the NullPointerException, so only true one-image packages get past.
		for (int i = 1; i < images.length; i++)
		{
			if(images[i] != null)
			{
				CdaTrace.error(TRACE_MASKT, CN, methodName, "MULTIPLE IMAGES FOUND!!! Can not use CdaImagePackage Methods!!!! Use CdaImage!!!");
				CdaTrace.exit(TRACE_MASKT, CN, methodName, "Forcing NULL POINTER Exception");
				((File) null).getAbsoluteFile();
			}
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return(ret);
	}
	
	
	/**
	 * This and the following file, mount, lock and pending methods all depend on getSingleImage
	 * and therefore throw for packages with no image or several images.
	 */
	public File getFile()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getFile()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.getFile();
	}

	public void setFile(File file)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "setFile()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		Image.setFile(file);
	}

	public String getVRMF()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getVRMF()", "Version: " + version);
		return version;
	}

	public String getType()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getType()", "Type: " + type);
		return type;
	}
	
	public String getPackageType()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getPackageType()", "Type: " + type);
		return type;
	}

	public boolean doesExist()
	{
		String methodName = "doesExist()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean exists = true;
	
		// Does not stop at the first gap, so every missing slot gets its own trace entry before
		// false is returned.
		for(int i=0; i<images.length; i++)
		{
			// A missing or nonexistent image makes the result false.
			if((images[i] == null) || (!images[i].doesExist()))
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "Missing File: " + i);
				exists = false;
			}
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + exists);
		return(exists);
	}

	public String getAbsolutePath()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getAbosulePath()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.getAbsolutePath();
	}

	public String getFilename()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getFilename()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.getFilename();
	}
	
	/**
	 * This returns the directory where this image is mounted.
	 * 
	 * @return - mount directory
	 */
	public String getMountDirectory() {
		CdaTrace.inout(TRACE_MASKT, CN, "getMountDirectory()", "");
		CdaImage Image = getSingleImage();	
		return(Image.getMountDirectory());
	}
	
	public boolean mount()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "mount()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();	
		return Image.mount();
	}

	public boolean unmount() 
	{
		CdaTrace.inout(TRACE_MASKT, CN, "unmount()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.unmount();
	}
	
	public boolean isMounted() 
	{
		CdaTrace.inout(TRACE_MASKT, CN, "isMounted()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.isMounted();
	}

	public boolean getInUseLock()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getInUseLock()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.getInUseLock();
	}
	
	public void addInUseLock() throws FileNotFoundException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "addInUseLock()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		Image.addInUseLock();
	}

	public void removeInUseLock() throws CdaException
	{
		CdaTrace.inout(TRACE_MASKT, CN, "removeInUseLock()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		Image.removeInUseLock();
	}
	
	public boolean isPending()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "isPending()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.isPending();
	}


	public void setPending(boolean pending)
	{
		CdaTrace.inout(TRACE_MASKT, CN, "setPending()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		Image.setPending(pending);
	}

	public long getLastLockedTime()
	{
		CdaTrace.inout(TRACE_MASKT, CN, "getLastLockedTime()", "Redirecting request to CdaImage");
		CdaImage Image = getSingleImage();
		return Image.getLastLockedTime();
	}
	
	public long getLockedTime()
	{
		String methodName = "getLockedTime()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		long lockedTime = 0;
		long latestLockedTime = 0;
	
		// Takes the largest last-locked time over filled slots; empty slots count as 0, so a
		// package with no images, or none ever locked, yields 0.
		for(int i=0; i<images.length; i++) 
		{
			lockedTime = 0;
			if (images[i] != null)
			{
				lockedTime = images[i].getLastLockedTime();
			}
			if(lockedTime > latestLockedTime)
			{
				latestLockedTime = lockedTime;
			}	
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return(latestLockedTime);
	}
	
	public int compareTo(Object obj)
	{
		String methodName = "compareTo()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		// Orders packages by their latest lock time across all images: if this package has locks
		// at 100 and 300 and the other at 200, 300 > 200 gives 1. A non-CdaImagePackage argument
		// fails the cast with ClassCastException.
		long lastLocked = this.getLockedTime();
		long otherLastLocked = ((CdaImagePackage)obj).getLockedTime();
		CdaTrace.begin(TRACE_MASKT, CN, methodName, new String("this object last locked " + lastLocked + " other object last locked " + otherLastLocked));
		if (lastLocked > otherLastLocked)	
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "returning 1");
			return 1;   
		}
		else if (lastLocked == otherLastLocked)
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "returning 0");
			return 0;
		}
		else
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "returning -1");
		    return -1;
		}
	}
	
	public long getImageFileSize()
	{
		String methodName = "getImageFileSize()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		long length = 0;
		
		// Sums the file length of each filled slot; File.length gives 0 for a file that does not
		// exist, so missing files add nothing.
		for(int i=0; i<images.length; i++) 
		{
			if (images[i] != null)
			{
				length += images[i].getFile().length();
			}
		}
		 
		CdaTrace.exit(TRACE_MASKT, CN, methodName, new String("length is " + length));
		return length;
	}
	
	public boolean deleteImageFile()
	{
		String methodName = "deleteImageFile()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean deleted = true;
		File file = null;
		
		// Only a failed delete of the first image sets the result to false and ends the loop;
		// failures on later images are traced nowhere and leave the result true.
		for(int i=0; i<images.length && deleted; i++) 
		{
			if (images[i] != null)
			{
				String filename = images[i].getFile().getName();
				if(images[i].getFile().delete()) 
				{
					CdaTrace.text(TRACE_MASKT, CN, methodName, new String(filename + " delete successful"));
				}
				else
				{
					// An empty first slot never reaches this branch, so the result can stay true
					// even when no file was deleted.
					if(i==0)
					{
						deleted = false;
						CdaTrace.text(TRACE_MASKT, CN, methodName, new String(filename + " delete FAILED"));
					}
				}
			}
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return(deleted);
	}

	// returns true if any image holds an in-use lock
	public boolean getImageInUseLock()
	{
		String methodName = "getImageInUseLock()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean imageInUse = false;
		
		// Stops at the first filled slot whose image reports an in-use lock.
		for(int i=0; (i<images.length && !imageInUse); i++) 
		{
			if ((images[i] != null) && (images[i].getInUseLock()))
			{
				imageInUse = true;
			}
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return(imageInUse);
	}

	// removes the in-use lock of every image, ignoring failures
	public void removeImageInUseLock()
	{
		String methodName = "removeImageInUseLock()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean imageInUse = false;
		
		for(int i=0; i<images.length; i++) 
		{
			if (images[i] != null)
			{
				// Each removal is wrapped on its own, so one image's exception is traced and the
				// remaining images are still unlocked.
				try {
					images[i].removeInUseLock();
				} catch (Exception e1) {
					CdaTrace.error(TRACE_MASKT, CN, methodName, new String(e1.getMessage() + " ignored"));
				}
			}
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return;
	}
}
