/*
 * An empty class with no fields or methods, so only its type carries any meaning.
 */
package com.soldador.indentshopping.mvp.model.event

class EventRefundSuccess
