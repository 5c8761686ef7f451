/*
 * Payload-free marker class with no fields, so an instance carries no data.
 */
package com.soldador.largeclasshomework.mvp.model.event

class EventDelImg
