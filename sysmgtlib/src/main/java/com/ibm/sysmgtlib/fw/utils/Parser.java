package com.ibm.sysmgtlib.fw.utils;

import java.util.Hashtable;
import java.util.Vector;

/*	  Parses a string made of entries into a Vector.
	  Each element of the Vector is one entry, held in a Hashtable of strings
	  containing the property name as the key and the property value as
	  the value.
	  When no name/value separator is used, the fields of the first entry
	  give the property names for the fields of the following entries.
*/

public class Parser {
	private static final char   ESC = '\33';
    private static final String WEBSM_FIELD_SEP    = "";
    private static final String WEBSM_START_STRING = "";
    private static final String WEBSM_END_STRING   = "";
    private static final String WEBSM_NAME_VAL_SEP = "";
	public static Vector parseOutput(String rawInput) {
		return parseOutput(rawInput, WEBSM_START_STRING, WEBSM_END_STRING, WEBSM_FIELD_SEP, WEBSM_NAME_VAL_SEP);
	}
	/**
	 * @param rawInput		String to be parsed.
	 * @param startEntryString	a string which marks the start of an entry. Null if there is no start marker.
	 * @param endEntryString	a string which marks the end of an entry.
	 * @param fieldSep		string that separates each entry field.
	 * @param nameValueSep	string that separates the name of each entry field from its value.
	 * 			Null if the names are taken from the first entry.
	 * @return			a Vector with one Hashtable of properties per entry
	 */

	public static Vector parseOutput(String rawInput, String startEntryString, String endEntryString, String fieldSep, String nameValueSep) {
		int entryNumber = 0;			// entry count
		int totalNameValuePairs = 0;    // total number of fields in entry 0
		Vector valueNames = new Vector(); // names of name/value pairs found when parsing entry zero
		Vector lists = new Vector();    // list of entries parsed out.

		if (rawInput == null) {
		  return lists;
		}

		int startIndex;
		if (startEntryString != null) {
			startIndex = rawInput.indexOf(startEntryString); /* Find the first entry start string*/
		}
		else {
		  startIndex = 0;   /* No start marker, so the first entry begins at the start of the input.*/
		}
		int endIndexRawInput = rawInput.length();

		while (startIndex >= 0) { /* Until no more entries are found.*/

			Hashtable values = new Hashtable(); /* properties of the current entry */

			/* Set endIndex to the end of the current entry.
				 If no end marker is found, the length of the input
				 is used for the end of the entry.*/

			 int endIndex = rawInput.indexOf(endEntryString, startIndex);
			 if (endIndex < 0) endIndex = endIndexRawInput;

			 int currentIndex;
			 if (startEntryString != null)   /* Remainder of entry begins after the last character of startEntry*/                    { currentIndex = startIndex + startEntryString.length(); }
 else {  /* Or at the start index if there is no start marker*/   currentIndex = startIndex;  }

			 if (currentIndex < 0) return lists;

			/* Loop for each name value pair in the current entry. At the start of each pass
			   currentIndex is the character after the separator of the previous pair,
			   or the first character of the entry.*/

			int nameValuePairNumber = 0;	      /* zero based number of pair being parsed for current entry.*/
			while ((currentIndex >= 0) &&
				   (currentIndex < endIndex))  {  /* Stop at the end of the current entry.*/

			  String valueName = null;
			  int fieldStart = currentIndex;  /*  copy in for local use.*/
			  if (nameValueSep != null)       { /* Name value pairs: the name ends at the next nameValueSep.
				fieldStart is then moved to the start of the value.*/
					int fieldEnd = rawInput.indexOf(nameValueSep, fieldStart);
				if (fieldEnd < 0) {  /* No name/value separator, so premature end of input */
					System.err.println("" + nameValueSep + "" + rawInput.substring(fieldStart));
					return lists;
				}
				valueName = rawInput.substring(fieldStart, fieldEnd) ;  /* get the name of the name/value pair*/

				fieldStart = fieldEnd + nameValueSep.length(); /* pointer to where the value begins*/
			  }  /* end if*/

			  int fieldEnd;
			  if ((entryNumber != 0) &&
			  	  (nameValuePairNumber == totalNameValuePairs-1)) {
			  	fieldEnd = endIndex;                   /* If not zeroth entry and this is the last name/value pair, use the end of the entry rather than the separator.*/
			  }
			  else {  /*  Otherwise look for the separator after the start of value*/
			  	fieldEnd = rawInput.indexOf(fieldSep, fieldStart);
			  	}
							   /* Check for no separator or separator beyond the end of the entry*/

			  if ((fieldEnd < 0) ||(fieldEnd > endIndex)) { fieldEnd = endIndex;}
			  String value = rawInput.substring(fieldStart, fieldEnd) ;   /* extract from 'input' the value part of the entry*/
			  if (nameValueSep!= null) {  /* add the name/value pair to this entry when nameValueSep is being used.*/
			  	values.put(valueName, value);
			  }
			  else if (entryNumber == 0) { /*  This is the 0th entry and nameValueSep is null. Store the field as a property name*/
				valueNames.add(nameValuePairNumber, value);
			  }
			  else {      /*  This is not the 0th entry and nameValueSep is null. Look up the name stored from entry 0*/
				values.put( valueNames.elementAt(nameValuePairNumber), value);
			  }

			  currentIndex = fieldEnd + fieldSep.length();	/*  move to the character after the separator*/
			  nameValuePairNumber++;				/* Advance to next pair*/
			}  /* end while*/

			/*   Completed an entry save it. Entry 0 only holds names when nameValueSep is null. */
			if ((nameValueSep != null) ||(entryNumber != 0)) {
				lists.addElement (values);
			}

			if (startEntryString != null) { startIndex = rawInput.indexOf(startEntryString, currentIndex);} /*  Look for the next start marker after the current entry.*/
			else {             /* Start string not being used. The next entry begins after the current entry's end marker.*/
				startIndex = endIndex + endEntryString.length();
			}

			if (startIndex >= endIndexRawInput) {				 // make sure start is not past end of string
			  startIndex = -1;
			}

			if (entryNumber == 0) {
				totalNameValuePairs = nameValuePairNumber;
			}

			entryNumber ++;
		} 													/* of while entries*/
		return lists;
	} 														/*end-ParseOutput */

}
