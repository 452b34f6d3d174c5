/*
 * Binds a RecyclerView whose items show images decoded from the app's assets, each entry of the
 * list being an asset path. Every bind opens and decodes its asset anew. Each holder's click
 * reports its current adapter position to the StickerClick given at construction. The list is held
 * as given, so changes to it show only once the adapter is notified.
 */
package brinovan.couplephotosuit.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import brinovan.couplephotosuit.Interface.StickerClick;
import brinovan.couplephotosuit.R;

/** Shows each asset of the list; a click reports the item's position. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    private final Context context;
    private final ArrayList<String> list;
    private final StickerClick stickerClick;

    public StickerAdapter(Context context, ArrayList<String> list, StickerClick stickerClick) {
        this.context = context;
        this.list = list;
        this.stickerClick = stickerClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, since onBindViewHolder casts itemView to
        // one.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Try-with-resources closes the asset stream even when decoding fails.
        try (InputStream ims = context.getAssets().open(list.get(position))) {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeStream(ims));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and a recycled view then keeps the
            // image it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The item count is read from the shared list at call time.
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves in the list; while
                    // an item is being removed it is RecyclerView.NO_POSITION.
                    stickerClick.onstickerclick(getAdapterPosition());
                }
            });
        }
    }
}
