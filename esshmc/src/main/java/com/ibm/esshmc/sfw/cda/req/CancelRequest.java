/*
 * A checked throwable that carries only a cancellation message.
 */
package com.ibm.esshmc.sfw.cda.req;

public class CancelRequest extends Throwable{
	
	public CancelRequest( String message ){
		
		super(message)  ;
	}

}
