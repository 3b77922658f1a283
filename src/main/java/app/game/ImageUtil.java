/*
 * Static helpers that each build a new Image from a source: two nearest-neighbour scalers that
 * draw clipped strips through Graphics, two that map pixels in int ARGB arrays read with getRGB,
 * and two filters that rewrite those arrays and rebuild the image with createRGBImage.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
    public static Image stretchTwoPass(Image source, int width, int height) {
        /**
         * 两次缩放图片的算法
         *
         * 1、第一段缩放图片的大小
         *  图片，宽度 width，高度为 source 的高度
         *
         *  2、第二段缩放图片的大小
         *  图片，宽度 width，高度 height
         *  */
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Image firstPass = Image.createImage(width, srcHeight);
        Graphics firstGraphics = firstPass.getGraphics();
        // Source pixels per output column in 16.16 fixed point, starting half a step in to sample
        // column centres: shrinking 100 to 50 gives a step of 2.0, so columns 1, 3, 5 and onward
        // are picked.
        int stepX = (srcWidth << 16) / width;
        int accX = stepX / 2;

        int i;
        for(i = 0; i < width; ++i) {
            // Clipping to one column and shifting the whole source left by the chosen column
            // copies just that column to i; anchor 20 is TOP | LEFT.
            firstGraphics.setClip(i, 0, 1, srcHeight);
            firstGraphics.drawImage(source, i - (accX >> 16), 0, 20);
            accX += stepX;
        }

        Image secondPass = Image.createImage(width, height);
        Graphics secondGraphics = secondPass.getGraphics();
        int stepY = (srcHeight << 16) / height;
        int accY = stepY / 2;

        for(i = 0; i < height; ++i) {
            secondGraphics.setClip(0, i, width, 1);
            secondGraphics.drawImage(firstPass, 0, i - (accY >> 16), 20);
            accY += stepY;
        }

        return secondPass;
    }

    public static Image applyColorMask(Image source, int mask) {
        /** 应用颜色遮罩
         * 从图片中获取ARGB数组
         * 遍历所有像素，如果某个像素点的值&mask==mask，
         * 然后这个像素点值&mask
         * 生成同样大小、带透明度的新图片
         * */
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getRGB(pixels, 0, width, 0, 0, width, height);

        for(int i = 0; i < pixels.length; ++i) {
            // Changes only pixels that have every mask bit set, e.g. with mask 0xFFFF0000 the
            // pixel 0xFFFF8040 becomes 0xFFFF0000 while 0x80FF8040 stays as it is.
            if((pixels[i] & mask) == mask) {
                pixels[i] &= mask;
            }
        }

        source = Image.createRGBImage(pixels, width, height, true);
        return source;
    }

    public static final Image applyAlpha(Image source, int alpha) {
        if(source == null) {
            System.out.println("alfImage");
            return null;
        } else {
            /*
             * 修改图片的Alpha值
             *
             * 小于0的值按0处理，大于255的值按50处理；
             * 将该值左移24位并与0xffffff组成掩码，与每个像素点相与，得到新的透明度
             * */
            if(alpha < 0) {
                alpha = 0;
            } else if(alpha > 255) {
                alpha = 50;
            }

            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getRGB(pixels, 0, width, 0, 0, width, height);
            // A bitwise AND, so alpha bits can only be cleared: alpha 128 turns 0xFF123456 into
            // 0x80123456 but turns a pixel with alpha 0x7F fully transparent.
            int alphaMask = 0xFFFFFF | alpha << 24;

            for(int i = 0; i < pixels.length; ++i) {
                pixels[i] = pixels[i] & alphaMask;
            }

            source = Image.createRGBImage(pixels, width, height, true);
            return source;
        }
    }

    public static Image resampleImage(Image source, int width, int height) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int[] result = new int[width * height];
        int[] srcPixels = new int[srcWidth * srcHeight];
        source.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                // Integer division picks the nearest lower source pixel, e.g. shrinking width 100
                // to 40 maps column 3 to 300 / 40 = 7.
                result[x + y * width] = srcPixels[x * srcWidth / width + y * srcHeight / height * srcWidth];
            }
        }

        return Image.createRGBImage(result, width, height, true);
    }

    /**
     * Builds row and column lookup tables with an error-accumulation walk, then fills the result
     * row by row from them.
     */
    public static Image resizeNearest(Image source, int width, int height) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        source.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] rowMap = new int[height];
        int[] colMap = new int[width];
        int dstIndex = 0;
        int srcIndex = 0;
        int srcError = 0;
        int dstError = 0;
        // Steps span + 1 times, moving the source or output index whenever its running error
        // passes span; shrinking 4 rows to 2 gives rowMap {1, 3}.
        int span = srcHeight > height ? srcHeight : height;

        int i;
        for(i = 0; i <= span; ++i) {
            rowMap[dstIndex] = srcIndex;
            srcError += srcHeight;
            dstError += height;
            if(srcError > span) {
                srcError -= span;
                ++srcIndex;
            }

            if(dstError > span) {
                dstError -= span;
                ++dstIndex;
            }
        }

        srcIndex = 0;
        dstIndex = 0;
        srcError = 0;
        dstError = 0;
        span = srcWidth > width ? srcWidth : width;

        for(i = 0; i <= span; ++i) {
            colMap[dstIndex] = srcIndex;
            srcError += srcWidth;
            dstError += width;
            if(srcError > span) {
                srcError -= span;
                ++srcIndex;
            }

            if(dstError > span) {
                dstError -= span;
                ++dstIndex;
            }
        }

        int[] result = new int[width * height];
        int dstOffset = 0;
        // Starting one row before the image with lastRow at -1 lets the first jump land on row
        // rowMap[0]: for rowMap[0] = 1 the offset becomes -w + 2w = w.
        int srcOffset = -srcWidth;
        int lastRow = -1;

        for(i = 0; i < height; ++i) {
            // A row that maps to the same source row as the previous one is copied
            if(lastRow != rowMap[i]) {
                srcOffset += (rowMap[i] - lastRow) * srcWidth;
                int x = 0;

                for(int col = 0; col < width; ++col) {
                    result[dstOffset + x] = srcPixels[srcOffset + colMap[col]];
                    ++x;
                }
            } else {
                System.arraycopy(result, dstOffset - width, result, dstOffset, width);
            }

            lastRow = rowMap[i];
            dstOffset += width;
        }

        Image resized = Image.createRGBImage(result, width, height, true);
        return resized;
    }
}
