package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * A set of CdaImages of the same version and type, indexed by image number.
 * 
 * Most methods of this object forward to its single CdaImage for backwards compatibility with the
 * old format of using a single CdaImage.
 */
public class CdaImagePackage implements Serializable, Comparable
{

  /* Important man made class variables */
  public static final String CN = "CdaImagePackage";
  /**
   * Masks are built from this id, so TRACE_MASKD is "ECDACIPD".
   */
  public static final String CALLER_ID = "ECDACIP";
  public static final String TRACE_MASKT = CALLER_ID + "T";
  public static final String TRACE_MASKF = CALLER_ID + "F";
  public static final String TRACE_MASKD = CALLER_ID + "D";

  // Default Image Size
  public static final int DEFAULT_IMG_SIZE = 1;

  /***************************************************************************************************/
  /********* Class Instance Variables **************************************************************/
  /***************************************************************************************************/

  private CdaImage[] images;

  /**
   * Every image added must carry this same VRMF; addImage rejects any other.
   */
  private String version;

  /**
   * Returned by both getType and getPackageType, and every added image must have this same type.
   */
  private String type;

  /***************************************************************************************************/
  /********* Class Constructor and Initialization Methods *************************************************/
  /***************************************************************************************************/

  /**
   * Constructor For Backwards Compatibilty Only.
   * 
   * @param filename - filename of image
   * @param version - version of image
   * @param type - the package type of the image
   */
  public CdaImagePackage( String filename, String version, String type )
      throws CdaException
  {
    this.version = version;
    this.type = type;

    // Number 1 places the image in slot 0, the slot that the single-image forwarding methods read.
    CdaImage img = new CdaImage( filename, version, type, 1 );

    // Default to only one image is given
    images = new CdaImage[DEFAULT_IMG_SIZE];

    // Throws if the new image's type or VRMF differs from this package's, so it is created with
    // the same version and type.
    addImage( img );
  }

  /**
   * Constructor.
   * 
   * @param version - version of image
   * @param type - the fully qualified cdaBundle name of the cda product that creates the
   *          this image
   */
  public CdaImagePackage( String version, String type )
  {
    this.version = version;
    this.type = type;
    images = new CdaImage[DEFAULT_IMG_SIZE];
  }

  /**
   * Adds the specified Image to the CdaImagePackage Image List. Note: Method adds the image to the list at the
   * imageNumber index making the array the new size at the index.
   * 
   * @param singleImage (CdaImage) the single Image to add to the image package.
   * @throws CdaException Thrown when the image's type or version doesn't match this package's
   */
  public void addImage( CdaImage singleImage )
      throws CdaException
  {
    String methodName = "addImage()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    // A null image or a null image type fails here with a NullPointerException instead of a
    // CdaException.
    if ( !singleImage.getType().equals( type ) )
    {
      throw new CdaException( "Can not add CdaImage with type " + singleImage.getType()
          + " to CdaImagePackage with type " + type );
    }
    else if ( !singleImage.getVRMF().equals( version ) )
    {
      throw new CdaException( "Can not add CdaImage with version " + singleImage.getVRMF()
          + " to CdaImagePackage with type " + version );
    }
    else
    {
      // Grows the array to hold image numbers up to this one; image number 3 in a 1-slot array
      // grows it to 3 slots, leaving slot 1 null.
      ensureCapacity( singleImage.getImageNumber() );

      // An image with the same number replaces the earlier one without notice.
      images[singleImage.getImageNumber() - 1] = singleImage;
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
  }

  /**
   * Ensures the Images storage array is large enough to hold the size of array request.
   * 
   * @param size the size of the array requested to determine if the array needs to grow or not
   */
  private void ensureCapacity( int size )
  {
    String methodName = "ensureCapacity()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "size: " + size );

    // If new size is larger than the original size, create a new array to store
    // images.
    if ( size > this.images.length )
    {
      // The array only ever grows, and always to exactly the requested size, so every growth means
      // a copy.
      CdaImage tmp[] = new CdaImage[size];

      // Copy the old array into the new one
      for ( int i = 0; i < this.images.length; i++ )
      {
        tmp[i] = this.images[i];
      }

      // Recreate the array to be a new arraysize
      this.images = new CdaImage[size];

      // Set the new array to include all the images from the old array
      for ( int i = 0; i < this.images.length; i++ )
      {
        this.images[i] = tmp[i];
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
  }

  /**
   * Removes the specified Image from the CdaImagePackage Image List.
   * 
   * @param imageNumber the number of the image to remove from the image package.
   */
  public void removeImage( int imageNumber )
  {
    // The trace reports this method as addImage().
    String methodName = "addImage()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    // Only clears the slot and never shrinks the array, so getNumberOfImages still counts the
    // emptied slot. A number outside 1..length throws ArrayIndexOutOfBoundsException.
    images[imageNumber - 1] = null;
    
    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
  }

  /**
   * Returns the single Image with the specified image number
   * @param imageNumber - the 1-based image number
   * @return (CdaImage) the Single Image with the specified image number, or null if there is none
   */
  public CdaImage getImage( int imageNumber )
  {
    String methodName = "getImage()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "Image Number: " + imageNumber );

    CdaImage img = null;
    
    try
    {
      // Out-of-range numbers, including 0, are caught and logged here, and the method returns null
      // instead of throwing.
      img = images[imageNumber - 1];
    }
    catch ( Exception e )
    {
      CdaTrace.error( TRACE_MASKT, CN, methodName, "Unable to find index in image list", e );
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    return img;
  }

  /**
   * Returns the list of cdaImages associated with this cdaImagePackage
   * 
   * @return (CdaImage[]) the CdaImages associated with this image which means the disk references
   *         to physical bits on the cd
   */
  public CdaImage[] getImages()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getImages()", "" );
    // Returns the internal array itself, so changes the caller makes to it change this package.
    return images;
  }

  /**
   * Sets the list of cdaImages associated with this cdaImagePackage
   * 
   * @param images (CdaImage[]) the CdaImages to associate with this package
   */
  public void setImages( CdaImage[] images )
  {
    // The trace reports this method as getImages().
    CdaTrace.inout( TRACE_MASKT, CN, "getImages()", "" );
    // The given array is kept as is, with no type, version or slot-order checks, so it must
    // already be indexed by image number minus 1.
    this.images = images;
  }

  /**
   * Returns the number of CdaImages associated with this CdaImagePackage
   * 
   * @return (int) the number of CdaImages in this package
   */
  public int getNumberOfImages()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getNumberOfImages()", "images: " + images.length );

    // This is the array length, which counts null slots; for example images 1 and 3 give 3.
    return images.length;
  }

  /**
   * Every single-image forwarding method goes through here; it fails unless slot 0 holds an image
   * and every other slot is null.
   */
  private CdaImage getSingleImage()
  {
    String methodName = "getSingleImage()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName,
        "DEPRECATED: Use CdaImage instead of CdaImagePackage!!!" );

    CdaImage img = getImage( 1 );

    if ( img == null )
    {
      CdaTrace.error( TRACE_MASKT, CN, methodName,
          "NO IMAGES FOUND!!! Can not use CdaImagePackage Methods!!!! Use CdaImage!!!" );
      CdaTrace.exit( TRACE_MASKT, CN, methodName, "Forcing NULL POINTER Exception" );

      File f = null;

      // Dereferencing the null File throws a NullPointerException on purpose, so callers never get
      // a null image back.
      f.getAbsoluteFile();
    }

    // Starts at index 1 because slot 0 is the image being returned.
    for ( int i = 1; i < images.length; i++ )
    {
      if ( images[i] != null )
      {
        CdaTrace.error( TRACE_MASKT, CN, methodName,
            "MULTIPLE IMAGES FOUND!!! Can not use CdaImagePackage Methods!!!! Use CdaImage!!!" );
        CdaTrace.exit( TRACE_MASKT, CN, methodName, "Forcing NULL POINTER Exception" );

        File f = null;

        f.getAbsoluteFile();
      }
    }
    
    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );

    return img;
  }

  /**
   * @deprecated NOT RECOMMENDED TO USE - DANGEROUS METHOD TO USE
   * The File property of the first CdaImage in the CdaImage Array
   * 
   * @return (File) the file property of the CdaImage located at the first index of the array
   */
  public File getFile()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getFile()", "Redirecting request to CdaImage" );

    return getSingleImage().getFile();
  }

  /**
   * @deprecated NOT RECOMMENDED TO USE - DANGEROUS METHOD TO USE
   * Sets the File property of the first CdaImage in the CdaImage Array
   * 
   * @param file (File) the file property to set on the CdaImage located at the first index of the array
   */
  public void setFile( File file )
  {
    CdaTrace.inout( TRACE_MASKT, CN, "setFile()", "Redirecting request to CdaImage" );

    getSingleImage().setFile( file );
  }

  /**
   * The VRMF of this collection Which is used to reference a CdaImagePackage vs a CdaImage and
   * implies the use of this CdaImagePackage object. This is used to refer to the VRMF of this Object
   * as well as the VRMF of all Images within this Object
   * 
   * @return the VRMF of this image
   **/
  public String getVRMF()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getVRMF()", "Version: " + version );
    return version;
  }

  /**
   * The type provides the means to know what build type this Image is such as Build.
   * 
   * @return the build type of this cda image
   */
  public String getType()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getType()", "Type: " + type );
    return type;
  }

  /**
   * The associated cda object for this CdaImagePackage. CdaImagePackage provides a collection of CdaImages that
   * referfence the same cda.
   * 
   * @return the fully qualifed folder of the associated CDA Object
   */
  public String getPackageType()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getPackageType()", "Type: " + type );
    return type;
  }

  /***************************************************************************************************/
  /********* CdaImagePackage Methods from CdaLibraryFile Object *************************************/
  /***************************************************************************************************/

  /**
   * Determines if the package within the library is there or not.
   * 
   * @return <code>true<code> If package exists
   *         <code>false<code> If package does not exists
   */
  public boolean doesExist()
  {
    String methodName = "doesExist()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    boolean bln = true;

    for ( int i = 0; i < images.length; i++ )
    {
      // Any empty slot counts as missing, so an array with gaps never reports that it exists.
      if ( images[i] == null || !images[i].doesExist() )
      {
        // The value in the trace is the 0-based slot, which is the image number minus 1.
        CdaTrace.entry( TRACE_MASKD, CN, methodName, "Missing File: " + i );
        bln = false;
      }
    }
    
    CdaTrace.exit( TRACE_MASKT, CN, methodName, "Result: " + bln );

    return bln;
  }

  /**
   * The absolute path to the package file
   * 
   * @return the absolute path of the single CdaImage of this package
   **/
  public String getAbsolutePath()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getAbosulePath()", "Redirecting request to CdaImage" );

    return getSingleImage().getAbsolutePath();
  }

  /**
   * The filename of the package without a path
   * 
   * @return the filename for the package Object
   **/
  public String getFilename()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getFilename()", "Redirecting request to CdaImage" );
    return getSingleImage().getFilename();
  }

  /**
   * The directory where the contents of this package should be exploded from
   * the filesystem MountPoint of this package.
   * @return <code>String</code> The absolute of the MouintPoint for this cda package
   */
  public String getMountDirectory()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getMountDirectory()", "" );
    return getSingleImage().getMountDirectory();
  }

  /**
   * Mounts this package in the mount point defined by this CdaImage. This means that all contents
   * of this package are now accessable at the mountPoint defined by this CdaImage. The mountPoint
   * for this package can be accessed through which the path is defined by the CdaImage object
   * getMountpoint(). This way means to mount this package is reliant on there being some
   * system resource, whether it be a share, loopback device, or invisible entity that can be
   * guarenteed to (1) Only exist in the case when it is possible to acquire that which the package
   * 'is' and (2) Be mountable onto the path formed by concatinating the mountPoint path with the
   * filename of the package.
   * 
   * @return <code>boolean</code> the result of the actions to be taken to perform the mount.
   * <code>true</code> the package was mounted.
   * <code>false</code> the package was not mounted.
   */
  public boolean mount()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "mount()", "Redirecting request to CdaImage" );
    return getSingleImage().mount();
  }

  /**
   * Un-Mounts this package from the mount point defined by this CdaImage. This means that all
   * contents are no longer accessable at the mountPoint defined by this CdaImage. The mountPoint
   * this package can be un-mounted from through which the path is defined by the CdaImage object
   * getMountpoint().
   * 
   * @return <code>boolean</code> the result of the actions to be taken to perform the un-mount.
   * <code>true</code> the package was un-mounted.
   * <code>false</code> the package was not un-mounted.
   */
  public boolean unmount()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "unmount()", "Redirecting request to CdaImage" );
    return getSingleImage().unmount();
  }

  /**
   * Determines if the package within the library has been already been mounted (expanded).  This
   * means that the image may still be on the remote, not fully downlaoded to the local. But in
   * this case this image it to live at the path defined by getMountPoint() and that should be
   * enough to be able to read contents from the file structure that is the crafetd collection
   * of files held by the cda object that is this image.
   * @return <code>boolean<code> whether the package is mounted.
   * <code>true</code> the package has been mounted.
   * <code>false</code> the package has not been mounted.
   */
  public boolean isMounted()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "isMounted()", "Redirecting request to CdaImage" );
    return getSingleImage().isMounted();
  }

  /**
   * Get the in use lock on this file object
   * 
   * @return whether it is in use by someone else
   */
  public boolean getInUseLock()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getInUseLock()", "Redirecting request to CdaImage" );
    return getSingleImage().getInUseLock();
  }

  /**
   * Add an in use lock onto this file object.
   */
  public void addInUseLock()
      throws FileNotFoundException
  {
    CdaTrace.inout( TRACE_MASKT, CN, "addInUseLock()", "Redirecting request to CdaImage" );
    getSingleImage().addInUseLock();
  }

  /**
   * Remove an in use lock from this file object.
   */
  public void removeInUseLock()
      throws CdaException
  {
    CdaTrace.inout( TRACE_MASKT, CN, "removeInUseLock()", "Redirecting request to CdaImage" );
    getSingleImage().removeInUseLock();
  }

  /**
   * Returns if the file is pending or not.
   * 
   * @return (boolean) whether the file is pending or not
   */
  public boolean isPending()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "isPending()", "Redirecting request to CdaImage" );
    return getSingleImage().isPending();
  }

  /**
   * Sets whether the file is pending or not.
   * 
   * @param pending boolean specify whether pending should be true or false
   */
  public void setPending( boolean pending )
  {
    CdaTrace.inout( TRACE_MASKT, CN, "setPending()", "Redirecting request to CdaImage" );
    getSingleImage().setPending( pending );
  }

  /**
   * Gets the last time the lock on this file was taken.
   * 
   * @return <code>long<code>
   */
  public long getLastLockedTime()
  {
    CdaTrace.inout( TRACE_MASKT, CN, "getLastLockedTime()", "Redirecting request to CdaImage" );
    return getSingleImage().getLastLockedTime();
  }

  /**
   * Gets the last time the lock on the File with the latest lock taken
   * 
   * @return <code>long<code>
   */
  public long getLockedTime()
  {
    String methodName = "getLockedTime()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    // Only count is returned; it keeps the largest lock time found, and stays 0 if there are no
    // images or none has been locked.
    long lockedTime = 0;
    long count = 0;

    for ( int i = 0; i < images.length; i++ )
    {
      long imageTime = 0;

      if ( images[i] != null )
      {
        imageTime = images[i].getLastLockedTime();
      }

      if ( imageTime > count )
      {
        count = imageTime;
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    return count;
  }

  /**
   * Compares this object with a specified object by their latest locked times.
   * 
   * @param other - an Object which will be compared to this one.
   * 
   * @return 1 - 'this' follows 'other' in an ascending sort. 0 - 'this' and 'other' are equal. -1 - 'this'
   *         precedes 'other' in an ascending sort.
   */
  public int compareTo( Object other )
  {
    String methodName = "compareTo()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    long thisObjectFilesLastLocked = this.getLockedTime();
    // Throws ClassCastException when other is not a CdaImagePackage, and NullPointerException when
    // it is null.
    long otherObjectFilesLastLocked = ( (CdaImagePackage)other ).getLockedTime();

    CdaTrace.begin( TRACE_MASKT, CN, methodName, new String( "this object last locked "
        + thisObjectFilesLastLocked + " other object last locked " + otherObjectFilesLastLocked ) );

    // Sorting in ascending order puts the package whose most recent lock is oldest first.
    if ( thisObjectFilesLastLocked > otherObjectFilesLastLocked )
    {
      CdaTrace.exit( TRACE_MASKT, CN, methodName, "returning 1" );
      return 1;
    }
    else if ( thisObjectFilesLastLocked == otherObjectFilesLastLocked )
    {
      CdaTrace.exit( TRACE_MASKT, CN, methodName, "returning 0" );
      return 0;
    }
    else
    {
      CdaTrace.exit( TRACE_MASKT, CN, methodName, "returning -1" );
      return -1;
    }
  }

  /**
   * Determines the File size of the CdaImagePackage
   * 
   * @return <code>long<code> The overall size of all of the Files in the CdaImagePackageArray
   */
  public long getImageFileSize()
  {
    String methodName = "getImageFileSize()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    long length = 0;

    for ( int i = 0; i < images.length; i++ )
    {
      if ( images[i] != null )
      {
        // Uses File.length(), so an image file that is not there adds 0 to the total instead of
        // causing an error.
        length += images[i].getFile().length();
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, new String( "length is " + length ) );
    return length;
  }

  /**
   * Removes the File from the System
   * 
   * @return <code>boolean<code> false if the first File in the CdaImagePackage array could not be
   *         removed, true otherwise
   */
  public boolean deleteImageFile()
  {
    String methodName = "deleteImageFile()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    boolean success = true;
    File f = null;

    // Assume that the package was unmounted prior to calling
    // this method.

    // iterate over the files associated with this cdaImagePackage
    for ( int i = 0; i < images.length && success; i++ )
    {
      if ( images[i] != null )
      {

        String fileName = images[i].getFile().getName();

        // attempt to remove the file
        if ( images[i].getFile().delete() )
        {
          CdaTrace.text( TRACE_MASKT, CN, methodName, new String( fileName + " delete successful" ) );
        }
        else
        {
          // Only a failure to delete the first file in the cdaImagePackage counts as a failure
          if ( i == 0 )
          {
            success = false;
            CdaTrace.text( TRACE_MASKT, CN, methodName, new String( fileName + " delete FAILED" ) );
          }
        }
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    return success;
  }

  /**
   * Tests if a lock is on a file.
   * 
   * @return <code>boolean<code> <code>true</code> if a lock is on file.
   *         <code>false</code> if no lock is on file.
   */
  public boolean getImageInUseLock()
  {
    String methodName = "getImageInUseLock()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    boolean lockFound = false;

    // iterate over the files associated with this cdaImagPackage
    for ( int i = 0; i < images.length && !lockFound; i++ )
    {
      if ( images[i] != null && images[i].getInUseLock() )
      {
        // found a lock
        lockFound = true;
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    return lockFound;
  }

  /**
   * Removes all lock on files in this CdaImagePackage if there are any
   */
  public void removeImageInUseLock()
  {
    String methodName = "removeImageInUseLock()";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );

    // Never read.
    boolean lockFound = false;

    for ( int i = 0; i < images.length; i++ )
    {
      if ( images[i] != null )
      {
        try
        {
          // A failure on one image is traced and ignored, so the rest still get their locks
          // removed and nothing is thrown to the caller.
          images[i].removeInUseLock();
        }
        catch ( Exception e )
        {
          CdaTrace.error( TRACE_MASKT, CN, methodName, new String( e.getMessage() + " ignored" ) );
          continue;
        }
      }
    }

    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
  }
}
