/*
 * A recycler item for one permission row, built on BaseRecyclerItem's type and JSON. A child row
 * keeps its parent's id, and a top-level row keeps its permission names. Both keep an expanded
 * flag.
 */
package ralnonix.surveybilly.intro.permission;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;

import org.json.JSONObject;

public class PermissionItem extends BaseRecyclerItem {

    /**
     * Set only by the top-level constructor. It stays null for child items.
     */
    private String[] PERMISSIONS;
    private boolean hasParent = false;
    /**
     * -1 marks an item without a parent. Only the child constructor changes it.
     */
    private int parentId = -1;
    private boolean expand = false;

    /**
     * Child constructor: it marks hasParent and leaves PERMISSIONS null.
     */
    public PermissionItem(int type, int parentId, JSONObject jsonObject) {
        super(type, jsonObject);
        hasParent = true;
        this.parentId = parentId;
    }

    /**
     * Top-level constructor: hasParent stays false and parentId stays -1. Passing no permissions
     * gives an empty array.
     */
    public PermissionItem(int type, JSONObject jsonObject, String... PERMISSIONS) {
        super(type, jsonObject);
        this.PERMISSIONS = PERMISSIONS;
    }

    public boolean hasParent() {
        return hasParent;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Only stores the flag. Nothing in this class reacts to a change.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "PermissionItem{" +
                "parentId=" + parentId +
                ", hasParent=" + hasParent +
                ", expand=" + expand +
                ", PERMISSIONS=" + PERMISSIONS +
                '}';
    }

    /**
     * These values match the view types that PermissionAdapter.onCreateViewHolder checks.
     */
    public static class TYPE {
        public static final int PARENT = 0;
        public static final int CHILD = 1;
    }
}
