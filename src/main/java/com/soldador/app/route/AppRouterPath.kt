/*
 * Holds the router path strings for the message, image and image-shop screens.
 */
package com.soldador.app.route

object AppRouterPath {

    /** 我的消息 */
    const val MyMessageActivity = "/app/myMessage"
    /** 我的学习形象 */
    const val MyImageActivity = "/app/myImage"
    /** 形象商城 */
    const val ImageShoppingMailActivity = "/app/shoppingMail"
}
