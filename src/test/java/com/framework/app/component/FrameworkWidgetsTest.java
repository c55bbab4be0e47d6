package com.framework.app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.framework.app.component.optimize.NestRadioGroup;
import com.framework.app.component.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkWidgetsTest {

    @Test
    public void nestRadioGroupChecksOneNestedButtonAtATime() {
        Application context = RuntimeEnvironment.getApplication();
        NestRadioGroup group = new NestRadioGroup(context, null);
        RadioButton first = nestedButton(group, 1);
        RadioButton second = nestedButton(group, 2);
        final List<Integer> checked = new ArrayList<Integer>();
        group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup g, int checkedId) {
                checked.add(checkedId);
            }
        });

        first.performClick();
        second.performClick();

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(List.of(1, 2), checked);
    }

    private RadioButton nestedButton(NestRadioGroup group, int id) {
        LinearLayout cell = new LinearLayout(group.getContext());
        RadioButton button = new RadioButton(group.getContext());
        button.setId(id);
        cell.addView(button);
        group.addView(cell);
        return button;
    }

    @Test
    public void defaultFormatTakesSecondsTheOthersMilliseconds() {
        long seconds = DateUtil.getBirthdayLongByBirthday("20150307");
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2015, Calendar.MARCH, 7);
        assertEquals(day.getTimeInMillis() / 1000, seconds);

        long addtime = seconds + 8 * 3600 + 30 * 60;
        assertEquals("2015-03-07 08:30", DateUtil.getDefaultFormatDate(addtime));
        assertEquals("2015-03-07 08:30", DateUtil.get_yMdHm_String(addtime * 1000L));
        assertEquals(0, DateUtil.getBirthdayLongByBirthday("生日"));
    }
}
