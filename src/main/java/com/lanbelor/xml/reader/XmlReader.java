package com.lanbelor.xml.reader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses XML into a DOM document. The parser is namespace aware, so stylesheets can match
 * namespaced elements of the document.
 */
public class XmlReader {

    /**
     * Reads the given XML stream into a document.
     * @param inputStream The XML to parse.
     * @return The parsed document.
     * @throws ParserConfigurationException Will be thrown if no parser can be created.
     * @throws SAXException Will be thrown if the XML is not well-formed.
     * @throws IOException Will be thrown if the stream can not be read.
     */
    public Document read(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(inputStream);
    }
}
