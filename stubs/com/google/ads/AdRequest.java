/*
 * Stand-in for the ad service's request (com.google.ads): carries nothing.
 */
package com.google.ads;

/**
 * Empty; the library's request also holds keywords and test devices.
 */
public class AdRequest {
}
