/*
 * A command-manager variant of PIRpcSystemException. Its constructors pass the message on with a
 * status of 0, with a given code, or with an extended error list.
 */
package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.CmdExtendedErrorList;

public class PIRpcCmdMgrException extends PIRpcSystemException {

   public PIRpcCmdMgrException( String mess ) {
       super( mess, 0);
   }

   public PIRpcCmdMgrException( String mess , Throwable e ) {
       super( mess, 0 );
   }

   public PIRpcCmdMgrException( String mess, int code ) {
       super( mess, code );
   }

   public PIRpcCmdMgrException( String mess, CmdExtendedErrorList eError ) {
       super( mess, eError );
   }

}
