/*
 * Builds the rows of the survey-making list. onCreateViewHolder picks one of six layouts by
 * comparing the view type with the TYPE constants, and onBindViewHolder fills the chosen holder
 * from the JSONObject stored for that position, reading keys such as poll_title, upd_date,
 * writing_percent, ing_percent and remain_cnt. The write, ready and finish holders wire their etc
 * button to a PopupMenu. Picking an entry passes the holder's adapter position and the menu item's
 * order to the shared mClickListener, but only when that listener is a MakeRecyclerClickListener.
 * OPTION holds the order values the receiving fragment switches on, and TYPE holds the row types.
 */
package ralnonix.surveybilly.main.make;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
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

/**
 * Rows come from mDataList and clicks go to mClickListener, both inherited from
 * BaseRecyclerAdapter. Every holder created here receives mClickListener except the empty row,
 * which gets null.
 */
public class MakeAdapter extends BaseRecyclerAdapter {
    /**
     * Pattern the server dates are parsed with: four-digit year, then two-digit month and day, all
     * separated by dots.
     */
    private final static String INPUT_FORMAT = "yyyy.MM.dd";
    /**
     * Display pattern: month and day lose their leading zero and each dot is followed by a space,
     * so a stored month of 03 shows as 3.
     */
    private final static String OUTPUT_FORMAT = "yyyy. M. d";

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    ///////////////////////////////////////////////////////////////////////////
    public MakeAdapter(FragmentManager manager) {
        // Leaves listener setup to BaseRecyclerAdapter; the etc buttons open popups only when
        // mClickListener ends up being a MakeRecyclerClickListener.
        super(manager);
    }
    /**
     * MakeFragment uses this form and passes itself; because it implements
     * MakeRecyclerClickListener, the etc popups are enabled.
     */
    public MakeAdapter(FragmentManager manager, BaseRecyclerListener listener) {
        super(manager, listener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // interface implement
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates its layout without attaching it to parent (false), because
        // RecyclerView attaches item views itself.
        if(viewType == TYPE.ROW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
            // The placeholder row is created with a null listener, unlike the other five row
            // types.
            return new ViewEmptyHolder(view, null);
        }
        if(viewType == TYPE.ROW_NOT_PAY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_notpay_row, parent, false);
            return new ViewNotPayHolder(view, mClickListener);
        }
        if(viewType == TYPE.ROW_WRITE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_write_row, parent, false);
            return new ViewWriteHolder(view, mClickListener);
        }
        if(viewType == TYPE.ROW_READY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_ready_row, parent, false);
            return new ViewReadyHolder(view, mClickListener);
        }
        if(viewType == TYPE.ROW_ING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_ing_row, parent, false);
            return new ViewIngHolder(view, mClickListener);
        }
        if(viewType == TYPE.ROW_FINISH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_make_list_finish_row, parent, false);
            return new ViewFinishHolder(view, mClickListener);
        }
        // Reached only for a view type that matches none of the six TYPE values.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the item type, so each branch binds
        // exactly the fields that holder declares. The empty branch reads no JSON, which fits the
        // null object the fragment stores for its placeholder row.
        if(holder instanceof ViewEmptyHolder) {
            ((ViewEmptyHolder) holder).empty.setText("작성된 설문이 없습니다.");
        } else if(holder instanceof ViewNotPayHolder) {
            // Not-paid rows show only the title and upd_date, reformatted from INPUT_FORMAT to
            // OUTPUT_FORMAT.
            JSONObject object = mDataList.get(position).getObject();
            ((ViewNotPayHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewNotPayHolder) holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));
        } else if(holder instanceof ViewWriteHolder) {
            // The circular progress takes writing_percent as a float, 0 when absent. The count
            // label shows writing_cnt through the decimal formatter, followed by the unit 문항.
            JSONObject object = mDataList.get(position).getObject();
            ((ViewWriteHolder) holder).progress.setProgress(JSONParser.getFloat(object, "writing_percent", 0.0F));
            ((ViewWriteHolder) holder).cnt.setText(JSONParser.getStringDecimalFormat(object, "writing_cnt") + "문항");
            ((ViewWriteHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewWriteHolder) holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));
        } else if(holder instanceof ViewReadyHolder) {
            // Ready rows bind the same two fields as not-paid rows: the title and the reformatted
            // upd_date.
            JSONObject object = mDataList.get(position).getObject();
            ((ViewReadyHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewReadyHolder) holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "upd_date", OUTPUT_FORMAT));
        } else if(holder instanceof ViewIngHolder) {
            // In-progress rows use ing_percent twice, as the progress value and as the label
            // followed by %. The date field shows remain_time as given, without date reformatting,
            // and people shows remain_cnt followed by 명.
            JSONObject object = mDataList.get(position).getObject();
            ((ViewIngHolder) holder).progress.setProgress(JSONParser.getFloat(object, "ing_percent", 0.0F));
            ((ViewIngHolder) holder).cnt.setText(JSONParser.getStringDecimalFormat(object, "ing_percent") + "%");
            ((ViewIngHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewIngHolder) holder).date.setText(JSONParser.getString(object, "remain_time"));
            ((ViewIngHolder) holder).people.setText(JSONParser.getStringDecimalFormat(object, "remain_cnt") + "명");
        } else if(holder instanceof ViewFinishHolder) {
            // Finished rows take the date from poll_end_date instead of upd_date, and people shows
            // response_member_cnt with no unit appended.
            JSONObject object = mDataList.get(position).getObject();
            ((ViewFinishHolder) holder).title.setText(JSONParser.getString(object, "poll_title"));
            ((ViewFinishHolder) holder).date.setText(JSONParser.getStringDateFormat(object, INPUT_FORMAT, "poll_end_date", OUTPUT_FORMAT));
            ((ViewFinishHolder) holder).people.setText(JSONParser.getStringDecimalFormat(object, "response_member_cnt"));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // view holder
    ///////////////////////////////////////////////////////////////////////////
    public class ViewEmptyHolder extends BaseViewHolder {
        /**
         * Label that receives the fixed placeholder text on every bind.
         */
        private AppCompatTextView empty;

        /**
         * The listener is null when this holder comes from onCreateViewHolder.
         */
        public ViewEmptyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            empty = (AppCompatTextView) itemView.findViewById(R.id.row_empty);
        }
    }

    /**
     * Row for TYPE.ROW_NOT_PAY. Its etc button gets no click listener here, so it opens no popup.
     */
    public class ViewNotPayHolder extends BaseViewHolder {
        private AppCompatTextView title;    // 설문명
        private AppCompatImageView etc;     // 기타버튼
        private AppCompatTextView date;     // 날자

        public ViewNotPayHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            etc = (AppCompatImageView) itemView.findViewById(R.id.row_etc);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
        }
    }

    /**
     * Row for TYPE.ROW_WRITE. The holder registers itself as the etc button's click listener, so
     * its own onClick handles that button.
     */
    public class ViewWriteHolder extends BaseViewHolder {
        private CircularProgressBar progress;   // 퍼센트
        private AppCompatTextView cnt;      // 작성 개수
        private AppCompatTextView title;    // 설문명
        private AppCompatImageView etc;     // 기타버튼
        private AppCompatTextView date;     // 날자

        public ViewWriteHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            progress = (CircularProgressBar) itemView.findViewById(R.id.row_progress);
            cnt = (AppCompatTextView) itemView.findViewById(R.id.row_cnt);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            etc = (AppCompatImageView) itemView.findViewById(R.id.row_etc);
            // Without this registration a tap on etc would never reach onClick and no popup would
            // appear.
            etc.setOnClickListener(this);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
        }

        @Override
        public void onClick(View v) {
            // The etc button opens the popup; any other view id is handed to
            // BaseViewHolder.onClick.
            switch(v.getId()) {
                case R.id.row_etc:      // 기타버튼 클릭
                    // The popup callback casts mClickListener to MakeRecyclerClickListener, so the
                    // popup is shown only when that cast would succeed; otherwise the tap does
                    // nothing.
                    if(mClickListener != null && mClickListener instanceof MakeRecyclerClickListener) {
                        showPopup(itemView.getContext(), v);
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        /**
         * Anchors a popup at the tapped view, aligned to its end edge and filled from
         * menu_make_write_etc.
         */
        private void showPopup(Context context, View view) {
            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.menu_make_write_etc, popupMenu.getMenu());
            // The position is read through getAdapterPosition when an entry is chosen, so it
            // reflects the row's current place in the adapter rather than its place at bind time.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The menu item's order, not its id, is what reaches the listener, so the
                    // order values in the menu resource must match the OPTION constants.
                    int order = item.getOrder();
                    ((MakeRecyclerClickListener) mClickListener).onRecyclerEtc(getAdapterPosition(), order);
                    // Returning false reports the item click as not handled by this callback.
                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Row for TYPE.ROW_READY. Its etc handling matches ViewWriteHolder except for the menu
     * resource.
     */
    public class ViewReadyHolder extends BaseViewHolder {
        private AppCompatTextView title;    // 설문명
        private AppCompatImageView etc;     // 기타버튼
        private AppCompatTextView date;     // 날자

        public ViewReadyHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            etc = (AppCompatImageView) itemView.findViewById(R.id.row_etc);
            etc.setOnClickListener(this);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.row_etc:      // 기타버튼 클릭
                    // Same guard as in ViewWriteHolder: the popup needs a
                    // MakeRecyclerClickListener to cast to.
                    if(mClickListener != null && mClickListener instanceof MakeRecyclerClickListener) {
                        showPopup(itemView.getContext(), v);
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        private void showPopup(Context context, View view) {
            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            // Ready rows use menu_make_ready_etc; its item orders are likewise read as OPTION
            // values.
            popupMenu.getMenuInflater().inflate(R.menu.menu_make_ready_etc, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int order = item.getOrder();
                    ((MakeRecyclerClickListener) mClickListener).onRecyclerEtc(getAdapterPosition(), order);
                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Row for TYPE.ROW_ING. etc is looked up but given no click listener, so it opens no popup and
     * taps on this row go only through BaseViewHolder.
     */
    public class ViewIngHolder extends BaseViewHolder {
        private CircularProgressBar progress;   // 퍼센트
        private AppCompatTextView cnt;      // 작성 개수
        private AppCompatTextView title;    // 설문명
        private AppCompatImageView etc;     // 기타버튼
        private AppCompatTextView date;     // 날자
        private AppCompatTextView people;   // 참여자수

        public ViewIngHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            progress = (CircularProgressBar) itemView.findViewById(R.id.row_progress);
            cnt = (AppCompatTextView) itemView.findViewById(R.id.row_cnt);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            etc = (AppCompatImageView) itemView.findViewById(R.id.row_etc);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
            people = (AppCompatTextView) itemView.findViewById(R.id.row_people);
        }
    }

    /**
     * Row for TYPE.ROW_FINISH. Its etc button opens a popup the same way ViewWriteHolder does.
     */
    public class ViewFinishHolder extends BaseViewHolder {
        private CircularProgressBar progress;   // 퍼센트
        private AppCompatTextView cnt;      // 작성 개수
        private AppCompatTextView title;    // 설문명
        private AppCompatImageView etc;     // 기타버튼
        private AppCompatTextView date;     // 날자
        private AppCompatTextView people;   // 참여자수

        public ViewFinishHolder(View itemView, BaseRecyclerListener listener) {
            super(itemView, listener);

            // view setting
            progress = (CircularProgressBar) itemView.findViewById(R.id.row_progress);
            cnt = (AppCompatTextView) itemView.findViewById(R.id.row_cnt);
            title = (AppCompatTextView) itemView.findViewById(R.id.row_title);
            etc = (AppCompatImageView) itemView.findViewById(R.id.row_etc);
            // Registering the holder routes etc taps to the onClick below.
            etc.setOnClickListener(this);
            date = (AppCompatTextView) itemView.findViewById(R.id.row_date);
            people = (AppCompatTextView) itemView.findViewById(R.id.row_people);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.row_etc:      // 기타버튼 클릭
                    if(mClickListener != null && mClickListener instanceof MakeRecyclerClickListener) {
                        showPopup(itemView.getContext(), v);
                    }
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }

        private void showPopup(Context context, View view) {
            PopupMenu popupMenu = new PopupMenu(context, view, Gravity.END);
            // Finished rows use menu_make_finish_etc; its item orders are read as OPTION values
            // too.
            popupMenu.getMenuInflater().inflate(R.menu.menu_make_finish_etc, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int order = item.getOrder();
                    ((MakeRecyclerClickListener) mClickListener).onRecyclerEtc(getAdapterPosition(), order);
                    return false;
                }
            });

            popupMenu.show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // constant
    ///////////////////////////////////////////////////////////////////////////
    public class OPTION {
        /**
         * Compared in MakeFragment.onRecyclerEtc against the order of the chosen popup item; 0
         * opens the survey editor.
         */
        static public final int OPT_MAKE_EDIT = 0;      // 설문편집
        /**
         * 1 asks the server to send the survey results by e-mail.
         */
        static public final int OPT_OUTPUT = 1;         // 설문결과 출력
        /**
         * 2 only shows a toast in MakeFragment.
         */
        static public final int OPT_MARKET = 2;         // 마켓 등록
        /**
         * 3 opens the survey detail screen.
         */
        static public final int OPT_MAKE_VIEW = 3;      // 설문 상세
    }

    /**
     * Row types. MakeFragment stores each server item with its poll_state as the type, so these
     * values must match the server's state codes.
     */
    public class TYPE {
        /**
         * Also the value a missing poll_state defaults to in MakeFragment (-1), and the type of
         * the placeholder row added when the list is empty.
         */
        static final public int ROW_EMPTY = -1;         // 검색결과 없음
        static final public int ROW_WRITE = 0;          // 작성 중
        static final public int ROW_ING = 1;            // 진행 중
        static final public int ROW_FINISH = 2;         // 진행 완료
        static final public int ROW_NOT_PAY = 3;        // 미결제
        static final public int ROW_READY = 4;          // 미진행(결제완료)
    }
}
