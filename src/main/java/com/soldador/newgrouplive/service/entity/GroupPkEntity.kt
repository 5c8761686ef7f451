/*
 * Names and icons of a group and its PK opponent, with pkData details; groupCode defaults to "".
 */
package com.soldador.newgrouplive.service.entity

class GroupPkEntity : BaseEntity() {
    var groupCode: String? = ""
    var groupIconName: String? = null
    var groupName: String? = null
    var pkGroupIconName: String? = null
    var pkGroupName: String?=null
    var pkData:PKDataEntity? = null
}
