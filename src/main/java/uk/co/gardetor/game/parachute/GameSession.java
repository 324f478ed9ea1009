/*
 * Holds one shared game session: the current level, lives, score and per-level results, plus the
 * level list and the high-score table. init must run first, because it stores the Context and
 * loads the level list that sizes the per-level arrays. setMode loads the score file for that
 * mode, which recordHighScore later rewrites. Session state round-trips through writeState and
 * readState, with a hash of the device id guarding the full-game unlock. Scores can also be posted
 * online or shared to Facebook.
 */
package uk.co.gardetor.game.parachute;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.core.XmlAttribute;
import uk.co.gardetor.game.core.XmlDocument;
import uk.co.gardetor.game.core.XmlElement;
import uk.co.gardetor.game.core.XmlNode;
import uk.co.gardetor.game.facebook.FacebookPoster;
import uk.co.gardetor.game.scene.BitmapCache;

public class GameSession {
	
	/**
	 * The mode value minus one is sent as the t parameter online, so normal sends 0 and kids sends
	 * 1. Kids mode also starts with one life instead of three.
	 */
	public static int MODE_NORMAL = 1;
	public static int MODE_KIDS = 2;
	
	private static GameSession instance = null;
	
	/**
	 * Prefixed to the player name and score before hashing, to form the h parameter of an online
	 * submission.
	 */
	private static String hashSecret = "HASH_SECRET_PLACEHOLDER";		// used for hashing
	private XmlDocument highScores = new XmlDocument();			// reference to the highscore document.
	private XmlDocument levelsDocument = new XmlDocument(); 	// levels loaded from levels/levels.xml or levels/triallevels.xml
	
	/**
	 * Taken from the number of child tags in the levels document, and used to size levelScores and
	 * levelTimes.
	 */
	private int levelCount = 0;						// number of levels in game
	private int fullLevelCount = 34;
	
	/**
	 * Indexed by level minus one. Null until loadLevels succeeds, and reallocated (zeroed) on
	 * every successful reload.
	 */
	private int levelScores[];									// score for each level
	private int levelTimes[]; 
	private int score;	// current score 
	private boolean gameSaved = false;
	private boolean fullGameUnlocked = false;
	
	/**
	 * Scratch buffer shared by writeState, readState, submitOnlineScore and shareScore. Each
	 * clears it first, so its contents only last until the next of those calls.
	 */
	StringBuilder textBuffer = new StringBuilder(200);
	
	public int lives;				// lives remaining
	
	private int level = 1; 			// current level
	/**
	 * Bounds how many per-level score entries writeState saves.
	 */
	private int maxLevel = 1;		// max level that can be played
	private String playerName = "A Player"; // name of player (saved to high scores)
	private String comment = "";
	
	private boolean fbPosted = false; // true if the score has been posted to facebook
	private boolean heyzapPosted = false;
	
	private int mode = MODE_NORMAL;

	private Context context = null;
	
	private GameSession() {
		
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static GameSession getInstance() {
		if (instance == null) {
			instance = new GameSession();
		}
		return instance;
	}
	
	/**
	 * Must run before any method that uses context or the level arrays.
	 */
	public void init(Context context) {
		this.context = context;
		loadLevels();
	}
	
	/**
	 * Sets name of player (to save into the highscore record).
	 */
	public void setPlayerName(String name) {
		this.playerName = name;
	}
	
	/**
	 * Sets comment (saved with scores).
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Sets fbPosted. 
	 */
	public void setFbPosted(boolean fbPosted) {
		this.fbPosted = fbPosted;
	}
	
	/**
	 * Adds score for current level.
	 */
	public void addLevelScore(int score) {
		// Out-of-range levels are ignored. The level's slot is overwritten, but the value is added
		// to the running total, so a second call for the same level adds again.
		if (level >= 1 && level <= levelCount) {
			levelScores[level-1] = score;
			this.score += score;	
		}
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Gets current score for game session. 
	 */
	public int getScore() {
		return score;
	}
	
	/**
	 * Gets score for level supplied. 
	 */
	public int getLevelScore(int lev) {
		if (lev >= 1 && lev <= levelCount) {
			return levelScores[lev-1];
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Returns player name. 
	 */
	public String getPlayerName() {
		return playerName;
	}

	/**
	 * Returns fbPosted 
	 */
	public boolean isFbPosted() {
		return fbPosted;
	}

	/**
	 * Returns reference to highScore's document. 
	 */
	public XmlDocument getHighScores() {
		return highScores;
	}
	
	/**
	 * Returns reference to level's document.
	 */
	public XmlDocument getLevelsDocument() {
		return levelsDocument;
	}

	/**
	 * Returns number of levels in game.
	 */
	public int getLevelCount() {
		// An unlocked game reports the count read from the levels file; otherwise the fixed
		// fullLevelCount is returned.
		return isFullGame() ? levelCount : fullLevelCount;
	}
	
	public void unlockFullGame() {
		fullGameUnlocked = true;
	}
	
	public boolean isFullGame() {
		return fullGameUnlocked;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		loadScores();	// the table recordHighScore writes is the one of this mode's file
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setGameSaved() {
		gameSaved = true;
	}
	
	public boolean canContinueGame() {
		// A saved game can be resumed only while lives remain and the last level has not been
		// passed.
		return gameSaved && lives > 0 && !isGameComplete();
	}
	
	/**
	 * Resets the game state (without reloading levels).
	 */
	public void resetGame() {
		// The level is kept unless the game was finished, so a reset mid-game restarts at the
		// current level. Requires loadLevels to have allocated the arrays.
		lives = (mode == MODE_KIDS ? 1 : 3);
		score = 0;
		if (isGameComplete()) {
			level = 1;
		}
		for (int i = 0; i < levelCount; i++) {
			levelScores[i] = 0;
			levelTimes[i] = 0;
		}
		gameSaved = false;
	}
	
	/**
	 * Move to next level.
	 */
	public void advanceLevel() {
		level++;
		if (!isFullGame()) {
			// if not full game, check do not exceed level caps
			if (level > 26 && level < 33) {
				level = 33;
			} else if (level > 18 && level < 25) {
				level = 25;
			} else if (level > 11 && level < 17) {
				level = 17;
			} else if (level > 3 && level < 9) {
				level = 9;
			}
		}
		// Passing the last level leaves maxLevel unchanged and makes isGameComplete true.
		if (level > maxLevel && level <= getLevelCount()) {
			maxLevel = level;
		}
	}
	
	public boolean isGameComplete() {
		return level > getLevelCount();
	}
	
	/**
	 * Sets game level to value passed in (min level = 1, max level = getLevelCount())
	 */
	public void setLevel(int lev) {
		// Out-of-range values are ignored silently.
		if (lev >= 1 && lev <= getLevelCount()) {
			level = lev;
		}
	}
	
	/**
	 * Gets current level (starting at 1).
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * Gets level file name for current level.
	 */
	public String getLevelFile() {
		String fileName = null;
		if (levelCount != 0) {
			// The n-th child tag of the root describes level n.
			XmlNode levelTag = levelsDocument.getRoot().getTag(level-1);
			if (levelTag != null) {
				fileName = levelTag.getAttributeValue("file");
			}
		}
		return fileName;
	}
	
	/**
	 * Returns level theme for current level.
	 */
	public int getLevelTheme() {
		int theme = 0;
		if (levelCount != 0) {
			XmlNode levelTag = levelsDocument.getRoot().getTag(level-1);
			if (levelTag != null) {
				// Falls back to theme 0 when the tag has no theme attribute.
				theme = levelTag.getAttributeInt("theme", 0);
			}
		}
		return theme;
	}
	
	/**
	 * Returns max level that can be played.
	 */
	public int getMaxLevel() {
		return maxLevel;
	}
	
	/**
	 * Saves current game to specified file.
	 */
	public boolean saveGame(File file) throws IOException {
		boolean result = false;
		XmlDocument doc = new XmlDocument();
		XmlElement root = doc.getRoot();
		root.setName("session");
		writeState(root);
		// Backup any existing file
		if (file.exists()) {
			// The previous save becomes the .bak file, replacing any older backup.
			File back = new File(file.getAbsolutePath()+".bak");
			if (back.exists()) {
				back.delete();
			}
			file.renameTo(back); 
		}
		// createNewFile returns false if the file still exists, for example after a failed rename;
		// nothing is then written and false is returned.
		if (file.createNewFile()) {
			FileOutputStream stream = new FileOutputStream(file);
			result =  doc.write(stream);
			stream.close();
		}
		return result;
	}
	
	public void writeState(XmlElement root) {
		// Clearing first stops repeated calls from piling up duplicate tags.
		root.reset();
		root.createTag("score").setIntValue(score);
		root.createTag("lives").setIntValue(lives);
		root.createTag("level").setIntValue(level);
		root.createTag("maxlevel").setIntValue(maxLevel);
		root.createTag("name").setValue(playerName);
		root.createTag("mode").setIntValue(mode);
		root.createTag("gamesave").setBooleanValue(gameSaved);
		root.createTag("fbpostscore").setBooleanValue(fbPosted);
		root.createTag("postheyzap").setBooleanValue(heyzapPosted);
		// Hashes the device id with the current unlock flag. readState compares this against a
		// hash of the device id plus "true", so the unlock is restored only on a device with the
		// same id.
		String message = GameUtil.getDeviceId(getContext()) + Boolean.toString(isFullGame());
		textBuffer.setLength(0);
		GameUtil.appendHash(message, textBuffer);
		root.createTag("fgu").setValue(textBuffer.toString());
		XmlElement scoresElm = root.createElement("levelscores");
		// Writes maxLevel entries, so maxLevel must not exceed the length of the level arrays.
		for (int i = 0; i < maxLevel; i++) {
			XmlNode scoreTag = scoresElm.createTag("score");
			scoreTag.setIntValue(levelScores[i]);
			scoreTag.createAttribute("time").setIntValue(levelTimes[i]);
		}
	}
	
	/**
	 * Loads game from specified file.
	 */
	public boolean loadGame(File file) throws IOException {
		boolean result = false;
		// A missing file or a failed parse returns false and leaves the session state untouched.
		if (file.exists()) {
			FileInputStream stream = new FileInputStream(file);
			XmlDocument doc = new XmlDocument();
			result = doc.parse(stream);
			stream.close();
			if (result) {
				readState(doc.getRoot());
			}
		}
		return result;
	}
	
	/**
	 * Reads state using xml element passed in.
	 */
	public void readState(XmlElement root) {
		score = root.getTagInt("score", 0);
		// Missing tags default to 3 lives and level 1, and maxLevel defaults to the loaded level.
		lives = root.getTagInt("lives", 3);
		level = root.getTagInt("level", 1);
		maxLevel = root.getTagInt("maxlevel", level);
		playerName = root.getTagText("name");
		mode = root.getTagInt("mode", MODE_NORMAL);
		gameSaved = root.getTagBoolean("gamesave", false);
		fbPosted = root.getTagBoolean("fbpostscore", false);
		heyzapPosted = root.getTagBoolean("postheyzap", false);
		// check full game unlocked
		String message = GameUtil.getDeviceId(getContext()) + Boolean.toString(true);
		textBuffer.setLength(0);
		GameUtil.appendHash(message, textBuffer);
		fullGameUnlocked = root.getTagText("fgu").equalsIgnoreCase(textBuffer.toString());
		// The reload must happen before the level scores below are read, because it replaces the
		// arrays with ones sized for the full list.
		if (fullGameUnlocked) loadLevels();	// init loaded the trial list before the unlock was known
		// check scores for levels
		XmlElement scoresElm = root.findElement("levelscores");
		if (scoresElm != null) {
			int count = scoresElm.getTagCount();
			for (int i = 0; i < count; i++) {
				// Saved entries beyond the current level count are dropped.
				if (i >= levelCount) {
					break;
				}
				XmlNode scoreTag = scoresElm.getTag(i);
				levelScores[i] = scoreTag.getIntValue();
				levelTimes[i] = scoreTag.getAttributeInt("time",0);
			}
		}
	}

	/**
	 * Loads levels from levels/levels.xml (or levels/triallevels.xml if not full game)
	 */
	public void loadLevels() {
		try {
			// The file chosen depends on the unlock flag, so this must be called again after
			// unlocking to get the full list.
			levelsDocument.parse(BitmapCache.getInstance().openStream(isFullGame() ? "levels/levels.xml" : "levels/triallevels.xml"));
		} 
		catch (IOException e) {
			GameUtil.logException(e);
			// On failure the previous level count and arrays are kept.
			return;
		}
		levelCount = levelsDocument.getRoot().getTagCount();
		levelTimes = new int[levelCount];
		levelScores = new int[levelCount];
	}
	
	/**
	 * Loads scores from filesystem. 
	 */
	public void loadScores() {
		// Each mode has its own score file. When the file is missing, a bundled template is copied
		// in first, so parsing always has a file to read.
		File file = context.getFileStreamPath(mode == MODE_KIDS ? "kidscores.xml" : "scores.xml");
		try {
			if (!file.exists()) {
				// Use template
				GameUtil.copyToFile(BitmapCache.getInstance().openStream("scoretpl.xml"), file);
				highScores.getRoot().setName("scores");
			}
			FileInputStream stream = new FileInputStream(file);
			highScores.parse(stream);
			stream.close();
		} catch (IOException e) {
			GameUtil.logException(e);
		}
	}

	/**
	 * Submits score online. 
	 * Returns null if it fails, otherwise the response document containing the parsed response.
	 */
	public XmlDocument submitOnlineScore() {
		XmlDocument responseDoc = null;
		// Build Url 
		textBuffer.setLength(0);
		textBuffer.append("http://scores.example/services/postscore.php?gid=para&t=");
		// mode-1 maps normal to 0 and kids to 1.
		textBuffer.append(mode-1);
		textBuffer.append("&n=");
		try {
			textBuffer.append(URLEncoder.encode(playerName, "UTF-8"));
			textBuffer.append("&c=");
			textBuffer.append(URLEncoder.encode(comment, "UTF-8"));
		} 
		catch (UnsupportedEncodingException e) {
			GameUtil.logException(e);
			return responseDoc;
		}
		textBuffer.append("&s=");
		textBuffer.append(score);
		textBuffer.append("&h=");
		// The hash covers the secret, the name and the score, in that order.
		GameUtil.appendHash(hashSecret+playerName+score, textBuffer);
		// Attempt to post score
		XmlDocument response = GameUtil.fetchXml(textBuffer.toString());
		if (response != null) {
			XmlElement responseRoot = response.getRoot();
			// A response counts as a success only if its root is named "response" and its ok tag
			// equals 1; anything else returns null.
			if (responseRoot.getName().equals("response") && responseRoot.getTagInt("ok", 0) == 1) {
				// Success! This response contains scores so we store it
				XmlElement scoresElm = responseRoot.getOrCreateElement("scores");
				responseRoot.reset();
				// The response is reshaped in place so its root matches the "scores" layout of the
				// high-score document.
				responseRoot.setName("scores");
				int count = scoresElm.getTagCount();
				for (int i = 0; i < count; i++) {
					responseRoot.addTag(scoresElm.getTag(i));
				}
				responseDoc = response;
			}
		}
		return responseDoc;
	}
	
	/**
	 * Updates and saves high scores (if achieved).
	 * Returns true if the scores were saved.
	 */
	public boolean recordHighScore() {
		File file = context.getFileStreamPath(mode == MODE_KIDS ? "kidscores.xml" : "scores.xml");
		XmlElement root = highScores.getRoot();
		XmlNode scoreTag;
		XmlAttribute scoreAtt;
		// Find position (from top)
		int scoreCount = root.getTagCount();
		int pos = 0;
		boolean inserted = false;
		for (pos = 0; pos < scoreCount; pos++) {
			scoreTag = root.getTag(pos); 
			// Ties fall through, so a new score equal to an existing one is placed below it.
			if (score <= scoreTag.getIntValue()) {
				continue;
			}
			// Found insert point
			scoreTag = root.insertTag("score",pos);
			scoreTag.setIntValue(score);
			scoreTag.createAttribute("name").setValue(playerName);
			scoreTag.createAttribute("comment").setValue(comment);
			// After inserting, the list has scoreCount+1 tags, so the tag at index scoreCount is
			// the old last entry. For example, with 10 entries and an insert at 3, index 10 is
			// removed.
			if (scoreCount+1 > 10) {
				root.removeTag(root.getTag(scoreCount));
			}
			// Update positions for lower scores
			for (int i = pos; i < root.getTagCount(); i++) { 
				scoreAtt = root.getTag(i).getOrCreateAttribute("pos");
				scoreAtt.setIntValue(i+1);
			}
			inserted = true;
			break;
		}
		// We didn't find position, try and add it to end of list
		if (!inserted && scoreCount < 10) {
			scoreTag = root.createTag("score");
			scoreTag.setIntValue(score);
			scoreTag.createAttribute("name").setValue(playerName);
			scoreAtt = scoreTag.createAttribute("pos");
			scoreAtt.setIntValue(scoreCount+1);
			scoreTag.createAttribute("comment").setValue(comment);
		}
		// Save the document 
		file.delete();
		boolean result = false;
		try {
			if (file.createNewFile()) {
				FileOutputStream stream = new FileOutputStream(file);
				result = highScores.write(stream);
				stream.close();
			}
		} catch (IOException e) {
			GameUtil.logException(e);
		}
		return result;
	}
	
	/**
	 * Posts score to Facebook feed.
	 */
	public void shareScore() {
		textBuffer.setLength(0);
		// The message carries only the running session score.
		textBuffer.append("Has achieved a new score of ");
		textBuffer.append(score);
		textBuffer.append(" while playing the Parachute game for Android!");
		Bundle params = new Bundle();
		params.putString("name", "Parachute Leaderboards");
		params.putString("message",textBuffer.toString());
		params.putString("link", "http://www.leaderboard.example");
		params.putString("caption", "Check out their rank on the Parachute Leaderboards!");
		FacebookPoster.getInstance().postFeed(params);
	}
}
