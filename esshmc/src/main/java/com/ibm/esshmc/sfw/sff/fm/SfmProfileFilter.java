/*
 * Accepts files whose name is the prefix followed by a yyyyMMdd date earlier than now shifted by
 * logExpireDate days; the defaults are "mm" and -14. Any parse failure or other exception only
 * traces and rejects the file.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SfmProfileFilter implements FileFilter
{
    public int logExpireDate = -14;
    public String prefix = "mm";

    public SfmProfileFilter() {
        SfmUtils.trace ("ProfileFilter:default prefix " + prefix);
    }
    
    public SfmProfileFilter( String prefix )
    {
        this.prefix = prefix;
        SfmUtils.trace( "ProfileFilter:prefix " + prefix);
    }

    public SfmProfileFilter( String prefix, int date )
    {
        this.prefix = prefix;
        this.logExpireDate = date;
        
        SfmUtils.trace( "ProfileFilter:prefix " + prefix + " " + this.logExpireDate);
    } 

    public boolean accept(File file)
    {
        boolean accept = false;
        try
        {
            Calendar cal = Calendar.getInstance();
            // The cutoff is recomputed on each call and keeps the current time of day. A file
            // dated exactly 14 days back parses to midnight, which is before the cutoff, so it is
            // accepted.
            cal.add( Calendar.DATE, logExpireDate);
            Date profUpDate = cal.getTime();
            SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
            String nameStr = file.getName();
            // The prefix must start the name; a match later in the name does not count.
            if (nameStr.indexOf( prefix) == 0) {
                String str = nameStr.substring( this.prefix.length());
                // parse reads from the start of the text and ignores trailing characters, so a
                // name such as the prefix, a valid date and then ".bak" still matches.
                Date fileCheckDate = formater.parse( str);
                // add the condition if reading the month/day is successful
                if( fileCheckDate != null && profUpDate.after( fileCheckDate))
                { 
                    accept = true;
                }
            }
        }
        catch( Exception e)
        {
            SfmUtils.trace( "ProfileFilter: not match mm$yyyyMMdd : " + e.getMessage());
        } 
        return accept;
    }
}
