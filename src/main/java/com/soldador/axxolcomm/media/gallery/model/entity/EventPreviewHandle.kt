package com.soldador.axxolcomm.media.gallery.model.entity

/**
 * Deleting or moving non-viewed photos caused by additional event
 */
class EventPreviewHandle {
    /**
     * Previews the position of current viewing images
     */
    val position: Int

    /**
     * Preview of current data volume
     */
    val oldCount: Int

    /**
     * Both values are stored as given, with no range check against the previewed list.
     */
    constructor(position: Int, oldCount: Int) {
        this.position = position
        this.oldCount = oldCount
    }
}
