package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Appends one line per pipeline event to a shared summary file. Every writer returns true once its
 * line is written and false on any exception, so logging never throws into the caller.
 */
public class MMSummaryLog
{
    private final static String TRACE_MASKT = "EPASMMLT";
    private final static String TRACE_MASKF = "EPASMMLF";
    private final static String TRACE_MASKD = "EPASMMLD";

    /**
     * Each status tag is padded to seven characters, so HMCTime= starts in the same column on
     * every line whatever the status.
     */
    public final static String INPUT = "INPUT  ";
    public final static String DUP = "DUP    ";
    public final static String OPEN = "OPEN   ";
    public final static String FILTER = "FILTER ";
    public final static String CLOSE = "CLOSE  ";
    public final static String VETO = "VETO   ";

    //**************************************************************************
    //* public static boolean logInputEvent(DistributedDataEvent  distributedDataEvent)
    //**************************************************************************
    public static boolean logInputEvent(DistributedDataEvent  distributedDataEvent)
    {
        BufferedWriter out = null;
        try
        {
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            // FileWriter in append mode creates the file anyway; this check only makes the
            // creation explicit and does not create missing parent directories.
            if (!file.exists())
                file.createNewFile();

            // The writer is also closed in the finally block, so an exception after this line
            // does not leave the stream open.
            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = INPUT;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            // Date and time come from the same Date, so both halves describe one instant.
            // Both use the default locale and time zone, so
            // the line layout follows the host settings.
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";

            // start putting together a string that looks like
            // INPUT  HMCTime=<date time> PEL  refcode=<refcode> FSPTime=<date time>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";
            // An event that is neither PEL nor SAEL still gets a line, but with only the status
            // and HMCTime fields.
            if (distributedDataEvent instanceof PelDataEvent)
            {
                output = output + "PEL  ";
                output = output + "refcode=" + ((PelDataEvent)distributedDataEvent).getRefcode() + " ";
                // The PEL first-reported time is a long turned into text with the same date and
                // time format as HMCTime.
                String fspTimestamp = MMTimeFormat.longToStringTimestamp(((PelDataEvent)distributedDataEvent).getFirstReportedTime());
                output = output + "FSPTime=" + fspTimestamp + " ";
            }
            else if (distributedDataEvent instanceof SaelDataEvent)
            {
                output = output + "SAEL ";
                output = output + "refcode=" + ((SaelDataEvent)distributedDataEvent).getRefcode() + " ";
                // The SAEL time is already a string and is written exactly as received, so its
                // format can differ from HMCTime and FSPTime.
                String lparTimestamp = ((SaelDataEvent)distributedDataEvent).getSaelFirstReportedTime();
                output = output + "LPARTime=" + lparTimestamp + " ";
                String lparname = ((SaelDataEvent)distributedDataEvent).getPartitionName();
                output = output + "LPAR=" + lparname + " ";
            }

            // drop down a line at the end
            output = output + "\n";

            // The whole line, newline included, is also traced before it is written, so the trace
            // shows the same text as the file.
            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;

        } catch (Exception e)
        {
            // Any failure, including a null event, ends up here; the line is dropped and the
            // caller only sees false.
            Trace.trace(TRACE_MASKD, "Exception caught.");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }
    }

    //**************************************************************************
    //* public static boolean logDupProblem(CommonProblem problem, CommonProblem dupOfProblem)
    //**************************************************************************
    public static boolean logDupProblem(CommonProblem problem, CommonProblem dupOfProblem)
    {
        BufferedWriter out = null;
        try
        {
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            if (!file.exists())
                file.createNewFile();

            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = DUP;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";

            // start putting together a string that looks like
            // DUP    HMCTime=<date time> PEL  refcode=<refcode> FSPTime=<date time> problemNum=<num> isDupOfProbNum=<num>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";

            // print out the refcode of the problem we received for analysis
            String refcode = problem.getRefcode();
            // A null problem has already thrown on getRefcode above, so inside the try this check
            // is always true.
            if (problem instanceof CommonProblem)
            {
                // The type of the primary data event, not of the problem, picks which PEL or SAEL
                // fields are written.
                CommonDataEvent primaryDataEvent = problem.getPrimaryDataEvent();
                if (primaryDataEvent instanceof PelDataEvent)
                {
                    output = output + "PEL  ";
                    output = output + "refcode=" + refcode + " ";
                    String fspTimestamp = MMTimeFormat.longToStringTimestamp(((PelDataEvent)primaryDataEvent).getFirstReportedTime());
                    output = output + "FSPTime=" + fspTimestamp + " ";
                }
                else if (primaryDataEvent instanceof SaelDataEvent)
                {
                    output = output + "SAEL ";
                    output = output + "refcode=" + refcode + " ";
                    String lparTimestamp = ((SaelDataEvent)primaryDataEvent).getSaelFirstReportedTime();
                    output = output + "LPARTime=" + lparTimestamp + " ";
                    String lparname = ((SaelDataEvent)primaryDataEvent).getPartitionName();
                    output = output + "LPAR=" + lparname + " ";
                }
                else
                {
                    // otherwise fall back to showing the common refcode
                    output = output + "refcode=" + problem.getRefcode() + " ";
                }
                // problemNum is written for every kind of primary event, followed by a space so
                // isDupOfProbNum can come next.
                output = output + "problemNum=" + problem.getProblemNumber() + " ";
            }

            // then print out the problem that it is a dupe of
            if (dupOfProblem instanceof CommonProblem)
            {
                output = output + "isDupOfProbNum=" + dupOfProblem.getProblemNumber() + " ";
            }


            // drop down a line at the end
            output = output + "\n";

            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }

    }

    //**************************************************************************
    // * public static boolean logOpenProblem(CommonProblem problem)
    //**************************************************************************
    public static boolean logOpenProblem(CommonProblem problem)
    {
        BufferedWriter out = null;
        try
        {
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            if (!file.exists())
                file.createNewFile();

            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = OPEN;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";


            // start putting together a string that looks like:
            // OPEN   HMCTime=<date time> PEL  refcode=<refcode> FSPTime=<date time> problemNum=<num>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";

            // print out the refcode of the problem we received for analysis
            String refcode = problem.getRefcode();

            // print out PEL/SAEL specific information about this problem
            CommonDataEvent primaryDataEvent = problem.getPrimaryDataEvent();
            if (primaryDataEvent instanceof PelDataEvent)
            {
                output = output + "PEL  ";
                output = output + "refcode=" + refcode + " ";
                String fspTimestamp = MMTimeFormat.longToStringTimestamp(((PelDataEvent)primaryDataEvent).getFirstReportedTime());
                output = output + "FSPTime=" + fspTimestamp + " ";
            }
            else if (primaryDataEvent instanceof SaelDataEvent)
            {
                output = output + "SAEL ";
                output = output + "refcode=" + refcode + " ";
                String lparTimestamp = ((SaelDataEvent)primaryDataEvent).getSaelFirstReportedTime();
                output = output + "LPARTime=" + lparTimestamp + " ";
                String lparname = ((SaelDataEvent)primaryDataEvent).getPartitionName();
                output = output + "LPAR=" + lparname + " ";
            }
            else
            {
                // otherwise fall back to showing the common refcode
                output = output + "refcode=" + problem.getRefcode() + " ";
            }
            // No trailing space here because problemNum is the last field on an OPEN line.
            output = output + "problemNum=" + problem.getProblemNumber() ;

            // drop down a line at the end
            output = output + "\n";

            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;

        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }
    }

    //**************************************************************************
    // * public static boolean logFilteredIncident(CommonServiceIncident incident)
    //**************************************************************************
    public static boolean logFilteredIncident(CommonServiceIncident incident)
    {
        BufferedWriter out = null;
        try
        {
            // The problem is taken before the file is touched, so a null incident fails early and
            // nothing is written.
            CommonProblem problem = incident.getProblem();
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            if (!file.exists())
                file.createNewFile();

            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = FILTER;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";

            // start putting together a string that looks like
            // FILTER HMCTime=<date time> PEL  refcode=<refcode> FSPTime=<date time>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";

            // print out the refcode of the problem we received for analysis
            String refcode = problem.getRefcode();
            // Unlike OPEN and DUP, FILTER and VETO lines carry no problemNum.
            CommonDataEvent primaryDataEvent = problem.getPrimaryDataEvent();
            if (primaryDataEvent instanceof PelDataEvent)
            {
                output = output + "PEL  ";
                output = output + "refcode=" + refcode + " ";
                String fspTimestamp = MMTimeFormat.longToStringTimestamp(((PelDataEvent)primaryDataEvent).getFirstReportedTime());
                output = output + "FSPTime=" + fspTimestamp + " ";
            }
            else if (primaryDataEvent instanceof SaelDataEvent)
            {
                output = output + "SAEL ";
                output = output + "refcode=" + refcode + " ";
                String lparTimestamp = ((SaelDataEvent)primaryDataEvent).getSaelFirstReportedTime();
                output = output + "LPARTime=" + lparTimestamp + " ";
                String lparname = ((SaelDataEvent)primaryDataEvent).getPartitionName();
                output = output + "LPAR=" + lparname + " ";
            }
            else
            {
                // otherwise fall back to showing the common refcode
                output = output + "refcode=" + problem.getRefcode() + " ";
            }


            // drop down a line at the end
            output = output + "\n";

            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;

        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }
    }

    //**************************************************************************
    // * public static boolean logCloseProblem(CommonProblem problem)
    //**************************************************************************
    public static boolean logCloseProblem(CommonProblem problem)
    {
        BufferedWriter out = null;
        try
        {
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            if (!file.exists())
                file.createNewFile();

            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = CLOSE;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";


            // start putting together a string that looks like
            // CLOSE  HMCTime=<date time> refcode=<refcode> problemNum=<num>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";
            // CLOSE lines skip the PEL or SAEL details and only show the common refcode and the
            // problem number.
            output = output + "refcode=" + problem.getRefcode() + " ";
            output = output + "problemNum=" + problem.getProblemNumber() ;

            // drop down a line at the end
            output = output + "\n";

            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;

        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }
    }

    //**************************************************************************
    // * public static boolean logVetoProblem(CommonProblem problem)
    //**************************************************************************
    public static boolean logVetoProblem(CommonProblem problem)
    {
        BufferedWriter out = null;
        try
        {
            // open up the log file in append mode
            File file = new File("/var/esshmc/log/paSummary.log");
            if (!file.exists())
                file.createNewFile();

            FileWriter fstream = new FileWriter(file, true);
            out = new BufferedWriter(fstream);

            String status = VETO;

            // get the time
            Date now = new Date();
            String dateStr = DateFormat.getDateInstance().format(now);
            String timeStr = DateFormat.getTimeInstance(DateFormat.LONG).format(now);
            String timestamp = dateStr + " " + timeStr;
            String output = "";

            // start putting together a string that looks like
            // VETO   HMCTime=<date time> PEL  refcode=<refcode> FSPTime=<date time>
            output = output + status;
            output = output + "HMCTime=" + timestamp + " ";

            // print out the refcode of the problem we received for analysis
            String refcode = problem.getRefcode();
            // VETO uses the same layout as FILTER, only the status tag differs.
            CommonDataEvent primaryDataEvent = problem.getPrimaryDataEvent();
            if (primaryDataEvent instanceof PelDataEvent)
            {
                output = output + "PEL  ";
                output = output + "refcode=" + refcode + " ";
                String fspTimestamp = MMTimeFormat.longToStringTimestamp(((PelDataEvent)primaryDataEvent).getFirstReportedTime());
                output = output + "FSPTime=" + fspTimestamp + " ";
            }
            else if (primaryDataEvent instanceof SaelDataEvent)
            {
                output = output + "SAEL ";
                output = output + "refcode=" + refcode + " ";
                String lparTimestamp = ((SaelDataEvent)primaryDataEvent).getSaelFirstReportedTime();
                output = output + "LPARTime=" + lparTimestamp + " ";
                String lparname = ((SaelDataEvent)primaryDataEvent).getPartitionName();
                output = output + "LPAR=" + lparname + " ";
            }
            else
            {
                // otherwise fall back to showing the common refcode
                output = output + "refcode=" + problem.getRefcode() + " ";
            }


            // drop down a line at the end
            output = output + "\n";

            Trace.trace(TRACE_MASKD, "output='"+output+"'");
            out.write(output);
            out.close();
            return true;

        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return false ;
        } finally
        {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(BufferedWriter out)
    {
        if (out == null)
            return;
        try
        {
            out.close();
        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, e);
        }
    }

}
