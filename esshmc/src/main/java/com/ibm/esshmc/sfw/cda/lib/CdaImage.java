package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;

/**
 * A single image file of a CDA, identified by its image number within a CdaImagePackage.
 */
public class CdaImage extends CdaLibraryFile
{

  /* Important man made class variables */
  public static final String CN = "CdaImage";
  /**
   * Masks are built from this id, for example TRACE_MASKT is "ECDAIMGT"; getTRACEMASKT and
   * getTRACEMASKD hand these to the shared tracing code.
   */
  public static final String CALLER_ID = "ECDAIMG";
  public static final String TRACE_MASKT = CALLER_ID + "T";
  public static final String TRACE_MASKF = CALLER_ID + "F";
  public static final String TRACE_MASKD = CALLER_ID + "D";

  /***************************************************************************************************/
  /********* Class Instance Variables **************************************************************/
  /***************************************************************************************************/

  private int imageNumber;

  /***************************************************************************************************/
  /********* Class Constructor and Initialization Methods *************************************************/
  /***************************************************************************************************/

  /**
   * Constructor.
   * 
   * @param filename - filename of this image
   * @param vrmf - version of this image
   * @param packageType - Package Type of this image
   * @param imageNumber - number of image in package
   */
  public CdaImage( String filename, String vrmf, String packageType, int imageNumber )
  {
    // The image number is 1-based; CdaImagePackage stores it at index imageNumber - 1, so 0 or a
    // negative number makes addImage fail with an index error.
    super( filename, vrmf, packageType );

    this.imageNumber = imageNumber;
  }

  /**
   * Returns the image Number of this image in the CdaImagePackage
   * 
   * @return (int) the image number of this image in the CdaImagePackage
   */
  public int getImageNumber()
  {
    CdaTrace.inout( getTRACEMASKT(), getClassName(), "getImageNumber()",
        "Image Number: " + imageNumber );
    return imageNumber;
  }

  /**
   * Updates the image number of this image in a CdaImagePackage
   */
  public void setImageNumber( int imageNumber )
  {
    CdaTrace.inout( getTRACEMASKT(), getClassName(), "setImageNumber()", "New Image Number: "
        + imageNumber );
    // Changing the number after the image was added to a package does not move it in that
    // package's array; remove and re-add it to keep the slot and number in step.
    this.imageNumber = imageNumber;
  }

  public String getClassName()
  {
    return CN;
  }

  public String getTRACEMASKT()
  {
    return TRACE_MASKT;
  }

  public String getTRACEMASKD()
  {
    return TRACE_MASKD;
  }
}
