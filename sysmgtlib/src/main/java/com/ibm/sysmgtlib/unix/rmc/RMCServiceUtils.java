package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McQdefPAttrRsp;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtContactPoint;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtFloat32;
import com.ibm.rsct.util.CtFloat64;
import com.ibm.rsct.util.CtIPContactPoint;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.rsct.util.CtUint64;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class holds all RMC related utilities that converts
 * data between with Strings and CT objects.
 *
 */

public class RMCServiceUtils {

	public static final String RMC_ATTR_DEFINITION_ID = "ID";
	public static final String RMC_ATTR_DEFINITION_DATA_TYPE = "DataType";
	public static final int INVALID_ARRAY_ITEM_TYPE = 9999;

	/**
	 * Return if an attribute is modifiable
	 * @param pAttr Attribute name
	 * @param pAttrDefinition attribute values HashMap
	 * @return true if an attribute is modifiable, otherwise return false
	 */
	static public boolean isAttrModifiable(String pAttr, HashMap pAttrDefinition) {
		// Returns false when either argument is null or the map has no entry for the name. Any
		// stored value must be an McQdefPAttrRsp or the cast throws.
		boolean result = false;
		if(pAttr != null && pAttrDefinition != null) {
			if(pAttrDefinition.containsKey(pAttr)) {
	            McQdefPAttrRsp def = (McQdefPAttrRsp)pAttrDefinition.get(pAttr);
	            if(!def.getProperties().isReadOnly()) result = true;
            }
		}
		return result;
	}

	/**
	 * Returns if an attribute is definable
	 * @param pAttr Attribute name
	 * @param pAttrDefinition attribute values HashMap
	 * @return true if an attribute can be added as a define time
	 * argument when defining instances, otherwise return false
	 */
	static public boolean isAttrDefinable(String pAttr, HashMap pAttrDefinition) {
		// Same lookup rules as isAttrModifiable. False for null arguments or unknown names.
		boolean result = false;
		if(pAttr != null && pAttrDefinition != null) {
			if(pAttrDefinition.containsKey(pAttr)) {
	            McQdefPAttrRsp def = (McQdefPAttrRsp)pAttrDefinition.get(pAttr);
	            if(!def.getProperties().isInvalidForDefine()) result = true;
            }
		}
		return result;
	}

	/**
	 * Returns the data type of the given attribute
	 * @param pAttr Attribute name
	 * @param pAttrDefinition the attribute values HashMap
	 * @return the RMC data type for the given attribute
	 */
	static public int getAttrDataType(String pAttr, HashMap pAttrDefinition) {
		// No null checks here. A null map, or a name with no definition, throws
		// NullPointerException.
		McQdefPAttrRsp rmcPropInfo = (McQdefPAttrRsp)pAttrDefinition.get(pAttr);
		return rmcPropInfo.getDataType();
	}

	/**
	 * Converts a vector String items into a CtStructuredData object
	 */
	static public CtStructuredData vectorToSDofStringArray(Vector pNames) {
		// All strings go into one CtArray, which becomes the only element of the structured data.
		// An empty vector gives an empty array, not null.
		CtStructuredData sdData = null;
		CtArray[] sArray = new CtArray[1];
		CtDataType[] args = new CtDataType[pNames.size()];
		for (int i=0; i < pNames.size(); i++) {
			args[i] = new CtString((String)pNames.elementAt(i));
		}
		// 19 is the string array type
		sArray[0] = new CtArray(19, args);
		sdData = new CtStructuredData((CtDataType[])sArray);
		return sdData;
	}

	/**
	 * Converts CtDataType objects to String
	 */
	static public String ctToString(CtDataType pData) {
		return pData.toString();
	}

	/**
	 * Converts a CtArray into a Vector of strings.
	 */
	static public Vector ctToStringVector(CtArray pData) {
		Vector result;
		// Order is kept. Each element becomes the text from its own toString.
		CtDataType[] arry  = pData.getData();
		result = new Vector(arry.length);
		for(int i=0;i<arry.length; i++) {
			result.add(ctToString(arry[i]));
		}
		return result;
	}

	/**
	 * Converts resources in a Hashtable of CtDataType objects into Strings.
	 * User data must be converted back into String format.
	 */
	static public Hashtable rmcResourceToHashtable(Hashtable pRmc_resource) {
		// An empty input returns null, not an empty Hashtable, so callers must check for null.
		Hashtable str_resource = null;
		if(pRmc_resource.size()>0) {
			str_resource = new Hashtable(pRmc_resource.size());
			for(Enumeration attr = pRmc_resource.keys(); attr.hasMoreElements();) {
				String key = (String)attr.nextElement();
				CtDataType value = (CtDataType)pRmc_resource.get(key);
				// Types 13 to 19 are the array types and become a Vector of strings. Every other
				// type becomes a single String.
				switch(value.getType()) {
					// array types
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
						str_resource.put(key, ctToStringVector((CtArray)value));
						break;
					default:
						str_resource.put(key, ctToString(value));
				}
			}
		}
		return str_resource;
	}

	/**
	 * Converts a PropertyName/PropertyValue attribute pair into its
	 * Property Name/RMC data type format, for inclusion in the RMC
	 * session, for querying, modifying, or defining.
	 */
	static public McAttribute attrToMcAttribute(String pAttr, Object pValue, Hashtable pDefinition) {
		McAttribute result = null;
		// Throws NullPointerException if pDefinition has no entry for pAttr. The value is
		// converted using the data type declared in that definition.
		McQdefPAttrRsp attrDef = (McQdefPAttrRsp) pDefinition.get(pAttr);
		int iD = attrDef.getAttributeId();
		int type = attrDef.getDataType();
		CtDataType ctValue = attrToCtDataType(type, pValue);
		result = new McAttribute(pAttr, iD, ctValue);
		return result;
	}

	/**
	 * Converts an attribute of a given data type into an CtDataType container.
	 * Numeric array types are not converted and yield null.
	 */
	static public CtDataType attrToCtDataType(int pType, Object pValue) {
		CtDataType o = null;
		int arrayItemType = INVALID_ARRAY_ITEM_TYPE;
		switch(pType){
			case 13: // Int32 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 2;
			case 14: // Uint32 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 3;
			case 15: // Int64 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 4;
			case 16: // Uint64 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 5;
			case 17: // Float32 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 6;
			case 18: // Float64 array
				if(arrayItemType != INVALID_ARRAY_ITEM_TYPE)
					arrayItemType = 7;
				break;
			case 19: // String array
				Vector inArray;
				if(pValue instanceof Vector)
					inArray = (Vector) pValue;
				else{
					inArray = new Vector();
					// A single String value is wrapped as a one-element string array.
					inArray.add((String)pValue);
				}
				CtString[] outArray = new CtString[inArray.size()];
				for(int ix = 0; ix < inArray.size(); ix++){
					// Each element is converted as type 8, so the array holds only CtString
					// objects. An element that is not a String throws ClassCastException.
					outArray[ix] = (CtString)attrToCtDataType(8, inArray.elementAt(ix));
				}
				//note use of the string array type to allow cast
				o = new CtArray(pType, outArray);
				break;
			case 8: // String
				o = new CtString((String)pValue);
				break;
			case 2: // Int32
				// Non-numeric text throws NumberFormatException. The same applies to the other
				// numeric cases below. Text beyond the int range is also rejected, so "4294967295"
				// fails for Uint32 as well.
				o = new CtInt32(Integer.parseInt((String)pValue));
				break;
			case 3: // Uint32
				o = new CtUint32(Integer.parseInt((String)pValue));
				break;
			case 4: // Int64
				o = new CtInt64(Long.parseLong((String)pValue));
				break;
			case 5: // Uint64
				o = new CtUint64(Long.parseLong((String)pValue));
				break;
			case 6: // Float32
				o = new CtFloat32(Float.parseFloat((String)pValue));
				break;
			case 7: // Float64
				o = new CtFloat64(Double.parseDouble((String)pValue));
				break;
		}
		return o;
	}

	/**
	 * Converts a Vector of Strings into a String, one that is delmited by
	 * a semicolon ';'. The string is then used as an input into an RMC API.
	 */
	static public String vectorToString(Vector pV) {
		// Every item is followed by a semicolon, including the last one. For example, ["a","b"]
		// gives "a;b;" and an empty vector gives "".
		String ret = "";
		for(int i=0; i<pV.size(); i++) {
			ret = ret + (String)pV.elementAt(i) + ";";
		}
		return ret;
	}
	/**
	 * Converts a Vector of Strings representing destination IP addresses
	 * into an array of same.
	 */
	static public CtContactPoint[] convertContacts (Vector pContacts) {
		CtContactPoint [] contactPoints = null;
		contactPoints = new CtContactPoint[pContacts.size()];
		for(int i=0; i<pContacts.size(); i++) {
			// Every contact point is built with 0 as its first argument and the vector element as
			// its address.
			contactPoints[i] = new CtIPContactPoint(0, (String)pContacts.elementAt(i));
		}
		return contactPoints;
	}
}
