/*
 * Starts the desktop program: builds Main with an ad handler, installs a billing manager in
 * PurchaseSystem and gives Main a GooglePlayResolver, then opens a window of Main.WIDTH by
 * Main.HEIGHT.
 */
package com.zalvenor.chessnotation.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.zalvenor.chessnotation.GooglePlayResolver;
import com.zalvenor.chessnotation.Main;

import standin.AdServiceStandIn;
import standin.GooglePlayBillingStandIn;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Main main = new Main(new AdServiceStandIn());
		// Set before the resolver, so a later initializeIAP called with a null manager keeps this
		// one.
		PurchaseSystem.setManager(new GooglePlayBillingStandIn());
		Main.setPlatformResolver(new GooglePlayResolver(main));
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Chess Notation");
		config.setWindowedMode(Main.WIDTH, Main.HEIGHT);
		// This constructor runs the render loop and returns only when the window closes, so App
		// calls main on a thread of its own.
		new Lwjgl3Application(main, config);
	}
}
