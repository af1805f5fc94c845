/*
 * Adds the Google Play public key as a store parameter on Main's shared purchase config, then
 * starts in-app purchasing with Main's observer, so purchases and restores reach checkTransaction.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.pay.PurchaseManagerConfig;

public class GooglePlayResolver extends PlatformResolver {
    private static final String GOOGLEKEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	static final int RC_REQUEST = 10001;
    
    public GooglePlayResolver(Main game) {
        super(game);
        PurchaseManagerConfig config = game.purchaseManagerConfig;
        config.addStoreParam("GooglePlay", GOOGLEKEY);
        initializeIAP(null, game.purchaseObserver, config);
    }
}
