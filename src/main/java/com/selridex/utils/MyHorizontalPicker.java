package com.selridex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line picker: shows the selected value; a tap on its right half moves to the next value,
 * on its left half to the previous one.
 */
public class MyHorizontalPicker extends AppCompatTextView {
    private String[] values = new String[0];
    private int selectedItem = 0;

    public MyHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    public void setValues(String[] values) {
        this.values = values;
        // New values reset to the first entry, so the old index cannot point past a shorter array.
        setSelectedItem(0);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int index) {
        selectedItem = index;
        // The index must be in 0..length-1 when values exist.
        setText(values.length > 0 ? values[index] : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && values.length > 0) {
            // A tap exactly on the middle counts as the right half.
            int step = event.getX() >= getWidth() / 2f ? 1 : -1;
            // floorMod wraps both ways. With 7 values, 0 minus 1 gives 6 and 6 plus 1 gives 0.
            setSelectedItem(Math.floorMod(selectedItem + step, values.length));
        }
        // Returning true for ACTION_DOWN is what makes the view receive the later ACTION_UP.
        return true;
    }
}
