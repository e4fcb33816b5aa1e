/* Stand-in for NoHttp 1.1, which no registry serves. */
package com.yanzhenjie.nohttp;

/**
 * NoHttp also has PUT, DELETE, HEAD and more; only GET and POST exist here.
 */
public enum RequestMethod {
	GET, POST
}
