/*
 * Upload request data: a business key plus pairs of file name-or-suffix and count.
 */
package com.velnevio.a91edu.entities

class CreateUpLoadBean {
    lateinit var businessKey:String
    lateinit var uploadFiles:ArrayList<FileInfo>
    class FileInfo (var fileNameOrSuffix:String,var amount:Int)
}
