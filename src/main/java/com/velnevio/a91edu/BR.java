/*
 * Gives each bindable property name a fixed integer id used by data binding. DataBinderMapperImpl
 * maps the same ids back to names, so a value changed here must change there too.
 */
package com.velnevio.a91edu;

public class BR {
  /**
   * Id 0 is the one data binding uses to signal that every property changed.
   */
  public static final int _all = 0;

  /**
   * Fields run alphabetically, while the ids run from 0 to 28 with no gaps or repeats.
   */
  public static final int audioAvaiable = 10;

  public static final int audioMute = 25;

  public static final int classType = 28;

  public static final int fullScreen = 18;

  public static final int hideIMArea = 20;

  public static final int imTabEnable = 3;

  public static final int inputClosed = 11;

  public static final int inputText = 16;

  public static final int itemData = 1;

  public static final int layoutMode = 21;

  public static final int listener = 7;

  public static final int mediaFlow = 27;

  public static final int model = 14;

  public static final int name = 22;

  public static final int paintAuth = 5;

  public static final int role = 6;

  public static final int roomInfo = 9;

  public static final int roomMute = 26;

  public static final int roomState = 4;

  public static final int selectTabIm = 8;

  public static final int self = 23;

  public static final int sendPrivate = 13;

  public static final int tabImSelected = 24;

  public static final int userId = 17;

  public static final int videoAvaiable = 12;

  public static final int viewModel = 2;

  public static final int voiceImg = 15;

  public static final int volume = 19;
}
