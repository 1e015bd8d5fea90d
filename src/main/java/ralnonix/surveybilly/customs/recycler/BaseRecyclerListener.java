/*
 * Callbacks for a row tap and for scrolling near the end of loaded data.
 */
package ralnonix.surveybilly.customs.recycler;

public interface BaseRecyclerListener {

    void onRecyclerClick(int position, Object... objects);
    void onRecyclerScrollEnd();

}
