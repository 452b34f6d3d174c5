/*
 * Callback that receives the position of the clicked overlay item.
 */
package brinovan.couplephotosuit.Interface;

public interface OverClick {
    void overclick(int adapterPosition);
}
