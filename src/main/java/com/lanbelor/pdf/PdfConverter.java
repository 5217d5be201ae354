package com.lanbelor.pdf;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.openhtmltopdf.svgsupport.BatikSVGDrawer;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.transformation.XmlTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

/**
 * XML is rendered to PDF in three stages: XSL transform to HTML, JTidy to well-formed XML output,
 * then openhtmltopdf into the caller's stream. The same encoding name decodes and re-encodes the
 * text at each hand-over, so it has to match the bytes the transform produces.
 */
public class PdfConverter {

    /**
     * The fallback applies only where null is checked: in tidyXml and when decoding the tidied
     * bytes. The string-based paths use the given name directly and fail on null.
     */
    protected static final String DEFAULT_ENCODING = "UTF-8";
    private STL stl;

    public PdfConverter() {
        this.stl = new STLSysOut();
    }
    public PdfConverter(STL stl) {
        this.stl = stl;
    }

    /**
     * Converts the given xml into a pdf
     *
     * @param pathXml            Path to the xml input file
     * @param pathXsl            Path to the xsl input file
     * @param outputStreamResult OutputStream which should contain the pdf after
     *                           successful execution
     * @param encoding           Encoding Encoding used for transformation
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public void convertXmlToPdf(String pathXml, String pathXsl,
                                OutputStream outputStreamResult, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        // stopActPart runs in finally, so each started part is closed even when a step throws.
        stl.startPart(this.getClass(), "convertXmlToPdf");
        try {
            String stringHtml = transformXmlToHtml(pathXml, pathXsl, encoding);
            convertXmlToPdf(stringHtml, outputStreamResult, encoding);
        } finally {
            stl.stopActPart();
        }

    }

    /**
     * Converts the given xml into a pdf
     *
     * @param doc                Document
     * @param pathXsl            Path to the xsl input file
     * @param outputStreamResult OutputStream which should contain the pdf after
     *                           successful execution
     * @param encoding           Encoding Encoding used for transformation
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public void convertXmlToPdf(Document doc, String pathXsl,
                                OutputStream outputStreamResult, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        stl.startPart(this.getClass(), "convertXmlToPdf");

        try {
            String stringHtml = transformXmlToHtml(doc, new File(pathXsl), encoding);
            convertXmlToPdf(stringHtml, outputStreamResult, encoding);
        } finally {
            stl.stopActPart();
        }
    }

    /**
     * Transform the given xml and xsl into html
     *
     * @param pathXml  Path to the xml input file
     * @param pathXsl  Path to the xsl input file
     * @param encoding Encoding Encoding used for transformation
     * @return returns the html as a string
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public String transformXmlToHtml(String pathXml, String pathXsl, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        // The XML file is opened first. A missing file throws FileNotFoundException before any
        // transform starts.
        try (FileInputStream inputStreamFileXml = new FileInputStream(pathXml);
             FileInputStream inputStreamFileXsl = new FileInputStream(pathXsl)) {
            return transformXmlToHtml(inputStreamFileXml, inputStreamFileXsl, encoding);
        }
    }

    public String transformXmlToHtml(Document xmlDoc, File fileXsl, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        try (FileInputStream inputStreamFileXsl = new FileInputStream(fileXsl)) {
            return transformXmlToHtml(xmlDoc, inputStreamFileXsl, encoding);
        }
    }

    /**
     * Prepares html and tidy's it and converts html into pdf
     *
     * @param stringHtml         Html which should be converted into pdf
     * @param outputStreamResult OutputStream which will contain the result after
     *                           successful execution
     * @param encoding           Encoding used to process the html
     * @throws IOException
     */
    private void convertXmlToPdf(String stringHtml,
                                 OutputStream outputStreamResult, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {

        // The HTML string becomes bytes again with the given encoding. A null encoding throws here
        // instead of falling back to UTF-8.
        ByteArrayInputStream inputStreamHtml = new ByteArrayInputStream(
                stringHtml.getBytes(encoding));
        convertXmlToPdf(inputStreamHtml, outputStreamResult, encoding);
    }

    /**
     * Transform the given xml and xsl into html
     *
     * @param inputStreamXml Stream of the xml input
     * @param inputStreamXsl Stream of the xsl input
     * @param encoding       Encoding used for transformation
     * @return returns the html as a string
     * @throws TransformerException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public String transformXmlToHtml(InputStream inputStreamXml,
                                     InputStream inputStreamXsl, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        // The XML stream is parsed into a DOM first, so stream and Document inputs share one
        // transform path.
        Document xmlDoc = new XmlReader().read(inputStreamXml);
        return transformXmlToHtml(xmlDoc, inputStreamXsl, encoding);
    }

    public String transformXmlToHtml(Document documentXml,
                                     InputStream inputStreamXsl, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        long timeStart = System.currentTimeMillis();
        StreamSource stylesheetStream = new StreamSource(inputStreamXsl);

        ByteArrayOutputStream objHtmlOutStream = new ByteArrayOutputStream();
        XmlTransformer transformer = new XmlTransformer();
        transformer.transform(documentXml, stylesheetStream, objHtmlOutStream,
                null);

        // Charset.forName rejects null and unknown names. The name must also match the transform's
        // output encoding, or characters are decoded wrongly.
        String stringHtml = new String(objHtmlOutStream.toByteArray(),
                Charset.forName(encoding));
        long timeEnd = System.currentTimeMillis();
        stl.debug("PdfConverter-transformXmlToHtml: Took " + (timeEnd - timeStart) + "ms");
        return stringHtml;
    }

    /**
     * With input present, the output stream is always closed, whether Tidy succeeds or throws.
     * With null input nothing is written and the output stays open.
     */
    public void tidyXml(InputStream inputStreamXml, OutputStream outputStreamResult, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {

        // instantiate tidy class
        if (inputStreamXml != null) {
            stl.debug("PdfConverter-convertToPdfOpenHtmlToPdf");
            try {

                long timeStartTidy = System.currentTimeMillis();

                Tidy tidy = new Tidy();
                // Keeps Tidy from adding its generator meta tag to the output.
                tidy.setTidyMark(false);
                // set Document xml output
                tidy.setXmlOut(true);
                // XML output yields well-formed markup for the renderer. Input and output share
                // one encoding, so the text passes through unchanged.
                tidy.setInputEncoding(encoding != null ? encoding : DEFAULT_ENCODING);
                tidy.setOutputEncoding(encoding != null ? encoding : DEFAULT_ENCODING);

                tidy.parse(inputStreamXml, outputStreamResult);
                stl.debug("Tidy took "
                        + (System.currentTimeMillis() - timeStartTidy) + "ms");

            } finally {
                if (outputStreamResult != null) {
                    outputStreamResult.close();
                }
            }
        }
    }

    /**
     * Convert html into pdf
     *
     * @param inputStreamHtml    Html which should be converted into pdf
     * @param outputStreamResult OutputStream which will contain the result after
     *                           successful execution
     * @param encoding           Encoding used to process the html; if none is given
     *                           utf-8 will be used.
     * @throws IOException
     */
    public void convertXmlToPdf(InputStream inputStreamHtml, OutputStream outputStreamResult, String encoding)
            throws TransformerException, ParserConfigurationException, SAXException,
            IOException {
        long timeStart = System.currentTimeMillis();

        if (inputStreamHtml != null) {
            stl.debug("PdfConverter-convertToPdfOpenHtmlToPdf");
            try {
                // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
                // after tidyXml closes it.
                ByteArrayOutputStream outputStreamResultTidy = new ByteArrayOutputStream();

                tidyXml(inputStreamHtml, outputStreamResultTidy, encoding);

                long timeStartPdf = System.currentTimeMillis();
                PdfRendererBuilder builder = new PdfRendererBuilder();
                builder.useSVGDrawer(new BatikSVGDrawer());
                builder.useFastMode();
                // The tidied bytes are decoded with the encoding Tidy wrote, UTF-8 when none was
                // given.
                builder.withHtmlContent(new String(outputStreamResultTidy.toByteArray(),
                        encoding != null ? encoding : DEFAULT_ENCODING), "");
                builder.toStream(outputStreamResult);
                // run() writes the PDF into outputStreamResult. The finally block then closes that
                // stream, so the caller cannot write to it afterwards.
                builder.run();

                stl.debug("Pdf took "
                        + (System.currentTimeMillis() - timeStartPdf) + "ms");
            } finally {
                if (outputStreamResult != null) {
                    outputStreamResult.close();
                }
            }
            // This duration is logged only when input was present. The one below is always logged,
            // even for null input.
            long timeEnd = System.currentTimeMillis();
            stl.debug("Took " + (timeEnd - timeStart) + "ms");
        }
        long timeEnd = System.currentTimeMillis();
        stl.debug("PdfConverter-convertXmlToPdf: Took " + (timeEnd - timeStart) + "ms");
    }
}
