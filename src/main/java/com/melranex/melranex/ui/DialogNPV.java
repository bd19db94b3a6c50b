/*
 * Shows a three-column day, hour and minute picker dialog and hands the chosen strings back
 * through MyListener. initNPV fills the day column with "现在", "今天", "明天" and "后天" and puts a
 * single "--" in the hour and minute columns. It uses the pickers found in onCreate, so it must
 * run after the dialog has been created. Picking a day rebuilds the hour and minute columns: "现在"
 * keeps "--", "今天" offers only times from twenty minutes ahead, and other days offer the full
 * 00–23 and 00–59. While "今天" is selected, the hour listener resizes the minute column using
 * mStartMinute, which the day listener saves, and the button reports the three shown strings and
 * dismisses.
 */
package com.melranex.melranex.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melranex.melranex.R;
import com.melranex.melranex.ui.view.NumberPickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class DialogNPV extends Dialog implements View.OnClickListener {
    private final static String TAG = "picker";
    /**
     * Receives the day, hour and minute strings when the button is pressed; it is set once in the
     * constructor.
     */
    private MyListener mMyListener;
    private NumberPickerView mPickerViewDay;
    private NumberPickerView mPickerViewHour;
    private NumberPickerView mPickerViewMinute;
    private Button mButtonGetInfo;
    private Context mContext;
    /**
     * Pads numbers to two digits, so 7 becomes "07" and 15 stays "15"; every hour and minute label
     * except "--" goes through it.
     */
    private DecimalFormat timeformat = new DecimalFormat("00");
    
    /**
     * Working lists rebuilt on each day change; only their array copies reach the pickers.
     */
    private ArrayList<String> hourstring;
    private ArrayList<String> minutesring;
    /**
     * First selectable minute of the first hour under "今天". The day listener saves it and the hour
     * listener reads it, and it stays 0 until "今天" has been picked once.
     */
    private int mStartMinute;

    interface MyListener {
        void refreshActivity(String content, String content1, String content2);
    }

    public DialogNPV(Context context, MyListener myListener) {
        // Applies the R.style.dialog theme to the window.
        super(context,R.style.dialog);
        mContext = context;
        mMyListener = myListener;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_npv);

        // These views exist only after setContentView, so initNPV and both listeners depend on
        // this method having run.
        mPickerViewDay = (NumberPickerView) findViewById(R.id.picker_day);
        mPickerViewHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerViewMinute = (NumberPickerView) findViewById(R.id.picker_minute);

        //监听选中
        mPickerViewDay.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            	GregorianCalendar gcalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            	// Displayed values are null until a string array has been set on the picker, and
            	// in that case the change is ignored.
            	String content[] = picker.getDisplayedValues();
                if (content != null) {
                	// Picker values run from getMinValue upward, so subtracting it turns the new
                	// value into an index into the displayed array.
                	String selcontent = content[newVal - picker.getMinValue()];
                	// "现在" collapses hour and minute to one "--" entry each.
                	if(selcontent.equals("现在")){
		                hourstring = new ArrayList<String>(); 
		                minutesring = new ArrayList<String>(); 
		                hourstring.add("--");
		                minutesring.add("--");
			            String HourStringLists[] = new String[hourstring.size()];
			            String MinuteStringLists[] = new String[minutesring.size()];
			            for(int i=0;i<hourstring.size();i++){
			                HourStringLists[i] = hourstring.get(i);
			            }
			            for(int i=0;i<minutesring.size();i++){
			                MinuteStringLists[i] = minutesring.get(i);
			            }
			        	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
			        	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists); 
			        	// With a single entry, value 0 is the only choice, so both columns land on
			        	// "--".
			        	mPickerViewHour.smoothScrollToValue(0);
			        	mPickerViewMinute.smoothScrollToValue(0); 
                	}else if(selcontent.equals("今天")){

                        // The earliest choice for today is twenty minutes from now. At 14:50 this
                        // gives 15:10, so hours run "15" to "23" (9 entries) and minutes run "10"
                        // to "59" (50 entries).
                        gcalendar.add(gcalendar.MINUTE, 20);
                        int startHour = gcalendar.get(gcalendar.HOUR_OF_DAY);
                        int startMinute = gcalendar.get(gcalendar.MINUTE);
                        // Kept for the hour listener, which needs this cutoff again when the user
                        // returns to the first hour.
                        mStartMinute = startMinute;
                        
                        hourstring = new ArrayList<String>();
                        minutesring = new ArrayList<String>(); 
                        for(int i = startHour;i < 24;i++){
		                	hourstring.add(String.valueOf(i));
		                }
		                // The minute range starts at startMinute for the first hour; the hour
		                // listener below lists all minutes when a later hour is picked.
		                for(int i = startMinute;i < 60;i++){
		                	minutesring.add(String.valueOf(i));
		                }

			            String HourStringLists[] = new String[hourstring.size()];
                        String MinuteStringLists[] = new String[minutesring.size()];
			            for(int i=0;i<hourstring.size();i++){
                            String time = hourstring.get(i);
			            	// Each entry goes back through Integer.valueOf so timeformat can pad
			            	// it, turning "9" into "09".
			            	HourStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			            for(int i=0;i<minutesring.size();i++){
                            String time = minutesring.get(i);
			            	MinuteStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			        	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
			        	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);	
                	}else{
		                // Any other day label, such as "明天" or "后天", gets every hour from 00 to 23
		                // and every minute from 00 to 59.
		                hourstring = new ArrayList<String>();
		                minutesring = new ArrayList<String>(); 
		                for(int i = 0;i < 24;i++){
		                	hourstring.add(String.valueOf(i));
		                }
		                for(int i = 0;i < 60;i++){
		                	minutesring.add(String.valueOf(i));
		                }
			            String HourStringLists[] = new String[hourstring.size()];
			            String MinuteStringLists[] = new String[minutesring.size()];
			            for(int i=0;i<hourstring.size();i++){
                            String time = hourstring.get(i);
			            	HourStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			            for(int i=0;i<minutesring.size();i++){
                            String time = minutesring.get(i);
			            	MinuteStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			        	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
			        	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists); 
                	}
                }
            }
        });
        
        mPickerViewHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // Only "今天" limits minutes; for any other day, or before day values exist, the
                // minute column stays as the day listener built it.
                String days[] = mPickerViewDay.getDisplayedValues();
                if (days == null || !days[mPickerViewDay.getValue() - mPickerViewDay.getMinValue()].equals("今天")) {
                    return;
                }
                // The first hour entry is the earliest allowed hour, so it starts at mStartMinute,
                // while later hours start at 0. With mStartMinute 10, the first hour shows 50
                // minutes and any later hour shows 60.
                int first = newVal == picker.getMinValue() ? mStartMinute : 0;
                String MinuteStringLists[] = new String[60 - first];
                for (int i = first; i < 60; i++) {
                    MinuteStringLists[i - first] = timeformat.format(i);
                }
                // The minute column is rebuilt on every hour change, even when its length stays
                // the same.
                mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);
            }
        });

        mButtonGetInfo = (Button) findViewById(R.id.button_get_info);
        mButtonGetInfo.setOnClickListener(this);
        
    }
    /**
     * Sets the starting state to four day labels with a lone "--" in hour and minute, matching the
     * "现在" branch of the day listener. Call it only after onCreate, since it uses the picker
     * fields assigned there.
     */
    public void initNPV(){
		hourstring = new ArrayList<String>();
        minutesring = new ArrayList<String>(); 
        hourstring.add("--");
        minutesring.add("--");
        String DayStringLists[] = { "现在", "今天", "明天", "后天"};
        String HourStringLists[] = new String[hourstring.size()];
        String MinuteStringLists[] = new String[minutesring.size()];
        for(int i=0;i<hourstring.size();i++){
            HourStringLists[i] = hourstring.get(i);
        }
        for(int i=0;i<minutesring.size();i++){
            MinuteStringLists[i] = minutesring.get(i);
        }
        
        mPickerViewDay.refreshByNewDisplayedValues(DayStringLists);
    	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
    	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);	
    }

    @Override
    public void onClick(View v) {
        // Only the button registered in onCreate is handled; clicks from any other view fall
        // through.
        switch (v.getId()) {
            case R.id.button_get_info:
                this.getCurrentContent();
                break;
        }

    }

    private void getCurrentContent() {
    	// Hour and minute labels are read with the same offset rule as the day: index = getValue()
    	// - getMinValue().
    	String content[] = mPickerViewDay.getDisplayedValues();
    	String content1[] = mPickerViewHour.getDisplayedValues(); 
    	String content2[] = mPickerViewMinute.getDisplayedValues(); 
        // Only the day array is checked; when it is null nothing is sent and the dialog stays
        // open.
        if (content != null) {
        	String day = content[mPickerViewDay.getValue() - mPickerViewDay.getMinValue()];
        	String hour = content1[mPickerViewHour.getValue() - mPickerViewHour.getMinValue()];
        	String minute = content2[mPickerViewMinute.getValue() - mPickerViewMinute.getMinValue()];
        	// The listener gets the labels exactly as shown, for example "今天", "15", "10" or "现在",
        	// "--", "--".
        	mMyListener.refreshActivity(day,hour,minute);
        	// The dialog closes only after the listener has been called.
        	dismiss();
        }
    }


}
