/*
 * Each test drives the one Main window that App keeps between tests, so state left by one test
 * reaches the next; every test but the first therefore begins with App.select, which also closes
 * any open message. Assertions run inside App.run on the render thread, where touchBoard, click
 * and type send input and waitNext feeds frames of a chosen length in place of real waiting. A
 * square index is split into column sqi % 8 and row sqi / 8, which is also how game.highlight is
 * indexed.
 */
package com.zalvenor.chessnotation;

import static com.zalvenor.chessnotation.App.click;
import static com.zalvenor.chessnotation.App.run;
import static com.zalvenor.chessnotation.App.select;
import static com.zalvenor.chessnotation.App.touchBoard;
import static com.zalvenor.chessnotation.App.type;
import static com.zalvenor.chessnotation.App.waitNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chesspresso.Chess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import org.junit.Before;
import org.junit.Test;

/** The coordinate jobs, the selectors, help, Show and Flip, in the running window. */
public class CoordinateTest {

	Main main;
	ChessGame game;
	ScreenBoard sb;
	/**
	 * Saved in one step and read in the next, so the test can compare the clock across a frame.
	 */
	float timer;

	@Before
	public void start() throws Exception {
		main = App.main();
		sb = main.sb;
		game = main.game;
	}

	@Test
	public void startShowsLocate() throws Exception {
		// A fresh launch, so the default selectors and the "0/0" score are not overwritten by what
		// earlier tests left.
		App.restart();
		run(() -> {
			ScreenBoard sb = App.main.sb;
			// The window matches the world width, so touchWorld's scaling to screen pixels is one
			// to one.
			assertEquals(Main.WIDTH, Gdx.graphics.getWidth());
			assertEquals(GameCategory.Coordinate, sb.gameCategory.getSelected());
			assertEquals(GameType.Locate, sb.gameType.getSelected());
			assertEquals("Press the chessboard square for", App.main.game.instr1);
			assertTrue(App.main.game.value.matches("[a-h][1-8]"));
			assertEquals("0/0", sb.stat);
			timer = App.main.game.timer;
		});
		// A later step runs after at least one more frame, so the question's timer must have grown
		// since it was saved.
		run(() -> assertTrue(App.main.game.timer > timer));
	}

	@Test
	public void locateRightWaitsShortWrongWaitsLong() throws Exception {
		select(GameCategory.Coordinate, GameType.Locate);
		run(() -> {
			int target = game.idLocSqi;
			// With Flip off, the square is drawn at its own column and row; for example, target 12
			// (e2) is column 4, row 1.
			touchBoard(target % 8, target / 8);
			assertEquals("Correct!", game.result);
			assertEquals(Color.GREEN, game.resultColor);
			assertEquals(1, game.highlight[target % 8][target / 8]);
			// A 1.6 s frame, then an empty one, is enough to end the pause after a right answer.
			waitNext(1.6f);
			assertEquals(0, game.doNext);

			target = game.idLocSqi;
			// Flipping the lowest bit gives the neighbour in the same row and never the target
			// itself: 12 (e2) gives 13 (f2), and 13 gives 12.
			int miss = target ^ 1;
			touchBoard(miss % 8, miss / 8);
			assertEquals("Incorrect!", game.result);
			assertEquals(Color.RED, game.resultColor);
			assertEquals(2, game.highlight[miss % 8][miss / 8]);
			// The asked square is still shown green beside the red miss.
			assertEquals(1, game.highlight[target % 8][target / 8]);
			assertEquals(1, game.correct);
			assertEquals(1, game.incorrect);
			waitNext(2f);
			// After a miss, 2 s is not yet enough; with the further 1.1 s, 3.1 s in all, the next
			// question comes.
			assertEquals("still shown 2 s after a miss", 1, game.doNext);
			waitNext(1.1f);
			assertEquals(0, game.doNext);
		});
	}

	@Test
	public void summaryAfterTenAnswersAndOkStartsAgain() throws Exception {
		select(GameCategory.Coordinate, GameType.Locate);
		run(() -> {
			for (int i = 0; i < 10; i++) {
				// Each answer comes 1 s after its question, so the summary's average is 1.00.
				sb.render(1f);
				touchBoard(game.idLocSqi % 8, game.idLocSqi / 8);
				waitNext(1.6f);
			}
			// One more frame, after the tenth answer's pause, opens the summary.
			sb.render(0);
			assertTrue(sb.message);
			assertEquals("Game Summary", sb.messageHeader);
			assertTrue(sb.messageText1.endsWith("10/10"));
			assertEquals("each answer took 1 s", "Avg Time : 1.00", sb.messageText2);
			click(sb.okButton);
			assertFalse(sb.message);
			assertEquals(0, game.correct + game.incorrect);
			assertEquals(0, game.doNext);
		});
	}

	@Test
	public void identifyTypedOnKeypadAndHalfEntryIsIncorrect() throws Exception {
		select(GameCategory.Coordinate, GameType.Identify);
		run(() -> {
			String name = Chess.sqiToStr(game.idLocSqi);
			// Identify marks the asked square yellow (3), and its name is typed on the keypad.
			assertEquals(3, game.highlight[game.idLocSqi % 8][game.idLocSqi / 8]);
			type(name);
			assertEquals("Correct!", game.result);
			assertEquals(name, game.value);
			waitNext(1.6f);
		});
		run(() -> {
			// The '<' deletes the 4, so only "e" is entered: half a square name, which counts as
			// wrong while value shows the full name.
			type("e4<");
			assertEquals("e", game.is);
			assertEquals("Incorrect!", game.result);
			assertEquals(Chess.sqiToStr(game.idLocSqi), game.value);
		});
	}

	@Test
	public void typesFollowTheCategory() throws Exception {
		select(GameCategory.Coordinate, GameType.Identify);
		run(() -> {
			sb.gameCategory.setSelected(GameCategory.Notation);
			// Notation offers just these two types, and changing category selects the first of
			// them.
			assertArrayEquals(new GameType[] {GameType.Play, GameType.Record}, sb.gameType.getItems().toArray());
			assertEquals(GameType.Play, game.gameType);
			assertEquals("Play the below move on", game.instr1);
			sb.gameType.setSelected(GameType.Record);
			assertEquals("Record the current move.", game.instr1);
			sb.gameCategory.setSelected(GameCategory.Upgrade);
			assertEquals(GameType.Upgrade, game.gameType);
		});
		run(() -> {
			assertTrue(sb.removeAdsButton.isVisible());
			assertFalse(sb.enterButton.isVisible());
			// Coming back to Coordinate selects Locate again, not the Identify chosen at the
			// start.
			sb.gameCategory.setSelected(GameCategory.Coordinate);
			assertEquals(GameType.Locate, game.gameType);
			assertEquals("Press the chessboard square for", game.instr1);
		});
	}

	@Test
	public void helpFollowsTheCategoryAndOkCloses() throws Exception {
		select(GameCategory.Coordinate, GameType.Locate);
		run(() -> {
			click(sb.helpButton);
			assertTrue(sb.scrollPane.isVisible());
			assertTrue(sb.infoLabel.getText().toString().startsWith("Naming the Squares"));
			click(sb.iokButton);
			assertFalse(sb.scrollPane.isVisible());
		});
		select(GameCategory.Notation, GameType.Record);
		run(() -> {
			click(sb.helpButton);
			assertTrue(sb.infoLabel.getText().toString().contains("O-O (for kingside castling) and O-O-O"));
			click(sb.iokButton);
			// OK hides its own button along with the help pane.
			assertFalse(sb.iokButton.isVisible());
		});
	}

	@Test
	public void showWhileHeldAndFlippedTouchesLandOnTheSquare() throws Exception {
		select(GameCategory.Coordinate, GameType.Locate);
		run(() -> {
			// Pressed without release: Show is on only while the button is held.
			App.press(sb.showButton, true);
			assertTrue(sb.show);
			App.press(sb.showButton, false);
			assertFalse(sb.show);
			click(sb.flipButton);
			assertTrue(sb.flip);
			int target = game.idLocSqi;
			// Flipped, square (c, r) is drawn at (7 - c, 7 - r): e2 (4, 1) is touched at (3, 6),
			// and getSqiFromCoords turns it back into e2.
			touchBoard(7 - target % 8, 7 - target / 8);
			// Flip is turned off again because the next tests share this window and touch the
			// unflipped board.
			click(sb.flipButton);
			assertEquals("Correct!", game.result);
		});
	}
}
