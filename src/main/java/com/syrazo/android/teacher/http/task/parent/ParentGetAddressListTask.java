/*
 * Requests the contact list ("getAddressList") from the parent contact endpoint, optionally
 * narrowed to one class, with ContactBeanResponse as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.parent.ContactBeanResponse;
import com.loopj.android.http.RequestParams;

public class ParentGetAddressListTask extends BaseHttpTask<ContactBeanResponse> {
    public ParentGetAddressListTask(String class_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAddressList");
        // The emptiness test runs before trim. So " 12 " is sent as "12", while a string of only
        // spaces passes the test and is sent as an empty value. Null and "" leave the key out.
        if(!TextUtils.isEmpty(class_id)){
            mRequestParams.add("class_id",""+class_id.trim());
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CONTACT_PARENT_TWO;
    }

    @Override
    public ContactBeanResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
