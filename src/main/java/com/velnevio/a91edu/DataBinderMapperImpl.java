/*
 * Maps layout ids and binding-variable ids for this module's data binding, and hands off anything
 * it can't answer to the two mappers returned by collectDependencies. Its layout table is empty,
 * so getLayoutId gives 0 for every tag and both getDataBinder methods return null, which leaves
 * binding creation to those dependencies. convertBrIdToString reads a name table keyed by the same
 * ids as BR.
 */
package com.velnevio.a91edu;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for an absent key, and this table has no entries, so every lookup
   * here yields 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // With a lookup of 0 the tag check is skipped. A positive id would demand a tagged view and
    // throw on a missing tag before falling through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key comes back as null and is turned into 0 here instead of being unboxed.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 28 give null, since SparseArray.get returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callerex.gsl.gsl_saas.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys must equal the BR constants. For example, key 19 is "volume" because BR.volume is 19.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 30 is a size hint; keys 0 to 28 are filled.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "itemData");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "imTabEnable");
      sKeys.put(4, "roomState");
      sKeys.put(5, "paintAuth");
      sKeys.put(6, "role");
      sKeys.put(7, "listener");
      sKeys.put(8, "selectTabIm");
      sKeys.put(9, "roomInfo");
      sKeys.put(10, "audioAvaiable");
      sKeys.put(11, "inputClosed");
      sKeys.put(12, "videoAvaiable");
      sKeys.put(13, "sendPrivate");
      sKeys.put(14, "model");
      sKeys.put(15, "voiceImg");
      sKeys.put(16, "inputText");
      sKeys.put(17, "userId");
      sKeys.put(18, "fullScreen");
      sKeys.put(19, "volume");
      sKeys.put(20, "hideIMArea");
      sKeys.put(21, "layoutMode");
      sKeys.put(22, "name");
      sKeys.put(23, "self");
      sKeys.put(24, "tabImSelected");
      sKeys.put(25, "audioMute");
      sKeys.put(26, "roomMute");
      sKeys.put(27, "mediaFlow");
      sKeys.put(28, "classType");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
