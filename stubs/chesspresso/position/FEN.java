package chesspresso.position;

/**
 * Replacement for the chesspresso library's FEN class: sets a position from a FEN string.
 */
public class FEN {

	/**
	 * validate is ignored in this stub.
	 */
	public static void initFromFEN(Position position, String fen, boolean validate) {
		position.setGame(new io.github.wolfraam.chessgame.ChessGame(fen));
	}
}
