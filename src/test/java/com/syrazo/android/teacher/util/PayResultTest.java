/*
 * Checks that PayResult pulls resultStatus and result out of an Alipay-style answer, returning
 * exactly what sat inside the braces.
 */
package com.syrazo.android.teacher.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void splitsStatusAndResultKeepingBracesAndSemicolonsInside() {
        // The quoted o;1 and the nested {...} value would break a naive split on ';' or '}'.
        String result = "partner=\"p1\"&out_trade_no=\"o;1\"&extra={\"a\":1}&success=\"true\"";
        PayResult payResult = new PayResult("resultStatus={9000};memo={处理成功};result={" + result + "}");
        assertEquals("9000", payResult.getResultStatus());
        assertEquals(result, payResult.getResult());
    }
}
