// Stand-in for mzule ActivityRouter's ExtraTypes (com.github.mzule.activityrouter, not served): how the
// query parameters of a route become extras. The mappings of this app declare no typed extras, so every
// value goes in as a String; the transfer map renames a parameter to another extra key.
package com.github.mzule.activityrouter.router;

import java.util.Map;

public class ExtraTypes {
    private Map<String, String> transfer;

    public void setTransfer(Map<String, String> transfer) {
        this.transfer = transfer;
    }

    String transfer(String name) {
        if (transfer == null) {
            return name;
        }
        String key = transfer.get(name);
        return key != null ? key : name;
    }
}
