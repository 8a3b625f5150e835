package com.ibm.esshmc.r8gui;

/**
 * A task's manager: the processor calls the manager method named for an async panel button with the
 * panel's selections (a HashMap).
 */
public interface HMCProcessManager {
}
