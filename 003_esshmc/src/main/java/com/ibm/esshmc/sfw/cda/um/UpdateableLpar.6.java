package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import java.util.Map;

/**
 * An LPAR that can be updated. It is addressed by location code and LPAR id for status checks, and
 * by managed system MTMS and LPAR name for power control.
 */
public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement
{

    protected String lparId;

    protected String lparLocationCode = null;

    protected String lparName;

    protected String managedSystemMTMS;

    /**
     * Waits for this LPAR to go down and come back up after a reboot, power cycling it if it takes
     * too long, and then waits for the EssLPARServicesRM to respond.
     * 
     * @throws CdaException Contains details on the failure.
     * @see MmUpdateableElement#monitorReboot()
     */
    @Override
    public void monitorReboot() throws CdaException
    {
        String methodName = "monitorReboot";
        int pollCount = 0;
        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "");
        try
        {

            // LETS ASSUME THAT THE SHUTDOWN TOOK 60 SECONDS
            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for shutdown to complete (60 sec)");
            Thread.sleep(60000);

            // Polls every 10 s, at most 45 times, so this waits up to 7.5 minutes beyond the
            // initial 60 s for isLparUp to turn false. The loop also ends early once the LPAR is
            // reported down.
            while (UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) && (pollCount < 45))
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to go down");
                Thread.sleep(10000);
                pollCount++;
            }
            // pollCount only reaches 45 when the loop ran out of polls. If the LPAR is still
            // reported up then, it is forced down with a power off followed by a power on. A poll
            // count below 45 means the LPAR went down without help.
            if (pollCount == 45)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Shutdown took too long: " + "powering off the LPAR: "
                                                                                  + this.lparLocationCode);
                powerOff(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to make sure the power is off
                Thread.sleep(120000);

                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Powering on the LPAR " + this.lparLocationCode);
                powerOn(this.managedSystemMTMS, this.lparName);

                // Now give it 60 sec to start the LPAR
                Thread.sleep(60000);

            }

            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR reboot (2 min)");
            Thread.sleep(120000);

            pollCount = 0;
            // Same budget as the shutdown wait: 45 polls 10 s apart, so up to 7.5 minutes after
            // the fixed 2-minute reboot wait.
            while ((UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) == false) && (pollCount < 45))
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to come up");
                Thread.sleep(10000);
                pollCount++;
            }

            // The LPAR did not come up in time: power cycle it
            if (pollCount == 45)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Shutdown took too long: " + "powering off the LPAR: "
                                                                                  + this.lparLocationCode);
                powerOff(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to make sure the power is off
                Thread.sleep(120000);

                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Powering on the LPAR " + this.lparLocationCode);
                powerOn(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to start the LPAR
                Thread.sleep(120000);

                // Try to go through the loop again
                pollCount = 0;
                // This is the last chance after a power cycle. If the LPAR is still not up after
                // another 45 polls, the method fails rather than power cycling again.
                while ((UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) == false) && (pollCount < 45))
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to come up");
                    Thread.sleep(10000);
                    pollCount++;
                }
                if (pollCount == 45)
                {
                    throw new CdaException("LPAR did not boot!");
                }
            }

            // ok now we waited for the LPAR to be up and running, so now wait for the RM
            // to respond....
            boolean isAixRmUp = false;
            int retryCount = 0;
            // isLparUp only shows the partition is running. The EssLPARServicesRM may come up
            // later, so readiness is probed separately here. Every probe, including the first, is
            // preceded by a 60 s sleep. Retries are allowed while retryCount is below 45, which
            // gives up to 46 probes, about 46 minutes.
            while ((isAixRmUp == false))
            {
                // give time for the RM to be ready
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting before checking for EssLPARServicesRM (60 sec)");
                Thread.sleep(60000);
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Checking for EssLPARServicesRM");
                try
                {
                    // The result is discarded. The call only serves as a probe, and any exception
                    // it throws is taken to mean the RM is not ready yet.
                    getRunningCode(CdaSD.CDA_LPAR_SFI);
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "EssLPARServicesRM is up, continuing");
                    isAixRmUp = true;
                }
                catch (Exception e)
                {
                    // The exception from each failed probe is discarded until the retry budget
                    // runs out. Only the last exception is wrapped and thrown.
                    if (retryCount < 45)
                    {
                        // AIX - EssLPARServicesRM Not up YET - retry...
                        // 45 retries with 60sec waiting between tries
                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "EssLPARServicesRM not up yet... retrying");
                        retryCount++;
                    }
                    else
                    {
                        // serious issue - # of retries exceeded - do not continue
                        CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, " Caught " + e.getMessage()
                                                                                          + " - number of allowed retries exceeded - Aix did not boot!",
                                       e);
                        throw new CdaException(e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every failure leaves as a CdaException, including an InterruptedException from any
            // of the sleeps. A CdaException is passed on unchanged. Anything else is wrapped so
            // the caller sees a single exception type.
            CdaException ex;
            if (e instanceof CdaException)
            {
                ex = (CdaException) e;
            }
            else
            {
                ex = new CdaException(e);
            }
            throw ex;

        }
        finally
        {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
        }

    }

    /**
     * Touches /no_ctposti on the LPAR and then has the RM install the given image.
     * 
     * @param lpar
     * @param locationCode
     * @param image
     * @throws CdaException
     */
    public static void installImage(String lpar, String locationCode, String image) throws CdaException
    {

        String methodName = "installImage";

        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: " + lpar + " " + locationCode + " " + image);
        try
        {
            // First see if the /no_ctposti touch is even there BEFORE going after the RM
            Map[] cmdResponses = touchNoCtposti(lpar, true);
            // Only the first response map is read. RcCmd decides success. RetStr1 is optional and
            // is only traced.
            Map respMap = cmdResponses[0];

            CtString retStr = (CtString) respMap.get("RetStr1");
            if (retStr != null)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Received answer :" + retStr.getData());
            }
            CtInt32 rcCmd = (CtInt32) respMap.get("RcCmd");
            int rc = rcCmd.getData();
            if (rc == 0)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Touch no_ctposti LPAR: " + lpar);
            }
            else
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='" + rc + "' message: " + retStr.getData());
                // This throw is caught by the catch just below. So a touch that fails, or that
                // reports a nonzero rc, never stops the install.
                throw new CdaException("Touch no_ctposti Failed-LPAR: " + lpar);
            }
        }
        catch (Exception ce)
        {
            // ignore this error.... if we failed here, try to run the update anyway
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Could not touch the file... trying to run the update... just in case");

        }

        // call the RM to run the update
        CtDataType[] inputs = new CtDataType[1];
        inputs[0] = new CtString(image);

        // proceed with the RM call now
        try
        {
            Map[] actionResponses = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition", "installImage", locationCode, lpar, inputs);
            Map map = actionResponses[0];

            // ResponseError is checked before rc. When the RM reports an error string, the rc
            // value is never looked at.
            String response = (String) map.get("ResponseError");
            if (response != null)
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "installImage Failed on LPAR: " + lpar + " - " + response);
                throw new CdaException("installImage Failed. LPAR: " + lpar + " - " + response);
            }
            // This action reports its result under the key "rc". The quiesce and resume actions
            // use "returnCode".
            CtInt32 rc = (CtInt32) map.get("rc");
            int i = rc.getData();
            if (i == 0)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "installImage LPAR: " + lpar);
            }
            else
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='" + i + "' installImage Failed-LPAR: " + lpar);
                throw new CdaException("installImage Failed-LPAR: " + lpar);
            }

        }
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }
            // The source specifics code marks which step failed: "14" for install, "10" for
            // quiesce, "15" for resume. All three are marked as not maskable.
            ce.setSrcSpecifics("14");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
            throw ce;
        }
    }

    /**
     * Quiesces the server through the RM, retrying up to MAX_QUIET_STATE_RETRIES times. Each
     * attempt first waits for CPSS to settle in a stable state. It then issues quiesceServer, but
     * only when CPSS is online. Afterwards it polls until CPSS leaves the quiescing state. Any
     * CPSS state other than 0 through 3 is treated as fenced and fails at once.
     */
    public static void quiesceLpar(String lpar, String locationCode) throws CdaException
    {
        // CPSS status values: 0 = online, 1 = quiesced, 2 = resuming, 3 = quiescing, other = fenced
        int status = 100;

        // 60 s poll interval. With 20 pre-check polls this gives the 20-minute limit quoted in the
        // error message below.
        final int STATE_POLL_INTERVAL = 60 * 1000;
        final int NUM_POLL_ATTEMPTS = 20;

        final int NUM_POST_POLL_ATTEMPTS = 15;
        final int MAX_QUIET_STATE_RETRIES = 4;

        String methodName = "quiesceLpar";

        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI: " + lpar + " " + locationCode);

        boolean done = false;
        int quietRetries = 0;

        try
        {

            // Attempts run while neither the retry limit is hit nor done is set. Only a post-check
            // status of 1 sets done, so every other way out of this loop ends in the failure
            // below.
            while ((quietRetries < MAX_QUIET_STATE_RETRIES) && (done == false))
            {
                // increment the retry counter;
                quietRetries++;

                // then check the CPSS status

                boolean ready = false;
                boolean quiesce = false;
                // States 0 and 1 end the poll immediately without sleeping. Only resuming (2) and
                // quiescing (3) sleep and poll again.
                for (int i = 0; i < NUM_POLL_ATTEMPTS && !ready; i++)
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Checking CPSS status");
                    status = getCpssStatus(lpar, locationCode);

                    switch (status)
                    {
                        // Online is the only state in which the quiesce action is sent.
                        case 0:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "good to quiesce!");  //$NON-NLS-1$
                            ready = true;
                            quiesce = true;
                            break;

                        // Already quiesced: no action is sent, but the post-check below still runs
                        // and sets done.
                        case 1:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "already quiesced!");  //$NON-NLS-1$
                            ready = true;
                            quiesce = false;
                            break;

                        case 2:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                               "CPSS resuming - waiting for completion (" + String.valueOf(STATE_POLL_INTERVAL / 1000) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                // An interrupted sleep is traced and the poll goes on. The
                                // interrupt is not propagated from here.
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        case 3:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                               "CPSS quiescing - waiting for completion (" + String.valueOf(STATE_POLL_INTERVAL / 1000) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        default:
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Server is fenced!!!!");  //$NON-NLS-1$
                            ready = true;
                            done = true;
                            // This throw leaves the retry loop at once and reaches the outer
                            // catch. A fenced CPSS is never retried.
                            throw new CdaException("CPSS is fenced on " + lpar);
                    }
                }

                // ready is still false only if every one of the 20 polls saw state 2 or 3. The
                // message reports the last status seen.
                if (!ready)
                {
                    throw new CdaException("After 20 min - CPSS did not come to final state! current state=" + cpssStatusToString(status));
                }

                // if necessary, quiesce the server. 

                if (quiesce)
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Calling RM - Quiesce Server");  //$NON-NLS-1$
                    try
                    {

                        Map[] actionResponses = CdaUtilities.runLparResourceAction("IBM.EssServer", "quiesceServer", locationCode, lpar, null);  //$NON-NLS-1$

                        // An empty response array is handled in the else branch below as "no
                        // response from the RM".
                        if ( actionResponses.length > 0 ) 
                        {

                            Map map = actionResponses[0];

                            String response = (String) map.get("ResponseError");

                            CtInt32 rc = (CtInt32) map.get("returnCode");
                            int i = rc.getData();
                            // A nonzero returnCode is fatal only on the last attempt. On earlier
                            // attempts it is traced, and the flow goes on to the post-check, which
                            // decides whether to try again.
                            if (i == 0)
                            {
                            	CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, //$NON-NLS-1$
                                               "Quiesce resource action successful on LPAR: " + lpar +   //$NON-NLS-1$
                                               "  RC=" + i);
                            }
                            else
                            {
                            	// The Quiesce started, but failed. If we have exhausted the quiesce retries, error out. 
                            	// If not, continue because quiesce errors are ignored.
                                // Also send any info returned from the RM into the log. 

                            	if ( response == null )
                            		response =  "No additional information available";

                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                    "rc='" + i + "' Quiesce resource action Failed-LPAR: " + lpar + " " + response);   //$NON-NLS-1$  //$NON-NLS-2$

                                // Throw an exception to trigger failure and backout processing if all quiesce retries have been exhausted. 

                                if (quietRetries >= MAX_QUIET_STATE_RETRIES)
                                {
                                    throw new CdaException("quiesce resource action Failed-LPAR: " + lpar + " " + response + " RC=" + String.valueOf(i));  //$NON-NLS-1$  //$NON-NLS-2$
                                }

                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                    "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$

                            }
                        } 
                        else
                        {
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                 "Quiesce resource action failed; LPAR : " + lpar + "; no response from RM");   //$NON-NLS-1$  //$NON-NLS-2$

                            // Nothing is thrown past this point unless the retries are used up.
                            // The throw below always lands in the catch of this try, which
                            // rethrows only on the last attempt.
                            if (quietRetries < MAX_QUIET_STATE_RETRIES)
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                    "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$
                            }

                            // Handled below: only rethrown once all quiesce retries have been exhausted
                            throw new CdaException("Quiesce resource action Failed. LPAR: " + lpar + " - No response from the RM");  //$NON-NLS-1$  //$NON-NLS-2$
                        }
                    }
                    catch (Exception e)
                    {

                        // something went wrong with the quiesceServer action.

                        if (quietRetries >= MAX_QUIET_STATE_RETRIES)
                        {
                            // The exception is rethrown as is. The outer catch then wraps it if
                            // needed and tags it with code "10".
                            throw e;    // exceeds the number of retries, report the issue
                        }

                        // Swallow any exception - just go back up to wait for the quiesce

                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                            "Caught an exception while attempting the quiesce resource action: " + e); //$NON-NLS-1$
                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                            "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$
                    }

                } 

                // This wait runs after every attempt, including when the LPAR was already
                // quiesced, so each pass costs at least one minute.
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                               "Waiting a min to leave enough time for quiesce");  //$NON-NLS-1$

                try
                {
                    Thread.sleep(STATE_POLL_INTERVAL);
                }
                catch (Exception e)
                {
                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                }

                // Post check: wait for the CPSS status to leave the "quiescing" state
                boolean readyToQuiesceAgain = false;
                int checkCount = 0;    // Only go through the while loop while under the # of retries
                // Up to 15 status checks. Only the quiescing state (3) sleeps, so this can take at
                // most about 15 minutes. If CPSS is still quiescing after that, the outer loop
                // moves on to another attempt.
                while ((checkCount < NUM_POST_POLL_ATTEMPTS) && (readyToQuiesceAgain == false))
                {
                    checkCount++;

                    // Check CPSS status for quiesce completion
                    status = getCpssStatus(lpar, locationCode);
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                   "CPSS status (post quiesce): " + status);  //$NON-NLS-1$
                    switch (status)
                    {
                        // Still online means the quiesce did not take effect. The outer loop will
                        // poll again and send another quiesce, as long as attempts remain.
                        case 0:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is still online; continue the loop to retry the quiesce");  //$NON-NLS-1$
                            readyToQuiesceAgain = true;
                            break;

                        case 1:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR was successfully quiesced; exiting with success for LPAR " + lpar);  //$NON-NLS-1$
                            readyToQuiesceAgain = true;

                            // Have successfully quiesced the LPAR
                            done = true;
                            break;

                        // Resuming goes back to the outer loop. Its pre-check waits out the resume
                        // before quiescing again.
                        case 2:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is resuming; returning to main quiesce loop");  //$NON-NLS-1$
                            readyToQuiesceAgain = true;
                            break;

                        case 3:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                               "LPAR is quiescing; sleeping and continuing this loop");  //$NON-NLS-1$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        default:
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is fenced; throwing an exception and exiting");  //$NON-NLS-1$
                            throw new CdaException("CPSS is fenced on " + lpar);
                    }
                }
            }

            // Exited the retry loop - check the final status

            if (done == false)
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "LPAR is still NOT quiesced after "  //$NON-NLS-1$
                               + MAX_QUIET_STATE_RETRIES + " attempts; throwing an exception");  //$NON-NLS-1$
                // Reached when all attempts passed without the post-check ever seeing status 1.
                throw new CdaException("LPAR not quiesced after " + MAX_QUIET_STATE_RETRIES);
            }
        }
        catch (Exception e)
        {
            // All failures, including those rethrown from the quiesce action, leave here as a
            // non-maskable CdaException with code "10".
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }
            ce.setSrcSpecifics("10");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, ce.getMessage());
            throw ce;
        }

        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
        return;

    }

    /**
     * Syncs the file system of the LPAR and then has the RM resume the server.
     * 
     * @param lpar
     * @param locationCode
     * @throws CdaException
     */
    public static void resumeLpar(String lpar, String locationCode) throws CdaException
    {
        String methodName = "resumeLpar";
        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI: " + lpar + " " + locationCode);

        CdaTrace.entry("ECDAULPF", "UpdateableLpar", methodName, "Calling 2 file system Sync");
        // The sync runs outside the try. Any exception it throws is not traced here and not tagged
        // with code "15".
        syncFileSystem(lpar);

        try
        {
            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Calling RM - Resume Server");

            Map[] actionResponses = ResourceActionUtilities.runLparResourceAction("IBM.EssServer", "resumeServer", locationCode, lpar, null);
            // An empty response array counts as a failed resume, not as success.
            if ( actionResponses.length > 0 ) 
            {         
                Map map = actionResponses[0];

                String response = (String) map.get("ResponseError");
                CtInt32 rc = (CtInt32) map.get("returnCode");

                int i = rc.getData();
                if (i == 0)
                {
                	CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                   "Resume of LPAR: " + lpar + " successful! RC=" + String.valueOf(i));  //$NON-NLS-1$
                }
                else
                {
                	// A default text is filled in so the log and exception messages always carry
                	// some detail when the RM returned no ResponseError.
                	if ( response == null )
                		response =  "No additional information available"; //$NON-NLS-1$

                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                   "rc='" + i + "' Resume Failed-LPAR: " + lpar + " " + response);   //$NON-NLS-1$  //$NON-NLS-2$
                    throw new CdaException("Resume Failed-LPAR: " + lpar + " " + response + " RC=" + String.valueOf(i));  //$NON-NLS-1$  //$NON-NLS-2$
                }
            } else {
                throw new CdaException("Resume Failed. LPAR: " + lpar + " - No response from RM"); //$NON-NLS-1$  //$NON-NLS-2$
            }
        }
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }

            // Code "15" marks a resume failure, as opposed to install ("14") and quiesce ("10").
            ce.setSrcSpecifics("15");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
            throw ce;

        }

    }

}
