/*
 * Holds a permission's display name, request code and permission string, all fixed at
 * construction.
 */
package com.soldador.largeclasshomework.mvp.model.entity

class PermissionEntity {
    val name: String
    val reqCode: Int
    val permission:String

    constructor(name: String, reqCode: Int, permission:String) {
        this.name = name
        this.reqCode = reqCode
        this.permission = permission
    }

}
