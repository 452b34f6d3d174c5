/*
 * Reuses StickerAdapter's list, item layout and binding unchanged and only adapts the callback.
 * Each item click's position is passed through a StickerClick wrapper to the OverClick given here.
 */
package brinovan.couplephotosuit.Adapter;

import android.content.Context;

import java.util.ArrayList;

import brinovan.couplephotosuit.Interface.OverClick;
import brinovan.couplephotosuit.Interface.StickerClick;

/** The sticker list's adapter, reporting a click as an overlay click. */
public class OverlayAdapter extends StickerAdapter {

    public OverlayAdapter(Context context, ArrayList<String> list, final OverClick overClick) {
        super(context, list, new StickerClick() {
            @Override
            public void onstickerclick(int adapterPosition) {
                overClick.overclick(adapterPosition);
            }
        });
    }
}
