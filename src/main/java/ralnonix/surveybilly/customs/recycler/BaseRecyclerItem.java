package ralnonix.surveybilly.customs.recycler;

import org.json.JSONObject;

/**
 * Pairs a view type with its JSON payload; the type drives getItemViewType and the empty-view
 * check.
 */
public class BaseRecyclerItem {

    protected int itemType;
    protected JSONObject objejct;

    public BaseRecyclerItem(int itemType, JSONObject appListInfo) {
        super();
        this.itemType = itemType;
        this.objejct = appListInfo;
    }

    public int getItemType() {
        return itemType;
    }

    public JSONObject getObject() { return objejct; }

    @Override
    public String toString() {
        return "CheckItem{" + "itemType=" + itemType + ", item=" + objejct + '}';
    }
}
