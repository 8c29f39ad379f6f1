package main.java.com.ralnofen.fontengine16bit;

/**
 * State shared by the font decoders. The driver puts each input char in {@link #inputChar} and
 * calls {@link #processChar()}; each decoder collects a cluster in {@link #buffer} and appends what
 * it emits to {@link #output}, placing glyph codes 256..1023 at {@link #glyphBase} onward.
 */
abstract class BaseDecoder {
    /**
     * Slots of the cluster being built.
     */
    final int[] buffer = new int[10];
    /**
     * Code of the current input char as the decoder's tables map it.
     */
    int mappedCode;
    /**
     * The char being decoded.
     */
    char inputChar;
    /**
     * First code point of the font's glyphs.
     */
    int glyphBase;
    /**
     * Number of chars emitted so far.
     */
    int outputLength;
    final StringBuilder output = new StringBuilder();

    /**
     * Clears the cluster for the next one.
     */
    public abstract void reset();

    /**
     * Decodes {@link #inputChar}.
     *
     * @return 0 when the char was absorbed into the current cluster, 1 when the cluster was
     * closed without it and the char must be offered again
     */
    public abstract int processChar();
}
