/*
 * Callback that receives the adapter position of the clicked sticker item.
 */
package brinovan.couplephotosuit.Interface;

public interface StickerClick {
    void onstickerclick(int adapterPosition);
}
