/*
 * Checks the Remove Ads upgrade: the installed billing manager cancels every purchase, so
 * completePurchase hands a finished transaction to Main's observer directly. The flag is kept in
 * data/iap.txt as "1" or "0" and survives a restart; after each test clearIAP and deleting the
 * data folder leave the next test, and the next run, without the upgrade.
 */
package com.zalvenor.chessnotation;

import static com.zalvenor.chessnotation.App.click;
import static com.zalvenor.chessnotation.App.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Transaction;

import org.junit.After;
import org.junit.Test;

/** Remove Ads through the stand-in store, and clearing the purchase, in the running window. */
public class PurchaseTest {

	// What the store would hand the observer for a completed purchase
	static void completePurchase() {
		Transaction transaction = new Transaction();
		transaction.setIdentifier(Main.productID_removeAds);
		App.main.purchaseObserver.handlePurchase(transaction);
	}

	@After
	public void removeIapFile() throws Exception {
		run(() -> {
			App.main.clearIAP();
			Gdx.files.local("data").deleteDirectory();
		});
	}

	@Test
	public void unpaidChangesNothingAndAPurchaseIsRemembered() throws Exception {
		App.main();
		App.select(GameCategory.Upgrade, GameType.Upgrade);
		run(() -> {
			// The manager cancels this purchase, so ads and the button stay as they were.
			click(App.main.sb.removeAdsButton);
			assertFalse(App.main.removeAds);
			assertFalse(App.main.sb.removeAdsButton.isDisabled());
			completePurchase();
			assertTrue(App.main.removeAds);
			assertTrue(App.main.sb.removeAdsButton.isDisabled());
			assertEquals(Color.GRAY, App.main.sb.removeAdsButton.getColor());
			assertEquals("1", Gdx.files.local("data/iap.txt").readString());
		});
		// A restart shows the flag was read back from iap.txt, not just held in memory.
		App.restart();
		run(() -> {
			assertTrue(App.main.removeAds);
			assertTrue(App.main.sb.removeAdsButton.isDisabled());
			assertEquals(Color.GRAY, App.main.sb.removeAdsButton.getColor());
		});
	}

	@Test
	public void clearIapShowsAdsAndRestoresTheButton() throws Exception {
		App.main();
		run(() -> {
			completePurchase();
			// Clearing writes "0", turns ads back on and makes the grey, disabled button white and
			// usable again.
			App.main.clearIAP();
			assertFalse(App.main.removeAds);
			assertFalse(App.main.sb.removeAdsButton.isDisabled());
			assertEquals("its original colour", Color.WHITE, App.main.sb.removeAdsButton.getColor());
			assertEquals("0", Gdx.files.local("data/iap.txt").readString());
		});
	}
}
