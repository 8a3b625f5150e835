/*
 * Vetoes the opening of problems with one refcode prefix while the affected storage facility is
 * powering on or off. vetoableChange asks MMRmcQuery for the facility's power state and converts
 * it to an int. For codes 2 or 3 it logs the veto and throws PropertyVetoException after the try.
 * Exceptions are traced and mean no veto; run only sleeps in one-minute steps forever.
 */
package com.ibm.esshmc.pa.veto;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.MMString;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class PowerStateVetoListener implements VetoableChangeListener, Runnable
{
	private final static String TRACE_MASKT =  "EPAVETOT";
	private final static String TRACE_MASKF =  "EPAVETOF";
	private final static String TRACE_MASKD =  "EPAVETOD";

	/**
	 * Numeric power-state codes compared with the converted query result; only the two powering
	 * codes lead to a veto.
	 */
	private static final int SF_POWERED_ON = 0;
	private static final int SF_POWERED_OFF = 1;
	private static final int SF_POWERING_ON = 2;
	private static final int SF_POWERING_OFF = 3;
	private static final int SF_POWER_UNKNOWN = 4;
	
	public PowerStateVetoListener()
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
					
					// Other refcodes pass without a trace message. A null refcode raises an
					// exception that the catch turns into no veto.
					if (src.startsWith("B7006971"))
					{
						if (oldProblem instanceof MMProblem)
						{
							MMProblem problem = (MMProblem) oldProblem;
							String mtms = problem.getStorageFacilityMTMS();
							String powerState = MMRmcQuery.getSFPowerState(mtms);
							Trace.trace( TRACE_MASKD, "powerState is '" + powerState + "'" );
							int iPowerState = MMString.convertStringToInt(powerState);
							Trace.trace( TRACE_MASKD, "iPowerState is '" + iPowerState + "'" );	
							
							if (iPowerState == SF_POWERING_ON || iPowerState == SF_POWERING_OFF)
							{
								Trace.trace( TRACE_MASKD, "vetoing this problem." );
								MMSummaryLog.logVetoProblem(oldProblem);
								veto = true;
							}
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
		
		
		// Thrown outside the try so the catch-all above cannot swallow the veto.
		if (veto == true)
		{
			throw new PropertyVetoException("Vetoing problem during SF powering off/on", evt);
		}
	}

	/**
	 * Never returns; interruptions are ignored and the loop keeps sleeping.
	 */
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
