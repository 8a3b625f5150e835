package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruConfig;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.hwmca.fw.util.XMLParsingException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 *  Pulls FRU table information from the enclosure FRU configuration
 *  along with system specific data to return a list
 *  of customer replaceable FRUs on the system.
 */
public class FruTableParser {
  private static final String TRACE_MASKT = "ESFWFTPT";
  private static final String TRACE_MASKF = "ESFWFTPF";
  private static final String TRACE_MASKD = "ESFWFTPD";

  public FruTableParser() {
    if ( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<-> FruTableParser.FruTableParser()");
  }

  /**
   *  Build a list of the customer replaceable FRUs currently installed
   *  in the subsystem.
   *  Check the service objects to determine what hardware is installed
   *  in the system
   */
   public MmFruTableEntry[] getFruTableEntries(String enclosure) throws XMLParsingException {
   
    if( 1 <= Trace.LEVEL )
      Trace.trace( TRACE_MASKT, "-> FruTableParser.getFruTableEntries(" + enclosure + ")" );
      
    try {
      MmFruTableEntry fruEntry = null;
        	
      Vector replaceableVector = new Vector();
      // Every entry here already has its location code set to the enclosure plus its suffix, so
      // the installed checks below can query by full location.
      Vector fruVector = getAllXmlFruTableEntries(enclosure);
      for( int i = 0; i < fruVector.size(); i++ ) {
        fruEntry = (MmFruTableEntry)fruVector.get(i);
        Map props = fruEntry.getProperties();
		    String checkForReplaceable = (String)props.get("IS_REPLACEABLE");
				// Only an IS_REPLACEABLE value of "yes", in any case and with surrounding blanks,
				// counts; a missing property drops the entry.
				if( checkForReplaceable != null && checkForReplaceable.toLowerCase().trim().equals("yes") ) {
				  // fru is customer replaceable so now check if it is installed
					if( 1 <= Trace.LEVEL )
			      Trace.trace(TRACE_MASKT,
			        "   FruTableParser.getFruTableEntries   FRU " + fruEntry.getLocationCode()
				      + " is replaceable, ccin: " + fruEntry.getId() );
	        
					// IS_INSTALLED picks how presence is checked; a missing or unrecognized value
					// means no check, and the entry is always kept.
					String ibmIsInstalled = (String)props.get("IS_INSTALLED");
					// This value is matched case-sensitively after trimming, unlike
					// IS_REPLACEABLE.
					if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkServiceObject") ) {
            String ccin = fruEntry.getId();
						if( hasServiceObject( fruEntry.getLocationCode(), ccin ) )
						  replaceableVector.add(fruEntry);
					}
			    else {
            if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkProcessorCardVpd") ) {
						  if( isProcessorInVpd( fruEntry.getLocationCode() ) )
								replaceableVector.add(fruEntry);
					  }
			      else {
              if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkMemoryDimmVpd") ) {
						    if( isMemoryDimmInVpd( fruEntry.getLocationCode() ) )
								  replaceableVector.add(fruEntry);
					    }
							else {
							  // no additional check necessary so add the fru to the vector
							  replaceableVector.add(fruEntry);
							}  // END if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkMemoryDimmVpd") ) {
						} // END if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkProcessorCardVpd") ) {
					} // END if( ibmIsInstalled != null && ibmIsInstalled.trim().equals("checkServiceObject") ) {
				}
      } // END for
    
			if( 1 <= Trace.LEVEL )
			  Trace.trace( TRACE_MASKT,"FruTableParser - replaceable Vector size" + Integer.toString(replaceableVector.size()));

		  // The array keeps the order of the configuration entries, and it is empty, not null,
		  // when nothing qualifies.
		  MmFruTableEntry[] retval = new MmFruTableEntry[replaceableVector.size()];
			replaceableVector.copyInto(retval);
			
			if( 1 <= Trace.LEVEL )
					Trace.trace( TRACE_MASKT, "<- FruTableParser.getFruTableEntries()" );
			
			return retval;
		} catch ( Exception e ) {
		  // Any failure, including a query or cast failure during the installed checks, is
		  // rethrown as an XMLParsingException, so callers see one exception type.
		  throw new XMLParsingException(e);
		}
	}

	// stub, always reports the memory DIMM as not installed
	private boolean isMemoryDimmInVpd( String locationCode ) {
	  return false;
	}

	// stub, always reports the processor card as not installed
	private boolean isProcessorInVpd( String locationCode ) {
	  return false;
	}

	/**
	 * Reports whether at least one service object exists for the location; the CCIN picks the
	 * resource class to query, and a null or unrecognized CCIN falls back to a search by location
	 * alone.
	 */
	private boolean hasServiceObject(String locCode, String ccin) throws XMLParsingException {
	  if( 1 <= Trace.LEVEL )
	    Trace.trace( TRACE_MASKT, "-> FruTableParser.hasServiceObject("
				+ locCode + ", " + ccin + ")" );
			
		try {
	    ServiceObject[] objs = null;
			if (ccin != null) {
				// HA entries are matched on both location code and CCIN through a direct query, so
				// an HA of the other CCIN at the same location does not count.
				if( ccin.equals("HA1") || ccin.equals("HA2") ) {
			    Vector attribs = new Vector();
		      attribs.add("locationCode");
					String query = "locationCode==" + "'" + locCode + "' && " + "CCIN==" + "'" + ccin + "'";  // find any HA for this location code

				  if( QueryRMC.queryResourceManager("IBM.EssHA", attribs, query, false).length > 0 ) {
	          if( 1 <= Trace.LEVEL )
	            Trace.trace( TRACE_MASKT, " Found HA for loc code: " + locCode + " ccin: " + ccin);

						return true; // have the service object
					}
			    else {
	          if( 1 <= Trace.LEVEL )
	            Trace.trace( TRACE_MASKT, " Did not find HA");

						return false; // no service object
					}
				}
	      else {
					if (ccin.equals("DA")) {
            objs = QueryRMC.getServiceObjects(locCode, "IBM.EssDA");
					} else {
						if ( ccin.equals("BAFFLE")) {
              objs = QueryRMC.getServiceObjects(locCode, "IBM.EssBaffle");
						} else {
							if (ccin.equals("DDM")) {
                objs = QueryRMC.getServiceObjects(locCode, "IBM.EssDDM");
							} else {
								if ( ccin.equals("NVC")) {
                  objs = QueryRMC.getServiceObjects(locCode, "IBM.EssNVC");
								} else {
									if ( ccin.equals("NIC1")) {
                    objs = QueryRMC.getServiceObjects(locCode, "IBM.EssCECEthernetAdapter");
									} else {
		                // Traced at every trace level, unlike the other messages.
		                Trace.trace( TRACE_MASKT, "Checking service object for unknown CCIN");
								    objs = QueryRMC.getServiceObjectsByLocation(locCode);
									}
								}
							}
						}
					}
				}
			} else {
		    Trace.trace( TRACE_MASKT, "Checking service object for null CCIN");
			  objs = QueryRMC.getServiceObjectsByLocation(locCode);
			}

   	  // The count is read only when tracing, but objs.length below also fails if a query ever
   	  // returned null, and that is rethrown as XMLParsingException.
   	  if( 1 <= Trace.LEVEL ) {
				Trace.trace( TRACE_MASKT, "Number of service objects:"
					+ Integer.toString(objs.length));
				Trace.trace( TRACE_MASKT, "<- FruTableParser.hasServiceObject()" );
		  }
		
      if( objs.length > 0) {
		    return true; // have the service object(s)
			}
      else {
				return false; // no service objects
			}
		}  catch (Exception e) {
		  throw new XMLParsingException(e);
		}
  }

	/**
   *  Get all FRU table entries of the enclosure from the FRU configuration,
   *  each with its full location code set.
   */
	public Vector getAllXmlFruTableEntries(String enclosure) throws XMLParsingException {
	 
   	if( 1 <= Trace.LEVEL )
	  	Trace.trace( TRACE_MASKT, "-> FruTableParser.getAllXmlFruTableEntries(" + enclosure + ")" );
    
    Vector fruVector = new Vector();
		Map fruMap = null;
				
    // The FRU configuration is always read for machine type 2107 and model 920, whatever the
    // enclosure.
    FruConfig internalfruconfig = new FruConfig("2107", "920"); // machine type, model
		
 		try {
      fruMap = internalfruconfig.queryEnclosureFruInfo(enclosure);
      if ( 1 <= Trace.LEVEL )
        Trace.trace(TRACE_MASKT, " FruTableParser.getAllXmlFruTableEntries() -- fruMap set");
		} catch ( SAXNotRecognizedException e ) {
  	  if( 2 <= Trace.LEVEL ) {
    		Trace.trace( TRACE_MASKF, "!- FruTableParser.getAllXmlFruTableEntries Exception caught: " );
   			Trace.trace( TRACE_MASKF, e );
  		}
  		throw new XMLParsingException(e);
		} catch ( SAXNotSupportedException e ) {
  	  if( 2 <= Trace.LEVEL ) {
   			Trace.trace( TRACE_MASKF, "!- FruTableParser.getAllXmlFruTableEntries Exception caught: " );
   			Trace.trace( TRACE_MASKF, e );
  		}
  		throw new XMLParsingException(e);
		} catch ( HException hex ) {
  	  if( 2 <= Trace.LEVEL ) {
    		Trace.trace( TRACE_MASKF, "!- FruTableParser.getAllXmlFruTableEntries Exception caught: " );
   			Trace.trace( TRACE_MASKF, hex );
  		}
  		throw new XMLParsingException(hex);
		}

		String key = null;
		// Entries are flattened from every key of the map, so the result order follows the map's
		// iteration order.
		for (Iterator ite = fruMap.keySet().iterator(); ite.hasNext(); ) {
      key = (String )ite.next();
      List fruList = (List) fruMap.get(key);
			Object[] fruArray = fruList.toArray();
      for(int j = 0; j < fruArray.length; j++ ) {
				FruTableEntry fru = (FruTableEntry) fruArray[j];
        MmFruTableEntry mmFruEntry = new MmFruTableEntry(fru);
        // the location code is the enclosure followed by the location suffix from the xml
        String xmlLocationCode = enclosure + "-" + mmFruEntry.getLocationSuffix();
   			if( 1 <= Trace.LEVEL )
    			Trace.trace( TRACE_MASKD, 
  					"   FruTableParser.getAllXmlFruTableEntries  locationCode in xml ="
						+ xmlLocationCode + "Fru Id = " + mmFruEntry.getId() );

  			mmFruEntry.setLocationCode(xmlLocationCode);
        fruVector.add(mmFruEntry);
      }
		}				
        	
   	if( 1 <= Trace.LEVEL )
      Trace.trace( TRACE_MASKT, "<- FruTableParser.getAllXmlFruTableEntries()" );

		return fruVector;
	}
}
