package com.elmetra.gps.sportscircle.adapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pictures ticked in the picture picker, shared by its screens: map holds each ticked path
 * (as key and value, in ticking order), selectTotal counts the ticks.
 */
public class ImageGridAdapter {

    /**
     * Static, so the ticks outlive each screen until they are cleared. Keep selectTotal in step
     * with the map's size.
     */
    public static Map<String, String> map = new LinkedHashMap<String, String>();

    public static int selectTotal = 0;
}
