/*
 * Boots the libGDX app and owns the ad-removal state. The constructor keeps the platform ad
 * handler and builds a purchase config that offers the remove_ads entitlement. create either
 * restores the no-ads state from data/iap.txt or asks the platform resolver for a purchase
 * restore, and then builds the ChessGame and ScreenBoard. Purchase and restore callbacks go
 * through checkTransaction, while removeAds and enableAds keep the handler, the screen's button
 * and the saved file in step.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseManagerTestSupport;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

public class Main extends Game {
	/**
	 * Store identifiers; the constructor always picks Google.
	 */
	public static final int APPSTORE_UNDEFINED = 0;
	public static final int APPSTORE_GOOGLE = 1;
	public static final int APPSTORE_OUYA = 2;
	public static final int APPSTORE_AMAZON = 3;
	public static final int APPSTORE_DESKTOP = 4;
	
	/**
	 * Static, so setPlatformResolver must run before create calls requestPurchaseRestore on it.
	 */
	static PlatformResolver m_platformResolver;
	
	private int appStore = APPSTORE_UNDEFINED;
	public static final String productID_removeAds = "remove_ads";
	
	public static int WIDTH = 1280;
	public static int HEIGHT = 720;
		
	public ChessGame game;

	boolean removeAds = false;
	FileHandle iapFile;
	public ScreenBoard sb;
	
	// Platform callback for showing or hiding ads
	public IActivityRequestHandler handler;
	
	/**
	 * Receives purchase-system callbacks; errors are only logged, and install and cancel do
	 * nothing.
	 */
	public PurchaseObserver purchaseObserver = new PurchaseObserver() {

		@Override
		public void handleInstall() {
		}

		@Override
		public void handleInstallError(Throwable e) {
			Gdx.app.log("ERROR", "PurchaseObserver: handleInstallError!: " + e.getMessage());
		}

		@Override
		public void handleRestore(Transaction[] transactions) {
			// Stops at the first restored transaction for remove_ads and skips other IDs.
			for (int i = 0; i < transactions.length; i++) {
				if (checkTransaction(transactions[i].getIdentifier(), true)) return;
			}
		}

		@Override
		public void handleRestoreError(Throwable e) {
			Gdx.app.log("ERROR", "PurchaseObserver: handleRestoreError!: " + e.getMessage());
		}

		@Override
		public void handlePurchase(Transaction transaction) {
			checkTransaction(transaction.getIdentifier(), false);
		}

		@Override
		public void handlePurchaseError(Throwable e) {
			Gdx.app.log("ERROR", "PurchaseObserver: handlePurchaseError!: " + e.getMessage());
		}

		@Override
		public void handlePurchaseCanceled() {
		}
	};
	
	/**
	 * Only the remove_ads ID turns ads off, and isRestore does not change the outcome.
	 */
	protected boolean checkTransaction(String ID, boolean isRestore) {

		boolean returnbool = false;
		if (productID_removeAds.equals(ID)) {
			Gdx.app.log("checkTransaction", "No ads version found!");
			removeAds();
			returnbool = true;
		}
		return returnbool;

	}	
	
	public PurchaseManagerConfig purchaseManagerConfig;
	
	public PlatformResolver getPlatformResolver() {
		return m_platformResolver;
	}
	
	public static void setPlatformResolver(PlatformResolver platformResolver) {
		m_platformResolver = platformResolver;
	}
	
	public int getAppStore () {return appStore;}
	public void setAppStore (int appStore) {this.appStore = appStore;}
	
	public Main(IActivityRequestHandler handler) {		
		this.handler = handler;
		
		setAppStore(APPSTORE_GOOGLE);		
		
		purchaseManagerConfig = new PurchaseManagerConfig();
		purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(productID_removeAds));
		
	}
	
	/**
	 * Cancels test purchases only when the manager supports it, then turns ads back on in either
	 * case.
	 */
	public void clearIAP()
	{
		PurchaseManager manager = PurchaseSystem.getManager();
		// only the testable purchase manager support reset purchases
		if (manager instanceof PurchaseManagerTestSupport) {
			((PurchaseManagerTestSupport)manager).cancelTestPurchases();
		}
		enableAds();
	}

	/**
	 * Needs create to have set iapFile; sb is still null when create calls this, so the button is
	 * not updated at that point.
	 */
	public void removeAds() {
		handler.showAds(false);
		removeAds = true;
		if (sb != null) {
			// Disable remove ads button
			sb.removeAdsButton.setDisabled(true);
			sb.removeAdsButton.setColor(Color.GRAY);
		}
		// Writing "1" makes the next create skip the restore request.
		iapFile.writeString("1", false);
	}

	public void enableAds() {
		handler.showAds(true);
		removeAds = false;
		if (sb != null) {
			// Enable remove ads button
			sb.removeAdsButton.setDisabled(false);
			sb.removeAdsButton.setColor(sb.keep);
		}
		// Writing "0" makes the next create send a restore request again.
		iapFile.writeString("0", false);
	}
	
	@Override
	public void create() {

		iapFile = Gdx.files.local("data/iap.txt");
		// Only the exact content "1" counts; a missing file or any other content triggers a
		// restore, whose callbacks may then call removeAds.
		if (iapFile.exists() && (iapFile.readString().equals("1"))) {
			removeAds();
		} else {
			getPlatformResolver().requestPurchaseRestore();
		}

		game = new ChessGame(this);
		sb = new ScreenBoard(this);

		setScreen(sb);

	}
	
	@Override
	public void dispose() {
		game.dispose();
		sb.dispose();
	}

   

}
