/*
 * Tests of Play and Record that fix which game file MoveList draws by replacing its Random with
 * one that always returns file - 1, then select the type. moveOf finds the legal move with a given
 * SAN by playing each legal move, reading its SAN and taking it back, so the position is unchanged
 * afterwards. Some tests answer by touches on the board; others call game.press with the from and
 * to squares directly, and sb.next moves on to the game's next move.
 */
package com.zalvenor.chessnotation;

import static com.zalvenor.chessnotation.App.click;
import static com.zalvenor.chessnotation.App.run;
import static com.zalvenor.chessnotation.App.touchBoard;
import static com.zalvenor.chessnotation.App.touchWorld;
import static com.zalvenor.chessnotation.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import chesspresso.Chess;
import chesspresso.move.IllegalMoveException;
import chesspresso.move.Move;
import chesspresso.position.Position;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** Play and Record through the running window, and the game files through ChessGame. */
public class NotationTest {

	Main main;
	ChessGame game;
	ScreenBoard sb;

	@Before
	public void start() throws Exception {
		main = App.main();
		sb = main.sb;
		game = main.game;
	}

	// Chooses Notation and the type, with MoveList drawing game file number file.
	void start(GameType type, int file) throws Exception {
		game.moves.random = new Random() {
			@Override
			public int nextInt(int bound) {
				// The bound is ignored: file 1 always gives index 0, file 4 index 3.
				return file - 1;
			}
		};
		// The Random is replaced before selecting, so the game drawn on selection already uses it.
		App.select(GameCategory.Notation, type);
	}

	// The legal move whose SAN is san
	short moveOf(String san) throws IllegalMoveException {
		Position position = game.position;
		for (short move : position.getAllMoves()) {
			// Each candidate is played and undone, because its SAN can only be read from the
			// position after the move.
			position.doMove(move);
			boolean found = position.getLastMove().getSAN().equals(san);
			position.undoMove();
			if (found) return move;
		}
		// An AssertionError fails the test when the game's move is not legal here.
		throw new AssertionError("no move " + san);
	}

	void touch(int sqi) {
		touchBoard(sqi % 8, sqi / 8);
	}

	@Test
	public void playTouchesTheGamesMove() throws Exception {
		start(GameType.Play, 1);
		run(() -> {
			assertEquals("e4", game.value);
			touch(Chess.strToSqi("e2"));
			// Touching the from square marks it yellow at [column 4][row 1].
			assertEquals(3, game.highlight[4][1]);
			touch(Chess.strToSqi("e4"));
			assertEquals("Correct!", game.result);
			assertEquals(1, game.highlight[4][1]);
			assertEquals(1, game.highlight[4][3]);
			// -5 is a White pawn: pawn code 5, negative for White.
			assertEquals(-5, game.position.getStone(Chess.strToSqi("e4")));
		});
	}

	@Test
	public void wrongPlayMoveIsTakenBackAndTheGamesMoveShown() throws Exception {
		start(GameType.Play, 1);
		run(() -> {
			touch(Chess.strToSqi("d2"));
			touch(Chess.strToSqi("d4"));
			assertEquals("Incorrect!", game.result);
			assertEquals(Color.RED, game.resultColor);
			assertFalse(game.currentResultGood);
			// The legal but wrong d2-d4 is marked red on both squares and the game's e4 green; d2
			// holds the pawn again and e4 is played in its place.
			assertEquals(2, game.highlight[3][1]);
			assertEquals(2, game.highlight[3][3]);
			assertEquals(1, game.highlight[4][3]);
			assertEquals(-5, game.position.getStone(Chess.strToSqi("d2")));
			assertEquals("e4", game.position.getLastMove().getSAN());
			assertEquals(1, game.incorrect);
		});
	}

	@Test
	public void promotionPickerTakesThePieceAndIgnoresATouchBeside() throws Exception {
		start(GameType.Play, 4);
		run(() -> {
			while (!game.value.equals("fxg1N+")) {
				short move = moveOf(game.value);
				// A -1 passes no promotion piece, as for an ordinary move.
				game.press(Move.getFromSqi(move), -1);
				game.press(Move.getToSqi(move), -1);
				sb.next();
			}
			touch(Chess.strToSqi("f2"));
			touch(Chess.strToSqi("g1"));
			// The pawn reaching g1 opens the promotion picker.
			assertTrue(sb.promotion);
			BoardRenderer br = sb.br;
			// The picker row is taken at four squares up; sqW serves for height as well because
			// both equal Main.HEIGHT / 8.
			float pickerY = br.y + br.sqW * 4;
			touchWorld(br.x + br.sqW * 1.5f, pickerY);
			assertTrue("a touch beside the picker is ignored", sb.promotion);
			assertEquals("", game.result);
			touchWorld(br.x + br.sqW * 5.5f, pickerY);
			assertFalse(sb.promotion);
			assertEquals("Correct!", game.result);
			// 1 is a Black knight, so the touch at column 5.5 chose the knight.
			assertEquals(1, game.position.getStone(Chess.strToSqi("g1")));
		});
	}

	@Test
	public void everyGameFilePlaysToTheEndAndOkStartsAnother() throws Exception {
		for (int file = 1; file <= 7; file++) {
			start(GameType.Play, file);
			run(() -> {
				int moves = 0;
				while (!game.message) {
					short move = moveOf(game.value);
					game.press(Move.getFromSqi(move), -1);
					// A press on the to square that returns true asks for a piece, so it is
					// pressed again with the move's promotion piece.
					if (game.press(Move.getToSqi(move), -1)) game.press(Move.getToSqi(move), Move.getPromotionPiece(move));
					assertEquals("Correct!", game.result);
					moves++;
					sb.next();
				}
				assertEquals("Game Complete!", game.messageHeader);
				// Every move of the file was answered right, so the two counts in the summary
				// agree.
				assertEquals(moves + " of " + moves + " moves correct", game.messageText1);
			});
		}
		run(() -> {
			// OK starts another game: the score is reset and a new move is asked.
			click(sb.okButton);
			assertEquals(0, game.correct);
			assertNotEquals("", game.value);
		});
	}

	@Test
	public void recordTypedIncludingCastlingAndPromotion() throws Exception {
		for (int file : new int[] {2, 4, 7}) {
			start(GameType.Record, file);
			run(() -> {
				while (!game.message) {
					// ts holds the SAN of the move to record, typed through the keypad.
					type(game.ts);
					assertEquals("Correct!", game.result);
					sb.next();
				}
				assertEquals(0, game.incorrect);
			});
		}
	}

	@Test
	public void recordWrongEntryShowsTheRightSan() throws Exception {
		start(GameType.Record, 1);
		run(() -> {
			// Record marks the current move's square, e4 at [4][3], yellow.
			assertEquals(3, game.highlight[4][3]);
			type("e5");
			assertEquals("Incorrect!", game.result);
			assertEquals("e4", game.value);
		});
	}

	@Test
	public void enPassantComesOutInSan() throws Exception {
		run(() -> {
			// A new position and no touches: playSAN plays each move, and ts must repeat its SAN,
			// exd6 included.
			game.position = Position.createInitialPosition();
			for (String san : "e4 a6 e5 d5 exd6".split(" ")) {
				game.playSAN(san, 1);
				assertEquals(san, game.ts);
			}
			// En passant empties d5, the square of the captured pawn, and puts the pawn on d6.
			assertEquals(0, game.position.getStone(Chess.strToSqi("d5")));
			assertEquals(-5, game.position.getStone(Chess.strToSqi("d6")));
		});
	}
}
