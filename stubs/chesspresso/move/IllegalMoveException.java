package chesspresso.move;

/**
 * Replacement for the chesspresso library's IllegalMoveException: thrown by Position.doMove for a
 * move that is not legal in the position.
 */
public class IllegalMoveException extends Exception {

	public IllegalMoveException(String message) {
		super(message);
	}
}
