package com.zalvenor.chessnotation;

import chesspresso.Chess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

/**
 * The 8 x 8 board from (x, y), with highlights, pieces and, while Show is held, square names.
 * Flipped, it is seen from Black's side.
 */
public class BoardRenderer {

	// Fields
	float x = 0f, y = 0f; // position of the board
	/**
	 * Squares are HEIGHT/8 on both sides, so the board is a square as tall as the world; a height
	 * of 800 gives 100 per square.
	 */
	float sqW = Main.HEIGHT / 8f;
	float sqH = Main.HEIGHT / 8f;
	private ShapeRenderer shape = new ShapeRenderer();
	private SpriteBatch batch = new SpriteBatch();
	PieceRenderer pr = new PieceRenderer();
	Texture texture3; // plain light background of the selector buttons
	Main main; // reference to game class

	public BoardRenderer(Main main) {
		this.main = main;
		// A 1 x 1 pixel of one colour makes a plain texture. The pixmap can be disposed once the
		// Texture is made from it.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(0.9f, 0.85f, 0.75f, 1);
		pixmap.fill();
		texture3 = new Texture(pixmap);
		pixmap.dispose();
	}

	// method clean up (dispose) resources
	public void dispose() {
		pr.dispose();
		texture3.dispose();
		shape.dispose();
		batch.dispose();
	}

	// method render the squares, highlights, pieces and square names
	public void render(final OrthographicCamera camera) {

		// draw the squares and blend each highlight over its square
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending, so the 60% highlight tints the square drawn under it instead of
		// hiding it.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Filled);
		for (int sqi = 0; sqi < 64; sqi++) {
			int col = Chess.sqiToCol(sqi);
			int row = Chess.sqiToRow(sqi);
			// An even col + row is dark, so a1 (0, 0) is dark, as on a real board.
			if ((col + row) % 2 == 0) {
				shape.setColor(0.55f, 0.4f, 0.3f, 1);
			} else {
				shape.setColor(0.8f, 0.7f, 0.55f, 1);
			}
			shape.rect(squareX(sqi), squareY(sqi), sqW, sqH);
			// Highlights are indexed [col][row], file first.
			int hl = main.game.highlight[col][row];
			if (hl != 0) {
				// 1 green (right), 2 red (wrong), 3 yellow (selected or asked), 60% alpha
				shape.setColor(hl == 1 ? 0 : 1, hl == 2 ? 0 : 1, 0, 0.6f);
				shape.rect(squareX(sqi), squareY(sqi), sqW, sqH);
			}
		}
		shape.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// draw the pieces: White's stones are negative, Black's positive
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (int sqi = 0; sqi < 64; sqi++) {
			int stone = main.game.position.getStone(sqi);
			if (stone != 0) {
				// The piece code is the stone without its sign; colour 0 is White, 1 is Black.
				pr.render(camera, batch, squareX(sqi), squareY(sqi), Math.abs(stone), stone < 0 ? 0 : 1);
			}
		}
		// the hint: each square's name
		if (main.sb.show) {
			main.sb.instrFont.setColor(Color.BLUE);
			for (int sqi = 0; sqi < 64; sqi++) {
				// Drawn after the pieces in the same batch, so the names sit on top, a tenth in
				// from the left and halfway up.
				main.sb.instrFont.draw(batch, Chess.sqiToStr(sqi), squareX(sqi) + sqW / 10f, squareY(sqi) + sqH / 2f);
			}
		}
		batch.end();
	}

	float squareX(int sqi) {
		int col = Chess.sqiToCol(sqi);
		// Flip mirrors both axes, so h8 is drawn bottom left.
		return x + (main.sb.flip ? 7 - col : col) * sqW;
	}

	float squareY(int sqi) {
		int row = Chess.sqiToRow(sqi);
		return y + (main.sb.flip ? 7 - row : row) * sqH;
	}

	// return square index from world coords, -1 off the board
	public int getSqiFromCoords(float screenX, float screenY) {
		// The far edges are excluded, so col and row never reach 8.
		if (screenX < x || screenX >= x + 8 * sqW || screenY < y || screenY >= y + 8 * sqH) {
			return -1;
		}
		// E.g. with sqW 60, a touch 130 in from x gives col 2.
		int col = (int) ((screenX - x) / sqW);
		int row = (int) ((screenY - y) / sqH);
		// Undoes the same mirroring as squareX and squareY, so touches land on the square that is
		// drawn there.
		if (main.sb.flip) {
			col = 7 - col;
			row = 7 - row;
		}
		// Same indexing as Chess: a1 0, h8 63.
		return row * 8 + col;
	}
}
