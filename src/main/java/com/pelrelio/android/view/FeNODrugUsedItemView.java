/*
 * A list row for one medicine record: name, amount with unit, an optional date header and one of
 * two type labels. The owner fills each row through setPosition, setListener, setDrugInfo,
 * setDateText, setViewType and setIndex. A tap anywhere on the row reports the stored position to
 * the listener.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

public class FeNODrugUsedItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the value last passed to setPosition, not a position looked up at click time.
     */
    public interface FenoDrugItemListener
    {
        public void onDrugItemClicked(int position);
    }
    private FenoDrugItemListener itemListener;

	private FeNoDb.MedicineInfo medicineInfo;
    private TextView drugNameTextView;
    private TextView drugWeightTextView;
    private TextView dateTextView;
    private TextView type1TextView;
    private TextView type2TextView;
    private int position;

    public FeNODrugUsedItemView(Context context) {
        super(context);
        this.initViews();
    }

    public void setPosition(int pos)
    {
        this.position = pos;
    }

    public void setListener(FenoDrugItemListener listener)
    {
        this.itemListener = listener;
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, scaled by WWScreenUtils.initScale, then added as this
        // layout's only child; all text views are found inside it.
        View itemView = inflater.inflate(R.layout.view_drug_used_item, null);
        WWScreenUtils.initScale(itemView);
        this.addView(itemView);
        dateTextView = (TextView)itemView.findViewById(R.id.date_text);
        type1TextView = (TextView)itemView.findViewById(R.id.type_1_text);
        type2TextView = (TextView)itemView.findViewById(R.id.type_2_text);
        drugNameTextView = (TextView)itemView.findViewById(R.id.drug_name_text);
        drugWeightTextView = (TextView)itemView.findViewById(R.id.drug_weight_text);
        this.setOnClickListener(this);
    }

    public void setDrugInfo(FeNoDb.MedicineInfo medicine_info)
    {
        this.medicineInfo = medicine_info;
        drugNameTextView.setText(medicineInfo.medicine_name);
        // Amount and unit are joined by a space, so num 2 with unit "mg" shows "2 mg".
        drugWeightTextView.setText(medicineInfo.num+" " + medicineInfo.unit);
    }

    public void setDateText(String date)
    {
        // Every '-' becomes '/'; date must not be null.
        dateTextView.setText(date.replaceAll("-", "/"));
    }

    public FeNoDb.MedicineInfo getMedicineInfo()
    {
        return medicineInfo;
    }

    public void setViewType(int type)
    {
        // Type 0 shows type1TextView; any other value shows type2TextView, whose text setIndex
        // fills.
        if (type == 0)
        {
            type1TextView.setVisibility(View.VISIBLE);
            type2TextView.setVisibility(View.GONE);
        }
        else
        {
            type1TextView.setVisibility(View.GONE);
            type2TextView.setVisibility(View.VISIBLE);
        }
    }

    public void setIndex(int index)
    {
        // Only index 0 shows the date, so the date heads a run of rows. The type-2 label shows
        // index plus one, so index 0 reads "1".
        if (index == 0)
        {
            dateTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            dateTextView.setVisibility(View.GONE);
        }
        type2TextView.setText("" + (index+1));
    }

    @Override
    public void onClick(View v)
    {
        if (this.itemListener!=null) {
            itemListener.onDrugItemClicked(position);
        }
    }
}
