package com.ibm.esshmc.pa.util;

/**
 * This class represents an FRU in the MMServiceEvent class.
 *
 */
public class MMFru
{
	// 0  = Reserved
	// 1  = FRU
	// 2  = FRU to be replaced because the code level through an update caused a prerequisite error.
	// 3  = MT to check out and update or correct configuration errors.
	// 4  = MT to analyze or fix the problem - Maintenance Procedure must also be reported
	// 9  = Non-IBM.SFW FRU
	// 10 = Code level on non R&H FRU through an update caused a prerequisite error.
	// 11 = Non-IBM.SFW Code Tool
	// 12 = Software Symbolic Action (determine the best order and use of priority)
	// 15 = Reserved for future use

	public static final int CLASS_RESERVED0 = 0;
	public static final int CLASS_FRU = 1;
	public static final int CLASS_CODE_FRU = 2;
	public static final int CLASS_CONFIGURATION_ERROR = 3;
	public static final int CLASS_ISOLATE_PROCEDURE = 4;
	/**
	 * An alias, so class 4 compares equal under either name.
	 */
	public static final int CLASS_MAINTENANCE_PROCEDURE = CLASS_ISOLATE_PROCEDURE;		// same as CLASS_ISOLATE_PROCEDURE
	// 0x5..0x8= future support
	public static final int CLASS_EXTERNAL_FRU = 9;
	public static final int CLASS_EXTERNAL_CODE_FRU = 10;
	public static final int CLASS_TOOL = 11;
	public static final int CLASS_SYMBOLIC_PROCEDURE = 12;
    /**
     * Values 5 to 8 and 13 to 14 have no constant here.
     */
    public static final int CLASS_RESERVED15 = 15;					// 0xf

	// fru values
	private int classType;
	private String partNumber;
	private String priority; // "H"igh or "L"ow or "M"edium
	private String logicControllingMTMS;   // MTMS of enclosure that controls the logic of FRU
	private String locationCode;
	private String CCIN;
	private String serialNumber;
	private String powerControllingMTMS;   // MTMS of enclosure that controls the power of FRU

	/**
	 *
	 * creates an MMFru object to be passed to MMServiceEvent's addFru method.
	 * @param classType as definied in this class
	 * @param partNumber 	String containing the part number of the FRU. Example: "P08K3512"
	 * @param priority "H"igh or "L"ow or "M"edium
	 * @param logicControllingMTMS String containing the mtm/s of enclosure that controls the logic of FRU.
	 * @param powerControllingMTMS String containing the mtm/s of enclosure that controls the power domain of the FRU.
	 */
	public MMFru(int classType, String partNumber, String priority,
			String logicControllingMTMS,
			String powerControllingMTMS)
	{
	    // The five-argument form stores a single space, not null, in locationCode, CCIN and
	    // serialNumber.
	    this(classType, partNumber, priority, " ", " ", " ", logicControllingMTMS, powerControllingMTMS);
	}


	/**
	 *
	 * creates an MMFru object to be passed to MMServiceEvent's addFru method.
	 * @param classType as definied in this class
	 * @param partNumber 	String containing the part number of the FRU. Example: "P08K3512"
	 * @param priority "H"igh or "L"ow or "M"edium
	 * @param locationCode String containing text that will identifiy the physical position of this FRU as seen by a service representative or their tools(such as SDMC) (Example"P1-C38-A4" for 570 dual-drawer , and "N001.ST-noD.CU2-40-E10", and "U78A.ndd.123ABCD-P1-C6", and "U78A.ndd.123ABCD-P2-C6", and "U78A.mod.1234567-Pa-C1", and "U78A.mod.1234567-Pb-C4-C2-P3")
	 * @param CCIN String containing the MT and CCIN of the FRU. Example: "8202"
	 * @param serialNumber String containing the manufacturer serial number (ECxxxx is allowed) Example: 23-5OPHG
	 * @param logicControllingMTMS String containing the mtm/s of enclosure that controls the logic of FRU.
	 * @param powerControllingMTMS String containing the mtm/s of enclosure that controls the power domain of the FRU.
	 */
	public MMFru(int classType, String partNumber, String priority,
			String locationCode, String CCIN, String serialNumber,
			String logicControllingMTMS,
			String powerControllingMTMS)
	{
	    // No argument is validated; classType and priority are stored as given.
	    this.classType = classType;
	    this.partNumber = partNumber;
	    this.priority = priority;
	    this.locationCode = locationCode;
	    this.CCIN = CCIN;
	    this.serialNumber = serialNumber;
	    this.logicControllingMTMS = logicControllingMTMS;
	    this.powerControllingMTMS = powerControllingMTMS;
	}
    /**
     * @return Returns the classType.
     */
    public int getClassType()
    {
        return classType;
    }
    /**
     * @param classType The classType to set.
     */
    public void setClassType(int classType)
    {
        this.classType = classType;
    }
    /**
     * @return Returns the powerControllingMTMS.
     */
    public String getPowerControllingMTMS()
    {
        return powerControllingMTMS;
    }
    /**
     * @param powerControllingMTMS The powerControllingMTMS to set.
     */
    public void setPowerControllingMTMS(String powerControllingMTMS)
    {
        this.powerControllingMTMS = powerControllingMTMS;
    }
    /**
     * @return Returns the partNumber.
     */
    public String getPartNumber()
    {
        return partNumber;
    }
    /**
     * @param partNumber The partNumber to set.
     */
    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }
    /**
     * @return Returns the priority.
     */
    public String getPriority()
    {
        return priority;
    }
    /**
     * @param priority The priority to set.
     */
    public void setPriority(String priority)
    {
        this.priority = priority;
    }
    /**
     * @return Returns the serialNumber.
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }
    /**
     * @param serialNumber The serialNumber to set.
     */
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
    /**
     * @return Returns the logicControllingMTMS.
     */
    public String getLogicControllingMTMS()
    {
        return logicControllingMTMS;
    }
    /**
     * @param logicControllingMTMS The logicControllingMTMS to set.
     */
    public void setLogicControllingMTMS(String logicControllingMTMS)
    {
        this.logicControllingMTMS = logicControllingMTMS;
    }
    /**
     * @return Returns the locationCode.
     */
    public String getLocationCode()
    {
        return locationCode;
    }
    /**
     * @param locationCode The locationCode to set.
     */
    public void setLocationCode(String locationCode)
    {
        this.locationCode = locationCode;
    }
    /**
     * @return Returns the cCIN.
     */
    public String getCCIN()
    {
        return CCIN;
    }
    /**
     * @param ccin The cCIN to set.
     */
    public void setCCIN(String ccin)
    {
        CCIN = ccin;
    }
}
