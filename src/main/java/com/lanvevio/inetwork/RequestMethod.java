/*
 * HTTP verbs that HttpTask switches on; GET runs the request there.
 */
package com.lanvevio.inetwork;

enum RequestMethod {

	GET, POST
}
