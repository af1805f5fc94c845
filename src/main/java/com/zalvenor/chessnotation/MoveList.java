/*
 * Loads a game's moves from a text file and steps through them one at a time. load fills the list
 * and resets the cursor, next advances it, and getMove reads the move at the cursor, so next must
 * be called once after load before any move is returned.
 */
package com.zalvenor.chessnotation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class MoveList {
	
	ArrayList<String> files=new ArrayList();
	ArrayList<String> moves=new ArrayList();
	int i=-1;
	Random random=new Random();
	
	public MoveList(){
		files.add("games/game1.txt");
		files.add("games/game2.txt");
		files.add("games/game3.txt");
		files.add("games/game4.txt");
		files.add("games/game5.txt");
		files.add("games/game6.txt");
		files.add("games/game7.txt");
	}
	
	public void newGame(){
		load(files.get(random.nextInt(files.size())));
	}
	
	public void load(String file){
		// A cursor of -1 means no move yet, so getMove returns "" until next is called, and again
		// once the cursor passes the last move.
		i=-1;
		moves.clear();
		FileHandle file1= Gdx.files.internal(file);
		String text= file1.readString();
		Scanner scanner = new Scanner(text);
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();

			// Tokens 1 and 2 of each space-split line are kept, so "1. e4 e5" adds e4 then e5, and
			// a one-token line adds nothing.
			String[] string = line.split(" ");
			if (string.length > 1) {
				if (string[1] != null) {
					moves.add(string[1].trim());
				}
			}
			if (string.length > 2) {
				if (string[2] != null) {
					moves.add(string[2].trim());
				}
			}
		}
		scanner.close();
	}
	
	public String getMove(){
		if(i<moves.size() && i!=-1){
			return moves.get(i);
		}
		return "";
	}
	
	public void next(){
		i++;
	}

}
