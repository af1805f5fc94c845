/*
 * Draws a row of clickable squares labelled a to h (type 1) or 1 to 8 (type 2) and reports which
 * one was tapped. The constructor fixes the label kind and the origin. render paints the
 * backgrounds, outlines, a translucent highlight and centred labels. getPieceFromCoords sets the
 * highlight, which getString later turns back into its label. Any other type leaves count at 0, so
 * nothing is drawn or hit.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class NotationSelector {

	// Fields
	float h, w;
	float x = 0f, y = 0f; // position of the selector
	/**
	 * Cell side is one eleventh of Main.HEIGHT, so the eight-cell row spans 8/11 of that height.
	 */
	float s = Main.HEIGHT / 11f;
	private ShapeRenderer shape = new ShapeRenderer();
	private SpriteBatch batch = new SpriteBatch();
	PieceRenderer pr = new PieceRenderer();
	int highlightIndex = -1;
	int count = 0;
	int type = 0;
	Main main; // reference to game class

	public NotationSelector(Main main, float x, float y, int type) {
		this.main = main;
		this.type = type;
		this.x = x;
		this.y = y;
		if (type == 1 || type == 2) {
			count = 8;
		}
	}

	// method clean up (dispose) resources
	public void dispose() {
		pr.dispose();
		shape.dispose();
		batch.dispose();
	}

	// method render letters a to h or digits 1 to 8 horizontally
	public void render(final OrthographicCamera camera) {

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (int i = 0; i < count; i++) {
			batch.draw(main.sb.br.texture3, x + s * i, y, s, s);
		}
		batch.end();

		// draw an outline around each square
		Gdx.gl.glLineWidth(3);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Line);
		shape.setColor(Color.BLACK);
		for (int i = 0; i < count; i++) {
			shape.rect(x + s * i, y, s, s);
		}
		shape.end();

		// blend the highlight over the selected square
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Filled);
		if (highlightIndex != -1) {
			// yellow, 40% alpha
			shape.setColor(1, 1, 0, 0.4f);
			shape.rect(x + highlightIndex * s, y, s, s);
		}
		shape.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// draw the letters or digits
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (int i = 0; i < count; i++) {
			String str = "";
			if (type == 1) {
				// Adding 96 to i + 1 gives the character code, so i = 0 becomes 'a' and i = 7
				// becomes 'h'.
				str = Character.toString((char) ((i + 1) + 96));
			} else {
				str = String.valueOf(i + 1);
			}
			// Each label is centred by subtracting half its measured glyph width from the cell
			// middle, and raised by twice its glyph height above the cell bottom.
			main.sb.instrFont.draw(batch, str,
					x + s * i + s / 2f
							- new GlyphLayout(main.sb.instrFont, str).width
							/ 2f,
					y + new GlyphLayout(main.sb.instrFont, str).height * 2f);
		}
		batch.end();
	}

	// return square value from screen coords
	public int getPieceFromCoords(float screenX, float screenY) {
		int ret = -1;
		for (int i = 0; i < count; i++) {
			// The left bound is always the row start, so the first cell whose right edge reaches
			// screenX wins: with s = 50 and x = 0, screenX = 120 fails at 50 and 100 and matches
			// cell 2. The vertical range allows one extra unit above the cell.
			if (x <= screenX && screenX <= x + (s) * (i + 1) && y <= screenY
					&& screenY <= y + (s + 1)) {
				ret = i;
				break;
			}
		}
		if (ret != -1) {
			highlightIndex = ret;
		} else {
			// A miss returns 0 and keeps the previous highlight, so getString still reports the
			// earlier choice.
			ret = 0;
		}
		return ret;
	}

	// get String numbers and letters
	public String getString() {
		String str = "";
		if (highlightIndex != -1) {
			if (type == 1) {
				str = Character.toString((char) ((highlightIndex + 1) + 96));
			} else {
				str = String.valueOf(highlightIndex + 1);
			}
			return str;
		}
		return "";
	}
}
