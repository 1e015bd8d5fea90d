/*
 * An adapter item: a view-type number that getItemViewType reports, plus a JSON payload for its
 * row.
 */
package ralnonix.surveybilly.customs.recycler;

import org.json.JSONObject;

public class BaseRecyclerItem {

    protected int itemType;
    protected JSONObject object;

    public BaseRecyclerItem(int itemType, JSONObject object) {
        super();
        this.itemType = itemType;
        this.object = object;
    }

    public int getItemType() {
        return itemType;
    }

    public JSONObject getObject() { return object; }

    @Override
    public String toString() {
        return "CheckItem{" + "itemType=" + itemType + ", item=" + object + '}';
    }
}
