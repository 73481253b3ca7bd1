/*
 * Single-method hook that a MenuItem calls, passing itself, when the item is activated.
 */
package unnamed;

public interface Callback {

    void handle(MenuItem item);
}
