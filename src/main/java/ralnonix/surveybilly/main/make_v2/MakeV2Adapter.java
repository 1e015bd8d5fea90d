/*
 * Binds a list of survey JSON records to RecyclerView rows, choosing one of six row layouts by
 * view type: unpaid, being written, ready, in progress, finished, and an empty placeholder.
 * onCreateViewHolder inflates the layout and holder for a type. onBindViewHolder then fills that
 * holder from the JSON object at the same position in the inherited data list, formatting dates
 * and counts through JSONParser. Four holders wire an overflow icon that opens a popup menu, and
 * they report the chosen item to the adapter's click listener only when it is a
 * MakeV2RecyclerClickListener. The holders are inner classes so they can reach that listener
 * directly.
 */
package ralnonix.surveybilly.main.make_v2;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class MakeV2Adapter extends BaseRecyclerAdapter {
    /**
     * Both patterns go with each date key to JSONParser.getStringDateFormat. In these pattern
     * letters MM is zero-padded and M is not, so a month of 3 reads 03 in the input pattern and 3
     * in the output pattern, and the same holds for dd and d.
     */
    private static final String INPUT_FORMAT = "yyyy.MM.dd";
    private static final String OUTPUT_FORMAT = "yyyy. M. d";

    /**
     * onCreateViewHolder compares these against viewType. ROW_EMPTY is -1, so it cannot collide
     * with the status values 0 to 4.
     */
    public class TYPE {
        public static final int ROW_WRITE = 0;  // 작성중인 설문
        public static final int ROW_ING = 1;    // 진행중인 설문
        public static final int ROW_FINISH = 2; // 종료된 설문
        public static final int ROW_NOT_PAY = 3;// 결제 안된 설문
        public static final int ROW_READY = 4;

        // 항목 없음
        public static final int ROW_EMPTY = -1;
    }

    /**
     * Not referenced in this adapter, because popup selections are reported by the menu item's
     * order value.
     */
    public class OPTION {
        public static final int OPT_MAKE_EDIT = 0;
        public static final int OPT_OUTPUT = 1;
        public static final int OPT_DEL = 2;
        public static final int OPT_MAKE_VIEW = 3;
    }

    public MakeV2Adapter(FragmentManager fm) {
        super(fm);
    }

    public MakeV2Adapter(FragmentManager fm, BaseRecyclerListener listener) {
        super(fm, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The placeholder row gets a null listener, and its holder wires no click target of its
        // own.
        if(viewType == TYPE.ROW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);

            return new ViewEmptyHolder(view, null);

        } else if(viewType == TYPE.ROW_NOT_PAY) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_notpay_row, parent, false);

            return new ViewNotPayHolder(view, mClickListener);

        } else if(viewType == TYPE.ROW_WRITE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_write_row, parent, false);

            return new ViewWriteHolder(view, mClickListener);

        } else if(viewType == TYPE.ROW_READY) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_ready_row, parent, false);

            return new ViewReadyHolder(view, mClickListener);

        } else if(viewType == TYPE.ROW_ING) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_ing_row, parent, false);

            return new ViewIngHolder(view, mClickListener);

        } else if(viewType == TYPE.ROW_FINISH) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_finish_row, parent, false);

            return new ViewFinishHolder(view, mClickListener);

        }

        // A viewType outside the TYPE values falls through every branch and yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Dispatch goes by the holder's class, not by re-reading the view type. The holder classes
        // are unrelated siblings, so branch order does not matter. The empty branch is the only
        // one that does not read mDataList at this position.
        if(holder instanceof ViewEmptyHolder) {

            ((ViewEmptyHolder)holder).empty.setText("작성된 설문이 없습니다.");

        } else if(holder instanceof ViewNotPayHolder) {

            // The position indexes mDataList directly, and each element exposes its record through
            // getObject().
            JSONObject object = mDataList.get(position).getObject();

            ((ViewNotPayHolder)holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewNotPayHolder)holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));

        } else if(holder instanceof ViewWriteHolder) {

            // The formatted writing_cnt value gets the 문항 suffix appended.
            JSONObject object = mDataList.get(position).getObject();

            ((ViewWriteHolder)holder).cnt.setText(JSONParser.getStringDecimalFormat(object, "writing_cnt")+"문항");
            ((ViewWriteHolder)holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewWriteHolder)holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));

        } else if(holder instanceof ViewReadyHolder) {

            JSONObject object = mDataList.get(position).getObject();

            ((ViewReadyHolder)holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewReadyHolder)holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));


        } else if(holder instanceof ViewIngHolder) {

            // ing_percent is read twice: as a float with a 0.0F default to drive the circular bar,
            // and as a decimal-formatted string with % appended for the label. The date slot shows
            // remain_time as given, without date formatting, and remain_cnt gets the 명 suffix.
            JSONObject object = mDataList.get(position).getObject();

            ((ViewIngHolder)holder).progress.setProgress(JSONParser.getFloat(object, "ing_percent", 0.0F));
            ((ViewIngHolder)holder).cnt.setText(JSONParser.getStringDecimalFormat(object, "ing_percent")+"%");
            ((ViewIngHolder)holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewIngHolder)holder).date.setText(JSONParser.getString(object, "remain_time"));
            ((ViewIngHolder)holder).people.setText(JSONParser.getStringDecimalFormat(object, "remain_cnt")+"명");

        } else if(holder instanceof ViewFinishHolder) {

            // Finished rows take their date from poll_end_date rather than upd_date. Their people
            // count is shown with no unit suffix, unlike the in-progress row.
            JSONObject object = mDataList.get(position).getObject();

            ((ViewFinishHolder)holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewFinishHolder)holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "poll_end_date", OUTPUT_FORMAT));
            ((ViewFinishHolder)holder).people.setText(JSONParser.getStringDecimalFormat(object, "response_member_cnt"));

        }
    }

    /*
        결제안된 설문
     */
    public class ViewNotPayHolder extends BaseViewHolder {
        /**
         * These are looked up once in the constructor from the row layout, so the ids must exist
         * in fragment_make_list_notpay_row.
         */
        private AppCompatTextView title;
        private AppCompatImageView etc;
        private AppCompatTextView date;

        public ViewNotPayHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            etc = (AppCompatImageView) v.findViewById(R.id.row_etc);
            // Registering the holder itself routes overflow taps into the onClick override below.
            etc.setOnClickListener(this);
            date = (AppCompatTextView) v.findViewById(R.id.row_date);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.row_etc) {
                // The instanceof test is also false for null, and it guards the cast in the menu
                // callback. With any other listener type, tapping the icon does nothing.
                if(MakeV2Adapter.this.mClickListener != null && MakeV2Adapter.this.mClickListener instanceof MakeV2RecyclerClickListener) {
                    showPopup(itemView.getContext(), v);
                }
            } else {
                // Any other view that routes clicks to this holder falls back to BaseViewHolder's
                // handling.
                super.onClick(v);
            }
        }

        private void showPopup (final Context context, View view) {

            // Gravity.END aligns the popup with the end edge of the tapped icon.
            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            MenuInflater inflater = popupMenu.getMenuInflater();
            // The menu resource fixes which actions an unpaid survey offers and the order values
            // they carry.
            inflater.inflate(R.menu.menu_make_notpay_etc, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The listener receives the item's order from the menu resource, not its id,
                    // so reordering items in the resource changes the value delivered.
                    // getAdapterPosition is read at tap time, so it reflects the row's current
                    // place, and RecyclerView returns NO_POSITION (-1) if the row is mid-removal.
                    int menuPosition = item.getOrder();
                    ((MakeV2RecyclerClickListener)MakeV2Adapter.this.mClickListener).onRecyclerEtc(getAdapterPosition(), menuPosition);

                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /*
        작성된 설문
     */
    public class ViewWriteHolder extends BaseViewHolder {
        private AppCompatTextView cnt;
        private AppCompatTextView title;
        private AppCompatImageView etc;
        private AppCompatTextView date;

        public ViewWriteHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            // row_cnt must exist in the in-writing layout, since onBindViewHolder writes the
            // question count into it.
            cnt = (AppCompatTextView) v.findViewById(R.id.row_cnt);
            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            etc = (AppCompatImageView) v.findViewById(R.id.row_etc);
            etc.setOnClickListener(this);
            date = (AppCompatTextView) v.findViewById(R.id.row_date);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.row_etc) {
                // Same guard as the unpaid row: the popup opens only when the adapter's listener
                // can take onRecyclerEtc.
                if(MakeV2Adapter.this.mClickListener != null && MakeV2Adapter.this.mClickListener instanceof MakeV2RecyclerClickListener) {
                    showPopup(itemView.getContext(), v);
                }
            } else {
                super.onClick(v);
            }
        }

        private void showPopup (final Context context, View view) {

            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            MenuInflater inflater = popupMenu.getMenuInflater();
            // The in-writing rows use their own menu resource, so their option order values are
            // defined there.
            inflater.inflate(R.menu.menu_make_write_etc, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // As with the unpaid row, the menu item's order value is reported along with
                    // the position read at tap time.
                    int menuPosition = item.getOrder();
                    ((MakeV2RecyclerClickListener)MakeV2Adapter.this.mClickListener).onRecyclerEtc(getAdapterPosition(), menuPosition);

                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /*
        설문 작성을 완료한 설문
     */
    public class ViewReadyHolder extends BaseViewHolder {
        private AppCompatTextView title;
        private AppCompatImageView etc;
        private AppCompatTextView date;

        public ViewReadyHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            etc = (AppCompatImageView) v.findViewById(R.id.row_etc);
            etc.setOnClickListener(this);
            // The ready row shows only a title and date. onBindViewHolder fills them from
            // poll_title and upd_date.
            date = (AppCompatTextView) v.findViewById(R.id.row_date);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.row_etc) {
                if(MakeV2Adapter.this.mClickListener != null && MakeV2Adapter.this.mClickListener instanceof MakeV2RecyclerClickListener) {
                    showPopup(itemView.getContext(), v);
                }
            } else {
                super.onClick(v);
            }
        }

        private void showPopup (final Context context, View view) {

            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            MenuInflater inflater = popupMenu.getMenuInflater();
            // Ready rows inflate menu_make_ready_etc, and the order values reported come from that
            // resource.
            inflater.inflate(R.menu.menu_make_ready_etc, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The order value and the tap-time adapter position go to onRecyclerEtc, as in
                    // the other overflow holders.
                    int menuPosition = item.getOrder();
                    ((MakeV2RecyclerClickListener)MakeV2Adapter.this.mClickListener).onRecyclerEtc(getAdapterPosition(), menuPosition);

                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /*
        진행중인 설문
     */
    public class ViewIngHolder extends BaseViewHolder {
        /**
         * This holder has no overflow icon and does not override onClick, so in-progress rows
         * offer no popup actions.
         */
        private CircularProgressBar progress;
        private AppCompatTextView cnt;
        private AppCompatTextView title;
        private AppCompatTextView date;
        private AppCompatTextView people;

        public ViewIngHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            // setProgress on this bar takes the float read from ing_percent in onBindViewHolder.
            progress = (CircularProgressBar)v.findViewById(R.id.row_progress);
            cnt = (AppCompatTextView) v.findViewById(R.id.row_cnt);
            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            date = (AppCompatTextView) v.findViewById(R.id.row_date);
            people = (AppCompatTextView) v.findViewById(R.id.row_people);
        }
    }

    /*
        종료된 설문
     */
    public class ViewFinishHolder extends BaseViewHolder {
        private AppCompatTextView title;
        private AppCompatImageView etc;
        private AppCompatTextView date;
        private AppCompatTextView people;

        public ViewFinishHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            title = (AppCompatTextView) v.findViewById(R.id.row_title);
            etc = (AppCompatImageView) v.findViewById(R.id.row_etc);
            etc.setOnClickListener(this);
            date = (AppCompatTextView) v.findViewById(R.id.row_date);
            // row_people receives response_member_cnt for finished surveys.
            people = (AppCompatTextView) v.findViewById(R.id.row_people);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.row_etc) {
                // Only a MakeV2RecyclerClickListener can receive the menu result, so other
                // listener types leave the icon inert.
                if(MakeV2Adapter.this.mClickListener != null && MakeV2Adapter.this.mClickListener instanceof MakeV2RecyclerClickListener) {
                    showPopup(itemView.getContext(), v);
                }
            } else {
                super.onClick(v);
            }
        }

        private void showPopup (final Context context, View view) {

            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            MenuInflater inflater = popupMenu.getMenuInflater();
            // Finished rows inflate menu_make_finish_etc, whose order values are what the listener
            // receives.
            inflater.inflate(R.menu.menu_make_finish_etc, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The position is taken when the item is chosen, not when the row was bound,
                    // so it matches the row's current place.
                    int menuPosition = item.getOrder();
                    ((MakeV2RecyclerClickListener)MakeV2Adapter.this.mClickListener).onRecyclerEtc(getAdapterPosition(), menuPosition);

                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /*
        비어있음
     */
    public class ViewEmptyHolder extends BaseViewHolder {
        /**
         * onBindViewHolder sets this view to the no-surveys message, and it is the only field the
         * placeholder holds.
         */
        private AppCompatTextView empty;

        public ViewEmptyHolder(View v, BaseRecyclerListener listener) {
            super(v, listener);

            empty = (AppCompatTextView) v.findViewById(R.id.row_empty);
        }
    }
}
