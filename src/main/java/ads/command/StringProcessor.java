/*
 * Single-method contract that maps one input string to an output string.
 */
package ads.command;

public interface StringProcessor {
    String process(String input);
}
