/*
 * Renders a string as a see-through image: the text is wrapped to the width, each line is drawn in
 * the outline colour at four diagonal one-pixel offsets and once in the text colour, all on a KEY
 * ground that then becomes transparent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameState;

/**
 * 文字图片：按宽度换行，描边，背景透明，便于叠加在画面上
 */
public final class TextRenderer {

	// 底色，转成图片时变为透明
	private static final int KEY = 0xFF00FF;

	public final Image render(String text, int width, double lineSpacing, int[] textRgb, int[] outlineRgb) {
		Font font = GameState.font;
		Vector lines = wrap(font, text, width);
		int step = (int) (font.getHeight() * lineSpacing);
		int w = width + 2;
		// Three lines of font height 16 at spacing 1.25 give a step of 20 and a height of
		// 20*2+16+2=58; the 2 leaves room for the outline.
		int h = step * (lines.size() - 1) + font.getHeight() + 2;
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setFont(font);
		g.setColor(KEY);
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int y = 1 + step * i;
			// 描边
			g.setColor(outlineRgb[0], outlineRgb[1], outlineRgb[2]);
			g.drawString(line, 0, y - 1, 20);
			g.drawString(line, 2, y - 1, 20);
			g.drawString(line, 0, y + 1, 20);
			g.drawString(line, 2, y + 1, 20);
			g.setColor(textRgb[0], textRgb[1], textRgb[2]);
			g.drawString(line, 1, y, 20);
		}
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			// getRGB fills in alpha, so only the colour bits are compared.
			if ((rgb[i] & 0xFFFFFF) == KEY) {
				rgb[i] = 0;
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	// 按宽度拆分成多行（与对话框相同的拆法）
	private static Vector wrap(Font font, String source, int width) {
		Vector lines = new Vector();
		int head = 0;
		int lineWidth = 0;
		int pos;
		for (pos = 0; pos < source.length(); pos++) {
			lineWidth += font.charWidth(source.charAt(pos));
			// The character that reaches width-2 opens the next line, so at width 3*charWidth+2
			// each line holds two characters.
			if (lineWidth >= width - 2) {
				lines.addElement(source.substring(head, pos));
				head = pos;
				lineWidth = font.charWidth(source.charAt(pos));
			}
		}
		// The rest is always added, so render gets at least one line.
		lines.addElement(source.substring(head, pos));
		return lines;
	}
}
