/*
 * Binds purchased-survey entries to a RecyclerView with two row kinds: one message row when
 * nothing has been bought, and one data row per survey. onCreateViewHolder picks the holder from
 * the item's view type. onBindViewHolder fills that holder from the item's JSONObject. Each data
 * row has a menu button that opens a popup, and the chosen entry goes back through the listener
 * given to the constructor. The popup appears only when that listener is a
 * BuyRecyclerClickListener, since the menu callback casts it to that type.
 */
package ralnonix.surveybilly.main.market.buy;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class BuyAdapter extends BaseRecyclerAdapter {


    /**
     * View-type codes stored in each BaseRecyclerItem; onCreateViewHolder switches on exactly
     * these values, so whoever builds the items must use these constants.
     */
    public class TYPE {
        public static final int ROW_EMPTY = -1;
        public static final int ROW_VIEW = 0;
    }

    /**
     * Holder for the message row shown when the list has no purchases; it is created with no
     * listener.
     */
    public class ViewEmptyHolder extends BaseViewHolder {
        private AppCompatTextView empty;

        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            empty = (AppCompatTextView)itemView.findViewById(R.id.row_empty);
        }
    }
    public class ViewRowHolder extends BaseViewHolder{
        private AppCompatTextView title, contents, price, questionCnt, attendCnt;
        private AppCompatImageButton etc;

        public ViewRowHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);
            title = (AppCompatTextView)itemView.findViewById(R.id.row_title);
            contents = (AppCompatTextView)itemView.findViewById(R.id.row_contents);
            etc = (AppCompatImageButton)itemView.findViewById(R.id.row_etc);
            // The holder itself takes the menu button's click, so it reaches onClick below first
            // rather than going straight to the listener.
            etc.setOnClickListener(this);
            price = (AppCompatTextView)itemView.findViewById(R.id.row_price);
            questionCnt = (AppCompatTextView)itemView.findViewById(R.id.row_question_cnt);
            attendCnt = (AppCompatTextView)itemView.findViewById(R.id.row_attent_cnt);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.row_etc :
                    // The instanceof test guards the cast inside showPopup; with any other
                    // listener a click on the menu button does nothing.
                    if (mClickListener != null && mClickListener instanceof BuyRecyclerClickListener)
                        showPopup(itemView.getContext(), v);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
        /**
         * Inflates the menu resource into a popup anchored at the pressed button and aligned to
         * its end edge.
         */
        private void showPopup(Context context, View v){
            PopupMenu popup = new PopupMenu(context, v, Gravity.END);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_buy_etc, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // The listener receives the chosen item's order value from the menu resource,
                    // not its id, along with the row position read when the entry is picked.
                    int order = item.getOrder();
                    ((BuyRecyclerClickListener)mClickListener).onRecyclerEtc(ViewRowHolder.this.getAdapterPosition(), order);
                    // Returning false reports the menu click as not consumed here.
                    return false;
                }
            });
            popup.show();
        }
    }

    public BuyAdapter(FragmentManager manager) {
        super(manager);
    }

    public BuyAdapter(FragmentManager manager, BaseRecyclerListener listener) {
        super(manager, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE.ROW_EMPTY :
                return new ViewEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_empty_row, parent, false), null);
            case TYPE.ROW_VIEW :
                return new ViewRowHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fragment_market_buy_row, parent, false), mClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Rows are told apart by holder class, so the empty row only gets a fixed message and
        // never reads mDataList.
        if (holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder)holder).empty.setText("구매한 설문이 없습니다.");
        } else if (holder instanceof ViewRowHolder) {
            // The item's JSONObject supplies title, contents, price, question count and attendance
            // count. The price is run through the decimal formatter before its unit suffix is
            // added, and the attendance count also gets a suffix.
            BaseRecyclerItem item = mDataList.get(position);
            JSONObject json = item.getObject();

            ((ViewRowHolder)holder).title.setText(JSONParser.getString(json, "poll_title"));
            ((ViewRowHolder)holder).contents.setText(JSONParser.getString(json, "poll_contents"));
            ((ViewRowHolder)holder).price.setText(JSONParser.getStringDecimalFormat(json, "pay_cash") + "캐시");
            ((ViewRowHolder)holder).questionCnt.setText(JSONParser.getString(json, "poll_question_cnt"));
            ((ViewRowHolder)holder).attendCnt.setText(JSONParser.getString(json, "poll_finish_cnt") + "명");
        }
    }
}
