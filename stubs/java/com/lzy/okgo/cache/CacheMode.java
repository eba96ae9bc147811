// Stand-in for OkGo's CacheMode (com.lzy.net:okgo), not served: this stand-in keeps no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
