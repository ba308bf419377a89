/*
 * Swing window that lets the user start, stop, reset and sort a word-collecting run, with panes
 * for a log, links and collected words. Its handlers drive the shared GI state through two
 * helpers. resetThreads swaps in new, unstarted worker threads, and resetData clears the lists and
 * text areas and opens a new timestamped word file. Go and Enter call both before starting the
 * threads, so a run begins with empty data. Follow links replaces only the threads and keeps the
 * data.
 */
package galvario;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Its widgets are package-private so MainFrameThread can read the auto-scroll boxes and scroll
 * panes and set wordCountLabel directly.
 */
public class MainFrame extends JFrame {

    int wwidth = 700;
    int wheight = 500;

    JButton aboutButton;
    JTextField adressField;
    JPanel contentPanel;
    JButton followLinksButton;
    JButton goButton;
    JSplitPane innerSplitPanel;
    JPanel linksPanel;
    JScrollPane linksScrollPane;
    JTextArea linksTextArea;
    JCheckBox logAutoScrollBox;
    JScrollPane logScrollPane;
    JTextArea logTextArea;
    JSplitPane mainSplitPanel;
    JButton resetButton;
    JButton sortButton;
    JPanel sourcePanel;
    JButton stopButton;
    JLabel wordCountLabel;
    JCheckBox wordsAutoScrollBox;
    JPanel wordsPanel;
    JScrollPane wordsScrollPane;
    JTextArea wordsTextArea;

    /**
     * Runs on the event thread after resetThreads. It swaps the shared lists for new empty ones
     * and starts a new word file whose header matches the one GI.init writes.
     */
    private void resetData() {


        // GI.words and GI.links stay null from here until the new lists are assigned below.
        GI.words = null;
        GI.links = null;
        GI.wordListFile = null;

        linksTextArea.setText(null);
        wordsTextArea.setText(null);
        logTextArea.setText(null);



        System.gc();

        GI.words = new ArrayList<String>();
        GI.links = new ArrayList<String>();

        try {
            // Date.toString counts only whole seconds. Two resets in the same second give the same
            // name, and FileWriter then empties that file and starts it again.
            GI.dateString = new Date().toString();
            GI.dateString = GI.dateString.replaceAll(":","-");
            GI.dateString = GI.dateString.replaceAll(" ","_");
            GI.dateString = GI.dateString.replaceAll("/","_");
            GI.wordListFile = new File("Wordlist_" + GI.dateString + ".txt");
            // The earlier writer is closed before it is replaced, so its file is released.
            if (GI.bufferedWordListFileWriter != null) {
                GI.bufferedWordListFileWriter.close();
            }
            GI.bufferedWordListFileWriter = new BufferedWriter(new FileWriter(GI.wordListFile));
            GI.bufferedWordListFileWriter.write(GI.dateString);
            GI.bufferedWordListFileWriter.newLine();
            GI.bufferedWordListFileWriter.write("JKWebWordCollector - v1.1");
            GI.bufferedWordListFileWriter.newLine();
            GI.bufferedWordListFileWriter.write("This wordlist was created using JKWebWordCollector. No guarantee for completeness or corectness. Please visit www.projecthome.example for more information.");
            GI.bufferedWordListFileWriter.newLine();
            GI.bufferedWordListFileWriter.newLine();
            // Flushing puts the header on disk before any word is written.
            GI.bufferedWordListFileWriter.flush();
        } catch (Exception ex) {
            // If this fails, the text areas below are still cleared.
            System.out.println("Error while creating WordFile in MainFrame resetData() : ");
            ex.printStackTrace();
        }

        linksTextArea.setText("");
        wordsTextArea.setText("");
        logTextArea.setText("");
    }

    /**
     * Returns true only when both new threads were built; callers start them only then. A Thread
     * object can be started only once, so each run needs new ones.
     */
    private boolean resetThreads() {

        boolean wordGetterReplaced = false;
        boolean mainFrameThreadReplaced = false;

        try {
            // clear wordgetter thread
            if (GI.wordGetterThread != null) {
                // interrupt only signals the old thread, so it runs until its own code stops. The
                // field already points at its replacement by then.
                GI.followLinks = false;
                GI.wordGetterThread.interrupt();
                GI.wordGetterThread = null;
                System.gc();

                GI.wordGetterThread = new WordGetterThread();
                wordGetterReplaced = true;
            } else {
                GI.wordGetterThread = new WordGetterThread();
                wordGetterReplaced = true;
            }
        } catch (Exception ex) {
            System.out.println("clearThreads (Interrupt wordGetterThread) Exception: ");
            ex.printStackTrace();
        }

        try {
            // clear mainFrame thread
            if (GI.mainFrameThread != null) {
                // Clearing allOK ends MainFrameThread's loop after its current cycle, about 50 ms
                // at most. The old thread may still queue one more update to the window.
                GI.mainFrameThread.allOK = false;
                GI.mainFrameThread.interrupt();
                GI.mainFrameThread = null;
                System.gc();

                GI.mainFrameThread = new MainFrameThread();
                mainFrameThreadReplaced = true;
            } else {
                GI.mainFrameThread = new MainFrameThread();
                mainFrameThreadReplaced = true;
            }
        } catch (Exception ex) {
            System.out.println("clearThreads (Interrupt mainFrameThread) Exception: ");
            ex.printStackTrace();
        }

        // Each flag is set right after its new thread is assigned, so this is false only when a
        // thread constructor threw.
        if (wordGetterReplaced & mainFrameThreadReplaced) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates new form MainFrame.
     */
    public MainFrame() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        sourcePanel = new JPanel();
        adressField = new JTextField();
        goButton = new JButton();
        aboutButton = new JButton();
        mainSplitPanel = new JSplitPane();
        innerSplitPanel = new JSplitPane();
        contentPanel = new JPanel();
        logScrollPane = new JScrollPane();
        logTextArea = new JTextArea();
        logAutoScrollBox = new JCheckBox();
        linksPanel = new JPanel();
        linksScrollPane = new JScrollPane();
        linksTextArea = new JTextArea();
        followLinksButton = new JButton();
        stopButton = new JButton();
        wordsPanel = new JPanel();
        wordsScrollPane = new JScrollPane();
        wordsTextArea = new JTextArea();
        resetButton = new JButton();
        wordCountLabel = new JLabel();
        wordsAutoScrollBox = new JCheckBox();
        sortButton = new JButton();

        // EXIT_ON_CLOSE ends the JVM when the window closes, so running worker threads stop with
        // it.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Window title, border titles and button labels come from the galvario/Bundle resource, so a
        // missing key throws while the window is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("galvario/Bundle"); // NOI18N
        setTitle(bundle.getString("MainFrame.title")); // NOI18N

        sourcePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("MainFrame.sourcePanel.border.title"))); // NOI18N

        adressField.setText(bundle.getString("MainFrame.adressField.text")); // NOI18N
        adressField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                adressFieldActionPerformed(evt);
            }
        });
        // Enter is handled by this key listener; the action listener above calls a handler that
        // does nothing.
        adressField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                adressFieldKeyPressed(evt);
            }
        });

        goButton.setText(bundle.getString("MainFrame.goButton.text")); // NOI18N
        goButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                goButtonActionPerformed(evt);
            }
        });

        aboutButton.setText(bundle.getString("MainFrame.aboutButton.text")); // NOI18N
        aboutButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutButtonActionPerformed(evt);
            }
        });

        GroupLayout sourcePanelLayout = new GroupLayout(sourcePanel);
        sourcePanel.setLayout(sourcePanelLayout);
        // The address field takes all spare width, and the Go and About buttons keep their
        // preferred sizes.
        sourcePanelLayout.setHorizontalGroup(
            sourcePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(sourcePanelLayout.createSequentialGroup()
                .add(adressField)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(goButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(aboutButton))
        );
        sourcePanelLayout.setVerticalGroup(
            sourcePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(sourcePanelLayout.createSequentialGroup()
                .add(1, 1, 1)
                .add(sourcePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(goButton)
                    .add(adressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(aboutButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        mainSplitPanel.setBorder(null);
        // The left side (log and links) starts 420 px wide and gets 85% of any extra width.
        // Widening the window by 100 px gives it 85 px and the word list 15 px.
        mainSplitPanel.setDividerLocation(420);
        mainSplitPanel.setDividerSize(8);
        mainSplitPanel.setResizeWeight(0.85);

        innerSplitPanel.setBorder(null);
        // Splits top and bottom: the log starts 170 px tall and gets 65% of any extra height.
        innerSplitPanel.setDividerLocation(170);
        innerSplitPanel.setDividerSize(8);
        innerSplitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
        innerSplitPanel.setResizeWeight(0.65);
        innerSplitPanel.setContinuousLayout(true);

        contentPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("MainFrame.contentPanel.border.title"))); // NOI18N

        logScrollPane.setAutoscrolls(true);

        logTextArea.setColumns(60);
        // The log and word areas are read-only; the links area further down stays editable.
        logTextArea.setEditable(false);
        logTextArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
        logTextArea.setLineWrap(true);
        logTextArea.setRows(5);
        logTextArea.setWrapStyleWord(true);
        logScrollPane.setViewportView(logTextArea);

        logAutoScrollBox.setText(bundle.getString("MainFrame.logAutoScrollBox.text")); // NOI18N

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(logScrollPane, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(logAutoScrollBox)
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                .add(logScrollPane, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(logAutoScrollBox))
        );

        innerSplitPanel.setLeftComponent(contentPanel);

        linksPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("MainFrame.linksPanel.border.title"))); // NOI18N

        linksTextArea.setColumns(20);
        linksTextArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
        linksTextArea.setRows(5);
        linksScrollPane.setViewportView(linksTextArea);

        followLinksButton.setText(bundle.getString("MainFrame.followLinksButton.text")); // NOI18N
        followLinksButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                followLinksButtonActionPerformed(evt);
            }
        });

        stopButton.setText(bundle.getString("MainFrame.stopButton.text")); // NOI18N
        stopButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        GroupLayout linksPanelLayout = new GroupLayout(linksPanel);
        linksPanel.setLayout(linksPanelLayout);
        linksPanelLayout.setHorizontalGroup(
            linksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(linksScrollPane, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
            .add(linksPanelLayout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(followLinksButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(stopButton))
        );
        linksPanelLayout.setVerticalGroup(
            linksPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(linksPanelLayout.createSequentialGroup()
                .add(linksScrollPane, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(linksPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(followLinksButton)
                    .add(stopButton))
            )
        );

        innerSplitPanel.setRightComponent(linksPanel);

        mainSplitPanel.setLeftComponent(innerSplitPanel);

        wordsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("MainFrame.wordsPanel.border.title"))); // NOI18N

        wordsScrollPane.setAutoscrolls(true);

        wordsTextArea.setColumns(20);
        wordsTextArea.setEditable(false);
        wordsTextArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
        wordsTextArea.setRows(5);
        wordsScrollPane.setViewportView(wordsTextArea);

        resetButton.setText(bundle.getString("MainFrame.resetButton.text")); // NOI18N
        resetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        // MainFrameThread overwrites this text with "Words: n" about every 50 ms while it runs.
        wordCountLabel.setText(bundle.getString("MainFrame.wordCountLabel.text")); // NOI18N

        wordsAutoScrollBox.setText(bundle.getString("MainFrame.wordsAutoScrollBox.text")); // NOI18N

        sortButton.setText(bundle.getString("MainFrame.sortButton.text")); // NOI18N
        sortButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                sortButtonActionPerformed(evt);
            }
        });

        GroupLayout wordsPanelLayout = new GroupLayout(wordsPanel);
        wordsPanel.setLayout(wordsPanelLayout);
        wordsPanelLayout.setHorizontalGroup(
            wordsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(wordsScrollPane, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
            .add(wordsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(wordCountLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wordsAutoScrollBox)
                .addContainerGap())
            .add(GroupLayout.TRAILING, wordsPanelLayout.createSequentialGroup()
                .add(sortButton)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(resetButton))
        );
        wordsPanelLayout.setVerticalGroup(
            wordsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(wordsPanelLayout.createSequentialGroup()
                .add(wordsScrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wordsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(wordsAutoScrollBox)
                    .add(wordCountLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(wordsPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(resetButton)
                    .add(sortButton)))
        );

        mainSplitPanel.setRightComponent(wordsPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(sourcePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(mainSplitPanel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(sourcePanel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(mainSplitPanel)
                .addContainerGap())
        );

        // pack sets a preferred size, but GI.init then calls setBounds, which overrides it with
        // 700 by 500.
        pack();
    }

    private void adressFieldActionPerformed(ActionEvent evt) {
}

    /**
     * New threads and empty data must be in place before start. Starting a thread that was already
     * started would throw IllegalThreadStateException.
     */
    private void goButtonActionPerformed(ActionEvent evt) {

        if (resetThreads()) {
            resetData();
            GI.followLinks = false;

            GI.wordGetterThread.start();
            GI.mainFrameThread.start();

        }

    }

    /**
     * Same reset as Go, but the new threads are not started.
     */
    private void resetButtonActionPerformed(ActionEvent evt) {

        if (resetThreads()) {
            resetData();
            GI.followLinks = false;

            // threads are left stopped; they are started again by go or follow links
        }
    }

    /**
     * Enter does the same as Go, but starts the window-update thread before the word getter.
     */
    private void adressFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

            if (resetThreads()) {
                resetData();
                GI.followLinks = false;

                GI.mainFrameThread.start();
                GI.wordGetterThread.start();
                

            }

        }
    }

    private void aboutButtonActionPerformed(ActionEvent evt) {
        // Each click builds a new AboutFrame and replaces the stored reference.
        GI.aboutFrame = new AboutFrame();
}

    /**
     * resetData is not called, so GI.words, GI.links and the open word file from the earlier run
     * are kept. Only the threads are new, and followLinks is set to true.
     */
    private void followLinksButtonActionPerformed(ActionEvent evt) {

        if (resetThreads()) {

            GI.followLinks = true;
            GI.mainFrameThread.start();
            GI.wordGetterThread.start();
        }

}

    private void stopButtonActionPerformed(ActionEvent evt) {

        // resetThreads clears followLinks only when a word-getter thread exists, so it is cleared
        // here first as well.
        GI.followLinks = false;
        // The result is ignored, and the new threads are left unstarted.
        resetThreads();

}

    private void sortButtonActionPerformed(ActionEvent evt) {

        // The word getter adds words only while it holds the list, so it waits until the list is
        // sorted and shown again.
        synchronized (GI.words) {
            wordsTextArea.setText("");
            // Uses String's natural order, which is case-sensitive: "Zebra" sorts before "apple"
            // because capital letters come before lower-case ones.
            Collections.sort(GI.words);

            // Rebuilds the area from the sorted list, one word per line, replacing the earlier
            // unsorted lines.
            for (int inx = 0; inx < GI.words.size(); inx++) {
                wordsTextArea.append(GI.words.get(inx) + "\n");
            }
        }
        
}
}
