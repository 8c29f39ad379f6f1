package main.java.com.ralnofen.fontengine16bit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontConverterTest {

    private static String convert(String text) {
        return FontConverter.convert(text).getText().toString();
    }

    @Test
    public void convertsDevanagariToTheFontsGlyphsAndKeepsOtherText() {
        // Ka is base 256: the first glyph of the font's block after the table's literal chars.
        assertEquals("\uE015", convert("\u0915"));
        // Ka, virama, ssa is one conjunct glyph, not ka's glyph followed by others.
        assertEquals("\uE214", convert("\u0915\u094D\u0937"));
        // Text outside the block passes unchanged and closes the cluster before it.
        assertEquals("Hello 12", convert("Hello 12"));
        assertEquals("\uE015 \uE015", convert("\u0915 \u0915"));
    }

    @Test
    public void conjunctsWithRaAndWithANuktaLetterAreConverted() {
        // Sha, virama, ra, ii is one ligature glyph; the ra is not lost.
        assertEquals("\uE1DB", convert("\u0936\u094D\u0930\u0940"));
        // Nna after a virama has no suffix form, so it stands as its own glyph.
        assertEquals("\uE186\uE21D", convert("\u0915\u094D\u0929"));
    }
}
