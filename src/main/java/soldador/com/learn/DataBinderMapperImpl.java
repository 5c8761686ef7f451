/*
 * Supplies data-binding lookups for this module: layout tags to ids, binding ids to property
 * names, and the other modules' mappers to consult. Its layout tables hold no entries, so both
 * getDataBinder overloads return null and getLayoutId returns 0, while the property-name table and
 * dependency list carry data.
 */
package soldador.com.learn;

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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, and this table is empty, so the tag check is
    // skipped and null follows.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if(tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is empty, so the lookup yields null and 0 is returned, with the null
    // check guarding the unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example 28 gives "classType"; an id outside 0 to 28 is absent and SparseArray.get
    // returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added below, in this fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.soldador.app.DataBinderMapperImpl());
    result.add(new com.soldador.baselib.DataBinderMapperImpl());
    result.add(new com.velnevio.a91edu.DataBinderMapperImpl());
    return result;
  }
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  private static class InnerBrLookup {
    /**
     * Each key equals the matching BR constant, so this table must change together with BR.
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
