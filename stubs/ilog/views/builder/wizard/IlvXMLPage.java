/*
 * Stand-in for the designer wizard's XML file page: a URL field with a file chooser; the
 * file chosen is checked by verify and shown in the table preview; Next (to the read-only
 * data mapping page) is enabled once a file passes.
 */
package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class IlvXMLPage extends IlvBuilderWizardPage {

    private JTextField urlField;
    private JComponent tablePreview;
    private final JLabel status = new JLabel(" ");
    private boolean verified;

    /** Creates the page. */
    public IlvXMLPage() {
        setTitle("Choose an XML file");
        setNextPageName("Wizard_Readonly_Mapping_Page");
        setNextEnabled(false);
    }

    /** Makes the URL field, its Browse button and the table preview. */
    public void init() {
        super.init();
        urlField = new JTextField();
        urlField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileSelected(toURL(urlField.getText().trim()));
            }
        });
        JButton browse = new JButton("Browse...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = createFileChooser();
                if (chooser.showOpenDialog(IlvXMLPage.this) == JFileChooser.APPROVE_OPTION) {
                    URL url = toURL(chooser.getSelectedFile().getPath());
                    urlField.setText(url != null ? url.toExternalForm() : "");
                    fileSelected(url);
                }
            }
        });
        JPanel row = new JPanel(new BorderLayout(4, 4));
        row.add(new JLabel("URL:"), BorderLayout.WEST);
        row.add(urlField, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                                                  row.getPreferredSize().height));
        add(row);
        add(status);
        tablePreview = createTablePreview();
        if (tablePreview != null) {
            add(tablePreview);
        }
    }

    /** Creates the component showing the data read; none here. */
    protected JComponent createTablePreview() {
        return null;
    }

    /** Returns the table preview, made by init. */
    public JComponent getTablePreview() {
        return tablePreview;
    }

    /** Returns the URL field, made by init; Enter in it selects the URL typed. */
    public JTextField getURLField() {
        return urlField;
    }

    /** Creates the file chooser of the Browse button, with the file filter. */
    protected JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        FileFilter filter = getFileFilter();
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        return chooser;
    }

    /** Returns the filter of the file chooser: XML files. */
    protected FileFilter getFileFilter() {
        return new FileNameExtensionFilter("XML files", "xml");
    }

    /** Returns whether the file at the URL can be used; here, whether it can be opened. */
    protected boolean verify(URL url) {
        try {
            InputStream in = url.openStream();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Selects a file: Next is enabled if it passes verify. */
    public void fileSelected(URL url) {
        verified = url != null && verify(url);
        status.setText(verified || url == null ? " " : "The file cannot be read.");
        setNextEnabled(verified);
    }

    /** Returns whether the selected file passed verify. */
    public boolean isVerified() {
        return verified;
    }

    /** Leaves the page going back, or with a file that passed verify. */
    public boolean leavePage(int direction) {
        return direction == IlvWizardPanel.BACK || verified;
    }

    private static URL toURL(String text) {
        if (text.length() == 0) {
            return null;
        }
        try {
            return text.indexOf(":/") > 1 ? new URL(text) : new File(text).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
