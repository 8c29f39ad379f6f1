package main.java.com.ralnofen.fontengine16bit;

/**
 * Converts text written in the legacy encoding into the code points of the 16-bit font, whose
 * glyphs start at {@link #GLYPH_BASE}.
 */
public class FontConverter {

    /**
     * First code point of the 16-bit font's glyphs (start of the private use area).
     */
    static final int GLYPH_BASE = 0xE000;

    private final CharSequence text;

    private FontConverter(CharSequence text) {
        this.text = text;
    }

    /**
     * Runs the glyph decoder over the text, cluster by cluster.
     *
     * @param text text in the legacy encoding
     * @return the converted text
     */
    public static FontConverter convert(String text) {
        GlyphDecoder decoder = new GlyphDecoder();
        decoder.glyphBase = GLYPH_BASE;
        decoder.reset();
        for (int i = 0; i < text.length(); i++) {
            decoder.inputChar = text.charAt(i);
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
