package com.ibm.esshmc.pa.util;

/** 
 * Find the secondary HMC
 *   To be used in a script 
 *        - prints the IP address to stdout
 *        - if there is only one HMC node nothing is printed
 *  
 *  
 */
public class FindSecondaryHmc
{
   public static void main(String[] args) 
   {
      MMHmcNode hn = new MMHmcNode();
      // Prints the address for any count other than 1, including 0.
      if (hn.getNumberOfHmcNodes() != 1) {
         String secondaryIpAddr =
            hn.findNodeIpAddress(MMHmcNode.convertDecToHex(hn.getNodeId()));   
         System.out.println(secondaryIpAddr); 
      } //IF there is more than 1 HMC
   }
}
