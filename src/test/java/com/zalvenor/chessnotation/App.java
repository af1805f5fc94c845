package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvenor.chessnotation.desktop.DesktopLauncher;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as DesktopLauncher does, in a real window, and runs test steps on its render
 * thread, where touches go to the stage and to ScreenBoard as the window's input would send them.
 */
class App {

	static Main main;
	private static Thread thread;

	static Main main() throws Exception {
		if (main == null) start();
		return main;
	}

	static void start() throws Exception {
		// Gdx.app is static, so a restart waits for it to change from the old app, not merely for
		// it to be set.
		Object before = Gdx.app;
		thread = new Thread(() -> DesktopLauncher.main(new String[0]));
		thread.start();
		// Gives up after 60 s, or at once if the launcher thread has died.
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == before) {
			if (System.currentTimeMillis() > end || !thread.isAlive()) throw new IllegalStateException("no window");
			Thread.sleep(50);
		}
		// Read on the render thread, once the app exists.
		run(() -> main = (Main) Gdx.app.getApplicationListener());
	}

	static void restart() throws Exception {
		run(() -> Gdx.app.exit());
		// Waits up to 30 s for the old window to close before a new one starts.
		thread.join(30000);
		start();
	}

	interface Step {
		void run() throws Exception;
	}

	// Runs a step after the next frame; an assertion failing in it fails the test.
	static void run(Step step) throws Exception {
		// An array, because the lambda cannot assign a local; every Throwable is caught so the
		// failure reaches the test thread.
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		if (!done.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("render thread stuck");
		// Errors such as AssertionError are rethrown as they are, so JUnit reports a failed
		// assertion, not a crash.
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new RuntimeException(failure[0]);
	}

	// Presses and releases a widget at its centre through the stage.
	static void click(Actor actor) {
		press(actor, true);
		press(actor, false);
	}

	static void press(Actor actor, boolean down) {
		// Stage coordinates turned into screen coordinates, which touchDown expects.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		main.sb.stage.stageToScreenCoordinates(at);
		if (down) {
			main.sb.stage.touchDown((int) at.x, (int) at.y, 0, 0);
		} else {
			main.sb.stage.touchUp((int) at.x, (int) at.y, 0, 0);
		}
	}

	// Touches the board at the centre of the square drawn at column col, row row from bottom left.
	static void touchBoard(int col, int row) {
		BoardRenderer br = main.sb.br;
		// col and row are drawn positions, not squares: when flipped, (0, 0) is h8.
		touchWorld(br.x + (col + 0.5f) * br.sqW, br.y + (row + 0.5f) * br.sqH);
	}

	static void touchWorld(float x, float y) {
		// World to window pixels, with y turned over because screen y grows downward: world y 0 is
		// the window's bottom row.
		main.sb.touchDown((int) (x * Gdx.graphics.getWidth() / Main.WIDTH),
				(int) ((Main.HEIGHT - y) * Gdx.graphics.getHeight() / Main.HEIGHT), 0, 0);
	}

	// Types on the keypad through the stage ('<' is "<-"), then presses "E".
	static void type(String keys) {
		for (char key : keys.toCharArray()) {
			if (key == '<') click(main.sb.deleteButton);
			for (Actor button : main.sb.inputButton) {
				if (button.getName().equals(String.valueOf(key))) click(button);
			}
		}
		click(main.sb.enterButton);
	}

	// What ScreenBoard.render does once the wait after an answer has passed.
	static void waitNext(float seconds) {
		main.sb.render(seconds);
		main.sb.render(0);
	}

	// Chooses a category, then a type, through the selectors.
	static void select(GameCategory category, GameType type) throws Exception {
		run(() -> {
			main.sb.message(false);
			// Selecting Upgrade first makes the next selection a change even when category is
			// already chosen, so its listener runs.
			main.sb.gameCategory.setSelected(GameCategory.Upgrade);
			main.sb.gameCategory.setSelected(category);
			main.sb.gameType.setSelected(type);
		});
	}
}
