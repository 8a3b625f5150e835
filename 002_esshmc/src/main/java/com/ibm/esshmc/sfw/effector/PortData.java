/*
 * Holds the data for one port: its location, type, logical name, and CUIR status and support, plus
 * six parallel per-host arrays indexed by the same slot number. It is Serializable, so a whole
 * instance can be written to a file with saveObjInFile and read back with getObjFromFile.
 * setArraySize must be called before any setHost method, because the arrays start out null.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PortData implements Serializable
{
    private static final String TRACE_MASKT = "EASMPBCT";
    private static final String TRACE_MASKF = "EASMPBCF";
    private static final String TRACE_MASKD = "EASMPBCD";

	String _portLocation;  	
	String _cuirStatus; 	
	String _cuirSupported;
	String _logicalName;  
	String[] _hostCPU; 	 
	String[] _hostSerial; 
	String[] _hostLPAR;  	
	String[] _hostSSID;  
	String[] _hostChPID;
	String _portType;
	String[] _hostResponse;

	public void setPortLocation(String location) {_portLocation = location;}
	public String getPortLocation() {return _portLocation;}

	public void setPortType(String portType) {_portType = portType;}
	public String getPortType() {return _portType;}
	
	public void setCuirStatus(String status) {_cuirStatus = status;}
	public String getCuirStatus() {return _cuirStatus;}

	public void setCuirSupported(String supportStatus) {_cuirSupported = supportStatus;}
	public String getCuirSupported() {return _cuirSupported;}
	
	public void setLogicalName(String name) {_logicalName = name;}
	public String getLogicalName() {return _logicalName;}

	/**
	 * Each setHost method stores into one slot of its array; before setArraySize it throws
	 * NullPointerException, and an index outside 0 to size-1 throws
	 * ArrayIndexOutOfBoundsException. The getters return the array itself, so changes made through
	 * it change this object.
	 */
	public void setHostCPU(String CPUid, int index) {_hostCPU[index] = CPUid;}
	public String[] getHostCPU() {return _hostCPU;}

	public void setHostSerial(String serialId, int index) {_hostSerial[index] = serialId;}
	public String[] getHostSerial() {return _hostSerial;}
	
	public void setHostLPAR(String lparId, int index) {_hostLPAR[index] = lparId;}
	public String[] getHostLPAR() {return _hostLPAR;}
	
	public void setHostChPID(String chPID, int index) {_hostChPID[index] = chPID;}
	public String[] getHostChPID() {return _hostChPID;}
	
	public void setHostSSID(String ssid, int index) {_hostSSID[index] = ssid;}
	public String[] getHostSSID() {return _hostSSID;}

	public void setHostResponse(String response, int index) {_hostResponse[index] = response;}
	public String[] getHostResponse() {return _hostResponse;}

	/**
	 * Replaces all six arrays with new ones of this size, so host values set earlier are dropped;
	 * a negative size throws NegativeArraySizeException. For size 3, each host array gets slots 0
	 * to 2.
	 */
	public void setArraySize(int size) 
	{
		_hostCPU = new String[size];	  	
		_hostSerial = new String[size];	
		_hostLPAR = new String[size];	  
		_hostSSID = new String[size];		
		_hostChPID = new String[size];	
		_hostResponse = new String[size];	
	}
	
	/**
	 * Returns null if the file is missing, unreadable, or not a PortData. The stream is closed
	 * in every case.
	 */
	public PortData getObjFromFile(String fName)
	{
		PortData pData = null;
		
		// Reads from the named file without using this instance's fields, so any instance can load
		// another.
		try (FileInputStream fileIn = new FileInputStream(fName))
		{
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			pData = (PortData)objIn.readObject();
			objIn.close();
		}
		catch(Exception exc)
		{
			if (Trace.LEVEL >= 1)
            	Trace.trace(TRACE_MASKT, "<- PortData:getObjFromFile exception: " + exc);
			
			// just return a null portData object if anything goes wrong
		}
		
		return(pData);	
	}
	
	/**
	 * Writes the pData argument, not this instance, to fName and replaces any existing file.
	 * Failures are traced and not rethrown, so the method returns normally either way.
	 */
	public void saveObjInFile(String fName, PortData pData)
	{
		// try-with-resources closes the file stream even when writing throws.
		try (FileOutputStream fileOut =  new FileOutputStream(fName))
		{
			ObjectOutputStream obj = new ObjectOutputStream(fileOut);
			obj.writeObject(pData);
			obj.flush();
			obj.close();
		}
		catch(Exception exc)
		{
			if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- PortData:getObjFromFile exception: " + exc);
		}
	}
}
