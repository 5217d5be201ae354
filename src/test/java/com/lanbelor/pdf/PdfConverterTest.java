/*
 * Checks PdfConverter's conversions of the order XML and XSL under src/test/resources, relative to
 * the working directory: to PDF from paths, from a parsed Document and from an HTML stream, to
 * HTML from paths and from a Document, and tidying loose HTML. PDF output is read back with PDFBox
 * and checked by its text, tidied output by parsing it with XmlReader. The last test passes its
 * own STL and checks the order of the log calls a conversion makes, on success and on failure.
 */
package com.lanbelor.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xml.reader.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class PdfConverterTest {

    private static final String XML = "src/test/resources/order.xml";
    private static final String XSL = "src/test/resources/order.xsl";

    private static String pdfText(ByteArrayOutputStream pdf) throws Exception {
        // Loads the PDF from the captured bytes, so no file is written.
        try (PDDocument document = PDDocument.load(pdf.toByteArray())) {
            return new PDFTextStripper().getText(document);
        }
    }

    private static Document orderDocument() throws Exception {
        // try-with-resources closes the file once parsing is done, before the Document is
        // returned.
        try (FileInputStream in = new FileInputStream(XML)) {
            return new XmlReader().read(in);
        }
    }

    @Test
    void xmlFileAndXslFileToPdf() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        new PdfConverter().convertXmlToPdf(XML, XSL, pdf, "UTF-8");
        String text = pdfText(pdf);
        assertTrue(text.contains("Order 1234-5678-9012"), text);
        // The expected customer line has non-ASCII letters, so it fails if they are mangled
        // between the XSL output and the PDF text.
        assertTrue(text.contains("Customer: Jürgen Größe"), text);
    }

    @Test
    void documentAndXslFileToPdf() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        new PdfConverter().convertXmlToPdf(orderDocument(), XSL, pdf, "UTF-8");
        assertTrue(pdfText(pdf).contains("Customer: Jürgen Größe"));
    }

    @Test
    void xmlAndXslToHtml() throws Exception {
        PdfConverter converter = new PdfConverter();
        String fromPaths = converter.transformXmlToHtml(XML, XSL, "UTF-8");
        assertTrue(fromPaths.contains("<h1>Order 1234-5678-9012</h1>"), fromPaths);
        // Both HTML overloads must produce the same string from the same input.
        assertEquals(fromPaths, converter.transformXmlToHtml(orderDocument(), new File(XSL), "UTF-8"));

        // The files opened from paths are closed again, also when the XSL file is missing.
        Document document = orderDocument();
        // On Linux /proc/self/fd lists the process's open file descriptors; the Document is parsed
        // beforehand so its stream is already closed and not counted.
        int openFiles = new File("/proc/self/fd").list().length;
        converter.transformXmlToHtml(XML, XSL, "UTF-8");
        converter.transformXmlToHtml(document, new File(XSL), "UTF-8");
        // A missing XSL file must raise FileNotFoundException and still leave no file open.
        assertThrows(FileNotFoundException.class, () -> converter.transformXmlToHtml(XML, "missing.xsl", "UTF-8"));
        // The count must match the one taken before all three calls.
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
    }

    @Test
    void tidyMakesSloppyHtmlWellFormed() throws Exception {
        PdfConverter converter = new PdfConverter();
        ByteArrayOutputStream tidied = new ByteArrayOutputStream();
        // Unclosed p elements, a bare br and no closing html tag, which a strict XML parser would
        // reject.
        byte[] sloppy = "<html><body><p>Größe<p>two<br></body>".getBytes(StandardCharsets.UTF_8);
        converter.tidyXml(new ByteArrayInputStream(sloppy), tidied, null);
        // Parsing the output with XmlReader succeeds only if tidying made it well-formed.
        Document document = new XmlReader().read(new ByteArrayInputStream(tidied.toByteArray()));
        assertEquals(2, document.getElementsByTagName("p").getLength());
        // The non-ASCII text of the first paragraph must survive tidying.
        assertEquals("Größe", document.getElementsByTagName("p").item(0).getTextContent().trim());

        ByteArrayOutputStream untouched = new ByteArrayOutputStream();
        // A null input is accepted and writes nothing to the output.
        converter.tidyXml(null, untouched, null);
        assertEquals(0, untouched.size());
    }

    @Test
    void htmlStreamToPdf() throws Exception {
        PdfConverter converter = new PdfConverter();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        byte[] html = "<html><body><h1>Hello PDF</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        // A null third argument is passed here, while the null-input case below passes UTF-8.
        converter.convertXmlToPdf(new ByteArrayInputStream(html), pdf, null);
        assertTrue(pdfText(pdf).contains("Hello PDF"));

        ByteArrayOutputStream untouched = new ByteArrayOutputStream();
        // The cast gives null the InputStream type, so this overload is the one called.
        converter.convertXmlToPdf((java.io.InputStream) null, untouched, "UTF-8");
        assertEquals(0, untouched.size());
    }

    @Test
    void eachConversionOpensAndClosesAPartOfTheCallersLog() throws Exception {
        List<String> events = new ArrayList<>();
        // Records each call as a string instead of writing it, so the order of calls can be
        // asserted.
        STL stl = new STL() {
            public void startPart(Class<?> clazz, String partName) { events.add("start " + partName); }
            public void stopActPart() { events.add("stop"); }
            public void debug(String message) { events.add("debug"); }
        };
        PdfConverter converter = new PdfConverter(stl);
        converter.convertXmlToPdf(XML, XSL, new ByteArrayOutputStream(), "UTF-8");
        assertEquals("start convertXmlToPdf", events.get(0));
        assertTrue(events.contains("debug"));
        // The part opened at the start must be closed by the last call.
        assertEquals("stop", events.get(events.size() - 1));

        events.clear();
        assertThrows(FileNotFoundException.class,
                () -> converter.convertXmlToPdf(orderDocument(), "missing.xsl", new ByteArrayOutputStream(), "UTF-8"));
        // Even when the conversion fails the part is closed, with no debug call between start and
        // stop.
        assertEquals(List.of("start convertXmlToPdf", "stop"), events);
    }
}
