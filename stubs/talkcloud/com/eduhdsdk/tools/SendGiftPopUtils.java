// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): the gift pop-up of the room screen; no gift
// image is ever shown here, so there is none to delete.
package com.eduhdsdk.tools;

public class SendGiftPopUtils {
    public void deleteImage() {
    }
}
