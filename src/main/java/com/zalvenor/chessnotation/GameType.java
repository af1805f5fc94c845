/*
 * Names the modes within each category and renders them right-justified to 20 characters.
 */
package com.zalvenor.chessnotation;

/**
 * Subtypes for coordinate and notation game categories
 *
 */
public enum GameType {
	Locate, Identify, Record, Play, Upgrade;
	
	String spaces = "                  ";
	
	@Override
	public String toString() {
		// Every name here is under 17 characters and gets 20 minus its length in leading spaces:
		// "Play" gets 16.
		String s = "";
		switch (this) {
		case Locate:
			s = "Locate";
			break;
		case Identify:
			s = "Identify";
			break;
		case Record:
			s = "Record";
			break;
		case Play:
			s = "Play";
			break;
		case Upgrade:
			s = "Upgrade";
			break;
		}
		// Right Justify short names
		if (s.length() < 17) {
			return spaces.substring(0, 20-s.length()) + s;
		} else {
			return s;
		}
	}

}
