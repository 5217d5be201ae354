/*
 * Runs AppReleaseInfo.main in its text mode and in its default window mode and checks that the
 * expected release values appear, either in captured standard output or as the texts of JLabels in
 * the visible frame. The window test is skipped where no display exists.
 */
package com.lanbelor.releaseinfo.pdftools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

    /**
     * Values expected in both the text and the window output; the build date is checked
     * separately.
     */
    private static final List<String> VALUES = List.of("PdfTools", "TRUNK-SNAPSHOT", "3128", "2025-03-17T11:51:09Z",
            "build-host.example 203.0.113.10", "Sample Vendor GmbH.", "office@sample-vendor.example",
            "http://www.sample-vendor.example");

    @Test
    void textOptionPrintsEveryValue() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AppReleaseInfo.main(new String[] {"-t"});
        } finally {
            System.setOut(original);
        }
        String output = printed.toString("UTF-8");
        // Exactly ten lines, one per value; \R splits on any line break.
        assertEquals(10, output.split("\\R").length, output);
        assertTrue(output.contains("Project: PdfTools"), output);
        // The date is expected in the form Date.toString gives for a fresh instance's build date.
        assertTrue(output.contains("Build date: " + new AppReleaseInfo().getBuildDate()), output);
        VALUES.forEach(value -> assertTrue(output.contains(value), value));
    }

    @Test
    void noArgumentShowsAWindow() throws Exception {
        // Skipped rather than failed when headless, since no frame can be shown then.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AppReleaseInfo.main(new String[0]);
        // Takes the first visible frame and fails with NoSuchElementException if main showed none.
        Frame frame = Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).findFirst().orElseThrow();
        try {
            assertEquals("PdfTools TRUNK-SNAPSHOT", frame.getTitle());
            List<String> labels = new ArrayList<>();
            collectLabels(frame, labels);
            VALUES.forEach(value -> assertTrue(labels.contains(value), value));
        } finally {
            // Disposing removes the window so it does not stay on screen after the test.
            frame.dispose();
        }
    }

    /**
     * Walks the component tree depth-first, since the labels sit inside the frame's nested
     * containers rather than on the frame directly.
     */
    private static void collectLabels(Container container, List<String> labels) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                labels.add(((JLabel) component).getText());
            } else if (component instanceof Container) {
                collectLabels((Container) component, labels);
            }
        }
    }
}
