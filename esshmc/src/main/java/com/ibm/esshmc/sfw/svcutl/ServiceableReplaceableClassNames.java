/*
 * Lists resource class names for five hardware categories, each category twice: once as service
 * object classes and once as replaceable classes, and each call returns a new array. In the
 * replaceable lists, CEC, I/O, storage and rack each drop one class, a drawer, enclosure or
 * battery, while the Pearl list adds a CEC DDM class. getCCIN maps four class names to a short
 * CCIN text fragment.
 */
package com.ibm.esshmc.sfw.svcutl;

public class ServiceableReplaceableClassNames {
     public String[] getCecServiceObjectClasses () {
         return( new String [] {
                   "IBM.EssCECDrawer",
                   "IBM.EssNVC",
                   "IBM.EssCECDDM",
                   "IBM.EssMediaDrive" } );
     }

     public String[] getPearlServiceObjectClasses () {
         return( new String [] {
                   "IBM.EssPearlDrawer",
                   "IBM.EssPearlFanAssembly",
                   "IBM.EssPearlSCSICard",
                   "IBM.EssPearlPowerSupply" } );
     }


     public String[] getIoServiceObjectClasses () {
         return( new String [] {
                    "IBM.EssIODrawer",
                    "IBM.EssHA",
                    "IBM.EssDA" } );
     }

     public String[] getStorageServiceObjectClasses () {
         return( new String [] {
                   "IBM.EssStorageEnclosure",
                   "IBM.EssStorageEnclosureBackplane",
                   "IBM.EssFCIC",
                   "IBM.EssFCALCable",
                   "IBM.EssBaffle",
                   "IBM.EssDDM" } );
     }

     public String[] getRackServiceObjectClasses () {
         return( new String [] {
                    "IBM.EssRPC",
                    "IBM.EssFanTray",
                    "IBM.EssFanSense",
                    "IBM.EssPPS",
                    "IBM.EssBattery" } );
     }

     /**
      * The CEC service list without its drawer class.
      */
     public String[] getCecReplaceableClasses () {
         return( new String [] {
                    "IBM.EssNVC",
                    "IBM.EssCECDDM",
                    "IBM.EssMediaDrive" } );
     }

     /**
      * The Pearl service list plus one extra CEC DDM class, so replaceable is not always a subset
      * of service.
      */
     public String[] getPearlReplaceableClasses () {
         return( new String [] {
                   "IBM.EssPearlDrawer",
                   "IBM.EssPearlFanAssembly",
                   "IBM.EssPearlSCSICard",
                   "IBM.EssPearlPowerSupply",
                   "IBM.EssPearlCECDDM" } );
     }


     public String[] getIoReplaceableClasses () {
         return( new String [] {
                   "IBM.EssHA",
                   "IBM.EssDA" } );
     }

     public String[] getStorageReplaceableClasses () {
         return( new String [] {
                   "IBM.EssStorageEnclosureBackplane",
                   "IBM.EssFCIC",
                   "IBM.EssFCALCable",
                   "IBM.EssBaffle",
                   "IBM.EssDDM" } );
     }
     public String[] getRackReplaceableClasses () {
         return( new String [] {
                    "IBM.EssRPC",
                    "IBM.EssFanTray",
                    "IBM.EssFanSense",
                    "IBM.EssPPS" } );
     }
     

     /**
      * Exact, case-sensitive match on four class names; each result starts with a space, and every
      * other name gives an empty string. A null name throws NullPointerException.
      */
     public String getCCIN( String rsrcClassName ) {
        if( rsrcClassName.equals( "IBM.EssNVC" ))
            return " CCIN=NVC";
        if( rsrcClassName.equals( "IBM.EssDA" ))
            return " CCIN=DA";
        if( rsrcClassName.equals( "IBM.EssBaffle" ))
            return " CCIN=Baffle";
        if( rsrcClassName.equals( "IBM.EssDDM" ))
            return " CCIN=DDM";

        return "";
     }
}
