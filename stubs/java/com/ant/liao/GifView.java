// Stand-in for com.ant.liao.GifView: a view that shows an image stream; a GIF is decoded (Glide's gifdecoder) and
// played frame by frame while the view is attached, any other image is shown still.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
    private StandardGifDecoder decoder;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the whole stream and closes it. */
    public void setGifImage(InputStream in) {
        removeCallbacks(nextFrame);
        decoder = null;
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            data = out.toByteArray();
        } catch (IOException e) {
            return;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        StandardGifDecoder gif = new StandardGifDecoder(bitmaps);
        if (gif.read(data) == GifDecoder.STATUS_OK && gif.getFrameCount() > 0) {
            decoder = gif;
            nextFrame.run();
        } else {
            setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(data)));
        }
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (decoder == null) return;
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame != null) setImageBitmap(frame);
            if (decoder.getFrameCount() > 1 && isAttachedToWindow()) postDelayed(this, Math.max(20, decoder.getNextDelay()));
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (decoder != null) {
            removeCallbacks(nextFrame);
            postDelayed(nextFrame, Math.max(20, decoder.getNextDelay()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    private static final GifDecoder.BitmapProvider bitmaps = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    };
}
