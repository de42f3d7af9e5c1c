/*
 * Static helpers shared by the game: a Runnable that plays sound 8, a random number, image-region
 * drawing under a clip, splitting text into lines that fit a width, cyclic index search through an
 * IntList, and storing MainCanvas.level in a record store. It also maps a score to one of eight
 * 5000-point brackets. The methods keep no shared state except the Random and the record store
 * handle used while loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameUtils implements Runnable {
	/**
	 * Lets an instance be handed to a Thread so the sound plays off the caller's thread.
	 */
	public final void run()
	{
		SoundManager.play(8);
	}
	private static java.util.Random random = new java.util.Random();
	static int randomInRange(int min, int max) {
		// The result is the absolute value of nextInt() taken modulo max + 1.
		return (Math.abs(random.nextInt())) % (max + 1);
	}

	/**
	 * Draws the rect {x, y, w, h} part of img at (imgX, imgY). Mode 0 draws unflipped and modes 1
	 * to 3 pass TRANS_MIRROR, TRANS_MIRROR_ROT180 and TRANS_ROT180 to drawRegion; any other mode
	 * only sets the clip.
	 */
	static void drawImageRegion(javax.microedition.lcdui.Graphics g, short[] rect, int imgX, int imgY, int mode, javax.microedition.lcdui.Image img)
	{
		// For mode 0 the whole image is drawn shifted by (-rx, -ry) so the region's top-left lands
		// at (imgX, imgY), and the clip hides the rest. For example, rect {16, 0, 16, 16} at imgX
		// 100 draws the image at x 84, and the clip shows image columns 16 to 31. The clip is left
		// at the destination rectangle afterwards.
		int rx = rect[0];
		int ry = rect[1];
		int rw = rect[2];
		int rh = rect[3];
		g.setClip(imgX, imgY, rw, rh);
		if(mode>=1 && mode<=3)
			g.clipRect(imgX, imgY, rw, rh);
		switch(mode)
		{
		case 0: 
			// Anchor 20 is Graphics.TOP | Graphics.LEFT.
			g.drawImage(img, imgX - rx, imgY - ry, 20);
			break;
		case 1: 
			g.drawRegion(img, rx, ry, rw, rh, Sprite.TRANS_MIRROR, imgX, imgY, 20);
			break;
		case 2: 
			g.drawRegion(img, rx, ry, rw, rh, Sprite.TRANS_MIRROR_ROT180, imgX, imgY, 20);
			break;
		case 3: 
			g.drawRegion(img, rx, ry, rw, rh, Sprite.TRANS_ROT180, imgX, imgY, 20);
			break;
		default:
			break;
		}
	}
	static void drawImageClipped(javax.microedition.lcdui.Graphics g, int regionX, int regionY, int regionWidth, int regionHeight, int imgX, int imgY, javax.microedition.lcdui.Image img)
	{
		g.setClip(imgX, imgY, regionWidth, regionHeight);
		g.drawImage(img, imgX - regionX, imgY - regionY, 20);
		// Resets the clip to a 240 by 320 area so later drawing is not limited to the region.
		g.setClip(0, 0, 240, 320);
	}


	// Returns the length of the next line, or 0 when the rest of the text fits
	private static int measureLineBreak(String text, javax.microedition.lcdui.Font font, int maxWidth, char breakChar, boolean softBreak)
	{
		// breakPos holds the index of the last character that still fitted. A break at index i
		// therefore returns i + 1 (or 1 at index 0), so the '@' itself is counted in the line.
		int breakPos = 0;
		int totalWidth = 0;
		int i=0;
		for(; i<text.length(); i++)
		{
			char c = text.charAt(i);
			if(c==breakChar)
			{
				if(i==0)
					breakPos+=1;
				else
					breakPos+=2;
				return breakPos;
			}
			int w = font.charWidth(c);
			totalWidth+=w;
			// On overflow at index i the line holds characters 0 to i - 1; if the first character
			// alone is too wide, 1 is returned so the caller still makes progress. With 6-pixel
			// characters and maxWidth 20, "abcd" overflows at d and returns 3.
			if(totalWidth>maxWidth)
			{
				breakPos+=1;
				return breakPos;
			}
			breakPos = i;
		}
		return 0;
	}
	static String[] splitText(String text, javax.microedition.lcdui.Font font, int maxWidth, char breakChar)
	{
		// Forced breaks are made at '@'.
		char c = '@';
		boolean softBreak = false;
		java.util.Vector vec = new java.util.Vector();
		do
		{
			// Each pass cuts one line off the front of text until the rest fits. Empty text gives
			// a single empty line.
			int bp = measureLineBreak(text, font, maxWidth, c, softBreak);
			if(bp==0)
			{
				vec.addElement(text);
				break;
			}
			String line;
			// A line ending in '@' loses it, and the remaining text starts after it. "ab@cd" gives
			// bp 3, line "ab" and rest "cd"; a leading '@' gives an empty line.
			if(text.charAt(bp-1)=='@')
				line = text.substring(0, bp-1);
			else
				line = text.substring(0, bp);
			vec.addElement(line);
			text = text.substring(bp, text.length());
		}while(true);
		String arr[] = new String[vec.size()];
		vec.copyInto(arr);
		vec.removeAllElements();
		vec = null;
		return arr;
	}

	static int findNextIndex(int start, int end, int currentIndex, IntList filter)
	{
		// Moves forward through start..end, wrapping from end to start, until an index in filter
		// is found. For example, start 0, end 3, current 3 and filter {1} tries 0 and then returns
		// 1. At least one index in the range must be in filter, or the recursion does not stop.
		int next = currentIndex!=end?currentIndex+1:start;
		if(filter.contains(next))
			return next;
		return findNextIndex(start, end, next, filter);
	}

	static int findPrevIndex(int start, int end, int currentIndex, IntList filter)
	{
		// Mirror of findNextIndex: steps backward and wraps from start to end.
		int prev = currentIndex!=start?currentIndex-1:end;
		if(filter.contains(prev))
			return prev;
		return findPrevIndex(start, end, prev, filter);
	}
	
	private static RecordStore recordStore;
	public static boolean saveRecord(String recordStoreName)
	{
		// Writes MainCanvas.level as a 4-byte int and creates the store if it is missing. Any
		// exception is logged and gives false.
		boolean success = false;
		try
		{
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bas);
			output.writeInt(MainCanvas.level);
			byte datas[] = bas.toByteArray();
			bas.close();
			output.close();
			RecordStore recordstore = RecordStore.openRecordStore(recordStoreName, true);

			// In a fresh store the first addRecord gets record ID 1, which is the record
			// loadRecord reads and later saves overwrite.
			if(recordstore.getNumRecords()==0)
				recordstore.addRecord(datas, 0, datas.length);
			else
				recordstore.setRecord(1, datas, 0, datas.length);
			recordstore.closeRecordStore();
			success = true;
		}
		catch(Exception e)
		{
			System.out.println("\u5b58\u50a8\u6e38\u620f\u5f02\u5e38 = "+e);
			success = false;
		}
		return success;
	}
	
	public static boolean loadRecord(String recordStoreName)
	{
		boolean loadRet = false;
		try
		{
			// Opening with create false throws when the store does not exist; the catch then
			// returns false and leaves MainCanvas.level unchanged.
			recordStore = RecordStore.openRecordStore(recordStoreName, false);
			if(recordStore != null)
			{
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
				DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				MainCanvas.level = dataInputStream.readInt();
				byteArrayInputStream.close();
				dataInputStream.close();
				recordStore.closeRecordStore();
				loadRet = true;
			}
		}
		catch(Exception exception)
		{
			System.out.println(" load record err:"+exception);
			loadRet = false;
		}
		return loadRet;
	}
	
	public static int scoreToLevel(int score)
	{
		// The upper bound of each 5000-point bracket is inclusive: 5000 gives 0, 5001 gives 1,
		// 12000 gives 2, anything above 35000 gives 7, and negative scores give 0.
		if(score<=5000)
			return 0;
		else if(score > 5000 && score <=10000)
			return 1;
		else if(score>10000 && score <=15000)
			return 2;
		else if(score>15000 && score <=20000)
			return 3;
		else if(score>20000 && score <=25000)
			return 4;
		else if(score>25000 && score <=30000)
			return 5;
		else if(score>30000 && score <=35000)
			return 6;
		else if(score>35000)
			return 7;
		return 0;
	}
}
