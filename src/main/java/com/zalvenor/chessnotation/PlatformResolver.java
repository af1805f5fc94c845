package com.zalvenor.chessnotation;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;

/**
 * Hands the in-app purchases of one platform's store to PurchaseSystem.
 */
public abstract class PlatformResolver {

	/**
	 * The Main argument is not kept.
	 */
	public PlatformResolver(Main game) {
	}

	// A null manager keeps the store's manager that PurchaseSystem already has.
	public void initializeIAP(PurchaseManager mgr, PurchaseObserver purchaseObserver, PurchaseManagerConfig config) {
		// The manager must be set before install, so that install goes to it.
		if (mgr != null) PurchaseSystem.setManager(mgr);
		PurchaseSystem.install(purchaseObserver, config);
	}

	public void requestPurchase(String productString) {
		PurchaseSystem.purchase(productString);
	}

	public void requestPurchaseRestore() {
		PurchaseSystem.purchaseRestore();
	}
}
