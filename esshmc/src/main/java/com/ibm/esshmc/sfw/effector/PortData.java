package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class for the storage port data that is serialized to a file.
 * The set and get methods are not checked for valid indexes.
 */
public class PortData implements Serializable {
    private static final String TRACE_MASKT = "EASMPBCT";
    private static final String TRACE_MASKF = "EASMPBCF";
    private static final String TRACE_MASKD = "EASMPBCD";
	
	/**
	 * All fields are package-private and non-transient, so every one is written by saveObjInFile
	 * and restored by getObjFromFile.
	 */
	String _portLocation;
	String _cuirStatus;
	String _cuirSupported;
	String _logicalName;
	String _portType;
	/**
	 * The eight host arrays are parallel: one index refers to the same host entry in each, and
	 * setArraySize gives them all the same length.
	 */
	String[] _hostCPU;
	String[] _hostSerial;
	String[] _hostLPAR;
	String[] _hostSSID;
	String[] _hostChPID;
	String[] _hostResponse;
	String[] _hostChannelSSID;
	String[] _hostSubChannelSID;

	/**
	 * Method to set portLocation value.
	 * @param portLocation value to set
	 */
	public void setPortLocation(String portLocation) {
		_portLocation = portLocation;
	}

	/**
	 * Method to get portLocation value.
	 * @return portLocation value
	 */
	public String getPortLocation() {
		return _portLocation;
	}

	/**
	 * Method to set portType value.
	 * @param portType value to set
	 */
	public void setPortType(String portType) {
		_portType = portType;
	}

	/**
	 * Method to get portType value.
	 * @return portType value
	 */
	public String getPortType() {
		return _portType;
	}

	/**
	 * Method to set the cuir status.
	 * @param cuirStatus value to set
	 */
	public void setCuirStatus(String cuirStatus) {
		_cuirStatus = cuirStatus;
	}

	/**
	 * Method to get the cuir status.
	 * @return cuirStatus value
	 */
	public String getCuirStatus() {
		return _cuirStatus;
	}

	/**
	 * Method to set cuirSupported value.
	 * @param cuirSupported value to set
	 */
	public void setCuirSupported(String cuirSupported) {
		_cuirSupported = cuirSupported;
	}

	/**
	 * Method to get cuirSupported value.
	 * @return cuirSupported value
	 */
	public String getCuirSupported() {
		return _cuirSupported;
	}

	/**
	 * Method to set logicalName value.
	 * @param logicalName value to set
	 */
	public void setLogicalName(String logicalName) {
		_logicalName = logicalName;
	}

	/**
	 * Method to get logicalName value.
	 * @return logicalName value
	 */
	public String getLogicalName() {
		return _logicalName;
	}

	/**
	 * Method to set hostCPU value.
	 * @param hostCPU value to set
	 * @param index the hostCPU index
	 */
	public void setHostCPU(String hostCPU, int index) {
		// The array stays null until setArraySize is called, so calling this first throws
		// NullPointerException; an index outside the size throws ArrayIndexOutOfBoundsException.
		_hostCPU[index] = hostCPU;
	}

	/**
	 * Method to get hostCPU array
	 * @return the hostCPU array
	 */
	public String[] getHostCPU() {
		// Returns the live array, so a caller's changes alter this object; it is null before
		// setArraySize.
		return _hostCPU;
	}

	/**
	 * Method to set hostSerial value.
	 * @param hostSerial value to set
	 * @param index the hostSerial index
	 */
	public void setHostSerial(String hostSerial, int index) {
		_hostSerial[index] = hostSerial;
	}

	/**
	 * Method to get hostSerial array
	 * @return the hostSerial array
	 */
	public String[] getHostSerial() {
		return _hostSerial;
	}

	/**
	 * Method to set hostLPAR value.
	 * @param hostLPAR value to set
	 * @param index the hostLPAR index
	 */
	public void setHostLPAR(String hostLPAR, int index) {
		_hostLPAR[index] = hostLPAR;
	}

	/**
	 * Method to get hostLPAR array
	 * @return the hostLPAR array
	 */
	public String[] getHostLPAR() {
		return _hostLPAR;
	}

	/**
	 * Method to set hostChPID value.
	 * @param hostChPID value to set
	 * @param index the hostChPID index
	 */
	public void setHostChPID(String hostChPID, int index) {
		_hostChPID[index] = hostChPID;
	}

	/**
	 * Method to get hostChPID array
	 * @return the hostChPID array
	 */
	public String[] getHostChPID() {
		return _hostChPID;
	}

	/**
	 * Method to set hostSSID value.
	 * @param hostSSID value to set
	 * @param index the hostSSID index
	 */
	public void setHostSSID(String hostSSID, int index) {
		_hostSSID[index] = hostSSID;
	}

	/**
	 * Method to get hostSSID array
	 * @return the hostSSID array
	 */
	public String[] getHostSSID() {
		return _hostSSID;
	}

	/**
	 * Method to set hostResponse value.
	 * @param hostResponse value to set
	 * @param index the hostResponse index
	 */
	public void setHostResponse(String hostResponse, int index) {
		_hostResponse[index] = hostResponse;
	}

	/**
	 * Method to get hostResponse
	 * @return the hostResponse array
	 */
	public String[] getHostResponse() {
		return _hostResponse;
	}
	
	/**
	 * Method to set hostChannelSSID value.
	 * @param hostChannelSSID value to set
	 * @param index the hostChannelSSID index
	 */
	public void setHostChannelSSID(String hostChannelSSID, int index) {
		_hostChannelSSID[index] = hostChannelSSID;
	}

	/**
	 * Method to get hostChannelSSID array
	 * @return the hostChannelSSID array
	 */
	public String[] getHostChannelSSID() {
		return _hostChannelSSID;
	}

	/**
	 * Method to set hostSubChannelSID value.
	 * @param hostSubChannelSID value to set
	 * @param index the hostSubChannelSID index
	 */
	public void setHostSubChannelSID(String hostSubChannelSID, int index) {
		_hostSubChannelSID[index] = hostSubChannelSID;
	}

	/**
	 * Method to get hostSubChannelSID array
	 * @return the hostSubChannelSID array
	 */
	public String[] getHostSubChannelSID() {
		return _hostSubChannelSID;
	}
	
	/**
	 * Method to set the array size for all the host cpu field.
	 * @param size how big to make each array
	 */
	public void setArraySize(int size) {
		// Each call replaces all eight arrays with new empty ones, so any host values already set
		// are lost.
		_hostCPU = new String[size];
		_hostSerial = new String[size];
		_hostLPAR = new String[size];
		_hostSSID = new String[size];
		_hostChPID = new String[size];
		_hostResponse = new String[size];
		_hostChannelSSID = new String[size];
		_hostSubChannelSID = new String[size];
	}
	
	/**
	 * Method to retrieve the PortData from a serialized file.
	 * Null is returned on failure.
	 * @param pathname fully qualified filenam
	 * @return a PortData object if one can be retrieved from the file
	 */
	public PortData getObjFromFile(String pathname) {
		// Null is returned when the file is missing, unreadable, or holds something that is not a
		// PortData.
		PortData obj = null;
		// Retrieve saved object
		// The stream is closed also when readObject or the cast throws.
		try (FileInputStream istream = new FileInputStream(pathname)) {
			ObjectInputStream p = new ObjectInputStream(istream);
			// The result is a new object read from the file; this instance is not changed, so the
			// method can be called on any PortData.
			obj = (PortData)p.readObject();
			p.close();
		} catch(Exception e) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- PortData:getObjFromFile exception: "+ e);
			}
		}
		return obj;
	}

	/**
	 * Method to serialize this PortData to a file.
	 * Any and all failures are trapped and ignored.
	 * @param pathname fully qualified filenam
	 * @param obj the PortData to serialize
	 */
	public void saveObjInFile(String pathname, PortData obj) {
		try (FileOutputStream ostream = new FileOutputStream(pathname)) {
			// Write object to file and close
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			// The obj argument is written, not this instance; a null obj is written as a
			// serialized null, and getObjFromFile then returns null.
			p.writeObject(obj);
			p.flush();
			p.close();
		} catch(Exception e) {
			if (Trace.LEVEL >= 1) {
				// The message names getObjFromFile even though the failure happened while saving.
				Trace.trace(TRACE_MASKT, "<- PortData:getObjFromFile exception: "+ e);
			}
		}    
	}
}
