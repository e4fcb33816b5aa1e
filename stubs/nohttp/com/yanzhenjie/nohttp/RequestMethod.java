/* Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp), which no package registry serves. */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
	GET, POST
}
