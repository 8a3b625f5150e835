package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The abstract CmdLine is a generic way to parse expressions commands like
 * <b> -f C:\configure.properties</b> or <b> -h</b>
 */
public abstract class CmdLine
{
   private static final String TRACE_MASKT = "ECDACLIT";
   private static final String TRACE_MASKF = "ECDACLIF";
   private static final String TRACE_MASKD = "ECDACLID";
   public static final String CN = "CmdLine";

    protected Map argumentsMap;
    protected String commandLineName;
    protected String[] validArguments;
    protected String[] validArgumentsDescription;
    protected String[] mandatoryArguments;
    protected String[] flagArguments;
    
    public CmdLine( String CommandLineName, String[] ValidArguments, 
                    String[] ValidArgumentsDescription, String[] MandatoryArguments,
                    String[] FlagArguments )
    {
        String source = "CmdLine";
        CdaTrace.begin(TRACE_MASKT, CN, source,"");
        argumentsMap = new HashMap();
        commandLineName = CommandLineName;
        validArguments = ValidArguments;
        validArgumentsDescription = ValidArgumentsDescription;
        validArgumentsDescription = ValidArgumentsDescription;
        mandatoryArguments = MandatoryArguments;
        flagArguments = FlagArguments;
        CdaTrace.exit(TRACE_MASKT, CN, source, "");
    }

    /**
     * Check the given argument to see if the argument is a valid arguement or not
     * @param argument The string argument to be validated
     * @return		   An indicator whether the argument is valid or not (true/false)
     */
    protected boolean isValidArgument( String argument )
    {
        String source = "isValidArgument";
        boolean isValid = false;
        CdaTrace.begin(TRACE_MASKT, CN, source, argument);
        for (int i = 0; i < validArguments.length && !isValid; i++)
            isValid = argument.equalsIgnoreCase( validArguments[i] );
        CdaTrace.exit(TRACE_MASKT, CN, source, String.valueOf(isValid));
        return isValid;
    }

    /**
     * Check the given argument to see if the argument is a flag argument or not.
     * A flag argument is an argument which does not need to specify a value.
     * See -h as an example.
     * @param argument The string argument to be validated
     * @return		   An indication whether the argument is a flag argument or not (true/false)
     */
    protected boolean isFlagArgument( String argument )
    {
        String source = "isFlagArgument";
        boolean isFlag = false;
        CdaTrace.begin(TRACE_MASKT, CN, source, argument);
        for (int i = 0; i < flagArguments.length && !isFlag; i++)
            isFlag = flagArguments[i].equalsIgnoreCase( argument );
        CdaTrace.exit(TRACE_MASKT, CN, source, String.valueOf(isFlag));
        return isFlag;
    }

    private static String declaredName( String argument, String[] declared )
    {
        for (int i = 0; i < declared.length; i++)
            if( declared[i].equalsIgnoreCase( argument ) )
                return declared[i];
        return argument;
    }

    /**
     * Parses the arguments and store them into a HashMap depending of the type of the command
     * For each command initialize the corresponding java variables
     * @param args whitespaces separated list of arguments in the command
     * @throws Exception is thrown in the following cases<BR> 
     *         -| Unmatching parameters between the command line and applicable parameters<BR>
     *         -| Command does not follow the mandatory arguments
     */
    protected void parseArguments(String[] args) throws Exception
    {
        String source = "parseArguments";
        CdaTrace.begin(TRACE_MASKT, CN, source, "");
        
        // Every flag is preset to false so that checkFlagArgUniqueness can unbox each entry
        // without hitting null.
        for( int i = 0; i < flagArguments.length ; i++ )
            argumentsMap.put( flagArguments[i], new Boolean( false ) );

        for( int i = 0; i < args.length ; i++)
        {
            if( !isValidArgument(args[i]) )
                throw new Exception("Error: invalid argument!" );
            
            if( isFlagArgument( args[i] ) )
                argumentsMap.put( declaredName( args[i], flagArguments ), new Boolean( true ) );
            else
            {
                // Every non-flag argument takes the next token as its value. If it is the last
                // token, args[i+1] throws ArrayIndexOutOfBoundsException.
                argumentsMap.put( declaredName( args[i], mandatoryArguments ), args[i+1] );        
                // Skips the consumed value, so it is not validated as an argument name.
                i++;
            }
        }
        
        // check if all mandatory arguments have been specified
        for( int i = 0; i < mandatoryArguments.length ; i++)
        {
            // A flag listed as mandatory always passes, because it was preset to false.
            if( argumentsMap.get( mandatoryArguments[i] ) == null )
                throw new Exception("Error: missing required parameter :"+
                                    mandatoryArguments[i]+"!" );
        }
        CdaTrace.exit(TRACE_MASKT, CN, source, "");
    }  // end parseArguments method

    /**
     * Method creates the help string of the command and prints it out.
     */
    protected void printHelpMessage()
    {
        String source = "printHelpMessage";
        CdaTrace.begin(TRACE_MASKT, CN, source,"");
        StringBuffer help = new StringBuffer("");

        for( int i = 0; i < validArguments.length ; i++)
        {
            // build the "first-line" of the message, describing the build syntax
            boolean isMandatory = false;
            for( int j = 0; j < mandatoryArguments.length && !isMandatory; j++ )
                if( validArguments[i].equalsIgnoreCase( mandatoryArguments[j] ) )
                {
                    isMandatory = true;
                    // Mandatory arguments are printed bare, and optional ones in brackets.
                    help.append(" "+validArguments[i]);
                }
            if( !isMandatory )
                help.append(" ["+validArguments[i]+"]");
            // Relies on validArgumentsDescription running parallel to validArguments, at least as
            // long and in the same order.
            help.append(" "+validArgumentsDescription[i]);
        }
        // print out the message
        System.out.println( "usage : "+commandLineName+" "+new String(help) );
        CdaTrace.exit(TRACE_MASKT, CN, source, "");
    }

    /**
     * Check the unique-ness of the given flag parameters. At most one of them
     * may be set, otherwise the command is rejected.
     * @param flagArguments The specified arguments in the command.
     * @throws Exception is thrown when incompatibility of parameters is encountered.
     */
    public void checkFlagArgUniqueness( String[] flagArguments )throws Exception
    {
        String source = "checkFlagArgUniqueness";
        CdaTrace.begin(TRACE_MASKT, CN, source,"");
        int count = 0;
        for( int i = 0; i < flagArguments.length ; i++)
            if( ((Boolean)argumentsMap.get( flagArguments[i] )).booleanValue() )
                count++;
        if( count > 1 )
            throw new Exception("incompatibility between parameters!");
        CdaTrace.exit(TRACE_MASKT, CN, source,"");
    }

   /**
    * This class is to enable invoking the methods in the CdaRequestManager class
    */
   protected class FakeRequestManager
      extends CdaRequestManager
   {
      /**
       * Create a new FakeRequestManager object of this CmdLine before invoking its
       * run method.
       * @param cdaRequest Request to be processed
       * @param cdaGUIProxy GUI proxy
       */
      public FakeRequestManager( CdaRequest cdaRequest, GUIProxy cdaGUIProxy )
      {
         // Only the superclass is set up here. run does nothing, so no request is processed
         // through this class.
         super( cdaRequest, cdaGUIProxy );
      }
      /**
       * Run the request
       */
      public void run()
      {}
   } 
}
