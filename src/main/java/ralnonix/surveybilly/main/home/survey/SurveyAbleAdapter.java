/*
 * RecyclerView adapter for the list of surveys the user can take. The view type picks between a
 * single empty-state row (-1) and a survey row (0), and survey rows are bound from each item's
 * JSON. The data list and click listener come from BaseRecyclerAdapter; survey rows pass that
 * listener to their holder, while the empty row gets none and cannot be clicked.
 */
package ralnonix.surveybilly.main.home.survey;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.numberprogressbar.NumberProgressBar;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONObject;

public class SurveyAbleAdapter
		extends BaseRecyclerAdapter
{


	public SurveyAbleAdapter(FragmentManager fm)
	{
		super(fm);
	}


	public SurveyAbleAdapter(FragmentManager fm, BaseRecyclerListener click)
	{
		super(fm, click);
	}


	// #############################################################################################
	/**
	 * 현재 아이템의 타입을 정의한다.
	 */
	public class TYPE
	{
		// define Type
		public static final int ROW_EMPTY = -1;
		/**
		 * SurveyAbleFragment adds its items with types 0 and -1, which are these two constants.
		 */
		public static final int ROW_SURVEY = 0;
	}


	/**
	 * 아이템 타입에 맞는 ViewHolder를 반환
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view;
		switch(viewType)
		{
			// The literal -1 is the same value as TYPE.ROW_EMPTY.
			case -1:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
				return new ViewEmptyHolder(view, null);

			case TYPE.ROW_SURVEY:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_survey_able_row, parent, false);
				return new ViewRowHolder(view, mClickListener);
		}
		return null;
	}


	/**
	 * 아이템 타입에 맞는 리스트 아이템 바인딩
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		// The context is needed to resolve the status text colours.
		Context c = holder.itemView.getContext();

		if(holder instanceof ViewEmptyHolder)
		{
			ViewEmptyHolder vHolder = (ViewEmptyHolder)holder;
			// Fixed text meaning "There are no surveys in progress."
			vHolder.empty.setText("진행중인 설문이 없습니다.");
		}
		else if(holder instanceof ViewRowHolder)
		{
			JSONObject data = mDataList.get(position).getObject();
			ViewRowHolder vHolder = (ViewRowHolder)holder;
			vHolder.title.setText(JSONParser.getString(data, "poll_title"));
			// Both bars show the same participation_rate; a missing rate shows as 0.
			vHolder.progress0.setProgress(JSONParser.getInt(data, "participation_rate", 0));
			vHolder.progress1.setProgress(JSONParser.getInt(data, "participation_rate", 0));
			// For example, a poll_bill of "500" reads "최대 500빌", meaning "up to 500 bill".
			vHolder.bill.setText("최대 " + JSONParser.getString(data, "poll_bill") + "빌");
			vHolder.remain.setText(JSONParser.getString(data, "remain_time"));
			// A missing state defaults to 1, available. Any other value leaves the status text,
			// colour and icon as this recycled holder last showed them.
			switch(JSONParser.getInt(data, "poll_ing_state", 1))
			{
				case 0:
					// 참여중
					vHolder.status.setText("참여중");
					vHolder.status.setTextColor(TNUtils.getColor(c, R.color.color_3e5b86));
					vHolder.statusIcon.setImageResource(R.drawable.state_01);
					break;
				case 1:
					// 참여가능
					vHolder.status.setText("참여가능");
					vHolder.status.setTextColor(TNUtils.getColor(c, R.color.color_ffaf02));
					vHolder.statusIcon.setImageResource(R.drawable.state_02);
					break;
			}
		}
	}


	// #############################################################################################
	public class ViewRowHolder
			extends BaseViewHolder
	{


		/**
		 * These stay private but the outer adapter still reaches them, because this is an inner
		 * class.
		 */
		private AppCompatTextView title;
		private NumberProgressBar progress0, progress1;
		private AppCompatTextView bill;
		private AppCompatTextView remain;
		private AppCompatImageView statusIcon;
		private AppCompatTextView status;


		/**
		 * Each view is looked up once, when the holder is created, rather than on every bind.
		 */
		public ViewRowHolder(View v, BaseRecyclerListener click)
		{
			super(v, click);

			title = (AppCompatTextView)v.findViewById(R.id.row_title);

			progress0 = (NumberProgressBar)v.findViewById(R.id.row_progress0);
			progress1 = (NumberProgressBar)v.findViewById(R.id.row_progress1);

			bill = (AppCompatTextView)v.findViewById(R.id.row_bill);
			remain = (AppCompatTextView)v.findViewById(R.id.row_remain);

			statusIcon = (AppCompatImageView)v.findViewById(R.id.row_status_icon);
			status = (AppCompatTextView)v.findViewById(R.id.row_status);

		}
	}


	public class ViewEmptyHolder
			extends BaseViewHolder
	{


		private AppCompatTextView empty;


		public ViewEmptyHolder(View v, BaseRecyclerListener click)
		{
			super(v, click);

			// The only view the empty row needs; onBindViewHolder sets its text.
			empty = (AppCompatTextView)v.findViewById(R.id.row_empty);
		}
	}
}
