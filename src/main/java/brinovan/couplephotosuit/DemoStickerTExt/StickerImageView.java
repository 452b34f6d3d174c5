package brinovan.couplephotosuit.DemoStickerTExt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/** A sticker that shows a bitmap. */
public class StickerImageView extends DemoStickerView {

    private ImageView imageView;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
    }

    @Override
    protected View getMainView() {
        // The super constructor asks for it before this class's fields are set.
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
