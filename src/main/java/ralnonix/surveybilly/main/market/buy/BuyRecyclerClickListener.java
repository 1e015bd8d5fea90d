/*
 * Adds a row-menu callback carrying the row position and chosen menu order.
 */
package ralnonix.surveybilly.main.market.buy;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface BuyRecyclerClickListener extends BaseRecyclerListener {
    void onRecyclerEtc(int position, int order);
}
