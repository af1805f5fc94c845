/*
 * Drives a chess-notation trainer with two kinds of drill. Coordinate drills ask the player to
 * press a named square (Locate) or name a highlighted one (Identify). Notation drills step through
 * a move list and either ask for the shown SAN move on the board (Play) or for the notation of a
 * move already played (Record). Each answer sets result, updates correct or incorrect and sets
 * doNext to 1, which blocks input until clearIntermediate runs from next or okNext. The 8x8
 * highlight grid, indexed [file][rank], and the message and instruction strings hold the display
 * state, while tempBoard is a separate scratch board of signed piece codes.
 */
package com.zalvenor.chessnotation;

import chesspresso.Chess;
import chesspresso.move.IllegalMoveException;
import chesspresso.move.Move;
import chesspresso.position.FEN;
import chesspresso.position.Position;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

public class ChessGame {
	
	/**
	 * Indexed [file][rank]: 0 is clear, 1 marks the expected or correctly played squares, 2 a
	 * wrong press or wrong move, and 3 a selected or prompted square.
	 */
	public int[][] highlight = new int[8][8];
	public int[][] lastMove = new int[8][8];
    /**
     * from holds the selected source square in Play mode and is -1 when nothing is selected.
     */
    int from = -1, to = -1;
    
    ArrayList<Short> piecesToPlace = new ArrayList<Short>();
    
    /**
     * Indexed rank*8+file; negative codes are White's pieces, since setTempBoardInitial puts them
     * on ranks 1-2.
     */
    short[] tempBoard = new short[64];
	public volatile Position position;
	int nextCounter = 0;

	String fen = "1krr4/8/8/8/8/8/8/5K2 w - - 0 19";

	GameCategory gameCategory = GameCategory.Coordinate;
	GameType gameType = GameType.Locate;
	int correct = 0;
	int incorrect = 0;
	int totalNeeded = 10;
	int humanColor = 0; // 0 is White, 1 is Black

	Random rand = new Random();
	boolean message = false;

	String messageText1 = "";
	String messageText2 = "";
	String messageHeader = "";
	String result = "";
	String instr1 = "";
	String instr2 = "";
	String instr3 = "";
	String instr4 = "";
	String instr5 = "";
	String value = "";
	Color valueColor = Color.WHITE;
	Color resultColor = Color.WHITE;

	int doNext = 0; // 0 - waiting for input, 1 - ready for next
	/**
	 * Target square index (0-63) for the current coordinate question.
	 */
	int idLocSqi = 0;

	MoveList moves = new MoveList();
	/**
	 * is holds the player's typed notation and ts the target SAN set by playSAN; pressAnnotate
	 * compares the two.
	 */
	String is = "";
	String ts = "";
	
	/**
	 * timer is the time spent on the current question; totalTime sums earlier questions for the
	 * average.
	 */
	float timer = 0;
	float totalTime = 0;
	
	boolean currentResultGood = true;
	
	Main main;

	/**
	 * Category and type are set before the first next() so the Locate branch picks a random
	 * square; setGameType already creates an initial position, which the line below replaces.
	 */
	public ChessGame(Main main) {
		
		this.main = main;
		setGameCategory(GameCategory.Coordinate);
		setGameType(GameType.Locate);
		position = Position.createInitialPosition();
		next();

	}

	public void dispose() {
	}
	
	/**
	 * Ignores every press while doNext is 1, that is, after an answer and before the next
	 * question; Record mode is not routed here.
	 */
	public boolean press(int sqi, int piece) {
        boolean moved = false;
		if (doNext == 0) {
            if (gameType == GameType.Locate || gameType == GameType.Identify) {
                moved = pressCoord(sqi, piece);
            } else if (gameType == GameType.Play) {
                moved = pressPlay(sqi, piece);
            }
		}
        return moved;
	}
	
	/**
	 * Always returns false. A sqi of -1 counts as a miss and marks only the target square.
	 */
	public boolean pressCoord(int sqi, int piece) {
        boolean moved = false;
		int px, py;

		if (sqi == idLocSqi) {
			correct++;
			px = Chess.sqiToCol(sqi);
			py = Chess.sqiToRow(sqi);
			highlight[px][py] = 1;
			result = "Correct!"; resultColor = Color.GREEN; currentResultGood = true;
			if (gameType == GameType.Identify) value = Chess.sqiToStr(idLocSqi);
		} else {
			incorrect++;
			if (sqi != -1) {
				px = Chess.sqiToCol(sqi);
				py = Chess.sqiToRow(sqi);
				highlight[px][py] = 2;
			}
			px = Chess.sqiToCol(idLocSqi);
			py = Chess.sqiToRow(idLocSqi);
			highlight[px][py] = 1;
			result = "Incorrect!"; resultColor = Color.RED; currentResultGood = false;
			if (gameType == GameType.Identify) value = Chess.sqiToStr(idLocSqi);
		}
		// Locks input until the next question resets doNext.
		doNext = 1;
		return moved;
		
	}

	/**
	 * Two-press move entry: the first press selects a piece of the side to play, pressing it again
	 * deselects it, and any other square goes to doMove. Returns true only when doMove reports a
	 * pending promotion; from is then kept so a repeat call with a piece can finish the move, and
	 * it also stays after a -1.
	 */
	public boolean pressPlay(int sqi, int piece) {
        boolean moved = false;
		if (from == -1) {
				if (position.getColor(sqi) == position.getToPlay()) {
				from = sqi;
				highlight[sqi % 8][sqi / 8] = 3;
			}
		} else {
			if (sqi == from) {
				highlight[from % 8][from / 8] = 0;
				from = -1;
			} else {
				int ret = doMove(from, sqi, piece);
				if (ret == 1) {
					moved = true;
				} else if (ret == 0) {
					from = -1;
				}
			}
		}
		return moved;
	}
	
	/**
	 * Grades only while waiting for input, and shows the target notation in value whether the
	 * answer was right or wrong.
	 */
	public void pressAnnotate() {
		if (doNext == 0) {
			value = ts;
			if (is.equals(ts)) {
				correct++;
				resultColor = Color.GREEN;
				result = "Correct!";
				currentResultGood = true;
			} else {
				incorrect++;
				resultColor = Color.RED;
				result = "Incorrect!";
				currentResultGood = false;
			}
		}
		doNext = 1;
	}
	
	// Returns -1 if not a valid move, 0 if the move was completed, 1 if a promotion piece is still needed
	public int doMove(int from, int to, int piece) {
		// Check if moves are legal before doing move which could generate IllegalMoveException
		short[] legalMoves = position.getAllMoves();
		// Only a legal move with matching from and to squares is tried; several can match when
		// they differ only by promotion piece, so a mismatched piece keeps scanning and ends in -1
		// if none fits.
		for (int i = 0; i < legalMoves.length; i++) {
			short move = legalMoves[i];
			if (Move.getFromSqi(move) == from && Move.getToSqi(move) == to) {
				try {
					// A piece of -1 means no promotion piece has been chosen yet, so the caller is
					// asked for one before anything changes.
					if (Move.isPromotion(move) && piece == -1) {
						return 1;
					} else if (!Move.isPromotion(move) || Move.getPromotionPiece(move) == piece) { // Ignore piece if not promotion, only check promotions
						// First null out previous move used for green square highlighting
						clearLastMove();
						position.doMove(move);
						clearHighlight();
						
						// Check move against correct move (move notation verification)
						if (moves.getMove().equals(position.getLastMove().getSAN())) {
							resultColor = Color.GREEN;
							result = "Correct!";
							currentResultGood = true;
							correct++;
							doNext = 1;
							
							// The side to play has already switched, so a non-zero value passes
							// true to highlightCastle, which selects the first-rank rook squares.
							if (position.getLastMove().getSAN().equals("O-O")) {
								highlightCastle(true, (position.getToPlay() != 0), 1);
							} else if (position.getLastMove().getSAN().equals("O-O-O")) {
								highlightCastle(false, (position.getToPlay() != 0), 1);
							}

							// Together with the castle branch above, a castle ends with both the
							// king and rook squares marked.
							highlight[from % 8][from / 8] = 1;
							highlight[to % 8][to / 8] = 1;
						} else {
							resultColor = Color.RED;
							result = "Incorrect!";
							currentResultGood = false;
							incorrect++;
							doNext = 1;
							
							if (position.getLastMove().getSAN().equals("O-O")) {
								highlightCastle(true, (position.getToPlay() != 0), 2);
							} else if (position.getLastMove().getSAN().equals("O-O-O")) {
								highlightCastle(false, (position.getToPlay() != 0), 2);
							}

							highlight[from % 8][from / 8] = 2;
							highlight[to % 8][to / 8] = 2;
							// The wrong move is undone and the expected move is played in its
							// place with highlight 1, so play continues on the correct line; any
							// square shared by both moves ends as 1.
							position.undoMove();
							playSAN(moves.getMove(), 1);
						}
						return 0;
					}
				} catch (IllegalMoveException e) {
					// A failed doMove is logged and the scan goes on, possibly ending in -1.
					e.printStackTrace();
				}
			}
		}
		// No legal move joins from and to.
		return -1;	
	}

	/**
	 * Finds the legal move whose SAN equals san by playing each one and undoing those that differ,
	 * leaving the match on the board. From the start with san "e4", moves are tried until e2-e4
	 * yields "e4", which stays played and marks e2 and e4 with hl. With no match and no exception,
	 * the position ends as it began and ts is unchanged.
	 */
	public void playSAN(String san, int hl) {
		short[] legalMoves = position.getAllMoves();
		for (int i = 0; i < legalMoves.length; i++) {
			short move = legalMoves[i];
			try {
				position.doMove(move);
			} catch (IllegalMoveException e) {
				e.printStackTrace();
			}
			if (position.getLastMove().getSAN().equals(san)) {
				// Highlight castle if "O-O" or "O-O-O"
				if (san.equals("O-O")) {
					highlightCastle(true, (position.getToPlay() != 0), hl);
				} else if (san.equals("O-O-O")) {
					highlightCastle(false, (position.getToPlay() != 0), hl);
				}
				
				// Highlight squares to or from
				highlight[position.getLastMove().getFromSqi() % 8][position.getLastMove().getFromSqi() / 8] = hl;
				highlight[position.getLastMove().getToSqi() % 8][position.getLastMove().getToSqi() / 8] = hl;
				
				// ts becomes the target that pressAnnotate grades in Record mode.
				ts = san;
				break;
			} else {
				position.undoMove();
			}
		}
	}


	public void clearHighlight() {
		int i, j;
		for (i=0; i<8; i++) {
			for (j=0; j<8; j++) {
				highlight[i][j] = 0;
			}
		}
	}
	
	public void clearLastMove() {
		int i, j;
		for (i=0; i<8; i++) {
			for (j=0; j<8; j++) {
				lastMove[i][j] = 0;
			}
		}
	}	

	public void clearTempBoard() {
		int i;
		for (i=0; i<64; i++) {
			tempBoard[i] = 0;
		}
	}
	
	/**
	 * Puts negative codes on ranks 1-2 and positive codes on ranks 7-8, laid out file by file like
	 * the chess starting array.
	 */
	public void setTempBoardInitial() {
		int i;
		clearTempBoard();
		for (i=0; i<8; i++) {
			tempBoard[i+8]=-5;
			tempBoard[i+48]=5;
		}
		tempBoard[0] = -3;
		tempBoard[7] = -3;
		tempBoard[56] = 3;
		tempBoard[63] = 3;
		tempBoard[1] = -1;
		tempBoard[6] = -1;
		tempBoard[57] = 1;
		tempBoard[62] = 1;
		tempBoard[2] = -2;
		tempBoard[5] = -2;
		tempBoard[58] = 2;
		tempBoard[61] = 2;
		tempBoard[3] = -4;
		tempBoard[4] = -6;
		tempBoard[59] = 4;
		tempBoard[60] = 6;
	}
	
	/**
	 * Copies the live position's stone codes, so indices match position's square indices.
	 */
	public void setTempBoardPosition() {
		clearTempBoard();
		int i;
		for (i=0; i<64; i++) {
			tempBoard[i] = (short)position.getStone(i);
		}
	}

	/**
	 * Counts squares that hold exactly this signed code, so each colour's pieces are counted
	 * apart.
	 */
	public int getPieceCountTempBoard(short piece) {
		int ret = 0;
		for (int i = 0; i < 64; i++) {
			if (tempBoard[i] == piece) ret++;
		}
		return ret;
	}
	
	public void clearPieceTempBoard(short piece) {
		for (int i = 0; i < 64; i++) {
			if (tempBoard[i] == piece) tempBoard[i] = 0;
		}
	}

	/**
	 * Loads the fixed fen into a fresh Position and clears the selection and highlights; scores
	 * and the move list are left alone.
	 */
	public void reset() {
        position = Position.createInitialPosition();
        
        FEN.initFromFEN(position, fen, true);
        clearLastMove();
        clearHighlight();
        from = -1; to = -1;
        
        messageText1 = "";
        messageText2 = "";
	}
	
	/**
	 * Advances after an answer. Coordinate modes end with a summary after totalNeeded answers, and
	 * notation modes end when the move list yields an empty move.
	 */
	public void next() {
		if (gameType == GameType.Locate || gameType == GameType.Identify) {
			// The summary adds the final answer's timer, which is not yet in totalTime; for
			// example, 40 s earlier plus 5 s over a totalNeeded of 10 prints Avg Time 4.50.
			if (correct + incorrect >= totalNeeded)	{
				message = true;
				messageHeader = "Game Summary";
				messageText1 = "Score         : " + correct + "/" + (correct + incorrect);

				// Total Time to string formatted
				messageText2 = "Avg Time : " + String.format("%.02f", (totalTime + timer)/totalNeeded);
			} else {
				// timer still holds the answered question's time, because update stops counting
				// once doNext is 1.
				totalTime += timer;
				coordinateNext();
			}
		} else if (gameType == GameType.Play || gameType == GameType.Record) {
			// The list is stepped before the check, so the move tested and shown is the one after
			// the move just answered.
			moves.next();
			if (moves.getMove().equals("")) {
				message = true;
				messageHeader = "Game Complete!";
				messageText1 = correct+" of "+(correct+incorrect)+" moves correct";
			} else {
				notationNext();
			}
		}
	}
	
	/**
	 * Resets the per-question display and input; doNext 0 reopens input and restarts timing in
	 * update.
	 */
	public void clearIntermediate() {
		result = "";
		clearHighlight();
		valueColor = Color.WHITE; value = "";
		is = "";
		doNext = 0;
		timer = 0;

		messageText1 = ""; messageText2 = "";
	}
	
	/**
	 * Starts a new round after the summary. Scores and time are zeroed, then either a fresh square
	 * is picked or the move list restarts from index -1 and is advanced once before the question
	 * is set up.
	 */
	public void okNext() {
		correct = 0;
		incorrect = 0;
		totalTime = 0;
		if (gameCategory == GameCategory.Coordinate) {
			coordinateNext();
		} else if (gameCategory == GameCategory.Notation) {
			moves.i = -1;
			position = Position.createInitialPosition();
			moves.newGame();
			moves.next();
			notationNext();
		}
	}
	
	public void coordinateNext() {
		int px, py;
		clearIntermediate();
		// Any of the 64 squares can come up, including a repeat of the previous one.
		idLocSqi = rand.nextInt(64);
		if (gameType == GameType.Identify) {
			px = Chess.sqiToCol(idLocSqi);
			py = Chess.sqiToRow(idLocSqi);
			highlight[px][py] = 3;
			value = "";
		} else {
			// Locate
			value = Chess.sqiToStr(idLocSqi);
		}
	}

	/**
	 * Play shows the SAN to enter on the board; Record plays it with highlight 3 so the player
	 * types its notation.
	 */
	public void notationNext() {
		clearIntermediate();
		if (gameType == GameType.Play) {
			value = moves.getMove();
		} else if (gameType == GameType.Record) {
			playSAN(moves.getMove(), 3);
		}
	}
	
	/**
	 * Builds the FEN piece placement from tempBoard, from rank 8 down to rank 1, collapsing runs
	 * of empty squares into counts. A rank whose only piece is on file 2 becomes the count 2, then
	 * that piece's letter, then 5.
	 */
	public String tempBoardToFen() {
		String tempFen = "";
		String line;
		int blanks;

		for (int i = 7; i >= 0; i--) {
			line = "";
			blanks = 0;
			for (int j = 0; j < 8; j++) {
				// Echoes each square's code to standard output, one rank per line.
				System.out.print(tempBoard[i*8+j]);
				if (tempBoard[i*8+j] != 0) {
					// Write number of blank spaces
					if (blanks > 0) {
						line += blanks;
					}
					line += pieceToChar(tempBoard[i*8+j]);
					blanks = 0;
				} else {
					blanks++;
					// if last char and empty, write number of blank spaces
					if (j == 7) {
						line += blanks;
					}
				}
			}
			if (i == 0) {
				tempFen += line;
			} else {
				tempFen += line + "/";
			}
			System.out.println("");
		}
		System.out.println("-----------------");
		// Fixed tail: White to move, no castling rights, no en passant square, and clocks of 0 and
		// 1.
		return tempFen + " w - - 0 1";
	}

	// Converts opposite-of-default colors to lower-case
	public char pieceToChar(short piece) {
		char c;
		// Positive codes become lower case and negative codes upper case, which matches FEN's
		// lower case for Black, since setTempBoardInitial puts positive codes on Black's ranks.
		if (piece > 0) {
			c = Chess.pieceToChar(piece);
			c = Character.toLowerCase(c);
		} else {
			c = Chess.pieceToChar(Math.abs(piece));
		}
		return c;
	}

	/**
	 * Switches mode by setting the five instruction lines, then resets the position, selection,
	 * scores, timing and move list. It does not pick a question; that comes from a later next or
	 * okNext.
	 */
	public void setGameType(GameType type) {
		
		gameType = type;
		if (gameType == GameType.Locate) {
			instr1 = "Press the chessboard square for";
			instr2 = "the position indicated below.";
			instr3 = "Show button provides a hint.";
			instr4 = "Flip to play as the other side.";
			instr5 = "Press '?' for help.";
		
		} else if (gameType == GameType.Identify) {
			instr1 = "Enter the notation for the";
			instr2 = "highlighted square below.";
			instr3 = "";
			instr4 = "";
			instr5 = "";
		
		} else if (gameType == GameType.Play) {
			instr1 = "Play the below move on";
			instr2 = "the chessboard.";
			instr3 = "";
			instr4 = "";
			instr5 = "";
		
		} else if (gameType == GameType.Record) {
			instr1 = "Record the current move.";
			instr2 = "";
			instr3 = "";
			instr4 = "";
			instr5 = "";
		
		}
		
        position = Position.createInitialPosition();
        clearLastMove();
        clearHighlight();
        from = -1;
        correct = 0;
        incorrect = 0;
        value = "";
        moves.i = -1;
        moves.newGame();
        timer = 0;
        totalTime = 0;
        	
	}
	
	public void setGameCategory(GameCategory category) {
		gameCategory = category;
	}

	/**
	 * Marks the rook's start and end squares of a castle: files f and h (indices 5 and 7) for king
	 * side, a and d (0 and 3) for queen side, on rank index 0 when white is true and 7 otherwise.
	 */
	public void highlightCastle(boolean king, boolean white, int hl ) {
		if (king) {
			if (white) {
				highlight[5][0] = hl;
				highlight[7][0] = hl;
			} else {
				highlight[5][7] = hl;
				highlight[7][7] = hl;
			}
		} else {
			if (white) {
				highlight[0][0] = hl;
				highlight[3][0] = hl;
			} else {
				highlight[0][7] = hl;
				highlight[3][7] = hl;
			}
		}
	}
	
	/**
	 * Adds frame time only while a question is waiting for an answer.
	 */
	void update (float delta)
	{
		if (doNext == 0) timer += delta;
	}
	
	
}
