/*
 * Picasso transformation that draws the source bitmap through a zero-saturation color matrix into
 * a new RGB_565 bitmap, giving a grayscale copy with no alpha channel.
 */
package com.ralnofen.sdk.network.image.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.ralnofen.sdk.network.internal.NetworkLog;
import com.squareup.picasso.Transformation;

/**
 * Class to convert images to grayscale
 */
public class GrayscaleTransformation implements Transformation {

  @Override
  public Bitmap transform(Bitmap source) {
    Bitmap result;

    try {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);

      Canvas canvas = new Canvas(result);

      ColorMatrix cm = new ColorMatrix();
      cm.setSaturation(0);

      Paint paint = new Paint();
      paint.setColorFilter(new ColorMatrixColorFilter(cm));
      canvas.drawBitmap(source, 0, 0, paint);

    } catch (Exception e) {
      NetworkLog.logException(e);
      result = source;
    }

    // The source is recycled only when a new bitmap replaced it; after a failure the source itself
    // is returned and stays usable.
    if (source != null && result != source)
      source.recycle();

    return result;
  }

  @Override
  public String key() {
    // Picasso uses this key to cache transformed results, so it must change whenever the output
    // changes.
    return "OpaqueGrayscaleTransformation()";
  }
}
