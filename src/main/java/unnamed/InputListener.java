package unnamed;

/**
 * What the game tells its screen: the striker moved or its power changed, a shot ended with
 * the given player to shoot next, or a board or the game was won by the given player.
 */
public interface InputListener {
    void strikerChanged();

    void onShotEnded(Cannon player);

    void onGameWon(Cannon player);

    void onBoardWon(Cannon player);
}
