package galvario;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * About window; it names the program, its version and its home, and shows itself when it is made.
 */
public class AboutFrame extends JFrame {

    JLabel nameLabel;
    JLabel noteLabel;
    JLabel homeLabel;

    /**
     * Creates new form AboutFrame and shows it over the main window.
     */
    public AboutFrame() {
        initComponents();
        // pack has already sized the window, so it is centred by its real size; with no main
        // window it is centred on the screen.
        setLocationRelativeTo(GI.mainFrame);
        // Creating an AboutFrame is enough to show it; callers never call setVisible themselves.
        setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        nameLabel = new JLabel();
        noteLabel = new JLabel();
        homeLabel = new JLabel();

        // Closing the about window disposes of it alone; the main window and the program go on.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Every key read below must be in this bundle, or getString throws
        // MissingResourceException and no window is made.
        ResourceBundle bundle = ResourceBundle.getBundle("galvario/Bundle"); // NOI18N
        setTitle(bundle.getString("AboutFrame.title")); // NOI18N

        nameLabel.setText(bundle.getString("AboutFrame.nameLabel.text")); // NOI18N
        noteLabel.setText(bundle.getString("AboutFrame.noteLabel.text")); // NOI18N
        homeLabel.setText(bundle.getString("AboutFrame.homeLabel.text")); // NOI18N

        // GroupLayout needs each label in both the horizontal and the vertical group, or layout
        // fails.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(nameLabel)
                    .add(noteLabel)
                    .add(homeLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(nameLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(noteLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(homeLabel)
                .addContainerGap())
        );

        // Sizes the window to fit the three label texts; this must come before the window is
        // placed.
        pack();
    }
}
