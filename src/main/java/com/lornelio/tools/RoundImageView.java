/*
 * Draws the image as a circle whose diameter is the view's shorter side, centred in the view. The
 * bitmap is scaled so its shorter side fills that diameter, centred, and painted through a shader.
 * A drawable that is not a BitmapDrawable, or an empty bitmap, gets normal ImageView drawing.
 */
package com.lornelio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像 */
public class RoundImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth(), h = getHeight();
		float radius = Math.min(w, h) / 2f;
		// 居中裁剪铺满圆
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Example: for a 100x100 view and a 400x200 bitmap, radius is 50 and scale is 100/200 =
		// 0.5. The bitmap becomes 200x100 and shifts by (-50, 0), so its middle 100-pixel column
		// fills the circle.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, radius, paint);
	}
}
