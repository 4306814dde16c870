package com.talteria.slotsofanimals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Utils {

	/**
	 * Decodes a drawable for GLUtils.texImage2D. GL takes the bitmap's first row as t=0 and the
	 * quads put t=1 at the top, so the bitmap comes back flipped vertically.
	 */
	public static Bitmap getTextureFromBitmapResource(Context context, int resourceId)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		Matrix flip = new Matrix();
		flip.postScale(1.0f, -1.0f);
		Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
		// Only the flipped copy is handed back, so the decoded source is recycled.
		bitmap.recycle();
		return flipped;
	}

	/** Copies the values into a native order direct buffer at position 0, as GL's pointer calls need. */
	public static FloatBuffer directFloatBuffer(float[] values)
	{
		// Float.BYTES is 4, so 8 floats take 32 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// put leaves the position at the end and GL reads from the position, so it is moved back
		// to 0.
		buffer.put(values).position(0);
		return buffer;
	}
}
