/*
 * Writes an animated GIF straight to a file, one call per step, in the order init, start, addFrame
 * for each further frame, finish. init only records the first frame and the size that all later
 * frames are scaled to. start writes the header, the palette and the loop extension, then the
 * first frame. Each frame is turned into palette indices by keeping the top bits of each channel,
 * then LZW-compressed into length-prefixed sub-blocks. out is null before start and after finish,
 * and addFrame and finish then do nothing.
 */
package com.ixlalor.camerax.main.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an endlessly looping GIF89a. init takes the first frame and its size, start opens the
 * file and writes it, addFrame appends the next ones and finish closes the file. Colours map to a
 * fixed 256-colour palette (3 bits red, 3 green, 2 blue).
 */
public class AnimatedGifEncoderWrapper {
    /**
     * 250 ms per frame, the 4 fps at which the video screen samples its frames.
     */
    private static final int FRAME_DELAY_CS = 25;

    /**
     * Held from init until start writes it as the first image.
     */
    private Bitmap firstFrame;
    /**
     * The GIF's logical screen size, fixed by the first frame.
     */
    private int width;
    private int height;
    private OutputStream out;

    /**
     * Must come before start, which reads this size and frame.
     */
    public void init(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
        width = firstFrame.getWidth();
        height = firstFrame.getHeight();
    }

    public void start(String outPath) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(outPath));
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // Global colour table of 256 entries, 8 bits per primary.
        out.write(0xF7);
        // Background colour index 0.
        out.write(0);
        // 0 means no pixel aspect ratio is given.
        out.write(0);
        for (int i = 0; i < 256; i++) {
            // An index keeps red in its top 3 bits, green in the next 3 and blue in the low 2,
            // each stretched to 0..255: index 0x24 is red 36, green 36, blue 0, and 0xFF is white.
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        // Application extension: loop forever.
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // A 3-byte sub-block with id 1 and a loop count of 0, little-endian, which means loop for
        // ever, then the terminator.
        out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
        // The first frame goes out like any other one.
        addFrame(firstFrame);
    }

    public void addFrame(Bitmap frame) throws IOException {
        // Does nothing before start, after finish, or for a null frame.
        if (out == null || frame == null) {
            return;
        }
        Bitmap scaled = frame;
        // Frames of another size are scaled to the first frame's size so every image covers the
        // same screen.
        if (frame.getWidth() != width || frame.getHeight() != height) {
            scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // Keeps the top 3 bits of red, 3 of green and 2 of blue in the palette's layout:
            // 0xFFFF8000 gives 0xE0 | 0x10 | 0 = 0xF0, palette red 255, green 145, blue 0.
            indices[i] = (byte) (((c >> 16) & 0xE0) | (((c >> 8) & 0xE0) >> 3) | ((c & 0xFF) >> 6));
        }
        // Graphic control extension with the frame delay.
        out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x04});
        // In hundredths of a second.
        writeShort(FRAME_DELAY_CS);
        // Transparent colour index, not used since the flag byte above leaves transparency off.
        out.write(0);
        // Ends the extension block.
        out.write(0);
        // Image descriptor covering the whole screen, no local colour table.
        out.write(0x2C);
        // The image sits at the screen's origin.
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // Packed byte 0: no local colour table, not interlaced.
        out.write(0);
        writeLzw(indices);
    }

    /**
     * Writes the trailer byte and closes the stream; a second call does nothing.
     */
    public void finish() throws IOException {
        if (out == null) {
            return;
        }
        out.write(0x3B);
        out.flush();
        out.close();
        out = null;
    }

    /**
     * GIF stores 16-bit numbers low byte first.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    // LZW state for one image's data.
    private final byte[] block = new byte[255];
    /**
     * Bytes collected for the sub-block being built, up to 255.
     */
    private int blockLength;
    /**
     * Bits not yet written out, packed from the low end, and their count.
     */
    private int bitBuffer;
    private int bitCount;

    /**
     * Codes 0..255 are the pixel values themselves, 256 clears the table, 257 ends the data, and
     * new strings are numbered from 258.
     */
    private void writeLzw(byte[] pixels) throws IOException {
        final int clearCode = 256;
        final int endCode = 257;
        // Minimum code size: 8 bits per pixel index.
        out.write(8);
        blockLength = 0;
        bitBuffer = 0;
        bitCount = 0;
        HashMap<Integer, Integer> table = new HashMap<>();
        int codeSize = 9;
        int nextCode = 258;
        writeCode(clearCode, codeSize);
        // An empty pixel array still writes code 0 before the end code.
        int prefix = pixels.length > 0 ? pixels[0] & 0xFF : 0;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            // A string is its prefix code and the next byte packed into one key; the prefix stays
            // below 4096, so the key fits in an int.
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            // The longer string is known, so the match grows and nothing is written yet.
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode < 4096) {
                table.put(key, nextCode++);
                // Codes widen one bit when nextCode passes the current limit: after code 512 is
                // assigned, nextCode is 513 and codes become 10 bits wide, up to 12.
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // With all 4096 codes used, a clear code is written and the table starts again at
                // 9 bits.
                writeCode(clearCode, codeSize);
                table.clear();
                nextCode = 258;
                codeSize = 9;
            }
            prefix = k;
        }
        writeCode(prefix, codeSize);
        writeCode(endCode, codeSize);
        // Pads the last partial byte with zero bits.
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xFF);
        }
        flushBlock();
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first: the 9-bit clear code 256 writes byte 0x00
        // and leaves one bit pending.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        // Sub-blocks hold at most 255 bytes, so a full one is written at once.
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            // Each sub-block starts with its length byte.
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
