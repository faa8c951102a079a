/*
 * Shows the image cropped to a centred circle. Every image setter turns its input into a Bitmap,
 * and updateShader maps that bitmap onto a BitmapShader scaled like CENTER_CROP. onDraw then fills
 * a circle with that shader. The shader is rebuilt whenever the image or the view size changes,
 * and updates asked for before construction ends are put off until init runs.
 */
package com.pritatra.easylife.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleAvatarView extends AppCompatImageView
{
    /**
     * The only scale type the view accepts. setScaleType rejects any other.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE;
    private static final Bitmap.Config BITMAP_CONFIG;
    private final RectF viewRect;
    private final Matrix shaderMatrix;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    private BitmapShader shader;
    private Bitmap bitmap;
    /**
     * The superclass constructor can call the image setters before init runs. At that point ready
     * is still false, so updateShader only raises pendingUpdate, and init then performs the
     * deferred update.
     */
    private boolean ready;
    private boolean pendingUpdate;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Half the shorter side of the view, set in updateShader.
     */
    private float radius;

    static
    {
        DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
        BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    }

    public CircleAvatarView(Context context)
    {
        super(context);
        viewRect = new RectF();
        shaderMatrix = new Matrix();
        bitmapPaint = new Paint();
        borderPaint = new Paint();
        init();
    }

    public CircleAvatarView(Context context , AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public CircleAvatarView(Context context , AttributeSet attr , int defStyle)
    {
        super(context, attr, defStyle);
        viewRect = new RectF();
        shaderMatrix = new Matrix();
        bitmapPaint = new Paint();
        borderPaint = new Paint();
        init();
    }

    /**
     * Reuses a BitmapDrawable's own bitmap. A ColorDrawable, or any drawable without an intrinsic
     * size, is drawn into 1x1; other drawables are drawn at their intrinsic size. OutOfMemoryError gives null.
     */
    private static Bitmap toBitmap(Drawable drawable)
    {
        Bitmap bitmap = null;
        if(drawable != null)
        {
            if(drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            else{
                try
                {
                    Bitmap created;
                    if(drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
                    {
                        created = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    }
                    else{
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(created);
                    // The drawable needs bounds to fill the whole canvas when it draws.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch(OutOfMemoryError ignored){
                }
            }
        }

        return bitmap;
    }

    private void init()
    {
        // Calling super directly skips this class's setScaleType override.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;
        borderPaint.setColor(0x46FFFFFF);
        borderPaint.setAntiAlias(true);
        if(pendingUpdate)
        {
            updateShader();
            pendingUpdate = false;
        }
    }

    private void updateShader()
    {
        if(!ready)
        {
            pendingUpdate = true;
        }
        else if(bitmap != null)
        {
            // CLAMP repeats the edge pixels, though the centre-crop matrix below keeps the image
            // covering the view anyway.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            // Before layout the size is 0, which gives a scale of 0. onSizeChanged recomputes
            // everything once the real size is known.
            viewRect.set(0.0F, 0.0F, getWidth(), getHeight());
            radius = Math.min((viewRect.height() / 2.0F), (viewRect.width() / 2.0F));
            // The matrix is reset so the setScale and postTranslate below start from identity
            // rather than the previous image's mapping.
            shaderMatrix.set(null);
            float scale;
            float dx;
            float dy;
            // Compares the aspect ratios by cross-multiplying. For a 200x100 bitmap in a 100x100
            // view, 20000 > 10000, so the scale is 100/100 = 1 and dx = (100 - 200) * 0.5 = -50,
            // which trims 50 pixels from each side.
            if(bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight)
            {
                scale = viewRect.height() / bitmapHeight;
                dx = (viewRect.width() - bitmapWidth * scale) * 0.5F;
                dy = 0.0F;
            } else{
                scale = viewRect.width() / bitmapWidth;
                dy = (viewRect.height() - bitmapHeight * scale) * 0.5F;
                dx = 0.0F;
            }

            shaderMatrix.setScale(scale, scale);
            // Adding 0.5 before the cast rounds the offsets to whole pixels.
            shaderMatrix.postTranslate((int)(dx + 0.5F), (int)(dy + 0.5F));
            shader.setLocalMatrix(shaderMatrix);
            invalidate();
        }
    }

    /**
     * Always reports CENTER_CROP, matching the only type setScaleType accepts.
     */
    public ScaleType getScaleType()
    {
        return DEFAULT_SCALE_TYPE;
    }

    protected void onDraw(Canvas canvas)
    {
        if(getDrawable() != null)
        {
            // The translucent white circle is drawn first. It shows only where the bitmap has
            // transparent pixels, since both circles share the same centre and radius.
            canvas.drawCircle((getWidth() / 2), (getHeight() / 2), radius, borderPaint);
            canvas.drawCircle((getWidth() / 2), (getHeight() / 2), radius, bitmapPaint);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rect, radius and scale all depend on the view size, so they must be recomputed here.
        updateShader();
    }

    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // The bitmap is kept for the shader. The superclass still holds the drawable, and onDraw
        // checks it.
        this.bitmap = bm;
        updateShader();
    }

    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        this.bitmap = toBitmap(drawable);
        updateShader();
    }

    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        this.bitmap = toBitmap(getDrawable());
        updateShader();
    }

    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);
        this.bitmap = toBitmap(getDrawable());
        updateShader();
    }

    public void setScaleType(ScaleType scaleType)
    {
        if(scaleType != DEFAULT_SCALE_TYPE)
        {
            // Any type other than CENTER_CROP is rejected. Passing CENTER_CROP does nothing
            // because it is already set.
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", (scaleType)));
        }
    }
}
