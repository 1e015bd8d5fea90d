/*
 * Adds to BaseRecyclerListener a callback that asks to expand a tapped row, given its adapter
 * position.
 */
package ralnonix.surveybilly.intro.permission;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface PermissionRecyclerClickListener extends BaseRecyclerListener {

    void onRecyclerExpand(int position);

}
