/*
 * Lists the top-level modes, maps each one to the GameType values it offers through getValues, and
 * renders names right-justified to 20 characters.
 */
package com.zalvenor.chessnotation;

/**
 * Major types of the application
 *
 */
public enum GameCategory {
	Coordinate, Notation, Upgrade;
	
	GameType[] coordinateTypes = {GameType.Locate, GameType.Identify};
	GameType[] notationTypes = {GameType.Play, GameType.Record};
	GameType[] upgradeTypes = {GameType.Upgrade};
	String spaces = "                  ";
	
	public GameType[] getValues() {
		// Any category other than Coordinate and Upgrade, which means Notation, gets
		// notationTypes.
		return this == Coordinate ? coordinateTypes : this == Upgrade ? upgradeTypes : notationTypes;
	}
	
	@Override
	public String toString() {
		// "Notation" gets 12 leading spaces; spaces must hold 20 minus the name's length, or
		// substring throws.
		String s = "";
		switch (this) {
		case Coordinate:
			s = "Coordinate";
			break;
		case Notation:
			s = "Notation";
			break;
		case Upgrade:
			s = "Upgrade";
			break;
		}
		// Right Justify
		return spaces.substring(0, 20-s.length()) + s;
	}
}
