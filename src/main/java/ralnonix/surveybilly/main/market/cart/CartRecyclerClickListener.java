/*
 * Adds an overflow-menu callback that carries a row position and an action code.
 */
package ralnonix.surveybilly.main.market.cart;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface CartRecyclerClickListener extends BaseRecyclerListener {

    void onRecyclerEtc(int position, int action);

}
