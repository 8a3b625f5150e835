package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;

/**
 * MtmsUtilities is a utility class that can be used to extract or validate
 * location codes and MTMS values
 */

public class MtmsUtilities
{
    private static final String TRACE_MASKT = "EYYYXXXT";
    private static final String TRACE_MASKF = "EYYYXXXF";
    private static final String TRACE_MASKD = "EYYYXXXD";

    public static final String CN = "MtmsUtilities";

    /**
     * Checks to see if the locationCode string passed in conforms to the pattern
     * Utttt.mmm.sssssss For a valid location code it should start with the
     * character 'U'. The type and model values should be separated by a '.'
     *
     * @param locationCode
     *            The location code. Must meet the same pattern as Utttt.mmm
     *            .sssssss
     * @return true if the location code is in a valid format, false otherwise
     */

    public static boolean isValidLocationCode(String locationCode)
    {
        String methodName = "isValidLocationCode";

        // The message built here is never traced; only the shorter entry line below is written, and
        // a null locationCode is appended as the text "null".
        String Tracemsg = "-> ";
            Tracemsg = Tracemsg.concat(CN);
            Tracemsg = Tracemsg.concat(methodName);
            Tracemsg = Tracemsg.concat("Location Code = ");
            Tracemsg = Tracemsg.concat(String.valueOf(locationCode));
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> '" + CN +"'."+"'"+ methodName+"'");
        }
        boolean response = false;
        String pattern = "Utttt.mmm.sssssss";

        try
        {
            // 46 is the code of '.'; the code must have its first and last dot at exactly the
            // pattern's positions 5 and 9, so "U1234.567.1234567" passes.
            int firstDotPostion = locationCode.indexOf(46);
            int secondDotPostion = locationCode.lastIndexOf(46);
            int locationCodeLength = locationCode.length();
            int firstPatternDotPosition = pattern.indexOf(46);
            int secondPatternDotPosition = pattern.lastIndexOf(46);
            int patternLength = pattern.length();

            // The checks only cover the leading 'U', the length and the two dot positions; the
            // characters of type, model and serial are not examined.
            if (!locationCode.startsWith("U"))
                response = false;
            else if (locationCodeLength < patternLength)
                response = false;
            else if (firstPatternDotPosition != firstDotPostion)
                response = false;
            else if (secondPatternDotPosition != secondDotPostion)
                response = false;
            else
            {
                response = true;
            }

            // Text beyond the 17 pattern characters is accepted only as a suffix starting with
            // '-', as in "U1234.567.1234567-P1".
            if (response && locationCodeLength > patternLength)
            {
                String nextChars = locationCode.substring(patternLength);
                if (!nextChars.startsWith("-"))
                    response = false;
            }
        }
        catch (Exception e)
        {
                 if (3 <= Trace.LEVEL)
                 {
                 Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
                 }
        }

        return response;
    }

    /**
     * Checks to see if the MTMS string passed in conforms to the pattern
     * tttt-mmm*sssssss. For a valid MTMS, the type and model should be
     * separated by a '-' and the model and the serial number separated by a
     * '*'.
     *
     * @param MTMS
     *            the MTMS string to check
     * @return true if the MTMS string is in a valid format, false otherwise
     */
    public static boolean isValidMtms(String MTMS)
    {
        String methodName = "isValidMtms";

        // Like the location code check, this message is unused; a null MTMS is appended as the
        // text "null".
        String Tracemsg = "-> ";
            Tracemsg = Tracemsg.concat(CN);
            Tracemsg = Tracemsg.concat(methodName);
            Tracemsg = Tracemsg.concat("MTMS = ");
            Tracemsg = Tracemsg.concat(String.valueOf(MTMS));
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> '" + CN +"'."+"'"+ methodName+"'");
        }

        boolean response = false;
        String pattern = "tttt-mmm*sssssss";

        try
        {
            // 45 is '-' and 42 is '*'; a valid value is exactly 16 characters with '-' at index 4
            // and '*' at index 8, e.g. "1234-567*1234567".
            int dashPosition = MTMS.indexOf(45);
            int starPosition = MTMS.indexOf(42);
            int mtmsLength = MTMS.length();
            int patternDashPosition = pattern.indexOf(45);
            int patternStarPosition = pattern.indexOf(42);
            int patternLength = pattern.length();

            if (patternLength != mtmsLength)
                response = false;
            else if (patternDashPosition != dashPosition)
                response = false;
            else if (patternStarPosition != starPosition)
                response = false;
            else
                response = true;
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }
        }

        return response;
    }

    /**
     * extracts the type attribute from the location code string
     *
     * @param attribute
     *            location code or MTMS
     * @return type if it exists, returns null otherwise
     */
    public static String extractType(String attribute)
    {
        String methodName = "extractType";
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> '" + CN +"'."+"'"+ methodName+"'");
        }
        int startPos = 0;
        int endPos = 0;
        String type = null;
        try
        {
            // Location codes are tried first; the type is the four characters before the first
            // '.', which follow the leading 'U'.
            if (isValidLocationCode(attribute))
            {
                endPos = attribute.indexOf('.');
                startPos = endPos - 4;
                type = attribute.substring(startPos, endPos);
            }
            else if (isValidMtms(attribute))
            {
                // For an MTMS the type is the four characters before the '-', i.e. indexes 0 to 3.
                endPos = attribute.indexOf('-');
                startPos = endPos - 4;
                type = attribute.substring(startPos, endPos);
            }
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }

        }

        return type;
    }

    /**
     * extracts the model from the attribute string
     *
     * @param model
     *            location code or MTMS
     * @return model if it exists, returns null otherwise
     */
    public static String extractModel(String model)
    {
        String methodName = "extractModel";
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> '" + CN +"'."+"'"+ methodName+"'");
        }

        int startPos = 0;
        int endPos = 0;
        String resultModel = null;

        try
        {
            if (isValidLocationCode(model))
            {
                startPos = model.indexOf('.');
                endPos = model.lastIndexOf('.');
                // The model is whatever lies between the two separators, three characters for any
                // value that passed validation.
                resultModel = model.substring(startPos + 1, endPos);
            }
            else if (isValidMtms(model))
            {
                startPos = model.indexOf('-');
                endPos = model.indexOf('*');
                resultModel = model.substring(startPos + 1, endPos);
            }
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }
        }

        return resultModel;
    }

    /**
     * extracts the serial from the attribute string
     *
     * @param serial
     *            location code or MTMS
     * @return serial if it exists, returns null otherwise
     */

    public static String extractSerial(String serial)
    {
        String methodName = "extractSerial";
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "-> '" + CN +"'."+"'"+ methodName+"'");
        }

        int startPos = 0;
        int endPos = 0;
        String resultSerial = null;

        try
        {
            if (isValidLocationCode(serial))
            {
                endPos = serial.lastIndexOf('.');
                // The serial is always taken as the seven characters after the separator; a
                // location code suffix such as "-P1" is dropped.
                startPos = endPos + 8;
                resultSerial = serial.substring(endPos + 1, startPos);
            }
            else if (isValidMtms(serial))
            {
                endPos = serial.indexOf('*');
                startPos = endPos + 8;
                resultSerial = serial.substring(endPos + 1, startPos);
            }
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }
        }

        return resultSerial;
    }

    /**
     * Converts the given locationCode to an MTMS value String
     *
     * @param locationCode
     *            - the location code to be converted to MTMS format
     * @return The corresponding MTMS value, null if it is not a valid location
     *         code
     */
    public static String toMtms(String locationCode)
    {
        String methodName = "toMtms";
        String Tracemsg = "-> ";
            Tracemsg = Tracemsg.concat(CN);
            Tracemsg = Tracemsg.concat(".");
            Tracemsg = Tracemsg.concat(methodName);
            Tracemsg = Tracemsg.concat(": Input=");
            Tracemsg = Tracemsg.concat(String.valueOf(locationCode));

        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, Tracemsg);
        }

        String result = null;
        try
        {
            // Location codes are checked first, so an input valid as both formats is converted
            // rather than returned unchanged.
            if (isValidLocationCode(locationCode))
            {
                String type = extractType(locationCode);
                String model = extractModel(locationCode);
                String serial = extractSerial(locationCode);

                result = type.concat("-");
                result = result.concat(model);
                result = result.concat("*");
                result = result.concat(serial);

                // The converted value is also written to standard output on every successful
                // conversion.
                System.out.println(result);

            } else if (isValidMtms(locationCode)) {
                // A value already in MTMS form is returned as given.
                result = locationCode;
            }
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }

        }
        return result;
    }

    /**
     * Converts the given MTMS to an Location Code String
     *
     * @param MTMS
     *            - the MTMS value to be converted to location code format
     * @return The corresponding location code value, null if it is not a valid
     *         MTMS
     */
    public static String toLocationCode(String MTMS)
    {
        // The trace name reads "toMtms" although this is toLocationCode, so trace lines from both
        // methods look alike.
        String methodName = "toMtms";
        String Tracemsg = "-> ";
            Tracemsg = Tracemsg.concat(CN);
            Tracemsg = Tracemsg.concat(".");
            Tracemsg = Tracemsg.concat(methodName);
            Tracemsg = Tracemsg.concat(": Input=");
            Tracemsg = Tracemsg.concat(String.valueOf(MTMS));
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, Tracemsg);
        }

        String result = null;
        try
        {
            // A value already in location code form, including any '-' suffix, is returned
            // unchanged.
            if (isValidLocationCode(MTMS))
            {
                result = MTMS;
            }
            else if (isValidMtms(MTMS))
            {
                String type = extractType(MTMS);
                String model = extractModel(MTMS);
                String serial = extractSerial(MTMS);

                // Builds "U" + type + "." + model + "." + serial, so "1234-567*1234567" becomes
                // "U1234.567.1234567".
                result = "U";
                result = result.concat(type);
                result = result.concat(".");
                result = result.concat(model);
                result = result.concat(".");
                result = result.concat(serial);
            }
        }
        catch (Exception e)
        {
            if (3 <= Trace.LEVEL)
            {
            Trace.trace(TRACE_MASKD, "<-! '" + CN +"'."+"'"+methodName+"', exception caught: "+e);
            }

        }
        return result;
    }


    /*
     ***************************************************************************
     * Replaces the last character of the given storage facility image MTMS
     * with '0'.
     *
     * @param sfiMTMS taken from the lpar attributes
     *
     * @return return the corrected storageFacilityImageMTMS
     * @throws CdaException if SFI was not found.
     *
     ***************************************************************************
     */
    public static String convertSfiMtms(String sfiMTMS) throws CdaException
    {
        final String methodName = "convertSfiMTMS()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "SfiMtms: "+sfiMTMS);
        String result =null;

        try
        {
        	CdaTrace.entry(TRACE_MASKT, CN, methodName, "Temporary Fix until lpar communication is reliable.");
                String newMTMS;
                // The last character is dropped and '0' appended, so "ABC1" becomes "ABC0"; an
                // empty input fails substring and turns into a CdaException.
                newMTMS = sfiMTMS.substring(0, sfiMTMS.length() -1);
                // Adding the int 0 to a String appends the character "0".
                newMTMS = newMTMS + 0;
                result = newMTMS;

        } catch (Exception e) {
        	CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception Caught finding Mtms: ",e);
        	CdaTrace.error(TRACE_MASKT, CN, methodName, "Throwing Exception-> Unable to find Storage Facility Mtms");
        	throw new CdaException("Unable to find Storage Facility Mtms");
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: "+result);
        return result;
    }
}
