/*
 * Static wrappers that back up, restore, initialize and prune saved LPAR profiles through
 * SfmHmcCommand, plus a command-line entry. Pruning lists a profile directory with
 * SfmProfileFilter and deletes matches one by one. It deletes only when at least five files
 * qualify. Both remove methods always return true; failures are only traced.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.File;

public class SfmProfileUtils
{
    static final int dirSeparator = 47; // the slash character '/'
    public static final String backupDataPath = "/var/hsc/profiles/";

     // should be a negative value
    static final int logExpireDate = -14;

    public SfmProfileUtils()
    {
    }

    public static  boolean backup( String lparId)
    {
        return SfmHmcCommand.backupLparProfile(lparId);        		
    }
    
    public static boolean remove( String lparId)
    {
        // The directory is named after lparId with its first nine characters dropped, so an id
        // shorter than nine characters throws StringIndexOutOfBoundsException. The trailing "mm"
        // becomes the file-name prefix in the overload below.
        String prefix = SfmProfileUtils.backupDataPath + lparId.substring(9) + "/" + "mm";
        SfmProfileUtils.remove(lparId, prefix, SfmProfileUtils.logExpireDate);
        return true;
    } 
    
    protected static boolean remove( String lparId, String fileName, int date)
    {
        String dir, prefix;
        SfmUtils.trace( "ProfileUtils: remove input " + lparId + " " + fileName);
        try
        {
            // fileName is split into its parent directory and its last name element, which serves
            // as the prefix. For example "/var/hsc/profiles/X/mm" gives directory
            // "/var/hsc/profiles/X" and prefix "mm".
            File profPath = new File(fileName);
            dir = profPath.getParent();
            prefix = profPath.getName();
            SfmUtils.trace( "ProfileUtils: found dir" + dir + " prefix " + prefix);
            SfmProfileFilter filter = new SfmProfileFilter( prefix, date);
            
            // listFiles returns null when dir is not a readable directory, and the
            // NullPointerException from the length check is caught below.
            File[] files = new File(dir).listFiles( filter);
            // Fewer than five expired files means nothing is deleted. With five or more, every
            // matching file is deleted, not only the surplus.
            if( files .length <5)
            {
                SfmUtils.trace( "found # of files : " + files.length);
                return true;
            }
            for( int i=0; i<files.length; i++)
            {
                String fname = files[ i].getName();
                // Each file is removed by name through the HMC command; a failure is traced and
                // the loop continues with the next file.
                if( !SfmHmcCommand.removeBackupLparProfile( lparId, fname ))
                {
                    SfmUtils.trace( "ProfileUtils:Failed to delete file " + fname);
                }
            }
        }
        catch( Exception e){
        	
            // Any exception is traced and swallowed, so the caller still receives true.
            SfmUtils.traceStack( e);
            SfmUtils.trace( "ProfileUtils: This is not error : " + e.getMessage());
        }
        return true;
    } 
        
    public static boolean restore( String lparId, String fileName)
    {
        return SfmHmcCommand.restoreLparProfile( lparId, fileName );
    }
    
    public static boolean init( String lparId)
    {
        return SfmHmcCommand.initializeLparProfile( lparId );
    }
    
    /**
     * args[0] picks the action and args[1] is the LPAR id. "removeold" also takes a path prefix in
     * args[2] and a day offset in args[3]; any other word restores the file named in args[2]. Each
     * path exits with status 0, even after printing "Failed".
     */
    public static void main( String[] args )
    {
        SfmUtils.trace( "MMStarting ");
        if( args[0].equalsIgnoreCase("backup"))
        {
            System.out.println( "Performing Backup");
            if( !SfmProfileUtils.backup( args[ 1]))
            {
                 System.out.println( "Failed");
                 System.exit( 0);
            }
        }
        else if(args[0].equalsIgnoreCase("init"))
        {
            System.out.println( "Performing init");
            if( !SfmProfileUtils.init( args[ 1]))
            {
                System.out.println( "Failed");
                System.exit(0);
            }
        }
        else if(args[0].equalsIgnoreCase("remove"))
        {
            System.out.println( "Remove");
            if( !SfmProfileUtils.remove( args[ 1]))
            {
                System.out.println( "Failed");
                System.exit(0);
            }
        }
        else if(args[0].equalsIgnoreCase("removeold"))
        {
            System.out.println( "Removeold");
            int date = Integer.parseInt ( args[3] );
            if( !SfmProfileUtils.remove( args[ 1], args[2], date))
            {
                System.out.println( "Failed");
                System.exit(0);
            }
        }
        else
        {
            System.out.println( "Performing Restore");
            if( !SfmProfileUtils.restore(args[1], args[2]))
            {
                System.out.println( "Failed");
                System.exit(0);
            }
        }
        System.out.println( "Done");
        System.exit(0);
    }
}
