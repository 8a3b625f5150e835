/*
 * Vetoes the opening of problems with certain refcodes when they arrive shortly after the last
 * power entry recorded for the same storage facility in the CdaInstall history file.
 * vetoableChange checks the property name, the problem type and the refcode prefix. It then finds
 * the last matching history line, parses its leading timestamp, and vetoes when the current time
 * falls within two hours after it. Any exception along the way is traced and results in no veto.
 * run only sleeps in one-minute steps and never returns.
 */
package com.ibm.esshmc.pa.veto;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelayedPowerVetoListener implements VetoableChangeListener, Runnable
{
	private final static String TRACE_MASKT =  "EPADVETT";
	private final static String TRACE_MASKF =  "EPADVETF";
	private final static String TRACE_MASKD =  "EPADVETD";

	public DelayedPowerVetoListener()
	{
		Trace.trace( TRACE_MASKD, "<--> ctr" );
	}
	
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
		boolean veto = false;
		
		try
		{
			Trace.trace( TRACE_MASKD, "--> vetoableChange()" );
			
			if (evt.getPropertyName().equalsIgnoreCase("ProblemOpenProperty"))
			{
				if (evt.getOldValue() instanceof CommonProblem)
				{
					CommonProblem oldProblem = (CommonProblem) evt
							.getOldValue();
					String src = oldProblem.getRefcode();
					
					Trace.trace( TRACE_MASKD, "src = '" + src + "'" );
					
					// Only these refcode prefixes are considered; any other refcode passes without
					// a trace message.
					if ((src.startsWith("BE193804")) || (src.startsWith("BE193805")) || (src.startsWith("BE193806")) || 
							(src.startsWith("10001510")) || (src.startsWith("10001520")) ||
							(src.startsWith("11001510")) || (src.startsWith("11001520")))
					{
						if (oldProblem instanceof MMProblem)
						{
							MMProblem problem = (MMProblem) oldProblem;
							String mtms = problem.getStorageFacilityMTMS();
							
							// the character at index 8 becomes a regex wildcard
							StringBuffer mtmsStrBuf = new StringBuffer(mtms);
							// The replacement text is backslash-asterisk, so in the pattern the
							// ninth character matches only a literal asterisk: ABCDEFGH9XYZ
							// becomes ABCDEFGH\*XYZ and matches ABCDEFGH*XYZ. An MTMS shorter than
							// eight characters makes replace throw, which the catch turns into no
							// veto. The other MTMS characters enter the regex unescaped.
							mtmsStrBuf.replace(8, 9, "\\*");
							String powerUpdateFormatStr = mtmsStrBuf.toString();
							
							File powerHistoryFile = new File("/var/esshmc/log/CdaInstall.history");
							if (powerHistoryFile.exists() && powerHistoryFile.isFile())
							{
								FileReader fileReader = new FileReader(powerHistoryFile);
								BufferedReader bufferedReader = new BufferedReader(fileReader);
								// matches() must cover the whole line, so a line qualifies when it
								// contains the pattern text followed somewhere later by Power.
								String tmpStr = ".*" + powerUpdateFormatStr + ".*Power.*";
								Pattern powerUpdatePattern = Pattern.compile(tmpStr);
								
								// Find last power update in the file.
								String powerUpdateLine = null;
								tmpStr = bufferedReader.readLine();
								// Each match overwrites the previous one, so the last matching
								// line in the file wins.
								while (tmpStr != null)
								{
									Matcher powerUpdateMatcher = powerUpdatePattern.matcher(tmpStr);
									if (powerUpdateMatcher.matches())
										powerUpdateLine = tmpStr;
									tmpStr = bufferedReader.readLine();
								}
								bufferedReader.close();
								fileReader.close();								
								
								if (powerUpdateLine != null && powerUpdateLine.length() != 0)
								{
									String powerUpdateTimeStr = null;
									// The first whitespace-separated field must be the timestamp.
									// A line starting with whitespace yields an empty first field,
									// which fails the date pattern.
									String powerUpdateLineFields[] = powerUpdateLine.split("[\\s]+");
									if (powerUpdateLineFields[0] != null)
									{
										powerUpdateTimeStr = powerUpdateLineFields[0];

										Pattern datePattern = Pattern.compile("([0-9]{4})/([0-9]{2})/([0-9]{2})-([0-9]{2}):([0-9]{2})");
										Matcher dateMatcher = datePattern.matcher(powerUpdateTimeStr);
										if (dateMatcher.matches())
										{
											int powerUpdateYear = Integer.parseInt(dateMatcher.group(1));
											int powerUpdateMonth = Integer.parseInt(dateMatcher.group(2));
											int powerUpdateDayOfMonth = Integer.parseInt(dateMatcher.group(3));
											int powerUpdateHour = Integer.parseInt(dateMatcher.group(4));
											int powerUpdateMinute = Integer.parseInt(dateMatcher.group(5));
											
											// Calendar months start at zero, hence the minus one.
											// The fields are read in the default time zone, so an
											// hour of 14 and a minute of 30 mean 14:30 local time.
											GregorianCalendar powerUpdateTimeCal = new GregorianCalendar(powerUpdateYear, powerUpdateMonth - 1, powerUpdateDayOfMonth, powerUpdateHour, powerUpdateMinute);
											long lastPowerUpdateTime = powerUpdateTimeCal.getTimeInMillis();
											
											Trace.trace( TRACE_MASKD, "lastPowerUpdateTime=" + lastPowerUpdateTime + " which is " + MMTimeFormat.longToStringTimestamp(lastPowerUpdateTime) );
											Date firstReportedTimeDate = new Date();
											long firstReportedTime = firstReportedTimeDate.getTime();
											Trace.trace( TRACE_MASKD, "firstReportedTime=" + firstReportedTime + " which is " + MMTimeFormat.longToStringTimestamp(firstReportedTime) );
											
											// The window is inclusive at both ends and 7,200,000
											// ms long, two hours after the update. A problem
											// opened before the update, or later than that, is not
											// vetoed.
											if (firstReportedTime >= lastPowerUpdateTime && 
													firstReportedTime <= (lastPowerUpdateTime + 7200000L))
											{
												Trace.trace( TRACE_MASKD, "happened within an hour after the power update." );
												Trace.trace( TRACE_MASKD, "vetoing this problem." );
												MMSummaryLog.logVetoProblem(oldProblem);
												veto = true;
											}
										}
										else
											Trace.trace( TRACE_MASKD, "**NO** date match found." );
									}
									else
										Trace.trace( TRACE_MASKD, "split didn't work." );
								}
								else
									Trace.trace( TRACE_MASKD, "no power update found." );
							}
							else
								Trace.trace( TRACE_MASKD, "history file doesn't exist." );
						}
						else
							Trace.trace( TRACE_MASKD, "not an instance of MMProblem" );
					}
				}
				else
					Trace.trace( TRACE_MASKD, "not an instance of CommonProblem" );
			}
			else
				Trace.trace( TRACE_MASKD, "not an open problem" );
			
			Trace.trace( TRACE_MASKD, "<-- vetoableChange()" );
		}
		catch (Exception e)
		{
			Trace.trace( TRACE_MASKD, "caught exception" );
			Trace.trace( TRACE_MASKD, e );	
		}
		
		
		// The veto is thrown outside the try so that the catch above, which swallows every
		// Exception, cannot absorb it.
		if (veto == true)
		{
			throw new PropertyVetoException("Vetoing problem during SF powering off/on", evt);
		}
	}

	public void run()
	{
		Trace.trace( TRACE_MASKD, "--> veto listener thread started" );

		while (true)
		{
			try
			{
				Thread.sleep(60000);
			}
			catch (Exception e) 
			{ }
		}
	}
}
