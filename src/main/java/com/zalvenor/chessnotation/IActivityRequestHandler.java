package com.zalvenor.chessnotation;

/**
 * Implemented per platform. Main passes false once ads are removed and true when they return.
 */
public interface IActivityRequestHandler {
	/*
	 * Shows or hides ads in the platform UI
	 */ 
	void showAds(boolean show);
}
