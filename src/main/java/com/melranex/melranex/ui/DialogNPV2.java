/*
 * Shows a day, hour and minute picker dialog without a "现在" entry, so every choice is a concrete
 * time, and passes the shown strings to MyListener when the button is pressed. initNPV fills the
 * days "今天", "明天" and "后天" and starts hours and minutes at twenty minutes from now. It uses the
 * pickers found in onCreate, so it must run after onCreate. Picking "今天" restores that limit,
 * while other days open the full 00–23 and 00–59 range. The hour listener recomputes the cutoff
 * from the clock on each change and replaces the minute column only when its length must change.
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

public class DialogNPV2 extends Dialog implements View.OnClickListener {
    private final static String TAG = "picker";
    private MyListener mMyListener;
    private NumberPickerView mPickerViewDay;
    private NumberPickerView mPickerViewHour;
    private NumberPickerView mPickerViewMinute;
    private Button mButtonGetInfo;
    private Context mContext;
    /**
     * Pads to two digits, so 8 becomes "08".
     */
    private DecimalFormat timeformat = new DecimalFormat("00");
    
    /**
     * Rebuilt on every day change and in initNPV; the pickers receive array copies of these lists.
     */
    private ArrayList<String> hourstring;
    private ArrayList<String> minutesring;

    interface MyListener {
        void refreshActivity(String content, String content1, String content2);
    }

    public DialogNPV2(Context context, MyListener myListener) {
        // Opens the dialog with the R.style.dialog theme.
        super(context,R.style.dialog);
        mContext = context;
        mMyListener = myListener;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_npv);

        // These views exist only after setContentView, so initNPV and both listeners need onCreate
        // to have run first.
        mPickerViewDay = (NumberPickerView) findViewById(R.id.picker_day);
        mPickerViewHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerViewMinute = (NumberPickerView) findViewById(R.id.picker_minute);

        //监听选中
        mPickerViewDay.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            	GregorianCalendar gcalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            	String content[] = picker.getDisplayedValues();
                if (content != null) {
                	// Subtracting getMinValue maps the picker value to an index into the displayed
                	// labels.
                	String selcontent = content[newVal - picker.getMinValue()];
                	if(selcontent.equals("今天")){

                        // The earliest time offered is twenty minutes ahead. At 09:45 this gives
                        // 10:05, so hours run "10" to "23" and minutes run "05" to "59".
                        gcalendar.add(gcalendar.MINUTE, 20);
                        int startYear = gcalendar.get(gcalendar.YEAR);
                        int startMonth = gcalendar.get(gcalendar.MONTH)+1;
                        int startDay = gcalendar.get(gcalendar.DATE);
                        int startHour = gcalendar.get(gcalendar.HOUR_OF_DAY);
                        int startMinute = gcalendar.get(gcalendar.MINUTE);
                        
                        hourstring = new ArrayList<String>();
                        minutesring = new ArrayList<String>(); 
                        for(int i = startHour;i < 24;i++){
		                	hourstring.add(String.valueOf(i));
		                }
		                // Minutes start at startMinute for the first hour; the hour listener widens
		                // them for later hours.
		                for(int i = startMinute;i < 60;i++){
		                	minutesring.add(String.valueOf(i));
		                }

			            String HourStringLists[] = new String[hourstring.size()];
                        String MinuteStringLists[] = new String[minutesring.size()];
			            for(int i=0;i<hourstring.size();i++){
                            String time = hourstring.get(i);
			            	// Integer.valueOf lets timeformat pad the number, so "5" becomes "05".
			            	HourStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			            for(int i=0;i<minutesring.size();i++){
                            String time = minutesring.get(i);
			            	MinuteStringLists[i] = timeformat.format(Integer.valueOf(time));
			            }
			        	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
			        	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);	
                	}else{
		                // Any day other than "今天" gets all 24 hours and all 60 minutes.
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
                String days[] = mPickerViewDay.getDisplayedValues();
                String hours[] = picker.getDisplayedValues();
                // Both arrays must exist and the day must be "今天"; otherwise the minute column
                // keeps what the day listener set.
                if (days == null || hours == null
                        || !days[mPickerViewDay.getValue() - mPickerViewDay.getMinValue()].equals("今天")) {
                    return;
                }
                // The cutoff comes from the clock at this moment, not from when the day was
                // picked, so it moves forward while the dialog stays open.
                GregorianCalendar gcalendar = (GregorianCalendar) GregorianCalendar.getInstance();
                gcalendar.add(gcalendar.MINUTE, 20);
                // Hour labels are padded numbers, so parsing the shown label gives the hour; for
                // example "10" becomes 10.
                int selHour = Integer.valueOf(hours[newVal - picker.getMinValue()]);
                // Only the hour equal to now plus twenty minutes is limited. At 09:45 the cutoff
                // is 10:05, so hour 10 starts at minute 5 and hour 11 starts at 0.
                int startMinute = selHour == gcalendar.get(gcalendar.HOUR_OF_DAY) ? gcalendar.get(gcalendar.MINUTE) : 0;
                String shown[] = mPickerViewMinute.getDisplayedValues();
                // Every minute list built here, in the day listener and in initNPV ends at 59, so
                // a column that already holds 60 - startMinute entries already starts at
                // startMinute and is left untouched.
                if (shown != null && shown.length == 60 - startMinute) {
                    return;
                }
                // For example, startMinute 5 gives 55 labels, "05" through "59".
                String MinuteStringLists[] = new String[60 - startMinute];
                for (int i = startMinute; i < 60; i++) {
                    MinuteStringLists[i - startMinute] = timeformat.format(i);
                }
                mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);
                
            }
        });

        mButtonGetInfo = (Button) findViewById(R.id.button_get_info);
        mButtonGetInfo.setOnClickListener(this);
        
    }
    /**
     * Builds the same hour and minute lists that the "今天" branch of the day listener builds. It
     * needs onCreate to have run, since it uses the picker fields.
     */
    public void initNPV(){
		hourstring = new ArrayList<String>();
        minutesring = new ArrayList<String>(); 
        hourstring.add("--");
        minutesring.add("--");
        String DayStringLists[] = new String[]{ "今天", "明天", "后天"};
        // Computed the same way as the "今天" branch, so the first view matches what reselecting
        // "今天" would show.
        GregorianCalendar gcalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        gcalendar.add(gcalendar.MINUTE, 20);
        int startHour = gcalendar.get(gcalendar.HOUR_OF_DAY);
        int startMinute = gcalendar.get(gcalendar.MINUTE);
        hourstring = new ArrayList<String>();
        minutesring = new ArrayList<String>(); 
        for(int i = startHour;i < 24;i++){
        	hourstring.add(String.valueOf(i));
        }
        for(int i = startMinute;i < 60;i++){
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
        mPickerViewDay.refreshByNewDisplayedValues(DayStringLists);
    	mPickerViewHour.refreshByNewDisplayedValues(HourStringLists);
    	mPickerViewMinute.refreshByNewDisplayedValues(MinuteStringLists);	
    }

    @Override
    public void onClick(View v) {
        // Only the button registered in onCreate is handled.
        switch (v.getId()) {
            case R.id.button_get_info:
                this.getCurrentContent();
                break;
        }

    }

    private void getCurrentContent() {
    	// Each column's label is read at index getValue() - getMinValue().
    	String content[] = mPickerViewDay.getDisplayedValues();
    	String content1[] = mPickerViewHour.getDisplayedValues(); 
    	String content2[] = mPickerViewMinute.getDisplayedValues(); 
        // Only the day array is checked; if it is null nothing is reported and the dialog stays
        // open.
        if (content != null) {
        	String day = content[mPickerViewDay.getValue() - mPickerViewDay.getMinValue()];
        	String hour = content1[mPickerViewHour.getValue() - mPickerViewHour.getMinValue()];
        	String minute = content2[mPickerViewMinute.getValue() - mPickerViewMinute.getMinValue()];
        	// Reports the shown labels, such as "明天", "08" and "30", and then closes the dialog.
        	mMyListener.refreshActivity(day,hour,minute);
        	dismiss();
        }
    }


}
