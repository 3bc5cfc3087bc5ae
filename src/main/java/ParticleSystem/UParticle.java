package ParticleSystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class UParticle {
    public float x,
            y,
            w,
            h,
            alpha=255;
    Paint paint;
    public Bitmap bitmap;
    // r: rotation, sr: rotation speed, as: alpha speed, ss: size speed, xs/ys: velocity
    public float
            r,
            sr
            ,as,
            ss,
            xs,ys,gravity;
    long creationTime,life;

    public UParticle(float x, float y, float w, float h, Bitmap bitmap,long life) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.bitmap = bitmap;
        this.life=life;
        creationTime= System.currentTimeMillis();
        paint = new Paint();
    }


    public boolean draw(Canvas canvas){

        paint.setAlpha((int) alpha);

        // base point for rotation
        int count = canvas.save();
        y+=ys;
        alpha+=as;
        x+=xs;
        h+=ss;
        w+=ss;
        r+=sr;
        ys+=gravity;
        canvas.rotate(r, x+w/2, y+h/2);


        canvas.drawBitmap(bitmap, GetRectOfImage(bitmap), GetRect(), paint);

        // restore our base point to prevent rotating of the entire frame
        canvas.restoreToCount(count);

        if(alpha<=0){
            return false;
        }else {
            return true;
        }

    }

    // the whole area of the bitmap
    public static Rect GetRectOfImage(Bitmap bitmap){
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    // the particle's current position and size
    public Rect GetRect(){
        return new Rect((int) x,
                (int) y,
                (int) (x+w),
                (int) (y+h));
    }
}
