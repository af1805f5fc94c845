package standin;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseManagerTestSupport;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * Stand-in for the Google Play billing service, which a desktop cannot reach. It answers unpaid:
 * a purchase is cancelled and a restore finds no transactions, so nothing is ever bought through
 * it.
 */
public class GooglePlayBillingStandIn implements PurchaseManager, PurchaseManagerTestSupport {

	private PurchaseObserver observer;

	@Override
	public String storeName() {
		return "GooglePlay";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public void purchase(String identifier) {
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}

	// No test purchases are ever made here, so there are none to cancel.
	@Override
	public void cancelTestPurchases() {
	}
}
