package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.gui.PanelDisplayException;

/**
 * Receives progress and busy notifications while a CDA acquires files; every method may throw
 * PanelDisplayException, so callers must be ready for a display failure on any call.
 */
public interface CdaAcquireProgressListener
{

  /**
   * A call to this method indicates that the progress bar given by the arg is to be started up
   * with max the total number.
   * 
   * @param id - The string that indicates which progress bar is to be started up
   * @param total - The total which the progress bar will simulate.
   */
  public void startProgress( String id[], long total ) throws PanelDisplayException;

  /**
   * A call to this method indicates that the progress bar given by the arg is to be updated to
   * reflect that progress has increased by the units given by the units arg.
   * 
   * @param id - The string that indicates which progress bar is to be updated
   * @param units - The number of units by which progress is to be incremented.
   */
  public void updateProgress( String id[], long units ) throws PanelDisplayException;

  /**
   * A call to this method indicates that progress has completed and the progress bar should not be
   * displayed. It makes some sort of sense to require an id string to do this here, but the usage
   * in the implementations for the current method of communication(via a temp file system marker)
   * make it less than 100% clear how to support this.
   */
  public void endProgress() throws PanelDisplayException;

  /**
   * A call to this method indicates that the message is to be displayed as the task is proceeding.
   * 
   * @param message - A string to be displayed as a message.
   */
  public void startBusy( String message ) throws PanelDisplayException;

  /**
   * Tell the listener to clear busy.
   */
  public void endBusy() throws PanelDisplayException;
}
