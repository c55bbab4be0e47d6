// Stand-in for the JPush SDK's TagAliasCallback: the answer to setAlias/setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param responseCode 0 on success
     * @param alias the alias that was set
     * @param tags the tags that were set
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
