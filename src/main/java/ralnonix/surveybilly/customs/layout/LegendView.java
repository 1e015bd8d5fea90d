/*
 * Builds a vertical, centered stack of legend rows. The constructors set orientation and gravity,
 * and each addLegend call inflates one row, fills its image and two texts, and appends it below
 * the rows already added.
 */
package ralnonix.surveybilly.customs.layout;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ralnonix.surveybilly.R;

public class LegendView extends LinearLayout {

    public LegendView(Context context) {
        super(context);
        init();
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void addLegend(int drawableId, String key, String value){
        AppCompatImageView image;
        AppCompatTextView txt_key;
        AppCompatTextView txt_Value;
        // Inflating with a null parent drops the XML root's layout attributes, so addView gives
        // the row this LinearLayout's default layout params. The key gets a closing parenthesis
        // appended, so "1" shows as "1)".
        View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_legend, null);
        image = row.findViewById(R.id.row_color);
        txt_key = row.findViewById(R.id.row_index);
        txt_Value = row.findViewById(R.id.row_label);
        image.setImageResource(drawableId);
        txt_key.setText(key+")");
        txt_Value.setText(String.valueOf(value));
        addView(row);
    }

}
