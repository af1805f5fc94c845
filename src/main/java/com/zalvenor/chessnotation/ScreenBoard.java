/*
 * Runs a chess-notation training screen. Each frame it draws the board, an optional promotion
 * picker, the score and instruction text, a message box and a scene2d widget stage, and after a
 * delay it moves on to the next question. Input goes through a multiplexer that offers each event
 * to the stage first and then to this class, whose touchDown turns board touches into square
 * indexes and passes them to main.game.press. Widget listeners change shared state in main.game:
 * the typed string in main.game.is, the game category and type, and the OK and next flow. Every
 * frame the screen reads main.game's message flag, texts, colours and counters, so the game logic
 * and this screen talk mostly through those fields rather than callbacks.
 */
package com.zalvenor.chessnotation;

import static com.zalvenor.chessnotation.Main.HEIGHT;
import static com.zalvenor.chessnotation.Main.WIDTH;

import chesspresso.Chess;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Is both the libGDX screen and the second input processor in its own multiplexer, so any touch
 * that the stage does not consume reaches touchDown.
 */
public class ScreenBoard implements Screen, InputProcessor{

	// utility fields
	private final Vector3 pos = new Vector3();
	private ShapeRenderer shape = new ShapeRenderer();
	private SpriteBatch batch = new SpriteBatch();
	/**
	 * True between a press that reports a pending promotion and the picker touch that completes
	 * it; while true, touches on board squares are ignored.
	 */
	boolean promotion = false;
	/**
	 * Square index from the first touch, kept so the second press with the chosen promotion piece
	 * targets the same square; -1 means none.
	 */
	private int sqi = -1;
	/**
	 * Keeps the message overlay and OK button showing across frames until OK is pressed, because
	 * main.game.message is cleared as soon as it is read.
	 */
	boolean message = false;
	String messageHeader = "Error!";
	String messageText1 = "";
	String messageText2 = "";
	String stat = "";
	boolean instr = false;
	// screen metrics
	Viewport land = new StretchViewport(Main.WIDTH, Main.HEIGHT);
	Viewport port = new StretchViewport(Main.HEIGHT, Main.WIDTH);
	/**
	 * Left edge, as a share of WIDTH, of the right-hand control column; setBounds uses half of it
	 * to centre the help pane over the board side.
	 */
	float bx = Main.WIDTH * 0.58f;
	float by1 = Main.HEIGHT * 0.13f;
	float by2 = Main.HEIGHT * 0.01f;
	float by3 = Main.HEIGHT * 0.25f;
	/**
	 * Seconds spent in the answered state (doNext == 1); render compares it with nextNeeded after
	 * a good answer and with nextNeededFail otherwise.
	 */
	double nextTimer = 0;
	double nextNeeded = 1.5;
	double nextNeededFail = 3.0;
	boolean flip = false;
	boolean show = false;
	boolean help = false;
	/**
	 * Labels and action names for input buttons 16 to 25, which hold piece letters and the
	 * capture, check, mate and castling symbols used in Record mode.
	 */
	String[] other = {"K", "Q", "R", "B", "N", "x", "+", "#", "-", "O"};
	// base fields
	private Main main;
	public BoardRenderer br;
	private PieceSelector prom;
	private OrthographicCamera camera;
	// stage components
	public Stage stage;
	private InputMultiplexer multiplexer;
	private Skin skin;
	private Skin smallSkin;
	public BitmapFont skinFont;
	public BitmapFont smallSkinFont;
	public BitmapFont errorHeaderFont;
	public BitmapFont errorFont;
	public BitmapFont statFont;
	public BitmapFont instrFont;
	public BitmapFont valueFont;
	public BitmapFont resultFont;
	final SelectBox<GameCategory> gameCategory;
	final SelectBox<GameType> gameType;
	TextButton showButton, flipButton, helpButton, okButton;
	TextButton[] inputButton;
	TextButton enterButton, deleteButton;
	TextField displayButton;
	Label infoLabel;
	ScrollPane scrollPane;
	TextButton iokButton;
	TextButton removeAdsButton;
	Color keep;
	TextButton restoreButton, clearIAPButton;
	Table table;
	String time;
	
	/**
	 * Builds the camera, the stage and its multiplexer, the fonts and skins, then every widget
	 * with its listener, lays them out for landscape and adds them to the stage.
	 */
	public ScreenBoard(Main main) {
		this.main = main;
		br = new BoardRenderer(main);
		prom = new PieceSelector(main);
		camera = new OrthographicCamera(WIDTH, HEIGHT);
		// Centres the camera on the WIDTH by HEIGHT world, so world coordinates run from 0 to
		// WIDTH and 0 to HEIGHT, which the fractional layout below relies on.
		camera.position.set(WIDTH / 2, HEIGHT / 2, 0);
		camera.update();
        stage = new Stage(land);
        multiplexer = new InputMultiplexer();
        // The stage is added before this screen, so a widget that handles a touch keeps it away
        // from the board logic in touchDown.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);

        // initialize stage components
		generateFonts();
        skin = new Skin();
        // The font is registered under "default-font" before load so that styles in the JSON can
        // look it up by that name.
        skin.add("default-font", skinFont, BitmapFont.class);
        skin.addRegions(new TextureAtlas(Gdx.files.internal("uiskin.atlas")));
        skin.load(Gdx.files.internal("uiskin.json"));
        smallSkin = new Skin();
        smallSkin.add("default-font", smallSkinFont, BitmapFont.class);
        smallSkin.addRegions(new TextureAtlas(Gdx.files.internal("uiskin.atlas")));
        smallSkin.load(Gdx.files.internal("uiskin.json"));

        gameCategory = new SelectBox<GameCategory>(skin);
        gameCategory.setItems(GameCategory.values());
        gameCategory.setSelected(main.game.gameCategory);
        // Changing the category swaps the type list for that category's values and restarts the
        // auto-advance timer.
        gameCategory.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
				main.game.setGameCategory(gameCategory.getSelected());
                gameType.setItems(main.game.gameCategory.getValues());
                nextTimer = 0;
            }
        });

        gameType = new SelectBox<GameType>(skin);
        gameType.setItems(main.game.gameCategory.getValues());
        gameType.setSelected(main.game.gameType);
        // Picking a new type restarts the timer and calls next so that a fresh question starts
        // under the new type.
        gameType.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
				main.game.setGameType(gameType.getSelected());
                nextTimer = 0;
				next();
            }
        });

		showButton = new TextButton("Show", skin);
		showButton.setVisible(true);
		// Works as a hold-to-view control: show is true only between touch down and touch up on
		// this button.
		showButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				show = true;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				show = false;
			}
		});

        flipButton = new TextButton("Flip", skin);
		flipButton.setVisible(true);
		flipButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				flip = !flip;
			}
		});

		helpButton = new TextButton("?", skin);
		helpButton.setVisible(true);
		// Picks the help text by category, then shows the help pane and its own OK button;
		// iokButton hides both again.
		helpButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (main.game.gameCategory == GameCategory.Coordinate) {
					showCoordinateHelp();
				} else {
					showNotationHelp();
				}
				iokButton.setVisible(true);
				scrollPane.setVisible(true);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		okButton = new TextButton("OK", skin);
		okButton.setVisible(false);
		// Dismisses the overlay, restarts the timer and hands control back to the game through
		// okNext.
		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				message(false);
				nextTimer = 0;
				main.game.okNext();
			}
		});

		// user input notation buttons and display
		inputButton = new TextButton[26];

		for (int i = 0; i < 8; i++) {
			// Adding 96 to i+1 gives the character codes 97 to 104, so i = 0 yields "a" and i = 7
			// yields "h".
			inputButton[i] = new TextButton(Character.toString ((char) (i+1+96)), skin);
			inputButton[i+8] = new TextButton(String.valueOf(i+1), skin);
			inputButton[i].setVisible(false);
			inputButton[i+8].setVisible(false);
			// The button's name is what its listener appends, so the label and the appended text
			// stay the same.
			inputButton[i].setName(Character.toString ((char) (i+1+96)));
			inputButton[i+8].setName(String.valueOf(i+1));
			inputButton[i].addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Typing is accepted only while doNext is 0, so keys pressed during the answer
					// delay do not change the pending string.
					if (main.game.doNext == 0) {
						main.game.is += actor.getName();
					}
				}
			});
			inputButton[i+8].addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (main.game.doNext == 0) {
						main.game.is += actor.getName();
					}
				}
			});
		}
		for (int i = 0; i < 10; i++) {
			inputButton[i+16] = new TextButton(other[i], skin);
			inputButton[i+16].setVisible(false);
			inputButton[i+16].setName(other[i]);
			inputButton[i+16].addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (main.game.doNext == 0) {
						main.game.is += actor.getName();
					}
				}
			});
		}

		enterButton = new TextButton("E", skin);
		enterButton.setVisible(false);
		enterButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// This local variable hides the field sqi, so confirming a typed square leaves the
				// stored promotion square untouched.
				int sqi;
				if (main.game.doNext == 0) {
					if (main.game.gameType == GameType.Identify) {
						// Identify converts the typed text, for example "e4", to a chesspresso
						// square index and presses it with -1 as the piece, the same value
						// touchDown uses when no promotion piece is chosen.
						sqi = Chess.strToSqi(main.game.is);
						main.game.press(sqi, -1);
					} else if (main.game.gameType == GameType.Record) {
						main.game.pressAnnotate();
					}
				}
			}
		});

		deleteButton = new TextButton("<-", skin);
		deleteButton.setVisible(false);
		deleteButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (main.game.doNext == 0) {
					// Removes one character from the end, and does nothing when the string is
					// already empty.
					if (main.game.is.length() > 0) {
						main.game.is = main.game.is.substring(0, main.game.is.length() - 1);
					}
				}
			}
		});

		displayButton = new TextField("", skin);
		// Disabled so it only shows main.game.is; updateWidgets copies that text in every frame.
		displayButton.setDisabled(true);
		displayButton.setVisible(false);

		// info dialog
		infoLabel = new Label("", smallSkin);
		infoLabel.setWrap(true);
		infoLabel.setAlignment(Align.bottomLeft);
		// The label wraps at 540 units, inside the 600-unit pane set in setBounds, which leaves
		// room for the scroll bar.
		infoLabel.setWidth(540);

		scrollPane = new ScrollPane(infoLabel, smallSkin);
		scrollPane.setVisible(false);
		scrollPane.setScrollbarsOnTop(false);
		scrollPane.setFadeScrollBars(false);

		iokButton = new TextButton("OK", skin);
		iokButton.setVisible(false);
		iokButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				scrollPane.setVisible(false);
				iokButton.setVisible(false);
			}
		});

		removeAdsButton = new TextButton("+ Remove Ads", skin);
		removeAdsButton.setVisible(false);
		// Once ads are removed the button is disabled and greyed; keep holds a copy of its colour
		// from before that greying.
		removeAdsButton.setDisabled(main.removeAds);
		keep = new Color(removeAdsButton.getColor());
		if (main.removeAds) removeAdsButton.setColor(Color.GRAY);
		removeAdsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (!main.removeAds) {
					// Only asks the platform resolver for a purchase while ads are still shown;
					// any exception is printed and the screen carries on.
					try {
						main.getPlatformResolver().requestPurchase(Main.productID_removeAds);
					} catch (Exception e) {
						System.out.println(e);
					}
				}
			}
		});

		restoreButton = new TextButton("Restore", skin);
		restoreButton.setVisible(false);
		restoreButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
			}
		});

		clearIAPButton = new TextButton("Clear IAP", skin);
		clearIAPButton.setVisible(false);
		clearIAPButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				main.clearIAP();
			}
		});

		// Sets the starting layout for landscape; resize and updateWidgets call it again later.
		setBounds(true);

		stage.addActor(gameCategory);
        stage.addActor(gameType);
		stage.addActor(showButton);
		stage.addActor(flipButton);
		stage.addActor(helpButton);
		for (int i = 0; i < inputButton.length; i ++) {
			stage.addActor(inputButton[i]);
		}
		stage.addActor(enterButton);
		stage.addActor(deleteButton);
		stage.addActor(displayButton);
		stage.addActor(okButton);
		stage.addActor(scrollPane);
		stage.addActor(iokButton);
		stage.addActor(removeAdsButton);
		stage.addActor(restoreButton);
		stage.addActor(clearIAPButton);
}

	/**
	 * Builds eight fonts sized as fractions of HEIGHT, for example HEIGHT/15 for headings,
	 * HEIGHT/25 for small text, HEIGHT/8 for the value and HEIGHT/9 for the result. Each generator
	 * is disposed as soon as its font is made, and the generated fonts stay usable.
	 */
	public void generateFonts () {
		// parameter to set size and quality of font
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Linear filtering smooths the glyphs when the stretch viewport scales them.
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		// font sizes
		parameter.size = HEIGHT / 15;
		// generate fonts
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		skinFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 25;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		smallSkinFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 15;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		errorHeaderFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 25;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		errorFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 25;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		statFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 25;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("FiraMono-Regular.ttf"));
		instrFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 8;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		valueFont = generator.generateFont(parameter);
		generator.dispose();
		parameter.size = HEIGHT / 9;
		generator = new FreeTypeFontGenerator(Gdx.files.internal("Chunkfive.otf"));
		resultFont = generator.generateFont(parameter);
		generator.dispose();
	}

	@Override
	public void dispose() {
		br.dispose();
		batch.dispose();
        stage.dispose();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		br.render(camera);
		// The picker's position must match the one passed to getPieceFromCoords in touchDown, or
		// touches would miss the drawn pieces.
		if (promotion) prom.render(camera,
				main.sb.br.x + main.sb.br.sqW * 2,
				main.sb.br.y + main.sb.br.sqW * 3.5f,
				false, main.game.position.getToPlay());
		// Widget visibility is set before the game updates, so a change of type during update
		// shows up in the next frame's widgets.
		updateWidgets();
		main.game.update(delta);
		if (main.game.gameType != GameType.Upgrade) renderText();
		renderMessage();
        // The stage step is capped at 1/30 s, so after a long stall its animations advance by at
        // most about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        stage.draw();
		if (main.game.doNext == 1) {
			// The check runs before the increment, so with nextNeeded 1.5 and 60 frames per second
			// next fires on the first frame after the timer goes past 1.5, roughly the 91st frame
			// of waiting.
			if (nextTimer > (main.game.currentResultGood ? nextNeeded : nextNeededFail)) {
				next();
				nextTimer = 0;
			}
			nextTimer += delta;
		}
	}

	/**
	 * Runs every frame and sets which widgets show for the current game type. Upgrade shows only
	 * the remove-ads button; Identify and Record show the letter, digit and entry buttons, with
	 * the symbol row only in Record; all other types hide the input. No branch hides gameCategory,
	 * so it stays visible in every mode.
	 */
	public void updateWidgets() {
		if (main.game.gameType == GameType.Upgrade) {
			removeAdsButton.setVisible(true);
			restoreButton.setVisible(false);
			clearIAPButton.setVisible(false);
			showButton.setVisible(false);
			flipButton.setVisible(false);
			helpButton.setVisible(false);
			gameType.setVisible(false);
			for (int i = 0; i < inputButton.length; i ++) {
				inputButton[i].setVisible(false);
			}
			enterButton.setVisible(false);
			deleteButton.setVisible(false);
			displayButton.setVisible(false);
		} else if (main.game.gameType == GameType.Identify || main.game.gameType == GameType.Record) {
			for (int i = 0; i < 8; i++) {
				inputButton[i].setVisible(true);
				inputButton[i + 8].setVisible(true);
				enterButton.setVisible(true);
				deleteButton.setVisible(true);
				displayButton.setVisible(true);
			}
			for (int i = 0; i < 10; i ++) {
				inputButton[i+16].setVisible(main.game.gameType == GameType.Record);
			}
			showButton.setVisible(true);
			flipButton.setVisible(true);
			helpButton.setVisible(true);
			gameType.setVisible(true);
			removeAdsButton.setVisible(false);
			restoreButton.setVisible(false);
			clearIAPButton.setVisible(false);
		} else {
			for (int i = 0; i < inputButton.length; i ++) {
				inputButton[i].setVisible(false);
			}
			enterButton.setVisible(false);
			deleteButton.setVisible(false);
			displayButton.setVisible(false);
			showButton.setVisible(true);
			flipButton.setVisible(true);
			helpButton.setVisible(true);
			gameType.setVisible(true);
			removeAdsButton.setVisible(false);
			restoreButton.setVisible(false);
			clearIAPButton.setVisible(false);
		}
		displayButton.setText(main.game.is);
		// Lays the widgets out again each frame, so the rows shift as soon as the type switches to
		// or from Identify.
		setBounds(true);
	}

	/**
	 * Called from render only when the type is not Upgrade. It draws the score, the five
	 * instruction lines, the value and result in the game's colours, and the timer in the
	 * Coordinate category.
	 */
	public void renderText() {
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		// With 7 correct and 3 incorrect this shows "7/10".
		stat = String.valueOf(main.game.correct) + "/"
				+ String.valueOf(main.game.correct + main.game.incorrect);
		statFont.setColor(Color.WHITE);
		// Subtracting half the measured glyph width centres the text on x = WIDTH*0.96, not
		// left-aligning it there.
		statFont.draw(batch, stat,WIDTH*0.96f-new GlyphLayout(statFont, stat).width/2, HEIGHT * 0.06f);
		instrFont.setColor(Color.WHITE);
		instrFont.draw(batch, main.game.instr1, WIDTH * 0.58f, HEIGHT * 0.81f);
		instrFont.setColor(Color.WHITE);
		instrFont.draw(batch, main.game.instr2, WIDTH * 0.58f, HEIGHT * 0.75f);
		instrFont.setColor(Color.WHITE);
		instrFont.draw(batch, main.game.instr3, WIDTH * 0.58f, HEIGHT * 0.60f);
		instrFont.setColor(Color.WHITE);
		instrFont.draw(batch, main.game.instr4, WIDTH * 0.58f, HEIGHT * 0.54f);
		instrFont.setColor(Color.WHITE);
		instrFont.draw(batch, main.game.instr5, WIDTH * 0.58f, HEIGHT * 0.48f);
		valueFont.setColor(main.game.valueColor);
		valueFont.draw(batch, main.game.value,WIDTH*0.78f-new GlyphLayout(valueFont, main.game.value).width/2, HEIGHT * 0.27f);
		resultFont.setColor(main.game.resultColor);
		resultFont.draw(batch, main.game.result,WIDTH*0.78f-new GlyphLayout(resultFont, main.game.result).width/2, HEIGHT * 0.175f);
		if (main.game.gameCategory == GameCategory.Coordinate) {
			// Two decimals, so a timer of 12.3456 shows as "12.35".
			time = String.format("%.02f", main.game.timer);
			statFont.draw(batch, time,WIDTH*0.96f-new GlyphLayout(statFont, time).width/2, HEIGHT * 0.1f);
		}
		batch.end();
	}

	public void renderMessage() {
		// Copies the game's message once and clears the game's flag, so the overlay stays up on
		// the local message flag until OK turns it off.
		if (main.game.message) {
			message(true);
			messageHeader = main.game.messageHeader;
			messageText1 = main.game.messageText1;
			messageText2 = main.game.messageText2;
			main.game.message = false;
		}
		if (message) {
			shape.setProjectionMatrix(camera.combined);
			shape.begin(ShapeRenderer.ShapeType.Filled);
			shape.setColor(Color.BLACK);
			// The black box spans 6 squares wide and 3 squares tall, starting one square in from
			// the left and 2.5 squares up.
			shape.rect(br.x + br.sqW, br.y + br.sqH * 2.5f, br.sqW * 6, br.sqH * 3);
			shape.end();
			batch.begin();
			batch.setProjectionMatrix(camera.combined);
			errorHeaderFont.setColor(Color.YELLOW);
			errorHeaderFont.draw(batch, messageHeader,br.x+br.sqW*4-new GlyphLayout(errorHeaderFont, messageHeader).width/2,br.y+br.sqH*5);
			errorFont.setColor(Color.WHITE);
			// Coordinate messages are two left-aligned lines starting three squares in; other
			// categories show one centred line.
			if (main.game.gameCategory == GameCategory.Coordinate) {
				errorFont.draw(batch, messageText1,br.x+br.sqW*3,br.y+br.sqH*4.25f);
				errorFont.draw(batch, messageText2,br.x+br.sqW*3,br.y+br.sqH*4);
			} else {
				errorFont.draw(batch, messageText1,br.x+br.sqW*4-new GlyphLayout(errorFont, messageText1).width/2,br.y+br.sqH*4.25f);
			}
			batch.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		// A wider window is treated as landscape; the camera is rebuilt with its size swapped for
		// portrait, and the stage viewport is updated with centring on.
		if (width > height) {
			camera = new OrthographicCamera(WIDTH, HEIGHT);
			camera.position.set(WIDTH / 2, HEIGHT / 2, 0);
			camera.update();
			stage.getViewport().update(width, height, true);
			setBounds(true);
		} else {
			camera = new OrthographicCamera(HEIGHT, WIDTH);
			camera.position.set(HEIGHT / 2, WIDTH / 2, 0);
			camera.update();
			stage.getViewport().update(width, height, true);
			setBounds(false);
		}
	}

	/**
	 * Lays out every widget in world units for landscape. Input keys are bw = 69 units square, in
	 * rows at 0.68, 0.58, 0.48, 0.38 and 0.28 of HEIGHT.
	 */
	public void setBounds(boolean landscape) {
		if (landscape) {
			gameCategory.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.91), 520, 60);
			gameType.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.82), 520, 60);
			showButton.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.01), 180, 50);
			flipButton.setBounds(WIDTH * 0.58f + 180, (float) (HEIGHT * 0.01), 180, 50);
			helpButton.setBounds(WIDTH * 0.58f + 360, (float) (HEIGHT * 0.01), 75, 50);
			okButton.setBounds(br.x + br.sqW * 2, br.y + br.sqH * 3, br.sqW * 4, br.sqH / 2);
			int bw = 69;
			float r1 = HEIGHT * 0.68f;
			float r2 = HEIGHT * 0.58f;
			float r3 = HEIGHT * 0.48f;
			float r4 = HEIGHT * 0.38f;
			float r5 = HEIGHT * 0.28f;
			// Identify has no symbol rows, so the letter, digit and entry rows move up one row
			// each, to 0.58, 0.48 and 0.38.
			if (main.game.gameType == GameType.Identify) {
				r5 = r4;
				r4 = r3;
				r3 = r2;
			}
			for (int i = 0; i < 5; i++) {
				// Buttons 16 to 20 (K Q R B N) fill the top row and buttons 21 to 25 (x + # - O)
				// fill the second row.
				inputButton[i+16].setBounds(WIDTH * 0.565f + bw*i, r1, bw, bw);
				inputButton[i+16+5].setBounds(WIDTH * 0.565f + bw*i, r2, bw, bw);
			}
			for (int i = 0; i < 8; i++) {
				inputButton[i].setBounds(WIDTH * 0.565f + bw*i, r3, bw, bw);
				inputButton[i+8].setBounds(WIDTH * 0.565f + bw*i, r4, bw, bw);
			}
			// Delete sits at 5*69 = 345 and enter at 6*69 = 414, 138 units wide, so the entry row
			// ends at 552 units, the same width as the eight-key rows; the display fills the first
			// 345.
			deleteButton.setBounds(WIDTH * 0.565f + 345, r5, bw, bw);
			enterButton.setBounds(WIDTH * 0.565f + 414, r5, 138, bw);
			displayButton.setBounds(WIDTH * 0.565f, r5, 345, bw);
			// bx/2 is WIDTH*0.29, so the 600-unit-wide pane and its OK button are centred there,
			// below the pane.
			scrollPane.setBounds(bx/2-300, HEIGHT/2-275, 600, 600);
			iokButton.setBounds(bx/2-300, HEIGHT/2-325, 600, 50);
			removeAdsButton.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.7), 520, 60);
			restoreButton.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.6), 520, 60);
			clearIAPButton.setBounds(WIDTH * 0.58f, (float) (HEIGHT * 0.5), 520, 60);
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// The multiplexer is installed when the screen is shown, so the stage and touchDown
		// receive input only while this screen is active.
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void hide() {
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		pos.set(screenX, screenY, 0);
		// Converts window pixels, with y pointing down, into this camera's world coordinates,
		// which match the board's layout.
		camera.unproject(pos);
		int piece;
		if (main.game.gameType == GameType.Play || main.game.gameType == GameType.Locate) {
			if (!promotion) {
				sqi = br.getSqiFromCoords(pos.x, pos.y);

				// Only non-negative square indexes reach press; a true result means promotion is
				// needed, so the next touch goes to the picker with sqi kept.
				if (sqi > -1) {
					if (main.game.press(sqi, -1)) promotion = true;
				}
			} else if (promotion) {
				// While promotion is pending, board squares are ignored and only a touch on a
				// picker piece (a piece code 1-6; a miss returns 0) completes the move.
				piece = prom.getPieceFromCoords(pos.x, pos.y,
						main.sb.br.x + main.sb.br.sqW * 2,
						main.sb.br.y + main.sb.br.sqW * 3.5f,
						false);
				if (piece > 0){
					main.game.press(sqi, piece);
					promotion = false;
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public void reset() {
		// Clears any pending promotion and stored square before the game resets, so a picker touch
		// cannot finish a move from the old position.
		sqi = -1;
		promotion = false;
		main.game.reset();
	}

	public void next() {
		// Does the same clearing as reset, but moves the game on to its next question instead.
		sqi = -1;
		promotion = false;
		main.game.next();
	}

	/**
	 * Reads the last space-separated field of the FEN and subtracts one, so a string ending in "
	 * 12" returns 11.
	 */
	public int getMovesFromFEN(String fen) {
		return Integer.parseInt(fen.substring(fen.lastIndexOf(' ')+1)) - 1;
	}
	/**
	 * Keeps the overlay flag and the OK button's visibility in step, so the overlay cannot show
	 * without a way to dismiss it.
	 */
	public void message(boolean on) {
		if (on) {
			message = true;
			okButton.setVisible(true);
		} else {
			message = false;
			okButton.setVisible(false);
		}
	}

	public void showCoordinateHelp() {
		infoLabel.setText("Naming the Squares\n" +
				"==================\n" +
				"\n" +
				"Each square of the chessboard is identified by a unique coordinate pair: a letter and a number.\n" +
				"\n" +
				"The vertical columns of squares (called files) from White's left (the queenside) to his or her right (the kingside) are labeled \"a\" through \"h\".\n" +
				"\n" +
				"The horizontal rows of squares (called ranks) are numbered \"1\" to \"8\" starting from White's side of the board.\n" +
				"\n" +
				"\n");
		// The pane is laid out first so it knows the new text's size, and setting the scroll
		// percent to 0 then brings it to the top.
		scrollPane.layout();
		scrollPane.setScrollPercentY(0);
	}

	public void showNotationHelp() {
		infoLabel.setText("Algebraic Notation\n" +
				"==================\n" +
				"\n" +
				"Algebraic notation (or AN) is a method for recording and describing the moves in a game of chess.\n" +
				"\n" +
				"Naming the Pieces\n" +
				"==================\n" +
				"Each piece type (other than pawns) is identified by an uppercase letter, usually the first letter in the name of the piece.  Pawns are not identified by uppercase letters, but rather by the absence of one. Distinguishing between pawns is not necessary for recording moves, since only one pawn can move to a given square.\n" +
				"\n" +
				"Notation for Moves\n" +
				"==================" +
				"\nEach move of a piece is indicated by the piece's uppercase letter, plus the coordinate of the destination square. For example, Be5 (move a bishop to e5), Nf3 (move a knight to f3), c5 (move a pawn to c5 \u2014 no piece letter in the case of pawn moves).\n" +
				"\n" +
				"When a piece makes a capture, an \"x\" is inserted immediately before the destination square.\n" +
				"\n" +
				"When a pawn moves to the last rank and promotes, the piece promoted to is indicated at the end of the move notation, for example: e8Q (promoting to queen).\n" +
				"\n" +
				"Castling is indicated by the special notations O-O (for kingside castling) and O-O-O (queenside castling).\n" +
				"\n" +
				"A move that places the opponent's king in check usually has the symbol \"+\" appended.\n" +
				"\n" +
				"Checkmate at the completion of moves can be represented by the symbol \"#\".\n" +
				"\n");
		// Resets the pane to the top for the same reason as the coordinate help, because it may
		// still be scrolled from the last time the help was open.
		scrollPane.layout();
		scrollPane.setScrollPercentY(0);
	}
}
