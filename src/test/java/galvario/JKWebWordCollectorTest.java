/*
 * Starts a local HTTP server with fixed pages, launches the program once through main, then
 * presses its buttons and checks the shared GI lists, the text areas and the word list file. press
 * runs each click on the event thread and waits for it, while the word getter runs on its own
 * thread, so go joins that thread and await polls for results. All tests share one running program
 * and its GI state.
 */
package galvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program once as main does and presses its buttons against pages served on 127.0.0.1.
 */
public class JKWebWordCollectorTest {

    static String site;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build site.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String page = "";
            if (path.equals("/a.html")) {
                // The style and script blocks and the &nbsp; and &amp; references must yield no
                // words; matching is case-sensitive, so Zebra and zebra both count, giving 8
                // words. b.html and /b.html resolve to the same URL, and mailto fails the http(s)
                // check, so one link is kept.
                page = "<html><head><style>p { color: red }</style><script>var hidden = 1;</script></head>"
                    + "<body><p>Zebra&nbsp;apple <b>Mango</b> &amp; zebra Über</p>"
                    + "<a href=\"b.html\">b</a> <a href='/b.html'>again</a> <a href=\"mailto:x@y.z\">mail</a></body></html>";
            } else if (path.equals("/b.html")) {
                page = "<p>Banana</p><a href=\"c.html\">c</a>";
            } else if (path.equals("/c.html")) {
                page = "<p>Cherry</p>";
            } else if (path.equals("/many.html")) {
                // 3000 different words, enough to still be reading them when Sort is pressed.
                StringBuilder many = new StringBuilder();
                for (int i = 0; i < 3000; i++) {
                    // The three letters are base-26 digits of i, so each i below 17576 gives a
                    // different word; for example, i = 27 gives "wbba" and i = 2999 gives "wjle".
                    many.append(" w").append((char) ('a' + i % 26)).append((char) ('a' + i / 26 % 26)).append((char) ('a' + i / 676));
                }
                page = many.toString();
            } else if (path.startsWith("/chain/")) {
                // An endless chain of pages, each linking to the next.
                int n = Integer.parseInt(path.substring(7));
                // The relative href "1" on /chain/0 resolves to /chain/1, so the chain never ends.
                page = "<p>chain</p><a href=\"" + (n + 1) + "\">next</a>";
                try {
                    // The delay keeps the crawl slow enough for Stop to land while it is still
                    // running.
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                }
            }
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // Unknown paths leave page empty and get a 404 with no body (length -1), which makes
            // openStream in the word getter throw.
            exchange.sendResponseHeaders(page.isEmpty() ? 404 : 200, page.isEmpty() ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // main runs once for the whole class.
        JKWebWordCollector.main(new String[0]);
    }

    static void press(AbstractButton button) throws Exception {
        // invokeAndWait returns only after doClick and the listeners it fires have finished on the
        // event thread.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 2000 times, 5 ms apart, so about 10 seconds; the final assertTrue fails if
        // the condition never held.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** Types the address and presses Go, then waits until the page is done. */
    static void go(String adress) throws Exception {
        GI.mainFrame.adressField.setText(adress);
        press(GI.mainFrame.goButton);
        Thread crawler = GI.wordGetterThread;
        // join with a timeout returns without error on timeout, so the isAlive check turns a hang
        // into a failure.
        crawler.join(10000);
        assertFalse(crawler.isAlive());
    }

    static List<String> wordListLines() throws Exception {
        return Files.readAllLines(GI.wordListFile.toPath());
    }

    @Test
    public void startShowsWindowAndWritesHeader() throws Exception {
        assertTrue(GI.mainFrame.isVisible());
        assertEquals(ResourceBundle.getBundle("galvario/Bundle").getString("MainFrame.title"), GI.mainFrame.getTitle());
        List<String> lines = wordListLines();
        assertEquals(GI.dateString, lines.get(0));
        assertEquals("JKWebWordCollector - v1.1", lines.get(1));
        // The word list file starts with a four-line header, and the words follow from index 4.
        assertEquals("", lines.get(3));
    }

    @Test
    public void goCollectsWordsAndLinksOfThePage() throws Exception {
        AtomicBoolean offEventThread = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> GI.mainFrame.wordCountLabel.setText(""));
        // compareAndSet from false keeps the first true, so one text change made off the event
        // thread is enough to fail the test.
        GI.mainFrame.wordCountLabel.addPropertyChangeListener("text", e -> offEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
        go(site + "a.html");
        await(() -> GI.mainFrame.wordCountLabel.getText().equals("Words: 8"));
        assertFalse(offEventThread.get());
        // Script, style, tags and character references give no words; each word is kept once.
        assertEquals(List.of("Zebra", "apple", "Mango", "zebra", "Über", "b", "again", "mail"), GI.words);
        // Links are resolved against the page and kept once; mailto is no web link.
        assertEquals(List.of(site + "b.html"), GI.links);
        assertEquals(site + "b.html\n", GI.mainFrame.linksTextArea.getText());
        assertEquals("Zebra\napple\nMango\nzebra\nÜber\nb\nagain\nmail\n", GI.mainFrame.wordsTextArea.getText());
        // The file must hold exactly the words of GI.words, in the same order, after the four
        // header lines.
        assertEquals(GI.words, wordListLines().subList(4, wordListLines().size()));
        assertTrue(GI.mainFrame.logTextArea.getText().contains("a.html: 8 new words, 1 new links"));
    }

    @Test
    public void enterInTheAddressFieldActsLikeGo() throws Exception {
        go(site + "c.html");
        GI.mainFrame.adressField.setText(site + "b.html");
        // The key event is dispatched on the event thread, as a real key press would be.
        SwingUtilities.invokeAndWait(() -> GI.mainFrame.adressField.dispatchEvent(new KeyEvent(GI.mainFrame.adressField,
            KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        await(() -> GI.words.contains("Banana"));
        // Cherry came from the earlier c.html, so a start by Enter is expected to begin with empty
        // lists, as Go does.
        assertFalse(GI.words.contains("Cherry"));
    }

    @Test
    public void followLinksVisitsLinkedPagesAndTheirLinks() throws Exception {
        go(site + "a.html");
        press(GI.mainFrame.followLinksButton);
        // c.html is linked only from b.html.
        await(() -> GI.words.contains("Cherry"));
        assertTrue(GI.words.contains("Banana") && GI.words.contains("Zebra"));
        // The crawl ends once every link in GI.links is visited; c.html links nowhere, so only
        // b.html and c.html remain.
        await(() -> !GI.wordGetterThread.isAlive());
        assertEquals(List.of(site + "b.html", site + "c.html"), GI.links);
    }

    @Test
    public void stopEndsARunningCrawl() throws Exception {
        go(site + "chain/0");
        press(GI.mainFrame.followLinksButton);
        Thread crawler = GI.wordGetterThread;
        // More than three links means several chain pages were read before Stop is pressed.
        await(() -> GI.links.size() > 3);
        press(GI.mainFrame.stopButton);
        crawler.join(5000);
        assertFalse(crawler.isAlive());
        assertFalse(GI.followLinks);
    }

    @Test
    public void resetStartsAnEmptyWordList() throws Exception {
        go(site + "a.html");
        BufferedWriter earlier = GI.bufferedWordListFileWriter;
        press(GI.mainFrame.resetButton);
        // Writing to the old writer must throw, because Reset is expected to close it before
        // opening a new file.
        assertThrows(IOException.class, () -> earlier.write("closed"));
        assertTrue(GI.words.isEmpty() && GI.links.isEmpty());
        assertEquals("", GI.mainFrame.wordsTextArea.getText() + GI.mainFrame.linksTextArea.getText());
        // Only the four header lines remain after Reset.
        assertEquals(4, wordListLines().size());
        assertEquals("JKWebWordCollector - v1.1", wordListLines().get(1));
        // Reset while a page's words are still being added: none of them gets into the fresh list.
        GI.mainFrame.adressField.setText(site + "many.html");
        press(GI.mainFrame.goButton);
        Thread crawler = GI.wordGetterThread;
        // Reset comes as soon as the first of the 3000 words is in, so most of them are still
        // unread.
        await(() -> !GI.words.isEmpty());
        press(GI.mainFrame.resetButton);
        crawler.join(10000);
        assertTrue(GI.words.isEmpty());
    }

    @Test
    public void sortOrdersTheWordsArea() throws Exception {
        go(site + "a.html");
        press(GI.mainFrame.sortButton);
        assertEquals("Mango\nZebra\nagain\napple\nb\nmail\nzebra\nÜber\n", GI.mainFrame.wordsTextArea.getText());
        // Sort while the word getter is still adding words.
        GI.mainFrame.adressField.setText(site + "many.html");
        press(GI.mainFrame.goButton);
        // Sort is pressed repeatedly while words are still being added, which exercises the lock
        // the word getter takes on GI.words; the last Sort after the thread ends must show all
        // 3000 words.
        while (GI.wordGetterThread.isAlive()) {
            press(GI.mainFrame.sortButton);
        }
        press(GI.mainFrame.sortButton);
        assertEquals(3000, GI.mainFrame.wordsTextArea.getText().split("\n").length);
    }

    @Test
    public void aboutShowsWindowThatClosesAlone() throws Exception {
        press(GI.mainFrame.aboutButton);
        assertTrue(GI.aboutFrame.isVisible());
        // WINDOW_CLOSING triggers the about window's DISPOSE_ON_CLOSE, after which the window is
        // no longer displayable.
        SwingUtilities.invokeAndWait(() -> GI.aboutFrame.dispatchEvent(new WindowEvent(GI.aboutFrame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(GI.aboutFrame.isDisplayable());
        assertTrue(GI.mainFrame.isVisible());
    }

    @Test
    public void unloadableAddressesLogAnErrorAndAddNothing() throws Exception {
        // The empty and htp: addresses fail when the URL is built; missing.html gets a 404. Each
        // error ends in the catch block of the word getter, which logs it.
        for (String adress : new String[] {"", "htp:/nothing", site + "missing.html"}) {
            go(adress);
            assertTrue(GI.mainFrame.logTextArea.getText().contains("Error while loading " + adress + ": "));
            assertTrue(GI.words.isEmpty() && GI.links.isEmpty());
        }
    }
}
