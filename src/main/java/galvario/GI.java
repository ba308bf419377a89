/*
 * Holds the program's shared state as static fields: the collected words and links, the
 * follow-links flag, both worker threads, the main window and the open word-list writer. init runs
 * at startup: it centres and shows the window, allocates empty lists, builds a word-getter thread
 * without starting it, and opens a word file named after the current time with a short header.
 * MainFrame's handlers later replace the threads, lists and writer through these same fields.
 */
package galvario;

import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

public class GI {

    static ArrayList<String> words ;
    static ArrayList<String> links ;
    static boolean followLinks = false ;
    static WordGetterThread wordGetterThread ;
    static File wordListFile ;
    static String dateString ;
    static BufferedWriter bufferedWordListFileWriter;
    static int screenWidth ;
    static int screenHeight ;
    static MainFrame mainFrame ;
    static MainFrameThread mainFrameThread ;
    static int wWidth = 700 ;
    static int wHeight = 500 ;
    static AboutFrame aboutFrame ;

    public static void init(){

        screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        mainFrame = new MainFrame();
        // Centres the window: on a 1920 by 1080 screen the 700 by 500 window gets x = (1920-700)/2
        // = 610 and y = (1080-500)/2 = 290.
        mainFrame.setBounds( (screenWidth-wWidth)/2,(screenHeight-wHeight)/2,wWidth,wHeight);
        mainFrame.setVisible(true);
        words = new ArrayList<String>();
        links = new ArrayList<String>();
        wordGetterThread = new WordGetterThread();

        // A word file is opened only when no writer exists yet, so calling init again keeps the
        // current file.
        if(bufferedWordListFileWriter==null){
        try {
            dateString = new Date().toString();
            // Colons, spaces and slashes are replaced so the time can sit in a file name, e.g.
            // 14:03:07 becomes 14-03-07.
            dateString = dateString.replaceAll(":","-");
            dateString = dateString.replaceAll(" ","_");
            dateString = dateString.replaceAll("/","_");

            wordListFile = new File( "Wordlist_"+dateString+".txt" );
            bufferedWordListFileWriter = new BufferedWriter( new FileWriter( wordListFile ) );
            bufferedWordListFileWriter.write(dateString);
            bufferedWordListFileWriter.newLine();
            bufferedWordListFileWriter.write("JKWebWordCollector - v1.1");
            bufferedWordListFileWriter.newLine();
            bufferedWordListFileWriter.write("This wordlist was created using JKWebWordCollector. No guarantee for completeness or corectness. Please visit www.projecthome.example for more information.");
            bufferedWordListFileWriter.newLine();
            bufferedWordListFileWriter.newLine();
            bufferedWordListFileWriter.flush();
        } catch (Exception ex) {
            // The error is only printed, and startup continues with the window already shown.
            System.out.println("Error while creating WordFile");
        }
        }
    }


}
