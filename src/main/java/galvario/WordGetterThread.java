package galvario;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the words and links of the page in the address field and, while GI.followLinks is set,
 * of each page in GI.links, into the shared lists, the text areas and the word list file.
 */
public class WordGetterThread extends Thread {

    // href values in double or single quotes
    private static final Pattern LINK = Pattern.compile("href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    // script and style blocks, all other tags and character references such as &amp; or &#228;
    private static final Pattern NO_TEXT = Pattern.compile("(?is)<(script|style)\\b.*?</\\1\\s*>|<[^>]*>|&#?\\w+;");
    /**
     * Letters of any script, so "Über" is one word; digits, punctuation and spaces end a word.
     */
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    @Override
    public void run() {

        this.setName("WordGetterThread");

        // The address is read on this thread, not the event thread.
        getPage(GI.mainFrame.adressField.getText());

        // GI.links grows while its pages are read, so links found on later pages are visited too.
        for (int inx = 0; GI.followLinks && !isInterrupted() && inx < GI.links.size(); inx++) {
            getPage(GI.links.get(inx));
        }
    }

    /**
     * Loads one page and adds its new links and words; a page that cannot be loaded is logged and
     * skipped.
     */
    private void getPage(String adress) {

        GI.mainFrame.logTextArea.append("Loading " + adress + "\n");

        try {
            URL page = new URL(adress);
            StringBuilder html = new StringBuilder();
            // Pages are always decoded as UTF-8, whatever charset they declare.
            BufferedReader reader = new BufferedReader(new InputStreamReader(page.openStream(), StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // With lines joined again, a tag or script block that spans lines is still matched
                // as one piece.
                html.append(line).append('\n');
            }
            reader.close();

            // Stop, Reset or a new start came while the page was loading: its words belong to no list.
            if (isInterrupted()) {
                return;
            }

            int newLinks = 0;
            Matcher links = LINK.matcher(html);
            while (links.find() && !isInterrupted()) {
                try {
                    URL link = new URL(page, links.group(1) != null ? links.group(1) : links.group(2));
                    String linkString = link.toString();
                    // Only http and https links are kept, so mailto and the like are dropped; each
                    // link is listed once.
                    if (link.getProtocol().matches("https?") && !GI.links.contains(linkString)) {
                        GI.links.add(linkString);
                        GI.mainFrame.linksTextArea.append(linkString + "\n");
                        newLinks++;
                    }
                } catch (Exception ex) {
                    // A link that cannot be made into a URL goes to standard output only, not the
                    // log area.
                    System.out.println("Link not usable: " + links.group());
                }
            }

            int newWords = 0;
            // Removed parts become a space so words on either side stay apart: "Zebra&nbsp;apple"
            // gives Zebra and apple.
            Matcher words = WORD.matcher(NO_TEXT.matcher(html).replaceAll(" "));
            while (words.find() && !isInterrupted()) {
                String word = words.group();
                // Sort holds the list while it reorders and shows it.
                synchronized (GI.words) {
                    // Case-sensitive: "Zebra" and "zebra" are both kept.
                    if (!GI.words.contains(word)) {
                        GI.words.add(word);
                        GI.mainFrame.wordsTextArea.append(word + "\n");
                        GI.bufferedWordListFileWriter.write(word);
                        GI.bufferedWordListFileWriter.newLine();
                        // Flushed after each word, so the file holds every word added so far.
                        GI.bufferedWordListFileWriter.flush();
                        newWords++;
                    }
                }
            }

            GI.mainFrame.logTextArea.append(adress + ": " + newWords + " new words, " + newLinks + " new links\n");
        } catch (Exception ex) {
            String error = "Error while loading " + adress + ": " + ex;
            System.out.println(error);
            GI.mainFrame.logTextArea.append(error + "\n");
        }
    }
}
