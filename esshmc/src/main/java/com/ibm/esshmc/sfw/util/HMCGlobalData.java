/*
 * Holds an lpar name and status as two independent strings, set and read through plain accessors
 * without checks; each stays null until its setter is called.
 */
package com.ibm.esshmc.sfw.util;

public class HMCGlobalData
{
   private String _lparName;
   private String _lparStatus;
   
   public void setLparName( String lparName )
   {
      this._lparName = lparName;
   }
   
   public void setLparStatus( String lparStatus )
   {
      this._lparStatus = lparStatus;
   }
   
   public String getLparName()
   {
      return _lparName;
   }
   
   public String getLparStatus()
   {
      return _lparStatus;
   }
}
