/*
 * Applies an XSLT stylesheet to an XML file and writes the result to an output file through the
 * standard javax.xml.transform API. The stylesheet is compiled into Templates, a Transformer is
 * taken from them, and the input is streamed into the output. Missing files and configuration or
 * transformation errors are all swallowed, so the caller gets no sign of failure. All three
 * streams are closed in the finally block, whichever step failed.
 */
package com.ibm.esshmc.pa.util;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/* *****************************************************************************
 * Execute the XSL file and take the XML as input.
 * *****************************************************************************/
public class AllProblemsToHtml {

    /**
     * Transforms the XML input file with the given stylesheet into the output file.
     * Errors are ignored.
     */
    public static void xsl(String inputFile, String outputFile, String stylesheet) {

        TransformerFactory factory = TransformerFactory.newInstance();
        StreamSource xslSource;
        FileInputStream xslIn = null;
        FileInputStream xmlIn = null;
        FileOutputStream out = null;

        try {
            // The input and output streams are closed when the transformation ends.
            xslSource = new StreamSource(xslIn = new FileInputStream(stylesheet));
            Templates templates = factory.newTemplates(xslSource);
            Transformer transform = templates.newTransformer();
            StreamSource is= new StreamSource(xmlIn = new FileInputStream(inputFile));
            // The output file is opened only after the stylesheet has compiled and the input file
            // has opened, so a missing input or a bad stylesheet leaves an existing output file
            // untouched.
            StreamResult sr= new StreamResult(out = new FileOutputStream(outputFile));
            transform.transform(is, sr);
        } catch (FileNotFoundException fe) {
        } catch (TransformerConfigurationException ex) {
        } catch (TransformerException ex) {
            SourceLocator locator = ex.getLocator();
            if (locator != null) {
                int col = locator.getColumnNumber();
                int line = locator.getLineNumber();
                String publicId = locator.getPublicId();
                String systemId = locator.getSystemId();
            }
        } finally {
            // Streams that were never opened are still null and are skipped by closeQuietly.
            closeQuietly(xslIn);
            closeQuietly(xmlIn);
            closeQuietly(out);
        }
    }

    /**
     * Ignores null and any IOException from close, so one failing close does not stop the other
     * streams from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
