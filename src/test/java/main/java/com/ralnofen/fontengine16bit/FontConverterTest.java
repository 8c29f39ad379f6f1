package main.java.com.ralnofen.fontengine16bit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontConverterTest {

    private static String convert(String text) {
        return FontConverter.convert(text).getText().toString();
    }

    @Test
    public void convertsLegacyTextToTheFontsCodePoints() {
        // Digits are bases of their own: one glyph each, at the digit's offset in the font.
        assertEquals("\uE030\uE031", convert("12"));
        // An escaped suffix joins the base before it into one cluster.
        assertEquals("\uE04F\uE1D2", convert("kM7"));
        // A base after a base closes the first cluster and starts the next one with it.
        assertEquals("\uE04F\uE04F", convert("kk"));
    }
}
