package com.ibm.esshmc.sfw.cda.lib;

import java.io.File;

/**
 * Implemented by a CDA to pull its files off a delivery medium. The expected order is
 * isSourceAvailable, prepareSource when needed, then writeFile, then removeSource when the medium
 * is no longer needed.
 */
public interface CdaFileAcquirer
{

  /**
   * This method will acquire the bits off the delivery medium and place them in the package as a
   * ordered set of files. The order in which they appear in the file will be the order in which
   * they must be passed to the builder.
   * 
   * @param diagLogFile - When an error occurs, this CDA should place information about it in this
   *          log file.
   * @param cdaBundle - This bundle has information about where its to go and how it likes to
   *          represent its text and it has a pointer to an interface that the cda can call to
   *          report progress. The methods startProgress, updateProgress and endProgress are used
   *          in the way the listener interface describes: calling startProgress followed by
   *          updateProgress will do what it seems like it would do.
   * @param localization - The string the implementing cda ought to use to figure out some localized
   *          text like the storage prompt.
   * @param depth - The depth of the callstack to go till looking for localized text responses.
   * @return 0 if all well, something else is no go, and see CdaUtility for the codes.
   */
  public int writeFile( File diagLogFile, CdaReleaseBundle cdaBundle, String localization,
      int depth );

  /**
   * 
   * @param progressListener - The methods on the listener will indicate progress of loading the
   *          image(s) off of the medium.
   * @see #writeFile(File, CdaReleaseBundle, String, int)
   */
  void registerForUpdates( CdaAcquireProgressListener progressListener );

  /**
   * The idea will be that when this method is called it will go find out if the dependent source
   * medium is currently ready for the reading of files off of it. The useage of this will be in
   * that the Image Generator will call this right before calling writeFile and will then use the
   * return to decide based on the type of media to prompt for it. If this method returns no it
   * means that the file acquire method can not read the file except by some preparation.
   * 
   * @return true if the medium is already loaded and available for file extraction.
   */
  boolean isSourceAvailable();

  /**
   * The idea will be that when this method is called if will use the base layered code to start up
   * the rpms if it is a optical cd or dvd
   * 
   * @return 0 if all is well, and something else if it fails the idea will be this code does not or
   *         at least should not check if source is available and just forces it to be open and
   *         makes it readable. If it can not read the requested file the image builder or acquirer
   *         will be expecting error codes from the subsequent call of writeFile and the prepare
   *         source file call only is there to allow isSourceAvailable to accurately report what it
   *         is told to report.
   */
  int prepareSource();

  /**
   * The idea will be that when this method is called if will use the base layered code to stop the
   * rpms if it is a optical cd or dvd
   * 
   * @return 0 if all is well, and something else if it fails the idea will be this code does not or
   *         at least should not check if source is available and just forces it to be closed.
   *         Again just like the prepare method this is here only to be able to notify the layered
   *         software that the user is done with the current cd or dvd or medium and it can allow
   *         the user to remove it.
   */
  int removeSource();
}
