/*
 * Checks that FileUtil stores a list of strings under a name in the app context and reads an equal
 * list back, and that saving null under the same name makes the next read return null.
 */
package com.syrazo.android.teacher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedListReadsBackAndNullRemovesIt() {
        List<String> cities = new ArrayList<String>(Arrays.asList("成都", "北京"));
        FileUtil.saveFile(context, "open_citys", cities);
        assertEquals(cities, FileUtil.readFile(context, "open_citys"));

        // Overwriting the same name with null makes the read answer null.
        FileUtil.saveFile(context, "open_citys", null);
        assertNull(FileUtil.readFile(context, "open_citys"));
    }
}
