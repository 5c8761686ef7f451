/*
 * Plain data holder with an id, text content and two flags that default to false.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog;

public class RecycleTestBean {

    public int id;
    public Boolean isLeft = false;
    public String content;
    public Boolean isRead = false;


}
