/*
 * An empty class with no members, fields or behavior.
 */
package com.soldador.weex

class WeexModule
