/*
 * Reads a view's click listener by reflection. getOnClickListener gets the view's listener-info
 * object from getListenerInfo. That method finds the view's getListenerInfo method with
 * getDeclaredMethod and invokes it. getFieldValue then reads the object's mOnClickListener field.
 * A missing method or field gives null rather than an exception.
 */
package com.solvadex.base

import android.view.View
import java.lang.reflect.Method

class HookUtil {

    companion object {

        public fun getListenerInfo(view: View): Any? {
            val getListenerInfo = this.getDeclaredMethod(view, "getListenerInfo")
            getListenerInfo?.isAccessible = true
            return if (getListenerInfo != null) getListenerInfo.invoke(view) else null
        }

        public fun getOnClickListener(view: View): View.OnClickListener? {
            val originListenerInfo = this.getListenerInfo(view)
            return if (originListenerInfo != null)
                this.getFieldValue(originListenerInfo, "mOnClickListener") as View.OnClickListener?
            else
                null
        }


        /**
         * Walks from the object's runtime class up through its superclasses and returns the first
         * declared match. Object itself is never searched, and null means no class declared the
         * method.
         */
        public fun getDeclaredMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
            var result: Method? = null
            var clazz: Class<*> = obj.javaClass

            while (clazz != Any::class.java) {
                try {

                    result = clazz.getDeclaredMethod(methodName, *parameterTypes)
                    return result
                } catch (e: Exception) {
                    clazz = clazz.superclass
                    continue
                }
            }
            return result
        }

        /**
         * A null object, an empty name or any reflection failure, such as an absent field, gives
         * null.
         */
        public fun getFieldValue(obj: Any?, fieldName: String): Any? {
            if (obj == null) {
                return null
            } else if (fieldName.isEmpty()) {
                return null
            } else {
                val clazz: Class<*> = obj.javaClass

                // only the object's own class is searched
                if (clazz != Any::class.java) {
                    try {
                        val field = clazz.getDeclaredField(fieldName)
                        field.isAccessible = true
                        return field.get(obj)
                    } catch (e: Exception) {
                        return null
                    }
                }
                return null
            }
        }
    }
}
