/*
 * Empty base type shared by modules and steering behaviours.
 */
package com.telvivik.common.boid;

public abstract class Component {

}
