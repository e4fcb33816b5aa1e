/* Stand-in for NoHttp 1.1, which no registry serves. Both modes that
 * this SDK uses ask the network and read no cache. */
package com.yanzhenjie.nohttp.rest;

/**
 * NoHttp has further modes that read the cache; only these two exist here.
 */
public enum CacheMode {
	ONLY_REQUEST_NETWORK, NONE_CACHE_REQUEST_NETWORK
}
