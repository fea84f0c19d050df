/*
 * Empty base for messages passed to Module.dispatch and to the behaviours' handle methods.
 */
package com.telvivik.common.boid;

public class Message2 {

}
