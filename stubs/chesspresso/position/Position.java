/*
 * Square index sqi maps to a library Square with x as column and y as row, so a1 is 0. getAllMoves
 * packs each legal move into a short; doMove checks legality before saving a clone and playing,
 * and getLastMove writes SAN from that saved game. setGame, which FEN calls, drops the saved
 * history.
 */
package chesspresso.position;

import chesspresso.move.IllegalMoveException;
import chesspresso.move.Move;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.board.Piece;
import io.github.wolfraam.chessgame.board.PieceType;
import io.github.wolfraam.chessgame.board.Side;
import io.github.wolfraam.chessgame.board.Square;
import io.github.wolfraam.chessgame.notation.NotationType;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * Replacement for the chesspresso library's Position, written from this project's callers. The
 * rules are handed to io.github.wolfraam.chessgame; each move played keeps the game before it, so
 * that undoMove can take it back. Stones are piece codes, negative for White and positive for
 * Black; colors are 0 White, 1 Black.
 */
public class Position {

	private static final List<PieceType> PIECE_TYPES = Arrays.asList(null, PieceType.KNIGHT,
			PieceType.BISHOP, PieceType.ROOK, PieceType.QUEEN, PieceType.PAWN, PieceType.KING);

	private ChessGame game;
	private final Deque<ChessGame> previous = new ArrayDeque<ChessGame>();

	private Position(ChessGame game) {
		this.game = game;
	}

	public static Position createInitialPosition() {
		return new Position(new ChessGame());
	}

	void setGame(ChessGame game) {
		this.game = game;
		previous.clear();
	}

	public int getToPlay() {
		return game.getSideToMove() == Side.WHITE ? 0 : 1;
	}

	public int getStone(int sqi) {
		Piece piece = game.getPiece(square(sqi));
		if (piece == null) return 0;
		int code = PIECE_TYPES.indexOf(piece.pieceType);
		return piece.side == Side.WHITE ? -code : code;
	}

	public int getColor(int sqi) {
		Piece piece = game.getPiece(square(sqi));
		if (piece == null) return -1;
		return piece.side == Side.WHITE ? 0 : 1;
	}

	public short[] getAllMoves() {
		Set<io.github.wolfraam.chessgame.move.Move> legalMoves = game.getLegalMoves();
		short[] moves = new short[legalMoves.size()];
		int i = 0;
		for (io.github.wolfraam.chessgame.move.Move move : legalMoves) {
			moves[i++] = Move.getRawMove(sqi(move.from), sqi(move.to), PIECE_TYPES.indexOf(move.promotion));
		}
		return moves;
	}

	public void doMove(short move) throws IllegalMoveException {
		io.github.wolfraam.chessgame.move.Move played = toMove(move);
		if (!game.isLegalMove(played)) throw new IllegalMoveException("Illegal move " + played);
		previous.push(game.clone());
		game.playMove(played);
	}

	public void undoMove() {
		game = previous.pop();
	}

	// null before the first move
	public Move getLastMove() {
		io.github.wolfraam.chessgame.move.Move last = game.getLastMove();
		if (previous.isEmpty()) return null;
		// SAN as this project writes it: a promotion without "=", e.g. "e8Q"
		String san = previous.peek().getNotation(NotationType.SAN, last).replace("=", "");
		return new Move(Move.getRawMove(sqi(last.from), sqi(last.to), 0), san);
	}

	private static io.github.wolfraam.chessgame.move.Move toMove(short move) {
		Square from = square(Move.getFromSqi(move));
		Square to = square(Move.getToSqi(move));
		if (!Move.isPromotion(move)) return new io.github.wolfraam.chessgame.move.Move(from, to);
		return new io.github.wolfraam.chessgame.move.Move(from, to, PIECE_TYPES.get(Move.getPromotionPiece(move)));
	}

	private static Square square(int sqi) {
		return Square.fromCoordinates(sqi % 8, sqi / 8);
	}

	private static int sqi(Square square) {
		return square.y * 8 + square.x;
	}
}
