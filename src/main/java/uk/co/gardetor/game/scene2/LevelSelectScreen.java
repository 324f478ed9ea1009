/*
 * Lets the player pick a level from five themes. loadLevels reads the session's levels document,
 * groups level tags by their theme attribute and writes a global number and a per-theme row into
 * each tag. selectTheme fills the scroll list with one theme's levels and locks those the player
 * may not play. The theme changes by dragging the background or pressing the two side cards; both
 * paths set swipeOffset and swipeDirection, and updateSwipe animates them each frame. Choosing a
 * list item starts that level in GameScene and finishes this screen.
 */
package uk.co.gardetor.game.scene2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import uk.co.gardetor.game.core.Engine;
import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.Pointer;
import uk.co.gardetor.game.core.Scene;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.core.XmlNode;
import uk.co.gardetor.game.parachute.FontHolder;
import uk.co.gardetor.game.parachute.GameSession;
import uk.co.gardetor.game.parachute.GameSounds;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.BitmapFont;
import uk.co.gardetor.game.scene.Card;
import uk.co.gardetor.game.scene.CardListener;
import uk.co.gardetor.game.scene.ScrollList;
import uk.co.gardetor.game.scene.SelectionListener;
import uk.co.gardetor.game.scene.Viewport;

public class LevelSelectScreen extends Scene implements CardListener, SelectionListener {
	private static final String[] THEME_NAMES = {
			"MOUNTAINS", "JUNGLE", "DESERT", "AREA 51.2", "SPACE" };
	private static final String[] THEME_IMAGE_KEYS = { "ls_mountain",
			"ls_jungle", "ls_desert", "ls_area51", "ls_space" };
	private static LevelSelectScreen instance = null;
	private Bitmap topLeftBitmap, topRightBitmap, midTopBitmap, bottomBitmap;
	/**
	 * Indexed by theme 0..4, in the same order as THEME_NAMES and THEME_IMAGE_KEYS.
	 */
	private Bitmap[] themeBitmaps = new Bitmap[5];
	/**
	 * Cards with ids 1 and 2 page the theme back and forward, and ids 3 and 4 move the list
	 * selection up and down, as onCardPressed handles them.
	 */
	private Card[] areaButtons = new Card[4];
	private Rect backgroundRect, topLeftRect, topRightRect, midTopRect,
			bottomRect, areaRect;
	private int currentTheme = 0;
	/**
	 * Horizontal pixel shift of the background; a positive value shows the previous theme to the
	 * left, a negative value the next theme to the right.
	 */
	private float swipeOffset = 0.0f;
	/**
	 * Non-zero only while a release animation runs in updateSwipe; its sign is the way the
	 * background slides.
	 */
	private int swipeDirection = 0;
	private float lastTouchX = 0.0f;
	private float swipeSpeed = 0.4f;
	private boolean dragging = false;
	private float dragAnchorX = 0.0f;
	/**
	 * Sign of the latest horizontal move larger than dragThreshold pixels; it is read when the
	 * drag ends.
	 */
	private int dragDirection = 0;
	private int dragThreshold = 4;
	private Viewport renderContext;
	private ScrollList levelList;
	/**
	 * One list of level nodes per theme, filled by loadLevels.
	 */
	private ArrayList[] levelsByTheme = new ArrayList[5];
	private BitmapFont font;
	private int selectedRow = 1;

	private LevelSelectScreen(Engine engine) {
		super(engine);
	}

	public static LevelSelectScreen getInstance() {
		return instance;
	}

	public static void create(Engine engine) {
		instance = new LevelSelectScreen(engine);
	}

	@Override
	public void onEnter() {
		// On later entries the layout and level lists already exist, so only the session's current
		// level is selected again.
		if (initialised) {
			selectLevel(GameSession.getInstance().getLevel());	
		} else {
			font = FontHolder.getFontSheet();
			renderContext = sceneManager.viewport;
			// layoutRects and loadLevels run before super.onEnter; onLayout only resizes the
			// rects, cards and list that layoutRects creates, so those must exist first.
			layoutRects();
			loadLevels();
			super.onEnter();
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		if (initialised) {
			Rect rect = sceneManager.viewport.getViewRect();
			// The layout is designed for a 320-wide view and scaled by ratio. Example: a 640-wide
			// view gives ratio 2, a 640 by 360 background, 130-wide side strips and 106-tall top
			// and bottom strips. The cards keep fixed pixel sizes.
			float ratio = rect.width() / 320.0f;
			backgroundRect.set(rect.left, rect.top, (int) (rect.left
					+ (ratio * 320.0f)), (int) (rect.top
					+ (ratio * 180.0f)));
			topLeftRect.set(backgroundRect.left, backgroundRect.top,
					(int) (backgroundRect.left + ratio * 65),
					backgroundRect.bottom);
			topRightRect.set((int) (backgroundRect.right - ratio * 65),
					backgroundRect.top, backgroundRect.right,
					topLeftRect.bottom);
			midTopRect.set(rect.left, backgroundRect.bottom,
					backgroundRect.right,
					(int) (backgroundRect.bottom + ratio * 53));
			bottomRect.set(rect.left, (int) (rect.bottom - ratio * 53),
					backgroundRect.right, rect.bottom);
			areaRect.set(midTopRect.left, midTopRect.top, bottomRect.right,
					bottomRect.bottom);
			// These are the same card positions as in layoutRects, recomputed from the resized
			// rects.
			areaButtons[0].setBounds(backgroundRect.left,
					backgroundRect.centerY() - 42, 59, 85);
			areaButtons[1].setBounds(backgroundRect.right - 59,
					backgroundRect.centerY() - 42, 59, 85);
			areaButtons[2]
					.setBounds(areaRect.centerX() - 32, areaRect.top, 64, 49);
			areaButtons[3].setBounds(areaRect.centerX() - 32,
					areaRect.bottom - 49, 64, 49);
			levelList.setBounds(areaRect.left, areaRect.top,
					areaRect.width(), areaRect.height());
			levelList.reset();
		}
	}

	private void layoutRects() {
		Rect rect = sceneManager.viewport.getViewRect();
		float ratio = rect.width() / 320.0f;
		backgroundRect = new Rect(rect.left, rect.top,
				(int) (rect.left + (ratio * 320.0f)),
				(int) (rect.top + (ratio * 180.0f)));
		topLeftRect = new Rect(backgroundRect.left, backgroundRect.top,
				(int) (backgroundRect.left + ratio * 65), backgroundRect.bottom);
		topRightRect = new Rect(
				(int) (backgroundRect.right - ratio * 65), backgroundRect.top,
				backgroundRect.right, topLeftRect.bottom);
		midTopRect = new Rect(rect.left, backgroundRect.bottom,
				backgroundRect.right, (int) (backgroundRect.bottom + ratio * 53));
		bottomRect = new Rect(rect.left, (int) (rect.bottom - ratio * 53),
				backgroundRect.right, rect.bottom);
		// areaRect runs from the top of midTopRect down to the view bottom, and the level list
		// fills it.
		areaRect = new Rect(midTopRect.left, midTopRect.top, bottomRect.right,
				bottomRect.bottom);
		// load bitmaps
		BitmapCache cache = BitmapCache.getInstance();
		midTopBitmap = cache.loadBitmap("images/", "ls_midtopstrip", ".png");
		bottomBitmap = cache.loadBitmap("images/", "ls_midbotstrip", ".png");
		topLeftBitmap = cache.loadBitmap("images/", "ls_topleftstrip", ".png");
		topRightBitmap = cache
				.loadBitmap("images/", "ls_toprightstrip", ".png");
		for (int i = 0; i < 5; i++) {
			themeBitmaps[i] = cache.loadBitmap("images/", THEME_IMAGE_KEYS[i],
					".png");
		}
		Bitmap areaButtonBitmap = cache.loadBitmap("images/", "ls_areabuttons",
				".png");
		areaButtons[0] = new Card(renderContext, areaButtonBitmap, 1,
				backgroundRect.left, backgroundRect.centerY() - 42, 59, 85,
				59, 85, 0, this);
		areaButtons[1] = new Card(renderContext, areaButtonBitmap, 2,
				backgroundRect.right - 59, backgroundRect.centerY() - 42, 59,
				85, 59, 85, 2, this);
		Bitmap levelButtonBitmap = cache.loadBitmap("images/",
				"ls_levelbuttons", ".png");
		areaButtons[2] = new Card(renderContext, levelButtonBitmap, 3,
				areaRect.centerX() - 32, areaRect.top, 64, 49, 64, 49, 0, this);
		areaButtons[3] = new Card(renderContext, levelButtonBitmap, 4,
				areaRect.centerX() - 32, areaRect.bottom - 49, 64, 49, 64, 49,
				2, this);
		// The list shares areaRect; onDraw paints the top and bottom strips over it afterwards.
		levelList = new ScrollList(renderContext, areaRect.left, areaRect.top,
				areaRect.width(), areaRect.height());
		levelList.setListener(this);
		levelList.setRenderer(font);
		Paint paint = levelList.getPaint();
		paint.setTypeface(FontHolder.getTypeface());
		paint.setTextSize(20);
		paint.setColor(Color.YELLOW);
		levelList.reset();
	}

	private void loadLevels() {
		XmlElement root = GameSession.getInstance().getLevelsDocument().getRoot();
		for (int i = 0; i < 5; i++) {
			levelsByTheme[i] = new ArrayList();
		}
		int levelIndex = 1;
		int count = root.getTagCount();
		for (int i = 0; i < count; i++) {
			XmlNode node = root.getTag(i);
			int theme = node.getAttributeInt("theme", 0);
			// Tags whose theme lies outside 0 to 4 are left out and get no number.
			if (theme >= 0 && theme < 5) {
				levelsByTheme[theme].add(node);
			}
		}
		// Numbers run across themes in theme order. Example: three mountain and two jungle levels
		// get num 1 to 3 and 4 to 5, with li 0 to 2 and 0 to 1.
		for (ArrayList list : levelsByTheme) {
			count = list.size();
			for (int i = 0; i < count; i++) {
				XmlNode node = (XmlNode) list.get(i);
				node.getOrCreateAttribute("num").setIntValue(levelIndex);
				node.getOrCreateAttribute("li").setIntValue(i);
				levelIndex++;
			}
		}
		// Selection comes last because selectLevel reads the li rows written above.
		selectLevel(GameSession.getInstance().getLevel());
	}

	private void selectTheme(int index) {
		// Theme indices wrap, so -1 becomes 4 and 5 becomes 0, letting the side cards cycle
		// through all themes.
		if (index < 0) {
			index = 4;
		} else if (index >= 5) {
			index = 0;
		}
		currentTheme = index;
		levelList.clearItems();
		ArrayList levels = levelsByTheme[currentTheme];
		int count = levels.size();
		// In the full game, levels beyond the session's max level are listed but cannot be chosen.
		if (GameSession.getInstance().isFullGame()) {
			int maxLevel = GameSession.getInstance().getMaxLevel();
			for (int i = 0; i < count; i++) {
				XmlNode node = (XmlNode) levels.get(i);
				int levelNum = node.getAttributeInt("num", 1);
				int itemIndex = levelList.addItem(node.getName(), node);
				if (levelNum > maxLevel) {
					levelList.setSelectable(itemIndex, false);
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				XmlNode node = (XmlNode) levels.get(i);
				int levelNum = node.getAttributeInt("num", 1);
				// Outside the full game, levels 1 to 3 and the listed numbers stay open, and any
				// other number from 4 up is marked paid and cannot be chosen. Example: level 9
				// stays open, level 12 is paid.
				boolean paid = levelNum >= 4 && levelNum != 9 && levelNum != 10
						&& levelNum != 11 && levelNum != 17 && levelNum != 18
						&& levelNum != 25 && levelNum != 26 && levelNum != 33
						&& levelNum != 34;
				// The third argument carries "Paid Version Only!" for paid levels and "Locked" for
				// the rest.
				int itemIndex = levelList.addItem(node.getName(), node, paid ? "Paid Version Only!" : "Locked" );	
				if (paid) {
					levelList.setSelectable(itemIndex, false);
				}
			}	
		}
		
		levelList.prepare();
	}

	private void selectLevel(int level) {
		XmlElement root = GameSession.getInstance().getLevelsDocument().getRoot();
		// The level is clamped to 1..tag count and then read by document position, so an
		// out-of-range level picks the first or last tag.
		level = GameUtil.clamp(level, 1, root.getTagCount());
		XmlNode node = root.getTag(level - 1);
		int theme = node.getAttributeInt("theme", 0);
		selectTheme(theme);
		// li is the row loadLevels wrote, so the selected row matches the item's place in this
		// theme's list.
		selectedRow = node.getAttributeInt("li", 0);
		levelList.selectIndex(selectedRow);
	}

	@Override
	protected void onDraw(Canvas canvas, long elapsed) {
		super.onDraw(canvas, elapsed);
		canvas.drawColor(Color.BLACK);
		if (swipeOffset == 0.0f) {
			canvas.drawBitmap(themeBitmaps[currentTheme], null, backgroundRect,
					null);
		} else {
			// While dragging, the neighbour theme is drawn one width beside the current one.
			// Example: width 320, offset 100: the rect moves by 100 - 320 = -220 for the previous
			// theme, then by +320 for the current one, then by -100 back to where it started.
			int index = currentTheme;
			int offset = 0;
			if (swipeOffset > 0.0f) {
				index--;
				offset = -backgroundRect.width();
				if (index < 0) {
					index = themeBitmaps.length - 1;
				}
			} else {
				index++;
				offset = backgroundRect.width();
				if (index >= themeBitmaps.length) {
					index = 0;
				}
			}
			// backgroundRect is shifted in place, so every shift here is undone below by the same
			// rounded amount, leaving the rect where layout put it.
			backgroundRect.offset((int) (swipeOffset + 0.5f) + offset, 0);
			canvas.drawBitmap(themeBitmaps[index], null, backgroundRect, null);
			backgroundRect.offset(-offset, 0);
			canvas.drawBitmap(themeBitmaps[currentTheme], null, backgroundRect,
					null);
			backgroundRect.offset(-(int) (swipeOffset + 0.5f), 0);
		}
		canvas.drawBitmap(topLeftBitmap, null, topLeftRect, null);
		canvas.drawBitmap(topRightBitmap, null, topRightRect, null);
		String name = THEME_NAMES[currentTheme];
		font.drawText(canvas, name, 
				backgroundRect.centerX() - font.measureText(name) / 2,
				backgroundRect.centerY() - font.getLineHeight() / 2);
		// The list is drawn before the strips and cards, so those cover its edges.
		levelList.draw(
				renderContext,
				elapsed);
		canvas.drawBitmap(midTopBitmap, null, midTopRect, null);
		canvas.drawBitmap(bottomBitmap, null, bottomRect, null);
		int count = areaButtons.length;
		for (int i = 0; i < count; i++) {
			areaButtons[i].draw(renderContext, 
					elapsed);
		}
	}

	@Override
	public void onInput() {
		super.onInput();
		Pointer pointer = engine.input;
		// Action 5 returns to the main menu.
		if (pointer.action == 5) {
			sceneManager.setScene(MainMenu.getInstance());
			finish();
		} else {
			int length = areaButtons.length;
			// Cards get the touch first; the list sees it only when no card and no swipe took it.
			for (int index = 0; index < length; index++) {
				if (areaButtons[index].handleTouch(engine)) {
					return;
				}
			}
			if (!handleSwipe()) {
				if (levelList.handleTouch(engine)) {
					return;
				}
			}
		}
	}

	private boolean handleSwipe() {
		boolean handled = false;
		Pointer pointer = engine.input;
		// Action 0 is ignored. A pointer left of, right of or below the background ends any drag
		// in progress.
		if (pointer.action != 0) {
			if ((pointer.x < backgroundRect.left)
					|| (pointer.x > backgroundRect.right)
					|| (pointer.y > backgroundRect.bottom)) {
				if (dragging) {
					endSwipe(pointer);
				}
			} else {
				switch (pointer.action) {
				// Action 1 inside the background starts a drag at the pointer's x.
				case 1:
					dragging = true;
					lastTouchX = dragAnchorX = pointer.x;
					dragDirection = 0;
					handled = true;
					break;
				case 3:
					if (dragging) {
						swipeOffset += pointer.x - lastTouchX;
						lastTouchX = pointer.x;
						// The anchor follows the pointer only after a move of more than
						// dragThreshold px, so dragDirection reflects the last such move. Example:
						// anchor 100, x 103 changes nothing; x 95 sets -1 and anchor 95.
						if (pointer.x < dragAnchorX - dragThreshold) {
							dragDirection = -1;
							dragAnchorX = pointer.x;
						} else if (pointer.x > dragAnchorX + dragThreshold) {
							dragDirection = 1;
							dragAnchorX = pointer.x;
						}
						handled = true;
					}
					break;
				case 2:
					if (dragging) {
						endSwipe(pointer);
						handled = true;
					}
					break;
				default:
					break;
				}
			}
		}
		return handled;
	}

	private void endSwipe(Pointer pointer) {
		// Releasing with zero offset starts no animation. A drag too short to set a direction
		// puts the background straight back.
		swipeDirection = swipeOffset != 0.0f ? dragDirection : 0;
		if (swipeDirection == 0) swipeOffset = 0.0f;
		dragging = false;
	}

	@Override
	protected void onUpdate(long elapsed) {
		super.onUpdate(elapsed);
		updateSwipe(elapsed);
		levelList.update(elapsed);
	}

	/**
	 * Moves swipeOffset by swipeSpeed px per ms toward the target. If the last drag direction
	 * matches the side already shown, the target is a full width and the theme changes. Otherwise
	 * the target is 0 and the view snaps back to the same theme. Example: width 320, offset -100,
	 * direction -1 gives target -320, reached in 550 ms, then theme currentTheme + 1.
	 */
	private void updateSwipe(long elapsed) {
		if (swipeDirection != 0) {
			int targetOffset = 0;
			// The target is a full width only when the offset already lies on the side the
			// animation moves toward; otherwise it is 0 and the background snaps back.
			if (swipeDirection < 0 && swipeOffset < 0.0f) {
				targetOffset = -backgroundRect.width();
			} else if (swipeDirection > 0 && swipeOffset > 0.0f) {
				targetOffset = backgroundRect.width();
			}
			swipeOffset += swipeDirection * swipeSpeed * elapsed;
			if (swipeDirection > 0) {
				// True once the offset reaches or passes the target in the direction of travel.
				// Example: direction 1 with offset -50 gives target 0; the offset climbs 0.4 px
				// per ms and the check passes at 0, reselecting the same theme.
				if (swipeDirection * targetOffset
						- (swipeOffset * swipeDirection) <= 0) {
					GameSounds.getInstance().play(0);
					// A target of 0 keeps the theme; otherwise direction 1 moves to the previous
					// theme and -1 to the next.
					selectTheme(currentTheme
							- (targetOffset == 0 ? 0 : swipeDirection));
					swipeDirection = 0;
					swipeOffset = 0.0f;
				}
			} else {
				if (swipeDirection * targetOffset
						- (swipeOffset * swipeDirection) <= 0) {
					GameSounds.getInstance().play(0);
					selectTheme(currentTheme
							- (targetOffset == 0 ? 0 : swipeDirection));
					swipeDirection = 0;
					swipeOffset = 0.0f;
				}
			}
		}
	}

	@Override
	public void onCardPressed(Card sender) {
		GameSounds.getInstance().play(0);
		switch (sender.getId()) {
		case 1:
			// The 1 px starting offset puts the background on the side of the direction, so
			// updateSwipe targets a full width. Example: width 320 at 0.4 px per ms takes about
			// 800 ms.
			swipeDirection = 1;
			swipeOffset = 1.0f;
			break;
		case 2:
			swipeDirection = -1;
			swipeOffset = -1.0f;
			break;
		case 3:
			levelList.selectIndex(levelList.getSelectedIndex() - 1);
			break;
		case 4:
			levelList.selectIndex(levelList.getSelectedIndex() + 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCardReleased(Card sender) {

	}

	@Override
	public void onItemSelected(int index, Object item) {
		GameScene gameScene = GameScene.getInstance();
		sceneManager.setScene(gameScene);
		XmlNode node = (XmlNode)item;
		// The level number comes from the num attribute written in loadLevels, not from the list
		// index.
		int levelNum = node.getAttributeInt("num", 1);
		GameSession.getInstance().setLevel(levelNum);
		gameScene.startLevel();
		finish();
	}

	@Override
	public void onExit() {
		super.onExit();
		// Cards and list exist only after layoutRects has run on the first entry, so they are
		// released only when initialised.
		if (initialised) {
			for (Card card : areaButtons) {
				card.release();
			}
			levelList.release();	
		}
		themeBitmaps = null;
		topLeftBitmap = null;
		topRightBitmap = null;
		midTopBitmap = null;
		bottomBitmap = null;
		areaButtons = null;
		backgroundRect = null;
		topLeftRect = null;
		topRightRect = null;
		midTopRect = null;
		bottomRect = null;
		areaRect = null;
		levelsByTheme = null;
		font = null;
		levelList = null;
		// With instance cleared, create must run again before getInstance returns a screen.
		instance = null;
	}

}
