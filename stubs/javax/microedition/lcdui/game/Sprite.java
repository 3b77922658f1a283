package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for MicroEmulator 2.0.4's Sprite, which reads the wrong frame in
 * pixel-level collision (it divides by rows where columns are meant) and
 * throws IllegalArgumentException for every strip image at frame 1 or later.
 * This class loads in its place because target/classes comes before the
 * MicroEmulator jar on the class path. It holds only the members the game
 * calls and extends the host's own Layer.
 */
public class Sprite extends Layer {

	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;

	// the transform that undoes each transform
	private static final int[] INVERSE = { 0, 1, 2, 3, 4, 6, 5, 7 };

	private final Image image;
	private final int frameWidth, frameHeight, columns, rawFrames;
	private int[] sequence;
	private int frame;
	private int transform;
	private int refX, refY;
	private int collX, collY, collWidth, collHeight;
	private int[] pixels;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0
				|| image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException("frame size " + frameWidth + "x" + frameHeight);
		}
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.columns = image.getWidth() / frameWidth;
		this.rawFrames = columns * (image.getHeight() / frameHeight);
		setFrameSequence(null);
		defineCollisionRectangle(0, 0, frameWidth, frameHeight);
	}

	public void setFrameSequence(int[] sequence) {
		if (sequence == null) {
			sequence = new int[rawFrames];
			for (int i = 0; i < rawFrames; i++) {
				sequence[i] = i;
			}
		}
		for (int i = 0; i < sequence.length; i++) {
			if (sequence[i] < 0 || sequence[i] >= rawFrames) {
				throw new ArrayIndexOutOfBoundsException("frame " + sequence[i] + " of " + rawFrames);
			}
		}
		this.sequence = sequence;
		this.frame = 0;
	}

	public void setFrame(int index) {
		if (index < 0 || index >= sequence.length) {
			throw new IndexOutOfBoundsException("frame " + index + " of " + sequence.length);
		}
		this.frame = index;
	}

	public final int getFrame() {
		return frame;
	}

	public int getFrameSequenceLength() {
		return sequence.length;
	}

	public void nextFrame() {
		frame = (frame + 1) % sequence.length;
	}

	public void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	public int getRefPixelX() {
		return getX() + mapX(transform, refX, refY, frameWidth, frameHeight);
	}

	public int getRefPixelY() {
		return getY() + mapY(transform, refX, refY, frameWidth, frameHeight);
	}

	public void setRefPixelPosition(int x, int y) {
		setPosition(x - mapX(transform, refX, refY, frameWidth, frameHeight),
				y - mapY(transform, refX, refY, frameWidth, frameHeight));
	}

	// the reference pixel stays where it is on screen
	public void setTransform(int transform) {
		int x = getRefPixelX();
		int y = getRefPixelY();
		this.transform = transform;
		if (transform >= TRANS_MIRROR_ROT270) {
			setSize(frameHeight, frameWidth);
		} else {
			setSize(frameWidth, frameHeight);
		}
		setRefPixelPosition(x, y);
	}

	public void defineCollisionRectangle(int x, int y, int width, int height) {
		collX = x;
		collY = y;
		collWidth = width;
		collHeight = height;
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			int raw = sequence[frame];
			g.drawRegion(image, raw % columns * frameWidth, raw / columns * frameHeight,
					frameWidth, frameHeight, transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public final boolean collidesWith(Sprite other, boolean pixelLevel) {
		if (!isVisible() || !other.isVisible()) {
			return false;
		}
		int[] a = collisionBox();
		int[] b = other.collisionBox();
		int left = Math.max(a[0], b[0]);
		int top = Math.max(a[1], b[1]);
		int right = Math.min(a[2], b[2]);
		int bottom = Math.min(a[3], b[3]);
		if (left >= right || top >= bottom) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (opaqueAt(x, y) && other.opaqueAt(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	// the transformed collision rectangle on screen, clipped to the frame: left, top, right, bottom
	private int[] collisionBox() {
		int x1 = Math.max(collX, 0), y1 = Math.max(collY, 0);
		int x2 = Math.min(collX + collWidth, frameWidth) - 1;
		int y2 = Math.min(collY + collHeight, frameHeight) - 1;
		int ax = mapX(transform, x1, y1, frameWidth, frameHeight);
		int ay = mapY(transform, x1, y1, frameWidth, frameHeight);
		int bx = mapX(transform, x2, y2, frameWidth, frameHeight);
		int by = mapY(transform, x2, y2, frameWidth, frameHeight);
		return new int[] { getX() + Math.min(ax, bx), getY() + Math.min(ay, by),
				getX() + Math.max(ax, bx) + 1, getY() + Math.max(ay, by) + 1 };
	}

	// whether the frame's pixel shown at screen point (x, y) is not transparent
	private boolean opaqueAt(int x, int y) {
		if (pixels == null) {
			pixels = new int[image.getWidth() * image.getHeight()];
			image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		}
		int w = getWidth(), h = getHeight();
		int px = mapX(INVERSE[transform], x - getX(), y - getY(), w, h);
		int py = mapY(INVERSE[transform], x - getX(), y - getY(), w, h);
		int raw = sequence[frame];
		int sx = raw % columns * frameWidth + px;
		int sy = raw / columns * frameHeight + py;
		return (pixels[sy * image.getWidth() + sx] & 0xFF000000) != 0;
	}

	// where pixel (x, y) of a w x h frame lands once the transform is applied
	private static int mapX(int transform, int x, int y, int w, int h) {
		switch (transform) {
		case TRANS_MIRROR:
		case TRANS_ROT180:
			return w - 1 - x;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT270:
			return y;
		case TRANS_ROT90:
		case TRANS_MIRROR_ROT90:
			return h - 1 - y;
		default:
			return x;
		}
	}

	private static int mapY(int transform, int x, int y, int w, int h) {
		switch (transform) {
		case TRANS_MIRROR_ROT180:
		case TRANS_ROT180:
			return h - 1 - y;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT90:
			return x;
		case TRANS_ROT270:
		case TRANS_MIRROR_ROT90:
			return w - 1 - x;
		default:
			return y;
		}
	}
}
