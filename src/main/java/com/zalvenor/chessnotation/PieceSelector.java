/*
 * Draws a row of piece buttons, four by default or six when all is set, and maps a tap on that row
 * to a piece code. render and getPieceFromCoords each take the row origin and the all flag as
 * arguments, so callers must pass the same values to both for taps to match what is shown. A
 * highlight set by a tap carries over into later renders.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class PieceSelector {

	// Fields
	float h, w;
	float x = 0f, y = 0f; // position of pieceselector
	float sqW = Main.HEIGHT / 8f;
	float sqH = Main.HEIGHT / 8f;
	private ShapeRenderer shape = new ShapeRenderer();
	private SpriteBatch batch = new SpriteBatch();
	PieceRenderer pr = new PieceRenderer();
	int highlightIndex = -1;
	Main main; // reference to game class

	public PieceSelector(Main main) {
		this.main = main;
	}

	// method clean up (dispose) resources
	public void dispose() {
		pr.dispose();
		shape.dispose();
		batch.dispose();
	}

	// method render the piece choices
	public void render(final OrthographicCamera camera, float x, float y,
			boolean all, int color) {

		// Side length is read from main.sb.br.sqW on every call, so the buttons follow the board's
		// square size.
		float s=main.sb.br.sqW;

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(main.sb.br.texture3, x, y, s, s);
		batch.draw(main.sb.br.texture3, x+s, y, s, s);
		batch.draw(main.sb.br.texture3, 2*s+x, y, s, s);
		batch.draw(main.sb.br.texture3, 3*s+x, y, s, s);
		if(all){
			batch.draw(main.sb.br.texture3, 4*s+x, y, s, s);
			batch.draw(main.sb.br.texture3, 5*s+x, y, s, s);
		}
		batch.end();
		
		// draw an outline around each square
		Gdx.gl.glLineWidth(5);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Line);
		shape.setColor(Color.BLACK); 
		shape.rect(x, y, s, s); 
		shape.rect(x+s, y, s, s);
		shape.rect(x+2*s, y, s, s);
		shape.rect(x+3*s, y, s, s);
		if(all){
			shape.rect(x+4*s, y, s, s);
			shape.rect(x+5*s, y, s, s);
		}
		shape.end();

		// blend the highlight over the selected square
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeType.Filled);
		// The highlight appears only on the six-button row, although a tap on the four-button row
		// still records highlightIndex.
		if (highlightIndex != -1 && all) {
			// yellow, 40% alpha
			shape.setColor(1, 1, 0, 0.4f);
			shape.rect(x+(highlightIndex)*s,y,s,s);
		}
		shape.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// draw the pieces
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// From left to right the slots hold codes 4, 3, 2 and 1, then 5 and 6 when all is set.
		// PieceRenderer.offset turns each code into a texture column, and color 1 selects the
		// lower half of the sheet (sy = 333).
		pr.render(camera, batch, x, y, 4, color);
		pr.render(camera, batch, x+s, y, 3, color);
		pr.render(camera, batch, x+2*s, y, 2, color);
		pr.render(camera, batch, x+3*s, y, 1, color);
		if(all){
			pr.render(camera, batch, x+4*s, y, 5, color);
			pr.render(camera, batch, x+5*s, y, 6, color);
		}
		batch.end();
	}

	// return piece value from screen coords
	public int getPieceFromCoords(float screenX, float screenY,
			float x, float y,boolean all) {
		int ret = -1;
		float s = main.sb.br.sqW;
		int count=4;
		if(all){
			count=6;
		}
		for (int i = 0; i < count; i++) {
			// The left edge stays at the row origin while the right edge grows by s each step, so
			// the first match is the tapped slot. screenY may lie one unit above the top.
			if (x <= screenX && screenX <= x + (i+1) * s
					&& y <= screenY && screenY <= y + 1 + s ) {
				ret = i;
				break;
			}
		}
		// The slot index becomes the code drawn in that slot, so slot 1 returns 3. A miss returns
		// 0 and keeps the old highlight.
		if (ret != -1) {
			if (ret == 0) {
				highlightIndex = ret;
				ret = 4;
			} else if (ret == 1) {
				highlightIndex = ret;
				ret = 3;
			} else if (ret == 2) {
				highlightIndex = ret;
				ret = 2;
			} else if (ret == 3) {
				highlightIndex = ret;
				ret = 1;
			}else if (ret == 4) {
				highlightIndex = ret;
				ret = 5;
			}else if (ret == 5) {
				highlightIndex = ret;
				ret = 6;
			} else {
				highlightIndex = -1;
				ret = 0;
			}
		} else {
			ret = 0;
		}
		return ret;
	}
}
