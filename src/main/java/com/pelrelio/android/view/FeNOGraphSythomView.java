/*
 * Shows up to seven symptom readings as a row of image-plus-date slots under a two-line heading,
 * all taken from an inflated layout. setGraphViewType picks the heading text. setFenoValues fills
 * the slots in list order through setFenoValue, which maps a reading's val (0 to 3) to one of four
 * drawables and shortens its date into a label.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.util.List;

public class FeNOGraphSythomView extends LinearLayout {

	private TextView mDateTextView1;
	private TextView mDateTextView2;
	private TextView mDateTextView3;
	private TextView mDateTextView4;
	private TextView mDateTextView5;
	private TextView mDateTextView6;
	private TextView mDateTextView7;

	private TextView graphNameTextView1;
	private TextView graphNameTextView2;
	private ImageView mGraphImageView1;
	private ImageView mGraphImageView2;
	private ImageView mGraphImageView3;
	private ImageView mGraphImageView4;
	private ImageView mGraphImageView5;
	private ImageView mGraphImageView6;
	private ImageView mGraphImageView7;

	private List<FeNoDb.FenoValue> fenoValues;

	private Context context;

	public FeNOGraphSythomView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FeNOGraphSythomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates the layout without a parent and then adds it as this layout's child; every slot
	 * view is looked up on that inflated tree.
	 */
	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_graph_sysptom, null);
		WWScreenUtils.initScale(view);
		graphNameTextView1 = (TextView) view.findViewById(R.id.text_1);
		graphNameTextView2 = (TextView) view.findViewById(R.id.text_2);
		mGraphImageView1 = (ImageView) view.findViewById(R.id.graph_img_1);
		mGraphImageView2 = (ImageView) view.findViewById(R.id.graph_img_2);
		mGraphImageView3 = (ImageView) view.findViewById(R.id.graph_img_3);
		mGraphImageView4 = (ImageView) view.findViewById(R.id.graph_img_4);
		mGraphImageView5 = (ImageView) view.findViewById(R.id.graph_img_5);
		mGraphImageView6 = (ImageView) view.findViewById(R.id.graph_img_6);
		mGraphImageView7 = (ImageView) view.findViewById(R.id.graph_img_7);

		mDateTextView1 = (TextView) view.findViewById(R.id.graph_date_text_1);
		mDateTextView2 = (TextView) view.findViewById(R.id.graph_date_text_2);
		mDateTextView3 = (TextView) view.findViewById(R.id.graph_date_text_3);
		mDateTextView4 = (TextView) view.findViewById(R.id.graph_date_text_4);
		mDateTextView5 = (TextView) view.findViewById(R.id.graph_date_text_5);
		mDateTextView6 = (TextView) view.findViewById(R.id.graph_date_text_6);
		mDateTextView7 = (TextView) view.findViewById(R.id.graph_date_text_7);
		addView(view);
	}

	/**
	 * Fills slot n from entry n for the first seven entries and ignores any further entries. Slots
	 * beyond the list size keep their previous text and image: a list of three sets slots 1 to 3
	 * and leaves 4 to 7 as they were. Only null input clears all seven slots.
	 */
	public void setFenoValues(List<FeNoDb.FenoValue> vs) {
		fenoValues = vs;
		if (fenoValues != null) {
			int index = 0;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView1, mDateTextView1);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView2, mDateTextView2);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView3, mDateTextView3);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView4, mDateTextView4);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView5, mDateTextView5);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView6, mDateTextView6);
			}
			index++;
			if (index < fenoValues.size()) {
				setFenoValue(fenoValues.get(index), mGraphImageView7, mDateTextView7);
			}
		} else {
			mDateTextView1.setText("");
			mDateTextView2.setText("");
			mDateTextView3.setText("");
			mDateTextView4.setText("");
			mDateTextView5.setText("");
			mDateTextView6.setText("");
			mDateTextView7.setText("");

			// Resource id 0 removes the background image.
			mGraphImageView1.setBackgroundResource(0);
			mGraphImageView2.setBackgroundResource(0);
			mGraphImageView3.setBackgroundResource(0);
			mGraphImageView4.setBackgroundResource(0);
			mGraphImageView5.setBackgroundResource(0);
			mGraphImageView6.setBackgroundResource(0);
			mGraphImageView7.setBackgroundResource(0);
		}
	}

	/**
	 * fv.date must be at least ten characters long, otherwise substring throws
	 * StringIndexOutOfBoundsException.
	 */
	private void setFenoValue(FeNoDb.FenoValue fv, ImageView graphImageView, TextView dateTextView) {
		// show only the "MM-dd" part of the "yyyy-MM-dd" date
		dateTextView.setText("" + fv.date.substring(5, 10));
		// Only val 0 to 3 maps to an image; any other value leaves the slot's previous background
		// in place, while the date still updates.
		switch (fv.val) {
		case 0:
			graphImageView.setBackgroundResource(R.drawable.graph_syptom_1);
			break;
		case 1:
			graphImageView.setBackgroundResource(R.drawable.graph_syptom_2);
			break;
		case 2:
			graphImageView.setBackgroundResource(R.drawable.graph_syptom_3);
			break;

		case 3:
			graphImageView.setBackgroundResource(R.drawable.graph_syptom_4);
			break;
		default:
			break;
		}
	}

	/**
	 * Types 0 to 3 set a paired heading whose second line is English; any other type leaves the
	 * current heading text.
	 */
	public void setGraphViewType(int type) {
		switch (type) {
		case 0:
			graphNameTextView1.setText("喘息");
			graphNameTextView2.setText("Breathing");
			break;
		case 1:
			graphNameTextView1.setText("胸闷");
			graphNameTextView2.setText("Chest tightness");
			break;
		case 2:
			graphNameTextView1.setText("气短");
			graphNameTextView2.setText("Shortness of breath");
			break;
		case 3:
			graphNameTextView1.setText("咳嗽");
			graphNameTextView2.setText("Cough");
			break;
		default:
			break;
		}
	}
}
