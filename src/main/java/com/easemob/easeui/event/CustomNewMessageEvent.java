/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package com.easemob.easeui.event;

public class CustomNewMessageEvent {

}
