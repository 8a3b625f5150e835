/*
 * English text bundle that reads MMTextResource_en.properties beside this class, buffering the
 * whole stream in memory and closing it before PropertyResourceBundle parses it.
 */
package com.ibm.esshmc.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class MMTextResource_en extends PropertyResourceBundle {

   /**
    * Set on the first construction and reused by later ones.
    */
   static Class classRef;

   public MMTextResource_en() throws IOException {
      super(readFully((
              classRef == null ? (
                 classRef = loadClass("com.ibm.esshmc.common.MMTextResource_en")
              ) : classRef
           ).getResourceAsStream("MMTextResource_en.properties")));
   }
   /**
    * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the constructor
    * declares only IOException.
    */
   static Class loadClass(String classname) {
      try {
         return Class.forName(classname);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
   /**
    * Copies in 4096-byte chunks; finally closes the source even when a read fails, and a null
    * stream passes through unchanged.
    */
   private static InputStream readFully(InputStream in) throws IOException {
      if (in == null) return null;
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[4096];
         for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
         return new ByteArrayInputStream(out.toByteArray());
      } finally {
         in.close();
      }
   }
}
