package com.lanbelor.pdf;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * All coordinates in this class are PDF points measured from the lower-left corner of the page, so
 * a larger y lies higher up. The static block runs when the class is initialised, so the CMYK
 * property is set before any method here calls PDFBox.
 */
public class PdfBoxMain {

    static {
        // Let PDFBox use its pure Java CMYK conversion
        System.setProperty("org.apache.pdfbox.rendering.UsePureJavaCMYKConversion", "TRUE");
    }

    /**
     * Only the editing demo runs. readPdf, splitPdf and mergePdfs have to be called from here to
     * be tried.
     */
    public static void main(String ... args) throws InvalidPasswordException, IOException, URISyntaxException {
        editPdf();
    }

    /**
     * This Method reads the content of the given pdf file and writes it to the console.
     */
    public static void readPdf() throws URISyntaxException {
        // The resource is turned into a File, which works only while it is a plain file on disk.
        // Inside a jar the URI is not a file URI and the File constructor rejects it. A missing
        // resource makes getResource return null and fails on toURI.
        //First of all load the pdf
        try (PDDocument doc = PDDocument.load(new File(PdfBoxMain.class.getClassLoader().getResource("testData/Infozettel.pdf").toURI()))) {
            //Get the textStripper
            PDFTextStripper textStripper = new PDFTextStripper();
            //And get the text content of the pdf
            String text = textStripper.getText(doc);

            System.out.println("Text in PDF\n---------------------------------");
            System.out.println(text);
        } catch (IOException e) {
            // An IOException is only printed, so the method returns normally whether or not the
            // text could be read.
            e.printStackTrace();
        }
    }

    /**
     * This Method edits a pdf file.
     * It extracts some dynamic content (mock values are set) and adds this extracted content to the pdf.
     */
    public static void editPdf() throws InvalidPasswordException, IOException, URISyntaxException {
        long timeStart = System.currentTimeMillis();
        // Load document
        long timeStartLoad = System.currentTimeMillis();
        // Loaded from the class path as in readPdf, so the same file-on-disk rule applies.
        PDDocument document = PDDocument.load(new File(PdfBoxMain.class.getClassLoader().getResource("testData/Infozettel_Template.pdf").toURI()));
        System.out.println("Load document took: " + (System.currentTimeMillis() - timeStartLoad) + "ms");
        // Get last page (here the content is planned to be added)
        long timeStartPages = System.currentTimeMillis();
        PDPageTree pages = document.getDocumentCatalog().getPages();
        // Page indexes start at 0, so getCount() - 1 is the last page. A document without pages
        // would ask for index -1.
        PDPage page = pages.get(pages.getCount() - 1);
        System.out.println("Get pages took: " + (System.currentTimeMillis() - timeStartPages) + "ms");

        // APPEND writes the new stream after the template's existing content, so boxes and text
        // are painted over it rather than replacing it. The last argument compresses the stream.
        long timeStartCreateContentStream = System.currentTimeMillis();
        // Load font
        PDFont font = PDType1Font.HELVETICA;
        // Get content stream (content of the page)
        PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
        System.out.println("Creating content stream took: " + (System.currentTimeMillis() - timeStartCreateContentStream) + "ms");

        // ------------ Add content ------------------
        long timeStartAddContent = System.currentTimeMillis();
        // name
        createHeaderBox(page, contentStream, "Name", font, new PDRectangle(37, 600, 188, 32));
        // Content baselines sit 40 points below their header box (600 to 560, 485 to 445). The
        // content methods use only x, y and width, never the box height of 32.
        createContentBox(page, contentStream, "Maxi Musterfrau", font, 15, new PDRectangle(37, 560, 188, 32));
        // order number
        createHeaderBox(page, contentStream, "Order no.", font, new PDRectangle(37, 485, 188, 32));
        createContentBox(page, contentStream, "1234-5678-9012", font, 15, new PDRectangle(37, 445, 188, 32));
        // tracking number
        createHeaderBox(page, contentStream, "Tracking Number", font, new PDRectangle(37, 370, 188, 32));
        // The wrapped text uses the 188-point width. At size 12 successive lines fall 18 points
        // apart (354, 336, 318), so the number at 295 leaves room for three lines above it.
        createContentBox(page, contentStream, "With this number you can track your shipped package.", true, font, 12, new PDRectangle(37, 354, 188, 32));
        createContentBox(page, contentStream, "1234-5678-9012", font, 15, new PDRectangle(37, 295, 188, 32));
        // activation codes
        createHeaderBox(page, contentStream, "Activation Codes", font, new PDRectangle(371, 600, 188, 32));
        createContentBox(page, contentStream, "Use 1 activation code to start each test process.", true, font, 12, new PDRectangle(371, 584, 188, 32));

        List<String> activationCodes = new ArrayList<>(3);
        activationCodes.add("1234-5678-9012");
        activationCodes.add("2234-5678-9012");
        activationCodes.add("3234-5678-9012");
        activationCodes.add("4234-5678-9012");
        // x positions are fixed, here only the y Position changes
        int distance = 25;
        // With distance 25 the four codes land at y 525, 500, 475 and 450.
        int yCoord = 525; // y pos from which the codes should be added
        for(String currentCode: activationCodes) {
            createContentBox(page, contentStream, currentCode, font, 15, new PDRectangle(371, yCoord, 188, 32));
            yCoord = yCoord-distance;
        }
        System.out.println("AddContent took: " + (System.currentTimeMillis() - timeStartAddContent) + "ms");
        // ------------- Add content ends -----------------

        // Close content stream
        long timeStartCloseContentStream = System.currentTimeMillis();
        // The stream must be closed before saving, since the drawing operations are only written
        // into the page when it closes.
        contentStream.close();
        System.out.println("Closing stream took: " + (System.currentTimeMillis() - timeStartCloseContentStream) + "ms");

        //Saving the document and close the document
        long timeStartSaveDocument = System.currentTimeMillis();
        // The path is relative to the working directory. The PdfBox directory must already exist,
        // or save throws an IOException.
        document.save("PdfBox/Infozettel_edited.pdf" );
        // Nothing may use document or page after this close.
        document.close();
        System.out.println("Save document took: " + (System.currentTimeMillis() - timeStartSaveDocument) + "ms");
        System.out.println("Edit pdf took: " + (System.currentTimeMillis() - timeStart) + "ms");
    }

    /**
     * Creates a content box on the given page, with the given content stream.
     * The content box is centered and filled with the given text.
     * This method is used for the headers.
     * @param page The page on which the header should be added.
     * @param contentStream The stream describing the page content.
     * @param text The text to add to the header.
     * @param font The font to use.
     * @param rectangle The rectangle describing the header box.
     * @throws IOException Will be thrown if the font or content stream can not be processed.
     */
    public static void createHeaderBox(PDPage page, PDPageContentStream contentStream, String text, PDFont font, PDRectangle rectangle) throws IOException {
        // Headers always use 15 points, whatever size the content boxes use.
        int fontSize = 15;
        // Draw box
        contentStream.addRect(rectangle.getLowerLeftX(), rectangle.getLowerLeftY(), rectangle.getWidth(), rectangle.getHeight());
        // The rectangle is stroked and finished before beginText, because PDFBox refuses path
        // operations such as addRect inside a text object.
        contentStream.setStrokingColor(Color.BLACK);
        contentStream.stroke();
        // Calculate where the text must be placed to be centered
        float textWidth = font.getStringWidth(text) / 1000 * fontSize;
        // Glyph widths and the bounding box are in thousandths of the font size, so dividing by
        // 1000 and multiplying by the size gives points. For "Name" in Helvetica at 15,
        // 722+556+833+556 = 2667 gives 40 points.
        float textHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        // beginText resets the text matrix, so the following newLineAtOffset acts as an absolute
        // page position.
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        // Set color of header text to black
        contentStream.setNonStrokingColor(Color.BLACK);
        // Centred horizontally: "Name" starts at x = 37 + (188 - 40) / 2 = 111. The baseline sits
        // the font's bounding-box height plus 4 points below the top edge. Text wider than the box
        // starts left of it.
        contentStream.newLineAtOffset(rectangle.getLowerLeftX() + (rectangle.getWidth()-textWidth)/2, (rectangle.getLowerLeftY() + rectangle.getHeight() - textHeight - 4));
        contentStream.showText(text);
        contentStream.endText();
    }

    /**
     * Creates a content box on the given page, with the given content stream. The content box is centered and filled
     * with the given text and the given font size.
     * This method is used for the content boxes.
     * @param page The page on which the header should be added.
     * @param contentStream The stream describing the page content.
     * @param text The text to add to the header.
     * @param font The font to use.
     * @param rectangle The rectangle describing the header box.
     * @throws IOException Will be thrown if the font or content stream can not be processed.
     */
    public static void createContentBox(PDPage page, PDPageContentStream contentStream, String text,
                                        PDFont font, int fontSize, PDRectangle rectangle) throws IOException {
        // Passes breakText false, so the text stays on a single centred line.
        createContentBox(page, contentStream, text, false, font, fontSize, rectangle);
    }

    /**
     * Creates a content box on the given page, with the given content stream. The content box is centered and filled
     * with the given text and the given font size. The text in the box needs ot be splitted into more than one lines
     * if it exceeds the given rectangle. The lowerLeftY parameter serves as start y coordinate from which the first
     * line of the text is added to the page.
     * This method is used for the content boxes.
     * Very long strings which exceed the rectangle can not be displayed correctly.
     * @param page The page on which the header should be added.
     * @param contentStream The stream describing the page content.
     * @param text The text to add to the header.
     * @param breakText Whether the text should be wrapped in several lines if the given text is too long.
     * @param font The font to use.
     * @param rectangle The rectangle describing the header box.
     * @throws IOException Will be thrown if the font or content stream can not be processed.
     */
    public static void createContentBox(PDPage page, PDPageContentStream contentStream, String text, boolean breakText,
                                        PDFont font, int fontSize, PDRectangle rectangle) throws IOException {
        // Width in points, computed as for headers. Only the single-line branch uses it.
        float textWidth = font.getStringWidth(text) / 1000 * fontSize;

        if (breakText) {
            // Wrapped text is left-aligned at the box's x instead of centred.
            breakText(contentStream, text, font, fontSize, rectangle);
        } else {
            contentStream.beginText();
            contentStream.setFont(font, fontSize);
            contentStream.setNonStrokingColor(Color.BLACK);
            // The lower-left y is used directly as the baseline, so the text is not centred
            // vertically and descenders drop below it.
            contentStream.newLineAtOffset(rectangle.getLowerLeftX() + (rectangle.getWidth()-textWidth)/2, (rectangle.getLowerLeftY()));
            contentStream.showText(text);
            contentStream.endText();
        }
    }

    /**
     * Adds the given long text to the given page in the given rectangle.
     * The text is splitted into several lines if it is to long.
     * @param contentStream The stream describing the page content.
     * @param textToBreak The text to add to the page.
     * @param font The font to use.
     * @param rectangle The rectangle describing the header box.
     * @throws IOException Will be thrown if the font or content stream can not be processed.
     */
    public static void breakText(PDPageContentStream contentStream, String textToBreak, PDFont font, int fontSize, PDRectangle rectangle) throws IOException {
        // Lines are broken only at spaces. A word wider than the rectangle stays on its own line
        // and overflows. Empty text produces no lines and an empty text object.
        long timeStart = System.currentTimeMillis();

        // Line spacing is 1.5 times the font size, e.g. 18 points at size 12.
        float leading = 1.5f * fontSize;

        String text = textToBreak;
        List<String> lines = new ArrayList<String>();
        int lastSpace = -1;
        while (text.length() > 0)
        {
            // Searches past the last space that still fit, so the candidate line grows one word at
            // a time.
            int spaceIndex = text.indexOf(' ', lastSpace + 1);
            if (spaceIndex < 0)
                spaceIndex = text.length();
            String subString = text.substring(0, spaceIndex);
            float size = fontSize * font.getStringWidth(subString) / 1000;
            if (size > rectangle.getWidth())
            {
                // If even the first word is too wide, the break is made after it anyway, so the
                // loop always advances.
                if (lastSpace < 0)
                    lastSpace = spaceIndex;
                subString = text.substring(0, lastSpace);
                lines.add(subString);
                // trim drops the space at the break, so the next line does not start with one.
                text = text.substring(lastSpace).trim();
                lastSpace = -1;
            }
            else if (spaceIndex == text.length())
            {
                // The rest fits entirely, so it becomes the last line and ends the loop.
                lines.add(text);
                text = "";
            }
            else
            {
                // The candidate fits and more text follows, so this space becomes the latest break
                // point.
                lastSpace = spaceIndex;
            }
        }

        // No fill colour is set here. The lines take the non-stroking colour currently in the
        // stream's graphics state.
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.newLineAtOffset(rectangle.getLowerLeftX(), rectangle.getLowerLeftY());
        for (String line: lines)
        {
            contentStream.showText(line);
            // Offsets are relative to the start of the current line, so each call moves down by
            // the leading from where the previous line began.
            contentStream.newLineAtOffset(0, -leading);
        }
        contentStream.endText();

        System.out.println("BreakText took: " + (System.currentTimeMillis() - timeStart) + "ms");
    }

    /**
     * This Method will split a given pdf file each page in a single new pdf extra document.
     */
    public static void splitPdf() throws InvalidPasswordException, IOException, URISyntaxException {
        System.out.println("SplitPdf");
        URI uriPdf = PdfBoxMain.class.getClassLoader().getResource("testData/Infozettel.pdf").toURI();
        File file = new File(uriPdf);
        PDDocument document = PDDocument.load(file);
        Splitter splitter = new Splitter();
        // Splitting with default settings yields one document per page, in page order.
        List<PDDocument> Pages = splitter.split(document);
        Iterator<PDDocument> iterator = Pages.listIterator();

        //Saving each page as an individual document
        int i = 0;
        while (iterator.hasNext()) {
            PDDocument pd = iterator.next();
            i++;
            // Parts are numbered from 1 and saved relative to the working directory, replacing
            // files of the same name.
            pd.save("PdfBox/sample_part_" + i + ".pdf");
            System.out.println("Saved PdfBox/sample_part_" + i + ".pdf");
            pd.close();
        }

        System.out.println("Provided PDF has been split into multiple.");

        // The source is closed only after every part is saved, because the parts are built from
        // its pages.
        document.close();
    }

    /**
     * This Method merges three given single pdf files into one single one.
     */
    public static void mergePdfs() throws URISyntaxException, IOException {
        // Sources are merged in the order they are added, so file1's pages come first.
        System.out.println("MergePdf");

        //Loading an existing document
        File file1 = new File(PdfBoxMain.class.getClassLoader().getResource("testData/InfozettelP1.pdf").toURI());
        File file2 = new File(PdfBoxMain.class.getClassLoader().getResource("testData/InfozettelP2.pdf").toURI());
        File file3 = new File(PdfBoxMain.class.getClassLoader().getResource("testData/InfozettelP3.pdf").toURI());

        PDFMergerUtility PDFmerger = new PDFMergerUtility();

        //Setting the destination file
        PDFmerger.setDestinationFileName("PdfBox/WholeInfozettel.pdf");

        //adding the source files
        PDFmerger.addSource(file1);
        PDFmerger.addSource(file2);
        PDFmerger.addSource(file3);

        //Merging the documents
        PDFmerger.mergeDocuments(null);

        System.out.println("PDF Documents merged to a single file");
    }
}
