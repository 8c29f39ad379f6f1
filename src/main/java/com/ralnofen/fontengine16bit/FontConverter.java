package main.java.com.ralnofen.fontengine16bit;

/**
 * Converts Devanagari text into the code points of the 16-bit font, whose glyphs start at
 * {@link #GLYPH_BASE}. The decoder reads each char of the Devanagari block as its offset in the
 * block (consonants 21 to 57, the virama 'M', the vowel signs '=' to 'L', ...); other chars pass
 * through unchanged.
 */
public class FontConverter {

    /**
     * First code point of the 16-bit font's glyphs (start of the private use area).
     */
    static final int GLYPH_BASE = 0xE000;

    /**
     * First code point of the Devanagari block.
     */
    static final char BLOCK_START = '\u0900';

    private final CharSequence text;

    private FontConverter(CharSequence text) {
        this.text = text;
    }

    /**
     * Runs the glyph decoder over the Devanagari text, cluster by cluster.
     *
     * @param text the text
     * @return the converted text
     */
    public static FontConverter convert(String text) {
        GlyphDecoder decoder = new GlyphDecoder();
        decoder.glyphBase = GLYPH_BASE;
        decoder.reset();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= BLOCK_START && c < BLOCK_START + 128) {
                decoder.inputChar = (char) (c - BLOCK_START);
            } else {
                // Any other char ends the cluster and is kept as it is.
                decoder.flush();
                decoder.reset();
                decoder.output.append(c);
                continue;
            }
            // A char that closed the cluster is offered again to start the next one.
            if (decoder.processChar() != 0) {
                decoder.processChar();
            }
        }
        decoder.flush();
        return new FontConverter(decoder.output.toString());
    }

    public CharSequence getText() {
        return text;
    }
}
