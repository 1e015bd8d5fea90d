/*
 * Extends the recycler listener with a callback for an item's extra controls.
 */
package ralnonix.surveybilly.main.make_v2;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface MakeV2RecyclerClickListener extends BaseRecyclerListener {
    void onRecyclerEtc(int position, int id);
}
