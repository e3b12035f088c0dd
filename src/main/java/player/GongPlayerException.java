/*
 * A checked exception that carries only a message string.
 */
package player;

public class GongPlayerException extends Exception {

    public GongPlayerException(String message) {
        super(message);
    }
}
