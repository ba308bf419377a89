package galvario;

import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Refreshes the window about every 50 ms: scrolls the log and word areas to the end when their
 * boxes are ticked and shows the word count.
 */
public class MainFrameThread extends Thread {

    boolean allOK = true;
    private long firstFPSTime = 0;
    private long secondFPSTime = 0;

    @Override
    public void run() {

        this.setName("MainFrameThread");

        // Set again on start, so a thread whose allOK was cleared before it ran still loops.
        allOK = true;

        while (allOK) {

            // Start of this cycle, used to hold each cycle to about 50 ms.
            firstFPSTime = new Date().getTime();

            try {
                // Swing's components are changed only on the event thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Scroll the log text area to the end
                        if (GI.mainFrame.logAutoScrollBox.isSelected()) {
                            try {
                                int max = GI.mainFrame.logScrollPane.getVerticalScrollBar().getMaximum();
                                GI.mainFrame.logScrollPane.getVerticalScrollBar().setValue(max);
                            } catch (Exception ex) {
                                System.out.println("Log Scroll Pane Exception");
                            }
                        } 

                        // Scroll the words text area to the end
                        if (GI.mainFrame.wordsAutoScrollBox.isSelected()) {
                            try {
                                int max = GI.mainFrame.wordsScrollPane.getVerticalScrollBar().getMaximum();
                                GI.mainFrame.wordsScrollPane.getVerticalScrollBar().setValue(max);
                            } catch (Exception ex) {
                                System.out.println("Words Scroll Pane Exception");
                            }
                        }                
                        try {
                            // A reset leaves GI.words null for a moment, but it runs on the event thread
                            // too, so the count does not see that.
                            GI.mainFrame.wordCountLabel.setText("Words: " + GI.words.size());
                        } catch (Exception exp) {
                            System.out.println("Words: size Exception");
                        }
                    }
                });

                // Wait until at least 50 ms have passed since the start of this cycle
                while (secondFPSTime - firstFPSTime < 50) {
                    try {
                        sleep(2);
                        secondFPSTime = new Date().getTime();
                    } catch (Exception exc) {
                        System.out.println("MainFrameThread sleepException!");
                    }
                }

                // Reset the timestamps for the next cycle
                firstFPSTime = 0;
                // Both times go back to 0 so the wait above runs again in the next cycle.
                secondFPSTime = 0;
                System.gc();

            } catch (Exception ex) {
                System.out.println("Anzeigethread hing sich auf.");
            }
        }
        }
    }
