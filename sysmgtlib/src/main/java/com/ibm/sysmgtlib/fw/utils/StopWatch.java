package com.ibm.sysmgtlib.fw.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Static-only timing utility that writes timer lines to System.err. A timer is keyed by a tag
 * string, or by an object's short class name plus hash code, and lives until the JVM exits.
 */
public class StopWatch
{
	private static final boolean _supported = true;	// Enable/disable all code (or just set 'enabled = false')
	
    /**
     * Enabled is set by setup(). It can also be reset using
     * the resetProperties() method.
     */
    public static boolean  enabled             = false;
    public static boolean  verbose             = false;

    private static Hashtable _timers      = null;
    private static Hashtable _proxies = null;

    /**
     * The program start time, set when this class is first loaded.
     * This allows us to print the timing info as a delta.
     */
    private static long _programStart = System.currentTimeMillis();

    /**
     * If set to true, the "Time Start Total Reset Delta | Text" header
     * will not be printed.
     */
    private static boolean _skipHeader         = false;

    /**
     * If true, then setup has been done already.
     */
    private static boolean _doneSetup          = false;

    /**
     * If true, finishedLoading has already been called once.
     */
    private static boolean _alreadyLoaded      = false;

    /**
     * If true, subtotals are labelled as remote subtotals.
     */
    private static boolean _sendRemote         = false;

    public static final String PERFORMANCE = "Performance";
    private static final String _pad = "             ";
    private static final String _shortPad = "         ";

    // Event condition for StopWatch events.
    private static final String StopWatchEvent = "StopWatch";

    /**
     * Set to an array of Strings, prefixes of full tags. Only tags that
     * startWith entries in this list will be reported.
     */
    private static String[] _tags              = null;


    private static String _lineSeparator       = "";

    public final static String  EXEC_PERFORMANCE = "PerfExec";

    /*
     * Print out a timer event. If the screen is cluttered with many calls to
     * this method, then set _tags to filter out entries. Only tags beginning
     * with one of those prefixes are reported.
     */
    public static final void print( String tag, String msg ) {
    	// Calling enabled() here also runs setup() on the first use, so the first print decides
    	// the enabled state.
    	if ( !enabled() ) {  return; }

        // First check if only reporting certain tag prefixes.
        if ( _tags != null ) {
            // A tag that matches none of the prefixes leaves index equal to _tags.length, and the
            // check below returns on that.
            int index = 0;
            for ( ; index<_tags.length; index++ ) {
                if ( tag.startsWith(_tags[index]) ) {  break; }
            }

            if ( index >= _tags.length ) {  return; }
        }

        long now = System.currentTimeMillis();

        TimerInfo info = getTimerInfo( tag );

        synchronized( info ) {
            // A startTime of 0 means this timer has never been printed or reset. The first print
            // sets both times to now, so its delta is 0.
            if ( info.startTime == 0 ) {
                // This is a new timer.
                info.startTime      = now;
                info.totalTime      = 0;
                info.subtotalTime   = 0;
                info.subtotalIterations = 0;

                info.lastTime       = now;
                info.iterations++;
            }

            // The same interval goes into both the running total and the subtotal. printSubtotal
            // clears only the subtotal.
            info.totalTime += now - info.lastTime;
            info.subtotalTime += now - info.lastTime;
            info.subtotalIterations++;

            // The iteration count in the message counts starts and resets, not prints.
            printTimer( tag + ":" +info.iterations + " " + msg,
                        now, info.startTime, info.totalTime, info.lastTime,
                        info.iterations );

            // lastTime must be updated after printTimer, because printTimer uses the old lastTime
            // to compute the delta column.
            info.lastTime = now;

        }
    }


    /**
     * Print out a timer event. If not new, then print the delta from the last time.
     */
    public static final void print( String tag ) {
    	if ( !enabled() ) {  return; }
        print( tag, "" );
    }


    /**
     * Print out a timer event. If not new, then print the delta from the last time.
     */
    public static final void print( Object object, String msg ) {
    	if ( !enabled() ) {  return; }
        print( objToTag(object), msg );
    }


    /**
     * Print out a timer event. If not new, then print the delta from the last time.
     */
    public static final void print( Object object ) {
    	if ( !enabled() ) {  return; }
        print( object, "" );
    }


    /**
     * Reset a timer. This restarts the timer's start and last times.
     */
    public static final void reset( String tag ) {
    	if ( !enabled() ) {  return; }

        // Reset the timer.
        TimerInfo info = getTimerInfo( tag );

        synchronized( info ) {
            // A reset after a print keeps totalTime, so the Timer Total column keeps growing
            // across resets.
            info.startTime = System.currentTimeMillis();
            info.lastTime = info.startTime;
            info.iterations++;
        }
    }


    /**
     * Reset a timer. This restarts the timer's start and last times.
     */
    public static final void reset( Object object ) {
    	if ( !enabled() ) {  return; }
        reset( objToTag(object) );
    }


    /**
     * Print a subtotal. To accumulate subtotals, call print( tag, msg ) between this call.
     * The subtotal is cleared after it is printed.
     */
    public static final void printSubtotal( String tag, String msg ) {
    	if ( !enabled() ) {  return; }

        // First check if only reporting certain tag prefixes.
        if ( _tags != null ) {
            int index = 0;
            for ( ; index<_tags.length; index++ ) {
                if ( tag.startsWith(_tags[index]) ) {  break; }
            }

            if ( index >= _tags.length ) {  return; }
        }

        long now = System.currentTimeMillis();

        TimerInfo info = getTimerInfo( tag );

        synchronized( info ) {
            if ( info.startTime == 0 ) {
                // This is a new timer.
                info.startTime      = now;
                info.totalTime      = 0;
                info.subtotalTime   = 0;
                info.subtotalIterations = 0;

                info.lastTime       = now;
                info.iterations++;
            }


            printHeaderIfNeeded();

            // No remote server is ever set, so the subtotal is always printed.
            boolean haveRemoteServer = false;
            // Because haveRemoteServer is always false, this condition is always true.
            if ( !haveRemoteServer || info.subtotalTime != 0 ) {
                String total = "";
                int length = total.length();
                // The pad has 13 characters, so a value of length n is right-aligned in a column
                // of 12 characters. A value longer than 12 digits would give a negative substring
                // index.
                total = _pad.substring(length+1) + total;

                String grandTotal =  info.totalTime+"";
                length = grandTotal.length();
                grandTotal = _pad.substring(length+1) + grandTotal;

                String subTotal =  info.subtotalTime+"";
                length = subTotal.length();
                // The short pad has 9 characters, so the column width is 8. A subtotal of 8 or
                // more digits would throw.
                subTotal = _shortPad.substring(length+1) + subTotal;

                String delta = "";
                length = delta.length();
                delta = _shortPad.substring(length+1) + delta;

                String printMsg;
                if ( _sendRemote ) {
                    printMsg = "(T " + total + grandTotal + subTotal + delta + " | REMOTE SUBTOTAL | " + tag + ":" +
                                info.subtotalIterations + " " + msg + " )";
                } else {
                    printMsg = "(T " + total + grandTotal + subTotal + delta + " | SUBTOTAL | " + tag + ":" +
                                info.subtotalIterations + " " + msg + " )";
                }
                System.err.println( printMsg );
            }

            // The subtotal is cleared even when it was not printed, so each printSubtotal starts a
            // new period.
            info.subtotalTime       = 0;
            info.subtotalIterations = 0;
        }
    }


    /**
     * Print a subtotal. To accumulate subtotals, call print( tag, msg ) between this call.
     */
    public static final void printSubtotal( String tag ) {
    	if ( !enabled() ) {  return; }
        printSubtotal( tag, "" );
    }


    /**
     * Print a subtotal. To accumulate subtotals, call print( tag, msg ) between this call.
     */
    public final void instancePrintSubtotal( String tag, String msg ) {
        printSubtotal( tag, msg );
    }


    /**
     * Example: a java.lang.Object with hash code 1234 gives the tag "Object:1234". Two different
     * objects that have equal hash codes share one timer.
     */
    private static final String objToTag( Object object ) {
        String tag = object.getClass().getName();
        int index = tag.lastIndexOf( '.' );
        if ( index > 0 ) {
            tag = tag.substring( index+1 );
        }
        tag = tag + ":" + object.hashCode();

        return tag;
    }


    private static void printTimer( String msg, long now,
                                     long startTime, long totalTime,
                                     long lastTime,  long iterations ) {
        printHeaderIfNeeded();

        // Build up the string column values.
        String total = now - _programStart + "";
        int length = total.length();
        total = _pad.substring(length+1) + total;

        String grandTotal = totalTime + "";
        length = grandTotal.length();
        grandTotal = _pad.substring(length+1) + grandTotal;

        String subTotal = now - startTime + "";
        length = subTotal.length();
        subTotal = _shortPad.substring(length+1) + subTotal;

        String delta = now - lastTime + "";
        length = delta.length();
        delta = _shortPad.substring(length+1) + delta;
        System.err.println( "(T " + total + grandTotal + subTotal + delta + " | " +
                            Thread.currentThread().getName() + " | " +
                            msg + " )" );
    }


    /**
     * Print the header if it has not been printed on the console yet.
     */
    private static void printHeaderIfNeeded() {
        // The header prints once per JVM. The flag is not guarded, so two threads calling at the
        // same time may both print it.
        if ( !_skipHeader ) {
            System.err.println( "(T#       Since       Timer   Since" );
            System.err.println( "(T#       Start       Total   Reset   Delta |  Thread   | Tag: Text)" );
            _skipHeader = true;
        }
    }


    public void processGenericEvent( String eventCondition, Object eventProperties,
                                       String hostname ) {

        if ( StopWatchEvent.equals(eventCondition) ) {
            printHeaderIfNeeded();
            // The cast throws ClassCastException if eventProperties is not a String. The output
            // goes to System.out, not System.err.
            System.out.println( "Remote: " + hostname + " " + (String)eventProperties );
        }
    }


    /**
     * Return the TimerInfo for this tag. If required, create it.
     */
    private static synchronized TimerInfo getTimerInfo( String tag ) {
        // Synchronized on the class so that two threads asking for a new tag get the same
        // TimerInfo. Callers then lock that TimerInfo for the field updates.
        TimerInfo info = null;

        if ( _timers == null ) {
            _timers = new Hashtable();
        }

        info = (TimerInfo)_timers.get( tag );

        if ( info == null ) {
            info = new TimerInfo();
            _timers.put( tag, info );
        }

        return info;
    }
    /**
     * See if we have been enabled, running setup the first time.
     */
    public static boolean  enabled()             {
        if ( !_supported ) { return false; }


        // setup() returns at once once _doneSetup is set, so this runs setup at most once unless
        // the flag is reset.
        if ( !_doneSetup ) {
            setup();
        }

        return enabled;
    }


    /**
     * Indicate that all data and class definition initializations are complete.
     * Note that this method is technically not required to run StopWatch. If a
     * process start time is known, it prints the load time and uses that start
     * time as the base for the deltas.
     */
    public static void finishedLoading() {
        // The flag is set before the enabled check, so a call made while disabled still uses up
        // the single call.
        if ( _alreadyLoaded ) { return; }

        // Load complete. Do not accept a second call.
        _alreadyLoaded = true;

        if ( !enabled() ) { return; }

        String timeStartString = null;

        long timeStarted = 0;

        // timeStartString is always null here, so this block and the load-time print below never
        // run.
        if ( timeStartString != null ) {
            try {
                timeStartString = timeStartString.replace( '_', ' ' );
                DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT,
                                                                DateFormat.LONG);
                Date date = df.parse(timeStartString);
                timeStarted = date.getTime();
            } catch (Exception e) { }
        }

        if ( timeStarted != 0 ) {
            System.err.println( "(T *** LOAD TIME: " + (System.currentTimeMillis()-timeStarted) +
                                " )" );
            _programStart = timeStarted;
        }
    }


    /**
     * Set the properties directly instead of through setup().
     */
	public void resetProperties( boolean enabled, boolean verbose, String[] tags ) {
        // This line replaces the tags argument before it is stored, so _tags always becomes null
        // and no prefix filter applies after this call.
        tags              = null;
        this.enabled      = enabled;
        this.verbose      = verbose;
        this._tags          = tags;
        
        // If we have been enabled, then mark subtotals as remote.
        if ( enabled ) {
            _sendRemote = true;
        }
        _doneSetup = true;
    }


    public static void setup() {
        if ( _doneSetup ) { return; }

        String enabledValue = System.getProperty( "StopWatch.enabled" );
        String tags         = null;

        // Enable if value set, even if false.
        if ( enabledValue != null ) {
            try {
                enabled = Boolean.valueOf(enabledValue).booleanValue();
            } catch (Exception e) {}
        }

		if ( enabled ) {
			System.err.println( "StopWatch Tags: " + tags );
			verbose = true;
		}

        // Once _doneSetup is set, later calls to setup() and enabled() keep the current flags.
        // Only resetProperties can change them.
        _doneSetup = true;

    }


    public static void main( String[] args ) {
        StopWatch.setup();

        if ( !enabled ) {
            System.out.println( "Stop watch is not enabled. You must pass this flag to java:" );
            System.out.println( "\t-DStopWatch.enabled=true" );
        }

        System.out.println( "StopWatch: starting..." );

        // The reset comes before the first print, so startTime is already non-zero and the first
        // print reports a delta from the reset.
        reset( "tag" );
        print( "tag", "start" );

        try {
            Thread thread = Thread.currentThread();
            thread.sleep( 100 );
        } catch ( Exception e ) {
        }
        print( "tag", "after 100" );


        try {
            Thread thread = Thread.currentThread();
            thread.sleep( 100 );
        } catch ( Exception e ) {
        }
        print( "tag", "after 200" );


        Object o = new Object();

        print( o, "Starting" );
        print( o, "Ending" );

        reset( o );

        try {
            Thread thread = Thread.currentThread();
            thread.sleep( 100 );
        } catch ( Exception e ) {
        }

        print( o, "Starting" );
        print( o, "Ending" );


        // The recursive call passes null, so the second level stops here. Both levels share the
        // same "tag" timer.
        if ( args != null ) {
            StopWatch.main( null );
        }

        reset( "load" );
        print( "load", "Beginning load" );

        print( "load", "Halfway done with load" );

        print( "load", "Completed load" );
    }
}
