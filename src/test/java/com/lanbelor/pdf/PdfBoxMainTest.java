/*
 * Exercises the static steps of PdfBoxMain against files under the relative PdfBox directory, so
 * the tests depend on the working directory and on the files those steps read and write there.
 * Each test runs one step, then reopens its output with PDFBox and checks page counts and
 * extracted text, or captures standard output. The helper text extracts a single page, so a check
 * on one page can not match text that sits on another.
 */
package com.lanbelor.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class PdfBoxMainTest {

    /**
     * Page numbers are 1-based; setting start and end to the same page limits the stripper to that
     * one page.
     */
    private static String text(PDDocument document, int page) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(document);
    }

    @Test
    void mainFillsTheLastPageOfTheTemplate() throws Exception {
        // The test expects main to leave a two-page result at this path, with the filled fields on
        // page 2.
        PdfBoxMain.main();
        try (PDDocument document = PDDocument.load(new File("PdfBox/Infozettel_edited.pdf"))) {
            assertEquals(2, document.getNumberOfPages());
            String lastPage = text(document, 2);
            for (String expected : List.of("Name", "Order no.", "Tracking Number", "Activation Codes", "Maxi Musterfrau",
                    "With this number you can track", "your shipped package.", "Use 1 activation code",
                    "1234-5678-9012", "2234-5678-9012", "3234-5678-9012", "4234-5678-9012")) {
                // The expected string doubles as the failure message, naming the missing text.
                assertTrue(lastPage.contains(expected), expected);
            }
        }
    }

    @Test
    void boxesAndWrappedTextOnACallersPage() throws Exception {
        PDFont font = PDType1Font.HELVETICA;
        // Lower-left corner at 50,500 with width 100 and height 32; the width is the limit the
        // wrapped lines are checked against below.
        PDRectangle rectangle = new PDRectangle(50, 500, 100, 32);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                // The boxes sit at y 600, 560 and 500, top to bottom, so the extracted lines come
                // out in that order.
                PdfBoxMain.createHeaderBox(page, stream, "Header", font, new PDRectangle(50, 600, 100, 32));
                PdfBoxMain.createContentBox(page, stream, "Single line", font, 12, new PDRectangle(50, 560, 100, 32));
                // The overload with the extra true argument is expected to break its text into the
                // four lines asserted below.
                PdfBoxMain.createContentBox(page, stream, "one two three four five Incomprehensibilities six",
                        true, font, 12, rectangle);
            }
            // trim drops the trailing line break, so splitting on \R, any line break, leaves no
            // empty last element.
            String[] lines = text(document, 1).trim().split("\\R");
            assertEquals(List.of("Header", "Single line", "one two three four", "five",
                    "Incomprehensibilities", "six"), List.of(lines));
            for (String line : List.of("one two three four", "five", "six")) {
                // getStringWidth is in units of 1/1000 of the font size, so dividing by 1000 and
                // multiplying by the size 12 gives points; a width of 5000 units, for example, is
                // 60 points. The long single word is left out of this check.
                assertTrue(font.getStringWidth(line) / 1000 * 12 <= rectangle.getWidth(), line);
            }
            // Shows that the break after four is needed: with the fifth word the line would be
            // wider than the 100-point box.
            assertTrue(font.getStringWidth("one two three four five") / 1000 * 12 > rectangle.getWidth());
        }
    }

    @Test
    void readPdfPrintsTheTextOfEveryPage() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make the captured bytes complete and decodable with the same charset
        // below.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PdfBoxMain.readPdf();
        } finally {
            // Restoring in finally keeps standard output intact for later tests even if readPdf
            // throws.
            System.setOut(original);
        }
        String output = printed.toString("UTF-8");
        // The literal \n expects a line feed right after the heading.
        assertTrue(output.startsWith("Text in PDF\n---------------------------------"), output);
        for (int page = 1; page <= 3; page++) {
            assertTrue(output.contains("This is page " + page + " of the info sheet."), output);
        }
    }

    @Test
    void splitPdfWritesOneFilePerPageInOrder() throws Exception {
        PdfBoxMain.splitPdf();
        for (int page = 1; page <= 3; page++) {
            // The trailing space in the expected text keeps page 1 from matching a longer number
            // such as page 12.
            try (PDDocument part = PDDocument.load(new File("PdfBox/sample_part_" + page + ".pdf"))) {
                assertEquals(1, part.getNumberOfPages());
                assertTrue(text(part, 1).contains("This is page " + page + " "));
            }
        }
    }

    @Test
    void mergePdfsJoinsThreeFilesInOrder() throws Exception {
        PdfBoxMain.mergePdfs();
        try (PDDocument merged = PDDocument.load(new File("PdfBox/WholeInfozettel.pdf"))) {
            assertEquals(3, merged.getNumberOfPages());
            for (int page = 1; page <= 3; page++) {
                // Each page of the merged file must carry its own number, which checks the join
                // order.
                assertTrue(text(merged, page).contains("This is page " + page + " "));
            }
        }
    }
}
