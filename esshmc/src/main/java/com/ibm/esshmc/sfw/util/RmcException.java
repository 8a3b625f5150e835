package com.ibm.esshmc.sfw.util;

/*
 * The RMCException is thrown by a number of the utility methods if any rsct API
 * exceptions occur while running the method
 */
public class RmcException extends Exception
{
    public RmcException()
    {
    }

    /**
     * RmcException constructor.
     *
     * @param s
     *            java.lang.String
     */
    public RmcException(String s)
    {
        super(s);
    }

    /**
     * RmcException constructor.
     *
     * @param thrown
     *            Throwable
     */
    public RmcException(Throwable thrown)
    {
        super(thrown);
    }

    /**
     * RmcException constructor
     *
     * @param s
     *            java.lang.String
     * @param thrown
     *            cause
     */
    public RmcException(String s, Throwable thrown)
    {
        super(s, thrown);
    }
}
