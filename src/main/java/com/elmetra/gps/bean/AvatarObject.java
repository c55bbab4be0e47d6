package com.elmetra.gps.bean;

import java.io.Serializable;

/**
 * One picture of the picture browser: the small picture shown at once, the big one loaded after
 * it, and its caption. Passed in a list as the "key_avatar_list" extra.
 */
public class AvatarObject implements Serializable {

    /**
     * Kept fixed because the object travels serialized inside an Intent extra.
     */
    private static final long serialVersionUID = 1L;

    public enum AvatarShowType {
        Image
    }

    public String avatarUrl;
    public String avatarBigUrl;
    public String info;
    public AvatarShowType avatarShowType;
}
