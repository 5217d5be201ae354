package com.lanbelor.xml.transformation;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Applies an XSL stylesheet to a DOM document with the JDK's XSLT processor.
 */
public class XmlTransformer {

    /**
     * Transforms the given document with the given stylesheet and writes the result to the stream.
     * The output encoding is the one the stylesheet's xsl:output names, UTF-8 by default.
     * @param document The document to transform.
     * @param stylesheet The XSL stylesheet.
     * @param outputStream The stream the result is written to.
     * @param parameters The stylesheet's parameters by name; null passes none.
     * @throws TransformerException Will be thrown if the stylesheet is invalid or the transform fails.
     */
    public void transform(Document document, StreamSource stylesheet, OutputStream outputStream,
                          Map<String, Object> parameters) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer(stylesheet);
        if (parameters != null) {
            parameters.forEach(transformer::setParameter);
        }
        transformer.transform(new DOMSource(document), new StreamResult(outputStream));
    }
}
