// Stand-in for the Umeng update SDK's UpdateResponse: what an update check answers.
package com.umeng.update;

public class UpdateResponse {

    /** The version the check found: the installed one when there is no update. */
    public String version;

    public UpdateResponse(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "UpdateResponse{version=" + version + "}";
    }
}
