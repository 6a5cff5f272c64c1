package unnamed;

public final class Cell {
    public int x;
    public int y;
    public int type;
    public char symbol;
    public boolean visible;

    public final void setPosition(int side, int letter, int moveTime, int colour) {
        x = side; y = letter;
    }
    
    public final void hide() {
        visible = false;
    }
}
