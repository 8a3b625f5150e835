package com.ibm.sysmgtlib.fw.utils;

/**
 * Feedback object that allows UI interfaces to receive communication from services
 * using visual cues and resources.
 */
public interface IFeedback extends IProcessListener, IProgressListener {
}
