/*
 * Holds a public int; the constructor ignores both arguments, so value starts at zero.
 */
package unnamed;

public final class Counter {
    public int value;
    public Counter(int col, int row) {}
}
