package com.elreNia.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndListUtilsTest {

    @Test
    public void roundedCopyClearsOnlyTheCornersAndResizeScales() {
        Bitmap square = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);

        Bitmap rounded = PhotoUtil.getRoundedCornerBitmap(square, RuntimeEnvironment.getApplication());

        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(99, 59));
        assertEquals(Color.RED, rounded.getPixel(50, 30));
        assertEquals(Color.RED, rounded.getPixel(50, 0));
        assertEquals(Color.RED, square.getPixel(0, 0));

        Bitmap small = PhotoUtil.resizeImage(square, 20, 12);
        assertEquals(20, small.getWidth());
        assertEquals(12, small.getHeight());
        assertEquals(Color.RED, small.getPixel(10, 6));
    }

    @Test
    public void sparseArrayBecomesASortableListInKeyOrder() {
        SparseArray<String> byUid = new SparseArray<>();
        byUid.put(10050, "b");
        byUid.put(-5, "c");
        byUid.put(10001, "a");

        List<String> list = ListUtils.asList(byUid);
        assertEquals(Arrays.asList("c", "a", "b"), list);
        Collections.sort(list);
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }
}
