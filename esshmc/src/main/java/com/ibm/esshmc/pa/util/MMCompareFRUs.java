/*
 * Decides whether FRUs match, either as two whole lists compared position by position or as one
 * FRU looked up in a list. Both methods are static and keep no state between calls. Both apply the
 * same core rule to each pair: the FRU classes must be equal, then class 1 FRUs are compared by
 * their location code lists index by index and all other classes by part number. mmEqualFruLists
 * also compares CCIN values for class 1 and needs every pair to agree, while mmFruInFruList
 * returns on the first candidate that matches. Each method treats any exception, including a list
 * element that is not a PIFru, as no match.
 */
package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.p.pa.fru.PIFru;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

// Provides FRU comparison methods

public class MMCompareFRUs 
{
    /**
     * Entry and exit messages go under this mask. mmEqualFruLists writes them only at Trace.LEVEL
     * 1 or above, while most calls in mmFruInFruList write without that check.
     */
    private static final String TRACE_MASKT = "EPACFRUT";
    private static final String TRACE_MASKF = "EPACFRUF";
    private static final String TRACE_MASKD = "EPACFRUD";


    /**
    * Compare two lists of FRU's.  Returns true if they are equivalent. 
    *
    * @param fruList1 the first fru list to compare
    * @param fruList2 the second fru list to compare
    * @return boolean isEqual - did they match
    */
    public static boolean mmEqualFruLists(List fruList1, List fruList2) {
        int     fruArrayIndex = 0;
        // Result flag. It starts false and is set true only when some pair matches on a non-null
        // location code or part number, and nothing sets it back, so any mismatch must return
        // false directly. Two empty lists therefore compare as not equal: both counts are 0, the
        // loop never runs, and false is returned.
        boolean isEqual = false;
        PIFru   fru1 = null;
        PIFru   fru2 = null;
        try {
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "--> mmEqualFruLists()");
            // A null list on either side is never equal to anything, including another null list.
            if ((fruList1 == null) || (fruList2 == null)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "one or both input(s) is/are null");
                    Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                }
                return false;
            } else {
                // Exclude lists of different size
                ListIterator fruList1ListIterator = fruList1.listIterator();
                ListIterator fruList2ListIterator = null;
                int fruList1Count = 0;
                int fruList2Count = 0;

                // Counts elements by walking an iterator; lists of different length are rejected
                // before any FRU is read.
                while (fruList1ListIterator.hasNext()){
                    fruList1ListIterator.next();
                    fruList1Count++;
                }
    
                fruList2ListIterator = fruList2.listIterator();
                while (fruList2ListIterator.hasNext()){
                    fruList2ListIterator.next();
                    fruList2Count++;
                }
    
                if(fruList1Count != fruList2Count){
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "fru lists are not equal size.");
                        Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                    }
                    return false;
                } else {          // fruList Sizes match
                    // Fresh iterators are needed because the counting loops above exhausted the
                    // first ones. Both advance together, so element i of one list is paired with
                    // element i of the other and order matters.
                    fruList1ListIterator = fruList1.listIterator();
                    fruList2ListIterator = fruList2.listIterator();

                    while (fruList1ListIterator.hasNext()){
                        // get fru1
                        fru1 = (PIFru)(fruList1ListIterator.next());
                        // The cast above throws ClassCastException for a non-PIFru element, which
                        // the catch turns into a false result.
                        int fru1FruClass = fru1.getFruClass();

                        // get CCIN/feature if we have it
                        String fru1CCIN = fru1.getCCIN();
                        // Get fru1 location codes
                        ArrayList fru1Locations = fru1.getLocationList();

                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, "fru1.fruClass is '" + fru1FruClass +
                              "'");
                            Trace.trace(TRACE_MASKT, "fru1.CCIN is '" + fru1CCIN + "'");
                        }

                        // now get fru2
                        fru2 = (PIFru)(fruList2ListIterator.next());
                        // Calling next on the second iterator cannot run past its end here,
                        // because the counts were checked equal.
                        int fru2FruClass = fru2.getFruClass();
                        String fru2CCIN = fru2.getCCIN();
                        ArrayList fru2Locations = fru2.getLocationList();

                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, "fru2.fruClass is '" + fru2FruClass +
                              "'");
                            Trace.trace(TRACE_MASKT, "fru2.CCIN is '" + fru2CCIN + "'");
                        }
                        // start matching up.

                        // First check FruClass
                        if (fru1FruClass != fru2FruClass) {
                            // A class mismatch in any pair ends the whole comparison with false.
                            if (1 <= Trace.LEVEL) {
                                Trace.trace(TRACE_MASKT, "fru's don't match due to FRU class");
                                Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                            }
                            return false;
                        } else { //fruclasses match
                            // now see if we have a pCard
                            if(fru1FruClass == 1){
                                // we wanna compare CCINs.. if they exist
                                if ((fru1CCIN != null) ||
                                    (fru2CCIN != null)) {
                                    // CCIN rule for class 1: when both are null the check is
                                    // skipped, when exactly one is null the lists differ, and
                                    // otherwise the strings must be equal under case-sensitive
                                    // equals.
                                    if ((fru1CCIN == null) ||
                                        (fru2CCIN == null)) {
                                        if (1 <= Trace.LEVEL) {
                                            Trace.trace(TRACE_MASKT, "fru's don't match due to CCIN - one is " + 
                                            "null, other not null.");
                                            Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                        }
                                        return false;
                                    } else { // both are not null
                                        if (!fru1CCIN.equals(fru2CCIN)){
                                            if (1 <= Trace.LEVEL) {
                                                Trace.trace(TRACE_MASKT, "fru's don't match due to CCIN");
                                                Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                            }
                                            return false;
                                        }
                                    } // ends else - both are not null
                                } // end if - both are null 
    
                                // now check locCodes - both can't be 'null'
                                if( (fru1Locations == null) && (fru2Locations == null)) {
                                    // Both location lists null is a mismatch; the case where
                                    // exactly one is null is handled by the else branch further
                                    // down.
                                    if (1 <= Trace.LEVEL) {
                                        Trace.trace(TRACE_MASKT, "fru's don't match, both locationLists are null.");
                                        Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                    }
                                    return false;
                                }

                                // both location lists must be present
                                if ( (fru1Locations != null) && (fru2Locations != null)) {
                                    int fru1Size = fru1Locations.size();
                                    int fru2Size = fru2Locations.size();

                                    // An empty location list on either side is a mismatch, even
                                    // when both are empty.
                                    if( (fru1Size == 0) || (fru2Size == 0)) {
                                        if (1 <= Trace.LEVEL) {
                                            Trace.trace(TRACE_MASKT, "fru's don't match due to Location code list size=0.");
                                            Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                        }
                                        return false;
                                    }

                                    if (fru1Size != fru2Size) {
                                        if (1 <= Trace.LEVEL) {
                                            Trace.trace(TRACE_MASKT, "fru's don't match due to " + 
                                                          "Location code list sizes.");
                                            Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                        }
                                        return false;
                                    } // lists different sizes

    	                            // now compare items in each list
    	                            for (int i=0; i<fru1Size; i++) { //loop though fru1
    	                                // Location codes are compared at the same index, so A,B
    	                                // against B,A fails on the first index.
    	                                String fru1LocCode = (String)fru1Locations.get(i);
    	                                String fru2LocCode = (String)fru2Locations.get(i);
   
                                        // Nulls at the same index are tolerated and neither set
                                        // nor clear the result. The exit trace here does not
                                        // return; the loop goes on to the next index.
                                        if((fru1LocCode == null) && (fru2LocCode == null)) {
                                            if (1 <= Trace.LEVEL) {
                                                Trace.trace(TRACE_MASKT, "fru's location codes are both blank " +
                                                         "- might be okay if others match.");
                                                Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                            }
                                        } else {
                                            if((fru1LocCode == null) || (fru2LocCode == null)) {
                                                if (1 <= Trace.LEVEL) {
                                                    Trace.trace(TRACE_MASKT, "fru's don't match - one " +
                                                     "blank the other not.");
                                                    Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                                }
                                                return false;
                                            } else {   // both location codes present
                                                if (1 <= Trace.LEVEL) {
                                                    Trace.trace(TRACE_MASKT, "location1 is '" + fru1LocCode +
                                                              "'");
                                                    Trace.trace(TRACE_MASKT, "location2 is '" + fru2LocCode + 
                                                              "'");
                                                }
                                                // A single equal pair of codes is enough to set the
                                                // flag, and it stays set for the remaining pairs as
                                                // long as none of them returns false.
                                                if(fru1LocCode.equals(fru2LocCode)) {
                                                    isEqual = true;
                                                } else {
                                                    if (1 <= Trace.LEVEL) {
                                                        Trace.trace(TRACE_MASKT, "fru's don't match - location codes " +
                                                               "don't match.");
                                                        Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                                    }
                                                    return false;
                                                }
                                            }
                                        } // ends else - at least one location code present
                                    }         //for
                                } else {             // ends if neither location is null
                                    // Exactly one location list is null, so the pair cannot match.
                                    if (1 <= Trace.LEVEL) {
                                        Trace.trace(TRACE_MASKT, "fru's don't match due to LocationList - one " +
                                                  "is null, other not null.");
                                        Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                    }
                                    return false;
                                } // ends else - LocationLists are lists
                            } else {   // not a pCard - so compare part Numbers
                                // Get fru1 part number
                                String fru1PartNumber = fru1.getPartNumber();
	
                                // Get second fru part Number
                                String fru2PartNumber = fru2.getPartNumber();

                                // This is the path for every class other than 1: the part number
                                // alone decides, with no CCIN or location check.
                                if (1 <= Trace.LEVEL) {
                                    Trace.trace(TRACE_MASKT, "fru1partNumber is '" + fru1PartNumber +
                                          "'");
                                    Trace.trace(TRACE_MASKT, "fru2partNumber is '" + fru2PartNumber +
                                          "'");
                                }

                                // When both part numbers are null this pair neither fails nor sets
                                // the flag, so a list whose pairs all have null part numbers
                                // returns false unless another pair set it.
                                if((fru1PartNumber != null) || (fru2PartNumber != null)) {
                                    if((fru1PartNumber == null) || (fru2PartNumber == null)) {
                                        if (1 <= Trace.LEVEL) {
                                            Trace.trace(TRACE_MASKT, "fru's don't match due to partNumber - one is " + 
                                                    "null, other not null.");
                                            Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                        }
                                        return false;
                                    } else {    // both are not null
                                        if (fru1PartNumber.equals(fru2PartNumber)) {
                                            isEqual = true;
                                        } else {
                                            if (1 <= Trace.LEVEL) {
                                                Trace.trace(TRACE_MASKT, "fru's don't match due to partNumber");
                                                Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
                                            }
                                            return false;
                                        }
                                    }
                                }   // end of if-else partNumbers null
                            }    // end of else we have a fruClass !pCard and pCard switch
                        } // end of if-else fruClasses
                    }     // end of while fruList1ListIterator.hasNext()
                } // end of if-else fruList sizes
            }   /// input parms check
            // Reached only when every pair passed. For example, one class 2 FRU on each side with
            // part number X gives true, while the same FRUs with both part numbers null give
            // false, since no pair set the flag.
            if (1 <= Trace.LEVEL) {
                if (isEqual == true ) {
                    Trace.trace(TRACE_MASKT, "all fru's match");
                } else {
                    Trace.trace(TRACE_MASKT, "all fru's don't match");
                }
                Trace.trace(TRACE_MASKT, "<-- mmEqualFruLists()");
            }
            return isEqual;
        } catch (Exception e) {
            // Any runtime failure, such as a failed cast, yields false instead of propagating.
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "Exception caught in mmEqualFruLists(): " + e);
            return false;
        }
    } // end of mmEqualFruLists

    /**
    * Search fruList for fru.  Returns true if found in fruList. 
    *
    * @param fru the fru to compare
    * @param fruList the fru list to compare against
    * @return boolean found - was the fru found in the list
    */
    public static boolean mmFruInFruList(PIFru fru, List fruList) {
        int     fruArrayIndex = 0;
        // Returns true on the first list element that matches fru by the same class, location and
        // part number rules as mmEqualFruLists, without comparing CCIN.
        try {
            if (1 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKT, "--> mmFruInFruList()");
            // A null fru or a null list gives false.
            if ((fruList == null) || (fru == null)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "one or both input(s) is/are null");
                    Trace.trace(TRACE_MASKT, "<-- mmFruInFruList()");
                }
                return false;
            } else {
                // Exclude empty list
                if(fruList.size() == 0) {
                    // An empty list can never contain fru, so it returns false at once.
                    Trace.trace(TRACE_MASKT, "fru lists are not equal size.");
                    Trace.trace(TRACE_MASKT, "<-- mmFruInFruList()");
                    return false;
                } else {          // list is not empty
                    // The searched FRU's class and location list are read once here because they
                    // stay fixed across all candidates.
                    ListIterator fruListIterator = fruList.listIterator();
                    
                    // get fru1
                    PIFru fru1 = fru;
                    int fru1FruClass = fru1.getFruClass();
                    // Get fru1 location codes
                    ArrayList fru1Locations = fru1.getLocationList();

                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "fru1.fruClass is '" + fru1FruClass + "'");
                    }

                    // The label lets the location loop inside abandon the current candidate and
                    // move to the next one.
                    fruLoop:
                    while (fruListIterator.hasNext()){
                        // get fru2
                        PIFru fru2 = (PIFru)(fruListIterator.next());
                        // The cast in the line above throws for a non-PIFru element, ending the
                        // search with false through the catch even if a later element would match.
                        int fru2FruClass = fru2.getFruClass();
                        ArrayList fru2Locations = fru2.getLocationList();

                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, "fru2.fruClass is '" + fru2FruClass +
                              "'");
                        }

                        // start matching up.
                        // First check FruClass
                        if (fru1FruClass != fru2FruClass) {
                            // Unlike in the list comparison, a class mismatch only skips this
                            // candidate.
                            if (1 <= Trace.LEVEL) {
                                Trace.trace(TRACE_MASKT, "fru's don't match due to FRU class");
                            }
                            continue;
                        } else { //fruclasses match
                            // now see if we have a pCard
                            if(fru1FruClass == 1) {
                                // now check locCodes - both can't be 'null'
                                if( (fru1Locations == null) && (fru2Locations == null)) {
                                    // Both lists null means this candidate is skipped; exactly one
                                    // null is handled in the else branch below.
                                    Trace.trace(TRACE_MASKT, "fru's don't match, both locationLists are null.");
                                    continue;
                                } else {
                                    if ( (fru1Locations != null) && (fru2Locations != null)) {
                                        
                                        int fru1Size = fru1Locations.size();
                                        int fru2Size = fru2Locations.size();

                                        // An empty location list on either side skips the
                                        // candidate.
                                        if( (fru1Size == 0) || (fru2Size == 0)) {
                                            if (1 <= Trace.LEVEL) {
                                                Trace.trace(TRACE_MASKT, "fru's don't match due to Location code list size=0.");
                                            }
                                            continue;
                                        }

                                        // Lists of different length cannot match position by
                                        // position, so the candidate is skipped.
                                        if (fru1Size != fru2Size) {
                                            Trace.trace(TRACE_MASKT, "fru's don't match due to " + 
                                                          "Location code list sizes.");
                                            continue;
                                        } // lists different sizes
                                        // Set when at least one index has equal non-null codes,
                                        // and reset for each candidate since it is declared inside
                                        // the loop. If every index holds nulls on both sides, for
                                        // example one null entry each, it stays false and the
                                        // search moves on.
                                        boolean locMatch = false;
                        	
    	                                // now compare items in each list
    	                                for (int i=0; i<fru1Size; i++) { //loop though fru1
    	                                    String fru1LocCode = (String)fru1Locations.get(i);
   	                                        String fru2LocCode = (String)fru2Locations.get(i);
   
                                            // This continue goes to the next index of the same
                                            // candidate, not to the next candidate.
                                            if((fru1LocCode == null) && (fru2LocCode == null)) {
                                                Trace.trace(TRACE_MASKT, "fru's location codes are both blank.");
                                                continue;
                                            } else {
                                                if((fru1LocCode == null) || (fru2LocCode == null)) {
                                                    Trace.trace(TRACE_MASKT, "fru's don't match - one " +
                                                     "blank the other not.");
                                                    // One side null at an index rules out this candidate
                                                    // completely.
                                                    continue fruLoop;
                                                } else {   // both location codes present
                                                    Trace.trace(TRACE_MASKT, "location1 is '" + fru1LocCode +
                                                              "'");
                                                    Trace.trace(TRACE_MASKT, "location2 is '" + fru2LocCode + 
                                                              "'");
                                                    // Equality is checked at every index, so A,B only
                                                    // matches a candidate with exactly A,B in that
                                                    // order.
                                                    if(fru1LocCode.equals(fru2LocCode)) {
                                                        locMatch = true;
                                                    } else {
                                                        Trace.trace(TRACE_MASKT, "fru's don't match - location codes don't match.");
                                                        continue fruLoop;
                                                    }
                                                }
                                            } // ends else - at least one location code present
                                        }         //for
                                        // All indexes passed and at least one matched, so this
                                        // candidate is the first match in list order.
                                        if (locMatch) {
                                            Trace.trace(TRACE_MASKT, "<-- mmFruInFruList(): fru match.");
                                            return true;
                                        }
                                    } else {             // ends if neither location is null
                                        // Exactly one location list is null, so this candidate
                                        // cannot match.
                                        Trace.trace(TRACE_MASKT, "fru's don't match due to LocationList - one " +
                                                   "is null, other not null.");
                                        continue;
                                    } // ends else - LocationLists are lists
                                }
                            } else {   // not a pCard - so compare part Numbers
                                // Get fru1 part number
                                String fru1PartNumber = fru1.getPartNumber();
	
                                // Get second fru part Number
                                String fru2PartNumber = fru2.getPartNumber();

                                // For every class other than 1, equal non-null part numbers return
                                // true at once.
                                Trace.trace(TRACE_MASKT, "fru1partNumber is '" + fru1PartNumber + "'");
                                Trace.trace(TRACE_MASKT, "fru2partNumber is '" + fru2PartNumber + "'");

                                // Both part numbers null falls through to the next candidate
                                // without matching.
                                if((fru1PartNumber != null) || (fru2PartNumber != null)) {
                                    if((fru1PartNumber == null) || (fru2PartNumber == null)) {
                                        Trace.trace(TRACE_MASKT, "fru's don't match due to partNumber - one is " + 
                                                    "null, other not null.");
                                        continue;
                                    } else {    // both are not null
                                        if (fru1PartNumber.equals(fru2PartNumber)) {
                                            return true;
                                        }
                                    }
                                }   // end of if-else partNumbers null
                            }    // end of else we have a fruClass !pCard and pCard switch
                        } // end of if-else fruClasses
                    }     // end of while fruListIterator.hasNext()
                }
            }   /// input parms check
            // No candidate passed, including the case where every candidate was skipped.
            Trace.trace(TRACE_MASKT, "<-- mmFruInFruList(): no match");
            return false;
        } catch (Exception e) {
            // Any runtime failure ends the search with false, even if a later element would have
            // matched.
            Trace.trace(TRACE_MASKT, "Exception caught in mmFruInFruList(): " + e);
            return false;
        }
    } // end of mmFruInFruList

}
