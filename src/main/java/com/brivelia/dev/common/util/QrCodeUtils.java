/*
 * Renders a string as a QR code bitmap with ZXing, using the highest error-correction level, UTF-8
 * and no quiet-zone margin. The size comes from ScreenParameter.getFitSize and getFitHeight
 * applied to 390 and 391. Each matrix cell becomes one black or white ARGB pixel, and an encoding
 * failure returns null.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public final class QrCodeUtils {

	public static Bitmap createQrCode(final String content, final Context context) {
		
		final Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
		
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		
		hints.put(EncodeHintType.MARGIN, 0);
		
		try {

			final BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, ScreenParameter.getFitSize(context, 390), ScreenParameter.getFitHeight(context, 391), 
					hints);

			// Width and height are read back from the matrix because the encoder can return a size
			// different from the one requested.
			final int width = matrix.getWidth();

			final int height = matrix.getHeight();

			// Pixels are laid out row by row, so cell (x, y) lands at index y * width + x; in a
			// 3-wide matrix, cell (1, 2) is index 7.
			final int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {

				for (int x = 0; x < width; x++) {

					if (matrix.get(x, y)) {

						pixels[y * width + x] = Color.BLACK;

					} else {

						pixels[y * width + x] = Color.WHITE;
					}
				}
			}

			final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			return bitmap;

		} catch (final WriterException e) {
			return null;
		}
	}
}
