/*
 * Declares an empty public class with no fields or methods.
 */
package com.velnevio.im.mqtt;

public class test {
}
