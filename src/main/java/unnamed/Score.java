/*
 * Index with offset and total counters starting at zero; the constructor ignores its sprite.
 */
package unnamed;

final class Score {
    public int index;
    public int offset = 0;
    public int total = 0;

    Score(Sprite sprite) {
    }
}
