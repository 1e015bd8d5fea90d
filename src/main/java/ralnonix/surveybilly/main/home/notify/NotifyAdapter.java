/*
 * Renders the notice list as three kinds of rows: news, guide and an empty-list placeholder.
 * NotifyFragment tags each item with a TYPE value, and onCreateViewHolder uses that value to pick
 * a row layout and holder. onBindViewHolder then fills the holder from the item's JSON. The item
 * list (mDataList) and the click listener (mClickListener) belong to BaseRecyclerAdapter. The
 * fragment fills the list and handles the clicks.
 */
package ralnonix.surveybilly.main.home.notify;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;
import ralnonix.surveybilly.customs.recycler.BaseViewHolder;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.tnutils.TNUtils;

import org.json.JSONObject;

public class NotifyAdapter extends BaseRecyclerAdapter
{
	/**
	 * View-type values that NotifyFragment stores in each BaseRecyclerItem. onCreateViewHolder
	 * compares the viewType it receives against these same values.
	 */
	public class TYPE
	{
		public static final int ROW_EMPTY = -1;
		public static final int ROW_NEWS = 0;
		public static final int ROW_GUIDE = 1;
	}

	/**
	 * Fallback date pattern, used only when a row's JSON has no "date_format" key. It prints year,
	 * month and day without leading zeros, separated by a dot and a space.
	 */
	private static final String OUTPUT_FORMAT = "yyyy. M. d";

	public NotifyAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public NotifyAdapter(FragmentManager fm, BaseRecyclerListener listener)
	{
		super(fm, listener);
	}

	/**
	 * Holds the single text view of the placeholder row shown when the server returns no notices.
	 */
	public class ViewEmptyHolder extends BaseViewHolder
	{
		private AppCompatTextView empty;

		public ViewEmptyHolder(View item, BaseRecyclerListener listener)
		{
			super(item, listener);

			empty = (AppCompatTextView) item.findViewById(R.id.row_empty);
		}
	}

	public class ViewNewsHolder extends BaseViewHolder
	{
		private AppCompatImageView newIcon;
		private AppCompatTextView title;
		private AppCompatTextView date;

		public ViewNewsHolder(View item, BaseRecyclerListener listener)
		{
			super(item, listener);

			newIcon = (AppCompatImageView) item.findViewById(R.id.row_new);
			title = (AppCompatTextView) item.findViewById(R.id.row_title);
			date = (AppCompatTextView) item.findViewById(R.id.row_date);
		}
	}

	/**
	 * Finds the same three view ids as ViewNewsHolder, but inside the guide row layout.
	 */
	public class ViewGuidHolder extends BaseViewHolder
	{
		private AppCompatImageView newIcon;
		private AppCompatTextView title;
		private AppCompatTextView date;

		public ViewGuidHolder(View item, BaseRecyclerListener listener)
		{
			super(item, listener);

			newIcon = (AppCompatImageView) item.findViewById(R.id.row_new);
			title = (AppCompatTextView) item.findViewById(R.id.row_title);
			date = (AppCompatTextView) item.findViewById(R.id.row_date);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE.ROW_EMPTY)
		{
			// The placeholder holder gets a null listener, so the "no news" row has no click
			// handler of its own.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_empty_row, parent, false);
			return new ViewEmptyHolder(v, null);
		}
		else if (viewType == TYPE.ROW_NEWS)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notify_news_row, parent, false);
			return new ViewNewsHolder(v, mClickListener);
		}
		else if (viewType == TYPE.ROW_GUIDE)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notify_guide_row, parent, false);
			return new ViewGuidHolder(v, mClickListener);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		Context context = holder.itemView.getContext();

		if (holder instanceof ViewNewsHolder)
		{
			// News and guide rows are filled in the same way. Only the holder class and the
			// inflated layout differ.
			JSONObject data = mDataList.get(position).getObject();

			ViewNewsHolder viewHolder = (ViewNewsHolder) holder;
			viewHolder.title.setText(JSONParser.getString(data, "title"));
			viewHolder.date.setText(JSONParser.getStringDateFormat(data, "ins_date", JSONParser.getString(data, "date_format", OUTPUT_FORMAT)));

			// A missing "read_yn" defaults to "N", so the row counts as unread. The comparison
			// ignores case, so "y" also counts as read.
			if ("Y".equalsIgnoreCase(JSONParser.getString(data, "read_yn", "N")))
			{
				// Both branches set the icon visibility and the title color. Holders are recycled,
				// so a row that was bound as read would otherwise keep its grey title and hidden
				// icon when it is reused for an unread notice.
				viewHolder.newIcon.setVisibility(View.GONE);
				viewHolder.title.setTextColor(TNUtils.getColor(context, R.color.color_999));
			}
			else
			{
				viewHolder.newIcon.setVisibility(View.VISIBLE);
				viewHolder.title.setTextColor(TNUtils.getColor(context, R.color.color_333));
			}

		}
		else if (holder instanceof ViewGuidHolder)
		{

			JSONObject data = mDataList.get(position).getObject();

			ViewGuidHolder viewHolder = (ViewGuidHolder) holder;
			viewHolder.title.setText(JSONParser.getString(data, "title"));
			viewHolder.date.setText(JSONParser.getStringDateFormat(data, "ins_date", JSONParser.getString(data, "date_format", OUTPUT_FORMAT)));

			if ("Y".equalsIgnoreCase(JSONParser.getString(data, "read_yn", "N")))
			{
				viewHolder.newIcon.setVisibility(View.GONE);
				viewHolder.title.setTextColor(TNUtils.getColor(context, R.color.color_999));
			}
			else
			{
				viewHolder.newIcon.setVisibility(View.VISIBLE);
				viewHolder.title.setTextColor(TNUtils.getColor(context, R.color.color_333));
			}
		}
		else if (holder instanceof ViewEmptyHolder)
		{
			// The empty row never reads mDataList, because its item is created with a null JSON
			// object.
			ViewEmptyHolder viewHolder = (ViewEmptyHolder) holder;

			viewHolder.empty.setText("새로운 소식이 없습니다.");
		}
	}
}
