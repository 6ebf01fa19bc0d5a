/*
 * Told by the board of each item as it becomes live.
 */
package unnamed;

public interface BoardItemListener
{
    void onItemAdded(BoardItem item);
    void trackImages(BoardItem item);
}
