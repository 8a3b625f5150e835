package com.ibm.esshmc.common;

import java.io.IOException;
import java.util.PropertyResourceBundle;

public class MMTextResource_en extends PropertyResourceBundle {

   /**
    * Filled lazily on first construction and reused afterwards.
    */
   static Class classRef;

   public MMTextResource_en() throws IOException {
      // The properties file is looked up next to this class in its package, through the class's
      // resource lookup.
      super((
              classRef == null ? (
                 classRef = loadClass("com.ibm.esshmc.common.MMTextResource_en")
              ) : classRef
           ).getResourceAsStream("MMTextResource_en.properties"));
   }
   static Class loadClass(String classname) {
      try {
         return Class.forName(classname);
      } catch (ClassNotFoundException ex) {
         // Rethrown as an Error, so the constructor's signature only has to declare IOException.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
