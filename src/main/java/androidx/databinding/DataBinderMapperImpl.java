/*
 * Registers each SDK layout resource under a small local id and under its root tag when the class
 * loads, then answers three lookups from those tables: building a binding for a layout id and
 * view, turning a root tag back into a layout id, and naming a BR field id. The static block fills
 * the tables through add before any method can run. A layout gets a binding only if it is
 * registered there and also has a case in getDataBinder. After loading, the tables are only read.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.velvonex.sdk.core.databinding.JhLoginGirdviewItemsBindingImpl;
import com.velvonex.sdk.core.databinding.JhLoginListviewItemsBindingImpl;
import com.velvonex.sdk.core.databinding.JhPersonalCenterHeadViewBindingImpl;
import com.velvonex.sdk.core.databinding.JhWaitViewBindingImpl;
import com.velvonex.sdk.core.databinding.JhWebViewFragmentBindingImpl;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterActivityBindingImpl;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterBindFragmentBindingImpl;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterBindItemViewBindingImpl;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterItemViewBindingImpl;
import com.velvonex.sdk.usercenter.databinding.JhPersonalCenterWebActivityBindingImpl;

import java.util.HashMap;

/**
 * The mapper DataBindingUtil loads: it makes the binding of each binding layout of the SDK (core
 * and usercenter share one resource set), checking the root tag "layout/NAME_0" the layout
 * carries. Any other layout gets no binding (null).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids are positive so that 0, which SparseIntArray.get returns for an unregistered
     * resource id, can mean "no binding layout"; each value must stay distinct because
     * getDataBinder switches on it.
     */
    private static final int LAYOUT_JHLOGINGIRDVIEWITEMS = 2;
    private static final int LAYOUT_JHLOGINLISTVIEWITEMS = 3;
    private static final int LAYOUT_JHPERSONALCENTERHEADVIEW = 4;
    private static final int LAYOUT_JHWAITVIEW = 5;
    private static final int LAYOUT_JHWEBVIEWFRAGMENT = 6;
    private static final int LAYOUT_JHPERSONALCENTERACTIVITY = 7;
    private static final int LAYOUT_JHPERSONALCENTERBINDFRAGMENT = 8;
    private static final int LAYOUT_JHPERSONALCENTERBINDITEMVIEW = 9;
    private static final int LAYOUT_JHPERSONALCENTERITEMVIEW = 10;
    private static final int LAYOUT_JHPERSONALCENTERWEBACTIVITY = 11;

    /**
     * Maps a layout resource id to its local id; these maps are declared above the static block
     * because static initializers run in text order, and the block would otherwise meet null
     * fields.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);
    /**
     * Maps a root tag back to the layout resource id, read by getLayoutId.
     */
    private static final HashMap<String, Integer> TAG_TO_LAYOUT = new HashMap<>(11);
    /**
     * Maps a BR field id to its field name.
     */
    private static final SparseArray<String> BR_KEYS = new SparseArray<>(2);

    static {
        // Each add writes both tables: for jh_wait_view it stores R.layout.jh_wait_view → 5 and
        // "layout/jh_wait_view_0" → R.layout.jh_wait_view.
        add(com.velvonex.sdk.core.R.layout.jh_login_girdview_items, "jh_login_girdview_items", LAYOUT_JHLOGINGIRDVIEWITEMS);
        add(com.velvonex.sdk.core.R.layout.jh_login_listview_items, "jh_login_listview_items", LAYOUT_JHLOGINLISTVIEWITEMS);
        add(com.velvonex.sdk.core.R.layout.jh_personal_center_head_view, "jh_personal_center_head_view", LAYOUT_JHPERSONALCENTERHEADVIEW);
        add(com.velvonex.sdk.core.R.layout.jh_wait_view, "jh_wait_view", LAYOUT_JHWAITVIEW);
        add(com.velvonex.sdk.core.R.layout.jh_web_view_fragment, "jh_web_view_fragment", LAYOUT_JHWEBVIEWFRAGMENT);
        // These layouts come from the usercenter module's R class but share one local id space
        // with the core layouts above.
        add(com.velvonex.sdk.usercenter.R.layout.jh_personal_center_activity, "jh_personal_center_activity", LAYOUT_JHPERSONALCENTERACTIVITY);
        add(com.velvonex.sdk.usercenter.R.layout.jh_personal_center_bind_fragment, "jh_personal_center_bind_fragment", LAYOUT_JHPERSONALCENTERBINDFRAGMENT);
        add(com.velvonex.sdk.usercenter.R.layout.jh_personal_center_bind_item_view, "jh_personal_center_bind_item_view", LAYOUT_JHPERSONALCENTERBINDITEMVIEW);
        add(com.velvonex.sdk.usercenter.R.layout.jh_personal_center_item_view, "jh_personal_center_item_view", LAYOUT_JHPERSONALCENTERITEMVIEW);
        add(com.velvonex.sdk.usercenter.R.layout.jh_personal_center_web_activity, "jh_personal_center_web_activity", LAYOUT_JHPERSONALCENTERWEBACTIVITY);
        // Id 0 stands for all fields and id 1 for viewModel.
        BR_KEYS.put(0, "_all");
        BR_KEYS.put(1, "viewModel");
    }

    /**
     * Registers one layout under both lookups; the tag built here must equal the literal
     * getDataBinder compares for the same layout, or getLayoutId would accept a tag that
     * getDataBinder then rejects.
     */
    private static void add(int layoutId, String name, int localId) {
        INTERNAL_LAYOUT_ID_LOOKUP.put(layoutId, localId);
        TAG_TO_LAYOUT.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered layoutId yields 0 and falls through to return null without reading the
        // view's tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A registered layout whose root has no tag throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The local id picks the binding class; the tag check then confirms the view is that
            // layout's root before the binding is built on it.
            switch (localizedLayoutId) {
                case LAYOUT_JHLOGINGIRDVIEWITEMS:
                    // Calling equals on the literal also covers a tag that is not a String: the
                    // result is false and the tag appears in the exception message.
                    if ("layout/jh_login_girdview_items_0".equals(tag)) {
                        return new JhLoginGirdviewItemsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_login_girdview_items is invalid. Received: " + tag);
                case LAYOUT_JHLOGINLISTVIEWITEMS:
                    if ("layout/jh_login_listview_items_0".equals(tag)) {
                        return new JhLoginListviewItemsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_login_listview_items is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERHEADVIEW:
                    if ("layout/jh_personal_center_head_view_0".equals(tag)) {
                        return new JhPersonalCenterHeadViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_head_view is invalid. Received: " + tag);
                case LAYOUT_JHWAITVIEW:
                    if ("layout/jh_wait_view_0".equals(tag)) {
                        return new JhWaitViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_wait_view is invalid. Received: " + tag);
                case LAYOUT_JHWEBVIEWFRAGMENT:
                    if ("layout/jh_web_view_fragment_0".equals(tag)) {
                        return new JhWebViewFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_web_view_fragment is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERACTIVITY:
                    if ("layout/jh_personal_center_activity_0".equals(tag)) {
                        return new JhPersonalCenterActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_activity is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERBINDFRAGMENT:
                    if ("layout/jh_personal_center_bind_fragment_0".equals(tag)) {
                        return new JhPersonalCenterBindFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_bind_fragment is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERBINDITEMVIEW:
                    if ("layout/jh_personal_center_bind_item_view_0".equals(tag)) {
                        return new JhPersonalCenterBindItemViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_bind_item_view is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERITEMVIEW:
                    if ("layout/jh_personal_center_item_view_0".equals(tag)) {
                        return new JhPersonalCenterItemViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_item_view is invalid. Received: " + tag);
                case LAYOUT_JHPERSONALCENTERWEBACTIVITY:
                    if ("layout/jh_personal_center_web_activity_0".equals(tag)) {
                        return new JhPersonalCenterWebActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jh_personal_center_web_activity is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids missing from the lookup table.
        return null;
    }

    /**
     * No SDK binding layout has a merge root, so none binds several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0, the same "no layout" value that
        // getDataBinder's lookup uses.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = TAG_TO_LAYOUT.get(tag);
        // Checking for null first avoids unboxing a missing entry, which would throw
        // NullPointerException.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        return BR_KEYS.get(localId);
    }
}
