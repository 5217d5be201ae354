package com.lanbelor.releaseinfo.pdftools;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows the release data of a ReleaseInfo class, as text on standard output or in a Swing window.
 */
public class JReleaseInfoViewer {

    private final ReleaseInfo releaseInfo;

    /**
     * Creates the release data from the given class.
     * @param releaseInfoClass The ReleaseInfo class, which needs a public constructor without arguments.
     * @throws ReflectiveOperationException Will be thrown if the class can not be instantiated.
     */
    public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws ReflectiveOperationException {
        this.releaseInfo = releaseInfoClass.getDeclaredConstructor().newInstance();
    }

    /**
     * Prints each value as a labelled line on standard output.
     */
    public void showText() {
        for (Map.Entry<String, String> entry : values().entrySet()) {
            System.out.println(entry.getKey() + ": " + entry.getValue());
        }
    }

    /**
     * Opens a window titled with project and version that lists the values. Closing it ends the
     * program.
     * @throws InterruptedException Will be thrown if the wait for the window is interrupted.
     * @throws InvocationTargetException Will be thrown if the window can not be built.
     */
    public void showInfo() throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel(new GridLayout(0, 2, 10, 4));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            for (Map.Entry<String, String> entry : values().entrySet()) {
                panel.add(new JLabel(entry.getKey() + ":"));
                panel.add(new JLabel(entry.getValue()));
            }
            JFrame frame = new JFrame(releaseInfo.getProject() + " " + releaseInfo.getVersion());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(panel);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    private Map<String, String> values() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("Project", releaseInfo.getProject());
        values.put("Version", releaseInfo.getVersion());
        values.put("Build number", releaseInfo.getBuildNumber());
        values.put("Build date", String.valueOf(releaseInfo.getBuildDate()));
        values.put("Build time stamp", releaseInfo.getBuildTimeStamp());
        values.put("Build host", releaseInfo.getBuildHost());
        values.put("Company", releaseInfo.getCompany());
        values.put("Copyright", releaseInfo.getCopyright());
        values.put("Mail", releaseInfo.getMail());
        values.put("Home", releaseInfo.getHome());
        return values;
    }
}
