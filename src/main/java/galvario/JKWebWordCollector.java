/*
 * Starts the program by passing all setup to GI.init.
 */
package galvario;

public class JKWebWordCollector {
    public static void main(String[] args) {
     GI.init();
    }
}
