package chesspresso;

/**
 * Replacement for the chesspresso library's Chess class, written from this project's callers:
 * square indexes (a1 = 0, b1 = 1 ... h8 = 63) and piece codes (1 knight, 2 bishop, 3 rook,
 * 4 queen, 5 pawn, 6 king).
 */
public class Chess {

	private static final String PIECE_CHARS = " NBRQPK";

	public static int sqiToCol(int sqi) {
		return sqi % 8;
	}

	public static int sqiToRow(int sqi) {
		return sqi / 8;
	}

	public static String sqiToStr(int sqi) {
		return "" + (char) ('a' + sqiToCol(sqi)) + (char) ('1' + sqiToRow(sqi));
	}

	// -1 for anything that is not a square name
	public static int strToSqi(String s) {
		if (s.length() != 2) return -1;
		int col = s.charAt(0) - 'a';
		int row = s.charAt(1) - '1';
		if (col < 0 || col > 7 || row < 0 || row > 7) return -1;
		return row * 8 + col;
	}

	public static char pieceToChar(int piece) {
		return PIECE_CHARS.charAt(piece);
	}
}
