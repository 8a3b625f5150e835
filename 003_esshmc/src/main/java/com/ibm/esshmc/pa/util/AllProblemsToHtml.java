package com.ibm.esshmc.pa.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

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

        try {
            // The input and output streams are not closed here.
            xslSource = new StreamSource(new FileInputStream(stylesheet));
            Templates templates = factory.newTemplates(xslSource);
            Transformer transform = templates.newTransformer();
            StreamSource is= new StreamSource(new FileInputStream(inputFile));
            StreamResult sr= new StreamResult(new FileOutputStream(outputFile));
            transform.transform(is, sr);
        } catch (FileNotFoundException fe) {
        } catch (TransformerConfigurationException ex) {
        } catch (TransformerException ex) {
            // The locator details are read into local variables but not reported anywhere.
            SourceLocator locator = ex.getLocator();
            if (locator != null) {
                int col = locator.getColumnNumber();
                int line = locator.getLineNumber();
                String publicId = locator.getPublicId();
                String systemId = locator.getSystemId();
            }
        }
    }
}
