/*
 * Holds one candidate shot: coin and pocket indices, shoot point, strike position and evaluation
 * score.
 */
package unnamed;

/**
 * Struct like data collection
 */
final class CoinInfo {
    int coin; // coinIndex
    int pocket; // pocketIndex
    Vector2 shootPoint;
    int evaluation;
    int strikePosition;
    private final Table owner;

    private CoinInfo(Table owner, byte b) {
	this.owner = owner;
    }

    public final String toString() {
	// For debugging; pocket must be a valid index into the owning table's board corners, or this
	// throws.
	return new StringBuffer().append("coin ").append(coin).append(
		"; pocket ").append(pocket).append(
		owner.game.boardSize.corners[pocket]).append("; shootpoint ")
		.append(shootPoint).append("; strikePosition ")
		.append(strikePosition).append("; evaluation ").append(
			evaluation).toString();
    }

    CoinInfo(Table owner) {
	this(owner, (byte) 0);
    }
}
