package unnamed;

public final class Counter {
    public int value;
    public Counter(int initial, int max) {}
}
