/*
 * Switches an EditText between 11 and 17 scaled-pixel text and shows or hides its delete button
 * depending on whether the text is empty.
 */
package com.rennerel.sdk.Util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Description:根据EditText是否有内容切换字体大小
 */
public class YJTextSizeUtil {

    private static final int SMALLSIZE = 11;
    private static final int BIGSIZE = 17;

    /**
     * 是否改变EditText的文字大小
     * @param et
     * @param s
     * @param delete 删除按钮，同时在这里进行可见判断
     */
    public static void changeSize(EditText et,CharSequence s,ImageView delete){
        // Empty text gets the small size and an invisible, unclickable delete button; any content
        // gets the large size and a usable button. s must not be null.
        if (s.toString().equals("")){
            YJTextSizeUtil.big_to_small(et);
            delete.setVisibility(View.INVISIBLE);
            delete.setClickable(false);
        }else {
            YJTextSizeUtil.small_to_big(et);
            delete.setVisibility(View.VISIBLE);
            delete.setClickable(true);
        }
    }

    /*小字体变成大字体*/
    public static void small_to_big(EditText et) {
        et.setTextSize(BIGSIZE);
    }
    /*大字体变成小字体*/
    public static void big_to_small(EditText et) {
        et.setTextSize(SMALLSIZE);
    }
}
