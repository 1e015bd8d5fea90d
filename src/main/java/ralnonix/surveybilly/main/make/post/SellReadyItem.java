/*
 * Pairs one question's JSON and its item type with a check flag that starts false and is flipped
 * by row taps in the sale list.
 */
package ralnonix.surveybilly.main.make.post;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;

import org.json.JSONObject;

public class SellReadyItem extends BaseRecyclerItem {
    private boolean check = false;

    public SellReadyItem(int itemType, JSONObject object) {
        super(itemType, object);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
