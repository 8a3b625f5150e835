/*
 * Collects one storage facility's identity fields and two maps: logical partitions keyed by name,
 * and expected SFIs keyed by MTMS. Callers fill the partition map with addSfLpar first, then call
 * setSFIs, which reads partition names and sfMtms to add SFI entries through addSfi. printContent
 * renders all fields and both maps as text for display or logging.
 */
package com.ibm.esshmc.sfw.util;

import java.util.HashMap;
import java.util.Map;

public class StorageFacilityWrapper {
	private String sfMtms;
	private String sfName;
	private String cec0Mtms;
	private String cec1Mtms;
	private int sfNumber;
	private int sfState;
	private int sfiCount;
	/**
	 * Maps LPAR name to a four-element array in the order lparId, managedSystemMtms, locationCode,
	 * osInstallState, the same order printContent's header lists.
	 */
	private Map ownedLPARs = new HashMap();
	/**
	 * Maps SFI MTMS to a two-element array holding the owning facility MTMS and the SFI number as
	 * text.
	 */
	private Map expectedSFIs = new HashMap();
	
	public StorageFacilityWrapper() {
	}
	
	/**
	 * Each argument is copied with new String, so a null argument throws NullPointerException
	 * before the map is touched. Reusing an lparName replaces its earlier entry.
	 */
	public void addSfLpar( String lparName, String lparId, String managedSystemMtms, String locationCode, String osInstallState) {
		String[] lparAttribs = new String[4];
		lparAttribs[0] = new String(lparId);
		lparAttribs[1] = new String(managedSystemMtms);
		lparAttribs[2] = new String(locationCode);
		lparAttribs[3] = new String(osInstallState);
		
		ownedLPARs.put( lparName, lparAttribs);
		return;
	}
	
	/**
	 * Like addSfLpar, null sfMtms or sfiNbr throws NullPointerException, and an existing sfiMtms
	 * key is overwritten.
	 */
	public void addSfi( String sfiMtms, String sfMtms, String sfiNbr) {
		String[] sfiAttribs = new String[2];
		sfiAttribs[0] = new String(sfMtms);
		sfiAttribs[1] = new String(sfiNbr);
		
		expectedSFIs.put( sfiMtms, sfiAttribs);
		return;
	}
	
	/**
	 * Needs sfMtms set to a string of at least 15 characters, and every LPAR name to be at least
	 * 14 characters long with an integer after index 13. Otherwise substring or parseInt throws
	 * partway through.
	 */
	public void setSFIs() {
		String otherMtms = null;
		String otherNbr = null;
	    int one=0, two=0, three=0;
	    int[] sfiNbrs;
	    String[] lparNames = getAllLparNames();
	    sfiNbrs = new int[lparNames.length];
	    
	    //parse lpar names to get sfi numbers (1, 2 or 3);
	    for (int i=0; i<lparNames.length; i++ ) {
	          // The text from index 13 to the end must parse as an int. The next loop counts only
	          // the values 1, 2 and 3; any other value is ignored.
	          sfiNbrs[i] = Integer.parseInt(lparNames[i].substring(13));
	    }

	    //tally number of lpars with each sfi number
	    for (int i=0; i<sfiNbrs.length; i++ ) {
	          // Only a count of exactly two adds an SFI. For example, two LPARs ending in 2 give
	          // two == 2, so the key becomes the first 15 characters of sfMtms followed by "2".
	          // One or three LPARs with the same number add nothing.
	          switch (sfiNbrs[i]) {
	                case 1:
	                      one++;
	                      break;
	                case 2:
	                      two++;
	                      break;
	                case 3:
	                      three++;
	                      break;
	          }
	    }

	    //add SFI object if two lpars have same sfi number
	    if (one== 2) {
	          otherNbr = "1";
	          otherMtms = new StringBuffer().append(sfMtms.substring(0,15)).append(otherNbr).toString();
	          this.addSfi(otherMtms, sfMtms, otherNbr);
	    }
	    if (two== 2) {
	          otherNbr = "2";
	          otherMtms = new StringBuffer().append(sfMtms.substring(0,15)).append(otherNbr).toString();
	          this.addSfi(otherMtms, sfMtms, otherNbr);
	    }
	    if (three== 2) {
	          otherNbr = "3";
	          otherMtms = new StringBuffer().append(sfMtms.substring(0,15)).append(otherNbr).toString();
	          this.addSfi(otherMtms, sfMtms, otherNbr);
	    }
	    
	    return;
	}
	
	/**
	 * Returns the keys in HashMap iteration order, which does not follow insertion order.
	 */
	public String[] getAllLparNames() {
		String[] nameList;
		Object[] objNameList;
		
		if( ownedLPARs==null )
			return null;
		else {
			objNameList = ownedLPARs.keySet().toArray();
			nameList = new String[objNameList.length];
			for( int i=0; i<objNameList.length; i++) {
				nameList[i] = (String)objNameList[i];
			}
		}
		
		return nameList;
	}
	
	public String[] getAllSfiNames() {
		String[] nameList;
		Object[] objNameList;
		
		if( ownedLPARs==null )
			return null;
		else {
			objNameList = expectedSFIs.keySet().toArray();
			nameList = new String[objNameList.length];
			for( int i=0; i<objNameList.length; i++) {
				nameList[i] = (String)objNameList[i];
			}
		}
		
		return nameList;
	}

	public String[] getLparProperties( String lparName) {
		return ((String[])ownedLPARs.get(lparName));
	}
		

	public String[] getSfiProperties( String sfiMTMS) {
		return ((String[])expectedSFIs.get(sfiMTMS));
	}

	/**
	 * Counts entries currently in the LPAR map. It returns 0 before any addSfLpar call.
	 */
	public int getLparCount() {
		int retVal=0;
		if( ownedLPARs!= null)
			retVal = ownedLPARs.size();
		return retVal;
	}
	
	/**
	 * Counts entries in the SFI map, so it changes only through addSfi or setSFIs and is
	 * independent of the sfiCount field.
	 */
	public int getExpectedSfiCount() {
		int retVal=0;
		if( expectedSFIs!= null)
			retVal = expectedSFIs.size();
		return retVal;
	}
	
	
	/**
	 * Null string fields appear as "null". Each LPAR's attributes are joined with "/" and a
	 * newline ends the last one.
	 */
	public String printContent() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(new StringBuffer().append("SFName: ").append(sfName).append("  SFMTMS: ").append(sfMtms).append("\n").toString());
		buffer.append(new StringBuffer().append("CEC0MTMS: ").append(cec0Mtms).append("  CEC1MTMS: ").append(cec1Mtms).append("\n").toString());
		buffer.append(new StringBuffer().append("SF Number: ").append(sfNumber).append("  SF InstallState: ").append(sfState).append("\n").toString());
		
		buffer.append("LPAR Attributes: LparId/managedSystemMTMS/locationCode/OsInstallState\n");
		String[] lparNames = getAllLparNames();
		String[] lparAtts;
		if( lparNames!= null) {
			for( int i=0; i<lparNames.length; i++) {
				// The index shown after LPAR# follows the order returned by getAllLparNames, so
				// numbering can differ between map contents.
				buffer.append(new StringBuffer().append("LPAR#").append(i).append(": ").append(lparNames[i]).append("\n  ").toString());
				lparAtts = getLparProperties( lparNames[i]);
				for( int k=0; k<lparAtts.length; k++) {
					if( k==(lparAtts.length-1) )
						buffer.append(new StringBuffer().append(lparAtts[k]).append("\n").toString());
					else
						buffer.append(new StringBuffer().append(lparAtts[k]).append("/").toString());
				}
			}
		}
		String[] sfiNames = getAllSfiNames();
		String[] sfiAtts;
		if( sfiNames!= null) {
			// Each line shows the SFI key, the owner MTMS (attribute 0) and the SFI number
			// (attribute 1).
			buffer.append("Expected SFI-MTMS/Owner SF MTMS/SFI Number\n");
			for( int i=0; i<sfiNames.length; i++) {
				buffer.append(new StringBuffer().append("SFI: ").append(sfiNames[i]).append("/").toString());
				sfiAtts = getSfiProperties( sfiNames[i]);
				buffer.append(new StringBuffer().append(sfiAtts[0]).append("/").toString());
				buffer.append(new StringBuffer().append(sfiAtts[1]).append("\n").toString());
			}
			buffer.append("\n");
		}
		
		return buffer.toString();
	}

	/**
	 * @param sfMtms The sfMtms to set.
	 */
	public void setSfMtms(String sfMtms) {
		this.sfMtms = sfMtms;
	}

	/**
	 * @return Returns the sfMtms.
	 */
	public String getSfMtms() {
		return sfMtms;
	}

	/**
	 * @param sfName The sfName to set.
	 */
	public void setSfName(String sfName) {
		this.sfName = sfName;
	}

	/**
	 * @return Returns the sfName.
	 */
	public String getSfName() {
		return sfName;
	}

	/**
	 * @param cec0Mtms The cec0Mtms to set.
	 */
	public void setCec0Mtms(String cec0Mtms) {
		this.cec0Mtms = cec0Mtms;
	}

	/**
	 * @return Returns the cec0Mtms.
	 */
	public String getCec0Mtms() {
		return cec0Mtms;
	}

	/**
	 * @param cec1Mtms The cec1Mtms to set.
	 */
	public void setCec1Mtms(String cec1Mtms) {
		this.cec1Mtms = cec1Mtms;
	}

	/**
	 * @return Returns the cec1Mtms.
	 */
	public String getCec1Mtms() {
		return cec1Mtms;
	}

	/**
	 * @param sfNumber The sfNumber to set.
	 */
	public void setSfNumber(int sfNumber) {
		this.sfNumber = sfNumber;
	}

	/**
	 * @return Returns the sfNumber.
	 */
	public int getSfNumber() {
		return sfNumber;
	}

	/**
	 * @param sfState The sfState to set.
	 */
	public void setSfState(int sfState) {
		this.sfState = sfState;
	}

	/**
	 * @return Returns the sfState.
	 */
	public int getSfState() {
		return sfState;
	}

	/**
	 * @param sfiCount The sfiCount to set.
	 */
	public void setSfiCount(int sfiCount) {
		// Stored only through this setter. Neither addSfi nor setSFIs updates it.
		this.sfiCount = sfiCount;
	}

	/**
	 * @return Returns the sfiCount.
	 */
	public int getSfiCount() {
		return sfiCount;
	}

}
