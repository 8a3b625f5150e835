package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Description:
 * MMProblemNumListener acts as a listener in order
 * to get a MMProblem, trace its Problem Number, set its
 * EED file name and then remove itself from the
 * Problem Manager's listeners.
 */
public class MMProblemNumListener implements PropertyChangeListener {

  /**
   * Mask for trace.
   */
  private static final String TRACE_MASKT = "EPACPLIT";

  /**
   * Mask for trace fine.
   */
  private static final String TRACE_MASKF = "EPACPLIF";

  /**
   * Mask for trace data dump.
   */
  private static final String TRACE_MASKD = "EPACPLID";

  /**
   * Set only when the listener removes itself and used nowhere else.
   */
  ProblemManager pMgr = null;
  /**
   * Nothing in this class sets tf to true, so the trace after removal is only written if another
   * class changes the field.
   */
  boolean tf = false;

  /**
   * Constructor for the MMProblemNumListener object.
   */
  public MMProblemNumListener() {

    if ( 1 <=  Trace.LEVEL) {
      Trace.trace( TRACE_MASKT , "<--> MMProblemNumListener()" );
    }

  }

  /**
   * Method to catch the event that we got a problem that required a new EED
   * file.
   * @param evt PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent evt) {
          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "--> MMProblemNumListener.propertyChange() ");
          }
          try {

            if (3 <= Trace.LEVEL) {
              Trace.trace("EPACPLID",
                          "MMProblemNumListener() -- Got event type " + evt.getPropertyName());
            }

            // if I get a MMProblem ...
            if (evt.getOldValue() instanceof MMProblem) {

              if (3 <= Trace.LEVEL) {
                Trace.trace("EPACPLID", "MMProblemNumListener -- Got a MMProblem ...");
                Trace.trace("EPACPLID",
                            "evt.getNewValue = " + evt.getNewValue());
                Trace.trace("EPACPLID",
                          "evt.getOldValue = " + evt.getOldValue());
                Trace.trace( "EPACPLID", "evt.toString    = " +evt.toString() );
                Trace.trace("EPACPLID",
                            "evt.getSource() = " + evt.getSource());
              }

              MMProblem p = (MMProblem) evt.getOldValue();

              // Execution goes on after this trace even though the message says it is returning.
              // Since the instanceof test above already passed, p cannot be null here.
              if (p == null) {
                Trace.trace("EPACPLID",
                            "MMProblemNumListener.propertyChange -- Returning because problem received is invalid.");
              }

              // get the problem number
              if (evt.getPropertyName().equals("ProblemOpenProperty")) {

                // This block only traces the problem number for "ProblemOpenProperty" events. The
                // EED file name below is set for every event name that carries an MMProblem.
                boolean badproblem = false;
                if (3 <=  Trace.LEVEL)
                    Trace.trace( "EPACPLID", "MMProblemNumListener -- Got an open problem... ");

                String prob=(new Integer(p.getProblemNumber())).toString();
                badproblem = true;

                if (3 <=  Trace.LEVEL)
                    Trace.trace( "EPACPLID", "MMProblemNumListener.propertyChange() -- The problem number is = " + prob);



              } // end if we got a problem that we care about ...
              // The value returned by seteedFilename("") is traced and then stored back with
              // setEEDFilename.
              String prob = p.seteedFilename("");
              if ( 1 <= Trace.LEVEL ) {
                Trace.trace( TRACE_MASKT , "Displaying EED File name... ");
                Trace.trace( TRACE_MASKT , prob );
              }
              p.setEEDFilename ( prob );

              // remove listener handler
              try {
                pMgr = ProblemManager.getProblemManager();
                pMgr.removePropertyChangeListener(this);
              }catch (Exception e){
                Trace.trace("EPACPLID","Exception caught" );
                Trace.trace("EPACPLID", e );
              }
              if (tf) Trace.trace( "EPACPLID", "MMProblemNumListener removed from the Problem Manager's list.");

            }
            else {
              if (3 <= Trace.LEVEL) {
                Trace.trace("EPACPLID",
                            "MMProblemNumListener.propertyChange() -- Not an event we care about.");
              }
            }

          } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
              Trace.trace("EPACPLID",
                          "MMProblemNumListener.propertyChange() -- Caught exception to keep MM PA from crashing.");
              Trace.trace("EPACPLID", e);
            }
          }
      if (1 <= Trace.LEVEL) {
         Trace.trace( TRACE_MASKT , "<-- MMProblemNumListener.propertyChange()");
      }

  } // end method propertyChange()

}
