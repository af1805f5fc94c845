package chesspresso.move;

/**
 * Replacement for the chesspresso library's Move, written from this project's callers. A move is
 * a short: from square in bits 0-5, to square in bits 6-11, promotion piece code (0 for none) from
 * bit 12. A Move object is a move played, with its SAN.
 */
public class Move {

	private final short move;
	private final String san;

	public Move(short move, String san) {
		this.move = move;
		this.san = san;
	}

	public static short getRawMove(int fromSqi, int toSqi, int promotionPiece) {
		return (short) (fromSqi | toSqi << 6 | promotionPiece << 12);
	}

	public static int getFromSqi(short move) {
		return move & 63;
	}

	public static int getToSqi(short move) {
		return (move >> 6) & 63;
	}

	public static int getPromotionPiece(short move) {
		return move >> 12;
	}

	public static boolean isPromotion(short move) {
		return getPromotionPiece(move) != 0;
	}

	public int getFromSqi() {
		return getFromSqi(move);
	}

	public int getToSqi() {
		return getToSqi(move);
	}

	public String getSAN() {
		return san;
	}
}
