package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws one piece from a sheet of 333-pixel cells: row 0 or 1 by color, column by piece.
 */
public class PieceRenderer {

	private Texture texture = new Texture(Gdx.files.internal("chess-set.png"));

	private TextureRegion region = new TextureRegion();

	// texture source left (x), top (y), width (w), height (h)
	int sx = 0;
	int sy = 0;

	int sw = 333;
	int sh = 333;

	// texture target width (tw),height (th)
	int tw = (Main.HEIGHT / 8);
	int th = (Main.HEIGHT / 8);

	public PieceRenderer() {
		region.setTexture(texture);
	}

	public void dispose() {
		texture.dispose();
	}

	public void render(OrthographicCamera camera, SpriteBatch batch, float tx,
			float ty, int piece, int color) {

		sx = offset(piece);
		if (color == 1) {
			// Color 1 reads the second row of cells.
			sy = 333;
		} else {
			sy = 0;
		}
		// set the source region
		region.setRegion(sx, sy, sw, sh);
		// draw into the target rectangle
		batch.draw(region, tx, ty, tw, th);

	}

	// horizontal offset of the piece in the texture
	public int offset(int piece) {
		int ret = 0;
		switch (piece) {
		case 1:
			ret = 999;
			break;
		case 2:
			ret = 666;
			break;
		case 3:
			ret = 1332;
			break;
		case 4:
			ret = 333;
			break;
		case 5:
			ret = 1665;
			break;
		case 6:
			ret = 0;
			break;

		}
		return ret;
	}

}
