/*
 * Pairs a list of field definitions with a string-to-string status map kept in key order.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class XueJiBean implements Serializable {


	private static final long serialVersionUID = 7762249093308651915L;
	/**
	 * Starts as an empty TreeMap, so status is non-null until setStatus replaces it, possibly with
	 * null. TreeMap keeps its keys in sorted string order.
	 */
	public TreeMap<String,String> status=new TreeMap<>();
	public List<XueJiFieldBean> fields;
	public TreeMap<String, String> getStatus() {
		return status;
	}
	public void setStatus(TreeMap<String, String> status) {
		this.status = status;
	}
	public List<XueJiFieldBean> getFields() {
		return fields;
	}
	public void setFields(List<XueJiFieldBean> fields) {
		this.fields = fields;
	}
	
	
	

}
