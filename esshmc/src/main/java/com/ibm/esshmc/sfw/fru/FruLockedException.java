/*
 * Exception for a locked FRU. Its constructors forward a message or cause to
 * ServiceableElementException.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;

public class FruLockedException extends ServiceableElementException 
{	
    public FruLockedException()
    {
          // The no-argument form uses the class name as its message.
          super("FruLockedException"); 
    }

    public FruLockedException(String message)
    {
          super(message);
    }

    public FruLockedException(Throwable t)
    {
          super(t);
    }

}
