package com.ralnofen.common.helper.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static volatile TypefaceCache instance = null;
    private Context context;
    // Single HashMap to store all types of typefaces
    private Map<FontType, Typeface> typefaces;

    /**
     * Constructor : to hold the application context
     * @param context
     */
    private TypefaceCache(Context context) {
        this.context = context;
        // Initializing the maps used for holding the data
        typefaces = new HashMap<FontType, Typeface>();
    }

    /**
     * Method to provide the TypefaceCache singleton instance
     * @param context
     * @return TypefaceCache
     */
    public static TypefaceCache getInstance(Context context) {
        // Check if instance is null and then synchronize the block
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Method to get the required typeface for the supplied fontType;
     * Add this type if font if not found in cache
     * @param fontType FontType
     * @return Typeface
     */
    public Typeface getTypeface(FontType fontType) {
        Typeface typeface;
        if (typefaces.containsKey(fontType)){
            typeface = typefaces.get(fontType);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), fontType.getFilename());
            typefaces.put(fontType, typeface);
        }
        return typeface;
    }
}
