package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;

/**
 * 短信服务
 */
public class SmsServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
