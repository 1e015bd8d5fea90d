/*
 * Recycler adapter for the cart list that turns each item's JSON into a row, or shows a single
 * empty-state row. onCreateViewHolder picks the layout by item type, and onBindViewHolder fills it
 * from the JSON held in mDataList at that position. A row's overflow button opens a popup menu.
 * The chosen entry's menu order goes, with the row position, to the listener when that listener is
 * a CartRecyclerClickListener. Other clicks are passed to BaseViewHolder.
 */
package ralnonix.surveybilly.main.market.cart;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class CartAdapter extends BaseRecyclerAdapter {

    /**
     * Item type values: CartFragment tags every cart entry as ROW_VIEW and adds a single ROW_EMPTY
     * item when the list has no rows.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_VIEW = 0;
    }


    /**
     * 생성자
     */
    public CartAdapter(FragmentManager f) {
        super(f);
    }
    public CartAdapter(FragmentManager f, BaseRecyclerListener listener) {
        super(f, listener);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE.ROW_EMPTY :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
                // The empty row is built without a listener; only data rows receive
                // mClickListener.
                return new ViewEmptyHolder(v, null);
            case TYPE.ROW_VIEW :
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_cart_row, parent, false);
                return new ViewRowHolder(v, mClickListener);
            default:
                // Any type other than these two returns null, so every item must carry one of the
                // TYPE values.
                return null;
        }
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("장바구니에 담은 설문이 없습니다.");
        }
        else if (holder instanceof ViewRowHolder) {
            // Data rows carry their cart entry's JSON. The empty row's null object is never read,
            // because it binds through the branch above.
            JSONObject json = mDataList.get(position).getObject();

            ((ViewRowHolder) holder).title.setText(JSONParser.getString(json, "poll_title"));
            ((ViewRowHolder) holder).contents.setText(JSONParser.getString(json, "poll_contents"));
            ((ViewRowHolder) holder).price.setText(JSONParser.getStringDecimalFormat(json, "selling_price") + "캐시");
            ((ViewRowHolder) holder).questionCnt.setText(JSONParser.getString(json, "poll_question_cnt"));
            ((ViewRowHolder) holder).attendCnt.setText(JSONParser.getString(json, "complete_people_cnt") + "명");
        }
    }




    /**
     * 빈값.
     */
    public class ViewEmptyHolder extends BaseViewHolder {

        private AppCompatTextView empty;


        /**
         * View 선언
         * @param v view
         */
        public ViewEmptyHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            empty = (AppCompatTextView) v.findViewById(R.id.row_empty);
        }

    }


    /**
     * 내용.
     */
    public class ViewRowHolder extends BaseViewHolder {

        private AppCompatTextView title, contents;
        private AppCompatImageButton etc;

        private AppCompatTextView price, questionCnt, attendCnt;


        /**
         * View 선언
         * @param v view
         */
        public ViewRowHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            contents = (AppCompatTextView) v.findViewById(R.id.row_contents);
            etc = (AppCompatImageButton) v.findViewById(R.id.row_etc);
            // Only the overflow button is wired here. onClick handles it and passes any other view
            // id on to BaseViewHolder.
            etc.setOnClickListener(this);

            price = (AppCompatTextView) v.findViewById(R.id.row_price);
            questionCnt = (AppCompatTextView) v.findViewById(R.id.row_question_cnt);
            attendCnt = (AppCompatTextView) v.findViewById(R.id.row_attent_cnt);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_etc :
                    // The popup opens only when the adapter's listener implements
                    // CartRecyclerClickListener, because the choice is delivered through
                    // onRecyclerEtc; otherwise the tap does nothing.
                    if (CartAdapter.this.mClickListener != null && CartAdapter.this.mClickListener instanceof CartRecyclerClickListener) {
                        showPopup(itemView.getContext(), v);
                    }
                    break;
                default :
                    super.onClick(v);
                    break;
            }
        }


        private void showPopup(Context context, View v) {
            // Anchored to the tapped button and aligned to its end edge.
            PopupMenu popupMenu = new PopupMenu(context, v, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.menu_cart_etc, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The item's order in menu_cart_etc, not its id, is sent as the action code,
                    // and CartFragment treats 1 as purchase and 2 as delete. getAdapterPosition is
                    // read at click time, so it gives the row's current position.
                    int id = item.getOrder();
                    ((CartRecyclerClickListener) CartAdapter.this.mClickListener).onRecyclerEtc(getAdapterPosition(), id);
                    return false;
                }
            });
            popupMenu.show();
        }

    }



}
