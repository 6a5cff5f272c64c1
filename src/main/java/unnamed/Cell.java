/*
 * Mutable cell holding coordinates, a type, a display symbol and a visibility flag.
 */
package unnamed;

public final class Cell {
    public int x;
    public int y;
    public int type;
    public char symbol;
    public boolean visible;

    /**
     * Only x and y are stored; width and height are ignored.
     */
    public final void setPosition(int x, int y, int width, int height) {
        this.x = x; this.y = y;
    }
    
    public final void hide() {
        visible = false;
    }
}
