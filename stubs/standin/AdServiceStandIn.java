package standin;

import com.badlogic.gdx.Gdx;
import com.zalvenor.chessnotation.IActivityRequestHandler;

/**
 * Stand-in for the platform's ad service: it shows no ads, it only logs whether they would show.
 */
public class AdServiceStandIn implements IActivityRequestHandler {

	@Override
	public void showAds(boolean show) {
		Gdx.app.log("AdService", show ? "ads shown" : "ads hidden");
	}
}
