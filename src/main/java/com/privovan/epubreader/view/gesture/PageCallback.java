package com.privovan.epubreader.view.gesture;

/*
 * Provides callbacks for the choices made in the font settings dialog
 */
public interface PageCallback {
    /*
     * The font size at fontSizeIndex was chosen
     */
    void onFontSizeSelected(int fontSizeIndex);

    /**
     * Reports the chosen colour mode; dayMode is true for the day theme.
     */
    void onColorModeSelected(boolean dayMode);
}
