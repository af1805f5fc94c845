/*
 * Draws three action buttons with the delete, clear and initial icons in a row and turns a tap
 * into action code 20, 21 or 22, or 0 for a miss. As with the piece row, the origin is passed
 * separately to render and getPieceFromCoords, and the square size comes from main.sb.br.sqW. The
 * three icon textures are loaded at construction and released in dispose.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class SpecialSelector {

	// Fields
	float h, w;
	float x = 0f, y = 0f; // position of the selector
	float sqW = Main.HEIGHT / 8f;
	float sqH = Main.HEIGHT / 8f;
	private ShapeRenderer shape = new ShapeRenderer();
	private SpriteBatch batch = new SpriteBatch();
	int highlightIndex = -1;
	private Texture delete = new Texture(Gdx.files.internal("deletered.png"));
	private Texture clear = new Texture(Gdx.files.internal("clear.png"));
	private Texture initial = new Texture(Gdx.files.internal("initial.png"));
	Main main; // reference to game class

	public SpecialSelector(Main main) {
		this.main = main;
	}

	// method clean up (dispose) resources
	public void dispose() {
		delete.dispose();
		clear.dispose();
		initial.dispose();
		shape.dispose();
		batch.dispose();
	}

	// method render the special buttons
	public void render(final OrthographicCamera camera, float x, float y) {

		float s = main.sb.br.sqW;

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(main.sb.br.texture3, x, y, s, s);
		batch.draw(main.sb.br.texture3, x + s, y, s, s);
		batch.draw(main.sb.br.texture3, x + 2 * s, y, s, s);
		batch.end();

		// draw an outline around each square
		Gdx.gl.glLineWidth(5);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Line);
		shape.setColor(Color.BLACK);
		shape.rect(x, y, s, s);
		shape.rect(x + s, y, s, s);
		shape.rect(x + 2 * s, y, s, s);
		shape.end();

		// blend the highlight over the selected square
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Filled);
		if (highlightIndex != -1) {
			// yellow, 40% alpha
			shape.setColor(1, 1, 0, 0.4f);
			shape.rect(x + (highlightIndex) * s, y, s, s);
		}
		shape.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// draw the button icons
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(delete, x, y, s, s);
		batch.draw(clear, x + s, y, s, s);
		// The third icon is inset by s/10 on each side, so with s = 80 it starts 8 units in and is
		// drawn 64 by 64.
		batch.draw(initial, x + 2 * s + s / 10f, y + s / 10f, s - s / 5f, s
				- s / 5f);
		batch.end();
	}

	// return button value from screen coords
	public int getPieceFromCoords(float screenX, float screenY, float x, float y) {
		int ret = -1;
		float s = main.sb.br.sqW;
		int count = 3;
		for (int i = 0; i < count; i++) {
			if (x <= screenX && screenX <= x + (i + 1) * s && y <= screenY
					&& screenY <= y + 1 + s) {
				ret = i;
				break;
			}
		}
		// Only the first button stays highlighted. Tapping the second or third clears the
		// highlight, and a miss leaves it as it was.
		if (ret == 0) {
			highlightIndex = 0;
		} else if (ret == 1 || ret == 2) {
			highlightIndex = -1;
		}
		// Codes 20 to 22 do not overlap the piece codes 1 to 6 that PieceSelector returns, while 0
		// still means no hit.
		if (ret == -1) {
			ret = 0;
		} else if (ret == 0) {
			ret = 20;
		} else if (ret == 1) {
			ret = 21;
		} else if (ret == 2) {
			ret = 22;
		}
		return ret;
	}
}
