package brinovan.couplephotosuit.DemoStickerTExt;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import brinovan.couplephotosuit.R;

/**
 * A sticker: its subclass's main view in a border, with a delete handle at the top left and a
 * resize handle at the bottom right. Dragging moves it; a touch that does not move is a click.
 */
public abstract class DemoStickerView extends FrameLayout {

    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    /** A handle's size in pixels. */
    private static final int HANDLE = 48;
    private final OnTouchSticker onTouchSticker;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public DemoStickerView(Context context, OnTouchSticker onTouchSticker) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setMargins(HANDLE / 2, HANDLE / 2, HANDLE / 2, HANDLE / 2);
        addView(getMainView(), inner);
        // An ImageView without an image asks for no size, so the sticker wraps the main view.
        addControl(R.drawable.sticker_border, inner);
        addControl(R.drawable.ctrl_delete, new LayoutParams(HANDLE, HANDLE, Gravity.TOP | Gravity.START)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });
        addControl(R.drawable.ctrl_resize, new LayoutParams(HANDLE, HANDLE, Gravity.BOTTOM | Gravity.END)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    params.width = getWidth();
                    params.height = getHeight();
                } else {
                    params.width = Math.max(2 * HANDLE, params.width + (int) (event.getRawX() - lastX));
                    params.height = Math.max(2 * HANDLE, params.height + (int) (event.getRawY() - lastY));
                    setLayoutParams(params);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    /** Called from the constructor, before the subclass's fields are set. */
    protected abstract View getMainView();

    private View addControl(int drawable, LayoutParams params) {
        View control = new ImageView(getContext());
        control.setBackgroundResource(drawable);
        addView(control, params);
        return control;
    }

    /** Hides or shows the border and both handles, every child but the main view. */
    public void setControlItemsHidden(boolean hidden) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchSticker.onTouchedSticker();
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                moved |= Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
